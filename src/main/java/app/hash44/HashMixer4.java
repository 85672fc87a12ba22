/*
 * Turns ints, strings, byte, long and double arrays, int matrices and string maps into hashes,
 * digests, histograms, groupings, chunked strings and derived arrays, using fixed sequences of
 * shifts, rotations, multiplications and XORs. Each method stands alone: it builds its local state
 * from the seed field and constants, reads at most a bounded prefix of its input, and returns a
 * newly built result. No method assigns seed or salt, so calls need no particular order, and the
 * same seed and input give the same output. chainedMix is the only method that calls another class
 * of this program, IntScrambler, before it mixes.
 */
package app.hash44;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash114.IntScrambler;

/**
 * Deterministic mixing functions over ints, strings and arrays, keyed by {@link #seed}.
 * Array and string inputs are capped (32 elements, 64 characters, 16x16 matrices).
 */
public final class HashMixer4 {

    /**
     * The methods copy this value into locals, often named s or base, and never write it back.
     * Output for a given input therefore changes only when a caller assigns this public field.
     */
    public int seed = 249126;

    public final long salt;

    /**
     * This is the only constructor, and it leaves seed at its field initializer, so every new
     * instance starts from the same seed.
     */
    public HashMixer4() {
        salt = 452258031L;
    }

    public int mixInt(int value) {
        int x = this.seed ^ value;
        // The two XORs with the same constant cancel, and reverseBytes distributes over XOR, so h
        // equals Integer.reverseBytes(value) whatever the seed. For example, value 0x01020304
        // gives h = 0x04030201.
        int h = Integer.reverseBytes(x) ^ 0x1af4eaab ^ (0x1af4eaab ^ Integer.reverseBytes(this.seed));
        // Shift amounts are masked to 0..31 here and throughout the class. Java masks an int shift
        // count the same way, so the mask only makes the range explicit. For h = 0x04030201 the
        // shift is 1.
        int t = h << (h & 0x1f);
        int rounds = 3;
        // Because rounds starts at 3 and is decremented before the test, the body runs exactly
        // three times. & binds tighter than ^, so (x | rounds) ^ x & 0xa8 is x | rounds with the
        // 0xa8 bits of x cleared again.
        do {
            int shifted = t >>> (x & 0x1f);
            int s = this.seed;
            t -= shifted + (h + s) * 937;
            x -= s * x + ((x | rounds) ^ x & 0xa8);
        } while (--rounds > 0);
        int bits = Integer.bitCount(t) ^ h;
        int s = this.seed;
        int r = t - (bits - (h >>> (s & 0x1f)));
        // (r | r) ^ r & 0x1fa reduces to r with the 0x1fa bits cleared, and a signed comparison
        // with h picks the branch. The first branch rebuilds x from value and h; the second folds
        // seed and a shifted r back into r.
        if (((r | r) ^ r & 0x1fa) <= h) {
            Integer.rotateLeft(r, value & 0x1f);
            x = h & 0xa8 ^ (value | h);
        } else {
            r ^= (h ^ s) + (r >>> (s & 0x1f));
        }
        // + binds tighter than ^, so the result is (rotateLeft(r, 19) + h) ^ x.
        return Integer.rotateLeft(r, 19) + h ^ x;
    }

    public int mixPair(int first, int second) {
        // XOR makes the starting x symmetric in the two arguments. After this line, first is read
        // only on the sel == 1 path, so swapping the arguments can change the result only through
        // that path.
        int x = second ^ first ^ this.seed;
        int r = 0x1af4ec83 ^ Integer.reverseBytes(x);
        int h = Integer.reverseBytes(r) ^ x;
        int s = this.seed;
        int t = h - (x + s) * 163;
        if ((t ^ r) != 12) {
            t = x * s;
        } else {
            x -= (r & 0x19c ^ r) + x * s;
        }
        // sel is the low two bits of t squared. For example, t = 3 gives 9 & 3 = 1, which takes
        // the path that rebuilds x from r and first.
        int sel = t * t & 3;
        if (sel != 0) {
            if (sel != 1) {
                r = t ^ t;
            } else {
                x = r ^ first;
            }
        } else {
            t = t * r ^ ((t | s) ^ t & 0x1fd);
        }
        int u = x * r + (x - s) ^ t;
        int w = x - (Integer.bitCount(s) ^ x);
        return Integer.rotateLeft(u, 18) ^ w ^ r;
    }

