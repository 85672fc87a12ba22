/*
 * Deterministic integer mixing that turns strings, int, byte and double arrays, int matrices and
 * string maps into hashes, encoded strings, chunk lists, counters and bucket maps, all keyed by
 * the mutable seed field. Each method starts its own registers from constants and the seed,
 * advances them once per element, and builds its output from them. Methods share no state besides
 * the fields, which none of them writes, so calls can run in any order. Strings are cut to 64
 * characters, arrays to 32 elements, matrices to 16 rows and 16 columns, and null inputs act like
 * empty ones.
 */
package app.hash31;

import hashing.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 */
public final class HashUtil {

    public final long baseKey = 248341565L;
    /**
     * Every method reads this field, so changing it changes all results. Methods whose parameter
     * is also named seed refer to the field explicitly as this.seed.
     */
    public int seed = 695973;

    /**
     * Hashes at most the first 64 characters of s. The argument seed and the field seed start h2,
     * and three registers (h1, h2, i) are advanced per character. Strings that share their first
     * 64 characters therefore hash alike.
     */
    public int mixStringHash(String s, int seed) {
        // If the argument equals the field, h2 starts at zero because x ^ x is 0.
        int h2 = seed ^ this.seed;
        int bitCount = Integer.bitCount(h2);
        int h1 = 248341890;
        int i = bitCount ^ 0xecd6582;

        // A null string skips the loop, so the result depends only on the two seeds, exactly as
        // for "".
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int j = 0; j < len; j++) {
            char c = s.charAt(j);
            int diff = i - (h1 - h2);
            // c & 31 keeps the rotation distance in 0..31. For 'A' (65) the distance is 1.
            int rotated = Integer.rotateRight(diff, c & 31);
            // & binds tighter than ^, so the last term is (h1 | seed) ^ (h1 & 0x302).
            int mixed = h2 + (rotated ^ ((h1 | this.seed) ^ h1 & 0x302));
            i = diff - ((Integer.reverse(this.seed) ^ mixed) - (diff + c) * 759);
            // The unsigned shift gives a non-negative value unless the distance is 0, but the
            // comparison is signed. With a nonzero distance, any negative i takes the else branch.
            if ((h1 >>> (i & 31)) <= i) {
                i -= (mixed ^ i) - Integer.rotateRight(mixed, mixed & 31);
                mixed += (c + h1) * 323 ^ (i + c) * 539;
            } else {
                h1 -= c ^ i;
            }
            h1 += Integer.rotateRight(h1, this.seed & 31) ^ ((h1 | mixed) ^ h1 & 0x1e4);
            // mixed already carries the previous h2 (see the addition above), so each character's
            // influence chains into later rounds.
            h2 = mixed - (this.seed + h1);
        }

