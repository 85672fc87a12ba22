/*
 * Turns strings, int and long arrays, int pairs, doubles and token arrays into digests, scrambled
 * copies, bucket counts, split pieces and sorted outputs, all driven by the public seed field.
 * Each array or string method copies seed into a few local int registers (typically state, mix and
 * work), walks its input once while updating them, and derives each output from a final
 * rotate-and-xor of those registers. Some pair methods instead finish with Euclid's algorithm on
 * their adjusted arguments. Methods share no state apart from seed, so they can be called in any
 * order and repeat their results for the same seed and input. Strings are capped at 64 characters,
 * arrays at 32 elements and matrices at 16 by 16, and null text or arrays count as empty.
 */
package app.hash10;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing, bucketing and splitting routines over strings, arrays and integers,
 * all keyed by {@link #seed}. Inputs are truncated to a fixed maximum length before mixing.
 */
public final class Checksum {
    /**
     * Every method reads this field again wherever it is used rather than caching it. Reassigning
     * it changes all later results. Because it is public and not final, a change made by another
     * thread while a call is running would mix two seed values into that call's output.
     */
    public int seed = 120876;
    /**
     * Final, so the constructor's assignment is the only one; unlike seed it cannot be changed
     * after construction.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer value until a caller reassigns it.
     */
    public Checksum() {
        salt = 258003655L;
    }

    /**
     * Copies source into a new insertion-ordered map. Each key becomes prefix plus the key's
     * string form plus a hex suffix taken from the running mixer, and each value becomes its
     * string form. A null source gives an empty map and a null prefix acts as empty; null keys and
     * values become the text "null" through String.valueOf. Since state, mix and work carry over
     * from entry to entry, an entry's suffix depends on its position in source's iteration order.
     * If two entries end up with the same final key, the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258004006;
        int mix = bitCount ^ 0xf60d426;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hashCode feeds only the spread update inside the do-while below.
            int hashCode = key.hashCode();
            int spread = (Integer.reverseBytes(state) ^ mix) + (work ^ Integer.highestOneBit(mix));
            // Runs exactly once per entry.
            for (int round = 0; round < 1; round++) {
                mix += (state + spread) * 523 ^ (Integer.reverseBytes(state) ^ mix);
                state += mix >> (mix & 0x1f);
            }
            // The do-while body runs twice, with countdown 2 and then 1; the second pass re-tests
            // the rotated spread after the first pass may have changed it.
            int countdown = 2;
            do {
                if (Integer.rotateRight(spread, spread & 0x1f) != mix) {
                    spread ^= ((state | state) ^ state & 0x3ab) - (mix + hashCode) * 273;
                } else {
                    state += mix - countdown - (Integer.lowestOneBit(mix) ^ mix);
                }
            } while (--countdown > 0);
            state = (mix << (state & 0x1f)) + (mix + mix) * 641;
            work = mix - seed;
            // Because + binds tighter than ^, the suffix is (rotateLeft(state, 3) + mix) ^ work.
            // toHexString prints it unsigned with no leading zeros, so -1 becomes ffffffff and 26
            // becomes 1a.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 3) + mix ^ work), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes the pair into acc, folded and total, then runs Euclid's algorithm on |first| and
     * |second|, each raised by a low byte of the mix plus one, and xors the resulting gcd with a
     * mixed term. Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648
     * instead of overflowing. The +1 makes both operands at least 1, so the loop never divides by
     * zero and always ends.
     */
    public long gcdHash(int first, int second) {
        int base = first ^ second ^ seed;
        int bits = Integer.bitCount(base) ^ 0xf60d596;
        int high = 258004374 + (Integer.highestOneBit(bits) ^ 0x79d22672);
        int spread = Integer.bitCount(high) ^ base;
        int shift = first & 0x1f;
        int acc = base - (spread + Integer.rotateRight(bits, shift));
        // Counts round down from 2 to 0, three passes; round only feeds the shift in the else
        // branch.
        for (int round = 2; round >= 0; round--) {
            if (Integer.rotateRight(acc, bits & 0x1f) != high) {
                acc ^= ((seed | high) ^ high & 0x22b) - (high - first);
            } else {
                high ^= bits - acc - (high >>> (round & 0x1f));
            }
        }
        int current = seed;
        int folded = high - (high * current - ((high | current) ^ high & 0x1ff));
        int twist = (bits ^ Integer.lowestOneBit(current)) - Integer.rotateRight(folded, shift);
        int total = twist + ((Integer.reverse(twist) ^ folded) + ((acc | first) ^ acc & 0xd));
        if (folded - folded != 1) {
            total -= (seed + folded) * 533 ^ total >> shift;
        } else {
            acc = folded + 1 - acc * folded;
        }
        // acc & 0xff lies in 0..255, so left is |first| plus 1..256; for first = -5 and an acc low
        // byte of 3, left = 5 + 3 + 1 = 9.
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Each pass moves right into left and replaces right with previous mod left. For left
            // 12 and right 18 the pairs go (18, 12), (12, 6), (6, 0); once left is 0, previous
            // holds the gcd 6. When left starts below right, the first pass simply swaps them.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (acc ^ (rotateLeft(folded, 26) + total)), since + binds
                // tighter than ^.
                return previous ^ (acc ^ Integer.rotateLeft(folded, 26) + total);
            }
            right = previous % left;
        }
    }

    /**
     * Spreads up to the first 64 characters, read from last to first, across eight buckets. Each
     * character adds a weight of 1 to 4 to one bucket, so for n characters the bucket total lies
     * between n and 4n. Null or empty text gives eight zero buckets. Because work, state and mix
     * carry over, the bucket a character lands in can depend on the characters read before it.
     */
    public int[] histogram8(String text) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258003753;
        int mix = bitCount ^ 0xf60d329;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int pos = 0; pos < limit; pos++) {
            // Reversed read: for "abc" the characters arrive as c, b, a.
            char ch = text.charAt(limit - 1 - pos);
            work -= Integer.rotateRight(mix, ch & 0x1f);
            state = state - ((work | state) ^ work & 0x386) + (work >>> (work & 0x1f));
            int sum = state + work;
            mix += state * state + sum;
            int base = seed;
            // The low two bits of work * seed give 0..3 and pick one of four register updates.
            int branch = work * base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        work = (mix ^ ch) - (state >> (state & 0x1f));
                    } else {
                        int rotateLeft = Integer.rotateLeft(work, state & 0x1f);
                        mix = mix ^ Integer.lowestOneBit(state) ^ rotateLeft;
                    }
                } else {
                    work ^= Integer.reverse(base) ^ mix;
                }
            } else {
                work -= sum;
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..7; without the
            // mask a negative value would give a negative index. The weight (mix & 3) + 1 is 1..4,
            // for example 3 when mix ends in binary 10.
            buckets[((Integer.rotateLeft(state, 24) - mix ^ work) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null data; bytes past the 32nd are
     * ignored and the input array is only read. Each input byte enters the mix only through
     * Integer.highestOneBit of its sign-extended value, so 0x05 and 0x07 both contribute 4, while
     * any negative byte contributes Integer.MIN_VALUE. Registers carry over, so each output byte
     * also depends on key, seed and the bytes before it.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 258003907;
        int mix = reverse ^ 0xf60d3c3;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (int pos = 0; pos < limit; pos++) {
            byte value = data[pos];
            int step = state - ((state ^ mix) - (Integer.reverseBytes(seed) ^ mix));
            mixed = mixed ^ (mix ^ mixed) ^ Integer.highestOneBit(value);
            int sum = mixed + step;
            // Multiplying by 947 and masking keeps the low two bits of sum, giving 0..3 to choose
            // the update.
            int branch = sum * 947 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed += sum + ((seed | mix) ^ mix & 0x228);
                    } else {
                        mix -= Integer.rotateLeft(mix, step & 0x1f) - (mix + mix);
                    }
                } else {
                    step = mix * mix;
                }
            } else {
                mix = (mix + mixed) * 359;
            }
            state = step - ((Integer.highestOneBit(step) ^ step) + (mix + mix) * 197);
            // The cast keeps only the low eight bits of (rotateLeft(state, 31) + mix) ^ mixed.
            out[pos] = (byte) (Integer.rotateLeft(state, 31) + mix ^ mixed);
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters, left to right, into one int keyed by both key and seed.
     * Null text counts as empty, and then the result comes only from the starting registers
     * derived from key and seed. Each character updates state, then mixed and mix, and two
     * fixed-count inner loops make further adjustments that depend on the registers.
     */
    public int hashString(String text, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 258004417;
        int mix = reverseBytes ^ 0xf60d5c1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int step = mix - Integer.rotateLeft(mix, mixed & 0x1f);
            state += (seed ^ step) - (mixed + ch) * 7;
            // Three passes, round 2 down to 0.
            for (int round = 2; round >= 0; round--) {
                if ((step + round) * 571 == step) {
                    step = (step + step) * 549;
                } else {
                    state += step ^ step;
                }
            }
            int folded = mixed ^ (mixed ^ ch);
            mixed = folded + ((folded >> (seed & 0x1f)) - folded * folded);
            mix = step + (Integer.rotateLeft(step, state & 0x1f) - (step ^ mixed));
            // Two passes; the else branch scales state by 292, since shifted + shifted * 291
            // equals 292 * shifted.
            for (int round = 0; round < 2; round++) {
                if (mix << (mix & 0x1f) > 19) {
                    state -= mix - state;
                } else {
                    int shifted = state + round;
                    state = shifted + shifted * 291;
                }
            }
        }
        // Parsed as (rotateLeft(state, 7) + mix) ^ mixed.
        return Integer.rotateLeft(state, 7) + mix ^ mixed;
    }

    /**
     * Cuts the first 64 characters, taken from last to first, into consecutive pieces, closing a
     * piece after any character at which the mixed value has bits 0 and 2 both clear (mask 5).
     * Joining the returned pieces gives the processed prefix reversed, so "abcd" always yields
     * pieces whose joined text is "dcba". Null or empty text gives an empty list. No piece is ever
     * empty, because a character is appended before the cut test.
     */
    public List<String> splitChunks(String text) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258004565;
        int mix = bitCount ^ 0xf60d655;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            // Three passes; the shift test picks between two state updates on each pass.
            for (int round = 0; round < 3; round++) {
                if (mix >>> (seed & 0x1f) <= 29) {
                    state += (work + ch) * 795 ^ state - work;
                } else {
                    state -= Integer.rotateRight(work, mix & 0x1f) - (mix - seed);
                }
            }
            int blend = work - (state - work * ch) + ((mix | mix) ^ mix & 0x19e);
            // Two passes, each rebuilding mix from the previous mix, work, seed and blend.
            for (int round = 0; round < 2; round++) {
                int scaled = mix + (work + mix) * 977;
                mix = scaled - ((seed + scaled) * 859 ^ blend - blend);
            }
            state = blend * work;
            mix -= Integer.bitCount(state) ^ work;
            builder.append(ch);
            // Parsed as ((rotateLeft(state, 6) - mix) ^ work) & 5, so the cut needs bits 0 and 2
            // clear.
            if (((Integer.rotateLeft(state, 6) - mix ^ work) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters that came after the last cut; without it the tail of the text
        // would be lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Maps one int to another through a fixed number of rounds keyed by seed; no loop count
     * depends on value, so every input costs the same work.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0xf60d616;
        int acc = mixed - (mixed ^ value) + ((reversed ^ value) + (reversed + reversed) * 305);
        int mask = (reversed | 0xf60d616) ^ 0x216;
        int state = 258004502 + value * mask;
        for (int round = 0; round < 3; round++) {
            state = mask - mask;
            mask += state - mask ^ state << (state & 0x1f);
        }
        // The do-while runs twice, with countdown 2 and then 1.
        int countdown = 2;
        do {
            state ^= mask >>> (acc & 0x1f);
            acc -= acc - acc;
        } while (--countdown > 0);
        // Parsed as (rotateLeft(state, 31) - mask) ^ acc.
        return Integer.rotateLeft(state, 31) - mask ^ acc;
    }

    /**
     * Spreads up to the first 64 characters, read left to right, across seven buckets, each
     * character adding a weight of 1 to 4 to one bucket. Null text gives seven zero buckets. Since
     * state, mix and work carry over, a character's bucket can depend on the characters before it.
     */
    public int[] histogram7(String text) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 258004637;
        int mix = reverse ^ 0xf60d69d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int step = state + (Integer.reverseBytes(work) ^ state);
            mix -= Integer.rotateLeft(step, ch & 0x1f) ^ (Integer.highestOneBit(seed) ^ mix);
            int shifted = step + (work << (step & 0x1f));
            state = shifted - (((seed | work) ^ work & 0x1f5) - (ch + shifted) * 781);
            Integer.lowestOneBit(state);
            // Four passes, each xoring work with (work + state) * 729 using the current work.
            for (int round = 0; round < 4; round++) {
                work ^= (work + state) * 729;
            }
            // Clearing the sign bit keeps the remainder in 0..6; the weight (mix & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(state, 25) + mix ^ work) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints and seed into one int. first and second enter only through base = second ^
     * first ^ seed, so swapping the arguments gives the same result, and so does any pair with the
     * same xor: (1, 2) and (0, 3) both give 3 and therefore the same output.
     */
    public int combinePair(int first, int second) {
        int base = second ^ first ^ seed;
        int acc = base & 0x149 ^ (Integer.bitCount(base) ^ 0xf60d325 | base);
        int key = seed ^ acc;
        Integer.reverse(first);
        for (int round = 0; round < 3; round++) {
            acc -= (key + 258003749) * 833;
        }
        return seed ^ acc ^ acc ^ (Integer.rotateLeft(258003749, 12) ^ key);
    }

    /**
     * Same shape as gcdHash with a different mix: computes folded, offset and total, runs Euclid
     * on |first| + (folded & 0xff) + 1 and |second| + (offset & 0xff) + 1, and xors the gcd with a
     * mixed term. Both operands are at least 1, so the loop always ends.
     */
    public long euclidHash(int first, int second) {
        int base = first ^ second ^ seed;
        int swapped = 0xf60d456 ^ Integer.reverseBytes(base);
        int acc = base + (swapped + base + ((swapped | first) ^ swapped & 0x158));
        int current = seed;
        int diff = swapped - current;
        int offset = diff - (current + swapped ^ diff + first);
        // Four passes, each adding (seed ^ acc) to acc using the acc of that pass.
        for (int round = 0; round < 4; round++) {
            acc += (seed ^ acc) - (swapped - swapped);
        }
        int base2 = seed;
        int folded = acc + (Integer.reverse(base2) ^ swapped ^ acc >>> (base2 & 0x1f));
        int total = (swapped ^ folded - swapped - folded * folded) + (folded + offset);
        // Long arithmetic keeps Math.abs of Integer.MIN_VALUE positive; the + 1 keeps the divisor
        // nonzero.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Standard remainder step; for 9 and 6 the pairs go (6, 3), (3, 0), and the gcd 3 is
            // returned.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (folded ^ (rotateLeft(offset, 4) + total)).
                return previous ^ (folded ^ Integer.rotateLeft(offset, 4) + total);
            }
            right = previous % left;
        }
    }

    /**
     * Cuts the first 64 characters, taken from last to first, into pieces, closing a piece
     * whenever bit 1 (mask 2) of the mixed value is clear. Joining the pieces gives the processed
     * prefix reversed. Null or empty text gives an empty list, and no piece is empty.
     */
    public List<String> splitPieces(String text) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 258004553;
        int mix = reverseBytes ^ 0xf60d649;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int step = state + (work - state);
            // The comparison is signed, so the first branch runs whenever (mix + mix) * 849 wraps
            // to a value of 7 or less, including any negative value.
            if ((mix + mix) * 849 <= 7) {
                work -= step - seed;
                mix -= (mix | ch) ^ mix & 0xf7;
            } else {
                step -= mix - mix ^ (mix + step) * 21;
            }
            state = step ^ (work ^ mix);
            work ^= work - mix;
            builder.append(ch);
            // Parsed as ((rotateLeft(state, 22) + mix) ^ work) & 2.
            if (((Integer.rotateLeft(state, 22) + mix ^ work) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut as a final piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Cuts the first 64 characters, read left to right, into pieces, closing one whenever the low
     * two bits (mask 3) of the mixed value are both clear. Joining the returned array reproduces
     * the processed prefix in its original order, for example "hello" is always rejoined as
     * "hello". Null or empty text gives an empty array, and no element is empty.
     */
    public String[] tokenize(String text) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258004287;
        int mix = bitCount ^ 0xf60d53f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int step = state ^ (Integer.lowestOneBit(state) ^ state) - (mix << (mix & 0x1f));
            int shifted = (work ^ work) + (work << (step & 0x1f));
            work = Integer.rotateLeft(shifted, seed & 0x1f) - (seed ^ shifted);
            // The low two bits of reverse(work) ^ step give 0..3.
            int branch = (Integer.reverse(work) ^ step) & 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2) {
                    if (branch != 3) {
                        Integer.rotateLeft(work, shifted & 0x1f);
                    } else {
                        work += work - step;
                    }
                }
            } else {
                work += shifted + step + (Integer.bitCount(step) ^ shifted);
            }
            // Only here does the character's code enter the registers; state becomes shifted plus
            // the char value.
            state = shifted + ch;
            mix = shifted + (Integer.rotateLeft(state, work & 0x1f) ^ state);
            builder.append(ch);
            // Parsed as ((rotateLeft(state, 21) + mix) ^ work) & 3.
            if (((Integer.rotateLeft(state, 21) + mix ^ work) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Copies the pieces into an exact-size array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 tokens into an insertion-ordered map keyed by the trimmed token plus a hex
     * tag from "0" to "1f" taken from the running mixer. A null token hashes to 0 and has an empty
     * base, so it is counted under the bare tag. Because the tag depends on the registers carried
     * from earlier tokens, equal tokens at different positions can fall under different keys.
     * Different tokens can also share a key: "a" with tag 1f and "a1" with tag f both give "a1f"
     * and share one count.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 258003954;
        int mix = reverseBytes ^ 0xf60d3f2;
        // A null array gives limit 0 and an empty map; tokens past the 32nd are ignored.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String token = tokens[pos];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int blend = mix ^ ((seed | mix) ^ mix & 0x60);
            state = Integer.rotateRight(blend, state & 0x1f) - (Integer.reverse(work) ^ work);
            int sum = state + hash;
            int swapped = Integer.reverseBytes(blend ^ (Integer.rotateLeft(state, hash & 0x1f) ^ sum)) ^ state;
            mix = swapped - ((work ^ state) < hash ? work + swapped : (swapped + state) * 885);
            work = sum * 829;
            String original = tokens[pos];
            // Masking with 0x1f gives 0..31, so the suffix is one or two hex digits; trimming
            // means " x " and "x" share a base.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 11) - mix ^ work) & 0x1f);
            // A first sighting stores 1, and each repeat of the same key stores one more than the
            // stored count.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns min(length, 32) ints, empty for null, one per input position. Each value enters only
     * through its low five bits, used as a shift count at the inner update, so at a given position
     * 1 and 33 contribute identically. Registers carry over, so each output also depends on the
     * values before it.
     */
    public int[] transformInts(int[] values) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 258004137;
        int mix = reverse ^ 0xf60d4a9;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int step = mix - mix - (state >>> (work & 0x1f));
            mix = (mix + work) * 563;
            // Three passes, each shifting mix left by value & 0x1f before folding it into work.
            for (int round = 0; round < 3; round++) {
                int base = seed;
                work -= work - base ^ mix << (value & 0x1f);
                mix ^= (base | work) ^ work & 0x353;
            }
            state = step + (step >> (step & 0x1f));
            Integer.rotateLeft(mix, mix & 0x1f);
            Integer.rotateRight(state, value & 0x1f);
            Integer.bitCount(mix);
            // Four arithmetic right shifts of state by seed & 0x1f; Java uses only the low five
            // bits of an int shift count.
            for (int round = 0; round < 4; round++) {
                state >>= seed & 0x1f;
            }
            out[pos] = Integer.rotateLeft(state, 13) ^ work ^ mix;
        }
        return out;
    }

    /**
     * Mixes first and second with seed into one int. Unlike combinePair, first also enters on its
     * own (bits * first and first + low), so argument order changes the result.
     */
    public int mixIntPair(int first, int second) {
        int base = second ^ first ^ seed;
        int bits = Integer.bitCount(base) ^ 0xf60d56d;
        int rotated = 0xf60d56d ^ Integer.rotateRight(258004333, seed & 0x1f) - bits * first;
        int low = base ^ (Integer.lowestOneBit(bits) ^ base);
        int acc = bits - (Integer.rotateLeft(rotated, low & 0x1f) ^ (Integer.highestOneBit(seed) ^ bits));
        int countdown = 2;
        // Runs twice; the test compares acc with itself rotated by rotated & 0x1f.
        do {
            int shift = rotated & 0x1f;
            if (Integer.rotateRight(acc, shift) == acc) {
                acc ^= low - acc;
            } else {
                acc += Integer.rotateRight(rotated, shift);
            }
        } while (--countdown > 0);
        int folded = first + low - (Integer.reverse(rotated) ^ acc) ^ acc;
        // Parsed as (folded + (lowestOneBit(rotated) ^ folded)) ^ (low ^ rotateLeft(rotated, 1)).
        return folded + (Integer.lowestOneBit(rotated) ^ folded) ^ (low ^ Integer.rotateLeft(rotated, 1));
    }

    /**
     * Cuts the first 64 characters, taken from last to first, into pieces, closing one whenever
     * the low two bits of the mixed value are clear. Joining the pieces gives the processed prefix
     * reversed. Null or empty text gives an empty list, and no piece is empty.
     */
    public List<String> splitWords(String text) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258003705;
        int mix = bitCount ^ 0xf60d2f9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int step = work ^ (work ^ mix) - (seed + mix);
            // Signed comparison of state rotated by the character's low five bits against state
            // itself; rotation keeps the bit count but can change the sign.
            if (Integer.rotateLeft(state, ch & 0x1f) <= state) {
                mix = (Integer.highestOneBit(seed) ^ state) + (mix + (mix - state) + seed);
            } else {
                step ^= state ^ step;
            }
            state += mix - ch - (state >>> (mix & 0x1f));
            work = (mix << (step & 0x1f)) + (state - mix);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 12) + mix ^ work) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the tail after the last cut as a final piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Makes one mixed int per input position for up to 32 positions, each also depending on the
     * registers left by earlier positions, then sorts them ascending, or descending when
     * descending is true. The sorted numbers are these digests, not the inputs, so the result is
     * not a reordering of values. Null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 258003790;
        int mix = reverseBytes ^ 0xf60d34e;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int step = Integer.rotateLeft(state, value & 0x1f) + mix;
            state ^= seed ^ mix;
            // The low two bits of (step + step) * 993 give 0..3 to choose the update.
            int branch = (step + step) * 993 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = ((state | step) ^ step & 0x72) - ((mix | mix) ^ mix & 0x2af);
                    } else {
                        step = ((mix | mix) ^ mix & 0x378) - (state << (state & 0x1f));
                    }
                } else {
                    mix -= Integer.rotateRight(step, step & 0x1f) - ((step | state) ^ step & 0x279);
                }
            } else {
                step ^= ((state | mix) ^ state & 0xa) - (step ^ mix);
            }
            int rotateLeft = Integer.rotateLeft(mix, seed & 0x1f);
            int acc = step + (mix - seed ^ rotateLeft);
            mix = (acc | value) ^ acc & 0x272;
            // Four passes; acc += acc + acc triples acc on each pass, so acc leaves multiplied by
            // 81 modulo 2^32.
            for (int round = 0; round < 4; round++) {
                state -= state - seed ^ acc >>> (state & 0x1f);
                acc += acc + acc;
            }
            out[pos] = Integer.rotateLeft(state, 7) - mix ^ acc;
        }
        // selection sort
        for (int pos = 0; pos < limit; pos++) {
            // Scans the unsorted tail for the smallest element, or the largest when descending,
            // and swaps it into pos. With at most 32 elements this costs at most 496 comparisons.
            // The strict comparison keeps the earliest of equal values as best.
            int best = pos;
            for (int other = pos + 1; other < limit; other++) {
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

    /**
     * Returns one character per processed input character, at most 64, read from last to first.
     * Every output character lies in the code range 32..95, from space to underscore. Null text
     * gives an empty string.
     */
    public String scrambleString(String text) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258003714;
        int mix = bitCount ^ 0xf60d302;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            // The first branch runs when the masked blend of seed and mix is at least mix under
            // signed comparison.
            if (((seed | mix) ^ mix & 0x108) >= mix) {
                work -= mix ^ ch ^ ((mix | mix) ^ mix & 0xfd);
                state = (state + work) * 799;
            } else {
                mix += work - state;
            }
            work += ((work | mix) ^ work & 0xe5) - (work - mix);
            int blend = mix ^ state ^ (Integer.reverseBytes(work) ^ work);
            state += (blend + state) * 61;
            int base = seed;
            int step = blend ^ ((blend | blend) ^ blend & 0x390) - (state ^ base);
            // The low two bits choose the update; values 2 and 3 share the state -= step + step
            // path.
            int branch = ((step | base) ^ step & 0x28f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= step + step;
                } else {
                    work += (ch ^ work) - (work + state) * 925;
                }
            } else {
                work = work + step ^ (Integer.lowestOneBit(state) ^ state);
            }
            mix = step + (step * work - (seed ^ state));
            // (x & 0x3f) is 0..63, and adding 32 maps 0 to ' ' and 63 to '_' (95).
            builder.append((char) (((Integer.rotateLeft(state, 15) - mix ^ work) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes the pair into blend, acc and total, then runs Euclid on |first| + (blend & 0xff) + 1
     * and |second| + (acc & 0xff) + 1 in long arithmetic and xors the gcd with a mixed term. Both
     * operands are at least 1, so the loop ends.
     */
    public long longMix(int first, int second) {
        int base = first ^ second ^ seed;
        int bitCount = Integer.bitCount(base);
        int acc = 258003895;
        int spread = (bitCount ^ 0xf60d3b7) - (258003895 - first);
        // Four passes; base and spread feed each other, and spread drops by seed ^ 0xf60d3b7 on
        // each pass.
        for (int round = 0; round < 4; round++) {
            base += (base + base) * 665 - Integer.rotateRight(spread, spread & 0x1f);
            spread -= seed ^ 0xf60d3b7;
        }
        int[] steps = new int[3];
        int blend = base ^ ((0xf60d3b7 | base) ^ 0x10 ^ (spread + base) * 387);
        steps[0] = blend + first;
        steps[1] = (spread | 0xf60d3b7) ^ spread & 0x56;
        steps[2] = spread * 258003895;
        // Three passes, xoring in each step value multiplied by spread.
        for (int round = 0; round < 3; round++) {
            acc ^= steps[round] * spread;
        }
        int total = spread + (blend - first);
        long left = Math.abs((long) first) + (blend & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // For 8 and 20 the pairs go (20, 8), (8, 4), (4, 0), ending with gcd 4 in previous.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (blend ^ (rotateLeft(acc, 4) - total)).
                return previous ^ (blend ^ Integer.rotateLeft(acc, 4) - total);
            }
            right = previous % left;
        }
    }

    /**
     * Returns min(length, 32) mixed ints, empty for null. Each value enters only through
     * Integer.lowestOneBit, so at a given position 12 and 20 (both with lowest set bit 4) give the
     * same output. The registers carry over, so earlier values still shape later outputs.
     */
    public int[] mixInts(int[] values) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 258003949;
        int mix = reverseBytes ^ 0xf60d3ed;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            // The four step values are rebuilt for every element from the current registers before
            // the four work updates read them.
            int[] steps = {(state | work) ^ state & 0x376, (mix + work) * 907, state - state, (seed | mix) ^ mix & 0x21d};
            for (int round = 0; round < 4; round++) {
                work += work - steps[round] + ((mix | state) ^ mix & 0x247);
            }
            mix -= (Integer.reverseBytes(work) ^ work) - (work + state);
            work = work - (mix * work ^ ((state | mix) ^ state & 0x142)) - ((state | state) ^ state & 0x2ef);
            // Two passes, each subtracting from mix and resetting state to its highest set bit
            // xored with work.
            for (int round = 0; round < 2; round++) {
                mix -= Integer.rotateLeft(work, state & 0x1f) + (Integer.lowestOneBit(value) ^ mix);
                state = Integer.highestOneBit(state) ^ work;
            }
            state += work - mix + (state << (state & 0x1f));
            // Parsed as rotateLeft(state, 20) ^ work ^ mix.
            out[pos] = Integer.rotateLeft(state, 20) ^ work ^ mix;
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int. first enters through base and again in the branch test
     * and in its alternative result, so order matters.
     */
    public int mixSum(int first, int second) {
        int base = second ^ first ^ seed;
        int acc = Integer.bitCount(base) ^ 0xf60d51a;
        int spread = 258004250 + ((Integer.bitCount(base) ^ base) - (Integer.reverse(seed) ^ base));
        Integer.rotateRight(base, acc & 0x1f);
        // Four passes add the same amount, since base and spread stay fixed, so acc grows by four
        // times bitCount(base) ^ spread, wrapping modulo 2^32.
        for (int round = 0; round < 4; round++) {
            acc += Integer.bitCount(base) ^ spread;
        }
        int blend = acc + (spread ^ spread) - ((spread | spread) ^ spread & 0x3b9);
        int result;
        // The usual path rebuilds blend and scales it; the other path applies only when base -
        // first equals blend exactly.
        if (base - first != blend) {
            blend = base + spread ^ blend << (base & 0x1f);
            int current = seed;
            result = spread + ((blend + current) * 995 - (blend - current));
        } else {
            result = spread ^ (spread - first ^ ((blend | blend) ^ blend & 0x2c9));
        }
        // Parsed as rotateLeft(result, 11) ^ base ^ blend.
        return Integer.rotateLeft(result, 11) ^ base ^ blend;
    }

    /**
     * Maps one int to another through a fixed number of steps keyed by seed; value enters through
     * mixed, acc and the final rotation count.
     */
    public int applyRound(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0xf60d358;
        int acc = mixed ^ ((0xf60d358 | mixed) ^ 0x50 ^ (258003800 + value) * 717);
        Integer.reverse(value);
        // Two passes, each recombining reversed with seed and its own masked low bits.
        for (int round = 0; round < 2; round++) {
            reversed = reversed & 0x1f4 ^ (seed | reversed);
        }
        int current = seed;
        int blend;
        // Compares the product with reversed; int multiplication wraps, so the product is taken
        // modulo 2^32.
        if (258003800 * current != reversed) {
            blend = reversed + (258003800 * current ^ (acc + current) * 125);
            acc ^= current + 258003800;
        } else {
            blend = reversed ^ ((0xf60d358 | reversed) ^ 0x300) + ((acc | 0xf60d358) ^ acc & 0x386);
        }
        int folded = blend ^ acc * 258003800 ^ Integer.rotateLeft(acc, 24) - Integer.rotateRight(258003800, seed & 0x1f);
        int result = folded + (seed * acc - Integer.rotateLeft(folded, folded & 0x1f));
        // The inner rotation count is value & 0x1f, so only the low five bits of value choose it.
        return Integer.rotateLeft(Integer.rotateRight(acc, value & 0x1f) - (result - acc) ^ 0xf60d358, 24) + result ^ acc;
    }

    /**
     * Returns one character per processed input character, at most 64, read left to right, each in
     * the code range 32..95. Null text gives an empty string.
     */
    public String encodeText(String text) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 258004045;
        int mix = reverseBytes ^ 0xf60d44d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int sum = mix + work;
            int base = seed;
            state -= sum - (state - base);
            int step;
            // mix - mix is 0, so the first branch runs exactly when mix is positive.
            if (mix - mix < mix) {
                work += work * work;
                step = mix + (Integer.bitCount(base) ^ work ^ work * state);
            } else {
                step = sum - (work ^ base);
            }
            int blend = step - ((state | ch) ^ state & 0x1d6 ^ step * step);
            mix = (Integer.reverseBytes(work) ^ blend) + (blend ^ Integer.reverse(ch)) - seed - (state ^ work ^ state * state);
            // (x & 0x3f) + 32 keeps the output character between ' ' and '_'.
            builder.append((char) (((Integer.rotateLeft(state, 14) + mix ^ work) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 tokens into an insertion-ordered map keyed by the trimmed token plus a hex
     * tag from "0" to "1f", using a different mixer than tallyTokens. Null tokens hash to 0 and
     * are counted under the bare tag. The tag depends on carried registers, so equal tokens at
     * different positions can land under different keys.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258004579;
        int mix = bitCount ^ 0xf60d663;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String token = tokens[pos];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // Rebuilt for every token from the freshly updated work and mix.
            int[] steps = new int[3];
            int spread = state + (Integer.bitCount(state) ^ state ^ state << (mix & 0x1f));
            work = work + hash + (spread + mix);
            int combined = work | mix;
            steps[0] = work & 0x2bf ^ combined;
            steps[1] = hash + work;
            steps[2] = combined ^ work & 0x301;
            // Three passes, each doubling mix and subtracting one step value.
            for (int round = 0; round < 3; round++) {
                mix += mix - steps[round];
            }
            mix += seed ^ mix;
            int folded = spread ^ (Integer.bitCount(spread) ^ spread);
            state = folded + ((Integer.highestOneBit(work) ^ mix) - folded * mix);
            String original = tokens[pos];
            // The 0x1f mask limits the tag to 0..31.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 2) ^ work ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into one long. Null rows are skipped without
     * touching the registers, rows and cells past 16 are ignored, and cells within a row are read
     * from last to first. A null or empty matrix returns the packed starting registers.
     */
    public long hashMatrix(int[][] rows) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258004202;
        int mix = bitCount ^ 0xf60d4ea;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    // Same array as cells; the index walks from limit - 1 down to 0.
                    int value = rows[row][limit - 1 - col];
                    int shift = value & 0x1f;
                    int step = state - (mix >> shift);
                    // Two passes; round is 1 and then 0 and feeds only the else branch.
                    for (int round = 1; round >= 0; round--) {
                        if (Integer.rotateRight(mix, mix & 0x1f) <= mix) {
                            work = (mix | value) ^ mix & 0x27c ^ Integer.rotateRight(mix, shift);
                        } else {
                            mix ^= ((seed | mix) ^ mix & 0x1e4) - (step ^ round);
                        }
                    }
                    // Runs three times with countdown 3, 2, 1; mix ends as step ^ 1.
                    int countdown = 3;
                    int diff;
                    do {
                        diff = step - step;
                        work += step - mix ^ diff;
                        mix = step ^ countdown;
                    } while (--countdown > 0);
                    work = (work + ((Integer.highestOneBit(seed) ^ step) + diff) + value) * 287 - ((step | value) ^ step & 0x229);
                    state = step - ((mix | value) ^ mix & 0x67);
                }
            }
        }
        // High 32 bits come from (rotateLeft(state, 20) + mix) ^ work and low 32 bits from state;
        // masking with 0xffffffffL stops sign extension, so a state of -1 adds 0x00000000ffffffff
        // rather than -1.
        return (long) (Integer.rotateLeft(state, 20) + mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Like sortInts but with its own mixer: builds one digest per position for up to 32 values,
     * then orders the digests ascending, or descending when asked. Null gives an empty array.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int reverse = Integer.reverse(seed);
        int state = 258003902;
        int mix = reverse ^ 0xf60d3be;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int step = mix + ((Integer.reverse(mix) ^ state) + (value ^ state));
            // step ^ step is 0. Rotation keeps the set bits, so the test below holds only when
            // state is 0.
            int zero = step ^ step;
            if (Integer.rotateRight(state, step & 0x1f) == zero) {
                mix = step + (state >>> ((zero ^ (state + state) * 91) & 0x1f));
            } else {
                mix = step ^ Integer.rotateRight(zero, zero & 0x1f);
            }
            int current = seed;
            int offset = mix + current - Integer.rotateRight(mix, current & 0x1f);
            int countdown = 4;
            // Four passes, each scaling mix by 641 after adding seed and folding it into state.
            do {
                int base = seed;
                mix = (mix + base) * 641;
                state += (base | mix) ^ mix & 0x67;
            } while (--countdown > 0);
            // Parsed as (rotateLeft(state, 12) + mix) ^ offset.
            out[pos] = Integer.rotateLeft(state, 12) + mix ^ offset;
        }
        // selection sort
        for (int pos = 0; pos < limit; pos++) {
            // Selection step: picks the extreme of the unsorted tail and swaps it into pos, at
            // most 32 elements.
            int best = pos;
            for (int other = pos + 1; other < limit; other++) {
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

    /**
     * Maps a pair to one int. second enters only through the bit count of second ^ first ^ seed,
     * so any two values of second with the same bit count in that xor give the same result.
     */
    public int foldInt(int first, int second) {
        int bits = Integer.bitCount(second ^ first ^ seed) ^ 0xf60d2f9;
        int base = 258003705 + (Integer.lowestOneBit(258003705) ^ 0xfd60d2f9);
        int acc = bits ^ base + first;
        int swapped = Integer.reverseBytes(first) ^ base;
        int current = seed;
        // Subtraction binds tighter than &, so this is (swapped - seed) & 3, giving 0..3.
        int branch = swapped - current & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        swapped -= (acc >>> (current & 0x1f)) + Integer.rotateRight(acc, swapped & 0x1f);
                    } else {
                        base = ((acc | acc) ^ acc & 0x14a) + Integer.rotateRight(base, first & 0x1f);
                    }
                } else {
                    acc += swapped - swapped ^ (current + swapped) * 161;
                }
            } else {
                acc += (acc + acc) * 433 - (Integer.bitCount(first) ^ swapped);
            }
        } else {
            acc -= swapped * swapped - ((acc | base) ^ acc & 0x362);
        }
        int result = base - (acc + base - Integer.rotateRight(acc, seed & 0x1f));
        Integer.reverse(seed);
        Integer.rotateRight(acc, acc & 0x1f);
        for (int round = 0; round < 4; round++) {
            result ^= (swapped | swapped) ^ swapped & 0x74;
        }
        // Parsed as rotateLeft(result, 7) ^ swapped ^ acc.
        return Integer.rotateLeft(result, 7) ^ swapped ^ acc;
    }

    /**
     * Digests up to 32 longs, read in order, into one long; null gives the packed starting
     * registers.
     */
    public long hashLongs(long[] values) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258003949;
        int mix = bitCount ^ 0xf60d3ed;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < limit; pos++) {
            long value = values[pos];
            // Folds the high and low halves together: 0x0000000100000002 becomes 1 ^ 2 = 3, so
            // longs with the same half xor fold alike.
            int folded = (int) (value ^ value >>> 32);
            mix = Integer.rotateLeft(state, mix & 0x1f);
            int step = state + ((Integer.lowestOneBit(mix) ^ mix) - (work + mix));
            Integer.reverseBytes(step);
            Integer.rotateRight(mix, step & 0x1f);
            // Each pass multiplies mix by 1 + seed, so after four passes mix is multiplied by (1 +
            // seed)^4 modulo 2^32.
            for (int round = 0; round < 4; round++) {
                mix += seed * mix;
            }
            state = (work + folded) * 909 ^ folded * mix;
        }
        // High word from (rotateLeft(state, 4) - mix) ^ work, low word from state without sign
        // extension.
        return (long) (Integer.rotateLeft(state, 4) - mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes the pair into base, product and total, then runs Euclid on |first| + (base & 0xff) + 1
     * and |second| + (product & 0xff) + 1 and xors the gcd with a mixed term; both operands are at
     * least 1.
     */
    public long pairHash(int first, int second) {
        int base = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 258003795;
        int spread = reverseBytes ^ 0xf60d353;
        // Usually takes the first branch; the else path applies only when lowestOneBit(base) ^
        // spread equals first exactly.
        if ((Integer.lowestOneBit(base) ^ spread) != first) {
            spread = base + 258003795 - (Integer.reverseBytes(258003795) ^ 0xf60d353);
            acc = 258003795 + spread;
        } else {
            base ^= (base | base) ^ base & 0x188;
        }
        int rotated = acc + Integer.rotateRight(acc, first & 0x1f);
        int scaled = spread + (base + base) * 941;
        int product = (rotated + first) * 309;
        int total = scaled ^ scaled * product;
        long left = Math.abs((long) first) + (base & 0xff) + 1L;
        long right = Math.abs((long) second) + (product & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // For 15 and 25 the pairs go (25, 15), (15, 10), (10, 5), (5, 0), returning gcd 5
            // mixed.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (base ^ Integer.rotateLeft(product, 30) + total);
            }
            right = previous % left;
        }
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces, closing one whenever
     * bits 0 and 2 (mask 5) of the mixed value are clear, and returns them as an array. Joining
     * the elements gives the processed prefix reversed. Null or empty text gives an empty array.
     */
    public String[] tokenizeWords(String text) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 258004261;
        int mix = reverseBytes ^ 0xf60d525;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            work -= work - ch - ((mix | mix) ^ mix & 0xbd);
            // state - (state - ch) is ch under wrapping arithmetic, so step is the character code.
            int step = state - (state - ch);
            int rotateLeft = Integer.rotateLeft(work, mix & 0x1f);
            int rotateRight = Integer.rotateRight(rotateLeft, ch & 0x1f);
            int base = seed;
            mix = rotateLeft ^ rotateRight - (work + base);
            int sum = work + step;
            // The low two bits of sum * 101 choose the state update; 2 and 3 share one path.
            int branch = sum * 101 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = step + Integer.rotateLeft(step, base & 0x1f);
                } else {
                    state = step - (step + mix);
                }
            } else {
                state = step ^ mix * ch + sum;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(state, 14) + mix ^ work) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs, read from last to first, into the high word of the result.
     */
    public long foldLongs(long[] values) {
        int work = seed;
        int state = Integer.bitCount(work) ^ 0xf60d428;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < limit; pos++) {
            long value = values[limit - 1 - pos];
            // xor of the two 32-bit halves, as in hashLongs.
            int folded = (int) (value ^ value >>> 32);
            state += Integer.rotateRight(state, seed & 0x1f) + (work ^ folded);
            for (int round = 0; round < 2; round++) {
                int shifted = 258004008 + state;
                // 258004008 + state falls below state only when the sum wraps past
                // Integer.MAX_VALUE, that is when state exceeds 1889479639. Every other state,
                // negatives included, takes the first branch.
                if (shifted >= state) {
                    state = Integer.reverse(folded) ^ work;
                } else {
                    work += shifted * 715;
                }
            }
            work = (work ^ ((work | work) ^ work & 0x16e)) - state;
        }
        // The low 32 bits are the constant 258004008 masked, so only the high word changes with
        // the input.
        return (long) (Integer.rotateLeft(258004008, 27) + state ^ work) << 32 ^ 258004008 & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs, read from last to first, into one long.
     */
    public long mixLongs(long[] values) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 258004239;
        int mix = reverseBytes ^ 0xf60d50f;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < limit; pos++) {
            long value = values[limit - 1 - pos];
            int folded = (int) (value ^ value >>> 32);
            mix += work << (work & 0x1f);
            state -= mix * mix - state * mix;
            // Four passes, each adding to state its xor with mix's highest set bit plus mix ^
            // work.
            for (int round = 0; round < 4; round++) {
                state += (Integer.highestOneBit(mix) ^ state) + (mix ^ work);
            }
            // The folded value enters only through Integer.lowestOneBit, so folds with the same
            // lowest set bit affect work equally.
            work = work + seed * mix ^ Integer.lowestOneBit(folded) ^ Integer.rotateRight(state, 0x1f & seed);
        }
        // High word from (rotateLeft(state, 31) + mix) ^ work, low word from state without sign
        // extension.
        return (long) (Integer.rotateLeft(state, 31) + mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) mixed ints, empty for null, where registers carried from earlier
     * positions also shape each output.
     */
    public int[] transformArray(int[] values) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 258003918;
        int mix = reverse ^ 0xf60d3ce;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            work ^= work ^ state ^ work * state;
            int base = seed;
            int step = mix + ((mix >>> (base & 0x1f)) - (state + work));
            state -= base + work;
            // Three passes, round 2 down to 0; the signed comparison of (step + round) * 291 with
            // step picks the update.
            for (int round = 2; round >= 0; round--) {
                if ((step + round) * 291 > step) {
                    step += state + value + (work - step);
                } else {
                    step ^= Integer.rotateRight(step, seed & 0x1f);
                }
            }
            for (int round = 0; round < 4; round++) {
                // step ^ state differs from step exactly when state is nonzero, so the rotation of
                // work is applied on each of the four passes unless state is 0.
                if ((step ^ state) != step) {
                    state ^= Integer.rotateLeft(work, work & 0x1f);
                } else {
                    step <<= step & 0x1f;
                }
            }
            mix = work ^ state;
            // With mix = work ^ state, work ^ mix equals state, so the element equals
            // rotateLeft(state, 14) ^ state.
            out[pos] = Integer.rotateLeft(state, 14) ^ work ^ mix;
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed sequence of steps keyed by seed; value enters
     * through mixed, the shift count and several additive terms.
     */
    public int scrambleBits(int value) {
        int mixed = seed ^ value;
        int reversed = 0xf60d595 ^ Integer.reverse(mixed);
        int acc = ((seed | mixed) ^ mixed & 0x6a) - (reversed + reversed) * 899;
        // Two passes; each either grows acc from value or lowers reversed by twice mixed.
        for (int round = 0; round < 2; round++) {
            if ((Integer.highestOneBit(reversed) ^ mixed) <= mixed) {
                acc += acc ^ value;
            } else {
                reversed -= mixed + mixed;
            }
        }
        int current = seed;
        // Only the low five bits of value set the shift count.
        int shift = value & 0x1f;
        int blend = acc ^ (mixed * current ^ mixed << shift);
        int result = blend - ((blend | value) ^ blend & 0xbe);
        if (((mixed | mixed) ^ mixed & 0x306) <= 27) {
            int scaled = (reversed >> (current & 0x1f)) - (reversed + value) * 305;
            mixed = scaled ^ (value + scaled) * 817 + (reversed >> shift);
        } else {
            reversed -= reversed - value ^ current * result;
        }
        return Integer.rotateLeft(result, 31) ^ mixed ^ reversed;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces, closing one whenever bit
     * 2 (mask 4) of the mixed value is clear, and returns an array whose joined text is the
     * processed prefix reversed. Null or empty text gives an empty array.
     */
    public String[] splitSegments(String text) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258004140;
        int mix = bitCount ^ 0xf60d4ac;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int step = mix - (Integer.rotateLeft(work, work & 0x1f) ^ (state + mix) * 727);
            int blend = state + (seed ^ state ^ (Integer.reverseBytes(work) ^ work));
            mix = step + (blend - ch);
            int scaled = (blend + mix) * 929 - (mix ^ ch);
            for (int round = 0; round < 4; round++) {
                // scaled - scaled is 0, so this tests scaled > 0; scaled is fixed during the loop,
                // so all four passes take the same branch.
                if (scaled - scaled < scaled) {
                    work += mix - seed;
                } else {
                    work = Integer.reverseBytes(work) ^ scaled;
                }
            }
            state = scaled - (((scaled | mix) ^ scaled & 0x11b) - Integer.rotateLeft(work, scaled & 0x1f));
            builder.append(ch);
            // Parsed as ((rotateLeft(state, 22) - mix) ^ work) & 4.
            if (((Integer.rotateLeft(state, 22) - mix ^ work) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 characters, read left to right, into pieces, closing one whenever bit 0 of
     * the mixed value is clear. Joining the pieces gives the processed prefix in its original
     * order. Null or empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 258004267;
        int mix = reverse ^ 0xf60d52b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Signed comparison; when it holds, state and work get an extra scramble before the
            // usual step.
            if (((work | mix) ^ work & 0x3e1) < work) {
                state -= state << (state & 0x1f);
                work -= (mix + work) * 917;
            }
            int step = state - ((state + work) * 715 - (seed + work));
            mix = ((work | step) ^ work & 0x20d) - (work >> (ch & 0x1f) ^ (step + work) * 843);
            state = step ^ (mix + ch) * 347 + (work + ch) * 103;
            work = (state << (mix & 0x1f)) - (state + state);
            builder.append(ch);
            // Parsed as ((rotateLeft(state, 25) - mix) ^ work) & 1.
            if (((Integer.rotateLeft(state, 25) - mix ^ work) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Fills fourteen buckets with one weighted increment per character position, up to 64
     * positions. Each increment is 1 to 4, so the total over n positions lies between n and 4n.
     * Null text gives fourteen zeros.
     */
    public int[] countChars(String text) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258003988;
        int mix = bitCount ^ 0xf60d414;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(pos);
            // Three passes; the test compares mix rotated by state's low five bits with the pass
            // number.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(mix, state & 0x1f) == round) {
                    work += (work | work) ^ work & 0x232;
                } else {
                    int current = seed;
                    state += work * current + Integer.rotateRight(mix, current & 0x1f);
                }
            }
            int blend = (Integer.reverse(seed) ^ mix) + (mix - mix);
            int base = seed;
            int step = blend - (((state | base) ^ state & 0xba) - (mix + base));
            if (((state | step) ^ state & 0x2a6) != step) {
                mix += step >>> (base & 0x1f);
                work = step ^ (Integer.reverseBytes(state) ^ state) - mix * step;
            } else {
                work = step - (mix + mix);
            }
            int shift = work & 0x1f;
            mix -= mix ^ state ^ state >> shift;
            state ^= Integer.rotateLeft(state, shift);
            // Clearing the sign bit keeps the index in 0..13.
            buckets[((Integer.rotateLeft(state, 10) + mix ^ work) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 tokens into an insertion-ordered map keyed by the trimmed token plus a hex
     * tag from "0" to "1f", using its own branching mixer. Null tokens hash to 0 and are counted
     * under the bare tag. Registers carry between tokens, so a repeated token can land under
     * different tags.
     */
    public Map<String, Integer> groupTokens(String[] tokens) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258004114;
        int mix = bitCount ^ 0xf60d492;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String token = tokens[pos];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            if (((state | state) ^ state & 0x1fb) <= work) {
                state = (state + state) * 405;
                work = state ^ mix;
            } else {
                state ^= mix + work ^ state * hash;
            }
            int sum = work + (work + state);
            // Rotating sum by state's low five bits and masking gives 0..3; 2 and 3 both clear
            // state before subtracting delta.
            int branch = Integer.rotateRight(sum, state & 0x1f) & 3;
            int count = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    state ^= state;
                    delta = (sum | mix) ^ sum & 0x3b8;
                } else {
                    delta = Integer.lowestOneBit(state) ^ state;
                }
                state -= delta;
            } else {
                mix -= sum - hash;
            }
            int blend = mix - (((mix | sum) ^ mix & 0xcc) + (mix ^ mix));
            mix = blend ^ ((seed | blend) ^ blend & 0x80 ^ sum >> (sum & 0x1f));
            work = sum ^ ((hash | sum) ^ sum & 0x38b ^ (Integer.reverse(sum) ^ mix));
            String original = tokens[pos];
            // The 0x1f mask keeps the tag to one or two hex digits.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 20) - mix ^ work) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Produces up to 64 longs from count and seed alone. A negative count gives an empty list and
     * counts above 64 are capped, so -3 gives none and 100 gives 64. Each key depends on the
     * registers left by the previous key.
     */
    public List<Long> generateKeys(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 258004031;
        int mix = reverseBytes ^ 0xf60d43f;
        List<Long> keys = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            // Counts down from limit - 1 to 0; for limit 3 it is 2, 1, 0.
            int remaining = limit - 1 - pos;
            int step = mix - (Integer.rotateLeft(state, mix & 0x1f) - (mix + mix) * 137)
                    - (((mixed | state) ^ mixed & 0x88) - (mixed >> (mixed & 0x1f)));
            int blend;
            if (state * remaining > step) {
                mixed -= state + mixed;
                blend = step - (step + remaining);
            } else {
                blend = step + (mixed >>> (step & 0x1f));
            }
            int countdown = 4;
            // Runs four times, each pass changing either mixed or state depending on a signed
            // comparison.
            do {
                if ((Integer.highestOneBit(seed) ^ blend) <= state) {
                    mixed ^= Integer.rotateRight(mixed, mixed & 0x1f);
                } else {
                    state ^= Integer.reverseBytes(mixed) ^ state;
                }
            } while (--countdown > 0);
            int shift = state & 0x1f;
            mixed = Integer.rotateRight(state, shift) ^ (Integer.bitCount(blend) ^ state);
            mix = blend - ((blend << shift) - (blend - remaining));
            // High word from (rotateLeft(state, 10) - mix) ^ mixed, low word from state without
            // sign extension.
            keys.add((long) (Integer.rotateLeft(state, 10) - mix ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return keys;
    }

    /**
     * Folds up to the first 64 characters, read from last to first, into one int keyed by key and
     * seed; null text counts as empty.
     */
    public int hashWithSeed(String text, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 258004140;
        int mix = reverseBytes ^ 0xf60d4ac;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            // mixed rotated by the character's low five bits usually differs from 22, so state is
            // usually rebuilt here; otherwise mixed absorbs state.
            if (Integer.rotateLeft(mixed, ch & 0x1f) != 22) {
                state = (mix << (mixed & 0x1f)) - (mix ^ mixed) ^ Integer.rotateRight(mix, mix & 0x1f);
            } else {
                mixed ^= state;
            }
            int scaled = (mix + mixed) * 167;
            int current = seed;
            mixed += scaled ^ mixed >> (current & 0x1f);
            mix = (mix * ch ^ mixed + mix ^ mixed) + (mixed ^ state);
            state += (mix + mix) * 967 - ((mix | current) ^ mix & 0x273);
        }
        return Integer.rotateLeft(state, 17) ^ mixed ^ mix;
    }

    /**
     * Makes one mixed int per position for up to 32 values and then orders the results with an
     * insertion sort, ascending or, when descending is true, descending. Null gives an empty
     * array. The outputs are digests, not a reordering of values.
     */
    public int[] sortValues(int[] values, boolean descending) {
        int work = seed;
        int state = 0xf60d50c ^ Integer.reverse(work);
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int countdown = 2;
            int blend;
            // Two passes with countdown 2 then 1, so blend leaves as state ^ 1.
            do {
                blend = state ^ countdown;
            } while (--countdown > 0);
            int shift = work & 0x1f;
            int step = blend - (blend + blend + (blend << shift));
            int spread = Integer.rotateRight(work, shift) + (state - step) ^ state >> (seed & 0x1f);
            // Four passes xoring state with the same value, since step and seed do not change
            // inside the loop.
            for (int round = 0; round < 4; round++) {
                state ^= step >> (seed & 0x1f);
            }
            int folded = spread + (Integer.reverse(spread) ^ state);
            work = (seed + folded) * 621 - (folded + step) * 561;
            out[pos] = Integer.rotateLeft(step, 12) - state ^ work;
        }
        // insertion sort
        for (int pos = 1; pos < limit; pos++) {
            // Shifts larger predecessors one slot right (smaller when descending), then drops
            // current into the gap; the strict comparison leaves equal values in their order. For
            // [3, 1, 2] ascending, pos 1 gives [1, 3, 2] and pos 2 gives [1, 2, 3].
            int current = out[pos];
            int slot;
            for (slot = pos - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            // The loop stops one slot below the gap, so slot is moved up before the store.
            slot++;
            out[slot] = current;
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints, empty for null. Each value enters only through
     * Integer.highestOneBit, so 5 and 7 both contribute 4, 0 contributes 0 and every negative
     * value contributes Integer.MIN_VALUE. work carries over, so earlier values still shape later
     * outputs.
     */
    public int[] spreadInts(int[] values) {
        int work = seed;
        Integer.reverse(work);
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int[] steps = new int[4];
            int high = Integer.highestOneBit(values[pos]) ^ work;
            int base = seed;
            steps[0] = 258004014 + base;
            steps[1] = (high | high) ^ high & 0x3b9;
            steps[2] = high + work;
            steps[3] = 258004014 >>> (base & 0x1f);
            // Four passes, each subtracting (steps[round] + high) * 763 from work.
            for (int round = 0; round < 4; round++) {
                work -= (steps[round] + high) * 763;
            }
            out[pos] = high + Integer.rotateLeft(high, high & 0x1f) - 771936252 ^ (Integer.rotateLeft(258004014, 3) ^ work);
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters, read left to right, into one int keyed by key and seed.
     * Each character is used only for its low five bits as a shift count, so 'A' (65) and 'a' (97)
     * both give shift 1 and affect the result the same way.
     */
    public int checksum(String text, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 258004283;
        int mix = bitCount ^ 0xf60d53b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            int shift = text.charAt(pos) & 0x1f;
            int step = mix >> shift;
            if (((step | step) ^ step & 0x1fa) == 5) {
                Integer.highestOneBit(step);
            } else {
                step = Integer.rotateLeft(mixed, mixed & 0x1f) + mixed * mix;
            }
            int current = seed;
            mixed = mix << (current & 0x1f);
            int branch = mixed * mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (step | step) ^ step & 0x9b ^ mix << (step & 0x1f);
                } else {
                    mix -= step >> shift;
                }
            } else {
                step += current * mixed ^ (Integer.reverseBytes(mixed) ^ mixed);
            }
            // state is rebuilt from the current step and mix on every character, so it reflects
            // only the last step together with the carried mix.
            state = step - (((seed | step) ^ step & 0x13) - (mix << shift));
        }
        return Integer.rotateLeft(state, 5) ^ mixed ^ mix;
    }

    /**
     * First passes value through a new IntMixer's mix, then combines that result with seed through
     * one branch chosen from mix and a fixed constant, and finally blends state, mix and mixed
     * into one int.
     */
    public int mixRounds(int value) {
        int premixed = new IntMixer().mix(value);
        int mixed = seed ^ premixed;
        int bitCount = Integer.bitCount(mixed);
        int state = 258004164;
        int mix = bitCount ^ 0xf60d4c4;
        // The low two bits of the reversed constant xored with mix give 0..3; mix depends only on
        // the bit count of mixed.
        int branch = (Integer.reverse(258004164) ^ mix) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        int reversed = Integer.reverse(258004164) ^ 0xf60d4c4;
                        state = (0xf60d4c4 ^ Integer.lowestOneBit(mixed)) + reversed;
                    } else {
                        mix += Integer.rotateLeft(258004164, premixed & 0x1f) ^ ((0xf60d4c4 | mixed) ^ 0x44);
                    }
                } else {
                    delta = (seed + 258004164) * 907 + 258004164 * mix;
                    mixed -= delta;
                }
            } else {
                delta = premixed + 258004164;
                mixed -= delta;
            }
        } else {
            state = mix << 4 ^ mixed + mix;
        }
        int blend = seed + state ^ Integer.rotateLeft(state, mix & 0x1f);
        int spread = (mix + mix) * 987 - (mixed ^ Integer.highestOneBit(mixed)) - ((mix | blend) ^ mix & 0xf8);
        // Parsed as (rotateLeft(blend - (mix - seed + (spread + spread) * 365), 22) + mix) ^
        // spread.
        return Integer.rotateLeft(blend - (mix - seed + (spread + spread) * 365), 22) + mix ^ spread;
    }

    /**
     * Mixes the pair into spread, scaled and total, then runs Euclid on |first| + (spread & 0xff)
     * + 1 and |second| + (scaled & 0xff) + 1 and xors the gcd with a mixed term. Both operands are
     * at least 1, so the loop ends.
     */
    public long mixPairLong(int first, int second) {
        int base = first ^ second ^ seed;
        int bits = Integer.bitCount(base) ^ 0xf60d437;
        int current = seed;
        int blend = 0xf60d437 ^ (base ^ current);
        int spread = base + bits * first;
        int scaled = blend ^ (bits + blend) * 745;
        // Subtraction binds tighter than &, giving (scaled - spread) & 3 in 0..3.
        int branch = scaled - spread & 3;
        int result;
        if (branch != 0) {
            if (branch != 1) {
                // Branch 3 uses the seed-scaled form and branch 2 the rotation by first's low five
                // bits.
                result = bits + (branch != 2 ? (current + bits) * 145 ^ (bits ^ spread) : Integer.rotateLeft(spread, first & 0x1f) + (scaled ^ first));
            } else {
                result = spread << (scaled & 0x1f) ^ (spread ^ spread);
            }
        } else {
            result = Integer.lowestOneBit(bits) ^ spread ^ scaled >>> (first & 0x1f);
        }
        int total = result + (result - first + (result + first) * 89);
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // For 21 and 14 the pairs go (14, 7), (7, 0), returning gcd 7 mixed.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (spread ^ Integer.rotateLeft(scaled, 31) ^ total);
            }
            right = previous % left;
        }
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces, closing one whenever bit
     * 1 of the mixed value is clear, and returns an array whose joined text is the processed
     * prefix reversed. Null or empty text gives an empty array.
     */
    public String[] splitFragments(String text) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 258004313;
        int mix = reverseBytes ^ 0xf60d559;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int step = state - mix - Integer.rotateRight(work + mix, state & 0x1f);
            int blend = (mix + mix) * 155 + (step >>> 1) ^ state;
            state = mix * blend + (step ^ seed) + blend;
            work = Integer.rotateLeft(state, state & 0x1f);
            builder.append(ch);
            // Parsed as (rotateLeft(state, 28) ^ work ^ mix) & 2.
            if (((Integer.rotateLeft(state, 28) ^ work ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 characters, read left to right, into pieces, closing one only when the low
     * three bits of the mixed value are all clear (mask 7). Joining the elements gives the
     * processed prefix in order. Null or empty text gives an empty array.
     */
    public String[] splitBlocks(String text) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258004295;
        int mix = bitCount ^ 0xf60d547;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            state ^= Integer.rotateRight(mix, state & 0x1f);
            work -= seed * mix ^ Integer.rotateLeft(state, state & 0x1f);
            int countdown = 2;
            int base;
            // Runs twice; base is assigned inside so it holds seed afterwards for the blend below.
            do {
                int reduced = state - Integer.rotateRight(mix, mix & 0x1f);
                base = seed;
                state = reduced + ((work >>> (base & 0x1f)) - (work ^ mix));
            } while (--countdown > 0);
            int blend = mix + (work - work ^ mix << (base & 0x1f));
            int spread = blend + (blend - work);
            if (Integer.rotateRight(state, spread & 0x1f) == state) {
                mix = (seed | state) ^ state & 0x196;
                state += ch;
            } else {
                mix = spread - (state + ch);
            }
            builder.append(ch);
            // Parsed as ((rotateLeft(state, 19) - mix) ^ work) & 7.
            if (((Integer.rotateLeft(state, 19) - mix ^ work) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs one round per character position, up to 64, building four step values each round and
     * adding them into state, and returns one int keyed by key and seed. Null text counts as
     * empty.
     */
    public int foldString(String text, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 258003721;
        int mix = bitCount ^ 0xf60d309;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(pos);
            int[] steps = new int[4];
            int blend = mix + mixed ^ (state << (seed & 0x1f) ^ Integer.rotateRight(mixed, mixed & 0x1f));
            int current = seed;
            mix = (mixed + current) * 165 - (blend + mixed) * 905;
            steps[0] = state ^ mix;
            steps[1] = Integer.reverseBytes(current) ^ state;
            steps[2] = Integer.rotateRight(mixed, state & 0x1f);
            steps[3] = mixed + mixed;
            // Four passes, each adding steps[round] ^ mix to state.
            for (int round = 0; round < 4; round++) {
                state += steps[round] ^ mix;
            }
            // mixed becomes 2 * mixed - seed each round, wrapping modulo 2^32.
            mixed += mixed - seed;
        }
        return Integer.rotateLeft(state, 12) + mix ^ mixed;
    }

    /**
     * Builds one digest per position for up to 32 values with its own mixer, then selection-sorts
     * the digests ascending or descending. Null gives an empty array.
     */
    public int[] sortHashed(int[] values, boolean descending) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258004431;
        int mix = bitCount ^ 0xf60d5cf;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int step = work ^ ((mix | state) ^ mix & 0x148 ^ Integer.rotateRight(state, work & 0x1f));
            int countdown = 3;
            // Three passes; value is xored into step only when the masked state/mix test equals
            // 17.
            do {
                if (((state | mix) ^ state & 0x139) == 17) {
                    step ^= value;
                } else {
                    state -= (step | countdown) ^ step & 0x25f ^ (Integer.highestOneBit(state) ^ mix);
                }
            } while (--countdown > 0);
            int[] factors = {Integer.lowestOneBit(state) ^ mix, mix + state};
            // Multiplies step by both factors in turn, wrapping modulo 2^32.
            for (int round = 0; round < 2; round++) {
                step *= factors[round];
            }
            int low = Integer.lowestOneBit(value) ^ step;
            work = step + (low - low + (low ^ state));
            mix = low + (((low | state) ^ low & 0x1b0) + (Integer.reverseBytes(state) ^ low));
            out[pos] = Integer.rotateLeft(state, 24) ^ work ^ mix;
        }
        // selection sort
        for (int pos = 0; pos < limit; pos++) {
            // Selection step over at most 32 digests, swapping the extreme of the tail into pos.
            int best = pos;
            for (int other = pos + 1; other < limit; other++) {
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

    /**
     * Digests up to 32 longs, read from last to first, into one long with a branch chosen per
     * element.
     */
    public long mixLongArray(long[] values) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 258004341;
        int mix = reverse ^ 0xf60d575;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < limit; pos++) {
            long value = values[limit - 1 - pos];
            int folded = (int) (value ^ value >>> 32);
            int step = state ^ work >> (state & 0x1f);
            // mix's low five bits rotate step, and its low two bits pick 0..3.
            int branch = Integer.rotateLeft(step, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step = work * mix ^ ((seed | work) ^ work & 0x226);
                    } else {
                        step = Integer.rotateRight(step, step & 0x1f) + ((mix | folded) ^ mix & 0x371);
                    }
                } else {
                    mix -= work - seed;
                }
            } else {
                work ^= mix ^ step;
            }
            // Four passes, each rebuilding mix from a scaled sum of mix and step.
            for (int round = 0; round < 4; round++) {
                int scaled = (mix + step) * 323;
                mix = scaled - (step - scaled + ((step | work) ^ step & 0x129));
            }
            work = work * folded ^ (mix + step) * 329;
            state = step + (Integer.bitCount(work) ^ mix);
            mix += (mix + state) * 727 ^ mix - mix;
        }
        // High word from rotateLeft(state, 16) ^ work ^ mix, low word from state without sign
        // extension.
        return (long) (Integer.rotateLeft(state, 16) ^ work ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) doubles, empty for null, where each output is its input times a
     * factor from 1 to 128 divided by |mix| + 1. Zero stays zero, NaN stays NaN and infinities
     * stay infinite. For input 2.0, a masked value of 7 and mix -3, the output is 2.0 * 8 / 4 =
     * 4.0.
     */
    public double[] scaleDoubles(double[] data) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258003740;
        int mix = bitCount ^ 0xf60d31c;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        double[] out = new double[limit];
        for (int pos = 0; pos < limit; pos++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 and 2.0 these bits
            // are all zero.
            int bits = (int) Double.doubleToLongBits(data[pos]);
            int shift = mix & 0x1f;
            work = work * mix - (work >>> shift);
            for (int round = 0; round < 2; round++) {
                state += mix ^ mix ^ Integer.rotateRight(work, shift);
            }
            int branch = (Integer.reverseBytes(seed) ^ work) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    work ^= mix + work;
                } else {
                    work -= Integer.rotateRight(state, shift);
                }
            } else {
                state += (mix | bits) ^ mix & 0x17a ^ mix >>> shift;
            }
            mix = state + state;
            state -= (mix >> (state & 0x1f)) + (mix ^ state);
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive as
            // 2147483648.0, so the divisor is at least 1.
            out[pos] = data[pos] * (((Integer.rotateLeft(state, 12) + mix ^ work) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling shape as scaleDoubles with another mixer: output is input times (masked value +
     * 1, from 1 to 128) divided by |mix| + 1. Null gives an empty array.
     */
    public double[] normalizeDoubles(double[] data) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 258004605;
        int mix = reverse ^ 0xf60d67d;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        double[] out = new double[limit];
        for (int pos = 0; pos < limit; pos++) {
            int bits = (int) Double.doubleToLongBits(data[pos]);
            int step = work - (state + work) * 935;
            int countdown = 4;
            // Four passes with countdown 4 down to 1, each updating mix from the low bits of the
            // double and state from step.
            do {
                mix -= (mix + bits) * 597 + state * state;
                state ^= Integer.rotateLeft(step, seed & 0x1f) + (mix + mix) * 117;
            } while (--countdown > 0);
            work = step - ((state + step) * 515 - (Integer.highestOneBit(seed) ^ state));
            int blend = state - (work + bits) * 555;
            mix -= mix * blend;
            // Runs once.
            for (int round = 0; round < 1; round++) {
                blend -= work * work;
                work -= (blend + blend) * 809 - blend * work;
            }
            state = blend ^ (bits ^ mix) - (mix + mix);
            // The 0x7f mask gives 0..127, so the factor is 1..128; the double cast keeps the
            // divisor positive.
            out[pos] = data[pos] * (((Integer.rotateLeft(state, 15) ^ work ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last position, among the first 32, whose running digest equals target, or -1
     * when none does or values is null. It compares the mixer's output with target rather than
     * values[pos] itself, so a value equal to target does not by that alone produce a match.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int state = 258004057;
        int mix = reverse ^ 0xf60d459;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int doubled = mix + mix;
            state += mix * mixed + doubled * 423;
            int current = seed;
            // The low two bits of (state + seed) * 89 pick one of four updates.
            int branch = (state + current) * 89 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += state >> (mixed & 0x1f);
                    } else {
                        mixed -= Integer.highestOneBit(current) ^ state;
                    }
                } else {
                    mixed += doubled;
                }
            } else {
                state ^= state << (current & 0x1f);
            }
            int blend = mix - ((mixed + mix) * 937 ^ Integer.rotateLeft(state, value & 0x1f));
            // Two passes; unless state >> (state & 0x1f) equals 16, blend is xored with its
            // byte-reversed form each time.
            for (int round = 0; round < 2; round++) {
                if (state >> (state & 0x1f) == 16) {
                    mixed ^= Integer.lowestOneBit(seed) ^ state;
                } else {
                    blend ^= Integer.reverseBytes(blend);
                }
            }
            int base = seed;
            int sum = mixed + (state + value - (mixed >>> (base & 0x1f)));
            mix = blend ^ (base + sum) * 195;
            mixed = (sum + value) * 379 - (state + mix) * 943;
            // A later match overwrites found, so the last matching position wins.
            if ((Integer.rotateLeft(state, 9) ^ mixed ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Spreads up to the first 64 characters, read left to right, across ten buckets with a weight
     * of 1 to 4 each, so the total over n characters lies between n and 4n. Null text gives ten
     * zeros.
     */
    public int[] histogram10(String text) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 258004200;
        int mix = bitCount ^ 0xf60d4e8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int step = state + (mix + ch) * 187;
            int shift = step & 0x1f;
            int blend = Integer.rotateLeft(mix, shift) - (work - mix);
            // Three passes; blend is updated unless mix - step equals 17.
            for (int round = 0; round < 3; round++) {
                if (mix - step != 17) {
                    blend += Integer.rotateRight(mix, shift) - (blend ^ step);
                } else {
                    mix += (mix + mix) * 339;
                }
            }
            int charShift = ch & 0x1f;
            mix ^= (step + mix) * 493 - Integer.rotateRight(mix, charShift);
            state = (seed + mix) * 699 - ((mix | ch) ^ mix & 0x190);
            int mixShift = mix & 0x1f;
            // Shift binds tighter than &, so this is (mix >>> (mix & 0x1f)) & 3, giving 0..3.
            int branch = 3 & mix >>> mixShift;
            if (branch != 0) {
                if (branch != 1) {
                    state = branch != 2 ? Integer.rotateRight(mix, mixShift) + (state ^ Integer.bitCount(mix)) : blend >>> charShift;
                } else {
                    blend ^= ((blend | blend) ^ blend & 0x397) + (ch + state) * 915;
                }
            } else {
                mix = ch + state;
            }
            work = blend - (Integer.rotateRight(state, seed & 0x1f) + Integer.rotateRight(state, state & 0x1f));
            // Clearing the sign bit keeps the index in 0..9.
            buckets[((Integer.rotateLeft(state, 8) ^ work ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }
}
