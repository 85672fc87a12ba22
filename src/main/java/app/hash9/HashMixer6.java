/*
 * Scrambles integers, strings, arrays, doubles and string maps into derived values using fixed
 * starting constants, the instance's seed and chains of xor, shifts, rotations and wrapping
 * multiplication. Each method holds its running words (typically state, acc, s, key or mix) in
 * locals that are reset on every call, so a result depends only on the arguments and seed, and
 * calls can be made in any order. Arrays are read up to their first 32 elements, strings up to
 * their first 64 characters, and generated lists stop at 64 entries, while maps are walked in
 * full. Null arrays and strings count as empty. Most per-element results come from rotating the
 * state word and combining it with acc and one other word.
 */
package app.hash9;

import hashing15.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Apart from seed and marker an instance has no fields, so two instances with the same seed return
 * equal results for equal arguments.
 */
public final class HashMixer6 {

    /**
     * Every method reads this field and none writes it. Because it is public and mutable, changing
     * it changes every result. Several loops read it again on each pass, so a change made while a
     * call is running can alter that call partway through.
     */
    public int seed = 53909;

    // Fixed value set at construction; not read by this class.
    public final long marker;

    /**
     * Only marker is assigned here. seed keeps its field initializer, so every new instance starts
     * with the same seed.
     */
    public HashMixer6() {
        marker = 268232518L;
    }

    // Returns the last index (of the first 32 entries) whose mixed state equals target, or -1.
    public int locateMatchIndex(int[] values, int target) {
        // The target is used twice: it is xored into key, which starts the mixing, and it is the
        // value compared against at the end. A different target therefore changes both the
        // sequence of states and what it is tested against.
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int state = 268233469;
        int acc = reversed ^ 0xffceafd;
        // A null array gives length 0, so the loop is skipped and -1 is returned. With a
        // 40-element array only indices 0..31 are examined.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // key is carried over from the previous iteration, so the state at index i depends on
            // every earlier element, not only on values[i].
            state ^= key - state;
            int mix = key - (state - value);
            // The product can overflow, and the comparison uses the wrapped 32-bit result, so the
            // branch is chosen on that wrapped value.
            if (acc * mix <= state) {
                acc = state << (mix & 0x1f);
                mix = mix & 0x35d ^ (seed | mix);
            } else {
                state -= Integer.reverse(value) ^ mix;
            }
            acc += acc - state - ((state | mix) ^ state & 0x147);
            Integer.rotateLeft(acc, seed & 0x1f);
            // Each of the two passes sets mix to 3 * mix - (seed ^ acc), with wrapping arithmetic.
            for (int j = 0; j < 2; j++) {
                mix += mix + mix - (seed ^ acc);
            }
            int next = mix - ((state << (acc & 0x1f)) - (state - seed));
            // & binds before ^ and next | next is next, so key keeps only the bits of next that
            // are selected by 0x396.
            key = next ^ ((next | next) ^ next & 0x396);
            // A later match overwrites found, so if indices 2 and 5 both match, the method returns
            // 5.
            if ((Integer.rotateLeft(state, 26) ^ key ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character goes into exactly one
     * piece, so joining the array in order gives back text.substring(0, min(length, 64)). Null or
     * empty text gives an empty array.
     */
    public String[] splitStringChunks(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int state = 268232964;
        int acc = reversed ^ 0xffce904;

        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);

        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);

            // Starting at 1, the body runs exactly once: remaining becomes 0, the update runs,
            // rounds is set to 0, and the next pass breaks.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                s = state << (seed & 0x1f);
                // On the only pass remaining is 0 and Integer.lowestOneBit(0) is 0, so the first
                // bracket is just state.
                state -= (Integer.lowestOneBit(remaining) ^ state) - ((s | acc) ^ s & 0x108);
                rounds = remaining;
            }

            // ch enters the words here and again in acc two lines down. s, state and acc all carry
            // over to the next character.
            s ^= (acc >> (seed & 0x1f)) + (s - ch);
            state ^= acc * seed + (seed ^ s);
            acc += acc + ch - (s + acc);

            current.append(ch);

            // A piece ends after the current character when the low three bits of the test word
            // are all zero.
            if (((Integer.rotateLeft(state, 31) - acc ^ s) & 7) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Characters after the last cut form the final piece. The length check keeps an empty
        // trailing string out of the result.
        if (current.length() > 0) {
            results.add(current.toString());
        }

        return results.toArray(new String[results.size()]);
    }

    // Produces one mixed byte per input byte (at most 32).
    public byte[] scrambleBytes(byte[] data, int salt) {
        // key stays fixed for the whole array, and only acc and state change from byte to byte.
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 268233465;
        int acc = bitCount ^ 0xffceaf9;

        // A null array gives an empty result. Longer input is cut to 32 output bytes, one for each
        // input position.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // data[i] is a byte promoted to int with sign extension, so 0x80 enters as 0xffffff80
            // and flips the upper bits as well.
            int mixed = acc ^ (data[i] ^ key ^ ((acc | acc) ^ acc & 0x28a));
            int next = state ^ (Integer.reverse(state) ^ key ^ (key ^ state));
            int delta;
            // The branch depends on mixed, which already contains the current byte, so two
            // different bytes can take different paths from the same prior state.
            if ((Integer.reverseBytes(mixed) ^ mixed) >= 29) {
                delta = ((seed | mixed) ^ mixed & 0x170) + mixed * key;
            } else {
                mixed = seed + next;
                delta = Integer.bitCount(key) ^ next;
            }
            acc = mixed - delta;
            state = next - (key - key);
            // The cast keeps only the low 8 bits of the 32-bit result.
            out[i] = (byte) (Integer.rotateLeft(state, 14) - acc ^ key);
        }

        return out;
    }

