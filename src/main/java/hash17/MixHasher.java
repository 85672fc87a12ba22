/*
 * Provides a family of deterministic, seed-keyed scrambling routines over strings, int and long
 * arrays, small int matrices, doubles, string maps and token lists. They return int or long
 * hashes, printable character strings, weighted bucket tallies, keyed counts, split pieces or
 * rescaled copies. Each public method starts fresh local registers (mostly named state, mix and
 * carry) from the instance seed and fixed constants. It then walks a capped prefix of its input,
 * updating those registers with wrapping 32-bit arithmetic, shifts and rotations, and builds its
 * output from them. The methods share only the seed field, which they read but never write, so
 * each result depends only on the arguments and on the seed current at call time, and calls may
 * come in any order.
 */
package hash17;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {
    /**
     * Assigned once in the constructor and identical for every instance.
     */
    public final long salt;

    /**
     * Key read by every hashing method at call time; it is public and mutable, so assigning a new
     * value changes the output of all later calls for the same input.
     */
    public int seed = 493086;

    public MixHasher() {
        salt = 800580916L;
    }

    /**
     * Emits one printable character per input character for at most the first 64 characters,
     * visiting them from index min(length, 64) - 1 down to 0, so "abc" is read as c, b, a and
     * gives three characters. Null or empty text gives an empty string. The registers carry over
     * between steps, so the character written at output position i depends on every character
     * already visited, not only on the one at idx.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 800581712;
        int carry = reversed ^ 0x2fb7e850;
        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxN; i++) {
            int idx = maxN - 1 - i;
            char c = text.charAt(idx);

            for (int r = 2; r > 0; r--) {
                int sum = state + (mix + carry);
                // Since & binds tighter than ^ and mix | mix is mix, the right side is mix with
                // the bits of 0x2d3 cleared, and ^ binds looser than +, so this reads sum - ((sum
                // + r) ^ that masked mix).
                state = sum - (sum + r ^ ((mix | mix) ^ mix & 0x2d3));
            }
            // This is the only point where the current character enters the registers, and it does
            // so through carry, which then feeds mix and state below.
            carry = (state | c) ^ state & 3;
            // With the default positive seed this test holds unless state - seed wraps below
            // Integer.MIN_VALUE, so the multiply branch is the usual path and the rotate branch is
            // taken only near that boundary.
            if (state - seed < state) {
                mix = (mix ^ state << (c & 0x1f)) * state;
            } else {
                state = Integer.rotateRight(state, mix & 0x1f) + Integer.rotateRight(mix, carry & 0x1f);
            }
            int scaled = (state + carry) * 449;
            int sum = mix + (scaled + state * seed);
            int folded = sum ^ (carry - carry ^ carry - sum);
            // The amount subtracted is (folded + folded) * 629, which is always even, so this step
            // never changes the lowest bit of state.
            state -= (folded + folded) * 629;
            mix = folded - ((folded | seed) ^ folded & 0x1cd);

            // Masking to six bits gives 0..63 and adding 32 maps it into 32..95, which runs from
            // space to underscore; for example a masked value of 33 becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(mix, 2) + carry ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array of min(length, 32) elements, each input multiplied by a factor taken
     * from the running registers; a null array gives an empty result and elements past index 31
     * are dropped. The input array is not modified.
     */
    public double[] scrambleDoubles(double[] xs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 800581301;
        int carry = swapped ^ 0x2fb7e6b5;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern, so two doubles
            // that differ only in their high word (sign, exponent and top mantissa bits) feed the
            // same bits value.
            int bits = (int) Double.doubleToLongBits(xs[i]);

            for (int r = 1; r > 0; r--) {
                if (mix << (seed & 0x1f) == state) {
                    carry += state - state + (Integer.reverseBytes(carry) ^ carry);
                } else {
                    mix -= (state | state) ^ state & 0x1e6;
                }
            }

            int folded = mix ^ (Integer.reverseBytes(carry) ^ mix);
            // sel is 0..3: 0 adds a rotation of folded to itself, 1 rebuilds state from carry and
            // the current bits, and both 2 and 3 take the bitCount branch.
            int sel = ((carry | seed) ^ carry & 0x7f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    folded = Integer.bitCount(folded) ^ carry ^ folded * carry;
                } else {
                    state = (carry + bits) * 661;
                }
            } else {
                folded += Integer.rotateLeft(folded, seed & 0x1f);
            }
            mix = folded - (carry - carry - Integer.rotateLeft(state, bits & 0x1f));
            state += bits * mix - ((state | mix) ^ state & 0x1f9);

            // The numerator factor is 1..128 and the divisor is at least 1, so xs[i] = 2.0 with a
            // masked value of 3 and carry = -9 gives 2.0 * 4.0 / 10.0 = 0.8. The sign of xs[i] is
            // kept, zero stays zero and NaN stays NaN. Casting carry to double before Math.abs
            // avoids the int case where the absolute value of Integer.MIN_VALUE is still negative.
            out[i] = xs[i] * (((Integer.rotateLeft(mix, 28) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Like the other text encoders it writes one printable character per character of the first
     * 64, but it reads them front to back and folds each char into carry, so output position i
     * depends on text characters 0..i. Null or empty text gives an empty string.
     */
    public String hashText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 800581108;
        int carry = bitCount ^ 0x2fb7e5f4;
        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxN; i++) {
            // Each character is XORed with the running carry before use, so the same character at
            // two positions contributes different codes.
            int code = text.charAt(i) ^ carry;
            int t = state - (state ^ seed ^ code);
            carry += code;
            mix += (t | seed) ^ t & 0xe7;
            int shift = mix & 0x1f;
            // Operator precedence makes this t ^ ((carry + mix) - rotateRight(t, shift)), since +
            // and - bind tighter than ^.
            state = t ^ carry + mix - Integer.rotateRight(t, shift);
            Integer.rotateRight(mix, shift);

            // carry and seed do not change inside this loop, so the four rounds add the same
            // rotated carry four times, the same as adding four times that value.
            for (int r = 0; r < 4; r++) {
                mix += Integer.rotateRight(carry, seed & 0x1f);
            }

            sb.append((char) (((Integer.rotateLeft(mix, 29) - carry ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints into one. a ^ b enters symmetrically, but a also picks the first rotation
     * amount and feeds v, so (a, b) and (b, a) need not give the same result. Every input is
     * accepted and all arithmetic wraps.
     */
    public int mixPair(int a, int b) {
        int[] parts = new int[3];
        // Mixing in seed here means the same pair hashes differently once seed is changed.
        int t = Integer.reverseBytes(b ^ a ^ seed) ^ 0x2fb7e70f;
        int rot = Integer.rotateRight(t, a & 0x1f);
        parts[0] = Integer.rotateRight(t, 15);
        parts[1] = rot + rot;
        parts[2] = seed * t;

        for (int k = 0; k < 3; k++) {
            // Each round replaces rot instead of adding to it, but the shift amount is taken from
            // the previous rot, so the rounds still chain in order over parts[0], parts[1],
            // parts[2].
            rot = (800581391 >>> (rot & 0x1f)) + (parts[k] + t);
        }

        int u = t ^ (rot + 800581391 ^ ((rot | seed) ^ rot & 0x14e));
        int v = 800581391 - ((a | rot) ^ rot & 0x39);
        int w = v - ((u << (u & 0x1f)) + (v << (seed & 0x1f)));

        // Three rounds with r = 3, 2, 1; w stays fixed, so the branch can only change between
        // rounds through u.
        for (int r = 3; r > 0; r--) {
            if ((w ^ u) >= 25) {
                u -= w * rot - rot * u;
            } else {
                rot = (rot + r) * 885;
            }
        }

        // The rotation, w, rot and u all reach the result through XOR, which the final line
        // applies with no further mixing.
        return Integer.rotateLeft(w, 12) ^ rot ^ u;
    }

    /**
     * Files at most the first 32 values, visited from the last of them to the first, into buckets
     * keyed 0..6 and stores v ^ carry rather than v itself. Only buckets that receive a value
     * appear, in the order each was first used, so a null or empty array gives an empty map and
     * the list sizes add up to min(length, 32).
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 800581094;
        int carry = bitCount ^ 0x2fb7e5e6;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int v = xs[idx];

            state += mix & 0x19c ^ (mix | state);
            // The value v reaches state, mix and carry through the mix update that follows.
            Integer.rotateLeft(state, v & 0x1f);
            mix = state - v ^ state * state;
            carry = (carry ^ (Integer.reverseBytes(seed) ^ state) + ((mix | carry) ^ mix & 0x42)) - Integer.rotateLeft(mix, state & 0x1f);

            // Masking with 0x7fffffff clears the sign bit so % 7 lands in 0..6; without it a
            // negative operand would give a negative key such as -3.
            int bucket = ((Integer.rotateLeft(mix, 31) ^ state ^ carry) & 0x7fffffff) % 7;
            // Lists are created lazily, so a bucket key exists exactly when at least one value was
            // placed in it.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored value is XORed with the carry of this step, so equal inputs at different
            // positions are usually stored as different numbers.
            group.add(v ^ carry);
        }
        return groups;
    }

    /**
     * Counts tokens under keys made of the trimmed token followed by a lowercase hex suffix 0..1f
     * taken from the running registers. The same token may therefore be counted under different
     * keys at different positions, while the counts always add up to min(length, 32). The hash of
     * the untrimmed token feeds the registers, so leading or trailing spaces can alter the
     * suffixes even though they are removed from the key text.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 800581602;
        int carry = bitCount ^ 0x2fb7e7e2;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token contributes hash 0 here and is counted under the empty string plus a
            // suffix.
            int code = (t == null) ? 0 : t.hashCode();

            carry -= mix * state - ((seed | mix) ^ mix & 0x193);
            for (int r = 0; r < 3; r++) {
                if ((Integer.bitCount(r) ^ state) <= 3) {
                    mix = ((mix | mix) ^ mix & 0x13e) + (mix - mix);
                } else {
                    mix ^= (state >> (seed & 0x1f)) - (mix << (carry & 0x1f));
                }
            }
            state -= mix ^ code;
            int shifted = mix ^ state >> (code & 0x1f);
            mix = shifted + (carry + shifted + (seed + carry) * 415);

            String token = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix has one or two digits, for example 5 gives "5" and 26 gives "1a"; because
            // its length varies, token "a" with suffix "1f" and token "a1" with suffix "f" both
            // produce the key "a1f".
            String key = token + Integer.toHexString((Integer.rotateLeft(mix, 29) ^ state ^ carry) & 0x1f);
            Integer prev = counts.get(key);
            // A missing key starts at 1 and a present one is incremented; LinkedHashMap keeps keys
            // in the order they first appeared.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns ten weighted tallies in which each of the first min(length, 64) steps adds 1..4 to
     * one slot, so the total lies between n and 4n. The character values do not enter the
     * registers, so for a fixed seed the result depends only on min(length, 64), and null text
     * gives ten zeros.
     */
    public int[] bucketCounts(String text) {
        int swapped = Integer.reverseBytes(seed);
        int mix = 800580926;
        int carry = swapped ^ 0x2fb7e53e;
        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);
        int buckets = 10;

        int[] counts = new int[buckets];
        for (int i = 0; i < maxN; i++) {
            int idx = maxN - 1 - i;
            text.charAt(idx);

            // This is the same for every step except through mix and carry, which are the only
            // registers updated in this method.
            int t = carry - mix + (Integer.rotateLeft(mix, seed & 0x1f) - (Integer.highestOneBit(carry) ^ carry));

            for (int r = 4; r > 0; r--) {
                // The addition wraps, so a carry close to Integer.MAX_VALUE can turn seed + carry
                // negative and switch this step to the multiply branch.
                if (seed + carry > 20) {
                    mix ^= Integer.reverseBytes(carry) ^ t;
                } else {
                    carry *= mix;
                }
            }

            // Masking the sign bit keeps the index in 0..9, and the weight (carry & 3) + 1 adds
            // 1..4, for example carry ending in binary 10 adds 3.
            int bucket = (((carry | mix) ^ carry & 0x19 ^ Integer.rotateLeft(mix, 1) + carry) & 0x7fffffff) % buckets;
            counts[bucket] += (carry & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds at most the top-left 16 by 16 region of a possibly ragged matrix into one long,
     * reading rows top to bottom and each row right to left. Null rows are skipped and longer rows
     * are cut at 16. A null or empty matrix returns a value built from the initial registers
     * alone. The high 32 bits mix all three registers and the low 32 bits are the final mix.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 800581565;
        int carry = swapped ^ 0x2fb7e7bd;

        int r2 = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r2; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int c2 = Math.min(row.length, 16);
            for (int j = 0; j < c2; j++) {
                int idx = c2 - 1 - j;
                // rows[i] is the row already checked for null, so this read cannot fail once row
                // passed that check.
                int v = rows[i][idx];

                carry = carry + seed - state * v;
                // The two low bits of carry, with v mixed in and some of carry's bits cleared,
                // choose one of three updates: 0 moves state, 1 folds carry into mix, 2 and 3
                // rebuild carry from mix.
                int sel = ((carry | v) ^ carry & 0x15e) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        carry = carry - mix ^ mix << (state & 0x1f);
                    } else {
                        mix ^= carry;
                    }
                } else {
                    state += Integer.highestOneBit(v) ^ state;
                }
                int t = mix - (Integer.rotateLeft(carry, mix & 0x1f) - (carry + carry) * 383);

                for (int r = 2; r > 0; r--) {
                    // Integer.highestOneBit(r) is 2 for r = 2 and 1 for r = 1, so the two rounds
                    // compare slightly different carry values against state.
                    if ((Integer.highestOneBit(r) ^ carry) > state) {
                        carry -= seed + t + (carry >> (carry & 0x1f));
                    } else {
                        carry = Integer.rotateRight(t, state & 0x1f);
                    }
                }

                int u = t + (t + t ^ (Integer.reverseBytes(state) ^ t));
                mix = u + (((carry | state) ^ carry & 0x1a2) + Integer.rotateRight(u, carry & 0x1f));
            }
        }

        // Shift binds tighter than & and & tighter than ^, so this is (X << 32) ^ (mix &
        // 0xffffffffL): the sign-extended int X fills the high word and masking keeps mix from
        // sign-extending into it.
        return (long) (Integer.rotateLeft(mix, 16) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps one int to another without loops over input; x enters only as x ^ seed, so for a fixed
     * seed each x always gives the same result and changing seed permutes which x maps where.
     */
    public int mixInt(int x) {
        int[] parts = new int[4];
        int t = x ^ seed;
        int swapped = Integer.reverseBytes(t);
        int mix = 800581811;
        int carry = swapped ^ 0x2fb7e8b3;
        // Java uses only the low five bits of a shift count, and the explicit & 0x1f states the
        // same 0..31 range.
        parts[0] = 800581811 << (seed & 0x1f);
        parts[1] = seed + t;
        parts[2] = (carry + carry) * 367;
        parts[3] = (t + 800581811) * 443;

        for (int r = 0; r < 4; r++) {
            // The rounds subtract parts[0] through parts[3] in order while also adding carry and a
            // term that stays the same in every round.
            t += carry - parts[r] + (seed + 800581811) * 489;
        }

        int u = carry ^ t >>> (t & 0x1f);
        // One path rebuilds mix from t and leaves t alone, the other keeps the starting mix and
        // replaces t with a value from the lowest set bit of u.
        if (((t | u) ^ t & 0x22b) <= u) {
            mix = 0x2fb7e8b3 ^ (Integer.reverse(t) ^ t) - Integer.rotateLeft(t, 19)
                    ^ Integer.rotateLeft(t, seed & 0x1f);
        } else {
            t = Integer.lowestOneBit(u) ^ 0x2fb7e8b3;
        }
        int v = u + (mix * seed + Integer.rotateRight(t, seed & 0x1f));
        int w = (t ^ mix) + (v & 0x1f4 ^ (v | v));

        // + and * bind tighter than ^, so this is (t + (w * t + (mix + t) * 777)) ^
        // (rotateLeft(mix, 30) + w).
        return t + (w * t + (mix + t) * 777) ^ Integer.rotateLeft(mix, 30) + w;
    }

    /**
     * Counts tokens like the other token counters, under the trimmed token plus a hex suffix
     * 0..1f, with null tokens counted as the empty string. The token hash enters state on the same
     * step, so it shapes both its own suffix and the registers used for later tokens.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 800581514;
        int carry = reversed ^ 0x2fb7e78a;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int code = (t == null) ? 0 : t.hashCode();

            int u = state ^ (state << (mix & 0x1f)) - mix * carry;
            // The test compares a rotated u with 23 as signed ints, so any rotation that sets the
            // top bit fails it and takes the branch that rebuilds u from carry.
            if (Integer.rotateLeft(u, u & 0x1f) >= 23) {
                carry ^= seed + u;
            } else {
                u = (carry + carry) * 733;
            }
            carry = Integer.rotateLeft(mix, u & 0x1f) + (carry + u) * 171;

            for (int r = 4; r > 0; r--) {
                // u - u is 0, so this tests whether u is negative; u does not change inside the
                // loop, so all four rounds take the same branch.
                if (u - u > u) {
                    mix += (mix + mix) * 877 - (mix + u);
                } else {
                    carry ^= (carry | mix) ^ carry & 0xa2;
                }
            }

            // The token hash is added only here, after carry and mix are updated for this step.
            int w = u + (code + u - Integer.rotateRight(u, seed & 0x1f));
            state = w + w * carry;

            String token = tokens[i] == null ? "" : tokens[i].trim();
            String key = token + Integer.toHexString((Integer.rotateLeft(mix, 16) - carry ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the iteration order of the given map. Each
     * new key is prefix, then String.valueOf of the old key, then a hex suffix from the registers.
     * Values pass through String.valueOf, so a null key or value becomes "null". A null map gives
     * an empty map and a null prefix is treated as empty. The keys and values do not enter the
     * registers, so the suffix of each entry depends only on seed and its position in the
     * iteration.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 800581106;
        int carry = bitCount ^ 0x2fb7e5f2;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> it : map.entrySet()) {
            String k = String.valueOf(it.getKey());

            int t = (mix & 0x261 ^ (mix | mix)) + ((carry | state) ^ carry & 0x270 ^ (seed + state) * 761);
            // Each round feeds the new t into state with a rotation by the round number, 0 through
            // 3, so the round order matters.
            for (int r = 0; r < 4; r++) {
                t += (state << (carry & 0x1f)) - ((carry | t) ^ carry & 0x1d7);
                state ^= Integer.rotateLeft(t, r & 0x1f);
            }
            carry += (carry >> (carry & 0x1f)) + carry * state;
            int u = t ^ t + t;
            int w = u - (u << 1 ^ u >>> 1);
            mix = w + Integer.rotateRight(w, carry & 0x1f);

            // Integer.toHexString treats the int as unsigned, so the suffix has one to eight
            // digits and -1 gives "ffffffff". If two entries build the same key, put keeps the
            // position of the first and the value of the last.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 14) - carry ^ state), String.valueOf(it.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable character per character of the first 64, visited last to first, so
     * output length is min(length, 64) and null gives an empty string. A character enters only
     * through c & 0x1f, as a shift amount, so characters equal modulo 32 behave alike: 'A' (65)
     * and 'a' (97) both give shift 1, and swapping one for the other leaves the output unchanged.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 800581435;
        int carry = bitCount ^ 0x2fb7e73b;
        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxN; i++) {
            int idx = maxN - 1 - i;
            char c = text.charAt(idx);

            // Three rounds that move carry and mix using only the registers, so every step's
            // character-free mixing happens before the character is applied.
            for (int r = 3; r > 0; r--) {
                carry -= (Integer.bitCount(mix) ^ state) + (Integer.lowestOneBit(state) ^ mix);
                int rot = mix & 0x1f;
                mix += (state >>> rot) - Integer.rotateLeft(mix, rot);
            }

            int shift = c & 0x1f;
            // Both shifts drop high bits, so a shift of 31 leaves only the lowest bit of mix in
            // that term.
            mix = (mix << (seed & 0x1f)) - (mix << shift);

            // sel is the two low bits of carry XORed with the bit count of seed, which is fixed
            // for a given seed.
            int sel = (Integer.bitCount(seed) ^ carry) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        mix = seed + state ^ mix;
                    } else if (sel == 3) {
                        state ^= Integer.highestOneBit(state) ^ state;
                    } else {
                        state -= mix * state - (seed ^ carry);
                    }
                } else {
                    state -= state + carry;
                }
            } else {
                mix += carry * mix;
            }

            // t combines carry with a rotation of mix by the character-derived shift, so the
            // character's effect reaches state and carry through here.
            int t = carry - (Integer.rotateRight(mix, shift) ^ (mix + mix) * 991) - ((mix | mix) ^ mix & 0x166);
            state ^= mix * mix + t * mix;
            carry = t - (t + mix);

            sb.append((char) (((Integer.rotateLeft(mix, 20) + carry ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into pieces, visiting them from the 64th (or last) back to the
     * first and appending each to the current piece, so each piece and the list as a whole are in
     * reverse text order. A piece closes right after a character when the tested register bits are
     * zero, and any unfinished tail is added at the end. Joining the pieces gives the first
     * min(length, 64) characters reversed, and null or empty text gives an empty list.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 800580941;
        int carry = bitCount ^ 0x2fb7e54d;
        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxN; i++) {
            int idx = maxN - 1 - i;
            char c = text.charAt(idx);

            int t = carry - (carry + seed) * 743;
            // mix * t masked to two bits picks one of the update paths; the product wraps, which
            // does not affect its low two bits.
            int sel = mix * t & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix ^= (mix + state) * 671 - (Integer.highestOneBit(state) ^ mix);
                } else if (sel != 2) {
                    int u;
                    if (sel != 3) {
                        mix = (mix + t) * 439;
                        u = (t | seed) ^ t & 0x391;
                    } else {
                        u = mix >> (state & 0x1f) ^ state << (t & 0x1f);
                    }
                    mix ^= u;
                } else {
                    t ^= mix ^ mix;
                }
            } else {
                t ^= Integer.rotateLeft(state, mix & 0x1f);
            }
            // carry for the next step comes from t of this step and the current mix.
            carry = t - (seed ^ mix);
            state = (mix ^ mix) + (carry - carry);

            for (int r = 1; r > 0; r--) {
                // A single round, so mix is rebuilt once per character from state and carry.
                mix = ((Integer.reverse(state) ^ carry) + carry) * 691;
            }

            cur.append(c);
            // & 6 keeps bits 1 and 2, so the piece closes only when both are zero.
            if (((Integer.rotateLeft(mix, 29) ^ state ^ carry) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Without this the last characters after the final cut would be lost; the length check
        // avoids adding an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies each entry in iteration order into a new LinkedHashMap under extra + key + a hex
     * suffix, with values passed through String.valueOf. Unlike prefixMapKeys the key hash enters
     * the registers, so each suffix depends on the key and on every key before it. A null map
     * gives an empty map and a null extra is treated as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String extra) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 800581708;
        int carry = swapped ^ 0x2fb7e84c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (extra == null) extra = "";

        for (Map.Entry<String, String> it : map.entrySet()) {
            String k = String.valueOf(it.getKey());
            // A null key has already become "null", so its hash is that of the four-letter string.
            int code = k.hashCode();

            int t = mix ^ ((state | carry) ^ state & 0x3c6);
            state += Integer.rotateLeft(t, t & 0x1f) + (state - seed);
            mix = carry + code ^ carry * carry;
            // Each round sets state from mix and the key hash, then subtracts it and mix from mix,
            // so three rounds chain those two values.
            for (int r = 0; r < 3; r++) {
                state = mix * code;
                mix -= state + mix;
            }
            carry = carry - Integer.rotateRight(state, mix & 0x1f) + mix - (Integer.reverse(seed) ^ state);

            // Suffixes are unsigned hex of one to eight digits; two entries that build the same
            // key leave one entry holding the later value.
            out.put(extra + k + Integer.toHexString(Integer.rotateLeft(mix, 10) - carry ^ state), String.valueOf(it.getValue()));
        }
        return out;
    }

    /**
     * Counts tokens under trimmed token plus hex suffix 0..1f, with null tokens as the empty
     * string and hash 0. It keeps two registers instead of three, and the token hash enters
     * through both the branch updates and v, so it shapes its own suffix.
     */
    public Map<String, Integer> countTokensPlain(String[] tokens) {
        int state = seed;
        int mix = 0x2fb7e745 ^ Integer.reverse(state);
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int code = (t == null) ? 0 : t.hashCode();

            // & binds before ^, so this is (mix | state) ^ (mix & 0x13e).
            int u = (mix | state) ^ mix & 0x13e;
            int w = state - ((mix ^ seed) - ((mix | u) ^ mix & 0x22));
            int sel = ((w | w) ^ w & 0x7a) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += mix + code ^ mix - u;
                } else {
                    w -= w * code + (mix - code);
                }
            } else {
                u += w << (u & 0x1f);
            }
            mix ^= (w + u) * 975;
            state = w + (u + mix) * 257;
            // v is used only for this token's key suffix and is not carried to the next token.
            int v = code * mix + u * seed;

            String token = tokens[i] == null ? "" : tokens[i].trim();
            String key = token + Integer.toHexString((Integer.rotateLeft(v, 22) - mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Combines two ints into one; a ^ b ^ seed enters symmetrically, but a also enters on its own
     * in prod and tail, so (a, b) and (b, a) need not hash alike.
     */
    public int pairHash(int a, int b) {
        int mixed = b ^ a ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x2fb7e60d;
        int bias = ((mixed | mixed) ^ mixed & 0x384) > 0 ? -1425456458 : 800581133 - (mixed + 800581133 ^ rev + mixed);

        int sel = Integer.rotateLeft(mixed, rev & 0x1f) & 3;
        if (sel != 0 && sel != 1) {
            if (sel != 2) {
                Integer.bitCount(mixed);
            } else {
                Integer.rotateLeft(bias, mixed & 0x1f);
            }
        }

        // ^ binds looser than *, so this is (mixed * a) ^ (rev * rev).
        int prod = mixed * a ^ rev * rev;
        int lin = (seed + rev) * 57 + ((rev | rev) ^ rev & 0x149);
        int diff = prod - (rev - rev);
        int tail = rev + (lin + a) * 627;

        // + and - bind before ^, so the result is (rotateLeft(...) - tail) ^ diff.
        return Integer.rotateLeft(lin + (((a | diff) ^ diff & 0x30d) + (diff - tail)), 8) - tail ^ diff;
    }

    /**
     * Hashes v by first passing it through a fresh app.hash114.IntScrambler, then mixing that
     * result with seed in two short loops; the helper result also enters the final expression
     * directly.
     */
    public int hashWithHelper(int v) {
        int helper = new app.hash114.IntScrambler().scramble(v);
        int t = seed ^ helper;
        int bitCount = Integer.bitCount(t);
        int mix = 800581860;
        int carry = bitCount ^ 0x2fb7e8e4;

        for (int r = 0; r < 2; r++) {
            // reverseBytes(mix) ^ t is compared as signed, so any value with the top bit set is
            // below 14 and takes the multiply branch.
            if ((Integer.reverseBytes(mix) ^ t) < 14) {
                mix ^= seed * mix;
            } else {
                t ^= ((mix | seed) ^ mix & 0x22d) - (seed ^ carry);
            }
        }

        for (int r = 3; r >= 0; r--) {
            int doubled = carry + carry;
            // The product wraps, so even a positive carry can make doubled * 419 negative and fail
            // this test for every r from 3 down to 0.
            if (doubled * 419 > r) {
                mix += (t | carry) ^ t & 0x2d6;
            } else {
                mix = mix - r ^ doubled;
            }
        }

        // u and w fold the loop results of t and mix with seed before the final combine.
        int u = (t + mix) * 843;
        int w = u ^ (Integer.bitCount(u) ^ u ^ seed + mix);

        return ((helper | w) ^ w & 0x8d) - (w ^ carry) ^ Integer.rotateLeft(mix, 12) - carry;
    }

    /**
     * Returns ten weighted tallies for the first 64 characters, visited last to first, each step
     * adding 1..4 to one slot; null text gives ten zeros.
     */
    public int[] bucketChars(String text) {
        int state = seed;
        Integer.bitCount(state);

        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);
        int[] out = new int[10];
        int mix = 800581405;
        for (int i = 0; i < maxN; i++) {
            int idx = maxN - 1 - i;
            char c = text.charAt(idx);

            int t = ((state | c) ^ state & 0x112) + ((mix | state) ^ mix & 0x189);
            // With the default positive seed, t - seed exceeds t only when the subtraction wraps,
            // which needs t below Integer.MIN_VALUE + seed, so the else branch is the usual one.
            if (t - seed > t) {
                mix = mix * c - (state ^ state);
            } else {
                mix += (t + mix) * 625;
            }
            int u = t + mix;
            state += u * state;

            // The index is in 0..9 after clearing the sign bit, and (u & 3) + 1 adds 1..4.
            out[((Integer.rotateLeft(mix, 9) ^ state ^ u) & 0x7fffffff) % 10] += (u & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, last to first, under both the seed argument and the
     * seed field. The parameter shadows the field, so the code writes this.seed wherever it means
     * the field; acc starts as their XOR. Null or empty text returns a value from the starting
     * registers alone.
     */
    public int hashTextSeeded(String text, int seed) {
        int acc = seed ^ this.seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 800581563;
        int carry = swapped ^ 0x2fb7e7bb;

        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);
        for (int i = 0; i < maxN; i++) {
            int idx = maxN - 1 - i;
            char c = text.charAt(idx);

            int u = acc + (mix >>> (carry & 0x1f) ^ (Integer.reverse(mix) ^ carry));
            int rot = Integer.rotateRight(carry, mix & 0x1f);
            carry ^= rot - (carry + this.seed);
            mix = mix - Integer.rotateRight(carry, this.seed & 0x1f) - (u + carry ^ ((u | carry) ^ u & 0x28e));
            // The rotated carry is compared with 9 as a signed int, so one branch XORs the
            // character into acc and the other adds a rotation of mix; both then add the same
            // seed-dependent term.
            acc = (Integer.rotateLeft(carry, u & 0x1f) > 9 ? u ^ ((mix | c) ^ mix & 0x2f7)
                    : u + Integer.rotateRight(mix, carry & 0x1f)) + (Integer.lowestOneBit(this.seed) ^ mix ^ (mix + mix) * 663);
            // A second branch per character either folds the character into mix or into acc, so
            // each character reaches at least one of the registers carried forward.
            if ((Integer.reverseBytes(this.seed) ^ carry) < mix) {
                mix = mix + (Integer.reverse(acc) ^ carry) - c;
            } else {
                acc -= (mix ^ acc) - ((c | mix) ^ mix & 0x12d);
            }
        }
        return Integer.rotateLeft(mix, 29) - carry ^ acc;
    }

    /**
     * Returns five weighted tallies for the first 64 characters, visited last to first; each step
     * adds 1..4 to one slot, and null text gives five zeros.
     */
    public int[] bucketIntsFromText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 800581832;
        int carry = reversed ^ 0x2fb7e8c8;
        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);
        int buckets = 5;
        int[] out = new int[buckets];
        for (int i = 0; i < maxN; i++) {
            int idx = maxN - 1 - i;
            // Storing the char as int lets it take part directly in the signed comparisons and
            // arithmetic below.
            int c = text.charAt(idx);

            if (state + c <= carry) {
                carry ^= Integer.lowestOneBit(c);
                mix += carry - mix;
            } else {
                state ^= carry - c + (Integer.reverse(seed) ^ carry);
            }
            int t = carry + (c + mix);
            int u = t - t * state;

            for (int r = 1; r >= 0; r--) {
                // A shift drops high bits, so the left side is compared with r exactly as a 32-bit
                // int; the loop runs for r = 1 then r = 0.
                if (state << (u & 0x1f) != r) {
                    state += mix * state;
                } else {
                    u -= seed * state + (u - u);
                }
            }
            carry = u ^ ((state + u) * 513 ^ mix + u);

            // Clearing the sign bit keeps b in 0..4, so for example a masked value of 12 lands in
            // slot 2.
            int b = ((Integer.rotateLeft(mix, 14) + carry ^ state) & 0x7fffffff) % buckets;
            out[b] += (carry & 3) + 1;
        }
        return out;
    }

    /**
     * Counts tokens under trimmed token plus hex suffix 0..1f, with null tokens as the empty
     * string and hash 0; the switch chooses one register update per token from the two low bits of
     * (mix + mix) * 385.
     */
    public Map<String, Integer> countTokensSeeded(String[] tokens) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 800580934;
        int carry = swapped ^ 0x2fb7e546;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int code = (t == null) ? 0 : t.hashCode();

            switch ((mix + mix) * 385 & 3) {
                case 0 -> state += Integer.reverseBytes(state) ^ state ^ ((mix | mix) ^ mix & 0xf7);
                case 1 -> mix += code;
                case 2 -> mix -= seed * mix;
                case 3 -> mix = mix & 0x3a6 ^ (mix | state);
                default -> carry += Integer.reverse(code) ^ carry;
            }

            // carry ^ carry is 0, so this XORs carry with itself rotated left by the low five bits
            // of the token hash.
            carry ^= Integer.rotateLeft(carry, code & 0x1f) - (carry ^ carry);
            mix ^= (mix ^ code) - (Integer.reverse(state) ^ carry);
            int u = state ^ carry + state;

            for (int r = 2; r > 0; r--) {
                // The test holds exactly when 0 <= u <= Integer.MAX_VALUE - r; a negative u fails
                // it, and so does a u near the maximum because u + r wraps negative.
                if (u + r >= r) {
                    carry ^= Integer.highestOneBit(carry) ^ carry ^ (u + code) * 659;
                } else {
                    mix ^= (mix + r) * 301;
                }
            }
            state = u - (Integer.highestOneBit(code) ^ mix ^ mix + code);

            String token0 = tokens[i] == null ? "" : tokens[i].trim();
            // The mask is written first but the value is the same, one or two lowercase hex
            // digits.
            String key = token0 + Integer.toHexString(0x1f & (Integer.rotateLeft(mix, 31) ^ state ^ carry));
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Emits one printable character per character of the first 64, visited last to first; null or
     * empty text gives an empty string.
     */
    public String encodeText(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 800581503;
        int carry = swapped ^ 0x2fb7e77f;

        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxN; i++) {
            int idx = maxN - 1 - i;
            char c = text.charAt(idx);

            // + binds before &, so sel is the low two bits of state + c: 0 changes mix, 1 folds
            // seed into state, 2 and 3 add a term built from mix.
            int sel = state + c & 3;
            if (sel != 0) {
                state += sel != 1 ? (mix + mix) * 205 + (Integer.highestOneBit(seed) ^ mix) : (seed | state) ^ state & 0x213;
            } else {
                mix -= (seed + mix) * 77 ^ state * mix;
            }
            int t = mix - (Integer.lowestOneBit(carry) ^ state);
            int u = t + c ^ (t ^ c);
            int w = (state | state) ^ state & 0x24c;
            int v = u ^ (u ^ w);
            mix = v - ((seed + w) * 929 ^ Integer.rotateLeft(v, state & 0x1f));
            // carry is rebuilt from w, mix and state on every step and not from its previous
            // value.
            carry = w - ((mix + mix) * 889 - (seed + w) * 833) ^ ((state | mix) ^ state & 0x30e ^ mix * state);

            sb.append((char) (((Integer.rotateLeft(mix, 24) - carry ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one printable character per character of the first 64, read front to back; null or
     * empty text gives an empty string.
     */
    public String encodeShifted(String text) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x2fb7e71f;

        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxN; i++) {
            char c = text.charAt(i);

            int t = mix ^ (Integer.bitCount(800581407) ^ state) + (Integer.reverseBytes(state) ^ mix);
            Integer.lowestOneBit(t);
            Integer.lowestOneBit(state);
            for (int r = 0; r < 3; r++) {
                t ^= 800581407 - state - (state + 800581407);
            }

            // segment is the low two bits of state plus a constant, so it moves with state from
            // step to step.
            int segment = state + 800581407 & 3;
            if (segment != 0) {
                if (segment != 1) {
                    if (segment != 2) {
                        if (segment != 3) {
                            t -= Integer.rotateLeft(state, seed & 0x1f) + ((0x2fb7e71f | t) ^ 0x315);
                        } else {
                            state = Integer.reverse(t) ^ 0x2fb7e71f;
                        }
                    } else {
                        state = 800581407 - seed;
                    }
                } else {
                    t = (0x2fb7e71f | c) ^ 0x17;
                }
            } else {
                t += (t >>> (seed & 0x1f)) - c * 800581407;
            }
            // t ^ t is 0, so this XORs state with the negation of state - 800581407.
            state ^= (t ^ t) - (state - 800581407);
            mix = t - (t ^ state);

            // The rotation of the constant is the same every step, so the output character depends
            // on state and mix alone.
            sb.append((char) (((Integer.rotateLeft(800581407, 2) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds at most a 16 by 16 region of a possibly ragged matrix into one long, rows top to
     * bottom and each row right to left, skipping null rows. The high 32 bits come from mix, carry
     * and state and the low 32 bits are mix.
     */
    public long foldMatrixWide(int[][] m) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 800581853;
        int carry = swapped ^ 0x2fb7e8dd;

        int r2 = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r2; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c2 = Math.min(row.length, 16);
            for (int j = 0; j < c2; j++) {
                int idx = c2 - 1 - j;
                int v = m[i][idx];

                state -= (mix | state) ^ mix & 0xaa;
                Integer.lowestOneBit(seed);
                // Three rounds add the same amount to carry, since seed, state and mix do not
                // change inside the loop.
                for (int r = 0; r < 3; r++) {
                    carry += (seed + state) * 799 - (mix ^ state);
                }
                mix -= (Integer.bitCount(state) ^ state) - ((state | mix) ^ state & 0x300);
                // The matrix value enters only here, through carry, and reaches mix and state on
                // the following steps.
                carry += v * mix ^ ((mix | mix) ^ mix & 0x362);
            }
        }

        // As in the other folds, the shifted int fills the high word and the masked mix fills the
        // low word.
        return (long) (Integer.rotateLeft(mix, 6) - carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters, last to first, with acc starting as the seed
     * argument XORed with the seed field, which the parameter shadows. Null or empty text gives a
     * value from the starting registers alone.
     */
    public int mixTextSeed(String text, int seed) {
        int acc = seed ^ this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 800581353;
        int carry = reversed ^ 0x2fb7e6e9;

        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);
        for (int i = 0; i < maxN; i++) {
            char ch = text.charAt(maxN - 1 - i);

            int u = mix ^ carry - ch;
            // The character enters both as a subtrahend in u and as the shift count applied to u
            // here.
            int w = u + (acc + carry - (u << (ch & 0x1f)));
            int v = carry ^ w + w;
            carry = v + ((Integer.reverseBytes(this.seed) ^ w) + (w + v) * 585);
            mix = w - (w - acc ^ (w + carry) * 215);

            for (int r = 3; r >= 0; r--) {
                // Four rounds; whenever the rotated carry differs from acc, mix is replaced, so
                // the character reaches mix again through mix ^ ch.
                if (Integer.rotateRight(carry, carry & 0x1f) != acc) {
                    mix = (Integer.bitCount(this.seed) ^ acc) - (mix ^ ch);
                } else {
                    acc = Integer.reverse(r) ^ carry;
                }
            }
        }

        return Integer.rotateLeft(mix, 29) ^ acc ^ carry;
    }

    /**
     * Maps one int to another with no input loop; x enters both as seed ^ x and directly, so every
     * intermediate depends on it.
     */
    public int finishMix(int x) {
        int mixed = seed ^ x;
        int bitCount = Integer.bitCount(mixed);
        int base = bitCount ^ 0x2fb7e70f;
        int low = base - base * x;
        int high = mixed + (bitCount - (mixed - mixed)) + x;
        int offset = 800581391 + (((high | low) ^ high & 0x19a) - (800581391 >>> (low & 0x1f)));
        int acc = offset + (high - low - x * offset);

        for (int r = 3; r > 0; r--) {
            // With the default positive seed this holds unless high - seed wraps below
            // Integer.MIN_VALUE.
            if (high - seed < high) {
                low += acc ^ acc;
            } else {
                acc = Integer.rotateLeft(low, seed & 0x1f);
            }
        }
        Integer.rotateLeft(acc, high & 0x1f);
        for (int r = 0; r < 2; r++) {
            // Two rounds, each feeding the updated high back into the next.
            high += (high | low) ^ high & 0x1a0 ^ acc + low;
        }

        // - binds before ^, so the result is (rotateLeft(acc, 24) - low) ^ high.
        return Integer.rotateLeft(acc, 24) - low ^ high;
    }

    /**
     * Splits the first 64 characters into pieces in text order, appending each character to the
     * current piece and closing it when the tested register bits are zero, then adds any tail. The
     * pieces joined equal the first min(length, 64) characters, and null or empty text gives an
     * empty array.
     */
    public String[] splitScrambled(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 800581644;
        int carry = reversed ^ 0x2fb7e80c;
        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxN; i++) {
            int c = text.charAt(i);

            // carry cancels out, so t equals state at the start of each step.
            int t = carry ^ (state ^ carry);
            if ((t ^ state) >= mix) {
                state += (mix - (Integer.highestOneBit(state) ^ mix) ^ t) - t * state;
            } else {
                state -= state << (mix & 0x1f);
            }
            int shift = state & 0x1f;
            int u = state >>> shift ^ (Integer.highestOneBit(seed) ^ state);
            carry = t ^ Integer.rotateLeft(t, shift);

            // + binds before &, so sel is the low two bits of carry + c, which lets the character
            // choose the state update.
            int sel = carry + c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = Integer.rotateLeft(carry, shift) + (state - seed);
                } else {
                    state += Integer.rotateLeft(state, shift) - (state - carry);
                }
            } else {
                u -= Integer.rotateRight(carry, shift) + (state ^ c);
            }
            mix = (state + state) * 451 ^ u;

            cur.append((char) c);
            // & 5 keeps bits 0 and 2, so a piece closes only when both are zero.
            if (((Integer.rotateLeft(mix, 6) ^ state ^ carry) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Passing a presized array lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds at most a 16 by 16 region of a possibly ragged matrix, rows top to bottom and each row
     * right to left, skipping null rows. Only the high 32 bits of the result depend on the input,
     * since the low 32 bits are taken from a constant.
     */
    public long checksumMatrix(int[][] m) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x2fb7e5a3;

        int r2 = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r2; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c2 = Math.min(row.length, 16);
            for (int j = 0; j < c2; j++) {
                int idx = c2 - 1 - j;
                int v = m[i][idx];

                for (int r = 2; r > 0; r--) {
                    // The equality test holds only when state is exactly 800581027 - r, otherwise
                    // state is reduced by an arithmetic shift of mix.
                    if (state + r == 800581027) {
                        state = mix ^ mix;
                    } else {
                        state -= mix >> (r & 0x1f);
                    }
                }

                // The matrix value enters only here, through t.
                int t = state - ((v | mix) ^ mix & 0x3d2 ^ Integer.rotateRight(state, state & 0x1f));
                Integer.rotateLeft(mix, seed & 0x1f);
                for (int r = 0; r < 4; r++) {
                    mix ^= (seed | mix) ^ mix & 0x264;
                }
                mix = (mix + t) * 151;
                // state is derived from the new mix on every step and does not keep its value from
                // the previous element.
                state = mix - 800581027;
            }
        }

        // The low word is the constant masked to 32 bits, so every input yields the same low half
        // and callers comparing results must look at the high half.
        return (long) (Integer.rotateLeft(800581027, 5) - mix ^ state) << 32 ^ 800581027 & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) scaled copies, with null giving an empty array; only
     * the low 32 bits of each element's bit pattern feed the registers, and they enter only on the
     * branch where w * 595 exceeds carry.
     */
    public double[] scrambleDoubleBuffer(double[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 800581046;
        int carry = reversed ^ 0x2fb7e5b6;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);

            int t = mix - (((state | mix) ^ state & 0x3af) - (state + carry) * 721);
            // Integer.reverse(0) is 0, so this term is carry itself.
            int u = state + (((state | carry) ^ state & 0x22c) + (Integer.reverse(0) ^ carry));
            int w = u + carry;
            if (w * 595 > carry) {
                u ^= w * 637;
                carry -= (bits + u) * 281 ^ (u ^ bits);
            } else {
                t -= Integer.rotateRight(t, u & 0x1f) ^ Integer.rotateLeft(t, carry & 0x1f);
            }
            int p = u + (seed + carry + (Integer.reverseBytes(carry) ^ carry));
            state = p ^ ((t | p) ^ t & 0x5e);
            int q = carry - (seed + carry + (t ^ t));
            mix = t - (Integer.bitCount(q) ^ state);
            carry = q ^ (q + state) * 393;

            // The factor is 1..128 divided by |carry| + 1 computed in double, so the sign of each
            // element is kept and zero stays zero.
            out[i] = xs[i] * (((Integer.rotateLeft(mix, 13) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Produces a list of longs whose length is start clamped to 0..64, so start = -5 gives an
     * empty list, 10 gives 10 values and 100 gives 64; start also keys the registers together with
     * seed.
     */
    public List<Long> sequenceLongs(int start) {
        int cur = seed ^ start;
        int reversed = Integer.reverse(cur);
        int mix = 800581726;
        int carry = reversed ^ 0x2fb7e85e;

        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, start));
        for (int i = 0; i < cap; i++) {
            int t = carry ^ carry >> (cur & 0x1f);
            cur = cur & 0x31d ^ (seed | cur);
            int u = mix + (Integer.reverse(mix) ^ mix);
            // The remaining count cap - 1 - i multiplies t, so the first value uses cap - 1 and
            // the last uses 0.
            carry = t ^ t - u - (cap - 1 - i) * t;
            int w = u + (((seed | cur) ^ cur & 0x3bf) + (u >> (cur & 0x1f)));
            mix = w + (carry * carry ^ Integer.rotateRight(w, w & 0x1f));

            // The high word mixes mix, cur and carry and the low word is mix.
            long lv = (long) (Integer.rotateLeft(mix, 23) ^ cur ^ carry) << 32 ^ mix & 0xffffffffL;
            out.add(lv);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, last to first, with acc starting as the seed
     * argument XORed with the shadowed seed field; null or empty text returns a value from the
     * starting registers.
     */
    public int hashTextAlt(String text, int seed) {
        int acc = seed ^ this.seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 800580922;
        int carry = swapped ^ 0x2fb7e53a;

        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);
        for (int i = 0; i < maxN; i++) {
            int idx = maxN - 1 - i;
            char c = text.charAt(idx);

            // sel is 0..3; the character reaches the registers directly only through the carry
            // update when sel is 0.
            int sel = (carry ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix = Integer.highestOneBit(c) ^ carry;
                        } else {
                            mix ^= this.seed * mix ^ Integer.rotateRight(mix, carry & 0x1f);
                        }
                    } else {
                        acc += Integer.highestOneBit(this.seed) ^ mix ^ (carry ^ carry);
                    }
                } else {
                    acc += carry + carry - (Integer.lowestOneBit(carry) ^ acc);
                }
            } else {
                carry = carry ^ Integer.reverseBytes(mix) ^ (c + carry) * 333;
            }

            // Both shift sources are taken before the loop, so changes to carry inside the loop do
            // not change them.
            int[] shifts = {Integer.rotateLeft(mix, acc & 0x1f), carry * acc};
            for (int r = 0; r < 2; r++) {
                carry ^= (carry >> (shifts[r] & 0x1f)) + (carry - acc);
            }

            int u = acc - (carry + acc + (mix >> (this.seed & 0x1f)));
            // u * u wraps in 32 bits.
            mix = carry - this.seed - u * u;
            acc = u ^ ((mix | this.seed) ^ mix & 0x14b) + this.seed * mix;
        }

        return Integer.rotateLeft(mix, 18) ^ acc ^ carry;
    }

    /**
     * Folds at most the first 32 longs, last to first, into one long; each element is first
     * reduced to an int by XORing its two halves, so 0x0000000100000002 becomes 3 and a value and
     * its halves swapped reduce alike. The high word mixes all registers and the low word is mix.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 800581509;
        int carry = swapped ^ 0x2fb7e785;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            long lv = arr[idx];
            int m = (int) (lv ^ (lv >>> 32));

            int t = state + m;
            int u = t * 811;
            carry = u - ((mix + u) * 83 - (mix >>> (m & 0x1f)));
            int w = mix + state;
            // w equals 1 only for one exact sum of mix and state, so the XOR into carry is the
            // usual branch.
            if (w != 1) {
                carry ^= t - (seed ^ carry);
            } else {
                mix += w ^ (Integer.highestOneBit(seed) ^ carry);
            }
            mix -= state * carry + (mix ^ carry);
        }

        return (long) (Integer.rotateLeft(mix, 1) + carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds at most the first 32 longs, in order, reducing each to the XOR of its two halves; null
     * or empty input returns a value from the starting registers.
     */
    public long foldLongsAlt(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 800581337;
        int carry = bitCount ^ 0x2fb7e6d9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[i];
            int m = (int) (lv ^ (lv >>> 32));

            Integer.rotateRight(state, seed & 0x1f);

            for (int r = 0; r < 2; r++) {
                // mix is overwritten with seed + state, so the previous element's mix reaches this
                // step only through state.
                mix = seed + state;
            }

            int t = state ^ (state + m ^ (state + mix) * 33);
            carry -= m + t ^ (t ^ t);
            mix ^= ((seed | carry) ^ carry & 0xf2) - mix * t;
            // carry - carry is 0, so state becomes t.
            state = t - (carry - carry);
        }
        return (long) (Integer.rotateLeft(mix, 9) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Emits one printable character per character of the first 64, visited last to first; null or
     * empty text gives an empty string.
     */
    public String encodeBytes(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 800581390;
        int carry = bitCount ^ 0x2fb7e70e;

        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxN; i++) {
            int[] parts = new int[4];

            int idx = maxN - 1 - i;
            char c = text.charAt(idx);

            int t = Integer.rotateRight(state, carry & 0x1f) ^ (Integer.reverseBytes(seed) ^ state);
            parts[0] = t * c;
            parts[1] = t - c;
            parts[2] = state << (c & 0x1f);
            parts[3] = Integer.highestOneBit(seed) ^ state;

            for (int r = 0; r < 4; r++) {
                // Each round overwrites mix, so after the loop mix equals parts[3] * t.
                mix = parts[r] * t;
            }
            // & binds before ^, so this is (state & 0x1c7) ^ (state | c), and the character
            // reaches state here.
            state = state & 0x1c7 ^ (state | c);
            Integer.lowestOneBit(c);
            carry = state * mix;

            sb.append((char) (((Integer.rotateLeft(mix, 6) + carry ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array of min(length, 32) scaled copies, null giving an empty array; the low 32
     * bits of each element's bit pattern feed the registers, reversed bit by bit.
     */
    public double[] mixDoubles(double[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 800581004;
        int carry = reversed ^ 0x2fb7e58c;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);

            int t = state + (Integer.reverse(bits) ^ state) ^ (carry + bits) * 455;
            int u = Integer.reverse(bits) ^ t;
            int w = t ^ Integer.reverseBytes(mix) ^ u;
            carry = Integer.rotateLeft(carry, seed & 0x1f);
            int v = w ^ w + w;
            state = v + (mix + v) * 103;
            // With the compound assignment the XORs of mix cancel in pairs, leaving mix = mix >>
            // (carry & 0x1f), an arithmetic shift that keeps the sign.
            mix ^= mix ^ mix ^ mix >> (carry & 0x1f);

            for (int r = 0; r < 3; r++) {
                // Each round sets carry to 2 * carry + mix, wrapping in 32 bits.
                carry += carry + mix;
            }

            out[i] = xs[i] * (((Integer.rotateLeft(mix, 12) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Produces a list of longs whose length is start clamped to 0..64, so start = 3 gives three
     * values and a negative start gives none; start also keys the registers with seed.
     */
    public List<Long> sequenceLongsAlt(int start) {
        int cur = seed ^ start;
        int bitCount = Integer.bitCount(cur);
        int mix = 800580937;
        int carry = bitCount ^ 0x2fb7e549;

        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, start));
        for (int i = 0; i < cap; i++) {
            int t = cur + ((mix | carry) ^ mix & 0x323);

            for (int r = 2; r > 0; r--) {
                t -= Integer.rotateLeft(carry, i & 0x1f);
                mix += ((carry | carry) ^ carry & 0x264) - (t ^ t);
            }

            // t ^ (t ^ i) is i, so u is the loop index.
            int u = t ^ (t ^ i);
            int w = mix + ((carry >>> (mix & 0x1f)) - (Integer.highestOneBit(i) ^ mix));
            carry += u + w;
            mix = w - (u * carry - carry * carry);
            // An unsigned shift by the low five bits of mix, so cur is never negative unless the
            // shift count is 0.
            cur = mix >>> (mix & 0x1f);

            long sv = (long) (Integer.rotateLeft(mix, 2) - carry ^ cur) << 32 ^ mix & 0xffffffffL;
            out.add(sv);
        }
        return out;
    }

    /**
     * Counts tokens under trimmed token plus hex suffix 0..1f, null tokens as the empty string;
     * the token hash is not fed into the registers, so each suffix follows from seed and the
     * token's position alone.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 800581676;
        int carry = bitCount ^ 0x2fb7e82c;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }

            carry = ((carry | mix) ^ carry & 0x1e2) - (carry + mix) * 221;
            int u = mix + (Integer.reverse(state) ^ state);
            int w = state - carry;

            for (int r = 0; r < 3; r++) {
                if (u + seed >= carry) {
                    w = Integer.rotateLeft(u, carry & 0x1f);
                } else {
                    u ^= (Integer.highestOneBit(seed) ^ w) + (seed + w);
                }
            }

            // * binds before &, so sel is the low two bits of (carry + seed) * 417; with sel 3
            // none of the branches changes carry or u.
            int sel = 3 & (carry + seed) * 417;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        carry += Integer.rotateLeft(u, seed & 0x1f) - ((seed | carry) ^ carry & 0x361);
                    }
                } else {
                    u ^= (carry | carry) ^ carry & 0x3a3 ^ (carry ^ carry);
                }
            } else {
                carry = w - u ^ carry + carry;
            }
            state = u - carry;
            mix = u ^ state + state - (u ^ state);

            String token0 = tokens[i] == null ? "" : tokens[i].trim();
            // One or two lowercase hex digits, as in the other token counters.
            String key = token0 + Integer.toHexString((Integer.rotateLeft(mix, 21) ^ state ^ carry) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Combines two ints; a ^ b ^ seed enters symmetrically, while a enters on its own only in
     * base, so argument order can change the result.
     */
    public int combinePair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x2fb7e6f4;
        int base = 0x2fb7e6f4 ^ Integer.rotateLeft(rev, rev & 0x1f) + (rev - a);
        int acc = base - (seed * base ^ ((rev | mixed) ^ rev & 0x353));

        for (int r = 0; r < 4; r++) {
            acc = acc ^ (seed + mixed) * 379 ^ rev - mixed;
        }

        // tail depends on acc through a rotation, so it is computed after the loop.
        int tail = rev - (rev + mixed + Integer.rotateRight(rev, acc & 0x1f));
        return Integer.rotateLeft(acc, 3) ^ mixed ^ tail;
    }

    /**
     * Hashes at most the first 64 characters, front to back, with acc starting as the seed
     * argument XORed with the shadowed seed field; null or empty text gives a value from the
     * starting registers.
     */
    public int hashTextMix(String text, int seed) {
        int acc = seed ^ this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 800581079;
        int carry = reversed ^ 0x2fb7e5d7;
        if (text == null) text = "";
        int maxN = Math.min(text.length(), 64);
        for (int i = 0; i < maxN; i++) {
            int c = text.charAt(i);

            int u = carry + acc;
            mix ^= acc - mix + u;
            // sel depends only on carry and the seed field, so the character chooses no branch; it
            // enters through the rotation of carry or the OR into acc.
            int sel = (this.seed + carry) * 553 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= u * 7;
                } else {
                    mix ^= Integer.rotateLeft(carry, c & 0x1f);
                }
            } else {
                acc += (c | acc) ^ acc & 0x64;
            }
            carry -= mix - acc ^ carry >> (carry & 0x1f);

            for (int r = 0; r < 3; r++) {
                // The product wraps, so a positive acc + mix can still fail this test.
                if ((acc + mix) * 333 >= r) {
                    carry += acc << (carry & 0x1f);
                } else {
                    carry ^= mix >>> (r & 0x1f);
                }
            }
            acc += (carry + carry) * 249;
        }

        return Integer.rotateLeft(mix, 4) - carry ^ acc;
    }

    /**
     * Returns fourteen weighted tallies for the first 64 positions, each adding 1..4 to one slot;
     * the character values do not enter the registers, so for a fixed seed the result depends only
     * on min(length, 64), and null text gives fourteen zeros.
     */
    public int[] bucketSlots(String text) {
        int state = seed;
        int mix = 0x2fb7e5d3 ^ Integer.reverse(state);
        if (text == null) { text = ""; }
        int maxN = Math.min(text.length(), 64);
        int slots = 14;
        int[] out = new int[slots];
        for (int i = 0; i < maxN; i++) {
            text.charAt(i);

            int t = state - state - Integer.rotateRight(mix, mix & 0x1f);
            int u = t + ((t ^ state) + mix * t);
            int w = u ^ state;
            state += u;
            // w ^ (w ^ u) is u, so mix becomes u.
            mix = w ^ (w ^ u);

            for (int r = 0; r < 2; r++) {
                state -= (state + seed) * 477 + (state >> (seed & 0x1f));
                mix ^= u ^ mix;
            }

            // Clearing the sign bit keeps the slot in 0..13, for example a masked value of 30
            // lands in slot 2.
            out[((Integer.rotateLeft(u, 1) - mix ^ state) & 0x7fffffff) % slots] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Folds at most a 16 by 16 region of a possibly ragged matrix, rows top to bottom and each row
     * right to left, skipping null rows. The high word mixes all registers and the low word is
     * mix.
     */
    public long checksumMatrixLong(int[][] m) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 800581719;
        int carry = swapped ^ 0x2fb7e857;
        int r2 = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r2; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c2 = Math.min(row.length, 16);
            for (int j = 0; j < c2; j++) {
                int[] parts = new int[3];
                int v = m[i][c2 - 1 - j];
                parts[0] = mix ^ mix;
                // The matrix value enters here as a shift source for carry and again in t through
                // its bit count.
                parts[1] = carry ^ v;
                parts[2] = state ^ mix;

                for (int r = 0; r < 3; r++) {
                    carry += mix - state + (carry << (parts[r] & 0x1f));
                }

                int t = carry + (Integer.bitCount(v) ^ state ^ carry + state);
                state += (t + t) * 259;

                for (int r = 3; r >= 0; r--) {
                    // The left shift drops high bits, so the comparison uses the wrapped 32-bit
                    // value.
                    if (t << (seed & 0x1f) > mix) {
                        t -= t - state ^ mix - mix;
                    } else {
                        mix -= r;
                    }
                }

                mix -= state - state - (t + seed) * 749;
                carry = ((mix | seed) ^ mix & 0x130) - (t & 0x3de ^ (t | mix));
            }
        }

        // The sign-extended int fills the high word and the masked mix fills the low word.
        return (long) (Integer.rotateLeft(mix, 20) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
    }
}
