/*
 * Provides independent mixing routines over single ints, int pairs, strings, int, byte and double
 * arrays, and small int matrices. Each method starts from the seed field and keeps every other
 * piece of working state in locals. No method writes seed or salt, so calls can run in any order
 * and share only the current seed. Arrays and strings are cut to fixed prefixes first, and null
 * arrays or strings act as empty. hashInt also passes its argument through KeyedHasher. Results
 * are ints, longs that pack two ints, reordered arrays, insertion-ordered bucket maps, or split
 * strings.
 */
package app.hash118;

import app.hash65.KeyedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer: integer, string and array mixing routines driven by a fixed seed.
 * Every routine caps its input (32 array entries, 16x16 matrix cells or
 * 64 characters) before mixing.
 */
public final class Mixer {

    public final long salt;
    /**
     * Public and mutable. Every method reads it afresh on each call, so assigning a new value
     * changes all later results, while arrays and maps already returned keep their contents.
     */
    public int seed = 156159;

    public Mixer() {
        salt = 464914411L;
    }

    /* Mixes each int of the array into a new array. */
    public int[] scrambleInts(int[] nums) {
        int hash = seed;
        int bitCount = Integer.bitCount(hash);
        int acc = 464914917;
        int mix = bitCount ^ 0x1bb609e5;
        // A null or empty array gives an empty result. Only the first 32 entries are read, so
        // out.length is min(length, 32).
        int n = Math.min(nums == null ? 0 : nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = nums[i];
            int temp = acc - (mix - seed);
            int iter = 2;
            while (iter-- > 0) {
                // Because & binds tighter than ^, and temp | temp is temp, this tests temp with
                // bit 0x200 cleared. For example, temp = 0x205 becomes 5, which is below 20, so
                // the else branch runs.
                if (((temp | temp) ^ temp & 0x200) >= 20) {
                    temp += (mix + val) * 639 ^ (Integer.reverse(temp) ^ temp);
                } else {
                    hash ^= Integer.rotateLeft(mix, seed & 31) - Integer.rotateRight(temp, temp & 31);
                }
            }
            int temp2 = hash - (Integer.rotateRight(hash, val & 31) + Integer.rotateLeft(hash, temp & 31));
            int mix2 = temp + ((seed | mix) ^ mix & 0x23b);
            // hash and acc carry over to the next element, so each output depends on every earlier
            // input, not only on nums[i]. Reordering the input changes the later outputs.
            hash = mix2 - val - temp2 * mix2;
            if ((Integer.reverse(1) ^ hash) > 1) {
                acc = mix2 ^ (Integer.highestOneBit(seed) ^ mix);
            } else {
                acc = mix2 - (seed * hash ^ hash * seed);
            }
            // Parsed as (rotateLeft(acc, 6) - mix) ^ hash, because subtraction binds tighter than
            // XOR.
            out[i] = Integer.rotateLeft(acc, 6) - mix ^ hash;
        }
        return out;
    }