    // Maps each of the first 64 characters to a printable character (32..95).
    public String hashToText(String input) {
        int s = seed;
        // After each character, mix holds that character's result, so every output depends on all
        // earlier characters.
        int mix = Integer.reverse(s) ^ 0xffce7a3;

        if (input == null) {
            input = "";
        }

        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        // Each input character gives exactly one output character, so the result has length
        // min(length, 64). Masking with 0x3f gives 0..63 and adding 32 gives code points 32..95: 0
        // becomes a space and 63 becomes '_'.
        for (int i = 0; i < limit; i++) {

            char ch = input.charAt(i);

            // step restarts from mix for each character, which ties it to the previous output.
            int step = mix + 268232611;

            // The loop runs twice, with rounds 2 and then 1, so s gains 268232612 and then
            // 268232611.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step ^= 268232611 - step;
                s += rounds + 268232610;
                rounds = remaining;
            }

            // All three passes use the same scaled and step values, but s feeds back through
            // bitCount, so each pass starts from the result of the one before.
            for (int j = 0; j < 3; j++) {
                int scaled = (seed + step) * 173;
                s = Integer.bitCount(s ^ s << (step & 0x1f)) ^ step ^ scaled;
            }

            // ch enters only here, through mix, which also starts the next character's step.
            mix = s - ch - Integer.rotateRight(268232611, 3) - ((s >>> (s & 0x1f)) + seed * 268232611);

            // map to ascii printable
            sb.append((char) (((Integer.rotateLeft(268232611, 5) + mix ^ s) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Derives up to 64 long values from the count.
    public List<Long> generateLongHashes(int span) {
        // span is used twice: as the list length and, xored with seed, as the starting key.
        int key = seed ^ span;
        int reversed = Integer.reverse(key);
        int state = 268233149;
        int acc = reversed ^ 0xffce9bd;

        List<Long> results = new ArrayList<>();
        // A negative span gives an empty list, and a span of 100 is capped at 64 entries.
        int count = Math.min(64, Math.max(0, span));

        for (int idx = 0; idx < count; idx++) {
            int mixed = state + (key - (Integer.rotateLeft(acc, state & 0x1f) - (key ^ state))) * acc;
            int s = seed;
            int folded = mixed & 0x11f ^ (mixed | s);
            // state is rebuilt on each step from folded and acc rather than being added to.
            state = s * folded + (acc + acc) * 13;

            for (int j = 0; j < 2; j++) {
                // Each of the two passes adds a copy of folded, rotated by seed's low five bits,
                // to folded itself.
                folded += Integer.rotateLeft(folded, seed & 0x1f);
                acc += folded ^ folded;
            }

            key = folded - ((folded ^ acc) - ((folded | folded) ^ folded & 0x155));
            // Packs two ints into one long. The shifted high word is the rotated-state expression,
            // and state is masked with 0xffffffffL, so a state of -1 fills only the low half
            // (0x00000000ffffffff) instead of sign-extending over the high word.
            results.add(Long.valueOf((long) (Integer.rotateLeft(state, 25) + acc ^ key) << 32 ^ state & 0xffffffffL));
        }

        return results;
    }

    // Produces one mixed byte per input byte (at most 32).
    public byte[] mixBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        // state starts from the reversed key, so the salt affects the first byte through mixed on
        // the next line of the loop.
        int state = 0xffce754 ^ Integer.reverse(key);

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte value = data[i];

            int mixed = state ^ Integer.reverseBytes(seed);
            // state is reset here from seed and key. Its previous value survives only through
            // mixed, computed on the line above.
            state = (seed | key) ^ key & 0x377;
            int acc = mixed ^ state * mixed;
            // value is sign-extended, so byte -1 adds -1 here, not 255.
            int shifted = value + state;

            // Only this branch changes key, so key stays equal to salt ^ seed until some byte
            // takes this path.
            if (shifted < acc) {
                acc ^= shifted * 831;
                key -= Integer.rotateRight(key, state & 0x1f);
            } else {
                state = (state + acc) * 635 + (key - state);
            }

            // Only the low 8 bits of the final word are kept.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) - state ^ key);
        }

        return out;
    }

    // Groups mixed values into buckets 0..6, in insertion order.
    public Map<Integer, List<Integer>> groupIntsByBucketMod7(int[] values) {
        int s = seed;
        int mix = Integer.bitCount(s) ^ 0xffce969;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int value = values[i];

            // The rotation of the constant depends only on seed, so that term is the same for
            // every element.
            int step = s + (Integer.rotateRight(mix, 9) + Integer.rotateRight(268233065, seed & 0x1f));
            s = step & 0x2f ^ (step | mix);

            for (int j = 0; j < 3; j++) {
                // Each of the three passes subtracts the constant shifted right by the low five
                // bits of the s left by the previous pass.
                s -= 268233065 >>> (s & 0x1f);
            }

            // The do-while runs the body exactly 4 times, with rounds 4, 3, 2 and 1.
            int rounds = 4;
            do {
                s = (s ^ Integer.rotateRight(mix, seed & 0x1f)) + ((mix | mix) ^ mix & 0x36f);
            } while (--rounds > 0);

            // Nothing up to the bucket choice reads value, so the bucket for position i is the
            // same whatever the array holds. value only changes what is stored.
            mix = (mix ^ s) + (seed ^ 0xffce969);

            // Masking clears the sign bit, so % 7 gives 0..6. For example, a word of -1 becomes
            // 2147483647, and 2147483647 % 7 is 1.
            int bucketIndex = ((Integer.rotateLeft(268233065, 13) + mix ^ s) & 0x7fffffff) % 7;
            // Buckets are created on first use. The map therefore holds only buckets that received
            // a value, in the order each was first hit.
            List<Integer> bucket = groups.get(bucketIndex);

            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bucketIndex, bucket);
            }

            // The stored number is value ^ mix, not the original element.
            bucket.add(Integer.valueOf(value ^ mix));
        }

