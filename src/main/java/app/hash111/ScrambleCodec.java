/*
 * Holds one mutable int key, state, and independent functions that mix it with a caller's string,
 * array or ints into scrambled text, digests, scrambled arrays, last-match indexes, buckets,
 * histograms or chunk lists. No method writes a field, so calls may come in any order, and with
 * state unchanged each method except mixTail, which also depends on HashMixer4, gives the same
 * output for the same input. Each method seeds local accumulators from state, an argument and
 * constants, updates them per character, element or pass, and packs them into its result. Text
 * stops at 64 chars, arrays at 32 elements and list builders at 64 passes; null counts as empty.
 */
package app.hash111;

import app.hash6.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixers over strings, arrays and scalars, keyed by
 * {@link #state}. Strings are capped at 64 characters and arrays at 32 elements.
 */
public final class ScrambleCodec {

    /** Mixing key read by every method. */
    public int state = 427882;

    /** Constant set by the constructor; not read by the mixers. */
    public final long baseKey;

    public ScrambleCodec() {
        // Every instance gets the same baseKey, and state keeps its field initializer until a
        // caller assigns it; no method here writes either field.
        baseKey = 949009704L;
    }

    /**
     * Scrambles {@code input}, read back to front, into a 32–95 printable ASCII
     * payload (does not advance state).
     */
    public String scrambleToAscii(String input) {
        // mix, stream and acc are locals seeded from state, so repeated calls with the same state
        // and input return the same payload.
        int mix = this.state;
        int stream = 949010371;
        int acc = Integer.bitCount(mix) ^ 0x3890bfc3;

        String text = (input == null) ? "" : input;
        // Only the first 64 characters are used, and the loop visits them from index max-1 down to
        // 0, so for a 70-char input chars 63..0 are scrambled and chars 64..69 are ignored.
        int max = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt((max - 1) - i);

            // XOR with the char's lowest set bit flips one bit of mix, or none for char 0, which
            // therefore always takes the else arm; the first arm runs when that flip lowers mix.
            if ((Integer.lowestOneBit(c) ^ mix) < mix) {
                mix -= (mix + this.state) * 593 - this.state * stream;
                stream ^= stream >>> (mix & 31);
            } else {
                acc = stream >> (this.state & 31);
            }

            int delta = acc - (this.state ^ acc);
            mix ^= (mix << (mix & 31));

            // The do-while runs exactly three times (rounds 3, 2, 1), folding delta into mix and
            // mix into stream on each pass.
            int rounds = 3;
            do {
                // (mix ^ mix) is zero, so this step is mix -= (delta + mix) * 885 with int
                // wraparound.
                mix -= (mix ^ mix) + (delta + mix) * 885;
                stream = (stream & 0x12a ^ (stream | this.state)) + (this.state + mix) * 767;
            } while (--rounds > 0);

            acc = delta ^ (stream + mix) * 117;
            // Masking with 63 keeps six bits and adding 32 maps them to 32..95, so a masked 0
            // becomes a space and 63 an underscore; the output has one char per char read.
            out.append((char) (((Integer.rotateLeft(stream, 19) - acc ^ mix) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the index of the last element whose scramble equals {@code needle},
     * or {@code -1} if none.
     */
    public int indexOfMatch(int[] data, int needle) {
        // Keying with state ^ needle means one array can match different needles; the needle also
        // seeds pivot through its bit count.
        int key = this.state ^ needle;
        int stream = 949010490;
        int pivot = Integer.bitCount(key) ^ 0x3890c03a;
        int result = -1;

        // Null or empty data skips the loop and returns -1; only indices 0..31 are tested, so a
        // match at index 40 is never reported.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            int value = data[i];

            // key, stream and pivot carry over between elements, so the scramble compared at index
            // i depends on every element before it as well as data[i].
            pivot -= ((key | stream) ^ key & 150) - Integer.rotateLeft(key, key & 31);
            stream = (stream ^ ((stream | value) ^ stream & 808)) + (Integer.bitCount(pivot) ^ key);
            key += value * pivot;

            // The inner do-while runs twice, with rounds 2 then 1; (stream ^ stream) is zero, so
            // each pass adds stream squared to key.
            int rounds = 2;
            do {
                key += stream * stream - (stream ^ stream);
                pivot = (pivot ^ stream) + (pivot + rounds) * 499;
            } while (--rounds > 0);

            // result is overwritten on every hit, so when indices 3 and 7 both match the method
            // returns 7.
            if ((Integer.rotateLeft(stream, 27) ^ key ^ pivot) == needle) {
                result = i;
            }
        }
        return result;
    }

    /** One-shot scalar mix of {@code value} with the state. */
    public int mixInt(int value) {
        // Straight-line mix with no input-dependent length: both loop passes and the final
        // expression do the same work for every value.
        int key = this.state ^ value;
        int stream = 0x3890bf90 ^ Integer.reverseBytes(key);
        int pivot = 0;

        for (int t = 0; t < 2; t++) {
            // Subtracting the negative constant adds 278239200; highestOneBit(value) is 0 for
            // value 0 and Integer.MIN_VALUE for any negative value.
            int shifted = key + ((Integer.highestOneBit(value) ^ stream) - -278239200);
            // Precedence gives shifted ^ ((shifted >> (shifted & 31)) - (state + stream)); the
            // shift is arithmetic and uses only the low five bits, so low bits 00011 shift right
            // by 3.
            key = shifted ^ (shifted >> (shifted & 31)) - (this.state + stream);
        }

        Integer.rotateRight(stream, value & 31);

        for (; pivot < 2; pivot++) {
        }

        int drift = stream + (Integer.rotateLeft(key, this.state & 31) + ((stream | value) ^ stream & 466));
        // Precedence groups this as (rotateLeft(state ^ drift, 22) - drift) ^ ((key + value) * 195
        // + key * value), all wrapping at 32 bits.
        return Integer.rotateLeft(this.state ^ drift, 22) - drift ^ (key + value) * 195 + key * value;
    }

    /**
     * Index search keyed by a bit-reversed needle.
     * Returns the last matching index, or {@code -1} when not found.
     */
    public int findReversedIndex(int[] data, int needle) {
        // pivot is seeded from the bit-reversed key, so needles differing only in high bits
        // already differ in pivot's low bits.
        int key = this.state ^ needle;
        int phase = 949010161;
        int pivot = Integer.reverse(key) ^ 0x3890bef1;
        int result = -1;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            int value = data[i];

            int step = pivot + ((Integer.bitCount(phase) ^ pivot) + Integer.rotateLeft(pivot, this.state & 31));
            // phase ^ (step ^ phase) cancels to step, so phase simply takes step's value.
            phase ^= step ^ phase;
            // Four probes with j = 0..3; for j = 0 the product is 0, so that probe reloads key
            // only when phase is negative. The else arm computes step minus (step & ~246), which
            // leaves step equal to step & 246.
            for (int j = 0; j < 4; j++) {
                if (step * j > phase) {
                    key = Integer.bitCount(phase) ^ phase;
                } else {
                    step -= (step | step) ^ step & 246;
                }
            }

            pivot = step - (key + phase);
            // key changes only in the first probe arm, so it can carry over from earlier elements
            // or the seed; later hits overwrite result, giving the highest matching index among
            // the first 32.
            if ((Integer.rotateLeft(phase, 23) + pivot ^ key) == needle) {
                result = i;
            }
        }
        return result;
    }

    /** Scrambles {@code input}, read back to front, into a printable ASCII payload (read-only state). */
    public String scrambleText(String input) {
        int mix = this.state;
        int fold = 949010436;
        int acc = Integer.reverse(mix) ^ 0x3890c004;

        String text = (input == null) ? "" : input;
        // Chars are read from limit-1 down to 0, so "abc" is processed as c, b, a; longer input
        // keeps only its first 64 chars.
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);

            // Three passes (scan 3, 2, 1) rotate fold by state's low five bits and set mix = fold
            // + scan, so after the loop mix equals fold + 1.
            int scan = 3;
            do {
                fold += Integer.rotateLeft(fold, this.state & 31) - (mix << (acc & 31));
                mix = fold + scan;
            } while (--scan > 0);

            int base = mix - (fold ^ this.state);
            // (fold - fold) is zero, so carry is acc + fold.
            int carry = acc + fold - (fold - fold);
            int spice = base ^ acc - this.state + (base + c) * 855;
            int step;
            // The choice depends on the char through spice; the first arm replaces spice with
            // carry * state, so there the char reaches the output only through the mix update
            // after the branch.
            if ((spice ^ acc) >= acc) {
                spice = carry * this.state;
                step = Integer.rotateLeft(acc, carry & 31) + ((acc | carry) ^ acc & 14);
            } else {
                // (carry ^ carry) is zero and (acc | acc) ^ (acc & 449) is acc with bits 0, 6, 7
                // and 8 cleared, so step is the negation of that value.
                step = (carry ^ carry) - ((acc | acc) ^ acc & 449);
            }

            fold = carry - step;
            acc -= this.state + acc + (spice ^ acc);
            mix = spice ^ ((c + fold) * 413 ^ Integer.rotateRight(spice, spice & 31));

            // Same 32..95 mapping as the other text scramblers: six masked bits plus 32.
            sb.append((char) (((Integer.rotateLeft(fold, 9) - acc ^ mix) & 63) + 32));
        }
        return sb.toString();
    }

    /** Transforms a byte array using the seeded stream (length capped at 32). */
    public byte[] transformBytes(byte[] input, int seed) {
        // The caller's seed joins state in the key, so the same bytes give different output for
        // different seeds.
        int mix = seed ^ this.state;
        int stream = 949010370;
        int acc = Integer.reverse(mix) ^ 0x3890bfc2;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // The output has the capped length: a 40-byte input yields 32 bytes and null yields an
        // empty array.
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // value is a signed byte, so 0xFF arrives as -1 and value & 31 becomes 31 in the shift
            // below.
            byte value = input[i];
            int t = 3;

            // The body runs with t = 2, 1, 0; at t = 0 the test mix * 0 != 0 is false, so the last
            // pass always adds rotated stream to mix.
            while (t-- > 0) {
                if (mix * t != t) {
                    acc = Integer.bitCount(acc) ^ stream ^ stream >>> (value & 31);
                } else {
                    mix += Integer.rotateRight(stream, this.state & 31);
                }
            }

            int blend = mix + ((stream >> (this.state & 31)) + (mix + value) * 621);
            // blend ^ (stream ^ blend) cancels to stream, so mix takes stream's value; the next
            // line likewise leaves stream equal to the sign-extended byte value.
            mix = blend ^ (stream ^ blend);
            stream ^= value ^ stream;

            // The cast keeps only the low eight bits of the rotated and XORed int.
            out[i] = (byte) (Integer.rotateLeft(stream, 26) ^ mix ^ acc);
        }
        return out;
    }

    /** Folds an int through the seeded stream and returns a compact digest. */
    public int foldInt(int value) {
        int key = this.state ^ value;
        int lane = 949010106;
        // Precedence gives bitCount(key) ^ constant ^ ((949010106 + value) * 987 - (state +
        // 949010106)), so value enters acc through key and directly.
        int acc = Integer.bitCount(key) ^ 0x3890beba ^ (949010106 + value) * 987 - (this.state + 949010106);

        int spin = 2;
        // Passes run with spin = 1 then 0; key - 0 >= key always holds, so the second pass rotates
        // lane, while the first holds only when key - 1 wraps, that is key is Integer.MIN_VALUE,
        // so it usually rotates acc.
        while (spin-- > 0) {
            if (key - spin >= key) {
                lane += Integer.rotateLeft(lane, value & 31);
            } else {
                // lane - lane is zero, so this adds acc rotated right by key's low five bits.
                acc += lane - lane + Integer.rotateRight(acc, key & 31);
            }
        }

        int fold = acc + (Integer.rotateRight(key, lane & 31) - (key + acc) * 25);

        for (int t = 0; t < 4; t++) {
        }

        // Precedence gives bitCount(state) ^ lane ^ (rotateLeft(lane, 19) + fold).
        return Integer.bitCount(this.state) ^ lane ^ Integer.rotateLeft(lane, 19) + fold;
    }

    /** Builds a long list from the seeded stream; {@code seed} is also the pass count (0 to 64). */
    public List<Long> generateLongList(int seed) {
        int mix = this.state ^ seed;
        int acc = 0x3890be33 ^ Integer.reverseBytes(mix);

        List<Long> out = new ArrayList<Long>();
        // seed is clamped to 0..64 for the pass count, so a negative seed gives an empty list and
        // seed 100 gives 64 entries, while the unclamped seed still keys mix.
        int passes = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < passes; i++) {
            // Each pass uses its index i in step and swirl, so two passes with equal mix and acc
            // still produce different entries.
            int step = (acc + i) * 411 - (acc + mix);
            acc = (mix ^ i) + ((step | mix) ^ step & 652);
            int mixed = step ^ (step >>> (step & 31)) + (mix ^ acc);

            for (int t = 0; t < 2; t++) {
                // (mix ^ mix) is zero, so each of the two passes adds acc with its highest set bit
                // cleared to mix.
                mix = (mix ^ (mix ^ mix)) + (Integer.highestOneBit(acc) ^ acc);
            }

            int swirl = (acc ^ i) - mixed * i;
            // Low 32 bits are swirl masked to stop sign extension and high 32 bits are the rotated
            // XOR; swirl = -1 with high word 1 gives 0x00000001FFFFFFFF.
            out.add(swirl & 0xffffffffL ^ (long) (Integer.rotateLeft(swirl, 7) ^ mix ^ acc) << 32);
        }
        return out;
    }

    /** Produces a 64-bit mixed scalar from two input ints, folded with a Euclid reduction. */
    public long gcdMix(int aIn, int bIn) {
        int mix = aIn ^ bIn ^ this.state;
        int mx = 949010534;
        int mn = Integer.reverse(mix) ^ 0x3890c066;

        int base = mix ^ Integer.rotateLeft(mix, mn & 31);
        int side;
        // base - aIn != aIn fails only when base equals 2 * aIn in wrapping arithmetic, which
        // selects the second formula for side.
        if (base - aIn != aIn) {
            side = mn + (mn * 949010534 - Integer.rotateRight(mn, this.state & 31));
            base += Integer.reverseBytes(this.state) ^ side ^ (this.state ^ 0x3890c066);
        } else {
            side = mn + ((base >>> 6) + base * mn);
        }

        int scaled = base + (base + base) * 593;
        int bias = side + ((this.state | side) ^ side & 430);

        int rounds = 4;
        do {
            // rounds runs 4, 3, 2, 1; each pass either reloads mx from bias and aIn or grows bias,
            // and mx, bias and scaled then feed the Euclid operands and the final XOR.
            if (((mx | bias) ^ mx & 235) > scaled) {
                mx = bias ^ aIn ^ bias + bias;
            } else {
                bias += mx * rounds + (scaled + bias) * 985;
            }
        } while (--rounds > 0);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a low byte plus 1 makes both operands at least 1, so the loop never divides by
        // zero.
        long x = Math.abs((long) aIn) + (scaled & 255) + 1L;
        long y = Math.abs((long) bIn) + (mx & 255) + 1L;

        // Euclid's algorithm: with x = 6 and y = 4 the pairs go (6,4), (4,2), (2,0), leaving the
        // gcd 2 in x.
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int scaled ^ (rotateLeft(mx, 26) + bias) is sign-extended to long before the XOR, so
        // a negative value flips all high 32 bits of the gcd.
        return x ^ (scaled ^ Integer.rotateLeft(mx, 26) + bias);
    }

    /** Mixes an int array through the seeded stream (capped at 32). */
    public int[] transformInts(int[] input) {
        int mix = this.state;
        int stream = 949010580;
        int acc = Integer.reverse(mix) ^ 0x3890c094;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = input[i];

            // Precedence gives mix ^ (stream - state); rot is recomputed per element from the
            // running mix and stream.
            int rot = mix ^ stream - this.state;
            Integer.lowestOneBit(this.state);

            for (int k = 0; k < 3; k++) {
                // Each of the three passes sets acc to (acc & 0x342) ^ (acc | rot), folding rot's
                // bits into acc.
                acc = acc & 0x342 ^ (acc | rot);
            }

            mix = rot + ((rot | acc) ^ rot & 238);

            int spin = 3;
            do {
                int step;
                // spin is 3, 2, 1; the else arm sets stream to acc and step to acc & 737, so
                // XORing step back leaves stream as acc with the bits of 737 cleared.
                if (Integer.rotateLeft(acc, mix & 31) < spin) {
                    step = (acc ^ value) - Integer.rotateLeft(stream, acc & 31);
                } else {
                    stream = acc | acc;
                    step = acc & 737;
                }
                stream ^= step;
            } while (--spin > 0);

            acc ^= (Integer.lowestOneBit(mix) ^ mix) + (value + mix) * 841;
            // Precedence gives (rotateLeft(stream, 13) - acc) ^ mix, one output int per input int.
            out[i] = Integer.rotateLeft(stream, 13) - acc ^ mix;
        }
        return out;
    }

    /** Groups scrambled values into 13 buckets chosen by the mixed state, in insertion order. */
    public Map<Integer, List<Integer>> bucketByMod13(int[] values) {
        int mix = this.state;
        int bias = 949010268;
        int acc = Integer.reverseBytes(mix) ^ 0x3890bf5c;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps slots in the order each was first used; a slot exists only once a
        // value lands in it, so empty input gives an empty map.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int[] taps = new int[2];
            int value = values[i];

            int base = bias - (((this.state | mix) ^ mix & 636) + (acc ^ acc));
            int seed = base - (mix * base - (base >>> (value & 31)));
            acc = (seed >>> (acc & 31)) + (mix - value);
            int scan = seed & 648 ^ (seed | mix);

            taps[0] = Integer.rotateLeft(acc, acc & 31);
            taps[1] = Integer.lowestOneBit(value) ^ acc;
            // Each pass assigns mix afresh, so after the loop mix comes from taps[1] and scan.
            for (int t = 0; t < 2; t++) {
                mix = (taps[t] + scan) * 871 - (this.state ^ scan);
            }

            bias = (Integer.highestOneBit(this.state) ^ mix) - (scan ^ mix);
            // Clearing the sign bit before % 13 keeps the slot in 0..12; a raw -1 becomes
            // 2147483647 and lands in slot 10, whereas -1 % 13 would be -1.
            int slot = ((Integer.rotateLeft(bias, 21) + acc ^ mix) & 0x7fffffff) % 13;

            List<Integer> out = buckets.get(slot);
            if (out == null) {
                out = new ArrayList<Integer>();
                buckets.put(slot, out);
            }
            // The stored value is the input XORed with the current acc, and values keep their
            // processing order within a bucket.
            out.add(value ^ acc);
        }
        return buckets;
    }

    /** Builds one scrambled int per element (capped at 32) and sorts them, descending if {@code descending}. */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = this.state;
        int acc = 0x3890be26 ^ Integer.bitCount(mix);

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[len];

        for (int i = 0; i < len; i++) {
            int value = values[i];

            // Precedence gives mix ^ ((acc | state) ^ (acc & 180)); each element's mix and acc
            // come from the previous element.
            int base = mix ^ ((acc | this.state) ^ acc & 180);
            int scrambled = base ^ this.state;
            // scrambled is base ^ state, so scrambled ^ state is just base and this arm runs only
            // when base equals 23.
            if ((scrambled ^ this.state) == 23) {
                acc = (scrambled + scrambled) * 35 ^ base - scrambled;
                base += (Integer.lowestOneBit(this.state) ^ scrambled) + (base - this.state);
            } else {
                acc ^= scrambled - base + (this.state + scrambled) * 213;
            }

            mix = base - (Integer.reverse(scrambled) ^ scrambled);
            tmp[i] = Integer.rotateLeft(scrambled, 12) ^ mix ^ acc;
        }

        // Selection sort: each outer pass finds the smallest, or largest when descending, entry in
        // tmp[outer..len-1] and swaps it to outer; 32 entries need 496 comparisons.
        int outer = 0;
        while (outer < len) {
            int inner = outer + 1;
            int best = outer;

            while (inner < len) {
                // Strict comparisons keep the first of equal entries as best; ascending [3, 1, 2]
                // becomes [1, 3, 2] and then [1, 2, 3].
                boolean pick = (descending && (tmp[inner] > tmp[best]))
                        || (!descending && (tmp[inner] < tmp[best]));
                if (pick) {
                    best = inner;
                }
                inner++;
            }

            // When best equals outer the swap writes the same value back, so no check is needed.
            int swap = tmp[outer];
            tmp[outer] = tmp[best];
            tmp[best] = swap;

            outer++;
        }
        return tmp;
    }

    /** Scrambles {@code input} into printable ASCII (read-only state). */
    public String mixText(String input) {
        int mix = this.state;
        int pivot = 949010075;
        int acc = Integer.reverse(mix) ^ 0x3890be9b;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // Chars are read front to back and all state carries forward, so two inputs sharing a
            // prefix give outputs sharing a prefix of the same length.
            char c = text.charAt(i);

            // pivot, acc and mix advance here without reading the char; the char enters only in
            // the probe loop below.
            acc -= pivot;
            int swing = mix + (Integer.rotateRight(pivot, this.state & 31) + (pivot + pivot));
            pivot -= acc - pivot;
            mix = swing ^ (this.state + swing) * 877;

            int probe = 4;
            // The body runs four times with probe 3, 2, 1, 0; mix ^= mix ^ c sets mix to the char
            // code, so whenever that arm runs mix becomes c.
            while (probe-- > 0) {
                if (Integer.rotateLeft(pivot, mix & 31) > pivot) {
                    mix ^= mix ^ c;
                } else {
                    acc += Integer.bitCount(acc) ^ mix;
                }
            }

            // Precedence gives ((rotateLeft(pivot, 19) + acc) ^ mix) & 63, and adding 32 maps into
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(pivot, 19) + acc ^ mix) & 63) + 32));
        }
        return sb.toString();
    }

    /** Hashes a string into a 32-bit value using the seeded mix (capped at 64 chars). */
    public int hashString(String input, int seed) {
        // Both seed and state key the hash; null and empty input skip the loop, so
        // hashString(null, s) equals hashString("", s).
        int key = seed ^ this.state;
        int stream = 949009904;
        int mix = Integer.bitCount(key) ^ 0x3890bdf0;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            for (int m = 0; m < 3; m++) {
                // Precedence gives key -= (key * stream) ^ ((mix + mix) * 535); mix is never
                // reassigned in this method, so it acts as a per-seed constant.
                key -= key * stream ^ (mix + mix) * 535;
            }

            int base = stream - (key + mix) * 321;
            int shift = mix & 31;
            // Both rotations use mix & 31, which is fixed for the whole call.
            stream = base ^ Integer.rotateLeft(key, shift) + Integer.rotateLeft(base, shift);

            // The char enters only here, added to key with the new stream, so each char changes
            // key and, through key, the next stream.
            key += c + stream;
        }
        // Precedence gives (rotateLeft(stream, 7) + mix) ^ key.
        return Integer.rotateLeft(stream, 7) + mix ^ key;
    }

    /** Scales a double array by factors derived from the low bits of each value (capped at 32). */
    public double[] transformDoubles(double[] input) {
        int mix = this.state;
        int stream = 949009804;
        int acc = Integer.reverse(mix) ^ 0x3890bd8c;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so values whose low
            // word is zero, such as 1.0 and 2.0, feed the same bits.
            int bits = (int) Double.doubleToLongBits(input[i]);

            int base = stream + (Integer.rotateLeft(mix, this.state & 31) - mix * stream)
                    + (Integer.reverseBytes(this.state) ^ acc);
            int delta;
            // mix + base != base holds exactly when mix is non-zero, since adding a non-zero int
            // always changes the wrapped sum.
            if (mix + base != base) {
                delta = mix ^ acc << (bits & 31);
                // lowestOneBit(base) ^ base XORed back into base cancels base, so base becomes its
                // own lowest set bit.
                base ^= Integer.lowestOneBit(base) ^ base;
            } else {
                delta = ((mix | mix) ^ mix & 96) - ((mix | base) ^ base & 457);
            }

            int lift = base + (base ^ delta);
            acc = (acc ^ (acc ^ delta ^ ((acc | delta) ^ acc & 634))) - delta + (lift >> (bits & 31));
            stream = lift - (acc - lift);
            mix = delta + (delta - acc);

            // The factor is 1..128 and the divisor |acc| + 1 is at least 1; casting acc to double
            // before abs keeps Integer.MIN_VALUE positive. NaN and infinities stay NaN and
            // infinite.
            out[i] = input[i] * (((Integer.rotateLeft(stream, 31) + acc ^ mix) & 127) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Blends two ints through the seeded stream and returns a compact digest. */
    public int mixPair(int aIn, int bIn) {
        int mix = aIn ^ bIn ^ this.state;
        int acc = Integer.reverse(mix) ^ 0x3890c075;
        // Precedence gives constant ^ (((mix | c) ^ (mix & 0x309)) - ((c | acc) ^ 0x24)), so bias
        // depends on the inputs only through mix and acc.
        int bias = 0x3890c075 ^ ((mix | 0x3890c075) ^ mix & 0x309) - ((0x3890c075 | acc) ^ 0x24);

        int pivot = mix ^ (Integer.lowestOneBit(mix) ^ acc ^ this.state * bias);
        int shift = pivot & 31;

        // shift is pivot's low five bits, reused as the rotation for bias.
        int spin = pivot + acc + Integer.rotateLeft(bias, shift);
        int drift = pivot - this.state ^ spin;
        Integer.rotateRight(pivot, shift);

        for (int t = 0; t < 2; t++) {
            // Each pass adds acc rotated by its own low five bits; when acc & 31 is 0 the pass
            // doubles acc.
            acc += Integer.rotateLeft(acc, acc & 31);
        }

        // pivot - pivot is zero, so the last group is acc ^ ((drift + drift) * 219).
        return pivot ^ Integer.rotateLeft(drift, 19) ^ (acc ^ pivot - pivot + (drift + drift) * 219);
    }

    /** Builds a 13-bin histogram of the first 64 chars; each char adds 1 to 4 to a bin chosen by the mixed state. */
    public int[] histogram13(String input) {
        int acc = this.state;
        int stream = 949010105;
        int mix = Integer.reverse(acc) ^ 0x3890beb9;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        // Bins start at zero, so empty or null input returns thirteen zeros.
        int[] bins = new int[13];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            // The char enters through base here and again in the acc update after the stream loop.
            int base = mix - (mix + c) * 329;
            mix = base & 855 ^ (base | this.state) ^ (this.state ^ acc);
            int sum = acc + stream;

            Integer.highestOneBit(stream);
            Integer.reverseBytes(this.state);
            Integer.rotateLeft(mix, mix & 31);

            for (int m = 0; m < 4; m++) {
                // Four passes of stream ^= ((stream | sum) ^ (stream & 794)) ^ (stream ^ sum),
                // with sum fixed during the loop.
                stream ^= (stream | sum) ^ stream & 794 ^ (stream ^ sum);
            }

            acc = sum ^ stream - c;
            stream ^= (mix + mix) * 187;

            // Each char adds (mix & 3) + 1, that is 1 to 4, to one bin, so the bins total between
            // len and 4 * len, for example 10 to 40 for ten chars.
            bins[((Integer.rotateLeft(stream, 10) ^ acc ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return bins;
    }

    /** Collapses a long array, read back to front, into a 64-bit digest. */
    public long foldLongs(long[] input) {
        int acc = this.state;
        int stream = 949010601;
        int mix = Integer.reverse(acc) ^ 0x3890c0a9;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            // Elements are taken from index len-1 down to 0 of the capped prefix, so for 40 longs
            // only indices 31..0 are folded.
            long value = input[len - 1 - i];
            // Folds the two halves together: 0x0000000100000002L gives payload 1 ^ 2 = 3.
            int payload = (int) (value ^ value >>> 32);

            mix -= Integer.lowestOneBit(this.state) ^ mix;
            // Masking with 3 gives kind 0..3, so one of the four numbered cases handles each
            // element; each case updates only mix or acc.
            int kind = Integer.rotateRight(mix, mix & 31) & 3;
            int past;

            switch (kind) {
                case 0:
                    past = (Integer.reverse(payload) ^ acc) - acc * payload;
                    mix += past;
                    break;
                case 1:
                    past = mix - stream;
                    mix += past;
                    break;
                case 2:
                    acc = ((acc | mix) ^ mix & 857) + mix * payload;
                    break;
                case 3:
                    mix ^= acc + stream;
                    break;
                default:
                    stream += acc - payload;
                    break;
            }

            acc ^= (Integer.highestOneBit(payload) ^ stream) - (stream + stream);
            int pivot = stream + Integer.rotateLeft(stream, stream & 31);
            // n runs 0..3; n = 0 takes the first arm exactly when mix is positive, and n = 1
            // always takes the second since mix < mix is false.
            for (int n = 0; n < 4; n++) {
                if (mix * n < mix) {
                    mix -= ((pivot | pivot) ^ pivot & 248) + ((mix | pivot) ^ mix & 199);
                } else {
                    acc += (mix + acc) * 499 + Integer.rotateRight(pivot, pivot & 31);
                }
            }

            // stream is rebuilt from pivot, mix and acc, linking this element's result to the
            // next.
            stream = (pivot ^ Integer.rotateLeft(mix, pivot & 31)) - (acc << (acc & 31) ^ (acc + acc) * 547);
        }

        // High word is (rotateLeft(stream, 11) - mix) ^ acc and low word is stream masked to 32
        // bits, so stream appears in both halves.
        return (long) (Integer.rotateLeft(stream, 11) - mix ^ acc) << 32 ^ stream & 0xffffffffL;
    }

    /** Accumulates a running XOR of scrambled 64-bit words, one per input element (capped at 32). */
    public long[] cumulativeLongs(int[] input) {
        int mix = this.state;
        int acc = 0x3890bdbb ^ Integer.reverse(mix);

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        // pivot accumulates by XOR, so out[i] ^ out[i - 1] recovers the word mixed in at i, and
        // out[0] is the first word itself.
        long pivot = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];

            Integer.reverse(acc);
            Integer.highestOneBit(this.state);
            for (int m = 0; m < 3; m++) {
            }

            int j = 4;
            int smear;
            // Each of the four passes computes the same value because mix - mix is zero, so smear
            // is acc arithmetic-shifted right by value & 31.
            do {
                smear = (acc >> (value & 31)) + (mix - mix);
            } while (--j > 0);

            int fold = ((acc | value) ^ acc & 155) + (smear + smear) * 131;
            Integer.highestOneBit(fold);
            // Precedence gives (fold - fold) ^ rotateLeft(fold, fold & 31), so twist is fold
            // rotated by its own low five bits.
            int twist = fold - fold ^ Integer.rotateLeft(fold, fold & 31);
            acc = twist + fold * this.state;
            mix = fold + (this.state + acc);

            // High half is rotateLeft(smear, 17) ^ mix ^ acc and low half is smear masked to 32
            // bits to stop sign extension.
            pivot ^= (long) (Integer.rotateLeft(smear, 17) ^ mix ^ acc) << 32 ^ smear & 0xffffffffL;
            out[i] = pivot;
        }
        return out;
    }

    /** Rotate/xor hash against {@code needle}; keeps the most recent index. */
    public int indexOfTransformed(int[] data, int needle) {
        int key = this.state ^ needle;
        int stream = 949010365;
        int pivot = Integer.reverse(key) ^ 0x3890bfbd;
        int result = -1;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            int value = data[i];

            // Precedence gives (key + pivot) ^ (key ^ value), mixing the element into the running
            // key and pivot.
            int probe = key + pivot ^ (key ^ value);
            // The branch either resets stream from state ^ pivot or rewrites pivot; state is
            // reread for each element.
            if ((Integer.reverseBytes(this.state) ^ pivot) < stream) {
                stream = this.state ^ pivot;
            } else {
                pivot -= pivot + pivot ^ (this.state ^ stream);
            }

            for (int j = 0; j < 3; j++) {
                // Precedence gives ((stream | j) ^ (stream & 659)) < 28; each of three passes
                // either adds pivot + value to probe or advances stream.
                if (((stream | j) ^ stream & 659) < 28) {
                    probe += pivot + value;
                } else {
                    stream += this.state + pivot + (stream + probe);
                }
            }

            int base = stream - (stream * probe - Integer.rotateRight(stream, this.state & 31));
            stream = base ^ probe * base;
            // key is rebuilt each element as (stream | value) ^ (stream & 165), so the compared
            // key depends on the current element and the carried stream.
            key = (stream | value) ^ stream & 165;

            // Later hits overwrite result; null, empty or unmatched data return -1.
            if ((Integer.rotateLeft(stream, 1) + pivot ^ key) == needle) {
                result = i;
            }
        }
        return result;
    }

    /** Builds a running difference of scrambled 64-bit words, one per input element (capped at 32). */
    public long[] cumulativeNegLongs(int[] input) {
        int mix = this.state;
        int pivot = 949010562;
        int acc = Integer.reverse(mix) ^ 0x3890c082;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        // pivotAcc is a running wrapped difference, out[i] = -(w0 + ... + wi) in 64 bits, so out[i
        // - 1] - out[i] gives word i and -out[0] gives the first.
        long pivotAcc = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];

            // pivot squares itself and adds (mix | pivot) ^ (pivot & 133) each element.
            pivot = pivot * pivot + ((mix | pivot) ^ pivot & 133);

            int suffix = Integer.reverseBytes(acc) ^ pivot;
            int noise;
            // acc * suffix >= acc picks the arm that updates suffix and noise from value.
            if (acc * suffix >= acc) {
                suffix = (acc ^ Integer.lowestOneBit(value)) - (suffix + value) * 403;
                noise = (value + pivot) * 51;
            } else {
                noise = acc * pivot - (pivot >>> (acc & 31));
            }

            // Precedence gives ((pivot + suffix) - rotateRight(noise, noise & 31)) ^ noise.
            int sleeve = pivot + suffix - Integer.rotateRight(noise, noise & 31) ^ noise;
            acc = sleeve + (this.state ^ sleeve ^ suffix - sleeve);
            mix = suffix + (acc ^ pivot);

            // The subtracted word has (rotateLeft(pivot, 30) + acc) ^ mix in the high half and
            // pivot's low 32 bits in the low half.
            pivotAcc -= (long) (Integer.rotateLeft(pivot, 30) + acc ^ mix) << 32 ^ pivot & 0xffffffffL;
            out[i] = pivotAcc;
        }
        return out;
    }

    /** Mixes {@code seed} after passing it through {@link HashMixer4}. */
    public int mixTail(int seed) {
        // A new HashMixer4 is made on each call, and its mixTail result, not seed itself, is
        // combined with state.
        int extra = new HashMixer4().mixTail(seed);
        int mix = this.state ^ extra;

        Integer.bitCount(mix);
        // (mix | mix) ^ (mix & 400) is mix with the bits of 400 cleared.
        int base = (mix | mix) ^ mix & 400;

        int drift = 949009831;
        int noise = base + (base * base ^ (this.state ^ 0x3890bda7));

        int rounds = 1;
        // rounds starts at 1, so the body runs once, with rounds already 0.
        while (rounds-- > 0) {
            drift += drift ^ noise ^ (drift ^ mix);
            noise -= (mix + mix) * 381 - (Integer.highestOneBit(noise) ^ mix);
        }

        int bias = noise - (Integer.rotateRight(mix, this.state & 31) - (noise + drift) * 519);
        int pivot = mix - this.state * mix;

        int fold;
        // The test compares bias - extra with bias in wrapping arithmetic; extra = 0 always takes
        // the first arm.
        if (bias - extra >= bias) {
            fold = bias + (extra ^ drift ^ drift * extra);
            // fold ^ fold is zero, so pivot loses (fold + fold) ^ 0, that is twice fold.
            pivot -= fold + fold ^ (fold ^ fold);
        } else {
            int shift = drift & 31;
            fold = bias ^ (Integer.rotateLeft(drift, shift) ^ drift >> shift);
        }

        // Precedence gives (rotateLeft(drift - (fold - state), 8) - fold) ^ pivot.
        return Integer.rotateLeft(drift - (fold - this.state), 8) - fold ^ pivot;
    }

    /** Last index whose scramble maps to {@code needle}; -1 if none. */
    public int lastIndexMatch(int[] data, int needle) {
        int key = this.state ^ needle;
        int stream = 949010652;
        int pivot = Integer.reverse(key) ^ 0x3890c0dc;

        int result = -1;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            int value = data[i];

            // Precedence gives key -= (key | value) ^ (key & 930), folding the element into key
            // before the case choice.
            key -= (key | value) ^ key & 930;
            // kind comes from pivot XOR its byte-reversed form, masked to 0..3, so the carried
            // pivot, not the element, picks the case.
            int kind = (Integer.reverseBytes(pivot) ^ pivot) & 3;

            switch (kind) {
                case 0:
                    stream = Integer.bitCount(value) ^ key ^ (value ^ pivot);
                    break;
                case 1:
                    pivot = this.state ^ stream;
                    break;
                case 2:
                    key ^= value + pivot;
                    break;
                case 3:
                    pivot = key >> (this.state & 31) ^ value * stream;
                    break;
                default:
                    pivot += Integer.lowestOneBit(key) ^ key;
                    break;
            }

            // These shared steps run after whichever case ran, linking element i's state to
            // element i + 1.
            stream ^= pivot;
            pivot -= (this.state | key) ^ key & 526;
            // A later match replaces an earlier one, so the highest matching index among the first
            // 32 wins.
            if ((Integer.rotateLeft(stream, 19) - pivot ^ key) == needle) {
                result = i;
            }
        }
        return result;
    }

    /** Splits the first 64 chars into chunks, cutting after each char where the mixed state's lowest bit is zero. */
    public String[] splitByParity(String input) {
        int acc = this.state;
        int delta = 949009771;
        int pivot = Integer.reverse(acc) ^ 0x3890bd6b;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        // Reads the first 64 chars front to back; the returned chunks concatenate to exactly those
        // chars in order.
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            // t runs 4, 3, 2, 1; acc ^ acc is zero, so the first arm leaves pivot unchanged and
            // only the second arm moves it.
            int t = 4;
            do {
                if (Integer.rotateRight(delta, t & 31) <= acc) {
                    pivot -= acc ^ acc;
                } else {
                    pivot ^= delta + pivot;
                }
            } while (--t > 0);

            // spin and neg are computed before acc and delta are overwritten, so neg uses the
            // previous char's acc.
            int spin = delta + (delta ^ this.state ^ delta * this.state);
            int neg = spin - (spin - this.state + (acc & 524 ^ (acc | spin)));

            acc = pivot + c + (pivot >> (pivot & 31));
            delta = (neg ^ (Integer.reverseBytes(acc) ^ neg)) - (acc + c);

            // The char is appended before the test, so each chunk ends with the char that
            // triggered the cut and no chunk is empty.
            sb.append(c);
            if (((Integer.rotateLeft(delta, 27) + pivot ^ acc) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Chars after the last cut form a final chunk; empty input yields an empty array.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Splits the first 64 chars, read back to front, cutting where bits 0 and 2 of the mixed state are zero. */
    public List<String> splitToList(String input) {
        int delta = 949009767;
        int acc = Integer.reverse(this.state) ^ 0x3890bd67;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // Chars are visited from max-1 down to 0, so chunks hold characters in reverse order:
            // for "abcd" the chunks concatenate to "dcba".
            char c = text.charAt((max - 1) - i);

            // Each pass sets delta to delta * (c + 1), so delta is scaled by (c + 1) cubed with
            // wraparound; a zero char leaves delta unchanged.
            for (int t = 0; t < 3; t++) {
                delta += delta * c;
            }

            int blend = ((acc | delta) ^ acc & 375) + ((delta | c) ^ delta & 168);
            acc -= delta + (blend ^ c) - this.state;
            delta = acc + blend + ((acc | c) ^ acc & 959);
            int code = blend ^ Integer.lowestOneBit(delta);

            sb.append(c);
            // Mask 5 tests bits 0 and 2, so a cut happens only when both are zero; the char is
            // appended first, so chunks are never empty.
            if (((Integer.rotateLeft(delta, 17) - acc ^ code) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Any tail after the last cut becomes the final chunk; the result is a new ArrayList the
        // caller may modify.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /** Builds a 3-bin histogram of the first 64 chars, read back to front; each char adds 1 to 4. */
    public int[] histogram3(String input) {
        int acc = this.state;
        int carry = 949010330;
        int stream = Integer.bitCount(acc) ^ 0x3890bf9a;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        int[] bins = new int[3];

        for (int i = 0; i < max; i++) {
            char c = text.charAt((max - 1) - i);

            // Precedence gives carry ^ (state + acc), since carry ^ carry is zero.
            int seed = carry ^ this.state + acc - (carry ^ carry);
            // Four gates each either fold seed into acc or grow seed by (acc + gate) * 617; the
            // test shifts seed left by stream's low five bits.
            for (int gate = 0; gate < 4; gate++) {
                if (seed << (stream & 31) < acc) {
                    acc ^= seed;
                } else {
                    seed += (acc + gate) * 617;
                }
            }

            // Integer.reverse moves a char's 16 bits into bits 16..31, so the char mainly touches
            // bury's high bits.
            int bury = stream ^ Integer.reverse(c) ^ Integer.rotateRight(seed, seed & 31);

            int loops = 2;
            while (loops-- > 0) {
                seed += (acc >>> (acc & 31)) + (seed + seed) * 881;
                acc -= bury >>> (bury & 31);
            }

            acc -= Integer.reverseBytes(seed) ^ seed ^ Integer.rotateLeft(bury, acc & 31);
            carry = seed ^ acc * acc - (bury + seed) * 807;
            stream = (this.state + carry) * 301;

            // The bin is 0..2 after clearing the sign bit and the increment (stream & 3) + 1 is
            // 1..4, so the three bins total between len and 4 * len.
            bins[((Integer.rotateLeft(carry, 15) - stream ^ acc) & 0x7fffffff) % 3] += (stream & 3) + 1;
        }
        return bins;
    }

    /** Folds a long array, read back to front, into a 64-bit value. */
    public long foldLongsAlt(long[] input) {
        int acc = this.state;
        int carry = 949009903;
        int mix = Integer.reverse(acc) ^ 0x3890bdef;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long word = input[(len - 1) - i];
            // bias folds the long's high and low halves together, as in the other long folds.
            int bias = (int) (word ^ word >>> 32);

            int keep = mix - acc * carry;
            int split = (acc ^ keep) + carry * keep + (keep - carry - (keep << (keep & 31)));
            int product = keep - bias;
            // kind in 0..3, from product XOR split, selects one of the four numbered cases.
            int kind = (product ^ split) & 3;

            switch (kind) {
                case 0:
                    // keep - keep is zero, so this case sets product to state * keep.
                    product = keep - keep;
                    product ^= this.state * keep;
                    break;
                case 1:
                    keep -= product - product + (split + keep) * 263;
                    break;
                case 2:
                    keep = split * bias;
                    break;
                case 3:
                    // keep ^ (reverseBytes(product) ^ keep) cancels keep, leaving keep equal to
                    // product with its bytes reversed.
                    keep ^= Integer.reverseBytes(product) ^ keep;
                    break;
                default:
                    product ^= this.state + product - split * keep;
                    break;
            }

            acc = split ^ product - keep;
            // product - product is zero and so is 0 >> 0, so mix and carry end every element at
            // zero; from the second element on keep starts at zero and only acc carries state
            // forward.
            mix = product - product;
            carry = mix >> (mix & 31);
        }

        // High word from carry, mix and acc, low word carry masked to 32 bits; after at least one
        // element this is acc in the high half and zero in the low half.
        return (long) (Integer.rotateLeft(carry, 11) - mix ^ acc) << 32 ^ carry & 0xffffffffL;
    }

    /** Splits the first 64 chars into chunks, cutting where the low three bits of the mixed state are zero. */
    public String[] splitByBits(String input) {
        int acc = this.state;
        int stream = 949010169;
        int pivot = Integer.reverseBytes(acc) ^ 0x3890bef9;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            // pivot ^ pivot is zero, so base is acc + (pivot - c).
            int base = acc + (pivot ^ pivot ^ pivot - c);
            // Precedence gives (base & 347) ^ base ^ (stream ^ c), since base | base is base.
            acc = base & 347 ^ (base | base) ^ (stream ^ c);

            int y = 2;
            // Two passes with y = 2 then 1; the first arm runs unless (pivot + acc) * 141 equals
            // stream exactly.
            do {
                int sum = pivot + acc;
                if (sum * 141 != stream) {
                    pivot = acc << (pivot & 31) ^ acc + stream;
                } else {
                    pivot ^= (Integer.reverseBytes(pivot) ^ acc) - sum;
                }
            } while (--y > 0);

            int shaped;
            // stream ^ stream is zero, so the first arm runs for every char above zero and only
            // the NUL char takes the second.
            if ((stream ^ stream) < c) {
                pivot += this.state + stream;
                shaped = stream ^ pivot;
            } else {
                shaped = stream - ((this.state | pivot) ^ pivot & 770);
            }

            int step = shaped - (shaped >> (c & 31));
            stream = step - (Integer.rotateRight(step, this.state & 31) - (pivot ^ c));

            sb.append(c);
            // Mask 7 cuts only when the low three bits are all zero; the char is appended first,
            // so chunks are never empty.
            if (((Integer.rotateLeft(stream, 25) + pivot ^ acc) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Mixes two ints using only built-in bit operations. */
    public int mixIntPair(int aIn, int bIn) {
        int mix = bIn ^ aIn ^ this.state;

        Integer.bitCount(mix);
        Integer.bitCount(this.state);

        // Precedence gives (949010080 + mix) ^ (mix >> (aIn & 31)), an arithmetic shift that
        // copies mix's sign bit.
        int x = 949010080 + mix ^ mix >> (aIn & 31);
        int y = x - Integer.rotateRight(x, x & 31);
        int t = 0;
        // Three passes of y ^= y - 949010080, each XORing y with itself less the constant.
        for (int k = 0; k < 3; k++) {
            y ^= y - 949010080;
        }

        int folded = y - (y - aIn ^ (y ^ y));
        int spread = 949010080 * folded;
        // t runs four passes from 0; spread >>> (state & 31) equals spread only when that shift is
        // 0 or spread is 0, so state's low five bits usually pick the arm.
        for (; t < 4; t++) {
            if (spread >>> (this.state & 31) == spread) {
                spread += folded - this.state ^ (Integer.reverseBytes(mix) ^ spread);
            } else {
                spread = Integer.rotateRight(mix, mix & 31) ^ spread;
            }
        }

        // Precedence gives rotateLeft(spread, 6) ^ mix ^ folded.
        return Integer.rotateLeft(spread, 6) ^ mix ^ folded;
    }

    /** Scales a double array by factors derived from the low bits of each value (capped at 32). */
    public double[] transformDoublesAlt(double[] input) {
        int mix = this.state;
        int stream = 949010370;
        int acc = Integer.reverse(mix) ^ 0x3890bfc2;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of each double's bit pattern are mixed, as in transformDoubles.
            int word = (int) Double.doubleToLongBits(input[i]);

            int k = 2;
            // Passes run with k = 1 then 0, comparing acc shifted left by 1 and then by 0 with
            // mix.
            while (k-- > 0) {
                if (acc << (k & 31) > mix) {
                    acc -= (Integer.highestOneBit(word) ^ mix) + Integer.rotateLeft(acc, word & 31);
                } else {
                    acc ^= stream + stream + (this.state + acc) * 263;
                }
            }

            int base = mix - word + (mix - stream);
            // mix is never reassigned in this method, so it stays equal to state; stream becomes
            // stream ^ (mix + stream).
            stream ^= mix + stream;
            acc = base + (this.state ^ stream);

            // The factor is 1..128 over |acc| + 1; acc is base + (state ^ stream), so the input's
            // low word reaches the scale through base.
            out[i] = input[i] * (((Integer.rotateLeft(stream, 28) ^ mix ^ acc) & 127) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Produces one scrambled int per element of {@code input} (capped at 32). */
    public int[] scrambleInts(int[] input) {
        int mix = this.state;
        int stream = 949009907;
        int acc = Integer.reverse(mix) ^ 0x3890bdf3;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = input[i];

            // stream advances by (mix + stream) * 681 before the element's own steps.
            stream += (mix + stream) * 681;
            int base = mix ^ (acc + this.state) * 399 + Integer.rotateLeft(mix, this.state & 31);
            mix = (Integer.highestOneBit(this.state) ^ base) - (base + acc);

            int pass = 1;
            // The body runs once with pass 0, so the test compares mix with the bits of 615
            // cleared against stream.
            while (pass-- > 0) {
                if (((mix | pass) ^ mix & 615) == stream) {
                    stream += Integer.rotateLeft(stream, this.state & 31) ^ (mix ^ this.state);
                } else {
                    acc += this.state * stream - (mix - pass);
                }
            }

            // Multiplying by mix makes acc zero whenever mix is zero; the output is
            // (rotateLeft(stream, 7) + acc) ^ mix.
            acc *= mix;
            out[i] = Integer.rotateLeft(stream, 7) + acc ^ mix;
        }
        return out;
    }

    /** Splits the first 64 chars into chunks, cutting where bit 1 of the mixed state is zero. */
    public String[] splitBySecondBit(String input) {
        int acc = this.state;
        int delta = 949010536;
        int pivot = Integer.reverse(acc) ^ 0x3890c068;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            // pivot ^ (acc ^ pivot ^ (acc - pivot)) cancels pivot, leaving pivot = acc ^ (acc -
            // pivot).
            pivot ^= acc ^ pivot ^ acc - pivot;
            delta += (acc + c) * 347;
            acc -= this.state + delta - (pivot << (pivot & 31));

            int t = 4;
            // Four passes alternately XOR pivot into acc and state + delta into pivot; delta stays
            // fixed during the loop.
            do {
                acc ^= pivot;
                pivot ^= this.state + delta;
            } while (--t > 0);

            // Two passes: delta is rebuilt from pivot XOR its byte-reversed form, then pivot from
            // acc, state and pivot shifted by the new delta.
            for (int k = 0; k < 2; k++) {
                delta = Integer.reverseBytes(pivot) ^ pivot;
                pivot = acc - this.state - (pivot >> (delta & 31));
            }

            sb.append(c);
            // Mask 2 tests bit 1 only, so a cut happens when that bit is zero; the remainder after
            // the last cut is added below.
            if (((Integer.rotateLeft(delta, 2) + pivot ^ acc) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Collapses a long array, read back to front, into a 64-bit digest. */
    public long digestLongs(long[] input) {
        int mix = this.state;
        int stream = 949010221;
        int acc = Integer.reverseBytes(mix) ^ 0x3890bf2d;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long value = input[len - 1 - i];
            // payload is the XOR of the long's two 32-bit halves.
            int payload = (int) (value ^ value >>> 32);

            int base = acc - (stream ^ acc);
            stream += (base + payload) * 645;
            // Both passes test the same base and mix, so they take the same arm and apply it twice
            // to stream.
            for (int k = 0; k < 2; k++) {
                if (base - mix < base) {
                    stream -= (mix | payload) ^ mix & 468 ^ (stream + payload) * 387;
                } else {
                    stream += Integer.rotateLeft(stream, mix & 31);
                }
            }

            // Precedence gives mix ^= ((mix + stream) * 431) ^ ((mix + mix) * 963).
            mix ^= (mix + stream) * 431 ^ (mix + mix) * 963;
            acc = (stream << (stream & 31)) + (mix + stream) * 611;
        }

        // High word (rotateLeft(stream, 19) - acc) ^ mix, low word stream's 32 bits; null or empty
        // input packs the seeded values the same way.
        return (long) (Integer.rotateLeft(stream, 19) - acc ^ mix) << 32 ^ stream & 0xffffffffL;
    }

    /** Folds an int through a second seeded stream and returns a compact digest. */
    public int foldIntAlt(int value) {
        int key = this.state ^ value;
        int lane = 949010298;
        int acc = Integer.bitCount(key) ^ 0x3890bf7a;
        int pass = 0;

        // Three passes: lane picks up value and masked acc bits while key gains 2 * acc; acc is
        // never reassigned after its seed.
        for (int t = 0; t < 3; t++) {
            lane = (lane ^ value) + ((this.state | acc) ^ acc & 363);
            key += acc + acc;
        }

        // Precedence gives ((lane * key) ^ (key - state) ^ key) - ((lane | state) ^ (lane & 87)).
        int base = (lane * key ^ key - this.state ^ key) - ((lane | this.state) ^ lane & 87);
        int spread = (lane >>> (acc & 31)) + ((lane | base) ^ lane & 669) ^ acc;
        Integer.rotateLeft(base, lane & 31);

        for (; pass < 2; pass++) {
            // bitCount(base) is at most 32, so it ^ lane differs from lane only in the low six
            // bits; each pass therefore leaves lane between -63 and 63.
            lane -= Integer.bitCount(base) ^ lane;
        }

        // Precedence gives base ^ (rotateLeft((lane | spread) ^ (lane & 298) ^ lane, 8) + spread).
        return base ^ Integer.rotateLeft((lane | spread) ^ lane & 298 ^ lane, 8) + spread;
    }

    /** Groups scrambled values, read back to front, into 10 sorted buckets chosen by the mixed state. */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int mix = this.state;
        int bias = 949010290;
        int acc = Integer.bitCount(mix) ^ 0x3890bf72;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap returns slots in ascending key order 0..9, unlike the insertion-ordered map of
        // the 13-bucket variant.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            // Values are processed from index len-1 down to 0, so each bucket lists its values in
            // reverse input order.
            int value = values[len - 1 - i];

            int t = 3;
            // (acc + acc) * 307 is always even and 19 is odd, so each of the three passes adds
            // bias rotated right by value & 31 to mix.
            while (t-- > 0) {
                if ((acc + acc) * 307 != 19) {
                    mix += Integer.rotateRight(bias, value & 31);
                } else {
                    acc -= (mix ^ acc) + acc * t;
                }
            }

            for (int k = 0; k < 2; k++) {
                // Precedence gives mix -= (mix + mix) ^ (lowestOneBit(state) ^ acc).
                mix -= mix + mix ^ (Integer.lowestOneBit(this.state) ^ acc);
            }

            acc ^= mix - value - (mix ^ mix);
            int product = acc * bias;
            mix = product ^ (Integer.reverse(bias) ^ product) + (Integer.bitCount(bias) ^ product);
            // bias squares itself every element, so each slot calculation sees a new bias.
            bias *= bias;

            // Clearing the sign bit before % 10 keeps the slot in 0..9; a raw -1 becomes
            // 2147483647, slot 7.
            int slot = ((Integer.rotateLeft(bias, 3) + acc ^ mix) & 0x7fffffff) % 10;

            List<Integer> out = buckets.get(slot);
            if (out == null) {
                out = new ArrayList<Integer>();
                buckets.put(slot, out);
            }
            out.add(value ^ acc);
        }
        return buckets;
    }

    /** Splits the first 64 chars, read back to front, cutting where bit 2 of the mixed state is zero. */
    public List<String> splitToListAlt(String input) {
        int mix = this.state;
        Integer.reverseBytes(mix);

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int stream = 949009851;

        for (int i = 0; i < max; i++) {
            char c = text.charAt((max - 1) - i);

            // Precedence gives stream ^ (mix - c); pivot restarts at state ^ mix for every char.
            int base = stream ^ mix - c;
            int pivot = this.state ^ mix;

            int t = 3;
            while (t-- > 0) {
                if (mix >> (this.state & 31) <= 28) {
                    pivot = mix ^ this.state;
                } else {
                    base -= base ^ base;
                }
            }

            // code is pivot minus twice base, and its low five bits set the shift in the mix
            // update.
            int code = pivot - (base + base);
            mix -= (mix + base) * 99 - (base >> (code & 31));
            stream = base ^ mix - c;

            sb.append(c);
            // Mask 4 tests bit 2 alone; chars are read back to front, so the chunks together spell
            // the first 64 chars reversed.
            if (((Integer.rotateLeft(stream, 2) - code ^ mix) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /** Mixes two ints through a fixed constant cascade. */
    public int mixIntPairAlt(int aIn, int bIn) {
        int mix = bIn ^ aIn ^ this.state;
        int acc = Integer.bitCount(mix) ^ 0x3890c03f;
        // Precedence gives acc ^ (((acc + 949010495) * 941) ^ (mix * acc)).
        int spin = acc ^ ((acc + 949010495) * 941 ^ mix * acc);
        int pivot = mix ^ ((spin + 949010495) * 327 ^ (0x3890c03f ^ aIn));

        Integer.highestOneBit(spin);
        // pivot is fixed during the loop, so each of the four passes adds the same (pivot |
        // constant) ^ (pivot & 100) to spin.
        for (int t = 0; t < 4; t++) {
            spin += (pivot | 0x3890c03f) ^ pivot & 100;
        }

        int fold = Integer.rotateLeft(pivot, spin & 31) + ((aIn | pivot) ^ pivot & 222);
        // Precedence gives (rotateLeft(949010495, 17) + fold) ^ pivot; the rotated constant is the
        // same on every call.
        return Integer.rotateLeft(949010495, 17) + fold ^ pivot;
    }

    /** Folds a long array into a 64-bit value; only its length (capped at 32) affects the result. */
    public long digestLongsAlt(long[] input) {
        int mix = this.state;
        int stream = 949010404;
        int acc = Integer.bitCount(mix) ^ 0x3890bfe4;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long value = input[len - 1 - i];

            // Precedence gives mix = (mix ^ (mix + acc)) - 2 * acc.
            mix = (mix ^ mix + acc) - (acc + acc);
            acc += Integer.rotateLeft(stream, stream & 31);
            stream = Integer.highestOneBit(this.state) ^ mix;

            for (int k = 0; k < 2; k++) {
                if (((acc | mix) ^ acc & 314) > acc) {
                    // XORing mix ^ stream into stream cancels stream, leaving it equal to mix; the
                    // other arm's (stream ^ stream) adds zero.
                    stream ^= mix ^ stream;
                } else {
                    acc = (acc & 986 ^ (this.state | acc)) + (stream ^ stream);
                }
            }
        }

        // Packs the three lanes as digestLongs does; null or empty input skips the loop and packs
        // the seeded values.
        return (long) (Integer.rotateLeft(stream, 17) - acc ^ mix) << 32 ^ stream & 0xffffffffL;
    }

    /** Builds a 3-bin histogram of the first 64 chars; each char adds 1 to 4 to a bin chosen by the mixed state. */
    public int[] histogram3Alt(String input) {
        int mix = this.state;
        int carry = 949010575;
        int acc = Integer.bitCount(mix) ^ 0x3890c08f;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        int[] bins = new int[3];

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            int base;
            // The test reads only state and carry, and the char enters base only in the first arm,
            // through carry.
            if ((Integer.bitCount(this.state) ^ carry) < carry) {
                carry -= c + mix + mix * acc;
                base = carry >> (this.state & 31);
            } else {
                base = mix - ((Integer.lowestOneBit(mix) ^ carry) + (acc ^ carry));
            }

            // taps holds sum * 839 and sum; the two passes XOR each plus acc into carry.
            int[] taps = new int[2];
            int sum = base + acc;
            taps[0] = sum * 839;
            taps[1] = sum;
            for (int t = 0; t < 2; t++) {
                carry ^= taps[t] + acc;
            }

            // carry ^ (lowestOneBit(acc) ^ carry) cancels carry, so carry becomes acc's lowest set
            // bit.
            carry ^= Integer.lowestOneBit(acc) ^ carry;
            int low = Integer.lowestOneBit(carry) ^ carry;
            mix = (this.state + acc) * 843 - low * low;

            // acc is never reassigned in this method, so every char adds the same (acc & 3) + 1 to
            // a bin 0..2 chosen after clearing the sign bit.
            bins[((Integer.rotateLeft(carry, 4) + acc ^ mix) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return bins;
    }

    /** Scrambles {@code input}, read back to front, into printable ASCII (read-only state). */
    public String scrambleTextAlt(String input) {
        int mix = this.state;
        int stream = 949010105;
        int acc = Integer.bitCount(mix) ^ 0x3890beb9;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt((max - 1) - i);

            // acc subtracts a masked blend of acc, mix and stream and adds stream * mix + (mix -
            // stream); (stream | stream) ^ (stream & 95) is stream with the bits of 95 cleared.
            acc = acc - ((acc | mix) ^ acc & 349 ^ ((stream | stream) ^ stream & 95)) + (stream * mix + (mix - stream));
            for (int t = 0; t < 2; t++) {
                // Precedence gives (acc + (mix - state)) ^ ((state + mix) ^ (mix >> (stream &
                // 31))).
                acc = acc + (mix - this.state) ^ (this.state + mix ^ mix >> (stream & 31));
            }

            // mix absorbs acc; the char first appears in the stream update next, so it shapes
            // output through stream.
            mix += acc ^ mix;
            // Precedence gives stream ^ (c * acc - (reverse(state) ^ stream)) ^ (mix + mix).
            stream = stream ^ c * acc - (Integer.reverse(this.state) ^ stream) ^ mix + mix;

            // Six masked bits plus 32 give one output char in 32..95 per input char.
            sb.append((char) (((Integer.rotateLeft(stream, 23) ^ mix ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    /** Scales a double array by factors derived from the bit-reversed low word of each value (capped at 32). */
    public double[] scaleDoubles(double[] input) {
        int mix = this.state;
        int stream = 949010469;
        int acc = Integer.bitCount(mix) ^ 0x3890c025;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            int base = acc ^ mix ^ (this.state + acc) * 207;
            int k = 2;
            // Each of the two passes sets base to twice (base ^ stream * stream), so base ends
            // even.
            while (k-- > 0) {
                int step = base ^ stream * stream;
                base = step + step;
            }

            mix -= this.state * base;
            // Integer.reverse moves the low word of the double's bits to the top, so low mantissa
            // bits mostly affect stream's high bits.
            stream ^= (Integer.reverse(bits) ^ stream) - base * stream;
            acc = Integer.rotateLeft(mix, mix & 31) + (this.state + stream);

            // The factor is 1..128 over |acc| + 1, as in the other double scalers; acc includes
            // stream, so the input reaches the scale through stream.
            out[i] = input[i] * (((Integer.rotateLeft(stream, 18) ^ mix ^ acc) & 127) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Returns the last index whose scramble equals {@code seed}, or {@code -1} if none. */
    public int indexOfMatchAlt(int[] data, int seed) {
        int key = this.state ^ seed;
        int stream = 949010558;
        int pivot = Integer.bitCount(key) ^ 0x3890c07e;
        int result = -1;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            int value = data[i];

            int base = stream - ((stream >> (this.state & 31)) + (key - this.state));
            int acc = pivot ^ Integer.rotateRight(pivot, value & 31) + (base ^ key);
            Integer.reverseBytes(base);
            Integer.rotateLeft(key, key & 31);

            for (int n = 0; n < 4; n++) {
                // Four passes add state * base to acc, which equals adding 4 * state * base with
                // wraparound.
                acc += this.state * base;
            }

            stream = base - ((this.state | key) ^ key & 575);
            pivot = acc + (key - stream ^ ((key | acc) ^ key & 913));
            key = key * stream - (pivot + pivot) * 83;

            // kind in 0..3, from ((key | stream) ^ (key & 36)) & 3, picks one of the four numbered
            // cases.
            int kind = ((key | stream) ^ key & 36) & 3;
            switch (kind) {
                case 0:
                    key ^= pivot * stream;
                    break;
                case 1:
                    pivot += Integer.reverse(value) ^ key;
                    break;
                case 2:
                    pivot -= value ^ pivot ^ (Integer.highestOneBit(value) ^ stream);
                    break;
                case 3:
                    pivot += (value + stream) * 43 ^ key << (key & 31);
                    break;
                default:
                    pivot -= ((stream | stream) ^ stream & 74) - ((value | pivot) ^ pivot & 918);
                    break;
            }

            // The running stream, pivot and key are compared with the caller's seed; the highest
            // matching index among the first 32 is kept.
            if ((Integer.rotateLeft(stream, 19) + pivot ^ key) == seed) {
                result = i;
            }
        }
        return result;
    }

    /** Returns the last index whose scramble equals {@code seed} under a second key schedule, or {@code -1}. */
    public int indexOfMatchAltTwo(int[] data, int seed) {
        int key = this.state ^ seed;
        int stream = 949010063;
        int pivot = Integer.reverseBytes(key) ^ 0x3890be8f;
        int result = -1;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            int value = data[i];

            int loops = 3;
            // Three passes with loops 2, 1, 0; key ^= stream ^ key sets key to stream.
            while (loops-- > 0) {
                if (Integer.rotateRight(pivot, key & 31) != stream) {
                    key ^= stream ^ key;
                } else {
                    pivot = stream << (this.state & 31);
                }
            }

            key += Integer.rotateLeft(key, key & 31) ^ stream - this.state;
            // pivot comes from an unsigned shift of key by stream's low five bits, so it is
            // non-negative unless the shift is 0.
            pivot = key >>> (stream & 31);

            for (int m = 0; m < 3; m++) {
                // reverseBytes(state) ^ key != key holds exactly when state is non-zero, so all
                // three passes take the same arm.
                if ((Integer.reverseBytes(this.state) ^ key) != key) {
                    key -= (this.state | stream) ^ stream & 633;
                } else {
                    stream = stream + pivot ^ Integer.rotateRight(pivot, key & 31);
                }
            }

            stream -= Integer.rotateRight(pivot, stream & 31) + (stream >>> (this.state & 31));

            // Later matches replace earlier ones; -1 means no element among the first 32 matched.
            if ((Integer.rotateLeft(stream, 15) ^ key ^ pivot) == seed) {
                result = i;
            }
        }
        return result;
    }

    /** Scrambles {@code input} into a 32–95 printable ASCII payload (read-only state). */
    public String scrambleWords(String input) {
        int acc = this.state;
        int stage = 949009932;
        int pivot = Integer.reverse(acc) ^ 0x3890be0c;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            // Precedence gives stage + (acc >> (stage & 31)), an arithmetic shift; pivot is never
            // reassigned, so it keeps its seed for the whole call.
            int splinter = stage + (acc >> (stage & 31));
            acc -= splinter + pivot;

            int t = 3;
            // acc and pivot stay fixed in the three passes (t 3, 2, 1), so all take the same arm
            // and apply it three times to splinter.
            do {
                if (acc - pivot >= pivot) {
                    splinter -= this.state ^ acc;
                } else {
                    splinter += acc + pivot;
                }
            } while (--t > 0);

            // The char enters as the rotation distance c & 31; 'A' (65) rotates acc left by 1.
            stage = splinter ^ Integer.rotateLeft(acc, c & 31) ^ Integer.highestOneBit(acc);

            // Six masked bits of rotateLeft(stage, 24) ^ acc ^ pivot plus 32 give a char in
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(stage, 24) ^ acc ^ pivot) & 63) + 32));
        }

        return sb.toString();
    }

    /** Builds a long list from a second seeded stream; {@code seed} is also the pass count (0 to 64). */
    public List<Long> generateLongListAlt(int seed) {
        int mix = this.state ^ seed;
        int stream = 949010632;
        int acc = Integer.reverse(mix) ^ 0x3890c0c8;

        List<Long> out = new ArrayList<Long>();
        // The pass count is seed clamped to 0..64, as in generateLongList, while the unclamped
        // seed keys mix.
        int passes = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < passes; i++) {
            for (int t = 0; t < 3; t++) {
                // Each of three passes either grows acc by (acc + i) * 185 or folds masked mix
                // bits into stream; the shift uses stream's own low five bits.
                if (stream >> (stream & 31) > mix) {
                    acc += (acc + i) * 185;
                } else {
                    stream ^= (mix | stream) ^ mix & 393;
                }
            }

            int base = Integer.rotateRight(mix - stream * acc, this.state & 31) - (acc ^ acc);
            int scaled = (this.state + acc) * 811;
            int blend = Integer.reverse(acc) ^ base ^ scaled;
            // blend - blend is zero, so mix = base + (stream ^ i).
            mix = base - (blend - blend - (stream ^ i));
            acc = blend + (Integer.rotateLeft(stream, mix & 31) - (blend + mix));

            // When stream ^ acc is at most stream, acc resets to mix ^ i; otherwise stream grows
            // by acc * stream.
            if ((stream ^ acc) <= stream) {
                acc = mix ^ i;
            } else {
                stream += acc * stream;
            }

            // High word (rotateLeft(stream, 14) - acc) ^ mix and low word stream masked to 32
            // bits.
            out.add((long) (Integer.rotateLeft(stream, 14) - acc ^ mix) << 32 ^ stream & 0xffffffffL);
        }
        return out;
    }

    /** Hashes a string, read back to front, into a 32-bit value (capped at 64 chars). */
    public int hashStringReversed(String input, int seed) {
        int key = seed ^ this.state;
        int mix = Integer.reverseBytes(key) ^ 0x3890be98;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            // Chars are read from max-1 down to 0, so "ab" and "ba" are hashed in opposite orders.
            char c = text.charAt((max - 1) - i);

            int base = key - key * key;
            int shifted = c + 949010072;
            for (int t = 0; t < 3; t++) {
                // Precedence gives base -= (mix | base) ^ (mix & 87), applied three times.
                base -= (mix | base) ^ mix & 87;
            }

            // The body runs once with pass 0, so the test is mix * mix == 0, true exactly when mix
            // is a multiple of 65536; only then is shifted XORed into base.
            int pass = 1;
            while (pass-- > 0) {
                if (mix * mix == pass) {
                    base ^= shifted;
                } else {
                    mix += base >>> 24;
                }
            }

            // mix - mix is zero, so key = mix - state.
            key = mix - this.state + (mix - mix);
            // XORing mix << 24 folds mix's low byte into its top byte.
            mix ^= mix << 24;
        }
        return Integer.rotateLeft(949010072, 11) + mix ^ key;
    }

    /** Hashes a string into a 32-bit value using a second seeded mix (capped at 64 chars). */
    public int hashStringAlt(String input, int seed) {
        int key = seed ^ this.state;
        int stream = 949009910;
        // mix is set once from the bit count of key and never reassigned, so it is a per-seed
        // constant through the loop.
        int mix = Integer.bitCount(key) ^ 0x3890bdf6;

        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            // Each of the three passes assigns the same key + mix + (key ^ mix), so stream takes
            // that value.
            for (int t = 0; t < 3; t++) {
                stream = key + mix + (key ^ mix);
            }

            int base = mix * mix + (stream >> (stream & 31));
            // reverseBytes(c) places the char's low byte in the top byte; precedence gives base -
            // (key << (base & 31)) - ((reverseBytes(c) ^ key) + mix * key).
            stream = base - (key << (base & 31)) - ((Integer.reverseBytes(c) ^ key) + mix * key);
            key += stream;
        }
        // Precedence gives (rotateLeft(stream, 20) - mix) ^ key.
        return Integer.rotateLeft(stream, 20) - mix ^ key;
    }

    /**
     * 64-bit mix of two ints: combines them with the state, then folds in a
     * Euclid reduction of the masked operands.
     */
    public long mixLong(int aIn, int bIn) {
        int mix = aIn ^ bIn ^ this.state;
        int pop = 0x3890c062 ^ Integer.bitCount(mix);
        int scratch = mix + mix;

        int sum = mix + aIn + scratch;
        int scaled = sum + sum * this.state;

        int bound;
        // pop + pop == mix compares twice pop with mix in wrapping arithmetic; the first arm also
        // rescales pop.
        if (pop + pop == mix) {
            pop = (pop + scaled) * 343 + ((scaled | aIn) ^ scaled & 837);
            bound = mix - scratch;
        } else {
            bound = mix - this.state ^ pop * this.state;
        }

        // t runs 0..2; the else arm leaves pop unchanged at t = 0 and sets it to zero at t = 1.
        for (int t = 0; t < 3; t++) {
            if (this.state + scaled <= bound) {
                scaled -= pop * aIn;
            } else {
                pop -= pop * t;
            }
        }

        // Absolute value in long plus a low byte plus 1 makes both operands at least 1, so the
        // loop ends with their gcd in x; 9 and 6 go (9,6), (6,3), (3,0), gcd 3.
        long x = Math.abs((long) aIn) + (bound & 255) + 1L;
        long y = Math.abs((long) bIn) + (scaled & 255) + 1L;

        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }

        // The int bound ^ (rotateLeft(scaled, 1) - pop) is sign-extended to long before being
        // XORed with the gcd.
        return x ^ (bound ^ Integer.rotateLeft(scaled, 1) - pop);
    }

    /** One-shot scalar mix of {@code seed} with the state. */
    public int mixWithHelper(int seed) {
        int mix = this.state ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x3890bdbc;

        // Precedence gives ((seed + mix) * 823 + (acc >> 28)) ^ acc; acc >> 28 keeps acc's top
        // four bits, sign-extended.
        int base = (seed + mix) * 823 + (acc >> 28) ^ acc;
        int tmp = 949009852 - (Integer.rotateRight(base, mix & 31) + (mix << 28));
        // tmp - tmp is zero, so alt = (tmp + mix) ^ tmp.
        int alt = tmp - tmp + (tmp + mix) ^ tmp;
        // Precedence gives base + ((alt + base) ^ (alt << (alt & 31))).
        int sumTerm = base + (alt + base ^ alt << (alt & 31));

        int i = 1;
        // i starts at 1, so the body runs once, with i already 0.
        while (i-- > 0) {
            if ((alt ^ mix) == 6) {
                alt -= (alt + this.state) * 749 - (this.state ^ mix);
            } else {
                // mix ^ (lowestOneBit(state) ^ mix) cancels mix, so this arm sets mix to state's
                // lowest set bit, 0 when state is 0.
                mix ^= Integer.lowestOneBit(this.state) ^ mix;
            }
        }

        // The result XORs sumTerm and mix with a 3-bit rotation of alt minus a masked blend of
        // state, mix and alt.
        return sumTerm ^ (mix ^ Integer.rotateLeft(alt - (this.state * mix ^ ((alt | this.state) ^ alt & 972)), 3));
    }

}
