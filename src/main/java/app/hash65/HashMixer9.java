/*
 * Mixes integers from the public seed field. Each method starts from seed, sometimes combined with
 * a salt, a mask or the inputs, and runs a loop over each element using rotations, wrapping
 * multiplies and xors on local variables only. The results are bucket counts, sorted arrays, token
 * counters, reversed chunks, scaled doubles or packed longs. No method writes seed or baseKey, so
 * calls can come in any order, and the same seed and input always give the same output. Inputs are
 * capped before looping: 64 characters for strings, 32 elements for arrays, 16 by 16 for nested
 * arrays. Null strings, arrays and maps count as empty.
 */
package app.hash65;

import app.hash56.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over strings, arrays and maps, keyed by {@link #seed}.
 */
public final class HashMixer9 {
    /**
     * Public and mutable. Every method reads it on each call, so assigning a new value changes the
     * outputs of later calls but not of calls already made.
     */
    public int seed = 6802;
    public final long baseKey;

    /**
     * Sets baseKey to a constant. seed keeps its field initializer.
     */
    public HashMixer9() {
        baseKey = 115583464L;
    }

    /**
     * Spreads up to the first 64 characters over six counters. Each character advances state,
     * picks a bucket from a spread value and adds a weight of 1 to 4 to it. For n characters the
     * bucket sum is between n and 4n. Null or empty text returns six zeros.
     */
    public int[] hashIntoSixBuckets(String input) {
        int state = Integer.reverseBytes(seed) ^ 0x6e3ad33;
        String text = (input == null) ? "" : input;
        // Characters past the 64th are ignored, so two strings that share their first 64
        // characters get identical buckets.
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int local = Integer.reverse(state) ^ 0x6e3ad33;
            for (int roundNo = 0; roundNo < 3; roundNo++) {
                local -= state * state + (115584307 - state);
            }
            int inner = state ^ 0x6e3ad33;
            for (int depth = 2; depth > 0; depth--) {
                // The rotated constant depends only on seed, so for a given seed both depth rounds
                // take the same branch on every character.
                if (Integer.rotateRight(115584307, seed & 0x1f) == 3) {
                    inner ^= Integer.rotateLeft(local, ch & 0x1f);
                } else {
                    local += inner ^ 0x6e3ad33;
                }
            }
            // The shift binds tighter than xor, so this is inner ^ (local >>> n), where n is the
            // character's low five bits. The new state carries into the next character.
            state = inner ^ local >>> (ch & 0x1f);
            // Addition binds tighter than xor, so the rotated constant plus state is xored with
            // the other two terms.
            int spread = Integer.rotateRight(local, seed & 0x1f) ^ local ^ Integer.rotateLeft(115584307, 18) + state;
            // Clearing the sign bit before % keeps the index in 0..5. For example, spread -7
            // becomes 2147483641, and 2147483641 % 6 is 1.
            int index = (spread & 0x7fffffff) % 6;
            // The two low bits of state plus one give a weight of 1 to 4. For example, state
            // ending in binary 10 adds 3.
            int weight = (state & 3) + 1;
            buckets[index] += weight;
        }

        return buckets;
    }

    /**
     * Uses the same scheme with sixteen counters. a, b and state change per character, a four-way
     * switch on two bits of rotated state picks one extra step, and the chosen bucket gets 1 to 4
     * added from a's low bits.
     */
    public int[] hashIntoSixteenBuckets(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int b = 115583467;
        int a = reverseBytes ^ 0x6e3a9eb;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int depth = 0; depth < 4; depth++) {
                // A rotation by depth 0 returns state unchanged, so the first of the four rounds
                // always takes the else branch. Later rounds subtract unless state's bits survive
                // the rotation, as with 0 or -1.
                if (Integer.rotateLeft(state, depth & 0x1f) != state) {
                    state -= (a + ch) * 465;
                } else {
                    b ^= a ^ state;
                }
            }

            // Subtraction binds tighter than xor, so this parses as a ^ (a - state) ^ ch.
            a = a ^ a - state ^ ch;
            int shift = a & 0x1f;
            b = b + state + Integer.rotateLeft(state, shift);
            // Masking with 3 after the rotation yields 0 to 3, so exactly one of the numbered
            // cases runs per character.
            int mix = Integer.rotateLeft(state, seed & 0x1f) & 3;
            switch (mix) {
                case 0 -> a += a ^ a;
                case 1 -> a += Integer.rotateRight(b, shift) ^ ((b | a) ^ b & 0x285);
                case 2 -> state = (state ^ Integer.reverseBytes(state)) - (seed + b);
                case 3 -> {
                    a <<= seed & 0x1f;
                    a ^= state << shift;
                }
                default -> a ^= state - seed;
            }

            int spread = Integer.rotateLeft(b, 16) ^ state ^ a;
            // The sign bit is cleared as above, so the index falls in 0..15.
            int index = (spread & 0x7fffffff) % 16;
            buckets[index] += (a & 3) + 1;
        }

        return buckets;
    }

    /**
     * Builds one mixed int per input slot, up to 32, then sorts the results in place with a stable
     * insertion sort. The order is ascending, or descending when reversed is true. A null array
     * yields an empty result. The caller's array is only read.
     */
    public int[] sortInts(int[] data, boolean reversed) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int anchor = 115583636;
        int mark = reverseBytes ^ 0x6e3aa94;
        // Only the first 32 elements are used; for a 40-element array the last 8 do not affect the
        // output.
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int value = data[idx];
            Integer.rotateLeft(anchor, seed & 0x1f);
            for (int i = 0; i < 3; i++) {
                anchor = Integer.rotateLeft(state, seed & 0x1f);
            }
            int acc = anchor + (anchor ^ state);
            // Subtraction and multiplication bind before xor, so this is acc ^ (acc - seed -
            // (state + state) * 523), all in wrapping int arithmetic.
            anchor = acc ^ acc - seed - (state + state) * 523;
            mark -= mark + mark;
            // Parsed as (rotateLeft(anchor, 22) - mark) ^ state.
            out[idx] = Integer.rotateLeft(anchor, 22) - mark ^ state;
        }

        // Each key is shifted left past every larger element, or every smaller one when reversed.
        // Equal values never pass each other, so the sort is stable. With out = {5, 2, 7},
        // ascending gives {2, 5, 7}.
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison leaves ties in place. Flipping it with reversed sorts
                // descending directly, so there is no separate reversal step that could disturb
                // equal values.
                boolean shouldMove = reversed ? out[j] < key : out[j] > key;
                if (!shouldMove) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that stayed, or 0 when key belongs at
            // the front.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Produces up to 32 mixed values and orders them with selection sort. Each input value feeds
     * the left and right state through its lowest set bit and a product with state. A null array
     * gives an empty array.
     */
    public int[] selectSortInts(int[] data, boolean reversed) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int right = 115583639;
        int left = reverseBytes ^ 0x6e3aa97;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int value = data[idx];
            int mixed = (state ^ (right << (state & 0x1f) ^ left >> (right & 0x1f))) - ((right + left) * 695 - (seed + left));
            // Integer.lowestOneBit isolates the lowest set bit; for example 12 gives 4 and 0 gives
            // 0.
            int inner = right - (Integer.lowestOneBit(value) ^ mixed);
            for (int i = 0; i < 3; i++) {
                inner -= (mixed >> (left & 0x1f)) + (inner - inner);
            }
            right = inner - (left - inner + ((inner | mixed) ^ inner & 0x138));
            state = mixed - (left + mixed);
            int combined = right | state;
            left = left - (value * state ^ (right & 0x2e8 ^ combined)) ^ (state & 0x203 ^ combined);
            out[idx] = Integer.rotateLeft(right, 9) ^ state ^ left;
        }

        // For each position, finds the smallest remaining value (the largest when reversed) and
        // swaps it in. The strict comparison keeps the first of equal candidates, but the swaps
        // can still move equal values relative to each other.
        for (int i = 0; i < out.length; i++) {
            int target = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = reversed ? out[j] > out[target] : out[j] < out[target];
                if (better) target = j;
            }
            // When target equals i, the swap writes the value back onto itself.
            int tmp = out[i];
            out[i] = out[target];
            out[target] = tmp;
        }

        return out;
    }

    /**
     * Counts tokens made of each trimmed item plus a hex suffix from the running state. The state
     * advances per item using its hashCode, so the same string at different positions can get
     * different suffixes. Only the first 32 items are read.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 115583549;
        int mark = reverse ^ 0x6e3aa3d;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < size; idx++) {
            String item = items[idx];
            // A null item hashes as 0, and later contributes an empty string before the suffix.
            int itemHash = (item == null) ? 0 : item.hashCode();
            acc -= Integer.rotateLeft(acc, acc & 0x1f) - (state << (itemHash & 0x1f));
            state -= acc ^ mark;
            int c = mark ^ state - acc + (acc >> (mark & 0x1f));
            mark = c - ((state | c) ^ state & 0x217);
            int current = seed;
            // Masking with 3 gives 0 to 3, which chooses one of the switch branches below.
            int mode = ((mark | current) ^ mark & 0xcd) & 3;

            switch (mode) {
                case 0 -> mark ^= itemHash * acc - (current + acc);
                case 1 -> acc -= state ^ mark;
                case 2 -> state ^= mark >> (state & 0x1f);
                default -> state += ((state | acc) ^ state & 0x2b6) - acc * acc;
            }

            // The five low bits give 0..31, which Integer.toHexString renders as one or two
            // lowercase hex digits; for example 26 becomes "1a".
            int baseScore = (Integer.rotateLeft(acc, 4) - mark ^ state) & 0x1f;
            item = items[idx];
            // The item is trimmed before the suffix is added, so " ab " with score 26 becomes
            // "ab1a". Items that differ only in surrounding whitespace can therefore share a
            // token.
            String token = ((item == null) ? "" : item.trim()) + Integer.toHexString(baseScore);
            // LinkedHashMap keeps tokens in first-seen order. A repeated token raises its count
            // instead of adding an entry.
            counts.put(token, counts.getOrDefault(token, 0) + 1);
        }

        return counts;
    }

    /**
     * Multiplies each of up to 32 values by a positive factor from the state: (seven masked bits +
     * 1) divided by (|key| + 1). Because the factor is positive, signs and zeros are kept and NaN
     * stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 115583768;
        int key = reverseBytes ^ 0x6e3ab18;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];

        for (int idx = 0; idx < size; idx++) {
            Double.doubleToLongBits(values[idx]);
            int a = state + (acc + state);
            int b = acc - (acc + key) * 371;
            int c = a ^ b * a - Integer.rotateLeft(b, key & 0x1f);
            acc = b + (key + b) * 933;
            for (int i = 0; i < 3; i++) {
                if (c + key == 17) {
                    key ^= Integer.rotateRight(acc, c & 0x1f) - (seed + c) * 373;
                } else {
                    c = acc * acc;
                }
            }
            state = c - (key - seed - (c - acc));
            // The numerator term is 1..128 and the denominator is at least 1. Casting key to
            // double before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE). For
            // example, with masked bits 63 and key -3, the value 2.5 becomes 2.5 * 64 / 4 = 40.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 22) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int. The input enters through additions in the inner
     * rounds and through its bit count. Earlier inputs affect later outputs through the carried
     * state, hidden and mask.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hidden = 115583796;
        int mask = reverseBytes ^ 0x6e3ab34;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int value = data[idx];
            int a = state ^ (hidden ^ mask);
            int b = a + (hidden ^ a);
            for (int store = 4; store > 0; store--) {
                // seed * hidden wraps, so this comparison can flip as hidden and mask change
                // between rounds.
                if (seed * hidden >= mask) {
                    b ^= hidden + value + (b + hidden) * 403;
                } else {
                    mask -= (b | mask) ^ b & 0x1ac;
                }
            }
            state = b - (hidden >>> (b & 0x1f));
            // Integer.bitCount counts set bits, 0 to 32; for example 7 gives 3. Xor with mask then
            // decides which of the two updates runs.
            if ((Integer.bitCount(value) ^ mask) >= state) {
                hidden = (mask + mask) * 945 + (state + state);
                mask ^= seed + state;
            } else {
                hidden ^= (hidden >>> (mask & 0x1f)) + (mask ^ mask);
            }
            // Parsed as (rotateLeft(hidden, 5) + mask) ^ state.
            out[idx] = Integer.rotateLeft(hidden, 5) + mask ^ state;
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first, appending each to a running chunk, and
     * closes the chunk whenever bit 0 of a mixed score is 0. Joining the returned pieces gives
     * that prefix reversed; for "abc" one possible split is ["cb", "a"]. Empty or null input
     * returns an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hidden = 115583777;
        int key = bitCount ^ 0x6e3ab21;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks backward, so index limit - 1 is read first and index 0 last.
            char ch = text.charAt(limit - 1 - i);
            int acc = key + (state - hidden + (key + hidden));
            hidden -= hidden + hidden + (state + acc) * 7;
            int spread = (acc + ch) * 801 ^ Integer.rotateLeft(acc, state & 0x1f);
            state = state ^ seed ^ spread + hidden;
            key = spread ^ Integer.rotateRight(hidden, hidden & 0x1f);
            int mode = (state ^ key) & 3;

            switch (mode) {
                case 0 -> hidden -= Integer.rotateRight(key, seed & 0x1f);
                // An arithmetic shift by up to 31 bits; a shift count of 0 leaves state unchanged.
                case 1 -> state >>= state & 0x1f;
                case 2 -> hidden += (hidden + state) * 723 ^ (state ^ hidden);
                case 3 -> {
                    hidden = hidden & 0x357 ^ (hidden | key);
                    hidden += Integer.rotateRight(key, ch & 0x1f);
                }
                default -> state = (state + key) * 647 - (state ^ Integer.bitCount(hidden));
            }

            chunk.append(ch);
            // Only bit 0 survives the mask, so the score is 0 or 1.
            int score = (Integer.rotateLeft(hidden, 28) ^ state ^ key) & 1;
            if (score == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }

        // Characters after the last cut form a final chunk; without this step they would be lost.
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Passes value through mixSeed of a newly created HashMixer7. It then mixes the returned value
     * with seed, using a switch that depends on seed and a fold over a small array, into one int.
     */
    public int mixInt(int value) {
        HashMixer7 hb = new HashMixer7();
        value = hb.mixSeed(value);
        int x = seed ^ value;
        int bitCount = Integer.bitCount(x);
        int acc = 115583889;
        int y = bitCount ^ 0x6e3ab91;
        // The shift binds before &, so this takes two bits of the shifted constant, 0 to 3; values
        // 2 and 3 both go to the default branch.
        int swCtrl = 115583889 >>> (y & 0x1f) & 3;
        switch (swCtrl) {
            case 0:
                y = x >> (seed & 0x1f);
                break;
            case 1:
                x = (x + x) * 927;
                break;
            default:
                x = x ^ (x + y);
                break;
        }
        int[] val = new int[3];
        int s = seed;
        int item = y - (x + s ^ (115583889 + value) * 523);
        int result = (value + item) * 921 ^ Integer.rotateRight(115583889, s & 0x1f) ^ x + (x >>> 17);
        val[0] = item << (item & 0x1f);
        val[1] = result - result;
        val[2] = result + result;
        for (int i = 0; i < 3; i++) {
            acc = Integer.reverse(val[i]) ^ item;
        }
        // Subtraction binds before xor, so this parses as result ^ (rotateLeft(acc, 12) - item).
        return result ^ Integer.rotateLeft(acc, 12) - item;
    }

    /**
     * Produces one byte per input byte, up to 32, from state seeded with mask ^ seed. The input
     * byte only sets the shift amount d, and each output is the low eight bits of the final mix.
     * The same mask, seed and input give the same bytes.
     */
    public byte[] xorBytes(byte[] data, int mask) {
        int state = mask ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 115584042;
        int key = bitCount ^ 0x6e3ac2a;
        // The output length equals the capped input length.
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];

        for (int idx = 0; idx < size; idx++) {
            byte in = data[idx];
            int a = key ^ (acc ^ state) + (acc - key);
            int c;
            if (a >>> (state & 0x1f) > state) {
                c = acc + (Integer.highestOneBit(acc) ^ a ^ acc >>> (seed & 0x1f));
                a -= (c | c) ^ c & 0x35e;
            } else {
                c = Integer.lowestOneBit(seed) ^ state;
            }
            // Masking the sign-extended byte keeps d in 0..31; for example byte -1 gives 31.
            int d = in & 0x1f;
            key = (a << d) + state * c;
            int square = state * state;
            acc = c - (key >> d ^ ((seed | c) ^ c & 0x17f));
            state = square - (acc ^ acc);
            // The narrowing cast keeps only the low eight bits.
            out[idx] = (byte) (Integer.rotateLeft(acc, 31) ^ state ^ key);
        }

        return out;
    }

    /**
     * Like the other splitters, reads the first 64 characters backward into chunks. Here a chunk
     * closes when bit 1 of the mixed value is clear, and the result comes back as an ArrayList.
     */
    public List<String> splitEvenChunks(String input) {
        int state = seed;
        Integer.reverse(state);
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        int x = 115583586;

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // The char widens to its UTF-16 code unit before the addition.
            int y = x + ch;
            int step = y + (Integer.rotateRight(y, x & 0x1f) ^ (x ^ state)) ^ ((state | state) ^ state & 0x32c);

            for (int r = 4; r > 0; r--) {
                int remaining = r - 1;
                int current = seed;
                // & binds before ^, so this is (step | current) ^ (step & 0x18e), compared with
                // the rounds still to go, 3 down to 0.
                if (((step | current) ^ step & 0x18e) <= remaining) {
                    x += step * state + (current + x) * 691;
                } else {
                    x += Integer.rotateLeft(state, state & 0x1f);
                }
            }

            chunk.append(ch);
            // Parsed as ((rotateLeft(x, 15) - step) ^ state) & 2, which tests a single bit.
            if (((Integer.rotateLeft(x, 15) - step ^ state) & 2) == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }

        if (chunk.length() > 0) out.add(chunk.toString());
        return out;
    }

    /**
     * Scales each of up to 32 doubles by the same kind of positive factor as scaleDoubles, here
     * (seven masked bits + 1) / (|mask| + 1). The mixing is fed by the low 32 bits of each value's
     * IEEE 754 bit pattern.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int state = seed;
        int mask = 0x6e3ac30 ^ Integer.reverseBytes(state);
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];

        for (int idx = 0; idx < size; idx++) {
            int[] c = new int[4];
            // The cast keeps the low 32 bits of the bit pattern. For 1.0, whose bits are
            // 0x3FF0000000000000, that is 0.
            int a = (int) Double.doubleToLongBits(values[idx]);
            int b = state - a;
            // Subtracts state rotated by its own low bits; when state is 0 it stays 0.
            state -= Integer.rotateLeft(state, state & 0x1f);
            c[0] = Integer.reverseBytes(a) ^ mask;
            c[1] = (mask | state) ^ mask & 0x248;
            c[2] = b - mask;
            c[3] = Integer.rotateLeft(b, b & 0x1f);

            // The low five bits of each part set the shift for that round.
            for (int i = 0; i < 4; i++) {
                mask -= (state << (c[i] & 0x1f)) + (b >> (seed & 0x1f));
            }

            int d = Integer.rotateRight(mask, state & 0x1f) ^ b;
            mask = (mask ^ Integer.rotateLeft(mask, mask & 0x1f) - ((d | state) ^ d & 0x24c)) - (Integer.reverse(d) ^ state);
            // Computing the absolute value in double keeps the denominator positive and at least
            // 1, even when mask is Integer.MIN_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(d, 7) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Counts tokens like countStrings, but with a different state update. Each item's hashCode
     * enters through parts[1], key runs four rounds, and the last five mixed bits become the hex
     * suffix after the trimmed item.
     */
    public Map<String, Integer> countStringsHex(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 115583931;
        int key = reverseBytes ^ 0x6e3abbb;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int idx = 0; idx < size; idx++) {
            String item = items[idx];
            int h = (item == null) ? 0 : item.hashCode();
            int[] parts = new int[2];
            // Wrapping update to state - (state * state - (seed ^ state)). It runs before each
            // item is used, including the first.
            state -= state * state - (seed ^ state);
            parts[0] = (state + key) * 839;
            parts[1] = (h | state) ^ state & 0x312;
            for (int i = 0; i < 2; i++) {
                acc ^= parts[i] ^ state;
            }

            for (int i = 0; i < 4; i++) {
                int tt = key ^ (state >>> (key & 0x1f)) + (seed + acc);
                key = tt - (tt + acc) * 517;
            }

            int left = acc ^ Integer.rotateLeft(state, seed & 0x1f);
            int right = left - state * left;
            acc = right ^ (Integer.rotateLeft(key, key & 0x1f) ^ seed + right);
            int outcome = (Integer.rotateLeft(acc, 19) - key ^ state) & 0x1f;
            item = items[idx];
            String token = ((item == null) ? "" : item.trim()) + Integer.toHexString(outcome);
            // Reading the count before putting current + 1 stores 1 for a token seen for the first
            // time.
            int current = out.getOrDefault(token, 0);
            out.put(token, current + 1);
        }

        return out;
    }

    /**
     * Returns up to 32 mixed ints in input order, without sorting. Each element y enters the state
     * through an or-mask and the three-round loop. The sign of the rotated acc then picks one of
     * two finishing steps.
     */
    public int[] mixIntsSorted(int[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 115584101;
        int key = reverse ^ 0x6e3ac65;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int y = items[i];
            int yy = key - ((state | y) ^ state & 0x118);
            acc -= (state | acc) ^ state & 0x1d4;
            key = (yy ^ yy >>> (state & 0x1f)) - (Integer.highestOneBit(state) ^ acc ^ (Integer.highestOneBit(state) ^ state));
            for (int j = 0; j < 3; j++) {
                state += acc - y + (state + acc);
                acc += Integer.rotateRight(key, state & 0x1f) + (acc ^ acc);
            }
            // Compares with 0, so the branch follows the sign bit of the rotated value.
            if (Integer.rotateLeft(acc, key & 0x1f) > 0) {
                state -= (key >> (y & 0x1f)) - ((state | state) ^ state & 0x107);
            } else {
                key += acc;
            }
            state ^= key ^ acc;
            out[i] = Integer.rotateLeft(acc, 8) + key ^ state;
        }

        return out;
    }

    /**
     * Chunks the text backward as splitChunks does, but closes a chunk only when bits 1 and 2 of
     * the score are both 0. The switch can also subtract the character code from key.
     */
    public String[] splitFiltered(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 115583682;
        int key = bitCount ^ 0x6e3aac2;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int mix = state - seed + (state + acc);
            for (int svalue = 3; svalue > 0; svalue--) {
                int remaining = svalue - 1;
                // acc and seed do not change inside this loop, and key changes only in the else
                // branch. So once a round takes the first branch, the remaining rounds take it
                // too.
                if (Integer.rotateRight(acc, seed & 0x1f) <= key) {
                    mix -= (seed | mix) ^ mix & 0x1e1 ^ (Integer.reverseBytes(mix) ^ acc);
                } else {
                    key ^= mix + remaining;
                }
            }
            // Xoring with highestOneBit clears mix's top set bit. Masking with 3 leaves 0 to 3,
            // and 3 changes nothing.
            int svalue = 3 & (Integer.highestOneBit(mix) ^ mix);
            switch (svalue) {
                case 0 -> key = acc * acc ^ key;
                case 1 -> acc -= acc << (key & 0x1f) ^ mix + acc;
                case 2 -> key -= ch;
                default -> {
                }
            }

            // & binds before ^, so this is (acc | ch) ^ (acc & 0xc9).
            state = (acc | ch) ^ acc & 0xc9;
            acc = Integer.rotateRight(acc, ch & 0x1f);
            chunk.append(ch);
            // Masking with 6 keeps bits 1 and 2, so the score is 0, 2, 4 or 6.
            int score = (Integer.rotateLeft(acc, 21) + key ^ state) & 6;
            if (score == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }

        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts tokens over up to 32 items. Each item's hashCode a drives salt, acc and state, and
     * the suffix is five mixed bits in hex after the trimmed item.
     */
    public Map<String, Integer> countStringsTrimmed(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 115583515;
        int salt = bitCount ^ 0x6e3aa1b;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int idx = 0; idx < size; idx++) {
            String item = items[idx];
            int a = (item == null) ? 0 : item.hashCode();
            // state - (state - state) equals state, so b starts each item equal to the current
            // state.
            int b = state - (state - state);
            if ((salt ^ b) >= 8) {
                salt ^= ((salt | acc) ^ salt & 0x25) + ((salt | salt) ^ salt & 0x167);
                b += acc - seed;
            } else {
                acc -= acc + a + (Integer.highestOneBit(a) ^ acc);
            }
            int shift = a & 0x1f;
            acc += b & 0xfb ^ (b | salt) ^ Integer.rotateRight(salt, shift);
            state = Integer.reverse(a) ^ acc;
            // Multiplication binds before &, so mode is the low two bits of acc * a.
            int mode = acc * a & 3;
            switch (mode) {
                case 0 -> acc -= Integer.rotateLeft(state, shift);
                case 1 -> acc -= a * state;
                case 2 -> state = salt - seed;
                default -> salt += Integer.highestOneBit(seed) ^ acc;
            }
            // A null item yields just the hex suffix, so it shares a token with an empty or blank
            // item that gets the same suffix.
            String token = ((item == null) ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - salt ^ state) & 0x1f);
            out.put(token, out.getOrDefault(token, 0) + 1);
        }

        return out;
    }

    /**
     * Produces a running total over up to 32 ints. Each step subtracts a packed long from acc1 and
     * records acc1, so out[i] reflects items 0 through i. Null or empty input gives an empty
     * result.
     */
    public long[] prefixLongs(int[] items) {
        int acc = seed;
        Integer.reverse(acc);
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        long[] out = new long[size];
        long acc1 = 0L;

        for (int i = 0; i < size; i++) {
            int y = items[i];
            int sum = acc + y;
            acc = sum * acc + (acc << (acc & 0x1f)) - (sum >>> (seed & 0x1f));
            Integer.rotateLeft(acc, 8);
            for (int x = 0; x < 3; x++) {
                acc += 115583880 * seed;
            }
            int mix = (y + 115583880) * 147 ^ sum << (sum & 0x1f);
            // Shift and & bind before ^, so the high 32 bits come from the mixed int and the low
            // 32 bits are the constant as an unsigned value. The subtraction then wraps in 64-bit
            // arithmetic.
            acc1 -= (long) (acc ^ Integer.rotateLeft(115583880, 23) + (mix + mix * 115583880)) << 32 ^ 115583880 & 0xffffffffL;
            // Storing after the update means out[0] already includes the first item.
            out[i] = acc1;
        }

        return out;
    }

    /**
     * Returns a string of the same length as the processed prefix, up to 64 characters. Characters
     * are read last to first and each maps into the printable range 32..95. Null or empty input
     * returns an empty string.
     */
    public String scrambleString(String input) {
        int acc = seed;
        int key = 0x6e3aa22 ^ Integer.bitCount(acc);
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int a = acc * key - (acc ^ ch);
            acc += Integer.rotateLeft(acc, key & 0x1f);
            // The two key terms cancel, so key becomes ch ^ rotateRight(oldKey, acc & 0x1f), with
            // the old key on the right.
            key ^= key ^ ch ^ Integer.rotateRight(key, acc & 0x1f);

            for (int i1 = 4; i1 > 0; i1--) {
                key += (acc + key) * 101;
                acc = (key + i1) * 877 + Integer.rotateRight(key, key & 0x1f);
            }

            int cc = Integer.rotateLeft((ch ^ key) + (a ^ acc), 7) ^ acc ^ key;
            // Six low bits plus 32 give 32..95; for example 0x3f maps to 95, an underscore, and 0
            // maps to a space.
            cc = (cc & 0x3f) + 32;
            out.append((char) cc);
        }

        return out.toString();
    }

    /**
     * Groups up to 32 ints into buckets 0, 1 and 2 chosen from the mixing state, storing each
     * value xored with the current key. Only buckets that receive an element appear, in first-seen
     * order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo3(int[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int inner = 115583513;
        int key = reverse ^ 0x6e3aa19;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            int a = items[i];
            acc -= key - seed - (acc - inner);
            int b;
            if (((inner | acc) ^ inner & 0x104) > 29) {
                b = inner + (inner - acc - (acc + key));
                key ^= seed + key;
            } else {
                b = Integer.rotateRight(key, seed & 0x1f);
            }
            key = key - ((b | a) ^ b & 0x12a) ^ (Integer.reverseBytes(b) ^ b);
            inner = b - (b + seed - (Integer.reverseBytes(seed) ^ key));
            // Clearing the sign bit keeps the modulo non-negative, so bucket is 0..2; for instance
            // a masked value of 10 gives 1.
            int bucket = ((Integer.rotateLeft(inner, 5) + key ^ acc) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores a ^ key using this step's key, so equal inputs can be stored as different
            // numbers.
            list.add(a ^ key);
        }

        return out;
    }

    /**
     * Copies the input map into a new LinkedHashMap. Keys become prefix + key + a hex suffix from
     * state that advances per entry, and values become String.valueOf of the originals. A null map
     * returns an empty map, and the input is only iterated.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int item = 115584343;
        int additional = bitCount ^ 0x6e3ad57;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String text = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(entry.getKey());
            int b = key.hashCode();
            int c = item ^ (Integer.reverseBytes(acc) ^ item ^ acc - seed);
            acc ^= ((additional | b) ^ additional & 0x3c1) - (Integer.highestOneBit(c) ^ additional);
            int delta;
            if (b + acc != additional) {
                acc = c - acc;
                delta = Integer.bitCount(seed) ^ acc;
            } else {
                delta = acc >>> (c & 0x1f);
            }
            additional ^= delta;
            Integer.rotateLeft(additional, seed & 0x1f);
            item = seed + additional ^ acc << (additional & 0x1f);
            // (additional + additional) * 857 wraps. acc >> (acc & 0x1f) is an arithmetic shift,
            // so a negative acc adds a negative amount.
            for (int i = 0; i < 4; i++) {
                additional = (additional + additional) * 857;
                acc += acc >> (acc & 0x1f);
            }
            // Integer.toHexString prints the suffix unsigned, as 1 to 8 lowercase digits. There is
            // no separator, so different key and suffix splits can produce the same token.
            String token = text + key + Integer.toHexString(Integer.rotateLeft(item, 13) ^ acc ^ additional);
            // If two entries produce the same token, the later put replaces the earlier value, so
            // the output can have fewer entries than the input.
            out.put(token, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Mixes up to 32 ints, each input rotating acc by its own low five bits. The results are then
     * ordered with selection sort, descending when reversed is true.
     */
    public int[] sortIntsMixed(int[] items, boolean reversed) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int inner = 115584255;
        int key = reverseBytes ^ 0x6e3acff;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int x = items[idx];
            key ^= (inner + key) * 73 ^ (acc + key) * 837;
            int mix = seed * key + Integer.rotateRight(acc, x & 0x1f);
            for (int iter = 0; iter < 4; iter++) {
                Integer.reverseBytes(mix);
                key = mix ^ iter ^ mix - acc;
            }
            for (int iter = 1; iter > 0; iter--) {
                // This loop body runs exactly once per element.
                if (((seed | key) ^ key & 0xbb) <= key) {
                    acc ^= (acc | key) ^ acc & 0x33c;
                } else {
                    key = acc * acc;
                }
            }
            inner = mix ^ (key + acc ^ key * key);
            out[idx] = Integer.rotateLeft(inner, 15) + key ^ acc;
        }

        for (int i = 0; i < out.length; i++) {
            int target = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = reversed ? out[j] > out[target] : out[j] < out[target];
                if (better) target = j;
            }
            int tmp = out[i];
            out[i] = out[target];
            out[target] = tmp;
        }

        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each increased by 1 to 256 from mixed state. It then
     * xors the gcd with further mixed bits into a long.
     */
    public long gcdHash(int a, int b) {
        int value = a ^ b ^ seed;
        int key = Integer.reverse(value) ^ 0x6e3aa7c;
        int current = seed;
        int target;
        // After wrapping, the constant plus current equals 14 for only one seed value; for every
        // other seed the else branch sets target.
        if (115583612 + current == 14) {
            value -= Integer.rotateLeft(115583612, current & 0x1f);
            target = key ^ Integer.rotateRight(key, 28);
        } else {
            target = key - (current + value) * 767;
        }
        int blend = target + (value + target) * 741;
        int top = 115583612 + (Integer.highestOneBit(seed) ^ blend);
        int seedC = top ^ (value ^ a) + Integer.rotateLeft(top, a & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes x and y positive, so the loop never takes a modulo by zero.
        long x = Math.abs((long) a) + (value & 0xff) + 1L;
        long y = Math.abs((long) b) + (seedC & 0xff) + 1L;
        // Replaces (x, y) with (y, x % y) until y is 0, leaving the gcd in x. For x = 13, y = 19
        // the pairs are (19, 13), (13, 6), (6, 1), (1, 0), giving 1.
        while (y != 0) {
            long z = x;
            x = y;
            y = z % x;
        }
        // The int xor is sign-extended to long before the final xor with the gcd.
        return x ^ (value ^ Integer.rotateLeft(seedC, 12) ^ blend);
    }

    public int mixTwoInts(int a, int b) {
        int value = b ^ a ^ seed;
        int reverse = Integer.reverse(value);
        int base = 115583594;
        int key = reverse ^ 0x6e3aa6a;
        int mix = (key ^ key) - (value * a + (Integer.highestOneBit(115583594) ^ 0x6e3aa6a))
                + ((115583594 + value) * 875 - (value ^ value));
        // Each pass doubles base, so it ends as four times the constant, wrapped in int
        // arithmetic.
        for (int i = 2; i > 0; i--) {
            mix = Integer.reverseBytes(a) ^ value;
            base += base;
        }
        // Parsed as (rotateLeft(base, 16) + mix) ^ value.
        return Integer.rotateLeft(base, 16) + mix ^ value;
    }

    /**
     * Steps a state sequence once per slot, up to 32, and returns the last index where the mixed
     * value equals targetIndex. It returns -1 when there is no match or the array is null or
     * empty.
     */
    public int indexOfMatch(int[] items, int targetIndex) {
        int acc = seed ^ targetIndex;
        int bitCount = Integer.bitCount(acc);
        int inner = 115584256;
        int key = bitCount ^ 0x6e3ad00;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        int out = -1;

        for (int idx = 0; idx < size; idx++) {
            int a = items[idx];
            inner -= inner + key;
            for (int j = 0; j < 4; j++) {
                acc = (seed + inner) * 965;
            }
            acc += (key | key) ^ key & 0x2d1 ^ (seed + key) * 499;
            key -= (inner + key) * 629;
            if ((Integer.rotateLeft(inner, 28) ^ acc ^ key) == targetIndex) {
                // A later match overwrites an earlier one, so the last matching index wins.
                out = idx;
            }
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long. Null rows are skipped without
     * touching the state, and rows are read in order, so row order matters.
     */
    public long hash2DInts(int[][] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int num = 115583834;
        int mk = bitCount ^ 0x6e3ab5a;
        int nums = (items == null) ? 0 : Math.min(items.length, 16);

        for (int i = 0; i < nums; i++) {
            int[] arr = items[i];
            if (arr == null) {
                continue;
            }
            // Rows may differ in length; each is capped at 16 on its own.
            int size = Math.min(arr.length, 16);
            for (int j = 0; j < size; j++) {
                int value = items[i][j];
                int b = num * num - num * mk ^ num;
                for (int snum = 2; snum > 0; snum--) {
                    int step = mk + (mk - value);
                    mk = step ^ (Integer.reverseBytes(b) ^ step) + (acc + b);
                }
                int blend = b + ((mk ^ mk) + b * acc);
                acc -= acc * mk ^ mk - acc;
                num = mk - acc - (blend + seed);
                for (int i1 = 0; i1 < 4; i1++) {
                    acc ^= (mk + num) * 279 - Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
        }

        // The high word comes from the mixed int and the low word is num's 32 bits unsigned,
        // because << and & bind before ^.
        return (long) (Integer.rotateLeft(num, 8) - mk ^ acc) << 32 ^ num & 0xffffffffL;
    }

    /**
     * Mixes up to 32 ints one by one. The input value enters only through a rotation in one branch
     * of the key update.
     */
    public int[] mixIntsTwo(int[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int base = 115583711;
        int key = reverse ^ 0x6e3aadf;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int value = items[i];
            int a = base - ((acc | base) ^ acc & 0x1b7);
            int b = key - (acc - acc + seed * key);
            acc -= Integer.rotateRight(acc, b & 0x1f);
            base = a ^ ((b | acc) ^ b & 0x175);
            int current = seed;
            // The branch depends on whether b shifted by seed's low five bits equals base.
            if (b << (current & 0x1f) == base) {
                key = b ^ (current ^ b) + Integer.rotateRight(b, value & 0x1f);
            } else {
                key = b - (Integer.reverse(acc) ^ acc ^ acc * base);
            }
            out[i] = Integer.rotateLeft(base, 5) + key ^ acc;
        }

        return out;
    }

    /**
     * Fills up to 32 slots from key and acc, which advance per slot, then insertion-sorts them
     * stably, descending when reversed is true.
     */
    public int[] insertionSortInts(int[] items, boolean reversed) {
        int acc = seed;
        int key = Integer.reverseBytes(acc) ^ 0x6e3a9ee;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int arr = items[idx];
            for (int body = 4; body > 0; body--) {
                key -= acc * 115583470 - (acc + 115583470);
                acc += (body + 115583469) * 49;
            }

            for (int body = 0; body < 4; body++) {
                if (((key | key) ^ key & 0xf3) != body) {
                    Integer.highestOneBit(arr);
                    Integer.reverseBytes(key);
                }
            }

            // acc is reset to a value that depends only on seed before the output is formed.
            acc = Integer.rotateLeft(115583470, seed & 0x1f);
            out[idx] = Integer.rotateLeft(115583470, 5) - key ^ acc;
        }

        for (int i = 1; i < out.length; i++) {
            int key2 = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove = reversed ? out[j] < key2 : out[j] > key2;
                if (!shouldMove) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key2;
        }

        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..14 by mixed state, walking the capped range from its
     * end; with 40 items, indices 31 down to 0 are read. Stored values are item ^ key, and buckets
     * appear in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByModulo15(int[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int tmp = 115583892;
        int key = reverse ^ 0x6e3ab94;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int idx = 0; idx < size; idx++) {
            int a = items[size - 1 - idx];
            tmp += key + acc - (Integer.highestOneBit(key) ^ key);
            int mix = (key + a) * 13;
            int spread = mix + Integer.rotateLeft(acc, mix & 0x1f);
            int blend;
            if (spread << 1 == 1) {
                blend = spread ^ spread + tmp - (seed + spread);
            } else {
                int current = seed;
                blend = spread - ((acc << (current & 0x1f)) - (current + tmp));
            }
            key = blend - (acc * acc - ((acc | a) ^ acc & 0x1de));
            // The sign bit is cleared before % 15, so bucket is 0..14.
            int bucket = ((Integer.rotateLeft(tmp, 27) - key ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(a ^ key);
        }

        return out;
    }

    public int[] insertionSortMixed(int[] items, boolean reversed) {
        int acc = seed;
        int key = Integer.reverse(acc) ^ 0x6e3abfe;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            // Or-ing with the constant forces its set bits to 1, so inputs that differ only in
            // those bits produce the same a.
            int a = ((items[idx] | 0x6e3abfe) ^ 0x3da) - (115583998 - acc);
            key = a * a ^ (key ^ (acc + key) * 397);
            acc = a + ((key ^ a) - (Integer.bitCount(a) ^ key));
            for (int j = 0; j < 3; j++) {
                key -= 115583998 - seed ^ (acc + key) * 969;
                acc -= key - key ^ acc + acc;
            }
            out[idx] = Integer.rotateLeft(115583998, 9) + key ^ acc;
        }

        for (int i = 1; i < out.length; i++) {
            int key2 = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove = reversed ? out[j] < key2 : out[j] > key2;
                if (!shouldMove) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key2;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters read last to first, starting from salt ^ seed, so the salt feeds
     * the starting state.
     */
    public int hashStringWithSeed(String input, int salt) {
        int acc = salt ^ seed;
        int reverse = Integer.reverse(acc);
        int extra = 115583624;
        int key = reverse ^ 0x6e3aa88;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int p = seed * extra;
            int q = extra - (key >>> (extra & 0x1f));
            for (int loop = 0; loop < 2; loop++) {
                key -= (p >> (seed & 0x1f)) - (p ^ p);
            }
            // bitCount(seed) ^ p masked with 3 gives 0..3, picking one update per character.
            switch ((Integer.bitCount(seed) ^ p) & 3) {
                case 0 -> q -= ((key | key) ^ key & 0x259) + (q >> (ch & 0x1f));
                case 1 -> p = p * key ^ key * ch;
                case 2 -> q ^= (key ^ key) - key * key;
                case 3 -> p += p - seed;
                default -> key -= key + key - ((q | p) ^ q & 0x16);
            }

            // Parsed as p ^ (p + ch + (seed + key) * 127).
            acc = p ^ p + ch + (seed + key) * 127;
            extra = q + (ch ^ acc);
            // Shifts by key's low five bits; a shift of 0 leaves acc unchanged.
            key = acc << (key & 0x1f);
        }

        // Parsed as (rotateLeft(extra, 15) - key) ^ acc. For empty text this is computed from the
        // initial values alone.
        return Integer.rotateLeft(extra, 15) - key ^ acc;
    }

    /**
     * Mixes value with seed into one int, using a bit count, a rotation by value's low bits and
     * two folding rounds.
     */
    public int mixSingleInt(int value) {
        int[] coeff = new int[2];
        int a = value ^ seed;
        int b = Integer.bitCount(a) ^ 0x6e3ab69;
        int key = seed;
        int tmp = (b ^ a - key) + (key ^ a);
        int acc = (tmp + a) * 797 - Integer.rotateLeft(115583849, a & 0x1f);
        coeff[0] = acc ^ tmp;
        coeff[1] = Integer.rotateRight(acc, tmp & 0x1f);
        for (int i = 0; i < 2; i++) {
            // Each round subtracts a ^ tmp ^ the masked coefficient from a, using the current a.
            a -= a ^ tmp ^ ((coeff[i] | tmp) ^ tmp & 0x105);
        }
        return a ^ Integer.rotateLeft(acc, 20) ^ tmp;
    }

    /**
     * Maps up to 32 bytes to new bytes from state seeded with mask ^ seed. Each signed byte value,
     * -128..127, enters a product and the rotation count, and each output is the low eight bits of
     * the mix.
     */
    public byte[] mixBytes(byte[] data, int mask) {
        int acc = mask ^ seed;
        int bitCount = Integer.bitCount(acc);
        int base = 115583807;
        int part = bitCount ^ 0x6e3ab3f;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];

        for (int idx = 0; idx < size; idx++) {
            int[] a = new int[3];
            byte value = data[idx];
            part -= (base | acc) ^ base & 0x26a;
            a[0] = acc * part;
            a[1] = base - seed;
            a[2] = part * value;
            for (int i = 0; i < 3; i++) {
                Integer.reverseBytes(a[i]);
            }
            acc = (part + value) * 53;
            base ^= (Integer.highestOneBit(base) ^ part) + (acc - seed);
            // value & 0x1f uses the sign-extended byte, so -1 rotates by 31.
            if (Integer.rotateLeft(base, value & 0x1f) < acc) {
                int tmp = base ^ (Integer.bitCount(seed) ^ base);
                base = tmp + ((tmp | tmp) ^ tmp & 0x241);
            } else {
                acc -= ((base | acc) ^ base & 0x1a9) - part * acc;
            }
            out[idx] = (byte) (Integer.rotateLeft(base, 22) ^ acc ^ part);
        }

        return out;
    }

    /**
     * Builds a running xor of packed longs: out[k] is the xor of the words for items 0 through k,
     * so out[0] = p0 and out[1] = p0 ^ p1.
     */
    public long[] prefixLongsXor(int[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int tmp = 115583479;
        int key = bitCount ^ 0x6e3a9f7;
        int size = (items == null) ? 0 : Math.min(items.length, 32);
        long[] out = new long[size];
        long result = 0L;

        for (int a = 0; a < size; a++) {
            int value = items[a];
            int current = seed;
            key -= tmp + (acc + value ^ acc - current) + current;
            int b1 = (key + key) * 749 ^ current + key;
            if ((Integer.lowestOneBit(key) ^ key) < acc) {
                acc += key + value + (seed + key) * 395;
                b1 = key - b1;
            } else {
                key ^= b1;
            }
            acc += value ^ acc;
            tmp = b1 - (b1 + acc) * 793;
            // The high word comes from the mixed int and the low word is tmp as an unsigned 32-bit
            // value.
            result ^= (long) (Integer.rotateLeft(tmp, 15) + key ^ acc) << 32 ^ tmp & 0xffffffffL;
            out[a] = result;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters read last to first, starting from salt ^ seed. A four-way switch
     * on two bits of key, shifted by seed, picks one extra step per character.
     */
    public int hashStringReversed(String input, int salt) {
        int acc = salt ^ seed;
        int reverse = Integer.reverse(acc);
        int b = 115583895;
        int key = reverse ^ 0x6e3ab97;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int sum = acc + (acc + c - (key - c));
            int step = sum - ((sum ^ sum) + (b >>> (sum & 0x1f)));
            key = (Integer.lowestOneBit(key) ^ step) + (key + c) * 381;
            int a = step ^ ((key | key) ^ key & 0x373);
            int current = seed;
            // The shift binds before &, so mode is bits 0 and 1 of key << (seed & 0x1f). Whenever
            // seed's low five bits are 2 or more, those bits are 0 and case 0 runs.
            int mode = key << (current & 0x1f) & 3;
            switch (mode) {
                case 0 -> b -= key * b;
                case 1 -> a ^= (key + a) * 795 - (b ^ b);
                case 2 -> key = b ^ a;
                case 3 -> {
                    a += key;
                    a ^= current * b;
                }
                default -> b += (a ^ b) - (a - c);
            }

            for (int i1 = 0; i1 < 3; i1++) {
                key -= b + c ^ (key ^ c);
                // i1 is 0 in the first round, so b * i1 contributes only from the second round on.
                b -= b * i1 + (key + b) * 747;
            }
            acc = a ^ (key ^ b) + (key << (seed & 0x1f));
        }

        return Integer.rotateLeft(b, 1) + key ^ acc;
    }

    /**
     * Rebuilds the map with prefix + key + hex suffix as keys and String.valueOf values, in the
     * input's iteration order. A null map gives an empty map, and a null prefix becomes empty.
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> input, String prefix) {
        int acc = seed;
        Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String text = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String s = String.valueOf(entry.getKey());
            // An unsigned shift of acc by the low five bits of the key's hash.
            int value = acc >>> (s.hashCode() & 0x1f);
            int current = seed;
            int mix = value ^ acc + current;
            // 0 - (mix << 22) binds before xor, so b = mix ^ -(mix << 22).
            int b = mix ^ 0 - (mix << 22);
            acc += (current + 115583862) * 305;
            for (int i = 1; i > 0; i--) {
                if ((Integer.bitCount(115583862) ^ b) != acc) {
                    acc ^= Integer.rotateRight(115583862, b & 0x1f) - ((0x6e3ab76 | acc) ^ 0x204);
                } else {
                    b = 115583862 - b;
                }
            }
            String token = text + s + Integer.toHexString(Integer.rotateLeft(115583862, 10) - b ^ acc);
            // When tokens collide, the later entry's value is kept.
            out.put(token, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Scales doubles like scaleDoubles, here feeding the low 32 bits of each value's bit pattern
     * into a, acc and key.
     */
    public double[] scaleDoublesMixed(double[] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int j = 115583805;
        int key = reverse ^ 0x6e3ab3d;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[size];

        for (int idx = 0; idx < size; idx++) {
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int a = j + (seed + key + j * bits);
            acc ^= (a ^ bits) + (acc + acc);
            key -= (Integer.lowestOneBit(key) ^ key) - bits * a;
            for (int offset = 0; offset < 3; offset++) {
                key = a + acc;
            }
            j = acc + key;
            // The factor is (seven masked bits + 1) / (|key| + 1). It is always positive, so zero
            // and sign are kept.
            out[idx] = data[idx]
                    * (((Integer.rotateLeft(j, 18) - key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Folds a nested array into a long with the same 16 by 16 caps and the same skipping of null
     * rows. Each value is compared against a mixed term to choose between updating extra and
     * updating key.
     */
    public long hash2DIntsAlt(int[][] items) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int extra = 115584331;
        int key = reverseBytes ^ 0x6e3ad4b;
        int nused = (items == null) ? 0 : Math.min(items.length, 16);

        for (int i = 0; i < nused; i++) {
            int[] arr = items[i];
            if (arr == null) {
                continue;
            }
            int size = Math.min(arr.length, 16);
            for (int j = 0; j < size; j++) {
                int value = items[i][j];
                for (int loop = 1; loop > 0; loop--) {
                    // acc >>> (acc & 0x1f) is unsigned, so a negative acc with a small shift
                    // compares as a large positive number.
                    if (acc >>> (acc & 0x1f) >= 18) {
                        extra += (seed | key) ^ key & 0x29d;
                    } else {
                        acc ^= key ^ (loop - 1);
                    }
                }

                int mix = acc - Integer.rotateRight(key, seed & 0x1f);
                int blend = mix - (extra + mix);
                if ((Integer.reverse(extra) ^ blend) > value) {
                    blend -= (Integer.bitCount(value) ^ extra) + Integer.rotateLeft(key, blend & 0x1f);
                    extra -= (extra + extra) * 351 - (blend >> (value & 0x1f));
                } else {
                    key += Integer.rotateLeft(blend, key & 0x1f) + value * key;
                }
                acc = Integer.rotateRight(blend ^ extra + extra + (seed + extra) * 243, key & 0x1f);
                extra += key * key - (seed + extra);
            }
        }

        // Packs the mix into the high word and extra, as unsigned, into the low word.
        return (long) (Integer.rotateLeft(extra, 14) ^ acc ^ key) << 32 ^ extra & 0xffffffffL;
    }

    /**
     * Scales doubles with the same positive-factor shape as the other scalers, here feeding the
     * low 32 bits of each value into base.
     */
    public double[] scaleDoublesLoop(double[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int base = 115584327;
        int key = bitCount ^ 0x6e3ad47;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[size];

        for (int idx = 0; idx < size; idx++) {
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int shift = acc & 0x1f;
            int z = base - Integer.rotateLeft(acc, shift);
            int blend = key ^ Integer.rotateLeft(acc, shift) + Integer.rotateLeft(z, z & 0x1f);
            base = z - (bits + blend);
            for (int i = 3; i > 0; i--) {
                int remaining = i - 1;
                // The conditional binds weaker than subtraction, so blend - remaining >= 15
                // decides which amount is subtracted from blend.
                blend -= blend - remaining >= 15 ? acc - base - seed * base : acc * remaining;
            }
            acc = (acc + base) * 135 ^ base << (seed & 0x1f);
            // blend - blend is 0, so key becomes blend.
            key = blend - (blend - blend);
            out[idx] = data[idx]
                    * (((Integer.rotateLeft(base, 10) + key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Mixes value with seed into one int. Four rounds branch on key compared with a constant, and
     * a folding step follows.
     */
    public int mixIntFinal(int value) {
        int acc = seed ^ value;
        int key = Integer.reverse(acc) ^ 0x6e3ab52;
        for (int i = 0; i < 4; i++) {
            // key - C can wrap, so a key far below zero can wrap to a large value and take the
            // else branch.
            if (key - 115583826 < 115583826) {
                key = (key + acc) * 725 ^ ((key | value) ^ key & 0x345);
            } else {
                acc += (acc + acc) * 637;
            }
        }

        int base = 115583826 - (acc - seed + key * key);
        if (((value | acc) ^ acc & 0x256) < 26) {
            int folded = (acc | acc) ^ acc & 0x305 ^ acc;
            acc = (folded | folded) ^ folded & 0x1ea ^ folded;
        } else {
            key ^= acc >> (acc & 0x1f);
        }

        int a = acc + (key + base) * 867;
        int result = a - (a >> (key & 0x1f) ^ a - a);
        // Parsed as (rotateLeft(base, 26) - key) ^ result.
        return Integer.rotateLeft(base, 26) - key ^ result;
    }

    /**
     * Hashes up to 64 characters read last to first, starting from salt ^ seed and updating acc,
     * key and base per character.
     */
    public int hashStringLoop(String input, int salt) {
        int acc = salt ^ seed;
        int bitCount = Integer.bitCount(acc);
        int base = 115584200;
        int key = bitCount ^ 0x6e3acc8;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // lowestOneBit(seed) ^ acc differs from acc unless seed is 0, so for any nonzero seed
            // the first branch runs on every character.
            if ((Integer.lowestOneBit(seed) ^ acc) != acc) {
                key -= acc ^ c;
                acc -= seed + acc - Integer.rotateLeft(base, c & 0x1f);
            } else {
                base -= acc * key;
            }
            acc = base - acc;
            int shift = (base >>> (acc & 0x1f)) + key * base;
            for (int loop = 0; loop < 4; loop++) {
                acc ^= base - base + (base - shift);
            }
            // key is reset on each character to base rotated by seed's low bits.
            key = Integer.rotateLeft(base, seed & 0x1f);
        }

        // Parsed as (rotateLeft(base, 11) + key) ^ acc.
        return Integer.rotateLeft(base, 11) + key ^ acc;
    }
}
