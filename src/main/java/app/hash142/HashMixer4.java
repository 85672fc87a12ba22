/*
 * Turns strings, int, long and double arrays, string maps and int pairs into seeded hashes,
 * counted or suffixed maps, text chunks, bucket histograms, sorted hash arrays and gcd-based
 * longs. Each method starts its own local accumulators from the instance seed, often combined with
 * an input key. It then runs rotate, shift, xor and multiply steps over each element in turn,
 * carrying those locals forward so later outputs also depend on earlier elements. No method writes
 * seed, so calls can come in any order and repeat with equal results until a caller changes seed.
 * Inputs are capped at 64 chars, 32 array elements or 16 by 16 matrix cells, and null inputs act
 * as empty.
 */
package app.hash142;

import app.hash130.MixHasher5;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final class whose methods share no state beyond the seed field, so two instances holding the
 * same seed give the same results from every method except chainedHash, which also depends on
 * MixHasher5.
 */
public final class HashMixer4 {
    /**
     * Public and mutable, and every method reads it at call time, some of them several times per
     * element, so changing it between calls changes all later outputs. Its low five bits often
     * serve as a shift or rotate distance; for the default 190255 that is 190255 & 0x1f = 15.
     */
    public int seed = 190255;
    public final long salt;

    public HashMixer4() {
        salt = 139321440L;
    }

