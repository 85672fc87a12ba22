/*
 * Turns integer mixing keyed by the seed into several kinds of output: int and long hashes, mixed
 * byte, int and long arrays, scaled doubles, strings cut into pieces, string maps whose keys get a
 * hex suffix, sorted arrays, bucket maps and counter histograms. Each method copies the public
 * seed, sometimes XORed with an argument, into local state, acc and usually mix variables. It
 * updates them per input element, or over fixed rounds for a scalar, and builds each output or its
 * return value from their last values. No method writes a field, so calls need no order and share
 * only the seed value read while they run. Strings are cut to their first 64 characters, arrays to
 * 32 elements, grids to 16 by 16 and longSequence to 64 items, while maps are walked in full; a
 * null input acts like an empty one.
 */
package app.hash130;

import tj.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No method assigns seed or stamp. Two calls with the same seed and arguments give the same
 * result, except that hashIntChained also depends on what MixHasher4 returns, and the map methods
 * depend on the input map's iteration order.
 */
public final class SeededHasher {
    /**
     * Public and assignable. Methods read it at call time, often several times within one call, so
     * the value seen while a call runs fixes its output, and assigning a new value changes every
     * later result.
     */
    public int seed = 219902;
    public final long stamp;

    /**
     * Only stamp is set here; seed keeps its field initializer.
     */
    public SeededHasher() {
        stamp = 885900270L;
    }

