/*
 * Turns strings, token lists, int/long/double/byte arrays, int matrices, string maps and plain
 * ints into chunk lists, keyed tallies, bucket counts, derived or sorted arrays, index lookups,
 * packed longs and single ints by running seed-started integer mixing over each input. Every
 * method builds its own local state from the seed field, plus a key, target, count or second int
 * where it takes one, then walks a capped prefix of its input and returns fresh results, so calls
 * need no order and leave nothing behind on the instance. Strings are cut to 64 characters, arrays
 * and token lists to 32 elements, matrices to 16 rows of 16 cells and generated sequences to 64
 * entries, while maps are walked in full. Null strings, arrays, matrices and maps act as empty,
 * and writing the public seed changes later results.
 */
package app.hash95;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash40.HashMixer6;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped to fixed lengths before they are processed.
 */
public final class HashMixer4 {
    /**
     * Read by every method at call time and assigned by none of them, so results stay fixed until
     * a caller writes this public field; several methods re-read it inside their loops (as
     * fieldSeed or directly) instead of caching it once.
     */
    public int seed = 167927;
    /**
     * Final, so it is fixed by the constructor for the object's lifetime.
     */
    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer value until a caller overwrites it.
     */
    public HashMixer4() {
        salt = 597692729L;
    }

    /**
     * Cuts the first 64 characters of text into consecutive non-empty chunks and returns them in
     * order, so joining the list reproduces that prefix exactly. Each character is appended before
     * the split test runs, so a chunk ends with the character that triggered the split. Null or
     * empty text yields an empty list; a 100-character string contributes only its first 64
     * characters.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        // acc starts from the seed with its bytes reversed, so instances with different seeds
        // diverge from the first character.
        int acc = 0x23a01417 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // & binds tighter than ^, so this is (state | ch) XOR (state & 0x25a); the same
            // precedence applies to the similar x | y ^ z & mask expressions below.
            int mixed = (state | ch) ^ state & 0x25a;
            // The subtraction can wrap around, so the branch follows two's-complement results
            // rather than mathematical order; either arm changes acc, which later decides the
            // split.
            if (mixed - acc > ch) {
                acc ^= acc * mixed ^ state * mixed;
                mixed = Integer.reverse(mixed) ^ acc;
            } else {
                acc += (state << (state & 0x1f)) + seed * mixed;
            }
            // Adds state ^ mixed to state, so the running state carries every character seen so
            // far.
            state += state ^ mixed;
            // Masking to five bits keeps the shift in 0..31, the range Java honours for int
            // shifts.
            int shifted = state >>> (mixed & 0x1f);
            int fieldSeed = seed;
            int sum = mixed + (shifted + (mixed - fieldSeed));
            int folded = sum ^ ((state | fieldSeed) ^ state & 0x72) - (sum << (fieldSeed & 0x1f));
            builder = builder.append(ch);
            // Reads as ((rotateLeft(...) - acc) ^ state) & 3, since - binds before ^; the chunk
            // closes only when the low two bits are both zero, and the builder is replaced so the
            // next character opens a new chunk.
            if (((Integer.rotateLeft(folded ^ (state + ch ^ folded >> (fieldSeed & 0x1f)), 10) - acc ^ state) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; without it the characters after the last split would
        // be dropped. Chunks are only added right after a character is appended or here when the
        // builder is non-empty, so no empty string enters the list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a lowercase hex suffix of a 5-bit
     * value (0..1f) from the running mix, so the same token can be counted under different keys
     * depending on its position and the tokens before it. Only the first 32 tokens are read, null
     * tokens count as the empty string, and the LinkedHashMap keeps keys in first-seen order.
     * Example: token " ab " with suffix value 26 gives key "ab1a".
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597693127;
        int mix = reverse ^ 0x23a012c7;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            // A null token hashes as 0 instead of throwing, so it still advances the mixing state.
            int hash = token == null ? 0 : token.hashCode();
            // Equivalent to state = 2 * state + acc, wrapping on overflow.
            state += state + acc;
            acc = mix << (acc & 0x1f) ^ (hash + mix) * 595;
            mix += (acc + mix) * 19;
            int round = 3;
            // Runs exactly three times (round 3, 2, 1) because the decrement happens in the loop
            // test.
            do {
                mix = mix - (mix >>> (mix & 0x1f)) - (acc ^ state ^ (state + round) * 499);
            } while (--round > 0);
            String raw = tokens[index];
            // The suffix has one or two hex digits, so keys can merge across tokens: "a" with
            // suffix 0x11 and "a1" with suffix 1 both give "a11" and share one count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x1f);
            // Fetch-then-put increment: a new key starts at 1, an existing one gets its previous
            // count plus one, and re-putting an existing key does not move it in the LinkedHashMap
            // order.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Combines two ints and the seed into one int by picking one of four update paths from two low
     * bits, then folding the chosen value, mix and acc with rotations. Swapping first and second
     * changes the result, because first alone drives the branch choice and several shift and
     * rotation counts.
     */
    public int mixInts(int first, int second) {
        int combined = second ^ first ^ seed;
        int value = Integer.reverseBytes(combined);
        int acc = 597693244;
        int mix = value ^ 0x23a0133c;
        int spread = combined + (combined + mix) * 635;
        // branch is 0..3: 0 keeps spread and bumps mix, 1 shifts spread right by first's low bits,
        // 2 also resets acc to spread - first, and 3 rotates mix and adds seed * spread.
        int branch = (Integer.reverseBytes(first) ^ mix) & 3;
        if (branch != 0) {
            if (branch == 1) {
                value = spread >>> (first & 0x1f);
            } else if (branch != 2) {
                // Reaching this point leaves only branch 3, since 0, 1 and 2 were handled by the
                // surrounding tests.
                if (branch == 3) {
                    int product = seed * spread;
                    mix = Integer.rotateRight(mix, first & 0x1f) + product;
                    value = spread;
                }
            } else {
                acc = spread - first;
                value = spread;
            }
        } else {
            mix += (spread + spread) * 623;
            value = spread;
        }
        // Arithmetic >> copies the sign bit, so a negative value stays negative after the shift,
        // unlike the >>> on the branch-1 path.
        int shifted = value >> (seed & 0x1f);
        int shift = first & 0x1f;
        int left = mix - (shifted - Integer.rotateLeft(value, shift));
        // value - value is zero, so low is (lowestOneBit(acc) ^ value) ^ acc.
        int low = value - value + (Integer.lowestOneBit(acc) ^ value) ^ acc;
        int right = value - Integer.rotateRight(left, shift);
        int result = right + Integer.rotateLeft(left, right & 0x1f);
        // Parsed as (rotateLeft(low, 2) + left) ^ result.
        return Integer.rotateLeft(low, 2) + left ^ result;
    }

