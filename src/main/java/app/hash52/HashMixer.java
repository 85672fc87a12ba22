/*
 * Derives ints, longs, byte and double arrays, scrambled strings, chunk lists and a rekeyed map
 * from caller input. Each method runs its own registers (cursor, key, mix, state and similar)
 * through wrapping add, multiply, XOR, shift and rotate steps. Most methods fold in one element or
 * character at a time, so later outputs depend on earlier elements. The methods share only the
 * public field seed, which every method reads and none writes; apart from that, all working state
 * is local, so calls can come in any order. Arrays are capped at 32 elements, strings at 64
 * characters and matrices at 16 by 16, and a null input is treated as empty.
 */
package app.hash52;

import app.hash21.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 哈希混合器: 对整型数组进行哈希, 产出混合结果.
 */
public final class HashMixer {

    /**
     * Public and mutable; every method reads it, so assigning a new value changes the inputs to
     * all the mixes that follow. It starts at 647856, so its low five bits (seed & 31), used as a
     * shift distance in many places, are 16 by default.
     */
    public int seed;
    /**
     * Set once in the constructor; mixString and mixBytes take a parameter with the same name,
     * which shadows this field inside those methods.
     */
    public final long salt;

    /**
     * 构建 HashMixer: 初始化盐值.
     */
    public HashMixer() {
        // 算数常量
        this.seed = 647856;
        // 算数常量
        this.salt = 576713895L;
    }

