/*
 * Turns strings, ints, number arrays and maps into mixed values, using the public seed field as
 * the key shared by every method. Each method starts from seed (often XORed with its arguments)
 * and runs its own fixed rounds of shifts, rotations, multiplies and branch choices. Then it packs
 * the state into its result: an int, a long built from two 32-bit halves, chunked or encoded text,
 * a scaled array, a tagged map, or a list of longs. No method writes a field or depends on a call
 * order. Apart from rehash, which also calls MixHasher5, each result depends only on the arguments
 * and seed. Inputs are capped at 64 characters, 32 array elements, 16 by 16 matrix cells, or 64
 * sequence entries.
 */
package app.hash101;

import app.hash12.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixes values deterministically from a seed.
 * Same inputs and seed always produce same outputs.
 */
public final class Mixer {

    /**
     * Public and non-final, and read by every method, so assigning a new value changes all later
     * results; two instances with equal seed give equal results for the same arguments.
     */
    public int seed = 211497;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer until a caller assigns the public
     * field.
     */
    public Mixer() {
        baseKey = 271230369L;
    }

    /** Splits text into chunks; chunk boundaries are determined by hash state. */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 271230696;
        int acc = reverse ^ 0x102aa6e8;

        String text2 = text == null ? "" : text;
        // A null text is treated as empty, so null and "" both give an empty array; only the first
        // 64 characters are ever split.
        int n = Math.min(text2.length(), 64);
        List chunks = new ArrayList();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c1 = text2.charAt(i);
            // By Java precedence this is state ^ ((highestOneBit(seed) ^ mix) - (reverse(c1) ^
            // state)), which is where the current character enters the state.
            int step = state ^ (Integer.highestOneBit(this.seed) ^ mix) - (Integer.reverse(c1) ^ state);
            for (int k = 0; k < 2; k++) {
                // Two rounds per character; each round either folds a term into step or rebuilds
                // mix from step, depending on a signed comparison against the round index.
                if ((Integer.highestOneBit(this.seed) ^ acc) > k) step ^= acc - acc - (Integer.bitCount(mix) ^ mix);
                else mix = ((step | step) ^ step & 0x1c4) + (mix + mix);
            }
            int current = this.seed;
            state = step - (acc * step + (acc >>> (current & 0x1f)));
            mix ^= state * mix ^ current * acc;
            sb = sb.append(c1);
            // The character is appended before the test, so no chunk can be empty; a chunk closes
            // after this character when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(mix, 22) ^ state ^ acc) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, so the chunks joined in order give back exactly the
        // first n characters; for "hello" closing after indices 1 and 3 gives ["he","ll","o"].
        if (sb.length() > 0) chunks.add(sb.toString());
        // The list is raw, so the cast is needed; the presized array receives the elements in the
        // order they were added.
        return (String[]) chunks.toArray(new String[chunks.size()]);
    }

    /** Splits the reversed text into chunks and returns them as a List. */
    public List<String> splitToList(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 271231045;
        int acc = reverse ^ 0x102aa845;

        String text2 = text == null ? "" : text;
        int n = Math.min(text2.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the first n characters from the end, so for "abcd" the joined chunks read
            // "dcba"; for a 100-character text the walk starts at index 63 and the rest is never
            // read.
            char c1 = text2.charAt(n - 1 - i);
            int step = acc + (Integer.rotateRight(acc, mix & 0x1f) - (Integer.bitCount(acc) ^ mix));
            state += step;
            // Four rounds of mix ^= seed * mix per character, with state and acc updated from step
            // around them.
            for (int k = 0; k < 4; k++) {
                mix ^= this.seed * mix;
            }
            acc = (step + state) * 945;
            mix += mix * state;
            sb = sb.append(c1);
            // The same bit-1 boundary test as splitChunks, but on a different mixed value, so both
            // methods generally cut the same text in different places.
            if (((Integer.rotateLeft(mix, 31) - acc ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        // Returns the ArrayList itself, which the caller may modify; chunks are in reversed-text
        // order.
        return chunks;
    }

    /** Mixes two ints into one; used when combining keyed or pair values. */
    public int mixPair(int val1, int val2) {
        // The arguments first meet only through XOR, but val1 is used again in the selector, a
        // switch case and the return, so the two arguments don't play equal roles.
        int reverse = Integer.reverse(val2 ^ val1 ^ seed);
        int mixed = reverse ^ 0x102aa768;
        int v = 271230824 + (Integer.reverseBytes(271230824) ^ 0x102aa768) ^ seed;
        int result = mixed & 0x133 ^ (mixed | mixed);
        int k = 4;
        // The do-while runs for k = 4, 3, 2, 1, which is four passes; each pass either folds a
        // rotation into result or rewrites v.
        do {
            if (reverse * k == v) result ^= Integer.rotateRight(reverse, v & 0x1f);
            else v += (reverse << (result & 0x1f)) - (v + k) * 125;
        } while (--k > 0);
        // Precedence makes this (v - val1) & 3, which picks one of the four cases below.
        int sel = v - val1 & 3;
        switch (sel) {
            case 0: result -= v >> (val1 & 0x1f); break;
            // Case 1 leaves both result and v as they are.
            case 1: break;
            case 2: v -= result * result; break;
            default: result = result * val1 + (reverse ^ result); break;
        }
        // Parsed as val1 ^ result ^ (rotateLeft(v, 28) + result).
        return val1 ^ result ^ Integer.rotateLeft(v, 28) + result;
    }

    /** Scales samples by a computed factor per index. */
    public double[] scaleSamples(double[] samples) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 271231275;
        int acc = reverseBytes ^ 0x102aa92b;
        // A null array gives an empty result; arrays longer than 32 are cut, so the output length
        // is min(length, 32).
        int n = samples == null ? 0 : Math.min(samples.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE bit pattern reach the state; for 1.0 the bits are
            // 0x3FF0000000000000, so w is 0 and state becomes mix.
            long bits = Double.doubleToLongBits(samples[idx]);
            int w = (int) bits;
            int step = state ^ (this.seed + mix) * 573;
            for (int round = 0; round < 2; round++) {
                acc -= step >> (step & 0x1f);
                step -= mix;
            }
            int k = 4;
            do {
                if ((Integer.highestOneBit(mix) ^ step) <= k) step = step & 0x218 ^ (step | step);
                else acc += ((step | acc) ^ step & 0x354) - (acc + k) * 299;
            } while (--k > 0);
            state = mix ^ w;
            acc -= w;
            mix = (mix ^ state >>> (state & 0x1f)) - ((this.seed | state) ^ state & 0xfa);
            // The factor is (a 7-bit value + 1) / (|acc| + 1), so its numerator is 1..128 and its
            // denominator is at least 1; with a numerator of 64 and acc = -3, a sample of 0.5
            // becomes 0.5 * 64 / 4 = 8.0. acc is cast to double before abs, so Integer.MIN_VALUE
            // does not overflow.
            out[idx] = samples[idx] * (((Integer.rotateLeft(mix, 6) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Euclid's GCD of the operands padded with mixed bits (never zero), xored with the mix state. */
    public long mixGcd(int a, int b) {
        int base = a ^ b ^ seed;
        int key = 0x102aa5cb ^ Integer.reverseBytes(base);
        int acc = base * base ^ (key ^ base);
        int mix = base + (key >>> (base & 0x1f));
        // Reads as ((key | key) ^ (key & 0xf2)) & 3, giving the three-way choice between the two
        // mix updates and the key update.
        int sel = ((key | key) ^ key & 0xf2) & 3;
        if (sel != 0) {
            if (sel != 1) mix = mix + seed + (key >> (mix & 0x1f));
            else mix -= (key + a) * 139 + (key + acc) * 455;
        }
        else key -= mix - a;
        Integer.reverse(a);
        Integer.reverseBytes(a);
        // Three rounds, each rebuilding acc from its previous value, mix, key and seed; the result
        // feeds pad.
        for (int round = 0; round < 3; round++) {
            acc = ((acc | mix) ^ mix & 0x35a) - (key - seed);
        }
        int pad = acc - (((key | mix) ^ key & 0x2f9) - ((mix | a) ^ mix & 0x121));
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and adding a
        // low byte plus 1 makes each operand at least 1; for a = 12 with mix & 0xff = 3 the
        // operand is 16.
        long ua = Math.abs((long) a) + (mix & 0xff) + 1L;
        long ub = Math.abs((long) b) + (pad & 0xff) + 1L;
        long g;
        // Euclid's loop; for operands 12 and 8 it goes g=12, ua=8, ub=4, then g=8, ua=4, ub=0,
        // then g=4 and ua=0 ends the loop with gcd 4. Both operands start positive, so the modulo
        // never divides by zero.
        for (;;) {
            g = ua;
            ua = ub;
            if (ua == 0) break;
            ub = g % ua;
        }
        // Parsed as g ^ (mix ^ (rotateLeft(pad, 21) + key)), so the gcd sits under mixed bits in
        // the result.
        return g ^ (mix ^ Integer.rotateLeft(pad, 21) + key);
    }

    /** GCD variant with a different mixing path; same determinism. */
    public long reduceGcd(int a, int b) {
        int base = a ^ b ^ seed;
        int key = 0x102aa8e8 ^ Integer.reverse(base);
        int acc = base - a;
        // The signed product comparison picks one of two mixings: it either scrambles acc or
        // alters key.
        if ((key + seed) * 123 < base) acc ^= base * acc;
        else key ^= (Integer.lowestOneBit(seed) ^ acc) + acc;
        int mix = acc + ((acc >> (seed & 0x1f)) + (seed + key));
        int pad2 = mix - (base + key - (base - mix));
        // A second signed product comparison, which either rebuilds key from pad2 or trims pad2.
        if ((key + a) * 63 >= pad2) {
            int t = key + (Integer.bitCount(key) ^ base);
            key = t ^ Integer.highestOneBit(pad2) ^ t + base;
        }
        else pad2 -= (pad2 | pad2) ^ pad2 & 0x1a5;
        // Same padding as mixGcd, but with base and pad2 supplying the added low bytes.
        long u = Math.abs((long) a) + (base & 0xff) + 1L, v = Math.abs((long) b) + (pad2 & 0xff) + 1L, gr;
        // The same Euclid loop as mixGcd, in one line; gr holds the gcd when u reaches zero.
        for (;;) { gr = u; u = v; if (u == 0) break; v = gr % u; }
        // Parsed as gr ^ (base ^ (rotateLeft(pad2, 7) + key)).
        return gr ^ (base ^ Integer.rotateLeft(pad2, 7) + key);
    }

    /** Splits text into chunks at bit-driven boundaries. */
    public String[] splitByBits(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 271230454;
        // The state starts from the seed's bit count rather than its reversal, so this splitter's
        // cut points differ from the others'.
        int acc = bitCount ^ 0x102aa5f6;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List out = new ArrayList();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = acc + state;
            int k = 2;
            // Two passes (k = 2, 1), each either adding to step or subtracting seed from mix,
            // depending on whether state - mix equals 25.
            do {
                if (state - mix == 25) step += mix * mix - (Integer.lowestOneBit(mix) ^ step);
                else mix -= this.seed;
            } while (--k > 0);
            if (((mix | state) ^ mix & 0x2f9) < step) mix += ((mix ^ mix) - (state - step)) * this.seed;
            else mix -= ((mix | mix) ^ mix & 0x54) + ((step | state) ^ state & 0x31f);
            Integer.reverse(state);
            // The character is multiplied into acc here, so it shapes the next character's step as
            // well as this boundary test.
            acc = state * c + ((mix | mix) ^ mix & 0x1a3);
            sb = sb.append(c);
            // A chunk closes only when the low two bits are both zero, a stricter test than the
            // single bit used by splitChunks.
            if (((Integer.rotateLeft(mix, 10) - acc ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial chunk is flushed; null or empty text gives an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return (String[]) out.toArray(new String[out.size()]);
    }

    /** Scrambles one int with seed and small rounds. */
    public int scramble(int value) {
        // The value enters only through m = seed ^ value and through the later shift counts and
        // the multiply.
        int m = seed ^ value;
        int bitCount = Integer.bitCount(m);
        int mix = 271231056;
        int a = bitCount ^ 0x102aa850;
        int k = 2;
        // Two passes that either rewrite a or add seed ^ mix to mix, depending on a comparison
        // with reverse(seed) ^ m.
        do {
            if ((Integer.reverse(seed) ^ m) == mix) a ^= a >>> (seed & 0x1f) ^ mix * a;
            else mix += seed ^ mix;
        } while (--k > 0);
        // Parsed as ((((value + m) * 681) ^ (m >>> (value & 0x1f))) - a) ^ (m + m).
        int result = ((value + m) * 681 ^ m >>> (value & 0x1f)) - a ^ m + m;
        return Integer.rotateLeft(result, 11) - (a ^ (a ^ m) - (result + a)) ^ m;
    }

    /** Blends two ints into one output; used for combining keys or values. */
    public int blendInts(int val1, int val2) {
        // The arguments first meet through XOR with seed; val1 also feeds m and tail below.
        int base = val2 ^ val1 ^ seed;
        int k = Integer.reverseBytes(base) ^ 0x102aa8e9;
        int v = k ^ (k << (seed & 0x1f)) - (k + seed);
        // A signed comparison of base shifted left by nine against base itself picks whether v or
        // base is rewritten.
        if (base << 9 <= base) v = Integer.rotateLeft(base, 9) - 271231209 * base;
        else base = (seed + v) * 579;
        int m = 0x102aa8e9 ^ (271231209 + base ^ 271231209 + val1);
        int mixed = v ^ ((base | m) ^ base & 0x3ca);
        int tail = base + ((Integer.bitCount(val1) ^ m) - (mixed << (val1 & 0x1f)));
        // Parsed as (rotateLeft(m, 9) - mixed) ^ tail.
        return Integer.rotateLeft(m, 9) - mixed ^ tail;
    }

    /** Splits text by mask-driven boundaries; deterministic. */
    public String[] splitByMask(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int c = 271230813;
        int len = bitCount ^ 0x102aa75d;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List out = new ArrayList();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Four rounds per character; each round either leaves len as it is (len += c ^ c adds
            // zero) or subtracts a rotation of len from state.
            for (int k = 0; k < 4; k++) {
                if (((len | len) ^ len & 0x335) >= 29) len += c ^ c;
                else state -= Integer.rotateLeft(len, k & 0x1f) + (Integer.highestOneBit(c) ^ c);
            }
            int step = state ^ Integer.rotateLeft(state, c & 0x1f);
            int current = this.seed;
            state = step + (step >>> (current & 0x1f));
            // Reads as ((c | ch) ^ (c & 0xcd)) & 3, so the character picks which of len, state or
            // c is changed next.
            int m = ((c | ch) ^ c & 0xcd) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) c += len ^ len;
                    else len -= len ^ ch;
                }
                else state += current ^ state;
            }
            else len += current * c;
            len -= c + state;
            c ^= Integer.lowestOneBit(c) ^ state;
            buf = buf.append(ch);
            // A chunk closes only when the low three bits are zero, so these chunks tend to run
            // longer than those of the bit-1 splitters.
            if (((Integer.rotateLeft(c, 18) - len ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The trailing partial chunk is flushed, so the chunks joined give back the first 64
        // characters at most.
        if (buf.length() > 0) out.add(buf.toString());
        return (String[]) out.toArray(new String[out.size()]);
    }

    /** Returns the last index whose mixed value equals val, or -1. */
    public int indexOfMixed(int[] arr, int val) {
        int m = Integer.bitCount(seed ^ val) ^ 0x102aa89c;
        // A null array scans nothing and returns -1; only the first 32 elements are tested, so no
        // index above 31 is returned.
        int A = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < A; i++) {
            int v = arr[i];
            int step = m - v + ((seed | m) ^ m & 0x208);
            int shifted = step >>> (m & 0x1f);
            // m is rewritten three times per element and carried to the next one, so the test for
            // element i depends on every earlier element.
            for (int k = 0; k < 3; k++) {
                int t = m + step + (shifted ^ shifted);
                m = t ^ (t + step ^ step * t);
            }
            int test = Integer.lowestOneBit(v) ^ shifted ^ Integer.rotateLeft(shifted, 14) ^ m;
            // A later match overwrites an earlier one, so matches at indices 2 and 5 return 5.
            if (test == val) best = i;
        }
        return best;
    }

    /** Digest of int matrix to a single long; deterministic. */
    public long digestMatrix(int[][] matrix) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int a = 271231067;
        int c = reverse ^ 0x102aa85b;
        // A null matrix reads no rows, and the digest is then built from the starting state alone;
        // only the first 16 rows are read.
        int k = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int i = 0; i < k; i++) {
            int[] rowRaw = matrix[i];
            // Null rows are skipped without touching the state, so a null row and an empty row
            // give the same digest.
            if (rowRaw == null) continue;
            // Only the first 16 columns are used, read from index j-1 down to 0; for a 20-element
            // row, indices 15..0 are read.
            int j = Math.min(rowRaw.length, 16);
            for (int x = 0; x < j; x++) {
                int v = matrix[i][j - 1 - x];
                m -= m + v - (m - a);
                a ^= a * c - ((this.seed | c) ^ c & 0xac);
                c = (Integer.reverseBytes(c) ^ c) + (m - a) ^ c;
                int g = 4;
                // Four passes per cell, feeding a back into m.
                do {
                    a += m - c ^ m - v;
                    m = (a | a) ^ a & 0x170;
                } while (--g > 0);
                // Two passes rotating a by the seed's low five bits into c.
                for (int h = 0; h < 2; h++) {
                    c += Integer.rotateLeft(a, this.seed & 0x1f) ^ c + a;
                }
            }
        }
        // High word is (rotateLeft(a, 7) - c) ^ m and low word is a; the shifted high half has
        // zero low bits, so the XOR simply joins the two halves.
        return (long) (Integer.rotateLeft(a, 7) - c ^ m) << 32 ^ a & 0xffffffffL;
    }

    /** Builds map of tagged keys to counts from string array. */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int mix = 271230780;
        int acc = reverseBytes ^ 0x102aa73c;
        // A null array yields an empty map; only the first 32 keys are counted.
        int a = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < a; i++) {
            String str = keys[i];
            // A null entry hashes as 0 and its base text becomes "", so it still gets a tagged
            // key.
            int h = str == null ? 0 : str.hashCode();
            int v = acc + (mix * h + (acc >> (m & 0x1f)));
            int m4 = (Integer.lowestOneBit(m) ^ v) - (m & 0x131 ^ (m | m));
            int count = 1;
            // Precedence gives (m4 << (h & 0x1f)) & 3, so the string's hash chooses both the shift
            // and, through m4, the case.
            switch (m4 << (h & 0x1f) & 3) {
                case 0: m4 += v + m4; break;
                case 1: m4 -= v >>> (v & 0x1f); break;
                case 2: v += ((m4 | mix) ^ m4 & 0x379) + (Integer.reverse(v) ^ v); break;
                case 3: v = Integer.rotateLeft(v, v & 0x1f) + (m4 - v); break;
                default: mix += Integer.lowestOneBit(h) ^ v; break;
            }
            // m, mix and acc carry over to the next string, so a string's tag depends on the
            // strings before it.
            m = (mix ^ v) + m4;
            Integer.rotateLeft(v, m & 0x1f);
            for (int g = 0; g < 4; g++) {
                v -= Integer.rotateRight(m, this.seed & 0x1f);
            }
            acc = v + ((v ^ mix) + (this.seed + mix));
            // The tag is a 5-bit value (0..31) written in hex, one or two digits, appended to the
            // trimmed text; " x " and "x" therefore trim to the same base text.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 28) + acc ^ m) & 0x1f);
            Integer prev = out.get(key);
            // Counts are per tagged key: ["x","x"] could give {"x3":2} or {"x3":1,"x1a":1},
            // because the tag changes as the state moves on.
            if (prev != null) count = 1 + prev.intValue();
            // LinkedHashMap keeps each key at the position of its first insertion; updating a
            // count does not move it.
            out.put(key, count);
        }
        return out;
    }

    /** Scrambles int bits (reverse/bitCount/rotate). */
    public int scrambleBits(int value) {
        int m = this.seed ^ value;
        int a = Integer.reverse(m) ^ 0x102aa85d;
        int c = 271231069 + (a ^ a ^ (Integer.bitCount(a) ^ 0x102aa85d));
        for (int k = 0; k < 3; k++) {
            c = Integer.rotateLeft(m, this.seed & 0x1f);
        }
        // Reads as ((m | c) ^ (m & 0x229)) & 3; zero leaves a unchanged, one subtracts a product
        // from a, and the other values subtract m * c.
        int sel = ((m | c) ^ m & 0x229) & 3;
        if (sel != 0) {
            a -= sel != 1 ? m * c : a * c - ((a | c) ^ a & 0x73);
        } else {
            Integer.bitCount(c);
        }
        // value enters a second time here as a multiplier, on top of its part in m.
        int result = (a << (c & 0x1f)) - (Integer.rotateLeft(c, seed & 0x1f) ^ c + seed) * value;
        // Parsed as (rotateLeft(c, 18) - a) ^ result.
        return Integer.rotateLeft(c, 18) - a ^ result;
    }

    /** Mixes a long sequence (for N in sequence order). */
    public List<Long> mixSequence(int n) {
        int m = seed ^ n;
        int bitCount = Integer.bitCount(m);
        int v = 271230495;
        int a = bitCount ^ 0x102aa61f;
        List<Long> out = new ArrayList<>();
        // Zero or negative n gives an empty list, and n above 64 gives 64 entries; n is also XORed
        // into the starting state, so n = 64 and n = 100 can give different lists.
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // The index i and the carried state both enter each step, so entry i depends on every
            // earlier entry.
            m += v ^ i ^ (a + m) * 601;
            int mix = a + v ^ v * i;
            for (int j = 0; j < 3; j++) {
                mix -= m - mix;
                v ^= ((seed | mix) ^ mix & 0x21d) + (Integer.bitCount(m) ^ mix);
            }
            int t = v ^ (m + v) * 845 + (mix + mix);
            a = mix ^ t - i;
            int pair = t - (t + a);
            v = pair + (((a | pair) ^ a & 0x27e) - (pair >>> (i & 0x1f)));
            // High word is (rotateLeft(v, 26) + a) ^ m and low word is v, joined as two 32-bit
            // halves.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 26) + a ^ m) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    /** GCD variant using padded operands and seed. */
    public long mixGcdPair(int val1, int val2) {
        int s = val1 ^ val2 ^ seed;
        int b = 0x102aa649 ^ Integer.reverseBytes(s);
        int c = (seed + s) * 105;
        int v = b + ((Integer.bitCount(c) ^ c) - (c - b)) - (c + s);
        int pad;
        // A signed difference against 3 picks whether v and pad are rebuilt from c and seed, or
        // pad is just s.
        if (v - val1 <= 3) {
            v -= seed + c ^ c + val1;
            pad = s + (Integer.reverseBytes(s) ^ v ^ c - seed);
        }
        else {
            pad = s - (c ^ c);
        }
        int tail = v - (pad << (pad & 0x1f));
        int salt = (c + seed) * 151 - (pad ^ seed);
        // Padding as in the other gcd methods, giving operands of at least 1: salt supplies the
        // byte added to val1's operand and c the byte added to val2's.
        long gcdA = Math.abs((long) val1) + (long) (salt & 0xff) + 1L;
        long gcdB = Math.abs((long) val2) + (long) (c & 0xff) + 1L;
        long g;
        for (;;) {
            g = gcdA;
            gcdA = gcdB;
            if (gcdA == 0) break;
            gcdB = g % gcdA;
        }
        // Parsed as g ^ ((rotateLeft(c, 12) + tail) ^ salt).
        return g ^ (Integer.rotateLeft(c, 12) + tail ^ salt);
    }

    /** Single mix step: input -> output Int. */
    public int mixOnce(int value) {
        int base = seed ^ value;
        int term1 = Integer.reverseBytes(base) ^ 0x102aa83d;
        int term2 = 271231037 + (Integer.rotateLeft(base, term1 & 0x1f) + ((base | term1) ^ base & 0xd0));
        int term3 = base + (base - value ^ (term2 ^ term1));
        // Each round adds the same (seed + term2) * 281, so term3 grows by four times that amount,
        // wrapping in 32-bit arithmetic.
        for (int k = 0; k < 4; k++) {
            term3 += (seed + term2) * 281;
        }
        int out = Integer.highestOneBit(seed) ^ term1 ^ term3 * term2;
        // Parsed as term3 ^ (rotateLeft(term2, 9) + out).
        return term3 ^ Integer.rotateLeft(term2, 9) + out;
    }

    /** Mix sequence with indices counted down. */
    public List<Long> mixSequenceReversed(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int z = 271231289;
        int y = bitCount ^ 0x102aa939;
        List<Long> out = new ArrayList<>();
        // The same clamping to 0..64 entries as mixSequence.
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // j counts down from total-1 to 0, so for n = 3 the steps use j = 2, 1, 0.
            int j = total - 1 - i;
            x -= (y >>> (seed & 0x1f)) - x * seed;
            int step = z - (Integer.rotateLeft(z, seed & 0x1f) ^ z >>> (z & 0x1f));
            z = step ^ (Integer.reverseBytes(j) ^ step ^ y - x);
            // Precedence gives (y + j) & 3, so the down-counted index helps choose which of x, y
            // or z gets the extra update.
            int m = y + j & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) x ^= y * x;
                    else y ^= z - j;
                }
                else z += (seed + z) * 239;
            }
            else z ^= (Integer.highestOneBit(x) ^ x) - (seed + y) * 897;
            y -= (z + x) * 37 ^ (Integer.bitCount(z) ^ x);
            // High word is rotateLeft(z, 2) ^ x ^ y and low word is z.
            out.add(Long.valueOf((long) (Integer.rotateLeft(z, 2) ^ x ^ y) << 32 ^ z & 0xffffffffL));
        }
        return out;
    }

    /** Splits text into chunks at mix-driven boundaries. */
    public String[] splitByCode(String text) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 271230509;
        int y = reverseBytes ^ 0x102aa62d;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List out = new ArrayList();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Three rounds of y += y - x before the character is mixed in.
            for (int k = 0; k < 3; k++) {
                y += y - x;
            }
            int step = x ^ x * c + (y << (a & 0x1f));
            y ^= y + y;
            int t = step ^ (step + y) * 423;
            // For a char c (0..65535) the int sum t + c exceeds t unless c is 0 or the sum wraps
            // past Integer.MAX_VALUE; only then is the other branch, which changes a, taken.
            if (t + c > t) {
                // a ^ a is zero, so u is a shifted right (signed) by the seed's low five bits.
                int u = a ^ a ^ a >> (seed & 0x1f);
                t = u + y + (Integer.reverseBytes(seed) ^ u);
            } else {
                a ^= t * y ^ (a ^ t);
            }
            x = t ^ y - y;
            sb = sb.append(c);
            // Like splitByMask, a chunk closes only when the low three bits of the mixed value are
            // zero.
            if (((Integer.rotateLeft(x, 28) + y ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return (String[]) out.toArray(new String[out.size()]);
    }

    /** Encodes string with seed to printable chars. */
    public String encodeString(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 271231010;
        int c = reverse ^ 0x102aa822;
        String s = text == null ? "" : text;
        // A null text encodes as ""; output has one character per input character, at most 64.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] r = new int[3];
            char ch = s.charAt(i);
            // b changes on every character, using seed and a, before this character's own step is
            // built.
            b ^= Integer.rotateLeft(b, this.seed & 0x1f) - this.seed * a;
            int step = c + a * ch;
            r[0] = Integer.rotateRight(b, ch & 0x1f);
            r[1] = Integer.reverseBytes(b) ^ b;
            r[2] = Integer.bitCount(b) ^ step;
            // Three rounds add rotations of a to b, each using a different r entry as the rotate
            // amount.
            for (int k = 0; k < 3; k++) {
                b += Integer.rotateRight(a, r[k] & 0x1f);
            }
            int t = step + b + (step - a);
            a += Integer.rotateRight(a, b & 0x1f);
            c = (Integer.reverseBytes(ch) ^ a) + t * a;
            // Six mixed bits plus 32 give a code in 32..95, so the output stays in printable
            // ASCII: 0 gives a space and 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(b, 29) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Digest a long array to one mixed long (like a compact digest). */
    public long digestLongs(long[] values) {
        int m = seed, s = 271230467, acc = Integer.bitCount(m) ^ 0x102aa603;
        // A null array yields the starting state; at most 32 values are read.
        int len = values == null ? 0 : Math.min(values.length, 32), i = 0;
        for (; i < len; i++) {
            // Values are read from the last of the first len elements back to the first.
            long v = values[len - 1 - i];
            // The long is folded to 32 bits by XORing its halves; 0x0000000100000002 becomes 1 ^ 2
            // = 3.
            int part = (int) (v ^ v >>> 32);
            int shift = acc & 0x1f;
            m = (m - ((acc >>> shift) + Integer.rotateRight(acc, shift))) * part;
            // The product is compared as a signed int after wrapping, so the branch depends on the
            // overflowed value.
            if ((s + m) * 865 > 12) {
                m ^= m + acc ^ ((m | acc) ^ m & 0x28c);
                s -= m - acc + ((s | s) ^ s & 0x2ec);
            } else {
                acc ^= (s + acc) * 387;
            }
            acc += ((s | part) ^ s & 0x333) - (s + m) * 205;
            s -= part * s;
        }
        // High word is (rotateLeft(s, 26) + acc) ^ m and low word is s.
        return (long) (Integer.rotateLeft(s, 26) + acc ^ m) << 32 ^ s & 0xffffffffL;
    }

    /** Folds one int with the seed over a few rounds. */
    public int foldInt(int value) {
        int base = seed ^ value;
        int key = Integer.bitCount(base) ^ 0x102aa84c;
        // Four rounds that pull base down by a shift of key and push key up by products of base.
        for (int k = 0; k < 4; k++) {
            base -= key >>> (key & 0x1f);
            key += base * base ^ (base + 271231052) * 135;
        }
        int acc = 271231052 - (271231052 >> (key & 0x1f));
        int mix = base + ((key << (value & 0x1f)) - Integer.rotateLeft(base, base & 0x1f));
        // Two rounds; while the signed product key * acc stays above 3, each round subtracts seed
        // from acc.
        for (int k = 0; k < 2; k++) {
            if (key * acc > 3) acc -= seed;
            else key ^= ((seed | key) ^ key & 0x28b) - (Integer.bitCount(mix) ^ key);
        }
        int step = acc + ((Integer.reverseBytes(key) ^ mix) - (seed + acc));
        int tail = mix * step + Integer.rotateLeft(step, mix & 0x1f);
        // Parsed as mix ^ (rotateLeft(step, 25) + tail).
        return mix ^ Integer.rotateLeft(step, 25) + tail;
    }

    /** Shuffles one int's bits with the seed. */
    public int shuffleInt(int value) {
        int base = this.seed ^ value;
        int key = Integer.reverse(base) ^ 0x102aa8f4;
        int acc = key >>> (seed & 0x1f) ^ 0x102aa8f4;
        int shift = base & 0x1f;
        int masked = acc | value;
        int mix = (acc << shift) - (base - value) ^ (acc & 0x183 ^ masked);
        // (value + mix) & 3 is 0..3, so 0 rebuilds mix and 1, 2 and 3 each pick one of the updates
        // inside.
        int sel = value + mix & 3;
        if (sel != 0) {
            if (sel == 1) acc = acc + seed - (base + mix) * 155;
            else if (sel == 2) base ^= acc & 0x34f ^ masked;
            else if (sel == 3) base += mix * acc;
            else mix = Integer.rotateLeft(acc, shift) + ((base | base) ^ base & 0xe8);
        }
        else mix = ((base | acc) ^ base & 0x297) + (acc ^ base);
        int tail = mix + this.seed * base;
        // Once the condition holds, acc becomes tail - tail = 0, and rotateRight(0, 0) >= 0 then
        // holds on every remaining round, so acc stays 0.
        for (int k = 0; k < 3; k++) {
            if (Integer.rotateRight(acc, acc & 0x1f) >= acc) acc = tail - tail;
            else base -= ((this.seed | acc) ^ acc & 0x369) + ((acc | tail) ^ acc & 0x308);
        }
        return Integer.rotateLeft(acc, 25) ^ base ^ tail;
    }

    /** GCD of the padded operands, xored with a branch-selected mix. */
    public long gcdBlend(int a, int b) {
        int base = a ^ b ^ seed;
        int key = Integer.bitCount(base) ^ 0x102aa853 ^ ((base | base) ^ base & 0x11);
        int acc = (base + key) * 329;
        int mix = (0x102aa853 ^ Integer.bitCount(271231059)) + (acc ^ key);
        int step = key ^ acc - key;
        // Parsed as (step << (step & 0x1f)) & 3, which picks how step, acc or mix is adjusted.
        int sel = step << (step & 0x1f) & 3;
        if (sel != 0) {
            if (sel == 1) acc ^= (mix + step) * 971;
            else if (sel == 2) mix += seed ^ mix;
            else if (sel == 3) step ^= acc - seed + (acc >> (a & 0x1f));
            else step += ((mix | a) ^ mix & 0x140) + (mix + a) * 821;
        }
        else step += ((acc | mix) ^ acc & 0x184) + (acc + step) * 273;
        for (int k = 0; k < 4; k++) {
            // Parsed as step -= (step * k >= acc) ? (bitCount(mix) ^ mix ^ step * step) : acc * k;
            // on round 0, step * 0 is 0, so the choice depends only on the sign of acc.
            step -= step * k >= acc ? Integer.bitCount(mix) ^ mix ^ step * step : acc * k;
        }
        int tail = mix - ((step ^ step) - (mix + acc) * 255);
        // Operands padded to at least 1 with low bytes of acc and tail, as in the other gcd
        // methods.
        long ua = Math.abs((long) a) + (acc & 0xff) + 1L;
        long ub = Math.abs((long) b) + (tail & 0xff) + 1L;
        long g;
        for (;;) {
            g = ua;
            ua = ub;
            if (ua == 0) break;
            ub = g % ua;
        }
        // Parsed as g ^ (acc ^ (rotateLeft(tail, 17) - step)).
        return g ^ (acc ^ Integer.rotateLeft(tail, 17) - step);
    }

    /** Mix sequence with indices counted down, using a different step. */
    public List<Long> stepSequence(int n) {
        int base = seed ^ n;
        int bitCount = Integer.bitCount(base);
        int mix = 271231157;
        int acc = bitCount ^ 0x102aa8b5;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // Entries are produced for j from total-1 down to 0, and the index feeds the step
            // directly.
            int j = total - 1 - i;
            int t = base - ((mix + j) * 549 + ((base | acc) ^ base & 0x307));
            base = t - (mix ^ t);
            int step = (base | j) ^ base & 0x29e ^ base * j;
            int k = 2;
            do {
                // Two passes, each either XORing acc with step squared or shifting base into acc.
                if ((step + acc) * 487 == base) acc ^= step * step;
                else acc -= base >>> (step & 0x1f);
            } while (--k > 0);
            // Unless the wrapped product equals the index, acc and mix are rebuilt from step.
            if ((step + base) * 641 != j) {
                acc ^= Integer.reverseBytes(step) ^ step;
                mix = step - (acc << (step & 0x1f));
            } else {
                int u = acc * step;
                mix = step ^ u - u;
            }
            // High word is rotateLeft(mix, 28) ^ base ^ acc and low word is mix.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 28) ^ base ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /** Mix sequence in index order, chaining state between entries. */
    public List<Long> chainSequence(int n) {
        int base = seed ^ n;
        int reverse = Integer.reverse(base);
        int mix = 271230568;
        int acc = reverse ^ 0x102aa668;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // step reads acc from the previous entry, so each entry chains on the one before.
            int step = acc - (mix >> (seed & 0x1f));
            mix += mix >>> (mix & 0x1f);
            int t = step + ((Integer.reverse(step) ^ mix) - ((mix | base) ^ mix & 0xb9));
            acc = t - (t + i);
            for (int k = 0; k < 4; k++) {
                // Four rounds, each either reflecting base against mix or rebuilding mix from acc
                // and base.
                if (((base | mix) ^ base & 0x1a) > base) base = mix - base;
                else mix = acc * acc ^ (acc ^ base);
            }
            // High word is rotateLeft(mix, 11) ^ base ^ acc and low word is mix.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 11) ^ base ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /** Hashes the value with MixHasher5 first, then mixes it with the seed. */
    public int rehash(int value) {
        // The result depends on MixHasher5's mixInt of value as well as on seed. A new hasher is
        // created on every call.
        int hashed = new MixHasher5().mixInt(value);
        // From here on the steps match the other single-int mixers, but they start from the hashed
        // value instead of the raw one.
        int base = seed ^ hashed;
        int key = Integer.reverse(base) ^ 0x102aa7bb;
        int acc = 0x102aa7bb ^ (key + hashed ^ Integer.rotateLeft(base, base & 0x1f));
        int shift = hashed & 0x1f;
        int mix = key - (acc ^ key) - ((acc >>> shift) - (acc >> shift));
        // Three passes (k = 3, 2, 1), each growing base and folding k into mix.
        int k = 3;
        do {
            base = (base + base) * 215 - base * mix;
            mix ^= mix + k;
        } while (--k > 0);
        // Parsed as (rotateLeft(acc, 22) - mix) ^ base.
        return Integer.rotateLeft(acc, 22) - mix ^ base;
    }

    /** Digest of int matrix (rows read forward) to a single long. */
    public long digestMatrixForward(int[][] matrix) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int a = 271230887;
        int c = bitCount ^ 0x102aa7a7;
        // Same null and 16-row limits as digestMatrix, and null rows are skipped the same way;
        // here the cells are read left to right.
        int k = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int i = 0; i < k; i++) {
            int[] rowRaw = matrix[i];
            if (rowRaw == null) continue;
            int j = Math.min(rowRaw.length, 16);
            for (int x = 0; x < j; x++) {
                int v = matrix[i][x];
                int shifted = a >> (c & 0x1f);
                int step = shifted ^ shifted ^ ((m | v) ^ m & 0xf7) + (c ^ m);
                a = shifted ^ shifted + seed - (step + m);
                c = (step + seed) * 133;
                // Precedence gives ((c + m) * 697) & 3, choosing which of m, a or c takes this
                // cell's extra update.
                int sel = (c + m) * 697 & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            m += sel != 3 ? v + c : ((m | c) ^ m & 0xb6) - (seed + m);
                        } else {
                            int t = m | c;
                            a -= (m & 0x35b ^ t) - (t ^ m & 0x396);
                        }
                    }
                    else c -= a ^ c;
                }
                else c ^= a + a;
            }
        }
        // High word is (rotateLeft(a, 13) + c) ^ m and low word is a.
        return (long) (Integer.rotateLeft(a, 13) + c ^ m) << 32 ^ a & 0xffffffffL;
    }

    /** Copies the map, appending a mixed hex tag to each key and prefixing it. */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map before the prefix is looked at.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int mix = 271230608;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are tagged like any other
            // key.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int acc = mix * mix + this.seed * mix + ((state << (mix & 0x1f)) + (mix - hashCode));
            // Two passes, with remaining = 1 and then 0; on the second pass state * 0 is 0, which
            // is at most 19, so mix is updated on every entry.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (state * remaining <= 19) mix ^= (this.seed + state) * 945;
                else acc = (acc ^ acc) - (acc ^ Integer.bitCount(state));
            }
            // The tag is the full 32-bit value as unsigned hex (1 to 8 digits). mix carries over
            // between entries, so the tags depend on the input map's iteration order; if two
            // generated keys are equal, the later value replaces the earlier one. Null values
            // become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 27) - acc ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Running digest: each entry is the xor of all mixed values so far. */
    public long[] runningDigest(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 271230894;
        int acc = reverseBytes ^ 0x102aa7ae;
        // A null array yields an empty result; only the first 32 values are digested.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // step is built from the state left by the previous value; the comparison below then
            // picks one of two ways to rebuild acc and mix.
            int step = mix + (acc - state ^ this.seed + state);
            int shift = step & 0x1f;
            acc ^= Integer.rotateLeft(state, shift) ^ Integer.rotateRight(acc, shift);
            if (Integer.rotateRight(state, state & 0x1f) <= acc) {
                acc = state * state;
                mix = step + ((shift ^ (step | state)) - (state ^ Integer.reverse(state)));
            } else {
                mix = state * acc ^ Integer.rotateRight(acc, acc & 0x1f) ^ step;
            }
            int[] parts = {mix - v, acc + acc, mix - this.seed};
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            // The current value enters the state here, so it affects this entry and every later
            // one.
            state = (mix | acc) ^ mix & 0xd4 ^ v;
            // running is the XOR of all packed values so far, so out[i] ^ out[i-1] recovers entry
            // i alone and out[0] is the first packed value.
            running ^= (long) (Integer.rotateLeft(mix, 10) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /** GCD of the padded operands, xored with a shift-based mix. */
    public long gcdShift(int a, int b) {
        int base = a ^ b ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 271230918;
        int key = reverse ^ 0x102aa7c6;
        // A signed product comparison picks whether acc becomes a shift of base or base is offset
        // by a fixed amount.
        if (271230918 * base <= key) acc = base << (key & 0x1f);
        else base += 988540196;
        int mix = acc << (base & 0x1f);
        int t = base ^ (base + acc) * 377 - (acc + a);
        int tail = t - (t + acc) * 263;
        // Four rounds in which mix and acc pull on each other through tail.
        for (int k = 0; k < 4; k++) {
            mix -= ((acc | a) ^ acc & 0x28e) + (tail + tail) * 303;
            acc -= mix + tail;
        }
        // Operands padded to at least 1 with low bytes of tail and acc.
        long ua = Math.abs((long) a) + (tail & 0xff) + 1L;
        long ub = Math.abs((long) b) + (acc & 0xff) + 1L;
        long g;
        for (;;) {
            g = ua;
            ua = ub;
            if (ua == 0) break;
            ub = g % ua;
        }
        // Parsed as g ^ (tail ^ (rotateLeft(acc, 18) - mix)).
        return g ^ (tail ^ Integer.rotateLeft(acc, 18) - mix);
    }

    /** Digest of int matrix (rows read backward) mixed with a fixed constant. */
    public long digestMatrixFixed(int[][] matrix) {
        int m = this.seed;
        int c = Integer.reverse(m) ^ 0x102aa6a3;
        // Same null, 16-row and null-row handling as digestMatrix; cells are read from the end of
        // each row.
        int k = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int i = 0; i < k; i++) {
            int[] rowRaw = matrix[i];
            if (rowRaw == null) continue;
            int j = Math.min(rowRaw.length, 16);
            for (int x = 0; x < j; x++) {
                int v = matrix[i][j - 1 - x];
                int sum = m + c ^ v;
                int step = c - (Integer.highestOneBit(271230627) ^ c ^ sum + 271230627) ^ (sum ^ 0x102aa6a3);
                m = sum + (Integer.rotateRight(sum, 3) + step * 271230627);
                for (int h = 0; h < 3; h++) {
                    step ^= Integer.rotateRight(271230627, step & 0x1f);
                }
                // m & 0x5f never has the sign bit, so XORing it into m keeps m's sign; the test
                // holds exactly when m is non-negative.
                if (((m | m) ^ m & 0x5f) >= 0) {
                    m ^= Integer.rotateRight(271230627, 3);
                }
                // c for the next cell is the fixed constant shifted right without sign by m's low
                // five bits.
                c = 271230627 >>> (m & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(271230627, 26) + c ^ m) << 32 ^ 271230627 & 0xffffffffL;
    }

    /** Builds map of tagged keys to counts, with a different tag mix. */
    public Map<String, Integer> countTagged(String[] keys) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int mix = 271231242;
        int acc = bitCount ^ 0x102aa90a;
        // A null array yields an empty map; at most 32 keys are counted.
        int a = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < a; i++) {
            String str = keys[i];
            int h = str == null ? 0 : str.hashCode();
            int step = mix - (((mix | mix) ^ mix & 0x25b) + (Integer.reverse(acc) ^ mix));
            int sel = step - step & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) acc += sel != 3 ? acc * h - acc * acc : m - acc;
                    else step ^= (m + step) * 769;
                }
                else acc -= (acc | m) ^ acc & 0xd6;
            }
            else acc ^= acc >>> (this.seed & 0x1f);
            acc += step;
            for (int k = 0; k < 3; k++) {
                step += Integer.rotateLeft(acc, acc & 0x1f);
            }
            int t = step ^ ((step | step) ^ step & 0x253);
            mix = t ^ this.seed + acc - (m + t) * 587;
            // The highest set bit of the string's hash is folded into m, so m and the later tags
            // depend on the strings seen so far.
            m += Integer.highestOneBit(h) ^ m;
            // As in countOccurrences, the tag is a 5-bit hex value added to the trimmed text, but
            // it is mixed from different state.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 15) - acc ^ m) & 0x1f);
            Integer prev = out.get(key);
            // The count is incremented when this exact tagged key was already produced.
            if (prev != null) count = 1 + prev.intValue();
            out.put(key, count);
        }
        return out;
    }

    /** Twists one int with the seed and a fixed constant. */
    public int twistInt(int value) {
        int base = this.seed ^ value;
        int key = Integer.reverse(base) ^ 0x102aa696;
        int acc = key + (271230614 >> (seed & 0x1f) ^ base * value);
        int mix = base + ((0x102aa696 ^ acc) + (acc << (seed & 0x1f)));
        Integer.reverse(value);
        // Three rounds each add mix times the same constant to acc.
        for (int k = 0; k < 3; k++) {
            acc += mix * 271230614;
        }
        // The rotated sum is XORed with mix and acc.
        return Integer.rotateLeft(271230614 + acc + (271230614 + mix), 23) ^ mix ^ acc;
    }

    /** GCD of the padded operands, xored with a rotate-based mix. */
    public long gcdRotate(int a, int b) {
        int base = a ^ b ^ seed;
        int key = 0x102aa901 ^ Integer.reverseBytes(base);
        int acc = key + a + Integer.rotateRight(key, base & 0x1f);
        for (int k = 0; k < 4; k++) {
            acc ^= base >> (seed & 0x1f);
        }
        // Depends only on base and two fixed masks, so mix is the same for any pair of arguments
        // with the same a ^ b ^ seed.
        int mix = base ^ ((base | 0x20555101) ^ base & 0x2bf);
        int tail = 542462209 - Integer.rotateRight(mix, acc & 0x1f);
        // Operands padded to at least 1 with low bytes of mix and tail.
        long ua = Math.abs((long) a) + (mix & 0xff) + 1L;
        long ub = Math.abs((long) b) + (tail & 0xff) + 1L;
        long g;
        for (;;) {
            g = ua;
            ua = ub;
            if (ua == 0) break;
            ub = g % ua;
        }
        // Parsed as g ^ (mix ^ (rotateLeft(tail, 27) - acc)).
        return g ^ (mix ^ Integer.rotateLeft(tail, 27) - acc);
    }

    /** Hashes the reversed text together with a value. */
    public int hashText(String text, int value) {
        int base = value ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int mix = 271230827;
        int acc = reverseBytes ^ 0x102aa76b;
        String s = text == null ? "" : text;
        // A null text is treated as empty, and the first 64 characters are read from the last of
        // them back to the first; value seeds base and acc before any character is read.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step = mix - base * base;
            acc += base - step ^ base * step;
            mix = step + ((acc ^ acc) - Integer.rotateLeft(base, step & 0x1f));
            // Reads as ((acc | base) ^ (acc & 0x339)) & 3, choosing how the character is folded
            // into mix or base.
            int sel = ((acc | base) ^ acc & 0x339) & 3;
            if (sel != 0) {
                if (sel != 1) mix -= c + base - (Integer.bitCount(base) ^ mix);
                else base += (c + base) * 645;
            }
            else mix = acc - acc + (c ^ base);
        }
        // With no characters, the result comes only from the starting mix, base and acc, which
        // depend on value and seed.
        return Integer.rotateLeft(mix, 16) ^ base ^ acc;
    }
}