    public double[] scaleDoubles(double[] values) {
        int s = this.seed;
        Integer.reverseBytes(s);
        int n;
        if (values == null) {
            n = 0;
        } else {
            // The output length is min(length, 32): 50 inputs give 32 outputs, elements from index
            // 32 on are dropped, and null gives an empty array.
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            for (int k = 0; k < 2; k++) {}
            // mix and the multiplier depend only on s and constants, never on idx or the element,
            // so every element is scaled by the same factor. The multiplier lies in 1..128 and the
            // divisor is at least 1, so no division by zero occurs. Casting to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of leaving it negative.
            int mix = (s ^ 0x1af4ea97) - (s + 452258455);
            out[idx] = values[idx] * (((Integer.rotateLeft(452258455, 10) ^ s ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int foldInt(int value) {
        int x = this.seed ^ value;
        int reverse = Integer.reverse(x);
        int h = 452258486;
        int r = reverse ^ 0x1af4eab6;
        // r stays fixed during these four rounds, so each new h depends only on the previous h,
        // the seed and value's bit count (not bit positions), while x accumulates r, h and seed.
        for (int rounds = 4; rounds > 0; rounds--) {
            int bits = Integer.bitCount(value) ^ r;
            int s = this.seed;
            h = bits - (h - s);
            x ^= ((r | h) ^ r & 0xf0) - s * x;
        }
        int[] parts = new int[3];
        int t = x + ((this.seed ^ x) - (r + r) * 719);
        // Additive operators bind tighter than ^, so t - t yields 0 before the XOR, and u equals r
        // + (reverseBytes(r) ^ h).
        int u = r + (t - t ^ (Integer.reverseBytes(r) ^ h));
        parts[0] = t + t;
        parts[1] = Integer.rotateRight(u, h & 0x1f);
        // (t | t) ^ t & 0xf4 is t with the 0xf4 bits cleared.
        parts[2] = (t | t) ^ t & 0xf4;
        // Each of the three parts is bit-reversed, XORed with t and added into h. The sum wraps on
        // overflow, like all int arithmetic in this class.
        for (int k = 0; k < 3; k++) {
            h += Integer.reverse(parts[k]) ^ t;
        }
        int w = h + (h ^ t ^ Integer.rotateRight(t, u & 0x1f));
        int rotateRight = Integer.rotateRight(w, this.seed & 0x1f);
        // shift is value's low five bits (value 37 gives 5). It serves both as the unsigned shift
        // of w and as the rotation of z in the return expression.
        int shift = value & 0x1f;
        int z = u - (rotateRight - (w >>> shift));
        return Integer.rotateLeft(w - Integer.rotateLeft(z, shift), 12) - z ^ t;
    }

    public int hashStringWithTag(String text, int tag) {
        int x = tag ^ this.seed;
        int reverse = Integer.reverse(x);
        int h = 452258250;
        int r = reverse ^ 0x1af4e9ca;
        // A null text is hashed as empty: the loop is skipped, and the result comes only from tag
        // and seed.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters take part, so two strings that share their first 64
        // characters hash the same for the same tag.
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int rotateRight = Integer.rotateRight(h, x & 0x1f);
            int s = this.seed;
            int t = rotateRight - (r + s) * 101;
            int u = Integer.reverseBytes(t) ^ t;
            r = r - (t >>> (s & 0x1f)) - (Integer.rotateLeft(t, h & 0x1f) ^ u);
            x = (h + 1) * 249 - (r + h);
            // The character enters the state only through the rotation amount c & 0x1f. Characters
            // whose codes agree in their low five bits therefore update h identically, for example
            // 'A' (65) and 'a' (97), which both give 1.
            h -= Integer.rotateRight(r, c & 0x1f);
        }
        return Integer.rotateLeft(h, 23) - r ^ x;
    }

    public int[] sortInts(int[] values, boolean descending) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 452258479;
        int r = bitCount ^ 0x1af4eaaf;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        // h, r and s carry over from one element to the next, so an element's mixed value depends
        // on the elements before it as well as on its own value.
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = h + (s >>> (this.seed & 0x1f)) - v;
            int u;
            // A signed comparison of bitCount(r) ^ s with s decides whether r also receives a
            // rotated and shifted term before r ^= t.
            if ((Integer.bitCount(r) ^ s) >= s) {
                u = s ^ (Integer.highestOneBit(t) ^ s);
                r ^= Integer.rotateRight(u, this.seed & 0x1f) - (t >>> (this.seed & 0x1f));
            } else {
                u = s ^ s - r - (v ^ s);
            }
            r ^= t;
            // Each of the four passes subtracts 2r from t, then adds t with its 0x62 bits cleared
            // into u.
            int rounds = 4;
            do {
                t -= r + r;
                u += (t | t) ^ t & 0x62;
            } while (--rounds > 0);
            h = t - ((Integer.highestOneBit(this.seed) ^ t) + (u + t) * 849);
            s = u ^ h * u;
            out[idx] = Integer.rotateLeft(h, 1) ^ s ^ r;
        }
        // insertion sort of the mixed values
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int pos;
            // Larger elements (smaller ones when descending) shift one slot right until the
            // comparison fails. Strict < and > leave equal values in their original order.
            // Example, ascending [5, 2, 9]: j = 1 moves 5 right and places 2 at index 0, giving
            // [2, 5, 9]; j = 2 moves nothing.
            for (pos = j - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop leaves pos one below the insertion slot, possibly at -1, hence the
            // increment.
            pos++;
            out[pos] = key;
        }
        // The result holds the sorted mixed numbers, not the inputs; with n of 0 or 1 the sort
        // loop does nothing.
        return out;
    }

    public int[] histogramHash14(String text) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 452258060;
        int r = reverse ^ 0x1af4e90c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            // Characters are read from index n - 1 down to 0, so in a 100-character text the 64th
            // character is consumed first and the 1st last.
            char c = text.charAt(n - 1 - idx);
            int sq = h * h;
            parts[0] = s * r;
            parts[1] = s - c;
            for (int k = 0; k < 2; k++) {
                s ^= Integer.rotateRight(r, parts[k] & 0x1f) ^ s + s;
            }
            int t = sq ^ Integer.rotateRight(r, s & 0x1f);
            h = t - (s << (c & 0x1f) ^ ((r | t) ^ r & 0x106));
            int u = s ^ (Integer.reverse(c) ^ s);
            s = u ^ ((u | h) ^ u & 0x303 ^ h + r);
            // Masking with 0x7fffffff clears the sign bit, so % 14 yields 0..13 and never a
            // negative index. Each character adds (r & 3) + 1, between 1 and 4, so the bucket
            // totals sum to between n and 4n.
            buckets[((Integer.rotateLeft(h, 29) - r ^ s) & 0x7fffffff) % 14] += (r & 3) + 1;
        }
        return buckets;
    }

