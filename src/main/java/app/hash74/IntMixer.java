/*
 * Turns strings, int and double arrays, byte arrays, string maps, int matrices and int pairs into
 * hashes, encoded strings, bucket counts, split pieces, scaled values, gcd-based longs and sorted
 * mixed arrays. Each method starts from the public seed field and folds every input element into a
 * few local int registers (drift, state, mix, feedback) using rotations, bit and byte reversals
 * and wrapping multiplications. Many methods choose between updates from the low two bits of a
 * register, and most build the result from a final rotate-and-xor of those registers. No method
 * writes a field, so calls are independent and may come in any order, and apart from mixExternal,
 * which relies on HashMixer7, the same seed and input give the same result. Inputs are capped at
 * 64 characters, 32 array elements or 16 by 16 matrix cells, counts are clamped to 0..64, and a
 * null input is treated as empty.
 */
package app.hash74;

import hashing16.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic 32-bit mixing routines over strings, arrays and maps, all
 * derived from {@link #seed}.
 */
public final class IntMixer {

    /**
     * Every method reads this at call time and none writes it, so reassigning it changes all later
     * results, while results already returned keep their values.
     */
    public int seed = 446384;
    public final long epoch;

    public IntMixer() {
        epoch = 293983250L;
    }

    /**
     * Encodes at most the first 64 characters of s, visiting them last to first, into a string of
     * the same capped length. Each output character is the low six bits of a mixed word plus 32,
     * so it lies between ' ' (32) and '_' (95). A null s gives an empty string.
     */
    public String encodeReversed(String s) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293984087;
        int mix = swapped ^ 0x1185d757;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            // The rotation distance is seed & 0x1f and stays fixed for the whole call, so state
            // turns by the same amount before each character.
            state = Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Java precedence makes this ((mix - (state + seed)) + round) ^
                // (reverseBytes(seed) ^ state), so the round counter 0 or 1 is added before the
                // xor and is the only difference between the two passes.
                mix = mix - (state + seed) + round ^ (Integer.reverseBytes(seed) ^ state);
            }
            // Groups as drift ^ (((ch | state) ^ (state & 0x305)) - (state ^ mix)); this is the
            // only place the current character enters the registers.
            int step = drift ^ ((ch | state) ^ state & 0x305) - (state ^ mix);
            mix += step - mix - step * step;
            drift = step - (state * state ^ (seed + mix) * 93);
            // Masking with 0x3f and adding 32 maps the 64 possible values onto printable ASCII: a
            // masked value of 0 gives a space and 33 gives 'A'.
            builder.append((char) (((Integer.rotateLeft(state, 9) + mix ^ drift) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts how the first 64 characters of s, taken last to first, fall into 16 buckets. Each
     * character adds between 1 and 4 to exactly one bucket, so the counts sum to between len and 4
     * * len. A null or empty s returns sixteen zeros.
     */
    public int[] hashBuckets(String s) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293983645;
        int mix = swapped ^ 0x1185d59d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int pos = 0; pos < len; pos++) {
            // Held as an int rather than a char because the branch-1 path replaces it with seed
            // before it is mixed into step.
            int ch = s.charAt(len - 1 - pos);
            int step = state + ((mix + state) * 919 ^ drift + ch);
            mix ^= mix - seed;
            // The low two bits of lowestOneBit(step) ^ mix pick one of four updates. In branch 0,
            // step is kept and mix is rebuilt from a rotation of step instead.
            int branch = (Integer.lowestOneBit(step) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step = (step ^ mix) + (Integer.reverse(mix) ^ drift);
                    } else {
                        step ^= drift - ch;
                    }
                } else {
                    ch = seed;
                    step ^= drift - ch;
                }
            } else {
                mix = Integer.rotateLeft(step, drift & 0x1f) + (step - step);
            }
            // Shift binds tighter than xor, so this is step ^ (mix >>> (step & 0x1f)), and the
            // unsigned shift fills with zeros.
            state = step ^ mix >>> (step & 0x1f);
            // Masking with 0x7fffffff clears the sign bit before % 16. A negative dividend such as
            // -5 would give the remainder -5 and throw ArrayIndexOutOfBoundsException. The
            // increment (mix & 3) + 1 is always 1 to 4.
            counts[((Integer.rotateLeft(state, 16) ^ drift ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 32 elements of xs to one mixed int at the same index. The registers
     * carry over from one element to the next, so an output can also depend on earlier elements. A
     * null array gives an empty result.
     */
    public int[] mixIntArray(int[] xs) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293983341;
        int mix = swapped ^ 0x1185d46d;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = xs[pos];
            int base = drift + (Integer.highestOneBit(seed) ^ drift);
            int step = base + ((mix | base) ^ mix & 0x1f3);
            mix += (seed | step) ^ step & 0x1eb;
            state += step - state - (Integer.lowestOneBit(step) ^ state);
            // The branch is mix rotated right by the low five bits of step, masked to two bits.
            // Branches 2 and 3 read value, and branch 1 leaves the registers as they are.
            int branch = Integer.rotateRight(mix, step & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = (state ^ mix) + state * value;
                    } else {
                        mix ^= value + step + (step ^ Integer.lowestOneBit(seed));
                    }
                }
            } else {
                state = (seed | state) ^ state & 0x156 ^ state;
            }
            // A left shift by seed & 0x1f drops the top bits of state; with a shift of 0, drift
            // simply becomes state.
            drift = state << (seed & 0x1f);
            // Evaluated as (rotateLeft(state, 25) - mix) ^ drift, because subtraction binds
            // tighter than xor.
            out[pos] = Integer.rotateLeft(state, 25) - mix ^ drift;
        }
        return out;
    }

    /**
     * Groups the first 32 elements of xs into up to 16 buckets keyed 0 to 15. The TreeMap keeps
     * the keys in ascending order, and only buckets that received an element appear. Each list
     * holds value ^ state in input order rather than the raw values.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] xs) {
        int drift = seed;
        int state = 0x1185d738 ^ Integer.reverse(drift);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            // A fresh two-term array for each element: terms[0] is the square of state and
            // terms[1] a rotation of drift, and the loop below folds both into acc.
            int[] terms = new int[2];
            int value = xs[pos];
            int current = seed;
            state -= (drift | value) ^ drift & 0x2b8 ^ (state + current) * 623;
            int masked = (state | current) ^ state & 0x2da;
            int acc = masked ^ drift - masked;
            terms[0] = state * state;
            terms[1] = Integer.rotateRight(drift, drift & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc += (Integer.reverse(terms[k]) ^ drift) + (drift + acc);
            }
            int folded = acc - (acc ^ state);
            // In each of four rounds, either folded shrinks or drift changes. The choice comes
            // from a signed comparison of the wrapping product drift * folded against drift, so
            // overflow can flip it.
            for (int round = 0; round < 4; round++) {
                int product = drift * folded;
                if (product <= drift) {
                    folded -= product ^ drift + state;
                } else {
                    int shift = folded & 0x1f;
                    drift += (state << shift) - (drift >>> shift);
                }
            }
            // Parses as rotateLeft(folded ^ ((highestOneBit(folded) ^ drift) - rotateLeft(folded,
            // drift & 0x1f)), 1) - state, xored with drift. Clearing the sign bit keeps the
            // remainder in 0..15.
            int bucket = ((Integer.rotateLeft(folded ^ (Integer.highestOneBit(folded) ^ drift) - Integer.rotateLeft(folded, drift & 0x1f), 1)
                    - state ^ drift) & 0x7fffffff) % 16;
            // Creates a bucket's list the first time that bucket number is hit, so empty buckets
            // never appear as keys.
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(Integer.valueOf(value ^ state));
        }
        return out;
    }

    /**
     * Runs the register sequence over the first 32 positions and records each position whose
     * derived word equals target. There is no early exit, so the result is the last such position,
     * or -1 when none match or xs is null or empty.
     */
    public int indexOfMatch(int[] xs, int target) {
        // Starting mix from seed ^ target makes the whole register sequence depend on target as
        // well as the word compared against it.
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int state = 293983758;
        int feedback = bits ^ 0x1185d60e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int pos = 0; pos < n; pos++) {
            int value = xs[pos];
            int step = feedback ^ (mix + feedback) * 421;
            int current = seed;
            mix ^= step * 807 - (step + current);
            state += (step | mix) ^ step & 0x1f9 ^ (current + mix) * 941;
            feedback = (state << ((step ^ Integer.rotateLeft(state, step & 0x1f)) & 0x1f)) + (seed ^ state);
            // Evaluated as ((rotateLeft(state, 21) - feedback) ^ mix) == target; each later match
            // overwrites found.
            if ((Integer.rotateLeft(state, 21) - feedback ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters of s, read last to first, into pieces. A piece ends after a
     * character whenever bit 1 of the mixed word is clear, and any leftover becomes the final
     * piece. Joining the pieces gives those characters reversed, and a null or empty s returns an
     * empty array.
     */
    public String[] splitGroups(String s) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 293983572;
        int mix = reversed ^ 0x1185d554;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int step = state - (Integer.reverseBytes(mix) ^ state);
            int next = mix - ((step | ch) ^ step & 0x36e);
            int current = seed;
            // Addition binds tighter than &, so the branch is (next + current) & 3; branches 2 and
            // 3 share the same update of step.
            int branch = next + current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step += current;
                } else {
                    step = next - step;
                }
            } else {
                next += Integer.rotateLeft(drift, next & 0x1f) ^ step >>> (step & 0x1f);
            }
            int shift = ch & 0x1f;
            // Compares drift, rotated right by the character's low five bits, with a fixed value.
            // When they differ, next and step are recomputed from the character; otherwise only
            // drift changes.
            if (Integer.rotateRight(drift, shift) != 30) {
                next = (step >> shift) - (seed ^ drift);
                step -= (drift | ch) ^ drift & 0x141 ^ drift * ch;
            } else {
                drift -= drift * step - (drift ^ ch);
            }
            state = step - (Integer.rotateRight(next, step & 0x1f) - (drift ^ step));
            drift ^= Integer.rotateLeft(next, seed & 0x1f) - Integer.rotateLeft(next, shift);
            mix = next ^ seed * state;
            sb.append(ch);
            // Only bit 1 of the mixed word is tested; when it is clear, the current piece is
            // closed and a new builder starts.
            if (((Integer.rotateLeft(state, 15) ^ drift ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial piece so the last characters are not dropped, while the length
        // check keeps an empty piece out of the result.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first 32 values as x * (m + 1) / (|mix| + 1), where m is the low seven
     * bits of the mixed word. The multiplier is 1 to 128 and the divisor at least 1, so signs are
     * kept, zero stays zero and NaN stays NaN. For example, m = 3 with mix = -1 gives x * 4 / 2 =
     * 2x.
     */
    public double[] scaleDoubles(double[] xs) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 293983616;
        int mix = bits ^ 0x1185d580;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            // Casting the long bit pattern to int keeps its low 32 bits, which are all mantissa
            // bits of the value; they are mixed into state below.
            int low = (int) Double.doubleToLongBits(xs[pos]);
            mix ^= (mix | mix) ^ mix & 0x1a3;
            for (int round = 0; round < 2; round++) {
                state -= mix;
                drift ^= Integer.rotateLeft(drift, drift & 0x1f) ^ drift >>> (seed & 0x1f);
            }
            drift += (drift | drift) ^ drift & 0x149;
            for (int round = 0; round < 2; round++) {
                mix -= (drift + drift) * 831;
            }
            state += low * mix;
            // Converting mix to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative, which would make the divisor
            // -2147483647.
            out[pos] = xs[pos] * (((Integer.rotateLeft(state, 16) ^ drift ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same search rule as indexOfMatch with a different register walk: it returns the last of the
     * first 32 positions whose derived word equals target, or -1.
     */
    public int findLastShiftedMatch(int[] xs, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int state = 293983906;
        int feedback = swapped ^ 0x1185d6a2;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int pos = 0; pos < n; pos++) {
            int value = xs[pos];
            int sum = mix + state;
            // sum does not change across the two passes, so feedback is lowered twice by the same
            // amount.
            for (int round = 0; round < 2; round++) {
                feedback -= (Integer.highestOneBit(sum) ^ state) + (sum + sum);
            }
            state = state * seed ^ state << (state & 0x1f);
            feedback -= sum ^ feedback;
            int step = sum - ((Integer.reverse(feedback) ^ feedback) - feedback * feedback);
            mix = step + ((seed + step) * 271 ^ ((feedback | state) ^ feedback & 0x1d));
            // Groups as ((rotateLeft(state, 27) + feedback) ^ mix) == target.
            if ((Integer.rotateLeft(state, 27) + feedback ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order. Each key becomes prefix + key + a
     * hex suffix from the registers, and each value becomes a string. A null map returns an empty
     * map, and a null prefix counts as empty. If two generated keys are equal, the later value
     * replaces the earlier one, but the entry keeps its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293983427;
        int mix = swapped ^ 0x1185d4c3;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is renamed rather than
            // causing a failure.
            String key = String.valueOf(e.getKey());
            // The key's String.hashCode feeds mix and step, so equal key text gives equal input to
            // the registers.
            int kh = key.hashCode();
            int branch = (mix ^ mix) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix += drift * kh;
                } else if (branch != 2) {
                    state = (state + seed) * 687;
                } else {
                    int delta = (state + mix) * 533;
                    state -= delta;
                }
            } else {
                int delta = state - mix - (Integer.lowestOneBit(seed) ^ mix);
                state -= delta;
            }
            drift ^= (mix + state) * 475;
            int step = state + (drift - seed) ^ (kh + mix) * 283;
            // Groups as step ^ ((drift ^ step) + rotateRight(drift, mix & 0x1f)).
            state = step ^ (drift ^ step) + Integer.rotateRight(drift, mix & 0x1f);
            // Integer.toHexString treats the word as unsigned and gives 1 to 8 lowercase hex
            // digits with no leading zeros; for example, 255 becomes "ff" and -1 becomes
            // "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 3) + mix ^ drift), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 32 elements of xs over buckets 0 to 8, visiting them from the last of them
     * back to the first. The LinkedHashMap orders bucket keys by first use, and each list stores x
     * ^ mix in visiting order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] xs) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293983881;
        int mix = swapped ^ 0x1185d689;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The index n - 1 - i walks only the capped prefix backwards, so for a 40-element
            // array the walk starts at index 31, not 39.
            int x = xs[n - 1 - i];
            int step = drift + (state * state - (mix + x));
            // The extra xor runs only when mix - step, in wrapping arithmetic, is exactly 3.
            if (mix - step == 3) {
                mix ^= step - 1 + (step >>> 1);
            }
            drift = (state + x) * 271;
            state += (mix | x) ^ mix & 0x396 ^ (Integer.reverseBytes(seed) ^ state);
            // Clearing the sign bit before % 9 keeps bucket numbers in 0..8.
            int bucket = ((Integer.rotateLeft(state, 17) + mix ^ drift) & 0x7fffffff) % 9;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(Integer.valueOf(x ^ mix));
        }
        return out;
    }

    /**
     * Renames keys the way prefixMapKeys does: the output keeps m's order, keys become prefix +
     * key + hex suffix, values pass through String.valueOf, a null map gives an empty map and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> m, String prefix) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 293983711;
        int mix = bits ^ 0x1185d5df;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The registers advance once per entry without reading the key, so the suffix depends
            // on seed and the entry's position in iteration order rather than on the key text.
            mix = (mix ^ Integer.reverse(state)) + (seed + drift);
            int rotated = Integer.rotateLeft(drift, mix & 0x1f);
            drift ^= (rotated + rotated) * 955;
            // Shifting left by rotated & 0x1f; a shift of 0 leaves drift as it is in this sum.
            state = (drift << (rotated & 0x1f)) + (seed ^ mix);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 28) - mix ^ drift), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits like splitGroups, reading up to 64 characters last to first, but cuts whenever the
     * low three bits of the mixed word are all zero, and returns a List. Joining the pieces gives
     * those characters reversed.
     */
    public List<String> splitReversedList(String s) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293983495;
        int mix = swapped ^ 0x1185d507;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int step;
            // Compares the bit-reversed character code, xored with mix, against drift. The char is
            // widened to int, so after Integer.reverse its 16 bits sit in the top half.
            if ((Integer.reverse(ch) ^ mix) == drift) {
                step = Integer.reverseBytes(ch) ^ state;
            } else {
                step = drift + (state - seed);
            }
            // The multiplication wraps at 32 bits. A NUL character sets mix to 0, and since mix
            // changes only here, it stays 0 for the rest of the call.
            mix *= ch;
            int rotated = Integer.rotateRight(state, step & 0x1f);
            int shifted = step + ch;
            int sum = rotated + shifted * 45;
            state = sum ^ (sum ^ mix) - (mix << (seed & 0x1f));
            drift = step + (shifted * 375 + (state >> (mix & 0x1f)));
            sb.append(ch);
            // Masking with 7 cuts only when the three low bits are all clear.
            if (((Integer.rotateLeft(state, 14) ^ drift ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Same search rule as indexOfMatch, returning the last of the first 32 positions whose derived
     * word equals target, or -1. Here value changes feedback and state on every step.
     */
    public int findLastBranchedMatch(int[] xs, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int state = 293983874;
        int feedback = swapped ^ 0x1185d682;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int pos = 0; pos < n; pos++) {
            int value = xs[pos];
            // The low two bits of mix ^ state choose the update: branch 0 subtracts from feedback,
            // and branch 1 folds feedback with seed.
            int branch = (mix ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= mix + mix ^ feedback - seed;
                        } else {
                            mix += Integer.lowestOneBit(value) ^ mix ^ ((seed | mix) ^ mix & 0xc);
                        }
                    } else {
                        state = mix ^ mix;
                    }
                } else {
                    feedback ^= seed + feedback + (mix - feedback);
                }
            } else {
                feedback -= seed + feedback;
            }
            // Groups as feedback ^ ((state >>> (mix & 0x1f)) ^ (feedback << (feedback & 0x1f))) ^
            // (state - value), so the element enters through the final subtraction.
            feedback = feedback ^ (state >>> (mix & 0x1f) ^ feedback << (feedback & 0x1f)) ^ state - value;
            state ^= (value ^ mix) + (mix >> (feedback & 0x1f));
            if ((Integer.rotateLeft(state, 8) ^ mix ^ feedback) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters of text, read last to first, into pieces cut where the low
     * two bits of the mixed word are zero. Any leftover forms the last piece, and joining the
     * pieces gives the reversed characters.
     */
    public List<String> splitWords(String text) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293984089;
        int mix = swapped ^ 0x1185d759;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char x = text.charAt(len - 1 - i);
            state += (drift + mix) * 13;
            // counts down 3..0; the remaining count feeds the else branch
            for (int remaining = 3; remaining >= 0; remaining--) {
                // This is a signed comparison, so a negative seed ^ mix takes the else path.
                if ((seed ^ mix) >= 2) {
                    state += (state | drift) ^ state & 0x1f4 ^ (mix + x) * 579;
                } else {
                    mix += (drift + mix) * 271 ^ state * remaining;
                }
            }
            int folded = Integer.reverse(x) ^ state ^ drift * drift;
            for (int k = 0; k < 3; k++) {
                folded = (drift + drift) * 345;
            }
            // The character enters mix through state + x, so the pass for the next character
            // depends on it.
            mix = folded + (state + x);
            sb.append(x);
            if (((Integer.rotateLeft(state, 7) ^ drift ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scales each of the first 32 values as scaleDoubles does, x * (m + 1) / (|mix| + 1) with m in
     * 0..127, but with a different register walk.
     */
    public double[] mixDoubleArray(double[] xs) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 293984099;
        int mix = reversed ^ 0x1185d763;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            int step = state ^ (Integer.bitCount(state) ^ drift);
            int branch = step + step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (step | mix) ^ step & 0x2c4 ^ seed * mix;
                    } else {
                        step = drift ^ drift;
                    }
                } else {
                    drift += seed + drift;
                }
            } else {
                step += mix ^ step;
            }
            drift = (Integer.reverse(drift) ^ step) - (Integer.highestOneBit(seed) ^ mix);
            // Shifts drift left by its own low five bits; for example, drift = 3 becomes 24.
            state = drift << (drift & 0x1f);
            mix -= drift + state ^ ((state | mix) ^ state & 0x14f);
            out[i] = xs[i] * (((Integer.rotateLeft(state, 22) + mix ^ drift) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints into one word. The starting fold second ^ first ^ seed is symmetric, but
     * first alone also drives the tail and a possible rotation, so swapping the arguments can
     * change the result.
     */
    public int combine(int first, int second) {
        int mixed = second ^ first ^ seed;
        int feedback = Integer.bitCount(mixed) ^ 0x1185d5f0;
        int state = mixed ^ (mixed ^ mixed);
        int rounds = 3;
        // A do-while with --rounds > 0 runs its body three times, for rounds 3, 2 and 1.
        do {
            int step = state ^ feedback;
            state -= Integer.rotateLeft(feedback, 16) ^ step;
            feedback = (293983728 + state) * 945;
        } while (--rounds > 0);
        // The inner term groups as (state | 0x1185d5f0) ^ (state & 0xfa) ^ (state - feedback)
        // before it is added to the constant.
        int result = 293983728 + ((state | 0x1185d5f0) ^ state & 0xfa ^ state - feedback) + (feedback - feedback);
        // When result equals seed, feedback takes in a rotation by first's low five bits.
        // Otherwise, result becomes feedback, because result ^ result is zero.
        if (result - seed == 0) {
            feedback += Integer.rotateRight(feedback, first & 0x1f) + (Integer.highestOneBit(first) ^ state);
        } else {
            result = feedback - (result ^ result);
        }
        int tail = Integer.rotateLeft(feedback, feedback & 0x1f) + (first ^ state) - (result >> (result & 0x1f));
        // The return xors the 30-bit left rotation of result with tail and feedback.
        return Integer.rotateLeft(result, 30) ^ tail ^ feedback;
    }

    /**
     * Hashes the first 64 characters of s, in order, into one int. Salt and seed meet only as salt
     * ^ seed, so salt 1 with seed 2 hashes like salt 2 with seed 1. A null s hashes like an empty
     * string.
     */
    public int hashString(String s, int salt) {
        int mix = salt ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 293983458;
        int feedback = swapped ^ 0x1185d4e2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            // lowestOneBit gives the character's lowest set bit: 'a' (97) gives 1, '@' (64) gives
            // 64 and a NUL character gives 0.
            feedback += Integer.lowestOneBit(ch) ^ feedback;
            int step = state - (((mix - (mix ^ feedback ^ state >> (feedback & 0x1f)) | state) ^ state & 0x345)
                    + Integer.rotateRight(state, ch & 0x1f));
            mix = (step + ch) * 831;
            state = step + (Integer.reverse(ch) ^ feedback);
            // The branch is ((mix | ch) ^ (mix & 0x1ed)) & 3, so the current character helps
            // choose which register is updated.
            int branch = ((mix | ch) ^ mix & 0x1ed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            feedback += (feedback ^ feedback) - (ch + state) * 555;
                        } else {
                            feedback -= (mix + state) * 71 + (mix + feedback);
                        }
                    } else {
                        state -= state - state ^ ch + feedback;
                    }
                } else {
                    mix ^= (feedback | ch) ^ feedback & 0x386;
                }
            } else {
                state ^= (feedback | ch) ^ feedback & 0x2f2;
            }
        }
        // Groups as (rotateLeft(state, 1) - feedback) ^ mix.
        return Integer.rotateLeft(state, 1) - feedback ^ mix;
    }

    /**
     * Maps the first 64 characters of text, in order, to the same number of characters in 32..95,
     * one for each input character; a null text is treated as empty.
     */
    public String mixToChars(String text) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 293983559;
        int mix = bits ^ 0x1185d547;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char x = text.charAt(i);
            // drift >> (seed & 0x1f) is an arithmetic shift, so a negative drift keeps its sign
            // bits.
            int step = state + (drift >> (seed & 0x1f));
            int shift = drift & 0x1f;
            state = step - ((x + drift) * 867 ^ Integer.rotateRight(mix, shift));
            Integer.rotateLeft(state, shift);
            Integer.lowestOneBit(state);
            // Each of the three passes adds ((drift + state) ^ ((seed | mix) ^ (mix & 0x242))) to
            // drift, feeding the new state into drift.
            for (int k = 0; k < 3; k++) {
                drift += drift + state ^ ((seed | mix) ^ mix & 0x242);
            }
            // The branch is (drift + mix) & 3, and branches 2 and 3 share the subtraction update
            // of mix.
            int branch = drift + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= seed * state - Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    drift ^= state + drift;
                }
            } else {
                mix = mix - seed + (drift >>> (mix & 0x1f));
            }
            drift ^= Integer.lowestOneBit(state) ^ mix;
            // Groups as (mix & 0x171) ^ (mix | drift).
            mix = mix & 0x171 ^ (mix | drift);
            sb.append((char) (((Integer.rotateLeft(state, 30) ^ drift ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces len = min(64, max(0, n)) longs: n = -3 gives an empty list and n = 100 gives 64. n
     * also enters the registers through seed ^ n, so n = 5 and n = 6 start from different
     * registers.
     */
    public List<Long> longSequence(int n) {
        int mix = seed ^ n;
        int bits = Integer.bitCount(mix);
        int state = 293983432;
        int feedback = bits ^ 0x1185d4c8;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // back counts down from len - 1 to 0 and sets the rotation that turns mix into the
            // next feedback.
            int back = len - 1 - i;
            for (int k = 0; k < 4; k++) {
                mix ^= Integer.rotateLeft(mix, state & 0x1f) - (seed ^ state);
            }
            state -= (mix | mix) ^ mix & 0x19b ^ state + mix;
            int step = feedback + (state ^ mix);
            // A signed comparison after a wrapping multiplication, so overflow can send control
            // down either path.
            if ((state + step) * 99 >= step) {
                state -= (step ^ Integer.lowestOneBit(mix)) - (seed ^ state);
            } else {
                mix += state;
            }
            mix ^= mix - mix + Integer.rotateRight(state, seed & 0x1f);
            feedback = Integer.rotateLeft(mix, back & 0x1f);
            // Shift binds tighter than xor, so the high 32 bits come from the mixed word and the
            // low 32 bits from state. Masking with 0xffffffffL stops a negative state from
            // sign-extending over the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 3) - feedback ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int in a single pass with no loop; the value's low five bits set the shift used in
     * both step and tail.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x1185d6ba;
        int shift = value & 0x1f;
        int step = reversed - ((293983930 << shift) + (mixed + mixed) * 677);
        int masked = (step | step) ^ step & 0xf3;
        int current = seed;
        // The longer expression replaces mixed only when mixed * step, computed with 32-bit
        // wraparound, equals 26; otherwise adjusted is mixed unchanged.
        int adjusted = mixed * step == 26 ? mixed - ((mixed ^ mixed) - ((masked ^ (masked + mixed) * 547 - (mixed + current)) + mixed) * 789) : mixed;
        int offset = step - current;
        int tail = step - (Integer.rotateRight(offset, shift) - (offset << (seed & 0x1f)));
        // Groups as (rotateLeft(offset, 3) - tail) ^ adjusted.
        return Integer.rotateLeft(offset, 3) - tail ^ adjusted;
    }

    /**
     * Computes the greatest common divisor of |first| and |second|, each first raised by a small
     * amount taken from the registers. It then xors the divisor with a word mixed from those
     * registers.
     */
    public long gcdHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1185d7e5;
        int step;
        // A signed comparison: when the rotated word is below the fixed bound, mixed and step are
        // rebuilt from seed; otherwise step takes a fixed value.
        if (Integer.rotateLeft(mixed, swapped & 0x1f) < 293984229) {
            step = mixed ^ Integer.highestOneBit(mixed) ^ swapped;
            int current = seed;
            mixed = 293984229 - current ^ step - current;
        } else {
            step = 293983909;
        }
        int low = step - step ^ Integer.rotateRight(mixed, 5);
        int high = 293984229 - (((0x1185d7e5 | first) ^ 0x141) - (Integer.bitCount(293984229) ^ low));
        int shifted = low >>> (seed & 0x1f);
        // Two rounds pull high down and fold it back into low, shifted by the low five bits of
        // shifted.
        for (int round = 0; round < 2; round++) {
            high -= (seed | shifted) ^ shifted & 0x1fd;
            low ^= high << (shifted & 0x1f);
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding (low &
        // 0xff) + 1 raises af by 1 to 256, so neither operand is zero. For first = 10, second = 4,
        // low & 0xff = 1 and high & 0xff = 3, af is 12 and bf is 8, and the loop ends with af = 4.
        long af = Math.abs((long) first) + (low & 0xff) + 1L;
        long bf = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (bf != 0L) {
            long tmp = af % bf;
            af = bf;
            bf = tmp;
        }
        // The int xor term is sign-extended to long, so when it is negative it flips all upper 32
        // bits of af.
        return af ^ (low ^ Integer.rotateLeft(high, 31) ^ shifted);
    }

    /**
     * Splits the first 64 characters of text, read last to first, into pieces cut when the low two
     * bits of the mixed word are zero. The last partial piece is kept, and joining the pieces
     * gives the reversed characters.
     */
    public List<String> splitTokens(String text) {
        int bits = Integer.bitCount(seed);
        int state = 293983572;
        int mix = bits ^ 0x1185d554;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char x = text.charAt(len - 1 - i);
            int diff = state - x;
            int step = diff ^ (mix - mix ^ mix >> (diff & 0x1f));
            // single round; the remaining count is zero
            for (int remaining = 0; remaining >= 0; remaining--) {
                mix += mix - step + (Integer.bitCount(mix) ^ mix);
                // Shift binds tighter than xor, so state gains (state << (step & 0x1f)) ^ (state *
                // remaining).
                state += state << (step & 0x1f) ^ state * remaining;
            }
            int folded = mix - (state ^ mix);
            Integer.rotateLeft(step, folded & 0x1f);
            for (int k = 0; k < 4; k++) {
                step ^= (folded + folded) * 611 + (seed + folded) * 123;
            }
            mix = folded - (state + step - ((seed | folded) ^ folded & 0x11));
            sb.append(x);
            // Tests the low two bits of rotateLeft(state, 2) ^ step ^ mix to decide a cut.
            if (((Integer.rotateLeft(state, 2) ^ step ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scales the first 32 values as x * (m + 1) / (|mix| + 1) with m in 0..127. Each value's low
     * 32 bits are xored into mix first, so the factor depends on the inputs seen so far.
     */
    public double[] scaleDoublesSwitched(double[] xs) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 293984146;
        int mix = bits ^ 0x1185d792;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(xs[i]);
            mix ^= low;
            // The branch is (state * drift) & 3, taken from a wrapping product.
            int branch = state * drift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= mix + mix - (state - low);
                        } else {
                            int offset = low ^ drift;
                            drift -= offset - offset;
                        }
                    } else {
                        mix += mix ^ state ^ state - state;
                    }
                } else {
                    drift = drift - mix + (mix << (low & 0x1f));
                }
            } else {
                mix ^= drift + state;
            }
            int masked = drift & 0x397 ^ (drift | drift);
            int current = seed;
            drift = masked - (state + current) * 199;
            state ^= Integer.reverse(current) ^ state;
            out[i] = xs[i] * (((Integer.rotateLeft(state, 12) + mix ^ drift) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Works like gcdHash, but af is |first| plus 1 to 256 from the registers and bf is |second|
     * plus a fixed 80. For example, first = 0 with tail & 0xff = 7 and second = 0 gives gcd(8, 80)
     * = 8 before the final xor.
     */
    public long gcdHashLooped(int first, int second) {
        int mixed = first ^ second ^ seed;
        int feedback = Integer.bitCount(mixed) ^ 0x1185d64f;
        int step = mixed + (feedback - 293983823);
        int acc = ((feedback | 0x1185d64f) ^ 0xf) + Integer.rotateRight(step, first & 0x1f);
        for (int round = 0; round < 3; round++) {
            // The addition wraps, so when acc is large enough to overflow, the sum turns negative
            // and the else path runs even though acc is positive.
            if (acc + 293983823 > 293983823) {
                acc += (step + 293983823) * 777;
            } else {
                step -= (acc + acc) * 801;
            }
        }
        int tail = (seed ^ acc) + (step + step);
        long af = Math.abs((long) first) + (tail & 0xff) + 1L;
        long bf = Math.abs((long) second) + 79 + 1L;
        // Euclid's algorithm
        while (bf != 0L) {
            long tmp = af % bf;
            af = bf;
            bf = tmp;
        }
        // The int term is sign-extended before the xor, so its sign decides whether the upper 32
        // bits of af are flipped.
        return af ^ (Integer.rotateLeft(293983823, 3) - acc ^ tail);
    }

    /**
     * Emits one character in 32..95 for each input character, up to 64. No register update reads a
     * character value, so inputs of equal length give equal output for a given seed.
     */
    public String encodeByLength(String s) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293983726;
        int mix = swapped ^ 0x1185d5ee;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            s.charAt(len - 1 - pos);
            state -= Integer.highestOneBit(mix) ^ drift;
            drift += (drift | state) ^ drift & 0xf1;
            // Each pass doubles mix ^ state, which is a left shift by one bit.
            for (int round = 0; round < 2; round++) {
                int folded = mix ^ state;
                mix = folded + folded;
            }
            mix += state - seed;
            builder.append((char) (((Integer.rotateLeft(state, 9) - mix ^ drift) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes the first 32 elements of xs into new ints and returns them sorted, ascending unless
     * descending is true; the sort works on out, and xs is not written.
     */
    public int[] mixAndInsertionSort(int[] xs, boolean descending) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293983822;
        int mix = swapped ^ 0x1185d64e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = xs[pos];
            int step = state + drift - Integer.rotateLeft(drift, mix & 0x1f);
            int rounds = 4;
            // Four passes with rounds 4, 3, 2 and 1; the counter enters through mix + rounds, so
            // each pass differs.
            do {
                drift = drift + (drift >>> (seed & 0x1f)) ^ (Integer.reverse(step) ^ step) - (mix + rounds);
            } while (--rounds > 0);
            state = step ^ (drift + step) * 347;
            // A signed comparison against the element: when the mixed word is at most value, mix
            // is rebuilt; otherwise drift takes in state * drift.
            if (((drift | mix) ^ drift & 0xc6) <= value) {
                mix = (mix - (drift + state) * 489 | drift) ^ drift & 0x181;
            } else {
                drift += state * drift;
            }
            drift ^= drift - drift;
            out[pos] = Integer.rotateLeft(state, 4) - mix ^ drift;
        }
        // insertion sort
        for (int pos = 1; pos < n; pos++) {
            int current = out[pos];
            int slot;
            // Moves elements greater than current (smaller when descending) one place right. The
            // strict comparison stops at an equal value, so equal elements keep their order. For
            // [3, 1, 2] ascending, the passes give [1, 3, 2] and then [1, 2, 3].
            for (slot = pos - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            // The loop stops one slot before the insertion point, so slot is moved up before
            // storing; when nothing moved, current goes back to pos.
            slot++;
            out[slot] = current;
        }
        return out;
    }

    /**
     * Counts the first 64 characters of text, in order, into 16 buckets. Each character adds 1 to
     * 4 to one bucket, and a null or empty text gives sixteen zeros.
     */
    public int[] hashCounts(String text) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 293983306;
        int mix = bits ^ 0x1185d44a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < len; i++) {
            char x = text.charAt(i);
            // Four rotation sources rebuilt for each character. The first loop rotates step by
            // each term's low five bits and adds mix shifted by seed's low five bits.
            int[] terms = new int[4];
            int step = drift ^ (state + drift) * 423;
            terms[0] = Integer.highestOneBit(step) ^ state;
            terms[1] = Integer.rotateRight(mix, mix & 0x1f);
            terms[2] = state + mix;
            terms[3] = step ^ step;
            for (int k = 0; k < 4; k++) {
                step += Integer.rotateRight(step, terms[k] & 0x1f) + (mix << (seed & 0x1f));
            }
            for (int k = 0; k < 4; k++) {
                state ^= (state + step) * 543 ^ step * mix;
                step = (step & 0x288 ^ (step | step)) + (state - seed);
            }
            // The only place the character enters, as x ^ state subtracted from step's
            // self-rotation.
            drift = step + (Integer.rotateRight(step, step & 0x1f) - (x ^ state));
            mix -= drift * drift;
            state -= Integer.rotateLeft(mix, seed & 0x1f) - (drift >>> (drift & 0x1f));
            // The sign bit is cleared before % 16, so the index is 0..15.
            counts[((Integer.rotateLeft(state, 21) + mix ^ drift) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters of text in their original order, cutting when the low three
     * bits of the mixed word are zero, and returns an array. Joining the pieces gives those
     * characters back.
     */
    public String[] splitCharsAligned(String text) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293983757;
        int mix = swapped ^ 0x1185d60d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char x = text.charAt(i);
            drift += (seed | state) ^ state & 0x34;
            // The character enters through (mix + x) * 645 and through its bit count.
            state += (mix + x) * 645 - (Integer.bitCount(x) ^ state);
            for (int k = 0; k < 4; k++) {
                // drift becomes state ^ (state & 0x7a), which is state with the bits of 0x7a
                // cleared.
                drift = (state | state) ^ state & 0x7a;
                mix = (mix ^ Integer.lowestOneBit(seed)) - (drift + state);
            }
            for (int k = 0; k < 4; k++) {
                int step = mix - (Integer.reverse(drift) ^ state);
                mix = step - ((drift << (step & 0x1f)) - Integer.rotateRight(drift, drift & 0x1f));
            }
            mix ^= (Integer.bitCount(seed) ^ state) + (mix ^ drift);
            sb.append(x);
            // Groups as ((rotateLeft(state, 27) + mix) ^ drift) & 7.
            if (((Integer.rotateLeft(state, 27) + mix ^ drift) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales the first 32 values as x * (m + 1) / (|mix| + 1) with m in 0..127; the low 32 bits of
     * each value set the shift applied to mix.
     */
    public double[] scaleDoublesShifted(double[] xs) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 293983392;
        int mix = reversed ^ 0x1185d4a0;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(xs[i]);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds compares the wrapping product seed * mix with mix: true
                // rotates state into mix, and false rebuilds drift from state.
                if (seed * mix <= mix) {
                    mix ^= Integer.rotateLeft(state, state & 0x1f) + Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    drift = (state >> (mix & 0x1f)) - ((state | state) ^ state & 0x97);
                }
            }
            // An unsigned shift by the value's low five bits. For 1.0 the low word is 0, so mix is
            // added unshifted.
            state += mix >>> (low & 0x1f);
            int base = drift + (Integer.highestOneBit(mix) ^ drift);
            drift = base ^ (low + mix) * 917 - (base >> (mix & 0x1f)) ^ mix - state;
            out[i] = xs[i] * (((Integer.rotateLeft(state, 25) + mix ^ drift) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs like longSequence, each with a mixed word in the high half
     * and state in the low half.
     */
    public List<Long> rotatedLongs(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverse(mix);
        int state = 293983983;
        int feedback = reversed ^ 0x1185d6ef;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int back = len - 1 - i;
            // back counts down to 0, enters step through mix | back and later sets the rotation of
            // state into mix.
            int step = (Integer.bitCount(mix) ^ mix) + (mix & 0x76 ^ (mix | back));
            int branch = feedback * step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int current = seed;
                            step ^= ((state | current) ^ state & 0x26f) - (Integer.highestOneBit(current) ^ feedback);
                        } else {
                            feedback = (feedback + step) * 275;
                        }
                    } else {
                        state = (seed + step) * 503 ^ (feedback ^ back) ^ state;
                    }
                } else {
                    feedback += Integer.highestOneBit(feedback) ^ step;
                }
            } else {
                feedback = feedback & 0x149 ^ (feedback | state);
            }
            int next = step - ((state ^ state) - Integer.rotateRight(state, feedback & 0x1f));
            step = next ^ next - seed - (feedback + feedback);
            feedback -= (Integer.reverse(feedback) ^ step) + (step + back);
            mix = Integer.rotateLeft(state, back & 0x1f) ^ step;
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 6) - feedback ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales the first 32 values as x * (m + 1) / (|mix| + 1) with m in 0..127, the factor coming
     * from a four-round register walk for each element.
     */
    public double[] scaleDoublesReversed(double[] xs) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 293984238;
        int mix = bits ^ 0x1185d7ee;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            int current = seed;
            int masked = drift & 0x74 ^ (drift | current);
            mix ^= current + mix ^ (masked ^ state);
            Integer.rotateLeft(masked, mix & 0x1f);
            int product = state * mix;
            for (int round = 0; round < 4; round++) {
                // Compares reverseBytes(round) ^ state with the product taken before the loop. On
                // a match, state is rebuilt; otherwise mix becomes the bit reversal of that
                // product xored with state.
                if ((Integer.reverseBytes(round) ^ state) == product) {
                    state = mix * product ^ ((mix | mix) ^ mix & 0x2e7);
                } else {
                    mix = Integer.reverse(product) ^ state;
                }
            }
            drift = Integer.highestOneBit(seed) ^ state ^ state + mix;
            // The extra update runs only when the wrapping product mix * state is exactly 29.
            if (mix * state == 29) {
                state += state + drift ^ ((drift | drift) ^ drift & 0x10f);
                mix += seed ^ mix;
            } else {
                state += (state ^ state) + (drift + state);
            }
            out[i] = xs[i] * (((Integer.rotateLeft(state, 8) - mix ^ drift) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes into a new array of the same capped length, and salt enters only
     * through salt ^ seed. Java bytes are signed, so value * mix sign-extends: the byte 0xFF
     * counts as -1.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int mix = salt ^ seed;
        Integer.bitCount(mix);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int state = 293984239;
        for (int i = 0; i < n; i++) {
            byte value = bytes[i];
            int base = Integer.reverse(mix) ^ mix ^ seed + state;
            int step = base + (base - base);
            state -= value * mix;
            int shift = state & 0x1f;
            // Compares step rotated by state's low five bits against state; the else path adds a
            // multiple of seed + step.
            if (Integer.rotateLeft(step, shift) == state) {
                step += (state << shift) - (state + step);
            } else {
                state += (seed + step) * 803 ^ mix >> (step & 0x1f);
            }
            // The byte cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(state, 5) ^ mix ^ step);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text, read last to first, into an array of pieces, cutting
     * when bits 0 and 2 of the mixed word are both clear. The leftover is kept, and joining the
     * pieces gives the reversed characters.
     */
    public String[] splitByMask(String text) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293984026;
        int mix = swapped ^ 0x1185d71a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char x = text.charAt(len - 1 - i);
            int current = seed;
            // Shift binds tighter than &, so the branch is (state >>> (current & 0x1f)) & 3;
            // branches 2 and 3 share one update of mix.
            int branch = state >>> (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = state - current - Integer.rotateRight(mix, current & 0x1f);
                } else {
                    state -= Integer.rotateLeft(state, x & 0x1f) + (mix - seed);
                }
            } else {
                drift += (Integer.reverse(state) ^ drift) - (drift - drift);
            }
            int step = mix - state * x;
            int next = step + (Integer.rotateRight(drift, drift & 0x1f) ^ drift >> (step & 0x1f));
            int latest = seed;
            mix = next ^ ((next + latest) * 681 ^ drift << (next & 0x1f));
            // Compares ((mix | latest) ^ (mix & 0x285)) with mix as signed ints: true rebuilds
            // state from a rotation of mix by the character's low bits, and false grows drift.
            if (((mix | latest) ^ mix & 0x285) < mix) {
                int shift = x & 0x1f;
                int offset = (latest + mix) * 399 + (state >>> shift);
                state = Integer.rotateLeft(mix, shift) ^ (Integer.reverse(drift) ^ offset) ^ offset;
            } else {
                drift += Integer.rotateRight(mix, state & 0x1f) + drift * state;
            }
            sb.append(x);
            // Masking with 5 tests bits 0 and 2, so a cut happens when both are clear.
            if (((Integer.rotateLeft(state, 30) + mix ^ drift) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters of s, last to first, into one int. Salt enters only through
     * salt ^ seed in mix, and a null s counts as empty.
     */
    public int hashReversed(String s, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 293984230;
        int feedback = reversed ^ 0x1185d7e6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            // Compares a rotation of feedback with the character code 0..65535 as signed ints, so
            // a negative rotated feedback takes the else path.
            if (Integer.rotateRight(feedback, feedback & 0x1f) > ch) {
                feedback = (Integer.reverse(mix) ^ state) - feedback * mix;
                mix += (mix ^ feedback) + mix * mix;
            } else {
                state ^= seed + mix;
            }
            int step = mix - (feedback + state) * 423;
            state += step;
            mix = step + ((step | state) ^ step & 0xd2);
            feedback -= mix + mix;
        }
        // Groups as (rotateLeft(state, 10) + feedback) ^ mix.
        return Integer.rotateLeft(state, 10) + feedback ^ mix;
    }

    /**
     * Renames keys like prefixMapKeys, but the suffix comes from registers that take in each key's
     * String.hashCode through a rotation by its low five bits. Order, null handling and equal
     * generated keys behave the same way.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 293984054;
        int mix = bits ^ 0x1185d736;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            int[] terms = new int[3];
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // An arithmetic right shift by mix's low five bits, so a negative value keeps its
            // sign.
            int base = (drift ^ (Integer.bitCount(state) ^ state)) >> (mix & 0x1f);
            terms[0] = Integer.rotateRight(base, state & 0x1f);
            terms[1] = state ^ mix;
            int shift = kh & 0x1f;
            terms[2] = Integer.rotateLeft(base, shift);
            for (int k = 0; k < 3; k++) {
                state ^= (terms[k] | base) ^ base & 0x205;
            }
            drift = Integer.rotateLeft(mix, shift) + (base & 0x216 ^ (seed | base));
            // Each of the two passes subtracts mix * seed from drift and sets state from mix and
            // seed.
            for (int k = 0; k < 2; k++) {
                int current = seed;
                drift -= mix * current;
                state = (current + mix) * 431 + (Integer.lowestOneBit(mix) ^ mix);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 29) - mix ^ drift), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, last to first. For each character it picks one of two
     * step formulas by comparing reverseBytes(feedback) ^ feedback with feedback.
     */
    public int hashReversedBranched(String s, int salt) {
        int mix = salt ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 293983798;
        int feedback = swapped ^ 0x1185d636;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int base = state - (state + mix) * 965;
            int step;
            if ((Integer.reverseBytes(feedback) ^ feedback) <= feedback) {
                step = (base ^ feedback) + (mix - ch);
                mix = step * feedback;
            } else {
                step = base & 0x2a7 ^ (seed | base);
            }
            mix -= feedback - feedback;
            // The ternary picks between two updates by whether step + feedback, with wraparound,
            // is at most 1.
            state = (step + feedback <= 1 ? step ^ (Integer.highestOneBit(feedback) ^ mix) : step + (mix ^ 1)) ^ (feedback ^ feedback);
        }
        return Integer.rotateLeft(state, 11) ^ mix ^ feedback;
    }

    /**
     * Combines two ints. Besides the symmetric fold second ^ first ^ seed, first alone sets shift
     * amounts and a lowest-bit term, so swapping the arguments can change the result.
     */
    public int combineBranched(int first, int second) {
        int mixed = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1185d4b6;
        int masked = swapped & 0x2eb ^ (seed | swapped);
        int shifted = mixed ^ mixed >>> (masked & 0x1f);
        int state = 293983414 - (0x1185d4b6 ^ shifted);
        // Each of the two rounds shifts state right by first's low five bits into masked, then
        // folds masked with its own right shift by seed's low five bits.
        for (int round = 0; round < 2; round++) {
            int step = masked + (state >>> (first & 0x1f));
            masked = step ^ step >>> (seed & 0x1f);
        }
        int base = shifted + (Integer.lowestOneBit(first) ^ shifted);
        // The branch is (base * masked) & 3; for branch 3, the nested ternary picks state >>
        // (state & 0x1f).
        int branch = base * masked & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    masked ^= branch != 3 ? seed * state : state >> (state & 0x1f);
                } else {
                    state += Integer.rotateLeft(masked, base & 0x1f);
                }
            } else {
                masked -= (state | base) ^ state & 0x51;
            }
        } else {
            base += Integer.reverseBytes(state) ^ state;
        }
        int tail = base + (seed * base ^ masked * masked);
        // Groups as (rotateLeft(state, 6) + masked) ^ tail.
        return Integer.rotateLeft(state, 6) + masked ^ tail;
    }

    /**
     * Splits the first 64 characters of text, read last to first, into pieces cut when bit 1 of
     * the mixed word is clear. state starts from seed's bit count, and seed itself enters later
     * through the step and folded terms.
     */
    public List<String> splitByLength(String text) {
        int state = Integer.bitCount(seed) ^ 0x1185d5b1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char x = text.charAt(len - 1 - i);
            int step = state ^ state;
            int next;
            // Compares a word built from state with a fixed value; the first path also rotates
            // step by seed's low five bits.
            if (((0x1185d5b1 | state) ^ 0x1a0) == 20) {
                step += Integer.rotateRight(step, seed & 0x1f) - ((step | state) ^ step & 0x6a);
                next = state - ((293983665 + x) * 729 - (293983665 >> (seed & 0x1f)));
            } else {
                next = state + ((293983665 + x) * 207 ^ ((state | step) ^ state & 0x251));
            }
            int folded = step ^ (Integer.lowestOneBit(next) ^ 0x1185d5b1);
            state = next + ((293983665 + x) * 527 + (seed + folded) * 993);
            sb.append(x);
            // The cut test checks bit 1 of (rotated constant + state) ^ folded.
            if (((Integer.rotateLeft(293983665, 20) + state ^ folded) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Uses the same gcd scheme as gcdHash, with low & 0xff and rotated & 0xff each adding 1 to 256
     * to |a| and |b|, so both operands are positive. The result xors the divisor with a
     * sign-extended register word.
     */
    public long gcdHashShifted(int a, int b) {
        int mixed = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1185d4e5;
        int base = 293983461 + (293983461 + mixed + ((swapped | a) ^ swapped & 0xf0));
        int step = base - ((swapped ^ a) - mixed * base);
        int offset = swapped + a + (mixed - step);
        int folded;
        // A signed comparison of step - a, computed with wraparound, against 27.
        if (step - a < 27) {
            int adjusted = offset - Integer.rotateRight(swapped, seed & 0x1f);
            folded = step - seed + (step + step) ^ adjusted;
        } else {
            folded = swapped * a + (offset >>> (step & 0x1f));
        }
        // Groups as folded ^ ((step - rotateRight(swapped, step & 0x1f)) >> (seed & 0x1f)), using
        // an arithmetic shift.
        int low = folded ^ step - Integer.rotateRight(swapped, step & 0x1f) >> (seed & 0x1f);
        int rotated = Integer.rotateRight(low, low & 0x1f);
        long af = Math.abs((long) a) + (low & 0xff) + 1L;
        long bf = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm
        while (bf != 0L) {
            long tmp = af % bf;
            af = bf;
            bf = tmp;
        }
        // Addition binds tighter than xor, so this is low ^ (rotateLeft(rotated, 22) + swapped).
        return af ^ (low ^ Integer.rotateLeft(rotated, 22) + swapped);
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a long, reading each row from its last capped
     * cell to its first. Rows may differ in length, and null rows are skipped without touching the
     * registers, so a null matrix gives the packing of the starting registers.
     */
    public long hashMatrix(int[][] rows) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293983918;
        int mix = swapped ^ 0x1185d6ae;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c reads the capped prefix backwards, so a 20-element row starts
                    // at index 15.
                    int value = row[cols - 1 - c];
                    int current = seed;
                    state += (mix + current) * 423 - (drift - current);
                    // The branch is ((mix | drift) ^ (mix & 0x7f)) & 3. Branch 0 folds the cell in
                    // by a product with state, and branch 2 uses it as a rotation amount.
                    int branch = ((mix | drift) ^ mix & 0x7f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                state -= drift - drift;
                            } else {
                                state ^= Integer.rotateRight(state, value & 0x1f);
                            }
                        } else {
                            drift += drift - mix;
                        }
                    } else {
                        drift -= value * state + (current + mix);
                    }
                    mix ^= (Integer.reverse(mix) ^ drift) + (mix >>> (drift & 0x1f));
                    drift ^= state * mix - (drift ^ mix);
                }
            }
        }
        // The high half comes from the mixed word and the low half from state, masked so a
        // negative state does not sign-extend over the high half.
        return (long) (Integer.rotateLeft(state, 1) - mix ^ drift) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Passes value through a new HashMixer7's mixInt, xors the result with seed and mixes further,
     * so the output depends on what HashMixer7 returns for value.
     */
    public int mixExternal(int value) {
        int mixed = new HashMixer7().mixInt(value) ^ seed;
        int feedback = Integer.reverse(mixed) ^ 0x1185d647;
        int base = 293983815 - (Integer.rotateRight(293983815, 7) + (Integer.bitCount(feedback) ^ 0x1185d647));
        int current = seed;
        int step = base - (base >> (current & 0x1f));
        int acc = (mixed >>> (step & 0x1f)) - (mixed >> (current & 0x1f));
        // seed does not change inside the loop, so each of the three rounds xors the same shift of
        // the current feedback into acc and adds the same amount to feedback.
        for (int round = 0; round < 3; round++) {
            int latest = seed;
            acc ^= feedback >> (latest & 0x1f);
            feedback += (latest + step) * 721;
        }
        return Integer.rotateLeft(step - acc ^ step, 17) + feedback ^ acc;
    }

    /**
     * Produces min(64, max(0, n)) longs, each with a mixed word in the high half and the new state
     * in the low half.
     */
    public List<Long> shiftedLongs(int n) {
        int mix = seed ^ n;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        int state = 293984130;
        for (int i = 0; i < len; i++) {
            int back = len - 1 - i;
            int step = Integer.rotateLeft(mix, mix & 0x1f) - (Integer.reverse(mix) ^ state);
            int rounds = 3;
            // The do-while with --rounds > 0 makes three passes; each compares a rotation of state
            // with 30 as signed ints and updates either mix or state.
            do {
                if (Integer.rotateLeft(state, step & 0x1f) < 30) {
                    mix -= ((state | mix) ^ state & 0x108) - (step - mix);
                } else {
                    state -= state - seed - (state >>> (state & 0x1f));
                }
            } while (--rounds > 0);
            int acc = state - (seed + state);
            // acc ^ step is non-negative exactly when both have the same sign bit.
            if ((acc ^ step) >= 0) {
                acc += seed + step + (step + step);
            } else {
                acc ^= mix * step;
            }
            int tail = step - Integer.rotateRight(step, back & 0x1f);
            state = acc ^ mix + tail;
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 26) ^ mix ^ tail) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same search rule as indexOfMatch: it returns the last matching position among the first 32,
     * or -1, and value feeds mix, state and step for every element.
     */
    public int findLastRotatedMatch(int[] xs, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 293984158;
        int feedback = reversed ^ 0x1185d79e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int pos = 0; pos < n; pos++) {
            int value = xs[pos];
            int rotated = Integer.rotateRight(feedback, seed & 0x1f);
            int current = seed;
            mix = mix + (feedback >> (value & 0x1f) ^ mix * value) ^ rotated - (state + current) * 271;
            int step = feedback ^ ((state | feedback) ^ state & 0x106);
            if (((mix | step) ^ mix & 0x8d) < step) {
                state += mix - value ^ (current + step) * 591;
                step -= ((step | state) ^ step & 0x1b) - (Integer.reverseBytes(value) ^ state);
            } else {
                mix = state * value;
            }
            // The three rounds alternate a rotation of mix into state with a fold of state back
            // into mix.
            for (int round = 0; round < 3; round++) {
                state -= Integer.rotateRight(mix, step & 0x1f) ^ ((state | state) ^ state & 0x234);
                mix += (state | state) ^ state & 0x2da ^ state - mix;
            }
            state -= Integer.rotateRight(mix, step & 0x1f);
            feedback = step * seed + (mix ^ state);
            if ((Integer.rotateLeft(state, 25) + feedback ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Combines two ints only through the symmetric fold first ^ second ^ seed, with no other use
     * of the arguments, so combineRotated(a, b) equals combineRotated(b, a).
     */
    public int combineRotated(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 293983855;
        int feedback = bits ^ 0x1185d66f;
        int folded = feedback ^ ((0x1185d66f | feedback) ^ 0x208 ^ 293983855 + feedback);
        // In each of the two rounds, step takes in the square of state, and state folds in
        // rotations of step by mixed's low five bits.
        for (int round = 0; round < 2; round++) {
            int step = state + (state * state + (state ^ mixed));
            state = step ^ (Integer.lowestOneBit(step) ^ folded ^ Integer.rotateLeft(step, mixed & 0x1f));
        }
        int offset = folded ^ (seed + folded) * 805;
        int tail = state + (Integer.rotateRight(mixed, offset & 0x1f) + (state >> (seed & 0x1f)));
        // Addition binds tighter than xor, so the return is mixed ^ (rotateLeft(tail, 11) + offset
        // + offset + tail).
        return mixed ^ Integer.rotateLeft(tail, 11) + (offset + (offset + tail));
    }

    /**
     * Mixes up to 32 bytes into a new array. Salt appears only through the bit count of salt ^
     * seed, so for a given seed, salts with equal counts give equal output.
     */
    public byte[] mixBytesShifted(byte[] bytes, int salt) {
        int bits = Integer.bitCount(salt ^ seed);
        int state = 293983537;
        int feedback = bits ^ 0x1185d531;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = bytes[i];
            int doubled = state + state;
            int step = state + (state - value + feedback * doubled);
            int shift = value & 0x1f;
            int next;
            // A signed comparison of doubled, shifted left by the byte's low five bits, against
            // feedback; only the true path replaces doubled, which is then used in the output xor.
            if (doubled << shift >= feedback) {
                next = step - ((seed + feedback) * 585 - (Integer.highestOneBit(step) ^ feedback));
                doubled = Integer.rotateRight(next, shift);
            } else {
                next = step + (((seed | feedback) ^ feedback & 0x385) - (step + step));
            }
            state = next - (Integer.reverse(seed) ^ next);
            // The byte cast keeps the low eight bits of ((rotateLeft(state, 31) - feedback) ^
            // doubled).
            out[i] = (byte) (Integer.rotateLeft(state, 31) - feedback ^ doubled);
        }
        return out;
    }

    /**
     * Mixes the first 32 elements of xs into new ints and returns them ordered by selection sort,
     * ascending unless descending is true.
     */
    public int[] mixAndSelectionSort(int[] xs, boolean descending) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 293983512;
        int mix = swapped ^ 0x1185d518;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = xs[pos];
            int base = drift + (mix >>> (mix & 0x1f));
            int folded = mix ^ (Integer.bitCount(mix) ^ state);
            int current = seed;
            int step = folded - (state + current);
            int self = base | base;
            state = (base & 0x2c6 ^ self) + (step - value + ((current | base) ^ base & 0x2a5));
            mix = step ^ base << (value & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds tests the wrapping product (base + state) * 33 against
                // base. Neither base nor state changes on the true path, so once the test is true
                // it stays true for the remaining rounds.
                if ((base + state) * 33 >= base) {
                    mix = mix - state - (base & 0x376 ^ self);
                } else {
                    state -= base >>> (state & 0x1f);
                }
            }
            // Groups as base ^ (value + base - (self ^ (base & 0x315))), so the element enters
            // drift by addition.
            drift = base ^ value + base - (self ^ base & 0x315);
            out[pos] = Integer.rotateLeft(state, 4) ^ drift ^ mix;
        }
        // selection sort
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                // Finds the smallest remaining element (largest when descending); the swap below
                // then moves it to pos, swapping it with itself when it is already there. For [3,
                // 1, 2] ascending, the passes give [1, 3, 2] and then [1, 2, 3].
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }
}
