/*
 * Deterministic integer scramblers that turn ints, longs, strings, byte arrays, matrices and
 * string maps into hashes, scrambled arrays, sorted arrays, bucket maps or tagged key maps. Every
 * method starts from the public mutable seed field plus its arguments, so changing seed changes
 * every result. The mixing state lives in local variables, so calls never affect each other;
 * mixWithCodec is the exception in its inputs, since it also runs its argument through HashMixer5.
 * Inputs are capped: arrays at 32 elements, strings at 64 chars, matrices at 16 x 16 and generated
 * sequences at 64 entries. Null arrays, strings and maps count as empty, and int arithmetic wraps
 * silently on overflow.
 */
package app.hash37;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash76.HashMixer5;

/**
 * Seed-based integer mixing and transformation helpers.
 */
public final class SeedHasher {
    /** Base seed value. */
    public int seed = 394153;
    /** Fixed key value. */
    public final long baseKey;

    /**
     * Only baseKey is set here; seed takes its field initializer and stays public and non-final,
     * so a caller can reassign it after construction and every method reads the new value at call
     * time.
     */
    public SeedHasher() {
        baseKey = 538245174L;
    }

    /** Hash a string, reading at most 64 chars from its end. */
    public int hashString(String s, int basis) {
        // Both the caller's basis and the seed feed the state, so the same string hashes
        // differently under different bases.
        int seedLocal = basis ^ this.seed;
        int reversed = Integer.reverse(seedLocal);
        int codec = 538245720;
        int hashVal = reversed ^ 0x2014FA58;
        String word = (s == null ? "" : s);
        // Only the first min(length, 64) chars are read, last of those first: "hello" is read as
        // o, l, l, e, h, and a 100-char string contributes chars 63 down to 0 while chars 64
        // onward are ignored.
        int limit = Math.min(word.length(), 64);
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            char ch = word.charAt(idx);
            // The char widens to an int from 0 to 65535 and the rotated seed is compared as
            // signed, so any negative rotated value takes the else branch.
            if (Integer.rotateRight(seedLocal, codec & 31) >= ch) {
                seedLocal = seedLocal - Integer.rotateRight(codec, seedLocal & 31) + (codec - codec);
            } else {
                hashVal -= ((codec | hashVal) ^ hashVal & 0x9F) - (seedLocal + ch) * 713;
            }

            codec = hashVal ^ hashVal;
            hashVal += hashVal - ch - Integer.rotateRight(codec, seedLocal & 31);
            seedLocal += Integer.rotateRight(codec, 31 & this.seed) ^ codec * codec;
        }