    /**
     * Returns the index of the last element among the first 32 whose check value equals target, or
     * -1 when none does, including for a null or empty array. mix and tweak are not reassigned in
     * the loop, so step is the same for every element and the check reduces to a function of the
     * current value alone.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 597693416;
        int tweak = reverse ^ 0x23a013e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on every match, so the last matching index wins; returning at the
        // first match would change results for arrays with several matches.
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fieldSeed = seed;
            int probe = acc - (tweak >>> (fieldSeed & 0x1f) ^ ((mix | value) ^ mix & 0x1ea));
            if (Integer.rotateRight(probe, fieldSeed & 0x1f) >= 29) {
                Integer.rotateRight(mix, tweak & 0x1f);
            } else {
                Integer.highestOneBit(probe);
            }
            int step = (seed | mix) ^ mix & 0x204;
            acc = step + value * step;
            // Parsed as (rotateLeft(acc, 4) ^ mix ^ tweak) == target.
            if ((Integer.rotateLeft(acc, 4) ^ mix ^ tweak) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count yields an empty list and anything
     * above 64 is capped. count also seeds mix and sets reversed (limit - 1 - index, e.g. 2, 1, 0
     * for limit 3), so the element at a given index is computed from different inputs for
     * different counts.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 597693587;
        int tweak = reverseBytes ^ 0x23a01493;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reversed = limit - 1 - index;
            // mix * 305 can wrap, so this compares wrapped two's-complement values.
            if (mix * 305 > acc) {
                mix += mix - reversed - ((mix | acc) ^ mix & 0x1eb);
            } else {
                acc += tweak - (acc + tweak) * 233;
            }
            int rotated = mix + Integer.rotateRight(acc, tweak & 0x1f);
            int round = 4;
            // Four passes (round 4 down to 1), each folding round and the masked tweak/reversed
            // term into acc.
            do {
                int blended = acc ^ ((tweak | reversed) ^ tweak & 0x25a);
                acc = blended - ((blended + round) * 491 - (Integer.highestOneBit(blended) ^ tweak));
            } while (--round > 0);
            mix = rotated ^ (seed + acc) * 949 + (tweak - acc);
            acc -= (Integer.bitCount(mix) ^ tweak) - (mix - reversed);
            // Packs two ints into a long as (high << 32) ^ (acc & 0xffffffffL). The cast
            // sign-extends high, but the shift pushes those bits out; masking acc stops its sign
            // extension from flipping the high half. For acc = -1 the low term is 4294967295,
            // whereas an unmasked -1L would XOR every high bit.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - tweak ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return sequence;
    }

    /**
     * Returns a new array holding each of the first 32 inputs multiplied by (k + 1) / (|mix| + 1),
     * where k is the low 7 bits of a final mix (0..127) and mix is the running value after that
     * element. Example: k = 63 and mix = -3 turn 2.5 into 2.5 * 64 / 4 = 40.0. The factor is
     * positive, so signs are kept; NaN and infinities stay NaN and infinite, zero stays zero, and
     * a null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597693202;
        int mix = reverse ^ 0x23a01312;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern survive the long-to-int cast; for 1.0
            // (bits 0x3FF0000000000000) that is 0, so values whose low word is zero add nothing
            // through bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int folded = acc & 0x320 ^ (acc | bits);
            acc = state - mix + (folded >> (folded & 0x1f));
            int fieldSeed = seed;
            int product = (acc + fieldSeed) * 189;
            int rounds = 3;
            // Parsed as (product + product) & 3.
            int branch = product + product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= acc + acc;
                        } else {
                            state += state - acc;
                        }
                    } else {
                        state ^= (acc ^ state) - (state + state);
                    }
                } else {
                    acc = (acc + state) * 867 ^ (product ^ bits);
                }
            } else {
                state += acc * acc + (state >> (fieldSeed & 0x1f));
            }
            mix = Integer.rotateRight(acc, acc & 0x1f);
            // Runs three passes; remaining takes 2, 1, 0 and is mixed into acc on the else arm,
            // and the loop stops once rounds reaches 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc >> (acc & 0x1f) > state) {
                    mix = mix & 0x3e1 ^ (mix | state) ^ acc + state;
                } else {
                    acc += mix * mix ^ mix + remaining;
                }
                rounds = remaining;
            }
            // Converting mix to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the + 1.0 keeps the divisor at least 1.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Hashes up to 16 rows and up to 16 leading cells of each row into one long, carrying state,
     * acc and mix across rows so cell order matters. A null matrix returns the packing of the
     * starting state, null rows are skipped without advancing anything, and jagged rows are each
     * capped at their own length.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597692842;
        int mix = reverse ^ 0x23a011aa;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int column = 0; column < limit; column++) {
                    int value = rows[row][column];
                    // (acc | acc) is acc, so this subtracts acc ^ (acc & 0x7c) ^ ((acc | mix) ^
                    // (acc & 0x28f)) from state.
                    int blended = state - ((acc | acc) ^ acc & 0x7c ^ ((acc | mix) ^ acc & 0x28f));
                    int product = (acc + mix) * 745;
                    // Parsed as (mix + blended) & 3; values 2 and 3 share the first arm, which
                    // changes only mix.
                    int branch = mix + blended & 3;
                    int first;
                    int second;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix ^= (mix + mix) * 931 + Integer.rotateLeft(blended, seed & 0x1f);
                        } else {
                            first = seed ^ product;
                            // second is zero here, so blended only gains first.
                            second = blended - blended;
                            blended += first + second;
                        }
                    } else {
                        first = Integer.highestOneBit(value) ^ blended;
                        // x ^ (x & m) clears m's bits, so second equals blended & ~0x38d; e.g.
                        // blended 0x3ff gives 0x072.
                        second = (blended | blended) ^ blended & 0x38d;
                        blended += first + second;
                    }
                    // Parsed as (product << (value & 0x1f)) ^ ((seed + mix) * 425).
                    mix += product << (value & 0x1f) ^ (seed + mix) * 425;
                    state = blended + value * mix;
                    acc = product + Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
        }
        // Same high/low packing as the sequence methods: rotated acc ^ state ^ mix in the upper 32
        // bits, acc unsigned in the lower.
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reports the last position among the first 32 where rotateLeft(acc, 30) ^ mix ^ tweak equals
     * target, or -1. The state deciding each match starts from seed ^ target and is advanced once
     * per position from the previous position's state.
     */
    public int findIndexRotated(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 597693042;
        int tweak = reverse ^ 0x23a01272;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 1;
            // With rounds starting at 1, this loop body runs exactly once per element.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                tweak ^= (mix + mix) * 187;
                mix = (tweak + acc) * 515 - (mix ^ acc);
                rounds = remaining;
            }
            mix = (tweak + acc) * 19;
            acc = Integer.rotateRight(acc, acc & 0x1f);
            // True when mix * (acc - 1) wraps to 0, e.g. for mix = 0 with any acc, or acc = 1 with
            // any mix.
            if (mix * acc == mix) {
                mix = Integer.rotateLeft(tweak, acc & 0x1f);
            } else {
                tweak = Integer.rotateRight(acc, 1) - Integer.rotateLeft(tweak, acc & 0x1f);
            }
            if ((Integer.rotateLeft(acc, 30) ^ mix ^ tweak) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Walks the capped prefix from its last character back to its first, so chunks hold characters
     * in reverse order and joining them gives the reversed prefix. The cap is taken before
     * reversing: a 70-character string contributes characters 63 down to 0, not its last six. A
     * chunk closes when bit 0 of the final mix is zero.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597693484;
        int mix = reverse ^ 0x23a0142c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // Compares an unsigned shift of mix with a char code (0..65535), so only shifts that
            // leave a small value can take the first arm.
            if (mix >>> (acc & 0x1f) == ch) {
                int reduced = acc - state * state;
                acc = reduced + (state + reduced);
            } else {
                state = (mix << (ch & 0x1f)) + (mix ^ ch);
            }
            // Parsed as mix ^ (mix >>> (ch & 0x1f)).
            int spread = mix ^ mix >>> (ch & 0x1f);
            mix = spread ^ spread + spread;
            int weighted = state * ch;
            acc -= (mix + weighted) * 535 ^ weighted * acc;
            state = weighted + ((Integer.lowestOneBit(mix) ^ acc) + (Integer.lowestOneBit(seed) ^ acc));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 10 buckets; each character adds a
     * weight (mix & 3) + 1, from 1 to 4, to one bucket, so the bucket total lies between the
     * number of characters read and four times it. Null or empty text gives ten zeros.
     */
    public int[] histogramBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 597693478;
        int mix = bitCount ^ 0x23a01426;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int round = 4;
            // Four passes with round 4, 3, 2, 1; the test uses the wrapped difference mix - acc.
            do {
                if (mix - acc >= round) {
                    mix -= state - acc + (mix >> (state & 0x1f));
                } else {
                    acc -= mix << (acc & 0x1f);
                }
            } while (--round > 0);
            int[] terms = new int[3];
            // mix - (seed + mix) leaves mix equal to -seed (mod 2^32), so the passes above reach
            // later steps only through acc.
            mix -= seed + mix;
            acc ^= Integer.rotateRight(state, ch & 0x1f) + acc * acc;
            int fieldSeed = seed;
            int blended = state - ch ^ (mix + fieldSeed) * 579;
            terms[0] = blended + blended;
            terms[1] = (mix + ch) * 287;
            terms[2] = (fieldSeed + blended) * 769;
            // Folds the three terms into acc one after another, each XORed with blended first.
            for (int term = 0; term < 3; term++) {
                acc += terms[term] ^ blended;
            }
            state = blended + (blended * mix + (ch + blended));
            // Clearing the sign bit before % 10 keeps the index in 0..9; Java's % keeps the
            // dividend's sign, so a raw -7 would give -7 and throw, while -7 & 0x7fffffff =
            // 2147483641 lands in bucket 1.
            buckets[((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies every entry of map into a new LinkedHashMap whose keys are prefix + key + the hex of
     * a 32-bit mix and whose values are String.valueOf of the old values. Entries are mixed in the
     * input map's iteration order, so the suffixes depend on that order. A null map returns an
     * empty map, a null prefix acts as "", and a null key or value becomes "null"; if two new keys
     * coincide, the later entry replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597693032;
        int mix = reverse ^ 0x23a01268;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Nothing else assigns state here, so it alternates between 0 for the first entry,
            // seed for the second, 0 for the third, and so on.
            state ^= seed;
            int round = 0;
            // Four passes that change only mix, each using the current state.
            for (int pass = 0; pass < 4; pass++) {
                mix += ((state | mix) ^ state & 0x15) - seed * mix;
            }
            for (; round < 4; round++) {
                if (Integer.rotateRight(mix, mix & 0x1f) > mix) {
                    // (mix & 0x1fd) ^ mix, i.e. mix with the 0x1fd bits cleared.
                    mix = mix & 0x1fd ^ (mix | mix);
                } else {
                    acc += acc - state + (acc ^ round);
                }
            }
            // state - state is 0, so blended is (acc + state) * 75.
            int blended = state - state ^ (acc + state) * 75;
            mix = blended - (Integer.rotateRight(acc, hashCode & 0x1f) - (state - blended));
            // Parsed as (acc - acc) ^ (state - acc), which is state - acc.
            acc = acc - acc ^ state - acc;
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters; -1 gives "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with the seed into another int using a fixed three-pass tweak loop and a
     * single conditional adjustment.
     */
    public int mixSingle(int value) {
        int mix = seed ^ value;
        int tweak = Integer.bitCount(mix) ^ 0x23a01232;
        for (int round = 0; round < 3; round++) {
            // (mix ^ mix) is 0, so the test is mix > 0; mix does not change inside the loop, so
            // all three passes take the same arm.
            if ((mix ^ mix) < mix) {
                tweak = mix ^ 0x23a01232;
            } else {
                tweak -= Integer.lowestOneBit(mix) ^ tweak;
            }
        }
        // Apart from constants, acc depends only on mix ^ tweak.
        int acc = 597692978 + ((Integer.lowestOneBit(597692978) ^ 0x23a01232) - (mix ^ tweak));
        // Signed comparison, so any negative acc ^ value also takes this arm.
        if ((acc ^ value) < 22) {
            int blended = tweak ^ ((tweak | value) ^ tweak & 0x26c) - (acc >> (tweak & 0x1f));
            // blended ^ (blended ^ value) equals value, so on this arm tweak becomes value.
            tweak = blended ^ (blended ^ value);
        } else {
            mix -= tweak >> (seed & 0x1f);
        }
        return Integer.rotateLeft(acc - ((value ^ tweak) + Integer.rotateLeft(tweak, acc & 0x1f)), 18) ^ mix ^ tweak;
    }

    /**
     * Returns a new array of the first 32 bytes, each replaced by the low 8 bits of a mix driven
     * by key, seed and every earlier byte through tweak; a null input gives an empty array and the
     * input array is only read.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 597693104;
        int tweak = reverse ^ 0x23a012b0;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] output = new byte[count];
        for (; index < count; index++) {
            // In the int arithmetic below the byte is sign-extended, so 0xFF contributes -1, not
            // 255.
            byte current = data[index];
            int shifted = mix >> (mix & 0x1f);
            // tweak += tweak + current - (bitCount(shifted) ^ tweak), which carries each byte into
            // the next.
            tweak += tweak + current - (Integer.bitCount(shifted) ^ tweak);
            // Picks one of four updates from the low two bits of tweak ^ current.
            int branch = (tweak ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc *= shifted;
                        } else {
                            acc += Integer.rotateRight(acc, tweak & 0x1f);
                        }
                    } else {
                        tweak -= (acc >>> (current & 0x1f)) + (shifted - acc);
                    }
                } else {
                    shifted -= (tweak | shifted) ^ tweak & 0xe7;
                }
            } else {
                shifted += (Integer.bitCount(tweak) ^ shifted) - (Integer.highestOneBit(seed) ^ acc);
            }
            // acc - acc is 0, so mix simply takes shifted for the next byte.
            mix = shifted + (acc - acc);
            // Parsed as (rotateLeft(acc, 15) - tweak) ^ mix; the byte cast keeps only the low 8
            // bits.
            output[index] = (byte) (Integer.rotateLeft(acc, 15) - tweak ^ mix);
        }
        return output;
    }

    /**
     * Uses the tallyTokens key scheme (trimmed token plus a 0..1f hex suffix, first 32 tokens,
     * first-seen order), but the suffix comes from a different chain that folds the token hash
     * into acc or state inside a two-pass loop.
     */
    public Map<String, Integer> tallyTokensHashed(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597693136;
        int mix = reverse ^ 0x23a012d0;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            acc += Integer.rotateLeft(state, acc & 0x1f);
            if ((Integer.bitCount(acc) ^ state) != state) {
                state += Integer.rotateLeft(mix, state & 0x1f);
            } else {
                mix = acc - seed - (mix + state);
            }
            int blended = mix ^ state * acc;
            // (state ^ state) is 0, so this adds seed - blended to state.
            state += (state ^ state) - (blended - seed);
            int round = 2;
            // Two passes, with round 2 then 1.
            do {
                if ((Integer.reverseBytes(blended) ^ acc) <= round) {
                    acc ^= acc * acc - (state ^ hash);
                } else {
                    state ^= (blended ^ round) - Integer.rotateRight(acc, round & 0x1f);
                }
            } while (--round > 0);
            // mix is rebuilt from acc alone for each token, dropping its earlier value.
            mix = Integer.rotateRight(acc, seed & 0x1f);
            String raw = tokens[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in forward order like splitChunks, but closes a chunk when
     * bit 2 (value 4) of the final mix is zero and returns the chunks as an array; null or empty
     * text gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 597693299;
        int mix = reverseBytes ^ 0x23a01373;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 2; round++) {
                Integer.bitCount(seed);
            }
            // Parsed as mix ^ ((mix | acc) ^ (mix & 0x1cf)).
            int blended = mix ^ ((mix | acc) ^ mix & 0x1cf);
            int sum = acc + blended;
            int spread = (blended ^ Integer.highestOneBit(ch)) + acc * acc;
            // acc takes in every character read so far through this update, and it drives the next
            // split test.
            acc -= (acc + ch) * 673;
            mix = spread + ((spread >>> (acc & 0x1f)) - Integer.rotateRight(acc, sum & 0x1f));
            builder = builder.append(ch);
            // Parsed as ((rotateLeft(acc, 14) + mix) ^ sum) & 4.
            if (((Integer.rotateLeft(acc, 14) + mix ^ sum) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Same clamping and packing as longSequence (0..64 entries, derived high word, acc unsigned in
     * the low word), but each step feeds index into tweak and picks one of four updates from
     * (blended - seed) & 3.
     */
    public List<Long> longSequenceB(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 597692841;
        int tweak = bitCount ^ 0x23a011a9;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            tweak ^= (tweak + index) * 939;
            // For index 32 and above the shift count wraps through the 0x1f mask, so index 32
            // shifts by 0 again.
            int shifted = mix ^ tweak >>> (index & 0x1f);
            int rotateRight = Integer.rotateRight(acc, shifted & 0x1f);
            int blended = Integer.rotateLeft(shifted, seed & 0x1f) ^ rotateRight;
            int sum = seed + tweak;
            int step = sum - (blended * index - (Integer.reverse(tweak) ^ sum));
            // Parsed as (blended - seed) & 3.
            int branch = blended - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            tweak ^= ((step | step) ^ step & 0x239) + (step ^ blended);
                        } else {
                            step = tweak + blended + (Integer.bitCount(blended) ^ tweak);
                        }
                    } else {
                        blended = (blended + blended) * 437 ^ (step + tweak) * 45;
                    }
                } else {
                    tweak -= Integer.reverseBytes(tweak) ^ blended;
                }
            } else {
                step = tweak - blended;
            }
            // step cancels itself in this XOR, so acc is seed ^ (tweak >>> (step & 0x1f)); step
            // still matters through the shift count.
            acc = step ^ (seed ^ step ^ tweak >>> (step & 0x1f));
            mix = blended + acc;
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + tweak ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return sequence;
    }

    /**
     * Returns the last index among the first 32 whose check equals target, else -1; acc, mix and
     * tweak carry over between elements, so each check depends on every element before it.
     */
    public int indexOfMatchB(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 597693407;
        int tweak = reverseBytes ^ 0x23a013df;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // shift is fixed from tweak before the four passes, which change only acc.
            int shift = tweak & 0x1f;
            for (int round = 0; round < 4; round++) {
                acc -= Integer.rotateLeft(acc, shift) + Integer.rotateRight(tweak, mix & 0x1f);
            }
            int fieldSeed = seed;
            int scaled = acc * fieldSeed - (acc >> (mix & 0x1f));
            mix -= value * acc + (mix - fieldSeed);
            acc += (fieldSeed + mix) * 679 + (mix >> (scaled & 0x1f));
            // mix - scaled + scaled wraps back to mix, so tweak copies mix.
            tweak = mix - scaled + scaled;
            // Parsed as ((rotateLeft(acc, 12) - tweak) ^ mix) == target.
            if ((Integer.rotateLeft(acc, 12) - tweak ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns derived ints, not the inputs: one int per element of the first 32, built from the
     * seed chain and the element's low five bits, then sorted ascending or, when descending is
     * true, descending by insertion sort. A null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int round = 3;
            int doubled;
            // Each pass repeats the same assignment, so doubled ends as state + state.
            do {
                doubled = state + state;
            } while (--round > 0);
            int fieldSeed = seed;
            // seed & 0x1f bounds the shift to 0..31.
            int shifted = state << (fieldSeed & 0x1f);
            int blended = state - (Integer.reverseBytes(fieldSeed) ^ doubled ^ (Integer.lowestOneBit(state) ^ state));
            int product = (shifted + blended) * 153 - (shifted ^ blended);
            int squared = product + (product * product - (blended >> (blended & 0x1f)));
            // The element enters only here, through its low five bits as a rotation count.
            state = blended - Integer.rotateRight(squared, value & 0x1f);
            result[index] = Integer.rotateLeft(squared, 25) - doubled ^ state;
        }
        // insertion sort
        for (int position = 1; position < count; position++) {
            // result[0..position-1] is already sorted when current is taken out.
            int current = result[position];
            int slot;
            // Strict comparisons stop at equal values, so equal elements keep their order. Example
            // ascending [5, 2, 9]: 2 shifts 5 right to give [2, 5, 9], then 9 shifts nothing.
            for (slot = position - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
                result[slot + 1] = result[slot];
            }
            // The loop exits one slot below the insertion point (or at -1), so step back up before
            // storing.
            slot++;
            result[slot] = current;
        }
        return result;
    }

    /**
     * Folds up to 64 characters, read last to first, with key and seed into one int; null or empty
     * text returns the final rotate-and-XOR of the starting acc, tweak and mix.
     */
    public int foldString(String text, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 597692862;
        int tweak = reverseBytes ^ 0x23a011be;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int blended = mix ^ (mix + ch) * 581;
            int folded = blended - acc ^ Integer.rotateLeft(tweak, seed & 0x1f);
            int spread = folded + (folded + tweak) * 555;
            // Four passes that grow spread from blended and tweak scaled by ch, rotating blended
            // each time.
            for (int round = 0; round < 4; round++) {
                spread += blended * ch ^ tweak * ch;
                blended = Integer.rotateLeft(tweak, tweak & 0x1f) - Integer.rotateLeft(blended, seed & 0x1f);
            }
            acc = spread + (spread + tweak) * 579;
            // (acc | acc) ^ (acc & 0x6a) is acc with the 0x6a bits cleared.
            mix = blended - (tweak * acc + ((acc | acc) ^ acc & 0x6a));
        }
        // Parsed as (rotateLeft(acc, 19) - tweak) ^ mix.
        return Integer.rotateLeft(acc, 19) - tweak ^ mix;
    }

    /**
     * Produces one derived int per position of the first 32 elements from a state chain started at
     * the seed; each output uses acc, mix and state as they stand after that position's update. A
     * null input gives an empty array.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 597693620;
        int mix = bitCount ^ 0x23a014b4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // (state ^ state) is 0, so blended is mix.
            int blended = mix + (state ^ state);
            // Parsed as acc ^ (state + acc) ^ rotateLeft(state, blended & 0x1f).
            acc = acc ^ state + acc ^ Integer.rotateLeft(state, blended & 0x1f);
            state ^= (acc + acc) * 21 - (seed ^ blended);
            // acc ^ acc is 0, so mix becomes blended ^ state.
            mix = (blended ^ state) - (acc ^ acc);
            result[index] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        return result;
    }

    /**
     * Applies the same positive (k + 1) / (|mix| + 1) scaling as scaleDoubles to the first 32
     * values, k being 0..127, with a different chain: each value's low 32 bits enter state twice
     * through sum and once byte-reversed.
     */
    public double[] scaleDoublesB(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597692935;
        int mix = reverse ^ 0x23a01207;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix ^= Integer.highestOneBit(seed) ^ state;
            int product = acc - mix * acc;
            // Two passes; product is fixed before them, so only sum and the rotation of mix vary.
            for (int round = 0; round < 2; round++) {
                int sum = state + (state ^ bits);
                state = sum + (Integer.rotateLeft(mix, sum & 0x1f) - (product + product));
            }
            state ^= Integer.reverseBytes(bits);
            acc = mix << (mix & 0x1f);
            Integer.highestOneBit(bits);
            for (int round = 0; round < 3; round++) {
                // Parsed as acc ^ mix ^ (seed + acc); nothing else changes in the loop, so state
                // grows by three times that value.
                state += acc ^ mix ^ seed + acc;
            }
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading each row from its last capped cell back to
     * its first, and packs acc, mix and state into a long with acc unsigned in the low word; null
     * matrices and rows behave as in hashMatrix.
     */
    public long hashMatrixB(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 597692927;
        int mix = bitCount ^ 0x23a011ff;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int column = 0; column < limit; column++) {
                    // limit - 1 - column walks the capped cells right to left.
                    int value = rows[row][limit - 1 - column];
                    mix += (acc << (acc & 0x1f)) + (state >>> (mix & 0x1f));
                    int fieldSeed = seed;
                    int blended = acc - (state + fieldSeed) * 903;
                    acc = blended + (state + state ^ mix * blended ^ Integer.highestOneBit(fieldSeed) ^ mix - blended);
                    // acc - acc is 0, so state becomes -((seed | mix) ^ (mix & 0x38c)).
                    state = acc - acc - ((seed | mix) ^ mix & 0x38c);
                    Integer.reverseBytes(value);
                    // Each of the four passes adds the arithmetically shifted state to itself; mix
                    // does not change here, so the shift count stays fixed.
                    for (int round = 0; round < 4; round++) {
                        state += state >> (mix & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per element of the first 32 and returns those ints ordered by selection
     * sort, ascending or descending; the inputs themselves are not returned.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 597693187;
        int mix = bitCount ^ 0x23a01303;
        int position = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc -= Integer.highestOneBit(acc) ^ mix;
            state = Integer.reverseBytes(state) ^ mix;
            int blended = mix ^ (acc + state) * 363 - (mix - state);
            // rotateLeft(state, state & 0x1f) is compared with 30; any other value takes the first
            // arm.
            if (Integer.rotateLeft(state, state & 0x1f) != 30) {
                mix = blended ^ acc << (seed & 0x1f);
                acc += (mix >>> (value & 0x1f)) - acc * mix;
            } else {
                mix = blended - (acc - value + (acc >>> (value & 0x1f)));
            }
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc cancels out, so each pass subtracts value from mix.
                mix = mix - acc + (acc - value);
                state = (state ^ acc) + (Integer.reverse(mix) ^ mix);
                rounds = remaining;
            }
            result[index] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        int next;
        // After each pass result[0..position] holds the smallest (or largest) values in final
        // order.
        for (; position < count; position = next) {
            int candidate;
            // next and candidate both start just past position; next drives the outer step.
            next = candidate = position + 1;
            int best = position;
            for (; candidate < count; candidate++) {
                // Strict comparison keeps the earliest of equal candidates as best.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            // Swapping with itself when best equals position leaves the array unchanged.
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Folds up to 64 characters in forward order with key and seed into one int.
     */
    public int foldStringB(String text, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 597693508;
        int tweak = reverse ^ 0x23a01444;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int blended = tweak ^ ((acc + tweak) * 781 ^ (acc + acc) * 95);
            if (((blended | acc) ^ blended & 0xf9) < ch) {
                Integer.rotateRight(mix, blended & 0x1f);
                Integer.bitCount(ch);
            } else {
                // Taken when the masked blended is not below ch; this arm adds the character into
                // mix.
                mix += (blended + ch) * 403 - (acc - mix);
            }
            int fieldSeed = seed;
            // mix ^= mix + seed.
            mix ^= mix + fieldSeed;
            // The two mix terms cancel, so acc becomes (mix & 0x272) ^ fieldSeed.
            acc = (mix | mix) ^ mix & 0x272 ^ (fieldSeed ^ mix);
            int squared = mix * mix;
            // squared ^ (squared ^ mix) equals mix, so tweak copies mix.
            tweak = squared ^ (squared ^ mix);
        }
        return Integer.rotateLeft(acc, 6) ^ mix ^ tweak;
    }

    /**
     * Produces one derived int per element of the first 32, choosing one of four acc/mix updates
     * from the byte-reversed element and acc, then a second branch on whether mix ^ state is below
     * 9.
     */
    public int[] mixArrayB(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 597693050;
        int mix = bitCount ^ 0x23a0127a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // 0 resets mix from acc's bit count, 1 XORs 2 * state into acc, 2 subtracts a
            // mix/state/seed sum from acc, and 3 XORs in a term built from acc's lowest bit and
            // shifted acc.
            int branch = (Integer.reverseBytes(value) ^ acc) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc -= mix + state + (mix - seed);
                    } else {
                        delta = Integer.lowestOneBit(acc) ^ mix ^ acc >> (value & 0x1f);
                        acc ^= delta;
                    }
                } else {
                    delta = state + state;
                    acc ^= delta;
                }
            } else {
                mix = Integer.bitCount(acc) ^ state;
            }
            int blended = (acc + state) * 211 + (mix + state) * 543;
            int diff = mix ^ state;
            // Signed test, so every negative diff also takes this arm.
            if (diff < 9) {
                int fieldSeed = seed;
                int folded = blended ^ (diff ^ state + fieldSeed);
                // folded ^ folded is 0, so blended becomes folded - (fieldSeed ^ state).
                blended = folded - (folded ^ folded ^ (fieldSeed ^ state));
            } else {
                mix = (state >>> (mix & 0x1f)) - (mix >>> (blended & 0x1f));
            }
            acc = blended - (((mix | blended) ^ blended & 0x1e0) - (state + blended));
            // Parsed as ((acc | value) ^ (acc & 0x2b5)) ^ ((seed + state) * 155).
            mix = (acc | value) ^ acc & 0x2b5 ^ (seed + state) * 155;
            result[index] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose check equals target, else -1; each element
     * feeds mix and acc, so later checks also depend on earlier elements.
     */
    public int findIndexC(int[] values, int target) {
        int reverse = Integer.reverse(seed ^ target);
        int acc = 597693544;
        int mix = reverse ^ 0x23a01468;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int high = Integer.highestOneBit(mix) ^ acc;
            int blended = mix + ((acc ^ high) - (acc + high) * 965);
            for (int round = 0; round < 3; round++) {
                // True when high * (blended - 1) wraps to 0, e.g. for high = 0 or blended = 1.
                if (high * blended == high) {
                    acc += high >> (high & 0x1f) ^ high * high;
                } else {
                    blended ^= acc - acc;
                }
            }
            int[] terms = new int[3];
            int fieldSeed = seed;
            // Parsed as (acc * value) ^ ((high << (fieldSeed & 0x1f)) - (high - value)).
            mix = acc * value ^ (high << (fieldSeed & 0x1f)) - (high - value);
            terms[0] = fieldSeed ^ high;
            terms[1] = Integer.rotateRight(acc, acc & 0x1f);
            terms[2] = (mix | value) ^ mix & 0x14b;
            for (int term = 0; term < 3; term++) {
                mix += ((terms[term] | high) ^ high & 0x6a) - high * mix;
            }
            // high ^ high is 0, so acc becomes 2 * acc + value.
            acc += value + acc + (high ^ high);
            if ((Integer.rotateLeft(acc, 26) - mix ^ high) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Uses the tallyTokens key scheme (trimmed token, 0..1f hex suffix, first 32 tokens,
     * first-seen order) with yet another mixing chain.
     */
    public Map<String, Integer> tallyTokensC(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 597693436;
        int mix = bitCount ^ 0x23a013fc;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int shift = state & 0x1f;
            // state does not change in these passes, so mix grows by four times (seed | state) ^
            // (state & 0x1bc).
            for (int round = 0; round < 4; round++) {
                mix += state ^ state ^ ((seed | state) ^ state & 0x1bc);
            }
            int sum = mix + (state + acc);
            int blended = acc ^ (Integer.rotateRight(state, shift) ^ acc - hash);
            acc = blended + (sum + state + (blended + state));
            // The sum terms cancel, so mix becomes Integer.reverse(hash); a hash of 1 gives
            // 0x80000000.
            mix = sum ^ (Integer.reverse(hash) ^ sum);
            String raw = tokens[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 10 buckets with weights 1..4, like
     * histogramBuckets but with a three-pass state update per character.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597693345;
        int mix = reverse ^ 0x23a013a1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The ternary picks its arm by whether (mix + acc) * 51 wraps to exactly 13;
                // remaining is 2, 1, 0 across the passes, so highestOneBit gives 2, 1, 0.
                state += (mix + acc) * 51 == 13 ? (acc >> (seed & 0x1f)) + (mix << (acc & 0x1f))
                        : acc - mix ^ (Integer.highestOneBit(remaining) ^ state);
                rounds = remaining;
            }
            int shift = acc & 0x1f;
            // True for negative or zero state, or when shift is 0; a positive state shifted right
            // by 1..31 only shrinks.
            if (state >> shift >= state) {
                acc += (Integer.reverseBytes(mix) ^ acc) - (state + acc) * 767;
                state -= ((mix | state) ^ mix & 0x60) - acc * state;
            } else {
                mix += Integer.rotateRight(state, shift);
            }
            mix ^= state - ch ^ (Integer.reverse(seed) ^ mix);
            int fieldSeed = seed;
            int blended = state - (acc - fieldSeed - (state >> (fieldSeed & 0x1f)));
            // blended ^ blended is 0, so state takes blended.
            state = blended + (blended ^ blended);
            acc ^= (ch | acc) ^ acc & 0x24f;
            // The sign bit is cleared before % 10 so the index stays in 0..9.
            buckets[((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 by 16 cells into a packed long; acc feeds each cell's blended and is then
     * reset to zero, so the branch below depends only on the cell value.
     */
    public long hashMatrixC(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 597692924;
        int mix = bitCount ^ 0x23a011fc;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int column = 0; column < limit; column++) {
                    int value = rows[row][column];
                    int blended = acc + (mix * mix + Integer.rotateLeft(state, state & 0x1f));
                    int diff = mix - (blended + blended);
                    mix = diff ^ (diff + value) * 125;
                    int doubled = mix + mix;
                    // doubled - doubled is 0, so acc is zero here for every cell.
                    acc = doubled - doubled;
                    // With acc zero this is value > 4; negative values and 0..4 take the else arm.
                    if ((acc ^ value) > 4) {
                        mix ^= (acc + mix) * 633 - (acc >>> (mix & 0x1f));
                        state += (value + acc) * 277 ^ acc >>> (mix & 0x1f);
                    } else {
                        // With acc zero beforehand, acc becomes -((state + state) * 935 + value),
                        // which feeds the next cell's blended before that cell resets it.
                        acc -= (state + state) * 935 + (value + acc);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per element of the first 32 through a four-pass branching mix and returns
     * the derived ints selection-sorted; the inputs themselves are not returned.
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 597692738;
        int mix = reverseBytes ^ 0x23a01142;
        int position = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blended = acc ^ mix << (mix & 0x1f);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Parsed as ((state | remaining) ^ (state & 0x1cd)) > blended, with remaining
                // running 3, 2, 1, 0.
                if (((state | remaining) ^ state & 0x1cd) > blended) {
                    blended ^= state * mix;
                } else {
                    mix = state - mix + (blended - mix);
                }
                rounds = remaining;
            }
            int spread = mix + ((value ^ blended) + (mix + blended) * 901);
            acc = blended - (spread ^ state);
            // acc - acc is 0, so mix is spread ^ (Integer.reverse(acc) ^ acc).
            mix = spread ^ (Integer.reverse(acc) ^ acc) + (acc - acc);
            result[index] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        int next;
        for (; position < count; position = next) {
            int candidate;
            next = candidate = position + 1;
            int best = position;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Applies the (k + 1) / (|mix| + 1) scaling to the first 32 values with yet another chain; the
     * first loop leaves rounds at 2, so the second loop also runs twice.
     */
    public double[] scaleDoublesC(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597693624;
        int mix = reverse ^ 0x23a014b8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            state += acc + acc + ((mix | state) ^ mix & 0xbc);
            int round = 0;
            int rounds;
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                // At round 0 this is acc == 0; at round 1 it is state == acc.
                if (state * round == acc) {
                    mix ^= seed + acc;
                } else {
                    // mix - (mix - state) leaves mix equal to state.
                    mix -= mix - state;
                }
                round++;
            }
            mix ^= acc + bits;
            acc ^= Integer.rotateRight(state, bits & 0x1f) ^ state * acc;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int blended = acc ^ (Integer.rotateLeft(acc, state & 0x1f) ^ seed + mix);
                acc = blended + (state ^ blended);
                rounds = remaining;
            }
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Spreads up to 64 characters, in forward order, over just 3 buckets with weights 1..4; null
     * or empty text gives three zeros.
     */
    public int[] bucketCountsB(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 597693041;
        int mix = reverseBytes ^ 0x23a01271;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int blended = (mix | acc) ^ mix & 0x18a;
            int fieldSeed = seed;
            int spread = blended + (blended * fieldSeed ^ (mix + acc) * 197);
            // (acc & 0xe9) ^ acc, i.e. acc with the 0xe9 bits cleared.
            acc = acc & 0xe9 ^ (acc | acc);
            // Parsed as (acc - fieldSeed) & 3.
            int branch = acc - fieldSeed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (fieldSeed + acc) * 147;
                    } else {
                        mix += ((ch | acc) ^ acc & 0x38f) - (acc >> (spread & 0x1f));
                    }
                } else {
                    acc = ch * spread + spread * spread;
                }
            } else {
                spread ^= acc * acc - (Integer.lowestOneBit(spread) ^ acc);
            }
            // % 3 on the sign-cleared value gives 0, 1 or 2.
            buckets[((Integer.rotateLeft(acc, 23) + mix ^ spread) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes first, second and seed into two positive longs, takes their greatest common divisor
     * with Euclid's algorithm and XORs it with a mixed int. Each operand is |input| plus a low
     * byte plus 1, so both lie in 1..2147483904 and the loop ends.
     */
    public long mixPair(int first, int second) {
        int combined = first ^ second ^ seed;
        int tweak = Integer.bitCount(combined) ^ 0x23a0136b;
        // (tweak ^ tweak) is 0, so spread is combined + 2 * tweak.
        int spread = combined + ((tweak ^ tweak) + (tweak + tweak));
        int acc = 597693291 - (((0x23a0136b | tweak) ^ 0x241) + (spread + tweak) * 391);
        // Parsed as ((seed | tweak) ^ (tweak & 0x218)) & 3; 1 and 2 subtract a delta from spread,
        // 3 rotates acc, and 0 leaves both unchanged.
        int branch = ((seed | tweak) ^ tweak & 0x218) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    acc = Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    delta = Integer.rotateLeft(acc, first & 0x1f);
                    spread -= delta;
                }
            } else {
                delta = (tweak + acc) * 405 ^ tweak >> (spread & 0x1f);
                spread -= delta;
            }
        } else {
            Integer.rotateLeft(tweak, first & 0x1f);
        }
        int shifted = acc << (seed & 0x1f);
        int round = 4;
        // Four passes; shifted is fixed, so acc gains the same amount each pass while spread is
        // XORed with a term built from the changing acc.
        do {
            spread ^= (acc | first) ^ acc & 0x39b;
            acc += Integer.rotateLeft(shifted, seed & 0x1f) + (shifted << (shifted & 0x1f));
        } while (--round > 0);
        int folded = shifted + (seed ^ spread ^ spread >> (spread & 0x1f));
        // Simplifies to first + (acc ^ folded).
        int result = spread - (spread - first - (acc ^ folded));
        // Widening to long before Math.abs avoids int overflow; first = Integer.MIN_VALUE gives
        // 2147483648.
        long left = Math.abs((long) first) + (result & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example: left 12 and right 18 step through (18, 12), (12, 6), (6, 0), returning the
            // gcd 6 XORed with the mixed term.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (result ^ (rotateLeft(acc, 6) + folded)); the int is
                // sign-extended to long, so a negative term flips all 32 high bits of the gcd.
                return previous ^ (result ^ Integer.rotateLeft(acc, 6) + folded);
            }
            right = previous % left;
        }
    }

    /**
     * Puts each of the first 32 elements, XORed with the current mix, into one of ten lists keyed
     * 0..9, the key coming from a state chain started at the seed. Keys appear in the order their
     * group first receives an element, and elements keep input order within a group; a null input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 597693524;
        int mix = reverseBytes ^ 0x23a01454;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += mix - acc;
            for (int round = 0; round < 4; round++) {
                int fieldSeed = seed;
                int blended = state ^ acc * fieldSeed;
                // Simplifies to fieldSeed + (fieldSeed ^ blended).
                state = blended - (blended - fieldSeed - (fieldSeed ^ blended));
            }
            mix = state >> (mix & 0x1f) ^ mix * mix;
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(mix, shift) + Integer.rotateLeft((acc + mix) * 517, shift);
            acc = ((mix | rotated) ^ mix & 0x2ae) + rotated;
            // The sign bit is cleared before % 10 so the key is 0..9; the int is boxed to Integer
            // for the map lookup, which compares keys with equals.
            int bucket = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores value ^ mix, not value; XOR with the same mix would restore the element.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters into a string of the same length whose characters all lie in
     * 32..95, each depending on its input character and on every earlier one through acc and
     * state; null or empty text gives an empty string.
     */
    public String encodePrintable(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 597692923;
        int mix = reverseBytes ^ 0x23a011fb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Parsed as mix - ((mix << (mix & 0x1f)) + (Integer.reverse(seed) ^ state)).
            int blended = mix - ((mix << (mix & 0x1f)) + (Integer.reverse(seed) ^ state));
            int fieldSeed = seed;
            // Signed test: any negative masked value takes the first arm, which resets blended
            // from the character and adds seed to state.
            if (((blended | fieldSeed) ^ blended & 0x186) <= 12) {
                blended = state ^ ch;
                state += fieldSeed;
            } else {
                acc += Integer.bitCount(state) ^ state;
            }
            int reduced = acc - ((state | acc) ^ state & 0x3da);
            acc = reduced + reduced * ch;
            state ^= Integer.rotateRight(acc, blended & 0x1f) - (Integer.highestOneBit(acc) ^ acc);
            mix = blended + (ch + state) * 973;
            // maps each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x3f) + 32));
        }
        // Masked values 0 and 63 become ' ' and '_' after adding 32.
        return builder.toString();
    }

    /**
     * Splits up to 64 characters read last to first into chunks, closing a chunk when bits 1 and 2
     * (mask 6) of the final mix are both zero; joining the chunks gives the reversed prefix.
     */
    public List<String> splitWordsB(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 597693629;
        int mix = bitCount ^ 0x23a014bd;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int shifted = acc + (state << (acc & 0x1f));
            int round = 3;
            // Three passes; the first arm takes a rotated mix as shifted, the second folds shifted
            // into mix.
            do {
                if (Integer.rotateRight(shifted, seed & 0x1f) == state) {
                    shifted = Integer.rotateRight(mix, ch & 0x1f);
                } else {
                    mix = (seed ^ shifted) + (mix + shifted);
                }
            } while (--round > 0);
            // Multiplying by state makes mix zero whenever state is zero.
            mix *= state;
            int reversed = Integer.reverse(shifted) ^ state;
            int shift = mix & 0x1f;
            state += reversed ^ Integer.rotateLeft(shifted, shift);
            // shifted - (Integer.reverseBytes(seed) ^ shifted).
            int diff = shifted - (Integer.reverseBytes(seed) ^ shifted);
            acc = diff + (Integer.rotateLeft(mix, shift) + (mix + diff));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds up to 64 characters read last to first with key and seed into one int.
     */
    public int foldStringC(String text, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 597693608;
        int tweak = reverse ^ 0x23a014a8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int blended = mix ^ ((acc + acc) * 595 ^ ((mix | acc) ^ mix & 0x2e6));
            int shifted = acc + (blended << (tweak & 0x1f));
            acc = shifted + shifted;
            // tweak | tweak is tweak, and tweak is not reassigned in this method, so combined is
            // the tweak set before the loop.
            int combined = tweak | tweak;
            mix = blended - (ch + acc) + (tweak & 0x295 ^ combined);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Runs once with remaining 0, so the shift is 0 and mix becomes (tweak & ~0x56) -
                // tweak, i.e. -(tweak & 0x56).
                mix = (tweak & 0x56 ^ combined) - (tweak >>> (remaining & 0x1f));
                rounds = remaining;
            }
        }
        // acc carries the characters into this rotate-and-XOR result.
        return Integer.rotateLeft(acc, 22) ^ mix ^ tweak;
    }

    /**
     * Returns the last index among the first 32 whose check equals target, else -1; tweak and acc
     * carry each element forward.
     */
    public int findIndexD(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 597692804;
        int tweak = reverse ^ 0x23a01184;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc + (mix - acc) is mix.
            int sum = acc + (mix - acc);
            for (int round = 0; round < 4; round++) {
                // Four passes that scramble tweak with sum.
                tweak ^= tweak >>> (tweak & 0x1f) ^ (tweak + sum) * 997;
            }
            int blended = sum + (Integer.highestOneBit(value) ^ tweak ^ (sum + value) * 223);
            mix = mix ^ seed ^ Integer.rotateLeft(tweak, blended & 0x1f);
            acc = blended ^ (tweak + tweak) * 901;
            // mix - mix is 0, so tweak becomes tweak ^ value.
            tweak = (tweak ^ value) + (mix - mix);
            if ((Integer.rotateLeft(acc, 30) + tweak ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes the value through a new HashMixer6 created on every call, then mixes that hash with
     * the seed and one of three adjustments chosen by (result * seed) & 3; nothing is kept on this
     * object.
     */
    public int mixWithScrambler(int value) {
        int hashed = new HashMixer6().hashInt(value);
        int mix = seed ^ hashed;
        int tweak = Integer.reverseBytes(mix) ^ 0x23a0127e;
        int acc = mix + (597693054 * mix + Integer.rotateLeft(597693054, mix & 0x1f));
        int diff = tweak - hashed ^ tweak;
        int squared = acc - acc * acc;
        // Parsed as squared - ((squared >> 30) ^ (squared + squared)).
        int folded = squared - (squared >> 30 ^ squared + squared);
        int result = folded ^ (diff + folded) * 605 - (folded ^ 0x23a0127e);
        int fieldSeed = seed;
        // Branches 2 and 3 share the first arm, 1 changes diff instead of result, and 0 subtracts
        // a fixed constant.
        int branch = result * fieldSeed & 3;
        if (branch != 0) {
            if (branch != 1) {
                result -= (597693054 << (fieldSeed & 0x1f)) - (fieldSeed ^ 0x23a0127e);
            } else {
                diff += (fieldSeed | result) ^ result & 0x3d7;
            }
        } else {
            result -= 1195386108;
        }
        // Parsed as result ^ (rotated constant - diff).
        return result ^ Integer.rotateLeft(597693054, 23) - diff;
    }

    /**
     * Combines first, second and seed into one int through four tweak/spread passes and a
     * three-way adjustment picked from acc and seed.
     */
    public int mixPairB(int first, int second) {
        int combined = second ^ first ^ seed;
        int bitCount = Integer.bitCount(combined);
        int tweak = bitCount ^ 0x23a012b2;
        int spread = combined ^ (bitCount ^ Integer.rotateLeft(combined, combined & 0x1f));
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // remaining runs 3, 2, 1, 0, so highestOneBit gives 2, 2, 1, 0.
            if ((Integer.highestOneBit(remaining) ^ tweak) < tweak) {
                spread += (seed + tweak) * 397;
            } else {
                tweak ^= tweak * tweak + spread * spread;
            }
            rounds = remaining;
        }
        int acc = spread - (tweak + first - spread * 597693106);
        int fieldSeed = seed;
        // Branches 2 and 3 share the first arm, 1 changes tweak using first, and 0 subtracts a
        // constant-based term from acc.
        int branch = ((acc | fieldSeed) ^ acc & 0x37) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc -= acc ^ fieldSeed ^ 597693106 - tweak;
            } else {
                tweak -= first ^ tweak ^ fieldSeed + tweak;
            }
        } else {
            acc -= (fieldSeed + 597693106) * 315 - Integer.rotateRight(597693106, acc & 0x1f);
        }
        // Parsed as ((tweak + constant) - (tweak & ~0xd3)) ^ tweak.
        int folded = tweak + 597693106 - ((tweak | tweak) ^ tweak & 0xd3) ^ tweak;
        return folded ^ (acc ^ Integer.rotateLeft(597693106 + acc - (folded >>> (acc & 0x1f)), 7));
    }

    /**
     * Hashes the first 32 longs, visiting them from position count-1 down to 0, into one packed
     * long; a null or empty array returns the packing of the starting state.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 597693628;
        int mix = reverseBytes ^ 0x23a014bc;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // XOR of the high and low halves, the same fold Long.hashCode uses, so both halves of
            // each long matter.
            int folded = (int) (value ^ value >>> 32);
            int round = 2;
            do {
                acc -= (mix + state) * 365;
                // mix ^ mix cancels, so state ^= (acc + round) * 267; two passes with round 2 then
                // 1.
                state ^= mix ^ mix ^ (acc + round) * 267;
            } while (--round > 0);
            int fieldSeed = seed;
            int blended = acc - ((mix + mix) * 303 ^ state - fieldSeed);
            int spread = blended ^ (blended ^ state) - (blended - blended);
            int shift = folded & 0x1f;
            // The else arm runs only when mix >> shift is exactly 18.
            if (mix >> shift != 18) {
                int shifted = state ^ (mix << (spread & 0x1f)) + (mix - spread);
                state = shifted - (Integer.rotateLeft(shifted, shift) ^ (Integer.reverse(shifted) ^ mix));
            } else {
                state = mix << (fieldSeed & 0x1f) ^ (spread + spread) * 841;
            }
            acc = (spread ^ (spread + state) * 427) + (mix - folded);
        }
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one derived int per element of the first 32; each element contributes only its low
     * five bits, as the rotation count for mix and the shift count in the final passes. A null
     * input gives an empty array.
     */
    public int[] rotateArray(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597693131;
        int mix = reverse ^ 0x23a012cb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int shift = values[index] & 0x1f;
            Integer.rotateRight(state, shift);
            int accShift = acc & 0x1f;
            Integer.rotateRight(acc, accShift);
            // acc ^ acc is 0, so rotated is acc rotated right by its own low five bits.
            int rotated = Integer.rotateRight(acc, accShift) ^ (acc ^ acc);
            int round = 3;
            do {
                // Parsed as ((rotated | round) ^ (rotated & 0x1f6)) <= round, with round 3, 2, 1.
                if (((rotated | round) ^ rotated & 0x1f6) <= round) {
                    mix ^= Integer.rotateRight(mix, shift) ^ seed * acc;
                } else {
                    mix += acc * acc;
                }
            } while (--round > 0);
            state = rotated - ((acc | acc) ^ acc & 0x11b);
            acc ^= (state << (state & 0x1f)) + (seed ^ acc);
            for (int step = 0; step < 3; step++) {
                // At step 0 the test is 0 < 0, which is false, so mix loses seed + 2 * state; at
                // step 1 it is state < 1.
                mix -= state * step < step ? state >> shift : seed + state + (state >> (step & 0x1f));
            }
            result[index] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        return result;
    }

    /**
     * Mixes one int with the seed in straight-line code with no data-dependent branches.
     */
    public int mixSingleB(int value) {
        int mix = seed ^ value;
        int tweak = Integer.reverseBytes(mix) ^ 0x23a01462;
        // tweak ^ tweak cancels, leaving 0x23a01462 ^ (mix * tweak) ^ (tweak - seed).
        int acc = 0x23a01462 ^ (tweak ^ tweak ^ mix * tweak) ^ tweak - seed;
        int spread = tweak - ((value + acc) * 211 ^ mix + tweak);
        for (int round = 0; round < 3; round++) {
            // Three passes subtract seed * mix each time, so acc drops by 3 * seed * mix,
            // wrapping.
            acc -= seed * mix;
        }
        return Integer.rotateLeft(acc, 8) - spread ^ mix;
    }

    /**
     * Copies map entries into a new LinkedHashMap under keys prefix + key + a hex suffix, with
     * values as String.valueOf of the old values. state and acc are not reassigned and shift is
     * seed & 0x1f, so every entry of a call gets the same suffix, which depends only on seed. A
     * null key becomes "null" and collides with a literal "null" key, the later put winning; a
     * null map gives an empty map and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 0x23a013c6 ^ Integer.reverseBytes(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Integer.bitCount(seed);
            int round = 4;
            int shift;
            do {
                Integer.reverse(acc);
                shift = state & 0x1f;
            } while (--round > 0);
            Integer.rotateLeft(state, seed & 0x1f);
            // acc << shift is rotated left by 31 before the XOR, and the suffix prints as unsigned
            // lowercase hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc << shift, 31) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 16 by 16 cells into a packed long; state is not reassigned here and stays equal
     * to seed, so acc and mix carry the running result.
     */
    public long hashMatrixD(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 597693251;
        int mix = reverse ^ 0x23a01343;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int column = 0; column < limit; column++) {
                    int value = rows[row][column];
                    // Parsed as mix ^ (acc + mix).
                    int blended = mix ^ acc + mix;
                    // Parsed as blended ^ ((state - blended) ^ (state & ~0x219)).
                    mix = blended ^ (state - blended ^ ((state | state) ^ state & 0x219));
                    int rounds = 2;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Two passes, each subtracting (seed + state) * 655 * state with wrapping.
                        mix -= (seed + state) * 655 * state;
                        rounds = remaining;
                    }
                    // With state fixed, this left shift uses the same count for every cell.
                    acc = mix << (state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs like longSequence, with reversed counting down
     * from limit - 1; the first loop leaves rounds at 2, so the second loop runs twice.
     */
    public List<Long> longSequenceC(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 597693224;
        int tweak = bitCount ^ 0x23a01328;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reversed = limit - 1 - index;
            int blended = mix + (tweak + mix - (acc + acc));
            mix = blended ^ (acc ^ acc ^ blended + reversed);
            int round = 0;
            int rounds;
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                // Parsed as acc - ((seed + acc) ^ rotateRight(tweak, mix & 0x1f)) - (mix >> (seed
                // & 0x1f)).
                acc = acc - (seed + acc ^ Integer.rotateRight(tweak, mix & 0x1f)) - (mix >> (seed & 0x1f));
                round++;
            }
            tweak += acc * mix;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Wrapped test: true for positive mix unless the sum overflows, and for negative
                // mix only when the sum wraps around.
                if (acc + mix > acc) {
                    mix ^= mix - reversed;
                } else {
                    acc ^= acc ^ acc;
                }
                rounds = remaining;
            }
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) ^ mix ^ tweak) << 32 ^ acc & 0xffffffffL));
        }
        return sequence;
    }