    /**
     * Hashes up to the first 64 UTF-16 units of text under key, reading them from last to first.
     * Null text is treated as empty, which skips the loop, so the result then depends only on key
     * and seed.
     */
    public int hashString(String text, int key) {
        int mixed = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 139321463;
        int state = reverseBytes ^ 0x84de077;
        if (text == null) {
            text = "";
        }
        // The cap bounds the work per call. Units past index 63 never reach the hash, so two
        // strings that share their first 64 units hash alike under the same key.
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // length - 1 - index walks the capped prefix backwards; for "abc" the loop sees c,
            // then b, then a.
            char ch = text.charAt(length - 1 - index);
            state ^= (acc | acc) ^ acc & 0x3a0;
            Integer.reverseBytes(mixed);
            int step = state - acc - (state - ch);
            Integer.rotateLeft(acc, this.seed & 0x1f);
            Integer.reverse(acc);
            // Three fixed rounds fold acc and state into step before step feeds mixed.
            for (int round = 0; round < 3; round++) {
                step -= acc + step - state * state;
            }
            int base = this.seed;
            mixed = step - (state * base + (step + step));
            // acc takes in mixed, which carries this character's effect into the next iteration
            // and into the final combine.
            acc = Integer.rotateLeft(acc, base & 0x1f) + (acc + mixed) * 407;
        }
        return Integer.rotateLeft(acc, 6) ^ mixed ^ state;
    }

    /**
     * Counts items under derived keys made of the trimmed text plus a short hex tag. Only the
     * first 32 items are read, a null array gives an empty map, and the LinkedHashMap keeps keys
     * in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139322252;
        int mix = bitCount ^ 0x84de38c;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            // A null item hashes as 0, so it still advances the state and is counted under the
            // empty trimmed text plus its tag.
            int hash = item == null ? 0 : item.hashCode();
            int base = this.seed;
            int step = state + (acc + base + (state + state) * 787);
            // The low two bits, 0 to 3, choose the update: 0 and 1 each have their own branch, and
            // 2 and 3 share the last one.
            int branch = step - acc & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (base | acc) ^ acc & 0x148;
                } else {
                    mix -= acc ^ mix;
                }
            } else {
                acc -= acc - mix;
            }
            // Two rounds, with round 2 then 1, and round shifts mix before the comparison that
            // picks how acc changes.
            for (int round = 2; round > 0; round--) {
                if (mix << (round & 0x1f) < step) {
                    acc = mix - this.seed;
                } else {
                    acc += acc - step;
                }
            }
            acc -= Integer.rotateRight(mix, mix & 0x1f);
            state = step - ((mix << (acc & 0x1f)) + (hash + acc));
            mix += (this.seed | mix) ^ mix & 0x25a;
            String raw = items[index];
            // The tag is the mixed value masked to 0..31 and written in hex, giving one or two
            // digits (26 becomes "1a"). The same trimmed text can therefore land under up to 32
            // keys, and different texts can meet: "a" with tag "11" and "a1" with tag "1" both
            // give "a11".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x1f);
            // The read-then-put increments an existing count or starts a new key at 1. Re-putting
            // an existing key keeps its original place in the LinkedHashMap.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Copies map into a new insertion-ordered map whose keys get prefix in front and a hex tag
     * behind, with each value kept as its String.valueOf text. A null map gives an empty map and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139322430;
        int mix = reverse ^ 0x84de43e;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // The iterator walks entries in the source map's own order. That order sets the result's
        // order and also feeds state forward, so an entry's tag depends on the entries before it.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into "null", so a null key gets the same text as the
            // literal key "null".
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The low five bits of the key's hash, 0..31, serve as the rotate distance here and as
            // the final left shift of state.
            int shift = hashCode & 0x1f;
            int step = acc ^ Integer.rotateRight(acc, shift) + (acc + state);
            int rotateRight = Integer.rotateRight(step, shift);
            mix = Integer.bitCount(mix ^ state - acc) ^ step ^ rotateRight;
            parts[0] = step - step;
            parts[1] = (hashCode + step) * 831;
            parts[2] = state * step;
            parts[3] = mix << (step & 0x1f);
            // Folds all four parts into state, each scaled through mix, so every part affects the
            // tag.
            for (int part = 0; part < 4; part++) {
                state += (parts[part] + mix) * 751;
            }
            state += state << shift;
            acc = step + (Integer.reverse(this.seed) ^ mix);
            // toHexString writes the int as unsigned, without leading zeros, in 1 to 8 digits. If
            // two entries end up with the same final key, the later value replaces the earlier
            // one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes left, right and seed into result, acc and twist. It then runs Euclid's algorithm on
     * |left| and |right|, each raised by a derived amount from 1 to 256, and returns that gcd
     * xored with a mix of the three values.
     */
    public long pairMixGcd(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 139321677;
        int mix = bitCount ^ 0x84de14d;
        int base = this.seed;
        int step = mixed - (mix * base ^ ((mix | mixed) ^ mix & 0x2e7));
        // The branch depends only on seed, not on the arguments, so with a fixed seed every call
        // takes the same one of the three paths.
        int branch = (base + 139321677) * 629 & 3;
        int rotateRight;
        if (branch != 0) {
            if (branch != 1) {
                acc = 0x84de14d ^ ((mix | mix) ^ mix & 0x393);
            } else {
                rotateRight = Integer.rotateRight(step, left & 0x1f);
                step -= rotateRight;
            }
        } else {
            rotateRight = 1469464966;
            step -= rotateRight;
        }
        int twist = mix ^ (acc + step) * 291;
        int fold = step - Integer.rotateLeft(twist, step & 0x1f);
        // Two rounds where acc and fold feed each other, so both results reflect twist and seed.
        for (int round = 0; round < 2; round++) {
            acc = (twist << (acc & 0x1f)) + (this.seed + fold) * 189;
            fold ^= Integer.rotateRight(acc, twist & 0x1f) + (acc + fold);
        }
        int result = fold + twist ^ acc * twist;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // makes x and y each at least 1, so the gcd is at least 1.
        long x = Math.abs((long) left) + (result & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = x;
            x = y;
            // Trace for x = 12 and y = 8: y becomes 4, then 0, and the loop exits with previous =
            // 4, the gcd.
            if (x == 0L) {
                // The int on the right is sign-extended before the long xor, so a negative mix
                // sets all upper 32 bits of the returned value.
                return previous ^ (result ^ Integer.rotateLeft(acc, 9) ^ twist);
            }
            // Remainder step: the new y is always smaller than x, so the pair shrinks until y
            // reaches zero.
            y = previous % x;
        }
    }

    /**
     * Like pairMixGcd, but the two raising amounts come from a different mix of left, right and
     * seed, and the return value xors the gcd with result, a rotation of acc and offset.
     */
    public long pairGcdHash(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 139321904;
        int mix = reverseBytes ^ 0x84de230;
        int base = this.seed;
        int step = mix ^ (mixed ^ mix) - (mix + base) * 483;
        int fold = mixed + (Integer.bitCount(base) ^ step);
        int offset = step + (139321904 - this.seed);
        // Starts at 0 and counts down while remaining >= 0, so the body runs exactly once.
        for (int remaining = 0; remaining >= 0; remaining--) {
            if (((offset | remaining) ^ offset & 0x2c9) == acc) {
                acc += acc - left + (offset - offset);
            } else {
                acc ^= acc + offset;
            }
        }
        // fold & 0x1f picks the arithmetic shift of acc, so the sign of acc is copied into the
        // vacated bits.
        int result = fold - ((acc >> (fold & 0x1f)) + (acc + acc));
        // Both operands are at least 1 because of the + 1, and the long widening keeps
        // |Integer.MIN_VALUE| from overflowing.
        long x = Math.abs((long) left) + (result & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (result ^ Integer.rotateLeft(acc, 6) - offset);
            }
            y = previous % x;
        }
    }

    /**
     * Gives one long per input among the first 32, as a running sum: hashes[i] is the wrapping sum
     * of the packed per-element values for elements 0 through i. A null array gives an empty
     * array.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 139321621;
        int mix = reverseBytes ^ 0x84de115;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] hashes = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix += mix * value ^ (acc + acc) * 63;
            // mix gets the seed and acc added unless state * acc happens to equal mix, in which
            // case acc is rebuilt from mix instead.
            if (state * acc != mix) {
                mix += this.seed + acc;
            } else {
                acc = ((mix | 1) ^ mix & 0x1b2) + mix;
            }
            acc = acc - (acc >> (this.seed & 0x1f)) ^ mix * state;
            for (int round = 0; round < 1; round++) {
                int step = (mix << (state & 0x1f)) + (state ^ acc);
                mix = step - (state - step);
            }
            // The unsigned shift by value's low five bits lets each input decide how much of acc
            // reaches state.
            int shifted = state + (acc >>> (value & 0x1f));
            state = shifted - (shifted ^ shifted);
            // Packs the mixed int into the upper 32 bits and acc, zero-extended, into the lower
            // 32; mixed 1 and acc -1 pack to 0x00000001FFFFFFFF. Adding this into total wraps
            // silently on overflow.
            total += (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            hashes[index] = total;
        }
        return hashes;
    }

    /**
     * Same contract as cumulativeHashes: up to 32 outputs, each the wrapping running sum of packed
     * per-element values, with a different mixing path.
     */
    public long[] runningHashes(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139321530;
        int mix = reverse ^ 0x84de0ba;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] hashes = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state is rebuilt from acc each element, rotated by its own previous low five bits.
            state = Integer.rotateRight(acc, state & 0x1f);
            acc -= mix << (this.seed & 0x1f) ^ acc >> (state & 0x1f);
            // Two rounds. The comparison of acc - mix against round decides whether value enters
            // state or mix is rotated in.
            for (int round = 0; round < 2; round++) {
                if (acc - mix > round) {
                    state += mix + value;
                } else {
                    mix ^= Integer.rotateRight(state, round & 0x1f);
                }
            }
            mix += value * mix ^ state + acc;
            // Same packing as cumulativeHashes, with the mixed int in the upper half and acc in
            // the lower half, accumulated into total with wraparound.
            total += (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            hashes[index] = total;
        }
        return hashes;
    }

    /**
     * Maps one int to another through seed-dependent steps. The loop has four fixed rounds that do
     * not depend on the input, so every call costs the same.
     */
    public int scrambleInt(int value) {
        int mixed = this.seed ^ value;
        int acc = (Integer.reverse(mixed) ^ 0x84de21a) + (139321882 - value);
        int state = (139321882 - (Integer.rotateLeft(mixed, acc & 0x1f) + (mixed - 139321882))) * this.seed;
        // Each round subtracts a seed-weighted term from mixed and moves acc forward; state stays
        // fixed during these rounds.
        for (int round = 0; round < 4; round++) {
            int base = this.seed;
            mixed -= state * base + (state ^ acc);
            acc += (base + state) * 27;
        }
        return Integer.rotateLeft(state, 13) - acc ^ mixed - (acc + acc) * 203;
    }

    /**
     * Same contract as prefixKeys (prefix in front, hex tag behind, values as text, null map gives
     * an empty map), but the tag comes from a different mixing path.
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 139321478;
        int mix = reverseBytes ^ 0x84de086;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step;
            // acc gets the extra update only when state's bit-reversal xored with state equals
            // mix. Otherwise step is just an arithmetic shift of state by the key hash's low bits.
            if ((Integer.reverse(state) ^ state) == mix) {
                step = mix - acc - (acc ^ hashCode);
                acc ^= (state << (acc & 0x1f)) - (this.seed ^ state);
            } else {
                step = state >> (hashCode & 0x1f);
            }
            int folded = (step ^ state << (acc & 0x1f)) + hashCode;
            acc = folded * 147 + folded;
            int round = 2;
            int masked;
            int shift;
            // round starts at 2 and the test pre-decrements it, so the body runs exactly twice;
            // masked and shift keep their values from the second pass.
            do {
                int combined = state | acc;
                masked = state & 0x3d3 ^ combined;
                shift = acc & 0x1f;
                state += combined ^ acc & 0x29e ^ state << shift;
            } while (--round > 0);
            // Uses masked and shift from the last do-while pass, so the loop's final state feeds
            // the new mix.
            mix = masked + ((this.seed + state) * 825 + (state >> shift)) - state * state;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 UTF-16 units of text, in order, into consecutive non-empty chunks whose
     * cut points come from the mixing state. Joining the returned chunks gives back that prefix,
     * and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139321750;
        int mix = bitCount ^ 0x84de196;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // charAt works on UTF-16 units, so a surrogate pair can be split across two chunks or
            // cut by the 64 limit.
            char ch = text.charAt(index);
            int step = acc + (state ^ ch);
            acc = step + ((mix ^ step) - (mix + state));
            int base = this.seed;
            state -= acc * base;
            // This compares a value derived only from mix against mix itself, and so chooses
            // between remixing mix and acc or folding mix into state.
            if (((mix | mix) ^ mix & 0x2e8) < mix) {
                mix = (mix + ch) * 461 ^ acc << (acc & 0x1f);
                acc ^= base * mix ^ ((acc | ch) ^ acc & 0x243);
            } else {
                state ^= mix;
            }
            builder.append(ch);
            // The mask 5 tests bits 0 and 2, and the chunk ends after this char only when both are
            // zero. Each char is appended before the test, so no chunk is empty.
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the tail that did not end at a cut point; the length check keeps an empty final
        // chunk out.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Like splitChunks but reads the capped prefix from its last char to its first, so each chunk
     * holds reversed text; for "abc" the chunks join to "cba". Null or empty text gives an empty
     * list.
     */
    public List<String> splitReversedChunks(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 139322145;
        int mix = reverseBytes ^ 0x84de321;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            acc -= acc + mix;
            // Four rounds counting down. When acc - state equals the round number, state takes the
            // round's bit-reversal; otherwise it takes a masked form of mix.
            for (int round = 4; round > 0; round--) {
                if (acc - state != round) {
                    state -= (mix | mix) ^ mix & 0x2f8;
                } else {
                    state ^= Integer.reverse(round) ^ mix;
                }
            }
            mix = acc - acc - acc * ch;
            state -= this.seed + mix ^ (Integer.reverseBytes(ch) ^ state);
            for (int round = 0; round < 3; round++) {
                // Three rounds that fold the current char and acc's highest bit into state, which
                // the cut test below reads.
                state = (state + ch) * 667 - (Integer.highestOneBit(acc) ^ mix) - (Integer.rotateLeft(acc, acc & 0x1f) ^ acc + acc);
            }
            builder.append(ch);
            // Cuts when bits 0 and 2 of the mixed value are both zero; the rotate distance 28
            // differs from splitChunks, so cut points differ for the same text.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 chars, in forward order, into non-empty segments that join back to that
     * prefix. Cut points differ from splitChunks because the mixing and the test mask differ.
     */
    public String[] splitSegments(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 139321446;
        int mix = reverseBytes ^ 0x84de066;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int shift = mix & 0x1f;
            int step = state - (acc >> shift);
            int folded = step + (acc << (this.seed & 0x1f) ^ (Integer.reverse(mix) ^ step));
            // Characters above the masked mix value update mix; the others rotate acc into folded,
            // so the char's code decides which accumulator moves.
            if (((mix | acc) ^ mix & 0x39b) < ch) {
                mix = mix + (folded >>> shift) ^ (folded ^ acc) + acc * folded;
            } else {
                folded ^= Integer.rotateRight(acc, ch & 0x1f);
            }
            acc = acc - ch + (folded << (mix & 0x1f));
            // state depends only on the new acc, the seed and the char, and does not use its
            // previous value.
            state = Integer.rotateRight(acc, this.seed & 0x1f) + (acc >> (ch & 0x1f));
            builder.append(ch);
            // The mask 6 tests bits 1 and 2, so a segment ends after this char only when both are
            // zero.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 6) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Returns a new array holding the first 32 values, each multiplied by a derived whole number
     * from 1 to 128 and divided by |mix| + 1. A null array gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139321495;
        int mix = reverse ^ 0x84de097;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles
            // whose bits differ only in the upper half mix the same way here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state - (acc - mix + (mix + state));
            // Starts at 0 and runs while remaining >= 0, so the body runs exactly once.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if ((acc + remaining) * 517 != step) {
                    step = (mix << (mix & 0x1f)) + (Integer.highestOneBit(bits) ^ mix);
                } else {
                    mix = mix - remaining - Integer.rotateRight(mix, step & 0x1f);
                }
            }
            acc = mix ^ step;
            state = acc * bits;
            mix = ((mix | acc) ^ acc & 0x2b9) + (acc - this.seed);
            // Casting mix to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative, so the divisor is at least 1. Both
            // factor and divisor are positive, so a NaN input stays NaN, an infinite input keeps
            // its sign and a zero keeps its sign.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Counts the first 32 items under trimmed text plus a hex tag, in first-seen order, like
     * countOccurrences. Here the tag comes from state, acc and mix alone and not from the item's
     * hash.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139322342;
        int mix = reverse ^ 0x84de3e6;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            if (item != null) {
                item.hashCode();
            }
            // Two ways forward: when mix - state <= state, mix and acc are both rebuilt from
            // state; otherwise only state is replaced by acc * mix.
            if (mix - state <= state) {
                mix = state * state;
                acc = this.seed * state ^ (state + mix) * 287;
            } else {
                state = acc * mix;
            }
            int step = acc + (acc + state ^ (state + state) * 23);
            int base = this.seed;
            mix += base;
            int folded = step + ((step >> (step & 0x1f)) + mix * state);
            acc = folded + (Integer.rotateRight(folded, base & 0x1f) - (folded << (this.seed & 0x1f)));
            String raw = items[index];
            // The tag is in 0..31, written as one or two hex digits, so one trimmed text can be
            // counted under several keys. A null item is counted under the empty text plus its
            // tag.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index. state and acc carry
     * forward, so an output also depends on every earlier element. A null array gives an empty
     * array.
     */
    public int[] mapIntArray(int[] values) {
        int state = this.seed;
        int acc = 0x84de39d ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] mapped = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state's low five bits pick the unsigned shift of acc for this element.
            int shift = state & 0x1f;
            int step = acc ^ state ^ acc >>> shift;
            int base = this.seed;
            // The test reads only state and seed. Above 27, state and acc are both updated with
            // value; otherwise value enters through step alone.
            if (((state | base) ^ state & 0xb3) > 27) {
                state -= Integer.highestOneBit(base) ^ state;
                acc = (acc ^ step) - (state + value) * 175;
            } else {
                step = step * value + (step >> shift);
            }
            acc -= Integer.rotateLeft(state, acc & 0x1f) ^ this.seed + step;
            state = step + acc + (step - value);
            // Combines the rotated step with the new state and acc, each of which already holds
            // value.
            mapped[index] = Integer.rotateLeft(step, 29) ^ state ^ acc;
        }
        return mapped;
    }

    /**
     * Turns the first 64 chars of text, read backwards, into a string of the same length whose
     * chars lie in ASCII 32 (space) through 95 (underscore). Null text gives an empty string.
     */
    public String hashToText(String text) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x84de2ff;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] parts = new int[4];
            char ch = text.charAt(length - 1 - index);
            // acc is shifted unsigned by the char's low five bits, so the char's code affects step
            // before the parts are built.
            int step = state + ((acc >>> (ch & 0x1f)) + (Integer.reverse(state) ^ state));
            parts[0] = Integer.reverse(ch) ^ acc;
            parts[1] = 278644222;
            parts[2] = step * step;
            parts[3] = step - 139322111;
            for (int part = 0; part < 4; part++) {
                step = parts[part] * acc;
            }
            acc = (step ^ acc) - (acc - this.seed);
            state = step ^ Integer.rotateLeft(step, step & 0x1f);
            // (x & 0x3f) is 0..63, so adding 32 gives codes 32..95; a value ending in 0x41 gives 1
            // + 32 = 33, an exclamation mark.
            builder.append((char) (((Integer.rotateLeft(139322111, 9) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups up to 32 ints into buckets 0..13, walking the input from last to first. Each list
     * stores value ^ mix rather than the input itself, and only buckets that got a value appear. A
     * null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139322226;
        int mix = bitCount ^ 0x84de372;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // TreeMap keeps the bucket keys in ascending numeric order, no matter which bucket filled
        // first.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // count - 1 - index reads the capped elements backwards, so lists fill in reverse
            // input order.
            int value = values[count - 1 - index];
            int step = mix ^ acc;
            int folded = state + ((state | mix) ^ state & 0x11e ^ step);
            int base = this.seed;
            // The branch comes from mix and seed only. 0 lets value into folded, 1 doubles folded
            // into mix, and 2 and 3 add step to mix.
            int branch = (mix + base) * 529 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += step;
                } else {
                    mix ^= folded + folded;
                }
            } else {
                folded ^= folded - value + (acc + acc);
            }
            state = folded + (folded - value) + ((acc | mix) ^ mix & 0x339);
            int twist = state - base;
            // Three rounds that change twist unless mix + state equals 5.
            for (int round = 0; round < 3; round++) {
                if (mix + state == 5) {
                    twist -= twist ^ twist;
                } else {
                    twist += mix + mix - (Integer.reverseBytes(this.seed) ^ mix);
                }
            }
            acc = twist ^ twist << (mix & 0x1f);
            // Clearing the sign bit makes the remainder non-negative, so the key is 0..13; an
            // all-ones value gives 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            // Lists are created on first use, which is why empty buckets never appear in the map.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is value ^ mix with the mix of this element, so the original value
            // comes back only by xoring with that same mix.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Same contract as prefixKeys: prefix, key and hex tag for each new key, the value as its
     * String.valueOf text, and source order kept. The tag comes from yet another mixing path.
     */
    public Map<String, String> mixMapEntries(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139322232;
        int mix = reverse ^ 0x84de378;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Shifts state left by the key hash's low five bits and adds it back, so the key
            // enters state at once.
            int step = state + (state << (hashCode & 0x1f));
            state = step ^ (Integer.bitCount(step) ^ step);
            // Four rounds that fold seed and mix into acc.
            for (int round = 0; round < 4; round++) {
                acc ^= acc - acc ^ this.seed + mix;
            }
            // Only when mix * acc equals state is state rebuilt from the key hash; otherwise the
            // hash enters through mix.
            if (mix * acc == state) {
                state = (hashCode + acc) * 293;
            } else {
                mix = hashCode + acc;
            }
            int folded = acc - ((this.seed + state) * 777 - (state + state));
            acc = folded + (Integer.highestOneBit(folded) ^ mix);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets 0..14 and stores value ^ mix for
     * each. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 139322429;
        int mix = reverseBytes ^ 0x84de43d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A LinkedHashMap lists buckets in the order they first received a value, unlike the
        // sorted keys of bucketByHash.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int step = acc - (state + value);
            state += mix + step;
            // Four rounds. If step ^ mix equals step, mix is zero and state is left unchanged;
            // otherwise step takes a masked form of mix.
            for (int round = 0; round < 4; round++) {
                if ((step ^ mix) == step) {
                    state ^= mix ^ mix;
                } else {
                    step ^= (step | mix) ^ step & 0x35a;
                }
            }
            int folded = mix + ((this.seed | state) ^ state & 0x269);
            // folded - step differs from folded exactly when step is nonzero. Then folded becomes
            // a rotation of state; with step zero, state gets the extra update instead.
            if (folded - step != folded) {
                folded = Integer.rotateRight(state, step & 0x1f);
            } else {
                state += step + step + Integer.rotateLeft(step, folded & 0x1f);
            }
            mix = folded + (Integer.reverseBytes(folded) ^ step);
            acc = step - (((step | state) ^ step & 0xb0) - Integer.rotateRight(mix, value & 0x1f));
            // Clearing the sign bit keeps the index non-negative, in 0..14; an all-ones value
            // gives 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Folds up to 64 chars of text, read backwards, into an int under key and seed. Null text is
     * treated as empty, so the result then depends only on key and seed.
     */
    public int foldStringInt(String text, int key) {
        int mixed = key ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 139321645;
        int state = bitCount ^ 0x84de12d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // The shift distance comes from mixed, which each char updates, so later chars get
            // different shifts.
            int shift = mixed & 0x1f;
            int shifted = mixed << shift ^ acc >> shift;
            int step = shifted - (acc * mixed + (Integer.bitCount(shifted) ^ mixed));
            state = step - (step - step - (Integer.reverse(this.seed) ^ mixed));
            int folded = mixed + (this.seed ^ mixed);
            for (int round = 0; round < 2; round++) {
                // Two rounds. The test on acc decides whether the char enters state or acc is
                // reduced by a seed-weighted term.
                if ((acc + acc) * 133 <= 6) {
                    state ^= (folded ^ folded) + (folded + ch) * 993;
                } else {
                    int base = this.seed;
                    acc -= acc * base - (base + folded);
                }
            }
            // (state + ch) * 243 & 3 gives 0 to 3, so the char and state together choose which of
            // the four updates runs.
            int branch = (state + ch) * 243 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += (acc + state) * 823 ^ ((state | state) ^ state & 0x3ca);
                        } else {
                            acc += acc * folded - (Integer.lowestOneBit(state) ^ acc);
                        }
                    } else {
                        state ^= folded - ch;
                    }
                } else {
                    acc = (Integer.reverseBytes(state) ^ acc) - (acc >> (state & 0x1f));
                }
            } else {
                acc -= (folded ^ folded) + (acc ^ ch);
            }
            // mixed is rebuilt from folded plus acc shifted unsigned by the char's low bits, and
            // it feeds the next iteration's shift distances.
            mixed = folded + (acc >>> (ch & 0x1f));
        }
        return Integer.rotateLeft(acc, 29) ^ mixed ^ state;
    }

    /**
     * Returns the first 32 values, each scaled by a derived whole number from 1 to 128 and divided
     * by |mix| + 1. It follows the scaling of scaleDoubles with different mixing; a null array
     * gives an empty array.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139321457;
        int mix = bitCount ^ 0x84de071;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            // Keeps the low 32 bits of the double's IEEE 754 bit pattern as an int for mixing.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Three rounds. Unless acc * mix is exactly 16, mix is recomputed from acc, state and
            // seed.
            for (int round = 0; round < 3; round++) {
                if (acc * mix == 16) {
                    state ^= (acc | acc) ^ acc & 0x1e5;
                } else {
                    mix = acc - state - this.seed * state;
                }
            }
            // The low two bits of acc - bits choose the update: 0 and 1 each have their own
            // branch, and 2 and 3 share the last.
            int branch = acc - bits & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= ((state | bits) ^ state & 0x1f4) + (this.seed + state) * 395;
                } else {
                    acc = this.seed + state ^ (Integer.bitCount(bits) ^ state);
                }
            } else {
                acc ^= bits * state;
            }
            // mix depends only on seed and state here, and its magnitude sets the divisor below.
            mix = (this.seed + state) * 171;
            // Converting mix to double before Math.abs keeps the divisor at least 1 even for
            // Integer.MIN_VALUE, so the division never has a zero divisor.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Mixes left, right and seed, then returns the gcd of |left| + (result & 0xff) + 1 and |right|
     * + (state & 0xff) + 1, xored with result, a rotation of state and twist.
     */
    public long pairHashGcd(int left, int right) {
        int mixed = left ^ right ^ seed;
        int mix = Integer.reverseBytes(mixed) ^ 0x84de445;
        int shift = left & 0x1f;
        int acc = mix + (139322437 - mix ^ 139322437 >> shift);
        int state = 0x84de445 ^ mixed - acc;
        // The comparison decides whether state and acc take the extra updates or mixed is reduced
        // by a rotation of state.
        if ((state + mixed) * 825 < mixed) {
            state ^= (mixed + acc) * 403;
            acc += state ^ left;
        } else {
            mixed -= Integer.rotateRight(state, state & 0x1f);
        }
        int folded = acc ^ (mixed ^ state) + (mixed + mixed);
        Integer.rotateRight(folded, shift);
        Integer.bitCount(folded);
        // Four rounds, each replacing state with 2 * state - mixed.
        for (int round = 0; round < 4; round++) {
            state -= mixed - state;
        }
        int twist = folded ^ state * mixed;
        int result = mixed + (twist >>> (seed & 0x1f));
        long x = Math.abs((long) left) + (result & 0xff) + 1L;
        // The second operand is at least 1, and long arithmetic keeps |Integer.MIN_VALUE|
        // positive.
        long y = Math.abs((long) right) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long, so a negative value flips all upper
                // 32 bits of the gcd.
                return previous ^ (result ^ Integer.rotateLeft(state, 15) ^ twist);
            }
            y = previous % x;
        }
    }

    /**
     * Runs one mixing pass for each position of the first 64 chars of text, starting from key and
     * seed, and returns a combination of acc, mixed and state. Null text is treated as empty.
     */
    public int digestString(String text, int key) {
        int mixed = key ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 139322205;
        int state = reverse ^ 0x84de35d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            state += mixed - this.seed ^ mixed * state;
            // Three rounds that compare acc shifted unsigned by mixed's low bits against mixed to
            // choose the update.
            for (int round = 0; round < 3; round++) {
                if (acc >>> (mixed & 0x1f) == mixed) {
                    state -= Integer.bitCount(state) ^ state;
                } else {
                    mixed ^= state ^ state;
                }
            }
            // The four parts take state, acc, seed and mixed in different ways, and each one is
            // masked against mixed before it is added to acc.
            int[] parts = new int[4];
            int base = this.seed;
            parts[0] = state + base;
            parts[1] = state - acc;
            parts[2] = (base + mixed) * 333;
            parts[3] = Integer.rotateRight(mixed, acc & 0x1f);
            for (int part = 0; part < 4; part++) {
                acc += (parts[part] | mixed) ^ mixed & 0x46;
            }
            acc += acc * state;
            int step = mixed - (Integer.lowestOneBit(acc) ^ state);
            // step - (step - state) leaves mixed equal to state, in wrapping int arithmetic, for
            // the next position.
            mixed = step - (step - state);
        }
        return Integer.rotateLeft(acc, 5) ^ mixed ^ state;
    }

    /**
     * Reduces up to 32 longs to one long, packed from the final mixed int (upper half) and acc
     * (lower half). A null or empty array returns the packing of the seed-derived starting values.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139322177;
        int mix = reverse ^ 0x84de341;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int[] parts = new int[4];
            int step = state - (acc + mix);
            mix += this.seed ^ acc ^ (Integer.highestOneBit(step) ^ step);
            parts[0] = acc >>> (step & 0x1f);
            // Stores step - acc in parts[1] and also keeps it as difference, which later gives
            // state = step - difference.
            int difference = parts[1] = step - acc;
            parts[2] = acc >> (this.seed & 0x1f);
            parts[3] = Integer.lowestOneBit(step) ^ step;
            // Each part changes mix, weighted by step and acc.
            for (int part = 0; part < 4; part++) {
                int current = parts[part];
                mix -= (current + step) * 139 ^ acc - current;
            }
            state = step - difference;
            acc ^= (mix + mix) * 237 ^ (mix + state) * 895;
        }
        // Packs the final mixed int into the upper 32 bits and acc, zero-extended, into the lower
        // 32 bits.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans the first 32 values and returns the last index whose mixed check equals target, or -1
     * when none matches or the array is null or empty.
     */
    public int findHashIndex(int[] values, int target) {
        int mixed = this.seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 139322422;
        int state = bitCount ^ 0x84de436;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mixed ^= (Integer.bitCount(this.seed) ^ mixed) + (mixed - acc);
            int base = this.seed;
            int step = acc ^ (state + base) * 131;
            // Compares a masked mix of seed and step against mixed. On a mismatch step and state
            // are rebuilt from mixed; otherwise value shifts mixed into state.
            if (((base | step) ^ step & 0x3d9) != mixed) {
                step = (mixed | mixed) ^ mixed & 0x329;
                state = ((mixed | state) ^ mixed & 0x366) - (state ^ Integer.highestOneBit(step));
            } else {
                state += mixed << (value & 0x1f);
            }
            acc = step + mixed * mixed;
            // Four rounds in which mixed and acc update each other through rotations of state.
            for (int round = 0; round < 4; round++) {
                mixed -= acc + acc ^ Integer.rotateLeft(state, state & 0x1f);
                acc ^= (Integer.highestOneBit(mixed) ^ state) - ((this.seed | acc) ^ acc & 0xbe);
            }
            // found is overwritten on every match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 23) + state ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Builds a new map in source order. Each key gets prefix in front and a hex tag behind, and
     * each value is copied as its String.valueOf text, so a null value becomes "null". A null map
     * gives an empty map.
     */
    public Map<String, String> rehashMapValues(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139322071;
        int mix = reverse ^ 0x84de2d7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = acc + (state ^ mix);
            int folded = mix - ((mix ^ mix) - (hashCode + step) * 781);
            // Four rounds counting down. Whether state's low bits, merged with round, reach 16
            // decides if state is rebuilt or folded takes more of state.
            for (int round = 4; round > 0; round--) {
                if (((state | round) ^ state & 0x1f) <= 16) {
                    state = Integer.bitCount(state) ^ folded;
                } else {
                    folded ^= state + folded + (folded >> (folded & 0x1f));
                }
            }
            // pass goes 0..3, so step loses state * 0, state * 1, state * 2 and state * 3 in turn,
            // while folded takes masked forms of state and step.
            for (int pass = 0; pass < 4; pass++) {
                folded -= ((state | step) ^ state & 0x299) - ((folded | step) ^ folded & 0x2df);
                step -= state * pass;
            }
            mix = folded ^ Integer.rotateRight(folded, state & 0x1f);
            acc = step + Integer.rotateLeft(step, step & 0x1f);
            // The tag is written as unsigned hex of 1 to 8 digits. A later entry whose full key
            // equals an earlier one replaces its value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 chars of text, read backwards, into non-empty chunks whose joined text
     * is that prefix reversed. Null or empty text gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int state = this.seed;
        int acc = 0x84de109 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            for (int round = 0; round < 2; round++) {
                if (acc - acc == 11) {
                    Integer.reverse(acc);
                }
            }
            // The char enters through state ^ ch, and acc's low five bits set its own arithmetic
            // shift.
            int step = (state ^ ch) - (acc >> (acc & 0x1f));
            int folded = (acc | step) ^ acc & 0x1b1 ^ step + step;
            state = folded ^ (acc ^ folded ^ step + folded);
            Integer.rotateRight(state, ch & 0x1f);
            // Four rounds, each rebuilding step from its lowest set bit and acc.
            for (int round = 0; round < 4; round++) {
                step = Integer.lowestOneBit(step) ^ acc;
            }
            builder.append(ch);
            // Testing only bit 0 cuts wherever the mixed value is even.
            if (((Integer.rotateLeft(step, 14) ^ state ^ acc) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 chars, in forward order, into non-empty chunks that join back to that
     * prefix. Null or empty text gives an empty list.
     */
    public List<String> splitByFlags(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 139321619;
        int mix = reverseBytes ^ 0x84de113;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The char enters step through a masked mix with state, then through the xor terms
            // below.
            int step = state - (((state | ch) ^ state & 0x262) + (acc + mix));
            int seeded = this.seed ^ step;
            int masked = mix ^ ch;
            acc -= seeded - masked;
            int folded = step ^ mix ^ (step ^ ch);
            state = folded - (acc + folded ^ Integer.rotateRight(acc, folded & 0x1f));
            // Four rounds counting down. round is bit-reversed before it is mixed in, so each
            // round adds a different high-bit pattern.
            for (int round = 4; round > 0; round--) {
                state = state - (state >>> (state & 0x1f) ^ masked) ^ (Integer.reverse(round) ^ mix);
            }
            builder.append(ch);
            // Mask 6 tests bits 1 and 2, and a chunk ends after this char only when both are zero.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Reduces up to 32 longs to one long packed from the final mixed int and acc. Each value
     * enters through its folded 32-bit form.
     */
    public long foldLongPairs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139321662;
        int mix = reverse ^ 0x84de13e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            long value = values[index];
            // Xors the high and low halves, so 0x0000000100000001L folds to 0 just like 0L does,
            // and both then feed the same step.
            int folded = (int) (value ^ value >>> 32);
            int step = state - ((Integer.bitCount(mix) ^ acc) + (mix - folded));
            parts[0] = (step | folded) ^ step & 0x339;
            parts[1] = Integer.rotateRight(mix, this.seed & 0x1f);
            parts[2] = folded * mix;
            // Each of the three parts is added to acc and xored back into it.
            for (int part = 0; part < 3; part++) {
                acc ^= parts[part] + acc;
            }
            acc ^= step >>> (mix & 0x1f);
            mix -= acc;
            // Two rounds where step is rebuilt from acc and mix gains step without its highest set
            // bit.
            for (int round = 0; round < 2; round++) {
                step = (acc >>> (step & 0x1f)) + ((this.seed | acc) ^ acc & 0x3dc);
                mix += Integer.highestOneBit(step) ^ step;
            }
            state = step + (mix - step - this.seed * mix);
        }
        // Packs the final mixed int into the upper 32 bits and acc into the lower 32 bits.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 32 values and returns the hashes sorted, descending or ascending, so a hash
     * no longer sits at its input's position. A null array gives an empty array.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 139322231;
        int mix = reverseBytes ^ 0x84de377;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashes = new int[count];
        for (int index = 0; index < count; index++) {
            // Each input enters only here, scaled and masked with mix and seed; later steps build
            // on step.
            int step = state - ((values[index] + mix) * 297 ^ (this.seed ^ mix));
            acc -= acc - acc;
            int folded = step + (acc - acc);
            for (int round = 0; round < 1; round++) {
                // Only when folded shifted right by mix's low bits equals 15 is acc cleared;
                // otherwise mix takes acc and folded.
                if (folded >> (mix & 0x1f) == 15) {
                    acc -= acc;
                } else {
                    mix ^= acc ^ folded;
                }
            }
            state = folded + this.seed * folded;
            hashes[index] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        // selection sort, descending or ascending
        for (int position = 0; position < count; position++) {
            // Selection sort on at most 32 entries: each pass finds the extreme value of the
            // unsorted tail and swaps it into position. A strict comparison keeps the first of
            // equal values as best, and a swap of an entry with itself changes nothing.
            int best = position;
            for (int candidate = position + 1; candidate < count; candidate++) {
                if (descending ? hashes[candidate] > hashes[best] : hashes[candidate] < hashes[best]) {
                    best = candidate;
                }
            }
            int swap = hashes[position];
            hashes[position] = hashes[best];
            hashes[best] = swap;
        }
        return hashes;
    }

    /**
     * Spreads the first 64 chars of text over 15 counters. A null or empty text leaves all
     * counters zero.
     */
    public int[] countCharBuckets(String text) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x84de0fa;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = state + (state ^ state);
            int scaled = (acc + ch) * 657;
            // The test compares scaled ^ scaled against step; that choice decides whether state is
            // built from scaled or from a seed-weighted step.
            if ((scaled ^ scaled) >= step) {
                state = step + (scaled ^ Integer.highestOneBit(scaled));
            } else {
                state = step - ((139321594 + step) * 823 ^ this.seed + step);
            }
            acc = state - state;
            // acc was just set to state - state, which is zero, so (acc & 3) + 1 is 1 and the
            // counters add up to the number of chars processed. The sign bit is cleared before %
            // 15, keeping the index in 0..14.
            buckets[((Integer.rotateLeft(139321594, 6) - acc ^ state) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars, read backwards, into non-empty runs whose joined text is that
     * prefix reversed. Null or empty text gives an empty list.
     */
    public List<String> splitReversedRuns(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139321460;
        int mix = reverse ^ 0x84de074;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            mix -= (mix ^ mix) + (acc ^ mix);
            int step = acc - (acc - this.seed + (state + state));
            int folded = step ^ (Integer.bitCount(step) ^ step);
            state ^= mix << (this.seed & 0x1f);
            // Four rounds that add a masked seed term and a rotation of mix to folded.
            for (int round = 0; round < 4; round++) {
                folded += (this.seed | folded) ^ folded & 0x291 ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
            // Four rounds counting down from 3. Only when (seed + folded) * 649 equals the round
            // number does mix take the folded rotation.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((this.seed + folded) * 649 == remaining) {
                    mix += ((mix | mix) ^ mix & 0x6a) - Integer.rotateRight(folded, folded & 0x1f);
                } else {
                    mix -= Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            acc = folded + (mix + mix);
            builder.append(ch);
            // Mask 5 tests bits 0 and 2; the run ends after this char when both are zero.
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 5) == 0) {
                runs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            runs.add(builder.toString());
        }
        return runs;
    }

    /**
     * Hashes value with a fresh MixHasher5, then mixes that result with seed, so the output
     * depends on both that hasher and seed.
     */
    public int chainedHash(int value) {
        int hashed = new MixHasher5().hashInt(value);
        int mixed = this.seed ^ hashed;
        int mix = Integer.reverseBytes(mixed) ^ 0x84de0f6;
        int base = this.seed;
        int step = 139321590 + (139321590 * hashed - (mix >> (base & 0x1f)));
        // The low five bits of the incoming hash become a shift distance used below.
        int shift = hashed & 0x1f;
        int folded = step - ((step >> shift) - Integer.rotateRight(mixed, base & 0x1f));
        int mixedShift = mixed & 0x1f;
        int acc = folded + Integer.rotateLeft(folded, mixedShift);
        int state = mixed - (Integer.rotateLeft(mix, mixedShift) - ((acc | mixed) ^ acc & 0x15e));
        int zero = state - state;
        int branch = zero & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state = mix & 0xf4 ^ (mix | acc);
                    } else {
                        state += (Integer.bitCount(this.seed) ^ mix) + (acc ^ acc);
                    }
                } else {
                    state ^= acc << shift;
                }
            } else {
                acc += (mix + mix) * 789 - (Integer.highestOneBit(state) ^ state);
            }
        } else {
            acc = Integer.rotateLeft(state, mix & 0x1f) - zero;
        }
        // Mixes acc and state, rotates the result left by 5 and xors in state and mix.
        return Integer.rotateLeft(acc + state * acc, 5) ^ state ^ mix;
    }

    /**
     * Combines two ints and the seed into one int without loops. first is used more than second,
     * so swapping the arguments generally changes the result.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int mix = Integer.bitCount(mixed) ^ 0x84de445;
        // The first branch runs unless mixed times the constant equals mixed, which holds for
        // mixed = 0, for example.
        if (mixed * 139322437 != mixed) {
            int step = mix - (Integer.reverseBytes(mix) ^ mixed ^ Integer.rotateLeft(139322437, mixed & 0x1f));
            mix = step + ((step + mixed) * 995 + (step + 139322437) * 605);
        } else {
            mixed -= (139322437 >> (this.seed & 0x1f)) - mixed * first;
        }
        // The arithmetic shift of mix by mixed's low bits copies mix's sign into the vacated bits
        // before the subtraction.
        int offset = 139322437 + first - (mix >> (mixed & 0x1f));
        int difference = offset - mix;
        int base = this.seed;
        int folded = offset + (offset ^ base);
        return mixed - (mixed - base + (mixed ^ first)) ^ Integer.rotateLeft(folded, 24) + ((first | folded) ^ folded & 0x293 ^ difference);
    }

    /**
     * Hashes the first 32 values with acc, mix and state carried across elements, then
     * selection-sorts the hashes ascending or descending.
     */
    public int[] sortedMixes(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139321529;
        int mix = reverse ^ 0x84de0b9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashes = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // value's low five bits set the left shift of mix, so each input enters acc here.
            acc ^= Integer.rotateRight(acc, state & 0x1f) + (mix << (value & 0x1f));
            // Two rounds where acc loses seed-weighted terms and mix takes the new acc.
            for (int round = 0; round < 2; round++) {
                acc -= (Integer.reverseBytes(this.seed) ^ mix) + (this.seed + state) * 595;
                mix += (state + acc) * 619;
            }
            mix = state ^ acc;
            state = Integer.rotateLeft(state, acc & 0x1f) - (Integer.rotateLeft(acc, this.seed & 0x1f) ^ (this.seed ^ acc));
            hashes[index] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        // selection sort, descending or ascending
        for (int position = 0; position < count; position++) {
            // Same selection sort as sortedHashes: each pass brings the extreme of the remaining
            // entries to position, keeping the first of equal values.
            int best = position;
            for (int candidate = position + 1; candidate < count; candidate++) {
                if (descending ? hashes[candidate] > hashes[best] : hashes[candidate] < hashes[best]) {
                    best = candidate;
                }
            }
            int swap = hashes[position];
            hashes[position] = hashes[best];
            hashes[best] = swap;
        }
        return hashes;
    }

    /**
     * Maps one int to another without loops, through a branch picked from acc's bits after an
     * unsigned shift.
     */
    public int twistInt(int value) {
        int mixed = this.seed ^ value;
        int mix = 0x84de0bc ^ Integer.reverse(mixed);
        int base = this.seed;
        int step = mix + base - (mixed + mixed) * 947;
        int acc = mixed - ((step + mixed) * 159 - (mix + mixed));
        int state = step ^ step << (step & 0x1f);
        // Takes two bits of acc shifted unsigned by state's low bits, 0 to 3. 0 and 1 each have
        // their own update, and 2 and 3 share the last.
        int branch = acc >>> (state & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                state = mix ^ mix;
            } else {
                acc ^= mix - acc;
            }
        } else {
            acc = Integer.highestOneBit(acc) ^ state ^ (base + acc) * 995;
        }
        // value enters the result a second time through state - value, besides its use in mixed.
        return Integer.rotateLeft(state ^ state * acc - (state - value), 2) + mix ^ acc;
    }

    /**
     * Splits the first 64 chars, in forward order, into non-empty chunks that join back to that
     * prefix. Null or empty text gives an empty list.
     */
    public List<String> splitOnTriggers(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139321834;
        int mix = reverse ^ 0x84de1ea;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The char's low five bits set the left shift of state, which is how the char enters
            // acc.
            acc = acc - (mix * state ^ (Integer.lowestOneBit(this.seed) ^ state)) + ((state | state) ^ state & 0x2a9 ^ state << (ch & 0x1f));
            mix += (acc ^ state) - (acc >>> (acc & 0x1f));
            // Three rounds. When the rotated acc is at least state, acc gains mix ^ mix; otherwise
            // it gains a term in mix, acc and remaining.
            for (int remaining = 2; remaining >= 0; remaining--) {
                acc += Integer.rotateRight(acc, this.seed & 0x1f) >= state ? mix ^ mix : mix ^ acc ^ mix * remaining;
            }
            builder.append(ch);
            // Mask 7 tests the three low bits, so a chunk ends only when all three are zero, which
            // gives fewer cuts than the two-bit tests.
            if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds up to 64 chars of text, read backwards, into an int under key and seed. Null text
     * gives a value that depends only on key and seed.
     */
    public int mixString(String text, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 139322409;
        int state = reverse ^ 0x84de429;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = acc ^ ((acc + ch) * 659 ^ (Integer.highestOneBit(acc) ^ mixed));
            // Four rounds counting down, in which state and step feed each other. round sets a
            // left shift of state from 4 down to 1.
            for (int round = 4; round > 0; round--) {
                state -= step * state;
                step ^= (state << (round & 0x1f)) - (mixed - round);
            }
            int folded = step - (((ch | state) ^ state & 0x306) + (mixed + state) * 533);
            // acc is rebuilt from folded, mixed's bit count and a rotation of mixed by state's low
            // bits, and carries into the next char.
            acc = (folded ^ (Integer.bitCount(mixed) ^ folded)) - (Integer.rotateLeft(mixed, state & 0x1f) ^ mixed * state);
        }
        return Integer.rotateLeft(acc, 7) - state ^ mixed;
    }

    /**
     * Spreads the first 64 chars, read backwards, over 14 counters. A null or empty text leaves
     * all counters zero.
     */
    public int[] histogramMod14(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 139321850;
        int mix = reverseBytes ^ 0x84de1fa;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // Starts at 0 and runs while remaining >= 0, so the body runs once per char.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (Integer.rotateRight(acc, remaining & 0x1f) <= remaining) {
                    state = (acc + state) * 427 - (state & 0x37b ^ (this.seed | state));
                } else {
                    acc = (acc + state) * 573;
                }
            }
            int step = (acc ^ mix) + Integer.rotateRight(state, this.seed & 0x1f);
            int folded = step + (Integer.rotateLeft(step, state & 0x1f) + (step - step));
            Integer.lowestOneBit(ch);
            // state is reset each char from mix and seed, and mix does not change in the loop, so
            // state takes the same value every time.
            state = Integer.rotateRight(mix, this.seed & 0x1f);
            acc = folded - (folded + state) * 977;
            // mix is never reassigned in this method, so every char adds the same amount, (mix &
            // 3) + 1, between 1 and 4 and fixed by seed. The sign bit is cleared before % 14,
            // keeping the index in 0..13.
            buckets[((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints each into one long packed from the mixed int and acc.
     * Null rows are skipped and rows of different lengths are allowed.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 139321676;
        int mix = reverseBytes ^ 0x84de14c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // A null row adds nothing and leaves the state as it was, so it counts the same as an
            // empty row.
            if (cells != null) {
                int columnCount = Math.min(cells.length, 16);
                for (int column = 0; column < columnCount; column++) {
                    int value = rows[row][column];
                    acc = acc & 0x1ac ^ (acc | acc);
                    // Unless a masked mix of seed and mix equals mix, mix and state both move and
                    // value's low bits shift acc into state; otherwise only mix takes acc shifted
                    // by value.
                    if (((this.seed | mix) ^ mix & 0x263) != mix) {
                        mix -= (acc << (mix & 0x1f)) - (mix ^ state);
                        state -= ((mix | acc) ^ mix & 0x3cb) - (acc >>> (value & 0x1f));
                    } else {
                        mix ^= acc >> (value & 0x1f);
                    }
                    // value enters again here, scaled and added to acc, and the two rotations of
                    // mix make step depend on mix's own bits.
                    int step = state - ((acc + value) * 883 + (Integer.reverseBytes(acc) ^ state))
                            ^ Integer.rotateLeft(mix, acc & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);
                    state = step + (Integer.rotateRight(acc, step & 0x1f) - value * step) + acc;
                }
            }
        }
        // Packs the final mixed int into the upper 32 bits and acc into the lower 32 bits.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 32 items under their trimmed text plus a hex tag in 0..31, in first-seen
     * order. A null item hashes as 0 and is counted under the empty text plus its tag.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = this.seed;
        int acc = 0x84de291 ^ Integer.reverse(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int step = acc - hash ^ (acc ^ acc);
            int base = this.seed;
            // state shifted left by seed's low bits is compared with 7. At 7 or above, state and
            // acc both take step; otherwise only acc takes a self-rotation of step.
            if (state << (base & 0x1f) >= 7) {
                state = (state ^ step) + Integer.rotateRight(acc, base & 0x1f);
                acc -= (acc >> (this.seed & 0x1f)) - state * acc;
            } else {
                acc += Integer.rotateLeft(step, step & 0x1f);
            }
            int scaled = (this.seed + acc) * 189;
            state -= state >>> (hash & 0x1f);
            int folded = acc + scaled;
            // Two rounds that subtract from state a term built from acc, seed and folded.
            for (int round = 0; round < 2; round++) {
                state -= acc - this.seed ^ folded * 771;
            }
            String raw = items[index];
            // The tag uses scaled, acc and state. The same trimmed text can be split across up to
            // 32 keys, and "a" with tag "11" meets "a1" with tag "1".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(scaled, 6) + acc ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Reduces up to 32 longs to one long packed from the mixed int and acc. Each value enters only
     * through its folded 32-bit form.
     */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139321452;
        int mix = reverse ^ 0x84de06c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Xors the high and low halves, so longs whose halves xor to the same int feed the
            // same number.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                int combined = state ^ acc;
                acc += combined - combined;
            }
            int step = state - ((Integer.bitCount(this.seed) ^ acc) - Integer.rotateLeft(mix, mix & 0x1f));
            state = step - (step ^ step);
            // folded enters acc only through a mask with 0x200, so only bit 9 of folded or state
            // reaches this term.
            acc -= (mix >>> (state & 0x1f)) + ((folded | state) ^ state & 0x200);
        }
        // Packs the final mixed int into the upper 32 bits and acc into the lower 32 bits.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 64 chars of text, read backwards, into an int under key and seed, with a
     * four-way branch chosen by the char.
     */
    public int scrambleString(String text, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 139322145;
        int state = reverseBytes ^ 0x84de321;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = state ^ ((mixed + acc) * 33 ^ acc + state);
            int product = mixed * ch;
            // mixed * ch & 3 gives 0 to 3. 0 rebuilds mixed, 1 shifts step, 2 multiplies acc, and
            // 3 subtracts a masked mix from acc.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += step;
                        } else {
                            acc -= (mixed | ch) ^ mixed & 0x157;
                        }
                    } else {
                        acc = (acc + step) * 657;
                    }
                } else {
                    step ^= step >> (acc & 0x1f);
                }
            } else {
                mixed = Integer.rotateRight(mixed, step & 0x1f) ^ product;
            }
            // Four rounds counting down. When acc + mixed is below round, acc is rotated by the
            // char; otherwise mixed takes a rotation of step.
            for (int round = 4; round > 0; round--) {
                if (acc + mixed < round) {
                    acc ^= Integer.rotateRight(acc, ch & 0x1f);
                } else {
                    mixed -= Integer.rotateLeft(step, seed & 0x1f) ^ (mixed ^ acc);
                }
            }
            int folded = step + (Integer.rotateLeft(step, seed & 0x1f) - Integer.rotateRight(mixed, seed & 0x1f));
            int twist = folded - (Integer.rotateRight(mixed, folded & 0x1f) + (mixed << (ch & 0x1f)));
            state = twist - (twist * twist - (mixed + twist));
            // mixed takes acc and the new state before the next char, so all three accumulators
            // carry forward.
            mixed ^= acc ^ state;
        }
        return Integer.rotateLeft(acc, 14) ^ mixed ^ state;
    }

    /**
     * Maps one int to another without branches. The four-round loop only updates mixed, using its
     * lowest set bit and acc * acc.
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int mix = Integer.bitCount(mixed) ^ 0x84de139;
        int step = 139321657 - ((mix | mixed) ^ mix & 0xf7);
        int acc = step ^ (step + step) * 287 - (value + mixed) * 265;
        int folded = mix + (mix + acc);
        int state = folded - ((folded << (folded & 0x1f)) + Integer.rotateRight(mixed, mixed & 0x1f));
        for (int round = 0; round < 4; round++) {
            mixed = mixed + (Integer.lowestOneBit(mixed) ^ mixed) + acc * acc;
        }
        return Integer.rotateLeft(acc, 15) ^ mixed ^ state;
    }

    /**
     * Hashes the first 32 values with accumulators carried across elements, then selection-sorts
     * the hashes ascending or descending.
     */
    public int[] sortedDigests(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 139321808;
        int mix = reverse ^ 0x84de1d0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashes = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix = mix * mix + (mix ^ acc);
            int step = (Integer.highestOneBit(value) ^ mix) - (acc + mix) * 343 ^ acc;
            // Two rounds. After each, mix = state ^ state leaves mix zero, so the second round and
            // the steps after it see mix as zero.
            for (int round = 0; round < 2; round++) {
                state += mix >>> (mix & 0x1f) ^ (mix + value) * 381;
                mix = state ^ state;
            }
            int offset = mix - value;
            int folded = step + offset;
            acc = folded - Integer.rotateRight(folded, state & 0x1f);
            // Four rounds counting down from 3. state - acc >= 9 chooses between shifting state by
            // value and rebuilding acc from state.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if (state - acc >= 9) {
                    state ^= state >>> (value & 0x1f) ^ mix >>> (state & 0x1f);
                } else {
                    acc = Integer.rotateLeft(state, acc & 0x1f) + ((acc | remaining) ^ acc & 0xe6);
                }
            }
            state -= offset ^ mix + state;
            hashes[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        // selection sort, descending or ascending
        for (int position = 0; position < count; position++) {
            // Same selection sort: each pass swaps the extreme of the remaining entries into
            // place, keeping the first of equal values.
            int best = position;
            for (int candidate = position + 1; candidate < count; candidate++) {
                if (descending ? hashes[candidate] > hashes[best] : hashes[candidate] < hashes[best]) {
                    best = candidate;
                }
            }
            int swap = hashes[position];
            hashes[position] = hashes[best];
            hashes[best] = swap;
        }
        return hashes;
    }

    /**
     * Maps one int to another in constant time, with no loops or branches, from value, seed and
     * derived constants.
     */
    public int spreadInt(int value) {
        int mixed = seed ^ value;
        int mix = Integer.bitCount(mixed) ^ 0x84de229;
        int step = mixed + (278643794 - (mixed - seed));
        int acc = 139321897 - (step ^ step);
        int state = Integer.rotateLeft(mix, acc & 0x1f) - (mix - acc);
        int folded = acc + ((acc & 0x172 ^ acc) + Integer.rotateLeft(acc, mix & 0x1f));
        return state ^ Integer.rotateLeft(folded, 8) - ((value + folded) * 45 ^ ((folded | mix) ^ folded & 0x18d) - (mix + folded));
    }

    /**
     * Produces min(64, max(0, length)) longs, so a negative length gives an empty list and 100
     * gives 64. length also seeds the mixing, so two lengths above 64 give 64 entries that
     * generally differ.
     */
    public List<Long> hashSequence(int length) {
        int mixed = seed ^ length;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 139321501;
        int state = reverseBytes ^ 0x84de09d;
        List<Long> hashes = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            // position counts down from count - 1 to 0 and enters step and the final mixed term.
            int position = count - 1 - index;
            acc -= Integer.reverse(state) ^ mixed;
            int step = mixed - (state + position);
            // Three rounds. state is reduced by its own arithmetic shift and acc takes a rotation
            // of state and the reversed step.
            for (int round = 0; round < 3; round++) {
                state -= state >> (state & 0x1f);
                acc ^= Integer.rotateLeft(state, seed & 0x1f) - (Integer.reverse(step) ^ step);
            }
            int[] parts = {acc - seed, step * state};
            // Each pass overwrites state with a masked form of one part and acc.
            for (int part = 0; part < 2; part++) {
                state = (parts[part] | acc) ^ acc & 0x23d;
            }
            mixed = state - step + (state - seed) ^ state - position;
            // Packs the mixed int into the upper 32 bits and acc, zero-extended, into the lower 32
            // bits, one Long per position.
            hashes.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) - state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return hashes;
    }

    /**
     * Hashes the first 32 values through a four-way branch with accumulators carried across
     * elements, then selection-sorts the hashes ascending or descending.
     */
    public int[] sortedScrambles(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 139322128;
        int mix = reverseBytes ^ 0x84de310;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashes = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Takes two bits of acc, shifted unsigned by state's low bits, to pick the update for
            // this value; each value from 0 to 3 has its own branch.
            int branch = acc >>> (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            state = mix >> (value & 0x1f);
                        } else {
                            state ^= Integer.lowestOneBit(acc);
                        }
                    } else {
                        state >>= acc & 0x1f;
                        state ^= mix >> (value & 0x1f);
                    }
                } else {
                    mix += acc ^ value;
                }
            } else {
                mix += Integer.rotateLeft(acc, mix & 0x1f) + (acc - this.seed);
            }
            int step = acc ^ (state ^ acc) + mix * value;
            int folded = step - ((this.seed + state) * 271 - (Integer.reverse(value) ^ step));
            acc = folded + ((mix ^ state) + (mix + folded) * 933);
            // Four rounds counting down. Whenever the xor of seed's reversed bytes with acc is at
            // least mix, state is rebuilt from acc; otherwise acc loses state ^ remaining.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((Integer.reverseBytes(this.seed) ^ acc) >= mix) {
                    state = (acc | acc) ^ acc & 0x1a7;
                } else {
                    acc -= state ^ remaining;
                }
            }
            hashes[index] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        // selection sort, descending or ascending
        for (int position = 0; position < count; position++) {
            // Same selection sort as the other sorted methods: each pass swaps the extreme
            // remaining hash into position, keeping the first of equal values.
            int best = position;
            for (int candidate = position + 1; candidate < count; candidate++) {
                if (descending ? hashes[candidate] > hashes[best] : hashes[candidate] < hashes[best]) {
                    best = candidate;
                }
            }
            int swap = hashes[position];
            hashes[position] = hashes[best];
            hashes[best] = swap;
        }
        return hashes;
    }

    /**
     * Spreads the first 64 chars, in forward order, over 13 counters. A null or empty text leaves
     * all counters zero.
     */
    public int[] histogramMod13(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139321477;
        int mix = bitCount ^ 0x84de085;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            acc += mix * acc - (mix - state);
            int base = this.seed;
            int sum = mix + acc;
            state = acc - base + sum * 887;
            // The low two bits of mix ^ ch give 0 to 3 and choose the update to acc or state.
            int branch = (mix ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (state | mix) ^ state & 0x28c ^ sum * 699 ^ acc;
                        } else {
                            state -= (mix ^ state) - ((state | mix) ^ state & 0x27b);
                        }
                    } else {
                        state = state >> (state & 0x1f) ^ state - mix;
                    }
                } else {
                    acc += (base | state) ^ state & 0x16 ^ (Integer.lowestOneBit(ch) ^ acc);
                }
            } else {
                acc -= state >>> (acc & 0x1f) ^ state + ch;
            }
            int[] parts = new int[4];
            int current = this.seed;
            int step = mix ^ state >>> (current & 0x1f);
            parts[0] = current + acc;
            parts[1] = (state | acc) ^ state & 0x63;
            parts[2] = state >> (ch & 0x1f);
            parts[3] = acc * step;
            // Each pass xors step with (bitCount(part) ^ step), which leaves step equal to the bit
            // count of that part, so the last part sets step.
            for (int part = 0; part < 4; part++) {
                step ^= Integer.bitCount(parts[part]) ^ step;
            }
            mix = step + (((this.seed | state) ^ state & 0x181) + (acc + state));
            // Adds 1 to 4, from mix's low bits, to one counter. The sign bit is cleared before %
            // 13, keeping the index in 0..12.
            buckets[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 values whose mixed check equals target, or -1 when
     * none matches or the array is null or empty.
     */
    public int locateHashIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 139322294;
        int state = bitCount ^ 0x84de3b6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            int value = values[index];
            state -= state * acc;
            parts[0] = Integer.rotateLeft(mixed, seed & 0x1f);
            parts[1] = mixed & 0x36e ^ (mixed | mixed);
            parts[2] = seed * acc;
            parts[3] = value ^ state;
            for (int part = 0; part < 4; part++) {
                int current = parts[part];
            }
            int step = Integer.reverseBytes(seed) ^ acc;
            int folded;
            // state + state > state holds for positive state unless the doubling overflows. That
            // test picks a shift-based or a rotation-based folded.
            if (state + state > state) {
                step ^= step ^ state;
                folded = acc << (state & 0x1f) ^ acc >> (seed & 0x1f);
            } else {
                folded = acc + Integer.rotateRight(acc, state & 0x1f);
            }
            acc = folded - (state * state ^ folded - state);
            mixed = step + (state - acc ^ (state + step) * 77);
            // found is overwritten on each match, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 5) - state ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Gives one long per input among the first 32, each the xor of all packed values so far.
     * hashes[i] ^ hashes[i - 1] therefore recovers element i's own packed value. A null array
     * gives an empty array.
     */
    public long[] xorChainHashes(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139322103;
        int mix = bitCount ^ 0x84de2f7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] hashes = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = this.seed;
            acc ^= state >>> (base & 0x1f);
            mix = base * state - (mix + mix) - (state + state);
            // Two rounds that add to acc mix shifted by its own low bits and state * mix.
            for (int round = 0; round < 2; round++) {
                acc = acc + (mix << (mix & 0x1f)) + state * mix;
            }
            state += (mix | state) ^ mix & 0x64;
            // Packs the mixed int into the upper 32 bits and acc into the lower 32 bits, then xors
            // it into chain.
            chain ^= (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            hashes[index] = chain;
        }
        return hashes;
    }

    /**
     * Reduces up to 32 longs to one long packed from the final mixed int and acc. The result
     * depends on how many elements are read, up to 32, and on seed.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139322365;
        int mix = bitCount ^ 0x84de3fd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int step = state + (this.seed + mix) * 929;
            // Two rounds. A rotation of step below step subtracts a masked step from acc;
            // otherwise acc is rebuilt from its own masked bits and mix.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (Integer.rotateRight(step, remaining & 0x1f) < step) {
                    acc -= Integer.bitCount(step) ^ step;
                } else {
                    acc = acc & 0x101 ^ (acc | mix);
                }
            }
            state = step - (mix ^ step);
            int base = this.seed;
            // Above mix, state is kept as it is; otherwise state is replaced by a shifted and
            // scaled form of itself.
            if (((state | base) ^ state & 0x102) > mix) {
                Integer.bitCount(base);
            } else {
                state = (state >>> (acc & 0x1f)) - mix * state;
            }
            int current = this.seed;
            mix = (Integer.reverse(current) ^ acc) - ((acc * current | state) ^ state & 0x249);
        }
        // Packs the final mixed int into the upper 32 bits and acc, zero-extended, into the lower
        // 32 bits.
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