        // Addition binds tighter than XOR, so this is (rotateLeft(codec, 31) + hashVal) ^
        // seedLocal.
        return Integer.rotateLeft(codec, 31) + hashVal ^ seedLocal;
    }

    /** Hash a 2D numeric matrix (at most 16 x 16 cells). */
    public long hashMatrix(int[][] m) {
        // Unlike hashString there is no caller basis, so the result depends only on the cell
        // values and the seed.
        int h = this.seed;
        int hashVal = Integer.reverse(h) ^ 0x2014FA81;
        // A null matrix gives zero rows and a longer one is cut to 16 rows; the loops never change
        // the state for rows past that.
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without touching h or hashVal, so it hashes the same as if the
            // row were absent.
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Cells are read right to left within the capped width: for a 20-wide row, cols is
                // 16 and indices 15 down to 0 are read while 16 to 19 are ignored.
                int v = m[r][cols - 1 - c];
                for (int k = 0; k < 2; k++) {
                    // The sum is signed and may overflow, so large positive states can wrap
                    // negative and switch branches.
                    if (h + hashVal > 5) {
                        h += this.seed + 538245761;
                    } else {
                        hashVal -= this.seed ^ h;
                    }
                }
                hashVal += (h >>> (h & 31)) ^ v;
                int mixed = h + this.seed - (Integer.bitCount(this.seed) ^ hashVal);
                h = mixed ^ (this.seed * hashVal ^ mixed * this.seed);
            }
        }
        // The cast to long and the shift by 32 put the 32-bit mix in the high word; because &
        // binds tighter than ^, the low word is the constant masked to 32 bits.
        return (long) (Integer.rotateLeft(538245761, 3) - hashVal ^ h) << 32 ^ 538245761 & 0xFFFFFFFFL;
    }

    /** Count trimmed strings, each tagged with a hash-derived hex suffix. */
    public Map<String,Integer> countTrimmed(String[] arr) {
        int hText = this.seed;
        int hashVal = 0x2014FBF6 ^ Integer.reverse(hText);

        // Only the first 32 entries are counted; null gives an empty map.
        int ieThink = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps the keys in the order they are first produced.
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < ieThink; idx++) {
            String w = arr[idx];
            // The hash comes from the untrimmed string, so " a" and "a" can end up with different
            // suffixes even though their labels match; a null entry hashes as 0.
            int worded = (w == null ? 0 : w.hashCode());
            int mix = ((hText | hashVal) ^ hText & 0x351) + (hText >>> (worded & 31))
                    ^ ((hashVal | worded) ^ hashVal & 0x3C0) + ((hText | hText) ^ hText & 0x332);
            hashVal -= Integer.rotateLeft(mix, this.seed & 31);
            // Rotated state and string hash are compared as signed ints, so the branch depends on
            // the sign of the hash as well as its size.
            if (Integer.rotateRight(hText, this.seed & 31) >= worded) {
                hText -= worded ^ hText ^ this.seed * hText;
                mix = hashVal - hText;
            } else {
                hashVal = Integer.rotateLeft(mix, hText & 31);
            }
            for (int i = 0; i < 2; i++) {
                if ((Integer.reverseBytes(mix) ^ hashVal) > mix) {
                    hText = (mix + hashVal) * 97;
                } else {
                    hashVal -= hText * i;
                }
            }

            // A null element is labelled "" rather than skipped, so it still adds a count.
            String label = (arr[idx] == null ? "" : arr[idx].trim());
            // Masking with 0x1F leaves 0 to 31, which prints as one or two lowercase hex digits: a
            // label "cat" with value 10 becomes "cata", and with 26 becomes "cat1a".
            String key = label + Integer.toHexString((Integer.rotateLeft(mix, 30) + hashVal ^ hText) & 0x1F);
            // Counting is by full key, label plus suffix, so equal labels with different suffixes
            // land under separate keys; the first hit of a key stores 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /** Mix a single integer with the seed. */
    public int mixInt(int i) {
        // The argument enters through x and again by multiplication below, so nearby inputs
        // diverge quickly.
        int x = this.seed ^ i;
        int bits = Integer.bitCount(x);
        int t = 538245926;
        int hashVal = bits ^ 0x2014FB26;
        int accum = i * hashVal ^ (Integer.highestOneBit(this.seed) ^ hashVal) ^ x;
        // This loop reads only t, so t leaves it with the same value on every call, whatever the
        // argument or seed.
        for (int k = 0; k < 4; k++) {
            t ^= (t + t) * 729;
        }
        // By precedence this is (accum + (shifted ^ rotated)) ^ (rotateLeft(...) + hashVal).
        return accum + (hashVal << (hashVal & 31) ^ Integer.rotateLeft(accum, t & 31))
                ^ Integer.rotateLeft(t + ((t | hashVal) ^ t & 0x2AE), 1) + hashVal;
    }

    /** Compute remainder chain mixing two integers. */
    public long remainderChain(int a, int b) {
        // Both arguments and the seed fold into k, so k is symmetric in a and b, but a returns on
        // its own below.
        int k = a ^ b ^ this.seed;
        int jokes = Integer.bitCount(k) ^ 0x2014FB3D ^ (Integer.highestOneBit(a) ^ 0x2014FB3D) - (k ^ k);
        int shift = jokes & 31;
        int t = k + (1076491898 - (k << shift));
        int spread = jokes - (jokes << shift ^ (t ^ t));
        int low = spread - (Integer.highestOneBit(spread) ^ spread);
        int u = 538245949 + (t - t + (t + a));
        for (int r = 0; r < 4; r++) {
            // The same shift amount, t & 31, is applied four times, so u can lose all its bits
            // when that amount is large.
            u <<= t & 31;
        }

        // Working in long keeps Math.abs exact for Integer.MIN_VALUE (2147483648), and adding 1 to
        // 256 keeps both operands at least 1, so the first modulo never divides by zero.
        long x = Math.abs((long) a) + (t & 0xFF) + 1L;
        long y = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm leaves the greatest common divisor in x: starting from x = 12, y =
        // 18, the pairs go (18, 12), (12, 6), (6, 0), giving 6.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int mask is sign-extended when XORed into the long, so a negative mask also flips
        // all 32 high bits of the result.
        x ^= (t ^ Integer.rotateLeft(u, 7) - low);

        return x;
    }

    /** Group ints into 11 buckets derived from a running hash. */
    public Map<Integer,List<Integer>> groupByBucket(int[] arr) {
        int hA = this.seed;
        int hB = 0x2014F9FD ^ Integer.reverseBytes(hA);

        // Only the first 32 values are grouped; null gives an empty map.
        int wow = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < wow; i++) {
            int v = arr[i];
            // A fresh array per element holds four shift sources derived from the current mixing
            // value.
            int[] shifts = new int[4];
            int mixing = hB >>> (hA & 31);
            int spread = hA + ((this.seed + mixing) * 711 - mixing * hA);
            hA = spread ^ spread - mixing - (hB + mixing) * 675;
            shifts[0] = Integer.lowestOneBit(hB) ^ hB;
            shifts[1] = mixing * mixing;
            shifts[2] = Integer.rotateLeft(mixing, mixing & 31);
            shifts[3] = this.seed * mixing;
            for (int j = 0; j < 4; j++) {
                hB = mixing >> (shifts[j] & 31);
            }
            int next;
            if (hB - hB > 20) {
                next = hB ^ Integer.rotateRight(mixing, this.seed & 31) + (hA + v) * 285;
                hA ^= hA ^ v;
            } else {
                next = hB - (this.seed ^ hA);
            }
            hB = next + (hA + v);
            // Clearing the sign bit keeps the remainder non-negative, so keys fall in 0 to 10 and
            // only buckets that receive values appear.
            int key = ((Integer.rotateLeft(mixing, 18) ^ hA ^ hB) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = out.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(key, bucket); }
            // The stored value is the element XORed with the current hB, not the element itself,
            // so bucket contents also depend on position and seed.
            bucket.add(v ^ hB);
        }

        return out;
    }

    /** Compute cumulative hash of prefixes. */
    public long[] cumulativeHashes(int[] arr) {
        int hB = this.seed;
        int bits = Integer.bitCount(hB);
        int yea = 538245564;
        int hA = bits ^ 0x2014F9BC;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The output has one slot per processed element, at most 32.
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            hB -= hB - hB;
            int next = yea + (hA * hA - (hA >>> (hB & 31)));
            hA ^= hA - hA - Integer.rotateLeft(hA, hA & 31);
            yea = next - ((hB ^ hA) - (this.seed ^ hA));
            for (int k = 0; k < 4; k++) {
                // Each of the four passes compares the same hB with the pass number, so which
                // branch runs can differ from pass to pass.
                if ((Integer.bitCount(this.seed) ^ hB) != k) {
                    yea ^= hA - this.seed ^ Integer.rotateLeft(hB, v & 31);
                } else {
                    hA -= hA ^ yea;
                }
            }
            for (int k = 0; k < 3; k++) {
                hB += (yea + yea) * 475;
            }
            // The high word is the mixed value and the low word is yea masked to 32 bits; adding
            // into acc wraps on long overflow.
            acc += (long) (Integer.rotateLeft(yea, 17) - hA ^ hB) << 32 ^ yea & 0xFFFFFFFFL;
            // Each slot holds the sum of the packed words for elements 0 through i, so out[i]
            // depends on every earlier element.
            out[i] = acc;
        }

        return out;
    }

    /** Build a deterministic sequence from a seed and length. */
    public List<Long> buildSequence(int seedVal) {
        // The argument is both part of the starting state and the requested length.
        int hB = this.seed ^ seedVal;
        int reversed = Integer.reverse(hB);
        int hA = 538245643;
        int yes = reversed ^ 0x2014FA0B;
        List<Long> seq = new ArrayList<>();
        // The length is seedVal clamped to 0 through 64: 10 gives 10 entries, 100 gives 64, and
        // any negative value gives an empty list.
        int len = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < len; i++) {
            hA = ((hB | hA) ^ hB & 0xE) - (hA & 0x294 ^ (this.seed | hA));
            int x = yes ^ ((hB | hA) ^ hB & 0x335) + (hA + hB) * 839;
            for (int k = 0; k < 4; k++) {
                hB += hA ^ hB;
                x = Integer.rotateLeft(hA, this.seed & 31) ^ Integer.rotateLeft(hB, hA & 31);
            }
            for (int k = 0; k < 3; k++) {
                hB = hB & 0x186 ^ (hB | x) ^ ((x | hA) ^ x & 0x35B);
            }
            int acc = ((x | i) ^ x & 0x24D) + (hA >>> (x & 31));
            yes = acc - (acc + i - acc * hB);
            // Each entry packs the mixed value in the high word and hA, masked to 32 bits, in the
            // low word.
            seq.add((long) (Integer.rotateLeft(hA, 22) ^ hB ^ yes) << 32 ^ hA & 0xFFFFFFFFL);
        }
        return seq;
    }

    /** Produce a running cumulative hash sequence for ints. */
    public long[] hashSequence(int[] arr) {
        int hB = this.seed;
        int swapped = Integer.reverseBytes(hB);
        int disc = 538245190;
        int hA = swapped ^ 0x2014F846;
        // Only the first 32 values are processed; null gives an empty array.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] stackTrace = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int mixed = hA + this.seed * hB;
            // Masking with 3 gives 0 to 3, so one of the four numbered cases runs for each
            // element.
            int alt = Integer.rotateRight(disc, hB & 31) & 3;
            switch (alt) {
                case 0: mixed = (mixed + this.seed) * 843 + (hB - hB); break;
                case 1: disc ^= this.seed ^ disc; break;
                case 2: disc = hB + hB - (disc + hB) * 907; break;
                case 3: mixed ^= mixed + mixed - (disc + val); break;
                default: hB = Integer.lowestOneBit(this.seed) ^ mixed;
            }
            int salt = hB - (mixed >>> (this.seed & 31));
            hB = salt + (salt - disc);
            disc += hB - disc;
            hA = mixed ^ val + disc;
            // The total is built with XOR rather than addition, so each slot is the XOR of the
            // packed words for elements 0 through i.
            total ^= (long) (Integer.rotateLeft(disc, 18) - hA ^ hB) << 32 ^ disc & 0xFFFFFFFFL;
            stackTrace[i] = total;
        }

        return stackTrace;
    }

    /** Non-commutative combination of two ints. */
    public int combineInts(int a, int b) {
        // This part is symmetric in a and b; a enters again on its own below, which makes the
        // result depend on argument order.
        int h = b ^ a ^ this.seed;
        int rev = Integer.reverse(h) ^ 0x2014F881;
        int base = 538245249 - (h + a);
        int acc = base + ((Integer.reverseBytes(base) ^ rev) + (Integer.reverse(a) ^ rev)) - (Integer.bitCount(h) ^ rev);
        for (int i = 0; i < 2; i++) {
            int t2 = (this.seed + h) * 273;
            // Each pass recomputes acc from the same h and rev, so the value after the loop comes
            // from those alone.
            acc = Integer.rotateLeft(t2, h & 31) - (t2 << (rev & 31));
        }
        // By precedence this is (rotateLeft(acc, 5) + (rev + ((a + rev) ^ mask))) ^ h.
        return Integer.rotateLeft(acc, 5) + (rev + (a + rev ^ ((h | h) ^ h & 0x112))) ^ h;
    }

    /** Scramble each value, then selection-sort the results. */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int hText = this.seed;
        int swapped = Integer.reverseBytes(hText);
        int word = 538245868;
        int hashVal = swapped ^ 0x2014FAEC;

        // At most 32 values are scrambled and sorted; null gives an empty array.
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int k = arr[i];
            int base = hashVal + ((Integer.reverseBytes(this.seed) ^ word) - (hText ^ hashVal));
            int limit = hText & 31;
            int mix = base + ((hText ^ hText) - (hText >>> limit));
            // The low two bits of the state XOR the input pick the case, so the same value can
            // take different cases at different positions.
            switch ((hText ^ k) & 3) {
                case 0: hText ^= word * hText; break;
                case 1: word = mix - mix; break;
                case 2: word = mix + k; break;
                default: word += word >> limit;
            }
            hText ^= Integer.reverseBytes(hText) ^ hText;
            hashVal = mix - (hText - k + (hText - word));
            // The output holds scrambled values, not the inputs, and sorting below rearranges
            // them.
            out[i] = Integer.rotateLeft(word, 22) + hashVal ^ hText;
        }

        // Selection sort: each pass finds the smallest value in out[i..] (largest when desc) and
        // swaps it into slot i; with at most 32 items the quadratic cost stays small.
        for (int i = 0; i < length; i++) {
            int m = i;
            for (int j = i + 1; j < length; j++) {
                // The comparison is strict, so among equal values the first one found is kept.
                boolean cond = desc ? (out[j] > out[m]) : (out[j] < out[m]);
                if (cond) { m = j; }
            }
            int temp = out[i]; out[i] = out[m]; out[m] = temp;
        }
        return out;
    }

    /** Prefix each key and append a hash-derived hex tag. */
    public Map<String,String> prefixMapKeys(Map<String,String> m, String prefix) {
        int hashSize = this.seed;
        int bits = Integer.bitCount(hashSize);
        int trick = 538246078;
        int hash = bits ^ 0x2014FBBE;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map yields a new empty map instead of null.
        if (m == null) { return out; }
        // A null prefix is read as "".
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String,String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is tagged like any other
            // string.
            String k = String.valueOf(e.getKey());
            int wordCode = k.hashCode();
            // These four passes use only seed and hashSize, not the key, so they move hash the
            // same way for every entry given the same starting state.
            for (int i = 0; i < 4; i++) {
                hash -= (this.seed | hashSize) ^ hashSize & 0xE2;
            }
            int spread = (Integer.reverseBytes(hashSize) ^ trick) - (Integer.bitCount(hashSize) ^ trick);
            hashSize = hash + spread - (Integer.bitCount(wordCode) ^ trick) ^ spread;
            for (int i = 0; i < 4; i++) {
                if ((Integer.highestOneBit(hashSize) ^ hash) > hash) {
                    trick -= hash ^ hash;
                } else {
                    hash = trick >> (this.seed & 31);
                }
            }

            trick = (trick - ((trick | trick) ^ trick & 0x2D8) | hash) ^ hash & 0x3C8 ^ (Integer.bitCount(hash) ^ hash);
            // toHexString prints the int as unsigned lowercase hex with no leading zeros, from 1
            // to 8 digits, so -1 becomes "ffffffff".
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(trick, 21) + hash ^ hashSize);
            String nv = String.valueOf(e.getValue());
            // The state carries from entry to entry, so a tag depends on the key's position in the
            // input's iteration order; if two generated keys coincide, the later value replaces
            // the earlier one.
            out.put(nk, nv);
        }
        return out;
    }

    /** Prefix each key and append a hex tag from a key-hash-driven state. */
    public Map<String,String> rehashMapKeys(Map<String,String> m, String prefix) {
        int hSize = this.seed;
        int bits = Integer.bitCount(hSize);
        int trick = 538245618;
        int hash = bits ^ 0x2014F9F2;
        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) { return out; }
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int product = this.seed * hSize;
            // The shift comes from the key's hash, so each key shifts hSize by its own amount.
            int shift = h & 31;
            int shifted = hSize >>> shift;
            hash -= product - shifted;
            if ((Integer.reverseBytes(hSize) ^ trick) > 0) {
                trick -= Integer.reverse(this.seed) ^ hash;
            } else {
                hash ^= hash >>> (this.seed & 31);
            }
            // The low two bits of the product pick one of the four numbered cases.
            int bucket = hash * this.seed & 3;
            switch (bucket) {
                case 0: hash ^= (hSize | hSize) ^ hSize & 0x2D4 ^ trick * hSize; break;
                case 1: hash = hash - trick - ((trick | this.seed) ^ trick & 0x22); break;
                case 2: trick -= Integer.rotateRight(trick, shift); break;
                case 3: hSize -= shifted + h * hash; break;
                default: trick += (Integer.highestOneBit(hash) ^ trick) + (Integer.bitCount(hash) ^ hash);
            }
            int mixed = trick ^ (hSize + this.seed) * 81;
            trick = mixed - (mixed + hSize ^ (mixed + this.seed) * 681);
            hSize ^= Integer.rotateLeft(trick, this.seed & 31);
            // The tag mixes trick, hSize and hash, all carried across entries, so reordering the
            // input map changes every following tag.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(trick, 14) ^ hSize ^ hash);
            String nv = String.valueOf(e.getValue());
            out.put(nk, nv);
        }
        return out;
    }

    /** Fold longs into a 64-bit hash. */
    public long hashLongs(long[] arr) {
        int hash = this.seed;
        int hV = Integer.reverse(hash) ^ 0x2014FB01;
        // Only the first 32 longs are folded; null or empty input still returns a value from the
        // seed alone.
        int n = ((arr == null) ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folding XORs the high half into the low half before narrowing, so both halves of
            // each long affect the state.
            int folded = (int) (v ^ v >>> 32);
            // Subtraction and >>> both bind tighter than ^, so this is (hash - (...)) ^ (538245889
            // >>> (folded & 31)).
            int shifted = hash - (hV ^ Integer.lowestOneBit(hash)) ^ 538245889 >>> (folded & 31);
            int swapped = Integer.reverseBytes(folded) ^ shifted;
            hV = swapped - (((shifted | 0x2014FB01) ^ shifted & 0x1C9) + (shifted - this.seed));
            hash = shifted + (Integer.reverse(this.seed) ^ 0x2014FB01);
            for (int k = 0; k < 3; k++) {
                if ((0x2014FB01 ^ hV) <= 538245889) {
                    hash *= folded;
                } else {
                    hash = Integer.highestOneBit(hash) ^ 0x2014FB01;
                }
            }
            // The post-decrement condition runs the body four times, with j going 3, 2, 1, 0
            // inside it.
            for (int j = 4; j-- > 0; ) {
                if ((Integer.lowestOneBit(hV) ^ 0x2014FB01) != 5) {
                    hash ^= 538245889 + hash;
                } else {
                    hV += Integer.rotateLeft(hash, this.seed & 31) ^ hV - hash;
                }
            }
        }
        // High word from the mixed state, low word from the constant masked to 32 bits, using the
        // same packing as hashMatrix.
        return (long) (Integer.rotateLeft(538245889, 6) - hV ^ hash) << 32 ^ 538245889 & 0xFFFFFFFFL;
    }

    /** Add tags into keys via per-entry codes. */
    public Map<String,String> tagMapKeys(Map<String,String> m, String prefix) {
        int hS = this.seed;
        int swapped = Integer.reverseBytes(hS);
        int lK = 538246044;
        int hV = swapped ^ 0x2014FB9C;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map gives an empty result and a null prefix is read as "".
        if (m == null) { return out; }
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // hV, hS and lK carry across entries, so a key's tag depends on how many entries came
            // before it.
            hV ^= lK * hV;
            Integer.highestOneBit(this.seed);
            for (int r = 0; r < 3; r++) {
                hS -= lK ^ hS;
            }
            lK = (lK >> (lK & 31)) - (hS - hV);
            hS = Integer.rotateRight(hS, this.seed & 31);
            // The tag is rotateLeft(lK, 13) + hV, XORed with hS, printed as unsigned hex.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(lK, 13) + hV ^ hS);
            String nv = String.valueOf(e.getValue());
            out.put(nk, nv);
        }
        return out;
    }

    /** Prefix keys with a label and append a hash-derived hex tag. */
    public Map<String,String> labelMapKeys(Map<String,String> m, String label) {
        int hV = this.seed;
        int swapped = Integer.reverseBytes(hV);
        int lK = 538246144;
        int state = swapped ^ 0x2014FC00;
        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) { return out; }
        // A null label is read as "".
        String l = (label == null ? "" : label);
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The test is signed, so a negative left side always takes the first branch and
            // changes lK using the key's hash.
            if (((this.seed | state) ^ state & 0x124) <= 9) {
                lK ^= Integer.reverseBytes(hV) ^ state ^ state + h;
            } else {
                hV = hV & 0x265 ^ (hV | lK);
            }
            // Masking with 3 gives 0 to 3, selecting one numbered case per entry.
            switch (((hV | hV) ^ hV & 0xFA) & 3) {
                case 0: lK = ((hV | h) ^ hV & 0x1FE) - (h ^ hV); break;
                case 1: lK ^= (lK >>> (this.seed & 31)) - (Integer.highestOneBit(hV) ^ lK); break;
                case 2: state += state ^ hV; break;
                case 3: lK = state ^ state; break;
                default: hV = (hV | state) ^ state & 0x1C7;
            }
            int mixed = lK ^ (lK * hV ^ lK - hV);
            int squared = state * state;
            lK = mixed + (squared - (hV + this.seed) * 563);
            state = hV + this.seed;
            hV += (lK + state) * 421;
            // The key is label, then original key, then the hex tag; the state carries on to the
            // next entry.
            String nk = l + k + Integer.toHexString(Integer.rotateLeft(lK, 3) - state ^ hV);
            String nv = String.valueOf(e.getValue());
            out.put(nk, nv);
        }
        return out;
    }

    /** Derive a 32-bit scrambled stamp from one int. */
    public int scrambleInt(int i) {
        // The input enters through seed ^ i and again through lowestOneBit(i) below.
        int hs = this.seed ^ i;
        int bits = Integer.bitCount(hs) ^ 0x2014FAE3 ^ ((hs | 0x2014FAE3) ^ hs & 0x166);
        int tt = 0x2014FAE3 ^ hs;
        int hV = bits - (Integer.lowestOneBit(i) ^ hs);
        Integer.bitCount(hV);
        Integer.rotateRight(hV, hs & 31);
        // Four rounds feed hs and hV into tt, with shift amounts taken from tt itself.
        for (int k = 0; k < 4; k++) {
            tt -= hs << (tt & 31) ^ hs * hV;
        }

        int mix = hs + hV;
        // The inner rotation depends on hV, then the difference is rotated left by 6 and XORed
        // with mix and hV.
        return Integer.rotateLeft(Integer.rotateLeft(hV, hV & 31) - (Integer.reverseBytes(tt) ^ mix), 6) ^ mix ^ hV;
    }

    /** Spread characters over four hash-chosen buckets. */
    public int[] charHistogram(String s) {
        int bits = Integer.bitCount(this.seed);
        int lK = 538245846;
        int hV = bits ^ 0x2014FAD6;
        String t = (s == null ? "" : s);
        // Only the first 64 chars count, and they are read last first, as in hashString.
        int L = Math.min(t.length(), 64);
        // The four counters start at zero; an empty or null string returns {0, 0, 0, 0}.
        int[] h = new int[4];
        for (int j = 0; j < L; j++) {
            int idx = L - 1 - j;
            char ch = t.charAt(idx);
            int shift = ch & 31;
            lK ^= lK >> shift;
            int mixed = hV ^ lK;
            int mix = mixed - ((mixed + this.seed) * 627 + (hV + this.seed) * 981);
            hV = mix + mix;
            for (int r = 0; r < 2; r++) {
                int rot = lK & 31;
                if (mix << rot < mix) {
                    mix += lK >>> shift ^ ((hV | hV) ^ hV & 0xFB);
                } else {
                    mix -= (hV >>> rot) - (hV + hV);
                }
            }
            // The masked value is compared with 21; on a match, only mix changes and lK and hV
            // keep their values for the next char.
            if (((mix | ch) ^ mix & 0x124) != 21) {
                lK += hV * ch ^ ((lK | ch) ^ lK & 0x18);
                hV += lK - ch + (ch + hV) * 231;
            } else {
                mix ^= ch * lK - ((mix | mix) ^ mix & 0x157);
            }
            // The sign-cleared mix mod 4 picks a bucket and adds 1 to 4 to it, so a string of L
            // chars gives totals between L and 4L: "abc" sums to somewhere from 3 to 12.
            h[((Integer.rotateLeft(lK, 30) - hV ^ mix) & 0x7FFFFFFF) % 4] += (hV & 3) + 1;
        }

        return h;
    }

    /** Mix an int after passing it through HashMixer5. */
    public int mixWithCodec(int i) {
        // A new HashMixer5 is created on every call and its result k drives the rest of the
        // mixing.
        int k = new HashMixer5().mixOne(i);
        int hash = this.seed ^ k;
        int codec = Integer.reverseBytes(hash) ^ 0x2014FA4F;
        int acc = hash + ((this.seed ^ 0x2014FA4F) + Integer.rotateLeft(538245711, k & 31));
        int mix = (acc + codec) * 89 + ((0x2014FA4F ^ acc + acc - ((acc | k) ^ acc & 0x70)) - k);
        int rounds = 2;
        // The do-while runs its body twice: once with rounds at 2, then again after the decrement
        // to 1, and stops when it reaches 0.
        do {
            if ((mix ^ mix) == 9) {
                acc -= mix - acc;
            } else {
                mix -= mix + rounds;
            }
        } while (--rounds > 0);
        int out;
        // The sum is signed and can wrap, so the branch depends on overflow as well as on size.
        if (this.seed + codec <= 11) {
            out = mix - (acc ^ codec);
            codec ^= Integer.rotateLeft(out, out & 31);
        } else {
            out = mix * k ^ mix - codec;
        }
        // By precedence this is (rotateLeft(out, 24) + codec) ^ acc.
        return Integer.rotateLeft(out, 24) + codec ^ acc;
    }

    /** Scramble bytes through a seeded walk. */
    public byte[] scrambleBytes(byte[] in, int seedVal) {
        int hash = seedVal ^ this.seed;
        int reversed = Integer.reverse(hash);
        int x = 538245319;
        int codec = reversed ^ 0x2014F8C7;
        // The output is at most 32 bytes long and null gives an empty array, so in is read only
        // when it has at least out.length bytes.
        byte[] out = (in == null) ? new byte[0] : new byte[Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            int acc;
            // The byte is signed, -128 to 127, so the comparison treats high bytes such as 0xFF as
            // -1.
            if ((Integer.highestOneBit(hash) ^ hash) > b) {
                x -= x + x;
                acc = codec * x - ((codec | hash) ^ codec & 0x21B);
            } else {
                acc = x + x;
            }
            int mixed = x ^ acc;
            x = mixed + ((codec >>> (hash & 31)) + (mixed + mixed));
            for (int j = 0; j < 4; j++) {
                // The ternary chooses the increment on each of the four passes; the product may
                // wrap, so either arm can run.
                hash += (x + codec) * 305 != codec ? hash >>> (codec & 31) : hash + j ^ (hash ^ x);
            }
            hash ^= x * b + Integer.rotateRight(x, this.seed & 31);
            codec -= (x ^ codec) - ((b | hash) ^ hash & 0x65);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 9) - codec ^ hash);
        }
        return out;
    }

    /** Split the reversed string into pieces where the hash marks boundaries. */
    public String[] splitByHash(String s) {
        int hash = this.seed;
        int bits = Integer.bitCount(hash);
        int clue = 538245212;
        int spun = bits ^ 0x2014F85C;
        String t = (s == null ? "" : s);
        // At most 64 chars are read; a null or empty string yields an empty array.
        int answer = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int btw = 0; btw < answer; btw++) {
            // Chars come from the capped prefix, last first, so joining the parts gives that
            // prefix reversed: "abc" always joins to "cba".
            char ch = t.charAt(answer - 1 - btw);
            for (int r = 0; r < 2; r++) {
                clue += hash ^ clue ^ spun * hash;
            }
            int rotated = spun ^ Integer.rotateRight(spun, clue & 31);
            spun = (rotated + rotated) * 145;
            clue = Integer.rotateRight(spun, hash & 31);
            cur.append(ch);
            // A cut happens after the current char when bit 2 of the mix is clear, so every piece
            // holds at least one char.
            boolean cutHappens = ((Integer.rotateLeft(clue, 11) - spun ^ hash) & 4) == 0;
            if (cutHappens) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Trailing chars after the last cut form a final piece; the check keeps an empty piece out
        // of the result.
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[0]);
    }

    /** Scramble each value, then selection-sort; flag selects descending order. */
    public int[] sortSelected(int[] in, boolean flag) {
        int hV = this.seed;
        int codec = 0x2014F887 ^ Integer.reverse(hV);
        // At most 32 values are scrambled; null gives an empty array.
        int[] out = (in == null) ? new int[0] : new int[Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int acf = in[i];
            int diff = hV - (hV + codec);
            int mixed = codec - (diff + this.seed) * 681 - Integer.rotateRight(diff, this.seed & 31) ^ diff;
            hV = Integer.bitCount(acf) ^ mixed;
            codec = mixed ^ acf * mixed + ((this.seed | hV) ^ hV & 0x97);
            // The slot receives a scrambled value; the inputs themselves never reach the output.
            out[i] = Integer.rotateLeft(diff, 29) ^ hV ^ codec;
        }
        // Selection sort with the outer loop stopping at n - 1, since the last slot is settled
        // once all others are; arrays of length 0 or 1 skip it.
        int n = out.length, i = 0;
        while (i < n - 1) {
            int m = i, j = i + 1;
            while (j < n) {
                // flag true moves the largest remaining value to the front; the comparison is
                // strict, so equal values do not move m.
                if (flag ? out[j] > out[m] : out[j] < out[m]) { m = j; }
                j++;
            }
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
            i++;
        }
        return out;
    }

    /** Running sum of per-element hashes. */
    public long[] runningHashes(int[] arr) {
        int hA = this.seed;
        int swapped = Integer.reverseBytes(hA);
        int hB = 538246085;
        int hC = swapped ^ 0x2014FBC5;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // One output slot per processed element, at most 32.
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int cur = hA + (hC - hA);
            for (int k = 0; k < 4; k++) {
                hB ^= (Integer.highestOneBit(cur) ^ hB) - (hC - hC);
            }
            for (int k = 0; k < 3; k++) {
                // The signed XOR is compared with the pass number 0, 1 or 2, so negative values
                // always take the first branch.
                if ((Integer.reverseBytes(hC) ^ cur) < k) {
                    hC += cur * cur + (hC >> (this.seed & 31));
                } else {
                    cur ^= ((cur | hB) ^ cur & 0x22B) + this.seed * cur;
                }
            }
            hA = hB ^ hC ^ (v + hC) * 625;
            hC ^= hA * hB;
            // Each slot adds a packed word, the mix in the high word and hB in the low word, to a
            // running long sum that wraps on overflow.
            total += (long) (Integer.rotateLeft(hB, 16) - hC ^ hA) << 32 ^ hB & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /** Transform bytes through a seeded walk. */
    public byte[] transformBytes(byte[] in, int seedVal) {
        int reversed = Integer.reverse(seedVal ^ this.seed);
        int x = 538245724;
        int codec = reversed ^ 0x2014FA5C;
        // At most 32 bytes are transformed; null gives an empty array.
        byte[] out = (in == null) ? new byte[0] : new byte[Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            int sum = codec + x;
            // The signed byte enters here, so 0xFF contributes as -1.
            int mixed = sum * 989 + (b + codec) * 503;
            int next = codec + (sum + (x + this.seed));
            int spread = (Integer.highestOneBit(next) ^ next) + next;
            codec = next - (next >>> (spread & 31));
            x = spread ^ (mixed ^ mixed ^ mixed * spread);
            int rot = Integer.rotateRight(codec, x & 31) ^ mixed;
            // The long expression is cut to its low 8 bits by the byte cast.
            out[i] = (byte) (rot - ((codec >> (rot & 31)) - (codec + x)) ^ Integer.rotateLeft(x, 16) ^ codec);
        }
        return out;
    }

    /** Split the string, in reading order, where the hash marks boundaries. */
    public String[] splitInOrder(String s) {
        int hash = this.seed;
        int bits = Integer.bitCount(hash);
        int clue = 538245213;
        int spun = bits ^ 0x2014F85D;
        String t = (s == null ? "" : s);
        // At most 64 chars, read front to back, so joining the parts returns that prefix
        // unchanged.
        int limit = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            int mix = spun ^ (Integer.reverse(spun) ^ spun) + (spun + spun) * 169;
            for (int k = 0; k < 4; k++) {
                mix = ((clue | hash) ^ clue & 0x1C1)
                        - Integer.rotateLeft(clue, mix + ((mix | hash) ^ mix & 0x60 ^ (hash + hash) * 491) & 0x1F);
            }
            spun = mix ^ ((hash | hash) ^ hash & 0x1D1) + (hash ^ mix);
            // The current char enters the state here, so later cut points depend on earlier chars.
            int step = hash + ((clue >>> (this.seed & 31)) - (hash ^ ch));
            clue += (Integer.reverseBytes(clue) ^ step) - (spun ^ spun);
            hash = Integer.rotateLeft(step, step & 31) - (step & 0x3C6 ^ (step | step));
            cur.append(ch);
            // Masking with 5 tests bits 0 and 2; a cut follows the current char only when both are
            // clear.
            if (((Integer.rotateLeft(clue, 4) + spun ^ hash) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any remaining chars become the last piece, so no piece is ever empty.
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[0]);
    }

    /** Running sum of per-element hashes. */
    public long[] prefixHashes(int[] arr) {
        int hA = this.seed;
        int reversed = Integer.reverse(hA);
        int yu = 538245248;
        int hB = reversed ^ 0x2014F880;
        // One slot per processed element, at most 32; null gives an empty array.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] ans = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int[] stash = {hA + yu, (hB + yu) * 433, yu & 0x334 ^ (yu | hB)};
            for (int k = 0; k < 3; k++) {
                int entry = stash[k];
            }

            yu = hB * this.seed;
            hA = yu * x;

            // Each slot is the running long sum of packed words, with yu in the low word, so
            // out[i] covers elements 0 through i.
            acc += (long) (Integer.rotateLeft(yu, 21) + hB ^ hA) << 32 ^ yu & 0xFFFFFFFFL;
            ans[i] = acc;
        }
        return ans;
    }

    /** Mix a single int through a short seeded loop. */
    public int mixTwo(int a) {
        int seedHash = this.seed ^ a;
        int swapped = Integer.reverseBytes(seedHash);
        int yu = 538245443;
        int hV = swapped ^ 0x2014F943;
        int lK = hV - hV * seedHash;
        // Subtraction binds tighter than ^, so this is seedHash ^ ((538245443 << s1) - (lK <<
        // s2)).
        int mix = seedHash ^ (538245443 << (lK & 31)) - (lK << (this.seed & 31));
        for (int r = 0; r < 2; r++) {
            if (mix * mix == lK) {
                yu ^= (this.seed + lK) * 53;
            } else {
                yu += (mix | lK) ^ mix & 0x1BC;
            }
        }
        // The argument a enters again here through a * lK, after the seed-mixed value.
        return Integer.rotateLeft(yu, 3) - (lK + a * lK) ^ mix;
    }

    /** Group ints, read from the end, into eight buckets kept in key order. */
    public Map<Integer,List<Integer>> bucketSortedMap(int[] arr) {
        int X = this.seed;
        int bits = Integer.bitCount(X);
        int Z = 538245984;
        int Y = bits ^ 0x2014FB60;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps the bucket keys in ascending order, from 0 to 7.
        Map<Integer,List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are read from the end of the capped range: for a 40-element array, len is
            // 32 and arr[31] down to arr[0] are read.
            int v = arr[len - 1 - i];
            Y ^= X ^ Z;
            X = X - ((X | this.seed) ^ X & 0x2D6) - (this.seed * Z ^ ((Z | v) ^ Z & 0xC8));
            // The product is signed and can wrap, so either branch can run.
            if ((Y + Y) * 185 != Z) {
                X -= (Integer.highestOneBit(Z) ^ Z) - (Integer.reverseBytes(X) ^ Z);
            } else {
                Y -= Integer.rotateRight(Y, 1);
            }
            for (int rounds = 1; rounds > 0; rounds--) {
                Z -= Z + v + Integer.rotateLeft(Y, v & 31);
                X = X * X + (Integer.lowestOneBit(Z) ^ Y);
            }
            Z ^= (this.seed + X) * 495;
            // The sign bit is cleared before mod 8, so keys stay within 0 to 7.
            int key = ((Integer.rotateLeft(Z, 2) ^ X ^ Y) & 0x7FFFFFFF) % 8;
            List<Integer> list = out.get(key);
            if (list == null) { list = new ArrayList<>(); out.put(key, list); }
            // The stored value is the element XORed with the current Y, not the element itself.
            list.add(v ^ Y);
        }

        return out;
    }

    /** Build a growing trail of longs. */
    public List<Long> buildTrail(int limit) {
        int n = this.seed ^ limit;
        int bits = Integer.bitCount(n);
        int z = 538246152;
        int aa = bits ^ 0x2014FC08;
        List<Long> out = new ArrayList<>();
        // The length is limit clamped to 0 through 64; a negative limit gives an empty list.
        int cap = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < cap; i++) {
            // cui counts down: for a length of 3 it takes 2, 1, 0.
            int cui = cap - 1 - i;
            int sum = z + cui;
            int next;
            if (sum * 19 != cui) {
                next = n - this.seed;
                aa -= Integer.rotateRight(next, aa & 31) - (this.seed + aa) * 475;
            } else {
                next = n + cui ^ (aa ^ aa);
            }
            n = next + ((this.seed | next) ^ next & 0x29);
            z -= sum * 669;
            aa += z;
            // Each entry packs the mix in the high word and z masked to 32 bits in the low word.
            out.add((long) (Integer.rotateLeft(z, 25) + aa ^ n) << 32 ^ z & 0xFFFFFFFFL);
        }

        return out;
    }

    /** Run a chain where each step's state feeds the next. */
    public List<Long> buildChain(int limit) {
        int n = this.seed ^ limit;
        int reversed = Integer.reverse(n);
        int z = 538245533;
        int acc = reversed ^ 0x2014F99D;
        List<Long> out = new ArrayList<>();
        // Same clamp as buildTrail: between 0 and 64 entries.
        int cap = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < cap; i++) {
            int cui = cap - 1 - i;
            // The low two bits of acc squared pick one of the four numbered cases for this step.
            switch (acc * acc & 3) {
                case 0: n += (acc | n) ^ acc & 0x1DC; break;
                case 1: n -= Integer.rotateLeft(n, cui & 31) - (n + acc) * 875; break;
                case 2: acc = n ^ z; break;
                case 3: n += ((n | this.seed) ^ n & 0x2A6) - (this.seed + n); break;
                default: z ^= cui;
            }
            int mixed = n ^ (acc - cui ^ (n + acc) * 179);
            z ^= z * mixed;
            n = mixed + (z - this.seed ^ z - this.seed);
            // Each entry packs a mix of z, n and acc above z masked to 32 bits; every step feeds
            // n, z and acc to the next.
            out.add((long) (Integer.rotateLeft(z, 7) ^ n ^ acc) << 32 ^ z & 0xFFFFFFFFL);
        }

        return out;
    }

    /** Per-item map that transforms each int. */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int lK = Integer.bitCount(state) ^ 0x2014F922;
        // One result per processed element, at most 32; null gives an empty array.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The element's bit count and highest one bit feed lK, so values with the same
            // popcount and top bit start out alike here.
            int hV = lK ^ (Integer.bitCount(v) ^ 0x2014F922);
            int e = state + ((state ^ 0x2014F922) - ((this.seed | state) ^ state & 0x2EB));
            lK = hV + ((Integer.reverse(538245410) ^ 0x2014F922) + (Integer.highestOneBit(v) ^ hV));
            for (int k = 0; k < 2; k++) {
                lK = lK & 0x86 ^ (lK | v);
                e += (e >>> 2) - (e - lK);
            }
            Integer.rotateLeft(e, this.seed & 31);
            for (int k = 0; k < 3; k++) {
                e ^= 538245410 - this.seed;
            }
            state = e - 538245410 ^ 538245410 - v;
            // Each result mixes lK and state, which both carry forward to the next element.
            res[i] = Integer.rotateLeft(538245410, 18) - lK ^ state;
        }

        return res;

    }

    /** Find the last index whose running hash equals the match value. */
    public int findMatchIndex(int[] arr, int match) {
        int q = this.seed ^ match;
        int reversed = Integer.reverse(q);
        int asdf = 538245180;
        int qq = reversed ^ 0x2014F83C;
        // Only the first 32 elements are scanned; null or empty input returns -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each element enter the state, so elements equal mod 32
            // affect it the same way.
            int shift = arr[i] & 31;
            asdf += Integer.rotateLeft(q, shift) - Integer.rotateLeft(qq, shift);
            int jjj = asdf & 31;
            int bbb = q - ((q << jjj) - (q >> (q & 31)));
            if (Integer.rotateLeft(asdf, jjj) <= 0) {
                bbb -= (this.seed ^ asdf) + qq * asdf;
            } else {
                qq ^= (qq << (qq & 31)) + ((bbb | qq) ^ bbb & 0x29E);
            }
            q = bbb * qq;
            Integer.rotateRight(q, jjj);
            for (int k = 0; k < 3; k++) {
                asdf -= (asdf ^ asdf) - (this.seed ^ q);
            }
            qq -= Integer.reverse(asdf) ^ q;
            // A later match overwrites an earlier one, so the result is the last matching index, 0
            // to 31, or -1 when none matches.
            if ((Integer.rotateLeft(asdf, 11) + qq ^ q) == match) {
                found = i;
            }
        }

        return found;
    }

    /** Scramble each value, then insertion-sort the results. */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int bb = this.seed;
        int reversed = Integer.reverse(bb);
        int hV = 538245510;
        int lK = reversed ^ 0x2014F986;
        // At most 32 values are scrambled; null gives an empty array.
        int[] nums = (arr == null) ? new int[0] : new int[Math.min(arr.length, 32)];
        for (int i = 0; i < nums.length; i++) {
            int[] tmp = new int[2];
            int v = arr[i];
            hV = bb + this.seed + Integer.rotateRight(hV, this.seed & 31) ^ hV;
            bb = hV ^ v;
            lK += Integer.reverse(hV) ^ hV;
            tmp[0] = bb - hV;
            tmp[1] = hV >>> (v & 31);
            for (int j = 0; j < 2; j++) {
                hV += ((lK | lK) ^ lK & 0x50) - Integer.rotateLeft(bb, tmp[j] & 31);
            }
            if (hV - hV <= bb) {
                hV ^= hV - v + Integer.rotateRight(hV, this.seed & 31);
            } else {
                bb ^= (Integer.reverseBytes(bb) ^ lK) - ((lK | bb) ^ lK & 0x371);
            }
            // The slot gets a scrambled value that depends on all earlier elements through hV, bb
            // and lK.
            nums[i] = Integer.rotateLeft(hV, 16) - lK ^ bb;
        }

        // Insertion sort: each value is shifted left past larger neighbours (smaller when desc)
        // until it sits in order.
        for (int i = 1; i < nums.length; i++) {
            int t = nums[i];
            int j = i - 1;
            // The comparison is strict, so equal values are never moved past each other and their
            // relative order is kept.
            while (j >= 0 && (desc ? nums[j] < t : nums[j] > t)) {
                nums[j + 1] = nums[j];
                j--;
            }
            nums[j + 1] = t;
        }
        return nums;
    }
}