    /** Mix doubles. */
    public double[] mixDoubles(final double[] input) {
        // cursor starts from seed and is rewritten after every element, so each output slot
        // depends on all earlier elements as well as its own.
        int cursor = this.seed;
        int bits = java.lang.Integer.bitCount(cursor);
        int state = 576713970;
        int mix = bits ^ 0x225ff4f2;
        // A null input gives an empty array; only the first 32 elements are read, so the output
        // length is min(length, 32).
        int len = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            double cur = input[idx];
            // Keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0 both yield raw 0
            // because their low words are zero.
            int raw = (int) java.lang.Double.doubleToLongBits(cur);
            int step = state - java.lang.Integer.rotateRight(state, state & 31);
            mix -= step ^ cursor;
            state = step + raw * cursor;
            int mixed = cursor ^ cursor * mix;
            java.lang.Integer.highestOneBit(mixed);
            for (int round = 0; round < 4; round++) {
                state ^= mix >> (mixed & 31);
            }
            cursor = mixed ^ java.lang.Integer.rotateRight(state, mix & 31);
            // Converting to double before abs keeps Integer.MIN_VALUE positive, and the +1.0 makes
            // base at least 1, so the division never divides by zero.
            double base = java.lang.Math.abs((double) mix) + 1.0;
            // Minus binds tighter than XOR, so this is ((rotateLeft(state,10) - mix) ^ cursor) &
            // 0x7F, which puts lift in 1..128; lift and base are both positive, so each output
            // keeps the sign of its input, and 0.0, NaN and infinities pass through as such.
            double lift = 1.0 + ((java.lang.Integer.rotateLeft(state, 10) - mix ^ cursor) & 0x7F);
            out[idx] = cur * lift / base;
        }
        return out;
    }

    /** Hash a string with an int salt. */
    public int mixString(final String text, final int salt) {
        int key = (salt ^ seed);
        int bits = java.lang.Integer.bitCount(key);
        int state = 576714026;
        int acc = bits ^ 0x225ff52a;
        // Null becomes empty, which skips the loop and returns a value built only from seed, salt
        // and the starting constants; only the first 64 characters count.
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 0x40);
        for (int idx = 0; idx < len; idx++) {
            char ch = safe.charAt(idx);
            int pass = 1;
            // pass starts at 1, so the body runs exactly once and pass is 0 afterwards.
            while (pass-- > 0) {
                // acc - (acc + acc) wraps to -acc; for example, 5 becomes -5.
                acc -= acc + acc;
                // The key terms cancel, so this sets key to acc - (highestOneBit(state) ^ key),
                // using key's value from before the line.
                key += acc - key - (java.lang.Integer.highestOneBit(state) ^ key);
            }
            int mixed = acc - (java.lang.Integer.lowestOneBit(ch) ^ key);
            // The low five bits of the character, 0..31, serve as both a shift and a rotate
            // distance below.
            int stride = ch & 0x1F;
            int shifted = key >>> stride;
            int rotated = java.lang.Integer.rotateLeft(shifted, mixed & 31);
            state = (shifted + seed) * 683 ^ rotated;
            // r is two bits, so the switch picks one of four updates; the last one reduces to key
            // = state ^ ch.
            int r = java.lang.Integer.rotateLeft(key, stride) & 0x3;
            switch (r) {
                case 0 -> mixed -= key * key;
                case 1 -> state -= (mixed + state) * 953 - (ch + mixed) * 517;
                case 2 -> key += key + state;
                default -> key = key - key + (state ^ ch);
            }
            // Parsed as key += (key * mixed) ^ (mixed - key), because multiply and subtract bind
            // tighter than XOR.
            key += key * mixed ^ mixed - key;
            // AND binds tighter than XOR, so this is mixed - ((key | state) ^ (key & 0x22A)).
            acc = mixed - ((key | state) ^ key & 0x22A);
        }
        // Returns (rotateLeft(state,12) - acc) ^ key.
        return java.lang.Integer.rotateLeft(state, 12) - acc ^ key;
    }

    /** Split text into chunks. */
    public List<String> splitChunks(final String text) {
        // Cuts the first 64 characters into consecutive chunks whose concatenation equals those
        // characters in their original order; the cut points depend on seed and the characters.
        int cursor = this.seed;
        int mix = java.lang.Integer.bitCount(cursor) ^ 0x225ff552;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 0x40);
        List<String> out = new ArrayList<>();
        var builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = safe.charAt(idx);
            int sum = mix + ch;
            int spread = cursor ^ sum * 865;
            int step;
            // The product wraps in 32-bit arithmetic, so this signed comparison does not track
            // mix's size.
            if (576714066 * mix > 576714066) {
                step = mix - ch + (java.lang.Integer.reverseBytes(spread) ^ 0x225ff552);
                mix += step + ch;
            } else {
                step = spread - sum;
            }
            int mixed = (java.lang.Integer.lowestOneBit(576714066) ^ mix) - (step & 0x5C ^ (this.seed | step)) ^ mix;
            // mixed - (mixed - 576714066) is exactly 576714066 in wrapping arithmetic, so from
            // here on mix holds that constant whatever mixed was.
            mix = mixed - (mixed - 576714066);
            cursor = mixed ^ ch ^ mix * 576714066;
            // The character is appended before the boundary test, so every chunk has at least one
            // character.
            builder = builder.append(ch);
            // A chunk closes after the current character when the low two bits of
            // (rotateLeft(576714066,9) + mix) ^ cursor are both zero.
            if (((java.lang.Integer.rotateLeft(576714066, 9) + mix ^ cursor) & 0x3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; an empty or null input adds nothing and returns an
        // empty list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /** Return long sequence. */
    public List<Long> longSequence(final int steps) {
        int key = (this.seed ^ steps);
        int bits = java.lang.Integer.bitCount(key);
        int state = 576714090;
        int mix = bits ^ 0x225ff56a;
        List<Long> out = new ArrayList<>();
        // Clamps steps to 0..64, so a negative count gives an empty list and the list size equals
        // the clamped count.
        int len = Math.min(0x40, Math.max(0, steps));
        int idx = 0;
        while (idx < len) {
            int current = this.seed;
            // current is always seed here, so the shift distance is the same on every pass, 16 by
            // default.
            if (mix << (current & 31) <= mix) {
                key -= state >> (idx & 31) ^ key * mix;
            } else {
                state ^= state ^ state;
            }
            int square = state * state;
            mix -= square - java.lang.Integer.rotateLeft(mix, current & 31);
            key = key - (mix ^ key) + square;
            // mix ^ mix is zero, so step starts equal to state.
            int step = state - (mix ^ mix);
            int product = key * step;
            // rot keeps the two low bits of key * step and selects the update below.
            int rot = product & 0x3;
            switch (rot) {
                case 0 -> step += key * idx;
                // With idx 0, mix * idx vanishes and mix becomes mix - key.
                case 1 -> mix = mix * idx + (mix - key);
                case 2 -> mix = mix ^ idx ^ (java.lang.Integer.highestOneBit(idx) ^ mix);
                case 3 -> step -= java.lang.Integer.reverse(idx) ^ step ^ mix << (step & 31);
                default -> mix = (mix ^ key) + product;
            }
            state = step + ((this.seed + key) * 421 ^ mix - step);
            // Packs one long per step: the high word is rotateLeft(state,19) ^ key ^ mix, and the
            // low word is state masked to unsigned, so a negative state such as -1 adds 0xFFFFFFFF
            // rather than 64 set bits.
            out.add(Long.valueOf((long) (java.lang.Integer.rotateLeft(state, 19) ^ key ^ mix) << 32 ^ state & 0xFFFFFFFFL));
            idx++;
        }
        return out;
    }

    /** Mix byte array. */
    public byte[] mixBytes(final byte[] data, final int salt) {
        int key = (salt ^ seed);
        int mixed = java.lang.Integer.reverse(key) ^ 0x225ff4db;
        // A null input gives an empty array; at most 32 bytes are produced.
        int len = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] out = new byte[len];
        int idx = 0;
        while (idx < len) {
            byte cur = data[idx];
            int step = mixed - ((mixed | key) ^ mixed & 0x164 ^ ((0x225ff4db | mixed) ^ 0xd9));
            mixed = (step << (this.seed & 31)) + java.lang.Integer.rotateLeft(576713947, step & 31);
            int sum = 576713947 + key;
            // key changes on every pass, so the branch taken by rot can differ from byte to byte.
            int rot = sum & 0x3;
            switch (rot) {
                // Parsed as mixed -= (key + key) ^ (mixed >> (seed & 31)).
                case 0 -> mixed -= key + key ^ mixed >> (seed & 31);
                case 1 -> key ^= mixed + 576713947 - (mixed - key);
                case 2 -> mixed = sum + (mixed & 0x131 ^ (mixed | mixed));
                default -> key += java.lang.Integer.rotateRight(576713947, this.seed & 31);
            }
            key += java.lang.Integer.rotateRight(576713947, mixed & 31);
            // The byte cast keeps the low 8 bits of (rotateLeft(576713947,2) - mixed) ^ key.
            out[idx] = (byte) (java.lang.Integer.rotateLeft(576713947, 2) - mixed ^ key);
            idx++;
        }
        return out;
    }

    /** Scale doubles. */
    public double[] scaleDoubles(final double[] input) {
        int cursor = this.seed;
        int base = java.lang.Integer.reverse(cursor);
        int mix = 576714732;
        int key = base ^ 0x225ff7ec;
        // Null gives an empty array; the first 32 elements are scaled.
        int len = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[len];
        int idx = 0;
        while (idx < len) {
            double cur = input[idx];
            // Only the low word of the double's bit pattern feeds the mix, as in mixDoubles.
            int raw = (int) java.lang.Double.doubleToLongBits(cur);
            int current = this.seed;
            // cursor - cursor is zero and XOR with zero changes nothing, so step is mix + (key +
            // seed) * 997.
            int step = mix + (key + current) * 997 ^ cursor - cursor;
            cursor ^= raw + step ^ java.lang.Integer.rotateRight(step, current & 31);
            // The arithmetic shift keeps the sign, so any negative step takes the else branch.
            if (step >> (cursor & 31) >= 0x15) {
                step += key >>> (this.seed & 31) ^ step * step;
            } else {
                key -= ((step | step) ^ step & 0x6A) + (cursor >> 1);
            }
            mix = step ^ ((this.seed | step) ^ step & 0x2C3) + step * key;
            // divisor is at least 1 and lift is 1..128, so, as in mixDoubles, signs are kept and
            // the division is never by zero.
            double divisor = java.lang.Math.abs((double) key) + 1.0;
            double lift = 1.0 + ((java.lang.Integer.rotateLeft(mix, 31) + key ^ cursor) & 0x7F);
            out[idx] = cur * lift / divisor;
            idx++;
        }
        return out;
    }

    /** Mix a single int. */
    public int mixInt(final int seed) {
        // The parameter seed shadows the field: bare seed means the argument and this.seed means
        // the field, including in the final line.
        int key = (this.seed ^ seed);
        int mixed = java.lang.Integer.reverse(key) ^ 0x225ff5c9;
        int cur = key + (key >> (mixed & 31));
        int state = 576714185 + (((mixed | mixed) ^ mixed & 0x87) + java.lang.Integer.rotateRight(mixed, seed & 31));
        for (int round = 0; round < 4; round++) {
            // The trailing ^ state cancels the state being XORed, so each round sets state to
            // lowestOneBit(this.seed), which is 16 for the default 647856.
            state ^= java.lang.Integer.lowestOneBit(this.seed) ^ state;
            int current = this.seed;
            // state stays fixed across the four rounds, so mixed drops four times by the same
            // value, seed ^ state ^ (state * seed).
            mixed -= current ^ state ^ state * current;
        }
        int result = cur + ((java.lang.Integer.bitCount(cur) ^ cur) - ((cur | mixed) ^ cur & 0x28E));
        int pivot = mixed + (java.lang.Integer.lowestOneBit(result) ^ mixed);
        for (int round = 0; round < 4; round++) {
            // state becomes state - state * state; starting from 16, the first round gives 16 -
            // 256 = -240.
            state -= state * state;
            result += java.lang.Integer.lowestOneBit(state) ^ result;
        }
        // With the default seed the right shift is by 647856 & 31 = 16; seed * pivot uses the
        // argument, not the field.
        return java.lang.Integer.rotateLeft(seed * pivot ^ result >> (this.seed & 31), 24) ^ result ^ pivot;
    }

    /** Scramble a string with bit ops. */
    public String scrambleString(final String text) {
        int work = this.seed;
        int swapped = java.lang.Integer.reverseBytes(work);
        int mix = 576714615;
        int cursor = swapped ^ 0x225ff777;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 0x40);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads characters from the end, so the output's first character comes from the
            // input's last character; the output length is min(length, 64).
            char ch = safe.charAt(len - 1 - idx);
            int current = this.seed;
            // selector is the low two bits of (work + seed) * 565, so it takes a value from 0 to
            // 3.
            int selector = (work + current) * 565 & 0x3;
            switch (selector) {
                case 0 -> mix = java.lang.Integer.rotateRight(work, mix & 31);
                case 1 -> cursor += (mix + work) * 229 - (java.lang.Integer.highestOneBit(work) ^ mix);
                case 2 -> mix -= current + mix + java.lang.Integer.rotateLeft(work, ch & 31);
                case 3 -> cursor = work >> (mix & 31);
                default -> work -= cursor - mix - (cursor ^ cursor);
            }
            cursor += work * mix - java.lang.Integer.rotateRight(mix, ch & 31);
            work += java.lang.Integer.rotateLeft(work, this.seed & 31);
            int shift = mix & 31;
            mix = cursor ^ (mix >> shift) + (mix << shift) ^ cursor - ch;
            int val = (java.lang.Integer.rotateLeft(mix, 21) ^ work ^ cursor) & 0x3F;
            // val is six bits (0..63); adding 32 maps it into ASCII 32..95, from space to
            // underscore.
            out.append((char) (val + 32));
        }
        return out.toString();
    }

    /** Split text into array. */
    public String[] splitToArray(final String text) {
        int cursor = this.seed;
        int mix = java.lang.Integer.reverse(cursor) ^ 0x225ff530;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 0x40);
        var builder = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int idx = 0; idx < len; idx++) {
            char ch = safe.charAt(idx);
            // XORing the same constant on each character makes cursor alternate between two bases
            // before the round loop.
            cursor ^= 0x44bfea60;
            int step = mix + (java.lang.Integer.highestOneBit(ch) ^ 0x225ff530);
            for (int round = 0; round < 4; round++) {
                cursor += java.lang.Integer.rotateRight(cursor, step & 31) ^ (576714032 + cursor) * 529;
            }
            mix = java.lang.Integer.rotateRight(step, this.seed & 31);
            builder = builder.append(ch);
            // A segment closes when bit 1 (value 2) of (rotateLeft(576714032,2) - mix) ^ cursor is
            // clear.
            if ((2 & (java.lang.Integer.rotateLeft(576714032, 2) - mix ^ cursor)) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        // Empty or null input gives a zero-length array, not null.
        return out.toArray(new String[0]);
    }

    /** Fold a long array. */
    public long foldLongs(final long[] values) {
        int cursor = this.seed;
        int mix = java.lang.Integer.reverse(cursor) ^ 0x225ff5af;
        int len = values == null ? 0 : Math.min(values.length, 0x20);
        int idx = 0;
        while (idx < len) {
            long cur = values[idx];
            // XORs the high and low halves of the long, so 0x100000001L folds to 0, the same as
            // 0L.
            int folded = (int) (cur ^ cur >>> 32);
            int key = mix + (576714159 - this.seed);
            int base = key + 576714159;
            int mixed = base - (cursor ^ base * 363) * folded;
            int pass = 1;
            // Runs once, with pass already 0 inside the body, so the XOR term is just 0x225ff5af.
            while (pass-- > 0) {
                key ^= (0x225ff5af ^ pass) - (mixed + mixed);
            }
            mix = key + ((576714159 + folded) * 501 ^ folded * mixed);
            cursor = (java.lang.Integer.reverseBytes(mix) ^ mixed) - (mixed ^ mixed);
            idx++;
        }
        // Without parentheses, the mask applies to the constant, so the low 32 bits of the result
        // are always 576714159 and only the high word varies with the input and seed.
        return (long) (java.lang.Integer.rotateLeft(576714159, 25) ^ cursor ^ mix) << 32 ^ 576714159 & 0xFFFFFFFFL;
    }

    /** Rekey a map. */
    public Map<String, String> rekeyMap(final Map<String, String> in, final String prefix) {
        int cursor = seed;
        int swapped = java.lang.Integer.reverseBytes(cursor);
        int mix = 576714558;
        int key = swapped ^ 0x225ff73e;
        var out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map rather than null.
        if (in == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        // Entries are visited in the input map's iteration order, and the LinkedHashMap keeps that
        // order in the output.
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are handled the same
            // way when stored.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // cursor carries over from the previous entry, so the suffix for a name depends on its
            // position as well as its hash.
            int step = cursor - (cursor + cursor) * 307;
            mix = (mix + ((key | step) ^ key & 0x49 ^ (key ^ key)) ^ java.lang.Integer.bitCount(step)) + (this.seed ^ step);
            int mixed = mix - (step - ((hash | step) ^ step & 0x37A) - ((mix | 0x1) ^ mix & 0x44));
            cursor = mixed - java.lang.Integer.rotateRight(mix, mixed & 31);
            // The new key is prefix + name + a lower-case hex suffix of 1 to 8 characters; if two
            // entries produce the same new key, the later put replaces the earlier one, so the
            // output can be smaller than the input.
            out.put(safe + name + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(mix, 10) ^ cursor ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Combine two ints. */
    public int combineInts(final int left, final int right) {
        // Only this XOR treats the two arguments alike; later steps use left directly, and right
        // enters only through mix.
        int mix = (right ^ left ^ this.seed);
        int bits = java.lang.Integer.bitCount(mix) ^ 0x225ff4eb;
        int rotated = java.lang.Integer.rotateRight(576713963, mix & 31);
        int base = bits + (java.lang.Integer.rotateRight(mix, seed & 31) ^ rotated);
        // Parsed as base + ((576713963 << (base & 31)) ^ ((base + left) * 225)).
        int cur = base + (576713963 << (base & 31) ^ (base + left) * 225);
        int pivot = java.lang.Integer.rotateRight(cur, left & 31);
        int product = (left * cur);
        // One branch adds several terms to cur; the other adjusts only pivot.
        if ((java.lang.Integer.bitCount(cur) ^ product) != pivot) {
            cur = cur + ((pivot + product) * 167 - (java.lang.Integer.highestOneBit(cur) ^ cur))
                    + ((java.lang.Integer.lowestOneBit(product) ^ product) + (pivot + pivot));
        } else {
            pivot -= (cur >>> (this.seed & 31)) - ((pivot | pivot) ^ pivot & 0x13);
        }
        int result = cur + (java.lang.Integer.rotateLeft(cur, pivot & 31) ^ java.lang.Integer.rotateLeft(product, product & 31));
        // Returns (rotateLeft(product,12) + result) ^ pivot.
        return java.lang.Integer.rotateLeft(product, 12) + result ^ pivot;
    }

    /** Scramble a single int with rotations. */
    public int hashInt(final int input) {
        int key = (input ^ this.seed);
        int bits = java.lang.Integer.bitCount(key);
        int state = 576713976;
        int mixed = bits ^ 0x225ff4f8;
        // Parsed as key ^ (key + mixed).
        int shift = key ^ key + mixed;
        int spread = shift ^ shift - input - (shift + shift) * 671;
        if ((java.lang.Integer.highestOneBit(576713976) ^ mixed) < spread) {
            mixed = mixed ^ java.lang.Integer.rotateLeft(spread, 24) - (576713976 - spread) ^ (java.lang.Integer.lowestOneBit(input) ^ 0x225ff4f8);
        } else {
            // In this branch state is replaced outright instead of keeping its starting constant.
            state = 0xCD4AA3E8 ^ java.lang.Integer.rotateRight(mixed, this.seed & 31);
        }
        int diff = spread - state + (spread & 0x1DB ^ (spread | spread));
        int rotated = java.lang.Integer.rotateRight(diff, this.seed & 31);
        int current = this.seed;
        int pivot = state + (rotated ^ (diff + current) * 673);
        // Parsed as (diff + (diff ^ mixed ^ (seed + pivot))) ^ (rotateLeft(pivot,4) + mixed).
        return diff + (diff ^ mixed ^ current + pivot) ^ java.lang.Integer.rotateLeft(pivot, 4) + mixed;
    }

    /** Find index of match. */
    public int findIndex(final int[] values, final int target) {
        int key = this.seed ^ target;
        int reversed = java.lang.Integer.reverse(key);
        int stride = 576714496;
        int mix = reversed ^ 0x225ff700;
        // Only the first 32 values are examined; null gives -1.
        int len = values == null ? 0 : Math.min(values.length, 0x20);
        int idx = 0;
        int foundIdx = -1;
        while (idx < len) {
            int cur = values[idx];
            int mixed = mix ^ (java.lang.Integer.reverse(stride) ^ key) - ((this.seed | mix) ^ mix & 0x1E8);
            // The two low bits of mixed * cur choose the update, so each value affects the state
            // even when it is not a match.
            int r = mixed * cur & 0x3;
            switch (r) {
                case 0 -> key ^= stride + key;
                case 1 -> key += (mixed >> (key & 31)) + (key + stride) * 469;
                case 2 -> mixed ^= mixed - stride ^ key - stride;
                default -> mixed += cur ^ stride;
            }
            mix = mixed + key;
            // Parsed as stride += highestOneBit(key) ^ stride, so stride drifts on every pass.
            stride += java.lang.Integer.highestOneBit(key) ^ stride;
            // The test compares target with a value derived from the running state, not with
            // values[idx] directly; the scan continues after a hit, so the last index that passes
            // is returned, or -1 if none does.
            if ((java.lang.Integer.rotateLeft(stride, 6) + mix ^ key) == target) {
                foundIdx = idx;
            }
            idx++;
        }
        return foundIdx;
    }

    /** Rotate and mix a double array. */
    public double[] rotateDoubles(final double[] input) {
        int cursor = this.seed;
        int bits = java.lang.Integer.bitCount(cursor);
        int stride = 576713936;
        int mix = bits ^ 0x225ff4d0;
        // Null gives an empty array; at most 32 values are processed.
        int len = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[len];
        int idx = 0;
        while (idx < len) {
            double cur = input[idx];
            int raw = (int) java.lang.Double.doubleToLongBits(cur);
            int current = this.seed;
            // The wrapping product is compared signed with stride, so this choice can flip
            // whenever mix changes.
            if (mix * current < stride) {
                mix = cursor + mix - (mix & 0x275 ^ (mix | raw));
            } else {
                cursor -= java.lang.Integer.rotateRight(stride, current & 31) - (cursor + cursor) * 269;
            }
            // Two rounds, each testing stride against the same wrapping product before updating
            // mix or cursor.
            for (int round = 0; round < 2; round++) {
                if ((mix + mix) * 443 != stride) {
                    mix = (stride + mix) * 729 - (mix >>> (this.seed & 31));
                } else {
                    cursor = stride - this.seed;
                }
            }
            int spread = stride - ((stride ^ stride) + (mix ^ cursor));
            java.lang.Integer.rotateLeft(spread, spread & 31);
            int latest = this.seed;
            mix -= raw ^ cursor;
            // stride becomes seed * cursor for the next element.
            stride = latest * cursor;
            // As in the other double methods, divisor is at least 1 and lift is 1..128, so signs
            // are kept.
            double divisor = java.lang.Math.abs((double) mix) + 1.0;
            double lift = 1.0 + ((java.lang.Integer.rotateLeft(stride, 17) - mix ^ cursor) & 0x7F);
            out[idx] = cur * lift / divisor;
            idx++;
        }
        return out;
    }

    /** Mix via IntMixer helper. */
    public int hashViaHelper(final int input) {
        int helperKey = new IntMixer().mixSingle(input);
        int value = (helperKey ^ this.seed);
        java.lang.Integer.bitCount(value);
        int mix = 576714375;
        // 1153428750 is 2 * 576714375, so this reduces to (value >> 7) - 576714375.
        int base = 576714375 + value - (value + 1153428750 - (value >> 7));
        int state = base - (this.seed ^ 0x225ff687 ^ ((0x225ff687 | base) ^ 0x282));
        // The same low five bits of helperKey set the rotation for r and for the XOR update in the
        // loop below.
        int shift = helperKey & 31;
        int r = java.lang.Integer.rotateRight(state, shift) & 0x3;
        switch (r) {
            // value ^ value is zero, so only the rotated value is subtracted.
            case 0 -> value -= java.lang.Integer.rotateLeft(value, state & 31) + (value ^ value);
            case 1 -> mix = 576714375 - (state ^ value);
            case 2 -> {
                int current = this.seed;
                mix = 576714375 + (((value | current) ^ value & 0x95) - (state << (current & 31)));
            }
            // Sets state to value - seed + 2 * 576714375.
            default -> state = value - this.seed + 1153428750;
        }
        int step = 3;
        // The body runs three times, with step 3, then 2, then 1.
        do {
            // Any left shift of 1 or more clears bit 0, so this can only equal 3 when mix & 31 is
            // 0 and value is 3.
            if (value << (mix & 31) == 3) {
                state ^= java.lang.Integer.rotateRight(value, shift) ^ (java.lang.Integer.highestOneBit(value) ^ mix);
            } else {
                state += (value + step) * 479;
            }
        } while (--step > 0);
        // mix - (seed + mix) is -seed, so the rotated operand is -seed - rotateRight(state, state
        // & 31); the result is (rotated - state) ^ value.
        return java.lang.Integer.rotateLeft(mix - (this.seed + mix) - java.lang.Integer.rotateRight(state, state & 31), 13) - state ^ value;
    }

    /** Hash a string with seed mixing. */
    public int hashStringSeeded(final String input, final int offset) {
        int key = (offset ^ this.seed);
        int bits = java.lang.Integer.bitCount(key);
        int state = 576714251;
        int acc = bits ^ 0x225ff60b;
        String safe = input == null ? "" : input;
        // Only the first 64 characters count; they are then read from last to first.
        int len = Math.min(safe.length(), 0x40);
        int idx = 0;
        while (idx < len) {
            char ch = safe.charAt(len - 1 - idx);
            // The final & 31 applies to the whole difference, so the shift distance stays 0..31.
            int shifted = acc << (key - ((acc << (ch & 31)) - ((state | acc) ^ acc & 0xA8)) & 31);
            int mixed = this.seed ^ shifted;
            // Add and subtract bind tighter than XOR, and the mixed terms cancel, so key = mixed ^
            // (shifted - acc).
            key = mixed ^ mixed - acc + (shifted - mixed);
            int pass = 1;
            while (pass-- > 0) {
                if ((shifted ^ pass) <= shifted) {
                    shifted += java.lang.Integer.rotateLeft(key, this.seed & 31);
                } else {
                    shifted ^= ((shifted | key) ^ shifted & 0xA5) - (this.seed + shifted) * 241;
                }
            }
            // Overwritten for each character; the previous character's state reaches only the next
            // shift distance computation.
            state = acc + ch;
            // Bit reversal distributes over XOR, so the two passes leave acc ^ reverse(key) ^ key.
            for (int round = 0; round < 2; round++) {
                acc = java.lang.Integer.reverse(acc) ^ key;
            }
            idx++;
        }
        return java.lang.Integer.rotateLeft(state, 9) - acc ^ key;
    }

    /** Find last match index. */
    public int lastMatchIndex(final int[] input, final int target) {
        int key = this.seed ^ target;
        int reversed = java.lang.Integer.reverse(key);
        int step = 576714824;
        int mix = reversed ^ 0x225ff848;
        // Only the first 32 entries are scanned; null gives -1.
        int len = input == null ? 0 : Math.min(input.length, 0x20);
        int idx = 0;
        int lastIndex = -1;
        while (idx < len) {
            int cur = input[idx];
            int mixed = mix ^ step * key;
            // Parsed as mixed ^ (mixed - seed).
            mix = mixed ^ mixed - this.seed;
            int sum = key + step;
            int spread = step ^ sum * 603 - sum * 277;
            // Compares the byte-swapped element XOR key with the element itself, using signed
            // order.
            if ((java.lang.Integer.reverseBytes(cur) ^ key) < cur) {
                int current = this.seed;
                key ^= key - current ^ spread - current;
                mix += mix - spread;
            } else {
                key = key ^ java.lang.Integer.reverse(mix) ^ (key + cur) * 585;
            }
            // mix ^ mix is zero, so the third term is always 0.
            int[] terms = {(key + cur) * 721, cur * spread, mix ^ mix};
            for (int k = 0; k < 3; k++) {
                key += spread - terms[k] - (java.lang.Integer.reverse(mix) ^ key);
            }
            // (spread | spread) ^ (spread & 0x1AD) is spread with those bits cleared, and XORing
            // with spread leaves spread & 0x1AD, so step is in 0..0x1AD.
            step = spread ^ ((spread | spread) ^ spread & 0x1AD);
            // As in findIndex, a hit records the index and scanning continues, so the latest
            // qualifying index wins.
            if ((java.lang.Integer.rotateLeft(step, 4) + mix ^ key) == target) {
                lastIndex = idx;
            }
            idx++;
        }
        return lastIndex;
    }

    /** Build an int histogram. */
    public int[] histogram(final String input) {
        int cursor = this.seed;
        int bits = java.lang.Integer.bitCount(cursor);
        int state = 576714299;
        int work = bits ^ 0x225ff63b;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 0x40);
        // Nine buckets; null or empty input returns all zeros.
        int[] counts = new int[0x9];
        int idx = 0;
        while (idx < len) {
            // Characters are taken last to first among the first 64.
            char ch = safe.charAt(len - 1 - idx);
            int base = state - (work + state) * 211;
            int low = java.lang.Integer.lowestOneBit(ch) ^ base;
            int mixed = base + ((java.lang.Integer.reverse(base) ^ low) + java.lang.Integer.rotateLeft(low, base & 31));
            if ((java.lang.Integer.lowestOneBit(cursor) ^ mixed) >= low) {
                cursor ^= java.lang.Integer.rotateLeft(low, low & 31);
            } else {
                cursor = low >>> (cursor & 31) ^ (cursor ^ cursor);
            }
            // A left shift by low & 31, so only the low five bits of low set the distance.
            work = low << (low & 31);
            state = mixed - (java.lang.Integer.bitCount(work) ^ work);
            // Masking the sign bit keeps the index at 0..8 (for example, -1 becomes 2147483647,
            // which is bucket 1), and each character adds 1..4, so the counts sum to between n and
            // 4n for n characters.
            counts[((java.lang.Integer.rotateLeft(state, 12) - work ^ cursor) & 0x7FFFFFFF) % 9] += (work & 0x3) + 1;
            idx++;
        }
        return counts;
    }

    /** GCD-like mix between two ints. */
    public long gcdMix(final int a, final int b) {
        int mix = a ^ b ^ this.seed;
        int bits = java.lang.Integer.bitCount(mix) ^ 0x225ff67c;
        int pivot = mix - (java.lang.Integer.reverseBytes(bits) ^ mix);
        int cur = pivot + (pivot >>> (bits & 31) ^ bits - 576714364);
        int stride = 576714364 + (576714364 * a ^ ((cur | a) ^ cur & 0x1B1));
        int base = cur + (stride + a) * 9;
        int steps = 1;
        // steps starts at 1, so this loop runs once.
        while (steps-- > 0) {
            java.lang.Integer.bitCount(bits);
            bits = base >>> (stride & 31);
        }
        int mixed = stride + (bits + base);
        // abs works on the long value, so Integer.MIN_VALUE gives 2147483648; adding 0..255 and 1
        // makes both operands at least 1, so the first modulo never divides by zero.
        long remainder = java.lang.Math.abs((long) a) + (base & 0xFF) + 1L;
        long divisor = java.lang.Math.abs((long) b) + (mixed & 0xFF) + 1L;
        // Euclid's algorithm; for 12 and 18 it goes (18,12), (12,6), (6,0) and leaves remainder 6,
        // the greatest common divisor.
        while (divisor != 0) {
            long next = remainder % divisor;
            remainder = divisor;
            divisor = next;
        }
        // The int expression is sign-extended when XORed into the long, so a negative right side
        // sets all 32 high bits.
        return remainder ^ (base ^ java.lang.Integer.rotateLeft(mixed, 14) + bits);
    }

    /** Fold a long array in reverse order. */
    public long foldLongPairs(final long[] inputs) {
        int cursor = this.seed;
        int reversed = java.lang.Integer.reverse(cursor);
        int state = 576714755;
        int key = reversed ^ 0x225ff803;
        int len = inputs == null ? 0 : Math.min(inputs.length, 0x20);
        int idx = 0;
        while (idx < len) {
            // Walks the first 32 elements from index len-1 down to 0; a longer array's later
            // elements are never read.
            long cur = inputs[len - 1 - idx];
            state -= ((int) (cur ^ cur >>> 32) + key) * 545 ^ (java.lang.Integer.reverseBytes(state) ^ state);
            // cursor loses 3 * seed per element, so after n elements it is seed * (1 - 3n), which
            // depends on the count but not on the values.
            for (int round = 0; round < 3; round++) {
                cursor -= this.seed;
            }
            key = key ^ java.lang.Integer.reverseBytes(state) ^ state * cursor;
            idx++;
        }
        // Same packing as the other long results: the mixed high word, with state unsigned in the
        // low word.
        return (long) (java.lang.Integer.rotateLeft(state, 5) ^ cursor ^ key) << 32 ^ state & 0xFFFFFFFFL;
    }

    /** Split by simple boundaries. */
    public List<String> splitBoundaries(final String input) {
        int work = this.seed;
        java.lang.Integer.reverseBytes(work);
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int val = 576714192;
        int idx = 0;
        while (idx < len) {
            // Characters are taken in reverse, so "abc" produces chunks whose concatenation is
            // "cba".
            char ch = safe.charAt(len - 1 - idx);
            int current = this.seed;
            int step = (val + current) * 929;
            // The wrapping product is compared signed with work, so this branch does not track the
            // size of either value.
            if ((work + val) * 761 > work) {
                step -= (val | current) ^ val & 0x1B8;
                work = (step + ch) * 299;
            } else {
                val -= val << (work & 31);
            }
            int mixed = work - (java.lang.Integer.rotateRight(step, current & 31) + (work + val) * 709);
            int rotated = java.lang.Integer.rotateRight(step, mixed & 31);
            work = mixed ^ ((val + rotated) * 635 ^ (java.lang.Integer.reverseBytes(ch) ^ rotated));
            builder = builder.append(ch);
            // A chunk closes when the low two bits of rotateLeft(val,27) ^ work ^ rotated are both
            // zero.
            if (((java.lang.Integer.rotateLeft(val, 27) ^ work ^ rotated) & 0x3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
            idx++;
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /** Fold long array into a single mix. */
    public long foldLongArray(final long[] input) {
        int cursor = this.seed;
        int swapped = java.lang.Integer.reverseBytes(cursor);
        int state = 576714133;
        int key = swapped ^ 0x225ff595;
        int len = input == null ? 0 : Math.min(input.length, 0x20);
        int idx = 0;
        while (idx < len) {
            long cur = input[idx];
            int bits = (int) (cur ^ cur >>> 32);
            // Parsed as (seed | key) ^ (key & 0x145).
            int pivot = (this.seed | key) ^ key & 0x145;
            int shift = cursor & 31;
            int spread = key ^ pivot + (state >>> shift);
            int mixed = state ^ (cursor + bits) * 407;
            key = spread ^ cursor * mixed - ((spread | mixed) ^ spread & 0x7D);
            int rotated = java.lang.Integer.rotateLeft(key, key & 31);
            // Rotated values with low bits 2 and 3 both take the last branch.
            switch (rotated & 0x3) {
                case 0 -> key += cursor ^ mixed;
                case 1 -> mixed += this.seed ^ mixed;
                default -> key ^= java.lang.Integer.rotateLeft(mixed, shift) + (cursor - bits);
            }
            int steps = 3;
            // Three passes, in which the body sees steps as 2, 1 and 0.
            while (steps-- > 0) {
                if ((java.lang.Integer.reverse(mixed) ^ mixed) != steps) {
                    cursor = this.seed ^ mixed;
                } else {
                    mixed += java.lang.Integer.rotateLeft(cursor, this.seed & 31);
                }
            }
            // The mixed terms cancel, so state ends equal to cursor.
            state = mixed ^ (cursor ^ mixed);
            idx++;
        }
        return (long) (java.lang.Integer.rotateLeft(state, 7) - key ^ cursor) << 32 ^ state & 0xFFFFFFFFL;
    }

    /** Split into segments. */
    public List<String> splitSegments(final String input) {
        int cursor = this.seed;
        int reversed = java.lang.Integer.reverse(cursor);
        int val = 576714471;
        int key = reversed ^ 0x225ff6e7;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 0x40);
        var builder = new StringBuilder();
        List<String> out = new ArrayList<>();
        int idx = 0;
        while (idx < len) {
            char ch = safe.charAt(idx);
            int current = this.seed;
            int step;
            // With a shift of 0 this always holds; otherwise an unsigned right shift leaves a
            // value unchanged only when it is 0, and the default seed shifts by 16.
            if (val >>> (current & 31) == val) {
                cursor ^= cursor * current + val * current;
                step = val ^ key * ch - (cursor + ch) * 575;
            } else {
                step = val - ((key + key) * 323 + (cursor + ch));
            }
            // step - (step + step) is -step, so mixed = -step - ((seed + key) ^ (cursor ^ key)).
            int mixed = step - (step + step) - (current + key ^ (cursor ^ key));
            int shifted = cursor + (key >>> (ch & 31));
            cursor = shifted ^ (java.lang.Integer.rotateLeft(shifted, mixed & 31) ^ mixed - ch);
            // Low bits 2 and 3 both take the last branch.
            switch ((mixed ^ cursor) & 0x3) {
                case 0 -> key += java.lang.Integer.rotateLeft(key, key & 31) - (java.lang.Integer.reverse(ch) ^ cursor);
                case 1 -> cursor -= cursor * key - (this.seed + key);
                default -> key ^= (cursor | ch) ^ cursor & 0x1AD;
            }
            val = mixed - java.lang.Integer.rotateRight(key, this.seed & 31);
            builder = builder.append(ch);
            // A segment closes when the low two bits of (rotateLeft(val,26) + key) ^ cursor are
            // both zero.
            if (((java.lang.Integer.rotateLeft(val, 26) + key ^ cursor) & 0x3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
            idx++;
        }
        // Flushes the remainder; null or empty input yields an empty list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /** Return cumulative mixes. */
    public long[] cumulativeMix(final int[] values) {
        int cursor = this.seed;
        int bits = java.lang.Integer.bitCount(cursor);
        int state = 576714242;
        int mix = bits ^ 0x225ff602;
        int len = values == null ? 0 : Math.min(values.length, 0x20);
        long[] out = new long[len];
        // acc starts at 0 and each packed value is XORed in, so out[i] is the XOR of the packed
        // values for elements 0..i, and out[0] is the first packed value itself.
        long acc = 0L;
        int idx = 0;
        while (idx < len) {
            int v = values[idx];
            int base = state + (mix ^ v ^ (cursor + mix) * 69);
            int spread = cursor + (cursor + cursor + java.lang.Integer.rotateRight(base, this.seed & 31));
            state = base + (mix + v) * 107;
            mix = mix - (state ^ spread) + spread * state;
            int shift = state & 31;
            // An unsigned shift compared signed with v, so for a negative v this holds only when
            // the shifted value is at least as negative as v.
            if (state >>> shift <= v) {
                cursor = spread - (state << (mix & 31));
                state -= cursor >> shift;
            } else {
                cursor = spread - ((spread ^ mix) + (spread + state) * 61);
            }
            // Same high/low packing as the other long results, XORed into the running total.
            acc ^= (long) (java.lang.Integer.rotateLeft(state, 8) - mix ^ cursor) << 32 ^ state & 0xFFFFFFFFL;
            out[idx] = acc;
            idx++;
        }
        return out;
    }

    /** Return cumulative mixes alternative. */
    public long[] cumulativeMixAlt(final int[] input) {
        int cursor = this.seed;
        int bits = java.lang.Integer.bitCount(cursor);
        int state = 576714780;
        int mix = bits ^ 0x225ff81c;
        int len = input == null ? 0 : Math.min(input.length, 0x20);
        long[] out = new long[len];
        long acc = 0L;
        int idx = 0;
        while (idx < len) {
            int v = input[idx];
            mix += mix * state - (mix - v);
            // mix - mix is zero, so diff is 0 and cursor becomes -rotateLeft(cursor, seed & 31).
            int diff = mix - mix;
            cursor = diff - java.lang.Integer.rotateLeft(cursor, this.seed & 31);
            int base = state + (cursor << (v & 31)) - (cursor - mix);
            // XOR with diff (zero) changes nothing, so state = base ^ ((base + mix) * 275).
            state = base ^ (diff ^ (base + mix) * 275);
            // mix * mix wraps and can be negative, so this can hold even for large mix.
            if (mix * mix <= v) {
                state = mix << (mix & 31) ^ cursor * cursor;
                mix -= java.lang.Integer.rotateRight(cursor, this.seed & 31) + (mix + mix);
            } else {
                cursor = (cursor | mix) ^ mix & 0x1CC;
            }
            // The running total is a wrapping 64-bit sum here, not an XOR, so out[i] is the sum of
            // the packed values for elements 0..i.
            acc += (long) (java.lang.Integer.rotateLeft(state, 27) - mix ^ cursor) << 32 ^ state & 0xFFFFFFFFL;
            out[idx] = acc;
            idx++;
        }
        return out;
    }

    /** Mix a single int with rotations. */
    public int pairMix(final int input) {
        int key = this.seed ^ input;
        int bits = java.lang.Integer.bitCount(key) ^ 0x225ff588;
        int state = 576714120 + (((bits | 0x225ff588) ^ bits & 0x199) + ((key | 0x225ff588) ^ key & 0x398));
        int idx = 0;
        // key - key is zero, so after this loop state is 0 whatever was computed above.
        for (int round = 0; round < 2; round++) {
            state = key - key;
        }
        int[] vals = new int[2];
        int base = bits + (bits * bits + this.seed * bits);
        // With state 0, mixed reduces to (base | input) ^ (base & 0x38D).
        int mixed = state - (state * input - ((base | input) ^ base & 0x38D));
        vals[0] = (base | mixed) ^ base & 0xBB;
        vals[1] = mixed - base;
        // idx was declared before the loop and is still 0, so both vals entries are applied in
        // order.
        for (; idx < 2; idx++) {
            // Parsed as mixed ^= ((vals[idx] | key) ^ (key & 0x12C)) ^ rotateLeft(key, key & 31).
            mixed ^= (vals[idx] | key) ^ key & 0x12C ^ java.lang.Integer.rotateLeft(key, key & 31);
        }
        // Parsed as rotateLeft(mixed,8) ^ key ^ (base + base - input).
        return java.lang.Integer.rotateLeft(mixed, 8) ^ key ^ base + (base - input);
    }

    /** Scramble text with bit operations. */
    public String scrambleText(final String text) {
        int cursor = this.seed;
        int swapped = java.lang.Integer.reverseBytes(cursor);
        int state = 576714585;
        int key = swapped ^ 0x225ff759;
        String safe = text == null ? "" : text;
        // Output has one character per input character for the first 64, in the same order.
        int len = Math.min(safe.length(), 0x40);
        StringBuilder sink = new StringBuilder();
        int idx = 0;
        while (idx < len) {
            char ch = safe.charAt(idx);
            int mixed = (state + key) * 241 ^ cursor >>> (cursor & 31);
            int rounds = 4;
            // The body runs four times, with rounds 4, 3, 2 and 1.
            do {
                cursor ^= (java.lang.Integer.reverseBytes(this.seed) ^ cursor) != key
                        ? (java.lang.Integer.bitCount(mixed) ^ mixed) - (java.lang.Integer.reverseBytes(key) ^ key)
                        : mixed >>> (this.seed & 31);
            } while (--rounds > 0);
            state = mixed & 0x3B2 ^ (this.seed | mixed) ^ key * mixed;
            int pass = 1;
            // Runs once with pass already 0, and highestOneBit(0) is 0, so the test is simply
            // cursor == state.
            while (pass-- > 0) {
                if ((java.lang.Integer.highestOneBit(pass) ^ cursor) == state) {
                    key = state ^ cursor;
                } else {
                    cursor -= (key | pass) ^ key & 0x316;
                }
            }
            cursor += state * cursor ^ key * cursor;
            // An arithmetic shift by the character's low five bits, so a negative key stays
            // negative.
            key ^= key >> (ch & 31);
            int val = (java.lang.Integer.rotateLeft(state, 11) ^ cursor ^ key) & 0x3F;
            // val is 0..63, so characters fall in ASCII 0x20..0x5F, as in scrambleString.
            sink.append((char) (val + 0x20));
            idx++;
        }
        return sink.toString();
    }

    /** Mix two ints with rotations. */
    public int mixPair(final int inLeft, final int inRight) {
        int mix = inRight ^ inLeft ^ this.seed;
        int key = java.lang.Integer.reverse(mix) ^ 0x225ff54c;
        int base = (mix + (key ^ inLeft) + inLeft) * 41;
        for (int round = 0; round < 3; round++) {
            // Add binds tighter than the comparison, so the test is (key + round) < 576714060;
            // otherwise base ^ base is zero and key grows by rotateLeft(576714060, key & 31).
            key -= key + round < 576714060 ? base + base : (base ^ base) - java.lang.Integer.rotateLeft(576714060, key & 31);
        }
        int rotary = base ^ java.lang.Integer.rotateRight(key, this.seed & 31);
        // Parsed as rotateLeft(576714060 + ((inLeft | key) ^ (key & 0x21E)), 25) ^ rotary ^ key.
        return java.lang.Integer.rotateLeft(576714060 + ((inLeft | key) ^ key & 0x21E), 25) ^ rotary ^ key;
    }

    /** Return a matrix-like mixed value. */
    public long mixMatrix(final int[][] matrix) {
        int cursor = this.seed;
        int bits = java.lang.Integer.bitCount(cursor);
        int state = 576714684;
        int acc = bits ^ 0x225ff7bc;
        // At most 16 rows are read; null rows are skipped, and rows may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 0x10);
                for (int c = 0; c < cols; c++) {
                    // Each row is read right to left within its first 16 cells, so a longer row
                    // starts at index 15, not at its last cell.
                    int cell = matrix[r][cols - 1 - c];
                    for (int round = 0; round < 2; round++) {
                        if (cursor >> (cursor & 31) >= state) {
                            acc -= java.lang.Integer.reverse(state) ^ cursor ^ java.lang.Integer.rotateLeft(state, cell & 31);
                        } else {
                            cursor += this.seed * state;
                        }
                    }
                    int[] vals = new int[2];
                    int base = state - ((cursor << (this.seed & 31)) + (acc + acc));
                    int mixed = base - (base - cell ^ (java.lang.Integer.reverse(cell) ^ acc));
                    int current = this.seed;
                    cursor += (mixed >>> (current & 31)) + acc * current;
                    // cursor ^ cursor is zero, so the first pass below subtracts nothing before
                    // the XOR.
                    vals[0] = cursor ^ cursor;
                    vals[1] = current ^ mixed;
                    for (int k = 0; k < 2; k++) {
                        // Parsed as (mixed - vals[k]) ^ (cursor - acc).
                        mixed = mixed - vals[k] ^ cursor - acc;
                    }
                    state = mixed - (((acc | cell) ^ acc & 0x161) + (cursor + acc))
                            - ((acc >> (cell & 31)) - (cursor - cell));
                }
            }
        }
        // Same packing: the high word is (rotateLeft(state,10) - acc) ^ cursor, and the low word
        // is state as unsigned; a null or empty matrix uses the starting registers.
        return (long) (java.lang.Integer.rotateLeft(state, 10) - acc ^ cursor) << 32 ^ state & 0xFFFFFFFFL;
    }

    /** Accumulate integers into running mixes. */
    public long[] accumulateInts(final int[] inputs) {
        int cursor = this.seed;
        int reversed = java.lang.Integer.reverse(cursor);
        int state = 576714212;
        int acc = reversed ^ 0x225ff5e4;
        int len = inputs == null ? 0 : Math.min(inputs.length, 0x20);
        long[] out = new long[len];
        long total = 0L;
        int idx = 0;
        while (idx < len) {
            int v = inputs[idx];
            // The middle entry, (cursor | cursor) ^ (cursor & 0xA9), is cursor with the bits of
            // 0xA9 cleared.
            int[] vals = {
                    cursor + cursor,
                    (cursor | cursor) ^ cursor & 0xA9,
                    state + cursor
            };
            for (int k = 0; k < 3; k++) {
                // The acc terms cancel, so each pass sets acc to (cursor * state) ^
                // highestOneBit(vals[k]); only the third pass's value carries on.
                acc ^= cursor * state ^ (acc ^ java.lang.Integer.highestOneBit(vals[k]));
            }
            int diff = state - cursor;
            acc ^= (cursor ^ java.lang.Integer.lowestOneBit(cursor)) + diff;
            int shifted = diff + (state >>> (this.seed & 31));
            cursor = (java.lang.Integer.bitCount(v) ^ acc) - ((acc | acc) ^ acc & 0x38C) ^ shifted;
            for (int round = 0; round < 2; round++) {
                // acc ^ acc is zero, so the test is 0 <= round, which holds in both rounds.
                if ((acc ^ acc) <= round) {
                    cursor += java.lang.Integer.highestOneBit(state) ^ cursor;
                } else {
                    state += cursor + cursor ^ cursor + state;
                }
            }
            state ^= state + acc - ((v | acc) ^ acc & 0x7D);
            // XOR-accumulated like cumulativeMix, so out[i] is the XOR of the packed values for
            // elements 0..i.
            total ^= (long) (java.lang.Integer.rotateLeft(state, 26) ^ cursor ^ acc) << 32 ^ state & 0xFFFFFFFFL;
            out[idx] = total;
            idx++;
        }
        return out;
    }

    /** Accumulate integers into running long mixes. */
    public long[] accumulateLongs(final int[] inputs) {
        int cursor = this.seed;
        int reversed = java.lang.Integer.reverse(cursor);
        int state = 576714351;
        int mix = reversed ^ 0x225ff66f;
        int len = inputs == null ? 0 : Math.min(inputs.length, 0x20);
        long[] out = new long[len];
        long acc = 0L;
        int idx = 0;
        while (idx < len) {
            int v = inputs[idx];
            // base = cursor + cursor * cursor, wrapping.
            int base = cursor + cursor * cursor;
            int spread = state ^ (mix * mix ^ state * v);
            int steps = 4;
            // Four passes, in which the body sees steps as 3, 2, 1 and 0.
            while (steps-- > 0) {
                spread += base >> (spread & 31);
                // base - (base + base + mix * steps) is -base - mix * steps, so base changes sign
                // on each pass.
                base -= base + base + mix * steps;
            }
            if ((this.seed ^ mix) != 1) {
                state = mix >>> (mix & 31);
            } else {
                state = spread - (mix - 1);
            }
            cursor = (base + v) * 399;
            int mixed = mix * cursor ^ ((cursor | v) ^ cursor & 0x398);
            mix = mixed + (v ^ mixed ^ ((mixed | mixed) ^ mixed & 0x145));
            // Packs state and the mixed word as in the other long results, and XORs them into the
            // running prefix stored in out.
            acc ^= (long) (java.lang.Integer.rotateLeft(state, 25) + mix ^ cursor) << 32 ^ state & 0xFFFFFFFFL;
            out[idx] = acc;
            idx++;
        }
        return out;
    }
}
