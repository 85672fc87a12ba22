/*
 * Scrambles ints, longs, doubles, strings, arrays and string maps into derived values. Each method
 * copies the public seed into local int registers, walks a capped prefix of its input (32
 * elements, 64 characters, 64 outputs or a 16 by 16 grid) and folds each item into those registers
 * before emitting a result. No method writes seed or any other field, so calls do not affect each
 * other. The same seed, arguments and map iteration order give the same output; mixWithScrambler
 * also depends on what IntMixer.mixSingle returns. Results come back as packed longs, sorted
 * arrays, chunked strings, bucket maps, key counts, or maps whose keys gain a hex tag.
 */
package app.hash109;

import app.hash105.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All methods are instance methods that read seed but keep their working state in locals, so one
 * instance can serve repeated calls without any reset step between them.
 */
public final class IntMixer2 {
    /**
     * Every method reads this value, often several times in one call. It is public and not final,
     * so a change between calls alters all later outputs, and a change made by another thread
     * during a call can take effect part-way through that call.
     */
    public int seed = 845034;
    /**
     * Fixed for the life of the instance; it is assigned only in the constructor.
     */
    public final long marker;

    public IntMixer2() {
        marker = 1706095L;
    }

    /**
     * Returns at most the first 32 inputs, each multiplied by a factor from 1 to 128 and divided
     * by the absolute accumulator plus one; a null array gives an empty result. The divisor is at
     * least 1, so the division never divides by zero, and NaN or infinite inputs come out as NaN
     * or infinity of the same sign. The registers carry from one element to the next, so each
     * factor depends on every earlier element's bits.
     */
    public double[] scaleDoubles(double[] v) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706998;
        int acc = reversed ^ 0x1a0bf6;
        int count;
        if (v == null) {
            count = 0;
        } else {
            count = Math.min(v.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mixer; the sign and
            // exponent sit in the high half and are dropped by the int cast.
            int raw = (int) Double.doubleToLongBits(v[i]);
            int step = mix - ((mix | raw) ^ mix & 0x89);
            state = (this.seed + state) * 617 - state * step;
            int term = acc - raw ^ step;
            for (int j = 0; j < 2; j++) {
                state += (acc ^ term) - (term - term);
            }
            mix = term - ((term >>> (state & 0x1f)) - ((state | acc) ^ state & 0x259));
            acc ^= mix;
            // Masking with 0x7f keeps 7 bits, so scale lies between 1.0 and 128.0: masked bits 0
            // give 1.0 and 127 give 128.0.
            double scale = ((Integer.rotateLeft(mix, 11) + acc ^ state) & 0x7f) + 1.0;
            // acc is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, and the added 1.0 keeps norm at least 1.
            double norm = Math.abs((double) acc) + 1.0;
            out[i] = v[i] * scale / norm;
        }
        return out;
    }

