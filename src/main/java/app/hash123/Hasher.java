package app.hash123;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.HashMixer;

/**
 * Mixing routines for strings, arrays and maps. Every routine derives its
 * output from {@link #state} and the given input; inputs are capped at a
 * fixed number of elements.
 */
public final class Hasher {
    /**
     * Every method reads this and none writes it, so each result depends only on state and the
     * arguments. Setting it changes every output.
     */
    public int state = 924439;
    public final long key;

    public Hasher() {
        key = 450750265L;
    }

    /**
     * The output has one char in 32..95 per scanned input char, so its length is min(length, 64).
     */
    public String digestText(String text) {
        int mix = this.state;
        int out = Integer.reverseBytes(mix) ^ 0x1adde9d9;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            // Reads the first 64 chars back to front. Output char i belongs to input char limit -
            // 1 - i, and chars past 64 are ignored. A surrogate pair can be cut at the cap.
            char ch = text.charAt(limit - 1 - i);
            int current = this.state;
            // Because * and + bind before ^, this parses as out ^ ((450750937 * current) +
            // (0x1adde9d9 ^ mix)). Regrouping it changes every output.
            int salt = out ^ 450750937 * current + (0x1adde9d9 ^ mix);
            parts[0] = current * mix;
            parts[1] = Integer.reverse(ch) ^ salt;
            for (int j = 0; j < 2; j++) {
                mix += parts[j] ^ salt;
            }
            int next = this.state;
            mix += 450750937 * next;
            // This parses as salt ^ (((mix | next) ^ (mix & 0x1e8)) + mix * mix), because & binds
            // before ^ and + binds before the outer ^.
            int tmp = salt ^ ((mix | next) ^ mix & 0x1e8) + mix * mix;
            // True whenever mix is zero or negative, or the shift is 0. For a positive mix with a
            // nonzero shift, the unsigned shift makes it smaller, so the else branch runs.
            if (mix >>> (tmp & 0x1f) >= mix) {
                out = tmp ^ (Integer.reverseBytes(tmp) ^ 0x1adde9d9) + (450750937 - tmp);
                mix -= Integer.rotateRight(450750937, mix & 0x1f) ^ (out + mix) * 295;
            } else {
                out = mix ^ next;
            }
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(450750937, 17) - out ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the index of the last value whose mixed form equals target. It returns -1 when none
     * matches or values is null. Only the first 32 values are scanned.
     */
    public int indexOfMatch(int[] values, int target) {
        int acc = this.state ^ target;
        Integer.reverse(acc);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int mask = 450750968;
        int mark = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // This means (acc | mask) ^ (acc & 0x307). The "(x | y) ^ x & m" shape used across the
            // class always masks only the right operand.
            int salt = (acc | mask) ^ acc & 0x307;
            int rounds = 2;
            do {
                mask ^= salt << (mask & 0x1f) == acc ? Integer.highestOneBit(mask) ^ mask ^ ((this.state | acc) ^ acc & 0x314)
                        : Integer.reverseBytes(salt) ^ mask;
            } while (--rounds > 0);
            mask = (mask + acc) * 925 - Integer.rotateLeft(acc, this.state & 0x1f);
            for (int j = 0; j < 3; j++) {
                int current = this.state;
                if ((acc + current) * 711 > mask) {
                    mask -= salt ^ salt;
                } else {
                    mask ^= Integer.rotateLeft(salt, current & 0x1f) ^ mask >> (acc & 0x1f);
                }
            }
            // Java uses only the low five bits of an int shift count, so the & 0x1f gives the same
            // 0..31 shift Java would apply anyway.
            int shifted = acc >>> (value & 0x1f);
            acc ^= acc * acc ^ Integer.rotateLeft(shifted, acc & 0x1f);
            // A later match overwrites mark, so the last hit wins.
            if ((acc ^ Integer.rotateLeft(mask, 18) - shifted) == target) mark = i;
        }
        return mark;
    }