        // The final fold rotates h1 by 18 bits before XORing in h2 and i, so each of the three
        // registers affects every output bit position.
        return Integer.rotateLeft(h1, 18) ^ h2 ^ i;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks. A chunk closes after
     * any character whose mixed test bits come out zero. The characters inside each chunk are
     * therefore reversed. For example, "abc" with a boundary after the second step yields ["cb",
     * "a"].
     */
    public String[] splitChunks(String input) {
        int accumulator = this.seed;
        int reversed = Integer.reverse(accumulator);
        int stateRegister = 248341675;
        int controlRegister = reversed ^ 0xecd64ab;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder currentChunk = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // length - 1 - index walks the truncated prefix backwards, so for a 100-character
            // input, position 63 is read first.
            char ch = input.charAt(length - 1 - index);
            int mixed = controlRegister + (accumulator + controlRegister + Integer.rotateLeft(accumulator, stateRegister & 31));
            int rotated = mixed - (Integer.rotateLeft(mixed, mixed & 31) - ((mixed | ch) ^ mixed & 0x305));
            int folded = stateRegister ^ ((this.seed | rotated) ^ rotated & 0x252);
            int rounds = 3;
            do {
                // Each pass shifts by the same distance. A distance of 11 or more totals at least
                // 33 bits over three passes and leaves accumulator 0, while a distance of 0 leaves
                // it unchanged.
                accumulator >>>= rotated & 31;
                // folded - (folded + rotated) is -rotated, so after the loop folded equals
                // -rotated whatever it held before.
                folded -= folded + rotated;
            } while (--rounds > 0);
            int combined = rotated + (folded * folded + Integer.rotateLeft(rotated, folded & 31));
            // + binds tighter than ^, so this is folded ^ (folded + seed + (combined + seed) *
            // 423).
            stateRegister = folded ^ folded + this.seed + (combined + this.seed) * 423;
            controlRegister = combined ^ ((this.seed | accumulator) ^ accumulator & 0x3c) - (stateRegister << (combined & 31));
            currentChunk.append(ch);
            // The mask 5 tests bits 0 and 2. The chunk closes only when both are zero, and only
            // after the current character was appended, so no chunk is empty.
            if (((Integer.rotateLeft(stateRegister, 31) + controlRegister ^ accumulator) & 5) == 0) {
                chunks.add(currentChunk.toString());
                currentChunk = new StringBuilder();
            }
        }
        // Flushes the tail. An empty or null input adds nothing and returns a zero-length array.
        if (currentChunk.length() > 0) {
            chunks.add(currentChunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies input into a new insertion-ordered map whose keys become prefix + key + a hex suffix.
     * Null keys and values become "null" through String.valueOf. The registers carry over from
     * entry to entry, so a suffix depends on every earlier key, and the map's iteration order
     * changes the output.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int accumulator = this.seed;
        int bitCount = Integer.bitCount(accumulator);
        int stateRegister = 248341734;
        int controlRegister = bitCount ^ 0xecd64e6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty result, never null.
        if (input == null) {
            return out;
        }
        prefix = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // accumulator ^ accumulator is 0, so this is accumulator minus controlRegister *
            // keyHash.
            accumulator = accumulator - (accumulator ^ accumulator) - controlRegister * keyHash;
            int index = 0;
            while (index < 4) {
                // The right side grows from 0 to 3 across the four passes, so later passes need a
                // wider signed gap to take the first branch.
                if (controlRegister - accumulator >= index) {
                    stateRegister = (stateRegister << (keyHash & 31)) - (this.seed ^ accumulator);
                } else {
                    accumulator -= accumulator - this.seed ^ (stateRegister ^ accumulator);
                }
                index++;
            }
            controlRegister -= (controlRegister >>> (controlRegister & 31)) + Integer.rotateLeft(controlRegister, stateRegister & 31);
            // Subtracting (stateRegister - keyHash) from stateRegister leaves it equal to keyHash.
            stateRegister -= stateRegister - keyHash;
            int suffix = Integer.rotateLeft(stateRegister, 12) - controlRegister ^ accumulator;
            // toHexString prints the suffix as unsigned lowercase hex without leading zeros, 1 to
            // 8 digits: 255 gives "ff" and -1 gives "ffffffff". If two built keys coincide, the
            // later put replaces the earlier value.
            String newKey = prefix + key + Integer.toHexString(suffix);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable character for each of the first 64 input positions. The output length
     * equals min(length, 64), and a null input yields "".
     */
    public String encodeChars(String input) {
        int state1 = this.seed;
        int reversed = Integer.reverse(state1);
        int state2 = 248342041;
        int state3 = reversed ^ 0xecd6619;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            input.charAt(length - 1 - i);
            int product = state1 * state2;
            Integer.rotateRight(state3, this.seed & 31);
            for (int j = 0; j < 3; j++) {
                product ^= Integer.rotateRight(product, state2 & 31);
            }
            int swap = this.seed ^ state3;
            // XORing a value with its highest one bit clears that bit. Swap 0b1011 gives 0b0011,
            // and swap 0 stays 0.
            state2 = Integer.highestOneBit(swap) ^ swap;
            int rounds = 3;
            do {
                state1 = Integer.rotateRight(state3, state3 & 31);
            } while (--rounds > 0);
            // & 0x3f gives 0..63, and +32 shifts this into 32..95, ASCII space through underscore.
            result.append((char) (((Integer.rotateLeft(state2, 1) ^ state1 ^ state3) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Produces min(64, max(0, count)) longs, so zero or negative counts give an empty list. count
     * also seeds state1, so equal positions differ between calls with different counts.
     */
    public List<Long> buildLongs(int count) {
        int state1 = this.seed ^ count;
        int reversed = Integer.reverse(state1);
        int state2 = 248342437;
        int state3 = reversed ^ 0xecd67a5;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // index counts down, so the last list element is built with index 0.
            int index = limit - 1 - i;
            int mixed = state1 ^ Integer.rotateRight(state3, this.seed & 31) + state1 * state3;
            int shift = state2 & 31;
            state3 ^= state3 << shift ^ ((this.seed | state3) ^ state3 & 0x2ee);
            int rounds = 3;
            while (rounds-- > 0) {
                state3 += state2 * state2 - (state2 + index);
                mixed -= Integer.rotateLeft(mixed, rounds & 31) + mixed * rounds;
            }
            int next = state2 + (mixed >>> shift ^ (mixed ^ state3));
            state1 = mixed ^ (Integer.reverse(state3) ^ next);
            state2 = next + ((state3 ^ next) + ((next | state1) ^ next & 0x302));
            // When index is 0 the product is 0, so the last element always takes case 0.
            int flag = state1 * index & 3;
            switch (flag) {
                case 0:
                    state2 ^= (index + state3) * 131;
                    break;
                case 1:
                    state1 -= this.seed + state2 - (state2 + state1);
                    break;
                // The default branch handles both flag values 2 and 3.
                default:
                    state3 -= (state2 >> (index & 31)) + (state3 + state1) * 755;
            }
            // The cast widens the int before << 32, filling the upper half. The masked state2
            // supplies the lower half without sign extension, because the shifted value has zero
            // low bits.
            long value = ((long) (Integer.rotateLeft(state2, 6) + state3 ^ state1) << 32) ^ (state2 & 0xffffffffL);
            list.add(value);
        }
        return list;
    }

    /**
     * Distributes the first 32 values into buckets keyed 0..13. A key appears when first used, and
     * map iteration follows that order. Each stored number is value ^ h3, using h3 as it stands at
     * that step, not the raw value.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int h1 = this.seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 248342134;
        int h3 = reversedBytes ^ 0xecd6676;
        boolean hasValues = values != null;
        int actualCount = hasValues ? Math.min(values.length, 32) : 0;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < actualCount; index++) {
            int value = values[index];
            // & binds before ^, so the subtracted term is (h1 | value) ^ (h1 & 0x3dc).
            h2 = (h2 ^ h1) - ((h1 | value) ^ h1 & 0x3dc);
            h3 += h1 ^ h2;
            int mix = h1 - ((h3 ^ h2) + (h2 + h3) * 113);
            // & 3 maps any difference, negative ones included, to 0..3.
            switch ((h2 - this.seed) & 3) {
                case 0:
                    mix ^= mix - mix - (h2 + mix) * 785;
                    break;
                case 1:
                    mix -= mix * value ^ (Integer.highestOneBit(mix) ^ mix);
                    break;
                case 2:
                    h2 += Integer.rotateLeft(h2, h2 & 31);
                    break;
                case 3: {
                    int reversedMix = Integer.reverseBytes(mix) ^ h3;
                    h3 = (h3 ^ Integer.highestOneBit(h2)) + reversedMix;
                    break;
                }
                default:
                    mix += h2;
            }
            int loops = 3;
            while (loops-- > 0) {
                // loops runs 2, 1, 0 inside the body, so the threshold tightens with each pass.
                if ((Integer.reverse(this.seed) ^ h3) <= loops) {
                    h3 += h3 + this.seed - this.seed * h2;
                } else {
                    mix ^= ((this.seed | h3) ^ h3 & 0x96) + (mix + mix) * 239;
                }
            }
            int folded = mix - ((mix | h3) ^ mix & 0x1f2);
            h1 = folded + ((Integer.lowestOneBit(value) ^ h3) - folded * folded);
            // Clearing the sign bit keeps % 14 non-negative. For example, -1 becomes 2147483647,
            // and 2147483647 % 14 is 1.
            int selector = ((Integer.rotateLeft(h2, 26) + h3 ^ h1) & 0x7fffffff) % 14;
            List<Integer> group = buckets.get(selector);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(selector, group);
            }
            int encoded = value ^ h3;
            group.add(Integer.valueOf(encoded));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into chunks in forward order, so joining the chunks
     * reproduces that prefix. The boundary rule matches splitChunks: a chunk closes when bits 0
     * and 2 of the test value are both zero.
     */
    public String[] splitChunksAlt(String input) {
        int h1 = this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 248342346;
        int h3 = bitCount ^ 0xecd674a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // A fresh two-slot array per character holds both contributions, each computed before
            // h2 changes in the following loop.
            int[] parts = new int[2];
            char ch = input.charAt(i);
            int extra = h3 ^ ch;
            parts[0] = h2 - this.seed;
            parts[1] = (h1 + ch) * 333;
            for (int idx = 0; idx < parts.length; idx++) {
                // Applied twice, this subtracts 2*h1 and adds both parts computed above.
                h2 -= h1 - parts[idx];
            }
            int combo = h2 + ((h1 ^ h2) + (h2 - ch));
            int rot = Integer.rotateRight(h1, combo & 31);
            h2 = Integer.rotateLeft(combo, extra & 31) ^ rot;
            h3 = extra + (h1 >> (h1 & 31) ^ extra + h2);
            int round = 4;
            do {
                // round takes 4, 3, 2, 1, and each pass compares against the current count.
                if ((this.seed ^ h3) >= round) {
                    h1 = h3 ^ h2;
                } else {
                    h3 -= Integer.highestOneBit(h1) ^ h2;
                }
            } while (--round > 0);
            current.append(ch);
            // - binds before ^, so this is ((rotateLeft(h2, 14) - h3) ^ h1) & 5.
            int signal = (Integer.rotateLeft(h2, 14) - h3 ^ h1) & 5;
            if (signal == 0) {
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
     * Returns a same-length copy of the first 32 values, each multiplied by a factor in 1..128 and
     * divided by |h3| + 1. Zero, NaN and infinities keep their nature under this scaling, and the
     * sign of each element is preserved.
     */
    public double[] scaleDoubles(double[] x) {
        int h1 = seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 248342263;
        int h3 = reversedBytes ^ 0xecd66f7;
        int len = (x == null) ? 0 : Math.min(x.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(x[i]);
            for (int k = 0; k < 4; k++) {
                // The right side depends only on h1 and the seed, so every pass of this loop
                // assigns the same value.
                h3 = (this.seed | h1) ^ h1 & 0x188 ^ (h1 + h1) * 971;
            }
            int base = h2 + this.seed;
            int spread = base ^ h3 * base - (this.seed + h1);
            int t = Integer.rotateRight(h1, spread & 31) + Integer.rotateRight(h3, h1 & 31);
            h2 = spread - ((h3 + spread) * 799 + (Integer.highestOneBit(t) ^ h3));
            // Rotating t by its own low five bits and masking with 3 picks one of four modes.
            int mode = Integer.rotateLeft(t, t & 31) & 3;
            if (mode == 0) {
                t = t ^ (t + h2);
            } else if (mode == 1) {
                t = Integer.rotateLeft(h2, h3 & 31);
            } else if (mode == 2) {
                t = t ^ (h3 + h3);
            } else if (mode != 3) {
                h2 = (h2 | h3) ^ h2 & 0x1b2 ^ (h3 + h3) * 43 ^ h2;
            } else {
                t = t ^ this.seed;
            }
            h1 = t - (t ^ h3 ^ this.seed + h3);
            // Converting h3 to double before Math.abs avoids int overflow. h3 = Integer.MIN_VALUE
            // yields 2147483648.0, so the divisor is always at least 1.
            out[i] = x[i] * (((Integer.rotateLeft(h2, 27) ^ h1 ^ h3) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Returns tokens over the first 64 characters read from last to first, so each token is
     * reversed. Boundaries follow the same two-bit zero test as the chunking methods.
     */
    public List<String> tokenize(String input) {
        int h1 = this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 248342436;
        int h3 = bitCount ^ 0xecd67a4;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            int pos = length - 1 - idx;
            char ch = input.charAt(pos);
            int doubled = h2 + h2;
            int special = ch & 31;
            int shifted = h3 - ((h1 >>> special) + doubled);
            h3 = shifted - (h2 >> special);
            h1 = ((h1 - h1 ^ shifted - shifted) >>> (h3 & 31) ^ h3) - h2 * h2;
            int repeats = 4;
            while (repeats-- > 0) {
                // doubled is fixed for the whole loop, so all four passes take the same branch.
                if (doubled > 9) {
                    h1 -= (Integer.reverse(ch) ^ h3) + ((h3 | h1) ^ h3 & 0x2fd);
                } else {
                    h3 ^= h2 * h3 ^ (h3 + repeats) * 305;
                }
            }
            if (h2 < h1) {
                h2 += ((h3 | h2) ^ h3 & 0x2b1) - (h3 + h2) * 539;
            } else {
                h3 = h1 - this.seed - (h2 << (h2 & 31));
            }
            sb.append(ch);
            // Bits 0 and 2 must both be zero to end a token. A non-empty tail is added after the
            // loop.
            int mark = 5 & (Integer.rotateLeft(h2, 5) ^ h1 ^ h3);
            if (mark == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Chunks the first 64 characters in forward order. A chunk closes when bits 0 and 2 of the
     * flag are zero, and any remaining characters form the last chunk.
     */
    public String[] chunkText(String input) {
        int accum = this.seed;
        int reversedBytes = Integer.reverseBytes(accum);
        int marker = 248341598;
        int mix = reversedBytes ^ 0xecd645e;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int step = 0; step < limit; step++) {
            char letter = input.charAt(step);
            // accum | accum is accum, and & binds before ^, so the inner term is accum ^ (accum &
            // 0x16e) ^ (mix * mix).
            int folded = mix ^ ((accum | accum) ^ accum & 0x16e ^ mix * mix);
            marker -= (this.seed + accum) * 723 + (folded ^ accum);
            int loops = 2;
            do {
                int shift = marker & 31;
                // The arithmetic shift keeps the sign, so a negative marker gives a negative
                // result and takes the first branch.
                if (marker >> shift != 28) {
                    marker -= folded + marker;
                } else {
                    folded ^= Integer.rotateRight(accum, folded & 31) - Integer.rotateLeft(marker, shift);
                }
            } while (--loops > 0);
            int base = accum - (Integer.highestOneBit(marker) ^ marker);
            accum = base + ((this.seed + marker) * 513 + (base + base));
            mix = marker - folded;
            buffer.append(letter);
            int flag = (Integer.rotateLeft(marker, 3) + mix ^ accum) & 5;
            if (flag == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Chunks the first 64 characters, read from last to first, closing a chunk whenever a single
     * test bit is zero. The other chunkers require two bits to be zero, so boundaries can come
     * more often here.
     */
    public String[] chunkTextByParity(String input) {
        int cycle = this.seed;
        int reversedBytes = Integer.reverseBytes(cycle);
        int seed2 = 248342301;
        int mix = reversedBytes ^ 0xecd671d;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder glue = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int position = len - 1 - i;
            char letter = input.charAt(position);
            // This equals seed2 * (1 + letter), with int overflow wrapping.
            int adjusted = seed2 + seed2 * letter;
            cycle += (adjusted + cycle) * 31 ^ (adjusted + adjusted) * 95;
            int spread = mix ^ (Integer.reverseBytes(adjusted) ^ cycle);
            int folded = adjusted ^ (spread ^ letter ^ (Integer.lowestOneBit(cycle) ^ spread));
            seed2 = folded + ((Integer.reverse(folded) ^ spread) + Integer.rotateRight(cycle, folded & 31));
            // Both sides are signed ints, so the sign of spread strongly affects which branch
            // runs.
            if ((cycle ^ seed2) >= spread) {
                mix = (spread ^ spread) - (this.seed ^ cycle);
                seed2 -= Integer.rotateRight(mix, seed2 & 31);
            } else {
                mix = this.seed * seed2 - ((spread | seed2) ^ seed2 & 0xe7);
            }
            glue.append(letter);
            // & 1 tests only the lowest bit of ((rotateLeft(seed2, 24) - mix) ^ cycle).
            int marker = (Integer.rotateLeft(seed2, 24) - mix ^ cycle) & 1;
            if (marker == 0) {
                pieces.add(glue.toString());
                glue = new StringBuilder();
            }
        }
        if (glue.length() > 0) {
            pieces.add(glue.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Maps each of the first 32 bytes to one output byte, using salt together with the seed. A
     * null array returns an empty array.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int h1 = salt ^ this.seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 248342079;
        int h3 = reversedBytes ^ 0xecd663f;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            for (int k = 0; k < 4; k++) {
                // The four passes either leave h3 as it is (h2 - h2 is 0) or subtract h3 * k from
                // h2, where k is 0..3.
                if (this.seed + h2 < h3) {
                    h3 -= h2 - h2;
                } else {
                    h2 -= h3 * k;
                }
            }
            // b is sign-extended before the OR, so byte -1 contributes 0xffffffff and sets every
            // bit of h2 | b.
            int mix = (h1 ^ h2) - ((h2 | b) ^ h2 & 0x10c);
            h1 = h2 >>> (mix & 31);
            int lift = (h2 ^ Integer.reverse(h1)) - this.seed * h1;
            h2 = lift - lift ^ (h1 + h1) * 311;
            h3 = (mix + mix) * 479 + (Integer.reverseBytes(h2) ^ h1);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h2, 22) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each into one long. Null rows are skipped, and
     * jagged rows use their own length, so rows of any length are accepted.
     */
    public long hashMatrix(int[][] m) {
        int h1 = this.seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 248341624;
        int h3 = reversedBytes ^ 0xecd6478;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // h1 | h1 is h1, so the inner term is h1 ^ (h1 & 0x2b).
                int t = h2 - (((h1 | h1) ^ h1 & 0x2b) - (h1 - v));
                int j = 3;
                while (j-- > 0) {
                    // & binds before ^, and the result is compared signed, so any negative value
                    // counts as below 24.
                    if (((h3 | t) ^ h3 & 0x1e9) < 24) {
                        t ^= this.seed ^ t;
                    } else {
                        h3 -= h1 * t;
                    }
                }
                int selfOr = t | t;
                h3 = (t & 0x14d ^ selfOr) - (h3 + this.seed);
                h1 ^= h3 * t - ((t | v) ^ t & 0x1e7);
                // Only exact equality of the masked t with the current v takes the first branch.
                if ((t & 0x1bd ^ selfOr) == v) {
                    h3 -= h3 - h3 ^ (h3 ^ h3);
                    int shift = h3 & 31;
                    t = t >>> shift ^ t << shift;
                } else {
                    h1 ^= h3 * h3 + (h1 >>> (h3 & 31));
                }
                h2 = t + (v + t);
            }
        }
        // As in buildLongs, the upper half comes from the mixed registers and the lower half is h2
        // masked to 32 bits without sign extension.
        long hi = (long) (Integer.rotateLeft(h2, 1) - h3 ^ h1) << 32;
        long lo = h2 & 4294967295L;
        return hi ^ lo;
    }

    /**
     * Mixes the pair with the seed, then folds in the greatest common divisor of |a| and |b|, each
     * raised by 1 to 256 taken from the mixed registers.
     */
    public long hashPair(int a, int b) {
        int h1 = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 248341680;
        int base = bitCount ^ 0xecd64b0;
        int mixed = base - (Integer.rotateRight(base, this.seed & 31) ^ (Integer.lowestOneBit(248341680) ^ base));
        // The loop header decrements first, so score runs 3, 2, 1, 0 inside the body.
        for (int score = 4; score-- > 0; ) {
            if ((Integer.highestOneBit(mixed) ^ h1) < h2) {
                h2 = h2 * this.seed ^ h1 - h2;
            } else {
                h2 ^= (mixed + score) * 571 + (h1 + h2) * 963;
            }
        }
        int shift = a & 31;
        int h3 = Integer.rotateLeft(h2, shift);
        int h4 = Integer.rotateLeft(h2, shift) ^ h2;
        // Math.abs on the widened long handles Integer.MIN_VALUE: it yields 2147483648 instead of
        // overflowing. Adding at least 1 keeps m1 and m2 positive.
        long m1 = Math.abs((long) a) + (h3 & 0xFF) + 1L;
        long m2 = Math.abs((long) b) + (h4 & 0xFF) + 1L;
        // Euclid's algorithm runs while m2 is nonzero. For m1 12 and m2 18, the pairs go (18, 12),
        // (12, 6), (6, 0), leaving m1 = 6. Because m2 starts at 1 or more, no modulo by zero
        // occurs.
        while (m2 != 0) {
            long temp = m2;
            m2 = m1 % m2;
            m1 = temp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets the
        // upper 32 bits of the result.
        return m1 ^ (Integer.rotateLeft(h4, 12) ^ h3 ^ mixed);
    }

    /**
     * Buckets the first 32 values in reverse order under keys 0..9, in first-use order. It stores
     * value ^ h3 rather than the raw value.
     */
    public Map<Integer, List<Integer>> partitionIntsReversed(int[] values) {
        int h1 = this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 248341821;
        int h3 = bitCount ^ 0xecd653d;
        boolean hasValues = values != null;
        int actualCount = hasValues ? Math.min(values.length, 32) : 0;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < actualCount; index++) {
            // actualCount - 1 - index reads the capped prefix backwards, starting at values[31]
            // for longer arrays.
            int value = values[actualCount - 1 - index];
            switch (h3 * h3 & 3) {
                case 0:
                    h3 += Integer.reverseBytes(this.seed) ^ h3 ^ ((h3 | h1) ^ h3 & 0x2d8);
                    break;
                case 1:
                    h2 ^= this.seed + h2;
                    break;
                default:
                    h3 += h1 + h2;
            }
            int sum = h2 + (h3 + this.seed);
            h3 ^= (this.seed + h1) * 351;
            h2 = sum ^ sum >>> (h1 & 31);
            // Clearing the sign bit before % 10 keeps the key in 0..9.
            int selector = ((Integer.rotateLeft(h2, 7) - h3 ^ h1) & 0x7fffffff) % 10;
            List<Integer> group = buckets.get(selector);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(selector, group);
            }
            int encoded = value ^ h3;
            group.add(Integer.valueOf(encoded));
        }
        return buckets;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into nine counters. Each character
     * adds 1 to 4 to one counter, so the counters sum to between n and 4n for n characters. An
     * empty or null input leaves all nine at zero.
     */
    public int[] countBuckets9(String input) {
        int reversedBytes = Integer.reverseBytes(this.seed);
        int accumulator = 248341604;
        int workValue = reversedBytes ^ 0xecd6464;
        if (input == null) {
            input = "";
        }
        int totalIterations = Math.min(input.length(), 64);
        int[] counts = new int[9];
        for (int iteration = 0; iteration < totalIterations; iteration++) {
            int characterIndex = totalIterations - 1 - iteration;
            char character = input.charAt(characterIndex);
            // This equals 2 * accumulator + workValue + seed, with wrapping.
            accumulator = accumulator + workValue + (this.seed + accumulator);
            for (int round = 0; round < 2; round++) {
                workValue += Integer.rotateRight(workValue, accumulator & 31) - this.seed * workValue;
            }
            workValue -= (character + accumulator) * 149;
            // + and - bind before ^, so this is (seed + workValue) ^ ((workValue + seed) * 295) ^
            // (rotateLeft(accumulator, 5) - workValue).
            int mixedValue = this.seed + workValue ^ (workValue + this.seed) * 295 ^ Integer.rotateLeft(accumulator, 5) - workValue;
            int bucketIndex = (mixedValue & 0x7fffffff) % 9;
            // (workValue & 3) + 1 is in 1..4, so a counter can grow by more than one per
            // character.
            counts[bucketIndex] = counts[bucketIndex] + (workValue & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with the seed through a chain of rotations and a switch whose case comes from
     * folded.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int accumulator = Integer.reverseBytes(mixed) ^ 0xecd644c;
        int rotated = Integer.rotateRight(mixed, mixed & 31);
        int base = mixed + (rotated - (mixed + this.seed) * 5);
        // >>> binds tighter than ^, so only the constant is shifted before the XOR with base and
        // seed.
        int workValue = base + (base ^ this.seed ^ 248341580 >>> (accumulator & 31));
        // 496683092 - 248341580 is 248341512, so spread is 248341512 - workValue.
        int spread = 496683092 - (248341580 + workValue);
        int folded = Integer.rotateLeft(spread, this.seed & 31) ^ (Integer.lowestOneBit(spread) ^ accumulator) ^ spread;
        int rotation = folded & 31;
        // << binds before &, so this is (folded << rotation) & 3. Folded 5 gives rotation 5, 5 <<
        // 5 = 160, and 160 & 3 = 0, which is case 0.
        int modded = folded << rotation & 3;
        int result;
        int offset;
        switch (modded) {
            case 0:
                offset = folded + folded ^ (workValue ^ workValue);
                result = folded - offset;
                break;
            case 1:
                folded = workValue * this.seed;
                offset = workValue - this.seed;
                result = folded - offset;
                break;
            case 2:
                result = Integer.rotateLeft(accumulator, rotation) - accumulator * workValue ^ folded;
                break;
            case 3:
                result = (Integer.rotateLeft(workValue, value & 31) ^ Integer.rotateLeft(folded, workValue & 31)) + folded;
                break;
            default:
                result = ((workValue | workValue) ^ workValue & 0x324) - Integer.rotateRight(accumulator, workValue & 31) ^ folded;
        }
        // This compares the seed-shifted workValue with the original, signed, and updates one of
        // the two registers based on the outcome.
        if (workValue << (this.seed & 31) <= workValue) {
            workValue ^= accumulator >>> (workValue & 31);
        } else {
            accumulator ^= workValue + 1;
        }

        // + binds before ^, so the result is (rotateLeft(result, 26) + accumulator) ^ workValue.
        return Integer.rotateLeft(result, 26) + accumulator ^ workValue;
    }

    /**
     * Produces one mixed int per input element for the first 32 elements. Registers persist across
     * elements, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int accumulator = this.seed;
        int reversedBytes = Integer.reverseBytes(accumulator);
        int workValue = 248342367;
        int mix = reversedBytes ^ 0xecd675f;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] results = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int item = values[idx];
            // workValue - workValue is 0, so the first branch runs whenever mix is nonzero.
            if (workValue - workValue != mix) {
                mix = mix + ((item ^ accumulator) - Integer.rotateLeft(workValue, mix & 31))
                        - (workValue ^ accumulator ^ ((this.seed | accumulator) ^ accumulator & 0x207));
            } else {
                mix ^= item + workValue;
            }
            // The product is masked to 0..3, and the default branch takes 3.
            int modIndex = (accumulator + this.seed) * 711 & 3;
            switch (modIndex) {
                case 0:
                    accumulator += Integer.rotateRight(mix, mix & 31) ^ workValue - mix;
                    break;
                case 1:
                    workValue = Integer.rotateRight(accumulator, this.seed & 31);
                    workValue ^= Integer.lowestOneBit(accumulator) ^ mix;
                    break;
                case 2:
                    workValue ^= Integer.rotateRight(accumulator, this.seed & 31) + Integer.rotateLeft(workValue, accumulator & 31);
                    break;
                default:
                    accumulator += (mix ^ workValue) - Integer.rotateLeft(workValue, this.seed & 31);
                    break;
            }
            int spread = accumulator - ((accumulator + workValue) * 373 ^ Integer.rotateLeft(workValue, accumulator & 31));
            int tweaked = spread - (workValue ^ spread);
            int rotation = workValue & 31;
            // The two rotations are equal and cancel, so accumulator becomes tweaked ^ ((mix -
            // workValue) ^ (tweaked + mix) * 927).
            accumulator = (tweaked ^ (mix - workValue ^ (tweaked + mix) * 927))
                    - (Integer.rotateLeft(mix, rotation) - Integer.rotateLeft(mix, rotation));
            results[idx] = Integer.rotateLeft(workValue, 19) + mix ^ accumulator;
        }
        return results;
    }

    /**
     * Works like prefixKeys but with a different register chain. Keys become prefix +
     * String.valueOf(key) + hex suffix, values go through String.valueOf, order follows the
     * source, and a later duplicate key replaces the earlier one.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
        int salt = this.seed;
        int reversedBytes = Integer.reverseBytes(salt);
        int accum = 248342481;
        int offset = reversedBytes ^ 0xecd67d1;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int keyHash = rawKey.hashCode();
            // & binds before ^, so this adds (salt | accum) ^ (salt & 0x5c).
            accum += (salt | accum) ^ salt & 0x5c;
            int doubled = accum + accum;
            int scaled = offset - doubled * 233;
            salt = salt - (Integer.rotateRight(scaled, accum & 31) + Integer.rotateLeft(salt, salt & 31))
                    + ((scaled | keyHash) ^ scaled & 0x51);
            offset = scaled + (Integer.highestOneBit(keyHash) ^ scaled) - ((salt >>> (keyHash & 31)) + doubled * 351);
            // toHexString prints the suffix unsigned, so negative values give eight hex digits.
            int suffixInt = Integer.rotateLeft(accum, 1) ^ salt ^ offset;
            String mixedKey = prefix + rawKey + Integer.toHexString(suffixInt);
            out.put(mixedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the sum of the 64-bit values built for elements 0..i. Long
     * addition wraps on overflow without error.
     */
    public long[] cumulativeLongs(int[] values) {
        int h1 = this.seed;
        int reversed = Integer.reverse(h1);
        int h2 = 248342468;
        int h3 = reversed ^ 0xecd67c4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int j = values[i];
            int mix = h3 ^ ((h2 | this.seed) ^ h2 & 0x129);
            // h1 * h2 & 3 is evaluated as (h1 * h2) & 3. Case 0 leaves h2 as it is.
            switch (h1 * h2 & 3) {
                case 0:
                    break;
                case 1:
                    // Expanding gives h2 = j + mix - h2, so the element enters directly here.
                    h2 -= h2 - j - (mix - h2);
                    break;
                case 2:
                    h2 ^= ((mix | h2) ^ mix & 0x397) + (h1 >> (mix & 31));
                    break;
                case 3:
                    Integer.rotateLeft(h1, j & 31);
                    Integer.rotateLeft(mix, h2 & 31);
                    break;
                default:
                    h2 = ((h1 | this.seed) ^ h1 & 0x28d) - (Integer.reverseBytes(h1) ^ h2) ^ h2;
            }
            h3 = h2 - h1;
            h1 *= h3;
            // The upper half comes from the shifted int and the lower half from h2 masked without
            // sign extension, as in the other long-producing methods.
            long hi = (long) (Integer.rotateLeft(h2, 11) - h3 ^ h1) << 32;
            long lo = h2 & 0xFFFFFFFFL;
            acc += hi ^ lo;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x and y with the seed, then folds in a greatest common divisor of |x| + 1..256 and |y|
     * + 224.
     */
    public long hashIntPair(int x, int y) {
        int[] mix = new int[3];
        int h1 = x ^ y ^ this.seed;
        Integer.reverse(h1);
        // - binds before ^, so this is h1 ^ (h1 - 248342239).
        int h2 = h1 ^ h1 - 248342239;
        int h3 = h2 ^ x ^ h2 * x;
        mix[0] = Integer.rotateLeft(248342239, h3 & 31);
        mix[1] = 248342239 + this.seed;
        mix[2] = (h2 - ((h3 | x) ^ h3 & 0x2d4 ^ 0xa6886f62)) * this.seed;
        for (int i = 0; i < 3; i++) {
            h3 -= Integer.reverse(mix[i]) ^ h3;
        }
        // k depends only on the seed, so the added offset (k & 0xFF) is the same for every call
        // under one seed.
        int k = 248342239 - this.seed;
        k = k + k;
        long a = Math.abs((long) x) + (k & 0xFF) + 1L;
        // b starts at |y| + 224, so the Euclid loop never begins with a zero divisor.
        long b = Math.abs((long) y) + 223 + 1L;
        while (b != 0) {
            long t = b;
            b = a % b;
            a = t;
        }
        return a ^ (k ^ Integer.rotateLeft(248342239, 17) ^ h3);
    }

    /**
     * Derives one int per input element for the first 32 elements, then selection-sorts those
     * derived values, not the inputs. The sort is ascending, or descending when the flag is set.
     * The result has the same length as the capped input.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int h1 = this.seed;
        int reversed = Integer.reverse(h1);
        int h2 = 248342449;
        int h3 = reversed ^ 0xecd67b1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k0 = 0; k0 < n; k0++) {
            int v = values[k0];
            for (int k = 0; k < 4; k++) {
                h1 += (h2 + h3) * 373;
                h3 += h2 * h2;
            }
            int t = h3 ^ h3 - h2;
            h2 -= (h2 + h2) * 843 + (Integer.bitCount(h1) ^ t);
            h3 = t + h2;
            // & binds before ^, so the element enters as (v | h2) ^ (h2 & 0x2a4).
            h1 -= (v | h2) ^ h2 & 0x2a4;
            out[k0] = Integer.rotateLeft(h2, 20) + h3 ^ h1;
        }
        // For zero or one elements, out.length - 1 is at most 0 and no sorting pass runs.
        for (int i = 0; i < out.length - 1; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the earliest of equal candidates as best. With ties
                // the order is still correct, and the swap when best == i leaves the array
                // unchanged.
                boolean cond = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cond) {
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
     * Hashes up to 16 rows into one long, reading each row's first 16 columns from right to left.
     * Null rows are skipped.
     */
    public long hashMatrixRows(int[][] m) {
        int h1 = this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 248341918;
        int h3 = bitCount ^ 0xecd659e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the capped row backwards. In a 20-column row the first value
                // read is index 15.
                int half = (m[r][cols - 1 - c] + h2) * 871;
                if (half - this.seed > h2) {
                    h2 += Integer.lowestOneBit(h1) ^ h2;
                    h1 += (half >> (h1 & 31)) - (h2 - this.seed);
                } else {
                    h1 = Integer.rotateRight(h2, this.seed & 31);
                }
                int product = h2 * h1;
                // + binds before ^, so h3 = half ^ (product + (h1 >>> (seed & 31))).
                h3 = half ^ product + (h1 >>> (this.seed & 31));
                h2 -= h2 - this.seed ^ Integer.rotateLeft(h1, h3 & 31);
            }
        }
        long b = (long) (Integer.rotateLeft(h2, 11) - h3 ^ h1) << 32;
        long c = h2 & 0xFFFFFFFFL;
        return b ^ c;
    }

    /**
     * Mixes two ints and the seed in a fixed sequence without loops. Swapping a and b changes the
     * result only through h3 - a.
     */
    public int mixPair(int a, int b) {
        int h1 = b ^ a ^ this.seed;
        int h2 = Integer.bitCount(h1) ^ 0xecd6508;
        int h3 = 248341768 - (0xecd6508 | this.seed);
        int temp = h3 - a ^ (h1 ^ h2) ^ h2;
        int h4 = temp + (Integer.rotateLeft(temp, this.seed & 31) + (h3 + h3));
        int h5;
        // The test is true when adding h1 raises h4 without wrapping. For h1 = 5 and h4 =
        // Integer.MAX_VALUE - 2, the sum wraps negative and the else branch runs.
        if (h4 + h1 > h4) {
            h3 += h1 >> (h3 & 31) ^ h4 + h3;
            h5 = h4 ^ (this.seed + h3) * 789 - ((h1 | h3) ^ h1 & 0x37c);
        } else {
            h5 = h4 + h4;
        }
        // - binds before ^, so the result is h1 ^ (rotateLeft(h3, 13) - h5).
        return h1 ^ Integer.rotateLeft(h3, 13) - h5;
    }

    /**
     * Produces an int from up to 64 characters and the combined seeds, processing characters from
     * last to first.
     */
    public int hashStringSeed(String s, int seed) {
        int h1 = seed ^ this.seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 248342480;
        int i = reversedBytes ^ 0xecd67d0;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int j = 0; j < len; j++) {
            // h2 is reassigned from scratch each pass, so after the loop it holds the value from
            // the last character processed, s.charAt(0).
            h2 = (s.charAt(len - 1 - j) ^ h1) - i * h1;
            Integer.lowestOneBit(this.seed);
            Integer.bitCount(i);
            for (int k = 0; k < 4; k++) {
                // & binds before ^, and ^ before |, so i becomes (i & 0x355) ^ (i | h1).
                i = i & 0x355 ^ (i | h1);
            }
        }
        return Integer.rotateLeft(h2, 22) + i ^ h1;
    }

    /**
     * Buckets the first 32 values in reverse order under keys 0..14. The TreeMap returns keys in
     * ascending numeric order, not in first-use order. Each stored number is value ^ h3.
     */
    public Map<Integer, List<Integer>> partitionIntsSorted(int[] values) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 248342539; // 0xECD680B
        int h3 = bitCount ^ 0xecd680b;
        boolean hasValues = values != null;
        int actualCount = hasValues ? Math.min(values.length, 32) : 0;
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < actualCount; index++) {
            int value = values[actualCount - 1 - index];
            int sum = h3 + h1 * h2;
            // & binds before ^, so the subtracted term is (seed | h2) ^ (h2 & 0x57) ^ (sum *
            // seed).
            h3 = sum - ((this.seed | h2) ^ h2 & 0x57 ^ sum * this.seed);
            for (int i = 0; i < 2; i++) {
                if (((h3 | h2) ^ h3 & 0x35b) <= 27) {
                    h2 -= h3 * h2 + (this.seed + h3) * 957;
                } else {
                    h2 ^= h1 * h3;
                }
            }
            int product = this.seed * h3;
            int total = h1 + h3;
            h2 += product ^ total;
            // Case 0 and case 1 update h1. The default branch covers 2 and 3 and mixes the element
            // into h2.
            switch (h1 * h2 & 3) {
                case 0:
                    h1 = h3 - h1;
                    break;
                case 1:
                    h1 ^= total * 351;
                    break;
                default:
                    h2 = Integer.rotateLeft(h2, h3 & 31) - h2 * value;
            }
            int selector = ((Integer.rotateLeft(h2, 11) ^ h1 ^ h3) & 0x7fffffff) % 15;
            List<Integer> group = buckets.get(selector);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(selector, group);
            }
            int encoded = value ^ h3;
            group.add(Integer.valueOf(encoded));
        }
        return buckets;
    }

    /**
     * Tallies the first 64 characters, in forward order, into sixteen counters. Each character
     * adds 1 to 4 to one counter, and a null or empty input gives all zeros.
     */
    public int[] countBuckets16(String input) {
        int accumulator = this.seed;
        int reversedBytes = Integer.reverseBytes(accumulator);
        int workValue = 248342165;
        int mix = reversedBytes ^ 0xecd6695;
        if (input == null) {
            input = "";
        }
        int totalIterations = Math.min(input.length(), 64);
        int[] counts = new int[16];
        for (int iteration = 0; iteration < totalIterations; iteration++) {
            char character = input.charAt(iteration);
            int doubled = accumulator + accumulator;
            int folded;
            // The branch compares the wrapped product with the character's code, so it depends on
            // both the registers and the character.
            if (doubled * 525 != (int) character) {
                folded = workValue ^ (Integer.reverseBytes(accumulator) ^ mix) - (mix + workValue) * 303;
                mix ^= mix + accumulator;
            } else {
                folded = workValue ^ (mix >> (workValue & 31) ^ mix * (int) character);
            }
            mix += accumulator >> (folded & 31) ^ doubled;
            int scaled = (this.seed + accumulator) * 495;
            workValue = scaled + (scaled >> (accumulator & 31)) - Integer.rotateLeft(mix, character & 31);
            // The sign bit is cleared before the modulo. For a non-negative number, % 16 keeps the
            // low four bits, so 0x7fffffff gives 15.
            int bucketIndex = (Integer.rotateLeft(workValue, 4) ^ accumulator ^ mix) & 0x7fffffff;
            bucketIndex = bucketIndex % 16;
            counts[bucketIndex] = counts[bucketIndex] + (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Passes value through a new MixHasher6 instance's mixValue, then mixes that result with the
     * seed and fixed constants.
     */
    public int mixWithHelper(int value) {
        int fromHelper = new MixHasher6().mixValue(value);
        int accumulator = Integer.reverse(this.seed ^ fromHelper) ^ 0xecd65a1;
        Integer.rotateLeft(accumulator, accumulator & 31);
        int workValue = accumulator >>> (fromHelper & 31);
        int loops = 2;
        while (loops-- > 0) {
            // & binds before ^, so the XOR chain reads (seed | accumulator) ^ (accumulator &
            // 0x125) ^ (highestOneBit(workValue) ^ 0xecd65a1).
            accumulator ^= (this.seed | accumulator) ^ accumulator & 0x125 ^ (Integer.highestOneBit(workValue) ^ 0xecd65a1);
            workValue -= ((workValue | 0xecd65a1) ^ workValue & 0xb1) + (this.seed | 0xecd65a1);
        }
        int result;
        int rounds = 4;
        do {
            int diff = accumulator ^ accumulator;
            result = diff ^ (diff + diff) * 947;
        } while (--rounds > 0);
        return Integer.rotateLeft(248341921, 29) - (accumulator + ((0xecd65a1 | result) ^ 0x121)) ^ result;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag in 0..1f.
     * Keys keep first-seen order. The tag comes from registers that change per token, so equal
     * tokens can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int accumulator = this.seed;
        int reversedBytes = Integer.reverseBytes(accumulator);
        int workValue = 248342358;
        int mix = reversedBytes ^ 0xecd6756;
        int total = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < total; index++) {
            String token = tokens[index];
            // A null token hashes as 0. The hash uses the untrimmed token, so " x" and "x" feed
            // different values into the registers.
            int hash = (token == null) ? 0 : token.hashCode();
            int pass = 2;
            do {
                int shift = workValue & 31;
                if (workValue >>> shift >= pass) {
                    accumulator -= this.seed + accumulator + (workValue ^ hash);
                } else {
                    mix -= Integer.rotateRight(mix, shift) ^ accumulator >> (mix & 31);
                }
            } while (--pass > 0);
            int bits = Integer.lowestOneBit(mix) ^ accumulator;
            int diff = mix - (bits + workValue * this.seed);
            mix = diff ^ (Integer.bitCount(this.seed) ^ diff ^ (workValue ^ accumulator));
            int step = workValue - ((workValue ^ mix) + (Integer.lowestOneBit(workValue) ^ mix));
            int flipped = Integer.rotateLeft(mix, this.seed & 31) & 3;
            switch (flipped) {
                case 0:
                    mix -= (step + step) * 711 + step * hash;
                    break;
                case 1:
                    mix += Integer.bitCount(mix) ^ mix;
                    break;
                case 2:
                    mix = Integer.rotateRight(accumulator, step & 31) ^ accumulator + step;
                    break;
                case 3:
                    accumulator ^= Integer.rotateRight(accumulator, step & 31);
                    break;
                default:
                    mix = accumulator + accumulator;
            }
            workValue = step + (hash + accumulator) + this.seed;
            String raw = tokens[index];
            String key = (raw == null) ? "" : raw.trim();
            // & 0x1F limits the tag to 0..31, printed as "0" through "1f". A tag of 10 turns the
            // token " x " into the key "xa".
            int tail = (Integer.rotateLeft(workValue, 18) ^ accumulator ^ mix) & 0x1F;
            key = key + Integer.toHexString(tail);
            Integer count = counts.get(key);
            if (count == null) {
                counts.put(key, 1);
            } else {
                counts.put(key, Integer.valueOf(1 + count.intValue()));
            }
        }
        return counts;
    }

    /**
     * XORs the seed argument with the field seed and maps each of the first 32 bytes to one output
     * byte.
     */
    public byte[] xorBytes(byte[] bytes, int seed) {
        int reversed = Integer.reverse(seed ^ this.seed);
        int accumulator = 248342376;
        int workValue = reversed ^ 0xECD6768;
        int limit = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte val = bytes[idx];
            int diff = workValue - accumulator;
            workValue -= accumulator * workValue + (Integer.reverse(diff) ^ workValue);
            accumulator += Integer.rotateRight(workValue, diff & 31) + workValue * diff;
            // The byte is sign-extended for the comparison, so byte -1 matches only the int -1.
            if ((Integer.reverseBytes(workValue) ^ accumulator) == val) {
                accumulator = Integer.rotateLeft(diff, val & 31) + (Integer.reverse(this.seed) ^ workValue);
            } else {
                workValue += diff ^ accumulator;
            }
            // The byte cast keeps the low 8 bits of the mixed value.
            result[idx] = (byte) (Integer.rotateLeft(accumulator, 20) ^ diff ^ workValue);
        }
        return result;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, read from last to
     * first. The output has the same length as that prefix.
     */
    public String encodeText(String input) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int work = 248342034;
        int mix = reversed ^ 0xecd6612;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(limit - 1 - idx);
            acc = acc + work;
            // The arithmetic shift keeps the sign of mix, so a negative mix gives a negative work.
            work = mix >> (work & 31);
            int loops = 3;
            int rotated;
            do {
                rotated = Integer.rotateRight(work, this.seed & 31);
            } while (--loops > 0);
            // & binds before ^, so the input character is compared with (seed | acc) ^ (acc &
            // 0x11b).
            if (((this.seed | acc) ^ acc & 0x11b) == ch) {
                mix = rotated + (work ^ acc ^ Integer.rotateRight(acc, ch & 31));
                work += mix * acc;
            } else {
                // rotated + (work - rotated) equals work even with wrapping, so mix becomes work.
                mix = rotated + (work - rotated);
            }
            builder.append((char) (((Integer.rotateLeft(work, 30) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales the first 32 doubles like scaleDoubles: each is multiplied by a factor in 1..128 and
     * divided by |h3| + 1.
     */
    public double[] transformDoubles(double[] values) {
        int h1 = this.seed;
        int reversed = Integer.reverse(h1);
        int h2 = 248342032;
        int h3 = reversed ^ 0xecd6610;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The int cast keeps the low 32 bits of the bit pattern. For 1.0 (0x3FF0000000000000)
            // those bits are 0, so the test becomes h1 == 16.
            if ((int) Double.doubleToLongBits(values[idx]) + h1 == 16) {
                h3 ^= h1 - h3;
                h2 ^= (h2 ^ h2) - (h1 ^ h3);
            } else {
                h2 += Integer.rotateLeft(h1, h2 & 31);
            }
            int u = (h1 + h2) * 305 ^ (h3 ^ this.seed);
            int v = u - (u - h2);
            Integer.rotateLeft(h3, this.seed & 31);
            for (int k = 0; k < 3; k++) {
                // (h3 | h3) is h3, so every pass sets v to h3 ^ (h3 & 0x12f).
                v = (h3 | h3) ^ h3 & 0x12f;
            }
            h1 = (h2 ^ v) - (v + h3) * 851;
            // Casting h3 to double before Math.abs keeps the divisor at least 1, including for
            // Integer.MIN_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(h2, 18) + h3 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 if none
     * does. The element itself enters only through its low five bits, as a shift distance.
     */
    public int indexOfValue(int[] array, int target) {
        int h1 = this.seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 248341832;
        int h3 = reversed ^ 0xecd6548;
        int limit = (array == null) ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            // array[i] & 31 sets the shift distance, so elements whose low five bits match affect
            // h2 the same way.
            int shifted = h2 ^ (h2 << (array[i] & 31) ^ h3 - h1);
            int masked = (this.seed | h3) ^ h3 & 0x179;
            h2 = shifted + (Integer.rotateRight(h1, shifted & 31) ^ masked);
            int base = h2 - h2 + (this.seed + h3);
            h1 = base ^ base + h2 - ((h3 | h2) ^ h3 & 0x17a);
            Integer.lowestOneBit(h1);
            Integer.lowestOneBit(h1);
            for (int j = 0; j < 4; j++) {
                // The right side does not change inside the loop, so h3 ends as seed ^ h1.
                h3 = this.seed ^ h1;
            }
            // The match is checked against the derived value, and later matches overwrite earlier
            // ones.
            if ((Integer.rotateLeft(h2, 16) + h3 ^ h1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Buckets the first 32 values in forward order under keys 0..13, in first-use order. Each
     * stored number is v ^ h3, using h3 as it stands at that step.
     */
    public Map<Integer, List<Integer>> partitionIntsMod14(int[] values) {
        int h1 = this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 248342336;
        int h3 = bitCount ^ 0xecd6740;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // This doubles h2 and adds h1, with wrapping.
            h2 += h1 + h2;

            int k = 3;
            // k runs 2, 1, 0 inside the body and also serves as the rotation distance for h1.
            while (k-- > 0) {
                h3 -= h3 * h2;
                h1 -= Integer.rotateLeft(h1, k & 31) ^ Integer.rotateRight(h2, this.seed & 31);
            }

            Integer.lowestOneBit(h3);
            for (int j = 0; j < 3; j++) {
                h2 += h2 >>> (h3 & 31);
            }
            // + and * bind before ^, so the element enters as (h3 + v) * 81.
            h1 = h1 ^ (h3 + v) * 81 ^ (h3 ^ h2);
            h3 = Integer.rotateRight(h1, this.seed & 31);

            // Clearing the sign bit keeps % 14 in 0..13. For example, a masked value of 30 gives
            // key 2.
            int mod = ((Integer.rotateLeft(h2, 23) + h3 ^ h1) & 0x7fffffff) % 14;

            List<Integer> vec = buckets.get(mod);
            if (vec == null) {
                vec = new ArrayList<Integer>();
                buckets.put(mod, vec);
            }
            vec.add(Integer.valueOf(v ^ h3));
        }
        return buckets;
    }
}
