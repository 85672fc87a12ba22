/*
 * Deterministic mixing routines keyed by the instance's seed. Each looping method copies seed into
 * local state, mix and salt variables, updates them once per input element, and turns the running
 * values into its result, so each step depends on all earlier steps. Results include int and byte
 * arrays, bucket maps, last-match indices, string chunks and encodings, histograms, key-rewritten
 * maps, and 64-bit values built from a gcd. Inputs are capped at 32 array elements, 64 characters
 * or a 16x16 matrix, and null inputs behave as empty. The methods share only the seed field, which
 * none of them writes, so calls need no particular order.
 */
package app.hash4;

import app.hash91.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer13 {
    /**
     * Every method reads this as its starting state. It is public and mutable, so changing it
     * between two calls changes every later result, even for identical inputs.
     */
    public int seed = 231370;
    public final long baseKey = 486342776L;

    /**
     * Produces min(input.length, 32) ints, or an empty array for null. state and salt carry over
     * between iterations, so out[i] depends on input[0..i] and not on input[i] alone.
     */
    public int[] mixIntsWithSeed(int[] input) {
        int state = seed;
        // salt starts from the bit-reversed seed and is updated after every element. Its low bits
        // also feed the constant term on the next-value line.
        int salt = Integer.reverse(state) ^ 0x1cfd029f;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int mixed = state ^ (Integer.bitCount(state) ^ 0x1cfd029f);
            Integer.rotateRight(486343327, 31);
            Integer.reverseBytes(486343327);
            // Each pass computes mixed * (1 + 486343327) with wraparound, so three passes multiply
            // mixed by that factor cubed.
            for (int k = 0; k < 3; k++) {
                mixed += mixed * 486343327;
            }
            // The v-dependent part combines a product and a rotation by v's low five bits.
            // Negative v works too, because the & 0x1f mask keeps the rotate distance in 0..31.
            int next = mixed + (486343327 * v - Integer.rotateLeft(486343327, v & 0x1f)) + ((salt | 0x1cfd029f) ^ salt & 0x143);
            salt ^= (486343327 >>> (seed & 0x1f)) + (Integer.lowestOneBit(next) ^ next);
            state = next + (Integer.reverseBytes(seed) ^ salt);
            // Because + binds tighter than ^, this is (rotateLeft(...) + salt) ^ state.
            out[i] = Integer.rotateLeft(486343327, 19) + salt ^ state;
        }
        return out;
    }

    /**
     * Places each of the first 32 values into one of 12 buckets chosen by the running hash. The
     * LinkedHashMap keeps buckets in the order they were first hit, and each list keeps input
     * order. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash12(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 486343030;
        int salt = reversed ^ 0x1cfd0176;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int v = input[i];
            // Under two's-complement wraparound, state - (state - salt) equals salt, so term is
            // salt * v.
            int term = (state - (state - salt)) * v;
            int rounds = 3;
            do {
                // & binds tighter than ^, so the left side is mix with the bits of 0x344 cleared.
                // This test picks between the multiply-mix and the reverse-add update on each of
                // the three rounds.
                if (((mix | mix) ^ mix & 0x344) < salt) {
                    salt ^= (salt + seed) * 597 + (seed + mix) * 707;
                } else {
                    salt += Integer.reverse(seed) ^ term;
                }
            } while (--rounds > 0);
            if ((salt ^ v) > term) {
                // >> binds tighter than ^, so the shifted salt is xored with (seed ^ term).
                mix += salt >> (term & 0x1f) ^ (seed ^ term);
                salt ^= salt - v;
            } else {
                // mix ^ mix is 0, so this sets term to -v. Example: v = 5 leaves term = -5.
                term += (mix ^ mix) - (term + v);
            }
            state = term - (seed + mix);
            mix ^= Integer.rotateLeft(state, v & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative and
            // lies in 0..11. Example: a masked value of 25 gives bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 3) ^ state ^ salt) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The list stores v xored with the current salt, not v itself. Recovering v needs the
            // salt from that exact step.
            list.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed value equals target, or -1.
     * target is also folded into the starting state, so the same input gives different traces for
     * different targets.
     */
    public int findIndexOfMatch(int[] input, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int mix = 486343254;
        int salt = reversed ^ 0x1cfd0256;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            mix += state - salt;
            for (int k = 0; k < 4; k++) {
                // Precedence makes this ((salt - k) < k) ? ... : 0, since salt - salt is 0. When
                // the test fails, salt is unchanged for that k.
                salt += salt - k < k ? (mix | state) ^ mix & 0x3ac : salt - salt;
            }
            // + binds tighter than ^, so term is salt ^ ((lowestOneBit(v) ^ salt) +
            // rotateRight(salt, ...)).
            int term = salt ^ (Integer.lowestOneBit(v) ^ salt) + Integer.rotateRight(salt, salt & 0x1f);
            int next;
            // Selects between the rotate-and-shift update and the simple update. Wraparound in the
            // multiplication makes the choice depend on all bits of mix and state.
            if ((mix + state) * 641 != mix) {
                int shift = mix & 0x1f;
                next = state - (Integer.rotateLeft(state, shift) + (mix << shift));
                int rotated = Integer.rotateRight(term, next & 0x1f);
                mix -= Integer.rotateLeft(next, shift) ^ rotated;
            } else {
                next = state + ((term | v) ^ term & 0xf6);
            }
            state = next - (next * seed + ((seed | term) ^ term & 0x367));
            salt = Integer.rotateRight(state, state & 0x1f) ^ ((v | state) ^ state & 0x195) - (mix - term);
            // A later match overwrites out, so the highest matching index is returned.
            if ((Integer.rotateLeft(mix, 14) + salt ^ state) == target) out = i;
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters backwards, from index length-1 down to 0.
     * Example: a 100-character string is read from index 63 to 0, and the last 36 characters are
     * ignored. Each character is appended to the current chunk, and a chunk closes when the two
     * low bits of the mixed value are zero. The chunks therefore concatenate to that prefix
     * reversed.
     */
    public String[] splitHashedChunks(String input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1cfd03e4;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int rounds = 3;
            do {
                // The condition depends only on rounds, not on the character, so each of the three
                // passes always takes the same branch.
                if (486343652 * rounds >= 9) {
                    state ^= state - ch;
                } else {
                    // This assigns mix = -486343652, dropping whatever mix held.
                    mix -= mix + 486343652;
                }
            } while (--rounds > 0);
            int term = state - (Integer.reverse(state) ^ mix ^ 486343652 >> (seed & 0x1f));
            int countdown = 2;
            // Runs exactly twice, with step 1 and then step 0, and stops once countdown reaches 0.
            while (true) {
                int step = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                if (Integer.rotateLeft(mix, step & 0x1f) == step) {
                    term += (term | ch) ^ term & 0x3ae ^ 486343652 + term;
                } else {
                    // Subtracting a negative constant adds its magnitude to mix, with wraparound.
                    mix -= -1867046128;
                }
                countdown = step;
            }
            state = term - (486343652 * term + 486343652 * ch);
            int reduced = mix - ((state | seed) ^ state & 0x10e);
            mix = reduced + (Integer.rotateRight(state, seed & 0x1f) ^ (Integer.lowestOneBit(reduced) ^ 0x1cfd03e4)) ^ 0x1cfd03e4;
            cur.append(ch);
            // The split happens after the current character is appended, so the triggering
            // character ends its chunk.
            if (((Integer.rotateLeft(486343652, 18) - mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps a trailing partial chunk. Empty or null input therefore returns an empty array,
        // never an array holding an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + key + hexHash. The hash
     * carries state across entries, so a key's suffix depends on the input's iteration order. Null
     * map gives an empty result, and a null prefix acts as an empty string.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 486343066;
        int salt = bitCount ^ 0x1cfd019a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null". That text's hashCode then
            // feeds the mix.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int sum = mix + (state + hash);
            // - binds tighter than ^, so acc is sum ^ (salt - sum).
            int acc = sum ^ salt - sum;
            int shifted = salt + (state << (salt & 0x1f));
            int rounds = 2;
            do {
                state -= shifted - state - Integer.rotateLeft(state, state & 0x1f);
                acc ^= Integer.rotateRight(state, state & 0x1f) + (Integer.reverseBytes(shifted) ^ state);
            } while (--rounds > 0);
            // countdown starts at 1, so the body below runs exactly once.
            int countdown = 1;
            while (true) {
                int step = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                if ((shifted + seed) * 419 <= state) {
                    shifted = ((state | hash) ^ state & 0x337) - Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    // state ^ state is 0, so this subtracts only the (seed | shifted) ^ (shifted &
                    // 0x232) term.
                    state -= ((seed | shifted) ^ shifted & 0x232) - (state ^ state);
                }
                countdown = step;
            }
            salt = shifted - (shifted >>> (acc & 0x1f));
            mix = acc - (Integer.lowestOneBit(hash) ^ state);
            // Two distinct keys can yield the same suffixed key. put then overwrites the earlier
            // value, and the entry keeps its first insertion position. Null values become the
            // string "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 26) + salt ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks. A chunk closes when bit 1 of the
     * mixed value is zero, and concatenating the returned list gives that prefix back unchanged.
     */
    public List<String> chunkString(String input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1cfd0416;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            Integer.reverse(486343702);
            // The body depends on neither k nor the old mix, so after the loop mix is state ^
            // 0x1cfd0416.
            for (int k = 0; k < 2; k++) {
                mix = state ^ 0x1cfd0416;
            }
            // Precedence gives (state ^ (486343702 - mix)) + rotateRight(mix, mix & 0x1f).
            int term = (state ^ 486343702 - mix) + Integer.rotateRight(mix, mix & 0x1f);
            // The ternary tests whether term shifted left by its own low five bits is zero. It
            // picks a character-dependent term in that case and a constant-based term otherwise.
            state = term ^ (term << (term & 0x1f) == 0 ? (mix ^ ch) - (486343702 + mix) * 957 : mix ^ 0x1cfd0416);
            mix ^= (state + ch) * 45 - (seed + state);
            cur.append(ch);
            if (((Integer.rotateLeft(486343702, 20) ^ state ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Like the 12-bucket variant, but walks the first 32 values from last to first and uses three
     * buckets. The TreeMap returns buckets in ascending key order 0, 1, 2. Only buckets that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash3Sorted(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 486343237;
        int salt = bitCount ^ 0x1cfd0245;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int v = input[length - 1 - i];
            int rotated = salt ^ Integer.rotateRight(salt, salt & 0x1f);
            int term = (state ^ rotated) - (seed + rotated) * 3;
            int shift = term & 0x1f;
            // Rotating term and keeping two bits gives a branch in 0..3. Branch 0 adjusts rotated,
            // branch 1 adds v before subtracting, and branches 2 and 3 share the rotate-based
            // delta.
            int branch = Integer.rotateRight(term, shift) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = Integer.rotateLeft(rotated, shift) ^ (rotated - seed);
                } else {
                    term += v;
                    delta = mix - rotated;
                }
                term -= delta;
            } else {
                rotated += term >> shift;
            }
            if ((term ^ v) != mix) {
                // The two mix terms cancel, so this sets mix = Integer.reverse(term).
                mix ^= Integer.reverse(term) ^ mix;
                // term - term is 0, so the subtracted amount is lowestOneBit(v) ^ mix.
                term -= Integer.lowestOneBit(v) ^ mix ^ term - term;
            } else {
                rotated += (term ^ rotated) + (seed + term) * 831;
            }
            int combined = term + ((Integer.reverse(v) ^ term) - (mix - rotated));
            int rotatedCombined = Integer.rotateLeft(combined, rotated & 0x1f);
            salt = rotated + (rotatedCombined + (mix - seed));
            state = combined - (salt - seed);
            // As with the 12-bucket variant, the sign bit is masked off before taking % 3, so
            // bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(mix, 9) + salt ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Same key-rewriting contract as prefixHashKeys: null map gives an empty result, null prefix
     * becomes empty, and keys get a hex suffix from running state. Here the suffix never reads the
     * key's characters, only how many entries came before it.
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 486343035;
        int salt = reversed ^ 0x1cfd017b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            state ^= Integer.rotateRight(mix, mix & 0x1f) + (state + state) * 979;
            // state - state is 0, so this is mix ^= state + salt.
            mix ^= state + salt - (state - state);
            int rounds = 2;
            do {
                // The test reads only salt, which doesn't change inside the loop, so both rounds
                // take the same branch.
                if (Integer.rotateLeft(salt, salt & 0x1f) < 8) {
                    state -= state * salt;
                } else {
                    mix -= state ^ salt ^ salt - rounds;
                }
            } while (--rounds > 0);
            salt -= (state + salt) * 481;
            for (int k = 0; k < 3; k++) {
                // state ^ state is 0, so mix becomes state arithmetically shifted by the previous
                // mix's low five bits. Each of the three passes feeds the next through that shift
                // amount.
                mix = state >> (mix & 0x1f) ^ (state ^ state);
                salt ^= (state + k) * 771;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 26) ^ state ^ salt), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 16 bins picked by the running hash. Each character adds
     * a weight of 1 to 4, so the bins sum to between n and 4n for n characters.
     */
    public int[] histogramOfChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 486343629;
        int salt = bitCount ^ 0x1cfd03cd;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            mix -= salt + seed;
            if ((seed ^ salt) >= salt) {
                mix = Integer.rotateLeft(state, ch & 0x1f);
                salt ^= Integer.rotateLeft(state, seed & 0x1f) - (state >>> (state & 0x1f));
            } else {
                // The two state terms cancel, so state becomes bitCount(ch), a value from 0 to 16.
                state ^= Integer.bitCount(ch) ^ state;
            }
            salt ^= (salt ^ mix) - (state + mix);
            // Multiplying by seed ties every later step to it. With seed 0, state would be 0 after
            // each character.
            state *= seed;
            // The mask keeps the index in 0..15, and (salt & 3) + 1 gives the weight 1..4.
            out[((Integer.rotateLeft(mix, 29) ^ state ^ salt) & 0x7fffffff) % 16] += (salt & 3) + 1;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output has the same
     * length as the capped input. Each output code is in 32..95, the printable range from space to
     * underscore.
     */
    public String encodeChars(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 486343130;
        int salt = reversed ^ 0x1cfd01da;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            salt = (salt ^ (Integer.lowestOneBit(seed) ^ mix ^ (Integer.reverseBytes(state) ^ salt))) - ((mix | mix) ^ mix & 0x34d);
            // salt - salt is 0, so this is state ^= salt * state.
            state ^= salt * state - (salt - salt);
            // * binds tighter than &, so branch is the low two bits of ch * salt, giving four
            // paths.
            int branch = ch * salt & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (state + salt) * 13;
                    } else {
                        mix ^= (salt + salt) * 907;
                    }
                } else {
                    // The left operand reduces to state with the bits of 0x25 cleared.
                    mix ^= (state | state) ^ state & 0x25;
                }
            } else {
                state += mix;
            }
            // Six bits plus 32 gives a code from 32 to 95. Example: a masked value of 33 yields
            // 'A' (65).
            sb.append((char) (((Integer.rotateLeft(mix, 10) ^ state ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first and cuts chunks where bits 1 and 2 of the
     * mixed value are both zero. It returns an array, and the chunks concatenate to the reversed
     * prefix.
     */
    public String[] splitChunksReversed(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 486343762;
        int salt = bitCount ^ 0x1cfd0452;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            // The shift comes from the character's low five bits, so characters 32 apart shift by
            // the same amount.
            int shift = ch & 0x1f;
            int term = state << shift ^ (Integer.lowestOneBit(ch) ^ mix);
            int rotated = Integer.rotateRight(term, mix & 0x1f);
            int reduced = mix - (rotated + (term - seed));
            // reduced - (reduced ^ salt) combines the difference with salt. It feeds both halves
            // of the next mix.
            int diff = reduced - (reduced ^ salt);
            mix = diff ^ ((term | salt) ^ term & 0x13c) + (diff >>> (salt & 0x1f));
            // Two bits of the rotated mix choose one of the update paths below.
            int branch = Integer.rotateLeft(mix, seed & 0x1f) & 3;
            int rounds = 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            term -= (Integer.bitCount(seed) ^ term) + (salt >> shift);
                        } else {
                            mix = (seed | term) ^ term & 0x26e;
                        }
                    } else {
                        mix = seed + term + mix * salt;
                    }
                } else {
                    term = Integer.rotateLeft(salt, shift) ^ salt + salt;
                }
            } else {
                mix -= ((term | term) ^ term & 0x2fe) + seed * mix;
            }
            state = term ^ (Integer.reverseBytes(mix) ^ mix);
            // Three rounds, with rounds counting 3, 2, 1, so the mix * rounds term differs each
            // pass.
            do {
                salt ^= Integer.rotateRight(mix, seed & 0x1f) + seed * salt;
                state ^= mix * rounds ^ (Integer.reverseBytes(state) ^ state);
            } while (--rounds > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 1) + salt ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus one or two hex digits
     * from the running hash. A null element counts as "" with hash 0. Equal trimmed strings can
     * land under different keys, because the suffix depends on position.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1cfd02ef;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = input[i];
            int hash = s == null ? 0 : s.hashCode();
            Integer.rotateLeft(state, 15);
            for (int k = 0; k < 3; k++) {
                // This affine update uses only state and seed, so the three passes are the same
                // for every element. The result is then fed by the string hash below.
                state = (state + 486343407) * 161 + seed * 486343407;
            }
            int rounds = 3;
            state += -264525518 - (state ^ 0x1cfd02ef);
            mix = (mix + (mix + 486343407) ^ ((486343407 + seed) * 381 ^ 0x1cfd00cd)) + (Integer.lowestOneBit(seed) ^ state ^ state - seed);
            do {
                // Precedence gives (mix >>> 15) ^ (mix * hash), so a zero hash (null or some
                // strings) drops the product term.
                mix += mix >>> 15 ^ mix * hash;
                state ^= mix - 486343407;
            } while (--rounds > 0);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(486343407, 2) - mix ^ state) & 0x1f);
            Integer prev = out.get(key);
            // First occurrence stores 1, and each repeat adds one to the stored count.
            int nextCount = prev == null ? 1 : 1 + prev.intValue();
            out.put(key, nextCount);
        }
        return out;
    }

    /**
     * Mixes a and b with seed, then xors the gcd of two derived magnitudes with a further mixed
     * int. The int is sign-extended when widened to long.
     */
    public long mixIntPairLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int salt = 0x1cfd013f ^ Integer.bitCount(mixed);
        int acc = mixed + ((salt + mixed) * 601 - (seed + salt) * 873);
        // & binds tighter than ^, so mask is (salt | acc) ^ (salt & 0x194).
        int mask = (salt | acc) ^ salt & 0x194;
        int rounds = 4;
        do {
            int square = salt * salt;
            int reduced = acc - (square ^ ((salt | seed) ^ salt & 0x34));
            // rounds goes 3, 2, 1 after the first decrement, but the body uses the value before
            // it, so the offsets are 4, 3 and 2.
            acc = reduced + (reduced - rounds ^ Integer.rotateRight(reduced, seed & 0x1f));
        } while (--rounds > 0);
        int folded = acc - (seed + acc + ((acc | mask) ^ acc & 0x1e5));
        int xored = folded ^ mask;
        int shifted = mask + ((folded << (xored & 0x1f)) + mask * mask);
        // Widening to long before Math.abs handles Integer.MIN_VALUE, giving 2^31. Adding 1 to 256
        // from a low byte keeps both magnitudes at least 1, so the loop below never divides by
        // zero.
        long mag1 = Math.abs((long) a) + (folded & 0xff) + 1L;
        long mag2 = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two magnitudes
        while (mag2 != 0L) {
            // Example: magnitudes 12 and 8 give t = 4, then 8 and 4 give t = 0, so mag1 ends as 4.
            long t = mag1 % mag2;
            mag1 = mag2;
            mag2 = t;
        }
        return mag1 ^ (folded ^ Integer.rotateLeft(shifted, 15) + xored);
    }

    /**
     * Pure function of x and seed with no loop over data. It returns a mixed int built from base,
     * folded and a repeatedly scaled acc.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int base = (Integer.bitCount(mixed) ^ 0x1cfd035a) - 486343514 * mixed;
        int salt = 0x1cfd035a ^ ((base | x) ^ base & 0x322);
        int folded = mixed - (salt << (x & 0x1f) ^ ((salt | salt) ^ salt & 0x1aa));
        int shift = folded & 0x1f;
        // base - base is 0, so acc is salt ^ rotateLeft(base, shift).
        int acc = salt ^ Integer.rotateLeft(base, shift) + (base - base);
        for (int k = 0; k < 4; k++) {
            // Each pass multiplies acc by 1 + 2^shift with wraparound. Example: shift 1 triples
            // acc, and four passes multiply it by 81.
            acc += acc << shift;
        }
        return Integer.rotateLeft(acc, 4) - base ^ folded;
    }

    /**
     * Builds up to 32 mixed values from the input, then sorts them in place. The returned array
     * holds mixed values, not the input values, in ascending order (or descending when the flag is
     * set).
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 486343642;
        int salt = bitCount ^ 0x1cfd03da;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            state ^= (mix + mix) * 961 - (Integer.bitCount(state) ^ salt);
            int term = mix ^ state * salt;
            mix = term + ((Integer.bitCount(state) ^ term) - Integer.rotateLeft(term, state & 0x1f));
            for (int k = 0; k < 3; k++) {
                // state ^ state is always 0, so this test always passes and only salt ^= mix * v
                // runs. mix and v are fixed inside the loop, so three xors of the same value equal
                // one.
                if ((state ^ state) <= 26) {
                    salt ^= mix * v;
                } else {
                    state = Integer.rotateRight(salt, state & 0x1f) ^ (salt + state) * 507;
                }
            }
            out[i] = Integer.rotateLeft(mix, 23) ^ state ^ salt;
        }
        // Selection sort: each pass finds the smallest (or largest) remaining value and swaps it
        // into position i. The strict comparison keeps the first of equal candidates. Arrays of
        // length 0 or 1 skip the loop.
        for (int i = 0; i < out.length - 1; i++) {
            int pos = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[pos] : out[j] < out[pos]) {
                    pos = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pos];
            out[pos] = tmp;
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes into the same number of output bytes. key and seed set the
     * starting state, and each output byte also depends on every earlier input byte through mixed
     * and salt.
     */
    public byte[] mixBytesKeyed(byte[] input, int key) {
        int mixed = key ^ seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x1cfd03f6;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = input[i];
            int shifted = mixed >>> (seed & 0x1f);
            int offset = salt + 486343670;
            int acc = mixed - (shifted - offset * 689);
            int rounds = 3;
            do {
                int step = acc ^ 486343670 + seed + ((salt | 0x1cfd03f6) ^ salt & 0x158);
                // An arithmetic right shift by the value's own low bits, xored back in. It is
                // repeated three times, with step recomputed from the new acc.
                acc = step ^ step >> (step & 0x1f);
            } while (--rounds > 0);
            int folded = acc + (486343670 >>> (seed & 0x1f) ^ offset);
            int sum = salt + offset;
            int next;
            // b is a signed byte (-128..127). Its low five bits choose the shift, and the
            // comparison uses its signed value.
            if (sum << (b & 0x1f) <= b) {
                next = (0x1cfd03f6 ^ b) - (sum + b) - (folded & 0x6f ^ (folded | seed));
            } else {
                next = (folded & 0x193 ^ (folded | b)) + (sum >>> 22);
            }
            mixed = next ^ b;
            salt = next - (486343670 - mixed - (mixed ^ mixed));
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(486343670, 9) - salt ^ mixed);
        }
        return out;
    }

    /**
     * Emits max(0, min(n, 64)) longs, so a negative or zero n returns an empty list. n is also
     * xored into the starting state, so different n values start different sequences.
     */
    public List<Long> longSequence(int n) {
        int mixed = seed ^ n;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 486342857;
        int salt = reversed ^ 0x1cfd00c9;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int term = (mixed + mixed) * 15;
            // salt ^ salt is 0, so branch is always 0 and only the term update in the last branch
            // runs.
            int branch = (salt ^ salt) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    salt ^= term * mix ^ salt + term;
                } else {
                    salt = (Integer.reverseBytes(salt) ^ mix) + ((seed | mix) ^ mix & 0x377);
                }
            } else {
                term += (seed + term) * 623 - (mix + term) * 121;
            }
            mixed = term + (((mix | salt) ^ mix & 0xa8) - salt * mix);
            mix += ((mixed | mixed) ^ mixed & 0x1a) - salt * i;
            int rounds = 4;
            do {
                mix += mix + mixed ^ seed + salt;
                // rounds counts 4, 3, 2, 1, so bitCount(rounds) adds 1, 2, 1, 1 in turn.
                salt ^= (Integer.bitCount(rounds) ^ mix) + (Integer.lowestOneBit(mix) ^ salt);
            } while (--rounds > 0);
            salt = (mixed >> (i & 0x1f)) + mix * mixed + ((Integer.reverse(mixed) ^ mixed) - Integer.rotateRight(mixed, salt & 0x1f));
            // The high 32 bits come from the xor expression. The low 32 bits come from mix, masked
            // with 0xffffffffL so its sign extension cannot spill into the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 27) ^ mixed ^ salt) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps the first 64 characters one-for-one to codes 32..95, using rotation by each character's
     * low bits. A given character's output depends on every earlier character.
     */
    public String encodeString(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 486343290;
        int salt = reversed ^ 0x1cfd027a;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int term = mix ^ state - ch;
            state = Integer.rotateRight(state, ch & 0x1f);
            // Precedence gives (term - term) ^ (term >>> s), which is term >>> (state & 0x1f).
            mix = term - term ^ term >>> (state & 0x1f);
            // Branches 2 and 3 share the multiply-add update. Branch 1 sets salt from the bit
            // count of state, and branch 0 multiplies state by the character.
            int branch = (salt ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += seed + state + (salt + state) * 627;
                } else {
                    salt = Integer.bitCount(state) ^ mix;
                }
            } else {
                state ^= ch * state;
            }
            sb.append((char) (((Integer.rotateLeft(mix, 21) - salt ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the first 64 characters backwards and closes a chunk when the low three bits of the
     * mixed value are zero. The list's chunks concatenate to that reversed prefix.
     */
    public List<String> chunkWordsReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 486343357;
        int salt = reversed ^ 0x1cfd02bd;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            // The low two bits choose among four salt or mix updates.
            int branch = (Integer.reverse(mix) ^ salt) & 3;
            if (branch == 0) {
                salt += state >> (ch & 0x1f);
            } else if (branch == 1) {
                salt += Integer.bitCount(seed) ^ salt;
            } else if (branch == 2) {
                salt ^= mix ^ state ^ (Integer.highestOneBit(salt) ^ salt);
            } else if (branch == 3) {
                mix = mix ^ Integer.bitCount(salt) ^ state + state;
            } else {
                salt ^= salt >> (mix & 0x1f);
            }
            int term = salt ^ (state + mix) * 803 + (mix ^ state);
            int countdown = 2;
            while (true) {
                int step = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                // Runs twice, with step 1 and then 0. The (term + step) * 919 term therefore
                // differs between the two passes.
                mix = (mix ^ term - seed - ((mix | mix) ^ mix & 0xb5)) * seed + (term + step) * 919;
                countdown = step;
            }
            salt = term ^ state << (state & 0x1f);
            state += mix + mix ^ (Integer.bitCount(ch) ^ salt);
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 22) - salt ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Single-value finaliser with no loop over data. The branch is taken from counter, and branch
     * 0 leaves both mixed and salt as they were.
     */
    public int mixFinal(int x) {
        int mixed = seed ^ x;
        int salt = Integer.reverse(mixed) ^ 0x1cfd0268;
        int counter = (0x1cfd0268 ^ salt >>> (mixed & 0x1f)) + salt;
        int branch = counter * 573 & 3;
        if (branch == 1) {
            salt += Integer.rotateLeft(mixed, seed & 0x1f);
        } else if (branch == 2) {
            // The salt terms cancel, so this sets salt = mixed.
            salt ^= mixed ^ salt;
        } else if (branch == 3) {
            mixed ^= counter;
        }
        int product = salt * mixed;
        for (int k = 0; k < 3; k++) {
            // salt ^ salt drops out, leaving salt - (product - x) + c. product, x and mixed don't
            // change here, so the three passes add 3 * (x - product + c) in total.
            salt = salt - (salt ^ salt ^ product - x) + ((seed | mixed) ^ mixed & 0x101);
        }
        return (mixed | product) ^ mixed & 0x265 ^ salt ^ (mixed ^ Integer.rotateLeft(product, 25));
    }

    /**
     * Builds mixed values the same way as the other array routines, then sorts them with insertion
     * sort. Insertion sort is stable, so equal values keep their generation order.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 486343683;
        int salt = reversed ^ 0x1cfd0403;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            for (int k = 0; k < 4; k++) {
                // Integer.reverseBytes(k) moves k into the top byte, so the comparison depends
                // mainly on mix's sign and size.
                if ((Integer.reverseBytes(k) ^ mix) <= k) {
                    mix = (state + salt) * 89;
                } else {
                    mix ^= salt * state;
                }
            }
            int term = mix ^ (salt - salt ^ mix * mix);
            for (int k = 0; k < 4; k++) {
                state += state >>> (salt & 0x1f);
            }
            int diff = state - (salt * salt + (term - state));
            mix = term - ((salt + salt) * 863 ^ term * term);
            // diff - diff is 0, so salt keeps its value.
            salt += diff - diff;
            state = diff ^ (Integer.reverse(diff) ^ mix) - (diff - v);
            out[i] = Integer.rotateLeft(mix, 22) + salt ^ state;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts only elements strictly greater (ascending) or strictly smaller (descending)
            // than key. That strictness is what preserves the order of equal values.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order and closes a chunk when bit 2 of the mixed value is
     * zero. Concatenating the chunks gives that prefix back.
     */
    public List<String> chunkWords(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 486343756;
        int salt = reversed ^ 0x1cfd044c;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int term = salt + (((state | salt) ^ state & 0x2d6) + ((seed | salt) ^ salt & 0x20b));
            // The product wraps, so this test can pass for either sign of term. When it does,
            // state is reduced and rotated using the character.
            if (mix * term < term) {
                int reduced = state - ((term | ch) ^ term & 0x1b);
                state = reduced ^ Integer.rotateRight(term, reduced & 0x1f);
            }
            Integer.reverse(state);
            salt = (Integer.bitCount(term) ^ term) - (term & 0x288 ^ (term | ch));
            // Only the lowest set bit of seed is used here, so mix equals state with at most one
            // bit flipped.
            mix = Integer.lowestOneBit(seed) ^ state;
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 6) + salt ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns min(arr.length, 32) mixed ints, or an empty array for null. Each output comes from
     * the running state, mix and salt.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 486343327;
        int salt = reversed ^ 0x1cfd029f;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            // An arithmetic right shift by the old salt's low five bits, so a negative state gives
            // a negative salt.
            salt = state >> (salt & 0x1f);
            state -= (salt | state) ^ salt & 0x39c ^ Integer.rotateRight(mix, mix & 0x1f);
            mix += salt;
            for (int k = 0; k < 2; k++) {
                // The left side is mix with the bits of 0xde cleared, and it is compared with 10.
                if (((mix | mix) ^ mix & 0xde) == 10) {
                    mix += (seed | state) ^ state & 0x324;
                } else {
                    // Precedence gives mix -= (mix + state) ^ (seed + mix).
                    mix -= mix + state ^ seed + mix;
                }
            }
            out[i] = Integer.rotateLeft(mix, 21) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Same counting contract as countTrimmedStrings: trimmed text plus a 0..1f hex suffix, null
     * elements treated as "" with hash 0, and counts kept in first-seen order.
     */
    public Map<String, Integer> countHexSuffixedStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 486343749;
        int salt = reversed ^ 0x1cfd0445;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            for (int k = 0; k < 4; k++) {
                salt += (salt + mix) * 107 - (mix + state);
            }
            int rounds = 2;
            do {
                // seed * mix can wrap, so either branch may run for any seed. The second round
                // sees the mix left by the first.
                if (seed * mix <= rounds) {
                    salt = ((state | h) ^ state & 0x18d) - ((mix | mix) ^ mix & 0x9d);
                } else {
                    mix -= state >>> (salt & 0x1f) ^ ((salt | mix) ^ salt & 0x2c8);
                }
            } while (--rounds > 0);
            int diff = salt - Integer.rotateRight(state, h & 0x1f);
            // diff cancels, so salt becomes -h, the negated string hash. Example: h = 7 gives salt
            // = -7.
            salt = diff - (h + diff);
            state ^= Integer.lowestOneBit(state) ^ salt;
            String baseRaw = s == null ? "" : s.trim();
            String suffix = Integer.toHexString((Integer.rotateLeft(mix, 3) + salt ^ state) & 0x1f);
            String key = baseRaw + suffix;
            Integer prev = counts.get(key);
            int nextCount = prev == null ? 1 : 1 + prev.intValue();
            counts.put(key, nextCount);
        }
        return counts;
    }

    /**
     * Same output contract as the other encoders: one character in 32..95 for each of the first 64
     * input characters.
     */
    public String encodeAlphabet(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 486342906;
        int salt = reversed ^ 0x1cfd00fa;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int term = state ^ mix * mix;
            for (int k = 0; k < 2; k++) {
                // mix and seed are fixed unless the else branch runs. Once the test passes, the
                // second pass passes too and xors salt again.
                if (mix + seed > 30) {
                    salt ^= term + term + (Integer.bitCount(ch) ^ term);
                } else {
                    mix += seed * salt;
                }
            }
            // The character's low five bits set how far mix is shifted before being added to term.
            state = term + (mix << (ch & 0x1f));
            if (state * mix > mix) {
                state -= (seed | state) ^ state & 0x285 ^ (salt ^ ch);
                salt -= state * ch;
            } else {
                mix += (salt + salt) * 269;
            }
            salt = (salt + seed) * 377 - (ch + mix);
            mix -= (seed + mix) * 731;
            sb.append((char) (((Integer.rotateLeft(mix, 6) - salt ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals target, or -1.
     * target seeds the state as well as being the value compared.
     */
    public int findMatchIndex(int[] input, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 486342884;
        int salt = reversed ^ 0x1cfd00e4;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            salt += (mix | mix) ^ mix & 0x1a4;
            int rounds = 2;
            do {
                // The arithmetic shift keeps the sign, so a negative mixed always takes the first
                // branch.
                if (mixed >> (salt & 0x1f) < 29) {
                    mix = mixed - v;
                } else {
                    salt += mixed - seed;
                }
            } while (--rounds > 0);
            mix -= (v | mixed) ^ mixed & 0x14;
            for (int k = 0; k < 3; k++) {
                // seed and salt don't change in this loop, so three xors of the same product equal
                // one.
                mix ^= seed * salt;
            }
            mixed += salt >>> (mixed & 0x1f);
            if ((Integer.rotateLeft(mix, 27) - salt ^ mixed) == target) out = i;
        }
        return out;
    }

    /**
     * Pre-scrambles x with a new HashMixer10 instance on each call, then mixes the result with
     * seed. The returned value depends on mixBits as well as on x and seed.
     */
    public int mixWithScrambler(int x) {
        int scrambled = new HashMixer10().mixBits(x);
        int mixed = seed ^ scrambled;
        int salt = Integer.bitCount(mixed) ^ 0x1cfd00c0;
        int shift = salt & 0x1f;
        int rotated = 0x1cfd00c0 ^ Integer.rotateLeft(salt, shift);
        int acc = mixed + (mixed + rotated ^ (Integer.bitCount(seed) ^ salt));
        for (int k = 0; k < 4; k++) {
            int step = acc + (rotated >> shift);
            // Each pass scales step by 1 + 2^shift with wraparound. shift stays fixed across the
            // four passes.
            acc = step + (step << shift);
        }
        int shifted = salt + (salt << (acc & 0x1f));
        int folded = shifted - ((Integer.highestOneBit(shifted) ^ rotated) - (Integer.lowestOneBit(rotated) ^ shifted));
        // The ternary compares a mix of seed and acc with the scrambled input to pick between two
        // expressions. Its result is then xored with acc and a rotation of rotated.
        return (((seed | acc) ^ acc & 0x3ac) >= scrambled ? (acc + acc + rotated) * 853 : rotated >> (rotated & 0x1f) ^ folded)
                ^ (acc ^ Integer.rotateLeft(rotated, 25));
    }

    /**
     * Another last-match search over up to 32 values. target seeds the state through a full bit
     * reversal, and -1 means no index matched.
     */
    public int findMatchIndexAlt(int[] input, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int mix = 486343320;
        int salt = reversed ^ 0x1cfd0298;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            mix += mixed + (mixed - v - (mixed ^ seed)) ^ mix;
            if (mix * mix == v) {
                // mix - (mix + mix) is -mix, so this negates mix.
                mix -= mix + mix;
                Integer.reverseBytes(v);
            } else {
                salt ^= seed * salt;
            }
            mixed = Integer.bitCount(mix) ^ mix;
            // The low two bits of mix * salt choose among the four updates. Branch 3 is the only
            // one that changes mix instead of salt.
            int branch = mix * salt & 3;
            if (branch == 0) {
                salt ^= mixed >>> (v & 0x1f) ^ ((salt | mix) ^ salt & 0x33e);
            } else if (branch == 1) {
                salt ^= ((v | salt) ^ salt & 0x3c0) ^ (mix + mixed);
            } else if (branch == 2) {
                salt ^= mix >>> (mixed & 0x1f);
            } else {
                mix -= (mixed >>> (seed & 0x1f)) + (mix ^ mixed);
            }
            salt += (mix + mix) * 755 - (mixed + mixed) * 269;
            if ((Integer.rotateLeft(mix, 10) - salt ^ mixed) == target) out = i;
        }
        return out;
    }

    /**
     * Mixes up to 16 rows by 16 columns, reading each row from right to left, and skips null rows.
     * Rows can have different lengths. Null or empty input returns a value computed from the
     * seeded starting state alone.
     */
    public long hashMatrix(int[][] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 486343657;
        int salt = bitCount ^ 0x1cfd03e9;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols is capped at 16, so in a longer row the first 16 entries are read, from
                // index 15 down to 0.
                int v = input[r][cols - 1 - c];
                int product = mix * salt;
                int acc = state + (product + product);
                int rounds = 3;
                do {
                    if (((mix | mix) ^ mix & 0x2f8) <= acc) {
                        acc -= (seed | salt) ^ salt & 0x35e;
                    } else {
                        mix ^= ((mix | rounds) ^ mix & 0x4c) - acc * acc;
                    }
                } while (--rounds > 0);
                int rotated = mix ^ Integer.rotateRight(salt, mix & 0x1f);
                state = acc ^ acc - salt;
                mix = rotated ^ (v + rotated) * 435;
                salt = Integer.rotateLeft(state, seed & 0x1f);
            }
        }
        // Packs the result like longSequence: a mixed int in the high 32 bits and mix, masked to
        // stay unsigned, in the low 32 bits.
        return (long) (Integer.rotateLeft(mix, 11) + salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Two-argument mixer with no loop over data. Swapping a and b changes the result, because a is
     * also used alone in diff, term and the final rotation.
     */
    public int mixIntPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x1cfd02f1;
        int acc = 0x1cfd02f1 ^ salt * 486343409 - Integer.rotateRight(mixed, seed & 0x1f);
        int diff = mixed - a;
        int sum = salt + diff;
        int term = sum - (diff + (Integer.lowestOneBit(a) ^ sum));
        int base = Integer.rotateLeft(acc, mixed & 0x1f) - (term + acc) * 751;
        int rounds = 3;
        do {
            if (acc * term < 15) {
                acc = acc * acc ^ acc - base;
            } else {
                // Only term changes on this path, so if the test fails once it stays failed for
                // the remaining rounds.
                term -= (seed + acc) * 883 ^ ((acc | seed) ^ acc & 0x196);
            }
        } while (--rounds > 0);
        int folded = Integer.rotateLeft(acc, a & 0x1f) ^ base;
        Integer.rotateRight(folded, folded & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Each pass shifts folded by the previous acc's low five bits. The final acc therefore
            // depends on the whole chain of shift amounts.
            acc = folded >>> (acc & 0x1f);
        }
        return folded ^ Integer.rotateLeft(acc, 3) + term;
    }

    /**
     * Like the 12-bucket variant, but with 14 buckets, in forward input order and in first-hit
     * order. Stored values are v ^ salt.
     */
    public Map<Integer, List<Integer>> bucketByHash14(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 486343108;
        int salt = reversed ^ 0x1cfd01c4;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int shift = salt & 0x1f;
            int term = mix + ((salt >>> shift) + (salt ^ v)) + (state + state) * 59;
            int next;
            // Passes when adding v increases salt without wrapping. Example: salt =
            // Integer.MAX_VALUE and v = 1 wraps to a negative sum, so the else branch runs. v <= 0
            // also takes the else branch.
            if (salt + v > salt) {
                salt += term + term;
                next = term + (term << (state & 0x1f));
            } else {
                next = Integer.rotateLeft(term, shift);
            }
            int folded = state ^ (Integer.bitCount(v) ^ salt);
            mix = next + (Integer.rotateRight(folded, salt & 0x1f) + ((seed | salt) ^ salt & 0x274));
            state = folded - (salt ^ folded);
            for (int k = 0; k < 2; k++) {
                if (state * salt > salt) {
                    mix ^= (salt + state) * 475 ^ (Integer.reverseBytes(v) ^ mix);
                } else {
                    salt += salt * salt - (salt - mix);
                }
            }
            // The masked value % 14 gives a bucket from 0 to 13.
            int bucket = ((Integer.rotateLeft(mix, 10) ^ state ^ salt) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Same gcd-then-xor scheme as mixIntPairLong. Here the magnitudes draw their low-byte offsets
     * from acc and mix.
     */
    public long mixLongPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 486343341;
        int salt = reversed ^ 0x1cfd02ad;
        for (int k = 0; k < 4; k++) {
            if (mix * mix != mix) {
                mix -= salt + salt;
            } else {
                mix ^= mixed - mixed - Integer.rotateLeft(mix, mix & 0x1f);
            }
        }
        int acc = mixed + Integer.rotateLeft(mixed, seed & 0x1f);
        int xored = acc ^ mix;
        int folded = xored ^ Integer.reverse(xored);
        int term = folded - ((mix | seed) ^ mix & 0x287);
        int branch = acc - seed & 3;
        if (branch == 0) {
            term += acc * a;
        } else if (branch == 1) {
            term += acc ^ a;
        } else {
            // mix ^ mix is 0, so in this branch neither mix nor term changes.
            mix ^= mix ^ mix;
        }
        // Both magnitudes are at least 1, which keeps the gcd loop free of division by zero.
        // Negative inputs are made positive in long arithmetic first.
        long mag1 = Math.abs((long) a) + (acc & 0xff) + 1L;
        long mag2 = Math.abs((long) b) + (mix & 0xff) + 1L;
        while (mag2 != 0L) {
            long t = mag1 % mag2;
            mag1 = mag2;
            mag2 = t;
        }
        return mag1 ^ (acc ^ Integer.rotateLeft(mix, 16) - term);
    }

    /**
     * Byte transform with the same length rule as mixBytesKeyed. The bit-reversed key ^ seed
     * starts the state, and mixed and salt carry across bytes.
     */
    public byte[] mixBytesWithKey(byte[] input, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = 486343758;
        int salt = reversed ^ 0x1cfd044e;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = input[i];
            int shift = b & 0x1f;
            Integer.rotateRight(mixed, shift);
            int xored = mix ^ mixed;
            for (int k = 0; k < 2; k++) {
                // Each pass sets salt = salt ^ (seed + salt), so the second pass starts from the
                // first pass's result.
                salt ^= seed + salt;
            }
            int folded = mix ^ xored;
            mix = folded + (mixed - folded - Integer.rotateLeft(mixed, shift));
            int term = mixed + (mixed + b) * 407;
            // The two term operands cancel, so mixed becomes salt - b.
            mixed = term ^ term ^ salt - b;
            int branch = mix * salt & 3;
            if (branch == 0) {
                salt += ((salt | salt) ^ salt & 0x15b) + (mixed >> (seed & 0x1f));
            } else if (branch == 1) {
                mix -= Integer.rotateRight(mix, mixed & 0x1f);
            } else if (branch == 2) {
                // Multiplying by the signed byte means a zero byte sets salt to 0.
                salt *= b;
            } else {
                mixed = ((mix | salt) ^ mix & 0x36c) + (mixed + mix);
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 29) - salt ^ mixed);
        }
        return out;
    }

    /**
     * Another pair-to-long mixer. It computes the gcd of |a| and |b| plus low-byte offsets and
     * xors it with a mixed int.
     */
    public long hashPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x1cfd01fc;
        int acc = 486343164 - (Integer.bitCount(seed) ^ salt);
        for (int k = 0; k < 4; k++) {
            // acc changes each pass only on the first branch, so the test is rechecked four times.
            if (Integer.rotateRight(acc, seed & 0x1f) != 18) {
                acc ^= (Integer.highestOneBit(mixed) ^ salt) - ((acc | a) ^ acc & 0x104);
            } else {
                salt -= salt >>> (salt & 0x1f) ^ (Integer.reverseBytes(salt) ^ mixed);
            }
        }
        int term = salt ^ (mixed >> (a & 0x1f) ^ (Integer.reverseBytes(seed) ^ mixed));
        int branch = (Integer.highestOneBit(mixed) ^ term) & 3;
        if (branch == 0) {
            term -= Integer.reverseBytes(acc) ^ term;
        } else if (branch == 1) {
            acc ^= Integer.rotateLeft(mixed, mixed & 0x1f);
        } else {
            // term - term is 0, so this is term ^= rotateRight(term, seed & 0x1f).
            term ^= Integer.rotateRight(term, seed & 0x1f) ^ term - term;
        }
        int folded = term ^ (Integer.bitCount(mixed) ^ mixed) + (mixed + a) * 187;
        int combined = mixed + (((folded | folded) ^ folded & 0x279) - (folded - acc));
        long mag1 = Math.abs((long) a) + (combined & 0xff) + 1L;
        long mag2 = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (mag2 != 0L) {
            long t = mag1 % mag2;
            mag1 = mag2;
            mag2 = t;
        }
        return mag1 ^ (combined ^ Integer.rotateLeft(acc, 21) + folded);
    }

    /**
     * Encodes the first 64 characters one-for-one into codes 32..95. Each step runs salt, state
     * and mix updates driven by the character.
     */
    public String encodeSymbols(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 486343470;
        int salt = reversed ^ 0x1cfd032e;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int term = mix - (Integer.lowestOneBit(mix) ^ salt);
            salt -= state * ch ^ ((seed | state) ^ state & 0x12b);
            state -= salt * salt - (Integer.highestOneBit(term) ^ state);
            int acc = term + ((state ^ salt) + (state - state));
            // salt stays fixed here, so state drops by the same amount four times. acc keeps only
            // the value from the last pass.
            for (int k = 0; k < 4; k++) {
                state -= (salt | salt) ^ salt & 0x1bb;
                acc = salt - seed ^ (state ^ salt);
            }
            mix = acc ^ (ch + salt) * 39;
            sb.append((char) (((Integer.rotateLeft(mix, 26) - salt ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 64 characters, read from last to first, into 12 bins. Each character adds
     * weight 1 to 4, so the bins sum to between n and 4n.
     */
    public int[] histogramChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 486343041;
        int salt = bitCount ^ 0x1cfd0181;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int term = salt + ((mix + ch) * 903 + (seed + salt) * 775);
            int acc = mix ^ (state + mix) * 879 + state * state;
            mix = acc - ((Integer.highestOneBit(acc) ^ state) + (Integer.bitCount(term) ^ acc));
            // The multiplication wraps, so either branch can run whatever the sign of state. The
            // first branch makes salt depend on term, and the second rotates state.
            if ((state + mix) * 559 < state) {
                mix ^= (seed + mix) * 523 + (ch ^ state);
                salt = term * mix;
            } else {
                salt = Integer.rotateRight(state, mix & 0x1f);
            }
            // The sign bit is masked off before % 12, keeping the index in 0..11.
            out[((Integer.rotateLeft(mix, 1) - salt ^ state) & 0x7fffffff) % 12] += (salt & 3) + 1;
        }
        return out;
    }

    /**
     * Pair-to-long mixer using the same gcd step as the others. Its magnitude offsets come from
     * folded and from salt arithmetically shifted by seed.
     */
    public long foldPairLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x1cfd0376;
        int acc = mixed + ((Integer.reverse(486343542) ^ salt) - salt * mixed);
        int term = (seed ^ acc) + (Integer.reverse(486343542) ^ salt);
        int folded = acc + ((term + term) * 601 - ((salt | term) ^ salt & 0x310));
        Integer.highestOneBit(seed);
        Integer.rotateLeft(folded, seed & 0x1f);
        for (int k = 0; k < 3; k++) {
            // term, seed and salt stay fixed, so each pass xors the same term and adds the same
            // constant.
            folded = (folded ^ term) + (seed + salt) * 937;
        }
        int shifted = salt >> (seed & 0x1f);
        int offset = salt + (salt - a);
        long mag1 = Math.abs((long) a) + (folded & 0xff) + 1L;
        long mag2 = Math.abs((long) b) + (shifted & 0xff) + 1L;
        while (mag2 != 0L) {
            long t = mag1 % mag2;
            mag1 = mag2;
            mag2 = t;
        }
        // + binds tighter than ^, so the gcd is xored with folded ^ (rotateLeft(shifted, 1) +
        // offset), sign-extended to long.
        return mag1 ^ (folded ^ Integer.rotateLeft(shifted, 1) + offset);
    }
}
