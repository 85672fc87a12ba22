/*
 * Deterministic transforms over ints, longs, bytes, strings, matrices and maps, each of which
 * builds its running state from the public seed field. The only state shared between methods is
 * seed, and no method writes a field, so calls are independent and may run in any order, but
 * changing seed changes later results. Most methods have one shape: cap the input, walk it (some
 * from the front, some from the end) while rotating, xoring and multiplying a few local ints, then
 * turn that state into an index, a packed long, a bucket histogram, a grouped map, chunk
 * boundaries, or mixed values that are then sorted. mixInt is the one method that calls out of the
 * class, passing its input through IntMixer2 before its own rounds.
 */
package app.hash43;

import app.hash137.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers over ints, longs, bytes, strings and maps.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer10 {
    /**
     * Public and not final, so callers may reassign it between calls; every method reads it when
     * it starts and again inside its loops, and none writes it.
     */
    public int seed = 914964;
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer, so two new instances give
     * identical results until seed is changed.
     */
    public HashMixer10() {
        baseKey = 823452444L;
    }

    /**
     * Returns the last index among the first 32 values whose check value equals target, or -1 when
     * nothing matches or values is null or empty. The state carries over from element to element,
     * so a position's check value depends on every earlier element as well as its own.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 823452598;
        int alt = reversed ^ 0x3114e3b6;
        // A null array gives count 0, so the loop is skipped and -1 is returned; longer arrays are
        // cut to 32 elements.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Subtraction binds tighter than xor, so this is state ^ (rotateLeft(acc, alt & 31) -
            // (reverse(seed) ^ state)).
            int mixed = state ^ Integer.rotateLeft(acc, alt & 0x1f) - (Integer.reverse(seed) ^ state);
            // Shift binds tighter than &, so route is (alt >> (seed & 31)) & 3, which lies in
            // 0..3; value 3 takes the default branch.
            int route = alt >> (seed & 0x1f) & 3;
            switch (route) {
                case 0:
                    alt += Integer.rotateLeft(alt, seed & 0x1f) ^ ((acc | acc) ^ acc & 0x32f);
                    break;
                case 1:
                    alt += acc - seed;
                    break;
                case 2:
                    alt -= acc >>> (acc & 0x1f) ^ (Integer.reverse(alt) ^ acc);
                    break;
                default:
                    // This branch is the only one that reads the element directly, using its low
                    // five bits as a rotation distance.
                    acc ^= mixed - seed + Integer.rotateRight(acc, value & 0x1f);
                    break;
            }
            acc ^= (alt >>> (acc & 0x1f)) + alt * acc;
            int step = mixed + ((acc | mixed) ^ acc & 0x252);
            // The element is folded into state here, so the next iteration's mixing and this
            // iteration's check both depend on it.
            state = step + (value + step) * 19;
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 11) + alt ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one mixed int for each of the first 32 inputs and returns them sorted. The result
     * is not a reordering of the inputs, and its length is min(values.length, 32), or 0 for null.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 823452484;
        int rot = bits ^ 0x3114e344;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rotation = value & 0x1f;
            // The & 3 keeps route in 0..3, and the rotation uses the element's low five bits.
            int route = Integer.rotateRight(acc, rotation) & 3;
            switch (route) {
                case 0:
                    rot -= value;
                    break;
                case 1:
                    acc -= acc ^ acc;
                    break;
                case 2:
                    acc = (rot ^ value) + Integer.rotateRight(rot, rotation);
                    break;
                case 3:
                    acc = mixed - acc + (seed + acc);
                    break;
                default:
                    acc ^= mixed - value;
                    break;
            }
            // Four passes, each testing ((mixed | rot) ^ (mixed & 0x2ed)) == mixed; & binds
            // tighter than ^, which binds tighter than |.
            for (int pass = 0; pass < 4; pass++) {
                mixed += ((mixed | rot) ^ mixed & 0x2ed) == mixed
                    ? (rot + rot) * 499
                    : (rot >> (pass & 0x1f)) - (acc << (acc & 0x1f));
            }
            int folded = mixed - (Integer.rotateLeft(mixed, acc & 0x1f) ^ mixed >> (rot & 0x1f));
            rot -= folded - acc;
            acc += rot + acc;
            mixed = folded ^ value * acc - (rot ^ folded);
            // Parsed as (rotateLeft(acc, 6) + rot) ^ mixed; addition binds tighter than xor.
            work[i] = Integer.rotateLeft(acc, 6) + rot ^ mixed;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < work.length; i++) {
            int key = work[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their order.
            // Example, ascending on [5, 1, 3]: key 1 shifts 5 right to give [1, 5, 3], then key 3
            // shifts 5 and stops at 1 to give [1, 3, 5].
            while (j >= 0 && (descending ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            work[j + 1] = key;
        }
        return work;
    }

    /**
     * Folds up to 32 longs into one long, reading the capped prefix from its last element to its
     * first. A null or empty array skips the loop and returns the packed starting state.
     */
    public long mixLongs(long[] values) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int top = 823453142;
        int right = reversed ^ 0x3114e5d6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // Xors the high half into the low half, and the cast keeps the low 32 bits. Example:
            // 0x0000000100000002L gives 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            // The shift distance is seed & 31, so the test compares a rotated copy of right with
            // mixed before deciding which of the two to update.
            if (Integer.rotateRight(right, seed & 0x1f) != mixed) {
                int product = mixed * folded;
                right = product - (product - product ^ seed + mixed);
            } else {
                mixed ^= right + top;
            }
            int blend = top ^ (Integer.bitCount(top) ^ right) + ((folded | mixed) ^ mixed & 0x392);
            mixed -= (right | mixed) ^ right & 0x1c1;
            right ^= Integer.rotateRight(blend, seed & 0x1f) ^ ((mixed | seed) ^ mixed & 0xa4);
            // Selects one of four cases by the low two bits of blend ^ mixed; case 1 leaves right
            // unchanged, and values 2 and 3 both take the default.
            switch ((blend ^ mixed) & 3) {
                case 0:
                    right = Integer.rotateLeft(right, right & 0x1f) + right * seed;
                    break;
                case 1:
                    break;
                default:
                    right = right + mixed + ((mixed | mixed) ^ mixed & 0x2a2);
                    break;
            }
            top = (Integer.highestOneBit(seed) ^ mixed) - (mixed + mixed);
        }
        // Packs two ints: the high word is (rotateLeft(top, 17) - right) ^ mixed, shifted up by
        // 32, and the low word is top. The 0xffffffffL mask stops sign extension; without it a
        // negative top such as -1 would become all ones and flip every high bit.
        return (long) (Integer.rotateLeft(top, 17) - right ^ mixed) << 32 ^ top & 0xffffffffL;
    }

    /**
     * Works like findIndex with different constants and mixing: it returns the last index among
     * the first 32 values whose check value equals needle, or -1.
     */
    public int findMatch(int[] values, int needle) {
        int state = seed ^ needle;
        int reversed = Integer.reverseBytes(state);
        int acc = 823453019;
        int alt = reversed ^ 0x3114e55b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int candidate = values[i];
            // The shift distance comes from state's own low five bits, so alt is reduced by a
            // data-dependent arithmetic shift of state.
            alt -= state >> (state & 0x1f);
            // The sign of the new alt chooses between resetting alt from state and acc, or mixing
            // acc in place.
            if (alt > 0) {
                alt = Integer.highestOneBit(state) ^ acc ^ Integer.rotateRight(acc, seed & 0x1f);
            } else {
                acc ^= acc - state - (Integer.reverse(acc) ^ state);
            }
            int mixed = acc ^ state - acc - alt * state;
            // The candidate enters the state only here, through an xor with the freshly mixed
            // value.
            state += (candidate ^ mixed) - (mixed ^ state);
            acc = mixed + (mixed * state + ((seed | state) ^ state & 0x51));
            if ((Integer.rotateLeft(acc, 13) + alt ^ state) == needle) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. Characters are
     * appended before the split test and an empty builder is never added, so no piece is empty and
     * the pieces join back into the 64-character prefix.
     */
    public List<String> splitChunks(String text) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int sink = 823452717;
        int transform = reversed ^ 0x3114e42d;
        // A null text becomes the empty string, which gives an empty list.
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            // Subtraction binds tighter than &, so route is (transform - mixed) & 3, in 0..3.
            int route = transform - mixed & 3;
            switch (route) {
                case 0:
                    sink ^= transform - transform ^ transform * mixed;
                    break;
                case 1:
                    sink = mixed - seed;
                    sink -= mixed - transform;
                    break;
                case 2:
                    mixed ^= transform >> (transform & 0x1f);
                    break;
                case 3:
                    sink = (mixed << (seed & 0x1f)) - (sink & 0x21f ^ (sink | ch));
                    break;
                default:
                    sink -= (seed + sink) * 845;
                    break;
            }
            int blend = sink + ((Integer.bitCount(transform) ^ transform) - Integer.rotateLeft(mixed, sink & 0x1f));
            // (transform | transform) is transform, so this is transform ^ (transform & 0x265),
            // which is transform with the 0x265 bits cleared.
            mixed = (transform | transform) ^ transform & 0x265;
            sink = blend + (transform + transform);
            int pass = 2;
            // The post-decrement test runs the body twice, with pass equal to 1 and then 0 inside
            // it; that value feeds the xor in the update.
            while (pass-- > 0) {
                transform = transform - (mixed + sink - (sink << (seed & 0x1f))) + (((sink | seed) ^ sink & 0x21f) - (mixed ^ pass));
            }
            current.append(ch);
            // close the current piece when the mixed state hits the split mask
            if ((5 & (Integer.rotateLeft(sink, 5) ^ mixed ^ transform)) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing characters read after the last split as a final piece.
        if (current.length() > 0) pieces.add(current.toString());
        return pieces;
    }

    /**
     * Builds a seven-slot histogram from the first 64 characters, read from the last to the first.
     * Each character adds 1 to 4 to one slot, so the slot total lies between limit and 4 * limit,
     * and empty or null text gives all zeros.
     */
    public int[] hashBuckets7(String text) {
        int pool = seed;
        int bits = Integer.bitCount(pool);
        int product = 823453062;
        int gate = bits ^ 0x3114e586;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            // Multiplies by the running pool, so product depends on every earlier character.
            product *= pool;
            int route = gate - ((pool ^ ch) + Integer.rotateRight(pool, ch & 0x1f));
            gate = (route ^ ((route | seed) ^ route & 0xac ^ ((route | ch) ^ route & 0x18d))) - ch ^ pool + ch;
            int carry = pool + ((pool | seed) ^ pool & 0x1ef ^ gate + ch);
            int spill;
            // Compares a rotated product with the character's code; the result decides whether
            // carry is reduced and how spill is formed.
            if (Integer.rotateLeft(product, seed & 0x1f) > ch) {
                carry -= Integer.reverseBytes(product) ^ gate;
                spill = (ch | gate) ^ gate & 0x1a3 ^ (gate ^ carry);
            } else {
                spill = Integer.highestOneBit(gate) ^ gate;
            }
            pool = carry - spill;
            // Clearing the sign bit keeps the remainder in 0..6; Java's % keeps the sign of the
            // dividend, so for example -9 % 7 is -2, which would be an invalid index.
            buckets[((Integer.rotateLeft(product, 1) - gate ^ pool) & 0x7fffffff) % 7] += (gate & 3) + 1;
        }
        return buckets;
    }

    /**
     * Passes the input through a new IntMixer2 instance, then runs three guarded rounds and a
     * final fold that combine the result with seed.
     */
    public int mixInt(int value) {
        IntMixer2 mixer = new IntMixer2();
        int x = mixer.scrambleInt(value);
        int frame = seed ^ x;
        int pool = Integer.bitCount(frame) ^ 0x3114e35e;
        int carry = (x | pool) ^ pool & 0x35f ^ pool;
        int guard = 823452510 - (((frame | 0x3114e35e) ^ frame & 0x174) + (823452510 >> (carry & 0x1f)));
        int counter = 3;
        // The post-decrement test runs the body three times, with counter equal to 2, 1 and then 0
        // inside it.
        while (counter-- > 0) {
            // guard * frame may wrap, and the wrapped product is compared with the small counter
            // to choose which value to update.
            if (guard * frame > counter) {
                frame += Integer.reverse(frame) ^ carry;
            } else {
                guard += (guard + counter) * 871 + (Integer.reverseBytes(counter) ^ frame);
            }
        }
        int tail = carry - (seed + carry) * 159;
        // Parsed as frame ^ (rotateLeft((carry + carry) ^ (frame + carry), 28) - tail).
        return frame ^ Integer.rotateLeft(carry + carry ^ frame + carry, 28) - tail;
    }

    /**
     * Folds up to 32 longs into one packed long, reading them from last to first like mixLongs,
     * but with different rounds. A null or empty array returns the packed starting state.
     */
    public long foldLongs(long[] values) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int second = 823453423;
        int acc = bits ^ 0x3114e6ef;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int step = acc - (mixed >> (mixed & 0x1f));
            // The low two bits of second ^ step choose a case; values 2 and 3 both take the
            // default.
            switch ((second ^ step) & 3) {
                case 0:
                    second += (second | second) ^ second & 0xd5;
                    break;
                case 1:
                    step *= step;
                    break;
                default:
                    second -= step >>> (folded & 0x1f);
                    break;
            }
            acc = step ^ (Integer.bitCount(seed) ^ mixed) + (step + step) * 489;
            int footprint = Integer.rotateLeft(mixed, folded & 0x1f) + second;
            int beat = 2;
            // Runs twice, with beat 2 and then 1, so the test compares mixed shifted right by 2
            // and then by 1 with mixed itself.
            do {
                if (mixed >> (beat & 0x1f) < mixed) {
                    acc ^= acc * folded;
                } else {
                    mixed = acc + acc;
                }
            } while (--beat > 0);
            second = Integer.reverseBytes(mixed) ^ acc ^ acc - footprint ^ footprint;
        }
        // High word (rotateLeft(second, 27) + acc) ^ mixed, low word second, masked so that a
        // negative second does not flip the high bits.
        return (long) (Integer.rotateLeft(second, 27) + acc ^ mixed) << 32 ^ second & 0xffffffffL;
    }

    /**
     * Fills up to 32 slots with mixed ints and returns them sorted with the same stable insertion
     * sort as sortedCopy. A null input gives an empty array.
     */
    public int[] sortedCopyAlt(int[] values, boolean descending) {
        int mixed = seed;
        int acc = 0x3114e3a6 ^ Integer.reverseBytes(mixed);
        int[] work = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < work.length; i++) {
            int value = values[i];
            int attempts = 2;
            int product;
            // Runs twice; product keeps only the value computed in the second pass.
            do {
                mixed -= Integer.rotateLeft(acc, mixed & 0x1f) ^ ((acc | acc) ^ acc & 0x273);
                product = acc * seed;
            } while (--attempts > 0);
            acc += mixed * seed - (acc << (seed & 0x1f));
            int blend = mixed + (mixed ^ acc);
            int shifted = blend - ((product >> (acc & 0x1f)) - Integer.rotateRight(blend, product & 0x1f));
            int doubled = acc + acc;
            // Parsed as shifted ^ (doubled * 863 - doubled * 459); the multiplications bind
            // tightest and the xor is applied last.
            mixed = shifted ^ doubled * 863 - doubled * 459;
            work[i] = Integer.rotateLeft(product, 6) ^ mixed ^ acc;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < work.length; i++) {
            int key = work[i];
            int j = i - 1;
            while (j >= 0 && (descending ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            work[j + 1] = key;
        }
        return work;
    }

    /**
     * Builds an eleven-slot histogram from the first 64 characters, read from last to first. Each
     * character adds (carry & 3) + 1 to one slot.
     */
    public int[] hashBuckets11(String text) {
        int frame = seed;
        int carry = Integer.reverseBytes(frame) ^ 0x3114e3bb;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            // The character's code scales frame, and the difference from carry becomes the glue
            // that feeds the next frame.
            int product = frame * ch;
            int glue = carry - product;
            Integer.rotateRight(frame ^ product, ch & 0x1f);
            frame = Integer.rotateLeft(glue, 27);
            int blend = glue + (frame << (frame & 0x1f) ^ frame - glue);
            carry = blend + (frame + 823452603 - Integer.rotateLeft(frame, blend & 0x1f));
            // The mask clears the sign bit so the remainder modulo 11 lies in 0..10.
            buckets[((Integer.rotateLeft(823452603, 26) + carry ^ frame) & 0x7fffffff) % 11] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int in a fixed number of steps, with no loop over the input. The input enters
     * through frame and through its low five bits, which set a rotation distance.
     */
    public int scrambleInt(int input) {
        int frame = seed ^ input;
        int shift = 0x3114e454 ^ Integer.bitCount(frame);
        int guard = Integer.rotateLeft(frame, input & 0x1f);
        int blend = frame ^ (seed * guard ^ (frame ^ guard));
        int transform = guard ^ Integer.rotateLeft(blend, guard & 0x1f) + (guard + blend) * 907;
        int carry = blend - (Integer.bitCount(shift) ^ transform) - ((input + transform) * 425 ^ transform * shift);
        int lane = 4;
        // Runs four times with lane 4, 3, 2 and 1; each round compares shift rotated right by lane
        // with 26 and updates either transform or shift.
        do {
            if (Integer.rotateRight(shift, lane & 0x1f) == 26) {
                transform += (carry | carry) ^ carry & 0xb9;
            } else {
                shift = ((carry | carry) ^ carry & 0x253) + (shift ^ Integer.highestOneBit(shift));
            }
        } while (--lane > 0);
        // Parsed as (rotateLeft(transform, 15) - shift) ^ carry.
        return Integer.rotateLeft(transform, 15) - shift ^ carry;
    }

    /**
     * Mixes one int through a four-way branch on guard, three conditional rounds and a final fold
     * of sum, diff and blend.
     */
    public int scrambleIntAlt(int input) {
        int frame = seed ^ input;
        int reversed = Integer.reverse(frame);
        int carry = 823453339;
        int shift = reversed ^ 0x3114e69b;
        // The & 3 keeps guard in 0..3, so one of the four numbered cases runs.
        int guard = ((shift | frame) ^ shift & 0x2b5) & 3;
        switch (guard) {
            case 0:
                carry = 823453339 - (reversed ^ Integer.rotateLeft(823453339, input & 0x1f));
                break;
            case 1:
                carry = 0x3114e69b ^ Integer.rotateLeft(frame, 27);
                break;
            case 2:
                frame -= frame * shift;
                break;
            case 3:
                shift -= (Integer.reverseBytes(frame) ^ 0x3114e69b) + (Integer.reverse(823453339) ^ shift);
                break;
            default:
                frame ^= seed * 823453339 + frame * shift;
                break;
        }
        int rounds = 3;
        do {
            int rotation = carry & 0x1f;
            // Compares an unsigned right shift of shift with the signed frame; the outcome picks
            // whether carry or shift is updated.
            if (shift >>> rotation > frame) {
                carry += ((shift | input) ^ shift & 0x3ca) - Integer.rotateRight(carry, rotation);
            } else {
                shift ^= seed * shift - (Integer.lowestOneBit(carry) ^ carry);
            }
        } while (--rounds > 0);
        int sum = shift + (carry + input);
        int diff = frame - (carry - frame);
        // carry ^ carry is 0, so blend is (sum ^ diff) ^ carry.
        int blend = (carry ^ carry) + (sum ^ diff) ^ carry;
        return Integer.rotateLeft(blend + (input + blend ^ Integer.rotateRight(blend, seed & 0x1f)), 3) + sum ^ (diff ^ blend - input);
    }

    /**
     * Maps each of the first 32 bytes to one output byte through running state seeded from salt
     * and seed. The output length is min(data.length, 32), or 0 for null.
     */
    public byte[] encryptBytes(byte[] data, int salt) {
        int frame = salt ^ seed;
        int bits = Integer.bitCount(frame);
        int carry = 823452535;
        int lift = bits ^ 0x3114e377;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[4];
            byte value = data[i];
            frame += carry * carry;
            // The byte is sign-extended, so (byte) 0xFF enters as -1; addition binds first, giving
            // lift ^ (value + carry).
            int blend = lift ^ value + carry;
            lift = blend - blend * seed;
            carry -= seed + carry;
            parts[0] = carry * frame;
            parts[1] = Integer.rotateRight(frame, lift & 0x1f);
            parts[2] = Integer.rotateRight(frame, carry & 0x1f);
            parts[3] = lift - frame;
            // Folds the four derived parts into lift in order, so the order of the parts changes
            // the result.
            for (int j = 0; j < 4; j++) {
                lift ^= (carry << (lift & 0x1f)) - parts[j] * lift;
            }
            // The cast keeps only the low eight bits of (rotateLeft(carry, 19) - lift) ^ frame.
            output[i] = (byte) (Integer.rotateLeft(carry, 19) - lift ^ frame);
        }
        return output;
    }

    /**
     * Splits the first 64 characters into pieces, reading from the last to the first, so each
     * piece holds characters in reverse order and the pieces join to the reversed prefix; for
     * example "abc" yields pieces that join to "cba". No piece is empty.
     */
    public List<String> splitChunksAlt(String text) {
        int bits = Integer.bitCount(seed);
        int acc = 823452834;
        int transform = bits ^ 0x3114e4a2;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int frame = transform + transform;
            transform ^= acc - ch;
            int beat = 2;
            // Runs twice with beat 1 and then 0; in the second round product * beat is 0, so frame
            // ends as lowestOneBit(acc) ^ product.
            while (beat-- > 0) {
                int product = acc * transform;
                frame = (Integer.lowestOneBit(acc) ^ product) - product * beat;
            }
            // The test wraps on overflow and picks whether frame or transform is changed.
            if (frame * ch == acc) {
                int shifted = frame - (acc + frame ^ acc << (acc & 0x1f));
                frame = shifted ^ seed + shifted;
            } else {
                transform ^= frame >>> (transform & 0x1f) ^ frame + frame;
            }
            int step = acc ^ transform << (seed & 0x1f);
            acc = step + ((transform + ch) * 549 ^ transform - step);
            current.append(ch);
            // The & 6 tests bits 1 and 2; a piece closes when both are clear.
            if (((Integer.rotateLeft(acc, 3) - transform ^ frame) & 6) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) pieces.add(current.toString());
        return pieces;
    }

    /**
     * Groups up to 32 transformed values into buckets 0..8 kept in a TreeMap, so keys iterate in
     * ascending order and only buckets that were used appear. Each list keeps input order and
     * holds value ^ alt, not the raw element.
     */
    public Map<Integer, List<Integer>> groupByBucket9(int[] values) {
        int state = seed;
        int alt = Integer.reverseBytes(state) ^ 0x3114e463;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int temp = Integer.rotateLeft(state, state & 0x1f);
            int acc = alt + (Integer.reverseBytes(alt) ^ temp);
            // When (823452771 + temp) * 763 exceeds temp, the subtrahend uses acc * acc; otherwise
            // acc - acc, which is 0.
            alt = 823452673 - (acc - ((823452771 + temp) * 763 > temp ? acc * acc : acc - acc) + temp);
            state = temp + (alt << (seed & 0x1f) ^ Integer.rotateLeft(823452771, value & 0x1f));
            // The mask clears the sign bit so the modulo gives a key in 0..8.
            int bucketKey = ((Integer.rotateLeft(823452771, 11) ^ state ^ alt) & 0x7fffffff) % 9;
            List<Integer> bucketList = groups.get(bucketKey);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucketKey, bucketList);
            }
            bucketList.add(value ^ alt);
        }
        return groups;
    }

    /**
     * Computes a mixed int for each of the first 32 inputs, then orders them with an in-place
     * selection sort. That sort is not stable, though for plain ints this cannot be observed.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int temp = 823453338;
        int alt = reversed ^ 0x3114e69a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int flow = acc + (acc - value ^ (Integer.reverse(alt) ^ temp));
            int beat = 3;
            // Runs three times with beat 3, 2 and 1; the wrapped product temp * alt is compared
            // with beat to choose the update.
            do {
                if (temp * alt < beat) {
                    temp -= temp + flow;
                } else {
                    flow -= (alt + flow) * 127 ^ Integer.rotateLeft(alt, beat & 0x1f);
                }
            } while (--beat > 0);
            int blend = flow ^ (Integer.lowestOneBit(seed) ^ temp);
            alt = temp >>> (blend & 0x1f);
            int high;
            int low;
            // Picks one of two ways to derive high and low from the element, and their difference
            // becomes the new acc.
            if ((Integer.lowestOneBit(temp) ^ blend) > alt) {
                high = blend + ((Integer.bitCount(temp) ^ blend) + alt * blend);
                low = (value + high) * 607 - temp * alt;
            } else {
                high = Integer.rotateRight(alt, value & 0x1f);
                low = (value + alt) * 651;
            }
            acc = high - low;
            int step = temp - ((seed | temp) ^ temp & 0x20b ^ alt * acc);
            temp = step + ((alt ^ alt) + (Integer.lowestOneBit(step) ^ acc));
            output[i] = Integer.rotateLeft(temp, 9) - alt ^ acc;
        }
        // Each pass swaps the smallest (or, for descending, the largest) remaining value into
        // position i. Example, ascending on [3, 1, 2]: pass 0 picks 1 to give [1, 3, 2], and pass
        // 1 picks 2 to give [1, 2, 3].
        for (int i = 0; i < count; i++) {
            int selected = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? output[j] > output[selected] : output[j] < output[selected]) selected = j;
            }
            int key = output[i];
            output[i] = output[selected];
            output[selected] = key;
        }
        return output;
    }

    /**
     * Returns the last index among the first 32 values whose check value equals needle, or -1.
     * value stays at seed ^ needle, so only phase carries state from one element to the next.
     */
    public int lastIndexOfMatch(int[] values, int needle) {
        int value = seed ^ needle;
        int phase = Integer.reverse(value) ^ 0x3114e323;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < count; i++) {
            int candidate = values[i];
            // The candidate enters here as value - candidate, with subtraction binding before the
            // xors.
            int mixed = phase ^ (value >> (seed & 0x1f) ^ value - candidate);
            for (int pass = 0; pass < 4; pass++) {
                // Parsed as (mixed + (seed ^ 0x3114e323)) ^ ((lowestOneBit(value) ^ 0x3114e323) +
                // seed * 823452451), applied four times.
                mixed = mixed + (seed ^ 0x3114e323) ^ (Integer.lowestOneBit(value) ^ 0x3114e323) + seed * 823452451;
            }
            int shifted = mixed ^ 0xacff16c9;
            Integer.rotateLeft(shifted, candidate & 0x1f);
            // Four additions of the same constant, which equals adding four times it with int
            // wraparound.
            for (int pass = 0; pass < 4; pass++) {
                shifted += 823452451;
            }
            // shifted - shifted is 0, so phase becomes (shifted & 0x34b) ^ (seed | shifted).
            phase = shifted & 0x34b ^ (seed | shifted) ^ shifted - shifted;
            if ((Integer.rotateLeft(823452451, 8) ^ value ^ phase) == needle) {
                output = i;
            }
        }
        return output;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty pieces that join
     * back into the prefix. mixed is never reassigned and stays equal to seed, so only frame and
     * labor evolve.
     */
    public List<String> splitChunksBeta(String text) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int labor = 823453220;
        int frame = reversed ^ 0x3114e624;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            // All three steps are computed from the current frame before the loop runs; the loop
            // overwrites frame each time, so it ends as (frame >> (labor & 31)) + mixed.
            int[] steps = {frame * labor, mixed - frame, frame >> (labor & 0x1f)};
            for (int j = 0; j < 3; j++) {
                frame = steps[j] + mixed;
            }
            int nest = labor + (mixed ^ ch);
            int beat = 2;
            while (beat-- > 0) frame = frame - nest ^ seed ^ (mixed + mixed) * 211;
            labor = nest - ((frame + ch) * 215 + Integer.rotateRight(frame, nest & 0x1f)) + (seed + mixed) * 297;
            current.append(ch);
            // The & 2 tests bit 1; a piece closes when it is clear.
            if (((Integer.rotateLeft(labor, 15) ^ mixed ^ frame) & 2) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) pieces.add(current.toString());
        return pieces;
    }

    /**
     * Derives offsets from both inputs and seed, runs Euclid's algorithm on the offset absolute
     * values, and xors the divisor it finds with the mixed state.
     */
    public long gcdMix(int left, int right) {
        int frame = left ^ right ^ seed;
        int transform = Integer.reverseBytes(frame) ^ 0x3114e4af;
        int carry = 823452847 + (823452847 - frame - (frame ^ left));
        int blend = carry + ((carry ^ left) - (carry << (frame & 0x1f)));
        int product = blend - frame * blend;
        int mixed = product ^ (Integer.highestOneBit(transform) ^ product) + (frame - frame);
        // The low two bits of transform * mixed choose one of the four numbered cases.
        switch (transform * mixed & 3) {
            case 0:
                transform = ((mixed | left) ^ mixed & 0x45) - (frame ^ frame);
                break;
            case 1:
                mixed ^= (transform | frame) ^ transform & 0x1f3;
                break;
            case 2:
                // mixed - mixed is 0, so mixed becomes (transform + left) * 781.
                mixed = mixed - mixed ^ (transform + left) * 781;
                break;
            case 3:
                mixed ^= frame ^ transform ^ (seed + transform);
                break;
            default:
                transform = mixed - left;
                break;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding an offset
        // of 0..255 plus 1 keeps both operands at least 1, so the divisor found is at least 1.
        long x = Math.abs((long) left) + (frame & 0xff) + 1L;
        long y = Math.abs((long) right) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int part is sign-extended when xored with the long, so a negative value also
                // flips the upper 32 bits. Example: x = 12, y = 18 passes through (18, 12), (12,
                // 6) and (6, 0), and previous is 6.
                return previous ^ (frame ^ Integer.rotateLeft(mixed, 26) + transform);
            }
            y = previous % x;
        }
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64) and null gives "".
     */
    public String mixToString(String text) {
        int mixed = seed;
        int chain = 0x3114e333 ^ Integer.reverseBytes(mixed);
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int low = Integer.lowestOneBit(chain) ^ chain;
            int frame = low + (low + mixed) * 241;
            int beat = 2;
            // Runs twice; each round either multiplies frame by chain or moves chain, depending on
            // frame - chain compared with mixed.
            while (beat-- > 0) {
                if (frame - chain >= mixed) {
                    frame = frame * chain + (mixed - ch);
                } else {
                    chain += (Integer.reverse(mixed) ^ chain) - (mixed + mixed);
                }
            }
            int result;
            // Java uses only the low five bits of the shift, so this holds whenever ch is a
            // multiple of 32, such as ' ' (32) or '@' (64), because the shift is then 0; it can
            // also hold for particular mixed values.
            if (mixed << (ch & 0x1f) == mixed) {
                result = frame + frame;
                int rotation = chain & 0x1f;
                chain += Integer.rotateLeft(chain, rotation) - (chain << rotation);
            } else {
                result = frame + ((frame + mixed) * 753 + (chain ^ frame));
            }
            mixed += chain ^ mixed;
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(result, 30) ^ mixed ^ chain) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds a four-slot histogram from the first 64 characters, read from last to first. Each
     * character adds (seedB & 3) + 1 to one slot.
     */
    public int[] hashBuckets4(String text) {
        int reversed = Integer.reverse(seed);
        int seedA = 823452768;
        int seedB = reversed ^ 0x3114e460;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] slots = new int[4];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int rotation = ch & 0x1f;
            int bucket = (seedB + seedB) * 633 - (Integer.rotateRight(seedB, rotation) - (Integer.reverse(seedA) ^ seedB));
            seedB -= seedA + seedA;
            seedA -= seedA + ch;
            // Addition binds before &, so the switch value is (seedB + ch) & 3, in 0..3.
            switch (seedB + ch & 3) {
                case 0:
                    seedA += seedA - seed;
                    break;
                case 1:
                    seedB = Integer.reverse(seedB) ^ bucket;
                    break;
                case 2:
                    // Parsed as (seedA - ch) ^ (seedB >> rotation).
                    seedA = seedA - ch ^ seedB >> rotation;
                    break;
                default:
                    seedB -= Integer.rotateRight(seedB, seedB & 0x1f) + (bucket << rotation);
                    break;
            }
            // Clearing the sign bit keeps the index in 0..3.
            slots[((Integer.rotateLeft(seedA, 7) ^ bucket ^ seedB) & 0x7fffffff) % 4] += (seedB & 3) + 1;
        }
        return slots;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces and returns them as an array
     * rather than a list.
     */
    public String[] splitToArray(String text) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int frame = 823452492;
        int pulse = reversed ^ 0x3114e34c;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int chain = frame ^ mixed + seed - (Integer.reverse(seed) ^ mixed);
            int cache = pulse - (seed + chain) * 849;
            int shift = chain ^ ch ^ (mixed ^ cache);
            int route = 1;
            // Runs exactly once, since route starts at 1.
            while (route-- > 0) {
                cache -= Integer.rotateRight(mixed, cache & 0x1f);
                mixed *= mixed;
            }
            // Compares the squared mixed, xored with the character, against 5 to decide whether
            // mixed or cache takes the next update.
            if ((mixed ^ ch) > 5) {
                int step = shift - (mixed >>> (seed & 0x1f) ^ mixed - shift);
                mixed ^= seed * step + (Integer.reverse(step) ^ cache);
            } else {
                cache = cache & 0xb6 ^ (shift | cache) ^ mixed >>> (cache & 0x1f);
            }
            frame = seed + cache;
            pulse = cache + (mixed * cache ^ (cache ^ frame));
            current.append(ch);
            // The & 5 tests bits 0 and 2; a piece closes when both are clear.
            if (((Integer.rotateLeft(frame, 20) - pulse ^ mixed) & 5) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) pieces.add(current.toString());
        // Passing an array of the exact size lets toArray fill it in place.
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Produces one long for each of the first 32 ints. carry is never reset, so output[i] is the
     * xor of the results of steps 0..i, and output[i] ^ output[i - 1] recovers step i's own
     * result.
     */
    public long[] mixIntsToLongs(int[] values) {
        int lead = seed;
        int reversed = Integer.reverse(lead);
        int plateau = 823453001;
        int tilt = reversed ^ 0x3114e549;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[count];
        long carry = 0L;
        for (int i = 0; i < count; i++) {
            int incoming = values[i];
            // Two passes, each adding seed, tilt itself and a reversal term, so tilt roughly
            // doubles on each pass.
            for (int pass = 0; pass < 2; pass++) {
                tilt += seed + tilt - (Integer.reverse(plateau) ^ plateau);
            }
            int doubled = lead + lead;
            plateau = plateau ^ lead << (incoming & 0x1f) ^ doubled * 689;
            lead = doubled * 911;
            int beat = 3;
            // Runs three times with beat 3, 2 and 1; the test tilt - beat == 18 picks which of
            // tilt or plateau is updated.
            do {
                if (tilt - beat == 18) {
                    tilt ^= tilt + incoming - (Integer.reverseBytes(incoming) ^ tilt);
                } else {
                    plateau ^= (lead >>> (tilt & 0x1f)) - (tilt + tilt);
                }
            } while (--beat > 0);
            // running xor of each step's 64-bit result
            carry ^= (long) (Integer.rotateLeft(plateau, 20) + tilt ^ lead) << 32 ^ plateau & 0xffffffffL;
            output[i] = carry;
        }
        return output;
    }

    /**
     * Builds a thirteen-slot histogram from the first 64 characters, read from last to first. Each
     * character adds (seedB & 3) + 1 to one slot.
     */
    public int[] hashBuckets13(String text) {
        int seedA = seed;
        int reversed = Integer.reverseBytes(seedA);
        int seedC = 823453047;
        int seedB = reversed ^ 0x3114e577;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] slots = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int mixed = seedA - seed ^ seedC * ch;
            Integer.rotateRight(seedC, mixed & 0x1f);
            // seedC and seedB do not change inside the loop, so the three xors of the same product
            // equal a single xor.
            for (int pass = 0; pass < 3; pass++) {
                mixed ^= seedC * seedB;
            }
            int blend = seedB ^ (Integer.bitCount(mixed) ^ mixed) + (seedC >> (ch & 0x1f));
            seedB = blend ^ ((seedC + ch) * 111 ^ ((blend | ch) ^ blend & 0x1cf));
            seedA = mixed ^ ch * mixed - ((seedC | seedB) ^ seedC & 0x23b);
            // seedB ^ seedB is 0, so seedC becomes seedC ^ (seedA + seedC).
            seedC ^= seedA + seedC - (seedB ^ seedB);
            // Clearing the sign bit keeps the slot index in 0..12.
            slots[((Integer.rotateLeft(seedC, 27) + seedB ^ seedA) & 0x7fffffff) % 13] += (seedB & 3) + 1;
        }
        return slots;
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list. Each element is a packed
     * long, and index runs from limit - 1 down to 0.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 823453119;
        int alt = reversed ^ 0x3114e5bf;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            Integer.highestOneBit(seed);
            Integer.reverse(state);
            for (int pass = 0; pass < 3; pass++) {
                alt ^= (alt | acc) ^ alt & 0xd2;
            }
            int step = acc - (acc >>> (seed & 0x1f) ^ (Integer.reverse(index) ^ acc));
            state -= (alt ^ step) + Integer.rotateLeft(alt, state & 0x1f);
            // Subtracting alt - index from alt leaves alt equal to index.
            alt -= alt - index;
            acc = step - ((step >> (alt & 0x1f)) + (index + state));
            // High word (rotateLeft(acc, 19) + alt) ^ state, low word acc masked against sign
            // extension, boxed with Long.valueOf.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) + alt ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Like gcdMix, this runs Euclid's algorithm on offset absolute values, but the offsets come
     * from frame and guard, and the divisor is xored with frame, rotated guard and gauge.
     */
    public long combineGcd(int left, int right) {
        int frame = left ^ right ^ seed;
        int chain = Integer.bitCount(frame) ^ 0x3114e419;
        int counter = chain + (seed + chain) * 239;
        int rotation = left & 0x1f;
        // The shift uses the low five bits of left, and the shifted frame is compared with counter
        // to choose which value to remix.
        if (frame << rotation < counter) {
            int shifted = frame + (Integer.rotateRight(823452697, rotation) + Integer.rotateLeft(823452697, seed & 0x1f));
            frame = shifted + (Integer.bitCount(shifted) ^ shifted);
        } else {
            counter ^= (0x3114e419 | left) ^ 0x19 ^ Integer.rotateRight(counter, counter & 0x1f);
        }
        int guard = (Integer.reverseBytes(frame) ^ counter) + ((counter << (frame & 0x1f)) + (seed + frame));
        int gauge = counter ^ (guard << (guard & 0x1f)) - Integer.rotateRight(frame, rotation);
        long x = Math.abs((long) left) + (frame & 0xff) + 1L;
        long y = Math.abs((long) right) + (guard & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The xor part is an int, sign-extended to long; when it is negative it flips the
                // upper 32 bits of the divisor.
                return previous ^ (frame ^ Integer.rotateLeft(guard, 13) ^ gauge);
            }
            y = previous % x;
        }
    }

    /**
     * Groups up to 32 values into buckets 0..12 of a TreeMap, reading the values from last to
     * first, so each list holds transformed values in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket13(int[] values) {
        int start = Integer.reverse(seed) ^ 0x3114e3e3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int mover = values[count - 1 - i];
            int shifted = start << (start & 0x1f);
            int shadow = start - (start - 823452643);
            int beat = 2;
            // Runs twice with beat 2 and then 1, updating shadow from shifted and then shifted
            // from seed.
            do {
                shadow -= (shifted | shifted) ^ shifted & 0xbe;
                shifted ^= 823452643 * seed + (shifted ^ 0x3114e3e3);
            } while (--beat > 0);
            int blend = shifted - (823452643 + shadow) * 61;
            start = shadow - (Integer.rotateRight(blend, seed & 0x1f) - (blend >> (seed & 0x1f)));
            // Clearing the sign bit keeps the bucket in 0..12.
            int bucket = ((blend ^ Integer.rotateLeft(823452643, 3) + start) & 0x7fffffff) % 13;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            // The stored entry is the element xored with the updated start, not the element
            // itself.
            bucketList.add(mover ^ start);
        }
        return groups;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long. Null rows are skipped, and rows
     * of different lengths each contribute their own first 16 cells.
     */
    public long mixMatrix(int[][] matrix) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 823453426;
        int gauge = bits ^ 0x3114e6f2;
        int count = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < count; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int cell = matrix[i][j];
                int blend = acc - ((seed | gauge) ^ gauge & 0xe7);
                // Only the cell's lowest set bit enters here, while its low five bits serve as a
                // rotation distance in the default case below.
                int low = Integer.lowestOneBit(cell) ^ mixed;
                int step = blend - (low + ((mixed | seed) ^ mixed & 0x1dc));
                mixed -= gauge ^ gauge;
                acc = step - (gauge << (step & 0x1f));
                // The low two bits choose one of three updates; values 2 and 3 share the default.
                switch (((gauge | seed) ^ gauge & 0x2bd) & 3) {
                    case 0:
                        gauge -= gauge - mixed + (mixed ^ seed);
                        break;
                    case 1:
                        mixed ^= acc + gauge;
                        break;
                    default:
                        acc ^= (mixed >> (seed & 0x1f)) - Integer.rotateLeft(gauge, cell & 0x1f);
                        break;
                }
            }
        }
        // High word (rotateLeft(acc, 26) + gauge) ^ mixed, low word acc masked against sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 26) + gauge ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to 32 texts under derived keys in a LinkedHashMap, so keys keep first-seen order.
     * A key is the trimmed text plus a hex suffix from "0" to "1f" taken from the state at that
     * position, so equal texts can be counted under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] texts) {
        int shard = seed;
        int reversed = Integer.reverse(shard);
        int frame = 823452559;
        int chain = reversed ^ 0x3114e38f;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String text = texts[i];
            // A null text uses hash 0 here and becomes the empty string before the suffix is
            // added.
            int key = text == null ? 0 : text.hashCode();
            int gauge = shard ^ ((chain | shard) ^ chain & 0x328) + (shard + shard);
            int lane = chain ^ ((chain | frame) ^ chain & 0x1d6);
            chain = lane + (gauge + lane ^ lane >> (gauge & 0x1f));
            // The result of this comparison with the text's hash decides whether chain and gauge
            // or frame absorb the step.
            if ((Integer.reverse(gauge) ^ gauge) >= key) {
                chain += frame * frame - (chain + frame) * 961;
                gauge ^= gauge * gauge + (chain + frame);
            } else {
                frame ^= ((seed | chain) ^ chain & 0x37f) - key * frame;
            }
            int beat = 4;
            // Runs four times with beat 4, 3, 2 and 1; chain triples on each round where gauge *
            // frame differs from beat.
            do {
                if (gauge * frame != beat) {
                    chain += chain + chain;
                } else {
                    frame += gauge - seed;
                }
            } while (--beat > 0);
            shard = gauge ^ Integer.reverseBytes(seed);
            String base = text == null ? "" : text.trim();
            // trimmed text plus a 5-bit hex suffix derived from the state
            String key2 = base + Integer.toHexString(0x1f & (Integer.rotateLeft(frame, 31) + chain ^ shard));
            Integer prev = counts.get(key2);
            // The first sighting stores 1, and later sightings of the same derived key add 1.
            counts.put(key2, prev == null ? 1 : prev.intValue() + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces, each holding
     * characters in reverse order.
     */
    public List<String> splitChunksGamma(String text) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 823452625;
        int frame = bits ^ 0x3114e3d1;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int blend;
            if (frame - frame != ch) {
                acc += frame * acc ^ (frame ^ ch);
                blend = acc * mixed + Integer.rotateRight(mixed, frame & 0x1f);
            } else {
                blend = mixed ^ ch ^ mixed * frame ^ mixed;
            }
            Integer.reverse(blend);
            Integer.rotateLeft(acc, blend & 0x1f);
            // Each pass sets acc to 2 * acc + frame, with int wraparound.
            for (int pass = 0; pass < 3; pass++) {
                acc += acc + frame;
            }
            // blend ^ blend is 0, so sum equals frame.
            int sum = frame + (blend ^ blend);
            mixed = blend - ((sum ^ ch) - (Integer.lowestOneBit(sum) ^ blend));
            frame = sum ^ sum * sum;
            current.append(ch);
            // The & 1 tests the lowest bit; a piece closes when it is 0.
            if (((Integer.rotateLeft(acc, 8) ^ mixed ^ frame) & 1) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) pieces.add(current.toString());
        return pieces;
    }

    /**
     * Copies each entry under a new key made of the prefix, the original key and a hex suffix from
     * the mixed state, keeping the input map's iteration order. A null map gives an empty map, and
     * a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mixed = seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x3114e44c;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            int[] parts = new int[4];
            // String.valueOf turns a null key into "null" before hashing, and the same applies to
            // values at the put below.
            String key = String.valueOf(entry.getKey());
            int value = key.hashCode();
            acc = acc - seed - (Integer.lowestOneBit(value) ^ 0x3114e44c ^ (Integer.bitCount(823452748) ^ 0x3114e44c));
            parts[0] = Integer.lowestOneBit(value) ^ acc;
            parts[1] = (acc + value) * 383;
            parts[2] = Integer.highestOneBit(value) ^ 0x3114e44c;
            parts[3] = (mixed + 823452748) * 815;
            for (int j = 0; j < 4; j++) {
                mixed += Integer.bitCount(parts[j]) ^ mixed;
            }
            int beat = 3;
            // Runs three times; each round adds seed ^ acc to acc.
            while (beat-- > 0) {
                acc += seed ^ acc;
                mixed = -1426529576;
            }
            mixed ^= (seed + 823452748) * 353;
            // When two entries produce the same new key, the later put replaces the earlier value.
            output.put(head + key + Integer.toHexString(Integer.rotateLeft(823452748, 11) - acc ^ mixed), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Maps each of the first 32 bytes to one output byte through state seeded from key and seed.
     * The output length is min(data.length, 32), or 0 for null.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 823452547;
        int alt = reversed ^ 0x3114e383;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[count];
        for (int i = 0; i < count; i++) {
            byte item = data[i];
            // item is sign-extended to int before reverseBytes, so a negative byte fills the other
            // three bytes with ones.
            int blend = state - (seed + alt ^ (Integer.reverseBytes(item) ^ state));
            // Compares a rotated blend with the signed byte (-128..127) to choose which of alt or
            // acc is updated.
            if (Integer.rotateRight(blend, acc & 0x1f) < item) {
                int mixed = alt - (acc - alt ^ (acc + blend) * 825);
                alt = mixed + ((acc ^ mixed) - seed * acc);
            } else {
                acc += blend + blend;
            }
            int[] parts = new int[2];
            // alt - alt is 0, so step equals blend.
            int step = blend + (alt - alt);
            acc *= step;
            parts[0] = (item | acc) ^ acc & 0x23a;
            parts[1] = (step | acc) ^ step & 0x2df;
            // Folds both parts into acc in order, multiplying by 165 after each addition.
            for (int j = 0; j < 2; j++) {
                acc = (acc + parts[j]) * 165;
            }
            state = step * seed - alt * acc;
            // The cast keeps the low eight bits of (rotateLeft(acc, 30) + alt) ^ state.
            output[i] = (byte) (Integer.rotateLeft(acc, 30) + alt ^ state);
        }
        return output;
    }

    /**
     * Computes a mixed int for each of the first 32 inputs, then orders them with the same
     * in-place selection sort as selectionSort.
     */
    public int[] selectionSortAlt(int[] values, boolean descending) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int beta = 823452538;
        int omega = bits ^ 0x3114e37a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int val = values[i];
            int blend = mixed + (beta + omega - (Integer.highestOneBit(mixed) ^ beta)) + (beta << (seed & 0x1f) ^ (omega ^ omega));
            // beta and seed do not change during the three passes, and each pass xors blend with
            // beta and then adds seed ^ beta.
            for (int pass = 0; pass < 3; pass++) {
                blend = (blend ^ beta) + (seed ^ beta);
            }
            omega += beta ^ omega;
            mixed = blend ^ (omega + seed) * 69;
            beta ^= (beta | omega) ^ beta & 0x3b2;
            // The element's bits enter here through omega | val, and the low two bits of the
            // result pick one of the four numbered cases.
            switch (((omega | val) ^ omega & 0x292) & 3) {
                case 0:
                    omega += beta - omega;
                    break;
                case 1:
                    omega ^= val;
                    break;
                case 2:
                    mixed = (mixed << (seed & 0x1f)) - (omega ^ seed);
                    break;
                case 3:
                    mixed += (omega << (mixed & 0x1f)) - (beta + beta) * 555;
                    break;
                default:
                    beta -= (Integer.lowestOneBit(beta) ^ mixed) - (beta + mixed) * 625;
                    break;
            }
            result[i] = Integer.rotateLeft(beta, 8) - omega ^ mixed;
        }
        // Each pass swaps the smallest remaining value into position i, or the largest when
        // descending is true.
        for (int i = 0; i < count; i++) {
            int pick = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[pick] : result[j] < result[pick]) {
                    pick = j;
                }
            }
            int tmp = result[i];
            result[i] = result[pick];
            result[pick] = tmp;
        }
        return result;
    }

}
