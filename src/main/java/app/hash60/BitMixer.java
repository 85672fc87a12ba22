/*
 * Turns ints, longs, bytes, doubles, strings, arrays, matrices and string maps into scrambled
 * ints, longs, byte arrays, six-bit character encodings, bucket counters, grouped value lists,
 * counted keys and split text pieces. Each method starts from the public seed field, a fixed
 * starting state and constants, then walks its input one element at a time, updating a few local
 * ints, and builds each output from a final rotate, add and XOR of those locals. The methods do
 * not call one another, and seed is the only state shared between calls, so the same input with
 * the same seed always gives the same result. Null array, string and map arguments are treated as
 * empty, and input is capped at 32 elements, 64 characters or 16 by 16 matrix cells.
 */
package app.hash60;

import hashing.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {
    /**
     * Every method reads this value, most of them more than once, and combines it with its input.
     * Assigning a new seed changes the result of every later call for the same input.
     */
    public int seed = 122049;
    public final long salt;

    /**
     * Sets only salt; seed keeps its declared starting value until a caller assigns a new one.
     */
    public BitMixer() {
        salt = 302775585L;
    }

    /**
     * Mixes at most the first 32 values in order and returns the position whose mixed state equals
     * target. foundIndex is overwritten on every match, so the last matching position wins. The
     * method returns -1 when nothing matches, and a null or empty array returns -1 without
     * looping. target also seeds acc, so the same array produces different state chains for
     * different targets.
     */
    public int findIndex(int[] values, int target) {
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int state = 302776094;
        int mix = reverse ^ 0x120bff1e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // By precedence this is (state - acc) XOR ((mix | value) XOR (mix & 0x378)), because &
            // binds tighter than ^, which binds tighter than |.
            acc = state - acc ^ ((mix | value) ^ mix & 0x378);
            mix += value;
            int shifted = acc << (state - (mix + acc) & 0x1f);
            int shift = mix & 0x1f;
            // mode is the low two bits of mix rotated right by mix's own low five bits, so it is 0
            // to 3. For mix = 6 the shift is 6, and bits 6 and 7 of 6 are clear, so mode is 0 and
            // mix becomes shifted * value.
            int mode = Integer.rotateRight(mix, shift) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        mix -= mix >>> shift;
                    } else if (mode != 3) {
                        shifted ^= ((acc | mix) ^ acc & 0x90) - shifted * value;
                    } else {
                        acc += Integer.highestOneBit(seed) ^ mix ^ shifted * value;
                    }
                } else {
                    acc += ((shifted | mix) ^ shifted & 0x1ad) + (mix + value) * 787;
                }
            } else {
                mix = shifted * value;
            }
            state = shifted + (Integer.bitCount(value) ^ mix ^ (acc + mix) * 357);
            // The test uses this step's updated state, acc and mix, so whether index matches
            // depends on every earlier element as well as the current one.
            if ((Integer.rotateLeft(state, 21) ^ acc ^ mix) == target) {
                foundIndex = index;
            }
        }
        return foundIndex;
    }

    /**
     * Encodes at most the first 64 characters into a string of the same length, one output char
     * per input char. Each output char lies in 32 to 95, a space to an underscore, because the
     * mixed value is masked to six bits and offset by 32. A null text is handled as empty and
     * gives an empty string. Each output char also depends on the characters before it, through
     * state and mix.
     */
    public String mixString(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 302775602;
        int mix = bitCount ^ 0x120bfd32;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int rounds = 2;
            do {
                // Evaluated as (state + (state ^ key)) XOR (mix >> (key & 0x1f)). The do-while
                // runs it exactly twice for each character.
                state = state + (state ^ key) ^ mix >> (key & 0x1f);
            } while (--rounds > 0);
            // key changes only here, so it alternates. For even indexes the rounds above see seed
            // and key becomes 0 after this line. For odd indexes the rounds see 0 and key becomes
            // seed.
            key ^= seed;
            int rotated = Integer.rotateRight(mix, state & 0x1f);
            int left = key | rotated;
            mix = mix ^ (key & 0x66 ^ left) - (ch ^ rotated)
                    ^ ((rotated | rotated) ^ rotated & 0x22b) + (Integer.highestOneBit(seed) ^ key);
            state = rotated - (key & 0x278 ^ left);
            // Worked example: if the masked six bits are 0x21, the appended char is 33 + 32 = 65,
            // which is 'A'.
            out.append((char) (((Integer.rotateLeft(state, 20) + mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles one int with straight-line code and no loop. The value first goes through
     * HashMixer14.spreadInt, and the result is then combined with seed, byte-reversed and folded
     * through adds, XORs, a multiply and rotations.
     */
    public int mixInt(int value) {
        int spread = new HashMixer14().spreadInt(value);
        int base = seed ^ spread;
        int key = Integer.reverseBytes(base) ^ 0x120c00fc;
        int sub = 302776572 - ((key ^ spread) + (key - 302776572));
        int sum = base + sub;
        int mul = (key + spread) * 867 + sum;
        int mod;
        // base ^ spread differs from base exactly when spread is nonzero, so the else branch runs
        // only when spread is 0.
        if ((base ^ spread) != base) {
            int diff = sub - sum;
            mod = diff + (diff - spread ^ base >>> (diff & 0x1f));
        } else {
            // lowestOneBit(base) ^ base clears the lowest set bit of base, and sub ^ sub is 0. For
            // base = 12 (binary 1100) that gives 4 ^ 12 = 8, so mod = -8. For base = 0, mod is 0.
            mod = (sub ^ sub) - (Integer.lowestOneBit(base) ^ base);
        }
        int shift = spread & 0x1f;
        // (base | base) ^ (base & 0x180) is base with bits 7 and 8 cleared. mod, shifted left by
        // spread's low five bits, is then XORed in.
        int mixed = mod + ((base | base) ^ base & 0x180 ^ mod << shift);
        int rotated = Integer.rotateLeft(mixed, seed & 0x1f);
        int out = mul + (Integer.rotateRight(mixed, shift) ^ rotated);
        return Integer.rotateLeft(mixed, 12) ^ base ^ out;
    }

    /**
     * Hashes at most the top-left 16 by 16 cells of a possibly ragged matrix, row by row and left
     * to right. Null rows are skipped, and each row supplies only its own first min(length, 16)
     * cells, so a short row does not throw. A null or empty matrix returns the packing of the
     * starting key, state and mix.
     */
    public long hashMatrix(int[][] m) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 302775719;
        int mix = bitCount ^ 0x120bfda7;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = m[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = m[row][col];
                    // term uses one of two expressions, chosen by a signed comparison of
                    // (byte-reversed seed XOR mix) against key. It then XORs in state and
                    // subtracts seed ^ mix.
                    int term = (((Integer.reverseBytes(seed) ^ mix) <= key ? key & 0x35a ^ (seed | key)
                            : Integer.rotateRight(key, seed & 0x1f) ^ mix - mix) ^ state) - (seed ^ mix);
                    Integer.rotateRight(mix, value & 0x1f);
                    int rounds = 2;
                    do {
                        key = (mix | term) ^ mix & 0x253;
                    } while (--rounds > 0);
                    // state takes the cell value through subtraction here, so each cell's effect
                    // carries into the next cell's term and the final pack.
                    state = mix - value - (key - term);
                    mix = (mix ^ key) + (key - key);
                }
            }
        }
        // Packs two 32-bit halves: the high half is (rotateLeft(state, 14) + mix) ^ key and the
        // low half is state. The 0xffffffffL mask stops sign extension. Without it, state = -1
        // would set all upper 32 bits and flip the high half.
        return (long) (Integer.rotateLeft(state, 14) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts at most the first 32 strings under derived keys. Each key is the trimmed string
     * (empty for null) followed by a lowercase hex suffix from 0 to 1f, taken from the running
     * state. The suffix depends on the position through state, so equal strings at different
     * positions can give different keys. Each count records how many items produced that exact
     * key. The LinkedHashMap keeps keys in the order they were first produced.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 302776189;
        int mix = reverse ^ 0x120bff7d;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = items[index];
            // Only hashCode enters the mixing, so strings with equal hash codes advance the state
            // identically; null contributes 0.
            int hc = s == null ? 0 : s.hashCode();
            key = (key ^ key + key) - (((state | mix) ^ state & 0x377) - (Integer.reverseBytes(seed) ^ state));
            int offset = state - Integer.rotateRight(mix, mix & 0x1f);
            Integer.rotateRight(key, offset & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix -= seed + key;
            }
            int rounds = 2;
            do {
                int step = mix - (offset - hc - Integer.rotateLeft(key, hc & 0x1f));
                mix = step + (((key | rounds) ^ key & 0xb9) - Integer.rotateLeft(step, seed & 0x1f));
            } while (--rounds > 0);
            Integer.rotateRight(offset, seed & 0x1f);
            state = mix + key;
            String raw = items[index];
            // The suffix is masked to five bits, so it is one hex digit for 0 to 15 and two digits
            // for 16 to 31. The concatenation is not padded, so "a1" with suffix 0 and "a" with
            // suffix 0x10 both give "a10" and share one count.
            String outKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 25) + mix ^ key) & 0x1f);
            // A key seen for the first time gets 1, and a repeated key gets its stored count plus
            // 1. The put replaces the previous Integer.
            Integer cur = map.get(outKey);
            int val = 1;
            if (cur != null) {
                val = 1 + cur.intValue();
            }
            map.put(outKey, val);
        }
        return map;
    }

    /**
     * Returns one long per input value, at most 32. out[i] is the XOR of the packed step values
     * for indexes 0 through i. So out[0] is step 0's packed value, since acc starts at 0, and
     * out[i] ^ out[i - 1] gives step i alone. A null array gives an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 302776334;
        int mix = reverse ^ 0x120c000e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix ^= (mix + key) * 275 - ((seed | key) ^ key & 0x1f7);
            key -= (value ^ key) + (state + mix) * 195;
            int bits = Integer.bitCount(mix) ^ state;
            int step = state - (bits - (key + seed) * 653);
            // The shift is seed's low five bits. With the initial seed 122049 it is 1, since
            // 122049 = 3814 * 32 + 1, so state becomes step ^ (step << 1).
            state = step ^ step << (seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each round multiplies key by 1 + 2^shift, modulo 2^32. With the initial seed the
                // shift is 1, so the three rounds multiply key by 3 * 3 * 3 = 27.
                key += key << (seed & 0x1f);
            }
            // The packed step value is built as in hashMatrix, with the high half
            // (rotateLeft(state, 10) + mix) ^ key and the low half state.
            acc ^= (long) (Integer.rotateLeft(state, 10) + mix ^ key) << 32 ^ state & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Derives one mixed int per input element, at most 32, then sorts those derived values rather
     * than the inputs, ascending or in descending order when asked. key and state evolve without
     * reading the input, and mix is recomputed from the current element. So each derived value
     * depends only on its element and its position, and swapping two inputs changes the values
     * being sorted.
     */
    public int[] sortMixed(int[] a, boolean descending) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 302775864;
        int mix = reverse ^ 0x120bfe38;
        int count = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int[] tmp = new int[3];
            int v = a[index];
            key += state >> (seed & 0x1f);
            tmp[0] = key ^ v;
            tmp[1] = mix >> (state & 0x1f);
            tmp[2] = key << (seed & 0x1f);
            for (int z = 0; z < 3; z++) {
                int t = tmp[z];
            }
            // mix depends only on the current v and state, so the value built on the previous step
            // does not carry over.
            mix = (Integer.highestOneBit(v) ^ state) + Integer.rotateLeft(state, v & 0x1f);
            state = Integer.rotateRight(state, seed & 0x1f) ^ (seed ^ key);
            out[index] = Integer.rotateLeft(state, 24) ^ key ^ mix;
        }

        // selection sort
        for (int start = 0; start < count; start++) {
            // Each pass picks the extreme of out[start..count-1] using a strict comparison, so
            // among equal values the earliest one is chosen. The cost is quadratic, at most 32 *
            // 31 / 2 = 496 comparisons.
            int bestIdx = start;
            for (int next = start + 1; next < count; next++) {
                if (descending ? out[next] > out[bestIdx] : out[next] < out[bestIdx]) {
                    bestIdx = next;
                }
            }
            int temp = out[start];
            out[start] = out[bestIdx];
            out[bestIdx] = temp;
        }
        return out;
    }

    /**
     * Encodes at most the first 64 characters, reading them from last to first, so output char i
     * reflects input char n - 1 - i. For example, "abc" is consumed as c, b, a. Each output char
     * is in 32 to 95, and a null text gives an empty string.
     */
    public String mixStringReversed(String text) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 302776393;
        int mix = reverseBytes ^ 0x120c0049;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            key += Integer.rotateRight(mix, seed & 0x1f) ^ (key ^ state);
            mix ^= (key ^ mix) + (Integer.reverseBytes(seed) ^ key);
            // By precedence this is (mix + mix) & 3, because + binds tighter than &.
            int mod = mix + mix & 3;
            switch (mod) {
                case 0:
                    state += (key ^ mix) - (state + ch) * 971;
                    break;
                case 1:
                    mix -= (key + state) * 937;
                    break;
                case 2:
                    state ^= key - state;
                    break;
                case 3:
                    state -= (mix + key) * 491 ^ key - ch;
                    break;
                default:
                    key += key + state;
                    break;
            }
            // The current char enters twice here: as the rotation distance through its low five
            // bits, and multiplied by key.
            state += Integer.rotateLeft(mix, ch & 0x1f) - ch * key;
            sb.append((char) (((Integer.rotateLeft(state, 26) - mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns 13 counters. Each of at most 64 steps adds (mix & 3) + 1, a value from 1 to 4, to
     * one counter. So the counters sum to between n and 4n; a 10-char text sums to 10 through 40.
     * A null or empty text gives 13 zeros.
     */
    public int[] bucketCountsThirteen(String text) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 302775905;
        int mix = reverse ^ 0x120bfe61;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int masked = state ^ ((mix | key) ^ mix & 0x322);
            int tweaked = masked ^ (masked ^ masked);
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(mix, shift);
            int right = key ^ Integer.reverse(key) ^ rotated;
            // The branch compares tweaked shifted left by mix's low five bits against tweaked
            // itself, as signed ints. A shift that sets the sign bit makes the left side negative.
            if (tweaked << shift <= tweaked) {
                key = right - (tweaked << (seed & 0x1f));
                mix = mix * key ^ tweaked + mix;
            } else {
                key = right - (mix ^ mix);
            }
            mix += tweaked + mix - (mix ^ tweaked);
            state = tweaked << (mix & 0x1f);
            // Clearing the sign bit before % 13 keeps the index in 0 to 12. For 0x8000000E the
            // mask leaves 14, and 14 % 13 = 1. A plain % on the negative int would give a negative
            // index and throw.
            out[((Integer.rotateLeft(state, 29) ^ key ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Scrambles one int with seed in straight-line code. The branch compares base - key as signed
     * ints, so wrap-around on overflow can decide which branch runs.
     */
    public int mixValue(int value) {
        int base = seed ^ value;
        int key = Integer.reverseBytes(base) ^ 0x120c0043;
        if (base - key >= 302776387) {
            base = (629361313 + key) * 615;
        } else {
            key += 302776387 + key;
        }
        int diff = base - seed;
        return Integer.rotateLeft(Integer.rotateLeft(key, value & 0x1f) ^ diff, 19) - key ^ base;
    }

    /**
     * Cuts at most the first 64 characters into consecutive pieces in their original order;
     * joining the pieces gives back that prefix. A piece ends after a character whenever bits 0
     * and 2 of the mixed value are both clear. The leftover becomes the last piece, and no piece
     * is empty. A null or empty text gives a zero-length array.
     */
    public String[] splitHashed(String text) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 302776167;
        int mix = reverse ^ 0x120bff67;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            key += (key << (seed & 0x1f)) + (Integer.bitCount(mix) ^ state);
            for (int round = 0; round < 3; round++) {
                // state - seed equals state only when seed is 0, so for any nonzero seed all three
                // rounds take the first branch.
                if (state - seed != state) {
                    key ^= (seed | key) ^ key & 0x89 ^ mix * seed;
                } else {
                    state -= Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
                }
            }
            state -= ((state | seed) ^ state & 0x189) - (state >>> (seed & 0x1f));
            int rem = (Integer.reverseBytes(seed) ^ state) & 3;
            switch (rem) {
                case 0:
                    mix ^= (seed + state) * 731 ^ (mix ^ state);
                    break;
                case 1:
                    mix -= mix + ch;
                    break;
                case 2:
                    state -= Integer.rotateLeft(key, state & 0x1f) - (state >> (key & 0x1f));
                    break;
                case 3:
                    key -= mix * ch;
                    break;
                default:
                    state += key - ch - Integer.rotateRight(state, mix & 0x1f);
                    break;
            }
            mix ^= (key + mix) * 885 + (mix - state);
            sb.append(ch);
            // Mask 5 keeps bits 0 and 2. A mixed value of 8 ends the piece (8 & 5 = 0), while 4
            // does not (4 & 5 = 4).
            if (((Integer.rotateLeft(state, 14) - mix ^ key) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps at most 32 bytes to the same number of output bytes. The caller's key is XORed with
     * seed to form the starting acc. Each output byte depends on the earlier bytes through state,
     * acc and mix, and a null array gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 302775686;
        int mix = reverseBytes ^ 0x120bfd86;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // byte is signed, so input values 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte v = data[i];
            acc = acc & 0x31c ^ (acc | mix);
            // The test holds only when (state + v) * 193, with wrap-around, lands exactly back on
            // state. Otherwise acc is rebuilt from mix and the byte.
            if ((state + v) * 193 == state) {
                state = state - (acc - mix ^ acc >>> (state & 0x1f)) + (acc + mix) * 375;
            } else {
                acc = (mix >> (acc & 0x1f)) - (mix - v);
            }
            state = (state & 0x1fb ^ (state | state)) + (acc >> (mix & 0x1f));
            mix += (seed + mix) * 903 + (mix + state);
            // The (byte) cast keeps only the low eight bits of the mixed int; 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(state, 26) - mix ^ acc);
        }
        return out;
    }

    /**
     * Scrambles two ints into one. p and q enter base together as q ^ p ^ seed, but p also appears
     * alone in the branch test, the shift counts and the masks while q does not, so the two
     * arguments play different roles.
     */
    public int mixPair(int p, int q) {
        int base = q ^ p ^ seed;
        int bits = Integer.bitCount(base) ^ 0x120bff2e;
        int key = seed;
        int mix = bits ^ (base ^ key ^ (base ^ p));
        if (mix - p > 29) {
            mix = (key + base) * 737 - ((mix - (base + mix + ((0x120bff2e | mix) ^ 0x10a)) | 0x120bff2e) ^ 0x106);
        } else {
            base += base << (p & 0x1f) ^ (302776110 + base) * 337;
        }
        // Precedence groups this as base + ((base | p) ^ (base & 0x3b2) ^ rotateLeft(constant, mix
        // & 0x1f)).
        int mixed = base + ((base | p) ^ base & 0x3b2 ^ Integer.rotateLeft(302776110, mix & 0x1f));
        int folded = 0x120bff2e ^ mixed + mixed + (0x120bff2e ^ mixed);
        return Integer.rotateLeft(folded ^ (seed + mixed) * 185 - (folded << (p & 0x1f)), 1) - mix ^ mixed;
    }

    /**
     * Encodes at most the first 64 characters forward into chars from 32 to 95. Before each char
     * is mixed in, four rounds update state and mix. A null text gives an empty string.
     */
    public String encodeString(String text) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 302776006;
        int mix = reverse ^ 0x120bfec6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rounds = 4;
            do {
                state -= key * seed + (Integer.bitCount(seed) ^ key);
                mix = Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.bitCount(key) ^ state);
            } while (--rounds > 0);
            // The char multiplies the whole expression, so a char with code 0 sets state to 0 at
            // this step.
            state = ((state ^ (Integer.reverseBytes(c) ^ state)) + (Integer.bitCount(c) ^ mix)) * c;
            mix = key * state - (mix + state) * 995;
            sb.append((char) (((Integer.rotateLeft(state, 19) + mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles one int in straight-line code. The low two bits of bits ^ outer decide whether
     * bits, outer or sq is adjusted before the final fold.
     */
    public int mixWord(int w) {
        int base = seed ^ w;
        int bits = Integer.reverse(base) ^ 0x120bfe7f;
        Integer.rotateRight(bits, 31);
        for (int t = 0; t < 2; t++) {
            bits ^= Integer.rotateRight(302775935, seed & 0x1f) + (base >>> (seed & 0x1f));
        }
        int shift = w & 0x1f;
        Integer.rotateRight(302775935, shift);
        // The square wraps modulo 2^32. For example, base = 65536 gives sq = 0.
        int sq = base * base;
        int outer = base + ((sq + sq) * 949 ^ sq >> (base & 0x1f));
        int tx = (bits ^ outer) & 3;
        switch (tx) {
            case 0:
                bits ^= (w + outer) * 183;
                break;
            case 1:
                outer += ((outer | bits) ^ outer & 0x2fa) + (sq + outer) * 283;
                break;
            case 2:
                sq -= seed * bits ^ sq * outer;
                break;
            default:
                sq += ((w | bits) ^ bits & 0x85) + Integer.rotateLeft(outer, shift);
                break;
        }
        return Integer.rotateLeft(sq, 30) - bits ^ outer;
    }

    /**
     * Maps at most 32 ints to the same number of outputs. key and state carry from one element to
     * the next, so out[i] depends on values[0] through values[i].
     */
    public int[] transformInts(int[] values) {
        int key = seed;
        Integer.reverseBytes(key);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int state = 302776182;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int h = key >> (x & 0x1f);
            int next;
            // key + state == state holds exactly when key is 0, even with wrap-around.
            if (key + state == state) {
                next = key + seed * key;
                state ^= h - state;
            } else {
                next = key ^ (Integer.reverse(key) ^ key) + Integer.rotateRight(key, state & 0x1f);
            }
            int sum = state + x;
            key = next ^ sum - sum;
            int acc = h + (key + key);
            int rounds = 1;
            while (rounds-- > 0) {
                int step = acc - (key ^ x);
                acc = step - ((step | step) ^ step & 0x320);
            }
            state = Integer.lowestOneBit(state) ^ acc;
            // The output combines (x + key) * 537, acc and the rotated state with XOR, so the same
            // x at different positions gives different outputs.
            out[i] = (x + key) * 537 ^ acc ^ (Integer.rotateLeft(state, 22) ^ key);
        }
        return out;
    }

    /**
     * Scrambles one int in straight-line code. value enters through x = seed ^ value and also
     * directly in start, and each shift or rotation uses the low five bits of its operand.
     */
    public int mixTriple(int value) {
        int x = seed ^ value;
        int bits = Integer.reverseBytes(x) ^ 0x120bfe01;
        int start = 302775809 + (value * 302775809 ^ (bits + bits) * 891);
        int key = seed;
        int y = ((bits + x) * 459 ^ bits) + (start >>> (start & 0x1f) ^ x + key);
        int xx = x - Integer.rotateLeft(y, key & 0x1f);
        int v = y ^ (xx + seed) * 997 - ((xx | xx) ^ xx & 0xe9);
        return xx ^ Integer.rotateLeft(start + (start >> (xx & 0x1f)), 10)
                - (v - (((seed | xx) ^ xx & 0x3c2) - (xx >> (v & 0x1f))));
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. Each key is
     * rewritten as prefix + original key + a hex suffix, and each value is turned into a string.
     * String.valueOf turns a null key or value into "null". A null map gives an empty map, and a
     * null prefix counts as empty. If two rewritten keys coincide, the later entry replaces the
     * earlier one.
     */
    public Map<String, String> hashKeys(Map<String, String> items, String prefix) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 302775641;
        int mix = reverseBytes ^ 0x120bfd59;
        Map<String, String> out = new LinkedHashMap<>();
        if (items == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // key, state and mix run across entries, so an entry's suffix depends on every entry
        // before it. The same pair gets a different suffix if the source map iterates in another
        // order.
        for (Map.Entry<String, String> e : items.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            key += (Integer.reverse(h) ^ key) - (key << (h & 0x1f));
            state -= (seed | mix) ^ mix & 0x3d7;
            mix ^= Integer.highestOneBit(h) ^ state;
            // The threshold is a signed comparison, so any combination whose sign bit is set
            // counts as at most 24 and takes the first branch.
            if (((state | seed) ^ state & 0x37d) <= 24) {
                mix -= mix + mix;
            } else {
                key = Integer.rotateLeft(mix, seed & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                mix ^= key >> (state & 0x1f) ^ ((mix | mix) ^ mix & 0x269);
                key = (key + state) * 947 - Integer.rotateLeft(state, mix & 0x1f);
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, one to
            // eight digits; -1 gives ffffffff.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 24) - mix ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the same rules as hashKeys: a null map gives an empty map, a null prefix counts as
     * empty, keys and values go through String.valueOf, and later colliding keys overwrite earlier
     * ones. It uses its own state chain and an unmasked hex suffix, so its keys need not match
     * those of hashKeys.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> items, String prefix) {
        int reverse = Integer.reverse(seed);
        int state = 302775839;
        int mix = reverse ^ 0x120bfe1f;
        Map<String, String> out = new LinkedHashMap<>();
        if (items == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : items.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int k1 = 0; k1 < 2; k1++) {
                state += Integer.lowestOneBit(seed) ^ state;
            }
            state ^= state - h ^ (state ^ mix);
            int twice = (mix + mix) * 133;
            int n2 = 4;
            // Four rounds run with n2 at 4, 3, 2 and 1. n2 also enters state in the else branch,
            // so the round order affects the result.
            do {
                if (((twice | state) ^ twice & 0x39e) > 14) {
                    twice -= mix ^ mix;
                } else {
                    state = state - n2 - state * twice;
                }
            } while (--n2 > 0);
            mix = (seed | state) ^ state & 0x52 ^ (Integer.reverse(h) ^ state);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 29) + mix ^ twice),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts at most 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f, with the same counting rules as countHashedStrings. The mixing is different, so its
     * suffixes need not match that method's suffixes for the same input.
     */
    public Map<String, Integer> countHashedAlt(String[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 302775750;
        int mix = reverseBytes ^ 0x120bfdc6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            int hc = s == null ? 0 : s.hashCode();
            int w1 = mix + Integer.rotateRight(key, state & 0x1f);
            state = (state ^ state >> (seed & 0x1f)) - w1 * seed;
            int op = w1 ^ w1 * state;
            int op2 = state ^ state;
            int mod = op2 & 3;
            int setVal = 1;
            if (mod != 0) {
                if (mod != 1) {
                    key -= state * op;
                } else {
                    op ^= (state | seed) ^ state & 0x15d;
                }
            } else {
                op ^= op2;
            }
            int dd = op - op - (Integer.bitCount(seed) ^ key);
            if (op2 < key) {
                int sum = dd + ((hc + state) * 889 + ((seed | dd) ^ dd & 0x197));
                mix = sum - (Integer.highestOneBit(sum) ^ state ^ Integer.rotateLeft(state, seed & 0x1f));
            } else {
                mix = dd + (key >>> (hc & 0x1f) ^ ((dd | state) ^ dd & 0xde));
            }
            String raw = values[i];
            // The mask 0x1f bounds the suffix to 0 through 1f, giving at most 32 distinct keys per
            // trimmed string.
            String outKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 28) ^ key ^ mix) & 0x1f);
            Integer prev = out.get(outKey);
            if (prev != null) {
                setVal = 1 + prev.intValue();
            }
            out.put(outKey, setVal);
        }
        return out;
    }

    /**
     * Maps at most 32 bytes to the same number of output bytes, seeded by key ^ seed. Each byte
     * enters through its lowest set bit and directly into y, and x and y carry over from one byte
     * to the next.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int y = Integer.reverse(x) ^ 0x120bff87;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mixed = y + (seed + y + (y + 302776199)) + (x * x + Integer.rotateLeft(x, 7));
            // The byte widens to int with sign extension. -128 becomes 0xFFFFFF80, whose lowest
            // set bit is 128, and 0 gives 0.
            int t2 = x + (Integer.lowestOneBit(b) ^ 0x120bff87);
            if ((mixed ^ t2) >= 23) {
                x = t2 ^ ((t2 | t2) ^ t2 & 0x3cd ^ 302776199 - mixed);
            } else {
                x = t2 - t2;
            }
            y = mixed + (302776199 + b - (mixed + b));
            int j = 2;
            do {
                // The constant is shifted left by y's low five bits and compared as a signed int.
                // A negative result takes the else branch.
                if (302776199 << (y & 0x1f) > 302776199) {
                    y -= y * b + ((0x120bff87 | y) ^ 0x200);
                } else {
                    x += (302776199 + x) * 401 + (Integer.highestOneBit(y) ^ x);
                }
            } while (--j > 0);
            out[i] = (byte) (Integer.rotateLeft(302776199, 11) ^ x ^ y);
        }
        return out;
    }

    /**
     * Groups at most 32 values into buckets 0 to 10, walking from the last element to the first.
     * Each list stores v ^ mix, using that step's mix, rather than v itself. Map keys appear in
     * the order each bucket is first hit. Lists keep insertion order, so within a bucket later
     * array positions come first.
     */
    public Map<Integer, List<Integer>> groupByBucketEleven(int[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 302775812;
        int mix = bitCount ^ 0x120bfe04;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // With count = 3 the loop reads values[2], values[1], values[0]. For an array longer
            // than 32, it reads the first 32 elements in reverse, not the last 32.
            int v = values[count - 1 - i];
            int w = key ^ state * mix;
            int k = 4;
            do {
                if ((w ^ seed) != mix) {
                    state -= mix ^ state;
                } else {
                    w ^= (w + w) * 941 - seed * mix;
                }
            } while (--k > 0);
            state = (w | state) ^ w & 0x51;
            int folded = Integer.rotateLeft(w, state & 0x1f) ^ (seed ^ state);
            for (int m = 0; m < 4; m++) {
                folded ^= w * w;
                state ^= Integer.reverse(w) ^ state;
            }
            key = w ^ w << (v & 0x1f);
            mix = folded + (state - seed - (seed ^ key));
            // Clearing the sign bit before % 11 keeps bucketIndex in 0 to 10.
            int bucketIndex = ((Integer.rotateLeft(state, 31) + mix ^ key) & 0x7fffffff) % 11;
            List<Integer> bucket = map.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bucketIndex, bucket);
            }
            bucket.add(v ^ mix);
        }
        return map;
    }

    /**
     * Scales each of at most 32 doubles by a factor from the mixing state: a multiplier from 1 to
     * 128, divided by |mix| + 1. The divisor is at least 1, so no magnitude grows by more than 128
     * times. Zero stays zero, and NaN and infinities follow IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 302776204;
        int mix = reverseBytes ^ 0x120bff8c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int s = 0; s < n; s++) {
            Double.doubleToLongBits(values[s]);
            mix += (seed ^ key) - mix * key;
            int dd = key - state * state;
            state = dd * dd;
            int shift = mix & 0x1f;
            int mod = Integer.rotateRight(mix, shift) & 3;
            if (mod != 0) {
                if (mod == 1) {
                    state = seed ^ dd;
                } else if (mod == 2) {
                    dd = dd & 0x72 ^ (seed | dd);
                } else {
                    state ^= dd >>> shift;
                }
            } else {
                state ^= dd - mix - ((seed | mix) ^ mix & 0xf4);
            }
            int dd2 = dd - Integer.rotateLeft(dd, seed & 0x1f);
            key = dd2 ^ (dd2 ^ mix);
            // Casting mix to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. Worked example: mix = -3 and masked bits
            // 9 give a factor of 10 / 4 = 2.5.
            out[s] = values[s] * (((Integer.rotateLeft(state, 13) ^ key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, read backward, so joining the pieces gives that
     * prefix reversed; "abc" is scanned c, b, a. A piece ends where bits 0 and 2 of the mixed
     * value are both clear, the leftover becomes the last piece, and no piece is empty.
     */
    public String[] splitMixed(String text) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 302776360;
        int mix = reverseBytes ^ 0x120c0028;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            mix -= seed ^ key ^ (key ^ mix);
            key = state - ch + (key + ch) * 561;
            int j = 4;
            do {
                // Four passes with j at 4 down to 1 compare state, shifted right unsigned by key's
                // low five bits, against j.
                if (state >>> (key & 0x1f) < j) {
                    mix += mix + mix;
                } else {
                    key -= Integer.rotateLeft(mix, seed & 0x1f);
                }
            } while (--j > 0);
            for (int k = 0; k < 3; k++) {
                state -= key * key;
                mix -= seed * key;
            }
            state ^= state ^ key;
            sb.append(ch);
            if (((Integer.rotateLeft(state, 28) ^ key ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes at most the first 64 characters, read from last to first, mixing the caller's
     * inputSeed with the seed field. A null string hashes like the empty string and returns the
     * fold of the starting values.
     */
    public int hashStringWithSeed(String s, int inputSeed) {
        int base = inputSeed ^ seed;
        int bitCount = Integer.bitCount(base);
        int state = 302776244;
        int mix = bitCount ^ 0x120bffb4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char ch = s.charAt(n - 1 - i);
            int scaled = state ^ state * ch;
            base = base * seed ^ ((mix | seed) ^ mix & 0xd7);
            int shift = ch & 0x1f;
            // The char's low five bits set the shift used here and again for parts[1] and the
            // rotation below.
            state = scaled ^ (mix << shift ^ mix - scaled);
            int low = Integer.lowestOneBit(base) ^ state;
            mix = Integer.rotateRight(mix, base & 0x1f) ^ low ^ Integer.rotateLeft(state, shift);
            parts[0] = mix ^ mix;
            parts[1] = base >>> shift;
            for (int j = 0; j < 2; j++) {
                state ^= ((parts[j] | base) ^ base & 0x226) + (base - base);
            }
        }
        return Integer.rotateLeft(state, 24) - mix ^ base;
    }

    /**
     * Derives state, g, rotated and low from p, q and seed. It then offsets |p| and |q| by low
     * bytes of those values, runs the gcd loop on the results, and XORs the gcd with a final mix.
     * Working in long with Math.abs((long) p) turns Integer.MIN_VALUE into 2147483648 instead of
     * overflowing.
     */
    public long mixGcd(int p, int q) {
        int acc = p ^ q ^ seed;
        Integer.reverseBytes(acc);
        int mul = seed * acc;
        int shift = acc & 0x1f;
        int state = 302775922;
        int rotated = Integer.rotateLeft(302775922, shift) + mul * 302775922;
        int key = seed;
        int g = acc - ((acc << shift) - (acc + key));
        int mode = Integer.rotateRight(rotated, key & 0x1f) & 3;
        switch (mode) {
            case 0:
                state = 0x120bfe72 ^ (rotated - 302775922 ^ (g ^ p));
                break;
            case 1:
                g = ((0x120bfe72 | p) ^ 0x60) + (rotated >>> 18);
                break;
            case 2:
                g -= g - g;
                break;
            default:
                rotated -= Integer.highestOneBit(g) ^ rotated;
                break;
        }
        int low;
        if ((Integer.lowestOneBit(seed) ^ g) <= g) {
            int sum = g + (g - state);
            low = sum - sum;
        } else {
            low = g - Integer.rotateLeft(g, seed & 0x1f);
        }
        // Adding 1 plus one byte makes u and v at least 1, so the loop never starts with a zero
        // divisor. The offsets add 1 to 256 to |p| and |q|.
        long u = Math.abs((long) p) + (low & 0xff) + 1L;
        long v = Math.abs((long) q) + (state & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass replaces (u, v) with (v, u % v) until the new u is 0. For u = 12 and v =
            // 18 the pairs go (18, 12), (12, 6), (6, 0), and 6 is returned, XORed with the mix.
            // The int on the right is sign-extended to long, so a negative mix flips the upper 32
            // bits too.
            long prev = u;
            u = v;
            if (u == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(state, 20) - rotated);
            }
            v = prev % u;
        }
    }

    /**
     * Hashes at most 16 rows, skipping null rows, and reads each row's first min(length, 16) cells
     * from right to left.
     */
    public long hashMatrixAlt(int[][] m) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 302776007;
        int last = bitCount ^ 0x120bfec7;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int v = m[i][len - 1 - j];
                    int base = last + (key ^ last);
                    int k = 2;
                    while (--k > 0) {}
                    last = base - seed ^ base;
                    // state is overwritten for each cell from key, which stays at seed here, and
                    // the cell value. So the low half of the result is seed + the last cell
                    // visited, which is index 0 of the last non-empty row.
                    state = key + v;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 22) ^ key ^ last) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns 16 counters, adding 1 to 4 to one counter for each of at most 64 characters. Since
     * 16 is a power of two, the masked % 16 equals taking the low four bits.
     */
    public int[] bucketCountsSixteen(String text) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 302776317;
        int mix = reverseBytes ^ 0x120bfffd;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 2; k++) {
                state ^= (state + key) * 347 - (Integer.highestOneBit(seed) ^ mix);
            }
            int rr = Integer.rotateRight(mix, ch & 0x1f);
            state ^= rr + (key + seed) * 811;
            int t = (ch + key) * 673 - (state ^ state);
            mix = t + (t >> (seed & 0x1f)) + (Integer.rotateRight(state, state & 0x1f) ^ (seed ^ state));
            out[((Integer.rotateLeft(state, 31) - mix ^ key) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Follows the same pattern as mixGcd. It offsets |a| and |b| by 1 plus the low bytes of t1 and
     * t2, and returns their gcd XORed with t1 ^ (rotateLeft(t2, 1) + t3).
     */
    public long gcdPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int r = Integer.reverseBytes(mix) ^ 0x120bfe77;
        int k = seed;
        int t3 = r + (mix >>> (k & 0x1f));
        int t1 = mix - (302775927 + mix ^ ((0x120bfe77 | k) ^ 1));
        int sum = t1 + t3;
        int t2 = 302775927 - sum;
        // sum & 3 selects the case; values 2 and 3 both go to default.
        int g = sum & 3;
        switch (g) {
            case 0:
                t1 = sum * 575;
                break;
            case 1:
                t3 = t1 * a;
                break;
            default:
                t1 ^= Integer.rotateRight(t2, k & 0x1f);
                break;
        }
        // Both operands are at least 1. For a = b = 0 they are (t1 & 0xff) + 1 and (t2 & 0xff) +
        // 1, each in 1 to 256.
        long u = Math.abs((long) a) + (t1 & 0xff) + 1L;
        long v = Math.abs((long) b) + (t2 & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                return prev ^ (t1 ^ Integer.rotateLeft(t2, 1) + t3);
            }
            v = prev % u;
        }
    }

    /**
     * Encodes at most the first 64 characters, read backward, into chars from 32 to 95. Each
     * step's branch is chosen by a signed comparison that wraps on overflow.
     */
    public String mixStringAlt(String text) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 302775594;
        int last = reverse ^ 0x120bfd2a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // (last + state) * 971 wraps modulo 2^32 before the signed comparison with state.
            if ((last + state) * 971 > state) {
                int u7 = key - ((state + state) * 909 ^ (Integer.highestOneBit(state) ^ key));
                key = u7 + (u7 - u7);
            } else {
                state += key - c - (key + key) * 861;
            }
            last -= Integer.rotateRight(state, last & 0x1f) - (state + state);
            state = (state ^ (Integer.highestOneBit(c) ^ state)) + (((seed | key) ^ key & 0x1a1) + (key - last));
            sb.append((char) (((Integer.rotateLeft(state, 16) ^ key ^ last) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps at most 32 ints to the same number of outputs. Each output combines the current value
     * with key, mix and state carried over from earlier steps.
     */
    public int[] transformIntsAlt(int[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 302776169;
        int mix = bitCount ^ 0x120bff69;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            mix = mix >>> (state & 0x1f) ^ (Integer.bitCount(mix) ^ state);
            key += (Integer.highestOneBit(seed) ^ key) - ((seed | state) ^ state & 0x280);
            int acc = state - (key - state) - key * mix;
            Integer.rotateRight(mix, mix & 0x1f);
            Integer.highestOneBit(mix);
            for (int k = 0; k < 3; k++) {
                acc ^= acc ^ key;
            }
            // The value x enters only here, through (x + key) * 51, and reaches later outputs
            // through state.
            state = acc ^ ((x + key) * 51 ^ (Integer.reverseBytes(key) ^ mix));
            out[i] = Integer.rotateLeft(state, 11) - mix ^ key;
        }
        return out;
    }

    /**
     * Produces a list of min(64, max(0, length)) longs, so a negative length gives an empty list
     * and 100 gives 64 entries. length also seeds acc, so the 5-entry sequence is not guaranteed
     * to be a prefix of the 6-entry one.
     */
    public List<Long> longSequence(int length) {
        int acc = seed ^ length;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 302776310;
        int m = reverseBytes ^ 0x120bfff6;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, length));
        for (int p = 0; p < len; p++) {
            // idx runs from len - 1 down to 0 and feeds t, so the first entry mixes in the largest
            // index.
            int idx = len - 1 - p;
            state ^= acc * state + (acc + state) * 651;
            int t = (acc ^ state + m) + ((m | idx) ^ m & 0x2a5);
            int k = 3;
            do {
                t ^= ((t | m) ^ t & 0x1ec) + m * idx;
                state += state ^ state;
            } while (--k > 0);
            acc = t - (m >>> (state & 0x1f));
            // Packs (rotateLeft(state, 11) - m) ^ acc into the high half and state into the low
            // half, masked as in hashMatrix.
            out.add((long) (Integer.rotateLeft(state, 11) - m ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes a string combined with inputSeed and seed, running one round per character for at
     * most 64 characters. A null string is treated as empty.
     */
    public int hashStringAlt(String s, int inputSeed) {
        int acc = inputSeed ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 302776146;
        int mix = reverseBytes ^ 0x120bff52;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int g = mix + ((state >>> (state & 0x1f)) + state * mix);
            mix = g + (g ^ seed) - (acc + acc) * 723;
            state = (state ^ state + g + (acc + seed)) + (g - g) - ((acc + mix) * 567 + seed * acc);
        }
        return Integer.rotateLeft(state, 22) + mix ^ acc;
    }

    /**
     * Splits at most the first 64 characters forward. A piece ends whenever bit 0 of the mixed
     * value is clear, the leftover becomes the last piece, and joining the pieces gives the prefix
     * back.
     */
    public String[] splitAlt(String text) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 302776547;
        int m = reverseBytes ^ 0x120c00e3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int mult = state - (state + key ^ (state + m) * 23);
            int k = 4;
            do {
                // Four rounds with k at 4 down to 1 either grow mult from key and the char, or,
                // when the test fails, fold seed and mult into key.
                if ((Integer.highestOneBit(mult) ^ key) != m) {
                    mult += Integer.rotateRight(key, ch & 0x1f) ^ (mult + ch) * 473;
                } else {
                    key ^= (Integer.reverse(seed) ^ key) + (m - mult);
                }
            } while (--k > 0);
            key ^= (Integer.lowestOneBit(mult) ^ key) - (m ^ ch);
            state = mult - seed * mult;
            sb.append(ch);
            if (((Integer.rotateLeft(state, 14) + m ^ key) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Follows the same pattern as gcdPair: derive p, g and rot, offset |a| and |b| by 1 plus low
     * bytes, and return the gcd XORed with p ^ rotateLeft(rot, 31) ^ g.
     */
    public long gcdHash(int a, int b) {
        int m = a ^ b ^ seed;
        int x = m + (m >> ((Integer.reverseBytes(m) ^ 0x120bfe88) & 0x1f) ^ m + 302775944);
        int k = (seed | 0x120bfe88) ^ 8;
        int shift = x & 0x1f;
        int p = x - (Integer.rotateRight(302775944, shift) + (x >> shift));
        int g = k ^ (0x120bfe88 ^ Integer.reverseBytes(p)) - 302775304;
        int d = 2;
        while (d-- > 0) {
            if ((g + p) * 655 == d) {
                Integer.lowestOneBit(g);
            }
        }
        int rot = Integer.rotateRight(g, g & 0x1f);
        // Both operands are at least 1. For a = b = 0 they are (p & 0xff) + 1 and (rot & 0xff) +
        // 1, each in 1 to 256.
        long au = Math.abs((long) a) + (p & 0xff) + 1L;
        long bu = Math.abs((long) b) + (rot & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = au;
            au = bu;
            if (au == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(rot, 31) ^ g);
            }
            bu = prev % au;
        }
    }

    /**
     * Maps at most 32 ints to the same number of outputs from a state chain of state, key and x
     * that runs once per element.
     */
    public int[] transformAlt(int[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 302776185;
        int x = bitCount ^ 0x120bff79;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum1 = Integer.rotateLeft(state, seed & 0x1f) + (x + key) * 909;
            state = sum1 - ((sum1 ^ seed) + (sum1 + x) * 431);
            key += (key + seed) * 791 - Integer.rotateRight(x, seed & 0x1f);
            x ^= state * state;
            // rotateLeft(state, 31) is the same as rotating right by one bit.
            out[i] = Integer.rotateLeft(state, 31) - x ^ key;
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 block of cells left to right, skipping null rows. It packs
     * (rotateLeft(state, 6) + last) ^ key into the high half and state into the low half.
     */
    public long hashMatrixB(int[][] m) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 302775713;
        int last = reverseBytes ^ 0x120bfda1;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int v = m[i][j];
                    // The cell enters bit-reversed here and directly in key below, so both its
                    // high and low bits affect ins.
                    int ins = (state >> (state & 0x1f)) + (Integer.reverse(v) ^ last);
                    last = ins + last + (last & 0x19 ^ (last | state));
                    key = ins + (state * ins - (v ^ ins));
                    int rot = Integer.rotateRight(state, seed & 0x1f) - (key + key);
                    int x = 3;
                    do {
                        // Three rounds of a signed test on key + last: either fold last with its
                        // own unsigned shift, or set it to key - rot.
                        last = key + last >= 2 ? last >>> (last & 0x1f) ^ last : key - rot;
                    } while (--x > 0);
                    state = rot ^ Integer.rotateRight(key, key & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 6) + last ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scrambles two ints in straight-line code. p appears alone in the mode mask and the default
     * branch, while q enters only through w.
     */
    public int mixPairAlt(int p, int q) {
        int w = q ^ p ^ seed;
        Integer.reverseBytes(w);
        int d1 = w - w;
        int a = w ^ (Integer.reverseBytes(d1) ^ d1);
        int b = 302775687 + (d1 + a ^ Integer.rotateLeft(a, 7));
        Integer.reverseBytes(b);
        for (int k = 0; k < 3; k++) {}
        int shA = a << (a & 0x1f);
        // The mask & 3 gives 0 to 3; modes 2 and 3 both go to default.
        int mode = 3 & ((a | p) ^ a & 0x2c3);
        switch (mode) {
            case 0:
                b += (shA | shA) ^ shA & 0x219;
                break;
            case 1:
                shA ^= a - p ^ b * b;
                break;
            default:
                b = shA + p;
                break;
        }
        int outer = shA - ((shA | b) ^ shA & 0x15b);
        return Integer.rotateLeft(b, 29) + outer ^ a;
    }

    /**
     * Maps at most 32 bytes. The key argument enters only through Integer.bitCount(key ^ seed), a
     * number from 0 to 32, so two keys whose XOR with seed has the same bit count produce the same
     * output.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int bitCount = Integer.bitCount(key ^ seed);
        int r = 302775936;
        int k = bitCount ^ 0x120bfe80;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // A negative byte keeps its low five bits, so -1 gives a shift of 31.
            int shift = b & 0x1f;
            int sp = (k >> shift) - (Integer.bitCount(b) ^ r);
            int t = r + ((k ^ sp) + (seed + k));
            int xy = (t ^ sp * b + (k + t) * 213) - ((Integer.reverseBytes(sp) ^ k) + (sp << shift));
            int shMask = sp & 0x1f;
            Integer.bitCount(b);
            for (int k2 = 0; k2 < 3; k2++) {
                xy ^= ((sp | k) ^ sp & 0x37e) + Integer.rotateLeft(xy, seed & 0x1f);
            }
            // Signed comparison of k - seed against sp. Depending on the result, k rotates by sp's
            // low five bits or sp absorbs seed.
            if (k - seed < sp) {
                k = Integer.rotateLeft(k, shMask);
            } else {
                sp += (seed | sp) ^ sp & 0x1a7;
            }
            r = xy + (seed ^ xy);
            out[i] = (byte) (Integer.rotateLeft(r, 6) ^ sp ^ k);
        }
        return out;
    }

    /**
     * Hashes at most 32 longs, last first. Each long is folded into an int with v ^ (v >>> 32),
     * and the result is packed as (rotateLeft(state, 14) ^ key ^ m) over state.
     */
    public long hashLongs(long[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 302776190;
        int m = reverse ^ 0x120bff7e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // The upper half is XORed onto the lower half. For v = 0x0000000100000002 that gives 2
            // ^ 1 = 3.
            int lo = (int) (v ^ v >>> 32);
            Integer.lowestOneBit(key);
            int shift = lo & 0x1f;
            Integer.rotateLeft(m, shift);
            for (int x = 0; x < 3; x++) {
                m -= (Integer.reverseBytes(key) ^ m) - ((state | state) ^ state & 0x3b6);
            }
            int base = m + (m + key - key * key);
            int sq = state - lo * key;
            // Four rounds feed base, seed and sq into key, each clearing the bit at seed's lowest
            // set bit from left.
            for (int y = 0; y < 4; y++) {
                int left = key - (base - seed ^ ((sq | sq) ^ sq & 0x6f));
                key = left - (Integer.lowestOneBit(seed) ^ left);
            }
            state = sq - (Integer.rotateRight(sq, shift) + base * base);
            int bb = base - (base + key);
            m = bb ^ bb + key + Integer.rotateLeft(key, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(state, 14) ^ key ^ m) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups at most 32 values, read from last to first, into buckets 0 to 9 of a TreeMap. Keys
     * come back in ascending order regardless of which bucket was hit first. Each list holds v ^ m
     * for that step.
     */
    public Map<Integer, List<Integer>> groupByBucketTree(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int state = 302775640;
        int m = reverseBytes ^ 0x120bfd58;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int v = values[length - 1 - i];
            state -= Integer.rotateRight(a, state & 0x1f) ^ (m ^ state);
            a ^= m - a ^ ((a | m) ^ a & 0x3df);
            int d = m - (m ^ m ^ ((seed | a) ^ a & 0x1b4));
            int h = d - (((d | d) ^ d & 0x8d) + (Integer.reverseBytes(a) ^ state));
            int k = 2;
            do {
                if (((a | k) ^ a & 0x8d) <= k) {
                    h += Integer.reverseBytes(v) ^ a ^ (state ^ a);
                } else {
                    a ^= a + h + (a + k) * 727;
                }
            } while (--k > 0);
            m = state - h - (state << (a & 0x1f));
            // Clearing the sign bit before % 10 keeps bkt in 0 to 9.
            int bkt = ((Integer.rotateLeft(state, 19) + m ^ a) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(bkt);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bkt, bucket);
            }
            bucket.add(v ^ m);
        }
        return out;
    }

    /**
     * Hashes at most 32 longs, last first, folding each with v ^ (v >>> 32) as in hashLongs. The
     * mode comes from seed and a, so the branch does not depend on the current value.
     */
    public long hashLongsAlt(long[] values) {
        int a = seed;
        int mr = Integer.reverse(a);
        int r = 302775982;
        int m = mr ^ 0x120bfeae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int bb = m - ((a << (m & 0x1f)) - ((m | a) ^ m & 0x32e)) - ((r + lo) * 711 + (a - seed));
            // The mask & 3 gives 0 to 3, so the default case is reached only if the mask changes.
            int mode = (Integer.highestOneBit(seed) ^ a) & 3;
            switch (mode) {
                case 0:
                    r -= r * a ^ a * bb;
                    break;
                case 1:
                    r ^= (bb >>> (r & 0x1f)) - (r - r);
                    break;
                case 2:
                    r -= Integer.rotateLeft(bb, r & 0x1f) + (seed + a);
                    break;
                case 3:
                    bb += ((seed | r) ^ r & 0x375) + (r - lo);
                    break;
                default:
                    r ^= Integer.rotateRight(bb, seed & 0x1f);
                    break;
            }
            int mm = bb + (r + lo);
            m = mm - ((Integer.bitCount(lo) ^ mm) - (a + mm) * 665);
            Integer.rotateLeft(r, a & 0x1f);
            for (int k = 0; k < 3; k++) {
                a = r + m - (Integer.bitCount(seed) ^ m);
            }
            r = (r + r) * 833 ^ (m + a) * 691;
        }
        // Packs (rotateLeft(r, 9) - m) ^ a into the high half and r into the low half, masked as
        // in hashMatrix.
        return (long) (Integer.rotateLeft(r, 9) - m ^ a) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Maps at most 32 bytes with k seeded from key ^ seed. Each byte enters a through (b + t) *
     * 399, and k, a and v carry over between bytes.
     */
    public byte[] mixBytesB(byte[] data, int key) {
        int k = key ^ seed;
        int base = Integer.reverse(k);
        int a = 302776463;
        int v = base ^ 0x120c008f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = v + (Integer.rotateRight(k, v & 0x1f) ^ (Integer.bitCount(k) ^ k));
            int jj = 2;
            do {
                int val = k - a * k;
                k = val ^ (t ^ val) - Integer.rotateLeft(val, val & 0x1f);
            } while (--jj > 0);
            // Only this line reads the byte, so every byte's effect reaches the output through a.
            a -= (b + t) * 399;
            int mm = k - k & 3;
            switch (mm) {
                case 0:
                    a ^= k - a;
                    break;
                case 1:
                    k = Integer.rotateLeft(k, k & 0x1f);
                    break;
                default:
                    a -= a * k;
                    break;
            }
            v = t - (k + t - (k + k));
            out[i] = (byte) (Integer.rotateLeft(a, 9) + v ^ k);
        }
        return out;
    }

    /**
     * Groups at most 32 values in forward order into buckets 0 to 5. The LinkedHashMap keeps
     * buckets in order of first hit, and each list stores v ^ k for that step.
     */
    public Map<Integer, List<Integer>> groupByBucketSix(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int state = 302776343;
        int k = reverseBytes ^ 0x120c0017;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m6 = k ^ k - seed + seed * state;
            int j = 2;
            do {
                state += a - state;
                m6 += m6 * m6 ^ Integer.rotateLeft(m6, m6 & 0x1f);
            } while (--j > 0);
            int t = m6 - ((m6 | v) ^ m6 & 0x3c8);
            // The test compares the wrapped product t * v with 21, choosing how k is rebuilt.
            if (t * v != 21) {
                state += state - seed;
                k = t + (a + state);
            } else {
                k = (Integer.highestOneBit(v) ^ state) - Integer.rotateRight(t, seed & 0x1f);
            }
            state ^= a << (a & 0x1f) ^ ((k | state) ^ k & 0x1fc);
            // Clearing the sign bit before % 6 keeps bucket in 0 to 5.
            int bucket = ((Integer.rotateLeft(state, 4) - k ^ a) & 0x7fffffff) % 6;
            List<Integer> bb = out.get(bucket);
            if (bb == null) {
                bb = new ArrayList<>();
                out.put(bucket, bb);
            }
            bb.add(v ^ k);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, read from last to first, seeded by inputSeed ^ seed,
     * and returns a fold of a and m. A null string is treated as empty.
     */
    public int hashStringSeed(String s, int inputSeed) {
        int a = inputSeed ^ seed;
        int m = Integer.reverse(a) ^ 0x120bfea1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int diff = m - Integer.rotateRight(a, seed & 0x1f);
            int mm = a ^ ((diff | 0x120bfea1) ^ diff & 0x329);
            m = diff - (diff + 302775969) * 281 ^ mm * 302775969;
            // By precedence this is mm ^ ((m + mm) - (constant - ch)), so the char enters added
            // through the subtraction.
            a = mm ^ m + mm - (302775969 - ch);
            int jj = 2;
            do {
                if (m - seed != jj) {
                    m -= (Integer.highestOneBit(302775969) ^ 0x120bfea1) - (a + a) * 987;
                } else {
                    m -= m * a + (302775969 >> (seed & 0x1f));
                }
            } while (--jj > 0);
        }
        return Integer.rotateLeft(302775969, 7) ^ a ^ m;
    }

    /**
     * Splits at most the first 64 characters forward into pieces, like splitHashed, but returns
     * the ArrayList itself. A piece ends where bits 0 and 2 of rotateLeft(r, 27) ^ s ^ a are both
     * clear, and no piece is empty.
     */
    public List<String> splitWords(String text) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int r = 302776206;
        int a = reverseBytes ^ 0x120bff8e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int k1 = s ^ (r << (a & 0x1f)) - (s >>> (s & 0x1f));
            int k2 = a * k1;
            int rounds = 3;
            // By precedence this is (k2 - k1) & 3, giving 0 to 3; 2 and 3 both go to default.
            int mode = k2 - k1 & 3;
            switch (mode) {
                case 0:
                    a -= ((a | k2) ^ a & 0x2cf) - (Integer.lowestOneBit(a) ^ k2);
                    break;
                case 1:
                    k2 ^= Integer.rotateRight(k1, k2 & 0x1f) + (Integer.highestOneBit(k2) ^ k2);
                    break;
                default:
                    k2 += (Integer.reverseBytes(k2) ^ k2) - (k2 ^ a);
                    break;
            }
            while (rounds-- > 0) {}
            s = (a | a) ^ a & 0x2e3;
            r = Integer.rotateLeft(k2, ch & 0x1f);
            a ^= (Integer.reverse(seed) ^ r) - (s - r);
            sb.append(ch);
            if (((Integer.rotateLeft(r, 27) ^ s ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Maps at most 32 ints to the same number of outputs. key and r carry from each element to the
     * next, so out[i] depends on earlier inputs.
     */
    public int[] transformIntsB(int[] values) {
        int key = seed;
        Integer.reverse(key);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int r = 302776147;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int pp = key * v + (r - key);
            if ((Integer.bitCount(seed) ^ key) == pp) {
                pp = key + key + (r * v + ((key | v) ^ key & 0x16));
            } else {
                key -= Integer.rotateRight(key, key & 0x1f) + (r ^ v);
            }
            int[] parts = new int[3];
            r -= Integer.rotateLeft(pp, r & 0x1f) - (key << (pp & 0x1f));
            int sum = r + pp;
            parts[0] = sum * 7;
            parts[1] = (r | pp) ^ r & 0x175;
            parts[2] = sum * 399;
            // Each pass overwrites r, so after the loop r equals (parts[2] + key) * 597.
            for (int b = 0; b < 3; b++) {
                r = (parts[b] + key) * 597;
            }
            int mm = pp ^ (r ^ r ^ key - v);
            key += (r << (v & 0x1f)) + ((v | key) ^ key & 0x39f);
            out[i] = Integer.rotateLeft(r, 28) ^ key ^ mm;
        }
        return out;
    }

    /**
     * Mixes at most 32 values and returns the last position whose mixed value equals target, or -1
     * when none does. target seeds base, so the state chain differs for each target.
     */
    public int findIndexAlt(int[] values, int target) {
        int base = seed ^ target;
        int bitCount = Integer.bitCount(base);
        int k = 302776008;
        int m = bitCount ^ 0x120bfec8;
        int blen = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < blen; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                base ^= m * base + Integer.rotateLeft(m, seed & 0x1f);
                m += Integer.reverse(m) ^ base;
            }
            m ^= base * base - (k + ((m | base) ^ m & 0x1bc ^ Integer.rotateLeft(base, k & 0x1f))) * m;
            k = base * m - (m + seed) * 369;
            if ((k + seed) * 121 == m) {
                k += (base + v) * 171 + (m + seed) * 971;
                base = Integer.bitCount(seed) ^ k;
            } else {
                m ^= (Integer.highestOneBit(seed) ^ m) + Integer.rotateRight(base, m & 0x1f);
            }
            if ((Integer.rotateLeft(k, 12) ^ base ^ m) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps at most 32 bytes, seeded by key ^ seed and its bit count, with k, m and a carried over
     * between bytes.
     */
    public byte[] mixBytesC(byte[] data, int key) {
        int a = key ^ seed;
        int bitCount = Integer.bitCount(a);
        int k = 302776378;
        int m = bitCount ^ 0x120c003a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mm2 = k ^ a << (seed & 0x1f);
            m = m - (m + m) * 911 ^ mm2 - seed;
            int val = mm2 ^ seed * m;
            for (int j = 0; j < 2; j++) {
                // The wrapped product (val + m) * 303 is compared as signed, so any negative
                // product takes the first branch.
                if ((val + m) * 303 < 3) {
                    a += val * val;
                } else {
                    val ^= Integer.rotateRight(a, val & 0x1f) + Integer.rotateLeft(val, seed & 0x1f);
                }
            }
            k = val + ((Integer.reverseBytes(seed) ^ val) + (Integer.reverse(m) ^ m));
            out[i] = (byte) (Integer.rotateLeft(k, 22) - m ^ a);
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, read backward, so joining the pieces gives that
     * prefix reversed. A piece ends where the low three bits of the mixed value are all clear, and
     * no piece is empty.
     */
    public String[] splitByMask(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int r = 302776270;
        int key = reverse ^ 0x120bffce;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // Signed comparison of key - seed with the char's code (0 to 65535) chooses whether r
            // and a or key advance.
            if (key - seed > ch) {
                r ^= r >>> (r & 0x1f);
                a += r << (ch & 0x1f);
            } else {
                key ^= r - key;
            }
            int px = key ^ a + a;
            int qx = px - Integer.rotateRight(px, px & 0x1f);
            key = qx - (qx + ch + (r << (ch & 0x1f)));
            a = a ^ ch ^ (key ^ ch);
            sb.append(ch);
            if (((Integer.rotateLeft(r, 30) - key ^ a) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one long per input value, at most 32, where out[i] is the wrapping sum of the packed
     * step values for indexes 0 through i. So out[i] - out[i - 1] recovers step i, and out[0] is
     * step 0's value.
     */
    public long[] cumulativeHashesAlt(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int r = 302776229;
        int k = reverseBytes ^ 0x120bffa5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = values[i];
            k = (k - seed ^ k + seed) - (r ^ a);
            a -= a * a;
            parts[0] = (a | r) ^ a & 0xce;
            int t3 = parts[1] = v * a;
            for (int j = 0; j < 2; j++) {
                int t4 = k << (parts[j] & 0x1f);
                k ^= (seed + a) * 171 ^ t4;
            }
            // t3 is v * a, so the current value picks which of the four cases adjusts r, a or k.
            int mod2 = t3 & 3;
            switch (mod2) {
                case 0:
                    r -= k + r;
                    break;
                case 1:
                    a ^= (seed | k) ^ k & 0x15c;
                    break;
                case 2:
                    k += (r | k) ^ r & 0x20d;
                    break;
                case 3:
                    k += k - seed + (a + k);
                    break;
                default:
                    r ^= a + a;
                    break;
            }
            acc += (long) (Integer.rotateLeft(r, 13) ^ a ^ k) << 32 ^ r & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts at most 32 strings under keys of the trimmed string (empty for null) plus a hex
     * suffix from 0 to 1f, with the same counting rules as countHashedStrings but its own state
     * chain.
     */
    public Map<String, Integer> countHashedB(String[] items) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int k = 302776448;
        int m = bitCount ^ 0x120c0080;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hc = s == null ? 0 : s.hashCode();
            a = (m | a - hc + (Integer.highestOneBit(a) ^ k)) ^ m & 0x2d7 ^ ((k | m) ^ k & 0x397);
            k ^= (a + hc) * 803 - (k ^ m);
            int j = 3;
            do {
                int t = k + k;
                m += (m + k) * 405 ^ t;
                k -= t * 653 ^ k - k;
            } while (--j > 0);
            // The case comes from a and the string's hash code, so equal strings at the same state
            // always take the same case.
            int zMod = (a ^ hc) & 3;
            int y = 1;
            switch (zMod) {
                case 0:
                    m += m * k ^ (k ^ k);
                    break;
                case 1:
                    k = Integer.rotateRight(m, k & 0x1f);
                    break;
                case 2:
                    m ^= (m | k) ^ m & 0x31c ^ m >>> (m & 0x1f);
                    break;
                case 3:
                    m -= hc * a;
                    break;
                default:
                    a = k - seed;
                    break;
            }
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(k, 31) + m ^ a));
            Integer prev = out.get(key);
            if (prev != null) {
                y = 1 + prev.intValue();
            }
            out.put(key, y);
        }
        return out;
    }

    /**
     * Mixes at most 32 values and returns the last index where the mixed value equals target, or
     * -1. target seeds xt, so the state chain depends on it.
     */
    public int findIndexB(int[] values, int target) {
        int xt = seed ^ target;
        Integer.reverseBytes(xt);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int k = 302776156;
        int idx = -1;
        for (int kk = 0; kk < n; kk++) {
            int v = values[kk];
            int pval = (k + v) * 915;
            Integer.bitCount(xt);
            for (int j = 0; j < 4; j++) {
                pval += Integer.rotateRight(pval, seed & 0x1f);
            }
            Integer.bitCount(v);
            k = (Integer.reverseBytes(xt) ^ pval) - (pval << (seed & 0x1f));
            int j = 3;
            int a;
            do {
                a = seed;
                // (pval ^ a) != pval holds exactly when a, which is seed, is nonzero, so with a
                // nonzero seed every round sets k = pval ^ v.
                if ((pval ^ a) != pval) {
                    k = pval ^ v;
                } else {
                    k = k >> (a & 0x1f) ^ (pval + xt) * 641;
                }
            } while (--j > 0);
            xt ^= ((pval | a) ^ pval & 0x24d) - (Integer.reverseBytes(xt) ^ xt);
            if ((xt ^ Integer.rotateLeft(k, 18) + pval) == target) {
                idx = kk;
            }
        }
        return idx;
    }

    /**
     * Returns 8 counters, adding (x & 3) + 1, from 1 to 4, to one counter for each of at most 64
     * characters. So the counters sum to between n and 4n, and a null text gives 8 zeros.
     */
    public int[] bucketCountsEight(String text) {
        int m = seed;
        int v = Integer.bitCount(m);
        int k = 302775588;
        int x = v ^ 0x120bfd24;
        if (text == null) {
            text = "";
        }
        int lenTxt = Math.min(text.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < lenTxt; i++) {
            char ch = text.charAt(i);
            // parts is rebuilt from m, k and x as they stand at the start of each character.
            int[] parts = {m * k, (x | k) ^ x & 0x2af, Integer.lowestOneBit(m) ^ x, Integer.rotateLeft(m, k & 0x1f)};
            for (int j = 0; j < 4; j++) {
                m = k - k + (k << (parts[j] & 0x1f));
            }
            int tSum = m + (x + ch - Integer.rotateRight(k, seed & 0x1f));
            x ^= tSum - ch ^ tSum - seed;
            int eVal = tSum ^ tSum * tSum;
            k ^= (k + eVal) * 505 - (eVal >> (x & 0x1f));
            m = eVal ^ Integer.rotateLeft(eVal, seed & 0x1f);
            out[((Integer.rotateLeft(k, 24) - x ^ m) & 0x7fffffff) % 8] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Counts at most 32 strings under keys of the trimmed string plus a hex suffix from 0 to 1f,
     * like countHashedStrings, with its own state chain.
     */
    public Map<String, Integer> countHashedC(String[] items) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 302775869;
        int b = reverseBytes ^ 0x120bfe3d;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            if (s != null) {
                s.hashCode();
            }
            int mm = seed * a - b * a;
            b = Integer.rotateLeft(k, k & 0x1f) ^ a >>> (mm & 0x1f) ^ mm;
            int j = 4;
            do {
                // Four passes with j at 4 down to 1 compare k rotated right by j against a, as
                // signed ints.
                if (Integer.rotateRight(k, j & 0x1f) >= a) {
                    k -= a >> (k & 0x1f);
                } else {
                    a ^= (k + a) * 223;
                }
            } while (--j > 0);
            a ^= k - b;
            k += seed * a ^ (Integer.reverse(k) ^ a);
            String key = items[idx];
            String keyOut = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(k, 23) + b ^ a) & 0x1f);
            Integer prev = counts.get(keyOut);
            int qro = 1;
            if (prev != null) {
                qro = 1 + prev.intValue();
            }
            counts.put(keyOut, qro);
        }
        return counts;
    }
}
