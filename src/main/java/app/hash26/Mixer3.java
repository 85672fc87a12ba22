/*
 * Mixer3 is a set of deterministic scrambling routines. They turn ints, strings, arrays, maps and
 * int grids into hashes, chunk lists, printable encodings, buckets, scaled values and long
 * sequences. Each method copies the public seed and a method-specific constant into locals,
 * usually named state, acc, mix and key. It drives those locals through xor, rotate, shift and
 * wrapping multiply steps for each input element, then folds them into its output. No method
 * assigns a field, so calls may come in any order and results depend only on the arguments and the
 * current seed. Null arrays, strings and maps count as empty, and most inputs are capped at 32
 * elements, 64 characters or counts, or 16 by 16 cells.
 */
package app.hash26;

import app.hash2.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer3 {

    /**
     * Almost every method reads this value before anything else, so assigning a new seed changes
     * the output of all later calls. Nothing inside the class writes it, so results stay
     * repeatable while it is left alone.
     */
    public int seed = 565876;
    /**
     * mixBytes declares a parameter with the same name, which hides this field inside that method.
     */
    public final long salt = 607879471L;

    /** Mix two ints into a long via a seeded GCD fold */
    public long mixPair(int a, int b) {
        // Every later value derives from this xor, so flipping one bit of a, b or seed flows into
        // low, mid, high and fold.
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x243b840f;
        // The shift distance uses only the low five bits of a, giving 0..31; Java masks int shift
        // counts to that range anyway.
        int shift = a & 0x1f;
        // Under wrapping int arithmetic this reduces to (607880207 >>> shift) - mixed.
        int low = 607880207 - (607880207 + mixed - (607880207 >>> shift));
        // Minus binds tighter than xor, and & binds tighter than ^, so this reads mixed ^ ((((rev
        // | a) ^ (rev & 0xcc))) - (bitCount(a) ^ rev)).
        int mid = mixed ^ ((rev | a) ^ rev & 0xcc) - (Integer.bitCount(a) ^ rev);
        int high = (mid >>> shift) + (rev - mid);
        // The product wraps on overflow, so the else branch runs only when high * low is exactly
        // 16 modulo 2^32.
        if (high * low != 16) {
            // Addition binds tighter than xor, so step is mid ^ (2 * high).
            int step = mid ^ high + high;
            mid = step + (high << (step & 0x1f));
        } else {
            high -= seed ^ high;
        }
        // The low two bits of mid ^ high choose one of four updates, and the default arm handles
        // the value 3.
        switch ((mid ^ high) & 3) {
            case 0 -> low -= (high + high) * 637;
            case 1 -> mid += Integer.rotateLeft(high, high & 0x1f);
            case 2 -> low -= (high << (seed & 0x1f)) - Integer.rotateRight(mid, mid & 0x1f);
            default -> low += low - mid;
        }
        int fold = low * low ^ low;
        // The casts happen before Math.abs, so Integer.MIN_VALUE becomes 2147483648 rather than
        // staying negative. Adding at least 1 keeps both operands positive, so the gcd loop below
        // always ends with x >= 1.
        long x = Math.abs((long) a) + (mid & 0xff) + 1L;
        long y = Math.abs((long) b) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (y != 0) {
            long tmpl = y;
            y = x % y;
            x = tmpl;
        }

        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // of the high 32 bits of its side.
        return x ^ (mid ^ Integer.rotateLeft(fold, 3) + high);
    }

    /** Generate a list of longs from a single int */
    public List<Long> hashLongs(int num) {
        // The key changes only in switch case 0, where it becomes acc, so it can vary between
        // rounds.
        int key = seed ^ num;
        int acc = 0x243b8211 ^ Integer.bitCount(key);
        List<Long> result = new ArrayList<>();
        // The count is clamped to 0..64, so num = -5 yields an empty list, num = 10 yields ten
        // longs and num = 100 yields 64.
        final int count = Math.min(64, Math.max(0, num));
        for (int i = 0; i < count; i++) {
            // j counts down while i counts up; with count 10, i = 0 pairs with j = 9 and i = 9
            // pairs with j = 0.
            int j = count - 1 - i;
            int tmp = (key | j) ^ key & 0x338;
            int rot = tmp ^ Integer.rotateLeft(tmp, seed & 0x1f);
            int shift = key & 0x1f;
            acc -= Integer.rotateRight(rot, shift);
            int value = rot + (rot + j);
            // This reads ((key | seed) ^ (key & 0x146)) & 3, so only two low bits decide which
            // update applies this round.
            switch (((key | seed) ^ key & 0x146) & 3) {
                case 0 -> key -= key - acc;
                case 1 -> value = key ^ Integer.reverseBytes(key);
                case 2 -> value += (j + value) * 319 - Integer.rotateLeft(value, seed & 0x1f);
                case 3 -> acc += Integer.rotateLeft(key, j & 0x1f) ^ (acc ^ key);
                default -> value -= Integer.rotateRight(acc, shift) - (j ^ value);
            }
            // The low 32 bits of each long are value, zero-extended by the mask, and the high 32
            // bits are rotl(value, 8) ^ key ^ acc.
            result.add(value & 0xffffffffL ^ (long) (Integer.rotateLeft(value, 8) ^ key ^ acc) << 32);
        }
        return result;
    }

    /**
     * Scale a double array by seeded factors
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 607879882;
        int mix = rev ^ 0x243b82ca;
        // At most the first 32 entries are scaled, and a null array gives an empty result.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the raw IEEE bit pattern, so the mixing
            // depends on the mantissa end of each double.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int step = acc + (acc + acc);
            // The comparison is signed and uses wrapped sums, so which branch runs depends on
            // overflow as well as magnitude.
            if (state + mix <= step) {
                mix = mix * mix - (step ^ step) - (state - state);
            } else {
                step += Integer.rotateLeft(mix, step & 0x1f);
            }
            int value = step - (Integer.rotateLeft(mix, bits & 0x1f) - (step + mix) * 697);
            // Three rounds fold value and bits into state and mix, with k giving rotate distances
            // 2, 1 and 0.
            for (int k = 2; k >= 0; k--) {
                state ^= Integer.bitCount(seed) ^ value ^ ((value | bits) ^ value & 0x180);
                mix -= Integer.rotateLeft(value, k & 0x1f);
            }
            acc = value + (Integer.bitCount(state) ^ mix ^ Integer.rotateLeft(mix, state & 0x1f));
            // The multiplier is the low seven bits plus one, so 1..128. The divisor is |mix| + 1,
            // computed in double so Integer.MIN_VALUE stays positive. Example: 2.0 with mask
            // result 3 and mix -7 gives 2.0 * 4 / 8 = 1.0. NaN stays NaN, and infinities keep
            // their sign.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Split a string into chunks at state-dependent points
     */
    public List<String> chunkText(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 607879598;
        int mix = rev ^ 0x243b81ae;
        if (s == null)
            s = "";
        // Only the first 64 characters are read, and a null string behaves like "".
        final int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = state + (Integer.lowestOneBit(mix) ^ state);
            // The character code enters acc through a wrapping multiply by step, so equal
            // characters at different positions mix differently.
            int sum = acc + step * c;
            acc = sum + (((sum | sum) ^ sum & 0x8b) + Integer.rotateRight(mix, step & 0x1f));
            state = acc - seed - Integer.rotateLeft(mix, c & 0x1f);
            // Four rounds either reset acc to seed ^ mix or xor in a shifted copy; the wrapping
            // product acc * state picks the branch.
            for (int j = 0; j < 4; j++) {
                if (acc * state > 12)
                    acc = seed ^ mix;
                else
                    acc = acc ^ j ^ acc << (mix & 0x1f);
            }
            chunk.append(c);
            // A chunk closes after the current character whenever bit 1 of ((rotl(acc, 6) + mix) ^
            // state) is clear. Example: a break only after 'a' in "abc" gives ["a", "bc"].
            if (((Integer.rotateLeft(acc, 6) + mix ^ state) & 2) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // The trailing text is flushed, so no chunk is empty and the chunks join back to the first
        // n characters in order.
        if (chunk.length() > 0)
            chunks.add(chunk.toString());
        return chunks;
    }

    /**
     * Derive an int array of the same length from seeded state
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 607879741;
        int mix = rev ^ 0x243b823d;
        // The output length equals the input length capped at 32, and a null array gives a
        // zero-length array.
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            // acc, state and mix carry over from one element to the next, so out[i] depends on
            // every earlier round.
            acc -= seed * state - Integer.rotateLeft(mix, state & 0x1f);
            state = mix * state - (state + state);
            for (int j = 0; j < 3; j++)
                state ^= mix + mix;
            mix = Integer.rotateRight(acc, state & 0x1f);
            // Each output xors the half-swapped acc with state and the freshly derived mix.
            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        return out;
    }

    /** Count trimmed strings tagged with a seeded hex suffix */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 607880223;
        int mix = bits ^ 0x243b841f;
        // At most 32 entries are counted, and the LinkedHashMap keeps keys in the order they first
        // appear.
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // A null element contributes hash 0 and an empty text part, so its key is the hex
            // suffix alone.
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            if (Integer.rotateLeft(mix, seed & 0x1f) <= state)
                mix = state >> (acc & 0x1f);
            else
                state += state - h;
            int j = 2;
            // The do-while body runs twice, first with j = 2 and then with j = 1.
            do {
                if ((mix ^ state) >= 16)
                    acc ^= (mix + h) * 459 - ((acc | mix) ^ acc & 0xb);
                else
                    mix ^= (acc >> (state & 0x1f)) - Integer.rotateLeft(state, mix & 0x1f);
            } while (--j > 0);
            int step = acc - ((Integer.bitCount(mix) ^ mix) - (mix - h));
            acc = (step - (Integer.rotateRight(step, state & 0x1f) ^ (Integer.highestOneBit(seed) ^ mix)) + mix) * 221
                    ^ h * mix;
            // The suffix is 0..31 in hex, so "ab" with suffix 26 becomes "ab1a". Different inputs
            // can give the same key, such as "a" plus "11" and "a1" plus "1", and their counts
            // then add up.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer
                    .toHexString((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x1F);
            // getOrDefault starts an unseen key at 0, so each put stores the running count for
            // that key.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /** Rotate and mask an int array */
    public int[] rotateInts(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        int acc = 607879775;
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            // mix restarts each element from acc ^ seed, so it carries nothing across rounds
            // except through acc.
            int mix = acc ^ seed;
            // Shift binds tighter than &, so this reads (state >> (seed & 0x1f)) & 3, an
            // arithmetic shift whose low two bits choose the arm.
            switch (state >> (seed & 0x1f) & 3) {
                case 0 -> mix ^= (mix + x) * 525 ^ (state + mix) * 583;
                case 1 -> acc += state - mix - (state >> (mix & 0x1f));
                case 2 -> acc -= state - seed - (state >> (mix & 0x1f));
                case 3 -> acc -= Integer.highestOneBit(acc) ^ mix;
                default -> acc -= (acc | mix) ^ acc & 0xe5;
            }
            // The wrapping multiply by x is how the element enters acc. When x is 0, acc becomes
            // (state | mix) ^ (state & 0x10e).
            acc = acc * x + ((state | mix) ^ state & 0x10e);
            if ((state ^ mix) < mix)
                mix = (mix >>> (seed & 0x1f)) - (mix + seed);
            else
                acc ^= (state + acc) * 213;
            int high = Integer.highestOneBit(seed) ^ state;
            // state is rebuilt from the byte-reversed mix, so the next element's switch choice
            // depends on this element.
            state = state ^ Integer.reverseBytes(mix) ^ high;
            // This reads (rotl(acc, 16) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 16) - mix ^ state;
        }
        return out;
    }

    /** Map the reversed text to printable chars via rolling state */
    public String mixText(String s) {
        int state = seed;
        int acc = 0x243b8459 ^ Integer.reverse(state);
        if (s == null)
            s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the last of the first n back to the first, so "abc" is
            // processed as 'c', 'b', 'a'.
            char c = s.charAt(n - 1 - i);
            // Java uses only the low five bits of state as the shift count.
            int shifted = acc << (state & 0x1f);
            int mix = shifted ^ (state - state ^ shifted - state);
            for (int k = 3; k > 0; k--) {
                // The product wraps, so the signed comparison against state can flip on overflow
                // in either direction.
                if ((mix + acc) * 339 <= state)
                    state -= (seed + mix) * 327 - (acc + state);
                else
                    mix -= state - seed ^ (Integer.reverse(mix) ^ mix);
            }
            // Masking to six bits and adding 32 gives codes 32..95, from space to underscore, so
            // the output has exactly n printable ASCII characters.
            out.append((char) (((Integer.rotateLeft(mix - ((Integer.reverse(acc) ^ state) + (c + state)), 30) - acc
                    ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /** Seeded integer mixer */
    public int mixInt(int n) {
        // The result is a pure function of n and seed; nothing carries over between calls.
        int key = seed ^ n;
        int rev = Integer.reverseBytes(key) ^ 0x243b830f;
        int base = key ^ (rev ^ rev) - Integer.rotateRight(key, key & 0x1f);
        int prod = rev ^ rev * n;
        int acc = 607879951 + (base ^ 0x243b830f);
        int rot = Integer.rotateLeft(prod, acc & 0x1f) + (acc >> (n & 0x1f));
        Integer.highestOneBit(seed);
        // Four rounds feed the bit-reversed rot back into acc, with prod and seed as fixed inputs.
        for (int i = 0; i < 4; i++) {
            acc -= Integer.reverse(rot) ^ acc ^ prod - seed;
        }
        int mix = prod ^ (rot ^ acc);
        // The arm is chosen from two low bits of ((rot | acc) ^ (rot & 0x2f8)), and the default
        // arm handles the value 3.
        switch (((rot | acc) ^ rot & 0x2f8) & 3) {
            case 0 -> mix ^= Integer.lowestOneBit(rot) ^ rot;
            case 1 -> rot -= (rot + mix) * 217;
            case 2 -> rot ^= (mix | acc) ^ mix & 0x32a;
            default -> acc -= n ^ acc ^ mix * mix;
        }

        // final fold
        return Integer.rotateLeft(acc, 16) ^ rot ^ mix;
    }

    /** Split the reversed string into chunks at state-dependent points */
    public List<String> chunkSegments(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 607880136;
        int mix = rev ^ 0x243b83c8;
        if (s == null)
            s = "";
        final int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Like mixText, this walks the first n characters from last to first, so the chunks
            // together spell that prefix reversed: "abc" splits into pieces of "cba".
            char c = s.charAt(n - 1 - i);
            // Four rounds either fold seed and state into mix or rebuild acc from mix, depending
            // on a signed comparison of state - seed with acc.
            for (int k = 0; k < 4; k++) {
                if (state - seed >= acc)
                    mix ^= seed * acc + (state - mix);
                else
                    acc = (mix + mix) * 109;
            }
            int sum = state + mix * seed;
            int step = sum - (seed + sum) * 951;
            for (int j = 0; j < 2; j++) {
                // With j = 0 the product is 0 and always below 27, so the first round always
                // multiplies step by acc + 1; only the second round tests acc.
                if (acc * j < 27)
                    step += step * acc;
                else
                    step -= mix - mix;
            }
            state = step + (acc + mix);
            chunk.append(c);
            // A chunk closes when bit 1 of rotl(acc, 16) ^ state ^ mix is clear, and the remainder
            // is flushed after the loop.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 2) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0)
            chunks.add(chunk.toString());
        return chunks;
    }

    /** Transform bytes via a seed-derived key stream */
    public byte[] mixBytes(byte[] arr, int salt) {
        // The salt parameter, not the field, is combined with seed here, so the same bytes under
        // different salts give different streams.
        int key = salt ^ seed;
        int rev = Integer.reverseBytes(key);
        int acc = 607880101;
        int mix = rev ^ 0x243b83a5;
        // The output has the input length capped at 32, and a null array gives an empty array.
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = arr[i];
            acc ^= acc >>> (mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                // When the comparison fails, mix ^= mix sets mix to zero for that round.
                if ((Integer.reverse(seed) ^ mix) <= key)
                    mix ^= (acc << (b & 0x1f)) + (mix + key) * 473;
                else
                    mix ^= mix;
            }
            // This loop body runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                if (Integer.rotateLeft(acc, seed & 0x1f) < acc)
                    mix += mix << (acc & 0x1f);
                else
                    mix ^= (key | key) ^ key & 0x6d;
            }
            int step = mix - ((acc + key) * 769 ^ Integer.rotateLeft(acc, key & 0x1f));
            // The wrapping subtraction cancels step, leaving mix equal to acc.
            mix = step - (step - acc);
            // The cast keeps only the low eight bits of (rotl(acc, 14) - mix) ^ key.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) - mix ^ key);
        }
        return out;
    }

    /** Scale double array with a slightly different formula */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 607880402;
        int mix = rev ^ 0x243b84d2;
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(arr[i]);
            // The rotate distance comes from acc, so state and mix depend on the previous
            // element's rounds.
            int step = state ^ Integer.rotateRight(mix, acc & 0x1f);
            // The two xors with step cancel, so state becomes seed.
            state = step ^ (seed ^ step);
            int k = 4;
            // The do-while body runs four times as k goes 4, 3, 2, 1.
            do {
                if (((state | mix) ^ state & 0x2a) > acc)
                    state = (seed + acc) * 573;
                else
                    acc ^= (seed + mix) * 397 + Integer.rotateRight(state, mix & 0x1f);
            } while (--k > 0);
            acc = state - acc;
            // The multiplier is 1..128 and the divisor is |mix| + 1 in double, so each output is
            // the input rescaled by a seed-driven ratio. NaN input stays NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Hash the reversed text with an extra seed */
    public int hashTextSeeded(String s, int newSeed) {
        // key mixes the caller's extra seed with the field, so the same text hashes differently
        // for each newSeed.
        int key = newSeed ^ seed;
        int rev = Integer.reverseBytes(key);
        int acc = 607879829;
        int mix = rev ^ 0x243b8295;
        if (s == null)
            s = "";
        final int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are consumed from the end of the first 64 backwards, so "ab" and "ba"
            // generally hash differently.
            char c = s.charAt(len - 1 - i);
            int sum = key + (acc + key);
            int base = acc + (acc ^ acc);
            int step = sum - (mix - (sum * mix + (mix - seed)) - c ^ (Integer.bitCount(seed) ^ sum));
            int shifted = step << (seed & 0x1f);

            // The test reads ((shifted | seed) ^ (shifted & 0x125)) < 31, a signed comparison, so
            // negative values always take the first branch.
            if (((shifted | seed) ^ shifted & 0x125) < 31)
                acc = ((base | shifted) ^ shifted & 0x75) + (step * step ^ ((step | c) ^ step & 0xd6));
            else
                acc = base ^ base + shifted;

            // The character enters mix both directly and through a wrapping multiply by 793, so it
            // affects the next round's key and acc.
            mix = shifted + ((acc >>> (shifted & 0x1f)) + (c + shifted) * 793);
            int prod = mix * seed;
            key = step - (Integer.reverseBytes(seed) ^ step ^ prod);
        }
        // This reads (rotl(acc, 16) + mix) ^ key; for empty text it is built from the starting
        // values alone.
        return Integer.rotateLeft(acc, 16) + mix ^ key;
    }

    /** Seeded integer mixer with a fixed-round inner loop */
    public int mixSeed(int x) {
        int key = seed ^ x;
        int rev = Integer.reverseBytes(key) ^ 0x243b81fa;
        int acc = key - (607879674 + rev);
        int mix;
        // The branch depends on whether acc equals 607879674 - rev after wrapping. The first arm
        // squares acc; the else arm rebuilds mix from rev.
        if (607879674 - rev != acc) {
            mix = 0x243b81fa ^ 607879674 + x;
            acc *= acc;
        } else {
            mix = 607879674 - ((rev >>> (seed & 0x1f)) + (rev + rev) * 149);
        }
        int sum = rev + Integer.rotateRight(acc, acc & 0x1f);
        int fold = sum ^ acc - mix + (sum + x);
        // Four rounds update acc from itself and mix; i enters only through mix * i, so round 0
        // adds no index term.
        for (int i = 0; i < 4; i++) {
            int step = acc - (mix - mix - (Integer.reverse(mix) ^ mix));
            acc = step + (step * mix ^ mix * i);
        }
        // The result adds x again alongside fold, so x reaches the output both through key and
        // directly.
        int result = fold + ((x ^ fold) + Integer.rotateRight(acc, seed & 0x1f));
        return Integer.rotateLeft(mix, 18) - result ^ acc;
    }

    /** Mix each int with rolling seeded state */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 607879877;
        int mix = rev ^ 0x243b82c5;
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            int step = mix - (seed ^ mix ^ mix + state);
            // The low two bits of the wrapping product state * x pick the arm, and 2 and 3 both go
            // to the default.
            switch (state * x & 3) {
                case 0 -> acc = Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateRight(step, x & 0x1f);
                case 1 -> state -= ((acc | state) ^ acc & 0x2fc) - (acc >> (state & 0x1f));
                default -> step -= Integer.highestOneBit(step) ^ acc ^ Integer.rotateLeft(state, acc & 0x1f);
            }
            // acc is shifted by x's low five bits here, so x also steers the next round through
            // state.
            state = state + ((acc << (x & 0x1f)) - (step + state) * 883) + (seed + acc) * 417;
            int diff = step - x;
            mix = diff ^ diff + acc;
            // Each output is rotl(acc, 13) ^ state ^ mix after that element's updates.
            out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        return out;
    }

    /** Encode the reversed text as printable chars via rolling state */
    public String hashText(String s) {
        int state = seed;
        int acc = 0x243b81fd ^ Integer.reverse(state);

        if (s == null)
            s = "";
        final int N = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            // Only the first 64 characters are read, last to first.
            char c = s.charAt(N - 1 - i);
            // & binds tighter than ^, so this reads ((state | c) ^ (state & 0x36b)) - acc * state.
            int mix = ((state | c) ^ state & 0x36b) - acc * state;
            acc -= (acc ^ c) + ((acc | acc) ^ acc & 0x1e);
            int k = 2;
            // The do-while runs twice and either lowers acc or folds a shifted copy into mix.
            do {
                if ((Integer.bitCount(seed) ^ acc) < 15)
                    acc -= Integer.highestOneBit(c) ^ state;
                else
                    mix ^= mix >>> (seed & 0x1f);
            } while (--k > 0);
            int next = c ^ acc;
            // The character code comes out as a printable ASCII code from 32 to 95, one for each
            // character read.
            sb.append((char) (((Integer.rotateLeft(mix ^ ((acc | state) ^ acc & 0x45) + (state - state), 26) + acc
                    ^ next) & 0x3f) + 32));
            // state takes c ^ acc, so each character's output also depends on the character
            // processed just before it.
            state = next;
        }
        return sb.toString();
    }

    /** Bucket ints by their mixed hash into 15 buckets */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 607880211;
        int mix = rev ^ 0x243b8413;
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            // Under wrapping arithmetic this reduces to acc - state.
            acc = acc + acc - (acc + state);
            int step = mix - (acc + seed + acc * mix);
            // The low two bits of (state + step) * 153 select the arm.
            switch ((state + step) * 153 & 3) {
                case 0 -> step ^= Integer.reverse(seed) ^ acc;
                case 1 -> state = (state ^ step) - (step - step);
                case 2 -> state += step - acc + (step + acc) * 179;
                case 3 -> step = step & 0xe9 ^ (step | x) ^ acc - acc;
                default -> state -= (step + step) * 935 - (acc << (seed & 0x1f));
            }
            mix = ((Integer.rotateRight(step, step & 0x1f) ^ state - state) + state) * 737 ^ state + x;
            // Clearing the sign bit before % keeps keys in 0..14; for example -1 becomes
            // 2147483647, which leaves 7.
            int bucketKey = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7FFFFFFF) % 15;
            // Only buckets that receive an element appear, in order of first use. Each stored
            // value is x ^ mix rather than x, and the list sizes sum to the element count.
            buckets.computeIfAbsent(bucketKey, k -> new ArrayList<>()).add(x ^ mix);
        }
        return buckets;
    }

    /** Split a string into chunks at state-dependent points */
    public List<String> chunkWords(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x243b838a;
        if (s == null)
            s = "";
        final int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int tt;
            // Xor with the constant makes this signed comparison depend on the popcount of acc,
            // which is 0..32.
            if ((Integer.bitCount(acc) ^ 0x243b838a) >= 30) {
                tt = state ^ seed * acc;
                acc ^= acc + acc ^ (acc + 607880074) * 375;
            } else {
                tt = state ^ acc - seed;
            }
            // Two rounds, with i1 - 1 taking the values 1 and 0 as the threshold.
            for (int i1 = 2; i1 > 0; i1--) {
                if (((tt | acc) ^ tt & 0x2dd) >= i1 - 1)
                    acc ^= tt ^ tt ^ 0x43fb584;
                else
                    acc = (0x243b838a | (i1 - 1)) ^ 0x108;
            }
            acc += (acc >>> 10) + (tt ^ seed);
            int step = tt ^ (tt * seed ^ ((acc | c) ^ acc & 0x6e));
            state = step - (seed + step) * 183;
            sb.append(c);
            // Chunks are cut when bit 1 of (rotl(607880074, 30) - acc) ^ state is clear, and the
            // remainder is flushed after the loop.
            if (((Integer.rotateLeft(607880074, 30) - acc ^ state) & 2) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            words.add(sb.toString());
        return words;
    }

    /** Copy a map with prefixed, hash-suffixed keys */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 607879772;
        int mix = bits ^ 0x243b825c;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty copy, and a null prefix is treated as "".
        if (input == null)
            return out;
        if (prefix == null)
            prefix = "";
        // Entries are visited in the input map's iteration order, and acc, state and mix carry
        // across entries, so reordering the input changes the suffixes.
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so the hash below always has a string
            // to work on.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The low two bits of mix * acc pick the arm, and 2 and 3 both run the block that
            // rotates mix by the key's hash.
            switch (mix * acc & 3) {
                case 0 -> state ^= Integer.rotateLeft(acc, seed & 0x1f) ^ (seed ^ state);
                case 1 -> state ^= acc - acc - (acc + state);
                default -> {
                    int bytesRev = Integer.reverseBytes(seed) ^ state;
                    mix = Integer.rotateRight(mix, h & 0x1f) ^ bytesRev;
                }
            }
            mix += acc - acc;
            state ^= mix * state;
            acc ^= mix >> (mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                // For j = 0 this compares state itself with acc, and for j = 1 it compares state
                // doubled.
                if (state << (j & 0x1f) == acc) {
                    state += (mix | state) ^ mix & 0x235;
                } else {
                    mix -= (acc | mix) ^ acc & 0x12d;
                }
            }
            // The suffix is the full 32-bit value as unsigned hex, one to eight digits. If two
            // entries produce the same new key, the later put replaces the earlier value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ state);
            // Values pass through String.valueOf, so a null value is stored as "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Generate up to 64 longs from a single int */
    public List<Long> streamLongs(int n) {
        int key = seed ^ n;
        int rev = Integer.reverseBytes(key);
        int acc = 607880067;
        int mix = rev ^ 0x243b8383;
        List<Long> out = new ArrayList<>();
        // Clamped like hashLongs, so negative n gives an empty list and anything above 64 gives 64
        // longs.
        final int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int[] row = new int[4];
            // An arithmetic shift by key's low five bits folds acc's high bits into its low bits.
            acc ^= acc >> (key & 0x1f);
            int sum = key + (acc ^ key);
            mix += (acc + acc) * 655 - (sum + seed);
            int step = sum + mix * sum;
            row[0] = (acc + i) * 351;
            row[1] = acc ^ seed;
            row[2] = (seed + step) * 957;
            row[3] = (acc + mix) * 249;
            for (int j = 0; j < 4; j++) {
                acc -= acc - row[j];
            }
            // & binds tighter than ^, so this reads step ^ ((step | step) ^ (step & 8)).
            key = step ^ ((step | step) ^ step & 8);
            // The high 32 bits are (rotl(acc, 8) + mix) ^ key and the low 32 bits are acc
            // zero-extended.
            out.add((long) (Integer.rotateLeft(acc, 8) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Bucket ints, read back to front, into 12 buckets */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] arr) {
        int bits = Integer.bitCount(seed);
        int acc = 607879818;
        int mix = bits ^ 0x243b828a;
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Elements are read from index count - 1 down to 0, so the first bucket entries come
            // from the end of the array.
            int x = arr[count - 1 - i];
            Integer.rotateLeft(acc, seed & 0x1f);
            int shift = mix & 0x1f;
            for (int j = 0; j < 4; j++) {
                // Four rounds xor acc with mix - acc; mix is fixed during the loop.
                acc ^= mix - acc;
            }
            int step = seed * mix - (acc << shift);
            // The two xors with mix cancel, leaving the byte-reversed x.
            int swapped = mix ^ (Integer.reverseBytes(x) ^ mix);
            int next = swapped ^ step - seed;
            mix = next + seed * next;
            // Masking the sign bit keeps keys in 0..11; for example -1 becomes 2147483647, which
            // leaves 7.
            int bucketKey = ((Integer.rotateLeft(acc, 9) + mix ^ step) & 0x7fffffff) % 12;
            buckets.computeIfAbsent(bucketKey, k -> new ArrayList<>()).add(x ^ mix);
        }
        return buckets;
    }

    /** Count trimmed strings tagged with a seeded hex suffix, second variant */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 607879772;
        int mix = rev ^ 0x243b825c;
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            // The element's hash enters step twice, once directly and once xored with state.
            int step = state + ((state | acc) ^ state & 0x3cc ^ (state ^ h));
            int k = 3;
            // The do-while runs three times, each squaring step into mix and multiplying acc by
            // seed.
            do {
                int sq = step * step;
                mix += sq - ((acc | seed) ^ acc & 0x350);
                acc ^= acc * seed;
            } while (--k > 0);
            acc ^= acc * seed + ((acc | seed) ^ acc & 0x94);
            state = step + (mix + h) * 949;
            // Four rounds interleave mix and state updates, with j subtracted twice from the value
            // folded into state.
            for (int j = 0; j < 4; j++) {
                mix += state * h + (acc - state);
                state ^= mix - j + (acc - j);
            }
            // The key is the trimmed text plus a 0..31 hex suffix, as in countStrings, but the
            // suffix comes from this variant's own chain.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /** Encode the text as printable chars via rolling state */
    public String encodeText(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 607880138;
        int mix = rev ^ 0x243b83ca;
        if (s == null)
            s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Under wrapping arithmetic this reduces to state - (highestOneBit(seed) ^ acc).
            int step = mix - (mix - state + (Integer.highestOneBit(seed) ^ acc));
            // The signed comparison is true when c flips state's value downward, for example when
            // state is negative and c's bits clear low bits set in state.
            if ((state ^ c) < state) {
                step = state >> (state & 0x1f);
                acc = (seed | step) ^ step & 0x289;
            } else {
                state += state >>> (acc & 0x1f);
            }
            acc = acc + step ^ state - c;
            int sum = state + (((step | seed) ^ step & 0x337) + (step >> (acc & 0x1f)));
            mix = step ^ (sum ^ sum);
            state = sum + (seed * sum + (acc - c));
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(acc, acc & 0x1f) < acc)
                    state += mix - seed - mix * c;
                else
                    acc -= (state + j) * 75 + (mix << (state & 0x1f));
            }
            // Each input character yields one printable ASCII code from 32 to 95, in the same
            // order as the input.
            sb.append((char) (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Compress an int grid into a long using seeded ops */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 607880356;
        int mix = rev ^ 0x243b84a4;
        // At most 16 rows are read. Null rows are skipped and each row contributes at most 16
        // cells, so ragged grids are accepted.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++)
            if (grid[i] != null) {
                int cols = Math.min(grid[i].length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    // The arithmetic shift of state by its own low five bits mixes sign and
                    // magnitude into step.
                    int step = (acc ^ state) - (state >> (state & 0x1f));
                    // The arm is chosen from the low two bits of ((acc | mix) ^ (acc & 0x62)).
                    switch (((acc | mix) ^ acc & 0x62) & 3) {
                        case 0 -> mix -= Integer.rotateLeft(acc, mix & 0x1f) + (Integer.reverse(step) ^ mix);
                        case 1 -> acc += ((acc | v) ^ acc & 0x2f5) - step * v;
                        case 2 -> mix -= ((step | acc) ^ step & 0x7c) - (mix ^ acc);
                        case 3 -> acc -= (step | v) ^ step & 0x387;
                        default -> acc -= step - seed;
                    }
                    int shift = v & 0x1f;
                    int sum = mix + (step + v - (mix << shift));
                    // Shift binds tighter than ^, so this reads sum - ((sum >>> shift) ^ (acc <<
                    // (step & 0x1f))) - acc * acc.
                    mix = sum - (sum >>> shift ^ acc << (step & 0x1f)) - acc * acc;
                    state = step - ((seed | acc) ^ acc & 0x12);
                }
            }
        // The high 32 bits are rotl(acc, 14) ^ state ^ mix and the low 32 bits are acc. An empty
        // or null grid folds the starting values only.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Mix two ints into a long via a seeded GCD fold, second variant */
    public long mixPairAlt(int a, int p) {
        int mixed = a ^ p ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x243b8219;
        int step;
        // A signed comparison of the rotated mix; when it holds, mixed is rebuilt from a and seed
        // before step is derived.
        if (Integer.rotateRight(mixed, 25) <= 607879705) {
            mixed = (607879705 >>> (seed & 0x1f)) + (607879705 + a) * 579;
            step = rev + ((rev + mixed) * 803 + (607879705 - seed));
        } else {
            step = rev - ((0x243b8219 ^ mixed) - mixed * a);
        }
        int diff = step - Integer.rotateLeft(mixed, mixed & 0x1f);
        int base = mixed + ((Integer.lowestOneBit(607879705) ^ 0x243b8219) - (Integer.reverse(a) ^ 0x243b8219));
        int fold = diff ^ (diff + base) * 319;
        int result;
        // The else branch runs only when base ^ 1 is at most 0: base = 1 gives 0 and negative
        // bases give negative values, while base = 0 gives 1 and takes this branch.
        if ((base ^ 1) >= 1) {
            result = seed + fold + (base + base);
        } else {
            result = base - (((fold | 0x243b8219) ^ fold & 0x1ef) - (607879705 << (base & 0x1f)));
        }
        long aa = Math.abs((long) a) + (result & 0xff) + 1L;
        // bb is |p| + 26, at least 26, and aa is at least 1, so the loop below always runs and
        // yields a positive gcd.
        long bb = Math.abs((long) p) + 25 + 1L;
        while (bb != 0) {
            long tmp = bb;
            bb = aa % bb;
            aa = tmp;
        }
        // The int on the right is sign-extended before the xor with the gcd.
        return aa ^ (Integer.rotateLeft(607879705, 14) - fold ^ result);
    }

    /** Generate up to 64 longs from a single int, alternate path */
    public List<Long> streamLongsB(int n) {
        int key = seed ^ n;
        int acc = 0x243b8467 ^ Integer.reverseBytes(key);
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 like the other long generators.
        final int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            int step = (acc + key) * 331;
            Integer.rotateLeft(key, j & 0x1f);
            Integer.reverseBytes(j);
            // Two rounds each subtract key shifted right by step's low five bits.
            for (int j0 = 0; j0 < 2; j0++) {
                step -= key >>> (step & 0x1f);
            }
            acc = Integer.rotateLeft(acc, seed & 0x1f);
            int rounds = 3;
            // The do-while runs three times; each round either adds a masked combination to key or
            // xors in a value from step.
            do {
                if ((key ^ acc) > 30)
                    key += (step | acc) ^ step & 0x320;
                else
                    key ^= (Integer.bitCount(key) ^ key) - Integer.rotateRight(step, step & 0x1f);
            } while (--rounds > 0);
            key ^= Integer.rotateLeft(step, seed & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f);
            // The low 32 bits are step and the high 32 bits are (rotl(step, 3) + acc) ^ key.
            out.add(step & 0xffffffffL ^ (long) (Integer.rotateLeft(step, 3) + acc ^ key) << 32);
        }
        return out;
    }

    /** Mix an int after passing it through HashMixer */
    public int mixViaHelper(int n) {
        // The result depends on mixLanes of a HashMixer created fresh on each call.
        int helper = new HashMixer().mixLanes(n);
        // seed is applied after HashMixer, so the helper's output for n is keyed by this
        // instance's seed.
        int key = seed ^ helper;
        Integer.reverse(key);
        int rounds = 3;
        // Three squaring rounds, each xoring in the top set bit of helper.
        for (int i = 3; i > 0; i--) {
            key ^= key * key ^ (Integer.highestOneBit(helper) ^ 0x243b8480);
            Integer.reverseBytes(607880320);
        }
        int acc = 607880320 * key + Integer.rotateRight(607880320, key & 0x1f);
        // zero is always 0, so the rotate in result is by 0 and the xor with zero leaves the value
        // unchanged.
        int zero = key - key;
        int mix = zero - helper * acc ^ 0x243b8480;
        // This do-while runs three times, using the rounds counter set earlier.
        do {
            mix = (mix + seed) * 691 - (mix - seed);
            acc -= (key | acc) ^ key & 0x2fe;
        } while (--rounds > 0);
        int sum = acc + ((key + key) * 271 ^ key - acc);
        int result = sum - Integer.rotateRight(sum, zero & 0x1f);
        return Integer.rotateLeft(mix, 11) ^ zero ^ result;
    }

    /** Hash the text with an extra seed */
    public int hashTextWithSeed(String s, int nn) {
        // The extra seed nn and the field together start key; only bitCount(key) reaches mix.
        int key = nn ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 607880035;
        int mix = bits ^ 0x243b8363;
        if (s == null)
            s = "";
        final int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // This variant reads the text front to back, unlike the reversed text hashes.
            char c = s.charAt(i);
            acc -= key ^ mix ^ mix * c;
            int shift = mix & 0x1f;
            int step = (mix ^ mix) - (acc >>> shift) - Integer.rotateRight(mix, shift);
            // True only when acc is c with its lowest bit flipped; for c = 'a' (97), acc must be
            // 96.
            if ((acc ^ c) == 1) {
                mix -= mix - acc;
                acc = step ^ c ^ ((c | step) ^ step & 0x273);
            } else {
                step += (c | mix) ^ mix & 0x122;
            }
            mix += (Integer.bitCount(step) ^ step) + (Integer.bitCount(seed) ^ acc);
            key = step ^ mix * step - (seed ^ step);
        }

        // This reads (rotl(acc, 29) - mix) ^ key.
        return Integer.rotateLeft(acc, 29) - mix ^ key;
    }

    /** Generate up to 64 longs from a single int, third variant */
    public List<Long> sequenceLongs(int n) {
        int key = seed ^ n;
        int rev = Integer.reverse(key);
        int acc = 607880217;
        int mix = rev ^ 0x243b8419;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 like the other long generators.
        final int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // lowestOneBit(i) is 0 for i = 0 and otherwise the lowest set bit of the index, so the
            // position feeds the state.
            int step = mix ^ (Integer.lowestOneBit(i) ^ acc) - ((key | mix) ^ key & 0x3d);
            key = key + acc + (acc ^ i);
            int next = acc & 0x344 ^ (acc | step) ^ key * seed;
            acc = next - (next + key) * 547;
            mix = (step + seed) * 883 + Integer.rotateLeft(acc, seed & 0x1f);
            // The branch compares key + i with acc after wrapping. One arm rebuilds acc from mix
            // and the reversed index; the other shifts mix left by i.
            if (key + i <= acc) {
                int tmp = mix ^ i;
                acc = tmp ^ (Integer.reverse(i) ^ tmp) - (mix + i) * 69;
            } else {
                mix += mix << (i & 0x1f) ^ acc - i;
            }
            // The high 32 bits are (rotl(acc, 30) - mix) ^ key and the low 32 bits are acc.
            out.add((long) (Integer.rotateLeft(acc, 30) - mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Bucket ints by their mixed hash into 12 buckets */
    public Map<Integer, List<Integer>> bucketIntsAlt(int[] arr) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x243b84a1;
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            for (int j = 0; j < 2; j++) {
                // acc - acc is 0, so j = 0 takes the else arm and j = 1 takes the rotate arm, in
                // that order.
                if (acc - acc < j)
                    state ^= Integer.rotateRight(607880353, acc & 0x1f);
                else
                    acc += state >> 1;
            }
            state = state + (acc ^ seed) ^ (seed + acc) * 175;
            // x enters only through the wrapping product state * x, so x = 0 gives acc = -acc *
            // state.
            acc = state * x - acc * state;
            // Keys fall in 0..11 after the sign bit is cleared. Each stored value is x ^ acc.
            int bucketKey = ((Integer.rotateLeft(607880353, 18) + acc ^ state) & 0x7fffffff) % 12;
            buckets.computeIfAbsent(bucketKey, k -> new ArrayList<>()).add(x ^ acc);
        }
        return buckets;
    }

    /** Running sums of seeded longs derived from each int */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 607879535;
        int mix = rev ^ 0x243b816f;
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        // total accumulates in 64-bit wrapping arithmetic, so out[i] is the sum of every packed
        // value up to index i.
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            int step = mix - (((mix | x) ^ mix & 0x3a9) - seed * state);
            int shift = x & 0x1f;
            int spread = Integer.rotateRight(step, shift) - (Integer.highestOneBit(acc) ^ state)
                    + (Integer.rotateLeft(step, shift) - (state ^ step));
            Integer.bitCount(x);
            // Four rounds fold spread into state, each also xoring in the popcount of spread.
            for (int j = 0; j < 4; j++) {
                state ^= (seed + spread) * 923 - (Integer.bitCount(spread) ^ state);
            }
            acc = (spread - step ^ step - step) + spread;
            mix = step + (x + step);
            // Each packed value has (rotl(acc, 25) - mix) ^ state in the high word and acc in the
            // low word.
            total += (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /** Index of the last position whose seeded state matches the target, or -1 */
    public int findLastMatch(int[] arr, int target) {
        int key = seed ^ target;
        int rev = Integer.reverse(key);
        int acc = 607879897;
        int mix = rev ^ 0x243b82d9;
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        // -1 is returned when no position matches, including for null or empty input.
        int found = -1;
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            for (int j = 0; j < 2; j++) {
                // Two rounds of acc ^= acc + key, with key fixed during the loop.
                acc ^= acc + key;
            }
            int step = mix - ((key + acc) * 149 + Integer.rotateLeft(key, acc & 0x1f))
                    - Integer.rotateLeft(acc, seed & 0x1f);
            key = step ^ (step + mix) * 349;
            // Under wrapping arithmetic this holds unless mix equals 2 * key; for key 5 and mix 10
            // the else arm runs.
            if (mix - key != key) {
                key ^= Integer.reverse(seed) ^ acc;
                mix ^= seed * key;
            } else {
                mix += acc ^ mix;
            }
            // found is overwritten on each match, so the last matching index among the first 32
            // wins.
            if ((Integer.rotateLeft(acc, 27) - mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Count trimmed strings tagged with a seeded hex suffix, third variant */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 607879983;
        int mix = rev ^ 0x243b832f;
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            // The signed comparison of mix - state with the element's hash picks between
            // rebuilding acc and shifting mix.
            if (mix - state > h) {
                acc = (seed + mix) * 567 - (mix - (acc ^ acc - mix + ((state | h) ^ state & 0x2c1)));
            } else {
                mix += mix >>> (h & 0x1f);
            }
            int[] parts = new int[4];
            int doubled = (state + state) * 135;
            int step = ((doubled | h) ^ doubled & 0x248) + Integer.rotateLeft(acc, doubled & 0x1f);
            parts[0] = (mix + h) * 51;
            parts[1] = acc + step;
            parts[2] = mix ^ h;
            parts[3] = acc ^ mix;
            // Four rounds fold the byte-reversed parts into step in order parts[0] to parts[3].
            for (int j = 0; j < 4; j++) {
                step += Integer.reverseBytes(parts[j]) ^ step;
            }
            state = (mix | h) ^ mix & 0x2bc ^ step;
            // The key format matches countStrings: trimmed text plus a 0..31 hex suffix, with ""
            // for null elements.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /** Generate up to 64 longs from a single int, fourth variant */
    public List<Long> generateLongs(int n) {
        int key = seed ^ n;
        int bits = Integer.bitCount(key);
        int acc = 607879631;
        int mix = bits ^ 0x243b81cf;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 like the other long generators.
        final int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 2; j++) {
                mix ^= mix * acc;
                acc ^= key - acc ^ (Integer.reverse(seed) ^ key);
            }
            int rounds = 2;
            mix = mix + (key - i - (Integer.bitCount(i) ^ mix)) - (Integer.rotateLeft(key, acc & 0x1f) ^ acc + key);
            int shift = i & 0x1f;
            acc ^= Integer.rotateRight(key, shift);
            Integer.rotateLeft(mix, key & 0x1f);
            // key is rebuilt from acc shifted right by the index's low five bits, so later indices
            // keep fewer of acc's bits.
            key = acc >>> shift;
            // The do-while runs twice with rounds 2 then 1, which also enters the comparison.
            do {
                if (acc + rounds > 14)
                    key ^= acc >>> (acc & 0x1f);
                else
                    acc = Integer.rotateRight(key, key & 0x1f);
            } while (--rounds > 0);
            // The high 32 bits are (rotl(acc, 4) - mix) ^ key and the low 32 bits are acc.
            out.add((long) (Integer.rotateLeft(acc, 4) - mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Split the reversed string into chunks at state-dependent points */
    public List<String> chunkLines(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 607879781;
        int mix = rev ^ 0x243b8265;
        if (s == null)
            s = "";
        final int len = Math.min(s.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken from the end of the first 64 backwards, so the pieces spell
            // that prefix reversed.
            char c = s.charAt(len - 1 - i);
            acc += (acc + acc) * 799;
            for (int k = 3; k > 0; k--) {
                state = state & 0x1fe ^ (state | mix);
                acc ^= (seed ^ mix) - Integer.rotateLeft(mix, state & 0x1f);
            }
            // The three values are folded into acc in array order; the character enters only
            // through state + c.
            int[] parts = {seed * mix, (mix | acc) ^ mix & 0x2d5, state + c};
            for (int j = 0; j < 3; j++) {
                acc += (mix + mix) * 117 - (parts[j] + acc) * 709;
            }
            state -= acc >>> (mix & 0x1f);
            mix = ((acc | c) ^ acc & 0x1d) - seed * acc;
            sb.append(c);
            // A break needs the low three bits all clear, a stricter test than the single-bit
            // checks in the other chunkers.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 7) == 0) {
                lines.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            lines.add(sb.toString());
        return lines;
    }

    /** Hash the reversed text with an extra seed, second variant */
    public int hashTextSeed(String s, int sd) {
        int key = sd ^ seed;
        int rev = Integer.reverse(key);
        int acc = 607879594;
        int mix = rev ^ 0x243b81aa;
        if (s == null)
            s = "";
        final int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Each character round starts by folding acc into mix twice through wrapping
            // multiplies.
            mix = mix ^ (mix + acc) * 235 ^ (acc + acc) * 113;
            int rounds = 2;
            do {
                // The signed comparison of key - mix with 18 decides whether mix or key changes in
                // each of the two rounds.
                if (key - mix < 18)
                    mix += key + acc ^ key << (mix & 0x1f);
                else
                    key -= acc >> (key & 0x1f);
            } while (--rounds > 0);
            int step;
            // An arithmetic shift of acc by seed's low five bits is compared with key to pick how
            // step is built.
            if (acc >> (seed & 0x1f) != key) {
                mix += acc << (seed & 0x1f);
                step = acc ^ (Integer.reverseBytes(acc) ^ acc) - (key ^ key);
            } else {
                step = acc - ((Integer.bitCount(key) ^ mix) + (acc >> (seed & 0x1f)));
            }
            int masked = (step | key) ^ step & 0x1c8;
            // The character sets only the rotate distance, through its low five bits, so
            // characters whose codes differ by a multiple of 32 rotate equally.
            acc = Integer.rotateRight(step, c & 0x1f) ^ masked;
        }
        return Integer.rotateLeft(acc, 7) ^ key ^ mix;
    }

    /** Compress an int grid, rows read back to front, into a long */
    public long digestGrid2(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 607879691;
        int mix = rev ^ 0x243b820b;
        // At most 16 rows are read and null rows are skipped, as in digestGrid.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++)
            if (grid[i] != null) {
                int cols = Math.min(grid[i].length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are read from the last of the first cols down to the first, so
                    // mirroring a row changes the digest.
                    int cur = grid[i][cols - 1 - j];
                    state -= seed * state - (acc ^ mix);
                    // Four rounds update mix, with k both counting and being subtracted in the
                    // else arm.
                    for (int k = 0; k < 4; k++) {
                        if (seed + state < mix)
                            mix ^= (state + state) * 707;
                        else
                            mix += mix - k - (state + mix) * 817;
                    }
                    acc ^= Integer.rotateRight(state, state & 0x1f);
                    for (int k2 = 1; k2 > 0; k2--) {
                        // This inner loop runs once; the cell value sets only the shift of state,
                        // through its low five bits.
                        state -= seed * mix - (state << (cur & 0x1f));
                        acc += Integer.lowestOneBit(k2 - 1) ^ state ^ state * acc;
                    }
                    mix ^= mix - acc ^ (mix ^ acc);
                }
            }
        // The high 32 bits are rotl(acc, 30) ^ state ^ mix and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Mix two ints into an int */
    public int mixPairInt(int a, int p) {
        // a, p and seed meet only through this xor, and a enters again through the multiply below.
        int mixed = p ^ a ^ seed;
        Integer.reverse(mixed);
        int acc = Integer.bitCount(607880451) ^ 0x243b8503;
        // The wrapping product scales a by the fixed constant before it is subtracted from mixed.
        int diff = mixed - 607880451 * a;
        int step = (diff ^ (diff ^ 0x243b8503)) + (607880451 << (acc & 0x1f));
        int rounds = 2;
        // The constant is shifted right by step's low five bits, and the low two bits of the
        // result pick the arm.
        switch (607880451 >> (step & 0x1f) & 3) {
            case 0 -> acc = step - acc;
            case 1 -> step += Integer.lowestOneBit(step) ^ step;
            case 2 -> step -= Integer.rotateRight(step, 3);
            case 3 -> acc *= a;
            default -> acc ^= acc;
        }
        // The do-while runs twice, with rounds 2 then 1 scaling the constant in the comparison.
        do {
            if (607880451 * rounds > step)
                acc = 0x243b8502 ^ acc;
            else
                step -= (step + 607880451) * 703;
        } while (--rounds > 0);

        return Integer.rotateLeft(607880451, 12) - acc ^ step;
    }

    /** Seeded integer mixer, short variant */
    public int mixIntAlt(int n) {
        // A pure function of n and seed with two fixed rounds.
        int key = seed ^ n;
        int rev = Integer.reverse(key);
        int acc = 607879478;
        int mix = rev ^ 0x243b8136;
        int rounds = 2;
        // The do-while runs twice; each round xors a masked acc into key and then shifts key left
        // by acc's low five bits.
        do {
            key ^= (acc | key) ^ acc & 0x3c1;
            acc = key << (acc & 0x1f);
        } while (--rounds > 0);
        int prod = mix * n;
        int step = acc - (prod - acc - (prod + acc));
        int result = key - ((seed ^ step) - (prod ^ prod));
        // prod is xored into the result here and also feeds step, so n reaches the output through
        // key, step and prod.
        return Integer.rotateLeft(step, 6) ^ result ^ prod;
    }

}
