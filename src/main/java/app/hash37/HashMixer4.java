/*
 * Deterministic bit-mixing routines that turn ints, int pairs, strings, byte arrays, long arrays,
 * int matrices and string maps into hashed ints, packed longs, scrambled text, bucket counts,
 * string pieces, remapped maps and sorted arrays, all keyed by the public seed field. Each method
 * keeps its own local registers (state, acc, mix or h1, h2), starts them from seed and a
 * per-method constant, and threads them through a loop over the input, so later outputs can depend
 * on earlier elements. Inputs are capped at 64 characters or list items, 32 array elements or
 * bytes, or a 16 by 16 matrix corner, and null inputs behave as empty. No method writes seed, so
 * calls may come in any order, but assigning seed changes later results. Single-long results put
 * one mixed 32-bit word in the high half and acc, read as unsigned, in the low half.
 */
package app.hash37;

import app.hash101.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    
    /**
     * Read by every method as its starting key; it is public and mutable, and since no method here
     * assigns it, a result changes only when a caller changes this field or the arguments.
     */
    public int seed = 210998;
    public final long salt;

    public HashMixer4() {
        salt = 487830140L;
    }
    
    /**
     * Hashes one int through a fixed chain of xor with seed, bit reversal, rotation and
     * multiplication, so equal value and seed always give equal results. All int arithmetic wraps
     * on overflow, which is part of the mixing rather than an error case.
     */
    public int mixInt(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x1d13b381;
        int current = seed;
        // Masking the rotation distance with & 31 keeps it in 0..31, matching the range Java
        // itself uses for int rotations and shifts.
        int h3 = h1 + (h2 - current + Integer.rotateLeft(487830401, current & 31));
        int h4 = h3 + ((h2 >> (h3 & 31)) - 487830401 * value);
        int h5 = 487830401 + (Integer.reverse(h2) ^ h2);
        for (int i = 0; i < 4; i++) {
            h5 ^= h2 * h2;
        }
        int h6 = h5 - value ^ (h2 + h5) * 475 ^ h4;
        int h7 = h2 ^ h6;
        return h6 ^ Integer.rotateLeft(h5, 2) + (h2 - (h7 - h7));
    }
    
    /**
     * Maps the first 64 characters of s, read last to first, to a string of equal length whose
     * characters all lie between space (32) and underscore (95). A null s is treated as empty and
     * yields the empty string. The acc, mix and state registers carry from one character to the
     * next, and the current character's low five bits set the rotation distance.
     */
    public String scrambleText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 487830277;
        int mix = reverse ^ 0x1d13b305;
        if (s == null) s = "";
        // Caps the work at 64 characters; for a 100-character input, i = 0 reads index 63 and
        // indexes 64 to 99 are never read.
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            state ^= acc - acc;
            int t = mix ^ (Integer.lowestOneBit(seed) ^ state ^ (acc ^ acc));
            int shift = ch & 31;
            int rotated = Integer.rotateLeft(t, shift);
            int current = seed;
            acc -= rotated + acc * current;
            // Addition binds before &, so sel is (current + state) & 3, which picks one of four
            // updates for this character; the default arm handles value 3.
            int sel = current + state & 3;
            switch (sel) {
                case 0:
                    t -= t >>> shift;
                    break;
                case 1:
                    acc ^= acc - acc;
                    break;
                case 2:
                    t -= ch ^ acc ^ state >>> (acc & 31);
                    break;
                default:
                    state = (acc + t) * 415;
                    break;
            }
            mix = t ^ ((t | t) ^ t & 0x95);
            // Masking to six bits and adding 32 keeps each output in 32..95; for example a masked
            // value of 33 becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }
    
    /**
     * Returns min(64, max(0, length)) longs derived only from seed and length, so a negative
     * length gives an empty list and any length above 64 gives exactly 64 values. length plays two
     * roles: it fixes the count and, through h1 = seed ^ length, the starting registers.
     */
    public java.util.List<Long> expandLongs(int length) {
        int h1 = seed ^ length;
        int reverseBytes = Integer.reverseBytes(h1);
        int acc = 487830213;
        int h2 = reverseBytes ^ 0x1d13b2c5;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // j runs from n - 1 down to 0, so for length 3 the steps see j = 2, 1, 0 while i
            // counts up.
            int j = n - 1 - i;
            int t = h2 ^ h2 + h2;
            acc += acc * t - (t << (acc & 31));
            int u = t + (Integer.reverse(seed) ^ acc ^ (t ^ t));
            // The low two bits of acc ^ h1 choose one of four register updates; value 3 falls to
            // the default arm.
            int sel = (acc ^ h1) & 3;
            switch (sel) {
                case 0:
                    acc -= (Integer.lowestOneBit(j) ^ h1) - (Integer.bitCount(j) ^ acc);
                    break;
                case 1:
                    acc = Integer.rotateLeft(acc, h1 & 31) ^ (u + u) * 795;
                    break;
                case 2:
                    u -= seed + acc;
                    break;
                default:
                    acc += acc * acc;
                    break;
            }
            // Because & binds before ^, the test is ((seed | h1) ^ (h1 & 0x31b)) > h1, a signed
            // comparison that picks whether h1 or u is refreshed.
            if (((seed | h1) ^ h1 & 0x31b) > h1) {
                int v = h1 + ((Integer.reverse(acc) ^ h1) + (seed + h1));
                h1 = v - Integer.rotateRight(v, j & 31);
            } else {
                u = (acc << (j & 31)) + (acc << (acc & 31));
            }
            h2 = u - (j * h1 ^ acc * h1) + (h1 + h1 + ((acc | acc) ^ acc & 0x232));
            // Packs the mixed word into the high 32 bits and acc into the low 32 bits; masking acc
            // as a long stops sign extension, so acc = -1 gives a low half of 0xffffffff and
            // leaves the high half untouched.
            out.add((long) (Integer.rotateLeft(acc, 3) + h2 ^ h1) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
    
    /**
     * Folds up to the top-left 16 by 16 cells of matrix, row by row, into one packed long. A null
     * matrix, null rows and empty rows contribute nothing, and jagged rows are read only to their
     * own length, capped at 16, so a null or empty matrix returns a fixed value for a given seed.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 487830708;
        int mix = reverseBytes ^ 0x1d13b4b4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // Skipping a null row leaves the registers unchanged, so a null row and a zero-length
            // row yield the same digest.
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = matrix[r][c];
                int t = acc >>> (acc & 31) ^ ((seed | state) ^ state & 0x88);
                state -= state + mix;
                acc = t - ((t >>> (x & 31)) + (Integer.bitCount(state) ^ mix));
                // The do-while runs its body exactly three times, for rounds 3, 2 and 1, before
                // the pre-decrement reaches 0.
                int rounds = 3;
                do {
                    acc = acc ^ (acc ^ mix) ^ Integer.rotateLeft(mix, state & 31);
                } while (--rounds > 0);
                int sel = mix - mix & 3;
                switch (sel) {
                    case 0:
                        mix -= (mix + acc) * 59;
                        break;
                    case 1:
                        acc -= Integer.rotateLeft(mix, acc & 31);
                        break;
                    case 2:
                        acc = state * x + (x + mix) ^ acc;
                        break;
                    default:
                        state = seed ^ state ^ state * acc ^ state;
                        break;
                }
            }
        }
        // Same packing as the other digests: rotated acc minus mix xor state in the high word, acc
        // unsigned in the low word.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
    
    /**
     * Returns one long per position for the first 32 entries, where result[i] is the running total
     * of the per-step contributions, wrapping on long overflow. Every contribution has the same
     * constant low half, so the low 32 bits of result[i] equal (i + 1) times that constant modulo
     * 2^32, and only the high half carries the mixed registers. A null array gives an empty
     * result.
     */
    public long[] accumulateLongs(int[] array) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1d13b65e;
        int n = array == null ? 0 : Math.min(array.length, 32);
        long[] result = new long[n];
        long out = 0L;
        for (int i = 0; i < n; i++) {
            int x = array[i];
            int current = seed;
            // Taken from acc before state is updated, so the shift used in this step reflects the
            // previous step's acc.
            int shift = acc & 31;
            state = ((state + (state - current - (487831134 >>> shift)) + current) * 17 ^ acc >> shift ^ Integer.bitCount(current))
                    + Integer.rotateLeft(acc, seed & 31);
            // Three rounds in which acc absorbs state and a rotation by the round number k, which
            // is 0, 1 and 2.
            for (int k = 0; k < 3; k++) {
                int t = acc - ((seed | acc) ^ acc & 0x57 ^ (Integer.reverseBytes(487831134) ^ state));
                acc = t ^ state + state + Integer.rotateLeft(t, k & 31);
            }
            out += (long) (Integer.rotateLeft(487831134, 17) + acc ^ state) << 32 ^ 487831134 & 0xffffffffL;
            result[i] = out;
        }
        return result;
    }
    
    /**
     * Spreads up to 64 characters of str, read last to first, over 9 buckets and adds a weight of
     * 1 to 4 per character, so the counts always sum to between max and 4 * max. A null or empty
     * str returns nine zeros.
     */
    public int[] bucketCounts(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 487830938;
        int mix = reverse ^ 0x1d13b59a;
        if (str == null) str = "";
        int max = Math.min(str.length(), 64);
        int buckets = 9;
        int[] out = new int[buckets];
        for (int i = 0; i < max; i++) {
            char ch = str.charAt(max - 1 - i);
            int t = (mix ^ acc) - acc * state;
            int current = seed;
            acc += t - state - (acc << (current & 31));
            int u = t - (acc - current ^ ((t | t) ^ t & 0xa9));
            // The sign of acc selects between two derivations of v; acc of exactly 0 takes the
            // second one.
            int v = (acc > 0) ? (u ^ (u >> (current & 31)) + (current ^ acc)) : (u - (Integer.reverse(u) ^ u));
            // (acc + v) & 3 chooses the update; values 2 and 3 share the default arm, which
            // rewrites acc.
            int sel = acc + v & 3;
            switch (sel) {
                case 0:
                    v = (seed | acc) ^ acc & 0x18c;
                    break;
                case 1:
                    v -= (state >>> (ch & 31)) - (Integer.highestOneBit(state) ^ v);
                    break;
                default:
                    acc = (acc & 0x32f ^ (acc | v)) - (v ^ v);
                    break;
            }
            mix = v + (ch ^ state);
            // Clearing the sign bit before % 9 keeps the index in 0..8; a raw value of -10 becomes
            // 2147483638, which leaves remainder 1. The weight (mix & 3) + 1 is then 1 to 4.
            out[((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7fffffff) % buckets] += (mix & 3) + 1;
        }
        return out;
    }
    
    /**
     * Scans up to 32 positions and returns the last index i whose derived value equals target, or
     * -1 when no position matches or the array is null or empty. target also seeds h1, so it
     * shapes the values being compared as well as being the value they are compared with.
     */
    public int findIndex(int[] array, int target) {
        int h1 = seed ^ target;
        int acc = Integer.reverseBytes(h1) ^ 0x1d13b5e1;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = array[i];
            int t = acc * 487831009;
            int u = t + (Integer.lowestOneBit(h1) ^ t ^ Integer.rotateRight(t, seed & 31));
            for (int k = 0; k < 1; k++) {
                u = 487831009 * h1;
            }
            acc = u - (u ^ 0x1d13b5e1);
            // A later match overwrites idx instead of stopping the scan, which is why the last
            // matching index wins.
            if ((Integer.rotateLeft(487831009, 19) - acc ^ h1) == target) idx = i;
        }
        return idx;
    }
    
    /**
     * Returns min(64, max(0, length)) packed longs, again seeded only by seed ^ length and by the
     * bit count of that value. Each step first applies one of four updates chosen by the low bits
     * of acc ^ h1, then folds the countdown index j into h1 and refreshes h2 from shifted copies
     * of h1.
     */
    public java.util.List<Long> expandRounds(int length) {
        int h1 = seed ^ length;
        int bitCount = Integer.bitCount(h1);
        int acc = 487830176;
        int h2 = bitCount ^ 0x1d13b2a0;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            // sel is the low two bits of acc ^ h1, one of 0 to 3, each matched by its own case.
            int sel = (acc ^ h1) & 3;
            switch (sel) {
                case 0:
                    acc -= ((h2 | h1) ^ h2 & 0x92) + (h2 ^ Integer.bitCount(h2));
                    break;
                case 1: {
                    int current = seed;
                    h1 ^= (acc << (current & 31)) + Integer.rotateRight(h2, current & 31);
                    break;
                }
                case 2:
                    acc -= acc;
                    break;
                case 3:
                    h1 += h2 - j;
                    break;
                default:
                    acc -= (h2 ^ acc) - (h1 ^ h1);
                    break;
            }
            Integer.highestOneBit(j);
            // Adds the countdown index j into acc before the multiply, so steps with otherwise
            // equal registers still diverge by position.
            h1 ^= (acc + j) * 39;
            int t = h1 << (seed & 31);
            int shift = h1 & 31;
            h2 = t ^ h1 >>> shift;
            // Signed comparison after & binds first; the true branch reworks acc and h2, the false
            // branch only feeds h2 back into h1.
            if (((h2 | h1) ^ h2 & 0x246) > h1) {
                acc -= h2 >>> (j & 31) ^ Integer.rotateLeft(h2, shift);
                h2 -= h2 << (h2 & 31);
            } else {
                h1 += h2 ^ h1;
            }
            // Packs rotated acc xor h1 xor h2 into the high half and acc unsigned into the low
            // half.
            out.add((long) (Integer.rotateLeft(acc, 17) ^ h1 ^ h2) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
    
    /**
     * Hashes one int without loops: xor with seed, bit reversal, a squaring of h4 and an unsigned
     * shift by seed & 31, all with wrapping arithmetic.
     */
    public int mixSquare(int value) {
        int h1 = seed ^ value;
        int h2 = (Integer.reverse(h1) ^ 0x1d13b576) + (487830902 + h1);
        int h3 = h1 - (h2 + h2);
        int h4 = h3 - (487830902 - h3) + (h2 - h2);
        int h5 = h2 - (h2 >>> (seed & 31));
        return (value ^ 0x1d13b576) + h4 * h4 ^ Integer.rotateLeft(487830902, 5) ^ h5;
    }
    
    /**
     * Spreads up to 64 characters of str, read last to first, over 4 buckets with a weight of 1 to
     * 4 each, so the four counts sum to between max and 4 * max. A null str returns four zeros.
     */
    public int[] hashToQuads(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487830772;
        int mix = bitCount ^ 0x1d13b4f4;
        if (str == null) str = "";
        int max = Math.min(str.length(), 64);
        int quads = 4;
        int[] out = new int[quads];
        for (int i = 0; i < max; i++) {
            char ch = str.charAt(max - 1 - i);
            // Multiplies mix by the character code, so the character value, not only its position,
            // reaches mix.
            int t = mix + mix * ch;
            mix = t + ((t | acc) ^ t & 0x3c7);
            int u = acc - (state + ch ^ state << (state & 31));
            int v = state * u;
            // Signed comparison of the wrapped product v with state decides whether state or mix
            // takes this step's update.
            if (v >= state) {
                state = state + (u << (seed & 31)) + (((u | mix) ^ u & 0x24) - (mix ^ ch));
            } else {
                mix += v;
            }
            acc = state - (u ^ (Integer.bitCount(ch) ^ state)) + Integer.rotateRight(mix, mix & 31);
            // Clearing the sign bit keeps the index in 0..3 before adding the 1 to 4 weight.
            out[((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % quads] += (mix & 3) + 1;
        }
        return out;
    }
    
    /**
     * Cuts the first 64 characters of str, taken in reverse order, into pieces; joining the
     * returned pieces gives that reversed prefix, so "abc" may come back as ["cb", "a"] or ["cba"]
     * depending on the register bits. No piece is empty, because a character is appended before
     * each possible cut and the tail is added only when non-empty.
     */
    public java.util.List<String> splitChunks(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487831078;
        int mix = bitCount ^ 0x1d13b626;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int rounds = 4;
            do {
                // The loop body runs four times; the branch depends on whether mix doubled, with
                // wrapping, equals acc.
                if (mix + mix != acc) {
                    state = state * mix ^ Integer.rotateRight(acc, mix & 31);
                } else {
                    state += acc - rounds;
                }
            } while (--rounds > 0);
            int t = state - (state + mix + ((state | mix) ^ state & 0x150));
            int u = Integer.lowestOneBit(t) ^ t;
            int current = seed;
            state = t ^ (u ^ (t + current) * 87) ^ current * mix;
            // Two rounds that feed acc and mix into each other; these values decide the cut test
            // below.
            for (int k = 0; k < 2; k++) {
                acc -= mix * acc;
                mix += mix - acc - acc * mix;
            }
            cur.append(ch);
            // A piece ends after this character when bit 2 of the mixed code is clear, e.g. a code
            // of 8 cuts but a code of 4 does not.
            if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that were not followed by a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    
    /**
     * Returns min(64, max(0, length)) packed longs seeded from seed ^ length; each step mixes in
     * the step number i, both in the branch test and in the inner h2 update.
     */
    public java.util.List<Long> expandSteps(int length) {
        int h1 = seed ^ length;
        int reverse = Integer.reverse(h1);
        int acc = 487830910;
        int h2 = reverse ^ 0x1d13b57e;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            h2 ^= Integer.lowestOneBit(h1);
            int t = acc ^ (Integer.reverse(h1) ^ acc ^ acc * h1);
            // Signed comparison of h1 - i against t chooses between rotating h1 with seed & 31 and
            // scaling h1 by 275.
            if (h1 - i > t) {
                h1 ^= Integer.rotateLeft(h1, seed & 31);
                t = h1 * h1 - (h2 ^ h2);
            } else {
                h1 = (h1 + seed) * 275;
            }
            // Two rounds; in round 0 the h1 * k term is 0, so only round 1 subtracts a multiple of
            // h1.
            for (int k = 0; k < 2; k++) {
                h2 ^= h1 * i ^ h2 - h1;
                h1 -= ((t | t) ^ t & 0x11b) + h1 * k;
            }
            acc = t + (Integer.reverseBytes(h1) ^ t);
            out.add((long) (Integer.rotateLeft(acc, 25) + h2 ^ h1) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
    
    /**
     * Returns a new array of min(length, 32) bytes, one per input byte, so input past 32 bytes is
     * dropped and null gives an empty array. salt32 is xored with seed to form h1, so changing
     * salt32 changes the starting registers for the same bytes. Each input byte reaches acc as a
     * rotation distance and h2 as an addend.
     */
    public byte[] transformBytes(byte[] bytes, int salt32) {
        int h1 = salt32 ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int acc = 487830679;
        int h2 = reverseBytes ^ 0x1d13b497;
        int m = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = bytes[i];
            h1 ^= h1 + h1;
            int t = h2 - (h2 + h1);
            // Only the low five bits of the signed byte set the rotation, so bytes 5 and 37 rotate
            // by the same amount here.
            acc ^= Integer.rotateLeft(acc, b & 31);
            h2 = t + (t + b) - (h1 - b);
            Integer.reverse(acc);
            for (int k = 0; k < 4; k++) {
                int current = seed;
                h2 -= h2 - current + (current + h1);
            }
            int rounds = 4;
            do {
                // Four passes with rounds 4, 3, 2, 1; the signed rotated h1 compared with the
                // counter picks which of h1 or h2 changes.
                if (Integer.rotateLeft(h1, h1 & 31) < rounds) {
                    h1 ^= (h2 << (seed & 31)) + Integer.rotateRight(acc, acc & 31);
                } else {
                    int shift = h2 & 31;
                    h2 ^= h1 >> shift ^ acc >> shift;
                }
            } while (--rounds > 0);
            // The cast keeps the low 8 bits of the mixed int as this output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ h1 ^ h2);
        }
        return out;
    }
    
    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex suffix and whose
     * values are the originals as strings, with null keys and values becoming "null". The
     * registers carry across entries, so a key's suffix depends on its hashCode and on the entries
     * before it in iteration order. A null map returns an empty map, a null prefix acts as empty,
     * and if two generated keys coincide, put keeps the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487831020;
        int mix = bitCount ^ 0x1d13b5ec;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // Four rounds with r = 3, 2, 1, 0 stir state before the key's hash is folded in.
            for (int r = 3; r >= 0; r--) {
                int t = state + (state + mix - (acc - acc));
                state = t ^ (t + r) * 961;
            }
            // The key's hashCode enters only as the shift amount hk & 31 applied to mix.
            state = state - mix * state + (mix << (hk & 31));
            acc += seed + state;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, one to
            // eight digits, e.g. 255 gives "ff" and -1 gives "ffffffff".
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }
    
    /**
     * Returns min(64, max(0, length)) packed longs seeded by seed ^ length; each step runs two
     * conditional register updates, then a four-way update chosen by a byte-reversal test.
     */
    public java.util.List<Long> expandPairs(int length) {
        int h1 = seed ^ length;
        int bitCount = Integer.bitCount(h1);
        int acc = 487830316;
        int h2 = bitCount ^ 0x1d13b32c;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            for (int k = 0; k < 2; k++) {
                // Two passes with k = 0 and 1; when the wrapped difference acc - h2 exceeds k, acc
                // is reset from h1 rotated by the countdown index j.
                if (acc - h2 > k) {
                    acc = Integer.rotateRight(h1, j & 31);
                } else {
                    h2 -= Integer.rotateLeft(h2, h2 & 31);
                }
            }
            int t = (h2 ^ acc) + (Integer.reverseBytes(j) ^ acc);
            h2 = t + (t + t);
            // Low two bits of acc xor its byte-reversed form choose the update; value 3 uses the
            // default arm.
            int sel = (Integer.reverseBytes(acc) ^ acc) & 3;
            switch (sel) {
                case 0: h1 -= h2 - acc; break;
                case 1: h1 -= acc >>> (h2 & 31); break;
                case 2: h2 = Integer.lowestOneBit(h2) ^ acc; break;
                default:
                    h2 ^= sel != 3 ? ((h1 | h2) ^ h1 & 0x219) + (h1 + acc) * 989 : (h2 + acc) * 801;
                    break;
            }
            h1 -= (h1 + h2) * 449 + (h1 ^ h1);
            // Packs rotated acc xor h1 xor h2 into the high half and acc unsigned into the low
            // half.
            out.add((long) (Integer.rotateLeft(acc, 12) ^ h1 ^ h2) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
    
    /**
     * Folds up to a 16 by 16 corner of grid into a packed long, skipping null rows and reading
     * each row to at most 16 columns. Each cell value enters t, and t then drives acc, mix and
     * four rounds of state updates.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487830977;
        int mix = bitCount ^ 0x1d13b5c1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = grid[r][c];
                int current = seed;
                int t = mix + ((state ^ x) - (acc + current) * 513) - ((acc | x) ^ acc & 0x37c ^ acc << (state & 31));
                // The product wraps, so this signed test can go either way regardless of the sign
                // of acc + t.
                if ((acc + t) * 483 > 21) {
                    t = t & 0xbb ^ (t | state) ^ state - current;
                } else {
                    state ^= acc;
                }
                acc = (acc ^ Integer.reverse(acc)) + (state ^ t);
                mix = (acc >>> (acc & 31)) - (t ^ x);
                Integer.rotateRight(mix, seed & 31);
                // Four rounds, each rebuilding state from acc, seed and the previous state.
                for (int k = 0; k < 4; k++) {
                    state = acc - seed - state * acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
    
    /**
     * Walks up to a 16 by 16 corner of grid, skipping null rows, and repeatedly updates acc, state
     * and mix once per present cell, then packs them into one long. A null or empty grid returns
     * the packing of the starting registers.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 487830509;
        int mix = reverse ^ 0x1d13b3ed;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = grid[r][c];
                acc ^= seed + acc;
                Integer.lowestOneBit(x);
                // Three rounds in which state adds a masked combination of itself and acc.
                for (int i = 0; i < 3; i++) {
                    state += (state | acc) ^ state & 0x243;
                }
                mix -= acc ^ acc;
                // The arithmetic shift by mix & 31 keeps the sign of state in the subtracted part.
                state += (seed + state) * 227 - (state >> (mix & 31));
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }
    
    /**
     * Returns prefix sums of per-element contributions over the first 32 entries: with
     * contributions c0 and c1 the result is [c0, c0 + c1], with long addition wrapping on
     * overflow. A null array gives an empty result.
     */
    public long[] runningTotals(int[] array) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 487830878;
        int mix = reverse ^ 0x1d13b55e;
        int n = array == null ? 0 : Math.min(array.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = array[i];
            acc -= acc ^ state;
            // Four rounds; the rotation distance k & 31 is just k here, 0 to 3.
            for (int k = 0; k < 4; k++) {
                state ^= (acc | x) ^ acc & 0x191 ^ Integer.rotateRight(mix, state & 31);
                acc -= state * state - Integer.rotateLeft(acc, k & 31);
            }
            mix += mix + acc + (x ^ acc);
            state ^= state ^ mix;
            // Each contribution packs rotated acc xor state xor mix high and acc unsigned low
            // before it is added to total.
            total += (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
    
    /**
     * Folds up to a 16 by 16 corner of matrix, skipping null rows, into a packed long. Each cell
     * is subtracted into acc and multiplied into u before three more rounds stir acc and state.
     */
    public long digestMatrixSum(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487830606;
        int mix = bitCount ^ 0x1d13b44e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = matrix[r][c];
                acc -= acc + x;
                int t = mix - (seed + acc);
                int u = state - acc * x;
                mix = t - (x ^ acc);
                state = u + ((acc >> (u & 31)) + ((acc | u) ^ acc & 0x2c));
                // Three rounds; (state + i) * 27 uses the round number, so each round subtracts a
                // different multiple.
                for (int i = 0; i < 3; i++) {
                    acc += seed * mix;
                    state -= (state + i) * 27;
                }
            }
        }
        // Packs rotated acc minus mix xor state high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
    
    /**
     * Hashes one int: xor with seed, bit reversal and a shift of the constant by h2 & 31 form h3,
     * then two rounds cross-feed h2 and h3 before a data-dependent rotation.
     */
    public int mixTwin(int value) {
        int h1 = value ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x1d13b30e;
        int h3 = h2 + 487830286 - (487830286 << (h2 & 31));
        int h4 = h1 ^ (h2 + h2 ^ (h2 ^ h3)) ^ (h2 ^ h2);
        for (int i = 0; i < 2; i++) {
            h2 += h4 ^ h3;
            h3 += seed + h3 + (Integer.lowestOneBit(h4) ^ h3);
        }
        // Rotates h3 by its own low five bits, so the rotation distance changes with the value.
        int res = h3 - Integer.rotateLeft(h3, h3 & 31);
        return h4 ^ Integer.rotateLeft(res - h4 * res, 2) - h2;
    }
    
    /**
     * Returns min(length, 32) output bytes, one per input byte, with salt32 xored into the
     * starting h1. Each step compares h2 - seed with the signed byte to choose how t and acc are
     * formed, then a two-bit selector may adjust acc.
     */
    public byte[] transformBytesWide(byte[] bytes, int salt32) {
        int h1 = salt32 ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int acc = 487830493;
        int h2 = reverseBytes ^ 0x1d13b3dd;
        int m = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = bytes[i];
            acc ^= (h1 + acc) * 961;
            int t;
            // b is a signed byte in -128..127, so the comparison with h2 - seed uses that signed
            // value.
            if (h2 - seed != b) {
                t = (acc | acc) ^ acc & 0x49;
                acc = Integer.rotateLeft(h2, acc & 31) - (acc + b);
            } else {
                t = h1 - (Integer.bitCount(b) ^ acc);
            }
            int u = b + h2;
            // Low two bits of b + h2; values 2 and 3 leave acc as it is.
            int sel = u & 3;
            switch (sel) {
                case 0:
                    acc = (acc >> (t & 31)) + ((acc | h2) ^ acc & 0x116) ^ acc;
                    break;
                case 1:
                    acc -= t + seed;
                    break;
                default:
                    break;
            }
            h1 = u * 731 - (acc ^ h2);
            // The cast keeps the low 8 bits of rotated acc xor h1 xor h2.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ h1 ^ h2);
        }
        return out;
    }
    
    /**
     * Hashes value by first passing it through a freshly created HashMixer5 instance's mixInt,
     * then mixing that result, seedHash, with seed through fixed slot values, one branch and a
     * final rotation. seedHash is used again at the end as a rotation distance and in the closing
     * mask.
     */
    public int computeSlots(int value) {
        int[] s = new int[2];
        int seedHash = new HashMixer5().mixInt(value);
        int h2 = seed ^ seedHash;
        int h1 = Integer.bitCount(h2) ^ 0x1d13b3c1;

        // The two slots hold fixed functions of h1 and h2; the loop below adds s[0] and then s[1]
        // into h2.
        s[0] = h1 * 487830465;
        s[1] = 487830465 + h2;

        for (int i = 0; i < 2; i++) {
            h2 += h2 - 487830465 + (s[i] + h1);
        }

        int current = seed;
        int rot = h1 >>> (h1 & 31) ^ 487830465 >> (current & 31);
        int t = 487830465 - (h2 - current + (rot + 487830465) * 713);
        int u = t ^ Integer.rotateLeft(t, current & 31);
        // Shifting u by rot & 31 and comparing to 28 chooses between scaling h2 and masking u.
        if (u << (rot & 31) != 28) {
            h2 = (h2 + (seed * u - (Integer.lowestOneBit(rot) ^ u)) + u) * 585;
        } else {
            u += (u | h2) ^ u & 0x359;
        }
        int v = u + (Integer.rotateRight(rot, seedHash & 31) + (rot + h2) * 955);
        return Integer.rotateLeft(v, 1) - (rot - (v + rot + ((seedHash | v) ^ v & 0x23a))) ^ h2;
    }
    
    /**
     * Cuts the first 64 characters of str, in original order, into non-empty pieces whose
     * concatenation equals that prefix. A piece ends after a character whenever the low three bits
     * of the mixed code are zero, e.g. a code of 8 cuts and a code of 9 does not; a null str
     * yields an empty list.
     */
    public java.util.List<String> splitWords(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 487830858;
        int mix = reverseBytes ^ 0x1d13b54a;
        if (str == null) str = "";
        int length = Math.min(str.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            int t = acc ^ (acc ^ acc);
            int u = (Integer.lowestOneBit(state) ^ mix) + ((mix | state) ^ state & 0x3de);
            int v = t - (t >>> (t & 31));
            Integer.rotateRight(v, seed & 31);
            for (int q = 0; q < 2; q++) {
                v -= (v + v) * 977;
            }
            // Signed test of the lowest set bit of seed xor state against 2 chooses how mix is
            // rebuilt from u.
            if ((Integer.lowestOneBit(seed) ^ state) <= 2) {
                mix = u + (Integer.lowestOneBit(seed) ^ u);
                v += Integer.rotateRight(v, seed & 31);
            } else {
                mix = u - Integer.rotateRight(u, seed & 31);
            }
            acc = v + ((state >> (seed & 31)) - (mix - ch));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    
    /**
     * Folds the first 32 longs, in order, into one packed long; a null array returns the starting
     * registers packed.
     */
    public long foldLongArray(long[] array) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 487830162;
        int mix = reverseBytes ^ 0x1d13b292;
        int n = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < n; i++) {
            long v = array[i];
            // Xors the upper half into the lower half, e.g. 0x0000000100000002 becomes 3, so both
            // halves of each long affect the result.
            int x = (int) (v ^ v >>> 32);
            for (int k = 0; k < 1; k++) {
                acc -= (acc ^ mix) + (acc + state) * 951;
                mix ^= mix ^ state;
            }
            int t = mix + acc;
            mix += t + (state - t ^ mix);
            state = (mix + x) * 249;
            int u = acc - (mix - acc - (mix ^ x));
            // Compares state shifted by its own low five bits with state, a signed test whose
            // outcome depends on the bits shifted out.
            if (state << (state & 31) <= state) {
                state = Integer.rotateRight(u, x & 31) + (state >> (seed & 31));
                acc = u + (state - x);
            } else {
                acc = u + (mix - state ^ ((mix | mix) ^ mix & 0xcb));
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }
    
    /**
     * Groups transformed values of the first 32 elements into at most 10 buckets keyed 0 to 9 in a
     * TreeMap, so keys come back in ascending order and only used buckets appear. Each list holds
     * x ^ mix, not x, in input order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByModulo(int[] array) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 487830747;
        int mix = reverseBytes ^ 0x1d13b4db;
        int n = array == null ? 0 : Math.min(array.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = array[i];
            int t = acc + ((seed ^ mix) - (state ^ state));
            mix -= state * state + (t >> (state & 31));
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(t) ^ mix) >= state) {
                    mix += Integer.rotateRight(mix, x & 31);
                } else {
                    state -= mix * state;
                }
            }
            if (mix + x > t) {
                int current = seed;
                int u = t + current - (t >>> (current & 31));
                state = t ^ u ^ t - mix ^ u;
            } else {
                t += mix * x - Integer.rotateLeft(t, seed & 31);
            }
            acc = t + (t ^ t);
            // Clearing the sign bit before % 10 keeps the key in 0..9.
            int idx = ((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 10;
            // computeIfAbsent creates the list the first time a key is hit and appends on later
            // hits.
            map.computeIfAbsent(idx, key -> new ArrayList<>()).add(x ^ mix);
        }

        return map;
    }
    
    /**
     * Spreads up to 64 characters of str, in original order, over 10 buckets with a weight of 1 to
     * 4 each, so the counts sum to between length and 4 * length. A null str returns ten zeros.
     */
    public int[] countByHash(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 487830752;
        int mix = reverse ^ 0x1d13b4e0;
        if (str == null) str = "";
        int length = Math.min(str.length(), 64);
        int buckets = 10;
        int[] out = new int[buckets];
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            mix = mix + state ^ state << (mix & 31);
            acc ^= ((mix | state) ^ mix & 0x127) + (mix + acc) * 609;
            state -= ch + acc;
            // The low two bits of mix ^ state, one of 0 to 3, choose which register is rewritten.
            int sel = (mix ^ state) & 3;
            switch (sel) {
                case 0:
                    state = (mix | acc) ^ mix & 0x149;
                    break;
                case 1:
                    mix = state >>> (state & 31);
                    break;
                case 2:
                    state = state * mix - (mix >>> (acc & 31));
                    break;
                case 3:
                    acc += seed * acc;
                    break;
                default:
                    mix ^= state - acc - ((acc | state) ^ acc & 0x139);
                    break;
            }
            // Two passes; the wrapped product mix * state compared with 11 picks which branch
            // runs.
            for (int k = 0; k < 2; k++) {
                if (mix * state > 11) {
                    state += acc ^ acc;
                } else {
                    mix += mix + state - Integer.rotateLeft(state, state & 31);
                }
            }
            out[((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % buckets] += (mix & 3) + 1;
        }
        return out;
    }
    
    /**
     * Folds the first 32 longs of array, visiting them last to first, into one packed long; for a
     * 40-element array n is 32, so indexes 31 down to 0 are read and 32 to 39 are ignored.
     */
    public long foldLongs(long[] array) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 487830279;
        int mix = reverse ^ 0x1d13b307;
        int n = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < n; i++) {
            long v = array[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int t = mix - ((seed | state) ^ state & 0x16f);
            int u = t ^ (acc + acc) * 709 + (t ^ acc);
            // Three rounds, each subtracting state - acc from acc.
            for (int k = 0; k < 3; k++) {
                acc -= state - acc;
            }
            int w = u ^ ((x | acc) ^ acc & 0x40);
            int current = seed;
            acc ^= state * current;
            mix = w ^ current + acc;
        }
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }
    
    /**
     * Turns up to 64 characters of str, read last to first, into a string of the same length with
     * characters in 32..95; a null str yields the empty string. The character value enters t and
     * u, and acc and mix carry across characters.
     */
    public String scrambleLetters(String str) {
        int reverse = Integer.reverse(seed);
        int acc = 487830659;
        int mix = reverse ^ 0x1d13b483;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = str.charAt(n - 1 - i);
            int t = acc + x ^ (mix ^ acc);
            int current = seed;
            mix = mix + current ^ acc + current;
            // The shift applies before the mask, so whenever seed & 31 is 2 or more the low two
            // bits are zero and sel is 0; for the initial seed 210998, seed & 31 is 22.
            int sel = acc << (current & 31) & 3;
            switch (sel) {
                case 0:
                    t ^= t << (current & 31) ^ (t + acc) * 983;
                    break;
                case 1:
                    acc += mix;
                    break;
                case 2:
                    mix -= (Integer.highestOneBit(current) ^ t) - ((acc | x) ^ acc & 0x19c);
                    break;
                case 3:
                    mix -= mix - t;
                    break;
                default:
                    acc ^= Integer.reverse(acc) ^ mix;
                    break;
            }
            int u = t - (x * mix ^ (mix ^ x));
            sb.append((char) (((Integer.rotateLeft(acc, 11) + mix ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }
    
    /**
     * Turns up to 64 characters of str, read last to first, into a string of equal length with
     * characters in 32..95. The character rotates mix, selects the update via (state + ch) & 3,
     * and sets the next mix.
     */
    public String scrambleChars(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 487830326;
        int mix = reverseBytes ^ 0x1d13b336;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = acc + ((acc | state) ^ acc & 0x159);
            int u = mix + (Integer.rotateRight(mix, ch & 31) + (mix + mix) * 427);
            int pick = state + ch & 3;
            switch (pick) {
                case 0:
                    t = Integer.rotateRight(t, state & 31);
                    t += u - state;
                    break;
                case 1:
                    t += Integer.rotateLeft(state, t & 31) ^ Integer.rotateLeft(u, u & 31);
                    break;
                case 2:
                    state += t * t;
                    break;
                case 3:
                    state += (u ^ state) - (t ^ t);
                    break;
                default:
                    u = (u + state) * 979 + Integer.rotateLeft(t, u & 31);
                    break;
            }
            // Three rounds in which t absorbs a shifted copy of itself and state absorbs t rotated
            // by u & 31.
            for (int k = 0; k < 3; k++) {
                t -= t >>> (t & 31) ^ (seed ^ t);
                state ^= Integer.rotateRight(t, u & 31);
            }
            acc = u << (t & 31);
            mix = (ch + state) * 87;
            sb.append((char) (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }
    
    /**
     * Returns one mixed int per element for the first 32 entries, in input order; a null array
     * gives an empty array. state accumulates each element, so every output depends on all
     * elements before it.
     */
    public int[] mixArray(int[] array) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487830354;
        int mix = bitCount ^ 0x1d13b352;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = array[i];
            state += acc + x;
            int t = mix ^ state + x;
            int u = t + (acc + state ^ acc - t);
            // Rotating state by the element's low five bits makes acc depend on x both as data and
            // as a distance.
            acc = Integer.rotateLeft(state, x & 31);
            mix = u - (acc ^ acc);
            Integer.reverseBytes(seed);
            Integer.rotateRight(state, mix & 31);
            for (int k = 0; k < 3; k++) {
                acc = state * mix;
            }
            out[i] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
        }
        return out;
    }
    
    /**
     * Spreads up to 64 characters of str, in original order, over 9 buckets with a weight of 1 to
     * 4 each; a null str returns nine zeros.
     */
    public int[] countHashes(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487830482;
        int mix = bitCount ^ 0x1d13b3d2;
        if (str == null) str = "";
        int length = Math.min(str.length(), 64);
        int buckets = 9;
        int[] out = new int[buckets];

        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            int t = acc + state;
            int u = state ^ (mix + ch) * 387;
            int v = t + (t >> (u & 31));
            int current = seed;
            acc = v ^ (mix + current) * 859 - u * v;
            state = u - (acc + acc) * 273;
            int w;
            // & binds before ^, so the test is ((state | ch) ^ (state & 0xa1)) < ch, a signed
            // comparison against the character code.
            if (((state | ch) ^ state & 0xa1) < ch) {
                acc += state - ch + (mix ^ mix);
                w = (ch ^ acc) + current * state;
            } else {
                w = state ^ state;
            }
            mix -= w;
            for (int k = 0; k < 1; k++) {
                acc ^= seed;
                mix ^= (mix | state) ^ mix & 0xee;
            }
            out[((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % buckets] += (mix & 3) + 1;
        }

        return out;
    }
    
    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 if none
     * matches or the array is null or empty; target also seeds h1.
     */
    public int findMatch(int[] array, int target) {
        int h1 = seed ^ target;
        int bitCount = Integer.bitCount(h1);
        int acc = 487830304;
        int h2 = bitCount ^ 0x1d13b320;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = array[i];
            Integer.lowestOneBit(acc);
            // Four rounds each add acc rotated by seed & 31 to h1.
            for (int k = 0; k < 4; k++) {
                h1 += Integer.rotateRight(acc, seed & 31);
            }
            int t = h1 + (h2 * x - (h1 - acc));
            // The shift applies before & 3, so sel is nonzero only when x & 31 is 0 or 1;
            // otherwise the low two bits are shifted out and case 0 runs.
            int sel = acc << (x & 31) & 3;
            switch (sel) {
                case 0:
                    acc -= (h2 ^ h2) - (acc - h2);
                    break;
                case 1:
                    h2 ^= seed + acc;
                    break;
                case 2:
                    t ^= ((t | acc) ^ t & 0x1f7) - ((h2 | h2) ^ h2 & 0x1af);
                    break;
                default:
                    h2 = acc >> (t & 31);
                    break;
            }
            h1 = t ^ (Integer.reverse(t) ^ t);
            h2 ^= (Integer.bitCount(h2) ^ h2) + (h1 - h2);
            // A later match overwrites idx, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 18) - h2 ^ h1) == target) idx = i;
        }
        return idx;
    }
    
    /**
     * Hashes one int with a bit-count mix, two conditional rounds and a final rotation; results
     * wrap on overflow.
     */
    public int mixValue(int value) {
        int h1 = seed ^ value;
        int h2 = 0x1d13b505 ^ Integer.bitCount(h1);
        int current = seed;
        int h3 = h2 ^ (h1 + current) * 599;
        int h4 = (h1 ^ h3 * value) - (current + h3);
        int h5 = h3 + value;
        // Runs twice, with remaining = 1 then 0; the wrapped product (h3 + h4) * 33 compared with
        // it chooses which of h5 or h4 changes.
        for (int remaining = 1; remaining >= 0; remaining--) {
            if ((h3 + h4) * 33 < remaining) {
                h5 -= Integer.rotateRight(h5, value & 31);
            } else {
                h4 ^= (seed + h5) * 111 - Integer.rotateRight(h3, h5 & 31);
            }
        }
        return Integer.rotateLeft(h5, 31) ^ h4 ^ h3;
    }
    
    /**
     * Builds a new insertion-ordered map with keys prefix + key + hex suffix and values turned to
     * strings, null keys and values becoming "null". Registers persist across entries, so suffixes
     * depend on iteration order as well as each key's hashCode; a null map gives an empty map and
     * a null prefix acts as empty.
     */
    public java.util.Map<String, String> prefixMapEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487831074;
        int mix = bitCount ^ 0x1d13b622;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // Three rounds recompute acc from mix and fold it into state, with the round number t
            // in the mask.
            for (int t = 0; t < 3; t++) {
                acc = mix << (mix & 31);
                state ^= mix * state ^ ((acc | t) ^ acc & 0x38c);
            }
            // The key's bit-reversed hashCode xor state picks one of four updates.
            int sel = (Integer.reverse(hk) ^ state) & 3;
            switch (sel) {
                case 0:
                    acc ^= (state | mix) ^ state & 0xb4 ^ seed * acc;
                    break;
                case 1:
                    acc -= ((mix | acc) ^ mix & 0x24f) - (mix + mix) * 851;
                    break;
                case 2:
                    mix ^= (mix + acc) * 609 ^ ((state | acc) ^ state & 0x296);
                    break;
                default:
                    mix += acc + mix;
                    break;
            }
            int t1 = acc - (acc * mix + (Integer.reverseBytes(state) ^ mix));
            mix += (mix ^ t1) + (mix + mix) * 189;
            int t2 = t1 ^ state * state;
            int t3 = t2 - (((state | state) ^ state & 0x26a) - (hk + t2) * 415);
            acc = t3 * state - (Integer.reverse(t3) ^ state);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a string of min(length, 64) characters, each in 32..95, produced from the acc and
     * state registers as they step once per position; a null s yields the empty string.
     */
    public String scrambleBackward(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1d13b499;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.charAt(length - 1 - i);
            acc -= acc * 487830681 + (state ^ acc);
            for (int k = 0; k < 2; k++) {
                // Two passes of the same signed test of acc + state against the constant.
                if (acc + state >= 487830681) {
                    state += state ^ state;
                }
            }
            int t = state + ((acc >>> (state & 31)) - (487830681 - state))
                    + ((Integer.reverse(seed) ^ 0x1d13b499) + Integer.rotateLeft(487830681, seed & 31));
            int current = seed;
            int u = t ^ 487830681 - current;
            // The unsigned shift by seed & 31 is subtracted so state keeps changing from the
            // previous step's u.
            state = u - (u >>> (current & 31) ^ (Integer.bitCount(487830681) ^ 0x1d13b499));
            sb.append((char) (((Integer.rotateLeft(487830681, 20) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Turns up to 64 characters of s, in original order, into a string of equal length with
     * characters in 32..95. The character enters only the branch test ch * acc <= t, which decides
     * how v and t are updated.
     */
    public String scrambleForward(String s) {
        int state = seed;
        int acc = 0x1d13b4ff ^ Integer.bitCount(state);
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int t = (state | acc) ^ state & 0x150;
            // Two rounds with r = 1 then 0; round 1 shifts u right by one and round 0 leaves it
            // unshifted before the multiply.
            for (int r = 1; r >= 0; r--) {
                int u = t + (t << (state & 31) ^ (state ^ state));
                t = u >> (r & 31) ^ (state + u) * 691;
            }
            state += state >>> (t & 31);
            int v;
            if (ch * acc <= t) {
                v = acc - (state - seed);
                t ^= Integer.rotateRight(t, state & 31);
            } else {
                v = acc + ((Integer.reverseBytes(t) ^ t) - (Integer.bitCount(state) ^ t));
            }
            // & binds before ^, so acc becomes (v | t) ^ (t & 0x267).
            acc = (v | t) ^ t & 0x267;
            sb.append((char) (((Integer.rotateLeft(t, 11) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes the first 32 elements into new ints and returns those values sorted, not the inputs; a
     * null array gives an empty array. Sorting happens after the mixing loop, so the mixed values
     * follow input order only until the sort runs.
     */
    public int[] mixAndInsertionSort(int[] array, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 487830170;
        int mix = reverse ^ 0x1d13b29a;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = array[i];
            int t;
            if (Integer.rotateLeft(mix, seed & 31) < 24) {
                int w = mix - ((state + mix) * 989 ^ (state + state) * 7);
                t = w ^ (w >>> (state & 31)) - (state + x) * 587;
            } else {
                t = mix - (state + x);
            }
            int u = state ^ (acc * acc ^ acc << (x & 31));
            int v = t ^ acc * u;
            int current = seed;
            int doubled = acc + acc;
            mix = v ^ ((v + current) * 517 ^ doubled);
            state = ((acc | acc) ^ acc & 0x190) - (u + current) * 843;
            int sel = (state + state) * 279 & 3;
            switch (sel) {
                case 0:
                    state -= doubled * 209;
                    break;
                case 1:
                    mix -= (Integer.highestOneBit(x) ^ mix) - Integer.rotateLeft(mix, acc & 31);
                    break;
                case 2:
                    acc = (state | state) ^ state & 0x371;
                    break;
                default:
                    state = mix - x;
                    break;
            }
            // Each slot packs rotated acc xor state xor mix for this element before sorting.
            out[i] = Integer.rotateLeft(acc, 3) ^ state ^ mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Shifts larger entries right for ascending or smaller ones for descending;
            // comparisons are strict, so equal values keep their order. For ascending [5, 2, 4],
            // step 1 gives [2, 5, 4] and step 2 gives [2, 4, 5].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // Drops the saved key into the gap left by the shifting.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running totals over the first 32 entries, result[i] being the wrapped sum of
     * contributions 0 through i; a null array gives an empty result.
     */
    public long[] accumulateMixed(int[] array) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 487831069;
        int mix = reverse ^ 0x1d13b61d;
        int n = array == null ? 0 : Math.min(array.length, 32);
        long[] result = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = array[i];
            mix ^= mix - state ^ (mix ^ state);
            int rotated = Integer.rotateRight(acc, state & 31);
            state = state - seed ^ rotated ^ ((mix | mix) ^ mix & 0x193);
            int shift = mix & 31;
            acc ^= Integer.rotateLeft(mix, shift) ^ state - x;
            // Low two bits of reversed-byte seed xor acc; values 2 and 3 share the default arm,
            // which rewrites mix from x.
            int sel = (Integer.reverseBytes(seed) ^ acc) & 3;
            switch (sel) {
                case 0:
                    state = acc - x;
                    break;
                case 1:
                    state ^= ((mix | state) ^ mix & 0x1b3) + Integer.rotateLeft(acc, shift);
                    break;
                default:
                    mix = acc * x - (Integer.reverseBytes(x) ^ acc);
                    break;
            }
            // Each contribution packs rotated acc plus mix xor state high and acc unsigned low.
            total += (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Folds up to 16 rows of matrix into a packed long, visiting each row's first 16 columns right
     * to left and skipping null rows.
     */
    public long digestReversedRows(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 487830537;
        int mix = reverse ^ 0x1d13b409;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of length 20, cols is 16 and c = 0 reads index 15, so columns 16 to 19
                // are never read.
                int x = matrix[r][cols - 1 - c];
                // The do-while adds left ^ right to acc twice, with rounds 2 then 1 inside the
                // mask.
                int rounds = 2;
                do {
                    int left;
                    int right;
                    if (((mix | acc) ^ mix & 0x25a) <= state) {
                        left = acc + state;
                        right = mix + acc;
                    } else {
                        left = (acc | state) ^ acc & 0x28a;
                        right = (acc | rounds) ^ acc & 0x17e;
                    }
                    acc += left ^ right;
                } while (--rounds > 0);
                int t = Integer.rotateLeft(state, mix - (mix + acc) & 31) ^ ((acc | state) ^ acc & 0xd3);
                int u = (t ^ Integer.lowestOneBit(t)) + state * acc;
                int v = u - Integer.rotateLeft(u, u & 31);
                mix = v ^ x + v - Integer.rotateRight(state, seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes the first 32 elements into new ints and returns them sorted by selection sort,
     * ascending unless descending is set; a null array gives an empty array.
     */
    public int[] mixAndSelectionSort(int[] array, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 487830541;
        int mix = reverse ^ 0x1d13b40d;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = array[i];
            int current = seed;
            int t = acc + (current ^ state);
            int u = mix ^ (state ^ current) - (mix ^ x) ^ (Integer.bitCount(state) ^ state);
            int v = state + (seed + t) * 87;
            Integer.reverse(u);
            Integer.rotateLeft(t, seed & 31);
            // Three rounds of u += u - v, each doubling u and subtracting v with wrapping.
            for (int k = 0; k < 3; k++) {
                u += u - v;
            }
            mix = u - (((x | u) ^ u & 0x2d) - ((t | u) ^ t & 0x9d));
            acc = t + (Integer.rotateLeft(mix, t & 31) ^ t - mix);
            state = v ^ (mix ^ mix) - ((v | acc) ^ v & 0x21);
            out[i] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first extreme found; for ascending [3, 1, 2], pass 0
                // picks index 1 to give [1, 3, 2] and pass 1 picks index 2 to give [1, 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes one int through byte reversal, a branch on h3 + h1 < 15, and rotations by 13 and by
     * value & 31.
     */
    public int mixReversedBytes(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x1d13b5a9;
        int current = seed;
        int h3 = h2 ^ (h2 + current) * 949 + (h1 + h2) * 611;
        if (h3 + h1 < 15) {
            h1 -= (h1 | h3) ^ h1 & 0xc;
        } else {
            h3 += h1 + 487830953 - (487830953 >> (current & 31));
        }
        int h4 = h3 ^ (Integer.bitCount(h3) ^ 0x1d13b5a9);
        int h5 = 487830953 + (h4 ^ 0x1d13b5a9);
        int h6 = h5 + (h1 ^ h5 ^ h5 - seed);
        int h7 = h6 + (Integer.lowestOneBit(value) ^ h1 ^ (Integer.highestOneBit(h6) ^ h1));
        int h8 = h4 ^ Integer.rotateRight(h4, value & 31);
        return Integer.rotateLeft(h7, 13) - h8 ^ h1 + (h1 * h1 - ((value | h7) ^ h7 & 0x2db));
    }

    /**
     * Hashes two ints; second enters only through h1 = second ^ first ^ seed, while first also
     * feeds h2 and sets the shift distance first & 31.
     */
    public int mixPair(int first, int second) {
        int h1 = second ^ first ^ seed;
        int h2 = (Integer.reverseBytes(h1) ^ 0x1d13b638) - (h1 * h1 + (h1 + first));
        int shift = first & 31;
        int h3 = 0x1d13b638 ^ (h1 * 487831096 ^ 487831096 >>> shift);
        int h4 = (h2 >>> (h1 & 31)) + ((h1 | h2) ^ h2 & 0x1fb);
        int sel = h3 - h3 & 3;
        switch (sel) {
            case 0:
                h3 -= Integer.highestOneBit(h3) ^ h2;
                break;
            case 1:
                h2 += first;
                break;
            case 2:
                h2 ^= Integer.rotateRight(h3, h4 & 31);
                break;
            case 3:
                h3 ^= (h2 + h3) * 777;
                break;
            default:
                first = ((h3 | h3) ^ h3 & 0x65) - h2 * h2;
                h2 += first;
                break;
        }
        // The arithmetic shift by first & 31 keeps h3's sign in h5.
        int h5 = h2 - (h3 >> shift);
        return (Integer.reverseBytes(seed) ^ h4) - Integer.rotateLeft(h3, h4 & 31) ^ h5
                ^ (Integer.rotateLeft(h3, 22) ^ h4);
    }

    /**
     * Folds the first 32 longs, in order, into a packed long, each first reduced to 32 bits by
     * xoring its halves.
     */
    public long foldLongsShifted(long[] array) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487830568;
        int mix = bitCount ^ 0x1d13b428;
        int n = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < n; i++) {
            long v = array[i];
            int x = (int) (v ^ v >>> 32);
            int t = state + (mix >>> (x & 31));
            mix -= (Integer.highestOneBit(x) ^ acc) + (t >>> (mix & 31));
            // x * mix & 3 picks the step; 0 changes t, 1 uses the acc + t ^ t * t formula and 2 or
            // 3 the multiply by 851.
            int sel = x * mix & 3;
            if (sel != 0) {
                acc ^= sel != 1 ? (acc + mix) * 851 + (Integer.bitCount(mix) ^ mix) : acc + t ^ t * t;
            } else {
                t -= mix ^ t;
            }
            int u = mix >>> (acc & 31);
            int rotated = Integer.rotateRight(mix, seed & 31);
            int current = seed;
            state = t - (rotated - (u + current) * 337);
            acc = u - (mix - current - (u << (mix & 31)));
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes one int from the bit count of value ^ seed and three conditional rounds that rebuild
     * h5.
     */
    public int mixBits(int value) {
        int h1 = value ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x1d13b316;
        int h3 = 487830294 - h2 * h2;
        int h4 = h3 - (h2 & 0x74 ^ (seed | h2) ^ h2 + h3);
        int h5 = (h4 | h4) ^ h4 & 0x206;
        for (int k = 0; k < 3; k++) {
            // The wrapped product (h1 + k) * 965 is compared with 19 for each k from 0 to 2.
            if ((h1 + k) * 965 < 19) {
                h5 = h1 + h1 ^ (h1 ^ h4);
            } else {
                h5 += Integer.rotateRight(h1, seed & 31) - (Integer.bitCount(h1) ^ h4);
            }
        }
        return h1 ^ Integer.rotateLeft(h4, 19) ^ h5;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + key + hex suffix and values as
     * strings; registers persist across entries, so suffixes depend on iteration order and each
     * key's hashCode. A null map returns an empty map, null prefix acts as empty, and colliding
     * generated keys keep the later value.
     */
    public Map<String, String> prefixMapHashes(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487830189;
        int mix = bitCount ^ 0x1d13b2ad;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = Integer.reverseBytes(seed) ^ mix;
            int shift = state & 31;
            acc -= t - Integer.rotateLeft(mix, shift);
            // Signed test of the wrapped difference acc - state against 21; only the true branch
            // adds the hashCode into state.
            if (acc - state < 21) {
                state = state + hk + Integer.rotateLeft(mix, seed & 31);
            } else {
                acc += Integer.rotateLeft(mix, shift);
            }
            mix += (acc | state) ^ acc & 0x7c ^ (Integer.lowestOneBit(hk) ^ acc);
            int u = state + (state + hk) * 703;
            // Three rounds, r = 2, 1, 0, cross-feeding acc and u.
            for (int r = 2; r >= 0; r--) {
                acc -= u * acc;
                u += acc + r ^ Integer.rotateRight(acc, mix & 31);
            }
            state = ((acc | acc) ^ acc & 0xbe) + (hk + acc) * 155;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }
    
    /**
     * Returns min(64, max(0, length)) packed longs from seed ^ length, folding the step number i
     * into h1, h2 and the final test.
     */
    public java.util.List<Long> expandSeries(int length) {
        int h1 = seed ^ length;
        int bitCount = Integer.bitCount(h1);
        int acc = 487830955;
        int h2 = bitCount ^ 0x1d13b5ab;
        int n = Math.min(64, Math.max(0, length));
        java.util.List<Long> out = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            int t = h1 ^ h1 + i;
            h1 = t ^ (acc ^ h2) - ((acc | t) ^ acc & 0x332);
            int u = (h2 + h1) * 965;
            h2 = u ^ (u ^ u) + (acc - i);
            // Three passes; comparing h1 xor its bit reversal with acc decides whether h2 or h1
            // changes.
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(h1) ^ h1) <= acc) {
                    h2 -= ((h2 | h1) ^ h2 & 0x153) - seed * h2;
                } else {
                    h1 ^= (Integer.reverse(h2) ^ acc) - (h1 - acc);
                }
            }
            // Signed test of the wrapped product h2 * acc against i; only the true branch reseeds
            // acc.
            if (h2 * acc <= i) {
                h2 ^= (acc | i) ^ acc & 0x6e;
                acc = h2 >> (acc & 31) ^ h2 * acc;
            } else {
                h1 ^= (h1 | h1) ^ h1 & 0x269;
            }
            out.add((long) (Integer.rotateLeft(acc, 31) ^ h1 ^ h2) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
    
    /**
     * Spreads up to 64 characters of s, read last to first, over 12 buckets with a weight of 1 to
     * 4 each; a null s returns twelve zeros.
     */
    public int[] countWordHashes(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 487830846;
        int mix = reverseBytes ^ 0x1d13b53e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int buckets = 12;
        int[] out = new int[buckets];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = mix ^ acc;
            acc += t + t;
            // Four rounds; acc is rotated by seed & 31, a distance that stays the same across
            // every call for a given seed.
            for (int k = 0; k < 4; k++) {
                mix ^= mix + state;
                acc += Integer.rotateRight(acc, seed & 31);
            }
            // The character's low five bits shift acc, so characters 33 and 65 shift by the same
            // amount of 1.
            state = acc << (ch & 31);
            mix -= state + ch + (ch ^ acc);
            out[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % buckets] += (mix & 3) + 1;
        }
        return out;
    }
    
    /**
     * Cuts the first 64 characters of s, taken in reverse order, into non-empty pieces and returns
     * them as an array; joined they spell that reversed prefix.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 487831117;
        int mix = reverseBytes ^ 0x1d13b64d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc - mix - state * state;
            // Four rounds with r = 3 down to 0; the rotated acc compared with 16 picks which
            // register changes.
            for (int r = 3; r >= 0; r--) {
                if (Integer.rotateRight(acc, mix & 31) != 16) {
                    acc -= acc >>> (acc & 31);
                } else {
                    t ^= (t | r) ^ t & 0x23 ^ Integer.rotateRight(t, acc & 31);
                }
            }
            int current = seed;
            int u = t + ((acc ^ acc) - (current ^ acc));
            mix = u & 0x269 ^ (u | mix - (acc + current) * 847);
            state = Integer.rotateLeft(acc, acc & 31) + (acc - u);

            cur.append(ch);

            int code = Integer.rotateLeft(acc, 23) + mix ^ state;
            // Cuts after this character when the low three bits of code are zero, e.g. 16 cuts and
            // 17 does not.
            if ((code & 0b111) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Passing a zero-length array lets toArray size the result to the piece count.
        return out.toArray(new String[0]);
    }
    
    /**
     * Cuts the first 64 characters of s, taken in reverse order, into non-empty pieces returned as
     * an array; a piece ends when bits 0 and 2 of the code are both clear, so codes 2 and 8 cut
     * while 1 and 4 do not.
     */
    public String[] splitByBits(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 487830905;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc - (state + state ^ (Integer.bitCount(seed) ^ acc));
            int u = Integer.lowestOneBit(ch) ^ state ^ t >>> (seed & 31);
            int v = u - ch;
            int w = t - (v + v);
            state = state << (state & 31) ^ Integer.rotateRight(state, w & 31);
            int y = u ^ ((u + state) * 249 ^ u - seed);
            acc = Integer.rotateRight(w, state & 31) ^ y;
            cur.append(ch);
            int code = Integer.rotateLeft(acc, 21) - y ^ state;
            if ((code & 0b101) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }
    
    /**
     * Returns min(length, 32) output bytes, with salt32 xored into the starting h1; each input
     * byte enters t and the branch test before the low 8 bits of the mixed registers are stored.
     */
    public byte[] transformBytesSeq(byte[] bytes, int salt32) {
        int h1 = salt32 ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int acc = 487830903;
        int h2 = reverseBytes ^ 0x1d13b577;
        int m = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = bytes[i];
            int t = h2 ^ ((acc | b) ^ acc & 0x5b) + (acc + h2);
            int u = h1 ^ ((t | acc) ^ t & 0x76);
            int shift = u & 31;
            h2 = t + Integer.rotateLeft(t, shift);
            acc -= seed + u;
            int r1;
            int r2;
            // The wrapped product must equal exactly 5 to take the first branch; otherwise r1 and
            // r2 come from rotating u and multiplying h2 by acc.
            if ((u + b) * 857 == 5) {
                r1 = u ^ Integer.rotateRight(h2, b & 31);
                r2 = acc + r1 ^ (r1 + h2) * 961;
            } else {
                r1 = Integer.rotateRight(u, shift);
                r2 = h2 * acc;
            }
            h1 = r1 - r2;
            out[i] = (byte) (Integer.rotateLeft(acc, 3) + h2 ^ h1);
        }
        return out;
    }
    
    /**
     * Folds the first 32 longs, visiting them last to first, into a packed long; each long is
     * reduced by xoring its halves.
     */
    public long foldLongsMix(long[] array) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 487830807;
        int mix = bitCount ^ 0x1d13b517;
        int n = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < n; i++) {
            long v = array[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int rounds = 3;
            for (int k = 0; k < 3; k++) {
                mix = (mix >> (state & 31)) - Integer.rotateRight(state, x & 31);
                state += (state ^ mix) + (acc >>> (mix & 31));
            }
            int t = Integer.rotateRight(acc, mix & 31) - (acc + mix) * 813;
            state += (t ^ t + mix) + state;
            int u = (state ^ state) + (Integer.bitCount(mix) ^ state);
            // The do-while runs three times because rounds starts at 3; the unsigned shift test
            // decides between subtracting and masking state.
            do {
                if (state >>> (u & 31) >= 31) {
                    state -= Integer.bitCount(seed) ^ u ^ seed + mix;
                } else {
                    state = (state | u) ^ u & 0x1f7;
                }
            } while (--rounds > 0);
            acc = u ^ (Integer.lowestOneBit(state) ^ state ^ (x + mix) * 949);
        }
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
    
    /**
     * Hashes one int through bit reversal, a multiply by the constant and three rounds that
     * recompute h2 from h3 and h4.
     */
    public int mixShifted(int value) {
    int h1 = seed ^ value;
    int h2 = Integer.reverse(h1) ^ 0x1d13b5a2;
    int h3 = 0x1d13b5a2 ^ 487830946 * h2;
    int h4 = h1 + Integer.rotateLeft(h2, value & 31) ^ (Integer.highestOneBit(h2) ^ h2);
    for (int i = 0; i < 3; i++) {
        // Subtraction binds before >>, so the difference is shifted arithmetically by h4 & 31.
        h2 = h3 * h3 - ((h4 | h4) ^ h4 & 0x229) >> (h4 & 31);
    }
    return Integer.rotateLeft((h4 + h4) * 955 ^ h3 * value, 14) + (h2 ^ (h3 ^ h3)) ^ h4;
    }
    
    /**
     * Turns up to 64 characters of s, in original order, into a string of equal length with
     * characters in 32..95; a null s yields the empty string.
     */
    public String scrambleWord(String s) {
    int state = seed;
    int acc = Integer.bitCount(state) ^ 0x1d13b580;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
        char x = s.charAt(i);
        int current = seed;
        int t = state ^ ((acc | x) ^ acc & 0x1c ^ ((acc | current) ^ acc & 0x1ae));
        int u = t - ((t ^ current) - (t + acc));
        int shift = u & 31;
        int m = acc + (Integer.rotateLeft(487830912, shift) - (u << shift));
        // Wrapping addition of u is one-to-one, so m + u equals u only when m is 0; the else
        // branch therefore runs only for m == 0.
        if (m + u != u) {
            u = u & 0x2f9 ^ (u | 0x1d13b580) ^ (Integer.lowestOneBit(x) ^ u);
            acc = m + (x + u - m);
        } else {
            acc = m - m * m;
        }
        int w = (u + acc) * 91;
        state = w + (((seed | acc) ^ acc & 0x8a) - Integer.rotateLeft(w, 0));
        sb.append((char) (((Integer.rotateLeft(487830912, 8) + acc ^ state) & 0x3f) + 32));
    }
    return sb.toString();
    }
    
    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * matches or the array is null or empty.
     */
    public int findMarker(int[] array, int target) {
        int h1 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h1);
        int acc = 487830953;
        int h2 = reverseBytes ^ 0x1d13b5a9;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = array[i];
            for (int k = 0; k < 2; k++) {
                // Signed test; a wrapping addition can make acc + h2 less than acc even for
                // positive h2.
                if (acc + h2 >= acc) {
                    h1 += (h2 + x) * 785 + ((h1 | acc) ^ h1 & 0x28b);
                } else {
                    h2 ^= Integer.rotateLeft(h1, k & 31) ^ seed + h1;
                }
            }
            // q holds four values derived from h1, h2 and acc; the loop xors h1 - q[k] into acc
            // for each of them.
            int[] q = new int[]{h1 + h2, h2 ^ h2, h2 ^ h2, h1 << (acc & 31)};
            for (int k = 0; k < 4; k++) acc ^= h1 - q[k];
            int t = h1 - (((acc | h1) ^ acc & 0xac) - (Integer.reverse(h1) ^ h1));
            h2 = t << (acc & 31);
            h1 = t - (t * h2 - (acc - acc));
            // A later match overwrites idx, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 31) ^ h1 ^ h2) == target) idx = i;
        }
        return idx;
    }
}
