/*
 * Deterministic 32-bit mixers that turn strings, int, long, byte and double arrays, small int
 * matrices and string maps into scrambled text, hashes, 64-bit checksums, bucket counts and
 * rekeyed or regrouped collections. Every method copies the seed field into local registers
 * together with fixed constants and its arguments. It then feeds each element of its input into
 * those registers and builds each output from a final rotate, add or XOR of them. String inputs
 * are capped at 64 characters, arrays at 32 elements, matrices at 16 rows of 16 cells and
 * generated lists at 64 entries, while maps are walked in full. No method writes a field, so a
 * call leaves nothing behind that changes a later call, and int arithmetic simply wraps modulo
 * 2^32.
 */
package app.hash21;

import app.hash84.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shared only through seed: each method reads it when called, so reassigning it changes every
 * later result, and two instances holding the same seed give the same output for the same input.
 */
public final class HashMixer15 {
    /**
     * Public and mutable. With the constructor value, seed & 31 is 16, so every rotation by seed &
     * 31 swaps the two 16-bit halves of its operand and every shift by it moves bits 16 places.
     */
    public int seed;
    public final long baseKey;

    public HashMixer15() {
        this.seed = 361904;
        this.baseKey = 102427988L;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation is
     * exactly that prefix; null or empty input yields an empty array, and characters past position
     * 63 are dropped.
     */
    public String[] splitChunks(String input) {
        int a = Integer.reverse(this.seed);
        int b = this.seed;
        int c = a ^ 0x61AEE5F;
        int d = 102428255;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char ch = s.charAt(i);
            b = b - (Integer.highestOneBit(d) ^ b);
            c = c - (b * d ^ ((c | b) ^ (c & 0xAC)));
            d = d ^ ((d + c) * 497 ^ (c << (c & 31)));
            // sel is in 0..3; values 2 and 3 both reach the default branch, which folds b * c into
            // d.
            int sel = (c + ch) & 3;
            switch (sel) {
                case 0: b = b - (b - c - (b + b) * 437); break;
                case 1: b = b - (Integer.reverse(b) ^ d); break;
                default: d = d ^ (b * c); break;
            }
            sb.append(ch);
            // Precedence groups this as (rotateLeft(d, 1) - c) ^ b; the current piece closes after
            // ch when bits 0 and 2 of that value are both clear.
            int chunkViolation = Integer.rotateLeft(d, 1) - c ^ b;
            if ((chunkViolation & 0x05) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters gathered since the last split so none are lost; the length check
        // keeps an empty trailing piece out of the result.
        if (sb.length() > 0) out.add(sb.toString());
        String[] outArr = new String[out.size()];
        return out.toArray(outArr);
    }

    /**
     * Emits one printable character per input character over the first 64, reading them last to
     * first, so the output length is min(length, 64) and the registers carry from step to step.
     */
    public String scrambleText(String input) {
        int a = Integer.reverse(this.seed);
        int b = this.seed;
        int c = a ^ 0x61AEF6B;
        int d = 102428523;
        String s = input == null ? "" : input;
        int window = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < window; i = i + 1) {
            // window - 1 - i walks the prefix backwards: with window 3 the characters read are
            // those at 2, 1, 0.
            char ch = s.charAt(window - 1 - i);
            int r = Integer.rotateLeft(b - ((Integer.highestOneBit(c) ^ d) - Integer.rotateLeft(b, this.seed & 31)), this.seed & 31);
            int t = r + ((r + r) * 345 - (r ^ d));
            int e = t + (d << (t & 31));
            // The character reaches the registers only here, as the rotate amount ch & 31 that
            // picks the branch; it then shapes this and later output characters through whichever
            // register that branch updates.
            int sel = Integer.rotateLeft(e, ch & 31) & 3;
            switch (sel) {
                case 0: d = d ^ Integer.rotateRight(e, d & 31); break;
                case 1: c = c - ((c << (e & 31)) - e * d); break;
                case 2: c = c ^ ((c | d) ^ (c & 0x1C4) ^ (Integer.highestOneBit(this.seed) ^ c)); break;
                default: c = c ^ ((e >> (c & 31)) + (c >> (e & 31))); break;
            }
            b = e ^ d * e;
            // Masking with 63 and adding 32 keeps every output character in 32..95, that is from
            // space to underscore.
            char outCh = (char)(((Integer.rotateLeft(d, 19) ^ b ^ c) & 63) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 characters over 13 buckets and returns the weight each bucket gathered;
     * the result always has 13 entries, all zero for null or empty input.
     */
    public int[] bucketCounts(String input) {
        int a = Integer.reverse(this.seed);
        int b = this.seed;
        int c = a ^ 0x61AF076;
        int d = 102428790;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i = i + 1) {
            char ch = s.charAt(i);
            // Two passes; each either subtracts a masked term from c or multiplies d by c,
            // depending on a signed comparison of b ^ k with c.
            for (int k = 0; k < 2; k = k + 1) {
                if ((b ^ k) <= c) c = c - ((c | d) ^ (c & 0x279)); else d = d * c;
            }
            b = (d ^ ch) - (Integer.reverse(b) ^ d);
            int t = (c + b) * 801;
            c = t ^ d ^ t;
            // strat is masked to 0..3 and chooses which register takes the fresh b or c before the
            // bucket index is drawn.
            int strat = Integer.rotateRight(c, this.seed & 31) & 3;
            switch (strat) {
                case 0: c = c + Integer.rotateLeft(b, b & 31); break;
                case 1: b = Integer.reverse(d) ^ d; break;
                case 2: d = Integer.highestOneBit(c) ^ c; break;
                case 3: c = c - (c - b); break;
                default: d = (Integer.bitCount(ch) ^ d) - b * d ^ d; break;
            }
            // Precedence gives ((rotateLeft(d, 4) + c) ^ b). Clearing the sign bit before % 13
            // keeps idx in 0..12, because Java's % of a negative int is negative; a raw value of
            // -1 becomes 2147483647, which lands in bucket 10.
            int idx = ((Integer.rotateLeft(d, 4) + c ^ b) & 0x7FFFFFFF) % 13;
            // Each character adds 1..4 (low two bits of c plus one), so the totals over all
            // buckets sum to between limit and 4 × limit.
            buckets[idx] = buckets[idx] + (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 values to one int in order; a, b and c carry over, so out[i]
     * depends on values[0..i] as well as seed, and null input yields an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int a = this.seed;
        int b = 102428569;
        int c = Integer.bitCount(a) ^ 0x61AEF99;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i = i + 1) {
            int v = values[i];
            // The input value enters only through t1, which then reaches a; b and c evolve from
            // their own previous values.
            int t1 = a ^ ((v | b) ^ (b & 0x2F4) ^ a * b);
            int t2 = b - (this.seed * c ^ Integer.rotateLeft(b, b & 31));
            b = t2 + (t2 ^ c);
            a = t1 + c * b;
            c = (Integer.reverse(c) ^ a) - c * c;
            // Four rounds add a seed-derived term to a; b is fixed during them, so the rounds
            // differ only through a's rotation.
            for (int k = 0; k < 4; k = k + 1) {
                a = a + ((Integer.reverse(this.seed) ^ b) - Integer.rotateLeft(a, this.seed & 31));
            }
            int mixed = Integer.rotateLeft(b, 17) ^ a ^ c;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Walks the first 32 values last to first, assigns each to a bucket in 0..4 and appends v ^ b
     * to that bucket's list. The LinkedHashMap keeps buckets in the order they are first hit, and
     * buckets never hit have no key.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = this.seed;
        int b = 0x61AEFB5 ^ Integer.reverse(a);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i = i + 1) {
            int v = values[limit - 1 - i];
            int next = 0;
            // next is recomputed from unchanged b and v, so it ends as b * v. a ^ (reverse(a) ^ a)
            // equals reverse(a), and three reversals leave a reversed exactly once.
            for (int trip = 0; trip < 3; trip = trip + 1) {
                next = b * v;
                a = a ^ (Integer.reverse(a) ^ a);
            }
            // Shift binds tighter than XOR, so this is a ^ (b >> (b & 31)), with the arithmetic
            // shift copying b's sign bit.
            int k = a ^ b >> (b & 31);
            b = b + ((b + b) * 79 ^ this.seed + next);
            int t5 = next - (k * k ^ ((k | b) ^ (k & 0x39E)));
            a = k - ((t5 | v) ^ (t5 & 0x97) ^ ((k | k) ^ (k & 0x251)));
            // Same sign-clearing step as in the other bucket methods, here modulo 5, so idx is
            // 0..4.
            int idx = ((Integer.rotateLeft(t5, 13) - b ^ a) & 0x7FFFFFFF) % 5;
            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            // Lists hold v XOR the freshly updated b, not the original values.
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints, each row read right to left, into one 64-bit
     * checksum. Null rows are skipped, and a null or empty matrix returns the checksum of the
     * untouched starting registers.
     */
    public long checksumRows(int[][] matrix) {
        int a = this.seed;
        int b = 102428958;
        int c = Integer.reverse(a) ^ 0x61AF11E;
        int rnd = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int iter = 0; iter < rnd; iter = iter + 1) {
            int[] row = matrix[iter];
            if (row == null) continue;
            int limit = Math.min(row.length, 16);
            for (int j = 0; j < limit; j = j + 1) {
                int v = matrix[iter][limit - 1 - j];
                a = a + (c - a + b * c);
                int t1 = b - ((a + a) * 849 + (a - b));
                int t2 = c - ((t1 + a) * 51 - Integer.rotateRight(a, this.seed & 31));
                b = t1 ^ Integer.rotateRight(t2, t1 & 31);
                int t3 = t2 + b;
                // Branches on whether the derived t3 equals the cell value; the two arms update
                // different registers, so a cell equal to t3 takes a different path through the
                // state.
                if (t3 != v) {
                    a = a - (v ^ b) + (b ^ t2 ^ t3 * 489);
                } else {
                    // Precedence makes this (b - v) ^ (a - v).
                    b = b - v ^ a - v;
                }
                c = t2 - (a * b - (Integer.reverseBytes(t2) ^ b));
            }
        }
        // The high word is rotateLeft(b, 22) ^ a ^ c. The low word is b masked to 32 bits so that
        // it does not sign-extend: b = -1 contributes 0x00000000FFFFFFFF instead of all 64 bits
        // set, which the XOR would otherwise spread over the high word.
        return ((long)(Integer.rotateLeft(b, 22) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 bytes to one output byte under key XOR seed; the registers carry
     * from byte to byte, so each output byte depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ this.seed;
        int b = Integer.reverseBytes(a);
        int c = 102428735;
        int d = b ^ 0x61AF03F;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i = i + 1) {
            // byte is signed, so input bytes 0x80..0xFF enter the arithmetic as -128..-1.
            byte v = data[i];
            int e = a + ((c + v) * 223 ^ Integer.rotateRight(d, a & 31));
            // With the constructor seed, seed & 31 is 16, so d << 16 has zero low bits and case 0
            // runs; cases 1 to 3 become possible only when seed & 31 is 0 or 1.
            switch ((d << (this.seed & 31)) & 3) {
                case 0: e = e - (Integer.highestOneBit(d) ^ d ^ c - e); break;
                case 1: c = c - ((c + d) * 425 - c * d); break;
                case 2: c = c + (((this.seed | c) ^ (c & 0x160)) - (Integer.reverse(e) ^ c)); break;
                default: e = e - (((c | this.seed) ^ (c & 0x217)) - (this.seed ^ d)); break;
            }
            d = (c + v) * 153 - (d ^ c);
            int f;
            // The extra mixing arm runs only when bitCount(seed) ^ e is exactly 11; otherwise f is
            // just e - 2d.
            if ((Integer.bitCount(this.seed) ^ e) == 11) {
                f = e - ((e << (v & 31)) - this.seed * e);
                d = (c | c) ^ (c & 0x120) ^ ((c | f) ^ (c & 0x83)) ^ d;
            } else {
                f = e - (d + d);
            }
            a = f ^ Integer.rotateLeft(c, this.seed & 31) - (f - v);
            // Precedence gives (rotateLeft(c, 17) + d) ^ a; the cast keeps only its low 8 bits.
            byte outByte = (byte)(Integer.rotateLeft(c, 17) + d ^ a);
            out[i] = outByte;
        }
        return out;
    }

    /**
     * Produces one printable character per character of the first 64, read last to first, like
     * scrambleText but with more rounds per step.
     */
    public String scrambleTextWide(String input) {
        String s = input == null ? "" : input;
        int length = Math.min(s.length(), 64);
        int a = Integer.reverse(this.seed);
        int b = this.seed;
        int c = a ^ 0x61AEFF5;
        int d = 102428661;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i = i + 1) {
            char ch = s.charAt(length - 1 - i);
            // b and d are fixed during these three rounds, so c receives the same added term three
            // times.
            for (int t = 0; t < 3; t = t + 1) {
                c = c + ((Integer.highestOneBit(b) ^ d) - (b + d) * 37);
            }
            // d is rebuilt from b and seed alone on each round, so it ends as b + b +
            // (highestOneBit(seed) ^ b), while c takes three XORs that use that d.
            for (int r = 0; r < 3; r = r + 1) {
                d = b + b + (Integer.highestOneBit(this.seed) ^ b);
                c = c ^ ((b >> (b & 31)) - (d + b));
            }
            // The current character enters here and again in t4 and d, through (d + ch) * 193 and
            // the ch terms that follow.
            int t3 = b * c - (c ^ b) - (d + ch) * 193;
            int t4 = d + ((d << (b & 31)) + (t3 - d));
            c = (t4 ^ ch) - b * t4 ^ t3;
            d = t4 + ((b ^ c) + (t4 - ch));
            // Same 32..95 range rule as the other text methods.
            char ch2 = (char)(((Integer.rotateLeft(d, 31) + c ^ b) & 63) + 32);
            sb.append(ch2);
        }
        return sb.toString();
    }

    /**
     * Emits one printable character per character of the first 64, read last to first.
     */
    public String foldText(String input) {
        int a = Integer.reverse(this.seed);
        int b = this.seed;
        int c = a ^ 0x61AEEBA;
        int d = 102428346;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char ch = s.charAt(limit - 1 - i);
            // c ^ c is zero and minus binds tighter than XOR, so t3 is just d - ch.
            int t3 = c ^ c ^ d - ch;
            int t4 = b + ((b | b) ^ (b & 0x35E) ^ (d + ch) * 413);
            // t3 ^ (t3 ^ d) equals d, so t5 is d and c becomes d ^ (d - t4).
            int t5 = t3 ^ (t3 ^ d);
            c = t5 ^ t5 - t4;
            b = t4 - (t4 ^ this.seed);
            // Signed comparison; when it holds, d and b absorb the character again, and otherwise
            // c is only rotated by its own low five bits.
            if ((d ^ this.seed) <= c) {
                d = d + ((d ^ ch) - this.seed * c);
                b = d - c + (d >>> (ch & 31));
            } else {
                c = Integer.rotateRight(c, c & 31);
            }
            char outCh = (char)(((Integer.rotateLeft(d, 1) + c ^ b) & 63) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters front to back into one int; extraSeed is XORed with seed
     * first, so different extraSeed values start the same input from different states.
     */
    public int hashWithSeed(String input, int extraSeed) {
        int a = extraSeed ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x61AEEC3;
        int c = 102428355;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i = i + 1) {
            char ch = s.charAt(i);
            // b is rebuilt from c at the start of every step, so its value from the previous step
            // carries forward only through a and c.
            b = c - this.seed;
            int e = c + Integer.rotateRight(b, c & 31);
            a = a + (b ^ ch) ^ this.seed + e;
            if ((b ^ a) >= 10) {
                e = e + ((a >>> (ch & 31)) ^ (Integer.bitCount(a) ^ b));
                a = a ^ ((a + a) * 993 - Integer.rotateLeft(a, this.seed & 31));
            } else {
                // XOR with itself zeroes b for the rest of this step.
                b = b ^ b;
            }
            // b - b is zero and 0 ^ x is x, so c becomes e minus a rotated left by seed & 31.
            c = e - (b - b ^ Integer.rotateLeft(a, this.seed & 31));
        }
        // Precedence gives (rotateLeft(c, 6) + b) ^ a.
        return Integer.rotateLeft(c, 6) + b ^ a;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + original key + a
     * hex suffix drawn from running state. Keys and values pass through String.valueOf, so a null
     * key or value becomes the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = 102428847;
        int c = Integer.reverseBytes(a) ^ 0x61AF0AF;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input returns an empty map; a null prefix acts as an empty one.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        // a, b and c carry from entry to entry, so a key's suffix depends on every earlier entry
        // and changes if the input map iterates in a different order.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            a = a ^ ((a >>> (c & 31)) + b * a);
            c = c - b * a;
            // Two passes subtract c twice, leaving b reduced by 2c.
            for (int r = 0; r < 2; r = r + 1) {
                b = b - c;
            }
            int swirl = b ^ a - c;
            // The selector is 0..3; the key hash reaches swirl only in cases 1 and 2, while case 3
            // folds it into c.
            switch ((swirl >>> (swirl & 31)) & 3) {
                case 0: swirl = swirl ^ swirl * swirl; break;
                case 1: swirl = swirl ^ Integer.lowestOneBit(kh); break;
                case 2: swirl = swirl + ((Integer.highestOneBit(kh) ^ swirl) - (this.seed + a) * 303); break;
                case 3: c = c + kh * swirl; break;
                default: a = ((a | swirl) ^ (a & 0x1BD)) - (c >> (a & 31)); break;
            }
            b = swirl + ((Integer.reverse(this.seed) ^ a) - ((a | c) ^ (a & 0x1E)));
            // Integer.toHexString gives the unsigned value in 1 to 8 lowercase digits without
            // leading zeros. put replaces on a repeated composed key, so only the later entry's
            // value survives.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 23) - c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable character per character of the first 64, read last to first.
     */
    public String digestText(String input) {
        int a = this.seed;
        int c = Integer.reverseBytes(a) ^ 0x61AEDCF;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char ch = s.charAt(limit - 1 - i);
            // t2 and t3 come from c and a constant alone; the character is read only in one branch
            // below.
            int t2 = c - 102428111 * c;
            int t3 = 102428111 + t2;
            a = a + (t3 - a * a);
            c = t2 ^ (t3 ^ Integer.rotateLeft(t2, this.seed & 31));
            for (int t = 0; t < 1; t = t + 1) {
                // x ^ a == a holds only when x is zero, and reverse(seed) is zero only when seed
                // is 0, so the character-driven arm needs seed 0; for any other seed a is mixed
                // with c instead.
                if ((Integer.reverse(this.seed) ^ a) == a) {
                    a = (a ^ a) + (a - ch);
                } else {
                    a = a ^ ((0x61AEDCF | c) ^ 0x103 ^ (Integer.reverse(c) ^ a));
                }
            }
            // Same 32..95 output range as the other text methods.
            char outCh = (char)(((Integer.rotateLeft(102428111, 28) - c ^ a) & 63) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 values whose mixed code equals needle, or -1. The
     * loop never stops early, so a later match overwrites an earlier one, and null input gives -1.
     */
    public int indexOfMatch(int[] data, int needle) {
        int a = this.seed ^ needle;
        int b = Integer.bitCount(a) ^ 0x61AEE8B;
        int c = 102428299;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i = i + 1) {
            int v = data[i];
            // (c ^ c) + (a ^ a) is zero, so a restarts at 0 for each element and carries nothing
            // across elements.
            a = (c ^ c) + (a ^ a);
            int t1;
            // Compares the wrapped sum: any negative v that does not overflow satisfies it, and so
            // does an overflowing positive one, such as b = Integer.MAX_VALUE with v = 1, which
            // gives Integer.MIN_VALUE.
            if ((b + v) < b) {
                t1 = b - c ^ b;
                a = t1 + t1;
            } else {
                t1 = ((b | a) ^ (b & 0x187)) - (this.seed ^ a) + b;
            }
            for (int k = 0; k < 4; k = k + 1) {
                // Four rounds; each rechecks c shifted by seed & 31 against c and either pulls a
                // down by a term from t1 and v or rewrites c.
                if (c << (this.seed & 31) >= c) a = a - ((t1 + v) * 673 + ((t1 | t1) ^ (t1 & 0x381))); else c = c ^ (((c | k) ^ (c & 0x345)) - (t1 + t1) * 797);
            }
            c = c + (t1 * a - (v ^ c));
            b = Integer.rotateRight(a, c & 31) - (t1 ^ Integer.highestOneBit(a));
            int mixed = Integer.rotateLeft(c, 2) - b ^ a;
            if (mixed == needle) idx = i;
        }
        return idx;
    }

    /**
     * Produces min(max(count, 0), 64) longs; count also seeds the state through a = seed ^ count,
     * so it affects the values as well as the length.
     */
    public List<Long> generateLongs(int count) {
        int a = this.seed ^ count;
        int b = Integer.reverse(a) ^ 0x61AEFDF;
        int c = 102428639;
        List<Long> out = new ArrayList<>();
        // Clamps the length: count = 100 gives 64 entries, count = -5 gives none.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i = i + 1) {
            switch (Integer.rotateLeft(a, a & 31) & 3) {
                case 0: c = (c + i) * 143 + (Integer.bitCount(b) ^ b); break;
                case 1: a = (b << (b & 31)) - a * c; break;
                case 2: b = b ^ (a + a); break;
                default: a = a + (c >>> (this.seed & 31)); break;
            }
            b = b ^ (Integer.rotateLeft(b, i & 31) ^ a - b);
            for (int r = 0; r < 4; r = r + 1) {
                int mixed = a + c;
                // The rare path XORs the sum into b when mixed * 315 wraps to exactly c; otherwise
                // a is shifted right by b & 31 and reduced by a + b.
                if ((mixed * 315) == c) b = b ^ mixed; else a = (a >>> (b & 31)) - (a + b);
            }
            int t = c + (Integer.rotateRight(b, this.seed & 31) - Integer.rotateLeft(b, this.seed & 31));
            c = t - Integer.rotateRight(t, a & 31);
            // Packs the mixed high word with c zero-extended into the low word, as the checksum
            // methods do.
            long packed = ((long)(Integer.rotateLeft(c, 16) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Mixes one int with seed through four rounds into a single int.
     */
    public int mixInt(int value) {
        int a = Integer.bitCount(this.seed ^ value) ^ 0x61AEF49;
        int b = 102428489 >> (a & 31);
        // The input enters c here, scaled and offset by the constant, and a through the bit count
        // of seed ^ value.
        int c = 102428489 + (value + 102428489) * 965;
        for (int i = 0; i < 4; i = i + 1) {
            a = (c >> (this.seed & 31)) - (a + this.seed);
            c = c ^ c * a;
        }
        // c - c is zero, so mixed is a rotated left by its own low five bits.
        int mixed = Integer.rotateLeft(a, a & 31) + (c - c);
        // Precedence gives mixed ^ b ^ (rotateLeft(c, 16) - a).
        return mixed ^ b ^ Integer.rotateLeft(c, 16) - a;
    }

    /**
     * Fills 13 buckets from the first 64 positions of the input and returns them; null or empty
     * input yields 13 zeros.
     */
    public int[] hashedBucketCounts(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x61AF08F;
        int c = 102428815;
        String s = input == null ? "" : input;
        int window = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < window; i = i + 1) {
            s.charAt(i);
            int t2 = (Integer.lowestOneBit(b) ^ a) + (b + a) * 367;
            if ((Integer.reverseBytes(a) ^ a) < t2) {
                c = t2 - c ^ c;
                t2 = t2 ^ (a ^ c);
            } else {
                a = a ^ ((c + c) * 381 + Integer.rotateLeft(c, c & 31));
            }
            int k3 = t2 << (c & 31) ^ t2;
            // p counts down 2, 1, 0 and weights c in each pass.
            for (int p = 2; p >= 0; p = p - 1) {
                int mixed = Integer.rotateRight(a, k3 & 31) - ((a | c) ^ (c & 0x35F));
                // This simplifies to c * p - c, so after the final pass, where p is 0, a equals
                // -c.
                a = mixed - (mixed + c - c * p);
            }
            // a ^ a is zero and >>> binds tighter than ^, so b becomes k3 ^ (a >>> (seed & 31)).
            b = k3 ^ (a ^ a ^ a >>> (this.seed & 31));
            int idx = ((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x7FFFFFFF) % 13;
            // Adds 1..4 per position, taken from b's low two bits, to the chosen bucket in 0..12.
            counts[idx] = counts[idx] + (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints with seed into one int.
     */
    public int combineInts(int first, int second) {
        // bitCount yields 0..32, so a starts as the constant with only its low six bits varied by
        // the inputs.
        int a = Integer.bitCount(second ^ first ^ this.seed) ^ 0x61AF003;
        int c = 102428675;
        Integer.rotateLeft(102428675, this.seed & 31);
        int shift = first & 31;
        // shift = first & 31 is used again in the final line; >> copies the sign bit.
        int b = a >> shift;
        for (int i = 0; i < 4; i = i + 1) {
            // Precedence gives a + ((a >> (seed & 31)) ^ (a + b)).
            a = a + ((a >> (this.seed & 31)) ^ a + b);
        }
        for (int k = 3; k >= 0; k = k - 1) {
            // c grows by itself shifted left by its own low five bits, and a then subtracts c
            // rotated by k from 3 down to 0.
            c = c + (c << (c & 31));
            a = a - Integer.rotateRight(c, k & 31);
        }
        int e = a - ((a + b) * 205 + (b + b) * 893);
        return Integer.rotateLeft(e >> shift ^ Integer.rotateLeft(b, shift), 18) + e ^ b;
    }

    /**
     * Folds the first 32 longs into one 64-bit value; null or empty input returns the value built
     * from the starting registers.
     */
    public long foldLongs(long[] values) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x61AF0F5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i = i + 1) {
            long v = values[i];
            // >>> binds tighter than ^, and the int cast keeps the low 32 bits, so folded is the
            // low half XOR the high half; v = 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int)(v ^ v >>> 32);
            int shift = folded & 31;
            int t = b + (Integer.rotateRight(a, shift) - 513802240);
            // The product wraps, so this extra step depends on overflow of (folded + t) * 827, not
            // on plain magnitude.
            if ((folded + t) * 827 < t) {
                int u = t - Integer.rotateLeft(a, t & 31);
                a = a - ((u + u) * 539 - (Integer.reverseBytes(a) ^ 0x61AF0F5));
            }
            int[] steps = new int[3];
            int w = a * 102428917 + ((0x61AF0F5 | a) ^ 0x91);
            steps[0] = (w | w) ^ (w & 0x2CB);
            steps[1] = Integer.rotateLeft(102428917, shift);
            steps[2] = a ^ w;
            // Three rotations of the same w, by amounts from steps; each round subtracts a ^ seed,
            // which uses the a from the round before.
            for (int k = 0; k < 3; k = k + 1) {
                a = Integer.rotateLeft(w, steps[k] & 31) - (a ^ this.seed);
            }
            b = w - (w ^ 0x61AF0F5);
            a = a - (b ^ a);
        }
        // Only the high word carries a and b; the low word is the constant 102428917 masked to 32
        // bits.
        return ((long)(Integer.rotateLeft(102428917, 19) - b ^ a) << 32) ^ (102428917 & 0xFFFFFFFFL);
    }

    /**
     * Reduces up to 16 rows of up to 16 cells, left to right, into a 64-bit checksum, skipping
     * null rows.
     */
    public long checksumMatrix(int[][] grid) {
        int a = this.seed;
        int b = 102428633;
        int c = Integer.reverseBytes(a) ^ 0x61AEFD9;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < limit; r = r + 1) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k = k + 1) {
                int v = grid[r][k];
                int t = a + b - (b ^ a);
                for (int n = 2; n > 0; n = n - 1) {
                    // Two rounds; when the wrapped t * a is at most t, c absorbs the cell,
                    // otherwise t is adjusted by n.
                    if (t * a <= t) c = c - (t * v + (Integer.highestOneBit(t) ^ c)); else t = (t ^ n) - (a + n) * 245;
                }
                int u = c - (Integer.rotateRight(a, t & 31) ^ t * a);
                // b is rebuilt from the cell and a alone, dropping its previous value.
                b = (v + a) * 381;
                int w = u + Integer.rotateLeft(b, b & 31);
                c = w + (b * a - Integer.rotateRight(w, a & 31));
            }
        }
        // Same packing as the other checksums: mixed high word, b zero-extended low word.
        return ((long)(Integer.rotateLeft(b, 29) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with seed into one int.
     */
    public int mixIntRotated(int value) {
        int a = this.seed ^ value;
        int b = Integer.reverse(a) ^ 0x61AEEE9;
        for (int k = 4; k > 0; k = k - 1) {
            int shift = k & 31;
            // The test depends only on k and a constant, so the same branches run for every value
            // and seed.
            if (Integer.rotateRight(102428393, shift) != 102428393) a = Integer.lowestOneBit(value) ^ 0x61AEEE9; else b = b - Integer.rotateLeft(b, shift);
        }
        // b does not change here, so after the loop a is b rotated right by seed & 31.
        for (int i = 0; i < 4; i = i + 1) {
            a = Integer.rotateRight(b, this.seed & 31);
        }
        // b ^ b is zero, so the result is b ^ rotateRight(b, seed & 31); with the constructor seed
        // that is b XOR b with its 16-bit halves swapped.
        return Integer.rotateLeft(b ^ b, 19) + b ^ a;
    }

    /**
     * Produces min(max(count, 0), 64) longs, with a step index j that runs from limit - 1 down to
     * 0.
     */
    public List<Long> generateLongsReversed(int count) {
        int a = this.seed ^ count;
        int b = Integer.bitCount(a) ^ 0x61AEE2C;
        int c = 102428204;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i = i + 1) {
            int j = limit - 1 - i;
            int t = c + ((this.seed | b) ^ (b & 0xA5));
            int u = a - (t - b);
            int shift = j & 31;
            // j & 31 feeds the rotate, so the position drives each entry along with the carried
            // registers.
            a = u ^ ((b + u) * 757 ^ Integer.rotateRight(b, shift));
            c = t + a;
            Integer.rotateRight(a, shift);
            for (int k = 0; k < 2; k = k + 1) {
                // XOR with (seed ^ b) - 0 sets b to seed on the first pass, and the second pass
                // leaves it at seed.
                b = b ^ ((this.seed ^ b) - (b - b));
            }
            if ((a ^ a) < 1) {
                int w = (b ^ j) - (this.seed ^ b);
                c = w + (j + w) * 133;
            } else {
                b = b ^ ((a | c) ^ (a & 0x386));
            }
            // Packs rotateLeft(c, 28) - b, XORed with a, as the high word and c zero-extended as
            // the low word.
            out.add(((long)(Integer.rotateLeft(c, 28) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns running totals: accs[i] is the wrapping 64-bit sum of the per-element mixes for
     * elements 0..i.
     */
    public long[] cumulativeLongs(int[] data) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x61AEF69;
        int c = 102428521;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] accs = new long[limit];
        long run = 0L;
        for (int i = 0; i < limit; i = i + 1) {
            int v = data[i];
            // c - c is zero, so the inner term is b * c and t1 becomes (c + b * c) ^
            // lowestOneBit(b).
            int t1 = c + (c - c ^ b * c) ^ Integer.lowestOneBit(b);
            // Multiplication binds tighter than &, so this is ((t1 + a) * 795) & 3, a value in
            // 0..3.
            switch ((t1 + a) * 795 & 3) {
                case 0: b = b - (Integer.lowestOneBit(t1) ^ a); break;
                case 1: b = b - Integer.rotateLeft(t1, a & 31); break;
                case 2: a = a * b + ((b | v) ^ (b & 0xE4)); break;
                case 3: b = a ^ t1; break;
                default: b = b + ((Integer.reverse(this.seed) ^ t1) + (a ^ b)); break;
            }
            int t2 = t1 + (a << (a & 31));
            b = b - (t2 * b + (Integer.reverse(a) ^ a));
            c = t2 ^ ((v | a) ^ (a & 0x275)) + (a + a);
            long mix = ((long)(Integer.rotateLeft(c, 24) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            // Long addition wraps silently, so the running total may change sign.
            run = run + mix;
            accs[i] = run;
        }
        return accs;
    }

    /**
     * Returns the last index among the first 32 values whose mixed code equals targetSeed, or -1;
     * targetSeed also seeds the registers.
     */
    public int findIndexSeeded(int[] data, int targetSeed) {
        int a = this.seed ^ targetSeed;
        int b = Integer.reverseBytes(a) ^ 0x61AEE1E;
        int c = 102428190;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i = i + 1) {
            int v = data[i];
            int t = b + ((b ^ c) + (c + this.seed));
            int shift = c & 31;
            // Precedence gives t - ((t << shift) ^ (t + t)).
            b = t - (t << shift ^ t + t);
            // The input value enters a only here, through (v | a) ^ (a & 0x2A).
            a = a - ((v | a) ^ (a & 0x2A));
            c = c + (a << shift ^ (Integer.highestOneBit(this.seed) ^ c));
            for (int k = 0; k < 3; k = k + 1) {
                a = a + ((this.seed ^ a) - (a + b) * 785);
            }
            int mixed = Integer.rotateLeft(c, 12) ^ a ^ b;
            if (mixed == targetSeed) found = i;
        }
        return found;
    }

    /**
     * Returns running differences: accs[i] starts from zero and subtracts each element's mix in
     * turn, wrapping in 64 bits.
     */
    public long[] cumulativeDiffs(int[] data) {
        int a = this.seed;
        int b = 102428171;
        int c = Integer.reverse(a) ^ 0x61AEE0B;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] accs = new long[limit];
        long run = 0L;
        for (int i = 0; i < limit; i = i + 1) {
            int v = data[i];
            b = b + (c + b) * 691;
            int t = (c ^ (c + b) * 933) - Integer.rotateRight(a, a & 31);
            // Most values take the first arm; the second runs only when a shifted left by v & 31
            // equals exactly 29.
            if (a << (v & 31) != 29) {
                int u = v + b;
                a = u - (((u | b) ^ (u & 0x38E)) - (u ^ u));
            } else {
                a = a + b;
            }
            c = t + b * t;
            long mix = ((long)(Integer.rotateLeft(b, 30) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            // Subtraction wraps, so values stay defined past the long range.
            run = run - mix;
            accs[i] = run;
        }
        return accs;
    }

    /**
     * Rekeys entries like prefixMapKeys, with a different mix; null input gives an empty map, a
     * null prefix acts as empty, and null keys or values become "null".
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x61AEE33;
        int c = 102428211;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // The key's hash enters c first; every later register takes it through c, a and u.
            c = c - (c + kh) * 85;
            int shift = kh & 31;
            a = a - Integer.rotateLeft(a, shift);
            // Precedence gives b ^ (b + a).
            int t = b ^ b + a;
            // The constructor seed is a multiple of 4, so seed * t is too and case 0 runs; cases 1
            // and 2-3 need another seed.
            switch ((this.seed * t) & 3) {
                case 0: c = c - Integer.rotateRight(c, shift); break;
                case 1: c = c ^ ((Integer.bitCount(t) ^ a) - (t >> (a & 31))); break;
                default: break;
            }
            int u = a + kh;
            int w = u + u * 459;
            b = w ^ w + c - (kh + c);
            int mix1 = Integer.rotateLeft(c, 5) ^ a ^ b;
            // The suffix is rotateLeft(c, 5) ^ a ^ b in unsigned hex; a composed key that repeats
            // keeps the later value.
            out.put(p + k + Integer.toHexString(mix1), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable character per position of the first 64, front to back.
     */
    public String digestChars(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x61AED9C;
        int c = 102428060;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            s.charAt(i);
            int tmp = c + a;
            // The first arm runs only when (c + a) * 257 wraps to exactly 16; otherwise a becomes
            // (a * b) ^ tmp.
            if ((tmp * 257) == 16) Integer.reverse(b); else a = (a * b) ^ tmp;
            int t = (a + b) * 543;
            for (int r = 0; r < 1; r = r + 1) {
                a = Integer.rotateLeft(a - b * a, b & 31);
            }
            a = a - ((this.seed | a) ^ (a & 0x29E));
            c = t ^ Integer.rotateLeft(b, t & 31) + t * t;
            // Same 32..95 output range as the other text methods.
            char outCh = (char)(((Integer.rotateLeft(c, 12) + b ^ a) & 63) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 values whose mixed code equals targetSeed, or -1,
     * scanning all of them.
     */
    public int indexOfSeeded(int[] data, int targetSeed) {
        int a = this.seed ^ targetSeed;
        int b = Integer.bitCount(a) ^ 0x61AF087;
        int c = 102428807;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i = i + 1) {
            int v = data[i];
            b = b ^ ((a | this.seed) ^ (a & 0x216));
            int t = c + (b - a + (a ^ c));
            // The input value enters only here, as v * t added to a.
            a = a + v * t;
            c = t + ((b | this.seed) ^ (b & 0x387));
            for (int k = 2; k >= 0; k = k - 1) {
                // Three rounds with k = 2, 1, 0; the wrapped comparison chooses which of two
                // updates b takes.
                if ((c + k) * 811 >= k) b = b + (Integer.reverseBytes(this.seed) ^ a ^ b - this.seed); else b = b ^ ((a + a) * 821 + (a + k));
            }
            int mixed = Integer.rotateLeft(c, 11) + b ^ a;
            if (mixed == targetSeed) found = i;
        }
        return found;
    }

    /**
     * Maps each of the first 32 values to one int in order, carrying a, b and c between elements.
     */
    public int[] mixArray(int[] data) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x61AEF24;
        int c = 102428452;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i = i + 1) {
            int v = data[i];
            int t = c + ((b | this.seed) ^ (b & 0x1C5));
            int u = b ^ (t * v ^ (b + t) * 471);
            a = a - (u ^ v);
            // t ^ t is zero, so w equals u.
            int w = u + (t ^ t);
            // Signed comparison after a wrapping subtraction chooses how b is rebuilt from w.
            if (a - this.seed < t) {
                b = w + ((t + ((a | t) ^ (a & 0xE5)) >> (w & 31)) - (this.seed + a));
            } else {
                b = w ^ w * w - (w - v);
            }
            int x = (b + a) * 893;
            c = x + (x + a) * 901;
            // Precedence gives (rotateLeft(c, 17) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 17) - b ^ a;
        }
        return out;
    }

    /**
     * Reduces up to 16 rows of up to 16 cells, each row read right to left, into a 64-bit
     * checksum, skipping null rows.
     */
    public long checksumRowsReversed(int[][] matrix) {
        int a = this.seed;
        int b = 102428287;
        int c = Integer.bitCount(a) ^ 0x61AEE7F;
        int rnd = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int iter = 0; iter < rnd; iter = iter + 1) {
            int[] row = matrix[iter];
            if (row == null) continue;
            int limit = Math.min(row.length, 16);
            for (int j = 0; j < limit; j = j + 1) {
                int[] steps = new int[3];
                int v = matrix[iter][limit - 1 - j];
                // Precedence gives (a & 0x300) ^ (a | b).
                a = a & 0x300 ^ (a | b);
                int shift = v & 31;
                steps[0] = a << shift;
                steps[1] = c * v;
                steps[2] = b >> (this.seed & 31);
                // Three subtractions, each of a reversed step value XOR c, pull in the cell
                // through steps[0] and steps[1].
                for (int k = 0; k < 3; k = k + 1) {
                    a = a - (Integer.reverse(steps[k]) ^ c);
                }
                int t = b + ((a ^ c) + (a - c));
                int u = c ^ Integer.rotateRight(t, shift) - t * v;
                b = Integer.rotateRight(a, a & 31) + ((this.seed | u) ^ (u & 0x1CC));
                c = u - ((u | b) ^ (u & 0x3CA));
                for (int n = 0; n < 4; n = n + 1) {
                    // a - (a - seed) is seed, and b is fixed in this loop, so all four rounds
                    // assign a the same value.
                    int w = a - (a - this.seed);
                    a = w ^ ((b | w) ^ (b & 0x2C)) + Integer.rotateLeft(b, b & 31);
                }
            }
        }
        // Packs rotateLeft(b, 16) ^ a ^ c high with b zero-extended low.
        return ((long)(Integer.rotateLeft(b, 16) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Rekeys entries like prefixMapKeys, with key hashes driving a branch; null handling matches
     * the other map methods.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = 102428470;
        int c = Integer.bitCount(a) ^ 0x61AEF36;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // Wrapped test: it holds for kh = 0 and for negative kh unless a - kh overflows past
            // Integer.MAX_VALUE, and for positive kh only when a - kh wraps past
            // Integer.MIN_VALUE.
            if (a - kh >= a) {
                a = a - (b - a ^ b << (c & 31)) - (this.seed + c + (c - kh));
            } else {
                c = c + c - (c ^ kh);
            }
            int t = (b ^ this.seed) - (a ^ this.seed);
            // This simplifies to seed - (reverse(a) ^ c).
            b = t - (t - this.seed + (Integer.reverse(a) ^ c));
            int u = c ^ Integer.rotateLeft(c, a & 31) + (a >>> (b & 31));
            a = a - ((u + kh) * 563 + Integer.rotateLeft(b, kh & 31));
            c = (b >>> (u & 31)) - (u - this.seed);
            // The suffix is rotateLeft(b, 5) ^ a ^ c in unsigned hex.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 5) ^ a ^ c), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Reduces up to 16 rows of up to 16 cells, left to right, into a 64-bit checksum, skipping
     * null rows.
     */
    public long checksumTable(int[][] table) {
        int a = this.seed;
        int b = 102428365;
        int c = Integer.bitCount(a) ^ 0x61AEECD;
        int limit = table == null ? 0 : Math.min(table.length, 16);
        for (int r = 0; r < limit; r = r + 1) {
            int[] row = table[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k = k + 1) {
                int v = table[r][k];
                // c | c is c, so t is a ^ ((c ^ (c & 0x2F1)) - (b >>> (v & 31))).
                int t = a ^ ((c | c) ^ (c & 0x2F1)) - (b >>> (v & 31));
                for (int n = 0; n < 1; n = n + 1) {
                    // t + (c - t) is c, so this replaces t with c ^ (b + seed - rotateRight(b,
                    // seed & 31)); the cell's effect from the line before is dropped before a is
                    // set.
                    t = t + (c - t) ^ b + this.seed - Integer.rotateRight(b, this.seed & 31);
                }
                a = (t + c) * 667 - Integer.rotateRight(t, t & 31);
                // Three rounds of b = b + (b + a) * 543 with a fixed.
                for (int n = 0; n < 3; n = n + 1) {
                    b = b + (b + a) * 543;
                }
                c = c - (b - a);
            }
        }
        // Same packing as the other checksums, with rotation 7.
        return ((long)(Integer.rotateLeft(b, 7) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints with seed into one int through a single selected branch.
     */
    public int mixPairSelect(int first, int second) {
        int a = second ^ first ^ this.seed;
        int b = Integer.reverseBytes(a) ^ ((a | first) ^ (a & 0x37C));
        int c = (a ^ b) + ((a & 0x2C0) ^ (a | a));
        int shift = first & 31;
        int d = 102428288;
        // shift is first & 31. For first = 5 the shifted value has zero low bits, so case 0 runs;
        // shift 1 allows cases 0 and 2, and only shift 0 allows all four.
        switch ((b << shift) & 3) {
            case 0: d = (0x61AEE80 ^ c) + (b - 102428288); break;
            case 1: d = 102428288 + ((Integer.bitCount(b) ^ b) + (c - first)); break;
            case 2: c = (b >>> (c & 31)) + ((c | first) ^ (c & 0x315)); break;
            case 3: {
                int rot = Integer.rotateRight(c, c & 31);
                c = c - (Integer.rotateRight(b, shift) ^ rot);
                break;
            }
            default: d = 0x61AEE80 ^ (this.seed + c) * 351; break;
        }
        // Precedence gives (b >>> (d & 31)) ^ c.
        int e = b >>> (d & 31) ^ c;
        int f = b + ((b + first) * 909 - (e - first));
        return Integer.rotateLeft(d, 1) ^ e ^ f;
    }

    /**
     * Hashes the string into one int with extraSeed XORed into seed; the loop runs min(length, 64)
     * steps, walking the positions last to first.
     */
    public int hashReversedWithSeed(String input, int extraSeed) {
        int a = extraSeed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x61AEEE7;
        int c = 102428391;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i = i + 1) {
            s.charAt(limit - 1 - i);
            int shift = c & 31;
            b = b + Integer.rotateLeft(b, shift);
            int t = a + ((b | b) ^ (b & 0x23C) ^ a + a);
            for (int k = 0; k < 1; k = k + 1) {
                // t * t wraps, so the first arm can run for large t whose square wraps to 16 or
                // less.
                if (t * t <= 16) t = t - (b >>> shift); else b = (c + k) * 287 + Integer.rotateLeft(c, shift);
            }
            int u = t - ((c + b) * 501 ^ b >> (this.seed & 31));
            c = Integer.rotateLeft(u, shift);
            a = u + (Integer.reverseBytes(c) ^ u);
        }
        // Precedence gives (rotateLeft(c, 8) - b) ^ a.
        return Integer.rotateLeft(c, 8) - b ^ a;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets 0..8 and stores v ^ c in each;
     * the TreeMap returns buckets in ascending key order, and empty buckets have no key.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int a = this.seed;
        int b = 102428237;
        int c = Integer.reverseBytes(a) ^ 0x61AEE4D;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i = i + 1) {
            int v = values[limit - 1 - i];
            if ((a ^ c) <= a) {
                c = this.seed * a;
                a = Integer.highestOneBit(b) ^ c;
            } else {
                b = b + (Integer.rotateRight(a, b & 31) - ((a | v) ^ (a & 0x34A)));
            }
            int t = c + a * b;
            b = b + ((t | t) ^ (t & 0x164));
            c = t + ((this.seed | t) ^ (t & 0x2BE));
            // Both rounds assign the same c >> (a & 31), since c and a are fixed here.
            for (int n = 0; n < 2; n = n + 1) {
                b = c >> (a & 31);
            }
            // Clearing the sign bit keeps the remainder in 0..8.
            int idx = ((Integer.rotateLeft(b, 9) ^ a ^ c) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            list.add(v ^ c);
        }
        return map;
    }

    /**
     * Reduces up to 16 rows of up to 16 cells, left to right, into a 64-bit checksum, skipping
     * null rows.
     */
    public long checksumCells(int[][] cells) {
        int a = this.seed;
        int b = 102428456;
        int c = Integer.reverseBytes(a) ^ 0x61AEF28;
        int limit = cells == null ? 0 : Math.min(cells.length, 16);
        for (int r = 0; r < limit; r = r + 1) {
            int[] row = cells[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k = k + 1) {
                int v = cells[r][k];
                int t = c ^ (c + c) * 745 - Integer.rotateRight(a, v & 31);
                for (int n = 0; n < 2; n = n + 1) {
                    // u ^ u is zero, so each round sets a to a + (t ^ b), and the two rounds add t
                    // ^ b twice.
                    int u = a + (t ^ b);
                    a = u - (u ^ u);
                }
                a = a ^ (b + v - (b ^ Integer.lowestOneBit(b)));
                // Precedence gives ((a + a) * 229) ^ ((a ^ v) + (a - v)).
                b = (a + a) * 229 ^ (a ^ v) + (a - v);
                c = t ^ Integer.rotateRight(t, t & 31);
            }
        }
        // Packs (rotateLeft(b, 2) + c) ^ a high with b zero-extended low.
        return ((long)(Integer.rotateLeft(b, 2) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Scales each of the first 32 doubles by a positive factor taken from the registers; null
     * gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int a = this.seed;
        int b = 102428396;
        int c = Integer.reverse(a) ^ 0x61AEEEC;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i = i + 1) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so only the low mantissa
            // bits feed the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 3; k = k + 1) {
                int t = c + (a >> (c & 31));
                c = t + (Integer.lowestOneBit(this.seed) ^ t);
            }
            int u = c ^ (b ^ c) - ((bits | c) ^ (c & 0x3AB));
            b = b * a - (a + u);
            c = u + (b >> (this.seed & 31) ^ b + this.seed) - (b << (a & 31));
            // The multiplier is 1..128 and the divisor is at least 1, so the sign is kept, zeros
            // stay zero, and NaN and infinities pass through. Converting c to double before
            // Math.abs avoids Math.abs(Integer.MIN_VALUE) staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(b, 31) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Weights each of the first 32 doubles by a positive factor taken from the registers, in the
     * same way as scaleDoubles.
     */
    public double[] weightDoubles(double[] values) {
        int a = this.seed;
        int b = 0x61AF12E ^ Integer.reverse(a);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i = i + 1) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // b - b is zero, so t is a plus the low 32 bits of the double.
            int t = b - b + (a + bits);
            int u = Integer.rotateLeft(a, b & 31) - (Integer.bitCount(t) ^ b);
            for (int k = 0; k < 4; k = k + 1) {
                // Four rounds; the signed test on u ^ t decides each round whether u or b is
                // adjusted.
                if ((u ^ t) >= t) {
                    u = u - (b - this.seed - ((t | bits) ^ (t & 0x17B)));
                } else {
                    b = b - (Integer.rotateLeft(t, u & 31) + (t + u) * 451);
                }
            }
            int w = Integer.bitCount(bits) ^ t;
            int x = t - b;
            a = (u ^ w - x) + (t ^ b) + x;
            Integer.rotateLeft(a, t & 31);
            for (int k = 0; k < 4; k = k + 1) {
                // Four rounds subtract seed * a from b each time, so b drops by 4 × seed × a,
                // wrapping.
                b = b - this.seed * a;
            }
            // Same range rules as scaleDoubles, with divisor |b| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(t, 18) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs, with j running from limit - 1 down to 0.
     */
    public List<Long> generateLongsFolded(int count) {
        int a = this.seed ^ count;
        int b = Integer.bitCount(a) ^ 0x61AEF0E;
        int c = 102428430;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i = i + 1) {
            int j = limit - 1 - i;
            b = b ^ (a * a - (c >>> (b & 31)));
            // The byte-reversed position j is XORed into c to form t.
            int t = Integer.reverseBytes(j) ^ c;
            int shift = j & 31;
            int u = a + (t - (c << shift));
            for (int k = 2; k > 0; k = k - 1) {
                // Two rounds; u usually grows by seed + b, and c changes only when u - k equals b.
                if (u - k != b) u = u + (this.seed + b); else c = c + (u * b + (u - b));
            }
            for (int k = 0; k < 1; k = k + 1) {
                u = u + ((u >>> shift) - (u + u) * 483);
                b = (b & 0x87 ^ (b | c)) - (c - k);
            }
            a = u + c ^ ((j | b) ^ (b & 0xD5));
            // Packs (rotateLeft(c, 4) + b) ^ a high with c zero-extended low.
            out.add(((long)(Integer.rotateLeft(c, 4) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int; here a and b are the arguments, not running
     * registers.
     */
    public int mixPair(int a, int b) {
        int base = a ^ b ^ this.seed;
        int t = Integer.reverseBytes(base) ^ 0x61AED7A;
        int u = 102428026 - ((base + base) * 225 - (t + this.seed) * 47);
        int v = u | a;
        int w = t + ((u & 0x40) ^ v ^ (t + this.seed) * 673) - ((v ^ (u & 0x2DC)) - (u >>> (this.seed & 31)));
        int r = w ^ base;
        int s = u + (r - ((w | a) ^ (w & 0x1C2)));
        int sw = (s | base) ^ (s & 0x382);
        // sw & 3 is 0..3; 2 and 3 share the default arm, which adds s - seed + r to w.
        switch (sw & 3) {
            case 0: w = w ^ ((w ^ this.seed) + (w + base) * 473); break;
            case 1: base = base + (w + a) * 191; break;
            default: w = w + (s - this.seed + r); break;
        }
        // Rotates w by s & 31, adds (a + base) * 777, rotates the sum left by 1, and XORs in base
        // and w.
        return Integer.rotateLeft(Integer.rotateLeft(w, s & 31) + (a + base) * 777, 1) ^ base ^ w;
    }

    /**
     * Passes value through a freshly built MixHasher2 and mixes its mixInt result x with seed into
     * one int.
     */
    public int mixWithHelper(int value) {
        MixHasher2 h = new MixHasher2();
        int x = h.mixInt(value);
        int a = Integer.bitCount(this.seed ^ x) ^ 0x61AEEE0;
        Integer.highestOneBit(x);
        // c is zero here, so each round sets d to d - (0 - d), doubling it, and the four rounds
        // multiply d by 16.
        int c = a ^ a;
        int d = (x + c) * 111 ^ 0x61AEEE0;
        Integer.reverse(a);
        Integer.highestOneBit(a);
        for (int i = 0; i < 4; i = i + 1) {
            d = d - (c * c + (c - d));
        }
        // With c zero the result is rotateLeft(d, 12) - a.
        return Integer.rotateLeft(d, 12) - a ^ c;
    }

    /**
     * Emits one printable character per character of the first 64, read last to first, starting
     * from byte-reversed seed.
     */
    public String scrambleTextAlt(String input) {
        int a = Integer.reverseBytes(this.seed);
        int b = this.seed;
        int c = a ^ 0x61AEF5B;
        int d = 102428507;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char ch = s.charAt(limit - 1 - i);
            int t = c ^ ((b | c) ^ (b & 0x3DE)) - (c ^ d);
            for (int k = 2; k >= 0; k = k - 1) {
                // For k = 2, 1, 0, t adds a character term when the masked d equals k, and seed +
                // t otherwise.
                t = t + (((d | k) ^ (d & 0x2A4)) == k ? d + ch ^ t - this.seed : this.seed + t);
            }
            c = t ^ b - t;
            for (int u = 0; u < 3; u = u + 1) {
                // Precedence gives ((b + (d - seed) + c) * 877) ^ (c + u).
                b = (b + (d - this.seed) + c) * 877 ^ c + u;
            }
            int shift = d >>> (c & 31);
            // Here shift is a value, d >>> (c & 31), not a count; b is XORed with twice that
            // value.
            b = b ^ (shift + shift);
            d = d ^ ((this.seed + c) * 779 + (ch + d) * 185);
            // Same 32..95 output range as the other text methods.
            char outCh = (char)(((Integer.rotateLeft(d, 26) + c ^ b) & 63) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Reduces up to 16 rows of up to 16 cells, left to right, into a 64-bit checksum, skipping
     * null rows.
     */
    public long checksumGrid(int[][] grid) {
        int a = this.seed;
        int b = 102428449;
        int c = Integer.reverse(a) ^ 0x61AEF21;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < limit; r = r + 1) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c2 = 0; c2 < cols; c2 = c2 + 1) {
                int v = grid[r][c2];
                int t = b + (this.seed ^ c);
                for (int loops = 0; loops < 2; loops = loops + 1) {
                    // t - c + (c + t) is 2t, so c is XORed with twice t.
                    c = c ^ (t - c + (c + t));
                    t = t + ((a ^ c) + (this.seed + c));
                }
                int u = a + t;
                // The cell enters with its bytes reversed, so a cell's high byte acts on c's low
                // byte.
                c = c + ((a ^ Integer.reverseBytes(v)) + u);
                a = this.seed * t ^ u;
                for (int z = 0; z < 1; z = z + 1) {
                    // The first arm runs only when a equals c exactly; it rebuilds c from t
                    // shifted by the cell's low five bits.
                    if (a - z == c) {
                        int shift = v & 31;
                        c = (t >>> shift) - (t << shift);
                    } else {
                        a = (a & 0x3E ^ (a | t)) + Integer.rotateRight(t, t & 31);
                    }
                }
                // c - c is zero; b is rebuilt from t, the cell, c and seed and then scaled by 585.
                b = (t + (((v | c) ^ (c & 0x202)) - (c - c)) + this.seed) * 585;
            }
        }
        // Packs rotateLeft(b, 25) ^ a ^ c high with b zero-extended low.
        return ((long)(Integer.rotateLeft(b, 25) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Mixes each of the first 32 values into an int, then sorts the mixed results; the output no
     * longer lines up with input positions.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int a = this.seed;
        int b = 102428821;
        int c = Integer.bitCount(a) ^ 0x61AF095;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i = i + 1) {
            int v = values[i];
            for (int k = 0; k < 4; k = k + 1) {
                c = Integer.rotateRight(c, b & 31);
                a = a + (b + b) * 951;
            }
            c = c + ((a + this.seed) * 943 - (c + this.seed) * 101);
            int t = a - (c << (this.seed & 31));
            Integer.reverseBytes(c);
            for (int k = 0; k < 3; k = k + 1) {
                b = b - (Integer.rotateRight(b, this.seed & 31) - (c - b));
            }
            int u = b + (b * c ^ b + c);
            a = t - (t - u ^ (Integer.reverseBytes(t) ^ u));
            b = u + c;
            // Precedence gives rotateLeft(b, 8) ^ a ^ c, the unsorted mixed value.
            out[i] = Integer.rotateLeft(b, 8) ^ a ^ c;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < limit; i = i + 1) {
            int key = out[i];
            int j;
            // The comparison is strict, so equal values never move past each other and their
            // earlier order is kept.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j = j - 1) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts the first 32 items under keys built from the trimmed text plus a one- or two-digit
     * hex suffix, in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int a = this.seed;
        int b = 102428328;
        int c = Integer.bitCount(a) ^ 0x61AEEA8;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i = i + 1) {
            // Null items hash as 0 and are keyed from the empty string.
            int h = items[i] == null ? 0 : items[i].hashCode();
            int t = (b ^ (b ^ b)) + (((c | h) ^ (c & 0x17B)) - (a << (a & 31)));
            for (int k = 0; k < 2; k = k + 1) {
                if (a >>> (a & 31) >= t) c = c - (Integer.highestOneBit(c) ^ c); else a = a + t * a;
            }
            b = t + (c + c) * 287;
            a = a + (h + a) * 741;
            c = Integer.rotateRight(b, c & 31);
            // The hash uses the untrimmed item while the key uses the trimmed text; the suffix is
            // a value & 31 in hex, "0" to "1f". Items that trim alike can still land under
            // different keys when their suffixes differ.
            String normalized = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 21) - c ^ a) & 31);
            Integer prev = counts.get(normalized);
            // A new key starts at 1 and a repeated key adds 1 to its count.
            int next = prev == null ? 1 : prev + 1;
            counts.put(normalized, next);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 bytes to one output byte under key XOR seed, carrying a, b and c
     * between bytes.
     */
    public byte[] scrambleBytesSeeded(byte[] data, int key) {
        int a = key ^ this.seed;
        int b = Integer.reverse(a) ^ 0x61AF067;
        int c = 102428775;
        int d;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i = i + 1) {
            byte v = data[i];
            for (int t = 0; t < 4; t = t + 1) {
                // Four rounds; the wrapped square of c against t chooses how b and a are folded
                // into c.
                if (c * c >= t) c = c + (b - a ^ a + b); else c = c + b;
            }
            a = (c | c) ^ (c & 0x85);
            d = c + (a ^ b);
            // Multiplication binds tighter than &, so the selector is ((seed + b) * 251) & 3, in
            // 0..3.
            switch ((this.seed + b) * 251 & 3) {
                case 0: {
                    int shift = b & 31;
                    b = b - (a >>> shift ^ Integer.rotateLeft(d, shift));
                    break;
                }
                case 1: b = b + (a + b + Integer.rotateLeft(d, v & 31)); break;
                case 2: d = d - ((a << (b & 31)) + Integer.rotateRight(b, a & 31)); break;
                case 3: b = b + Integer.rotateLeft(a, a & 31); break;
                default: d = d ^ (a - a); break;
            }
            // The signed input byte, sign-extended, enters c here together with b.
            c = d ^ (v ^ b);
            int mix = (Integer.rotateLeft(c, 23) + b) ^ a;
            // The cast keeps the low 8 bits of mix.
            byte outByte = (byte)mix;
            out[i] = outByte;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int; a and b are the arguments.
     */
    public int mixIndex(int a, int b) {
        int base = this.seed ^ a ^ b;
        int t = Integer.reverse(base) ^ 0x61AEE3C;
        int u = Integer.bitCount(102428220) ^ base;
        int w = t + (u + (t + this.seed));
        int x = base + (102428220 + this.seed);
        int y = w - this.seed;
        // Cases 2 and 3 share the default arm.
        switch ((Integer.reverse(w) ^ x) & 3) {
            case 0: w = w ^ (Integer.reverseBytes(a) ^ w); break;
            case 1: y = w << (y & 31); break;
            // x ^ x and w ^ w are both zero, so y becomes 0.
            default: y = x ^ x ^ (w ^ w); break;
        }
        int z = x - (w - w + (w + x) * 187);
        int r = Integer.rotateRight(y, a & 31) ^ w;
        // Precedence gives z ^ (rotateLeft(y, 26) + r).
        return z ^ Integer.rotateLeft(y, 26) + r;
    }

    /**
     * Maps each of the first 32 values to one int; null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int a = this.seed;
        Integer.reverse(a);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i = i + 1) {
            int v = values[i];
            // a + (a - a) leaves a equal to seed, and mixed restarts at 12 per element, so each
            // output depends only on its own value and seed.
            a = a + (a - a);
            int mixed = 12;
            for (int t = 0; t < 3; t = t + 1) {
                // Three rounds square a term of mixed and v and XOR in seed * a.
                int step = mixed ^ (mixed + v) * 99;
                mixed = step * step ^ this.seed * a;
            }
            int r = mixed - (Integer.reverseBytes(102428823) ^ 0x61AF097);
            // Precedence gives (rotateLeft(102428823, 28) + r) ^ a.
            out[i] = Integer.rotateLeft(102428823, 28) + r ^ a;
        }
        return out;
    }

    /**
     * Rekeys entries like prefixMapKeys; null input gives an empty map and null keys or values
     * become "null".
     */
    public Map<String, String> prefixMapKeysTwo(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x61AEF09;
        int c = 102428425;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            Integer.rotateRight(c, this.seed & 31);
            Integer.rotateLeft(a, c & 31);
            // a - a is zero, so b is 0 after this loop, and the next line doubles c.
            for (int t = 0; t < 4; t = t + 1) {
                b = a - a;
            }
            c = c + (b + c);
            int t2 = a - ((b + a) * 705 + (this.seed + a) * 417);
            for (int r2 = 0; r2 < 3; r2 = r2 + 1) {
                c = (c + b) * 651 - (this.seed ^ t2);
                // With b zero, t2 - b * t2 leaves t2 unchanged, so each round only rescales c.
                t2 = t2 - b * t2;
            }
            // The key's hash enters only here, multiplied by t2, so each suffix depends on the key
            // and on the entries before it.
            a = t2 * kh ^ (b ^ c);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 1) + b ^ a), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int through one selected branch.
     */
    public int mixPairFolded(int first, int second) {
        int a = second ^ first ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x61AEE8D;
        int c = 102428301;
        int v = b | first;
        int d = a - (((b & 0x3A2) ^ v) - 286361175);
        // The selector is 0..3 and picks whether c, d or the seed-scaled d is adjusted before the
        // final fold.
        switch ((v ^ (b & 0x343)) & 3) {
            case 0: c = 102428301 - (b + first) * 421; break;
            case 1: d = d - ((this.seed + b) * 685 + (d ^ d)); break;
            case 2: d = d + ((d ^ b) - (Integer.reverseBytes(first) ^ d)); break;
            case 3: c = 0x61AEE8D ^ ((b | d) ^ (b & 0x3B7)); break;
            default: b = d + 102428301; break;
        }
        int e = b ^ d;
        // d | d is d, so f equals d.
        int f = d | d;
        int g = (d & 0x3C2) ^ f ^ (e ^ d) ^ e;
        // Adds e and subtracts first + d inside the rotate by 25, then adds g and XORs the result
        // with d.
        return d ^ Integer.rotateLeft((c ^ ((d & 0x27C) ^ f) - ((e | first) ^ (e & 0x366))) + e - (first + d), 25) + g;
    }
}
