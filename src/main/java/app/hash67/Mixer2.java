/*
 * Derives seeded, repeatable scrambles of ints, strings, byte, long and double arrays, 2-D int
 * arrays and string maps, and returns them as ints, packed longs, arrays, lists or maps. Each
 * method starts from the current seed field and its own constant. It then carries local words such
 * as acc, mix, state or twist through fixed rounds or a per-element loop and folds them into the
 * result. No method writes a field, so calls can come in any order; apart from mixWithHelper's
 * IntHasher call, each output depends only on the arguments and seed. All int arithmetic wraps
 * silently on overflow.
 */
package app.hash67;

import hashing.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over ints, strings, arrays and maps.
 * Every routine caps its input (32, 16 or 64 elements) and starts from {@link #seed}.
 */
public final class Mixer2 {

    /**
     * Every method reads this at call time and none writes it, so assigning a new value changes
     * all later results. With the same seed and arguments each method returns the same output,
     * except that mixWithHelper also depends on IntHasher.
     */
    public int seed = 101139;
    /**
     * Final, so the value fixed by the constructor cannot change after construction.
     */
    public final long baseKey;

    public Mixer2() {
        baseKey = 807145831L;
    }

    /**
     * Builds a new LinkedHashMap in src's iteration order, with no cap on the entry count. Each
     * key becomes sep + key + hex tag, and each value is stringified, so a null key or value turns
     * into "null". A null src yields an empty map, and a null sep means no prefix. The tag depends
     * on the running state, so the same key at different positions can get different tags. If two
     * rewritten keys coincide, put keeps the first key's position but the later value.
     */
    public Map<String, String> mixMapEntries(Map<String, String> src, String sep) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 807146671;
        int mix = bitCount ^ 0x301c14af;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (sep == null) {
            sep = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            int[] steps = new int[4];
            String kStr = String.valueOf(e.getKey());
            int kh = kStr.hashCode();
            // Java evaluates + and - before ^, so this is acc ^ (acc - mix) ^ rotateRight(state,
            // kh & 31). Only the key hash's low five bits pick the rotation, giving 0..31.
            acc = acc ^ acc + mix - (mix + mix) ^ Integer.rotateRight(state, kh & 0x1f);
            // Reads as (acc - kh) ^ ((acc + acc) * 769), so the key hash enters state a second
            // time after acc was updated.
            state = acc - kh ^ (acc + acc) * 769;
            steps[0] = mix ^ acc;
            // Here & binds tighter than ^, so this is (state | acc) ^ (state & 0x294).
            steps[1] = (state | acc) ^ state & 0x294;
            steps[2] = state - this.seed;
            steps[3] = (acc + mix) * 523;
            for (int k = 0; k < 4; k++) {
                // The low five bits of each step choose an unsigned shift of acc. A step whose low
                // bits are 0 XORs the whole acc into state.
                state ^= acc >>> (steps[k] & 0x1f);
            }
            // key gets the separator prefix and a hex tag
            String tail = Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix);
            out.put(sep + kStr + tail, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns derived values, not the inputs, in sorted order: ascending by default, descending
     * when desc is true. The output length equals the number of inputs read, and a null array
     * gives an empty result. Each output depends on every earlier input through the carried acc,
     * mix and state.
     */
    public int[] sortInts(int[] data, boolean desc) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 807146226;
        int mix = reverseBytes ^ 0x301c12f2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int value = data[k];
            // acc ^ acc is always 0, so step equals mix at this point.
            int step = mix - (acc ^ acc);
            // The two low bits give sel in 0..3. With 0, acc is rescaled by step; with 1, value is
            // folded into acc; with 2, the bit-reversed value is folded into state; with 3, step
            // and a shifted state are folded into acc.
            int sel = Integer.rotateRight(acc, step & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        state -= (step ^ acc) - (Integer.reverse(value) ^ acc);
                    } else if (sel != 3) {
                        int shift = state & 0x1f;
                        state += (state >>> shift) - Integer.rotateRight(state, shift);
                    } else {
                        // step | step is step, and step ^ (step & 0x62) clears the 0x62 bits, so
                        // the first term is step & ~0x62.
                        int delta = ((step | step) ^ step & 0x62) + (state >> (acc & 0x1f));
                        acc ^= delta;
                    }
                } else {
                    // Parsed as (step | value) ^ (step & 0x38d), which puts the raw input value
                    // into acc.
                    int delta = (step | value) ^ step & 0x38d;
                    acc ^= delta;
                }
            } else {
                acc = (acc + step) * 663 - step * step;
            }
            int rotateLeft = Integer.rotateLeft(state, this.seed & 0x1f);
            int seedValue = this.seed;
            // Parsed as acc ^ (rotateLeft + (step >> (seed & 31))); the shift is arithmetic, so a
            // negative step stays negative.
            int folded = acc ^ rotateLeft + (step >> (seedValue & 0x1f));
            mix = step + (step * folded + step * value);
            acc = folded + (state + state);
            // When state shifted by acc's low five bits differs from the input, mix is reset. Then
            // state - (state + mix) leaves state equal to -mix; for example, mix = 10 makes state
            // -10.
            if (state << (acc & 0x1f) != value) {
                mix = seedValue + acc;
                state -= state + mix;
            } else {
                // Parsed as (acc ^ mix) - ((value | mix) ^ (mix & 0xb9)).
                acc = (acc ^ mix) - ((value | mix) ^ mix & 0xb9);
            }
            // Parsed as (rotateLeft(acc, 6) - mix) ^ state.
            out[k] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        // selection sort of the mixed values
        for (int p = 0; p < n; p++) {
            // For each position p, the scan from p + 1 finds the smallest value, or the largest
            // when desc is set, and swaps it into p. For example, [3, 1, 2] ascending becomes [1,
            // 3, 2] and then [1, 2, 3]. The strict comparison keeps the first of equal values, so
            // a tie causes no swap.
            int m = p + 1, idx = p;
            for (int q = m; q < n; q++) {
                boolean cond = desc ? (out[q] > out[idx]) : (out[q] < out[idx]);
                if (cond) idx = q;
            }
            int tmp = out[p]; out[p] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    /**
     * Scrambles one int with the seed and takes no array, so it applies no cap. It runs two rounds
     * that adjust acc or twist, then three rounds that grow result. Finally it XORs result with
     * rotated acc and spread.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 807146123;
        int twist = reverse ^ 0x301c128b;
        // Each of the two rounds compares seed ^ twist with acc as signed ints. Because the taken
        // branch changes acc or twist, the second round can take the other branch.
        for (int round = 2; round > 0; round--) {
            // Signed comparison, so a negative seed ^ twist always takes the first branch when acc
            // is non-negative.
            if ((seed ^ twist) <= acc) {
                acc -= (twist + twist) * 517;
            } else {
                twist = (twist + twist) * 725;
            }
        }
        int base = mixed - acc * acc;
        // acc ^ acc is 0 and acc ^ (acc & 0x194) clears those bits, so spread reduces to twist ^
        // (acc & ~0x194).
        int spread = twist ^ (acc ^ acc) + ((acc | acc) ^ acc & 0x194);
        // base is rotated by its own low five bits; for example, base = 35 rotates by 3.
        int result = base + Integer.rotateLeft(base, base & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Parsed as ((seed | result) ^ (result & 0x190)) + (result + acc), so each round adds
            // roughly twice result plus acc.
            result += ((seed | result) ^ result & 0x190) + (result + acc);
            // acc - (acc ^ spread) depends only on how acc and spread differ, so acc changes each
            // round while spread stays fixed.
            acc -= acc ^ spread;
        }
        return result ^ Integer.rotateLeft(acc, 18) ^ spread;
    }

    /**
     * Produces one output byte per input byte, read in order. The key is XORed with seed to start
     * mix, and all state chains across bytes, so changing one byte alters every later output.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int mix = key ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 807146509;
        int twist = reverse ^ 0x301c140d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = input[k];
            // The byte b is sign-extended, so inputs 0x80..0xFF enter as -128..-1. Parsed as twist
            // ^ (((acc + b) * 709) + (acc >> (twist & 31))).
            int step = twist ^ (acc + b) * 709 + (acc >> (twist & 0x1f));
            int seedValue = this.seed;
            // Parsed as mix + ((step << (seed & 31)) ^ ((step | seed) ^ (step & 0x29a))).
            int folded = mix + (step << (seedValue & 0x1f) ^ ((step | seedValue) ^ step & 0x29a));
            acc = Integer.rotateLeft(folded, seedValue & 0x1f);
            mix = folded + (Integer.rotateRight(step, folded & 0x1f) - (step + folded) * 775);
            // Four squaring rounds with mix and step held fixed, so only acc evolves.
            for (int round = 0; round < 4; round++) {
                int square = acc - (mix * step - (step - acc));
                acc = square - square * square;
            }
            // acc and b stay fixed inside this loop, so mix ends as rotateRight(acc, b & 31) XOR
            // that value times acc.
            for (int round = 0; round < 3; round++) {
                int rotated = Integer.rotateRight(acc, b & 0x1f);
                mix = rotated ^ rotated * acc;
            }
            // Parsed as acc ^ b ^ (seed + acc).
            twist = acc ^ b ^ this.seed + acc;
            // The cast keeps the low eight bits of ((rotateLeft(acc, 4) - twist) ^ mix) as a
            // signed byte.
            out[k] = (byte) (Integer.rotateLeft(acc, 4) - twist ^ mix);
        }
        return out;
    }

    /**
     * Single-pass scramble of one int: one shift-and-subtract, one signed comparison choosing how
     * sum or shifted is updated, and a final rotate-and-add.
     */
    public int foldInt(int value) {
        int mixed = value ^ this.seed;
        Integer.reverseBytes(mixed);
        // The constant is positive, so the arithmetic shift by mixed's low five bits yields a
        // value between 0 and the constant. A shift of 0 subtracts the full constant.
        int shifted = mixed - (807145976 >> (mixed & 0x1f));
        int seedValue = this.seed;
        int sum = shifted + seedValue;
        // Parsed as constant - ((shifted * constant) ^ 0x603823f0); the product wraps.
        int product = 807145976 - (shifted * 807145976 ^ 0x603823f0);
        // Signed comparison; the result decides whether sum absorbs product or shifted is
        // multiplied by it.
        if ((shifted ^ sum) >= shifted) {
            // Parsed as (sum | product) ^ (product & 0x6a) ^ (product - seed).
            sum = (sum | product) ^ product & 0x6a ^ product - seedValue;
        } else {
            shifted *= product;
        }
        // Parsed as shifted ^ (rotateLeft(product, 14) + sum).
        return shifted ^ Integer.rotateLeft(product, 14) + sum;
    }

    /**
     * Scrambles one int: it builds base, spread and acc from value and seed, adjusts acc in one of
     * four cases, and combines reversed with a shifted acc.
     */
    public int twistInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x301c12c2;
        // This is mixed plus a fixed term plus mixed times the constant; the product wraps.
        int base = mixed + ((Integer.lowestOneBit(807146178) ^ 0x301c12c2) + mixed * 807146178);
        int spread = 807146178 + (base + 807146178) * 831;
        int acc = base + ((spread | reversed) ^ spread & 0x233);
        // sel comes from the bit-reversed seed and spread, giving 0..3. With 0, acc ^= spread -
        // acc; with 1 or 3, a delta is subtracted from acc; with 2, no branch runs and acc and
        // reversed are kept.
        int sel = (Integer.reverse(seed) ^ spread) & 3;
        if (sel != 0) {
            int delta;
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        reversed -= Integer.rotateRight(spread, reversed & 0x1f);
                    } else {
                        // Parsed as (spread - value) ^ rotateRight(spread, seed & 31).
                        delta = spread - value ^ Integer.rotateRight(spread, seed & 0x1f);
                        acc -= delta;
                    }
                }
            } else {
                // acc - acc is 0, so delta is acc rotated left by its own low five bits.
                delta = acc - acc + Integer.rotateLeft(acc, acc & 0x1f);
                acc -= delta;
            }
        } else {
            acc ^= spread - acc;
        }
        int rotateLeft = Integer.rotateLeft(reversed, value & 0x1f);
        int shifted = acc + (acc << (seed & 0x1f));
        // Parsed as (rotateLeft(rotateLeft, 21) - reversed) ^ shifted, where rotateLeft is the
        // local variable from above.
        return Integer.rotateLeft(rotateLeft, 21) - reversed ^ shifted;
    }

    /**
     * Returns non-empty pieces whose concatenation is the processed text reversed; for example,
     * "abc" yields pieces joining to "cba". A null or empty text gives an empty list. Where the
     * cuts fall depends on the characters and the seed.
     */
    public List<String> splitString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 807146424;
        int mix = bitCount ^ 0x301c13b8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // walks the text backwards and cuts a piece whenever the mixed state allows it
        for (int i = 0; i < len; i++) {
            // Because len is capped first, a text longer than 64 characters contributes its first
            // 64, read from index 63 down to 0, not its last 64.
            char c = text.charAt(len - 1 - i);
            acc = Integer.rotateLeft(mix, mix & 0x1f) + (acc + c);
            int sum = state + acc;
            // Signed comparison between the char-mixed acc and state decides how state or acc
            // changes for this character.
            if ((acc ^ c) > state) {
                int blend = ((sum | acc) ^ sum & 0x338) + (acc >> (this.seed & 0x1f));
                state = blend - (((blend | blend) ^ blend & 0x261) - Integer.rotateRight(acc, c & 0x1f));
            } else {
                acc -= (this.seed | sum) ^ sum & 0x2dc;
            }
            // Parsed as state ^ (sum << (state & 31)).
            int shifted = state ^ sum << (state & 0x1f);
            // Parsed as shifted ^ (acc + shifted).
            state = shifted ^ acc + shifted;
            mix = (this.seed + state) * 3;
            sb.append(c);
            // A cut happens after the current character when the two low bits of ((rotateLeft(acc,
            // 8) + mix) ^ state) are both zero. The current character ends the piece, and a fresh
            // builder starts the next.
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 3) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece; the length check keeps empty strings out, including for empty
        // input.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Combines two ints with seed. first also drives the shift and later terms on its own, not
     * only through the XOR with second.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int base = (Integer.reverse(mixed) ^ 0x301c1208) - Integer.rotateLeft(mixed, 8);
        int shift = first & 0x1f;
        int shiftedBase = base - (807145992 >> shift);
        int spread = shiftedBase ^ mixed + shiftedBase;
        // Parsed as 0x301c1208 ^ ((807145992 * mixed) + (spread * mixed)).
        int acc = 0x301c1208 ^ 807145992 * mixed + spread * mixed;
        // Parsed as (seed + acc) & 3. With 0, mixed ^= acc ^ acc, which is 0; with 1, acc grows;
        // with 2 or 3, mixed takes a reversal-based delta.
        int sel = seed + acc & 3;
        int delta;
        if (sel != 0) {
            if (sel == 1) {
                // mixed + mixed - (mixed - first) equals mixed + first in wrapping arithmetic.
                acc += mixed + mixed - (mixed - first);
            } else {
                // The two XORs with mixed cancel, so delta is reverse(mixed) ^
                // reverseBytes(spread).
                delta = Integer.reverse(mixed) ^ mixed ^ (Integer.reverseBytes(spread) ^ mixed);
                mixed ^= delta;
            }
        } else {
            delta = acc ^ acc;
            mixed ^= delta;
        }
        int folded = Integer.rotateLeft(mixed, seed & 0x1f) - (acc & 0x334 ^ (seed | acc));
        int spreadShift = spread & 0x1f;
        int result;
        // An unsigned shift leaves mixed unchanged only when spread's low five bits are 0 or mixed
        // is 0. Only those cases take the else branch.
        if (mixed >>> spreadShift != mixed) {
            mixed += Integer.rotateRight(mixed, spreadShift);
            result = folded + (Integer.bitCount(spread) ^ mixed ^ Integer.rotateLeft(folded, shift));
        } else {
            result = folded - ((Integer.lowestOneBit(first) ^ mixed) + spread * mixed);
        }
        // Parsed as (rotateLeft(result, 14) + spread) ^ mixed.
        return Integer.rotateLeft(result, 14) + spread ^ mixed;
    }

    /**
     * Returns a list of count longs, clamped to 0..64, so a negative count gives an empty list.
     * count also enters mix, so different counts change every element, not just the length.
     */
    public List<Long> generateValues(int count) {
        int mix = this.seed ^ count;
        int reverse = Integer.reverse(mix);
        int acc = 807145976;
        int twist = reverse ^ 0x301c11f8;
        List<Long> out = new ArrayList<>();

        int bound = Math.min(64, Math.max(0, count));

        for (int i = 0; i < bound; i++) {
            for (int round = 0; round < 2; round++) {
                // Two rounds fold twist, seed and the earlier acc into acc.
                int step = acc + ((twist + twist) * 359 + (this.seed + acc) * 109);
                acc = (step & 0x348 ^ (step | twist)) - ((twist | mix) ^ twist & 0x313);
            }
            for (int round = 0; round < 4; round++) {
                // The position i is subtracted here, so equal states at different positions still
                // diverge.
                mix ^= twist - i;
                twist -= mix * acc ^ twist + acc;
            }
            // twist - twist is 0, so twist is zero from here to the end of this iteration, and the
            // next iteration starts with twist = 0.
            twist -= twist;
            mix += acc;
            int seedValue = this.seed;
            acc ^= Integer.bitCount(seedValue) ^ twist ^ ((mix | seedValue) ^ mix & 0xee);
            // The int high word is sign-extended to long, but the shift by 32 drops that
            // extension. acc & 0xffffffffL zero-extends the low word so its sign does not fill the
            // high half. For example, a high word of -1 and acc = -1 give 0xFFFFFFFF00000000 ^
            // 0x00000000FFFFFFFF = -1L.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) ^ mix ^ twist) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Counts each input as its trimmed text plus a hex tag and returns a LinkedHashMap in
     * first-seen key order. A null element counts as empty text with hash 0. The tag comes from
     * state that chains across positions, so the same string can land under different keys.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 807145890;
        int mix = reverse ^ 0x301c11a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // bitCount yields 0..32, and XOR with mix gives a value compared with state as signed
            // ints.
            if ((Integer.bitCount(hash) ^ mix) > state) {
                int blend = mix - this.seed * acc;
                // Parsed as (blend - hash) ^ ((state | blend) ^ (state & 0xa)).
                mix = blend - hash ^ ((state | blend) ^ state & 0xa);
            } else {
                state ^= (acc | mix) ^ acc & 0x2ac;
            }
            // Parsed as state -= (acc * hash) - rotateRight(mix, mix & 31).
            state -= acc * hash - Integer.rotateRight(mix, mix & 0x1f);
            // Parsed as acc - ((acc * acc) ^ (mix >> (state & 31))).
            int squared = acc - (acc * acc ^ mix >> (state & 0x1f));
            int spread = (squared + squared) * 663 ^ mix + hash;
            mix ^= (state + spread) * 651 - (this.seed + state);
            acc = spread - ((spread >>> (hash & 0x1f)) - (Integer.highestOneBit(spread) ^ state));
            // The mask keeps 0..31, so the tag is one or two lowercase hex digits; for example, 26
            // gives "1a".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x1f);
            Integer count = map.get(key);
            // A missing key starts at 1, and an existing count is raised by one; put keeps the
            // key's original position.
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one packed long. Null rows are skipped, and each
     * row uses its own length, so ragged arrays work. A null or empty matrix returns the packed
     * starting words.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 807146216;
        int mix = reverse ^ 0x301c12e8;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // Reads each row from its last counted element to its first. For a row longer
                    // than 16, this starts at index 15.
                    int value = rows[r][len - 1 - c];
                    // Both steps are computed before the loop, so the acc updates inside it do not
                    // change them.
                    int[] steps = {(acc + mix) * 593, acc + acc};
                    for (int s = 0; s < 2; s++) {
                        acc += Integer.bitCount(steps[s]) ^ mix;
                    }
                    // sel comes from the value's popcount and mix. With 0, acc is updated; with 1,
                    // mix takes a seed-scaled delta; with 2, state is rotated; with 3, mix takes a
                    // shifted state.
                    int sel = (Integer.bitCount(value) ^ mix) & 3;
                    if (sel != 0) {
                        int delta;
                        if (sel != 1) {
                            if (sel == 2) {
                                state = Integer.rotateRight(state, this.seed & 0x1f);
                            } else if (sel != 3) {
                                acc ^= mix;
                            } else {
                                delta = state >> (acc & 0x1f);
                                mix ^= delta;
                            }
                        } else {
                            delta = (this.seed + mix) * 135 + (mix >>> (state & 0x1f));
                            mix ^= delta;
                        }
                    } else {
                        acc -= (acc + mix) * 929 - (mix ^ value);
                    }
                    state = state - (mix + acc) * 707 + acc - (value ^ mix);
                    // A shift of 0 makes this mix - mix, which resets mix to 0.
                    mix -= mix >>> (acc & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first n longs in reverse order, so for an array longer than 32, the elements at
     * index 31 down to 0 are used, not the last 32.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 807146399;
        int mix = reverse ^ 0x301c139f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // XORs the high and low halves into 32 bits; for example, 0x0000000100000002L folds to
            // 3.
            int folded = (int) (v ^ v >>> 32);
            int shift = acc & 0x1f;
            int shifted = mix >>> shift;
            // Signed comparison with 23, so any negative rotation takes the first branch.
            if (Integer.rotateLeft(mix, shift) <= 23) {
                // Parsed as (shifted - (acc + folded)) ^ ((mix << (folded & 31)) ^ (mix -
                // folded)).
                shifted = shifted - (acc + folded) ^ (mix << (folded & 0x1f) ^ mix - folded);
            } else {
                acc = shifted * folded;
            }
            // mix becomes acc squared with wraparound, so it depends only on the current acc.
            mix = acc * acc;
            state = shifted ^ acc * folded - (Integer.highestOneBit(folded) ^ shifted);
        }
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines salt with seed for the starting words, then runs one outer pass for each of the
     * first min(length, 64) positions. A null s is treated as empty, which leaves the starting
     * words unchanged.
     */
    public int hashString(String s, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 807146523;
        int twist = reverseBytes ^ 0x301c141b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int j = 4; j > 0; j--) {
                // acc is rotated by its own low five bits and compared, as a signed int, with 15.
                if (Integer.rotateRight(acc, acc & 0x1f) > 15) {
                    mix ^= (Integer.bitCount(twist) ^ acc) + (Integer.lowestOneBit(seed) ^ mix);
                } else {
                    acc = mix - twist;
                }
            }
            acc += Integer.rotateRight(acc, twist & 0x1f) + (Integer.reverse(seed) ^ mix);
            // acc - acc is 0, so the last term is mix ^ acc.
            twist = twist + ((Integer.highestOneBit(mix) ^ acc) - (twist >> (seed & 0x1f))) - (acc - acc + (mix ^ acc));
        }
        // Parsed as (rotateLeft(acc, 13) + twist) ^ mix.
        return Integer.rotateLeft(acc, 13) + twist ^ mix;
    }

    /**
     * Emits one byte per input byte read, in order, with key ^ seed setting the starting mix. acc,
     * mix and step chain across bytes.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int reverse = Integer.reverse(key ^ seed);
        int acc = 807145886;
        int mix = reverse ^ 0x301c119e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int[] steps = {Integer.highestOneBit(seed) ^ mix, (acc + mix) * 287, acc >> (acc & 0x1f)};
            for (int s = 0; s < 3; s++) {
                Integer.lowestOneBit(steps[s]);
            }
            // step is derived from acc alone at the start of each byte.
            int step = (acc + acc) * 779;
            int spread = mix - (step + mix ^ ((seed | acc) ^ acc & 0x122));
            // The sign-extended byte plus step is XORed into acc; bytes 0x80..0xFF add -128..-1.
            acc ^= b + step;
            for (int round = 0; round < 3; round++) {
                acc ^= step - spread;
                // step + (acc - step) equals acc, so after each round step holds the new acc.
                step += acc - step;
            }
            // Parsed as spread ^ (acc >>> (seed & 31)).
            mix = spread ^ acc >>> (seed & 0x1f);
            // The cast keeps the low eight bits of ((rotateLeft(acc, 24) - mix) ^ step).
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - mix ^ step);
        }
        return out;
    }

    /**
     * Scrambles one int in four rounds that alternate an XOR of acc and a doubling of mixed, then
     * folds in seed through shifts and products.
     */
    public int churnInt(int value) {
        int mixed = this.seed ^ value;
        int acc = Integer.bitCount(mixed) ^ 0x301c1423;
        for (int round = 0; round < 4; round++) {
            // Parsed as acc ^ mixed ^ (807146531 * value).
            acc = acc ^ mixed ^ 807146531 * value;
            // mixed -= C - mixed makes mixed equal 2 * mixed - C.
            mixed -= 807146531 - mixed;
        }
        int seedValue = this.seed;
        // Parsed as acc + ((0x301c1423 ^ mixed) - (mixed << (seed & 31))).
        int folded = acc + ((0x301c1423 ^ mixed) - (mixed << (seedValue & 0x1f)));
        // Parsed as mixed - ((folded * seed) ^ ((seed | mixed) ^ (mixed & 0x1ca))).
        int spread = mixed - (folded * seedValue ^ ((seedValue | mixed) ^ mixed & 0x1ca));
        int doubled = 807146531 + (spread + spread);
        // Parsed as ((lowestOneBit(doubled) ^ folded) + (doubled ^ spread)) ^ folded.
        int result = (Integer.lowestOneBit(doubled) ^ folded) + (doubled ^ spread) ^ folded;
        // Parsed as spread ^ (rotateLeft(doubled, 25) + result).
        return spread ^ Integer.rotateLeft(doubled, 25) + result;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // target also seeds mix, and mix and twist chain across elements, so whether index i
        // matches depends on every earlier value. The scan does not stop at a match, which is why
        // the last match wins.
        int mix = this.seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 807146420;
        int twist = reverse ^ 0x301c13b4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int seedValue = this.seed;
            // Parsed as mix ^= acc ^ seed ^ ((value | mix) ^ (mix & 0x173)).
            mix ^= acc ^ seedValue ^ ((value | mix) ^ mix & 0x173);
            Integer.lowestOneBit(seedValue);
            Integer.bitCount(twist);
            // acc is rebuilt from twist alone, parsed as (twist >> (twist & 31)) ^
            // rotateRight(twist, seed & 31).
            acc = twist >> (twist & 0x1f) ^ Integer.rotateRight(twist, this.seed & 0x1f);
            int round = 3;
            // The do-while runs with round = 3, 2 and 1, so three passes.
            do {
                twist -= (twist | acc) ^ twist & 0x14c;
                mix -= (twist | round) ^ twist & 0x127 ^ Integer.rotateLeft(twist, acc & 0x1f);
            } while (--round > 0);
            // Parsed as (rotateLeft(acc, 4) ^ mix ^ twist) == target.
            if ((Integer.rotateLeft(acc, 4) ^ mix ^ twist) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads the first n longs from the last to the first, folding each into 32 bits. It runs blend
     * and spread steps and four acc rounds, then a four-way case on (mix * seed) & 3.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 807146196;
        int mix = bitCount ^ 0x301c12d4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] steps = new int[4];
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            // acc | acc is acc, so the subtracted term is rotateRight(mix, shift) + (acc ^ (acc &
            // 0x1db)), which is acc with the 0x1db bits cleared.
            int rotated = mix - (Integer.rotateRight(mix, shift) + ((acc | acc) ^ acc & 0x1db));
            int blend = rotated + ((state | folded) ^ state & 0x28 ^ Integer.rotateLeft(rotated, this.seed & 0x1f));
            int spread = state + ((blend + folded) * 87 - (acc ^ blend));
            mix = blend - ((blend + spread) * 903 - (acc + spread));
            steps[0] = acc + folded;
            steps[1] = mix << (acc & 0x1f);
            steps[2] = mix ^ spread;
            steps[3] = spread & 0x36c ^ (this.seed | spread);
            for (int j = 0; j < 4; j++) {
                // Parsed as ((acc & 0x75) ^ (steps[j] | acc)) + (acc + acc) * 603.
                acc = (acc & 0x75 ^ (steps[j] | acc)) + (acc + acc) * 603;
            }
            int seedValue = this.seed;
            // With 0, spread is reduced; with 1, mix is replaced; with 2, spread becomes the
            // rotated mix; with 3, spread takes the folded value's popcount.
            int sel = mix * seedValue & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        spread ^= Integer.bitCount(folded);
                    } else {
                        spread = Integer.rotateRight(mix, seedValue & 0x1f);
                    }
                } else {
                    mix = (acc | spread) ^ acc & 0x19a;
                }
            } else {
                spread -= ((spread | mix) ^ spread & 0x3da) + (mix - acc);
            }
            // The mix shift reuses folded's low five bits from above, not the current acc.
            state = spread + (Integer.rotateLeft(spread, this.seed & 0x1f) - (mix << shift));
        }
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes bytes in order with a state that chains across them. twist is set once from the
     * popcount of key ^ seed and is never reassigned, so it stays fixed for the whole call.
     */
    public byte[] encodeBytes(byte[] input, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 807146629;
        int twist = bitCount ^ 0x301c1485;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int seedValue = this.seed;
            // Parsed as mix - ((acc - seed) ^ (acc ^ twist)).
            int blend = mix - (acc - seedValue ^ (acc ^ twist));
            mix = blend + ((blend ^ acc) - Integer.rotateRight(blend, seedValue & 0x1f));
            Integer.reverseBytes(mix);
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds replaces mix with mix ^ (mix - twist).
                mix ^= mix - twist;
            }
            // (acc & 0x1e3) ^ acc clears those bits, so acc becomes (acc & ~0x1e3) ^ (mix - b),
            // with b sign-extended.
            acc = acc & 0x1e3 ^ (acc | acc) ^ mix - b;
            // The cast keeps the low eight bits of ((rotateLeft(acc, 18) - twist) ^ mix).
            out[i] = (byte) (Integer.rotateLeft(acc, 18) - twist ^ mix);
        }
        return out;
    }

    public int combineInts(int a, int b) {
        // a and b enter symmetrically here, but a is also used alone further down.
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x301c1190;
        int z = 0x301c1190 ^ (x + x ^ ((y | 0x301c1190) ^ y & 0x1fb));
        // x | x is x, and (x & ~0xb6) & 3 keeps bit 0 and clears bit 1. The test therefore holds
        // exactly when x is odd; for example, x = 5 takes the branch.
        if ((((x | x) ^ x & 0xb6) & 3) == 1) {
            // Parsed as y ^= rotateRight(x, seed & 31) ^ (seed + z).
            y ^= Integer.rotateRight(x, seed & 0x1f) ^ seed + z;
        }
        int rotateLeft = Integer.rotateLeft(z, z & 0x1f);
        // The outer rotateLeft cancels the first term, so mixed is (rotateLeft & 0x32f) ^
        // (rotateLeft * z).
        int mixed = rotateLeft ^ ((rotateLeft | rotateLeft) ^ rotateLeft & 0x32f ^ rotateLeft * z);
        // y - y is 0, so spread is mixed ^ (bitCount(mixed) ^ y).
        int spread = mixed ^ y - y + (Integer.bitCount(mixed) ^ y);
        int result = (a + spread) * 669 ^ ((y | spread) ^ y & 0x21) ^ z;
        for (int i = 0; i < 4; i++) {
            spread ^= (result | spread) ^ result & 0x255;
            // result += seed ^ result, so each of the four rounds roughly doubles result where
            // seed's bits are clear.
            result += seed ^ result;
        }
        // All three XORs combine the final words: rotated result, spread and y.
        return Integer.rotateLeft(result, 22) ^ spread ^ y;
    }

    /**
     * Tallies trimmed-text-plus-tag keys in first-seen order; a null entry counts as empty text
     * with hash 0. The tag chains across positions, so repeats of one string can fall under
     * different keys.
     */
    public Map<String, Integer> tallyStrings(String[] s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 807146017;
        int mix = reverseBytes ^ 0x301c1221;
        int n = (s == null) ? 0 : Math.min(s.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = s[i];
            int h = (value == null) ? 0 : value.hashCode();
            // Parsed as acc ^ ((((seed | state) ^ (state & 0xbc))) + rotateLeft(state, h & 31)).
            int blend = acc ^ ((this.seed | state) ^ state & 0xbc) + Integer.rotateLeft(state, h & 0x1f);
            int seedValue = this.seed;
            acc = blend + ((state ^ seedValue) + (blend >>> (seedValue & 0x1f)));
            int j = 4;
            // Runs with j = 4, 3, 2 and 1, and j enters each pass through (shifted | j).
            do {
                int shifted = acc + (state >>> (this.seed & 0x1f));
                acc = shifted + ((mix ^ shifted) + ((shifted | j) ^ shifted & 0x329));
            } while (--j > 0);
            mix ^= mix << (state & 0x1f);
            // mix ^ mix is 0, so this XORs in rotateLeft(mix, acc & 31) only.
            state ^= Integer.rotateLeft(mix, acc & 0x1f) ^ (mix ^ mix);
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x1f);
            Integer count = m.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            m.put(key, next);
        }
        return m;
    }

    /**
     * Folds the first n longs in forward order into one packed long. Each is reduced to 32 bits by
     * XOR of its halves before mixing.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 807146200;
        int mix = bitCount ^ 0x301c12d8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                // mix and seed do not change inside this loop, so both rounds set state to the
                // same mix - seed while acc is adjusted twice.
                int seedValue = this.seed;
                state = mix - seedValue;
                acc -= ((seedValue | state) ^ state & 0x33a) + (Integer.highestOneBit(acc) ^ mix);
            }
            mix ^= state + state;
            // Parsed as acc - (((acc | mix) ^ (acc & 0xaa)) - (state ^ folded)).
            int blend = acc - (((acc | mix) ^ acc & 0xaa) - (state ^ folded));
            // The unsigned shift of blend uses the folded value's low five bits.
            state -= (Integer.reverseBytes(folded) ^ state) + (blend >>> (folded & 0x1f));
            acc = blend + (this.seed + state);
        }
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Multiplies each value by (k + 1) / (|mix| + 1), where k is 0..127 from the mixed words. The
     * factor is always positive, so signs, zeros, infinities and NaN keep their kind. A null array
     * yields an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 807146778;
        int mix = reverse ^ 0x301c151a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern; for example, 1.0, 2.0
            // and -0.5 all have zero low words and give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix -= (this.seed | state) ^ state & 0x273;
            Integer.lowestOneBit(bits);
            // seed and acc stay fixed inside this loop, so every round assigns the same value to
            // state.
            for (int j = 0; j < 4; j++) {
                state = (this.seed | acc) ^ acc & 0x24a;
            }
            state += (state | bits) ^ state & 0x19;
            int blend = acc - ((bits | state) ^ state & 0xac ^ this.seed + mix);
            acc = blend + (blend << (blend & 0x1f));
            // Converting mix to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is at least 1.0 and never zero.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns size longs, with count clamped to 0..64. reversedIndex counts down from size - 1 to
     * 0 and enters state and accum, so each element depends on its position from the end.
     */
    public List<Long> generateSequence(int count) {
        int entropy = seed ^ count;
        int bitCount = Integer.bitCount(entropy);

        int accum = 807146417;
        int state = bitCount ^ 0x301c13b1;
        List<Long> results = new ArrayList<>();

        int size = Math.min(64, Math.max(0, count));

        for (int round = 0; round < size; round++) {
            int reversedIndex = size - 1 - round;
            Integer.rotateRight(accum, seed & 0x1f);

            for (int k = 0; k < 2; k++) {
                // Two rounds each overwrite entropy from state and the previous entropy's low five
                // bits; the square wraps.
                entropy = Integer.rotateRight(state, entropy & 0x1f) + state * state;
            }

            int spread = accum ^ (accum + entropy) * 805;
            int shift = spread & 0x1f;
            // state - (state & ~0x2a8) equals state & 0x2a8, so base is (state & 0x2a8) ^
            // ((entropy >> shift) + spread * spread).
            int base = state - ((state | state) ^ state & 0x2a8) ^ (entropy >> shift) + spread * spread;
            entropy -= base - base;
            // base ^ base is 0, so folded is base ^ spread.
            int folded = (base ^ spread) + (base ^ base);
            // Parsed as (rotateRight(folded, entropy & 31) - (spread + reversedIndex) * 887) ^
            // folded.
            state = Integer.rotateRight(folded, entropy & 0x1f) - (spread + reversedIndex) * 887 ^ folded;
            accum = Integer.rotateRight(entropy, shift) - (reversedIndex ^ entropy);

            // Packs (rotateLeft(accum, 9) ^ entropy ^ state) as the high word and accum as the
            // zero-extended low word.
            results.add(Long.valueOf((long) (Integer.rotateLeft(accum, 9) ^ entropy ^ state) << 32 ^ accum & 0xffffffffL));
        }

        return results;
    }

    /**
     * Returns bound longs, with count clamped to 0..64. Each iteration mixes the index i into mix
     * and twist, and mix is rotated by seed & 31 at the end of every iteration.
     */
    public List<Long> generateSeries(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 807145964;
        int twist = bitCount ^ 0x301c11ec;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, count));
        for (int i = 0; i < bound; i++) {
            int blend = acc + (mix >> (seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                // The two mix terms cancel, so each round sets mix to rotateRight(twist, i & 31) ^
                // i. twist and i are fixed in this loop, so mix is the same after every round
                // while blend accumulates.
                mix ^= Integer.rotateRight(twist, i & 0x1f) ^ (mix ^ i);
                blend -= (mix + twist) * 91 - Integer.rotateLeft(twist, mix & 0x1f);
            }
            // Parsed as blend ^ (rotateLeft(mix, blend & 31) - (reverseBytes(seed) ^ blend)).
            acc = blend ^ Integer.rotateLeft(mix, blend & 0x1f) - (Integer.reverseBytes(seed) ^ blend);
            // These three steps are taken from twist before the loop below changes it.
            int[] steps = {Integer.rotateLeft(twist, mix & 0x1f), mix + twist, Integer.bitCount(i) ^ twist};
            for (int j = 0; j < 3; j++) {
                // Each step makes twist equal twist - (reverseBytes(step) ^ twist).
                twist -= Integer.reverseBytes(steps[j]) ^ twist;
            }
            twist ^= mix * acc + (Integer.bitCount(acc) ^ mix);
            mix = Integer.rotateLeft(mix, seed & 0x1f);
            // Packs ((rotateLeft(acc, 6) - twist) ^ mix) above the zero-extended acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) - twist ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each value by a positive factor (k + 1) / (|mix| + 1) with k in 0..127, so signs,
     * zeros and NaN are kept. Only the low 32 bits of each double's pattern feed the state.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 807146636;
        int mix = reverse ^ 0x301c148c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int blend = mix + (acc - bits) - ((this.seed + acc) * 149 ^ state);
            // Parsed as acc ^ (rotateRight(blend, state & 31) + (blend >>> (acc & 31))).
            int spread = acc ^ Integer.rotateRight(blend, state & 0x1f) + (blend >>> (acc & 0x1f));
            state ^= (Integer.reverse(blend) ^ spread) - state * spread;
            // Parsed as (spread + spread) & 3. Doubling clears bit 0, so sel is 0 or 2, and 2
            // picks the rotated spread.
            int sel = spread + spread & 3;
            if (sel != 0) {
                mix = blend ^ (sel != 1 ? Integer.rotateLeft(spread, bits & 0x1f) : (bits + state) * 375);
            } else {
                mix = blend + ((blend | blend) ^ blend & 0x4a);
            }
            // Parsed as (spread - (state + spread)) ^ ((seed ^ mix) + (mix >>> (state & 31))).
            acc = spread - (state + spread) ^ (this.seed ^ mix) + (mix >>> (state & 0x1f));
            // The masked value gives a multiplier of 1.0..128.0, and the double division keeps it
            // fractional.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Running total that subtracts each mixed value in turn. */
    public long[] runningDeltas(int[] values) {
        // out[i] holds 0 minus the sum of the first i + 1 packed values, so out[0] is the negated
        // first value. The long total wraps on overflow, and a null array gives an empty result.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 807146033;
        int mix = bitCount ^ 0x301c1231;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            mix += Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Each round compares ((seed | acc) ^ (acc & 0x27)) with acc as signed ints,
                // choosing between mix * value and an arithmetic shift of acc.
                mix ^= ((this.seed | acc) ^ acc & 0x27) < acc ? mix * value : acc >> (acc & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                int product = (acc ^ state - mix - (state << (this.seed & 0x1f))) * state;
                // product - product is 0, so acc is zero after this loop and bitCount(acc) on the
                // next line contributes 0.
                acc = product - product;
            }
            int blend = state + (mix + mix) * 263 - (Integer.bitCount(acc) ^ mix ^ (this.seed + mix) * 391);
            // blend is shifted arithmetically by its own low five bits, and the input enters
            // through mix ^ value.
            acc = (blend >> (blend & 0x1f)) + (mix ^ value);
            state = blend + (mix - value + (value + mix) * 213);
            // The compound subtraction applies to the whole packed value: (rotateLeft(acc, 30) -
            // mix) ^ state as the high word, with acc zero-extended as the low word.
            total -= (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Masks bytes in order with key ^ seed and carried words. The input byte itself enters only in
     * the sel = 1 case.
     */
    public byte[] maskBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 807146102;
        int twist = reverse ^ 0x301c1276;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // mix + (twist - mix) is twist, and blend ^ (blend ^ blend) is blend, so folded equals
            // twist.
            int blend = mix + (twist - mix);
            int folded = blend ^ (blend ^ blend);
            // Runs round = 3, 2 and 1. Unless the seed-rotated twist equals twist, acc is rotated
            // right by 3, then 2, then 1.
            int round = 3;
            do {
                if (Integer.rotateRight(folded, seed & 0x1f) == twist) {
                    acc = Integer.rotateLeft(twist, twist & 0x1f) + ((seed | twist) ^ twist & 0x2e9);
                } else {
                    acc = Integer.rotateRight(acc, round & 0x1f);
                }
            } while (--round > 0);
            // folded equals twist, so mix becomes twist + twist.
            mix = folded + twist;
            // sel 0 adjusts twist, 1 folds the byte into acc, 2 subtracts twist squared from acc,
            // and 3 reduces mix.
            int sel = (twist + mix) * 465 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix ^= ((acc | twist) ^ acc & 0x18a) + (acc >>> (seed & 0x1f));
                        } else {
                            mix -= (twist ^ acc) + (mix - twist);
                        }
                    } else {
                        acc -= twist * twist;
                    }
                } else {
                    acc += (b + acc) * 261 - (Integer.reverse(seed) ^ twist);
                }
            } else {
                // mix - mix is 0, so this is twist += twist >> (twist & 31).
                twist -= mix - mix - (twist >> (twist & 0x1f));
            }
            // The cast keeps the low eight bits of rotateLeft(acc, 9) ^ mix ^ twist.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) ^ mix ^ twist);
        }
        return out;
    }

    /** Groups the mixed values into 13 buckets keyed by a derived index. */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        // Returns a TreeMap, so bucket keys iterate in ascending order and only non-empty buckets
        // appear. Each list keeps input order and stores value ^ acc rather than the original
        // value. A null array gives an empty map.
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x301c13ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Parsed as (state >> (seed & 31)) & 3.
            int sel = state >> (this.seed & 0x1f) & 3;
            int spread;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        // Taken when sel is 2: acc plus (acc XOR the byte-reversed constant).
                        spread = acc + (Integer.reverseBytes(807146412) ^ acc);
                    } else {
                        int delta = 0x301c13ac ^ acc;
                        // The two acc terms cancel, so for sel 3 spread is the constant
                        // 0x301c13ac.
                        spread = acc ^ delta;
                    }
                } else {
                    int delta = Integer.reverseBytes(acc) ^ acc;
                    // The two acc terms cancel, so for sel 1 spread is reverseBytes(acc).
                    spread = acc ^ delta;
                }
            } else {
                // For sel 0, acc is reset from state before spread is formed.
                acc = Integer.rotateLeft(state, 12);
                int delta = state >> (this.seed & 0x1f);
                spread = acc ^ delta;
            }
            int blend = state + (state - value ^ (spread + state) * 67);
            int folded = blend ^ (this.seed ^ blend) - (spread + value) * 591;
            int rotated = spread + Integer.rotateLeft(folded, spread & 0x1f);
            acc = rotated ^ rotated >>> (value & 0x1f);
            state = folded ^ (Integer.highestOneBit(folded) ^ 0x301c13ac);
            // Clearing the sign bit keeps the remainder in 0..12. Without it, -1 % 13 would be -1;
            // with it, 2147483647 % 13 is 10.
            int bucket = ((Integer.rotateLeft(807146412, 16) ^ state ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            // Creates and stores a list the first time a bucket is hit, so later values append to
            // the same list.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Folds the first n longs in forward order. Each is reduced to 32 bits, and its low five bits
     * act as a shift that picks one of two acc updates.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 807145966;
        int mix = reverse ^ 0x301c11ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // Parsed as acc ^ (((seed | acc) ^ (acc & 0xc)) + (acc + acc)).
            int blend = acc ^ ((this.seed | acc) ^ acc & 0xc) + (acc + acc);
            int shift = folded & 0x1f;
            Integer.rotateLeft(blend, shift);
            Integer.reverseBytes(blend);
            for (int j = 0; j < 2; j++) {
                // Two rounds each subtract an arithmetic shift of blend by state's bits from an
                // unsigned shift by seed's bits.
                blend = (blend >>> (this.seed & 0x1f)) - (blend >> (state & 0x1f));
            }
            mix += mix ^ mix;
            int seedValue = this.seed;
            int candidate = blend - ((state + seedValue) * 617 + mix * mix);
            // A left shift leaves mix unchanged only when the shift is 0 or mix is 0. The first
            // branch therefore runs when folded's low five bits are zero or mix is zero.
            if (mix << shift == mix) {
                acc = (Integer.highestOneBit(seedValue) ^ state) - (this.seed + state);
                mix += folded + mix;
            } else {
                // Parsed as candidate ^ ((candidate | mix) ^ (candidate & 0xa9) ^ (state - seed)).
                acc = candidate ^ ((candidate | mix) ^ candidate & 0xa9 ^ state - seedValue);
            }
            // Parsed as state += (seed | acc) ^ (acc & 0x211).
            state += (this.seed | acc) ^ acc & 0x211;
        }
        return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes value with a fresh IntHasher, then runs two rounds that adjust acc or spread before a
     * final rotate, add and XOR.
     */
    public int mixWithHelper(int value) {
        int hashed = new IntHasher().hash(value);
        int mixed = seed ^ hashed;
        int twist = 0x301c12fc ^ Integer.bitCount(mixed);
        // mixed ^ hashed equals seed, and the cancelling twist and mixed terms drop out, so blend
        // is twist + seed.
        int blend = twist + (twist - twist + (mixed ^ hashed)) ^ (mixed ^ mixed);
        int acc = hashed + mixed;
        int spread = blend - ((seed | blend) ^ blend & 0x15b);
        for (int round = 0; round < 2; round++) {
            // Signed comparison of acc, shifted by spread's low five bits, against spread.
            if (acc >> (spread & 0x1f) > spread) {
                spread -= Integer.rotateLeft(acc, seed & 0x1f) ^ ((spread | mixed) ^ spread & 0x36);
            } else {
                acc ^= mixed - spread;
            }
        }
        // The XORs with mixed cancel, so the subtracted term is spread ^ lowestOneBit(spread),
        // which is spread with its lowest set bit cleared.
        return Integer.rotateLeft(acc - (Integer.lowestOneBit(spread) ^ mixed ^ (spread ^ mixed)), 6) + spread ^ mixed;
    }

    /**
     * Counts trimmed text plus a hex tag in first-seen key order, with null treated as empty text
     * and hash 0. The tag chains across positions, so the same string may split across keys.
     */
    public Map<String, Integer> tallyTrimmed(String[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 807146221;
        int mix = reverse ^ 0x301c12ed;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            Integer.rotateLeft(acc, this.seed & 0x1f);
            // Parsed as (mix | state) ^ (mix & 0x1eb), so acc is rebuilt here from mix and state.
            acc = (mix | state) ^ mix & 0x1eb;
            // lowestOneBit(mix) ^ mix is mix with its lowest set bit cleared, minus state ^
            // reverse(hash).
            mix ^= (Integer.lowestOneBit(mix) ^ mix) - (state ^ Integer.reverse(hash));
            int spread = (acc + acc) * 421;
            // Signed comparison of spread shifted by mix's low five bits against spread itself.
            if (spread << (mix & 0x1f) >= spread) {
                int seedValue = this.seed;
                acc = ((acc ^ (spread ^ seedValue) - (spread + seedValue)) + spread) * 11 - (seedValue ^ mix);
            } else {
                spread -= mix - acc - (acc - mix);
            }
            for (int j = 0; j < 4; j++) {
                // j is added to spread before the signed compare, so the branch can change between
                // rounds even with fixed spread and acc.
                if (spread + j < acc) {
                    mix += spread >>> (this.seed & 0x1f);
                } else {
                    mix *= acc;
                }
            }
            // acc ^ acc is 0, so state is spread + ((acc | mix) ^ (acc & 0x390)).
            state = spread + (((acc | mix) ^ acc & 0x390) - (acc ^ acc));
            String trimmed = value == null ? "" : value.trim();
            int next = 1;
            // The tag is one or two hex digits for 0..31, appended directly to the trimmed text.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x1f);
            Integer count = map.get(key);
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Reads the first n longs from the last to the first. Each is folded into 32 bits and affects
     * only state, which later rounds feed back into acc.
     */
    public long reduceLongsReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 807146346;
        int mix = reverse ^ 0x301c136a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            for (int round = 0; round < 4; round++) {
                // Parsed as (acc + (reverse(mix) ^ mix)) ^ (mix * state).
                acc = acc + (Integer.reverse(mix) ^ mix) ^ mix * state;
            }
            mix ^= Integer.rotateRight(acc, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Parsed as mix + ((lowestOneBit(acc) ^ mix) - mix * acc).
                int blend = mix + ((Integer.lowestOneBit(acc) ^ mix) - mix * acc);
                mix = blend + (Integer.rotateRight(acc, this.seed & 0x1f) + (blend - this.seed));
            }
            int spread = state ^ (mix + mix) * 949;
            acc = (mix ^ mix) + acc;
            // The folded input enters here, and the next element's rounds carry it into acc and
            // mix.
            state = spread + folded + (acc + spread);
        }
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Maps the reversed text to printable characters between ' ' and '_'. */
    public String encodeString(String text) {
        // The output length equals the number of characters read, at most 64, and a null text
        // gives an empty string. Each output character comes from the mixed words, and the input
        // character enters only through sel.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 807146675;
        int mix = reverseBytes ^ 0x301c14b3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int blend = (state ^ mix * acc) + (this.seed ^ acc);
            state = (Integer.reverse(blend) ^ mix) + (blend ^ acc);
            // The char is promoted to int and multiplied by state; the two low bits choose the
            // update.
            int sel = c * state & 3;
            if (sel != 0) {
                // sel 2 and 3 both reset state from acc and mix.
                if (sel != 1) {
                    state = (acc + mix) * 149;
                } else {
                    acc = mix ^ this.seed;
                }
            } else {
                // Parsed as mix -= (mix - state) + (acc << (mix & 31)).
                mix -= mix - state + (acc << (mix & 0x1f));
            }
            mix ^= state + state + (state + acc);
            acc ^= Integer.lowestOneBit(acc) ^ state;
            // The mask gives 0..63, and adding 32 maps it to code points 32 through 95.
            sb.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 ints, each row read from its last counted element to its
     * first. Null rows are skipped, and each row's own length bounds its inner loop.
     */
    public long digestMatrix(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 807146451;
        int mix = reverseBytes ^ 0x301c13d3;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    int value = rows[r][len - 1 - c];
                    mix += state ^ acc;
                    Integer.rotateRight(mix, value & 0x1f);
                    acc += acc ^ acc;
                    // state - seed then equals acc, so the test below is acc > round as signed
                    // ints.
                    state = this.seed + acc;
                    for (int round = 0; round < 4; round++) {
                        if (state - this.seed > round) {
                            acc ^= Integer.reverse(mix) ^ mix;
                        } else {
                            // mix is shifted left by acc's low five bits, which can clear it to 0
                            // over repeated shifts.
                            mix <<= acc & 0x1f;
                        }
                    }
                }
            }
        }
        // Packs (rotateLeft(acc, 16) + mix) ^ state above the zero-extended acc.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Running total that adds each mixed value in turn. */
    public long[] runningTotals(int[] values) {
        // out[i] is the wrapping long sum of the first i + 1 packed values, so out[0] is the first
        // packed value. A null array gives an empty result.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 807146638;
        int mix = reverse ^ 0x301c148e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int round = 0; round < 3; round++) {
                state -= acc + acc;
                // Parsed as mix -= rotateLeft(state, state & 31) + ((mix & 0x89) ^ (mix | acc)).
                mix -= Integer.rotateLeft(state, state & 0x1f) + (mix & 0x89 ^ (mix | acc));
            }
            state += Integer.rotateRight(acc, state & 0x1f) ^ (this.seed + acc) * 469;
            acc -= Integer.rotateRight(acc, state & 0x1f);
            int blend = mix ^ (Integer.lowestOneBit(mix) ^ state);
            mix = blend - (Integer.reverse(state) ^ acc ^ ((value | blend) ^ blend & 0x1a6));
            for (int round = 0; round < 4; round++) {
                // For round 0, both sides are 0, so the first pass always sets mix = seed + state.
                // Later passes take that branch only when acc * round wraps to round; for example,
                // round 1 needs acc = 1.
                if (acc * round != round) {
                    acc ^= mix - mix;
                } else {
                    mix = this.seed + state;
                }
            }
            // Adds (rotateLeft(acc, 16) - mix) ^ state as the high word, with acc zero-extended as
            // the low word.
            total += (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds the first n longs in forward order: four conditional rounds per element, then a
     * subtract and a fold of the 32-bit reduced value into acc.
     */
    public long compressLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 807146533;
        int mix = reverseBytes ^ 0x301c1425;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            for (int round = 0; round < 4; round++) {
                int seedValue = this.seed;
                // state and seed do not change inside this loop, so all four rounds take the same
                // branch. With a positive seed such as the default, the test holds only when state
                // - seed wraps below Integer.MIN_VALUE.
                if (state - seedValue > state) {
                    acc -= (seedValue + acc) * 593 ^ state * state;
                } else {
                    mix -= (seedValue + acc) * 371 ^ acc + seedValue;
                }
            }
            state -= mix >>> (this.seed & 0x1f);
            // Parsed as ((acc ^ folded) - (state + mix)) ^ (mix - folded).
            acc = (acc ^ folded) - (state + mix) ^ mix - folded;
        }
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed-text-plus-tag keys in first-seen order, with null treated as empty text and
     * hash 0. Chained state means repeats of a string may get different tags.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 807146080;
        int mix = reverseBytes ^ 0x301c1260;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // Parsed as ((state + hash) * 55) & 3. sel 0 shifts mix, 1 XORs state bits into mix, 2
            // subtracts from state, and 3 adds to state.
            int sel = (state + hash) * 55 & 3;
            int next = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state += (mix | mix) ^ mix & 0x107;
                    } else {
                        state -= Integer.rotateRight(mix, hash & 0x1f) + state * mix;
                    }
                } else {
                    mix ^= (state | state) ^ state & 0x159;
                }
            } else {
                mix += mix << (this.seed & 0x1f) ^ Integer.rotateRight(state, hash & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                // Signed comparison, so any negative ((mix | state) ^ (mix & 0xba)) adds mix +
                // hash to state.
                if (((mix | state) ^ mix & 0xba) <= 13) {
                    state += mix + hash;
                } else {
                    // mix - mix is 0, so this branch clears acc.
                    acc = mix - mix;
                }
            }
            // Parsed as mix ^ ((mix + acc) ^ (mix + mix)).
            int blend = mix ^ (mix + acc ^ mix + mix);
            int spread = blend - ((blend + blend) * 587 - ((blend | state) ^ blend & 0x3e5));
            int offset = acc - (state + acc);
            // Parsed as offset ^ ((spread ^ offset) + hash * spread).
            acc = offset ^ (spread ^ offset) + hash * spread;
            mix = spread ^ ((spread + spread) * 495 ^ spread >>> (acc & 0x1f));
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x1f);
            Integer count = map.get(key);
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int locateMatch(int[] values, int target) {
        // target seeds mix, and acc, mix and twist chain across elements, so a match at i depends
        // on all earlier values. The scan runs to the end, which gives the last matching index.
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 807146132;
        int twist = reverseBytes ^ 0x301c1294;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Parsed as ((acc | value) ^ (acc & 0x302)) & 3. sel 0 scales mix, 1 pulls mix toward
            // acc, 2 folds the value into twist, and 3 squares twist.
            int sel = ((acc | value) ^ acc & 0x302) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc ^= twist - mix - Integer.rotateRight(mix, seed & 0x1f);
                        } else {
                            twist ^= (Integer.bitCount(twist) ^ acc) + twist * twist;
                        }
                    } else {
                        twist -= (mix ^ value) - (twist + value);
                    }
                } else {
                    delta = acc - mix;
                    // mix -= acc - mix makes mix equal 2 * mix - acc.
                    mix -= delta;
                }
            } else {
                delta = (mix + mix) * 785;
                mix -= delta;
            }
            // Signed comparison of twist - acc with acc, which can wrap.
            if (twist - acc < acc) {
                acc += twist << (acc & 0x1f);
            } else {
                twist += mix * acc;
            }
            // Parsed as (twist + twist) - ((acc & 0x23e) ^ (acc | mix)).
            twist = twist + twist - (acc & 0x23e ^ (acc | mix));
            Integer.rotateLeft(twist, seed & 0x1f);
            // Parsed as (mix ^ value) + mix * value + ((mix + mix) * 153 - (value ^ twist)).
            acc = (mix ^ value) + mix * value + ((mix + mix) * 153 - (value ^ twist));
            // Parsed as ((rotateLeft(acc, 9) + twist) ^ mix) == target.
            if ((Integer.rotateLeft(acc, 9) + twist ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }
}
