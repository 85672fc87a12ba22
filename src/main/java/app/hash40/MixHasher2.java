/*
 * Deterministic mixing transforms that turn integers, strings, byte arrays, token arrays and small
 * integer matrices into hashes, buckets, histograms, text chunks, sorted arrays and 64-bit values.
 * Each public method stands alone. It seeds a few local int registers from the instance `seed`
 * (and from a caller seed, key or argument where there is one), then walks a bounded prefix of the
 * input: 32 array elements, 64 characters or 16 by 16 cells. Each element is folded into the
 * registers with wrapping 32-bit arithmetic, and the method emits per-element output or one final
 * value. The only shared state is the public `seed` field, which every method reads at call time
 * and none writes, so results depend on its value when the call is made. Null inputs are handled
 * as empty.
 */
package app.hash40;

import app.hash47.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Map, List, String, and long-like mixing transforms.
 */
public final class MixHasher2 {
    /**
     * Set once by the constructor and final, so it cannot change after construction.
     */
    public final long baseKey;
    /**
     * Public and mutable. Every method reads it at call time and none assigns it, so changing it
     * changes all later results while earlier results stay as they were.
     */
    public int seed = 0x000E3688;

    public MixHasher2() {
        baseKey = 0x1EC25161L;
    }

    /**
     * Buckets input integers by a deterministic three-way mixed key.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] input) {
        // `mix` starts from the instance seed, while `sum` and `state` start from a fixed
        // constant, so the buckets depend only on `seed` and the input.
        int mix = this.seed;
        int sum = 0x1EC251CB;
        int state = Integer.reverseBytes(mix) ^ 0x1EC251CB;
        // Only the first 32 elements count, and null is treated as zero length, which returns an
        // empty map. A 40-element array gives length 32.
        int length = input == null ? 0 : Math.min(input.length, 32);
        // A LinkedHashMap keeps keys in the order each bucket is first hit, so iteration follows
        // first appearance rather than key value.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // Reads the clamped prefix back to front. With 40 elements, i=0 reads input[31] and
            // input[32..39] are never read.
            int value = input[length - 1 - i];
            int base = this.seed;
            int t = mix - ((state + base) * 741 ^ sum * state);
            // The rotate distance is the seed's low five bits, so it stays in 0..31.
            mix = (t ^ (base + t) * 297 - (Integer.lowestOneBit(t) ^ state))
                    - (sum ^ sum ^ Integer.rotateLeft(sum, this.seed & 0x1F));
            state = Integer.reverse(state) ^ sum;
            // Four rounds, each using the value's low five bits as an unsigned shift of `mix`, so
            // the value steers how `sum` evolves.
            for (int k = 0; k < 4; k++) {
                int u = sum ^ (state + sum) * 85 - (mix >>> (value & 0x1F));
                sum = u ^ (u - u ^ ((mix | state) ^ mix & 0x388));
            }
            // Clearing the sign bit before `% 3` keeps keys in 0..2. For example, -5 becomes
            // 2147483643, whose remainder is 0, whereas -5 % 3 would be -2.
            int key = ((Integer.rotateLeft(sum, 6) + state ^ mix) & 0x7FFFFFFF) % 3;
            List<Integer> values = out.get(key);
            // Buckets are created lazily on first use, so the map only holds keys that received at
            // least one value.
            if (values == null) {
                values = new ArrayList<>();
                out.put(key, values);
            }
            // The stored entry is the input xored with the current `state`, not the raw input
            // value.
            values.add(value ^ state);
        }
        return out;
    }

    /**
     * Mixes two signed integers with the instance seed.
     */
    public int mixIntPair(int left, int right) {
        // Holds two derived words that the loop below folds into `acc`.
        int[] keys = new int[2];
        // The start is symmetric in left and right, but later steps use `left` alone, so swapping
        // the arguments generally changes the result.
        int mixed = right ^ left ^ this.seed;
        int rev = 0x1EC253F4 ^ Integer.reverseBytes(mixed);
        // `mixed ^ mixed` cancels to zero, so `cross` equals `rev ^ left`.
        int cross = mixed ^ mixed ^ (rev ^ left);
        int acc = rev - (mixed + left);
        int result = mixed + (Integer.rotateRight(acc, mixed & 0x1F) - (this.seed + acc) * 519);
        keys[0] = Integer.reverse(left) ^ acc;
        keys[1] = this.seed * cross;
        for (int k = 0; k < 2; k++) {
            // `&` binds tighter than `^`, so `acc & 0xF3` is computed before the xors.
            acc ^= (keys[k] | acc) ^ acc & 0xF3;
        }
        // `+` and `-` bind tighter than `^`, so the rotated term plus `acc` is formed first and
        // then xored with `result`.
        return Integer.rotateLeft(result - acc - (cross ^ Integer.bitCount(acc)) ^ (Integer.bitCount(acc) ^ acc), 23) + acc ^ result;
    }

