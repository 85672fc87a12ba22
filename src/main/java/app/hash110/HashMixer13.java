/*
 * Offers deterministic bit-mixing routines over ints, longs, bytes, doubles, strings, jagged int
 * matrices and string-keyed maps, all parameterized by the public hashState field. Each method
 * seeds local accumulators from hashState, sometimes combined with a caller-supplied salt or
 * count. It folds its input into them with wrapping int arithmetic and turns them into a packed
 * long hash, a per-element output, a bucket key, a chunk boundary or a hex tag on a key. The
 * accumulators are local variables and no method assigns hashState, so a call leaves the instance
 * unchanged. Null arrays, strings and maps behave as empty, and most methods cap their input to a
 * fixed prefix.
 */
package app.hash110;

import hashing12.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Several methods read hashState again inside their loops, not only when seeding, so assigning the
 * field while a call runs changes the rest of that call's output.
 */
public final class HashMixer13 {
    public final long seed;
    /**
     * Public and mutable seed for every method; changing it between calls gives a different family
     * of outputs from the same inputs.
     */
    public int hashState = 512584;

    public HashMixer13() {
        seed = 807250474L;
    }

    // Hashes up to 32 longs, read backwards
    public long hashLongs(long[] data) {
        int state = hashState;
        int reversed = Integer.reverse(state);
        int h2 = 0x301daa6c;
        int h1 = reversed ^ 0x301daa6c;
        // Null counts as empty. Only indices 0..31 are used, read from the highest of them down: a
        // 40-element array is read from index 31 to index 0, and indices 32..39 are never seen.
        int lim = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = data[lim - 1 - i];
            // h1 is on both sides of the xor, so this sets h1 to Integer.reverseBytes(state);
            // earlier elements still reach it through state, which takes in h1 below.
            h1 ^= Integer.reverseBytes(state) ^ h1;
            h1 ^= (int) (v ^ v >>> 32);
            int rounds = 2;
            int j;
            do {
                // In Java & binds tighter than ^, which binds tighter than |, so this is
                // (hashState | h1) ^ (h1 & 0x34); the masked terms throughout the class follow the
                // same order.
                j = (hashState | h1) ^ h1 & 0x34;
            } while (--rounds > 0);
            state ^= state + h1 + (state ^ state);
            for (int k = 0; k < 2; k++) {
                j += state + h1 - (state - state);
                h1 -= (Integer.bitCount(h1) ^ h1) + j * h1;
            }
            h2 = (h1 + state) * 49 - state * state;
        }
        // Packs two ints into a long: the cast expression shifted by 32 forms the high half, and
        // h2 & 0xffffffffL forms the low half zero-extended, so a negative h2 cannot disturb the
        // high bits.
        return (long) (Integer.rotateLeft(h2, 6) - h1 ^ state) << 32 ^ h2 & 0xffffffffL;
    }

    // Splits the string into chunks where the mixed bits & 6 are zero
    public String[] splitChunks(String s) {
        int state = hashState;
        int reversed = Integer.reverse(state);
        int h = 0x301dad88;
        int k = reversed ^ 0x301dad88;
        String str = s == null ? "" : s;
        // Only the first 64 characters are processed; later ones are dropped rather than added to
        // the last chunk, so joining the chunks gives just that prefix.
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int x = h ^ (k ^ c);
            h = x + (((x | x) ^ x & 0x2d1) + ((k | x) ^ k & 0xfd));
            int m = state ^ state * state - ((state | h) ^ state & 0x139);
            for (int r = 0; r < 3; r++) {
                int u = h + ((Integer.reverseBytes(hashState) ^ k) - ((m | h) ^ m & 0x46));
                h = u ^ (u ^ r ^ ((k | r) ^ k & 0x1c5));
            }
            k = Integer.rotateLeft(k, hashState & 0x1f) + (h + m) * 963;
            // The new state takes in the character again, so each boundary depends on every
            // earlier character.
            state = m + ((m >>> (c & 0x1f)) - (k + c));
            // The character is appended before the boundary test, so the one that triggers a split
            // ends its chunk and no chunk is ever empty.
            cur.append(c);
            // A boundary falls when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(h, 29) + k ^ state) & 6) == 0) {
                chunks.add(cur.toString()); cur.setLength(0);
            }
        }
        // Flushes characters after the last boundary; for a null or empty string nothing was
        // appended and the result is an empty array.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    // Groups ints, read backwards, by (mix & 0x7FFFFFFF) % 11
    public Map<Integer, List<Integer>> groupIntsMod11(int[] values) {
        int state = hashState;
        int reversed = Integer.reverse(state);
        int h = 0x301dac4b;
        int k = reversed ^ 0x301dac4b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps the bucket keys ascending; only remainders that receive a value appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int sel = ((k | k) ^ k & 0x5e) & 3;
            switch (sel) {
                case 0: h ^= hashState + k - Integer.rotateRight(h, h & 0x1f); break;
                case 1: state -= h ^ state; break;
                default: state = (state + k) * 471; break;
            }
            state = state - h * k + hashState * k ^ k;
            // Clearing the sign bit keeps the remainder in 0..10: a mixed value of -1 becomes
            // 2147483647, giving 1, where -1 % 11 would give -1.
            int mod = ((Integer.rotateLeft(h, 26) ^ state ^ k) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = map.get(mod);
            if (bucket == null) { bucket = new ArrayList<>(); map.put(mod, bucket); }
            // k is not reassigned in this loop, so every stored value is its input xored with one
            // fixed k, and xoring with that k recovers the input; each bucket lists values in
            // reversed input order.
            bucket.add(v ^ k);
        }
        return map;
    }

    // Mixes a single int
    public int foldInt(int value) {
        int x = hashState ^ value;
        int bits = Integer.bitCount(x) ^ 0x301daa64;
        for (int r = 0; r < 2; r++) {
            int state = hashState;
            // + binds tighter than ^, so this is x ^ ((x ^ state) + (x >>> s)), where s, the low
            // five bits of bits, stays the same in both rounds.
            int t = x ^ (x ^ state) + (x >>> (bits & 0x1f));
            x = t + (state + t) * 733;
        }
        int y = (hashState ^ x) - x * bits;
        int z = 0x301daa64 * y + (0x301daa64 + y) * 835 ^ (Integer.bitCount(value) ^ bits ^ bits * bits);
        for (int r = 1; r > 0; r--) {
            y += (hashState + y) * 681;
            // z - z is zero, so bits becomes the popcount of z xored with z; this loop body runs
            // exactly once.
            bits = (Integer.bitCount(z) ^ z) - (z - z);
        }
        // The original value enters the result again directly, besides its path through x, y and
        // z.
        return Integer.rotateLeft(z + (bits * bits + Integer.rotateRight(y, hashState & 0x1f)), 19)
                ^ y + ((bits ^ y) - (value + y)) ^ bits;
    }

    // Groups ints by (mix & 0x7FFFFFFF) % 3
    public Map<Integer, List<Integer>> groupIntsMod3(int[] values) {
        int state = hashState;
        int reversed = Integer.reverse(state);
        int h = 0x301dab55;
        int k = reversed ^ 0x301dab55;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Unlike the mod-11 and mod-16 grouping, values are visited in input order.
            int v = values[i];
            // Signed comparison with wrap-around: with state = 5 and h = -1, state - h is 6 > 5
            // and the value is mixed into k; with h = 1 it is 4 and h takes in k instead.
            if (state - h > state) {
                k ^= (state + v) * 229 ^ (Integer.reverseBytes(v) ^ k);
            } else {
                h += k;
            }
            int base = hashState;
            k += state << (base & 0x1f);
            state ^= state * v + (h + base);
            if (h + h == k) {
                state = h + k + (k << (k & 0x1f)) ^ base * k;
            } else {
                h -= base * state;
            }
            int shift = state & 0x1f;
            int t = h - (Integer.rotateRight(h, shift) + (h >>> shift));
            h = t + ((state | t) ^ state & 0x3b0);
            int mod = ((Integer.rotateLeft(h, 20) + k ^ state) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = map.get(mod);
            if (bucket == null) { bucket = new ArrayList<>(); map.put(mod, bucket); }
            // k was just updated for this element, so recovering an input from a stored value
            // needs the k of that step.
            bucket.add(v ^ k);
        }
        return map;
    }

    // Splits the reversed string into chunks where the mixed bits & 7 are zero
    public List<String> splitChunksReversed(String s) {
        int reversed = Integer.reverseBytes(hashState);
        int h = 0x301dab64;
        int k = reversed ^ 0x301dab64;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Takes the first 64 characters from last to first, so each chunk holds characters in
            // reverse order: for "abc" the first chunk begins with 'c'.
            char c = str.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int rotated = Integer.rotateLeft(h, shift);
            int t = h - (Integer.bitCount(h) ^ k);
            int u = k + (((rotated | k) ^ rotated & 0x342) - k * t);
            int w = (rotated ^ Integer.lowestOneBit(u)) + (u - u);
            k = u + (u >>> shift ^ hashState + t);
            h = t ^ Integer.highestOneBit(w);
            cur.append(c);
            // Ends a chunk when the low three bits of the mixed value are all zero.
            if ((7 & (Integer.rotateLeft(h, 7) ^ w ^ k)) == 0) {
                chunks.add(cur.toString()); cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    // Groups ints by (mix & 0x7FFFFFFF) % 10, in first-seen order
    public Map<Integer, List<Integer>> groupIntsMod10(int[] values) {
        int state = hashState;
        int bits = Integer.bitCount(state);
        int h = 0x301dadcc;
        int k = bits ^ 0x301dadcc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap orders buckets by when each remainder first occurs, not numerically.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 4; r++) {
                k *= h;
                // Integer.lowestOneBit(r) for r = 0..3 is 0, 1, 2, 1; k is multiplied by h four
                // times, and state keeps only the last pass.
                state = k - r + (Integer.lowestOneBit(r) ^ k);
            }
            // h - (h - v - X) reduces to v + X, so h becomes the input plus k shifted left by the
            // old h's low five bits.
            h -= h - v - (k << (h & 0x1f));
            int t = (state >>> (h & 0x1f)) - ((h | h) ^ h & 0x1f0);
            k = t + (t >> (hashState & 0x1f));
            int mod = ((Integer.rotateLeft(h, 6) + k ^ state) & 0x7FFFFFFF) % 10;
            List<Integer> bucket = map.get(mod);
            if (bucket == null) { bucket = new ArrayList<>(); map.put(mod, bucket); }
            bucket.add(v ^ k);
        }
        return map;
    }

    // Counts trimmed keys tagged with a 5-bit hex suffix
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = hashState;
        int bits = Integer.bitCount(state);
        int h = 0x301dab35;
        int k = bits ^ 0x301dab35;
        int lim = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String key = keys[i];
            // A null key hashes as 0, the same hash as the empty string it is tagged as.
            int hk = key == null ? 0 : key.hashCode();
            // k - (state + k) is -state, so k restarts from the negated state for each key.
            k -= state + k;
            int base = hashState;
            int t = state + k * base;
            switch (t - t & 3) {
                case 0: k ^= h; break;
                case 1: {
                    int shift = t & 0x1f;
                    t -= Integer.rotateLeft(t, shift) - Integer.rotateRight(k, shift);
                    break;
                }
                case 2: h -= Integer.bitCount(t) ^ h; break;
                case 3: h = t - h; break;
                default: t -= Integer.reverseBytes(base) ^ k; break;
            }
            int[] parts = {k * k, hashState ^ t, k * t, hk ^ k};
            for (int r = 0; r < 4; r++) {
                k += t - parts[r] + (t >>> (k & 0x1f));
            }
            state = h + h;
            // The tag is the trimmed key plus hex for a value in 0..31 ("0" to "1f"); distinct
            // keys can meet, as "a1" with suffix "f" and "a" with "1f" both give "a1f", and are
            // then counted together.
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h, 21) ^ state ^ k) & 0x1f);
            Integer c = map.get(tagged);
            map.put(tagged, c == null ? 1 : c + 1);
        }
        return map;
    }

    // Scrambles up to 32 bytes, mixed with seedMod
    public byte[] scrambleBytes(byte[] bytes, int seedMod) {
        // seedMod is folded into hashState, so the same bytes scramble differently for each
        // seedMod.
        int s = seedMod ^ hashState;
        int reversed = Integer.reverseBytes(s);
        int b = 0x301dabaf;
        int a = reversed ^ 0x301dabaf;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = bytes[i];
            int t = s ^ b - a;
            int base = hashState;
            b = b ^ ((b | base) ^ b & 0x3e1) + base * a ^ Integer.lowestOneBit(t);
            switch ((hashState + b) * 467 & 3) {
                case 0: b -= (Integer.reverse(b) ^ t) + (hashState + t); break;
                case 1: a ^= Integer.rotateRight(a, c & 0x1f) ^ b >> (t & 0x1f); break;
                case 2: b = t << (a & 0x1f); break;
                case 3: a -= Integer.rotateRight(b, c & 0x1f) - Integer.rotateRight(a, a & 0x1f); break;
                default: t ^= c + b ^ b * a; break;
            }
            for (int k = 0; k < 3; k++) {
                // b * t can wrap, so this test uses the wrapped product, not the mathematical one.
                if (b * t <= b) {
                    t -= (Integer.lowestOneBit(hashState) ^ a) - (b ^ a);
                } else {
                    b ^= Integer.bitCount(b);
                }
            }
            s = t - Integer.rotateLeft(a, a & 0x1f);
            a += (b + s) * 73;
            // The cast keeps the low 8 bits of the mixed int; output length equals the number of
            // bytes processed, at most 32.
            out[i] = (byte)(Integer.rotateLeft(b, 6) ^ s ^ a);
        }
        return out;
    }


    // Encodes each char as a char in [32..95]
    public String encodeChars(String s) {
        int reversed = Integer.reverseBytes(hashState);
        int h = 0x301dabe0;
        int k = reversed ^ 0x301dabe0;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int zero = h - h;
            // h - h is zero, so the zero terms here and below do not change their expressions;
            // only the lowest set bit of c enters at this point, the full code later through c +
            // k.
            int t = h ^ (Integer.highestOneBit(hashState) ^ k ^ (Integer.lowestOneBit(c) ^ zero));
            int rounds = 3;
            do {
                int u = t + (k ^ t);
                t = u + (((zero | k) ^ zero & 0x125) + (k - u));
            } while (--rounds > 0);
            k -= zero >>> (k & 0x1f);
            h = t + ((zero ^ zero) - (c + k) * 541);
            // & 0x3f gives 0..63 and + 32 moves it to 32..95, the ASCII range from space to
            // underscore; there is one output character per input character, at most 64.
            sb.append((char) (((h - zero + (zero - zero) ^ zero ^ Integer.rotateLeft(h, 9) ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mixes the ints, then selection-sorts them
    public int[] sortInts(int[] values, boolean descending) {
        int state = hashState;
        int reversed = Integer.reverse(state);
        int h = 0x301dada8;
        int k = reversed ^ 0x301dada8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // The result is a new array of mixed values, not the inputs; values is only read.
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int bits = k & 0x1f;
            Integer.bitCount(h);
            for (int t = 0; t < 3; t++) {}
            int d = k - x;
            int pop = d & 0xc8 ^ (x | d);
            h = pop + ((k | pop) ^ k & 0x86 ^ (Integer.highestOneBit(hashState) ^ pop));
            // bits was taken from k before this step, so k's logical shift by its own earlier low
            // five bits is compared with state.
            if (k >>> bits != state) {
                h -= Integer.reverseBytes(hashState) ^ state;
                k ^= Integer.rotateLeft(state, bits) + (k + state);
            } else {
                state ^= Integer.reverseBytes(hashState) ^ state;
            }
            state += h ^ h;
            k = Integer.highestOneBit(k) ^ h;
            copy[i] = Integer.rotateLeft(h, 13) - k ^ state;
        }
        // Selection sort: each pass finds the smallest of copy[i..n-1], or the largest when
        // descending, and swaps it to i; 32 entries need 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? copy[j] > copy[best] : copy[j] < copy[best]) {
                    best = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    // Splits the string into chunks where the mixed bits & 4 are zero
    public String[] splitChunksAlt(String s) {
        int state = hashState;
        int bits = Integer.bitCount(state);
        int h = 0x301dab47;
        int k = bits ^ 0x301dab47;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int tmp = h - (h - h);
            k += state ^ c;
            int rounds = 1;
            while (rounds-- > 0) {
                // << binds tighter than >=, so k shifted by tmp's low five bits is compared with
                // 31; tmp starts equal to h, since h - h is zero.
                if (k << (tmp & 0x1f) >= 31) tmp += (tmp | k) ^ tmp & 0x139;
                else k += (state | rounds) ^ state & 0x162;
            }
            Integer.rotateRight(tmp + (state - tmp), k & 0x1f);
            int base = hashState;
            // h and state are rebuilt from k and hashState each step, so earlier characters reach
            // them only through k.
            h = state - k;
            state = base * h;
            cur.append(c);
            // Ends a chunk when the bit worth 4 in the mixed value is clear.
            if (((Integer.rotateLeft(h, 24) ^ state ^ k) & 4) == 0) {
                out.add(cur.toString()); cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Counts trimmed keys tagged with a 5-bit hex suffix
    public Map<String, Integer> countHexKeys(String[] keys) {
        int state = hashState;
        int bits = Integer.bitCount(state);
        int h = 0x301dad80;
        int k = bits ^ 0x301dad80;
        int lim = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String key = keys[i];
            int hk = key == null ? 0 : key.hashCode();
            int shift = hk & 0x1f;
            int t = k ^ k << shift;
            state ^= h - h;
            int u = h ^ Integer.rotateRight(h, t & 0x1f);
            // The shift applies before & 3, so any shift of 2 or more selects case 0: a key hash
            // with low five bits 5 gives case 0, while shift 0 uses t & 3.
            switch (t << shift & 3) {
                case 0: state = t >>> (u & 0x1f); break;
                case 1: state += Integer.rotateRight(u, state & 0x1f) + ((t | u) ^ t & 0x240); break;
                case 2: state ^= (Integer.highestOneBit(u) ^ u) - ((t | u) ^ t & 0x1ae); break;
                default: u = (u + u) * 883; break;
            }
            h = u - (state >> (u & 0x1f));
            // k carries the key's hash forward, so each tag depends on earlier keys too.
            k = t ^ (hk ^ h);
            String keyHex = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) - k ^ state) & 0x1f);
            Integer c = map.get(keyHex);
            map.put(keyHex, c == null ? 1 : c + 1);
        }
        return map;
    }

    // Hashes up to 16x16 entries of a jagged int matrix
    public long hashMatrix(int[][] mtx) {
        int state = hashState;
        int reversed = Integer.reverseBytes(state);
        int h = 0x301dadde;
        int k = reversed ^ 0x301dadde;
        // Up to 16 rows; null rows are skipped without touching the accumulators, and each row
        // gives up to its first 16 entries, so rows may differ in length.
        int n = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mtx[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mtx[i][j];
                int rounds = 2;
                int t;
                // k and v do not change in this loop, so t is the same on both passes while state
                // is mixed twice; t & 3 then picks the case, with default taking 3.
                do {
                    t = k + v;
                    int u = state ^ t - (state - h);
                    state = u + ((k | k) ^ k & 0x339 ^ (h + u) * 393);
                } while (--rounds > 0);
                switch (t & 3) {
                    case 0: k += state - hashState - ((state | state) ^ state & 0x383); break;
                    case 1: {
                        int sq = k * k;
                        k -= sq + sq;
                        break;
                    }
                    case 2: h -= k - hashState - ((v | k) ^ k & 0x223); break;
                    default: k += t * 377 - (k + k); break;
                }
                int w = k ^ (Integer.lowestOneBit(state) ^ k);
                state += Integer.lowestOneBit(h) ^ h;
                k = w ^ (Integer.reverseBytes(hashState) ^ h ^ w >>> (w & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 10) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    // Groups ints, read backwards, by (mix & 0x7FFFFFFF) % 16, in first-seen order
    public Map<Integer, List<Integer>> groupIntsMod16(int[] values) {
        int state = hashState;
        int bits = Integer.bitCount(state);
        int h = 0x301daa62;
        int k = bits ^ 0x301daa62;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The first 32 values are visited from last to first, and buckets appear in order of
            // first occurrence in that walk.
            int v = values[n - 1 - i];
            h ^= ((k | v) ^ k & 0x1fc) + h * state;
            int base = hashState;
            int t = k - h * v ^ (state - v ^ state - base) ^ base * h;
            for (int r = 0; r < 3; r++) t += Integer.bitCount(state) ^ t;
            k = t - (t + state) * 417;
            int rounds = 3;
            do {
                k ^= h + h + (k >>> (h & 0x1f));
                // rounds is 3, 2, 1 across the passes and enters state through state - rounds.
                state += (hashState + k) * 337 + (state - rounds);
            } while (--rounds > 0);
            // Key in 0..15: the low four bits of the mixed value with its sign bit cleared.
            int mod = ((Integer.rotateLeft(h, 12) - k ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> l = map.get(mod);
            if (l == null) { l = new ArrayList<>(); map.put(mod, l); }
            l.add(v ^ k);
        }
        return map;
    }

    // Transforms up to 32 bytes, mixed with the salt
    public byte[] transformBytes(byte[] data, int salt) {
        int s = salt ^ hashState;
        // a starts from the popcount of the salted hashState, while s keeps the full salted value.
        int bits = Integer.bitCount(s);
        int b = 0x301dab38;
        int a = bits ^ 0x301dab38;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = data[i];
            int shift = a & 0x1f;
            int t = s + (a << shift);
            int u = a >> shift;
            s = t ^ (b - hashState ^ ((t | t) ^ t & 0x129));
            b = (b + u) * 449 ^ (u ^ 1);
            a = u - s;
            // c is a signed byte in -128..127; the test holds unless adding s wraps below c, so
            // for s = 0 it always holds.
            if (s + c >= c) {
                s ^= (c + b) * 767;
                a += a + s + ((b | a) ^ b & 0x217);
            } else {
                b <<= a & 0x1f;
            }
            // Rotating left by 31 equals rotating right by 1; the cast keeps the low 8 bits.
            out[i] = (byte)(Integer.rotateLeft(b, 31) ^ s ^ a);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by (m + 1) / (|k| + 1), with m a 7-bit mixed value,
     * so the numerator is 1..128 and the denominator at least 1; the factor is positive and
     * finite, so zeros, infinities and NaN keep their kind and sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int reversed = Integer.reverse(hashState);
        int h = 0x301dabaf;
        int k = reversed ^ 0x301dabaf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            // state restarts from hashState for each element; only h and k carry over, and v sets
            // only the shift in the default branch.
            int state = hashState;
            int t = k ^ k - state;
            int u = (state | t) ^ t & 0x1e7 ^ (Integer.reverseBytes(t) ^ h);
            int base = hashState;
            switch ((h + base) * 29 & 3) {
                case 0: u = u & 0xda ^ (u | base); break;
                case 1: h -= Integer.rotateLeft(t, t & 0x1f) ^ ((u | h) ^ u & 0x246); break;
                case 2: u = (u + u) * 531 + (Integer.bitCount(base) ^ t); break;
                default: h ^= (u >> (v & 0x1f)) - (u + u) * 521; break;
            }
            int w = t ^ (h ^ t);
            k = w ^ (Integer.lowestOneBit(h) ^ w ^ ((hashState | h) ^ h & 0x3cd));
            // A mixed value of 9 after & 0x7f and k = -4 give a factor of 10 / 5 = 2, doubling the
            // input. Casting k to double before Math.abs makes Integer.MIN_VALUE give 2147483648
            // rather than a negative int.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 12) - k ^ u) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Counts trimmed keys tagged with a 5-bit hex suffix
    public Map<String, Integer> tallyKeys(String[] keys) {
        int state = hashState;
        int bits = Integer.bitCount(state);
        int h = 0x301dac56;
        int k = bits ^ 0x301dac56;
        int lim = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String key = keys[i];
            int hk = key == null ? 0 : key.hashCode();
            int t = h ^ (Integer.reverseBytes(hk) ^ h) + state * state;
            for (int u = 0; u < 2; u++) t += Integer.rotateRight(state, state & 0x1f);
            // The key's hash is multiplied into state, so later tags depend on earlier keys.
            state += state * hk - ((t | t) ^ t & 0x38e);
            h = t - ((hk | t) ^ t & 0x210 ^ state - t);
            k ^= state + state - (h - hashState);
            // Tag is the trimmed key plus hex for a value in 0..31; equal tags are counted
            // together, the first time as 1.
            String dec = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) + k ^ state) & 0x1f);
            Integer c = map.get(dec);
            map.put(dec, c == null ? 1 : c + 1);
        }
        return map;
    }

    // Mixes a single int
    public int hashSeedInt(int value) {
        int x = hashState ^ value;
        int y = Integer.reverseBytes(x) ^ 0x301dac7d;
        int rounds = 1;
        // The body runs once; rounds is already 0 inside it, so y takes in x * 641.
        while (rounds-- > 0) {
            x ^= Integer.rotateLeft(0x301dac7d, y & 0x1f) + Integer.rotateLeft(0x301dac7d, x & 0x1f);
            y ^= (x + rounds) * 641;
        }
        Integer.rotateRight(x, 29);
        int t = y + (Integer.lowestOneBit(value) ^ y ^ (Integer.highestOneBit(hashState) ^ y));
        return Integer.rotateLeft(hashState + t, 26) + t ^ x;
    }

    // Running (subtracted) sum of mixed longs
    public long[] cumulativeLongs(int[] arr) {
        int state = hashState;
        int reversed = Integer.reverseBytes(state);
        int h = 0x301dade4;
        int k = reversed ^ 0x301dade4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverse(hashState);
            // Subtracts the same rotation of state from k three times, as state and h do not
            // change in this loop.
            for (int r = 0; r < 3; r++) k -= Integer.rotateRight(state, h & 0x1f);
            state -= (k | k) ^ k & 0x142;
            int t = h + (hashState + state - (Integer.highestOneBit(h) ^ k));
            // Signed comparison through which the input v steers the branch.
            if ((v ^ state) > k) {
                int u = k ^ (state ^ state) + Integer.rotateRight(state, t & 0x1f);
                k = u + (Integer.rotateRight(state, u & 0x1f) ^ (t + state) * 839);
            } else {
                t = ((state | k) ^ state & 0x1b5) - (k << (k & 0x1f));
            }
            h = t - (Integer.reverse(hashState) ^ state ^ k << (hashState & 0x1f));
            int w = k + (k - k);
            k = w + ((Integer.reverseBytes(h) ^ state) - w * h);
            // Subtracts a long packed as in hashLongs, so out[i] is the negated, wrapping sum of
            // the first i + 1 packed values: packed values 5 and 7 give -5, then -12.
            acc -= (long) (Integer.rotateLeft(h, 12) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Maps each int through the mixer
    public int[] mapInts(int[] arr) {
        int state = hashState;
        int reversed = Integer.reverse(state);
        int h = 0x301daa44;
        int k = reversed ^ 0x301daa44;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // One output per processed input, up to 32; h, k and state carry over, so equal inputs at
        // different positions can map to different outputs.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h -= (k | v) ^ k & 0x241 ^ (k ^ state);
            state ^= hashState ^ h ^ (h + h) * 633;
            int rounds = 4;
            do {
                // Each of four passes either shifts state left by v's low five bits and adds a
                // rotation of k, or resets it from hashState and h.
                if ((Integer.highestOneBit(state) ^ k) < k) {
                    state = (state << (v & 0x1f)) + Integer.rotateLeft(k, state & 0x1f);
                } else {
                    state = (hashState | h) ^ h & 0x2a1;
                }
            } while (--rounds > 0);
            k -= Integer.rotateLeft(state, v & 0x1f);
            // Two bits of state rotated by k's low five bits pick the update; default covers 3.
            switch (Integer.rotateRight(state, k & 0x1f) & 3) {
                case 0: k = state - v; break;
                case 1: h ^= v + h; break;
                case 2: k += state + h; break;
                default: state ^= (state >> (h & 0x1f)) + (k ^ state); break;
            }
            out[i] = Integer.rotateLeft(h, 28) - k ^ state;
        }
        return out;
    }


    // Hashes a jagged int matrix, each row read backwards
    public long hashMatrixReverse(int[][] mtx) {
        int state = hashState;
        int reversed = Integer.reverse(state);
        int h = 0x301dad6f;
        int k = reversed ^ 0x301dad6f;
        int n = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mtx[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Reads a row's first m entries from index m - 1 down to 0: a 20-entry row gives
                // indices 15 to 0, and 16..19 are never read.
                int v = mtx[i][m - 1 - j];
                int t = state + hashState * k;
                h ^= (Integer.reverse(t) ^ h) + (Integer.bitCount(t) ^ t);
                int rounds = 4;
                // Four passes of h += h - t and t *= h feed h and t into each other with
                // wrap-around.
                do {
                    h += h - t;
                    t *= h;
                } while (--rounds > 0);
                int u = t ^ (h ^ k) - (Integer.reverseBytes(h) ^ t);
                int rotated;
                // Compares k with its 0x60 bits cleared against the entry; only the first branch
                // mixes v into u.
                if (((k | k) ^ k & 0x60) != v) {
                    u += ((hashState | k) ^ k & 0x150) - (u ^ v);
                    rotated = Integer.rotateRight(u, v & 0x1f);
                } else {
                    rotated = h - hashState;
                }
                state = u - rotated;
                k = (k + h) * 763 - k * state;
            }
        }
        return (long) (Integer.rotateLeft(h, 15) - k ^ state) << 32 ^ h & 0xffffffffL;
    }
    // Mixes the ints, then insertion-sorts them
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = hashState;
        int reversed = Integer.reverse(state);
        int h = 0x301dadd7;
        int k = reversed ^ 0x301dadd7;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[lim];
        for (int i = 0; i < lim; i++) {
            int x = values[i];
            h = h + ((hashState | k) ^ k & 0x38e) ^ Integer.reverseBytes(k) ^ x;
            int rounds = 2;
            while (rounds-- > 0) {
                // rounds is 1, then 0 across the two passes, and enters both the test and its
                // bound.
                if (((state | rounds) ^ state & 0x23c) <= rounds) h -= state << (hashState & 0x1f);
                else h ^= Integer.reverseBytes(state);
            }
            state = (state + ((h >>> (k & 0x1f)) - state * h) + h) * 19;
            k ^= hashState * h + (state + state) * 591;
            copy[i] = Integer.rotateLeft(h, 25) + k ^ state;
        }
        // simple insertion sort
        for (int i = 1; i < lim; i++) {
            int key = copy[i]; int jj = i - 1;
            // Shifts larger entries (smaller when descending) one slot right; the strict
            // comparison leaves equal entries in place, and jj = -1 puts key at index 0.
            while (jj >= 0 && (descending ? copy[jj] < key : copy[jj] > key)) { copy[jj+1] = copy[jj]; jj--; }
            copy[jj+1] = key;
        }
        return copy;
    }

    /**
     * Hashes the first 64 characters of s in order, with seedA folded into hashState; a null or
     * empty string returns a value built from the seeds alone.
     */
    public int hashString(String s, int seedA) {
        int r = seedA ^ hashState;
        int t = Integer.reverse(r) ^ 0x301dab8f;
        int u = 0x301dab8f;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // The case is (lowestOneBit(c) ^ u) & 3, always 0..3, so it depends on u and the
            // lowest set bit of the character.
            switch ((Integer.lowestOneBit(c) ^ u) & 3) {
                case 0: r = (u + u) * 967 - (r ^ Integer.reverseBytes(hashState)); break;
                case 1: u += t ^ r; break;
                case 2: r ^= Integer.rotateLeft(t, r & 0x1f) + u * r; break;
                case 3: r -= r ^ r; break;
                default: r = r ^ c ^ ((u | r) ^ u & 0x7e); break;
            }
            r ^= (u ^ t) - t * t;
            int w = (hashState + r) * 859;
            // The character enters u directly and through a rotation of r by its low five bits.
            u = Integer.rotateLeft(r, c & 0x1f) + (u + c + u * r - w);
            t = w - u * w;
        }
        return Integer.rotateLeft(u, 18) + t ^ r;
    }

    // Hashes the string read backwards
    public int hashStringReversed(String s, int seedA) {
        int r = seedA ^ hashState;
        int t = Integer.reverse(r) ^ 0x301dadbc;
        int u = 0x301dadbc;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // The shift binds before & 3, so when r's low five bits are 2 or more the case is 0;
            // when they are 0 it is r & 3.
            switch (r << (r & 0x1f) & 3) {
                case 0: u = u * t ^ ((u | u) ^ u & 0x98); break;
                case 1: t ^= Integer.reverse(c); break;
                default: u = t + r; break;
            }
            int w = (t + u) * 55;
            for (int q = 0; q < 4; q++) {
                u -= (u + w) * 285 ^ Integer.rotateLeft(u, u & 0x1f);
                r += u ^ w ^ r >>> (w & 0x1f);
            }
            int z = r - c ^ w;
            t = z * z + z;
            // u ^ u is zero, so r starts the next character at zero.
            r = u ^ u;
            u ^= t ^ r;
        }
        // With nothing visited, the result mixes only the initial u, t and r = seedA ^ hashState.
        return Integer.rotateLeft(u, 13) ^ r ^ t;
    }

    // Copies the map with each key prefixed and tagged with a hex suffix
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = hashState;
        int reversed = Integer.reverseBytes(state);
        int h = 0x301daa54;
        int k = reversed ^ 0x301daa54;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Visits entries in the source map's iteration order, which the LinkedHashMap result
        // keeps; unlike the array methods there is no size cap.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and tagged like
            // that string.
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            int t = k - (state << (h & 0x1f));
            state = t - hk;
            k = t ^ (Integer.highestOneBit(h) ^ state) - h * h;
            int rounds = 3;
            while (rounds-- > 0) {
                if (((state | h) ^ state & 0x105) > k) {
                    k += (state >> (state & 0x1f)) + h * hk;
                } else {
                    k = h - state - (h - h);
                }
            }
            h -= hk + k;
            // The suffix is Integer.toHexString of the full 32-bit mix, 1 to 8 lowercase digits
            // read as unsigned; null values become "null", and a later entry with the same tagged
            // key replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 4) - k ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Counts trimmed keys tagged with a 5-bit hex suffix
    public Map<String, Integer> countKeySuffixes(String[] keys) {
        int reversed = Integer.reverse(hashState);
        int h = 0x301dac09;
        int k = reversed ^ 0x301dac09;
        int lim = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            h += (k | h) ^ k & 0x29a;
            int state = hashState;
            int t;
            // h - h is zero, so the first branch runs when k is positive.
            if (h - h < k) {
                h -= Integer.rotateLeft(h, state & 0x1f);
                t = (k + hashState) * 77;
            } else {
                t = Integer.rotateRight(h, state & 0x1f);
            }
            k = h << (h & 0x1f);
            String tagged = (key == null ? "" : key.trim())
                    + Integer.toHexString((t ^ Integer.rotateLeft(h, 21) - k) & 0x1f);
            Integer c = map.get(tagged);
            map.put(tagged, c == null ? 1 : c + 1);
        }
        return map;
    }

    // Splits the reversed string into chunks where the mixed bit 2 is zero
    public List<String> splitChunksReversedAlt(String s) {
        int state = hashState;
        int reversed = Integer.reverseBytes(state);
        int h = 0x301dadd1;
        int k = reversed ^ 0x301dadd1;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // First 64 characters from last to first, so chunks hold characters in reverse order.
            char c = str.charAt(n - 1 - i);
            k += h - c + (h ^ k);
            int t = k + h;
            state += t * 209 + (Integer.reverseBytes(c) ^ h);
            int shift = c & 0x1f;
            int u;
            if (Integer.rotateRight(h, shift) != c) {
                u = t * 655;
                // k is on both sides of the xor, so this sets k to
                // Integer.reverseBytes(hashState).
                k ^= Integer.reverseBytes(hashState) ^ k;
            } else {
                u = (state + c) * 891 ^ h;
            }
            int r = 2;
            do {
                state ^= ((k | u) ^ k & 0x49) + (Integer.reverseBytes(u) ^ k);
                u += (state ^ r) - state * u;
            } while (--r > 0);
            h = u + Integer.rotateRight(u, shift);
            cur.append(c);
            // Ends a chunk when the bit worth 2 in the mixed value is clear.
            if ((2 & (Integer.rotateLeft(h, 25) + k ^ state)) == 0) {
                chunks.add(cur.toString()); cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    // Mixes an int first passed through HashMixer4
    public int hashIntChained(int value) {
        // A new HashMixer4 is made on each call; its mixInt result, xored with hashState, seeds
        // the rest.
        int x = new HashMixer4().mixInt(value) ^ hashState;
        int y = 0x301dabf4 ^ Integer.reverseBytes(x);
        int z = y + y ^ 0xc59344bc;
        int w = x - (Integer.rotateLeft(y, x & 0x1f) ^ (hashState + x) * 471);
        int r = 2;
        do {
            w += z * z;
            z += z + r + Integer.rotateRight(y, w & 0x1f);
        } while (--r > 0);
        int p = z - w * y;
        int q = w - (y - y + ((hashState | y) ^ y & 0x3a));
        int e = y ^ Integer.rotateLeft(p, y & 0x1f) + (hashState + p) * 723;
        return q ^ Integer.rotateLeft(p, 1) ^ e;
    }

    // Hashes an int pair, finishing with a gcd
    public long gcdHash(int a, int b) {
        // h is symmetric in a and b, but a alone enters d, e and p below, so swapping the
        // arguments can change the result.
        int h = a ^ b ^ hashState;
        int k = Integer.reverseBytes(h) ^ 0x301dabca;
        int rounds = 3;
        while (rounds-- > 0) {
            if (((k | h) ^ k & 0x3d2) == rounds) {
                h += 0x301dabca >> (h & 0x1f);
            } else {
                k = k * k - (k & 0x37a ^ (k | k));
            }
        }
        int shift = h & 0x1f;
        int d = (0x301dabca ^ 0x301dabca - a - Integer.rotateLeft(k, shift)) - (Integer.rotateLeft(h, shift) - h * h);
        switch (3 & (h ^ h)) {
            case 0: k ^= hashState * h ^ k - h; break;
            case 1: h = (h + a) * 469 + Integer.rotateLeft(k, shift); break;
            default: h -= Integer.reverse(k) ^ h; break;
        }
        int e = (d ^ a) + d * a + (Integer.lowestOneBit(hashState) ^ h) - ((h | a) ^ h & 0xc4);
        // classic gcd on positive magnitudes
        long p = Math.abs((long) a) + (h & 0xff) + 1L;
        long q = Math.abs((long) b) + (e & 0xff) + 1L;
        long m = p;
        // Euclid's algorithm: for p = 12, q = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving m
        // = 6.
        while (q != 0) { long tmp = m % q; m = q; q = tmp; }
        // The int h ^ (rotateLeft(e, 12) + k) is sign-extended before the xor, so a negative value
        // flips the gcd's upper 32 bits.
        return m ^ (h ^ Integer.rotateLeft(e, 12) + k);
    }

    // Generates up to 64 mixed longs
    public List<Long> generateLongs(int n) {
        // n seeds s as well as setting the count, so the list for 5 need not match the first five
        // values of the list for 6.
        int s = hashState ^ n;
        int t = Integer.reverseBytes(s) ^ 0x301dacac;
        int r = 0x301dacac;
        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list; n above 64 gives 64 values.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int j = lim - 1 - i;
            r ^= Integer.rotateRight(r, t & 0x1f);
            int k = 2;
            do {
                if (t + t == k) {
                    t ^= (s | r) ^ s & 0x19d;
                } else {
                    t = hashState ^ s;
                }
            } while (--k > 0);
            switch (t * s & 3) {
                case 0: r ^= s + r - ((s | r) ^ s & 0x123); break;
                case 1: r = j * s + r * t; break;
                case 2: t += t * t; break;
                default: r -= Integer.rotateRight(s, r & 0x1f) + Integer.rotateRight(t, j & 0x1f); break;
            }
            t += (s | t) ^ s & 0x119;
            s += r + r;
            // r fills the low half zero-extended; the high half mixes r, t and s.
            long v = (long) (Integer.rotateLeft(r, 31) - t ^ s) << 32 ^ r & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    // Hashes a jagged int matrix, each row read backwards
    public long hashMatrixMixed(int[][] m) {
        int state = hashState;
        int reversed = Integer.reverseBytes(state);
        int h = 0x301dae0b;
        int k = reversed ^ 0x301dae0b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int rr = 0; rr < rows; rr++) {
            int[] row = m[rr];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                // Up to 16 rows and 16 entries per row, null rows skipped; each row is read from
                // index cols - 1 down to 0.
                int v = m[rr][cols - 1 - cc];
                int s = h + k;
                state = (Integer.reverse(state) ^ state) - k * s ^ state;
                k += Integer.rotateLeft(s, s & 0x1f) ^ (Integer.highestOneBit(s) ^ k);
                h = s + (state - k) - state * k;
                int r = 4;
                while (r-- > 0) {
                    int u = (state | k) ^ state & 0x1c2;
                    k = (u >>> (state & 0x1f) ^ u - state) + u;
                }
                int q = 3;
                // Three passes mix the entry into k and k into h, with Integer.reverse(q) for q =
                // 3, 2, 1 as the changing term.
                do {
                    k += h - v;
                    h += Integer.reverse(q) ^ k;
                } while (--q > 0);
            }
        }
        return (long) (Integer.rotateLeft(h, 19) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    // Generates up to 64 mixed longs
    public List<Long> generateLongsAlt(int n) {
        // As in generateLongs, n seeds s and sets the count, capped at 64 and empty for negative
        // n; t starts from the bit reversal of s.
        int s = hashState ^ n;
        int t = Integer.reverse(s) ^ 0x301dacc7;
        int r = 0x301dacc7;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int j = lim - 1 - i;
            // Four passes with u = t | k for k = 0..3; the comparison with s decides whether t or
            // r changes.
            for (int k = 0; k < 4; k++) {
                int u = t | k;
                if ((t & 0xc1 ^ u) == s) {
                    t += (s | s) ^ s & 0x14c;
                } else {
                    r -= u ^ t & 0xe2 ^ r * s;
                }
            }
            int d = (t + t) * 33;
            int e;
            if (s - r <= 23) {
                e = d ^ ((d | s) ^ d & 0x2ca) + (d >>> (d & 0x1f));
            } else {
                e = d + (r + d);
            }
            s ^= s - j - (s << (e & 0x1f));
            t = e - (Integer.highestOneBit(e) ^ s);
            out.add((long) (Integer.rotateLeft(r, 11) ^ s ^ t) << 32 ^ r & 0xffffffffL);
        }
        return out;
    }

    // Hashes up to 32 longs
    public long hashLongsMixed(long[] data) {
        int state = hashState;
        int reversed = Integer.reverseBytes(state);
        int h = 0x301daa7a;
        int k = reversed ^ 0x301daa7a;
        // Reads the first 32 longs in order, where hashLongs reads them backwards.
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Folds the high 32 bits into the low 32, so both halves affect the hash.
            int mix = (int) (v ^ v >>> 32);
            int t = Integer.highestOneBit(k) ^ k;
            int p = k - h;
            int q = t - p * h;
            int rounds = 1;
            while (rounds-- > 0) {
                int u = p | q;
                if ((p & 0x268 ^ u) < rounds) {
                    p -= u ^ q & 0x266;
                } else {
                    q -= h - rounds + (h >> (q & 0x1f));
                }
            }
            h ^= q * mix + (p ^ Integer.highestOneBit(p));
            int base = hashState;
            k = h - base ^ h - base;
            state = (mix + h) * 549 + Integer.rotateLeft(k, k & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 10) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    // Splits the string into chunks where the mixed low bit is zero
    public String[] splitChunksMixed(String s) {
        int state = hashState;
        int bits = Integer.bitCount(state);
        int h = 0x301daaca;
        int k = bits ^ 0x301daaca;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = k - (h & 0x11a ^ (h | state) ^ Integer.rotateRight(k, k & 0x1f));
            // t - (t - c) reduces to c, so k becomes the character code; state is never reassigned
            // here, so h is hashState ^ c.
            k = t - (t - c);
            h = state ^ k;
            int base = hashState;
            // The shift binds before & 3: if hashState's low five bits are 2 or more the case is
            // 0, and if they are 0 it is c & 3.
            switch (k << (base & 0x1f) & 3) {
                case 0: k = h ^ state; break;
                case 1: h ^= (base | h) ^ h & 0x278; break;
                default: h = h + c - (base ^ k); break;
            }
            cur.append(c);
            // Ends a chunk when the low bit of the mixed value is clear.
            if (((Integer.rotateLeft(h, 23) + k ^ state) & 1) == 0) {
                out.add(cur.toString()); cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }
}
