/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into deterministic
 * scrambled outputs: mixed arrays and text, chunked splits, suffixed map keys, bucket tallies,
 * sorted derived values, index searches, packed 64-bit digests and one offset gcd. Each method
 * starts local state from the public seed field and its own constant, folds each input element
 * through shifts, rotations, multiplications and XORs, and reads every output from that running
 * state, so earlier elements affect later outputs. No method writes to its arguments or to any
 * field, and no method calls another method of this class, so calls can come in any order.
 * Assigning seed between calls changes all later results. Null inputs act as empty, and long
 * inputs are truncated rather than rejected.
 */
package app.hash129;

import app.hash80.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic mixing helpers; inputs are capped at 32 elements, 64 characters or a 16x16 matrix.
public final class HashMixer7 {
    /**
     * Fixed at construction. The byte-mixing methods declare their own int parameter named salt,
     * which shadows this field inside those methods.
     */
    public final long salt;
    /**
     * Starting value for each method's local state and for many of its rounds. Because it is
     * public and writable, any assignment changes every later output of this instance, including
     * outputs for inputs already seen.
     */
    public int seed = 788112;

    public HashMixer7() {
        salt = 885223247L;
    }

    /**
     * Returns one long per input element, for at most 32 elements. Each entry is the running XOR
     * of all per-element words so far, so out[i] depends on values[0] through values[i], and
     * changing an early element changes every later entry.
     */
    public long[] hashToLongs(int[] values) {
        int state = seed;
        int mix = 885223277;
        int carry = Integer.reverse(state) ^ 885223277;
        // A null array gives a zero-length result instead of an exception. Elements past index 31
        // are ignored.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Keeps only the low five bits, so the shift is always 0 to 31. For example, carry =
            // 37 gives shift 5.
            int shift = carry & 31;
            state += mix + state - (state << shift);
            int t = (state ^ state) + (Integer.highestOneBit(state) ^ carry);
            Integer.reverse(t);
            Integer.rotateRight(state, seed & 31);
            for (int round = 0; round < 4; round++) {
                state += carry * t;
            }
            mix = t ^ (Integer.lowestOneBit(v) ^ t) - (carry + carry);
            carry -= (carry >>> shift) + ((v | state) ^ state & 0x1a0);
            // Java binds << before ^ and & before ^, so this XORs (hi << 32) with (mix &
            // 0xffffffffL). The high half comes from the rotated mix plus carry, XORed with state,
            // and the low half is mix. Masking stops a negative mix from sign-extending into the
            // high half: mix = -1 contributes 0x00000000FFFFFFFF, not all ones.
            acc ^= (long) (Integer.rotateLeft(mix, 27) + carry ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Emits exactly one printable character per input character, for at most 64 characters, and
     * walks the input from its last character to its first. State carries forward, so each output
     * character depends on every input character read before it. Null input gives an empty string.
     */
    public String hashToText(String text) {
        int state = seed;
        int mix = 885224183;
        int carry = Integer.bitCount(state) ^ 885224183;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            // Reverse indexing: for "abc", count is 3, so idx 0 reads charAt(2), which is 'c', and
            // idx 2 reads 'a'.
            char c = text.charAt(count - 1 - idx);
            int t = state + ((Integer.bitCount(seed) ^ carry) + (mix ^ mix));
            int u = carry + (carry + c);
            state = t - Integer.rotateRight(u, c & 31);
            mix -= (state | mix) ^ state & 0x2e4;
            int rounds = 3;
            // The do-while body runs exactly three times, as rounds goes 3, 2, 1 and the loop
            // stops at 0.
            do {
                int w = u - (mix + c) * 473;
                u = w ^ (state + state) * 7 - ((w | w) ^ w & 0x2a7);
            } while (--rounds > 0);
            carry = u - (Integer.lowestOneBit(state) ^ state);
            // Masking with 63 gives 0 to 63, and adding 32 moves that into character codes 32 to
            // 95, from space to underscore. For example, 70 & 63 = 6 gives code 38, which is '&'.
            sb.append((char) (((Integer.rotateLeft(mix, 11) - carry ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes. The salt parameter is XORed with
     * seed into key, and key keeps changing in the fourth branch, so later bytes depend on earlier
     * ones.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        Integer.bitCount(key);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        int mix = 885223808;
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int rot = Integer.rotateLeft(mix, key & 31);
            // Subtraction binds before &, so this is (rot - key) & 3, always in 0 to 3, and the
            // final else handles 3. For example, rot = 10 and key = 3 give 7 & 3 = 3, so the else
            // branch runs.
            int branch = rot - key & 3;
            if (branch == 0) {
                mix += (Integer.reverseBytes(rot) ^ rot) - (key + mix) * 577;
            } else if (branch == 1) {
                rot -= mix - mix + ((rot | rot) ^ rot & 0x14f);
            } else if (branch == 2) {
                rot ^= (key >> (rot & 31)) + (key - key);
            } else {
                key -= (mix + b) * 67;
            }
            int t = b * rot ^ rot;
            mix += (t | mix) ^ t & 0x1d7;
            // Addition binds before ^, so the value is key ^ (rotateLeft(mix, 10) + t). The byte
            // cast keeps only its low eight bits.
            out[idx] = (byte) (key ^ Integer.rotateLeft(mix, 10) + t);
        }
        return out;
    }

    /**
     * Reads the matrix row by row, left to right, up to 16 rows and up to 16 cells per row. Jagged
     * rows are each capped on their own, and a null row is skipped without changing state. The
     * three state words are packed into one long at the end.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int mix = 885224006;
        int carry = Integer.reverseBytes(state) ^ 885224006;
        // A null matrix skips the loops and returns the packed starting state, which depends only
        // on seed.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[r][col];
                    carry += (state ^ cell) - (state + state) * 145;
                    state -= carry + mix - (mix << (state & 31));
                    mix = mix >> (state & 31) ^ carry + carry;
                    int rounds = 4;
                    // The post-decrement test runs the body four times, for rounds 4, 3, 2 and 1,
                    // and leaves rounds at -1.
                    while (rounds-- > 0) {
                        carry -= state * state + (Integer.highestOneBit(mix) ^ mix);
                        state ^= (mix | state) ^ mix & 0x33f;
                    }
                }
            }
        }
        // Packed like the array hashes: the high 32 bits are the rotated mix XOR state XOR carry,
        // and the low 32 bits are mix without sign extension.
        return (long) (Integer.rotateLeft(mix, 17) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs into one packed long. Each long is folded to an int first, so two
     * longs with the same XOR of their halves feed the same value into the mixing.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int mix = 885223515;
        int carry = Integer.bitCount(state) ^ 885223515;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long lv = values[idx];
            // >>> binds before ^, so the upper half is XORed onto the lower and the cast keeps the
            // low 32 bits. For example, 0x0000000100000002L folds to 3.
            int folded = (int) (lv ^ lv >>> 32);
            if (state + seed == mix) {
                int t = carry ^ seed * carry;
                carry = t ^ (t ^ folded);
            } else {
                mix = Integer.rotateLeft(state, mix & 31) ^ seed + state;
            }
            // Four passes, for r = 3 down to 0. lowestOneBit(r) is 0 for r = 0, 1 for r = 1 and r
            // = 3, and 2 for r = 2, so the branch taken depends on both r and the low bits of
            // carry.
            for (int r = 3; r >= 0; r--) {
                if ((Integer.lowestOneBit(r) ^ carry) <= r) {
                    state ^= carry ^ mix;
                } else {
                    carry += state - r ^ state * carry;
                }
            }
            int t = mix ^ ((carry | state) ^ carry & 0x178);
            int u = carry - ((state | t) ^ state & 0xa5);
            state += Integer.rotateLeft(state, folded & 31);
            int w = seed + u;
            mix = t + (u ^ Integer.reverseBytes(t) ^ w);
            carry = state << (seed & 31);
        }
        // Packed as (rotateLeft(mix, 1) + carry ^ state) in the high half and mix in the low half.
        return (long) (Integer.rotateLeft(mix, 1) + carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive chunks in their original order. A chunk
     * closes after the current character whenever bit 0 of the mixed word is zero. Joining the
     * returned chunks rebuilds the truncated input exactly, no chunk is empty, and null or empty
     * text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int mix = 885223857;
        int carry = Integer.reverse(state) ^ 885223857;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            mix -= Integer.rotateRight(carry, carry & 31);
            int t = carry ^ Integer.rotateRight(mix, state & 31) - carry * c;
            for (int round = 0; round < 3; round++) {
                state ^= state << (state & 31);
                mix -= state;
            }
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 4; round++) {
                mix -= mix - state ^ t - state;
            }
            carry = t + (mix - state);
            sb.append(c);
            // Rotation binds before ^, so the test reads the lowest bit of the three-way XOR.
            // Where that bit is zero, the current character is already appended and ends its
            // chunk.
            if (((Integer.rotateLeft(mix, 18) ^ state ^ carry) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes a trailing partial chunk. Without this step, characters after the last split
        // point would be lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * The result holds values derived from the inputs and the running state, not the inputs
     * themselves, and those values are then put in order. A null array gives an empty array, and
     * at most 32 values are produced.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int mix = 885223769;
        int carry = Integer.reverseBytes(state) ^ 885223769;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            carry -= (state ^ carry) + (state - mix);
            mix -= state - carry ^ Integer.rotateLeft(mix, carry & 31);
            for (int round = 0; round < 2; round++) {
                carry = (carry + seed) * 943 + (mix >> (mix & 31));
            }
            state = (state + seed) * 23 + (mix + seed);
            // + binds before ^, so the stored value is (rotateLeft(mix, 21) - carry) ^ state.
            out[idx] = Integer.rotateLeft(mix, 21) - carry ^ state;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into position i. For example, ascending [5, 1, 3] becomes [1,
        // 5, 3] after pass 0 and [1, 3, 5] after pass 1. The strict comparison keeps the first of
        // equal values as best.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (swap) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + original key + a hex suffix from the running state, and each value is stringified.
     * Because state carries across entries, reordering the input changes the suffixes. A null
     * input gives a new empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        int mix = 885223674;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode never sees null.
            // Values are stringified the same way.
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            for (int round = 0; round < 4; round++) {
            }
            int t = mix << (hash & 31);
            mix = mix - (t * t ^ (mix ^ state)) ^ Integer.rotateRight(state, state & 31) + (t ^ t);
            // Integer.toHexString writes the int as unsigned lowercase hex with no leading zeros:
            // -1 gives "ffffffff" and 255 gives "ff". If two entries build the same key, put
            // replaces the earlier value, and the entry keeps its first position in the
            // LinkedHashMap.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 8) + t ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds suffixed keys like prefixMapKeys. The state updates here never read the key text, so
     * each suffix follows only from seed and the entry's position in the iteration. Values are
     * stringified, and a null input gives an empty map.
     */
    public Map<String, String> saltMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = 885223868;
        int carry = Integer.reverse(state) ^ 885223868;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int rounds = 4;
            // The do-while body runs four times per entry, folding seed's bit count into carry and
            // state.
            do {
                carry ^= Integer.bitCount(seed);
                state ^= (Integer.bitCount(seed) ^ carry) + ((state | carry) ^ state & 0x165);
            } while (--rounds > 0);
            state = state + carry ^ state * mix;
            int t = carry - (state - carry);
            carry = t + Integer.rotateRight(t, seed & 31);
            // This loop body runs once, with round = 0.
            for (int round = 0; round < 1; round++) {
                if (mix * seed == mix) {
                    mix -= mix - seed ^ ((carry | mix) ^ carry & 0x3f);
                } else {
                    state += mix ^ round ^ state + mix;
                }
            }
            // The suffix is the hex of rotateLeft(mix, 30) ^ state ^ carry. A key collision
            // replaces the earlier value while keeping its position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 30) ^ state ^ carry), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Tallies the first 64 characters into 15 buckets. Each character adds 1 to 4 to one bucket
     * chosen from the mixed state, so the sum of all buckets lies between the character count and
     * four times it. Null or empty text gives fifteen zeros.
     */
    public int[] countCharBuckets(String text) {
        int state = seed;
        int mix = 885223995;
        int carry = Integer.reverseBytes(state) ^ 885223995;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            for (int r = 1; r >= 0; r--) {
                if (carry << (state & 31) == r) {
                    state = mix >> (seed & 31);
                } else {
                    mix -= (state ^ mix) - (mix >>> (carry & 31));
                }
            }
            // A fresh four-element array per character holds values derived from w. The loop below
            // folds all four into u in order.
            int[] parts = new int[4];
            int t = Integer.highestOneBit(c) ^ state;
            int u = (carry ^ mix >> (mix & 31)) + (t + (mix ^ seed));
            int w = state ^ (u + mix ^ u << (seed & 31));
            parts[0] = w + w;
            parts[1] = seed * mix;
            parts[2] = w << (w & 31);
            parts[3] = w * w;
            for (int p = 0; p < 4; p++) {
                u ^= ((u | u) ^ u & 0xc4) - (w - parts[p]);
            }
            state = w + (Integer.highestOneBit(c) ^ mix);
            carry = u - (c ^ state ^ (state + u) * 137);
            // ANDing with 2147483647 clears the sign bit, so % 15 gives 0 to 14 and never a
            // negative index. For example, -7 masks to 2147483641, and 2147483641 % 15 = 1. The
            // added weight (carry & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(mix, 1) + carry ^ state) & 2147483647) % 15] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values by a bucket number from 0 to 13 chosen from the running state. Each
     * list stores v ^ carry rather than v, in input order. Only buckets that receive something
     * appear, in order of first use, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int mix = 885224147;
        int carry = Integer.bitCount(state) ^ 885224147;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            mix += state << (mix & 31);
            int t = state - (state ^ state) + ((mix | carry) ^ mix & 0x117);
            state = t + (carry - t - mix * t);
            carry ^= Integer.rotateRight(mix, v & 31) ^ mix + carry;
            int rounds = 3;
            do {
                state += (state | state) ^ state & 0x206;
                carry += (mix + state) * 373;
            } while (--rounds > 0);
            // Clearing the sign bit before % 14 keeps the bucket in 0 to 13. The integer is
            // autoboxed as the map key.
            int bucket = ((Integer.rotateLeft(mix, 14) ^ state ^ carry) & 2147483647) % 14;
            List<Integer> bucketList = out.get(bucket);
            // The list is created on a bucket's first use and stored at once, so later values for
            // that bucket append to the same list.
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ carry);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus one hex suffix from the
     * running state. Equal strings can land under different keys when their suffixes differ, and a
     * suffix can also merge different raw strings that trim to the same text. A null array gives
     * an empty map.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int mix = 885223510;
        int carry = Integer.bitCount(state) ^ 885223510;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < count; idx++) {
            String v = values[idx];
            // A null element hashes as 0 and later counts under an empty text part, so it cannot
            // throw.
            int hash = v == null ? 0 : v.hashCode();
            int t = carry + (mix ^ mix);
            mix = state ^ seed;
            int u = state + (seed + mix - (t + hash) * 15);
            carry = t + (mix + t);
            for (int r = 0; r < 2; r++) {
                if ((carry ^ mix) != r) {
                    u = (carry + hash) * 869;
                } else {
                    carry = mix ^ u ^ (Integer.lowestOneBit(mix) ^ u);
                }
            }
            int branch = (u ^ carry) & 3;
            if (branch == 0) {
                mix = Integer.rotateLeft(carry, mix & 31);
            } else if (branch == 1) {
                u += mix + mix + (mix << (carry & 31));
            } else if (branch == 2) {
                carry ^= u + mix;
            } else if (branch == 3) {
                u = (carry + carry) * 581;
            } else {
                mix = Integer.rotateLeft(mix, seed & 31) ^ mix;
            }
            state = u + ((hash | carry) ^ carry & 0x1ea);
            // Masking with 31 limits the suffix to "0" through "1f", one or two hex digits. For
            // example, 26 gives "1a". trim strips leading and trailing characters up to space.
            String k = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 25) + carry ^ state) & 31);
            Integer c = out.get(k);
            // The first sighting of a key stores 1, and each repeat stores the old count plus one.
            out.put(k, (c == null) ? 1 : (c + 1));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by an offset of 1 to 256 taken from
     * mixed state, then XORs the gcd with another mixed word. The result is therefore not the
     * plain gcd of a and b.
     */
    public long gcdLong(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = 885223475;
        int carry = Integer.reverse(key) ^ 885223475;
        int t = carry ^ (carry + key) * 245;
        int u = (t ^ t) + ((key ^ 885223475 >> (key & 31)) + 885223475) * 7;
        if (t + seed != t) {
            t ^= ((t | u) ^ t & 0x297) - (t >> (u & 31));
            u = 885223475 - t ^ (Integer.highestOneBit(seed) ^ 885223475);
        } else {
            mix = u << (seed & 31);
        }
        int w = mix - (((seed | u) ^ u & 0x3a5) - (t + mix) * 873);
        int z = t * t ^ t + a;
        for (int j = 0; j < 2; j++) {
            if (u * z >= u) {
                u = (w ^ a) + (u >>> (a & 31));
            } else {
                u ^= w ^ z ^ w - u;
            }
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative number. The added offset makes both x and y at least 1, so the loop never
        // divides by zero.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's loop: for example, x = 8 and y = 12 go to (12, 8), then (8, 4), then (4, 0),
        // leaving the gcd 4 in x.
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The right operand is an int, (u ^ (rotateLeft(w, 21) - z)), widened with sign extension
        // before the XOR, so a negative value flips all upper 32 bits of the gcd.
        return x ^ (u ^ Integer.rotateLeft(w, 21) - z);
    }

    /**
     * Builds suffixed keys like prefixMapKeys, but mixes each key's hashCode into the state, so
     * the suffix depends on the key text and on every earlier entry. Values are stringified, and a
     * null input gives an empty map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = 885223704;
        int carry = Integer.bitCount(state) ^ 885223704;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            // Which update runs depends on state carried from earlier entries. That makes the
            // suffix order-dependent even for the same key.
            if ((Integer.highestOneBit(carry) ^ mix) > state) {
                carry -= state - state - (mix << (hash & 31));
                mix = (seed + carry) * 367;
            } else {
                state = (state | mix) ^ mix & 0x27f;
            }
            int t = mix ^ mix + carry + ((state | mix) ^ state & 0x3cf);
            state = state ^ (seed ^ state) ^ t + hash - carry * t;
            mix = t - ((state + carry) * 559 + (Integer.lowestOneBit(state) ^ state));
            for (int round = 0; round < 3; round++) {
                mix += carry ^ hash;
                carry += seed + state;
            }
            // On a key collision, put replaces the earlier value and keeps the first position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 22) ^ state ^ carry), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like hashToText, reads the text backwards and emits one character in the range 32 to 95 per
     * input character, for at most 64.
     */
    public String scrambleText(String text) {
        int state = seed;
        int mix = 885223819 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(count - 1 - idx);
            int t = seed + mix ^ mix * seed;
            for (int round = 0; round < 4; round++) {
                t ^= t - state + (state + c);
                mix ^= (state + mix) * 211;
            }
            // Multiplication binds before &, so the branch is ((t + mix) * 649) & 3, always 0 to
            // 3, and the final else runs for none of these values.
            int branch = (t + mix) * 649 & 3;
            if (branch == 0) {
                t ^= mix ^ c;
            } else if (branch == 1) {
                mix -= t - t;
            } else if (branch == 2) {
                t -= state - c ^ (seed ^ state);
            } else if (branch == 3) {
                t -= state >> (t & 31) ^ (seed + state) * 391;
            } else {
                t = (c + state) * 581 ^ (state & 0x2d1 ^ (state | mix));
            }
            int u = (mix + t) * 977;
            int w = t - (Integer.bitCount(seed) ^ u);
            state = u ^ mix * u - (mix + mix);
            sb.append((char) (((Integer.rotateLeft(w, 13) + mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives up to 32 values from the inputs and the running state, then orders them with
     * insertion sort. As in sortInts, the output is not a sorted copy of the input.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int mix = 885223842;
        int carry = Integer.reverse(state) ^ 885223842;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int rounds = 2;
            do {
                if ((Integer.reverse(state) ^ carry) < rounds) {
                    mix ^= state + state ^ (Integer.reverse(mix) ^ carry);
                } else {
                    carry -= Integer.reverseBytes(seed) ^ state;
                }
            } while (--rounds > 0);
            // carry is rebuilt from mix and the current value, so each element restarts carry from
            // the new input.
            carry = (mix | v) ^ mix & 0x154;
            int t = mix + ((carry + mix) * 673 - (state + carry));
            if (t - carry > carry) {
                mix = t ^ ((carry | state) ^ carry & 0x118) + ((state | t) ^ state & 0x2f0);
            } else {
                mix = t - ((carry | t) ^ carry & 0x382 ^ t);
            }
            out[idx] = Integer.rotateLeft(mix, 18) ^ state ^ carry;
        }
        // Insertion sort: elements larger than key, or smaller when descending, shift one slot
        // right until key's place opens. For example, ascending [4, 2, 3] becomes [2, 4, 3] and
        // then [2, 3, 4]. The strict comparison leaves equal values in their original order.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so joining the chunks gives the truncated
     * text reversed. A chunk closes when bit 2 of the mixed word is clear, and null or empty text
     * gives an empty list.
     */
    public List<String> splitChunksAlt(String text) {
        int state = seed;
        int mix = 885223693 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(count - 1 - idx);
            int t = state + ((state + mix) * 533 - (state ^ mix));
            mix = t << (mix & 31) ^ 885223684;
            int u = t + (885223693 * mix + (mix - 885223693));
            for (int round = 0; round < 3; round++) {
                mix = u - mix;
            }
            state = u + (885223693 + mix) * 423;
            sb.append(c);
            // Masking with 4 tests only bit 2, so roughly every other mixed word closes a chunk.
            if (((Integer.rotateLeft(885223693, 21) ^ state ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Keeps the final partial chunk, so no character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like hashToLongs, returns the running XOR of one packed word per element, so each entry
     * depends on all earlier values. The mixing steps and the packing rotation differ.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = seed;
        int mix = 885223658;
        int carry = Integer.reverse(state) ^ 885223658;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int shift = carry & 31;
            int t = carry + (Integer.rotateLeft(carry, shift) - (mix << shift));
            // The low two bits choose the update: 0 and 1 have their own arms, and both 2 and 3
            // fall to the else arm.
            int branch = (Integer.reverseBytes(state) ^ state) & 3;
            if (branch == 0) {
                mix ^= Integer.rotateRight(state, mix & 31) - (t >>> (t & 31));
            } else if (branch == 1) {
                mix -= t + v + (t >> (v & 31));
            } else {
                state -= (mix | t) ^ mix & 0x14d;
            }
            int u = mix - (mix + state) * 123 - (state - t ^ (Integer.bitCount(t) ^ state));
            carry = t ^ ((state | state) ^ state & 0x24b);
            int w = carry * v;
            state ^= w;
            mix = u - (w + v * u);
            // Packed with (rotateLeft(mix, 10) - carry ^ state) in the high half and mix in the
            // low half.
            acc ^= (long) (Integer.rotateLeft(mix, 10) - carry ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Emits one character in the range 32 to 95 for each of the first 64 input characters, read
     * last to first. mix accumulates each character code plus the current state, so later outputs
     * depend on all characters read so far.
     */
    public String hashText(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = 885224119;
        for (int idx = 0; idx < count; idx++) {
            // Reverse indexing, as in hashToText. The char widens to its int code before the
            // addition.
            mix += text.charAt(count - 1 - idx) + state;
            int t = mix * mix;
            state -= (seed + mix) * 457;
            for (int round = 0; round < 4; round++) {
                t += seed ^ state ^ (state ^ t);
            }
            sb.append((char) (((state ^ Integer.rotateLeft(mix, 28) + t) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the reversed first 64 characters into chunks, closing a chunk when both low bits of
     * the mixed word are zero, and returns them as an array. Null or empty text gives an empty
     * array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int mix = 885223395;
        int carry = Integer.reverseBytes(state) ^ 885223395;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(count - 1 - idx);
            int t = carry + (state + state ^ state >> (seed & 31));
            for (int r = 1; r >= 0; r--) {
                if (t >> (r & 31) == mix) {
                    state -= seed * state - (t - state);
                } else {
                    mix ^= (state ^ t) + (mix ^ r);
                }
            }
            state += seed + state + Integer.rotateRight(state, state & 31);
            carry = t - state * t + ((Integer.reverseBytes(mix) ^ state) - Integer.rotateRight(state, mix & 31));
            sb.append(c);
            // 3 & x is zero only when bits 0 and 1 are both clear.
            if ((3 & (Integer.rotateLeft(mix, 3) - carry ^ state)) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Passing an array of the exact size lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one byte per input byte, for at most 32. The salt parameter enters only through the
     * initial carry, as the reversed salt ^ seed.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int mix = 885223972;
        int carry = Integer.reverse(salt ^ seed) ^ 885223972;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int t = (carry + b) * 363 ^ Integer.rotateRight(mix, seed & 31);
            carry ^= (Integer.highestOneBit(carry) ^ t) - Integer.rotateRight(mix, carry & 31);
            int u = (mix >> (b & 31)) + (seed + carry) ^ t;
            // Runs once, with round = 0, so the test w < round just checks whether w is negative.
            for (int round = 0; round < 1; round++) {
                int w = carry * u;
                if (w < round) {
                    carry ^= w;
                } else {
                    mix = carry * carry - (Integer.reverseBytes(round) ^ u);
                }
            }
            // Addition binds before ^, so the byte is the low eight bits of u ^ (rotateLeft(mix,
            // 1) + carry).
            out[idx] = (byte) (u ^ Integer.rotateLeft(mix, 1) + carry);
        }
        return out;
    }

    /**
     * Checks up to 32 positions and returns the last index whose mixed word equals target, or -1
     * when none match or the array is null or empty. The loop never stops early, so a later match
     * replaces an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int key = seed ^ target;
        int mix = 885223409;
        int carry = Integer.reverseBytes(key) ^ 885223409;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = mix ^ Integer.rotateLeft(mix, seed & 31) - (mix + carry);
            mix = t ^ (key >> (key & 31) ^ t * carry);
            for (int round = 0; round < 4; round++) {
                carry -= mix - v;
                key = mix + round - (mix - seed);
            }
            carry ^= Integer.lowestOneBit(key) ^ mix;
            for (int round = 0; round < 4; round++) {
                carry += (seed + mix) * 711;
            }
            // The mixed word is (rotateLeft(mix, 30) + carry) ^ key. Positions past index 31 are
            // never tested.
            if ((Integer.rotateLeft(mix, 30) + carry ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces one byte per input byte, for at most 32, drawing bits from key, carry and mix. A
     * conditional update of key carries changes on to later bytes.
     */
    public byte[] mixBytesB(byte[] data, int salt) {
        int key = salt ^ seed;
        int mix = 885223964;
        int carry = Integer.bitCount(key) ^ 885223964;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // A byte widens to int with sign extension before & 31, so a byte of -1 gives a shift
            // of 31, and 5 gives 5.
            int t = mix - (carry >> (data[idx] & 31));
            key -= key << (key & 31);
            carry -= (t + key) * 351 ^ ((key | key) ^ key & 0x3cf);
            int shift = carry & 31;
            if (carry << shift >= t) {
                key = (t << (seed & 31)) + Integer.rotateRight(carry, shift);
                mix = t ^ (Integer.bitCount(t) ^ carry);
            } else {
                mix = t - (key + key - (carry + key) * 613);
            }
            // The byte cast keeps the low eight bits of the three-way XOR.
            out[idx] = (byte) (Integer.rotateLeft(mix, 28) ^ key ^ carry);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks. A chunk closes when bits 1 and 2 of the
     * mixed word are both clear. Returns an array, empty for null or empty text.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int mix = 885223557;
        int carry = Integer.reverseBytes(state) ^ 885223557;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(count - 1 - idx);
            state ^= state ^ state ^ carry + state;
            for (int round = 0; round < 2; round++) {
                carry -= carry + state;
                state = (state + mix) * 531 ^ ((mix | carry) ^ mix & 0x296);
            }
            mix = mix - (mix * carry - mix * c) + ((carry + c) * 987 ^ Integer.rotateLeft(carry, c & 31));
            carry += (mix ^ carry) - ((carry | state) ^ carry & 0x23a);
            sb.append(c);
            // Masking with 6 checks bits 1 and 2 together, so a chunk ends only when both are
            // zero.
            if (((Integer.rotateLeft(mix, 14) - carry ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with seed into one int. a also enters through highestOneBit and reverseBytes,
     * so combineInts(a, b) and combineInts(b, a) can differ even though key is symmetric.
     */
    public int combineInts(int a, int b) {
        int key = b ^ a ^ seed;
        Integer.reverse(key);
        int mix = 885223260;
        int carry = Integer.rotateLeft(885223260, key & 31) + (Integer.highestOneBit(a) ^ 885223260);
        if (885223260 * key > carry) {
            mix = 885223260 - (885223263 - key);
        } else {
            key -= key + key;
        }
        // Multiplication binds before &, so the branch is always 0 to 3.
        int branch = (key + seed) * 129 & 3;
        if (branch == 0) {
            mix = mix - seed ^ seed + carry;
        } else if (branch == 1) {
            key = mix * carry + (Integer.reverseBytes(a) ^ key);
        } else if (branch == 2) {
            carry -= (carry ^ seed) - mix * key;
        } else if (branch == 3) {
            carry -= (key | mix) ^ key & 0x205;
        } else {
            mix = (carry + key) * 897;
        }
        int rot = Integer.rotateLeft(key, mix & 31);
        // + binds before ^, so the result is (rotateLeft(rot, 17) + carry) ^ (key + (rot + key) *
        // 613 - (carry ^ (key & 0x27))).
        return Integer.rotateLeft(rot, 17) + carry ^ key + ((rot + key) * 613 - ((carry | key) ^ carry & 0x27));
    }

    /**
     * Mixes one int with seed. The branch below depends on how far key = seed ^ value lies from
     * seed, and a final four-pass loop updates either w or key.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int carry = Integer.bitCount(key) ^ 885223988;
        int t = carry + (carry + value) * 105;
        int diff = key - seed;
        int u;
        // diff is key minus seed, with int wraparound, so the test depends on value's bits
        // relative to seed.
        if (diff > 4) {
            u = t - (885223988 - t ^ Integer.rotateLeft(885223988, value & 31));
            key += 885223988 - seed;
        } else {
            u = key - value - (t & 0x2aa ^ (t | 885223988));
        }
        int w = Integer.reverseBytes(value) ^ u ^ 885223988;
        int z = u ^ w * u;
        // Four passes, for r = 3 down to 0. Each pass adds key to w or resets key from w shifted
        // by z's low five bits.
        for (int r = 3; r >= 0; r--) {
            if (((z | r) ^ z & 0x384) > r) {
                w += key;
            } else {
                key = w >>> (z & 31);
            }
        }
        return Integer.rotateLeft(w, 11) ^ key ^ z;
    }

    /**
     * Produces one byte per input byte, for at most 32. The salt parameter and seed set key, and
     * carry accumulates each byte, so every output depends on all earlier bytes.
     */
    public byte[] foldBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int carry = 885223588 ^ Integer.reverse(key);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int t = carry + carry - Integer.rotateRight(carry, carry & 31);
            Integer.bitCount(b);
            for (int round = 0; round < 2; round++) {
                t = seed + key;
            }
            // The byte is sign-extended and then byte-reversed, so its value lands in the top
            // eight bits: b = 1 gives 0x01000000, and b = -1 gives all ones.
            carry ^= Integer.reverseBytes(b) ^ t;
            out[idx] = (byte) (Integer.rotateLeft(t, 13) ^ key ^ carry);
        }
        return out;
    }

    /**
     * Returns min(limit, 64) packed longs, or none for a zero or negative limit. limit also seeds
     * key, so different limits give different sequences from the start.
     */
    public List<Long> listLongs(int limit) {
        int key = seed ^ limit;
        int mix = 885223574;
        int carry = Integer.reverse(key) ^ 885223574;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0 through 64. For example, a limit of 100 gives 64 and a limit of -5
        // gives 0.
        int count = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < count; idx++) {
            key -= key + carry - (key + key) * 375;
            mix = mix + ((key ^ carry) - ((mix | key) ^ mix & 0x257)) - (((carry | seed) ^ carry & 0x194) + (carry >> (seed & 31)));
            for (int round = 0; round < 4; round++) {
                // Four passes. Whether a pass multiplies mix or folds mix into carry depends on
                // the sign and size of mix after rotating it by round bits.
                if (Integer.rotateRight(mix, round & 31) >= round) {
                    mix = mix * key ^ Integer.rotateLeft(key, seed & 31);
                } else {
                    carry ^= (mix | mix) ^ mix & 0x279;
                }
            }
            // Packed as (rotateLeft(mix, 25) - carry ^ key) in the high half and mix in the low
            // half.
            out.add((long) (Integer.rotateLeft(mix, 25) - carry ^ key) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * First runs value through a new MixHasher3's mixInt, then mixes that result with seed. The
     * output depends on what that call returns as well as on seed.
     */
    public int scrambleInt(int value) {
        int mixed = new MixHasher3().mixInt(value);
        int key = seed ^ mixed;
        int carry = Integer.reverseBytes(key) ^ 885223284;
        int mix = 885223284 + (885223284 << (seed & 31));
        int shift = carry & 31;
        int t = carry - mixed + (key << shift);
        for (int r = 3; r >= 0; r--) {
            if (t >> (seed & 31) >= t) {
                t -= t * mix + (seed + t) * 567;
            } else {
                t ^= carry - r - (seed + t);
            }
        }
        int u = mix + (t - t + Integer.rotateRight(carry, mix & 31));
        // Four words derived from carry, t and seed. Their low five bits set the rotation of u in
        // each of the four folding passes below.
        int[] parts = {Integer.rotateLeft(carry, shift), Integer.highestOneBit(seed) ^ t, (carry + carry) * 789,
                Integer.reverseBytes(seed) ^ carry};
        for (int p = 0; p < 4; p++) {
            carry += carry + carry ^ Integer.rotateRight(u, parts[p] & 31);
        }
        return t ^ Integer.rotateLeft(u, 28) - carry;
    }

    /**
     * Returns the last of the first 32 positions whose mixed word equals target, or -1. Each
     * element feeds the state through four conditional rounds before the test.
     */
    public int findIndexAlt(int[] values, int target) {
        int key = seed ^ target;
        int mix = 885223517;
        int carry = Integer.bitCount(key) ^ 885223517;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            for (int round = 0; round < 4; round++) {
                if (((key | mix) ^ key & 0x1fe) >= key) {
                    key ^= mix - key;
                } else {
                    carry += Integer.rotateRight(key, mix & 31) ^ (Integer.bitCount(mix) ^ carry);
                }
            }
            int t = mix + (seed * carry ^ key + mix);
            carry += Integer.rotateRight(t, carry & 31) ^ Integer.rotateLeft(carry, key & 31);
            mix = t ^ (key ^ key) + (t - t);
            key += carry - carry ^ mix * mix;
            // The tested word is (rotateLeft(mix, 8) - carry) ^ key, and a later match overwrites
            // found.
            if ((Integer.rotateLeft(mix, 8) - carry ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the reversed first 64 characters, closing a chunk when bit 0 of the mixed word is
     * zero, and returns an array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int mix = 885223922;
        int carry = Integer.bitCount(state) ^ 885223922;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(count - 1 - idx);
            for (int round = 0; round < 2; round++) {
                state += carry - state;
                mix = (mix << (seed & 31)) + (Integer.reverseBytes(seed) ^ carry);
            }
            state = state - c - (state + mix) * 655;
            for (int round = 0; round < 3; round++) {
                state = state + (seed ^ mix) + (((mix | mix) ^ mix & 0x88) + ((mix | carry) ^ mix & 0x328));
            }
            mix -= mix - mix;
            Integer.rotateLeft(mix, c & 31);
            carry = (Integer.reverseBytes(state) ^ state) - (mix + mix) * 555;
            sb.append(c);
            // Parity test: an even three-way XOR ends the chunk after the current character.
            if (((Integer.rotateLeft(mix, 17) ^ state ^ carry) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in forward order, so joining the chunks rebuilds the
     * truncated text. A chunk closes when bit 1 of the mixed word is clear.
     */
    public List<String> splitLists(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 885223490;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(idx);
            int t = mix ^ Integer.rotateLeft(state, c & 31);
            int u = t + (885223490 - seed);
            // The branch depends only on seed, not on the character, so the same arm runs for
            // every character in a call.
            int branch = seed + 885223490 & 3;
            int w;
            if (branch == 0) {
                w = u + ((state | 885223490) ^ state & 0x65);
            } else if (branch == 1) {
                w = u + (Integer.reverse(885223490) ^ u);
            } else {
                w = u ^ Integer.rotateLeft(885223490, 2);
            }
            mix = w ^ (w ^ state);
            int z = state ^ 221305872 + Integer.rotateRight(mix, mix & 31);
            state = z - (mix >> (z & 31));
            sb.append(c);
            // Masking with 2 isolates bit 1. Where it is zero, the chunk ends.
            if (((Integer.rotateLeft(885223490, 9) - mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a suffix from 0 to 1f taken from the
     * running state, as countStrings does but with different mixing. Null elements count under an
     * empty text part.
     */
    public Map<String, Integer> countList(String[] values) {
        int state = seed;
        int mix = 885223817;
        int carry = Integer.reverse(state) ^ 885223817;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < count; idx++) {
            String v = values[idx];
            int hash = v == null ? 0 : v.hashCode();
            if (seed + mix != state) {
                carry = carry - (carry ^ hash) - (state + hash);
            } else {
                state ^= ((state | state) ^ state & 0x210) - ((carry | hash) ^ carry & 0x33);
            }
            mix = mix - (state >>> (mix & 31)) - (carry >> (hash & 31));
            state += ((state | mix) ^ state & 0x30c) + (carry ^ mix);
            // Masking with 31 keeps the suffix to one or two lowercase hex digits.
            String k = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) + carry ^ state) & 31);
            Integer c = out.get(k);
            out.put(k, (c == null) ? 1 : (c + 1));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for at most 32. key is rebuilt from carry each step, so
     * the salt parameter affects the first byte directly and later bytes only through carried
     * state.
     */
    public byte[] rotateBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int mix = 885223848;
        int carry = Integer.reverse(key) ^ 885223848;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int t = mix + mix ^ carry + mix;
            int u = t ^ (Integer.lowestOneBit(carry) ^ t) + key * t;
            int shift = carry & 31;
            // Three passes that XOR u with seed and carry rotated by seed's low five bits.
            for (int round = 0; round < 3; round++) {
                int rot = Integer.rotateLeft(carry, seed & 31);
                u = u ^ seed ^ rot;
            }
            key = carry << (seed & 31);
            carry = Integer.rotateRight(key, shift) ^ key * u;
            mix = u + (key >>> (key & 31));
            out[idx] = (byte) (Integer.rotateLeft(mix, 18) - carry ^ key);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, with state carried from element to element, so an
     * output reflects all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int mix = 885224024;
        int carry = Integer.reverseBytes(state) ^ 885224024;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = state - (state + seed ^ mix + mix);
            mix += Integer.rotateLeft(t, seed & 31) + (Integer.bitCount(seed) ^ carry);
            for (int r = 3; r >= 0; r--) {
                if (mix * r <= mix) {
                    mix ^= Integer.rotateRight(t, seed & 31);
                } else {
                    t ^= ((carry | r) ^ carry & 0x25a) - (Integer.reverse(seed) ^ mix);
                }
            }
            // Only branches 0 and 2 change t. Values 1 and 3 leave it unchanged.
            int branch = ((seed | mix) ^ mix & 0x347) & 3;
            if (branch == 0) {
                t = t << (mix & 31) ^ (Integer.lowestOneBit(v) ^ mix);
            } else if (branch == 2) {
                t -= ((t | t) ^ t & 0x376) - (carry + carry) * 567;
            }
            // Unsigned shift by the value's low five bits, so carry is never negative when that
            // amount is nonzero.
            carry = mix >>> (v & 31);
            state = t ^ Integer.rotateRight(t, seed & 31);
            out[idx] = Integer.rotateLeft(mix, 10) + carry ^ state;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for at most 32. The salt parameter enters only through the
     * bit count of salt ^ seed in the initial carry, so salts with equal bit counts of salt ^ seed
     * start identically.
     */
    public byte[] mixBytesC(byte[] data, int salt) {
        int mix = 885223303;
        int carry = Integer.bitCount(salt ^ seed) ^ 885223303;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int t = carry ^ carry ^ (carry ^ seed);
            Integer.highestOneBit(seed);
            for (int round = 0; round < 2; round++) {
                carry += seed ^ carry;
            }
            int u = carry ^ (t * mix ^ mix << (carry & 31));
            // The branch is ((t + t) * 273) & 3. Doubling makes the product even, so the value is
            // always 0 or 2.
            int branch = (t + t) * 273 & 3;
            if (branch == 0) {
                Integer.lowestOneBit(mix);
            } else if (branch == 1) {
                u -= mix & 0x337 ^ (seed | mix) ^ ((u | t) ^ u & 0x281);
            } else if (branch == 2) {
                u -= u + u;
            } else if (branch == 3) {
                t -= (Integer.reverseBytes(b) ^ t) - (mix >>> (seed & 31));
            } else {
                Integer.rotateLeft(t, t & 31);
            }
            mix = t - seed;
            carry = u + (Integer.bitCount(mix) ^ u ^ mix - u);
            out[idx] = (byte) (Integer.rotateLeft(mix, 12) + carry ^ t);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int. The switch picks one of four setup steps from the low two
     * bits of a constant rotated by carry's low five bits.
     */
    public int mixIntPair(int a, int b) {
        int key = b ^ a ^ seed;
        int mix = 885224120;
        int carry = Integer.bitCount(key) ^ 885224120;
        switch (Integer.rotateRight(885224120, carry & 31) & 3) {
            case 0:
                carry = carry ^ Integer.lowestOneBit(seed) ^ (key + 885224120) * 381;
                break;
            case 1:
                key -= (seed | carry) ^ carry & 0x34;
                break;
            case 2:
                mix = 885224120 + (885224120 + a) * 693;
                break;
            case 3:
                carry += key + 885224120 ^ seed * carry;
                break;
            default:
                key ^= carry >>> (seed & 31);
        }
        int t = carry - mix * key;
        int u = mix - (t ^ a);
        int w = key - (Integer.bitCount(key) ^ t);
        int z;
        // The comparison uses wrapped int multiplication, so its outcome follows the overflowed
        // product, not the true product.
        if (u * t >= a) {
            z = t + ((Integer.reverseBytes(a) ^ t) + (u ^ u));
            u -= (u | w) ^ u & 0xa0;
        } else {
            z = t - (((seed | w) ^ w & 0x31c) + ((t | u) ^ t & 0x24f));
        }
        int y = z + (u >> (u & 31) ^ w * z);
        // The result is rotateLeft(u, 3) ^ w ^ y.
        return Integer.rotateLeft(u, 3) ^ w ^ y;
    }

    /**
     * Like digestMatrix, but reads each row's first up to 16 cells from right to left, with rows
     * still top to bottom. Null rows are skipped and state is packed into one long.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int state = seed;
        int mix = 885223686;
        int carry = Integer.reverseBytes(state) ^ 885223686;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reverse column index: with cols = 3, col 0 reads cell 2 and col 2 reads cell
                    // 0.
                    int cell = matrix[r][cols - 1 - col];
                    carry ^= Integer.reverseBytes(mix) ^ state;
                    state ^= seed + state;
                    for (int round = 0; round < 4; round++) {
                        if (mix + round <= round) {
                            state += Integer.reverseBytes(cell) ^ carry ^ (Integer.highestOneBit(carry) ^ mix);
                        } else {
                            state ^= state * round + Integer.rotateRight(state, carry & 31);
                        }
                    }
                    mix = ((state | cell) ^ state & 0x33a) - Integer.rotateLeft(state, cell & 31);
                    for (int round = 0; round < 2; round++) {
                        state = Integer.rotateLeft(carry,
                                (Integer.rotateRight(carry, seed & 31) ^ (Integer.reverseBytes(cell) ^ carry)) & 31);
                    }
                }
            }
        }
        // Packed as (rotateLeft(mix, 24) - carry ^ state) in the high half and mix in the low
        // half.
        return (long) (Integer.rotateLeft(mix, 24) - carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |carry| + 1.
     * The mixing reads the low 32 bits of each value's IEEE bit pattern, so earlier values affect
     * later factors. NaN and infinite inputs carry through the arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int mix = 885223825;
        int carry = Integer.reverse(state) ^ 885223825;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Casting the long bit pattern to int keeps its low 32 bits, which hold the low part
            // of the mantissa.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = mix ^ mix - state - (state ^ state);
            for (int r = 2; r >= 0; r--) {
                carry ^= (seed ^ state) + (carry + carry);
                state += Integer.highestOneBit(r) ^ t ^ Integer.rotateLeft(state, 31 & seed);
            }
            int u = state + (carry * bits + (state - state));
            int w = t ^ t - t;
            mix = w + (w * carry ^ carry - u);
            int z = u - ((Integer.highestOneBit(bits) ^ carry) - (mix - mix));
            if ((Integer.highestOneBit(seed) ^ carry) > z) {
                mix -= z << (bits & 31) ^ z - carry;
                state = z + ((carry >>> (seed & 31)) - (seed + mix) * 781);
            } else {
                state = z - ((z + mix) * 877 + Integer.rotateLeft(z, bits & 31));
            }
            // Masking with 127 and adding 1.0 gives a multiplier from 1 to 128. Converting carry
            // to double before Math.abs avoids int overflow at Integer.MIN_VALUE. For example, a
            // masked value of 0 with carry = -3 gives values[idx] * 1 / 4.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 31) + carry ^ state) & 127) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last of the first 32 positions whose mixed word equals target, or -1. Each
     * element drives several conditional rounds over t, u and mix before key and carry are
     * rebuilt.
     */
    public int findIndexB(int[] values, int target) {
        int key = seed ^ target;
        int mix = 885223286;
        int carry = Integer.reverseBytes(key) ^ 885223286;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = key ^ (seed + mix) * 949 + (carry - v);
            int u = carry + (mix - carry - t * mix);
            for (int round = 0; round < 3; round++) {
                if (mix - u <= mix) {
                    u ^= (mix + v) * 447;
                } else {
                    t ^= mix - t + t * round;
                }
            }
            for (int round = 0; round < 2; round++) {
                mix += (mix + mix) * 955 + (u << (seed & 31));
                u -= t - mix ^ u >> (mix & 31);
            }
            int w = t ^ (mix + t) * 343 + (t ^ mix);
            carry = u + (mix ^ w);
            key = w - ((v + carry) * 365 ^ mix >> (carry & 31));
            // The tested word is rotateLeft(mix, 16) ^ key ^ carry.
            if ((Integer.rotateLeft(mix, 16) ^ key ^ carry) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scales each of up to 32 doubles by (1 to 128) / (|carry| + 1). Here the factor comes from
     * seed and the running state alone.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int mix = 885223611;
        int carry = Integer.reverseBytes(state) ^ 885223611;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            state -= state * carry - (state >>> (seed & 31));
            for (int round = 0; round < 1; round++) {
                state ^= (mix | carry) ^ mix & 0x100;
                carry -= Integer.bitCount(round) ^ carry;
            }
            carry += Integer.reverse(seed) ^ mix;
            mix ^= ((carry | mix) ^ carry & 0x1bf) - (Integer.bitCount(state) ^ state);
            // The factor is formed as in scaleDoubles, with a different rotation and the carry
            // subtracted rather than added.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 5) - carry ^ state) & 127) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int through rotations. One of two update paths is chosen by
     * comparing a derived rotation with a fixed value.
     */
    public int combineIntsAlt(int a, int b) {
        int key = b ^ a ^ seed;
        Integer.bitCount(key);
        int rotR = Integer.rotateRight(key, 22);
        int t = key ^ Integer.reverseBytes(a) ^ rotR + rotR;
        int rotL = Integer.rotateLeft(rotR, t & 31);
        int check = Integer.rotateRight(rotL, a & 31);
        int mix = 885223670;
        if (check != 21) {
            t -= (t + rotL) * 487 ^ rotL - seed;
            rotL += (a | 885223670) ^ 0x16;
        } else {
            mix = 885223670 - (t << (t & 31));
        }
        // Addition binds before ^, so the result is (rotateLeft(..., 19) + rotL) ^ t.
        return Integer.rotateLeft(mix + (seed * rotL + (t + t) * 109), 19) + rotL ^ t;
    }

    /**
     * Derives up to 32 ints and selection-sorts them as sortInts does. Each input affects the
     * derived value only through its low five bits, which set the shift of carry.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int mix = 885223632;
        int carry = Integer.bitCount(state) ^ 885223632;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // The shift amount uses only values[idx] & 31, so inputs that differ only above bit 4
            // give the same t.
            int t = carry << (values[idx] & 31);
            int u = mix ^ t - (mix + seed);
            int w = ((state | u) ^ u & 0xf0) - (u + carry);
            mix = u ^ ((w | w) ^ w & 0xa1 ^ (u + u) * 29);
            state = w - (carry - w);
            carry = mix * seed;
            out[idx] = Integer.rotateLeft(mix, 21) + carry ^ state;
        }
        // Same selection sort as sortInts: smallest first, or largest first when descending, with
        // ties resolved toward the earlier index.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (swap) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 12 buckets. Each character adds 1
     * to 4 to one bucket, so the sum lies between the character count and four times it.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int mix = 885224078;
        int carry = Integer.bitCount(state) ^ 885224078;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < count; idx++) {
            char c = text.charAt(count - 1 - idx);
            int t = carry ^ (Integer.lowestOneBit(seed) ^ mix) - (state + c);
            int rounds = 2;
            int shift;
            int u;
            // The body runs twice. shift and u keep their values from the second pass for the
            // lines below.
            do {
                mix -= (seed + mix) * 903 + (Integer.lowestOneBit(mix) ^ t);
                shift = mix & 31;
                u = t >>> shift;
            } while (--rounds > 0);
            int w = mix >> shift;
            carry = (t & 0x3c5 ^ (t | u)) + (w + w) * 581;
            state = w ^ u ^ carry + w;
            mix = seed ^ carry;
            // Clearing the sign bit keeps % 12 in 0 to 11, and the weight (carry & 3) + 1 is 1 to
            // 4.
            buckets[((Integer.rotateLeft(mix, 1) ^ state ^ carry) & 2147483647) % 12] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last of the first 32 positions where the test word equals target, or -1. The
     * test word is computed from target, seed and the position's running state.
     */
    public int findIndexC(int[] values, int target) {
        int key = seed ^ target;
        int carry = Integer.reverse(key) ^ 885223418;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = carry - (885223418 - carry);
            key ^= t + t;
            carry = t ^ (885223418 >> (t & 31) ^ seed + t);
            for (int round = 0; round < 4; round++) {
                carry -= (carry << (seed & 31)) - (seed + carry) * 859;
            }
            // The tested word is (rotateLeft(constant, 24) + carry) ^ key.
            if ((Integer.rotateLeft(885223418, 24) + carry ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes a, b and seed into one int through derived words u and w and a three-pass loop.
     */
    public int mixIntTriple(int a, int b) {
        int key = b ^ a ^ seed;
        int carry = Integer.reverseBytes(key) ^ 885224239;
        int t = key - carry * a;
        int mix = 885224239 + (885224239 - carry + (carry + carry));
        int u = t ^ ((t | mix) ^ t & 0xcc);
        int w = carry + (((u | seed) ^ u & 0x73) + (seed + u) * 185)
                + (Integer.rotateLeft(mix, a & 31) + (u >>> (u & 31)));
        int shift = mix & 31;
        Integer.rotateLeft(mix, shift);
        Integer.rotateLeft(mix, shift);
        Integer.rotateLeft(mix, shift);
        // Three passes that update u from mix and w.
        for (int round = 0; round < 3; round++) {
            u += mix - u - (w ^ mix);
        }
        // - binds before ^, so the result is (rotateLeft(mix, 20) - w) ^ u.
        return Integer.rotateLeft(mix, 20) - w ^ u;
    }

    /**
     * Returns the last of the first 32 positions whose mixed word equals target, or -1. Each
     * element enters only through its highest set bit, so values with the same top bit feed the
     * same t.
     */
    public int findIndexD(int[] values, int target) {
        int key = seed ^ target;
        int mix = 885223575;
        int carry = Integer.reverseBytes(key) ^ 885223575;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int t = carry ^ Integer.highestOneBit(values[idx]);
            carry = t + (mix + seed) * 13;
            int u = key + ((carry ^ carry) + (seed + carry) * 521);
            mix ^= (Integer.reverseBytes(u) ^ carry) - Integer.rotateLeft(carry, carry & 31);
            key = u - (seed + u);
            for (int round = 0; round < 1; round++) {
                if (mix - seed >= carry) {
                    mix += (seed + mix) * 315;
                } else {
                    carry -= Integer.rotateRight(key, seed & 31) ^ key << (carry & 31);
                }
            }
            // The tested word is (rotateLeft(mix, 27) + carry) ^ key.
            if ((Integer.rotateLeft(mix, 27) + carry ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns the last of the first 32 positions whose mixed word equals target, or -1. Each step
     * either folds carry into mix and key or resets key from mix.
     */
    public int findIndexE(int[] values, int target) {
        int key = seed ^ target;
        int mix = 885223924;
        int carry = Integer.reverse(key) ^ 885223924;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            mix += mix * carry;
            int t = key + (carry ^ carry);
            carry = (carry + carry) * 623 + (carry + seed);
            if (mix + carry <= t) {
                key = t - ((seed | mix) ^ mix & 0x72);
                mix ^= carry * mix + carry * key;
            } else {
                key = (seed + mix) * 393;
            }
            // The tested word is rotateLeft(mix, 11) ^ key ^ carry.
            if ((Integer.rotateLeft(mix, 11) ^ key ^ carry) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Tallies the first 64 character positions into 4 buckets, adding 1 to 4 per position. The
     * bucket and weight come from state driven by seed and the position count.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        int mix = 885223972;
        int carry = Integer.bitCount(state) ^ 885223972;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < count; idx++) {
            text.charAt(idx);
            int t = state - state * mix ^ carry - carry;
            carry += Integer.rotateRight(mix, carry & 31);
            int rounds = 2;
            do {
                mix = seed * t;
            } while (--rounds > 0);
            state = t - (mix - mix - ((t | mix) ^ t & 0x3c));
            // Clearing the sign bit keeps % 4 in 0 to 3.
            buckets[((Integer.rotateLeft(mix, 1) + carry ^ state) & 2147483647) % 4] += (carry & 3) + 1;
        }
        return buckets;
    }
}
