/*
 * Derives deterministic integer hashes, keyed by the public seed field, from many input shapes:
 * strings, int and double arrays, a matrix, string maps, int pairs and a count. Every method
 * copies seed into local variables such as state, mix, acc or tail. It folds each input element
 * into them with rotations, shifts, multiplies and xors, then takes its output from that local
 * state. The output may be a hex key suffix, a split point, a sort key, an output char or a packed
 * long. No method writes a field, so calls do not disturb one another; apart from the helper call
 * in mixWithHelper, results depend only on the arguments and seed. Arrays are capped at 32
 * elements, strings at 64 chars, the matrix at 16 by 16 and sequences at 64 entries, and null
 * arrays, strings and maps are treated as empty.
 */
package app.hash124;

import app.hash19.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer10 {
    /**
     * Every method reads this as its starting key. It is public and writable, so changing it
     * between calls changes every later result; no method writes it back.
     */
    public int seed = 575463;
    public final long baseKey;

    public HashMixer10() {
        baseKey = 713342190L;
    }

    /**
     * Counts derived keys. Each of the first 32 items becomes its trimmed text plus a hex suffix
     * from 0 to 1f, and merge adds 1 per repeat, so items that trim alike and land on the same
     * suffix share a count. The LinkedHashMap keeps keys in first-seen order. Keys from different
     * items can coincide: "a1" with suffix 0 and "a" with suffix 10 both give "a10".
     */
    public Map<String, Integer> tallyHashes(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 713342703;
        int acc = bits ^ 0x2a84beef;
        // A null array gives count 0 and so an empty map; arrays longer than 32 are read only up
        // to index 31.
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            // A null item hashes as 0 and later contributes an empty text part, so its key is just
            // the suffix.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Each pass sets acc from mix alone, so after the four passes acc is a rotation of the
            // current mix, whatever acc held before.
            for (int round = 0; round < 4; round++) {
                acc = Integer.rotateRight(mix, mix & 0x1f);
            }
            int step = state ^ (acc ^ Integer.reverseBytes(this.seed));
            // mix is rewritten only when step, shifted right by the low five bits of the item
            // hash, equals mix exactly; otherwise mix carries over unchanged to the next item.
            if (step >>> (hash & 0x1f) == mix) {
                int reversed = Integer.reverse(hash) ^ step;
                int shift = step & 0x1f;
                mix = reversed - Integer.rotateLeft(step, shift);
                Integer.rotateLeft(mix, shift);
            }
            acc = this.seed + mix;
            // state advances from step on each item, so each suffix depends on every earlier item;
            // reordering the array changes the suffixes.
            state = step - ((mix + mix) * 317 - (Integer.bitCount(step) ^ step));
            String raw = items[index];
            // The value is ((rotateLeft(mix, 28) - acc) ^ state) & 0x1f, because - binds before ^.
            // The mask keeps it in 0..31, so toHexString gives one or two lowercase digits such as
            // "7" or "1c".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 28) - acc ^ state) & 0x1f);
            result.merge(key, 1, Integer::sum);
        }
        return result;
    }

    /**
     * Builds a new map whose keys are prefix + key text + a hex tag of the running state, with the
     * source values as text. String.valueOf turns a null key or value into "null". Entries are
     * visited in the source map's iteration order, which the result keeps. If two built keys are
     * equal, the later put replaces the earlier value.
     */
    public Map<String, String> prefixEntries(Map<String, String> sourceMap, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 713342960;
        int acc = swapped ^ 0x2a84bff0;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is checked.
        if (sourceMap == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : sourceMap.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // acc advances once per entry before anything else, so an entry's tag depends on its
            // position in the iteration as well as on its key hash.
            acc = (acc + state) * 431;
            int sum = acc + mix;
            int step = state ^ (state << (hash & 0x1f) ^ sum);
            int next;
            // The test is signed, so any negative sum, as well as 0, 1 and 2, takes the path that
            // also moves mix forward; on larger sums mix keeps its value for later entries.
            if (sum < 3) {
                next = step ^ this.seed * mix - (Integer.reverse(mix) ^ step);
                int seedValue = this.seed;
                // Shift and + bind before ^, so mix grows by (next << (seed & 31)) ^ (next +
                // seed).
                mix += next << (seedValue & 0x1f) ^ next + seedValue;
            } else {
                next = step ^ (hash + mix) * 283;
            }
            state = next & 0x153 ^ (next | mix);
            // toHexString prints the whole 32-bit tag without padding, and negative values print
            // as eight two's-complement digits, so tags run from one to eight hex digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 23) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one mixed int per input element, for at most 32 elements, in input order. Each
     * output depends on all earlier elements through state, mix and acc, so the same value at
     * different positions usually maps differently. A null array gives an empty array.
     */
    public int[] mixInts(int[] numbers) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 713343153;
        int acc = reversed ^ 0x2a84c0b1;
        int count;
        if (numbers == null) {
            count = 0;
        } else {
            count = Math.min(numbers.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = numbers[index];
            // mix is updated before the element is read into step, so even the first element sees
            // a mix already moved away from its starting constant.
            mix += (acc + mix) * 623 - (this.seed + mix);
            int step = acc ^ (state ^ acc) + (mix ^ value);
            // Only the low five bits of the value set the shift, matching Java's own masking of
            // int shift counts.
            int shift = value & 0x1f;
            acc = step + (mix * value + (step << shift));
            // The comparison is signed, so any negative result takes the path that also updates
            // state; on the other path only mix changes and state keeps its previous value.
            if ((Integer.lowestOneBit(mix) ^ acc) < 10) {
                state += mix + acc + (Integer.lowestOneBit(value) ^ mix);
                acc -= mix >> shift;
            } else {
                // (acc - acc) is 0, so mix is xored with value ^ acc.
                mix ^= (value ^ acc) + (acc - acc);
            }
            // + binds before ^, giving (rotateLeft(mix, 7) + acc) ^ state.
            result[index] = Integer.rotateLeft(mix, 7) + acc ^ state;
        }
        return result;
    }

    /**
     * Scrambles a, b and seed into left, right and tail, then runs Euclid's algorithm on |a| and
     * |b|, each raised by a low byte plus one. The divisor is xored with an int built from the
     * scrambled words. That int is sign-extended to long, so a negative term flips all of the
     * divisor's upper 32 bits.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int rev = Integer.reverse(mixed) ^ 0x2a84bd34;
        int left = mixed - ((713342260 << (rev & 0x1f)) + (713342260 >>> (a & 0x1f)));
        int right = 713342260 + (rev - a - (Integer.reverse(this.seed) ^ rev));
        int tail = rev + (left - a ^ rev - right);
        int rounds = 2;
        // The do-while body runs exactly twice, with rounds 2 then 1.
        do {
            // This holds when right is negative, or when right is within rounds of
            // Integer.MAX_VALUE so the sum wraps. That path subtracts a shifted copy of right; the
            // other adds a mix of left.
            if (right + rounds < rounds) {
                int seedValue = this.seed;
                right = right + seedValue - (right << (seedValue & 0x1f));
            } else {
                right += left >>> (right & 0x1f) ^ Integer.rotateLeft(left, rounds & 0x1f);
            }
        } while (--rounds > 0);
        for (int round = 0; round < 4; round++) {
            // right is rotated by the round number and compared with 8. On a round with no match,
            // right loses (left | round) ^ (left & 0x3cf), and tail changes only on a matching
            // round.
            if (Integer.rotateLeft(right, round & 0x1f) == 8) {
                tail = Integer.rotateRight(tail, tail & 0x1f) ^ (Integer.lowestOneBit(a) ^ left);
            } else {
                right -= (left | round) ^ left & 0x3cf;
            }
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (left & 0xff) + 1 puts x in 1..2147483904, so neither operand of Euclid's loop starts at
        // zero. Example: a = -7 with left & 0xff = 5 gives x = 13.
        long x = Math.abs((long) a) + (left & 0xff) + 1L;
        // y is also at least 1, so the loop below runs at least once. Example: x = 12, y = 18
        // gives remainders 12, 6 and 0, leaving x = 6, the greatest common divisor.
        long y = Math.abs((long) b) + (right & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (y != 0) { long remainder = x % y; x = y; y = remainder; }
        // + binds before ^, so the xor term is left ^ (rotateLeft(right, 9) + tail).
        return x ^ (left ^ Integer.rotateLeft(right, 9) + tail);
    }

    /**
     * Derives left and rotated from a, b and seed, takes the gcd of |a| and |b|, each raised by a
     * low byte plus one, and xors the divisor with a mix of left, rotated and swapped.
     */
    public long pairEuclidMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int swapped = 0x2a84c008 ^ Integer.reverseBytes(mixed);
        // (swapped ^ swapped) is 0, so high is swapped with its highest set bit cleared; for a
        // negative swapped that bit is the sign bit, so high is non-negative.
        int high = (Integer.highestOneBit(swapped) ^ swapped) - (swapped ^ swapped);
        int seedValue = this.seed;
        // Arithmetic shift by the low five bits of seed. When the result differs from a, mixed and
        // swapped are rewritten; otherwise only high changes.
        if (mixed >> (seedValue & 0x1f) != a) {
            int low = Integer.lowestOneBit(mixed) ^ high;
            int current = this.seed;
            mixed ^= low - (mixed - current);
            swapped -= ((swapped | high) ^ swapped & 0x50) + (Integer.reverseBytes(current) ^ mixed);
        } else {
            high -= seedValue * swapped;
        }
        int left = mixed + ((mixed | high) ^ mixed & 0x64) + (high - swapped);
        int right = high - (swapped - swapped);
        int seedNow = this.seed;
        // The two low bits of right ^ seed choose the update: 0 rotates right, 1 subtracts from
        // left, 2 moves right by swapped and a, and 3 rewrites left.
        int selector = (right ^ seedNow) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    // left cancels out of the sum, so left becomes swapped + (left ^ swapped).
                    left += swapped - left + (left ^ swapped);
                } else {
                    right += swapped - a + (swapped + a);
                }
            } else {
                left -= (seedNow + swapped) * 255;
            }
        } else {
            // right ^ right is 0, so right becomes its own rotation by the low five bits of
            // swapped.
            right = right ^ right ^ Integer.rotateRight(right, swapped & 0x1f);
        }
        int rotated = right + Integer.rotateLeft(left, right & 0x1f);
        // Both operands are at least 1, as in gcdMix, so the modulo in the loop never divides by
        // zero.
        long x = Math.abs((long) a) + (left & 0xff) + 1L;
        long y = Math.abs((long) b) + (rotated & 0xff) + 1L;
        while (y != 0) { long remainder = x % y; x = y; y = remainder; }
        return x ^ (left ^ Integer.rotateLeft(rotated, 3) ^ swapped);
    }

    /**
     * Folds up to 16 rows and 16 columns of the matrix into a 64-bit digest, reading each row from
     * its last kept column back to the first. Null rows add nothing, and a null matrix returns the
     * digest of the initial state. The high word is (rotateLeft(mix, 26) + acc) ^ state and the
     * low word is mix.
     */
    public long digestMatrix(int[][] m) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 713342576;
        int acc = swapped ^ 0x2a84be70;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line != null) {
                // Rows may differ in length, and each is capped on its own, so a row of 20 ints
                // uses columns 15 down to 0.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks the kept columns backwards: for cols = 3 the order is
                    // m[row][2], m[row][1], m[row][0].
                    int value = m[row][cols - 1 - col];
                    // + binds before &, so the selector is (mix + state) & 3, a value from 0 to 3.
                    int selector = mix + state & 3;
                    if (selector != 0) {
                        int delta;
                        if (selector != 1) {
                            if (selector == 2) {
                                mix = acc ^ value ^ (acc + acc) * 313;
                            } else if (selector != 3) {
                                acc ^= Integer.rotateLeft(state, mix & 0x1f) + (acc ^ state);
                            } else {
                                delta = (acc ^ state) - acc * value;
                                state ^= delta;
                            }
                        } else {
                            delta = state << (this.seed & 0x1f);
                            state ^= delta;
                        }
                    } else {
                        acc -= (state + state) * 731 ^ acc * value;
                    }
                    int folded = acc - (Integer.reverse(acc) ^ state);
                    int step = state ^ ((this.seed | folded) ^ folded & 0x189) + (folded + folded);
                    Integer.reverse(value);
                    acc = step * mix;
                    state = acc >> (mix & 0x1f) ^ ((mix | acc) ^ mix & 0x3a6);
                    // The two inner rounds mix value into acc, then acc and state into mix, so
                    // every cell moves mix even when its selector path left mix alone.
                    for (int round = 0; round < 2; round++) {
                        acc -= acc * value - (mix + acc);
                        mix ^= acc * state ^ Integer.rotateRight(mix, mix & 0x1f);
                    }
                }
            }
        }
        // The cast to long before the shift keeps the high word; shifting an int by 32 would leave
        // it unchanged, since Java masks int shift counts to five bits. Masking mix with
        // 0xffffffffL stops its sign from spilling into the high word.
        return (long) (Integer.rotateLeft(mix, 26) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Uses the same key shape as tallyHashes, trimmed item plus a 0..1f hex suffix, with merge
     * counting repeats in first-seen order. The suffix here comes from three conditional rounds
     * per item and then a fold of state, mix and acc.
     */
    public Map<String, Integer> tallyStringHashes(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 713342379;
        int acc = reversed ^ 0x2a84bdab;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int rounds = 3;
            // This loop runs three times, with remaining 2, 1 and 0, and breaks once rounds
            // reaches 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (acc | acc) is acc, so this compares acc with the bits of 0x387 cleared against
                // the remaining count; the item hash enters mix only on the first path.
                if (((acc | acc) ^ acc & 0x387) > remaining) {
                    mix ^= mix + hash + ((state | hash) ^ state & 0x12f);
                } else {
                    state += this.seed ^ mix;
                }
                rounds = remaining;
            }
            int sum = state + mix;
            int xored = acc ^ sum;
            int combined = xored + (sum ^ xored);
            state = sum ^ (combined ^ sum) - mix * combined;
            // Unsigned shift by the low five bits of state, so mix is non-negative unless the
            // shift count is 0.
            mix = combined >>> (state & 0x1f);
            // (state ^ state) is 0, so this path runs only when mix is negative, which needs a
            // shift count of 0 above.
            if ((state ^ state) > mix) {
                int masked = combined - ((mix | mix) ^ mix & 0x2f1);
                acc = masked ^ ((masked | mix) ^ masked & 0x15e);
            } else {
                // The two combined terms cancel, so acc becomes hash + rotateRight(mix, combined &
                // 31).
                acc = combined - (combined - hash - Integer.rotateRight(mix, combined & 0x1f));
            }
            String raw = items[index];
            // The suffix is (rotateLeft(mix, 30) ^ state ^ acc) & 0x1f, so it is one of 32 values,
            // printed as one or two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 0x1f);
            result.merge(key, 1, Integer::sum);
        }
        return result;
    }

    /**
     * Maps one int to another through four conditional rounds on rev and acc and a final multiply
     * and rotate; the result depends only on v and seed.
     */
    public int scrambleInt(int v) {
        int mixed = seed ^ v;
        int rev = Integer.reverse(mixed) ^ 0x2a84be9d ^ Integer.reverse(713342621);
        int acc = 713342621 + (rev + 713342621) * 531;
        // The loop below runs four times, with remaining 3 down to 0.
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Each round either xors the bit-reversed acc into rev or lowers acc by rev shifted
            // unsigned by its own low bits. The signed test can change from round to round as
            // either word wraps.
            if ((rev + rev) * 383 <= acc) {
                rev ^= Integer.reverse(acc);
            } else {
                acc -= rev >>> (rev & 0x1f);
            }
            rounds = remaining;
        }
        // Precedence groups this as rev + (highestOneBit(v) ^ acc ^ (acc - mixed)).
        int folded = rev + (Integer.highestOneBit(v) ^ acc ^ acc - mixed);
        // Shifts and - bind before ^, so the result is (rotateLeft((seed + folded) * 179, 19) -
        // folded) ^ mixed.
        return Integer.rotateLeft((seed + folded) * 179, 19) - folded ^ mixed;
    }

    /**
     * Keeps the contract of prefixEntries: a new insertion-ordered map, keys built as prefix + key
     * text + hex tag, values as text, an empty map for a null map and an empty prefix for a null
     * one. The tag comes from a different per-entry update, in which mix is rebuilt from the key
     * hash.
     */
    public Map<String, String> prefixEntriesMixed(Map<String, String> sourceMap, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 713343133;
        int acc = swapped ^ 0x2a84c09d;
        Map<String, String> result = new LinkedHashMap<>();
        if (sourceMap == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : sourceMap.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int step = state + (Integer.lowestOneBit(this.seed) ^ mix);
            // This simplifies to mix = hash - acc + step, so the old mix enters only through step.
            mix -= mix - hash + (acc - step);
            // Only an exact match of hash + mix with 7 takes the longer rewrite of acc; any other
            // entry adds a rotation of acc to acc.
            if (hash + mix == 7) {
                acc = acc ^ Integer.rotateLeft(step, mix & 0x1f) - (mix << (step & 0x1f)) ^ (this.seed ^ mix ^ (mix ^ step));
            } else {
                acc += Integer.rotateLeft(acc, step & 0x1f) + ((acc | step) ^ acc & 0x239);
            }
            // The two xors with step cancel, so state is just the byte-reversed acc.
            state = step ^ (Integer.reverseBytes(acc) ^ step);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 11) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Combines x, y and seed into one int in straight-line code. x also enters through its bit
     * count and its bit reversal, so swapping x and y can change the result.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2a84bf62;
        int acc = mixed - Integer.rotateRight(bits, 2) - (seed ^ 0x2a84bf62)
                + (Integer.bitCount(713342818) ^ 0x2a84bf62 ^ (Integer.bitCount(x) ^ bits));
        for (int round = 0; round < 2; round++) {
            // Each round adds bits shifted left by its own low five bits, xored with a fixed term,
            // so how far bits moves depends on its current value.
            bits += bits << (bits & 0x1f) ^ (Integer.highestOneBit(713342818) ^ 0x2a84bf62);
        }
        int rotated = Integer.rotateRight(acc, 2) ^ 0x14236184;
        // Precedence groups this as bits - ((reverse(x) ^ bits) ^ (bits + rotated)).
        int tail = bits - (Integer.reverse(x) ^ bits ^ bits + rotated);
        return Integer.rotateLeft(713342818, 24) ^ rotated ^ tail;
    }

    /**
     * Cuts the first 64 chars of the input into consecutive pieces, ending a piece after a char
     * whose running hash has bit 2 clear. Joining the pieces gives back those chars in order. A
     * null or empty input gives an empty array, and no piece is empty.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 713342513;
        int acc = reversed ^ 0x2a84be31;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // state ^ state is 0, so step is highestOneBit(mix) ^ acc and the previous state does
            // not feed in here.
            int step = state ^ state ^ (Integer.highestOneBit(mix) ^ acc);
            acc += step - ch;
            // - binds before &, so the selector is (mix - step) & 3; selectors 0, 1 and 2 adjust
            // mix, and 3 adjusts acc.
            int selector = mix - step & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            step -= (this.seed + acc) * 487 + step * acc;
                        } else {
                            acc ^= Integer.rotateLeft(step, step & 0x1f) - (acc >>> (ch & 0x1f));
                        }
                    } else {
                        mix -= acc >> (step & 0x1f);
                    }
                } else {
                    mix ^= (this.seed | step) ^ step & 0x215;
                }
            } else {
                mix += acc + step;
            }
            // (acc - acc) is 0, so state takes step.
            state = step - (acc - acc);
            Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four rounds, each subtracting from acc the value (mix - acc) ^ ((seed | state) ^
                // (state & 0x23a)), so each round depends on the acc left by the one before.
                acc -= mix - acc ^ ((this.seed | state) ^ state & 0x23a);
            }
            cur.append(ch);
            // A chunk closes when bit 2 of (rotateLeft(mix, 11) + acc) ^ state is 0. The char is
            // appended first, so the char that triggers the cut ends the current chunk rather than
            // starting the next.
            if (((Integer.rotateLeft(mix, 11) + acc ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the part after the last cut. For a 5-char input with cuts after chars 2 and 4,
        // the result is three pieces of lengths 2, 2 and 1.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans the first 32 elements and sets found whenever the running hash equals key, so it
     * returns the last matching index, or -1 when nothing matches or the array is null or empty.
     * The hash starts from seed ^ key, so the same array can match at different positions for
     * different keys.
     */
    public int lastIndexOfMatch(int[] arr, int key) {
        int acc = seed ^ key;
        int reversed = Integer.reverse(acc);
        int mix = 713342470;
        int salt = reversed ^ 0x2a84be06;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            acc = (acc + salt) * 907;
            int step = mix ^ (salt ^ salt) - Integer.rotateRight(mix, acc & 0x1f);
            mix = step - ((step | acc) ^ step & 0x205);
            // This signed test holds when mix is non-negative and the sum does not overflow, or
            // when mix is negative and the sum wraps; only then does the element value enter mix.
            if (acc + mix >= acc) {
                mix = (acc + acc) * 75 - (mix ^ value);
            } else {
                // acc ^ salt ^ acc leaves salt, so on this path acc becomes salt.
                acc ^= salt ^ acc;
            }
            // acc does not change inside the loop, so mix grows by 4 * (reverseBytes(seed) ^ acc)
            // modulo 2^32.
            for (int round = 0; round < 4; round++) {
                mix += Integer.reverseBytes(seed) ^ acc;
            }
            // The element counts as a match only when this 32-bit value equals key exactly.
            if ((Integer.rotateLeft(mix, 4) ^ acc ^ salt) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps input to an int. The three rounds evolve mix from seed alone, and input enters only
     * through acc, built from the byte-swapped seed ^ input, and the final rotation.
     */
    public int mixWord(int input) {
        int swapped = Integer.reverseBytes(seed ^ input);
        int mix = 713342929;
        int acc = swapped ^ 0x2a84bfd1;
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int step = (seed + mix) * 755;
            mix -= Integer.rotateRight(step, mix & 0x1f) + (step ^ mix);
            rounds = remaining;
        }
        // zero is always 0, so folded reduces to acc ^ mix ^ (seed * 645).
        int zero = mix - mix;
        int folded = zero ^ (acc ^ mix ^ (seed + zero) * 645);
        // + binds before ^, so the result is (rotateLeft(mix + input + acc, 20) + acc) ^ folded.
        return Integer.rotateLeft(mix + (input + acc), 20) + acc ^ folded;
    }

    /**
     * Maps v to an int using seed, diff (a constant minus v) and two conditional rounds; a final
     * test on an unsigned shift chooses how tail is formed.
     */
    public int mixValue(int v) {
        int mixed = seed ^ v;
        Integer.reverse(mixed);
        int mix = 713342261;
        int diff = 713342261 - v;
        int acc = mixed + ((0x2a84bd35 ^ v) + (seed + diff) * 631);
        int rounds = 2;
        do {
            // Runs twice, with rounds 2 then 1. The first path needs a rotation of diff to equal
            // the round number exactly; otherwise mix is reduced by lowestOneBit(acc) ^ diff.
            if (Integer.rotateLeft(diff, acc & 0x1f) == rounds) {
                acc ^= mix + mix ^ acc * acc;
            } else {
                mix -= (Integer.lowestOneBit(acc) ^ diff) - (diff - diff);
            }
        } while (--rounds > 0);
        int scaled = (mix + v) * 457;
        int shift = diff & 0x1f;
        int tail;
        // scaled >>> shift is non-negative when shift is at least 1, so for a negative v this test
        // holds whenever the low five bits of diff are not 0.
        if (scaled >>> shift >= v) {
            int low = Integer.lowestOneBit(seed) ^ scaled;
            diff -= Integer.rotateRight(acc, shift) ^ low;
            tail = acc - (Integer.reverseBytes(v) ^ acc ^ diff * acc);
        } else {
            tail = acc ^ scaled - acc - Integer.rotateLeft(acc, v & 0x1f);
        }
        return Integer.rotateLeft(diff - tail ^ diff << (scaled & 0x1f) ^ scaled, 24) - diff ^ tail;
    }

    /**
     * Uses the same key shape as tallyHashes, trimmed item plus a 0..1f hex suffix, with merge
     * counting repeats. The item hash enters only through acc, after state has moved.
     */
    public Map<String, Integer> tallyTrimmed(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 713343037;
        int acc = bits ^ 0x2a84c03d;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int rotated = acc - Integer.rotateRight(acc, this.seed & 0x1f);
            // rotated cancels out, so step is just -state.
            int step = rotated - (state + rotated);
            int product;
            // mix changes only when -state, rotated by mix's low bits, equals mix; otherwise
            // product uses seed and mix keeps its value for later items.
            if (Integer.rotateLeft(step, mix & 0x1f) == mix) {
                mix += state * step;
                product = mix * step;
            } else {
                product = this.seed * step;
            }
            int diff = state - product;
            state = diff + (((step | diff) ^ step & 0xd8) - (this.seed + step) * 447);
            // The hash enters acc here, so an item's suffix depends on its own text as well as on
            // the items before it.
            acc = step ^ ((hash | state) ^ state & 0x23f);
            String raw = items[index];
            // The suffix is ((rotateLeft(mix, 23) + acc) ^ state) & 0x1f, one of 32 values.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 23) + acc ^ state) & 0x1f);
            result.merge(key, 1, Integer::sum);
        }
        return result;
    }

    /**
     * Hashes the first 64 chars of input, read from last to first, keyed by seedTmp and seed. A
     * null string hashes like the empty string, which returns the starting mix, tail and acc
     * combined without any rounds.
     */
    public int hashString(String input, int seedTmp) {
        int acc = seedTmp ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 713343066;
        int tail = swapped ^ 0x2a84c05a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            // length - 1 - index walks backwards, so "ab" is processed as 'b' then 'a'. Strings
            // longer than 64 chars are cut first, so the first 64 chars are the ones reversed.
            char ch = input.charAt(length - 1 - index);
            int step = acc - ((mix >>> (seed & 0x1f)) - (Integer.reverseBytes(acc) ^ mix)) + (Integer.reverseBytes(seed) ^ tail);
            int next = step + ((step << (tail & 0x1f)) + (Integer.reverse(ch) ^ step));
            tail += seed + next;
            // next, shifted by mix's low bits, is compared with the char code. Unless they match
            // exactly, next is refolded with tail and the char; on a match mix changes instead.
            if (next << (mix & 0x1f) != ch) {
                int folded = next ^ mix + tail;
                next = folded ^ (ch + tail) * 759 - (folded >>> (folded & 0x1f));
            } else {
                mix += ((mix | mix) ^ mix & 0x23) - (tail + tail) * 599;
            }
            // Four rounds, with remaining 3 down to 0. Each either replaces mix with (tail + next)
            // * 555 or sets it to mix * tail + (tail - remaining), so the earlier mix survives
            // only through the second form.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(mix) ^ next) <= remaining) {
                    mix = (tail + next) * 555;
                } else {
                    mix = mix * tail + (tail - remaining);
                }
                rounds = remaining;
            }
            // acc carries next, less twice tail, into the next char's step.
            acc = next - (tail + tail);
        }
        return Integer.rotateLeft(mix, 3) - tail ^ acc;
    }

    /**
     * Returns the first 32 values, each multiplied by a factor from 1 to 128 and divided by |acc|
     * + 1, where acc is the running hash. Only the low 32 bits of each double's bit pattern feed
     * the hash. Zero stays zero, NaN stays NaN and infinities keep their sign, because the factor
     * and divisor are positive and finite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 713342241;
        int acc = swapped ^ 0x2a84bd21;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern, so values that differ
            // only in the high word, such as 1.0 and 2.0 (both low words 0), give the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 2; round++) {
                int seedValue = this.seed;
                acc += Integer.rotateRight(mix, seedValue & 0x1f) ^ (acc + seedValue) * 741;
            }
            // state ^ state is 0, so step equals state.
            int step = state + (state ^ state);
            // The test is signed, so a step below seed + 10 that does not wrap takes the first
            // path, which also folds bits into acc.
            if (step - this.seed < 10) {
                state = step ^ (Integer.reverse(bits) ^ acc);
                acc += mix + acc ^ (Integer.reverse(acc) ^ state);
            } else {
                state = step - (Integer.lowestOneBit(bits) ^ step);
            }
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            mix = rotated - ((this.seed ^ rotated) - ((rotated | state) ^ rotated & 0x1ab));
            // Casting acc to double before Math.abs avoids int overflow on Integer.MIN_VALUE, so
            // the divisor is at least 1. The & 0x7f gives 0..127, plus 1. Example: a masked value
            // of 9 and acc = -3 scale 2.0 to 2.0 * 10 / 4 = 5.0.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 28) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars of input, front to back, keyed by seedTmp and seed; a null
     * string is treated as empty and returns the initial mix, acc and tail combined.
     */
    public int hashStringScan(String input, int seedTmp) {
        int acc = seedTmp ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 713342560;
        int tail = swapped ^ 0x2a84be60;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            Integer.rotateLeft(acc, input.charAt(index) & 0x1f);
            // Three rounds, each subtracting from tail its rotation by mix's low bits, less
            // bitCount(mix) ^ mix.
            for (int round = 0; round < 3; round++) {
                tail -= Integer.rotateRight(tail, mix & 0x1f) - (Integer.bitCount(mix) ^ mix);
            }
            if ((mix + 1) * 727 != mix) {
                mix += mix >> (tail & 0x1f);
            } else {
                tail += tail + tail - mix;
            }
            // (mix ^ mix) is 0, so step = mix - rotateRight(acc, seed & 31).
            int step = mix + ((mix ^ mix) - Integer.rotateRight(acc, seed & 0x1f));
            // (step - step) is 0, so acc loses rotateLeft(tail, seed & 31) ^ (step * step); *
            // binds before ^.
            acc = acc + (step - step) - (Integer.rotateLeft(tail, seed & 0x1f) ^ step * step);
            // mix is rebuilt from step, tail and (seed + step) * 539, so its previous value enters
            // only through step.
            mix = step + (tail ^ step ^ (seed + step) * 539);
        }
        return Integer.rotateLeft(mix, 18) ^ acc ^ tail;
    }

    /**
     * Maps x to an int through an acc built from a constant, a fold with seed, and a selector on
     * acc's shifted bits.
     */
    public int shiftMix(int x) {
        int mixed = this.seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x2a84c090;
        int acc = 713343120 - (x + bits - (0x2a84c090 | mixed));
        int seedValue = this.seed;
        // & binds before ^ and + before ^, so folded = mixed + ((acc | seed) ^ (acc & 0x357) ^
        // (acc + bits)).
        int folded = mixed + ((acc | seedValue) ^ acc & 0x357 ^ acc + bits);
        int shift = bits & 0x1f;
        // >>> binds before &, so the selector is (acc >>> shift) & 3. Only selector 0 changes acc,
        // by xor with highestOneBit(seed) ^ folded.
        int selector = acc >>> shift & 3;
        if (selector != 0) {
            if (selector != 1) {
                Integer.rotateRight(acc, shift);
            }
        } else {
            acc ^= Integer.highestOneBit(seedValue) ^ folded;
        }
        // (folded ^ folded) is 0, so diff = acc - folded.
        int diff = acc - folded - (folded ^ folded);
        int combined = folded + ((diff | acc) ^ diff & 0x57);
        // & binds before the xors and + before ^, so seed + diff is a single term of the xor
        // chain.
        return diff ^ (combined & 0xc0 ^ (combined | combined) ^ this.seed + diff ^ Integer.rotateLeft(acc, 7));
    }

    /**
     * Hashes up to the first 64 chars, read from the last toward the first, keyed by seedTmp and
     * seed; a null string is treated as empty.
     */
    public int hashStringFold(String input, int seedTmp) {
        int acc = seedTmp ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 713342696;
        int tail = bits ^ 0x2a84bee8;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            for (int round = 0; round < 4; round++) {
                // Each of four rounds either folds acc, the char and mix into tail, or rescales
                // acc, depending on whether acc shifted by its own low bits equals tail.
                if (acc >> (acc & 0x1f) != tail) {
                    tail ^= acc * ch ^ acc << (mix & 0x1f);
                } else {
                    acc ^= (acc + round) * 75 ^ acc >> (seed & 0x1f);
                }
            }
            // Precedence groups this as mix -= (ch + tail) ^ (mix + acc).
            mix -= ch + tail ^ mix + acc;
            int step = acc ^ (acc << (tail & 0x1f)) - (Integer.highestOneBit(tail) ^ tail);
            int rounds = 3;
            do {
                if (tail - tail <= 4) {
                    tail -= Integer.rotateRight(tail, mix & 0x1f);
                } else {
                    step += Integer.rotateLeft(tail, tail & 0x1f) - (tail << (seed & 0x1f));
                }
            } while (--rounds > 0);
            // acc is rebuilt from tail, mix and step, so the next char starts from a value that
            // carries the whole prefix read so far.
            acc = Integer.rotateRight(tail, mix & 0x1f) - (step & 0x23c ^ (step | mix));
        }
        return Integer.rotateLeft(mix, 20) ^ acc ^ tail;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and an n above 64
     * gives 64 entries. Each long holds a hash of mix, tail and acc in its high 32 bits and mix,
     * unsigned, in its low 32 bits. The whole sequence depends only on n and seed.
     */
    public List<Long> longSequence(int n) {
        int acc = this.seed ^ n;
        int swapped = Integer.reverseBytes(acc);
        int mix = 713342789;
        int tail = swapped ^ 0x2a84bf45;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            int seedValue = this.seed;
            int step = tail + acc * seedValue;
            mix = step & 0x27d ^ (step | mix) ^ acc >> (seedValue & 0x1f) ^ mix;
            // acc - (acc + acc) * 917 equals acc * -1833 modulo 2^32.
            acc -= (acc + acc) * 917;
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            int indexShift = index & 0x1f;
            // The rotation count is the element index, so the same acc can take different paths at
            // different positions.
            if (Integer.rotateLeft(acc, indexShift) <= 23) {
                acc += Integer.lowestOneBit(this.seed) ^ mix;
                mix += Integer.rotateRight(mix, shift) + Integer.rotateRight(mix, this.seed & 0x1f);
            } else {
                rotated -= acc - index - Integer.rotateRight(rotated, indexShift);
            }
            tail = rotated - (Integer.bitCount(rotated) ^ mix);
            // The cast to long comes before the shift; an int shifted by 32 would be unchanged,
            // since Java masks int shift counts to five bits.
            out.add((long) (Integer.rotateLeft(mix, 5) + tail ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds x, y and seed into one int in straight-line code. x and y enter only through x ^ y, so
     * swapping them gives the same result and combineMix(x, x) equals combineMix(0, 0).
     */
    public int combineMix(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int rev = Integer.reverse(mixed) ^ 0x2a84c0ac;
        // rev >> 25 keeps the top seven bits of rev, sign-extended.
        int offset = 713343161 - (this.seed + mixed + (rev >> 25));
        int rotated = rev + Integer.rotateRight(rev, rev & 0x1f);
        int seedValue = this.seed;
        int step = rotated ^ rotated * seedValue + (offset + rotated);
        // Precedence groups the last term as (step | step) ^ (step & 0x3da), which is step with
        // those mask bits cleared.
        int folded = mixed - ((mixed >>> (step & 0x1f)) - ((step | step) ^ step & 0x3da));
        return folded + ((Integer.highestOneBit(seedValue) ^ offset) - Integer.rotateLeft(folded, this.seed & 0x1f))
                ^ Integer.rotateLeft(offset, 30) ^ step;
    }

    /**
     * Hashes each of the first 32 values to an int, then insertion-sorts those hashes, so the
     * returned array holds sorted hashes, not the input values. Its length matches the capped
     * input, and a null array gives an empty one.
     */
    public int[] sortIntsSelectionAlt(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 713342637;
        int acc = reversed ^ 0x2a84bead;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // step starts from mix and the lowest set bit of acc; the four rounds then change step
            // or acc, depending on whether acc * state equals step.
            int step = mix + (Integer.lowestOneBit(acc) ^ state);
            for (int round = 0; round < 4; round++) {
                if (acc * state != step) {
                    step += (Integer.highestOneBit(step) ^ acc) - (state >> (step & 0x1f));
                } else {
                    acc ^= ((state | state) ^ state & 0x144) + (this.seed + state);
                }
            }
            int rounds = 4;
            state ^= (Integer.reverseBytes(state) ^ acc) + (step - this.seed);
            do {
                int folded = acc ^ state - state;
                // Each of the four rounds rebuilds acc from folded and a term scaled by step plus
                // the round number, so the rounds do not repeat one another.
                acc = folded - ((step + rounds) * 647 ^ folded - state);
            } while (--rounds > 0);
            acc += step - step + (state + state) * 583;
            // value is used only here, as a shift count through its low five bits, so replacing
            // any element with one that agrees in those bits, such as 3 and 35, leaves the whole
            // result unchanged.
            mix = step - (step >> (value & 0x1f));
            out[index] = Integer.rotateLeft(mix, 25) - acc ^ state;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                // Strict < and > stop at equal keys, so equal hashes keep their relative order.
                // Example, ascending: [5, 2, 5] becomes [2, 5, 5] after one shift.
                while (j >= 0 && out[j] < key) { out[j + 1] = out[j]; j--; }
            } else {
                while (j >= 0 && out[j] > key) { out[j + 1] = out[j]; j--; }
            }
            // j + 1 is the first slot past every shifted entry; j is -1 when key moves to the
            // front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds x, y and seed into one int. Beyond x ^ y, x also sets a rotation count, so swapping x
     * and y can change the result.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x2a84be5b;
        // offset = 713342555 - (mixed - bits - mixed * bits), with wraparound.
        int offset = 713342555 - (mixed - bits - mixed * bits);
        // Signed comparison of mixed ^ offset with mixed. The first path rewrites mixed with
        // shifts and a rotation keyed by x; the other sets bits to offset * mixed.
        if ((mixed ^ offset) >= mixed) {
            mixed = mixed + offset - (mixed << (mixed & 0x1f)) - ((this.seed ^ bits) + Integer.rotateRight(bits, x & 0x1f));
        } else {
            bits = offset * mixed;
        }
        for (int round = 0; round < 3; round++) {
            int seedValue = this.seed;
            // Three rounds, each adding seed to bits and subtracting a term built from mixed and
            // seed, so bits drifts by a fixed amount per round once mixed is set.
            bits = bits + seedValue - (mixed - seedValue ^ ((mixed | seedValue) ^ mixed & 0x122));
        }
        int low = offset - (Integer.lowestOneBit(bits) ^ offset);
        int folded = low - (Integer.bitCount(bits) ^ low);
        // folded | folded is folded, so the first term is folded with bits 0 and 2 cleared; the
        // sum is then xored with folded.
        int scaled = ((folded | folded) ^ folded & 5) + (folded + folded) * 285 ^ folded;
        return Integer.rotateLeft(scaled ^ ((mixed | scaled) ^ mixed & 0x306), 22) ^ mixed ^ bits;
    }

    /**
     * Maps v to an int through a constant-based offset, an acc keyed by seed's lowest bit and a
     * three-way selector.
     */
    public int scrambleValue(int v) {
        int mixed = this.seed ^ v;
        int bits = Integer.bitCount(mixed) ^ 0x2a84bee9;
        int offset = 713342697 - ((0x2a84bee9 | mixed) ^ 0x154216);
        int acc = bits - (Integer.lowestOneBit(this.seed) ^ offset ^ mixed << (offset & 0x1f));
        int seedValue = this.seed;
        int diff = offset - (acc ^ seedValue);
        // << binds before &, so the selector is (acc << (mixed & 31)) & 3, and any shift of 2 or
        // more makes it 0.
        int selector = acc << (mixed & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                acc += Integer.rotateLeft(diff, acc & 0x1f) + ((diff | v) ^ diff & 0x105);
            } else {
                mixed += (seedValue ^ acc) - (acc - acc);
            }
        } else {
            acc += (diff ^ mixed) - (seedValue ^ acc);
        }
        int folded = (acc | diff) ^ acc & 0x39f ^ acc;
        // Java evaluates this as ((v + mixed) ^ mixed) ^ (rotateLeft(diff, 25) - folded).
        return v + mixed ^ mixed ^ Integer.rotateLeft(diff, 25) - folded;
    }

    /**
     * Uses the same key shape as tallyHashes, trimmed item plus a 0..1f hex suffix, with merge
     * counting repeats. Here state and mix carry across items, so each suffix depends on the
     * hashes of all earlier items.
     */
    public Map<String, Integer> tallyWithSalt(String[] items) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int mix = 713342938;
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int round = 0;
            int rounds;
            // This loop only sets rounds to 2 and exits once round reaches 2, so the loop that
            // follows runs twice per item.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                round++;
            }
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each of the two rounds sets state to state + (state + hash) * 155.
                state += (state + hash) * 155;
                Integer.rotateRight(mix, state & 0x1f);
                rounds = remaining;
            }
            // Precedence groups this as mix ^= (mix | state) ^ (mix & 0x74).
            mix ^= (mix | state) ^ mix & 0x74;
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            // rotated is mix rotated by its own low bits, and seed + rotated is added back into
            // state.
            state -= ((mix | rotated) ^ mix & 0x156) - (this.seed + rotated);
            String raw = items[index];
            // The suffix is (state ^ (rotateLeft(mix, 22) - rotated)) & 0x1f, one of 32 values.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(mix, 22) - rotated) & 0x1f);
            result.merge(key, 1, Integer::sum);
        }
        return result;
    }

    /**
     * Hashes each of the first 32 values to an int, then insertion-sorts the hashes ascending or
     * descending. The sort keeps equal hashes in their original order.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 713342902;
        int acc = bits ^ 0x2a84bfb6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds. state moves only when acc - mix equals mix; otherwise acc is reset
                // to state shifted by seed's low bits.
                if (acc - mix == mix) {
                    state += mix >> (mix & 0x1f);
                } else {
                    acc = state >> (this.seed & 0x1f);
                }
                rounds = remaining;
            }
            int xored = acc ^ state;
            int low = acc - (Integer.lowestOneBit(acc) ^ acc);
            // value enters mix here through low * value, so elements with the same value at the
            // same position give the same mix.
            mix = xored - (low * value + (xored + xored));
            acc = (Integer.reverse(state) ^ state) + (mix - low);
            // - binds before &, so the selector is (state - mix) & 3. Selectors 0 and 3 change
            // mix, 1 changes state and 2 changes acc.
            int selector = state - mix & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix = Integer.rotateRight(state, this.seed & 0x1f) ^ (this.seed ^ acc) ^ mix;
                    } else {
                        acc = state - this.seed ^ acc;
                    }
                } else {
                    state += Integer.rotateRight(acc, value & 0x1f);
                }
            } else {
                mix ^= value * acc + (Integer.reverse(this.seed) ^ state);
            }
            // Each output is rotateLeft(mix, 8) ^ state ^ acc, taken before the sort reorders the
            // outputs.
            out[index] = Integer.rotateLeft(mix, 8) ^ state ^ acc;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) { out[j + 1] = out[j]; j--; }
            } else {
                // Mirrors the descending loop: strict > leaves equal hashes in place, so the sort
                // is stable.
                while (j >= 0 && out[j] > key) { out[j + 1] = out[j]; j--; }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes each of the first 32 values to an int, then selection-sorts those hashes ascending or
     * descending. value enters only on the path taken while state is negative.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 713342396;
        int acc = bits ^ 0x2a84bdbc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix += state + acc;
            int shift = state & 0x1f;
            // Shift and - bind before ^, so step = state ^ (rotateLeft(mix, shift) - (state >>
            // shift)).
            int step = state ^ Integer.rotateLeft(mix, shift) - (state >> shift);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds. mix grows by seed * mix + mix * mix only when
                // highestOneBit(remaining) ^ mix equals step; otherwise step is rescaled with acc
                // and seed.
                if ((Integer.highestOneBit(remaining) ^ mix) == step) {
                    mix += this.seed * mix + mix * mix;
                } else {
                    step = step - acc + (this.seed + acc) * 753;
                }
                rounds = remaining;
            }
            int square = mix * mix;
            state = step + ((step ^ mix) + square) ^ (Integer.highestOneBit(this.seed) ^ acc);
            for (int round = 0; round < 2; round++) {
                // state - state is 0, so this path runs only while state is negative.
                if (state - state > state) {
                    state = (mix ^ value) + (Integer.bitCount(state) ^ mix);
                } else {
                    state -= acc + round ^ square;
                }
            }
            out[index] = Integer.rotateLeft(mix, 6) - acc ^ state;
        }
        // selection sort, descending when the flag is set
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // A strict comparison keeps the earliest best on ties. Each outer pass moves the
                // smallest remaining hash (the largest when descending) to slot i.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best is still i, the swap writes the same value back.
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of the input into pieces, reading them from last to first, so each
     * piece holds its chars in reverse order. A cut follows each char whose hash has bit 1 clear.
     * A null or empty input gives an empty array, and no piece is empty.
     */
    public String[] splitByHash(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 713342341;
        int acc = reversed ^ 0x2a84bd85;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Example: for "abc" the chars arrive as 'c', 'b', 'a', so a cut after 'b' gives
            // ["cb", "a"].
            char ch = input.charAt(length - 1 - index);
            if ((Integer.bitCount(state) ^ state) == mix) {
                mix -= ((mix ^ ch) << (ch & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f);
            } else {
                state ^= (acc | state) ^ state & 0x291 ^ mix - this.seed;
            }
            // state -= mix + state leaves state = -mix.
            state -= mix + state;
            // acc = mix * 378 modulo 2^32.
            acc = (mix + mix) * 189;
            mix = mix & 0x33f ^ (mix | ch);
            // The selector is the two low bits of (mix | ch) ^ (mix & 0x176).
            int selector = ((mix | ch) ^ mix & 0x176) & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    mix -= this.seed ^ acc;
                } else if (selector != 2) {
                    mix = Integer.rotateLeft(mix, state & 0x1f) - (mix ^ Integer.highestOneBit(ch));
                } else {
                    delta = mix - mix ^ ((state | acc) ^ state & 0x1fd);
                    state -= delta;
                }
            } else {
                state = state & 0x3a8 ^ (state | mix);
                delta = mix + ch;
                state -= delta;
            }
            cur.append(ch);
            // Here bit 1 decides the cut. The char is appended first, so the char that triggers
            // the cut ends the chunk it closes.
            if (((Integer.rotateLeft(mix, 6) + acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans the first 32 elements. found is overwritten on each later match, so the result is the
     * last index whose hash equals key, or -1 when none does or the array is null or empty.
     */
    public int indexOfMatch(int[] arr, int key) {
        int acc = seed ^ key;
        Integer.bitCount(acc);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = 713342641;
        int found = -1;
        for (int index = 0; index < count; index++) {
            // The element supplies only shift counts, through its low five bits; acc starts from
            // seed ^ key.
            int step = (acc >>> (acc & 0x1f)) + ((acc >> (arr[index] & 0x1f)) - (acc + mix));
            acc ^= step + step;
            for (int round = 0; round < 4; round++) {
                // Precedence groups this as mix -= (mix + mix) ^ (seed + acc).
                mix -= mix + mix ^ seed + acc;
            }
            mix ^= ((seed | mix) ^ mix & 0x113) + (acc ^ step);
            // A match needs rotateLeft(mix, 19) ^ acc ^ step to equal key exactly.
            if ((Integer.rotateLeft(mix, 19) ^ acc ^ step) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one mixed int for each of the first 32 elements, in order; a null array gives an
     * empty array. state carries from element to element, so each output depends on the elements
     * before it.
     */
    public int[] mixArray(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 713342946;
        int acc = reversed ^ 0x2a84bfe2;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            // + binds before ^, so step = state ^ (2 * acc).
            int step = state ^ acc + acc;
            int shifted = step + (step << (acc & 0x1f));
            // The element enters through value * shifted, so a value of 0 leaves state as the
            // masked term alone.
            state = (shifted & 0x2df ^ (this.seed | shifted)) + value * shifted;
            int rounds = 3;
            do {
                int seedValue = this.seed;
                // Three rounds, each either xoring a rotation of state into mix or rebuilding mix
                // from acc and mix's own rotation.
                if (((state | seedValue) ^ state & 0x193) > state) {
                    mix ^= Integer.rotateRight(state, seedValue & 0x1f);
                } else {
                    mix = ((acc | acc) ^ acc & 0x12b) - Integer.rotateRight(mix, mix & 0x1f);
                }
            } while (--rounds > 0);
            // Each output is (rotateLeft(mix, 7) - acc) ^ state.
            result[index] = Integer.rotateLeft(mix, 7) - acc ^ state;
        }
        return result;
    }

    /**
     * Derives left, right, mix and tripled from a, b and seed, takes the gcd of |a| and |b|, each
     * raised by a low byte plus one, and xors the divisor with left, a rotation of tripled and
     * masked.
     */
    public long gcdMixLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = 713342964;
        int rev = reversed ^ 0x2a84bff4;
        // mixed cancels, so first = seed - (rev + 713342964) * 131.
        int first = mixed - (mixed - seed + (rev + 713342964) * 131);
        int left = first - (((rev | a) ^ rev & 0x1a9) + (first + rev) * 631);
        int right = rev - (713342964 + left + (Integer.highestOneBit(left) ^ rev));
        // The two low bits of reverse(seed) ^ left choose which of left, right or mix is adjusted
        // before the single round below.
        int selector = (Integer.reverse(seed) ^ left) & 3;
        int rounds = 1;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        right -= (right + left) * 519 ^ 713342964 << (seed & 0x1f);
                    } else {
                        // left += 713342964 - left sets left to 713342964.
                        left += 713342964 - left;
                    }
                } else {
                    // 1426685928 is 2 * 713342964, so mix becomes twice that constant minus left.
                    mix = 1426685928 - left;
                }
            } else {
                left -= right + right + Integer.rotateLeft(right, right & 0x1f);
            }
        } else {
            left ^= right + right;
        }
        // Runs once, since rounds starts at 1.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            right += (left | left) ^ left & 0x3a3 ^ left >>> (mix & 0x1f);
            left += Integer.bitCount(left) ^ left ^ left - left;
            rounds = remaining;
        }
        // tripled = 3 * mix modulo 2^32.
        int tripled = mix + (mix + mix);
        int masked = (right | tripled) ^ tripled & 0x38b;
        long x = Math.abs((long) a) + (left & 0xff) + 1L;
        // Both operands start at 1 or more, so Euclid's loop divides only by non-zero values.
        long y = Math.abs((long) b) + (tripled & 0xff) + 1L;
        while (y != 0) { long remainder = x % y; x = y; y = remainder; }
        return x ^ (left ^ Integer.rotateLeft(tripled, 14) ^ masked);
    }

    /**
     * Derives mixed, mix and tail from a, b and seed, takes the gcd of |a| and |b|, each raised by
     * a low byte of mixed or mix plus one, and xors the divisor with mixed and a rotation of mix
     * less tail.
     */
    public long gcdMixTwo(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = 713342789;
        int rev = reversed ^ 0x2a84bf45;
        int shift = rev & 0x1f;
        int shifted;
        // An arithmetic shift gives back rev only when the shift is 0 or rev is 0 or -1. Otherwise
        // the first path runs, and mix picks up the square of rev shifted left.
        if (rev >> shift != rev) {
            shifted = rev << shift;
            mix = 713342789 + shifted * shifted;
        } else {
            shifted = mixed >> shift;
        }
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Three rounds, each comparing a rotation of shifted, signed, with 23. The first path
            // grows mixed by mix * mixed plus a self-shift of shifted; the other folds in
            // remaining and seed.
            if (Integer.rotateRight(shifted, mixed & 0x1f) >= 23) {
                mixed += mix * mixed + (shifted << (shifted & 0x1f));
            } else {
                mixed = (mixed ^ remaining) - ((seed | mix) ^ mix & 0xcb);
            }
            rounds = remaining;
        }
        int sum = shifted + ((shifted + mix) * 363 + (seed + mixed) * 875);
        // >>> binds before ^, so folded = sum ^ (sum >>> (mixed & 31)).
        int folded = sum ^ sum >>> (mixed & 0x1f);
        // (folded ^ folded) is 0, so tail = folded + rotateLeft(mix, folded & 31).
        int tail = folded + ((folded ^ folded) + Integer.rotateLeft(mix, folded & 0x1f));
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        while (y != 0) { long remainder = x % y; x = y; y = remainder; }
        return x ^ (mixed ^ Integer.rotateLeft(mix, 5) - tail);
    }

    /**
     * Returns min(64, max(0, n)) longs, like longSequence. Here the low 32 bits of each long hold
     * the same constant, so entries differ only in their high word, (rotateLeft(713342348, 4) -
     * rev) ^ acc.
     */
    public List<Long> longSequenceAlt(int n) {
        int acc = seed ^ n;
        int rev = Integer.reverse(acc) ^ 0x2a84bd8c;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            // - binds before &, so the selector is (rev - index) & 3 and changes with the index.
            int selector = rev - index & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            rev ^= (rev + acc) * 449 + (Integer.bitCount(seed) ^ 0x2a84bd8c);
                        } else {
                            acc -= (seed + 713342348) * 271 + (acc >>> 12);
                        }
                    } else {
                        delta = (acc ^ 0x2a84bd8c) - Integer.rotateRight(713342348, 12);
                        rev += delta;
                    }
                } else {
                    delta = (rev | rev) ^ rev & 0x7b;
                    rev += delta;
                }
            } else {
                acc += acc + acc - (acc + rev) * 855;
            }
            int step = (acc + index) * 775 - (rev - seed);
            // acc = step * (1 - index), so at index 0 acc equals step and at index 1 it is 0.
            acc = step - step * index;
            int shift = acc & 0x1f;
            // step - step is 0, so rotated is acc rotated right by its own low bits, xored with
            // acc rotated left by the index.
            int rotated = step - step ^ (Integer.rotateRight(acc, shift) ^ Integer.rotateLeft(acc, index & 0x1f));
            // rev is rebuilt from rotated and acc each step, so the next selector depends on this
            // element's values.
            rev = rotated - (Integer.rotateRight(713342348, shift) ^ rotated * acc);
            out.add((long) (Integer.rotateLeft(713342348, 4) - rev ^ acc) << 32 ^ 713342348 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces, front to back, with a cut after each char
     * whose hash has bit 0 clear; concatenating the list gives back those chars. A null or empty
     * input gives an empty list, and no piece is empty.
     */
    public List<String> splitWords(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 713342694;
        int acc = swapped ^ 0x2a84bee6;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // zero is 0, so acc becomes the negation of step with the bits of 0x218 cleared.
            int zero = acc - acc;
            int step = mix ^ ((state | ch) ^ state & 0x17b ^ (this.seed + state) * 299);
            acc = zero - ((step | zero) ^ step & 0x218 ^ (zero ^ zero));
            int rounds = 4;
            // Four rounds alternate acc and state, so each uses the other's latest value.
            do {
                acc ^= ((step | state) ^ step & 0x311) + (step + acc) * 747;
                state ^= state * acc + (this.seed ^ state);
            } while (--rounds > 0);
            // The char enters state directly here as well as through step, so two chars with equal
            // step still move state differently.
            state -= step + ch;
            mix = step ^ Integer.rotateRight(state, acc & 0x1f) - (Integer.reverseBytes(step) ^ acc);
            cur.append(ch);
            // Bit 0 of rotateLeft(mix, 12) ^ state ^ acc decides the cut; the char is appended
            // first, so it ends the current piece.
            if (((Integer.rotateLeft(mix, 12) ^ state ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Cuts the first 64 chars into pieces, reading them from last to first, so each piece holds
     * its chars in reverse order. A cut follows each char whose hash has bit 1 clear. A null or
     * empty input gives an empty list, and no piece is empty.
     */
    public List<String> splitTokens(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 713342505;
        int acc = reversed ^ 0x2a84be29;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int shift = ch & 0x1f;
            // Precedence groups this as acc ^ ((state + mix) - rotateLeft(mix, shift)).
            int step = acc ^ state + mix - Integer.rotateLeft(mix, shift);
            state ^= mix << (state & 0x1f) ^ step << shift;
            // * binds before &, so the selector is (step * state) & 3.
            int selector = step * state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix ^= this.seed ^ step ^ (state + ch) * 927;
                        } else {
                            step += state - ch;
                        }
                    } else {
                        step -= Integer.rotateLeft(step, mix & 0x1f);
                    }
                } else {
                    mix = mix + state + (step + ch);
                }
            } else {
                int seedValue = this.seed;
                step -= ((step | seedValue) ^ step & 0x2b1) - (Integer.lowestOneBit(seedValue) ^ state);
            }
            // mix is xored with mix + step, so the final mix for this char folds in every step
            // change made by the selector.
            mix ^= mix + step;
            acc = step - (state + mix);
            cur.append(ch);
            // The char is appended before the test, so a cut ends the piece with that char.
            if (((Integer.rotateLeft(mix, 7) + acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, each holding (rotateLeft(mix, 23) ^ acc ^ tail) in its
     * high 32 bits and mix, unsigned, in its low 32 bits; a negative n gives an empty list.
     */
    public List<Long> longStream(int n) {
        int acc = seed ^ n;
        int reversed = Integer.reverse(acc);
        int mix = 713342297;
        int tail = reversed ^ 0x2a84bd59;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            int rounds = 2;
            // Two rounds, with rounds 2 then 1; the round number is added before the multiply by
            // 43, so the two rounds differ.
            do {
                tail = ((tail ^ mix + tail + (mix << (seed & 0x1f))) + rounds) * 43 ^ (Integer.reverse(mix) ^ mix);
            } while (--rounds > 0);
            acc += (Integer.highestOneBit(acc) ^ tail) + Integer.rotateLeft(tail, mix & 0x1f);
            int sum = acc + index;
            tail = (tail ^ mix + acc) - sum * 587;
            // >> binds before ^, so step = (mix >> (acc & 31)) ^ (sum * 909).
            int step = mix >> (acc & 0x1f) ^ sum * 909;
            // (tail ^ tail) is 0, so mix = step - (reverse(index) ^ step).
            mix = step - ((Integer.reverse(index) ^ step) + (tail ^ tail));
            out.add((long) (Integer.rotateLeft(mix, 23) ^ acc ^ tail) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns running totals for the first 32 elements. Each slot holds 0 minus the packed longs
     * of every element so far, so result[i - 1] - result[i] is element i's packed value, with long
     * wraparound. A null array gives an empty array.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 713342683;
        int acc = bits ^ 0x2a84bedb;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int selector = (acc ^ acc) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int delta;
                    if (selector != 2) {
                        if (selector == 3) {
                            state = (mix | value) ^ mix & 0x102 ^ Integer.rotateRight(mix, acc & 0x1f);
                        } else {
                            acc = state * mix;
                            delta = mix - this.seed;
                            acc ^= delta;
                        }
                    } else {
                        delta = (acc | state) ^ acc & 0x294;
                        acc ^= delta;
                    }
                } else {
                    acc -= acc + acc;
                }
            } else {
                mix ^= value + state + (this.seed + mix) * 727;
            }
            int seedValue = this.seed;
            // & binds before ^, so mix loses (acc | seed) ^ (acc & 0xef).
            mix -= (acc | seedValue) ^ acc & 0xef;
            state ^= (seedValue + acc) * 625 ^ (mix ^ state);
            acc ^= Integer.rotateLeft(state, state & 0x1f);
            // The packed long puts rotateLeft(mix, 5) ^ state ^ acc in the high word and mix,
            // unsigned, in the low word before it is subtracted.
            sum -= (long) (Integer.rotateLeft(mix, 5) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Uses the same key shape as tallyHashes, trimmed item plus a 0..1f hex suffix, with merge
     * counting repeats; the suffix comes from squaring rounds on a step seeded by the item hash.
     */
    public Map<String, Integer> tallyAll(String[] items) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x2a84bf28;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int squareRounds = 3;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of state rotated right by 8 with the remaining count; each of
                // the three rounds changes either mix or state.
                if (Integer.rotateRight(state, 8) < remaining) {
                    int seedValue = this.seed;
                    mix += Integer.bitCount(seedValue) ^ mix ^ 713342760 >> (seedValue & 0x1f);
                } else {
                    state ^= Integer.rotateRight(state, this.seed & 0x1f) - Integer.rotateRight(state, state & 0x1f);
                }
                rounds = remaining;
            }
            int step = state ^ Integer.rotateLeft(713342760, 8) + (mix - hash);
            // squareRounds runs 3, 2, 1, and each pass squares step and adds a term that changes
            // with the round number.
            do {
                step = step * step + ((Integer.reverseBytes(713342760) ^ mix) - (0x2a84bf28 ^ squareRounds));
            } while (--squareRounds > 0);
            int folded = step - ((mix | step) ^ mix & 0x205);
            // state = folded * (1 - folded) modulo 2^32, so it depends only on folded.
            state = folded - folded * folded;
            String raw = items[index];
            // The suffix is (rotateLeft(713342760, 29) ^ state ^ mix) & 0x1f, one of 32 values.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(713342760, 29) ^ state ^ mix) & 0x1f);
            result.merge(key, 1, Integer::sum);
        }
        return result;
    }

    /**
     * Passes input through a new Hasher's mixIntAlt and then mixes the returned value with seed;
     * input reaches the result only through that call.
     */
    public int mixWithHelper(int input) {
        Hasher hasher = new Hasher();
        int mapped = hasher.mixIntAlt(input);
        int acc = seed ^ mapped;
        int bits = Integer.bitCount(acc);
        int mix = 713342953;
        int tail = bits ^ 0x2a84bfe9;
        int selector = (tail ^ tail) & 3;
        int rotated;
        if (selector != 0) {
            if (selector == 1) {
                tail ^= 713342953 - mapped;
            } else if (selector == 2) {
                acc += tail + 713342953;
            } else if (selector != 3) {
                acc -= (seed + tail) * 261;
            } else {
                rotated = tail - seed;
                mix = 0x2a84bfe9 ^ rotated;
            }
        } else {
            rotated = Integer.rotateRight(acc, seed & 0x1f);
            mix = 0x2a84bfe9 ^ rotated;
        }
        int step = tail ^ seed + mix;
        Integer.bitCount(mix);
        // mapped enters the result here and through acc, which starts as seed ^ mapped.
        int combined = mapped | mix;
        for (int round = 0; round < 4; round++) {
            // Four rounds of acc ^= (seed + acc) * 11, each using the acc left by the one before.
            acc ^= (seed + acc) * 11;
        }
        // (step - step) is 0, so folded = seed + acc.
        int folded = seed + acc - (step - step);
        // & binds before ^, so combined ^ (mix & 0x2df) ^ mix is rotated by 17 and then xored with
        // acc and folded.
        return Integer.rotateLeft(combined ^ mix & 0x2df ^ mix, 17) ^ acc ^ folded;
    }

    /**
     * Keeps the contract of prefixEntries: a new insertion-ordered map, keys built as prefix + key
     * text + hex tag, values as text, an empty map for a null map and an empty prefix for a null
     * one. The tag comes from four rounds on the key's bit count and a test against the full hash.
     */
    public Map<String, String> prefixEntriesHashed(Map<String, String> sourceMap, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 713342957;
        int acc = reversed ^ 0x2a84bfed;
        Map<String, String> result = new LinkedHashMap<>();
        if (sourceMap == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : sourceMap.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int rounds = 4;
            // Four rounds add bitCount(hash) ^ acc to state and a rotation of state to mix, so
            // here the key hash enters only through its bit count.
            do {
                state += Integer.bitCount(hash) ^ acc;
                mix += Integer.rotateRight(state, mix & 0x1f);
            } while (--rounds > 0);
            int step = acc - (mix ^ acc ^ mix << (acc & 0x1f));
            int next;
            // Unless highestOneBit(seed) ^ step equals the hash exactly, state also absorbs hash;
            // on a match only next changes.
            if ((Integer.highestOneBit(this.seed) ^ step) != hash) {
                int reversedStep = Integer.reverse(step) ^ mix;
                int salted = hash ^ state;
                next = mix + (reversedStep ^ salted);
                state ^= salted;
            } else {
                next = mix + (mix - hash ^ mix + step);
            }
            int seedValue = this.seed;
            mix = next - (state - seedValue + (step + step));
            // acc = step * (1 + step - seed) modulo 2^32.
            acc = step + (step * step - seedValue * step);
            // The tag is (rotateLeft(mix, 28) - acc) ^ state, printed as one to eight hex digits;
            // equal built keys overwrite earlier ones.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 28) - acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Derives shifted, base and step from a, b and seed, takes the gcd of |a| and |b|, each raised
     * by a low byte plus one, and xors the divisor with shifted and a rotation of base less step.
     */
    public long gcdCombine(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int rev = Integer.reverse(mixed) ^ 0x2a84bf82;
        int rounds = 1;
        // A single pass, since rounds starts at 1.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (mixed * remaining != 713342850) {
                mixed = Integer.rotateRight(713342850, mixed & 0x1f);
            } else {
                rev -= (rev ^ rev) - (rev + 713342850);
            }
            rounds = remaining;
        }
        int seedValue = this.seed;
        // Precedence groups this as rev ^ (2 * mixed - (rev ^ seed)).
        int step = rev ^ mixed + mixed - (rev ^ seedValue);
        int shifted = mixed ^ (step >> (mixed & 0x1f)) - (step >> (step & 0x1f));
        // (shifted - shifted) is 0, so base = 713342850 + (step + 713342850) * 407.
        int base = 713342850 + ((step + 713342850) * 407 + (shifted - shifted));
        int sum = base + shifted;
        // base is refolded only when base + shifted equals a exactly; otherwise step is rebuilt
        // from shifted and sum.
        if (sum == a) {
            int folded = base + (seedValue + base - sum * 815);
            base = folded + (folded * step - (step ^ a));
        } else {
            step = (shifted << (seedValue & 0x1f)) + sum * 807;
        }
        // Both operands start at 1 or more, so the modulo in Euclid's loop never divides by zero.
        long x = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long y = Math.abs((long) b) + (base & 0xff) + 1L;
        while (y != 0) { long remainder = x % y; x = y; y = remainder; }
        return x ^ (shifted ^ Integer.rotateLeft(base, 2) - step);
    }

    /**
     * Returns running xors for the first 32 elements. Slot i holds the xor of the packed longs of
     * elements 0 to i, so result[i] ^ result[i - 1] recovers element i's value and result[0] is
     * element 0's alone.
     */
    public long[] accumulateXor(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 713342368;
        int acc = reversed ^ 0x2a84bda0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            // (acc | acc) is acc, so acc loses (acc with the bits of 0x340 cleared) minus ((state
            // | acc) ^ (state & 0xd2)).
            acc -= ((acc | acc) ^ acc & 0x340) - ((state | acc) ^ state & 0xd2);
            // This differs from 16 for every state except 16 - seed, and only that value takes the
            // rotation path.
            if (this.seed + state != 16) {
                mix = (state + acc) * 25;
            } else {
                int rotated = Integer.rotateRight(state, value & 0x1f);
                mix -= state ^ Integer.highestOneBit(state) ^ rotated;
            }
            int shift = mix & 0x1f;
            Integer.rotateRight(acc, acc & 0x1f);
            // The element enters state through value + acc, after acc has been updated for this
            // element.
            state = (Integer.lowestOneBit(acc) ^ acc) - (acc >>> shift) + (value + acc);
            for (int round = 0; round < 2; round++) {
                // Two rounds, each xoring state with (state + acc) * 151 + 2 * state.
                state ^= (state + acc) * 151 + (state + state);
            }
            // The packed long holds (rotateLeft(mix, 12) - acc) ^ state in the high word and mix,
            // unsigned, in the low word.
            sum ^= (long) (Integer.rotateLeft(mix, 12) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Returns the first 32 values, each multiplied by a factor from 1 to 128 and divided by |acc|
     * + 1. The hash reads only the low 32 bits of each value's bit pattern, so zero, NaN and
     * infinities pass through with their sign as in scaleDoubles.
     */
    public double[] scaleDoubleArray(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 713342887;
        int acc = bits ^ 0x2a84bfa7;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int low = (int) Double.doubleToLongBits(arr[index]);
            int step = mix ^ (Integer.highestOneBit(state) ^ state ^ (Integer.reverse(low) ^ state));
            int rounds = 1;
            // Runs once, since rounds starts at 1.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The signed test compares (acc + remaining) * 603 with remaining; on the other
                // path state grows by its own unsigned self-shift plus seed * step.
                if ((acc + remaining) * 603 <= remaining) {
                    step = (step | acc) ^ acc & 0x33f ^ acc + state;
                } else {
                    state += (state >>> (state & 0x1f)) + this.seed * step;
                }
                rounds = remaining;
            }
            int folded = step ^ (state - low ^ ((acc | acc) ^ acc & 0x4e));
            acc ^= Integer.rotateLeft(folded, acc & 0x1f) + ((low | state) ^ state & 0xed);
            state ^= (folded | state) ^ folded & 0x184;
            // (folded - folded) is 0, so mix takes folded.
            mix = folded + (folded - folded);
            // The factor is ((rotateLeft(mix, 15) - acc) ^ state) & 0x7f plus 1, in 1..128, and
            // the divisor is at least 1.
            result[index] = arr[index] * (((Integer.rotateLeft(mix, 15) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Hashes each of the first 32 values to an int, then insertion-sorts the hashes ascending or
     * descending, keeping equal hashes in order; a null array gives an empty one.
     */
    public int[] sortIntsFold(int[] arr, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 713342361;
        int acc = swapped ^ 0x2a84bd99;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int step = mix ^ (Integer.lowestOneBit(state) ^ state);
            // Precedence groups this as acc -= (step >> (acc & 31)) ^ (highestOneBit(state) ^
            // step).
            acc -= step >> (acc & 0x1f) ^ (Integer.highestOneBit(state) ^ step);
            mix = Integer.rotateRight(state, this.seed & 0x1f) + (step + state);
            // * binds before &, so the selector is (state * state) & 3; selector 0 moves state by
            // a term using value, and the others rebuild mix.
            int selector = state * state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix = Integer.rotateRight(acc, this.seed & 0x1f) ^ (Integer.reverseBytes(value) ^ acc);
                } else {
                    mix += Integer.reverse(state) ^ mix;
                }
            } else {
                state -= (mix >>> (value & 0x1f)) - ((this.seed | acc) ^ acc & 0x35a);
            }
            // state grows by (seed + mix) * 41, so every element moves state even when the
            // selector left it alone.
            state += (this.seed + mix) * 41;
            // Each output is rotateLeft(mix, 30) ^ state ^ acc, taken before sorting.
            result[index] = Integer.rotateLeft(mix, 30) ^ state ^ acc;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < count; i++) {
            int key = result[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && result[j] < key) { result[j + 1] = result[j]; j--; }
            } else {
                while (j >= 0 && result[j] > key) { result[j + 1] = result[j]; j--; }
            }
            // key lands after the last entry that was not shifted, or at index 0.
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Produces one output char for each of the first 64 input chars, in order, each in the
     * printable range 32 to 95. A null input gives an empty string, and the output length equals
     * min(length, 64).
     */
    public String encodeChars(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 713342820;
        int acc = bits ^ 0x2a84bf64;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // Groups as ((state ^ ((state >>> s) ^ acc * acc)) | mix) ^ (mix & 0x2e7) ^
            // rotateRight(mix, acc & 31), with s the low five bits of mix.
            state = (state ^ (state >>> (mix & 0x1f) ^ acc * acc) | mix) ^ mix & 0x2e7 ^ Integer.rotateRight(mix, acc & 0x1f);
            // Unless state * acc equals the char code, mix is rebuilt from its bit count, state
            // and a rotation by the char; on a match only acc changes.
            if (state * acc != ch) {
                int step = mix + (Integer.bitCount(mix) ^ mix ^ (Integer.highestOneBit(state) ^ state));
                mix = step + Integer.rotateRight(step, ch & 0x1f);
            } else {
                acc -= mix - acc;
            }
            // + binds before ^, so mix = (mix + state) ^ rotateLeft(acc, state & 31).
            mix = mix + state ^ Integer.rotateLeft(acc, state & 0x1f);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(mix, 13) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one mixed int for each of the first 32 elements, in order; a null array gives an
     * empty one. mix and acc carry from element to element.
     */
    public int[] mixArrayFold(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 713342722;
        int acc = bits ^ 0x2a84bf02;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            // The element enters only here, as (arr[index] | mix) ^ (mix & 0x10b).
            int masked = (arr[index] | mix) ^ mix & 0x10b;
            int sum = mix + state;
            acc += masked ^ sum * 759;
            int selector = Integer.rotateLeft(acc, acc & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int seedValue = this.seed;
                    mix ^= ((state | seedValue) ^ state & 0x28a) - (Integer.bitCount(seedValue) ^ acc);
                } else {
                    state += state ^ acc ^ sum;
                }
            } else {
                mix = state ^ acc;
            }
            // state ^ state is 0, so state is reset here; the output's xor with state then changes
            // nothing, and the next element starts with state 0.
            state ^= state;
            for (int round = 0; round < 2; round++) {
                acc -= Integer.rotateRight(state, mix & 0x1f);
            }
            // mix -= (acc + mix) * 93, which leaves mix * -92 - acc * 93 modulo 2^32.
            mix -= (acc + mix) * 93;
            result[index] = Integer.rotateLeft(mix, 1) - acc ^ state;
        }
        return result;
    }

    /**
     * Derives mix, masked and step from a, b and seed, takes the gcd of |a| and |b|, raised by the
     * low bytes of mixed and masked plus one, and xors the divisor with mixed and a rotation of
     * masked plus step.
     */
    public long gcdMixWide(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int mix = 713342784;
        int rev = swapped ^ 0x2a84bf40;
        int rounds = 4;
        // Four rounds, with rounds 4, 3, 2 and 1 as the shift count.
        do {
            int shift = rounds & 0x1f;
            if (mix >> shift > rounds) {
                mix = (this.seed + mixed) * 797 + Integer.rotateRight(mixed, a & 0x1f);
            } else {
                mix -= rev >>> shift;
            }
        } while (--rounds > 0);
        int folded = mix - (mix >>> (rev & 0x1f));
        int seedValue = this.seed;
        int step = rev ^ (rev >>> (seedValue & 0x1f)) + Integer.rotateLeft(folded, seedValue & 0x1f);
        // Precedence groups this as folded - ((folded | a) ^ (folded & 0x1bd)).
        int masked = folded - ((folded | a) ^ folded & 0x1bd);
        for (int round = 0; round < 4; round++) {
            // 37 is odd, so exactly one 32-bit value of masked + step makes this product 14;
            // unless masked + step takes that value, step adds its rotation by seed's low bits.
            if ((masked + step) * 37 == 14) {
                masked += masked - masked + (masked >>> (step & 0x1f));
            } else {
                step += Integer.rotateLeft(step, this.seed & 0x1f);
            }
        }
        // Here mixed itself, not a scrambled word, sets x's offset.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (masked & 0xff) + 1L;
        while (y != 0) { long remainder = x % y; x = y; y = remainder; }
        return x ^ (mixed ^ Integer.rotateLeft(masked, 12) + step);
    }

    /**
     * Scans the first 32 elements and returns the last index whose hash equals key, or -1 when
     * none does or the array is null or empty.
     */
    public int indexOfMix(int[] arr, int key) {
        int acc = this.seed ^ key;
        int swapped = Integer.reverseBytes(acc);
        int mix = 713342717;
        int tail = swapped ^ 0x2a84befd;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            // Precedence groups this as mix = rotateRight(tail, tail & 31) ^ mix; tail is then
            // rebuilt from seed and the new mix.
            mix = Integer.rotateRight(tail, tail & 0x1f) ^ mix;
            int seedValue = this.seed;
            tail = (seedValue | mix) ^ mix & 0x318 ^ mix >> (seedValue & 0x1f);
            acc -= (mix | mix) ^ mix & 0x3b9;
            for (int round = 0; round < 4; round++) {
                int square = acc * acc;
                // square - square is 0, so mix is 0 after these rounds and the test below compares
                // (0 - tail) ^ acc with key.
                mix = square - square;
            }
            if ((Integer.rotateLeft(mix, 28) - tail ^ acc) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one output char for each of the first 64 input chars, each in the printable range
     * 32 to 95. Chars are read from last to first, so output char i belongs to input char length -
     * 1 - i. A null input gives an empty string.
     */
    public String encodeString(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 713342222;
        int acc = bits ^ 0x2a84bd0e;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int step = state + (mix + ch ^ acc * ch);
            int seedValue = this.seed;
            int folded = acc ^ mix * seedValue + seedValue * acc;
            for (int round = 0; round < 3; round++) {
                // mix ^ mix is 0, so the first path runs while step is positive.
                if ((mix ^ mix) < step) {
                    int current = this.seed;
                    step -= mix * current - (current + mix) * 647;
                } else {
                    step -= (folded >>> (mix & 0x1f)) - mix * mix;
                }
            }
            int masked = (mix | folded) ^ mix & 0x274;
            int seedNow = this.seed;
            // state = rotateRight(folded, seed & 31) - seed, since masked cancels.
            state = masked - (masked + seedNow - Integer.rotateRight(folded, seedNow & 0x1f));
            // The signed rotation of folded by the char's low bits decides whether acc is rebuilt
            // with 757 or with 541.
            if (Integer.rotateRight(folded, ch & 0x1f) > 22) {
                state -= Integer.rotateRight(folded, state & 0x1f);
                // (folded - folded) is 0, so acc = folded - (mix + folded) * 757.
                acc = folded - ((mix + folded) * 757 - (folded - folded));
            } else {
                acc = ((this.seed | state) ^ state & 0x250) + (folded + folded) * 541;
            }
            // (state - state) is 0, so mix = mix * seed; with seed 0, mix becomes 0.
            mix = mix * this.seed + (state - state);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps input to an int through a base, high, rev and diff derived from input and seed, with a
     * four-way selector on diff.
     */
    public int mixTail(int input) {
        int mixed = this.seed ^ input;
        int rev = Integer.reverse(mixed) ^ 0x2a84be27;
        // (mixed ^ mixed) is 0, and seed ^ mixed is input, so base = 713342503 + input.
        int base = 713342503 + ((this.seed ^ mixed) + (mixed ^ mixed));
        int high = base - (Integer.highestOneBit(base) ^ rev);
        // mixed ^ input is seed, so diff = mixed - seed.
        int diff = mixed - (mixed ^ input);
        int seedValue = this.seed;
        // >> binds before &, so the selector is (diff >> (seed & 31)) & 3.
        int selector = diff >> (seedValue & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    rev = Integer.reverseBytes(rev) ^ diff ^ high << (rev & 0x1f);
                } else {
                    diff = (Integer.reverseBytes(diff) ^ rev) + ((rev | input) ^ rev & 0x3b1);
                }
            } else {
                rev += ((diff | diff) ^ diff & 0x223) - (diff >> (diff & 0x1f));
            }
        } else {
            diff = rev + input - (diff ^ seedValue);
        }
        int sum = rev + input;
        // + binds before ^, so the result is (rotateLeft(high, 3) + sum) ^ diff.
        return Integer.rotateLeft(high, 3) + sum ^ diff;
    }
}
