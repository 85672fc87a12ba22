/*
 * Runs a family of deterministic, seed-driven integer mixers that turn strings, ints, longs,
 * doubles, string maps and int grids into hashed labels, counts, buckets, token splits, scaled
 * values and packed 64-bit digests. Each method starts its local mixing state from the seed field
 * plus fixed constants. The collection methods walk their input once and fold each element into
 * that rolling state, so an element's output also depends on everything processed before it. No
 * method writes a field, so calls may come in any order; apart from the one call into HashMixer6,
 * results depend only on the arguments and seed. Null inputs act as empty, and inputs are capped
 * at 32 elements, 64 characters, a 16 by 16 grid or a count of 64.
 */
package app.hash45;

import app.hash37.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed-driven hash mixing utilities.
 */
public final class HashMixer7 {
    /**
     * Read afresh by every method, often several times per call, so assigning it changes all later
     * results; with the default value, seed & 31, the shift and rotate count many methods use, is
     * 24.
     */
    public int seed = 955_416;
    public final long salt = 588_280_166L;

    /**
     * Hash strings, normalize, and count unique values.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        // State h, a and b carries across elements, so an identical string at two positions can
        // get different suffixes.
        int h = this.seed;
        int a = 588280856;
        int b = Integer.reverseBytes(h) ^ 0x23107418;
        // Null input yields an empty map; only the first 32 elements are read and the rest are
        // ignored.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            // A null element contributes hash 0 here and an empty token in the label below.
            int hc = (s == null) ? 0 : s.hashCode();
            for (int c = 0; c < 4; c++) {
                // highestOneBit(c) is 0, 1, 2, 2 for c = 0..3, so each round compares that small
                // value xored with a against b, as signed ints, to choose whether a or h is
                // perturbed.
                if ((Integer.highestOneBit(c) ^ a) < b) {
                    a ^= h << (a & 31);
                } else {
                    h ^= a * c - (Integer.bitCount(this.seed) ^ a);
                }
            }
            int var1 = b + (Integer.reverse(hc) ^ h);
            for (int c = 1; c >= 0; c--) {
                // With the default seed the shift is 24, so this tests whether the signed top byte
                // of var1 exceeds the round counter, 1 and then 0.
                if (var1 >> (this.seed & 31) > c) {
                    var1 = Integer.rotateLeft(var1, h & 31);
                } else {
                    a = (h | h) ^ h & 0x3a9 ^ var1 + var1;
                }
            }
            // b is rebuilt from var1, a and the raw string hash, carrying this element into the
            // next one.
            b = var1 + ((a << (var1 & 31)) - (h ^ hc));
            a -= (a ^ hc) + (a - hc);
            // The label is the trimmed string plus one or two hex digits from a 5-bit value (0 to
            // 31), e.g. " ab " with value 26 becomes "ab1a".
            String label = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(a, 11) ^ h ^ b) & 31);
            Integer current = map.get(label);
            // A new label starts at 1 and a repeat increments its count; LinkedHashMap keeps
            // labels in first-seen order.
            map.put(label, (current == null ? 0 : current.intValue()) + 1);
        }
        return map;
    }

    /**
     * Mix two ints with a GCD-style reduction.
     */
    public long mixPairGcd(int a, int b) {
        // Both arguments and the seed form h; swapping a and b gives the same h, but later steps
        // use a on its own.
        int h = a ^ b ^ this.seed;
        // Addition binds tighter than xor, so 588281159 + a is formed first and then xored into
        // the rest.
        int var1 = Integer.bitCount(h) ^ 0x23107547 ^ this.seed ^ 588281159 + a;
        int var2 = (var1 + var1) * 115 + (588281159 + h);
        // var2 ^ var2 cancels, leaving var3 as the lowest set bit of a, or 0 when a is 0.
        int var3 = Integer.lowestOneBit(a) ^ var2 ^ var2;
        // var1 ^ var1 is 0, so this reduces to var1 - (var3 + h).
        int var4 = var1 - ((var1 ^ var1) + (var3 + h));
        for (int c = 3; c > 0; c--) {
            if ((var4 ^ c) >= var3) {
                var4 = var4 + a ^ Integer.rotateRight(var3, this.seed & 31);
            } else {
                // var3 - (var3 - seed) equals seed under wrapping arithmetic, so this branch sets
                // var3 to the seed.
                var3 -= var3 - this.seed;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // byte of mixed state plus 1 makes neither operand 0, e.g. a = 0 gives ga = (h & 255) + 1.
        long ga = Math.abs((long) a) + (h & 255) + 1L;
        long gb = Math.abs((long) b) + (var3 & 255) + 1L;
        // Euclid's remainder loop: for 12 and 18 the pairs go (12,18), (18,12), (12,6), (6,0),
        // leaving ga = 6.
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The int mix is sign-extended to long before the xor, so when it is negative the upper 32
        // bits of the gcd are flipped too.
        return ga ^ (h ^ Integer.rotateLeft(var3, 5) ^ var4);
    }

    /**
     * Find index of value that should match a computed target.
     */
    public int findMatchIndex(int[] input, int target) {
        // The starting state mixes the seed with the target being searched for.
        int h = this.seed ^ target;
        Integer.reverseBytes(h);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int a = 588280857;
        // Stays -1 when nothing matches, including for null or empty input.
        int matchIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int var1 = a - a;
            int var2 = this.seed * var1;
            for (int c = 0; c < 3; c++) {
                h = (h ^ h - h + var1 * v) + (var2 - var2 + ((var2 | var1) ^ var2 & 0x34d));
            }
            a = (h ^ var1) + var2;
            h ^= (a ^ a) + Integer.rotateLeft(var1, a & 31);
            // Addition binds before xor, so the test is h ^ (rotateLeft(a, 31) + var1) against
            // target.
            if ((h ^ Integer.rotateLeft(a, 31) + var1) == target) {
                // Later matches overwrite earlier ones, so the last matching index among the first
                // 32 is returned.
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Bucket values by derived key.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int h = this.seed;
        int a = 588280391;
        int b = Integer.bitCount(h) ^ 0x23107247;
        // At most 32 values are bucketed; null input gives an empty map.
        int keyCount = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < keyCount; i++) {
            int v = input[i];
            for (int c = 0; c < 2; c++) {
                // Two rounds feed b and a rotation of b into h, then shift h into a by the
                // seed-derived count.
                h ^= b + h + Integer.rotateRight(b, this.seed & 31);
                a ^= h << (this.seed & 31);
            }
            int var1 = h + ((b >> (b & 31)) - (b + a) * 357);
            int var2 = Integer.reverse(a) ^ a;
            // The low five bits of the value pick the shift, e.g. v = 37 gives 5 and v = -1 gives
            // 31.
            int shift = v & 31;
            // Shift binds before xor, so a << shift is xored with var2 before the sum is added to
            // b.
            b += var2 ^ a << shift;
            a += a >> shift ^ Integer.rotateRight(b, this.seed & 31);
            Integer.lowestOneBit(v);
            // Four additions amount to b += 4 * a with wrap-around.
            for (int c = 0; c < 4; c++) {
                b += a;
            }
            h = var1 + ((var1 ^ a) + ((b | var1) ^ b & 0x3dc));
            // Clearing the sign bit keeps the % 10 result in 0..9; Java's remainder of a negative
            // number would be negative.
            int bucket = ((Integer.rotateLeft(a, 23) + b ^ h) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            // Lists are created on first use, so only buckets that receive a value appear, in
            // first-hit order.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored value is v xored with the updated b, not v itself.
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Compute a histogram across a small fixed-size key space.
     */
    public int[] charHistogram(String input) {
        int h = this.seed;
        int a = 588280275;
        int b = Integer.reverse(h) ^ 0x231071d3;
        // Fifteen slots; every key below is reduced into 0..14.
        int keyRange = 15;
        String s = (input == null) ? "" : input;
        // Only the first 64 characters count, and they are visited last to first, e.g. "abc" is
        // read as c, b, a.
        int n = Math.min(s.length(), 64);
        int[] histogram = new int[keyRange];
        for (int i = 0; i < n; i++) {
            int v = s.charAt(n - 1 - i);
            // Precedence makes this ((h + v) * 455) ^ (b + b).
            int var1 = (h + v) * 455 ^ b + b;
            a ^= (b + a) * 53;
            for (int c = 4; c > 0; c--) {
                int var2 = var1 ^ v;
                // var2 - var2 is 0, so each round sets var1 to (var1 ^ v) ^ (b - c) for c = 4..1.
                var1 = var2 ^ b - c - (var2 - var2);
            }
            b ^= Integer.rotateLeft(var1, v & 31);
            h = (b + v) * 143 + (v ^ b);
            // The sign mask plus % 15 give a key in 0..14.
            int key = ((Integer.rotateLeft(a, 2) + b ^ h) & 0x7fffffff) % keyRange;
            // Each character adds a weight of 1 to 4 from the low two bits of b, so the slots sum
            // to between n and 4n rather than to n.
            histogram[key] += (b & 3) + 1;
        }
        return histogram;
    }

    /**
     * Generate a prefix mix list.
     */
    public long[] prefixXor(int[] input) {
        int h = this.seed;
        int a = 588280422;
        int b = Integer.reverseBytes(h) ^ 0x23107266;
        // The output has one entry per element read, up to 32; null input gives an empty array.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Precedence subtracts reverse(b) ^ b ^ (bitCount(a) ^ a) from a as one xor chain.
            a -= Integer.reverse(b) ^ b ^ (Integer.bitCount(a) ^ a);
            // x ^ b differs from b exactly when x is nonzero, so this branch runs whenever a is
            // not 0.
            if ((Integer.lowestOneBit(a) ^ b) != b) {
                // & binds tighter than ^, so (h | h) ^ h & 0x3b8 is h with the bits of 0x3b8
                // cleared.
                a += (h | h) ^ h & 0x3b8;
                b -= h * h;
            } else {
                h ^= a ^ h ^ (Integer.lowestOneBit(b) ^ h);
            }
            // Same pattern: b with the bits of 0x1f4 cleared, minus a rotation of h by b's low
            // bits.
            b -= ((b | b) ^ b & 0x1f4) - Integer.rotateRight(h, b & 31);
            // The input value enters the state only here, through v ^ b.
            h -= this.seed * h - (v ^ b);
            int value = Integer.rotateLeft(a, 16) - b ^ h;
            // Packs value into the high word and a's unsigned bits into the low word (the mask
            // stops sign extension), then xors into acc, so out[i] is the xor of packed words 0..i
            // and out[0] is the first word.
            acc ^= ((long) value << 32) ^ (a & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reduce a long array from end to front.
     */
    public long foldLongs(long[] input) {
        int h = this.seed;
        int a = 588280995;
        int b = Integer.reverse(h) ^ 0x231074a3;
        // Null input skips the loop and returns a digest of the seed-derived start state.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read last to first within the first 32.
            long vl = input[n - 1 - i];
            // Folds both halves into one int, e.g. 0x0000000100000002L gives 1 ^ 2 = 3.
            int v = (int) (vl ^ (vl >>> 32));
            // Four rotation amounts are fixed from the current state before the loop below reads
            // them.
            int[] shifts = new int[]{(a + a) * 149, this.seed ^ b, h >> (h & 31), b - a};
            for (int k = 0; k < shifts.length; k++) {
                a = (h ^ b) - Integer.rotateRight(b, shifts[k] & 31);
            }
            int var1 = b + ((b + h) * 855 - (h + h) * 851);
            int var2 = var1 - this.seed + (Integer.reverse(var1) ^ h);
            for (int k = 0; k < 3; k++) {
                // Each of three rounds subtracts a self-rotation of a and scales var2 by the seed.
                a -= Integer.rotateLeft(a, a & 31);
                var2 -= (var2 + this.seed) * 897 - (var2 - this.seed);
            }
            int var3 = h + (var2 * h + (Integer.reverse(var2) ^ h));
            // The folded value v enters the state here, through b.
            b = Integer.rotateRight(a, var3 & 31) + (v + var3);
            h = var3 - (Integer.reverseBytes(var3) ^ a ^ (b ^ a));
        }
        // The result packs this parity word in the high 32 bits and a, without sign extension, in
        // the low 32.
        int parity = Integer.rotateLeft(a, 30) ^ h ^ b;
        return ((long) parity << 32) ^ (a & 0xffffffffL);
    }

    /**
     * Split a string into chunks based on evolving state.
     */
    public String[] splitTokens(String input) {
        int h = this.seed;
        int a = 588280222;
        int b = Integer.reverseBytes(h) ^ 0x2310719e;
        String s = (input == null) ? "" : input;
        // Only the first 64 characters are split, taken last to first, so tokens hold reversed
        // text, e.g. "abc" splits into pieces of "cba".
        int n = Math.min(s.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int v = s.charAt(n - 1 - i);
            int var1 = b - Integer.rotateRight(a, this.seed & 31);
            int var2 = var1 ^ (var1 + h) * 375;
            // a * h equals a when, for example, a is 0 or h is 1; otherwise the else branch adds a
            // shifted var2 and var2 * a to h.
            if (a * h == a) {
                a ^= (var2 ^ a) - ((var2 | a) ^ var2 & 0x342);
                h -= (var2 + v) * 445;
            } else {
                h += (var2 >>> (a & 31)) + var2 * a;
            }
            b = var2 - ((this.seed ^ h) - (a - v));
            // Three rounds choose by comparing b, shifted by its own low bits, with a as signed
            // ints.
            for (int k = 0; k < 3; k++) {
                if (b >> (b & 31) > a) {
                    a -= Integer.highestOneBit(this.seed) ^ h ^ (Integer.lowestOneBit(b) ^ b);
                } else {
                    a ^= a >> (a & 31);
                }
            }
            // The character is appended before the test, so every emitted token is non-empty.
            current.append((char) v);
            // Bit 0 of the mixed word decides a break: when it is 0 the current token closes after
            // this character.
            if (((Integer.rotateLeft(a, 29) + b ^ h) & 1) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        // Trailing characters form the last token, so the tokens joined equal the reversed prefix;
        // empty input gives an empty array.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scale doubles into a mixed range using hash-driven state.
     */
    public double[] scaleDoubles(double[] input) {
        // h starts from the byte-reversed seed xored with a constant.
        int h = Integer.reverseBytes(this.seed) ^ 0x2310746c;
        int a = 588280940;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = input[i];
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, e.g. 1.0
            // (0x3FF0000000000000) gives 0.
            int vh = (int) Double.doubleToLongBits(v);
            a -= ((a | vh) ^ a & 256) + (a + a);
            int b;
            int c = 2;
            // The do-while runs exactly twice (c = 2, then 1) and makes b definitely assigned
            // before its use below.
            do {
                b = h + vh;
                h = h ^ Integer.reverseBytes(c) ^ b + b;
            } while (--c > 0);
            int shift = vh & 31;
            Integer.rotateRight(b, shift);
            Integer.rotateLeft(h, h & 31);
            // Three rounds add a - b to h, i.e. h += 3 * (a - b).
            for (int k = 0; k < 3; k++) {
                h += a - b;
            }
            // Shifts bind before xor: (a >> shift) ^ (b >>> shift) ^ b.
            int next = a >> shift ^ b >>> shift ^ b;
            int sum = a + next;
            h += sum * 287 ^ sum * 361;
            // The multiplier is 1..128 and the divisor |h| + 1 is at least 1 (h is widened before
            // abs, so Integer.MIN_VALUE stays positive); zero stays zero, signs are kept, and NaN
            // or infinite inputs stay NaN or infinite.
            out[i] = v * (((next ^ Integer.rotateLeft(a, 29) - h) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Prefix map keys with a mixed token.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = this.seed;
        int a = 588281043;
        int b = Integer.reverseBytes(h) ^ 0x231074d3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new empty map.
        if (input == null) {
            return out;
        }
        // A null prefix becomes empty; null keys and values become the string "null" through
        // String.valueOf.
        String p = (prefix == null) ? "" : prefix;
        // State carries from entry to entry, so the input map's iteration order affects every
        // label after the first.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int var1 = b - (Integer.rotateLeft(b, h & 31) + ((h | a) ^ h & 0x2d9));
            // Four rounds grow h by h ^ a and subtract a ^ k from var1.
            for (int k = 0; k < 4; k++) {
                h += h ^ a;
                var1 -= a ^ k;
            }
            int twice = a + a;
            // For each of three values derived from a and the seed, h loses a shifted var1 plus
            // that value's highest set bit xored with a.
            int[] seeds = new int[]{(a + this.seed) * 109, twice * 777, this.seed + a};
            for (int s : seeds) {
                h -= (var1 >> (this.seed & 31)) + (Integer.highestOneBit(s) ^ a);
            }
            b = var1 - twice;
            a ^= (this.seed | h) ^ h & 0x3aa;
            // The suffix is unpadded hex of the mixed int; negative values print as eight digits,
            // e.g. -1 gives "ffffffff".
            String label = p + key + Integer.toHexString(Integer.rotateLeft(a, 23) - b ^ h);
            // If two labels collide, put keeps the later value.
            out.put(label, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derive a small transformed int array.
     */
    public int[] transformInts(int[] input) {
        int h = Integer.reverseBytes(this.seed) ^ 0x2310748c;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int a = 588280972;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // a is rotated right by 12 and has the value added, so each output depends on all
            // earlier inputs.
            a = Integer.rotateRight(a, 12) + v;
            for (int c = 2; c > 0; c--) {
                // Two rounds subtract (a + 2) * 333 and then (a + 1) * 333.
                h -= (a + c) * 333;
            }
            // Precedence: ((a + h) * 543) ^ rotateLeft(a, 28) ^ h.
            out[i] = (a + h) * 543 ^ Integer.rotateLeft(a, 28) ^ h;
        }
        return out;
    }

    /**
     * Split input by rules chosen with a varying key.
     */
    public String[] splitChunks(String input) {
        int h = this.seed;
        int a = 588280285;
        int b = Integer.reverse(h) ^ 0x231071dd;
        String s = (input == null) ? "" : input;
        // Characters are read front to back, up to 64.
        int n = Math.min(s.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int v = s.charAt(i);
            // Precedence: b + (highestOneBit(h) ^ h ^ ((b + h) * 85)).
            int var1 = b + (Integer.highestOneBit(h) ^ h ^ (b + h) * 85);
            int var2 = h - (this.seed + h);
            int var3 = Integer.reverse(v) ^ var1;
            h = var2 + (var3 - (var2 + this.seed) * 759);
            b = var1 + this.seed - (h + v) * 39;
            // Compares the bit-reversed b xored with h against b, as signed ints, to choose
            // whether h or a is stirred.
            if ((Integer.reverse(b) ^ h) >= b) {
                h = h ^ (b * h ^ h >>> (this.seed & 31)) ^ a * a;
            } else {
                a += Integer.rotateLeft(a, v & 31) ^ h * a;
            }
            // + binds before &, so the mode is (b + b) & 3.
            int mode = b + b & 3;
            switch (mode) {
                case 0: {
                    h ^= this.seed * b - (h << (v & 31));
                    break;
                }
                case 1: {
                    b -= h - v;
                    break;
                }
                default: {
                    a = Integer.rotateRight(h, this.seed & 31);
                    break;
                }
            }
            current.append((char) v);
            // Bit 1 of the mixed word controls the break here, where splitTokens uses bit 0.
            if (((Integer.rotateLeft(a, 29) + b ^ h) & 2) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        // Trailing characters form the final token; the tokens joined give back the first 64
        // characters in order.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mix two ints using the Euclid remainder reduction.
     */
    public long mixPairEuclid(int a, int b) {
        // Same starting mix of both arguments and the seed as mixPairGcd.
        int h = a ^ b ^ this.seed;
        int s0 = 588280573;
        int var1 = Integer.reverse(h) ^ 0x231072fd;
        // Chooses between rebuilding var1 from h - a and adjusting h, or moving s0 by a multiple
        // of var1.
        if ((var1 ^ this.seed) <= h) {
            var1 = h - a;
            h += 0x231072fd ^ var1;
        } else {
            s0 = 588280573 + (var1 + var1) * 249;
        }
        // Precedence forms the leading sum first and then xors in s0 and (var1 | s0) ^ (var1 &
        // 0x23a).
        int var2 = h - (this.seed ^ h) + (s0 + a + (Integer.reverse(s0) ^ s0)) ^ s0 ^ ((var1 | s0) ^ var1 & 0x23a);
        int var3 = s0 - (var1 + var2);
        // Both operands get a byte of mixed state plus 1, so they are at least 1 and the gcd is at
        // least 1.
        long gcd_a = Math.abs((long) a) + (var2 & 255) + 1L;
        long gcd_b = Math.abs((long) b) + (var3 & 255) + 1L;
        // Remainder loop; gcd_a ends holding the greatest common divisor of the adjusted operands.
        while (gcd_b != 0) {
            long tmp = gcd_a % gcd_b;
            gcd_a = gcd_b;
            gcd_b = tmp;
        }
        // The int rotateLeft(var3, 28) + var1, xored with var2, is sign-extended before the final
        // xor.
        return gcd_a ^ (var2 ^ Integer.rotateLeft(var3, 28) + var1);
    }

    /**
     * Produce a scrambled string with symbol mapping.
     */
    public String scrambleString(String input) {
        int h = this.seed;
        int a = 588280545;
        int b = Integer.bitCount(h) ^ 0x231072e1;
        String s = (input == null) ? "" : input;
        // The output has one character per input character, up to 64, with the input read last to
        // first.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int v = s.charAt(n - 1 - i);
            int tail = h + (b - this.seed);
            for (int c = 0; c < 3; c++) {
                // Three rounds compare b shifted left by a's low bits against tail; the true
                // branch is the only place the character v feeds the state.
                if (b << (a & 31) >= tail) {
                    a += a - b - (b - v);
                } else {
                    b ^= Integer.bitCount(c) ^ tail;
                }
            }
            // b ^ b is 0, so b - (b + seed) leaves b equal to -seed after this step.
            b -= b + this.seed + (b ^ b);
            // & binds tighter than ^: tail & 0xe4 is xored with tail | a.
            h = (Integer.reverseBytes(this.seed) ^ a) - (tail & 0xe4 ^ (tail | a));
            // Six low bits plus 32 give codes 32..95, the ASCII range from space to underscore;
            // e.g. 33 + 32 = 65, 'A'.
            int ch = ((Integer.rotateLeft(a, 28) ^ h ^ b) & 63) + 32;
            out.append((char) ch);
        }
        return out.toString();
    }

    /**
     * Produce a map keyed by a mixed hash of each entry key.
     */
    public Map<String, String> hashedKeyMap(Map<String, String> input, String prefix) {
        int h = this.seed;
        int a = 588280746;
        int b = Integer.bitCount(h) ^ 0x231073aa;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        // A null prefix becomes empty; null keys and values become "null".
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's String hash enters the state only through the true branch below.
            int hv = key.hashCode();
            b -= Integer.rotateRight(h, h & 31) - h * a;
            int var1 = a - ((this.seed + b) * 83 - (Integer.reverseBytes(h) ^ h));
            for (int c = 4; c > 0; c--) {
                // & binds tighter than ^; the branch is taken when (seed | var1) ^ (var1 & 0x379)
                // equals var1.
                if (((this.seed | var1) ^ var1 & 0x379) == var1) {
                    b += (h + hv) * 239;
                } else {
                    // Otherwise var1 is reset from the byte-reversed round counter and h.
                    var1 = Integer.reverseBytes(c) ^ h;
                }
            }
            a = var1 + ((b | b) ^ b & 0x330 ^ Integer.rotateLeft(h, var1 & 31));
            // The label is prefix, key, then unpadded hex of the mix; equal labels overwrite,
            // keeping the later value.
            String label = p + key + Integer.toHexString(Integer.rotateLeft(a, 17) - b ^ h);
            out.put(label, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scale doubles with a different seed-derived mask.
     */
    public double[] scaleByBits(double[] input) {
        int h = this.seed;
        int a = 588280212;
        int b = Integer.bitCount(h) ^ 0x23107194;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = input[i];
            int vh = (int) Double.doubleToLongBits(v);
            // Compares seed + b against a to choose whether b or h is updated.
            if (this.seed + b != a) {
                b = b + h + Integer.rotateRight(h, h & 31);
            } else {
                h ^= Integer.highestOneBit(h) ^ b ^ h * h;
            }
            // a ^ (x ^ a) is x, so var1 is the highest set bit of vh, or 0 when vh is 0.
            int var1 = a ^ (Integer.highestOneBit(vh) ^ a);
            int var2 = this.seed * h + (var1 + b);
            a = (b + var2) * 255 ^ var2;
            // Seven low bits give a multiplier index 0..127.
            int mod = (Integer.rotateLeft(a, 11) + b ^ h) & 127;
            double scaled = v * (mod + 1.0);
            // Dividing by |b| + 1, with b widened before abs, keeps the divisor at least 1.
            double denom = Math.abs((double) b) + 1.0;
            out[i] = scaled / denom;
        }
        return out;
    }

    /**
     * Count tokens using a mixed key string.
     */
    public Map<String, Integer> countTokenFrequency(String[] input) {
        int h = this.seed;
        int b = 0x23107519 ^ Integer.bitCount(h);
        // Null input yields an empty map; at most 32 tokens are counted.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String sv = input[i];
            if (sv != null) {
                sv.hashCode();
            }
            // Shift binds before xor: h ^ (b << (seed & 31)).
            int var1 = h ^ b << (this.seed & 31);
            int c = 2;
            while (--c > 0) {
            }
            // Precedence: var1 - ((b * b) ^ (var1 + var1)).
            int var2 = var1 - (b * b ^ var1 + var1);
            int var3 = Integer.rotateLeft(var2, this.seed & 31) - var2 * b;
            int var4 = Integer.reverse(var2) ^ var3;
            // Only h is carried to the next token; b keeps its starting value for the whole call.
            h = Integer.rotateRight(var3, var2 & 31) ^ var4;
            String token = (sv == null) ? "" : sv.trim();
            // The token is trimmed (null becomes empty) and gets one or two hex digits from a
            // 5-bit value.
            String label = token + Integer.toHexString((Integer.rotateLeft(var3, 21) ^ h ^ b) & 31);
            Integer current = counts.get(label);
            // Counts start at 1 and keep first-seen label order.
            counts.put(label, (current == null ? 0 : current.intValue()) + 1);
        }
        return counts;
    }

    /**
     * Fold longs by combining both 32-bit halves with hash transforms.
     */
    public long mixLongs(long[] input) {
        int h = this.seed;
        int a = 588280824;
        int b = Integer.bitCount(h) ^ 0x231073f8;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long vl = input[i];
            // Both halves of the long are xored into one int.
            int lo = (int) (vl ^ (vl >>> 32));
            int var1 = h - ((b >>> (a & 31)) + (b + b) * 57);
            // & binds tighter than ^, then & 3 picks mode 0, 1, or the default for 2 and 3.
            int mode = ((var1 | b) ^ var1 & 0x1e4) & 3;
            switch (mode) {
                case 0: {
                    // b ^ b ^ a is a, so this mode copies a into b.
                    b ^= b ^ a;
                    break;
                }
                case 1: {
                    a = a + b ^ b * var1;
                    break;
                }
                default: {
                    // Only this mode mixes the folded input lo into var1.
                    var1 ^= lo * var1;
                    break;
                }
            }
            for (int c = 0; c < 3; c++) {
                // Three rounds xor into b var1 shifted by b's low bits, minus (seed + a) * 23.
                b ^= (var1 >> (b & 31)) - (this.seed + a) * 23;
            }
            int var2 = var1 >>> (b & 31) ^ (var1 + var1) * 961;
            h = var2 - ((a ^ var2) - ((this.seed | var2) ^ var2 & 0x1f1));
            int var3 = a ^ a + a;
            a = var3 - ((h | var3) ^ h & 0x102);
        }
        // Packs parity in the high word and a in the low word, as in the other long folds.
        int parity = Integer.rotateLeft(a, 13) + b ^ h;
        return ((long) parity << 32) ^ (a & 0xffffffffL);
    }

    /**
     * Find match index using a mixed digest.
     */
    public int findMatchIndexMixed(int[] input, int target) {
        // The target is mixed into the starting state, so each target gives a different sequence
        // of totals.
        int h = this.seed ^ target;
        int a = 588280585;
        int b = Integer.reverseBytes(h) ^ 0x23107309;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int var1 = h ^ b + a;
            int var2 = a + ((Integer.reverse(b) ^ b) - (a - a));
            // Precedence: (lowestOneBit(var1) ^ b) + ((var2 & 0x36) ^ (var2 | var1)).
            int var3 = (Integer.lowestOneBit(var1) ^ b) + (var2 & 0x36 ^ (var2 | var1));
            int var4 = var1 + b;
            h = var1 - (var4 ^ var4);
            b ^= var3 * b;
            int var5 = this.seed + b ^ var3;
            // The element v affects the state only through the rotation count here.
            a = var5 + ((var5 >> (var5 & 31)) - Integer.rotateRight(var5, v & 31));
            int total = Integer.rotateLeft(a, 28) + b ^ h;
            // Any match overwrites matchIndex, so the last match is returned, or -1 if none.
            if (total == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Combine two ints with a mixed pipeline.
     */
    public int combineInts(int a, int b) {
        // There is no loop over input; both ints and the seed form h.
        int h = b ^ a ^ this.seed;
        int var1 = Integer.bitCount(h) ^ 0x23107190;
        for (int c = 0; c < 3; c++) {
            // Three rounds of var1 ^ var1 * h plus a fixed constant.
            var1 = (var1 ^ var1 * h) + 1000312576;
        }
        // The subtracted term is built only from constants, so it is the same on every call.
        int var2 = var1 - (Integer.reverse(588280208) ^ 0x23107190 ^ Integer.rotateLeft(588280208, 16));
        for (int c = 3; c > 0; c--) {
            // Each round chooses between resetting var2 from h and lowering h.
            if (var2 + c != 1) {
                var2 = (0x23107190 | h) ^ 0x90;
            } else {
                h -= (0x23107190 | var2) ^ 0x110;
            }
        }
        int var3 = var2 | a;
        int var4 = h ^ (h + var2) * 851;
        // Single-expression finish: a rotated difference minus a mixed term, then xored with var4.
        return Integer.rotateLeft(0x23107190 ^ (var2 & 0x3b9 ^ var3) - a * h, 28)
                - (var2 - ((var4 + var2) * 189 + (var3 ^ var2 & 0x29))) ^ var4;
    }

    /**
     * Count tokens by hashed keys.
     */
    public Map<String, Integer> countHashedTokens(String[] input) {
        int h = this.seed;
        int a = 588280980;
        int b = Integer.reverse(h) ^ 0x23107494;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String sv = input[i];
            if (sv != null) {
                sv.hashCode();
            }
            // a, b and h roll forward across tokens, so a repeated token can receive different
            // suffixes.
            a ^= Integer.rotateRight(h, h & 31) ^ h * a;
            b -= (h + b) * 321;
            // Four rounds add (h ^ b) + (a ^ b) to a and xor the round number 4..1 into h.
            for (int c = 4; c > 0; c--) {
                a += (h ^ b) + (a ^ b);
                h ^= c;
            }
            h -= (b + h) * 89;
            String token = (sv == null) ? "" : sv.trim();
            // Trimmed token plus a 5-bit hex suffix; null tokens become empty.
            String label = token + Integer.toHexString((Integer.rotateLeft(a, 11) ^ h ^ b) & 31);
            Integer current = counts.get(label);
            counts.put(label, (current == null ? 0 : current.intValue()) + 1);
        }
        return counts;
    }

    /**
     * Generate a list of longs from repeated mixing.
     */
    public List<Long> generateLongs(int count) {
        // The count is mixed into the starting state, so different counts start from different
        // states.
        int h = this.seed ^ count;
        int a = 588280416;
        int b = Integer.bitCount(h) ^ 0x23107260;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64; a negative count yields an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int var1 = a - Integer.rotateLeft(b, h & 31);
            int var2 = var1 - ((h >> (b & 31)) - (Integer.highestOneBit(var1) ^ h));
            // The reverse index feeds h; precedence makes this h += (n - 1 - i) ^ h.
            h += n - 1 - i ^ h;
            a = var2 - Integer.rotateRight(b, var2 & 31);
            for (int c = 0; c < 2; c++) {
                // & binds tighter than ^: (a | h) ^ (a & 510).
                b += (a | h) ^ a & 510;
                h += a - this.seed;
            }
            // The high word is the rotated mix and the low word is a as unsigned bits.
            long val = ((long) (Integer.rotateLeft(a, 8) - b ^ h) << 32) ^ (a & 0xffffffffL);
            out.add(val);
        }
        return out;
    }

    /**
     * Mix longs using xor shifts and a parity mask.
     */
    public long mixLongsSeeded(long[] input) {
        int h = this.seed;
        int a = 588280925;
        int b = Integer.bitCount(h) ^ 0x2310745d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long vl = input[i];
            // Both halves of the long are folded into one int.
            int lo = (int) (vl ^ (vl >>> 32));
            int var1 = a ^ b - b + (Integer.reverse(this.seed) ^ b);
            for (int c = 0; c < 4; c++) {
                var1 ^= (b | b) ^ b & 896;
            }
            int var2 = h ^ b - h;
            a = (var1 * b ^ h - h) + (((var2 | var2) ^ var2 & 891) - var2 * var2);
            // The folded input enters only through this rotation count.
            h = var2 ^ (a >> (this.seed & 31)) + Integer.rotateRight(var2, lo & 31);
            for (int c = 3; c >= 0; c--) {
                // The branch compares the reversed seed xored with b against the round counter
                // 3..0.
                if ((Integer.reverse(this.seed) ^ b) < c) {
                    b -= b + h - (a >>> (b & 31));
                } else {
                    h ^= Integer.rotateRight(b, h & 31);
                }
            }
        }
        // Packs parity high and a low, as in the other folds.
        int parity = Integer.rotateLeft(a, 4) + b ^ h;
        return ((long) parity << 32) ^ (a & 0xffffffffL);
    }

    /**
     * Prefix map keys with a mixed token derived from input.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        int h = this.seed;
        // a starts from the bit-reversed seed; this method keeps no b.
        int a = Integer.reverse(h) ^ 0x23107329;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hv = key.hashCode();
            for (int c = 4; c > 0; c--) {
                a += a ^ h;
                h += (588280617 + c) * 199;
            }
            int var1 = h ^ (h + h ^ (this.seed + a) * 501);
            int var2 = a ^ (a * a ^ var1 * 588280617);
            a = var2 - (Integer.rotateLeft(var2, 9) + (this.seed + var2) * 493);
            // The key's String hash is xored into h here, just before the label uses it, so the
            // suffix depends on the key itself.
            h = var1 ^ (hv ^ 0x23107329);
            // The suffix is unpadded hex of a rotated constant minus a, xored with h.
            String label = p + key + Integer.toHexString(Integer.rotateLeft(588280617, 21) - a ^ h);
            out.put(label, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hash a 2D grid using nested seed-driven steps.
     */
    public long hashMatrix(int[][] matrix) {
        int h = this.seed;
        int a = 588280711;
        int b = Integer.bitCount(h) ^ 0x23107387;
        // At most 16 rows and 16 columns per row are read; rows may differ in length.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without touching the state.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Within each row the first min(length, 16) cells are read right to left.
                int v = matrix[i][cols - 1 - j];
                int shift = v & 31;
                Integer.rotateLeft(a, shift);
                int var1 = a + (v + b) * 567;
                // Four rounds: h becomes b shifted right unsigned by var1's low bits, and b
                // absorbs var1 * h.
                for (int c = 0; c < 4; c++) {
                    h = b >>> (var1 & 31);
                    b ^= var1 * h;
                }
                // Precedence: var1 - ((seed + h) ^ (h >> shift)).
                a = var1 - (this.seed + h ^ h >> shift);
            }
        }
        // A null or empty grid returns the packed seed-derived start state.
        int parity = Integer.rotateLeft(a, 16) - b ^ h;
        return ((long) parity << 32) ^ (a & 0xffffffffL);
    }

    /**
     * Scale doubles using mixed ints with different masks.
     */
    public double[] scaleDoublesMixed(double[] input) {
        int h = this.seed;
        int a = 588280963;
        int b = Integer.bitCount(h) ^ 0x23107483;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = input[i];
            int vh = (int) Double.doubleToLongBits(v);
            Integer.highestOneBit(b);
            for (int c = 0; c < 2; c++) {
                // Two rounds of a ^= (a >>> (seed & 31)) - (a + h).
                a ^= (a >>> (this.seed & 31)) - (a + h);
            }
            // Precedence: ((b | h) ^ (h & 0x2e7)) - rotateLeft(h, vh & 31), then xored with a.
            int var1 = ((b | h) ^ h & 0x2e7) - Integer.rotateLeft(h, vh & 31) ^ a;
            b = Integer.rotateLeft(h, var1 & 31);
            int var2 = h - ((vh | b) ^ b & 0x11e ^ (Integer.bitCount(h) ^ b));
            int x;
            int y;
            // A signed comparison against 19 after rotating var1 chooses which x and y feed var3.
            if (Integer.rotateLeft(var1, b & 31) < 19) {
                var1 -= var1 ^ var1;
                x = b ^ b;
                y = var1 - b;
            } else {
                x = var2 ^ var1;
                y = this.seed * var1;
            }
            // Precedence: var1 ^ (x - y).
            int var3 = var1 ^ x - y;
            a = var3 - (var3 + var3 ^ var3 - this.seed);
            h = var2 - (((a | var2) ^ a & 0x203) - (this.seed + var2) * 703);
            int scale = (Integer.rotateLeft(a, 31) - b ^ h) & 127;
            // The multiplier is 1..128 over |b| + 1, so zero stays zero and the sign of v is kept.
            out[i] = v * (scale + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Find match index using a deterministic loop.
     */
    public int findMatchIndexAlt(int[] input, int target) {
        int h = this.seed ^ target;
        int b = Integer.reverseBytes(h) ^ 0x231074d7;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int matchIndex = -1;
        int a = 588281047;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int c = 0; c < 3; c++) {
                // Each of three rounds either subtracts a * v from b when b - a equals h, or sets
                // b to 0.
                if (b - a == h) {
                    b -= a * v;
                } else {
                    b = h - h;
                }
            }
            int var1 = h + (h + b) * 969;
            int var2 = (var1 | b) ^ b & 0x24d ^ var1 - this.seed;
            // b ^ seed ^ b is seed, so b becomes the seed here.
            b ^= this.seed ^ b;
            int var3 = var2 + ((a >> (v & 31)) - (var2 + b) * 375);
            for (int c = 2; c > 0; c--) {
                // A signed comparison of a * b with var3 chooses between lowering b by (b + v) *
                // 141 and reducing var3.
                if (a * b >= var3) {
                    b -= (b + v) * 141;
                } else {
                    var3 -= (this.seed ^ var3) + b * c;
                }
            }
            h = var3 - (Integer.rotateRight(b, b & 31) + (b << 23));
            int total = Integer.rotateLeft(a, 25) - b ^ h;
            if (total == target) {
                // The last match wins; -1 when nothing matches.
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Generate longs with a mode-switched mix.
     */
    public List<Long> generateLongsAlt(int count) {
        int h = this.seed ^ count;
        int b = Integer.bitCount(h) ^ 0x2310721d;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64.
        int n = Math.min(64, Math.max(0, count));
        int a = 588280349;
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and feeds var1.
            int idx = n - 1 - i;
            h ^= b + h ^ Integer.rotateLeft(h, this.seed & 31);
            int var1 = a + idx;
            b = var1 * 17 ^ var1 * 473;
            // * binds before &, so the mode is (h * h) & 3.
            int mode = h * h & 3;
            switch (mode) {
                case 0:
                    b -= Integer.rotateRight(h, 29) + (h ^ h);
                    break;
                case 1:
                    h = h & 0x315 ^ (h | 0x2310721d) ^ idx * a;
                    break;
                case 2:
                    b ^= b * b;
                    break;
                default:
                    b -= (0x2310721d | b) ^ 0x205 ^ a * b;
                    break;
            }
            // a keeps its starting value in this loop, so every element has the same low 32 bits
            // and differs only in the high word.
            long val = ((long) (Integer.rotateLeft(a, 5) + b ^ h) << 32) ^ (a & 0xffffffffL);
            out.add(val);
        }
        return out;
    }

    /**
     * Bucket values with a known modulo but alternate mixing.
     */
    public Map<Integer, List<Integer>> bucketByModuloSix(int[] input) {
        int h = this.seed;
        int a = 588280827;
        int b = Integer.reverseBytes(h) ^ 0x231073fb;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Two rounds (c = 1, then 0) pick a multiply-based or bitCount-based update by testing
            // h * b against c.
            for (int c = 1; c >= 0; c--) {
                int var1 = h * b;
                int var2;
                if (var1 > c) {
                    int var3 = h + a;
                    var1 = var3 * 95;
                    var2 = var3 * 159;
                } else {
                    var2 = h ^ Integer.bitCount(h);
                }
                h = var2 + var1;
            }
            // Precedence: b ^ ((h >>> (a & 31)) + (b + v) * 903).
            int var4 = b ^ (h >>> (a & 31)) + (b + v) * 903;
            a += (Integer.reverseBytes(v) ^ h) + (Integer.lowestOneBit(var4) ^ var4);
            // var4 - (var4 ^ v) carries v into b.
            b = var4 - (var4 ^ v);
            // The sign mask and % 6 give keys 0..5.
            int bucket = ((Integer.rotateLeft(a, 30) ^ h ^ b) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored value is v xored with the new b.
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Count characters across a hashed histogram.
     */
    public int[] charHistogramAlt(String input) {
        int h = this.seed;
        int a = 588280892;
        int b = Integer.reverse(h) ^ 0x2310743c;
        int keyRange = 15;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] histogram = new int[keyRange];
        for (int i = 0; i < n; i++) {
            int v = s.charAt(n - 1 - i);
            int total = h - (b + a);
            // b is xored with itself rotated by total's low bits.
            b ^= Integer.rotateLeft(b, total & 31);
            for (int j = 1; j >= 0; j--) {
                // total - total is 0, so the first branch runs when b is positive.
                if (total - total < b) {
                    b -= b >>> (v & 31) ^ this.seed + total;
                } else {
                    total ^= (this.seed + a) * 229 + (total + j) * 705;
                }
            }
            int shift = a & 31;
            int var1 = total + ((b >> shift) + (a + b) * 31) - (a + a) * 235;
            // a - v == v holds when a equals 2v with wrap-around, e.g. a = 130 and v = 65.
            if (a - v == v) {
                h = var1 + (var1 - b - Integer.rotateRight(a, shift));
                a -= h * b;
            } else {
                h = var1 + (b >> (var1 & 31));
            }
            // The key falls in 0..14, with weights 1..4 as in charHistogram.
            int key = ((Integer.rotateLeft(a, 20) - b ^ h) & 0x7fffffff) % keyRange;
            histogram[key] += (b & 3) + 1;
        }
        return histogram;
    }

    /**
     * Mix a single int with a digest-like sequence.
     */
    public int mixInt(int value) {
        // h mixes the value and seed; the value's low five bits also set a shift below.
        int h = this.seed ^ value;
        int b = Integer.reverseBytes(h) ^ 0x23107477;
        for (int c = 2; c >= 0; c--) {
            // reverse(c) ^ b equals b only when reverse(c) is 0, i.e. c = 0, so rounds 2 and 1
            // shift b and the last round shifts h by value & 31.
            if ((Integer.reverse(c) ^ b) == b) {
                h -= h >>> (value & 31);
            } else {
                b -= b >>> 23;
            }
        }
        int var1 = Integer.reverse(this.seed) ^ h;
        // Precedence: h ^ seed ^ (588280951 - (var1 - (588280951 - seed))).
        int var2 = h ^ this.seed ^ 588280951 - (var1 - (588280951 - this.seed));
        int var3 = h - (value + h) * 435;
        // & binds tighter than ^ and - before ^, so this is var3 - ((var3 | var2) ^ (var3 & 0x29))
        // xored with rotateLeft(var2, 26) - (var2 ^ seed).
        return var3 - ((var3 | var2) ^ var3 & 0x29) ^ Integer.rotateLeft(var2, 26) - (var2 ^ this.seed);
    }

    /**
     * Split a string into tokens using a bit-mask check on evolving state.
     */
    public String[] splitByBit4(String input) {
        int h = this.seed;
        int a = 588280495;
        int b = Integer.bitCount(h) ^ 0x231072af;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read front to back, up to 64.
            int v = s.charAt(i);
            // + binds before &, giving (h + h) & 3.
            int mode = h + h & 3;
            switch (mode) {
                case 0:
                    a -= h ^ v ^ Integer.rotateLeft(a, h & 31);
                    break;
                case 1:
                    b -= h >> (a & 31);
                    break;
                case 2:
                    b += b + b - (a + v);
                    break;
                default:
                    a = a - v + h * a;
                    break;
            }
            int var1 = b + (h ^ h);
            // var1 equals b because h ^ h is 0; h is multiplied by it and gains a shifted copy.
            h = h * var1 + (var1 >>> (this.seed & 31));
            int var2 = a ^ (Integer.reverseBytes(this.seed) ^ a ^ a << (this.seed & 31));
            b = var1 + (var1 >>> (var1 & 31));
            a = var2 - b * v;
            for (int c = 3; c > 0; c--) {
                // Three rounds fold bitCount and h into a and a reversed h into b.
                a ^= Integer.bitCount(a) ^ h;
                b += Integer.reverse(h) ^ b;
            }
            current.append((char) v);
            // Bit 2 of the mix decides the break; the character is already appended, so tokens are
            // non-empty.
            if (((Integer.rotateLeft(a, 10) - b ^ h) & 4) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        // Trailing characters form the final token.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Transform ints with a different rotation mask.
     */
    public int[] transformIntsMixed(int[] input) {
        int h = this.seed;
        Integer.reverseBytes(h);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int a = 588280986;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // a - (h + a + (h ^ a)) leaves a as -(h + (h ^ a)) with wrap-around, using the old a
            // inside the xor.
            a -= h + a + (h ^ a);
            // Precedence groups this as (a ^ (a & 0x87)) ^ ((h | a) ^ (h & 0xc2)).
            int var1 = (a | a) ^ a & 0x87 ^ ((h | a) ^ h & 0xc2);
            if ((Integer.bitCount(h) ^ a) != h) {
                var1 -= Integer.rotateLeft(var1, this.seed & 31) - (h ^ h);
            } else {
                a ^= (h + a) * 885 ^ h - h;
            }
            // The value's low five bits set the rotation, which is the only place v enters.
            int b = var1 + Integer.rotateLeft(var1, v & 31);
            h ^= this.seed * a;
            // Precedence: (rotateLeft(a, 24) + b) ^ h.
            out[i] = Integer.rotateLeft(a, 24) + b ^ h;
        }
        return out;
    }

    /**
     * Compute a prefix mixing of ints.
     */
    public long[] prefixMixLongs(int[] input) {
        int h = this.seed;
        int a = 588280577;
        int b = Integer.reverseBytes(h) ^ 0x23107301;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Precedence: b -= (h * b) ^ (a - b).
            b -= h * b ^ a - b;
            for (int c = 0; c < 2; c++) {
                // a - c equals a only for c = 0, so round 0 sets b = h - b and round 1 adds b,
                // with the bits of 0x2e2 cleared, to a.
                if (a - c == a) {
                    b = h - b;
                } else {
                    a += (b | b) ^ b & 0x2e2;
                }
            }
            int var1 = h - a * b;
            int var2 = var1 + ((Integer.reverseBytes(a) ^ var1) + (v ^ var1));
            a ^= a - a - (Integer.lowestOneBit(a) ^ b);
            for (int c = 1; c >= 0; c--) {
                // For c = 1 the term is var2 * var2 when var2 > 1; for c = 0 the test 0 > 0 fails,
                // so the second expression is added.
                b += var2 * c > c ? var2 * var2 : (this.seed + b) * 395 ^ a + b;
            }
            h = var2 + (b - this.seed);
            int value = Integer.rotateLeft(a, 12) + b ^ h;
            // The packed word is subtracted, so out[i] is the running negative sum of packed words
            // 0..i.
            acc -= ((long) value << 32) ^ (a & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Count hashed characters into 12 buckets.
     */
    public int[] hashHistogram12(String input) {
        int h = this.seed;
        int a = 588280247;
        int b = Integer.reverse(h) ^ 0x231071b7;
        // Twelve slots; keys fall in 0..11.
        int keyRange = 12;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] histogram = new int[keyRange];
        for (int i = 0; i < n; i++) {
            int v = s.charAt(n - 1 - i);
            // b - b is 0, so b is xored with itself shifted left by h's low bits.
            b ^= b - b + (b << (h & 31));
            for (int c = 0; c < 2; c++) {
                // a - a is 0, so the two rounds add the character to b twice, 2v in all.
                b = b + v + (a - a);
                h += ((a | a) ^ a & 0x339) + (Integer.bitCount(a) ^ h);
            }
            a = Integer.rotateRight(h, h & 31);
            h = (h + b) * 767 - (h - this.seed);
            int key = ((Integer.rotateLeft(a, 2) - b ^ h) & 0x7fffffff) % keyRange;
            // Weights 1..4 come from b's low two bits, so totals reach between n and 4n.
            histogram[key] += (b & 3) + 1;
        }
        return histogram;
    }

    /**
     * Mix the int seed with a rotation ladder.
     */
    public int mixIntSeeded(int value) {
        int h = this.seed ^ value;
        int b = Integer.reverse(h) ^ 0x231073ef;
        int var1 = h ^ (Integer.reverseBytes(b) ^ 0x231073ef) + (h - value);
        // s, the low five bits of b, serves as the shift and rotation count below.
        int s = b & 31;
        int var2 = 0x231073ef ^ Integer.rotateLeft(588280815, s);
        int var3 = var1 + (var1 - b);
        // This loop body runs once.
        for (int i = 0; i < 1; i++) {
            // A signed comparison of var2 << s with 25 picks whether var3 is replaced by seed + b
            // or offset by seed.
            if (var2 << s <= 25) {
                var3 = this.seed + b;
            } else {
                var3 += this.seed;
            }
        }
        for (int i = 0; i < 2; i++) {
            // Two rounds compare the unsigned shift of var2 with var2 itself.
            if (var2 >>> s <= var2) {
                var2 ^= var2 >> (value & 31);
            } else {
                var2 = (b >> (var2 & 31)) - var2 * b;
            }
        }
        // & binds tighter than ^: b with the bits of 0x350 cleared, plus (seed ^ var3), xored with
        // b and with var3 ^ rotateLeft(var2, 19).
        return ((b | b) ^ b & 0x350) + (this.seed ^ var3) ^ b ^ (var3 ^ Integer.rotateLeft(var2, 19));
    }

    /**
     * Scale doubles using a seeded dense mask.
     */
    public double[] scaleDoublesSeeded(double[] input) {
        int h = this.seed;
        // a starts from the bit-reversed seed; h starts as the seed.
        int a = 0x2310730d ^ Integer.reverse(h);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = input[i];
            int vh = (int) Double.doubleToLongBits(v);
            // & binds tighter than ^ in both halves of this expression.
            int var1 = (h | vh) ^ h & 0x225 ^ ((a | h) ^ a & 0x350);
            int var2 = var1 ^ a + vh - (Integer.lowestOneBit(this.seed) ^ var1);
            int shift = vh & 31;
            int var3 = var2 - (Integer.rotateLeft(a, shift) - a * var2);
            h = h & 0x284 ^ (h | var3);
            int var4 = var3 + (a << (a & 31));
            Integer.rotateLeft(var4, shift);
            for (int c = 0; c < 2; c++) {
                // h - h is 0, so each of two rounds subtracts var4 >>> (h & 31) from a.
                a += h - h - (var4 >>> (h & 31));
            }
            // Seven low bits select a multiplier of 1..128.
            int mod = (Integer.rotateLeft(var4, 6) ^ h ^ a) & 127;
            double scaled = v * (mod + 1.0);
            // The divisor |a| + 1 is at least 1; a is widened to double before abs.
            double denom = Math.abs((double) a) + 1.0;
            out[i] = scaled / denom;
        }
        return out;
    }

    /**
     * Replace characters with a scrambled symbol per position.
     */
    public String scrambleChars(String input) {
        int h = this.seed;
        int a = 588280361;
        int b = Integer.reverse(h) ^ 0x23107229;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] options = new int[3];
            // Characters are read front to back, up to 64, and the output has the same length.
            int v = s.charAt(i);
            int base = a - (a ^ h);
            options[0] = base * h;
            options[1] = base << (this.seed & 31);
            options[2] = base ^ v;
            for (int k = 0; k < 3; k++) {
                int option = options[k];
            }
            // b drops by the byte-reversed seed xored with h.
            b -= Integer.reverseBytes(this.seed) ^ h;
            // a is rebuilt from the seed's lowest set bit and b, and the mode is the low two bits
            // of highestOneBit(seed) ^ a.
            a = Integer.lowestOneBit(this.seed) ^ b;
            int mode = (Integer.highestOneBit(this.seed) ^ a) & 3;
            switch (mode) {
                case 0:
                    b += b ^ b;
                    break;
                case 1:
                    a -= (b | a) ^ b & 0x8b;
                    break;
                case 2:
                    a = a & 0x3c8 ^ (a | this.seed) ^ (this.seed ^ h);
                    break;
                default:
                    // The character reaches the output only through this rotation count.
                    b = h * h - Integer.rotateRight(b, v & 31);
                    break;
            }
            // Six low bits plus 32 give a code in 32..95.
            out.append((char) (((Integer.rotateLeft(a, 16) - b ^ h) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mix an int using HashMixer6 and custom mixing.
     */
    public int mixIntWithIntMixer(int value) {
        // A new HashMixer6 is made on each call; its mixRounds result, xored with the seed, starts
        // h.
        HashMixer6 mixer = new HashMixer6();
        int h = mixer.mixRounds(value) ^ this.seed;
        int b = Integer.bitCount(h) ^ 0x2310724e;
        int var1 = 588280398 + (b + b - (Integer.bitCount(this.seed) ^ h));
        // b ^ (b ^ seed) is seed, so var2 is seed + 1.
        int var2 = (b ^ (b ^ this.seed)) + 1;
        int var3 = var2 + ((this.seed + h) * 531 ^ var2 << (var2 & 31));
        int var4 = var1 ^ h - h;
        int var5 = var3 + ((var3 ^ h) + (var3 - var3));
        int var6 = h - (Integer.rotateLeft(var4, var4 & 31) ^ var5 * var4);
        // A signed comparison of the wrapped square of var5 with var5 chooses the branch.
        if (var5 * var5 < var5) {
            int var7 = this.seed + var5;
            var5 = var5 ^ Integer.reverse(var6) ^ var7;
            var4 += var5 + var5 ^ (var4 ^ var4);
        } else {
            var6 += var4 ^ var4;
        }
        // The result xors var6, var4 rotated left by 7, and var5.
        return var6 ^ Integer.rotateLeft(var4, 7) ^ var5;
    }

    /**
     * Rebuild a map using hashed keys and rolling state.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> input, String prefix) {
        int h = this.seed;
        int a = 588280562;
        int b = Integer.reverseBytes(h) ^ 0x231072f2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's String hash enters h, b and a below.
            int kh = key.hashCode();
            for (int i = 0; i < 2; i++) {
                // Two rounds add (h ^ a) plus a with its 16 bit cleared to h, unless seed + b
                // equals the round index.
                if (this.seed + b != i) {
                    h += (h ^ a) + ((a | a) ^ a & 16);
                } else {
                    h -= a * b ^ a + i;
                }
            }
            int var1 = b ^ b ^ (b + a) * 77;
            for (int i = 2; i > 0; i--) {
                // Two rounds add one of two expressions, depending on whether var1 - seed is at
                // least 18 as a signed value.
                var1 += var1 - this.seed >= 18
                        ? (this.seed ^ a) + Integer.rotateRight(var1, var1 & 31)
                        : (var1 | a) ^ var1 & 843;
            }
            int var2 = a ^ (this.seed + h) * 423 + ((h | a) ^ h & 614);
            // & binds tighter than ^: h ^= h + kh - ((var2 | kh) ^ (var2 & 898)).
            h ^= h + kh - ((var2 | kh) ^ var2 & 898);
            b = var1 - ((var2 >>> (kh & 31)) + (var1 - h));
            a = var2 ^ ((var2 + b) * 401 ^ (Integer.bitCount(b) ^ b));
            // Unpadded hex suffix; colliding labels keep the later value.
            String label = p + key + Integer.toHexString(Integer.rotateLeft(a, 9) + b ^ h);
            out.put(label, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Transform ints with rotation and conditional mixing.
     */
    public int[] transformIntsAlt(int[] input) {
        int h = this.seed;
        int a = 588280418;
        int b = Integer.bitCount(h) ^ 0x23107262;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // A signed test of (a + b) * 379 against h picks between keeping a and rebuilding it
            // from b and h.
            if ((a + b) * 379 <= h) {
                a -= h ^ h;
            } else {
                a = b ^ h ^ Integer.rotateRight(h, 1);
            }
            int var1 = h + (b - a ^ a >> (this.seed & 31));
            int var2 = var1 + (Integer.rotateLeft(a, var1 & 31) + (b >>> (a & 31)));
            // The value's low five bits become the rotation count for the three rounds below.
            int shift = v & 31;
            int var3 = var2 + (b >>> shift ^ var2 - a);
            for (int c = 0; c < 3; c++) {
                // a is rotated by shift in each round, three times in all, and b absorbs it.
                a = Integer.rotateLeft(a, shift);
                b ^= b - a + (var3 + var3) * 481;
            }
            h = var3 + (a * var3 + (b - var3));
            // Precedence: (rotateLeft(a, 12) + b) ^ h.
            out[i] = Integer.rotateLeft(a, 12) + b ^ h;
        }
        return out;
    }

    /**
     * Fold longs with seeded rotation and bit masking.
     */
    public long mixLongsAlt(long[] input) {
        int h = this.seed;
        int a = 588281161;
        int b = Integer.reverse(h) ^ 0x23107549;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long vl = input[i];
            // Both halves of the long are folded into one int.
            int lo = (int) (vl ^ (vl >>> 32));
            int var1 = a - lo;
            // Precedence: (a * b) ^ var1.
            int var2 = a * b ^ var1;
            // Precedence: b += var2 ^ lo ^ (a - a), the last term being 0.
            b += var2 ^ lo ^ a - a;
            a ^= var1 + (b >> (var2 & 31));
            int var3 = var2 + (((lo | b) ^ b & 0x29c) - (var2 - var2));
            if ((Integer.highestOneBit(0) ^ b) != b) {
                a += this.seed * a;
            } else {
                b += (b & 0xbd ^ b) + Integer.rotateRight(a, var3 & 31);
            }
            // var3 - (b - var3) is 2 * var3 - b.
            h = var3 - (b - var3);
        }
        // Packs parity high and a low.
        int parity = Integer.rotateLeft(a, 2) - b ^ h;
        return ((long) parity << 32) ^ (a & 0xffffffffL);
    }

    /**
     * Long mixing using a secondary seeded ladder.
     */
    public long mixLongsSeededAlt(long[] input) {
        int h = this.seed;
        int a = 588280832;
        int b = Integer.bitCount(h) ^ 0x23107400;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < n; idx++) {
            // Elements are read last to first.
            long vl = input[n - 1 - idx];
            int lo = (int) (vl ^ (vl >>> 32));
            // h | h is h, so this is (h & 0x2c9) ^ h, which clears the bits of 0x2c9 in h.
            h = h & 0x2c9 ^ (h | h);
            int var1 = a + ((h | h) ^ h & 0x22c);
            int var2 = var1 ^ (h * h ^ (Integer.bitCount(this.seed) ^ var1));
            for (int c = 0; c < 4; c++) {
                // Each round sets h from var2 and lowestOneBit(c); the last round (c = 3) leaves h
                // = 1 ^ var2.
                h = Integer.lowestOneBit(c) ^ var2;
            }
            // The folded input is subtracted twice here, once directly and once inside lo + h.
            a = var2 + (var2 - lo - (lo + h));
            for (int c = 1; c >= 0; c--) {
                h += a + a;
                // Precedence: (b + a) ^ ((h | c) ^ (h & 0x95)).
                b = b + a ^ ((h | c) ^ h & 0x95);
            }
        }
        // Null or empty input returns the packed start state.
        int parity = Integer.rotateLeft(a, 13) + b ^ h;
        return ((long) parity << 32) ^ (a & 0xffffffffL);
    }

}
