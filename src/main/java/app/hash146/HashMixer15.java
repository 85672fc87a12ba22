/*
 * Turns ints, longs, doubles, bytes, strings, int grids and string maps into mixed ints or longs,
 * bucket counts or groups, hash-split chunks, rescaled doubles, rekeyed maps and sorted hash
 * arrays, using shifts, rotations, XORs and small multipliers. Every method reads the public state
 * field, copying it into local registers where it loops, and carries those registers from one
 * element to the next; no method writes state or salt. Methods that take arrays, strings or grids
 * treat null as empty and cap work at 32 elements, 64 characters or 16 by 16 cells. The rekey
 * methods build a new LinkedHashMap in the source map's iteration order, while the grouping
 * methods use a TreeMap. No call order is required, and assigning state between calls changes the
 * results.
 */
package app.hash146;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash84.HashMixer3;

/**
 * Hashing utilities using a bitwise mixing approach.
 * Each method uses safety caps to avoid excessive loops or arrays.
 */
public final class HashMixer15 {
    /** Internal state used for hashing. */
    public int state = 458974;
    /** Fixed value set by the constructor. */
    public final long salt;

    /**
     * The only constructor; it fixes salt once, while state keeps its initializer value until a
     * caller assigns the public field.
     */
    public HashMixer15() {
        salt = 444323316L;
    }

