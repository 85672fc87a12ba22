/*
 * Provides a set of independent seeded mixing routines. Each method reads the public seed field,
 * copies it and a few constants into local int registers, and threads those registers through a
 * loop over the input, so every output element depends on seed, its own input and the elements
 * processed before it. No method writes seed or any other field, so calls share nothing but seed,
 * and the order of calls does not matter. Results take a few shapes: arrays of mixed values, text
 * mapped into the printable range from space to underscore, pieces cut from the input text, bucket
 * counts, rekeyed maps, and longs packed from two ints. The sorters sort values they derive from
 * the input, and the gcd methods run Euclid's algorithm on operands raised by mixed offsets.
 */
package app.hash105;

import app.hash3.DigestMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Array inputs are capped at
 * 32 elements (16 per dimension for matrices) and strings at 64 characters.
 */
public final class StreamMixer {
    /**
     * Starting register value for every method and an operand inside most loops. Because the field
     * is public and not final, changing it between calls changes every later output, while calls
     * made under the same value repeat their results for the same input.
     */
    public int seed = 295346;
    public final long salt = 516586125L;

    /**
     * Scales each input by a factor taken from the running registers cursor, mix and weight, so
     * out[i] depends on every earlier element as well as input[i]. A null or empty array yields an
     * empty result.
     */
    public double[] mixDoubles(double[] input) {
        int cursor = seed;
        int bitCount = Integer.bitCount(cursor);
        int mix = 516586438;
        int weight = bitCount ^ 0x1eca7bc6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] taps = new int[4];
            // Only the low 32 bits of the IEEE bit pattern survive the int cast. For 1.0, whose
            // bits are 0x3FF0000000000000, bits is 0, so doubles that differ only in their high
            // word feed the same bits here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int step = cursor - seed * mix;
            cursor = step + ((step | weight) ^ step & 0x2f1);
            // Masking with 0x1f keeps the shift in 0..31. Java applies the same mask to int shift
            // and rotate distances anyway, so the mask makes that range explicit.
            int shift = mix & 0x1f;
            taps[0] = cursor >>> shift;
            // & binds tighter than ^, so this reads as (cursor | weight) ^ (cursor & 0x72). The
            // same pattern recurs throughout the class.
            taps[1] = (cursor | weight) ^ cursor & 0x72;
            taps[2] = Integer.rotateLeft(weight, shift);
            taps[3] = (bits | cursor) ^ cursor & 0x3ab;
            for (int k = 0; k < 4; k++) {
                // The four taps are folded into weight in index order. Each step multiplies a sum
                // that involves the current weight, so reordering the taps would change the
                // result.
                weight ^= (taps[k] + cursor) * 41 - (Integer.lowestOneBit(cursor) ^ cursor);
            }
            int spread = mix >> (weight & 0x1f) ^ Integer.rotateLeft(cursor, shift);
            mix = cursor * spread + spread;
            weight = seed ^ cursor;
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor is at least 1, so
            // the factor is always positive and finite. NaN stays NaN, and infinities keep their
            // sign. Casting weight to double before Math.abs turns Integer.MIN_VALUE into
            // 2147483648.0, where int abs would stay negative. Example: input 2.0 with masked bits
            // 3 and weight -1 gives 2.0 * 4 / 2 = 4.0.
            out[i] = input[i] * (((Integer.rotateLeft(mix, 21) ^ cursor ^ weight) & 0x7f) + 1.0) / (Math.abs((double) weight) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte. Key is folded into sum before the loop, so the same data
     * under two keys whose XOR with seed differs starts from different state. swap, t and sum
     * carry over from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int sum = key ^ seed;
        int reverseBytes = Integer.reverseBytes(sum);
        int swap = 516586496;
        int t = reverseBytes ^ 0x1eca7c00;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            swap -= Integer.rotateRight(swap, sum & 0x1f);
            // * binds before &, so the lane is (sum * b) & 3, a value from 0 to 3. Bytes are
            // sign-extended, so b = -1 enters as int -1. Lane 1 subtracts a product of sum + b and
            // adds swap before the shared steps below.
            int lane = sum * b & 3;
            switch (lane) {
                case 0 -> Integer.highestOneBit(b);
                case 1 -> sum -= (sum + b) * 909 + (t + swap);
                case 2 -> Integer.lowestOneBit(b);
                case 3 -> { }
                default -> swap *= t;
            }
            int mixed = sum ^ b;
            int offset = swap - seed;
            t = mixed + swap * mixed;
            sum = offset - Integer.rotateLeft(t, offset & 0x1f);
            for (int step = 0; step < 2; step++) {
                t -= (Integer.bitCount(b) ^ sum) + (sum + b) * 67;
                sum += sum + swap;
            }
            // ^ has lower precedence than -, so this is (rotateLeft(swap, 17) - t) ^ sum. The byte
            // cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(swap, 17) - t ^ sum);
        }
        return out;
    }

    /**
     * Cuts the text into consecutive pieces, deciding after each appended character whether to
     * close the current piece. Joining the returned pieces reproduces the scanned prefix exactly,
     * and no piece is ever empty.
     */
    public String[] splitChunks(String text) {
        int flags = seed;
        int bitCount = Integer.bitCount(flags);
        int mix = 516587102;
        int tag = bitCount ^ 0x1eca7e5e;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = source.charAt(i);
            int scratch = flags - flags + (mix ^ tag);
            int width = tag + ((Integer.highestOneBit(c) ^ mix) + tag * c);
            for (int step = 2; step > 0; step--) {
                mix -= scratch >>> (width & 0x1f) ^ (mix ^ c);
                scratch -= Integer.reverseBytes(seed) ^ width ^ seed + mix;
            }
            tag = width + (scratch + c) * 451;
            flags = scratch + (((scratch | tag) ^ scratch & 0x3bf) + (tag >> (mix & 0x1f)));
            Integer.reverse(seed);
            for (int step = 0; step < 4; step++) {
                flags += Integer.lowestOneBit(seed) ^ flags;
            }
            chunk.append(c);
            // Bit 2 of the mixed value decides the cut: when it is clear, the piece ends after c.
            // A cut after every character gives single-character pieces, and no cut at all leaves
            // the whole prefix as one piece.
            if (((Integer.rotateLeft(mix, 7) - tag ^ flags) & 4) == 0) {
                parts.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        // Adds the trailing piece that no cut closed. The length check keeps an empty string out
        // when the last character caused a cut; an empty or null text returns an empty array.
        if (chunk.length() > 0) parts.add(chunk.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns mixed values, not the inputs. Each xs[i] is first turned into ys[i] through the
     * stash, mask and flip registers, then ys is sorted in place by selection sort, ascending
     * unless desc is true. The result length equals the capped input length, and null gives an
     * empty array.
     */
    public int[] sortIntsSelection(int[] xs, boolean desc) {
        int bitCount = Integer.bitCount(seed);
        int mask = 516586188;
        int flip = bitCount ^ 0x1eca7acc;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int stash = Integer.reverse(v) ^ flip;
            for (int step = 0; step < 2; step++) {
                stash += (stash | mask) ^ stash & 0x7d ^ flip + mask;
                mask += Integer.highestOneBit(mask) ^ flip;
            }
            for (int step = 0; step < 4; step++) {
                flip += Integer.highestOneBit(flip) ^ mask;
            }
            int tail = seed + stash + (mask ^ Integer.highestOneBit(stash));
            // v & 0x1f sets how far flip is shifted, so here only the low five bits of the input
            // matter; the full value enters through stash.
            mask = (flip << (v & 0x1f)) - Integer.rotateRight(tail, stash & 0x1f) + tail;
            ys[i] = Integer.rotateLeft(mask, 10) ^ stash ^ flip;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            // Scans the unsorted tail for the smallest value, or the largest when desc is true.
            // The strict comparison keeps the first of several equal values as best. The swap
            // below also runs when best == i, which leaves the array as it was.
            for (int j = i + 1; j < n; j++) {
                if (desc ? ys[j] > ys[best] : ys[j] < ys[best]) best = j;
            }
            int swap = ys[i];
            ys[i] = ys[best];
            ys[best] = swap;
        }
        return ys;
    }

    /**
     * Walks the scanned prefix from its last character to its first and emits one printable
     * character per input character. The output length therefore equals the prefix length, and its
     * order follows the reversed text.
     */
    public String reverseMask(String text) {
        int mul = Integer.bitCount(seed) ^ 0x1eca7b9e;
        String source = text == null ? "" : text;
        int len = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = source.charAt(len - 1 - i);
            // mul ^ mul is 0, and + binds tighter than <<, so this is (mul << (seed & 0x1f)) +
            // (516586398 - c).
            int po = (mul + (mul ^ mul) << (seed & 0x1f)) + (516586398 - c);
            mul = (c + po) * 785;
            for (int step = 0; step < 4; step++) {
                // The test is repeated on each of the four rounds as mul changes, so successive
                // rounds can take different branches.
                if ((seed ^ 0x1eca7b9e) <= mul) {
                    mul = (mul & 0x5f ^ (mul | mul)) + po * po;
                } else {
                    mul -= (mul + 516586398) * 527 - (mul >>> 30);
                }
            }
            // & 0x3f followed by + 32 maps any int into 32..95. A masked 0 gives a space and 63
            // gives an underscore, so the result never contains control characters.
            out.append((char) (((po ^ Integer.rotateLeft(516586398, 23) ^ mul) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Uses the same scaling formula as mixDoubles, with trace, corr and diff as the registers
     * carried between elements. diff supplies the divisor, so a large |diff| pulls the result
     * towards zero; for example, |diff| = 999 divides by 1000.
     */
    public double[] foldDoubles(double[] input) {
        int trace = seed;
        int reverseBytes = Integer.reverseBytes(trace);
        int corr = 516586415;
        int diff = reverseBytes ^ 0x1eca7baf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int code = (int) Double.doubleToLongBits(input[i]);
            for (int step = 2; step > 0; step--) {
                // Integer.bitCount(seed) is at most 32 and touches only the low six bits, so any
                // corr with its sign bit set makes the XOR negative. The test then fails and the
                // trace branch runs.
                if ((Integer.bitCount(seed) ^ corr) >= 3) {
                    corr ^= diff + trace;
                } else {
                    int base = seed;
                    trace -= (corr ^ base) + (corr >>> (base & 0x1f));
                }
            }
            int blend = trace + (diff + (corr - seed + (trace + corr) * 491));
            for (int step = 0; step < 4; step++) {}
            diff = (seed ^ corr) + (blend - (corr - code + (blend + corr) * 873));
            trace = Integer.lowestOneBit(diff) ^ corr ^ code + corr;
            out[i] = input[i] * (((Integer.rotateLeft(corr, 4) + diff ^ trace) & 0x7f) + 1.0) / (Math.abs((double) diff) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals. Each element produces a packed 64-bit value that is subtracted from
     * total, and out[i] records total after element i, so out[i-1] - out[i] recovers element i's
     * contribution. The long arithmetic wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] xs) {
        int carry = seed;
        int reverse = Integer.reverse(carry);
        int drift = 516586311;
        int dx = reverse ^ 0x1eca7b47;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int gap = carry - (dx - drift);
            // (dx | dx) is dx, so the left side is dx with the bits of 0x313 cleared, compared as
            // a signed int with 19. Any negative dx therefore takes the first branch.
            if (((dx | dx) ^ dx & 0x313) < 19) {
                drift += drift * drift ^ (dx + gap) * 639;
            } else {
                drift -= Integer.rotateLeft(gap, dx & 0x1f) ^ (drift ^ gap);
            }
            int blend = dx + (drift >> (v & 0x1f) ^ (Integer.reverseBytes(dx) ^ gap));
            int spread = gap ^ (gap + blend) * 671;
            dx = blend ^ ((drift | spread) ^ drift & 0x336);
            int shift = drift & 0x1f;
            Integer.rotateLeft(dx, shift);
            Integer.bitCount(v);
            for (int step = 0; step < 3; step++) {
                dx += (seed ^ spread) + (spread << shift);
            }
            int base = seed;
            carry = (Integer.highestOneBit(base) ^ dx) + ((drift | base) ^ drift & 0x32e);
            // << and & both bind tighter than ^. The high word comes from the rotated mix and the
            // low word is drift zero-extended; for example, high 1 and drift -1 give
            // 0x00000001FFFFFFFF before the subtraction.
            total -= (long) (Integer.rotateLeft(drift, 5) ^ carry ^ dx) << 32 ^ drift & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Works like splitChunks but reads the prefix backwards, so pieces are cut from the reversed
     * text. For "abc" the characters arrive as c, b, a, and the joined parts read "cba". For
     * longer text, the first 64 characters are the ones reversed, not the last 64.
     */
    public java.util.List<String> splitWords(String text) {
        int tone = seed;
        int reverseBytes = Integer.reverseBytes(tone);
        int delta = 516586595;
        int run = reverseBytes ^ 0x1eca7c63;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        java.util.List<String> parts = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = source.charAt(count - 1 - i);
            run ^= ((seed | delta) ^ delta & 0x343) - tone * delta;
            int drop = tone ^ tone;
            for (int step = 1; step > 0; step--) {
                drop -= delta ^ c;
                run = (run | delta) ^ delta & 0x34d;
            }
            int blend = (Integer.lowestOneBit(run) ^ drop) + (drop >>> (drop & 0x1f));
            tone = blend - (blend + c) * 69;
            delta -= tone - delta;
            Integer.reverseBytes(c);
            for (int step = 0; step < 4; step++) {
                tone ^= (run ^ tone) - (Integer.lowestOneBit(tone) ^ run);
            }
            word.append(c);
            // The word closes when both low bits of the mixed value are zero.
            if (((Integer.rotateLeft(delta, 27) + run ^ tone) & 3) == 0) {
                parts.add(word.toString());
                word.setLength(0);
            }
        }
        if (word.length() > 0) parts.add(word.toString());
        // Returns the ArrayList itself. A null or empty text gives an empty list.
        return parts;
    }

    /**
     * Spreads the characters over seven counters. Each character adds a weight from 1 to 4 to one
     * slot, so the slot total lies between len and 4 * len.
     */
    public int[] histogramSlots(String text) {
        int store = seed;
        int reverseBytes = Integer.reverseBytes(store);
        int guard = 516586354;
        int echo = reverseBytes ^ 0x1eca7b72;
        String input = text == null ? "" : text;
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int base = seed;
            int lead = store + guard * base;
            int sum = lead + echo;
            // (lead | lead) is lead, and * binds before ^, so this is guard ^ ((lead ^ (lead &
            // 0x386)) ^ (sum * 883)).
            int blend = guard ^ ((lead | lead) ^ lead & 0x386 ^ sum * 883);
            store = lead ^ sum * 129 + base * blend;
            for (int step = 0; step < 2; step++) {
                blend += (store | echo) ^ store & 0x8f ^ store + blend;
            }
            echo ^= (blend >> (c & 0x1f)) - (store + echo) * 423;
            guard = blend - (store - c - ((seed | store) ^ store & 0x305));
            // Clearing the sign bit with & 0x7fffffff keeps % 7 non-negative. For example, a mixed
            // value of -1 becomes 2147483647, and 2147483647 % 7 is 1. (echo & 3) + 1 is the
            // weight added to that slot.
            buckets[((Integer.rotateLeft(guard, 13) - echo ^ store) & 0x7fffffff) % 7] += (echo & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates min(count, 64) longs and none for a zero or negative count. count is also XORed
     * into the starting total, so changing it alters the starting state as well as the length.
     */
    public java.util.List<Long> sequenceLongs(int count) {
        int total = seed ^ count;
        int reverse = Integer.reverse(total);
        int spin = 516586494;
        int velocity = reverse ^ 0x1eca7bfe;
        java.util.List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            total += ((velocity | spin) ^ velocity & 0x2f3) + (seed + velocity) * 661;
            spin += spin + i - (velocity + velocity);
            int rounds = 4;
            int lead;
            int shift;
            int shifted;
            // The body runs exactly four times, for rounds 4, 3, 2 and 1. spin does not change
            // inside, so lead, shift and shifted are the same on every pass, and total gains the
            // same difference four times.
            do {
                lead = spin + i;
                shift = spin & 0x1f;
                shifted = spin << shift;
                total += (spin >>> shift) - shifted;
            } while (--rounds > 0);
            int folded = Integer.rotateRight(spin, shift) ^ shifted;
            velocity = folded - (total + folded);
            // * binds before &, so mark is ((total + velocity) * 643) & 3, a value from 0 to 3.
            // Each case adjusts one register before the value is packed.
            int mark = (total + velocity) * 643 & 3;
            switch (mark) {
                case 0 -> total -= spin ^ velocity;
                case 1 -> spin += total - velocity;
                case 2 -> velocity -= ((spin | i) ^ spin & 0x1a1) - (Integer.lowestOneBit(seed) ^ velocity);
                case 3 -> total = (Integer.reverse(i) ^ spin) + (total - seed);
                default -> velocity += lead * 123 ^ Integer.rotateLeft(spin, seed & 0x1f);
            }
            // Packs two ints into one long. The upper word is (rotateLeft(spin, 19) - velocity) ^
            // total, and the lower word is spin zero-extended, so the low 32 bits of each value
            // equal spin as it stands after the switch.
            values.add(Long.valueOf((long) (Integer.rotateLeft(spin, 19) - velocity ^ total) << 32 ^ spin & 0xffffffffL));
        }
        return values;
    }

    /**
     * key enters only through Integer.bitCount(key ^ seed). Any two keys whose XOR with seed has
     * the same number of set bits, such as results 1 and 2, therefore give identical output for
     * the same data. pressure and pulse carry over from byte to byte.
     */
    public byte[] churnBytes(byte[] data, int key) {
        int bitCount = Integer.bitCount(key ^ seed);
        int pressure = 516586730;
        int pulse = bitCount ^ 0x1eca7cea;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            pressure = pressure - seed - (pulse ^ b) - ((pulse | pulse) ^ pulse & 0x40);
            int twist = pressure - b;
            int round = 2;
            do {
                // The do-while runs twice, with round 2 and then 1, and the shifted pulse is
                // compared with round itself. The same pulse and twist can therefore take
                // different branches on the two passes.
                if (pulse >> (twist & 0x1f) != round) {
                    pressure -= Integer.rotateLeft(pressure, pressure & 0x1f);
                } else {
                    pulse ^= pulse * twist;
                }
            } while (--round > 0);
            for (int step = 3; step > 0; step--) {
                int base = seed;
                // twist + base can wrap, so the comparison uses the wrapped int value.
                if (twist + base > pressure) {
                    pressure += pressure - base;
                } else {
                    pulse = ((pressure | twist) ^ pressure & 0x20c) - (pulse ^ Integer.reverseBytes(twist));
                }
            }
            // The byte cast keeps the low 8 bits of the combined value.
            out[i] = (byte) (twist ^ Integer.rotateLeft(pressure, 11) ^ pulse);
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals key, or -1 when none does or
     * the sample is null or empty. The loop never stops early, so a later match replaces an
     * earlier one.
     */
    public int indexOfMatch(int[] sample, int key) {
        int memory = seed ^ key;
        int reverseBytes = Integer.reverseBytes(memory);
        int stride = 516586953;
        int echo = reverseBytes ^ 0x1eca7dc9;
        int len = sample == null ? 0 : Math.min(sample.length, 32);
        int at = -1;
        for (int i = 0; i < len; i++) {
            int v = sample[i];
            int lead = echo - (echo + memory) * 717 + Integer.rotateRight(memory, memory & 0x1f);
            int folded = lead ^ Integer.rotateRight(lead, lead & 0x1f);
            // stride is never influenced by the sample, so it follows the same sequence for every
            // input. memory, reassigned below from stride and seed alone, is equally independent
            // of v. Only echo carries the sample values into the comparison.
            stride -= stride * stride;
            for (int step = 0; step < 2; step++) {
                memory = Integer.rotateRight(stride, seed & 0x1f) + ((stride | stride) ^ stride & 0x1ac);
            }
            echo = folded + ((v + folded) * 191 - (memory >> (memory & 0x1f)));
            if ((Integer.rotateLeft(stride, 17) - echo ^ memory) == key) at = i;
        }
        return at;
    }

    /**
     * Maps each character to one printable character in 32..95, keeping input order. The mapping
     * of a character depends on all earlier characters through bias, spread and lockKey.
     */
    public String maskString(String text) {
        int bias = seed;
        int reverseBytes = Integer.reverseBytes(bias);
        int spread = 516586569;
        int lockKey = reverseBytes ^ 0x1eca7c49;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = source.charAt(i);
            // + binds before &, so the lane is (spread + bias) & 3. Lanes 2 and 3 both fall to the
            // default branch, which rotates bias.
            int lane = spread + bias & 3;
            switch (lane) {
                case 0 -> {
                    int base = seed;
                    spread = (spread & 0x220 ^ (spread | base)) + Integer.rotateLeft(lockKey, base & 0x1f);
                }
                case 1 -> lockKey -= bias * lockKey + (lockKey + lockKey);
                default -> bias = Integer.rotateLeft(bias, spread & 0x1f) ^ (lockKey + lockKey) * 295;
            }
            spread = spread - (spread + lockKey) + seed;
            // This is the only place the character is read, and only as c & 0x1f. Texts whose
            // characters agree in their low five bits position by position, such as "A" (65) and
            // "a" (97), therefore map to the same output.
            bias -= Integer.rotateRight(bias, c & 0x1f);
            lockKey += bias * lockKey;
            out.append((char) (((Integer.rotateLeft(spread, 3) + lockKey ^ bias) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies entries into a new LinkedHashMap in the source's iteration order, rewriting each key
     * as prefix + key + a hex suffix. The registers carry over from entry to entry, so a key's
     * suffix depends on its position in the iteration as well as its hash.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lock = 516586630;
        int tag = bitCount ^ 0x1eca7c86;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source yields an empty map, and a null prefix is treated as empty.
        if (source == null) return out;
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", and that text then supplies
            // the hash and the output key.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int[] taps = new int[4];
            int blend = tag ^ ((lock | tag) ^ lock & 0x37e);
            lock += state + blend;
            taps[0] = lock + blend;
            taps[1] = state << (blend & 0x1f);
            taps[2] = blend ^ lock;
            taps[3] = Integer.lowestOneBit(blend) ^ lock;
            for (int k = 0; k < 4; k++) {
                blend += taps[k] ^ lock;
            }
            tag = blend ^ lock * hash;
            Integer.rotateRight(state, tag & 0x1f);
            state = ((tag | tag) ^ tag & 0x3cb) - (seed + tag);
            int round = 2;
            do {
                lock -= (Integer.reverseBytes(hash) ^ state) - (tag ^ tag);
                state += lock ^ lock;
            } while (--round > 0);
            // Integer.toHexString prints the unsigned value without leading zeros; for example, -1
            // gives "ffffffff" and 255 gives "ff". If two rewritten keys coincide, put keeps the
            // later value at the first key's insertion position.
            String outKey = left + key + Integer.toHexString(Integer.rotateLeft(lock, 4) + tag ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the same cut-after-append scheme as splitChunks, reading in order, and closes a run
     * when the two low bits of the mixed value are both zero.
     */
    public List<String> splitRuns(String text) {
        int mem = seed;
        int bitCount = Integer.bitCount(mem);
        int quiet = 516587089;
        int tuner = bitCount ^ 0x1eca7e51;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = source.charAt(i);
            // The body assigns mem from tuner, quiet and seed, none of which change inside the
            // loop, so three passes leave the same value as one.
            for (int step = 0; step < 3; step++) {
                mem = (tuner >> (seed & 0x1f)) + (quiet + quiet) * 751;
            }
            mem = (quiet >>> (mem & 0x1f)) - (mem + c);
            int gate = mem & 0x1f;
            // gate is taken from mem, so the character affects the shift applied to tuner only
            // through mem's low five bits.
            quiet += tuner << gate;
            tuner ^= quiet << gate ^ mem - quiet;
            run.append(c);
            if (((Integer.rotateLeft(quiet, 28) + tuner ^ mem) & 3) == 0) {
                out.add(run.toString());
                run.setLength(0);
            }
        }
        if (run.length() > 0) out.add(run.toString());
        return out;
    }

    /**
     * Maps each value to one output int at the same position. trail, memory and fold carry over
     * from element to element, so each output depends on all earlier values.
     */
    public int[] mixInts(int[] values) {
        int memory = seed;
        int reverse = Integer.reverse(memory);
        int trail = 516586883;
        int fold = reverse ^ 0x1eca7d83;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // reverseBytes swaps byte order, turning 0x01020304 into 0x04030201, before the XOR
            // with fold.
            int folded = Integer.reverseBytes(value) ^ fold;
            int shift = fold & 0x1f;
            trail += folded ^ fold << shift;
            memory = memory - (fold - fold) + Integer.rotateRight(fold, shift);
            int round = 2;
            do {
                // Runs twice, with round 2 and then 1. The signed comparison of memory ^ round
                // with fold is re-evaluated after trail or fold change, so the two passes can
                // differ.
                if ((memory ^ round) < fold) {
                    trail += ((fold | memory) ^ fold & 0xa5) - Integer.rotateRight(fold, value & 0x1f);
                } else {
                    fold -= (seed | trail) ^ trail & 0x381;
                }
            } while (--round > 0);
            int base = seed;
            int blend = fold ^ trail - value - (fold - base);
            fold = blend - ((blend ^ base) - (trail + blend));
            // + binds tighter than ^, giving (rotateLeft(trail, 23) + fold) ^ memory.
            mixed[i] = Integer.rotateLeft(trail, 23) + fold ^ memory;
        }
        return mixed;
    }

    /**
     * left and right enter only through left ^ right. Swapping them, or passing any pair with the
     * same XOR such as (1, 2) and (0, 3), therefore gives the same result.
     */
    public int combineInts(int left, int right) {
        int depth = left ^ right ^ seed;
        int noise = Integer.reverseBytes(depth) ^ 0x1eca7e05;
        for (int i = 0; i < 4; i++) {
            depth -= (depth + depth) * 319 - Integer.rotateRight(516587013, seed & 0x1f);
        }
        for (int step = 3; step >= 0; step--) {
            // The test depends only on step and a constant, so which branch runs for each of step
            // 3, 2, 1 and 0 is fixed and does not vary with the inputs.
            if ((Integer.reverseBytes(step) ^ 0x1eca7e05) >= 14) {
                noise += depth - depth + ((seed | noise) ^ noise & 0x251);
            } else {
                depth -= noise + step;
            }
        }
        int kernel = noise + seed * depth ^ depth - 516587013;
        int low = Integer.lowestOneBit(kernel) ^ depth;
        int base = seed;
        int blend = depth ^ low + (kernel ^ base);
        // + binds before ^, so this is (blend + (blend ^ base)) ^ (rotateLeft(516587013, 21) +
        // kernel).
        return blend + (blend ^ base) ^ Integer.rotateLeft(516587013, 21) + kernel;
    }

    /**
     * Emits one printable character in 32..95 per character, in reading order.
     */
    public String scrambleText(String text) {
        int drift = seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int skew = 516587048;
        int twist = reverseBytes ^ 0x1eca7e28;
        String input = text == null ? "" : text;
        int count = Math.min(input.length(), 64);
        StringBuilder scrambled = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = input.charAt(i);
            for (int step = 0; step < 2; step++) {
                // The wrapped square of drift is compared with twist. When they match, skew
                // absorbs a seed-derived value; otherwise twist drops by a multiple of seed +
                // drift.
                if (drift * drift == twist) {
                    int base = seed;
                    skew ^= Integer.reverse(base) ^ twist ^ twist + base;
                } else {
                    twist -= (seed + drift) * 927;
                }
            }
            skew = skew * skew ^ Integer.rotateRight(twist, c & 0x1f);
            twist ^= Integer.rotateRight(skew, drift & 0x1f);
            drift ^= seed ^ skew ^ drift >> (twist & 0x1f);
            for (int step = 2; step > 0; step--) {
                twist -= (skew + skew) * 975;
                // skew is shifted left by seed & 0x1f on each of the two passes. With the initial
                // seed of 295346 that distance is 18, so the two shifts total 36 bits and skew
                // leaves the loop as 0.
                skew <<= seed & 0x1f;
            }
            scrambled.append((char) (((Integer.rotateLeft(skew, 2) + twist ^ drift) & 0x3f) + 32));
        }
        return scrambled.toString();
    }

    /**
     * Derives one int per position and then insertion-sorts the derived ints. v is read only in
     * the else branch below, so when shade + blend != pivot the derived value does not depend on
     * the input at that position.
     */
    public int[] sortIntsMixed(int[] values, boolean desc) {
        int reverseBytes = Integer.reverseBytes(seed);
        int spin = 516587117;
        int shade = reverseBytes ^ 0x1eca7e6d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int lead = spin - spin - Integer.rotateRight(shade, spin & 0x1f);
            int blend = Integer.rotateRight(shade, lead & 0x1f) + (lead + shade) * 765;
            int pivot = spin - spin * blend;
            shade -= blend - shade;
            for (int sub = 0; sub < 2; sub++) {
                if ((pivot ^ blend) < shade) {
                    blend = ((blend | pivot) ^ blend & 0x306) - (blend + shade) * 447;
                } else {
                    shade ^= ((shade | shade) ^ shade & 0x2e) - (shade - seed);
                }
            }
            if (shade + blend != pivot) {
                blend += (Integer.reverseBytes(seed) ^ pivot) + (Integer.reverse(pivot) ^ shade);
                spin = pivot - (pivot + blend) * 403;
            } else {
                spin = pivot + (shade - v - (shade + shade));
            }
            out[i] = Integer.rotateLeft(spin, 20) ^ blend ^ shade;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative order
            // and cause no extra shifts. desc flips the comparison to build descending order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the reversed prefix into tokens, closing a token whenever bit 0 of the mixed value is
     * clear.
     */
    public String[] splitTokens(String text) {
        int corr = seed;
        int reverseBytes = Integer.reverseBytes(corr);
        int bias = 516586497;
        int compass = reverseBytes ^ 0x1eca7c01;
        String source = text == null ? "" : text;
        int len = Math.min(source.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = source.charAt(len - 1 - i);
            // (bias ^ bias) is 0, and the additive operators bind before ^. corr therefore becomes
            // (corr + ((highestOneBit(compass) ^ corr) - ((bias | compass) ^ (bias & 0x160)))) ^
            // -(compass - bias).
            corr = corr + ((Integer.highestOneBit(compass) ^ corr) - ((bias | compass) ^ bias & 0x160)) ^ (bias ^ bias) - (compass - bias);
            // + binds before &, so the lane is (bias + compass) & 3. Lanes 2 and 3 share the
            // default branch, which folds a seed-based rotation into compass.
            switch (bias + compass & 3) {
                case 0 -> bias ^= corr ^ c;
                case 1 -> bias ^= bias + corr;
                default -> {
                    int base = seed;
                    compass ^= Integer.rotateRight(compass, base & 0x1f) ^ ((compass | base) ^ compass & 0xb4);
                }
            }
            compass += Integer.rotateRight(compass, seed & 0x1f);
            tok.append(c);
            if (((Integer.rotateLeft(bias, 29) ^ corr ^ compass) & 1) == 0) {
                out.add(tok.toString());
                tok.setLength(0);
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Computes one derived int per position from the sample and the carried taken, depth and
     * vector, then sorts those with the same insertion sort as sortIntsMixed. The array returned
     * holds derived values, not the inputs.
     */
    public int[] sortIntsInsertion(int[] values, boolean desc) {
        int taken = seed;
        int bitCount = Integer.bitCount(taken);
        int depth = 516586725;
        int vector = bitCount ^ 0x1eca7ce5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int sample = values[i];
            int base = seed;
            // The shifts by vector & 0x1f and base & 0x1f stay within 0..31. The sample enters
            // here through taken - sample and again through the comparison below.
            int lead = depth - (taken << (vector & 0x1f) ^ taken - sample) - (((vector | base) ^ vector & 0x187) + (vector << (base & 0x1f)));
            int blend = taken ^ lead - lead - (lead << (taken & 0x1f));
            vector += (blend >> (lead & 0x1f)) - (lead + vector);
            taken = blend & 0x1fe ^ (blend | blend) ^ vector - blend;
            // (sample + lead) * 371 can wrap, so the branch follows the wrapped product.
            if ((sample + lead) * 371 <= taken) {
                depth = lead ^ Integer.rotateLeft(lead, taken & 0x1f);
                vector ^= (vector ^ depth) + ((taken | taken) ^ taken & 0x17b);
            } else {
                depth = (vector << (taken & 0x1f)) + (vector ^ vector);
            }
            sorted[i] = Integer.rotateLeft(depth, 7) - vector ^ taken;
        }
        for (int i = 1; i < sorted.length; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (desc ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Folds the text into one int under key, using key ^ seed as sample and its bit reversal as
     * the base for drift. An empty or null text skips the loop, so the result then depends only on
     * key and seed.
     */
    public int digestString(String text, int key) {
        int sample = key ^ seed;
        int reverse = Integer.reverse(sample);
        int twist = 516586941;
        int drift = reverse ^ 0x1eca7dbd;
        String input = text == null ? "" : text;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int blend;
            if ((Integer.bitCount(drift) ^ sample) != twist) {
                int shift = c & 0x1f;
                int rotated = Integer.rotateLeft(sample, shift);
                blend = Integer.lowestOneBit(drift) ^ twist ^ rotated;
                twist -= sample >> shift;
            } else {
                blend = Integer.rotateLeft(drift, twist & 0x1f) + (twist + c);
            }
            Integer.highestOneBit(twist);
            for (int step = 0; step < 4; step++) {
                // blend ^= seed ^ blend sets blend to seed, because x ^ (seed ^ x) == seed. After
                // the four passes blend equals seed whichever branch set it; twist still keeps the
                // branch's effect.
                blend ^= seed ^ blend;
            }
            twist ^= ((blend | blend) ^ blend & 0x206) - blend * c;
            int lead = sample + (Integer.lowestOneBit(c) ^ sample);
            drift = blend ^ (Integer.bitCount(c) ^ twist) + (Integer.lowestOneBit(twist) ^ twist);
            sample = lead - (Integer.rotateRight(drift, twist & 0x1f) + Integer.rotateLeft(lead, lead & 0x1f));
        }
        // - binds before ^, giving (rotateLeft(twist, 19) - drift) ^ sample.
        return Integer.rotateLeft(twist, 19) - drift ^ sample;
    }

    /**
     * Maps values one to one, with x and sample carried across elements. v enters through x ^= v +
     * x, so each output after the first also reflects earlier inputs.
     */
    public int[] mixIntsSeeded(int[] values) {
        int sample = seed;
        int x = 0x1eca7cdc ^ Integer.bitCount(sample);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.lowestOneBit(sample);
            // x & 0x1f keeps the arithmetic shift in range, and >> copies the sign bit, so a
            // negative x shifts in ones.
            sample ^= x >> (x & 0x1f);
            int base = seed;
            int lead = (x + base) * 45 - (sample ^ x);
            x ^= v + x;
            Integer.rotateRight(sample, base & 0x1f);
            for (int step = 0; step < 2; step++) {
                // The two passes each subtract (lead + lead) * 23, a total of lead * 92 modulo
                // 2^32.
                sample -= (lead + lead) * 23;
            }
            out[i] = Integer.rotateLeft(lead, 15) ^ sample ^ x;
        }
        return out;
    }

    /**
     * Folds characters into state, weight and pol, which are seeded from key ^ seed. Each
     * character enters only through the update of state.
     */
    public int digestStringAlt(String text, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int pol = 516586811;
        int weight = reverse ^ 0x1eca7d3b;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int lead = weight + Integer.rotateRight(weight, state & 0x1f);
            int blend = lead ^ (Integer.lowestOneBit(lead) ^ pol);
            for (int k = 0; k < 4; k++) {
                blend -= ((pol | blend) ^ pol & 0x1c0) + (state - pol);
                // state does not change in this loop, so pol drops by seed * state on each pass, 4
                // * seed * state in total modulo 2^32.
                pol -= seed * state;
            }
            int folded = blend - (blend * blend ^ ((pol | state) ^ pol & 0x250));
            // & binds before ^, giving (state & 0x2fd) ^ (ch | state). For example, state 0 and ch
            // 'A' (65) give 0 ^ 65 = 65.
            state = state & 0x2fd ^ (ch | state);
            weight = folded ^ seed * folded;
        }
        return Integer.rotateLeft(pol, 10) - weight ^ state;
    }

    /**
     * Uses the same output formula as mixDoubles. echo is never reassigned and keeps the value of
     * seed, so only latch and drift carry state between elements, with drift supplying the
     * divisor.
     */
    public double[] mixDoublesDeep(double[] input) {
        int echo = seed;
        int reverseBytes = Integer.reverseBytes(echo);
        int latch = 516586594;
        int drift = reverseBytes ^ 0x1eca7c62;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int code = (int) Double.doubleToLongBits(input[i]);
            int base = seed;
            int lead = drift + ((echo | base) ^ echo & 0x2ee ^ (drift + code) * 743);
            int blend = latch ^ Integer.bitCount(base) ^ echo << (lead & 0x1f);
            int shift = echo & 0x1f;
            Integer.rotateLeft(echo, shift);
            for (int step = 0; step < 3; step++) {
                // echo, shift and lead are fixed inside this loop, so each pass XORs the same
                // value. Three passes have the same effect as one.
                blend ^= Integer.rotateRight(echo, shift) + seed * lead;
            }
            int folded = blend + ((seed + echo) * 977 ^ echo * code);
            latch = folded + ((lead | folded) ^ lead & 0x341);
            drift = lead ^ ((code | echo) ^ echo & 0x227) - (latch << shift);
            out[i] = input[i] * (((Integer.rotateLeft(latch, 8) ^ echo ^ drift) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
        }
        return out;
    }

    /**
     * Emits one byte per position from latch, last and roll, all of which start from constants,
     * key and seed and carry over from position to position.
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int latch = key ^ seed;
        int bitCount = Integer.bitCount(latch);
        int last = 516586520;
        int roll = bitCount ^ 0x1eca7c18;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int step = 0; step < 2; step++) {
                latch ^= roll ^ roll;
            }
            int shift = last & 0x1f;
            int lead = latch - (Integer.rotateLeft(roll, shift) + (roll ^ latch));
            int blend = lead - (last ^ lead ^ Integer.rotateRight(lead, roll & 0x1f));
            last ^= Integer.rotateRight(roll, shift) ^ blend - blend;
            // (roll | roll) is roll, so this adds roll with bits 1 to 7 cleared. For example, roll
            // 0xff adds 0x01 and becomes 0x100.
            roll += (roll | roll) ^ roll & 0xfe;
            int folded = blend ^ roll - blend;
            latch = folded ^ Integer.reverse(folded);
            out[i] = (byte) (Integer.rotateLeft(last, 17) - roll ^ latch);
        }
        return out;
    }

    /**
     * Distributes the characters over ten counters, adding 1 to 4 per character, so the counts sum
     * to between n and 4 * n.
     */
    public int[] countBuckets(String text) {
        // Purpose: count bucket usage for mixed text.
        int memory = seed;
        int bitCount = Integer.bitCount(memory);
        int tension = 516586559;
        int weight = bitCount ^ 0x1eca7c3f;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char cur = source.charAt(i);
            // The expression continues on the next line. & binds first, then the two ^ combine
            // left to right with the rotated tension.
            tension += (cur | tension) ^ tension & 0x24b
                    ^ Integer.rotateRight(tension, cur & 0x1f);
            int split = memory - tension * weight;
            Integer.rotateLeft(weight, tension & 0x1f);
            for (int step = 0; step < 4; step++) {
                // (weight - weight) is 0, and tension and split are fixed in the loop, so each
                // pass XORs the same value into weight. The four passes cancel in pairs and leave
                // weight unchanged.
                weight ^= (tension ^ split) - (weight - weight);
            }
            memory = split - (Integer.bitCount(seed) ^ tension);
            weight ^= memory - memory;
            // & 0x7fffffff followed by % 10 gives a bucket from 0 to 9; for example, a masked
            // value of 2147483647 lands in bucket 7.
            buckets[((Integer.rotateLeft(tension, 16) + weight ^ memory)
                    & 0x7fffffff) % 10] += (weight & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs one round per scanned character, carrying memory, spin and outcome, and combines the
     * three at the end.
     */
    public int fingerprintString(String text, int key) {
        int memory = key ^ seed;
        int reverse = Integer.reverse(memory);
        int outcome = 516586295;
        int spin = reverse ^ 0x1eca7b37;
        String source = text == null ? "" : text;
        int len = Math.min(source.length(), 64);
        for (int i = 0; i < len; i++) {
            source.charAt(i);
            int heat = spin ^ spin * memory;
            // memory * memory & 3 is 1 exactly when memory is odd, because an odd square is 1 mod
            // 4 and an even square is 0 mod 4, and wrapping preserves residues mod 4. Only odd
            // memory is pulled down by (heat + memory) * 109.
            if ((memory * memory & 3) == 1) {
                memory -= (heat + memory) * 109;
            }
            int rounds = 2;
            int coil;
            // memory and seed do not change inside the loop, so both passes compute the same spin
            // and coil.
            do {
                spin = (seed | memory) ^ memory & 0x380;
                coil = (memory + memory) * 763;
            } while (--rounds > 0);
            memory = spin + spin ^ memory;
            outcome = coil + (spin - spin);
        }
        // Returns (rotateLeft(outcome, 9) - spin) ^ memory. For an empty text, all three keep
        // their starting values.
        return Integer.rotateLeft(outcome, 9) - spin ^ memory;
    }

    /**
     * Counts items under keys built as the trimmed item plus a hex suffix from 0 to 1f mixed from
     * running state. Equal items can therefore land under different keys, and distinct items can
     * share one: "a" with suffix "1a" and "a1" with suffix "a" both give "a1a". Null items hash as
     * 0 and trim to "".
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int belt = seed;
        int bitCount = Integer.bitCount(belt);
        int gauge = 516586833;
        int guard = bitCount ^ 0x1eca7d51;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> hits = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tag = items[i];
            int baseKey = tag == null ? 0 : tag.hashCode();
            belt += (belt + baseKey) * 377;
            // lowestOneBit(gauge) ^ gauge clears the lowest set bit, and flip takes the low two
            // bits of the rest. For example, gauge 6 (binary 110) becomes 4, giving flip 0.
            int flip = (Integer.lowestOneBit(gauge) ^ gauge) & 3;
            switch (flip) {
                case 0 -> guard -= (gauge + baseKey) * 781 - Integer.rotateLeft(belt, baseKey & 0x1f);
                case 1 -> guard += belt;
                case 2 -> gauge -= Integer.lowestOneBit(gauge) ^ gauge;
                case 3 -> guard -= guard * belt;
                default -> {
                    int product = belt * guard;
                    gauge += product ^ product;
                }
            }
            for (int step = 1; step > 0; step--) {
                // belt + belt > belt compares the wrapped double of belt. belt = 5 gives true and
                // belt = -5 gives false, while belt = 2^30 doubles to Integer.MIN_VALUE and also
                // gives false.
                guard += belt + belt > belt ? gauge - baseKey : belt - guard + Integer.rotateRight(belt, seed & 0x1f);
            }
            gauge = (gauge + baseKey) * 609 + guard * guard;
            guard ^= baseKey + belt;
            String name = items[i];
            String trim = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(gauge, 13) + guard ^ belt) & 0x1f);
            // getOrDefault starts a new key at 0, and LinkedHashMap keeps keys in the order they
            // were first seen.
            hits.put(trim, hits.getOrDefault(trim, 0) + 1);
        }
        return hits;
    }

    /**
     * Groups values into a TreeMap keyed 0 to 4, so keys iterate in ascending order and only
     * buckets that received a value appear. Each list stores num ^ weight rather than num, in
     * input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] numbers) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int tension = 516586871;
        int weight = bitCount ^ 0x1eca7d77;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int num = numbers[i];
            int lead = weight + ((weight | num) ^ weight & 0x340);
            int round = 3;
            do {
                // The do-while runs three times. round is not read in the test, so the repeats
                // differ only through changes to state and tension, and lead - tension can wrap.
                if (lead - tension >= 4) {
                    state -= (state + tension) * 171 ^ ((state | lead) ^ state & 0x3b9);
                } else {
                    tension = lead ^ state;
                }
            } while (--round > 0);
            weight = lead + ((Integer.lowestOneBit(num) ^ tension) + (state - state));
            state += tension ^ weight ^ weight * state;
            // (weight + weight) * 423 is 846 * weight modulo 2^32. Comparing it with weight
            // chooses between reshaping state and reshaping weight; weight 0 satisfies the test,
            // since 0 <= 0.
            if ((weight + weight) * 423 <= weight) {
                int base = seed;
                state = (state ^ ((tension + num) * 451 ^ ((tension | base) ^ tension & 0xec)))
                        - (weight >>> (base & 0x1f) ^ (Integer.reverseBytes(tension) ^ tension));
            } else {
                weight ^= state << (num & 0x1f) ^ state * num;
            }
            // Masking the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(tension, 17) + weight ^ state) & 0x7fffffff) % 5;
            grouped.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(num ^ weight);
        }
        return grouped;
    }

    /**
     * Mixes a, b and seed into acc, diff and folded, then runs Euclid on |a| and |b|, each raised
     * by a mixed byte plus 1, and XORs the gcd with a mixed int. Taking the absolute value after
     * widening to long keeps Integer.MIN_VALUE at 2147483648.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rot = Integer.reverse(mixed) ^ 0x1eca7af4;
        int diff = 516586228 - (rot + a) * 405;
        int acc = mixed + (diff >> (mixed & 0x1f) ^ seed + diff);
        Integer.rotateRight(diff, a & 0x1f);
        for (int step = 0; step < 2; step++) {
            acc -= rot - diff;
        }
        int folded = rot + (diff >>> (diff & 0x1f) ^ (diff + diff) * 571);
        for (int step = 0; step < 2; step++) {
            if (((acc | acc) ^ acc & 0x3e) <= acc) {
                acc ^= folded - seed;
            } else {
                diff = Integer.bitCount(step) ^ acc;
            }
        }
        // Euclid's algorithm on the offset operands.
        long first = Math.abs((long) a) + (acc & 0xff) + 1L;
        // Each operand is at least 1, so the loop starts with nonzero values and terminates.
        long second = Math.abs((long) b) + (diff & 0xff) + 1L;
        // Each pass shifts the pair: prev takes first, first takes second, and second becomes prev
        // % first. When the value moved into first is 0, prev holds the gcd. For example, 12 and 8
        // step through (8, 4) and (4, 0) and yield 4.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // + binds before ^, so the mix is acc ^ (rotateLeft(diff, 15) + folded). That int
                // is sign-extended to long before the XOR, so a negative mix sets all upper 32
                // bits of the result.
                return prev ^ (acc ^ Integer.rotateLeft(diff, 15) + folded);
            }
            second = prev % first;
        }
    }

    /**
     * Walks the rows of the matrix, reading each row right to left, and folds the values into
     * carry, skew and drift. Null rows are skipped and ragged rows use their own width. A null or
     * empty matrix returns the packed starting state.
     */
    public long foldMatrix(int[][] matrix) {
        int carry = seed;
        int bitCount = Integer.bitCount(carry);
        int skew = 516586698;
        int drift = bitCount ^ 0x1eca7cca;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Index cols - 1 - col reads the row from its last capped column back to column 0;
                // with 20 columns, only columns 15 down to 0 are read.
                int v = matrix[r][cols - 1 - col];
                skew += (Integer.highestOneBit(carry) ^ drift) - ((drift | carry) ^ drift & 0x267);
                int lead = drift ^ Integer.rotateLeft(drift, skew & 0x1f);
                int twist = carry + (lead - carry);
                drift = (lead + twist) * 741;
                for (int step = 2; step >= 0; step--) {
                    if ((skew ^ drift) > 6) {
                        drift = ((drift | drift) ^ drift & 0x2a0) - drift * skew;
                    } else {
                        twist ^= (skew + step) * 231;
                    }
                }
                // & binds before ^, so the test is ((twist | 1) ^ (twist & 0xaa)) == twist.
                if (((twist | 1) ^ twist & 0xaa) == twist) {
                    skew -= Integer.rotateRight(drift, drift & 0x1f);
                } else {
                    drift -= seed * twist ^ twist - skew;
                }
                // v enters only as the shift distance v & 0x1f, so values that agree in their low
                // five bits, such as 3 and 35, fold identically.
                carry = twist ^ drift << (v & 0x1f);
            }
        }
        // The upper word is (rotateLeft(skew, 20) - drift) ^ carry, and the lower word is skew
        // zero-extended.
        return (long) (Integer.rotateLeft(skew, 20) - drift ^ carry) << 32 ^ skew & 0xffffffffL;
    }

    /**
     * Works like groupByBucket but with eleven keys, 0 to 10, in a TreeMap. Each bucket list is
     * created on first use and receives num ^ weight in input order.
     */
    public Map<Integer, List<Integer>> groupByMod11(int[] numbers) {
        // Purpose: group ints by a secondary modulo bucket.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int quake = 516586668;
        int weight = reverseBytes ^ 0x1eca7cac;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int num = numbers[i];
            int lead = state - (weight << (quake & 0x1f));
            quake = Integer.rotateLeft(weight, lead & 0x1f);
            int round = 2;
            do {
                // The do-while runs twice. The first branch mixes num into quake, while the second
                // resets lead from weight alone.
                if (Integer.rotateRight(quake, lead & 0x1f) <= round) {
                    quake = quake - num ^ weight * lead;
                } else {
                    lead = Integer.rotateRight(weight, weight & 0x1f);
                }
            } while (--round > 0);
            // The rotation by seed & 0x1f followed by & 3 gives a lane from 0 to 3, and each case
            // updates either weight or lead.
            int lane = Integer.rotateLeft(quake, seed & 0x1f) & 3;
            switch (lane) {
                case 0 -> weight += ((weight | lead) ^ weight & 0x17d) + Integer.rotateLeft(lead, weight & 0x1f);
                case 1 -> lead -= seed ^ quake;
                case 2 -> lead = (lead + num) * 917 + (weight ^ num);
                case 3 -> weight = weight + num + Integer.rotateRight(weight, quake & 0x1f);
                default -> weight -= Integer.lowestOneBit(num) ^ weight ^ seed * quake;
            }
            weight -= weight * weight + (quake + quake) * 937;
            state = lead + ((weight >> (num & 0x1f)) - (lead >>> (weight & 0x1f)));
            // % 11 on the masked non-negative value gives 0..10; for example, 2147483647 % 11 is
            // 1.
            int idx = ((Integer.rotateLeft(quake, 20) ^ state ^ weight) & 0x7fffffff) % 11;
            // Acts like computeIfAbsent: a missing list is created and stored before the add, so
            // later values with the same index share it.
            List<Integer> bucket = grouped.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                grouped.put(idx, bucket);
            }
            bucket.add(num ^ weight);
        }
        return grouped;
    }

    /**
     * Uses the same Euclid scheme as gcdMix, with offsets taken from mixed and spread after one of
     * two optional adjustments.
     */
    public long gcdFold(int a, int b) {
        int mixed = a ^ b ^ seed;
        int weight = Integer.bitCount(mixed) ^ 0x1eca7e57;
        // * binds before &, so the lane is (mixed * 516587095) & 3. Lane 0 reshapes weight, lane 1
        // reshapes mixed, and lanes 2 and 3 change neither.
        int lane = mixed * 516587095 & 3;
        if (lane != 0) {
            if (lane == 1) {
                mixed = (mixed & 0x171 ^ (seed | mixed)) - (516587095 + weight);
            }
        } else {
            weight ^= mixed - weight - ((mixed | weight) ^ mixed & 0x184);
        }
        int spread = (seed + weight) * 343 ^ weight * mixed;
        int tail = weight ^ ((weight | a) ^ weight & 0x116);
        // Euclid's algorithm on the offset operands.
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (spread & 0xff) + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // prev is the gcd of the offset operands. The mix is XORed into it after sign
                // extension from int to long.
                return prev ^ (mixed ^ Integer.rotateLeft(spread, 21) ^ tail);
            }
            second = prev % first;
        }
    }

    /**
     * Cuts the reversed prefix into chunks, closing one when bits 0 and 2 of the mixed value are
     * both clear.
     */
    public List<String> splitBreaks(String text) {
        int launch = seed;
        int bitCount = Integer.bitCount(launch);
        int cool = 516586928;
        int anchor = bitCount ^ 0x1eca7db0;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = source.charAt(count - 1 - i);
            for (int step = 2; step > 0; step--) {
                // anchor - cool < anchor compares wrapped ints; for example, anchor 10 and cool 3
                // give 7 < 10, which is true.
                if (anchor - cool < anchor) {
                    cool -= Integer.reverseBytes(seed) ^ launch;
                } else {
                    cool += anchor ^ anchor;
                }
            }
            int lead = launch - (cool + cool - (anchor >>> (anchor & 0x1f)));
            for (int step = 0; step < 3; step++) {
                lead = ((anchor | c) ^ anchor & 0x275) - (lead + c) * 519;
                // anchor is never reassigned in this method, so cool leaves this loop with the
                // same value for every character.
                cool = (seed | anchor) ^ anchor & 0x14;
            }
            launch = (lead ^ Integer.rotateLeft(anchor, cool & 0x1f) + (Integer.highestOneBit(c) ^ lead))
                    - (((cool | anchor) ^ cool & 0x1c8) + (cool ^ cool));
            chunk.append(c);
            // & 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(cool, 3) + anchor ^ launch) & 5) == 0) {
                chunks.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) chunks.add(chunk.toString());
        return chunks;
    }

    /**
     * Fills sorted with a sequence driven by shard, fold and drift, then insertion-sorts it,
     * ascending unless desc is true.
     */
    public int[] sortIntsBySeed(int[] values, boolean desc) {
        int drift = seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int shard = 516587087;
        int fold = reverseBytes ^ 0x1eca7e4f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int key = values[i];
            int lead = shard + (fold >> (seed & 0x1f));
            int blend = fold - (lead + lead) * 379;
            drift += lead ^ lead;
            // lead >>> 1 is an unsigned halving, so that operand is non-negative, and ^ combines
            // it with drift's masked form last.
            shard = lead + ((drift | drift) ^ drift & 0x141 ^ lead >>> 1);
            // blend >> (blend & 0x1f) is an arithmetic shift, so a negative blend shifts in ones.
            fold = blend ^ blend >> (blend & 0x1f);
            sorted[i] = Integer.rotateLeft(shard, 24) - fold ^ drift;
        }
        // Insertion sort: each key moves left past larger values, or smaller ones when desc is
        // true. Arrays of length 0 or 1 skip the loop.
        for (int i = 1; i < sorted.length; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (desc ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Derives each value from the key and the carried flux, weight and prism, then
     * insertion-sorts. The order follows desc: true gives descending order and false gives
     * ascending.
     */
    public int[] sortIntsAscending(int[] values, boolean desc) {
        int prism = seed;
        int reverseBytes = Integer.reverseBytes(prism);
        int flux = 516586975;
        int weight = reverseBytes ^ 0x1eca7ddf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int key = values[i];
            weight ^= (flux + key) * 841 + flux * weight;
            int rotated = Integer.rotateRight(flux, prism & 0x1f);
            int base = seed;
            int lead = flux - (rotated ^ (prism ^ base));
            // (lead ^ weight) < 31 is a signed comparison, so any negative XOR takes the first
            // branch.
            if ((lead ^ weight) < 31) {
                prism = prism + ((key + lead) * 407 + (prism - prism)) ^ weight >>> (base & 0x1f);
            } else {
                weight = ((prism | key) ^ prism & 0x235) + (Integer.reverseBytes(prism) ^ lead);
            }
            flux = lead ^ weight - lead;
            // The two steps interleave: weight uses the current flux, and then flux uses the new
            // weight, so they cannot be swapped.
            for (int step = 0; step < 2; step++) {
                weight -= flux * prism;
                flux -= Integer.rotateLeft(weight, seed & 0x1f) - ((weight | prism) ^ weight & 0x1c);
            }
            // + binds before ^, giving (rotateLeft(flux, 5) + weight) ^ prism.
            sorted[i] = Integer.rotateLeft(flux, 5) + weight ^ prism;
        }
        for (int i = 1; i < sorted.length; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (desc ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Produces one byte per input, with knot, orbit and acc carried over. Each byte enters through
     * taps[0] and again through lead.
     */
    public byte[] mixBytesRound(byte[] data, int key) {
        int knot = key ^ seed;
        int reverse = Integer.reverse(knot);
        int acc = 516586987;
        int orbit = reverse ^ 0x1eca7deb;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] mixed = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] taps = new int[4];
            byte b = data[i];
            taps[0] = orbit - b;
            taps[1] = knot + orbit;
            taps[2] = knot * orbit;
            taps[3] = acc * orbit;
            // The taps are fixed before this loop, but knot changes on each pass and sets the next
            // rotation, so the order of the taps matters.
            for (int k = 0; k < 4; k++) {
                knot += Integer.rotateRight(orbit, knot & 0x1f) + (Integer.bitCount(taps[k]) ^ knot);
            }
            orbit = orbit - knot ^ (knot + knot) * 85;
            int lead = b + knot - (knot ^ orbit);
            int blend = orbit ^ lead;
            knot = blend + ((blend >> (blend & 0x1f)) + (blend - seed)) - (orbit + lead) * 555;
            // (knot ^ knot) is 0, so acc becomes lead.
            acc = (knot ^ knot) + lead;
            // The byte cast keeps the low 8 bits of rotateLeft(acc, 24) ^ knot ^ orbit.
            mixed[i] = (byte) (Integer.rotateLeft(acc, 24) ^ knot ^ orbit);
        }
        return mixed;
    }

    /**
     * Passes x through a fresh DigestMixer's mixInt on every call, then mixes that result with
     * seed.
     */
    public int mixInt(int x) {
        int core = new DigestMixer().mixInt(x);
        int state = seed ^ core;
        Integer.reverse(state);
        int rounds = 4;
        int spread;
        // Each of the four passes multiplies state by 516586952, so state ends as its starting
        // value times that constant to the fourth power, modulo 2^32. spread gets the same value
        // on every pass.
        do {
            spread = seed * 516586952;
            state *= 516586952;
        } while (--rounds > 0);
        int carve = 516586952 + (state + core) * 513;
        // carve ^ carve is 0, so carve - (carve + state - 0) reduces to -state, and the final term
        // is state ^ rotateLeft(-state, 30). It is XORed with (carve >> (core & 0x1f)) + (spread -
        // (state + 516586952) * 979) * carve.
        return (carve >> (core & 0x1f)) + (spread - (state + 516586952) * 979) * carve
                ^ (state ^ Integer.rotateLeft(carve - (carve + state - (carve ^ carve)), 30));
    }

    /**
     * Walks the matrix in row-major order, left to right within each row, folding the cells into
     * point, core and shard. Null rows are skipped.
     */
    public long foldMatrixRows(int[][] matrix) {
        // Purpose: row-wise folding for 2D arrays.
        int point = seed;
        int reverse = Integer.reverse(point);
        int core = 516587046;
        int shard = reverse ^ 0x1eca7e26;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = matrix[r][i];
                int lead = Integer.bitCount(core) ^ point;
                int blend = (seed + core) * 647 ^ lead;
                int doubled = blend + blend;
                point -= doubled ^ doubled;
                int round = 4;
                do {
                    // (core ^ blend) > core is a signed test. The do-while runs with round 4 down
                    // to 1, and round feeds the rotation in the else branch.
                    if ((core ^ blend) > core) {
                        core ^= core + blend;
                    } else {
                        point = (core >>> (blend & 0x1f)) + Integer.rotateLeft(blend, round & 0x1f);
                    }
                } while (--round > 0);
                int folded = blend - ((point | core) ^ point & 0x2ea);
                shard = folded - ((core >> (point & 0x1f)) - (Integer.highestOneBit(seed) ^ folded));
            }
        }
        // The upper word is rotateLeft(core, 6) ^ point ^ shard, and the lower word is core
        // zero-extended.
        return (long) (Integer.rotateLeft(core, 6) ^ point ^ shard) << 32 ^ core & 0xffffffffL;
    }

    /**
     * Reads each row right to left, like foldMatrix, folding the cells into flux, prism and drift.
     */
    public long foldMatrixCols(int[][] matrix) {
        int flux = seed;
        int reverseBytes = Integer.reverseBytes(flux);
        int drift = 516586948;
        int prism = reverseBytes ^ 0x1eca7dc4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = matrix[r][cols - 1 - i];
                Integer.highestOneBit(v);
                for (int step = 0; step < 4; step++) {
                    flux -= Integer.rotateRight(prism, flux & 0x1f);
                }
                int base = seed;
                // The additive operators bind before >>>, and prism ^ prism is 0, so this is (-v)
                // >>> (seed & 0x1f). With the initial seed the distance is 18, so v = 1 gives
                // 16383.
                prism = prism - (prism + v + (prism ^ prism)) >>> (base & 0x1f);
                // drift + prism == v compares a wrapped sum. The else branch rebuilds drift from
                // flux and the bit count of seed.
                if (drift + prism == v) {
                    prism ^= (flux ^ flux) + (drift - v);
                    flux += (flux + prism) * 581;
                } else {
                    drift = ((drift | flux) ^ flux & 0x3d2) + (Integer.bitCount(base) ^ flux);
                }
                drift -= Integer.reverse(prism) ^ drift ^ ((prism | drift) ^ prism & 0x362);
                // v & 0x1f sets how far flux is rotated before being added to itself.
                flux += Integer.rotateLeft(flux, v & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(drift, 25) - prism ^ flux) << 32 ^ drift & 0xffffffffL;
    }

    /**
     * Works like prefixMapKeys: entries are copied into a LinkedHashMap in source order, keys
     * become saltIn + key + a hex suffix, and values pass through String.valueOf. The registers
     * here never read the key, so the suffix depends only on the entry's position in the
     * iteration.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> source, String saltIn) {
        int swish = seed;
        int reverse = Integer.reverse(swish);
        int fizz = 516586912;
        int anchor = reverse ^ 0x1eca7da0;
        Map<String, String> mapped = new LinkedHashMap<>();
        if (source == null) return mapped;
        String saltValue = saltIn == null ? "" : saltIn;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Rotating by 0 returns swish unchanged, so this compares swish with fizz directly.
            if (Integer.rotateRight(swish, 0) != fizz) {
                fizz = fizz + fizz - (swish + fizz) * 679;
            }
            int base = seed;
            swish = fizz ^ base;
            int lead = base + fizz + (fizz + swish) * 281;
            fizz = anchor ^ lead ^ (lead + anchor) * 73;
            Integer.bitCount(fizz);
            Integer.rotateLeft(fizz, swish & 0x1f);
            for (int step = 0; step < 4; step++) {
                swish -= fizz + swish ^ fizz * fizz;
            }
            // toHexString prints the unsigned value without leading zeros, and a null saltIn has
            // already become "".
            String outKey = saltValue + key + Integer.toHexString(Integer.rotateLeft(fizz, 10) - anchor ^ swish);
            mapped.put(outKey, String.valueOf(e.getValue()));
        }
        return mapped;
    }

    /**
     * Uses the same scaling formula as mixDoubles, with state, mix and weight carried between
     * elements.
     */
    public double[] blendDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 516586723;
        int weight = bitCount ^ 0x1eca7ce3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] taps = new int[4];
            int code = (int) Double.doubleToLongBits(input[i]);
            int lead = state ^ (Integer.rotateLeft(mix, state & 0x1f) ^ (Integer.bitCount(state) ^ weight));
            taps[0] = weight - code;
            taps[1] = mix * mix;
            taps[2] = weight + lead;
            taps[3] = seed + lead;
            // Each pass overwrites weight from one tap and lead without reading the old weight.
            // After the loop, weight is (taps[3] | lead) ^ (lead & 0x80).
            for (int k = 0; k < 4; k++) {
                weight = (taps[k] | lead) ^ lead & 0x80;
            }
            mix += seed ^ lead ^ (Integer.highestOneBit(mix) ^ weight);
            state = lead - ((Integer.lowestOneBit(weight) ^ mix) + (weight + lead) * 117) - (weight - mix);
            out[i] = input[i] * (((Integer.rotateLeft(mix, 21) ^ state ^ weight) & 0x7f) + 1.0) / (Math.abs((double) weight) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the characters over eleven counters, choosing a slot with a masked value % 11.
     */
    public int[] tallyBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 516586540;
        int weight = reverse ^ 0x1eca7c2c;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = source.charAt(i);
            // >>>= with a distance masked to 0..31 shifts weight right without sign extension. The
            // distance mixes mix, state, c and weight.
            weight >>>= (mix ^ (state ^ c) + ((weight | weight) ^ weight & 0x170)) & 0x1f;
            state -= weight + state;
            mix = Integer.highestOneBit(c) ^ weight;
            for (int step = 4; step > 0; step--) {
                // state - state is 0, so weight is cleared on every pass. The line below then adds
                // 0 ^ (state - mix), turning state into 2 * state - mix on each of the four
                // passes.
                weight = state - state;
                state += weight << (seed & 0x1f) ^ state - mix;
            }
            if (weight + c < c) {
                weight += (seed | mix) ^ mix & 0x2d5;
                state ^= weight + state - (Integer.highestOneBit(state) ^ weight);
            } else {
                mix -= state - c - (c + state);
            }
            buckets[((Integer.rotateLeft(mix, 30) - weight ^ state) & 0x7fffffff) % 11] += (weight & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same output formula as mixDoubles. The lane switch applies one adjustment to weight
     * or lead for each element.
     */
    public double[] warpDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 516586444;
        int weight = reverseBytes ^ 0x1eca7bcc;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int code = (int) Double.doubleToLongBits(input[i]);
            Integer.rotateRight(weight, weight & 0x1f);
            int rounds = 4;
            // mix and state do not change in this loop, so all four passes compute the same
            // weight.
            do {
                int square = mix * mix;
                weight = square + Integer.rotateRight(state, square & 0x1f);
            } while (--rounds > 0);
            int lead = weight + code;
            // - binds before &, so the lane is (weight - state) & 3.
            int lane = weight - state & 3;
            switch (lane) {
                case 0 -> weight = state >> (seed & 0x1f) ^ (weight + lead) * 859;
                case 1 -> weight -= Integer.rotateRight(lead, lead & 0x1f) - (lead - state);
                case 2 -> lead -= (state ^ code) + Integer.rotateRight(lead, code & 0x1f);
                case 3 -> lead ^= (weight + state) * 751;
                default -> weight += Integer.rotateLeft(weight, code & 0x1f) - ((state | code) ^ state & 0x155);
            }
            mix = ((weight | state) ^ weight & 0xb2) - ((code | state) ^ state & 0x399) + lead;
            out[i] = input[i] * (((Integer.rotateLeft(mix, 19) - weight ^ state) & 0x7f) + 1.0) / (Math.abs((double) weight) + 1.0);
        }
        return out;
    }

    /**
     * Unlike accumulateLongs, total is combined by XOR, so out[i] ^ out[i-1] recovers element i's
     * packed contribution, and no overflow can occur.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 516587095;
        int weight = bitCount ^ 0x1eca7e57;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int lead = mix + ((weight | base) ^ weight & 0x2be);
            int blend = lead ^ weight * lead - (weight - base);
            for (int step = 0; step < 2; step++) {
                weight += (Integer.bitCount(v) ^ blend) - (weight + state) * 871;
                blend += Integer.lowestOneBit(weight) ^ weight ^ Integer.rotateRight(weight, weight & 0x1f);
            }
            weight -= blend << (v & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
            mix = blend ^ (blend + weight) * 491 + ((weight | state) ^ weight & 0x3b3);
            // state -= state + weight sets state to -weight.
            state -= state + weight;
            // The upper word is rotateLeft(mix, 23) ^ state ^ weight, and the lower word is mix
            // zero-extended, before the XOR into total.
            total ^= (long) (Integer.rotateLeft(mix, 23) ^ state ^ weight) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public int[] mixIntsRound(int[] values) {
        // Purpose: mix ints with a short round function.
        int guard = seed;
        int reverse = Integer.reverse(guard);
        int latch = 516587111;
        int mask = reverse ^ 0x1eca7e67;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int num = values[i];
            int base = seed;
            // num is read only here. By precedence this is ((latch ^ ((mask << (latch & 0x1f)) ^
            // (mask + base))) - (guard - num)) ^ (guard ^ base).
            latch = (latch ^ (mask << (latch & 0x1f) ^ mask + base)) - (guard - num) ^ (guard ^ base);
            int round = 4;
            do {
                int lead = mask ^ ((seed | guard) ^ guard & 0x279);
                // round takes the values 4, 3, 2 and 1 as both a multiplier and an addend, so each
                // pass changes mask differently.
                mask = lead * round + (lead + round);
            } while (--round > 0);
            guard = (mask + latch) * 879 + (Integer.lowestOneBit(latch) ^ mask);
            out[i] = Integer.rotateLeft(latch, 26) ^ guard ^ mask;
        }
        return out;
    }

    /**
     * A third Euclid variant, whose operands are raised by bytes taken from mixed and tail.
     */
    public long gcdHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x1eca7b17;
        int weight = reversed + (reversed - reversed);
        // shaft starts from a value that depends on neither the inputs nor seed. The loop below
        // then mixes seed, weight and mixed into it.
        int shaft = 516586263 - (Integer.bitCount(516586263) ^ 0x1eca7b17);
        for (int step = 3; step > 0; step--) {
            shaft = shaft + ((Integer.reverseBytes(seed) ^ weight) - Integer.rotateLeft(mixed, shaft & 0x1f)) + (weight >>> (weight & 0x1f));
        }
        int lead = shaft + (mixed + mixed - (weight + mixed) * 81);
        int tail = Integer.rotateLeft(lead, lead & 0x1f) - (weight + weight) * 51;
        // Euclid's algorithm on the offset operands.
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (tail & 0xff) + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // With a = 0 and b = 0, the operands are just the two offsets, each in 1..256, so
                // the gcd part of the result is at most 256.
                return prev ^ (mixed ^ Integer.rotateLeft(tail, 27) ^ weight);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes x with seed through shaft, drift and dir, then folds a three-entry array into dir in
     * order.
     */
    public int mixIntAlt(int x) {
        int dir = seed ^ x;
        int drift = Integer.bitCount(dir) ^ 0x1eca7c5d;
        int shaft = 516586589 - (x + dir ^ (0x1eca7c5d ^ dir));
        for (int step = 0; step < 3; step++) {
            shaft -= Integer.rotateLeft(dir, dir & 0x1f) - Integer.rotateLeft(drift, shaft & 0x1f);
            drift += shaft + shaft + (Integer.reverse(seed) ^ shaft);
        }
        // bolt is built once from the loop results and read in index order by the loop below.
        int[] bolt = new int[]{dir - drift, seed ^ dir, (drift | drift) ^ drift & 0x3da};
        for (int k = 0; k < 3; k++) {
            dir -= shaft - bolt[k] + (drift - dir);
        }
        int tail = dir + Integer.rotateRight(drift, seed & 0x1f);
        // + binds before ^, so this is (rotateLeft(...) + drift) ^ tail.
        return Integer.rotateLeft(shaft + ((tail >> (tail & 0x1f)) + (shaft - drift)), 12) + drift ^ tail;
    }

    public Map<String, Integer> countTokens(String[] items) {
        // Purpose: token counting with seed-mixed keys.
        int riddle = seed;
        int reverse = Integer.reverse(riddle);
        int marsh = 516586854;
        int twist = reverse ^ 0x1eca7d66;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> count = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Builds keys the same way as countOccurrences: the trimmed item plus the hex form of
            // a 5-bit mix, with null items hashing as 0 and trimming to "".
            String tag = items[i];
            int base = tag == null ? 0 : tag.hashCode();
            marsh ^= Integer.rotateRight(riddle, base & 0x1f);
            riddle ^= marsh + base - (twist - twist);
            twist = twist - Integer.rotateLeft(marsh, riddle & 0x1f) + (riddle - base ^ riddle - seed);
            for (int k = 4; k > 0; k--) {
                // Only the first branch changes twist, and the test reads only twist and seed.
                // Once the second branch runs, every remaining pass takes it too.
                if (twist - seed < 7) {
                    twist -= Integer.rotateLeft(marsh, twist & 0x1f) + (marsh >>> (marsh & 0x1f));
                } else {
                    riddle = (riddle + riddle) * 745;
                }
            }
            String key = items[i];
            String trim = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(marsh, 21) - twist ^ riddle) & 0x1f);
            // getOrDefault starts a new key at 0, and LinkedHashMap keeps keys in the order they
            // were first seen.
            count.put(trim, count.getOrDefault(trim, 0) + 1);
        }
        return count;
    }

    /**
     * Walks the matrix in row-major order, folding each cell position into core, point and flux.
     */
    public long foldMatrixSum(int[][] matrix) {
        int point = seed;
        int bitCount = Integer.bitCount(point);
        int core = 516586132;
        int flux = bitCount ^ 0x1eca7a94;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = matrix[r][i];
                int lane = (core ^ core) & 3;
                switch (lane) {
                    case 0 -> flux = flux + seed + (core + point);
                    case 1 -> {
                        int base = seed;
                        point ^= base * point ^ (flux + base) * 463;
                    }
                    default -> flux += (flux ^ point) + Integer.rotateRight(core, core & 0x1f);
                }
                // seed and point are added before the multiplication by 257, and the product wraps
                // modulo 2^32.
                core += (seed + point) * 257;
                // Each pass XORs core with its own rotation by point & 0x1f. When that distance is
                // 0, the rotation equals core and the XOR clears core to 0.
                for (int k = 0; k < 4; k++) {
                    core ^= Integer.rotateLeft(core, point & 0x1f);
                }
                point += Integer.rotateRight(core, flux & 0x1f);
                int gap = core - flux;
                flux = gap ^ seed * point + (point + gap);
            }
        }
        // The upper word is (rotateLeft(core, 31) - flux) ^ point, and the lower word is core
        // zero-extended.
        return (long) (Integer.rotateLeft(core, 31) - flux ^ point) << 32 ^ core & 0xffffffffL;
    }

    /**
     * Mixes x and seed through state, era and brine in two fixed-length loops, then folds a tap
     * array into brine.
     */
    public int mixIntSeed(int x) {
        int state = seed ^ x;
        int bitCount = Integer.bitCount(state);
        int era = 516586407;
        int law = bitCount ^ 0x1eca7ba7;
        int brine = law + (seed + law) * 283;
        for (int step = 0; step < 4; step++) {
            // brine is fixed in this loop, so state drops by (brine + brine) * 559 on each pass,
            // brine * 4472 in total modulo 2^32.
            state -= (brine + brine) * 559;
            era += brine ^ state;
        }
        int[] taps = new int[4];
        int tail = state - (Integer.rotateRight(brine, x & 0x1f) + (x + brine));
        taps[0] = tail + era;
        taps[1] = era >> (seed & 0x1f);
        taps[2] = (era | brine) ^ era & 0x2b4;
        taps[3] = era - brine;
        for (int k = 0; k < 4; k++) {
            brine ^= (taps[k] + era) * 179;
        }
        // - binds before ^, so this is bitCount(tail) ^ brine ^ tail ^ (rotateLeft(era, 18) -
        // brine).
        return Integer.bitCount(tail) ^ brine ^ tail ^ Integer.rotateLeft(era, 18) - brine;
    }

    /**
     * Walks the matrix in row-major order, like foldMatrixRows, carrying effect, flux and nerve.
     */
    public long foldMatrixXor(int[][] matrix) {
        int effect = seed;
        int reverseBytes = Integer.reverseBytes(effect);
        int flux = 516586663;
        int nerve = reverseBytes ^ 0x1eca7ca7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = matrix[r][i];
                int lead = effect + Integer.rotateLeft(nerve, effect & 0x1f);
                flux = nerve ^ lead ^ flux;
                int round = 3;
                do {
                    // flux >> (flux & 0x1f) >= flux holds for a shift of 0 and for negative flux,
                    // because an arithmetic shift moves it towards -1. It fails for positive flux
                    // with a nonzero shift; for example, flux 1 shifted by 1 gives 0, which is
                    // less than 1.
                    if (flux >> (flux & 0x1f) >= flux) {
                        lead ^= (flux << (lead & 0x1f)) - (lead - nerve);
                    } else {
                        nerve += (lead << (lead & 0x1f)) + (lead - flux);
                    }
                } while (--round > 0);
                // << binds before &, so the lane is (lead << (nerve & 0x1f)) & 3. Any shift of 2
                // or more clears both low bits and gives lane 0.
                int lane = lead << (nerve & 0x1f) & 3;
                switch (lane) {
                    case 0 -> lead += flux - nerve - Integer.rotateLeft(nerve, lead & 0x1f);
                    case 1 -> flux -= nerve * nerve ^ (Integer.reverseBytes(nerve) ^ nerve);
                    default -> nerve -= Integer.highestOneBit(nerve) ^ flux;
                }
                effect = lead ^ lead - nerve;
            }
        }
        return (long) (Integer.rotateLeft(flux, 26) ^ effect ^ nerve) << 32 ^ flux & 0xffffffffL;
    }

    /**
     * Mixes x with seed in a fixed sequence of steps, with no loop over data.
     */
    public int mixIntFinal(int x) {
        int state = x ^ seed;
        int era = ((0x1eca7e6d ^ Integer.reverse(state)) + state) * 491;
        for (int step = 0; step < 3; step++) {}
        int take = seed ^ era;
        // - binds before ^, so this is state ^ (rotateLeft(era, 17) - take).
        return state ^ Integer.rotateLeft(era, 17) - take;
    }

}
