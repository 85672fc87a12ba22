/*
 * Turns ints, strings, token lists, byte, long, double and int-matrix inputs into hashes, match
 * indices, buckets, histograms, string chunks, encoded text, packed longs and sorted mixed arrays.
 * Each public method builds local mixing words from the seed field, plus a key or argument where
 * one is given, updates them once per input element with shifts, rotations, multiplications and
 * XORs, and derives every output from a final rotate-and-combine of those words. Inputs are capped
 * at 32 array elements or tokens, a 16 by 16 corner of a matrix, or 64 characters or sequence
 * entries, and null inputs are handled like empty ones. The methods keep nothing between calls and
 * only read the seed field, so results depend on the arguments and the current seed, plus, in
 * mixIntViaUtil, on HashMixer9. All int arithmetic wraps silently on overflow, and several branch
 * choices depend on those wrapped signed values.
 */
package app.hash61;

import app.hash63.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing utility helpers.
 */
public final class MixHasher3 {
    /**
     * Assigned once in the constructor to the same constant for every instance, so all instances
     * hold an equal salt.
     */
    public final long salt;
    /**
     * Read by the methods when they set up their mixing words; it is public and mutable, so
     * assigning it between calls changes later outputs, and two instances agree only while their
     * seeds match.
     */
    public int seed = 395277;

    /**
     * Takes no arguments, so every new instance starts with identical salt and seed values and
     * gives identical results until seed is changed.
     */
    public MixHasher3() {
        this.salt = 365965651L;
    }

    /**
     * Scans at most the first 32 elements and returns the last index whose mixed value equals
     * target, or -1 when none matches or values is null or empty. The words a, b and c carry over
     * from one element to the next, so the value tested at index i depends on target, the seed and
     * every earlier element, not only on values[i].
     */
    public int findMatchIndex(int[] values, int target) {
        int a = this.seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x15d03168;
        int c = 0x15d03168;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c - (Integer.reverse(c) ^ c);
            int e = a ^ b;
            if (e != b) {
                a += e ^ Integer.rotateLeft(b, d & 0x1f);
            } else {
                b += b + d + (b + 1) * 377;
            }
            // Masking counts with 0x1f keeps them in 0..31, the range Java uses for int shifts and
            // rotations; for example v = 37 gives a shift of 5.
            int f = a ^ (d >> (v & 0x1f) ^ Integer.rotateRight(d, a & 0x1f));
            int g = Integer.rotateLeft(b, this.seed & 0x1f) + (d + b) * 311;
            a = (f + b) * 727;
            // Java binds shifts tighter than &, and & tighter than ^, so this reads (b | v) ^ (b &
            // 0x34a) ^ (g >>> (b & 0x1f)).
            c = (b | v) ^ b & 0x34a ^ g >>> (b & 0x1f);
            Integer.rotateRight(c, c & 0x1f);
            Integer.reverseBytes(b);
            for (int k = 0; k < 3; k++) {
                // Precedence gives (c + b) ^ ((seed | a) ^ (a & 0x182)), added to a three times,
                // with each pass using the a left by the previous one.
                a += c + b ^ ((this.seed | a) ^ a & 0x182);
            }
            // There is no break, so scanning continues and a later match overwrites an earlier
            // one; the last matching index wins.
            if ((Integer.rotateLeft(c, 17) ^ a ^ b) == target) found = i;
        }
        return found;
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0 to 12, visiting them from the last
     * position back to the first. Each stored entry is the value XORed with the current word b,
     * not the value itself, and the LinkedHashMap keeps buckets in the order they were first
     * created. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int a = this.seed, b = Integer.bitCount(a) ^ 0x15d034a4, c = 0x15d034a4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // With n capped at 32, index n - 1 - i walks positions n-1 down to 0, so for a
            // 40-element array only elements 31 through 0 are read.
            int v = values[n - 1 - i];
            int d = c - ((b | c) ^ b & 0x3c3);
            a = ((b | v) ^ b & 0x2f4) - ((a ^ (d - this.seed ^ a + b)) + d);
            int t = 4;
            while (t-- > 0) {
                // Precedence makes the left side (d | d) ^ (d & 0x282), compared as a signed int
                // against d on each of the four passes.
                if (((d | d) ^ d & 0x282) < d) {
                    b = Integer.rotateRight(d, this.seed & 0x1f) + (d - d);
                } else {
                    b ^= b >>> (this.seed & 0x1f);
                }
            }
            b += a >>> (b & 0x1f);
            c = d ^ (d ^ v);
            // Clearing the sign bit before % keeps the key non-negative; for example a mixed value
            // of -5 becomes 2147483643, and 2147483643 % 13 = 6.
            int idx = ((Integer.rotateLeft(c, 1) ^ a ^ b) & 0x7fffffff) % 13;
            // computeIfAbsent creates a bucket's list on first use, so only keys that receive at
            // least one value appear in the map.
            m.computeIfAbsent(idx, k -> new ArrayList<>()).add(v ^ b);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into consecutive pieces; after each character
     * is appended, bit 1 of the mixed state decides whether the current piece closes.
     * Concatenating the returned pieces gives those characters reversed, so "abc" yields pieces
     * that join to "cba". Null or empty input returns an empty list, and no piece is ever empty
     * because a piece is added only after a character is appended.
     */
    public List<String> splitIntoChunks(String s) {
        int a = this.seed, b = Integer.reverseBytes(a) ^ 0x15d03357, c = 0x15d03357;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int d = c ^ b + ch;
            a = (a + a) * 205 - ((d ^ ch) - Integer.rotateLeft(b, b & 0x1f));
            if (Integer.rotateLeft(a, this.seed & 0x1f) != d) {
                a -= ((a | this.seed) ^ a & 0xa7) + (a + ch);
                d -= Integer.rotateLeft(a, this.seed & 0x1f);
            } else {
                b ^= Integer.rotateRight(a, this.seed & 0x1f);
            }
            // Precedence gives (b | a) ^ (a & 0xc2) ^ (a >> (ch & 0x1f)); >> is arithmetic, so a
            // negative a shifts in ones.
            int e = (b | a) ^ a & 0xc2 ^ a >> (ch & 0x1f);
            int f = e ^ a;
            int g = d ^ f - f;
            b = e + (Integer.rotateRight(g, g & 0x1f) + (g + a) * 615);
            c = Integer.rotateRight(g, b & 0x1f) - (g ^ Integer.reverseBytes(a));
            sb.append(ch);
            // A piece closes when bit 1 of the combined state is clear, so piece lengths range
            // from one character up to the whole processed text.
            if (((Integer.rotateLeft(c, 6) ^ a ^ b) & 2) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        // Flushes the trailing characters that no split test closed, so every processed character
        // ends up in some piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Same chunking contract as splitIntoChunks, but it reads the first 64 characters in forward
     * order and returns an array, so the pieces concatenate back to the processed prefix itself;
     * "hello" rejoins to "hello". The split test mixes the running words a and b with a fixed
     * constant after each appended character.
     */
    public String[] splitIntoChunkArray(String s) {
        int a = this.seed, b = Integer.reverseBytes(a) ^ 0x15d0337f;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int k = 0; k < 2; k++) {
                // a >> 31 is 0 for non-negative a and -1 for negative a, so this step adds 1 only
                // when a is negative; a = -8 becomes -7.
                a -= a >> 31;
                // Subtraction binds tighter than ^, so the subtracted term is seed ^ b ^ (a -
                // 365966207).
                b -= this.seed ^ b ^ a - 365966207;
            }
            // a uses its own low five bits as the shift count; for a = 3 that is 3 << 3 = 24,
            // leaving a = -21.
            a -= a << (a & 0x1f);
            int d = b - (365966207 - b - (a ^ 0x15d0337f));
            int e = d - Integer.rotateRight(d, a & 0x1f) - (365966207 - a);
            b = e + (((e | ch) ^ e & 0x1d6) - (this.seed + 365966207));
            sb.append(ch);
            if (((Integer.rotateLeft(365966207, 4) ^ a ^ b) & 2) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Passing a zero-length array lets toArray allocate a String[] of exactly the list's size.
        return out.toArray(new String[0]);
    }

    /**
     * Counts up to the first 32 tokens under derived keys: each key is the trimmed token followed
     * by the lowercase hex form of a five-bit mix value, so suffixes run from "0" to "1f". Equal
     * tokens can land under different keys because the suffix depends on state carried from all
     * earlier tokens, and the LinkedHashMap reports keys in first-seen order.
     */
    public Map<String, Integer> countTokenOccurrences(String[] tokens) {
        int a = this.seed, b = Integer.bitCount(a) ^ 0x15d031df;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token is treated as hash 0, the same value String.hashCode gives for the
            // empty string.
            int h = tok == null ? 0 : tok.hashCode();
            for (int k = 0; k < 3; k++) {
                a -= b * 365965791;
            }
            if (this.seed + a >= 4) {
                a = a ^ 0x15d031df ^ a << (b & 0x1f);
            } else {
                b -= (Integer.highestOneBit(a) ^ a) + (b + 1);
            }
            int d = a - (a ^ a);
            a = (d ^ ((d | b) ^ d & 0x33e)) - (h ^ 0x15d031df);
            int e = b + this.seed * 365965791;
            b = e - (a + e) * 427;
            // For example the token " ab " with a suffix value of 26 becomes the key "ab1a";
            // Integer.toHexString gives lowercase digits without padding, and a null token
            // contributes an empty prefix.
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(365965791, 10) - b ^ a) & 0x1f);
            Integer prev = counts.get(key);
            // A missing key starts at 1 and an existing one is incremented, so the counts across
            // the map sum to the number of tokens processed.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps one int to another through a fixed sequence of XOR, multiply and rotate steps; the
     * result depends only on x and seed, and every step wraps on overflow.
     */
    public int scrambleInt(int x) {
        int a = this.seed ^ x;
        int c = Integer.reverseBytes(a) ^ 0x15d03288;
        int b = a ^ (365965960 + x) * 455;
        int d = 365965960 + (b - x);
        int e;
        // c * c wraps, so this branch runs when the wrapped square is at most 1: c = 0, 1 or -1,
        // but also any c whose square overflows negative, such as 46341, whose square 2147488281
        // wraps to -2147479015.
        if (c * c <= 1) {
            b ^= (c ^ d) + c * d;
            e = c + (d >> (b & 0x1f));
        } else {
            e = c ^ (d ^ d) + (c - this.seed);
        }
        // Precedence gives e + e - ((e | b) ^ (e & 0x75)).
        int f = e + e - ((e | b) ^ e & 0x75);
        int g = b ^ (Integer.lowestOneBit(b) ^ e);
        // Subtraction binds tighter than ^, so rotateLeft(f, 21) - e is computed first and then
        // XORed with g.
        return Integer.rotateLeft(f, 21) - e ^ g;
    }

    /**
     * Combines two ints with seed into one; y enters only through the first XOR, while x is also
     * used alone in b, c and the final product.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = (Integer.reverseBytes(a) ^ 0x15d034cf) - (365966543 - x);
        int c = 0x15d034cf ^ 365966543 - this.seed + ((a | x) ^ a & 0xcd);
        int n = 4;
        int sh;
        // The do-while runs its body four times with n at 4, 3, 2 and 1; sh keeps the last
        // rotation count so it is still defined after the loop.
        do {
            sh = c & 0x1f;
            // Rotating c leaves it unchanged when sh is 0 or when the bit pattern repeats with
            // that period, as for 0 or -1.
            if (Integer.rotateRight(c, sh) == c) {
                b += this.seed ^ b;
            } else {
                a ^= (b + n) * 821;
            }
        } while (--n > 0);
        int d = b - (c + c ^ (this.seed + a) * 199);
        Integer.rotateLeft(a, sh);
        // Each of the three passes uses the a from the previous pass, so the XOR steps compound.
        for (int i = 0; i < 3; i++) a ^= this.seed + a;
        int r = Integer.rotateLeft(d, d & 0x1f);
        // Precedence reads (rotateLeft(x * r, 4) + r) ^ a.
        return Integer.rotateLeft(x * r, 4) + r ^ a;
    }

    /**
     * Hashes the first 64 characters of s in forward order, starting from seedOverride XORed with
     * seed, so the same text hashes differently under different overrides. Null is hashed as the
     * empty string, for which the result comes from the starting words alone.
     */
    public int hashText(String s, int seedOverride) {
        int a = seedOverride ^ this.seed, b = 0x15d034ed, c = Integer.reverseBytes(a) ^ 0x15d034ed;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int d = a + a + (c & 0x2b7 ^ (c | a));
            // (a * d) & 3 picks a branch from the low two bits of the product; values 2 and 3 both
            // fall to the default.
            switch (a * d & 3) {
                case 0: a = a << (b & 0x1f) ^ ((d | d) ^ d & 0x38f); break;
                case 1: a ^= Integer.rotateLeft(d, this.seed & 0x1f) + ((a | d) ^ a & 0x8a); break;
                default: d += d ^ b; break;
            }
            a += Integer.reverseBytes(b) ^ d;
            b = ((a | this.seed) ^ a & 0x51) + Integer.rotateLeft(d, this.seed & 0x1f);
            // The product wraps and the comparison is signed, so the branch taken can flip when (b
            // + a) * 721 overflows.
            if ((b + a) * 721 >= d) {
                b = Integer.rotateLeft(a, ch & 0x1f) ^ (ch ^ b) ^ b;
                a -= (this.seed | b) ^ b & 0x191 ^ ((b | b) ^ b & 0x355);
            } else {
                d -= (a + a) * 357 ^ ((b | a) ^ b & 0x182);
            }
            c = (d | a) ^ d & 0x28f;
        }
        // Precedence gives (rotateLeft(b, 7) + c) ^ a.
        return Integer.rotateLeft(b, 7) + c ^ a;
    }