    /* Splits the text into chunks at hash-chosen positions. */
    public String[] splitChunks(String text) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int s = 464914845;
        int x = reverse ^ 0x1bb6099d;
        // Null is treated as the empty string, which yields an empty array. Characters past the
        // 64th are never read.
        String safe = (text == null) ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            s -= h ^ s;
            int m = x ^ (s << (x & 31) ^ x >>> (s & 31));
            int m2 = m + (h * m ^ (Integer.reverseBytes(s) ^ m));
            x = m2 + (h << (m2 & 31) ^ s >>> (seed & 31));
            h ^= h + s - s * s;
            // Four rounds of the same test. x changes in the first branch and s in the second, so
            // the test is recomputed against the updated values each round.
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(s) ^ h) != s) {
                    x ^= seed * s + s * h;
                } else {
                    s -= Integer.reverseBytes(x) ^ x;
                }
            }
            // The character is appended before the cut test, so every chunk is non-empty. Joining
            // the chunks in order gives back exactly the first n characters. Cuts count UTF-16
            // units, so a cut can fall inside a surrogate pair.
            sb.append(c);
            // Cuts after this character when bit 0 of the combined state is zero.
            if (((Integer.rotateLeft(s, 13) ^ h ^ x) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the trailing piece that did not end on a cut. Without this step, the last
        // characters would be lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /* Hashes one int, starting from the KeyedHasher value of it. */
    public int hashInt(int input) {
        // A new KeyedHasher is built on each call. input reaches the result only through this
        // mixValue result.
        int hashed = new KeyedHasher().mixValue(input);
        int s = seed ^ hashed;
        int reverseBytes = Integer.reverseBytes(s);
        int acc = 464915385;
        int mask = reverseBytes ^ 0x1bb60bb9;
        int t = mask ^ (mask * s ^ ((mask | 0x1bb60bb9) ^ mask & 0x35f));
        // Parsed as (acc + (...)) ^ (s * i). In the i = 0 round the XOR term is 0, so only rounds
        // 1 and 2 fold in multiples of s.
        for (int i = 0; i < 3; i++) {
            acc = acc + ((t >> (hashed & 31)) - (acc >>> (t & 31))) ^ s * i;
        }
        int u = s - ((s + hashed) * 213 - ((seed | s) ^ s & 0x394));
        int rounds = 1;
        // The body runs once. rounds is tested at 1 and is already 0 inside, so the else branch
        // computes (u * 0) ^ (u - 0), which is just u.
        while (rounds-- > 0) {
            int step;
            if (acc * u >= 7) {
                acc = t | hashed;
                step = t & 0x317;
            } else {
                step = u * rounds ^ u - rounds;
            }
            acc ^= step;
        }
        // Parsed as u ^ (rotateLeft(acc, 3) - (u >> (t & 31))). >> is arithmetic, so a negative u
        // shifts in ones.
        return u ^ Integer.rotateLeft(acc, 3) - (u >> (t & 31));
    }

    /* Mixes the GCD of two derived values with the pair hash. */
    public long gcdMix(int a, int b) {
        int temp = a ^ b ^ seed;
        int rot = Integer.rotateLeft(Integer.reverse(temp) ^ 0x1bb608bb, seed & 31);
        int cnt;
        // cnt stays 0 unless rot is zero. In that case rot adds nothing and cnt becomes 464914619
        // * temp, with int wraparound.
        if (rot != 0) {
            cnt = 0;
        } else {
            cnt = rot + 464914619 * temp;
        }
        // Parsed as constant ^ (929829238 - rotateRight(temp, cnt & 31)). When cnt is 0, the
        // rotation leaves temp unchanged.
        int mask = 0x1bb608bb ^ 929829238 - Integer.rotateRight(temp, cnt & 31);
        int mix = temp + (temp ^ mask);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 makes both operands at least 1, so the loop below never divides by zero.
        long u = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long v = Math.abs((long) b) + (mask & 0xFF) + 1L;
        // Euclid's algorithm: when v reaches zero, u holds the GCD. For u = 12 and v = 18, the
        // pair goes to (18, 12), then (12, 6), then (6, 0), giving 6.
        while (v != 0L) {
            long tmp = u;
            u = v;
            v = tmp % v;
        }
        // The int on the right is sign-extended to long before the XOR. A negative value therefore
        // flips all 32 high bits of the GCD.
        return u ^ (mix ^ Integer.rotateLeft(mask, 26) ^ cnt);
    }

    /* Mixes the GCD of two derived values with a second pair hash. */
    public long mixPairHash(int a, int b) {
        int pair = a ^ b ^ seed;
        int mix = Integer.reverseBytes(pair) ^ 0x1bb60931;
        int cnt;
        // Compares a rotation of a fixed constant against mix as signed ints. The rotation amount
        // comes from the low five bits of a.
        if (Integer.rotateLeft(464914737, a & 31) < mix) {
            int t = pair ^ 464914721 + (pair ^ a);
            cnt = t - (t >>> (seed & 31));
        } else {
            cnt = pair ^ Integer.rotateLeft(pair, seed & 31);
        }
        // Parsed as cnt - (constant ^ a).
        int delta = cnt - (0x1bb60931 ^ a);
        // Parsed as constant ^ (delta >>> (seed & 31)). >>> shifts in zeros whatever the sign of
        // delta.
        int temp = 0x1bb60931 ^ delta >>> (seed & 31);
        int mixed = mix - (mix + delta) * 235;
        int folded = mixed + (seed ^ mixed);
        // As in gcdMix, the long widening and the offsets of 1 to 256 keep both GCD operands
        // positive.
        long x = Math.abs((long) a) + (delta & 0xFF) + 1L;
        long y = Math.abs((long) b) + (temp & 0xFF) + 1L;
        while (y != 0L) {
            long z = x;
            x = y;
            y = z % y;
        }
        // Parsed as x ^ (delta ^ (rotateLeft(temp, 24) - folded)). The int is sign-extended before
        // it meets the long GCD.
        return x ^ (delta ^ Integer.rotateLeft(temp, 24) - folded);
    }

    /* Returns the last index whose running hash equals the target, or -1. */
    public int indexOfHash(int[] arr, int target) {
        int seedMix = seed ^ target;
        int reverse = Integer.reverse(seedMix);
        int mask = 464915291;
        int acc = reverse ^ 0x1bb60b5b;
        // Only the first 32 entries are scanned. A null or empty array returns -1.
        int start = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < start; i++) {
            // Only the bit count of each element (0 to 32) enters the hash. Elements with the same
            // number of set bits, such as 3 and 5 (two bits each), contribute identically.
            int val = mask - (Integer.bitCount(arr[i]) ^ mask ^ Integer.rotateRight(mask, seedMix & 31));
            int n = 4;
            do {
                // seedMix - seedMix is 0, so the first branch runs whenever acc is nonzero. Once
                // acc is 0, the else branch shifts val instead.
                if (seedMix - seedMix != acc) {
                    acc ^= val - seed ^ (seedMix ^ acc);
                } else {
                    val -= val >>> (seed & 31);
                }
            } while (--n > 0);
            acc += seedMix * acc;
            // mask ^ mask is 0, so from the second element on, val is just minus the bit count (-2
            // for 3). The rotation in the test below is then 0.
            mask = seedMix ^ seedMix;
            // pos is overwritten on every match, so the last matching index wins. If nothing
            // matches, -1 is returned.
            if ((Integer.rotateLeft(mask, 21) ^ seedMix ^ acc) == target) pos = i;
        }
        return pos;
    }

    /* Splits the text into chunks at hash-chosen positions. */
    public String[] splitHashed(String s) {
        int hash = seed;
        int bitCount = Integer.bitCount(hash);
        int h2 = 464914924;
        int h1 = bitCount ^ 0x1bb609ec;
        String content = (s == null) ? "" : s;
        int limit = Math.min(content.length(), 64);
        List<String> under = new ArrayList<>();
        StringBuilder stash = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = content.charAt(idx);
            int z = 4;
            while (z-- > 0) {
                // Four rounds; z reads 3, 2, 1, 0 inside the body, and the comparison uses the
                // current z.
                if ((h1 ^ h2) < z) {
                    h2 -= h2 * hash + (h2 + ch) * 241;
                } else {
                    hash ^= seed ^ h2 ^ (h1 ^ seed);
                }
            }
            // hash ^ hash is 0, so zero adds nothing to rot or to the case 1 sum.
            int zero = hash ^ hash;
            int rot = Integer.rotateRight(h1 - (h1 + hash), seed & 31) ^ zero;
            int rev = Integer.reverse(hash) ^ rot;
            h1 = rot + (rev + (h2 ^ seed));
            // Parsed as (h2 - seed) & 3, giving cases 0 to 3. Case 3 goes to default, which
            // rewrites h2 instead of hash.
            switch (h2 - seed & 3) {
                case 0: hash -= ((h2 | ch) ^ h2 & 0xcf) + hash * h2;
                break;
                case 1: hash += zero + ((h1 | ch) ^ h1 & 0x267);
                break;
                case 2: hash -= hash + ch;
                break;
                default: h2 = h2 * seed - hash * h1;
            }
            // h2 - h2 is 0, so this is h2 ^= seed * h1.
            h2 ^= seed * h1 + (h2 - h2);
            stash.append(ch);
            // Cuts when bits 1 and 2 of the combined state are both zero; bit 0 is ignored. As in
            // splitChunks, chunks are non-empty and join back to the prefix that was read.
            if (((Integer.rotateLeft(h2, 27) ^ hash ^ h1) & 6) == 0) {
                under.add(stash.toString());
                stash = new StringBuilder();
            }
        }
        if (stash.length() > 0) under.add(stash.toString());
        return under.toArray(new String[0]);
    }

    /* Groups mixed values into six hash buckets. */
    public Map<Integer, List<Integer>> bucketByHash(int[] dataset) {
        int up = seed;
        Integer.reverseBytes(up);
        // Only the first 32 values are read. A null or empty array returns an empty map.
        int count = (dataset == null) ? 0 : Math.min(dataset.length, 32);
        // LinkedHashMap keeps buckets in the order their keys are first hit. Keys that never occur
        // are absent, so the map can hold fewer than six entries.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int acc = 464914841;
        for (int k = 0; k < count; k++) {
            int feed = dataset[k];
            int cross = up * seed ^ up + up;
            // acc carries across elements, so the bucket chosen for a value depends on every value
            // before it.
            acc -= cross - (cross - feed + ((seed | acc) ^ acc & 0x211)) + feed;
            int mix = (up | up) ^ up & 0x173;
            for (int j = 0; j < 3; j++) {
                mix += (up << (up & 31)) + (seed ^ acc);
            }
            int folded = mix ^ up - up;
            // Masking with 0x7FFFFFFF clears the sign bit, so % 6 yields 0 to 5. Without the mask,
            // -7 % 6 would be -1. With it, -7 becomes 2147483641, whose remainder is 1.
            int bucket = ((Integer.rotateLeft(acc, 2) - folded ^ up) & 0x7FFFFFFF) % 6;
            List<Integer> bag = buckets.get(bucket);
            if (bag == null) {
                bag = new ArrayList<>();
                buckets.put(bucket, bag);
            }
            // The stored value is the input XORed with folded, not the input itself. Within a
            // bucket, values keep their input order.
            bag.add(feed ^ folded);
        }
        return buckets;
    }

    /* Mixes the ints, then insertion-sorts them (descending if asc is true). */
    public int[] sortInts(int[] input, boolean asc) {
        int spread = seed;
        Integer.reverseBytes(spread);
        // Up to 32 entries are mixed, and the mixed values, not the inputs, are what gets sorted.
        int total = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[total];
        int z = 0;
        while (z < total) {
            int v = input[z];
            spread ^= spread - seed;
            int layer = 464914955 - (0x1bb60a0b ^ seed ^ spread - spread);
            // Parsed as (spread << (v & 31)) & 3. Any shift of 2 or more clears both low bits, so
            // sel can be nonzero only when v & 31 is 0 or 1; for example, v = 32 gives a shift of
            // 0.
            int sel = spread << (v & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    spread += 464914987 * layer;
                } else {
                    layer += layer - seed - ((spread | spread) ^ spread & 0x26d);
                }
            } else {
                spread = layer - seed + (spread >> 11);
            }
            // v reaches out[z] only through the branch that sel picks. For a given position and
            // given earlier inputs, out[z] can therefore take at most three values.
            out[z] = layer * spread + (layer - seed) ^ (Integer.rotateLeft(464914987, 12) ^ spread);
            z++;
        }
        for (int i = 1; i < total; i++) {
            int key = out[i];
            int j = i - 1;
            // With asc true, smaller elements shift right, so the result is descending. Strict
            // comparison keeps equal keys in order. For {1, 3, 2} with asc true: {3, 1, 2}, then
            // {3, 2, 1}.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /* Scales each double by a hash-derived factor. */
    public double[] scaleDoubles(double[] arr) {
        int codex = seed;
        int reverseBytes = Integer.reverseBytes(codex);
        int codaxis = 464914502;
        int lane = reverseBytes ^ 0x1bb60846;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[length];
        int i = 0;
        while (i < length) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values that differ
            // only in sign, exponent or high fraction bits feed the same number. For example, 1.0
            // and 2.0 both give 0.
            int lower = (int) Double.doubleToLongBits(arr[i]);
            // Four rounds. Each tests the current codex and lane, so an update in one round steers
            // the next.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(codex, codaxis & 31) > lane) {
                    codex ^= (lane + lane) * 931 ^ (Integer.highestOneBit(lane) ^ codaxis);
                } else {
                    lane = (lane + codex) * 685 + (codex - codaxis);
                }
            }
            int x = codaxis + (Integer.rotateRight(lane, seed & 31) - Integer.rotateLeft(codex, codex & 31));
            int rounds = 2;
            while (rounds-- > 0) {
                lane -= lane + x - lane * codex;
                codex = (codex >> (x & 31)) + (codex - lane);
            }
            codex += (lane + x) * 381 - (lane >> (lane & 31));
            codaxis = x - ((lane + lower) * 807 ^ lane * x);
            lane -= codex - codex - (lower ^ codaxis);
            // The multiplier lies in 1 to 128 and the divisor is at least 1, so there is never a
            // division by zero. For arr[i] = 2.0, masked bits 3 and lane = -1: 2.0 * 4 / 2 = 4.0.
            // NaN stays NaN and a zero stays zero.
            out[i] = arr[i] * (((Integer.rotateLeft(codaxis, 6) ^ codex ^ lane) & 0x7F) + 1.0)
                    / (Math.abs((double) lane) + 1.0);
            i++;
        }
        return out;
    }

    /* Scales each double by a factor that does not depend on its value. */
    public double[] transformDoubles(double[] arr) {
        int bitCount = Integer.bitCount(seed);
        int width = 464915266;
        int lane = bitCount ^ 0x1bb60b42;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int z = 0;
        while (z < n) {
            Double.doubleToLongBits(arr[z]);
            // Parsed as (width & 0x3d1) ^ width, since width | width is width. The result is width
            // with the 0x3d1 bits cleared, so width = 0x3d1 gives 0.
            int offset = width & 0x3d1 ^ (width | width);
            // lane - (offset + lane) is -offset, so lane becomes -offset and its previous value is
            // dropped.
            lane -= offset + lane;
            int shifted = offset + (offset << (lane & 31));
            int tail = lane >>> (lane << (shifted & 31) & 31);
            width = (shifted + tail) * 219;
            // The multiplier lies in 1 to 128 over a divisor of at least 1. The values of arr
            // never steer the state, so with one seed each index always gets the same factor.
            out[z] = arr[z] * (((tail - (lane * tail - (lane ^ width)) ^ Integer.rotateLeft(width, 1) ^ lane) & 0x7F) + 1.0)
                    / (Math.abs((double) lane) + 1.0);
            z++;
        }
        return out;
    }

    /* Digests the matrix row by row, reading each row backwards. */
    public long digestMatrix(int[][] matrix) {
        int idCode = seed;
        int bitCount = Integer.bitCount(idCode);
        int width = 464915052;
        int depth = bitCount ^ 0x1bb60a6c;
        // At most 16 rows are read, and at most 16 columns per row. Null rows are skipped, and
        // rows may differ in length.
        int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            if (matrix[i] == null) continue;
            int c = Math.min(matrix[i].length, 16);
            for (int j = 0; j < c; j++) {
                int feed = matrix[i][c - 1 - j];
                int k = 3;
                do {
                    depth -= Integer.bitCount(seed) ^ depth;
                    // width ^ width is 0, so the right side reduces to depth + idCode, which is
                    // added to width.
                    width += width ^ width ^ depth + idCode;
                } while (--k > 0);
                depth += (Integer.reverseBytes(depth) ^ idCode) + Integer.rotateLeft(idCode, width & 31);
                int stir = idCode ^ width - idCode + (seed + idCode) * 415;
                // width - width is 0, so prev equals width.
                int prev = width ^ width - width;
                idCode = stir + Integer.rotateRight(stir, prev & 31);
                width = prev - (Integer.lowestOneBit(idCode) ^ prev);
            }
        }
        // Packs two ints: the parenthesised value goes into the high 32 bits, and width, masked to
        // its unsigned low 32 bits, goes into the low half. High 1 with width -1 gives
        // 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(width, 12) - depth ^ idCode) << 32 ^ width & 0xFFFFFFFFL;
    }

    /* Digests the matrix row by row, reading each row backwards. */
    public long digestMatrixRows(int[][] x) {
        int seedVal = seed;
        int reverseBytes = Integer.reverseBytes(seedVal);
        int u = 464915026;
        int v = reverseBytes ^ 0x1bb60a52;
        // Caps at 16 rows and 16 columns per row. Null rows are skipped.
        int rows = (x == null) ? 0 : Math.min(x.length, 16);
        for (int i = 0; i < rows; i++) {
            if (x[i] == null) continue;
            int cols = Math.min(x[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads the kept part of the row right to left. For a row of 20 ints, columns 15
                // down to 0 are read.
                int token = x[i][cols - 1 - j];
                // seedVal advances once per cell, before w is built from it. It therefore also
                // tracks how many cells have been read.
                seedVal = (seed + seedVal) * 515 + seedVal;
                int w = u + (Integer.rotateRight(u, seedVal & 31) + (u << (seed & 31)));
                int loops = 2;
                // Runs twice, with loops at 2 and then 1. The else branch uses reverseBytes of
                // that counter.
                do {
                    if ((seed ^ v) >= w) {
                        w ^= (w + w) * 901 - (Integer.lowestOneBit(seedVal) ^ v);
                    } else {
                        v -= Integer.reverseBytes(loops) ^ v;
                    }
                } while (--loops > 0);
                v ^= (token + seedVal) * 111 + (w >> (seed & 31));
                // v | v is v, so this is w ^ (v ^ (v & 0x319)): w XOR v with the 0x319 bits
                // cleared.
                u = w ^ ((v | v) ^ v & 0x319);
            }
        }
        // Packs the high int and u's unsigned low 32 bits, the same way as digestMatrix.
        return (long) (Integer.rotateLeft(u, 18) ^ seedVal ^ v) << 32 ^ u & 0xFFFFFFFFL;
    }

    /* Mixes the ints, then selection-sorts them (descending if ascending is true). */
    public int[] sortSelect(int[] a, boolean ascending) {
        int mix = seed;
        int bolt = 0x1bb60965 ^ Integer.bitCount(mix);
        int rows = (a == null) ? 0 : Math.min(a.length, 32);
        int[] copy = new int[rows];
        for (int i = 0; i < rows; i++) {
            int val = a[i];
            int sq = mix + mix * mix;
            mix = sq + ((Integer.highestOneBit(bolt) ^ sq) - (sq + val));
            int prod = bolt * mix ^ seed * bolt;
            int k = 2;
            do {
                bolt ^= bolt - bolt - (prod + val) * 187;
                mix ^= prod + k;
            } while (--k > 0);
            int px = 4;
            while (px-- > 0) {
                // Parsed as (bolt * px == px) ? prod + bolt : mix + px, with px at 3, 2, 1, 0. The
                // test holds for px = 0 whatever bolt is, so the last round always XORs in prod +
                // bolt.
                mix ^= bolt * px == px ? prod + bolt : mix + px;
            }
            bolt ^= ((mix | bolt) ^ mix & 0x31b) - (prod - bolt);
            copy[i] = Integer.rotateLeft(prod, 6) + bolt ^ mix;
        }

        for (int i = 0; i < copy.length; i++) {
            int min = i;
            for (int j = i + 1; j < copy.length; j++) {
                // With ascending true, this picks the largest remaining element, so the array ends
                // up descending. The swap also runs when min == i, which changes nothing.
                if (ascending ? copy[j] > copy[min] : copy[j] < copy[min]) {
                    min = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[min];
            copy[min] = tmp;
        }
        return copy;
    }

    /* Mixes each int of the array into a new array. */
    public int[] mixInts(int[] arr) {
        int lane = seed;
        int reverseBytes = Integer.reverseBytes(lane);
        int mix = 464915322;
        int rot = reverseBytes ^ 0x1bb60b7a;
        int i = 0;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        while (i < len) {
            int tok = arr[i];
            // tok enters here, and again below only when rot + lane is 14. The rest of the state
            // is carried over from earlier elements.
            rot ^= (lane ^ tok) + Integer.rotateLeft(lane, rot & 31);
            int spun = Integer.rotateRight(mix, seed & 31);
            int m = mix ^ (spun - rot ^ (seed + spun) * 645);
            lane = spun + spun * m;
            mix = m ^ (lane << (m & 31) ^ lane << (lane & 31));
            int n = 2;
            do {
                // Runs twice, with n at 2 and then 1.
                if (rot + lane == 14) {
                    lane = (lane ^ tok) + Integer.rotateLeft(lane, rot & 31);
                } else {
                    mix += (rot | mix) ^ rot & 0x388;
                }
            } while (--n > 0);
            // Parsed as (rotateLeft(mix, 25) - rot) ^ lane.
            res[i] = Integer.rotateLeft(mix, 25) - rot ^ lane;
            i++;
        }
        return res;
    }

    /* Mixes each int with a three-way branch per element. */
    public int[] shuffleInts(int[] data) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 464915108;
        int b = reverseBytes ^ 0x1bb60aa4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            a -= c ^ b;
            for (int k = 0; k < 3; k++) {
                b ^= c + c + Integer.rotateLeft(b, seed & 31);
            }
            // b ^ b is 0, so b is just rotated right by c & 31.
            b = Integer.rotateRight(b, c & 31) ^ (b ^ b);
            int sel = ((b | b) ^ b & 0xdf) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b -= Integer.rotateRight(c, v & 31);
                } else {
                    c += v;
                }
            } else {
                // Parsed as a += rotateRight(a, a & 31) ^ ((a | v) ^ (a & 0x146)).
                a += Integer.rotateRight(a, a & 31) ^ ((a | v) ^ a & 0x146);
            }
            // Parsed as c -= (v | a) ^ (a & 0x3cd), which brings v into c for the output.
            c -= (v | a) ^ a & 0x3cd;
            // Parsed as (rotateLeft(c, 8) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 8) + b ^ a;
        }
        return out;
    }

    /* Mixes the ints, then insertion-sorts them (descending if ascending is true). */
    public int[] sortIntsStable(int[] input, boolean ascending) {
        int reverse = Integer.reverse(seed);
        int acc = 464914523;
        int seedMix = reverse ^ 0x1bb6085b;
        int total = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[total];
        for (int i = 0; i < total; i++) {
            int val = input[i];
            // acc grows by seedMix + seed per element, so it depends on every earlier iteration.
            acc += seedMix + seed;
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) {
            }
            int tmp = ((seed | seedMix) ^ seedMix & 0x2e1) - (seedMix - acc);
            seedMix = acc + tmp;
            int t1 = 2;
            do {
                // Holds, for example, when tmp is 0 or acc is 1. The product wraps like any int
                // multiplication.
                if (tmp * acc == tmp) {
                    int shift = acc & 31;
                    seedMix += Integer.rotateRight(acc, shift) + Integer.rotateRight(acc, shift);
                } else {
                    seedMix = Integer.rotateLeft(tmp, tmp & 31);
                }
            } while (--t1 > 0);
            // Precedence gives tmp ^ (tmp - acc + (val ^ tmp)) ^ rotateLeft(acc, 14) ^ seedMix, so
            // val enters only through val ^ tmp.
            output[i] = tmp ^ tmp - acc + (val ^ tmp) ^ Integer.rotateLeft(acc, 14) ^ seedMix;
        }

        for (int i = 1; i < output.length; i++) {
            int key = output[i], j = i - 1;
            // With ascending true, the result is descending, as in sortInts. Strict comparisons
            // keep equal values in their original order.
            while (j >= 0 && (ascending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /* Groups mixed values, read from the end, into seven hash buckets. */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] numbers) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int base = 464914457;
        int mask = reverse ^ 0x1bb60819;
        int count = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> table = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Reads the kept prefix from its end. With 40 inputs, indices 31 down to 0 are read,
            // so buckets fill in reverse input order.
            int n = numbers[count - 1 - i];
            // highestOneBit(0) is 0, so the test is simply mask < 0.
            if ((Integer.highestOneBit(0) ^ mask) < 0) {
                x -= mask ^ mask;
            } else {
                mask = (base + x) * 365;
            }
            base -= x * base ^ Integer.rotateRight(mask, base & 31);
            int opt = 2;
            while (opt-- > 0) {
                int t = base - ((base | mask) ^ base & 0x225);
                base = t - (Integer.lowestOneBit(t) ^ mask);
            }
            int y = x ^ (mask + n) * 149;
            x = y ^ (Integer.rotateRight(y, y & 31) ^ (base ^ y));
            mask -= base >>> (seed & 31) ^ x - x;
            // Clearing the sign bit before % 7 gives keys 0 to 6. For example, -1 & 0x7FFFFFFF is
            // 2147483647, which is 1 mod 7.
            int key = ((Integer.rotateLeft(base, 7) + mask ^ x) & 0x7FFFFFFF) % 7;
            List<Integer> cell = table.get(key);
            if (cell == null) {
                cell = new ArrayList<>();
                table.put(key, cell);
            }
            // Stores the value XORed with this element's updated mask, not the raw value.
            cell.add(n ^ mask);
        }
        return table;
    }

    /* Mixes each byte with the given salt into a new array. */
    public byte[] mixBytes(byte[] input, int salt) {
        // The parameter shadows the field of the same name. From here on, salt is the argument
        // XORed with seed, and it is reassigned per byte.
        salt = salt ^ seed;
        int reverse = Integer.reverse(salt);
        int base = 464915252;
        int h = reverse ^ 0x1bb60b34;
        // Only the first 32 bytes are mixed. A null or empty array gives an empty result.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[len];
        int i = 0;
        while (i < len) {
            byte b = input[i];
            int mix = 4;
            // mix reads 3, 2, 1, 0 inside the body, so the last round multiplies h by 0. base then
            // leaves the loop as lowestOneBit(salt) ^ salt.
            while (mix-- > 0) {
                h = (h ^ Integer.reverseBytes(base)) + (salt - h);
                base = h * mix ^ (Integer.lowestOneBit(salt) ^ salt);
            }
            // b is sign-extended, so bytes 0x80 to 0xFF enter as -128 to -1. Parsed as h + ((b +
            // salt) ^ (h - salt)).
            int t = h + (b + salt ^ h - salt);
            base = (t + t) * 345 - (base + t) * 193 * t;
            h = t + (t * t ^ Integer.rotateLeft(base, seed & 31));
            // salt is rotated by its own low five bits after each byte, so the same byte at
            // different positions mixes differently.
            salt = Integer.rotateRight(salt, salt & 31);
            // The cast keeps the low 8 bits; for example, 0x1FF becomes (byte) -1.
            output[i] = (byte) (Integer.rotateLeft(base, 8) ^ salt ^ h);
            i++;
        }
        return output;
    }

    /* Hashes one int. */
    public int hashValue(int x) {
        int word = x ^ seed;
        int check = Integer.bitCount(word) ^ 0x1bb60a14;
        int k = 0;
        // Three rounds in which word and check feed each other. word - x starts as (x ^ seed) - x.
        while (k < 3) {
            check ^= word - x;
            word += word * check;
            k++;
        }
        int lims = 3;
        // Parsed as (constant | check) ^ check, which keeps the constant's bits that check lacks.
        int base = (0x1bb60a14 | check) ^ check;
        int b = word * seed ^ word + word;
        int c = base - (word + base + Integer.rotateLeft(base, seed & 31));
        int d = Integer.rotateLeft(b, seed & 31);
        while (lims-- > 0) {
            // lims reads 2, 1, 0 in the body. A failed test sets c to b * lims, so failing in the
            // last round gives c = 0.
            c = ((Integer.bitCount(c) ^ c) > c) ? c ^ ((d + c) * 323 + Integer.rotateLeft(b, seed & 31)) : (b * lims);
        }
        // Parsed as c ^ (d ^ rotateLeft(b, 16)).
        return c ^ (d ^ Integer.rotateLeft(b, 16));
    }

    /* Digests the matrix row by row. */
    public long hashMatrixSum(int[][] grid) {
        int hash = seed;
        int bitCount = Integer.bitCount(hash);
        int key = 464915261;
        int big = bitCount ^ 0x1bb60b3d;
        // At most 16 rows and 16 columns per row, read left to right. Null rows are skipped.
        int R = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < R; i++) {
            if (grid[i] == null) continue;
            int C = Math.min(grid[i].length, 16);
            for (int j = 0; j < C; j++) {
                int val = grid[i][j];
                // Only the low five bits of val set the shift; for val = 33, the shift is 1.
                big += key >>> (val & 31);
                int z = 1;
                while (z-- > 0) {
                    // Runs once, with z = 0 inside the body. key ^ (key ^ hash ^ 0) ^ (big - 0)
                    // reduces to hash ^ big.
                    key = key ^ (key ^ hash ^ key - key) ^ big - z;
                }
                int bundle = key ^ val;
                int sum = hash + bundle;
                hash = sum + ((big ^ seed) + (sum & 0x2cf ^ (sum | val)));
                // Only an exact difference of 25 takes this branch, which changes big and key
                // instead of hash.
                if (big - val == 25) {
                    big ^= Integer.reverseBytes(seed) ^ key;
                    key -= bundle;
                } else {
                    hash += Integer.lowestOneBit(val) ^ hash ^ key + big;
                }
            }
        }
        // Packs the high int and key's unsigned low 32 bits into one long.
        return (long) (Integer.rotateLeft(key, 6) + big ^ hash) << 32 ^ key & 0xFFFFFFFFL;
    }

    /* Maps each character to a printable character from space to '_'. */
    public String scrambleText(String s) {
        int script = seed;
        int reverseBytes = Integer.reverseBytes(script);
        int ink = 464914838;
        int pen = reverseBytes ^ 0x1bb60996;
        String source = (s == null) ? "" : s;
        // Reads at most 64 characters, and the output has one character for each character read.
        int glen = Math.min(source.length(), 64);
        StringBuilder cloud = new StringBuilder();
        for (int gi = 0; gi < glen; gi++) {
            char glyph = source.charAt(gi);
            int stroke = script - (script - ink + (Integer.reverse(ink) ^ ink)) ^ (Integer.lowestOneBit(glyph) ^ pen);
            int k = 2;
            while (k-- > 0) {
                stroke -= pen - ink;
                // Two rounds in which stroke and ink feed each other, so the order of these two
                // lines matters.
                ink -= (Integer.lowestOneBit(pen) ^ stroke) - pen * stroke;
            }
            script = (stroke & 0x3b7 ^ (stroke | glyph)) + ink * pen;
            ink ^= script - glyph;
            // Parsed as pen += (glyph | pen) ^ (pen & 0xb2) ^ ((pen | script) ^ (pen & 0x267)).
            pen += (glyph | pen) ^ pen & 0xb2 ^ ((pen | script) ^ pen & 0x267);
            for (int r = 0; r < 4; r++) {
                ink = (ink ^ Integer.lowestOneBit(seed)) + (pen + script) * 603;
            }
            // The value 0x3F maps to 95; every output character depends on state carried from all
            // earlier characters.
            cloud.append((char) (((Integer.rotateLeft(ink, 30) - pen ^ script) & 0x3F) + 32));
        }
        return cloud.toString();
    }

    /* Mixes the GCD of two derived values with a pair hash. */
    public long pairHash(int x, int y) {
        int complex = x ^ y ^ seed;
        int inv = Integer.reverseBytes(complex) ^ 0x1bb60a23;
        int base = complex * 464914979;
        int k = 2;
        do {
            if ((0x1bb60a23 | k) >= 26) {
                base = Integer.rotateLeft(inv, 3) ^ 464914979 - seed;
            } else {
                inv ^= 0x1bb60a23 ^ base;
            }
        } while (--k > 0);
        int factor = 464914979 - ((seed + base) * 933 - Integer.rotateRight(464914979, base & 31));
        int r = 1;
        // Runs once, with r = 0 inside the body, so rotateRight(inv, 0) is inv.
        while (r-- > 0) {
            int t = factor + ((factor ^ base) + (factor + inv));
            factor = t + (Integer.rotateRight(inv, r & 31) + ((base | t) ^ base & 0x27c));
        }
        int e = (Integer.reverse(factor) ^ factor) + Integer.rotateRight(base, inv & 31);
        int g = inv - (seed + inv);
        // As in gcdMix, the widened absolute values plus offsets of 1 to 256 keep both GCD
        // operands positive.
        long u = Math.abs((long) x) + (e & 0xFF) + 1L;
        long v = Math.abs((long) y) + (factor & 0xFF) + 1L;
        while (v != 0L) {
            long tmp = u;
            u = v;
            v = tmp % v;
        }
        // Parsed as u ^ ((rotateLeft(factor, 26) - g) ^ e), with the int sign-extended to long.
        return u ^ (Integer.rotateLeft(factor, 26) - g ^ e);
    }

    /* Scales each double by a hash-derived factor. */
    public double[] weighDoubles(double[] arr) {
        int e = seed;
        Integer.bitCount(e);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] post = new double[n];
        int tag = 464915120;
        int base = 0;
        while (base < n) {
            // Keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[base]);
            int low = Integer.lowestOneBit(seed) ^ e;
            int prod = low - low * e;
            int fold = (prod ^ prod - prod) - (Integer.reverseBytes(e) ^ tag);
            int pass = 4;
            while (pass-- > 0) {
                if (fold * tag == 4) {
                    tag = Integer.rotateRight(e, e & 31) ^ (seed ^ e);
                } else {
                    tag = Integer.rotateRight(tag, e & 31);
                }
            }
            // Int wraparound means this is not simply bits <= 0. For e = Integer.MAX_VALUE and
            // bits = 1, the sum wraps to Integer.MIN_VALUE and the test is true.
            if (bits + e <= e) {
                e -= (tag + e) * 537;
            } else {
                fold ^= e << (seed & 31);
            }
            tag = (Integer.reverse(fold) ^ e) - Integer.rotateRight(e, e & 31);
            // The multiplier lies in 1 to 128 and the divisor, |fold| + 1, is at least 1. NaN
            // stays NaN.
            post[base] = arr[base] * (((Integer.rotateLeft(tag, 22) + fold ^ e) & 0x7F) + 1.0)
                    / (Math.abs((double) fold) + 1.0);
            base++;
        }
        return post;
    }

    /* Digests the matrix row by row. */
    public long hashMatrixXor(int[][] data) {
        int t = seed;
        int s = Integer.reverseBytes(t) ^ 0x1bb60a02;
        int sz = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < sz; r++) {
            if (data[r] == null) continue;
            int cols = Math.min(data[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = data[r][c];
                int p = 2;
                do {
                    // Two rounds per cell. rotateRight(s, 2) is compared as a signed int, so
                    // negative values take the first branch.
                    if (Integer.rotateRight(s, 2) <= 29)
                        s -= (seed + s) * 167 - Integer.rotateLeft(464914946, t & 31);
                    else
                        t += s - seed;
                } while (--p > 0);
                s = s - Integer.rotateLeft(464914946, t & 31) + (0x1bb60a02 ^ t) - (t << 2);
                // v enters only here, and the next cell's rounds start from this t.
                t = (Integer.lowestOneBit(464914946) ^ s) - (v + s);
            }
        }
        // Packs the high int and s's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(464914946, 22) ^ t ^ s) << 32 ^ s & 0xFFFFFFFFL;
    }

    /* Builds up to 64 hash values, one per step. */
    public List<Long> hashSequence(int n) {
        int hx = seed ^ n;
        int reverse = Integer.reverse(hx);
        int hy = 464914970;
        int hz = reverse ^ 0x1bb60a1a;
        List<Long> out = new ArrayList<>();
        // n below 1 gives an empty list, and n above 64 gives 64 entries. n also feeds hx, so the
        // values depend on n itself, not only on the count.
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            // z counts down from cap - 1 to 0 and sets the shift of hy, so the last entry uses a
            // shift of 0.
            int z = cap - 1 - i;
            int q = hx - (hx >> (hz & 31) ^ Integer.rotateRight(hx, hx & 31));
            int r = q * q ^ hy >> (seed & 31);
            // Parsed as r ^ ((bitCount(1) ^ hy) + (lowestOneBit(r) ^ r)), where bitCount(1) is 1.
            hz = r ^ (Integer.bitCount(1) ^ hy) + (Integer.lowestOneBit(r) ^ r);
            Integer.rotateLeft(hz, seed & 31);
            hx = (hy + hz) * 171;
            int t = hy << (z & 31);
            int k = 4;
            // t | t is t, so this is t ^ (t ^ (t & 0x301)), which leaves only t's 0x301 bits.
            hy = t ^ ((t | t) ^ t & 0x301);
            while (k-- > 0) {
                hz = (hy | z) ^ hy & 0x149;
                hy ^= hy * hy;
            }
            // Packs the high int and hy's unsigned low 32 bits for this step.
            long pair = (long) (Integer.rotateLeft(hy, 31) + hz ^ hx) << 32 ^ hy & 0xFFFFFFFFL;
            out.add(pair);
        }
        return out;
    }

    /* Returns the last index whose running hash equals the target, or -1. */
    public int findIndexHash(int[] values, int target) {
        int thread = seed ^ target;
        int reverse = Integer.reverse(thread);
        int weft = 464914866;
        int axis = reverse ^ 0x1bb609b2;
        // Scans at most 32 entries. A null or empty array returns -1.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int winner = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = axis & 31;
            weft ^= weft << shift;
            int mix = 1;
            // Runs once, with mix at 0 inside the body.
            while (mix-- > 0) {
                weft ^= Integer.rotateRight(axis, shift) ^ weft * weft;
                thread -= (axis ^ thread) - (axis + weft);
            }
            int next = axis ^ axis - seed + Integer.rotateRight(axis, weft & 31);
            int extra;
            // Because int addition wraps, thread + v equals thread exactly when v is 0.
            if (thread + v == thread) {
                thread -= (thread >> (seed & 31)) + thread * next;
                extra = weft - thread;
            } else {
                extra = seed ^ thread;
            }
            axis = next + extra;
            thread ^= (axis ^ v) + Integer.rotateLeft(weft, v & 31);
            // winner is overwritten on every match, so the last matching index is returned.
            if ((Integer.rotateLeft(weft, 2) - axis ^ thread) == target) winner = i;
        }
        return winner;
    }

    /* Splits the text into chunks at hash-chosen positions. */
    public String[] splitText(String s) {
        int mask = seed;
        int bitCount = Integer.bitCount(mask);
        int link = 464914650;
        int ink = bitCount ^ 0x1bb608da;
        String p = (s == null) ? "" : s;
        int cap = Math.min(p.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char g = p.charAt(i);
            // Parsed as link + ((link >> (seed & 31)) - (mask ^ ink)).
            int step = link + ((link >> (seed & 31)) - (mask ^ ink));
            if (step << (ink & 31) <= mask) {
                // ink - ink is 0, so this adds step * g to mask.
                mask += step * g ^ ink - ink;
            } else {
                mask -= Integer.rotateRight(mask, step & 31) + (ink - 1);
            }
            // link is rebuilt from mask and the current character, dropping its previous value.
            link = mask * g;
            buf.append(g);
            int z = (Integer.rotateLeft(link, 13) ^ mask ^ ink);
            // Cuts when bits 1 and 2 are both zero. Chunks are non-empty and join back to the
            // prefix that was read.
            if ((z & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /* Hashes a pair of ints. */
    public int mixPair(int a, int b) {
        int buf = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(buf);
        int spare = 464914885;
        int main = reverseBytes ^ 0x1bb609c5;
        // main - main is 0, so tall = main + ((buf & 0x63) ^ (buf | seed)).
        int tall = main + (buf & 0x63 ^ (buf | seed) ^ main - main);
        int pivot = tall << (seed & 31) ^ Integer.rotateRight(464914885, tall & 31);
        // The product wraps, so it can be negative, and any wrapped result up to 21 takes this
        // branch.
        if (tall * 464914885 <= 21) {
            int t = pivot - (Integer.lowestOneBit(464914885) ^ 0x1bb609c5 ^ tall + tall);
            pivot = t ^ (a ^ t ^ 464914885 * t);
        } else {
            spare = 464914885 - (a ^ pivot);
        }
        // tall ^ tall is 0, so ml = tall - (pivot ^ tall).
        int ml = tall - (tall ^ tall ^ (pivot ^ tall));
        // Parsed as ((ml + spare) * 767) ^ pivot ^ rotateLeft(spare, 8) ^ ml.
        return (ml + spare) * 767 ^ pivot ^ Integer.rotateLeft(spare, 8) ^ ml;
    }

    /* Maps each character to a printable character from space to '_'. */
    public String scrambleString(String input) {
        int power = seed;
        int bitCount = Integer.bitCount(power);
        int flame = 464914998;
        int wick = bitCount ^ 0x1bb60a36;
        String wax = (input == null) ? "" : input;
        int len = Math.min(wax.length(), 64);
        StringBuilder chain = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char z = wax.charAt(i);
            wick += (power + flame) * 753;
            // wick ^ wick is 0, so spark = flame ^ highestOneBit(wick) ^ flame, which is
            // highestOneBit(wick).
            int spark = flame ^ (wick ^ wick ^ (Integer.highestOneBit(wick) ^ flame));
            int ember = spark ^ wick - spark;
            // The char z widens to int. Parsed as power - ((z | power) ^ (power & 0x2a3)).
            int localSalt = power - ((z | power) ^ power & 0x2a3);
            flame = ember + (ember - localSalt + (ember + wick));

            int left;
            int right;
            if (Integer.rotateLeft(wick, localSalt & 31) == flame) {
                wick += wick + flame ^ (flame ^ flame);
                left = wick + wick;
                right = Integer.rotateLeft(flame, flame & 31);
            } else {
                left = Integer.rotateLeft(wick, flame & 31);
                right = (flame + flame) * 193;
            }

            power = localSalt ^ left - right;
            // The masked value lies in 0 to 63, so each output character is in the printable range
            // from 32 up.
            chain.append((char) (((Integer.rotateLeft(flame, 28) + wick ^ power) & 0x3F) + 32));
        }

        return chain.toString();
    }

    /* Splits the text into chunks at hash-chosen positions. */
    public String[] splitTextMixed(String s) {
        int grid = seed;
        int reverse = Integer.reverse(grid);
        int stack = 464915354;
        int trace = reverse ^ 0x1bb60b9a;
        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder phrase = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            int lead = trace - ((Integer.highestOneBit(seed) ^ grid) + (grid + stack) * 819);
            int shift = stack - (Integer.rotateLeft(grid, ch & 31) + (stack << (grid & 31)));
            // For non-negative grid, a nonzero shift makes it smaller (8 >>> 1 = 4, so the test
            // fails). For negative grid, it becomes positive (-8 >>> 1 = 2147483644, so the test
            // passes).
            if (grid >>> (lead & 31) >= grid) {
                int t = grid - ((Integer.reverse(ch) ^ lead) - (shift ^ grid));
                grid = t ^ (Integer.rotateRight(t, seed & 31) ^ (Integer.highestOneBit(ch) ^ lead));
            } else {
                shift ^= shift >> (shift & 31);
            }
            // A new four-slot array per character holds values that are folded into grid below.
            int[] briefs = new int[4];
            stack = shift - (Integer.highestOneBit(ch) ^ shift ^ (Integer.highestOneBit(grid) ^ lead))
                    ^ ((seed | grid) ^ grid & 0x240 ^ lead * lead);
            trace = lead - (lead - ch + (stack - lead));
            int bits = grid & 31;
            briefs[0] = grid >> bits;
            briefs[1] = (trace + stack) * 885;
            briefs[2] = trace + trace;
            briefs[3] = stack >>> bits;
            for (int j = 0; j < 4; j++) {
                grid ^= briefs[j] + stack;
            }
            phrase.append(ch);
            // Cuts when bits 1 and 2 of the combined state are both zero.
            if (((Integer.rotateLeft(stack, 14) - trace ^ grid) & 6) == 0) {
                out.add(phrase.toString());
                phrase = new StringBuilder();
            }
        }
        if (phrase.length() > 0) out.add(phrase.toString());
        return out.toArray(new String[0]);
    }

    /* Hashes a pair of ints. */
    public int combineInts(int a, int b) {
        int p = a ^ b ^ seed;
        int ai = Integer.reverseBytes(p) ^ 0x1bb60832;
        int bi = 464914482 + ((464914482 + ai) * 873 + (p - seed));
        int twist = 3;
        while (twist-- > 0) {
            if ((p ^ p) >= 13) {
                ai += (ai + bi) * 713 + (ai + ai);
            } else {
                ai -= p + p;
            }
        }
        // Parsed as p - ((highestOneBit(ai) ^ bi) + (seed ^ bi)).
        int across = p - ((Integer.highestOneBit(ai) ^ bi) + (seed ^ bi));
        // Parsed as across ^ (rotateLeft(bi, 6) + (ai - (bi + across - (ai << (ai & 31))))).
        return across ^ Integer.rotateLeft(bi, 6) + (ai - (bi + across - (ai << (ai & 31))));
    }

    /* Hashes one int. */
    public int hashSingle(int x) {
        int k = seed ^ x;
        int p = Integer.bitCount(k) ^ 0x1bb60b7b;
        int i = 3;
        while (i-- > 0) {
            // k just gains seed in each of the three rounds, so after the loop k = (seed ^ x) + 3
            // * seed.
            p += p ^ x ^ 0x4567cd19;
            k += seed;
        }
        int seedMix = p - ((k | 0x1bb60b7b) ^ k & 0x1c7 ^ p + x);
        int saltMix = 464915323 + (Integer.lowestOneBit(464915323) ^ seedMix ^ k * k);
        Integer.rotateLeft(k, seed & 31);
        Integer.rotateRight(seedMix, x & 31);
        for (int j = 0; j < 2; j++) {
            // >>> fills with zeros, so k ends as a non-negative value unless the shift amount is
            // 0.
            k = saltMix >>> (seed & 31);
        }
        // Parsed as (saltMix - seed) ^ seedMix.
        int mix1 = saltMix - seed ^ seedMix;
        // Parsed as k ^ (rotateLeft(saltMix, 16) - mix1).
        return k ^ Integer.rotateLeft(saltMix, 16) - mix1;
    }

    /* Splits the text into chunks at hash-chosen positions. */
    public String[] splitWords(String minsky) {
        int mx = seed;
        int bitCount = Integer.bitCount(mx);
        int mu = 464914595;
        int mi = bitCount ^ 0x1bb608a3;
        String hs = (minsky == null) ? "" : minsky;
        int md = Math.min(hs.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder coin = new StringBuilder();

        for (int idx = 0; idx < md; idx++) {
            char word = hs.charAt(idx);
            // Four rounds with round at 4, 3, 2, 1; each compares mx + round with mu.
            int round = 4;
            do {
                if (mx + round != mu) {
                    mu += Integer.reverseBytes(seed) ^ mx;
                } else {
                    mu -= (mu >> (seed & 31)) + Integer.rotateRight(mu, mu & 31);
                }
            } while (--round > 0);
            // mu - mu is 0, so scratch is mx.
            int scratch = mx + (mu - mu);
            mu += scratch ^ Integer.reverseBytes(scratch);
            int noise = (mi + mi) * 797 ^ (mu + mi) * 681;
            mx = noise ^ noise - seed;

            coin.append(word);
            // Cuts only when the low three bits are all zero. Chunks stay non-empty and join back
            // to the prefix that was read.
            if (((Integer.rotateLeft(mu, 16) ^ mx ^ mi) & 7) == 0) {
                pieces.add(coin.toString());
                coin = new StringBuilder();
            }
        }

        if (coin.length() > 0) pieces.add(coin.toString());
        return pieces.toArray(new String[0]);
    }

    /* Splits the reversed text into chunks at hash-chosen positions. */
    public String[] splitReversed(String line) {
        int mixA = seed;
        int bitCount = Integer.bitCount(mixA);
        int mixC = 464914947;
        int mixB = bitCount ^ 0x1bb60a03;
        String lhs = (line == null) ? "" : line;
        int translen = Math.min(lhs.length(), 64);

        List<String> seeds = new ArrayList<>();
        StringBuilder leaf = new StringBuilder();

        for (int x = 0; x < translen; x++) {
            int[] heights = new int[4];
            // Reverses the first 64 characters, not the last 64. For a 70-character line,
            // characters 63 down to 0 are read, and joining the chunks gives that prefix reversed.
            char atom = lhs.charAt(translen - 1 - x);

            int start = mixC + ((mixB | atom) ^ mixB & 0x306);
            mixB -= mixB >> (seed & 31);
            int drop = mixA - (start * start ^ ((mixA | mixB) ^ mixA & 0x36b));
            mixC = start + ((mixB << (seed & 31)) - drop * atom);
            mixA = drop + (mixB * mixB ^ Integer.rotateLeft(mixB, atom & 31));

            heights[0] = mixC + mixB;
            heights[1] = Integer.highestOneBit(mixA) ^ mixC;
            heights[2] = mixA >> (mixC & 31);
            // heights[3] repeats heights[0], so that value feeds mixC twice.
            heights[3] = heights[0];

            for (int row = 0; row < 4; row++) {
                mixC += (Integer.bitCount(heights[row]) ^ mixB) + ((mixA | mixB) ^ mixA & 0x321);
            }

            leaf.append(atom);
            // Cuts when the low two bits of the combined state are zero.
            if (((Integer.rotateLeft(mixC, 5) - mixB ^ mixA) & 3) == 0) {
                seeds.add(leaf.toString());
                leaf = new StringBuilder();
            }
        }

        if (leaf.length() > 0) seeds.add(leaf.toString());
        return seeds.toArray(new String[0]);
    }

    /* Mixes the GCD of two derived values with a pair hash. */
    public long pairDigest(int a, int b) {
        int mix = a ^ b ^ seed;
        int reverse = Integer.reverse(mix);
        int cor = 464915110;
        int drift = reverse ^ 0x1bb60aa6;

        for (int turn = 0; turn < 4; turn++) {
            // mix ^ mix is 0, so the test is cor > 0, and cor's sign picks the branch each round.
            if ((mix ^ mix) < cor) {
                cor += ((mix | mix) ^ mix & 0xc7) + cor * a;
            } else {
                drift -= mix * turn;
            }
        }

        int c = drift - (mix - drift + (Integer.highestOneBit(seed) ^ cor));
        int cloud = 2;
        do {
            // The product wraps before the signed comparison. There are two rounds, with cloud at
            // 2 and then 1.
            if ((cor + mix) * 833 >= mix) {
                mix -= Integer.rotateRight(mix, mix & 31);
            } else {
                c -= c * c + (cor - cloud);
            }
        } while (--cloud > 0);

        // Parsed as (mix & 0x363) ^ (mix | c) ^ cor.
        int low = mix & 0x363 ^ (mix | c) ^ cor;
        int high = c + seed + Integer.rotateRight(c, seed & 31);

        // Widened absolute values plus offsets of 1 to 256 keep both GCD operands positive, as in
        // gcdMix.
        long ax = Math.abs((long) a) + (high & 0xFF) + 1L;
        long yb = Math.abs((long) b) + (low & 0xFF) + 1L;
        while (yb != 0L) {
            long tmp = ax;
            ax = yb;
            yb = tmp % yb;
        }
        // Parsed as ax ^ (rotateLeft(low, 30) ^ high ^ c), with the int sign-extended before the
        // long XOR.
        return ax ^ (Integer.rotateLeft(low, 30) ^ high ^ c);
    }
}
