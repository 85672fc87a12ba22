/*
 * Derives deterministic hash values and hash-shaped data, all keyed by the public seed field, from
 * ints, longs, doubles, bytes, strings, string arrays, int matrices and string maps. Each method
 * keeps its own local registers (mostly named state, acc and mix) and starts them from seed,
 * sometimes combined with an offset, a count or its arguments. The methods that walk an input
 * update these registers once per element, in order, so each element's contribution is computed
 * from every element read before it. Inputs are capped: arrays at 32 elements, text at 64 chars,
 * matrices at 16 rows by 16 columns, and requested counts are clamped to 0..64; null inputs act as
 * empty. No method writes a field, so calls do not affect one another.
 */
package app.hash31;

import hashing20.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashEngine {
    /**
     * Public and mutable. Every method reads it, several read it again inside their loops, and no
     * method here assigns it, so only callers change it, and a new value changes every later
     * result.
     */
    public int seed = 780924;
    public final long salt;

    public HashEngine() {
        salt = 500004710L;
    }

    /**
     * Reduces the first 32 longs, in order, to one 64-bit hash. Each long is first folded to 32
     * bits, then a two-bit mode picks one of four register updates before acc and state are
     * recomputed. A null or empty array skips the loop, so the result then depends on seed alone.
     */
    public long foldLongArray(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 500005158;
        int mix = reversed ^ 0x1dcd7926;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < safeLength; index++) {
            long raw = values[index];
            // XORs the upper half into the lower half and keeps the low 32 bits, e.g.
            // 0x0000000500000003 folds to 3 ^ 5 = 6.
            int folded = (int) (raw ^ raw >>> 32);
            int step = acc ^ acc - folded - ((acc | mix) ^ acc & 0x27e);
            // Subtraction binds tighter than &, so this is (state - folded) & 3, always 0..3;
            // state 10 with folded 3 gives 7 & 3 = 3.
            int mode = state - folded & 3;
            if (mode == 0) {
                step = state << (state & 0x1f);
            } else if (mode == 1) {
                step = (mix + folded) * 457 ^ (folded + state) * 873;
            } else if (mode == 2) {
                mix ^= (mix | state) ^ mix & 0x2af;
            } else if (mode == 3) {
                step += Integer.rotateRight(step, this.seed & 0x1f) + (mix >>> (this.seed & 0x1f));
            } else {
                mix = step >> (mix & 0x1f);
            }
            acc = (step + state) * 635;
            int square = state - mix * mix - acc * mix;
            state = square ^ square;
        }
        // Packs (rotateLeft(acc, 3) + mix) ^ state into the high 32 bits and acc into the low 32.
        // The 0xffffffffL mask stops a negative acc from sign-extending over the high half, so
        // high word 1 with acc -1 gives 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per input int (up to 32). Each slot is the XOR of all packed words computed
     * so far, so result[i] is built from elements 0..i. A null array returns an empty array.
     */
    public long[] chainInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 500004912;
        int mix = swapped ^ 0x1dcd7830;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[safeLength];
        long running = 0L;
        for (int index = 0; index < safeLength; index++) {
            int value = values[index];
            int delta = mix ^ value;
            // delta mixes the current value into mix, and only its low two bits pick the branch,
            // so values that differ only in higher bits can take the same branch.
            int mode = delta & 3;
            if (mode == 0) {
                acc = (state | state) ^ state & 0x3e2;
            } else if (mode == 1) {
                state += acc << (acc & 0x1f);
            } else if (mode == 2) {
                state = (acc + acc) * 907;
            } else if (mode == 3) {
                acc = (mix | mix) ^ mix & 0x1f1;
            } else {
                state -= delta;
            }
            state += acc - this.seed;
            Integer.reverse(mix);
            int seedNow = this.seed;
            acc = (Integer.highestOneBit(seedNow) ^ state * seedNow) - Integer.rotateLeft(state, mix & 0x1f);
            mix += delta - ((acc | acc) ^ acc & 0x1b2);
            // XOR-accumulates this element's packed word; with words w0 and w1 the slots become w0
            // and w0 ^ w1.
            running ^= (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Cuts the first 64 chars into consecutive chunks whose concatenation is exactly that prefix.
     * A chunk closes right after a char when the low three bits of a derived word are zero, and
     * any chars left after the last cut form a final chunk. Null or empty text returns an empty
     * array.
     */
    public String[] splitHashChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 500005068;
        int mix = reversed ^ 0x1dcd78cc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char raw = text.charAt(index);
            // Four passes. Each one either rescrambles mix or, when state - mix equals the pass
            // number, rebuilds state from a rotation of acc.
            for (int shift = 0; shift < 4; shift++) {
                if (state - mix != shift) {
                    mix ^= (this.seed + mix) * 549;
                } else {
                    state = Integer.rotateLeft(acc, shift & 0x1f) + (state - shift);
                }
            }
            int seedNow = this.seed;
            mix -= ((mix | seedNow) ^ mix & 0x18f) + (seedNow + acc) * 491;
            state = (state ^ state * acc) + ((acc | mix) ^ acc & 0x2b2);
            // The char reaches the registers only through Integer.bitCount(raw), so cut positions
            // depend on each char's count of set bits, not its value; 'a' (0x61) and 'b' (0x62)
            // both have three and cut the same way.
            acc = acc ^ (state ^ mix) ^ state - mix + (Integer.bitCount(raw) ^ mix);
            // append returns the same builder, so the reassignment keeps current pointing at the
            // chunk being built.
            current = current.append(raw);
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Without this the chars after the last cut would be dropped; the length check stops an
        // empty chunk being added when the final char itself closed one.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of the first 32 ints to a derived int through registers carried from element to
     * element, then sorts the derived values. The returned array holds those derived values, not
     * the inputs. A null array yields an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 500004792;
        int mix = reversed ^ 0x1dcd77b8;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[safeLength];
        for (int index = 0; index < safeLength; index++) {
            int value = values[index];
            int step = mix - (this.seed + acc) * 273;
            for (int count = 2; count > 0; count--) {
                acc ^= state - state;
                step -= Integer.rotateRight(step, this.seed & 0x1f) + (acc >>> (step & 0x1f));
            }
            for (int count = 0; count < 4; count++) {
                acc ^= Integer.lowestOneBit(acc) ^ acc;
                step -= Integer.reverseBytes(this.seed) ^ state;
            }
            mix = step - (step + state) * 931;
            // The input value enters only here, scaled and added into state, which then carries
            // into every later element.
            state += (value + acc) * 701;
            acc ^= acc;
            result[index] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        // Insertion sort; descending moves smaller entries behind the key.
        for (int outer = 1; outer < safeLength; outer++) {
            int key = result[outer];
            int inner = outer - 1;
            // Strict comparisons leave equal keys in their original order. Ascending trace on [5,
            // 2, 9]: key 2 shifts 5 right, giving [2, 5, 9]; key 9 finds 5 not greater and stays
            // put.
            while (inner >= 0 && (descending ? result[inner] < key : result[inner] > key)) {
                result[inner + 1] = result[inner];
                inner--;
            }
            result[inner + 1] = key;
        }
        return result;
    }

    /**
     * Each slot holds zero minus the sum of the packed words so far, modulo 2^64, so words 5 and 2
     * give slots -5 and -7. A null array yields an empty array.
     */
    public long[] foldInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 500004743;
        int mix = swapped ^ 0x1dcd7787;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[safeLength];
        long running = 0L;
        for (int position = 0; position < safeLength; position++) {
            int value = values[position];
            int shift = acc & 0x1f;
            // At this step the value appears only as Integer.highestOneBit(value), so 13 and 8
            // both contribute 8; the full value enters on the lines that follow.
            int step = mix - (Integer.rotateRight(mix, shift) ^ (Integer.highestOneBit(value) ^ mix)) - ((state | state) ^ state & 0x11e);
            int folded = step & 0x65 ^ (step | acc) ^ acc << shift;
            mix = folded - (((folded | value) ^ folded & 0x2bd) + ((state | acc) ^ state & 0x21e));
            // Two bits select among three updates, and channels 2 and 3 share the last branch.
            int channel = Integer.rotateLeft(mix, mix & 0x1f) & 3;
            if (channel == 0) {
                acc -= Integer.rotateLeft(mix, state & 0x1f);
            } else if (channel == 1) {
                state ^= value + state;
            } else {
                state += (mix + acc) * 913 - (value ^ state);
            }
            int radius = acc & 0x1f;
            // Neither acc, mix nor radius changes inside the loop, so the two passes add seed *
            // acc + (mix << radius) to state twice.
            for (int count = 0; count < 2; count++) {
                state += this.seed * acc + (mix << radius);
            }
            running -= (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[position] = running;
        }
        return result;
    }

    /**
     * Emits one byte per input byte (up to 32). offset XORed with seed starts seam, and mix is
     * derived from seam, so the same bytes under different offsets start from different registers.
     */
    public byte[] scrambleBytes(byte[] values, int offset) {
        int seam = offset ^ this.seed;
        int reversed = Integer.reverse(seam);
        int acc = 500004914;
        int mix = reversed ^ 0x1dcd7832;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[safeLength];
        for (int i = 0; i < safeLength; i++) {
            // A Java byte is signed, so 0x80 enters the arithmetic as -128.
            byte coil = values[i];
            int seedNow = this.seed;
            int step = ((mix ^ ((acc | mix) ^ acc & 0x167) - (acc >>> (seedNow & 0x1f))) + seedNow) * 367;
            // Reads as seam -= (step * step) ^ (step - seedNow) ^ coil, because * and - bind
            // tighter than ^.
            seam -= step * step ^ step - seedNow ^ coil;
            // acc * acc can wrap to a negative int, which then takes the else branch.
            if (acc * acc >= 28) {
                mix = step - (acc >> (acc & 0x1f));
            } else {
                mix = step ^ Integer.bitCount(acc);
            }
            acc -= acc - coil - (mix - coil);
            // The cast keeps only the low 8 bits of the mixed word.
            result[i] = (byte) (Integer.rotateLeft(acc, 28) - mix ^ seam);
        }
        return result;
    }

    /**
     * Uses the same layout as foldInts: slot i holds zero minus the sum of the packed words for
     * elements 0..i.
     */
    public long[] rollInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 500005074;
        int mix = reversed ^ 0x1dcd78d2;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[safeLength];
        long running = 0L;
        for (int position = 0; position < safeLength; position++) {
            int coil = values[position];
            // & binds looser than *, so the turn is (state * mix) & 3.
            int turn = state * mix & 3;
            if (turn == 0) {
                Integer.rotateLeft(state, mix & 0x1f);
            } else if (turn == 1) {
                state = (state + coil) * 319 + (state + state);
            } else if (turn == 2) {
                state -= mix >>> (coil & 0x1f);
            } else if (turn == 3) {
                int wave = acc + state;
                acc ^= wave ^ wave * 147;
            } else {
                state ^= (mix + coil) * 87 + (coil + state) * 491;
            }
            int hatch = (this.seed | acc) ^ acc & 0x3e2;
            int merged = hatch | state;
            state += (hatch & 0x161 ^ merged) - (merged ^ state & 0x1b5);
            mix = hatch - (((state | state) ^ state & 0x37) - (Integer.bitCount(state) ^ acc));
            int step = acc ^ mix - state;
            int twisted = step - (Integer.rotateRight(state, this.seed & 0x1f) + (step >>> (mix & 0x1f)));
            int shift = twisted & 0x1f;
            // An arithmetic shift shrinks a positive mix but moves a negative one toward zero. mix
            // 100 with shift 2 gives 25 < 100 and takes the first branch; -100 gives -25, which is
            // not less, and takes the second, as does any shift of 0.
            if (mix >> shift < mix) {
                acc = twisted + (this.seed + twisted);
                mix += (mix | mix) ^ mix & 0x3d4;
            } else {
                acc = twisted + (state << shift ^ ((twisted | mix) ^ twisted & 0x33c));
            }
            // Subtracts this element's packed word from the running total before storing it.
            running -= (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[position] = running;
        }
        return result;
    }

    /**
     * Reads the kept prefix from its last element back to its first: with 3 longs it visits
     * indices 2, 1, 0, and with 40 longs it visits 31 down to 0 and ignores 32..39.
     */
    public long finishLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 500005679;
        int mix = swapped ^ 0x1dcd7b2f;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < safeLength; i++) {
            long raw = values[safeLength - 1 - i];
            // Folds the long to 32 bits the same way as foldLongArray.
            int coil = (int) (raw ^ raw >>> 32);
            int step = mix + ((mix | state) ^ mix & 0x2e7);
            // Computes (state | coil) ^ (state & 0x26b); its low two bits choose one of four
            // updates.
            int mode = ((state | coil) ^ state & 0x26b) & 3;
            if (mode == 0) {
                acc -= state ^ acc;
            } else if (mode == 1) {
                step -= acc ^ state;
            } else if (mode == 2) {
                acc += ((acc | coil) ^ acc & 0x245) - (coil + acc) * 745;
            } else {
                acc -= state - state;
            }
            acc = acc + (acc >> (step & 0x1f)) - (state - state);
            mix = (acc | acc) ^ acc & 0x2f1;
            // Two rounds: state is rebuilt from acc and mix, then mix absorbs both.
            for (int knot = 2; knot > 0; knot--) {
                state = acc + mix;
                mix -= state + acc;
            }
        }
        // Packs (rotateLeft(acc, 4) + mix) ^ state high and acc low.
        return (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long. Rows are taken top to bottom and
     * cells within a row right to left. A null row is skipped without touching the registers, and
     * rows may differ in length.
     */
    public long hashMatrix(int[][] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 500005428;
        int mix = reversed ^ 0x1dcd7a34;
        int safeRows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < safeRows; row++) {
            int[] line = values[row];
            if (line != null) {
                int safeCols = Math.min(line.length, 16);
                for (int col = 0; col < safeCols; col++) {
                    int[] parts = new int[3];
                    // For a row of 20 ints safeCols is 16, so the cells read are indices 15 down
                    // to 0.
                    int twist = values[row][safeCols - 1 - col];
                    int doubled = (mix + mix) * 557;
                    state = doubled - Integer.rotateRight(doubled, twist & 0x1f);
                    parts[0] = Integer.rotateRight(acc, state & 0x1f);
                    parts[1] = Integer.reverse(acc) ^ mix;
                    parts[2] = (state + acc) * 579;
                    // The three parts are folded in order and acc changes between them, so the
                    // order of the parts array affects the hash.
                    for (int part = 0; part < 3; part++) {
                        acc = acc & 0x195 ^ (parts[part] | acc);
                    }
                    mix ^= Integer.bitCount(this.seed) ^ state;
                    acc ^= acc * mix;
                }
            }
        }
        // Packs (rotateLeft(acc, 26) + mix) ^ state high and acc low.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars, taken from the last kept char back to the first, so "abc" is read
     * as c, b, a. offset XOR seed starts anchor, and mix starts from only the number of set bits
     * in anchor.
     */
    public int hashString(String text, int offset) {
        int anchor = offset ^ seed;
        int bits = Integer.bitCount(anchor);
        int acc = 500004751;
        int mix = bits ^ 0x1dcd778f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char raw = text.charAt(limit - 1 - i);
            int step = mix ^ Integer.rotateLeft(anchor, acc & 0x1f);
            int twisted = step - ((acc + step) * 827 - ((acc | step) ^ acc & 0x17f));
            acc ^= Integer.rotateRight(acc, twisted & 0x1f) + (acc ^ acc);
            anchor -= Integer.lowestOneBit(seed) ^ twisted;
            int probe = twisted ^ anchor ^ acc - twisted;
            // probe * acc can wrap; it is compared with the char code, which is 0..65535.
            if (probe * acc >= raw) {
                mix = probe - (raw * anchor + (anchor << (probe & 0x1f)));
                acc -= acc + acc;
            } else {
                mix = anchor * anchor - (probe >> (probe & 0x1f));
            }
        }
        return Integer.rotateLeft(acc, 26) - mix ^ anchor;
    }

    /**
     * Returns min(64, max(0, count)) packed longs: -3 yields an empty list and 100 yields 64. The
     * raw count also seeds rotor, so counts 64 and 100 give lists of equal length that start from
     * different registers.
     */
    public List<Long> sequenceLongs(int count) {
        int rotor = seed ^ count;
        int swapped = Integer.reverseBytes(rotor);
        int acc = 500005072;
        int mix = swapped ^ 0x1dcd78d0;
        List<Long> outputs = new ArrayList<Long>();
        int safeCount = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safeCount; i++) {
            int step = acc - (rotor >>> (acc & 0x1f));
            int cycle = 3;
            do {
                // The do-while runs exactly three times. Each pass takes one of two updates
                // depending on whether rotor + step exceeds 14.
                if (rotor + step > 14) {
                    mix -= mix - seed + (step ^ mix);
                } else {
                    rotor ^= step + mix;
                }
            } while (--cycle > 0);
            rotor += rotor >>> (step & 0x1f);
            acc = step ^ (Integer.reverse(step) ^ rotor) + (Integer.reverseBytes(mix) ^ step);
            // Each entry packs rotateLeft(acc, 16) ^ rotor ^ mix high and acc low.
            outputs.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) ^ rotor ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return outputs;
    }

    /**
     * Copies source into a LinkedHashMap in source iteration order, renaming each key to prefix +
     * key + a hex suffix and storing String.valueOf the value. acc and mix carry from entry to
     * entry, so a key's suffix depends on the entries iterated before it. A null source gives an
     * empty map, a null prefix acts as "", and null keys or values become the text "null".
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 500005328;
        int mix = reversed ^ 0x1dcd79d0;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (source == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int anchor = rawKey.hashCode();
            acc -= (state + anchor) * 227 - (mix ^ state);
            int mode = (Integer.reverseBytes(state) ^ state) & 3;
            if (mode == 0) {
                mix ^= (Integer.lowestOneBit(acc) ^ acc) + (Integer.reverse(acc) ^ mix);
            } else if (mode == 1) {
                acc -= this.seed * state ^ state * mix;
            } else {
                acc ^= (state >> (mix & 0x1f)) + Integer.rotateRight(mix, anchor & 0x1f);
            }
            int seedNow = this.seed;
            int step = mix ^ (state + seedNow) * 929;
            mix = step + ((step ^ state) - (state - seedNow));
            // Four rounds, each either lowering mix by a shift of acc or resetting it from state,
            // depending on how the byte-reversed acc XOR state compares with acc.
            for (int index = 0; index < 4; index++) {
                if ((Integer.reverseBytes(acc) ^ state) < acc) {
                    mix -= acc >>> (this.seed & 0x1f);
                } else {
                    mix = state >> (index & 0x1f);
                }
            }
            // toHexString writes the value as unsigned lowercase hex without leading zeros, so
            // prefix "p", key "k" and a derived 255 give "pkff". If two entries build the same
            // string, the later put replaces the earlier value.
            String mapped = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ mix);
            output.put(mapped, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Combines two ints with seed, with no loop over input. right enters only through pressure,
     * while left is also used on its own in the mode choice and in parts, so the two arguments
     * play different roles.
     */
    public int mixPair(int left, int right) {
        int pressure = right ^ left ^ this.seed;
        int stack = Integer.bitCount(pressure) ^ 0x1dcd7a3c;
        int state = this.seed;
        // Addition binds before ^, so mix is stack ^ (500005436 + state).
        int mix = stack ^ 500005436 + state;
        int shift = mix & 0x1f;
        int acc = 500005436 + (state + pressure ^ Integer.rotateRight(pressure, shift));
        // Two bits of (acc + left) * 643 choose among three updates, and modes 2 and 3 share the
        // last one.
        int mode = (acc + left) * 643 & 3;
        if (mode == 0) {
            mix -= Integer.rotateRight(pressure, this.seed & 0x1f) ^ (Integer.reverse(left) ^ pressure);
        } else if (mode == 1) {
            pressure -= Integer.rotateLeft(acc, shift);
        } else {
            mix += Integer.reverseBytes(left) ^ pressure;
        }
        int[] parts = new int[4];
        int head = (acc << (acc & 0x1f)) - (pressure ^ pressure);
        parts[0] = pressure >>> (this.seed & 0x1f);
        parts[1] = (head + mix) * 683;
        parts[2] = head * head;
        parts[3] = (left | mix) ^ mix & 0x194;
        // The four parts are subtracted from pressure in order, each XORed with mix first.
        for (int lane = 0; lane < 4; lane++) {
            pressure -= parts[lane] ^ mix;
        }
        return Integer.rotateLeft(head, 23) - mix ^ pressure;
    }

    /**
     * Maps each of the first 32 ints to one output int and, unlike the sort methods, keeps input
     * order. The value enters only through state = mix ^ glyph, and state then feeds every later
     * element.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500005700;
        int mix = bits ^ 0x1dcd7b44;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[safeLength];
        for (int i = 0; i < safeLength; i++) {
            int glyph = values[i];
            int step = state - (Integer.lowestOneBit(this.seed) ^ acc);
            int folded = mix ^ (Integer.bitCount(mix) ^ step);
            mix = folded + (Integer.rotateRight(step, folded & 0x1f) ^ ((this.seed | folded) ^ folded & 0x3d2));
            state = mix ^ glyph;
            // The mode comes from acc alone, which holds what earlier elements left behind.
            int mode = (Integer.reverse(acc) ^ acc) & 3;
            if (mode == 0) {
                acc = state >>> (mix & 0x1f);
            } else if (mode == 1) {
                state ^= Integer.reverse(acc) ^ state;
            } else if (mode == 2) {
                acc += acc * acc;
            } else if (mode == 3) {
                acc ^= acc * mix - (acc + mix);
            } else {
                mix += Integer.bitCount(mix) ^ mix;
            }
            // Four rounds fold acc, seed and mix into state.
            for (int cycle = 4; cycle > 0; cycle--) {
                int seedNow = this.seed;
                int inner = state - (state * acc + ((acc | seedNow) ^ acc & 0x286));
                state = inner ^ inner * inner + (mix - seedNow);
            }
            acc -= (acc | acc) ^ acc & 0x33e;
            output[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        return output;
    }

    public int hashScalar(int value) {
        // value goes through a new IntMixer's mixInt and is XORed with seed. This is the only
        // place value is read, so everything below reworks radar.
        int radar = new IntMixer().mixInt(value) ^ seed;
        int mix = Integer.reverse(radar) ^ 0x1dcd79eb;
        int head = radar ^ seed * 500005355;
        int acc = 500005355 + ((mix | 0x1dcd79eb) ^ mix & 0x3c9);
        int step = acc - (acc >>> (acc & 0x1f) ^ acc - mix);
        int merged = head + (step >>> (mix & 0x1f));
        for (int round = 0; round < 4; round++) {
            step = (seed | mix) ^ mix & 0xa8;
        }
        // Combines merged, a rotation of the final step mixed with seed, and mix.
        return merged ^ Integer.rotateLeft(step - ((seed | merged) ^ merged & 0x3a8 ^ mix >> (merged & 0x1f)), 8) ^ mix;
    }

    /**
     * Returns up to 64 packed longs, with count clamped to 0..64 as in sequenceLongs. count also
     * seeds bloom, and only bloom's bit count starts mix.
     */
    public List<Long> generateLongs(int count) {
        int bloom = seed ^ count;
        int bits = Integer.bitCount(bloom);
        int acc = 500005610;
        int mix = bits ^ 0x1dcd7aea;
        List<Long> output = new ArrayList<Long>();
        int safeCount = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safeCount; i++) {
            int step = acc - (seed + mix) * 689;
            Integer.rotateRight(bloom, step & 0x1f);
            Integer.rotateRight(step, seed & 0x1f);
            // Four rounds add arithmetic right shifts of bloom into mix, with shift amounts taken
            // from mix itself.
            for (int cycle = 0; cycle < 4; cycle++) {
                mix += bloom >> (mix & 0x1f);
            }
            int folded = bloom ^ (step ^ i ^ (step ^ bloom));
            acc = step ^ Integer.rotateLeft(folded, seed & 0x1f) - (Integer.highestOneBit(step) ^ folded);
            bloom = folded + seed * mix;
            // Each entry packs rotateLeft(acc, 30) ^ bloom ^ mix high and acc low.
            output.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) ^ bloom ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return output;
    }

    /**
     * Keeps the same contract as hashMapKeys: insertion-ordered output, an empty map for a null
     * source, "" for a null prefix, and "null" for null keys or values. It follows its own
     * register path, with state, acc and mirror carried across entries.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 500005560;
        int mirror = swapped ^ 0x1dcd7ab8;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (source == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            // The key's hashCode enters through its highest set bit and through its sum with
            // mirror.
            int beacon = rawKey.hashCode();
            // Two passes, each updating either mirror or state depending on how an arithmetic
            // shift of mirror compares with acc.
            for (int pass = 2; pass > 0; pass--) {
                if (mirror >> (this.seed & 0x1f) < acc) {
                    mirror ^= Integer.bitCount(mirror);
                } else {
                    state += (acc | state) ^ acc & 0x2e4;
                }
            }
            int step = acc - (state ^ mirror ^ acc >> (this.seed & 0x1f));
            state = Integer.highestOneBit(beacon) ^ mirror;
            acc = step + (beacon + mirror ^ (state ^ mirror));
            String mapped = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ state ^ mirror);
            output.put(mapped, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor built from the double's own bits
     * and the running registers; output order follows input order.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 500005019;
        int mix = reversed ^ 0x1dcd789b;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[safeLength];
        for (int i = 0; i < safeLength; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. For 1.0 and 2.0 those bits
            // are all zero, so both feed the same coil.
            int coil = (int) Double.doubleToLongBits(values[i]);
            if ((acc + acc) * 201 < coil) {
                state -= state ^ coil;
                acc -= mix - coil;
            } else {
                mix -= (Integer.bitCount(state) ^ state) + (state - mix);
            }
            int burst = mix - state & 3;
            if (burst == 0) {
                acc ^= (state + acc) * 909;
            } else if (burst == 1) {
                acc += Integer.rotateRight(mix, this.seed & 0x1f) + Integer.rotateLeft(acc, state & 0x1f);
            } else if (burst == 2) {
                state = (state & 0x373 ^ (state | coil)) + (mix ^ acc);
            } else if (burst == 3) {
                acc ^= acc + mix - (state >> (acc & 0x1f));
            } else {
                mix = acc * acc + Integer.rotateLeft(mix, state & 0x1f);
            }
            int step = state - (acc & 0x375 ^ (acc | mix) ^ (Integer.reverseBytes(this.seed) ^ acc));
            acc = Integer.rotateLeft(mix, coil & 0x1f);
            int seedNow = this.seed;
            state = step + (step * seedNow + seedNow * acc);
            // Multiplies by k + 1, where k is the low seven bits of a derived word (so 1..128),
            // and divides by |mix| + 1. Casting mix to double before Math.abs stops
            // Integer.MIN_VALUE from staying negative. Input 2.0 with k = 3 and mix = -7 gives 2.0
            // * 4 / 8 = 1.0; zero stays zero and NaN stays NaN.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Keeps the same renaming contract as hashMapKeys, with state, acc and mix carried across
     * entries.
     */
    public Map<String, String> hashMapEntries(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500004987;
        int mix = bits ^ 0x1dcd787b;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (source == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int anchor = rawKey.hashCode();
            int shift = anchor & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int index = 0; index < 2; index++) {
                mix -= acc - this.seed ^ mix - state;
            }
            int step = mix >>> (mix & 0x1f) ^ state + anchor;
            state -= step * step + (acc + acc) * 699;
            int pulse = 4;
            // sum is declared outside the do-while so its value from the last pass is still in
            // scope when mix is rebuilt below.
            int sum;
            // Four passes, each rebuilding sum from state, acc and the key hash and folding it
            // into acc.
            do {
                sum = state + acc + (acc + anchor);
                acc ^= sum + state ^ (acc + acc) * 251;
            } while (--pulse > 0);
            mix = sum - Integer.rotateLeft(sum, shift);
            // The suffix is the hex of (rotateLeft(acc, 23) - mix) ^ state.
            String mapped = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(acc, 23) - mix ^ state);
            output.put(mapped, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Applies the same scaling formula as mixDoubles; the factor bits come from (rotateLeft(acc,
     * 17) - mix) ^ state.
     */
    public double[] transformDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 500005425;
        int mix = reversed ^ 0x1dcd7a31;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[safeLength];
        for (int i = 0; i < safeLength; i++) {
            int cipher = (int) Double.doubleToLongBits(values[i]);
            int step = acc + acc * mix;
            int folded = step ^ (state * state ^ Integer.rotateRight(state, step & 0x1f));
            // trio runs 3, 2, 1, 0, so the body runs four times.
            for (int trio = 3; trio >= 0; trio--) {
                if (state + trio <= 14) {
                    mix += (state + mix) * 541;
                } else {
                    folded ^= (Integer.bitCount(mix) ^ mix) + (folded - folded);
                }
            }
            // cipher is the low 32 bits of the double's bit pattern. Here it enters through its
            // highest set bit; the full value enters two lines below.
            int high = Integer.highestOneBit(cipher) ^ state;
            int shift = mix & 0x1f;
            acc = folded - (high - (state >>> shift));
            state += (state + cipher) * 411;
            // An arithmetic shift of state by mix's low five bits is compared with cipher to pick
            // which register changes.
            if (state >> shift > cipher) {
                mix = acc - acc - (mix ^ (Integer.reverse(state) ^ mix) ^ acc);
            } else {
                acc -= Integer.highestOneBit(state) ^ mix ^ mix + acc;
            }
            output[i] = values[i] * (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Splits like splitHashChunks but walks the first 64 chars from last to first, so each chunk
     * holds chars in reverse order and the chunks joined give the reversed prefix. The chars go
     * only into the builder, never into the registers, so for a given seed the cut positions
     * depend only on how many chars are read.
     */
    public String[] splitStringChunks(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 500005482;
        int mirage = swapped ^ 0x1dcd7a6a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char raw = text.charAt(limit - 1 - i);
            state -= (state >>> (acc & 0x1f)) - (mirage - this.seed);
            mirage = (mirage + mirage) * 603 ^ acc * mirage;
            // Three ripples, each either growing state by acc * mirage or adjusting mirage,
            // depending on a shifted state exceeding 14.
            for (int ripple = 0; ripple < 3; ripple++) {
                if (state >> (mirage & 0x1f) > 14) {
                    state += acc * mirage;
                } else {
                    mirage += Integer.rotateLeft(acc, state & 0x1f) - (Integer.lowestOneBit(ripple) ^ state);
                }
            }
            acc = acc ^ state ^ mirage - this.seed;
            current = current.append(raw);
            // A chunk closes when bit 1 of the derived word is clear.
            if (((Integer.rotateLeft(acc, 12) - mirage ^ state) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns up to 64 packed longs, with count clamped to 0..64 and also mixed into sun.
     */
    public List<Long> listLongs(int count) {
        int sun = seed ^ count;
        int reversed = Integer.reverse(sun);
        int acc = 500004855;
        int mix = reversed ^ 0x1dcd77f7;
        List<Long> output = new ArrayList<Long>();
        int safeCount = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safeCount; i++) {
            int step = (sun >> (sun & 0x1f)) + (mix ^ acc);
            // safeCount - 1 - i counts the entries still to come; with count 3 the terms are 2, 1,
            // 0, so each entry depends on the total requested.
            int folded = step + (safeCount - 1 - i + step) * 95;
            // Three rounds, each subtracting a rotation of acc and a scaled acc + sun from folded,
            // then reworking acc.
            for (int round = 3; round > 0; round--) {
                int rotated = Integer.rotateLeft(acc, acc & 0x1f);
                int sum = acc + sun;
                folded -= rotated + sum * 739;
                acc -= (Integer.reverseBytes(acc) ^ sun) - sum * 129;
            }
            sun ^= acc - seed ^ (folded + sun) * 129;
            mix = folded + folded + folded;
            // Each entry packs rotateLeft(acc, 3) ^ sun ^ mix high and acc low.
            output.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) ^ sun ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return output;
    }

    /**
     * Folds the first 32 longs in forward order into one long. Each is reduced to 32 bits,
     * multiplied by blade, and a two-bit beat picks one of four updates.
     */
    public long foldLongsAlt(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500005505;
        int blade = bits ^ 0x1dcd7a81;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < safeLength; i++) {
            long raw = values[i];
            int coil = (int) (raw ^ raw >>> 32);
            int seedNow = this.seed;
            int product = blade * coil;
            int step = state + (acc * blade + (acc - state)) - (seedNow * blade ^ (product + product) * 569);
            // The low two bits of reverse(product) ^ step choose the update.
            int beat = (Integer.reverse(product) ^ step) & 3;
            if (beat == 0) {
                product += ((step | step) ^ step & 0x2fa) - ((coil | product) ^ product & 0x20e);
            } else if (beat == 1) {
                step += coil;
            } else if (beat == 2) {
                blade -= this.seed * step + (product + blade);
            } else if (beat == 3) {
                step += blade << (coil & 0x1f);
            } else {
                step ^= product ^ blade;
            }
            // acc takes this element's product, including the beat 0 adjustment.
            acc = product;
            state = step - ((acc | blade) ^ acc & 0x159);
        }
        // Packs rotateLeft(acc, 26) ^ state ^ blade high and acc low.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ blade) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Has the same derive-then-sort shape as sortInts: the returned array holds sorted derived
     * values, not the inputs.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500004815;
        int ash = bits ^ 0x1dcd77cf;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[safeLength];
        for (int i = 0; i < safeLength; i++) {
            int ember = values[i];
            // ember enters acc through its highest set bit and through (ash + ember) * 795.
            acc = acc + (Integer.bitCount(state) ^ ash ^ (Integer.highestOneBit(acc) ^ acc))
                    - ((Integer.highestOneBit(ember) ^ ash) + (ash + ember) * 795);
            for (int index = 0; index < 2; index++) {
                if (state << (index & 0x1f) >= index) {
                    state += state << (state & 0x1f);
                } else {
                    ash += ((acc | acc) ^ acc & 0x4c) + ((ash | index) ^ ash & 0x1c2);
                }
            }
            state ^= state - ash - (acc << (this.seed & 0x1f));
            int pulse = 4;
            // Four passes with pulse at 4, 3, 2, 1; each either grows state by state * ember or
            // lowers acc.
            do {
                if (acc + state != ash) {
                    state += state * ember + (acc ^ ash);
                } else {
                    acc -= state - pulse;
                }
            } while (--pulse > 0);
            ash -= (ember | state) ^ state & 0x3b1;
            result[i] = Integer.rotateLeft(acc, 19) - ash ^ state;
        }
        // Uses the same stable insertion sort as sortInts.
        for (int outer = 1; outer < safeLength; outer++) {
            int key = result[outer];
            int inner = outer - 1;
            while (inner >= 0 && (descending ? result[inner] < key : result[inner] > key)) {
                result[inner + 1] = result[inner];
                inner--;
            }
            result[inner + 1] = key;
        }
        return result;
    }

    /**
     * Reads the first 64 chars from last to first, as hashString does, starting cascade from
     * offset XOR seed.
     */
    public int hashStringSeeded(String text, int offset) {
        int cascade = offset ^ seed;
        int bits = Integer.bitCount(cascade);
        int acc = 500005694;
        int mix = bits ^ 0x1dcd7b3e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char raw = text.charAt(limit - 1 - i);
            int step = cascade - Integer.rotateRight(acc, raw & 0x1f);
            cascade = step - (acc + step) * 317;
            // Subtraction binds first, so the mode is (acc - raw) & 3.
            int mode = acc - raw & 3;
            int branch;
            if (mode != 0) {
                // For modes 1, 2 and 3 the nested conditional picks, in that order, acc + mix -
                // (mix - acc), mix + mix + ((mix | acc) ^ (mix & 0x337)), and mix * acc, then XORs
                // the choice with acc.
                branch = acc ^ (mode != 1 ? mode != 2 ? mix * acc : mix + mix + ((mix | acc) ^ mix & 0x337) : acc + mix - (mix - acc));
            } else {
                branch = acc + (acc + raw);
            }
            int folded = mix - (((branch | mix) ^ branch & 0x1b5) + (branch + mix));
            int rotated = Integer.rotateLeft(branch, cascade & 0x1f);
            int sum = branch + cascade;
            mix = folded - (rotated - sum) - (Integer.lowestOneBit(raw) ^ branch ^ cascade * raw);
            acc = branch + ((raw + cascade) * 287 - sum);
        }
        // Combines a rotation of acc with cascade and mix.
        return Integer.rotateLeft(acc, 28) ^ cascade ^ mix;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus the hex of a derived
     * value masked to five bits, so the suffix is one of "0" through "1f". Keys keep first-seen
     * order and each repeat adds one. A null token contributes hash 0 and an empty text part.
     */
    public Map<String, Integer> tallyTokens(String[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 500005266;
        int eclipse = swapped ^ 0x1dcd7992;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < safeLength; i++) {
            String raw = values[i];
            int rawHash;
            if (raw == null) {
                rawHash = 0;
            } else {
                // The hash comes from the untrimmed token while the key uses the trimmed one, so "
                // a" and "a" share key text but feed different hashes.
                rawHash = raw.hashCode();
            }
            eclipse += state * state - (acc + state) * 499;
            // An arithmetic shift by seed's low five bits, so the sign of eclipse is kept.
            int shifted = eclipse >> (this.seed & 0x1f);
            int mode = (state ^ shifted) & 3;
            int tally = 1;
            if (mode == 0) {
                shifted += (shifted | shifted) ^ shifted & 0x223;
            } else if (mode == 1) {
                shifted += (shifted >> (shifted & 0x1f)) - (eclipse ^ rawHash);
            } else {
                eclipse ^= state + rawHash ^ (Integer.reverse(shifted) ^ eclipse);
            }
            int folded = shifted ^ shifted >> (eclipse & 0x1f);
            acc = folded & 0xc9 ^ (rawHash | folded) ^ ((this.seed | eclipse) ^ eclipse & 0x12);
            String token = values[i];
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ eclipse) & 0x1f);
            // A first sighting stores 1; a third sighting finds 2 and stores 3.
            Integer previous = counts.get(key);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Derives a hash at each of the first 32 positions and compares it with target. Returns -1 for
     * a null or empty array or when nothing matches. target both seeds keyed, through target XOR
     * seed, and is the value compared against.
     */
    public int indexOfHash(int[] values, int target) {
        int keyed = seed ^ target;
        int swapped = Integer.reverseBytes(keyed);
        int acc = 500005054;
        int mix = swapped ^ 0x1dcd78be;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < safeLength; index++) {
            int value = values[index];
            // Two rounds, each comparing keyed squared (which can wrap) with mix to choose whether
            // keyed or mix changes.
            for (int round = 0; round < 2; round++) {
                if (keyed * keyed >= mix) {
                    keyed -= keyed + value;
                } else {
                    mix -= Integer.rotateLeft(keyed, round & 0x1f) - (keyed ^ round);
                }
            }
            Integer.lowestOneBit(value);
            keyed = (mix + mix) * 367 ^ (Integer.bitCount(mix) ^ acc);
            // Subtracting acc - value from acc leaves acc equal to value, with or without
            // wrapping.
            acc -= acc - value;
            for (int rounds = 2; rounds > 0; rounds--) {
                mix -= (mix + keyed) * 559 ^ (seed ^ keyed);
                keyed = mix + keyed - (keyed ^ keyed);
            }
            mix ^= (value ^ keyed) + (mix << (keyed & 0x1f));
            // The last position whose hash equals the target wins.
            if ((Integer.rotateLeft(acc, 17) ^ keyed ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Combines two ints with seed, with no loop. Both arguments enter only through left ^ right ^
     * seed, so the result depends only on left ^ right: combinePair(1, 3) equals combinePair(0, 2)
     * and combinePair(3, 1).
     */
    public int combinePair(int left, int right) {
        int keyed = left ^ right ^ this.seed;
        int mix = Integer.reverseBytes(keyed) ^ 0x1dcd787b;
        int head = mix - (keyed + mix);
        int step;
        // head * head can wrap to a negative, which takes the first branch.
        if (head * head < 500004987) {
            // + binds before ^, so step is 0x1dcd787b ^ (((0x1dcd787b | head) ^ 0x51) + (keyed ^
            // 0x1dcd787b)).
            step = 0x1dcd787b ^ ((0x1dcd787b | head) ^ 0x51) + (keyed ^ 0x1dcd787b);
            keyed ^= head >>> (keyed & 0x1f);
        } else {
            step = 0x1dcd787b ^ (this.seed + head) * 759 + (0x1dcd787b ^ keyed);
        }
        int product = step * head;
        int state = this.seed;
        int base = keyed - (keyed - state);
        return base + ((state | product) ^ product & 0x2ed ^ (base + base) * 471) ^ Integer.rotateLeft(product, 24) ^ head;
    }

    /**
     * Returns up to 64 packed longs, with count clamped to 0..64 and mixed into keyed.
     */
    public List<Long> streamLongs(int count) {
        int keyed = seed ^ count;
        int reversed = Integer.reverse(keyed);
        int acc = 500004834;
        int mix = reversed ^ 0x1dcd77e2;
        List<Long> output = new ArrayList<Long>();
        int safeCount = Math.min(64, Math.max(0, count));
        for (int index = 0; index < safeCount; index++) {
            int step = keyed ^ Integer.rotateRight(mix, seed & 0x1f) - Integer.rotateLeft(keyed, acc & 0x1f);
            int spread = mix - (acc - mix);
            int folded = (Integer.reverse(spread) ^ step) + (acc - spread);
            // acc drops by the position each step: by 0, then 1, then 2, and so on.
            acc -= index;
            if (Integer.rotateRight(acc, seed & 0x1f) >= 24) {
                keyed = step ^ (folded + folded) * 757 - (folded ^ step);
                acc -= Integer.rotateRight(keyed, keyed & 0x1f) - Integer.rotateLeft(folded, acc & 0x1f);
            } else {
                keyed = (step >> (acc & 0x1f)) - (step - acc);
            }
            // mix is folded times the position, so at position 0 mix is 0 and the first entry's
            // high word is just rotateLeft(acc, 19) ^ keyed.
            mix = folded * index;
            output.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) + mix ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return output;
    }

    /**
     * Combines two ints with seed. right enters only through keyed, while left is also added into
     * acc.
     */
    public int blendPair(int left, int right) {
        int keyed = right ^ left ^ seed;
        int mix = Integer.reverseBytes(keyed) ^ 0x1dcd7b20;
        // Reads as 0x1dcd7b20 ^ (((seed + 500005664) * 31) ^ (mix + left)).
        int acc = 0x1dcd7b20 ^ ((seed + 500005664) * 31 ^ mix + left);
        // Takes the first branch unless highestOneBit(mix) ^ keyed happens to equal acc.
        if ((Integer.highestOneBit(mix) ^ keyed) != acc) {
            int step = keyed ^ acc ^ Integer.rotateRight(acc, seed & 0x1f);
            mix = (step | step) ^ step & 0x23f ^ step;
        } else {
            acc += (left + keyed) * 871 + ((mix | mix) ^ mix & 0x149);
        }
        int shift = mix & 0x1f;
        int spread = acc + (Integer.rotateRight(acc, shift) - Integer.rotateLeft(acc, shift));
        int doubled = mix + (seed + mix);
        return Integer.rotateLeft(spread, 7) - doubled ^ keyed;
    }

    /**
     * Runs one round for each of the first 64 char positions, with keyed started from offset XOR
     * seed; each round picks one of three updates.
     */
    public int hashText(String text, int offset) {
        int keyed = offset ^ seed;
        int reversed = Integer.reverse(keyed);
        int acc = 500005339;
        int mix = reversed ^ 0x1dcd79db;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            int step = keyed + (Integer.reverse(seed) ^ mix);
            mix -= (seed ^ mix) - Integer.rotateLeft(mix, acc & 0x1f);
            Integer.highestOneBit(seed);
            acc = (mix >> (mix & 0x1f)) - (mix + step) * 669;
            // The mode is ((step | acc) ^ (step & 0x2ab)) & 3; modes 2 and 3 share the last
            // branch.
            int mode = ((step | acc) ^ step & 0x2ab) & 3;
            if (mode == 0) {
                mix -= Integer.rotateRight(mix, seed & 0x1f);
            } else if (mode == 1) {
                step += step >>> (seed & 0x1f);
            } else {
                acc ^= (seed + acc) * 129;
            }
            // keyed carries each round's result into the next round.
            keyed = step + ((step + mix) * 813 + (acc >>> (mix & 0x1f)));
        }
        return Integer.rotateLeft(acc, 27) - mix ^ keyed;
    }

    /**
     * Applies the same scaling formula as mixDoubles; the factor bits come from rotateLeft(acc,
     * 12) ^ state ^ mix.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 500005649;
        int mix = swapped ^ 0x1dcd7b11;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[safeLength];
        for (int index = 0; index < safeLength; index++) {
            // Only the low 32 bits of the double's bit pattern feed the registers.
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            int seedNow = this.seed;
            int delta = state - seedNow;
            mix += Integer.reverse(seedNow) ^ delta ^ ((acc | seedNow) ^ acc & 0xfd);
            int step = acc - (delta >>> (lowBits & 0x1f) ^ (Integer.lowestOneBit(lowBits) ^ acc));
            // delta - delta is always 0, so the first branch runs unless mix is exactly 0.
            if (delta - delta != mix) {
                acc = (mix ^ step) - (step + lowBits) * 623;
            } else {
                acc = step + Integer.rotateLeft(step, 1);
            }
            state = (delta | mix) ^ mix & 0x1fb;
            output[index] = values[index] * (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * XORs each of the first 32 bytes with a mask built from registers that never read the input
     * bytes, so the mask depends only on seed, offset and position. Masking the output again with
     * the same seed and offset restores the input: 0x41 under mask byte 0x0F becomes 0x4E, then
     * 0x41 again.
     */
    public byte[] maskBytes(byte[] values, int offset) {
        int keyed = offset ^ this.seed;
        int swapped = Integer.reverseBytes(keyed);
        int acc = 500005651;
        int mix = swapped ^ 0x1dcd7b13;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[safeLength];
        for (int index = 0; index < safeLength; index++) {
            byte value = values[index];
            Integer.lowestOneBit(acc);
            for (int round = 0; round < 4; round++) {
                // Four rounds, each XORing mix with mix + acc.
                mix ^= mix + acc;
            }
            keyed ^= mix * acc;
            int seedNow = this.seed;
            mix += acc - seedNow;
            int step = mix + seedNow;
            acc = step ^ seedNow + mix + (Integer.highestOneBit(step) ^ keyed);
            // The XOR is done in int and the cast keeps the low 8 bits, which are the input byte
            // XORed with the mask's low byte.
            result[index] = (byte) (value ^ Integer.rotateLeft(acc, 14) ^ keyed ^ mix);
        }
        return result;
    }

    /**
     * Hashes one int with seed through a fixed four-round loop. keyed is seed ^ value, and only
     * its bit count starts mix.
     */
    public int hashInt(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed);
        int acc = 500005518;
        int mix = bits ^ 0x1dcd7a8e;
        int head = mix + mix - ((0x1dcd7a8e | value) ^ 0x82);
        int sum = keyed + head;
        int step = head + (sum ^ sum * 907);
        int rotated = Integer.rotateLeft(500005518, keyed & 0x1f);
        // Four rounds that rework rotated and acc from step; the shift amounts come from step.
        for (int round = 0; round < 4; round++) {
            rotated += acc + rotated - Integer.rotateLeft(rotated, step & 0x1f);
            acc += seed + step ^ acc + step;
        }
        int folded = value + step - (Integer.reverse(acc) ^ rotated) ^ rotated;
        // Picks folded ^ rotateLeft(acc, acc & 31) when folded shifted by seed's low five bits is
        // below 1, otherwise step - folded. It then subtracts lowestOneBit(step) ^ acc and XORs
        // with rotateLeft(acc, 7) + step.
        return (folded >> (seed & 0x1f) < 1 ? folded ^ Integer.rotateLeft(acc, acc & 0x1f) : step - folded)
                - (Integer.lowestOneBit(step) ^ acc) ^ Integer.rotateLeft(acc, 7) + step;
    }

    /**
     * Has the same key and counting contract as tallyTokens: trimmed token plus a five-bit hex
     * suffix, first-seen order, null tokens as hash 0 with empty text.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 500005489;
        int mix = swapped ^ 0x1dcd7a71;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < safeLength; index++) {
            String raw = values[index];
            int rawHash;
            if (raw == null) {
                rawHash = 0;
            } else {
                rawHash = raw.hashCode();
            }
            Integer.rotateLeft(acc, seed & 0x1f);
            int[] parts = new int[3];
            int step = acc >> (mix & 0x1f) ^ ((acc | rawHash) ^ acc & 0x28d);
            int folded = (seed | step) ^ step & 0xfc ^ acc * acc;
            parts[0] = step ^ rawHash;
            parts[1] = folded >>> (acc & 0x1f);
            parts[2] = folded ^ acc;
            // The three parts are folded into acc in order, each bit-reversed and XORed with step.
            for (int part = 0; part < 3; part++) {
                acc ^= Integer.reverse(parts[part]) ^ step;
            }
            // An arithmetic shift leaves acc unchanged when the shift is 0, or when acc is 0 or
            // -1; a token hash of 32 gives shift 0 and takes the first branch.
            if (acc >> (rawHash & 0x1f) == acc) {
                mix = Integer.rotateLeft(step, folded - (step >>> (step & 0x1f)) & 0x1f);
            } else {
                mix = folded - (step - rawHash);
            }
            String token = values[index];
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((step ^ Integer.rotateLeft(acc, 22) ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Hashes the first 64 chars in forward order, with keyed started from offset XOR seed. Each
     * char sets a rotation amount and is added into acc.
     */
    public int digestText(String text, int offset) {
        int keyed = offset ^ seed;
        int swapped = Integer.reverseBytes(keyed);
        int acc = 500005226;
        int mix = swapped ^ 0x1dcd796a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // mix does not change inside this loop, so keyed grows by 3 * seed * mix.
            for (int round = 0; round < 3; round++) {
                keyed += seed * mix;
            }
            // Only the low five bits of the char set the shift; 'A' (65) and 'a' (97) both give 1.
            int shift = ch & 0x1f;
            int step = acc - Integer.rotateLeft(mix, shift);
            mix += keyed >> shift;
            acc = (step << (seed & 0x1f)) + (step + ch);
            for (int round = 0; round < 4; round++) {
                acc ^= (Integer.highestOneBit(acc) ^ keyed) + (Integer.reverse(ch) ^ mix);
                mix -= mix ^ mix;
            }
        }
        return Integer.rotateLeft(acc, 20) - mix ^ keyed;
    }

    /**
     * Uses the same traversal as hashMatrix: up to 16 rows top to bottom, cells right to left,
     * null rows skipped.
     */
    public long foldMatrix(int[][] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 500005214;
        int mix = reversed ^ 0x1dcd795e;
        int safeRows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < safeRows; row++) {
            int[] line = values[row];
            if (line != null) {
                int safeCols = Math.min(line.length, 16);
                for (int col = 0; col < safeCols; col++) {
                    // Each cell is offset by state less (mix | state) ^ (state & 0x1eb) before it
                    // is mixed.
                    int cell = values[row][safeCols - 1 - col] + state - ((mix | state) ^ state & 0x1eb);
                    int step = ((state + cell) * 131 ^ acc ^ cell) - (((acc | acc) ^ acc & 0x25b) + (acc - state));
                    int shift = state & 0x1f;
                    mix = step ^ state + step - (state << shift);
                    acc -= Integer.rotateLeft(state, shift);
                }
            }
        }
        // Packs (rotateLeft(acc, 24) + mix) ^ state high and acc low.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 chars over 15 buckets. Each char adds a weight of 1..4 to one bucket,
     * so the total of all buckets is the sum of the weights, and null or empty text leaves every
     * bucket zero.
     */
    public int[] bucketText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500005127;
        int mix = bits ^ 0x1dcd7907;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = mix - Integer.rotateRight(mix, this.seed & 0x1f);
            int base = acc - (state >>> (state & 0x1f));
            int folded = step ^ (step + state) * 801;
            int shift = ch & 0x1f;
            acc = base + (Integer.rotateRight(state, shift) + (base + folded) * 421);
            // Two bits of acc, rotated by the char's low five bits, choose one of four updates.
            int mode = Integer.rotateLeft(acc, shift) & 3;
            if (mode == 0) {
                state += (folded + acc) * 621 + (acc - acc);
            } else if (mode == 1) {
                state += folded << (this.seed & 0x1f);
            } else if (mode == 2) {
                acc -= folded + state ^ (state ^ acc);
            } else if (mode == 3) {
                acc += folded * acc;
            } else {
                acc -= (Integer.lowestOneBit(folded) ^ state) + (acc >> (acc & 0x1f));
            }
            mix = (state | acc) ^ state & 0x21e;
            for (int round = 0; round < 3; round++) {
                // acc - acc is 0, so the first branch runs exactly when state is 0 or negative.
                if (acc - acc >= state) {
                    acc = state >> shift;
                } else {
                    state += acc * round;
                }
            }
            // Clearing the sign bit keeps the remainder in 0..14; a derived -1 becomes 2147483647
            // and lands in bucket 7. The weight (mix & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Has the same key and counting contract as tallyTokens, with its own register path.
     */
    public Map<String, Integer> groupTokens(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500005331;
        int mix = bits ^ 0x1dcd79d3;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < safeLength; index++) {
            String raw = values[index];
            int rawHash;
            if (raw == null) {
                rawHash = 0;
            } else {
                rawHash = raw.hashCode();
            }
            // The four parts are taken from the registers before this token changes them, then
            // folded into acc in order.
            int[] parts = {state << (mix & 0x1f), Integer.rotateLeft(mix, acc & 0x1f), Integer.reverse(rawHash) ^ state, mix + mix};
            for (int part = 0; part < 4; part++) {
                acc += (mix >> (state & 0x1f)) - (Integer.highestOneBit(parts[part]) ^ acc);
            }
            acc += ((state | rawHash) ^ state & 0x87) + (mix >> (acc & 0x1f));
            int step = mix + ((this.seed | state) ^ state & 0x225 ^ mix + rawHash);
            // The first branch rebuilds acc from step and the token hash; the second only reshapes
            // step.
            if ((Integer.highestOneBit(step) ^ acc) >= state) {
                acc = Integer.rotateRight(step, rawHash & 0x1f) - rawHash * state;
            } else {
                step = step & 0x1ca ^ (step | step);
            }
            mix = step - (acc ^ step);
            String token = values[index];
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Has the same derive-then-sort shape as sortInts, returning sorted derived values.
     */
    public int[] sortIntsRolled(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500005274;
        int mix = bits ^ 0x1dcd799a;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[safeLength];
        for (int index = 0; index < safeLength; index++) {
            int value = values[index];
            int seedNow = this.seed;
            int step = state + (acc + seedNow) * 319;
            int folded = mix ^ ((seedNow | step) ^ step & 0xb6);
            state = step - ((Integer.bitCount(step) ^ folded) + (step >>> (acc & 0x1f)));
            int shift = state & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 3; round++) {
                acc ^= acc ^ state;
            }
            int seedAgain = this.seed;
            mix = folded - (folded * seedAgain + (acc & 0x2ff ^ (acc | state)));
            // The low two bits of (mix | seed) ^ (mix & 0x24e) choose among three updates, and
            // modes 2 and 3 share the last.
            int mode = ((mix | seedAgain) ^ mix & 0x24e) & 3;
            if (mode == 0) {
                acc = (Integer.highestOneBit(value) ^ acc) + Integer.rotateLeft(acc, shift);
            } else if (mode == 1) {
                state += state ^ acc ^ (Integer.lowestOneBit(value) ^ state);
            } else {
                acc *= mix;
            }
            result[index] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        // Uses the same stable insertion sort as sortInts.
        for (int outer = 1; outer < safeLength; outer++) {
            int key = result[outer];
            int inner = outer - 1;
            while (inner >= 0 && (descending ? result[inner] < key : result[inner] > key)) {
                result[inner + 1] = result[inner];
                inner--;
            }
            result[inner + 1] = key;
        }
        return result;
    }

    /**
     * Emits one char per char read, so the result has min(text length, 64) chars, and null gives
     * "". Each output char comes from registers updated by every earlier input char.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500004925;
        int mix = bits ^ 0x1dcd783d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int mixShift = mix & 0x1f;
            state = state ^ (acc ^ state ^ state << mixShift) ^ Integer.rotateRight(mix, acc & 0x1f);
            // & binds before ^, so acc is (state | ch) ^ (state & 0xe4).
            acc = (state | ch) ^ state & 0xe4;
            int step = mix + ((state << mixShift) - (acc + acc) * 287);
            int charShift = ch & 0x1f;
            int next;
            // Compares state shifted by the char's low five bits with step to choose how next is
            // built.
            if (state >> charShift != step) {
                state -= this.seed ^ step;
                next = step + (Integer.rotateRight(state, state & 0x1f) + (acc + state));
            } else {
                next = step - (Integer.rotateRight(state, charShift) ^ (step + step) * 997);
            }
            mix = next - acc * state;
            // Emits printable characters in the range 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads the first 64 chars over 13 buckets, each char adding a weight of 1..4, as bucketText
     * does with 15.
     */
    public int[] histogramText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500005540;
        int mix = bits ^ 0x1dcd7aa4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            mix = (mix - (mix * mix - (acc + ch)) ^ state >>> (acc & 0x1f)) + (state - this.seed);
            int rounds = 4;
            // Four passes with rounds at 4, 3, 2, 1.
            do {
                if (acc - rounds != acc) {
                    state += acc * acc ^ (Integer.bitCount(ch) ^ state);
                } else {
                    acc -= state * rounds;
                }
            } while (--rounds > 0);
            acc ^= mix - state + (mix - this.seed);
            // Clearing the sign bit keeps the index in 0..12; a derived -1 becomes 2147483647 and
            // lands in bucket 10.
            buckets[((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to one output int, keeping input order, through registers
     * carried across elements.
     */
    public int[] churnInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500005218;
        int mix = bits ^ 0x1dcd7962;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[safeLength];
        for (int index = 0; index < safeLength; index++) {
            // Reads as state += (values[index] * state) ^ (state - acc).
            state += values[index] * state ^ state - acc;
            int rounds = 2;
            do {
                // (state + rounds) * 71 can wrap; the first branch runs when the product is below
                // 30.
                if ((state + rounds) * 71 < 30) {
                    state -= Integer.rotateLeft(state, acc & 0x1f) ^ state + acc;
                } else {
                    acc ^= state + state;
                }
            } while (--rounds > 0);
            int step = acc - ((acc | state) ^ acc & 0x2f1);
            int folded = step * step ^ state << (mix & 0x1f);
            acc = folded + mix * folded;
            // Three rounds adding a rotation of mix into state and reworking acc.
            for (int round = 3; round > 0; round--) {
                state += Integer.rotateLeft(mix, this.seed & 0x1f) - (mix ^ mix);
                acc += (Integer.lowestOneBit(state) ^ mix) + (Integer.highestOneBit(mix) ^ acc);
            }
            result[index] = Integer.rotateLeft(acc, 28) + mix ^ state;
        }
        return result;
    }

    /**
     * Has the same key and counting contract as tallyTokens, with its own register path.
     */
    public Map<String, Integer> indexTokens(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 500005088;
        int mix = bits ^ 0x1dcd78e0;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < safeLength; index++) {
            String raw = values[index];
            int rawHash;
            if (raw == null) {
                rawHash = 0;
            } else {
                rawHash = raw.hashCode();
            }
            mix -= acc * rawHash ^ state + state;
            int step = acc - ((acc + rawHash) * 819 ^ ((state | state) ^ state & 0x26d));
            acc = step + (step * rawHash - Integer.rotateLeft(state, rawHash & 0x1f));
            // Compares an unsigned shift of state with mix to pick whether acc or mix absorbs the
            // token.
            if (state >>> (acc & 0x1f) != mix) {
                int folded = acc ^ Integer.rotateLeft(state, mix & 0x1f) + (Integer.highestOneBit(this.seed) ^ acc);
                acc = folded - (this.seed * mix - (mix ^ folded));
            } else {
                mix += rawHash ^ acc;
            }
            String token = values[index];
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Combines two ints with seed. right enters only through keyed, while left is also compared
     * against head + sum and used in parts.
     */
    public int foldPair(int left, int right) {
        int keyed = right ^ left ^ this.seed;
        int mix = Integer.reverse(keyed) ^ 0x1dcd781f;
        int head = (keyed ^ mix) + ((0x1dcd781f | mix) ^ 0xd);
        int spread = (500004895 + mix) * 757 ^ head + head;
        int folded = mix ^ (head + spread) * 99;
        int state = this.seed;
        int sum = spread + (folded - state + (folded + spread) * 793);
        int outcome;
        // head + sum can wrap before it is compared with left.
        if (head + sum <= left) {
            outcome = sum ^ sum + sum + sum * head;
            head -= (state ^ folded) - (folded ^ folded);
        } else {
            outcome = Integer.rotateRight(head, folded & 0x1f) + (folded ^ folded);
        }
        int[] parts = new int[3];
        int tail = head ^ head + folded;
        int seedNow = this.seed;
        parts[0] = tail + seedNow;
        parts[1] = (seedNow + folded) * 491;
        parts[2] = left ^ tail;
        // The three parts are folded into tail in order, each byte-reversed and XORed with folded.
        for (int part = 0; part < 3; part++) {
            tail ^= Integer.reverseBytes(parts[part]) ^ folded;
        }
        return Integer.rotateLeft(outcome, 17) - folded ^ tail;
    }

    /**
     * Returns up to 64 packed longs, with count clamped to 0..64 and mixed into keyed.
     */
    public List<Long> chainLongs(int count) {
        int keyed = seed ^ count;
        int bits = Integer.bitCount(keyed);
        int acc = 500005474;
        int mix = bits ^ 0x1dcd7a62;
        List<Long> output = new ArrayList<Long>();
        int safeCount = Math.min(64, Math.max(0, count));
        for (int index = 0; index < safeCount; index++) {
            keyed ^= ((mix | mix) ^ mix & 0xbb) - ((acc | mix) ^ acc & 0x136);
            // The low two bits of (keyed + index) * 181 choose one of four updates.
            int mode = (keyed + index) * 181 & 3;
            if (mode == 0) {
                acc += (keyed ^ keyed) + (mix - acc);
            } else if (mode == 1) {
                keyed += Integer.rotateRight(acc, index & 0x1f) - (Integer.lowestOneBit(mix) ^ mix);
            } else if (mode == 2) {
                mix += Integer.rotateRight(keyed, mix & 0x1f) - (keyed ^ index);
            } else {
                mix = (seed | acc) ^ acc & 0xd0;
            }
            int step = acc + (keyed ^ mix);
            mix -= (keyed + index) * 479 - ((keyed | mix) ^ keyed & 0x126);
            acc = step ^ ((seed | step) ^ step & 0x39d);
            // Each entry packs (rotateLeft(acc, 11) + mix) ^ keyed high and acc low.
            output.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) + mix ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return output;
    }

    /**
     * Combines two ints with seed. right enters only through keyed, while left also enters the
     * final expression.
     */
    public int scramblePair(int left, int right) {
        int keyed = right ^ left ^ seed;
        int swapped = Integer.reverseBytes(keyed);
        int acc = 500004723;
        int mix = swapped ^ 500004723 * keyed ^ (swapped ^ 0x1dcd7773);
        // Three rounds, each subtracting a scaled acc + mix, XORed with a seed and keyed mix, from
        // acc.
        for (int round = 0; round < 3; round++) {
            acc -= (acc + mix) * 839 ^ ((seed | keyed) ^ keyed & 0x379);
        }
        int step = mix - Integer.rotateLeft(keyed, mix & 0x1f);
        return Integer.rotateLeft(acc - (mix - left ^ (acc ^ acc)), 28) + step ^ keyed;
    }

    /**
     * Each slot holds the sum of the packed words so far, modulo 2^64, so words 5 and 2 give slots
     * 5 and 7. A null array yields an empty array.
     */
    public long[] accumulateInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 500005038;
        int mix = reversed ^ 0x1dcd78ae;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[safeLength];
        long running = 0L;
        for (int index = 0; index < safeLength; index++) {
            int value = values[index];
            int step = mix - (Integer.lowestOneBit(mix) ^ acc);
            int seedNow = this.seed;
            mix = step - (state + seedNow) * 297;
            int spread = acc - (mix - acc);
            // spread - spread is 0, so the first branch runs whenever mix is 0 or positive.
            if (spread - spread <= mix) {
                mix ^= spread ^ seedNow ^ state + spread;
                acc = Integer.bitCount(value) ^ mix;
            } else {
                acc = spread + (state - seedNow);
            }
            state = state - (mix << (acc & 0x1f) ^ acc >> (state & 0x1f)) ^ Integer.reverse(acc);
            running += (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Combines two ints with seed. right enters only through keyed, while left also shapes head,
     * spread and the result.
     */
    public int twistPair(int left, int right) {
        int[] parts = new int[3];
        int keyed = right ^ left ^ this.seed;
        int mix = Integer.reverse(keyed) ^ 0x1dcd7795;
        int acc = 500004757 - (keyed >>> (keyed & 0x1f));
        int head = keyed + (Integer.reverse(acc) ^ acc ^ (Integer.lowestOneBit(left) ^ acc));
        int spread = mix - (Integer.reverse(left) ^ mix);
        int state = this.seed;
        parts[0] = spread * state;
        parts[1] = state ^ head;
        parts[2] = head + spread;
        // Each part's highest set bit, XORed with spread, is added into a reworked acc in order.
        for (int part = 0; part < 3; part++) {
            int high = Integer.highestOneBit(parts[part]) ^ spread;
            acc = (acc & 0x30a ^ (this.seed | acc)) + high;
        }
        return Integer.rotateLeft(acc, 1) + (spread + ((left + acc) * 367 - (acc - spread))) ^ head - (head ^ head);
    }

    /**
     * Combines two ints with seed. right enters only through keyed, while left also enters acc and
     * base.
     */
    public int mergePair(int left, int right) {
        int keyed = right ^ left ^ seed;
        int mix = Integer.reverseBytes(keyed) ^ 0x1dcd79f5;
        int acc = 0x1dcd79f5 ^ ((keyed | left) ^ keyed & 0x2e2);
        // keyed - (keyed - left) equals left under wrapping arithmetic, so base holds left.
        int base = keyed - (keyed - left);
        // mix - mix is 0, so this branch runs only when mix is 0.
        if (mix - mix == mix) {
            int step = mix + (base ^ base);
            mix = step + Integer.rotateRight(step, seed & 0x1f);
        } else {
            acc ^= mix + acc;
        }
        int folded = mix - (acc + mix) * 433;
        return Integer.rotateLeft(acc, 8) ^ base ^ folded;
    }

    /**
     * Spreads one int with seed through three conditional passes and a final two-way choice.
     */
    public int spreadInt(int value) {
        int keyed = seed ^ value;
        Integer.bitCount(keyed);
        int acc = 500004932;
        int mix = keyed ^ 0x1dcd7844;
        int head = keyed ^ mix ^ 500004932 + mix + ((mix | 0x1dcd7844) ^ mix & 0x295);
        int rounds = 3;
        // Three passes with rounds at 3, 2, 1; each either resets mix from a shift of acc or
        // shifts acc left by mix's low five bits.
        do {
            if (Integer.rotateRight(head, rounds & 0x1f) == 6) {
                mix = acc >> (head & 0x1f);
            } else {
                acc <<= mix & 0x1f;
            }
        } while (--rounds > 0);
        int step = head + (seed * acc - (mix + head) * 31);
        // Chooses value * step mixed with seed's highest bit when bitCount(mix) ^ acc exceeds 30,
        // otherwise a form built from step and acc, then XORs with step ^ rotateLeft(acc, 21).
        return ((Integer.bitCount(mix) ^ acc) > 30 ? value * step ^ (mix ^ (Integer.highestOneBit(seed) ^ mix))
                : mix - (Integer.rotateRight(step, acc & 0x1f) ^ acc * step)) ^ (step ^ Integer.rotateLeft(acc, 21));
    }
}