    public int[] bucketCounts(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 450751006;
        int out = bits ^ 0x1addea1e;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int base = mix ^ (mix ^ ch);
            int salt = acc ^ this.state ^ Integer.rotateRight(out, out & 0x1f);
            if (out + base == 2) {
                mix = base - ((Integer.bitCount(base) ^ out) - (base + base));
                out += (mix | out) ^ mix & 0x13e;
            } else {
                mix = base - ((Integer.highestOneBit(out) ^ out) - (ch + salt) * 335);
            }
            acc = salt + (mix * out - (this.state + out));
            for (int j = 0; j < 4; j++) {
                if ((out + out) * 187 <= out) {
                    out -= acc;
                } else {
                    out ^= Integer.bitCount(acc) ^ mix ^ mix * mix;
                }
            }
            out ^= acc * mix;
            // Clearing the sign bit keeps the index in 0..11 even for negative mixes. Each char
            // adds 1..4 to one bucket, so 64 chars give a total between 64 and 256.
            counts[((Integer.rotateLeft(acc, 15) - out ^ mix) & 0x7fffffff) % 12] += (out & 3) + 1;
        }
        return counts;
    }

    /**
     * Every scanned char lands in exactly one piece, in order, so joining the pieces gives back
     * the first 64 chars. No piece is empty, and null or empty text yields an empty array. A
     * surrogate pair may be split between pieces.
     */
    public String[] splitByMask(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 450750814;
        int sig = bits ^ 0x1adde95e;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            sig += (mix + ch) * 983;
            acc += ((sig | ch) ^ sig & 0x147) - (sig + sig);
            mix = sig >> (mix & 0x1f) ^ ((acc | sig) ^ acc & 0x98);
            for (int j = 0; j < 2; j++) {
                sig = (sig ^ sig - acc) + ((this.state | mix) ^ mix & 0x142);
            }
            cur.append(ch);
            // The mask 6 tests bits 1 and 2. The piece closes after the current char when both are
            // zero.
            if (((Integer.rotateLeft(acc, 27) ^ mix ^ sig) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The tail is added only when it is nonempty, which keeps empty pieces out.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Pieces are built from the text read back to front, so joining them gives the first 64 chars
     * reversed.
     */
    public String[] splitChunks(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 450750979;
        int noise = reversed ^ 0x1addea03;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int tmp = (mix | noise) ^ noise & 0x362;
            int head = noise ^ this.state * noise + Integer.rotateLeft(acc, noise & 0x1f);
            noise = (tmp << (tmp & 0x1f)) + Integer.rotateRight(head, head & 0x1f);
            if ((acc + noise) * 365 < noise) {
                tmp += (((acc + ch) * 463 ^ acc) + ch) * 493;
            } else {
                noise -= noise - acc ^ acc * noise;
            }
            acc = noise * tmp;
            mix = tmp ^ Integer.rotateRight(acc, ch & 0x1f);
            cur.append(ch);
            // The piece closes after the current char when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(acc, 10) + noise ^ mix) & 7) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * This has the same contract as indexOfMatch: the last matching index among the first 32, or
     * -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int acc = this.state ^ target;
        int reversed = Integer.reverseBytes(acc);
        int window = 450751190;
        int seed = reversed ^ 0x1addead6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int left = acc - (acc << (acc & 0x1f));
            int shifted = left >>> (value & 0x1f);
            seed += shifted ^ shifted;
            for (int j = 0; j < 2; j++) {
                left ^= (left >> (left & 0x1f)) - Integer.rotateLeft(seed, window & 0x1f);
            }
            window ^= (window >>> (window & 0x1f)) + this.state * seed;
            acc = left ^ (left + window ^ left * seed);
            // A later match replaces found, so the result is the highest matching index.
            if ((Integer.rotateLeft(window, 22) - seed ^ acc) == target) found = i;
        }
        return found;
    }

    /**
     * The output has min(length, 32) bytes, and null input gives an empty array. Bytes enter
     * sign-extended, so 0x80..0xFF act as negative ints in the mix.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int sig = seed ^ state;
        int left = 0x1adde9ee ^ Integer.bitCount(sig);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte cur = input[i];
            int right = left - state;
            for (int j = 0; j < 4; j++) {
                left += right ^ sig;
                right ^= sig * right ^ (right + sig) * 451;
            }
            left -= sig * cur;
            int shift = cur & 0x1f;
            int folded = sig ^ sig >>> shift;
            sig = folded - (Integer.rotateLeft(left, folded & 0x1f) - Integer.rotateLeft(right, shift));
            for (int j = 3; j >= 0; j--) {
                // j runs from 3 down to 0, so only an unsigned-shifted sig equal to the current j
                // takes the first branch. Any larger value goes to the else branch.
                if (sig >>> (right & 0x1f) == j) {
                    sig = (sig << (state & 0x1f)) + Integer.rotateLeft(left, shift);
                } else {
                    left ^= right - state;
                }
            }
            // The (byte) cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(right, 21) - left ^ sig);
        }
        return out;
    }

    /**
     * a is used on its own as well as in sig, through reverse(a) and the rotate by a, so
     * mixPair(a, b) and mixPair(b, a) can differ.
     */
    public int mixPair(int a, int b) {
        int sig = b ^ a ^ state;
        int left = Integer.bitCount(sig) ^ 0x1adde8ae;
        int carry = 450750638 - left * left;
        int base = sig + ((left + sig) * 447 - (Integer.reverse(a) ^ carry));
        int right = base - Integer.rotateRight(left, base & 0x1f);
        int rounds = 3;
        do {
            right += (carry | carry) ^ carry & 0x76;
            carry += (right + carry) * 533 - Integer.rotateRight(left, right & 0x1f);
        } while (--rounds > 0);
        if (((carry | carry) ^ carry & 0x5d) <= 3) {
            left = Integer.rotateLeft(right, carry - carry & 0x1f);
        } else {
            right -= Integer.rotateRight(right, a & 0x1f) ^ carry + carry;
        }
        return right * carry ^ right ^ Integer.rotateLeft(carry, 7) - left;
    }

    /**
     * Null and empty text both return the value derived from seed and state alone. Only the first
     * 64 chars count.
     */
    public int foldText(String text, int seed) {
        int out = seed ^ state;
        int reversed = Integer.reverseBytes(out);
        int base = 450750780;
        int left = reversed ^ 0x1adde93c;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int tmp = base ^ Integer.rotateLeft(base, state & 0x1f) - ((out | left) ^ out & 0x378);
            base = Integer.rotateLeft(out, left & 0x1f) ^ (tmp ^ out) ^ tmp;
            left = left - (Integer.highestOneBit(state) ^ left) - (ch + out) * 453;
            int rounds = 4;
            do {
                if (out - state < base) {
                    left = left - left + (base - out);
                } else {
                    out -= Integer.lowestOneBit(out) ^ base;
                }
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(base, 9) - left ^ out;
    }

    public byte[] encodeBytes(byte[] input, int seed) {
        int out = seed ^ this.state;
        int reversed = Integer.reverseBytes(out);
        int acc = 450750526;
        int mark = reversed ^ 0x1adde83e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte cur = input[i];
            // cur is sign-extended before reverseBytes. cur = 1 gives 0x01000000, while cur = -1
            // stays -1.
            out += Integer.reverseBytes(cur) ^ acc ^ (Integer.reverse(mark) ^ out);
            int salt = mark ^ ((this.state | mark) ^ mark & 0x346);
            for (int j = 3; j >= 0; j--) {
                if (acc * salt != acc) {
                    out += acc + out ^ out + salt;
                } else {
                    out = out + j ^ acc - this.state;
                }
            }
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(out, acc & 0x1f) < acc) {
                    out += (acc + salt) * 477 ^ (out + cur) * 233;
                } else {
                    salt ^= Integer.rotateLeft(salt, salt & 0x1f);
                }
            }
            int tmp = Integer.rotateRight(acc, acc & 0x1f) ^ cur * out;
            int current = this.state;
            acc ^= (acc + current) * 107 + (Integer.reverseBytes(current) ^ tmp);
            mark = tmp ^ (tmp - tmp ^ (Integer.reverse(this.state) ^ acc));
            result[i] = (byte) (Integer.rotateLeft(acc, 26) ^ out ^ mark);
        }
        return result;
    }

    /**
     * This sorts the mixed values derived from the input, not the inputs themselves. The output
     * length is min(length, 32), and null gives an empty array. The 32 cap keeps the quadratic
     * selection sort small.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = this.state;
        int knob = 0x1adde9ee ^ Integer.reverse(mix);
        int window = values == null ? 0 : Math.min(values.length, 32);
        int[] data = new int[window];
        for (int i = 0; i < window; i++) {
            int offset = values[i];
            int base = (Integer.highestOneBit(this.state) ^ knob) + (knob >>> (mix & 0x1f));
            knob = (base ^ base) - mix * base;
            int acc = base - (base >> (offset & 0x1f));
            for (int j = 0; j < 3; j++) {
                mix += knob - offset - knob * mix;
                acc += this.state * knob;
            }
            data[i] = Integer.rotateLeft(acc - (mix - mix - ((mix | mix) ^ mix & 0x2e)), 13) ^ mix ^ knob;
        }
        for (int i = 0; i < data.length; i++) {
            int idx = i;
            for (int j = i + 1; j < data.length; j++) {
                // The strict comparison keeps the first of equal extremes. Equal ints are
                // interchangeable, so instability in ties cannot show.
                if (descending ? data[j] > data[idx] : data[j] < data[idx]) idx = j;
            }
            int tmp = data[i];
            data[i] = data[idx];
            data[idx] = tmp;
        }
        return data;
    }

    public List<Long> longSequence(int seed) {
        int tag = state ^ seed;
        int reversed = Integer.reverseBytes(tag);
        int jitter = 450750556;
        int pattern = reversed ^ 0x1adde85c;
        List<Long> items = new ArrayList<>();
        // seed doubles as the item count. A negative seed gives an empty list, and anything above
        // 64 is capped at 64. idx then runs from limit - 1 down to 0.
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int mixed = tag + (((pattern | idx) ^ pattern & 0xd9) + (jitter & 0x13b ^ (jitter | idx)));
            int salt = state ^ pattern;
            for (int j = 0; j < 2; j++) {
                pattern = Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            tag = mixed - (idx + salt ^ (Integer.reverse(pattern) ^ salt));
            pattern ^= (Integer.lowestOneBit(tag) ^ pattern) - ((state | pattern) ^ pattern & 0x80);
            jitter = salt ^ (pattern + salt) * 201;
            // << binds tighter than &, which binds tighter than ^. The high word is the rotated
            // expression and the low word is jitter. The 0xffffffffL mask stops sign extension:
            // jitter = -1 adds 0x00000000FFFFFFFF, not all ones.
            items.add((long) (Integer.rotateLeft(jitter, 18) + pattern ^ tag) << 32 ^ jitter & 0xffffffffL);
        }
        return items;
    }

    /**
     * The result keeps the input's iteration order. String.valueOf turns a null key or value into
     * "null". Entries whose labels coincide collide, and the later put replaces the earlier one,
     * so the result can be smaller than map. A null map returns an empty map and a null prefix
     * acts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        Integer.reverse(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        int acc = 450751200;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int base = mix - (mix - acc);
            int diff = base - acc;
            mix = base + ((diff | acc) ^ diff & 0x2e8);
            for (int j = 0; j < 3; j++) {
                diff ^= acc >>> (diff & 0x1f);
                acc = diff * mix;
            }
            if (((diff | 1) ^ diff & 0x1b5) > mix) {
                acc -= (mix >> (acc & 0x1f)) - (mix + mix);
            } else {
                mix -= Integer.rotateRight(acc, diff & 0x1f) - (mix + acc);
            }
            // toHexString is unsigned, lowercase and without leading zeros, so the suffix is 1 to
            // 8 digits. For example, -1 gives "ffffffff" and 0 gives "0".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ mix ^ diff), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * This has the same contract as prefixKeys: input order is kept, nulls become "null", and a
     * later colliding label replaces an earlier one.
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int burst = 450750935;
        int gate = reversed ^ 0x1adde9d7;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // A null key was already turned into "null", so its hashCode is that string's.
            int h = k.hashCode();
            int left = burst - gate * gate;
            int right = gate + (mix + h + (this.state ^ left));
            for (int j = 2; j >= 0; j--) {
                right += mix >> (left & 0x1f);
                left += Integer.rotateLeft(left, j & 0x1f) ^ (Integer.reverse(right) ^ right);
            }
            int tmp = left - (((left | left) ^ left & 0x89) - ((right | h) ^ right & 0x33c));
            int mark = right ^ mix * tmp;
            gate = mark + (Integer.rotateLeft(mark, h & 0x1f) + h * mark);
            burst = tmp + (gate + gate);
            mix = Integer.rotateLeft(mix, this.state & 0x1f);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(burst, 14) - gate ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] histogram16(String text) {
        int bits = Integer.bitCount(state);
        int right = 450751194;
        int left = bits ^ 0x1addeada;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int base = ((state | right) ^ right & 0x247) - (left ^ ch);
            Integer.rotateRight(base, right & 0x1f);
            for (int j = 0; j < 2; j++) {
                base += base - right + (left - right);
            }
            right += right >> (base & 0x1f);
            left = (left ^ (Integer.reverseBytes(state) ^ left)) - ((ch | base) ^ base & 0x1dc);
            // The sign bit is cleared before % 16 so the index stays in 0..15. Each char adds
            // 1..4.
            counts[((Integer.rotateLeft(right, 30) ^ base ^ left) & 0x7fffffff) % 16] += (left & 3) + 1;
        }
        return counts;
    }

    /**
     * The output has min(length, 32) bytes, and null input gives an empty array.
     */
    public byte[] xorBytes(byte[] input, int seed) {
        int out = seed ^ this.state;
        Integer.reverseBytes(out);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte cur = input[i];
            int current = this.state;
            int scaled = 450751258 * current;
            int salt = scaled + ((out | scaled) ^ out & 0x43);
            int acc = salt + (450751258 + out ^ salt + salt);
            // This depends only on state, so every byte in one call takes the same branch. The & 3
            // gives 0..3, and 2 and 3 both fall to default.
            switch (Integer.rotateRight(450751258, current & 0x1f) & 3) {
                case 0:
                    acc -= acc - out ^ (out + acc) * 877;
                    break;
                case 1:
                    acc = out << 26 ^ Integer.rotateLeft(acc, this.state & 0x1f);
                    break;
                default:
                    out -= acc - out;
            }
            // Since x ^ y ^ x is y, out ends up equal to cur after sign extension. A byte 0xFF
            // becomes -1 here, not 255.
            out ^= cur ^ out;
            for (int j = 0; j < 2; j++) {
                acc = 450750738 - (acc - this.state);
            }
            result[i] = (byte) (Integer.rotateLeft(450751258, 12) - acc ^ out);
        }
        return result;
    }

    /**
     * Reads at most 16 rows and 16 columns. Null rows are skipped and short rows add only their
     * own cells. A null grid returns the packed starting values.
     */
    public long checksumRows16(int[][] grid) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int base = 450751183;
        int noise = bits ^ 0x1addeacf;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] line = grid[r];
            if (line == null) continue;
            int width = Math.min(line.length, 16);
            for (int c = 0; c < width; c++) {
                // The index is reversed within the capped width. For a 20-wide row, c = 0 reads
                // column 15, so columns past 15 are ignored.
                int sample = grid[r][width - 1 - c];
                int current = this.state;
                int diff = mix - (mix ^ current);
                int tmp = diff - (((diff | noise) ^ diff & 0x39a) - (diff >> (noise & 0x1f)));
                // The shift is applied before the & 3. For any shift of 2 or more the low two bits
                // are zero and case 0 is taken. Cases 1 to 3 need the low five bits of state to be
                // 0 or 1.
                switch (noise << (current & 0x1f) & 3) {
                    case 0:
                        base ^= Integer.reverse(noise);
                        break;
                    case 1:
                        noise = Integer.highestOneBit(base) ^ tmp ^ (Integer.highestOneBit(tmp) ^ base);
                        break;
                    case 2:
                        noise = Integer.reverseBytes(sample) ^ tmp;
                        break;
                    default:
                        base = Integer.rotateRight(tmp, tmp & 0x1f) - (tmp << (sample & 0x1f));
                }
                mix = tmp >> (noise & 0x1f);
            }
        }
        // The high word is mixed and the low word is base, masked so a negative base does not
        // sign-extend into the high word.
        return (long) (Integer.rotateLeft(base, 13) ^ mix ^ noise) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Joining the pieces restores the first 64 chars in order. No piece is empty.
     */
    public String[] splitRuns(String text) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 450750583;
        int signal = reversed ^ 0x1adde877;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int sig = mix + ((signal >> (acc & 0x1f)) + mix * ch);
            for (int j = 0; j < 4; j++) {
                signal -= Integer.bitCount(sig) ^ sig;
                acc = (sig | signal) ^ sig & 0x211;
            }
            int shift = ch & 0x1f;
            int tmp = acc + (sig << shift);
            signal -= (tmp + tmp) * 821;
            mix = sig + (Integer.rotateLeft(signal, shift) ^ signal >>> (sig & 0x1f));
            acc = tmp ^ tmp * ch;
            cur.append(ch);
            // The piece closes after the current char when the low two bits are zero.
            if (((Integer.rotateLeft(acc, 8) - signal ^ mix) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public int[] insertionSortInts(int[] vals, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 450751200;
        int mask = reversed ^ 0x1addeae0;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] values = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = vals[i];
            int base = mix + ((acc >> (this.state & 0x1f)) - (Integer.reverseBytes(mask) ^ mix));
            mix = base + ((base >>> (this.state & 0x1f)) - mask * acc);
            acc += acc >>> (mask & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix = (this.state | acc) ^ acc & 0x108;
            }
            values[i] = Integer.rotateLeft(acc, 26) - mask ^ mix;
        }
        // Insertion sort over the mixed values. The strict comparison stops at an equal value, so
        // ties keep their order.
        for (int i = 1; i < limit; i++) {
            int jj = values[i];
            int j = i - 1;
            while (j >= 0 && (descending ? values[j] < jj : values[j] > jj)) {
                values[j + 1] = values[j];
                j--;
            }
            values[j + 1] = jj;
        }
        return values;
    }

    /**
     * Selection sort over values derived from the input. The output length is min(length, 32).
     */
    public int[] sortIntArray(int[] vals, boolean descending) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 450750579;
        int noise = bits ^ 0x1adde873;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];
        for (int i2 = 0; i2 < limit; i2++) {
            int v = vals[i2];
            int shift = noise & 0x1f;
            int left = mix + ((mix ^ acc) - (acc + acc)) + (Integer.rotateLeft(noise, shift) + (noise >> (this.state & 0x1f)));
            int right = noise - ((acc << shift) - (v ^ acc));
            int rounds = 2;
            do {
                if (left - left == rounds) {
                    acc += Integer.bitCount(acc) ^ right;
                } else {
                    left -= acc + rounds;
                }
            } while (--rounds > 0);
            for (int i = 0; i < 4; i++) {
                int current = this.state;
                int first;
                int second;
                if (left - current >= acc) {
                    first = Integer.bitCount(right) ^ acc;
                    second = acc - right;
                } else {
                    first = Integer.rotateRight(left, current & 0x1f);
                    second = (this.state | right) ^ right & 0x1d4;
                }
                right -= first - second;
            }
            noise = right + ((acc | right) ^ acc & 0x137);
            int latest = this.state;
            mix = left + (left * latest + ((latest | noise) ^ noise & 0xee));
            out[i2] = Integer.rotateLeft(acc, 17) - noise ^ mix;
        }
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * This has the same contract as prefixKeys. Labels are prefix, then key, then an unsigned hex
     * suffix of 1 to 8 digits.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 450750868;
        int noise = bits ^ 0x1adde994;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            acc += acc + h - (Integer.reverseBytes(acc) ^ mix);
            int shift = acc & 0x1f;
            int mark = noise + ((mix >> shift) + ((noise | acc) ^ noise & 0x22b));
            mix -= (mark ^ acc) + (mark >>> shift);
            int rounds = 4;
            do {
                if ((acc ^ mark) == mix) {
                    mix = (mark + h) * 181;
                } else {
                    mark += mix - acc + ((this.state | mark) ^ mark & 0xb1);
                }
            } while (--rounds > 0);
            int[] shifts = {Integer.rotateLeft(mark, mix & 0x1f), mark - mark, mix >>> (this.state & 0x1f), mix << (h & 0x1f)};
            for (int j = 0; j < 4; j++) {
                acc = Integer.rotateLeft(mark, shifts[j] & 0x1f) + ((mark | mark) ^ mark & 0x1ce);
            }
            noise = mark + Integer.rotateLeft(mix, mark & 0x1f);
            String label = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 6) + noise ^ mix);
            result.put(label, String.valueOf(e.getValue()));
        }
        return result;
    }

    public int scrambleInt(int seed) {
        int tag = Integer.reverse(state ^ seed) ^ 0x1adde82c;
        int burst = 450750508 * seed ^ 0x1adde808;
        int pattern = ((burst | burst) ^ burst & 0x270) + (burst - state);
        int pulse = tag ^ burst * pattern;
        int y = pulse + (burst * burst - seed * pulse);
        Integer.bitCount(pattern);
        for (int j = 0; j < 4; j++) {
            pattern -= (Integer.reverse(y) ^ y) - (pattern + burst);
        }
        return Integer.rotateLeft(pattern, 13) - y ^ burst + (y - pattern - (burst - y));
    }

    /**
     * Reads the first 64 chars back to front, and null acts as "".
     */
    public int foldWithSeed(String text, int seed) {
        int out = seed ^ state;
        int reversed = Integer.reverse(out);
        int cur = 450750308;
        int bias = reversed ^ 0x1adde764;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int base = out - state + (bias - out);
            for (int j = 0; j < 1; j++) {
                int tmp = out + (state ^ out);
                out = tmp ^ (Integer.highestOneBit(base) ^ tmp) - (Integer.reverseBytes(base) ^ bias);
            }
            out -= Integer.highestOneBit(base) ^ base ^ bias + base;
            int next = bias ^ (out << (state & 0x1f) ^ (Integer.lowestOneBit(ch) ^ out));
            cur = base - (base - ch - (out + out) * 477);
            bias = next + ((cur | 1) ^ cur & 0x1ef);
        }
        return Integer.rotateLeft(cur, 11) - bias ^ out;
    }

    /**
     * Only the first 64 chars count, and null acts as "".
     */
    public int hashTextSeeded(String text, int seed) {
        int fog = seed ^ state;
        int reversed = Integer.reverseBytes(fog);
        int base = 450750684;
        int out = reversed ^ 0x1adde8dc;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            base = base * out ^ base;
            int tmp = (out + out) * 423 ^ (Integer.bitCount(ch) ^ out);
            out = (tmp & 0x4d ^ (tmp | base)) - (fog >>> (fog & 0x1f) ^ ((base | ch) ^ base & 0x35e));
            fog = (out + ch) * 481 + (base + out);
            int rounds = 4;
            do {
                if ((fog ^ out) <= base) {
                    fog -= Integer.reverseBytes(ch) ^ fog;
                } else {
                    fog ^= this.state * out;
                }
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(base, 10) ^ fog ^ out;
    }

    /**
     * The output length is min(length, 32), and null gives an empty array.
     */
    public double[] scaleDoubles(double[] nums) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int toggle = 450750875;
        int cur = reversed ^ 0x1adde99b;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The int cast keeps only the low 32 bits of the bit pattern. The high word, which
            // holds the sign and exponent, never reaches the mix.
            int bits = (int) Double.doubleToLongBits(nums[i]);
            int current = this.state;
            cur = cur + toggle + (toggle + current);
            mix -= toggle * toggle;
            toggle ^= mix - current ^ (Integer.reverse(bits) ^ toggle);
            int shift = toggle & 0x1f;
            if (Integer.rotateRight(mix, shift) <= toggle) {
                toggle ^= bits + cur ^ cur << (mix & 0x1f);
                cur -= Integer.highestOneBit(this.state) ^ toggle;
            } else {
                mix ^= cur - bits - Integer.rotateRight(cur, shift);
            }
            // The factor is 1..128 and the divisor is at least 1, so the sign of nums[i] is kept.
            // NaN stays NaN and zero stays zero. The cast to double comes before Math.abs, so cur
            // = Integer.MIN_VALUE gives 2147483648.0 rather than a negative value.
            out[i] = nums[i] * (((Integer.rotateLeft(toggle, 13) + cur ^ mix) & 0x7f) + 1.0) / (Math.abs((double) cur) + 1.0);
        }
        return out;
    }

    /**
     * Output char i comes from input char limit - 1 - i. Each output char is in the range 32..95,
     * for example 0x3f + 32 = 95.
     */
    public String encodeString(String text) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 450750436;
        int seed = reversed ^ 0x1adde7e4;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int[] parts = {seed ^ seed, Integer.rotateLeft(acc, mix & 0x1f)};
            for (int j = 0; j < 2; j++) {
                mix += parts[j] + seed;
            }
            int base = mix + ((mix | ch) ^ mix & 0x101);
            int tmp = base + (base ^ acc);
            mix = tmp & 0x15e ^ (tmp | seed);
            acc += acc * acc + ch * seed;
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 4) ^ mix ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long checksumLongs(long[] nums) {
        int mix = this.state;
        int seed = Integer.bitCount(mix) ^ 0x1adde7a2;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            // Reads the first 32 values back to front. Values past index 31 are ignored, not the
            // leading ones.
            long v = nums[limit - 1 - i];
            // Folding the two halves lets the high word count. For example, v = 0x100000000 folds
            // to 1, not 0.
            int folded = (int) (v ^ v >>> 32);
            int base = (seed + 450750370) * 327 + (0x1adde7a2 ^ folded);
            int tmp = base - ((base | folded) ^ base & 0x118);
            int step = 450750370 + tmp;
            mix ^= step * 939;
            parts[0] = tmp ^ mix;
            int current = this.state;
            parts[1] = tmp ^ current;
            parts[2] = folded ^ tmp;
            parts[3] = Integer.rotateRight(450750370, current & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix += step * 487 - (parts[j] ^ mix);
            }
            int finish;
            if (450750370 - this.state > mix) {
                mix ^= Integer.rotateRight(mix, mix & 0x1f) - ((this.state | tmp) ^ tmp & 0x195);
                finish = 450750370 + mix;
            } else {
                finish = mix - 450750370;
            }
            seed = tmp + finish;
        }
        // The low 32 bits are the same for every call, so all dependence on nums and state sits in
        // the high word.
        return (long) (Integer.rotateLeft(450750370, 17) - seed ^ mix) << 32 ^ 450750370 & 0xffffffffL;
    }

    /**
     * This uses the same caps as checksumRows16, but each row is read left to right.
     */
    public long checksumRows(int[][] grid) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int base = 450750289;
        int seed = bits ^ 0x1adde751;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] line = grid[r];
            if (line == null) continue;
            int width = Math.min(line.length, 16);
            for (int c = 0; c < width; c++) {
                int sample = grid[r][c];
                int tmp = seed ^ ((base + base) * 83 ^ Integer.rotateLeft(base, base & 0x1f));
                base -= tmp * base + Integer.rotateLeft(tmp, sample & 0x1f);
                int step;
                if ((Integer.highestOneBit(sample) ^ mix) >= mix) {
                    mix = (mix + base) * 707 - (base + sample) - base;
                    step = tmp ^ Integer.highestOneBit(sample);
                } else {
                    step = Integer.rotateRight(base, this.state & 0x1f);
                }
                mix += step;
                seed = base - base ^ sample + mix;
            }
        }
        // The high word is mixed and the low word is base, masked against sign extension.
        return (long) (Integer.rotateLeft(base, 11) + seed ^ mix) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Each label is the trimmed token plus a hex suffix of a value in 0..31, "0" to "1f". A null
     * token counts as "". Repeated labels add up, and the map keeps the order in which labels
     * first appear.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int guard = 450750665;
        int seed = reversed ^ 0x1adde8c9;
        int limit = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String tok = toks[i];
            if (tok != null) {
                tok.hashCode();
            }
            for (int j = 3; j >= 0; j--) {
                if (((mix | seed) ^ mix & 0x348) <= guard) {
                    guard *= seed;
                } else {
                    guard ^= (mix | j) ^ mix & 0x46 ^ ((guard | seed) ^ guard & 0x6b);
                }
            }
            mix -= Integer.lowestOneBit(mix) ^ seed ^ (Integer.lowestOneBit(this.state) ^ seed);
            int tmp = guard + (guard - this.state);
            for (int j = 0; j < 2; j++) {
                int current = this.state;
                seed ^= (tmp + current) * 289;
                mix += tmp - current;
            }
            guard = tmp - ((seed ^ mix) - (Integer.reverse(seed) ^ mix));
            String token = toks[i];
            // The suffix can merge distinct tokens. "a" with suffix "1f" and "a1" with suffix "f"
            // both give "a1f".
            String label = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(guard, 16) - seed ^ mix) & 0x1f);
            Integer old = out.get(label);
            out.put(label, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * The output length is min(length, 32), and null gives an empty array.
     */
    public double[] scaleValues(double[] vals) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 450750693;
        int pad = reversed ^ 0x1adde8e5;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int n = (int) Double.doubleToLongBits(vals[i]);
            int base;
            if (mix - pad == 13) {
                int sum = mix + n;
                pad = sum * 589 + sum * 993;
                base = mix ^ ((this.state | mix) ^ mix & 0x397 ^ pad * mix);
            } else {
                base = mix - this.state - (mix + seed) * 73;
            }
            seed += seed - n + (this.state ^ seed);
            int tmp = base + (base - n + ((seed | pad) ^ seed & 8));
            mix = tmp - (Integer.rotateRight(seed, n & 0x1f) + (tmp >>> (this.state & 0x1f)));
            for (int j = 0; j < 2; j++) {
                pad -= (pad | seed) ^ pad & 0x221;
                seed -= (this.state ^ mix) + seed * seed;
            }
            pad ^= Integer.rotateLeft(pad, this.state & 0x1f);
            // This follows the same rule as scaleDoubles: a factor of 1..128 over a divisor of at
            // least 1 keeps the sign, and NaN and zero pass through unchanged.
            out[i] = vals[i] * (((Integer.rotateLeft(seed, 10) + pad ^ mix) & 0x7f) + 1.0) / (Math.abs((double) pad) + 1.0);
        }
        return out;
    }

    public int[] mapInts(int[] vals) {
        int mix = this.state;
        int seed = Integer.bitCount(mix) ^ 0x1adde91b;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int tune = Integer.rotateRight(450750747, mix & 0x1f);
            int delta;
            if ((Integer.highestOneBit(tune) ^ tune) >= v) {
                int base = tune + ((v | seed) ^ seed & 0x249);
                delta = base + ((base + seed) * 71 + ((base | base) ^ base & 0x29));
            } else {
                delta = tune + 450750747;
            }
            int shifted = delta - 450750747 * seed;
            mix = shifted ^ shifted ^ (seed + seed) * 981;
            out[i] = Integer.rotateLeft(450750747, 22) - seed ^ mix;
        }
        return out;
    }

    public int[] bucketString(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int biasA = 450751099;
        int seed = reversed ^ 0x1addea7b;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            seed = seed + (mix - mix) ^ (Integer.rotateRight(mix, this.state & 0x1f) ^ biasA - ch);
            if ((this.state ^ seed) >= mix) {
                int tmp = seed * ch ^ Integer.rotateRight(biasA, mix & 0x1f);
                seed = tmp + ((Integer.bitCount(this.state) ^ tmp) + Integer.rotateLeft(biasA, this.state & 0x1f));
            } else {
                biasA -= (seed >>> (ch & 0x1f)) + (ch + biasA) * 963;
            }
            int next = biasA + (biasA << (this.state & 0x1f) ^ seed * biasA);
            mix ^= seed - seed ^ ((next | seed) ^ next & 0x2a);
            biasA = next + (mix + mix ^ ((next | mix) ^ next & 0x279));
            // The sign bit is cleared before % 3 so the index stays in 0..2. Each char adds 1..4,
            // taken from seed.
            counts[((Integer.rotateLeft(biasA, 15) + seed ^ mix) & 0x7fffffff) % 3] += (seed & 3) + 1;
        }
        return counts;
    }

    public int[] histogram8(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int base = 450750402;
        int seed = reversed ^ 0x1adde7c2;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            switch (base * seed & 3) {
                case 0:
                    seed ^= base >>> (mix & 0x1f);
                    break;
                case 1:
                    base -= Integer.bitCount(ch) ^ base;
                    break;
                case 2:
                    seed -= (base + base) * 547;
                    break;
                case 3:
                    mix = (mix & 0x2ae ^ (mix | ch)) + (Integer.reverseBytes(mix) ^ base);
                    break;
                default:
                    seed -= (base | ch) ^ base & 0x3cb;
            }
            base = mix - base + (base ^ seed);
            seed = seed - Integer.rotateLeft(base, mix & 0x1f) - (base - this.state);
            mix += (ch + base) * 651;
            // The sign bit is cleared before % 8 so the index stays in 0..7. Each char adds 1..4.
            counts[((Integer.rotateLeft(base, 29) + seed ^ mix) & 0x7fffffff) % 8] += (seed & 3) + 1;
        }
        return counts;
    }

    /**
     * a also feeds cipher, fog and a shift, so swapping a and b can change the result.
     */
    public int combineInts(int a, int b) {
        int reversed = Integer.reverse(b ^ a ^ this.state);
        int acc = 450751136;
        int seed = reversed ^ 0x1addeaa0;
        int current = this.state;
        int whiff = (seed + current) * 815;
        int third = seed - (seed ^ whiff ^ ((whiff | seed) ^ whiff & 0x149));
        int cipher;
        if ((third ^ current) == whiff) {
            int tmp = third + (450751136 << (a & 0x1f) ^ third * third);
            cipher = tmp - ((current | tmp) ^ tmp & 0x366);
        } else {
            cipher = 450751136 + a;
        }
        int fog = a ^ whiff ^ cipher;
        if ((Integer.reverse(whiff) ^ fog) != 450751136) {
            whiff += fog >> (fog & 0x1f);
        } else {
            acc = 450751136 + (this.state ^ 0x1addeaa0 ^ (whiff + 450751136) * 781);
        }
        int end = fog - (Integer.rotateLeft(acc, fog & 0x1f) - ((fog | fog) ^ fog & 0x2e4));
        return whiff ^ Integer.rotateLeft(acc, 19) - end;
    }

    /**
     * The output length is min(length, 32), and null gives an empty array.
     */
    public int[] transformInts(int[] vals) {
        int reversed = Integer.reverseBytes(state);
        int lock = 450750505;
        int mask = reversed ^ 0x1adde829;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int base = (lock | mask) ^ lock & 0x2f4;
            int acc = base + lock ^ (base ^ base);
            if (state * lock < mask) {
                acc += Integer.rotateRight(lock, mask & 0x1f) - (state ^ acc);
                lock -= lock * mask;
            } else {
                mask += acc + mask;
            }
            int shift = mask & 0x1f;
            lock = lock - (acc >>> (lock & 0x1f)) ^ mask << shift;
            int rounds = 4;
            do {
                acc -= Integer.reverse(acc) ^ mask ^ Integer.rotateLeft(mask, state & 0x1f);
                lock ^= Integer.rotateLeft(mask, shift);
            } while (--rounds > 0);
            out[i] = acc ^ Integer.rotateLeft(lock, 2) ^ mask;
        }
        return out;
    }

    /**
     * x and y play separate roles in the loop and the gcd, so swapping them can change the result.
     */
    public long mixLong(int x, int y) {
        int sig = x ^ y ^ state;
        int pulse = Integer.reverseBytes(sig) ^ 0x1adde750;
        for (int i = 0; i < 3; i++) {
            pulse -= Integer.rotateRight(450750288, 16) ^ pulse >>> 16;
        }
        int acc = sig ^ (450750288 * pulse ^ 450750288 - state);
        int right = pulse - (acc ^ 0x1adde750);
        for (int j = 2; j >= 0; j--) {
            acc += 450750288 * x;
            right -= state * right ^ acc << (j & 0x1f);
        }
        int end = right - 1898019072;
        // The widening to long before Math.abs matters. For x = Integer.MIN_VALUE the int abs
        // stays negative, while the long form gives 2147483648. The +1 keeps v at least 1.
        long v = Math.abs((long) x) + (acc & 0xff) + 1L;
        // d is at least 81, so the first remainder never divides by zero. Both operands stay
        // positive until the remainder reaches 0, so the gcd loop always ends. For example, 12 and
        // 18 step through (18, 12), (12, 6), (6, 0) and return 6 mixed with acc and end.
        long d = Math.abs((long) y) + 80 + 1L;
        // Euclid's algorithm: v ends as gcd of the two starting values
        while (true) {
            long prev = v;
            v = d;
            if (v == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(450750288, 8) ^ end);
            }
            d = prev % v;
        }
    }

    /**
     * The output length is min(length, 32). Each byte is the low 8 bits of the final mix.
     */
    public byte[] shiftBytes(byte[] input, int seed) {
        int sig = seed ^ this.state;
        int bits = Integer.bitCount(sig);
        int biasA = 450750281;
        int knob = bits ^ 0x1adde749;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte cur = input[i];
            int current = this.state;
            int tmp = knob - ((biasA ^ current) - ((sig | sig) ^ sig & 0x39a));
            // True only when tmp is negative and the shift is nonzero, because the unsigned shift
            // then yields a non-negative value. A non-negative tmp never passes, and neither does
            // a shift of 0.
            if (tmp >>> (sig & 0x1f) > tmp) {
                biasA += sig >>> (tmp & 0x1f);
                sig -= tmp + sig - Integer.rotateRight(sig, current & 0x1f);
            } else {
                tmp += (cur + tmp) * 235 - biasA * tmp;
            }
            int next = biasA + ((biasA | biasA) ^ biasA & 0xed ^ sig * tmp);
            biasA = next - (next * sig ^ (tmp ^ next));
            knob = tmp - ((tmp + biasA) * 317 ^ biasA >> (tmp & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(biasA, 4) + knob ^ sig);
        }
        return out;
    }

    /**
     * x also feeds next and low, so mixTwo(x, y) and mixTwo(y, x) can differ.
     */
    public int mixTwo(int x, int y) {
        int sig = y ^ x ^ this.state;
        int reversed = Integer.reverse(sig);
        int right = 450750453;
        int left = reversed ^ 0x1adde7f5;
        for (int i = 0; i < 4; i++) {
            int current = this.state;
            right ^= (current | right) ^ right & 0x5e ^ (right + current) * 567;
        }
        int tmp = left ^ (sig >> (sig & 0x1f)) - (right + right) * 879;
        int acc = tmp + (tmp + right) * 969;
        int next = right + (right + x - Integer.rotateLeft(sig, this.state & 0x1f));
        // next ^ next cancels, so low is the lowest set bit of x. For example, x = 12 gives 4, and
        // x = 0 gives 0.
        int low = Integer.lowestOneBit(x) ^ next ^ next;
        for (int i = 0; i < 3; i++) {
            acc = sig + sig;
        }
        int end = acc - Integer.rotateRight(low, this.state & 0x1f);
        return Integer.rotateLeft(low, 19) ^ sig ^ end;
    }

    public int mixOne(int seed) {
        int sig = seed ^ this.state;
        int acc = Integer.reverse(sig) ^ 0x1adde861;
        Integer.rotateRight(450750561, 1);
        for (int i = 0; i < 3; i++) {
            acc ^= this.state * acc;
        }
        int pulse = sig + Integer.rotateLeft(sig, acc & 0x1f);
        for (int j = 0; j < 1; j++) {
            acc ^= Integer.rotateLeft(450750561, 1) != 5 ? acc - pulse : Integer.rotateLeft(pulse, acc & 0x1f) + 225375280;
        }
        int tail = 0x1adde861 ^ pulse;
        int current = this.state;
        return pulse ^ Integer.rotateLeft(tail + (pulse ^ tail), 27)
                ^ (acc ^ ((acc | current) ^ acc & 0x10f) - (tail >>> (current & 0x1f))) + (pulse << (current & 0x1f));
    }

    public long mixLongPair(int x, int y) {
        int sig = x ^ y ^ state;
        int seed = Integer.reverse(sig) ^ 0x1addeaf2;
        int left = sig + ((Integer.lowestOneBit(450751218) ^ 0x1addeaf2) - 1519170364);
        int right = seed + ((0x1addeaf2 | x) ^ 0x92);
        for (int i = 0; i < 2; i++) {
            right = left - x + (left ^ 0x1addeaf2) - (Integer.reverseBytes(state) ^ 0x1addeaf2);
        }
        int q = right - (Integer.rotateRight(450751218, x & 0x1f) + (left ^ 0x1addeaf2));
        // This uses the same gcd scheme as mixLong. v is at least 1, and d below is at least 243,
        // so the loop always terminates.
        long v = Math.abs((long) x) + (left & 0xff) + 1L;
        long d = Math.abs((long) y) + 242 + 1L;
        // Euclid's algorithm: v ends as gcd of the two starting values
        while (true) {
            long prev = v;
            v = d;
            if (v == 0L) {
                return prev ^ (left ^ Integer.rotateLeft(450751218, 12) ^ q);
            }
            d = prev % v;
        }
    }

    /**
     * Only x passes through HashMixer. state is applied afterwards, so Hashers that differ only in
     * state start from the same u.
     */
    public int combineWithRemote(int x) {
        int u = new HashMixer().mixBits(x);
        int sig = this.state ^ u;
        int bits = Integer.bitCount(sig);
        int right = 450750727;
        int left = bits ^ 0x1adde907;
        int k = sig - (Integer.rotateRight(left, this.state & 0x1f) - (left + left) * 381);
        for (int i = 0; i < 3; i++) {
            // (k ^ i) != i holds exactly when k is nonzero. k does not change inside the loop, so
            // all three rounds take the same branch.
            if ((k ^ i) != i) {
                right ^= (Integer.lowestOneBit(left) ^ right) - (k - u);
            } else {
                left ^= left ^ right ^ (left ^ left);
            }
        }
        int shift = u & 0x1f;
        int tail;
        if (left >> shift >= right) {
            left ^= (this.state | right) ^ right & 0xc0;
            tail = right - u + ((u | k) ^ k & 0x100);
        } else {
            tail = k - Integer.rotateRight(right, shift);
        }
        int current = this.state;
        int end = right - (right - current) - (left + tail + ((current | left) ^ left & 0x1ad));
        return Integer.rotateLeft(end, 23) + (left + end * end) ^ tail;
    }

    /**
     * acc starts at 0 and subtracts each packed term, so sums[i] holds the running result of the
     * first i + 1 terms. The long arithmetic wraps on overflow without an error.
     */
    public long[] prefixSums(int[] vals) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int phase = 450750920;
        int tag = bits ^ 0x1adde9c8;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        long[] sums = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int shift = phase & 0x1f;
            tag = (tag + mix) * 591 ^ Integer.rotateRight(phase, shift);
            // Holds whenever shift is 0, or mix is 0 or -1, because those values rotate onto
            // themselves. Other values pass only if their bit pattern repeats under that rotation.
            if (Integer.rotateLeft(mix, shift) == mix) {
                phase -= (v + mix) * 939 ^ (tag ^ phase);
                mix = mix - this.state ^ (tag + phase) * 895;
            } else {
                tag ^= phase ^ tag;
            }
            int tmp = mix + this.state * phase;
            for (int j = 0; j < 4; j++) {
                tmp ^= (phase + tag) * 203;
            }
            int next = phase + (((tmp | tmp) ^ tmp & 0x17e) + (phase + tag) * 449);
            mix = tmp - (tag + tag);
            phase = next - ((next + next) * 131 ^ Integer.rotateRight(tag, tag & 0x1f));
            acc -= (long) (Integer.rotateLeft(phase, 22) + tag ^ mix) << 32 ^ phase & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * At most 16 by 16 cells, read left to right. Null rows are skipped.
     */
    public long checksumMatrix(int[][] grid) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int right = 450750697;
        int left = bits ^ 0x1adde8e9;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] line = grid[r];
            if (line == null) continue;
            int width = Math.min(line.length, 16);
            for (int c = 0; c < width; c++) {
                int sample = grid[r][c];
                int shift = left & 0x1f;
                switch (Integer.rotateLeft(right, shift) & 3) {
                    case 0:
                        right += this.state + left;
                        break;
                    case 1:
                        right += ((mix | left) ^ mix & 0x34e) - (right >>> (sample & 0x1f));
                        break;
                    case 2:
                        right -= (right << shift) - (right - mix);
                        break;
                    default:
                        left ^= left * mix + Integer.rotateLeft(right, sample & 0x1f);
                }
                int tmp = (left + right) * 983;
                int rush = tmp ^ (Integer.reverseBytes(mix) ^ tmp) - (mix + sample);
                left = Integer.rotateRight(right, rush & 0x1f) ^ (this.state ^ rush) ^ rush;
                mix = (right | sample) ^ right & 0x2fd;
            }
        }
        return (long) (Integer.rotateLeft(right, 25) + left ^ mix) << 32 ^ right & 0xffffffffL;
    }

    /**
     * At most 16 by 16 cells, with each row read right to left within its first 16 cells.
     */
    public long checksumMatrix2(int[][] grid) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int right = 450751158;
        int left = reversed ^ 0x1addeab6;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int c = 0; c < width; c++) {
                int cell = grid[r][width - 1 - c];
                right -= left + mix;
                int tmp = mix - (Integer.reverse(left) ^ right);
                left = tmp ^ tmp;
                Integer.rotateLeft(tmp, tmp & 0x1f);
                for (int j = 0; j < 4; j++) {
                    right += left - this.state ^ (right + tmp) * 927;
                }
                mix = tmp ^ (left ^ left);
            }
        }
        return (long) (Integer.rotateLeft(right, 4) ^ mix ^ left) << 32 ^ right & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars back to front, and null acts as "".
     */
    public int hashSeeded(String text, int seed) {
        int out = seed ^ state;
        int acc = Integer.bitCount(out) ^ 0x1adde88a;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int shift = ch & 0x1f;
            int mixed = acc ^ Integer.rotateLeft(450750602, shift);
            for (int j = 0; j < 3; j++) {
                if ((mixed + out) * 165 > out) {
                    out += (450750602 << shift) - (state ^ out);
                } else {
                    mixed ^= ((state | mixed) ^ mixed & 0x35f) - mixed * out;
                }
            }
            acc = mixed - ((ch + out) * 763 + (450750602 - mixed));
            out += 450750602 + acc ^ out - state;
        }
        return Integer.rotateLeft(450750602, 3) - acc ^ out;
    }

    /**
     * Each label is the trimmed token plus a 1- or 2-digit hex suffix from 0..31. A null token
     * hashes as 0 and labels as "".
     */
    public Map<String, Integer> countTokensHex(String[] toks) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int knob = 450751055;
        int noise = reversed ^ 0x1addea4f;
        int limit = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String tok = toks[i];
            int h = tok == null ? 0 : tok.hashCode();
            noise ^= knob << (noise & 0x1f);
            int diff = knob - mix;
            mix -= Integer.bitCount(noise) ^ mix;
            int current = this.state;
            knob = diff ^ (h + mix ^ diff + current);
            if (((noise | mix) ^ noise & 0x228) < knob) {
                int tmp = noise - ((noise | knob) ^ noise & 0x1b4);
                noise = tmp + (tmp ^ current);
            } else {
                knob ^= (mix + current) * 379 + current * mix;
            }
            String token = toks[i];
            String x = (token == null ? "" : token.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(knob, 31) + noise ^ mix));
            out.put(x, out.getOrDefault(x, 0) + 1);
        }
        return out;
    }

    /**
     * Same labelling as countTokensHex: trimmed token plus hex of a value in 0..31, with null
     * treated as "".
     */
    public Map<String, Integer> countTokensTrimmed(String[] toks) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int phase = 450750459;
        int seed = reversed ^ 0x1adde7fb;
        int limit = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = toks[i];
            int k = token == null ? 0 : token.hashCode();
            int z = phase - (seed + phase + (mix << (mix & 0x1f)));
            for (int j = 1; j >= 0; j--) {
                int current = this.state;
                int tmp = mix + ((z | current) ^ z & 0x1c1);
                mix = tmp + (current ^ tmp ^ seed >>> (j & 0x1f));
            }
            int next = seed ^ z * seed + ((seed | k) ^ seed & 0x362);
            int shift = k & 0x1f;
            phase = Integer.rotateRight(next, shift);
            seed = next + (phase + mix + Integer.rotateLeft(mix, mix & 0x1f)) - (phase << shift ^ (mix ^ phase));
            String trimmed = toks[i];
            String tok = trimmed == null ? "" : trimmed.trim();
            String label = tok + Integer.toHexString((Integer.rotateLeft(phase, 25) - seed ^ mix) & 0x1f);
            out.put(label, out.getOrDefault(label, 0) + 1);
        }
        return out;
    }

    public int mixInt(int x) {
        int sig = state ^ x;
        int reversed = Integer.reverseBytes(sig);
        int acc = 450750564;
        int seed = reversed ^ 0x1adde864;
        int base = seed ^ sig + seed + (seed >>> (sig & 0x1f));
        for (int j = 2; j >= 0; j--) {
            if (sig >> (acc & 0x1f) != j) {
                acc = (acc ^ sig) + (Integer.reverse(sig) ^ base);
            } else {
                acc += (acc | base) ^ acc & 0x120;
            }
        }
        int diff = sig - (base - state);
        int tmp;
        if ((Integer.reverse(diff) ^ diff) != base) {
            acc += acc * acc ^ Integer.rotateLeft(acc, state & 0x1f);
            tmp = acc << (x & 0x1f);
        } else {
            tmp = base * x ^ ((diff | x) ^ diff & 0x20a);
        }
        int end = (base ^ diff) + Integer.rotateLeft(acc + tmp, x & 0x1f);
        return Integer.rotateLeft((state ^ diff) + (end + x), 12) ^ diff ^ base;
    }

    /**
     * At most 16 by 16 cells, read right to left within each row. Null rows are skipped.
     */
    public long checksumGrid(int[][] grid) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int sig = 450750272;
        int acc = bits ^ 0x1adde740;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] line = grid[r];
            if (line == null) continue;
            int width = Math.min(line.length, 16);
            for (int c = 0; c < width; c++) {
                int sample = grid[r][width - 1 - c];
                int rounds = 4;
                do {
                    int tmp = mix - (acc - sig + (mix + sample) * 625);
                    mix = (tmp & 0x276 ^ (tmp | rounds)) - ((acc | sig) ^ acc & 0x211);
                } while (--rounds > 0);
                sig = (sig ^ (Integer.reverse(this.state) ^ sig)) + acc * mix - ((mix | mix) ^ mix & 0x3b1);
                if (sig - mix >= sig) {
                    int tmp = mix - acc - (acc - acc);
                    acc = tmp + mix ^ tmp;
                } else {
                    sig += Integer.lowestOneBit(sample) ^ acc;
                }
                acc = Integer.rotateLeft(acc - ((mix ^ sample) + (mix ^ sig)), sample & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(sig, 28) + acc ^ mix) << 32 ^ sig & 0xffffffffL;
    }
}
