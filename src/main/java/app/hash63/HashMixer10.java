/*
 * Provides a set of independent, deterministic mixing routines that turn strings, arrays,
 * matrices, maps and single ints into int hashes, packed long digests, per-element outputs, string
 * pieces or rekeyed maps. Every method reads the public mutable seed field as part of its starting
 * state, and none writes it, so results depend on the seed value at call time. Each method keeps
 * its own local state, updated element by element with wrapping 32-bit arithmetic, so element
 * order can change the result, and several methods walk their input from last to first. Inputs are
 * capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64 generated items, and
 * null inputs act as empty. The methods do not call one another; only permuteValue uses another
 * class of the program, HashMixer.
 */
package app.hash63;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
    /**
     * Public and mutable; every method below mixes it into its starting state and no method
     * assigns it, so changing it between calls changes the state later calls start from.
     */
    public int seed = 366059;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer value.
     */
    public HashMixer10() {
        salt = 103571368L;
    }

    /**
     * Counts the first 32 tokens under keys formed from the trimmed token plus a hex suffix from 0
     * to 1f taken from the running state, so equal tokens share a key only when their suffixes
     * also agree. A null or empty array gives an empty map, and a null token counts under the
     * suffix alone. Example: token " ab " with suffix value 26 gives key "ab1a".
     */
    public Map<String,Integer> countTokens(String[] tokens) {
        int cursor = seed;
        int reversed = Integer.reverse(cursor);
        int accumulator = 103571856;
        int step = reversed ^ 0x62c6190;
        // The cap keeps at most 32 tokens; later entries are not read.
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            // Arithmetic right shift by the accumulator's own low five bits, so a negative
            // accumulator stays negative.
            accumulator >>= accumulator & 0x1f;
            // step ^ step is zero, so mixed is cursor minus (seed + cursor) * 731, with 32-bit
            // wraparound.
            int mixed = cursor - (step ^ step ^ (seed + cursor) * 731);
            // Rotation keeps every bit, so this is a signed comparison of a permuted mixed against
            // step that chooses between resetting the accumulator and advancing step.
            if (Integer.rotateRight(mixed, step & 0x1f) < step) {
                int shifted = accumulator - (mixed - seed);
                accumulator = shifted + (shifted ^ shifted);
            } else {
                step += ((accumulator | accumulator) ^ accumulator & 0x3e5) + ((seed | mixed) ^ mixed & 0x9d);
            }
            // The accumulator ^ accumulator term is zero, leaving step ^ ((2 * mixed) * 221).
            int finish = step ^ ((mixed + mixed) * 221 ^ (accumulator ^ accumulator));
            cursor = mixed - ((finish | finish) ^ finish & 0x24c);
            step = finish - (finish * cursor ^ (cursor + finish) * 225);
            String token0 = tokens[i];
            // Masking with 0x1f keeps the suffix to one or two hex digits; precedence groups
            // (rotateLeft + step) ^ cursor before the mask.
            String key = (token0 == null ? "" : token0.trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 21) + step ^ cursor) & 0x1f);
            // A missing key starts at 1 and an existing one is incremented and put back, which
            // keeps its original position in the LinkedHashMap.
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
     * Splits the first 64 characters into chunks, walking from the last toward the first, so each
     * chunk holds characters in reverse order and joining the chunks gives the reversed prefix.
     * After each character is appended, a test on three state values decides whether to close the
     * chunk, and any remainder is added at the end, so no chunk is empty. Null or empty text gives
     * an empty list. Example: "abc" is visited as c, b, a and might give ["cb", "a"].
     */
    public List<String> chunkText(String text) {
        int cursor = seed;
        Integer.reverseBytes(cursor);
        String source = (text == null) ? "" : text;
        int maxIndex = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int parity = 103571592;
        for (int i = 0; i < maxIndex; i++) {
            // maxIndex - 1 - i runs from the end of the capped prefix down to index 0.
            char ch = source.charAt(maxIndex - 1 - i);
            int state = cursor + cursor;
            int shift = ch & 0x1f;
            int scratch = parity * ch + cursor * seed - (parity >> shift ^ state - parity);
            // & 3 yields 0 to 3 even for a negative difference, so default handles value 3.
            switch ((parity - seed) & 3) {
                case 0:
                    parity -= ch;
                    break;
                case 1:
                    parity ^= state ^ ch;
                    break;
                case 2:
                    // The leading parity cancels the one in the compound assignment, so parity is
                    // overwritten by state ^ ((scratch | old parity) ^ (scratch & 0xb9)).
                    parity ^= parity ^ state ^ ((scratch | parity) ^ scratch & 0xb9);
                    break;
                default:
                    parity = (parity ^ Integer.reverse(scratch)) - ((scratch | ch) ^ scratch & 0x35d);
                    break;
            }
            int dispatch = scratch + (parity >> (seed & 0x1f));
            cursor = state + ((state << shift) + ((parity | parity) ^ parity & 0x32b));
            current.append(ch);
            // Subtraction binds tighter than XOR, so the test is on (rotateLeft(parity, 10) -
            // dispatch) ^ cursor; a chunk closes when bits 0 and 2 are both clear.
            if (((Integer.rotateLeft(parity, 10) - dispatch ^ cursor) & 5) == 0) {
                chunks.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes the trailing partial chunk so every visited character reaches the output.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long, reading every row from its last
     * used column to its first and skipping null rows. The high half is (rotateLeft(entropy, 26) +
     * right) ^ drift and the low half is entropy. A null or empty grid returns the packing of the
     * starting state, which depends only on seed.
     */
    public long digestMatrix(int[][] grid) {
        int drift = seed;
        int left = Integer.bitCount(drift);
        int entropy = 103571819;
        int right = left ^ 0x62c616b;
        int rowLimit = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int columns = Math.min(row.length, 16);
            for (int c = 0; c < columns; c++) {
                // columns - 1 - c walks the row right to left within the 16-cell cap.
                int sample = grid[r][columns - 1 - c];
                int spread;
                if (entropy - seed < right) {
                    spread = entropy - (right * drift ^ entropy >> (right & 0x1f));
                    drift -= right + right;
                } else {
                    spread = entropy - (entropy << (drift & 0x1f) ^ right * sample);
                }
                // Subtraction binds first: spread ^ (right - sample).
                int folded = spread ^ right - sample;
                // Under wrapping arithmetic folded - (folded - right) equals right, so entropy
                // takes right's value here.
                entropy = folded - (folded - right);
                drift ^= (right + drift) * 11;
                int mixed = entropy ^ right;
                // mixed & 3 gives 0 to 3; values 2 and 3 both fall to default.
                switch (mixed & 3) {
                    case 0:
                        right -= (seed + entropy) * 747;
                        break;
                    case 1: {
                        int shift = right & 0x1f;
                        entropy = Integer.rotateLeft(drift, shift) + (drift << shift);
                        break;
                    }
                    default:
                        drift -= drift * right + mixed;
                        break;
                }
            }
        }
        // The int cast to long sign-extends, but the shift by 32 pushes those extra bits out; the
        // low half is masked with 0xffffffffL so a negative entropy cannot set high bits. Example:
        // entropy -1 and high value 5 give 0x00000005ffffffffL.
        return (long) (Integer.rotateLeft(entropy, 26) + right ^ drift) << 32 ^ entropy & 0xffffffffL;
    }

    /**
     * Maps one int to another in a fixed sequence of steps with no loop; input enters through lead
     * = input ^ seed and again in later updates.
     */
    public int scramble(int input) {
        int lead = seed ^ input;
        int reversed = Integer.reverse(lead);
        int energy = 103572255;
        int tail = reversed ^ 0x62c631f;
        // The test uses only seed and a constant, so for a given seed every call takes the same
        // branch whatever the input.
        if (103572255 << (seed & 0x1f) > 103572255) {
            int sum = lead + 103572255;
            energy = ((0x62c631f ^ (sum * 553 ^ sum * 603)) + input) * 461;
        } else {
            lead ^= lead - tail ^ ((tail | 0x62c631f) ^ tail & 0x270);
        }
        int state = tail + ((lead << (tail & 0x1f)) - tail * tail);
        // state - state is zero, so the selector is always 0 and only case 0 runs.
        switch ((state - state) & 3) {
            case 0:
                // Multiplication binds before XOR: lead gains (input * energy) ^ ((seed + state) *
                // 79).
                lead += input * energy ^ (seed + state) * 79;
                break;
            case 1:
                state -= state - input;
                break;
            case 2:
                lead ^= input + lead ^ Integer.rotateRight(energy, state & 0x1f);
                break;
            default:
                lead -= (lead + energy) * 271 + (lead << (energy & 0x1f));
                break;
        }
        int flow = Integer.bitCount(state) ^ state ^ lead;
        int emit = state - ((flow + state) * 931 + (flow << (energy & 0x1f)));
        // Addition binds tighter than XOR, so the result is (flow + ((seed | emit) ^ (emit &
        // 0x328))) ^ (rotateLeft(energy, 5) + emit).
        return flow + ((seed | emit) ^ emit & 0x328) ^ Integer.rotateLeft(energy, 5) + emit;
    }

    /**
     * Returns one long per element for the first 32 values, each the XOR of the packed words
     * produced for that element and all before it, so prefix[i] ^ prefix[i - 1] recovers element
     * i's packed word. A null or empty array gives an empty array.
     */
    public long[] digestArray(int[] data) {
        int mark = seed;
        int spin = Integer.reverse(mark);
        int state = 103571939;
        int tide = spin ^ 0x62c61e3;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        long[] prefix = new long[count];
        long rolling = 0L;
        for (int i = 0; i < count; i++) {
            int unit = data[i];
            // Compares the element with bitCount(mark) ^ state as signed ints; smaller or equal
            // elements remix state, larger ones shrink mark.
            if ((Integer.bitCount(mark) ^ state) >= unit) {
                int combo = state ^ Integer.rotateRight(state, seed & 0x1f) + (mark ^ unit);
                state = combo ^ tide + combo;
            } else {
                mark -= mark >> (mark & 0x1f);
            }
            // Three passes with gate 3, 2, 1; both branches overwrite state, so the last pass
            // decides it: tide * unit, or tide itself, since state += tide - state sets state to
            // tide.
            int gate = 3;
            do {
                if (((mark | seed) ^ mark & 9) >= gate) {
                    state = tide * unit;
                } else {
                    state += tide - state;
                }
            } while (--gate > 0);
            tide = tide - (tide + state - tide * seed) - seed * state;
            // mark minus (highestOneBit(mark) ^ mark) leaves only mark's highest set bit, and 0
            // stays 0. Example: mark 12 (binary 1100) gives 12 - (8 ^ 12) = 12 - 4 = 8.
            mark -= Integer.highestOneBit(mark) ^ mark;
            // Same packing as digestMatrix; XOR into rolling builds the running prefix.
            rolling ^= (long) (Integer.rotateLeft(state, 4) ^ mark ^ tide) << 32 ^ state & 0xffffffffL;
            prefix[i] = rolling;
        }
        return prefix;
    }

    /**
     * Reduces one int to another in three rounds that either add a self-rotation into outcome or
     * subtract a seed-dependent term from tokenKey, depending on whether tokenKey is below a fixed
     * negative threshold.
     */
    public int reduceKey(int token) {
        int tokenKey = seed ^ token;
        int outcome = Integer.bitCount(tokenKey) ^ 0x62c6010;
        int i = 0;
        while (i < 3) {
            if (-1229862496 > tokenKey) {
                outcome += Integer.rotateLeft(tokenKey, tokenKey & 0x1f);
            } else {
                // Addition binds first, then the shift, then XOR: tokenKey -= (103571472 >>
                // (outcome & 0x1f)) ^ (seed + 103571472).
                tokenKey -= 103571472 >> (outcome & 0x1f) ^ seed + 103571472;
            }
            i++;
        }
        int mixed = outcome + ((Integer.bitCount(tokenKey) ^ tokenKey) - Integer.rotateLeft(tokenKey, token & 0x1f));
        // tokenKey ^ highestOneBit(tokenKey) clears its top set bit; the sum of the two halves is
        // XORed with rotateLeft(1580 - (mixed - seed), 18) - mixed.
        return (tokenKey >> 16) + (tokenKey ^ Integer.highestOneBit(tokenKey))
                ^ Integer.rotateLeft(1580 - (mixed - seed), 18) - mixed;
    }

    /**
     * Splits the first 64 characters in their original order, closing a token after the current
     * character whenever bit 1 of rotateLeft(track, 20) ^ cursor ^ key is clear; the remainder
     * becomes the last token. Tokens therefore concatenate back to the capped prefix, none is
     * empty, and null text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int cursor = seed;
        int reversed = Integer.reverseBytes(cursor);
        int track = 103571795;
        int key = reversed ^ 0x62c6153;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char code = input.charAt(i);
            track -= track ^ key;
            int spread = key - (seed + key) * 389;
            int state = spread - cursor * spread;
            cursor -= (state + state) * 595;
            int pass = 3;
            // pass-- > 0 runs the body three times with pass equal to 2, 1 and 0 inside, so the
            // multiplier in the else branch drops to zero on the last pass.
            while (pass-- > 0) {
                // For a shift of 1 to 31, state >> shift equals state only when state is 0 or -1;
                // with a zero shift the test always holds.
                if (state >> (seed & 0x1f) == state) {
                    state ^= (seed | state) ^ state & 0x146;
                } else {
                    state -= state * pass + (Integer.highestOneBit(cursor) ^ cursor);
                }
            }
            // The character's low five bits set the rotation, so the text reaches the split test
            // through key.
            key = state ^ Integer.rotateLeft(cursor, code & 0x1f) - ((cursor | state) ^ cursor & 0xbb);
            buffer.append(code);
            if (((Integer.rotateLeft(track, 20) ^ cursor ^ key) & 2) == 0) {
                tokens.add(buffer.toString());
                buffer.setLength(0);
            }
        }
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long; each value is first
     * reduced to an int by XORing its high and low halves. A null or empty array returns the
     * packing of the starting state.
     */
    public long digestLongs(long[] values) {
        int hold = seed;
        int azimuth = Integer.reverseBytes(hold);
        int drift = 103571650;
        int offset = azimuth ^ 0x62c60c2;
        int bound = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < bound; i++) {
            long current = values[bound - 1 - i];
            // The unsigned shift moves the high word down, so both halves meet in the low 32 bits.
            // Example: 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (current ^ current >>> 32);
            int rolling = 2;
            // Two passes with rolling 2 then 1; the else branch uses rolling as a multiplier.
            do {
                int first;
                int second;
                // The else branch runs only when lowestOneBit(seed) ^ drift is exactly 11.
                if ((Integer.lowestOneBit(seed) ^ drift) != 11) {
                    first = Integer.rotateRight(drift, hold & 0x1f);
                    second = Integer.rotateRight(offset, offset & 0x1f);
                } else {
                    first = hold - drift;
                    second = hold * rolling;
                }
                offset ^= first ^ second;
            } while (--rolling > 0);
            drift += Integer.rotateLeft(offset, offset & 0x1f) ^ (seed ^ drift);
            int mixed = offset ^ folded + offset;
            offset = mixed + Integer.rotateRight(mixed, drift & 0x1f);
            hold -= (hold | drift) ^ hold & 0x3d ^ drift - seed;
        }
        // Same packing as digestMatrix: high half (rotateLeft(drift, 22) - offset) ^ hold, low
        // half drift.
        return (long) (Integer.rotateLeft(drift, 22) - offset ^ hold) << 32 ^ drift & 0xffffffffL;
    }

    /**
     * Copies each entry of source, in source's iteration order, into a new LinkedHashMap under
     * prefix + key + hex suffix, with keys and values passed through String.valueOf so nulls
     * become "null". The suffix comes from state updated per entry, so it depends on the entry's
     * position, and if two produced keys coincide the later entry replaces the earlier. A null
     * source gives an empty map and a null prefix acts as empty. Example: prefix "p:", key "id",
     * suffix 0x3f2a gives "p:id3f2a".
     */
    public Map<String,String> prefixKeys(Map<String,String> source, String prefix) {
        int seedState = seed;
        int register = Integer.reverseBytes(seedState);
        int parity = 103571987;
        int tense = register ^ 0x62c6213;
        Map<String,String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        String startTag = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> entry : source.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int digest = rawKey.hashCode();
            // base and variant depend only on the running parity and tense; the key enters through
            // digest.
            int base = parity + (tense + parity) * 357;
            int shift = base & 0x1f;
            int variant = base + (Integer.rotateRight(base, shift) ^ tense >>> shift);
            // Unless seedState ^ digest equals variant, seedState is remixed; on an exact match
            // tense changes instead.
            if ((seedState ^ digest) != variant) {
                seedState = (seedState & 0x25b ^ (seedState | variant) ^ variant * tense)
                        + ((tense | tense) ^ tense & 0xb0);
            } else {
                tense -= seedState * variant - ((variant | variant) ^ variant & 0x395);
            }
            parity = variant ^ digest * tense;
            // toHexString renders the int as unsigned, so a negative value gives eight hex digits.
            String prefixed = startTag + rawKey + Integer.toHexString(Integer.rotateLeft(parity, 14) + tense ^ seedState);
            result.put(prefixed, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one int per element for the first 32 values; each output mixes the element with
     * state carried from earlier elements, so it depends on position and predecessors. Null input
     * gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int center = seed;
        int mark = Integer.bitCount(center);
        int state = 103571454;
        int branch = mark ^ 0x62c5ffe;
        int bound = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[bound];
        for (int i = 0; i < bound; i++) {
            // Four per-element terms, two of which carry the element, are folded into center in
            // order.
            int[] scratch = new int[4];
            int value = input[i];
            int hub = branch - (seed + center) * 263;
            // (center | center) ^ (center & 0x32f) is center with its 0x32f bits cleared.
            scratch[0] = (center | center) ^ center & 0x32f;
            scratch[1] = Integer.reverseBytes(hub) ^ hub;
            scratch[2] = (hub + value) * 597;
            scratch[3] = hub - value;
            for (int j = 0; j < 4; j++) {
                center ^= (center + state) * 257 ^ scratch[j] * state;
            }
            // center - center is zero, so next is state - (2 * center) * 357.
            int next = state + (center - center - (center + center) * 357);
            branch = hub ^ ((seed | next) ^ next & 0xf8);
            center -= Integer.bitCount(branch) ^ center;
            // next cancels itself, so state becomes highestOneBit(branch): a single bit, or 0 when
            // branch is 0.
            state = next ^ (Integer.highestOneBit(branch) ^ next);
            result[i] = Integer.rotateLeft(state, 6) + branch ^ center;
        }
        return result;
    }

    /**
     * Folds up to 32 longs, from last to first, into one packed long using sway, tilt and anchor;
     * each long is first folded to an int by XORing its halves. Null or empty input returns the
     * packing of the starting state.
     */
    public long foldLongs(long[] inputs) {
        int anchor = seed;
        int marker = Integer.reverseBytes(anchor);
        int sway = 103571702;
        int tilt = marker ^ 0x62c60f6;
        int limit = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        for (int i = 0; i < limit; i++) {
            long elementValue = inputs[limit - 1 - i];
            int compressed = (int) (elementValue ^ elementValue >>> 32);
            int mapped = tilt + ((Integer.reverse(compressed) ^ tilt) + (tilt + tilt))
                    ^ Integer.rotateRight(sway, sway & 0x1f);
            Integer.reverse(anchor);
            // Each turn sets anchor to lowestOneBit(anchor), because anchor minus
            // anchor-with-lowest-bit-cleared is that bit; a single bit then stays put. Example: 12
            // becomes 12 - (4 ^ 12) = 12 - 8 = 4; 0 stays 0.
            for (int turn = 0; turn < 4; turn++) {
                anchor -= Integer.lowestOneBit(anchor) ^ anchor;
            }
            anchor ^= (sway + anchor) * 845;
            tilt = mapped - (((sway | sway) ^ sway & 0x351) - ((compressed | sway) ^ sway & 0x12f));
            sway -= Integer.lowestOneBit(seed) ^ sway;
        }
        // Same packing as digestMatrix, with sway in the low half.
        return (long) (Integer.rotateLeft(sway, 17) - tilt ^ anchor) << 32 ^ sway & 0xffffffffL;
    }

    /**
     * Produces one int per element for the first 32 values from drift, throttle and tilt after the
     * element passes through probe; state carries to later elements. Null input gives an empty
     * array.
     */
    public int[] mixArray(int[] values) {
        int throttle = seed;
        int flip = Integer.reverseBytes(throttle);
        int drift = 103572184;
        int tilt = flip ^ 0x62c62d8;
        int capacity = (values == null) ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[capacity];
        for (int i = 0; i < capacity; i++) {
            // tilt ^ tilt is zero, so probe is tilt + ((value | tilt) ^ (tilt & 0x27a)).
            int probe = tilt + ((tilt ^ tilt) + ((values[i] | tilt) ^ tilt & 0x27a));
            int feedback = (Integer.lowestOneBit(throttle) ^ probe) - (throttle ^ probe);
            int pass = 4;
            do {
                // probe is not changed in the loop, so all four passes take the same branch: drift
                // is reduced by its own rotation four times, or feedback drops by seed + drift
                // each pass.
                if (probe + probe >= 19) {
                    drift -= Integer.rotateLeft(drift, seed & 0x1f);
                } else {
                    feedback += feedback - seed - (drift + feedback);
                }
            } while (--pass > 0);
            int carry = seed;
            drift += (drift + carry) * 951;
            throttle = feedback ^ (drift + feedback) * 111;
            tilt = probe + ((Integer.reverseBytes(carry) ^ probe) + Integer.rotateLeft(drift, drift & 0x1f));
            mixed[i] = Integer.rotateLeft(drift, 5) ^ throttle ^ tilt;
        }
        return mixed;
    }

    /**
     * Returns inputs[i] times a factor from 1 to 128, divided by |pulse| + 1, for the first 32
     * values, with pulse and the factor from state carried across elements. The divisor is at
     * least 1, so output magnitude is at most 128 times the input; zero stays zero, sign is kept
     * and NaN stays NaN. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] inputs) {
        int throttle = seed;
        int flip = Integer.reverseBytes(throttle);
        int beat = 103571391;
        int pulse = flip ^ 0x62c5fbf;
        int length = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            // Keeps the low 32 bits of the value's IEEE 754 bit pattern.
            int payload = (int) Double.doubleToLongBits(inputs[i]);
            int wave = beat - throttle + (beat ^ Integer.reverseBytes(seed));
            int count = 1;
            // count-- > 0 runs the body exactly once.
            while (count-- > 0) {
                int hybrid = seed ^ pulse;
                throttle = hybrid + (wave * wave + (Integer.highestOneBit(wave) ^ hybrid));
            }
            // throttle ^ throttle is zero, so only case 0 runs.
            switch ((throttle ^ throttle) & 3) {
                case 0:
                    pulse = wave - seed - Integer.rotateLeft(pulse, pulse & 0x1f);
                    break;
                case 1:
                    throttle -= (throttle | payload) ^ throttle & 0x3d6 ^ ((throttle | wave) ^ throttle & 0x128);
                    break;
                default:
                    wave ^= throttle * pulse;
                    break;
            }
            int shifted = wave + (throttle + seed) * 29;
            int spread = shifted - (pulse + shifted) * 503;
            beat = spread - (Integer.rotateLeft(spread, seed & 0x1f) ^ spread * seed);
            // Masking with 0x7f gives 0 to 127, so the factor is 1 to 128; casting pulse to double
            // before Math.abs avoids the int overflow at Integer.MIN_VALUE. Example: masked value
            // 5 and pulse -3 turn 2.0 into 2.0 * 6 / 4 = 3.0.
            result[i] = inputs[i] * (((Integer.rotateLeft(beat, 18) + pulse ^ throttle) & 0x7f) + 1.0)
                    / (Math.abs((double) pulse) + 1.0);
        }
        return result;
    }

    /**
     * Derives one int per position for the first 32 values and returns those derived values
     * sorted, ascending when asc is true and descending otherwise. Null input gives an empty
     * array.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int throttle = seed;
        int ridge = Integer.bitCount(throttle);
        int beat = 103571572;
        int mask = ridge ^ 0x62c6074;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] buffer = new int[limit];
        for (int i = 0; i < limit; i++) {
            int element = values[i];
            mask += (throttle + beat) * 581;
            int repeat = 2;
            do {
                // mask * seed uses wrapping multiplication; the else branch runs only on an exact
                // match with 28.
                if (mask * seed != 28) {
                    mask ^= (beat | seed) ^ beat & 0x10d;
                } else {
                    throttle ^= throttle * mask;
                }
            } while (--repeat > 0);
            beat += beat ^ mask;
            if ((beat + mask) * 627 > beat) {
                throttle = Integer.rotateRight(throttle, throttle & 0x1f) - Integer.rotateRight(throttle, seed & 0x1f);
                beat ^= mask >> (throttle & 0x1f) ^ mask + throttle;
            } else {
                mask += (throttle ^ seed) + (beat << (throttle & 0x1f));
            }
            // throttle - throttle is zero, so throttle gains its own rotation by its low five
            // bits.
            throttle += Integer.rotateRight(throttle, throttle & 0x1f) + (throttle - throttle);
            buffer[i] = Integer.rotateLeft(beat, 25) ^ throttle ^ mask;
        }
        // Selection sort; asc picks the smaller value first
        for (int i = 0; i < buffer.length; i++) {
            // Strict comparisons keep the earliest index among equal best values as anchor, and
            // the swap places it at i; when anchor equals i the element swaps with itself.
            // Example: [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
            int anchor = i;
            for (int j = i + 1; j < buffer.length; j++) {
                boolean better = asc
                        ? buffer[j] < buffer[anchor]
                        : buffer[j] > buffer[anchor];
                if (better) {
                    anchor = j;
                }
            }
            int swap = buffer[i];
            buffer[i] = buffer[anchor];
            buffer[anchor] = swap;
        }
        return buffer;
    }

    /**
     * Returns seedInput packed longs, clamped to 0 through 64, so zero or negative input gives an
     * empty list; seedInput also starts pivot. Each entry has sway in its low half and
     * (rotateLeft(sway, 21) + drift) ^ pivot in its high half.
     */
    public List<Long> generateSequence(int seedInput) {
        int pivot = seed ^ seedInput;
        int reversed = Integer.reverseBytes(pivot);
        int sway = 103571978;
        int drift = reversed ^ 0x62c620a;
        List<Long> buffer = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedInput));
        for (int i = 0; i < count; i++) {
            int envelope = drift - (sway - seed);
            int shift = i & 0x1f;
            // shift is i & 0x1f, so rotations repeat every 32 indexes; reverseBytes(i) adds the
            // index in byte-swapped form.
            int wave = envelope ^ Integer.rotateLeft(sway, shift) - (Integer.reverseBytes(i) ^ sway);
            sway += sway ^ sway;
            // & binds tighter than ^: (pivot | i) ^ (pivot & 0x1c1) is compared signed with sway.
            if (((pivot | i) ^ pivot & 0x1c1) > sway) {
                pivot += wave * i ^ pivot - i;
            } else {
                sway += (wave >>> (wave & 0x1f)) - (wave >> (sway & 0x1f));
            }
            drift = Integer.lowestOneBit(sway) ^ pivot;
            switch ((Integer.reverseBytes(pivot) ^ sway) & 3) {
                case 0:
                    drift += (pivot + drift) * 633;
                    break;
                case 1:
                    pivot = sway - seed - (pivot & 0xa1 ^ (pivot | pivot));
                    break;
                case 2:
                    // sway += pivot - sway sets sway to pivot.
                    sway += pivot - sway;
                    break;
                default:
                    pivot -= pivot >> shift ^ (seed ^ sway);
                    break;
            }
            buffer.add(Long.valueOf((long) (Integer.rotateLeft(sway, 21) + drift ^ pivot) << 32 ^ sway & 0xffffffffL));
        }
        return buffer;
    }

    /**
     * Returns amount packed longs, with amount clamped to 0 through 64 and also mixed into pivot;
     * each has spin in its low half and (rotateLeft(spin, 18) - alt) ^ pivot in its high half.
     */
    public List<Long> generateKeys(int amount) {
        int pivot = seed ^ amount;
        int reversed = Integer.reverseBytes(pivot);
        int spin = 103571372;
        int alt = reversed ^ 0x62c5fac;
        List<Long> bucket = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, amount));
        for (int i = 0; i < limit; i++) {
            int wave = spin - (alt - spin);
            alt = (wave | i) ^ wave & 0x326 ^ ((wave | pivot) ^ wave & 0x163);
            int pass = 3;
            // shift is declared outside the do-while and set inside it; a do body always runs at
            // least once, so shift is definitely assigned when read afterwards.
            int shift;
            do {
                shift = wave & 0x1f;
                pivot ^= Integer.rotateLeft(pivot, shift);
                alt += (wave | wave) ^ wave & 0x3a3 ^ (wave ^ wave);
            } while (--pass > 0);
            // (alt + alt) * 713 == alt means 1425 * alt wraps to 0; 1425 is odd and so invertible
            // modulo 2^32, so this holds only when alt is 0.
            if ((alt + alt) * 713 == alt) {
                Integer.rotateRight(pivot, shift);
                wave = alt - seed;
            } else {
                alt += (alt | pivot) ^ alt & 0x1b2 ^ alt + i;
            }
            int turn = alt & 0x1f;
            pivot += Integer.rotateLeft(pivot, turn);
            spin = Integer.rotateRight(wave, turn);
            bucket.add(Long.valueOf((long) (Integer.rotateLeft(spin, 18) - alt ^ pivot) << 32 ^ spin & 0xffffffffL));
        }
        return bucket;
    }

    /**
     * Maps one int to another, starting from new HashMixer().mixIntAlt(source) and then mixing
     * that base with seed through one switch-chosen adjustment and three rounds of byte swap and
     * rotation. A new HashMixer is created on every call.
     */
    public int permuteValue(int source) {
        int base = new HashMixer().mixIntAlt(source);
        int mixed = seed ^ base;
        int flux = Integer.bitCount(mixed) ^ 0x62c60bc;
        int alt = 103571644 + (mixed + flux);
        int shift = (alt & 0x3bb ^ (alt | flux)) - (flux - base);
        int spread = (flux ^ Integer.rotateLeft(flux, flux & 0x1f)) + Integer.rotateRight(shift, mixed & 0x1f);
        int flow = spread + ((shift ^ mixed) + ((shift | seed) ^ shift & 0x33d));

        // Rotating by seed's low five bits and taking & 3 picks one of four updates to mixed or
        // shift.
        switch (Integer.rotateLeft(mixed, seed & 0x1f) & 3) {
            case 0:
                mixed += Integer.rotateRight(mixed, base & 0x1f);
                break;
            case 1:
                shift -= seed + mixed ^ (Integer.lowestOneBit(flow) ^ shift);
                break;
            case 2:
                shift ^= mixed << (base & 0x1f);
                break;
            case 3:
                mixed -= shift << (flow & 0x1f);
                break;
            default:
                flow += flow ^ base;
                break;
        }

        // Each round feeds the byte-swapped shift and flow back into shift, rotates by base's low
        // five bits, and adds 2 * mixed to flow.
        for (int index = 0; index < 3; index++) {
            int carry = Integer.reverseBytes(shift) ^ flow;
            shift = Integer.rotateLeft(shift, base & 0x1f) ^ carry;
            flow += mixed + mixed;
        }

        return Integer.rotateLeft(shift, 6) - flow ^ mixed;
    }

    /**
     * Hashes the first 64 characters of text, read from last to first, together with value, which
     * enters through core = value ^ seed. Null or empty text returns a value from value and seed
     * alone.
     */
    public int hashString(String text, int value) {
        int core = value ^ seed;
        int state = Integer.bitCount(core);
        int flux = 103572170;
        int drift = state ^ 0x62c62ca;
        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char token = source.charAt(limit - 1 - i);
            // flux - flux is zero, so core loses rotateRight(drift, flux & 0x1f).
            core -= Integer.rotateRight(drift, flux & 0x1f) - (flux - flux);
            drift -= (Integer.lowestOneBit(seed) ^ core) - seed * drift;
            flux += drift + token;

            if (Integer.rotateLeft(drift, drift & 0x1f) > flux) {
                drift ^= seed + drift ^ (core ^ core);
            } else {
                core ^= ((core | flux) ^ core & 0x115) + (drift >> (seed & 0x1f));
            }

            switch ((Integer.highestOneBit(token) ^ core) & 3) {
                case 0:
                    core += drift;
                    break;
                case 1:
                    // drift - drift is zero, so this case resets core to 0.
                    core = drift - drift;
                    break;
                case 2:
                    flux = flux & 0x3ae ^ (flux | core);
                    break;
                default:
                    core ^= seed;
                    break;
            }
        }
        return Integer.rotateLeft(flux, 29) - drift ^ core;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 over |tempo| + 1, with the low
     * five bits of each value's bit pattern steering rotations; sign, zero and NaN behave as in
     * scaleDoubles.
     */
    public double[] weightDoubles(double[] inputs) {
        int skew = seed;
        int shifted = Integer.reverse(skew);
        int pivot = 103572036;
        int tempo = shifted ^ 0x62c6244;
        int size = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        double[] result = new double[size];
        for (int i = 0; i < size; i++) {
            // Low 32 bits of the IEEE 754 pattern; span keeps the lowest five of them.
            int payload = (int) Double.doubleToLongBits(inputs[i]);
            int head = tempo - (Integer.highestOneBit(pivot) ^ pivot ^ (seed ^ pivot));
            int span = payload & 0x1f;
            // pivot - pivot is zero, so swing is skew ^ rotateRight(skew, span).
            int swing = skew ^ (Integer.rotateRight(skew, span) ^ pivot - pivot);
            int lift = pivot * pivot ^ head >> span;

            // highestOneBit(seed) is fixed during a call, so the selector varies only through
            // swing.
            switch ((Integer.highestOneBit(seed) ^ swing) & 3) {
                case 0:
                    lift += (lift + swing) * 863 + (seed + swing) * 947;
                    break;
                case 1:
                    swing -= lift - payload;
                    break;
                case 2:
                    swing += (head | lift) ^ head & 0x3a9;
                    break;
                default:
                    // Together with the next line, case 3 sets swing to 782 * lift - lift * lift.
                    swing = (lift + lift) * 391;
                    swing -= lift * lift;
                    break;
            }

            skew = swing - (lift - seed + Integer.rotateLeft(head, lift & 0x1f));
            int blend = head + Integer.rotateRight(head, seed & 0x1f);

            pivot = (blend | seed) ^ blend & 0x296;
            tempo = blend ^ (seed + blend) * 29;

            // Same 1 to 128 factor and at-least-one divisor as scaleDoubles, here with tempo.
            result[i] = inputs[i] * (((Integer.rotateLeft(pivot, 22) - tempo ^ skew) & 0x7f) + 1.0)
                    / (Math.abs((double) tempo) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters in order together with seedInput, which starts base as
     * seedInput ^ seed; each character updates ripple and haze, then four probe rounds stir stress
     * and haze before base is reset from them.
     */
    public int hashWithSeed(String text, int seedInput) {
        int base = seedInput ^ seed;
        int ripple = Integer.bitCount(base) ^ 0x62c6208;
        int haze = 103571976;
        String input = (text == null) ? "" : text;
        int length = Math.min(input.length(), 64);

        for (int i = 0; i < length; i++) {
            char cell = input.charAt(i);
            // ripple ^ (ripple ^ haze) is haze, so mixed is the current haze.
            int mixed = ripple ^ (ripple ^ haze);
            int stress = base + ((mixed >>> (seed & 0x1f)) + (base + cell));
            ripple = mixed + ((stress >> (stress & 0x1f)) - (cell + mixed) * 887);
            haze -= Integer.reverse(seed) ^ ripple;

            for (int probe = 0; probe < 4; probe++) {
                stress -= Integer.rotateRight(stress, haze & 0x1f) ^ stress * haze;
                haze ^= (haze + ripple) * 41;
            }

            // base keeps only the latest character's value; earlier characters reach the result
            // through haze and ripple.
            base = Integer.rotateLeft(haze, stress & 0x1f);
        }

        return Integer.rotateLeft(haze, 21) - ripple ^ base;
    }

    /**
     * Combines two ints into one, starting from x ^ y ^ seed; x enters again through spread, twist
     * and folded, so swapping x and y can change the result.
     */
    public int combine(int x, int y) {
        int mixed = y ^ x ^ seed;
        int flux = Integer.reverse(mixed) ^ 0x62c615d;
        int blend = 103571805;

        // blend -= blend + blend negates blend, so after four passes blend is back at 103571805;
        // each pass also sets mixed to mixed - (highestOneBit(blend) ^ mixed).
        int cycle = 4;
        do {
            mixed -= Integer.highestOneBit(blend) ^ mixed;
            blend -= blend + blend;
        } while (--cycle > 0);

        int spread = blend + ((flux | x) ^ flux & 0x8e ^ (mixed + mixed) * 945);
        int twist = (mixed ^ spread) - Integer.rotateLeft(spread, x & 0x1f) ^ spread;
        // flux - flux is zero, so base equals flux.
        int base = flux - (flux - flux);
        int folded = x ^ base ^ twist + base;

        // twist cancels inside the rotation, leaving rotateLeft(lowestOneBit(folded), 8) + base,
        // which is XORed with folded.
        return folded ^ Integer.rotateLeft(twist ^ (Integer.lowestOneBit(folded) ^ twist), 8) + base;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 over |drift| + 1, with drift
     * carried across elements; as in scaleDoubles, sign, zero and NaN are kept and magnitude grows
     * at most 128 times.
     */
    public double[] normalizeDoubles(double[] inputs) {
        int state = seed;
        int drift = Integer.reverse(state) ^ 0x62c60e3;
        int size = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        double[] output = new double[size];
        for (int i = 0; i < size; i++) {
            int payload = (int) Double.doubleToLongBits(inputs[i]);
            int pulse = state - (0x62c60e3 ^ state);
            int spread = drift ^ (pulse * pulse ^ (seed + 103571683) * 69);
            // pulse ^ pulse is zero, which is never greater than the positive constant, so only
            // the else branch runs.
            if ((pulse ^ pulse) > 103571683) {
                pulse = Integer.rotateLeft(pulse * payload - (pulse + payload), 3) - 103571489;
            } else {
                spread ^= 0x62c6020;
            }
            int mixed = spread - (spread - 103571683 ^ seed + 103571683);
            int pass = 4;
            while (pass-- > 0) {
                // The condition uses only constants, so every pass takes the same branch.
                if ((Integer.bitCount(103571683) ^ 0x62c60e3) < 12) {
                    pulse -= Integer.lowestOneBit(pulse) ^ mixed ^ ((pulse | pulse) ^ pulse & 0x34d);
                } else {
                    pulse ^= 103571683 + seed + (Integer.reverseBytes(seed) ^ mixed);
                }
            }
            drift = mixed - (pulse << (seed & 0x1f));
            // pulse cancels, so state becomes payload, the low 32 bits of the current value's bit
            // pattern, and carries it to the next element.
            state = pulse ^ (payload ^ pulse);
            output[i] = inputs[i] * (((Integer.rotateLeft(103571683, 17) + drift ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) drift) + 1.0);
        }
        return output;
    }

    /**
     * Hashes the first 64 characters in order together with seedValue, which enters through water
     * = seedValue ^ seed and its reversed bits; returns (rotateLeft(flow, 28) + pulse) ^ water.
     */
    public int hashText(String source, int seedValue) {
        int water = seedValue ^ seed;
        int jump = Integer.reverse(water);
        int flow = 103572300;
        int pulse = jump ^ 0x62c634c;
        String input = (source == null) ? "" : source;
        int bound = Math.min(input.length(), 64);
        for (int i = 0; i < bound; i++) {
            char glyph = input.charAt(i);
            pulse = pulse + (water - flow + Integer.rotateLeft(water, glyph & 0x1f))
                    ^ ((seed | flow) ^ flow & 0x2d9) - water * water;
            water -= flow * water + (pulse - water);
            // flow += flow + flow triples flow with wraparound.
            flow += flow + flow;
            int pass = 4;
            // Four passes with pass equal to 3, 2, 1, 0 inside the body; the else branch feeds
            // reverseBytes(pass) into flow.
            while (pass-- > 0) {
                if (((water | water) ^ water & 0x194) >= flow) {
                    pulse = water * glyph + (flow >>> (flow & 0x1f));
                } else {
                    flow += Integer.reverseBytes(pass) ^ flow ^ water + water;
                }
            }
        }
        return Integer.rotateLeft(flow, 28) + pulse ^ water;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, in row-major order and skipping null rows, into one
     * packed long: low half state, high half (rotateLeft(state, 30) - tilt) ^ accumulator. A null
     * or empty grid returns the packing of the starting values.
     */
    public long foldMatrix(int[][] grid) {
        int accumulator = seed;
        int shadow = Integer.reverse(accumulator);
        int state = 103571449;
        int tilt = shadow ^ 0x62c5ff9;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int limit = Math.min(row.length, 16);
            for (int j = 0; j < limit; j++) {
                int element = grid[i][j];
                state = tilt - state ^ ((tilt | element) ^ tilt & 0x18a);
                // lowestOneBit(element) ^ tilt, taken & 3, gives 0 to 3 and chooses one of four
                // updates.
                switch ((Integer.lowestOneBit(element) ^ tilt) & 3) {
                    case 0:
                        state += ((state | element) ^ state & 0x122) + (tilt - element);
                        break;
                    case 1:
                        state = accumulator << (seed & 0x1f) ^ Integer.rotateRight(tilt, element & 0x1f);
                        break;
                    case 2:
                        tilt -= element + accumulator ^ (Integer.reverse(tilt) ^ state);
                        break;
                    case 3:
                        state = state * element - ((seed | tilt) ^ tilt & 0x343);
                        break;
                    default:
                        tilt -= seed ^ state;
                        break;
                }

                int delta = state - tilt + accumulator;
                int cycle = 4;
                // Four passes with cycle 4, 3, 2, 1; reverse(cycle) moves the counter's bits to
                // the top of the word.
                do {
                    tilt ^= Integer.rotateLeft(state, seed & 0x1f);
                    state = state * seed ^ (Integer.reverse(cycle) ^ delta);
                } while (--cycle > 0);
                // delta + delta - x + delta is 3 * delta - x, where x is lowestOneBit(seed) ^
                // state.
                accumulator = delta + delta - (Integer.lowestOneBit(seed) ^ state) + delta;
            }
        }
        return (long) (Integer.rotateLeft(state, 30) - tilt ^ accumulator) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order, closing a piece after the current character when
     * bit 2 of (rotateLeft(energy, 14) + orbit) ^ inertia is clear; pieces concatenate back to the
     * capped prefix and none is empty. Null text gives an empty array.
     */
    public String[] splitWords(String source) {
        int inertia = seed;
        int drift = Integer.reverseBytes(inertia);
        int energy = 103571744;
        int orbit = drift ^ 0x62c6120;
        String input = (source == null) ? "" : source;
        int length = Math.min(input.length(), 64);
        List<String> collected = new ArrayList<>();
        StringBuilder accumulator = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char element = input.charAt(i);
            int angle = energy - orbit ^ (seed + inertia) * 189 ^ energy;
            int spin = 3;
            while (spin-- > 0) {
                // & binds tighter than ^, so inertia with its 0x2be bits cleared is XORed with
                // lowestOneBit(angle) ^ inertia before the subtraction.
                angle -= (inertia | inertia) ^ inertia & 0x2be ^ (Integer.lowestOneBit(angle) ^ inertia);
                inertia -= Integer.lowestOneBit(angle) ^ inertia;
            }
            orbit = inertia + angle ^ (Integer.lowestOneBit(element) ^ angle);
            int scatter = angle + (((inertia | inertia) ^ inertia & 0x3e3) + (angle - seed));
            // state is 0 to 3: 0 subtracts a shifted orbit from scatter, 1 XORs in (inertia +
            // orbit) * 225, and 2 or 3 XOR in orbit ^ element ^ (scatter >> inertia's low five
            // bits).
            int state = 3 & (Integer.reverse(element) ^ scatter);
            energy = state != 0
                    ? scatter ^ (state != 1 ? orbit ^ element ^ scatter >> (inertia & 0x1f) : (inertia + orbit) * 225)
                    : scatter - (orbit << (scatter & 0x1f));
            accumulator.append(element);

            if (((Integer.rotateLeft(energy, 14) + orbit ^ inertia) & 4) == 0) {
                collected.add(accumulator.toString());
                accumulator.setLength(0);
            }
        }
        if (accumulator.length() > 0) collected.add(accumulator.toString());
        return collected.toArray(new String[0]);
    }

    /**
     * Combines two ints into a long by taking the greatest common divisor of two positive values
     * built from x and y and XORing it with a mixed int; left is |x| + (mixed & 0xff) + 1 and
     * right is |y| + 97.
     */
    public long combineInts(int x, int y) {
        int base = x ^ y ^ seed;
        int echo = Integer.bitCount(base) ^ 0x62c6160;
        int energy = base - ((base | x) ^ base & 0x2c7);
        int drift = 2;
        do {
            if (Integer.rotateRight(echo, echo & 0x1f) <= 15) {
                energy ^= energy ^ energy ^ 103571808 - echo;
            } else {
                echo ^= (Integer.highestOneBit(echo) ^ 0x62c6160) - (Integer.reverseBytes(103571808) ^ energy);
            }
        } while (--drift > 0);
        int shifted = energy >> (energy & 0x1f);
        int mixed = energy - (energy * x ^ (shifted + 103571808) * 423);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, so left lies between 1
        // and 2^31 + 256 and right is at least 97, which lets the loop end.
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) y) + 96 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each round moves right into left and sets right to the old left modulo it; when left
            // becomes 0 the saved remainder is the gcd. Example: (12, 97) goes to (97, 12), (12,
            // 1), (1, 0), returning gcd 1 XORed with the mixed term.
            long remainder = left;
            left = right;
            if (left == 0L) {
                // The int expression is widened to long with sign extension, so a negative value
                // sets all 32 high bits of the result.
                return remainder ^ (mixed ^ Integer.rotateLeft(103571808, 31) + shifted);
            }
            right = remainder % left;
        }
    }

    /**
     * Returns count packed longs, count clamped to 0 through 64, each with trail in its low half
     * and rotateLeft(trail, 23) ^ seedMask ^ echo in its high half. reverseIndex counts down from
     * span - 1 to 0 and enters echo. Zero or negative count gives an empty list.
     */
    public List<Long> generateIndexes(int count) {
        int seedMask = seed ^ count;
        int echo = Integer.reverseBytes(seedMask) ^ 0x62c5fc8;
        int trail = 103571400;
        List<Long> glow = new ArrayList<>();
        int span = Math.min(64, Math.max(0, count));
        for (int i = 0; i < span; i++) {
            int reverseIndex = span - 1 - i;
            int depth = seedMask ^ ((echo + trail) * 815 ^ ((seed | seedMask) ^ seedMask & 0x10e));
            // Multiplication binds before &, so ((echo + depth) * 551) & 3 picks the case.
            switch ((echo + depth) * 551 & 3) {
                case 0:
                    trail += depth ^ depth;
                    break;
                case 1:
                    echo -= echo * trail;
                    break;
                case 2:
                    echo ^= depth * trail - trail * reverseIndex;
                    break;
                default:
                    echo = (trail ^ echo) - Integer.rotateRight(echo, trail & 0x1f);
                    break;
            }
            // (echo ^ depth) == depth holds exactly when echo is 0.
            if ((echo ^ depth) == depth) {
                echo = echo + ((reverseIndex ^ echo) + (depth + echo)) - depth + (seed + trail) * 241;
            } else {
                depth -= Integer.rotateRight(echo, seed & 0x1f);
            }
            seedMask = echo << (depth & 0x1f);
            echo = echo & 0xa1 ^ (echo | trail);
            glow.add(Long.valueOf((long) (Integer.rotateLeft(trail, 23) ^ seedMask ^ echo) << 32 ^ trail & 0xffffffffL));
        }
        return glow;
    }

    /**
     * Splits the first 64 characters in order, closing a piece when bits 1 and 2 of
     * (rotateLeft(meter, 13) + unity) ^ energy are both clear; the remainder forms the last piece,
     * so pieces concatenate back to the capped prefix. Null text gives an empty array.
     */
    public String[] splitPhrases(String input) {
        int energy = seed;
        int drift = Integer.bitCount(energy);
        int meter = 103571776;
        int unity = drift ^ 0x62c6140;
        String stream = (input == null) ? "" : input;
        int window = Math.min(stream.length(), 64);
        List<String> collected = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < window; i++) {
            char signal = stream.charAt(i);
            int phase = energy + (meter + seed) * 849;
            int mixed = phase ^ meter;
            switch (mixed & 3) {
                case 0:
                    meter += unity + meter;
                    break;
                case 1:
                    phase += (meter >> (unity & 0x1f)) - (unity << (seed & 0x1f));
                    break;
                case 2:
                    phase = mixed;
                    break;
                default:
                    unity = (unity + meter) * 955;
                    break;
            }
            int hold = 4;
            while (hold-- > 0) {
                // The shift binds before the comparison: when meter << (unity & 0x1f) is at least
                // phase, meter loses meter * phase, otherwise (2 * meter) * 327; this repeats four
                // times.
                meter -= meter << (unity & 0x1f) >= phase ? meter * phase : (meter + meter) * 327;
            }
            meter ^= phase + unity ^ ((seed | unity) ^ unity & 0x29c);
            unity -= unity + unity ^ meter >>> (unity & 0x1f);
            energy = phase ^ (Integer.reverse(unity) ^ unity);
            current.append(signal);
            if (((Integer.rotateLeft(meter, 13) + unity ^ energy) & 6) == 0) {
                collected.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) collected.add(current.toString());
        return collected.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters read from last to first, so each piece is reversed and pieces
     * concatenate to the reversed prefix; a piece closes when bits 1 and 2 of (rotateLeft(iron,
     * 11) + beat) ^ agitation are clear. Null text gives an empty array.
     */
    public String[] splitLines(String data) {
        int agitation = seed;
        int drift = Integer.reverseBytes(agitation);
        int iron = 103572253;
        int beat = drift ^ 0x62c631d;
        String tape = (data == null) ? "" : data;
        int scope = Math.min(tape.length(), 64);
        List<String> buckets = new ArrayList<>();
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < scope; i++) {
            char cue = tape.charAt(scope - 1 - i);
            beat -= (iron + beat) * 899 ^ agitation + seed;
            int path = agitation ^ beat >> (beat & 0x1f);
            // The unsigned shift binds before &, so (beat >>> (path & 0x1f)) & 3 is used; value 2
            // matches no case and leaves iron and beat as they are.
            switch (beat >>> (path & 0x1f) & 3) {
                case 0:
                    iron = (path >>> (iron & 0x1f)) - (beat - iron);
                    break;
                case 1:
                    // beat ^ beat cancels, so beat becomes its own bit count, 0 to 32.
                    beat = Integer.bitCount(beat) ^ beat ^ beat;
                    break;
                case 3:
                    iron = path + seed ^ iron;
                    break;
            }
            // The character enters through both OR terms, so text shapes the split points.
            agitation = ((iron | cue) ^ iron & 0x3be) - ((beat | cue) ^ beat & 0x31e);
            block.append(cue);
            if (((Integer.rotateLeft(iron, 11) + beat ^ agitation) & 6) == 0) {
                buckets.add(block.toString());
                block.setLength(0);
            }
        }
        if (block.length() > 0) {
            buckets.add(block.toString());
        }
        return buckets.toArray(new String[0]);
    }

    /**
     * Builds a new LinkedHashMap in input's iteration order, rewriting each key as tag + key + hex
     * suffix and passing each value through String.valueOf, so null values become "null". A null
     * input gives an empty map, a null tag acts as empty, and colliding produced keys keep the
     * later value. The suffix depends on state carried across entries.
     */
    public Map<String,String> prefixValues(Map<String,String> input, String tag) {
        int pulse = seed;
        int grit = Integer.bitCount(pulse);
        int drift = 103572085;
        int span = grit ^ 0x62c6275;
        Map<String,String> lookup = new LinkedHashMap<>();
        if (input == null) {
            return lookup;
        }
        String label = (tag == null) ? "" : tag;
        for (Map.Entry<String,String> slot : input.entrySet()) {
            String name = String.valueOf(slot.getKey());
            int signature = name.hashCode();
            int state = pulse - ((pulse ^ signature) + (drift ^ pulse));
            int wear = 2;
            // Two passes with wear 1 then 0 inside; span and drift feed each other, with state
            // carrying the key hash.
            while (wear-- > 0) {
                span ^= span * drift;
                drift = (drift ^ span) + span * state;
            }
            int mixed = (state + signature) * 533 ^ state * state;
            // span ^ span is zero, so folded is drift + span.
            int folded = drift + span ^ (span ^ span);
            for (int k = 0; k < 4; k++) {
                mixed ^= seed;
            }
            pulse = mixed ^ (Integer.lowestOneBit(seed) ^ span) + ((folded | mixed) ^ mixed & 0x2ce);
            drift = pulse - signature;
            // Same unsigned hex rendering as prefixKeys.
            String output = label + name + Integer.toHexString(Integer.rotateLeft(drift, 18) + span ^ pulse);
            lookup.put(output, String.valueOf(slot.getValue()));
        }
        return lookup;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 14 counters, adding 1 to 4
     * per character, so the counters' total lies between the character count and four times it.
     * Null or empty text gives 14 zeros.
     */
    public int[] bucketCounts(String tape) {
        int angle = seed;
        int pivot = Integer.reverse(angle);
        int energy = 103571976;
        int drift = pivot ^ 0x62c6208;
        String line = (tape == null) ? "" : tape;
        int limit = Math.min(line.length(), 64);
        int[] pockets = new int[14];
        for (int i = 0; i < limit; i++) {
            char letter = line.charAt(limit - 1 - i);
            // Holds when rotating drift leaves it unchanged, for instance when seed's low five
            // bits are zero or drift is 0 or -1.
            if (Integer.rotateRight(drift, seed & 0x1f) == drift) {
                drift ^= angle;
                angle = angle + drift ^ (angle ^ drift);
            } else {
                angle += drift - seed;
            }
            int lift = energy + (Integer.rotateRight(drift, angle & 0x1f) + (energy + letter));
            int spread = lift + (drift + lift - (Integer.bitCount(seed) ^ lift));
            int mixed = spread - (spread >>> (letter & 0x1f) ^ (seed ^ spread));
            drift -= mixed * drift - (mixed >> (mixed & 0x1f));
            for (int cycle = 0; cycle < 2; cycle++) {
                drift -= drift + angle ^ (mixed ^ angle);
            }
            energy = mixed + (mixed + mixed) * 137;
            // & 0x7fffffff clears the sign bit before % 14 because Java's % keeps the dividend's
            // sign, so the index is 0 to 13; (drift & 3) + 1 is the increment. Example: masked
            // value 30 goes to pocket 2.
            pockets[((Integer.rotateLeft(energy, 19) ^ angle ^ drift) & 0x7fffffff) % 14] += (drift & 3) + 1;
        }
        return pockets;
    }

    /**
     * Produces one byte per input byte for the first 32, each from glow, flux and flow after the
     * byte has stirred flow; maskInput enters through flux = maskInput ^ seed. Null input gives an
     * empty array.
     */
    public byte[] maskBytes(byte[] input, int maskInput) {
        int flux = maskInput ^ seed;
        int shift = Integer.reverseBytes(flux);
        int glow = 103572283;
        int flow = shift ^ 0x62c633b;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            byte element = input[i];
            flux ^= (glow << (glow & 0x1f)) + (glow + seed);
            int burst = flow + flux;
            switch (burst & 3) {
                case 0:
                    flux += glow * glow - (glow + flux) * 487;
                    break;
                case 1:
                    flow -= flux - element;
                    break;
                case 2:
                    flow -= glow * glow - (Integer.lowestOneBit(seed) ^ glow);
                    break;
                case 3:
                    flow -= flow * glow;
                    break;
                default:
                    glow += ((glow | glow) ^ glow & 0x1bd) - burst;
                    break;
            }
            for (int turn = 0; turn < 3; turn++) {
                // glow depends only on seed and flux, which this loop does not change, while flow
                // accumulates across all three turns.
                glow = ((seed | flux) ^ flux & 0x236) + ((flux | flux) ^ flux & 0x185);
                flow += flux + turn ^ flux * flow;
            }
            // The byte is sign-extended to int, and the shift count is its low five bits.
            int shifted = flow ^ flow >>> (element & 0x1f);
            flow = shifted - (Integer.rotateLeft(shifted, glow & 0x1f) - (flux - shifted)) ^ flux;
            // The cast keeps only the low eight bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(glow, 21) ^ flux ^ flow);
        }
        return result;
    }

    /**
     * Maps one int to another with no input-dependent branch: osc = source ^ seed, its byte swap
     * starts sway, and a single pass stirs echo and pass before the final rotation.
     */
    public int spreadBits(int source) {
        int osc = source ^ seed;
        int spin = Integer.reverseBytes(osc);
        int echo = 103571589;
        int sway = spin ^ 0x62c6085;
        int pass = osc ^ (sway + sway) * 953;
        int fold = 1;
        // fold-- > 0 runs the body once.
        while (fold-- > 0) {
            echo ^= (sway | sway) ^ sway & 0x14e;
            // pass - pass is zero, so pass is XORed with sway + echo.
            pass ^= sway + echo - (pass - pass);
        }
        int doubled = echo | echo;
        int twist = pass - (echo & 0x8e ^ doubled);
        return twist ^ Integer.rotateLeft((echo ^ (doubled ^ echo & 0x113) - ((twist | twist) ^ twist & 0x205))
                + sway * sway, 12) - sway;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, each row read from its last column to its first and
     * null rows skipped, into one packed long: low half mist, high half (rotateLeft(mist, 2) -
     * alt) ^ agitation.
     */
    public long foldPairs(int[][] matrix) {
        int agitation = seed;
        int frost = Integer.bitCount(agitation);
        int mist = 103571995;
        int alt = frost ^ 0x62c621b;
        int limit = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int span = Math.min(row.length, 16);
            for (int j = 0; j < span; j++) {
                int current = matrix[i][span - 1 - j];
                int election = mist ^ mist * alt;
                switch (((election | alt) ^ election & 0x3d6) & 3) {
                    case 0:
                        election -= (agitation << (current & 0x1f)) + (agitation << (alt & 0x1f));
                        break;
                    case 1:
                        alt *= seed;
                        break;
                    default:
                        agitation += election + seed + (agitation - seed);
                        break;
                }
                int signal = election - (Integer.reverseBytes(seed) ^ agitation ^ Integer.rotateRight(alt, seed & 0x1f));
                int pass = 1;
                while (pass-- > 0) {
                    // The two parenthesized differences cancel, so alt becomes alt ^ agitation ^
                    // rotateLeft(signal, seed & 0x1f); the loop runs once.
                    alt = alt + (agitation - signal + (signal - agitation)) ^ agitation
                            ^ Integer.rotateLeft(signal, seed & 0x1f);
                }
                int share = signal - signal * alt;
                mist = share - share * agitation;
                // The cell enters through current ^ alt; agitation also adds itself with its 0x393
                // bits cleared.
                agitation += (current ^ alt) + ((agitation | agitation) ^ agitation & 0x393);
            }
        }
        return (long) (Integer.rotateLeft(mist, 2) - alt ^ agitation) << 32 ^ mist & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements at which a value derived from the running
     * state equals target, or -1 when none matches or data is null or empty. The comparison is on
     * the derived value, not on data[i]; each element steers drift through its low five bits, and
     * target also starts center.
     */
    public int indexOfMatch(int[] data, int target) {
        int center = seed ^ target;
        Integer.reverse(center);
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int drift = 103571673;
        int marker = -1;
        for (int i = 0; i < limit; i++) {
            int candidate = data[i];
            int shift = center & 0x1f;
            int lifted = center << shift;
            drift ^= (center >> shift) + (center >>> (candidate & 0x1f));
            int guard = 3;
            do {
                if ((Integer.reverse(lifted) ^ drift) <= center) {
                    lifted -= (drift >>> (center & 0x1f)) - (drift - drift);
                } else {
                    center -= lifted * drift - Integer.rotateRight(drift, center & 0x1f);
                }
            } while (--guard > 0);
            int folded = lifted - (lifted ^ lifted ^ ((center | center) ^ center & 0x9f));
            center += drift * center + (drift - seed);
            if ((Integer.rotateLeft(drift, 24) + folded ^ center) == target) {
                // marker is overwritten on later matches, so the last matching index wins.
                marker = i;
            }
        }
        return marker;
    }

    /**
     * Produces one int per element for the first 32 values from hinge, charm and phase carried
     * across elements; null input gives an empty array.
     */
    public int[] rotateInts(int[] samples) {
        int phase = seed;
        int echo = Integer.reverseBytes(phase);
        int hinge = 103571791;
        int charm = echo ^ 0x62c614f;
        int rows = (samples == null) ? 0 : Math.min(samples.length, 32);
        int[] stage = new int[rows];
        for (int i = 0; i < rows; i++) {
            int cue = samples[i];
            hinge = hinge - charm ^ hinge;
            // hinge ^ hinge is zero, so zero is always 0 and charm below becomes -hinge.
            int zero = hinge ^ hinge;
            phase = phase + (hinge + hinge) ^ (zero + seed) * 371 - ((hinge | seed) ^ hinge & 0x1ea);
            charm = zero - (hinge + zero);
            // & binds before ^: ((hinge | cue) ^ (hinge & 0x19a)) & 3 gives 0 to 3.
            switch (((hinge | cue) ^ hinge & 0x19a) & 3) {
                case 0:
                    charm = charm ^ cue ^ (charm + phase) * 119;
                    break;
                case 1:
                    charm -= (charm | hinge) ^ charm & 0x3e ^ (phase + charm) * 147;
                    break;
                case 2:
                    hinge += Integer.rotateLeft(phase, charm & 0x1f);
                    break;
                case 3:
                    hinge ^= phase - seed;
                    break;
                default:
                    charm ^= Integer.rotateLeft(hinge, cue & 0x1f);
                    break;
            }
            stage[i] = Integer.rotateLeft(hinge, 13) - charm ^ phase;
        }
        return stage;
    }

    /**
     * Combines two ints into one starting from x ^ y ^ seed; x enters again as a rotation count,
     * so swapping the arguments can change the result. The switch picks one of three ways to
     * derive flux from spin.
     */
    public int combinePair(int x, int y) {
        int center = y ^ x ^ seed;
        int spin = Integer.reverse(center) ^ 0x62c5fcf;
        int flux;
        // Values 2 and 3 both use default, which doubles spin.
        switch (Integer.rotateLeft(center, seed & 0x1f) & 3) {
            case 0:
                flux = (Integer.reverseBytes(seed) ^ spin) - spin * 103571407;
                break;
            case 1:
                flux = spin ^ (Integer.reverseBytes(103571407) ^ 0x62c5fcf);
                break;
            default:
                flux = spin + spin;
                break;
        }
        int twist = center + (Integer.rotateLeft(center, center & 0x1f) + (Integer.reverseBytes(center) ^ 0x62c5fcf));
        int tone = 0x62c5fcf ^ Integer.rotateLeft(103571407, flux & 0x1f) - Integer.rotateLeft(twist, x & 0x1f);
        int sum = seed + twist;
        int blend = Integer.highestOneBit(flux) ^ tone ^ sum;
        return Integer.rotateLeft(tone, 15) + blend ^ twist;
    }

    /**
     * Groups the first 32 values into up to 16 lists keyed 0 to 15 by a state-derived hash; the
     * TreeMap keeps keys ascending, only used buckets appear, and each list stores payload ^
     * current in input order. Null input gives an empty map.
     */
    public Map<Integer,List<Integer>> bucketByHash(int[] data) {
        int hull = seed;
        int mast = Integer.reverseBytes(hull);
        int surge = 103571949;
        int current = mast ^ 0x62c61ed;
        int depth = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer,List<Integer>> lanes = new TreeMap<>();
        for (int i = 0; i < depth; i++) {
            int payload = data[i];
            // (hull ^ current) == hull holds exactly when current is 0.
            if ((hull ^ current) == hull) {
                surge -= (surge | current) ^ surge & 0x11c;
                current ^= hull - current;
            } else {
                surge += hull >> (seed & 0x1f);
            }
            int shift = payload & 0x1f;
            int drift = current - Integer.rotateRight(hull, shift);
            current = drift - Integer.rotateRight(hull, drift & 0x1f);
            hull -= (surge + payload) * 253;
            switch (hull * surge & 3) {
                case 0:
                    hull += Integer.reverse(seed) ^ current;
                    break;
                case 1:
                    surge ^= (current | payload) ^ current & 0x344 ^ current + hull;
                    break;
                case 2:
                    current ^= current + payload;
                    break;
                case 3:
                    hull += current + hull + (surge + hull) * 677;
                    break;
                default:
                    surge ^= Integer.rotateLeft(current, shift) + seed * hull;
                    break;
            }
            // The sign bit is cleared before % 16 so the key is 0 to 15.
            int index = ((Integer.rotateLeft(surge, 31) + current ^ hull) & 0x7fffffff) % 16;
            List<Integer> stack = lanes.get(index);
            // Creates a bucket's list on first use and stores it, so later values for that key
            // append to the same list.
            if (stack == null) {
                stack = new ArrayList<>();
                lanes.put(index, stack);
            }
            stack.add(Integer.valueOf(payload ^ current));
        }
        return lanes;
    }

}