    /** Groups up to 32 mixed values into 7 buckets. */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        // Works on a local copy of state, so the field itself is left untouched; st, k and h are
        // running registers carried across elements, so each bucket choice and stored value also
        // depends on the elements before it.
        int st = state;
        int k = 444323642;
        int h = Integer.reverse(st) ^ 0x1a7bd73a;
        // A null array behaves as empty and yields an empty map; longer arrays are cut to their
        // first 32 elements.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending numeric order, so iteration visits lower bucket
        // numbers first no matter which bucket filled first.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (st ^ h) - (st + h);
            st = h ^ t ^ t;
            h = (h ^ (st >>> (state & 0x1F)) + ((st | st) ^ st & 0x46)) + (Integer.reverseBytes(state) ^ st);
            int shift = k & 0x1F;
            // st << shift & 3 parses as (st << shift) & 3, picking one of four register updates;
            // masking the shift with 0x1F keeps it in 0..31, the range Java actually uses for int
            // shifts.
            switch (st << shift & 3) {
                case 0 -> st += Integer.rotateRight(k, h & 0x1F);
                case 1 -> h += Integer.rotateLeft(st, shift) ^ (Integer.bitCount(st) ^ k);
                case 2 -> h += state + h;
                default -> k -= st ^ st;
            }
            // Clearing the sign bit before % 7 keeps the index in 0..6; for example a mix of -1
            // becomes 0x7FFFFFFF = 2147483647, and 2147483647 % 7 = 1.
            int idx = ((Integer.rotateLeft(k, 2) ^ st ^ h) & 0x7FFFFFFF) % 7;
            // Each bucket list is created on first use and receives the input XORed with h, not
            // the raw input; every processed element adds one entry, so duplicate inputs produce
            // separate entries.
            map.computeIfAbsent(idx, key -> new ArrayList<>()).add(v ^ h);
        }
        return map;
    }

    /** Reads up to 64 characters backwards and splits them at hash-chosen points. */
    public List<String> chunkReversed(String s) {
        // k starts from the bit-reversed state XOR a constant, so its starting value changes
        // whenever state changes.
        int st = state;
        int k = Integer.reverse(st) ^ 0x1a7bd8b0;
        if (s == null)
            s = "";
        // Null becomes the empty string, which returns an empty list; only the first 64 characters
        // are considered.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indexes from the end of the capped prefix, so for "abc" the loop sees 'c', 'b', 'a';
            // chunks hold characters in reversed order, and joining all chunks gives the reversed
            // prefix.
            char c = s.charAt(len - 1 - i);
            int t = k + (state ^ k);
            int u = st + (444324016 + c - (st + st));
            Integer.rotateRight(444324016, 16);
            Integer.rotateLeft(u, state & 0x1F);
            // Two fixed rounds fold the constant, shifted right by t's own low five bits, into t;
            // the shift amount changes between rounds because t changes.
            for (int j = 0; j < 2; j++) {
                t -= -659554304 - (444324016 >> (t & 0x1F));
            }
            int w = t - (t ^ 0x1a7bd8b0);
            st = u ^ 444324016 - u - (Integer.reverseBytes(w) ^ 0x1a7bd8b0);
            // When w sits exactly 14 above the constant, k is rebuilt from w and its rotation and
            // st is reflected around the constant; otherwise k takes a multiplicative mix that
            // also folds in the character.
            if (w - 444324016 == 14) {
                k = w ^ Integer.rotateRight(w, state & 0x1F);
                st = 444324016 - st;
            } else {
                k = w ^ ((st + w) * 759 ^ ((w | c) ^ w & 0x23F));
            }
            // The character is appended before the split test, so every emitted chunk is non-empty
            // and ends with the character that triggered the split.
            sb.append(c);
            // A chunk is closed when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(444324016, 30) - k ^ st) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; the length guard prevents adding an empty string
        // when the last character already closed a chunk.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /** Count hashed characters across 14 buckets */
    public int[] hashCounts(String s) {
        // st, k and h carry across characters, so a character's bucket and weight depend on every
        // earlier character as well.
        int st = state;
        int k = 444323972;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd884;
        // Null is treated as the empty string, which returns fourteen zero counters.
        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        int[] res = new int[14];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The character enters through (k + c) * 11, and st feeds back through a rotation by
            // its own low five bits.
            int t = (k + c) * 11 - Integer.rotateRight(st, st & 0x1F);
            int u = t - (Integer.rotateLeft(t, t & 0x1F) - (Integer.reverseBytes(k) ^ k));
            h = k * k - (h + u) * 175 ^ h;
            // u - k & 3 parses as (u - k) & 3, selecting one of four updates to u or h before both
            // feed k.
            switch (u - k & 3) {
                case 0 -> {
                    int x = u ^ h;
                    u = x + x;
                }
                case 1 -> u ^= state ^ k;
                case 2 -> h ^= ((k | u) ^ k & 0x1E0) - k * h;
                default -> h = u - u - Integer.rotateLeft(h, k & 0x1F);
            }
            k += (h << (u & 0x1F)) + c * h;
            st = state + k + h * k;
            // The bucket is the sign-cleared mix modulo 14, so 0..13, and each character adds (h &
            // 3) + 1, which is 1 to 4; for example h ending in binary 10 adds 3. The counters
            // therefore sum to between len and 4 * len.
            res[((Integer.rotateLeft(k, 15) ^ st ^ h) & 0x7FFFFFFF) % 14] += (h & 3) + 1;
        }
        return res;
    }

    /** Splits up to 64 characters into chunks at hash-chosen points. */
    public String[] splitChunks(String s) {
        // Reads characters front to back, unlike chunkReversed, so chunks keep the original
        // character order.
        int st = state;
        int k = 444323550;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd6de;
        if (s == null)
            s = "";
        // Null becomes empty and yields a zero-length array; only the first 64 characters are
        // scanned.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // k >>> (state & 0x1F) & 3 parses as (k >>> shift) & 3; selector values 2 and 3 both
            // fall into the default branch.
            switch (k >>> (state & 0x1F) & 3) {
                case 0 -> h += (state | h) ^ h & 0x30D ^ Integer.rotateLeft(h, h & 0x1F);
                case 1 -> st -= h - k;
                default -> k ^= (k | k) ^ k & 0x3F ^ st - k;
            }
            int zero = st ^ st;
            h += Integer.rotateLeft(k, k & 0x1F) ^ zero;
            int t = zero + (Integer.reverse(h) ^ zero ^ (zero ^ c));
            k += ((t | t) ^ t & 0x36C) + (k - h);
            st = t - (k - state ^ Integer.rotateRight(h, h & 0x1F));
            // Appending before the test keeps every chunk non-empty.
            sb.append(c);
            // Only the lowest bit of the mix decides a split, a single-bit test, whereas
            // chunkReversed needs two bits clear.
            if (((Integer.rotateLeft(k, 13) + h ^ st) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the leftover characters as a final chunk unless the last character already closed
        // one.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Returns an array instead of a list; joining the elements reproduces the capped prefix.
        return parts.toArray(new String[0]);
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] scaleValues(double[] arr) {
        // st, k and h carry across elements, so the factor applied to each double depends on
        // earlier elements too.
        int st = state;
        int k = 444324107;
        int h = Integer.bitCount(st) ^ 0x1a7bd90b;
        // A null array yields a zero-length result; at most 32 values are scaled, and the output
        // length matches the number processed.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            // The long bit pattern is cut to its low 32 bits, so only low mantissa bits reach the
            // mixer; 1.0 (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = k + (st ^ k);
            // t * st wraps, so the else branch runs when either factor is zero or when the product
            // overflows to exactly zero, as with t = 65536 and st = 65536, whose product 2^32
            // wraps to 0.
            if (t * st != 0) {
                st ^= state * t;
            } else {
                // highestOneBit(h) ^ h is h without its top set bit, so XORing it back leaves only
                // that bit; h = 0b1011 becomes 0b1000, and h = 0 stays 0.
                h ^= Integer.highestOneBit(h) ^ h;
            }
            int u = st - (t << (bits & 0x1F));
            int rot = Integer.rotateLeft(h, state & 0x1F);
            int w = Integer.rotateLeft(t, h & 0x1F) ^ rot;
            k = w - w * h;
            st = u ^ (u + bits) * 329 - (k - bits);
            // The mix masked with 0x7F gives 0..127, so scale is a whole number from 1 to 128 held
            // as a double.
            double scale = ((Integer.rotateLeft(k, 8) + h ^ st) & 0x7F) + 1.0;
            // Widening h to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative, so the divisor is at least 1 and never
            // zero; NaN and infinite inputs stay NaN or infinite.
            res[i] = arr[i] * scale / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /** Hashes a grid of up to 16x16 values. */
    public long hashMatrix(int[][] m) {
        // The registers run across all cells row by row, so the order of cells and rows affects
        // the result.
        int st = state;
        int k = 444324297;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd9c9;
        // A null grid hashes as empty, and at most 16 rows are visited; null rows are skipped
        // without changing any register.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            // Each row is capped on its own, so ragged rows are fine; a row of length 20
            // contributes only its first 16 values.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Each cell enters h through a multiply by k and a subtraction of k ^ v.
                h = h * k - (k ^ v);
                int shift = k & 0x1F;
                Integer.rotateLeft(h, shift);
                int dbl = h + h;
                int t = dbl * 391 - (h >>> shift);
                st = t + (t - h) + (dbl ^ h * k);
                int n = 2;
                // A do-while that starts at n = 2 runs the k update exactly twice per cell.
                do {
                    k = k - ((st | v) ^ st & 0xD0 ^ st + st) ^ state * h;
                } while (--n > 0);
            }
        }
        // Packs the long as (mix << 32) ^ (k & 0xFFFFFFFFL); the mask zero-extends k, since a
        // sign-extended negative k would flip every high bit. An empty grid returns the packing of
        // the starting registers.
        return (long) (Integer.rotateLeft(k, 27) - h ^ st) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** Counts trimmed strings tagged with a hash digit, keeping insertion order. */
    public Map<String, Integer> countStrings(String[] arr) {
        // Keys are built from trimmed strings plus a register-derived tag, and the registers carry
        // across elements, so an element's tag depends on its position and on the elements before
        // it.
        int st = state;
        int k = 444323656;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd748;
        // A null array gives an empty map; only the first 32 elements are counted.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A null element mixes in 0 as its hash and later uses an empty base string.
            int v = arr[i] == null ? 0 : arr[i].hashCode();
            h += st - state;
            int shift = h & 0x1F;
            st -= ((k ^ (st - state ^ h >> shift)) + h) * 7;
            k = Integer.rotateLeft(st, v & 0x1F) ^ h >>> shift;
            Integer.bitCount(v);
            // Four subtractions of (h + h) * 435 add up to subtracting (h + h) * 1740 with
            // wrapping arithmetic, since h does not change inside the loop.
            for (int j = 0; j < 4; j++)
                k -= (h + h) * 435;
            // Trimming gives " a " and "a" the same base, but their tags come from different
            // register states, so they may still end up as separate keys.
            String base = arr[i] == null ? "" : arr[i].trim();
            // The key is the trimmed text followed by the hex of a 0..31 tag ("0" to "1f", for
            // example 26 prints as "1a"); merge starts a new key at 1 and adds 1 for each repeat,
            // while LinkedHashMap keeps first-seen order.
            res.merge(base + Integer.toHexString((Integer.rotateLeft(k, 28) ^ st ^ h) & 0x1F),
                    1, Integer::sum);
        }
        return res;
    }

    /** Mixes up to 32 bytes with the given seed. */
    public byte[] mixBytes(byte[] in, int len) {
        // The len parameter acts as a seed XORed with state to start h; how many bytes are
        // processed comes from the array, capped at 32.
        int h = len ^ state;
        int k = 444323823;
        int m = Integer.reverse(h) ^ 0x1a7bd7ef;
        // A null array returns an empty byte array.
        int blen = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[blen];
        for (int i = 0; i < blen; i++) {
            // Java bytes are signed, so input values 0x80..0xFF arrive as -128..-1 and sign-extend
            // when mixed into ints.
            byte b = in[i];
            int t;
            // (h ^ m) != h holds exactly when m is nonzero, so the else branch runs only while m
            // is zero.
            if ((h ^ m) != h) {
                m += (k | h) ^ k & 0x3D4;
                t = (k + m) * 599 ^ (h + k) * 869;
            } else {
                t = k - (k ^ b);
            }
            h ^= (Integer.highestOneBit(state) ^ h) - (state ^ t);
            k = t + (m >>> (b & 0x1F) ^ Integer.rotateLeft(m, h & 0x1F)) - (Integer.reverse(state) ^ h);
            int n = 1;
            // The loop starts with n = 1 and runs its body exactly once.
            while (n-- > 0) {
                m ^= k >> (m & 0x1F);
                h ^= k - m ^ Integer.rotateRight(m, k & 0x1F);
            }
            // The cast keeps the low 8 bits of the mix, giving one output byte per processed input
            // byte at the same index.
            out[i] = (byte) (Integer.rotateLeft(k, 26) - m ^ h);
        }
        return out;
    }

    /** Weighs up to 32 doubles by hash-derived factors. */
    public double[] weighDoubles(double[] arr) {
        // As in scaleValues, registers carry across elements and each factor comes from the mix.
        int st = state;
        int k = 444324275;
        int h = Integer.bitCount(st) ^ 0x1a7bd9b3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern are mixed in, so values that differ
            // only in their high 32 bits give the same bits.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // Parses as (st | h) ^ (h & 0xF0).
            int v = (st | h) ^ h & 0xF0;
            k -= v * v + Integer.rotateRight(v, bits & 0x1F);
            // The selector is (v - bits) & 3; in the default case h - h is zero, so v simply
            // becomes v + h before feeding st.
            switch (v - bits & 3) {
                case 0 -> k += ((k | v) ^ k & 0x2C) - (h << (h & 0x1F));
                case 1 -> h -= ((v | h) ^ v & 0x209) - (k + v) * 107;
                case 2 -> k ^= (Integer.bitCount(h) ^ h) - (k + v);
                default -> v = v + h ^ h - h;
            }
            int t = h | k;
            st = v + (t ^ h & 0x19F ^ (h & 0x212 ^ t));
            // st is fixed during the loop, so adding st - pair[j] for both entries raises k by 2 *
            // st - pair[0] - pair[1].
            int[] pair = { st >>> (state & 0x1F), st * k };
            for (int j = 0; j < 2; j++) {
                k += st - pair[j];
            }
            h ^= k << (h & 0x1F);
            // The same 1..128 scale range and |h| + 1 divisor as scaleValues, so the divisor is
            // never zero.
            double scale = ((Integer.rotateLeft(k, 24) - h ^ st) & 0x7F) + 1.0;
            res[i] = arr[i] * scale / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /** Prefixes each key and appends a hash suffix, keeping values as strings. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // k starts from the reversed state; st and k then carry across entries, so each tag
        // depends on the keys visited before it in iteration order.
        int st = state;
        int k = Integer.reverse(st) ^ 0x1a7bd9a0;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map returns a new empty map; the source map is only read, never written.
        if (map == null)
            return res;
        // A null prefix is treated as empty, so keys then begin with the original key text.
        if (prefix == null)
            prefix = "";
        for (var e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then gets the prefix and
            // a tag like any other key.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = k - (st - 444324256 - k * k);
            int n = 3;
            // The do-while runs three times; st ^ 444324256 + hk parses as st ^ (444324256 + hk),
            // so the key hash enters on every pass.
            do {
                int x = st ^ 444324256 + hk;
                st = x ^ (x + state) * 361;
            } while (--n > 0);
            int u = t - ((st | state) ^ st & 0x2F7);
            int r = 1;
            while (r-- > 0) {
                Integer.rotateLeft(st, state & 0x1F);
                u = (st ^ st) - 444324256 * st;
            }
            int w = u - (Integer.rotateRight(st, hk & 0x1F) + (Integer.reverseBytes(state) ^ u));
            k = w - (((w | w) ^ w & 0xD4) + (state + st) * 893);
            // The new key is prefix, original key, then the unpadded lowercase hex of the mix (1
            // to 8 digits); if two entries produce the same string, put overwrites the value but
            // keeps the first entry's position. Null values become "null".
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(444324256, 29) - k ^ st),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /** Transforms up to 32 doubles by hash-derived factors. */
    public double[] transformDoubles(double[] arr) {
        // st, k and h are mixed only with each other and with state, never with the array values.
        int st = state;
        int k = 444323905;
        int h = Integer.reverse(st) ^ 0x1a7bd841;
        // A null array yields an empty result; at most 32 values are transformed.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            k += Integer.rotateLeft(h, st & 0x1F);
            int t = (st | k) ^ k & 0x3C0;
            int u = t + k * t;
            // Parses as (u << (k & 0x1F)) ^ (k + h).
            st = u + (u << (k & 0x1F) ^ k + h);
            int n = 4;
            while (n-- > 0) {
                int diff = st - st;
                if (diff != 7)
                    st -= diff;
                else
                    h = h * st ^ (st ^ h);
            }
            // Because the registers never absorb the inputs, two arrays of equal length receive
            // the same factor at each position.
            double scale = ((Integer.rotateLeft(k, 26) ^ st ^ h) & 0x7F) + 1.0;
            // Divides by |h| + 1, which is at least 1, after widening h to double.
            res[i] = arr[i] * scale / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /** Mixes up to 32 ints. */
    public int[] mixInts(int[] in) {
        // Registers carry across elements, so each output depends on every earlier input as well
        // as the current one.
        int st = state;
        int k = 444323362;
        int h = Integer.reverse(st) ^ 0x1a7bd622;
        // Null gives an empty array; at most 32 ints are mixed, one output per input, in the same
        // order.
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // Parses as k + ((k >>> (k & 0x1F)) ^ (h + v)).
            int t = k + (k >>> (k & 0x1F) ^ h + v);
            int n = 3;
            // Three rounds with n = 3, 2, 1, each rotating h by t's low bits and mixing n into t.
            do {
                h = Integer.rotateLeft(h, t & 0x1F) ^ (st + st) * 343;
                t ^= (st ^ n) - Integer.rotateLeft(h, st & 0x1F);
            } while (--n > 0);
            // v enters st through t * v, so a zero input drops that product for this step while
            // state ^ h still changes st.
            st -= t * v + (state ^ h);
            // k is rebuilt from h alone, so the previous k survives only through t and h.
            k = h * h;
            out[i] = Integer.rotateLeft(k, 18) - h ^ st;
        }
        return out;
    }

    /** Hashes a grid of up to 16x16 values. */
    public long hashGrid(int[][] m) {
        // Like hashMatrix, reads cells row by row within a 16 by 16 window, but with different
        // register updates.
        int st = state;
        int k = 444323814;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd7e6;
        // A null grid or null rows contribute nothing; rows longer than 16 are cut.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                Integer.reverse(st);
                Integer.reverseBytes(state);
                k += Integer.rotateLeft(k, h & 0x1F);
                // highestOneBit(v) keeps only v's top set bit (0 for 0, Integer.MIN_VALUE for any
                // negative), so cells with the same top bit, such as 5 and 6, feed the same value
                // into st.
                st = (Integer.highestOneBit(v) ^ h) - (state + h) * 869;
                int n = 1;
                // Starts at n = 1, so the body runs once per cell.
                while (n-- > 0) {
                    k = k & 0x38D ^ (k | h) ^ (state + h) * 225;
                    h += Integer.rotateRight(st, k & 0x1F);
                }
                // The selector reads only state's top bit and k, giving 0..3.
                switch ((Integer.highestOneBit(state) ^ k) & 3) {
                    case 0 -> k ^= st * k - (st + st);
                    case 1 -> k += h ^ k;
                    case 2 -> st = (k + k) * 205;
                    default -> st ^= st ^ h;
                }
            }
        }
        // Packs (mix << 32) with k zero-extended into the low half, as in hashMatrix.
        return (long) (Integer.rotateLeft(k, 26) ^ st ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** Prefixes each key and appends a hash suffix, keeping values as strings. */
    public Map<String, String> rekeyMap(Map<String, String> map, String seed) {
        // Registers start from fixed constants and state.
        int st = state;
        int k = 444323770;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd7ba;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map returns a new empty map; a null seed becomes an empty prefix.
        if (map == null)
            return res;
        if (seed == null)
            seed = "";
        for (var e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // None of the register updates read the key or value, so each entry's tag depends only
            // on its position in iteration order and on state; maps of equal size get the same tag
            // sequence.
            int t = h + (st & 0x38E ^ (st | k) ^ h + h);
            int u = (k ^ t) - Integer.rotateLeft(t, t & 0x1F);
            int w = u << (k & 0x1F) ^ u >>> (u & 0x1F);
            h = w & 0x2A6 ^ (state | w);
            int x = u + ((h ^ k) - (Integer.bitCount(k) ^ k));
            k = Integer.reverse(k) ^ h;
            st = x ^ ((k + h) * 877 ^ (k ^ x));
            // The new key is seed, original key, then the hex tag; values are kept as their
            // String.valueOf text.
            res.put(seed + key + Integer.toHexString(Integer.rotateLeft(k, 19) + h ^ st),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /** Counts hashed characters across 5 buckets. */
    public int[] countsMod5(String s) {
        // st and k carry across characters, so bucket choices depend on the prefix read so far.
        int st = state;
        Integer.bitCount(st);
        if (s == null)
            s = "";
        // Null is treated as empty and yields five zero counters; only the first 64 characters
        // count.
        int len = Math.min(s.length(), 64);
        int[] res = new int[5];
        int k = 444324168;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = (Integer.reverse(st) ^ k) - k * st;
            // Two rounds that shift k right by t's low bits into st and feed st back into t.
            for (int j = 0; j < 2; j++) {
                st += k >>> (t & 0x1F);
                t += (st + t) * 283;
            }
            // The character enters here through c * k.
            int u = t + c * k;
            k += k + u;
            int w = (k ^ st) + (st + st) ^ u;
            // The sign-cleared mix modulo 5 gives buckets 0..4, and each character adds 1 to 4
            // from the low two bits of w.
            res[((Integer.rotateLeft(k, 1) ^ st ^ w) & 0x7FFFFFFF) % 5] += (w & 3) + 1;
        }
        return res;
    }

    /** Weighs up to 32 doubles by hash-derived factors. */
    public double[] weighValues(double[] arr) {
        // Same scaling scheme as scaleValues, with its own register updates.
        int st = state;
        int k = 444323370;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd62a;
        // A null array gives a zero-length result; at most 32 values are weighed.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mixer.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            st += (Integer.reverseBytes(h) ^ k) + (st ^ st);
            int t = k - ((Integer.reverseBytes(st) ^ st) + (st ^ h));
            h = ((state | t) ^ t & 0x20B) + (h + h);
            // A signed comparison: negative rotated values count as smaller than positive h.
            if (Integer.rotateLeft(st, 1) <= h) {
                st = (st & 0x66 ^ (st | t)) + (h + h);
            } else {
                h = (st + st) * 515;
            }
            // The input bits enter k here, after the branch.
            k = t - ((bits ^ t) - st * st);
            // scale is 1..128; the divisor |h| + 1 is at least 1.
            double scale = ((Integer.rotateLeft(k, 25) + h ^ st) & 0x7F) + 1.0;
            res[i] = arr[i] * scale / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /** Prefixes each key and appends a hash suffix, keeping values as strings. */
    public Map<String, String> rekeyEntries(Map<String, String> map, String pre) {
        // Registers st, k and h carry across entries in the source map's iteration order.
        int st = state;
        int k = 444324296;
        int h = Integer.reverse(st) ^ 0x1a7bd9c8;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map returns a new empty map; a null prefix becomes empty.
        if (map == null)
            return res;
        if (pre == null)
            pre = "";
        for (var e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // pair is computed once before the loop, so both passes subtract from the snapshot
            // while st itself changes.
            int[] pair = new int[] { st << (st & 0x1F), h - state };
            for (int j = 0; j < 2; j++) {
                st -= k - pair[j] + (st + h) * 213;
            }
            int shift = hk & 0x1F;
            int t = st + st - Integer.rotateRight(h, shift);
            int n = 3;
            int rot;
            do {
                // rot ends as k - hk rotated right by state's low five bits.
                rot = Integer.rotateRight(k - hk, state & 0x1F);
            } while (--n > 0);
            int u = t * state ^ Integer.rotateLeft(rot, shift);
            h = k ^ u;
            k -= (Integer.bitCount(hk) ^ u) - u * hk;
            st = u + ((hk | u) ^ u & 0x3DE);
            // The new key is prefix, key and the hex of the final mix; a duplicate result
            // overwrites the value but keeps the first position.
            res.put(pre + key + Integer.toHexString(Integer.rotateLeft(k, 18) - h ^ st),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /** Mixes a single value with the state. */
    public int hashWithState(int word) {
        // No loop: the result comes from one fixed sequence of mixes of word and state.
        int mixed = state ^ word;
        int h = (Integer.reverseBytes(mixed) ^ 0x1a7bd91a) + (444324122 + word) * 609;
        // The selector depends only on state, so for a given state every word takes the same
        // branch.
        switch ((Integer.bitCount(state) ^ 0x1a7bd91a) & 3) {
            case 0 -> h = (mixed & 0x52) ^ (state | mixed);
            case 1 -> h = (mixed - mixed) ^ word * mixed;
            case 2 -> mixed += ((h | 0x1a7bd91a) ^ h & 0x24B) - word * 444324122;
            case 3 -> mixed -= (Integer.lowestOneBit(h) ^ 0x1a7bd91a) - (mixed + 444324122);
            default -> h ^= (444324122 + mixed) * 483;
        }
        // Combines mixed and h through a rotation by 27 and a final XOR with mixed.
        return Integer.rotateLeft(mixed - 444324122 - Integer.rotateLeft(h, mixed & 0x1F), 27) + h ^ mixed;
    }

    /** Splits up to 64 characters into chunks at hash-chosen points. */
    public String[] splitByFlag(String s) {
        // k starts from the reversed state, so a new state changes it.
        int st = state;
        int k = 0x1a7bd62b ^ Integer.reverse(st);
        if (s == null)
            s = "";
        // Null becomes empty and gives a zero-length array; only 64 characters are read, front to
        // back.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // highestOneBit keeps only the character's top bit, so 'a' (97) contributes 64.
            int t = Integer.highestOneBit(c) ^ st;
            st -= (st + k) * 973;
            int u = t + (Integer.reverse(state) ^ k ^ state * t);
            int n = 3;
            // Three identical-form rounds, each subtracting k + u and adding k + k to st.
            do {
                st = st - (k + u) + (k + k);
            } while (--n > 0);
            // Four passes with r = 3 down to 0; a pass where reversed k XOR st equals r subtracts
            // a character-dependent value from k, otherwise k is squared.
            for (int r = 3; r >= 0; r--) {
                if ((Integer.reverse(k) ^ st) == r) {
                    k -= Integer.bitCount(k) ^ k ^ (st ^ c);
                } else {
                    k *= k;
                }
            }
            // Appending first keeps every chunk non-empty.
            sb.append(c);
            // & 2 tests bit 1 alone, so a split occurs whenever that single bit is clear.
            if (((Integer.rotateLeft(u, 20) - k ^ st) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the remainder unless the final character already closed a chunk.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /** Hashes up to 32 ints and sorts the results. */
    public int[] sortInts(int[] arr, boolean asc) {
        // Hashes each element, then sorts the hashes; the returned array holds hashes, not the
        // inputs.
        int st = state;
        int k = 444323473;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd691;
        // A null array yields an empty array; at most 32 values are processed.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (st & 0x3D7 ^ (st | v) ^ k - k) + Integer.rotateRight(k, v & 0x1F);
            int u;
            // A signed comparison on a wrapping sum, choosing between two derivations of u.
            if (t + k > 10) {
                u = Integer.reverse(t + Integer.rotateLeft(t, state & 0x1F)) ^ h ^ (h + h) * 585;
            } else {
                u = t + (Integer.highestOneBit(t) ^ k ^ (Integer.reverseBytes(h) ^ k));
            }
            for (int j = 0; j < 4; j++) {
                // k ends as (state | u) ^ (u & 0x1BE).
                k = (state | u) ^ u & 0x1BE;
            }
            st = u ^ u - k;
            // Stores the hash in input order; the sort below reorders them.
            res[i] = Integer.rotateLeft(k, 8) - h ^ st;
        }
        // Insertion sort over at most 32 values, ascending when asc is true and descending
        // otherwise; the strict comparisons stop at equal keys, so equal hashes keep their
        // relative order.
        for (int i = 1; i < len; i++) {
            int key = res[i], j = i - 1;
            while (j >= 0 && (asc ? res[j] > key : res[j] < key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /** Combines two ints with the state. */
    public int combineInts(int a, int b) {
        // a and b first meet through XOR, but a is used again below, so swapping the arguments can
        // change the result.
        int mixed = b ^ a ^ state;
        int k = Integer.reverse(mixed) ^ 0x1a7bd982;
        int d = 0x1a7bd982 ^ ((state + k) * 597 ^ mixed >>> (mixed & 0x1F));
        // Three rounds that shift k by mixed's low bits and fold in its reverse.
        for (int i = 0; i < 3; i++) {
            mixed ^= (k >> (mixed & 0x1F)) + (Integer.reverse(k) ^ mixed);
        }
        int t = k - mixed + (mixed & 0x168 ^ (mixed | a));
        int u = k + (k >>> (state & 0x1F)) - (d - d - (Integer.reverseBytes(a) ^ t));
        // t - t is zero, so the returned value works out to t ^ u.
        return Integer.rotateLeft(t - t, 3) ^ t ^ u;
    }

    /** Mixes two ints and folds in the gcd of derived values. */
    public long pairHash(int a, int b) {
        // Mixes both inputs with state, then derives two gcd operands from a, b and register
        // bytes.
        int mixed = Integer.reverseBytes(a ^ b ^ state) ^ 0x1a7bd657;
        int seed = Integer.rotateRight(444323415, 23);
        int n1 = seed - a;
        int t = mixed + ((n1 << (n1 & 0x1F)) + seed * mixed);
        Integer.reverse(n1);
        for (int i = 0; i < 4; i++) {
            // n1 - (n1 - state) equals state, so the first pass sets n1 to state and the later
            // passes keep it there.
            n1 -= n1 - state;
        }
        int u = seed ^ Integer.rotateLeft(t, t & 0x1F) + (n1 >> (seed & 0x1F));
        // |a| is taken as a long so Integer.MIN_VALUE becomes 2147483648; adding 1 to 256 from a
        // register byte keeps both operands at least 1.
        long nf1 = Math.abs((long) a) + (n1 & 0xFF) + 1L;
        long nf2 = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm leaves the gcd in nf1; for 12 and 18 the pairs go (18, 12), (12, 6),
        // (6, 0), giving 6.
        while (nf2 != 0) {
            long r = nf1;
            nf1 = nf2;
            nf2 = r % nf2;
        }
        // The gcd is XORed with an int mix that widens to long with sign extension, so a negative
        // mix sets the result's high bits.
        return nf1 ^ (n1 ^ Integer.rotateLeft(u, 14) - t);
    }

    /** Hashes up to 32 longs read from the end. */
    public long hashLongs(long[] arr) {
        // Walks the array from its last element to its first, carrying st, k and h.
        int st = state;
        int k = 444324229;
        int h = Integer.bitCount(st) ^ 0x1a7bd985;
        // A null array hashes as empty; only the first 32 elements are considered, still read from
        // the end of that window.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // Folds the long as Long.hashCode does, XORing the high and low halves;
            // 0x0000000100000001L folds to 0.
            int part = (int) (v ^ v >>> 32);
            int t = k + ((st + st) * 609 ^ st << (h & 0x1F));
            // The selector uses h with its top set bit removed, masked to 0..3.
            switch ((Integer.highestOneBit(h) ^ h) & 3) {
                case 0 -> t = Integer.rotateLeft(t, t & 0x1F) ^ (Integer.highestOneBit(state) ^ st);
                case 1 -> h = (st + t) * 727;
                case 2 -> st ^= st << (state & 0x1F);
                case 3 -> t -= ((h | h) ^ h & 0x3CC) - (Integer.reverseBytes(part) ^ t);
                default -> st = (Integer.bitCount(t) ^ t) - (state + h) * 783;
            }
            // h absorbs doubled copies of itself and of st with different multipliers.
            h ^= (h + h) * 165 ^ (st + st) * 295;
            k = Integer.rotateLeft(t - ((state + t) * 271 - (Integer.bitCount(st) ^ t)), state & 0x1F) ^ st - h;
        }
        // Packs (mix << 32) with zero-extended k in the low half.
        return (long) (Integer.rotateLeft(k, 3) + h ^ st) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** Hashes up to 32 ints and sorts the results. */
    public int[] sortOrdered(int[] arr, boolean asc) {
        // k starts from the bit count of state XOR a constant.
        int st = state;
        int k = Integer.bitCount(st) ^ 0x1a7bd774;
        // A null array gives an empty array; at most 32 values are hashed.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = st - (Integer.rotateRight(k, state & 0x1F) - (0x1a7bd774 ^ st));
            // Only the top set bit of v enters, so inputs sharing a top bit, such as 5 and 6, feed
            // the same value here.
            int u = Integer.highestOneBit(v) ^ t;
            k = u - (k + state) * 777;
            // The comparison reads only state, so a given state sends every element down the same
            // branch.
            if (Integer.rotateLeft(444323700, state & 0x1F) >= 444323700) {
                k += 444323700 + k;
            } else {
                t += 444323700 - state;
            }
            st = t * 444323700 ^ k + k;
            // Stores the hash in input order before sorting.
            res[i] = Integer.rotateLeft(444323700, 7) + k ^ st;
        }
        // Stable insertion sort on the hashes, ascending when asc is true, otherwise descending.
        for (int i = 1; i < len; i++) {
            int key = res[i], j = i - 1;
            while (j >= 0 && (asc ? res[j] > key : res[j] < key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /** Prefixes each key and appends a hash suffix, keeping values as strings. */
    public Map<String, String> rekeyValues(Map<String, String> map, String info) {
        // Registers carry across entries in the source map's iteration order.
        int st = state;
        int k = 444323363;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd623;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map returns a new empty map; a null info becomes an empty prefix.
        if (map == null)
            return res;
        if (info == null)
            info = "";
        for (var e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // Three passes with r = 2, 1, 0, each either folding the key hash into k or shifting
            // st.
            for (int r = 2; r >= 0; r--) {
                if (((k | state) ^ k & 0x206) != 20) {
                    k ^= k - hk - Integer.rotateLeft(h, st & 0x1F);
                } else {
                    st ^= st >>> (state & 0x1F) ^ (st ^ r);
                }
            }
            // A signed comparison with wrapping multiplication, choosing whether st absorbs h and
            // k.
            if ((h + h) * 111 >= k) {
                st ^= h + k ^ state + k;
            } else {
                Integer.highestOneBit(state);
            }
            int t = st - state;
            // The key hash enters st again through (hk + t) * 75.
            st = (Integer.highestOneBit(state) ^ k) + (hk + t) * 75;
            h = t - (Integer.highestOneBit(k) ^ k);
            // The new key is info, the key and the hex of the mix; values are stored as
            // String.valueOf text.
            res.put(info + key + Integer.toHexString(Integer.rotateLeft(k, 2) - h ^ st),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /** Returns running sums of per-element hashes for up to 32 ints. */
    public long[] runningHashes(int[] in) {
        // Each element yields a 64-bit hash packed from the registers, added into a running total.
        int st = state;
        int k = 444323915;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd84b;
        // A null array gives an empty array; at most 32 ints are processed.
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] res = new long[len];
        // acc wraps on long overflow; res[i] is the sum of the per-element hashes for elements
        // 0..i, so res[0] is the first hash alone.
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            h = (Integer.highestOneBit(k) ^ st) + (h + h) - ((k + v) * 311 - (Integer.reverseBytes(v) ^ st))
                    - ((Integer.reverseBytes(k) ^ k) - (k + st));
            k = h + k ^ k;
            // Chooses between rebuilding k from v and h or updating h from v and k.
            if (((st | h) ^ st & 0x386) <= st) {
                int t = (v + h) * 109;
                k = t - (Integer.rotateRight(h, st & 0x1F) ^ (Integer.lowestOneBit(state) ^ t));
            } else {
                h = h - v - Integer.rotateLeft(k, v & 0x1F) ^ h;
            }
            // Packs (mix << 32) with zero-extended k before adding it to the running sum.
            acc += (long) (Integer.rotateLeft(k, 31) - h ^ st) << 32 ^ k & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /** Returns the last index whose hash equals the needle, or -1. */
    public int indexOfMatch(int[] arr, int needle) {
        // The needle seeds the registers, so every per-element hash depends on the needle as well
        // as on the array values.
        int nv = state ^ needle;
        int nk = 444323545;
        int nh = Integer.bitCount(nv) ^ 0x1a7bd6d9;
        int nlen = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 for a null or empty array or when no element matches.
        int idx = -1;
        for (int i = 0; i < nlen; i++) {
            int v = arr[i];
            int t = nv + (nh + nh ^ nv * nk);
            // Parses as (t + state) & 3.
            switch (t + state & 3) {
                case 0 -> nh -= Integer.rotateRight(nh, t & 0x1F);
                case 1 -> nk = (nk + state) * 203;
                case 2 -> nk -= nk ^ nk;
                default -> nh -= nk * v + (nk >>> (nh & 0x1F));
            }
            // Three passes with r = 2, 1, 0, each changing t depending on whether state's lowest
            // set bit XOR t equals 21.
            for (int r = 2; r >= 0; r--) {
                if ((Integer.lowestOneBit(state) ^ t) == 21) {
                    t ^= nh >>> (nh & 0x1F) ^ t - v;
                } else {
                    t -= t ^ r ^ nh + nk;
                }
            }
            int u = t + (nk + nk - Integer.rotateRight(nh, t & 0x1F));
            nv = u + (nh - u);
            nh += nk * nk;
            nk = nh ^ nh;
            // The loop keeps going after a hit, so a later match replaces idx and the last
            // matching index is returned; elements past index 31 are never checked.
            if ((Integer.rotateLeft(nk, 14) + nh ^ nv) == needle)
                idx = i;
        }
        return idx;
    }

    /** Transforms up to 32 ints. */
    public int[] transformInts(int[] arr) {
        // Registers carry across elements, so each output depends on earlier inputs.
        int st = state;
        int k = 444323677;
        int h = Integer.reverse(st) ^ 0x1a7bd75d;
        // A null array yields an empty array; at most 32 values are transformed, one output per
        // input.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Parses as reverse(v) ^ (((h | v) ^ (h & 0xCB)) + (h - st)).
            int t = Integer.reverse(v) ^ ((h | v) ^ h & 0xCB) + (h - st);
            int shift = t & 0x1F;
            // The update is chosen by whether k shifted left by t's low five bits is zero; k =
            // 0x80000000 shifted by 1 gives 0.
            h -= k << shift == 0 ? state + h - (k - h) : t + k + (h + h);
            int u = k + (t + t ^ k >>> (state & 0x1F));
            st = Integer.rotateRight(h, shift) + (Integer.reverse(u) ^ h);
            k = u ^ Integer.rotateRight(st, v & 0x1F);
            // Each output combines k rotated by 28 with st and h.
            res[i] = Integer.rotateLeft(k, 28) ^ st ^ h;
        }
        return res;
    }

    /** Scrambles up to 32 bytes with the given seed. */
    public byte[] scrambleBytes(byte[] in, int seed) {
        // The seed is XORed with state, so the same seed gives different output under another
        // state.
        int sseed = seed ^ state;
        int sd = 444324029;
        int sst = Integer.reverse(sseed) ^ 0x1a7bd8bd;
        // A null array returns an empty array; at most 32 bytes are processed.
        int slen = in == null ? 0 : Math.min(in.length, 32);
        byte[] sres = new byte[slen];
        for (int i = 0; i < slen; i++) {
            byte v = in[i];
            // Combines sd with the seed register XOR the signed input byte.
            int t = sd + (sseed - sseed + (sseed ^ v));
            sd = t + ((sst + state) * 203 + (sseed + t));
            int u = sseed - (sseed - v + sseed * state);
            // The signed byte v enters the selector through sst * v, masked to 0..3.
            switch (sst * v & 3) {
                case 0 -> u += u - state ^ sst * sd;
                case 1 -> sst -= sd + sst;
                case 2 -> u ^= sd * v;
                default -> sst = (sst + sst) * 351 + (Integer.highestOneBit(state) ^ u);
            }
            // Four rounds in which sst and sd feed each other through rotations and shifts by u's
            // and sd's low bits.
            for (int j = 0; j < 4; j++) {
                sst ^= Integer.rotateRight(u, sd & 0x1F);
                sd -= (state ^ sst) - (sd >> (u & 0x1F));
            }
            sseed = u + (u - sst);
            sst ^= (v + sd) * 445 ^ state + sd;
            // The cast keeps the low 8 bits of the mix as the output byte at the same index.
            sres[i] = (byte) (Integer.rotateLeft(sd, 11) + sst ^ sseed);
        }
        return sres;
    }

    /** Counts hash steps per character across 16 buckets. */
    public int[] hashCountsMod16(String s) {
        // Registers carry across the loop, which runs once per character.
        int st = state;
        int k = 444323427;
        int h = Integer.bitCount(st) ^ 0x1a7bd663;
        if (s == null)
            s = "";
        // Null is treated as empty and gives sixteen zero counters; only 64 characters count.
        int len = Math.min(s.length(), 64);
        int[] res = new int[16];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int t = k ^ Integer.reverse(k);
            Integer.bitCount(state);
            // Two rounds adding h * st minus an or-and mix of st and h to t.
            for (int j = 0; j < 2; j++) {
                t += h * st - ((st | h) ^ st & 0x171);
            }
            int u = st - (Integer.reverse(st) ^ st ^ (t + t) * 731);
            k = t + ((h + t) * 739 - ((u | u) ^ u & 0xA0));
            h -= h ^ k;
            st = u - (h - h);
            // A sign-cleared value % 16 equals its low four bits, so buckets are 0..15; each step
            // adds 1 to 4 from h's low two bits.
            res[((Integer.rotateLeft(k, 24) - h ^ st) & 0x7FFFFFFF) % 16] += (h & 3) + 1;
        }
        return res;
    }

    /** Hashes a grid of up to 16x16 values, reading each row backwards. */
    public long hashRows(int[][] m) {
        // Rows are read top to bottom, but cells within each row from right to left.
        int st = state;
        int k = 444324164;
        int h = Integer.reverse(st) ^ 0x1a7bd944;
        // A null grid hashes as empty; null rows are skipped, and at most 16 rows are read.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a row of length 20, cols is 16 and the loop reads indices 15 down to 0, so
                // columns 16 to 19 are never read.
                int v = m[i][cols - 1 - j];
                int n = h + (Integer.reverseBytes(st) ^ st);
                h = n - ((n << (v & 0x1F)) + (Integer.lowestOneBit(st) ^ k));
                for (int r = 0; r < 4; r++) {
                    // Four rounds, each choosing by a signed comparison between a v-dependent and
                    // a plain subtraction from st.
                    st -= (h + st) * 635 < st ? (h ^ v) + (k ^ st) : k + st;
                }
                // (h | h) ^ (h & 0x6C) is h with bits 0x6C cleared; h = 0xFF gives 0x93.
                k = (h | h) ^ h & 0x6C;
            }
        }
        // Packs (mix << 32) with zero-extended k in the low half.
        return (long) (Integer.rotateLeft(k, 7) + h ^ st) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** Hashes up to 32 longs read from the end. */
    public long hashLongSeq(long[] arr) {
        // Walks the capped array from its end, carrying st, k and h.
        int st = state;
        int k = 444323976;
        int h = Integer.reverse(st) ^ 0x1a7bd888;
        // A null array hashes as empty; only the first 32 longs count.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // Folds high and low halves the way Long.hashCode does.
            int part = (int) (v ^ v >>> 32);
            int t = h - (st * k ^ k + state);
            // t - t is zero, so h simply takes the value of t.
            h = t ^ t - t;
            int u;
            // A signed comparison on the rotated st; negative rotations take the else branch.
            if (Integer.rotateLeft(st, state & 0x1F) > 3) {
                u = k ^ (st + st) * 439 + Integer.rotateRight(st, part & 0x1F);
                h -= (st + part) * 743 + (u + st);
            } else {
                u = k ^ (Integer.bitCount(h) ^ h);
            }
            // part enters st twice, directly and through (part + h) * 71.
            st = st - ((Integer.highestOneBit(u) ^ u) + (u + part)) - (part + h) * 71 + (u << (h & 0x1F));
            k = state + h ^ h - state - (st + h) * 853;
        }
        // Packs (mix << 32) with zero-extended k in the low half.
        return (long) (Integer.rotateLeft(k, 20) - h ^ st) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** Mixes two ints and folds in the gcd of derived values. */
    public long gcdHash(int a, int b) {
        // Mixes a, b and state, then runs Euclid's algorithm on operands derived from |a| and |b|.
        int mixed = a ^ b ^ state;
        int st = 0x1a7bd607 ^ Integer.bitCount(mixed);
        int shift = a & 0x1F;
        int k = (mixed - mixed ^ st >> shift) + ((state | mixed) ^ mixed & 0xC0 ^ mixed >>> shift);
        int d = mixed ^ (k >> shift ^ (Integer.highestOneBit(st) ^ st));
        int t = k * d;
        // Two rounds; st rotates by its own low five bits each time.
        for (int i = 0; i < 2; i++) {
            t += d + a + (t >>> shift);
            st = Integer.rotateLeft(st, st & 0x1F);
        }
        // Both operands are at least 1: |a| and |b| are taken as longs, and 1 to 256 comes from a
        // register byte.
        long n1 = Math.abs((long) a) + (d & 0xFF) + 1L;
        long n2 = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm, as in pairHash; n1 ends as the gcd.
        while (n2 != 0) {
            long r = n1;
            n1 = n2;
            n2 = r % n2;
        }
        // XORs the gcd with a sign-extended int mix of d, t and st.
        return n1 ^ (d ^ Integer.rotateLeft(t, 25) - st);
    }

    /** Mixes two ints and folds in the gcd of derived values. */
    public long modHash(int a, int b) {
        // Same overall shape as gcdHash: mix a, b and state, take a gcd, then fold it into the
        // mix.
        int mixed = a ^ b ^ state;
        int st = Integer.bitCount(mixed) ^ 0x1a7bd6d7;
        int k = 444323543 - ((st | a) ^ st & 0xB);
        int d;
        // The wrapping product decides which of two derivations sets d.
        if ((k + mixed) * 237 != k) {
            mixed -= k * a + (k >> (st & 0x1F));
            d = k ^ (k + mixed) * 555 + (Integer.reverseBytes(a) ^ mixed);
        } else {
            d = k - (mixed + mixed - ((k | a) ^ k & 0x183));
        }
        int t = d + (state + st) * 519;
        int u = st - ((t ^ t) - ((t | mixed) ^ t & 0x380));
        int w = mixed * u - t * a;
        // Both gcd operands are at least 1, with 1 to 256 added from register bytes.
        long n1 = Math.abs((long) a) + (w & 0xFF) + 1L;
        long n2 = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm; n1 ends as the gcd.
        while (n2 != 0) {
            long r = n1;
            n1 = n2;
            n2 = r % n2;
        }
        // XORs the gcd with the sign-extended mix of w, t and u.
        return n1 ^ (w ^ Integer.rotateLeft(t, 4) - u);
    }

    /** Mixes two ints with the state. */
    public int mixPair(int p, int q) {
        // p and q are used only through p ^ q, so swapping them gives the same result, as does any
        // pair with the same XOR, such as (1, 2) and (3, 0).
        int pre = p ^ q ^ state;
        int k = 444323767;
        int st = Integer.reverseBytes(pre) ^ 0x1a7bd7b7;
        // Four rounds, each comparing st ^ k against k as signed ints to choose the update.
        for (int i = 4; i > 0; i--) {
            int d = st ^ k;
            if (d >= k)
                k ^= Integer.bitCount(st) ^ st;
            else
                k += st * pre - d;
        }
        int m = st * pre + (pre ^ pre);
        int t = m + (st >> (m & 0x1F));
        for (int i = 0; i < 3; i++) {
            // pre and st do not change inside this loop, so the three XORs leave t XORed with pre
            // << (st & 0x1F) once.
            t ^= pre << (st & 0x1F);
        }
        // The result XORs pre, a rotation by 15 and st.
        return pre ^ Integer.rotateLeft(t - ((Integer.highestOneBit(t) ^ st) - (t + pre)), 15) ^ st;
    }

    /** Counts hashed characters, read backwards, across 4 buckets. */
    public int[] countsMod4(String s) {
        // Reads characters from the end, carrying st, k and h.
        int st = state;
        int k = 444324181;
        int h = Integer.reverse(st) ^ 0x1a7bd955;
        if (s == null)
            s = "";
        // Null becomes empty and yields four zero counters; at most 64 characters count.
        int len = Math.min(s.length(), 64);
        int[] res = new int[4];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // st - (k + st) is -k, so st becomes the negation of k.
            st -= k + st;
            k -= k * k ^ Integer.rotateRight(h, h & 0x1F);
            // The selector uses k's lowest set bit XOR h, masked to 0..3.
            switch ((Integer.lowestOneBit(k) ^ h) & 3) {
                case 0 -> k ^= Integer.rotateRight(h, c & 0x1F) + (k + st);
                case 1 -> k -= Integer.reverseBytes(h) ^ k ^ Integer.rotateLeft(st, c & 0x1F);
                case 2 -> k ^= Integer.rotateRight(k, k & 0x1F) ^ (st ^ k);
                default -> h += st ^ st;
            }
            int t = h ^ st + k;
            h = t ^ (Integer.bitCount(t) ^ st) + c * t;
            // A sign-cleared value % 4 is its low two bits, so buckets are 0..3; each character
            // adds 1 to 4.
            res[((Integer.rotateLeft(k, 17) + h ^ st) & 0x7FFFFFFF) % 4] += (h & 3) + 1;
        }
        return res;
    }

    /** Hashes up to 32 ints and sorts the results. */
    public int[] sortBy(int[] arr, boolean asc) {
        // Hashes each element, then sorts the hashes; callers get hashes, not inputs.
        int st = state;
        int k = 444323478;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd696;
        // A null array yields an empty array; at most 32 values are processed.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int n = 4;
            // Four passes with n = 4 down to 1, each comparing h shifted left by n against k.
            do {
                if (h << (n & 0x1F) <= k) {
                    k -= (Integer.reverseBytes(state) ^ h) + (k + h) * 549;
                } else {
                    st += (k >> (k & 0x1F)) - ((k | st) ^ k & 0x25C);
                }
            } while (--n > 0);
            int t = Integer.highestOneBit(st) ^ st;
            int shift = st & 0x1F;
            h = t - Integer.rotateRight(k, shift) ^ Integer.rotateRight(st, shift);
            // st ^ (st ^ h) equals h, so st takes h's value.
            st ^= st ^ h;
            // (st >>> (k & 0x1F)) & 3 picks case 0, case 1, or the default for 2 and 3.
            switch (st >>> (k & 0x1F) & 3) {
                case 0 -> k ^= state * st;
                case 1 -> h = Integer.rotateRight(st, state & 0x1F) ^ ((st | v) ^ st & 0x272);
                default -> st += (state + h) * 415 + (h + st) * 497;
            }
            k += state * h;
            res[i] = Integer.rotateLeft(k, 5) ^ st ^ h;
        }
        // Stable insertion sort on the hashes, ascending when asc is true, otherwise descending.
        for (int i = 1; i < len; i++) {
            int key = res[i], j = i - 1;
            while (j >= 0 && (asc ? res[j] > key : res[j] < key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /** Groups up to 32 mixed values, read backwards, into 16 buckets. */
    public Map<Integer, List<Integer>> groupByMod16(int[] arr) {
        // Reads the capped array from its end and groups XOR-masked values by a 0..15 bucket.
        int st = state;
        int k = 444323365;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd625;
        // A null array returns an empty map; at most 32 elements are grouped.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int t = st + (k + st + (h + st));
            int u = k ^ h + h;
            // u ^ u is zero, so k takes the value of u.
            k = u + (u ^ u);
            // highestOneBit(h) ^ h is h without its top set bit, so h grows by that remainder; h =
            // 0b1011 becomes 0b1011 + 0b0011 = 0b1110.
            h += Integer.highestOneBit(h) ^ h;
            int shift = k & 0x1F;
            int w = t ^ (Integer.rotateRight(k, shift) ^ h * h);
            int or = h | v;
            int x;
            // Parses as ((h & 0x2FF) ^ or) > w, a signed comparison choosing how x and h are
            // updated.
            if ((h & 0x2FF ^ or) > w) {
                x = w - (h * w ^ (Integer.lowestOneBit(k) ^ k));
                h ^= x >>> (x & 0x1F) ^ ((h | h) ^ h & 0x2AB);
            } else {
                x = w ^ (k >>> (state & 0x1F)) - (or ^ h & 0xFC);
            }
            st = x + ((x ^ v) - (h + v) * 451) ^ Integer.rotateLeft(k, shift) - (k + h);
            // The bucket is a sign-cleared value % 16, so 0..15, and the stored value is v ^ h;
            // TreeMap keeps buckets in ascending order.
            res.computeIfAbsent(((Integer.rotateLeft(k, 26) ^ st ^ h) & 0x7FFFFFFF) % 16,
                    key -> new ArrayList<>()).add(v ^ h);
        }
        return res;
    }

    /** Mixes two ints and folds in the gcd of derived values. */
    public long ratioHash(int a, int b) {
        // Mixes a, b and state, then derives gcd operands from |a| and |b|.
        int mixed = a ^ b ^ state;
        int k = 444324260;
        int st = Integer.bitCount(mixed) ^ 0x1a7bd9a4;
        // Two rounds; each subtracts zero when the wrapped product exceeds st, otherwise an or-and
        // mix of st and mixed.
        for (int i = 0; i < 2; i++) {
            k -= (mixed + k) * 429 > st ? mixed - mixed : (st | mixed) ^ st & 0x15D;
        }
        int d = st - Integer.rotateLeft(k, mixed & 0x1F);
        // The selector is (d ^ (d & 0x1B8)) & 3, since d | d is d.
        switch (((d | d) ^ d & 0x1B8) & 3) {
            case 0 -> k += Integer.reverse(d) ^ d ^ d * mixed;
            case 1 -> mixed -= d ^ k;
            case 2 -> mixed += (d + mixed) * 559 - (k + mixed) * 491;
            default -> d = Integer.highestOneBit(a) ^ k;
        }
        int t = k - (mixed ^ d);
        int u = mixed - (Integer.rotateLeft(t, a & 0x1F) - (t ^ t));
        // Both gcd operands are at least 1, with 1 to 256 added from register bytes.
        long n1 = Math.abs((long) a) + (u & 0xFF) + 1L;
        long n2 = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm; n1 ends as the gcd.
        while (n2 != 0) {
            long r = n1;
            n1 = n2;
            n2 = r % n2;
        }
        // XORs the gcd with the sign-extended mix of u, t and d.
        return n1 ^ (u ^ Integer.rotateLeft(t, 11) + d);
    }

    /** Ciphers up to 32 bytes with the given seed. */
    public byte[] cipherBytes(byte[] in, int seed) {
        // The seed is XORed with state, so outputs change with either.
        int cseed = seed ^ state;
        int kc = 444324288;
        int cst = Integer.bitCount(cseed) ^ 0x1a7bd9c0;
        // A null array returns an empty array; at most 32 bytes are processed.
        int clen = in == null ? 0 : Math.min(in.length, 32);
        byte[] cres = new byte[clen];
        for (int i = 0; i < clen; i++) {
            byte v = in[i];
            int shift = cst & 0x1F;
            // The signed input byte enters kc together with a rotation of cseed by cst's low bits.
            kc ^= cst - v - Integer.rotateRight(cseed, shift);
            int n = 3;
            // Three passes; the branch depends on cseed rotated by state's low bits.
            do {
                if (Integer.rotateLeft(cseed, state & 0x1F) != 17) {
                    kc = kc - cseed ^ (cst ^ kc);
                } else {
                    cseed ^= (kc | kc) ^ kc & 0xE ^ kc - state;
                }
            } while (--n > 0);
            int t = cst - (Integer.rotateRight(kc, shift) - ((kc | cseed) ^ kc & 0x34A));
            cst = t ^ v * t + ((state | kc) ^ kc & 0x289);
            // kc shifted by its own low five bits is subtracted from cseed.
            cseed -= kc << (kc & 0x1F);
            // The cast keeps the low 8 bits as the output byte at the same index.
            cres[i] = (byte) (Integer.rotateLeft(kc, 25) ^ cseed ^ cst);
        }
        return cres;
    }

    /** Prefixes each key and appends a hash suffix, keeping values as strings. */
    public Map<String, String> rekeyIterated(Map<String, String> map, String prefix) {
        // Registers carry across entries in the source map's iteration order.
        int st = state;
        int k = 444323409;
        int h = Integer.bitCount(st) ^ 0x1a7bd651;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map returns a new empty map; a null prefix becomes empty.
        if (map == null)
            return res;
        if (prefix == null)
            prefix = "";
        // The iterator only reads entries; the source map is not changed.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> e = iterator.next();
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = h + (h * hk - (st >> (st & 0x1F)));
            int[] pair = { st ^ st, state * t };
            // pair[0] is st ^ st, which is zero, so the first pass XORs k with itself and clears
            // it; the second pass then leaves k = -(state * t).
            for (int i = 0; i < 2; i++) {
                k ^= k - pair[i];
            }
            int u = st + k;
            h = t ^ (st << (hk & 0x1F)) + (k + k) ^ u;
            k ^= u;
            st -= (h + k) * 821;
            // The new key is prefix, key and the hex of the mix; a repeated result overwrites the
            // value but keeps the first position.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 29) - h ^ st),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /** Stirs up to 32 bytes with the given seed. */
    public byte[] stirBytes(byte[] in, int seed) {
        // The seed is XORed with state to start h, and m starts from h's bytes reversed.
        int h = seed ^ state;
        int k = 444324205;
        int m = Integer.reverseBytes(h) ^ 0x1a7bd96d;
        // A null array returns an empty array; at most 32 bytes are processed.
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = in[i];
            int t;
            // A wrapping-product test choosing how k and t are updated from the signed byte.
            if (h * k != h) {
                k = k >>> (k & 0x1F) ^ ((m | h) ^ m & 0x34E);
                t = ((h | v) ^ h & 0x9A) - h * v;
            } else {
                t = Integer.rotateRight(k, m & 0x1F) ^ k * v;
            }
            int u = k ^ t;
            // h - (h - m - (h + m) * 67) equals m + (h + m) * 67, so h is rebuilt from m and its
            // old value.
            h -= h - m - (h + m) * 67;
            k = u - (u ^ h);
            // Three rounds adding v's top set bit XOR h into h and feeding h * k into m.
            for (int j = 0; j < 3; j++) {
                h += Integer.highestOneBit(v) ^ h;
                m += h * k;
            }
            m = (m ^ Integer.rotateLeft(k, state & 0x1F) + h * v) - Integer.rotateLeft(k, v & 0x1F);
            // The cast keeps the low 8 bits as the output byte at the same index.
            out[i] = (byte) (Integer.rotateLeft(k, 4) + m ^ h);
        }
        return out;
    }

    /** Mixes a single value with the state. */
    public int mixSingle(int v) {
        // sst mixes state with v, and k starts from sst's bits reversed XOR a constant.
        int sst = state ^ v;
        int sd = 444323531;
        int k = Integer.reverse(sst) ^ 0x1a7bd6cb;
        for (int i = 4; i > 0; i--) {
            int t = (sst & 0x34D ^ (sst | sst)) - ((k | k) ^ k & 0x85);
            sst = t + (444323531 - t);
        }
        int u = sst - (sst + k) * 49;
        // The selector is ((u | k) ^ (u & 0x269)) & 3, choosing how k or sd changes.
        switch (((u | k) ^ u & 0x269) & 3) {
            case 0 -> k -= k >>> (v & 0x1F);
            case 1 -> sd = 444323531 + ((v | 0x1a7bd6cb) ^ 0x28B);
            case 2 -> sd = 0x1a7bd6cb ^ (k << 11 ^ (state + k) * 257);
            default -> sd = 0x1a7bd6cb ^ (444323329 - (k ^ k));
        }
        int w = Integer.rotateLeft(sd, k & 0x1F) ^ sd - sd;
        // The result rotates a w-based sum by 7, then subtracts k and XORs in u.
        return Integer.rotateLeft(w + ((w + w) * 849 - (u << (state & 0x1F))), 7) - k ^ u;
    }

    /** Hashes up to 32 ints and sorts the results. */
    public int[] sortValues(int[] arr, boolean asc) {
        // Hashes each element, then sorts the hashes; callers get hashes, not inputs.
        int st = state;
        int k = 444324102;
        int h = Integer.bitCount(st) ^ 0x1a7bd906;
        // A null array yields an empty array; at most 32 values are processed.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = k + ((k | h) ^ k & 0x194) - ((st ^ v) + (h >> (state & 0x1F)));
            int u;
            // A signed comparison choosing whether h is rebuilt from u and st.
            if (((st | h) ^ st & 0x10) >= 20) {
                u = st ^ t ^ state + t;
                h = (u | st) ^ u & 0x47 ^ st << (u & 0x1F);
            } else {
                u = t + ((v | t) ^ t & 0x36B);
            }
            // top is u with its highest set bit cleared.
            int top = Integer.highestOneBit(u) ^ u;
            int x = h ^ top - (u + state) * 199;
            int y = x + ((x >> (state & 0x1F)) + (Integer.reverseBytes(st) ^ x));
            h = y + ((y ^ u) - (state + st) * 173);
            k = u - (h << (u & 0x1F));
            st = st & 0xE3 ^ (st | h);
            res[i] = Integer.rotateLeft(k, 21) ^ st ^ h;
        }
        // Stable insertion sort on the hashes, ascending when asc is true, otherwise descending.
        for (int i = 1; i < len; i++) {
            int key = res[i], j = i - 1;
            while (j >= 0 && (asc ? res[j] > key : res[j] < key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /** Mixes a value pre-scrambled by {@link HashMixer3} with the state. */
    public int mixWithScrambler(int v) {
        // A new HashMixer3 is created on every call, and its mixIntAlt result replaces v as the
        // value mixed below.
        int r = new HashMixer3().mixIntAlt(v);
        int h = state ^ r;
        int t = Integer.reverseBytes(h) ^ 0x1a7bd971;
        int s = t + (t >>> (state & 0x1F));
        // Four passes with n = 0..3; h is multiplied up when its rotation equals n, otherwise
        // XORed with the constant plus h.
        for (int n = 0; n < 4; n++) {
            if (Integer.rotateLeft(h, state & 0x1F) == n) {
                h += s * h;
            } else {
                h ^= 444324209 + h;
            }
        }
        // The shift for the following steps comes from r's low five bits.
        int shift = r & 0x1F;
        int p = h ^ Integer.rotateLeft(444324209, shift) + ((state | 0x1a7bd971) ^ 0x111);
        int q = s - (444324209 >> shift ^ p >>> 17);
        // Four passes with n = 3 down to 0, so p is shifted right by 3, 2, 1 and 0 before being
        // added to q.
        for (int n = 3; n >= 0; n--) {
            p ^= (444324209 >>> (q & 0x1F)) + (q + 444324209);
            q += p >> (n & 0x1F);
        }
        // Combines q and p with state, a multiply by 201 and a rotated constant.
        return ((Integer.rotateRight(q, p & 0x1F) ^ ((q | q) ^ q & 0x16D) ^ q) + state) * 201
                ^ ((p | 0x1a7bd971) ^ p & 0x1CB) ^ (p ^ Integer.rotateLeft(444324209, 26));
    }

    /** Reads up to 64 characters backwards and splits them at hash-chosen points. */
    public List<String> chunkString(String s) {
        // Reads the capped string from its end, like chunkReversed, but with its own register
        // updates.
        int st = state;
        int k = 444323642;
        int h = Integer.bitCount(st) ^ 0x1a7bd73a;
        if (s == null)
            s = "";
        // Null becomes empty and gives an empty list; at most 64 characters are read.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For "abc" the loop sees 'c', 'b', 'a', so chunks hold reversed text.
            char c = s.charAt(len - 1 - i);
            st += h - state;
            k = k + (k + c) - (h + h) * 317;
            // Two rounds where k absorbs h and h absorbs st and a shift of itself.
            for (int j = 0; j < 2; j++) {
                k ^= k + h;
                h ^= h + st - (h >> (h & 0x1F));
            }
            sb.append(c);
            // Tests only bit 1 of the mix; the chunk closes whenever that bit is clear.
            if (((Integer.rotateLeft(k, 24) - h ^ st) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the remainder unless the last character already closed a chunk.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /** Reads up to 64 characters backwards and splits them at hash-chosen points. */
    public List<String> splitPieces(String s) {
        // msr is a third register alongside st and h, carried across characters.
        int st = state;
        int msr = 444324184;
        int h = Integer.reverseBytes(st) ^ 0x1a7bd958;
        if (s == null)
            s = "";
        // Null becomes empty and gives an empty list; at most 64 characters are read, from the
        // end.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The character's low five bits set the rotation used on st and h.
            int shift = c & 0x1F;
            st -= Integer.rotateRight(st, shift) ^ msr + st;
            msr = msr + (Integer.rotateLeft(msr, st & 0x1F) - (msr - c)) + ((state | st) ^ st & 0x193);
            h += (h + msr) * 823 - Integer.rotateRight(h, shift);
            // A new two-value array is built for each character from st, h and state.
            int[] m = new int[] { st * st, (state + h) * 371 };
            // Two passes; the second uses the st produced by the first.
            for (int j = 0; j < 2; j++) {
                st = m[j] + st - ((st | h) ^ h & 0x252);
            }
            sb.append(c);
            // Tests bit 1 of the mix; a clear bit closes the current chunk.
            if (((Integer.rotateLeft(msr, 2) ^ st ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the leftover characters unless the final character already closed a chunk.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }
}
