/*
 * Turns ints, longs, bytes, doubles, strings, token arrays and string maps into hashes, scrambled
 * arrays, string pieces, bucket counts, counted keys or sorted arrays, each method working on its
 * own. Each method starts its local accumulators from the seed field, often together with a key or
 * value argument. It then walks its capped input once, or runs a few fixed rounds on scalar
 * arguments, updating those accumulators per element. The result is either one output per element
 * or a single folded value. No method writes a field, so calls can come in any order and repeat
 * with the same result while seed is unchanged. Several methods pack two 32-bit words into one
 * long, and deriveInt first passes its argument through mix8.mixSingle.
 */
package app.hash26;

import app.hash150.mix8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Inputs are capped
 * (32 elements, 64 characters or 16x16 cells) and null inputs are treated as empty.
 */
public final class HashMixer5 {
    /**
     * Each call reads this at the start and often again inside loops. It is public and mutable, so
     * changing it between calls changes results, while the same seed and arguments reproduce the
     * same output.
     */
    public int seed = 672612;
    public final long salt;

    /**
     * Assigns only salt; seed keeps its field initializer, so every fresh instance starts from the
     * same seed.
     */
    public HashMixer5() {
        salt = 839770443L;
    }

    /**
     * Produces min(64, max(0, n)) longs, each packing two 32-bit words from a state advanced once
     * per element. n also enters the starting state through seed ^ n, so lists for different n
     * need not share a prefix. For example n = -7 gives an empty list and n = 100 gives 64
     * entries.
     */
    public List<Long> generateLongs(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int acc = 839771378;
        int state = reverse ^ 0x320DE4F2;
        List<Long> out = new ArrayList<>();
        int capped = Math.min(64, Math.max(0, n));
        for (int index = 0; index < capped; index++) {
            // Java uses only the low five bits of an int shift distance; the explicit & 31 keeps
            // it in 0..31 either way, e.g. an acc ending in binary 10010 shifts by 18.
            state += acc << (acc & 31);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.highestOneBit(seed);
                // + binds tighter than ^, so this is rotateRight(acc, seed & 31) ^ (acc + acc). It
                // reads acc before acc is reassigned below, so mixed lags one step behind acc.
                mixed = Integer.rotateRight(acc, seed & 31) ^ acc + acc;
                rounds = next;
            }
            // & binds before ^, so the term is (seed | state) ^ (state & 0x3C); every "(x | y) ^ y
            // & mask" term in this class parses this way.
            acc = state + state + ((seed | state) ^ state & 0x3C);
            // The int expression fills the high 32 bits and acc & 0xFFFFFFFFL the low 32. Without
            // the mask a negative acc would sign-extend and flip the high word. Example: high word
            // 1 and acc = -1 give 0x00000001FFFFFFFF, where an unmasked -1 would give
            // 0xFFFFFFFEFFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) - state ^ mixed) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Counts how often each derived key occurs among the first 32 tokens, keeping keys in
     * first-seen order. A key is the trimmed token plus a lowercase hex suffix from 0 to 1f taken
     * from the running state. Equal tokens at different positions may therefore land under
     * different keys, and different tokens can meet: "a" with suffix "11" and "a1" with suffix "1"
     * both give "a11".
     */
    public Map<String, Integer> countKeys(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770748;
        int mix = reverse ^ 0x320DE27C;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String token = tokens[index];
            int hash;
            // A null token hashes as 0 and later contributes an empty prefix, so it is counted
            // under its suffix alone.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // Integer.reverse moves the string hash's low bits into the high bits before folding
            // into mix. mix then drives step, state and acc in that order, so reordering these
            // updates changes every later key.
            mix -= (state ^ ((state | state) ^ state & 0x225) - (acc - acc)) * acc ^ (Integer.reverse(hash) ^ mix);
            int step = acc + ((mix | acc) ^ mix & 0x34E);
            state = Integer.rotateRight(mix ^ acc, seed & 31) + (mix << (seed & 31))
                    ^ mix + step - (Integer.highestOneBit(hash) ^ mix);
            acc = ((state | mix) ^ state & 0x225) - (step + hash);
            String raw = tokens[index];
            // toHexString prints 0..31 without leading zeros: 7 gives "7" and 26 gives "1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x1F);
            // A missing key starts at 1 and an existing count n becomes n + 1. put on a
            // LinkedHashMap keeps an existing key at its original position.
            Integer existing = out.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int at the same index. acc and mix carry from
     * one element to the next, so each output depends on every earlier input as well as its own. A
     * null or empty array yields a zero-length result.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770542;
        int mix = reverse ^ 0x320DE1AE;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            // Only the low five bits of the value set the shift, so 37 and 5 both shift by 5.
            int shift = values[index] & 31;
            // With wrapping int arithmetic this equals (state << shift) - acc.
            int step = acc - (acc + acc - (state << shift));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // >>> fills with zeros, so a negative step still shifts in zero bits. Since ^
                // binds looser than >>>, this reads (step >>> shift) ^ (step ^ state).
                mix ^= step >>> shift ^ (step ^ state);
                step -= mix * mix + (mix + state) * 715;
                rounds = next;
            }
            // Precedence: mix += ((state + step) ^ (state >>> (seed & 31))).
            mix += state + step ^ state >>> (seed & 31);
            acc = step ^ (Integer.reverseBytes(mix) ^ step);
            out[index] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scans the first 32 entries, advancing a state seeded from seed ^ target, and reports where a
     * derived int equals target. The compared value depends on the entry and every earlier one,
     * not on arr[index] alone. Later matches overwrite earlier ones, so matches at 2 and 5 return
     * 5. No match, a null array or an empty array return -1.
     */
    public int findIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 839771245;
        int state = reverse ^ 0x320DE46D;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = arr[index];
            Integer.rotateRight(state, acc & 31);
            for (int round = 0; round < 3; round++) {
                state ^= acc - seed + (state - state);
            }
            int base = seed;
            int step;
            // The branch depends on the evolving state, so the same value can take different paths
            // at different positions.
            if ((state ^ base) <= acc) {
                state -= state ^ value ^ acc * state;
                step = acc - (state + value ^ (acc + state) * 967);
            } else {
                step = acc ^ acc + base;
            }
            int folded = mixed - (mixed - base ^ mixed >>> (base & 31));
            int blend = step ^ (Integer.bitCount(step) ^ state) + (folded + step) * 121;
            int sum = folded + (state + state);
            // value & 31 bounds the shift. Precedence makes this sum ^ ((sum << shift) - (seed +
            // sum)).
            mixed = sum ^ (sum << (value & 31)) - (seed + sum);
            acc = blend + (value + blend);
            if ((Integer.rotateLeft(acc, 20) - state ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, starting from key ^ seed. acc, state
     * and mixed carry across bytes, so changing one input byte alters that output and every one
     * after it.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 839770582;
        int state = reverse ^ 0x320DE1D6;
        int index = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte b = input[index];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = seed;
                if (((acc | base) ^ acc & 0x29D) != state) {
                    acc -= state - mixed - ((base | mixed) ^ mixed & 0x71);
                } else {
                    state ^= state + acc - (mixed - acc);
                }
                rounds = next;
            }
            // Masking with 3 picks one of four updates; the nested ifs test 0, 1, 2 and otherwise
            // take 3. b is sign-extended, so b = -1 gives b & 31 = 31.
            int branch = ((mixed | acc) ^ mixed & 0x26F) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed += mixed * state;
                    } else {
                        mixed = (state << (b & 31)) - ((mixed | state) ^ state & 0x15F);
                    }
                } else {
                    state = Integer.rotateRight(state, b & 31) - (acc ^ acc);
                }
            } else {
                acc -= acc - mixed;
            }
            acc -= mixed + mixed;
            state = state - (mixed ^ state) + Integer.rotateLeft(acc, b & 31);
            // The cast keeps the low eight bits: an int ending in 0xF0 stores -16.
            out[index] = (byte) (Integer.rotateLeft(acc, 12) ^ mixed ^ state);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in original order. A piece ends after
     * the current character whenever the low three bits of the mixed value are all zero. Each
     * character lands in exactly one piece and no piece is empty, so joining the list gives back
     * the first 64 characters. Null or empty input gives an empty list.
     */
    public List<String> splitWords(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 839771215;
        int mix = bitCount ^ 0x320DE44F;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            int doubled = state + state;
            mix = mix + (acc * acc - (state + c)) - doubled;
            int base = seed;
            int step = doubled * 893 + ((mix | base) ^ mix & 0x1F9);
            int branch = mix + step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step = mix + state;
                } else {
                    mix -= mix ^ step;
                }
            } else {
                step += Integer.rotateRight(step, base & 31) ^ step * mix;
            }
            acc = state >> (state & 31) ^ step;
            cur.append(c);
            // Zero in bits 0..2 closes the piece that now ends with c, and a new builder starts
            // the next piece.
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no test closed. The length check keeps an empty string
        // out when the last character already closed a piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, from last to first, into one int starting from key ^ seed,
     * so the same text under another key or seed follows a different path. A null string hashes
     * like the empty string, returning a value built only from the starting state.
     */
    public int hashString(String value, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 839770707;
        int state = reverse ^ 0x320DE253;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            // Reads index len-1 down to 0, so for "abc" the characters arrive as c, b, a.
            char c = value.charAt(len - 1 - index);
            Integer.rotateLeft(state, acc & 31);
            for (int round = 0; round < 3; round++) {
                // Each pass computes state - 574 * state, i.e. state * -573 with wraparound, so
                // three passes multiply state by (-573)^3.
                state -= (state + state) * 287;
            }
            int sum = state + c;
            int step = acc + sum;
            int blend = mixed + (step - mixed);
            state += sum * 399 - ((state | blend) ^ state & 0x25A);
            acc = step ^ (c + state) * 451 - (state ^ blend);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next takes 3, 2, 1, 0 across the rounds and enters only this test.
                if ((state ^ next) >= state) {
                    int base = seed;
                    blend ^= (base | state) ^ state & 0x233 ^ state - base;
                } else {
                    state = blend - state ^ (seed + acc) * 321;
                }
                rounds = next;
            }
            mixed = blend + (state ^ acc);
        }
        // Precedence reads (rotateLeft(acc, 16) - state) ^ mixed.
        return Integer.rotateLeft(acc, 16) - state ^ mixed;
    }

    /**
     * One output byte per input byte for the first 32, starting from key ^ seed. state, acc and
     * mixed carry across bytes, so each byte's output depends on all bytes before it.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 839770951;
        int state = reverseBytes ^ 0x320DE347;
        int index = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte b = input[index];
            int step = mixed ^ mixed + acc;
            int base = seed;
            state -= acc << (state & 31) ^ state - base;
            // The comparison is signed, so a product that wraps negative takes the else branch.
            if ((state + state) * 883 > step) {
                acc ^= (acc | base) ^ acc & 0x207;
                state ^= acc + base + ((b | acc) ^ acc & 0x138);
            } else {
                step -= (step >>> (base & 31)) + state * state;
            }
            int blend = step ^ (acc ^ Integer.bitCount(base));
            acc = state + state - state * state;
            int current = seed;
            // Subtracts a shifted copy of blend from its product with seed; a shift of 0 gives
            // blend * seed - blend.
            mixed = blend * current - (blend << (current & 31));
            // The cast keeps the low eight bits of (rotateLeft(acc, 14) + state) ^ mixed.
            out[index] = (byte) (Integer.rotateLeft(acc, 14) + state ^ mixed);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one; the do-while body runs exactly three times. first also
     * sets the final left shift, so its low five bits fix how many low zero bits shifted has, e.g.
     * first = 33 shifts by 1.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 839770613;
        int state = reverseBytes ^ 0x320DE1F5;
        int rounds = 3;
        do {
            if (mixed + state <= state) {
                acc -= mixed >> (state & 31);
            } else {
                acc ^= acc ^ acc;
            }
        } while (--rounds > 0);
        int shifted = (mixed ^ acc * mixed - Integer.rotateLeft(state, mixed & 31)) << (first & 31);
        // Integer.lowestOneBit gives 0 for 0 and otherwise the lowest set bit, e.g. 12 gives 4.
        return shifted ^ Integer.rotateLeft((Integer.lowestOneBit(shifted) ^ state) - (state ^ acc) ^ acc, 8) - state;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128, then divides by |state| + 1, with
     * state carried across elements. Example: src 2.0, masked value 3 and state -1 give 2.0 * 4 /
     * 2 = 4.0. The factor and divisor are positive, so NaN stays NaN and infinities keep their
     * sign.
     */
    public double[] scaleDoubles(double[] src) {
        int state = Integer.bitCount(seed) ^ 0x320DE527;
        int index = 0;
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        double[] out = new double[len];
        for (; index < len; index++) {
            Double.doubleToLongBits(src[index]);
            // step depends only on state, so the input value does not feed the state update; it is
            // used only in the final multiply.
            int step = (state + 839771431) * 591;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = state - (((state | step) ^ state & 0x35D) + (state + step) * 467) - (seed ^ step ^ (step ^ step));
                rounds = next;
            }
            int blend = step + (state * state - (state + 839771431));
            int countdown = 2;
            int base;
            do {
                base = seed;
                if (839771431 << (base & 31) >= countdown) {
                    state += blend ^ blend;
                } else {
                    blend += blend - countdown;
                }
            } while (--countdown > 0);
            int mixed = blend ^ (state ^ state) - (blend + 839771431);
            state ^= state + 839771431 - (base ^ state);
            // state is widened to double before abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative int, keeping the divisor at least 1.
            out[index] = src[index] * (((mixed ^ Integer.rotateLeft(839771431, 16) ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Single straight-line mix of one int with seed, with no loops or carried state; the result
     * depends only on value and seed.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int state = Integer.reverseBytes(mixed) ^ 0x320DE264;
        int step = mixed + ((state | state) ^ state & 0x2FA);
        int base = seed;
        int blend = step - (state * 839770724 - ((step | base) ^ step & 0x2DA));
        int folded = (blend | blend) ^ blend & 0x183;
        // Precedence: (value * folded) ^ (blend ^ (folded - value - (seed + folded) * 889)) ^
        // (rotateLeft(folded, 29) + (blend minus the constant)).
        return value * folded ^ (blend ^ folded - value - (base + folded) * 889) ^ Integer.rotateLeft(folded, 29) + (blend - 839770724);
    }

    /**
     * Hashes up to the first 32 longs, visiting them from last to first, into one long. Its high
     * word is (rotateLeft(acc, 17) + mix) ^ state and its low word is acc. Each long is folded to
     * an int by xoring its halves, e.g. 0x0000000100000002L folds to 3.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839771031;
        int mix = reverse ^ 0x320DE397;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; index < len; index++) {
            long value = values[len - 1 - index];
            int step = state ^ (state + mix) * 537;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 3, 2, 1, 0 across the rounds and enters this test and the mix update.
                if (((mix | next) ^ mix & 0x22F) >= mix) {
                    acc -= (step + mix) * 761;
                } else {
                    mix ^= ((acc | next) ^ acc & 0x281) - (acc - acc);
                }
                rounds = next;
            }
            int blend = acc + (Integer.bitCount(step + (step - seed)) ^ mix);
            state = seed * blend;
            // acc is reassigned last, after state, so state is built from the blend of the
            // previous acc.
            acc = (state + state) * 611 + (mix + mix) * 563 ^ (int) (value ^ value >>> 32);
        }
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order into one packed long. Null rows are
     * skipped without advancing the state, and ragged rows use their own lengths. A null or empty
     * matrix returns the packed starting accumulators.
     */
    public long hashMatrix(int[][] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 839770871;
        int mix = reverseBytes ^ 0x320DE2F7;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // values[row][col] is the same element as line[col].
                    int value = values[row][col];
                    int step = state ^ Integer.reverseBytes(acc);
                    int rounds = 3;
                    do {
                        if (step - step > rounds) {
                            state += Integer.reverseBytes(state) ^ state ^ mix - mix;
                        } else {
                            mix <<= mix & 31;
                        }
                    } while (--rounds > 0);
                    int base = seed;
                    state = mix - base;
                    // The cell value enters only through step - value, so each cell shifts acc
                    // before mix absorbs acc.
                    acc = ((base | state) ^ state & 0x18) + (step - value);
                    mix = (mix | acc) ^ acc & 0xD5;
                }
            }
        }
        // Same packing as the other long results: high word from the int expression, low word from
        // acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * One output byte per input byte for the first 32, starting from key ^ seed. state, acc and
     * mixed carry across bytes, so earlier bytes influence later outputs.
     */
    public byte[] shuffleBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 839771104;
        int state = reverseBytes ^ 0x320DE3E0;
        int index = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte b = input[index];
            int shift = state & 31;
            // b is sign-extended in mixed * b and in Integer.reverse(b), so byte 0x80 contributes
            // -128.
            if (mixed >>> shift < acc) {
                state ^= (acc << shift) + mixed * b;
                acc ^= Integer.reverse(b) ^ acc;
            } else {
                state += (Integer.lowestOneBit(mixed) ^ acc) - Integer.rotateRight(state, b & 31);
            }
            int blend = acc - (seed + acc);
            // Precedence: mixed -= (mixed + mixed) * 441 + (mixed - state).
            mixed -= (mixed + mixed) * 441 + (mixed - state);
            acc = (blend & 0x27B ^ (blend | state)) + (blend + state);
            // The cast keeps the low eight bits of rotateLeft(acc, 25) ^ mixed ^ state.
            out[index] = (byte) (Integer.rotateLeft(acc, 25) ^ mixed ^ state);
        }
        return out;
    }

    /**
     * Returns running totals. Starting from 0, each element's packed 64-bit word is subtracted and
     * the new total stored, so out[i] is minus the sum of words 0..i, wrapping silently on
     * overflow. Example: words 5 and 7 give {-5, -12}.
     */
    public long[] subtractiveHashes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770771;
        int mix = reverse ^ 0x320DE293;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (; index < len; index++) {
            int value = values[index];
            int step = state + (state >> (seed & 31));
            int rounds = 4;
            do {
                if (step - acc > 1) {
                    int base = seed;
                    acc -= (acc + base) * 59 - (base + mix);
                } else {
                    step = Integer.rotateRight(mix, rounds & 31) - (step + step);
                }
            } while (--rounds > 0);
            state = (Integer.reverse(acc) ^ mix ^ value) - (step - step);
            mix = mix + ((state << (acc & 31)) + state * acc) ^ Integer.highestOneBit(acc);
            // The whole right side, ((long) x << 32) ^ (acc & 0xFFFFFFFFL), is built before the
            // subtraction.
            total -= (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Puts the first 32 ints, read from last to first, into up to 12 buckets keyed 0..11. The
     * TreeMap returns keys in ascending order, and only buckets that received a value appear. Each
     * stored number is value ^ acc, not the input itself, and within a bucket the order follows
     * the reversed input.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x320DE340;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < len; index++) {
            int value = arr[len - 1 - index];
            int rotateRight = Integer.rotateRight(state, state & 31);
            int base = seed;
            int step = state ^ rotateRight - ((acc | base) ^ acc & 0x119);
            int blend = step ^ (acc ^ base ^ step * value);
            int rounds = 2;
            do {
                acc = Integer.rotateLeft(acc ^ 839770944 - acc - (acc - blend), 0);
            } while (--rounds > 0);
            state = blend + (acc ^ value);
            int mixed = acc - (state * acc ^ acc);
            acc = mixed * mixed - (839770944 + value) * 831;
            // Clearing the sign bit before % keeps the index non-negative: a raw -1 becomes
            // 2147483647, and 2147483647 % 12 = 7.
            int bucket = ((Integer.rotateLeft(839770944, 2) + acc ^ state) & 0x7FFFFFFF) % 12;
            List<Integer> list = buckets.get(bucket);
            // Creates a bucket's list the first time that index is hit.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte for the first 32, starting from key ^ seed. mixed is reset
     * to acc ^ b after each byte, so the input byte reaches the next byte's mixing through mixed.
     */
    public byte[] encodeBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 839770480;
        int state = bitCount ^ 0x320DE170;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int index = 0; index < len; index++) {
            byte b = input[index];
            acc += mixed >>> (seed & 31);
            int rounds = 3;
            // The body runs three times, for rounds 3, 2 and 1.
            do {
                acc ^= acc * acc;
                mixed += mixed * mixed + (state - seed);
            } while (--rounds > 0);
            for (int round = 0; round < 2; round++) {
                // Two passes multiply acc by state twice, i.e. by state squared.
                acc *= state;
            }
            Integer.rotateRight(state, mixed & 31);
            state -= Integer.rotateLeft(acc, acc & 31);
            mixed = acc ^ b;
            // The cast keeps the low eight bits of (rotateLeft(acc, 29) + state) ^ mixed.
            out[index] = (byte) (Integer.rotateLeft(acc, 29) + state ^ mixed);
        }
        return out;
    }

    /**
     * Combines two ints with seed through a high/low pair. The loop runs exactly four update
     * rounds, for rounds 4 down to 1, then returns when rounds reaches 0; every exit from the loop
     * is that return.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 839771085;
        int state = reverseBytes ^ 0x320DE3CD;
        int step;
        // Signed comparison after wraparound: with first = 1 it holds unless state is
        // Integer.MIN_VALUE, where state - 1 wraps to the maximum.
        if (state - first < state) {
            int current = seed;
            acc = 0x320DE3CD ^ ((mixed + current) * 627 ^ 839771085 << (current & 31));
            step = state * first - ((current | state) ^ state & 0x105);
        } else {
            step = mixed + (839771085 * mixed - state * 839771085);
        }
        int base = seed;
        int blend = step + ((step >>> (base & 31)) + (Integer.reverse(base) ^ acc));
        int high = acc + blend ^ blend >>> (state & 31);
        // >> keeps the sign, so a negative high shifted by first & 31 stays negative.
        int low = state ^ high >> (first & 31);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(high, 22) + (low + (low >> (low & 31))) ^ blend;
            }
            if (Integer.rotateRight(low, blend & 31) < blend) {
                low = (Integer.reverse(low) ^ blend) + (Integer.bitCount(first) ^ high);
            } else {
                high -= Integer.reverseBytes(low) ^ blend;
            }
            rounds = next;
        }
    }

    /**
     * Like subtractiveHashes, subtracts each element's packed 64-bit word from a total that starts
     * at 0 and records the total after each element. The input value reaches acc only through its
     * lowest set bit, so at a given position values such as 6 and 10 (both lowest bit 2) feed the
     * same term. A value of 0 contributes 0 there.
     */
    public long[] subtractiveTotals(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 839771437;
        int mix = reverseBytes ^ 0x320DE52D;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int step = state + (acc - state + (state + state));
            state = step - (acc * acc - (acc + step));
            Integer.rotateLeft(state, seed & 31);
            for (int round = 0; round < 3; round++) {
                mix = Integer.rotateRight(acc, state & 31) ^ acc - seed;
            }
            acc -= Integer.lowestOneBit(value) ^ acc;
            // Same packing as elsewhere: the int expression in the high word, acc zero-extended in
            // the low word.
            total -= (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over five buckets. Each character
     * adds (acc & 3) + 1, between 1 and 4, so the bucket sum lies between len and 4 * len. Null or
     * empty input returns five zeros.
     */
    public int[] charHistogram(String value) {
        int state = seed;
        int acc = 0x320DE167 ^ Integer.reverse(state);
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int step = (acc ^ c) - ((state | c) ^ state & 0x132);
            for (int round = 0; round < 4; round++) {
                if ((Integer.highestOneBit(step) ^ step) < state) {
                    step ^= step * acc;
                } else {
                    state -= state - step;
                }
            }
            int blend = acc ^ seed * state;
            // parts is rebuilt per character, and each of its three entries is subtracted from
            // mixed together with acc.
            int[] parts = new int[3];
            state ^= step * c ^ step - step;
            int mixed = step - (c + state);
            acc = blend + ((Integer.lowestOneBit(mixed) ^ blend) - (state + blend));
            parts[0] = mixed >> (mixed & 31);
            parts[1] = mixed ^ state;
            parts[2] = (state | mixed) ^ state & 0x31C;
            for (int part = 0; part < 3; part++) {
                mixed -= parts[part] + acc;
            }
            // Clearing the sign bit makes % 5 yield 0..4. The weight uses acc as updated for this
            // character.
            buckets[((Integer.rotateLeft(mixed, 4) - acc ^ state) & 0x7FFFFFFF) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs Euclid's algorithm on |a| + (acc & 0xFF) + 1 and |b| + (salted & 0xFF) + 1. Both start
     * at least 1 and are computed in long, so Integer.MIN_VALUE becomes 2147483648. The gcd is
     * then xored with an int mask, which widens to long with sign extension, so a negative mask
     * also flips the upper 32 bits.
     */
    public long gcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int state = Integer.bitCount(mixed) ^ 0x320DE29B;
        int acc = mixed - (mixed + state + (839770779 - seed));
        int rounds = 2;
        do {
            state += Integer.rotateLeft(acc, seed & 31) + (839770779 >> (acc & 31));
            acc = (acc + acc) * 979 ^ (state + rounds) * 549;
        } while (--rounds > 0);
        for (int round = 0; round < 4; round++) {
            state = Integer.reverseBytes(839770779) ^ 0x320DE29B;
        }
        int blend = state - (acc >> 27 ^ state + 839770779);
        int salted = 0x320DE29B ^ blend;
        long x = Math.abs((long) a) + (acc & 0xFF) + 1L;
        long y = Math.abs((long) b) + (salted & 0xFF) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (true) {
            // Trace with x = 12, y = 8: the pair becomes (8, 4), then (4, 0), then x = 0 returns
            // prev = 4 xored with the mask.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(salted, 9) ^ blend);
            }
            // The remainder is smaller than x, so the pair shrinks every step and the loop ends.
            y = prev % x;
        }
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces closed whenever the low
     * three bits of the mixed value are zero. Pieces are returned as an array and hold characters
     * in reversed order, so "abc" kept whole comes back as {"cba"}. Null or empty input gives a
     * zero-length array.
     */
    public String[] splitTokens(String value) {
        int state = seed;
        Integer.bitCount(state);
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 839770962;
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int step = Integer.highestOneBit(state) ^ state;
            if (((acc | state) ^ acc & 0x323) >= acc) {
                state -= step ^ acc;
                step ^= Integer.reverse(state) ^ step;
            } else {
                acc = acc + step ^ ((state | state) ^ state & 0x1E0);
            }
            acc = acc + (((state | step) ^ state & 0x31E) + (step + state)) ^ Integer.rotateLeft(state, c & 31);
            int rounds = 3;
            // Runs three times; state absorbs acc + c each time and step follows state.
            do {
                state -= acc + c;
                step ^= Integer.lowestOneBit(seed) ^ state;
            } while (--rounds > 0);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 22) - step ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray with a right-sized array copies the pieces in list order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in forward order, closing a piece when bits 1 and 2 of the
     * mixed value are both zero. Bit 0 plays no part under the & 6 mask. Returns an array,
     * zero-length for null or empty input.
     */
    public String[] splitChunks(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 839771406;
        int mix = bitCount ^ 0x320DE50E;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            int step = (state ^ state * mix) - ((acc ^ mix) + (acc + acc) * 301);
            // & 3 limits pivot to 0..3, so one of the four numbered cases runs for each character.
            int pivot = (Integer.reverse(acc) ^ mix) & 3;
            switch (pivot) {
                case 0:
                    mix += step * c;
                    break;
                case 1:
                    acc ^= Integer.rotateLeft(acc, acc & 31);
                    break;
                case 2:
                    mix = mix + acc + (mix ^ step);
                    break;
                case 3:
                    step ^= step - c;
                    break;
                default:
                    acc ^= mix - mix;
                    break;
            }
            // Precedence: step ^ ((seed | step) ^ (step & 0x397)) + rotateRight(mix, c & 31), with
            // the + taken before the outer ^.
            state = step ^ ((seed | step) ^ step & 0x397) + Integer.rotateRight(mix, c & 31);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with seed in straight-line steps plus two rounds. second reaches the result
     * only through mixed = second ^ first ^ seed, while first also enters through its lowest set
     * bit, the branch comparison and the mix update.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int state = Integer.bitCount(mixed) ^ 0x320DE1E6;
        int step = mixed - ((state + state) * 265 + Integer.rotateLeft(839770598, state & 31));
        int acc = 839770598 - ((step | 0x320DE1E6) ^ step & 0x281);
        int blend = step + (Integer.lowestOneBit(first) ^ state);
        // Signed comparison against first; wraparound in state + acc can flip it.
        if (state + acc < first) {
            state += (blend + first) * 321 + (blend + acc) * 477;
            blend = seed + acc - blend * state;
        } else {
            acc -= (seed | blend) ^ blend & 0x54;
        }
        int mix = acc + (acc * blend - (acc - seed));
        for (int round = 0; round < 2; round++) {
            if (mix * state < state) {
                mix -= Integer.rotateRight(mix, seed & 31) ^ blend + first;
            } else {
                // round, 0 or 1, enters this multiplier, so the two passes update blend
                // differently.
                blend ^= (state + round) * 525 - Integer.rotateLeft(state, blend & 31);
            }
        }
        return Integer.rotateLeft(mix, 19) ^ blend + (mix + blend - (state ^ mix)) ^ state;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces closed when bit 1 of the
     * mixed value is zero. Pieces hold characters in reversed order, so joining the list gives the
     * reverse of the first 64 characters.
     */
    public List<String> chunkString(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770977;
        int mix = reverse ^ 0x320DE361;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int step = acc ^ (mix ^ c) - (acc >>> (state & 31));
            int blend = mix + step;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next counts 2, 1, 0 across the three rounds and enters the else update.
                if (step - blend > state) {
                    state = blend * c - ((blend | c) ^ blend & 0x2CE);
                } else {
                    blend += state ^ next;
                }
                rounds = next;
            }
            state += (state + step) * 601;
            mix = blend + (state * state + (blend >> (state & 31)));
            acc = step + (step + c - ((step | step) ^ step & 0x2B3));
            cur.append(c);
            // Only bit 1 is tested, so this test closes a piece more loosely than the & 7 tests
            // elsewhere.
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 2) == 0) {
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
     * Splits the first 64 characters in forward order, closing a piece when the low three bits of
     * the mixed value are zero. After the switch and the probe rounds, acc, state and mix are
     * rebuilt from zero, seed and c alone, so the split test for each character depends only on
     * that character and seed.
     */
    public List<String> tokenize(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 839770629;
        int mix = bitCount ^ 0x320DE205;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            int step = acc + c;
            // * binds before &, and 61 leaves remainder 1 mod 4, so this selector equals step & 3.
            switch (step * 61 & 3) {
                case 0:
                    mix += state << (mix & 31);
                    break;
                case 1:
                    acc ^= step;
                    break;
                case 2:
                    mix += (mix + state) * 709 + (Integer.reverse(mix) ^ mix);
                    break;
                case 3:
                    mix += state + acc + (Integer.bitCount(mix) ^ state);
                    break;
                default:
                    state += seed + mix;
                    break;
            }
            int probe = state - (((mix | acc) ^ mix & 0x369) - (mix - c));
            int zero = probe ^ probe;
            for (int round = 0; round < 3; round++) {
                if (probe + round < zero) {
                    int base = seed;
                    probe ^= (acc + base) * 249 + (base + acc);
                } else {
                    acc ^= acc - probe - ((zero | zero) ^ zero & 0x2C);
                }
            }
            acc = zero ^ seed;
            // reverseBytes moves the char's 16 bits into the upper half, e.g. 'A' (0x41) becomes
            // 0x41000000.
            state = (Integer.lowestOneBit(acc) ^ zero) + (Integer.reverseBytes(c) ^ zero);
            mix = (zero ^ acc) + (zero + acc) * 179;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 7) == 0) {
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
     * Straight-line mix of one int driven by its bit count, with no loops or carried state.
     */
    public int foldBits(int value) {
        int mixed = seed ^ value;
        int state = 0x320DE3FA ^ Integer.reverse(mixed);
        int bitCount = Integer.bitCount(value);
        int step = (value ^ bitCount) + Integer.rotateRight(bitCount, state & 31) ^ mixed;
        int base = seed;
        int acc = step + bitCount * base;
        if (((bitCount | state) ^ bitCount & 0x32B) >= state) {
            bitCount ^= bitCount ^ state;
        } else {
            acc += Integer.rotateLeft(state, base & 31);
        }
        int shift = acc & 31;
        // Adds an arithmetic and a logical shift of acc by its own low five bits. For non-negative
        // acc both match; acc = -8 shifts by 24 to give -1 + 255 = 254.
        int shifted = (acc >> shift) + (acc >>> shift);
        return acc ^ Integer.rotateLeft(bitCount, 30) ^ shifted;
    }

    /**
     * Spreads the first 64 characters, last to first, over 13 buckets. mix is not reassigned in
     * the loop, so each hit adds the same weight (mix & 3) + 1, and the bucket sum is len times
     * that weight.
     */
    public int[] charTally(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 839770986;
        int mix = reverseBytes ^ 0x320DE36A;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[13];
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int step = acc ^ mix - c - (state + mix) * 181;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix - mix adds 0; the update is driven by step, c and a rotation of step by c &
                // 31.
                state = state - (step - c - Integer.rotateLeft(step, c & 31)) ^ mix - mix;
                rounds = next;
            }
            int blend = mix << (state & 31) ^ step;
            acc = (Integer.highestOneBit(c) ^ blend) + blend;
            state = acc + c;
            // Clearing the sign bit makes % 13 yield 0..12.
            buckets[((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7FFFFFFF) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one printable character per input character for the first 64, read from last to
     * first. The output length equals min(length, 64), and null gives an empty string.
     */
    public String encodeText(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 839770517;
        int mix = bitCount ^ 0x320DE195;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            if ((acc ^ state) != acc) {
                int carry = mix + ((Integer.bitCount(seed) ^ state) - (mix + acc) * 981);
                mix = carry - (acc - carry);
            } else {
                state = ((state | state) ^ state & 0x198) - (state + acc);
            }
            int step = state - ((acc | state) ^ acc & 0x114);
            acc -= (step + step) * 301;
            int blend = step - (seed + mix ^ mix >>> (mix & 31));
            // state absorbs c here and is the last input to the output character that follows; a
            // masked value of 1 gives char 33, '!'.
            state = blend - ((c | blend) ^ blend & 0x379);
            // map to a printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Two rounds fold value and seed into state, then value's low five bits choose the rotation,
     * e.g. value 40 rotates by 8.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int state = Integer.bitCount(mixed) ^ 0x320DE179;
        for (int round = 0; round < 2; round++) {
            mixed ^= state ^ value ^ 0x320DE029;
            state += state * state + (Integer.highestOneBit(state) ^ mixed);
        }
        int rotated = Integer.rotateLeft(state, value & 31);
        int step = 839770489 + state + rotated * rotated ^ state;
        // Precedence: ((step ^ ((step + step) * 817 + (lowestOneBit(rotated) ^ step))) minus the
        // product on the right.
        int blend = (step ^ (step + step) * 817 + (Integer.lowestOneBit(rotated) ^ step)) - (839770489 + rotated) * 963;
        return rotated ^ Integer.rotateLeft(839770489, 25) - blend;
    }

    /**
     * Same counting scheme as countKeys but with its own suffix mix. Keys are the trimmed token
     * plus hex 0..1f, counts start at 1, and first-seen order is kept.
     */
    public Map<String, Integer> tallyKeys(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 839771171;
        int mix = bitCount ^ 0x320DE423;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            mix -= (state | state) ^ state & 0x198;
            int base = seed;
            if ((state ^ base) < state) {
                mix -= Integer.rotateLeft(acc, hash & 31);
            } else {
                acc ^= base * state;
            }
            acc -= acc - state;
            state ^= acc - mix ^ (Integer.bitCount(mix) ^ acc);
            String raw = tokens[index];
            // A null token gives an empty prefix, as in countKeys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1F);
            Integer existing = out.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Passes value through mixSingle on a new mix8 instance each call, then mixes that result with
     * seed. acc ^ acc is 0, so the first branch runs exactly when derived is non-negative.
     */
    public int deriveInt(int value) {
        int derived = new mix8().mixSingle(value);
        int mixed = seed ^ derived;
        int state = Integer.reverseBytes(mixed) ^ 0x320DE3EB;
        int acc = 839771115 + (mixed - derived);
        int step = mixed - ((acc | state) ^ acc & 0x360);
        int result;
        if ((acc ^ acc) <= derived) {
            result = step + ((state << (derived & 31)) + (derived ^ acc));
            acc += Integer.bitCount(seed) ^ result;
        } else {
            int shift = derived & 31;
            result = Integer.rotateRight(acc, shift) ^ Integer.rotateLeft(state, shift);
        }
        // Precedence: (seed + acc) ^ result ^ (rotateLeft(acc, 6) - state).
        return seed + acc ^ result ^ Integer.rotateLeft(acc, 6) - state;
    }

    /**
     * Same offset-Euclid scheme as gcd. The offsets come from the low bytes of salted and mix,
     * each adding 1..256, and the gcd is xored with a sign-extended int mask. first = second = 0
     * with both low bytes 0 gives x = y = 1 and gcd 1.
     */
    public long gcdHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.bitCount(mixed) ^ 0x320DE2BE;
        int step = state ^ (state ^ first) - (839770814 >> (first & 31));
        int acc = mixed ^ step - first - (839770814 + first) * 695;
        int blend;
        if ((acc + 839770814) * 43 != first) {
            acc -= acc ^ 0x320DE2BE;
            blend = step + (Integer.rotateRight(step, seed & 31) ^ (839770814 + step) * 963);
        } else {
            blend = step - (839770814 - step + (Integer.highestOneBit(step) ^ 0x320DE2BE));
        }
        int mix = 839770814 + (blend + first + (acc ^ blend));
        for (int round = 0; round < 4; round++) {
            // Signed test on a wrapped product; four rounds each pick one of the two blend
            // updates.
            if ((mix + acc) * 921 > 7) {
                blend -= Integer.rotateLeft(blend, mix & 31) + Integer.rotateLeft(blend, seed & 31);
            } else {
                blend ^= acc + acc;
            }
        }
        int salted = acc - (acc << (blend & 31));
        long x = Math.abs((long) first) + (salted & 0xFF) + 1L;
        long y = Math.abs((long) second) + (mix & 0xFF) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (salted ^ Integer.rotateLeft(mix, 12) ^ blend);
            }
            y = prev % x;
        }
    }

    /**
     * Maps each of the first 32 ints to a derived int, then insertion-sorts the derived values,
     * ascending or descending by the flag. The returned array holds derived values, not the
     * inputs.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770706;
        int mix = reverse ^ 0x320DE252;
        int index = 0;
        int len;
        if (a == null) {
            len = 0;
        } else {
            len = Math.min(a.length, 32);
        }
        int[] res = new int[len];
        for (; index < len; index++) {
            int value = a[index];
            int step = mix ^ state ^ (state ^ acc);
            int rounds = 2;
            do {
                if (((state | acc) ^ state & 0x1B1) < rounds) {
                    acc -= Integer.rotateLeft(acc, step & 31);
                } else {
                    int current = seed;
                    state += Integer.rotateLeft(state, current & 31) ^ (step + current) * 5;
                }
            } while (--rounds > 0);
            int base = seed;
            mix = (step >>> (acc & 31) ^ state + base) + (state + base) * 759 ^ value;
            int blend = acc + (base + state);
            if ((state + state) * 301 < mix) {
                acc = (Integer.reverse(state) ^ state) - (state + mix) * 247;
                state ^= mix - state + (acc + mix) * 211;
            } else {
                acc = Integer.lowestOneBit(blend) ^ state;
            }
            res[index] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        for (int i = 1; i < len; i++) {
            int key = res[i];
            int j;
            // Shifts larger entries, or smaller ones when descending, one slot right. Strict
            // comparison leaves equal values in place; ascending [3, 1, 2] becomes [1, 3, 2] then
            // [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? res[j] < key : res[j] > key); j--) {
                res[j + 1] = res[j];
            }
            // The loop stops one slot before the insertion point, hence the increment.
            j++;
            res[j] = key;
        }
        return res;
    }

    /**
     * Spreads the first 64 characters, in forward order, over three buckets, each hit adding (mix
     * & 3) + 1.
     */
    public int[] charBuckets(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 839770520;
        int mix = reverseBytes ^ 0x320DE198;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[3];
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            int step = state + (Integer.lowestOneBit(acc) ^ state);
            if ((acc ^ acc) > 25) {
                mix ^= mix >> (seed & 31) ^ Integer.rotateLeft(mix, step & 31);
            } else {
                step -= mix * 519;
            }
            acc = acc - ((step | acc) ^ step & 0x374) + (c * step ^ (Integer.highestOneBit(seed) ^ step));
            state = step + (step + mix) * 227;
            // Clearing the sign bit makes % 3 yield 0..2.
            buckets[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7FFFFFFF) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, in forward order, over sixteen buckets. Each hit is
     * weighted by (mix & 3) + 1 using mix as updated for that character.
     */
    public int[] charCounts(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770517;
        int mix = reverse ^ 0x320DE195;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            int step = state + ((Integer.reverse(state) ^ state) + c * acc);
            int blend = mix ^ acc + mix;
            state = Integer.rotateRight(step, acc & 31);
            int rounds = 3;
            do {
                if (acc * blend != state) {
                    blend ^= Integer.rotateRight(state, acc & 31);
                } else {
                    acc = blend - blend;
                }
            } while (--rounds > 0);
            // acc gains state three times.
            for (int round = 0; round < 3; round++) {
                acc += state;
            }
            mix = blend ^ blend + blend + (acc + state) * 613;
            // With the sign bit cleared, % 16 equals the low four bits, so a raw value ending in
            // hex A lands in bucket 10.
            counts[((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7FFFFFFF) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Running sums: the total starts at 0 and adds each element's packed 64-bit word, storing the
     * total after each. out[len-1] is the sum of all words modulo 2^64.
     */
    public long[] additiveHashes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770804;
        int mix = reverse ^ 0x320DE2B4;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (; index < len; index++) {
            int value = values[index];
            int shift = state & 31;
            int step = acc - (((mix | acc) ^ mix & 0x125) + (mix >> shift));
            int base = seed;
            mix += step << shift ^ ((mix | base) ^ mix & 0x215);
            state += base + step;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // value enters each of the four rounds through step ^ value.
                state = (state ^ mix) + (step ^ value);
                step += mix + mix;
                rounds = next;
            }
            acc = step ^ (mix << (state & 31)) - (state << (step & 31));
            total += (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs in list order, but each entry mixes a position
     * counting down from capped - 1 to 0; n = 3 uses positions 2, 1, 0. mixed starts from seed ^ n
     * and carries across entries.
     */
    public List<Long> generateLongsReversed(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int acc = 839770879;
        int state = reverse ^ 0x320DE2FF;
        List<Long> out = new ArrayList<>();
        int capped = Math.min(64, Math.max(0, n));
        for (int index = 0; index < capped; index++) {
            int position = capped - 1 - index;
            // Precedence: acc ^ ((acc + position) - (acc >>> (position & 31))).
            int step = acc ^ acc + position - (acc >>> (position & 31));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed ^= (step + state) * 3;
                step = (seed + mixed) * 295 + (mixed ^ next);
                rounds = next;
            }
            int rotated = Integer.rotateRight(mixed, seed & 31);
            int base = seed;
            if (rotated - base <= state) {
                mixed = mixed - ((state >>> (base & 31)) + mixed * mixed) ^ rotated - position - rotated * state;
            } else {
                mixed += state * base;
            }
            acc = rotated + (mixed ^ base);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) ^ mixed ^ state) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, closing a piece when bits 1 and 2 of the
     * mixed value are zero. Joining the list gives back those characters.
     */
    public List<String> splitSegments(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 839770844;
        int mix = reverseBytes ^ 0x320DE2DC;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            int step = mix + (acc ^ acc ^ ((acc | state) ^ acc & 0x15));
            int blend = state + Integer.rotateLeft(acc, c & 31);
            mix = step - (step + acc - blend * c);
            // + binds before &, so pivot is (blend + mix) & 3. Values 0, 1 and 2 have named cases
            // and 3 takes default.
            int pivot = blend + mix & 3;
            switch (pivot) {
                case 0:
                    blend -= acc + c;
                    break;
                case 1:
                    blend += ((acc | c) ^ acc & 0x2CA) + (acc + acc) * 831;
                    break;
                case 2:
                    blend -= seed + mix;
                    break;
                default:
                    mix ^= (Integer.reverseBytes(mix) ^ mix) + (blend - c);
                    break;
            }
            // mix does not change inside this loop, so acc gains four copies of the same rotation.
            for (int round = 0; round < 4; round++) {
                acc += Integer.rotateRight(mix, mix & 31);
            }
            state = blend - ((mix + c) * 791 + ((acc | acc) ^ acc & 0x155));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 6) == 0) {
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
     * Maps each of the first 32 ints to one output int. state, acc and mix carry across elements,
     * so each output depends on earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 839770741;
        int mix = reverseBytes ^ 0x320DE275;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int step = acc - (state ^ acc);
            // The low two bits of mix rotated right by value & 31 choose one of four updates.
            int branch = Integer.rotateRight(mix, value & 31) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        step = Integer.reverse(mix) ^ state;
                    } else {
                        delta = Integer.highestOneBit(step) ^ state;
                        state -= delta;
                    }
                } else {
                    state = step - value;
                    delta = mix + step;
                    state -= delta;
                }
            } else {
                mix += state + value;
            }
            acc = step ^ state * state;
            for (int round = 0; round < 2; round++) {
                acc += mix * value;
                state += (acc + state) * 77;
            }
            int base = seed;
            // | and ^ here follow precedence: ((state + ...) | acc) ^ (acc & 0x377) ^ ((seed |
            // mix) ^ (mix & 0x126)).
            state = (state + (state * base + (acc - acc)) | acc) ^ acc & 0x377 ^ ((base | mix) ^ mix & 0x126);
            out[index] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces closed when bit 1 of the
     * mixed value is zero. Returns them as an array with characters in reversed order.
     */
    public String[] splitPieces(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770827;
        int mix = reverse ^ 0x320DE2CB;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int step;
            if ((acc + acc) * 105 >= mix) {
                step = mix + ((mix + state) * 697 ^ acc + state);
                acc ^= (step + c) * 209 ^ state - c;
            } else {
                step = mix + (Integer.reverseBytes(mix) ^ mix ^ acc * state);
            }
            state += step ^ acc;
            int zero = acc ^ acc;
            int base = seed;
            mix = zero - (acc + base);
            acc -= (base ^ state) - (mix ^ mix);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Straight-line mix of one int with seed; one comparison picks how acc, mixed and step are
     * adjusted before the final combination.
     */
    public int twistInt(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 839771180;
        int state = reverseBytes ^ 0x320DE42C;
        int step = state - (state + state);
        if (Integer.rotateLeft(step, mixed & 31) >= mixed) {
            acc = 839771180 - (step - 839771180);
            mixed ^= mixed + acc;
        } else {
            step += Integer.rotateRight(839771180, seed & 31);
        }
        return value + mixed ^ (mixed + mixed) * 5 ^ step ^ (mixed - (acc + mixed) * 783 ^ Integer.rotateLeft(acc, 11));
    }

    /**
     * Builds a new map, in the iteration order of entries, whose keys are prefix + the key's
     * string form + a hex suffix from running state, and whose values are the values' string
     * forms. A null map returns an empty map and a null prefix becomes "". Null keys and values
     * become "null" through String.valueOf. If two entries produce the same new key, the later
     * value replaces the earlier one at the earlier position.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 839771325;
        int mix = reverseBytes ^ 0x320DE4BD;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int base = seed;
            int step;
            if (mix - base >= acc) {
                acc ^= (acc + hash) * 207 + acc * base;
                step = state + (mix - base);
            } else {
                step = state + (mix + acc + (Integer.reverse(base) ^ acc));
            }
            Integer.rotateRight(acc, mix & 31);
            int current = seed;
            int blend = mix + hash - (mix + current) * 615;
            state = (step ^ (mix << (current & 31)) + (mix - step)) + mix;
            mix -= (mix >> (blend & 31)) + (state ^ hash);
            acc = blend ^ mix ^ (Integer.reverse(hash) ^ mix);
            // toHexString prints the int as unsigned without leading zeros: -1 gives "ffffffff"
            // and 255 gives "ff".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 1) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 32 longs in forward order into one packed long, folding each long to an int
     * by xoring its halves.
     */
    public long foldHash(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770958;
        int mix = reverse ^ 0x320DE34E;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long l = values[index];
            int folded = (int) (l ^ l >>> 32);
            state += acc - folded - (acc + folded);
            // & binds before ^, so this compares (acc | folded) ^ (acc & 0x322) with exactly 26.
            if (((acc | folded) ^ acc & 0x322) == 26) {
                state = Integer.rotateLeft(acc, state & 31);
                acc -= seed ^ acc;
            } else {
                mix ^= Integer.rotateRight(mix, folded & 31);
            }
            for (int round = 0; round < 3; round++) {
                mix ^= mix ^ state ^ state >>> (state & 31);
                acc ^= (seed + state) * 787 + mix * acc;
            }
            int step = mix ^ (state ^ folded);
            int blend = acc - ((Integer.lowestOneBit(folded) ^ acc) + (state >> (seed & 31)));
            acc = blend - (blend - state ^ (blend ^ step));
            mix = step - ((folded ^ step) - (acc + step));
        }
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Derives one int per input, for the first 32, then insertion-sorts the derived values.
     * position is reset to 1 on every pass of the first loop, so the sort starts from 1 once
     * derivation ends.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770580;
        int mix = reverse ^ 0x320DE1D4;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] res = new int[len];
        int position;
        while (true) {
            position = 1;
            if (index >= len) {
                break;
            }
            int value = values[index];
            int rounds = 4;
            do {
                if (state * acc >= acc) {
                    mix -= acc - seed ^ (acc + mix) * 111;
                } else {
                    acc ^= Integer.highestOneBit(acc) ^ mix ^ seed + mix;
                }
            } while (--rounds > 0);
            acc ^= Integer.highestOneBit(acc);
            int step = (state ^ (Integer.highestOneBit(seed) ^ state) + ((state | value) ^ state & 0x215) ^ Integer.reverseBytes(mix))
                    + (mix >>> (value & 31));
            state = step + (acc * step - (step >>> (mix & 31)));
            // The shift binds before &, so branch is 0..3. Values 0, 1 and 2 have their own
            // branches and 3 takes the innermost else.
            int branch = state >> (state & 31) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (value + mix) * 873 + (acc - acc);
                        } else {
                            acc -= state * mix ^ state + acc;
                        }
                    } else {
                        mix -= (acc + mix) * 733;
                    }
                } else {
                    mix = state - seed;
                }
            } else {
                state ^= Integer.reverse(value) ^ state;
            }
            mix = (mix & 0xB8 ^ (mix | state)) + (acc << (mix & 31));
            res[index] = Integer.rotateLeft(acc, 19) + mix ^ state;
            index++;
        }
        for (; position < len; position++) {
            int key = res[position];
            int j;
            for (j = position - 1; j >= 0 && (descending ? res[j] < key : res[j] > key); j--) {
                res[j + 1] = res[j];
            }
            j++;
            res[j] = key;
        }
        return res;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int starting from key ^ seed.
     */
    public int hashText(String value, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 839771174;
        int state = reverse ^ 0x320DE426;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int step = state & 0x1E3 ^ (state | acc);
            int blend = step ^ ((seed | acc) ^ acc & 0x191 ^ ((mixed | step) ^ mixed & 0x234));
            // mixed ^= mixed ^ c leaves mixed equal to c, so earlier characters reach mixed only
            // through acc and state in the update that follows.
            mixed ^= mixed ^ c;
            state = blend + blend;
            acc ^= acc + acc;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = mixed - c - acc * state;
                rounds = next;
            }
        }
        return Integer.rotateLeft(acc, 9) ^ mixed ^ state;
    }

    /**
     * Like scaleDoubles, scales by a factor 1..128 and divides, here by |mix| + 1. It uses only
     * the low 32 bits of each double's bit pattern: 1.0 has bits 0x3FF0000000000000, giving 0.
     */
    public double[] scaleValues(double[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 839771364;
        int mix = bitCount ^ 0x320DE4E4;
        int index = 0;
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        double[] out = new double[len];
        for (; index < len; index++) {
            int bits = (int) Double.doubleToLongBits(src[index]);
            acc -= (mix + bits) * 271 - (mix - mix);
            int step = mix ^ (mix ^ acc);
            mix = step + (Integer.reverseBytes(seed) ^ step);
            int rounds = 3;
            // The low two bits of mix ^ acc choose one of four state or mix updates before the
            // three rounds.
            int branch = (mix ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= seed + mix;
                    } else {
                        state = (state << (seed & 31)) + (bits ^ mix);
                    }
                } else {
                    mix += Integer.rotateRight(acc, seed & 31);
                }
            } else {
                state -= mix - acc - ((acc | mix) ^ acc & 0x325);
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = seed;
                if (acc + base < mix) {
                    state += base * acc;
                } else {
                    acc += (base | mix) ^ mix & 0x1C7 ^ ((mix | next) ^ mix & 0x23B);
                }
                rounds = next;
            }
            out[index] = src[index] * (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same counting scheme as countKeys with a third suffix mix. Keys are the trimmed token plus
     * hex 0..1f, kept in first-seen order with counts from 1.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 839771149;
        int mix = bitCount ^ 0x320DE40D;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            int step = state + seed * state;
            acc -= Integer.bitCount(acc) ^ step;
            mix ^= (hash + step) * 387;
            int rounds = 4;
            do {
                acc += acc - acc;
                mix += Integer.rotateLeft(mix, acc & 31) ^ mix + step;
            } while (--rounds > 0);
            state = step + (acc + step) * 873 - (acc - seed);
            String raw = tokens[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x1F);
            Integer existing = out.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Derives one int per input, then selection-sorts the derived values. Each pass finds the
     * smallest, or largest when descending, entry from start onward and swaps it into start.
     * Strict comparison keeps the earliest of equal candidates.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839770888;
        int mix = reverse ^ 0x320DE308;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] res = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int step = (seed ^ state) - (acc & 0xD6 ^ (acc | acc));
            int passes = 4;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ mix) < mix) {
                    mix ^= mix * mix;
                } else {
                    state -= (seed + step) * 35 ^ mix + mix;
                }
                rounds = next;
            }
            do {
                state += step * mix;
                mix ^= state - step;
            } while (--passes > 0);
            state = (state ^ Integer.reverse(state)) - step * value;
            mix -= (Integer.highestOneBit(step) ^ state) - (Integer.reverse(state) ^ step);
            acc = step * state + (value + mix) + step;
            res[index] = Integer.rotateLeft(acc, 31) - mix ^ state;
        }
        int next;
        // next is set in the body to start + 1 and becomes the next start.
        for (; start < len; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < len; scan++) {
                if (descending ? res[scan] > res[best] : res[scan] < res[best]) {
                    best = scan;
                }
            }
            int swap = res[start];
            res[start] = res[best];
            res[best] = swap;
        }
        return res;
    }

    public int digestText(String value, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 839771114;
        int state = bitCount ^ 0x320DE3EA;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            int step = state ^ ((acc | acc) ^ acc & 0x268);
            int shift = step & 31;
            int branch = Integer.rotateLeft(mixed, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branches 2 and 3 zero mixed.
                    mixed ^= mixed;
                } else {
                    acc = mixed >>> shift;
                }
            } else {
                acc += seed * mixed ^ acc + acc;
            }
            int blend = acc - ((step + step) * 451 - (mixed >>> (c & 31)));
            int base = seed;
            int scaled = blend + (blend + base) * 417;
            int bits = mixed & 31;
            // This is 0 for non-negative scaled. For negative scaled it is the gap between
            // sign-filled and zero-filled shifts: scaled = -8 and bits = 24 give -1 - 255 = -256.
            acc = (scaled >> bits) - (scaled >>> bits);
            state = step + (Integer.lowestOneBit(base) ^ acc);
            mixed = mixed >> (state & 31) ^ (seed + mixed) * 775;
        }
        return Integer.rotateLeft(acc, 28) - state ^ mixed;
    }

    /**
     * Hashes the first 32 longs, visiting them from last to first, into one packed long. Each long
     * is folded to an int by xoring its halves.
     */
    public long hashReversed(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 839770566;
        int mix = bitCount ^ 0x320DE1C6;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; index < len; index++) {
            long l = values[len - 1 - index];
            int folded = (int) (l ^ l >>> 32);
            int shift = acc & 31;
            int step = mix ^ (acc << shift) - (acc + acc) * 487;
            int blend = step - (seed ^ step);
            int rounds = 4;
            do {
                state = (state ^ acc >>> shift) + (acc + blend) * 297;
            } while (--rounds > 0);
            int scaled = (state + acc) * 901;
            // - binds before &, so branch is (acc - folded) & 3; value 0 and 1 get their own
            // updates and 2 or 3 share the last.
            int branch = acc - folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= seed ^ acc;
                } else {
                    state -= (Integer.reverse(folded) ^ acc) + (folded + acc);
                }
            } else {
                acc ^= state * scaled ^ (acc ^ acc);
            }
            acc ^= Integer.rotateLeft(scaled, seed & 31);
            mix = Integer.rotateRight(scaled, acc & 31);
        }
        // Packs (rotateLeft(acc, 9) + mix) ^ state into the high word and acc, zero-extended, into
        // the low word.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }
}
