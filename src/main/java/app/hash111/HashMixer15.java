/*
 * Computes seeded, deterministic mixes of strings, int and byte arrays, int matrices, string maps
 * and single ints, and returns hashes, bucket histograms, printable encodings, chunk splits,
 * tagged maps, sorted mixes and lists of packed longs. Each public method stands alone: it reads
 * the mutable seed field and keeps its own local state, acc and mix registers, which it threads
 * from one input element to the next before folding them into the result. Methods over collections
 * walk only a capped prefix (64 characters, 32 elements, 16 by 16 cells or 64 sequence entries),
 * and null inputs are treated as empty. No method here assigns seed, so a result depends on the
 * arguments and on seed's value at the time of the call.
 */
package app.hash111;

import app.hash46.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 * Every method works on a bounded prefix of its input.
 */
public final class HashMixer15 {

    /**
     * Public and mutable; every method reads it on each call, often several times, so assigning a
     * new value changes all later results.
     */
    public int seed = 846082;
    public final long salt;

    public HashMixer15() {
        salt = 130471272L;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order, where each key becomes prefix +
     * key + a hex tag and each value is stringified. state, acc and mix carry from one entry to
     * the next, so an entry's tag depends on every entry before it. A null map yields an empty map
     * before prefix is looked at. If two rewritten keys collide, the later put replaces the
     * earlier value.
     */
    public Map<String, String> tagKeysLooped(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 130471773;
        int mix = reversed ^ 0x7c6d75d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null and a
            // null key is tagged like the string "null"; values get the same treatment at the put.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int step = acc + state;
            for (int round = 4; round > 0; round--) {
                // The test uses wrapping subtraction, so it is not simply state > 0: with mix =
                // Integer.MIN_VALUE and state = 1, mix - state wraps to Integer.MAX_VALUE, which
                // is not less than mix, so the else arm runs.
                if (mix - state < mix) {
                    mix ^= (step | keyHash) ^ step & 0x1d2;
                } else {
                    state = (state & 0x203 ^ (state | mix)) + Integer.rotateLeft(step, state & 0x1f);
                }
            }
            acc = step - (Integer.reverse(keyHash) ^ mix);
            state -= (this.seed + acc) * 565;
            mix -= state + mix;
            // toHexString prints the tag as unsigned lowercase hex without leading zeros, 1 to 8
            // digits: 255 gives "ff" and -1 gives "ffffffff". Nothing separates tag from key, so
            // key "a" with tag "bc" and key "ab" with tag "c" both produce "abc".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Builds a 14-bucket histogram: each of up to 64 characters adds 1 to 4 to one bucket chosen
     * from the mixed registers. With n characters read, the bucket total therefore lies between n
     * and 4n, and empty or null text gives all zeros.
     */
    public int[] bucketCounts14(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 130471429;
        int mix = swapped ^ 0x7c6d605;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int pos = 0; pos < length; pos++) {
            // Characters are taken backward from index length - 1, with length capped at 64; for
            // longer text this reads index 63 down to 0, so nothing past index 63 contributes.
            // Example: "abc" is visited c, b, a.
            char ch = text.charAt(length - 1 - pos);
            int shifted = mix << (mix & 0x1f);
            int base = state - (shifted - shifted);
            acc += base >> (ch & 0x1f);
            int next = mix + ((ch + acc) * 865 - ((mix | mix) ^ mix & 0x2f8));
            state = (base | next) ^ next & 0x2b2;
            for (int round = 3; round > 0; round--) {
                if ((acc ^ next) <= next) {
                    state += (acc | state) ^ acc & 0x386;
                } else {
                    int t = acc ^ (round - 1);
                    next ^= t ^ t;
                }
            }
            mix = next + (acc ^ state);
            // Masking with 0x7fffffff clears the sign bit, so the remainder lands in 0..13: -5
            // masks to 2147483643, and 2147483643 % 14 is 11. The increment (mix & 3) + 1 is 1..4;
            // for example, mix = 6 adds 3.
            buckets[((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same histogram scheme as bucketCounts14, with 16 buckets and characters read
     * backward. Each character first takes one of four updates picked by two low bits, and the
     * result is then folded into mix and acc.
     */
    public int[] bucketCounts16(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 130471293;
        int mix = swapped ^ 0x7c6d57d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(length - 1 - pos);
            // lowestOneBit isolates the lowest set bit, or 0 when state is 0. For example, state =
            // 12 gives 4, and with acc = 7 the branch is (4 ^ 7) & 3 = 3, the last arm.
            int branch = (Integer.lowestOneBit(state) ^ acc) & 3;
            if (branch == 0) {
                state ^= acc * mix;
            } else if (branch == 1) {
                acc ^= this.seed + state;
            } else if (branch == 2) {
                state = mix - ch + (state ^ mix);
            } else {
                acc -= Integer.rotateLeft(state, ch & 0x1f) + (state - mix);
            }
            int next = acc + (Integer.rotateRight(state, mix & 0x1f) ^ Integer.rotateRight(state, this.seed & 0x1f));
            mix ^= state + next;
            acc = next - (((mix | mix) ^ mix & 0x399) - Integer.rotateLeft(state, this.seed & 0x1f));
            // Addition binds before XOR, so the key is (rotateLeft(acc, 28) + mix) ^ state. With
            // 16 buckets the masked remainder equals the low four bits of that key.
            buckets[((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive chunks. Each character is
     * appended before the split test, so every chunk is non-empty and joining the array gives back
     * the 64-character prefix. Empty or null text gives a zero-length array.
     */
    public String[] splitByMask4(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 130471393;
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(pos);
            int shift = ch & 0x1f;
            int shifted = acc << (state & 0x1f);
            int branch = (shifted + acc) * 495 & 3;
            if (branch == 0) {
                state -= acc << shift ^ (Integer.reverseBytes(shifted) ^ shifted);
            } else if (branch == 1) {
                state ^= Integer.rotateLeft(acc, shift);
            } else if (branch == 2) {
                shifted += this.seed * acc;
            } else {
                acc = acc & 0x170 ^ (acc | acc);
            }
            // The heavier update runs only when state shifted left by acc's low five bits is
            // exactly 12, for example state = 3 with a shift of 2; otherwise only shifted is
            // perturbed.
            if (state << (acc & 0x1f) == 12) {
                int rotated = Integer.rotateLeft(shifted, this.seed & 0x1f);
                int next = state - (Integer.rotateLeft(acc, shift) ^ rotated);
                state = next - (Integer.reverseBytes(next) ^ acc ^ (Integer.reverseBytes(ch) ^ shifted));
            } else {
                shifted ^= (Integer.lowestOneBit(this.seed) ^ acc) - (shifted >> (shifted & 0x1f));
            }
            // state becomes 2 * state + shifted, modulo 2^32. acc is then multiplied by this new
            // state, and both feed the split test below.
            state += shifted + state;
            acc += state * acc;
            builder.append(ch);
            // start a new chunk when the mixed state has bit 2 clear
            if (((Integer.rotateLeft(acc, 15) - shifted ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last split are emitted as a final chunk. The length check stops a
        // split on the very last character from adding an empty string.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * An eight-bucket histogram like bucketCounts14, except that characters are read forward from
     * index 0 and acc is re-derived from mix four times per character.
     */
    public int[] bucketCounts8(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 130471744;
        int mix = reversed ^ 0x7c6d740;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(pos);
            int next = state ^ mix + state - ((acc | ch) ^ acc & 0x2b6);
            acc -= this.seed ^ acc;
            Integer.rotateRight(next, ch & 0x1f);
            Integer.rotateLeft(next, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Each round shifts mix right by acc's own low five bits, so the new acc depends
                // on the previous round's acc and not only on mix and seed.
                acc = (mix >> (acc & 0x1f)) + (this.seed ^ mix);
            }
            int shift = acc & 0x1f;
            state = Integer.rotateRight(next + (acc >> shift), shift) + (acc - acc);
            // The masked remainder modulo 8 equals the low three bits of rotateLeft(acc, 31) ^
            // state ^ mix, and mix supplies an increment of 1..4.
            buckets[((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one packed long per index up to min(64, n): n = 0 or a negative n gives an empty
     * list, and n = 100 gives 64 entries. base starts from seed ^ n, so n affects the values as
     * well as the count.
     */
    public List<Long> hashSequence(int n) {
        int base = seed ^ n;
        int reversed = Integer.reverse(base);
        int acc = 130472175;
        int mix = reversed ^ 0x7c6d8ef;

        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, n));
        for (int i = 0; i < loops; i++) {
            int v = (acc ^ (seed + acc) * 49) - (Integer.bitCount(base) ^ mix);

            // A left shift by k ≥ 1 changes any nonzero base. The else arm therefore runs at i = 0
            // and i = 32, where i & 0x1f is 0, and otherwise only when base is 0.
            if (base << (i & 0x1f) != base) {
                v -= Integer.reverse(mix) ^ v;
                mix += Integer.rotateLeft(v, mix & 0x1f) - (seed + mix);
            } else {
                base += Integer.bitCount(v) ^ mix;
            }

            int w = v ^ ((base | v) ^ base & 0x1a7) + (mix + i) * 457;
            mix += w + w;
            acc = Integer.rotateRight(mix, w & 0x1f);
            Integer.reverseBytes(mix);

            for (int k = 0; k < 3; k++) {
                base ^= base - seed;
            }

            // high half from the mixed state, low half from acc
            out.add((long) (Integer.rotateLeft(acc, 2) - mix ^ base) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 entries whose derived value equals target, or
     * -1. The compared value comes from the running registers, h and the target-derived base, not
     * from hashes[i] alone, so the same number at different positions can match differently.
     */
    public int indexOfHash(int[] hashes, int target) {
        int base = seed ^ target;
        int bits = Integer.bitCount(base);
        int acc = 130471677;
        int mix = bits ^ 0x7c6d6fd;

        // At most 32 entries are examined, and a null array means no iterations, so the result
        // stays -1.
        int max = hashes == null ? 0 : Math.min(hashes.length, 32);
        int res = -1;
        for (int i = 0; i < max; i++) {
            int h = hashes[i];

            for (int j = 0; j < 2; j++) {
                mix ^= base;
            }
            // XORing base with base ^ mix leaves base equal to mix.
            base ^= base ^ mix;

            for (int k = 0; k < 3; k++) {
                // base * mix wraps modulo 2^32, so two large positive factors can give a negative
                // product and take the else arm.
                if (base * mix >= acc) {
                    acc += mix ^ h ^ (Integer.highestOneBit(seed) ^ acc);
                } else {
                    acc ^= (base | acc) ^ base & 0x152;
                }
            }

            mix = ((mix | base) ^ base & 0x155) + ((base | acc) ^ base & 0x1a7);
            acc ^= acc * acc;
            // the last matching index wins
            if ((Integer.rotateLeft(acc, 24) ^ base ^ mix) == target) res = i;
        }
        return res;
    }

    /**
     * Produces one output character per input character, for up to 64 characters read backward.
     * The result length is min(length, 64), and empty or null text returns an empty string.
     */
    public String encodePrintable(String text) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x7c6d5df;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(length - 1 - pos);
            int diff = state - (mix ^ state);
            int seedValue = this.seed;
            int next = (diff - ((mix | seedValue) ^ mix & 0xb3 ^ (diff ^ mix)) ^ ((0x7c6d5df | ch) ^ 0x180) - (mix << (seedValue & 0x1f)))
                    - (mix ^ 0x7c6d5df ^ 130471391 * mix);
            state = next + (next << 31 ^ (0x7c6d5df ^ next)) - mix;
            // reverseBytes widens the char to int first, so the character lands in the top byte:
            // 'A' (0x41) becomes 0x41000000. The product with 855 wraps modulo 2^32.
            mix = (Integer.reverseBytes(ch) ^ state) - (mix + 130471391) * 855;
            // map to printable ASCII 32..95
            builder.append((char) (((Integer.rotateLeft(130471391, 8) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * A pure function of value and seed. Three rounds each either rotate mix into acc or fold mix
     * with its own square, and diff, folded, low and combined are then chained into the result.
     */
    public int mixSingle(int value) {
        int base = seed ^ value;
        int swapped = Integer.reverseBytes(base);
        int acc = 130471709;
        int mix = swapped ^ 0x7c6d71d;
        for (int round = 0; round < 3; round++) {
            if (mix << (seed & 0x1f) < acc) {
                acc ^= Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                mix ^= mix * mix;
            }
        }
        int diff = base - acc;
        int folded = mix ^ (acc >> (mix & 0x1f)) - diff;
        int low = folded - (Integer.lowestOneBit(folded) ^ base);
        int combined = base ^ (acc + low ^ diff);
        // Arithmetic binds before XOR, so the rotated operand is reverse(value) ^ combined ^
        // ((combined + combined) - (low + value)). The rotation by 12 is then XORed with combined
        // and low.
        return Integer.rotateLeft(Integer.reverse(value) ^ combined ^ combined + combined - (low + value), 12) ^ combined ^ low;
    }

    /**
     * Follows the count rule of hashSequence: min(64, n) entries, none when n ≤ 0. reverseIndex
     * counts down, so the rotation subtracted at the end of each step shrinks; n = 3 uses 2, 1, 0.
     */
    public List<Long> descendingHashSequence(int n) {
        int base = this.seed ^ n;
        int bits = Integer.bitCount(base);
        int acc = 130471769;
        int mix = bits ^ 0x7c6d759;
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, n));
        for (int i = 0; i < loops; i++) {
            int reverseIndex = loops - 1 - i;
            for (int round = 0; round < 4; round++) {
                // The sum wraps, so two large positive registers can overflow to a negative value
                // and pass the ≤ 22 test.
                if (acc + mix <= 22) {
                    mix += Integer.rotateRight(mix, base & 0x1f);
                } else {
                    base += (mix + base) * 299;
                }
            }
            int next = acc - (mix * mix + (this.seed ^ base));
            acc = next ^ next >> (base & 0x1f);
            for (int round = 0; round < 3; round++) {
                // base does not depend on its old value here, and acc is fixed within the loop.
                // Only mix accumulates across the three rounds.
                base = Integer.rotateLeft(acc, this.seed & 0x1f) ^ (Integer.bitCount(this.seed) ^ acc);
                int seedValue = this.seed;
                mix = (mix ^ seedValue) + seedValue * base;
            }
            mix -= Integer.rotateRight(base, reverseIndex & 0x1f);
            // The int expression is widened to long and shifted left 32, so its sign bits fall off
            // the top. acc is masked with 0xffffffffL so that a negative acc does not sign-extend
            // into the high word; acc = -1 contributes 0x00000000ffffffff.
            out.add((long) (Integer.rotateLeft(acc, 31) - mix ^ base) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long. Null rows are skipped, each row is
     * read from its last capped column back to column 0, and the registers carry across cells and
     * rows, so position matters. A null or empty matrix returns the initial registers packed.
     */
    public long digestMatrix(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 130472264;
        int mix = reversed ^ 0x7c6d948;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int length = Math.min(row.length, 16);
                for (int c = 0; c < length; c++) {
                    // Index length - 1 - c walks the columns backward within the first 16; a
                    // 20-element row is read from index 15 down to 0.
                    int value = rows[r][length - 1 - c];
                    int next = acc + (acc * value + ((acc | acc) ^ acc & 0x137));
                    acc = Integer.rotateLeft(mix, mix & 0x1f) + (next & 0x1d9 ^ (next | next));
                    int sum = acc + state;
                    // Masking the product with 3 keeps its low two bits, giving a branch in 0..3.
                    int branch = sum * 945 & 3;
                    if (branch == 0) {
                        mix ^= ((acc | state) ^ acc & 0x2e8) - sum * 503;
                    } else if (branch == 1) {
                        mix ^= mix * value;
                    } else if (branch == 2) {
                        acc = (mix | acc) ^ mix & 0x1c6;
                    } else if (branch == 3) {
                        state ^= this.seed * mix ^ ((mix | mix) ^ mix & 0x20e);
                    } else {
                        mix ^= this.seed + acc;
                    }
                    state += value + mix + (Integer.lowestOneBit(state) ^ mix);
                }
            }
        }
        // The high word is (rotateLeft(acc, 17) - mix) ^ state and the low word is acc as an
        // unsigned 32-bit value.
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, n) packed longs. Unsigned shifts fill the high bits with zeros, so acc >>>
     * 31 on a negative acc gives 1. Each step picks between next ^ i and a rotation of diff.
     */
    public List<Long> shiftedHashSequence(int n) {
        int base = this.seed ^ n;
        int reversed = Integer.reverse(base);
        int acc = 130471817;
        int mix = reversed ^ 0x7c6d789;
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, n));
        for (int i = 0; i < loops; i++) {
            int diff = base - (acc ^ mix);
            int shifted = acc >>> (mix & 0x1f);
            int current = this.seed;
            mix = shifted ^ ((shifted + current) * 329 ^ (shifted + shifted) * 253);
            int next = acc ^ (acc + current) * 257;
            int picked;
            // & binds before ^, and next | next is next, so the left side is next with bits 0x2ee
            // cleared; for example, 0x2ff becomes 0x011. That value is compared, signed, against
            // diff.
            if (((next | next) ^ next & 0x2ee) > diff) {
                picked = next ^ i;
                next += (next + mix) * 883;
            } else {
                picked = diff ^ Integer.rotateLeft(diff, current & 0x1f);
            }
            int rotated = Integer.rotateRight(picked ^ ((this.seed | mix) ^ mix & 0x32f), mix & 0x1f);
            int seedValue = this.seed;
            base = rotated + mix * seedValue;
            acc = next ^ (mix >>> (seedValue & 0x1f)) - (Integer.highestOneBit(mix) ^ next);
            out.add((long) (Integer.rotateLeft(acc, 11) ^ base ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * A twelve-bucket histogram over the capped prefix, with characters read backward. Each
     * character adds 1..4 to one bucket.
     */
    public int[] bucketCounts12(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 130471892;
        int mix = reversed ^ 0x7c6d7d4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(length - 1 - pos);
            state = (state ^ mix - mix) + (Integer.lowestOneBit(ch) ^ mix ^ mix - ch);
            int next = acc + ((acc ^ acc) - (state - acc));
            int seedValue = this.seed;
            acc = next + (Integer.rotateLeft(state, seedValue & 0x1f) ^ next * seedValue);
            for (int round = 3; round > 0; round--) {
                if (((mix | round) ^ mix & 0x1dd) == mix) {
                    state = (acc ^ mix) + (acc - ch);
                } else {
                    acc += (Integer.lowestOneBit(mix) ^ acc) - (state ^ round);
                }
            }
            buckets[((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * A new HashMixer7 is built on each call, and its mixInt result, not the raw value, feeds
     * base, acc and mix. This result therefore follows that method's output.
     */
    public int mixChained(int value) {
        int mixed = new HashMixer7().mixInt(value);
        int base = seed ^ mixed;
        int bits = Integer.bitCount(Integer.bitCount(base) ^ 0x7c6d90d) ^ 0x7c6d90d;
        int acc = bits - ((0x7c6d90d ^ base) - (base - bits));
        int mix = base ^ (base + mixed) * 153;
        for (int round = 3; round > 0; round--) {
            if (mix >> (acc & 0x1f) <= mix) {
                acc ^= Integer.rotateRight(acc, seed & 0x1f) - ((mix | acc) ^ mix & 0x138);
            } else {
                acc += Integer.rotateLeft(130472205, (round - 1) & 0x1f);
            }
        }
        // Subtraction binds before XOR, so the rotated term minus acc is XORed with mix last.
        return Integer.rotateLeft(mixed * acc ^ ((0x7c6d90d | mixed) ^ 0x10d), 8) - acc ^ mix;
    }

    /**
     * first and second enter base symmetrically through XOR, but first is used again in sum and
     * product, so swapping the arguments generally changes the result.
     */
    public int combine(int first, int second) {
        int base = second ^ first ^ this.seed;
        int bits = Integer.bitCount(base) ^ 0x7c6d70b;
        int mix = bits ^ ((base + bits) * 95 ^ ((base | base) ^ base & 0x1f4));
        // Only one register changes here: either base is XORed with the constant and mix, or mix
        // is replaced by a rotation of a constant whose amount comes from mix's low five bits.
        if (((mix | 0x7c6d70b) ^ mix & 0x195) < 15) {
            base ^= 0x7c6d70b ^ mix;
        } else {
            mix = Integer.rotateRight(130471691, mix & 0x1f);
        }
        int sum = base + (base + first - (base + base));
        int folded = mix ^ sum ^ (mix + 130471691) * 171;
        int product = 130471691 + (first * sum + (sum ^ sum));
        int current = this.seed;
        // XOR binds last, so the result is folded ^ (product - seed - (sum >>> shift)) ^ (sum ^
        // rotateLeft(product, 13)).
        return folded ^ product - current - (sum >>> (current & 0x1f)) ^ (sum ^ Integer.rotateLeft(product, 13));
    }

    /**
     * Works like indexOfHash: it checks at most 32 entries, the last matching index wins, and it
     * returns -1 when none match or hashes is null. Each entry drives four rounds that either grow
     * base with h or scramble mix.
     */
    public int findHashIndex(int[] hashes, int target) {
        int base = seed ^ target;
        int mix = Integer.bitCount(base) ^ 0x7c6d626;
        int max = hashes == null ? 0 : Math.min(hashes.length, 32);
        int res = -1;
        for (int i = 0; i < max; i++) {
            int h = hashes[i];
            for (int k = 0; k < 4; k++) {
                if (mix + base >= 30) {
                    base += base - 130471462 ^ base * h;
                } else {
                    mix -= (mix + mix) * 895;
                }
            }
            // (base | base) ^ base & 0xf9 reduces to base with bits 0xf9 cleared; for example,
            // 0xff becomes 0x06.
            int folded = (base | base) ^ base & 0xf9;
            base += Integer.rotateLeft(folded, seed & 0x1f);
            mix = folded + (seed + 130471462);
            if ((Integer.rotateLeft(130471462, 30) - mix ^ base) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Maps each of up to 32 values to a mixed int in out, then sorts out in place. The caller's
     * array is only read, and the returned order follows the mixed values, not the input
     * positions. Values past index 31 are ignored, and null gives an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 130472084;
        int mix = bits ^ 0x7c6d894;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            state ^= Integer.rotateRight(acc, value & 0x1f);
            for (int round = 0; round < 3; round++) {
                if (state >>> (acc & 0x1f) <= state) {
                    acc = Integer.rotateRight(state, state & 0x1f);
                } else {
                    mix ^= (acc | acc) ^ acc & 0x53;
                }
            }
            int next = acc + (acc + mix) * 693;
            for (int round = 0; round < 3; round++) {
                state = (mix >>> (state & 0x1f)) - (state + next) * 477;
                mix = Integer.lowestOneBit(next) ^ state;
            }
            int folded = next - (((next | next) ^ next & 0x1f7) - this.seed * next);
            acc = folded + (folded + mix - (value ^ folded));
            out[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            // Selection sort: each pass finds the smallest remaining value, or the largest when
            // descending, and swaps it into position i. For 32 entries that is 496 comparisons.
            // The comparison is signed, so ascending puts -1 before 5.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the first of equal candidates; equal ints are
                // interchangeable, so ordering among them does not matter.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Has the same contract as mixAndSort: up to 32 mixed outputs, then the same selection sort.
     * Each value takes one of four updates chosen by (state + acc) * 837 & 3, and the input value
     * itself enters only through branch 0.
     */
    public int[] mixAndSortSwitched(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 130472024;
        int mix = swapped ^ 0x7c6d858;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int next = mix ^ (acc + state) * 375;
            acc -= (Integer.lowestOneBit(next) ^ state) - next * acc;
            int branch = (state + acc) * 837 & 3;
            if (branch == 0) {
                state += (value | acc) ^ acc & 0x3df;
            } else if (branch == 1) {
                acc -= state ^ acc;
            } else if (branch == 2) {
                next -= Integer.reverseBytes(state) ^ acc;
            } else {
                state ^= Integer.lowestOneBit(next);
            }
            mix = next - (next + acc) * 749;
            out[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            // This sort matches the one in mixAndSort, so after it index i no longer corresponds
            // to values[i].
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns min(length, 32) mixed bytes, one per input byte. base, acc and mix carry forward, so
     * each output byte depends on key and on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int base = key ^ seed;
        int swapped = Integer.reverseBytes(base);
        int acc = 130471524;
        int mix = swapped ^ 0x7c6d664;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // The byte is sign-extended to int: (byte) 0xFF is -1, and Integer.bitCount(-1) is 32,
            // while 0x7F counts 7.
            int sum = acc + (Integer.bitCount(b) ^ base);
            int offset = (base ^ Integer.reverseBytes(seed)) - ((mix | mix) ^ mix & 0xbe);
            int next = sum ^ sum - b;
            acc = next + (Integer.bitCount(mix) ^ mix ^ mix * next);
            for (int round = 0; round < 4; round++) {
                mix += (mix + acc) * 815;
            }
            base = (offset + acc) * 917 ^ b + offset;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) + mix ^ base);
        }
        return out;
    }

    /**
     * Has the same output contract as tagKeysLooped: a new LinkedHashMap in input order, prefix +
     * key + hex tag, stringified values, and an empty map for null. It uses its own per-entry
     * fold, with state and acc carried across entries and mix rebuilt from acc and the key hash
     * each time.
     */
    public Map<String, String> tagKeysFolded(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 0x7c6d5fc ^ Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int seedValue = this.seed;
            int mix = acc + keyHash ^ (acc + seedValue) * 417;
            int tripled = state + (state + state);
            state = (tripled & 0x129 ^ (acc ^ seedValue + tripled - (tripled ^ tripled) | tripled)) + (mix + mix) * 227;
            int next = mix + keyHash - (state + state) * 771;
            acc = next + (next >>> (keyHash & 0x1f));
            Integer.lowestOneBit(state);
            for (int round = 0; round < 4; round++) {
                mix -= mix - acc;
            }
            // toHexString gives 1 to 8 unsigned hex digits, and nothing separates them from the
            // key, so distinct entries can produce the same rewritten key, in which case the later
            // entry wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix - Integer.rotateLeft(state, state & 0x1f), 26) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * out[i] is the running total of one packed term per element up to i: out[0] is the first
     * term, and out[1] adds the second. Long addition wraps silently on overflow.
     */
    public long[] runningSums(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 130471959;
        int mix = swapped ^ 0x7c6d817;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix ^= mix - acc + (state - acc);
            int next = acc ^ state + state;
            state += mix ^ next;
            acc = next + ((mix ^ mix) - (Integer.highestOneBit(next) ^ state));
            Integer.bitCount(state);
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc += Integer.rotateRight(state, mix & 0x1f);
            }
            // The high word is rotateLeft(acc, 11) ^ state ^ mix and the low word is acc masked to
            // 32 unsigned bits. The term is added to total before being stored.
            total += (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public int combineLooped(int first, int second) {
        int base = second ^ first ^ seed;
        int bits = Integer.bitCount(base) ^ 0x7c6d829;
        // base ^ first equals second ^ seed. Whenever that differs from 130471977, bits is set to
        // 130471977; otherwise bits keeps bitCount(base) ^ 0x7c6d829.
        if ((base ^ first) != 130471977) {
            bits -= bits - 130471977;
        } else {
            Integer.rotateRight(base, base & 0x1f);
        }
        int diff = bits - (bits ^ base);
        int scaled = (seed + base) * 303;
        int low = diff - (Integer.highestOneBit(base) ^ scaled);
        int mix = base ^ low * scaled - (scaled + scaled) * 281;
        int folded = low - (low + first ^ scaled + first);
        for (int round = 0; round < 3; round++) {
            scaled -= scaled * scaled ^ ((mix | first) ^ mix & 0x1fc);
            mix += mix - mix + (folded + scaled) * 635;
        }
        // Subtraction binds before XOR, so the result is (rotateLeft(scaled, 5) - folded) ^ mix.
        return Integer.rotateLeft(scaled, 5) - folded ^ mix;
    }

    /**
     * Has the same contract as mixAndSort: up to 32 outputs, then sorted. acc comes from a left
     * shift of mix by a computed amount, XORed with state rotated by its own low bits.
     */
    public int[] mixAndSortShifted(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 130472248;
        int mix = swapped ^ 0x7c6d938;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int round = 0; round < 3; round++) {
                if (((state | acc) ^ state & 0x7c) >= 11) {
                    acc ^= acc + value;
                } else {
                    mix ^= Integer.reverseBytes(state);
                }
            }
            // & binds after the subtraction, so the shift count is the low five bits of the
            // difference; a difference of 37 gives a shift of 5.
            acc = mix << ((Integer.rotateLeft(mix, this.seed & 0x1f) ^ (Integer.lowestOneBit(value) ^ state))
                    - ((state << (this.seed & 0x1f)) + (mix >>> (mix & 0x1f))) & 0x1f) ^ Integer.rotateRight(state, state & 0x1f);
            out[i] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters with key. acc is overwritten for every character, so
     * earlier characters reach the result only through mix and base. Empty or null text returns a
     * value made from the initial registers.
     */
    public int hashString(String text, int key) {
        int base = key ^ this.seed;
        int bits = Integer.bitCount(base);
        int acc = 130471741;
        int mix = bits ^ 0x7c6d73d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(pos);
            mix = Integer.rotateRight(mix, base & 0x1f);
            int current = this.seed;
            // Subtraction binds before &, so branch is (base - seed) & 3. Branch 2 matches no arm
            // and leaves base and mix as they are for this step.
            int branch = base - current & 3;
            if (branch == 0) {
                base -= base * ch;
            } else if (branch == 1) {
                mix += mix - current;
            } else if (branch != 2) {
                base ^= base + mix;
            }
            for (int round = 0; round < 4; round++) {
                mix -= (mix | mix) ^ mix & 0x2c1;
            }
            // highestOneBit keeps only the top set bit of the character; 'a' (0x61) gives 0x40.
            acc = Integer.highestOneBit(ch) ^ mix;
        }
        return Integer.rotateLeft(acc, 29) + mix ^ base;
    }

    /**
     * A pure function of value and seed. A single equality test decides whether folded absorbs a
     * shifted diff or mix is doubled.
     */
    public int mixWithConstant(int value) {
        int base = seed ^ value;
        int mix = Integer.reverseBytes(base) ^ 0x7c6d67f;
        int folded = base ^ ((mix | value) ^ mix & 0x333 ^ 0x722c9301);
        // Subtraction binds before XOR, so offset is 0x7c6d67f ^ (mix - value).
        int offset = 0x7c6d67f ^ mix - value;
        int diff = offset - (Integer.rotateLeft(folded, seed & 0x1f) - (offset << (mix & 0x1f)));
        if ((folded + diff) * 759 == diff) {
            folded -= diff << (value & 0x1f);
        } else {
            mix += mix;
        }
        // Inside the rotate, rotateRight(folded, ...) is XORed with seed + mix; the rotated result
        // minus mix is then XORed with folded.
        return Integer.rotateLeft(Integer.rotateRight(folded, value & 0x1f) ^ seed + mix, 20) - mix ^ folded;
    }

    /**
     * Maps each of up to 32 values to out[i] in input order, without sorting. The registers carry
     * forward, so each output also depends on the earlier values.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = 130471751;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int folded = (acc | acc) ^ acc & 0x1e9;
            int shift = value & 0x1f;
            int next = state + ((acc + folded) * 291 - Integer.rotateRight(state, shift));
            state = next - ((folded | next) ^ folded & 0x1ba);
            acc = state - this.seed - (state << (state & 0x1f));
            for (int round = 4; round > 0; round--) {
                // lowestOneBit(seed) is 0 for seed 0 and otherwise a single power of two. It is
                // XORed with folded and compared against round, which counts 4 down to 1.
                if ((Integer.lowestOneBit(this.seed) ^ folded) > round) {
                    acc ^= (state >> shift) - ((state | folded) ^ state & 0xe5);
                } else {
                    state -= Integer.lowestOneBit(acc) ^ state;
                }
            }
            out[i] = Integer.rotateLeft(acc, 17) + folded ^ state;
        }
        return out;
    }

    /**
     * Returns min(64, n) packed longs; n ≤ 0 gives an empty list. Each step runs three conditional
     * rounds and then four unconditional updates of base.
     */
    public List<Long> reversedHashSequence(int n) {
        int base = seed ^ n;
        int reversed = Integer.reverse(base);
        int acc = 130471710;
        int mix = reversed ^ 0x7c6d71e;
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, n));
        for (int i = 0; i < loops; i++) {
            for (int round = 0; round < 3; round++) {
                // An arithmetic right shift moves a negative number toward -1, so the test holds
                // for a negative base with a nonzero shift; for example, -8 >> 1 = -4 > -8. A
                // non-negative base never grows, so then the else arm runs.
                if (base >> (mix & 0x1f) > base) {
                    acc ^= Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    mix += (base | mix) ^ base & 0x15c ^ (Integer.reverse(acc) ^ mix);
                }
            }
            int shift = mix & 0x1f;
            for (int round = 0; round < 4; round++) {
                base += Integer.reverse(mix) ^ base ^ mix - seed;
            }
            int next = acc + base * mix;
            acc = next + ((mix << shift) - Integer.rotateLeft(next, base & 0x1f));
            mix = (Integer.reverse(acc) ^ mix) - (mix ^ Integer.bitCount(seed));
            out.add((long) (Integer.rotateLeft(acc, 16) + mix ^ base) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * out[i] is total after subtracting the packed terms for elements 0..i, so out[0] is the
     * negated first term. Long arithmetic wraps on overflow.
     */
    public long[] runningDifferences(int[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x7c6d65e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            // Multiplication binds before XOR, so scaled = acc ^ (values[i] * 130471518), with the
            // product wrapping modulo 2^32.
            int scaled = acc ^ values[i] * 130471518;
            int left = scaled + Integer.rotateLeft(scaled, state & 0x1f);
            int right = state + (((this.seed | state) ^ state & 0x374) - (130471518 - state));
            for (int round = 2; round > 0; round--) {
                // left << 30 keeps only left's two lowest bits and moves them to the top; left = 3
                // gives 0xC0000000, which is negative and so ≤ 3.
                if (left << 30 <= left) {
                    left = right << (right & 0x1f);
                } else {
                    right = (right >> ((round - 1) & 0x1f)) + (left + left) * 993;
                }
            }
            for (int round = 0; round < 4; round++) {
                left += 130471518 * left + (right - this.seed);
                right += (Integer.lowestOneBit(left) ^ 0x7c6d65e) + ((left | 0x7c6d65e) ^ left & 0x382);
            }
            acc = left + (Integer.rotateLeft(right, left & 0x1f) + (left - 130471518));
            state = acc + acc;
            // & and << bind before ^, so each term is (high << 32) ^ (130471518 & 0xffffffffL).
            // The low word of every term is that constant, and only the high word varies with the
            // data.
            total -= (long) (Integer.rotateLeft(130471518, 17) + acc ^ state) << 32 ^ 130471518 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns one printable character per input character, for up to 64 characters read backward.
     * Empty or null text gives an empty string.
     */
    public String scramblePrintable(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 130471381;
        int mix = swapped ^ 0x7c6d5d5;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(length - 1 - pos);
            mix -= (mix | acc) ^ mix & 0x3ac;
            Integer.rotateRight(acc, acc & 0x1f);
            int next = (this.seed + mix) * 447 ^ (Integer.highestOneBit(ch) ^ mix);
            // Rotating by mix & 0x1f leaves mix unchanged when that amount is 0 (for example mix =
            // 64) and also when mix is 0 or -1. Only then does the first arm run.
            if (Integer.rotateRight(mix, mix & 0x1f) == mix) {
                state += next - mix - (this.seed + state) * 933;
            } else {
                mix -= mix << (this.seed & 0x1f);
            }
            state += next - state ^ next - this.seed;
            for (int round = 0; round < 4; round++) {
                int seedValue = this.seed;
                // Each round overwrites state with next - seed, so only the last round's value
                // survives, while next keeps accumulating.
                state = next - seedValue;
                next += Integer.rotateRight(next, seedValue & 0x1f) - (state + round);
            }
            acc = next + (mix >> (next & 0x1f) ^ this.seed * mix);
            // map to printable ASCII 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int combineRotated(int first, int second) {
        int base = second ^ first ^ this.seed;
        int bits = Integer.bitCount(base) ^ 0x7c6d618;
        int mix = base ^ (Integer.rotateLeft(130471448, bits & 0x1f) ^ base * base);
        for (int round = 0; round < 4; round++) {
            int rotated = Integer.rotateLeft(bits, 24);
            mix = rotated + (rotated + bits) * 395;
        }
        int current = this.seed;
        // Addition and subtraction bind before XOR, so offset is (130471448 + first) ^ 0x18000000
        // ^ (mix - seed).
        int offset = 130471448 + first ^ 0x18000000 ^ mix - current;
        int folded = bits ^ (offset + current) * 653 + (current + mix);
        int sum = mix + first;
        // Picks a formula by whether adding first failed to raise mix as a signed int. For
        // example, mix = 10 and first = -3 give sum 7 ≤ 10 and the first arm. mix =
        // Integer.MAX_VALUE and first = 1 wrap sum to Integer.MIN_VALUE, which also takes the
        // first arm.
        return (sum <= mix ? (first | offset) ^ offset & 0x338 ^ folded + (folded ^ mix) : folded - sum * 59) ^ (mix ^ Integer.rotateLeft(offset, 18));
    }

    /**
     * Splits up to 64 characters read backward, so the chunks cover the reversed prefix and
     * joining them gives that prefix reversed; "abc" yields pieces of "cba". Every chunk is
     * non-empty, and any trailing remainder is appended.
     */
    public String[] splitByMask6(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 130472002;
        int mix = bits ^ 0x7c6d842;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(length - 1 - pos);
            acc -= (Integer.lowestOneBit(ch) ^ mix) - (acc + acc) * 631;
            for (int round = 0; round < 2; round++) {
                // The product wraps, and the first arm runs unless (mix + state) * 211 equals mix
                // exactly.
                if ((mix + state) * 211 != mix) {
                    state -= (mix + mix) * 229;
                } else {
                    mix += acc >>> (state & 0x1f);
                }
            }
            for (int round = 0; round < 2; round++) {
                if ((Integer.lowestOneBit(mix) ^ state) == mix) {
                    state ^= state + state + (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    acc ^= mix * state;
                }
            }
            mix = (mix - (Integer.bitCount(acc) ^ state)) * state - Integer.rotateRight(state, acc & 0x1f);
            state += acc ^ state;
            builder.append(ch);
            // start a new chunk when the mixed state has bits 1 and 2 clear
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 6) == 0) {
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
     * Walks the matrix like digestMatrix: up to 16 rows of 16 values, null rows skipped, columns
     * read backward. It uses its own per-cell update and returns a long whose high word is
     * rotateLeft(acc, 24) ^ state ^ mix and whose low word is acc.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 130471453;
        int mix = reversed ^ 0x7c6d61d;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int length = Math.min(row.length, 16);
                for (int c = 0; c < length; c++) {
                    int value = rows[r][length - 1 - c];
                    acc -= acc;
                    int next = mix + (mix - acc + (mix + value));
                    for (int round = 0; round < 2; round++) {
                        acc += acc << (this.seed & 0x1f);
                        state = Integer.rotateLeft(state, acc & 0x1f) ^ (next + acc) * 493;
                    }
                    // highestOneBit(value) is Integer.MIN_VALUE for any negative value and 0 for
                    // 0.
                    mix = Integer.highestOneBit(value) ^ state ^ (Integer.lowestOneBit(acc) ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 values to out[i] in input order, with the registers carried forward
     * between elements.
     */
    public int[] mixArrayShifted(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 130471649;
        int mix = bits ^ 0x7c6d6e1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int next = state + (Integer.rotateRight(mix, state & 0x1f) + (acc ^ Integer.lowestOneBit(this.seed)));
            int seedValue = this.seed;
            int shift = value & 0x1f;
            // >> is arithmetic and keeps the sign: next = -8 with shift 1 gives -4. The next line
            // uses unsigned >>>, so -4 >>> 1 is 0x7ffffffe, and that shifted value is XORed with
            // state + mix.
            state = next >> shift;
            int shifted = state >>> shift ^ state + mix;
            if (state - value < mix) {
                acc = shifted - (seedValue * state ^ (mix ^ mix));
                mix ^= state + state;
            } else {
                acc = Integer.highestOneBit(value) ^ state;
            }
            mix -= Integer.rotateRight(mix, this.seed & 0x1f) + ((value | acc) ^ acc & 0x23d);
            out[i] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        return out;
    }

    /**
     * A pure function of first, second and seed. Two rounds each either replace folded with bits
     * rotated by first's low five bits or recompute bits from acc and folded, depending on whether
     * acc - seed exceeds round - 1.
     */
    public int combineBranched(int first, int second) {
        int base = second ^ first ^ seed;
        int bits = Integer.bitCount(base) ^ 0x7c6d941;
        int mix = ((base | 0x7c6d941) ^ 0x40) + (bits ^ bits);
        int acc = (130472257 + bits) * 845 ^ (Integer.reverse(bits) ^ mix);
        int folded = mix - ((bits ^ mix) + (seed + acc));
        for (int round = 2; round > 0; round--) {
            if (acc - seed > round - 1) {
                folded = Integer.rotateRight(bits, first & 0x1f);
            } else {
                bits = (acc | folded) ^ acc & 0x30a;
            }
        }
        return Integer.rotateLeft(acc, 30) + bits ^ folded;
    }

    /**
     * out[i] is total after subtracting the packed term for each element up to i. Each element
     * picks one of four acc updates from (mix ^ state) & 3.
     */
    public long[] runningDifferencesSwitched(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 130471856;
        int mix = swapped ^ 0x7c6d7b0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int seedValue = this.seed;
            mix -= mix * seedValue;
            state ^= Integer.reverseBytes(seedValue) ^ acc;
            int next = acc - (this.seed ^ acc ^ acc >> (value & 0x1f));
            int branch = (mix ^ state) & 3;
            if (branch == 0) {
                acc = next + (value + mix) * 297;
            } else if (branch == 1) {
                acc = next + (state >>> (next & 0x1f));
            } else if (branch == 2) {
                acc = next - (next + mix) * 663;
            } else if (branch == 3) {
                acc = next ^ ((next + next) * 667 ^ (next ^ mix));
            } else {
                acc = next + (next - value);
            }
            total -= (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * A pure function of value and seed. (folded ^ mixed) & 3 selects one of four updates before
     * the final rotate-and-XOR.
     */
    public int mixBranched(int value) {
        int base = seed ^ value;
        int mix = Integer.reverse(base) ^ 0x7c6d689;
        int shift = base & 0x1f;
        int acc = mix + (((mix | base) ^ mix & 0x1d8) + Integer.rotateLeft(mix, shift));
        acc = ((acc ^ 130471561 + base) + base) * 931 + (Integer.reverse(base) ^ 0x7c6d689);
        int folded = 130471561 + (base * value - (base + base) * 931);
        // >>> binds before ^, so mixed = acc ^ (folded >>> shift).
        int mixed = acc ^ folded >>> shift;
        int branch = (folded ^ mixed) & 3;
        if (branch == 0) {
            folded -= Integer.rotateRight(folded, seed & 0x1f);
        } else if (branch == 1) {
            base ^= (folded ^ folded) + (value + base);
        } else if (branch == 2) {
            mixed = Integer.rotateLeft(folded, shift) ^ folded - base;
        } else if (branch == 3) {
            base ^= (seed ^ folded) - mixed * folded;
        } else {
            folded ^= (seed | base) ^ base & 0x46;
        }
        return Integer.rotateLeft(folded, 9) + mixed ^ base;
    }

    /**
     * Splits the first 64 characters in forward order. A chunk ends after a character whenever bit
     * 1 of the mixed value is clear, so joining the chunks restores the prefix, and empty or null
     * text gives a zero-length array.
     */
    public String[] splitByMask2(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 130471456;
        int mix = reversed ^ 0x7c6d620;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(pos);
            int sum = mix + (acc - ch + acc * mix);
            int next = sum ^ (sum << (ch & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f));
            mix = next + ((next | ch) ^ next & 0xd3);
            for (int round = 3; round > 0; round--) {
                // state is never reassigned in this method and stays equal to seed, so for a given
                // seed the same arm runs in every round.
                if (Integer.rotateLeft(state, state & 0x1f) >= state) {
                    acc = acc * state ^ acc << (this.seed & 0x1f);
                } else {
                    acc ^= (mix + round) * 297;
                }
            }
            builder.append(ch);
            // start a new chunk when the mixed state has bit 1 clear
            if (((Integer.rotateLeft(acc, 5) - mix ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