    /**
     * Produces running XOR prefixes: each element contributes one packed 64-bit word, and out[i]
     * holds the XOR of the words for elements 0 through i, so out[0] is the first word alone.
     * Input is capped at 32 elements and a null array gives an empty result.
     */
    public long[] prefixLongs(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        int mix = 1706486;
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // The low 5 bits of the value pick a rotation distance from 0 to 31; value 37 gives
            // shift 5, and a negative value still gives a distance in that range.
            int shift = value & 0x1f;
            int step = mix + value ^ Integer.rotateLeft(mix, shift);
            // The sum wraps on overflow, so a large mix can make this test fail even when step is
            // positive; the taken branch decides whether state is reduced by the square of twice
            // step.
            if (mix + step >= value) {
                int twice = step + step;
                state -= twice * twice;
            } else {
                Integer.rotateRight(state, shift);
            }
            int term = step - ((state << (step & 0x1f)) + Integer.rotateLeft(step, shift));
            int next = ((state | value) ^ state & 0x289) + term * term;
            mix = next - (next * term - (state - state));
            // The high half comes from a second mix of mix, term and state, and the low half is
            // mix itself. The shifted term has zero low bits, so XORing in mix & 0xFFFFFFFFL sets
            // bits 0 to 31 exactly, and the mask stops sign extension from flipping the high half.
            acc ^= ((long) (Integer.rotateLeft(mix, 6) - term ^ state) << 32) ^ (mix & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per input element (at most 32; null gives an empty array) and returns those
     * derived values sorted, not the inputs themselves. descending chooses largest-first order;
     * false gives smallest-first.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706180;
        int acc = reversed ^ 0x1a08c4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = this.seed;
            // step draws only on acc, state and seed; value enters on the next line and through
            // its bit count in the state update below.
            int step = acc + (Integer.reverseBytes(base) ^ acc ^ (state + base) * 839) - ((this.seed | state) ^ state & 0x115);
            acc = step ^ step + value;
            for (int j = 0; j < 2; j++) {
                // The rotation distance j is 0 then 1, so the test compares state and state
                // rotated by one bit against 25.
                if (Integer.rotateLeft(state, j & 0x1f) == 25) {
                    acc += (state + acc) * 647 ^ (this.seed + mix) * 857;
                } else {
                    mix = (mix ^ acc) - ((acc | state) ^ acc & 0x398);
                }
            }
            for (int j = 0; j < 4; j++) {
                // state * state wraps, so the square can be negative and this branch does not
                // follow the magnitude of state.
                if (state * state >= mix) {
                    state = state ^ Integer.bitCount(value) ^ (this.seed ^ mix);
                } else {
                    acc ^= state;
                }
            }
            mix = (mix + acc) * 463;
            out[i] = Integer.rotateLeft(mix, 22) + acc ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Elements greater than key in ascending mode, or smaller in descending mode, shift
            // one place right; equal elements stay put, so the sort is stable. For ascending [3,
            // 1, 2]: 1 moves before 3 giving [1, 3, 2], then 2 moves before 3 giving [1, 2, 3].
            // With at most 32 entries the quadratic cost stays small.
            int key = out[i];
            int j = i - 1;
            // j >= 0 is checked first, so out[j] is never read at index -1 when key belongs at the
            // front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that stayed in place, or 0 when every
            // earlier element moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive pieces whose
     * concatenation is that reversed prefix; null is treated as empty text and gives an empty
     * list.
     */
    public List<String> chunkString(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(m - 1 - i);
            Integer.lowestOneBit(state);
            // state is rebuilt from seed alone on each pass and acc restarts at zero, so the cut
            // test below gives the same answer for every character: the result is either one piece
            // per character or one piece holding the whole reversed prefix.
            state = 0 - (this.seed + 1706459);
            int acc = 0;
            for (int j = 0; j < 3; j++) {
                acc -= acc ^ state;
            }
            cur.append(ch);
            // Cuts after the current character when the low 2 bits of the mixed value are zero;
            // the character is appended first, so no piece is ever empty.
            if (((Integer.rotateLeft(1706459, 13) ^ state ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail so no character is lost; nothing is added when the last
        // character closed a piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Spreads the first 64 characters over 9 bins, adding a weight to one bin per character; null
     * or empty text gives nine zeros.
     */
    public int[] histogram(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706460;
        int acc = reversed ^ 0x1a09dc;
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(i);
            // next is computed from the state and mix left by the previous character, before
            // either is updated for the current one.
            int next = state + (this.seed + state - mix * state);
            mix -= Integer.reverse(ch) ^ mix;
            state = next - ch * mix;
            for (int j = 0; j < 3; j++) {
                if ((acc ^ mix) != 22) {
                    mix += this.seed + acc;
                } else {
                    mix ^= Integer.rotateLeft(state, state & 0x1f);
                }
            }
            // Masking with 0x7fffffff clears the sign bit, so % 9 yields 0 to 8 and never a
            // negative index. acc is never reassigned in this method, so each character adds the
            // same weight (acc & 3) + 1, between 1 and 4, and the bins sum to that weight times
            // the number of characters read: 10 characters with weight 3 sum to 30.
            out[((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Copies entries into a new insertion-ordered map, following the input's iteration order,
     * under the key prefix + original key + a hex tag from the running registers; each value is
     * passed through String.valueOf. A null map gives an empty map and a null prefix is treated as
     * empty.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> values, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706860;
        int acc = reversed ^ 0x1a0b6c;
        Map<String,String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : values.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode below never sees
            // null; values get the same treatment when stored.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // (mix ^ mix) is zero, so base reduces to mix - seed.
            int base = (mix ^ mix) + (mix - this.seed);
            int term;
            // The branch tests whether XORing with the top set bit of base changes state, which
            // holds whenever base is nonzero.
            if ((Integer.highestOneBit(base) ^ state) != state) {
                term = base - ((base + hash) * 17 ^ acc >> (base & 0x1f));
                state -= Integer.reverseBytes(hash) ^ state;
            } else {
                term = base ^ (this.seed + state ^ (hash + base) * 103);
            }
            acc += state ^ Integer.highestOneBit(state);
            state = this.seed * acc;
            mix = state - term ^ term;
            // If two entries produce the same final key, put keeps the later value, and the result
            // then has fewer entries than the input.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mix, 9) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another through fixed shifts, rotations and wrapping multiplications keyed
     * by seed; there is no input loop, only four fixed rounds.
     */
    public int mixInt(int v) {
        int mixed = seed ^ v;
        int ones = Integer.bitCount(mixed);
        int mix = 1706213;
        int acc = (ones ^ 0x1a08e5) - 54598816;
        int step = mixed - ((acc ^ mixed) - ((mixed | 0x1a08e5) ^ mixed & 0x46));
        // The shift distance comes from the low 5 bits of v; >> is arithmetic, so a negative step
        // fills the vacated bits with ones.
        int term = acc - ((step >> (v & 0x1f)) + Integer.rotateLeft(acc, 5));
        // Each round adds mix * v to step before mix is updated, so step collects four products
        // built from successive mix values.
        for (int i = 0; i < 4; i++) {
            step += mix * v;
            mix -= Integer.reverseBytes(mix) ^ mix ^ Integer.rotateRight(step, step & 0x1f);
        }
        return Integer.rotateLeft(mix - (mix * mix - Integer.rotateLeft(step, step & 0x1f)), 10) ^ step ^ term;
    }

    /**
     * Computes the greatest common divisor of two positive numbers built from |first| and |second|
     * plus small offsets, then XORs it with mixing terms. The preceding arithmetic only derives
     * those offsets and terms.
     */
    public long gcdFold(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int ones = Integer.bitCount(mixed);
        int mix = 1706610;
        int acc = ones ^ 0x1a0a72 ^ 1706610 + first;
        // Shift distance is acc's low 5 bits; the shifted value rarely equals 18, and either
        // branch leaves mix and mixed ready for step.
        if (mixed << (acc & 0x1f) != 18) {
            mix = 1706610 - (((mixed | acc) ^ mixed & 0x19f) + Integer.rotateRight(1706610, first & 0x1f));
        } else {
            mixed -= 1706610 - acc;
        }
        int step = mixed ^ mixed + mix - (mix ^ acc);
        int term = step + (mix + first ^ (mix + step) * 719);
        int state = this.seed;
        int rot = (acc >> (state & 0x1f)) + Integer.rotateRight(term, state & 0x1f);
        int result = rot * rot;
        // result is rebuilt four times from the same rotated, mix, base and rot, since none of
        // them change inside the loop.
        for (int i = 0; i < 4; i++) {
            int rotated = Integer.rotateLeft(mix, rot & 0x1f);
            int base = this.seed;
            result = result + (rotated ^ mix - base) ^ rot - base;
        }
        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of a
        // negative value, and adding (rot & 0xff) + 1 keeps x between 1 and 2147483904, so
        // Euclid's loop never starts from zero.
        long x = Math.abs((long) first) + (rot & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass replaces (x, y) with (y, x mod y); once y has become zero the previous x
            // is the gcd. For x = 12, y = 8 the pairs run (8, 4), then (4, 0), and 4 is XORed with
            // the mix terms and returned.
            long prev = x;
            x = y;
            // y starts at 1 or more, so this exit cannot be taken on the first pass.
            if (x == 0L) {
                return prev ^ (result ^ (rot ^ Integer.rotateLeft(mix, 28)));
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 32 longs into one packed long whose low 32 bits are the final mix; a null or
     * empty array returns the packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 1706986;
        int acc = swapped ^ 0x1a0bea;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            long v = values[i];
            // Folds a long into an int by XORing its high and low halves; 0x0000000100000002 folds
            // to 3.
            int folded = (int) (v ^ v >>> 32);
            int step = mix + (mix - state - (mix >>> (mix & 0x1f)));
            for (int j = 0; j < 4; j++) {
                int base = this.seed;
                // The test compares against step as it changes inside the loop, so the branch
                // taken in one round can change the next round's outcome.
                if ((acc ^ base) == step) {
                    acc = (Integer.bitCount(step) ^ step) - (step ^ step);
                } else {
                    step = (step + base) * 189;
                }
            }
            int next = step - (state >>> (folded & 0x1f) ^ acc + acc);
            mix = next ^ this.seed + next - (acc ^ acc);
            state += folded * state ^ mix + acc;
        }
        // Same packing as the other long results: the high half is a rotated mix XORed with state
        // and acc, the low half is mix.
        return ((long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Same contract as prefixMapKeys, with an insertion-ordered copy keyed by prefix, original key
     * and hex tag, values as String.valueOf, and empty output for a null map. Only the mixing
     * behind the tag differs, and the registers carry across entries, so each tag depends on all
     * earlier entries too.
     */
    public Map<String,String> hashMapKeys(Map<String,String> values, String prefix) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1706982;
        int acc = ones ^ 0x1a0be6;
        Map<String,String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int step;
            // The product wraps, so it is zero only when mix + state is zero or a multiple that
            // wraps to zero; otherwise step comes from acc and state.
            if ((mix + state) * 749 != 0) {
                step = (acc + state) * 307;
            } else {
                mix |= acc;
                step = acc & 0x35;
            }
            int term = mix ^ step;
            // & binds looser than *, so mod is the low 2 bits of the square of term.
            int mod = term * term & 3;
            if (mod == 0) {
                term += (state + acc) * 927 - Integer.rotateLeft(acc, state & 0x1f);
            } else if (mod == 1) {
                acc += term + hash + ((state | acc) ^ state & 0x182);
            } else if (mod == 2) {
                term += Integer.rotateLeft(acc, term & 0x1f);
            } else {
                acc ^= (term | term) ^ term & 0x1fe;
            }
            int diff = acc - (term ^ Integer.highestOneBit(hash));
            int base = this.seed;
            // The multiply wraps silently; the rotation by seed's low 5 bits on the next line then
            // XORs the product with a rotated copy of itself.
            int scaled = (diff + base) * 785;
            mix = Integer.rotateRight(scaled, base & 0x1f) ^ scaled;
            state += (Integer.reverseBytes(hash) ^ state) - Integer.rotateLeft(mix, hash & 0x1f);
            acc = mix * state;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mix, 21) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits n packed longs with n clamped to 0..64, so zero or negative n gives an empty list. n
     * also enters the starting mix and the countdown rev, so each n starts its own sequence.
     */
    public List<Long> generateLongs(int n) {
        int mixed = this.seed ^ n;
        int swapped = Integer.reverseBytes(mixed);
        int mix = 1706356;
        int acc = swapped ^ 0x1a0974;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // rev counts down from m - 1 to 0, so the first element uses the largest rev.
            int rev = m - 1 - i;
            int step = mixed + ((mix | rev) ^ mix & 0x144);
            int shift = rev & 0x1f;
            int term = acc ^ Integer.rotateRight(acc, shift) + ((this.seed | acc) ^ acc & 0x173);
            mixed = step - (mix ^ step);
            acc = term ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            for (int j = 0; j < 3; j++) {
                int base = this.seed;
                // ^ binds looser than &, so the left side is (mix | base) with the bits of mix &
                // 0x202 flipped; mix only changes when that equals acc.
                if (((mix | base) ^ mix & 0x202) == acc) {
                    mix = Integer.rotateRight(acc, shift);
                } else {
                    acc += Integer.rotateLeft(acc, base & 0x1f) ^ (mixed ^ base);
                }
            }
            mix -= (rev + mix) * 413;
            for (int j = 0; j < 3; j++) {
                acc -= (Integer.highestOneBit(this.seed) ^ acc) + (acc - this.seed);
            }
            // High half from rotated mix, acc and mixed; low half is mix, placed without sign
            // extension.
            out.add(((long) (Integer.rotateLeft(mix, 22) - acc ^ mixed) << 32) ^ (mix & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Same gcd-then-fold shape as gcdFold with different mixing; y always adds a fixed 115 to
     * |second|, while x adds (rot & 0xff) + 1 to |first|.
     */
    public long gcdFoldAlt(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1a0b72;
        int state = this.seed;
        int acc = swapped - (swapped + state);
        int step = mixed - (acc - state ^ 0x53aafec4);
        int rounds = 2;
        // The body runs exactly twice, with rounds 2 then 1; rounds also enters the else branch
        // through Integer.reverse.
        do {
            if ((Integer.reverse(this.seed) ^ acc) <= acc) {
                acc ^= (step + step) * 357 + (this.seed + step);
            } else {
                step ^= Integer.rotateLeft(acc, step & 0x1f) ^ (Integer.reverse(rounds) ^ step);
            }
        } while (--rounds > 0);
        int rot = step ^ 1706866 + acc;
        int low = Integer.lowestOneBit(acc) ^ 0x1a0b72;
        int base = this.seed;
        int result = low - (acc - base) + (Integer.highestOneBit(first) ^ rot ^ base + rot);
        long x = Math.abs((long) first) + (rot & 0xff) + 1L;
        // Both x and y start at 1 or more, so Euclid's loop ends and yields a gcd of at least 1
        // before the XOR.
        long y = Math.abs((long) second) + 114 + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (rot ^ Integer.rotateLeft(1706866, 4) ^ result);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the reversed 64-character prefix like chunkString, but the registers change with each
     * character, so cut points vary along the text. A piece ends where the low 3 bits of the mixed
     * value are zero; null gives an empty list.
     */
    public List<String> chunkByMask(String text) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x1a0bdb;
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(m - 1 - i);
            int rotated;
            // The branch compares mix plus the character code against a fixed bound; the first arm
            // also folds state into itself before deriving rotated from it.
            if (mix + ch <= 1706971) {
                state ^= mix << (state & 0x1f) ^ (state + mix) * 271;
                rotated = Integer.rotateRight(1706971, state & 0x1f);
            } else {
                rotated = (Integer.bitCount(ch) ^ mix) - (mix ^ ch);
            }
            int step = mix - rotated;
            int next = state + ((this.seed ^ state) - Integer.rotateRight(step, step & 0x1f));
            mix = step + (Integer.bitCount(this.seed) ^ 0x1a0bdb);
            // ^ binds looser than +, so state becomes next XORed with the sum of the seed term and
            // the scaled (mix + ch).
            state = next ^ ((this.seed | 0x1a0bdb) ^ 0x198) + (mix + ch) * 243;
            cur.append(ch);
            if (((Integer.rotateLeft(1706971, 16) + mix ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps each of up to 32 ints to one output int in order. The registers carry from element to
     * element, so an output can depend on earlier elements as well as its own; null gives an empty
     * array.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706740;
        int acc = reversed ^ 0x1a0af4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = acc - state * acc;
            int term = state ^ (mix + mix) * 385 + state * step;
            // step - step is zero, so folded equals step.
            int folded = step ^ step - step;
            acc = folded + (((term | folded) ^ term & 0xaf) + (term + folded));
            state = mix - acc;
            int rounds = 3;
            // Runs three times with rounds 3, 2, 1; value reaches the registers only when the
            // first branch is taken.
            do {
                // >> is arithmetic, so a negative state stays negative after the shift and fails
                // the > 28 test.
                if (state >> (mix & 0x1f) > 28) {
                    acc -= Integer.lowestOneBit(value) ^ mix;
                } else {
                    mix = (state + acc) * 871 - (mix << (rounds & 0x1f));
                }
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(mix, 19) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces whose concatenation is that
     * prefix, cutting when the low bit of the mixed value is zero; returns an array, empty for
     * null or empty text.
     */
    public String[] splitString(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706434;
        int acc = reversed ^ 0x1a09c2;
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(i);
            int base = this.seed;
            // Expands to 2 * acc + 2 * base - state with wrapping, since the two base terms add.
            int step = acc + (acc + base - (state - base));
            state -= mix ^ Integer.reverseBytes(state);
            for (int j = 0; j < 3; j++) {}
            int latest = this.seed;
            mix = state + latest ^ step * step;
            acc = step - ((step + latest) * 921 + (latest + step));
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 16) - acc ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // toArray with a zero-length array returns a new array sized to the piece count.
        return parts.toArray(new String[0]);
    }

    /**
     * Groups up to 32 values into at most 12 buckets keyed 0 to 11. Values are read from last to
     * first, and each stored item is value ^ acc, not the input itself. Bucket keys appear in the
     * order they are first hit, and a null array gives an empty map.
     */
    public Map<Integer,List<Integer>> bucketInts(int[] values) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1706521;
        int acc = ones ^ 0x1a0a19;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int base = this.seed;
            state ^= acc * base;
            int step = mix ^ (base ^ mix ^ acc - mix);
            int term = acc ^ state + acc - (acc + acc);
            acc = term - (step - step - (term + state) * 95);
            for (int j = 0; j < 4; j++) {
                // & 0x1f keeps the shift between 0 and 31; with a seed whose low 5 bits are 0 acc
                // is XORed in unshifted.
                state = (state * state ^ acc << (this.seed & 0x1f)) - (acc ^ step);
            }
            for (int j = 0; j < 2; j++) {
                step ^= acc * step;
            }
            mix = step - step * state;
            // The sign bit is cleared before % 12 so the key is never negative.
            int b = ((Integer.rotateLeft(mix, 1) + acc ^ state) & 0x7fffffff) % 12;
            // computeIfAbsent creates the list on a bucket's first use, so the get that follows
            // always finds it.
            out.computeIfAbsent(b, __ -> new ArrayList<>());
            out.get(b).add(value ^ acc);
        }
        return out;
    }

    /**
     * Same key-tagging contract as prefixMapKeys with its own mixing; state, mix and acc carry
     * across entries, so each output key depends on all earlier entries in iteration order.
     */
    public Map<String,String> tagMapKeys(Map<String,String> values, String prefix) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1706446;
        int acc = ones ^ 0x1a09ce;
        Map<String,String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            for (int j = 0; j < 4; j++) {
                // (mix | mix) is mix, so the test is mix with bits of mix & 0x19a flipped; j rises
                // from 0 to 3, so later rounds can take the other arm.
                state ^= ((mix | mix) ^ mix & 0x19a) <= j ? state - hash : (mix + state) * 467;
            }
            // Shift binds tighter than &, so mod is the low 2 bits of acc after an arithmetic
            // shift by mix's low 5 bits.
            int mod = acc >> (mix & 0x1f) & 3;
            // The nested conditional maps mod 0 to the XOR form, mod 1 to state - (acc + state)
            // and mods 2 and 3 to state * mix; the same correction term is then subtracted in
            // every case.
            state = (mod != 0 ? mod != 1 ? state * mix : state - (acc + state)
                    : state ^ (Integer.highestOneBit(hash) ^ state ^ (state + hash) * 407))
                    - ((acc ^ mix) - ((mix | hash) ^ mix & 0x3c));
            // XORing with (reverse ^ mix) cancels the old mix, so mix becomes
            // Integer.reverse(state).
            mix ^= Integer.reverse(state) ^ mix;
            int step = acc - (Integer.reverseBytes(acc) ^ mix);
            acc = step + ((hash + step) * 207 ^ mix - this.seed);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mix, 12) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key-tagging contract as prefixMapKeys; the tag uses the key's hash through acc and term
     * and carries state across entries.
     */
    public Map<String,String> rotateMapKeys(Map<String,String> values, String prefix) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1706598;
        int acc = ones ^ 0x1a0a66;
        Map<String,String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int step = mix ^ (Integer.reverseBytes(mix) ^ state ^ acc >> (state & 0x1f));
            int term = step ^ this.seed + step;
            // & binds tighter than ^, so bits of state & 0x2fa are flipped along with the other
            // terms.
            state ^= (state | acc) ^ state & 0x2fa ^ (Integer.highestOneBit(term) ^ state);
            for (int j = 0; j < 3; j++) {
                state += state + term ^ acc * acc;
            }
            acc ^= Integer.lowestOneBit(hash) ^ state;
            // >>> fills with zeros and & 3 then keeps two bits, so mod takes values 0 to 3.
            int mod = state >>> (term & 0x1f) & 3;
            if (mod == 0) {
                // XORing acc with seed ^ acc leaves acc equal to seed.
                acc ^= this.seed ^ acc;
            } else if (mod == 1) {
                acc -= state * hash;
            } else if (mod == 2) {
                term += Integer.rotateLeft(term, hash & 0x1f) ^ term * hash;
            } else if (mod == 3) {
                acc -= state << (this.seed & 0x1f);
            } else {
                term -= term + hash - (this.seed + acc) * 975;
            }
            mix = term + hash * acc;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mix, 27) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same gcd-then-fold shape as gcdFold; the offsets for x and y are the low bytes of result and
     * rest plus one, so both start between |arg| + 1 and |arg| + 256.
     */
    public long gcdReduce(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x1a0990;
        int step = mixed ^ ((mixed | 0x1a0990) ^ mixed & 0x1a);
        int base = 1706384 - (step - 1706384);
        int term;
        // (reversed | reversed) is reversed, and & binds tighter than ^, so the left side is
        // reversed with the bits in 0x59 cleared.
        if (((reversed | reversed) ^ reversed & 0x59) >= base) {
            // base * base wraps, so term can be any int, including negative values.
            term = base + base * base;
            step ^= (Integer.highestOneBit(term) ^ term) + (step ^ reversed);
        } else {
            term = (base >>> (first & 0x1f)) + (step + reversed);
        }
        int next = term ^ seed * reversed - (term ^ step);
        int result = (step + next) * 529 ^ (reversed ^ next);
        int rest = reversed - next;
        // The long cast before Math.abs keeps Integer.MIN_VALUE positive, so x and y stay at least
        // 1.
        long x = Math.abs((long) first) + (result & 0xff) + 1L;
        long y = Math.abs((long) second) + (rest & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (result ^ Integer.rotateLeft(rest, 6) ^ reversed);
            }
            y = prev % x;
        }
    }

    /**
     * Same gcd-then-fold shape; x adds mixed's low byte plus one and y adds result's low byte plus
     * one.
     */
    public long gcdReduceAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1a0a22;
        int base = ((0x1a0a22 | swapped) ^ swapped & 0x28c) + (swapped >> 2);
        // Two rounds feed swapped and mixed into each other, so each ends up depending on both.
        for (int j = 0; j < 2; j++) {
            swapped ^= swapped + mixed;
            mixed ^= swapped * swapped;
        }
        // (swapped ^ swapped) is zero, so the middle subtraction adds back the masked mixed |
        // swapped term.
        int result = base + ((base + base) * 733 + (mixed ^ first)) - ((swapped ^ swapped) - ((mixed | swapped) ^ mixed & 0xb3))
                - ((swapped + mixed) * 39 + (Integer.lowestOneBit(seed) ^ mixed));
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (result & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(result, 19) - swapped);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces whose concatenation is that
     * prefix; spaces are treated like any other character and never dropped. A piece ends where
     * the low 2 bits of the mixed value are zero.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x1a0a5f;
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(i);
            int step;
            // The product wraps, so this is not a plain comparison of magnitudes; the first arm
            // also clears mix down to one bit.
            if ((mix + ch) * 921 > mix) {
                step = state + ((Integer.bitCount(ch) ^ mix) - (mix - ch));
                // Shifting left by 31 keeps only mix's lowest bit, moved into the sign position,
                // so mix becomes 0 or Integer.MIN_VALUE.
                mix <<= 31;
            } else {
                step = state ^ 1706591 - state + (this.seed + mix) * 155;
            }
            int base = this.seed;
            int next = step + (mix >>> (base & 0x1f));
            mix -= (mix | ch) ^ mix & 0x21c;
            int term = next ^ (base + mix ^ (1706591 + ch) * 225);
            state = term - (term >> (mix & 0x1f)) - (mix + mix);
            cur.append(ch);
            if (((Integer.rotateLeft(1706591, 18) + mix ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Walks up to 16 rows and, within each non-null row, up to 16 columns from right to left, then
     * packs the final registers into a long. A null grid or null rows are skipped, and an empty
     * grid returns the packing of the starting registers.
     */
    public long hashGrid(int[][] rows) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1706889;
        int acc = ones ^ 0x1a0b89;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    int cell = rows[rowIndex][m - 1 - col];
                    int step = acc - mix;
                    // Shift distance is acc's own low 5 bits, so the amount subtracted depends on
                    // acc's current value.
                    acc -= (acc << (acc & 0x1f)) + (Integer.highestOneBit(mix) ^ acc);
                    for (int j = 0; j < 2; j++) {
                        acc += acc - mix;
                        // highestOneBit(0) is 0 and highestOneBit(1) is 1, so the j terms cancel
                        // and each round XORs mix with step.
                        mix ^= Integer.highestOneBit(j) ^ step ^ (step ^ j);
                    }
                    int mod = acc * mix & 3;
                    if (mod == 0) {
                        acc += (step + acc) * 417;
                    } else if (mod == 1) {
                        // mix - mix is zero, so this arm resets acc.
                        acc = mix - mix;
                    } else {
                        step ^= step ^ acc ^ (acc + mix) * 627;
                    }
                    // ^ binds looser than *, so state is step XORed with its wrapped square.
                    state = step ^ step * step;
                }
            }
        }
        return ((long) (Integer.rotateLeft(mix, 6) - acc ^ state) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints to outputs in order, carrying registers between elements; value feeds mix
     * first and then the branch on state.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706147;
        int acc = reversed ^ 0x1a08a3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix ^= acc ^ value;
            state = state + (Integer.reverse(mix) ^ acc) + acc - (Integer.bitCount(acc) ^ mix);
            int shift = mix & 0x1f;
            // >> is arithmetic, so any negative state passes the <= 30 test.
            if (state >> shift <= 30) {
                acc += this.seed + acc;
                mix -= value + mix ^ acc + state;
            } else {
                state -= Integer.rotateLeft(acc, shift) - (Integer.lowestOneBit(acc) ^ acc);
            }
            // acc ^ highestOneBit(mix) added to acc effectively doubles acc with one bit flipped,
            // wrapping on overflow.
            acc += Integer.highestOneBit(mix) ^ acc;
            out[i] = Integer.rotateLeft(mix, 31) - acc ^ state;
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int. first and second enter only through the bit count of
     * first ^ second ^ seed, so swapping them gives the same result, and for a fixed seed there
     * are at most 33 distinct outputs, one per count from 0 to 32.
     */
    public int combinePair(int first, int second) {
        int ones = Integer.bitCount(first ^ second ^ seed);
        int acc = ones ^ 0x1a0bb1;
        int rotated = Integer.rotateLeft(acc, seed & 0x1f);
        int mix = 1706929 - (ones - (1706929 + rotated) * 923);
        // The loop runs twice, with remaining 1 then 0.
        for (int remaining = 1; remaining >= 0; remaining--) {
            acc += (acc ^ rotated) <= remaining ? acc + acc : Integer.rotateLeft(acc, rotated & 0x1f) + (acc ^ acc);
        }
        int result = acc + ((seed | acc) ^ acc & 0x2a5);
        return Integer.rotateLeft(mix, 19) + result ^ rotated;
    }

    /**
     * Same contract as sortInts: derives up to 32 ints from the input and returns them sorted,
     * ascending unless descending is true; null gives an empty array.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706881;
        int acc = reversed ^ 0x1a0b81;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = state - (acc ^ value);
            int rounds = 2;
            // The body runs twice, with rounds 2 then 1.
            do {
                mix = mix - (mix ^ acc) ^ ((acc | rounds) ^ acc & 0x38f);
            } while (--rounds > 0);
            int term = step ^ mix - this.seed + Integer.rotateLeft(acc, value & 0x1f);
            int next = acc + mix - (term & 0x1a5 ^ (this.seed | term));
            state = Integer.reverse(value) ^ acc ^ (Integer.reverseBytes(acc) ^ next);
            acc += (Integer.highestOneBit(acc) ^ state) - (acc + acc);
            // The product wraps, so this test can pass or fail for any sign of mix and acc.
            if (mix * acc > mix) {
                int diff = state - (acc + state + (Integer.lowestOneBit(mix) ^ acc));
                state = diff - ((Integer.highestOneBit(mix) ^ diff) - ((mix | mix) ^ mix & 0x106));
            } else {
                mix ^= this.seed * acc + ((acc | state) ^ acc & 0x34d);
            }
            out[i] = Integer.rotateLeft(mix, 16) - acc ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Stable insertion sort as in sortInts; equal derived values keep their generation
            // order.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same contract as sortInts with a different per-element mix; each derived value uses value's
     * low 5 bits as a shift distance.
     */
    public int[] sortIntsAltTwo(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 1707013;
        int acc = swapped ^ 0x1a0c05;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = this.seed;
            int step = acc - (acc << (base & 0x1f));
            int shift = value & 0x1f;
            int term = step << shift ^ (step ^ state);
            // Compares a seed-and-mix value against state; the first arm rebuilds term from
            // value's lowest set bit, the second changes mix instead.
            if ((base ^ mix) >= state) {
                int low = (Integer.lowestOneBit(value) ^ state) + (state - state);
                term = low ^ ((this.seed | mix) ^ mix & 0x397) - Integer.rotateRight(low, mix & 0x1f);
            } else {
                mix ^= (term ^ mix) - (state + state) * 9;
            }
            int next = term - Integer.rotateRight(term, shift);
            // ^ binds looser than +, so acc is next XORed with the sum of the masked value term
            // and next shifted by its own low 5 bits.
            acc = next ^ ((value | state) ^ state & 0x2ac) + (next >>> (next & 0x1f));
            out[i] = Integer.rotateLeft(mix, 15) ^ state ^ acc;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Same stable insertion sort as above over at most 32 entries.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts keys after tagging. Each of up to 32 keys is trimmed, with null turned into empty
     * text, and a hex tag from 0 to 1f is appended. The map records how many keys produced each
     * tagged string, in first-seen order, and a null array gives an empty map.
     */
    public Map<String,Integer> countKeys(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706685;
        int acc = reversed ^ 0x1a0abd;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            // Four rounds update acc from acc, mix and state; none of them read the key.
            for (int j = 0; j < 4; j++) {
                int step = acc ^ mix ^ Integer.rotateLeft(mix, state & 0x1f);
                acc = step - (((step | mix) ^ step & 0x157) - step * mix);
            }
            mix = mix - (mix + state - (Integer.highestOneBit(mix) ^ state)) ^ (state ^ state);
            state ^= (mix + state) * 637;
            String raw = keys[i];
            // & 0x1f limits the tag to 0..31, written as one or two lowercase hex digits: 26
            // becomes 1a. The tag comes from registers that change with position, so equal keys at
            // different positions can land under different tagged strings.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 16) + acc ^ state) & 0x1f);
            // A missing entry starts the count at 1 and an existing one is incremented; tagged
            // strings a3, b7, a3 give {a3=2, b7=1}.
            Integer seen = out.get(tagged);
            int total = 1;
            if (seen != null) {
                total = 1 + seen.intValue();
            }
            out.put(tagged, total);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a packed long; each long is first folded to an int by XORing its
     * halves.
     */
    public long hashLongsAlt(long[] values) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1706139;
        int acc = ones ^ 0x1a089b;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int step = state - ((state >>> (state & 0x1f)) + (mix + acc) * 15);
            int term = acc - this.seed - ((step | folded) ^ step & 0xf5);
            // Only an arithmetically shifted step equal to exactly 28 takes this arm; otherwise
            // mix takes term - folded.
            if (step >> (this.seed & 0x1f) == 28) {
                step ^= (step + mix) * 651;
                mix ^= step * step - (Integer.reverseBytes(step) ^ term);
            } else {
                mix += term - folded;
            }
            // (term ^ term) is zero, so acc is term XOR step rotated right by term's low 5 bits.
            acc = term ^ (Integer.rotateRight(step, term & 0x1f) ^ (term ^ term));
            state = step ^ mix >> (step & 0x1f);
        }
        return ((long) (Integer.rotateLeft(mix, 7) - acc ^ state) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Same key-tagging contract as prefixMapKeys, starting from the byte-reversed seed.
     */
    public Map<String,String> saltMapKeys(Map<String,String> values, String prefix) {
        int swapped = Integer.reverseBytes(seed);
        int mix = 1706366;
        int acc = swapped ^ 0x1a097e;
        Map<String,String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int step = (acc ^ hash) - (mix + acc);
            // Both rounds compute the same value from step; since step - step is zero, mix becomes
            // step rotated right by its own low 5 bits.
            for (int j = 0; j < 2; j++) {
                mix = step - step ^ Integer.rotateRight(step, step & 0x1f);
            }
            int term = acc - ((Integer.bitCount(acc) ^ acc) - (step ^ hash));
            mix += seed;
            acc = term - (hash + mix);
            Integer.rotateLeft(step, mix & 0x1f);
            // The shift distance is taken from step after mix has been updated, so it stays fixed
            // through the four rounds below.
            int shift = step & 0x1f;
            for (int j = 0; j < 4; j++) {
                acc ^= step - seed - (mix << shift);
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mix, 18) ^ step ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one output character per input character (up to 64), each from code 32, a space, to
     * 95, an underscore, chosen from 6 bits of the mix; input characters steer the registers and
     * are not copied. Null gives an empty string.
     */
    public String mixString(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 1707045;
        int acc = swapped ^ 0x1a0c25;
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(i);
            mix ^= (mix ^ acc) - (state + acc) * 601;
            for (int j = 0; j < 2; j++) {
                mix += Integer.rotateLeft(acc, state & 0x1f) ^ Integer.rotateRight(mix, ch & 0x1f);
                // state += seed + state doubles state and adds seed, so two rounds give 4 * state
                // + 3 * seed with wrapping.
                state += this.seed + state;
            }
            int base = this.seed;
            acc += acc >>> (base & 0x1f);
            state -= state * mix + (base ^ acc);
            // & 0x3f yields 0 to 63 and adding 32 shifts that to 32 to 95; masked value 33 becomes
            // 65, the letter A.
            out.append((char) (((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs into a packed long; each long is first folded by XORing its halves, and
     * a null array returns the starting registers packed.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1706185;
        int acc = ones ^ 0x1a08c9;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            mix += Integer.rotateLeft(mix, folded & 0x1f);
            int base = this.seed;
            acc = acc + (state + folded) * 835 - (((state | mix) ^ state & 0x3e0) + ((mix | base) ^ mix & 0x7a));
            // The branch depends on state ^ seed being below 7, which includes every negative
            // result.
            if ((state ^ base) < 7) {
                acc = (acc ^ base) - (mix + mix) * 769;
                mix ^= (Integer.reverseBytes(folded) ^ acc) + (state + state) * 221;
            } else {
                state -= state * acc + (state ^ base);
            }
            // ^ binds looser than +, so the sum is formed first and then XORed with the seed bit
            // count combined with acc.
            state = state + ((mix + mix) * 419 + (Integer.reverse(acc) ^ state)) ^ (Integer.bitCount(this.seed) ^ acc);
        }
        return ((long) (Integer.rotateLeft(mix, 19) ^ state ^ acc) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Maps one int through three fixed rounds and a final combination keyed by seed; v also sets
     * the final unsigned shift distance from its low 5 bits.
     */
    public int mixValue(int v) {
        int mixed = seed ^ v;
        Integer.reverseBytes(mixed);
        int rotated = Integer.rotateLeft(1706428, 28);
        int acc = 0x1a09bc ^ (Integer.lowestOneBit(seed) ^ rotated) + seed * mixed;
        for (int j = 0; j < 3; j++) {
            // (mixed | mixed) is mixed, and & binds tighter than ^, so the last term is mixed with
            // the bits in 0x1f1 cleared.
            mixed -= seed + acc ^ ((mixed | mixed) ^ mixed & 0x1f1);
            // acc ^ (mixed ^ acc) cancels acc, so acc becomes highestOneBit(mixed) ^ mixed, which
            // is mixed with its top set bit cleared.
            acc = acc ^ Integer.highestOneBit(mixed) ^ (mixed ^ acc);
        }
        int step = acc ^ ((mixed + acc) * 727 ^ ((mixed | v) ^ mixed & 0x149));
        int term = rotated - (step ^ mixed);
        int next = mixed - (mixed + step ^ (Integer.reverseBytes(mixed) ^ term));
        return Integer.rotateLeft(step, 19) - term ^ (next ^ (term ^ step ^ next * step)) - (step >>> (v & 0x1f));
    }

    /**
     * Folds up to 32 longs into a packed long; each value enters through its folded halves in
     * term.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706883;
        int acc = reversed ^ 0x1a0b83;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            long v = values[i];
            int step = mix + ((state & 0x366 ^ (state | mix)) + (mix + acc) * 221);
            // acc is never reassigned in this method, so state gets the same value, (acc + acc) *
            // 539, on every pass.
            state = (acc + acc) * 539;
            int term = step + ((state ^ acc) - ((int) (v ^ v >>> 32) + step));
            mix = term + (term - 1 + (state << (term & 0x1f))) + (state + acc) * 621;
        }
        return ((long) (Integer.rotateLeft(mix, 26) + acc ^ state) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Splits the reversed 64-character prefix into pieces, cutting when the low bit of the mixed
     * value is zero; the concatenation of the pieces equals that reversed prefix.
     */
    public List<String> chunkByParity(String text) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1707027;
        int acc = ones ^ 0x1a0c13;
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(m - 1 - i);
            // & binds looser than *, so mod is the low 2 bits of the wrapped product; mods 2 and 3
            // share the rotation arm.
            int mod = (mix + ch) * 983 & 3;
            if (mod == 0) {
                state -= (Integer.highestOneBit(this.seed) ^ acc) + Integer.rotateRight(mix, state & 0x1f);
            } else if (mod == 1) {
                state -= state ^ mix;
            } else {
                mix = Integer.rotateLeft(mix, state & 0x1f);
            }
            int rounds = 4;
            // Runs four times with rounds 4, 3, 2, 1; rounds sets the arithmetic shift in the
            // second arm.
            do {
                if (acc >> (state & 0x1f) == acc) {
                    acc -= (state + acc) * 41 + (acc + ch);
                } else {
                    mix += acc >> (rounds & 0x1f) ^ acc - acc;
                }
            } while (--rounds > 0);
            mix = Integer.rotateRight(state, mix & 0x1f);
            Integer.bitCount(this.seed);
            // acc is reset from the new mix and the current character, discarding what the loop
            // built.
            acc = mix + ch;
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 18) + acc ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Running XOR prefixes like prefixLongs: out[i] is the XOR of the packed words for elements 0
     * through i, capped at 32 elements.
     */
    public long[] prefixLongsAlt(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        int mix = 1706946;
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = mix & 0x19e ^ (mix | state) ^ this.seed + state ^ mix >> (state & 0x1f);
            mix = (step + step) * 85;
            for (int j = 0; j < 4; j++) {
                // Both sides change inside the loop, so the four rounds can alternate between
                // arms.
                if (step >> (mix & 0x1f) >= mix) {
                    step = mix << (step & 0x1f);
                } else {
                    mix += Integer.reverseBytes(this.seed) ^ state;
                }
            }
            int term = (state << (mix & 0x1f)) - (this.seed ^ state);
            // value reaches the result only through this product, which wraps on overflow.
            state ^= value * term;
            total ^= ((long) (Integer.rotateLeft(mix, 8) ^ state ^ term) << 32) ^ (mix & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Combines first, second and seed into one int; first also supplies a shift distance from its
     * low 5 bits, so the two arguments play different roles.
     */
    public int combinePair2(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1a0a73;
        int shift = first & 0x1f;
        Integer.bitCount(this.seed);
        // Three rounds of add-then-multiply, each wrapping on overflow.
        for (int j = 0; j < 3; j++) {
            mixed = (mixed + 1706611) * 535;
        }
        int step = swapped - (1706611 << shift ^ swapped - mixed);
        int base = this.seed;
        return Integer.rotateLeft(1706611 + Integer.rotateLeft(1706611, base & 0x1f), 4)
                - (step - ((0x1a0a73 | base) ^ 0x31 ^ step * 1706611)) ^ mixed - (mixed >>> (mixed & 0x1f));
    }

    /**
     * Maps one int through two seed-dependent branches and a final rotate-and-XOR.
     */
    public int mixBits(int v) {
        int mixed = seed ^ v;
        int ones = Integer.bitCount(mixed);
        int mix = 1706864;
        int acc = ones ^ 0x1a0b70;
        // int subtraction wraps, so for seed values far below zero the threshold wraps negative;
        // seed = Integer.MIN_VALUE gives -2145776784.
        if (1706864 - seed <= v) {
            mix = 1706864 - ((Integer.reverse(1706864) ^ 0x1a0b70) + ((0x1a0b70 | acc) ^ 0x110));
            mixed -= (seed + mix) * 733 + (mix + mixed) * 985;
        } else {
            // acc ^ (acc ^ (acc & 0x2d9)) leaves acc & 0x2d9, keeping only the bits of acc that
            // are set in 0x2d9.
            acc ^= (acc | acc) ^ acc & 0x2d9;
        }
        int step;
        // Rotating left by one stays at or above mix unless the rotation changes the sign or the
        // wrapped magnitude; that decides how step is formed.
        if (Integer.rotateLeft(mix, 1) >= mix) {
            step = acc ^ acc - seed;
        } else {
            step = acc - (mix + mix) * 447;
        }
        int term = (mixed - (Integer.reverse(seed) ^ mix)) * seed ^ (mix ^ step);
        int next = mix ^ mix + step + (Integer.bitCount(v) ^ term);
        int last = (seed ^ term) - Integer.rotateRight(step, term & 0x1f);
        return Integer.rotateLeft(next, 15) ^ last ^ step;
    }

    /**
     * Maps one int using a four-way choice on the low 2 bits of a wrapped product of mixed; three
     * arms rebuild mix and the last adjusts mixed instead.
     */
    public int mixBitsAlt(int v) {
        int mixed = seed ^ v;
        int reversed = Integer.reverse(mixed);
        int mix = 1706727;
        int acc = reversed ^ 0x1a0ae7;
        int mod = (mixed + 1706727) * 887 & 3;
        if (mod == 0) {
            mix = 1706727 - (1706727 - mixed - (0x1a0ae7 ^ v));
        } else if (mod == 1) {
            mix = 1706727 + ((acc + acc) * 115 - Integer.rotateRight(1706727, 7));
        } else if (mod == 2) {
            mix = Integer.reverseBytes(v) ^ mixed;
        } else {
            mixed ^= (Integer.reverse(1706727) ^ 0x1a0ae7) + ((0x1a0ae7 | v) ^ 0xc0);
        }
        int step = acc ^ Integer.rotateLeft(mix, mix & 0x1f) + (Integer.bitCount(v) ^ mix);
        int term = mixed + mix + (mix - v);
        for (int j = 0; j < 4; j++) {
            // The test compares against term as it changes, so each of the four rounds can
            // subtract a different amount.
            term -= (Integer.bitCount(mixed) ^ term) == term ? (mixed | v) ^ mixed & 0x3d3 : step + mixed;
        }
        return ((step | term) ^ step & 0xc) - (term + term) * 491 ^ Integer.rotateLeft(term, 13) + step;
    }

    /**
     * Hashes the first 64 characters, read from last to first, into an int keyed by both salt and
     * seed; null or empty text returns a value from the starting registers alone.
     */
    public int hashStringSeed(String text, int salt) {
        int mixed = salt ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int mix = 1706772;
        int acc = reversed ^ 0x1a0b14;
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(m - 1 - i);
            int ones = Integer.bitCount(ch) ^ acc;
            int base = this.seed;
            int step = mixed + (ones - ((acc | base) ^ acc & 0x10c));
            int term = step + (acc & 0x155 ^ (acc | mix) ^ step - base);
            int next = (term + mix) * 53 + (mix + ch) * 421;
            // Four rounds rework next using mix, which stays fixed inside this loop.
            for (int j = 0; j < 4; j++) {
                int tmp = next - ((Integer.reverse(mix) ^ next) + (mix - mix));
                next = tmp ^ mix - tmp + (mix >>> (this.seed & 0x1f));
            }
            mixed = term - (Integer.reverse(mix) ^ term);
            acc = next + (Integer.highestOneBit(ch) ^ mix ^ (mixed + mix) * 787);
            Integer.reverse(mix);
            // Three rounds XOR mix with the same value, since mixed and acc do not change inside
            // the loop.
            for (int j = 0; j < 3; j++) {
                mix ^= (Integer.reverse(mixed) ^ mixed) - (acc + mixed);
            }
        }
        return Integer.rotateLeft(mix, 13) ^ mixed ^ acc;
    }

    /**
     * Passes v through a new IntMixer's mixSingle on each call and mixes that result with seed;
     * the output depends on whatever mixSingle returns.
     */
    public int mixWithScrambler(int v) {
        int scrambled = new IntMixer().mixSingle(v);
        int mixed = this.seed ^ scrambled;
        int acc = Integer.bitCount(mixed) ^ 0x1a0b89;
        Integer.rotateRight(1706889, mixed & 0x1f);
        // Four rounds rotate acc by seed's low 5 bits and add acc - seed; v reaches acc only
        // through its starting bit count.
        for (int j = 0; j < 4; j++) {
            int base = this.seed;
            acc = Integer.rotateLeft(acc, base & 0x1f) + (acc - base);
        }
        int step = 0x1a0b89 ^ (mixed + scrambled) * 801;
        int term = (mixed & 0x29a ^ (mixed | mixed)) + Integer.rotateRight(step, this.seed & 0x1f);
        // term - (term - scrambled) is scrambled, so next equals the scrambler's output.
        int next = term - (term - scrambled);
        return Integer.rotateLeft(Integer.reverseBytes(this.seed) ^ next ^ step, 11) + acc ^ next;
    }

    /**
     * Same scaling contract as scaleDoubles, with at most 32 outputs, factors from 1 to 128 and a
     * divisor of at least 1. Here scale and norm come from seed and position only; each input
     * value is just multiplied.
     */
    public double[] weightDoubles(double[] v) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 1706627;
        int acc = swapped ^ 0x1a0a83;
        int count;
        if (v == null) {
            count = 0;
        } else {
            count = Math.min(v.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(v[i]);
            Integer.rotateRight(mix, state & 0x1f);
            // Clearing the lowest set bit of state gives mix; a state of zero gives mix zero.
            mix = Integer.lowestOneBit(state) ^ state;
            for (int j = 0; j < 4; j++) {
                if (((state | mix) ^ state & 0x202) >= state) {
                    acc -= Integer.reverseBytes(state) ^ acc;
                } else {
                    acc ^= (acc | j) ^ acc & 0x213;
                }
            }
            state += this.seed * mix;
            double scale = ((Integer.rotateLeft(mix, 8) - acc ^ state) & 0x7f) + 1.0;
            double norm = Math.abs((double) acc) + 1.0;
            out[i] = v[i] * scale / norm;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 at which the derived value equals target, or -1
     * when none matches or values is null.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int ones = Integer.bitCount(mixed);
        int mix = 1706135;
        int acc = ones ^ 0x1a0897;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int step = mixed ^ mixed * v + ((mixed | mixed) ^ mixed & 0xd2);
            // & binds looser than <<, so mod is the low 2 bits of acc shifted left by seed's low 5
            // bits; any shift of 2 or more makes mod 0.
            int mod = acc << (seed & 0x1f) & 3;
            if (mod == 0) {
                mix -= step + mix ^ (acc + v) * 387;
            } else if (mod == 1) {
                acc += Integer.rotateLeft(step, mix & 0x1f) - (mix + v);
            } else if (mod != 2 && mod != 3) {
                acc = Integer.bitCount(v) ^ acc ^ acc;
            }
            int term = ((mix | acc) ^ mix & 0x1ab) + ((mix + acc) * 947 + (v + acc) * 937);
            // term - (term - mix) is mix, so mixed takes mix's current value.
            mixed = term - (term - mix);
            mix += mixed + mix;
            // Later matches overwrite earlier ones, so the loop keeps the highest matching index.
            if ((Integer.rotateLeft(mix, 17) - acc ^ mixed) == target) out = i;
        }
        return out;
    }

    /**
     * Emits n packed longs with n clamped to 0..64; zero or negative n gives an empty list.
     */
    public List<Long> generateLongsAlt(int n) {
        int mixed = seed ^ n;
        int swapped = Integer.reverseBytes(mixed);
        int mix = 1707039;
        int acc = swapped ^ 0x1a0c1f;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int shift = mixed & 0x1f;
            // Only i's low 5 bits set the shift, so for i of 32 or more the distance wraps: i = 33
            // shifts by 1.
            int step = (mix << (i & 0x1f)) + Integer.rotateRight(acc, shift);
            int twice = mixed + mixed;
            Integer.rotateLeft(acc, shift);
            for (int j = 0; j < 3; j++) {
                // Each round XORs step with a copy of itself rotated by its own low 5 bits.
                step ^= Integer.rotateRight(step, step & 0x1f);
            }
            int term = step - twice * 877;
            mix = term - (mixed << (seed & 0x1f) ^ (term + term) * 613);
            out.add(((long) (Integer.rotateLeft(mix, 17) - acc ^ mixed) << 32) ^ (mix & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a packed long, reading them from last to first.
     */
    public long foldLongsAlt(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706238;
        int acc = reversed ^ 0x1a08fe;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            state ^= mix * state;
            for (int j = 0; j < 3; j++) {
                if (acc - this.seed <= mix) {
                    mix += state - acc + (mix + mix) * 37;
                } else {
                    acc ^= state >>> (acc & 0x1f);
                }
            }
            // Three shift sources are taken from state and mix before the loop; only the low 5
            // bits of each are used as rotation distances.
            int[] shifts = {state * state, state >>> (this.seed & 0x1f), Integer.highestOneBit(mix) ^ state};
            for (int j = 0; j < 3; j++) {
                state += Integer.rotateRight(mix, shifts[j] & 0x1f);
            }
            int step = mix - state * state;
            // step - (folded + step) is -folded with wrapping, so mix becomes the top set bit of
            // -folded XORed with acc.
            mix = Integer.highestOneBit(step - (folded + step)) ^ acc;
        }
        return ((long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Same key-tagging contract as prefixMapKeys; acc is rebuilt from seed, state and mix at the
     * start of each entry.
     */
    public Map<String,String> signMapKeys(Map<String,String> values, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706469;
        int acc = reversed ^ 0x1a09e5;
        Map<String,String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            Integer.reverseBytes(acc);
            acc = this.seed * state + (state ^ mix);
            state += mix - mix - Integer.rotateLeft(mix, state & 0x1f);
            int step = mix ^ hash * mix + acc * acc;
            int base = this.seed;
            int term = (acc ^ base) + (step + step) * 105;
            // (acc ^ acc) is zero, so mix becomes (term - base) ^ term.
            mix = term - base ^ (acc ^ acc) ^ term;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mix, 19) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key-tagging contract as prefixMapKeys, with three-round loops that fold the key hash
     * into state and acc.
     */
    public Map<String,String> hexMapKeys(Map<String,String> values, String prefix) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1707086;
        int acc = ones ^ 0x1a0c4e;
        Map<String,String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            mix -= Integer.rotateRight(mix, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                int step = state ^ Integer.rotateLeft(acc, hash & 0x1f);
                state = step - (step + mix + (mix - step));
            }
            acc = Integer.rotateRight(state, this.seed & 0x1f) + Integer.rotateLeft(acc, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix -= state - hash + (state + hash) * 287;
                acc -= (mix + state) * 63 + (mix - state);
            }
            // ^ binds looser than +, so state is (state + seed + mix) XORed with state shifted by
            // its own low 5 bits.
            state += this.seed + mix ^ state << (state & 0x1f);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mix, 18) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a packed long, reading them from last to first.
     */
    public long reverseFoldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706642;
        int acc = reversed ^ 0x1a0a92;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            // mod comes from mix shifted arithmetically by its own low 5 bits; only mods 2 and 3
            // change state or acc here.
            int mod = mix >> (mix & 0x1f) & 3;
            if (mod != 0 && mod != 1) {
                if (mod != 2) {
                    state ^= state + state;
                } else {
                    acc = mix - this.seed;
                }
            }
            for (int j = 0; j < 3; j++) {
                // The first pass sets mix from the old acc and then zeroes acc, so after the loop
                // acc is 0 and mix equals state.
                mix = state ^ acc;
                acc -= acc;
            }
            // With acc at zero every acc term vanishes and step equals state.
            int step = state - (acc - acc) - ((acc | acc) ^ acc & 0x229);
            state = (acc - mix ^ mix + step) + step ^ (int) (v ^ v >>> 32);
        }
        return ((long) (Integer.rotateLeft(mix, 1) - acc ^ state) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints to outputs in order, with a four-way choice on state bits per element;
     * state and mix carry between elements.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int mix = 1707010;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int prod = mix * state;
            int step = mix + (prod + value - (state - mix));
            // >>> fills with zeros and & 3 keeps two bits, so mod takes values 0 to 3.
            int mod = state >>> (prod & 0x1f) & 3;
            if (mod == 0) {
                // prod ^ prod is zero, so this adds prod shifted left by state's low 5 bits to
                // prod.
                prod -= (prod ^ prod) - (prod << (state & 0x1f));
            } else if (mod == 1) {
                step ^= prod * prod;
            } else if (mod == 2) {
                step = (step ^ prod) - (prod + state) * 197;
            } else if (mod == 3) {
                prod += prod - value + (Integer.reverseBytes(prod) ^ prod);
            } else {
                state = (state + value) * 171 ^ state >> (this.seed & 0x1f);
            }
            mix = step - Integer.rotateLeft(prod, this.seed & 0x1f);
            state += Integer.rotateRight(prod, mix & 0x1f);
            out[i] = Integer.rotateLeft(mix, 31) ^ state ^ prod;
        }
        return out;
    }

    /**
     * Emits n packed longs with n clamped to 0..64; zero or negative n gives an empty list.
     */
    public List<Long> seriesLongs(int n) {
        int mixed = seed ^ n;
        int swapped = Integer.reverseBytes(mixed);
        int mix = 1706341;
        int acc = swapped ^ 0x1a0965;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            mixed = (mixed + (acc << (acc & 0x1f)) | mix) ^ mix & 0x3a;
            for (int j = 0; j < 2; j++) {
                // mixed - mixed is zero, so acc is 0 after this loop.
                acc = mixed - mixed;
            }
            mix ^= mixed >>> (seed & 0x1f);
            // With acc at zero, step is mix * i, wrapping on overflow; for i = 0 it is 0.
            int step = acc + mix * i;
            acc = step - (Integer.highestOneBit(step) ^ mixed);
            out.add(((long) (Integer.rotateLeft(mix, 10) - acc ^ mixed) << 32) ^ (mix & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Groups up to 32 values into at most 11 buckets keyed 0 to 10, reading values in order; each
     * stored item is value ^ acc. Keys appear in first-hit order.
     */
    public Map<Integer,List<Integer>> bucketIntsAlt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706459;
        int acc = reversed ^ 0x1a09db;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = acc - (Integer.highestOneBit(this.seed) ^ acc ^ (acc + state) * 845);
            int base = this.seed;
            mix += ((mix | step) ^ mix & 0x10e) + (step + base);
            state ^= (state ^ mix) - (state - value);
            int shift = state & 0x1f;
            acc = step ^ state >> shift;
            // The lowest set bit of seed XOR mix, masked to two bits, picks one of three updates;
            // mods 2 and 3 share the last arm.
            int mod = (Integer.lowestOneBit(base) ^ mix) & 3;
            if (mod == 0) {
                acc ^= Integer.rotateLeft(acc, shift);
            } else if (mod == 1) {
                mix ^= state + mix - acc * value;
            } else {
                acc -= (Integer.reverse(mix) ^ acc) - (mix - value);
            }
            // Clearing the sign bit before % 11 keeps the key between 0 and 10.
            int b = ((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x7fffffff) % 11;
            out.computeIfAbsent(b, __ -> new ArrayList<>());
            out.get(b).add(value ^ acc);
        }
        return out;
    }

    /**
     * Emits n packed longs with n clamped to 0..64; each element first picks one of four updates
     * from the low 2 bits of mixed - seed.
     */
    public List<Long> seriesLongsAlt(int n) {
        int mixed = this.seed ^ n;
        int ones = Integer.bitCount(mixed);
        int mix = 1706728;
        int acc = ones ^ 0x1a0ae8;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int base = this.seed;
            // - binds tighter than &, so mod is (mixed - base) & 3.
            int mod = mixed - base & 3;
            if (mod == 0) {
                mix ^= mixed;
            } else if (mod == 1) {
                mixed = mix + base;
            } else if (mod == 2) {
                mix += (mix >> (i & 0x1f)) + (mix ^ i);
            } else {
                mixed -= Integer.rotateRight(mixed, mixed & 0x1f) - this.seed * mixed;
            }
            int step = mix ^ ((this.seed | mixed) ^ mixed & 0x2a2) - (acc >> (mixed & 0x1f));
            // The loop body runs once, with remaining 0.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (acc + mixed >= acc) {
                    mixed = Integer.rotateLeft(acc, acc & 0x1f) + (step >>> (this.seed & 0x1f));
                } else {
                    acc ^= step - remaining;
                }
            }
            mixed = Integer.rotateRight(acc, step & 0x1f) ^ (Integer.lowestOneBit(step) ^ acc);
            acc += this.seed + step;
            mix = step - ((Integer.lowestOneBit(mixed) ^ acc) - (Integer.lowestOneBit(acc) ^ mixed));
            out.add(((long) (Integer.rotateLeft(mix, 1) + acc ^ mixed) << 32) ^ (mix & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Same key-tagging contract as prefixMapKeys; the sign of acc decides whether mix or state is
     * adjusted for each entry.
     */
    public Map<String,String> prefixMapKeysAlt(Map<String,String> values, String prefix) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1706254;
        int acc = ones ^ 0x1a090e;
        Map<String,String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int step = state ^ (mix & 9 ^ (mix | acc));
            int shift = hash & 0x1f;
            int term = (step >>> (step & 0x1f)) - Integer.rotateLeft(acc, shift);
            int base = this.seed;
            int next = term + (step - base - (step + base) * 33);
            state = step - base;
            mix = next + (next + state) * 605;
            if (acc > 0) {
                mix -= ((hash | acc) ^ acc & 0xc6) + (state << shift);
            } else {
                // state ^ state is zero, so this sets state to seed.
                state ^= state ^ base;
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mix, 22) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles with its own mixing: up to 32 outputs, factor 1 to
     * 128, divisor at least 1, null giving an empty array.
     */
    public double[] normalizeDoubles(double[] v) {
        int state = this.seed;
        int ones = Integer.bitCount(state);
        int mix = 1707000;
        int acc = ones ^ 0x1a0bf8;
        int count;
        if (v == null) {
            count = 0;
        } else {
            count = Math.min(v.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int raw = (int) Double.doubleToLongBits(v[i]);
            int step = acc + (state + state) * 425;
            // mod comes from state rotated by raw's low 5 bits; mod 1 leaves mix unchanged.
            int mod = Integer.rotateRight(state, raw & 0x1f) & 3;
            if (mod == 0) {
                mix -= ((step | step) ^ step & 0x178) + (mix + raw);
            } else if (mod != 1) {
                mix = step ^ Integer.highestOneBit(mix);
            }
            state = step - mix;
            acc = step - (state + state + (step - raw));
            int term = (state << (state & 0x1f)) + (mix ^ acc);
            mix = (acc + term) * 885 - (acc + acc) + term;
            double scale = ((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x7f) + 1.0;
            double norm = Math.abs((double) acc) + 1.0;
            out[i] = v[i] * scale / norm;
        }
        return out;
    }

    /**
     * Counts trimmed keys with a 0 to 1f hex tag appended, as countKeys does, but here each key's
     * hash feeds state, so the tag depends on the key as well as its position. A null key hashes
     * as 0 and trims to empty text.
     */
    public Map<String,Integer> countKeysAlt(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 1706366;
        int acc = reversed ^ 0x1a097e;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = keys[i];
            int hash = key == null ? 0 : key.hashCode();
            acc += acc - state;
            mix += this.seed + mix;
            Integer.bitCount(mix);
            for (int j = 0; j < 2; j++) {
                // ^ binds looser than -, so each round subtracts a product XORed with mix shifted
                // right by its own low 5 bits.
                mix -= (state + mix) * 177 ^ mix >>> (mix & 0x1f);
            }
            int step = state ^ state >>> (mix & 0x1f);
            state = step ^ (Integer.reverse(hash) ^ acc ^ acc - step);
            String raw = keys[i];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) - acc ^ state) & 0x1f);
            Integer seen = out.get(tagged);
            int total = 1;
            if (seen != null) {
                total = 1 + seen.intValue();
            }
            out.put(tagged, total);
        }
        return out;
    }

    /**
     * Mixes first, second and seed into one int; first also contributes its lowest set bit through
     * low, so the two arguments are not treated alike.
     */
    public int combinePairAlt(int first, int second) {
        int swapped = Integer.reverseBytes(second ^ first ^ seed) ^ 0x1a0ab8;
        int low = Integer.lowestOneBit(first) ^ 0x1a0ab8;
        int acc = swapped - (low << 24);
        // The loop runs twice, with remaining 1 then 0; low is rebuilt from the new acc each time.
        for (int remaining = 1; remaining >= 0; remaining--) {
            acc += low + low;
            low = low * acc + (1706680 - remaining);
        }
        return Integer.rotateLeft(1706680 - (acc ^ 0x1a0ab8), 25) - acc ^ ((low | low) ^ low & 0x198) - (low + low);
    }
}
