/*
 * Transforms strings, string arrays, maps, int, long, byte and double arrays, int grids and single
 * ints with a small integer mixing state. The state is three local words, usually named state, acc
 * and mix, started from the seed field, per-method constants and sometimes a key argument. Each
 * method advances that state once per input element and turns it into a per-element result: a hex
 * suffix on a map key, a scale factor, a split point, a histogram bin, a match position or a
 * packed long. Inputs are capped at 32 array elements, 64 characters or 16 by 16 grid cells, and
 * null inputs behave as empty. Mixing state lives in locals, so calls do not change each other's
 * results; the instance fields are the public seed and the salt set at construction.
 */
package app.hash59;

import app.hash106.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer13 {
    /**
     * Public and not final, so callers can reassign it. Methods read it when they start, and many
     * read it again inside their loops, so a new value changes the results of every later call.
     */
    public int seed = 431106;
    /**
     * Assigned once by the constructor below and fixed from then on.
     */
    public final long salt;

    public HashMixer13() {
        salt = 648586827L;
    }

    /**
     * Builds a LinkedHashMap in the source map's iteration order. Each output key is prefix + key
     * text + a hex suffix taken from the running state, and each value is String.valueOf of the
     * source value. Because the suffix depends on every earlier key, two different source keys can
     * yield the same output key; the later put then replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 648587336;
        int mix = reversed ^ 0x26a8a848;
        Map<String, String> out = new LinkedHashMap<>();
        // Returns an empty map before the prefix is normalized, so a null source gives an empty
        // result whatever the prefix. A null prefix is then treated as the empty string.
        if (source == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null". The key's hashCode is the only
            // way the key text reaches the mixing, and it feeds every later suffix as well as this
            // one.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            mix += mix - kh ^ acc - acc;
            int blend = acc ^ seed * state - mix * state;
            state ^= (blend + kh) * 761 ^ mix * mix;
            int next = (mix ^ blend) + ((blend | state) ^ state & 0x49);
            // Selects between two updates. The else branch shifts mix right by its own low five
            // bits; for example mix = 0x40 has low bits 0, so acc becomes 0x40 unchanged.
            if (((mix | kh) ^ mix & 0x294) > state) {
                acc = next + ((state + state) * 813 ^ mix * next);
                mix = mix * state + Integer.rotateLeft(state, acc & 0x1f);
            } else {
                acc = mix >>> (mix & 0x1f);
            }
            // Additive operators bind tighter than ^, so the suffix is (rotateLeft(acc, 3) - mix)
            // ^ state, written as lowercase hex without leading zeros. Example: acc = 1, mix = 0,
            // state = 0 gives 8 - 0 = 8, so the suffix is "8".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 3) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(x.length, 32) bytes, or an empty array for null x. Each output byte depends on
     * the key k, on seed, and on all input bytes up to its position, because state, mix and acc
     * carry over from one byte to the next.
     */
    public byte[] mixBytes(byte[] x, int k) {
        int mix = k ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 648587505;
        int state = bitCount ^ 0x26a8a8f1;
        int m = x == null ? 0 : Math.min(x.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte v = x[i];
            // Since acc - acc is zero, the left part reduces to state ^ ((mix + mix) * 407). An
            // arithmetic right shift of acc by its own low five bits is then added to it.
            state = (state ^ acc - acc + (mix + mix) * 407) + (acc >> (acc & 0x1f));
            int merged = state | state;
            mix = mix - (v + mix) * 127 ^ (state & 0xdf ^ merged) + (merged ^ state & 0x3c9);
            // Unless state equals 12, the first branch sets state to mix, with wrapping arithmetic
            // giving exactly mix. Only state == 12 takes the seed-based branch.
            if (state + 1 != 13) {
                state += mix - state;
            } else {
                int base = seed;
                acc = base + state ^ state + base;
            }
            acc ^= (mix | state) ^ mix & 0x10e;
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and cuts them into chunks.
     * Concatenating the returned chunks gives that capped prefix reversed. For "abc" the
     * characters are visited as c, b, a. A null or empty input gives an empty array.
     */
    public String[] splitChunks(String x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587706;
        int mix = reversedBytes ^ 0x26a8a9ba;
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // When the rotated state is at least state, state is reset to zero, because mix - mix
            // is 0. Otherwise the character enters acc through state * c.
            if (Integer.rotateLeft(state, seed & 0x1f) >= state) {
                Integer.bitCount(mix);
                state = mix - mix;
            } else {
                acc += state * c - (mix + c);
            }
            mix ^= seed * state - (state << (state & 0x1f));
            // Parsed as acc ^ (acc + acc), since + binds tighter than ^.
            int doubled = acc ^ acc + acc;
            for (int j = 0; j < 2; j++) {
                mix ^= mix - state;
            }
            // The two XORs with doubled cancel, so acc becomes Integer.reverseBytes(mix).
            acc = doubled ^ (Integer.reverseBytes(mix) ^ doubled);
            sb.append(c);
            // Closes a chunk when bits 1 and 2 of the mixed value are both zero. A chunk can
            // therefore end after any character, and a single character may form a chunk.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 6) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Any characters left after the last cut become the final chunk, so no input character is
        // dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(x.length, 32) values, each x[i] times an integer factor between 1 and 128 and
     * divided by |mix| + 1. Both factor and divisor are at least 1, so each result keeps the sign
     * of x[i] and never divides by zero. NaN and infinite inputs carry through unchanged in kind.
     */
    public double[] scaleDoubles(double[] x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587669;
        int mix = reversedBytes ^ 0x26a8a995;
        int m = x == null ? 0 : Math.min(x.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // Uses only the low 32 bits of the IEEE-754 bit pattern. 1.0 (0x3FF0000000000000) and
            // 2.0 (0x4000000000000000) both give b = 0, so those two values drive the mixing the
            // same way.
            int b = (int) Double.doubleToLongBits(x[i]);
            int blend = state ^ (Integer.highestOneBit(acc) ^ mix) + ((mix | b) ^ mix & 0x1e1);
            int s = b & 31;
            acc = (blend + (mix - acc + Integer.rotateRight(mix, s))) * b + Integer.rotateRight(acc, s) ^ acc;
            int mixShift = mix & 0x1f;
            state = acc << mixShift;
            // The & 3 keeps sel between 0 and 3, so one of the four numbered cases runs. mixShift
            // is the same shift amount that just produced state.
            int sel = acc >>> mixShift & 3;
            switch (sel) {
                case 0:
                    mix -= (state - mix) ^ (Integer.highestOneBit(acc) ^ mix);
                    break;
                case 1:
                    mix -= (state << s) ^ Integer.rotateLeft(mix, state & 0x1f);
                    break;
                case 2:
                    acc ^= mix + acc;
                    break;
                case 3:
                    acc = (state + mix) * 889;
                    break;
                default:
                    mix += (state | b) ^ state & 0x1ba;
            }
            // Math.abs is applied after widening mix to double, so Integer.MIN_VALUE becomes
            // 2147483648.0 rather than staying negative, and the divisor stays positive.
            out[i] = x[i] * (((Integer.rotateLeft(acc, 29) - mix ^ state) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string, or "" for null, plus a
     * hex suffix from 0 to 1f. Counts accumulate per exact key, so the same string can be split
     * across different suffixes. Keys keep first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587346;
        int mix = reversedBytes ^ 0x26a8a852;
        int m = x == null ? 0 : Math.min(x.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String item = x[i];
            if (item != null) {
                item.hashCode();
            }
            // The updates below read no item data, so the suffix at position i depends only on
            // seed and on i.
            int blend = mix ^ (state + acc) * 683 + (Integer.lowestOneBit(acc) ^ state);
            state += (state | state) ^ state & 0x1a6;
            mix = blend - (Integer.rotateRight(acc, state & 0x1f) ^ (acc + acc) * 259);
            for (int j = 0; j < 3; j++) {
                state ^= (mix | acc) ^ mix & 0x65;
            }
            acc = acc + ((state + mix) * 143 ^ (state + state) * 211) - (((seed | mix) ^ mix & 0xef) - ((mix | state) ^ mix & 0x15));
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1F);
            // Reads the current count and stores count + 1, starting new keys at 1.
            Integer c = out.get(key); out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Returns the reversed, capped input cut into segments, like splitChunks but with its own cut
     * rule. state is never reassigned in the loop, so it stays equal to seed, and only acc changes
     * between characters.
     */
    public List<String> splitSegments(String x) {
        int state = seed;
        Integer.bitCount(state);
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        int acc = 648587630;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shifted = acc << (state & 0x1f);
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                // Subtracts the same amount, bitCount(seed) ^ seed, three times, since state does
                // not change inside this loop.
                acc -= Integer.bitCount(state) ^ state;
            }
            int blend = shifted ^ (acc + shifted) * 379 + ((state | acc) ^ state & 0x2b9);
            int mixed = blend ^ (Integer.rotateRight(blend, blend & 0x1f) ^ (seed ^ acc));
            sb.append(c);
            // Parsed as ((rotateLeft(acc, 11) - mixed) ^ state) & 4, so a cut happens whenever bit
            // 2 of that value is zero.
            if (((Integer.rotateLeft(acc, 11) - mixed ^ state) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Computes the greatest common divisor of |first| + a and |second| + b, where a and b each
     * fall between 1 and 256 and come from the mixing. The divisor is then XORed with a mixed int.
     * Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 648587683;
        int state = reversedBytes ^ 0x26a8a9a3;
        int base;
        // mix - mix is zero, so the test is 0 != 19 and base is mix - rotateRight(mix, 3).
        if (mix - mix != 19) {
            base = mix - Integer.rotateRight(mix, 3);
        } else {
            base = state << (seed & 0x1f);
        }
        int offset = 648587683 - base;
        int blend = base ^ (offset + offset) * 183 + (Integer.reverseBytes(base) ^ offset);
        int shifted = blend - (648587683 >>> (blend & 0x1f));
        for (int i = 0; i < 3; i++) {
            // Each pass sets acc to acc - (offset + acc), which is -offset. After three passes acc
            // equals -offset.
            acc -= offset + acc;
        }
        int folded = offset >>> (acc & 0x1f) ^ ((offset | offset) ^ offset & 0x344);
        int tail = shifted + (shifted * shifted + (seed + folded) * 681);
        // The masks keep each added offset between 0 and 255, and the +1 makes both operands at
        // least 1. The first swap therefore never sees a zero divisor.
        long dividend = Math.abs((long) first) + (tail & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the offset inputs
        while (true) {
            // Each pass replaces the pair (dividend, divisor) with (divisor, dividend % divisor).
            // Example: 12 and 8 become 8 and 4, then 4 and 0, and the loop returns 4 XORed with
            // the mixed tail.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int on the right of ^ is sign-extended to long, so a negative mixed value
                // also flips the upper 32 bits of the result.
                return previous ^ (tail ^ Integer.rotateLeft(acc, 31) - folded);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Counts strings like countStrings, but each string's hashCode (0 for null) enters the mixing,
     * so the suffix depends on the string content as well as its position.
     */
    public Map<String, Integer> countHashedStrings(String[] x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587534;
        int mix = reversedBytes ^ 0x26a8a90e;
        int m = x == null ? 0 : Math.min(x.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int s = x[i] == null ? 0 : x[i].hashCode();
            int base = seed;
            int sum = acc + mix;
            state ^= (mix >>> (base & 0x1f)) + sum * 465;
            mix ^= acc - state ^ sum;
            int blend = acc ^ (base + state) * 969;
            Integer.lowestOneBit(blend);
            int shift = s & 0x1f;
            for (int j = 0; j < 2; j++) {
                mix ^= seed * mix;
            }
            // Uses low bits of the string hash with mix to pick an update. sel 0 and sel 3 change
            // state; sel 1 and sel 2 leave it as it is.
            int sel = (s ^ mix) & 3;
            if (sel != 0) {
                if (sel == 3) {
                    state ^= (blend + state) * 359;
                }
            } else {
                state ^= (Integer.highestOneBit(seed) ^ mix) - blend * seed;
            }
            // Rotates state by the hash's low five bits, so strings whose hashes differ only in
            // those bits give differently rotated acc values.
            acc = Integer.rotateLeft(state, shift);
            String key = (x[i] == null ? "" : x[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x1F);
            Integer c = out.get(key); out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Builds a mixed int for each of the first 32 inputs, then sorts those mixed values with a
     * selection sort. The returned array holds the mixed values, not the inputs.
     */
    public int[] sortInts(int[] x, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 648587584;
        int mix = bitCount ^ 0x26a8a940;
        int m = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = x[i];
            mix += mix;
            int blend = (state ^ (mix >>> (seed & 0x1f) ^ Integer.rotateLeft(mix, v & 0x1f))) + (acc + v);
            for (int j = 0; j < 2; j++) {
                blend ^= Integer.highestOneBit(v) ^ mix;
                acc = acc + acc + (blend >> (seed & 0x1f));
            }
            // Parsed as (blend + blend) & 3. Doubling makes the value even, so sel is 0 or 2.
            int sel = blend + blend & 3;
            switch (sel) {
                case 0:
                    acc += blend;
                    break;
                case 1:
                    blend -= v + blend ^ Integer.rotateLeft(acc, blend & 0x1f);
                    break;
                case 2: {
                    int shift = mix & 0x1f;
                    acc -= (acc >> shift) - (mix >> shift);
                    break;
                }
                default:
                    blend = acc * mix;
            }
            state = blend ^ ((blend | mix) ^ blend & 0x231) - (acc + acc);
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        // Selection sort: for each i it scans the rest for the strict minimum, or the maximum when
        // descending, and swaps it into place. The strict comparison keeps the first of equal
        // values as best, and the swap means equal values do not keep their original order. Cost
        // is quadratic, at most 32 elements.
        for (int i = 0; i < m; i++) { int best = i; for (int j = i + 1; j < m; j++) { boolean cond = descending ? out[j] > out[best] : out[j] < out[best]; if (cond) best = j; } int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed value, then sorts those values in place by
     * insertion sort.
     */
    public int[] insertionSortInts(int[] x, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 648587468;
        int mix = reversed ^ 0x26a8a8cc;
        int m = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = x[i];
            int base = seed;
            // The two XORs with acc cancel, so folded equals base, that is, seed.
            int folded = acc ^ (acc ^ base);
            int blend = state ^ ((v + folded) * 233 ^ mix * base);
            state = blend + (folded & 0x2df ^ (folded | blend) ^ blend * base) * base;
            Integer.rotateRight(mix, mix & 0x1f);
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {}
            // & binds tighter than ^, so this is mix with the bits of 0x295 cleared. mix does not
            // change inside this loop, so acc gets the same value on every iteration.
            acc = (mix | mix) ^ mix & 0x295;
            out[i] = Integer.rotateLeft(acc, 31) - mix ^ state;
        }
        // Insertion sort: shifts each larger value one place right (smaller when descending) and
        // inserts the key after the first one that does not qualify. Equal values keep their
        // relative order.
        for (int i = 1; i < m; i++) { int key = out[i]; int j = i - 1; while (j >= 0) { boolean cond = descending ? out[j] < key : out[j] > key; if (!cond) break; out[j + 1] = out[j]; j--; } out[j + 1] = key; }
        return out;
    }

    /**
     * Like mixBytes, with its own mixing. Each output byte depends on k, seed and every input byte
     * up to its index.
     */
    public byte[] mixBytesWithKey(byte[] x, int k) {
        int mix = k ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 648587316;
        int state = reversed ^ 0x26a8a834;
        int n = x == null ? 0 : Math.min(x.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = x[i];
            // b is a signed byte, so b & 0x1f uses its low five bits; for example 0xFF is -1 and
            // gives a rotation of 31.
            int rotated = Integer.rotateLeft(acc, b & 0x1f);
            state = (state + mix) * 213 ^ Integer.reverse(seed) ^ rotated;
            Integer.rotateLeft(state, acc & 0x1f);
            Integer.rotateRight(state, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix ^= (acc ^ state) - (state - mix);
            }
            // The signed byte value enters acc directly, so 0xFF subtracts -1.
            acc -= state - b;
            out[i] = (byte) (Integer.rotateLeft(acc, 16) + state ^ mix);
        }
        return out;
    }

    /**
     * Returns one output character per input character for the first 64. Each is ((mixed & 63) +
     * 32), so every result lies between code 32 (space) and 95 (underscore). A null input gives
     * "".
     */
    public String scrambleChars(String x) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 648587817;
        int mix = reversed ^ 0x26a8aa29;
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                int base = seed;
                // kept simplifies to base, so each of the four passes computes state from seed and
                // mix alone, and mix is not changed inside the loop.
                int kept = state - (state - base);
                state = kept - ((kept + mix) * 907 - ((base | mix) ^ mix & 0x1f1));
            }
            int blend = mix ^ (Integer.reverseBytes(mix) ^ acc);
            for (int j = 0; j < 3; j++) {
                int base = seed;
                // Each pass computes blend from acc and seed alone, replacing the value set just
                // above.
                blend = (acc ^ base) - (base + acc);
            }
            acc -= state - c;
            // Simplifies to mix = state after wrapping arithmetic.
            mix = blend - (blend - state);
            sb.append((char) (((Integer.rotateLeft(acc, 22) + mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(x.length, 32) bytes from the key, seed and the running state. Each byte is fed
     * in both as a signed value and through its low five bits as a shift amount.
     */
    public byte[] mixBytesAlt(byte[] x, int k) {
        int mix = k ^ seed;
        int state = 0x26A8A9DE ^ Integer.bitCount(mix);
        int n = x == null ? 0 : Math.min(x.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = x[i];
            int shift = v & 0x1f;
            int diff = mix - Integer.rotateRight(state, shift);
            int product = seed * state;
            int blend = diff - (state ^ 1);
            int productShift = product & 0x1f;
            // & binds tighter than ^, so this subtracts ((state | v) ^ (state & 0x12)) ^
            // rotateLeft(blend, productShift). v is sign-extended, so a negative byte sets all
            // high bits in state | v.
            state -= (state | v) ^ state & 0x12 ^ Integer.rotateLeft(blend, productShift);
            int folded = product - ((product >>> (seed & 0x1f)) - (state << productShift));
            int result = folded - ((Integer.highestOneBit(v) ^ folded) - (blend >> shift));
            mix = blend ^ ((state | blend) ^ state & 0x2bf);
            // The rotation, subtraction and XOR are done on the full int; only the low 8 bits
            // survive the cast.
            out[i] = (byte) (Integer.rotateLeft(result, 20) - state ^ mix);
        }
        return out;
    }

    /**
     * Builds a 12-bin histogram of the reversed, capped string. Each character adds a weight of 1
     * to 4 to one bin, so the bins total between n and 4n for n processed characters.
     */
    public int[] histogramChars(String x) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 648587126;
        int mix = bitCount ^ 0x26a8a776;
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = mix & 0x1f;
            int blend = state ^ (state >>> shift ^ (Integer.highestOneBit(state) ^ state));
            int base = seed;
            int sum = acc + (blend >>> shift ^ blend >>> (base & 0x1f));
            acc = sum - (sum << (sum & 0x1f));
            // Compares the rotated blend with the character code. Usually they differ, and then
            // seed is added to acc and c is folded into mix.
            if (Integer.rotateLeft(blend, base & 0x1f) != c) {
                acc += seed;
                mix -= (mix | c) ^ mix & 0xaa;
            } else {
                blend += acc >> (c & 0x1f);
            }
            // Runs once with round = 1, so next is 0, and the branch depends on whether blend <<
            // accShift is at most zero.
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                int accShift = acc & 0x1f;
                if (blend << accShift <= next) {
                    mix = (mix ^ Integer.lowestOneBit(blend)) + (acc + c) * 977;
                } else {
                    mix ^= (blend ^ blend) - (mix >>> accShift);
                }
            }
            state = acc + c;
            mix -= acc ^ state;
            // Masking with 0x7fffffff clears the sign bit, so % 12 gives a bin from 0 to 11. (mix
            // & 3) + 1 is the weight added.
            out[((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Returns a mixed int from k and seed with one data-dependent branch and one of four switch
     * cases.
     */
    public int mixInt(int k) {
        int mix = seed ^ k;
        int state = Integer.reverseBytes(mix) ^ 0x26A8A968;
        int blend;
        // state - state is zero, so the test is mix != 0, true whenever k differs from seed. When
        // k equals seed, mix is 0 and the else branch sets blend to 648587624.
        if (state - state != mix) {
            Integer.lowestOneBit(mix);
            blend = state * state ^ (Integer.lowestOneBit(mix) ^ state);
        } else {
            blend = 648587624 - ((mix | mix) ^ mix & 0x4c);
        }
        int folded = blend ^ blend - mix;
        int acc = mix + (Integer.reverse(k) ^ state ^ ((mix | folded) ^ mix & 0x126)) - ((state | k) ^ state & 0xbe);
        // The & 3 gives 0 to 3, so one of the four numbered cases runs.
        int sel = Integer.rotateRight(state, seed & 0x1f) & 3;
        switch (sel) {
            case 0:
                state += acc ^ folded;
                break;
            case 1:
                acc ^= state;
                break;
            case 2:
                acc ^= (seed ^ state) - (acc - acc);
                break;
            case 3:
                acc ^= (acc + state) * 637;
                break;
            default:
                folded ^= (Integer.highestOneBit(acc) ^ folded) - (acc ^ state);
        }
        Integer.reverseBytes(folded);
        // Parsed as (rotateLeft((k + acc) * 287, 13) - state) ^ acc, with multiplication wrapping
        // on overflow.
        return Integer.rotateLeft((k + acc) * 287, 13) - state ^ acc;
    }

    /**
     * Counts strings by trimmed text plus a hex suffix from 0 to 1f, mixing each string's
     * hashCode, or 0 for null, into the running state.
     */
    public Map<String, Integer> countStringsAlt(String[] x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587499;
        int mix = reversedBytes ^ 0x26a8a8eb;
        int n = x == null ? 0 : Math.min(x.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = x[i] == null ? 0 : x[i].hashCode();
            state -= mix * v;
            int blend = acc ^ acc * state + (acc + acc);
            acc = blend + (mix ^ blend);
            for (int j = 0; j < 2; j++) {
                // For j = 0 this holds. For j = 1, acc - 1 >= acc holds only when acc is
                // Integer.MIN_VALUE, because the subtraction wraps to Integer.MAX_VALUE. Otherwise
                // the second pass takes the else branch.
                if (acc - j >= acc) {
                    mix -= (acc + mix) * 891 + (acc >> (state & 0x1f));
                } else {
                    acc -= mix ^ state;
                }
            }
            // Four features drawn from v, seed, state and acc. The next loop folds the highest set
            // bit of each into acc.
            int[] f = new int[]{ Integer.lowestOneBit(v) ^ mix, (seed + state) * 329, Integer.rotateRight(acc, v & 0x1f), state >> (mix & 0x1f) };
            for (int p = 0; p < 4; p++) { acc ^= (seed ^ mix) - (Integer.highestOneBit(f[p]) ^ mix); }
            String key = (x[i] == null ? "" : x[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1F);
            Integer c = out.get(key); out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * A further string-counting variant. The string hash picks a switch case, and three rounds of
     * data-dependent updates to state follow.
     */
    public Map<String, Integer> countStringsAlt2(String[] x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587233;
        int mix = reversedBytes ^ 0x26a8a7e1;
        int n = x == null ? 0 : Math.min(x.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = x[i] == null ? 0 : x[i].hashCode();
            int shift = state & 0x1f;
            // Parsed as mix += (acc + state) ^ (mix << shift), since + binds tighter than <<, and
            // << tighter than ^.
            mix += acc + state ^ mix << shift;
            int product = (mix + v) * 199;
            int rotated = Integer.rotateRight(mix, shift);
            int rounds = 3;
            // rotated & 3 gives 0 to 3; the default branch handles 3.
            int sel = rotated & 3;
            int blend;
            switch (sel) {
                case 0:
                    blend = product + state;
                    break;
                case 1:
                    blend = product + Integer.rotateLeft(mix, product & 0x1f);
                    break;
                case 2:
                    blend = product - (mix - state - (mix >> (v & 0x1f)));
                    break;
                default:
                    blend = product - seed * product;
            }
            // The do-while always runs three times because rounds starts at 3 and is decremented
            // before each test.
            do {
                int stateShift = state & 0x1f;
                if (blend >> stateShift > state) {
                    state ^= (seed + blend) * 463 ^ Integer.rotateLeft(mix, blend & 0x1f);
                } else {
                    state -= Integer.rotateLeft(blend, stateShift) - (state + mix) * 569;
                }
            } while (--rounds > 0);
            acc = blend ^ (mix ^ state ^ (blend ^ state));
            String key = (x[i] == null ? "" : x[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x1F);
            Integer c = out.get(key); out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Returns a mixed int from k and seed through one conditional step, a fold and a rotation.
     */
    public int mixRound(int k) {
        int mix = k ^ seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 648587691;
        int state = reversedBytes ^ 0x26a8a9ab;
        int blend = mix ^ (mix + state) * 953;
        // Runs once with next = 0, so the branch depends on whether state + acc is negative, with
        // wraparound.
        for (int round = 1; round > 0; round--) {
            int next = round - 1;
            if (state + acc < next) {
                acc -= Integer.highestOneBit(acc) ^ acc;
            } else {
                acc = Integer.reverse(seed) ^ state;
            }
        }
        int folded = acc - ((Integer.bitCount(acc) ^ acc) - ((blend | acc) ^ blend & 0x16e));
        int rotated = Integer.rotateLeft(blend, folded & 0x1f);
        int result = blend - (seed ^ blend ^ folded * rotated);
        // Combines result, the folded value rotated by 10 bits, and rotated with (rotated +
        // result) * 25, all by XOR.
        return result ^ Integer.rotateLeft(folded, 10) ^ (rotated ^ (rotated + result) * 25);
    }

    /**
     * Builds a 14-bin histogram of the reversed, capped string. Each character adds a weight of 1
     * to 4, given by (acc & 3) + 1.
     */
    public int[] histogramInts(String x) {
        int state = seed;
        int acc = 0x26A8A95A ^ Integer.reverse(state);
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int blend = seed + acc ^ (acc ^ c);
            Integer.reverse(state);
            for (int j = 0; j < 4; j++) {
                blend ^= (Integer.lowestOneBit(state) ^ blend) - (state + acc);
            }
            int next = state - ((Integer.reverse(c) ^ acc) - (acc + acc) * 483);
            // next - next is zero, so state simply becomes next.
            state = next - (next - next);
            for (int j = 0; j < 2; j++) {
                state -= (Integer.reverse(c) ^ acc) - (acc + blend);
                acc ^= state ^ blend;
            }
            // Clearing the sign bit before % 14 keeps the bin between 0 and 13.
            out[((Integer.rotateLeft(blend, 15) - acc ^ state) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Maps the first 32 ints to mixed values and then sorts them with the same insertion sort as
     * insertionSortInts.
     */
    public int[] sortIntsInsertion(int[] x, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587618;
        int mix = reversedBytes ^ 0x26a8a962;
        int m = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = x[i];
            int blend = acc + (seed * mix - (v + mix) * 639);
            for (int j = 0; j < 3; j++) {
                // Holds only for j = 0, so the first pass shifts blend into state and the other
                // two adjust blend.
                if (state - j == state) {
                    state -= blend >>> (state & 0x1f);
                } else {
                    blend += Integer.rotateLeft(state, mix & 0x1f) - Integer.rotateRight(blend, seed & 0x1f);
                }
            }
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateLeft(state, seed & 0x1f) <= blend) {
                    // mix ^ mix is zero, so this branch leaves mix unchanged; only the else branch
                    // changes state.
                    mix ^= mix ^ mix;
                } else {
                    state ^= Integer.highestOneBit(mix);
                }
            }
            int doubled = blend + blend;
            mix ^= doubled;
            acc = blend + (doubled + (Integer.reverse(blend) ^ state)) + state * mix;
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        // Stable insertion sort, ascending unless descending is set.
        for (int i = 1; i < m; i++) { int key = out[i]; int j = i - 1; while (j >= 0) { boolean cond = descending ? out[j] < key : out[j] > key; if (!cond) break; out[j + 1] = out[j]; j--; } out[j + 1] = key; }
        return out;
    }

    /**
     * Returns a mixed int from k and seed with no branches and no loops.
     */
    public int mixIntCompact(int k) {
        int mix = seed ^ k;
        int state = Integer.bitCount(mix) ^ 0x26A8A947;
        int rotated = Integer.rotateLeft(mix, mix & 0x1f);
        // 648587591 is odd, so its lowest set bit is 1.
        int blend = state ^ Integer.lowestOneBit(648587591) ^ rotated;
        int product = k * 648587591;
        int sum = mix + product;
        int folded = (0xb11ed1b1 ^ blend) - (blend ^ 0x97b678f6) + ((seed | sum) ^ sum & 0x98);
        // folded ^ folded is zero, so this rotates 648587591 - product left by 6 and XORs in sum
        // and folded.
        return Integer.rotateLeft(648587591 - ((folded ^ folded) + product), 6) ^ sum ^ folded;
    }

    /**
     * A further string-counting variant whose suffix is drawn from acc, mix and folded.
     */
    public Map<String, Integer> countStringsAlt3(String[] x) {
        int bitCount = Integer.bitCount(seed);
        int acc = 648586950;
        int mix = bitCount ^ 0x26a8a6c6;
        int n = x == null ? 0 : Math.min(x.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = x[i] == null ? 0 : x[i].hashCode();
            int base = seed;
            // & binds tighter than ^, so acc becomes (acc & 0x307) ^ (acc | seed).
            acc = acc & 0x307 ^ (acc | base);
            int blend = (mix + mix) * 151 + (base + mix);
            int folded = blend + (acc + blend) * 95;
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                // acc ^ acc is zero and next is 0, so the test is 0 > 0. The else branch runs, and
                // with next = 0 it leaves mix equal to mix << (acc & 0x1f).
                if ((acc ^ acc) > next) {
                    mix ^= Integer.rotateLeft(mix, v & 0x1f);
                } else {
                    mix += (mix << (acc & 0x1f)) - (mix - next);
                }
            }
            mix -= acc >> (acc & 0x1f);
            String key = (x[i] == null ? "" : x[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + mix ^ folded) & 0x1F);
            Integer c = out.get(key); out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Creates a new HashMixer8 on each call and mixes the int it returns for k with seed. The
     * result depends on k only through that returned value.
     */
    public int mixViaHelper(int k) {
        int helped = new HashMixer8().mixSingleAlt(k);
        int mix = seed ^ helped;
        int blend = (Integer.reverseBytes(mix) ^ 0x26A8A6BC) - (0x26A8A6BC ^ Integer.highestOneBit(mix));
        int product = mix * helped - (Integer.highestOneBit(seed) ^ mix);
        int folded = blend ^ (product >> (product & 0x1f)) + (product - blend);
        // The loop body runs exactly once.
        for (int i = 0; i < 1; i++) {
            int base = seed;
            int t = mix * product ^ folded + base;
            mix = t << (t & 0x1f) ^ t - base;
        }
        int tail = product - (helped * folded - ((seed | mix) ^ mix & 0xf9));
        // Combines the rotated mix, folded, tail and a rotated tail by subtraction and XOR.
        return Integer.rotateRight(mix, tail & 0x1f) - (folded ^ tail) ^ folded ^ (mix ^ Integer.rotateLeft(tail, 17));
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row in row-major order, skipping null rows.
     * Ragged rows are fine because each row's own length is capped. The result packs one mixed int
     * in the high half and acc in the low half.
     */
    public long hash2dInts(int[][] g) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 648587110;
        int mix = bitCount ^ 0x26a8a766;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = g[r][c];
                // Parsed as (acc - state) & 3. 0 mixes the cell value into mix, 1 updates acc, and
                // 2 or 3 updates mix from state and seed.
                int sel = acc - state & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        int base = seed;
                        mix ^= state * base - (base + state) * 41;
                    } else {
                        acc += acc - mix;
                    }
                } else {
                    mix ^= Integer.rotateLeft(state, state & 0x1f) - ((mix | v) ^ mix & 0x22b);
                }
                int blend = state - (state + state ^ (Integer.highestOneBit(seed) ^ mix));
                if (acc >>> (blend & 0x1f) == blend) {
                    acc = (mix | blend) ^ mix & 0x3d4;
                } else {
                    int base = seed;
                    blend ^= (base | mix) ^ mix & 0x50 ^ acc - base;
                }
                acc ^= v + acc + (blend + blend) * 177;
                int folded = (mix << (blend - ((blend >>> (acc & 0x1f)) - (blend + acc)) & 0x1f)) + (Integer.highestOneBit(acc) ^ mix);
                state = folded - ((folded ^ mix) + (mix + folded));
            }
        }
        // The cast and shift put the first mixed int in the upper 32 bits. acc & 0xFFFFFFFFL
        // sign-extends acc to long and keeps only its low 32 bits, so a negative acc does not
        // spill into the upper half.
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 values like scaleDoubles, but the bit pattern of x[i] is not fed
     * into the state, so the factor for position i depends only on seed and i.
     */
    public double[] scaleDoubles2(double[] x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648586973;
        int mix = reversedBytes ^ 0x26a8a6dd;
        int n = x == null ? 0 : Math.min(x.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(x[i]);
            int blend = acc ^ (seed + mix) * 601 + (mix + acc) * 591;
            state -= mix * blend;
            int folded = blend + (blend + state);
            int rounds = 4;
            for (int z = 0; z < 4; z++) {
                // Both branches compare against state, which does not change inside this loop, so
                // all four passes take the same branch.
                if ((Integer.reverse(seed) ^ mix) <= state) {
                    folded ^= Integer.lowestOneBit(folded) ^ folded;
                } else {
                    folded -= mix + folded ^ mix << (seed & 0x1f);
                }
            }
            do {
                // folded - folded is zero, so this is mix ^= mix - folded.
                mix ^= mix - folded ^ folded - folded;
                state ^= mix ^ folded;
            } while (--rounds > 0);
            mix ^= (state | mix) ^ state & 0x4b;
            acc = folded - ((state | folded) ^ state & 0x8e);
            // The factor is 1 to 128 and the divisor is at least 1, so the sign of each x[i] is
            // kept.
            out[i] = x[i] * (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed value without sorting. Each output depends on its
     * input and on all earlier inputs through state and mix.
     */
    public int[] mixIntsArray(int[] x) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 648587654;
        int mix = reversed ^ 0x26a8a986;
        int m = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = x[i];
            int blend = Integer.rotateLeft(mix, acc & 0x1f) + (seed + mix) * 79;
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                // Runs once with next = 0. The first branch applies only when (state | mix) ^
                // (state & 0x2cd) equals 0.
                if (((state | mix) ^ state & 0x2cd) == next) {
                    state -= ((state | blend) ^ state & 0x37b) + (blend + v) * 379;
                } else {
                    state = (Integer.lowestOneBit(mix) ^ mix) + (blend + next);
                }
            }
            int folded = mix - (seed + blend ^ blend * mix);
            state += (state ^ folded) + (folded - blend);
            mix = folded - (v + blend + (state + blend));
            acc = blend + state * state;
            out[i] = Integer.rotateLeft(acc, 3) - mix ^ state;
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs from last to first and packs the final state into one long,
     * mixed int in the high half and acc in the low half.
     */
    public long hashLongs(long[] x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648586856;
        int mix = reversedBytes ^ 0x26a8a668;
        int m = x == null ? 0 : Math.min(x.length, 32);
        for (int i = 0; i < m; i++) {
            long v = x[m - 1 - i];
            // Folds the long into an int by XORing its upper and lower halves, the same fold as
            // Long.hashCode.
            int t = (int) (v ^ v >>> 32);
            int base = seed;
            int blend = (mix ^ base) - (state >> (mix & 0x1f));
            mix += ((mix | state) ^ mix & 0x220) + (state ^ mix);
            int next = blend - (base * state - (state - t));
            // Reversed bits of t with mix select one of four updates.
            int p = (Integer.reverse(t) ^ mix) & 3;
            switch (p) {
                case 0: mix = (mix + next) * 481 - (state - seed); break;
                case 1: { int delta = next ^ mix; next ^= delta - delta; break; }
                case 2: state = mix - mix; break;
                case 3: mix ^= (state + next) * 19 + ((mix | mix) ^ mix & 0xde); break;
                default: next -= mix ^ next;
            }
            // The two XORs with next cancel, so acc ends up equal to state.
            acc = next ^ state ^ next;
        }
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Groups the first 32 ints, processed from last to first, into up to 13 buckets numbered 0 to
     * 12. The TreeMap keeps buckets in ascending order, and only buckets that received a value
     * appear.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648586920;
        int mix = reversedBytes ^ 0x26a8a6a8;
        int m = x == null ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int v = x[m - 1 - i];
            acc += (acc + mix) * 93 - Integer.rotateRight(state, state & 0x1f);
            int rounds = 3;
            do {
                // Each round picks a doubling multiply or a shift of acc by the remaining round
                // count, so the shifts use 3, then 2, then 1.
                mix ^= (Integer.reverseBytes(mix) ^ state) >= mix ? (mix + mix) * 771 : acc << (rounds & 0x1f);
            } while (--rounds > 0);
            int blend = state + state * v;
            mix -= (blend + blend) * 337 + (acc ^ v);
            state = blend + acc * v ^ ((seed | mix) ^ mix & 0x275);
            int bucket = ((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            // Stores v ^ mix rather than v, so lists hold masked values, in processing order.
            list.add(v ^ mix);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows, reading each row's first 16 cells from last to first, and packs the
     * final state into one long like hash2dInts.
     */
    public long hash2dLongs(int[][] g) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 648587302;
        int mix = bitCount ^ 0x26a8a826;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = g[r][cols - 1 - c];
                for (int j = 0; j < 3; j++) {
                    // Compares the wrapped value (mix + mix) * 397 against 21. Whichever branch
                    // the first pass takes may change on later passes, because the else branch
                    // changes mix.
                    if ((mix + mix) * 397 <= 21) {
                        acc ^= acc << (seed & 0x1f);
                    } else {
                        mix += (Integer.lowestOneBit(acc) ^ acc) + (mix + state) * 927;
                    }
                }
                mix = ((state + state) * 883 + (mix - (Integer.rotateRight(acc, v & 0x1f) - mix * state)) * acc + acc) * 451;
                int shifted = acc + (state >>> (mix & 0x1f));
                // shifted - shifted is zero, so acc is reset to 0 after each cell.
                acc = shifted - shifted;
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals k, or -1 when none
     * matches or x is null. Each match overwrites idx, so later matches win.
     */
    public int indexOfMatch(int[] x, int k) {
        int mix = seed ^ k;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 648587534;
        int state = reversedBytes ^ 0x26a8a90e;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = x[i];
            for (int j = 0; j < 3; j++) {
                int t = state ^ (seed + state) * 135;
                state = t + (Integer.lowestOneBit(t) ^ t ^ mix + j);
            }
            int blend = mix + (acc - v - ((mix | v) ^ mix & 0x25b)) - (v + state) * 437;
            acc -= seed;
            state += acc - acc - Integer.rotateLeft(blend, blend & 0x1f);
            mix = blend ^ (seed + acc) * 255 + (state ^ blend);
            // Parsed as (rotateLeft(acc, 29) + state) ^ mix compared with k.
            if ((Integer.rotateLeft(acc, 29) + state ^ mix) == k) idx = i;
        }
        return idx;
    }

    /**
     * A further string-counting variant, using the string hash in both state and blend.
     */
    public Map<String, Integer> countStringsAlt4(String[] x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587623;
        int mix = reversedBytes ^ 0x26a8a967;
        int n = x == null ? 0 : Math.min(x.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = x[i] == null ? 0 : x[i].hashCode();
            int blend = mix + state * v;
            state += (v | blend) ^ blend & 0x268 ^ blend - v;
            int base = seed;
            mix = blend ^ (acc >>> (base & 0x1f)) - ((acc | blend) ^ acc & 0x363);
            // acc - acc is zero, so this always takes the first branch and updates acc.
            if (acc - acc != 17) {
                acc = acc + Integer.rotateRight(mix, base & 0x1f) + (Integer.reverse(state) ^ mix);
            } else {
                mix -= Integer.rotateLeft(acc, state & 0x1f) - (mix + state);
            }
            String key = (x[i] == null ? "" : x[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x1F);
            Integer c = out.get(key); out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Cuts the reversed, capped string into tokens, closing one whenever the low two bits of the
     * mixed value are zero.
     */
    public String[] splitTokens(String x) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 648586991;
        int mix = bitCount ^ 0x26a8a6ef;
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int blend = acc - (state ^ c ^ (acc + acc) * 305);
            // blend - blend is zero, so folded equals blend.
            int folded = blend ^ blend - blend;
            // Shifts state left by the low five bits of folded, filling low bits with zeros.
            state <<= folded & 0x1f;
            int next = folded - ((folded ^ mix) + (state ^ c));
            mix = mix * next + (seed + next) * 453;
            acc = next - (next ^ state);
            sb.append(c);
            int token = (Integer.rotateLeft(acc, 9) ^ state ^ mix) & 3;
            if (token == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps the first 32 ints to mixed values and sorts them with a stable insertion sort.
     */
    public int[] sortIntsShift(int[] x, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587198;
        int mix = reversedBytes ^ 0x26a8a7be;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = x[i];
            int product = state * v;
            for (int j = 0; j < 4; j++) {
                // Each pass triples acc with wraparound, so four passes multiply it by 81.
                acc += acc + acc;
            }
            int blend = acc ^ acc - state + product;
            int shift = state & 0x1f;
            mix ^= mix >>> shift ^ blend >>> (blend & 0x1f);
            state ^= state >>> shift ^ ((blend | mix) ^ blend & 0x163);
            acc = blend + (v + state) * 927;
            out[i] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        for (int i = 1; i < n; i++) { int key = out[i]; int j = i - 1; while (j >= 0) { boolean cond = descending ? out[j] < key : out[j] > key; if (!cond) break; out[j + 1] = out[j]; j--; } out[j + 1] = key; }
        return out;
    }

    /**
     * Builds a 13-bin histogram of the reversed, capped string with weights from 1 to 4.
     */
    public int[] histogramChars2(String x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587240;
        int mix = reversedBytes ^ 0x26a8a7e8;
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            state += Integer.rotateRight(mix, seed & 0x1f);
            Integer.rotateLeft(state, acc & 0x1f);
            Integer.reverseBytes(mix);
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateRight(state, acc & 0x1f) ^ seed + state;
            }
            int base = seed;
            acc ^= mix * base - (acc - base);
            mix = ((acc | c) ^ acc & 0xd7) + c * state;
            // Clearing the sign bit before % 13 keeps the index between 0 and 12.
            out[((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Same gcd-then-XOR scheme as gcdMix. The offsets added to |first| and |second| come from mix
     * & 0xff and acc & 0xff, each plus 1.
     */
    public long gcdMix2(int first, int second) {
        int mix = first ^ second ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 648587359;
        int state = reversed ^ 0x26a8a85f;
        for (int i = 0; i < 2; i++) {
            acc = acc + seed * acc - ((Integer.bitCount(mix) ^ state) - (state + state) * 373);
        }
        int blend = state - (Integer.bitCount(state) ^ acc);
        int folded = blend ^ (blend >>> (acc & 0x1f) ^ blend - acc);
        int tail = folded - Integer.rotateRight(folded, folded & 0x1f);
        // Widening to long before Math.abs handles Integer.MIN_VALUE, and the +1 keeps both
        // operands positive.
        long dividend = Math.abs((long) first) + (mix & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the offset inputs
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int on the right of ^ is sign-extended to long before being XORed with the
                // gcd.
                return previous ^ (mix ^ Integer.rotateLeft(acc, 19) + tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Returns running totals: out[i] is the sum of the negated packed longs for elements 0 to i.
     * Long arithmetic wraps on overflow, and the packed values can be negative, so the totals need
     * not decrease.
     */
    public long[] prefixSums(int[] x) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 648587731;
        int mix = reversed ^ 0x26a8a9d3;
        int n = x == null ? 0 : Math.min(x.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = x[i];
            int rounds = 2;
            do {
                if (Integer.rotateRight(acc, seed & 0x1f) != mix) {
                    // state ^ state is zero, so this XORs state with its own square.
                    state ^= state * state + (state ^ state);
                } else {
                    mix ^= (acc | acc) ^ acc & 0x33b ^ ((acc | rounds) ^ acc & 0x324);
                }
            } while (--rounds > 0);
            int blend = state + (state - mix);
            acc -= (mix | mix) ^ mix & 0x24f;
            int product = blend + blend * acc;
            state = product & 0x20a ^ (product | mix);
            // Shift binds tighter than ^, so the subtracted value is (mixed << 32) ^ (acc &
            // 0xffffffffL), with acc's low 32 bits in the low half.
            total -= (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Cuts the reversed, capped string into segments, closing one when bits 0 and 2 of the mixed
     * value are both zero.
     */
    public List<String> splitSegments2(String x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587263;
        int mix = reversedBytes ^ 0x26a8a7ff;
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int a = Integer.reverse(acc) ^ mix;
            // s2 chooses the mix update: 0 and 1 subtract, 2 leaves mix alone, and 3 first adjusts
            // a with the character and then XORs a into mix.
            int s2 = (Integer.highestOneBit(seed) ^ state) & 3;
            if (s2 != 0) {
                if (s2 != 1) {
                    if (s2 != 2) {
                        if (s2 == 3) {
                            a = a & 0x2c7 ^ (a | c);
                        }
                        mix ^= a;
                    }
                } else {
                    mix -= state + c - (mix + mix) * 417;
                }
            } else {
                mix -= mix ^ state;
            }
            mix += (state | state) ^ state & 0x3ce ^ state + c;
            // mix ^ mix is zero, so acc becomes 0 and the next line adds 0, leaving state
            // unchanged.
            acc = mix ^ mix;
            state += Integer.rotateRight(acc, state & 0x1f) ^ acc << (seed & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals k, or -1 when none
     * matches.
     */
    public int indexOfMatch2(int[] x, int k) {
        int mix = seed ^ k;
        int bitCount = Integer.bitCount(mix);
        int acc = 648587184;
        int state = bitCount ^ 0x26a8a7b0;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = x[i];
            int blend = state - (acc ^ state);
            acc += Integer.rotateLeft(blend, v & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f);
            Integer.highestOneBit(acc);
            // Three rounds of blend ^= blend * mix, with wrapping multiplication.
            for (int r = 0; r < 3; r++) { blend ^= blend * mix; }
            int folded = mix ^ (blend ^ mix);
            state = blend + (folded + acc + (folded << (folded & 0x1f)));
            mix = folded + ((v ^ state) + acc * state);
            if ((Integer.rotateLeft(acc, 2) ^ mix ^ state) == k) idx = i;
        }
        return idx;
    }

    /**
     * Cuts the reversed, capped string into segments, closing one whenever bit 2 of the mixed
     * value is zero.
     */
    public List<String> splitSegments3(String x) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 648587041;
        int mix = reversed ^ 0x26a8a721;
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char c = s.charAt(n - 1 - i);
            parts[0] = acc ^ c;
            int shift = state & 0x1f;
            parts[1] = state >>> shift;
            parts[2] = (state | c) ^ state & 0x296;
            parts[3] = state - mix;
            // Each pass sets acc without reading its previous value, so only the last pass, using
            // parts[3], determines acc.
            for (int p = 0; p < 4; p++) {
                acc = (mix | state) ^ mix & 0x6d ^ (parts[p] + mix) * 955;
            }
            // Subtracts mix shifted left by the character's low five bits.
            mix -= mix << (c & 0x1f);
            int blend = mix - Integer.rotateRight(mix, shift);
            for (int r = 0; r < 3; r++) {
                mix ^= Integer.rotateRight(acc, blend & 0x1f);
                blend ^= Integer.rotateRight(acc, r & 0x1f);
            }
            state = blend + mix;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Cuts the reversed, capped string into chunks, closing one whenever the low two bits of the
     * mixed value are zero.
     */
    public String[] splitChunks2(String x) {
        int bitCount = Integer.bitCount(seed);
        int acc = 648587804;
        int mix = bitCount ^ 0x26a8aa1c;
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int blend = (acc + acc) * 123 + (seed + mix);
            int next;
            // acc ^ acc is zero, so the first branch runs when blend is positive.
            if ((acc ^ acc) < blend) {
                blend = Integer.rotateRight(mix, blend & 0x1f);
                next = seed + mix + (blend + c) * 759;
            } else {
                next = Integer.rotateRight(acc, acc & 0x1f) - (Integer.reverseBytes(seed) ^ acc);
            }
            int folded = mix ^ next;
            // Three rounds with remaining = 2, 1, 0. Each adds or subtracts a blend-based amount
            // from acc.
            for (int round = 3; round > 0; round--) {
                int remaining = round - 1;
                if (((acc | folded) ^ acc & 0xd) <= 13) {
                    acc += (blend >> (seed & 0x1f)) - (blend + c) * 225;
                } else {
                    acc -= blend - remaining;
                }
            }
            int shifted = folded - (blend << (folded & 0x1f));
            mix = shifted - ((shifted | c) ^ shifted & 0x20f ^ ((seed | blend) ^ blend & 0x33e));
            sb.append(c);
            if (((Integer.rotateLeft(acc, 25) - mix ^ blend) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs with three conditional rounds per element and packs the final state
     * into one long, mixed int high and acc low.
     */
    public long hashLongs2(long[] x) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 648587607;
        int mix = bitCount ^ 0x26a8a957;
        int n = x == null ? 0 : Math.min(x.length, 32);
        for (int i = 0; i < n; i++) {
            long v = x[i];
            for (int round = 3; round > 0; round--) {
                int remaining = round - 1;
                // Fires only when acc equals remaining + 7 at that round.
                if (acc - remaining == 7) {
                    mix -= (Integer.reverse(state) ^ acc) - (mix ^ acc);
                } else {
                    acc += (seed | mix) ^ mix & 0x8e ^ state - remaining;
                }
            }
            int base = seed;
            int blend = acc + ((acc + base) * 661 ^ state - state);
            int shift = state & 0x1f;
            mix -= (blend & 0x1e1 ^ (base | blend)) - Integer.rotateLeft(mix, shift);
            acc = (mix ^ mix) - Integer.rotateLeft(state, shift);
            int folded = state ^ Integer.rotateRight(acc, shift);
            state = folded - (Integer.rotateRight(acc, acc & 0x1f) - (mix ^ folded));
        }
        // Same packing as hash2dInts: the rotated and XORed word goes in the upper 32 bits, acc's
        // unsigned low 32 bits in the lower half.
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, with its own mixing of the low 32
     * bits of each value's bit pattern.
     */
    public double[] scaleDoubles3(double[] x) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 648587264;
        int mix = bitCount ^ 0x26a8a800;
        int n = x == null ? 0 : Math.min(x.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(x[i]);
            int blend = acc - (mix ^ acc) ^ seed;
            int s = b & 31;
            int next = state + (mix ^ state ^ state >>> s);
            mix += (Integer.highestOneBit(blend) ^ mix) + Integer.rotateRight(mix, s);
            // blend ^ blend is zero, so state becomes next - (next + b) * 917.
            state = next - ((next + b) * 917 - (blend ^ blend));
            int folded = blend + ((Integer.lowestOneBit(seed) ^ state) - blend * state);
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                state ^= state - seed - Integer.rotateLeft(folded, state & 0x1f);
                mix = (mix ^ Integer.reverse(remaining)) + state * folded;
            }
            acc = folded ^ b ^ mix * state;
            // The factor (0 to 127) + 1 and the divisor |mix| + 1 are both at least 1, so each
            // output keeps the sign of x[i].
            out[i] = x[i] * (((Integer.rotateLeft(acc, 8) - mix ^ state) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the reversed, capped string into chunks, closing one whenever bit 1 of the mixed value
     * is zero.
     */
    public String[] splitChunks3(String x) {
        int reversedBytes = Integer.reverseBytes(seed);
        int acc = 648587314;
        int mix = reversedBytes ^ 0x26a8a832;
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {}
            int blend = (acc ^ acc) * seed + (Integer.lowestOneBit(mix) ^ mix);
            int rounds = 4;
            // Four rounds: each either rotates acc by blend's low five bits or sets mix to acc
            // shifted right by them, depending on how blend shifted by acc compares with acc.
            do {
                if (blend >> (acc & 0x1f) <= acc) {
                    acc ^= Integer.rotateRight(acc, blend & 0x1f);
                } else {
                    mix = acc >>> (blend & 0x1f);
                }
            } while (--rounds > 0);
            sb.append(c);
            // Parsed as ((rotateLeft(acc, 25) ^ (acc - c - (mix ^ acc))) ^ mix) & 2, so the
            // character enters the cut test directly.
            if (((Integer.rotateLeft(acc, 25) ^ acc - c - (mix ^ acc) ^ mix) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a 6-bin histogram of the reversed, capped string with weights from 1 to 4.
     */
    public int[] histogramChars3(String x) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 648587664;
        int mix = reversedBytes ^ 0x26a8a990;
        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = mix & 0x1f;
            int blend = (state | mix) ^ mix & 0x377 ^ Integer.rotateLeft(mix, shift);
            int folded = (Integer.highestOneBit(acc) ^ acc) - (blend >> shift);
            // The first branch applies only when acc ^ blend equals the character code. It then
            // sets mix from folded and acc, and sets acc to mix.
            if ((acc ^ blend) == c) {
                mix = folded + (acc + folded);
                acc -= acc - mix;
            } else {
                mix = Integer.rotateRight(blend, blend & 0x1f) + (folded - c);
            }
            state = blend + blend;
            // Tests the wrapped product mix * acc for being positive.
            if (mix * acc >= 1) {
                state += seed ^ mix ^ ((acc | mix) ^ acc & 0x342);
            } else {
                // Integer.highestOneBit(1) is 1, so this subtracts 1 ^ acc ^ ((seed | state) ^
                // (state & 0xf0)).
                acc -= Integer.highestOneBit(1) ^ acc ^ ((seed | state) ^ state & 0xf0);
            }
            // Clearing the sign bit before % 6 keeps the bin between 0 and 5.
            out[((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return out;
    }
}
