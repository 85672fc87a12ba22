/*
 * Keyed integer mixing over ints, arrays, strings, matrices and string maps, all seeded from the
 * mutable `key` field. Each method copies `key` into local `state`/`acc`/`mask` variables,
 * sometimes alongside an argument. It then runs a per-element loop over a capped prefix (32 array
 * elements, 64 characters, 16x16 matrix cells, 64 generated longs) and returns a newly built
 * result. No method assigns `key` or `salt`, so calls can run in any order, and a result depends
 * only on its arguments and the current `key`. `remixInt` is the only method that calls out, to a
 * fresh `HashMixer8`.
 */
package app.hash137;

import app.hash134.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * BitMixer2 — keyed bit-mixing transforms over ints, arrays, strings and maps,
 * all driven by the instance-level {@code int} key.
 */
public final class BitMixer2 {

    /** Primary instance key, read by every transform. */
    public int key = 832836;

    /** Instance salt, fixed at construction. */
    public final long salt;

    /**
     * Only `salt` is set here; `key` keeps its field initializer until a caller assigns it.
     */
    public BitMixer2() {
        salt = 912234228L;
    }

    /** Scrambles up to 32 ints of the input array. */
    public int[] scrambleIntArray(int[] in) {
        // `state` starts at the key and is rewritten per element, so each output depends on every
        // earlier input element as well as the current one.
        int state = this.key;
        int bits = Integer.bitCount(state);
        int acc = 912235038;
        int mask = bits ^ 0x365f9a1e;
        // A null array yields an empty result; longer arrays are cut to their first 32 elements
        // and the rest are ignored.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            // Equals `mask * 467` with int wraparound, because `mask + 2 * mask * 233` is `mask *
            // (1 + 466)`.
            int spread = mask + (mask + mask) * 233;
            // Precedence: `mask - value` and `Integer.reverse(acc) ^ spread` are grouped
            // explicitly, and the three terms are then combined left to right with `-` and `+`.
            int mix = state * acc - (mask - value) + (Integer.reverse(acc) ^ spread);
            int rounds = 2;
            // Runs exactly two rounds: `rounds` goes 2, 1 and the loop breaks when it reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // `mix * mix` wraps on overflow, so a large `mix` whose square wraps to a negative
                // int also passes this `<= 25` test, not only mix values in -5..5.
                if (mix * mix <= 25) {
                    mix ^= this.key * mix + (mix + value);
                } else {
                    acc += spread ^ spread;
                }
                rounds = next;
            }
            // Since `&` binds tighter than `^`, the middle term is `(acc | mix) ^ (acc & 0x36)`,
            // and `+` binds tighter than the outer `^`.
            state = mix ^ ((acc | mix) ^ acc & 0x36) + (mix - mix);
            int zero = acc - acc;
            mask = spread - zero;
            // The branch depends on whether the byte-reversed accumulator XOR mask equals the raw
            // input, so identical inputs at different positions can take different branches.
            if ((Integer.reverseBytes(acc) ^ mask) == value) {
                acc = zero - acc * value;
                mask -= (acc << (this.key & 0x1f)) - Integer.rotateLeft(mask, acc & 0x1f);
            } else {
                acc ^= value + mask ^ ((this.key | acc) ^ acc & 0xc2);
            }
            // Parsed as `(rotateLeft(acc, 3) + mask) ^ state`, because `+` binds tighter than `^`.
            out[i] = Integer.rotateLeft(acc, 3) + mask ^ state;
        }
        return out;
    }

    /** Scrambles up to 32 ints of the input array with a second mixing schedule. */
    public int[] scrambleInts(int[] in) {
        // Uses the same seeding pattern as `scrambleIntArray`, but with different constants and a
        // different per-element schedule.
        int state = this.key;
        int bits = Integer.bitCount(state);
        int acc = 912234577;
        int mask = bits ^ 0x365f9851;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            int mix = state - (mask + acc);
            acc ^= this.key + mix;
            int step = mix - ((Integer.lowestOneBit(acc) ^ mask) - (mix - value));
            // Three rounds, so `next` takes the values 2, 1, 0 and feeds into `acc` in each round.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Subtracting `step + mask` from `step` leaves `-mask`.
                step -= step + mask;
                acc += (acc ^ next) + (this.key ^ mask);
                rounds = next;
            }
            // Parsed as `step ^ ((step + mask) + (mask - key))`.
            state = step ^ step + mask + (mask - this.key);
            for (int j = 0; j < 4; j++) {
                state += acc - state;
            }
            // As in the sibling methods, the output word is `(rotateLeft(acc, 18) + mask) ^
            // state`.
            out[i] = Integer.rotateLeft(acc, 18) + mask ^ state;
        }
        return out;
    }

    /** Counts the last 64 characters of a string, read backwards, into 12 bins. */
    public int[] charHistogram(String s) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int acc = 912235000;
        int mask = bits ^ 0x365f99f8;
        // A null string is treated as empty, which produces an all-zero 12-bin histogram.
        if (s == null) {
            s = "";
        }
        // At most 64 characters are read, and the histogram length is always 12 whatever the input
        // length.
        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // Reads indices n-1 down to 0, which covers the first `n` characters of `s` in reverse
            // order.
            char ch = s.charAt(n - 1 - i);
            acc -= state - ch ^ (mask ^ state);
            // Precedence: `mask - state - state * ch` is evaluated first, then XORed with `mask`
            // and with the bit-count term, and the result is multiplied by `state`.
            state ^= (mask ^ mask - state - state * ch ^ (Integer.bitCount(acc) ^ state)) * state;
            parts[0] = state >>> (ch & 0x1f);
            parts[1] = (state | state) ^ state & 0x349;
            for (int j = 0; j < 2; j++) {
                Integer.lowestOneBit(parts[j]);
            }
            mask = this.key * state;
            // Masking with `0x7fffffff` clears the sign bit, so the remainder falls in 0..11. Each
            // character adds 1..4 to that bin, depending on the low two bits of `mask`.
            hist[((Integer.rotateLeft(acc, 26) ^ state ^ mask) & 0x7fffffff) % 12] += (mask & 3) + 1;
        }
        return hist;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] in, int target) {
        // `mix` carries from one element to the next, so whether position `i` matches depends on
        // every earlier element.
        int mix = this.key ^ target;
        Integer.bitCount(mix);
        // A null array, or one with no matching position, returns -1. Only the first 32 elements
        // are examined.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int acc = 912234971;
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int value = in[i];
            int current = this.key;
            int keyed = mix ^ current;
            int step = mix + (acc + (keyed - mix ^ mix * mix) ^ mix);
            int folded = (step | current) ^ step & 0x152;
            // The `& 3` applies after the multiply, so `sel` is 0..3. Value 0 takes the outer
            // else, 1 takes the inner else, and 2 and 3 share the bit-count branch.
            int sel = (folded + keyed) * 347 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = step ^ (Integer.bitCount(step) ^ folded);
                } else {
                    // `folded - folded` is zero, so `mix` becomes `step`.
                    mix = step - (folded - folded);
                }
            } else {
                mix = folded - step;
            }
            // The input value enters the chain only here, through `value * folded`.
            acc = folded + (((keyed | folded) ^ keyed & 0x2e0) - value * folded);
            // The comparison is against a value mixed from the running state, not against the raw
            // input. `hit` is overwritten on each match, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 8) + keyed ^ mix) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /** Scrambles up to 32 bytes, seeded by the given value. */
    public byte[] scrambleBytes(byte[] in, int seed) {
        // Unlike the array methods, this seed comes from the caller and is XORed with the key. The
        // same bytes under two different seeds give different outputs.
        int mix = seed ^ key;
        int swapped = Integer.reverseBytes(mix);
        int acc = 912235154;
        int mask = swapped ^ 0x365f9a92;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = in[i];
            // Precedence: `(acc + acc) * 773 ^ (mask + mask)` is computed first and then
            // subtracted from `acc`.
            int step = acc - ((acc + acc) * 773 ^ mask + mask);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // `&` binds tighter than `^`, so the test is `((step | mix) ^ (step & 0x305)) ==
                // step`.
                if (((step | mix) ^ step & 0x305) == step) {
                    mix = step - step;
                } else {
                    step = step & 0x16b ^ (step | mask);
                }
                rounds = next;
            }
            acc = step - (mix - mix);
            // `value` is a signed byte, so values of 0x80 and above take part in `acc * value` as
            // negative ints.
            mask = mask + (acc ^ acc) ^ (acc * value ^ (key + mix) * 855);
            mix += value ^ mix;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ mix ^ mask);
        }
        return out;
    }

    /** Maps the last 64 characters of a string, read backwards, to printable characters. */
    public String mixString(String s) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 912234588;
        int mask = reversed ^ 0x365f985c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // As in `charHistogram`, this walks the first `n` characters from the last one back to
            // index 0.
            char ch = s.charAt(n - 1 - i);
            int mix;
            // For a non-negative `mask` the unsigned shift never increases it, so this branch is
            // taken. For a negative `mask` it is taken only when the shift count `mask & 0x1f` is
            // 0; any other count makes the result non-negative and larger.
            if (mask >>> (mask & 0x1f) <= mask) {
                mix = acc ^ state >>> (acc & 0x1f) ^ mask - state;
            } else {
                mix = acc + Integer.rotateRight(acc, this.key & 0x1f);
            }
            int shift = mix & 0x1f;
            mask = mask + Integer.rotateRight(state, shift) ^ Integer.rotateLeft(state, shift);
            // XORing `state` with itself cancels, so `state` becomes `Integer.lowestOneBit(mask)`:
            // a single set bit, or 0 when `mask` is 0.
            state ^= Integer.lowestOneBit(mask) ^ state;
            // `+ ch` is where the character enters. The emitted char is `(x & 0x3f) + 32`, which
            // lies in 32..95 (space to underscore), one per input character.
            acc = mix - (this.key ^ mix) ^ state - mask + ch;
            // emit one printable char per loop iteration
            builder.append((char) (((Integer.rotateLeft(acc, 3) ^ state ^ mask) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Maps the first 64 characters of a string to printable characters. */
    public String obfuscateString(String s) {
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int acc = 912234276;
        int mask = swapped ^ 0x365f9724;
        if (s == null) {
            s = "";
        }
        // Unlike `mixString`, characters here are read forward from index 0, and the output length
        // equals `n`.
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shifted = state >>> (acc & 0x1f) ^ Integer.rotateRight(mask, mask & 0x1f);
            int current = this.key;
            // `current` is the key, re-read per iteration, and the multiply by 581 wraps silently.
            acc = shifted - ((mask + current) * 581 - Integer.rotateRight(mask, current & 0x1f));
            int step = state + (state + acc - (acc ^ ch));
            // Three passes, and each pass both lowers `step` and subtracts a bit-count term from
            // `acc`.
            for (int j = 0; j < 3; j++) {
                step -= (Integer.highestOneBit(this.key) ^ acc) - (acc - acc);
                acc -= Integer.bitCount(acc) ^ mask;
            }
            // The rotation depends on the character's low five bits. The emitted char is again
            // limited to 32..95 by `& 0x3f` and `+ 32`.
            state = step ^ step * acc - Integer.rotateRight(mask, ch & 0x1f);
            // emit ASCII-printable char
            builder.append((char) (((Integer.rotateLeft(acc, 20) - mask ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Splits the first 64 characters of a string into chunks at key-driven points. */
    public String[] splitChunks(String s) {
        int state = this.key;
        // `state` stays equal to the key for the whole call, so only `acc` evolves between
        // characters.
        int acc = Integer.bitCount(state) ^ 0x365f997d;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split; anything after them is dropped from the result.
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int step = acc + (acc + state) * 405;
            Integer.rotateLeft(912234877, step & 0x1f);
            for (int j = 0; j < 3; j++) {
                step -= (state + state) * 9 ^ 0x365f982d;
            }
            // Precedence: `(912234877 + step) * 25` is computed first, then `step + ch` minus
            // that, then subtracted from `step`.
            int mix = step - (step + ch - (912234877 + step) * 25);
            acc = mix + (mix + ch);
            // `append` returns the same builder, so this reassignment does not change which
            // builder is used.
            builder = builder.append(ch);
            // A chunk closes after the current character whenever the low two bits of this XOR are
            // zero. Every emitted chunk therefore holds at least one character.
            if (((Integer.rotateLeft(912234877, 11) ^ state ^ acc) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters after the last split point. Concatenating all chunks in
        // order gives the first `n` characters; an empty or null input returns an empty array.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Counts trimmed strings, each suffixed with a key-derived hex digit. */
    public Map<String, Integer> countStrings(String[] in) {
        int state = this.key;
        int acc = 0x365f9866 ^ Integer.bitCount(state);
        // Only the first 32 strings are counted; a null array returns an empty map.
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = in[i];
            // A null element hashes as 0. `>>` binds tighter than `^`, so the arithmetic shift
            // amount comes from the string's hash.
            int mix = state >> ((str == null ? 0 : str.hashCode()) & 0x1f) ^ Integer.rotateRight(state, state & 0x1f);
            int step = state ^ (Integer.highestOneBit(this.key) ^ state);
            acc += acc >> (step & 0x1f);
            // `state` is rewritten per element, so the suffix for a string depends on its position
            // and on all earlier strings.
            state = step + (step + acc - (Integer.reverse(this.key) ^ mix));
            for (int j = 0; j < 2; j++) {
                mix = mix + acc + (this.key ^ state);
            }
            // A null element becomes the empty string before trimming, so it still gets a counted
            // entry.
            String raw = in[i];
            // normalize key
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 0x1f);
            // Because the suffix varies with position, equal trimmed strings can land under
            // different keys. A count above 1 needs the same trimmed string and the same suffix.
            // `LinkedHashMap` keeps keys in first-insertion order.
            Integer count = out.get(name);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(name, next);
        }
        return out;
    }

    /** Scales up to 32 doubles by key-derived factors. */
    public double[] scrambleDoubleArr(double[] in) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 912234386;
        int mask = reversed ^ 0x365f9792;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so inputs differing
            // only in their high 32 bits mix identically.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int mix = mask ^ acc - bits + Integer.rotateRight(state, this.key & 0x1f);
            // A single round: it runs once with `next` equal to 0, then breaks.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, acc & 0x1f) > mix) {
                    mix -= state ^ acc;
                } else {
                    state += (Integer.highestOneBit(this.key) ^ acc) + (mix + next) * 851;
                }
                rounds = next;
            }
            mask = mix - ((state ^ state) - (bits ^ acc));
            int current = this.key;
            acc = (acc & 5 ^ (acc | current) ^ (mask + current) * 565) - (Integer.reverseBytes(current) ^ state);
            state = state * mask ^ (Integer.bitCount(acc) ^ acc);
            // The factor is `(k + 1) / (|mask| + 1)` with `k` in 0..127, so it is positive. Signs
            // and zeros are kept, NaN stays NaN and infinities stay infinite. Converting `mask` to
            // double before `Math.abs` keeps `Integer.MIN_VALUE` at 2^31 rather than a negative
            // int. Example: `mask` 0 with `k` 127 multiplies by 128.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 4) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /** Alternate double scaler using different control flow. */
    public double[] scrambleDoublesAlt(double[] in) {
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int acc = 912234886;
        int mask = swapped ^ 0x365f9986;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in `scrambleDoubleArr`, only the low 32 bits of the double's bit pattern feed the
            // mix.
            int bits = (int) Double.doubleToLongBits(in[i]);
            state ^= (state | acc) ^ state & 0x39c ^ acc - acc;
            int mix = mask ^ state ^ acc + state;
            int shift = state & 0x1f;
            // `>>` binds tighter than `&`, so `sel` is bits 0..1 of `state` after an arithmetic
            // shift by `shift`. Value 0 leaves `mix` unchanged.
            int sel = state >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += state * mix;
                } else {
                    mix += this.key + state - (acc - bits);
                }
            }
            Integer.reverse(state);
            Integer.bitCount(state);
            for (int j = 0; j < 3; j++) {
                Integer.rotateLeft(mix, mix & 0x1f);
            }
            // The rotation amount comes from `mix`, while the subtraction uses `state + mix`.
            acc = Integer.rotateLeft(state, mix & 0x1f) - (state + mix);
            mask = mix + Integer.rotateRight(mix, shift);
            // Same output formula as `scrambleDoubleArr`: a positive factor of at most 128 divided
            // by `|mask| + 1`.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 18) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /** Scrambles up to 32 ints, then insertion-sorts them (descending if requested). */
    public int[] sortScrambled(int[] in, boolean descending) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 912234832;
        int mask = reversed ^ 0x365f9950;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The input value enters only through the left shift in the inner loop, `mask <<
            // (value & 0x1f)`, so only its low five bits matter.
            int value = in[i];
            int mix = state ^ Integer.rotateRight(state, this.key & 0x1f);
            acc -= Integer.rotateRight(acc, acc & 0x1f) + (Integer.highestOneBit(mix) ^ acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Runs twice per element. `acc` and `mask` feed each other, so the update order
                // matters.
                acc += (mask >>> (mix & 0x1f)) + (mask << (value & 0x1f));
                mask ^= mix + mix + (this.key + acc);
                rounds = next;
            }
            state = (mask << (mix & 0x1f)) + (acc - mask);
            // `out` holds the scrambled values; the sort below orders these, not the inputs.
            out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mask;
        }
        // insertion sort over the scrambled values
        for (int i = 1; i < n; i++) {
            // Insertion sort: `current` is saved before larger (or, for descending, smaller)
            // entries are shifted one slot right.
            int current = out[i];
            int j;
            // The strict comparison leaves equal values in place, so the sort is stable, and
            // already-ordered arrays take linear time.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one position past the insertion slot, so `j` is stepped back up
            // before the store.
            j++;
            out[j] = current;
        }
        return out;
    }

    /** Scales up to 32 doubles by key-derived factors. */
    public double[] scrambleDoubles(double[] in) {
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int acc = 912235204;
        int mask = swapped ^ 0x365f9ac4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            // Only `acc` takes in the key here; the input's bit pattern does not enter the mix.
            acc -= mask ^ this.key;
            for (int j = 0; j < 3; j++) {
                // `state - state - x` is `-x`, so each pass XORs `state` with the negated rotation
                // of itself.
                state ^= state - state - Integer.rotateRight(state, ((state | state) ^ state & 0x2b0) & 0x1f);
            }
            // `mask` becomes 0, so the divisor in the next line is exactly 1 and the factor is an
            // integer in 1..128.
            mask = state ^ state;
            out[i] = in[i] * (((Integer.rotateLeft(acc, 1) ^ state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /** Scales up to 32 doubles by factors mixed from their own bits. */
    public double[] mixDoubles(double[] in) {
        int state = this.key;
        Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int acc = 912234944;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // The unsigned shift keeps `shifted` non-negative for any nonzero shift count.
            int shifted = acc >>> (state & 0x1f);
            int rounds = 3;
            // The do-while body runs three times; the `bits` of the input enter `state` on each
            // pass.
            do {
                state ^= state + bits;
                // `shifted + (acc - shifted)` is `acc`, so after the loop `shifted` equals `acc`.
                shifted += acc - shifted;
            } while (--rounds > 0);
            int[] parts = new int[3];
            int step = state + (Integer.reverseBytes(shifted) ^ shifted);
            int mix = acc ^ (shifted + shifted) * 97;
            state = step - (Integer.bitCount(step) ^ shifted);
            parts[0] = Integer.highestOneBit(state) ^ mix;
            parts[1] = state ^ state;
            // `&` binds tighter than `^`, so this is `(key | shifted) ^ (shifted & 0x50)`.
            parts[2] = (this.key | shifted) ^ shifted & 0x50;
            for (int j = 0; j < 3; j++) {
                state -= (parts[j] | shifted) ^ shifted & 0x1e9;
            }
            acc = mix ^ this.key ^ mix >>> (mix & 0x1f);
            // The divisor here is `|shifted| + 1` rather than `|mask| + 1`. Converting to double
            // before `Math.abs` keeps the divisor at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 18) - shifted ^ state) & 0x7f) + 1.0) / (Math.abs((double) shifted) + 1.0);
        }
        return out;
    }

    /** Generates up to 64 longs from the given count. */
    public List<Long> generateLongSeq(int count) {
        int mixed = key ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 912234541;
        int mask = reversed ^ 0x365f982d;
        List<Long> out = new ArrayList<>();
        // `count` is clamped to 0..64, so zero or negative counts return an empty list. `count`
        // still reaches the seed through `key ^ count`.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // `highestOneBit(0)` is 0, and the right operand parses as `mask ^ (mixed + acc)`.
            mask += Integer.highestOneBit(i) ^ mask ^ mixed + acc;
            acc = (acc ^ ((key | mixed) ^ mixed & 0x260 ^ Integer.rotateRight(acc, mixed & 0x1f)))
                    + ((mask | mixed) ^ mask & 0x340 ^ (mask + mask) * 671);
            int rounds = 3;
            do {
                // The multiply by 139 wraps, so which branch runs is not monotonic in `key +
                // mask`.
                if ((key + mask) * 139 < mixed) {
                    mask -= (Integer.lowestOneBit(i) ^ mixed) + (acc + mixed);
                } else {
                    acc += acc ^ mask;
                }
            } while (--rounds > 0);
            mixed = (mixed + mask) * 525 ^ mask * i;
            // The int is sign-extended to long and shifted into the high word. `acc & 0xffffffffL`
            // fills the low word with `acc` zero-extended, so the low 32 bits of each element
            // equal `acc`.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) - mask ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Long pair hash finished with a Euclidean GCD loop. */
    public long hashLongPair(int x, int y) {
        // `x`, `y` and the key are folded together once; unlike the array methods, there is no
        // per-element loop.
        int mixed = x ^ y ^ key;
        int acc = 912234629 - ((Integer.bitCount(mixed) ^ 0x365f9885) + x);
        int step = mixed + acc * x;
        int swapped = Integer.reverseBytes(key) ^ step;
        int low;
        if (Integer.rotateLeft(acc, step & 0x1f) > step) {
            step += swapped >> (x & 0x1f);
            low = Integer.bitCount(key) ^ swapped;
        } else {
            low = Integer.lowestOneBit(step) ^ acc;
        }
        int folded = step ^ low;
        int spread = swapped - (Integer.rotateRight(swapped, acc & 0x1f) - (swapped + acc));
        int high = acc ^ (Integer.highestOneBit(key) ^ acc) + (acc >>> (key & 0x1f));
        // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` positive. Adding a low byte
        // plus 1 makes both `p` and `q` at least 1, so the modulo never divides by zero.
        long p = Math.abs((long) x) + (folded & 0xff) + 1L;
        long q = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = p;
            // Standard Euclid: `(p, q)` becomes `(q, p % q)` until `q` is 0, and the last nonzero
            // value is returned. Example: `p` 12, `q` 18 steps to (18, 12), (12, 6), (6, 0), then
            // returns 6 XOR the int mix.
            p = q;
            if (p == 0L) {
                // The int mix `folded ^ rotateLeft(high, 21) ^ spread` is sign-extended to long
                // before the XOR, so a negative mix sets all of the high 32 bits.
                return prev ^ (folded ^ Integer.rotateLeft(high, 21) ^ spread);
            }
            q = prev % p;
        }
    }

    /** Hashes up to 16x16 entries of a matrix, each row read backwards. */
    public long hashMatrix(int[][] m) {
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int acc = 912234587;
        int mask = swapped ^ 0x365f985b;
        // At most 16 rows and 16 columns per row are hashed. Null rows are skipped, and a null or
        // empty matrix returns a value computed from the initial key-seeded state.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads the row's first `cols` entries from the last one back to index 0.
                    // `state`, `acc` and `mask` carry from row to row, so row order matters.
                    int value = m[i][cols - 1 - j];
                    int mix = state ^ Integer.lowestOneBit(value);
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // XOR with a nonzero bit always changes `mix`, so this branch runs
                        // whenever the key is nonzero. Only key 0 reaches the rotate branch.
                        if ((Integer.lowestOneBit(this.key) ^ mix) != mix) {
                            mask = Integer.reverse(value) ^ mix;
                        } else {
                            mix = Integer.rotateRight(mask, mix & 0x1f);
                        }
                        rounds = next;
                    }
                    state = mix - (mask - mask - (mix << (mix & 0x1f)));
                    acc = (this.key | state) ^ state & 0x278;
                    mask = (mask + state) * 185;
                }
            }
        }
        // The high word is `(rotateLeft(acc, 21) + mask) ^ state` and the low word is `acc`
        // zero-extended, as in the sequence generators.
        return (long) (Integer.rotateLeft(acc, 21) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Groups up to 32 masked ints into 4 sorted buckets. */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = this.key;
        int mask = Integer.reverse(state) ^ 0x365f9ac7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // `TreeMap` returns the buckets in ascending key order 0..3. Only buckets that received a
        // value appear, and each list keeps input order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int step = mask + (mask + 912235207);
            int sum = 912235207 + step;
            // `sel` is 0..3. Only value 2 changes `state` in this chain; values 0 and 1 lead to
            // rotations whose results are not stored.
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        state -= (state >> 7) + sum;
                    }
                } else {
                    Integer.rotateLeft(state, step & 0x1f);
                }
            } else {
                Integer.rotateLeft(912235207, this.key & 0x1f);
            }
            // From here on, `mask` depends only on the key, so every value stored below is XORed
            // with the same key-derived mask.
            mask = (this.key + 912235207) * 161;
            int mix = state + (Integer.reverseBytes(912235207) ^ state);
            state = mix ^ 912235207 * mix;
            // Clearing the sign bit before `% 4` keeps the bucket index in 0..3.
            int bucket = ((Integer.rotateLeft(912235207, 26) ^ state ^ mask) & 0x7fffffff) % 4;
            List<Integer> row = out.get(bucket);
            if (row == null) {
                row = new ArrayList<>();
                out.put(bucket, row);
            }
            // The stored number is the input XOR `mask`, so XORing it again with the same mask
            // recovers the input.
            row.add(Integer.valueOf(value ^ mask));
        }
        return out;
    }

    /** Copies a map, prefixing each key with the tag and suffixing a key-derived hex code. */
    public Map<String, String> scrambleMapKeys(
            Map<String, String> in, String tag) {
        int state = this.key;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map. A null tag is treated as empty, so only the hex suffix
        // is added.
        if (in == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        int acc = 912234492;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // `String.valueOf` turns a null key into the text "null", and null values become
            // "null" in the same way.
            String name = String.valueOf(entry.getKey());
            int shift = acc & 0x1f;
            int mix = Integer.rotateRight(acc, shift) - Integer.rotateLeft(state, shift);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With one round, `next` is 0 and `Integer.reverse(0)` is 0, so the test reduces
                // to `state > 25`, where `state` equals the key.
                if ((Integer.reverse(next) ^ state) > 25) {
                    mix = mix + this.key ^ (state ^ state);
                } else {
                    mix ^= this.key + state;
                }
                rounds = next;
            }
            // `acc` carries between entries, so the suffix for a key depends on its position in
            // the input map's iteration order.
            acc = acc + (acc + mix) * 831 ^ this.key * mix;
            // `toHexString` prints the int as unsigned hex of 1..8 characters. If two entries
            // produce the same output key, the later `put` replaces the earlier value.
            out.put(tag + name + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Generates up to 64 longs from the given count. */
    public List<Long> generateLongsAlt(int count) {
        int mixed = key ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 912234239;
        int mask = swapped ^ 0x365f96ff;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 elements, as in `generateLongSeq`.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int step = mask - ((acc | acc) ^ acc & 0xfa);
            int mix = step - ((step + mixed) * 695 + step * mixed);
            // `-` binds tighter than `&`, so `sel` is the low two bits of `acc - (n - 1 - i)`.
            // Here 0 rewrites `mix`, 1 rewrites `mixed`, and 2 or 3 rewrites `acc`.
            int sel = acc - (n - 1 - i) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = (mix | mixed) ^ mix & 0xa6;
                } else {
                    mixed = key ^ mix;
                }
            } else {
                mix ^= Integer.highestOneBit(key) ^ mix ^ key * acc;
            }
            // Both products wrap silently. The new `mask` feeds the next element's `step`.
            mask = (mix + mixed) * 907 + mixed * mix;
            // The high word is `rotateLeft(acc, 30) ^ mixed ^ mask` and the low word is `acc`,
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) ^ mixed ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Generates up to 64 longs from the given count. */
    public List<Long> generateLongsForNodeLists(int count) {
        int mixed = this.key ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 912234930;
        int mask = reversed ^ 0x365f99b2;
        List<Long> out = new ArrayList<>();
        // A negative `count` gives an empty list, and counts above 64 give exactly 64 longs.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int step = (mixed + acc) * 869;
            int current = this.key;
            int mix = acc - ((mask + current) * 313 + (acc + step) * 683);
            // Precedence: everything after `mix ^` is summed first, `(n - 1 - i) + mask + (step >>
            // shift)`, and then XORed with `mix`.
            int value = mix ^ n - 1 - i + mask + (step >> (mix & 0x1f));
            mixed = step + (step + value);
            parts[0] = current + mask;
            parts[1] = Integer.reverseBytes(value) ^ mask;
            parts[2] = Integer.rotateLeft(mask, this.key & 0x1f);
            // Subtracts `key + mask`, the byte-reversed value XOR `mask`, and the rotated mask, in
            // that order.
            for (int j = 0; j < 3; j++) {
                value -= parts[j];
            }
            for (int j = 0; j < 2; j++) {
                int latest = this.key;
                // `&` binds before `^`, so the test is `((mask | key) ^ (mask & 0xde)) <= 8`. It
                // is rechecked each pass because the else branch changes `mask`.
                if (((mask | latest) ^ mask & 0xde) <= 8) {
                    value ^= Integer.lowestOneBit(latest) ^ mixed;
                } else {
                    mask += mask - j;
                }
            }
            // `mixed - mixed` is 0, so `acc` is `Integer.reverse(value) ^ mixed`.
            acc = Integer.reverse(value) ^ mixed ^ mixed - mixed;
            // Uses the same packing as the other generators: the mixed word in the high 32 bits
            // and `acc` in the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) ^ mixed ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Scales up to 32 doubles by key-derived factors. */
    public double[] scrambleDoubleValues(double[] values) {
        int state = this.key;
        int ones = Integer.bitCount(state);
        int acc = 912234995;
        int mask = ones ^ 0x365f99f3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter `acc`, through `mix - bits`.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = mask - this.key * state;
            int mix = state ^ ((step | acc) ^ step & 0x3af);
            acc += (Integer.highestOneBit(step) ^ acc) + (mix - bits);
            int folded;
            if (acc * acc != 31) {
                folded = step - this.key * acc;
                mix ^= mix + mix;
            } else {
                folded = step - (this.key + step + (acc - step));
            }
            int current = this.key;
            // The multiply by 797 wraps, and the new `state` and `mask` both feed the next
            // element.
            state = mix + (folded + current) * 797;
            mask = folded - (state - current);
            // As in the other double scalers, the factor is positive: (1..128) divided by `|mask|
            // + 1`.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 6) ^ state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /** Copies a map, prefixing each key with the tag and suffixing a hash-derived hex code. */
    public Map<String, String> scrambleMapValues(Map<String, String> in,
                                                  String tag) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int acc = 912235181;
        int mask = bits ^ 0x365f9aad;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // Each entry's key string hash enters `acc` below, so the hex suffix depends on the
            // key text as well as on position.
            int hash = name.hashCode();
            int step = mask - (this.key + acc) * 543;
            int shifted = step << (acc & 0x1f);
            mask = step + (shifted ^ shifted);
            int rounds = 2;
            // The body runs twice; each pass adds a rotation of `state` by its own low five bits.
            do {
                state = state + Integer.rotateLeft(state, state & 0x1f) + (acc - acc);
            } while (--rounds > 0);
            acc ^= state - hash;
            state ^= (mask + state) * 977;
            // Only the key gets the tag prefix and hex suffix; the value is copied as its
            // `String.valueOf` text.
            out.put(tag + name + Integer.toHexString(Integer.rotateLeft(acc, 19) - mask ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Copies a map, prefixing each key with the tag and suffixing a hash-derived hex code. */
    public Map<String, String> tagMapKeys(Map<String, String> in, String tag) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 912234972;
        int mask = reversed ^ 0x365f99dc;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Precedence: the sum `mask + ((bitCount(hash) ^ state) - (key ^ mask))` is computed
            // first, then XORed with `bitCount(hash) ^ acc`.
            mask = mask + ((Integer.bitCount(hash) ^ state) - (this.key ^ mask)) ^ (Integer.bitCount(hash) ^ acc);
            acc ^= state * state ^ (state + acc) * 437;
            Integer.rotateRight(mask, this.key & 0x1f);
            // Subtracts the same unsigned shift of `mask` twice, since neither `mask` nor `state`
            // changes inside the loop.
            for (int j = 0; j < 2; j++) {
                acc -= mask >>> (state & 0x1f);
            }
            // The suffix is the unsigned hex of `(rotateLeft(acc, 10) + mask) ^ state`. If two
            // output keys collide, the later entry wins.
            out.put(tag + name + Integer.toHexString(Integer.rotateLeft(acc, 10) + mask ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Mixes a single int with the key. */
    public int mixIntAlt(int value) {
        int mixed = key ^ value;
        int mask = Integer.bitCount(mixed) ^ 0x365f9acd;
        // The shift count is taken from `mixed`'s own low five bits, and `&` binds before `^` in
        // the subtracted term.
        int acc = 912235213 + ((mixed << (mixed & 0x1f)) - ((key | mixed) ^ mixed & 0x174));
        int step = acc + mask;
        // Three passes add `step` three times, so `mixed` grows by `3 * step` with wraparound.
        for (int j = 0; j < 3; j++) {
            mixed += step;
        }
        int folded = value * mixed ^ (Integer.reverse(mask) ^ mask) ^ acc;
        // Parsed as `(rotateLeft(folded, 16) - (mask + ...)) ^ mixed`.
        return Integer.rotateLeft(folded, 16) - (mask + ((mixed + mixed) * 617 + (mask << (folded & 0x1f)))) ^ mixed;
    }

    /** Mixes a single int with the key. */
    public int scrambleInt(int value) {
        int mixed = value ^ key;
        int mask = Integer.bitCount(mixed) ^ 0x365f979f;
        int acc = mixed ^ (key + 912234399) * 481;
        // Two rounds of rotate-and-multiply, both keyed by `mask`, which is fixed by the popcount
        // of `value ^ key`.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int step = acc - ((key | 0x365f979f) ^ 0x6cbf2c2b);
            acc = Integer.rotateRight(step, mask & 0x1f) ^ step * mask;
            rounds = next;
        }
        int product = key * acc;
        int offset = 912234399 + (Integer.rotateLeft(acc, product & 0x1f) - (key + product));
        int result = acc ^ ((acc | offset) ^ acc & 0xf7);
        for (int j = 0; j < 4; j++) {
            // Each pass rotates `offset` by the low five bits of the current `result`, so the
            // rotations depend on the earlier passes.
            result ^= Integer.rotateRight(offset, result & 0x1f);
        }
        // `-` binds tighter than `^`, so this returns `result ^ (rotateLeft(offset, 18) -
        // product)`.
        return result ^ Integer.rotateLeft(offset, 18) - product;
    }

    /** Mixes a single int with the key. */
    public int foldInt(int value) {
        int mixed = this.key ^ value;
        int mask = Integer.bitCount(mixed) ^ 0x365f9ab1;
        Integer.rotateLeft(mask, mixed & 0x1f);
        int valueShift = value & 0x1f;
        int rotated = Integer.rotateLeft(mask, valueShift);
        int maskShift = mask & 0x1f;
        // `rotated ^ rotated` is 0, so `step` is the negated rotation of `rotated` by `mask &
        // 0x1f`.
        int step = (rotated ^ rotated) - Integer.rotateLeft(rotated, maskShift);
        int current = this.key;
        int acc = 912235185 - ((0x365f9ab1 | current) ^ 0x81);
        // The condition compares `(key | acc) ^ (acc & 0xba)` with `step`. Only one branch changes
        // the value it writes: `mask` or `acc`.
        if (((current | acc) ^ acc & 0xba) < step) {
            mask = mask + (Integer.reverse(mask) ^ mask) + this.key * step;
        } else {
            acc = Integer.rotateRight(mask, valueShift) + Integer.rotateRight(step, maskShift);
        }
        // Combines whichever of `acc` or `mask` the branch updated with `step`.
        return Integer.rotateLeft(acc, 19) ^ step ^ mask;
    }

    /** Mixes a single int with the key. */
    public int twistInt(int value) {
        int mixed = key ^ value;
        int bits = Integer.bitCount(mixed);
        int acc = 912235179;
        int mask = (bits ^ 0x365f9aab) + bits;
        for (int j = 0; j < 4; j++) {
            if (mask - mask > j) {
                acc ^= Integer.rotateLeft(mixed, value & 0x1f) + (mask + acc);
            } else {
                mixed -= Integer.rotateLeft(mask, mask & 0x1f);
            }
        }
        int step;
        // `acc ^ acc` is 0, so the first branch runs when `mixed` is zero or negative.
        if ((acc ^ acc) >= mixed) {
            acc -= acc << (value & 0x1f);
            step = mixed + value - (value ^ acc);
        } else {
            step = mixed ^ mixed + acc;
        }
        int folded = (mask | step) ^ mask & 0x65 ^ step;
        // Precedence: both sides of the `^` are sums, `folded + (...)` on the left and
        // `rotateLeft(acc, 22) - mask` on the right.
        return folded + (folded - key - (acc >> (acc & 0x1f))) ^ Integer.rotateLeft(acc, 22) - mask;
    }

    /** Mixes an int first through {@link HashMixer8}, then with the key. */
    public int remixInt(int value) {
        // A new `HashMixer8` is created on each call, and its `mixInt` output is the only way
        // `value` enters the result.
        int base = new HashMixer8().mixInt(value);
        int mask = Integer.bitCount(this.key ^ base) ^ 0x365f97e6;
        int current = this.key;
        int shifted = mask >> (current & 0x1f);
        int acc = 912234470 + mask ^ Integer.rotateLeft(912234470, current & 0x1f);
        int step = mask + ((Integer.highestOneBit(this.key) ^ shifted) + (this.key + shifted) * 585);
        // The loop body runs once with `next` equal to 0, then the second check returns.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(acc, 18) ^ shifted ^ step - ((acc >> (acc & 0x1f)) - ((acc | step) ^ acc & 0x6e));
            }
            // The product wraps, so the branch is not determined by sign alone.
            if (step * shifted > shifted) {
                shifted -= Integer.reverseBytes(base) ^ step;
            } else {
                acc ^= acc * next;
            }
            rounds = next;
        }
    }

    /** Groups up to 32 masked ints, read backwards, into 15 buckets. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] in) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int acc = 912234790;
        int mask = bits ^ 0x365f9926;
        int n = in == null ? 0 : Math.min(in.length, 32);
        // `LinkedHashMap` lists buckets in the order they were first hit, not sorted.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // Reads the first `n` elements from the last one back to index 0.
            int value = in[n - 1 - i];
            parts[0] = (acc + value) * 953;
            parts[1] = (mask | value) ^ mask & 0x1bc;
            parts[2] = acc << (value & 0x1f);
            for (int j = 0; j < 3; j++) {
                state ^= (mask >> (parts[j] & 0x1f)) - ((acc | state) ^ acc & 0x89);
            }
            int step = state - mask - (state + state);
            state ^= Integer.rotateLeft(state, this.key & 0x1f);
            acc = state - step - ((state | value) ^ state & 0x2d3);
            // Clearing the sign bit keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 12) ^ state ^ mask) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores the input XOR `mask`, where `mask` is the key-derived value fixed at the
            // start of the call.
            list.add(Integer.valueOf(value ^ mask));
        }
        return out;
    }

    /** Long pair hash finished with a Euclidean GCD loop. */
    public long mixLongPair(int x, int y) {
        int[] parts = new int[4];
        int mixed = x ^ y ^ key;
        int bits = Integer.bitCount(mixed);
        int acc = 912235168;
        int mask = bits ^ 0x365f9aa0;
        // Folds `x` in twice: once XORed with `mask`, once through `912235168 - x`.
        int step = mask + (mask ^ x ^ (mixed ^ mixed)) + (912235168 - x ^ 0x365f9aa0);
        parts[0] = (step + 912235168) * 831;
        parts[1] = step + step;
        parts[2] = Integer.bitCount(key) ^ 0x365f9aa0;
        parts[3] = 912235168 * mixed;
        // Four passes; the arithmetic right shift by the key's low five bits sign-extends `acc`.
        for (int j = 0; j < 4; j++) {
            acc += step - parts[j] ^ acc >> (key & 0x1f);
        }
        int folded = acc + (Integer.reverseBytes(step) ^ acc);
        int spread = step ^ Integer.rotateRight(step, step & 0x1f);
        // As in `hashLongPair`, both operands are at least 1. The long widening avoids overflow at
        // `Integer.MIN_VALUE`, and the loop ends with the GCD in `prev`.
        long p = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long q = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is `mixed ^ (rotateLeft(folded, 11) + spread)`, sign-extended to
                // long before being XORed into the GCD.
                return prev ^ (mixed ^ Integer.rotateLeft(folded, 11) + spread);
            }
            q = prev % p;
        }
    }

    /** Counts the last 64 characters of a string, read backwards, into 14 bins. */
    public int[] hashStringCounts(String s) {
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int acc = 912234714;
        int mask = swapped ^ 0x365f98da;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            // Reads the first `n` characters in reverse, as in `charHistogram`.
            char ch = s.charAt(n - 1 - i);
            acc = mask * state + (acc ^ state);
            int rounds = 3;
            do {
                // `mask` does not change inside this loop, so the same left side is compared
                // against `rounds` values 3, 2 and 1.
                if (((mask | mask) ^ mask & 0x33b) != rounds) {
                    // Unsigned shift, so repeated passes drive `acc` toward smaller non-negative
                    // values.
                    acc >>>= state & 0x1f;
                } else {
                    acc ^= acc - rounds;
                }
            } while (--rounds > 0);
            int step = state ^ (state >>> (acc & 0x1f)) - (ch ^ mask);
            state = step ^ (Integer.reverse(acc) ^ step) + Integer.rotateRight(mask, step & 0x1f);
            // The bin index is in 0..13, and each character adds 1..4 depending on the low two
            // bits of `mask`.
            hist[((Integer.rotateLeft(acc, 7) ^ state ^ mask) & 0x7fffffff) % 14] += (mask & 3) + 1;
        }
        return hist;
    }
}
