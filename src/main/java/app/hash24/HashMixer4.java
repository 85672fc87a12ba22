/*
 * Keyed integer mixing drives a set of independent routines that hash, scramble, reorder, split,
 * bucket or rescale their input. Each routine seeds local state, usually named s, c and mix, from
 * the key field and fixed constants. Routines over arrays, strings and maps then walk the input
 * and update that state per element, so each output comes from state that all earlier elements
 * have already changed. Arrays are capped at their first 32 elements, strings at 64 characters and
 * matrices at 16 rows of 16 columns, and null arrays, strings and maps count as empty. The only
 * shared state is key and salt, and no routine writes either, so calls can come in any order.
 */
package app.hash24;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash138.IntMixer3;

/**
 * Keyed mixing routines over ints, longs, bytes, doubles, strings and maps.
 * Every routine looks at no more than a fixed number of input elements.
 */
public final class HashMixer4 {
    public final long salt;
    /**
     * Seeds the mixing state of the routines below. It is public and not final, so assigning it
     * changes every later result, while results already returned are unaffected.
     */
    public int key;

    /**
     * Sets key and salt to fixed values, so two freshly built instances start from identical
     * fields.
     */
    public HashMixer4() {
        this.key = 318768;
        this.salt = 899594401L;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, and a null array gives an empty
     * result. The state s, c and mix carries over from one position to the next, so each output
     * byte is computed from the seed, the key and every byte before it, not from its own byte
     * alone.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int s = seed ^ key;
        int c = Integer.reverseBytes(s) ^ 0x359EBAED;
        int mix = 899594989;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is signed, so in the int arithmetic below a byte 0xFF widens to -1, not to 255.
            byte b = data[i];
            int t = c - (s ^ b ^ (c + b) * 29);
            s = Integer.rotateRight(mix, s & 31) ^ (s + t) * 925;
            c = t ^ (mix ^ mix);
            int sum = c + s;
            int w = b ^ sum ^ key * sum ^ sum;
            mix = sum * 577 - c * w ^ w;
            int r = 4;
            // Runs four times: the post-decrement tests r as 4, 3, 2 and 1, so the body sees 3
            // down to 0.
            while (r-- > 0) {
                // Signed comparison of c, shifted left by key & 31, against c. With the
                // constructor's key 318768 the shift is 318768 & 31 = 16.
                if (c << (key & 31) <= c) {
                    c ^= c * key - Integer.rotateRight(c, key & 31);
                } else {
                    s += ((s | c) ^ s & 0x22A) + (s >> (mix & 31));
                }
            }
            // The byte cast keeps only the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(mix, 17) ^ s ^ c);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. The state starts from key and constants and
     * is updated by each element, so an output reflects its position and the values before it.
     */
    public int[] mixInts(int[] arr) {
        int s = key;
        int c = 899595160;
        int mix = Integer.reverseBytes(s) ^ 0x359EBB98;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int r = 1;
            // r starts at 1, so this block runs exactly once per element.
            while (r-- > 0) {
                mix -= (Integer.lowestOneBit(c) ^ mix) + (s + mix);
                s -= mix ^ s;
            }
            // v supplies the rotation distance through its low five bits and is also added, so
            // values that differ only above bit 4 still change s.
            s ^= Integer.rotateLeft(c, v & 31) + v;
            int t = s - mix - (s ^ s);
            c = t - ((t >> (t & 31)) - (mix ^ t));
            // Three passes. The branch depends on whether rotating c by mix & 31 leaves it
            // unchanged, which holds when c is 0 or -1 or when the distance is 0.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(c, mix & 31) != c) {
                    c += c ^ c;
                } else {
                    mix = ((key | mix) ^ mix & 0x33D) - mix * c;
                }
            }
            out[i] = Integer.rotateLeft(c, 28) ^ s ^ mix;
        }
        return out;
    }

    /**
     * Rebuilds the map with each key rewritten as the suffix argument, then the original key, then
     * a hex tag made from the running state. Values are kept as strings. The result is a
     * LinkedHashMap, so entries follow the input map's iteration order.
     */
    public Map<String, String> transformMapKeys(Map<String, String> input, String suffix) {
        int s = key;
        int c = 899595050;
        int mix = Integer.reverse(s) ^ 0x359EBB2A;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map rather than an exception, and a null suffix is treated as
        // empty text.
        if (input == null) return out;
        if (suffix == null) suffix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such an entry is still
            // rewritten.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int d;
            // (s ^ h) == h holds only when s is 0, so the first branch runs only while the running
            // state is zero.
            if ((s ^ h) == h) {
                int base = s + ((s | c) ^ s & 0x156);
                d = base + mix * base;
            } else {
                d = s - (key + s) * 333;
            }
            int t = mix + (Integer.bitCount(c) ^ d);
            mix = t + ((t | t) ^ t & 0x39A);
            c ^= c * c + Integer.rotateRight(c, c & 31);
            s = d ^ h;
            // If two entries produce the same output key, put keeps the later value at the earlier
            // entry's position. A null value is stored as the text "null".
            out.put(suffix + k + Integer.toHexString(Integer.rotateLeft(c, 23) + mix ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int with the key: a three-way branch picks one adjustment, then two fixed
     * rounds update mix or acc before they are combined.
     */
    public int mixInt(int seed) {
        int s = key ^ seed;
        int c = 899595218;
        int mix = Integer.bitCount(s) ^ 0x359EBBD2;
        int shift = s & 31;
        // shift is s & 31, so any shift of 2 or more clears the two low bits and case 0 runs. For
        // example, s = 6 gives shift 6, and (6 << 6) & 3 = 384 & 3 = 0.
        switch (s << shift & 3) {
            case 0:
                s += 899595218 * s - (Integer.reverse(s) ^ 0x359EBBD2);
                break;
            case 1:
                mix = (mix >> shift) - ((s | 0x359EBBD2) ^ s & 0x3D9);
                break;
            default:
                c = mix - seed;
                break;
        }
        int twice = c + c;
        int acc = (s ^ c + mix - c * s) - twice * 473;
        int r = 2;
        while (r-- > 0) {
            int both = mix | mix;
            // mix | mix equals mix, so the test reads ((mix & 0x2F2) ^ mix) == mix, which holds
            // exactly when mix & 0x2F2 is zero.
            if ((mix & 0x2F2 ^ both) == mix) {
                mix ^= twice - c * seed;
            } else {
                acc -= both ^ mix & 0x149;
            }
        }
        // Precedence: & binds before ^, and the subtraction binds before both. The whole
        // expression is (key | c) ^ (c & 0x324) ^ (mix - (acc >> (key & 31))) ^ acc ^ rotl(c, 23).
        return (key | c) ^ c & 0x324 ^ mix - (acc >> (key & 31)) ^ (acc ^ Integer.rotateLeft(c, 23));
    }

    /**
     * Cuts the first 64 characters of src, taken in reverse order, into consecutive pieces. A
     * piece ends after any character at which the mixed value has bits 0 and 2 clear. A character
     * is appended before each check, so no piece is empty, and joining the pieces gives the
     * reversed prefix: "abc" always joins back to "cba".
     */
    public List<String> splitChunks(String src) {
        int s = key;
        int c = 899595318;
        int mix = Integer.reverse(s) ^ 0x359EBC36;
        String text = src == null ? "" : src;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The index n - 1 - i walks backward through the processed prefix. For a 100-character
            // string it reads characters 63 down to 0.
            char ch = text.charAt(n - 1 - i);
            int p = c - (Integer.reverse(key) ^ mix);
            int q = p - (Integer.reverse(p) ^ mix);
            int t = q ^ s * q + (mix >>> (q & 31));
            s += (Integer.highestOneBit(mix) ^ s) + ((t | ch) ^ t & 0x285);
            // mix - mix is 0 and a char is never negative, so this branch runs only for the
            // character with code 0.
            if (mix - mix >= ch) {
                c = t + (s >> (mix & 31));
                mix += key * s ^ ((c | mix) ^ c & 0x3BC);
            } else {
                c = t + (s >> (key & 31));
            }
            sb.append(ch);
            // Mask 5 tests bits 0 and 2 of the mixed value, and both must be zero to close the
            // current piece.
            if (((Integer.rotateLeft(c, 25) + mix ^ s) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished piece so that trailing characters are kept.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Replaces each of the first 32 values with a mixed int, then selection-sorts those mixed
     * ints, ascending by default or descending when desc is true. The output holds the mixed
     * values, not the inputs.
     */
    public int[] sortIntsBy(int[] values, boolean desc) {
        int s = key;
        int c = 899594537;
        int mix = Integer.bitCount(s) ^ 0x359EB929;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = c ^ ((mix | mix) ^ mix & 0x384);
            // The two low bits of rotateRight(t, s & 31) pick one of three updates, and values 2
            // and 3 both fall to the default.
            switch (Integer.rotateRight(t, s & 31) & 3) {
                case 0:
                    mix -= (Integer.highestOneBit(mix) ^ mix) + (key + mix);
                    break;
                case 1:
                    s += (mix ^ t) + (s + mix);
                    break;
                default:
                    t -= v * mix ^ s >> (mix & 31);
                    break;
            }
            int r = 4;
            while (r-- > 0) {
                if (Integer.rotateRight(mix, s & 31) != 31) {
                    t = t * mix + (mix >> (t & 31));
                } else {
                    t ^= s - s;
                }
            }
            // t ^ t is zero, so c becomes t ^ reverse(s).
            c = t ^ Integer.reverse(s) ^ (t ^ t);
            s ^= Integer.reverse(key);
            out[i] = Integer.rotateLeft(c, 25) + mix ^ s;
        }
        // j = ++i resets j to the new i on each outer pass. The inner loop moves j to the smallest
        // remaining element (the largest with desc), and the swap puts it at i. Strict comparisons
        // keep the first of equal values: for [3, 1, 1] ascending, the first pass picks index 1
        // and gives [1, 3, 1].
        for (int i = 0, j = i; i < len; j = ++i) {
            for (int k = i + 1; k < len; k++) {
                if (desc ? out[k] > out[j] : out[k] < out[j]) {
                    j = k;
                }
            }
            int tmp = out[i];
            out[i] = out[j];
            out[j] = tmp;
        }
        return out;
    }

    /**
     * Mixes the first 32 values with chained state, then insertion-sorts the mixed ints, ascending
     * unless descending is true.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int s = key;
        int c = 899594681;
        int mix = Integer.reverse(s) ^ 0x359EB9B9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = c ^ s * c;
            // The selector (s + key) * 463 & 3 wraps on overflow and picks one of three updates to
            // s; values 2 and 3 share the default.
            switch ((s + key) * 463 & 3) {
                case 0:
                    s = Integer.lowestOneBit(s) ^ t;
                    break;
                case 1:
                    s ^= (Integer.highestOneBit(mix) ^ t) + (s + v);
                    break;
                default:
                    s ^= (t ^ s) + (mix >>> (key & 31));
                    break;
            }
            int w = mix ^ t - s - (Integer.reverseBytes(key) ^ s);
            c = t ^ ((s | v) ^ s & 0x36C);
            mix = w + key ^ w * key;
            arr[i] = Integer.rotateLeft(c, 20) - mix ^ s;
        }
        for (int i = 1; i < len; i++) {
            // This local named key shadows the field for the rest of the loop body, so the
            // comparisons below use the element being inserted, not the mixing key.
            int key = arr[i];
            int j = i - 1;
            // Shifts larger elements (smaller ones when descending) one slot to the right. The
            // strict comparison stops at an equal value, so equal entries keep their order. For
            // example, ascending with arr = [5, 2]: key is 2, 5 > 2 moves 5 to index 1, j becomes
            // -1, and 2 lands at index 0.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Hashes up to the first 32 longs, visiting them from last to first, into one long. A null or
     * empty array returns the value packed from the starting state alone.
     */
    public long hashLongs(long[] data) {
        int s = key;
        int c = 899594555;
        int mix = Integer.reverseBytes(s) ^ 0x359EB93B;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // Folds the 64-bit value to 32 bits by xoring its two halves. For example,
            // 0x100000002L gives 2 ^ 1 = 3.
            int k = (int) (v ^ v >>> 32);
            int r = 2;
            while (r-- > 0) {
                // Two rounds. reverseBytes(mix) ^ c differs from c exactly when reverseBytes(mix)
                // is non-zero, that is when mix is non-zero, so that alone picks the expression.
                s -= (Integer.reverseBytes(mix) ^ c) != c ? Integer.rotateLeft(mix, mix & 31) ^ s * c
                        : (mix + s) * 287 + (c - s);
            }
            int t = mix - (s - k ^ (key ^ mix));
            int u = t + (t + s + t * s);
            mix = u + s * u;
            s -= c ^ k;
            c += ((s | k) ^ s & 4) + (Integer.reverse(k) ^ s);
        }
        // Packs two ints into the result: the high word is rotl(c, 4) - mix ^ s and the low word
        // is c. Masking with 0xFFFFFFFFL keeps a negative c from sign-extending over the high
        // word, so c = -1 sets only the low 32 bits.
        return (long) (Integer.rotateLeft(c, 4) - mix ^ s) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Rewrites each key as tag + key + a hex tag, in the same shape as transformMapKeys. Values
     * become strings and order follows the input map. A null map gives an empty map, and a null
     * tag is treated as empty.
     */
    public Map<String, String> mixMapEntries(Map<String, String> input, String tag) {
        int s = key;
        int c = 899594574;
        int mix = Integer.reverseBytes(s) ^ 0x359EB94E;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // All three rotation sources are taken from c and mix before the loop starts changing
            // c.
            int[] r = new int[] { Integer.reverse(c) ^ c, Integer.rotateRight(c, key & 31), mix * mix };
            for (int i = 0; i < 3; i++) {
                c = c - key ^ Integer.rotateRight(mix, r[i] & 31);
            }
            // The two-bit selector chooses among cases 0 to 3, which update c or s.
            switch (Integer.rotateLeft(c, c & 31) & 3) {
                case 0:
                    c = (s + c) * 661 - (c ^ mix);
                    break;
                case 1:
                    s += h * s ^ Integer.rotateLeft(s, mix & 31);
                    break;
                case 2:
                    s += mix * c ^ mix * s;
                    break;
                case 3:
                    c = Integer.rotateRight(s, s & 31);
                    break;
                default:
                    mix ^= Integer.rotateLeft(c, key & 31) - (mix + c) * 399;
                    break;
            }
            mix -= (s | s) ^ s & 0x3AA ^ c * c;
            c ^= (s << (c & 31)) + (c + c) * 337;
            // s ^ s is zero, so this subtracts (c | c) ^ (c & 0x340), which is c with the bits of
            // 0x340 cleared.
            s -= s ^ s ^ ((c | c) ^ c & 0x340);
            result.put(tag + k + Integer.toHexString(Integer.rotateLeft(c, 10) ^ s ^ mix), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 64 characters of txt, read front to back, into an int under a seed. Null
     * hashes like the empty string and returns a value built from seed and key alone.
     */
    public int hashString(String txt, int seed) {
        int s = seed ^ key;
        int c = 899595030;
        int mix = Integer.bitCount(s) ^ 0x359EBB16;
        String str = txt == null ? "" : txt;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = c + ((mix | s) ^ mix & 0xF2);
            int u = mix | t;
            // Compares (mix & 0x85) ^ (mix | t) with mix. The character enters the state only
            // through the else branch.
            if ((mix & 0x85 ^ u) != mix) {
                s += mix & 0x128 ^ u;
                mix = t - mix + (mix >>> (mix & 31));
            } else {
                t = mix - ch;
            }
            // s - s is zero, so c takes the current t.
            c = t + (s - s);
            mix ^= s * c;
        }
        return Integer.rotateLeft(c, 3) ^ s ^ mix;
    }

    /**
     * Scrambles one int. A new IntMixer3 is built on every call, and its mixSingle result, xored
     * with key, drives one branch and then two folding steps.
     */
    public int scrambleInt(int seed) {
        int q = new IntMixer3().mixSingle(seed);
        int s = key ^ q;
        int c = Integer.bitCount(s) ^ 0x359EB8F8;
        int u = 899594488 + (Integer.rotateLeft(899594488, 24) + c * 899594488);
        int k = s - ((Integer.lowestOneBit(key) ^ s) - (s >> (u & 31)));
        int e;
        // Signed comparison; c + q can wrap on overflow, and that changes which branch runs.
        if (c + q < u) {
            e = u - Integer.rotateRight(k, q & 31);
            c ^= k - e;
        } else {
            e = u ^ (k ^ key) + (key ^ k);
        }
        int[] arr = new int[2];
        int d = e - (k + key) * 279;
        arr[0] = c - key;
        arr[1] = (c + k) * 371;
        // arr[1] was computed from c before the loop. Since c changes in the first pass, the
        // second pass adds a term built from the older c.
        for (int j = 0; j < 2; j++) {
            c ^= arr[j] + k;
        }
        return Integer.rotateRight(k, c & 31) ^ Integer.rotateLeft(d, 15) ^ c;
    }

    /**
     * Scans up to the first 32 elements and returns the index of the last position whose derived
     * state value equals target, or -1. It compares the mixed state, not data[i] itself, and an
     * element value enters the state only through the first branch below.
     */
    public int indexOfMatch(int[] data, int target) {
        // target seeds the starting state and is also the value each step is compared against.
        int s = key ^ target;
        int c = 899594713;
        int mix = Integer.reverseBytes(s) ^ 0x359EB9D9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = c ^ key ^ s * s;
            s = (s + mix) * 827 ^ mix + t;
            int u = (t ^ (s + mix) * 427 + ((s | key) ^ s & 0x129)) + s;
            // u >>> (u & 31) shifts u by its own low five bits before the two-bit selector is
            // taken.
            switch (u >>> (u & 31) & 3) {
                case 0:
                    mix += (key + mix) * 317 + s * mix;
                    break;
                case 1:
                    u -= Integer.rotateLeft(mix, mix & 31) + ((mix | mix) ^ mix & 0x31F);
                    break;
                case 2:
                    s = mix << (key & 31);
                    break;
                default:
                    s -= (u << (mix & 31)) - (s + u) * 863;
                    break;
            }
            int w;
            if ((mix + u) * 955 <= mix) {
                w = key * s;
                mix -= s - v ^ (mix ^ w);
            } else {
                w = u + (u - key);
            }
            c = w + ((w ^ mix) - (mix - w));
            // best is overwritten on every match and the loop never stops early, so the last match
            // wins.
            if ((Integer.rotateLeft(c, 16) + mix ^ s) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Hashes a possibly jagged int matrix cell by cell in row-major order, over at most 16 rows
     * and 16 columns per row, so at most 256 cells. Null rows are skipped without touching the
     * state, and a null matrix returns the starting-state hash.
     */
    public long hashMatrix(int[][] m) {
        int s = key;
        int c = 899594947;
        int mix = Integer.bitCount(s) ^ 0x359EBAC3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int y = 0; y < cols; y++) {
                int v = m[r][y];
                // Four rounds per cell stir c and mix before the cell value is used.
                for (int i = 0; i < 4; i++) {
                    c -= (s + c) * 683 - (Integer.highestOneBit(mix) ^ c);
                    mix ^= (Integer.lowestOneBit(mix) ^ s) + (mix + s) * 39;
                }
                int t = c * s ^ mix - key;
                // aux is filled once per cell, two entries from base and one from mix, while base
                // keeps changing inside the loop.
                int[] aux = new int[3];
                int base = s - v;
                aux[0] = (mix + base) * 647;
                aux[1] = Integer.rotateLeft(base, base & 31);
                aux[2] = (mix + mix) * 425;
                for (int i = 0; i < 3; i++) {
                    base -= (aux[i] + base) * 951;
                }
                // base - base is zero, so s becomes base ^ reverse(base).
                s = base ^ Integer.reverse(base) ^ base - base;
                c = t + (t - v);
            }
        }
        // Packs the same way as hashLongs, with rotl(c, 26) + mix ^ s as the high word and c as
        // the low word.
        return (long) (Integer.rotateLeft(c, 26) + mix ^ s) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 rows by 16 columns like hashMatrix, but reads each row right to left and
     * uses different rounds. Null rows are skipped.
     */
    public long hashMatrixRows(int[][] m) {
        int s = key;
        int c = 899595043;
        int mix = Integer.reverse(s) ^ 0x359EBB23;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int y = 0; y < cols; y++) {
                // cols is the capped length, so a 20-wide row is read at columns 15 down to 0.
                int v = m[r][cols - 1 - y];
                // s - s is zero, so this subtracts s ^ c from mix.
                mix += s - s - (s ^ c);
                int t = (s ^ Integer.rotateLeft(mix, mix & 31))
                        + ((mix << (c & 31)) + ((key | mix) ^ mix & 0x146));
                int steps = 4;
                while (steps-- > 0) {
                    if (Integer.rotateLeft(c, key & 31) >= c) {
                        c ^= t + c - Integer.rotateLeft(c, c & 31);
                    } else {
                        mix += t - c;
                    }
                }
                int k = 2;
                // Runs twice, with k = 2 in the first pass and k = 1 in the second, and k also
                // feeds the rotation distance.
                do {
                    if ((t + c) * 199 < t) {
                        t = mix * c;
                    } else {
                        t -= Integer.rotateRight(mix, k & 31) ^ mix - k;
                    }
                } while (--k > 0);
                // v enters only here, as the shift distance v & 31; for example, v = 33 shifts by
                // 1.
                s = (t >> (t & 31)) + (c >> (v & 31));
            }
        }
        return (long) (Integer.rotateLeft(c, 22) + mix ^ s) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Scrambles one int from seed and key: four rounds rewrite x, then four rounds fold x and m
     * into q.
     */
    public int scrambleValue(int seed) {
        int s = seed ^ key;
        int c = Integer.reverseBytes(s) ^ 0x359EBACA;
        int q = c - ((s | c) ^ s & 0x214) - Integer.rotateRight(s, 10);
        int x = s + ((q | 0x359EBACA) ^ q & 0x383);
        int m = 899594954 + (q - x + key * q);
        int i = 4;
        // Inside the body i takes the values 3, 2, 1 and 0, and it takes part in the branch test.
        while (i-- > 0) {
            if (((m | i) ^ m & 0x1B0) != i) {
                // m - m is zero, so this branch squares x.
                x = x * x ^ m - m;
            } else {
                x = m - key;
            }
        }
        for (int j = 0; j < 4; j++) {
            q = (q ^ (x + m) * 145) + (m + m);
        }
        return x ^ Integer.rotateLeft(m, 6) ^ q;
    }

    /**
     * Folds seed and key through two unbranched rounds on a and b, then combines b, d and a.
     */
    public int foldInt(int seed) {
        int b = 899595127;
        // Like all int arithmetic here, the product with seed wraps on overflow.
        int a = (Integer.reverseBytes(key ^ seed) ^ 0x359EBB77) + 899595127 * seed;
        int d = a - seed;
        int idx = 2;
        while (idx-- > 0) {
            a = (a + seed) * 721;
            b -= d - a + (Integer.reverse(b) ^ b);
        }
        return Integer.rotateLeft(b, 15) ^ d ^ a;
    }

    /**
     * Reduces up to the first 32 longs, taken in order, to one long, folding each element to 32
     * bits by xoring its halves.
     */
    public long mixLongs(long[] nums) {
        int s = key;
        int c = 899594596;
        int mix = Integer.reverseBytes(s) ^ 0x359EB964;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long v = nums[i];
            int k = (int) (v ^ v >>> 32);
            int t = c + (((c | key) ^ c & 0x10A) + (s >> (mix & 31)));
            // When the test holds, t ^ t cancels and c becomes lowestOneBit(s).
            c = (key + mix) * 259 != 30 ? Integer.lowestOneBit(s) ^ t ^ t : t ^ (mix + s) * 711;
            int u = (key + c) * 347 + (c + c);
            int r = 2;
            // Two rounds. u ^ u is zero, so w equals u, and each round sets u to u + key + u.
            while (r-- > 0) {
                int w = u ^ (u ^ u);
                u = w + (key + w);
            }
            mix = (key + u) * 845 + u;
            // The folded element k enters only here, through s, which feeds t in the next
            // iteration and the final packing.
            s = mix - k;
        }
        return (long) (Integer.rotateLeft(c, 7) ^ s ^ mix) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Combines x, y and key into a long: integer mixing derives p, q and w, and the result xors a
     * greatest common divisor with them.
     */
    public long hashIntPair(int x, int y) {
        int s = x ^ y ^ key;
        int c = 899595236;
        int mix = Integer.reverseBytes(s) ^ 0x359EBBE4;
        int r = 2;
        while (r-- > 0) {
            // Two rounds; mix = c - c resets mix to zero each time.
            c -= c * s - (s >> (x & 31));
            mix = c - c;
        }
        int p = s - (key ^ s);
        int q = c - (c - p + (c - mix));
        int w = mix - (p * mix ^ ((q | x) ^ q & 0x33A));
        for (int i = 0; i < 4; i++) {
            w -= (q | q) ^ q & 0x190 ^ (q + q) * 393;
            q ^= key + w;
        }
        // Euclid's algorithm over the two adjusted magnitudes
        long a = Math.abs((long) x) + (p & 0xFF) + 1L;
        // p & 0xFF and q & 0xFF add 0 to 255, and the extra 1 keeps both operands at least 1, so
        // the first modulo never divides by zero. The long cast lets Math.abs handle
        // Integer.MIN_VALUE, giving 2147483648.
        long b = Math.abs((long) y) + (q & 0xFF) + 1L;
        // For a = 5 and b = 7 the pairs run (7, 5), (5, 2), (2, 1), (1, 0), leaving a = 1.
        do {
            long tmp = a;
            a = b;
            b = tmp % b;
        } while (b != 0);
        // + binds before ^, so this is a ^ (p ^ (rotl(q, 22) + w)), and the int part is
        // sign-extended to long before the xor.
        return a ^ (p ^ Integer.rotateLeft(q, 22) + w);
    }

    /**
     * Reduces up to 32 longs, front to back, into one long, folding each to 32 bits. Here mix
     * starts from bitCount(key).
     */
    public long mixLongsSeeded(long[] longs) {
        int s = key;
        int c = 899595305;
        int mix = Integer.bitCount(s) ^ 0x359EBC29;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int w = (int) (v ^ v >>> 32);
            int t = Integer.rotateLeft(mix, c & 31) + s * w;
            int u = t + ((t + s) * 175 + (t + c));
            int r = 2;
            // Two rounds that alternately update u and then c from u.
            while (r-- > 0) {
                u -= ((u | w) ^ u & 0x18F) - (u + c) * 617;
                c += (u + s) * 985;
            }
            mix = u ^ (Integer.reverseBytes(c) ^ s) - ((u | c) ^ u & 0x24F);
            s -= (mix + s) * 311;
        }
        // Packs rotl(c, 22) ^ s ^ mix into the high word and c into the low word.
        return (long) (Integer.rotateLeft(c, 22) ^ s ^ mix) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order, skipping null rows and returning the
     * starting-state hash for a null matrix.
     */
    public long hashMatrixSeeded(int[][] matrix) {
        int s = key;
        int c = 899595028;
        int mix = Integer.bitCount(s) ^ 0x359EBB14;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][col];
                mix = mix ^ (c << (mix & 31) ^ ((key | s) ^ s & 0x38E)) ^ s * s;
                int k = 3;
                // Three rounds, each overwriting c and then mix. Only the final round's values are
                // kept, but each rotation uses the mix left by the round before.
                while (k-- > 0) {
                    c = Integer.rotateRight(s, mix & 31);
                    mix = (Integer.lowestOneBit(s) ^ s) - (s >>> (c & 31));
                }
                // The cell value v is xored in here, and this is the only place it enters.
                s = c ^ v ^ ((mix | c) ^ mix & 0x3E4) - (s ^ key);
            }
        }
        return (long) (Integer.rotateLeft(c, 30) + mix ^ s) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with chained s, c and mix carrying across
     * positions.
     */
    public int[] transformInts(int[] arr) {
        int s = key;
        int c = 899594953;
        int mix = Integer.bitCount(s) ^ 0x359EBAC9;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (c ^ Integer.rotateRight(s, key & 31) - Integer.rotateLeft(mix, c & 31))
                    - ((v + s) * 761 - key * mix);
            c = t + (mix >>> (t & 31) ^ t - mix);
            for (int j = 0; j < 2; j++) {
                // Signed test on mix - s, which may wrap.
                if (mix - s >= 29) {
                    s -= (c << (c & 31)) + (c + c) * 427;
                } else {
                    s += (Integer.reverseBytes(c) ^ mix) + ((c | mix) ^ c & 0x259);
                }
            }
            out[i] = Integer.rotateLeft(c, 1) ^ s ^ mix;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, into a string of the same length. Every
     * output character lies between code 32 and code 95.
     */
    public String encodeString(String text) {
        int s = key;
        int c = 899594540;
        int mix = Integer.reverseBytes(s) ^ 0x359EB92C;
        String raw = text == null ? "" : text;
        int n = Math.min(raw.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(n - 1 - i);
            int p = (s + c) * 725;
            int q = c - Integer.rotateLeft(p, key & 31);
            mix ^= q ^ key;
            s = mix - p;
            // Takes the two low bits of mix shifted by s & 31, so any shift of 2 or more gives
            // case 0.
            switch (mix << (s & 31) & 3) {
                case 0:
                    mix -= Integer.rotateLeft(mix, key & 31);
                    break;
                case 1:
                    s += Integer.highestOneBit(q) ^ mix;
                    break;
                case 2:
                    s = Integer.rotateLeft(s, mix & 31) + (s - q);
                    break;
                case 3:
                    q ^= (s + ch) * 977 + ((mix | q) ^ mix & 0x2A3);
                    break;
                default:
                    mix -= q + mix - mix * q;
                    break;
            }
            c = q ^ ((ch | mix) ^ mix & 0x17E ^ mix * q);
            // & 0x3F keeps 0 to 63, and + 32 moves that to 32 to 95, from the space character to
            // the underscore. For example, a mixed value of 65 gives (65 & 63) + 32 = 33, which is
            // '!'.
            sb.append((char) (((Integer.rotateLeft(c, 20) ^ s ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes the first 32 values into ints with chained state, then selection-sorts them, ascending
     * by default or descending when descending is true.
     */
    public int[] sortIntsDirected(int[] values, boolean descending) {
        int s = key;
        Integer.reverseBytes(s);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int t = 899595096;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int x = s >>> (v & 31);
            int k = 3;
            while (k-- > 0) {
                int y = (Integer.lowestOneBit(x) ^ x) + (x >> (x & 31));
                x = y - (t - k + (Integer.lowestOneBit(key) ^ y));
            }
            int c = (key | s) ^ s & 0x356;
            t = Integer.reverseBytes(t) ^ s;
            // Signed comparison of the possibly wrapped difference s - t, which decides whether s
            // or c is updated.
            if (s - t > 18) {
                s = (t ^ v) + (key ^ c);
            } else {
                c ^= t * c;
            }
            out[i] = Integer.rotateLeft(t, 2) ^ s ^ c;
        }
        // Selection sort: pick ends at the minimum of out[i..len-1] (the maximum when descending),
        // and strict comparison resolves ties to the earliest index.
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into tokens that end wherever bit 0 of
     * the mixed value is clear. Returns an array, which is empty for null or empty text.
     */
    public String[] splitTokens(String text) {
        int s = key;
        int c = 899594544;
        int mix = Integer.reverseBytes(s) ^ 0x359EB930;
        String raw = text == null ? "" : text;
        int n = Math.min(raw.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(n - 1 - i);
            // Signed test: reverse(key) ^ s must be greater than 31.
            if ((Integer.reverse(key) ^ s) > 31) {
                s = (Integer.reverse(ch) ^ s) - Integer.rotateLeft(s, ch & 31);
                c -= c >>> (c & 31);
            } else {
                s -= mix * s - (c + s);
            }
            int h = (c | key) ^ c & 0x268 ^ c + c;
            int g = c + c * h;
            mix = h - ((h << (g & 31)) - (h + key) * 161);
            c = g + key * g;
            sb.append(ch);
            // & 1 tests only bit 0, so one bit decides each cut.
            if (((Integer.rotateLeft(c, 14) ^ s ^ mix) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 at which a state value built from target, key and
     * the elements equals target, or -1 when there is none.
     */
    public int findIndexHashed(int[] data, int target) {
        int s = key ^ target;
        int total = 899594877;
        int mix = Integer.bitCount(s) ^ 0x359EBA7D;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Rotating by 0 leaves total unchanged, so the first branch runs only when total is
            // zero.
            if (Integer.rotateRight(total, 0) == 0) {
                mix += (mix ^ total) + Integer.rotateLeft(mix, mix & 31);
            } else {
                total = total - mix ^ s;
            }
            int x = 3;
            // Three rounds. total + mix > total is a signed test: it holds for positive mix unless
            // the sum wraps, and wrapping flips it.
            while (x-- > 0) {
                if (total + mix > total) {
                    s -= total * mix ^ mix >>> (v & 31);
                } else {
                    mix = (Integer.reverse(total) ^ mix) - (mix ^ mix);
                }
            }
            int p = s - v * mix;
            int q = p + (Integer.rotateLeft(mix, p & 31) ^ mix + p);
            // mix ^ mix is zero, so total becomes key ^ mix.
            total = (mix ^ mix) + (key ^ mix);
            s = q ^ Integer.lowestOneBit(mix) ^ (total + mix) * 141;
            // found is overwritten on each match, so the last matching index is returned.
            if ((Integer.rotateLeft(total, 23) - mix ^ s) == target) found = i;
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read backward, into pieces that close wherever bit 2 of the
     * mixed value is clear. Null gives an empty list.
     */
    public List<String> chunkString(String text) {
        int s = key;
        int c = 899594877;
        int mix = Integer.reverseBytes(s) ^ 0x359EBA7D;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            s += s - c + Integer.rotateLeft(c, ch & 31);
            // The two low bits choose among cases 0 to 3.
            switch ((Integer.lowestOneBit(mix) ^ s) & 3) {
                case 0:
                    c += (s << (s & 31)) + (mix & 0x15A ^ (key | mix));
                    break;
                case 1:
                    c -= (s | ch) ^ s & 0x3B6;
                    break;
                case 2:
                    c = mix + c ^ c;
                    break;
                case 3:
                    c += c >> (s & 31);
                    break;
                default:
                    s += (Integer.reverseBytes(ch) ^ s) + (c << (mix & 31));
                    break;
            }
            Integer.rotateRight(s, c & 31);
            // aux is computed once per character from the new c, mix and s, and then each entry
            // feeds one subtraction from s.
            int[] aux = new int[3];
            mix = c * s;
            aux[0] = (c | mix) ^ c & 0x206;
            aux[1] = key * s;
            aux[2] = s & 0x195 ^ (s | ch);
            for (int j = 0; j < 3; j++) {
                s -= Integer.rotateRight(c, key & 31) ^ (Integer.lowestOneBit(aux[j]) ^ s);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 1) - mix ^ s) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds tag + key + a hex tag for each entry in the input's iteration order. A null map gives
     * an empty map, a null tag counts as empty, and values are stored through String.valueOf.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> input, String tag) {
        int s = key;
        int c = 899595046;
        int mix = Integer.reverse(s) ^ 0x359EBB26;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int t = c + Integer.rotateRight(c, h & 31);
            int r = 2;
            while (r-- > 0) {
                // Two rounds. Comparing rotated t with the literal 15 decides whether t or s is
                // updated.
                if (Integer.rotateRight(t, mix & 31) != 15) {
                    t += ((t | h) ^ t & 0x261) + (mix ^ s);
                } else {
                    s ^= (mix + mix) * 377;
                }
            }
            // The same shift, taken from s before s is rewritten, drives both the rotation of mix
            // and c >>> shift in the update of s.
            int shift = s & 31;
            mix ^= Integer.rotateRight(mix, shift) + t * t;
            c = t - (mix + mix) * 387;
            s = (s ^ h * s - (c >>> shift)) + (Integer.lowestOneBit(c) ^ mix);
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(c, 27) + mix ^ s), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read front to back, into pieces that close wherever bits 0
     * and 2 of the mixed value are both clear.
     */
    public List<String> chunkCharacters(String input) {
        int s = key;
        int c = 899594459;
        int mix = Integer.reverseBytes(s) ^ 0x359EB8DB;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int shift = s & 31;
            int norm = s - mix - (s * s ^ s >> shift);
            // (key + norm) * 711 wraps freely, and the branch depends on whether that signed
            // product is at least 16.
            if ((key + norm) * 711 >= 16) {
                int rot = Integer.rotateRight(c, shift);
                // ch & 31 sets the shift on rot, so 'A' (65) and 'a' (97) both shift by 1.
                c = rot - (((rot | s) ^ rot & 0xBB) + (rot << (ch & 31)));
            } else {
                norm ^= c * s ^ s << (norm & 31);
            }
            mix = norm - s + (Integer.highestOneBit(norm) ^ norm);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 6) - mix ^ s) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, front to back, cutting wherever bit 1 of the mixed value is
     * clear, and returns the pieces as an array.
     */
    public String[] splitTokensAlt(String input) {
        int s = key;
        int c = 899595387;
        int mix = Integer.bitCount(s) ^ 0x359EBC7B;
        String source = input == null ? "" : input;
        int n = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);
            Integer.lowestOneBit(ch);
            for (int j = 0; j < 2; j++) {
                c ^= (Integer.highestOneBit(s) ^ c) + key * mix;
            }
            // s - mix == s holds only when mix is zero.
            if (s - mix == s) {
                s = s - key * c - (mix + mix);
            } else {
                mix -= (key + s) * 807 - (s + s);
            }
            int shift = c & 31;
            mix ^= ((s | mix) ^ s & 0x23E) - Integer.rotateLeft(c, shift);
            int p = s + (s * ch + (mix - mix));
            int q = (mix ^ mix) + Integer.rotateLeft(p, shift);
            // Precedence groups this as p ^ ((p + ch) - (q ^ mix)).
            s = p ^ p + ch - (q ^ mix);
            c = q ^ key + s + (q - s);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 19) - mix ^ s) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Walks up to 64 characters backward and cuts a piece wherever bits 0 and 2 of the mixed value
     * are clear. Null gives an empty list.
     */
    public List<String> chunkByHash(String text) {
        int s = key;
        int c = 899594880;
        int mix = Integer.reverse(s) ^ 0x359EBA80;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(n - 1 - i);
            // (mix ^ s) & 3 chooses among three updates, and value 3 goes to the default.
            switch ((mix ^ s) & 3) {
                case 0:
                    c -= c >>> (c & 31);
                    break;
                case 1:
                    mix += (key + c) * 181;
                    break;
                case 2:
                    s = Integer.rotateRight(mix, mix & 31) ^ Integer.rotateRight(c, key & 31);
                    break;
                default:
                    c -= (c + c) * 343 ^ s - key;
                    break;
            }
            int p = mix ^ (c + c) * 891 + mix * mix;
            int q = c + ((c | key) ^ c & 0x271);
            // p ^ (key ^ p) cancels p, so mix becomes key ^ (q * ch).
            mix = p ^ (key ^ p) ^ q * ch;
            c = q + s * s;
            sb.append(ch);
            if (((Integer.rotateLeft(c, 29) + mix ^ s) & 5) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces;
    }

    /**
     * Maps up to the first 32 bytes to output bytes with a running k seeded from seed ^ key. A
     * null array gives an empty one.
     */
    public byte[] mixBytesKeyed(byte[] data, int seed) {
        int k = seed ^ key;
        Integer.reverseBytes(k);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int c = 899594771;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = k >>> (c & 31);
            // Signed test: when key ^ t is 16 or less, t keeps its plain shifted value.
            if ((key ^ t) > 16) {
                int shift = b & 31;
                t = Integer.rotateRight(t, shift) ^ c >>> shift;
            }
            // aux is filled after c and k have absorbed this byte, and its four terms are folded
            // into t in order.
            int[] aux = new int[4];
            c = Integer.rotateLeft(k, b & 31);
            k -= ((c | key) ^ c & 0x29B) + (c - c);
            aux[0] = t << (c & 31);
            aux[1] = b ^ k;
            aux[2] = (t + c) * 487;
            aux[3] = Integer.rotateRight(k, key & 31);
            for (int j = 0; j < 4; j++) {
                t += (aux[j] + k) * 705 + ((k | t) ^ k & 0x299);
            }
            // The cast keeps the low 8 bits of rotl(c, 9) ^ k ^ t.
            out[i] = (byte) (Integer.rotateLeft(c, 9) ^ k ^ t);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived names: the trimmed string, or empty text for null,
     * followed by a hex tag from 0 to 1f. The map keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int s = key;
        int c = 899594438;
        int mix = Integer.bitCount(s) ^ 0x359EB8C6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            int t = c - (Integer.reverse(c) ^ mix);
            mix ^= mix * t;
            c = t - Integer.rotateRight(s, s & 31);
            int r = 4;
            // The body runs four times with r = 4, 3, 2, 1, and r feeds u in the second branch.
            do {
                int d;
                if (((c | s) ^ c & 0x187) >= mix) {
                    d = mix - key;
                } else {
                    int u = s | r;
                    d = u ^ s & 0x134 ^ (s & 0x16 ^ u);
                }
                s ^= d;
            } while (--r > 0);
            // & 0x1F limits the tag to 0..31, so toHexString gives "0" to "1f". For example, " ab
            // " with tag 10 becomes "aba".
            String name = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 3) ^ s ^ mix) & 0x1F);
            Integer cur = counts.get(name);
            // The first sighting stores 1 and each later one adds 1. The tag comes from state that
            // changes with each position, so every occurrence is counted under the name it
            // produces.
            counts.put(name, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Puts up to 32 values into buckets 0 to 9 held in a TreeMap, so bucket keys iterate in
     * ascending order and only filled buckets appear. Each list holds the values in input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int s = key;
        int c = 899594880;
        int mix = Integer.bitCount(s) ^ 0x359EBA80;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = s + (mix + s);
            c += t - key - mix * mix;
            int u = mix - t ^ mix;
            int r = 2;
            // Runs twice, with r = 2 and then r = 1.
            do {
                int d = u - key;
                s = d - d * d;
            } while (--r > 0);
            mix = (u ^ s) - (s >>> (s & 31));
            // & 0x7FFFFFFF clears the sign bit before % 10, so the bucket is never negative. For
            // example, a mixed value of -1 becomes 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(c, 6) - mix ^ s) & 0x7FFFFFFF) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v xored with the current mix, not v itself.
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Walks up to 64 characters backward and cuts wherever bit 1 of the mixed value is clear,
     * returning an array.
     */
    public String[] splitWords(String text) {
        int s = key;
        int c = 899595249;
        int mix = Integer.reverseBytes(s) ^ 0x359EBBF1;
        String line = text == null ? "" : text;
        int n = Math.min(line.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = line.charAt(n - 1 - i);
            mix ^= c >> (key & 31);
            int t = c + (c + s - Integer.rotateLeft(c, c & 31));
            switch (t + mix & 3) {
                case 0:
                    s ^= t >>> (ch & 31);
                    break;
                case 1:
                    s += t * ch + Integer.rotateRight(mix, s & 31);
                    break;
                default:
                    // mix ^= mix sets mix to zero.
                    mix ^= mix;
                    break;
            }
            s ^= (t + s) * 89 + (Integer.bitCount(ch) ^ t);
            Integer.lowestOneBit(mix);
            for (int j = 0; j < 2; j++) {
                s ^= (mix ^ t) + Integer.rotateLeft(s, key & 31);
            }
            // t ^ (mix ^ t) cancels t, so c becomes mix ^ (mix - ch).
            c = t ^ (mix ^ t) ^ mix - ch;
            sb.append(ch);
            if (((Integer.rotateLeft(c, 29) ^ s ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Multiplies each of the first 32 doubles by ((mixed & 0x7F) + 1) / (|mix| + 1). The numerator
     * is 1 to 128 and the denominator at least 1, so the factor is positive and at most 128, and
     * zeros, NaN and infinities stay what they are.
     */
    public double[] scaleDoubles(double[] input) {
        int s = key;
        int c = 899595290;
        int mix = Integer.reverse(s) ^ 0x359EBC1A;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern feed the mixing; for 1.0, whose pattern
            // is 0x3FF0000000000000, those bits are 0.
            int bb = (int) Double.doubleToLongBits(input[i]);
            c += (s + bb) * 161 - (s - bb);
            int t = mix + (Integer.bitCount(s) ^ c);
            // The two low bits choose among cases 0 to 3, which update t, s or c.
            switch ((Integer.highestOneBit(c) ^ s) & 3) {
                case 0:
                    t ^= (t | bb) ^ t & 0xE1 ^ t + t;
                    break;
                case 1:
                    t = Integer.bitCount(key) ^ s;
                    t ^= c * bb;
                    break;
                case 2:
                    s -= Integer.rotateRight(c, s & 31) - (s + c);
                    break;
                case 3:
                    c ^= (t + bb) * 229;
                    break;
                default:
                    c -= Integer.lowestOneBit(key) ^ t ^ s - s;
                    break;
            }
            int u = Integer.bitCount(s) ^ c;
            int shift = c & 31;
            mix = t + (u ^ Integer.rotateLeft(t, shift));
            if (c - s > bb) {
                c = c << shift ^ Integer.rotateLeft(mix, bb & 31);
                mix = mix & 0x27E ^ (bb | mix);
            } else {
                s = (c >> (bb & 31)) + (c ^ mix);
            }
            // Converting mix to double before Math.abs avoids int overflow on Integer.MIN_VALUE,
            // whose denominator becomes 2147483649.
            out[i] = input[i] * (((Integer.rotateLeft(c, 9) - mix ^ s) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to the first 32 ints to mixed ints, with s, c and mix chained across positions.
     */
    public int[] rotateInts(int[] data) {
        int s = key;
        int c = 899595209;
        int mix = Integer.reverse(s) ^ 0x359EBBC9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // lowestOneBit(c) ^ c clears c's lowest set bit before the two-bit selector is taken.
            // For example, c = 6 (binary 110) gives 4, which selects case 0.
            switch ((Integer.lowestOneBit(c) ^ c) & 3) {
                case 0:
                    mix += (s | v) ^ s & 0x209;
                    break;
                case 1:
                    mix = Integer.rotateLeft(s, s & 31);
                    break;
                case 2:
                    s = (s + c) * 675 ^ s + v;
                    break;
                default:
                    s -= mix + c;
                    break;
            }
            int t = c - s * v;
            int u;
            // Signed test; without wrap-around, s - t > s means t is negative.
            if (s - t > s) {
                mix -= mix - v;
                u = s + (Integer.highestOneBit(s) ^ mix);
            } else {
                u = s - (key * mix - (mix >>> (mix & 31)));
            }
            int w = t - ((v + t) * 573 ^ Integer.rotateRight(mix, key & 31));
            // u - (u - w) equals w even when the subtractions wrap, so s becomes w.
            s = u - (u - w);
            mix += w >> (w & 31);
            c = (w >> (s & 31)) - (mix + mix);
            out[i] = Integer.rotateLeft(c, 10) ^ s ^ mix;
        }
        return out;
    }

    /**
     * Combines x, y and key into one int. Besides x ^ y, x enters on its own through a, d and the
     * shift that picks the case.
     */
    public int mixIntPairs(int x, int y) {
        int s = y ^ x ^ key;
        int c = Integer.reverse(s) ^ 0x359EBB9D;
        int a = c - (899595165 + x - (Integer.reverseBytes(key) ^ c));
        int d = s ^ Integer.rotateLeft(s, key & 31) + (s - x);
        int b;
        // The low five bits of x set the shift, and any shift of 2 or more leaves 0 in the two low
        // bits, which selects case 0.
        switch (d << (x & 31) & 3) {
            case 0:
                b = 0x359EBB9D ^ d;
                b = 899595165 - b;
                break;
            case 1:
                b = 899595165 - x ^ (key + 899595165) * 689;
                b = 899595165 - b;
                break;
            case 2:
                b = (Integer.lowestOneBit(d) ^ 0x359EBB9D) + 899595165;
                break;
            default:
                b = (0x359EBB9D | d) ^ 0x219;
                break;
        }
        // aux is taken from a and b before the loop, while a is rewritten on each pass.
        int[] aux = { Integer.rotateRight(a, key & 31), b - key, a - b };
        for (int i = 0; i < 3; i++) {
            a ^= Integer.rotateLeft(a, aux[i] & 31);
        }
        int e = a + a - (b ^ d);
        int f = a + (key + e) * 387;
        return Integer.rotateLeft(e, 22) ^ d ^ f;
    }

    /**
     * Spreads the first 64 characters over 15 buckets, adding a weight of 1 to 4 per character, so
     * the total over all buckets is between the character count and four times it. Null or empty
     * input gives fifteen zeros.
     */
    public int[] histogramChars(String input) {
        int s = key;
        int c = 899595198;
        int mix = Integer.bitCount(s) ^ 0x359EBBBE;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            s ^= (c + s) * 629;
            c = c + (s - ch + (c - c)) ^ (s ^ s ^ s * s);
            int iter = 2;
            // Two rounds, each choosing between rebuilding c from s and adding to c.
            while (iter-- > 0) {
                int shift = c & 31;
                if (Integer.rotateLeft(s, shift) <= c) {
                    c = Integer.rotateRight(s, shift);
                } else {
                    c += Integer.rotateLeft(s, key & 31) ^ (c + mix) * 383;
                }
            }
            int t = mix + s;
            switch (t & 3) {
                case 0:
                    c ^= Integer.rotateRight(mix, key & 31);
                    break;
                case 1:
                    mix += (s + s) * 231 - (s - s);
                    break;
                case 2:
                    c = c + mix ^ (Integer.reverse(s) ^ mix);
                    break;
                case 3:
                    s ^= t - ((ch | mix) ^ mix & 0x126);
                    break;
                default:
                    mix += c << (ch & 31) ^ mix * mix;
                    break;
            }
            // Clearing the sign bit before % 15 keeps the index in 0 to 14, and (mix & 3) + 1 adds
            // 1 to 4.
            buckets[((Integer.rotateLeft(c, 18) - mix ^ s) & 0x7FFFFFFF) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reduces up to 32 longs, visited from last to first, into one long, folding each to 32 bits.
     */
    public long mixLongsBits(long[] input) {
        int s = key;
        int c = 899594787;
        int mix = Integer.reverse(s) ^ 0x359EBA23;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            int g = (int) (v ^ v >>> 32);
            c = (Integer.rotateRight(mix, key & 31) + (c >>> (c & 31)) + key) * 151;
            int o = c | g;
            s += c & 0xC1 ^ o;
            mix = (c >>> (s & 31)) + (mix & 0x395 ^ (mix | g));
            // Compares rotated c with the literal 6 to choose the update.
            if (Integer.rotateRight(c, mix & 31) != 6) {
                s -= (c ^ mix) - (Integer.reverse(g) ^ mix);
                c -= c & 0x18B ^ o;
            } else {
                mix = key ^ s ^ mix;
            }
        }
        // Packs rotl(c, 19) + mix ^ s into the high word and c into the low word.
        return (long) (Integer.rotateLeft(c, 19) + mix ^ s) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Walks up to 64 characters front to back and ends a piece wherever bit 2 of the mixed value
     * is clear, returning an array.
     */
    public String[] splitByMix(String text) {
        int s = key;
        int c = 899594670;
        int mix = Integer.bitCount(s) ^ 0x359EB9AE;
        String line = text == null ? "" : text;
        int len = Math.min(line.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = line.charAt(i);
            // The branch depends on whether c * c, which wraps, differs from mix.
            if (c * c != mix) {
                s = mix - key;
            } else {
                mix ^= Integer.rotateRight(c, s & 31) - c * mix;
            }
            int t = c - (mix + key) * 329;
            // + binds tighter than &, so the selector is (s + ch) & 3.
            switch (s + ch & 3) {
                case 0:
                    s -= (s << (t & 31)) - Integer.rotateRight(s, s & 31);
                    break;
                case 1:
                    t += (key | s) ^ s & 0x136;
                    break;
                case 2:
                    mix -= mix >>> (key & 31);
                    break;
                case 3:
                    t += Integer.reverse(mix) ^ t;
                    break;
                default:
                    mix ^= Integer.rotateRight(mix, key & 31);
                    break;
            }
            c = t + (s + ch);
            int p = (Integer.bitCount(mix) ^ mix) - (Integer.highestOneBit(ch) ^ mix) + mix;
            int q = p ^ p * 881;
            s = q + ((Integer.reverseBytes(key) ^ q) - (Integer.bitCount(c) ^ c));
            sb.append(ch);
            if (((Integer.rotateLeft(c, 19) ^ s ^ mix) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Returns one long for each of the first 32 ints as a running value. r starts at 0 and each
     * step subtracts a 64-bit word built from the state, so longs[i] reflects positions 0 through
     * i.
     */
    public long[] widenInts(int[] input) {
        int s = key;
        int c = 0x359EB9D9 ^ Integer.reverse(s);
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] longs = new long[len];
        long r = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = (s | s) ^ s & 0xC6 ^ s * c;
            int p = c + (s >> (t & 31));
            c = p + ((Integer.highestOneBit(key) ^ s) + ((p | s) ^ p & 0xAA));
            int guard = 2;
            // The condition tests guard as 2 and then 1, so the body sees guard = 1 and then 0,
            // making t * guard equal t on the first pass and 0 on the second.
            while (guard-- > 0) {
                c -= s >> (v & 31) ^ t - s;
                t += t * guard ^ c >>> (key & 31);
            }
            // Precedence gives (t & 0xFFFFFFFFL) ^ ((long) (rotl(t, 10) ^ s ^ c) << 32): t in the
            // low word and the mixed int in the high word. The subtraction from r wraps in 64
            // bits.
            r -= t & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(t, 10) ^ s ^ c) << 32;
            longs[i] = r;
        }
        return longs;
    }

    /**
     * Reads up to 64 characters backward and adds a weight of 1 to 4 to one of 7 buckets per
     * character.
     */
    public int[] bucketCountsMod7(String text) {
        int s = key;
        int c = 899594890;
        int mix = Integer.reverse(s) ^ 0x359EBA8A;
        String txt = text == null ? "" : text;
        int len = Math.min(txt.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(len - 1 - i);
            int t = s ^ mix * c - (c >>> (c & 31));
            // Four rounds, each rereading twice from the current mix.
            for (int j = 0; j < 4; j++) {
                int twice = mix + mix;
                t -= twice * 89 + (Integer.reverse(ch) ^ t);
                mix = twice + (c ^ t);
            }
            int u = t + (ch + t) * 299;
            s = u ^ (key ^ u);
            c = mix + mix ^ s + mix;
            // Clearing the sign bit before % 7 keeps the index in 0 to 6.
            counts[((Integer.rotateLeft(c, 27) + mix ^ s) & 0x7FFFFFFF) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Walks up to 64 characters backward and ends a piece wherever bit 2 of the mixed value is
     * clear.
     */
    public List<String> chunkSlices(String text) {
        int s = key;
        int c = 899594881;
        int mix = Integer.reverse(s) ^ 0x359EBA81;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(n - 1 - i);
            int t = c + (c + s);
            // The left side is t ^ (t & 0x29A), which is t with those bits cleared, compared
            // signed with a product that wraps.
            if (((t | t) ^ t & 0x29A) <= s + (mix + t) * 849) {
                t += mix - key + (key + t);
            } else {
                mix = Integer.lowestOneBit(mix) ^ t ^ mix;
            }
            c = t ^ (mix * ch ^ key + mix);
            for (int j = 0; j < 2; j++) {
            }
            // c >>> (c & 31) is an unsigned shift, so s is non-negative unless the shift is 0.
            s = c >>> (c & 31);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 13) + mix ^ s) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Walks up to 64 characters front to back and cuts wherever bit 1 of rotl(u, 23) ^ s ^ c is
     * clear, returning an array.
     */
    public String[] splitTokensMixed(String text) {
        int s = key;
        int c = 0x359EB8D3 ^ Integer.reverseBytes(s);
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int shift = s & 31;
            int t = Integer.rotateLeft(c, shift) ^ c - c;
            switch (Integer.rotateLeft(c, key & 31) & 3) {
                case 0:
                    break;
                case 1:
                    Integer.reverseBytes(key);
                    break;
                case 2:
                    Integer.rotateRight(t, shift);
                    break;
                case 3:
                    t = s ^ Integer.bitCount(s);
                    break;
                default:
                    c -= c >>> shift;
                    break;
            }
            int u = c >> (c & 31) ^ t;
            // s is rebuilt on each step from c, the character and key.
            s = ((c | ch) ^ c & 0x3D4) + (key + c);
            sb.append(ch);
            if (((Integer.rotateLeft(u, 23) ^ s ^ c) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Reads up to 64 characters front to back and adds a weight of 1 to 4 to one of 11 buckets per
     * character.
     */
    public int[] bucketCountsMod11(String text) {
        int s = key;
        int c = 899595260;
        int mix = Integer.reverse(s) ^ 0x359EBBFC;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = mix + ((c | key) ^ c & 0x302);
            c ^= (c >> (c & 31)) + (t - key);
            s = s + (((c | c) ^ c & 0x19C) - (key + t)) - ((c << (c & 31)) - (t + c));
            mix = Integer.rotateLeft(s, ch & 31);
            // The wrapped product (c + c) * 203 is compared signed with the character code, and
            // the first branch runs when it is no greater than ch.
            if ((c + c) * 203 <= ch) {
                mix += mix ^ s;
                s += (s + s) * 153;
            } else {
                c -= s * c + mix * c;
            }
            // Clearing the sign bit before % 11 keeps the index in 0 to 10.
            out[((Integer.rotateLeft(c, 25) ^ s ^ mix) & 0x7FFFFFFF) % 11] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to output bytes. k starts at seed ^ key, s starts from the bit
     * count of k, and both carry across positions.
     */
    public byte[] mixBytesSeeded(byte[] data, int seed) {
        int k = seed ^ key;
        int s = Integer.bitCount(k) ^ 0x359EB9C7;
        int n = data == null ? 0 : Math.min(data.length, 32), idx = 0;
        byte[] out = new byte[n];
        while (idx < n) {
            byte b = data[idx];
            int t = s ^ (Integer.reverseBytes(s) ^ s);
            k ^= t + t + (t << (b & 31));
            s = t - ((k + b) * 995 - (899594695 - b));
            int r = 4;
            // Four rounds, each xoring p ^ q from one of the branches into k.
            do {
                int p;
                int q;
                if (k * key < s) {
                    p = (k + 899594695) * 727;
                    q = Integer.reverseBytes(b) ^ k;
                } else {
                    p = key + k;
                    q = -815996032;
                }
                k ^= p ^ q;
            } while (--r > 0);
            // + binds before ^, so this is (rotated constant + s) ^ k, cut to its low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(899594695, 14) + s ^ k);
            idx++;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by ((mixed & 0x7F) + 1) / (|mix| + 1), a positive factor
     * of at most 128, carrying only c and mix between elements.
     */
    public double[] scaleDoublesMixed(double[] input) {
        int c = 899595367;
        int mix = Integer.reverse(key) ^ 0x359EBC67;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bb = (int) Double.doubleToLongBits(input[i]);
            int t;
            int r = 4;
            // The passes see r = 4, 3, 2, 1, and t keeps the mix ^ c computed at the start of the
            // last pass.
            do {
                t = mix ^ c;
                c ^= (c + key) * 941 - (mix + r);
            } while (--r > 0);
            if (Integer.rotateRight(t, key & 31) != c) {
                int w = (mix + bb) * 801 - (c + t) * 611 ^ t;
                t = w - ((key ^ mix) + (c + w));
            } else {
                c ^= Integer.lowestOneBit(t) ^ mix;
            }
            int rot = Integer.rotateLeft(t, bb & 31);
            c += rot + (c - key);
            int u = t + ((t + key) * 53 - (c ^ t));
            mix -= (u | key) ^ u & 0x1C7;
            // + binds before ^, so the masked value is u ^ (rotl(c, 3) + mix).
            out[i] = input[i] * (((u ^ Integer.rotateLeft(c, 3) + mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 64 characters front to back and cuts wherever bits 1 and 2 of the mixed value
     * are both clear. Null gives an empty list.
     */
    public List<String> chunkRuns(String text) {
        int s = key;
        int c = 899594625;
        int mix = Integer.bitCount(s) ^ 0x359EB981;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> chunkList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = s - (mix + c);
            mix ^= c - mix;
            // Four passes, each overwriting t from highestOneBit of the previous t, xored with c.
            for (int j = 0; j < 4; j++) {
                t = Integer.highestOneBit(t) ^ c;
            }
            int u = t + mix;
            int p = c ^ u * 863;
            c = p ^ (Integer.highestOneBit(ch) ^ p) - (p ^ p);
            // Signed test on a product that wraps, so any negative mix * t also takes the first
            // branch.
            if (mix * t < 2) {
                mix = t - ch;
                s = t + Integer.rotateLeft(t, key & 31);
            } else {
                s = t - (u + (mix ^ mix));
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 14) + mix ^ s) & 6) == 0) {
                chunkList.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunkList.add(sb.toString());
        return chunkList;
    }

}
