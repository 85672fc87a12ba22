/*
 * Turns strings, byte, int, long and double arrays, string maps, int matrices and int pairs into
 * hashes, chunk lists, bucket maps, slot counts, packed long signatures, printable strings and
 * scaled copies. The one piece of shared state is the public seed field: every method reads it and
 * none writes it, so reassigning it changes all later results. Each method keeps its working words
 * in locals that start afresh on every call, so calls don't affect one another and can run in any
 * order. Input is bounded before any loop runs: strings to 64 characters, arrays to 32 elements,
 * matrices to 16 by 16, generated lists to 64 entries. A null container or string is treated as
 * empty.
 */
package app.hash37;

import app.hash140.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {

    /**
     * Every method folds this value into its starting words, and most read it again inside their
     * loops. It is public and not final, so any caller can reassign it and change every later
     * output. Where it drives a shift or rotation, only its low five bits (seed & 0x1f) matter, so
     * seeds that differ by a multiple of 32 give the same distance.
     */
    public int seed = 936810;

    public final long salt;

    public Mixer() {
        salt = 2627306L;
    }

    /**
     * Hashes a string with a seed using bitwise transforms.
     */
    public int hashText(String text, int key) {
        // The caller's key is xored with the seed, so one key hashes differently under different
        // seeds. mix starts from the popcount of that combination, a number from 0 to 32, xored
        // with a constant.
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 2627977;
        int mix = bitCount ^ 0x281989;
        // A null text hashes exactly like the empty string. With no characters the loop is skipped
        // and the result comes only from the starting state, acc and mix.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, so a 100-character string and its 64-character
        // prefix give the same hash.
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // step is 2 * acc - mix with int wraparound. In the next line the inner state - state
            // cancels, so cur reduces to state - step * state.
            int step = acc - (mix - acc);
            int cur = state - (state - state + step * state);
            // Multiplying by 833 and keeping the low two bits selects one of four branches. For
            // example, cur + ch = 5 gives 4165, whose low bits 01 pick branch 1.
            int branch = (cur + ch) * 833 & 3;
            if (branch == 0) {
                int shifted = cur >> (step & 0x1f);
                int low = Integer.lowestOneBit(mix) ^ step;
                acc = step + (shifted + low);
            } else if (branch == 1) {
                int product = mix * step;
                int keyed = seed ^ mix;
                acc = step - (product + keyed);
            } else if (branch == 2) {
                int zero = cur - cur;
                // Java applies & before ^, so this is (cur | ch) ^ (cur & 0x20d). The same
                // precedence shapes many masked expressions in this class.
                int masked = (cur | ch) ^ cur & 0x20d;
                acc = step - (zero + masked);
            } else {
                int scaled = (cur + step) * 333;
                int swapped = Integer.reverseBytes(step) ^ cur;
                acc = step + (scaled + swapped);
            }
            // The four taps are fixed at this point from cur, acc and mix. The loop below then
            // adds a rotation of cur, by each tap's low five bits, into acc.
            int[] taps = new int[4];
            taps[0] = cur + cur;
            taps[1] = (acc | cur) ^ acc & 0x303;
            int shift = cur & 0x1f;
            taps[2] = mix >> shift;
            taps[3] = Integer.rotateRight(cur, shift);
            for (int tap = 0; tap < 4; tap++) {
                // The unsigned shift binds tighter than ^, so each pass adds rotateRight(cur, tap)
                // xored with acc >>> (seed & 0x1f), with acc read as it stands after earlier
                // passes.
                acc += Integer.rotateRight(cur, taps[tap] & 0x1f) ^ acc >>> (seed & 0x1f);
            }
            // The next state depends on the current character, so reordering characters changes
            // the hash as well as changing them.
            state = cur ^ (cur ^ mix) - (ch + mix) * 941;
        }
        // Precedence makes this rotateLeft(acc, 29) ^ state ^ mix, with all three words left as
        // the last character set them.
        return Integer.rotateLeft(acc, 29) ^ state ^ mix;
    }

    /**
     * Scrambles bytes with a seed using bitwise transforms.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        // The key is xored with the seed to form the starting state, and mix starts from that
        // state with its bytes reversed.
        int state = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2627567;
        int mix = reverseBytes ^ 0x2817ef;
        // Null data gives an empty array. Longer input is cut to its first 32 bytes, so the output
        // length is min(data.length, 32) and bytes past 32 are never read.
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            // byte is signed, so input bytes above 0x7f enter the arithmetic sign-extended; 0xff
            // arrives as -1.
            byte value = data[index];
            int t = (state >> (mix & 0x1f)) + (mix + value);
            // By precedence this is (t | state) ^ (t & 0x40) ^ rotateRight(t, seed & 0x1f) ^ t,
            // and the next line spreads it into mix.
            int folded = (t | state) ^ t & 0x40 ^ Integer.rotateRight(t, this.seed & 0x1f) ^ t;
            mix = folded + Integer.rotateLeft(folded, this.seed & 0x1f);
            int current = this.seed;
            int product = state * mix;
            acc = (acc & 0x220 ^ (acc | current) ^ product) + (state >> (mix & 0x1f));
            int delta;
            // The first branch runs only when the rotated mix equals the sign-extended byte
            // exactly. Inside it, mix becomes seed because mix ^ (seed ^ mix) cancels mix, and
            // state is multiplied by acc.
            if (Integer.rotateLeft(mix, current & 0x1f) == value) {
                mix ^= this.seed ^ mix;
                state *= acc;
                delta = (acc | acc) ^ acc & 0x3a6;
            } else {
                delta = (value + mix) * 695 ^ product;
            }
            state ^= delta;
            // The cast keeps only the low eight bits of the mixed word. state, acc and mix carry
            // over to the next byte, so each output byte depends on every earlier input byte.
            out[index] = (byte) (Integer.rotateLeft(acc, 10) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Splits text, read backwards, into bitwise-defined chunks.
     */
    public String[] chunkString(String text) {
        // Starts from the seed alone, with no caller key, so the split points depend only on the
        // text and the seed.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2627419;
        int mix = reverseBytes ^ 0x28175b;
        if (text == null) {
            text = "";
        }
        // Characters are read from position limit - 1 down to 0. This takes the first 64
        // characters and emits them reversed: for "abc" the chunks join to "cba", and a
        // 70-character string contributes positions 63 down to 0.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            int[] taps = new int[2];
            char ch = text.charAt(limit - 1 - index);
            state = (mix + ch) * 859 + (state + acc);
            taps[0] = Integer.rotateRight(acc, mix & 0x1f);
            taps[1] = (state + acc) * 611;
            for (int tap = 0; tap < 2; tap++) {
                acc = mix + mix + (taps[tap] + state) * 629;
            }
            int blend = acc + (mix ^ ch) + (state + mix) * 577;
            acc = blend + ch ^ mix + blend;
            int folded;
            // mix is cleared at the end of every character, so from the second character on this
            // test holds only when acc is zero.
            if (mix * acc == acc) {
                folded = state * state ^ mix;
                state += (folded | state) ^ folded & 0x157;
            } else {
                folded = this.seed ^ state ^ mix;
            }
            // folded - folded is always zero, so mix enters each new character as 0.
            mix = folded - folded;
            // The character is appended before the split test, so no chunk is ever empty.
            builder.append(ch);
            // Mask 6 tests bits 1 and 2 of the mixed word, and a chunk closes only when both are
            // clear.
            if ((6 & (Integer.rotateLeft(acc, 6) + mix ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last split form one final chunk. Null or empty text gives an empty
        // array, because no character is appended.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits text, read forwards, into bitwise-defined chunks.
     */
    public String[] chunkStringKeyed(String text) {
        // Also starts from the seed alone, but mix comes from the bit-reversed seed and characters
        // are read in order. Joining the returned chunks rebuilds the first 64 characters
        // unchanged.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 2627810;
        int mix = reverse ^ 0x2818e2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // rotateRight takes state's own low five bits as its distance, so the rotation is
            // always 0 to 31 places.
            state -= Integer.rotateRight(state, state & 0x1f) + (acc ^ ch);
            int diff = acc - state;
            mix -= (diff & 0x1db ^ (diff | ch)) - (mix + state) * 439;
            int current = this.seed;
            acc = mix ^ current;
            // The low two bits of mix rotated by the seed give 0 to 3, and the final else handles
            // 3.
            int branch = Integer.rotateLeft(mix, current & 0x1f) & 3;
            if (branch == 0) {
                state += acc * state + (state ^ acc);
            } else if (branch == 1) {
                mix += this.seed + state;
            } else if (branch == 2) {
                acc -= acc - ch - (acc + ch) * 835;
            } else {
                acc = (Integer.bitCount(acc) ^ acc) - (Integer.lowestOneBit(acc) ^ state) ^ acc;
            }
            for (int round = 0; round < 2; round++) {
                // Integer.reverseBytes widens the char to int first, so the character lands in the
                // top byte; 'a' (0x61) becomes 0x61000000. Both rounds add the same shape of term,
                // and each uses the state the previous round left.
                state = state + ((Integer.reverseBytes(this.seed) ^ acc) + (Integer.reverseBytes(ch) ^ state))
                        + (Integer.lowestOneBit(mix) ^ mix);
            }
            builder.append(ch);
            // Mask 5 tests bits 0 and 2, and a chunk closes only when both are zero.
            if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 5) == 0) {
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
     * Folds ints into a compact long sequence.
     */
    public long[] foldToLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 2628098;
        int mix = reverse ^ 0x281a02;
        // The result holds one long per element up to 32. A null array gives an empty result.
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int shift = mix & 0x1f;
            // acc ^ (state ^ acc) reduces to state. acc therefore becomes state, plus (mix -
            // state) xored with the rotated state, minus mix shifted arithmetically by its own low
            // five bits.
            acc = (acc ^ (state ^ acc)) + (mix - state ^ Integer.rotateRight(state, shift)) - (mix >> shift);
            mix ^= (state >>> (state & 0x1f)) - this.seed * state;
            for (int round = 0; round < 2; round++) {
                // Rotation leaves state unchanged when the distance is zero or the bit pattern
                // repeats under it, as with 0 or -1. Only then is state rebuilt from acc;
                // otherwise it advances by (mix + acc) * 149.
                if (Integer.rotateRight(state, acc & 0x1f) == state) {
                    state = Integer.reverseBytes(acc) ^ acc;
                } else {
                    state += (mix + acc) * 149;
                }
            }
            // The mixed word fills the high 32 bits and acc, masked to its unsigned value, fills
            // the low 32 bits. Precedence makes this ((long) x << 32) ^ (acc & 0xffffffffL).
            total += (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // total keeps running, so out[i] is the wrapped sum of the packed words for elements 0
            // through i.
            out[index] = total;
        }
        return out;
    }

    /**
     * Splits text into bitwise-defined chunks collected in a list.
     */
    public List<String> chunkToList(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2627729;
        int mix = reverseBytes ^ 0x281891;
        if (text == null) {
            text = "";
        }
        // Reads the first 64 characters backwards like chunkString, but returns a mutable
        // ArrayList instead of an array.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int current = this.seed;
            int blend = acc - (mix >> (current & 0x1f) ^ mix - acc);
            mix = state + mix - (mix + current);
            acc = state * ch ^ blend + (mix + ch + Integer.rotateRight(blend, current & 0x1f));
            // This is a signed comparison. When state and mix differ in the sign bit, state ^ mix
            // is negative and so never above ch, and the first branch always runs.
            if ((state ^ mix) <= ch) {
                mix = (mix + mix) * 211 + ((mix | mix) ^ mix & 0xd2);
                state -= Integer.lowestOneBit(mix) ^ mix;
            } else {
                acc -= this.seed * acc;
            }
            // Four rounds feed acc into mix and mix back into acc. (acc | acc) ^ acc & 0x9b
            // reduces to acc with the bits of 0x9b cleared.
            for (int round = 0; round < 4; round++) {
                mix += (acc | acc) ^ acc & 0x9b;
                acc ^= (mix + acc) * 501;
            }
            builder.append(ch);
            // Mask 3: a chunk closes when the two low bits of the mixed word are both zero.
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Mixes an int into a deterministic bitwise value.
     */
    public int mixInt(int value) {
        // A new HashMixer8 is built on every call, and only its mixValue result is used. The rest
        // of the method reads the seed and that result, never value directly.
        int hashed = new HashMixer8().mixValue(value);
        int state = seed ^ hashed;
        // Integer.reverseBytes(2628214) is a fixed term, so mix varies only with seed and hashed.
        int mix = Integer.reverseBytes(state) ^ 0x281a76 ^ Integer.reverseBytes(2628214);
        int acc = state - seed * 2628214;
        for (int round = 0; round < 2; round++) {
            // The left side depends only on the seed, so which branch runs in each of the two
            // rounds depends on acc. The first branch changes acc; the second changes only mix.
            if ((Integer.reverseBytes(seed) ^ 0x281a76) >= acc) {
                acc ^= mix ^ hashed;
            } else {
                mix ^= 2628214 - acc;
            }
        }
        int folded = (2628214 - (Integer.reverse(seed) ^ mix) ^ ((seed | mix) ^ mix & 0x2f9) + (mix >> (hashed & 0x1f)))
                - Integer.rotateRight(acc, mix & 0x1f);
        // mix + folded != mix holds exactly when folded is non-zero. In that case tail is acc with
        // the bits of 0x196 cleared; otherwise mix + (mix - mix) is just mix.
        int tail = mix + folded != mix ? (acc | acc) ^ acc & 0x196 : mix + (mix - mix);
        return Integer.rotateLeft(folded, 4) + tail ^ acc;
    }

    /**
     * Splits text into rotation-driven bitwise chunks.
     */
    public List<String> chunkByRotation(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 2627393;
        int mix = reverse ^ 0x281741;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Like the other backward readers, this walks the first 64 characters from the last
            // one down to the first.
            char ch = text.charAt(limit - 1 - index);
            int rounds = 4;
            // The do-while body runs exactly four times, with rounds at 4, 3, 2 and 1, before
            // --rounds reaches zero.
            do {
                acc ^= Integer.rotateLeft(state, acc & 0x1f);
                state ^= Integer.rotateLeft(mix, mix & 0x1f);
            } while (--rounds > 0);
            int current = this.seed;
            // state is rebuilt here from acc and mix, so what the rounds did to state carries
            // forward only through acc.
            state = acc * mix ^ (mix + current) * 579;
            int blend = mix - (mix + ch) * 913 ^ (Integer.lowestOneBit(current) ^ acc) + (acc + acc);
            // Unsigned shift by the character's low five bits; for 'A' (65) the distance is 1.
            int shifted = acc >>> (ch & 0x1f);
            int next;
            // The first branch runs only when doubling blend and scaling by 147 lands exactly on
            // state. The other branch mixes the character in again through multiplication by 193.
            if ((blend + blend) * 147 == state) {
                int sum = state + shifted;
                state ^= sum - sum * 633;
                next = blend - this.seed - (shifted + shifted) * 915;
            } else {
                next = (blend + ch) * 193 ^ Integer.rotateLeft(shifted, state & 0x1f);
            }
            acc = shifted ^ next;
            mix = blend ^ (state + blend) * 509 + (blend >> (acc & 0x1f));
            builder.append(ch);
            // A chunk closes when bits 1 and 2 of (rotateLeft(acc, 13) - mix) ^ state are both
            // zero.
            if (((Integer.rotateLeft(acc, 13) - mix ^ state) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Rebuilds each key as prefix, key and a bitwise hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2628022;
        int mix = reverseBytes ^ 0x2819b6;
        // LinkedHashMap keeps the input map's iteration order in the result.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is always called
            // on a real string.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // state, acc and mix carry across entries, so each suffix depends on every entry
            // before it. Iterating the same entries in another order changes the later suffixes.
            for (int round = 0; round < 3; round++) {
                state ^= mix + mix;
                mix -= state >>> (round & 0x1f) ^ acc >>> (acc & 0x1f);
            }
            int blend = acc ^ (mix ^ state ^ (Integer.lowestOneBit(acc) ^ mix));
            int keyed = mix + (blend * hashCode + (mix + mix));
            int current = this.seed;
            acc = blend - ((blend + current) * 911 - (keyed - current));
            mix = keyed + (hashCode * state ^ (Integer.reverse(keyed) ^ keyed));
            // Integer.toHexString prints the word as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits; -1 prints as ffffffff. If two rebuilt keys coincide, the later put
            // replaces the earlier value. Values pass through String.valueOf, so a null value is
            // stored as "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Transforms ints with bitwise ops, bounded to 32 items.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2627668;
        int mix = reverseBytes ^ 0x281854;
        // A null array gives an empty result; otherwise only the first 32 elements are
        // transformed.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // The element first enters through state * value, with wraparound.
            mix -= state * value + (mix + state) * 523;
            int rounds = 4;
            // Four rounds with rounds running from 4 to 1. The comparison is signed and its sum
            // can wrap, so either branch may run in any round.
            do {
                if (mix + state > acc) {
                    mix -= state * state;
                } else {
                    state += state - rounds + (Integer.reverseBytes(rounds) ^ acc);
                }
            } while (--rounds > 0);
            int[] taps = new int[2];
            taps[0] = Integer.highestOneBit(mix) ^ mix;
            int shift = mix & 0x1f;
            taps[1] = acc << shift;
            for (int tap = 0; tap < 2; tap++) {
                state -= ((state | mix) ^ state & 0x12b) + (taps[tap] ^ mix);
            }
            acc = acc - Integer.rotateRight(acc, state & 0x1f) - (state + state);
            Integer.rotateRight(mix, shift);
            // state is rebuilt from acc and the current element, rotated by the element's low five
            // bits, so each output draws on its own element twice.
            state = Integer.rotateLeft(acc, value & 0x1f) ^ value * acc;
            // By precedence this is (rotateLeft(acc, 13) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        return out;
    }

    /**
     * Folds a bounded matrix into a stable signature.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 2627505;
        int mix = reverse ^ 0x2817b1;
        // At most 16 rows, and at most 16 columns in each row. A null row or an empty row
        // contributes nothing and leaves the words unchanged.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are visited right to left within the first cols entries. With 20
                    // columns the order is index 15 down to 0, and indexes 16 to 19 are never
                    // read.
                    int value = matrix[r][cols - 1 - c];
                    int diff = acc - (state - value - ((state | acc) ^ state & 0xe5));
                    int scaled = diff - diff * value;
                    int doubled = state ^ mix + mix;
                    int current = this.seed;
                    acc = scaled + ((mix ^ current) - ((doubled ^ ((mix | doubled) ^ mix & 0xa)) - scaled));
                    state = mix - value + Integer.rotateRight(acc, current & 0x1f);
                }
            }
        }
        // Packs (rotateLeft(acc, 21) - mix) ^ state into the high word and acc into the low word.
        // A null or empty matrix returns the signature of the starting words alone.
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets values by bitwise mod 10 and preserves order.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 2627485;
        int mix = bitCount ^ 0x28179d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        // Buckets appear in the order their keys are first produced.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            // Elements are taken from the last of the first 32 down to the first.
            int value = values[length - 1 - index];
            Integer.rotateRight(mix, state & 0x1f);
            int keyed = acc ^ value;
            // keyed ^ keyed is zero, so mix is 0 here, and the unsigned shift that follows leaves
            // shifted equal to acc.
            mix = keyed ^ keyed;
            int shifted = acc >>> (mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds give state = ((state + shifted) * 953 + shifted) * 953, with
                // wraparound.
                state = (state + shifted) * 953;
            }
            acc = state ^ mix;
            // Masking with 0x7fffffff clears the sign bit so that % 10 yields 0 to 9. For example,
            // -1 masks to 2147483647, which leaves 7.
            int bucketKey = ((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketKey, bucket);
            }
            // With mix at zero the stored number equals the element itself. Within a bucket,
            // elements sit in reverse input order because the loop walks backwards.
            bucket.add(value ^ mix);
        }
        return out;
    }

    /**
     * Counts trimmed string entries with a bitwise key.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int state = this.seed;
        Integer.reverse(state);
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 2627809;
        for (int index = 0; index < length; index++) {
            String item = items[index];
            // A null item contributes a hash of 0.
            int hash = item == null ? 0 : item.hashCode();
            int current = this.seed;
            // By precedence this is (state + seed) ^ (acc << (acc & 0x1f)).
            int keyed = state + current ^ acc << (acc & 0x1f);
            int blend = state + (keyed - acc - acc * state);
            int delta;
            // This is a signed test: any sum below 14, negative sums included, takes the first
            // branch. That branch rewrites acc and is the only place the item's hash enters.
            if (keyed + blend < 14) {
                acc = (blend | current) ^ blend & 0x2ac;
                delta = (hash | keyed) ^ keyed & 0x40;
            } else {
                delta = blend ^ keyed;
            }
            int diff = acc - delta;
            state = blend ^ diff + diff;
            acc = diff ^ (state ^ current);
            String raw = items[index];
            // The key is the trimmed item followed by one or two hex digits, "0" to "1f", from the
            // low five bits of the mixed word. Equal trimmed items with different suffixes are
            // counted separately. A null item adds only a suffix.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) + keyed ^ state) & 0x1f);
            Integer count = out.get(key);
            // A new key starts at 1, and a key that repeats adds 1 to its stored count.
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Computes a checksum signature via bitwise transforms.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 2627455;
        int mix = reverse ^ 0x28177f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Unlike hashMatrix, columns are read left to right.
                    int value = matrix[r][c];
                    for (int round = 0; round < 3; round++) {
                        // Three rounds per cell. Each round either lowers mix or folds state into
                        // acc, chosen by a signed comparison of rotated state against acc.
                        if (Integer.rotateRight(state, state & 0x1f) < acc) {
                            mix -= (state | state) ^ state & 0x385;
                        } else {
                            acc ^= ((state | acc) ^ state & 0x38c) + (acc >> (mix & 0x1f));
                        }
                    }
                    state ^= Integer.rotateRight(mix, acc & 0x1f);
                    int current = this.seed;
                    int blend = acc ^ acc - current;
                    // The cell enters here through mix - value, inside an expression that also
                    // folds in the seed, state and mix.
                    acc = blend + blend * current ^ (current ^ state ^ mix - value);
                    Integer.rotateLeft(state, value & 0x1f);
                    Integer.rotateRight(state, acc & 0x1f);
                    // Four rounds add (state + acc) * 87 - (seed + acc) * 773 to mix. state and
                    // acc don't change between rounds, so the same amount is added each time.
                    for (int round = 0; round < 4; round++) {
                        mix += (state + acc) * 87 - (this.seed + acc) * 773;
                    }
                }
            }
        }
        // Same packing as hashMatrix: (rotateLeft(acc, 29) - mix) ^ state in the high word and
        // unsigned acc in the low word.
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints into a single bitwise value.
     */
    public int mixPair(int first, int second) {
        // state treats both arguments alike, but the shift that builds folded and the subtraction
        // that builds acc read first alone.
        int state = second ^ first ^ seed;
        int mix = 0x281ab1 ^ Integer.reverse(state);
        int key = seed ^ mix ^ 0x503562;
        int blend = state & 0x359 ^ (mix | state);
        int folded = blend ^ Integer.rotateLeft(key, blend & 0x1f) - (blend >> (first & 0x1f));
        int acc = folded - first + (folded - seed);
        for (int round = 0; round < 3; round++) {
            acc ^= folded * key + seed * folded;
        }
        // The result joins acc, key rotated left by three and folded.
        return acc ^ Integer.rotateLeft(key, 3) ^ folded;
    }

    /**
     * Splits text, read forwards, into chunks collected in a list.
     */
    public List<String> chunkForward(String text) {
        int state = this.seed;
        // There is no separate mix word here; acc starts from the bit-reversed seed.
        int acc = Integer.reverse(state) ^ 0x281a69;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 1; round++) {
                // The loop runs once. The choice between the two subtraction terms looks at a
                // rotation of state, which always equals the seed, so for a given seed the same
                // term is chosen for every character.
                acc -= Integer.rotateRight(state, 9) >= 28 ? acc + ch ^ ((acc | 0x281a69) ^ acc & 0x4c) : acc - this.seed;
            }
            int blend = acc - ((acc | ch) ^ acc & 0x43);
            acc = blend ^ (0x281a69 ^ blend) - blend * blend;
            // state ^ (seed ^ state) is the seed, so state keeps the seed value throughout.
            state ^= this.seed ^ state;
            builder.append(ch);
            // The split test combines a fixed rotated constant with acc and state under mask 3.
            if (((Integer.rotateLeft(2628201, 5) - acc ^ state) & 3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Counts trimmed string entries with a branch-selected bitwise key.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 2627669;
        int mix = reverse ^ 0x281855;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int[] taps = new int[3];
            taps[0] = (state + acc) * 321;
            taps[1] = (acc | acc) ^ acc & 8;
            int shift = mix & 0x1f;
            taps[2] = state << shift;
            for (int tap = 0; tap < 3; tap++) {
                // Precedence gives (taps[tap] * state) ^ (mix - mix). The second part is zero, so
                // each round adds taps[tap] * state.
                state += taps[tap] * state ^ mix - mix;
            }
            // The item's hash enters through state * hash, with wraparound.
            int blend = acc - (state * hash + (mix >>> shift));
            state += mix ^ mix;
            // branch is the low two bits of seed's lowest set bit xored with mix, so it varies
            // with mix from item to item.
            int branch = (Integer.lowestOneBit(this.seed) ^ mix) & 3;
            int count = 1;
            if (branch == 0) {
                Integer.reverse(hash);
            } else if (branch == 1) {
                mix -= (blend >> (this.seed & 0x1f)) + Integer.rotateRight(blend, blend & 0x1f);
            } else if (branch == 2) {
                mix += state - hash;
            } else if (branch == 3) {
                mix -= blend ^ Integer.lowestOneBit(blend);
            } else {
                mix += state ^ state;
            }
            mix -= (state >> (hash & 0x1f)) - (this.seed + mix) * 619;
            acc = mix - state;
            String raw = items[index];
            // Built like the key in countTrimmedKeys: the trimmed item, or the empty string for
            // null, followed by "0" to "1f" from the low five bits of this method's own mixed
            // word.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x1f);
            Integer existing = out.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Accumulates ints into a running long sequence.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2628198;
        int mix = reverseBytes ^ 0x281a66;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // By precedence this is ((state + acc * state) | mix) ^ (mix & 0x22e).
            int blend = (state + acc * state | mix) ^ mix & 0x22e;
            state = blend - (Integer.rotateLeft(acc, this.seed & 0x1f) ^ ((blend | acc) ^ blend & 0x196));
            // The element enters through state * value.
            int keyed = acc ^ state * value;
            Integer.highestOneBit(this.seed);
            for (int round = 0; round < 4; round++) {
                keyed += (keyed ^ mix) + (state ^ mix);
            }
            // acc gains itself shifted right, unsigned, by the element's low five bits, so the
            // element shapes acc both through the product above and through this shift distance.
            acc = keyed + (keyed >>> (value & 0x1f));
            total += (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            // As in foldToLongs, out[i] is the wrapping running sum of the packed words for
            // elements 0 through i.
            out[index] = total;
        }
        return out;
    }

    /**
     * Hashes a string, read backwards, with a seed.
     */
    public int hashTextReversed(String text, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2628178;
        int mix = reverseBytes ^ 0x281a52;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            // Unlike hashText, characters are read from the end of the 64-character prefix back to
            // its start.
            char ch = text.charAt(limit - 1 - index);
            acc = (Integer.lowestOneBit(acc) ^ mix) - (acc + state) * 969;
            // state & 0x136 ^ (state | state) reduces to state with the bits of 0x136 cleared.
            state = state & 0x136 ^ (state | state);
            int shift = ch & 0x1f;
            int blend = mix ^ acc * ch - (state >>> shift);
            mix = blend + (acc >> shift ^ acc - blend);
            for (int round = 0; round < 4; round++) {
                // Each round doubles state and adds the seed, so four rounds give 16 * state + 15
                // * seed, with wraparound.
                state += seed + state;
                mix += (acc + acc) * 349 - (Integer.lowestOneBit(mix) ^ acc);
            }
        }
        // By precedence this is (rotateLeft(acc, 9) - mix) ^ state.
        return Integer.rotateLeft(acc, 9) - mix ^ state;
    }

    /**
     * Mixes two ints and folds them through a greatest common divisor.
     */
    public long gcdHash(int first, int second) {
        // The starting state treats both arguments alike. The key and the later shifts read first
        // alone.
        int state = first ^ second ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x281a1e;
        int key = ((0x281a1e ^ (Integer.lowestOneBit(first) ^ mix)) + mix) * 901;
        int acc = mix - (state ^ mix);
        for (int round = 0; round < 2; round++) {
            acc -= (acc + key) * 911 - (state >> (first & 0x1f));
            state += key >> (key & 0x1f) ^ ((seed | key) ^ key & 0x29e);
        }
        int rounds = 4;
        // Four passes. Each pass either rewrites state or rewrites key, chosen by a signed,
        // wrapping comparison of acc - state against key.
        do {
            if (acc - state < key) {
                state ^= key - seed ^ Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                key ^= state ^ acc ^ (acc + state) * 107;
            }
        } while (--rounds > 0);
        int tail = key ^ key * state;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte of state (0 to 255) and 1 makes x at least 1.
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        // y is built the same way from second and the low byte of tail, so it is at least 1 and
        // the first remainder never divides by zero.
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            // With x = 13 and y = 19 the pairs run (19, 13), (13, 6), (6, 1), (1, 0), leaving x =
            // 1. Because y starts positive, the loop always ends with x as the greatest common
            // divisor.
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int on the right is state ^ (rotateLeft(tail, 6) - acc), sign-extended to long. A
        // negative value there makes the returned long negative.
        return x ^ (state ^ Integer.rotateLeft(tail, 6) - acc);
    }

    /**
     * Counts characters into 15 bitwise-selected slots.
     */
    public int[] bucketCharsInto15(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 2627585;
        int mix = bitCount ^ 0x281801;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // Fifteen slots start at zero. Each processed character adds 1 to 4 to exactly one slot,
        // so the slots sum to between limit and 4 * limit.
        int[] counts = new int[15];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int blend = acc + (acc + state);
            state = (state ^ blend + mix + Integer.rotateRight(state, ch & 0x1f)) - (Integer.highestOneBit(blend) ^ blend);
            for (int round = 0; round < 2; round++) {
                // After these two rounds mix is zero, and acc is recomputed from that.
                mix -= mix;
            }
            acc = blend - (blend - mix - Integer.rotateRight(state, state & 0x1f));
            mix += state - mix ^ ((acc | acc) ^ acc & 0x170);
            // mix + 1 < 1 holds for every negative mix. It also holds for Integer.MAX_VALUE, where
            // mix + 1 wraps to Integer.MIN_VALUE.
            if (mix + 1 < 1) {
                acc += mix - acc + ((ch | acc) ^ acc & 0x3b6);
            } else {
                state = (mix | 1) ^ mix & 0x294;
            }
            // Clearing the sign bit before % 15 picks slot 0 to 14. The amount added, 1 to 4,
            // comes from mix's low two bits.
            counts[((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index whose running hash equals the target, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        // The target is part of the starting state, so the running hash is different for each
        // target.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 2627625;
        int mix = bitCount ^ 0x281829;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            acc += Integer.rotateRight(acc, state & 0x1f) ^ mix * mix;
            int shift = mix & 0x1f;
            int blend = state - (Integer.rotateLeft(mix, shift) + seed * mix);
            int rounds = 4;
            do {
                if (mix * blend >= acc) {
                    blend ^= mix;
                } else {
                    acc ^= (blend + rounds) * 931;
                }
            } while (--rounds > 0);
            state = (mix + blend) * 711 + (blend - blend);
            // The low two bits of seed ^ mix choose one of four updates, and the final else covers
            // 3.
            int branch = (seed ^ mix) & 3;
            if (branch == 0) {
                acc = ((state | mix) ^ state & 0x2b2) + (acc ^ state);
            } else if (branch == 1) {
                acc = mix << shift;
            } else if (branch == 2) {
                state -= Integer.lowestOneBit(mix) ^ mix;
            } else {
                mix -= (Integer.reverseBytes(mix) ^ mix) - mix * state;
            }
            int folded = mix + ((state | state) ^ state & 0xdc);
            mix = folded ^ folded - acc;
            if ((Integer.rotateLeft(acc, 16) ^ state ^ mix) == target) {
                // found is overwritten on every match, so the last matching index wins. No match,
                // or an empty or null array, returns -1.
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes an int using its highest set bits.
     */
    public int mixIntHighBits(int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int acc = 2627400;
        int mix = bitCount ^ 0x281748;
        int key = mix ^ (mix ^ state);
        int rounds = 4;
        do {
            // Clearing acc's highest set bit leaves a value at least acc exactly when acc is zero
            // or negative. For a negative acc the cleared bit is the sign bit, which gives a
            // non-negative result.
            if ((Integer.highestOneBit(acc) ^ acc) >= acc) {
                key = Integer.highestOneBit(acc) ^ acc;
            } else {
                acc = (acc ^ state) + Integer.rotateRight(state, state & 0x1f);
            }
        } while (--rounds > 0);
        // state is shifted left by its own low five bits, and the shifted value is subtracted from
        // state.
        int shifted = state - (state << (state & 0x1f));
        int scaled = (value + key) * 913;
        // By precedence this is scaled ^ (rotateLeft(acc - 2 * shifted, 15) - ((key - scaled) ^
        // key)).
        return scaled ^ Integer.rotateLeft(acc - (shifted + shifted), 15) - (key - scaled ^ key);
    }

    /**
     * Encodes a string, read backwards, into printable characters from bit counts.
     */
    public String printableFromBitCounts(String text) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2818ae;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // acc ^ (bitCount ^ acc) reduces to the bit count, so only each character's popcount,
            // 0 to 16, enters. 'a' and 'b' both have three set bits and feed the same number here.
            int blend = state ^ (acc ^ (Integer.bitCount(text.charAt(limit - 1 - index)) ^ acc) ^ 0x2818ae);
            int current = this.seed;
            // By precedence this is blend ^ (2627758 << (seed & 0x1f)).
            state = blend ^ 2627758 << (current & 0x1f);
            acc = current ^ 0x2818ae ^ state + 2627758;
            for (int round = 0; round < 2; round++) {
                // Two rounds. The first branch reworks acc from the seed and a shifted constant,
                // and the second folds acc into state.
                if (Integer.rotateLeft(state, 14) != acc) {
                    int latest = this.seed;
                    acc = acc ^ latest ^ 2627758 >>> (latest & 0x1f);
                } else {
                    state = (state | acc) ^ acc & 0x2fa ^ state * acc;
                }
            }
            // Six bits plus 32 puts each output character between 32 and 95, space through
            // underscore. The output has one character per character processed, in reversed order.
            builder.append((char) (((Integer.rotateLeft(2627758, 19) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes two ints into a rotated bitwise value.
     */
    public int mixPairRotated(int first, int second) {
        int state = second ^ first ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x281848;
        int masked = 0x281848 | mix;
        int acc;
        // masked always has every bit of 0x281848 set, so this branch can run only when first also
        // has all of those bits.
        if (masked == first) {
            mix = Integer.rotateRight(state, 8) - (mix ^ Integer.reverse(first));
            acc = 2627656 * state ^ mix + mix;
        } else {
            acc = (masked ^ mix & 0x2fe) - 2627656 * seed;
        }
        for (int round = 0; round < 4; round++) {
            // A signed test whose subtraction can wrap. The first branch lowers mix; the second
            // rebuilds acc as a rotation of state.
            if (state - mix < state) {
                mix -= Integer.rotateRight(mix, first & 0x1f) + (acc + acc) * 125;
            } else {
                acc = Integer.rotateLeft(state, acc & 0x1f);
            }
        }
        // acc + (mix - acc) equals mix under wraparound, so blend is mix.
        int blend = acc + (mix - acc);
        return Integer.rotateLeft(blend + (first ^ blend), 27) - (mix + (state ^ mix)) ^ state;
    }

    /**
     * Buckets values by bitwise mod 12 and preserves order.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x281a83;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            // Elements are visited from the last of the first 32 down to the first.
            int value = values[length - 1 - index];
            int blend = state + (this.seed + acc ^ 2628227 * acc);
            int scaled = blend + blend * acc;
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                // The product is signed and can wrap, and round runs from 0 to 3, so the branch
                // chosen can differ from round to round.
                if ((acc + current) * 383 >= round) {
                    acc -= Integer.rotateRight(acc, current & 0x1f) + Integer.rotateLeft(2628227, acc & 0x1f);
                } else {
                    acc ^= acc - current;
                }
            }
            acc += Integer.lowestOneBit(scaled) ^ 0x281a83;
            state = scaled + (2628227 + value) * 13 + (acc + value) * 651;
            // Clearing the sign bit before % 12 gives bucket keys 0 to 11.
            int bucketKey = ((Integer.rotateLeft(2628227, 2) - acc ^ state) & 0x7fffffff) % 12;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketKey, bucket);
            }
            // The stored number is the element xored with this element's acc, not the raw element.
            bucket.add(value ^ acc);
        }
        return out;
    }

    /**
     * Buckets values by bitwise mod 8 and preserves order.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2627703;
        int mix = reverseBytes ^ 0x281877;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            int value = values[length - 1 - index];
            state ^= acc * state ^ (mix ^ acc);
            int current = this.seed;
            int blend = acc + ((acc | current) ^ acc & 0x270);
            // The low two bits of (blend + seed) * 611 pick the update. Values 2 and 3 both go to
            // the last branch, which multiplies mix by the element.
            int branch = (blend + current) * 611 & 3;
            if (branch == 0) {
                state ^= blend ^ value ^ (state + blend) * 497;
            } else if (branch == 1) {
                state += (current + mix) * 91;
            } else {
                mix = mix * value + (mix + value);
            }
            acc = (blend + value) * 45 + (state + state) * 763;
            // Clearing the sign bit before % 8 gives keys 0 to 7, equal to the low three bits of
            // the mixed word.
            int bucketKey = ((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketKey, bucket);
            }
            // Each bucket stores the element xored with mix. Elements arrive in reverse input
            // order.
            bucket.add(value ^ mix);
        }
        return out;
    }

    /**
     * Counts characters into 5 bitwise-selected slots.
     */
    public int[] bucketCharsInto5(String text) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x281795;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int index = 0; index < limit; index++) {
            // Unlike the other slot counters, this one reads characters forwards.
            char ch = text.charAt(index);
            int rotated = acc + (Integer.rotateRight(acc, this.seed & 0x1f) ^ Integer.rotateLeft(2627477, this.seed & 0x1f));
            int blend = rotated ^ (Integer.reverseBytes(2627477) ^ rotated ^ Integer.rotateLeft(state, 21));
            int keyed;
            // This is a signed comparison. When it holds, keyed is just the character times the
            // constant.
            if (blend - ch <= state) {
                Integer.bitCount(ch);
                keyed = 2627477 * ch;
            } else {
                int current = this.seed;
                keyed = blend - ((blend + current) * 357 - (current + 2627477) * 975);
            }
            int offset = state + ((keyed + keyed) * 41 - keyed * 2627477);
            // Four rounds. The rotated constant depends only on the character, so it is the same
            // in every round, while keyed is fed back each time.
            for (int round = 0; round < 4; round++) {
                int rotatedConstant = Integer.rotateLeft(2627477, ch & 0x1f);
                int current = this.seed;
                int step = keyed - current ^ rotatedConstant;
                keyed = step ^ ((step + 2627477) * 427 ^ current + offset);
            }
            acc = keyed + (keyed + 2627477 + 2627477 * keyed);
            state = (acc ^ 0x281795) - 2627477 * acc;
            // Clearing the sign bit before % 5 picks slot 0 to 4. The amount added, 1 to 4, comes
            // from acc's low two bits.
            counts[((Integer.rotateLeft(2627477, 25) + acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts characters into 16 bitwise-selected slots.
     */
    public int[] bucketCharsInto16(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 2627799;
        int mix = bitCount ^ 0x2818d7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int blend = mix + (this.seed + mix ^ ((mix | mix) ^ mix & 0x276));
            for (int round = 0; round < 2; round++) {
                // Two rounds. Each adds a rotation of state minus (acc + blend) * 57, with the
                // second round using the acc left by the first.
                acc += Integer.rotateRight(state, acc & 0x1f) - (acc + blend) * 57;
            }
            mix = blend ^ blend * ch;
            acc ^= acc * ch ^ mix - mix;
            int current = this.seed;
            state -= acc * current + (state - current);
            // The low two bits of acc xored with the seed's popcount pick one of four updates.
            int branch = (Integer.bitCount(current) ^ acc) & 3;
            if (branch == 0) {
                mix += Integer.bitCount(ch) ^ acc;
            } else if (branch == 1) {
                acc ^= acc + state;
            } else if (branch == 2) {
                mix += state >>> (ch & 0x1f);
            } else if (branch == 3) {
                acc ^= acc >>> (acc & 0x1f);
            } else {
                mix -= ch + state - state * acc;
            }
            // After clearing the sign bit, % 16 equals the low four bits of the mixed word, so
            // slots 0 to 15 are chosen by those bits alone.
            counts[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds longs, read backwards, into a signature.
     */
    public long foldLongsBackward(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 2627613;
        int mix = bitCount ^ 0x28181d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            // Elements are taken from the last of the first 32 down to the first.
            long value = values[length - 1 - index];
            // The long is folded to an int by xoring its high half into its low half. For example,
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int blend = state - (Integer.reverseBytes(this.seed) ^ state ^ mix - mix);
            int rounds = 3;
            // Three passes. Each pass either lowers acc or lowers mix, chosen by a signed
            // comparison.
            do {
                if (mix - blend < acc) {
                    acc -= acc ^ blend;
                } else {
                    mix -= (blend | blend) ^ blend & 0x36c ^ mix + mix;
                }
            } while (--rounds > 0);
            state = (this.seed | acc) ^ acc & 0x3d4 ^ blend;
            int shift = acc & 0x1f;
            // The folded element enters only through its highest set bit, so elements whose folded
            // halves share their top set bit look alike at this step.
            int mixed = (mix >>> shift) - (Integer.highestOneBit(folded) ^ acc) - Integer.rotateRight(state, shift);
            mix = mixed - (this.seed * mixed + (Integer.reverseBytes(acc) ^ acc));
            for (int round = 0; round < 2; round++) {
                mix = acc + state;
            }
        }
        // Packs (rotateLeft(acc, 8) + mix) ^ state into the high word and unsigned acc into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints through a branch and folds them through a greatest common divisor.
     */
    public long gcdHashBranching(int first, int second) {
        int state = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2627955;
        int mix = reverseBytes ^ 0x281973;
        // By precedence the branch is ((state | first) ^ (state & 0xe1)) & 3, a value from 0 to 3.
        int branch = ((state | first) ^ state & 0xe1) & 3;
        if (branch == 0) {
            acc += (Integer.highestOneBit(seed) ^ 0x281973) + ((mix | first) ^ mix & 0xfe);
        } else if (branch == 1) {
            acc = state - mix;
            acc += -157301988;
        } else {
            // Here branch is 2 or 3. For 3 a shifted constant is subtracted from state; for 2 a
            // rotation of mix by the seed is subtracted.
            state -= branch != 2 ? (2627955 << (mix & 0x1f)) - 159929943 : Integer.rotateRight(mix, seed & 0x1f);
        }
        int blend = acc + ((acc + mix) * 227 ^ (Integer.bitCount(acc) ^ mix));
        int masked = ((blend | blend) ^ blend & 0x21f) + (mix & 0x12d ^ (mix | state));
        int tail = (blend ^ masked) + ((state | state) ^ state & 0x15a) ^ blend;
        int offset = masked + Integer.rotateLeft(state, tail & 0x1f);
        // As in gcdHash, widening before Math.abs and adding a low byte plus 1 keeps x and y at
        // least 1, so the Euclid loop ends.
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // By precedence the int term is state ^ (rotateLeft(tail, 13) + offset), sign-extended
        // before it is xored with the divisor.
        return x ^ (state ^ Integer.rotateLeft(tail, 13) + offset);
    }

    /**
     * Scales doubles by a bitwise factor derived from their bits.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int acc = 0x281a5e ^ Integer.reverseBytes(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int index = 0; index < length; index++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used. For values such as 1.0 or
            // 2.0 those bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc -= state + acc ^ (Integer.lowestOneBit(bits) ^ state);
            int shifted = (acc << (bits & 0x1f)) + (Integer.highestOneBit(acc) ^ acc);
            int blend = state + (((bits | shifted) ^ shifted & 0x99) - (shifted + state));
            state = blend + ((Integer.lowestOneBit(blend) ^ blend) - (this.seed + acc));
            // The multiplier is 1 to 128, and the divisor |acc| + 1 is at least 1. Casting acc to
            // double before Math.abs keeps Integer.MIN_VALUE positive. Zero stays zero, NaN stays
            // NaN, and the result is a new array.
            out[index] = values[index]
                    * (((Integer.rotateLeft((acc + acc - (shifted ^ shifted) ^ shifted) + (acc - state), 20) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose switched running hash equals the target, or -1.
     */
    public int lastMatchIndexSwitched(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2627950;
        int mix = reverseBytes ^ 0x28196e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // The low two bits of state ^ mix pick one of four updates, and branch 3 handles 3.
            int branch = (state ^ mix) & 3;
            if (branch == 0) {
                acc -= (seed | state) ^ state & 0x11f;
            } else if (branch == 1) {
                int blend = mix ^ acc;
                mix ^= blend ^ blend;
            } else if (branch == 2) {
                acc = seed * state;
            } else if (branch == 3) {
                // This shift is arithmetic, by the element's low five bits, so a negative state
                // brings in ones from the left.
                mix = (state >> (value & 0x1f)) - (acc - acc);
            } else {
                acc -= acc ^ mix;
            }
            state += state + state + (acc ^ state);
            mix += (state >> (value & 0x1f)) - (mix << (acc & 0x1f));
            acc = (acc ^ (Integer.lowestOneBit(state) ^ mix)) - (mix - mix - (state >>> (mix & 0x1f)));
            // A match records the current index. Later matches overwrite it, so the last one wins,
            // and -1 is kept when nothing matches.
            if ((Integer.rotateLeft(acc, 4) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds longs, read backwards, into a shifted signature.
     */
    public long signLongsBackward(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2628124;
        int mix = reverseBytes ^ 0x281a1c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            // The long is folded to an int by xoring its two 32-bit halves, as in
            // foldLongsBackward.
            int folded = (int) (value ^ value >>> 32);
            int blend = state ^ state - acc;
            state = blend + (mix + blend) * 335;
            if (mix - acc > acc) {
                mix += acc >>> (this.seed & 0x1f);
            } else {
                acc ^= state + acc;
            }
            int next;
            // This is a signed comparison against the folded element. When it holds, the next word
            // is acc shifted left by the element's low five bits.
            if ((Integer.lowestOneBit(this.seed) ^ mix) < folded) {
                Integer.reverseBytes(acc);
                next = acc << (folded & 0x1f);
            } else {
                next = mix * mix;
            }
            mix = next + (next - this.seed - (folded + acc));
        }
        // Packs (rotateLeft(acc, 15) - mix) ^ state into the high word and unsigned acc into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales doubles by a bitwise factor built with bit reversal.
     */
    public double[] scaleDoublesByReverse(double[] values) {
        int state = this.seed;
        int acc = 0x281979 ^ Integer.reverse(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int blend = acc - (state - bits);
            // blend - blend is zero and binds before ^, so reversed is Integer.reverse(state) ^
            // state.
            int reversed = blend - blend ^ (Integer.reverse(state) ^ state);
            for (int round = 0; round < 2; round++) {
                int current = this.seed;
                // Two rounds. The first branch xors a term built from the seed's top bit and a
                // rotation of blend into state, and the second sets state to zero.
                if ((state ^ current) != blend) {
                    state ^= (Integer.highestOneBit(current) ^ blend) - Integer.rotateRight(blend, reversed & 0x1f);
                } else {
                    state = reversed - reversed;
                }
            }
            acc = blend - (bits + reversed - ((blend | blend) ^ blend & 0xa3));
            // The multiplier is 1 to 128, and the divisor |acc| + 1 is at least 1, as in
            // scaleDoubles.
            out[index] = values[index] * (((Integer.rotateLeft(reversed, 12) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Buckets values by bitwise mod 15 with keys in sorted order.
     */
    public Map<Integer, List<Integer>> bucketByMod15Sorted(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2627836;
        int mix = reverseBytes ^ 0x2818fc;
        int length = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns buckets in ascending key order, 0 to 14, whatever order the keys first
        // appear in.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = values[length - 1 - index];
            int blend = mix + ((mix + mix) * 843 - (acc - mix * mix + this.seed));
            acc = (state + value) * 839;
            // The first branch runs unless the xor comes out as exactly 16.
            if ((Integer.highestOneBit(blend) ^ acc) != 16) {
                acc -= state;
                state = acc >>> (acc & 0x1f);
            } else {
                blend -= (acc >> (value & 0x1f)) - (Integer.lowestOneBit(state) ^ state);
            }
            // The low two bits of (acc + acc) * 797 pick the update, and values 2 and 3 share the
            // last branch.
            int branch = (acc + acc) * 797 & 3;
            if (branch == 0) {
                acc = this.seed + blend ^ (blend ^ blend);
            } else if (branch == 1) {
                state += ((blend | state) ^ blend & 0x3cd) + (acc - this.seed);
            } else {
                acc -= blend >>> (acc & 0x1f) ^ blend * state;
            }
            mix = blend - ((acc | blend) ^ acc & 0x3a3);
            int bucketKey = ((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketKey, bucket);
            }
            // Each bucket stores the element xored with mix. Elements arrive in reverse input
            // order.
            bucket.add(value ^ mix);
        }
        return out;
    }

    /**
     * Hashes a string, read forwards, with a seed.
     */
    public int hashTextForward(String text, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2628177;
        int mix = reverseBytes ^ 0x281a51;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 2; round++) {
                // Two rounds. In the second branch round is 0 on the first pass, so only the
                // second pass adds acc to state.
                if ((Integer.bitCount(acc) ^ mix) <= acc) {
                    acc ^= Integer.rotateLeft(state, state & 0x1f) + (Integer.bitCount(state) ^ state);
                } else {
                    state += acc * round;
                }
            }
            acc += state ^ ch;
            mix ^= Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.reverseBytes(mix) ^ state);
            state += state - ch;
            // remaining runs 3, 2, 1, 0, four passes, and lowestOneBit(remaining) gives 1, 2, 1, 0
            // in turn.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((Integer.lowestOneBit(remaining) ^ mix) > 2) {
                    mix -= Integer.rotateLeft(state, seed & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    mix ^= acc - mix - (seed ^ state);
                }
            }
        }
        // By precedence this is (rotateLeft(acc, 11) + mix) ^ state.
        return Integer.rotateLeft(acc, 11) + mix ^ state;
    }

    /**
     * Generates up to 64 bitwise-derived longs.
     */
    public List<Long> generateLongs(int count) {
        // count also enters the starting state, so the first entries for count 5 and count 6 need
        // not match.
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 2627960;
        int mix = bitCount ^ 0x281978;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: a negative count gives an empty list, and 100 gives 64
        // entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // index & 0x1f shifts state left by 0 to 31, so from index 32 on the shift distances
            // repeat.
            mix -= (state << (index & 0x1f)) + Integer.rotateLeft(state, acc & 0x1f);
            int blend = state - (Integer.rotateLeft(state, seed & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f));
            int rotated = blend + Integer.rotateRight(mix, blend & 0x1f);
            int scaled = ((acc ^ acc + state + (state + state) * 737) + rotated) * 555;
            // Integer.reverse(index) moves the index bits to the top of the word.
            state = rotated + (Integer.reverse(index) ^ scaled);
            acc = scaled + Integer.rotateRight(mix, state & 0x1f);
            // This loop runs once, with remaining at 0, so in the else branch state * remaining is
            // zero.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (((state | acc) ^ state & 0x19d) > mix) {
                    acc ^= seed + mix - (mix + mix) * 895;
                } else {
                    state ^= state * remaining - ((mix | acc) ^ mix & 0x3db);
                }
            }
            // Each entry packs (rotateLeft(acc, 24) - mix) ^ state into the high word and unsigned
            // acc into the low word.
            out.add((long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Rebuilds each key as prefix, key and a rotation-derived hex suffix.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 2627936;
        int mix = bitCount ^ 0x281960;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int round = 0; round < 3; round++) {
                // acc is only rotated in these rounds, ending at rotateLeft(acc, 3 * (hashCode &
                // 0x1f)). Each round subtracts the newly rotated acc less state from mix.
                acc = Integer.rotateLeft(acc, hashCode & 0x1f);
                mix -= acc - state;
            }
            int rotated = Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int round = 0; round < 1; round++) {
                rotated ^= Integer.highestOneBit(rotated) ^ acc;
                acc += state - acc;
            }
            acc += rotated;
            mix = acc * acc - (rotated - hashCode);
            // The suffix is unsigned lowercase hex from Integer.toHexString. As in prefixKeys, the
            // working words carry across entries, a null key or value becomes "null", and a later
            // duplicate key replaces the earlier entry.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scrambles bytes with a seed using a per-byte tap table.
     */
    public byte[] scrambleBytesWithTable(byte[] data, int key) {
        int state = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2627849;
        int mix = reverseBytes ^ 0x281909;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            // A fresh table of four taps per byte, all read before the loop below changes mix.
            int[] taps = new int[4];
            taps[0] = acc + state;
            int shift = mix & 0x1f;
            taps[1] = mix << shift;
            taps[2] = Integer.lowestOneBit(this.seed) ^ acc;
            taps[3] = Integer.rotateRight(state, shift);
            for (int tap = 0; tap < 4; tap++) {
                mix -= taps[tap] * acc + ((this.seed | mix) ^ mix & 0x1f2);
            }
            int current = this.seed;
            // The input byte enters here, sign-extended.
            state ^= acc ^ value;
            int shifted = acc ^ state << (current & 0x1f);
            mix = mix + ((acc ^ current) - (mix + acc)) ^ ((state | value) ^ state & 0x1a9);
            acc = shifted - (mix + mix + (Integer.bitCount(value) ^ shifted));
            // The cast keeps the low eight bits of (rotateLeft(acc, 12) - mix) ^ state.
            out[index] = (byte) (Integer.rotateLeft(acc, 12) - mix ^ state);
        }
        return out;
    }

    /**
     * Scales doubles by a factor from iterated bitwise rounds.
     */
    public double[] scaleDoublesIterated(double[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        int acc = 2628015;
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int blend = bits + acc ^ state - bits;
            int doubled = acc + acc;
            // Four rounds add the seed to blend, leaving blend + 4 * seed with wraparound.
            for (int round = 0; round < 4; round++) {
                blend += this.seed;
            }
            // state is multiplied by the seed once per element, so over many elements it can
            // collapse to zero when the seed is even.
            state *= this.seed;
            acc += doubled;
            // remaining runs 3 down to 0, four passes, and lowestOneBit(remaining) gives 1, 2, 1,
            // 0.
            for (int remaining = 3; remaining >= 0; remaining--) {
                state -= (blend + blend) * 369 ^ blend - acc;
                blend ^= (state >> (this.seed & 0x1f)) + (Integer.lowestOneBit(remaining) ^ acc);
            }
            // The multiplier is 1 to 128, and the divisor is |blend| + 1, with blend cast to
            // double before Math.abs, so it is at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 21) ^ state ^ blend) & 0x7f) + 1.0)
                    / (Math.abs((double) blend) + 1.0);
        }
        return out;
    }

    /**
     * Folds longs, read forwards, into a signature.
     */
    public long foldLongsForward(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2628137;
        int mix = reverseBytes ^ 0x281a29;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[index];
            // The long is folded to an int by xoring its high half into its low half.
            int folded = (int) (value ^ value >>> 32);
            int blend = mix - (state - mix + Integer.rotateRight(state, state & 0x1f));
            // Only an acc of exactly zero takes the first branch. Otherwise blend is added to
            // state.
            if (acc == 0) {
                acc -= (this.seed ^ acc) - (Integer.highestOneBit(state) ^ blend);
            } else {
                state += blend;
            }
            mix = blend ^ blend + blend;
            state += (state ^ acc) - Integer.rotateRight(mix, folded & 0x1f);
            acc -= (state >> (mix & 0x1f)) - (mix - state);
            Integer.reverse(mix);
            for (int round = 0; round < 3; round++) {
                // Three rounds of state ^= (seed + state) * 431, each using the state from the
                // round before.
                state ^= (this.seed + state) * 431;
            }
        }
        // Packs (rotateLeft(acc, 2) - mix) ^ state into the high word and unsigned acc into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints conditionally and folds them through a greatest common divisor.
     */
    public long gcdHashConditional(int first, int second) {
        int state = first ^ second ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x28179b;
        int key;
        // state << 27 keeps only state's low five bits, moved to the top of the word. The signed
        // comparison with state decides how key is built.
        if (state << 27 >= state) {
            key = mix ^ (Integer.bitCount(first) ^ state);
            state -= seed * 2627483 + (state ^ state);
        } else {
            key = mix - (2627483 * first + (2627483 + state) * 701);
        }
        int blend = 2627483 - (Integer.reverseBytes(2627483) ^ key);
        int folded = state + ((key | key) ^ key & 0x184 ^ (Integer.reverseBytes(blend) ^ state));
        int left = folded + (key - blend ^ (Integer.highestOneBit(seed) ^ folded));
        int right = blend + (blend * first ^ Integer.rotateLeft(left, first & 0x1f));
        int offset = key - (key - left);
        // Unlike the other greatest-common-divisor mixers, x takes the low byte of left and y the
        // low byte of right. Both stay at least 1.
        long x = Math.abs((long) first) + (left & 0xff) + 1L;
        long y = Math.abs((long) second) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // By precedence the int term is left ^ (rotateLeft(right, 26) - offset), sign-extended
        // before it is xored with the divisor.
        return x ^ (left ^ Integer.rotateLeft(right, 26) - offset);
    }

    /**
     * Mixes an int through a switched bitwise step.
     */
    public int mixIntSwitched(int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int acc = 2628083;
        int mix = reverse ^ 0x2819f3;
        int blend = state ^ 2628083 * mix - (state ^ value);
        // The low two bits of 2628083 * blend pick the update applied to acc or mix.
        int branch = 2628083 * blend & 3;
        if (branch == 0) {
            acc = 2628088 + (seed + mix) * 573;
        } else if (branch == 1) {
            mix += blend - value;
        } else {
            // Here branch is 2 or 3. For 2, mix is xored with value ^ blend; for 3, with a sum
            // built from blend's lowest set bit and the seed.
            mix ^= branch != 2 ? (Integer.lowestOneBit(blend) ^ mix) + (seed ^ blend) : value ^ blend;
        }
        int scaled = blend + (blend + acc) * 141;
        // scaled ^ scaled is zero, so the result is (bitCount(acc) ^ mix) xored with scaled ^
        // rotateLeft(acc, 27).
        return (Integer.bitCount(acc) ^ mix) + (scaled ^ scaled) ^ (scaled ^ Integer.rotateLeft(acc, 27));
    }

    /**
     * Mixes two ints from their bit count and folds them through a greatest common divisor.
     */
    public long gcdHashBitCount(int first, int second) {
        int state = first ^ second ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 2627541;
        int mix = bitCount ^ 0x2817d5;
        int key = mix ^ (2627541 - mix ^ (Integer.reverseBytes(2627541) ^ state));
        // Three rounds. (key ^ key) is zero, so acc loses seed ^ state each round, and key takes
        // in the updated acc.
        for (int round = 0; round < 3; round++) {
            acc -= (key ^ key) + (seed ^ state);
            key += state - state - (state ^ acc);
        }
        int reversed = Integer.reverse(state) ^ key;
        int shift = key & 0x1f;
        int shifted = state >>> shift;
        int blend = acc ^ reversed + shifted;
        int tail = blend ^ key - first - (state + blend);
        // key * key & 3 is 0 when key is even and 1 when key is odd, because squares leave
        // remainder 0 or 1 modulo 4 even after wraparound.
        int branch = key * key & 3;
        if (branch == 0) {
            key += (seed | state) ^ state & 0x87;
        } else if (branch == 1) {
            state ^= (tail >>> shift) + shifted;
        } else {
            key = Integer.rotateLeft(key, state & 0x1f) - ((key | state) ^ state & 0x1e1);
        }
        // As in gcdHash, x and y are at least 1, so the Euclid loop ends with their greatest
        // common divisor.
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // By precedence the int term is state ^ (rotateLeft(tail, 13) - key), sign-extended before
        // it is xored with the divisor.
        return x ^ (state ^ Integer.rotateLeft(tail, 13) - key);
    }

    /**
     * Produces one byte per input byte from a seeded bitwise stream.
     */
    public byte[] scrambleBytesFolded(byte[] data, int key) {
        int state = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 2627574;
        int mix = reverseBytes ^ 0x2817f6;
        // The output has one byte for each of the first 32 input bytes, and null data gives an
        // empty array.
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int blend = state + ((acc + acc) * 469 ^ ((state | acc) ^ state & 0x2b0));
            Integer.reverse(this.seed);
            for (int round = 0; round < 2; round++) {
                mix -= (Integer.reverseBytes(acc) ^ acc) - (acc >> (this.seed & 0x1f));
            }
            int current = this.seed;
            // acc ^ (acc ^ current) cancels acc, so keyed equals the seed.
            int keyed = acc ^ (acc ^ current);
            state = blend - (keyed + mix) * 915;
            acc = keyed >> (state & 0x1f) ^ current + state;
            // The cast keeps the low eight bits of (rotateLeft(acc, 20) + mix) ^ state.
            out[index] = (byte) (Integer.rotateLeft(acc, 20) + mix ^ state);
        }
        return out;
    }

    /**
     * Scrambles bytes with a seed using rotations of a fixed constant.
     */
    public byte[] scrambleBytesRotated(byte[] data, int key) {
        int state = key ^ seed;
        int mix = Integer.bitCount(state) ^ 0x281a5f;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            for (int round = 0; round < 2; round++) {
                // Two rounds. The first branch squares mix into state, and the second steps mix by
                // (state + 2628191) * 173.
                if ((Integer.lowestOneBit(state) ^ mix) <= state) {
                    state = mix * mix;
                } else {
                    mix += (state + 2628191) * 173;
                }
            }
            state ^= (mix << (state & 0x1f)) - (mix - state);
            // mix - (mix - value) is the sign-extended byte itself, so blend equals value and its
            // low five bits set the shift below.
            int blend = mix - (mix - value);
            int shift = blend & 0x1f;
            mix = blend ^ (2628191 >>> shift ^ state << shift);
            // The cast keeps the low eight bits of (rotateLeft(2628191, 7) - mix) ^ state.
            out[index] = (byte) (Integer.rotateLeft(2628191, 7) - mix ^ state);
        }
        return out;
    }

    /**
     * Encodes a string, read backwards, into printable characters.
     */
    public String printableFromChars(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 2627980;
        int mix = reverse ^ 0x28198c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // acc - (acc - ch) is the character code, read from the end of the 64-character prefix
            // backwards.
            int blend = acc - (acc - text.charAt(limit - 1 - index));
            int current = this.seed;
            state -= (mix ^ current) + (current + blend) * 375;
            for (int round = 0; round < 3; round++) {
                blend -= state * state ^ ((state | mix) ^ state & 0x364);
                // Each round doubles mix and adds state, after blend has taken a mix of state and
                // mix.
                mix += mix + state;
            }
            acc = blend ^ blend - state;
            // Six bits plus 32 puts every output character between 32 and 95, space through
            // underscore, one per character processed.
            builder.append((char) (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