    /**
     * Returns a transformed copy of bytes.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        // The caller seed and the instance seed are xored, so passing 0 makes `state` start at the
        // instance seed.
        int state = seed ^ this.seed;
        int sum = 0x1EC251AC;
        int acc = Integer.reverseBytes(state) ^ 0x1EC251AC;
        // The output has exactly the clamped length. Bytes past index 31 are dropped, and null
        // gives an empty array.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // The byte is widened with sign extension, so 0x80 enters the mix as -128.
            int c = input[i];
            // These four rounds advance `state` and `sum` without using the current byte.
            for (int k = 0; k < 4; k++) {
                state ^= (state + state) * 767;
                sum -= state ^ sum;
            }
            int mixed = state ^ (acc ^ c);
            // `acc` is not reassigned inside the loop, so its self-shift term is the same for
            // every byte.
            state = mixed + (c + mixed) * 623 + (acc >> (acc & 0x1F));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(sum, 27) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Splits up to 64 characters of text at deterministic boundaries.
     */
    public String[] splitChunks(String text) {
        int mix = this.seed;
        int sum = 0x1EC2541C;
        int state = Integer.reverse(mix) ^ 0x1EC2541C;
        // Null text is treated as empty, which yields a zero-length array. At most 64 characters
        // are read.
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int c = source.charAt(i);
            // This is a signed comparison. A negative left side is below every char code
            // (0..65535), so that branch is taken.
            if ((Integer.lowestOneBit(this.seed) ^ state) < c) {
                int t = sum - (sum + sum) * 857;
                int base = this.seed;
                sum = t - (t + base + (t - base));
            } else {
                sum *= state;
            }
            int shifted = state >>> (sum & 0x1F);
            int u = mix ^ (state + sum ^ shifted);
            mix = u - (shifted - u * sum);
            state += Integer.bitCount(state) ^ mix ^ ((sum | sum) ^ sum & 0x7C);
            // `append` returns the same builder, so the assignment keeps the same object.
            current = current.append((char) c);
            // A chunk ends after the current character whenever the low bit of the mixed value is
            // zero.
            if (((Integer.rotateLeft(sum, 7) + state ^ mix) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk. Concatenating all chunks
        // therefore reproduces the first 64 characters exactly, and no chunk is empty.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns the last zero-based index whose mixed value matches key, or -1.
     */
    public int indexOfHash(int[] input, int key) {
        // Both the instance seed and the searched key seed the state, so the same array can give
        // different match positions for different keys.
        int state = this.seed ^ key;
        Integer.reverse(state);
        int length = input == null ? 0 : Math.min(input.length, 32);
        int acc = 0x1EC254AF;
        // Stays -1 when no element matches, including for null or empty input.
        int result = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int rotated = Integer.rotateLeft(acc, state & 0x1F);
            int base = this.seed;
            int t = rotated + (state ^ base);
            acc -= Integer.rotateRight(t, base & 0x1F) ^ ((acc | acc) ^ acc & 0x11F);
            int shift = value & 0x1F;
            // `>>>` binds tighter than `&`, so the branch is the two bits of `acc` starting at the
            // value's low five bits, giving 0..3.
            int branch = acc >>> shift & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state -= state * t - Integer.rotateRight(acc, t & 0x1F);
                } else {
                    // Values 2 and 3 both take this path, and it replaces `t` outright instead of
                    // updating it.
                    t = acc | value;
                    t ^= acc & 0x15D;
                }
            } else {
                t ^= (acc >> shift) - (this.seed ^ state);
            }
            state ^= Integer.reverse(value) ^ t ^ (Integer.lowestOneBit(t) ^ acc);
            int rotatedT = Integer.rotateLeft(t, acc & 0x1F);
            // `+` binds before `^`. Each match overwrites `result`, so the highest matching index
            // among the first 32 is returned.
            if ((state ^ Integer.rotateLeft(acc, 15) + rotatedT) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns the last zero-based index matching key.
     */
    public int lastIndexOfHash(int[] input, int key) {
        int state = this.seed ^ key;
        int sum = 0x1EC25178;
        int acc = Integer.reverse(state) ^ 0x1EC25178;
        // The input is clamped to 32 elements, and null gives -1.
        int length = input == null ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int t = acc ^ (sum ^ acc);
            // k counts 2, 1, 0, so `t` is reduced by itself shifted left by 2, then 1, then 0.
            for (int k = 2; k >= 0; k--) {
                state ^= Integer.reverse(sum) ^ t;
                t -= t << (k & 0x1F);
            }
            acc = state * value - (t + sum) * 951;
            int mixed = state ^ acc + sum + (sum + value);
            // In wrapping arithmetic `mixed - seed != mixed` holds exactly when `seed` is nonzero.
            // A nonzero seed therefore takes this path on every element, and seed 0 takes the
            // other one.
            if (mixed - this.seed != mixed) {
                state = mixed ^ acc * acc - (sum - mixed);
                acc += Integer.rotateRight(acc, value & 0x1F) + (state >> (acc & 0x1F));
            } else {
                state = mixed ^ Integer.reverse(sum);
            }
            sum += state - value - Integer.rotateRight(acc, state & 0x1F);
            // A later match replaces an earlier one, so the last matching index is kept.
            if ((Integer.rotateLeft(sum, 15) - acc ^ state) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Builds a deterministic histogram over characters.
     */
    public int[] charSlotHistogram(String text) {
        int mix = this.seed;
        int sum = 0x1EC2534B;
        int state = Integer.bitCount(mix) ^ 0x1EC2534B;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        // Eight counters, each filled by up to 64 characters.
        int[] slots = new int[8];
        for (int i = 0; i < max; i++) {
            // Characters are read from the end of the clamped text backwards.
            int c = source.charAt(max - 1 - i);
            // `+` binds before `&`, so the variant is `(mix + c) & 3`.
            int variant = mix + c & 3;
            if (variant != 0) {
                if (variant != 1) {
                    mix -= Integer.rotateLeft(sum, c & 0x1F) + ((mix | c) ^ mix & 0x3A1);
                } else {
                    state -= Integer.rotateLeft(sum, sum & 0x1F) - (this.seed ^ state);
                }
            } else {
                mix = (Integer.bitCount(state) ^ sum) + (this.seed + sum) * 979;
            }
            // `+` binds before `^`, so this is `sum ^ (sum + c)`.
            int t = sum ^ sum + c;
            int u = mix + (mix * t - (mix + mix) * 381);
            mix = (this.seed ^ state) - (u + c) * 915;
            // `t - (t - c)` equals `c` in wrapping arithmetic, so `sum` becomes the current
            // character code here.
            sum = t - (t - c);
            state *= state;
            for (int k = 0; k < 3; k++) {
                mix += (mix >> (state & 0x1F)) + (sum + mix) * 351;
            }
            // Clearing the sign bit before `% 8` keeps the slot index in 0..7.
            int index = ((Integer.rotateLeft(sum, 9) - state ^ mix) & 0x7FFFFFFF) % 8;
            // Each character adds 1 to 4 to one slot, so the slots total between max and 4*max.
            // For "ab" that is 2 to 8.
            slots[index] += (state & 3) + 1;
        }
        return slots;
    }

    /**
     * Hashes characters using the two-argument deterministic mixer.
     */
    public int hashStringChars(String text, int seed) {
        int state = seed ^ this.seed;
        int sum = 0x1EC2516E;
        int acc = Integer.reverse(state) ^ 0x1EC2516E;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        for (int i = 0; i < max; i++) {
            int c = source.charAt(i);
            // The rotate distance comes from the character's low five bits, so each char steers
            // the mix.
            int t = state - (Integer.rotateLeft(sum, c & 0x1F) + (acc - sum));
            for (int k = 0; k < 3; k++) {
                // `+` binds before `<=`, so the test compares `this.seed + sum` with `k`. The
                // conditional picks one of two subtrahends on each of the three rounds.
                t -= this.seed + sum <= k ? (sum + c) * 551 - (acc + c) * 53 : sum ^ acc;
            }
            // `(t | t) ^ (t & 0x11)` is `t` with bits 0 and 4 cleared, compared as signed, so
            // negative `t` always takes the else path.
            if (((t | t) ^ t & 0x11) >= 30) {
                acc ^= acc ^ acc;
                state = t + (sum << (t & 0x1F));
            } else {
                state = t - ((sum ^ t) - (sum + acc));
            }
            sum ^= Integer.rotateLeft(acc, sum & 0x1F) - (acc >>> (acc & 0x1F));
            acc = (sum + sum) * 953 ^ Integer.rotateLeft(state, this.seed & 0x1F);
        }
        // `+` binds before `^`, so the rotated `sum` plus `acc` is xored with `state`.
        return Integer.rotateLeft(sum, 23) + acc ^ state;
    }

    /**
     * Hashes characters using the two-argument deterministic mixer.
     */
    public int hashStringWithSeed(String text, int seed) {
        int state = seed ^ this.seed;
        int sum = 0x1EC253F9;
        int acc = Integer.reverseBytes(state) ^ 0x1EC253F9;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        for (int i = 0; i < max; i++) {
            // Reads the clamped text from its last character back to the first.
            int c = source.charAt(max - 1 - i);
            for (int k = 0; k < 3; k++) {
                // `acc` changes only when `sum - k` equals `state`. Otherwise it is xored with
                // `acc - acc`, which is zero.
                acc ^= sum - k == state ? (sum + state) * 265 : acc - acc;
            }
            if ((acc ^ state) < sum) {
                int shift = c & 0x1F;
                // The character's low five bits set the unsigned shift of `acc`.
                acc = (acc >>> shift) + (state + sum) * 179;
                state -= state >> shift ^ (Integer.highestOneBit(state) ^ state);
            } else {
                sum -= this.seed + state;
            }
            state -= (sum << (acc & 0x1F)) - (acc + c);
            int base = this.seed;
            int t = sum ^ sum + base;
            acc += (acc >>> (base & 0x1F)) + (t + c) * 493;
            sum = (acc >>> (t & 0x1F)) + (state - c);
        }
        // The final `sum`, `state` and `acc` are combined into one int.
        return Integer.rotateLeft(sum, 6) ^ state ^ acc;
    }

    /**
     * Counts token hashes mapped into deterministic hex keys.
     */
    public Map<String, Integer> countTokensByHash(String[] tokens) {
        int mix = this.seed;
        int sum = 0x1EC2528F;
        int state = Integer.bitCount(mix) ^ 0x1EC2528F;
        // At most 32 tokens are counted, and null gives an empty map.
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        // A LinkedHashMap keeps keys in first-seen order.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // A null token mixes in as hash 0, and its key starts with an empty string.
            int token = tokens[i] == null ? 0 : tokens[i].hashCode();
            int[] salts = new int[3];
            sum += state ^ this.seed ^ mix + token;
            state = sum ^ sum ^ mix - token;
            mix = mix + ((sum | mix) ^ sum & 0x266) + (state + sum);
            salts[0] = Integer.rotateRight(state, sum & 0x1F);
            // `state - state` is zero, so this salt adds only `state` in the loop below.
            salts[1] = state - state;
            salts[2] = sum - token;
            // Each of the three salts is added to `state`, scaled and accumulated into `sum`.
            for (int k = 0; k < 3; k++) {
                sum += (salts[k] + state) * 895;
            }
            int square = state * state;
            int branch = square & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= (this.seed | sum) ^ sum & 0x32F;
                    } else {
                        sum ^= square;
                    }
                } else {
                    state ^= (state ^ state) + ((sum | state) ^ sum & 0x2C2);
                }
            } else {
                mix += (mix + mix) * 913 ^ (Integer.bitCount(state) ^ sum);
            }
            // The key is the trimmed token followed by a hex digit string of a 0..31 value, which
            // is one or two characters. For example, " ab " with 0x1a gives "ab1a".
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(sum, 23) + state ^ mix) & 0x1F);
            // Repeated keys increment their count, and new keys start at 1.
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Counts token hashes mapped into deterministic hex keys.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int sum = 0x1EC251E3;
        // Unlike `mix`-based methods, this one starts from the bit-reversed seed and keeps no
        // `mix` register across tokens.
        int state = Integer.reverse(this.seed) ^ 0x1EC251E3;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int token = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t = sum ^ state;
            int base = this.seed;
            int mixed = t ^ state + base;
            // `+` binds before `&`, so the branch is `(state + base) & 3`.
            int branch = state + base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed ^= mixed - token;
                    } else {
                        state -= Integer.highestOneBit(mixed) ^ sum;
                    }
                } else {
                    state += sum - base;
                }
            } else {
                sum -= state;
            }
            int acc = this.seed + sum - state * sum;
            for (int k = 0; k < 2; k++) {
                // This is a signed comparison of a product that can overflow. A negative square
                // also passes the test.
                if (sum * sum < 19) {
                    acc += acc * mixed ^ acc << (mixed & 0x1F);
                } else {
                    sum = (Integer.reverse(acc) ^ acc) - (mixed ^ k);
                }
            }
            // The token hash enters `state` here, and `state` carries into the next token.
            state = acc - ((token + sum) * 695 + (Integer.highestOneBit(mixed) ^ mixed)) + sum;
            // The key has the same shape as in the other counters: trimmed token plus a hex suffix
            // of a 0..31 value.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(sum, 10) ^ mixed ^ state) & 0x1F);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Hashes characters with rotation-weighted accumulation.
     */
    public int hashCharsRotate(String text, int seed) {
        int state = seed ^ this.seed;
        int sum = 0x1EC2536D;
        int acc = Integer.reverseBytes(state) ^ 0x1EC2536D;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        for (int i = 0; i < max; i++) {
            // Each character's low five bits pick how far `acc` is rotated to form the new
            // `state`.
            state = Integer.rotateLeft(acc, source.charAt(i) & 0x1F);
            acc -= state + acc - (state - acc);
            int k = 3;
            // The do-while body runs three times, for k = 3, 2, 1.
            do {
                sum = Integer.rotateRight((this.seed + acc) * 857, acc & 0x1F);
            } while (--k > 0);
        }
        // `-` binds before `^`, so the result is `(rotl(sum,13) - acc) ^ state`.
        return Integer.rotateLeft(sum, 13) - acc ^ state;
    }

    /**
     * Hashes characters with reverse iteration.
     */
    public int hashCharsReverse(String text, int seed) {
        int state = seed ^ this.seed;
        int sum = 0x1EC253FB;
        int acc = Integer.reverse(state) ^ 0x1EC253FB;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        for (int i = 0; i < max; i++) {
            // The text is processed from its last character to its first.
            int c = source.charAt(max - 1 - i);
            int t = state + (Integer.rotateRight(state, state & 0x1F) ^ sum - acc);
            int u = t + (t + t) * 115;
            acc -= u - sum;
            sum -= Integer.lowestOneBit(this.seed) ^ acc;
            // This is a signed comparison, so a negative `u` makes the first path more likely.
            if ((Integer.highestOneBit(this.seed) ^ sum) > u) {
                state = u - ((c | acc) ^ acc & 0x2C8);
            } else {
                // `+` binds before `^`, so `state` becomes `u ^ (u + u)`.
                state = u ^ u + u;
            }
        }
        return Integer.rotateLeft(sum, 28) ^ state ^ acc;
    }

    /**
     * Returns a transformed copy of bytes.
     */
    public byte[] mixBytesAlt(byte[] input, int seed) {
        int state = seed ^ this.seed;
        int sum = 0x1EC2551A;
        int acc = Integer.reverse(state) ^ 0x1EC2551A;
        // At most 32 bytes are processed, and the output has exactly that many.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            int c = input[i];
            int t = sum + (Integer.rotateLeft(acc, acc & 0x1F) - (acc ^ acc));
            // `+` binds before `&`, so the branch is `(seed + t) & 3`.
            int branch = this.seed + t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        t -= (state ^ c) + (t ^ c);
                    } else if (branch != 3) {
                        acc += (state >> (t & 0x1F)) + state * state;
                    } else {
                        state += (acc >>> (c & 0x1F)) - acc * c;
                    }
                } else {
                    // The unsigned shift fills with zeros, and then the byte scaled by `acc` is
                    // added.
                    state >>>= t & 0x1F;
                    state += acc * c;
                }
            } else {
                t += acc + state - (Integer.lowestOneBit(c) ^ t);
            }
            // The byte's low five bits set both shifts on the next line. For a negative byte such
            // as -1 that gives 31.
            int shift = c & 0x1F;
            int u = state - ((state >>> shift) - (state << shift));
            int v = t + acc;
            int base = this.seed;
            state = u + (v - (u ^ base));
            int w = t ^ ((state | base) ^ state & 0x34F) + acc * t;
            sum = w - (w + state ^ base + state);
            // Only the low 8 bits of the combined value are written.
            out[i] = (byte) (Integer.rotateLeft(sum, 9) + acc ^ state);
        }
        return out;
    }

    /**
     * Splits up to 64 characters of the text, read from the end, at deterministic boundaries.
     */
    public List<String> splitWords(String text) {
        int mix = this.seed;
        int sum = 0x1EC25296;
        int state = Integer.reverse(mix) ^ 0x1EC25296;
        String source = text == null ? "" : text;
        // Null text is treated as empty, and at most 64 characters are read.
        int max = Math.min(source.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Characters are taken from the end, so words hold text in reversed order. For "abc"
            // the buffer receives c, b, a, and joining the words gives "cba".
            int c = source.charAt(max - 1 - i);
            int t = (Integer.reverse(c) ^ mix) + (mix ^ Integer.bitCount(c));
            int u = t + (state - state - t * sum);
            int v = Integer.rotateLeft(state, c & 0x1F) + Integer.rotateLeft(sum, u & 0x1F) ^ u;
            for (int k = 0; k < 3; k++) {
                sum += state - v;
            }
            // The product can overflow, and the signed test then also takes this path for negative
            // results.
            if ((v + v) * 811 <= 28) {
                sum ^= Integer.rotateRight(sum, this.seed & 0x1F) - (Integer.bitCount(c) ^ sum);
                mix = (state & 0x72 ^ (state | sum)) - (v - c);
            } else {
                mix = v ^ ((state | v) ^ state & 0x1A3) + (state & 0x10E ^ (state | state));
            }
            state = mix - sum ^ sum >>> (mix & 0x1F);
            buffer = buffer.append((char) c);
            // The mask 5 tests bits 0 and 2. A word ends when both are zero.
            if (((Integer.rotateLeft(sum, 3) - state ^ mix) & 5) == 0) {
                words.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Any remaining characters become the last word, so no word is empty and every read
        // character lands in exactly one word.
        if (buffer.length() > 0) {
            words.add(buffer.toString());
        }
        return words;
    }

    /**
     * Applies deterministic bit-mixing rounds to one integer.
     */
    public int mixSingleInt(int value) {
        int state = value ^ this.seed;
        // `acc` starts from the popcount of `state`, which is 0..32, xored with a fixed constant.
        int acc = Integer.bitCount(state) ^ 0x1EC25295;
        int t = state + ((0x1EC25295 ^ state) - (Integer.reverseBytes(this.seed) ^ 0x1EC25295));
        int sum = acc + acc;
        int mixed = (t ^ sum + sum) + (((0x1EC25295 | sum) ^ 4) - Integer.rotateLeft(sum, this.seed & 0x1F));
        // The do-while body runs twice, for k = 2 and 1.
        int k = 2;
        do {
            // `sum - sum` is zero, so this subtracts only the arithmetic shift of `mixed`.
            sum -= sum - sum + (mixed >> (sum & 0x1F));
            // `mixed` is rotated by its own low five bits.
            mixed = Integer.rotateLeft(mixed, mixed & 0x1F);
        } while (--k > 0);
        // `-` binds before `^`, so the result is `mixed ^ (rotl(const,1) - sum)`.
        return mixed ^ Integer.rotateLeft(0x1EC25295, 1) - sum;
    }

    /**
     * Mixes an integer through the second helper hasher before local mixing.
     */
    public int mixIntWithHelper(int value) {
        // A fresh helper is created on each call, and its output is the only way `value` enters
        // the mix.
        int embedded = new MixHasher4().mixTwo(value);
        int state = this.seed ^ embedded;
        int acc = (Integer.reverseBytes(state) ^ 0x1EC252E0) + (state ^ embedded ^ (Integer.bitCount(state) ^ state));
        Integer.reverse(0x1EC252E0);
        for (int k = 0; k < 2; k++) {
            // Two rounds each add a rotated copy of `state` to itself, with the rotate distance
            // taken from the seed.
            state += Integer.rotateLeft(state, this.seed & 0x1F);
        }
        int t = acc + (0x1EC252E0 + acc);
        // The ternary picks between two formulas by comparing a masked `state` against a constant
        // as signed ints.
        int u = ((0x1EC252E0 | state) ^ 0x200) >= 0x1EC252E0 ? 0x1EC252E0 - this.seed ^ (state - (embedded ^ 0x1EC252E0) + 0x1EC252E0) * 381
                : state * state ^ state;
        int v = t - (0x1EC252E0 + t) * 387;
        // `v ^ v` is zero, so the rotated term is a fixed constant and only `- v` varies here.
        return u ^ ((this.seed | 0x1EC252E0) ^ 0x240) ^ Integer.rotateLeft(v ^ v ^ 0x1EC252E0, 21) - v;
    }

    /**
     * Counts token hashes mapped into deterministic hex keys.
     */
    public Map<String, Integer> countTokensSalted(String[] tokens) {
        int mix = this.seed;
        // `state` starts from the bit-reversed seed, and `mix` from the seed itself.
        int state = Integer.reverse(mix) ^ 0x1EC251F7;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int token = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t = mix + (0x1EC251F7 - mix + (state - token));
            int base = this.seed;
            // The update uses only `state` and constants, and the token enters through `t` and
            // `mix`.
            int u = state - ((state ^ 0x1EC251F7) + 949632081);
            mix = (t - (0x1EC251F7 * base ^ state + base) ^ (state - state ^ state * token)) + base;
            // The token's highest set bit and `mix` both feed `state`, which carries into the next
            // token.
            state = u + (Integer.highestOneBit(token) ^ u ^ (0x1EC251F7 + u) * 499) ^ 0x1EC251F7 * mix;
            // The trimmed token is suffixed with a hex value of 0..31 taken from the current
            // registers.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(0x1EC251F7, 9) + state ^ mix) & 0x1F);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Returns a transformed copy of bytes.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int state = seed ^ this.seed;
        int sum = 0x1EC252DC;
        int acc = Integer.reverse(state) ^ 0x1EC252DC;
        // The input is clamped to 32 bytes, and a null input yields an empty array.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            int c = input[i];
            // `+` binds before `^`, so `acc` is xored with the sum of `state` twice and the
            // rotated `acc`, then `sum + state` is added.
            acc = (acc ^ state + state + Integer.rotateRight(acc, this.seed & 0x1F)) + (sum + state);
            state ^= acc - this.seed - sum * state;
            // The byte's low five bits set the left shift of `state`.
            int t = sum ^ (state << (c & 0x1F) ^ ((acc | c) ^ acc & 0x3C3));
            for (int k = 0; k < 4; k++) {
                acc -= acc + acc;
            }
            sum = t + (c ^ acc ^ Integer.rotateLeft(acc, state & 0x1F));
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(sum, 1) - acc ^ state);
        }
        return out;
    }

    /**
     * Builds a deterministic histogram over characters.
     */
    public int[] charSlotHistogram15(String text) {
        int mix = this.seed;
        int sum = 0x1EC253E9;
        int state = Integer.reverse(mix) ^ 0x1EC253E9;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        // Fifteen counters, filled as in the eight-slot histogram.
        int[] slots = new int[15];
        for (int i = 0; i < max; i++) {
            int c = source.charAt(i);
            int t = sum - (state ^ c);
            for (int round = 0; round < 2; round++) {
                int u = t + state;
                // Compares `t + state` with the round number 0 or 1 to choose which register
                // changes.
                if (u != round) {
                    t ^= mix ^ t ^ (state + c) * 643;
                } else {
                    state ^= u * 753;
                }
            }
            // The branch comes from the low two bits of `state * c`.
            int branch = state * c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        Integer.highestOneBit(mix);
                        Integer.rotateRight(state, c & 0x1F);
                    }
                } else {
                    Integer.rotateLeft(state, t & 0x1F);
                }
            } else {
                // `t ^ t` is zero, so `state` becomes `t` rotated right by its own low five bits.
                state = Integer.rotateRight(t, t & 0x1F) + (t ^ t);
            }
            mix = state * t;
            int v = ((this.seed | mix) ^ mix & 0xC7) - (Integer.lowestOneBit(state) ^ mix);
            sum = v ^ (this.seed ^ v) + (mix + mix) * 155;
            state += c * sum + (mix >>> (state & 0x1F));
            // Clearing the sign bit before `% 15` keeps the index in 0..14.
            int index = ((Integer.rotateLeft(sum, 24) - state ^ mix) & 0x7FFFFFFF) % 15;
            // Each character adds 1 to 4 to one slot.
            slots[index] += (state & 3) + 1;
        }
        return slots;
    }

    /**
     * Derives a deterministic long from two integers and internal state.
     */
    public long euclidMixLong(int left, int right) {
        int state = left ^ right ^ this.seed;
        int sum = 0x1EC25184;
        int acc = Integer.reverseBytes(state) ^ 0x1EC25184;
        for (int k = 0; k < 4; k++) {
            state -= acc;
            // `highestOneBit(sum) ^ sum` is `sum` without its top bit, so one round leaves `sum`
            // equal to that top bit. Later rounds keep it, because a single-bit value xored with
            // its highest bit is zero.
            sum -= Integer.highestOneBit(sum) ^ sum;
        }
        int[] keys = new int[2];
        int t = sum ^ (sum + left) * 761;
        int u = acc ^ state - t - ((acc | state) ^ acc & 0x188);
        keys[0] = t * state;
        keys[1] = Integer.lowestOneBit(this.seed) ^ t;
        for (int k = 0; k < 2; k++) {
            u = (keys[k] + state) * 563 + Integer.rotateLeft(t, this.seed & 0x1F);
        }
        int v = t + (state + u ^ (t + t) * 793);
        // Widening to long before `abs` keeps `Integer.MIN_VALUE` positive (2147483648). Adding
        // 1..256 makes both operands at least 1, so the loop ends and the gcd is at least 1.
        long a = Math.abs((long) left) + (state & 0xFF) + 1L;
        long b = Math.abs((long) right) + (v & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all upper 32 bits of the gcd.
        return a ^ (state ^ Integer.rotateLeft(v, 21) + u);
    }

    /**
     * Builds a deterministic histogram over characters.
     */
    public int[] charSlotHistogram6(String text) {
        int mix = this.seed;
        int sum = 0x1EC25210;
        int state = Integer.reverse(mix) ^ 0x1EC25210;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        // Six counters, and each character adds 1 to 4 to one of them.
        int[] slots = new int[6];
        for (int i = 0; i < max; i++) {
            int c = source.charAt(i);
            // The character is added to `mix` directly before the seed-based masking.
            int t = mix + c + ((sum | sum) ^ sum & 0x1F1);
            int base = this.seed;
            mix = t + ((t | base) ^ t & 0x17C);
            sum ^= ((c | state) ^ state & 0x104) + base * mix;
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    sum ^= Integer.highestOneBit(mix) ^ sum ^ ((state | mix) ^ state & 0x18C);
                } else {
                    mix ^= Integer.rotateRight(sum, mix & 0x1F) - (mix + state) * 613;
                }
            } else {
                sum -= state << (mix & 0x1F);
            }
            for (int k = 0; k < 4; k++) {
                // The same seed-and-state term is added four times, because neither changes in the
                // loop.
                sum += (this.seed + state) * 297;
            }
            // Clearing the sign bit before `% 6` keeps the index in 0..5.
            int index = ((Integer.rotateLeft(sum, 25) + state ^ mix) & 0x7FFFFFFF) % 6;
            slots[index] += (state & 3) + 1;
        }
        return slots;
    }

    /**
     * Derives a deterministic long from two integers and internal state.
     */
    public long euclidMixLongAlt(int left, int right) {
        int[] parts = new int[4];
        int state = left ^ right ^ this.seed;
        int acc = Integer.bitCount(state) ^ 0x1EC25530;
        parts[0] = this.seed ^ state;
        parts[1] = Integer.reverseBytes(0x1EC25530) ^ state;
        parts[2] = state >>> 16;
        parts[3] = Integer.rotateLeft(0x1EC25530, acc & 0x1F);
        for (int k = 0; k < 4; k++) {
            int part = parts[k];
        }
        // `state - (state - left + 0)` equals `left` in wrapping arithmetic.
        int t = state - (state - left + (state ^ state));
        for (int round = 2; round > 0; round--) {
        }
        int base = this.seed;
        // `-` binds before `^`, so `u` is `0 ^ (t ^ base)`, which is `left ^ seed`.
        int u = t - t ^ (t ^ base);
        int v = u - left - (u + base) * 625;
        int w = v * 0x1EC25530;
        // Only the low byte of `w` adjusts `a`, so `a` lies between |left|+1 and |left|+256.
        long a = Math.abs((long) left) + (w & 0xFF) + 1L;
        // `b` is |right| plus 49. For example, right = -1 gives b = 50.
        long b = Math.abs((long) right) + 48 + 1L;
        // Euclid's algorithm on the adjusted operands
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The gcd is xored with a sign-extended int built from `w` and `v`.
        return a ^ (w ^ Integer.rotateLeft(0x1EC25530, 2) - v);
    }

    /**
     * Creates a deterministic transformed copy of an integer array.
     */
    public int[] copyMixedInts(int[] values) {
        int mix = this.seed;
        Integer.bitCount(mix);
        // The output has the clamped length, at most 32, and null gives an empty array.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        int sum = 0x1EC25521;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = mix ^ sum;
            // Each input value scales `sum` into `mix` before the branch is chosen.
            mix -= sum * v;
            // The branch is the low two bits of the byte-reversed `mix` xored with `t`.
            int branch = (Integer.reverseBytes(mix) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= t * sum;
                } else {
                    sum ^= t - v + (sum + mix) * 699;
                }
            } else {
                mix += (sum | v) ^ sum & 0x2DE;
            }
            sum -= ((mix | t) ^ mix & 0x28D) + Integer.rotateLeft(sum, v & 0x1F);
            // Each output entry is computed from registers that carry over from earlier entries,
            // so an element's output depends on all elements before it.
            out[i] = Integer.rotateLeft(sum, 1) + (t + (t - t - ((sum | t) ^ sum & 0x1F0))) ^ mix;
        }
        return out;
    }

    /**
     * Mixes each value, then insertion-sorts the results, in descending order when requested.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int mix = this.seed;
        int sum = 0x1EC252FB;
        int state = Integer.bitCount(mix) ^ 0x1EC252FB;
        // At most 32 values are mixed and sorted, and null gives an empty array.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = state + (sum >>> (v & 0x1F));
            int u = sum - ((mix | t) ^ mix & 0x34F);
            int w = t ^ u - mix;
            sum = u + (((mix | mix) ^ mix & 0x12E) + v * u);
            state = w + ((sum | w) ^ sum & 0x36A);
            int branch = (sum + sum) * 819 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += sum * state - state * state;
                    } else {
                        state ^= state + state;
                    }
                } else {
                    state = (mix + mix) * 593;
                }
            } else {
                mix ^= this.seed + mix;
            }
            // These are the unsorted mixed values. The loop below then orders them in place.
            out[i] = Integer.rotateLeft(sum, 18) ^ mix ^ state;
        }
        // Insertion sort over at most 32 entries. For ascending [3,1,2], the first pass gives
        // [1,3,2] and the second gives [1,2,3].
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons leave equal values in their original order, so the sort is
            // stable. `descending` only flips the comparison.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // Places the saved key in the gap left after shifting larger (or smaller) entries
            // right.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes an integer into longs composed from two alternating 32-bit state values.
     */
    public java.util.List<Long> hashLongSequence(int count) {
        int state = this.seed ^ count;
        int sum = 0x1EC25452;
        int acc = Integer.bitCount(state) ^ 0x1EC25452;
        List<Long> longs = new ArrayList<>();
        // The count is clamped to 0..64. A negative count gives an empty list, and 100 gives 64
        // entries.
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            // `index` runs from length-1 down to 0 and only feeds the rotation and the
            // subtraction.
            int index = length - 1 - i;
            int t = state - Integer.rotateRight(state, index & 0x1F);
            if (Integer.rotateLeft(sum, sum & 0x1F) >= 7) {
                t -= index;
            } else {
                sum ^= Integer.reverseBytes(0) ^ acc ^ (this.seed + t) * 589;
            }
            int base = this.seed;
            int u = t - t * base;
            // `acc` is shifted unsigned by its own low five bits and added to `sum`.
            sum += acc >>> (acc & 0x1F);
            int v = u - (u + u) ^ base * sum;
            // Takes the first path unless multiplying by `sum` leaves `acc` unchanged, as when
            // `sum` is 1 or `acc` is 0.
            if (acc * sum != acc) {
                acc += (Integer.bitCount(sum) ^ acc) + (Integer.reverse(sum) ^ acc);
                state = v + ((this.seed ^ sum) - (sum ^ v));
            } else {
                state = v ^ (sum + sum) * 79 + (sum >> (sum & 0x1F));
            }
            // `<<` and `&` bind tighter than `^`. The high half comes from the mixed int, and the
            // mask stops `sum` from sign-extending into it. For example, sum = -1 fills only the
            // low half with 0xFFFFFFFF.
            longs.add((long) (Integer.rotateLeft(sum, 4) + acc ^ state) << 32 ^ sum & 0xFFFFFFFFL);
        }
        return longs;
    }

    /**
     * Builds a deterministic histogram over characters.
     */
    public int[] charSlotHistogram10(String text) {
        int mix = this.seed;
        int sum = 0x1EC253BC;
        int state = Integer.reverseBytes(mix) ^ 0x1EC253BC;
        String source = text == null ? "" : text;
        int max = Math.min(source.length(), 64);
        int[] slots = new int[10];
        for (int i = 0; i < max; i++) {
            // Characters are read from the end of the clamped text.
            int c = source.charAt(max - 1 - i);
            int t = sum ^ (state ^ c) - (mix & 0xA9 ^ (mix | mix));
            int u = t + (state * t + (t ^ c));
            int v = (u | c) ^ u & 0x385;
            // This is a signed comparison of `u ^ v` against `state`, and it picks how `mix` is
            // rebuilt.
            if ((u ^ v) <= state) {
                state ^= Integer.rotateLeft(v, c & 0x1F) ^ ((v | state) ^ v & 0x13);
                mix = v ^ (v + state) * 81;
            } else {
                mix = v - (u - v - ((u | state) ^ u & 0x199));
            }
            state ^= (state + state) * 161;
            sum = u + (this.seed + state);
            // Clearing the sign bit before `% 10` keeps the index in 0..9.
            int index = ((Integer.rotateLeft(sum, 27) ^ mix ^ state) & 0x7FFFFFFF) % 10;
            slots[index] += (state & 3) + 1;
        }
        return slots;
    }

    /**
     * Hashes up to 16 by 16 cells of an integer matrix into one 64-bit value.
     */
    public long hashIntMatrix(int[][] rows) {
        int mix = this.seed;
        int sum = 0x1EC253AA;
        int state = Integer.reverseBytes(mix) ^ 0x1EC253AA;
        // At most 16 rows are read, and null gives the value derived from the starting registers
        // alone.
        int count = rows == null ? 0 : Math.min(rows.length, 0x10);
        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            // A null row is skipped and leaves every register unchanged.
            if (row != null) {
                // Each row contributes at most 16 cells, and shorter rows contribute all their
                // cells.
                int len = Math.min(row.length, 0x10);
                for (int j = 0; j < len; j++) {
                    // Cells are read from the end of the clamped row back to its start.
                    int v = rows[i][len - 1 - j];
                    int t = state ^ mix * sum - (sum + mix);
                    mix ^= Integer.rotateRight(t, this.seed & 0x1F) - (t - t);
                    state = t ^ (mix + mix) * 163 + Integer.rotateLeft(t, this.seed & 0x1F) ^ ((mix | v) ^ mix & 0x28F);
                    // The branch comes from the low two bits of `state` xored with its popcount.
                    int branch = (Integer.bitCount(state) ^ state) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix += Integer.rotateLeft(state, this.seed & 0x1F);
                        } else {
                            int u = this.seed ^ sum;
                            sum -= Integer.rotateLeft(mix, v & 0x1F) ^ u;
                        }
                    } else {
                        sum += Integer.lowestOneBit(this.seed) ^ state;
                    }
                }
            }
        }
        // Same packing as the long sequence: the mixed int forms the high 32 bits and the masked
        // `sum` the low 32 bits.
        return (long) (Integer.rotateLeft(sum, 5) + state ^ mix) << 32 ^ sum & 0xFFFFFFFFL;
    }

    /**
     * Mixes two integers into one deterministic value.
     */
    public int mixIntPairAlt(int left, int right) {
        int state = right ^ left ^ this.seed;
        int bits = Integer.bitCount(state);
        int sum = 0x1EC252E5;
        int acc = bits ^ 0x1EC252E5;
        // `left` enters here through `acc + left`, scaled before subtraction.
        int t = acc - (bits + (acc + left) * 359);
        int u = state + (state + 0x1EC252E5 ^ ((this.seed | state) ^ state & 0x10B)) + t * 0x1EC252E5
                + (Integer.reverseBytes(left) ^ 0x1EC252E5);
        // `-` binds before `^`, so this is `(t - left) ^ ((const | t) ^ 0x60)`.
        int v = t - left ^ ((0x1EC252E5 | t) ^ 0x60);
        int k = 2;
        do {
            if ((v + v) * 901 == k) {
                v -= 0x1EC25201 + (0x1EC252E5 + v) * 741;
            } else {
                u += 0x1EC252E5 ^ u ^ u * 0x1EC252E5;
            }
        } while (--k > 0);
        Integer.highestOneBit(v);
        // Four rounds each fold `u` and a seed-rotated `sum` into `sum`.
        for (int round = 0; round < 4; round++) {
            sum += u * sum + Integer.rotateLeft(sum, this.seed & 0x1F);
        }
        // `-` binds before `^`, so the result is `u ^ (rotl(sum,19) - v)`.
        return u ^ Integer.rotateLeft(sum, 19) - v;
    }

    /**
     * Splits up to 64 characters of text at deterministic boundaries.
     */
    public String[] splitTokensAlt(String text) {
        int mix = this.seed;
        int sum = 0x1EC252DF;
        int state = Integer.reverseBytes(mix) ^ 0x1EC252DF;
        String source = text == null ? "" : text;
        // Null text is treated as empty, and at most 64 characters are read.
        int max = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int c = source.charAt(i);
            int t = mix + (Integer.lowestOneBit(mix) ^ sum);
            for (int k = 0; k < 3; k++) {
                state += Integer.bitCount(sum) ^ state ^ (state ^ t);
                t -= (Integer.reverse(this.seed) ^ state) - t * sum;
            }
            // `<<` binds tighter than `^`, so `sum` becomes `(sum * state) ^ (sum << (sum & 31))`.
            sum = sum * state ^ sum << (sum & 0x1F);
            mix = t - (sum >>> (sum & 0x1F) ^ sum * c);
            current = current.append((char) c);
            // A chunk ends when the low two bits of the mix are both zero.
            if (((Integer.rotateLeft(sum, 26) ^ mix ^ state) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Leftover characters form the last chunk, so joined chunks reproduce the read text.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Buckets input integers into eleven mixed keys, ordered by key.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] input) {
        int mix = this.seed;
        int sum = 0x1EC25485;
        int state = Integer.reverseBytes(mix) ^ 0x1EC25485;
        int length = input == null ? 0 : Math.min(input.length, 32);
        // A TreeMap returns buckets in ascending key order 0..10 regardless of when each was first
        // filled.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            // Values are taken from the end of the clamped prefix.
            int value = input[length - 1 - i];
            int t = state - (this.seed ^ sum);
            int u = sum + (t ^ sum);
            int w;
            if (Integer.rotateRight(t, t & 0x1F) == 30) {
                w = t + (u ^ t);
                u = u ^ Integer.bitCount(mix) ^ (Integer.lowestOneBit(w) ^ mix);
            } else {
                w = t - (u + u) * 231;
            }
            // `+` binds before `&`, so the branch is `(seed + w) & 3`.
            int branch = this.seed + w & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            u -= (u + mix) * 557;
                        } else {
                            w += u * w ^ (u ^ w);
                        }
                    } else {
                        mix = (u >>> (value & 0x1F)) + Integer.rotateLeft(mix, w & 0x1F);
                    }
                } else {
                    mix ^= u << (w & 0x1F);
                }
            } else {
                mix ^= (u | w) ^ u & 0x249 ^ Integer.rotateLeft(mix, value & 0x1F);
            }
            // The value's highest set bit enters `sum`, and `sum` feeds the key below.
            sum = u ^ (Integer.highestOneBit(value) ^ mix);
            state = w ^ (mix + sum) * 905;
            // Clearing the sign bit before `% 11` keeps keys in 0..10.
            int key = ((Integer.rotateLeft(sum, 15) + state ^ mix) & 0x7FFFFFFF) % 11;
            List<Integer> values = out.get(key);
            if (values == null) {
                values = new ArrayList<>();
                out.put(key, values);
            }
            // As in the other bucketer, the stored entry is the value xored with the current
            // `state`.
            values.add(value ^ state);
        }
        return out;
    }

    /**
     * Returns a transformed copy of bytes.
     */
    public byte[] scrambleBytesAlt(byte[] input, int seed) {
        int state = seed ^ this.seed;
        int sum = 0x1EC25399;
        int acc = Integer.reverseBytes(state) ^ 0x1EC25399;
        // The output has the clamped length of at most 32 bytes, and null gives an empty array.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            int c = input[i];
            // The byte's low five bits pick the left shift of `state`.
            int t = sum + (sum + state + (state << (c & 0x1F)));
            int u = state + (acc - c ^ acc << (this.seed & 0x1F));
            int v = t ^ (u - u ^ t - acc);
            // `state` is reduced by `v` shifted unsigned by the low five bits of `u`.
            state = u - (v >>> (u & 0x1F));
            sum = v ^ acc + state;
            // Only the low 8 bits of the combined value are kept.
            out[i] = (byte) (Integer.rotateLeft(sum, 18) + acc ^ state);
        }
        return out;
    }

    /**
     * Derives a printable string of up to 64 characters from the text read from its end.
     */
    public String asciiFoldString(String text) {
        int sum = 0x1EC25472;
        int state = Integer.bitCount(this.seed) ^ 0x1EC25472;
        String source = text == null ? "" : text;
        // The output has one character per read input character, so its length equals the clamped
        // length.
        int max = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Only the popcount of each char, 0..16, enters the mix. Characters are read from the
            // end.
            int c = Integer.bitCount(source.charAt(max - 1 - i)) ^ state;
            for (int k = 0; k < 2; k++) {
                int t = state + Integer.rotateRight(sum, state & 0x1F);
                state = t + ((c + c) * 431 - ((this.seed | t) ^ t & 0x1FC));
            }
            sum -= c * c - sum * sum;
            state -= this.seed ^ c;
            int shift = state & 0x1F;
            // Compares the self-rotated `state` with `state` as signed ints to pick which register
            // changes.
            if (Integer.rotateLeft(state, shift) >= state) {
                sum -= (state >> (c & 0x1F)) - sum * state;
            } else {
                c += Integer.rotateRight(state, shift) + ((state | c) ^ state & 0x330);
            }
            // Masking to 0..63 and adding 32 keeps each output char in 32..95, from space to
            // underscore. A masked 33 becomes 'A'.
            out.append((char) (((c ^ Integer.rotateLeft(sum, 26) ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Creates a deterministic prefix-sum-like array of longs.
     */
    public long[] prefixSumLongs(int[] values) {
        int mix = this.seed;
        int sum = 0x1EC2527D;
        int state = Integer.reverseBytes(mix) ^ 0x1EC2527D;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[length];
        // A running 64-bit total starting at zero, and subtraction wraps on overflow.
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = sum ^ sum + mix;
            int base = this.seed;
            state = state - (t - base) ^ base + t;
            for (int k = 0; k < 4; k++) {
                state ^= Integer.reverseBytes(t) ^ mix;
                // Each of the four rounds folds the bit-reversed `state` back into `t`.
                t += Integer.reverse(state) ^ t;
            }
            sum = t + Integer.rotateRight(mix, this.seed & 0x1F);
            // `<<` and `&` bind tighter than `^`, so a 64-bit term is built from the mix and the
            // masked `sum`, then subtracted from the total.
            total -= (long) (Integer.rotateLeft(sum, 27) ^ mix ^ state) << 32 ^ sum & 0xFFFFFFFFL;
            // Each entry is the total after i+1 elements, so sums[i] - sums[i-1] is the negated
            // term for element i.
            sums[i] = total;
        }
        return sums;
    }
}
