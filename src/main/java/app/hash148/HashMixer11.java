/*
 * Turns ints, longs, doubles, strings, string maps and int matrices into deterministic mixed
 * values, packed longs, bucket maps, tagged key maps and text chunks, all driven by the public
 * seed field. Each method starts local words from seed and fixed constants. For array, string or
 * map input it walks the input once and carries those words from element to element, so later
 * results depend on the state left by earlier ones. Inputs are capped at 32 array elements, 64
 * characters, 64 generated items or 16 by 16 matrix cells, and null arrays, strings and maps act
 * as empty. No method assigns seed, and apart from mixSingle's call into HashMixer3, results
 * depend only on the arguments and seed, so calls need no particular order.
 */
package app.hash148;

import app.hash66.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {
    /**
     * Public and mutable, and read by the methods at their start and often inside loops, so
     * assigning it between calls changes every later output.
     */
    public int seed = 594761;
    public final long salt = 540278820L;

    /**
     * Hashes one int in straight-line steps and then four feedback rounds; the result is the
     * rotated fold xored with tail and left.
     */
    public int mixInt(int value) {
        int scrambled = seed ^ value;
        int left = Integer.reverseBytes(scrambled) ^ 0x20340323;
        // Multiplication binds tighter than xor, so the constant is xored with (left + value) *
        // 877, and that product wraps on overflow.
        int mask = 0x20340323 ^ (left + value) * 877;
        int upper = mask + mask * scrambled;
        // Additive operators bind before xor, so the last term is (left - value) + (value ^
        // scrambled). Java masks int shift counts to five bits anyway; the & 0x1f only makes the 0
        // to 31 range explicit.
        int fold = upper ^ (left >> (seed & 0x1f) ^ (Integer.lowestOneBit(value) ^ upper)) ^ left - value + (value ^ scrambled);
        int tail = scrambled + (seed ^ scrambled);
        int shift = tail & 0x1f;
        Integer.rotateLeft(tail, shift);
        Integer.rotateLeft(tail, seed & 0x1f);
        for (int round = 0; round < 4; round++) {
            // Shifts bind before xor, so each round adds (fold << (fold & 0x1f)) ^ (left >>>
            // shift) to fold. The left shift amount comes from fold itself: a fold ending in
            // binary 00011 is shifted by 3, so each round depends on the one before.
            fold += fold << (fold & 0x1f) ^ left >>> shift;
        }
        return Integer.rotateLeft(fold, 26) ^ tail ^ left;
    }

    /**
     * Produces value clamped to 0..64 longs: -5 gives an empty list, 10 gives ten entries and 1000
     * gives 64. mask and accumulator carry from one entry to the next.
     */
    public List<Long> mixLongs(int value) {
        int scrambled = seed ^ value;
        int left = Integer.reverse(scrambled);
        int mask = 540279612;
        int accumulator = left ^ 0x2034033c;
        List<Long> output = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));
        for (int index = 0; index < count; index++) {
            int mirror = count - 1 - index;
            // Grouping is (accumulator * mask + ((seed | mask) ^ (mask & 0x3d4))) ^ (mask >> (mask
            // & 0x1f)); the arithmetic shift copies mask's sign bit into the vacated bits.
            accumulator = accumulator * mask + ((seed | mask) ^ mask & 0x3d4) ^ mask >> (mask & 0x1f);
            for (int rounds = 4; rounds > 0; rounds--) {
                // The shift is recomputed from scrambled in each of the four rounds, and the first
                // branch rewrites scrambled, so each test uses the previous round's result. mask
                // changes only when mask >> shift is exactly 26.
                int shift = scrambled & 0x1f;
                if (mask >> shift != 26) {
                    scrambled = mask << shift;
                } else {
                    mask ^= accumulator * mask;
                }
            }
            // mirror runs from count - 1 down to 0, so the same state gives different masks at
            // different distances from the end.
            mask = (mask + mirror) * 519;
            // The high 32 bits are (rotl(mask, 25) + accumulator) ^ scrambled, computed as an int
            // and widened before the shift. The low 32 bits are mask, zero-extended by 0xffffffffL
            // so its sign cannot spill into the high half.
            output.add((long) (Integer.rotateLeft(mask, 25) + accumulator ^ scrambled) << 32 ^ mask & 0xffffffffL);
        }
        return output;
    }

    /**
     * Returns one long for each of up to 32 inputs. Each entry is the running xor of the packed
     * words so far, so output[i] depends on values[0] through values[i]; a null or empty array
     * gives an empty array.
     */
    public long[] hashLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int current = 540279023;
        int mask = bits ^ 0x203400ef;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long accumulator = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int local = current - seed * current;
            int mixed;
            // Signed comparison after a wrapping multiply: overflow can flip the sign of the left
            // side, so the branch taken does not grow steadily with value.
            if ((local + value) * 689 >= local) {
                local ^= (mask + local) * 855 + Integer.rotateRight(local, local & 0x1f);
                mixed = mask + (((local | local) ^ local & 0x2ff) + Integer.rotateLeft(state, state & 0x1f));
            } else {
                mixed = mask - ((mask | value) ^ mask & 0x27a ^ ((local | mask) ^ local & 0x2f3));
            }
            state += local - local;
            int mix = mixed & 0x39f ^ (mixed | local) ^ (Integer.lowestOneBit(local) ^ mixed);
            // Subtraction binds before xor, so current = local ^ (state - value), which carries
            // this element into the next iteration's local.
            current = local ^ state - value;
            mask = mix + (mix + current - (Integer.bitCount(current) ^ state));
            // The high word is (rotl(current, 6) - mask) ^ state and the low word is current
            // zero-extended; xoring into accumulator instead of assigning keeps the dependency on
            // earlier elements.
            accumulator ^= (long) (Integer.rotateLeft(current, 6) - mask ^ state) << 32 ^ current & 0xffffffffL;
            output[index] = accumulator;
        }
        return output;
    }

    /**
     * Folds two ints and seed into one int. left is used again after the first xor, so swapping
     * the arguments can change the result.
     */
    public int combine(int left, int right) {
        int seedWord = right ^ left ^ seed;
        int inverted = Integer.reverse(seedWord) ^ 0x20340283;
        // Bitwise and binds before xor, so acc starts as the constant xored with (seedWord | left)
        // ^ (seedWord & 0x27c).
        int acc = 0x20340283 ^ ((seedWord | left) ^ seedWord & 0x27c);
        for (int round = 0; round < 2; round++) {
            int diff = acc - acc;
            seedWord = diff ^ (acc ^ acc) + Integer.rotateLeft(diff, round & 0x1f);
        }
        int mixed = seedWord + ((seed + seedWord) * 395 + (Integer.bitCount(acc) ^ inverted));
        int current = acc ^ inverted - inverted + (acc + acc) * 755;
        int another = inverted - ((mixed + left) * 143 + (Integer.lowestOneBit(current) ^ inverted));
        // Grouping is rotl(current, 12) ^ (mixed - (left ^ current)) ^ another.
        return Integer.rotateLeft(current, 12) ^ mixed - (left ^ current) ^ another;
    }

    /**
     * Scrambles a, b and seed, turns a and b into two positive longs, runs Euclid's algorithm on
     * them and xors the resulting gcd with the scrambled words.
     */
    public long euclidMix(int a, int b) {
        int seedWord = a ^ b ^ seed;
        int mask = Integer.bitCount(seedWord) ^ 0x20340353;
        int state = seed;
        int reference = seedWord + state - (mask >>> (mask & 0x1f));
        int offset = 540279635 + ((0x20340353 | reference) ^ 0x42);
        Integer.lowestOneBit(state);
        for (int round = 0; round < 4; round++) {
            // Four rounds of mask -= (offset - mask) ^ ((mask + reference) * 755); subtraction and
            // multiplication bind before xor.
            mask -= offset - mask ^ (mask + reference) * 755;
        }
        int u = Integer.reverseBytes(seed) ^ reference;
        for (int round = 3; round > 0; round--) {
            // The rotation amount comes from a's low five bits, so a enters here as well as
            // through seedWord.
            int v = reference ^ Integer.rotateRight(u, a & 0x1f);
            reference = v + (mask - v + (mask + mask));
        }
        // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding a low byte plus 1 makes both operands at least 1, so the
        // loop never divides by zero. Example: a = -12 with low byte 3 gives 16.
        long gcdX = Math.abs((long) a) + (reference & 0xff) + 1L;
        long gcdY = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for gcdX = 12 and gcdY = 8: previous 12, remainder 4; previous 8, remainder 0;
            // previous 4 with gcdX 0, so 4 is returned mixed. Each remainder is smaller than its
            // divisor, so the loop ends.
            long previous = gcdX;
            gcdX = gcdY;
            if (gcdX == 0L) {
                // The int part is reference ^ (rotl(u, 18) - mask). Widening it to long
                // sign-extends, so a negative value flips all 32 upper bits of the gcd.
                return previous ^ (reference ^ Integer.rotateLeft(u, 18) - mask);
            }
            gcdY = previous % gcdX;
        }
    }

    /**
     * Reduces up to 32 longs to one long by carrying current, state and mask across elements; a
     * null or empty array returns the packing of the seed-derived starting words.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int current = 540278919;
        int mask = reversed ^ 0x20340087;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[index];
            // Folds each long to 32 bits by xoring its halves: 0x0000000100000002 becomes the int
            // 3, and only this int of the element reaches the mix.
            int low = (int) (value ^ value >>> 32);
            for (int round = 2; round > 0; round--) {
                state = current - current;
                mask ^= (mask | state) ^ mask & 0x2ff;
            }
            int reflect = seed;
            int square = state * state;
            // Grouping is current ^ ((mask + reflect) * 889 + square).
            int mixed = current ^ (mask + reflect) * 889 + square;
            current = mixed - (mixed + mixed);
            int branch = state * mask & 3;
            if (branch == 0) {
                mask -= low + mask ^ (current ^ reflect);
            } else if (branch == 1) {
                current += (Integer.reverse(reflect) ^ current) - (Integer.bitCount(current) ^ current);
            } else if (branch == 2) {
                state -= state << (mask & 0x1f);
            } else if (branch == 3) {
                state -= ((current | reflect) ^ current & 0x202) - ((state | current) ^ state & 0x34a);
            } else {
                state ^= mask + state + square;
            }
            mask -= (current | mask) ^ current & 0x238;
            state -= mask - current;
        }
        // The high word is rotl(current, 4) ^ state ^ mask and the low word is current
        // zero-extended.
        return (long) (Integer.rotateLeft(current, 4) ^ state ^ mask) << 32 ^ current & 0xffffffffL;
    }

    /**
     * Emits value clamped to 0..64 longs. Each one is packed from mask, accumulator and scrambled
     * after a two-bit branch and four rounds that reshape mask.
     */
    public List<Long> expandLongs(int value) {
        int scrambled = seed ^ value;
        int left = Integer.reverseBytes(scrambled);
        int mask = 540279128;
        int accumulator = left ^ 0x20340158;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));
        for (int index = 0; index < count; index++) {
            int mirror = count - 1 - index;
            // Grouping is mask += (accumulator * accumulator) ^ ((accumulator | mask) ^
            // (accumulator & 0x303)).
            mask += accumulator * accumulator ^ ((accumulator | mask) ^ accumulator & 0x303);
            int state = seed;
            accumulator += ((mask | state) ^ mask & 0x385) - (mask ^ state);
            // The two low bits of mask ^ accumulator choose the path. Codes 2 and 3 both take the
            // last branch, which changes accumulator instead of scrambled.
            int branch = (mask ^ accumulator) & 3;
            if (branch == 0) {
                scrambled -= accumulator - mirror;
            } else if (branch == 1) {
                scrambled -= accumulator + scrambled - (accumulator >>> (state & 0x1f));
            } else {
                accumulator += mask >>> (state & 0x1f);
            }
            // remaining runs 3, 2, 1, 0 and sets the arithmetic shift applied to sum.
            for (int budget = 4; budget > 0; budget--) {
                int remaining = budget - 1;
                int sum = seed + accumulator;
                mask = sum - ((sum >> (remaining & 0x1f)) - ((sum | scrambled) ^ sum & 0x171));
            }
            // Recomputing scrambled from mirror makes positions differ by their distance from the
            // end even when the other words match.
            scrambled = accumulator - seed - (mask - mirror);
            result.add((long) (Integer.rotateLeft(mask, 31) + accumulator ^ scrambled) << 32 ^ mask & 0xffffffffL);
        }
        return result;
    }

    /**
     * Maps up to 32 ints to as many mixed ints. start, mask and current chain between elements, so
     * changing one input alters its own output and every later one.
     */
    public int[] mixInts(int[] values) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int start = 540279100;
        int mask = reversed ^ 0x2034013c;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // Grouping is start + ((start - mask) ^ rotr(current, value & 0x1f)); the input's low
            // five bits pick the rotation.
            int assignment = start + (start - mask ^ Integer.rotateRight(current, value & 0x1f));
            // Rotates by its own low five bits: an assignment ending in binary 00101 is rotated
            // left by 5.
            mask = Integer.rotateLeft(assignment, assignment & 0x1f);
            start = assignment + (value ^ mask);
            int reflect = seed;
            int product = current ^ start * reflect;
            // Signed comparison of two wrapping products; it decides which of two formulas
            // rebuilds current.
            if (start * reflect > product) {
                int adjusted = product + (start - product ^ (mask + product) * 61);
                current = adjusted ^ reflect + adjusted;
            } else {
                current = product - (product + mask - Integer.rotateRight(product, product & 0x1f));
            }
            output[index] = Integer.rotateLeft(start, 29) + mask ^ current;
        }
        return output;
    }

    /**
     * Produces one int for each of up to 32 positions from the words right, key and count, which
     * carry across positions.
     */
    public int[] scrambleInts(int[] values) {
        int count = seed;
        int bits = Integer.bitCount(count);
        int right = 540278926;
        int key = bits ^ 0x2034008e;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int current = values[index];
            // highestOneBit(right) ^ right clears right's top set bit, so left equals
            // highestOneBit(right). The starting 540278926 lies between 2^29 and 2^30, giving
            // 536870912; zero gives zero, and a negative right gives Integer.MIN_VALUE.
            int left = right - (Integer.highestOneBit(right) ^ right);
            for (int round = 0; round < 2; round++) {
                int shift = key & 0x1f;
                // Signed comparison of the rotated key with count. The first branch uses an
                // arithmetic shift, so a negative key shifts in ones.
                if (Integer.rotateLeft(key, shift) > count) {
                    count ^= key >> shift;
                } else {
                    count += Integer.lowestOneBit(left) ^ left ^ count + count;
                }
            }
            right = left + ((left ^ key) - (count - count));
            // The addition on the right is done first, so key loses rotl(key, count & 0x1f) +
            // (reverseBytes(key) ^ count).
            key -= Integer.rotateLeft(key, count & 0x1f) + (Integer.reverseBytes(key) ^ count);
            count ^= (Integer.lowestOneBit(right) ^ key) + (right >>> (key & 0x1f));
            // Grouping is (rotl(right, 27) - key) ^ count.
            output[index] = Integer.rotateLeft(right, 27) - key ^ count;
        }
        return output;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys gain a prefix and a hex digest. h,
     * cursor and flags run across entries, so each digest depends on the entries before it and on
     * the source's iteration order.
     */
    public Map<String, String> rehashKeys(Map<String, String> source, String prefix) {
        int flags = seed;
        int bits = Integer.bitCount(flags);
        int cursor = 540278921;
        int h = bits ^ 0x20340089;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives an empty map, and a null prefix becomes the empty string.
        if (source == null) {
            return result;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then tagged like any
            // other key.
            String keyText = String.valueOf(entry.getKey());
            int current = keyText.hashCode();
            for (int round = 0; round < 4; round++) {
                int reflect = seed;
                h = h - ((h | reflect) ^ h & 0x92) - (cursor - reflect);
            }
            h -= cursor + flags;
            int shift = h & 0x1f;
            int shifted = flags >>> shift;
            cursor = shifted ^ seed * h - (shifted - flags);
            // Integer.reverseBytes(1) is 0x01000000. This signed comparison decides whether the
            // key hash is folded into flags or cursor is reshaped instead.
            if ((Integer.reverseBytes(1) ^ cursor) < h) {
                // current, the key's hashCode, reaches the state only here.
                flags += current * h - (flags << (flags & 0x1f));
            } else {
                cursor -= flags >> shift ^ (cursor + cursor) * 799;
            }
            flags ^= (cursor + flags) * 661 + Integer.rotateRight(cursor, flags & 0x1f);
            // toHexString prints the int as unsigned hex without leading zeros, giving 1 to 8
            // lowercase characters; -1 prints as ffffffff.
            String digest = Integer.toHexString(Integer.rotateLeft(cursor, 19) - h ^ flags);
            // If two entries build the same key, put keeps the first entry's position but stores
            // the later value; null values become "null".
            result.put(tag + keyText + digest, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads up to 32 inputs over buckets 0 to 6, visiting them in reverse and storing each input
     * xored with its h.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int cursor = 540279669;
        int h = reversed ^ 0x20340375;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            // Reads the first limit elements from last to first: an array of 40 contributes
            // indices 31 down to 0, and indices 32 to 39 are ignored.
            int source = values[limit - 1 - index];
            h = (h + cursor) * 505;
            int local = current + (((current | current) ^ current & 0x127) - (Integer.reverseBytes(source) ^ cursor));
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // Grouping is h ^= (reverse(source) ^ local) + (local << (cursor & 0x1f)).
                h ^= (Integer.reverse(source) ^ local) + (local << (cursor & 0x1f));
                local -= (cursor | cursor) ^ cursor & 0x2e4 ^ Integer.rotateRight(cursor, remaining & 0x1f);
            }
            int[] pair = new int[2];
            current = cursor * source + (h - cursor);
            int hShift = h & 0x1f;
            // An arithmetic shift by h's own low five bits keeps h's sign in the vacated bits.
            pair[0] = h >> hShift;
            pair[1] = (current | current) ^ current & 0xe4;
            for (int slot = 0; slot < 2; slot++) {
                current = Integer.reverseBytes(pair[slot]) ^ cursor ^ ((seed | cursor) ^ cursor & 0x311);
            }
            int currentShift = current & 0x1f;
            cursor = (cursor ^ Integer.rotateRight(h, currentShift)) + (Integer.rotateRight(current, currentShift) + (current << hShift));
            // Clearing the sign bit before % 7 keeps the id in 0..6. Example: 0xFFFFFFF5 becomes
            // 2147483637, which leaves remainder 5.
            int bucketId = ((Integer.rotateLeft(cursor, 8) + h ^ current) & 0x7fffffff) % 7;
            // Buckets are created on first use, so the map holds only ids that occur, in order of
            // first appearance.
            List<Integer> bucket = result.get(bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(bucketId, bucket);
            }
            // The stored number is source ^ h, not the input itself.
            bucket.add(source ^ h);
        }
        return result;
    }

    /**
     * Emits value clamped to 0..64 longs. acc fills the low word and a mix of acc, hash and left
     * fills the high word.
     */
    public List<Long> sequenceLongs(int value) {
        int left = seed ^ value;
        int bits = Integer.bitCount(left);
        int acc = 540279079;
        int hash = bits ^ 0x20340127;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, value));
        for (int n = 0; n < total; n++) {
            int t1 = left - (hash - acc);
            int branch = (t1 ^ t1) & 3;
            if (branch == 0) {
                t1 -= left >> (left & 0x1f);
            } else if (branch == 1) {
                left ^= t1 ^ acc;
            } else {
                t1 = left + acc;
                t1 -= acc + acc;
            }
            // Signed comparison: when it holds, t1 is remixed with a wrapping multiply; otherwise
            // acc changes, and acc is what the low word stores.
            if ((t1 ^ left) < acc) {
                t1 ^= (t1 + t1) * 319;
            } else {
                acc -= Integer.reverseBytes(seed) ^ acc;
            }
            // Mixing in the loop index n makes equal states at different positions give different
            // hash values.
            hash = t1 - (acc ^ n);
            out.add((long) (Integer.rotateLeft(acc, 2) - hash ^ left) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, from the last of them back to the first. For a
     * 100-character string, indices 63 down to 0 are read and 64 to 99 never are; null hashes like
     * the empty string.
     */
    public int hashString(final String text, final int seedArg) {
        int left = seedArg ^ seed;
        int reversed = Integer.reverse(left);
        int acc = 540279709;
        int mask = reversed ^ 0x2034039d;
        final String safe = text == null ? "" : text;
        final int n = Math.min(safe.length(), 64);
        for (int ptr = 0; ptr < n; ptr++) {
            final char ch = safe.charAt((n - 1) - ptr);
            int temp = mask - ch;
            final int current = seed;
            // Grouping is acc + ((mask + acc) * 297 + ((mask | current) ^ (mask & 0x159))); acc
            // carries the earlier characters into this step.
            final int shift = acc + ((mask + acc) * 297 + ((mask | current) ^ mask & 0x159));
            // The selector is two bits of mask at a position chosen by the character's low five
            // bits. Case 2 keeps temp = mask - ch, and only case 1 changes mask.
            switch (mask >>> (ch & 0x1f) & 3) {
                case 0 -> temp = (Integer.lowestOneBit(ch) ^ mask) - (mask >>> (mask & 0x1f));
                case 1 -> mask = current + shift - ((temp | shift) ^ temp & 0x8d);
                case 2 -> {
                }
                default -> temp = Integer.rotateRight(shift, mask & 0x1f);
            }
            acc = temp ^ mask;
            left = temp + acc;
        }
        // Grouping is (rotl(acc, 13) + mask) ^ left.
        return Integer.rotateLeft(acc, 13) + mask ^ left;
    }

    /**
     * Builds an insertion-ordered copy whose keys are prefix + key text + hex digest, with acc,
     * increment and count carried across entries.
     */
    public Map<String, String> tagKeys(final Map<String, String> source, final String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int increment = 540279399;
        int count = reversed ^ 0x20340267;
        final Map<String, String> result = new LinkedHashMap<>();

        if (source == null) return result;

        final String tag = prefix == null ? "" : prefix;

        for (final Map.Entry<String, String> entry : source.entrySet()) {
            // Concatenating with "" turns a null key or value into the text "null".
            final String keyText = "" + entry.getKey();
            final int ch = keyText.hashCode();

            // Grouping is count = (count + ch) ^ ((increment + count) * 479), where ch is the
            // key's hashCode.
            count = count + ch ^ (increment + count) * 479;
            int loops = 3;

            // The body runs exactly three times: loops is 3, 2 and 1 at the checks, and the
            // pre-decrement stops the loop at 0.
            do {
                // Grouping is ((count | acc) ^ (count & 0x5f)) == acc.
                if (((count | acc) ^ count & 0x5f) == acc) {
                    increment ^= acc * acc;
                } else {
                    count ^= Integer.rotateRight(acc, increment & 0x1f) ^ (Integer.bitCount(seed) ^ acc);
                }
            } while (--loops > 0);

            for (int round = 0; round < 4; round++) {
                count ^= acc ^ count;
            }

            int shift = ch & 0x1f;
            // The key hash's low five bits give one amount for both the rotation and the unsigned
            // shift, whose results are added.
            increment = Integer.rotateRight(count, shift) + (count >>> shift);
            acc -= acc - ch + (Integer.lowestOneBit(increment) ^ increment);

            final String digest = Integer.toHexString(Integer.rotateLeft(increment, 10) - count ^ acc);
            result.put(tag + keyText + digest, "" + entry.getValue());
        }

        return result;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f.
     * Equal texts can get different tags because the tag depends on running state.
     */
    public Map<String, Integer> countStrings(String[] source) {
        int flags = seed;
        int reversed = Integer.reverse(flags);
        int cursor = 540278984;
        int left = reversed ^ 0x203400c8;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String token = source[index];
            // The hash uses the untrimmed string, so " a" and "a" share a key prefix but feed
            // different hashes; null hashes as 0.
            int hashValue = token == null ? 0 : token.hashCode();
            cursor += (cursor + cursor) * 161 - (flags - flags);
            int adjusted = left - (flags - seed);
            int rotated = Integer.rotateRight(cursor, flags & 0x1f);
            int current = rotated - (rotated * rotated ^ cursor << 1);
            int offset = seed;
            // The string enters left here, as current shifted by the hash's low five bits.
            left = adjusted - ((adjusted >> (offset & 0x1f)) - (current << (hashValue & 0x1f)));
            // The first branch runs unless current ^ cursor equals the hash exactly; both branches
            // recompute flags, which chooses the tag.
            if ((current ^ cursor) != hashValue) {
                cursor -= (cursor | hashValue) ^ cursor & 0x191;
                flags = current - (Integer.bitCount(hashValue) ^ current ^ cursor * left);
            } else {
                flags = current + (current * cursor ^ Integer.rotateLeft(current, offset & 0x1f));
            }
            String safe = source[index] == null ? "" : source[index].trim();
            // Keeps five bits, so the tag is one of 32 values printed as 0 to 9, a to f, or 10 to
            // 1f.
            int low5 = (Integer.rotateLeft(cursor, 28) - left ^ flags) & 0x1f;
            // Tags have one or two characters, so different texts can share a key: "a" with tag 16
            // and "a1" with tag 0 both give "a10", and their counts merge.
            String key = safe + Integer.toHexString(low5);
            Integer prev = result.get(key);
            // The first sighting stores 1, and each later one adds 1 to the stored count.
            int counter = prev == null ? 1 : 1 + prev;
            result.put(key, counter);
        }
        return result;
    }

    /**
     * Returns up to 32 running values. Each step subtracts a packed word from accumulator, so
     * output[i] sums up inputs 0 through i.
     */
    public long[] accumulateLongs(int[] values) {
        int upper = seed;
        int bits = Integer.bitCount(upper);
        int lower = 540279251;
        int middle = bits ^ 0x203401d3;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[size];
        long accumulator = 0L;
        for (int index = 0; index < size; index++) {
            int keyOffset = values[index];
            int reflect = seed;
            int strategy = upper + (upper >>> (reflect & 0x1f));
            // The two low bits of middle * keyOffset choose the update; a code of 1 leaves middle
            // and lower untouched at this point.
            int branchCode = middle * keyOffset & 3;
            if (branchCode == 0) {
                middle = middle - keyOffset - (middle ^ reflect);
            } else if (branchCode == 2) {
                middle = Integer.rotateRight(middle, reflect & 0x1f);
            } else if (branchCode == 3) {
                lower -= Integer.rotateLeft(strategy, lower & 0x1f);
            } else if (branchCode != 1) {
                lower ^= (middle + middle) * 307 ^ ((middle | lower) ^ middle & 0x1a2);
            }
            // Runs on every path: lower drops by middle shifted by the input's low five bits, so
            // the input always reaches lower.
            lower -= middle << (keyOffset & 0x1f);
            int alt = ((lower | lower) ^ lower & 0x240) - ((seed | middle) ^ middle & 0x29);
            upper = alt + ((Integer.bitCount(lower) ^ alt) + (alt << (middle & 0x1f)));
            // The long subtraction wraps. The high word is rotl(lower, 12) ^ upper ^ middle and
            // the low word is lower zero-extended.
            accumulator -= (long) (Integer.rotateLeft(lower, 12) ^ upper ^ middle) << 32 ^ lower & 0xffffffffL;
            output[index] = accumulator;
        }
        return output;
    }

    /**
     * Spreads up to 32 inputs, read last to first, over buckets 0 to 10 and stores each value
     * xored with count.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] source) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int cursor = 540279020;
        int count = reversed ^ 0x203400ec;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = source[(limit - 1) - index];
            // count is never assigned in the loop, so shift and the xor used when storing stay the
            // same for every element of one call.
            int shift = count & 0x1f;
            int rotated = cursor - ((base + cursor) * 499 ^ Integer.rotateLeft(count, shift));
            for (int round = 0; round < 2; round++) {
                // Two right rotations by shift equal one rotation by 2 * shift modulo 32.
                rotated = Integer.rotateRight(rotated, shift);
            }
            cursor = rotated + (((rotated | rotated) ^ rotated & 0x1e3) + (Integer.bitCount(rotated) ^ rotated));
            base = base * base + Integer.rotateRight(count, value & 0x1f);
            // Clearing the sign bit before % 11 keeps ids in 0..10.
            final int bucketId = ((Integer.rotateLeft(cursor, 26) - count ^ base) & 0x7fffffff) % 11;
            List<Integer> list = result.get(bucketId);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucketId, list);
            }
            // Because count is fixed for the call, xoring a stored number with the same count
            // gives back the input value.
            list.add(value ^ count);
        }
        return result;
    }

    /**
     * Maps up to 32 inputs to mixed ints and returns them sorted. The sort reorders the mixed
     * values, so output positions no longer match input positions.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int flags = seed;
        int current = Integer.reverseBytes(flags) ^ 0x2034031c;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        final int base = 540279580;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            int start = flags ^ Integer.rotateLeft(base, flags & 0x1f);
            int sum = start ^ (base + current) * 593 + (start + base) * 621;
            // Signed comparison with a fixed threshold; the input item is used only in the first
            // branch.
            if (-726057688 <= current) {
                int product = sum + item * sum;
                sum = (product ^ 0x2034031c) + seed * product;
            } else {
                current -= sum * base;
            }
            // Grouping is sum ^ (((seed + sum) * 633) ^ (current >>> (current & 0x1f))).
            flags = sum ^ ((seed + sum) * 633 ^ current >>> (current & 0x1f));
            int rounds = 3;
            do {
                if (current << 28 != 2) {
                    current = (flags + flags) * 521;
                } else {
                    current ^= current * flags + Integer.rotateRight(base, flags & 0x1f);
                }
            } while (--rounds > 0);
            output[index] = Integer.rotateLeft(base, 19) ^ flags ^ current;
        }
        // insertion sort, descending or ascending
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort over output: for [3, 1, 2] ascending, 1 moves before 3, then 2 slides
            // between them, giving [1, 2, 3]. Strict comparisons stop at equal values, so ties
            // keep their order. The cost is quadratic, but count is at most 32.
            int toInsert = output[pos];
            int j = pos - 1;
            // descending flips the test, shifting smaller elements right so larger values come
            // first.
            while (j >= 0 && (descending ? output[j] < toInsert : output[j] > toInsert)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = toInsert;
        }
        return output;
    }

    /**
     * Hashes up to the first 64 characters in forward order and picks one of four updates for each
     * character from seed and left.
     */
    public int hashChars(String text, int seedArg) {
        int left = seedArg ^ seed;
        int bits = Integer.bitCount(left);
        int right = 540279466;
        int mask = bits ^ 0x203402aa;
        String normalized = text == null ? "" : text;
        final int n = Math.min(normalized.length(), 64);
        for (int index = 0; index < n; index++) {
            char ch = normalized.charAt(index);
            int carrier = seed;
            int lane = (left + carrier) * 805 & 3;
            if (lane == 0) {
                right -= (right + ch) * 325 - (left << (left & 0x1f));
            } else if (lane == 1) {
                left ^= left - ch ^ left * mask;
            } else if (lane == 2) {
                right -= Integer.rotateLeft(left, mask & 0x1f);
            } else if (lane == 3) {
                left -= mask + carrier - (carrier + right);
            } else {
                mask -= right * mask;
            }
            int rotated = Integer.rotateRight(left, seed & 0x1f);
            // mask is multiplied by each character code, and every other update keeps zero at
            // zero. Each even code adds a factor of two, so seven spaces (32 = 2^5) anywhere among
            // the characters read give 2^35 and a mask of zero.
            mask *= ch;
            left = rotated - ((rotated | mask) ^ rotated & 0xa0 ^ (Integer.bitCount(mask) ^ rotated));
        }
        // Grouping is (rotl(right, 6) - mask) ^ left.
        return Integer.rotateLeft(right, 6) - mask ^ left;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks at seed-driven positions.
     * Joining the chunks gives that prefix reversed, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int offset = 540279285;
        int current = bits ^ 0x203401f5;
        String safe = text == null ? "" : text;
        int count = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char source = safe.charAt((count - 1) - index);
            // offset grows by itself shifted right by seed's low five bits; when those bits are
            // zero it doubles at each step.
            offset += offset >>> (seed & 0x1f);
            int alt = state - (Integer.lowestOneBit(state) ^ offset);
            int inverted = current - (alt << (alt & 0x1f)) - (offset - alt);
            state = alt - ((Integer.highestOneBit(alt) ^ offset) + (alt - offset));
            if ((offset + state) * 739 < 15) {
                // Only this branch lets the character itself change the state.
                current = offset - source;
            } else {
                current = inverted - (inverted - inverted ^ Integer.rotateLeft(inverted, state & 0x1f));
            }
            builder.append(source);
            // Cuts after the current character when two low bits of the test value are zero. Every
            // cut follows an append, so no chunk is empty.
            if (((Integer.rotateLeft(offset, 30) - current ^ state) & 3) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut. Example: "abc" is read as c, b, a, and one cut
        // after b gives ["cb", "a"].
        if (builder.length() > 0) {
            output.add(builder.toString());
        }
        return output;
    }

    /**
     * Scans up to 32 positions. At each it derives a fold from seed, target and carried state, and
     * it returns the last index whose fold equals target, or -1.
     */
    public int indexOfMix(int[] values, int target) {
        int value = seed ^ target;
        int bits = Integer.bitCount(value);
        int base = 540279389;
        int cell = bits ^ 0x2034025d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int index = 0; index < length; index++) {
            int item = values[index];
            // value is seed ^ target for the first element and a rotation of base after that.
            int candidate = value + Integer.rotateLeft(cell, cell & 0x1f);
            for (int repeat = 4; repeat > 0; repeat--) {
                int remaining = repeat - 1;
                // remaining runs 3 to 0; the test is the signed comparison ((base | cell) ^ (base
                // & 0x20a)) > remaining.
                if (((base | cell) ^ base & 0x20a) > remaining) {
                    candidate ^= (candidate | base) ^ candidate & 0x236 ^ seed + cell;
                } else {
                    base ^= (seed | base) ^ base & 0x284 ^ candidate * base;
                }
            }
            int folded = base & 0x2d1 ^ (base | cell);
            int mix = candidate & 0x230 ^ (candidate | folded) ^ (Integer.lowestOneBit(seed) ^ candidate);
            int offset;
            if ((Integer.bitCount(folded) ^ mix) >= folded) {
                cell -= cell * folded - (folded + cell) * 785;
                folded >>= cell & 0x1f;
                offset = cell ^ cell;
            } else {
                offset = (mix ^ mix) - (cell + cell);
            }
            base = folded - offset;
            value = Integer.rotateLeft(base, mix & 0x1f);
            int fold = Integer.rotateLeft(base, 16) + cell ^ value;
            // A later match overwrites best, so the last matching index wins; with no match, or a
            // null or empty array, -1 is returned.
            if (fold == target) {
                best = index;
            }
        }
        return best;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns into one long. Null rows are skipped, and shorter
     * rows add fewer steps.
     */
    public long hashMatrix(int[][] values) {
        int pointer = seed;
        int reversed = Integer.reverse(pointer);
        int mix = 540279381;
        int marker = reversed ^ 0x20340255;
        int rowMax = values == null ? 0 : Math.min(values.length, 16);
        for (int rowIndex = 0; rowIndex < rowMax; rowIndex++) {
            int[] row = values[rowIndex];
            if (row == null) continue;
            int colMax = Math.min(row.length, 16);
            for (int colIndex = 0; colIndex < colMax; colIndex++) {
                // Reads columns right to left within the first colMax: a row 20 wide uses columns
                // 15 down to 0.
                int carry = values[rowIndex][(colMax - 1) - colIndex];
                // Two bits of (seed + mix) * 265 choose what changes, and the cell value plays no
                // part in the choice.
                int branch = (seed + mix) * 265 & 3;
                switch (branch) {
                    case 0 -> {
                        mix = (mix >> (mix & 0x1f)) + (marker >>> (pointer & 0x1f));
                    }
                    case 1 -> {
                        pointer = pointer + ((mix + mix) * 829);
                    }
                    case 2 -> {
                        pointer = pointer ^ (mix - marker - (marker ^ marker));
                    }
                    case 3 -> {
                        pointer = pointer - Integer.rotateRight(mix, marker & 0x1f);
                    }
                    default -> {
                        marker = marker + Integer.rotateRight(mix, carry & 0x1f);
                    }
                }
                pointer = pointer + (Integer.lowestOneBit(seed) ^ marker);
                // Grouping is (mix - rotr(mix, mix & 0x1f)) ^ ((pointer >>> (marker & 0x1f)) ^
                // (pointer >>> (carry & 0x1f))).
                mix = mix - Integer.rotateRight(mix, mix & 0x1f) ^ (pointer >>> (marker & 0x1f) ^ pointer >>> (carry & 0x1f));
                // The bit-reversed cell enters marker here, so all of its bits reach the state,
                // not only its low five.
                marker = marker + (Integer.reverse(carry) ^ mix) - ((mix | mix) ^ mix & 0x312);
            }
        }
        // The high word is rotl(mix, 21) ^ pointer ^ marker and the low word is mix zero-extended.
        return (long) (Integer.rotateLeft(mix, 21) ^ pointer ^ marker) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying cursor, step and carry between elements.
     */
    public int[] transformInts(int[] source) {
        int cursor = seed;
        int bits = Integer.bitCount(cursor);
        int step = 540279160;
        int carry = bits ^ 0x20340178;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = source[index];
            for (int local = 2; local > 0; local--) {
                int remaining = local - 1;
                // True when carry equals 2 * remaining, that is 2 on the first pass or 0 on the
                // second; only then does the input multiply cursor.
                if (carry - remaining == remaining) {
                    cursor = cursor * value ^ ((cursor | cursor) ^ cursor & 0x2ee);
                } else {
                    carry += Integer.rotateRight(step, carry & 0x1f);
                }
            }
            int level = 3;
            // Runs three times. Each pass xors cursor with itself shifted by seed's low five bits,
            // so when those bits are zero cursor becomes just the rotation of step.
            do {
                cursor = (cursor ^ cursor << (seed & 0x1f)) + Integer.rotateLeft(step, step & 0x1f);
            } while (--level > 0);
            // The bit reversal moves the low-order mixing into the high bits before carry is xored
            // in.
            cursor = Integer.reverse(cursor + ((seed + cursor) * 529 - (cursor + carry))) ^ carry;
            step += (Integer.highestOneBit(cursor) ^ cursor) + ((value | carry) ^ carry & 0xac);
            // Grouping is rotl(step, 16) ^ cursor ^ carry.
            output[index] = Integer.rotateLeft(step, 16) ^ cursor ^ carry;
        }
        return output;
    }

    /**
     * Scales each of up to 32 doubles by a multiplier from seed-driven words and divides by a
     * denominator taken from lane.
     */
    public double[] scaleDoubles(double[] source) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int step = 540279702;
        int lane = reversed ^ 0x20340396;
        int length = source == null ? 0 : Math.min(source.length, 32);
        double[] output = new double[length];
        for (int index = 0; index < length; index++) {
            Double.doubleToLongBits(source[index]);
            int algorithmIndex = current + ((current | lane) ^ current & 0x3be);
            int loops = 4;
            // Four passes: lane moves with step, and algorithmIndex takes in each new lane.
            do {
                lane ^= (lane + step) * 163;
                algorithmIndex ^= (lane | lane) ^ lane & 0x1ba;
            } while (--loops > 0);
            int reflect = seed;
            current = algorithmIndex ^ algorithmIndex * reflect;
            step = step - (lane - reflect) - reflect * lane;
            // The 0x7f mask plus 1.0 gives a multiplier from 1 to 128. The absolute lane plus 1.0
            // is at least 1, so there is no division by zero, and the cast before abs keeps
            // Integer.MIN_VALUE positive. Example: 2.0 with multiplier 4 and lane -1 gives 4.0;
            // signs, NaN and infinities carry through.
            output[index] = source[index] * (((Integer.rotateLeft(step, 23) + lane ^ current) & 0x7f) + 1.0) / (Math.abs((double) lane) + 1.0);
        }
        return output;
    }

    /**
     * Reads up to 32 longs from last to first and updates index from total and five folded bits of
     * each element.
     */
    public long reduceLongs(long[] source) {
        int total = seed;
        int index = Integer.bitCount(total) ^ 0x203401bb;
        int length = source == null ? 0 : Math.min(source.length, 32);
        for (int step = 0; step < length; step++) {
            long packed = source[length - 1 - step];
            // + binds before &, so the whole sum is masked to a rotation of 0 to 31.
            int digest = Integer.rotateLeft(total, index + (4 - (Integer.bitCount(total) ^ total)) & 0x1f);
            int rotated = Integer.rotateLeft(digest, digest & 0x1f);
            // Folds the long's halves and keeps five bits: 0x0000000500000003 gives 3 ^ 5 = 6,
            // which is used as a shift below.
            int nibble = (int) (packed ^ packed >>> 32) & 0x1f;
            // As nibble grows, the constant shifted left loses its high bits. The conditional
            // picks an unsigned shift or a rotation of total from a signed, wrapping product.
            index = (digest ^ rotated - (540279227 << nibble))
                    - (total * 540279227 <= 2 ? total >>> nibble : Integer.rotateRight(total, seed & 0x1f) + total);
        }
        return (long) (Integer.rotateLeft(540279227, 21) ^ total ^ index) << 32 ^ 540279227 & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters, last to first, into one int built from packed, upper
     * and lower.
     */
    public int hashText(String text, int seedArg) {
        int packed = seedArg ^ seed;
        int bits = Integer.bitCount(packed);
        int upper = 540278919;
        int lower = bits ^ 0x20340087;
        String payload = text == null ? "" : text;
        int count = Math.min(payload.length(), 64);
        for (int index = 0; index < count; index++) {
            char marker = payload.charAt((count - 1) - index);
            lower -= ((packed | packed) ^ packed & 0x238) + (Integer.bitCount(upper) ^ packed);
            // Sets packed to 2 * packed + lower, with wrapping.
            packed += lower + packed;
            // The character's low five bits set the left shift before the signed comparison with
            // 26.
            if (packed << (marker & 0x1f) > 26) {
                // Additive terms bind before xor: packed ^ (packed ^ marker ^ (upper + packed)) ^
                // (marker * upper).
                packed = packed ^ (packed ^ marker ^ upper + packed) ^ marker * upper;
            } else {
                lower += upper - packed - (seed + packed);
            }
            // upper changes the same way for every character, so it depends only on seed and how
            // many characters were read.
            upper ^= Integer.rotateRight(upper, 0x1f & seed);
        }
        return Integer.rotateLeft(upper, 31) ^ packed ^ lower;
    }

    /**
     * Builds an insertion-ordered copy whose keys are prefix + key text + hex digest, with stateA,
     * left and right carried from entry to entry.
     */
    public Map<String, String> digestKeys(Map<String, String> values, String prefix) {
        int stateA = seed;
        int bits = Integer.bitCount(stateA);
        int left = 540279432;
        int right = bits ^ 0x20340288;
        Map<String, String> digest = new LinkedHashMap<>();
        if (values == null) {
            return digest;
        }
        String context = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int tokenCode = key.hashCode();
            int reflect = seed;
            // The key's hashCode enters stateA through right * tokenCode; multiplication binds
            // before the subtraction.
            stateA -= (right + reflect) * 209 + right * tokenCode;
            int stateB;
            // Signed test; the first branch also updates left, and the second mixes the key hash
            // in again.
            if (reflect + left >= right) {
                stateB = right - ((right | stateA) ^ right & 0x279 ^ (right + stateA) * 977);
                left ^= Integer.lowestOneBit(left) ^ stateB;
            } else {
                stateB = right ^ ((tokenCode + right) * 667 ^ (Integer.reverseBytes(tokenCode) ^ left));
            }
            for (int width = 4; width > 0; width--) {
                if (Integer.rotateRight(stateA, stateB & 0x1f) > left) {
                    left += Integer.reverseBytes(left) ^ stateB ^ ((stateA | left) ^ stateA & 0x8d);
                } else {
                    stateA = (stateB + stateB) * 379;
                }
            }
            // stateB - ((left + stateB) - (stateA + stateB)) equals stateB - left + stateA with
            // wrapping.
            right = stateB - (left + stateB - (stateA + stateB));
            int salted = left + (seed ^ right);
            left = salted + salted * salted;
            String built = key + Integer.toHexString(Integer.rotateLeft(left, 16) ^ stateA ^ right);
            // A duplicate combined key keeps its first position and takes the later value; null
            // values become "null".
            digest.put(context + built, String.valueOf(entry.getValue()));
        }
        return digest;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 16 buckets. Each character adds a
     * weight of 1 to 4, so the totals come to at most 256; null or empty text returns sixteen
     * zeros.
     */
    public int[] bucketCounts(final String text) {
        int field = seed;
        int reversed = Integer.reverseBytes(field);
        int current = 540278914;
        int mask = reversed ^ 0x20340082;
        final int bucketCount = 16;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        int[] output = new int[bucketCount];
        for (int index = 0; index < count; index++) {
            char code = source.charAt((count - 1) - index);
            // field + current != field holds exactly when current is nonzero, with wrapping as
            // well.
            if (field + current != field) {
                int reflect = seed;
                field = field + ((reflect | current) ^ current & 0x22a ^ mask + reflect) + Integer.rotateRight(mask, current & 0x1f);
            } else {
                Integer.rotateLeft(mask, seed & 0x1f);
            }
            // Grouping is (((mask | code) ^ (mask & 0x2b6)) & 3) == 1; only then does the
            // character reach mask, through the shift amount.
            if ((((mask | code) ^ mask & 0x2b6) & 3) == 1) {
                mask = field >>> (code & 0x1f);
            }
            int rotated = Integer.rotateRight(mask, seed & 0x1f);
            current = rotated ^ (rotated ^ rotated);
            field -= (current | field) ^ current & 0x172 ^ (seed ^ mask);
            // Clearing the sign bit before % 16 keeps the index in 0..15, and (mask & 3) + 1 is
            // the weight.
            output[((Integer.rotateLeft(current, 8) - mask ^ field) & 0x7fffffff) % bucketCount] += (mask & 3) + 1;
        }
        return output;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks that join back into that
     * prefix. A cut follows a character when bit 2 of probe is zero.
     */
    public List<String> splitTokens(final String text) {
        int flags = seed;
        int bits = Integer.bitCount(flags);
        int interim = 540279652;
        int blueprint = bits ^ 0x20340364;
        final String payload = text == null ? "" : text;
        final int n = Math.min(payload.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder pending = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char symbol = payload.charAt(i);
            int local = interim + (seed ^ blueprint) - (flags + flags);
            int cycle = 2;
            // The post-decrement in the test makes the body run twice, seeing cycle as 1 and then
            // 0.
            while (cycle-- > 0) {
                flags = (blueprint + cycle) * 873;
            }
            // Two bits of reverse(local) ^ flags pick the case, and 2 and 3 both go to the
            // default.
            int selector = (Integer.reverse(local) ^ flags) & 3;
            switch (selector) {
                case 0 -> {
                    blueprint ^= Integer.rotateLeft(blueprint, blueprint & 0x1f) ^ (flags ^ blueprint);
                }
                case 1 -> {
                    blueprint ^= local - local;
                }
                default -> {
                    local ^= blueprint + local ^ (seed ^ blueprint);
                }
            }
            blueprint += (blueprint ^ local) + (blueprint >>> (flags & 0x1f));
            interim = local + (blueprint >>> (local & 0x1f));
            pending.append(symbol);
            // & 4 keeps only bit 2, so probe is 0 or 4.
            int probe = (Integer.rotateLeft(interim, 13) ^ flags ^ blueprint) & 4;
            if (probe == 0) {
                chunks.add(pending.toString());
                pending = new StringBuilder();
            }
        }
        // Characters after the last cut form the final chunk; empty text gives an empty list.
        if (pending.length() > 0) {
            chunks.add(pending.toString());
        }
        return chunks;
    }

    /**
     * Produces one int for each of up to 32 positions from land, mixer and shadow, carried between
     * positions.
     */
    public int[] derivedInts(int[] source) {
        int land = seed;
        int bits = Integer.bitCount(land);
        int mixer = 540279102;
        int shadow = bits ^ 0x2034013e;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int cue = source[index];
            // Grouping is mixer - ((shadow - land) ^ rotl(land, seed & 0x1f)).
            int pivot = mixer - (shadow - land ^ Integer.rotateLeft(land, seed & 0x1f));
            int carrier = shadow - (land ^ pivot);
            int bound = carrier - (((carrier | land) ^ carrier & 0x397) + Integer.rotateLeft(pivot, land & 0x1f));
            shadow = bound - (bound + land);
            int spread = (pivot ^ shadow) - (Integer.highestOneBit(pivot) ^ shadow);
            // Grouping is ((land >>> (seed & 0x1f)) - (spread + land)) ^ spread.
            int folded = (land >>> (seed & 0x1f)) - (spread + land) ^ spread;
            mixer = folded ^ Integer.rotateRight(folded, shadow & 0x1f);
            // Grouping is (rotl(mixer, 27) + shadow) ^ land.
            output[index] = Integer.rotateLeft(mixer, 27) + shadow ^ land;
        }
        return output;
    }

    /**
     * Combines two ints and seed into one int with a four-round loop.
     */
    public int combinePair(int left, int right) {
        int current = left ^ right ^ seed;
        int counter = Integer.bitCount(current) ^ 0x2034018e;
        int rotated = Integer.rotateRight(current, seed & 0x1f);
        int carrier = seed;
        // Grouping is current - (rotated ^ (current >> (carrier & 0x1f))); both the rotation and
        // the shift use seed's low five bits.
        int folder = current - (rotated ^ current >> (carrier & 0x1f));
        int chain = counter - (folder + counter) - (carrier + 540279182);
        // remaining runs from 4 to 1. Each round lowers folder by chain's top 18 bits (chain >>>
        // 14) and xors chain with a value that changes with remaining.
        for (int remaining = 4; remaining > 0; remaining--) {
            folder -= chain >>> 14;
            chain ^= remaining + 540279181;
        }
        // The inner part is 0x2034018e ^ folder ^ (folder - 540279182), because subtraction binds
        // before xor.
        return folder ^ Integer.rotateLeft(0x2034018e ^ (0x2034018e ^ folder ^ folder - 540279182), 21) ^ chain;
    }

    /**
     * Passes value through a new HashMixer3's mixCode and then mixes that result with seed, so the
     * outcome follows whatever mixCode returns.
     */
    public int mixSingle(int value) {
        int external = new HashMixer3().mixCode(value);
        int combined = seed ^ external;
        int inverted = Integer.reverseBytes(combined);
        int cycle = 540279595;
        int mbx = inverted ^ 0x2034032b;
        int shift = combined + (mbx << (seed & 0x1f));
        // Grouping is mbx * 540279595 + rotl(shift, external & 0x1f) + (reverse(external) ^
        // 0x2034032b), with wrapping products.
        int mix = mbx * 540279595 + Integer.rotateLeft(shift, external & 0x1f) + (Integer.reverse(external) ^ 0x2034032b);
        int limit = 2;
        // Runs twice, with limit 2 and then 1, and limit is mixed into each pass.
        do {
            cycle = (cycle << (cycle & 0x1f)) - (Integer.highestOneBit(seed) ^ mix);
            mix ^= (mix + limit) * 385;
        } while (--limit > 0);
        return Integer.rotateLeft(cycle, 12) ^ shift ^ mix;
    }

    public int combineWeighted(int a, int b) {
        int value = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(value);
        int accum = 540279248;
        // Both terms xor the same constant, one into the byte-reversed value and one into its
        // highest set bit.
        int weight = (reversed ^ 0x203401d0) - (Integer.highestOneBit(value) ^ 0x203401d0);
        for (int round = 0; round < 3; round++) {
            accum += weight ^ accum;
        }
        int reflect = seed;
        // Grouping is value ^ rotl(accum - (value * value - (value + reflect) * 829), 1) ^ ((value
        // | reflect) ^ (value & 0x389)).
        return value ^ Integer.rotateLeft(accum - (value * value - (value + reflect) * 829), 1) ^ ((value | reflect) ^ value & 0x389);
    }

    public int mixPairAlt(int a, int b) {
        int base = b ^ a ^ seed;
        int mask = Integer.reverse(base) ^ 0x20340281;
        for (int round = 3; round > 0; round--) {
            // Multiplication binds before xor, and += applies last: base += (base * mask) ^
            // 0x20340000.
            base += base * mask ^ 0x20340000;
            // Grouping is (mask >>> (mask & 0x1f)) ^ (highestOneBit(540279425) ^ base), and that
            // highest bit is 2^29.
            mask = mask >>> (mask & 0x1f) ^ (Integer.highestOneBit(540279425) ^ base);
        }
        int seedWord = seed;
        int sum = base + seedWord;
        int sign = (Integer.reverseBytes(seedWord) ^ 0xdfcbfd7f) - (seed ^ sum);
        // Grouping is (rotl(...) - sign) ^ (sum + ((-540279425 >> (sign & 0x1f)) - 1148077313));
        // the arithmetic shift keeps the negative constant negative.
        return Integer.rotateLeft(-540279425 - ((Integer.highestOneBit(a) ^ sign) + (Integer.lowestOneBit(seed) ^ sign)),
                18) - sign ^ sum + ((-540279425 >> (sign & 0x1f)) - 1148077313);
    }

    /**
     * Spreads up to the first 64 characters, in forward order, over 13 buckets with weights 1 to
     * 4. The array always has 13 entries and is all zero for null or empty text.
     */
    public int[] histogramChars(String text) {
        int reversed = Integer.reverseBytes(seed);
        int state = 540279585;
        int cursor = reversed ^ 0x20340321;
        String safe = text == null ? "" : text;
        int count = Math.min(safe.length(), 64);
        int[] output = new int[13];
        for (int index = 0; index < count; index++) {
            char ch = safe.charAt(index);
            int local = (Integer.bitCount(state) ^ state) - Integer.rotateLeft(cursor, cursor & 0x1f);
            int leftShift = local ^ cursor * local;
            int mask = leftShift ^ (leftShift ^ leftShift) - (cursor + leftShift);
            int mix = state ^ (cursor + cursor) * 129 - (state ^ cursor);
            // Three rounds of cursor ^= 2 * cursor; the doubling wraps, so high bits fall off.
            for (int iter = 0; iter < 3; iter++) {
                cursor ^= cursor + cursor;
            }
            // The character enters state here as mix ^ ((ch + cursor) * 165).
            state = mix ^ (ch + cursor) * 165;
            // Clearing the sign bit before % 13 keeps the index in 0..12. With weight (cursor & 3)
            // + 1, all counts add up to between count and 4 * count.
            output[((Integer.rotateLeft(state, 13) + cursor ^ mask) & 0x7fffffff) % 13] += (cursor & 3) + 1;
        }
        return output;
    }

}
