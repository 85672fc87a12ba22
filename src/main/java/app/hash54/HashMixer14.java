/*
 * Provides deterministic integer mixing over single ints, int pairs, int, long, byte and double
 * arrays, strings, string arrays, string maps and int matrices. Each method seeds local registers
 * such as key, salt, acc or mix from the public field state, sometimes XORed with an argument. It
 * then walks a capped prefix of the input, updating those registers once per element with wrapping
 * arithmetic, shifts, rotations and bit reversals, and derives each output from a final rotate and
 * XOR. No method assigns state, so until a caller changes it every method except seedRound is a
 * pure function of its arguments; seedRound also calls HashMixer8.mixInt.
 */
package app.hash54;

import hashing.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer14 {
    /**
     * Public and mutable, and read by every method as its starting seed, so writing it between
     * calls changes all later results. Its initial value 320961 is 32 * 10030 + 1, so each shift
     * amount taken as state & 0x1f is 1 until state is changed.
     */
    public int state = 320961;
    public final long seed;

    public HashMixer14() {
        seed = 142759301L;
    }

    /**
     * Returns a long built from the gcd of two inputs derived from value and salt, XORed with an
     * int mix of the same inputs. Negative and zero arguments are handled because both gcd
     * operands are forced to at least 1.
     */
    public long mixLong(int value, int salt) {
        int mixed = value ^ salt ^ state;
        int reverse = Integer.reverse(mixed);
        int key = 142760011;
        int flipped = reverse ^ 0x882584b;
        // In Java & binds tighter than ^, and ^ tighter than |, so the last term groups as (mixed
        // | 0x882584b) ^ (mixed & 0x151); the same grouping applies to every such expression in
        // this class.
        int acc = flipped + ((142760011 >>> (flipped & 0x1f)) + ((mixed | 0x882584b) ^ mixed & 0x151));
        for (int round = 0; round < 2; round++) {
            // Expanding the update gives key = mixed - (acc + mixed) * 747, and the next statement
            // leaves mixed equal to -key, with products wrapping on overflow.
            key += mixed - key - (acc + mixed) * 747;
            mixed -= mixed + key;
        }
        int scaled = acc + acc * value;
        // (key | key) is just key, and key ^ (key & 0x2b0) clears bits 0x2b0, so the subtracted
        // term is key & ~0x2b0.
        int diff = mixed - (key * scaled - ((key | key) ^ key & 0x2b0));
        int result;
        // The test relies on wrapping: for scaled = 2 and diff = -1 the product -2 is below 2 and
        // the first branch runs, while a product that overflows past Integer.MAX_VALUE can also
        // land below scaled.
        if (scaled * diff < scaled) {
            result = diff + ((Integer.highestOneBit(value) ^ scaled) - (scaled << (key & 0x1f)));
            int sum = scaled + result;
            scaled ^= sum - sum * 715;
        } else {
            result = diff - (scaled >> (state & 0x1f));
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the masked byte plus 1 keeps both operands at least 1, so the gcd loop terminates
        // with a result of at least 1.
        long a = Math.abs((long) value) + (result & 0xff) + 1L;
        long b = Math.abs((long) salt) + (key & 0xff) + 1L;
        // Euclid's algorithm: a ends up as the gcd
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int on the right is sign-extended before the XOR, so a negative int mix flips the
        // upper 32 bits of the gcd; minus binds tighter than ^, so it is result ^ (rotateLeft(key,
        // 24) - scaled).
        return a ^ (result ^ Integer.rotateLeft(key, 24) - scaled);
    }

    /**
     * Mixes two ints and state into one int through a data-dependent rotate branch and an
     * overflow-sensitive product test, with no loops.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ state;
        int flipped = Integer.reverseBytes(mixed) ^ 0x88258b0;
        int current = state;
        // With the initial state the shift is 1, so this branch is taken only when mixed is 0 or
        // 1.
        if (mixed >>> (current & 0x1f) == 0) {
            mixed ^= 0x88258b0 ^ first;
        } else {
            flipped -= Integer.rotateLeft(mixed, current & 0x1f) - Integer.rotateRight(flipped, mixed & 0x1f);
        }
        // Subtracting from zero negates the shift, so offset is 142760112 plus mixed >> (first &
        // 0x1f).
        int offset = 142760112 - (0 - (mixed >> (first & 0x1f)));
        int blend;
        // Wrapping multiplication decides the branch: a product that overflows, or a negative
        // mixed times a positive offset, can change the outcome.
        if (mixed * offset >= mixed) {
            int shifted = (offset << (flipped & 0x1f)) - (flipped + flipped);
            blend = shifted & 0x38b ^ (shifted | offset);
        } else {
            blend = mixed ^ mixed * first;
        }
        int folded = blend ^ (blend ^ flipped) - (first + blend);
        // Additive operators bind tighter than ^, so this is (2 * flipped - (folded ^ offset)) ^
        // flipped.
        int tail = flipped + flipped - (folded ^ offset) ^ flipped;
        // The rotated value is ((tail + folded) * 573 - (offset << (offset & 0x1f))) ^ offset, and
        // tail is subtracted after the rotation, before the final XOR with folded.
        return folded ^ Integer.rotateLeft((tail + folded) * 573 - (offset << (offset & 0x1f)) ^ offset, 23) - tail;
    }

    /**
     * Cuts the first 64 characters of input, with null treated as empty, into consecutive chunks
     * whose concatenation reproduces that prefix. A chunk ends after any character for which the
     * running mix has bit 1 clear. Empty input gives an empty array, and no chunk is ever empty.
     */
    public String[] splitChunks(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 142760190;
        int salt = bitCount ^ 0x88258fe;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // With the initial state, salt >>> (state & 0x1f) shifts by 1; highestOneBit(c) is 0
            // for the NUL character and otherwise the top set bit of the char code.
            int step = acc - ((salt >>> (state & 0x1f)) - (Integer.highestOneBit(c) ^ acc));
            int mix = step - (Integer.rotateRight(key, state & 0x1f) ^ step + state);
            salt -= (mix >>> (key & 0x1f)) + (salt << (salt & 0x1f));
            key ^= key * mix;
            for (int round = 0; round < 3; round++) {
                // Each round roughly doubles mix (mix + mix) and adds state and a key-dependent
                // term, all wrapping.
                mix += state + mix + ((key | mix) ^ key & 0xc4);
            }
            // (mix | mix) is mix, and (mix & 0x70) ^ mix clears bits 4 to 6, so acc becomes mix &
            // ~0x70.
            acc = mix & 0x70 ^ (mix | mix);
            sb.append(c);
            // The character is appended before this test, so the chunk that is closed always
            // contains at least one character.
            if (((Integer.rotateLeft(key, 5) ^ acc ^ salt) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; it is skipped when the last character already closed
        // one.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces a byte array of the same length as the first 32 bytes of data, or empty for null.
     * Each output byte depends on tweak, state and all earlier input bytes through the chained
     * key, salt and mixed.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int mixed = tweak ^ state;
        int reverse = Integer.reverse(mixed);
        int key = 142760087;
        int salt = reverse ^ 0x8825897;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int step = mixed ^ Integer.rotateRight(key, salt & 0x1f);
            // XORing salt into itself cancels, so salt becomes bitCount(state); with the initial
            // state 0x4E5C1 that is 9 on every iteration.
            salt ^= Integer.bitCount(state) ^ salt;
            if (((state | key) ^ key & 0x315) != key) {
                key ^= Integer.rotateLeft(step, salt & 0x1f);
                step += step - state;
            } else {
                salt += key << (salt & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                // Shift binds looser than minus, so the whole difference is shifted by salt & 0x1f
                // and then XORed with (state + step) * 355; the input byte enters only through the
                // rotation amount b & 0x1f.
                key = key - (Integer.highestOneBit(key) ^ key ^ Integer.rotateLeft(key, b & 0x1f)) << (salt & 0x1f)
                        ^ (state + step) * 355;
            }
            mixed = step ^ Integer.rotateRight(key, salt & 0x1f) + (salt - state);
            // The cast keeps only the low 8 bits of (rotateLeft(key, 25) + salt) ^ mixed.
            result[i] = (byte) (Integer.rotateLeft(key, 25) + salt ^ mixed);
        }
        return result;
    }

    /**
     * Maps up to 32 input bytes to as many output bytes, chaining acc, salt and mixed so each
     * output depends on key, state and every earlier byte.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int mixed = key ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 142759481;
        int salt = reverseBytes ^ 0x8825639;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            // b is a signed byte widened to int, so an input byte 0xFF contributes -1 rather than
            // 255.
            int step = mixed - (salt + b);
            // salt - salt is 0 and ^ binds looser than +, so this adds b + step to salt.
            salt += b + step ^ salt - salt;
            // Wrapping subtraction: when acc - salt overflows, the sign flips and the other branch
            // runs.
            if (acc - salt >= 10) {
                acc = salt + salt;
                salt ^= step << (state & 0x1f);
            } else {
                acc += state * salt + step * salt;
            }
            mixed = step + salt * salt;
            for (int j = 0; j < 2; j++) {
                // For j = 0 and 1 the test is ((salt | j) ^ (salt & 0x184)) <= 10, so each round
                // either folds acc into mixed or folds mixed into acc.
                if (((salt | j) ^ salt & 0x184) <= 10) {
                    mixed ^= (mixed + acc) * 395;
                } else {
                    acc ^= (state + mixed) * 159;
                }
            }
            result[i] = (byte) (Integer.rotateLeft(acc, 26) ^ mixed ^ salt);
        }
        return result;
    }

    /**
     * Derives one int from each of the first 32 elements through a chain seeded by state, then
     * sorts those derived values, not the inputs, so the output is a sorted array of hash values.
     * Null input gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int acc = state;
        int key = Integer.reverseBytes(acc) ^ 0x8825806;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int mix = key + (-463724508 + (acc >>> (key & 0x1f)));
            for (int round = 0; round < 1; round++) {
                // The inner loop runs once; acc + mix >= mix fails when acc is negative or when
                // the sum overflows, which picks the acc update instead of the rotation.
                if (acc + mix >= mix) {
                    int rotateRight = Integer.rotateRight(acc, x & 0x1f);
                    mix = Integer.rotateLeft(mix, 6) ^ rotateRight;
                } else {
                    acc -= Integer.rotateLeft(142759942, state & 0x1f) ^ mix + state;
                }
            }
            // (mix | mix) ^ (mix & 0x48) is mix & ~0x48; that is added to acc before the XOR with
            // 0x615e456c.
            acc = acc + ((mix | mix) ^ mix & 0x48) ^ 0x615e456c;
            key = (mix ^ (x + acc ^ 142759942 >>> (mix & 0x1f))) + (acc >>> (acc & 0x1f));
            out[i] = Integer.rotateLeft(142759942, 13) + key ^ acc;
        }
        // selection sort, ascending or descending
        for (int i = 0; i < limit; i++) {
            int idx = i;
            for (int j = i + 1; j < limit; j++) {
                // Strict comparison means equal values leave idx unchanged; with at most 32
                // elements the sort makes at most 496 comparisons.
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 32 ints, one output per input, with one of four register updates chosen per
     * element from the running state; x itself enters through lowestOneBit(x) and the chained t
     * and m.
     */
    public int[] hashInts(int[] arr) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int r = 142760159;
        int t = reverseBytes ^ 0x88258df;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            // r += state + r doubles r and adds state, wrapping on overflow.
            r += state + r;
            // Masking with 3 limits the selector to 0 through 3.
            int b = (Integer.reverse(r) ^ t) & 3;
            switch (b) {
                case 0:
                    r = r - ((m * r) + ((m | t) ^ (t & 697)));
                    break;
                case 1:
                    m += t - r ^ (t + t) * 513;
                    break;
                case 2:
                    r = (r + state) ^ (m ^ state);
                    break;
                case 3:
                    r = r - (state * m);
                    break;
                default:
                    r = (t + m) * 939;
                    r -= m * x;
                    break;
            }
            int first = t - ((r >> (r & 0x1f)) + (m - r));
            int h = first - ((state ^ first) + m * m);
            // h & 0x38 ^ (h | h) clears bits 3 to 5 of h, and the sum r + m is added afterwards.
            t = (h & 0x38 ^ (h | h)) + (r + m);
            // The right side is lowestOneBit(x) ^ t ^ (m - state); lowestOneBit(0) is 0, so a zero
            // element contributes nothing here.
            m ^= Integer.lowestOneBit(x) ^ t ^ m - state;
            out[i] = Integer.rotateLeft(r, 13) ^ m ^ t;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks as splitChunks does, but with its own mixing and
     * a List result; null input yields an empty list.
     */
    public List<String> splitText(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 142760092;
        int salt = reverseBytes ^ 0x882589c;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = salt ^ Integer.rotateRight(salt, acc & 0x1f);
            int sum = acc + key;
            int delta;
            // Compares a wrapped product with the char code, so the branch runs only when sum *
            // 763 happens to equal c.
            if (sum * 763 == c) {
                mix ^= sum ^ key * state;
                // acc ^ acc is 0, so delta is key >> (state & 0x1f); the other branch gives delta
                // 0, leaving key unchanged.
                delta = (acc ^ acc) + (key >> (state & 0x1f));
            } else {
                delta = mix - mix;
            }
            key += delta;
            int part;
            int high;
            int low;
            if (((mix | acc) ^ mix & 0x25d) <= mix) {
                part = (mix | key) ^ mix & 0x17e;
                high = acc | key;
                low = acc & 0x2a5;
            } else {
                part = (key + 1) * 381;
                high = acc | key;
                low = acc & 0x7a;
            }
            // + binds tighter than ^, so this is acc ^ (part + (high ^ low)).
            int combined = acc ^ part + (high ^ low);
            acc = combined - (Integer.reverseBytes(combined) ^ mix);
            salt = mix + (key << (key & 0x1f));
            sb.append(c);
            // The cut test reads bit 1 of (rotateLeft(key, 4) + salt) ^ acc after the character
            // has been appended.
            if (((Integer.rotateLeft(key, 4) + salt ^ acc) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Mixes a single int with state through byte reversal, a data-dependent rotation and bit
     * counts, in straight-line code.
     */
    public int mixInt(int value) {
        int mixed = state ^ value;
        Integer.bitCount(mixed);
        int flipped = Integer.reverseBytes(mixed) ^ 0x88257f9;
        int rotated = Integer.rotateLeft(flipped, flipped & 0x1f);
        // offset adds bitCount(142759929) ^ flipped to the constant, then subtracts flipped >>>
        // (value & 0x1f).
        int offset = 142759929 + (Integer.bitCount(142759929) ^ flipped) - (flipped >>> (value & 0x1f));
        int result = flipped - (Integer.bitCount(value) ^ flipped ^ offset + offset);
        return Integer.rotateLeft(offset, 6) ^ result ^ rotated;
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1/(|salt| + 1) and 128, where the
     * multiplier and salt come from the running chain. A positive factor keeps the sign, and zero,
     * NaN and infinities stay zero, NaN and infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 142759959;
        int salt = reverseBytes ^ 0x8825817;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values such as 1.0
            // and 2.0, whose low words are zero, feed bits = 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            if (((salt | salt) ^ salt & 0x257) <= salt) {
                int step = key + (((acc | bits) ^ acc & 0x14e) - (Integer.highestOneBit(acc) ^ key));
                key = step - (((acc | step) ^ acc & 0x23b) - (step - state));
            } else {
                acc ^= Integer.reverse(key);
            }
            int spread = salt ^ (Integer.highestOneBit(salt) ^ acc);
            for (int round = 0; round < 4; round++) {
                // Each of four rounds adds key >>> (key & 0x1f) XORed with spread * acc, since ^
                // binds looser than both the shift and the product.
                key += key >>> (key & 0x1f) ^ spread * acc;
            }
            salt = (key << (state & 0x1f)) - (acc - spread);
            acc = key * state;
            int sum = key + ((acc | bits) ^ acc & 0x111);
            key = sum + (((salt | sum) ^ salt & 0x33f) + (bits + salt));
            // The multiplier is (mask & 0x7f) + 1, from 1 to 128, and the divisor |salt| + 1 is
            // computed in double so Integer.MIN_VALUE does not overflow; for example, a mask of 0
            // and salt = -3 give input / 4.
            out[i] = input[i] * (((Integer.rotateLeft(key, 23) + salt ^ acc) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Emits one printable character, code 32 through 95, per character of the first 64, visiting
     * that prefix from its last character back to its first. Null input gives an empty string.
     */
    public String reverseString(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 142760072;
        int salt = reverseBytes ^ 0x8825888;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The index counts down within the capped prefix, so for a longer string the walk
            // starts at position 63, not at the string's end.
            char c = text.charAt(limit - 1 - i);
            // acc + (salt - acc) equals salt under wrapping arithmetic.
            int mix = acc + (salt - acc);
            for (int round = 0; round < 4; round++) {
                int term = salt ^ c;
                int folded = key ^ Integer.highestOneBit(mix) ^ term;
                // Each of four rounds squares folded and XORs the square back, with c entering
                // through term = salt ^ c.
                key = folded ^ folded * folded;
            }
            int[] parts = new int[2];
            key -= (salt + state) * 835 + (mix ^ mix);
            parts[0] = mix >> (key & 0x1f);
            int shift = c & 0x1f;
            parts[1] = Integer.rotateLeft(mix, shift);
            for (int j = 0; j < 2; j++) {
                // parts[0] is an arithmetic shift of mix and parts[1] a rotation by the char's low
                // five bits; both are folded into mix in order.
                mix ^= (parts[j] ^ mix) + (mix - key);
            }
            salt = mix >> shift ^ c * mix;
            // salt - salt is 0, so acc becomes mix ^ (mix - salt).
            acc = mix ^ mix - salt + (salt - salt);
            // The mask keeps six bits (0 to 63) and adding 32 maps them onto space through
            // underscore.
            sb.append((char) (((Integer.rotateLeft(key, 7) - salt ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to an output, carrying m from one element to the next while t
     * is recomputed from the current element alone.
     */
    public int[] mixIntArray(int[] arr) {
        int m = state;
        int t = Integer.reverseBytes(m) ^ 0x8825607;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int delta = t - state - (m << 7);
            int mix = m ^ ((delta + x) * 449 ^ Integer.rotateLeft(m, m & 0x1f));
            // The shifted delta is compared with the new mix to choose between folding mix with
            // its own shift and adding a delta-based term.
            if (delta << 7 <= mix) {
                Integer.highestOneBit(x);
                m = mix - (mix >> 7);
            } else {
                m = mix + (delta & 0x38c ^ (delta | mix));
            }
            // t depends only on the current x, so the previous element reaches the output only
            // through m.
            t = 142759431 * x;
            out[i] = Integer.rotateLeft(142759431, 9) + t ^ m;
        }
        return out;
    }

    /**
     * Combines first, second and state into an int mix and XORs it with the gcd of two values
     * derived from the arguments, like mixLong.
     */
    public long mixLongPair(int first, int second) {
        int mixed = first ^ second ^ state;
        int b = 0x882587c ^ Integer.reverseBytes(mixed);
        int sh = first & 0x1f;
        int shifted = b >> sh;
        int t = mixed ^ (shifted + b ^ mixed - b);
        Integer.highestOneBit(b);
        for (int round = 0; round < 4; round++) {
            // Each of four rounds recomputes shifted as b shifted by the previous shifted's low
            // five bits, so the final amount depends on the chain of earlier values.
            shifted = b >> (shifted & 0x1f);
        }
        int m = b + (Integer.reverse(state) ^ shifted ^ state * t);
        int result = t - (Integer.rotateRight(m, sh) + (m + m) * 843);
        // Both gcd operands are at least 1 thanks to Math.abs on the widened long and the + 1, so
        // the loop ends and Integer.MIN_VALUE arguments cause no overflow.
        long ga = Math.abs((long) first) + (result & 0xff) + 1L;
        long gb = Math.abs((long) second) + (shifted & 0xff) + 1L;
        while (gb != 0) {
            long temp = ga % gb;
            ga = gb;
            gb = temp;
        }
        return ga ^ (result ^ Integer.rotateLeft(shifted, 22) + m);
    }

    /**
     * Counts items by a derived key: the trimmed string (null becomes empty) followed by one hex
     * suffix from 0 to 1f. Results are in first-seen order, and only the first 32 items are read.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 142760001;
        int salt = reverse ^ 0x8825841;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            // A null item hashes as 0 and is keyed as the empty string plus the suffix.
            int hash = item == null ? 0 : item.hashCode();
            // Runs twice, with remaining 1 and then 0, as the threshold compared against the
            // masked acc value.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (((acc | mix) ^ acc & 0x12a) > remaining) {
                    acc = acc * acc ^ salt + mix;
                } else {
                    mix ^= Integer.lowestOneBit(salt) ^ salt;
                }
            }
            int pick;
            if ((mix ^ salt) == 31) {
                acc = (acc | mix) ^ mix & 0x213;
                pick = Integer.highestOneBit(mix) ^ salt;
            } else {
                pick = Integer.bitCount(hash) ^ acc;
            }
            int sum = mix + pick;
            // sum - (sum - hash) equals hash under wrapping arithmetic, so base is the item's
            // hashCode.
            int base = sum - (sum - hash);
            int folded = base ^ (state + salt ^ base - salt);
            mix = (folded ^ Integer.lowestOneBit(folded)) + (acc + salt) * 487 ^ (state + salt) * 373;
            // The suffix depends on the running mix, so equal items can be counted under different
            // keys, and different items can merge: "a" with suffix 1f and "a1" with suffix f both
            // give "a1f".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 19) ^ acc ^ salt) & 0x1f);
            Integer prev = out.get(key);
            // A missing key starts at 1; an existing one is incremented and re-put, which keeps
            // its original insertion position.
            int count = prev == null ? 1 : prev + 1;
            out.put(key, count);
        }
        return out;
    }

    /**
     * Encodes each of the first 64 characters as one printable character from 32 to 95, chaining
     * key, salt and acc so each output depends on all earlier characters.
     */
    public String encodeText(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 142759845;
        int salt = reverseBytes ^ 0x88257a5;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            key -= Integer.rotateLeft(salt, salt & 0x1f);
            // Expanding gives step = -key - (salt + acc) * 213, because acc cancels.
            int step = acc - (key + acc + (salt + acc) * 213);
            for (int round = 0; round < 2; round++) {
                key += salt ^ salt;
            }
            // The character enters through step * c, and the rotation amount comes from step's low
            // five bits.
            salt -= Integer.rotateRight(salt, step & 0x1f) + step * c;
            for (int round = 0; round < 3; round++) {
                // Three rounds either rotate key by the state's low five bits or multiply it in,
                // depending on a signed comparison of rotated salt against salt.
                if (Integer.rotateRight(salt, key & 0x1f) > salt) {
                    key = Integer.rotateLeft(key, state & 0x1f);
                } else {
                    key ^= (state + key) * 675;
                }
            }
            acc = step - ((Integer.reverse(c) ^ key) + (step - key));
            sb.append((char) (((Integer.rotateLeft(key, 17) ^ acc ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows and 16 columns of an int matrix into a long, skipping null rows. Each
     * row is read right to left over its first 16 entries, and empty or null input returns the
     * packed seed values.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 142760297;
        int salt = bitCount ^ 0x8825969;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks the capped row prefix backwards, so for a longer row the
                    // walk starts at index 15.
                    int x = matrix[i][cols - 1 - j];
                    key = (key + salt + x) * 437;
                    int step = (key >> 1) - (Integer.reverseBytes(salt) ^ key) + (key - key);
                    int spread = acc ^ Integer.bitCount(acc);
                    salt = Integer.reverseBytes(state) ^ step;
                    acc = spread - key * spread;
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so the high word is rotateLeft(key, 9)
        // ^ acc ^ salt and the low word is key, masked to stop sign extension from overwriting the
        // high half.
        return (long) (Integer.rotateLeft(key, 9) ^ acc ^ salt) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Counts items under a trimmed-string-plus-hex-suffix key as countStrings does, with its own
     * chaining; null items count as the empty string.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 142759747;
        int salt = reverse ^ 0x8825743;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            for (int round = 0; round < 2; round++) {
                // Both rounds rotate salt by the item's hash, so an item's characters affect all
                // later keys through salt, mix and acc.
                salt -= Integer.rotateLeft(salt, hash & 0x1f);
                mix -= Integer.rotateRight(acc, state & 0x1f) + (salt - acc);
            }
            for (int remaining = 2; remaining >= 0; remaining--) {
                int shift = mix & 0x1f;
                // remaining runs 2, 1, 0, and each round compares salt shifted by mix's low five
                // bits against it.
                if (salt >> shift <= remaining) {
                    int accShift = acc & 0x1f;
                    salt -= Integer.rotateRight(acc, accShift) - Integer.rotateLeft(mix, accShift);
                } else {
                    acc ^= (acc << shift) + (acc << (salt & 0x1f));
                }
            }
            int blend = acc + ((mix + salt) * 617 - ((mix | salt) ^ mix & 0x37)) ^ state + salt + (mix >>> (hash & 0x1f));
            int sum = salt + blend;
            int folded = blend ^ sum * 967 - sum;
            acc = folded ^ (Integer.bitCount(salt) ^ folded);
            // The suffix is ((rotateLeft(mix, 29) + salt) ^ acc) & 0x1f, printed as 0 through 1f.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) + salt ^ acc) & 0x1f);
            Integer prev = out.get(key);
            int v = prev == null ? 1 : prev + 1;
            out.put(key, v);
        }
        return out;
    }

    /**
     * Mixes a pair with state and XORs the result with the gcd of two derived positive longs, like
     * mixLong.
     */
    public long combinePair(int first, int second) {
        int mixed = first ^ second ^ state;
        // bitCount lies in 0 to 32, so flipped differs from the constant only in its low six bits.
        int flipped = Integer.bitCount(mixed) ^ 0x8825942;
        int acc = flipped + ((flipped | 0x8825942) ^ flipped & 0x20f);
        int step = (acc >>> (mixed & 0x1f)) - ((0x8825942 | acc) + (state ^ acc));
        int tripled = step + (step + step);
        int tail = acc ^ (Integer.rotateLeft(tripled, first & 0x1f) ^ tripled + tripled);
        int result = tripled ^ 0xe8478b54;
        long ga = Math.abs((long) first) + (result & 0xff) + 1L;
        // Here the second operand adds a fixed 66 plus 1, so for second = 0 it is 67.
        long gb = Math.abs((long) second) + 66 + 1L;
        while (gb != 0) {
            long temp = ga % gb;
            ga = gb;
            gb = temp;
        }
        return ga ^ (result ^ Integer.rotateLeft(142760258, 18) + tail);
    }

    /**
     * Returns min(count, 64) longs, with negative counts giving an empty list, each packing a
     * derived high word above key in the low word. salt is fixed for the whole call at
     * bitCount(state ^ count) ^ 0x882590a.
     */
    public List<Long> generateSeries(int count) {
        int mixed = state ^ count;
        int bitCount = Integer.bitCount(mixed);
        int key = 142760202;
        int salt = bitCount ^ 0x882590a;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = key - (mixed ^ key);
            int shifted = (salt >> (salt & 0x1f)) - (step + i);
            // Compares a wrapped product with the loop index, so the spread branch runs only on an
            // exact match.
            if ((step + step) * 89 == i) {
                int spread = step - ((salt + salt) * 859 ^ salt - state);
                step = spread - Integer.rotateRight(spread, shifted & 0x1f);
            } else {
                shifted ^= salt;
            }
            // salt - salt is 0 and shift binds tighter than ^, so this is step + (shifted >>
            // (shifted & 0x1f)).
            key = step + (salt - salt ^ shifted >> (shifted & 0x1f));
            mixed = shifted + ((key | key) ^ key & 0x3c1);
            // The mask stops key's sign extension from clearing or flipping the high word.
            res.add((long) (Integer.rotateLeft(key, 16) + salt ^ mixed) << 32 ^ key & 0xffffffffL);
        }
        return res;
    }

    /**
     * Spreads the first 64 characters into four buckets, adding 1 to 4 per character, so the
     * buckets sum to between the character count and four times it.
     */
    public int[] bucketChars(String text) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 142759772;
        int salt = reverse ^ 0x882575c;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // This loop runs exactly once, with remaining 0, so the test is whether salt with its
            // lowest set bit cleared is positive.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if ((Integer.lowestOneBit(salt) ^ salt) > remaining) {
                    salt -= ((key | acc) ^ key & 0x1ce) - (state ^ salt);
                } else {
                    key -= Integer.rotateRight(salt, key & 0x1f) - ((key | key) ^ key & 0x28c);
                }
            }
            // The selector is salt with its highest set bit cleared, masked to 0 through 3.
            int sel = (Integer.highestOneBit(salt) ^ salt) & 3;
            if (sel == 0) {
                salt ^= (acc + c) * 63 - (salt + salt) * 953;
            } else if (sel == 1) {
                key = Integer.rotateLeft(key, salt & 0x1f);
            } else if (sel == 2) {
                acc += key - key ^ (key ^ c);
            } else {
                key ^= (acc | acc) ^ acc & 0xd1;
            }
            int diff = acc - (salt ^ acc);
            int mix = salt ^ key - diff;
            int term = ((c | mix) ^ mix & 0x17d) - (diff ^ diff);
            acc = Integer.rotateLeft(key, mix & 0x1f) + term;
            salt = mix + ((acc ^ key) + ((acc | mix) ^ acc & 0x1f6));
            // Masking off the sign bit makes the operand non-negative, so % 4 yields an index from
            // 0 to 3; the increment is (salt & 3) + 1.
            buckets[((Integer.rotateLeft(key, 9) - salt ^ acc) & 0x7fffffff) % 4] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 64 characters, last to first, into one int seeded by tweak and state; empty
     * input returns a value from the seeds alone.
     */
    public int foldReversed(String text, int tweak) {
        int mixed = tweak ^ state;
        int reverse = Integer.reverse(mixed);
        int key = 142760004;
        int salt = reverse ^ 0x8825844;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // salt is rebuilt from key and mixed each iteration, so the previous salt survives
            // only through key.
            salt = key - mixed - (key ^ Integer.highestOneBit(state));
            key = (mixed + c) * 389 ^ (state + mixed) * 889;
            mixed = (key | c) ^ key & 0x36d;
            for (int round = 0; round < 4; round++) {
                // Four rounds compare state ^ key with salt and either XOR salt + c into key or
                // subtract a product from salt.
                if ((state ^ key) < salt) {
                    key ^= salt + c;
                } else {
                    salt -= (key + mixed) * 161;
                }
            }
        }
        return Integer.rotateLeft(key, 7) + salt ^ mixed;
    }

    /**
     * Copies every entry of map into a new insertion-ordered map, keyed by prefix, the key text
     * and a hex suffix from a chained hash, with each value turned into its string. Null map gives
     * an empty map, and null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 142759457;
        int salt = reverseBytes ^ 0x8825621;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way when
            // stored.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            for (int round = 0; round < 1; round++) {
                // salt changes only here, by multiplication, so once a name with hashCode 0, such
                // as "", is seen, salt is 0 for every later entry.
                salt *= hashCode;
                key += key ^ acc;
            }
            int step = key + Integer.rotateLeft(acc, state & 0x1f);
            acc += acc * salt;
            key = step + (step * acc + (salt ^ acc));
            for (int round = 0; round < 2; round++) {
                key += (acc >>> (hashCode & 0x1f)) - ((salt | hashCode) ^ salt & 0x179);
                acc = acc * key ^ acc >> (state & 0x1f);
            }
            // toHexString prints one to eight digits without leading zeros; if two entries produce
            // the same string, the later put replaces the earlier value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 24) - salt ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor. The input values never feed the
     * mixing, so the factor for each index depends only on state and position.
     */
    public double[] weightDoubles(double[] input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 142759407;
        int salt = bitCount ^ 0x88255ef;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(input[i]);
            int shift = key & 0x1f;
            // salt shifted by key's low five bits is XORed in; a shift of 0 XORs salt with itself
            // and zeroes it.
            salt ^= salt << shift;
            int merged = key | salt;
            if ((key & 0x371 ^ merged) == salt) {
                int step = acc - (key - acc + (state + acc) * 187);
                // step - step is 0, so acc becomes step.
                acc = step - (step - step);
            } else {
                acc = Integer.rotateRight(salt, shift) ^ (salt & 0x360 ^ merged);
            }
            key = acc * salt ^ salt >> (salt & 0x1f) ^ salt - salt + (key + key) * 69;
            // The factor is (mask + 1) / (|salt| + 1), where the mask is 0 to 127, so a salt of 0
            // gives a multiplier of 1 to 128.
            out[i] = input[i] * (((Integer.rotateLeft(key, 9) - salt ^ acc) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, with the low 32 bits of each value
     * mixed through salt, acc and key before its factor is formed.
     */
    public double[] stretchDoubles(double[] input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 142759962;
        int salt = bitCount ^ 0x882581a;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            for (int round = 0; round < 4; round++) {
                // Four rounds add salt's self-rotation minus key + acc, and then fold key ^ salt
                // into acc.
                salt += Integer.rotateRight(salt, salt & 0x1f) - (key + acc);
                acc ^= key ^ salt;
            }
            acc ^= key - key;
            key -= acc >>> (key & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Precedence makes this (key + salt) ^ (key - bits), so the input bits enter key
                // twice per element.
                key = key + salt ^ key - bits;
                salt += key * salt;
            }
            salt ^= (key + acc) * 461 - ((bits | acc) ^ acc & 0x2e4);
            out[i] = input[i] * (((Integer.rotateLeft(key, 2) + salt ^ acc) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, into 15 buckets, adding 1 to 4 per
     * character.
     */
    public int[] bucketReversed(String text) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 142759454;
        int salt = reverse ^ 0x882561e;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Expanding gives mix = -(2 * c + acc), so the previous salt cancels out.
            int mix = salt - (salt + c + (acc + c));
            int next;
            // Wrapping product versus mix picks between refreshing key and computing next from acc
            // alone.
            if (mix * acc > mix) {
                key = (key + acc) * 325 - (mix & 0x397 ^ (mix | state));
                next = acc ^ (key + state) * 411 - Integer.rotateLeft(key, state & 0x1f);
            } else {
                next = acc + (mix + mix ^ acc >>> (state & 0x1f));
            }
            Integer.lowestOneBit(key);
            Integer.highestOneBit(c);
            // next + next is doubled before the multiply, so salt is always even and the bucket
            // increment (salt & 3) + 1 is 1 or 3.
            salt = (next + next) * 361;
            int step = next - state * salt;
            acc = step ^ (Integer.bitCount(step) ^ key);
            buckets[((Integer.rotateLeft(key, 5) ^ acc ^ salt) & 0x7fffffff) % 15] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one output byte per input byte for the first 32, seeded by tweak and state, with
     * each byte entering through lowestOneBit and the chained key.
     */
    public byte[] encodeBytes(byte[] data, int tweak) {
        int mixed = tweak ^ state;
        int reverse = Integer.reverse(mixed);
        int key = 142759819;
        int salt = reverse ^ 0x882578b;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            for (int round = 0; round < 3; round++) {
                salt -= key - salt;
                // Three rounds add state * key to mixed, wrapping on overflow.
                mixed += state * key;
            }
            salt ^= mixed * key - (key ^ mixed);
            int step = key - (mixed - key);
            Integer.rotateRight(step, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                salt -= mixed ^ mixed;
            }
            // lowestOneBit of the sign-extended byte is 0 for zero and otherwise its lowest set
            // bit, 1 through 128.
            int next = step - (Integer.lowestOneBit(b) ^ salt);
            key = (Integer.reverseBytes(next) ^ mixed) + (salt + next) * 415;
            result[i] = (byte) (Integer.rotateLeft(key, 22) ^ mixed ^ salt);
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, with the low 32 bits of each value
     * driving acc, salt and key.
     */
    public double[] adjustDoubles(double[] input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 142759792;
        int salt = reverse ^ 0x8825770;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // & binds tighter than ^, and ^ looser than -, so acc loses (state | salt) ^ (salt &
            // 0x163) ^ (salt - bits).
            acc -= (state | salt) ^ salt & 0x163 ^ salt - bits;
            int step = key - (Integer.rotateLeft(salt, bits & 0x1f) ^ (key + acc) * 957);
            if ((salt ^ step) == 13) {
                acc = acc ^ salt >> (acc & 0x1f) ^ salt;
            } else {
                salt = ((step | bits) ^ step & 0xfa) - Integer.rotateLeft(acc, step & 0x1f);
            }
            // Precedence makes key step ^ (step - bits).
            key = step ^ step - bits;
            out[i] = input[i] * (((Integer.rotateLeft(key, 15) ^ acc ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * matches or values is null. Scanning continues after a match, so a later match replaces an
     * earlier one.
     */
    public int findMatch(int[] values, int target) {
        int mixed = state ^ target;
        int reverse = Integer.reverse(mixed);
        int key = 142759998;
        int salt = reverse ^ 0x882583e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            int step = salt - ((key | mixed) ^ key & 0x376 ^ (salt ^ key));
            // key is replaced by mixed shifted by the old key's low five bits, so key is
            // non-negative after this unless that shift is 0.
            key = mixed >>> (key & 0x1f);
            Integer.rotateLeft(mixed, key & 0x1f);
            for (int round = 0; round < 3; round++) {
                mixed = step * key - (Integer.reverseBytes(key) ^ key);
            }
            mixed += Integer.rotateRight(key, x & 0x1f);
            salt = step - ((state + mixed) * 991 - ((x | step) ^ step & 0x334));
            // The comparison is signed; the first branch reshapes mixed and salt, the second
            // updates key.
            if ((Integer.highestOneBit(key) ^ mixed) >= 13) {
                mixed -= key - mixed;
                salt += state * key;
            } else {
                key += (mixed << (mixed & 0x1f)) + salt * key;
            }
            // target is compared against rotateLeft(key, 26) ^ mixed ^ salt after the state has
            // absorbed this element.
            if ((Integer.rotateLeft(key, 26) ^ mixed ^ salt) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one long, packing a mix of k, m and t in the high word and k in
     * the low word.
     */
    public long hashLongs(long[] values) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int k = 142759410;
        int t = bitCount ^ 0x88255f2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // XORs the high and low halves, so 1L << 32 | 1 folds to 0.
            int x = (int) (v ^ v >>> 32);
            // m + x + (k - x) reduces to m + k, so x affects m only through k on later elements.
            m = m + x + (k - x);
            int sq = k ^ k * k + (state ^ m);
            k = (sq ^ m * sq - (x + t) * 799) + (m + m);
            for (int j = 0; j < 4; j++) {
                // Four rounds subtract shifted t from t and subtract a rotation of m from k, with
                // the rotation amount equal to j.
                t -= t << (k & 0x1f);
                k -= Integer.rotateRight(m, j & 0x1f) + (m + k);
            }
        }
        return (long) (Integer.rotateLeft(k, 15) ^ m ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows and 16 columns in row-major order, left to right, skipping null rows,
     * and packs the result into a long as hashMatrix does.
     */
    public long hashNested(int[][] matrix) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 142759802;
        int salt = bitCount ^ 0x882577a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = matrix[i][j];
                    // acc takes the first expression unless (key + salt) * 243 wraps to exactly
                    // salt.
                    acc = (key + salt) * 243 != salt ? salt + x + (state + salt) * 929 : (acc + salt) * 549;
                    int mix = salt * salt + Integer.rotateRight(salt, acc & 0x1f) ^ key;
                    salt ^= mix - x - (salt << (x & 0x1f));
                    key = mix ^ (salt ^ salt) - ((acc | acc) ^ acc & 0x36b);
                    // factor runs 2 then 1, so key becomes three times the first step and then
                    // twice the second.
                    for (int factor = 2; factor > 0; factor--) {
                        int step = key + (Integer.reverseBytes(key) ^ acc ^ (salt + salt) * 803);
                        key = step + step * factor;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 17) - salt ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to outputs; each element only chooses whether t gets an extra term, since
     * m and s are updated from s and state alone.
     */
    public int[] mapInts(int[] arr) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int s = 142760292;
        int t = reverseBytes ^ 0x8825964;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            // t ^ t is 0, so t grows by m ^ state.
            t -= (t ^ t) - (m ^ state);
            if (((s | x) ^ s & 0x199) > t) {
                t += (s + s) * 335;
            }
            // m is s ^ state ^ (s * s), independent of x.
            m = s ^ state ^ s * s;
            s ^= m ^ state;
            out[i] = Integer.rotateLeft(s, 2) + t ^ m;
        }
        return out;
    }

    /**
     * Folds the first 64 characters into one int seeded by key and state, choosing among four
     * updates per character by (salt * mix) & 3.
     */
    public int foldString(String input, int key) {
        int mixed = key ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 142759833;
        int salt = reverseBytes ^ 0x8825799;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            acc -= mixed + state - (state + salt) * 47;
            // ^ binds looser than + and -, so the parts group as (mixed + (salt ^ mixed ^ (mixed -
            // salt))) ^ (acc - salt).
            int mix = mixed + (salt ^ mixed ^ mixed - salt) ^ acc - salt;
            int sel = salt * mix & 3;
            switch (sel) {
                case 0:
                    mix ^= salt ^ acc;
                    break;
                case 1:
                    mix = salt | c;
                    mix ^= salt & 0x17b;
                    break;
                case 2:
                    salt ^= Integer.reverse(salt);
                    break;
                case 3:
                    mix ^= Integer.rotateLeft(salt, acc & 0x1f) ^ (Integer.bitCount(c) ^ salt);
                    break;
                default:
                    acc += salt ^ mix ^ (acc ^ salt);
                    break;
            }
            // mix - mix is 0, so next is mix - (mix ^ acc).
            int next = mix - ((mix ^ acc) - (mix - mix));
            if (next + salt < 4) {
                acc ^= (salt + c) * 389;
                mixed = next - (Integer.highestOneBit(c) ^ acc);
            } else {
                mixed = next ^ (salt - state ^ next - salt);
            }
            // salt is XORed with (2 * salt) * 735, so bits below its lowest set bit never change.
            salt ^= (salt + salt) * 735;
        }
        return Integer.rotateLeft(acc, 6) + salt ^ mixed;
    }

    /**
     * Combines a pair with state and XORs the gcd of two positive derived longs into a mix of t,
     * key and tail.
     */
    public long foldPair(int first, int second) {
        int mix = first ^ second ^ state;
        int bitCount = Integer.bitCount(mix);
        int key = 142760284;
        int salt = bitCount ^ 0x882595c;
        int m = mix ^ bitCount;
        int t;
        // The shifted constant wraps for large shifts, so the branch depends on first's low five
        // bits as well as its value.
        if (142760284 << (first & 0x1f) > first) {
            key = 0x882595c ^ 142760284 >>> (m & 0x1f);
            t = m + (state + key) * 373;
        } else {
            t = m - (142760020 + Integer.rotateLeft(m, 28));
        }
        // t - t is 0, so base is salt, and tail is (state + salt) ^ salt.
        int base = salt - (t - t);
        int tail = state + base ^ base;
        long ga = Math.abs((long) first) + (t & 0xff) + 1L;
        long gb = Math.abs((long) second) + (key & 0xff) + 1L;
        while (gb != 0) {
            long temp = ga % gb;
            ga = gb;
            gb = temp;
        }
        return ga ^ (t ^ Integer.rotateLeft(key, 25) - tail);
    }

    /**
     * Encodes the first 64 characters into printable characters from 32 to 95, choosing one of
     * three updates per character from the low two bits of a rotation; selectors 2 and 3 share the
     * last branch.
     */
    public String mixText(String text) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 142759484;
        int salt = bitCount ^ 0x882563c;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int shift = c & 0x1f;
            // Shift binds looser than +, so key is XORed with key << (shift + (state ^ key)); the
            // shift amount is taken mod 32.
            int p = key ^ (key << shift) + (state ^ key);
            int sel = Integer.rotateRight(p, shift) & 3;
            if (sel == 0) {
                acc -= ((p | p) ^ p & 0x3ca) - Integer.rotateLeft(acc, state & 0x1f);
            } else if (sel == 1) {
                p += (p + c) * 109;
            } else {
                acc = Integer.reverse(c) ^ p ^ ((state | salt) ^ salt & 0x145);
            }
            int d = p - (p << (salt & 0x1f) ^ Integer.rotateRight(salt, state & 0x1f));
            // key = d - state - (d + acc) reduces to -state - acc.
            key = d - state - (d + acc);
            acc += salt + key + (salt - c);
            out.append((char) (((Integer.rotateLeft(key, 7) - salt ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters into chunks like splitChunks and returns them as a list; each
     * chunk is non-empty and a trailing partial chunk is flushed.
     */
    public List<String> splitWords(String text) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int k = 142759498;
        int m = bitCount ^ 0x882564a;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int shift = acc & 0x1f;
            int sum = m + ((acc >>> shift) + Integer.rotateLeft(k, shift));
            int next;
            if (acc << (k & 0x1f) < 14) {
                int diff = acc ^ sum;
                // diff - diff is 0, so sum is unchanged.
                sum -= diff - diff;
                next = acc - sum * acc;
            } else {
                next = acc ^ sum - acc;
            }
            // next - (next - k) equals k, so acc leaves each iteration equal to k.
            acc = next - (next - k);
            int step = sum + (k + c) * 897;
            m = step * state ^ ((state | acc) ^ acc & 0x179);
            k ^= (m | m) ^ m & 0x2e0;
            buf.append(c);
            if (((Integer.rotateLeft(k, 23) ^ acc ^ m) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns min(n, 64) packed longs, with negative n giving an empty list; p counts down from
     * limit - 1 to 0.
     */
    public List<Long> generateSequence(int n) {
        int mix = state ^ n;
        int salt = 0x88256fe ^ Integer.bitCount(mix);
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int p = limit - 1 - i;
            int t = (mix ^ state) - (salt >>> (mix & 0x1f));
            // Multiplies mix by 1 - state; with the initial state that factor is -320960, a
            // multiple of 64.
            mix -= state * mix;
            int q = salt ^ mix + p;
            for (int remaining = 2; remaining >= 0; remaining--) {
                // remaining runs 2, 1, 0; q - t equal to it updates t, otherwise q absorbs shifted
                // mix.
                if (q - t != remaining) {
                    q ^= mix >> (p & 0x1f);
                } else {
                    t -= t * mix;
                }
            }
            salt = q ^ t << (t & 0x1f);
            res.add((long) (Integer.rotateLeft(t, 7) + salt ^ mix) << 32 ^ t & 0xffffffffL);
        }
        return res;
    }

    /**
     * Spreads the first 64 characters into three buckets, adding 1 to 4 per character.
     */
    public int[] splitOnCharHash(String text) {
        int m = state;
        int reverse = Integer.reverse(m);
        int r = 142759673;
        int mix = reverse ^ 0x88256f9;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            mix ^= (r + m) * 511 + Integer.rotateLeft(m, m & 0x1f);
            int d = r ^ mix - state - mix * r;
            if ((Integer.reverseBytes(c) ^ d) >= m) {
                d = d ^ ((d | d) ^ d & 0x74) - (m ^ c) ^ m + m - (m - m);
            } else {
                m ^= mix >> (state & 0x1f);
            }
            int base = d + (d + mix) * 821;
            for (int k = 0; k < 4; k++) {
                int sum = m + base;
                // m + base equals m only when base is 0, in which case base stays 0 for this
                // round.
                if (sum == m) {
                    base = sum;
                } else {
                    base -= base * k ^ mix + k;
                }
            }
            r = base + (c + mix) * 735;
            // Clearing the sign bit makes % 3 give 0 to 2, and the increment is (mix & 3) + 1.
            buckets[((Integer.rotateLeft(r, 9) ^ m ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines a pair with state through two rounds of key and r chaining, then XORs the gcd of
     * two positive derived longs into the mix.
     */
    public long mixIntsSeq(int first, int second) {
        int mix = first ^ second ^ state;
        int reverse = Integer.reverse(mix);
        int key = 142759995;
        // The outer shift applies to the whole difference, and ((state | 0x882583b) ^ 0xb) is
        // added afterwards.
        int base = ((reverse ^ 0x882583b) - ((mix ^ 0x882583b) + (142759995 - mix)) >> (mix & 0x1f))
                + ((state | 0x882583b) ^ 0xb);
        int r = base + ((base + base) * 831 + base * 142759995);
        for (int i = 0; i < 3; i++) {
            r += (mix + key) * 579 + (mix ^ mix);
            key = (key + r) * 251;
        }
        for (int step = 3; step > 0; step--) {
            // step runs 3, 2, 1; key - step == step means key equals twice step.
            if (key - step == step) {
                r ^= (state | r) ^ r & 0x2dc;
            } else {
                int shift = key & 0x1f;
                key ^= Integer.rotateRight(key, shift) ^ mix >>> shift;
            }
        }
        long ga = Math.abs((long) first) + (mix & 0xff) + 1L;
        long gb = Math.abs((long) second) + (key & 0xff) + 1L;
        while (gb != 0) {
            long temp = ga % gb;
            ga = gb;
            gb = temp;
        }
        return ga ^ (mix ^ Integer.rotateLeft(key, 30) - r);
    }

    /**
     * Maps up to 32 ints, chaining mix, salt and key so each output depends on all earlier
     * elements.
     */
    public int[] mixIntsChained(int[] arr) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int key = 142759900;
        int salt = bitCount ^ 0x88257dc;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            // Shift binds tighter than ^, so the result is (key - (salt * x - mix * mix) - x) ^
            // (mix >> (state & 0x1f)).
            int step = key - (salt * x - mix * mix) - x ^ mix >> (state & 0x1f);
            mix = (mix + salt) * 115;
            if ((Integer.reverseBytes(state) ^ mix) > step) {
                salt += Integer.reverseBytes(salt) ^ salt;
                key = step - (salt ^ mix);
            } else {
                key = step + (step ^ salt);
            }
            salt += (salt >>> (key & 0x1f)) - (Integer.bitCount(key) ^ salt);
            out[i] = Integer.rotateLeft(key, 2) - salt ^ mix;
        }
        return out;
    }

    /**
     * Mixes a pair with state over four fixed rounds and a shift-dependent branch, then XORs in
     * the gcd of two positive derived longs.
     */
    public long digestPair(int first, int second) {
        int mix = first ^ second ^ state;
        int bitCount = Integer.bitCount(mix);
        int key = 142759484;
        int b = bitCount ^ 0x882563c;
        for (int i = 0; i < 4; i++) {
            // key - key is 0, so the branch tests key <= 0; key starts positive.
            if (key - key >= key) {
                b -= Integer.reverseBytes(state) ^ b;
            } else {
                key = mix - mix + (key & 0x1de ^ (key | mix));
            }
        }
        int d = mix - b;
        // n is -d, because key - key is 0.
        int n = key - key - d;
        int t = b - (d ^ (b ^ n));
        int m = t ^ ((t | n) ^ t & 0x20);
        int shift = m & 0x1f;
        int p;
        if (m >> shift > m) {
            m ^= Integer.rotateRight(mix, shift);
            p = n ^ m - n;
        } else {
            p = (m + m) * 209;
        }
        int q = m ^ ((m + p) * 51 ^ (mix ^ mix));
        long ga = Math.abs((long) first) + (mix & 0xff) + 1L;
        long gb = Math.abs((long) second) + (p & 0xff) + 1L;
        while (gb != 0) {
            long temp = ga % gb;
            ga = gb;
            gb = temp;
        }
        return ga ^ (mix ^ Integer.rotateLeft(p, 6) ^ q);
    }

    /**
     * Mixes two ints and state into one int, selecting one update by (t * t) & 3 and a second by
     * the sign of t.
     */
    public int mixTriple(int first, int second) {
        int mix = second ^ first ^ state;
        int b = Integer.reverseBytes(mix) ^ 0x88256a4;
        int k = mix - Integer.rotateLeft(142759588, b & 0x1f);
        int r = k + (b + k);
        int current = state;
        int t = 142759588 * first ^ b - current;
        int sel = t * t & 3;
        switch (sel) {
            case 0:
                t += r << (r & 0x1f);
                break;
            case 1:
                b ^= (current | b) ^ b & 0x4e;
                break;
            case 2:
                r -= (r | r) ^ r & 0xa;
                break;
            case 3:
                r += r - t + ((t | b) ^ t & 0x2d7);
                break;
            default:
                t -= b * t;
                break;
        }
        // t - t is 0, so this tests whether t is negative; otherwise t becomes r * t.
        if (t - t > t) {
            r ^= (first | b) ^ b & 0x137;
            b += (b | t) ^ b & 0x4e;
        } else {
            t = t ^ t ^ r * t;
        }
        return Integer.rotateLeft(t, 30) - b ^ r;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; y starts
     * as state ^ target.
     */
    public int findIndex(int[] arr, int target) {
        int y = state ^ target;
        int reverseBytes = Integer.reverseBytes(y);
        int t = 142760055;
        int r = reverseBytes ^ 0x8825877;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            // When y * r equals the element, r is left unchanged; otherwise it is multiplied by t.
            if (y * r == x) {
                Integer.reverse(r);
            } else {
                r *= t;
            }
            int shift = x & 0x1f;
            int d = y - x - (y - y - (r >> shift));
            t = d - (d ^ state ^ r - y) - ((y >>> shift) + (y + state));
            int sel = r * r & 3;
            switch (sel) {
                case 0:
                    t -= r ^ r;
                    break;
                case 1:
                    r -= (r + t) * 473;
                    break;
                case 2:
                    t += r + r + (r ^ y);
                    break;
                case 3:
                    y += Integer.rotateLeft(y, shift) + (t - x);
                    break;
                default:
                    r ^= state + r;
                    break;
            }
            // Compares (rotateLeft(t, 25) + r) ^ y with target and overwrites found, so later
            // matches win.
            if ((Integer.rotateLeft(t, 25) + r ^ y) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes v first through a newly created HashMixer8 and then with state, so the result depends
     * on that class's mixInt as well as on state.
     */
    public int seedRound(int v) {
        int m = new HashMixer8().mixInt(v);
        int r = state ^ m;
        int k = Integer.bitCount(r) ^ 0x88257b5;
        for (int step = 3; step > 0; step--) {
            // step runs 3, 2, 1; the product rarely equals step, so k is usually the one
            // refreshed.
            if (r * 142759861 == step) {
                r ^= (r ^ k) + r * k;
            } else {
                k = (Integer.bitCount(r) ^ k) - (k ^ k);
            }
        }
        for (int i = 0; i < 4; i++) {
            k ^= (Integer.bitCount(r) ^ 0x88257b5) + (142759861 + m);
            r += Integer.rotateLeft(k, k & 0x1f) - ((k | i) ^ k & 0x3b4);
        }
        // r - r is 0, so base is k.
        int base = k + (r - r);
        int t = 142759861 + (((base | m) ^ base & 0x2e5) + (142759861 + r) * 201);
        int d = r - (base * t + (r ^ m));
        int e = base + ((t | base) ^ t & 0x91 ^ state + d);
        return Integer.rotateLeft(t - (m + t ^ e >>> (t & 0x1f)), 30) + e ^ d;
    }

    /**
     * Encodes the first 64 characters, last to first, into printable characters from 32 to 95.
     */
    public String encodeReverse(String text) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 142759445;
        int t = bitCount ^ 0x8825615;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            if ((acc ^ c) > t) {
                int rot = t ^ Integer.rotateRight(acc, key & 0x1f);
                t = rot + (Integer.reverseBytes(state) ^ rot);
            } else {
                // t ^ t is 0, so acc is reset to 0.
                acc = t ^ t;
            }
            if (key << (state & 0x1f) <= 6) {
                acc -= t * acc + t * c;
            } else {
                key += t - t;
            }
            int d = acc - t - (key - acc);
            // key ^ key cancels, so key becomes d.
            key ^= key ^ d;
            // d - (state + d) is -state, so acc is -320961 after each character while state keeps
            // its initial value.
            acc = d - (state + d);
            t = t + acc + (c + key);
            out.append((char) (((Integer.rotateLeft(key, 15) - t ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 characters into ten buckets; salt never changes, so every character
     * adds the same amount, which is 3 with the initial state (bitCount 9 gives salt & 3 = 2).
     */
    public int[] bucketHashes(String text) {
        int bitCount = Integer.bitCount(state);
        int t = 142759987;
        int salt = bitCount ^ 0x8825833;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int r = t * t;
            t = t + (c ^ r) + salt;
            for (int j = 0; j < 3; j++) {
                // Each of three rounds adds t shifted by salt's fixed low five bits plus (t + t) *
                // 447, and r absorbs t's lowest set bit.
                t += (t << (salt & 0x1f)) + (t + t) * 447;
                r += Integer.lowestOneBit(t) ^ r;
            }
            buckets[((Integer.rotateLeft(t, 4) + salt ^ r) & 0x7fffffff) % 10] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows and 16 columns of an int matrix in row-major order, skipping null rows,
     * into a packed long like hashMatrix.
     */
    public long hashLongsAlt(int[][] matrix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 142759646;
        int m = reverseBytes ^ 0x88256de;
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // key ^ key is 0, so base is m minus m rotated right by the element's low five
                    // bits.
                    int base = m - (Integer.rotateRight(m, matrix[i][j] & 0x1f) - (key ^ key));
                    int t = base ^ (key >>> (state & 0x1f)) + (state ^ key);
                    for (int remaining = 1; remaining >= 0; remaining--) {
                        // remaining runs 1 then 0; a wrapped (acc + t) * 65 above it resets t from
                        // key and acc, otherwise key loses acc * remaining.
                        if ((acc + t) * 65 > remaining) {
                            t = (key >> (state & 0x1f)) - (key - acc);
                        } else {
                            key -= acc * remaining;
                        }
                    }
                    int rev = Integer.reverse(acc) ^ key;
                    acc += rev ^ (key + state) * 291;
                    m = t + (((t | state) ^ t & 0x125) - (t - acc));
                    key ^= ((m | acc) ^ m & 0x7f) + (Integer.reverseBytes(acc) ^ m);
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 20) - m ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters into printable characters from 32 to 95, with each character
     * entering only through k's multiply chain.
     */
    public String mixString(String text) {
        int t = state;
        int k = Integer.reverse(t) ^ 0x8825739;
        String m = text != null ? text : "";
        int limit = Math.min(m.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = m.charAt(i);
            int k2 = k ^ t * k;
            k = k2 + c * k2;
            for (int j = 0; j < 4; j++) {
                // Four rounds subtract the same constant-and-t term plus highestOneBit(142759737)
                // ^ k from k.
                k = k - (Integer.highestOneBit(142759737) ^ k) - (734806562 + ((0x8825739 | t) ^ 0x209));
            }
            // For t between 0 and 2^25 - 1, t >>> 25 is 0, so t stays equal to the initial state
            // 320961.
            t -= t >>> 25;
            out.append((char) (((Integer.rotateLeft(142759737, 3) - k ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }
}