        return groups;
    }

    // Mixes two ints into one.
    public int mixTwoInts(int x, int y) {
        // x is also read on its own below, as a shift amount and in (x + key) * 381, so the two
        // arguments do not play the same role.
        int key = y ^ x ^ seed;
        int acc = Integer.reverseBytes(key) ^ 0xffce84c;
        Integer.reverse(x);

        for (int i = 0; i < 2; i++) {
            acc -= acc - seed;
        }

        // key >>> (x & 0x1f) uses only x's low five bits, so x = 33 shifts by 1.
        int mixed = 268232780 - (Integer.rotateRight(acc, acc & 0x1f) + (Integer.reverseBytes(acc) ^ acc))
                + ((key >>> (x & 0x1f)) + (key - seed));
        int folded = key + ((Integer.highestOneBit(key) ^ mixed) + (x + key) * 381);

        // By precedence the tail groups as (rotateLeft(...) + acc) ^ folded.
        return Integer.rotateLeft(Integer.rotateLeft(acc, folded & 0x1f) ^ mixed, 1) + acc ^ folded;
    }

    // Splits the first 64 characters, read from the end, into chunks.
    public List<String> splitReversedChunks(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int state = 268233398;
        int acc = reversed ^ 0xffceab6;

        if (text == null) {
            text = "";
        }

        // For text longer than 64 characters, the first 64 are read backwards. With 100 characters
        // the loop reads indices 63 down to 0, not the last 64.
        int limit = Math.min(text.length(), 64);

        List<String> results = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            // Because characters are appended in reading order, the pieces joined together give
            // the reversed prefix: for "abc" they join to "cba".
            char ch = text.charAt(limit - 1 - i);
            int base = seed;

            int mixed = acc + (s + base) * 955;
            state += mixed >>> (s & 0x1f);

            // >>> binds tighter than !=, so this compares mixed, shifted right by its own low five
            // bits, with state.
            if (mixed >>> (mixed & 0x1f) != state) {
                mixed = ((state + base) * 175 ^ Integer.rotateLeft(state, base & 0x1f)) - state ^ (seed ^ state);
            } else {
                state += Integer.rotateRight(mixed, base & 0x1f) ^ (mixed + s) * 513;
            }

            // ch enters mixed on each of the four passes, and the pass number j enters s.
            for (int j = 0; j < 4; j++) {
                mixed += state * state - (state ^ ch);
                s -= s - j ^ (s + s) * 501;
            }

            s -= s ^ mixed;
            acc = mixed + seed;

            cur.append(ch);

            // Only bit 1 (mask 2) is tested, and a piece ends when that bit is clear.
            if (((Integer.rotateLeft(state, 31) - acc ^ s) & 2) == 0) {
                results.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The check keeps an empty trailing piece out of the list. Null or empty text gives an
        // empty list.
        if (cur.length() > 0) {
            results.add(cur.toString());
        }

        return results;
    }

    // Mixes a single int after passing it through Hasher2.
    public int mixInt(int n) {
        // A new Hasher2 is created on every call. Its mixSingleAlt result, xored with seed, is the
        // only way n reaches the output.
        int key = new Hasher2().mixSingleAlt(n) ^ seed;
        int acc = Integer.reverse(key) ^ 0xffce778;
        int state = key - 268232568 * acc;

        // Starting at 1, the body runs once: on the next pass rounds is 0 and the loop breaks.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (acc < 0) {
                state ^= Integer.reverse(268232568);
            } else {
                acc -= state * 268232568;
            }
            rounds = remaining;
        }

        // mixed is state - 66 * state, that is -65 * state in wrapping arithmetic.
        int mixed = state - (state + state) * 33;
        int folded = (seed | mixed) ^ mixed & 0x6f;

        // By precedence the right side is mixed ^ (rotateLeft(...) + folded).
        return mixed ^ Integer.rotateLeft(268232568 - ((folded >>> (mixed & 0x1f)) - (folded + 268232568) * 321), 21) + folded;
    }

    // Scales each value (at most 32) by a factor derived from its bits and the mixed state.
    public double[] mapDoubles(double[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int state = 268232596;
        int acc = bitCount ^ 0xffce794;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low five bits of the raw IEEE-754 pattern are used. 1.0 has pattern
            // 0x3FF0000000000000 and 2.0 has 0x4000000000000000, so both give a shift of 0.
            int shift = (int) Double.doubleToLongBits(input[i]) & 0x1f;
            // << binds tighter than ^, so this is acc ^ (s << shift).
            int mixed = acc ^ s << shift;
            // mode takes two bits of a rotated copy of s and picks which word the nested branches
            // update.
            int mode = Integer.rotateLeft(s, state & 0x1f) & 3;

            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        s -= (seed + s) * 257;
                    } else {
                        mixed -= Integer.rotateLeft(mixed, shift) + (mixed + state);
                    }
                } else {
                    s += mixed - mixed;
                }
            } else {
                state = Integer.rotateLeft(s, mixed & 0x1f);
            }

            // By precedence this is state ^ ((mixed * s) - (state >> (state & 0x1f))).
            int next = state ^ mixed * s - (state >> (state & 0x1f));

            for (int j = 0; j < 2; j++) {
                s ^= (s | next) ^ s & 0x282;
            }

            acc = mixed ^ mixed ^ Integer.rotateLeft(next, shift);
            state = next + (acc + next + (s >> (s & 0x1f)));

            // The multiplier is (k + 1) / (|acc| + 1) with k in 0..127, so it lies in (0, 128] and
            // the divisor is never zero. acc is cast to double before Math.abs, so -2147483648
            // gives 2147483648.0. NaN stays NaN, infinities keep their sign, and zeros stay zero.
            out[i] = input[i] * (((Integer.rotateLeft(state, 14) ^ s ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    // Produces one printable character (32..95) per input character; the characters themselves are not used.
    public String hashToAsciiText(String input) {
        // The output length is min(length, 64). Since the characters are skipped, two inputs of
        // the same capped length give the same string for a given seed.
        int s = seed;
        int reversed = Integer.reverse(s);
        int state = 268233509;
        int acc = reversed ^ 0xffceb25;

        if (input == null) {
            input = "";
        }

        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            input.charAt(i);

            // The do-while runs twice, with rounds 2 and then 1. In the else branch state is
            // shifted right by that count.
            int rounds = 2;
            do {
                // (r ^ s) != s holds exactly when r is nonzero, so this branch is taken whenever
                // acc is nonzero.
                if ((Integer.reverseBytes(acc) ^ s) != s) {
                    s ^= acc ^ state;
                } else {
                    state -= state >>> (rounds & 0x1f);
                }
            } while (--rounds > 0);

            int scaled = acc + (seed + acc) * 247;
            // scaled + (s - scaled) equals s in wrapping arithmetic, so mixed is s as it stood
            // after the loop.
            int mixed = scaled + (s - scaled);
            s += s - s ^ Integer.rotateRight(state, s & 0x1f);
            state ^= (s + s) * 469;
            acc = mixed - Integer.rotateLeft(mixed, mixed & 0x1f);

            // Same mapping as in hashToText: six low bits plus 32 give characters 32..95.
            sb.append((char) (((Integer.rotateLeft(state, 6) - acc ^ s) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Derives up to 64 long values from the count.
    public List<Long> generateLongSequence(int seedCount) {
        int key = seed ^ seedCount;
        int reversed = Integer.reverse(key);
        int state = 268233084;
        int acc = reversed ^ 0xffce97c;

        List<Long> out = new ArrayList<>();
        // A negative seedCount gives an empty list, and values above 64 are capped at 64 entries.
        int count = Math.min(64, Math.max(0, seedCount));

        for (int i = 0; i < count; i++) {
            int low = Integer.lowestOneBit(state) ^ state;
            int s = seed;
            // >>> shifts state right by seed's low five bits, and the index i enters mixed on the
            // next line.
            key ^= low + (state >>> (s & 0x1f));
            int mixed = state ^ (key + i) * 927;

            int mode = (acc ^ acc) & 3;

            if (mode != 0) {
                if (mode != 1) {
                    key -= ((acc | s) ^ acc & 0x343) - (Integer.reverse(i) ^ mixed);
                } else {
                    mixed = Integer.rotateLeft(mixed, i & 0x1f);
                }
            } else {
                mixed += key << (s & 0x1f);
            }

            // state links consecutive entries: each value is built from the state left by the one
            // before.
            state = mixed + (key - seed);

            // The high word is the rotated-state expression and the low word is state masked to 32
            // bits, so a negative state does not spill into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 8) ^ key ^ acc) << 32 ^ state & 0xffffffffL));
        }

        return out;
    }

    // Produces one mixed int per input int (at most 32).
    public int[] mixIntArray(int[] arr) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int state = 268232654;
        int acc = bitCount ^ 0xffce7ce;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = arr[i];

            int step = state + Integer.rotateRight(acc, seed & 0x1f);
            // The element enters only through its low five bits. Elements that agree there, such
            // as 5 and 37, give the same output at the same position when the elements before them
            // are the same.
            int shift = value & 0x1f;
            state = step + ((s ^ step) - Integer.rotateRight(step, shift));
            acc += Integer.rotateRight(acc, shift);

            int rotated = Integer.rotateRight(state, shift);
            // mode comes from the bit count of the rotated state xored with state, and picks one
            // of the updates to rotated or acc.
            int mode = (Integer.bitCount(rotated) ^ state) & 3;

            if (mode != 0) {
                if (mode != 1) {
                    rotated -= rotated - acc + (Integer.highestOneBit(state) ^ rotated);
                } else {
                    acc += (rotated << (rotated & 0x1f)) - (acc + rotated);
                }
            } else {
                rotated += Integer.rotateLeft(state, state & 0x1f);
            }

            s = rotated ^ ((seed | rotated) ^ rotated & 0x315);
            // acc and state carry over to the next element, so each output depends on all earlier
            // ones.
            out[i] = Integer.rotateLeft(state, 26) ^ s ^ acc;
        }

        return out;
    }

    // Produces one mixed int per input int (at most 32).
    public int[] foldIntArray(int[] arr) {
        int s = seed;
        int state = 0xffceb1a ^ Integer.reverse(s);

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = arr[i];

            // s is assigned only once, from seed, so it equals seed throughout, and state changes
            // from element to element.
            state = ((state | s) ^ s & 0x284) + (Integer.reverseBytes(seed) ^ s);

            // value enters twice: here as the rotation distance and at the output through value *
            // s.
            int mixed = (Integer.lowestOneBit(seed) ^ state) + Integer.rotateRight(state, value & 0x1f);

            for (int j = 0; j < 4; j++) {
                mixed = (seed + state) * 979;
            }

            // Precedence groups the inner term as (value * s) ^ (state >>> (mixed & 0x1f)). That
            // term is subtracted from mixed before the rotation by 23.
            out[i] = Integer.rotateLeft(mixed - (value * s ^ state >>> (mixed & 0x1f)), 23) ^ s ^ state;
        }

        return out;
    }

    // Maps the first 64 characters, read from the end, to printable characters (32..95).
    public String hashStringReversed(String text) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int state = 268232580;
        int acc = swapped ^ 0xffce784;

        if (text == null) {
            text = "";
        }

        // The first 64 characters are read backwards. With 100 characters the loop reads indices
        // 63 down to 0.
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);

            // By precedence the bracket is ((acc | s) ^ (acc & 0x1b2)) ^ (acc - ch).
            int mixed = acc ^ ((acc | s) ^ acc & 0x1b2 ^ acc - ch);

            // state is updated only from itself and never from the text, so it follows the same
            // sequence for every input.
            state ^= Integer.rotateLeft(state, state & 0x1f);

            for (int k = 0; k < 3; k++) {
                mixed ^= s;
            }

            // mixed ^ (ch ^ mixed) is ch, so acc holds the current character's code. Since s stays
            // equal to seed, each output character depends only on its position and that
            // character.
            acc = mixed ^ (ch ^ mixed);

            // Six low bits plus 32 give a printable character in 32..95.
            sb.append((char) (((Integer.rotateLeft(state, 18) + acc ^ s) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Groups mixed values into buckets 0..9, in insertion order.
    public Map<Integer, List<Integer>> groupIntsByBucketMod10(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int state = 268233183;
        int acc = bitCount ^ 0xffce9df;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int value = values[i];
            int base = seed;

            // By precedence this is s ^ (s + base).
            int mixed = s ^ s + base;
            // This is (state >> (state & 0x1f)) & 3, a value in 0..3.
            int mode = state >> (state & 0x1f) & 3;

            if (mode != 0) {
                if (mode != 1) {
                    // In the nested ternary, mode 2 adds (state + acc) * 573, mode 3 adds the
                    // rotate-based term, and the first arm covers any other mode.
                    mixed += mode != 2 ? mode != 3 ? mixed - value + (mixed + mixed) : Integer.rotateRight(state, mixed & 0x1f) - (acc ^ mixed)
                            : (state + acc) * 573;
                } else {
                    mixed = ((acc | state) ^ acc & 0x38a) + (base + acc);
                }
            } else {
                Integer.lowestOneBit(mixed);
            }

            int rotated = Integer.rotateRight(mixed, seed & 0x1f);
            int scaled = mixed + (acc + acc) * 55;
            int folded = rotated - (scaled + 1 ^ scaled + rotated);
            int rotatedScaled = Integer.rotateRight(scaled, seed & 0x1f);
            acc = acc * seed ^ rotatedScaled;
            // scaled - (scaled + value) is -value in wrapping arithmetic, so Integer.MIN_VALUE
            // stays Integer.MIN_VALUE.
            s = scaled - (scaled + value);
            state = folded ^ (folded >> (value & 0x1f)) + (Integer.highestOneBit(folded) ^ acc);

            // Clearing the sign bit keeps the remainder in 0..9. For example, a word of -1 becomes
            // 2147483647, which gives bucket 7.
            int bucketIndex = ((Integer.rotateLeft(state, 12) - acc ^ s) & 0x7fffffff) % 10;
            List<Integer> bucket = groups.get(bucketIndex);

            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bucketIndex, bucket);
            }

            // Buckets appear in the map in the order they are first used, and each stores value ^
            // acc rather than the original element.
            bucket.add(Integer.valueOf(value ^ acc));
        }

        return groups;
    }

    // Derives up to 64 long values from the count.
    public List<Long> generateLongList(int total) {
        int key = seed ^ total;
        int bitCount = Integer.bitCount(key);
        int state = 268232616;
        int acc = bitCount ^ 0xffce7a8;

        List<Long> results = new ArrayList<>();
        // A negative total gives an empty list, and values above 64 are capped at 64.
        int need = Math.min(64, Math.max(0, total));

        for (int i = 0; i < need; i++) {
            Integer.rotateLeft(key, key & 0x1f);

            // Both passes set acc to key + key, so acc enters the step as twice the key left by
            // the previous entry.
            for (int j = 0; j < 2; j++) {
                acc = key + key;
            }

            int s = seed;
            // The index i enters key here, both directly and through (state | i), so equal states
            // at different positions still diverge.
            key = key - (state + i + ((state | i) ^ state & 0x359)) + state * s;
            int mixed = acc ^ (acc ^ i) - state * state;
            acc = mixed - ((key + s) * 323 + (Integer.reverse(s) ^ mixed));
            // state accumulates key rotated by seed's low five bits, which links each entry to the
            // next.
            state += Integer.rotateLeft(key, seed & 0x1f);

            // The rotated-state expression forms the high word, and state masked with 0xffffffffL
            // forms the low word.
            results.add(Long.valueOf((long) (Integer.rotateLeft(state, 21) ^ key ^ acc) << 32 ^ state & 0xffffffffL));
        }

        return results;
    }

    // Copies the map, replacing each key with prefix + key + a hex tag.
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int state = 268232714;
        int acc = swapped ^ 0xffce80a;
        // A LinkedHashMap keeps the input map's iteration order. The argument map is only read.
        Map<String, String> out = new LinkedHashMap<>();

        // A null map gives an empty map. A null prefix is treated as the empty string two lines
        // down.
        if (map == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" give the same raw text.
            String rawKey = String.valueOf(entry.getKey());
            int hash = rawKey.hashCode();

            int mixed = state ^ (Integer.bitCount(hash) ^ s);
            int step = mixed + (mixed - hash);
            acc -= step - s;

            // Starting at 1, the body runs once before rounds reaches 0.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = seed;
                s += step >> (acc & 0x1f) ^ acc + base;
                step ^= (acc + step) * 459 ^ base * s;
                rounds = remaining;
            }

            state = step + ((Integer.lowestOneBit(step) ^ s) - (acc - seed));

            // The tag is unpadded hex, so -1 gives "ffffffff" and 10 gives "a". Output keys can
            // coincide, for instance raw keys "a" and "a1" with tags "1b" and "b". In that case
            // put keeps the later value. A null value is stored as "null".
            out.put(prefix + rawKey + Integer.toHexString(Integer.rotateLeft(state, 1) - acc ^ s), String.valueOf(entry.getValue()));
        }

        return out;
    }

    // Splits the first 64 characters, read from the end, into chunks.
    public List<String> splitReversedWords(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int state = 268233345;
        int acc = reversed ^ 0xffcea81;

        if (text == null) {
            text = "";
        }

        // At most 64 characters are read, taken from the first 64 and walked backwards.
        int limit = Math.min(text.length(), 64);

        List<String> results = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            char ch = text.charAt(limit - 1 - i);

            // ch enters acc twice, once added and once xored with s. state and s carry over from
            // the previous character.
            acc = (acc ^ acc + ch - (s ^ ch)) - (((s | state) ^ s & 0x10d) + (state - seed));
            s = (state ^ ch) - ((s | acc) ^ acc & 0x1f6);

            // On each of the four passes one of two updates runs, depending on a comparison with
            // state.
            for (int j = 0; j < 4; j++) {
                if ((acc ^ acc) > state) {
                    s += (seed + state) * 969 + Integer.rotateRight(s, s & 0x1f);
                } else {
                    state += acc - state + state * s;
                }
            }

            state ^= seed + s;
            cur.append(ch);

            // A piece ends after this character when bit 1 of the test word is clear.
            if (((Integer.rotateLeft(state, 20) + acc ^ s) & 2) == 0) {
                results.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Joining the pieces gives the first 64 characters reversed. Null or empty text gives an
        // empty list.
        if (cur.length() > 0) {
            results.add(cur.toString());
        }

        return results;
    }

    // Derives up to 64 long values from the count.
    public List<Long> expandToLongs(int spanVal) {
        int key = seed ^ spanVal;
        int bitCount = Integer.bitCount(key);
        int state = 268232854;
        int acc = bitCount ^ 0xffce896;

        List<Long> results = new ArrayList<>();
        // A negative spanVal gives an empty list, and values above 64 are capped at 64.
        int count = Math.min(64, Math.max(0, spanVal));

        for (int i = 0; i < count; i++) {
            // key * acc may overflow, and the branch is chosen on the wrapped product.
            if (key * acc >= state) {
                state += (acc >> (seed & 0x1f)) - (state >>> (acc & 0x1f));
                key = (key | state) ^ state & 0x8b;
            } else {
                state -= state - key + ((seed | state) ^ state & 0x115);
            }

            // i enters only as a shift distance. Since i stays below 64, i & 0x1f repeats from
            // index 32.
            acc -= ((state | key) ^ state & 0x1ab) - (state >>> (i & 0x1f));
            int mixed = key ^ Integer.rotateRight(acc, key & 0x1f);
            key = mixed - (state ^ mixed);

            // The rotated-state expression is the high word, and state masked to 32 bits is the
            // low word.
            results.add(Long.valueOf((long) (Integer.rotateLeft(state, 12) + acc ^ key) << 32 ^ state & 0xffffffffL));
        }

        return results;
    }

    // Folds up to 32 entries, walked from the end, into one long; the entry values are not used.
    public long foldLongs(long[] nums) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int state = 268232607;
        int acc = swapped ^ 0xffce79f;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);

        for (int idx = 0; idx < len; idx++) {
            // Entries are visited from the end: idx 0 reads nums[len - 1], so with 40 entries the
            // walk goes from index 31 down to 0.
            long value = nums[len - 1 - idx];
            acc -= acc ^ acc;
            // Multiplication binds before &, so mode is the low two bits of (acc + s) * 175.
            int mode = (acc + s) * 175 & 3;
            int delta;

            // Mode 2 matches none of the inner branches and leaves acc unchanged for that step.
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        delta = s >> (state & 0x1f);
                        acc ^= delta;
                    }
                } else {
                    delta = seed + s;
                    acc ^= delta;
                }
            } else {
                delta = state ^ Integer.reverse(acc);
                acc ^= delta;
            }

            state = s ^ s;
        }

        // The high word is the rotated state plus acc, xored with s, and the low word is state
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(state, 12) + acc ^ s) << 32 ^ state & 0xffffffffL;
    }

    // Produces one mixed byte per input byte (at most 32).
    public byte[] xorBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 268233003;
        int acc = bitCount ^ 0xffce92b;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte value = data[i];

            // value is sign-extended inside (acc | value), so a negative byte such as -1 sets all
            // 32 bits of that term.
            int mixed = key + (acc + acc + ((acc | value) ^ acc & 0x1ba));
            int diff = state - (mixed + acc);
            int folded = diff ^ (Integer.highestOneBit(acc) ^ diff);
            acc -= mixed;

            // value's low five bits set the shift, so byte 33 shifts acc left by 1 before the
            // comparison with 15.
            if (acc << (value & 0x1f) < 15) {
                key = mixed + acc * mixed;
                folded += (acc + key) * 897 + (seed + acc);
            } else {
                key = mixed - ((acc ^ acc) - (folded ^ mixed));
            }

            // By precedence this compares ((acc | folded) ^ (acc & 0x1ba)) with acc.
            if (((acc | folded) ^ acc & 0x1ba) == acc) {
                acc ^= acc - folded;
            }

            state = seed + key;
            // key and acc feed the next byte, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 16) + acc ^ key);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, in reading order, into pieces. A piece ends after a character
     * when bit 2 (mask 4) of the test word is clear. Joining the array gives back the prefix, and
     * null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int state = 268233509;
        int acc = reversed ^ 0xffceb25;

        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);

            // state, s and acc all carry over from the previous character.
            int mixed = seed * state - (Integer.lowestOneBit(state) ^ s);
            for (int j = 0; j < 2; j++) {
                mixed ^= mixed - s - acc * acc;
                s += s ^ mixed;
            }

            // The shift comes from ch's low five bits, so 'A' (65) gives 1.
            int shift = ch & 0x1f;
            int step = acc + (Integer.rotateLeft(mixed, shift) ^ ((seed | acc) ^ acc & 0x1e0));
            state = (mixed + step) * 919 + (step ^ ch);
            acc = step + ((Integer.reverseBytes(s) ^ state) - Integer.rotateLeft(state, shift));

            curr.append(ch);
            if (((Integer.rotateLeft(state, 14) + acc ^ s) & 4) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
        }

        // The remaining characters form the last piece, and no empty piece is added.
        if (curr.length() > 0) {
            out.add(curr.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    // Scales each value (at most 32) by a factor derived from its bits and the mixed state.
    public double[] scaleDoubles(double[] vals) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int state = 268232563;
        int acc = reversed ^ 0xffce773;

        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // (int) keeps the low 32 bits of the raw bit pattern, which is 0 for 1.0.
            int bits = (int) Double.doubleToLongBits(vals[i]);

            int mixed = acc ^ (acc * s ^ acc - seed);
            int step = mixed ^ (Integer.bitCount(mixed) ^ s) + Integer.rotateRight(state, mixed & 0x1f);
            // mode is the low two bits of state ^ s. Each mode changes step or state differently.
            int mode = (state ^ s) & 3;
            int high;
            int low;

            if (mode != 0) {
                if (mode == 1) {
                    step = step * step ^ seed * s;
                } else if (mode != 2) {
                    state ^= step - bits ^ Integer.rotateLeft(step, bits & 0x1f);
                } else {
                    high = Integer.reverseBytes(bits) ^ step;
                    low = s ^ s;
                    step ^= high - low;
                }
            } else {
                high = Integer.bitCount(step) ^ s;
                low = state - state;
                step ^= high - low;
            }

            // Each of the two passes overwrites state with step rotated by s's low five bits.
            for (int j = 0; j < 2; j++) {
                state = (state ^ state) + Integer.rotateLeft(step, s & 0x1f);
            }

            acc = step + (s ^ step);
            int folded = s - (((acc | s) ^ acc & 0x375) - (bits + acc) * 367);
            s = folded + (folded + state) * 53;

            // As in mapDoubles, the multiplier is (k + 1) / (|acc| + 1) with k in 0..127, so it
            // lies in (0, 128] and the divisor is at least 1.
            out[i] = vals[i] * (((Integer.rotateLeft(state, 22) - acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    // Returns the last index (of the first 32 entries) whose mixed state equals t, or -1; entry values are not used.
    public int findMatchIndex(int[] a, int t) {
        int key = seed ^ t;
        int swapped = Integer.reverseBytes(key);
        int state = 268233245;
        int acc = swapped ^ 0xffcea1d;

        // A null array gives length 0 and a result of -1. Only the first 32 entries are checked.
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int val = a[i];

            int mixed = key + (Integer.reverseBytes(seed) ^ key);

            int rounds = 3;
            do {
                // The body runs 3 times. On each pass the conditional compares acc with its own
                // rotation to choose which update to add.
                acc += Integer.rotateRight(acc, acc & 0x1f) > acc ? acc - seed - (acc + mixed) * 811 : (mixed | acc) ^ mixed & 0x1b3;
            } while (--rounds > 0);

            int diff = acc - mixed * mixed;
            key = mixed - ((diff | diff) ^ diff & 0x209 ^ (Integer.highestOneBit(mixed) ^ state));

            // state is shifted right by its own low five bits, so it is unchanged when those bits
            // are 0.
            state >>>= state & 0x1f;

            for (int k = 0; k < 2; k++) {
                state = (diff | key) ^ diff & 0x390;
            }

            acc = diff ^ state * diff;

            // Later matches overwrite found, so the last matching index is returned.
            if ((Integer.rotateLeft(state, 30) + acc ^ key) == t) {
                found = i;
            }
        }

        return found;
    }

    // Mixes two ints into one.
    public int combineInts(int x, int y) {
        // Only key is used below, so x and y matter only through x ^ y. combineInts(3, 5),
        // combineInts(5, 3) and combineInts(6, 0) are therefore equal.
        int key = x ^ y ^ seed;

        int acc = (Integer.reverse(key) ^ 0xffce776) + (key + 268232566) * 487;
        // By precedence this is (key * key) ^ (key >> 22) ^ 0xffce776.
        int squared = key * key ^ key >> 22 ^ 0xffce776;
        int scaled = (squared + squared) * 75;
        int mixed = squared ^ (Integer.reverse(acc) ^ acc) - (squared >> (scaled & 0x1f));

        // By precedence the result is (rotateLeft(...) + acc) ^ scaled.
        return Integer.rotateLeft(mixed - (mixed + scaled), 15) + acc ^ scaled;
    }

    // Produces one mixed int per input int (at most 32).
    public int[] transformInts(int[] arr) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int state = 268233116;
        int acc = bitCount ^ 0xffce99c;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            int base = seed;

            acc -= ((state | base) ^ state & 0x18a) + (Integer.highestOneBit(base) ^ state);
            // mode is (state >> (acc & 0x1f)) & 3, and it selects which of state, acc or s the
            // branches update.
            int mode = state >> (acc & 0x1f) & 3;

            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            state = Integer.rotateRight(s, s & 0x1f);
                        } else {
                            s += (state | s) ^ state & 0x2d0 ^ acc + state;
                        }
                    } else {
                        acc = state + s ^ Integer.rotateRight(s, val & 0x1f);
                    }
                } else {
                    s = Integer.reverseBytes(state) ^ acc;
                }
            } else {
                acc += (s ^ state) - (state << (seed & 0x1f));
            }

            // By precedence this is state ^ ((reverse(state) ^ state) - (highestOneBit(s) ^ acc)).
            int mixed = state ^ (Integer.reverse(state) ^ state) - (Integer.highestOneBit(s) ^ acc);
            s ^= (mixed | s) ^ mixed & 0x30c ^ (mixed ^ acc);

            // On each of four passes acc is changed, and val enters only through the first branch.
            for (int k = 0; k < 4; k++) {
                if (mixed * mixed > acc) {
                    acc += s ^ val ^ (seed ^ mixed);
                } else {
                    acc -= Integer.rotateRight(mixed, s & 0x1f);
                }
            }

            state = (Integer.lowestOneBit(s) ^ s) - (acc - acc);
            // s and acc carry over, so each output depends on the elements before it.
            res[idx] = Integer.rotateLeft(state, 25) ^ s ^ acc;
        }

        return res;
    }

    /**
     * Cuts the first 64 characters, in reading order, into pieces. A piece ends when bit 1 of the
     * test word is clear. Joining the array gives back the prefix, and null gives an empty array.
     */
    public String[] splitTokens(String text) {
        int s = seed;
        Integer.reverse(s);

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        int state = 268232652;

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // diff is s - seed before this character's updates, so it is 0 for the first character
            // because s starts as seed.
            int diff = s - seed;

            // The body runs twice, with rounds 2 and 1.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // s + s can overflow to a negative value, which then passes the <= 2 test.
                if (s + s <= 2) {
                    s += seed + state;
                } else {
                    state += diff << (state & 0x1f);
                }
                rounds = remaining;
            }

            for (int j = 0; j < 4; j++) {
                if (state + s <= 8) {
                    state -= (state | state) ^ state & 0x209;
                } else {
                    state ^= (state | state) ^ state & 0x1ac;
                }
            }

            // s += s + s triples s, with wrapping.
            s += s + s;

            curr.append(c);

            if (((Integer.rotateLeft(state, 31) - diff ^ s) & 2) == 0) {
                blocks.add(curr.toString());
                curr = new StringBuilder();
            }
        }

        if (curr.length() > 0) {
            blocks.add(curr.toString());
        }

        return blocks.toArray(new String[blocks.size()]);
    }

    // Mixes two ints into one.
    public int blendInts(int x, int y) {
        int key = y ^ x ^ seed;
        int acc = 0xffce9d1 ^ Integer.bitCount(key);
        int mixed = key - x - ((seed | acc) ^ acc & 0x3dd);

        // Starting at 1, the body runs once.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int diff = mixed - key;
            key = diff + ((mixed | diff) ^ mixed & 0x194);
            rounds = remaining;
        }

        int folded = acc + (mixed ^ key);
        // By precedence this is (key << (folded & 0x1f)) ^ (folded ^ x).
        int shifted = key << (folded & 0x1f) ^ (folded ^ x);

        // By precedence the last term is rotateLeft(shifted, 12) + folded, and it is xored with
        // the other three terms.
        return x ^ shifted ^ (key ^ Integer.reverseBytes(key)) ^ Integer.rotateLeft(shifted, 12) + folded;
    }

    // Hashes the first 64 characters, read from the end, into an int.
    public int hashStringWithSeed(String containerBarcode, int seedP) {
        int key = seedP ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 268232589;
        int acc = bitCount ^ 0xffce78d;

        if (containerBarcode == null) {
            containerBarcode = "";
        }

        // The first 64 characters are read backwards. Null or empty text skips the loop and
        // returns a value built from key and the starting acc and state.
        int codeLen = Math.min(containerBarcode.length(), 64);

        for (int i = 0; i < codeLen; i++) {
            char ch = containerBarcode.charAt(codeLen - 1 - i);

            // The shift is fixed for this character, so the three passes below all use the same
            // rotation of key.
            int shift = state & 0x1f;
            acc ^= Integer.rotateRight(key, shift);

            Integer.highestOneBit(key);

            for (int j = 0; j < 3; j++) {
                acc ^= state + state + Integer.rotateRight(key, shift);
            }

            int mixed = key + (key - acc ^ acc * acc);
            key = (mixed ^ (state << (mixed & 0x1f)) - (mixed - ch)) - state * state;
            int s = seed;
            state = state - ch ^ key + s;

            // The test holds when shifting acc by key's low five bits leaves it unchanged, for
            // example when key & 0x1f is 0 or acc is 0.
            if (acc << (key & 0x1f) == acc) {
                int diff = state - acc * key;
                state = diff - (key - diff ^ ((s | acc) ^ acc & 0x3e5));
            } else {
                acc -= acc >>> (s & 0x1f);
            }
        }

        return Integer.rotateLeft(state, 10) ^ key ^ acc;
    }

    /**
     * Mixes one int with the seed. n enters through key = seed ^ n and again through (n | acc)
     * near the end.
     */
    public int mixSingle(int n) {
        int key = seed ^ n;
        int acc = Integer.reverse(key) ^ 0xffceac4;

        // acc does not change inside this loop, so key ends as acc rotated left by seed's low five
        // bits.
        for (int i = 0; i < 4; i++) {
            key = Integer.rotateLeft(acc, seed & 0x1f);
        }

        int mixed = 268233412 - (Integer.rotateLeft(key, acc & 0x1f) + (acc + key) * 311) ^ (Integer.reverse(acc) ^ acc);
        Integer.highestOneBit(key);

        // acc changes on each of the four passes, while mixed and key stay fixed.
        for (int i = 0; i < 4; i++) {
            acc = mixed - acc ^ (seed + key) * 411;
        }

        int folded = mixed + ((Integer.highestOneBit(mixed) ^ acc) - ((n | acc) ^ acc & 0x21c));
        int result = acc + ((Integer.lowestOneBit(folded) ^ key) + ((acc | acc) ^ acc & 0xd7));

        // By precedence this is (rotateLeft(folded, 10) - result) ^ key.
        return Integer.rotateLeft(folded, 10) - result ^ key;
    }

    // Groups mixed values into buckets 0..3, ordered by bucket number.
    public Map<Integer, List<Integer>> groupIntsByBucketMod4(int[] values) {
        int s = seed;
        int mix = Integer.reverse(s) ^ 0xffce8e9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // A TreeMap iterates its buckets in ascending order, and only buckets that received a
        // value are present.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = values[i];

            // The body runs three times, and s feeds into each pass.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                s = Integer.highestOneBit(s + (s ^ mix)) ^ mix;
                rounds = remaining;
            }

            int mixed;
            // s * s may overflow to a negative int, and the comparison with value uses the wrapped
            // product.
            if (s * s >= value) {
                s = 268232937 >>> (s & 0x1f) ^ (0xffce8e9 ^ mix);
                mixed = mix ^ s - value - ((mix | mix) ^ mix & 0x58);
            } else {
                mixed = mix + (Integer.rotateLeft(268232937, value & 0x1f) ^ (Integer.reverseBytes(268232937) ^ mix));
            }

            int folded = mixed ^ value;
            mix = folded ^ ((folded | s) ^ folded & 0x307) ^ (Integer.reverseBytes(s) ^ s) + (s + s) * 85;

            // Clearing the sign bit keeps the remainder in 0..3. A word of -1 becomes 2147483647,
            // which gives bucket 3.
            int bucketIndex = ((Integer.rotateLeft(268232937, 31) ^ s ^ mix) & 0x7fffffff) % 4;
            List<Integer> bucket = groups.get(bucketIndex);

            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bucketIndex, bucket);
            }

            // The stored number is value ^ mix, not the original element.
            bucket.add(Integer.valueOf(value ^ mix));
        }

        return groups;
    }

    // Produces one mixed int per input int (at most 32).
    public int[] shuffleInts(int[] arr) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int state = 268232608;
        int acc = swapped ^ 0xffce7a0;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];

            acc ^= s + s;
            int mixed = state - ((state | val) ^ state & 0x287) ^ (acc + s) * 477;

            // On each of three passes either mixed or s is updated, depending on seed + mixed >=
            // acc.
            for (int k = 0; k < 3; k++) {
                if (seed + mixed >= acc) {
                    mixed += ((acc | acc) ^ acc & 0x1ab) - (acc ^ acc);
                } else {
                    s ^= s + acc - (mixed ^ acc);
                }
            }

            // The body runs four times, with rounds 4 down to 1.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(s) ^ mixed) > mixed) {
                    mixed ^= mixed * s + (s + s);
                } else {
                    mixed -= (mixed + acc) * 545 - (s - acc);
                }
                rounds = remaining;
            }

            // val enters here as a rotation distance. Earlier it entered through (state | val).
            state = mixed ^ ((acc | acc) ^ acc & 0x2e9) - Integer.rotateLeft(s, val & 0x1f);
            res[idx] = Integer.rotateLeft(state, 13) ^ s ^ acc;
        }

        return res;
    }

    // Produces one mixed byte per input byte (at most 32).
    public byte[] churnBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int swapped = Integer.reverseBytes(key);
        int state = 268233302;
        int acc = swapped ^ 0xffcea56;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte value = data[i];

            key -= (Integer.reverseBytes(key) ^ state) - (acc - key);
            // value is sign-extended, so byte -1 makes this state - (-1) * state.
            int scaled = state - value * state;
            int mixed = scaled + (key >>> (seed & 0x1f) ^ key * scaled);
            state = mixed - ((key + mixed) * 755 ^ ((key | acc) ^ key & 0x16a));

            // On each of four passes either key or acc changes, depending on a test of state
            // against acc.
            for (int k = 0; k < 4; k++) {
                if (((state | acc) ^ state & 0x11c) <= acc) {
                    key -= (state << (seed & 0x1f)) - key * state;
                } else {
                    acc = (seed + key) * 393;
                }
            }

            // key, acc and state carry over to the next byte, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 11) ^ key ^ acc);
        }

        return out;
    }

    // Hashes the first 64 characters, read from the end, into an int.
    public int hashStringMix(String text, int seedVal) {
        int key = seedVal ^ seed;
        int swapped = Integer.reverseBytes(key);
        int state = 268233190;
        int acc = swapped ^ 0xffce9e6;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        for (int k = 0; k < len; k++) {
            // The first 64 characters are read backwards. Empty or null text returns a value built
            // from the starting state, acc and key.
            char ch = text.charAt(len - 1 - k);

            int mixed = (Integer.lowestOneBit(state) ^ state) - (state & 0x39 ^ (state | ch));

            // acc becomes acc * (acc + 1), with wrapping.
            acc += acc * acc;
            Integer.rotateRight(acc, key & 0x1f);

            // Each pass lowers key by seed because key ^ key is 0, so key drops by 4 * seed in
            // total.
            for (int i = 0; i < 4; i++) {
                key = key - seed + (key ^ key);
            }

            int folded = key ^ (key ^ key);
            key = folded ^ (Integer.bitCount(folded) ^ folded) - (ch + folded);

            // The body runs four times. key >>= is an arithmetic shift, so a negative key stays
            // negative.
            int rounds = 4;
            do {
                acc += (key ^ acc) + (acc + acc) * 889;
                key >>= acc & 0x1f;
            } while (--rounds > 0);

            state = seed * mixed ^ ((key | key) ^ key & 0x20f) ^ mixed;
        }

        return Integer.rotateLeft(state, 25) - acc ^ key;
    }

    /**
     * Mixes one int with the seed. n enters through key = seed ^ n and again in scaled = key + n *
     * key.
     */
    public int mixRotate(int n) {
        int key = seed ^ n;
        int acc = Integer.bitCount(key) ^ 0xffce9fa;

        int base = 268233210 + (seed ^ key);
        int mixed = base ^ ((base + acc) * 171 ^ Integer.rotateRight(acc, acc & 0x1f));

        int scaled = key + n * key;

        for (int i = 0; i < 4; i++) {
            acc = acc ^ seed ^ (mixed + scaled) * 931;
        }

        int folded = scaled - (scaled - seed + (scaled ^ acc));

        // The result xors the rotated mixed with folded and acc.
        return Integer.rotateLeft(mixed, 15) ^ folded ^ acc;
    }

    // Copies the map, replacing each key with prefix + key + a hex tag.
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int state = 268232696;
        int swap = swapped ^ 0xffce7f8;
        // A LinkedHashMap keeps the input map's iteration order. A null map returns it empty.
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key becomes the text "null", the same as the key "null".
            String rawKey = String.valueOf(entry.getKey());

            swap ^= swap + swap ^ seed * swap;
            // This is state ^ (state & 0xae), which clears the bits of 0xae. After the first entry
            // state no longer changes.
            state = state & 0xae ^ (state | state);
            s -= (state ^ state) - (Integer.reverse(state) ^ swap);

            for (int i = 0; i < 2; i++) {
                if (state + swap != i) {
                    swap += Integer.reverseBytes(swap) ^ swap;
                } else {
                    s -= Integer.rotateRight(swap, i & 0x1f) ^ s + i;
                }
            }

            // The tag is unpadded hex. If two entries produce the same output key, the later value
            // replaces the earlier one, and null values are stored as "null".
            out.put(
                    prefix + rawKey + Integer.toHexString(Integer.rotateLeft(state, 4) + swap ^ s),
                    String.valueOf(entry.getValue())
            );
        }

        return out;
    }

    /**
     * Mixes one int with the seed through key = seed ^ n and (n | 0xffce83a) ^ 0x30, then chooses
     * one of several updates.
     */
    public int mixShift(int n) {
        int key = seed ^ n;
        int acc = Integer.reverseBytes(key) ^ 0xffce83a;
        // acc ^ (key ^ acc) equals key, so base starts as key.
        int base = acc ^ (key ^ acc);
        // The right-hand term is (key >> (base & 0x1f)) - ((n | 0xffce83a) ^ 0x30).
        int shifted = key + ((key >> (base & 0x1f)) - ((n | 0xffce83a) ^ 0x30));
        int bits = Integer.bitCount(268232762) ^ base;
        int s = seed;
        int mixed = bits + 268232762 * s ^ 0xffce83a;
        int shift = mixed & 0x1f;
        // This is (base >>> shift) & 3, a value in 0..3.
        int mode = base >>> shift & 3;

        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    base = shifted + s;
                } else {
                    shifted -= shifted * shifted;
                }
            } else {
                mixed = base * s - (shifted >> shift);
            }
        } else {
            mixed += mixed + base;
        }

        int scaled = (shifted + s) * 477 - (mixed ^ mixed);
        int folded = base - (mixed - mixed);

        // By precedence this is (rotateLeft(mixed, 21) + folded) ^ scaled.
        return Integer.rotateLeft(mixed, 21) + folded ^ scaled;
    }

    // Returns running sums of a long derived from each value (at most 32).
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int state = 0xffce75c ^ Integer.bitCount(s);

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] sums = new long[len];
        // total is a long and wraps on overflow. Each derived value is added to it in order.
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];

            int sum = state + v;
            int mixed = s + ((Integer.lowestOneBit(s) ^ sum) - (state + sum) * 73);
            s = (state >> (seed & 0x1f)) - (state - mixed);

            int folded = state + (((state | v) ^ state & 0x361) - (Integer.highestOneBit(v) ^ s));
            state = folded - (s + folded);

            // By precedence this is ((state * s) - (state - s)) ^ sum.
            int pre = state * s - (state - s) ^ sum;

            // The derived long has the rotated expression as its high word and pre as its low
            // word. For example, derived values 5 and 7 would give sums 5 and 12.
            total += (long) (Integer.rotateLeft(pre, 10) - state ^ s) << 32 ^ pre & 0xffffffffL;
            sums[i] = total;
        }

        return sums;
    }

    // Counts keys built from each trimmed string plus a hex tag (0..1f).
    public Map<String, Integer> countTrimmedKeys(String[] texts) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int state = 268233191;
        int acc = reversed ^ 0xffce9e7;

        int len = (texts == null) ? 0 : Math.min(texts.length, 32);
        // Keys are kept in first-seen order, and each count starts at 1.
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {

            String text = texts[i];
            // A null entry hashes as 0 and contributes an empty string to its key.
            int hash = (text == null) ? 0 : text.hashCode();

            int mixed = s + ((state | acc) ^ state & 0x1c4);

            // The body runs twice. In the else branch remaining is 1 and then 0.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ mixed) < state) {
                    state -= state * hash + (state - seed);
                } else {
                    state ^= remaining;
                }
                rounds = remaining;
            }

            // mode is (mixed >>> (acc & 0x1f)) & 3.
            int mode = mixed >>> (acc & 0x1f) & 3;
            int count = 1;

            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            state += seed * state;
                        } else {
                            state = Integer.rotateLeft(state, state & 0x1f);
                        }
                    } else {
                        acc ^= Integer.rotateLeft(mixed, hash & 0x1f);
                    }
                } else {
                    state = state ^ Integer.reverse(acc) ^ state >>> (hash & 0x1f);
                }
            } else {
                acc -= acc << (mixed & 0x1f);
            }

            state = (state | acc) ^ acc & 0x137;
            s = (state >> (acc & 0x1f)) - (mixed - (mixed + mixed) + acc);

            // The tag is a value in 0..31 written in unpadded hex, so 0 gives "0" and 31 gives
            // "1f". A null entry and "" or "  " can produce the same key. The tag depends on the
            // running state, so the same text can get different tags at different positions.
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 26) ^ s ^ acc) & 0x1f);

            // A repeated key gets its previous count plus one, so the third occurrence stores 3.
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }

        return counts;
    }

    // Returns running differences of a long derived from each value (at most 32).
    public long[] accumulateNegLongs(int[] vals) {
        int s = seed;
        int state = Integer.reverse(s) ^ 0xffce963;

        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            int v = vals[i];

            int rounds = 4;
            do {
                // state ^ state ^ v is v, so each pass sets state to v and subtracts (v + rounds)
                // * 611 from s, with rounds going from 4 down to 1.
                state ^= state ^ v;
                s -= (state + rounds) * 611;
            } while (--rounds > 0);

            int mixed = s - (Integer.reverseBytes(v) ^ state);
            int step = state + (268233059 - v);
            // state becomes 3 * step, with wrapping.
            state = step + (step + step);
            int folded = (mixed ^ ((mixed | v) ^ mixed & 0x1f)) - (Integer.rotateRight(268233059, 3) + (v ^ 0xffce963));
            int next = folded - (Integer.highestOneBit(folded) ^ state ^ (folded + state) * 97);
            s = next + (Integer.bitCount(state) ^ next);

            // The subtracted long takes its high word from s and state, and its low word is the
            // constant masked to 32 bits. sum wraps on overflow.
            sum -= (long) (Integer.rotateLeft(268233059, 15) ^ s ^ state) << 32 ^ 268233059 & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    // Produces one byte per input byte (at most 32); the byte values are not used.
    public byte[] transformBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int swapped = Integer.reverseBytes(key);
        int state = 268233356;
        int acc = swapped ^ 0xffcea8c;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = data[i];

            // key - key is 0, so mixed starts as acc.
            int mixed = acc + (key - key);
            key -= state - mixed - (mixed - seed);

            // On each of three passes the pass number k is compared with reverseBytes(seed) ^ key
            // to choose the update.
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(seed) ^ key) >= k) {
                    mixed = mixed & 0x29d ^ (mixed | mixed);
                } else {
                    mixed += seed + state;
                }
            }

            // + binds before &, so choice is (key + key) & 3.
            int choice = key + key & 3;
            if (choice != 0) {
                if (choice != 1) {
                    if (choice != 2) {
                        if (choice != 3) {
                            state ^= mixed - seed + (state ^ mixed);
                        } else {
                            key ^= key - state;
                        }
                    } else {
                        key -= state * key ^ Integer.rotateRight(state, key & 0x1f);
                    }
                } else {
                    state += key * key;
                }
            } else {
                mixed -= state >>> (seed & 0x1f) ^ Integer.rotateLeft(key, state & 0x1f);
            }

            acc = mixed + (state << (state & 0x1f));
            // state, key and acc carry over to the next byte, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 20) + acc ^ key);
        }

        return out;
    }

    // Derives up to 64 long values from the count.
    public List<Long> generateLongSeries(int count) {
        int key = seed ^ count;
        int bitCount = Integer.bitCount(key);
        int state = 268232623;
        int acc = bitCount ^ 0xffce7af;

        List<Long> results = new ArrayList<>();
        // A negative count gives an empty list, and values above 64 are capped at 64.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // reverseIndex counts down, so with count 3 the steps use 2, 1 and 0.
            int reverseIndex = limit - 1 - i;
            acc = acc - (Integer.rotateLeft(acc, key & 0x1f) - (Integer.reverse(reverseIndex) ^ key)) + state;
            int mixed = key ^ state - state + seed * acc;

            int outer = 2;
            int inner = 2;
            // The do-while runs twice, with inner 2 and then 1, and inner enters state through
            // (mixed | inner).
            do {
                acc -= reverseIndex;
                state = (mixed >>> (state & 0x1f)) + ((mixed | inner) ^ mixed & 0x1bb);
            } while (--inner > 0);

            int folded = mixed - (Integer.reverseBytes(state) ^ acc ^ seed + acc);

            // This loop also runs twice, with outer 2 and then 1.
            while (true) {
                int remaining = outer - 1;
                if (outer <= 0) {
                    break;
                }
                int s = seed;
                int step = folded ^ state * state + (state >> (s & 0x1f));
                folded = step + ((Integer.reverseBytes(s) ^ state) + (step - step));
                outer = remaining;
            }

            key = folded + ((folded >> (acc & 0x1f)) + (folded + acc));
            // The rotated-state expression is the high word, and state masked to 32 bits is the
            // low word.
            results.add(Long.valueOf((long) (Integer.rotateLeft(state, 21) ^ key ^ acc) << 32 ^ state & 0xffffffffL));
        }

        return results;
    }

    // Produces one mixed int per input position (at most 32), then insertion-sorts them.
    public int[] sortInts(int[] arr, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int state = 268233250;
        int acc = reversed ^ 0xffcea22;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            // Both candidates are rebuilt for each element from the current s, acc and state.
            int[] candidates = new int[]{
                    (s + s) * 417,
                    acc ^ state
            };
            for (int k = 0; k < 2; k++) {
                state = state & 0x1f7 ^ (seed | state) ^ candidates[k] + s;
            }

            int mixed = state ^ acc + s;
            acc -= s ^ mixed;
            int base = seed;

            // s * base may overflow, and the branch is chosen on the wrapped product.
            if (s * base > s) {
                mixed += (base | acc) ^ acc & 0x149;
            } else {
                s = (s + mixed) * 233 - (Integer.highestOneBit(base) ^ acc);
            }

            state = mixed + (acc >>> (s & 0x1f));
            out[i] = Integer.rotateLeft(state, 30) - acc ^ s;
        }

        // This is an insertion sort over the generated values. The strict comparisons keep equal
        // values in their order, so [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when descending.
        for (int i = 1; i < len; i++) {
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

    // Derives up to 64 long values from the count.
    public List<Long> generateLongChain(int count) {
        int key = seed ^ count;
        int reversed = Integer.reverse(key);
        int state = 268233066;
        int acc = reversed ^ 0xffce96a;

        List<Long> results = new ArrayList<>();
        // A negative count gives an empty list, and values above 64 are capped at 64.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // The index i enters state here, and again as a shift distance on the next line.
            state ^= state + i + (acc - acc);
            int mixed = acc - ((key >> (key & 0x1f)) + (acc >>> (i & 0x1f)));
            acc = mixed ^ key - mixed;
            int folded = (key | state) ^ state & 0x2d6;
            int step = folded & 0xda ^ (folded | acc) ^ (state ^ acc);

            // The body runs three times, and remaining (2, 1, 0) is the threshold in the
            // comparison.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ step) > remaining) {
                    step -= (step >>> (acc & 0x1f)) - ((state | state) ^ state & 0x68);
                } else {
                    acc -= (step + acc) * 285 ^ Integer.rotateRight(step, step & 0x1f);
                }
                rounds = remaining;
            }

            key = step - (state - acc - (Integer.reverseBytes(step) ^ state));
            // The rotated-state expression is the high word, and state masked to 32 bits is the
            // low word.
            results.add(Long.valueOf((long) (Integer.rotateLeft(state, 12) ^ key ^ acc) << 32 ^ state & 0xffffffffL));
        }

        return results;
    }
}