    /**
     * Splits up to 64 characters read last to first into chunks, closing on a zero bit 2 of the
     * final mix, and returns them as an array; joining them gives the reversed prefix.
     */
    public String[] splitToArrayB(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 597693543;
        int mix = reverseBytes ^ 0x23a01467;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            int[] terms = new int[2];
            char ch = text.charAt(limit - 1 - index);
            // Parsed as state -= (mix + ch) ^ (mix & ~0x2ef).
            state -= mix + ch ^ ((mix | mix) ^ mix & 0x2ef);
            mix += Integer.reverse(ch) ^ state ^ (seed ^ mix);
            acc += (Integer.lowestOneBit(state) ^ mix) - (Integer.reverse(mix) ^ acc);
            terms[0] = acc - mix;
            terms[1] = mix ^ acc;
            // Two passes, each subtracting 2 * state minus state shifted by that term's low five
            // bits.
            for (int term = 0; term < 2; term++) {
                acc -= state + state - (state >> (terms[term] & 0x1f));
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies map entries into a new LinkedHashMap under prefix + key + a hex suffix from a chain
     * that mixes in each key's hashCode, so a suffix depends on its key and on all entries before
     * it. Null map, prefix, keys and values are handled as in prefixMapKeys.
     */
    public Map<String, String> prefixMapKeysC(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 597692749;
        int mix = bitCount ^ 0x23a0114d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // mix and acc do not change in this loop, so three XORs equal one: state ^= mix ^ acc.
            for (int pass = 0; pass < 3; pass++) {
                state ^= mix ^ acc;
            }
            acc -= (acc >>> (state & 0x1f)) - (mix + mix) * 351;
            Integer.bitCount(hashCode);
            int blended = Integer.reverseBytes(hashCode) ^ acc;
            int round = 2;
            do {
                // Signed wrapped product compared with round (2, then 1); the first arm resets
                // state from blended and the hash.
                if (state * acc <= round) {
                    state = blended + hashCode;
                } else {
                    blended += (acc >> (blended & 0x1f)) + (blended ^ blended);
                }
            } while (--round > 0);
            mix = blended ^ (state - hashCode ^ (Integer.reverse(blended) ^ state));
            state ^= ((state | mix) ^ state & 0x2a8) - (seed + acc);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a new array of the first 32 bytes, each the low 8 bits of a mix of seed, key and the
     * running acc; a null input gives an empty array. mix is not reassigned, so it stays key ^
     * seed for the whole call.
     */
    public byte[] transformBytesB(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = 0x23a012d5 ^ Integer.reverse(mix);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] output = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            // Parsed as (mix & ~0x95) - (acc ^ mix).
            int blended = ((mix | mix) ^ mix & 0x95) - (acc ^ mix);
            acc = (Integer.highestOneBit(blended) ^ mix) - ((((mix | current) ^ mix & 0x25a) + (blended + mix) | mix) ^ mix & 0x293)
                    - ((mix | blended) ^ mix & 0x2cf);
            Integer.reverse(seed);
            for (int round = 0; round < 2; round++) {
                // blended ^ blended is 0, so acc ends as blended * mix.
                acc = blended * mix - (blended ^ blended);
            }
            // Parsed as (rotateLeft((seed + acc) ^ blended, 21) - acc) ^ mix, cut to a byte.
            output[index] = (byte) (Integer.rotateLeft(seed + acc ^ blended, 21) - acc ^ mix);
        }
        return output;
    }

    /**
     * Derives one int per element of the first 32 and returns the derived ints selection-sorted;
     * an element enters through acc * value and as a rotation count for state.
     */
    public int[] sortIntsC(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 597693011;
        int mix = reverseBytes ^ 0x23a01253;
        int position = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Any value other than 11 takes the first arm, which mixes the element into mix.
            if ((Integer.reverse(acc) ^ state) != 11) {
                mix ^= acc * value;
                state -= Integer.reverse(mix) ^ state ^ (state + state) * 567;
            } else {
                acc ^= state + mix;
            }
            int blended = acc + (acc << (acc & 0x1f) ^ ((mix | acc) ^ mix & 0x21d));
            int shift = state & 0x1f;
            int spread = mix ^ ((blended + mix) * 831 ^ mix >> shift);
            mix = spread - (Integer.rotateLeft(state, shift) + (spread << (blended & 0x1f)));
            // Parsed as blended ^ (state + blended).
            acc = blended ^ state + blended;
            state ^= Integer.rotateLeft(state, value & 0x1f);
            result[index] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        int next;
        for (; position < count; position = next) {
            int candidate;
            next = candidate = position + 1;
            int best = position;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Returns a new array of the first 32 bytes, each the low 8 bits of a mix driven by key, seed
     * and the state carried from earlier positions; a null input gives an empty array.
     */
    public byte[] transformBytesC(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 597693482;
        int tweak = reverseBytes ^ 0x23a0142a;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] output = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            int rotated = Integer.rotateLeft(mix, tweak & 0x1f);
            int fieldSeed = seed;
            // Parsed as (rotated >> (fieldSeed & 0x1f)) + (acc - fieldSeed).
            int blended = (rotated >> (fieldSeed & 0x1f)) + (acc - fieldSeed);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int currentSeed = seed;
                blended ^= tweak >>> (currentSeed & 0x1f);
                tweak ^= currentSeed ^ rotated;
                rounds = remaining;
            }
            int shift = rotated & 0x1f;
            // Parsed as rotated - ((blended << shift) ^ (blended >> shift)).
            int folded = rotated - (blended << shift ^ blended >> shift);
            mix = folded ^ (Integer.bitCount(blended + (seed + folded)) ^ tweak);
            // mix ^ (mix & 0x19b), i.e. mix with the 0x19b bits cleared.
            acc = (mix | mix) ^ mix & 0x19b;
            // (rotateLeft(acc, 31) + tweak) ^ mix, cut to its low 8 bits.
            output[index] = (byte) (Integer.rotateLeft(acc, 31) + tweak ^ mix);
        }
        return output;
    }
}