    /**
     * Hashes at most the first 64 characters of text together with x. A null text gives the same
     * result as an empty one, and an empty text returns a value built only from the starting
     * variables. Java operator precedence matters throughout: + and - bind tighter than shifts,
     * which bind tighter than &, then ^, then |.
     */
    public int hashString(String text, int x) {
        int state = x ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 885900651;
        int mix = reverse ^ 0x34cdc56b;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        for (int pos = 0; pos < max; pos++) {
            // Walks the first max characters backwards. For "abc" the reads are index 2 'c', then
            // 'b', then 'a'. Characters beyond the 64th are never read, so two texts that share
            // their first 64 characters hash alike.
            char ch = text.charAt(max - 1 - pos);
            int round = 0;
            int rounds;
            // Runs exactly three times: round counts 0, 1, 2 and breaks at 3. Because rounds is
            // set to 3 on every pass, it leaves this loop as 3 and drives the do-while below three
            // times.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                int salt = seed;
                // If state XOR seed differs from mix, both state and salt are recomputed from acc
                // and mix; otherwise salt stays equal to seed. Either way the state ^= salt that
                // follows applies the chosen salt.
                if ((state ^ salt) != mix) {
                    state = acc >> (mix & 0x1f);
                    salt = mix ^ acc;
                }
                state ^= salt;
                round++;
            }
            // Combines the bit count of state (0 to 32) with acc and adds the character code, so
            // each character feeds step before the squaring rounds.
            int step = (Integer.bitCount(state) ^ acc) + (state + ch);
            // Body runs three times as rounds goes 3, 2, 1. Every pass multiplies step by ch
            // again, so a character with code 0 leaves step at 0 after the first pass.
            do {
                step *= ch;
                mix += step * step + (mix - step);
            } while (--rounds > 0);
            state = Integer.rotateLeft(mix, ch & 0x1f) ^ step;
            // Parses as acc -= (ch + state) ^ (mix * ch), since + and * bind tighter than ^.
            acc -= ch + state ^ mix * ch;
        }
        // Parses as (rotateLeft(acc, 30) + mix) ^ state.
        return Integer.rotateLeft(acc, 30) + mix ^ state;
    }

    /**
     * Counts up to 32 values under keys made from the trimmed value plus a hex suffix taken from
     * the running mix. The suffix is the low five bits, 0 to 31, so it is one or two lowercase hex
     * digits, for example 5 gives "5" and 26 gives "1a". Equal values can land under different
     * keys because the suffix depends on everything processed before them. The LinkedHashMap keeps
     * keys in the order they first appear.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885900954;
        int mix = reverseBytes ^ 0x34cdc69a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            // A null element hashes as 0 and later contributes an empty string to its key, so null
            // and "" elements differ only through the evolving suffix.
            int hash = value == null ? 0 : value.hashCode();
            int step = Integer.rotateLeft(state, acc & 0x1f) - (mix ^ Integer.reverse(acc));
            // Takes this branch only when state + acc, with int wraparound, equals the element's
            // hashCode.
            if (state + acc == hash) {
                acc = acc + (Integer.rotateRight(acc, step & 0x1f) + (acc + step) * 917) + (Integer.highestOneBit(seed) ^ step);
            } else {
                // Parses as (acc | acc) ^ (acc & 0x23) ^ (highestOneBit(acc) ^ step), since &
                // binds tighter than ^.
                step += (acc | acc) ^ acc & 0x23 ^ (Integer.highestOneBit(acc) ^ step);
            }
            int folded = step + seed * step;
            mix = folded + state + folded;
            for (int round = 0; round < 4; round++) {
                // Signed comparison, so a negative XOR result counts as smaller.
                if ((mix ^ acc) < mix) {
                    state += Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    acc += state ^ state;
                }
            }
            int current = seed;
            // Parses as (acc & 0x149) ^ (acc | current) ^ (state >>> (current & 0x1f)); the
            // unsigned shift fills with zeros.
            acc = acc & 0x149 ^ (acc | current) ^ state >>> (current & 0x1f);
            state += current ^ state;
            // Re-reads the same element as value so its trimmed text, or "" for null, starts the
            // key.
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x1f);
            // A missing key starts the count at 1; an existing one is raised by 1 and written
            // back.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Cuts at most the first 64 characters of text into pieces in their original order. Each
     * character is appended before the split test, so no piece is empty, and joining the pieces
     * gives back exactly the first min(length, 64) characters. Null or empty text yields an empty
     * array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885900582;
        int mix = reverseBytes ^ 0x34cdc526;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = text.charAt(pos);
            int step = acc + (state ^ ch);
            // Arithmetic shift keeps the sign, so a negative state always yields a negative value
            // here, which is below 14.
            if (state >> (step & 0x1f) < 14) {
                int diff = mix - (seed + mix);
                mix = diff - (step ^ diff);
            } else {
                Integer.rotateLeft(step, mix & 0x1f);
            }
            // Two rounds, each shifting state by a distance read from the current mix, so the
            // second round uses the distance left by the first.
            for (int round = 0; round < 2; round++) {
                mix ^= (state >>> (mix & 0x1f)) + (Integer.bitCount(state) ^ state);
            }
            // Parses as (mix + state) >> (state & 0x1f), since + binds tighter than >>.
            acc = mix + state >> (state & 0x1f);
            builder = builder.append(ch);
            // Parses as ((rotateLeft(acc, 16) - mix) ^ state) & 2. When bit 1 is clear the piece
            // built so far, including this character, is closed and a new builder starts.
            if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no split test closed; an empty builder adds nothing.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one byte for each of the first 32 input bytes, mixed with x and seed. Each output
     * byte depends on every earlier byte through the carried state, acc and mix. Null data gives
     * an empty array.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int state = x ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885900353;
        int mix = reverseBytes ^ 0x34cdc441;
        int pos = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; pos < count; pos++) {
            byte b = data[pos];
            int current = seed;
            // Parses as ((acc | current) ^ (acc & 0x3a8)) + (mix ^ current).
            int step = ((acc | current) ^ acc & 0x3a8) + (mix ^ current);
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1; in the else branch the current rounds value
            // multiplies state, so the passes weigh state differently.
            do {
                if (step - state >= acc) {
                    step += state;
                } else {
                    acc = state * rounds - (acc - state);
                }
            } while (--rounds > 0);
            // b is a signed byte and widens with its sign, so 0xFF takes part as -1 (all 32 bits
            // set), not 255.
            int folded = state ^ ((step | b) ^ step & 0xa7) - step * step;
            if (((folded | acc) ^ folded & 0x274) < folded) {
                folded = folded - (Integer.reverse(b) ^ step) - Integer.rotateRight(acc, b & 0x1f);
            } else {
                acc -= ((seed | folded) ^ folded & 0x45) - acc * acc;
            }
            mix = (acc + b) * 293 ^ step;
            state = folded + (folded - mix ^ Integer.rotateRight(acc, folded & 0x1f));
            acc -= ((b | acc) ^ acc & 0x307) + (acc - mix);
            // The cast keeps only the low 8 bits of ((rotateLeft(acc, 4) - mix) ^ state).
            out[pos] = (byte) (Integer.rotateLeft(acc, 4) - mix ^ state);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read in reverse order, so joining the pieces gives those
     * characters reversed: "abc" comes back as pieces that join to "cba". Pieces are never empty,
     * and a null or empty text yields an empty list. The returned list is a plain ArrayList the
     * caller may change.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885900915;
        int mix = reverseBytes ^ 0x34cdc673;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = text.charAt(max - 1 - pos);
            // mix * mix wraps around in int arithmetic and can be negative, while ch is 0 to
            // 65535, so the test is a signed comparison of the wrapped square.
            if (mix * mix <= ch) {
                acc = (state ^ mix) + (Integer.reverse(ch) ^ state);
            } else {
                state ^= mix * ch - (seed + mix) * 111;
            }
            int shift = ch & 0x1f;
            // Two bits of mix, rotated by the character's low five bits, pick one of four updates:
            // 0 rewrites mix, 1 grows acc by a shift of itself, 2 shifts mix right by acc, 3 XORs
            // in the byte-reversed mix.
            int branch = Integer.rotateLeft(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= Integer.reverseBytes(mix) ^ state;
                    } else {
                        mix ^= (mix >>> (acc & 0x1f)) + (mix ^ mix);
                    }
                } else {
                    acc += acc << (seed & 0x1f);
                }
            } else {
                mix = (mix ^ Integer.reverse(mix)) - (state ^ ch);
            }
            int diff = acc - mix;
            acc = (Integer.reverseBytes(acc) ^ state) + diff;
            // Parses as mix ^ (seed * mix) ^ ((state >>> shift) - (acc << (acc & 0x1f))).
            mix = mix ^ seed * mix ^ (state >>> shift) - (acc << (acc & 0x1f));
            builder = builder.append(ch);
            // A piece closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 4) == 0) {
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
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The key becomes
     * prefix + key + a lowercase hex suffix, and the value becomes String.valueOf(value), so a
     * null key or value turns into "null". A null prefix counts as empty and a null input gives an
     * empty map. If two entries produce the same output key, the later value replaces the earlier
     * one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 885900755;
        // mix starts from the seed's bit count, 0 to 32, XORed with a constant.
        int mix = bitCount ^ 0x34cdc5d3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int current = seed;
            int step = state + (state - current);
            // Signed comparison of step shifted left by its own low five bits against step itself.
            if (step << (step & 0x1f) < step) {
                step -= Integer.lowestOneBit(current) ^ mix ^ step - step;
                mix -= Integer.highestOneBit(step) ^ mix;
            } else {
                acc = mix ^ current;
            }
            int folded = mix - (((mix | mix) ^ mix & 0x1a8) - (step >> (mix & 0x1f)));
            int rotated = folded + Integer.rotateLeft(folded, seed & 0x1f);
            // With int wraparound, step - (step - hash) equals hash, so state carries this key's
            // hashCode into mix and the suffix.
            state = step - (step - hash);
            mix = rotated - ((Integer.highestOneBit(rotated) ^ rotated) - hash * state);
            // The suffix is toHexString of ((rotateLeft(acc, 30) - mix) ^ state), read as
            // unsigned, so it is 1 to 8 hex digits with no leading zeros.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying acc and mix from one element to the
     * next so each output depends on earlier inputs. Null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 885900348;
        int mix = reverse ^ 0x34cdc43c;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; pos < count; pos++) {
            int value = values[pos];
            // Parses as mix ^ ((mix - state) - (state + mix)).
            int step = mix ^ mix - state - (state + mix);
            // Arithmetic right shift of acc by the value's low five bits, so a negative acc stays
            // negative.
            acc ^= step + step + (acc >> (value & 0x1f));
            mix = step + (value ^ step);
            int rounds = 2;
            // Runs twice; next is computed before the check, and rounds takes it at the end of
            // each pass.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix + (Integer.rotateLeft(state, state & 0x1f) - (acc + state)) ^ (seed ^ state ^ (acc ^ acc));
                rounds = next;
            }
            out[pos] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, read forwards, together with x. A null text behaves
     * like an empty one, and an empty text returns a value built from the starting variables
     * alone.
     */
    public int hashWithSeed(String text, int x) {
        int state = x ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 885900512;
        int mix = reverse ^ 0x34cdc4e0;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        for (int pos = 0; pos < max; pos++) {
            char ch = text.charAt(pos);
            // Parses as state ^= (state - seed) + (mix + state) * 603.
            state ^= state - seed + (mix + state) * 603;
            // Parses as acc += ((acc | mix) ^ (acc & 0x2c7)) - (acc + mix) * 319.
            acc += ((acc | mix) ^ acc & 0x2c7) - (acc + mix) * 319;
            mix -= Integer.reverse(acc) ^ acc;
            for (int round = 0; round < 2; round++) {
                // The character's low five bits set how far acc is shifted right, unsigned, before
                // it is folded into mix.
                mix -= (state & 0x2b ^ (state | state)) - (acc >>> (ch & 0x1f));
                state = acc - acc;
            }
        }
        // Parses as (rotateLeft(acc, 21) - mix) ^ state.
        return Integer.rotateLeft(acc, 21) - mix ^ state;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |mix| + 1,
     * which is at least 1, so each output's magnitude is at most 128 times its input. Zero stays
     * zero, NaN stays NaN and infinities keep their sign because the factor and divisor are finite
     * and positive. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 885900342;
        int mix = reverse ^ 0x34cdc436;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; pos < count; pos++) {
            // Only the low 32 bits of the raw double bits feed the mixing; for 1.0, whose bits are
            // 0x3FF0000000000000, this is 0.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int step = state + acc + (state - acc);
            int shift = step & 0x1f;
            mix ^= mix * mix + Integer.rotateRight(mix, shift);
            // Parses as (acc + step) & 3, so branch is 0 to 3.
            int branch = acc + step & 3;
            if (branch != 0) {
                if (branch == 1) {
                    step += Integer.reverseBytes(step) ^ step ^ (acc ^ bits);
                } else if (branch != 2) {
                    if (branch != 3) {
                        step ^= step + bits ^ mix - step;
                    } else {
                        acc = mix - bits + Integer.rotateLeft(acc, seed & 0x1f);
                    }
                } else {
                    int delta = (acc | acc) ^ acc & 0x27d;
                    acc ^= delta;
                }
            } else {
                int delta = mix << shift;
                acc ^= delta;
            }
            int rounds = 4;
            // Four passes; next is 3, 2, 1, 0 and takes part in the else-branch expression.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix * acc == mix) {
                    step += mix * bits;
                } else {
                    step -= (acc | next) ^ acc & 0x355;
                }
                rounds = next;
            }
            state = step - (acc - mix);
            acc ^= state * state - (mix - mix);
            // The & 0x7f masks to 0 to 127, and + 1.0 makes the factor 1.0 to 128.0.
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, mixed with x and seed. The bytes
     * chain through acc, mix and state, so changing one input byte can change every later output
     * byte. Null gives an empty array.
     */
    public byte[] mixBytesSeeded(byte[] data, int x) {
        int state = x ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 885900609;
        int mix = reverse ^ 0x34cdc541;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte b = data[pos];
            // Integer.reverse of the sign-extended byte: a negative byte sets many high bits
            // before reversal, so they land in the low bits.
            int step = mix + ((mix + mix) * 241 + (Integer.reverse(b) ^ acc));
            int folded = state + Integer.rotateRight(state, acc & 0x1f);
            acc = Integer.rotateLeft(acc, seed & 0x1f) - (acc + step);
            for (int round = 0; round < 4; round++) {
                // Four rounds; each one shifts step by a distance taken from step's own current
                // low five bits, so the distance changes between rounds.
                step ^= step << (step & 0x1f);
            }
            // Signed comparison with 8 after rotating step by folded's low five bits.
            if (Integer.rotateLeft(step, folded & 0x1f) > 8) {
                acc += acc << (b & 0x1f);
            } else {
                folded ^= (Integer.lowestOneBit(1) ^ step) - (step + acc) * 539;
            }
            mix = folded ^ acc;
            state = folded + seed * folded;
            // Keeps the low 8 bits of (rotateLeft(acc, 4) + mix) ^ state.
            out[pos] = (byte) (Integer.rotateLeft(acc, 4) + mix ^ state);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints, read front to back, to a mixed int, carrying state, mix and
     * acc across elements. Null gives an empty array.
     */
    public int[] mixIntsReverse(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885900916;
        int mix = reverseBytes ^ 0x34cdc674;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // Parses as acc - (rotateLeft(state, seed & 0x1f) ^ (state * acc)).
            int step = acc - (Integer.rotateLeft(state, seed & 0x1f) ^ state * acc);
            // The value's low five bits set the right rotation of mix, so inputs differing only
            // above bit 4 rotate by the same amount.
            state -= Integer.rotateRight(mix, value & 0x1f) + ((mix | step) ^ mix & 0x1b0);
            for (int round = 0; round < 2; round++) {
                if (state - state <= 4) {
                    state += (step ^ step) - (mix - seed);
                } else {
                    mix ^= state - mix ^ step - round;
                }
            }
            int current = seed;
            // Parses as step - ((step + current) * 405 + ((current | mix) ^ (mix & 0x34c))).
            acc = step - ((step + current) * 405 + ((current | mix) ^ mix & 0x34c));
            // Parses as (rotateLeft(acc, 5) + mix) ^ state.
            out[pos] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read forwards, into pieces at points chosen from the mixed
     * state, not at whitespace, so spaces stay inside the pieces. Joining the pieces gives back
     * those characters and no piece is empty.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885900651;
        int mix = reverseBytes ^ 0x34cdc56b;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = text.charAt(pos);
            int step = acc * state + (mix - mix);
            int rounds = 2;
            // Two passes; each shifts state right by step's low five bits and then masks it.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shifted = state - (state >> (step & 0x1f));
                // Parses as (shifted & 0x176) ^ (shifted | shifted).
                state = shifted & 0x176 ^ (shifted | shifted);
                rounds = next;
            }
            int folded = step + (step - step ^ (Integer.highestOneBit(step) ^ state)) - (mix - ch - (state + ch) * 735);
            // Unsigned shift of folded by mix's low five bits, XORed with folded * ch.
            acc = folded + (folded * ch ^ folded >>> (mix & 0x1f));
            mix ^= acc ^ acc;
            // Parses as (state - acc) & 3, so branch is 0 to 3.
            int branch = state - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = ((state | ch) ^ state & 0x374) + (mix ^ acc);
                        } else {
                            acc += (mix + state) * 377;
                        }
                    } else {
                        mix -= Integer.rotateRight(acc, state & 0x1f);
                    }
                } else {
                    state += (mix ^ mix) + (state ^ state);
                }
            } else {
                state ^= acc + state - (seed + acc);
            }
            builder = builder.append(ch);
            // A piece closes when bit 2 of ((rotateLeft(acc, 18) - mix) ^ state) is clear.
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 4) == 0) {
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
     * Same contract as prefixMapKeys: a new LinkedHashMap in input order, keys rewritten as prefix
     * + String.valueOf(key) + unsigned hex suffix, values passed through String.valueOf, and null
     * input or prefix treated as empty. Only the mixing differs, so the suffixes differ from those
     * of prefixMapKeys.
     */
    public Map<String, String> hashPrefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885900442;
        int mix = reverseBytes ^ 0x34cdc49a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int current = seed;
            // Parses as (state + (mix - current)) * mix - (mix + hash) * 993, mixing the key's
            // hashCode into state.
            state = (state + (mix - current)) * mix - (mix + hash) * 993;
            mix -= mix - current;
            // Signed comparison of acc XOR hash against mix picks between rotating acc and folding
            // hash into state.
            if ((acc ^ hash) >= mix) {
                int rotated = acc ^ Integer.rotateRight(acc, state & 0x1f);
                acc = rotated ^ Integer.rotateLeft(mix, rotated & 0x1f);
            } else {
                state ^= state * hash ^ (mix ^ hash);
            }
            // Bit count of the hash (0 to 32) XOR state, masked to 0 to 3, picks the update.
            int branch = (Integer.bitCount(hash) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = ((state | acc) ^ state & 0xfc) + (state ^ acc);
                        } else {
                            mix ^= Integer.rotateLeft(acc, acc & 0x1f);
                        }
                    } else {
                        state = (state + mix) * 61 + (acc << (mix & 0x1f));
                    }
                } else {
                    acc += acc * mix;
                }
            } else {
                acc = (acc >>> (mix & 0x1f)) + (acc ^ mix);
            }
            // Parses as acc ^= (mix >>> (seed & 0x1f)) + (acc + mix) * 297.
            acc ^= (mix >>> (seed & 0x1f)) + (acc + mix) * 297;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int. state is symmetric in first and second, but the
     * branch that multiplies by 561 adds first alone, so swapping the arguments can change the
     * result.
     */
    public int combineInts(int first, int second) {
        int state = second ^ first ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 885901200;
        int mix = bitCount ^ 0x34cdc790;
        // Four rounds; acc absorbs state each time, and mix falls by seed times the new acc.
        for (int round = 0; round < 4; round++) {
            acc += state ^ acc;
            mix -= seed * acc;
        }
        int rotated = Integer.rotateLeft(state, seed & 0x1f);
        // Parses as (seed + rotated) ^ (rotated - rotated), since + and - bind tighter than ^.
        int step = seed + rotated ^ rotated - rotated;
        int rounds = 1;
        // Runs once: rounds goes from 1 to 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Signed comparison after int addition, so wraparound can make the sum smaller than
            // step.
            if (rotated + step < step) {
                rotated = (rotated + first) * 561;
            } else {
                rotated = mix - rotated ^ rotated * mix;
            }
            rounds = next;
        }
        int folded = rotated + ((seed | mix) ^ mix & 0x325) + mix;
        // Parses as (rotateLeft(step, 6) + mix) ^ folded.
        return Integer.rotateLeft(step, 6) + mix ^ folded;
    }

    /**
     * Splits the first 64 characters read backwards, so joining the pieces gives them reversed.
     * Cut points come from the mixed state, not from line breaks; newlines stay inside pieces. A
     * null or empty text yields an empty list.
     */
    public List<String> splitLines(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885901089;
        int mix = reverseBytes ^ 0x34cdc721;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = text.charAt(max - 1 - pos);
            int doubled = mix + mix;
            // Parses as acc + (acc - ch) + doubled, with doubled equal to 2 * mix under
            // wraparound.
            acc = acc + (acc - ch) + doubled;
            if (acc - acc <= 3) {
                state = acc - ((mix + seed) * 831 + (acc << (acc & 0x1f)));
            } else {
                acc += (seed + acc) * 293 ^ doubled * 757;
            }
            // Arithmetic shift by seed's low five bits; the same distance is used for every
            // character.
            state += state >> (seed & 0x1f);
            int folded = Integer.bitCount(acc) ^ acc;
            mix = folded - folded * state;
            builder = builder.append(ch);
            // A piece closes when bit 2 of (rotateLeft(acc, 8) + mix) ^ state is clear.
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 4) == 0) {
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
     * Builds a running XOR of one 64-bit word per input int: out[i] is the XOR of the words of
     * elements 0 through i. For words w0, w1 the result is {w0, w0 ^ w1}. Null gives an empty
     * array.
     */
    public long[] longsFromInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 885900461;
        int mix = reverse ^ 0x34cdc4ad;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // Three rounds; each uses the previous round's state, both in the bitwise mix with
            // value and in the rotate distance of mix.
            for (int round = 0; round < 3; round++) {
                // Parses as state ^ (((state | value) ^ (state & 0x68)) - rotateRight(mix, state &
                // 0x1f)).
                int shuffled = state ^ ((state | value) ^ state & 0x68) - Integer.rotateRight(mix, state & 0x1f);
                state = shuffled - (Integer.lowestOneBit(shuffled) ^ mix);
            }
            int step = (acc ^ mix) + (state ^ Integer.reverse(state));
            acc -= seed + step;
            int shift = value & 0x1f;
            mix -= Integer.rotateRight(mix, shift) - Integer.rotateLeft(step, shift);
            int current = seed;
            state = mix + mix - (acc & 0x299 ^ (acc | current));
            // Parses as (state >> (state & 0x1f)) & 3. Values 2 and 3 share the last case, so only
            // three updates exist.
            int branch = state >> (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= Integer.reverse(mix);
                } else {
                    acc -= state - current - ((mix | state) ^ mix & 0x3af);
                }
            } else {
                acc ^= (Integer.lowestOneBit(value) ^ state) + Integer.rotateRight(mix, seed & 0x1f);
            }
            // Parses as ((long) X << 32) ^ (acc & 0xffffffffL). The mask widens acc without sign
            // extension, so acc = -1 adds 0x00000000FFFFFFFFL to the low half, and the rotated mix
            // fills the high half.
            chain ^= (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[pos] = chain;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |acc| + 1, so
     * magnitudes grow at most 128 times. Zero, NaN and infinities keep their kind and sign. Null
     * gives an empty array.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = seed;
        int acc = 0x34cdc425 ^ Integer.reverseBytes(state);
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int step = state - bits - (acc - bits);
            int rounds = 3;
            // Parses as (state << (state & 0x1f)) & 3, so branch is 0 to 3.
            int branch = state << (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (step + state) * 985;
                    } else {
                        state = acc ^ bits;
                    }
                } else {
                    state -= state >>> (step & 0x1f);
                }
            } else {
                state ^= Integer.rotateRight(acc, step & 0x1f);
            }
            int folded = state + (Integer.lowestOneBit(state) ^ step);
            state = folded + ((seed + folded) * 459 - (acc << (acc & 0x1f)));
            // Three passes; each either XORs a scaled sum into acc or adds one, depending on
            // whether seed * step equals step.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (seed * step == step) {
                    acc ^= (state + step) * 515;
                } else {
                    acc += (acc + step) * 99;
                }
                rounds = next;
            }
            int high = Integer.highestOneBit(state) ^ step;
            acc ^= Integer.rotateLeft(step, bits & 0x1f) ^ high;
            // The masked value is 0 to 127, so the factor is 1.0 to 128.0 and the divisor at least
            // 1.0.
            out[pos] = values[pos] * (((Integer.rotateLeft(acc * state ^ step, 1) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Copies entries in input order into a new LinkedHashMap. Values go through String.valueOf
     * unchanged, while keys become prefix + String.valueOf(key) + hex suffix. state carries over
     * from one entry to the next, so an entry's suffix also depends on the entries before it. A
     * null input gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The three words are rebuilt for every entry from the state left by the previous
            // entry.
            int[] words = new int[3];
            words[0] = -1861846570;
            int base = state * 885901153 - ((state | state) ^ state & 0x2ac);
            words[1] = Integer.reverse(base) ^ base;
            words[2] = (state + state) * 945;
            int pass = 0;
            // Three passes, one per word, each folding seed and that word into state.
            for (int index = 0; index < 3; index++) {
                state ^= seed * 885901153 - (words[index] + 885901153) * 911;
            }
            // Shifts state left by the key hash's low five bits, then XORs base.
            int step = state << (hash & 0x1f) ^ base;
            // pass starts at 0 from its declaration, so this runs with pass 0, 1, 2, and the last
            // term grows from 0 to twice state.
            for (; pass < 3; pass++) {
                step = (step ^ state + step) + state * pass;
            }
            int folded = step - (state - seed);
            // Parses as (rotateLeft(885900831-style constant, 27) + folded) ^ state, printed as
            // unsigned hex of 1 to 8 digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(885901153, 27) + folded ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * First maps each of the first 32 inputs to a mixed int, then sorts those mixed ints; the
     * result holds mixed values, not the inputs. Null gives an empty array. Values compare as
     * signed ints.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 885900738;
        int mix = bitCount ^ 0x34cdc5c2;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            // Fresh per element: each slot holds a value from this element's state, acc or step.
            int[] shifts = new int[3];
            int value = values[pos];
            int current = seed;
            state ^= ((mix | current) ^ mix & 0x2df) + state * acc;
            int step = mix + (value ^ mix);
            acc ^= Integer.rotateLeft(state, current & 0x1f);
            shifts[0] = state * step;
            shifts[1] = acc >>> (acc & 0x1f);
            shifts[2] = Integer.rotateLeft(step, seed & 0x1f);
            // Three rounds; round r rotates step right by the low five bits of shifts[r].
            for (int round = 0; round < 3; round++) {
                step = step - acc + Integer.rotateRight(step, shifts[round] & 0x1f);
            }
            mix = step + (Integer.reverse(state) ^ step);
            out[pos] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        // selection sort, largest first when descending
        int next;
        // Each pass finds the smallest, or the largest when descending, of out[start..count-1] and
        // swaps it into start. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3]; the last
        // pass swaps an element with itself. With at most 32 values the quadratic cost stays
        // small.
        for (; start < count; start = next) {
            int index;
            next = index = start + 1;
            int best = start;
            for (; index < count; index++) {
                if (descending ? out[index] > out[best] : out[index] < out[best]) {
                    best = index;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Reduces the first 32 longs to one long. Each long is folded to 32 bits before mixing. In the
     * result the high half carries the hash of acc and state, while the low half is the fixed
     * constant's 32 bits. Null gives the value from the starting state alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x34cdc48e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            // XORs the high half into the low half, so 0x0000000100000002L folds to 2 ^ 1 = 3;
            // longs with swapped halves fold alike.
            int folded = (int) (value ^ value >>> 32);
            int step = acc + Integer.rotateLeft(state, seed & 0x1f);
            int mixed = state ^ step * state;
            int rounds = 4;
            // Four passes, each assigning mixed the same expression.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = step - step;
                rounds = next;
            }
            int spread = (mixed + folded) * 253 - (mixed + 885900430) * 281;
            // Parses as step ^ (folded + step).
            acc = step ^ folded + step;
            state = (acc >>> (spread & 0x1f)) + spread;
        }
        // Parses as ((long) ((rotateLeft(C, 14) + acc) ^ state) << 32) ^ (C & 0xffffffffL), where
        // C is the literal.
        return (long) (Integer.rotateLeft(885900430, 14) + acc ^ state) << 32 ^ 885900430 & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters, read forwards, together with x. A null text acts
     * like an empty one, and an empty text returns a value built from the starting variables
     * alone.
     */
    public int hashWithRounds(String text, int x) {
        int state = x ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 885901024;
        int mix = bitCount ^ 0x34cdc6e0;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        for (int pos = 0; pos < max; pos++) {
            char ch = text.charAt(pos);
            int step = state + (state ^ state);
            int folded = step + ((mix ^ acc) - (step ^ step));
            mix = folded & 0xa6 ^ (folded | acc);
            // reverseBytes of the widened char moves its two bytes to the top, so 'A' (0x41)
            // becomes 0x41000000 before the XOR with acc.
            state = folded ^ (Integer.reverse(folded) ^ folded ^ (Integer.reverseBytes(ch) ^ acc));
            int rounds = 3;
            // Three passes with rounds 3, 2, 1; the else branch multiplies (acc + rounds) by 393,
            // so each pass adds a different amount.
            do {
                // Signed test on a product that can wrap around in int arithmetic.
                if ((mix + state) * 937 <= mix) {
                    acc ^= acc - mix;
                } else {
                    state ^= (seed | mix) ^ mix & 0x1d8 ^ (acc + rounds) * 393;
                }
            } while (--rounds > 0);
            // Parses as acc += (acc ^ mix) - acc * state.
            acc += (acc ^ mix) - acc * state;
        }
        // Parses as (rotateLeft(acc, 20) - mix) ^ state.
        return Integer.rotateLeft(acc, 20) - mix ^ state;
    }

    /**
     * Scrambles one int with the seed into another int through fixed rounds; no loop depends on x.
     */
    public int scrambleInt(int x) {
        int state = seed ^ x;
        int mix = Integer.reverse(state) ^ 0x34cdc519;
        int acc = state - seed * mix;
        int rounds = 3;
        // Three passes; each tests the bit-reversed mix against a constant and either adds or XORs
        // into mix.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.reverse(mix) ^ 0x34cdc519) >= 885900569) {
                mix += 0x34cdc519 ^ mix;
            } else {
                mix ^= ((acc | mix) ^ acc & 0x15b) - ((mix | 0x34cdc519) ^ mix & 0x374);
            }
            rounds = next;
        }
        // Parses as C ^ (rotateRight(C2, seed & 0x1f) + x * acc), where C and C2 are the two
        // literals, since + and * bind tighter than ^.
        int step = 0x34cdc519 ^ Integer.rotateRight(885900569, seed & 0x1f) + x * acc;
        int folded = mix + (mix >> (mix & 0x1f));
        int passes = 4;
        // Four passes; each sets step to step + (seed + step), so step moves through a fixed
        // sequence set by its start and seed.
        do {
            int doubled = step + (seed + step);
            step = doubled + (doubled ^ doubled);
        } while (--passes > 0);
        // Parses as (rotateLeft(step, 7) + folded) ^ acc.
        return Integer.rotateLeft(step, 7) + folded ^ acc;
    }

    /**
     * Reduces the first 32 longs to one long whose high half is rotateLeft(acc, 8) ^ state ^ mix
     * and whose low half is acc without sign extension. Each long is first folded to 32 bits by
     * XORing its halves. Null gives the value from the starting variables.
     */
    public long foldLongsMixed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885900803;
        int mix = reverseBytes ^ 0x34cdc603;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            int step = state - (acc ^ folded ^ (acc + mix) * 417);
            int rounds = 3;
            // Parses as (acc - mix) & 3, so branch is 0 to 3.
            int branch = acc - mix & 3;
            if (branch != 0) {
                if (branch == 1) {
                    step -= acc * acc;
                } else if (branch != 2) {
                    if (branch != 3) {
                        mix -= Integer.rotateLeft(acc, acc & 0x1f);
                    } else {
                        acc -= mix - mix;
                    }
                } else {
                    int low = step ^ step;
                    int high = step >>> (mix & 0x1f);
                    acc += low + high;
                }
            } else {
                int low = acc ^ acc;
                int high = step ^ acc;
                acc += low + high;
            }
            // Three passes; next is 2, 1, 0 and is used in the comparison and the bitwise mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Parses as ((mix | next) ^ (mix & 0x14a)) > next, as a signed comparison.
                if (((mix | next) ^ mix & 0x14a) > next) {
                    mix += (acc + mix) * 191 - step * step;
                } else {
                    mix = acc >>> (mix & 0x1f);
                }
                rounds = next;
            }
            state = step - (mix << (mix & 0x1f));
            // Arithmetic shift of acc by its own low five bits, added to folded * acc.
            acc += folded * acc + (acc >> (acc & 0x1f));
        }
        // The mask on acc keeps the low half free of sign bits, so a negative acc does not flip
        // the upper 32 bits.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed into another int through fixed rounds and one branch.
     */
    public int mixIntBits(int x) {
        int state = seed ^ x;
        int bitCount = Integer.bitCount(state);
        int acc = 885900473;
        int mix = bitCount ^ 0x34cdc4b9;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Arithmetic right shift of the positive literal by mix's low five bits, so state
            // stays non-negative.
            state = 885900473 >> (mix & 0x1f);
            rounds = next;
        }
        int step = mix + (((mix | mix) ^ mix & 0x26d) + seed * state);
        int folded = state - ((step | step) ^ step & 0x235);
        // True only when step differs from the literal's highest one bit in exactly bit 0.
        if ((Integer.highestOneBit(885900473) ^ step) == 1) {
            step ^= (x | folded) ^ folded & 0x32e;
            folded -= step ^ folded ^ folded >> (folded & 0x1f);
        } else {
            acc = 0x34cdc4b9 ^ (Integer.highestOneBit(folded) ^ step);
        }
        // Multiplies with int wraparound.
        int spread = (folded + acc) * 959;
        // Parses as rotateLeft(acc, 30) ^ spread ^ step.
        return Integer.rotateLeft(acc, 30) ^ spread ^ step;
    }

    /**
     * Returns min(64, max(0, limit)) Longs, so a negative limit gives an empty list and 100 gives
     * 64. Each item's high half comes from (rotateLeft(C, 1) + mix) ^ state, and its low half is
     * the literal's 32 bits. The sequence depends on seed ^ limit, so different limits give
     * different sequences, not prefixes of one sequence.
     */
    public List<Long> longSequence(int limit) {
        int state = seed ^ limit;
        int mix = Integer.bitCount(state) ^ 0x34cdc54f;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, limit));
        for (int pos = 0; pos < count; pos++) {
            int step = mix + (state + mix) * 701;
            // Three rounds, each setting step from the current state.
            for (int round = 0; round < 3; round++) {
                step = Integer.bitCount(state) ^ state;
            }
            // Advances state by an affine step in int arithmetic, (state + C) * 629, independent
            // of mix.
            state = (state + 885900623) * 629;
            int squared = step ^ step * step;
            mix = squared - ((squared | 0x34cdc54f) ^ squared & 0x2c0);
            int passes = 2;
            // Two passes; each subtracts (mix - state) ^ ((mix + state) * 635) from mix.
            do {
                mix -= mix - state ^ (mix + state) * 635;
            } while (--passes > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(885900623, 1) + mix ^ state) << 32 ^ 885900623 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with the seed into another int through fixed rounds and a three-way branch.
     */
    public int hashIntRounds(int x) {
        int state = seed ^ x;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885900517;
        int mix = reverseBytes ^ 0x34cdc4e5;
        // Parses as mix ^ ((mix ^ mix) + (state - mix)).
        int step = mix ^ (mix ^ mix) + (state - mix);
        int rounds = 2;
        // Two passes; each tests highestOneBit(seed) ^ state against 28 as a signed comparison.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.highestOneBit(seed) ^ state) >= 28) {
                acc -= Integer.rotateLeft(step, step & 0x1f) - ((acc | step) ^ acc & 0x205);
            } else {
                state += acc - seed - (state >> (step & 0x1f));
            }
            rounds = next;
        }
        int shift = x & 0x1f;
        // Parses as step ^ ((acc + acc) * 993 + rotateRight(step, shift)).
        int folded = step ^ (acc + acc) * 993 + Integer.rotateRight(step, shift);
        int spread = acc + (Integer.reverseBytes(x) ^ state);
        int current = seed;
        int combined = folded + (folded ^ current);
        // Parses as (combined >> (combined & 0x1f)) & 3. Values 2 and 3 share the last case.
        int branch = combined >> (combined & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                state ^= Integer.rotateRight(combined, shift);
            } else {
                state = (state + combined) * 41 - Integer.rotateLeft(spread, shift);
            }
        } else {
            spread ^= spread - current - Integer.rotateRight(spread, state & 0x1f);
        }
        // Parses as rotateLeft((spread + state) * 891 - (x + state), 5) + combined, then XOR
        // state.
        return Integer.rotateLeft((spread + state) * 891 - (x + state), 5) + combined ^ state;
    }

    /**
     * Groups the first 32 ints, read last to first, into buckets 0 to 12. Each list stores value ^
     * acc for that step, not the input itself. Buckets appear in the LinkedHashMap in the order
     * first hit, and only buckets that received a value exist. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x34cdc4a0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            // Reads from the end, so the lists hold values in reverse input order.
            int value = values[count - 1 - pos];
            int step = acc - ((Integer.reverseBytes(value) ^ state) - (state ^ 0x34cdc4a0));
            state -= seed + state - (step ^ state);
            acc = step - step * 885900448;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Shifts the literal left by the value's low five bits, so only those bits of
                // value affect this step.
                acc = state + 885900448 + (885900448 << (value & 0x1f));
                state -= acc ^ 0x34cdc4a0 ^ seed * acc;
                rounds = next;
            }
            // Two rounds; round 0 shifts the literal by 0 and round 1 by 1, giving different added
            // terms.
            for (int round = 0; round < 2; round++) {
                acc = acc - (acc ^ acc ^ (Integer.reverseBytes(value) ^ 0x34cdc4a0))
                        + ((885900448 >>> (round & 0x1f)) - (Integer.bitCount(seed) ^ 0x34cdc4a0));
            }
            // Clearing the sign bit makes the dividend non-negative, so % 13 gives 0 to 12 and
            // never a negative bucket.
            int bucket = ((Integer.rotateLeft(885900448, 24) - acc ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Groups the first 32 ints, read forwards, into buckets 0 to 14 of a TreeMap, so buckets
     * iterate in ascending order while each list keeps input order. Each stored element is value ^
     * mix for that step. Only buckets that received a value exist. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 885900866;
        int mix = reverseBytes ^ 0x34cdc642;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // Parses as mix ^= (mix * value) - rotateRight(mix, acc & 0x1f).
            mix ^= mix * value - Integer.rotateRight(mix, acc & 0x1f);
            int step = (acc + acc) * 727 ^ (mix + mix) * 247;
            int folded = acc - step;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (seed * mix == next) {
                    int doubled = folded + folded;
                    step += doubled - doubled;
                } else {
                    folded -= step - step;
                }
                rounds = next;
            }
            // Signed comparison of highestOneBit(seed) ^ step against folded.
            if ((Integer.highestOneBit(seed) ^ step) > folded) {
                folded -= (folded ^ mix) - (folded * mix + mix) * 187;
            } else {
                mix -= mix << (step & 0x1f);
            }
            int spread = (Integer.bitCount(mix) ^ mix) + (folded + mix) * 847;
            acc = folded - ((spread + spread) * 659 + (Integer.highestOneBit(value) ^ folded));
            // Clearing the sign bit before % 15 keeps the bucket in 0 to 14.
            int bucket = ((spread ^ Integer.rotateLeft(acc, 1) ^ mix) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Reduces the first 32 longs to one long whose high half is rotateLeft(acc, 6) ^ state ^ mix
     * and whose low half is acc without sign extension. Each long is folded to 32 bits by XORing
     * its halves. Null gives the value from the starting variables.
     */
    public long foldLongsRounds(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 885900750;
        int mix = reverse ^ 0x34cdc5ce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            // Three passes; next is 2, 1, 0 and sets the right rotation of acc in the else branch.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // True when rotating acc right by mix's low five bits gives a smaller signed
                // value.
                if (Integer.rotateRight(acc, mix & 0x1f) < acc) {
                    state ^= acc * acc;
                } else {
                    int shifted = state >> (seed & 0x1f);
                    state = Integer.rotateRight(acc, next & 0x1f) + shifted;
                }
                rounds = next;
            }
            int step = ((acc | acc) ^ acc & 0x3dd) - (acc + mix) * 21 ^ acc;
            int passes = 4;
            int current;
            // The do-while body always runs, so current is definitely assigned before it is read
            // after the loop, as Java requires.
            do {
                // Parses as step ^ ((step - state) - ((step | mix) ^ (step & 0x131))).
                int spread = step ^ step - state - ((step | mix) ^ step & 0x131);
                current = seed;
                step = spread + state * current;
            } while (--passes > 0);
            // folded, the only use of the input long in this iteration, enters here through folded
            // * state.
            mix -= folded * state - (Integer.reverseBytes(current) ^ mix);
            acc = ((state | step) ^ state & 0x3de) + step;
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read forwards, into pieces. A piece closes only when the low
     * three bits of the mixed value are all zero, a stricter test than the single bits used by the
     * other split methods. Joining the pieces gives back the characters read, and no piece is
     * empty.
     */
    public List<String> splitByState(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 885900547;
        int mix = bitCount ^ 0x34cdc503;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = text.charAt(pos);
            // Parses as acc ^= (seed + acc) * 41.
            acc ^= (seed + acc) * 41;
            int step = mix - (state + acc);
            // Parses as (acc + step) & 3, so branch is 0 to 3.
            int branch = acc + step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (step | state) ^ step & 0x7d;
                        } else {
                            step += Integer.reverse(ch) ^ acc;
                        }
                    } else {
                        acc -= (step | ch) ^ step & 0x134;
                    }
                } else {
                    state += acc >> (ch & 0x1f) ^ (acc ^ ch);
                }
            } else {
                step *= state;
            }
            int product = state * ch;
            // Rotates step right by its own low five bits, then XORs state * ch.
            int rotated = Integer.rotateRight(step, step & 0x1f) ^ product;
            int shift = acc & 0x1f;
            int folded = rotated - (Integer.rotateLeft(state, shift) ^ (acc ^ rotated));
            mix = folded + ((acc >> shift) + (folded ^ acc));
            builder = builder.append(ch);
            // A piece closes only when ((rotateLeft(acc, 20) ^ state ^ mix) & 7) is zero.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 7) == 0) {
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
     * Spreads the first 64 characters, read backwards, over 16 counters. Each character adds (mix
     * & 3) + 1, that is 1 to 4, to one counter, so the total is between the number of characters
     * read and four times that. An empty or null text leaves all counters at 0.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 885901245;
        int mix = reverse ^ 0x34cdc7bd;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int pos = 0; pos < max; pos++) {
            char ch = text.charAt(max - 1 - pos);
            int rounds = 1;
            // Runs once: rounds goes from 1 to 0, so next is 0 inside.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Parses as state ^ ((mix << (state & 0x1f)) + (mix ^ ch)).
                int step = state ^ (mix << (state & 0x1f)) + (mix ^ ch);
                state = step - ((mix + step) * 5 - ((acc | next) ^ acc & 0x120));
                rounds = next;
            }
            int rotated = mix ^ Integer.rotateLeft(state, state & 0x1f);
            state -= Integer.rotateLeft(rotated, rotated & 0x1f);
            int current = seed;
            mix = rotated + ((acc ^ state) - (acc + current) * 29);
            acc -= mix - acc ^ acc - current;
            // Clearing the sign bit keeps the index in 0 to 15.
            counts[((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints each into one long. Null rows are skipped and rows
     * may differ in length. The high half is (rotateLeft(acc, 22) - mix) ^ state and the low half
     * is acc without sign extension.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885901257;
        int mix = reverseBytes ^ 0x34cdc7c9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    // Only the highest set bit of value enters step, so values with the same top
                    // bit start alike here; value itself enters later through sum.
                    int step = state + ((Integer.highestOneBit(value) ^ acc) + (seed ^ state));
                    int passes = 2;
                    int rounds = 2;
                    // Two rounds; step and mix update each other, with next (1, then 0) in the mix
                    // update.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        step ^= (step | mix) ^ step & 0xf6 ^ mix - seed;
                        mix ^= (step + next) * 679 - (step - next);
                        rounds = next;
                    }
                    acc += (step + acc) * 311;
                    state = mix + mix;
                    // Two passes, since passes starts at 2 and the body runs before the check.
                    do {
                        int sum = acc + (state + value);
                        acc = (seed + sum) * 957 - Integer.rotateLeft(sum, sum & 0x1f);
                    } while (--passes > 0);
                    // Parses as (mix & 0x22b) ^ (seed | mix).
                    mix = mix & 0x22b ^ (seed | mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read forwards, into pieces. A piece closes when bit 0 of the
     * mixed value is clear. Joining the pieces gives back the characters read, and no piece is
     * empty. Null or empty text yields an empty array.
     */
    public String[] splitByParity(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 885900821;
        int mix = reverse ^ 0x34cdc615;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = text.charAt(pos);
            // Parses as acc - (acc - mix - (state ^ ch)) - rotateLeft(state, state & 0x1f), a
            // chain of wrapped subtractions.
            acc = acc - (acc - mix - (state ^ ch)) - Integer.rotateLeft(state, state & 0x1f);
            // Two rounds; acc + round, for round 0 and 1, is compared signed with mix to choose
            // which variable moves.
            for (int round = 0; round < 2; round++) {
                if (acc + round <= mix) {
                    int current = seed;
                    mix += acc - current + (Integer.bitCount(current) ^ mix);
                } else {
                    acc += (mix | round) ^ mix & 0x28;
                }
            }
            int rotated = state + Integer.rotateRight(acc, ch & 0x1f);
            // Parses as mix += mix ^ mix ^ (rotated - mix).
            mix += mix ^ mix ^ rotated - mix;
            state = rotated + (rotated * acc - (Integer.reverseBytes(acc) ^ rotated));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 1) == 0) {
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
     * Mixes one int with the seed into another int.
     */
    public int spreadInt(int x) {
        int state = seed ^ x;
        Integer.reverseBytes(state);
        int acc = 885900643;
        // Two rounds that update acc from itself and the literal only.
        for (int round = 0; round < 2; round++) {
            acc += (acc + acc) * 629 + (Integer.reverseBytes(acc) ^ acc);
        }
        Integer.reverse(x);
        int folded = state - Integer.rotateLeft(acc, acc & 0x1f);
        return folded ^ acc ^ (folded ^ Integer.rotateLeft(acc, 17));
    }

    /**
     * Shuffles one int with the seed through four rounds that add x to acc each time.
     */
    public int shuffleInt(int x) {
        int state = seed ^ x;
        int mix = Integer.reverse(state) ^ 0x34cdc75c;
        int acc = state - (Integer.reverse(seed) ^ 0x34cdc75c ^ seed * mix);
        for (int round = 0; round < 4; round++) {
            acc += 885901148 + x;
            // round is 0, 1, 2, 3, so the first pass adds no acc * round term.
            mix += acc * round + (acc + 885901148);
        }
        // Rotates the sum left by 17, subtracts mix, then XORs with acc ^ acc.
        return Integer.rotateLeft((acc + mix ^ 0x34cdc75c) + Integer.rotateRight(acc, mix & 0x1f), 17) - mix ^ (acc ^ acc);
    }

    /**
     * Same contract as prefixMapKeys: a new LinkedHashMap in input order, keys become prefix +
     * String.valueOf(key) + unsigned hex suffix, values go through String.valueOf, and null input
     * or prefix is treated as empty. state, acc and mix carry over between entries, so each suffix
     * also depends on earlier keys.
     */
    public Map<String, String> prefixMapHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 885900907;
        int mix = bitCount ^ 0x34cdc66b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int current = seed;
            // Parses as state += (current + mix) ^ (state - current).
            state += current + mix ^ state - current;
            // Parses as ((mix + acc) * 557) ^ (mix << (hash & 0x1f)), since << binds tighter than
            // ^.
            int step = (mix + acc) * 557 ^ mix << (hash & 0x1f);
            int folded = acc - (step + step);
            acc = folded - (Integer.bitCount(state) ^ folded);
            mix = step - (((step | acc) ^ step & 0x3d4) - ((state | acc) ^ state & 0x53));
            int shift = acc & 0x1f;
            // state rotated left by acc's low five bits, masked to 0 to 3, picks the update.
            int branch = Integer.rotateLeft(state, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= state + mix;
                        } else {
                            mix = acc ^ hash;
                        }
                    } else {
                        acc = mix >> shift;
                    }
                } else {
                    mix ^= (acc >>> (state & 0x1f)) + (acc - hash);
                }
            } else {
                acc -= ((acc | acc) ^ acc & 0x356) - (mix << (mix & 0x1f));
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read forwards, over 10 counters. Each character adds 1 to 4
     * to one counter, chosen by the mixed value modulo 10. An empty or null text leaves all
     * counters at 0.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 885900788;
        int mix = bitCount ^ 0x34cdc5f4;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int pos = 0; pos < max; pos++) {
            char ch = text.charAt(pos);
            // Three rounds, each recomputing acc from two arithmetic right shifts of state.
            for (int round = 0; round < 3; round++) {
                acc = (state >> (seed & 0x1f)) + (state >> (state & 0x1f));
            }
            // Parses as (highestOneBit(seed) ^ state) & 3, so branch is 0 to 3.
            int branch = (Integer.highestOneBit(seed) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc ^= acc * state ^ (Integer.reverse(ch) ^ mix);
                    } else {
                        int delta = state + mix;
                        state += delta;
                    }
                } else {
                    int delta = (Integer.reverse(seed) ^ mix) - (state + ch);
                    state += delta;
                }
            } else {
                mix ^= seed ^ state ^ acc - state;
            }
            // Parses as ((acc ^ ((state - ch) - (mix ^ mix))) | mix) ^ (mix & 0x18b). Binding
            // order is arithmetic, then &, then ^, then |.
            acc = (acc ^ state - ch - (mix ^ mix) | mix) ^ mix & 0x18b;
            state -= Integer.rotateLeft(mix, mix & 0x1f);
            // Clearing the sign bit keeps the index in 0 to 9, and (mix & 3) + 1 adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to a mixed value, then sorts those mixed values with the same
     * selection sort as sortInts. The result holds mixed values, not the inputs. Null gives an
     * empty array.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 885901250;
        int mix = reverseBytes ^ 0x34cdc7c2;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                state ^= acc ^ mix;
            }
            int current = seed;
            acc = mix - current;
            // Parses as state + (lowestOneBit(current) ^ state) - (lowestOneBit(mix) ^ acc).
            state = state + (Integer.lowestOneBit(current) ^ state) - (Integer.lowestOneBit(mix) ^ acc);
            // The value's low five bits are the only part of the input that reaches mix here.
            mix ^= Integer.rotateRight(acc, value & 0x1f);
            out[pos] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
        }
        // selection sort, largest first when descending
        int next;
        // Each pass moves the smallest, or largest when descending, remaining value into start;
        // for example descending [2, 5, 1] becomes [5, 2, 1] after the first pass.
        for (; start < count; start = next) {
            int index;
            next = index = start + 1;
            int best = start;
            for (; index < count; index++) {
                if (descending ? out[index] > out[best] : out[index] < out[best]) {
                    best = index;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Hashes x first with a new MixHasher4 instance, then mixes that result with the seed, so the
     * output depends on both.
     */
    public int hashIntChained(int x) {
        int hashed = new MixHasher4().hashInt(x);
        int state = seed ^ hashed;
        // Rotates state right by the low five bits of the constant XOR the byte-reversed state,
        // then subtracts a literal.
        int mix = Integer.rotateRight(state, (0x34cdc772 ^ Integer.reverseBytes(state)) & 0x1f) - 1637263786;
        int acc = state ^ state * mix;
        int zero = acc ^ acc;
        // Parses as zero ^ ((acc * zero) + ((hashed | zero) ^ (zero & 0x372))).
        int folded = zero ^ acc * zero + ((hashed | zero) ^ zero & 0x372);
        // Two rounds; round 0 rotates mix by 0 and round 1 by 1 before the XOR.
        for (int round = 0; round < 2; round++) {
            acc += Integer.rotateLeft(mix, mix & 0x1f);
            mix ^= Integer.rotateLeft(mix, round & 0x1f);
        }
        // Parses as acc ^ (rotateLeft(mix, 5) + folded).
        return acc ^ Integer.rotateLeft(mix, 5) + folded;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |acc| + 1, so
     * magnitudes grow at most 128 times. Zero, NaN and infinities keep their kind and sign. Null
     * gives an empty array.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x34cdc52b;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int rounds = 3;
            // Three passes with next 2, 1, 0. acc is not reassigned inside, so state leaves the
            // loop as acc ^ 0, which is acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateRight(acc, acc & 0x1f);
                state = acc ^ next;
                rounds = next;
            }
            int step = acc + ((Integer.lowestOneBit(bits) ^ acc) + (state ^ 0x34cdc52b));
            // Shifts the literal left by step's low five bits and subtracts (step & 0x15c) ^ (bits
            // | step).
            int shifted = (885900587 << (step & 0x1f)) - (step & 0x15c ^ (bits | step));
            acc = shifted - (shifted >> (seed & 0x1f));
            state ^= acc * acc - (state + acc) * 689;
            // The factor is 1.0 to 128.0 and the divisor at least 1.0.
            out[pos] = values[pos] * (((Integer.rotateLeft(885900587, 3) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying state, acc and mix across elements.
     * Null gives an empty array.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 885901154;
        int mix = bitCount ^ 0x34cdc762;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; pos < count; pos++) {
            int value = values[pos];
            int rounds = 4;
            // Four passes; each recomputes state from acc, then XORs it back into acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (acc | acc) ^ acc & 0x1f;
                acc ^= state ^ acc;
                rounds = next;
            }
            int step = acc + acc ^ (Integer.highestOneBit(state) ^ state);
            // Parses as (state ^ ((state + mix) * 159 + state * value)) - (step + value).
            state = (state ^ (state + mix) * 159 + state * value) - (step + value);
            // The value's low five bits set the right rotation of state.
            acc = step - (Integer.rotateRight(state, value & 0x1f) + (mix + mix));
            out[pos] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Builds a running XOR of one 64-bit word per input int, like longsFromInts: out[i] is the XOR
     * of the words of elements 0 through i. Null gives an empty array.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 885900548;
        int mix = reverse ^ 0x34cdc504;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (; pos < count; pos++) {
            // Parses as acc -= (values[pos] | acc) ^ (acc & 0x126).
            acc -= (values[pos] | acc) ^ acc & 0x126;
            mix += Integer.highestOneBit(state) ^ mix;
            int step = state + Integer.rotateLeft(acc, mix & 0x1f);
            // Parses as step - (((acc + step) * 175) ^ (step >> (seed & 0x1f))).
            state = step - ((acc + step) * 175 ^ step >> (seed & 0x1f));
            int rounds = 1;
            // Runs once: rounds goes from 1 to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shifted = acc + (mix >> (seed & 0x1f));
                acc = shifted + state * shifted;
                rounds = next;
            }
            // The high half is (rotateLeft(acc, 26) - mix) ^ state and the low half is acc without
            // sign extension; XOR folds this word into the chain.
            chain ^= (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = chain;
        }
        return out;
    }
}
