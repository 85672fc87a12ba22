/*
 * Bit-mixing routines that turn ints, pairs of ints, strings, doubles, bytes and maps into
 * scrambled ints, longs, arrays, histograms, bucketed groups, prefixed keys and string splits, all
 * keyed by the seed field. Each method derives local acc, salt and state words from seed and a
 * method-specific literal. Array inputs are cut to 32 elements, strings to 64 characters and
 * requested long counts to 64, and the loops carry those words from one element to the next, so
 * later outputs depend on earlier inputs. No method writes any field, so calls share nothing but
 * seed and may run in any order. A null array, string or map is handled as if it had no elements.
 */
package app.hash86;

import app.hash110.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Every method reads this and none writes it. Because it is public and mutable, changing it
     * between calls changes all later outputs. Two instances with equal seeds give equal results
     * for equal arguments, except that mixWithHelper also depends on HashMixer2.
     */
    public int seed = 872685;
    public final long magic;

    public HashMixer() {
        magic = 230603819L;
    }

    /**
     * Scrambles a, b and seed into left, right and result, then runs Euclid's algorithm on |a| and
     * |b|, each raised by 1 to 256. It returns the gcd xor-ed with a mix of those words. The raise
     * keeps both operands at least 1, so the loop always ends. Widening to long before Math.abs
     * keeps Integer.MIN_VALUE from staying negative.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 230604419;
        int salt = bits ^ 0xDBEBE83;
        Integer.highestOneBit(salt);
        // Two rounds of acc += acc * salt leave acc equal to the starting literal times (1 + salt)
        // squared, modulo 2^32.
        for (int round = 0; round < 2; round++) {
            acc += acc * salt;
        }
        int left = acc ^ Integer.rotateRight(mixed, mixed & 0x1F) - (acc ^ salt);
        int right = salt + (salt + salt) * 617;
        // right - right cancels, so state is just mixed - (left + a) * 347.
        int state = mixed + (right - right - (left + a) * 347);
        for (int i = 0; i < 4; i++) {
            // The product wraps on overflow, so the branch depends on the wrapped value. Each of
            // the four passes rechecks with the left updated by the previous pass.
            if (state * left <= left) {
                left -= right * right;
            } else {
                right ^= Integer.lowestOneBit(state);
            }
        }
        // The state terms cancel, leaving result = left ^ (left + left); for left = 3 that is 3 ^
        // 6 = 5.
        int result = state ^ (state ^ left ^ left + left);
        // Example: a = 12, b = 18, result & 0xFF = 0 and left & 0xFF = 5 give x = 13 and y = 24.
        // The loop then steps (13,24) → (24,13) → (13,11) → (11,2) → (2,1) → (1,0) and returns 1
        // xor-ed with the mix.
        long x = Math.abs((long)a) + (result & 0xFF) + 1;
        long y = Math.abs((long)b) + (left & 0xFF) + 1;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            if (y == 0) {
                return x ^ (result ^ Integer.rotateLeft(left, 18) + right);
            }
            long remainder = x % y;
            x = y;
            y = remainder;
        }
    }

    /**
     * Scales the first 32 values by k / (|salt| + 1), with k from 1 to 128. Both k and salt are
     * recomputed per element from the low 32 bits of the value's IEEE-754 pattern and the words
     * carried from the previous element. Both factors are positive, so NaN stays NaN and
     * infinities keep their sign.
     */
    public double[] scaleValues(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 230604692;
        int salt = bits ^ 0xDBEBF94;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the 64-bit pattern. Values such as 1.0
            // and 2.0, whose low halves are zero, therefore feed identical bits into the mix.
            int valueBits = (int)Double.doubleToLongBits(values[i]);
            int mixed = state ^ Integer.rotateRight(state, valueBits & 0x1F);
            int spread = mixed ^ ((salt + salt) * 557 ^ mixed >>> (mixed & 0x1F));
            int step;
            // This compares salt rotated by spread's low five bits with spread itself. Only when
            // they are equal is valueBits mixed in directly through step.
            if (Integer.rotateLeft(salt, spread & 0x1F) != spread) {
                acc -= (Integer.reverse(acc) ^ salt) + (salt ^ spread);
                step = Integer.reverseBytes(acc) ^ acc;
            } else {
                step = valueBits ^ spread;
            }
            int delta = acc - step;
            for (int j = 0; j < 2; j++) {
                int shift = delta & 0x1F;
                if (Integer.rotateLeft(spread, shift) <= spread) {
                    salt -= ((salt | delta) ^ salt & 0x1EF) - (delta << (salt & 0x1F));
                } else {
                    spread -= delta + salt + Integer.rotateRight(delta, shift);
                }
            }
            // Operator precedence makes this (seed | salt) ^ (salt & 0x27B).
            int mask = (this.seed | salt) ^ salt & 0x27B;
            state = Integer.highestOneBit(spread) ^ delta ^ mask;
            acc = delta ^ (this.seed ^ delta ^ (delta + salt) * 69);
            // The multiplier is 1 to 128 and the divisor at least 1, so there is no division by
            // zero. Converting salt to double before Math.abs avoids the int overflow at
            // Integer.MIN_VALUE. Example: salt = -3 and a masked value of 7 scale by 8 / 4 = 2.
            scaled[i] = values[i] * (((Integer.rotateLeft(acc, 24) + salt ^ state) & 0x7F) + 1.0) / (Math.abs((double)salt) + 1.0);
        }
        return scaled;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int. step and twist fold in the value. Then
     * one of four updates, chosen from the low two bits of the rotated state, adjusts acc or state
     * before the output is formed. The output for a value therefore also depends on the values
     * before it.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 230604069;
        int salt = reversed ^ 0xDBEBD25;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Precedence groups this as ((acc ^ ((acc | value) ^ (acc & 0x136))) + (seed + state)
            // | state) ^ (state & 0x3AF). The OR forces state's set bits on before the final xor.
            int step = ((acc ^ ((acc | value) ^ acc & 0x136)) + (this.seed + state) | state) ^ state & 0x3AF;
            int twist = Integer.reverse(state) ^ step;
            int shift = value & 0x1F;
            // state >> shift is an arithmetic shift, so a negative state brings in copies of its
            // sign bit.
            acc = step + (twist + (state >> shift));
            switch (Integer.rotateRight(state, state & 0x1F) & 3) {
            case 0:
                acc = acc ^ Integer.highestOneBit(state) ^ (value ^ state);
                break;
            case 1:
                state += salt + acc - state * salt;
                break;
            case 2:
                acc += Integer.rotateLeft(salt, shift);
                break;
            case 3:
                state ^= acc >> shift;
                break;
            default:
                salt = Integer.reverseBytes(this.seed) ^ acc;
                break;
            }
            // Precedence makes this (rotateLeft(acc, 27) + salt) ^ state.
            mixed[i] = Integer.rotateLeft(acc, 27) + salt ^ state;
        }
        return mixed;
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string ("" for null)
     * followed by a hex suffix from "0" to "1f", computed from the string's hashCode and the words
     * carried from earlier strings. Because the suffix depends on position, repeats of one string
     * may be counted under different keys. The LinkedHashMap keeps keys in order of first
     * appearance.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int bits = Integer.bitCount(this.seed);
        int acc = 230604151;
        int salt = bits ^ 0xDBEBD77;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int hash = s == null ? 0 : s.hashCode();
            // acc ^ acc is 0, so doubled is simply 2 * acc.
            int doubled = acc + acc + (acc ^ acc);
            int spread = doubled ^ (Integer.rotateLeft(acc, doubled & 0x1F) ^ ((acc | acc) ^ acc & 0xC3));
            // Precedence: acc ^= ((salt | hash) ^ (salt & 0x2A7)) ^ (acc << (seed & 0x1F)).
            acc ^= (salt | hash) ^ salt & 0x2A7 ^ acc << (this.seed & 0x1F);
            salt += Integer.rotateLeft(salt, spread & 0x1F) - spread * spread;
            int mask = (salt | this.seed) ^ salt & 0x398;
            // The mask is compared as a signed int, so any mask with the top bit set is negative
            // and takes this branch.
            if (mask <= 20) {
                salt -= Integer.reverse(hash) ^ spread ^ (this.seed + spread) * 697;
            } else {
                acc ^= Integer.rotateLeft(acc, this.seed & 0x1F);
            }
            int tail = spread - (salt + spread);
            if (Integer.rotateLeft(acc, salt & 0x1F) == tail) {
                salt = salt + (salt - hash ^ tail + acc) - (tail + tail);
            } else {
                tail = (tail + hash) * 855;
            }
            // The five-bit value 0..31 renders as one or two lowercase hex digits. For example, 26
            // gives "1a", so "ab" with suffix 26 becomes the key "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ tail ^ salt) & 0x1F);
            Integer previous = counts.get(key);
            // A key seen for the first time gets 1; each later hit adds one to the stored count.
            counts.put(key, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Spreads a weight over five buckets once per character position of the first 64 characters
     * and returns the bucket totals. The bucket comes from seed-derived words advanced once per
     * position. salt is fixed for the whole call, so every position adds the same weight of 1 to
     * 4, and the totals sum to that weight times the length.
     */
    public int[] charHistogram5(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 230604622;
        int salt = reversed ^ 0xDBEBF4E;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        int[] histogram = new int[5];
        for (int i = 0; i < length; i++) {
            s.charAt(length - 1 - i);
            // state cancels in state ^ (state ^ salt), so mixed starts as salt each time.
            int mixed = state ^ (state ^ salt);
            Integer.rotateLeft(acc, salt & 0x1F);
            for (int round = 0; round < 4; round++) {
                // Each round computes 2 * mixed + salt, so from salt the rounds give 3, 7, 15 and
                // then 31 times salt, wrapping. That value is the same at every position.
                mixed += mixed + salt;
            }
            // Doubling with wraparound drops below the original exactly when bit 30 of mixed is
            // set, so this test reads that single bit. For example, -1 passes (-2 < -1), while
            // Integer.MIN_VALUE fails because doubling wraps it to 0.
            if (mixed + mixed < mixed) {
                acc = mixed - this.seed - (salt << (mixed & 0x1F));
            }
            int low = Integer.lowestOneBit(this.seed) ^ acc;
            state = low + low * acc;
            // Clearing the sign bit keeps the operand non-negative, so the remainder is a valid
            // index 0..4.
            int bucket = (Integer.rotateLeft(acc, 27) - salt ^ state) & 0x7FFFFFFF;
            int weight = (salt & 3) + 1;
            histogram[bucket % 5] += weight;
        }
        return histogram;
    }

    /**
     * Places the first 32 values, each xor-ed with the salt computed at its position, into lists
     * under keys 0 to 11. The TreeMap returns keys in ascending order, only keys that received a
     * value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 230604456;
        int salt = bits ^ 0xDBEBEA8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shifted = salt ^ acc >>> (state & 0x1F);
            // shifted cancels, so sum equals acc. The next line then reduces to step = state + 2 *
            // acc; for example, state 5 and acc 3 give 11.
            int sum = shifted + (acc - shifted);
            int step = sum - (sum - state - (acc + acc));
            int scaled = acc + (acc + step) * 249;
            state -= step * scaled;
            int low = Integer.lowestOneBit(this.seed) ^ step;
            acc = scaled ^ Integer.highestOneBit(step) ^ low;
            salt = step + ((this.seed | acc) ^ acc & 0x3C4);
            // Masking the sign bit before % 12 keeps the key in 0..11.
            int key = ((Integer.rotateLeft(acc, 22) ^ state ^ salt) & 0x7FFFFFFF) % 12;
            List<Integer> group = groups.get(Integer.valueOf(key));
            if (group == null) {
                group = new ArrayList<>();
                groups.put(Integer.valueOf(key), group);
            }
            // The stored element is value ^ salt, so the lists hold transformed values, not the
            // inputs.
            group.add(Integer.valueOf(value ^ salt));
        }
        return groups;
    }

    /**
     * Scrambles one int through seed-derived twist, spread and acc words, then applies one of four
     * updates chosen from the low two bits of acc ^ twist. Case 0 leaves mixed and acc as they
     * were, cases 1 and 3 rewrite mixed, and case 2 rewrites acc.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int twist = Integer.reverse(mixed) ^ 0xDBEBD8E;
        // Precedence: 0xDBEBD8E ^ ((bitCount(value) ^ 0xDBEBD8E) + twist * mixed).
        int spread = 0xDBEBD8E ^ (Integer.bitCount(value) ^ 0xDBEBD8E) + twist * mixed;
        int shift = twist & 0x1F;
        int acc = (mixed + value) * 951 + (spread >> shift);
        switch ((acc ^ twist) & 3) {
        case 0:
            Integer.rotateRight(twist, this.seed & 0x1F);
            break;
        case 1:
            mixed = (acc >> (mixed & 0x1F)) - (mixed + this.seed);
            break;
        case 2:
            acc ^= Integer.rotateLeft(mixed, shift) + acc * mixed;
            break;
        default:
            mixed += Integer.reverse(acc) ^ mixed ^ acc - mixed;
            break;
        }
        Integer.rotateRight(acc, value & 0x1F);
        Integer.reverse(acc);
        // Precedence: mixed ^ (rotateLeft(acc, 28) + (acc >>> (acc & 0x1F))).
        return mixed ^ Integer.rotateLeft(acc, 28) + (acc >>> (acc & 0x1F));
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and counts
     * above 64 give 64. Each long packs a mixed word in its upper half and acc in its lower half.
     * seed and count start the chain, and the bit-reversed countdown index limit-1-i makes each
     * position count.
     */
    public List<Long> mixLongs(int count) {
        int mixed = this.seed ^ count;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 230604411;
        int salt = reversed ^ 0xDBEBE7B;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Precedence: mixed ^ (rotateRight(salt, salt & 0x1F) + ((salt | acc) ^ (salt &
            // 0x393))).
            int step = mixed ^ Integer.rotateRight(salt, salt & 0x1F) + ((salt | acc) ^ salt & 0x393);
            salt += this.seed ^ salt;
            int offset = step + (Integer.reverse(limit - 1 - i) ^ acc);
            int rotated;
            if (salt + acc != offset) {
                acc = Integer.rotateRight(offset, this.seed & 0x1F) + (acc & 0x15F ^ (this.seed | acc));
                rotated = Integer.rotateLeft(offset, acc & 0x1F);
            } else {
                rotated = Integer.reverse(offset) ^ acc;
            }
            mixed = rotated - (salt >> (rotated & 0x1F));
            // The 0xFFFFFFFFL mask is needed because acc is sign-extended when widened; without it
            // a negative acc would flip the upper half. Example: upper word 1 and acc -1 give
            // 0x1_FFFFFFFF.
            values.add(Long.valueOf((long)(Integer.rotateLeft(acc, 29) ^ mixed ^ salt) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return values;
    }

    /**
     * Produces one byte for each of the first 32 entries of data. The words are seeded by
     * seedOffset ^ seed and carried across positions.
     */
    public byte[] mixBytes(byte[] data, int seedOffset) {
        int mixed = seedOffset ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 230603838;
        int salt = bits ^ 0xDBEBC3E;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int step = mixed ^ Integer.rotateRight(salt, mixed & 0x1F) + (salt + mixed) * 377;
            int folded = (acc ^ ((this.seed | salt) ^ salt & 0x1DE) - (salt + salt) * 877) - (step + step) * 187;
            int low = Integer.lowestOneBit(step) ^ salt;
            acc = folded * this.seed ^ low;
            mixed = step - (salt ^ step);
            // The cast keeps the low eight bits of the mixed int.
            result[i] = (byte)(Integer.rotateLeft(acc, 2) ^ mixed ^ salt);
        }
        return result;
    }

    /**
     * Splits the first 64 characters into chunks, reading from the last of them backward. A chunk
     * ends whenever the low two bits of a mix of acc, state and salt are zero, and any leftover
     * becomes a final chunk. Each chunk holds characters in reverse order, so joining the chunks
     * gives the first 64 characters reversed; "abc" could give ["cb", "a"]. For strings longer
     * than 64 characters the walk starts at index 63, not at the string's end.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 230603874;
        int salt = reversed ^ 0xDBEBC62;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            int mixed = state ^ (Integer.reverseBytes(this.seed) ^ salt);
            int spread = mixed ^ (acc * salt ^ Integer.rotateRight(mixed, this.seed & 0x1F));
            // spread | spread is spread, and x ^ (x & m) clears the bits of m. So step is salt
            // plus spread with bits 0x109 cleared.
            int step = salt + ((spread | spread) ^ spread & 0x109);
            acc -= step * step;
            // The character enters here as its UTF-16 code, multiplying acc.
            state = (spread ^ acc * c) - (step >>> (this.seed & 0x1F));
            salt = (acc ^ state) - (state - step);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 8) ^ state ^ salt) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Without this, characters after the last boundary would be dropped.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Transforms the first 32 ints; each output depends on the value and on the state, acc and
     * salt carried from earlier elements.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 230604659;
        int salt = reversed ^ 0xDBEBF73;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = state + salt * value;
            // step - step is 0, so acc drops by step with its highest set bit cleared. For
            // example, step 12 (binary 1100) subtracts 12 ^ 8 = 4.
            acc -= (Integer.highestOneBit(step) ^ step) - (step - step);
            state = step - ((acc | salt) ^ acc & 0x166);
            salt = salt - (salt + state ^ Integer.rotateRight(acc, acc & 0x1F)) +
                    (Integer.lowestOneBit(value) ^ acc);
            // Precedence: (rotateLeft(acc, 30) + salt) ^ state.
            result[i] = Integer.rotateLeft(acc, 30) + salt ^ state;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into pieces. A piece closes when the low three
     * bits of a mix of acc, mixed and salt are zero, and any leftover becomes the last piece.
     * Joining the pieces gives back those characters.
     */
    public List<String> splitWords(String s) {
        int reversed = Integer.reverse(this.seed);
        int acc = 230604380;
        int salt = reversed ^ 0xDBEBE5C;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int rotated = Integer.rotateLeft(salt, this.seed & 0x1F);
            int mixed = rotated ^ acc + rotated;
            for (int round = 0; round < 2; round++) {
                // Without overflow this would mean mixed <= 0, but wraparound in salt - mixed can
                // flip the outcome.
                if (salt - mixed >= salt) {
                    acc ^= (acc + salt) * 839 - (acc - salt);
                } else {
                    // acc - acc is 0, so this adds acc << (mixed & 0x1F) to salt.
                    salt -= acc - acc - (acc << (mixed & 0x1F));
                }
            }
            Integer.rotateRight(acc, this.seed & 0x1F);
            for (int round = 0; round < 2; round++) {
                acc ^= this.seed * mixed ^ acc * salt;
            }
            // salt - salt is 0 and binds before ^, so salt grows by rotateRight(acc, mixed &
            // 0x1F).
            salt += salt - salt ^ Integer.rotateRight(acc, mixed & 0x1F);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 8) ^ mixed ^ salt) & 7) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        return words;
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order. Each key becomes prefix
     * + key + a hex suffix derived from the key's hashCode and seed, and each value becomes a
     * string. A null map gives an empty map, a null prefix counts as "", and String.valueOf turns
     * null keys and values into "null". If two rewritten keys coincide, the later entry replaces
     * the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 0xDBEBCBB ^ Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            Integer.rotateRight(acc, acc & 0x1F);
            int shift = state & 0x1F;
            int mixed = (hash + state) * 343 - (state << shift);
            // state - state is 0, so this tests mixed == 0.
            if (state - state == mixed) {
                Integer.rotateLeft(state, this.seed & 0x1F);
            } else {
                Integer.rotateLeft(mixed, shift);
            }
            int rounds = 2;
            // The loop runs for rounds 2 and 1 but overwrites acc each time, so only the rounds =
            // 1 value remains.
            do {
                acc = mixed + mixed + ((state | rounds) ^ state & 0x2E9);
            } while (--rounds > 0);
            // state is never reassigned in the loop, so it equals seed here. Integer.toHexString
            // prints the suffix unsigned, for example -1 as "ffffffff".
            result.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mixed, 2) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters into tokens, reading backward from index length-1. A token
     * closes when the low two bits of a mix are zero, so each token's characters are reversed
     * relative to the input.
     */
    public List<String> splitTokens(String s) {
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 230604483;
        int salt = reversed ^ 0xDBEBEC3;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            // bitCount(c) counts set bits in the character code; 'A' (0x41) gives 2.
            int bits = Integer.bitCount(c) ^ salt;
            for (int inner = 0; inner < 2; inner++) {
                if ((Integer.bitCount(this.seed) ^ acc) <= bits) {
                    acc -= Integer.bitCount(c) ^ bits ^ bits * bits;
                } else {
                    salt ^= (acc + inner) * 449 - (this.seed + salt) * 863;
                }
            }
            int mixed = acc >> (salt & 0x1F) ^ (acc ^ c);
            // Precedence: ((seed | acc) ^ (acc & 0x161)) - (acc - mixed).
            salt = ((this.seed | acc) ^ acc & 0x161) - (acc - mixed);
            sb.append(c);
            if (((mixed ^ Integer.rotateLeft(acc, 22) - salt) & 3) == 0) {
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
     * Returns min(64, max(0, count)) longs, each packing a mixed word above acc. mixed, acc and
     * salt carry between positions, and an update is picked from the low two bits of seed + step.
     */
    public List<Long> mixLongList(int count) {
        int mixed = this.seed ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 230604330;
        int salt = reversed ^ 0xDBEBE2A;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int round = 4; round > 0; round--) {
                // Because acc | acc is acc, this groups as (1255 * mixed) ^ ((acc with bits 0x2F
                // cleared) ^ ((acc | round) ^ (acc & 0x1ED))).
                mixed = mixed + (mixed + mixed) * 627 ^ ((acc | acc) ^ acc & 0x2F ^ ((acc | round) ^ acc & 0x1ED));
            }
            int low = Integer.lowestOneBit(salt) ^ mixed;
            int step = acc ^ Integer.reverseBytes(this.seed) ^ low;
            switch ((this.seed + step) & 3) {
            case 0:
                // salt - salt is 0, so case 0 resets mixed to zero.
                mixed = salt - salt;
                break;
            case 1:
                mixed -= step * salt;
                break;
            case 2:
                salt ^= salt + step;
                break;
            default:
                mixed = (mixed + i) * 645 - ((mixed | salt) ^ salt & 0x152);
                break;
            }
            int folded = step ^ Integer.rotateLeft(mixed, mixed & 0x1F);
            acc = mixed + folded - (folded + i) * 189;
            // The upper 32 bits hold (rotateLeft(acc, 11) - salt) ^ mixed and the lower 32 hold
            // acc, unsigned.
            values.add(Long.valueOf((long)(Integer.rotateLeft(acc, 11) - salt ^ mixed) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return values;
    }

    /**
     * Encodes the first 64 characters one for one into characters from ' ' (32) to '_' (95). Each
     * output is derived from the character code and the words carried from earlier characters.
     */
    public String encodeText(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 230603970;
        int salt = bits ^ 0xDBEBCC2;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int spread = acc ^ (salt + acc) * 403;
            // state is never reassigned here, so it stays equal to seed for the whole call.
            int step = salt - c * state;
            for (int round = 3; round >= 0; round--) {
                step = step - (state + step) * 681 + ((state | round) ^ state & 0xF5);
            }
            salt = step - (state + state) * 877;
            int diff = spread - salt;
            acc = diff ^ diff * state;
            // Masking to six bits gives 0..63, and adding 32 lands in 32..95; a masked 0 becomes '
            // ' and 63 becomes '_'.
            sb.append((char)(((Integer.rotateLeft(acc, 21) - salt ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles a single int. state starts as value ^ seed plus itself shifted right by three. Two
     * passes add a seed-derived term, two more fold state into acc, and the result combines state,
     * acc and a tail.
     */
    public int mixValue(int value) {
        int mixed = value ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 230604739;
        int salt = bits ^ 0xDBEBFC3;
        int state = mixed + (mixed >> 3);
        for (int i = 0; i < 2; i++) {
            // 262 * salt == salt means 261 * salt is 0 modulo 2^32; since 261 is odd, that holds
            // only for salt == 0.
            if ((salt + salt) * 131 == salt) {
                salt += (this.seed | 0xDBEBFC3) ^ 0x140;
            } else {
                state += (Integer.highestOneBit(this.seed) ^ 0xDBEBFC3) + (salt - salt);
            }
        }
        for (int i = 0; i < 2; i++) {
            // Each pass subtracts acc ^ state from acc.
            acc -= acc ^ state;
        }
        int tail = salt + acc * state;
        // Precedence: (state + (state - acc)) ^ rotateLeft(acc, 5) ^ (tail + (acc >> (tail &
        // 0x1F))).
        return state + (state - acc) ^ Integer.rotateLeft(acc, 5) ^ tail + (acc >> (tail & 0x1F));
    }

    /**
     * Splits the first 64 characters, in order, into pieces. A piece closes whenever bit 1 of a
     * mix of acc and state is clear, and any leftover becomes the last piece. The character code
     * enters through the shift in mixed and through step.
     */
    public List<String> splitLines(String s) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0xDBEBD11;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int offset = acc - (this.seed + 230604049);
            int mixed = offset + (state + 230604049 ^ offset >> (c & 0x1F));
            Integer.rotateLeft(mixed, state & 0x1F);
            Integer.rotateLeft(state, mixed & 0x1F);
            for (int j = 0; j < 3; j++) {
                mixed -= this.seed + state;
            }
            int step = (this.seed ^ 0xDBEBD11) + (mixed + c);
            for (int j = 0; j < 2; j++) {
                // The outcome can change between the two passes, because the else branch updates
                // state.
                if (230604049 - this.seed <= state) {
                    // Precedence: step ^= (step - seed) ^ (step + step).
                    step ^= step - this.seed ^ step + step;
                } else {
                    state += ((state | 0xDBEBD11) ^ state & 0x3CD) + (Integer.reverse(state) ^ 0xDBEBD11);
                }
            }
            acc = step ^ ((step + step) * 141 ^ ((step | state) ^ step & 0x3E));
            sb.append(c);
            // 2 & x isolates bit 1, so the piece ends when that single bit is 0.
            if ((2 & (Integer.rotateLeft(230604049, 31) + acc ^ state)) == 0) {
                lines.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            lines.add(sb.toString());
        }
        return lines;
    }

    /**
     * Scrambles one int. A two-bit selector from spread ^ value either replaces acc with a
     * value-based word (cases 0 and 1), reduces salt (case 2) or adjusts spread (the default). acc
     * keeps its starting literal in the last two cases.
     */
    public int mixCode(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverse(mixed);
        int acc = 230604274;
        int salt = reversed ^ 0xDBEBDF2;
        int step = mixed + salt ^ 0x142738C4;
        int spread = step - (this.seed + step ^ Integer.rotateLeft(step, step & 0x1F));
        int branch = (spread ^ value) & 3;
        switch (branch) {
        case 0:
            // Precedence: 0xDBEBDF2 ^ (value + 230604274).
            acc = 0xDBEBDF2 ^ value + 230604274;
            break;
        case 1:
            acc = 230604274 + (Integer.reverse(value) ^ 0xDBEBDF2 ^ 230604274 + salt);
            break;
        case 2:
            salt -= salt ^ spread ^ salt >> 18;
            break;
        default:
            spread += branch != 3 ? (spread | salt) ^ spread & 0x1CF : 461208548;
            break;
        }
        int tail = salt - (acc >>> (acc & 0x1F));
        // Precedence: (rotateLeft(acc, 11) + tail) ^ spread.
        return Integer.rotateLeft(acc, 11) + tail ^ spread;
    }

    /**
     * Produces running XORs: entry i is the XOR of the packed longs for elements 0 through i, so
     * entry i ^ entry i-1 gives back the long for element i alone. Each packed long puts a mixed
     * word in the upper 32 bits and acc in the lower 32.
     */
    public long[] cumulativeLongs(int[] values) {
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 230604566;
        int salt = reversed ^ 0xDBEBF16;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rotated = Integer.rotateRight(salt, value & 0x1F);
            int step = rotated + (((salt | this.seed) ^ salt & 0x1FF) - (acc + acc));
            salt += (salt | step) ^ salt & 0xDB;
            int mixed = this.seed + salt - ((salt | value) ^ salt & 0x1A6);
            int folded = (step | value) ^ step & 0x322 ^ step;
            // salt - salt is 0, so acc = (folded + mixed) ^ mixed.
            acc = salt - salt ^ folded + mixed ^ mixed;
            // The lower half is masked unsigned, so a negative acc does not set the whole upper
            // half.
            total ^= (long)(folded ^ Integer.rotateLeft(acc, 3) ^ salt) << 32 ^ acc & 0xFFFFFFFFL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Produces running differences: entry i is the negated wrapping sum of the packed longs for
     * elements 0 through i. Entry i-1 minus entry i therefore gives back element i's long. state
     * starts as seed and is replaced after each element.
     */
    public long[] cumulativeDiff(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        int acc = 230604379;
        long total = 0;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = acc >> (state & 0x1F) ^ ((this.seed | acc) ^ acc & 0x10E);
            Integer.lowestOneBit(step);
            int rounds = 4;
            int mixed;
            // The do-while body runs four times, for rounds 4, 3, 2 and 1. mixed keeps acc ^ value
            // as it stood before the last acc update.
            do {
                mixed = acc ^ value;
                acc ^= step * this.seed - (acc ^ rounds);
            } while (--rounds > 0);
            int folded = step ^ (acc >> (mixed & 0x1F)) - (mixed ^ step);
            state = mixed * this.seed - folded * acc;
            // The upper half is state ^ (rotateLeft(acc, 27) - (folded ^ ((state << (seed & 0x1F))
            // ^ (state - folded)))) and the lower half is acc, unsigned. The whole long is
            // subtracted from total.
            total -= (long)(state ^ Integer.rotateLeft(acc, 27) - (folded ^ (state << (this.seed & 0x1F) ^ state - folded))) << 32 ^ acc & 0xFFFFFFFFL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Spreads weights of 1 to 4 over 13 buckets once per character of the first 64, walking from
     * index length-1 backward. Unlike charHistogram5, salt changes per character, so the weight
     * varies.
     */
    public int[] charHistogram13(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 230604805;
        int salt = reversed ^ 0xDBEC005;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        int[] histogram = new int[13];
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            int mixed = state ^ (state + c) * 841;
            // The selector is ((acc | salt) ^ (acc & 0x320)) & 3. Selector 3 matches no case, so
            // neither salt nor mixed changes before step is computed.
            switch (((acc | salt) ^ acc & 0x320) & 3) {
            case 0:
                salt += acc + acc - Integer.rotateLeft(acc, acc & 0x1F);
                break;
            case 1:
                Integer.reverseBytes(c);
                break;
            case 2:
                mixed = Integer.reverseBytes(salt) ^ acc;
                break;
            }
            int step = salt * c;
            for (int j = 0; j < 2; j++) {
                salt -= ((step | salt) ^ step & 0x1E6) + (mixed - salt);
            }
            acc = step ^ c ^ Integer.rotateRight(step, step & 0x1F);
            salt = (salt + c) * 553 + (acc + mixed) * 919;
            state = mixed + c * salt;
            int bucket = (Integer.rotateLeft(acc, 12) + salt ^ state) & 0x7FFFFFFF;
            int weight = (salt & 3) + 1;
            // The sign bit was cleared, so bucket % 13 is in 0..12.
            histogram[bucket % 13] += weight;
        }
        return histogram;
    }

    /**
     * Spreads weights of 1 to 4 over four buckets once per character position of the first 64.
     * state, acc and salt advance at each position from seed-derived words.
     */
    public int[] charHistogram4(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 230604068;
        int salt = bits ^ 0xDBEBD24;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        int[] histogram = new int[4];
        for (int i = 0; i < length; i++) {
            s.charAt(length - 1 - i);
            // The two products feed only their highest set bits into step in the loop below.
            int[] products = new int[2];
            state = (Integer.reverse(this.seed) ^ state) - (state + salt);
            int shift = state & 0x1F;
            int step = salt + (state + salt ^ Integer.rotateLeft(acc, shift));
            products[0] = acc * state;
            products[1] = state * step;
            for (int k = 0; k < 2; k++) {
                step += (acc + step) * 555 + (Integer.highestOneBit(products[k]) ^ step);
            }
            // Precedence: step ^ (acc - step).
            salt = step ^ acc - step;
            // acc >> shift is arithmetic, so it keeps acc's sign bits.
            acc += salt * acc - (acc >> shift);
            for (int k = 0; k < 2; k++) {
                int next = acc + (state * salt - (state ^ acc));
                acc = next + (this.seed + next) * 629;
            }
            int bucket = (Integer.rotateLeft(acc, 18) - salt ^ state) & 0x7FFFFFFF;
            int weight = (salt & 3) + 1;
            histogram[bucket % 4] += weight;
        }
        return histogram;
    }

    /**
     * Folds the first 64 characters of s into one int, starting from seedOffset ^ seed. For a null
     * or empty string it returns the mix of the starting words.
     */
    public int mixString(String s, int seedOffset) {
        int mixed = seedOffset ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 230604759;
        int salt = bits ^ 0xDBEBFD7;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            for (int j = 4; j > 0; j--) {
                // mixed - (mixed - salt) is salt, so after the inner loop mixed equals salt.
                mixed -= mixed - salt;
                // acc gains copies of itself rotated by 4, 3, 2 and 1 bits in turn.
                acc += Integer.rotateLeft(acc, j & 0x1F);
            }
            mixed = (mixed ^ acc - c - (acc + acc)) - (((salt | c) ^ salt & 0x387) - (Integer.reverse(c) ^ salt));
            // salt | salt is salt and 0xF4 has its two low bits clear, so the selector is just
            // salt & 3.
            switch (((salt | salt) ^ salt & 0xF4) & 3) {
            case 0:
                salt += salt << (acc & 0x1F) ^ this.seed * mixed;
                break;
            case 1:
                acc ^= Integer.lowestOneBit(this.seed) ^ mixed;
                break;
            case 2:
                acc -= salt ^ salt;
                break;
            default:
                salt *= acc;
                break;
            }
            // mixed - mixed is 0 and binds before ^, so step is salt + acc.
            int step = salt + acc ^ mixed - mixed;
            // The step terms cancel, so salt becomes -seed (wrapping) after every character.
            salt = step - (this.seed + step);
        }
        return Integer.rotateLeft(acc, 6) - salt ^ mixed;
    }

    /**
     * Runs value through HashMixer2.mixValue on a fresh instance. It then scrambles that helper
     * result with seed through three twist rounds, four conditional updates of mixed and a final
     * fold.
     */
    public int mixWithHelper(int value) {
        int helper = new HashMixer2().mixValue(value);
        int mixed = this.seed ^ helper;
        int twist = (Integer.reverse(mixed) ^ 0xDBEBD38) - (mixed ^ helper);
        // Equals 230604088 * (1 - mixed), wrapping.
        int acc = 230604088 - 230604088 * mixed;
        for (int i = 0; i < 3; i++) {
            acc = (acc ^ twist) + (twist + this.seed) * 589;
            twist ^= Integer.rotateRight(twist, this.seed & 0x1F);
        }
        for (int i = 0; i < 4; i++) {
            // Each pass either sets mixed to acc - mixed or xors in (seed + acc) * 853. twist no
            // longer changes here, so only mixed moves the test.
            if ((Integer.bitCount(this.seed) ^ twist) == mixed) {
                mixed = acc - mixed;
            } else {
                mixed ^= (this.seed + acc) * 853;
            }
        }
        acc = acc - (helper * acc + twist * twist);
        return Integer.rotateLeft(acc, 21) ^ mixed ^ twist;
    }

    /**
     * Works like gcdMix: scrambles a, b and seed into mixed, sum and tail, then runs Euclid's
     * algorithm on |a| and |b|, each raised by 1 to 256. It xors the gcd with a mix of those
     * words. Both operands start at 1 or more, so the loop ends.
     */
    public long gcdMixWide(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 230604608;
        int salt = reversed ^ 0xDBEBF40;
        for (int i = 0; i < 2; i++) {
            mixed -= Integer.reverse(this.seed) ^ mixed;
            acc += mixed >>> (acc & 0x1F);
        }
        int shifted = salt >> (acc & 0x1F);
        int sum = acc + ((mixed + shifted) * 765 + (mixed >> (this.seed & 0x1F))) + ((shifted >>> (mixed & 0x1F)) + shifted * mixed);
        int shift = a & 0x1F;
        // mixed - mixed is 0, so tail = shifted - (((sum | a) ^ (sum & 0x171)) + (mixed >>>
        // shift)).
        int tail = shifted + (mixed - mixed) - (((sum | a) ^ sum & 0x171) + (mixed >>> shift));
        // sum + mixed != sum holds exactly when mixed is nonzero, wraparound included.
        if (sum + mixed != sum) {
            int folded = mixed * mixed ^ ((tail | tail) ^ tail & 0x17);
            mixed = folded - (Integer.rotateLeft(sum, shift) - (folded ^ a));
        } else {
            tail += Integer.bitCount(this.seed) ^ tail;
        }
        long x = Math.abs((long)a) + (mixed & 0xFF) + 1;
        long y = Math.abs((long)b) + (sum & 0xFF) + 1;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            if (y == 0) {
                // Precedence: mixed ^ (rotateLeft(sum, 20) - tail).
                return x ^ (mixed ^ Integer.rotateLeft(sum, 20) - tail);
            }
            long remainder = x % y;
            x = y;
            y = remainder;
        }
    }

    /**
     * Scrambles a pair into one int. mixed is symmetric in a and b, but step adds
     * highestOneBit(a), so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int twist = Integer.reverseBytes(mixed) ^ 0xDBEBD56;
        int step = Integer.highestOneBit(a) ^ mixed ^ (twist + mixed);
        int acc = 230604118 + (this.seed * step);
        // acc ^ acc is 0, so spread = step - 482 * mixed + acc.
        int spread = step - (mixed + mixed) * 241 + acc ^ (acc ^ acc);
        for (int i = 0; i < 3; i++) {
            // The acc terms cancel inside the xor, so spread drops by mixed ^ (acc & 0x367).
            spread = spread - (acc ^ mixed ^ ((acc | acc) ^ acc & 0x367));
            acc = (this.seed + spread) * 607;
        }
        return mixed ^ (Integer.rotateLeft(acc - Integer.rotateRight(acc, spread & 0x1F), 26) + spread);
    }

    /**
     * Spreads weights of 1 to 4 over nine buckets for each of the first 64 characters, in order.
     */
    public int[] charHistogram9(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 230604505;
        int salt = bits ^ 0xDBEBED9;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        int[] histogram = new int[9];
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            for (int rep = 0; rep < 3; rep++) {
                state = (this.seed + salt) * 75 - (state ^ salt);
                // acc - acc is 0, so acc drops by salt >> (state & 0x1F).
                acc -= (salt >> (state & 0x1F)) - (acc - acc);
            }
            int step = salt ^ this.seed * salt;
            for (int round = 4; round > 0; round--) {
                // step ^ step is 0, so this tests acc <= 0.
                if ((step ^ step) >= acc) {
                    state = (this.seed | step) ^ step & 0x3B6;
                } else {
                    step ^= this.seed * acc - (Integer.reverseBytes(round) ^ acc);
                }
            }
            int mixed = step - ((state | step) ^ state & 0xB3);
            // Precedence: acc -= (mixed - c) ^ ((state + mixed) * 397).
            acc -= mixed - c ^ (state + mixed) * 397;
            salt = mixed + ((Integer.reverse(this.seed) ^ state) - ((acc | acc) ^ acc & 0x3BF));
            state ^= (state + state) * 643 + (acc + state);
            int bucket = (Integer.rotateLeft(acc, 1) + salt ^ state) & 0x7FFFFFFF;
            int weight = (salt & 3) + 1;
            histogram[bucket % 9] += weight;
        }
        return histogram;
    }

    /**
     * Like scaleValues, scales each of the first 32 values by k / (|salt| + 1), with k from 1 to
     * 128. k comes from words that fold in the low 32 bits of each value's bit pattern and carry
     * to the next element.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 230604064;
        int salt = bits ^ 0xDBEBD20;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[count];
        for (int i = 0; i < count; i++) {
            int valueBits = (int)Double.doubleToLongBits(values[i]);
            int step = salt - (salt + valueBits) * 643;
            // Precedence: acc = (acc - (lowestOneBit(acc) ^ step)) ^ (step << (valueBits & 0x1F)).
            acc = acc - (Integer.lowestOneBit(acc) ^ step) ^ step << (valueBits & 0x1F);
            salt = step * valueBits;
            for (int j = 0; j < 2; j++) {
                // state is never reassigned, so it stays equal to seed; this compares salt ^ seed
                // with seed as signed ints.
                if ((salt ^ state) < state) {
                    acc -= salt ^ acc;
                } else {
                    acc = state << (acc & 0x1F);
                }
            }
            scaled[i] = values[i] * (((Integer.rotateLeft(acc, 7) + salt ^ state) & 0x7F) + 1.0) / (Math.abs((double)salt) + 1.0);
        }
        return scaled;
    }

    /**
     * Scrambles one int via twist, base, step and acc words over two four-pass loops.
     */
    public int mixRounds(int value) {
        int mixed = value ^ this.seed;
        int twist = Integer.reverse(mixed) ^ 0xDBEBDCE;
        // twist cancels, leaving base = 2 * 230604238 - mixed, wrapping.
        int base = 230604238 + (twist - mixed + (230604238 - twist));
        int step = mixed + ((this.seed | twist) ^ twist & 0x190);
        for (int i = 0; i < 4; i++) {
            // twist + twist != twist holds exactly when twist is nonzero.
            if (twist + twist != twist) {
                twist -= (twist >>> (this.seed & 0x1F)) - this.seed * twist;
            } else {
                int rotated = Integer.rotateRight(step, i & 0x1F);
                twist = Integer.rotateLeft(twist, step & 0x1F) ^ rotated;
            }
        }
        int acc = twist * step;
        for (int i = 0; i < 4; i++) {
            acc += this.seed ^ step ^ ((base | acc) ^ base & 0x230);
        }
        // Precedence: tail = acc - ((base - acc) ^ (acc * step)).
        int tail = acc - (base - acc ^ acc * step);
        return step ^ Integer.rotateLeft(base + tail, 20) ^ tail;
    }

    /**
     * Scales each of the first 32 values by (bucket + 1) / (|salt| + 1). bucket is masked to
     * 0..127 from words that fold in the low 32 bits of each value's bit pattern.
     */
    public double[] scaleByRatio(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 230604319;
        int salt = reversed ^ 0xDBEBE1F;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[count];
        for (int i = 0; i < count; i++) {
            int valueBits = (int)Double.doubleToLongBits(values[i]);
            salt -= Integer.bitCount(acc) ^ salt;
            int shift = valueBits & 0x1F;
            int step = acc + (acc >> shift);
            for (int j = 0; j < 4; j++) {
                // This is a signed comparison, so any rotated step with the top bit set takes the
                // else branch.
                if (Integer.rotateRight(step, this.seed & 0x1F) >= j) {
                    step += Integer.rotateLeft(step, shift) ^ step + valueBits;
                } else {
                    state ^= Integer.rotateLeft(salt, this.seed & 0x1F) ^ step - this.seed;
                }
            }
            acc = Integer.rotateLeft(salt, state & 0x1F);
            int mixed;
            // A signed comparison of the shifted acc against valueBits decides whether salt is
            // rebuilt here.
            if (acc >> (salt & 0x1F) < valueBits) {
                mixed = state ^ acc << shift;
                salt = (salt & 0x2ED ^ (valueBits | salt)) + (this.seed + acc) * 453;
            } else {
                mixed = (salt | acc) ^ salt & 0x226;
            }
            state = mixed - ((mixed ^ acc) - (mixed + acc));
            int bucket = (Integer.rotateLeft(acc, 12) + salt ^ state) & 0x7F;
            // The divisor is at least 1, and converting salt to double first keeps Math.abs from
            // overflowing.
            scaled[i] = values[i] * (bucket + 1.0) / (Math.abs((double)salt) + 1.0);
        }
        return scaled;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, from words seeded with seedOffset ^
     * seed. The input byte enters through the branch test and through either acc or mixed.
     */
    public byte[] scrambleBytes(byte[] data, int seedOffset) {
        int mixed = seedOffset ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 230604000;
        int salt = bits ^ 0xDBEBCE0;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int step = salt - (acc + acc + (this.seed + mixed));
            for (int j = 0; j < 2; j++) {
                step = Integer.rotateLeft(step + (mixed - step + acc * mixed), mixed & 0x1F);
            }
            salt = step + (this.seed + step) * 547;
            mixed = Integer.reverseBytes(salt) ^ salt;
            acc = mixed * salt;
            // Rotating by b & 0x1F leaves salt unchanged whenever that shift is 0, as for b = 32
            // or -32. It also leaves salt unchanged for every shift when salt is 0 or -1.
            if (Integer.rotateRight(salt, b & 0x1F) == salt) {
                acc = (acc ^ (salt * b ^ Integer.rotateRight(mixed, this.seed & 0x1F))) + (salt - b ^ ((salt | salt) ^ salt & 0x6B));
            } else {
                mixed -= b ^ acc ^ (Integer.lowestOneBit(this.seed) ^ salt);
            }
            // Precedence: (rotateLeft(acc, 31) + salt) ^ mixed; the cast then keeps the low eight
            // bits.
            result[i] = (byte)(Integer.rotateLeft(acc, 31) + salt ^ mixed);
        }
        return result;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. Each byte is xored into acc, and one
     * of four updates picked from (salt - seed) & 3 changes salt or mixed.
     */
    public byte[] shuffleBytes(byte[] data, int seedOffset) {
        int mixed = seedOffset ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 230604711;
        int salt = bits ^ 0xDBEBFA7;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int step = salt + (acc - mixed ^ Integer.rotateLeft(salt, mixed & 0x1F));
            salt = step - Integer.rotateLeft(step, this.seed & 0x1F);
            // b is sign-extended, so a negative byte such as -1 flips all 32 bits of acc, not just
            // the low eight.
            acc ^= b;
            switch ((salt - this.seed) & 3) {
            case 0:
                salt = (mixed ^ this.seed) + Integer.rotateLeft(salt, acc & 0x1F);
                break;
            case 1:
                salt ^= salt + acc ^ salt * salt;
                break;
            case 2:
                // mixed ^ mixed is 0, so this is mixed ^= salt * mixed.
                mixed ^= salt * mixed - (mixed ^ mixed);
                break;
            case 3:
                salt ^= this.seed + mixed;
                break;
            default:
                acc += b * acc ^ salt - this.seed;
                break;
            }
            result[i] = (byte)(Integer.rotateLeft(acc, 5) + salt ^ mixed);
        }
        return result;
    }

    /**
     * Encodes the first 64 characters one for one into characters from ' ' to '_' (32..95). Each
     * output comes from the character code times acc and from words carried from earlier
     * characters.
     */
    public String scrambleText(String s) {
        int acc = Integer.reverseBytes(this.seed) ^ 0xDBEBCCB;
        int length = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int doubled = (acc + acc) * 737;
            // This is (reverseBytes(acc) ^ acc) - (reverseBytes(acc) ^ doubled).
            int spread = (Integer.reverseBytes(acc) ^ acc) - (Integer.reverseBytes(acc) ^ doubled);
            Integer.rotateRight(doubled, doubled & 0x1F);
            Integer.reverse(c);
            for (int j = 0; j < 2; j++) {
                acc ^= spread ^ doubled ^ acc * doubled;
            }
            int diff = acc - doubled;
            // c widens to its UTF-16 code before multiplying acc.
            acc = c * acc - (acc >>> (acc & 0x1F));
            // Masking to six bits and adding 32 keeps the output printable, 32 to 95.
            sb.append((char)(((Integer.rotateLeft(spread, 13) + acc ^ diff) & 0x3F) + 32));
        }
        return sb.toString();
    }
}