    public long gcdMix(int first, int second) {
        int h = Integer.reverseBytes(first ^ second ^ seed) ^ 0x1af4eb15;
        int rounds = 2;
        int t;
        // Because the do-while body always runs, t is definitely assigned before it is read below.
        // After two passes, t holds h times first, with h already advanced once.
        do {
            t = h * first;
            h += seed + 452258581;
        } while (--rounds > 0);
        int rotateRight = Integer.rotateRight(452258581, 21);
        int mix = t + (rotateRight - h ^ rotateRight - first) + (rotateRight << (rotateRight & 0x1f));
        // Math.abs works on the long, so first = Integer.MIN_VALUE gives 2147483648 rather than a
        // negative int. Adding (mix & 0xff) + 1 makes each operand between 1 and 2147483904, so
        // Euclid starts with a non-zero divisor.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (rotateRight & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            // Trace with left = 12 and right = 8: the remainders are 4 and then 0, and the loop
            // returns 4 XOR the mix term. That int term is sign-extended, so when it is negative
            // all upper 32 bits of the result are set.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (mix ^ Integer.rotateLeft(rotateRight, 13) - h);
            }
            right = prev % left;
        }
    }

    public Map<Integer, List<Integer>> groupInts15(int[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 452258877;
        int r = reverse ^ 0x1af4ec3d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps bucket keys in the order each bucket first receives a value. Buckets
        // that never receive one are absent rather than mapped to empty lists.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Values are read from last to first within the first n entries, with n at most 32.
            int v = values[n - 1 - idx];
            r += r - r;
            int t = (h ^ h - h) + s * v;
            if (t * t == 21) {
                int u = s ^ r >>> (this.seed & 0x1f);
                s = u ^ ((u | t) ^ u & 0x321) - (Integer.bitCount(t) ^ t);
            } else {
                r -= Integer.rotateRight(r, r & 0x1f) + (s >> (s & 0x1f));
            }
            h = t ^ ((r | s) ^ r & 0x380);
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(h, 12) + r ^ s) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The lists store v ^ r, using r after this element's update, so they hold mixed
            // values rather than the originals.
            list.add(v ^ r);
        }
        return groups;
    }

    public byte[] scrambleBytes(byte[] data, int tag) {
        int x = tag ^ this.seed;
        int reverse = Integer.reverse(x);
        int h = 452259002;
        int r = reverse ^ 0x1af4ecba;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        // The output has min(length, 32) bytes, and null input gives an empty array.
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int t = r ^ this.seed + x;
            h -= Integer.highestOneBit(h) ^ h;
            int s = this.seed;
            int u = t + (h * h + t * s) + x ^ h - s;
            r = u ^ (u + h) * 943 + (u << (s & 0x1f));
            // The cast keeps the low 8 bits of the mixed int, so output bytes span the whole
            // signed range -128..127.
            out[idx] = (byte) (Integer.rotateLeft(h, 14) - r ^ x);
        }
        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 452258626;
        int r = reverseBytes ^ 0x1af4eb42;
        // A fresh LinkedHashMap, returned empty for a null map, keeps output entries in the source
        // map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so that key is hashed and prefixed like
            // any other. Null values become "null" the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The three rounds advance s and h on every entry whatever its key. An entry's suffix
            // therefore also depends on how many entries came before it.
            for (int rounds = 3; rounds > 0; rounds--) {
                s -= r - s;
                h += this.seed + s ^ h + h;
            }
            int base = this.seed;
            int t = h + (r + base + (r + h)) + (base ^ s ^ s + s);
            r -= Integer.rotateLeft(s, s & 0x1f) - (t - s);
            // t ^ (lowestOneBit(hashCode) ^ t) cancels t, so h is just the lowest set bit of the
            // key's hash code: "a" (hash 97) gives 1, and "" (hash 0) gives 0.
            h = t ^ (Integer.lowestOneBit(hashCode) ^ t);
            // The output key is prefix + key + 1 to 8 lowercase hex digits without leading zeros.
            // If two entries produce the same output key, put keeps the later value at the earlier
            // position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 2) ^ s ^ r), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public String[] chunkString(String text) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 452258998;
        int r = reverse ^ 0x1af4ecb6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Each character is appended before the boundary test, so every chunk has at least one
        // character, and joining the parts gives back exactly the first 64 characters.
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t = r ^ h * h - (r << (c & 0x1f));
            int u = t - ((Integer.bitCount(t) ^ t) + (s + t) * 681);
            for (int k = 0; k < 3; k++) {
                s ^= u * h ^ ((s | h) ^ s & 0x190);
                h ^= h - h;
            }
            r = u - (h + c - (u - c));
            int rounds = 4;
            do {
                r -= Integer.reverseBytes(s) ^ h;
                h ^= (s + h) * 191 - Integer.rotateLeft(h, h & 0x1f);
            } while (--rounds > 0);
            builder.append(c);
            // close the current chunk when the mixed state hits the boundary pattern
            if (((Integer.rotateLeft(h, 22) - r ^ s) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // This flushes a trailing partial chunk. Null or empty text produces an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int mixWithShift(int value) {
        int x = this.seed ^ value;
        int r = Integer.bitCount(x) ^ 0x1af4eb09;
        int t = x - (Integer.lowestOneBit(this.seed) ^ x);
        int u;
        // A signed comparison with value picks between a multiply-heavy derivation of u and a
        // plain XOR with r + t.
        if (452258569 - r >= value) {
            int s = this.seed;
            int m = 0x1af4eb09 ^ ((452258569 + r) * 861 ^ (t + s) * 743);
            u = m - ((m ^ s) - ((r | t) ^ r & 0x37f));
        } else {
            u = 0x1af4eb09 ^ r + t;
        }
        int w = t * u ^ r * value;
        // r, w and seed do not change inside this loop, so u grows by three times the same amount,
        // modulo 2^32. An amount of 5 adds 15.
        for (int k = 0; k < 3; k++) {
            u += Integer.rotateRight(r, w & 0x1f) - (r >>> (this.seed & 0x1f));
        }
        int z = value ^ u ^ (this.seed + w) * 621;
        return z ^ (w ^ Integer.rotateLeft(u - (Integer.reverseBytes(z) ^ z), 26));
    }

    public long digestMatrix(int[][] matrix) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 452258082;
        int r = bitCount ^ 0x1af4e922;
        // At most 16 rows and 16 cells per row are used. Rows may differ in length and null rows
        // are skipped, so a null or empty matrix returns the digest of the initial state alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int len = Math.min(cells.length, 16);
                for (int col = 0; col < len; col++) {
                    // Cells are read right to left within the first len cells: a row of 20 cells
                    // is read at indexes 15 down to 0.
                    int v = matrix[row][len - 1 - col];
                    int t = s + h;
                    s ^= ((s | h) ^ s & 0x56) - (h - h);
                    r = t - (t >> (this.seed & 0x1f) ^ (h ^ v));
                    // sel is the low two bits of the rotated r. The values 1, 2 and 3 change h in
                    // different ways, and 0 folds the seed's bit count into r.
                    int sel = Integer.rotateRight(r, s & 0x1f) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                int high = h ^ Integer.highestOneBit(v);
                                h = Integer.rotateRight(r, v & 0x1f) ^ high;
                            } else {
                                h -= this.seed + s;
                            }
                        } else {
                            h += Integer.reverse(this.seed) ^ r ^ ((s | r) ^ s & 0x159);
                        }
                    } else {
                        r = Integer.bitCount(this.seed) ^ r;
                    }
                }
            }
        }
        // << binds tighter than &, which binds tighter than ^. The high 32 bits come from the
        // rotated mix, and the low 32 bits are h zero-extended by the 0xffffffffL mask. Without
        // the mask, a negative h would be sign-extended and flip the whole high word.
        return (long) (Integer.rotateLeft(h, 27) ^ s ^ r) << 32 ^ h & 0xffffffffL;
    }

    public long gcdMixAlt(int first, int second) {
        int x = first ^ second ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int h = 452258456;
        int r = bitCount ^ 0x1af4ea98;
        int rounds = 2;
        int s;
        // s is assigned only inside this body, and the do-while guarantees one pass, so s is
        // definitely assigned when bitCount(s) reads it afterwards.
        do {
            h -= x - this.seed ^ Integer.rotateRight(r, h & 0x1f);
            s = this.seed;
            x ^= h << (s & 0x1f);
        } while (--rounds > 0);
        int t = (x + x) * 415 ^ (Integer.bitCount(s) ^ h);
        if ((t + first) * 99 >= x) {
            int adj = t + ((this.seed | t) ^ t & 0x9d);
            t = adj + (adj + x - (Integer.bitCount(first) ^ h));
        } else {
            h = h & 0x2fc ^ (h | h);
        }
        int u = h ^ h - this.seed - (Integer.reverseBytes(first) ^ t);
        int w = x + (Integer.rotateLeft(x, first & 0x1f) + (x - x));
        // As in gcdMix, both operands are offset to at least 1, so Euclid starts with a non-zero
        // divisor.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            // For example, 9 and 6 give remainders 3 and then 0, so the gcd is 3. It is returned
            // XOR the sign-extended int mix of w, u and t.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(u, 15) + t);
            }
            right = prev % left;
        }
    }

    public long hashMatrixRows(int[][] matrix) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 452258330;
        int r = reverseBytes ^ 0x1af4ea1a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int len = Math.min(cells.length, 16);
                for (int col = 0; col < len; col++) {
                    // Cells are read left to right, unlike digestMatrix, which reads each row
                    // right to left.
                    int v = matrix[row][col];
                    // (r | r) ^ r & 0x39f is r with the 0x39f bits cleared.
                    int t = (r | r) ^ r & 0x39f;
                    int u = t + (t + t) * 801;
                    if ((this.seed + r) * 987 <= u) {
                        Integer.rotateLeft(s, s & 0x1f);
                        r = this.seed * s;
                    } else {
                        u = s - v + ((s | r) ^ s & 0x239);
                    }
                    h = u + (((s | s) ^ s & 0x109) + (u + u));
                    // sel picks the update: 0 rebuilds r from lowest set bits, 1 sets s = v * r, 2
                    // subtracts from s, and 3 adds v + r into h.
                    int sel = ((s | v) ^ s & 0x398) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                h += v + r;
                            } else {
                                s -= (h | r) ^ h & 0x130;
                            }
                        } else {
                            s = v * r;
                        }
                    } else {
                        r = Integer.lowestOneBit(s) ^ s ^ (Integer.lowestOneBit(h) ^ h);
                    }
                    // This runs after every cell, whichever branch was taken.
                    r -= (r + s) * 331;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 9) + r ^ s) << 32 ^ h & 0xffffffffL;
    }

    public int hashStringReverse(String text, int tag) {
        int x = tag ^ seed;
        int reverse = Integer.reverse(x);
        int h = 452258455;
        int r = reverse ^ 0x1af4ea97;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // The first 64 characters are consumed in reverse order, last one first.
            char c = text.charAt(n - 1 - idx);
            int t = h - (Integer.rotateRight(h, c & 0x1f) - Integer.rotateLeft(h, seed & 0x1f));
            x = t - x ^ (Integer.reverse(c) ^ t);
            // r changes during the first pass, so the second pass may take the other branch.
            for (int rounds = 2; rounds > 0; rounds--) {
                if (t * r > r) {
                    r ^= (x + c) * 875 - (r ^ c);
                } else {
                    r += x * x;
                }
            }
            int u = t - (r ^ t);
            h = u >>> (u & 0x1f) ^ (c ^ u);
        }
        return Integer.rotateLeft(h, 25) - r ^ x;
    }

    public int mixPairAlt(int first, int second) {
        int x = second ^ first ^ seed;
        int r = Integer.bitCount(x) ^ 0x1af4ec32;
        int t = 0x1af4ec32 ^ x + x;
        // r - (r + first) equals -first with wraparound: first = 5 gives u = -5, and
        // Integer.MIN_VALUE stays Integer.MIN_VALUE.
        int u = r - (r + first);
        int h = x ^ ((t | x) ^ t & 0x39d) + (seed + x) * 169;
        for (int k = 0; k < 2; k++) {
            h = (Integer.reverseBytes(h) ^ u) - u * first;
            u -= t * t - seed * t;
        }
        int w = u >> (h & 0x1f);
        Integer.reverseBytes(first);
        Integer.rotateRight(u, w & 0x1f);
        // h drops by the same amount, (w + w) * 581, on each of the four passes, so by 4648 * w in
        // total.
        for (int k = 0; k < 4; k++) {
            h -= (w + w) * 581;
        }
        return Integer.rotateLeft(w, 17) - u ^ h;
    }

    public List<String> splitToList(String text) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 452258124;
        int r = bitCount ^ 0x1af4e94c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t = r + (Integer.rotateLeft(h, s & 0x1f) ^ h * c);
            h += Integer.rotateLeft(h, this.seed & 0x1f);
            int u = t ^ h - s;
            int base = this.seed;
            s -= (u | base) ^ u & 0x172;
            int sel = (h ^ base) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s += h + s;
                } else {
                    u -= (u + u) * 763;
                }
            } else {
                s ^= base * u - (u - h);
            }
            r = u - ((Integer.bitCount(h) ^ h) + (u ^ c));
            builder.append(c);
            // & 3 == 0 closes a chunk when the low two bits are zero. The character was appended
            // first, so chunks are never empty.
            if (((Integer.rotateLeft(h, 6) ^ s ^ r) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // The method returns the ArrayList it built, so callers can modify it.
        return parts;
    }

    public int mixIntAlt(int value) {
        int x = seed ^ value;
        int r = Integer.reverse(x) ^ 0x1af4ec5f;
        // t depends on value only through the shift value & 0x1f. Value 0 gives twice the
        // constant, and value 31 shifts the positive constant down to 0, giving the constant
        // alone.
        int t = 452258911 + (452258911 >>> (value & 0x1f));
        int h = x + (r * x - (value ^ t));
        int u = r >> (r & 0x1f) ^ r;
        // Each of the three passes adds t, u and reverseBytes(seed) ^ h into h, so h feeds back
        // into itself.
        for (int k = 0; k < 3; k++) {
            h += t + u + (Integer.reverseBytes(seed) ^ h);
        }
        return u ^ (h ^ Integer.rotateLeft((h | t) ^ h & 0x253 ^ t, 22));
    }

    public int mixIntRotate(int value) {
        int x = seed ^ value;
        int r = Integer.reverse(x) ^ 0x1af4ec13;
        int t = x - (seed ^ x ^ r * r);
        int h = 452258835 + (((0x1af4ec13 | value) ^ 3) + ((0x1af4ec13 | t) ^ 0x12));
        int u = Integer.reverseBytes(value) ^ t;
        int shift = t & 0x1f;
        int w = r - (u + Integer.rotateLeft(t, shift));
        // A signed comparison of the rotated w with value decides whether t or h receives the
        // extra mixing.
        if (Integer.rotateRight(w, w & 0x1f) > value) {
            t = (t ^ (t + h) * 571 - w * h) - (Integer.rotateRight(w, seed & 0x1f) + (value ^ h));
        } else {
            h += (h ^ h) + Integer.rotateRight(h, shift);
        }
        return Integer.rotateLeft(h, 20) - w ^ t;
    }

    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int r = 0x1af4ea5e ^ Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: a negative count gives an empty list, and 100 gives 64
        // entries.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // pos counts down, so count 3 gives pos 2, 1 and then 0.
            int pos = n - 1 - idx;
            int t = r - (((r | r) ^ r & 0x16d) + (r >>> (x & 0x1f)));
            int shift = pos & 0x1f;
            x -= Integer.rotateLeft(x, shift);
            // highestOneBit(pos) ^ t equals t exactly when highestOneBit(pos) is 0, that is when
            // pos is 0, so only the last generated element takes this branch.
            if ((Integer.highestOneBit(pos) ^ t) == t) {
                t ^= x >>> shift ^ t << (t & 0x1f);
            } else {
                Integer.rotateLeft(t, shift);
            }
            int u = (t | t) ^ t & 0x3c0;
            // Each pass computes the new t from the fixed u and the previous t.
            for (int k = 0; k < 4; k++) {
                t = u - (t + pos) * 427;
            }
            r = ((t | x) ^ x & 0x372) + (pos + x);
            // Shift binds tighter than & and ^, so the low 32 bits hold u zero-extended and the
            // high 32 bits hold the shifted int mix.
            out.add(u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 18) - r ^ x) << 32);
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupInts7(int[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 452258673;
        int r = reverseBytes ^ 0x1af4eb71;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = s ^ s - r;
            int base = this.seed;
            r ^= ((h | v) ^ h & 0x2a2) + (h - base);
            s = t - (r + base) * 695;
            if ((s + r) * 667 != 24) {
                h -= s * r;
                r ^= r + r ^ base + s;
            } else {
                h ^= h + h;
            }
            // The three passes rotate s by v & 0x1f, so the element also sets the rotation amount.
            int rounds = 3;
            do {
                int u = (this.seed + r) * 409;
                s = Integer.rotateLeft(s, v & 0x1f) + u;
                r += (r | s) ^ r & 0x2ba;
            } while (--rounds > 0);
            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(h, 22) ^ s ^ r) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ r);
        }
        return groups;
    }

    public Map<String, Integer> countStrings(String[] words) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 452258303;
        int r = bitCount ^ 0x1af4e9ff;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            if (word != null) {
                word.hashCode();
            }
            int t = s + (Integer.reverse(this.seed) ^ s);
            h += h + h;
            // h + r & 3 parses as (h + r) & 3.
            int sel = h + r & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    t -= h - r ^ r << (r & 0x1f);
                } else {
                    h -= r + t - (r >>> (h & 0x1f));
                }
            } else {
                h ^= Integer.reverse(r) ^ h;
            }
            s = t ^ r + t;
            // Null words are not skipped: they are counted under an empty base string. Other words
            // are trimmed, so " a" and "a" share a base.
            String current = words[idx];
            // The suffix is the mix masked to 0..31, written as one or two hex digits. With no
            // separator, "a" with suffix "1f" and "a1" with suffix "f" both give "a1f" and share a
            // count.
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) + r ^ s) & 0x1f);
            Integer previous = counts.get(key);
            // The first occurrence stores 1 and later ones store previous + 1. put on an existing
            // key keeps that key's original position in the LinkedHashMap.
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    public String[] splitAtBoundary(String text) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 452258608;
        int r = reverseBytes ^ 0x1af4eb30;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t = r + (h ^ s);
            int u = h + (s * c - ((h | s) ^ h & 0x228));
            int w = u - (u >>> (u & 0x1f) ^ t - t);
            // A signed comparison of the product s * t with the character code picks the branch.
            if (s * t < c) {
                int z = Integer.reverse(w) ^ t;
                int base = this.seed;
                r = t - (z ^ (w ^ base));
                s += s - r + (base ^ s);
            } else {
                r = t ^ Integer.rotateLeft(s, s & 0x1f);
            }
            h = w + r - (r >> (c & 0x1f));
            builder.append(c);
            // Mask 6 tests only bits 1 and 2. A mixed value ending in binary 001 closes the chunk,
            // while one ending in 010 does not.
            if (((Integer.rotateLeft(h, 21) - r ^ s) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long digestRows(int[][] matrix) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 452258582;
        int r = bitCount ^ 0x1af4eb16;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int len = Math.min(cells.length, 16);
                for (int col = 0; col < len; col++) {
                    int v = matrix[row][col];
                    int t = r ^ h ^ r - r;
                    h += Integer.reverse(this.seed) ^ s;
                    s += (s | s) ^ s & 0x39b;
                    if ((h + v) * 985 < h) {
                        h = ((s | v) ^ s & 0x371) + (t + t);
                        t += (h | s) ^ h & 0x3d0 ^ h + h;
                    } else {
                        s += t << (h & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ s);
                    }
                    r = (t | h) ^ h & 0x3c8;
                    // Shift comes before & 3. Values 2 and 3 share one update to r; 1 and 0 change
                    // s in different ways.
                    int sel = h >> (v & 0x1f) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            r -= Integer.highestOneBit(this.seed) ^ r;
                        } else {
                            s -= Integer.rotateRight(h, this.seed & 0x1f);
                        }
                    } else {
                        s = Integer.rotateRight(s, r & 0x1f) + ((h | h) ^ h & 0x384);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 23) + r ^ s) << 32 ^ h & 0xffffffffL;
    }

    public int[] histogramHash4(String text) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 452258138;
        int r = reverse ^ 0x1af4e95a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int t = s + ((h | c) ^ h & 0x1d7 ^ s + h);
            int u = (t ^ h) + Integer.rotateLeft(h, t & 0x1f);
            s = u - (r + r - ((u | u) ^ u & 0x350));
            for (int k = 0; k < 2; k++) {
                // h ^ h is 0, so the first pass (k = 0) takes the else branch and the second (k =
                // 1) takes the first branch.
                if ((h ^ h) != k) {
                    h = s + h + (h ^ this.seed);
                } else {
                    h ^= (this.seed | h) ^ h & 0xf1;
                }
            }
            h += Integer.rotateRight(h, c & 0x1f) ^ (Integer.lowestOneBit(h) ^ r);
            for (int k = 0; k < 3; k++) {
                r -= ((h | h) ^ h & 0x17) - (h + r);
            }
            r += c ^ h;
            // Clearing the sign bit before % 4 keeps the bucket in 0..3, and each character adds 1
            // to 4.
            buckets[((Integer.rotateLeft(h, 31) + r ^ s) & 0x7fffffff) % 4] += (r & 3) + 1;
        }
        return buckets;
    }

    public String encodeText(String text) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 452258503;
        int r = reverse ^ 0x1af4eac7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are taken from the end of the first 64, so the output is built in reverse
            // input order.
            char c = text.charAt(n - 1 - idx);
            for (int k = 0; k < 3; k++) {
                r ^= (r >> (c & 0x1f)) - r * r;
                h += (r + h) * 341;
            }
            int t = s + c;
            // t is shifted arithmetically by its own low five bits.
            s = t - (t >> (t & 0x1f));
            int rotateLeft = Integer.rotateLeft(s, h & 0x1f);
            r = rotateLeft - (rotateLeft + s);
            // map the mixed state to a printable character (32..95)
            builder.append((char) (((Integer.rotateLeft(h, 19) ^ s ^ r) & 0x3f) + 32));
        }
        // The string has one character per input character, at most 64. A masked value of 0 gives
        // ' ', and 63 gives '_'.
        return builder.toString();
    }

    public int[] histogramHash9(String text) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 452258527;
        int r = reverse ^ 0x1af4eadf;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int t = s - (s << (h & 0x1f) ^ (Integer.reverse(s) ^ s)) ^ (r ^ c) - (this.seed + r) * 769;
            h = (r & 0x3d6 ^ (r | r)) + (h ^ c);
            s = t ^ (Integer.lowestOneBit(h) ^ t);
            int rounds = 2;
            do {
                int base = this.seed;
                // Each pass shifts left by the seed's low five bits, which discards the top bits
                // of s; two passes apply that shift twice.
                s = (s ^ ((h | base) ^ h & 0x13)) << (base & 0x1f);
            } while (--rounds > 0);
            int[] parts = new int[4];
            r = (Integer.lowestOneBit(h) ^ h) + (h + h) * 967;
            int base = this.seed;
            parts[0] = r >> (base & 0x1f);
            parts[1] = base + h;
            parts[2] = r >> (c & 0x1f);
            parts[3] = Integer.highestOneBit(r) ^ r;
            for (int k = 0; k < 4; k++) {
                h ^= Integer.rotateLeft(s, s & 0x1f) + (s >>> (parts[k] & 0x1f));
            }
            // Clearing the sign bit before % 9 keeps the bucket in 0..8.
            buckets[((Integer.rotateLeft(h, 31) ^ s ^ r) & 0x7fffffff) % 9] += (r & 3) + 1;
        }
        return buckets;
    }

    public byte[] xorCipherBytes(byte[] data, int tag) {
        int x = tag ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 452258988;
        int r = reverseBytes ^ 0x1af4ecac;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int rounds = 4;
            do {
                // b is sign-extended to int, so a byte of -1 makes h | b all ones. The four passes
                // fold the input byte into h.
                h = h & 0x37b ^ (h | b);
                r -= x * r - (r >> (this.seed & 0x1f));
            } while (--rounds > 0);
            int t = r + (Integer.rotateRight(r, x & 0x1f) + (h - x));
            int s = this.seed;
            int u = t ^ t - s - (h - t);
            x += (h + u) * 123 + (u << (s & 0x1f));
            r = u ^ (x + u ^ u - h);
            // The cast keeps the low 8 bits of the combined state.
            out[idx] = (byte) (Integer.rotateLeft(h, 16) + r ^ x);
        }
        return out;
    }

    public int chainedMix(int value) {
        int[] parts = new int[3];
        parts[0] = -223288048;
        // A new IntScrambler is created on every call, and its scramble result takes the place of
        // value; value is not read after this line.
        int mixed = new IntScrambler().scramble(value);
        int x = seed ^ mixed;
        Integer.reverseBytes(x);
        int sq = x * x;
        int t = -204479936 + sq;
        parts[1] = x * 452258328;
        parts[2] = (x | mixed) ^ x & 0x2bf;
        // Each pass adds lowestOneBit(parts[k]) ^ x into x. parts[0] is a fixed constant, so its
        // contribution differs between calls only through x.
        for (int k = 0; k < 3; k++) {
            x += Integer.lowestOneBit(parts[k]) ^ x;
        }
        int u = t - (Integer.rotateRight(x, x & 0x1f) - (sq + 247778392) * 355);
        int w = 0x1af4ea18 ^ (x + mixed) * 379 + mixed * 452258328;
        int z = x ^ ((seed | w) ^ w & 0x149);
        // + binds tighter than ^, so the result is (rotateLeft(w, 1) + u) ^ z.
        return Integer.rotateLeft(w, 1) + u ^ z;
    }

    public int[] sortedTransform(int[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 452258628;
        int r = reverse ^ 0x1af4eb44;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        // out keeps the input order. Each element is mixed with state carried over from earlier
        // elements, and no reordering step follows.
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = r - (Integer.bitCount(h) ^ s ^ s - s);
            for (int rounds = 4; rounds > 0; rounds--) {
                // t >>> (seed & 0x1f) is evaluated before the XORs.
                s = s ^ t ^ t >>> (this.seed & 0x1f);
                h ^= Integer.reverseBytes(s) ^ t;
            }
            int sel = t - t & 3;
            if (sel != 0 && sel != 1) {
                if (sel != 2) {
                    s -= (v ^ s) - (t ^ this.seed);
                } else {
                    h = h - s ^ h;
                }
            }
            int shift = s & 0x1f;
            Integer.reverseBytes(s);
            r = Integer.rotateLeft(s, shift) ^ Integer.rotateLeft(h, h & 0x1f);
            out[idx] = Integer.rotateLeft(h, 19) ^ s ^ r;
        }
        return out;
    }

    public int mixPairFold(int first, int second) {
        int x = second ^ first ^ seed;
        int reverse = Integer.reverse(x);
        int h = 452258270;
        int r = reverse ^ 0x1af4e9de;
        int t = r + x;
        // t ^ t is 0, so u starts equal to x.
        int u = x ^ (t ^ t);
        for (int k = 0; k < 3; k++) {
            // u is fixed during this loop, so h drops by seed ^ u three times.
            h -= seed ^ u;
        }
        for (int rounds = 4; rounds > 0; rounds--) {
            u -= h - first + r * u;
            r -= u ^ r;
        }
        int w = (r >> (seed & 0x1f)) - (first ^ u);
        int sq = h * h;
        return Integer.rotateLeft(h, 10) ^ w ^ (r ^ sq) + (sq - (w >> (w & 0x1f)));
    }

    public double[] weightDoubles(double[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 452258545;
        int r = bitCount ^ 0x1af4eaf1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern. Doubles that
            // differ only in their high word, such as 1.0 and 2.0, both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = r * s;
            h += h + bits;
            r = t ^ (s >> (h & 0x1f) ^ Integer.rotateLeft(t, this.seed & 0x1f));
            for (int k = 0; k < 2; k++) {
                s += r ^ h;
                int base = this.seed;
                h ^= s - base ^ s + base;
            }
            if (bits + h > r) {
                r = (r + h) * 255 + (h * h - (this.seed + s));
            } else {
                h -= (h | r) ^ h & 0x30b;
            }
            // The multiplier lies in 1..128 and the divisor |r| + 1 is at least 1, so NaN inputs
            // stay NaN and infinities keep their sign.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 13) + r ^ s) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    public List<Long> expandLongsAlt(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 452258515;
        int r = reverseBytes ^ 0x1af4ead3;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64 as in expandLongs, so a negative count yields an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            if (((seed | r) ^ r & 0x11a) != h) {
                x += r + h;
            } else {
                h -= Integer.rotateRight(x, r & 0x1f) + x * h;
            }
            int t = Integer.highestOneBit(h) ^ x;
            int shift = x & 0x1f;
            int u = t ^ Integer.rotateLeft(x, shift);
            r = u + (u << shift);
            for (int k = 0; k < 2; k++) {
                // r - h - (r - x) simplifies to x - h, so each pass adds h - x to r, and two
                // passes add 2(h - x).
                r -= r - h - (r - x);
            }
            // The high 32 bits come from the rotated mix, and the low 32 bits are h zero-extended
            // by the mask.
            out.add((long) (Integer.rotateLeft(h, 28) ^ x ^ r) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public byte[] mixBytes(byte[] data, int tag) {
        int x = tag ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 452258285;
        int r = reverseBytes ^ 0x1af4e9ed;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int t = h + (r - x ^ h * x);
            // rounds starts at 1, so this body runs once per byte.
            for (int rounds = 1; rounds > 0; rounds--) {
                t += Integer.rotateLeft(x, x & 0x1f);
                r ^= x * t;
            }
            int u = t - (r - x);
            h = u * u ^ (r ^ x);
            // The cast keeps the low 8 bits, giving one output byte per input byte, at most 32.
            out[idx] = (byte) (Integer.rotateLeft(h, 14) ^ x ^ r);
        }
        return out;
    }

    public double[] normalizeDoubles(double[] values) {
        int s = this.seed;
        // r is set once and not changed in the loop, so every element is divided by the same |r| +
        // 1.
        int r = 0x1af4e8fa ^ Integer.reverse(s);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = s - ((Integer.reverse(this.seed) ^ s) + (Integer.reverseBytes(bits) ^ s));
            int u = t & 0x65 ^ (t | t);
            int rounds = 4;
            int w;
            // Each pass overwrites w from u, r and rounds alone, so w ends with the value computed
            // for rounds = 1.
            do {
                int d = u - r;
                w = d - (d >>> (d & 0x1f) ^ u - rounds);
            } while (--rounds > 0);
            s = this.seed * u - (w >>> (w & 0x1f)) + w;
            out[idx] = values[idx] * (((Integer.rotateLeft(u, 22) ^ s ^ r) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupInts4(int[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 452258652;
        int r = bitCount ^ 0x1af4eb5c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int base = this.seed;
            int t = h - (r + base);
            // t * v & 3 parses as (t * v) & 3, so the element value selects the branch.
            int sel = t * v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s += s - base;
                } else {
                    t -= Integer.rotateRight(t, base & 0x1f);
                }
            } else {
                r -= Integer.rotateRight(r, r & 0x1f);
            }
            h = t + Integer.rotateLeft(s, r & 0x1f);
            s ^= Integer.rotateLeft(h, this.seed & 0x1f) + Integer.rotateRight(h, s & 0x1f);
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(h, 30) + r ^ s) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ r);
        }
        return groups;
    }

    public List<Long> expandLongsThird(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int h = 452258185;
        int r = reverse ^ 0x1af4e989;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[4];
            int pos = n - 1 - idx;
            int t = x + ((r >> (h & 0x1f)) + (h + pos));
            parts[0] = r - h;
            parts[1] = Integer.highestOneBit(h) ^ r;
            parts[2] = seed ^ h;
            // parts[3] and u both hold h * t.
            int u = parts[3] = h * t;
            for (int k = 0; k < 4; k++) {
                r -= (h + r) * 451 + ((parts[k] | r) ^ r & 0x194);
            }
            int w = h ^ t - h + u;
            x = t ^ ((t + w) * 205 ^ w >>> (seed & 0x1f));
            h = w ^ (w ^ w) + (Integer.lowestOneBit(r) ^ r);
            int rounds = 2;
            do {
                // seed and x do not change inside this loop, so both passes take the same branch
                // of the signed test.
                if (seed * x >= 25) {
                    r += x - pos - Integer.rotateLeft(r, pos & 0x1f);
                } else {
                    h -= x - r;
                }
            } while (--rounds > 0);
            out.add((long) (Integer.rotateLeft(h, 2) ^ x ^ r) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public long gcdMixThird(int first, int second) {
        int x = first ^ second ^ this.seed;
        int r = Integer.reverse(x) ^ 0x1af4ea84;
        int s = this.seed;
        int t = 0x1af4ea84 ^ x * s;
        int h = x + ((s | t) ^ t & 0x269);
        for (int k = 0; k < 3; k++) {
            h = h - (r - h) + (r + r ^ t * t);
        }
        int base = this.seed;
        int u = t ^ h * base + (base ^ h);
        // Both operands are offset to at least 1 before Euclid.
        long left = Math.abs((long) first) + (h & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            // For example, 7 and 5 give remainders 2, 1 and 0, so the gcd is 1. It is XORed with a
            // sign-extended int mix of h, u and r.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(u, 9) - r);
            }
            right = prev % left;
        }
    }

    public long digestLongsReverse(long[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 452258548;
        int r = bitCount ^ 0x1af4eaf4;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Values are taken last to first within the first n entries, with n at most 32.
            long value = values[n - 1 - idx];
            // folded XORs the high word of value into its low word, so 0x0000000100000002L folds
            // to 3.
            int folded = (int) (value ^ value >>> 32);
            int sel = (this.seed ^ r) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        h = ((s | folded) ^ s & 0x3d3) - (r >> (h & 0x1f));
                    } else if (sel == 3) {
                        r = r >> (folded & 0x1f) ^ s >> (h & 0x1f);
                    } else {
                        delta = (s + folded) * 75;
                        s -= delta;
                    }
                } else {
                    delta = (h ^ r) - (s ^ h);
                    s -= delta;
                }
            } else {
                r -= Integer.rotateLeft(r, r & 0x1f) + Integer.rotateRight(s, s & 0x1f);
            }
            int t = s + (h + s);
            int u = t - (t + r - (this.seed + t) * 425) << (folded & 0x1f) ^ r + folded;
            s = u - (u + h);
            r -= (folded | s) ^ s & 0x302;
        }
        // The high 32 bits come from the rotated mix, and the low 32 bits are h zero-extended by
        // the mask.
        return (long) (Integer.rotateLeft(h, 6) + r ^ s) << 32 ^ h & 0xffffffffL;
    }

    public String[] splitByBits(String text) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 452259027;
        int r = bitCount ^ 0x1af4ecd3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            Integer.reverseBytes(this.seed);
            // XORing with the same s three times leaves r equal to r ^ s.
            for (int k = 0; k < 3; k++) {
                r ^= s;
            }
            int t = r + s * r;
            int u = s + (Integer.rotateRight(s, h & 0x1f) - ((h | h) ^ h & 0xe1));
            for (int k = 0; k < 2; k++) {
                h -= Integer.rotateLeft(u, this.seed & 0x1f);
                t = (t | u) ^ u & 0xe3 ^ u + u;
            }
            s = u + (h ^ t ^ h >>> (u & 0x1f));
            r = (t + c) * 549;
            builder.append(c);
            // Mask 5 tests bits 0 and 2. A mixed value ending in binary 010 closes the chunk,
            // while 011 does not.
            if (((Integer.rotateLeft(h, 30) - r ^ s) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public List<Long> expandLongsFourth(int count) {
        int x = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 452258789;
        int r = reverseBytes ^ 0x1af4ebe5;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            for (int k = 0; k < 2; k++) {
                // (h | h) ^ h & 0x11e is h with the 0x11e bits cleared. h stays fixed inside this
                // loop while x changes, so the two passes may branch differently.
                if (((h | h) ^ h & 0x11e) <= x) {
                    x -= Integer.lowestOneBit(idx) ^ h;
                } else {
                    x ^= h + x;
                }
            }
            int s = this.seed;
            x ^= (r | s) ^ r & 0x394;
            int t = h - h * x;
            r += (r + idx) * 829;
            int sel = ((r | r) ^ r & 0x1fb) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x ^= Integer.rotateRight(t, r & 0x1f);
                        } else {
                            t -= x - idx;
                        }
                    } else {
                        t += Integer.bitCount(s) ^ r ^ Integer.rotateLeft(x, idx & 0x1f);
                    }
                } else {
                    x = (Integer.highestOneBit(idx) ^ r) + x * t;
                }
            } else {
                r = (t + x) * 727 + (Integer.reverseBytes(x) ^ t);
            }
            // The element index is added into h, so position feeds directly into the next
            // element's state.
            h = t + (x + idx);
            out.add((long) (Integer.rotateLeft(h, 7) + r ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public long digestLongs(long[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 452258598;
        int r = reverse ^ 0x1af4eb26;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = r + (s - h);
            int u = h - (h ^ s);
            // This parses as (s - folded) & 3. Value 1 shifts u right arithmetically by t & 0x1f,
            // and 0 updates s; values 2 and 3 leave both unchanged.
            int sel = s - folded & 3;
            if (sel != 0) {
                if (sel == 1) {
                    u >>= t & 0x1f;
                }
            } else {
                s += Integer.rotateRight(u, s & 0x1f) + (u - this.seed);
            }
            int high = Integer.highestOneBit(u) ^ u;
            r = high + ((u + s) * 897 - (s + high) * 895);
            int rounds = 3;
            do {
                // r changes on every pass, so the test is evaluated afresh each of the three
                // times.
                if (r * s != u) {
                    r ^= Integer.rotateRight(s, this.seed & 0x1f) + (u >>> (this.seed & 0x1f));
                } else {
                    r -= (s | s) ^ s & 0x230;
                }
            } while (--rounds > 0);
            h = u ^ ((u | s) ^ u & 0x19f) - folded * s;
        }
        // As in the other digests, the high word is the rotated mix and the low word is h
        // zero-extended.
        return (long) (Integer.rotateLeft(h, 3) ^ s ^ r) << 32 ^ h & 0xffffffffL;
    }
}
