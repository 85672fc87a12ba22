/*
 * Deterministic integer scrambling that turns strings, arrays, maps and single ints into hashes,
 * renamed map keys, word counts, bucket histograms, chunk lists, and sorted or accumulated arrays.
 * Each public method stands alone. It loads local working variables from the seed field, plus a
 * caller key or extra value for some methods. A loop over the input then updates those variables
 * with shifts, rotations, wrapping multiplications and xors, and the output is built from them. No
 * routine writes either instance field, so with the same seed the same input always gives the same
 * output and calls can run in any order. Null inputs give empty strings, arrays, maps or lists,
 * and only chainMix calls outside the class, through ChecksumMixer2.
 */
package app.hash86;

import app.hash36.ChecksumMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing helpers over strings, arrays and maps. Every routine
 * derives its state from {@link #seed} and caps its input at 32 elements or
 * 64 characters.
 */
public final class Hasher2 {
    /**
     * Every routine reads this at its start and many read it again inside their loops. The field
     * is public and not final, so assigning it changes the output of every later call on this
     * instance.
     */
    public int seed = 168543;
    public final long salt;

    /**
     * Only salt is assigned here and seed keeps its field initializer, so every new instance
     * starts with the same seed and salt values.
     */
    public Hasher2() {
        salt = 274259822L;
    }

    /**
     * Rewrites each key as prefix + original key + a hex tag taken from a running mix, and keeps
     * each value as its string form. A null map returns an empty map and a null prefix counts as
     * empty. String.valueOf turns null keys and values into the text "null". There is no 32-entry
     * limit here: every entry is visited in the input's iteration order and written to a
     * LinkedHashMap in that order. If two entries end up with the same new key, the later put
     * replaces the earlier value.
     */
    public Map<String, String> scrambleMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 274259825;
        int acc = reversed ^ 0x1058df71;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Shift and minus both bind tighter than ^, so this is mix ^ ((state >> (hash & 31)) ^
            // (acc - seed)). In this update the key's hash only chooses the shift distance.
            int t = mix ^ (state >> (key.hashCode() & 0x1f) ^ acc - seed);
            // acc is not reassigned in this loop, so every entry shifts state right, unsigned, by
            // the same amount: the low five bits of acc.
            state >>>= acc & 0x1f;
            mix = (t | acc) ^ acc & 0x3a4 ^ Integer.rotateRight(t, t & 0x1f);
            // The two sides are equal only when shifting acc by the low five bits of mix leaves it
            // unchanged, for example a distance of 0. In every other case state is rebuilt from
            // mix.
            if (acc >> (mix & 0x1f) != acc) {
                state = mix * mix ^ (seed + mix) * 69;
            } else {
                mix -= (seed | state) ^ state & 0x1d8;
            }
            // Integer.toHexString gives lowercase unsigned hex with no leading zeros, so the tag
            // is one to eight characters long. For example, 255 gives "ff" and -1 gives
            // "ffffffff".
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 1) ^ state ^ acc);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a scaled copy of at most the first 32 values. Each output is the input times a
     * factor from 1 to 128, divided by |t| + 1. The sign is kept, zero stays zero, and NaN or
     * infinite inputs stay NaN or infinite. A null array gives an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int mix = 274260520;
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Values that differ only
            // in sign, exponent or upper mantissa therefore feed the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (mix + bits) * 65;
            // Because + binds before ^, this is mix ^ ((state >> k) + 2t * 815) ^ state, and then
            // (t - seed) is subtracted.
            mix = (mix ^ (state >> (bits & 0x1f)) + (t + t) * 815 ^ state) - (t - seed);
            for (int j = 0; j < 3; j++) {
                // Neither state nor t changes inside this loop, so all three rounds take the same
                // branch.
                if (state >>> (t & 0x1f) < t) {
                    mix ^= (state | state) ^ state & 0x313;
                } else {
                    // This simplifies to mix = -state.
                    mix -= mix + state;
                }
            }
            for (int k = 0; k < 2; k++) {
                int base = seed;
                if (mix - base != state) {
                    t ^= t >> (t & 0x1f);
                } else {
                    // Only this branch changes state, so the second round can take a different
                    // branch than the first.
                    state -= (t >>> (base & 0x1f)) + (Integer.lowestOneBit(state) ^ state);
                }
            }
            // The masked value is 0 to 127, so adding 1 gives a factor of 1 to 128. abs is applied
            // to the double, so t = Integer.MIN_VALUE still gives a positive divisor. Example: t =
            // -3 gives a divisor of 4.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 19) - t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 32 longs, read from the last back to the first, into one long. A null or empty
     * array skips the loop and returns the value built from the starting state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1058e1f9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v2 = values[len - 1 - i];
            // Xoring in the upper half before narrowing lets both halves count. For example,
            // 0x100000001L folds to 0.
            int hi = (int) (v2 ^ v2 >>> 32);
            state = state - ((mix >> 25) - ((mix | mix) ^ mix & 0x29e)) + (mix ^ mix);
            // Three fixed additions, the same as adding the constant three times with int
            // wraparound.
            for (int j = 0; j < 3; j++) {
                state += 274260473;
            }
            // Each element reaches the result only through these five bits of its fold, which pick
            // the rotation of state.
            mix = Integer.rotateLeft(state, hi & 0x1f) - ((state | 0x1058e1f9) ^ state & 0x1af);
        }
        // The shift binds before ^ and & binds before ^. So the high 32 bits hold ((rotated
        // constant + mix) ^ state), and the low 32 bits come from the masked constant operand.
        return (long) (Integer.rotateLeft(274260473, 14) + mix ^ state) << 32 ^ 274260473 & 0xffffffffL;
    }

    /**
     * Returns one output byte per input byte, for at most 32 bytes, by xoring each byte with a
     * keystream byte. key and seed affect the stream only through the starting mix. A null array
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        // key and seed are combined by xor, so any key and seed pair with the same xor produces
        // the same stream.
        int mix = Integer.reverse(key ^ seed) ^ 0x1058e19e;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int rounds = 3;
            // The pre-decrement makes this loop run twice per byte, with rounds equal to 2 and
            // then 1.
            while (--rounds > 0) {
                mix ^= (mix + rounds) * 65 ^ Integer.rotateLeft(mix, rounds & 0x1f);
            }
            // Since & binds before ^, (mix | mix) ^ mix & 0x30c is mix with the bits of 0x30c
            // cleared.
            int t = (mix | mix) ^ mix & 0x30c;
            // The cast keeps the low eight bits. The data byte enters only through the final xor,
            // and mix never depends on it. Calling again on the output with the same key and seed
            // therefore restores the input.
            out[i] = (byte) (t ^ ((t | mix) ^ t & 0x99) ^ Integer.rotateLeft(274260382, 12) - mix ^ b);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, reading forward. A null input hashes the same as the
     * empty string, which skips the loop and returns the starting values combined.
     */
    public int hashString(String input, int additional) {
        int mix = additional ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 274260697;
        int state = reversed ^ 0x1058e2d9;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // The sum is taken before the mask, so the low two bits of state + acc choose the
            // branch. Only case 3 reads the character directly.
            switch (state + acc & 3) {
                case 0:
                    mix = mix & 0x2fa ^ (mix | acc);
                    break;
                case 1:
                    state ^= acc * mix;
                    break;
                case 2:
                    state ^= mix * mix ^ (seed + state) * 83;
                    break;
                case 3:
                    mix ^= state * c;
                    break;
                default:
                    state += mix + state ^ Integer.rotateLeft(state, seed & 0x1f);
                    break;
            }
            // The character enters here whichever branch ran, so every character affects weight
            // and, through it, acc.
            int weight = c * acc + (state + acc) * 135;
            Integer.highestOneBit(weight);
            // Four rounds of the same update, each using the acc left by the previous round.
            for (int j = 0; j < 4; j++) {
                acc -= weight * mix - (acc + mix);
            }
            // seed & 31 is fixed for the whole call, so every character rotates mix by the same
            // distance.
            mix ^= Integer.rotateLeft(mix, seed & 0x1f);
            int t = weight << (acc & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix);
            int u = t ^ (Integer.bitCount(mix) ^ t);
            // Because - binds before ^, this is u ^ (u - seed).
            state = u ^ u - seed;
        }
        return Integer.rotateLeft(acc, 14) + state ^ mix;
    }

    /**
     * Same contract as scrambleMapKeys: null map, null prefix, null keys and values, and key
     * clashes are handled the same way, and there is no entry limit. The difference is that each
     * key's hash enters acc directly, and the tag is (rotateLeft(mix, 23) + acc) ^ state.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 274260439;
        int acc = bitCount ^ 0x1058e1d7;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // Precedence gives ((acc - mix) ^ state ^ h ^ lowestOneBit(h)) - (state ^ mix).
            // lowestOneBit keeps the lowest set bit, so h = 12 gives 4 and h = 0 gives 0.
            acc = (acc - mix ^ (state ^ h) ^ Integer.lowestOneBit(h)) - (state ^ mix);
            int step = state + (mix + state) * 473;
            // Two rounds, in which step and mix are each updated using the current acc.
            for (int i = 0; i < 2; i++) {
                step += (seed | acc) ^ acc & 0x2be;
                mix ^= (mix ^ acc) - (mix + mix) * 675;
            }
            int t = step + ((Integer.lowestOneBit(step) ^ step) + (mix + step) * 45);
            // (t | t) ^ t & 0x124 is t with the bits of 0x124 cleared. Xoring that with t leaves t
            // & 0x124, so between entries state keeps at most those three bits.
            state = t ^ ((t | t) ^ t & 0x124);
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 23) + acc ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps at most 32 ints to scrambled ints. state, acc and mix carry over between elements, so
     * each output depends on its own value and on all earlier ones. A null array gives an empty
     * array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 274260250;
        int acc = reversed ^ 0x1058e11a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = mix + ((Integer.reverseBytes(acc) ^ acc) + (acc - acc));
            int base = seed;
            state -= t + state ^ acc * base;
            // This is the main point where the element enters; the product wraps on overflow.
            acc -= (acc + v) * 383;
            int u = t - (acc ^ state);
            mix = u ^ (Integer.rotateLeft(acc, base & 0x1f) ^ ((state | u) ^ state & 0x216));
            // Two rounds in which next takes the values 1 and then 0; only the else branch reads
            // it.
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                // Precedence gives (mix | state) ^ (mix & 0x229), compared as a signed int. Any
                // result with the sign bit set takes the else branch.
                if (((mix | state) ^ mix & 0x229) >= 24) {
                    mix += (state ^ acc) + ((seed | state) ^ state & 0x2ef);
                } else {
                    state -= acc - acc - ((acc | next) ^ acc & 0x385);
                }
            }
            // >>> binds tighter than &, so state is shifted right by its own low five bits, and
            // the low two bits of that result choose the case.
            switch (state >>> (state & 0x1f) & 3) {
                case 0:
                    acc = (seed + state) * 403;
                    break;
                case 1:
                    acc += seed + acc;
                    break;
                case 2:
                    acc = Integer.rotateRight(mix, acc & 0x1f) ^ state * state;
                    break;
                default:
                    // Here the element's low five bits set the arithmetic shift distance.
                    state += mix >> (v & 0x1f);
                    break;
            }
            out[i] = Integer.rotateLeft(mix, 31) - acc ^ state;
        }
        return out;
    }

    /**
     * Scrambles one int with no loop over data. value enters through mix, through the products
     * forming t and result, and as a rotation distance.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int swapped = Integer.reverseBytes(mix);
        int acc = 274260401;
        int state = swapped ^ 0x1058e1b1;
        for (int i = 0; i < 1; i++) {
            // The loop runs exactly once with i = 0, so acc becomes (state >>> (mix & 31)) - state
            // * 389.
            acc = (state >>> (mix & 0x1f)) - (state + i) * 389;
        }
        int t = mix + mix * value;
        int shift = value & 0x1f;
        // Precedence gives t ^ (rotateLeft(t, shift) + 2t).
        int u = t ^ Integer.rotateLeft(t, shift) + (t + t);
        int result = u + value * u;
        // A square is 0 or 1 modulo 4, and this still holds after int wraparound. So an even state
        // takes case 0 and an odd state takes case 1.
        switch (state * state & 3) {
            case 0:
                result ^= Integer.rotateLeft(state, state & 0x1f) ^ (state + acc) * 235;
                break;
            case 1:
                acc -= Integer.reverseBytes(result) ^ acc ^ (state ^ acc);
                break;
            default:
                state = ((result | state) ^ result & 0x10c) - Integer.rotateLeft(state, shift);
                break;
        }
        return Integer.rotateLeft(acc, 28) - state ^ result;
    }

    /**
     * Counts words under keys made of the trimmed word plus a hex tag from "0" to "1f", for at
     * most the first 32 slots. A null array gives an empty map, and a null word is counted under
     * its tag alone. Keys stay in first-seen order, and the counts add up to the number of slots
     * processed.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 274260702;
        int acc = swapped ^ 0x1058e2de;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String w = words[i];
            // A null word hashes as 0, so it still takes part in the mixing and is still counted.
            int code = w == null ? 0 : w.hashCode();
            int t = acc ^ ((seed | state) ^ state & 0x2f ^ state * mix);
            // Tests, with wraparound, whether adding state leaves t no higher. For example, state
            // = 0 takes the first branch.
            if (t + state <= t) {
                state = Integer.rotateRight(mix, state & 0x1f);
                acc = t + (t + state - Integer.rotateLeft(state, seed & 0x1f));
            } else {
                acc = t ^ (state ^ mix);
            }
            int u = acc * mix;
            int base = seed;
            mix += u - (mix ^ base);
            // Cases 0 and 2 leave mix and acc unchanged.
            switch ((mix ^ acc) & 3) {
                case 0:
                case 2:
                    break;
                case 1:
                    mix = (state + base) * 287 ^ (Integer.reverse(acc) ^ mix) ^ mix;
                    break;
                case 3:
                    acc = state - mix ^ (acc & 0x202 ^ (acc | code));
                    break;
                default:
                    acc *= mix;
                    break;
            }
            // Only the lowest set bit of the hash reaches state here; for example, hash 12
            // contributes 4.
            state = Integer.lowestOneBit(code) ^ mix;
            String base2 = w == null ? "" : w.trim();
            // The tag runs straight into the word, so different words can form the same key. Word
            // "a1" with tag f and word "a" with tag 1f both make "a1f" and share one count.
            String key = base2 + Integer.toHexString((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x1f);
            Integer n = map.get(key);
            int total = 1;
            // A new key starts at 1 and an existing key is incremented; the total is stored boxed.
            if (n != null) total = 1 + n.intValue();
            map.put(key, total);
        }
        return map;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes. Unlike mixBytes, each input byte
     * feeds back into mix, acc and step, so each output byte depends on every earlier input byte.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 274260509;
        int step = swapped ^ 0x1058e21d;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // The byte is sign-extended before the multiply, so 0x80 acts as -128.
            int t = mix ^ (mix * b ^ (step ^ mix));
            // On a sign-extended byte, & 0x1f keeps its low five bits; for example, -1 shifts by
            // 31.
            acc -= t << (b & 0x1f);
            // bitCount sees the sign-extended int, so a negative byte also counts its 24 upper one
            // bits. For example, -1 gives 32 and 1 gives 1.
            int u = step ^ Integer.bitCount(b);
            int doubled = acc + acc;
            step = u + doubled;
            int w = t + (Integer.reverse(t) ^ t);
            for (int j = 0; j < 1; j++) {
                int r = w ^ ((seed + step) * 823 ^ (Integer.reverseBytes(step) ^ acc));
                w = r - (step ^ acc ^ r - seed);
            }
            mix = w - (doubled ^ ((step | step) ^ step & 0x6f));
            // Precedence gives (rotateLeft(acc, 13) + step) ^ mix, cut to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) + step ^ mix);
        }
        return out;
    }

    /**
     * Scrambles one int without loops. One equality test and a four-way switch on a rotated value
     * decide which of acc, r or result gets an extra step.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int swapped = Integer.reverseBytes(mix);
        int acc = 274260250;
        int state = swapped ^ 0x1058e11a;
        // (mix | mix) ^ mix & 0xcb is mix with the bits of 0xcb cleared, because & binds before ^.
        int t = mix - (((mix | mix) ^ mix & 0xcb) - mix * 274260250);
        int u = t + (state - value + (state + t));
        int w = swapped ^ state * 274260250 ^ state;
        int result;
        // This branch runs only when seed ^ w equals value exactly.
        if ((seed ^ w) == value) {
            acc = 0x1058e11a ^ w - value;
            result = w + (w + value);
        } else {
            // w ^ (u ^ w) cancels to u.
            result = w ^ (u ^ w);
        }
        int sum = result + acc;
        int r = acc - result + sum - result * result;
        // value & 31 is the rotation distance, so value affects this choice both through r and
        // through the distance.
        switch (Integer.rotateRight(r, value & 0x1f) & 3) {
            case 0:
                acc ^= r ^ result;
                break;
            case 1:
                r -= (seed + r) * 755;
                break;
            case 2:
                acc -= (value + r) * 181 ^ sum * 317;
                break;
            default:
                result ^= r - seed;
                break;
        }
        return Integer.rotateLeft(acc, 14) - result ^ r;
    }

    /**
     * Uses the same counting and key scheme as countStrings, with its own mixing. Each word's tag
     * is (rotateLeft(mix, 5) + step) ^ acc, masked to five bits.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 274260603;
        int step = bitCount ^ 0x1058e27b;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int code = w == null ? 0 : w.hashCode();
            mix ^= ((step | acc) ^ step & 0xae) + (step ^ step);
            // code & 31 is the left shift applied to mix, so words whose hashes share their low
            // five bits are shifted alike.
            int t = acc - (mix * step - (mix << (code & 0x1f)));
            int u = t - (step - code + mix * t);
            Integer.reverse(code);
            Integer.reverseBytes(u);
            for (int j = 0; j < 4; j++) {
                // mix does not change inside this loop, so v is the same in all four rounds, and
                // each round rebuilds step from its own lowest set bit, u and v.
                int v = (seed | mix) ^ mix & 0x137;
                step = Integer.lowestOneBit(step) ^ u ^ v;
            }
            acc = u - (seed + u);
            step ^= Integer.reverse(step) ^ step ^ mix - mix;
            // Compares ((mix | step) ^ (mix & 0x1f0)) with 11.
            if (((mix | step) ^ mix & 0x1f0) != 11) {
                mix = (mix >> (acc & 0x1f)) + (mix ^ Integer.highestOneBit(mix)) - ((acc ^ step) + ((acc | step) ^ acc & 0xfd));
            } else {
                step = Integer.reverse(acc) ^ acc;
            }
            String base = w == null ? "" : w.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(mix, 5) + step ^ acc) & 0x1f);
            Integer n = map.get(key);
            int total = 1;
            if (n != null) total = 1 + n.intValue();
            map.put(key, total);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, read from the last back to the first, into consecutive
     * non-empty pieces. Joining the list gives that prefix reversed; for example, "abc" joins back
     * to "cba". A piece ends when bit 1 of the mixed value is clear, and leftover characters form
     * the last piece. Empty or null input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 274260114;
        int step = bitCount ^ 0x1058e092;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // bitCount(seed) is fixed for the call, and mix feeds back into itself through the
            // multiply.
            mix ^= (step + (Integer.bitCount(seed) ^ mix)) * mix;
            if (acc - acc > 11) {
                acc ^= (acc << (acc & 0x1f)) - (mix + c);
            }
            // step is rebuilt from seed and the new mix alone.
            step = seed * mix;
            sb.append(c);
            // Tests bit 1 of (rotateLeft(mix, 10) - step) ^ acc. The character is appended before
            // the test, so no piece is empty.
            if (((Integer.rotateLeft(mix, 10) - step ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Without this the characters after the last cut would be lost; the length check avoids
        // adding an empty piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes, with additional and seed xored into
     * the starting accumulator. Each input byte feeds t and, in the first branch, b, so it also
     * affects later bytes.
     */
    public byte[] mixBytesSeeded(byte[] data, int additional) {
        int accum = additional ^ seed;
        int swapped = Integer.reverseBytes(accum);
        int b = 274260356;
        int state = swapped ^ 0x1058e184;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int base = seed;
            // Precedence gives b ^ (state * base + ((b | value) ^ (b & 0x131))), where value is
            // the sign-extended byte.
            int t = b ^ state * base + ((b | value) ^ b & 0x131);
            int u = t + (accum - base + (Integer.bitCount(t) ^ accum));
            // Because + binds before ^, this is u ^ (u + state).
            int w = u ^ u + state;
            state -= state + w ^ (Integer.reverse(seed) ^ accum);
            // The left side is w with the bits of 0x108 cleared, compared as a whole int with
            // state.
            if (((w | w) ^ w & 0x108) != state) {
                b = (w ^ Integer.rotateLeft(accum, w & 0x1f)) - (value + state) * 35;
            } else {
                b = w + (w - state + (Integer.reverse(w) ^ w));
            }
            accum -= (state + accum) * 633 - (accum - b);
            // Keeps the low eight bits of (rotateLeft(b, 9) + state) ^ accum.
            out[i] = (byte) (Integer.rotateLeft(b, 9) + state ^ accum);
        }
        return out;
    }

    /**
     * Maps at most 32 ints. acc adds each value times the constant and carries over, so every
     * output depends on its own value and on all earlier ones.
     */
    public int[] scrambleInts(int[] values) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x1058e212;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = state - (274260498 - acc);
            for (int j = 0; j < 2; j++) {
                acc += acc ^ acc;
                t ^= t >>> (j & 0x1f);
            }
            int product = t * 274260498;
            acc += v * 274260498 - product;
            int sum = t + product;
            state = sum - Integer.rotateRight(sum, acc & 0x1f);
            // Precedence gives (rotated constant - state) ^ acc.
            out[i] = Integer.rotateLeft(274260498, 11) - state ^ acc;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, walking from the last back to the first. extra and
     * seed enter by xor.
     */
    public int hashStringSeeded(String input, int extra) {
        int acc = extra ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int b = 274260124;
        int state = swapped ^ 0x1058e09c;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int t = b + (b - b);
            int u = acc + (t >> (seed & 0x1f));
            acc = u ^ (Integer.reverseBytes(u) ^ t) - (t + u);
            int w = t * acc;
            // seed & 31 fixes the rotation for the whole call, so state's bits at that distance
            // choose the branch.
            switch (Integer.rotateRight(state, seed & 0x1f) & 3) {
                case 0:
                    w = Integer.bitCount(c) ^ acc;
                    break;
                case 1:
                    acc += w << (seed & 0x1f);
                    break;
                default:
                    // The character counts here only through its low five bits, as the shift
                    // distance.
                    state -= state >> (c & 0x1f) ^ ((w | w) ^ w & 0x3c3);
                    break;
            }
            // w minus w with the bits of 0x301 cleared leaves w & 0x301, so b keeps only those
            // bits of w.
            b = w - ((w | w) ^ w & 0x301);
            Integer.rotateRight(acc, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each shifting acc by its own low five bits and subtracting acc + b.
                acc -= (acc >> (acc & 0x1f)) + (acc + b);
            }
        }
        return Integer.rotateLeft(b, 30) + state ^ acc;
    }

    /**
     * Uses the same counting and key scheme as countStrings. Each word's tag is (rotateLeft(mix,
     * 6) - acc) ^ state, masked to five bits.
     */
    public Map<String, Integer> bucketStrings(String[] words) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 274260814;
        int acc = swapped ^ 0x1058e34e;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int code = w == null ? 0 : w.hashCode();
            int t = mix ^ state + code;
            // Two rounds; j also appears in the state update, so the rounds differ.
            for (int j = 0; j < 2; j++) {
                t ^= Integer.lowestOneBit(t) ^ acc ^ Integer.rotateRight(acc, seed & 0x1f);
                state = (state + j) * 895 - (state + seed) * 275;
            }
            // A signed comparison of the mixed value with the word's hash.
            if ((Integer.reverse(seed) ^ t) > code) {
                state -= t + acc;
                t += acc - code;
            } else {
                acc ^= state - state - (acc << (seed & 0x1f));
            }
            mix = t - ((state + t) * 281 - (acc + acc));
            acc += acc * acc + (Integer.bitCount(mix) ^ acc);
            // Shifts mix left by the hash's low five bits, which zeroes that many low bits of the
            // new state.
            state = mix << (code & 0x1f);
            String base = w == null ? "" : w.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(mix, 6) - acc ^ state) & 0x1f);
            Integer n = map.get(key);
            int total = 1;
            if (n != null) total = 1 + n.intValue();
            map.put(key, total);
        }
        return map;
    }

    /**
     * Like splitChunks, this cuts the reversed first 64 characters into non-empty pieces. Here a
     * piece ends when the low two bits of the mixed value are both zero.
     */
    public List<String> chunkString(String input) {
        int seedVal = seed;
        int reversed = Integer.reverse(seedVal);
        int b = 274260004;
        int acc = reversed ^ 0x1058e024;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // seedVal is a local copy that changes as the loop runs; the seed field itself is only
            // read.
            int tmp = seedVal + (seed ^ acc);
            b ^= (acc >>> (c & 0x1f)) + (tmp + tmp) * 781;
            seedVal = tmp ^ (tmp * b ^ b * acc);
            // Compares the wrapped product with seedVal itself. For c = 0 the product is 0, so any
            // positive seedVal takes this branch.
            if (seedVal * c < seedVal) {
                int t = acc - Integer.rotateLeft(b, seedVal & 0x1f);
                acc = t - (t >>> (t & 0x1f));
            } else {
                int shift = acc & 0x1f;
                // Adds the left and right rotations by the same distance; a distance of 0 doubles
                // seedVal.
                seedVal = Integer.rotateLeft(seedVal, shift) + Integer.rotateRight(seedVal, shift);
            }
            sb.append(c);
            if (((Integer.rotateLeft(b, 12) + acc ^ seedVal) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps at most 32 ints, with mix and state carried across elements. Each value enters only
     * through Integer.reverseBytes, which reverses its byte order: 0x01020304 becomes 0x04030201.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1058e229;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Precedence gives mix ^ (mix * constant + (seed ^ 0x1058e229)).
            int t = mix ^ mix * 274260521 + (seed ^ 0x1058e229);
            int u = state + (Integer.reverseBytes(v) ^ state ^ (t ^ t));
            int w = u ^ (t * 274260521 ^ t + u);
            int r = (t + t) * 51 + (Integer.reverseBytes(274260521) ^ w);
            mix = r + (274260521 + r);
            state = w ^ (seed + 274260521) * 341 - (0x1058e229 ^ mix);
            out[i] = Integer.rotateLeft(274260521, 27) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. The raw count is still xored into base, so counts 64 and 100 give different sequences.
     */
    public List<Long> generateLongs(int count) {
        int base = seed ^ count;
        int bitCount = Integer.bitCount(base);
        int acc = 274260464;
        int state = bitCount ^ 0x1058e1f0;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            // highestOneBit keeps the top set bit: 0x50 gives 0x40, and any negative base gives
            // 0x80000000.
            int t = state + (Integer.highestOneBit(base) ^ state);
            acc += base ^ t;
            // base * i brings in the position, so the first element (i = 0) gets no contribution
            // from it.
            int u = t ^ (Integer.bitCount(acc) ^ acc ^ base * i);
            base ^= ((seed | base) ^ base & 0x1a5) - (u + u);
            state = u ^ (Integer.reverse(base) ^ u);
            for (int j = 0; j < 4; j++) {
                // acc ^ acc is 0, so this branch runs when state is zero or negative. state does
                // not change in this loop, so all four rounds take the same branch.
                if ((acc ^ acc) >= state) {
                    base -= base + state - (base + acc);
                } else {
                    acc -= seed + state ^ acc >>> (base & 0x1f);
                }
            }
            // The shift and & bind before ^. The high word is rotateLeft(acc, 14) ^ base ^ state,
            // and the low word is acc as an unsigned 32-bit value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) ^ base ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Replaces each of at most 32 values with a mixed int, then sorts those mixed ints. The result
     * keeps no link to the input positions.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 274260721;
        int b = swapped ^ 0x1058e2f1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Precedence gives ((...) * v) ^ (b + b). acc * acc and the product wrap on overflow.
            acc += (mix + ((b | mix) ^ b & 0x309) + (acc * acc + (acc >> (acc & 0x1f)))) * v ^ b + b;
            int t = b ^ acc;
            mix = t + acc ^ (t ^ Integer.reverseBytes(t));
            // Precedence gives (acc - seed) ^ (v + mix).
            b = acc - seed ^ v + mix;
            out[i] = Integer.rotateLeft(mix, 2) - b ^ acc;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Selection sort: find the smallest, or for descending the largest, entry from i
            // onward and swap it into i. Example, ascending {5,1,3}: {1,5,3}, then {1,3,5}.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds two positive longs from first, second and a mixed t, runs Euclid's algorithm on them,
     * and returns their greatest common divisor xored with a mixed int.
     */
    public long mixPair(int first, int second) {
        // Because first and second are combined by xor, swapping them gives the same accum. They
        // are also used separately further down.
        int accum = first ^ second ^ seed;
        int c = Integer.reverseBytes(accum) ^ 0x1058e2a8;
        int d = 274260648 + (Integer.rotateRight(c, 8) + (seed + 274260648));
        Integer.rotateLeft(c, c & 0x1f);
        for (int i = 0; i < 3; i++) {
            // c and d are fixed here, so each round adds the same amount: seed plus the masked (c
            // | d) term.
            accum = accum + seed + ((c | d) ^ c & 0x28a);
        }
        int t = accum - d + accum * d;
        switch (t + d & 3) {
            case 0:
                c += t * t - ((d | first) ^ d & 0x22d);
                break;
            case 1:
                c = c + seed + d * d;
                break;
            default:
                // first & 31 is the left shift applied to d here.
                t = (d << (first & 0x1f)) + (Integer.lowestOneBit(t) ^ t);
                break;
        }
        int r1 = Integer.rotateLeft(t, d & 0x1f);
        // The cast to long comes before abs, so Integer.MIN_VALUE becomes 2147483648. Adding the
        // low byte of t plus 1 makes val at least 1, and the same holds for tmp.
        long val = Math.abs((long) first) + (t & 0xff) + 1L;
        long tmp = Math.abs((long) second) + (r1 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Both start at 1 or more, so the loop ends. Trace with 12 and 18: (18,12), (12,6),
            // (6,0), and 6 is returned after mixing.
            long prev = val;
            val = tmp;
            if (val == 0L) {
                // The int on the right is sign-extended to long, so a negative mix sets all 32
                // upper bits of the result.
                return prev ^ (Integer.rotateLeft(r1, 6) ^ t ^ c);
            }
            tmp = prev % val;
        }
    }

    /**
     * Fills 8 buckets by adding a weight of 1 to 4 once per character, for at most 64 characters.
     * Empty or null input returns all zeros.
     */
    public int[] histogramBuckets(String input) {
        int seedVal = seed;
        int swapped = Integer.reverseBytes(seedVal);
        int b = 274260802;
        int acc = swapped ^ 0x1058e342;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            // acc, seedVal and seed do not change in this loop, so three rounds give the same b as
            // one.
            for (int j = 0; j < 3; j++) {
                b = acc * seedVal ^ seedVal - acc + (seed + acc);
            }
            // pair holds b rotated by acc's low five bits and how far seedVal has drifted from
            // seed; the next loop folds both into seedVal.
            int[] pair = {Integer.rotateRight(b, acc & 0x1f), seedVal - seed};
            for (int j = 0; j < 2; j++) {
                seedVal += Integer.rotateRight(b, b & 0x1f) - (pair[j] ^ seedVal);
            }
            int base = seed;
            int t = b ^ b * base;
            seedVal += base * acc ^ seedVal - t;
            b = t ^ ((acc + acc) * 777 ^ (acc ^ seedVal));
            // Clearing the sign bit before % 8 keeps the index in 0..7; for example, -1 maps to
            // 0x7fffffff % 8 = 7.
            buckets[((Integer.rotateLeft(b, 19) + acc ^ seedVal) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes at most the first 64 characters, walking from the last back to the first, with extra
     * xored into the starting mix.
     */
    public int hashStringReversed(String input, int extra) {
        int mix = extra ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 274259843;
        int state = bitCount ^ 0x1058df83;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int shift = c & 0x1f;
            // << binds before &, so this is (mix << shift) & 3. A character whose low five bits
            // are 2 or more clears both bits and takes case 0. 'a' (97, low bits 1) can only give
            // case 0 or 2.
            switch (mix << shift & 3) {
                case 0:
                    mix += state + state;
                    break;
                case 1:
                    state ^= (acc >> (state & 0x1f)) - (mix >> (acc & 0x1f));
                    break;
                case 2:
                    mix += (acc | mix) ^ acc & 0x3a6;
                    break;
                case 3:
                    state -= (state + state) * 177;
                    break;
                default:
                    acc += c + mix ^ (state ^ state);
                    break;
            }
            int t = acc + (Integer.highestOneBit(seed) ^ mix ^ (acc + mix) * 619);
            int u;
            // A plain inequality between the mixed t and mix; the rare equal case takes the
            // rotation-based else path.
            if ((Integer.reverse(seed) ^ t) != mix) {
                mix ^= Integer.rotateRight(t, shift);
                u = t ^ (state + mix ^ mix * t);
            } else {
                u = t + (Integer.rotateLeft(state, shift) ^ (mix + mix) * 511);
            }
            int zero = mix - mix;
            // Precedence gives (u & 0x95) ^ (seed | u) ^ zero.
            state ^= u & 0x95 ^ (seed | u) ^ zero;
            // Clears the top set bit of state; for example, 0x50 becomes 0x10.
            acc = Integer.highestOneBit(state) ^ state;
            mix -= Integer.rotateLeft(mix, acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 14) + state ^ mix;
    }

    /**
     * Another reversed split into non-empty pieces. A piece ends when bits 0 and 2 of the mixed
     * value are both clear, since the mask is 5.
     */
    public List<String> splitReversed(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 274260777;
        int acc = swapped ^ 0x1058e329;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // The character multiplies state here, and this is the only place it enters the
            // mixing.
            int t = state + (state * c - (acc + mix) * 889);
            mix += Integer.rotateRight(t, mix & 0x1f);
            if (seed * mix >= t) {
                acc = (t + mix) * 885;
            } else {
                mix -= (t >>> (t & 0x1f)) - (Integer.reverse(mix) ^ acc);
            }
            // state is built from the wrapped product of seed, acc and mix.
            int u = seed * acc * mix;
            state = u ^ Integer.bitCount(u);
            sb.append(c);
            if (((Integer.rotateLeft(mix, 2) - acc ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Uses the same counting and key scheme as countStrings. Each word's tag is (rotateLeft(mix,
     * 16) + acc) ^ state, masked to five bits.
     */
    public Map<String, Integer> groupStrings(String[] words) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 274260463;
        int acc = bitCount ^ 0x1058e1ef;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int code = w == null ? 0 : w.hashCode();
            int base = seed;
            int t = mix - (state ^ base);
            // Precedence gives ((t | state) ^ (t & 0x30e)) & 3.
            switch (((t | state) ^ t & 0x30e) & 3) {
                case 0:
                    t ^= base * state;
                    break;
                case 1:
                    t += Integer.rotateRight(state, acc & 0x1f);
                    break;
                case 2:
                    t ^= code + t ^ state - state;
                    break;
                default:
                    state -= state * t - (base ^ acc);
                    break;
            }
            int u = t ^ acc * t + (Integer.bitCount(t) ^ state);
            state ^= Integer.rotateLeft(u, state & 0x1f) - (acc + acc) * 111;
            mix = u - (state - seed - (u - acc));
            // acc and state stay fixed in this loop. Each round either shifts mix left by acc's
            // low five bits or resets it from seed and acc.
            for (int j = 0; j < 3; j++) {
                int current = seed;
                if (mix + current > state) {
                    mix <<= acc & 0x1f;
                } else {
                    mix = (current + acc) * 299 + acc * acc;
                }
            }
            String trimmed = w == null ? "" : w.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(mix, 16) + acc ^ state) & 0x1f);
            Integer n = map.get(key);
            int total = 1;
            if (n != null) total = 1 + n.intValue();
            map.put(key, total);
        }
        return map;
    }

    /**
     * Folds at most 32 longs in forward order into one long.
     */
    public long foldLongsForward(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 274259839;
        int acc = reversed ^ 0x1058df7f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int t = mix ^ (acc + state) * 713;
            for (int j = 0; j < 2; j++) {
                // Reads as state += (t + state == 26) ? rotations : state + state. The element's
                // fold appears only in the first arm; otherwise state triples.
                state += t + state == 26 ? Integer.rotateLeft(t, seed & 0x1f) + Integer.rotateRight(t, folded & 0x1f) : state + state;
            }
            mix = (t + state) * 715;
            acc = Integer.reverse(state) ^ mix;
        }
        // The high word is (rotateLeft(mix, 6) - acc) ^ state and the low word is mix.
        return (long) (Integer.rotateLeft(mix, 6) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Uses the same count rule as generateLongs. pos runs down from size - 1 to 0, so the first
     * element generated sees the largest position.
     */
    public List<Long> generateLongsReversed(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 274260605;
        int state = reversed ^ 0x1058e27d;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int pos = size - 1 - i;
            for (int j = 0; j < 4; j++) {
                int t = acc ^ Integer.reverseBytes(state);
                // t cancels in t + (mix - t), so after these rounds acc equals mix.
                acc = t + (mix - t);
            }
            int shift = acc & 0x1f;
            mix -= Integer.rotateRight(acc, shift) + mix * mix;
            // Precedence gives (mix * pos) ^ ((mix << (pos & 31)) + mix * acc).
            state = mix * pos ^ (mix << (pos & 0x1f)) + mix * acc;
            int u = acc - (mix >>> shift);
            switch ((u + pos) * 707 & 3) {
                case 0:
                    u += state ^ mix;
                    break;
                case 1:
                    state -= u - pos;
                    break;
                case 2:
                    mix -= (mix >>> (u & 0x1f)) - (state + pos) * 303;
                    break;
                default:
                    u -= (state ^ mix) - state * state;
                    break;
            }
            acc = u - (pos + state);
            // The high word is (rotateLeft(acc, 6) - state) ^ mix and the low word is acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, walking from the last back to the first, with extra
     * xored into the starting mix.
     */
    public int digestString(String input, int extra) {
        int mix = extra ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 274259861;
        int state = reversed ^ 0x1058df95;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            if (Integer.rotateLeft(acc, seed & 0x1f) == 11) {
                acc += seed + mix;
            } else {
                mix ^= 0 - (state >>> (state & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                // (state ^ acc) == state holds exactly when acc is 0.
                if ((state ^ acc) == state) {
                    state -= Integer.bitCount(c) ^ acc;
                } else {
                    // Precedence makes the xor operand state with the bits of 0x102 cleared.
                    acc ^= (state | state) ^ state & 0x102;
                }
            }
            int base = seed;
            acc ^= mix << (acc & 0x1f) ^ state - base;
            int t = Integer.rotateLeft(state, base & 0x1f) - (acc >> (c & 0x1f)) + (state + state) * 623;
            // t - (t + t) is -t.
            mix = t - (t + t);
        }
        return Integer.rotateLeft(acc, 5) ^ mix ^ state;
    }

    /**
     * Spreads at most 64 characters, read from last to first, over 14 buckets, each adding a
     * weight of 1 to 4.
     */
    public int[] spreadChars(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 274260759;
        int acc = swapped ^ 0x1058e317;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int base = seed;
            // Precedence gives (state + base) & 3.
            switch (state + base & 3) {
                case 0:
                    acc += (state << (c & 0x1f)) + (state ^ base);
                    break;
                case 1:
                    mix ^= (acc | acc) ^ acc & 0x28f;
                    break;
                case 2:
                    mix += mix << (base & 0x1f) ^ acc + mix;
                    break;
                default:
                    acc ^= acc - acc;
                    break;
            }
            // A signed comparison of ((acc | state) ^ (acc & 0x11)) with acc.
            if (((acc | state) ^ acc & 0x11) >= acc) {
                state += acc >> (c & 0x1f) ^ state - base;
            } else {
                mix += Integer.rotateRight(state, mix & 0x1f);
            }
            acc ^= Integer.rotateRight(acc, state & 0x1f) + ((state | acc) ^ state & 0x10);
            mix = mix ^ acc >>> (seed & 0x1f) ^ (acc ^ acc);
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            buckets[((Integer.rotateLeft(mix, 19) - acc ^ state) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups at most 32 values into buckets numbered 0 to 12. Keys appear in first-hit order, and
     * each list holds v ^ acc, not v, in input order. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 274259947;
        int acc = reversed ^ 0x1058dfeb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                if (mix + mix < acc) {
                    acc = (Integer.bitCount(acc) ^ mix) - (mix << (mix & 0x1f));
                } else {
                    // state -= state - acc sets state to acc.
                    state -= state - acc;
                }
            }
            mix = (state ^ v) + (Integer.rotateLeft(acc, seed & 0x1f) ^ state - acc);
            int t = state - (mix + state) * 481;
            acc -= Integer.rotateLeft(t, seed & 0x1f);
            state = t ^ (acc ^ t ^ mix << (mix & 0x1f));
            // Clearing the sign bit before % 13 keeps the key in 0..12.
            int bucket = ((Integer.rotateLeft(mix, 18) - acc ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            // A bucket's list is created when the bucket is first hit, so empty buckets get no
            // key.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return map;
    }

    /**
     * Splits the first 64 characters in reading order, so joining the list gives that prefix back.
     * A piece ends when bit 0 of the mixed value is clear.
     */
    public List<String> splitForward(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 274260190;
        int acc = swapped ^ 0x1058e0de;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = mix ^ (acc + acc) * 935;
            switch ((acc ^ acc) & 3) {
                case 0:
                    t -= t * acc ^ state + c;
                    break;
                case 1:
                    acc -= (state + acc) * 489;
                    break;
                case 2:
                    acc -= (t >>> (c & 0x1f)) + ((seed | acc) ^ acc & 0x2ca);
                    break;
                case 3:
                    acc ^= Integer.reverse(seed) ^ acc;
                    break;
                default:
                    acc ^= Integer.rotateRight(t, seed & 0x1f) ^ state + state;
                    break;
            }
            acc ^= state + acc + (t + (Integer.reverseBytes(acc) ^ t ^ state * t) - acc);
            // mix is rebuilt from state and the character's bit count: state with the bits of
            // 0x194 cleared, minus (bitCount(c) ^ state).
            mix = ((state | state) ^ state & 0x194) - (Integer.bitCount(c) ^ state);
            sb.append(c);
            // Tests bit 0 of rotateLeft(mix, 11) ^ state ^ acc after the character is appended, so
            // no piece is empty.
            if (((Integer.rotateLeft(mix, 11) ^ state ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Spreads at most 64 characters, read forward, over 7 buckets, each adding a weight of 1 to 4
     * taken from mix.
     */
    public int[] tallyChars(String input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1058dfc2;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int base = seed;
            int t = (state + ((state | c) ^ state & 0x41 ^ 274259906 << (base & 0x1f)) + 274259906 ^ mix + 274259906)
                    - (base + 274259906);
            // The character's bits are ORed into a fixed pattern, so bits already set in that
            // pattern hide the matching character bits.
            mix = (mix + 274259906) * 611 + ((c | 0x1058dfc2) ^ 0x1c0);
            state = t + (mix + 274259906) * 703;
            // Clearing the sign bit before % 7 keeps the index in 0..6.
            buckets[((Integer.rotateLeft(274259906, 24) + mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Replaces each of at most 32 values with a mixed int, then sorts those mixed ints; the result
     * keeps no link to input positions.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 274260071;
        int acc = bitCount ^ 0x1058e067;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int base = seed;
            int t = mix ^ (mix + base) * 707 + (mix - base);
            int u = acc ^ (Integer.reverse(acc) ^ state);
            acc = u ^ (state + state) * 79 - (state + base);
            int sum = state + v;
            // Precedence gives (sum * 703) & 3.
            switch (sum * 703 & 3) {
                case 0:
                    mix = t - (base + t) * 881;
                    break;
                case 1:
                    mix = t - sum;
                    break;
                default:
                    mix = state - base;
                    break;
            }
            int delta;
            // This branch runs unless the byte-reversed acc xored with acc equals v.
            if ((Integer.reverseBytes(acc) ^ acc) != v) {
                acc ^= acc + mix;
                delta = ((acc | mix) ^ acc & 0x9d) + (state ^ mix);
            } else {
                delta = (acc | state) ^ acc & 0x2ca;
            }
            state ^= delta;
            out[i] = Integer.rotateLeft(mix, 27) - acc ^ state;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            // Entries that are larger (or smaller, when descending) shift right one place until
            // current fits, and equal values stop the shift. Ascending {3,1,2} becomes {1,3,2},
            // then {1,2,3}.
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Passes value through a newly created ChecksumMixer2 and mixes that result with seed. value
     * reaches the rest of the method only through that result.
     */
    public int chainMix(int value) {
        int mixed = new ChecksumMixer2().mix(value);
        int mix = seed ^ mixed;
        int state = Integer.reverseBytes(mix) ^ 0x1058e2f0;
        int acc = 274260720 - (Integer.lowestOneBit(mixed) ^ state);
        int t = mix ^ acc - mix + mix * mix;
        int u = state + (Integer.highestOneBit(mixed) ^ t);
        int w = t - (acc * u + Integer.rotateLeft(acc, t & 0x1f));
        // Precedence gives ((u + mixed) * 301) & 3.
        switch ((u + mixed) * 301 & 3) {
            case 0:
                acc += (mixed + acc) * 703;
                break;
            case 1:
                w = w - seed ^ u - u;
                break;
            default:
                u -= (w + u) * 621;
                break;
        }
        Integer.rotateRight(u, u & 0x1f);
        // u and w are fixed here, so the three rounds apply the same update to the changing acc.
        for (int j = 0; j < 3; j++) {
            acc -= (acc ^ u) - ((w | acc) ^ w & 0x273);
        }
        return Integer.rotateLeft(acc, 24) - u ^ w;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the mixed longs for elements 0 to
     * i, so the last entry holds the sum of all. A null array gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 274260608;
        int acc = reversed ^ 0x1058e280;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int round = 3; round > 0; round--) {
                // For rounds 3, 2 and 1, compares acc shifted right by the round number with 30.
                if (acc >> (round & 0x1f) <= 30) {
                    acc = Integer.highestOneBit(v) ^ state;
                } else {
                    acc ^= (acc | acc) ^ acc & 0x198;
                }
            }
            state -= acc - seed;
            int t = acc ^ (Integer.highestOneBit(mix) ^ mix);
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                int base = seed;
                // With a positive seed this fails only when the sum overflows past
                // Integer.MAX_VALUE. With a negative seed it holds only when the sum wraps.
                if (state + base >= state) {
                    t = (t + state) * 593 + (base ^ state);
                } else {
                    mix += mix * next;
                }
            }
            acc = t ^ state - t;
            // The high word is (rotateLeft(mix, 21) - acc) ^ state and the low word is mix. total
            // wraps silently on overflow.
            total += (long) (Integer.rotateLeft(mix, 21) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Same contract as scrambleMapKeys: null map, null prefix, null keys and values, and key
     * clashes are handled the same way, and there is no entry limit. The tag is (rotateLeft(mix,
     * 22) + acc) ^ state.
     */
    public Map<String, String> hashMapKeysSeeded(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 274260764;
        int acc = bitCount ^ 0x1058e31c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // mix ^ mix cancels, so state is xored with acc shifted right, unsigned, by the hash's
            // low five bits.
            state ^= mix ^ mix ^ acc >>> (h & 0x1f);
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                // state + state wraps, so a large positive state can double to a negative value
                // and take the else branch.
                if (state + state > 8) {
                    acc += (mix + mix) * 371;
                } else {
                    state = state + next ^ Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            int tmp = mix + (Integer.rotateRight(acc, mix & 0x1f) + (Integer.highestOneBit(mix) ^ state));
            // The low two bits of state ^ h choose one of four updates.
            switch ((state ^ h) & 3) {
                case 0:
                    acc = (state | state) ^ state & 0x1fb ^ (Integer.reverse(h) ^ state);
                    break;
                case 1:
                    tmp ^= Integer.rotateLeft(acc, state & 0x1f);
                    break;
                case 2:
                    state -= seed ^ acc;
                    break;
                default:
                    state += tmp ^ state;
                    break;
            }
            acc -= h + tmp;
            mix = tmp - Integer.rotateRight(state, tmp & 0x1f);
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 22) + acc ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }
}
