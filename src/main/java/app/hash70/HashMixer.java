/*
 * Deterministic mixers turn ints, strings, byte arrays, double arrays, int matrices, string arrays
 * and string maps into scrambled ints, longs, bytes, scaled doubles, counted keys, buckets, sorted
 * arrays or text chunks. Each method starts its own local state (h, acc, mix, b or similar) from
 * the public seed field, a fixed constant and sometimes its arguments. It folds each input element
 * through that state and derives its result from the state after the last element. No method
 * writes seed or key, so calls do not affect one another, and the same arguments with the same
 * seed give the same result; delegateHash also depends on what MixHasher.mixInt returns. Null
 * array, string and map arguments are read as empty, and several methods pack two 32-bit words
 * into one long as high and low halves.
 */
package app.hash70;

import app.hash49.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines. Each one folds its input through the seed and only
 * reads a capped number of elements or characters.
 */
public final class HashMixer {

    /**
     * Set once by the no-argument constructor and final, so it cannot change afterwards.
     */
    public final long key;
    /**
     * Every method begins from or folds in this value. It is public and non-final, so a caller
     * that changes it between calls gets different results for the same arguments.
     */
    public int seed = 636503;

    /**
     * The only constructor. seed keeps its declared starting value, so two new instances give
     * identical outputs until one of them has seed changed.
     */
    public HashMixer() {
        key = 345579410L;
    }

