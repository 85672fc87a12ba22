/*
 * Holds a set of independent, deterministic mixing routines. They turn strings, int, long, double
 * and byte arrays, a matrix, or plain ints into chunk lists, scrambled text, transformed arrays,
 * histograms, counted-key maps and 64-bit digests. Each method seeds its own local working
 * variables from the public seed field plus fixed constants, steps them once per input element,
 * and builds its output from that running state; no method writes a field, so calls can come in
 * any order. Results depend only on the arguments and the current seed, except in mixExternal,
 * which also feeds in the result of HashMixer3.hashInt. Inputs are capped before processing (64
 * characters, 32 array elements, 16 by 16 matrix cells, 64 sequence values), and a null string or
 * array is handled as empty.
 */
package app.hash140;

import app.hash49.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
    /**
     * Read by every method at call time and written by none of them, so reassigning it changes all
     * later outputs. Many methods use only its low five bits (seed & 0x1f) as a rotate or shift
     * count, so two seeds that agree in those bits share that amount.
     */
    public int seed = 18458;
    public final long baseKey;

    /**
     * Only fixes baseKey; seed keeps its field initializer, so two fresh instances give identical
     * results for identical arguments until seed is changed.
     */
    public HashMixer5() {
        baseKey = 759123872L;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose concatenation is exactly that
     * prefix. working, state and accumulator never take the character itself, so where the cuts
     * fall depends only on seed and on the character position. Two inputs of the same length under
     * the same seed are therefore cut at the same offsets. A null or empty input yields an empty
     * list.
     */
    public List<String> splitChunks(String input) {
        int working = seed;
        int bitCount = Integer.bitCount(working);
        int accumulator = 759124416;
        int state = bitCount ^ 0x2d3f51c0;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder currentChunk = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = data.charAt(idx);
            {
                int k = 2;
                // The post-decrement makes the body run exactly twice, with k equal to 1 and then
                // 0 inside it.
                while (k-- > 0) {
                    working -= working + accumulator - ((accumulator | accumulator) ^ accumulator & 0x1a4);
                    state += (state + k) * 519;
                }
            }
            // The rotation count seed & 0x1f is fixed for the whole call; only the rotated value
            // changes per character.
            int rotated = Integer.rotateLeft(working, seed & 0x1f);
            int folded = state & 0x291 ^ (seed | state) ^ rotated;
            // folded ^ (accumulator ^ folded) cancels folded, so state takes the value of
            // accumulator as it stands before the next line updates it.
            state = folded ^ (accumulator ^ folded);
            accumulator ^= (accumulator | working) ^ accumulator & 0x79 ^ working * accumulator;
            int branch = (state + state) * 191 & 3;
            switch (branch) {
                case 0:
                    working = state + accumulator;
                    break;
                case 1:
                    state = (Integer.lowestOneBit(accumulator) ^ state) - (state ^ accumulator);
                    break;
                case 2:
                    state += (state + accumulator) * 621;
                    break;
                default:
                    working -= accumulator >> (working & 0x1f);
            }
            currentChunk.append(ch);
            // A cut happens after the current character whenever the low bit of the mix is 0; the
            // character is appended first, so every chunk is non-empty.
            if (((Integer.rotateLeft(accumulator, 12) ^ working ^ state) & 1) == 0) {
                results.add(currentChunk.toString());
                currentChunk = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so that characters after the last cut are not
        // dropped.
        if (currentChunk.length() > 0) {
            results.add(currentChunk.toString());
        }
        return results;
    }

    /**
     * Returns a new array as long as the first 32 inputs (empty for null). Each value is
     * multiplied by a factor that depends on seed, on position, and on the low 32 bits of the IEEE
     * representation of the current value and every earlier one.
     */
    public double[] scaleValues(double[] values) {
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];
        int work = seed;
        int k = 759124273;
        int u = Integer.reverseBytes(work) ^ 0x2d3f5131;
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the raw 64-bit pattern, so values that differ
            // only in sign, exponent or high mantissa bits feed the same number into k.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Only when u and k are equal does k get perturbed; work ^ work is 0, so the added
            // term is just reverseBytes(u) ^ work.
            if ((u ^ k) == 0) {
                k ^= (Integer.reverseBytes(u) ^ work) + (work ^ work);
            }
            u = Integer.reverseBytes(seed) ^ k ^ (work + k) * 475;
            work += Integer.rotateRight(work, u & 0x1f);
            k -= (bits | work) ^ work & 0x35;
            // The multiplier is 1 to 128 because the mask leaves 0 to 127. u is widened to double
            // before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather than staying
            // negative, and the divisor is at least 1. With a mask result of 0 and u of 0, the
            // factor is 1 and the value passes through unchanged. NaN and infinite inputs stay NaN
            // or infinite under a finite positive factor.
            scaled[i] = values[i] * (((Integer.rotateLeft(k, 26) ^ work ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return scaled;
    }

    /**
     * Computes the greatest common divisor of two positive longs, each built from |x| or |y| plus
     * a seed-dependent byte plus one, then XORs it with a further int mix. Because both operands
     * are at least 1, the Euclid loop never divides by zero and always terminates.
     */
    public long gcdMix(int x, int y) {
        int v = x ^ y ^ seed;
        int u = 759124289;
        int w = Integer.reverseBytes(v) ^ 0x2d3f5141;
        int t = w ^ (w + v) * 631;
        // guard starts at 1, so the post-decrement test lets the body run exactly once.
        for (int guard = 1; (guard--) > 0; ) {
            v = t << (v & 0x1f) ^ (Integer.lowestOneBit(v) ^ t);
            u -= ((t | v) ^ t & 0x1df) - (u + u);
        }
        int secondary = u + (seed + v + v * u) + (v + t) - (t + x);
        // v & 0xFF adds 0 to 255; widening to long before Math.abs keeps Integer.MIN_VALUE
        // positive at 2147483648. For x = 0 and a zero low byte, resultA is 1, which makes the gcd
        // 1.
        long resultA = Math.abs((long) x) + (long) (v & 0xFF) + 1L;
        long resultB = Math.abs((long) y) + (long) (secondary & 0xFF) + 1L;
        long temp;
        // Euclid's algorithm on the two derived values
        while (resultB != 0) {
            // Example: resultA 12 and resultB 18 give remainder 12, so the pair becomes (18, 12);
            // then remainder 6 gives (12, 6); then remainder 0 gives (6, 0), leaving resultA 6.
            temp = resultA % resultB;
            resultA = resultB;
            resultB = temp;
        }
        // Addition binds before XOR, so the int term is v ^ (rotateLeft(secondary, 14) + t). It is
        // sign-extended to long, so a negative term flips all 32 high bits of the gcd.
        return resultA ^ (v ^ Integer.rotateLeft(secondary, 14) + t);
    }

    /**
     * Produces one output character per input character for the first 64, taken from last to
     * first, so output position 0 is driven by the last character of that prefix. Every output
     * character lies in the range from space (32) to underscore (95). Null gives an empty string.
     */
    public String scrambleText(String input) {
        int a = seed;
        int c = 759124040;
        int b = Integer.reverse(a) ^ 0x2d3f5048;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // b scales the character and is recomputed from c and a after every character, so each
            // output depends on all characters processed before it.
            int ch = b + data.charAt(len - 1 - i) * b;
            int stir = (c + a) * 423 + (a & 0x2cd ^ (seed | a));
            // Two rounds; each updates stir from c, then rebuilds c by rotating stir and XORing in
            // a value that carries the character-dependent ch.
            for (int round = 0; round < 2; round++) {
                stir += (seed ^ c) - ((stir | c) ^ stir & 0x3de);
                int high = Integer.highestOneBit(stir) ^ ch;
                c = Integer.rotateLeft(stir, c & 0x1f) ^ high;
            }
            int k = 4;
            // Four passes with k unused inside; the comparison is redone in each pass because c
            // may change in the first branch.
            while (k-- > 0) {
                if ((Integer.lowestOneBit(stir) ^ c) >= c) {
                    c -= stir - seed;
                } else {
                    ch ^= Integer.rotateRight(ch, stir & 0x1f) - (Integer.reverseBytes(c) ^ c);
                }
            }
            a = stir * stir + stir;
            b = c >>> (a & 0x1f) ^ c * c;
            // & 0x3f keeps 0 to 63 and + 32 moves that into 32 to 95, so each appended character
            // is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(c, 29) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to a new int through q, s and r, which carry across elements,
     * so each output depends on its own element and every earlier one but not on later ones. Null
     * yields an empty array.
     */
    public int[] transformInts(int[] input) {
        int q = seed;
        int s = 759124496;
        int r = Integer.reverse(q) ^ 0x2d3f5210;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] transformed = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int tmp;
            // In int arithmetic, s * s equals s only for s = 0 or s = 1: s and s - 1 share no
            // factor, so one of them would have to be a multiple of 2^32. Every other s takes the
            // first branch.
            if (s * s != s) {
                tmp = r + (r - s);
                q -= q * seed + (Integer.reverseBytes(seed) ^ tmp);
            } else {
                tmp = r - (q - seed ^ r * value);
            }
            int swapped = Integer.reverseBytes(value) ^ s;
            int shifted = q - (swapped + (s + seed));
            r = tmp - ((shifted ^ s) + (shifted + tmp) * 109);
            q = shifted + ((r >> (s & 0x1f)) - seed * r);
            // j runs 4, 3, 2, 1, so the body runs four times, and highestOneBit(j) contributes 4,
            // 2, 2, 1.
            int j = 4;
            do {
                s = (s | q) ^ q & 0x40 ^ (r + s) * 259;
                q += Integer.highestOneBit(j) ^ r ^ (q + j) * 357;
            } while (--j > 0);
            // Subtraction binds before XOR: (rotateLeft(s, 27) - r) ^ q.
            transformed[i] = Integer.rotateLeft(s, 27) - r ^ q;
        }
        return transformed;
    }

    /**
     * Groups the first 32 values into up to nine buckets keyed 0 to 8. The TreeMap makes iteration
     * ascending by key, and only keys that received a value appear. Each bucket keeps its entries
     * in input order but stores val ^ tag rather than the original value, where tag depends on the
     * running state.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int minVal = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int fold = seed;
        int mix = 759124469;
        int tag = Integer.bitCount(fold) ^ 0x2d3f51f5;
        for (int i = 0; i < minVal; i++) {
            int val = values[i];
            mix -= tag + fold - Integer.rotateLeft(tag, val & 0x1f);
            {
                // The post-decrement gives four passes.
                int k = 4;
                while (k-- > 0) {
                    fold = (fold ^ Integer.rotateLeft(mix, tag & 0x1f) - (fold ^ mix)) - (Integer.reverseBytes(tag) ^ mix);
                }
            }
            int stride = tag - (fold + mix);
            fold = (fold + seed) * 405 + (mix >> (mix & 0x1f));
            // When stride + fold is at most 1 (signed, so any negative sum qualifies), tag mixes
            // in fold and mix; otherwise stride ^ stride is 0 and the branch yields stride. Either
            // result is then XORed with fold - val, since subtraction binds first.
            tag = ((stride + fold) <= 1
                    ? stride + ((fold >>> (stride & 0x1f)) - (Integer.reverseBytes(fold) ^ mix))
                    : stride - (stride ^ stride)) ^ fold - val;
            // & Integer.MAX_VALUE clears the sign bit, so the remainder is 0 to 8 rather than
            // possibly negative.
            int idx = ((Integer.rotateLeft(mix, 23) + tag ^ fold) & Integer.MAX_VALUE) % 9;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(val ^ tag);
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows by up to 16 columns into one long. Rows may be ragged, and a null row
     * is skipped without touching the state. The result puts a combined mix in its high half and
     * the final mix in its low half.
     */
    public long digestMatrix(int[][] matrix) {
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);
        int accumulator = seed;
        int mix = 759124867;
        int state = Integer.reverse(accumulator) ^ 0x2d3f5383;
        for (int i = 0; i < outer; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                // Operator precedence makes this state ^ (cell + mix) ^ (seed + accumulator).
                state = state ^ matrix[i][j] + mix ^ seed + accumulator;
                int k = 4;
                int doubled;
                // Four passes (k from 4 to 1). mix does not change inside, so doubled is the same
                // in each pass: accumulator is repeatedly set to (accumulator - seed) ^ doubled,
                // while state becomes 2 * state - k.
                do {
                    int diff = accumulator - seed;
                    doubled = mix + mix;
                    accumulator = diff ^ doubled;
                    state += state - k;
                } while (--k > 0);
                // mix absorbs its own double once per cell, which is how later cells see different
                // mix values.
                mix ^= doubled;
            }
        }
        // Parsed as ((long) X << 32) ^ (mix & 0xffffffffL), with X = (rotateLeft(mix, 11) + state)
        // ^ accumulator. Masking zero-extends mix, so the low 32 bits equal mix and the high 32
        // bits equal X exactly. An empty or null matrix still returns a digest of the seed-derived
        // starting values.
        return (long) (Integer.rotateLeft(mix, 11) + state ^ accumulator) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts the first 32 entries under keys made of the trimmed text plus a lowercase hex tag
     * from 0 to 1f derived from the running state; a null entry counts as empty text. The
     * LinkedHashMap keeps keys in first-seen order. Because the tag depends on position and
     * earlier entries, equal strings may fall under different keys, and a count only grows when
     * both text and tag coincide.
     */
    public Map<String, Integer> countHashedStrings(String[] raw) {
        int extent = raw == null ? 0 : Math.min(raw.length, 32);
        Map<String, Integer> frequency = new LinkedHashMap<>();
        int primary = seed;
        int cursor = 759124075;
        int section = Integer.reverseBytes(primary) ^ 0x2d3f506b;
        for (int i = 0; i < extent; i++) {
            String entry = raw[i];
            // The hash comes from the untrimmed entry, so entries that differ only in surrounding
            // spaces mix differently yet share the same text part of the key.
            int hash = entry == null ? 0 : entry.hashCode();
            int offsets[] = new int[3];
            int head = (cursor ^ section) - ((section | hash) ^ section & 0x1c);
            int shift = head & 0x1f;
            offsets[0] = Integer.rotateRight(head, shift);
            offsets[1] = Integer.rotateLeft(head, shift);
            offsets[2] = head - section;
            // section grows by all three offsets plus head, so head is added three times in total.
            for (int off = 0; off < offsets.length; off++) {
                section += offsets[off] + head;
            }
            {
                int guard = 4;
                // Four passes (guard from 4 to 1) each add hash, less a rotation of primary that
                // stays fixed during the loop.
                do {
                    head = head + hash - Integer.rotateRight(primary, section & 0x1f);
                } while (--guard > 0);
            }
            primary ^= section * hash ^ (head + primary) * 705;
            int mixed = section - ((primary + hash) * 619 ^ Integer.rotateLeft(primary, head & 0x1f));
            cursor = primary + head - head * hash;
            // Subtraction binds first, so mixed - mixed is 0 and section becomes (primary + mixed)
            // * 105.
            section = mixed - mixed ^ (primary + mixed) * 105;
            // The mask gives 0 to 31, written as one or two hex digits: 10 becomes "a" and 31
            // becomes "1f". So "a1" with tag 0xb and "a" with tag 0x1b both produce the key "a1b".
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(cursor, 6) ^ primary ^ section) & 0x1f);
            int current = frequency.getOrDefault(key, 0) + 1;
            frequency.put(key, current);
        }
        return frequency;
    }

    /**
     * Returns min(64, max(0, length)) longs, so a negative length gives an empty list. length is
     * also XORed into the starting state, so a shorter request is not necessarily a prefix of a
     * longer one.
     */
    public List<Long> longSequence(int length) {
        List<Long> sequence = new ArrayList<>();
        int quota = Math.min(64, Math.max(0, length));
        int left = seed ^ length;
        int folded = 759124616;
        int right = Integer.reverse(left) ^ 0x2d3f5288;
        for (int i = 0; i < quota; i++) {
            // The product is a signed int, so an overflow to a negative value also takes this
            // branch.
            if ((left + folded) * 463 <= 31) {
                right = (right ^ (Integer.rotateRight(folded, right & 0x1f) ^ (right ^ right))) - Integer.rotateRight(folded, left & 0x1f);
            } else {
                left -= Integer.rotateRight(left, seed & 0x1f);
            }
            int fed = folded ^ (folded + right ^ left >>> (left & 0x1f));
            right ^= left + seed;
            folded = fed + (Integer.reverse(seed) ^ right);
            int cursor = 4;
            while (cursor-- > 0) {
                // In int arithmetic, right * right equals 1 only for 1, -1, 2147483647 and
                // -2147483647; for every other value the first branch runs.
                if (right * right != 1) {
                    folded -= left ^ left;
                } else {
                    right -= folded * cursor;
                }
            }
            // The high half is (rotateLeft(folded, 31) + right) ^ left, and the low half is folded
            // zero-extended, so the low 32 bits of each element equal folded.
            sequence.add((long) (Integer.rotateLeft(folded, 31) + right ^ left) << 32 ^ folded & 0xFFFFFFFFL);
        }
        return sequence;
    }

    /**
     * Tokenizes the first 64 characters walked from last to first, so each token holds reversed
     * text and concatenating the tokens gives the reversed prefix. Unlike splitChunks, the mix
     * here takes in each character, so cut positions depend on content as well as on seed.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int a = 759123915;
        int b = Integer.reverse(state) ^ 0x2d3f4fcb;
        String val = text == null ? "" : text;
        int max = Math.min(val.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int idx = max - 1 - i;
            char ch = val.charAt(idx);
            int next = a + (((b | state) ^ b & 0x17e) - Integer.rotateRight(a, state & 0x1f));
            int mix = state & 0x283 ^ (state | ch) ^ (seed ^ state);
            a = next + (mix >> (ch & 0x1f));
            int branch = (Integer.highestOneBit(a) ^ mix) & 3;
            switch (branch) {
                case 0:
                    b -= a << (b & 0x1f) ^ ((mix | a) ^ mix & 0x32b);
                    break;
                case 1:
                    b -= a * mix ^ (b - ch);
                    break;
                case 2:
                    // b ^ (b ^ mix) is mix, so this case sets b to mix.
                    b ^= b ^ mix;
                    break;
                case 3:
                    // highestOneBit(a) ^ a is a with its top set bit removed; for a = 0 it is 0.
                    mix = Integer.highestOneBit(a) ^ a;
                    break;
                default:
                    mix ^= mix - b;
            }
            b ^= (b | mix) ^ b & 0x133;
            state = mix ^ Integer.rotateLeft(mix, b & 0x1f) - ((a | mix) ^ a & 0x7a);
            current.append(ch);
            // A cut happens when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(a, 21) - b ^ state) & 7) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        // The array is sized to the list, so toArray fills it directly; an empty input returns a
        // zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces one byte per input byte for the first 32, from a key seeded with salt ^ seed. key
     * and anchor carry across positions, so each output depends on earlier bytes. Each written
     * value is the low 8 bits of the final int.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int extent = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[extent];
        int key = salt ^ seed;
        int spread = 759124409;
        int anchor = Integer.reverseBytes(key) ^ 0x2d3f51b9;
        for (int i = 0; i < extent; i++) {
            byte octet = data[i];
            {
                int probe = 4;
                do {
                    // Four passes with probe at 4, 3, 2, 1. Each compares an arithmetic right
                    // shift of spread with probe, so a negative spread always takes the else
                    // branch.
                    if ((spread >> (key & 0x1f)) > probe) {
                        anchor -= (spread + key) * 913;
                    } else {
                        spread = spread - (anchor + anchor);
                    }
                } while (--probe > 0);
            }
            // octet & 0x1f keeps the shift count at 0 to 31 even for negative bytes, which Java
            // sign-extends before masking.
            int shifted = key - (key << (octet & 0x1f) ^ (Integer.lowestOneBit(seed) ^ spread));
            Integer.rotateLeft(spread, spread & 0x1f);
            // anchor - anchor is 0, so spread stays 0 until the next iteration's probe loop.
            spread = anchor - anchor;
            anchor ^= (anchor | seed) ^ anchor & 0xce;
            // With spread at 0, the added term is just seed, so key becomes shifted + seed.
            key = shifted + ((seed | spread) ^ spread & 0x12c);
            // Rotating the zero spread gives 0, so the byte is the low 8 bits of (-anchor) ^ key.
            result[i] = (byte) (Integer.rotateLeft(spread, 28) - anchor ^ key);
        }
        return result;
    }

    /**
     * Hashes a pair of ints with seed into one int through a fixed chain of steps. x ^ y commutes,
     * but x also appears alone through highestOneBit(x), so swapping the arguments can change the
     * result.
     */
    public int combine(int x, int y) {
        int q = (y ^ x) ^ seed;
        int t = Integer.reverse(q) ^ 0x2d3f51ef;
        int u = 759124463 + (Integer.highestOneBit(759124463) ^ t);
        int v = t + (q - t ^ q * t);
        int w = (q ^ ((v | u) ^ v & 0x39f) + Integer.rotateRight(v, v & 0x1f))
                - (Integer.highestOneBit(x) ^ v ^ u * v);
        int r = v + (Integer.bitCount(v) ^ w);
        int s = u + ((Integer.reverseBytes(w) ^ r) + w * w);
        // Each pass assigns the same s - w, so after the loop r is s - w; the earlier r matters
        // only through s.
        for (int k = 0; k < 3; k++) {
            r = s - w;
        }
        // Parsed as (rotateLeft(s, 29) + r) ^ w.
        return Integer.rotateLeft(s, 29) + r ^ w;
    }

    /**
     * Folds the first 32 longs into one 64-bit result whose high half is (rotateLeft(lo, 9) -
     * carry) ^ hi and whose low half is lo. Empty or null input returns that combination of the
     * seed-derived starting values.
     */
    public long foldLongs(long[] values) {
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int hi = seed;
        int lo = 759124634;
        int carry = Integer.reverseBytes(hi) ^ 0x2d3f529a;
        for (int i = 0; i < limit; i++) {
            long val = values[i];
            // XORing the two halves reduces each long to 32 bits, so longs with equal half-XOR
            // feed the same folded number.
            int folded = (int) (val ^ val >>> 32);
            // lo - lo is 0, so delta starts at 0 and stays 0 unless the branch below replaces it.
            int delta = lo - lo;
            // The product is a signed int and may overflow, so the branch choice is not a simple
            // sign test on carry + folded.
            if ((carry + folded) * 711 > 6) {
                int masked = carry & 0x268 ^ (carry | carry);
                delta = masked - (seed + masked) * 165;
            } else {
                Integer.reverseBytes(carry);
            }
            int mixed = delta - ((delta | folded) ^ delta & 0x1fd);
            carry = Integer.rotateLeft(mixed, seed & 0x1f);
            // hi gains 2 * mixed per element, wrapping on overflow.
            hi += mixed + mixed;
            lo = mixed ^ (hi >> (folded & 0x1f)) - (Integer.reverse(folded) ^ hi);
        }
        int rot = Integer.rotateLeft(lo, 9);
        int head = (rot - carry) ^ hi;
        return (((long) head) << 32) ^ (lo & 0xFFFFFFFFL);
    }

    /**
     * Uses the same counting scheme as countHashedStrings: trimmed text plus a 0 to 1f hex tag,
     * null counted as empty, keys in first-seen order. Its own state update means the same array
     * can produce different keys than in that method.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int seedMix = seed;
        int mixLow = 759124331;
        int mixHigh = Integer.reverse(seedMix) ^ 0x2d3f516b;
        for (int i = 0; i < size; i++) {
            String entry = values[i];
            int code = entry == null ? 0 : entry.hashCode();
            seedMix = seedMix - seed + seedMix * mixHigh;
            int delta = mixLow - ((seedMix + mixHigh) * 879 ^ (Integer.bitCount(seedMix) ^ mixHigh));
            {
                // The mode uses the entry's hash with its bytes reversed, so the high byte of the
                // hash lands in the low bits tested by & 3.
                int mode = (Integer.reverseBytes(code) ^ seedMix) & 3;
                switch (mode) {
                    case 0:
                        delta = seedMix * mixHigh + (seedMix + seedMix);
                        break;
                    case 1:
                        delta -= seedMix - mixHigh + (seed + delta);
                        break;
                    case 2:
                        // seedMix ^ (seedMix & 0x357) is seedMix with the bits of 0x357 cleared,
                        // and that is added back onto seedMix.
                        seedMix = seedMix + ((seedMix | seedMix) ^ seedMix & 0x357);
                        break;
                    default:
                        mixHigh = mixHigh + delta + mixHigh;
                        break;
                }
            }
            mixHigh = mixHigh ^ (((mixHigh + mixHigh) * 585) + (delta + code));
            mixLow = delta ^ (code * delta);
            int rotation = Integer.rotateLeft(mixLow, 25);
            int extra = rotation - mixHigh;
            int candidate = (extra ^ seedMix) & 0x1f;
            // candidate is 0 to 31, so the suffix is one or two lowercase hex digits.
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString(candidate);
            int current = counts.getOrDefault(key, 0) + 1;
            counts.put(key, current);
        }
        return counts;
    }

    /**
     * Maps the first 32 bytes to new bytes, with base (starting at token ^ seed), drift and offset
     * carried across positions. Each output is the low 8 bits of (rotateLeft(drift, 30) - offset)
     * ^ base.
     */
    public byte[] maskBytes(byte[] data, int token) {
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] projected = new byte[len];
        int base = token ^ seed;
        int drift = 759124429;
        int offset = Integer.reverse(base) ^ 0x2d3f51cd;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            // data[i] is sign-extended, so a negative byte sets all upper bits of the OR;
            // precedence makes this (data[i] | drift) ^ (drift & 0x3d).
            parts[0] = (data[i] | drift) ^ drift & 0x3d;
            parts[1] = offset ^ base;
            int shift = offset & 0x1f;
            parts[2] = base >>> shift;
            // Three passes, each replacing drift with a value built from the previous drift and
            // the next part, so the byte enters drift in the first pass and carries through the
            // rest.
            for (int k = 0; k < 3; k++) {
                drift = Integer.rotateLeft(base, shift) - (drift & 0x3a5 ^ (parts[k] | drift));
            }
            base -= (drift >> (drift & 0x1f)) + (base >> (seed & 0x1f));
            for (int k = 0; k < 2; k++) {
                // True when seed & 0x1f is 0, or when base is unchanged by that rotation, as 0 and
                // -1 are.
                if (Integer.rotateLeft(base, seed & 0x1f) == base) {
                    offset ^= seed + base;
                } else {
                    offset -= offset * base + (offset + k);
                }
            }
            drift -= (seed + offset) * 183 + ((offset | base) ^ base & 0x13c);
            offset = Integer.rotateLeft(drift, base & 0x1f) ^ seed + base;
            projected[i] = (byte) (Integer.rotateLeft(drift, 30) - offset ^ base);
        }
        return projected;
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into fragments, so each
     * fragment holds reversed text and the list runs from the end of the prefix back to its start.
     * A cut follows any character where bits 1 and 2 of the mix are both 0.
     */
    public List<String> chunkReversed(String input) {
        List<String> parts = new ArrayList<>();
        int val = seed;
        int acc = 759124102;
        int state = Integer.reverse(val) ^ 0x2d3f5086;
        String data = input == null ? "" : input;
        int span = Math.min(data.length(), 64);
        StringBuilder fragment = new StringBuilder();
        for (int idx = 0; idx < span; idx++) {
            int[] pieces = new int[3];
            char ch = data.charAt(span - 1 - idx);
            int shift = ch & 0x1f;
            pieces[0] = acc >>> shift;
            pieces[1] = val - ch;
            // acc - acc is 0, so the third pass subtracts state with the 0x1ab bits cleared, plus
            // the rotation of val.
            pieces[2] = acc - acc;
            for (int k = 0; k < 3; k++) {
                state -= ((pieces[k] | state) ^ state & 0x1ab) + Integer.rotateLeft(val, acc & 0x1f);
            }
            int square = state * state;
            // val absorbs a rotation of itself by the character's low five bits, so repeated
            // characters keep changing val.
            val ^= Integer.rotateLeft(val, shift);
            state -= seed + square ^ (val + ch) * 279;
            // acc is square minus a rotation of square, so it is 0 whenever square & 0x1f is 0
            // (for example when square is 0).
            acc = square - Integer.rotateRight(square, square & 0x1f);
            fragment.append(ch);
            if (((Integer.rotateLeft(acc, 2) + state ^ val) & 6) == 0) {
                parts.add(fragment.toString());
                fragment = new StringBuilder();
            }
        }
        if (fragment.length() > 0) {
            parts.add(fragment.toString());
        }
        return parts;
    }

    /**
     * Emits one printable character (32 to 95) per character of the first 64, read in reverse. The
     * running state takes in each character only when the rotated acc differs from work.
     */
    public String obscureText(String input) {
        int work = seed;
        int acc = 759124420;
        int state = Integer.bitCount(work) ^ 0x2d3f51c4;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(len - 1 - i);
            int rotated = work ^ Integer.rotateLeft(state, state & 0x1f);
            state = state - (state ^ seed) ^ (seed ^ rotated);
            Integer.lowestOneBit(acc);
            // Four passes each add seed - (state - seed), and state is fixed inside the loop, so
            // acc grows by 4 * (2 * seed - state), wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                acc = acc + seed - (state - seed);
            }
            int shift = state & 0x1f;
            work = rotated ^ rotated >> shift ^ (state + state) * 139;
            if (Integer.rotateLeft(acc, shift) != work) {
                acc ^= (ch + work) * 325;
            } else {
                state = (state + seed) * 143;
            }
            // Parsed as ((rotateLeft(acc, 4) + state) ^ work) & 0x3f, then offset by 32.
            sb.append((char) (((Integer.rotateLeft(acc, 4) + state ^ work) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A further variant of the trimmed-text-plus-hex-tag counter, with first-seen key order and
     * null entries counted as empty text; its tag comes from acc, state and work.
     */
    public Map<String, Integer> countTaggedStrings(String[] raw) {
        int extent = raw == null ? 0 : Math.min(raw.length, 32);
        Map<String, Integer> frequency = new LinkedHashMap<>();
        int work = seed;
        int acc = 759124120;
        int state = Integer.reverseBytes(work) ^ 0x2d3f5098;
        for (int i = 0; i < extent; i++) {
            String entry = raw[i];
            int hash = entry == null ? 0 : entry.hashCode();
            // The rotation count comes from acc, so it changes from entry to entry.
            work = Integer.rotateLeft(work, acc & 0x1f);
            int sum = state + acc;
            acc ^= work * hash - (work + sum) * 7;
            // state is sum plus an arithmetic shift of itself, so a shift count of 0 doubles sum,
            // and a negative sum stays negative after the shift.
            state = sum + (sum >> (sum & 0x1f));
            int mode = work - work & 3;
            switch (mode) {
                case 0:
                    work += (acc + state) * 121;
                    break;
                case 1:
                    state -= (hash + acc) * 435;
                    break;
                default:
                    acc ^= (seed + work) * 51;
            }
            for (int k = 0; k < 2; k++) {
                // Two passes that use seed's low five bits as both shift counts; with a count of 0
                // each pass does work ^= work + acc.
                work ^= (work << (seed & 0x1f)) + (acc >>> (seed & 0x1f));
            }
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) + state ^ work) & 0x1f);
            int current = frequency.getOrDefault(key, 0) + 1;
            frequency.put(key, current);
        }
        return frequency;
    }

    /**
     * Hashes one int with seed. The loop body runs once with k already 0, so state ends at the
     * fixed value (0x2d3f532c | 0) ^ 0x200 whatever the input is. value therefore reaches the
     * result only through the bit count of seed ^ value, which feeds mixed, and through its low
     * five bits used as a rotation count.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int state = Integer.bitCount(mixed) ^ 0x2d3f532c;
        int k = 1;
        while (k-- > 0) {
            mixed = Integer.reverseBytes(seed) ^ 0x2d3f532c ^ state + seed;
            state = (0x2d3f532c | k) ^ 0x200;
        }
        int square = state - state * state;
        int tail = mixed - (square - seed - Integer.rotateLeft(759124780, value & 0x1f));
        return Integer.rotateLeft(seed * 759124780 ^ 0x2d3f532c, 26) - square ^ tail;
    }

    /**
     * Splits the first 64 characters, read from last to first, into tokens of reversed text; a cut
     * follows any character where bits 0 and 2 of the mix are both 0.
     */
    public String[] splitReversed(String text) {
        int work = seed;
        int state = Integer.bitCount(work) ^ 0x2d3f51e3;
        String val = text == null ? "" : text;
        int max = Math.min(val.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = val.charAt(max - 1 - i);
            // The character is multiplied into next first, so each character affects the cut
            // decisions that follow it.
            int next = work + (759124451 * ch - ((work | 0x2d3f51e3) ^ work & 0x249));
            int k = 2;
            do {
                int product = state * 759124451;
                // The comparison is signed, so any negative product, including one that
                // overflowed, is added into next; larger products fold k and next into state
                // instead.
                if (product <= 759124451) {
                    next += product;
                } else {
                    state ^= Integer.reverseBytes(k) ^ next;
                }
            } while (--k > 0);
            int blended = next + state * next;
            work = (blended - Integer.rotateRight(blended, seed & 0x1f) ^ seed) + state * 759124451;
            current.append(ch);
            // The rotated constant is the same for every character, so only state and work decide
            // the cut.
            if (((Integer.rotateLeft(759124451, 4) + state ^ work) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Spreads the first 64 characters over eight bins. Each character adds a weight of 1 to 4,
     * namely (state & 3) + 1, so the counts sum to between len and 4 * len. Null or empty input
     * returns eight zeros.
     */
    public int[] histogramOfEight(String input) {
        int work = seed;
        int acc = 759124017;
        int state = Integer.reverse(work) ^ 0x2d3f5031;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            int next = work - ((state + acc) * 103 ^ work - seed);
            int k = 4;
            while (k-- > 0) {
                // Four passes; the signed comparison is redone in each pass because acc may change
                // in the else branch.
                if ((acc ^ seed) < state) {
                    next -= state >>> (seed & 0x1f);
                } else {
                    acc -= (acc + next) * 459 + ((state | next) ^ state & 0xd);
                }
            }
            int sum = state + (acc + ch);
            state = sum ^ sum - ch;
            work = (next ^ (ch + state ^ (next + seed) * 345)) + seed;
            // Masking with 0x7fffffff clears the sign bit, so % 8 gives 0 to 7.
            counts[((Integer.rotateLeft(acc, 8) + state ^ work) & 0x7fffffff) % 8] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the index of the last position among the first 32 where a code derived from the
     * running state equals target. It returns -1 when none matches or the array is null or empty.
     * The loop never breaks early, so later matches replace earlier ones. The state starts from
     * seed ^ target.
     */
    public int findMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int acc = 759124062;
        int state = Integer.bitCount(mixed) ^ 0x2d3f505e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            state -= (state | acc) ^ state & 0x1f8;
            int left;
            int right;
            // An unsigned shift by seed & 0x1f leaves state unchanged only when that count is 0 or
            // state is 0; in every other case the first branch runs.
            if (state >>> (seed & 0x1f) != state) {
                state ^= (seed + state) * 175;
                left = acc | state;
                right = acc & 0x31b;
            } else {
                left = state * state;
                right = (acc + mixed) * 905;
            }
            int combined = right ^ left;
            int shift = state & 0x1f;
            int twisted = combined ^ Integer.rotateRight(state, shift) - (combined + state);
            mixed += Integer.lowestOneBit(mixed) ^ state;
            acc = (twisted ^ (Integer.rotateRight(twisted, shift) ^ twisted - state)) + (mixed >>> (seed & 0x1f));
            Integer.lowestOneBit(state);
            // Four passes each subtract mixed ^ acc, so state drops by four times that value,
            // wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                state -= mixed ^ acc;
            }
            if ((Integer.rotateLeft(acc, 17) ^ mixed ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * A four-bin variant of the same weighted histogram: each of the first 64 characters adds 1 to
     * 4 to one bin.
     */
    public int[] histogramOfFour(String input) {
        int work = seed;
        int acc = 759124659;
        int state = Integer.reverse(work) ^ 0x2d3f52b3;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char ch = data.charAt(i);
            parts[0] = seed + acc;
            parts[1] = (state | work) ^ state & 0x313;
            parts[2] = work * acc;
            parts[3] = (acc + ch) * 939;
            // Each pass feeds the running acc back in, so the four parts combine in order and the
            // result depends on that order.
            for (int k = 0; k < 4; k++) {
                acc += (parts[k] + acc) * 59;
            }
            int next = work - state ^ Integer.rotateLeft(state, acc & 0x1f);
            int rounds = 2;
            // Two passes; next decreases by acc - ch whenever the test value differs from next,
            // and otherwise acc is rebuilt from next.
            while (rounds-- > 0) {
                if ((Integer.highestOneBit(state) ^ acc) != next) {
                    next -= acc - ch;
                } else {
                    acc = next - acc;
                }
            }
            state = (next | acc) ^ next & 0x96;
            int product = next - state * next;
            int shifted = state - product ^ product >> (acc & 0x1f);
            work = shifted - (Integer.rotateRight(state, shifted & 0x1f) ^ state * state);
            // The sign is cleared before % 4, so the bin index is 0 to 3.
            counts[((Integer.rotateLeft(acc, 29) - state ^ work) & 0x7fffffff) % 4] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one byte per input byte for the first 32, with key and anchor starting from salt ^
     * seed and spread from a constant, all carried across positions. Each output is the low 8 bits
     * of (rotateLeft(spread, 15) - anchor) ^ key.
     */
    public byte[] shuffleBytes(byte[] data, int salt) {
        int extent = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[extent];
        int key = salt ^ seed;
        int spread = 759124859;
        int anchor = Integer.reverseBytes(key) ^ 0x2d3f537b;
        for (int i = 0; i < extent; i++) {
            byte octet = data[i];
            int k = 1;
            // Runs once. Unless anchor * key wraps to exactly 3, key advances by its own rotation
            // by the byte's low five bits.
            while (k-- > 0) {
                if (anchor * key != 3) {
                    key += Integer.rotateRight(key, octet & 0x1f);
                } else {
                    anchor ^= Integer.reverseBytes(seed) ^ key;
                }
            }
            // (spread | spread) ^ spread & 0x1f7 equals spread with the bits of 0x1f7 cleared, and
            // the byte enters through lowestOneBit of its sign-extended value.
            anchor = anchor - (Integer.lowestOneBit(octet) ^ spread ^ ((spread | spread) ^ spread & 0x1f7))
                    - (Integer.rotateLeft(key, spread & 0x1f) ^ spread >> (seed & 0x1f));
            spread = (Integer.reverseBytes(spread) ^ anchor) + (key - anchor);
            result[i] = (byte) (Integer.rotateLeft(spread, 15) - anchor ^ key);
        }
        return result;
    }

    /**
     * Splits the first 64 characters in forward order into tokens whose concatenation is that
     * prefix. Each character enters only through its bit count, so characters with the same number
     * of set bits drive the cuts identically.
     */
    public String[] splitToTokens(String text) {
        int work = seed;
        int acc = 759124033;
        int state = Integer.reverse(work) ^ 0x2d3f5041;
        String val = text == null ? "" : text;
        int max = Math.min(val.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = val.charAt(i);
            int next = state + (work * work - (acc ^ work));
            int twisted = work - (((acc | acc) ^ acc & 0x3aa) - ((work | seed) ^ work & 0x154));
            work = twisted ^ (seed + twisted) * 309;
            state = next + (acc - next + (Integer.bitCount(ch) ^ acc));
            int k = 4;
            while (k-- > 0) {
                // Four passes; while acc - seed differs from state, work is re-mixed with state,
                // otherwise acc absorbs work.
                if (acc - seed != state) {
                    int merged = state | work;
                    work ^= merged ^ state & 0x32e ^ (state & 0x352 ^ merged);
                } else {
                    acc += (work + work) * 891;
                }
            }
            current.append(ch);
            // A cut happens when the low three bits of the mix are zero.
            if ((7 & (Integer.rotateLeft(acc, 7) + state ^ work)) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Like findMatch, returns the last index among the first 32 where the derived code equals
     * target, or -1, with no early exit. Here the code comes from mixed, sum and state, seeded by
     * seed ^ target.
     */
    public int locateMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int state = 0x2d3f5301 ^ Integer.reverse(mixed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int sum = mixed + state;
            int k = 3;
            // Three passes (k from 3 to 1), each feeding the sum taken before the loop into mixed.
            do {
                mixed = mixed + (((state | mixed) ^ state & 0x33e) - (state - mixed)) ^ (seed ^ sum);
            } while (--k > 0);
            // Both parts are captured before sum changes in the loop below.
            int[] parts = {mixed * state, sum * mixed};
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
                sum = (sum + part) * 267 ^ (state + part) * 919;
            }
            state = state - ((Integer.reverse(seed) ^ mixed) + Integer.rotateLeft(mixed, mixed & 0x1f)) ^ sum + sum;
            // Parsed as rotateLeft(sum, 31) ^ mixed ^ state and compared for exact equality.
            if ((Integer.rotateLeft(sum, 31) ^ mixed ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes two ints with seed. first also supplies the shift count and enters state, so swapping
     * the arguments can change the result.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x2d3f51f4;
        // Four passes; by precedence each step is mixed -= mixed ^ (mixed & 0x2e4) ^ (mixed *
        // state).
        for (int k = 0; k < 4; k++) {
            mixed -= (mixed | mixed) ^ mixed & 0x2e4 ^ mixed * state;
        }
        int offset = mixed + (seed ^ state);
        int shift = first & 0x1f;
        // shift comes from first's low five bits, so state is shifted left by 0 to 31 before being
        // added.
        int acc = 759124468 + (state << shift);
        int rounds = 3;
        while (rounds-- > 0) {
            // The product can overflow, so the branch is not a plain sign test, and it is
            // re-chosen in each of the three rounds because state may change.
            if ((state + offset) * 381 >= offset) {
                state ^= state + first;
            } else {
                acc ^= Integer.lowestOneBit(offset) ^ offset;
            }
        }
        int tail = (first ^ acc) - (acc >> shift);
        // offset - offset is 0, so the result is (rotateLeft(tail, 2) - (state - (offset + tail) *
        // 365)) ^ offset.
        return Integer.rotateLeft(tail, 2) - (state + (offset - offset - (offset + tail) * 365)) ^ offset;
    }

    /**
     * Combines the value that a newly constructed HashMixer3 returns from hashInt for the argument
     * with seed; a new HashMixer3 is created on every call. The mode comes from the low two bits
     * of that external value XORed with a constant.
     */
    public int mixExternal(int value) {
        int external = new HashMixer3().hashInt(value);
        int mixed = seed ^ external;
        int acc = 759124360;
        int state = Integer.bitCount(mixed) ^ 0x2d3f5188;
        int next = mixed - (state - mixed);
        int mode = (0x2d3f5188 ^ external) & 3;
        switch (mode) {
            case 0:
                Integer.lowestOneBit(seed);
                Integer.reverse(next);
                break;
            case 1:
                // Doubles next and multiplies it by 975, wrapping on overflow.
                next = (next + next) * 975;
                break;
            case 2:
                acc = 0x2d3f5188 ^ (state * next ^ (Integer.highestOneBit(759124360) ^ 0x2d3f5188));
                break;
            default:
                next ^= Integer.rotateRight(759124360, next & 0x1f) + 2965329;
        }
        // next + 1 wraps to Integer.MIN_VALUE when next is Integer.MAX_VALUE, which makes the
        // comparison true. The selected value is XORed with next and with rotateLeft(acc, 6) +
        // ((next | seed) ^ (next & 0x189)).
        return (next + 1 < acc ? next - external : acc << (seed & 0x1f)) ^ next ^ Integer.rotateLeft(acc, 6) + ((next | seed) ^ next & 0x189);
    }

    /**
     * Emits one printable character (32 to 95) for each of the first 64 characters, read forward;
     * the character enters only through the final state update of each step.
     */
    public String maskText(String input) {
        int work = seed;
        int acc = 759123970;
        int state = Integer.reverse(work) ^ 0x2d3f5002;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            work -= (acc | state) ^ acc & 0x10f;
            int k = 1;
            while (k-- > 0) {
                // Runs once. The test compares a left shift of state with state itself, so the
                // outcome turns on the sign and on the high bits lost in the shift.
                if (state << (acc & 0x1f) <= state) {
                    state -= state * work;
                } else {
                    acc = acc - seed + (work + state);
                }
            }
            int rotated = Integer.rotateRight(state, seed & 0x1f) - Integer.rotateLeft(state, state & 0x1f);
            // Subtracts acc - ch plus an unsigned shift of rotated, which is how the character
            // influences later output.
            state = rotated - (acc - ch + (rotated >>> (seed & 0x1f)));
            sb.append((char) (((Integer.rotateLeft(acc, 7) ^ work ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A fifteen-bin weighted histogram of the first 64 characters, each adding 1 to 4 to one bin.
     */
    public int[] histogramOfFifteen(String input) {
        int work = seed;
        int acc = 759124324;
        int state = Integer.reverseBytes(work) ^ 0x2d3f5164;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            acc += (work + acc) * 161;
            for (int k = 0; k < 2; k++) {
                // acc is replaced in each of the two passes; the earlier acc survives only as the
                // rotation count acc & 0x1f.
                acc = Integer.rotateRight(state, acc & 0x1f) + (state >> (work & 0x1f));
                work -= acc ^ k;
            }
            int square = work * work;
            int mixed = state ^ square;
            work ^= square ^ ch;
            // seed multiplies the mixed term, so with a seed of 0, state is just the rotation of
            // acc.
            state = Integer.rotateRight(acc, acc & 0x1f) - (mixed + (mixed >> (work & 0x1f))) * seed;
            counts[((Integer.rotateLeft(acc, 24) - state ^ work) & 0x7fffffff) % 15] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running totals for the first 32 ints: sums[i] holds the total after element i. Each
     * step subtracts a 64-bit value whose high half is (rotateLeft(acc, 17) - state) ^ work and
     * whose low half is acc. The subtraction wraps on long overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int work = seed;
        int acc = 759124867;
        int state = Integer.reverseBytes(work) ^ 0x2d3f5383;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // The mode rotates acc by seed's low five bits, and modes 2 and 3 share the default
            // branch.
            int mode = Integer.rotateRight(acc, seed & 0x1f) & 3;
            switch (mode) {
                case 0:
                    state ^= ((acc | acc) ^ acc & 0x27d) - work * value;
                    break;
                case 1:
                    work ^= Integer.rotateLeft(state, work & 0x1f);
                    break;
                default:
                    work = (work & 0x320 ^ (work | work)) + ((state | work) ^ state & 0x37c);
            }
            int mixed = acc & 0x1c9 ^ (acc | state);
            for (int k = 0; k < 3; k++) {
                // The comparison is redone in all three passes, since state or mixed changes each
                // time.
                if ((mixed & 0x28a ^ (mixed | mixed)) >= work) {
                    state += work + work;
                } else {
                    mixed ^= Integer.rotateLeft(work, work & 0x1f);
                }
            }
            acc = mixed + ((seed | state) ^ state & 0x70 ^ (mixed + mixed) * 617) + (state ^ value);
            work -= (Integer.reverse(value) ^ work) - (acc - state);
            total -= (long) (Integer.rotateLeft(acc, 17) - state ^ work) << 32 ^ acc & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Produces one byte per input byte for the first 32, starting from salt ^ seed and carrying
     * key and spread across positions. anchor is set once from the bit count of the starting key
     * and is not updated in the loop. Each output is the low 8 bits of rotateLeft(spread, 19) ^
     * key ^ anchor.
     */
    public byte[] twistBytes(byte[] data, int salt) {
        int extent = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[extent];
        int key = salt ^ seed;
        int spread = 759124393;
        int anchor = Integer.bitCount(key) ^ 0x2d3f51a9;
        for (int i = 0; i < extent; i++) {
            byte octet = data[i];
            int next = spread + (key - anchor ^ ((key | octet) ^ key & 0x211));
            // This is an arithmetic shift by the byte's low five bits; with a shift of 0, key
            // becomes 0 because key - key is 0.
            key -= key >> (octet & 0x1f);
            spread = next + (next ^ key);
            int k = 4;
            while (k-- > 0) {
                int shift = spread & 0x1f;
                // A signed comparison against the pass counter, which takes the values 3, 2, 1 and
                // 0 inside the loop.
                if (Integer.rotateLeft(key, shift) > k) {
                    spread ^= key - anchor;
                } else {
                    key -= Integer.rotateLeft(key, shift) + (spread << (seed & 0x1f));
                }
            }
            result[i] = (byte) (Integer.rotateLeft(spread, 19) ^ key ^ anchor);
        }
        return result;
    }

    /**
     * Hashes one int with seed. The two-pass loop first sets mixed to state shifted right
     * (unsigned) by mixed's low five bits, then shifts state again by the new mixed's low five
     * bits. The result is (rotateLeft(high, 13) + state) ^ mixed.
     */
    public int foldValue(int value) {
        int mixed = seed ^ value;
        int state = 0x2d3f5296 ^ Integer.reverse(mixed);
        int high = Integer.highestOneBit(state) ^ mixed;
        Integer.rotateLeft(mixed, value & 0x1f);
        Integer.rotateLeft(state, mixed & 0x1f);
        for (int k = 0; k < 2; k++) {
            mixed = state >>> (mixed & 0x1f);
        }
        return Integer.rotateLeft(high, 13) + state ^ mixed;
    }

    /**
     * A seven-bin weighted histogram of the first 64 characters in forward order, each adding 1 to
     * 4 to one bin.
     */
    public int[] histogramOfSeven(String input) {
        int work = seed;
        int acc = 759124507;
        int state = Integer.reverse(work) ^ 0x2d3f521b;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            int sum = work + (state + state + (state + ch));
            // By precedence, state -= (state | seed) ^ (state & 0x2d4).
            state -= (state | seed) ^ state & 0x2d4;
            int twisted = sum - Integer.rotateLeft(sum, seed & 0x1f);
            work = twisted ^ Integer.rotateLeft(state, seed & 0x1f) + acc * twisted;
            acc += state - ch ^ (work + state) * 655;
            int mode = (state + state) * 539 & 3;
            switch (mode) {
                case 0:
                    work += acc << (state & 0x1f);
                    break;
                case 1:
                    work = (seed | state) ^ state & 0x37;
                    break;
                default:
                    state += acc >>> (state & 0x1f) ^ acc >> (seed & 0x1f);
            }
            // Clearing the sign bit keeps % 7 in 0 to 6.
            counts[((Integer.rotateLeft(acc, 31) - state ^ work) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * A further variant of the counter keyed by trimmed text plus a 0 to 1f hex suffix, in
     * first-seen order, with null entries counted as empty text.
     */
    public Map<String, Integer> countSuffixedStrings(String[] raw) {
        int extent = raw == null ? 0 : Math.min(raw.length, 32);
        Map<String, Integer> frequency = new LinkedHashMap<>();
        int work = seed;
        int acc = 759124583;
        int state = Integer.bitCount(work) ^ 0x2d3f5267;
        for (int i = 0; i < extent; i++) {
            String entry = raw[i];
            int hash = entry == null ? 0 : entry.hashCode();
            // Computed as (acc * seed) & 3, which depends only on the low two bits of each factor.
            int mode = acc * seed & 3;
            switch (mode) {
                case 0:
                    acc += acc ^ seed;
                    break;
                case 1:
                    acc += (work + seed) * 507 ^ state << (hash & 0x1f);
                    break;
                case 2:
                    work ^= work * state;
                    break;
                case 3:
                    work += work - work;
                    break;
                default:
                    work ^= acc - state;
            }
            // By precedence, state -= (hash | work) ^ (work & 0x228).
            state -= (hash | work) ^ work & 0x228;
            // acc - acc is 0, so twisted is work ^ (-rotateLeft(work, seed & 0x1f)).
            int twisted = work ^ acc - acc - Integer.rotateLeft(work, seed & 0x1f);
            work = Integer.rotateRight(twisted, twisted & 0x1f) + twisted * acc;
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ work ^ state) & 0x1f);
            int current = frequency.getOrDefault(key, 0) + 1;
            frequency.put(key, current);
        }
        return frequency;
    }

    /**
     * Hashes one int with seed. Mode 0 leaves mixed and acc as they are, mode 1 replaces mixed
     * with a constant, mode 2 adds an offset term to mixed, and mode 3 rebuilds acc.
     */
    public int spreadValue(int value) {
        int mixed = seed ^ value;
        int acc = 759124142;
        int offset = (Integer.reverse(mixed) ^ 0x2d3f50ae) + (mixed + 759124142) + ((mixed ^ value) - (mixed ^ seed));
        // Only the low two bits of value affect the mode, because the low two bits of a sum or a
        // product depend only on the low two bits of its operands.
        int mode = (759124142 + value) * 619 & 3;
        switch (mode) {
            case 1:
                // mixed ^ (0x2d3f50ae ^ mixed) cancels mixed, leaving mixed equal to 0x2d3f50ae in
                // this mode.
                mixed ^= 0x2d3f50ae ^ mixed;
                break;
            case 2:
                mixed += (offset | seed) ^ offset & 0x2a5;
                break;
            case 3:
                acc = 0x2d3f50ae ^ ((0x2d3f50ae | mixed) ^ 0x20) - ((value | mixed) ^ mixed & 0x29a);
                break;
            default:
                break;
        }
        int tail = (mixed ^ seed) + (acc >> (acc & 0x1f));
        // Parsed as (mixed - (tail << (tail & 0x1f))) ^ (rotateLeft(acc, 23) - tail).
        return mixed - (tail << (tail & 0x1f)) ^ Integer.rotateLeft(acc, 23) - tail;
    }

    /**
     * Has the same shape as gcdMix: it derives primary and secondary from first ^ second ^ seed
     * and runs Euclid on two operands. These are |first| + (primary & 0xff) + 1 and |second| +
     * (secondary & 0xff) + 1, both at least 1. The gcd is then XORed with a sign-extended int mix.
     */
    public long gcdBlend(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverse(mixed) ^ 0x2d3f525f;
        int k = 3;
        while (k-- > 0) {
            // Three passes (k is 2, 1, 0 inside). The constant side changes only in its lowest
            // bits with k, and the signed comparison with mixed is redone after mixed may have
            // grown.
            if (((0x2d3f525f | k) ^ 0x5a) > mixed) {
                mixed += 759124575 - seed + (state - mixed);
            } else {
                state ^= Integer.rotateLeft(759124575, 31);
            }
        }
        int[] parts = new int[3];
        parts[0] = Integer.rotateLeft(state, 31);
        int shifted = 759124575 + mixed;
        parts[1] = shifted;
        parts[2] = shifted * 43;
        for (int p = 0; p < 3; p++) {
            state = Integer.bitCount(parts[p]) ^ mixed;
        }
        int folded = 0x2d3f525f ^ state;
        int primary = (mixed * state ^ state - state) + folded;
        int secondary = folded + (state * first + (Integer.bitCount(state) ^ state));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648.
        long resultA = Math.abs((long) first) + (primary & 0xff) + 1L;
        long resultB = Math.abs((long) second) + (secondary & 0xff) + 1L;
        long temp;
        // Euclid's algorithm on the two derived values
        while (resultB != 0) {
            temp = resultA % resultB;
            resultA = resultB;
            resultB = temp;
        }
        // Subtraction binds first, giving primary ^ (rotateLeft(secondary, 22) - state), which is
        // sign-extended before the XOR with the gcd.
        return resultA ^ (primary ^ Integer.rotateLeft(secondary, 22) - state);
    }
}