    /**
     * Same search contract as findMatchIndex with a different mixing schedule: returns the last
     * index among the first 32 whose combined state equals key, or -1. The comparison value for
     * element i depends on key, seed and every earlier element because a, b and c carry across
     * iterations.
     */
    public int findRotatedIndex(int[] values, int key) {
        int a = this.seed ^ key;
        int c = 0x15d034a1, b = Integer.bitCount(a) ^ 0x15d034a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < n; i++) {
            int current = values[i];
            // The inner loops run a fixed two and three passes, so each element costs constant
            // work.
            for (int k = 0; k < 2; k++) {
                c += (this.seed + b) * 471 - (b >> (a & 0x1f));
                a -= b >> (c & 0x1f);
            }
            int t = 3;
            while (t-- > 0) {
                b = Integer.rotateLeft(b, a & 0x1f) + (a - a);
            }
            int d = a - (Integer.rotateRight(b, c & 0x1f) ^ (Integer.lowestOneBit(c) ^ b));
            a = (d ^ current) - (b + d) * 775;
            int e = b * c;
            b = e ^ e - a - Integer.rotateLeft(a, this.seed & 0x1f);
            if ((Integer.rotateLeft(c, 21) ^ a ^ b) == key) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Chunks the first 64 characters in reverse order like splitIntoChunks, but a piece closes
     * only when the low two bits of the test value are both clear. Each character also derives
     * three words in parts, folded into a in order, so their order matters.
     */
    public List<String> splitWithTriples(String text) {
        int a = this.seed;
        int c = 0x15d03505, b = Integer.reverseBytes(a) ^ 0x15d03505;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per character holds values taken from c, b and a after this
            // character's update; nothing in it survives into the next iteration.
            int[] parts = new int[3];
            char ch = s.charAt(n - 1 - i);
            b ^= (a | a) ^ a & 0x3d2;
            int d = c - ((a >>> (b & 0x1f)) - ((c | ch) ^ c & 0x350));
            int e = d ^ (Integer.bitCount(d) ^ a);
            c = e - (e * a - (e + ch) * 469);
            parts[0] = c ^ b;
            parts[1] = Integer.reverseBytes(b) ^ b;
            parts[2] = (b | a) ^ b & 9;
            for (int k = 0; k < 3; k++) {
                // Precedence gives (b - a) ^ (reverseBytes(parts[k]) ^ b), added to a, with each
                // pass using the a from the previous one.
                a += b - a ^ (Integer.reverseBytes(parts[k]) ^ b);
            }
            sb.append(ch);
            // The tested value is (rotateLeft(c, 26) - b) ^ a masked with 3, so bits 0 and 1 must
            // both be clear to close a piece.
            if (((Integer.rotateLeft(c, 26) - b ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1. b changes
     * only by multiplication with a here, so once it becomes 0 it stays 0 for the rest of the
     * call.
     */
    public int findMixedIndex(int[] values, int target) {
        int a = this.seed ^ target, c = 0x15d03296, b = Integer.reverseBytes(a) ^ 0x15d03296;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            b *= a;
            a = c ^ cur;
            int d = a + b;
            int e = (b - c ^ a + this.seed) - ((this.seed | a) ^ a & 0x1e5 ^ d);
            // A signed comparison of b, rotated by a's low five bits, against a decides whether c
            // takes d or a value built from e and b.
            if (Integer.rotateRight(b, a & 31) < a) {
                Integer.highestOneBit(cur);
                Integer.rotateRight(a, e & 31);
                c = d;
            } else {
                c = e ^ (e ^ e ^ (this.seed ^ b));
            }
            int h = (Integer.rotateLeft(c, 20) ^ a ^ b);
            if (h == target) best = i;
        }
        return best;
    }

    /**
     * Returns a new array of up to 32 values, each input multiplied by a factor from 1 to 128 and
     * divided by |b| + 1, both taken from the mixing state. The factor is always positive, so zero
     * stays zero, NaN stays NaN, infinities keep their sign and every sign is preserved.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = this.seed, b = 0x15d031ff ^ Integer.reverseBytes(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            // The int cast keeps the low 32 bits of the raw IEEE bits; for 1.0 those bits are all
            // zero.
            int d = (int) bits;
            int e = b + a;
            int f = b ^ this.seed;
            // (b - a) & 3 selects a branch; values 2 and 3 share the default.
            switch (b - a & 3) {
                case 0: a -= (f + f) * 813 - e; break;
                case 1: f += (this.seed + a) * 485; break;
                default: a += f - d + (f - a); break;
            }
            // Converting b to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE, whose int absolute value stays negative. Example: input 2.0 with
            // low bits 3 and b = -1 gives 2.0 * 4 / 2 = 4.0.
            out[i] = arr[i] * (((Integer.rotateLeft(f, 22) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Same output shape as scaleDoubles, but the factors come from state built only from seed and
     * evolved per position, so the same factors apply to any input of the same length; each output
     * is values[i] times its factor.
     */
    public double[] scaleDoubleMix(double[] values) {
        int c = 0x15d0316b, b = Integer.bitCount(this.seed) ^ 0x15d0316b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            c = Integer.rotateLeft(c, this.seed & 0x1f) + Integer.rotateLeft(b, b & 0x1f);
            int r = Integer.rotateRight(c, c & 0x1f);
            int k = r ^ ((b | r) ^ b & 0x37f) - (c + c) * 903;
            for (int j = 0; j < 3; j++) {
                b ^= (k ^ k) + (c >> (k & 0x1f));
            }
            int t = 3;
            do {
                // Integer.reverse moves t's low bits to the top, so it is negative for t = 3 and 1
                // and positive for t = 2 before the XOR with k and the comparison against 17.
                if ((Integer.reverse(t) ^ k) >= 17) {
                    b -= (b >>> (k & 0x1f)) + ((b | c) ^ b & 0x99);
                } else {
                    c -= this.seed * b ^ b >> (this.seed & 0x1f);
                }
            } while (--t > 0);
            int d = k + (this.seed + k - (k + b) * 391);
            b *= d;
            // Addition binds tighter than ^, so the masked value is d ^ (rotateLeft(c, 18) + b).
            out[i] = values[i] * (((d ^ Integer.rotateLeft(c, 18) + b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Builds an 8-bin histogram from the first 64 characters read in reverse; each character adds
     * a weight of 1 to 4, from c's low two bits, to one bin picked by the mixed state. The bin
     * totals sum to between n and 4n, so a 10-character string gives a total from 10 to 40; null
     * or empty input returns eight zeros.
     */
    public int[] histogramOfText(String s) {
        int a = this.seed, c = Integer.reverseBytes(a) ^ 0x15d03522;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int d = c + (((c | c) ^ c & 0x78) + (a + 365966626));
            // Three passes subtract a character-dependent term from d and add a constant shifted
            // right by e's low five bits.
            for (int t = 0; t < 3; t++) {
                int e = d - (0x15d03522 ^ ch);
                d = e + (365966626 >> (e & 0x1f));
            }
            c = (d ^ (0x15d03522 ^ d)) + (365966626 - a + Integer.rotateRight(a, ch & 0x1f));
            // Clearing the sign bit before % 8 keeps the index in 0..7.
            hist[((Integer.rotateLeft(365966626, 19) ^ a ^ c) & 0x7fffffff) % hist.length] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one mixed int per input element for up to the first 32 elements, in input order.
     * Each output depends on the current element and, through a, b and c, on every earlier one, so
     * a change to values[0] can alter all outputs.
     */
    public int[] transformIntArray(int[] arr) {
        int a = this.seed, c = 0x15d03318, b = Integer.reverse(a) ^ 0x15d03318;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int d = b + ((a + b) * 47 ^ this.seed + b);
            int e;
            // Signed comparison, so a negative left side always takes the first branch when c is
            // non-negative.
            if ((Integer.reverseBytes(a) ^ c) < c) {
                e = (a ^ a - a) + (this.seed ^ d);
            } else {
                // The element's own low five bits are the shift count; x = 33 shifts d by 1.
                e = a - ((d << (x & 0x1f)) + (c + x));
            }
            int f = c + d * e;
            a = (e >>> (e & 0x1f)) + ((e | d) ^ e & 0x33d);
            b = d - this.seed ^ a + f;
            c = (f ^ Integer.rotateLeft(a, a & 0x1f) - Integer.rotateRight(a, 0)) - (x * b + b * b);
            // XOR is order-independent, so this is rotateLeft(c, 4), a and b combined bitwise.
            out[i] = Integer.rotateLeft(c, 4) ^ a ^ b;
        }
        return out;
    }

    /**
     * 13-bin variant of histogramOfText that reads characters in forward order; each character
     * adds 1 to 4, from b's low two bits, to the bin chosen by the mixed state, so totals sum to
     * between n and 4n.
     */
    public int[] histogramOfTextBins(String s) {
        int a = this.seed, c = 0x15d031c0, b = Integer.reverse(a) ^ 0x15d031c0;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int d = b + ((b + b) * 565 ^ a >>> (b & 0x1f));
            int e = d | a;
            int f;
            // Precedence gives (d & 0xc3) ^ e, compared as a signed value, so a negative result
            // always takes the else branch.
            if ((d & 0xc3 ^ e) > 14) {
                f = c + ((e ^ a & 0x32f) + Integer.rotateRight(c, this.seed & 0x1f));
            } else {
                f = c ^ ((a | a) ^ a & 0x1c3) - (a + a);
            }
            // sh is the character's low five bits, reused for the rotation below and the shift in
            // the default case; for 'A' (65) it is 1.
            int sh = ch & 0x1f;
            c = f ^ Integer.rotateRight(d, sh) - ((a | f) ^ a & 0x3d6);
            a = ((c | a) ^ c & 0x1df) - (a + c);
            int g = c + d;
            int h;
            // (g * 93) & 3 picks a case, with 2 and 3 sharing the default.
            switch (g * 93 & 3) {
                case 0: h = d + (this.seed ^ c); break;
                case 1: h = d + g * 961; break;
                default: h = d - (d >> sh ^ Integer.rotateLeft(c, this.seed & 0x1f)); break;
            }
            b = h ^ (h + c) * 767;
            // The weight (b & 3) + 1 is 1 to 4, and the masked index % 13 stays in 0..12.
            bins[((Integer.rotateLeft(c, 7) ^ a ^ b) & 0x7fffffff) % bins.length] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes up to the first 32 values into new ints, then insertion-sorts those mixed ints
     * ascending or descending per the flag. The returned array holds mixed values, not the inputs,
     * and its order does not show which input produced which entry.
     */
    public int[] sortIntArray(int[] values, boolean descending) {
        int a = this.seed, c = 0x15d034ea, b = Integer.bitCount(a) ^ 0x15d034ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a ^= (b + b) * 493;
            b ^= Integer.reverseBytes(b) ^ a;
            int d = a + b;
            // (d * 869) & 3 is always 0 to 3, so the four numbered cases cover every value.
            switch (d * 869 & 3) {
                case 0: a = Integer.rotateRight(c, a & 0x1f) + c * a; break;
                case 1: a ^= c & 0x1b1 ^ (c | b); break;
                case 2: a -= (b >> (v & 0x1f)) + (a - b); break;
                case 3: break;
                default: a = Integer.rotateRight(b, this.seed & 0x1f) ^ d * 931; break;
            }
            c = (this.seed ^ b) + (Integer.reverseBytes(b) ^ b);
            int j = 1;
            while (j-- > 0) {
                if (b - b > 29) {
                    c += b + a ^ (c ^ v);
                } else {
                    a ^= (b ^ b) + (c + c) * 485;
                }
            }
            out[i] = Integer.rotateLeft(c, 30) + b ^ a;
        }
        // Each out[i] is held in key while larger, or when descending smaller, entries shift one
        // slot right; for [5, 2, 9] ascending, the first pass gives [2, 5, 9] and the second
        // leaves 9 in place. Strict comparisons never move equal entries past each other, and the
        // 32-element cap bounds the quadratic cost.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                // out[j--] reads out[j] and then decrements j, so the vacated slot ends at j + 1,
                // where key is stored.
                out[j + 1] = out[j--];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Single-int mixer that builds b, c, d and e from x and seed, applies one of three adjustments
     * picked by ((e + x) * 861) & 3, then runs four compounding steps on d before folding e, d and
     * f together.
     */
    public int mixIntCascade(int x) {
        int a = this.seed ^ x;
        int b = Integer.bitCount(a) ^ 0x15d032af;
        // The constant is shifted left by b's low five bits, discarding bits pushed past position
        // 31.
        int c = 365965999 + ((365965999 << (b & 0x1f)) - (a + b) * 893);
        int d = b ^ x ^ ((c | b) ^ c & 0x388);
        int e = c ^ d - this.seed - (d - b);
        switch ((e + x) * 861 & 3) {
            case 0: d -= (e ^ e) - Integer.rotateLeft(d, this.seed & 0x1f); break;
            case 1: b ^= (Integer.reverse(x) ^ e) - Integer.rotateRight(b, d & 0x1f); break;
            default: d -= Integer.rotateRight(d, this.seed & 0x1f) + d * x; break;
        }
        int f = b ^ e >>> (this.seed & 0x1f);
        Integer.rotateLeft(d, x & 0x1f);
        // Each pass uses the d from the previous pass, so d goes through four chained
        // multiplications that wrap on overflow.
        for (int i = 0; i < 4; i++) d += e * d - (d >> (this.seed & 0x1f));
        return Integer.rotateLeft(e, 21) ^ d ^ f;
    }

    /**
     * Hashes the first 64 characters in reverse order from a starting word of key XOR seed; null
     * text is hashed as empty.
     */
    public int hashTextWithSeed(String txt, int key) {
        int a = key ^ this.seed, c = 0x15d03274, b = Integer.bitCount(a) ^ 0x15d03274;
        String s = txt == null ? "" : txt;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = b - Integer.rotateLeft(a, this.seed & 0x1f);
            a ^= d ^ a;
            if ((a + this.seed) * 37 >= d) {
                int e = c - ((this.seed | a) ^ a & 0x2cd);
                c = e + e + Integer.rotateLeft(a, ch & 0x1f);
            } else {
                a += (d >> (ch & 0x1f)) + (a - this.seed);
            }
            // 3 & (d ^ a) selects one of four cases; case 2 leaves c unchanged.
            switch (3 & (d ^ a)) {
                case 0: Integer.rotateLeft(c, ch & 0x1f); break;
                case 1: c = d ^ this.seed ^ a >> (c & 0x1f); break;
                case 2: break;
                default: c -= (c | ch) ^ c & 0x255; break;
            }
            b = c ^ c;
        }
        return Integer.rotateLeft(c, 3) - b ^ a;
    }

    /**
     * Produces one output character per processed input character, reading the first 64 in
     * reverse, so the result has the processed length. Each output char is the low six bits of the
     * mixed state plus 32, giving codes 32 to 95, space through underscore; low bits 33 give 'A'.
     */
    public String encodeTextAscii(String s) {
        int a = this.seed, c = Integer.reverse(a) ^ 0x15d03524, b = 365966628;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Addition binds tighter than ^, so this is (a + (c - seed - (b << (a & 0x1f)))) ^ ch.
            int d = a + (c - this.seed - (b << (a & 0x1f))) ^ ch;
            c ^= Integer.reverseBytes(this.seed) ^ d;
            int t = 2;
            while (t-- > 0) {
                // The signed comparison runs twice with c and b updated between passes, so both
                // branches can fire for one character.
                if ((b + c) * 229 > d) {
                    c = (c ^ Integer.reverseBytes(c)) + c * b;
                } else {
                    b ^= this.seed + b;
                }
            }
            a = (this.seed ^ d) - d * c;
            sb.append((char) (((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like bucketByModulo but with keys 0 to 9 held in a TreeMap, so iteration visits keys in
     * ascending order regardless of insertion order. Values are read from the last of the first 32
     * positions back to the first, and each stored entry is v XOR the updated b.
     */
    public Map<Integer, List<Integer>> bucketIntoTreeMap(int[] values) {
        int a = this.seed, c = 0x15d0315f, b = Integer.reverseBytes(a) ^ 0x15d0315f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int sh = a & 0x1f;
            c = (c ^ (Integer.rotateRight(a, sh) ^ this.seed + a)) + (Integer.rotateRight(a, sh) + (a - b));
            int d = a - (Integer.lowestOneBit(this.seed) ^ a);
            int e = b - Integer.rotateLeft(b, v & 0x1f);
            // A signed comparison of e, rotated by d's low five bits, against c decides whether a
            // is rebuilt from e or from d and e.
            if (Integer.rotateLeft(e, d & 0x1f) >= c) {
                e ^= (d + d) * 219;
                a = e ^ e;
            } else {
                a = d + (d + e);
            }
            // Precedence gives (c << (e & 0x1f)) ^ (c + a).
            b = c << (e & 0x1f) ^ c + a;
            // Clearing the sign bit before % 10 keeps the key in 0..9; -1 masks to 2147483647,
            // which gives key 7.
            int h = ((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x7fffffff) % 10;
            buckets.computeIfAbsent(h, k -> new ArrayList<>()).add(v ^ b);
        }
        return buckets;
    }

    /**
     * Same contract as sortIntArray with a different mixing schedule; the direction is chosen once
     * outside the sort loops, so each loop uses one fixed comparison.
     */
    public int[] sortIntArrayCopy(int[] values, boolean descending) {
        int a = this.seed, c = 0x15d033c8, b = Integer.reverseBytes(a) ^ 0x15d033c8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = 3;
            do {
                // The test is rechecked on each of the three passes, and t counts 3, 2, 1, feeding
                // Integer.reverse(t) into the else branch.
                if (a + b == 1) {
                    b = (b + c) * 927;
                } else {
                    b += Integer.reverse(t) ^ c ^ Integer.rotateLeft(b, a & 0x1f);
                }
            } while (--t > 0);
            c -= b - a - (a + c) * 923;
            b = ((c | v) ^ c & 0xa9) - (this.seed + a - (a ^ a));
            // Precedence gives (rotateLeft(c, 24) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 24) + b ^ a;
        }
        if (descending) {
            for (int i = 1; i < n; i++) {
                int key = out[i], j = i - 1;
                // The strict comparison stops at equal entries, so duplicates keep their relative
                // order.
                while (j >= 0 && out[j] < key) { out[j + 1] = out[j--]; }
                out[j + 1] = key;
            }
        } else {
            for (int i = 1; i < n; i++) {
                int key = out[i], j = i - 1;
                while (j >= 0 && out[j] > key) { out[j + 1] = out[j--]; }
                out[j + 1] = key;
            }
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in reverse order, closing a piece when bit 1 of
     * (rotateLeft(c, 8) + b) ^ a is clear, and returns an array whose concatenation is the
     * reversed prefix.
     */
    public String[] splitWithTripleChunks(String s) {
        int a = this.seed, c = 0x15d032e2, b = Integer.bitCount(a) ^ 0x15d032e2;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            c = c - (this.seed * b - (c + a) * 755) - (b + ch);
            int j = 2;
            // j is 1 on the first pass and 0 on the second, so the second test reduces to b != 0.
            while (j-- > 0) {
                if (c * j != b) {
                    b -= Integer.lowestOneBit(b) ^ b ^ (c + c) * 659;
                } else {
                    c += (b | a) ^ b & 0x313 ^ ((b | j) ^ b & 0x165);
                }
            }
            b += (this.seed + a) * 515;
            sb.append(ch);
            if (((Integer.rotateLeft(c, 8) + b ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes two ints with seed into one: the ternary picks c by whether a ^ b equals a fixed
     * constant, and the final step chooses between two ways of building g by a signed comparison
     * against x.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = (Integer.bitCount(a) ^ 0x15d03226) - (a - x);
        // In the else arm, addition binds tighter than ^, giving b ^ (seed + a).
        int c = (a ^ b) == 365965862 ? b + Integer.rotateRight(b, b & 0x1f) : b ^ this.seed + a;
        int d = a - ((a | 0x15d03226) ^ a & 0x32f ^ 0x8a124314);
        // The product wraps before the negation, so x = 1 subtracts 365965862 from c and x = 0
        // adds nothing.
        int e = c + (0 - 365965862 * x);
        int f = e - (Integer.highestOneBit(e) ^ 0x15d03226);
        int g;
        // f - seed wraps, so the comparison can flip for values near the int limits.
        if (f - this.seed > x) {
            int h = 365965862 - (Integer.rotateLeft(365965862, f & 0x1f) ^ (Integer.bitCount(d) ^ f));
            g = d - h ^ h;
        } else {
            g = 365965862 - (d + d);
        }
        // Precedence gives (rotateLeft(g, 10) + f) ^ d.
        return Integer.rotateLeft(g, 10) + f ^ d;
    }

    /**
     * x and y enter only through x ^ y ^ seed, so swapping them gives the same result, and equal x
     * and y reduce that word to seed alone.
     */
    public int mixIntPairAlt(int x, int y) {
        int a = x ^ y ^ this.seed, c = Integer.reverse(a) ^ 0x15d03351, b = 365966161;
        int d = c ^ Integer.rotateRight(a, c & 0x1f);
        // Precedence gives (a | 1) ^ (a & 0xe5), compared with 18.
        if (((a | 1) ^ a & 0xe5) != 18) {
            d -= 365965824;
        } else {
            b = 0x15d03351 ^ (d ^ d) + (365966161 - a);
        }
        int e = (b + b) * 769;
        int f = d ^ Integer.rotateLeft(a, a & 0x1f);
        int g = a + ((f | f) ^ f & 0x360);
        // Addition binds tighter than ^, so g is XORed with the rotated term plus f.
        return g ^ Integer.rotateLeft(e - (Integer.rotateLeft(g, f & 0x1f) - this.seed * f), 29) + f;
    }

    /**
     * Mixes each of up to 32 values with the carried state, then insertion-sorts the mixed outputs
     * ascending or descending; strict comparisons keep equal mixed values in their original
     * relative order.
     */
    public int[] sortIntArrayStable(int[] values, boolean descending) {
        int a = this.seed, c = 0x15d032ef, b = Integer.reverse(a) ^ 0x15d032ef;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (c + v) * 757 wraps, so the branch can be taken for large sums whose product
            // overflows negative, not only for small ones.
            if ((c + v) * 757 < 6) {
                int t = a - (b >>> (a & 0x1f));
                a = t - (((b | t) ^ b & 0x3b6) - (b << (v & 0x1f)));
            } else {
                c ^= (b + b) * 985;
            }
            int d = this.seed * a - (c << (b & 0x1f));
            int e = d + (d + a ^ a >> (d & 0x1f));
            int f = e + ((Integer.highestOneBit(e) ^ e) + Integer.rotateLeft(a, this.seed & 0x1f));
            int g = f - (c + this.seed) * 793;
            b = g ^ (c >>> (g & 0x1f)) - (c - this.seed);
            // Precedence gives (rotateLeft(c, 25) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 25) - b ^ a;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j--];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order starting from k XOR seed; the three-pass
     * loop reapplies the same update with the a from each previous pass.
     */
    public int hashStringWithKey(String txt, int k) {
        int a = k ^ this.seed, c = 0x15d032bb, b = Integer.bitCount(a) ^ 0x15d032bb;
        String s = txt == null ? "" : txt;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = c + b;
            Integer.reverse(a);
            for (int j = 0; j < 3; j++) {
                a ^= c - b - (c ^ a);
            }
            // Depending on whether (c | a) ^ (c & 0x2bd) equals c, the update changes a in one
            // case and b in the other.
            if (((c | a) ^ c & 0x2bd) != c) {
                a += (Integer.reverse(c) ^ c) + this.seed * a;
            } else {
                b -= (Integer.lowestOneBit(a) ^ b) - d * 307;
            }
            // The character enters the state here through a * ch and again below as a rotation
            // count.
            int e = b - (a - b + a * ch);
            c ^= (Integer.bitCount(e) ^ a) - Integer.rotateLeft(e, e & 0x1f);
            b = e + a + (a >> (this.seed & 0x1f));
            a = (a | c) ^ c & 0x11 ^ Integer.rotateRight(c, ch & 0x1f);
        }
        // Precedence gives (rotateLeft(c, 17) - b) ^ a.
        return Integer.rotateLeft(c, 17) - b ^ a;
    }

    /**
     * Folds the first 64 characters in reverse order into b; a starts as key ^ seed but is set to
     * a fixed value inside the loop, so after the first character key survives only through b.
     */
    public int hashStringFolded(String txt, int key) {
        int a = key ^ this.seed, b = Integer.reverseBytes(a) ^ 0x15d0334b;
        String s = txt == null ? "" : txt;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = a + (((a | a) ^ a & 0x2de) + (a + ch));
            int e = b + (365966155 + b) + ((Integer.bitCount(365966155) ^ d) + (d << 11));
            a = this.seed ^ 0x15d0334b;
            // Arithmetic shift by the character's low five bits; 'a' (97) shifts by 1 and keeps
            // e's sign bit.
            b = e >> (ch & 0x1f);
        }
        return Integer.rotateLeft(365966155, 6) ^ a ^ b;
    }

    /**
     * Encodes the first 64 characters in reverse order into chars 32 to 95, one per processed
     * character. The character reaches the state only through Integer.highestOneBit(ch), so
     * characters sharing their top set bit, like 'a' (97) and 'b' (98), both contribute 64.
     */
    public String encodeTextPrintable(String txt) {
        int a = this.seed, b = Integer.reverseBytes(a) ^ 0x15d031d5, c = 0x15d031d5;
        String s = txt == null ? "" : txt;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = b ^ ((c | b) ^ c & 0x370) ^ (c ^ c);
            int e = Integer.rotateLeft(a, a & 0x1f) - (c + d);
            int t = 2;
            // Two passes feed a into d through the seed-scaled multiply and d back into a through
            // a rotation.
            while (t-- > 0) {
                d += (this.seed + a) * 717;
                a -= Integer.rotateRight(d, d & 0x1f);
            }
            b = d ^ (Integer.highestOneBit(ch) ^ d);
            c = a ^ a ^ e;
            sb.append((char) (((Integer.rotateLeft(c, 26) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to the first 32 bytes to as many output bytes under keyIn and seed; each output is
     * the low eight bits of a mixed int, and the carried a makes every byte depend on all earlier
     * ones.
     */
    public byte[] transformBytesA(byte[] data, int keyIn) {
        int a = keyIn ^ this.seed, c = Integer.reverse(a) ^ 0x15d032c3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes widen with sign extension, so 0xFF arrives as -1 and 0x7F as 127.
            int v = data[i];
            int d = a ^ 365966019 - a;
            a = d + v * d - c * c;
            for (int k = 0; k < 4; k++) {
                // For k = 0 the test holds exactly when a <= 0, for k = 1 always, and for larger k
                // it depends on the sign and on wrapping of the product.
                if (a * k >= a) {
                    a -= a + a - 365966019 * c;
                } else {
                    a += a >> 3;
                }
            }
            // The cast keeps only the low eight bits; 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(365966019, 29) ^ a ^ c);
        }
        return out;
    }

    /**
     * Turns up to 32 ints into a running XOR of packed 64-bit values: out[i] is the XOR of the
     * packed values for elements 0 through i, so packed values p0 and p1 give [p0, p0 ^ p1].
     */
    public long[] hashIntsToLongs(int[] arr) {
        int a = this.seed, c = 0x15d03282, b = Integer.bitCount(a) ^ 0x15d03282;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = b ^ (c ^ v) + c * c;
            for (int k = 0; k < 4; k++) {
                // The test is rechecked on each pass, but only the else branch changes a.
                if ((a + a) * 305 >= 5) {
                    d += (a ^ d) + (c >> (d & 0x1f));
                } else {
                    a += (c | a) ^ c & 0x15e;
                }
            }
            int e = d ^ (c << (v & 0x1f)) - (d >> (d & 0x1f));
            a ^= Integer.rotateRight(c, e & 0x1f);
            b = e * a;
            c -= b + c;
            // Shift binds before ^, and & before ^, so this is (high << 32) ^ (c & 0xffffffffL):
            // the mixed value fills the high word and c, read unsigned, the low word; high 1 and c
            // = -1 give 0x00000001FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(c, 23) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * b and c evolve from their starting values alone, while a accumulates each sign-extended
     * input byte; every output byte mixes all three, so it depends on the current and every
     * earlier input.
     */
    public byte[] transformBytesB(byte[] arr, int keyIn) {
        int a = keyIn ^ this.seed, b = 365966342, c = Integer.reverseBytes(a) ^ 0x15d03406;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                b ^= Integer.reverse(b) ^ c;
            }
            c -= b + b;
            // Precedence gives (a ^ ((c | a) ^ (c & 3))) * b + ((seed | c) ^ (c & 0x1cf)) + v.
            a = (a ^ ((c | a) ^ c & 3)) * b + ((this.seed | c) ^ c & 0x1cf) + v;
            // (rotateLeft(b, 8) + c) ^ a, cut to its low byte.
            out[i] = (byte) (Integer.rotateLeft(b, 8) + c ^ a);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, k)) packed longs, so negative or zero k gives an empty list and k =
     * 100 gives 64 entries; k also enters the state through seed ^ k. Each entry packs a mixed
     * high word over c read as an unsigned low word.
     */
    public List<Long> generateLongSequence(int k) {
        int a = this.seed ^ k;
        Integer.bitCount(a);
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        int c = 365966513;
        for (int i = 0; i < n; i++) {
            // A new four-slot array each iteration supplies rotation counts for the four b updates
            // below.
            int[] arr = new int[4];
            int b = a * a;
            int d = c ^ a - b;
            arr[0] = Integer.rotateLeft(a, this.seed & 0x1f);
            arr[1] = Integer.rotateLeft(a, b & 0x1f);
            arr[2] = d - d;
            arr[3] = (a + d) * 135;
            for (int t = 0; t < 4; t++) {
                // Each pass rotates d by b's current low five bits, so every pass depends on the
                // one before it.
                b += Integer.rotateLeft(d, b & 0x1f) + Integer.rotateRight(d, arr[t] & 0x1f);
            }
            c = d + (b + d - (d - b));
            switch (a - a & 3) {
                case 0: b += b + i; break;
                case 1: b += (c ^ i) + (b + a); break;
                case 2: a -= c * c; break;
                case 3: a = a + a ^ ((this.seed | c) ^ c & 0x19e); break;
                default: a = b + b + (a + this.seed); break;
            }
            res.add((long) (Integer.rotateLeft(c, 16) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return res;
    }

    /**
     * Byte transform keyed by keyIn and seed in which a carries across elements; each byte enters
     * both a and, directly, e through v * 365966091, so output i depends on input i twice.
     */
    public byte[] transformBytesC(byte[] arr, int keyIn) {
        int a = keyIn ^ this.seed;
        Integer.reverseBytes(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = Integer.rotateLeft(a, this.seed & 0x1f) ^ (365966091 + this.seed) * 561;
            // Integer.highestOneBit of a negative byte is Integer.MIN_VALUE, and of 0 is 0.
            a ^= (a + v) * 947 + (Integer.highestOneBit(v) ^ a);
            for (int k = 0; k < 2; k++) {
                a += Integer.rotateRight(365966091, 11);
            }
            int e = d + (v * 365966091 ^ a - this.seed);
            // (rotateLeft(constant, 21) - e) ^ a, cut to its low byte.
            out[i] = (byte) (Integer.rotateLeft(365966091, 21) - e ^ a);
        }
        return out;
    }

    /**
     * Single-int mixer with three conditional rounds and a final signed choice of how to form e,
     * combining e, g and c; the result depends only on x and seed.
     */
    public int mixIntSingle(int x) {
        int a = this.seed ^ x;
        int b = Integer.reverse(a) ^ 0x15d0343e;
        int c = b - Integer.rotateRight(a, b & 0x1f);
        int d = 365966398 + (c + 365966398 ^ ((a | x) ^ a & 0x97));
        int t = 3;
        do {
            // t takes 3, 2 and 1; c stays fixed through the loop, while d changes only in the else
            // branch.
            if ((c ^ d) != t) {
                a ^= (a >>> (a & 0x1f)) + (a - this.seed);
            } else {
                d = Integer.rotateLeft(c, d & 0x1f);
            }
        } while (--t > 0);
        int e;
        // Signed comparison against x itself, so inputs of equal magnitude but opposite sign can
        // take different paths.
        if (((c | a) ^ c & 0x19b) >= x) {
            int f = (a >>> (this.seed & 0x1f)) - d * d;
            e = f ^ (a + a) * 207 - (a ^ f);
        } else {
            e = d + ((Integer.highestOneBit(c) ^ d) - ((x | a) ^ a & 0x1fb));
        }
        int g = a + ((Integer.reverse(a) ^ a) - ((a | e) ^ a & 0x53));
        // XOR of three words, so their order does not matter.
        return Integer.rotateLeft(e, 3) ^ g ^ c;
    }

    /**
     * Search in the style of findMatchIndex: the last of the first 32 indices whose combined state
     * equals key, or -1. Each element enters both the branch test and the rebuild of b just before
     * the comparison.
     */
    public int findIndexByXor(int[] values, int key) {
        int a = this.seed ^ key, c = 0x15d031c3, b = Integer.reverseBytes(a) ^ 0x15d031c3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // a does not change inside this loop, so the three passes add 3 * seed * a to b,
                // wrapping on overflow.
                b += this.seed * a;
            }
            int d = a - (b - a);
            int sh = c & 0x1f;
            // Precedence gives b ^ (d + c + (b >> sh)).
            int e = b ^ d + c + (b >> sh);
            if ((e ^ v) > 18) {
                c = (c ^ (this.seed + d ^ Integer.rotateLeft(e, sh))) - Integer.rotateRight(e, d & 0x1f);
            } else {
                c = e - e ^ c;
            }
            a = d ^ (d + this.seed) * 869;
            b = Integer.rotateRight(a, this.seed & 0x1f) - (c ^ v) ^ (Integer.reverseBytes(v) ^ c);
            if ((Integer.rotateLeft(c, 25) ^ a ^ b) == key) best = i;
        }
        return best;
    }

    /**
     * Folds up to 32 longs into one: each element is reduced to 32 bits by XORing its halves, then
     * mixed into a and b. The returned long carries the mixed value in its high word and the
     * constant 365966296 in its low word.
     */
    public long foldLongs(long[] arr) {
        int a = this.seed, b = Integer.reverse(a) ^ 0x15d033d8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // XORing the halves folds 64 bits into 32; for x = 0x0000000100000002 the folded value
            // is 1 ^ 2 = 3.
            int low = (int)(x ^ (x >>> 32));
            int d = a ^ ((a | this.seed) ^ a & 0x14e);
            int e = b - ((b | this.seed) ^ b & 0x318);
            int f = d + (365966296 - this.seed ^ ((d | low) ^ d & 0x32a));
            // The whole shift expression is masked with 0x1f, so f is shifted right, without sign
            // extension, by 0 to 31 places.
            a = f + (f >>> ((e ^ (e << (low & 0x1f)) + ((e | f) ^ e & 0x2a7)) & 0x1f));
            b = (365966296 + a) * a + (this.seed + 365966296);
        }
        return (long) (Integer.rotateLeft(365966296, 30) - b ^ a) << 32 ^ 365966296 & 0xffffffffL;
    }

    /**
     * Mixes x and y with seed; x also scales c and sets the final rotation count, while y enters
     * only through the first XOR.
     */
    public int mixIntWithSalt(int x, int y) {
        int a = y ^ x ^ this.seed, b = 365965820;
        int c = (Integer.reverseBytes(a) ^ 0x15d031fc) + 365965820 * x;
        Integer.bitCount(x);
        for (int k = 0; k < 2; k++) {
            b ^= Integer.rotateRight(a, a & 0x1f);
        }
        int t = 4;
        // Four passes alternate: b gains a rotation of a, then a advances by (seed + c) * 249, so
        // each pass rotates a different a.
        while (t-- > 0) {
            b += Integer.rotateRight(a, b & 0x1f);
            a += (this.seed + c) * 249;
        }
        int d = a + c * b;
        // Multiplication, then subtraction, then ^, so this is (c - (c - seed - rotateRight(b, d &
        // 0x1f))) ^ (seed * b).
        int e = c - (c - this.seed - Integer.rotateRight(b, d & 0x1f)) ^ this.seed * b;
        int f = Integer.highestOneBit(d) ^ d;
        int g = e + (Integer.rotateLeft(b, x & 0x1f) ^ f);
        // Precedence gives (rotateLeft(b, 28) - g) ^ d.
        return Integer.rotateLeft(b, 28) - g ^ d;
    }

    /**
     * Folds up to a 16 by 16 corner of an int matrix, row by row, into one packed long with a
     * mixed high word and c read unsigned as the low word; shorter rows contribute only their own
     * elements.
     */
    public long foldIntMatrix(int[][] mat) {
        int a = this.seed, c = 0x15d032c1, b = Integer.reverseBytes(a) ^ 0x15d032c1;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            // Null rows are skipped, so jagged matrices work, and a matrix of only null rows
            // returns the packing of the starting state.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                int d = b ^ Integer.rotateLeft(b, this.seed & 0x1f);
                // parts holds two values from seed, c and a, captured before the loop below
                // replaces a.
                int[] parts = {Integer.reverseBytes(this.seed) ^ c, a << (this.seed & 0x1f)};
                for (int k = 0; k < 2; k++) {
                    a = Integer.reverseBytes(parts[k]) ^ d;
                }
                int sh = a & 0x1f;
                int e;
                // a is shifted by its own low five bits and compared with the matrix element to
                // pick how c and e are formed.
                if (a >> sh != v) {
                    c = (c + c) * 985;
                    e = this.seed ^ a ^ d * c;
                } else {
                    e = (c ^ a) + (this.seed ^ a);
                }
                int f = d + e;
                b = f + ((v + a) * 979 ^ (f + c) * 689) - (a << sh);
            }
        }
        return (long) (Integer.rotateLeft(c, 19) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes x and y with seed; x is also subtracted to form b and ORed into d and e, while y
     * enters only through the first reversed XOR.
     */
    public int mixIntTriple(int x, int y) {
        int a = Integer.reverse(y ^ x ^ this.seed) ^ 0x15d03176;
        Integer.reverseBytes(365965686);
        Integer.reverseBytes(x);
        int b = a - x;
        int c = 365965686 - (Integer.highestOneBit(b) ^ b);
        int sh = c & 0x1f;
        int d = b & 0x2ee ^ (b | x) ^ Integer.rotateLeft(a, sh);
        int e;
        // Wrapping subtraction changes d for any nonzero c, so this branch runs only when c is 0.
        if (d - c == d) {
            e = a & 0xc7 ^ (a | x) ^ ((d | d) ^ d & 0xeb);
            d = Integer.rotateLeft(e, sh) + ((x | d) ^ d & 0x37c);
        } else {
            e = a ^ a * c - (c + a);
        }
        // Precedence gives (rotateLeft(c, 23) + e) ^ d.
        return Integer.rotateLeft(c, 23) + e ^ d;
    }

    /**
     * Builds a new HashMixer9 on each call, passes x through its mixInt, then mixes that result
     * with seed; a two-bit selector picks one of four adjustments before the final fold.
     */
    public int mixIntViaUtil(int x) {
        HashMixer9 z = new HashMixer9();
        int m = z.mixInt(x);
        int a = this.seed ^ m;
        int c = 365966247;
        // Additive operators bind tighter than ^, so d is bitCount(a) ^ 0x15d033a7 ^ (365966247 -
        // m + (0x15d033a7 ^ m)) ^ ((lowestOneBit(seed) ^ a) + a * a).
        int d = Integer.bitCount(a) ^ 0x15d033a7 ^ 365966247 - m + (0x15d033a7 ^ m) ^ (Integer.lowestOneBit(this.seed) ^ a) + a * a;
        // Masking with 3 keeps sel in 0..3, so the nested branches cover every case.
        int sel = ((this.seed | d) ^ d & 0x17) & 3;
        int e;
        if (sel != 0) {
            if (sel == 1) {
                c = (Integer.reverse(365966247) ^ d) + Integer.rotateLeft(a, d & 0x1f);
            } else if (sel == 2) {
                a ^= Integer.lowestOneBit(a) ^ a;
            } else {
                e = sel != 3 ? 731932494 : 0x15d033a7 ^ d;
                d -= e;
            }
        } else {
            d = Integer.rotateRight(d, m & 0x1f);
            e = Integer.rotateRight(a, 7);
            d -= e;
        }
        int f = d - (c >> (m & 0x1f) ^ (a ^ d));
        int g = c - (f - f != f ? (a + c) * 425 : Integer.rotateLeft(a, a & 0x1f) ^ ((this.seed | c) ^ c & 0x130));
        int h = a + ((f ^ f) - (this.seed ^ g));
        // Precedence gives (rotateRight(f, h & 0x1f) - rotateLeft(f, f & 0x1f)) ^ h ^
        // rotateLeft(g, 26) ^ f.
        return Integer.rotateRight(f, h & 0x1f) - Integer.rotateLeft(f, f & 0x1f) ^ h ^ Integer.rotateLeft(g, 26)
                ^ f;
    }

    /**
     * Generates min(64, max(0, key)) packed longs; the countdown n - 1 - i enters e, so the same
     * state at another position yields a different entry.
     */
    public List<Long> generateLongSequenceAlt(int key) {
        int a = this.seed ^ key, c = 0x15d0319c, b = Integer.reverseBytes(a) ^ 0x15d0319c;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, key));
        for (int i = 0; i < n; i++) {
            int d = b + a;
            int e = Integer.rotateLeft(c + (b - a - ((c | a) ^ c & 0x1cd)) ^ d * 525, a & 0x1f)
                    - (n - 1 - i + a) * 39;
            c = e + ((Integer.reverse(e) ^ a) + b * a);
            // d & 3 picks a case; 2 and 3 share the default.
            switch (d & 3) {
                case 0: a += (b | a) ^ b & 0x239; break;
                case 1: c += a * c ^ b + b; break;
                default: b = a - c - (b - this.seed); break;
            }
            // b is rescaled by (b + seed) * 397 after every case, whichever one ran.
            b = (b + this.seed) * 397;
            res.add((long) (Integer.rotateLeft(c, 6) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return res;
    }

    /**
     * Chunks the first 64 characters in reverse order, closing a piece when bit 2 of the test
     * value is clear, and returns the pieces as an array; a is the only word carried between
     * characters.
     */
    public String[] splitIntoTokenArray(String s) {
        int a = this.seed;
        Integer.bitCount(a);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> buf = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int sh = a & 0x1f;
            // d restarts for each character from two rotations of a constant by a's low five bits.
            int d = Integer.rotateRight(365966163, sh) + Integer.rotateLeft(365966163, sh);
            int t = 3;
            while (t-- > 0) {
                // Precedence gives (d + (((a + ch) * 319) ^ ((a + 365966163) * 413))) ^ (365966163
                // - seed + (a + a) * 897), repeated three times on the updated d.
                d = d + ((a + ch) * 319 ^ (a + 365966163) * 413) ^ 365966163 - this.seed + (a + a) * 897;
            }
            int e = Integer.rotateLeft(d, this.seed & 0x1f) ^ d;
            if ((a + e) * 821 >= a) {
                a -= Integer.rotateLeft(a, e & 0x1f) - ((e | ch) ^ e & 0x317);
            } else {
                a = Integer.rotateRight(365966163, 19) - a * 365966163;
            }
            int f = e ^ a + 365966163 + Integer.rotateLeft(e, 19);
            sb.append(ch);
            // Mask 4 tests bit 2 of (rotateLeft(constant, 17) - f) ^ a.
            if (((Integer.rotateLeft(365966163, 17) - f ^ a) & 4) == 0) {
                buf.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) buf.add(sb.toString());
        return buf.toArray(new String[0]);
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 divided by |b| + 1, where b = a * a after
     * mixing; the low 32 bits of each value's bit pattern feed c.
     */
    public double[] scaleDoubleSequence(double[] arr) {
        int a = this.seed, c = 0x15d03483, b = Integer.reverseBytes(a) ^ 0x15d03483;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            long vb = Double.doubleToLongBits(arr[i]);
            int v = (int) vb;
            int d = b - ((c + b) * 113 + (a + b));
            // Shift binds looser than subtraction, so the whole difference is shifted right
            // unsigned, leaving c non-negative unless the shift count is 0.
            c = (Integer.highestOneBit(d) ^ d) - (c + ((v | d) ^ d & 0xef) >>> (a & 0x1f));
            int t = 3;
            while (t-- > 0) {
                int e = a - ((this.seed + a) * 957 ^ c << (c & 0x1f));
                a = e ^ (Integer.bitCount(e) ^ e) + (d - c);
            }
            // a * a wraps and can be negative; converting to double before Math.abs keeps the
            // divisor at least 1.
            b = a * a;
            res[i] = arr[i] * (((Integer.rotateLeft(c, 17) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return res;
    }

    /**
     * Combines x, y and seed; x and y enter only through x ^ y ^ seed, so swapping them leaves the
     * result unchanged. A two-pass loop adjusts a or b, four rounds update c and d, and a, d and e
     * are folded.
     */
    public int combineIntsRepeated(int x, int y) {
        int a = x ^ y ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x15d034a5;
        for (int k = 0; k < 2; k++) {
            // k is 0 and then 1, so the test first compares b ^ (b & 0x2be) with b, then the same
            // with bit 0 forced on.
            if (((b | k) ^ b & 0x2be) != b) {
                a += b << 5 ^ (Integer.highestOneBit(a) ^ 0x15d034a5);
            } else {
                b -= (0x15d034a5 ^ b) + (Integer.lowestOneBit(this.seed) ^ 0x15d034a5);
            }
        }
        int c = b ^ (a ^ b);
        int d = 365966501 + ((c ^ a) - (c ^ c));
        int t = 4;
        do {
            d -= a ^ a;
            // Precedence gives ((d + c) * 255) ^ (c ^ (c & 0x37)), added to c each round.
            c += (d + c) * 255 ^ ((c | c) ^ c & 0x37);
        } while (--t > 0);
        int e = c + Integer.rotateRight(a, a & 0x1f);
        return a ^ Integer.rotateLeft(d, 30) ^ e;
    }

    /**
     * Byte transform keyed by keyIn and seed; per element, d and e are built from the carried
     * words, then b, c and a are all replaced, so each output byte depends on the current input
     * and every earlier one.
     */
    public byte[] transformBytesD(byte[] data, int keyIn) {
        int a = keyIn ^ this.seed, b = 365965856, c = Integer.reverseBytes(a) ^ 0x15d03220;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int d = (a << (c & 0x1f)) + (c ^ Integer.reverseBytes(b));
            int e = (d ^ a) + ((this.seed | a) ^ a & 0x37e);
            for (int k = 0; k < 3; k++) {
                // Neither e nor a changes inside this loop, so d gains the same shifted e three
                // times.
                d += e >> (a & 0x1f);
            }
            b = d - (a - a);
            // The sign-extended input byte enters only here, through c, which feeds this element's
            // output and the next element's d.
            c = e - (a - v);
            a ^= b - this.seed;
            out[i] = (byte) (Integer.rotateLeft(b, 19) - c ^ a);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, key)) packed longs, using the countdown r = n - 1 - i in the case
     * selector and as a multiplier of c in the comparison branch.
     */
    public List<Long> generateLongSequenceMixed(int key) {
        int a = this.seed ^ key, c = 0x15d034e8, b = Integer.bitCount(a) ^ 0x15d034e8;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, key));
        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;
            int d = a + this.seed * a;
            // r is at most 63, so reverseBytes(r) has zero low bits and the selector depends only
            // on c's low two bits.
            switch ((Integer.reverseBytes(r) ^ c) & 3) {
                case 0: b = b & 0xd8 ^ (b | b); break;
                case 1: c = b >> (c & 0x1f); break;
                case 2: d -= c * this.seed + (this.seed + c) * 915; break;
                default: c ^= b - d + (Integer.reverseBytes(d) ^ d); break;
            }
            b ^= d;
            int j = 1;
            while (j-- > 0) {
                if ((d + d) * 711 <= c) {
                    b += Integer.rotateRight(d, c & 0x1f) + c * r;
                } else {
                    d = c - b ^ c - this.seed;
                }
            }
            // a = c + c doubles c, so a's lowest bit is 0 at the end of every iteration.
            a = c + c;
            res.add((long) (Integer.rotateLeft(c, 5) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return res;
    }

    /**
     * Chunks the first 64 characters in reverse order, closing a piece when bits 1 and 2 of the
     * test value are both clear; before each test the state goes through three and then two more
     * rounds.
     */
    public List<String> splitIntoRuns(String s) {
        int a = this.seed, c = 0x15d0346f, b = Integer.reverseBytes(a) ^ 0x15d0346f;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Precedence gives b ^ ((b >>> (a & 0x1f)) - (b >> (c & 0x1f))).
            int d = b ^ (b >>> (a & 0x1f)) - (b >> (c & 0x1f));
            int e = c - ((a + ch) * 411 ^ (c ^ d));
            // Integer.lowestOneBit isolates the character's lowest set bit; for 'l' (108) it is 4.
            a = a - d ^ (Integer.lowestOneBit(ch) ^ e);
            b = (Integer.lowestOneBit(e) ^ d) + (d & 0x3bb ^ (d | a));
            c = e - (a - e - (a + b) * 785);
            for (int k = 0; k < 3; k++) {
                b -= (b + a) * 391 + b * b;
                a ^= (a + b) * 811 - (c >>> (b & 0x1f));
            }
            int t = 2;
            // The do-while runs twice, with t at 2 and then 1.
            do {
                b -= c * b;
                a -= Integer.rotateLeft(c, b & 0x1f) + (Integer.reverseBytes(b) ^ b);
            } while (--t > 0);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 7) ^ a ^ b) & 6) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Same key and counting contract as countTokenOccurrences, trimmed token plus a hex suffix
     * from 0 to 1f, but each token's hash is bit-reversed straight into b, replacing its earlier
     * value, while a and c carry state from earlier tokens.
     */
    public Map<String, Integer> countTokenVariants(String[] tokens) {
        int a = this.seed, c = 0x15d0344d, b = Integer.reverseBytes(a) ^ 0x15d0344d;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            a ^= this.seed + b + Integer.rotateLeft(b, c & 0x1f);
            b = Integer.reverse(h) ^ c;
            for (int k = 0; k < 3; k++) {
                c += c >>> (b & 0x1f);
            }
            int t = 2;
            do {
                // Signed comparison of a ^ t against b, checked for t = 2 and then t = 1.
                if ((a ^ t) <= b) {
                    a ^= this.seed * a;
                } else {
                    c = (b + b) * 203 + (c + a) * 995;
                }
            } while (--t > 0);
            // For a null token h is 0, so the rotation leaves c as it is.
            c += ((b | a) ^ b & 0xf) + Integer.rotateRight(c, h & 0x1f);
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(c, 24) - b ^ a) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, key)) packed longs; the countdown r feeds c through
     * Integer.highestOneBit(r), and a through (d + r) * 261 and a rotation of b by r.
     */
    public List<Long> generateLongSequenceShifted(int key) {
        int a = this.seed ^ key, c = 0x15d0320f, b = Integer.bitCount(a) ^ 0x15d0320f;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, key));
        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;
            // highestOneBit(r) is 0 for r = 0 and otherwise the top power of two in r, so r = 5
            // contributes 4.
            c += Integer.highestOneBit(r) ^ b;
            int d;
            // Precedence gives (a | b) ^ (a & 0x1c7), compared with a.
            if (((a | b) ^ a & 0x1c7) != a) {
                d = a + ((a ^ a) - ((c | c) ^ c & 0x20e));
                c -= Integer.highestOneBit(c) ^ b;
            } else {
                d = b ^ b;
            }
            int e = b + b;
            // b is not reassigned in the loop, so it keeps its starting value and only a and c
            // change per entry.
            a = (d + r) * 261 ^ (Integer.rotateRight(b, r & 0x1f) ^ e);
            res.add((long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return res;
    }

    /**
     * Chunks the first 64 characters in forward order, closing a piece when the low three bits of
     * the test value are all clear, and returns an array whose concatenation is the processed
     * prefix.
     */
    public String[] splitIntoChunkArrayMixed(String s) {
        int a = this.seed, c = 0x15d032e8, b = Integer.reverse(a) ^ 0x15d032e8;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Precedence gives a + (a * ch - ((b & 0x1e9) ^ b)), folding the character in through
            // a * ch.
            int d = a + (a * ch - (b & 0x1e9 ^ (b | b)));
            int t = 3;
            do {
                // Each of the three passes recomputes b from ch, d and the current c, so only the
                // last b survives while c accumulates all three subtractions.
                b = (Integer.reverse(ch) ^ d) + (c ^ ch);
                c -= Integer.rotateLeft(b, b & 0x1f) - (Integer.reverseBytes(this.seed) ^ d);
            } while (--t > 0);
            // Precedence gives d - ((b << (ch & 0x1f)) ^ (b * c)) - (c ^ ch).
            a = d - (b << (ch & 0x1f) ^ b * c) - (c ^ ch);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 10) ^ a ^ b) & 7) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Encodes the first 64 characters in reverse order into chars 32 to 95, one per processed
     * character; a starts from seed and c from a fixed constant, and both carry across characters.
     */
    public String encodeTextShifted(String s) {
        int a = this.seed;
        Integer.bitCount(a);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int c = 365966212;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // r starts as a rotated by the character's low five bits and is rebuilt in the first
            // branch.
            int r = Integer.rotateLeft(a, ch & 0x1f);
            int d = a ^ c - ch;
            int sh = c & 0x1f;
            // Signed comparison of the rotated d against the character code, which is never
            // negative.
            if (Integer.rotateRight(d, sh) <= ch) {
                c -= Integer.rotateLeft(c, sh);
                r = (r + c) * 325 + ((this.seed | c) ^ c & 0x3df);
            } else {
                c += d + ch + (d >>> (r & 0x1f));
            }
            int e = r + ((d ^ r + d) - (ch * r - (c ^ c)) ^ Integer.bitCount(0));
            a = this.seed * c + (e - this.seed);
            // The low six bits plus 32 give a code from 32 (space) to 95 (underscore).
            sb.append((char) (((Integer.rotateLeft(c, 6) + e ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last first, into a packed long; each element is reduced to 32 bits by
     * XORing its halves and enters only c, reaching the result through the final c and through
     * later elements' state.
     */
    public long foldLongsReversed(long[] arr) {
        int a = this.seed, c = 0x15d03471, b = Integer.reverseBytes(a) ^ 0x15d03471;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            // Parses as x ^ (x >>> 32), and the cast keeps the low word; for x = -1 the folded
            // value is 0.
            int low = (int) (x ^ x >>> 32);
            int d = b ^ (c << (this.seed & 0x1f)) - (a + c);
            int e = d ^ d;
            int sh = c & 0x1f;
            if (Integer.rotateRight(c, sh) == e) {
                b = d ^ (this.seed ^ c);
            } else {
                b = d + d;
            }
            a = e ^ Integer.rotateLeft(c, sh) - (b - c);
            Integer.rotateLeft(c, a & 0x1f);
            // Precedence gives (a | low) ^ (a & 0x24a), carrying the element's folded bits into
            // the next iteration through c.
            c = (a | low) ^ a & 0x24a;
        }
        return (long) (Integer.rotateLeft(c, 23) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Running-XOR variant of hashIntsToLongs: out[i] is the XOR of the packed values for elements
     * 0 through i, and a four-way switch decides which state word each element adjusts first.
     */
    public long[] hashIntsToLongsAlt(int[] arr) {
        int a = this.seed, c = 0x15d0347d, b = Integer.reverse(a) ^ 0x15d0347d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Subtraction binds tighter than ^, so d is b ^ (b - v).
            int d = b ^ b - v;
            // Masking with 3 yields 0 to 3; cases 0, 1 and 2 are numbered and 3 takes the default.
            switch ((Integer.reverseBytes(v) ^ d) & 3) {
                case 0: d += Integer.rotateRight(a, d & 0x1f) + d * a; break;
                case 1: c ^= (Integer.lowestOneBit(d) ^ d) - Integer.rotateLeft(d, d & 0x1f); break;
                case 2: a += d ^ d; break;
                default: c = d - this.seed + Integer.rotateLeft(d, a & 0x1f); break;
            }
            int e = d - (d - v + ((c | a) ^ c & 0x2f9));
            int f = e + Integer.rotateRight(a, e & 0x1f);
            // The product wraps, so the branch follows the wrapped signed value rather than the
            // mathematical product.
            if ((this.seed + c) * 563 >= 2) {
                b = f ^ (Integer.rotateRight(a, v & 0x1f) ^ c * f);
            } else {
                b = f + (f + f);
            }
            acc ^= (long) (Integer.rotateLeft(c, 11) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Single-int mixer that picks one of two ways to form d by comparing c, rotated by seed's low
     * five bits, against a fixed constant, then XORs d with a seed-dependent term.
     */
    public int scrambleIntAlt(int x) {
        int a = this.seed ^ x;
        int b = Integer.bitCount(a) ^ 0x15d034b1;
        int c = a + ((b | a) ^ b & 0x44);
        int d;
        if (Integer.rotateRight(c, this.seed & 0x1f) >= 365966513) {
            // Precedence gives c ^ (365966513 + b - (c << (c & 0x1f))).
            int e = c ^ 365966513 + b - (c << (c & 0x1f));
            d = e - ((e >> 17) + (b + x));
        } else {
            d = c - (b ^ b ^ Integer.rotateRight(365966513, b & 0x1f));
        }
        int f = this.seed ^ 0x15d034b1;
        // Addition binds tighter than ^, so d is XORed with rotateLeft(constant, 4) + f, a mask
        // that is the same for every x under a given seed.
        return d ^ Integer.rotateLeft(365966513, 4) + f;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 divided by |b| + 1; the low 32 bits of each
     * value's bit pattern enter d, c and a, and a switch on the rotated c picks a final
     * adjustment.
     */
    public double[] scaleDoublesMixed(double[] arr) {
        int a = this.seed, c = 0x15d0321d, b = Integer.reverseBytes(a) ^ 0x15d0321d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int d = (c ^ v) + (Integer.lowestOneBit(a) ^ a);
            b -= (b + a) * 741;
            c = d + ((b + d) * 175 + (b - v)) + (Integer.reverse(v) ^ a);
            a = c - a - (a - v);
            int t = 2;
            while (t-- > 0) {
                c ^= (b ^ b) + (b + c) * 475;
                // The post-decrement in the loop test leaves t at 1 on the first pass and 0 on the
                // second, so a gains (b * c) ^ (c - 1) and then (b * c) ^ c.
                a += b * c ^ c - t;
            }
            int sh = c & 0x1f;
            // Masking with 3 yields 0 to 3, each handled by its own numbered case.
            switch (Integer.rotateLeft(c, sh) & 3) {
                case 0: a -= c * a; break;
                case 1: a += (this.seed + c) * 175 ^ c >>> (b & 0x1f); break;
                case 2: c += Integer.rotateRight(c, sh) ^ b + a; break;
                case 3: c -= (b | c) ^ b & 0x20d; break;
                default: c = a >> (a & 0x1f) ^ c * a; break;
            }
            // The factor is (((rotateLeft(c, 18) - b) ^ a) & 0x7f) + 1, so 1 to 128, and dividing
            // by |b| + 1 as a double keeps the sign of each input.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 18) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }
}