    /**
     * Folds a, b and seed into several 32-bit words. It then takes the greatest common divisor of
     * |a| and |b|, each raised by 1 to 256, and XORs it with the mixed words. Both values are
     * widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648 rather than staying
     * negative. Both operands are therefore at least 1, and the Euclid loop ends with a divisor of
     * at least 1.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int mix = 345580386;
        int t = bits ^ 0x14992362;
        // Precedence makes this (h * seed) & 3, so mode is 0 to 3. Value 3 takes the last branch,
        // which changes h instead of mix.
        int mode = h * seed & 3;
        if (mode == 0) {
            mix = 0x14992362 ^ ((0x14992362 ^ seed) - Integer.rotateLeft(h, h & 31));
        } else if (mode == 1) {
            mix = 345580386 * a ^ bits;
        } else if (mode == 2) {
            mix = 0x14992362 ^ ((h | a) ^ h & 0xD9);
        } else {
            h -= t - h;
        }
        int u = mix - ((h >> (t & 31)) - (seed + t));
        // Two rounds, each moving h by t and then t from u. u is not changed inside the loop, so
        // the second round rotates the same u by a new distance.
        for (int i = 0; i < 2; i++) {
            h += Integer.rotateLeft(t, a & 31);
            t = Integer.rotateRight(u, t & 31);
        }
        int v = u + (t + u) * 527;
        int w = t + (((h | t) ^ h & 0xA7) + t * h);
        int z = v - (v ^ h);
        // h & 0xFF adds 0 to 255, and the +1 keeps x positive even when a is 0.
        long x = Math.abs((long) a) + (h & 0xFF) + 1L;
        long y = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        long out = x;
        x = y;
        y = out;
        while (x != 0) {
            long r = y % x;
            y = x;
            x = r;
        }
        // The gcd is below 2^32, so bits 32 to 63 of the result come only from the sign extension
        // of the int on the right: all ones when it is negative, all zeros otherwise.
        return y ^ (h ^ Integer.rotateLeft(z, 29) ^ w);
    }

    /**
     * Counts weighted hits in 11 bins. For each of the first 64 characters, read from the last of
     * them back to the first, the running state picks a bin and adds a weight of 1 to 4. The bin
     * totals therefore sum to between limit and 4 × limit, and an empty or null string returns 11
     * zeros.
     */
    public int[] charBuckets(String s) {
        int h = Integer.reverse(seed) ^ 0x14992243;
        int acc = seed;
        int mix = 345580099;
        if (s == null) s = "";
        // Only the first 64 characters count. For a 100-character string the loop visits indices
        // 63 down to 0.
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int k = 2;
            // The body runs twice, with k equal to 1 on the first pass and 0 on the second.
            while (k-- > 0) {
                if (acc + k < 2) {
                    acc ^= (acc + ch) * 605 + (mix + ch);
                } else {
                    h += (seed | h) ^ h & 0xFE;
                }
            }
            int step = mix - (Integer.rotateRight(acc, h & 31) ^ (Integer.bitCount(ch) ^ h));
            int shift = ch & 31;
            mix = step ^ (acc >>> (step & 31) ^ acc >> shift);
            h = (acc >>> (seed & 31)) - (h ^ Integer.bitCount(seed));
            int sum = h + mix;
            acc = sum + sum * 611;
            int j = 3;
            do {
                if (h + seed >= h) {
                    mix ^= seed * h + Integer.rotateLeft(acc, shift);
                } else {
                    h -= h - acc ^ (Integer.lowestOneBit(h) ^ acc);
                }
            } while (--j > 0);
            // Clearing the sign bit makes idx non-negative, so idx % 11 is always 0 to 10 and
            // stays inside the array.
            int idx = (Integer.rotateLeft(mix, 6) - h ^ acc) & 0x7FFFFFFF;
            // h & 3 is 0 to 3, giving a weight of 1 to 4; for example, h ending in binary 10 adds
            // 3.
            bins[idx % 11] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts keys after rewriting each one as its trimmed text plus a lowercase hex tag from 0 to
     * 1f, taken from a state that folds in the key's hashCode. Only the first 32 entries are read.
     * A null entry contributes an empty prefix and hash 0. The LinkedHashMap keeps first-seen
     * order, and a rewritten key that repeats increments its count.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int h = Integer.reverseBytes(seed) ^ 0x14992091;
        int acc = seed;
        int mix = 345579665;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String k = keys[i];
            int kh = k == null ? 0 : k.hashCode();
            int rounds = 4;
            while (rounds-- > 0) {
                if (h * seed <= 15) {
                    h -= seed + acc ^ ((acc | kh) ^ acc & 0x351);
                } else {
                    mix -= Integer.rotateLeft(acc, mix & 31) ^ (acc + mix) * 125;
                }
            }
            int j = 0;
            while (j++ < 2) {
                h = (seed + acc) * 487;
            }
            int folded = h & 0x3D9 ^ (mix | h);
            h = folded + Integer.rotateLeft(folded, kh & 31);
            mix = h - seed ^ acc - kh;
            // kh was taken from the untrimmed string. Surrounding spaces therefore change the
            // state that picks the tag, even though trim removes them from the prefix.
            String left = (keys[i] == null) ? "" : keys[i].trim();
            // & 31 limits the tag to 0 to 31, which toHexString prints without padding as 0 to 9,
            // a to f, or 10 to 1f.
            String hex = Integer.toHexString((Integer.rotateLeft(mix, 16) + h ^ acc) & 31);
            String key2 = left + hex;
            // Tags are one or two characters wide, so different inputs can meet. Trimmed "a" with
            // tag "1f" and "a1" with tag "f" both become "a1f" and share one count.
            out.put(key2, out.containsKey(key2) ? out.get(key2) + 1 : 1);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a scrambled int, then selection-sorts those scrambled
     * values in the new array: ascending, or descending when desc is true. The input array is only
     * read. The result holds scrambled values, not the originals, and has one slot per value read.
     */
    public int[] selectionSort(int[] arr, boolean desc) {
        int h = Integer.reverseBytes(seed) ^ 0x149921fe;
        int acc = seed;
        int mix = 345580030;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = arr[i];
            h = (h ^ (mix ^ x)) - (mix >> (x & 31));
            int mode = mix - mix & 3;
            if (mode == 0) {
                mix += (h | h) ^ h & 0x258;
            } else if (mode == 1) {
                acc ^= (Integer.reverseBytes(acc) ^ mix) + h * x;
            } else {
                h += (Integer.bitCount(mix) ^ h) - (mix + acc) * 455;
            }
            mix -= (x + h) * 607;
            // Parsed as (rotateLeft(mix, 9) - h) ^ acc, because subtraction binds tighter than
            // XOR.
            out[i] = Integer.rotateLeft(mix, 9) - h ^ acc;
            i++;
        }
        int a = 0;
        // Each pass finds the best value from slot a onward and swaps it into slot a. The
        // post-increment in the next line already moves a past that slot, which is why the swap
        // uses a - 1.
        while (a < n) {
            int bestIdx = a++;
            for (int j = a; j < n; j++) {
                // The comparison is strict, so among equal values the earliest one stays the best
                // candidate.
                boolean swap = desc ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (swap) {
                    bestIdx = j;
                }
            }
            int tmp = out[a - 1];
            out[a - 1] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Uses the same counting scheme as the trimmed-key counter, with a different state update. The
     * key's hashCode is folded in over three rounds before the 0 to 1f hex tag is taken. Null
     * entries count under the empty prefix, only the first 32 entries are read, and first-seen
     * order is kept.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int h = Integer.reverse(seed) ^ 0x14991fe4;
        int acc = seed;
        int mix = 345579492;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String k = keys[i];
            int kh = k == null ? 0 : k.hashCode();
            // Parsed as (acc << (h & 31)) ^ (mix + mix), because shift and addition bind tighter
            // than XOR.
            int mixed = acc << (h & 31) ^ mix + mix;
            int rot = Integer.rotateLeft(mix, mix & 31);
            h -= (h + rot) * 923 + rot * seed;
            acc = mixed + ((Integer.lowestOneBit(seed) ^ mixed) - (rot + mixed) * 803);
            mix = rot + (acc - rot - ((h | rot) ^ h & 0x1FA));
            int rounds = 3;
            while (rounds-- > 0) {
                h ^= acc ^ kh ^ (Integer.lowestOneBit(kh) ^ acc);
                mix -= Integer.rotateLeft(h, h & 31);
            }
            String k2 = keys[i];
            String left = (k2 == null) ? "" : k2.trim();
            // The tag is again 0 to 31 printed as unpadded hex, so a trimmed key and a longer key
            // can end up with the same combined text.
            String hex = Integer.toHexString((Integer.rotateLeft(mix, 22) + h ^ acc) & 31);
            String key = left + hex;
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Returns running totals. Each of the first 32 values advances the state, a 64-bit word is
     * built from it, and that word is subtracted from a long accumulator whose value after the
     * step is stored. A change to one input changes its slot and every later slot. Long overflow
     * wraps silently.
     */
    public long[] cumulativeHashes(int[] arr) {
        int h = Integer.bitCount(seed) ^ 0x149920d5;
        int acc = seed;
        int mix = 345579733;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        int i = 0;
        while (i < n) {
            int x = arr[i];
            int t = h + (mix + acc) * 877;
            int rounds = 3;
            while (rounds-- > 0) {
                t ^= mix - acc - (acc + acc) * 305;
                mix = seed ^ t ^ (acc + seed) * 257;
            }
            int u = t + (Integer.rotateLeft(mix, mix & 31) + (t + mix) * 537);
            // The input enters the state only here, as a rotation distance from its low five bits.
            // Values that agree in x & 31, such as 3 and 35, therefore advance the state
            // identically.
            acc = Integer.rotateLeft(mix, x & 31);
            h = u + (acc ^ u ^ seed + u);
            // Shift binds tighter than XOR and & tighter than ^, so the word is (X << 32) ^ (mix &
            // 0xFFFFFFFF): the mixed word in the high half and mix's unsigned bits in the low
            // half. With a prior sum of 0 and a word of 5, out[i] becomes -5.
            sum -= (long) (Integer.rotateLeft(mix, 12) + h ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = sum;
            i++;
        }
        return out;
    }

    /**
     * Fills a new array of up to 32 scrambled ints, one per input slot, from a state threaded
     * through the loop. It then insertion-sorts them, ascending or, when desc is true, descending.
     */
    public int[] insertionSort(int[] arr, boolean desc) {
        int h = Integer.reverse(seed) ^ 0x14992303;
        int acc = seed;
        int mix = 345580291;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = arr[i];
            int rot = Integer.rotateRight(mix, seed & 31);
            int loops = 1;
            while (loops-- > 0) {
                h ^= (h + h) * 853 ^ (Integer.highestOneBit(rot) ^ rot);
                acc = (acc ^ Integer.reverseBytes(acc)) + (h + rot) * 21;
            }
            mix = rot ^ acc - seed - (Integer.reverseBytes(acc) ^ rot);
            acc ^= (seed + acc) * 79;
            // Parsed as (rotateLeft(mix, 11) - h) ^ acc.
            out[i] = Integer.rotateLeft(mix, 11) - h ^ acc;
            i++;
        }
        int idx = 1;
        // Each value is lifted out, earlier values that are larger (or smaller when desc is true)
        // shift one slot right, and the value drops into the gap. Strict comparisons leave equal
        // values in their original order.
        while (idx < n) {
            int key = out[idx];
            int j = idx - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            idx++;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long. Null rows are skipped, rows may differ in
     * length, and each row is read from its last included column back to index 0. A null or empty
     * matrix still returns the packed starting state.
     */
    public long hashMatrix(int[][] mat) {
        int h = Integer.reverseBytes(seed) ^ 0x149922a9;
        int acc = seed;
        int mix = 345580201;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // A fresh three-slot array for each cell. The loop below adds a product of each
                // slot into tag.
                int[] mixers = new int[3];
                int v = mat[r][cols - 1 - c];
                h -= (mix | v) ^ mix & 0xAC;
                int tag = mix >>> (h & 31);
                mixers[0] = (seed + h) * 41;
                mixers[1] = (acc + h) * 825;
                mixers[2] = (v | acc) ^ acc & 0x212;
                int j = 0;
                while (j < 3) {
                    tag += h ^ h ^ (mixers[j] + h) * 289;
                    j++;
                }
                int w = acc + (tag + acc) * 271;
                acc = w ^ ((tag | tag) ^ tag & 0x19E) - Integer.rotateRight(tag, w & 31);
                mix = tag ^ Integer.lowestOneBit(seed);
            }
        }
        // Packs (rotateLeft(mix, 12) - h) ^ acc into the high 32 bits and the unsigned bits of mix
        // into the low 32.
        return (long) (Integer.rotateLeft(mix, 12) - h ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Counts trimmed keys suffixed with a 0 to 1f hex tag, like the other key counters. Here the
     * tag state does not fold in the key text; it advances only once per entry read, so the tag
     * depends on the entry's position among the first 32. Null entries count under the empty
     * prefix.
     */
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int h = Integer.reverse(seed) ^ 0x14992115;
        int acc = seed;
        int mix = 345579797;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String k = keys[i];
            if (k != null) k.hashCode();
            int t = acc - (Integer.rotateRight(mix, mix & 31) + (acc ^ acc));
            int rounds = 2;
            do {
                // Parsed as ((t | seed) ^ (t & 0x128)) < mix, because & binds tighter than ^.
                if (((t | seed) ^ t & 0x128) < mix) {
                    mix += Integer.bitCount(seed) ^ t;
                } else {
                    t -= (h + mix) * 743 + Integer.rotateRight(mix, rounds & 31);
                }
            } while (--rounds > 0);
            // Shifts use distance & 31 explicitly; Java would mask an int shift the same way.
            acc = (Integer.rotateLeft(mix, mix & 31) ^ Integer.rotateLeft(h, seed & 31))
                    + (mix >> (seed & 31));
            String left = (keys[i] == null) ? "" : keys[i].trim();
            String hex = Integer.toHexString(
                    (Integer.rotateLeft(mix, 20) ^ acc ^ h) & 31);
            String key = left + hex;
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Like the running-total method above, it stores after each of the first 32 inputs the long
     * accumulator minus a packed word, wrapping on overflow. Here the state branches on (acc *
     * mix) & 3.
     */
    public long[] hashSequence(int[] arr) {
        int h = Integer.reverseBytes(seed) ^ 0x149922c3;
        int acc = seed;
        int mix = 345580227;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        int i = 0;
        while (i < n) {
            int x = arr[i];
            h ^= mix + mix;
            int t = mix + ((acc + mix) * 489 ^ h >> (acc & 31));
            mix = t ^ (t ^ t ^ ((t | acc) ^ t & 0x2DD));
            // Multiplication binds before &, so mod is 0 to 3.
            int mod = acc * mix & 3;
            if (mod == 0) {
                acc += seed ^ mix;
            } else if (mod == 1) {
                acc ^= (seed + h) * 707;
            } else if (mod == 2) {
                // x is read only on this branch and the last one, so on the other branches the
                // step does not depend on the input value.
                h ^= Integer.highestOneBit(x) ^ acc;
            } else if (mod != 3) {
                mix -= acc >>> (h & 31);
            } else {
                h -= mix - mix + x * h;
            }
            // High half from (rotateLeft(mix, 6) - h) ^ acc, low half from mix's unsigned bits,
            // subtracted from the running sum.
            sum -= (long) (Integer.rotateLeft(mix, 6) - h ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = sum;
            i++;
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input's iteration order. Each key is renamed
     * to prefix + key text + unpadded lowercase hex of a 32-bit id mixed from the state and the
     * key's hashCode. Unlike the array methods, it has no cap on the number of entries. A null map
     * gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int h = Integer.bitCount(seed) ^ 0x14991f9e;
        int acc = seed;
        int mix = 345579422;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such entries are copied
            // rather than skipped; the same holds for null values below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int round = 3;
            // Three rounds with round equal to 2, 1 and 0 inside the body. Only the last h and the
            // accumulated mix carry forward.
            while (round-- > 0) {
                h = Integer.rotateRight(acc, h & 31);
                mix ^= h * acc - (h + round) * 721;
            }
            acc = acc & 0x250 ^ (acc | h);
            mix ^= (h | mix) ^ h & 0x2E6;
            h += Integer.rotateRight(mix, kh & 31);
            int id = Integer.rotateLeft(mix, 23) ^ acc ^ h;
            // The id is printed in full, as 1 to 8 hex digits. If two entries produce the same new
            // key, put keeps the later value and the map ends up smaller than the input.
            String outKey = prefix + k + Integer.toHexString(id);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A straight-line mix of v and seed into one int, with no loops or branches.
     */
    public int scrambleInt(int v) {
        int h = seed ^ v;
        int b = (Integer.bitCount(h) ^ 0x149920ab) + ((h ^ v) - ((h | v) ^ h & 0x311));
        int x = 345579691 + Integer.rotateRight(h, v & 31);
        int c = h - h ^ b;
        int y = x * h;
        return c - (c + h) * 687 ^ (h - ((Integer.reverse(y) ^ h) + h * y) ^ Integer.rotateLeft(y, 22));
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes, from a state started at k ^
     * seed. Each output keeps only the low 8 bits of a mixed int. A null source gives an empty
     * array.
     */
    public byte[] scrambleBytes(byte[] src, int k) {
        int h = k ^ seed;
        int b = Integer.reverseBytes(h) ^ 0x149920cd;
        int acc = 345579725;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte x = src[i];
            int t = b ^ b - b;
            int rot;
            // The byte x is read only on this first branch. On the other branch the step depends
            // on h and acc alone.
            if ((seed + t) * 815 == h) {
                t -= acc - x - t * h;
                rot = Integer.rotateLeft(t, h & 31);
            } else {
                rot = (h + acc) * 657 + (Integer.reverseBytes(h) ^ acc);
            }
            int y = t + rot;
            h = (h & 0x2FF ^ (h | y)) + (h + h);
            acc ^= Integer.highestOneBit(seed) ^ acc;
            b = y ^ h - h;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 22) - b) ^ h, so each result lies
            // between -128 and 127.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - b ^ h);
            i++;
        }
        return out;
    }

    /**
     * Turns each of the first 32 bytes into one output byte through a state started at k ^ seed
     * that carries h and acc from byte to byte. Null input gives an empty array.
     */
    public byte[] transformBytes(byte[] src, int k) {
        int h = k ^ seed;
        Integer.reverseBytes(h);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        int acc = 345579944;
        int i = 0;
        while (i < n) {
            // Bytes are signed: 0xFF arrives as -1. x & 31 is then 31, while x * term2 multiplies
            // by -1.
            byte x = src[i];
            int b;
            int rounds = 4;
            // acc is XORed with seed four times, an even number, so it leaves the loop unchanged.
            // The last b is computed from h and acc ^ seed.
            do {
                b = (h + acc) * 729;
                acc ^= seed;
            } while (--rounds > 0);
            int term1 = h - Integer.rotateLeft(b, seed & 31);
            int term2 = acc ^ (b * acc ^ acc - acc);
            int term3 = term1 ^ term1 ^ b;
            acc = Integer.rotateLeft(term2, x & 31) - term2 * x;
            int right = (term1 << (seed & 31)) - (acc - x);
            // Parsed as ((term3 | right) ^ (term3 & 0x24A)) <= 6, a signed comparison, so any
            // negative value also takes this branch.
            if (((term3 | right) ^ term3 & 0x24A) <= 6) {
                h = right - ((acc ^ right) - (acc - acc));
                acc += (h ^ acc) - (h + acc) * 799;
            } else {
                h = right ^ (Integer.bitCount(right) ^ term3) + (right + acc);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - term3 ^ h);
            i++;
        }
        return out;
    }

    /**
     * Scans the first 32 values and computes a candidate from the running state at each step. It
     * returns the index of the last step whose candidate equals target, or -1. The test compares
     * target with the candidate, not with arr[i], so a match does not require target to be in the
     * array.
     */
    public int indexOfScrambled(int[] arr, int target) {
        int h = seed ^ target;
        int b = Integer.bitCount(h) ^ 0x14992126;
        int acc = 345579814;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        int i = 0;
        while (i < n) {
            int x = arr[i];
            acc -= Integer.rotateRight(h, acc & 31);
            if (acc << (x & 31) == b) {
                acc = Integer.rotateLeft(h, seed & 31) - (acc + h) * 815;
                b = acc - acc ^ h + h;
            } else {
                h -= Integer.rotateRight(h, acc & 31) - (h + x);
            }
            int t = b ^ acc * x;
            int u = h + acc ^ (Integer.lowestOneBit(x) ^ h);
            b = t - (Integer.lowestOneBit(seed) ^ t);
            h = u - x * u;
            int cand = Integer.rotateLeft(acc, 29) - b ^ h;
            if (cand == target) {
                // There is no break, so a later match overwrites an earlier one and every element
                // is still folded into the state.
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Same shape as the first pair mixer: two conditional rounds, then the gcd of |a| and |b|,
     * each raised by 1 to 256, XORed with the mixed words. The long widening keeps both operands
     * at least 1, so the loop always ends.
     */
    public long mixPairLong(int a, int b) {
        int h = a ^ b ^ seed;
        int t = (Integer.bitCount(h) ^ 0x14992155) + (Integer.lowestOneBit(a) ^ 0x14992155);
        int base = 345579861 + (t ^ t);
        int u = base ^ (t - base ^ Integer.rotateLeft(base, t & 31));
        int i = 0;
        while (i < 2) {
            // seed + h may wrap, which can flip this signed comparison for large values.
            if (seed + h < t) {
                h -= ((t | a) ^ t & 0x16F) - (h << (a & 31));
            } else {
                u ^= h * h ^ h * t;
            }
            i++;
        }
        int mix = h + Integer.rotateRight(t, u & 31);
        long x = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long y = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        long out = x;
        x = y;
        y = out;
        while (x != 0) {
            long r = y % x;
            y = x;
            x = r;
        }
        // Parsed as y ^ (mix ^ (rotateLeft(u, 5) - t)). The int is sign-extended, so bits 32 to 63
        // copy its sign.
        return y ^ (mix ^ Integer.rotateLeft(u, 5) - t);
    }

    /**
     * Mixes x, y and seed into one int through a two-pass loop and a four-way branch. x and y
     * enter h symmetrically, but x is also read on its own later, so swapping the arguments can
     * change the result.
     */
    public int mixTwoInts(final int x, final int y) {
        int h = y ^ x ^ seed;
        int t = Integer.reverse(h) ^ 0x149921ed;
        int u = h ^ t >>> 13;
        int i = 2;
        do {
            u ^= 345580013 - i > 345580013 ? ((u | t) ^ u & 0x16) - (u ^ x) : 42185;
        } while (--i > 0);
        int v = 345580013 - (Integer.rotateRight(u, seed & 31) + (Integer.reverse(t) ^ t));
        // Masked to 0 to 3; value 3 reaches the final branch.
        int k = Integer.rotateLeft(t, u & 31) & 3;
        if (k == 0) {
            t ^= (Integer.bitCount(x) ^ t) - (Integer.bitCount(seed) ^ v);
        } else if (k == 1) {
            v += v + v;
        } else if (k == 2) {
            v = v - v ^ u - u;
        } else if (k != 3) {
            t -= v - t;
        } else {
            t -= (t ^ x) + ((x | t) ^ t & 0x30A);
        }
        return Integer.rotateLeft(u ^ u ^ v * t, 6) ^ u ^ t;
    }

    /**
     * Scales each of the first 32 doubles by (idx + 1) / (|h| + 1). idx runs from 0 to 127, and
     * both idx and h come from a state that folds in the low 32 bits of the value's IEEE bit
     * pattern.
     */
    public double[] scaleDoubles(double[] vals) {
        int h = Integer.reverse(seed) ^ 0x14992162;
        int acc = seed;
        int mix = 345579874;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // The int cast keeps only the low 32 bits of the 64-bit pattern. For 1.0 and 2.0 that
            // half is zero, so both feed bits = 0 into the state.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int steps = 1;
            while (steps-- > 0) {
                if (Integer.rotateRight(acc, mix & 31) != mix) {
                    h -= h + mix;
                } else {
                    acc = (Integer.reverse(h) ^ mix) - (h + h) * 197;
                }
            }
            h = h ^ ((h | bits) ^ h & 0x1EB ^ h * h) ^ acc + acc - (seed + acc) * 875;
            int j = 0;
            while (j++ < 4) {
                acc = acc - ((acc >>> (seed & 31)) - (acc << (h & 31))) + (h - mix + (seed + h) * 183);
            }
            mix = Integer.reverseBytes(bits) ^ acc;
            acc ^= mix * acc ^ seed + h;
            // & 127 keeps idx between 0 and 127, so the multiplier runs from 1 to 128.
            int idx = (Integer.rotateLeft(mix, 30) + h ^ acc) & 127;
            // Casting h to double before abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the divisor is at least 1. Example: value 2.0, idx
            // 3 and h = -1 give 2.0 × 4 / 2 = 4.0. NaN and infinities follow IEEE arithmetic.
            out[i] = vals[i]
                    * ((double) idx + 1.0)
                    / (Math.abs((double) h) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Mixes v and seed into one int with a single two-way branch and no loop.
     */
    public int scrambleValue(int v) {
        int h = Integer.reverse(seed ^ v) ^ 0x149920c1;
        int b = 0x149920c1 ^ v;
        int c = h - 172789856;
        int d = 345579713 - (c ^ c ^ ((0x149920c1 | b) ^ 0x40));
        // Compared in int arithmetic, where d - v can wrap, so the branch taken is not a plain
        // test of d against 2v.
        if (d - v < v) {
            b ^= c - seed ^ c >>> (seed & 31);
            c += (d | d) ^ d & 0x187;
        } else {
            d ^= d + c - (seed + d) * 383;
        }
        int x = c ^ b;
        int y = c ^ d * x;
        return x ^ Integer.rotateLeft(d, 13) + y;
    }

    /**
     * Hashes the first 64 characters of s in forward order, with key k mixed into the starting
     * state. A null string is hashed as empty, which returns the folded starting state.
     */
    public int hashStringWithSeed(String s, int k) {
        int h = k ^ seed;
        int b = Integer.bitCount(h) ^ 0x14992170;
        int acc = 345579888;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            // Parsed as acc + (rotateLeft(b, acc & 31) - (h << (ch & 31))); the character enters
            // only through its low five bits as a shift distance.
            int t = acc + (Integer.rotateLeft(b, acc & 31) - (h << (ch & 31)));
            acc = t + (h << (t & 31));
            Integer.lowestOneBit(h);
            int u = h - (h + h) * 545;
            int j = 2;
            do {
                b = acc ^ acc;
                u -= j;
            } while (--j > 0);
            h = u ^ (acc + acc) * 869 + Integer.rotateLeft(acc, seed & 31);
            i++;
        }
        return Integer.rotateLeft(acc, 24) ^ h ^ b;
    }

    /**
     * Hashes the first 64 characters of s from the last back to the first, with key k mixed into
     * the starting state. Reversing the string therefore changes the result. Null is hashed as
     * empty.
     */
    public int foldStringHash(String s, int k) {
        int h = k ^ seed;
        int acc = Integer.bitCount(h) ^ 0x14992123;
        int mix = 345579811;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(n - 1 - i);
            int t = mix - (h + ch) * 229;
            // Three rounds; j enters h only through h - j.
            for (int j = 0; j < 3; j++) {
                t += h ^ h ^ t - acc;
                h += h + t - (h - j);
            }
            int u = h ^ (t - seed ^ Integer.rotateRight(h, t & 31));
            int w = u ^ (seed ^ u);
            acc ^= t >>> (w & 31);
            mix = (Integer.reverseBytes(w) ^ acc) - (w & 0x347 ^ (w | ch));
            h = (mix + mix) * 107 - ch * acc;
            i++;
        }
        return Integer.rotateLeft(mix, 9) - acc ^ h;
    }

    /**
     * Cuts the first 64 characters, taken in reverse, into chunks. Each character is appended to a
     * buffer, and the buffer is emitted whenever bit 2 of a mixed state word is clear.
     * Concatenating the list gives those characters reversed, no chunk is empty, and a null or
     * empty string yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int h = Integer.reverseBytes(seed) ^ 0x149922ca;
        int acc = seed;
        int mix = 345580234;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = s.charAt(n - 1 - i);
            int t;
            if (mix - seed >= mix) {
                h ^= seed * mix;
                t = mix + (Integer.reverse(mix) ^ h);
            } else {
                t = mix ^ acc * ch;
            }
            int u = t + ((acc | acc) ^ acc & 0x27D ^ acc + t);
            mix = (u & 0xF3 ^ (u | seed)) - (seed + acc);
            Integer.rotateRight(h, ch & 31);
            int j = 0;
            while (j++ < 2) {
                h ^= acc - seed;
            }
            acc -= Integer.rotateRight(mix, mix & 31) - (mix - seed);
            buf.append(ch);
            // & 4 leaves 0 or 4, so the test looks at bit 2 alone.
            int key = (Integer.rotateLeft(mix, 10) - h ^ acc) & 4;
            if (key == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        // Emits the trailing partial chunk; the test skips this when the last character already
        // closed a chunk.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to one scrambled int at the same index. acc and mix are
     * carried from one element to the next, so each output depends on all earlier inputs.
     */
    public int[] mapIntArray(int[] src) {
        int h = Integer.bitCount(seed) ^ 0x14992074;
        int acc = seed;
        int mix = 345579636;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int[] steps = new int[4];
            int x = src[i];
            // mix is updated before t and acc, so the later steps read the new mix.
            mix = (mix - (Integer.rotateLeft(h, acc & 31) + (acc << (mix & 31))) ^ h) - (acc - h);
            int t = acc - (Integer.reverse(h) ^ mix ^ (Integer.bitCount(acc) ^ mix));
            acc = t - ((x + h) * 313 ^ (seed ^ t));
            steps[0] = acc >>> (acc & 31);
            steps[1] = h << (h & 31);
            steps[2] = Integer.lowestOneBit(h) ^ mix;
            steps[3] = mix + h;
            int j = 0;
            // Folds the four step values into mix in order, each as (s | mix) ^ (mix & 0x101).
            while (j < 4) {
                int s = steps[j++];
                mix -= (s | mix) ^ mix & 0x101;
            }
            out[i] = Integer.rotateLeft(mix, 2) - h ^ acc;
            i++;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int with a four-way branch on ((seed + u) * 633) & 3. Branch 3
     * recomputes t rather than u.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int rev = Integer.reverseBytes(h);
        int t = rev ^ 0x14992373;
        int u = h ^ (t ^ t);
        int mod = (seed + u) * 633 & 3;
        if (mod == 0) {
            u *= 345580403;
            u -= 345579875;
        } else if (mod == 1) {
            u -= 691160806;
        } else if (mod == 2) {
            u ^= u ^ a;
        } else {
            t = 0x149921e0 ^ rev;
        }
        int[] parts = new int[3];
        parts[0] = Integer.rotateRight(u, a & 31);
        parts[1] = u - u;
        parts[2] = 345580403 << (t & 31);
        for (int k = 0; k < 3; k++) {
            int part = parts[k];
        }
        // Parsed as 345580081 - (bitCount(a) ^ u); a's population count feeds the final value
        // directly.
        int p = 345580081 - (Integer.bitCount(a) ^ u);
        return Integer.rotateLeft(345580403 - (p ^ u), 27) + p ^ u;
    }

    /**
     * Sorts scrambled values (x ^ h) of the first 32 inputs into buckets 0 to 14. The TreeMap
     * lists bucket numbers in ascending order, each list keeps input order, and only buckets that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] arr) {
        int h = Integer.reverseBytes(seed) ^ 0x14992265;
        int acc = seed;
        int mix = 345580133;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int x = arr[i];
            acc ^= h + seed ^ acc + x;
            int t = h - (acc * mix + mix * mix);
            mix = (mix ^ ((mix | mix) ^ mix & 0x160)) - (t << (t & 31));
            // & 3 makes mod 0 to 3.
            int mod = ((t | t) ^ t & 0x21) & 3;
            if (mod == 0) {
                t += (Integer.highestOneBit(x) ^ acc) + Integer.rotateLeft(t, acc & 31);
            } else if (mod == 1) {
                acc ^= mix << (acc & 31);
            } else if (mod == 2) {
                acc += (seed + acc) * 57 + ((mix | acc) ^ mix & 0x219);
            } else if (mod == 3) {
                mix += (mix ^ mix) - (mix - mix);
            } else {
                t ^= Integer.rotateLeft(t, mix & 31);
            }
            int rot = Integer.rotateRight(t, acc & 31);
            h = (t + seed) * 179 ^ rot;
            // Clearing the sign bit keeps idx % 15 between 0 and 14.
            int idx = (Integer.rotateLeft(mix, 22) ^ acc ^ h) & 0x7FFFFFFF;
            int bucket = idx % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            // Stores x ^ h using the h just computed for this element, not x itself.
            list.add(x ^ h);
            i++;
        }
        return groups;
    }

    /**
     * Builds a scrambled int for each of the first 32 inputs from a threaded state, folding in
     * four derived step values. It then insertion-sorts the results ascending or, when desc is
     * true, descending. Equal values keep their order.
     */
    public int[] transformAndSort(int[] arr, boolean desc) {
        int h = Integer.reverseBytes(seed) ^ 0x14992148;
        int acc = seed;
        int mix = 345579848;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int[] steps = new int[4];
            int x = arr[i];
            h += Integer.bitCount(mix) ^ h;
            steps[0] = acc - h;
            steps[1] = Integer.rotateLeft(h, seed & 31);
            steps[2] = (h + x) * 929;
            steps[3] = (mix | h) ^ mix & 0xDB;
            int m = 0;
            while (m < 4) {
                // Each step's low five bits set a rotation distance for mix; m advances inside the
                // index expression.
                mix ^= (acc ^ mix) + Integer.rotateRight(mix, steps[m++] & 31);
            }
            int t = mix ^ (h - mix ^ mix >>> (h & 31));
            mix = t - ((x + t) * 609 - acc * t) - (((seed | acc) ^ acc & 0x2C2) + (h ^ h));
            acc ^= (acc + acc) * 363;
            // Parsed as (rotateLeft(mix, 5) + h) ^ acc.
            int sorted = Integer.rotateLeft(mix, 5) + h ^ acc;
            out[i] = sorted;
            i++;
        }
        i = 1;
        while (i < n) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list; count also
     * seeds h. Each step runs with idx counting down from n - 1 to 0. It packs a mixed word into
     * the high half and b into the low half.
     */
    public List<Long> longSequence(int count) {
        int h = seed ^ count;
        int mix = Integer.bitCount(h) ^ 0x14992003;
        int b = 345579523;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            int idx = n - 1 - i;
            int k = 2;
            // Two passes, with k equal to 2 then 1.
            do {
                if (b >> (b & 31) == k) {
                    mix ^= Integer.reverse(idx) ^ b;
                } else {
                    h -= mix - mix - (b << (k & 31));
                }
            } while (--k > 0);
            mix += Integer.rotateRight(mix, h & 31);
            int twice = mix + mix;
            h ^= b - mix - twice * 981;
            b ^= twice * 531;
            // Widened before the shift so the mixed word fills the high 32 bits. part2 takes b's
            // unsigned bits, so b = -1 becomes 0xFFFFFFFF rather than -1L.
            long part1 = ((long) (Integer.rotateLeft(b, 5) ^ h ^ mix)) << 32;
            long part2 = b & 0xFFFFFFFFL;
            out.add(part1 ^ part2);
            i++;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from the last back to the first, as the same number of
     * characters in the range 32 to 95. Each output character depends on the state built from all
     * characters read so far. Null or empty input gives an empty string.
     */
    public String encodeToPrintable(String src) {
        int h = Integer.bitCount(seed) ^ 0x14992362;
        int acc = 345580386;
        int state = seed;
        if (src == null) src = "";
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = src.charAt(n - 1 - i);
            int x = state ^ acc >>> (ch & 31);
            x = x ^ (h + x ^ ((x | x) ^ x & 0xF));
            int j = 0;
            while (j < 4) {
                // Four rounds, each adding x - acc plus a rotation of acc by x & 31.
                acc += x - acc + Integer.rotateLeft(acc, x & 31);
                j++;
            }
            h = x ^ x;
            int t = x + (Integer.rotateLeft(h, seed & 31) ^ ((acc | seed) ^ acc & 0x112));
            state = t + (t * h - (Integer.bitCount(h) ^ acc));
            // & 0x3F gives 0 to 63, so adding 32 yields ASCII space through underscore; for
            // example, disc 33 gives 'A'.
            int disc = (Integer.rotateLeft(acc, 16) - h ^ state) & 0x3F;
            out.append((char) (disc + 32));
            i++;
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks. A chunk closes after any
     * character at which bits 1 and 2 of the mixed state word are both clear. Concatenating the
     * chunks gives those characters reversed, and no chunk is empty.
     */
    public String[] splitOnCondition(String src) {
        int h = Integer.bitCount(seed) ^ 0x1499222d;
        int acc = 345580077;
        int state = seed;
        if (src == null) src = "";
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = src.charAt(n - 1 - i);
            int idx = ch & 31;
            // state >>> idx is unsigned, so this compares acc with state's top bits shifted down
            // by the character's low five bits.
            if (state >>> idx == acc) {
                state -= (h << (h & 31)) - (acc ^ state);
                acc -= (Integer.highestOneBit(h) ^ acc) - (h >> (acc & 31));
            } else {
                acc = Integer.rotateRight(state, h & 31);
            }
            int zero = acc - acc;
            h = zero ^ (state + ch ^ (state + zero) * 105);
            int j = 4;
            // Four rounds with the shift distance fixed by the current character.
            while (j-- > 0) {
                state ^= (state >> idx) + Integer.rotateLeft(acc, seed & 31);
                h ^= state * acc;
            }
            buf.append(ch);
            int mod = Integer.rotateLeft(acc, 13) ^ state ^ h;
            if ((mod & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) parts.add(buf.toString());
        // Returns the chunks in the order they were emitted; a null or empty string gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of the first 32 doubles by (idx + 1) / (|u| + 1). idx runs from 0 to 127, and u
     * comes from a state folding in the low 32 bits of each value's bit pattern. h and acc carry
     * forward, so each result also depends on earlier values.
     */
    public double[] transformDoubles(double[] vals) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        int h = 345580232;
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = (acc + bits) * 223;
            int rounds = 4;
            // Four rounds. t stays fixed, so h moves by t - acc each round while acc is recomputed
            // from t and h.
            while (rounds-- > 0) {
                h += t - acc;
                acc = t - seed - (Integer.lowestOneBit(h) ^ t);
            }
            acc -= (h | acc) ^ h & 0x2D5;
            int u = t - (h - seed + Integer.rotateRight(t, seed & 31));
            h = bits + acc ^ (Integer.rotateLeft(u, seed & 31) + (h & 0x60 ^ (h | bits))) * acc;
            int idx = (Integer.rotateLeft(h, 15) ^ acc ^ u) & 127;
            double scale = (double) idx + 1.0;
            // The double cast keeps |u| exact for Integer.MIN_VALUE, and the divisor is at least
            // 1.
            out[i] = vals[i] * scale / (Math.abs((double) u) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Digests the first 64 characters in forward order, with key k mixed into the starting state.
     * The sign of a wrapping comparison picks one of two updates per character. Null is digested
     * as empty.
     */
    public int digestString(String s, int k) {
        int h = k ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x1499200d;
        int mix = 345579533;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            int sum = mix + h;
            int gap = acc - sum;
            // Both sides can wrap, so this is a signed comparison of wrapped values.
            if (sum < gap) {
                int shift = gap & 31;
                mix ^= Integer.rotateRight(mix, shift);
                h += h << shift;
            } else {
                gap = (mix | ch) ^ mix & 0xED ^ (seed + h) * 143;
            }
            int steps = 4;
            // Four rounds, each feeding gap into h through a left shift by mix & 31.
            do {
                gap ^= h - ch ^ (Integer.bitCount(mix) ^ h);
                h = h ^ seed ^ gap << (mix & 31);
            } while (--steps > 0);
            int t = mix + (seed + gap + (gap ^ mix));
            mix = t - (ch + t) * 333;
            acc = gap + (Integer.reverseBytes(h) ^ mix);
            i++;
        }
        return Integer.rotateLeft(mix, 18) - acc ^ h;
    }

    /**
     * Splits the first 64 characters, read in forward order, into chunks. A chunk closes after any
     * character at which the low two bits of the mixed word are both zero. Concatenating the parts
     * gives back those characters unchanged, and no part is empty.
     */
    public String[] splitByMask(String s) {
        int h = Integer.bitCount(seed) ^ 0x149920c5;
        int mask = 345579717;
        int acc = seed;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            // The character enters the state here, through mask, and again only as the chunk text.
            mask -= acc * ch;
            h -= Integer.rotateRight(acc, acc & 31);
            int u = 0;
            while (u++ < 2) {
                acc -= acc * mask + Integer.rotateLeft(acc, acc & 31);
            }
            int t = (acc + seed) * 735;
            int rounds = 3;
            do {
                h = h + (Integer.rotateRight(h, mask & 31) + h * t) ^ (mask ^ mask);
            } while (--rounds > 0);
            int w = t + (((h | seed) ^ h & 0x15B) + (t - seed));
            acc = w - (mask * w - (mask - mask));
            buf.append(ch);
            int mix = Integer.rotateLeft(mask, 19) + h ^ acc;
            // (mix & 3) == 0 tests that the low two bits are both clear.
            if ((mix & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts trimmed keys suffixed with a 0 to 1f hex tag. The state folds in each key's hashCode,
     * which also sets the rotation distance. Only the first 32 entries are read, null entries
     * count under the empty prefix, and first-seen order is kept.
     */
    public Map<String, Integer> countMaskedKeys(String[] keys) {
        int h = Integer.bitCount(seed) ^ 0x1499211e;
        int acc = 345579806;
        int state = seed;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String k = keys[i];
            int kh = k == null ? 0 : k.hashCode();
            // The low five bits of the key's hash choose both the shift in the test below and the
            // rotation of state later.
            int shift = kh & 31;
            if (acc >> shift != 22) {
                state = h * h - (acc + h) * 509;
                acc -= (acc | h) ^ acc & 0x1CE;
            } else {
                h -= Integer.rotateRight(acc, shift);
            }
            state = state - acc ^ (state + state) * 689;
            int mixed = h ^ (h ^ acc);
            acc += (seed ^ acc) + (Integer.reverse(mixed) ^ acc);
            int mode = (acc ^ acc) & 3;
            if (mode == 0) {
                state ^= (kh | mixed) ^ mixed & 0x32F;
            } else if (mode == 1) {
                state -= state - state;
            } else if (mode != 2) {
                mixed ^= ((state | state) ^ state & 0x378) + acc * acc;
            } else {
                acc = (state >> (seed & 31)) - acc * mixed;
            }
            h = mixed ^ (Integer.rotateRight(state, shift) ^ (mixed + acc) * 903);
            String left = (keys[i] == null) ? "" : keys[i].trim();
            // Parsed as ((rotateLeft(acc, 7) + h) ^ state) & 31, giving a tag of one or two hex
            // digits.
            String hex = Integer.toHexString((Integer.rotateLeft(acc, 7) + h ^ state) & 31);
            String key = left + hex;
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, input)) longs; input also seeds h. Each long packs a mixed word into
     * the high half and t's unsigned bits into the low half. Negative or zero input gives an empty
     * list.
     */
    public List<Long> longChain(int input) {
        int h = seed ^ input;
        int acc = Integer.reverseBytes(h) ^ 0x1499219a;
        int t = 345579930;
        List<Long> list = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, input));
        int i = 0;
        while (i < count) {
            int steps = 3;
            // Three rounds, each shifting by the current t & 31.
            do {
                int shift = t & 31;
                h += h << shift ^ h - t;
                t -= h >> shift ^ (seed + t) * 227;
            } while (--steps > 0);
            int u = t ^ Integer.reverse(t);
            h = (u + acc) * 611 - (h + (h + h) ^ seed);
            // With wraparound, u - (u - h) equals h, so t takes the value just computed for h.
            t = u - (u - h);
            long part1 = ((long) (Integer.rotateLeft(t, 17) ^ h ^ acc)) << 32;
            long part2 = t & 0xFFFFFFFFL;
            list.add(part1 ^ part2);
            i++;
        }
        return list;
    }

    /**
     * Passes input to mixInt on a new MixHasher instance, then mixes that result with seed. The
     * output depends on input only through the value mixInt returns.
     */
    public int delegateHash(final int input) {
        int secret = new MixHasher().mixInt(input);
        int h = seed ^ secret;
        int y = Integer.reverse(h) ^ 0x149922d0;
        int acc = 345580240 + ((345580240 + h) * 359 + (y >>> (seed & 31)));
        // & 3 gives 0 to 3; branches 2 and 3 both take the last arm.
        int branch = (acc ^ h) & 3;
        if (branch == 0) {
            h = (y + acc) * 597 ^ (Integer.reverseBytes(acc) ^ y);
        } else if (branch == 1) {
            h = y >> (h & 31);
        } else {
            y = acc >> (acc & 31);
        }
        int t = y ^ ((y | acc) ^ y & 0x21F);
        int u = (t + secret) * 329;
        int w = acc + (Integer.reverse(secret) ^ t ^ u);
        int out = w + (Integer.rotateRight(w, t & 31) + (h ^ h));
        return Integer.rotateLeft(out - ((out | h) ^ out & 0x187), 13) - t ^ h;
    }

    /**
     * Mixes the first 64 characters, read from the last back to the first, with key k in the
     * starting state. Each character goes through a three-pass inner loop and a signed two-way
     * branch. Null is mixed as empty.
     */
    public int mixStringChars(String s, int k) {
        int h = k ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x14991f95;
        int mix = 345579413;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(n - 1 - i);
            int u = 3;
            // u takes 2, 1 and 0 inside the body.
            while (u-- > 0) {
                if ((h >> (h & 31)) == u) {
                    h ^= mix ^ ch ^ mix * h;
                } else {
                    mix += h * u;
                }
            }
            int t = mix + (h + h) * 879;
            int v = h + (h >> (ch & 31));
            // acc * v may wrap, so large products can come out below 12 and take this branch.
            if (acc * v < 12) {
                int w = v ^ acc ^ t * acc;
                h = w - w * acc;
            } else {
                h = v ^ (seed ^ t) + t * t;
            }
            acc += acc ^ seed;
            mix = t + (Integer.rotateLeft(t, seed & 31) ^ (h ^ acc));
            i++;
        }
        return Integer.rotateLeft(mix, 31) - acc ^ h;
    }

    /**
     * Scales each of the first 32 doubles by (idx + 1) / (|h| + 1). idx runs from 0 to 127, and h,
     * state and acc are threaded through a four-way branch. Each value's low 32 pattern bits feed
     * the state.
     */
    public double[] transformDoubleValues(double[] vals) {
        int h = Integer.reverseBytes(seed) ^ 0x1499223e;
        int acc = 345580094;
        int state = seed;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = acc + (Integer.rotateRight(acc, state & 31) - (Integer.highestOneBit(state) ^ h));
            int u = t + (t - seed - (Integer.reverseBytes(seed) ^ h));
            if (h + h == h) {
                state = state + (Integer.rotateRight(state, seed & 31) ^ seed + state)
                        - (Integer.highestOneBit(bits) ^ h ^ Integer.rotateLeft(u, h & 31));
            } else {
                h ^= state * state;
            }
            // Parsed as (u + state) & 3, because + binds tighter than &.
            int mode = u + state & 3;
            if (mode == 0) {
                state -= (h | state) ^ h & 0x223;
            } else if (mode == 1) {
                h += (u >> (bits & 31)) + (Integer.highestOneBit(seed) ^ state);
            } else if (mode == 2) {
                u -= u >> (h & 31) ^ seed + state;
            } else {
                state -= Integer.rotateRight(h, state & 31);
            }
            int w = Integer.reverse(bits) ^ h;
            int z = u - (w + (h >> (seed & 31)));
            acc = z + ((h | z) ^ h & 0x1AB ^ seed * z);
            int idx = (Integer.rotateLeft(acc, 29) + h ^ state) & 0x7F;
            double scale = (double) idx + 1.0;
            // |h| is taken after the cast to double, so the divisor never overflows and is at
            // least 1.
            out[i] = (vals[i] * scale) / (Math.abs((double) h) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Reduces the first 64 characters, read in forward order, to one int, with key k in the
     * starting state. For each character the low two bits of acc squared choose how mix changes.
     * Null is treated as empty.
     */
    public int reduceString(String s, int k) {
        int h = k ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x14992091;
        int mix = 345579665;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            int t = (mix | h) ^ mix & 0x386;
            int u = t - t * ch;
            acc = u - ((u >>> (seed & 31)) - h * u);
            int sq = acc * acc;
            int z = sq & 3;
            if (z == 0) {
                mix = mix ^ seed ^ mix;
            } else if (z == 1) {
                // Integer.reverseBytes(ch) widens the char to int first, so its 16 bits land in
                // the top two bytes.
                mix = Integer.reverseBytes(ch) ^ mix ^ ((mix | mix) ^ mix & 0x264) ^ mix;
            } else if (z == 2) {
                mix += Integer.lowestOneBit(seed) ^ h;
            } else {
                mix = sq;
            }
            i++;
        }
        return Integer.rotateLeft(mix, 1) + acc ^ h;
    }

    /**
     * A straight-line mix of v and seed into one int, apart from a one-pass loop and a two-pass
     * loop.
     */
    public int mixIntValue(int v) {
        int h = seed ^ v;
        int acc = Integer.bitCount(h) ^ 0x14991fab;
        int mix = 345579435;
        int t = h ^ (345579435 >> (v & 31)) + (h + 345579435);
        int u = acc - (Integer.rotateRight(t, seed & 31) ^ acc * t);
        int w = t + Integer.rotateRight(345579435, seed & 31);

        int j = 1;
        while (j-- > 0) {
            u -= Integer.rotateRight(w, mix & 31);
            mix ^= u ^ mix;
        }

        int zero = mix ^ mix;
        int z = u ^ (w << (u & 31)) + zero;
        int[] pair = {(v | mix) ^ mix & 0x333, w ^ w};

        // Two rounds, each rotating w by the low five bits of one pair entry and XORing it into z.
        for (int k = 0; k < 2; k++) {
            z ^= Integer.rotateLeft(w, pair[k] & 31) ^ zero;
        }

        return Integer.rotateLeft(mix, 29) + z ^ w;
    }

    /**
     * Sorts scrambled values (x ^ h) of the first 32 inputs into buckets 0, 1 and 2. The TreeMap
     * keeps bucket numbers ascending, each list keeps input order, and only buckets that received
     * a value appear.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] arr) {
        int h = Integer.reverse(seed) ^ 0x14992234;
        int acc = seed;
        int mix = 345580084;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int x = arr[i];
            mix = (mix ^ Integer.rotateRight(acc, seed & 31)) - acc * x;
            int t = acc + (h - mix - (Integer.lowestOneBit(mix) ^ mix));
            h = (seed + mix) * 473;
            int u;
            // mix * t can wrap, so this is a signed comparison of a wrapped product.
            if (mix * t < mix) {
                mix ^= Integer.rotateLeft(t, x & 31);
                u = t - (t + t) * 79;
            } else {
                u = t + (h + x) * 39;
            }
            acc = u + (mix - u - ((u | h) ^ u & 0x3D8));
            // Clearing the sign bit keeps idx % 3 between 0 and 2.
            int idx = (Integer.rotateLeft(mix, 16) - h ^ acc) & 0x7FFFFFFF;
            int key = idx % 3;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(x ^ h);
            i++;
        }
        return map;
    }

    /**
     * Builds one scrambled int for each of the first 32 inputs from a threaded state. It then
     * insertion-sorts them ascending or, when desc is true, descending, keeping equal values in
     * order.
     */
    public int[] sortScrambled(int[] arr, boolean desc) {
        int h = Integer.bitCount(seed) ^ 0x1499217c;
        int acc = seed;
        int mix = 345579900;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int x = arr[i];
            // Parsed as ((h + acc) * 813) & 3, so sel is 0 to 3.
            int sel = (h + acc) * 813 & 3;
            if (sel == 0) {
                mix += (seed + mix) * 451;
            } else if (sel == 1) {
                mix ^= Integer.rotateLeft(h, mix & 31);
            } else if (sel == 2) {
                acc = acc ^ mix ^ (seed + h) * 427;
            } else if (sel == 3) {
                mix = ((mix | mix) ^ mix & 0x11F) - Integer.rotateLeft(mix, seed & 31);
            } else {
                mix -= Integer.lowestOneBit(h) ^ mix;
            }

            h -= (h + h) * 723;
            int t = h + acc;
            mix += t * 887 + ((seed | h) ^ h & 0x2AA);
            acc -= t ^ (Integer.reverseBytes(mix) ^ h);

            // Four rounds. In each, a signed test on mix shifted by seed & 31 picks between
            // changing h and changing mix.
            for (int j = 0; j < 4; j++) {
                if (mix << (seed & 31) <= h) {
                    h += Integer.rotateRight(mix, mix & 31);
                } else {
                    mix -= mix * j;
                }
            }

            out[i] = Integer.rotateLeft(mix, 20) ^ acc ^ h;
            i++;
        }

        int base = 1;
        // Lifts each value out, shifts earlier values that are larger (or smaller when desc is
        // true) one slot right, and drops the value into the gap.
        while (base < n) {
            int key = out[base];
            int j = base - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            base++;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, input)) longs, with input also seeding h. idx counts down from limit
     * - 1 to 0 and feeds the four-way branch. Each long packs a mixed word into the high half and
     * b's unsigned bits into the low half.
     */
    public List<Long> longSequenceAlt(int input) {
        int h = seed ^ input;
        int acc = Integer.bitCount(h) ^ 0x149920e2;
        int b = 345579746;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, input));
        int i = 0;
        while (i < limit) {
            int idx = limit - 1 - i;
            int t = acc ^ (b ^ Integer.bitCount(h) ^ h << (h & 31));
            h -= Integer.reverse(h) ^ h ^ (Integer.highestOneBit(idx) ^ h);
            b = Integer.rotateLeft(t, t & 31);
            // Parsed as ((b | idx) ^ (b & 0x37B)) & 3, so mode is 0 to 3.
            int mode = ((b | idx) ^ b & 0x37B) & 3;
            if (mode == 0) {
                t -= Integer.reverseBytes(idx) ^ h;
            } else if (mode == 1) {
                b = t ^ idx;
            } else if (mode == 2) {
                t = h - idx;
                t -= b * b;
            } else if (mode == 3) {
                b += (h ^ t) - h * t;
            } else {
                t = h - seed;
            }

            int steps = 4;
            // Four rounds; each shifts h right by b & 31 and recomputes b from the result.
            while (steps-- > 0) {
                int shifted = h >> (b & 31);
                b = shifted ^ (seed ^ t) - (Integer.reverse(t) ^ shifted);
            }
            int sum = t + b;
            int w = t ^ (sum ^ sum * 929);
            acc = w ^ Integer.rotateLeft(w, h & 31);

            long part1 = ((long) (Integer.rotateLeft(b, 15) ^ h ^ acc)) << 32;
            long part2 = b & 0xFFFFFFFFL;
            list.add(part1 ^ part2);
            i++;
        }
        return list;
    }

    /**
     * Sorts scrambled values (x ^ h) of the first 32 inputs, read from the last back to the first,
     * into buckets 0 to 7. The LinkedHashMap lists buckets in the order they are first hit, not by
     * number, and each list keeps that reversed read order.
     */
    public Map<Integer, List<Integer>> groupByModulo8(int[] arr) {
        int h = Integer.bitCount(seed) ^ 0x14992007;
        int acc = seed;
        int mix = 345579527;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int x = arr[n - 1 - i];
            if (((acc | acc) ^ acc & 0x10C) <= mix + ((h + x) * 749 + (Integer.reverseBytes(x) ^ acc))) {
                Integer.rotateLeft(acc, seed & 31);
            }
            h += h ^ h ^ ((acc | x) ^ acc & 0x333);
            Integer.rotateLeft(acc, acc & 31);
            mix = acc - acc;
            // Clearing the sign bit keeps key % 8 between 0 and 7.
            int key = (Integer.rotateLeft(mix, 4) - h ^ acc) & 0x7FFFFFFF;
            int bucket = key % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(x ^ h);
            i++;
        }
        return map;
    }
}
