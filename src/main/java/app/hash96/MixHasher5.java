/*
 * Provides seeded mixing routines that turn ints, longs, byte arrays, strings, string arrays and
 * string maps into scrambled results: single hashes, byte and int arrays, sorted derived values,
 * bucket maps, split string pieces and maps with suffixed keys. Each method starts local state,
 * mix and acc registers from the seed field and its arguments. It then folds each input element
 * into those registers with shifts, rotations, XORs and wrapping multiplications, and builds each
 * output from them. No method here writes seed, and no other state is shared between calls, so
 * calls can come in any order. Array inputs are cut to their first 32 elements and strings to
 * their first 64 characters.
 */
package app.hash96;

import app.hash73.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {
    /**
     * Read by the methods below as a starting value for their registers, so changing it between
     * calls changes later outputs.
     */
    public int seed = 452530;
    public final long key;

    public MixHasher5() {
        key = 151559261L;
    }

    /**
     * Walks at most 32 values, updates acc, state and mix from each one, and records idx whenever
     * the probe built from those registers equals target. Later matches overwrite found, so the
     * last matching position is returned. The result is -1 when nothing matches or when values is
     * null or empty.
     */
    public int findIndexOf(int[] values, int target) {
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int mix = 151559719;
        int state = reverse ^ 0x9089e27;
        // A null array counts as empty and longer arrays are truncated, so 50 values give 32
        // iterations.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            Integer.rotateLeft(mix, v & 0x1f);
            Integer.rotateRight(acc, seed & 0x1f);
            Integer.rotateLeft(acc, seed & 0x1f);
            // Three rounds fold a multiple of state into acc before the per-element update.
            for (int r = 0; r < 3; r++) {
                acc ^= (state + state) * 125;
            }
            // Every shift and rotate count in this class is masked with 0x1f, so it stays in
            // 0..31.
            int t = (acc >> (state & 0x1f)) + (mix ^ v);
            state += (v + state) * 903;
            mix ^= Integer.rotateRight(state, state & 0x1f) ^ (Integer.highestOneBit(state) ^ mix);
            acc = (t + state) * 329 ^ (Integer.reverse(mix) ^ mix);
            // The probe uses the evolved registers rather than v alone, so whether index idx
            // matches also depends on every earlier element.
            if ((Integer.rotateLeft(mix, 15) + state ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Builds one derived int per input element, up to 32, and then insertion-sorts those values.
     * The returned array holds the mixed values, not the inputs, in ascending order, or in
     * descending order when descending is true.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 151559377;
        int acc = bitCount ^ 0x9089cd1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Runs three times, with next taking 2, 1 and 0. Each pass either resets state or
            // lowers acc, depending on whether the masked acc/seed value equals mix.
            for (int next = 2; next >= 0; next--) {
                if (((acc | seed) ^ acc & 0x2fb) == mix) {
                    state = mix - seed - (acc >> (v & 0x1f));
                } else {
                    acc -= (mix >> (state & 0x1f)) + (state - next);
                }
            }
            // Keeping two bits gives a value in 0..3; a value of 0 leaves state and mix unchanged.
            int sel = ((mix | state) ^ mix & 0x363) & 3;
            if (sel == 1) {
                state ^= Integer.bitCount(acc);
            } else if (sel == 2) {
                mix += seed + state;
            } else if (sel == 3) {
                mix = seed * state;
            }
            acc = Integer.rotateLeft(state, state & 0x1f);
            // Rotation and subtraction bind before ^, so the stored value is (rotl(mix, 15) - acc)
            // ^ state.
            out[idx] = Integer.rotateLeft(mix, 15) - acc ^ state;
        }
        // insertion sort
        for (int k = 1; k < count; k++) {
            // Strict comparisons keep equal values in their original order. For example, ascending
            // on [3, 1, 2]: k=1 shifts 3 right and writes 1 at index 0, giving [1, 3, 2]; k=2
            // shifts 3 right and writes 2 at index 1, giving [1, 2, 3].
            int current = out[k];
            int j;
            // Shifting stops at j = -1 or at the first element already in order, and current is
            // then written at j + 1.
            for (j = k - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map, keyed by prefix, then the original key
     * text, then a hex suffix mixed from the key's hashCode and the running registers. Values are
     * copied as their String.valueOf text. A null input gives an empty map, a null prefix counts
     * as empty, and a null key or value becomes the text "null".
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 151560101;
        int acc = reverseBytes ^ 0x9089fa5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashCode is taken, so a null key
            // never throws here.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int bias = state ^ state;
            int sel = bias & 3;
            int step;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        step = (state << (seed & 0x1f)) - (mix + state) * 97;
                    } else {
                        bias = (mix << (hashCode & 0x1f)) - (state >> (acc & 0x1f));
                        step = mix + bias;
                    }
                } else {
                    mix = Integer.reverseBytes(state) ^ state;
                    bias = (state | state) ^ state & 0x1e6;
                    step = mix + bias;
                }
            } else {
                step = mix + bias;
            }
            // Products wrap modulo 2^32, as Java int arithmetic does, and the wrapped bits feed
            // the next step.
            state -= (acc + step) * 869;
            acc += acc ^ step ^ acc - hashCode;
            // Four rounds either add step times the key hash into acc or lower step, depending on
            // how state compares with the round number.
            for (int r = 0; r < 4; r++) {
                if (state >> (seed & 0x1f) >= r) {
                    acc += step * hashCode + (step - step);
                } else {
                    step -= (state + r) * 423;
                }
            }
            mix = step ^ state * state;
            // Integer.toHexString prints the int unsigned without leading zeros, so 255 gives "ff"
            // and -1 gives "ffffffff". If two entries produce the same key, put keeps the first
            // position but stores the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 21) - acc ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, at most 32, mixing each byte with salt and seed
     * through the running acc and mix registers. A null array yields an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        Integer.reverseBytes(acc);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        int mix = 151559429;
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int rotateRight = Integer.rotateRight(acc, acc & 0x1f);
            // The byte is sign-extended when added, so 0xFF contributes -1, not 255.
            mix += rotateRight + b;
            int step = rotateRight - (mix * rotateRight ^ (mix ^ seed));
            // Shifts acc right by a mix-derived count and keeps two bits, choosing one of the four
            // updates below.
            int sel = acc >> (mix & 0x1f) & 3;
            if (sel == 0) {
                mix -= (acc ^ step) - (mix + b);
            } else if (sel == 1) {
                mix = (acc + step) * 705;
            } else if (sel == 2) {
                step ^= step ^ seed;
            } else {
                acc = mix ^ seed ^ (mix ^ step);
            }
            int t = step + (b + step - (acc - mix));
            // The cast keeps only the low 8 bits of the mixed int, so 0x1234 becomes 0x34.
            out[idx] = (byte) (Integer.rotateLeft(mix, 3) - t ^ acc);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long: the high half comes from the final registers and the low
     * half is mix. Null or empty input returns the value built from the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 151560235;
        int acc = reverseBytes ^ 0x908a02b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            int[] terms = new int[2];
            long value = values[idx];
            // Each long is reduced to 32 bits by XORing its two halves, so 0x0000000100000002L
            // folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = acc - (state * state - acc * folded);
            int u = mix - ((mix >> (seed & 0x1f)) + (mix + state) * 47);
            terms[0] = (seed + state) * 397;
            terms[1] = (state | folded) ^ state & 0x86;
            // Applies the two precomputed terms in order, each multiplied by state.
            for (int r = 0; r < 2; r++) {
                t -= terms[r] * state ^ (t + state) * 475;
            }
            acc = t - (state - state + Integer.rotateRight(u, t & 0x1f));
            mix = u - (u - folded + (acc >> (folded & 0x1f)));
        }
        // << and & bind before ^, so this is (high << 32) ^ (mix & 0xffffffffL). The mask stops a
        // negative mix from sign-extending into the upper 32 bits.
        return (long) (Integer.rotateLeft(mix, 21) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Gives each of up to 32 values an output of v plus register-derived offsets, with the
     * registers advancing once per element. The whole array is then sorted ascending, or
     * descending when asked.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int acc = Integer.bitCount(seed) ^ 0x9089d3d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = acc ^ (Integer.reverseBytes(-545856442) ^ acc);
            int high = Integer.highestOneBit(t) ^ 0xe1771cbe;
            int rotateRight = Integer.rotateRight(high, seed & 0x1f);
            acc = t + (rotateRight ^ (high + seed) * 369);
            // This is the only step where the input v enters the result, added into u.
            int u = v + acc - ((high | 0x9089d3d) ^ 0x139) - (seed + 151559485);
            out[idx] = u - ((u | acc) ^ u & 0x387) ^ Integer.rotateLeft(151559485, 26) - acc;
        }
        // insertion sort
        for (int k = 1; k < count; k++) {
            // Same stable insertion sort as in sortIntsMixed, applied to these derived values.
            int current = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to one mixed output in the same position. The registers carry
     * over from element to element, so each output also depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 151559540;
        int acc = reverseBytes ^ 0x9089d74;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = state ^ ((state | acc) ^ state & 0x36a ^ acc * mix);
            // Four rounds take mix - acc and XOR mix into acc; t keeps the value from the last
            // round.
            for (int r = 0; r < 4; r++) {
                int diff = mix - acc;
                acc ^= mix;
                t = diff ^ acc;
            }
            mix ^= (acc + seed) * 741;
            state = t ^ Integer.rotateRight(acc, seed & 0x1f);
            int u = acc + (v ^ state);
            acc = u - ((state | u) ^ state & 0x1e5);
            // + binds tighter than ^, so the stored value is (rotl(mix, 26) + acc) ^ state.
            out[idx] = Integer.rotateLeft(mix, 26) + acc ^ state;
        }
        return out;
    }

    /**
     * Rewrites keys like hashMapKeys, but the hex suffix comes only from the running registers,
     * which advance once per entry and never read the key text. The nth entry therefore gets the
     * same suffix for a given seed, whatever its key. A null input gives an empty map.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 151559667;
        int acc = reverseBytes ^ 0x9089df3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int t = state + (((acc | state) ^ acc & 0x1a8) - (mix - seed));
            int u = t + t ^ ((mix | acc) ^ mix & 0x1dc) ^ mix;
            state = Integer.rotateLeft(u, acc & 0x1f);
            Integer.highestOneBit(acc);
            Integer.rotateLeft(acc, u & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Each round subtracts u shifted left by the low five bits of seed.
                u -= (u << (seed & 0x1f)) - (u ^ u);
            }
            mix = u + (u + state) + (state - seed);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 15) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces wherever a bit
     * test on the evolving registers gives zero. Joining the returned pieces gives those
     * characters reversed. Every piece is non-empty, and null or empty text gives an empty list.
     */
    public List<String> splitText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 151559470;
        int acc = bitCount ^ 0x9089d2e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // With len 3 on "abc", idx 0, 1 and 2 read 'c', 'b' and 'a'.
            char c = text.charAt(len - 1 - idx);
            if (Integer.rotateLeft(acc, state & 0x1f) == state) {
                state = state + (mix - mix) + (mix + c ^ (seed ^ acc));
            } else {
                mix -= Integer.rotateRight(state, c & 0x1f);
            }
            int t = state ^ state >> (acc & 0x1f);
            int shift = c & 0x1f;
            int u = acc - ((t << shift) + (acc - acc));
            mix ^= mix * c - t * u;
            acc = u - ((t | u) ^ t & 0x20b ^ (u + c) * 581);
            state = t ^ Integer.highestOneBit(t) ^ mix - acc;
            // Four rounds compare state shifted left by the round number against acc to choose
            // between resetting mix and lowering acc.
            for (int r = 0; r < 4; r++) {
                if (state << (r & 0x1f) > acc) {
                    mix = (acc >>> (acc & 0x1f)) + (acc << shift);
                } else {
                    acc -= Integer.highestOneBit(seed) ^ mix;
                }
            }
            cur.append(c);
            // Tests bits 1 and 2. The character has already been appended, so a cut closes the
            // current piece with that character as its last.
            if (((Integer.rotateLeft(mix, 24) ^ state ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters left after the last cut; this is skipped when the final character
        // itself triggered a cut.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s, mixed with extra and seed, into one int. A null s
     * behaves like an empty string and returns the value built from the starting registers alone.
     */
    public int hashStringSeeded(String s, int extra) {
        int acc = extra ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 151559435;
        int state = bitCount ^ 0x9089d0b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int t = state + (state + state + (acc + mix) * 947);
            int doubled = t + t;
            int u = doubled + ((Integer.reverse(mix) ^ acc) + Integer.rotateRight(doubled, doubled & 0x1f));
            Integer.bitCount(acc);
            for (int r = 0; r < 4; r++) {
                mix ^= Integer.rotateRight(u, mix & 0x1f);
            }
            // The body runs once, with next = 0.
            for (int next = 0; next >= 0; next--) {
                if ((Integer.reverse(u) ^ mix) >= mix) {
                    acc -= acc ^ u;
                } else {
                    mix ^= Integer.reverseBytes(u) ^ u ^ (Integer.lowestOneBit(next) ^ u);
                }
            }
            mix += (u | acc) ^ u & 0x1ce;
            // c enters only here, through mix - c, so each character shifts state before the next
            // one is read.
            state = u + (acc + u + (mix - c));
        }
        return Integer.rotateLeft(mix, 23) ^ acc ^ state;
    }

    /**
     * Transforms up to 32 bytes, one for one, under salt and seed. The output length equals the
     * number of bytes processed, and null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 151559664;
        int state = reverse ^ 0x9089df0;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            mix += state - mix ^ ((state | b) ^ state & 0x24e);
            int t = state ^ state + acc + (mix - mix);
            int u = acc + (Integer.rotateLeft(t, mix & 0x1f) + (Integer.highestOneBit(seed) ^ acc));
            int rounds = 3;
            // A do/while on --rounds > 0 starting at 3 runs the body three times, with rounds at
            // 3, 2 and 1.
            do {
                int w = (u | mix) ^ u & 0x114;
                u -= w - (t + seed) * 261;
                mix = t >>> (mix & 0x1f);
            } while (--rounds > 0);
            // b is a signed byte in -128..127 and is compared as such after widening.
            if (mix << (seed & 0x1f) < b) {
                acc = (u + u) * 941;
                mix = t >> (b & 0x1f) ^ mix;
            } else {
                acc = u + ((u >>> (u & 0x1f)) - (t ^ Integer.lowestOneBit(t)));
            }
            int v = acc - mix ^ ((acc | b) ^ acc & 0x40);
            state = v - (Integer.rotateLeft(v, v & 0x1f) + (mix >> (b & 0x1f)));
            // The cast keeps the low 8 bits of the mixed value.
            out[idx] = (byte) (Integer.rotateLeft(mix, 23) + state ^ acc);
        }
        return out;
    }

    /**
     * Mixes one int with seed into another through a fixed sequence with no data loop. Each of the
     * three rounds sets state to mix - value and rotates tail by a state-derived count.
     */
    public int mixSingleInt(int value) {
        int acc = Integer.bitCount(seed ^ value) ^ 0x9089ca4;
        int t = (seed + acc) * 235 + Integer.rotateLeft(acc, acc & 0x1f);
        int mix = t ^ (seed + t) * 801;
        int shift = mix & 0x1f;
        int state = 151559332 * acc + Integer.rotateLeft(mix, shift);
        int tail = acc ^ (acc >>> shift) + (mix + value);
        for (int r = 0; r < 3; r++) {
            state = mix - value;
            tail -= Integer.rotateLeft(tail, state & 0x1f) + (state + state);
        }
        return Integer.rotateLeft(state, 13) ^ mix ^ tail;
    }

    /**
     * Reads the first 64 characters in order and cuts after any character for which bit 2 of the
     * combined registers is zero. Joining the pieces gives that prefix back unchanged; null input
     * gives an empty list.
     */
    public List<String> splitByFlag(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 151559765;
        int acc = reverse ^ 0x9089e55;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            mix = mix - ((mix << (mix & 0x1f)) + (acc ^ mix)) ^ acc * state + (state - acc);
            // - binds before &, so this is (mix - acc) & 3, a value in 0..3.
            int sel = mix - acc & 3;
            if (sel == 0) {
                mix ^= acc * c;
            } else if (sel == 1) {
                acc -= Integer.lowestOneBit(acc) ^ acc ^ (acc ^ mix);
            } else if (sel == 2) {
                state -= mix + state;
            } else {
                state = (acc | mix) ^ acc & 0x15c;
            }
            state -= acc - acc + (mix + mix);
            Integer.bitCount(state);
            // Four rounds each add acc * mix into mix, wrapping on overflow.
            for (int r = 0; r < 4; r++) {
                mix += acc * mix;
            }
            cur.append(c);
            if (((Integer.rotateLeft(mix, 15) ^ state ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes with salt and seed, one output byte per input byte, choosing one
     * of four register updates per byte.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int acc = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 151559296;
        int state = reverseBytes ^ 0x9089c80;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // Groups as ((acc + b) * 883) & 3.
            int sel = (acc + b) * 883 & 3;
            if (sel == 0) {
                acc <<= state & 0x1f;
            } else if (sel == 1) {
                state = Integer.rotateRight(mix, b & 0x1f) + (Integer.bitCount(seed) ^ acc);
            } else if (sel == 2) {
                state = state & 0xb9 ^ (state | state);
            } else {
                state -= state + mix;
            }
            // Three passes, with next at 2, 1 and 0. The usual branch XORs in the bit count of b,
            // and sign extension counts: b = -1 has 32 set bits.
            for (int next = 2; next >= 0; next--) {
                if ((state + next) * 903 != acc) {
                    state ^= Integer.bitCount(b);
                } else {
                    state -= (state + state) * 27 - (seed + acc) * 961;
                }
            }
            int t = acc + seed;
            mix ^= (t + t) * 833 - ((b | acc) ^ acc & 0xe9);
            acc -= mix + seed;
            state = seed ^ mix ^ mix >> (t & 0x1f) ^ t;
            out[idx] = (byte) (Integer.rotateLeft(mix, 16) - state ^ acc);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, cutting after a character when the low three bits
     * of the combined registers are all zero, and returns the pieces as an array. Joining the
     * pieces gives the processed prefix.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 151559548;
        int acc = bitCount ^ 0x9089d7c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] terms = new int[4];
            char c = s.charAt(idx);
            state -= state + state ^ (Integer.highestOneBit(seed) ^ mix);
            int t = acc - (mix ^ seed ^ state << (state & 0x1f));
            terms[0] = t >>> (seed & 0x1f);
            terms[1] = t - state;
            terms[2] = mix ^ c;
            terms[3] = Integer.reverse(mix) ^ state;
            // Subtracts the four terms from state one after another; all four were computed before
            // the first subtraction.
            for (int r = 0; r < 4; r++) {
                state -= terms[r];
            }
            int u = t + state;
            acc = t ^ u * 439 + u;
            int w;
            if ((state + acc) * 277 >= acc) {
                w = mix + (state * state ^ ((acc | mix) ^ acc & 0x1c1));
                acc -= Integer.rotateLeft(acc, acc & 0x1f) ^ (w + c) * 313;
            } else {
                w = mix ^ (state ^ state) + (acc + acc);
            }
            mix = w - ((seed | state) ^ state & 0x158);
            cur.append(c);
            if (((Integer.rotateLeft(mix, 23) + acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray fills the given array when it is exactly out.size() long and returns that same
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Visits up to 32 values from last to first and puts each into a bucket 0..15 chosen by the
     * evolving registers. Each bucket stores v ^ acc rather than v. The TreeMap returns buckets in
     * ascending key order and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 151559738;
        int acc = bitCount ^ 0x9089e3a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[count - 1 - idx];
            state -= state + v;
            for (int r = 0; r < 3; r++) {
                state ^= state;
            }
            mix = acc ^ state ^ (mix + state) * 611 ^ mix;
            acc = mix << (state & 0x1f);
            for (int r = 0; r < 1; r++) {
                state += mix + v + (state >>> (seed & 0x1f));
                mix += state + acc + (acc - mix);
            }
            // Clearing the sign bit before % keeps the remainder non-negative: -5 & 0x7fffffff is
            // 2147483643, and % 16 gives 11.
            int bucket = ((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            // Each list is created on first use, so a bucket key appears only once a value lands
            // in it.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * One-shot mix of value and seed: it computes four terms from the starting registers, then
     * folds each into mix in order.
     */
    public int mixSeed(int value) {
        int[] terms = new int[4];
        int acc = seed ^ value;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = reverseBytes ^ 0x9089fe8;
        int t = acc - ((Integer.highestOneBit(value) ^ 0x9089fe8) - (state ^ acc));
        int mix = 151560168 + (reverseBytes - ((state | t) ^ state & 0x9f));
        terms[0] = mix >>> (t & 0x1f);
        terms[1] = t + mix;
        terms[2] = state - state;
        terms[3] = seed * state;
        for (int r = 0; r < 4; r++) {
            mix += mix - terms[r] ^ (state ^ t);
        }
        int u = t - state * mix;
        return Integer.rotateLeft(mix ^ u * seed - seed * state, 11) + state ^ u;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character when bit 2 of
     * the combined registers is zero. Joining the pieces gives the prefix reversed.
     */
    public List<String> splitBackward(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 151559821;
        int acc = reverseBytes ^ 0x9089e8d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] terms = new int[4];
            char c = s.charAt(len - 1 - idx);
            int t = state + ((mix | state) ^ mix & 0xf9 ^ mix - c);
            acc -= ((mix | mix) ^ mix & 0x340) - (t ^ c);
            terms[0] = seed + t;
            terms[1] = mix + c;
            terms[2] = mix >> (mix & 0x1f);
            terms[3] = acc + t;
            // Each round rebuilds mix from acc and the next term, so the last term's round decides
            // the value carried forward.
            for (int r = 0; r < 4; r++) {
                mix = acc << (seed & 0x1f) ^ terms[r] * acc;
            }
            state = t + (t + t - Integer.rotateLeft(acc, c & 0x1f));
            for (int r = 0; r < 2; r++) {
                acc += acc ^ acc;
                state ^= (acc << (state & 0x1f)) + (mix + mix);
            }
            cur.append(c);
            if (((Integer.rotateLeft(mix, 25) + acc ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * First passes value through mixSingle on a newly created MixHasher, then mixes that result
     * with seed. The output depends on that call as well as on seed.
     */
    public int mixValue(int value) {
        int hashed = new MixHasher().mixSingle(value);
        int acc = seed ^ hashed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 151560165;
        int state = reverseBytes ^ 0x9089fe5;
        int t = acc ^ ((acc | acc) ^ acc & 0x332);
        for (int next = 0; next >= 0; next--) {
            if (((t | next) ^ t & 0x3b8) < state) {
                mix -= (Integer.highestOneBit(t) ^ mix) - (Integer.lowestOneBit(mix) ^ state);
            } else {
                mix = Integer.rotateLeft(mix, next & 0x1f) + (mix << (t & 0x1f));
            }
        }
        int u = t ^ state + hashed;
        int w;
        // With a positive seed, u + seed < u holds only when the addition wraps past
        // Integer.MAX_VALUE. With a negative seed it holds whenever the sum does not wrap.
        if (u + seed < u) {
            u ^= u * mix;
            int sum = mix + state;
            w = mix + (sum * 239 - sum);
        } else {
            w = mix + seed ^ mix >>> (hashed & 0x1f);
        }
        int tail = state - (w - seed - (Integer.highestOneBit(u) ^ u));
        return Integer.rotateLeft(seed * u + (Integer.reverse(u) ^ u) ^ w, 5) ^ u ^ tail;
    }

    /**
     * Combines x, y and seed into one int. Both arguments enter acc symmetrically, but x also
     * enters u and w on its own, so the two arguments are not treated alike.
     */
    public int combineInts(int x, int y) {
        int acc = y ^ x ^ seed;
        int state = Integer.reverseBytes(acc) ^ 0x9089ffc;
        int mix = acc ^ acc + 151560188;
        int t = state ^ ((mix | mix) ^ mix & 0x252);
        int u = 151560188 - (151560188 - t) + (t * t - ((mix | x) ^ mix & 0x67));
        int w = (Integer.highestOneBit(seed) ^ u) + (x ^ u);
        int tail = t - (seed + mix);
        return Integer.rotateLeft(mix, mix & 0x1f) ^ mix ^ Integer.rotateLeft(w, 9) + tail;
    }

    /**
     * Spreads the first 64 characters over 15 counters, adding 1 to 4 to one counter per
     * character, so the counters sum to between len and 4 * len.
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 151560138;
        int acc = bitCount ^ 0x9089fca;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // The four terms are fixed from the registers before the round loop, which then
            // subtracts against each of them.
            int[] terms = {Integer.rotateRight(acc, mix & 0x1f), (seed + acc) * 49, (mix + state) * 957, state - mix};
            for (int r = 0; r < 4; r++) {
                acc -= Integer.rotateRight(state, acc & 0x1f) - (terms[r] + state);
            }
            state = (state + (mix >>> (acc & 0x1f)) + c) * 575 - Integer.rotateRight(acc, c & 0x1f);
            if ((Integer.bitCount(0) ^ acc) != acc) {
                acc -= (acc | mix) ^ acc & 0x35b;
            } else {
                state = state - state ^ (Integer.lowestOneBit(0) ^ mix);
            }
            mix += acc >> (acc & 0x1f);
            // (acc & 3) + 1 is in 1..4, so an acc ending in binary 10 adds 3. The masked index is
            // in 0..14.
            buckets[((Integer.rotateLeft(mix, 5) + acc ^ state) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Visits up to 32 values from last to first, places each in bucket 0..4, and stores v ^ acc.
     * The sorted map holds only buckets that received values.
     */
    public Map<Integer, List<Integer>> bucketByModFive(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 151559276;
        int acc = reverse ^ 0x9089c6c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[count - 1 - idx];
            state ^= state + mix - (state + acc);
            acc += mix - mix - Integer.rotateLeft(acc, seed & 0x1f);
            mix -= (acc + mix) * 851 ^ (Integer.lowestOneBit(state) ^ mix);
            Integer.highestOneBit(v);
            for (int r = 0; r < 2; r++) {
                state = (seed + mix) * 309;
            }
            // Clearing the sign bit makes % 5 give 0..4 even when the mixed value is negative.
            int bucket = ((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character when bits 1 and
     * 2 of the combined registers are zero. Joining the pieces gives the prefix reversed.
     */
    public List<String> splitReverseRuns(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int mix = 151560219;
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            int t = (state | mix) ^ state & 0xfe;
            int u = mix ^ (Integer.highestOneBit(seed) ^ t);
            int w = u + Integer.rotateLeft(u, u & 0x1f);
            // c enters the registers only through this mix update.
            mix = w - ((state | c) ^ state & 0x234 ^ state * w) ^ (state >>> (seed & 0x1f)) - t * t;
            for (int r = 0; r < 1; r++) {
                t -= (seed + state) * 673 + (t + mix);
                state ^= Integer.rotateRight(t, mix & 0x1f) + (mix ^ mix);
            }
            cur.append(c);
            if (((Integer.rotateLeft(mix, 3) - t ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes x, y and seed, runs Euclid's algorithm on two operands derived from |x| and |y|, and
     * XORs the gcd with the final registers.
     */
    public long gcdMix(int x, int y) {
        int acc = x ^ y ^ seed;
        int state = Integer.reverseBytes(acc) ^ 0x9089d67;
        int mix = 151559527 - Integer.rotateLeft(state, seed & 0x1f) - ((acc + acc) * 233 + ((seed | state) ^ state & 0x2b4));
        int t = state ^ ((state + mix) * 973 ^ Integer.rotateRight(acc, acc & 0x1f));
        int u = t ^ seed * mix + (acc ^ t);
        int rounds = 3;
        do {
            mix = (mix ^ acc * u) * u - ((seed | u) ^ u & 0x2c8);
        } while (--rounds > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // 1 and a 0..255 offset makes both operands at least 1, so the first remainder never
        // divides by zero.
        long first = Math.abs((long) x) + (acc & 0xff) + 1L;
        long second = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // With first 12 and second 8: prev 12, first 8, second 4; then prev 8, first 4, second
            // 0; then prev 4, first 0, so 4 goes into the return.
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(mix, 18) ^ u);
            }
            second = prev % first;
        }
    }

    /**
     * Rewrites keys as prefix, key text and hex suffix. The suffix comes only from registers that
     * advance once per entry and never read the key, so it depends on position and seed alone.
     * Values are copied as String.valueOf text.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 151559549;
        int acc = reverse ^ 0x9089d7d;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The body runs once, with next = 0.
            for (int next = 0; next >= 0; next--) {
                int t = acc - (acc + seed) * 27;
                acc = t - (seed ^ t ^ (Integer.highestOneBit(next) ^ mix));
            }
            mix = acc - state;
            state ^= (seed | mix) ^ mix & 0x254;
            int u = ((state | state) ^ state & 0x2c8) - (Integer.highestOneBit(acc) ^ state);
            acc = u - ((mix | u) ^ mix & 0x2fc);
            int rounds = 4;
            // Four rounds rebuild mix from state, acc and the previous mix.
            do {
                mix = state - acc - (mix + ((mix ^ mix) + (mix + mix))) * acc;
            } while (--rounds > 0);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 30) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Turns each of up to 32 ints into a 64-bit packed value and stores the running XOR. out[i] is
     * the XOR of packed values 0..i, and out[0] is the first packed value itself.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 151559811;
        int acc = reverseBytes ^ 0x9089e83;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long folded = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = acc - (((mix | mix) ^ mix & 0x199) + Integer.rotateRight(acc, seed & 0x1f));
            state += mix + t + (Integer.highestOneBit(mix) ^ state);
            int rounds = 3;
            int u;
            // Three rounds alternate setting u from t ^ state and refolding state; u keeps the
            // last round's value.
            do {
                u = t ^ state;
                state = state & 0x18e ^ (state | u);
            } while (--rounds > 0);
            int[] terms = new int[2];
            int w = u + (Integer.reverse(v) ^ t);
            acc = t ^ w - v;
            mix = state * acc - Integer.rotateLeft(w, seed & 0x1f) + w;
            terms[0] = state + acc;
            terms[1] = Integer.reverseBytes(state) ^ acc;
            for (int r = 0; r < 2; r++) {
                acc += (terms[r] + state) * 831 + (state >> (acc & 0x1f));
            }
            // Groups as (high << 32) ^ (mix & 0xffffffffL) before the XOR into folded; the mask
            // stops mix's sign bits from reaching the upper half.
            folded ^= (long) (Integer.rotateLeft(mix, 21) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[idx] = folded;
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the inputs and the carried state and mix registers, then
     * insertion-sorts them stably, ascending or descending.
     */
    public int[] sortIntsShifted(int[] values, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int mix = 151559285;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            for (int r = 0; r < 3; r++) {
            }
            Integer.rotateLeft(state, v & 0x1f);
            int t = (state ^ v) - (mix >> (state & 0x1f));
            // The masked combination of v and state is compared as a signed int, deciding whether
            // mix is rebuilt or t is adjusted.
            if (((v | state) ^ state & 0x361) < state) {
                int u = mix ^ (t - mix ^ (state + state) * 865);
                mix = u ^ u - t;
            } else {
                t += Integer.lowestOneBit(seed) ^ mix;
            }
            state ^= mix - state;
            out[idx] = Integer.rotateLeft(mix, 1) ^ state ^ t;
        }
        // insertion sort
        for (int k = 1; k < count; k++) {
            int current = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Like gcdMix, but the second operand's offset comes from mix shifted arithmetically by seed's
     * low five bits. The gcd is XORed with acc, the rotated shift and mix.
     */
    public long gcdFold(int x, int y) {
        int acc = x ^ y ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = (reverse - (acc + 151560214) * 575 ^ (reverse ^ 0x908a016)) - (Integer.lowestOneBit(acc) ^ 0x908a016);
        if (Integer.rotateLeft(151560214, mix & 0x1f) != acc) {
            mix = (mix & 0x170 ^ (mix | mix)) - 36;
        }
        int shifted = mix >> (seed & 0x1f);
        // Both operands are at least 1 and fit easily in a long, so the loop below ends with a gcd
        // of at least 1.
        long first = Math.abs((long) x) + (acc & 0xff) + 1L;
        long second = Math.abs((long) y) + (shifted & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(shifted, 22) ^ mix);
            }
            second = prev % first;
        }
    }

    /**
     * Reads the first 64 characters in order and cuts after a character when bit 2 of the combined
     * registers is zero. Joining the pieces gives the prefix unchanged.
     */
    public List<String> splitForward(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 151559715;
        int acc = bitCount ^ 0x9089e23;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // Four rounds compare masked mix with acc to choose between adding state * c into acc
            // and refolding state.
            for (int r = 0; r < 4; r++) {
                if (((mix | mix) ^ mix & 0x232) > acc) {
                    acc += (acc ^ acc) + state * c;
                } else {
                    state ^= mix - acc - (state - state);
                }
            }
            int t = mix >> (state & 0x1f);
            state += (state | acc) ^ state & 0x21c ^ (seed + state) * 687;
            mix = (t ^ acc) + (t ^ c);
            cur.append(c);
            if (((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and returns the pieces as an array. A cut
     * happens only when bits 0 and 2 of the combined value are both zero.
     */
    public String[] splitReversed(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int mix = 151559588;
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            int t = state + mix;
            // highestOneBit keeps only the top set bit of c, so 'a' (97) contributes 64.
            int u = mix - (Integer.rotateRight(mix, state & 0x1f) ^ (Integer.highestOneBit(c) ^ t));
            for (int r = 0; r < 4; r++) {
                t = t + t - ((seed | u) ^ u & 0x1c5);
            }
            int w = t + Integer.rotateLeft(u, c & 0x1f);
            mix = u + state * c;
            cur.append(c);
            if (((Integer.rotateLeft(mix, 29) ^ state ^ (w + c) * 577) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies entries into an insertion-ordered map under keys built from prefix, key text and a
     * hex suffix. Values are copied as String.valueOf text without a prefix. The suffix comes from
     * registers that never read the key, so it depends only on position and seed.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 151560222;
        int acc = bitCount ^ 0x908a01e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            state = acc - state ^ Integer.rotateRight(state, state & 0x1f);
            int t = acc + ((mix + mix) * 725 ^ (mix + acc) * 443);
            int rounds = 2;
            do {
                int step;
                // t * t == t holds only for t = 0 or t = 1, even with wrap-around, since one of t
                // and t - 1 is odd and the other would have to be a multiple of 2^32.
                if (t * t != t) {
                    step = state ^ t;
                } else {
                    t ^= Integer.highestOneBit(t);
                    step = (state + mix) * 47;
                }
                t -= step;
            } while (--rounds > 0);
            for (int r = 0; r < 4; r++) {
                mix -= Integer.rotateRight(t, state & 0x1f);
                state -= Integer.rotateRight(state, mix & 0x1f) + (mix ^ t);
            }
            acc = t ^ ((state | mix) ^ state & 0x13);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 7) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character when the low
     * three bits of the combined value are zero. Joining the pieces gives the prefix reversed.
     */
    public List<String> splitReverseSegments(String s) {
        int state = seed;
        int mix = 0x9089efd ^ Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            int t = state - (state + seed) * 99;
            int u = mix ^ seed;
            int w = u + ((t >>> (seed & 0x1f)) + (mix + u) * 605);
            // Three rounds either shrink mix against w or add rotated and shifted t, depending on
            // whether mix - w exceeds t.
            for (int r = 0; r < 3; r++) {
                if (mix - w <= t) {
                    mix -= mix + w - ((mix | mix) ^ mix & 0x320);
                } else {
                    mix += (t << (w & 0x1f)) + Integer.rotateLeft(t, seed & 0x1f);
                }
            }
            state = t + (w << (t & 0x1f) ^ mix >>> (c & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(w, 11) - mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character when bits 1 and
     * 2 of the combined registers are zero. Joining the pieces gives the prefix reversed.
     */
    public List<String> splitReverseParts(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 151559339;
        int acc = reverse ^ 0x9089cab;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            // Four rounds compare state, shifted unsigned by seed's low bits, with acc to choose
            // between lowering acc and resetting state.
            for (int r = 0; r < 4; r++) {
                if (state >>> (seed & 0x1f) > acc) {
                    acc -= Integer.lowestOneBit(state) ^ acc ^ state - c;
                } else {
                    state = acc - mix;
                }
            }
            int t = mix - Integer.rotateLeft(mix, c & 0x1f);
            int rounds = 3;
            // Runs three times, with rounds at 3, 2 and 1.
            do {
                if ((state ^ state) != t) {
                    state -= (state + acc) * 331;
                } else {
                    t -= state + t ^ acc * acc;
                }
            } while (--rounds > 0);
            state = Integer.rotateLeft(state, seed & 0x1f);
            int u = state ^ state ^ (seed + acc) * 645;
            mix = u ^ Integer.lowestOneBit(u);
            cur.append(c);
            if (((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed probe equals target, or -1 when
     * there is none or values is null. The probe is built from registers that advance once per
     * element.
     */
    public int findIndexRotated(int[] values, int target) {
        int acc = seed ^ target;
        int state = Integer.bitCount(acc) ^ 0x9089edf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = acc ^ ((acc | acc) ^ acc & 0x16);
            int u = t + (state ^ t);
            for (int r = 0; r < 2; r++) {
                u += (151559903 + u) * 489;
                state -= Integer.rotateLeft(151559903, state & 0x1f) - 303119806;
            }
            acc = u ^ Integer.highestOneBit(seed) ^ state;
            if ((Integer.rotateLeft(151559903, 6) ^ acc ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Derives up to 32 ints from the state and mix registers and then selection-sorts them. Unlike
     * the insertion sorts, the swaps can reorder equal values.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int mix = 0x9089c90 ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = state ^ (mix + state) * 329;
            int u = (mix >>> (seed & 0x1f)) - t * mix;
            state = t ^ (mix ^ u);
            for (int r = 0; r < 3; r++) {
                state += (state >>> (seed & 0x1f)) + (mix >> (u & 0x1f));
            }
            out[idx] = Integer.rotateLeft(u, 12) ^ state ^ mix;
        }
        // selection sort
        for (int k = 0; k < count; k++) {
            int best = k;
            for (int m = k + 1; m < count; m++) {
                // Strict comparison keeps the first of several equal candidates as best.
                if (descending ? out[m] > out[best] : out[m] < out[best]) {
                    best = m;
                }
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes with salt and seed, one output byte per input byte, picking one of
     * the register updates from two bits of w and acc.
     */
    public byte[] mixBytesWithKey(byte[] data, int salt) {
        int acc = salt ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 151559892;
        int state = reverse ^ 0x9089ed4;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int t = state + (Integer.rotateLeft(state, seed & 0x1f) - ((state | acc) ^ state & 0x2d4));
            int u = mix - (Integer.highestOneBit(b) ^ acc);
            int w = t + (acc + seed - (t - seed));
            int sel = ((w | acc) ^ w & 0x82) & 3;
            if (sel == 0) {
                acc ^= (Integer.lowestOneBit(w) ^ acc) + (seed ^ w);
            } else if (sel == 1) {
                u -= Integer.highestOneBit(b) ^ w ^ (u ^ w);
            } else if (sel == 2) {
                u -= w * w + (seed + acc);
            } else if (sel == 3) {
                acc += acc - u - (w << (b & 0x1f));
            } else {
                w = Integer.rotateRight(w, seed & 0x1f) + (acc + acc);
            }
            mix = u - Integer.rotateLeft(acc, acc & 0x1f);
            int high = Integer.highestOneBit(acc) ^ mix;
            acc += w ^ Integer.reverseBytes(w) ^ high;
            int rounds = 4;
            // Four passes; state ends as the value set in the final pass.
            do {
                int folded = Integer.reverse(mix) ^ mix;
                state = (folded ^ folded) + (acc >>> (seed & 0x1f));
            } while (--rounds > 0);
            // The cast keeps the low 8 bits of the mixed value.
            out[idx] = (byte) (Integer.rotateLeft(mix, 9) - state ^ acc);
        }
        return out;
    }

    /**
     * Produces one printable character per input character, for the first 64 characters read from
     * last to first. Null input gives an empty string.
     */
    public String encodeString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 151559840;
        int acc = bitCount ^ 0x9089ea0;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            if (((mix | seed) ^ mix & 0x325) <= 14) {
                int doubled = state ^ mix + mix;
                state = doubled ^ (doubled ^ doubled);
            } else {
                acc -= seed * acc;
            }
            int t = acc + mix;
            int rounds = 3;
            do {
                // rounds takes 3, 2 and 1 and doubles as the rotate distance for this comparison.
                if (Integer.rotateRight(mix, rounds & 0x1f) <= t) {
                    state -= (state + t) * 567 + Integer.rotateRight(t, t & 0x1f);
                } else {
                    t += mix + t - Integer.rotateLeft(t, t & 0x1f);
                }
            } while (--rounds > 0);
            state += (t + state) * 567 - (mix + c) * 269;
            mix ^= Integer.rotateRight(mix, seed & 0x1f);
            // The character appended below keeps six bits and adds 32, giving code points 32..95,
            // the range from space to underscore.
            acc = t + Integer.rotateLeft(t, c & 0x1f);
            // printable subset
            sb.append((char) (((Integer.rotateLeft(mix, 17) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of up to 32 ints to one output in the same position. The registers carry between
     * elements, so each output also reflects all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 151559299;
        int acc = reverseBytes ^ 0x9089c83;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            state -= Integer.rotateLeft(acc, seed & 0x1f) - ((v | acc) ^ acc & 0x3dd);
            mix = state + acc + (mix + (state - mix) ^ seed);
            // Two rounds each subtract a step from mix; the step is normally mix + state.
            for (int r = 0; r < 2; r++) {
                int step;
                if ((state + state) * 797 != mix) {
                    step = mix + state;
                } else {
                    step = (seed | state) ^ state & 0xfe ^ mix * seed;
                }
                mix -= step;
            }
            acc -= mix - acc ^ state - state;
            out[idx] = Integer.rotateLeft(mix, 9) - acc ^ state;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one scrambled int in the same position, carrying mix, state
     * and acc between elements.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 151560210;
        int acc = reverse ^ 0x908a012;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            mix = Integer.rotateRight(mix, acc & 0x1f);
            int t = acc + (acc << (state & 0x1f));
            int merged = mix | v;
            int u = mix & 0x237 ^ merged;
            // The product wraps, and the comparison is signed.
            if (mix * seed < u) {
                u = (t ^ seed) - (mix + mix) * 557;
            } else {
                t ^= mix >>> (mix & 0x1f) ^ (Integer.reverseBytes(1) ^ u);
            }
            state = u + t ^ u + v;
            acc = t + (merged ^ mix & 0x47);
            out[idx] = Integer.rotateLeft(mix, 7) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s with extra and seed into one int. A null s acts as
     * an empty string and returns the value from the starting registers.
     */
    public int hashStringMasked(String s, int extra) {
        int acc = extra ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 151559524;
        int state = bitCount ^ 0x9089d64;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            mix ^= (state | acc) ^ state & 0x8f;
            // Four passes, with next at 3, 2, 1 and 0; each shifts mix left by a count taken from
            // c and then by one taken from acc.
            for (int next = 3; next >= 0; next--) {
                acc ^= (mix << (c & 0x1f)) - (state + mix);
                state = mix + next + (mix << (acc & 0x1f));
            }
            acc = (acc ^ (c + mix) * 907) + ((Integer.lowestOneBit(seed) ^ state) + (mix + mix));
        }
        return Integer.rotateLeft(mix, 9) ^ acc ^ state;
    }

    /**
     * Counts up to 32 words under names built from the trimmed word plus a hex suffix from the
     * running registers. Null words count under the empty string plus a suffix. Because the
     * registers advance per word, the same word can land under different names.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 151559512;
        int acc = bitCount ^ 0x9089d58;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash;
            // A null word hashes as 0 and is not dereferenced.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int t = mix - ((mix ^ hash) - (seed + state));
            int u = t + (state + t) * 945;
            state = state - hash - (state ^ u);
            mix = u ^ Integer.rotateRight(state, state & 0x1f);
            for (int next = 3; next >= 0; next--) {
                if (mix * next == next) {
                    state ^= state - hash;
                } else {
                    state = Integer.rotateRight(state, mix & 0x1f) ^ (state ^ mix);
                }
            }
            // The suffix keeps five bits, so it is "0" through "1f". For example, " cat " trims to
            // "cat", and with a suffix value of 10 the name is "cata".
            String name = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x1f);
            // The first sighting of a name stores 1, and each repeat stores the previous count
            // plus one; the LinkedHashMap keeps first-seen order.
            Integer previous = counts.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Returns the last index among up to 32 values whose mixed probe equals target, or -1. Each
     * element first passes through one of four acc updates chosen by two bits.
     */
    public int findIndexMixed(int[] values, int target) {
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int mix = 151560218;
        int state = reverse ^ 0x908a01a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            state -= mix;
            acc += (mix | state) ^ mix & 0xae;
            // + binds before &, so sel is (seed + acc) & 3.
            int sel = seed + acc & 3;
            if (sel == 0) {
                acc = acc ^ mix ^ (Integer.reverseBytes(acc) ^ acc);
            } else if (sel == 1) {
                acc = (state + mix) * 251 - (state + state);
            } else if (sel == 2) {
                acc ^= acc - acc + (acc + acc);
            } else if (sel == 3) {
                acc ^= acc + state;
            } else {
                state -= (acc << (state & 0x1f)) + (state + state);
            }
            int t = mix ^ (state ^ mix) - (v + state);
            mix = t + (t * state + (acc - t));
            if ((Integer.rotateLeft(mix, 11) + state ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Generates up to 64 longs, each packing a mixed high word with mix in the low word. The count
     * is clamped to 0..64, so 100 gives 64 entries and -3 gives none.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int reverse = Integer.reverse(acc);
        int mix = 151560255;
        int state = reverse ^ 0x908a03f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // pos runs down from limit - 1 to 0 and feeds u and the branch test.
            int pos = limit - 1 - idx;
            int t = acc + ((state | state) ^ state & 0x334);
            int u = mix + (state + pos + (state + mix));
            if ((Integer.reverse(pos) ^ state) > state) {
                mix = (u + state) * 565;
                state ^= mix * state ^ t - seed;
            } else {
                mix = u + (((t | state) ^ t & 0xe2) + (u - pos));
            }
            acc = t + (state >>> (mix & 0x1f) ^ state - t);
            // Packs as (high << 32) ^ (mix & 0xffffffffL); the mask keeps a negative mix out of
            // the upper half.
            out.add((long) (Integer.rotateLeft(mix, 4) ^ acc ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 10 counters, adding 1 to 4
     * per character, so the total is between len and 4 * len.
     */
    public int[] countStringBuckets(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 151559300;
        int acc = bitCount ^ 0x9089c84;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            // Three passes, with next at 2, 1 and 0, each XORed into the new state.
            for (int next = 2; next >= 0; next--) {
                state = state - (mix + acc + (seed ^ acc)) ^ next;
            }
            int[] terms = new int[3];
            state = state & 0x2b1 ^ (state | state);
            acc -= (c + acc) * 173 ^ acc >> (mix & 0x1f);
            mix -= mix * acc;
            terms[0] = Integer.rotateRight(mix, mix & 0x1f);
            terms[1] = acc - mix;
            terms[2] = state + mix;
            for (int r = 0; r < 3; r++) {
                acc = (acc ^ Integer.reverseBytes(state)) + (terms[r] ^ mix);
            }
            // Clearing the sign bit keeps the index in 0..9, and (acc & 3) + 1 adds 1 to 4.
            buckets[((Integer.rotateLeft(mix, 25) + acc ^ state) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return buckets;
    }
}
