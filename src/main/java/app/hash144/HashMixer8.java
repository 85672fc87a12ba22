/*
 * Provides a set of deterministic integer, string, byte, array and map mixers whose outputs depend
 * on their arguments and on the instance's seed field. No method writes either field, so calls can
 * come in any order and one instance gives repeatable results for repeated inputs, except where a
 * result also depends on the shown helper call in mixWithHelper. Each method keeps its own local
 * state (usually named h, k, state, c) and threads it through the items it reads. Inputs are cut
 * to fixed limits (16 by 16 matrices, 32 array items, 64 characters or sequence steps), and null
 * inputs act as empty. The long results either pack two 32-bit words into one long or XOR a Euclid
 * gcd with mixed bits.
 */
package app.hash144;

import hashing18.mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Every method reads seed, often as seed & 31 to pick a shift or rotation distance from 0 to
     * 31. Because the field is public and mutable, changing it changes every later result; outputs
     * computed under different seeds cannot be compared.
     */
    public int seed = 61200;
    /**
     * Set once in the constructor and final afterwards, so every instance holds the same value.
     */
    public final long salt;

    public HashMixer8() {
        salt = 36845169L;
    }

    /**
     * Derives n1 = |a| + (v & 0xFF) + 1 and n2 = |b| + (w & 0xFF) + 1, so both are at least 1 and
     * Euclid's loop always ends with a gcd of at least 1. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE from staying negative: it becomes 2147483648.
     */
    public long gcdMixLong(int a, int b) {
        int c = a ^ b ^ seed;
        int t = Integer.bitCount(c) ^ 0x232398a;
        Integer.rotateLeft(t, seed & 31);
        // Four rounds of c = c - (36845962 - c), that is c = 2c - 36845962, all in wrapping int
        // arithmetic.
        for (int i = 0; i < 4; i++) {
            c -= 36845962 - c;
        }
        int base = 36845962 + seed;
        int shift = t & 31;
        int u = base ^ Integer.rotateLeft(c, shift);
        int v = c + (Integer.rotateLeft(t, shift) ^ c - u);
        int w = u ^ Integer.rotateLeft(u, seed & 31) + ((t | a) ^ t & 0x394);
        long n1 = Math.abs((long) a) + (v & 0xFF) + 1;
        long n2 = Math.abs((long) b) + (w & 0xFF) + 1;
        // Euclid's algorithm on the two derived values
        while (n2 != 0) {
            long rem = n1 % n2;
            n1 = n2;
            n2 = rem;
        }
        // The gcd is only the base value; the XOR with the mixed words fills the high bits that a
        // small gcd leaves at zero.
        return n1 ^ (v ^ Integer.rotateLeft(w, 29) - t);
    }

    /**
     * Visits at most 16 rows and at most 16 entries per row, reading each row from its last kept
     * column toward column 0, so reordering entries changes the result. A null matrix or null rows
     * add nothing, and the loop state is then left untouched.
     */
    public long hashIntMatrix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 36845891;
        int k = reverse ^ 0x2323943;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads column cols - 1 - c, so for a row of length 20 only columns 15 down to 0
                // are used, in that order.
                int x = m[r][cols - 1 - c];
                for (int i = 0; i < 4; i++) {
                    k -= h >> (seed & 31) ^ (Integer.bitCount(x) ^ h);
                    h = h & 0x8b ^ (h | k);
                }
                int t = h ^ (h + state) * 387;
                k += t ^ t;
                int u = state + k ^ t;
                state = u - seed + (u >> (seed & 31));
                int w = u - ((u >>> (x & 31)) + (k + u) * 15);
                h = w ^ (Integer.rotateLeft(w, w & 31) ^ ((w | state) ^ w & 0x4f));
            }
        }
        // Packs two words: the high 32 bits are rotl(h, 21) ^ state ^ k, and the low 32 bits are
        // h. Masking h with 0xFFFFFFFFL stops sign extension from flipping the high word when h is
        // negative.
        return (((long) (Integer.rotateLeft(h, 21) ^ state ^ k)) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints into one. The seed enters through c and later through (h + seed) and
     * bitCount(seed), and the branch on k decides whether k and h are rebuilt from t or t is
     * remixed instead.
     */
    public int mixIntPair(int a, int b) {
        int c = b ^ a ^ seed;
        int reverse = Integer.reverse(c);
        int h = 36845908;
        int k = reverse ^ 0x2323954;
        int shift = a & 31;
        int t = c - (474158776 + Integer.rotateRight(c, shift));
        // The shifted constant must equal 23 for the else branch to run; otherwise k and h are
        // replaced and the initial h value is discarded.
        if (36845908 << (k & 31) != 23) {
            k = ((t | t) ^ t & 0x331) + (Integer.reverse(36845908) ^ 0x2323954);
            h = 36845908 + (k * a - (t + 36845908));
        } else {
            t = Integer.rotateLeft(k, shift) - (t ^ a);
        }
        int u = k + ((h + seed) * 195 + (k ^ t));
        int v = u - (u * h - (a + u) * 19);
        int w = v + ((t + v) * 347 + (v - h));
        return Integer.rotateLeft(h + (Integer.bitCount(seed) ^ w), 17) - w ^ t;
    }

    /**
     * Returns one long per input, for up to 32 inputs. Entry i is the XOR of the packed words of
     * steps 0 to i, so out[i] ^ out[i - 1] recovers step i's own word. A null array gives a
     * zero-length result.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 36845248;
        int k = reverse ^ 0x23236c0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = Integer.rotateRight(k, state & 31) ^ h << (x & 31);
            int u = h ^ ((x | t) ^ t & 0x2d4 ^ t + seed);
            int w = t + (u ^ t);
            state = k - u;
            int v = w - ((Integer.reverseBytes(seed) ^ w) + state);
            // Takes the override only when the seed-dependent value is strictly positive, so for a
            // fixed seed the sign of v alone decides whether state is replaced.
            if ((Integer.reverse(seed) ^ v) > 0) {
                state = v + (Integer.lowestOneBit(seed) ^ u);
            }
            h = (u ^ k) + (u + k);
            // The high word is rotl(h, 3) - k ^ state and the low word is h as an unsigned value;
            // XORing into run makes each output depend on every earlier element.
            run ^= ((long) (Integer.rotateLeft(h, 3) - k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces in their original order. A
     * piece closes after a character whenever bits 0 and 2 of rotl(h, 2) ^ state ^ k are both
     * zero. Joining the result gives back the processed prefix, and null or empty input gives an
     * empty array.
     */
    public String[] splitHashChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 36846077;
        int k = bitCount ^ 0x23239fd;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = k + (Integer.lowestOneBit(seed) ^ h);
            int u = Integer.bitCount(h) ^ h;
            int w = (t ^ (h + h ^ (h ^ t))) - (u - ((state | seed) ^ state & 0x2eb));
            k = w - (w - state + Integer.rotateRight(w, seed & 31));
            // Picks one of three updates from the low two bits; values 2 and 3 share the default
            // branch, which also folds in the current character.
            switch ((Integer.lowestOneBit(k) ^ h) & 3) {
                case 0:
                    h -= Integer.rotateRight(h, seed & 31) - (k - seed);
                    break;
                case 1:
                    state ^= k - state;
                    break;
                default:
                    h += Integer.lowestOneBit(k) ^ state ^ state << (ch & 31);
                    break;
            }
            h += h >> (k & 31);
            cur.append(ch);
            // Mask 5 tests bits 0 and 2, so roughly one character in four ends a piece if those
            // bits behave evenly.
            if (((Integer.rotateLeft(h, 2) ^ state ^ k) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished tail, so no processed character is lost and no empty piece is ever
        // added.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Starts from the value returned by a new mixer2 instance's mixSeed(v), which is created on
     * every call; this result therefore depends on that helper as well as on seed.
     */
    public int mixWithHelper(int v) {
        int mixed = new mixer2().mixSeed(v);
        int x = seed ^ mixed;
        int bitCount = Integer.bitCount(x);
        int k = bitCount ^ 0x23239d9;
        int h = ((k | x) ^ k & 0x3c3) + x * 36846041 - (36846041 - seed);
        // Three passes: when the top 7 bits of h (h >>> 25, range 0 to 127) exceed k, h is
        // XOR-mixed; otherwise h is reset to the same seed-based value, so repeated resets leave
        // it unchanged.
        for (int i = 0; i < 3; i++) {
            if (h >>> 25 > k) {
                h ^= k >>> 25 ^ (seed + k) * 493;
            } else {
                h = 36846041 - seed;
            }
        }
        int t = 0x23239d9 ^ bitCount - (h + k);
        // The low two bits of (h + seed) * 97 pick one of four ways to update k or t; 97 is odd,
        // so those bits follow the low two bits of h + seed.
        switch ((h + seed) * 97 & 3) {
            case 0:
                k += (mixed + t) * 195 ^ (k ^ mixed);
                break;
            case 1:
                k -= (k | seed) ^ k & 0x348 ^ t >>> (seed & 31);
                break;
            case 2:
                k = Integer.rotateRight(t, seed & 31);
                break;
            default:
                t += mixed * t;
                break;
        }
        int u = k - (t ^ k ^ (seed + k) * 237);
        return Integer.rotateLeft(t, 4) + u ^ h;
    }

    /**
     * Like gcdMixLong, but n2 = |b| + 107 does not depend on any mixed value, so only n1 carries
     * seed-dependent bits into the gcd.
     */
    public long gcdHashLong(int a, int b) {
        int c = a ^ b ^ seed;
        Integer.reverse(c);
        int t = c + (c ^ c);
        int u = 36845247 * t;
        int w = t - (u - 36845247);
        Integer.rotateRight(36845247, w & 31);
        // Sets u to zero, which makes x = reverse(0) ^ w = w in the next step.
        for (int i = 0; i < 3; i++) {
            u = 0;
        }
        int x = u + (Integer.reverse(u) ^ w);
        long n1 = Math.abs((long) a) + (w & 0xFF) + 1;
        long n2 = Math.abs((long) b) + 106 + 1;
        while (n2 != 0) {
            long rem = n1 % n2;
            n1 = n2;
            n2 = rem;
        }
        return n1 ^ (w ^ Integer.rotateLeft(810595434, 30) ^ x);
    }

    /**
     * The do-while runs exactly twice, with round = 2 then 1, each time either growing k by a
     * shifted copy of itself or rebuilding h from the bytes of k.
     */
    public long pairHashLong(int a, int b) {
        int c = a ^ b ^ seed;
        int h = (Integer.bitCount(c) ^ 0x2323a31) + c + ((0x2323a31 | seed) ^ 0x21);
        int k = c - a + ((h | c) ^ h & 0x3b9) - ((h | a) ^ h & 0x224);
        int round = 2;
        do {
            if (Integer.rotateRight(k, round & 31) < k) {
                k += k >> (c & 31);
            } else {
                h = Integer.reverseBytes(k) ^ k;
            }
        } while (--round > 0);
        int t = h ^ Integer.rotateLeft(c, h & 31);
        // The +1 on both operands keeps them at least 1, so a = 0 or b = 0 still gives a valid gcd
        // input.
        long n1 = Math.abs((long) a) + (c & 0xFF) + 1;
        long n2 = Math.abs((long) b) + (k & 0xFF) + 1;
        while (n2 != 0) {
            long rem = n1 % n2;
            n1 = n2;
            n2 = rem;
        }
        return n1 ^ (c ^ Integer.rotateLeft(k, 31) ^ t);
    }

    /**
     * Same limits and null rules as hashIntMatrix, but reads each row left to right and folds the
     * entry into state or h through a branch before the main mixing.
     */
    public long hashIntMatrixAlt(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 36845943;
        int k = reverse ^ 0x2323977;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // A single-pass loop; the branch compares a seed-dependent value against state to
                // choose between updating state with v and updating h from k.
                for (int n = 0; n < 1; n++) {
                    if ((Integer.lowestOneBit(seed) ^ h) <= state) {
                        state ^= state + v;
                    } else {
                        h += (k + k) * 911;
                    }
                }
                int t = k + (Integer.reverse(seed) ^ h ^ (h ^ v));
                int u = h ^ (h >>> (h & 31)) - (state ^ t);
                h = u ^ u + t;
                state ^= t - h;
                k = t ^ (state ^ v) - (h - v);
            }
        }
        // High word rotl(h, 10) - k ^ state and low word h, packed the same way as the other
        // matrix hashes.
        return ((long) (Integer.rotateLeft(h, 10) - k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Produces running XOR hashes like runningHashes, with the same limit of 32 and the same empty
     * result for null. Here each value enters only through the final h -= state - v step.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 36846155;
        int k = bitCount ^ 0x2323a4b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The three passes all assign the same value, so state equals seed + k after this
            // loop.
            for (int n = 0; n < 3; n++) {
                state = seed + k;
            }
            // Runs for n = 2, 1, 0; with n = 0 the rotation is by zero, so k ^= k and k becomes 0
            // on the last pass.
            for (int n = 2; n >= 0; n--) {
                h -= (state + state) * 959 + (k ^ h);
                k ^= Integer.rotateRight(k, n & 31) - (k - k);
            }
            state = state + h ^ h - state;
            k = state - seed;
            h -= state - v;
            run ^= ((long) (Integer.rotateLeft(h, 23) ^ state ^ k) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so pieces hold reversed text. For "abcdef"
     * the pieces joined give "fedcba". Beyond 64 characters, only the first 64 are used, still
     * reversed.
     */
    public String[] splitReversedChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 36845467;
        int k = reverseBytes ^ 0x232379b;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            state ^= state * state - Integer.rotateRight(state, seed & 31);
            int t = k ^ Integer.rotateRight(k, state & 31);
            for (int n = 2; n >= 0; n--) {
                // The test state + n == n holds only when state is zero; then a rotation of t is
                // XORed in, otherwise a sum of state and h.
                state ^= state + n == n ? Integer.rotateRight(t, state & 31) : state + h - ((seed | state) ^ state & 0x42);
            }
            int u = t ^ Integer.rotateRight(h, seed & 31);
            k = u ^ (u >> (state & 31) ^ u - state);
            int round = 4;
            do {
                h ^= state - k + (h >>> (h & 31));
                state -= k - k ^ h >>> (round & 31);
            } while (--round > 0);
            cur.append(ch);
            // Mask 6 tests bits 1 and 2 of the combined word; both must be zero to close the
            // current piece.
            if (((Integer.rotateLeft(h, 15) ^ state ^ k) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Maps each of up to 64 characters to one output character, so the output length equals
     * min(length, 64). Each char is ((x & 0x3F) + 32), which stays between 32 (space) and 95
     * ('_').
     */
    public String mixStringChars(String s) {
        int bitCount = Integer.bitCount(seed);
        int h = 36845767;
        int k = bitCount ^ 0x23238c7;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = k * h;
            int u = h - ((k << (seed & 31)) - (ch + h));
            for (int n = 0; n < 3; n++) {
                // The inner loop runs three times and may either shift u left by its own low five
                // bits or replace it with a seed-and-t value, so the character's effect on u can
                // be erased.
                if (((t | n) ^ t & 0x33a) < 21) {
                    u <<= u & 31;
                } else {
                    u = Integer.reverseBytes(seed) ^ t;
                }
            }
            int round = 4;
            do {
                if (u + u <= 9) {
                    t += seed * t + (t << (u & 31));
                } else {
                    t -= (u ^ t) + ((t | u) ^ t & 0xc);
                }
            } while (--round > 0);
            h = u ^ (seed ^ t);
            // Keeps six bits, 0 to 63, and adds 32, so every emitted character falls in that
            // printable range.
            out.append((char) (((Integer.rotateLeft(h, 5) - k ^ t) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * XORs the input with the seed, then combines a lowest-set-bit mix of c with a seed-only value
     * u and a four-round mix of h.
     */
    public int mixSingleInt(int x) {
        int c = x ^ seed;
        int reverseBytes = Integer.reverseBytes(c);
        int h = 36845734;
        // The two reverseBytes terms are identical, so they cancel under XOR and k is zero for
        // every input.
        int k = reverseBytes ^ 0x23238a6 ^ (Integer.reverseBytes(c) ^ 0x23238a6);
        int t = c ^ Integer.lowestOneBit(c) ^ k >>> 6;
        int u = Integer.reverse(seed) ^ 0x23238a6 ^ 36845734 >>> (seed & 31);
        for (int i = 0; i < 4; i++) {
            h ^= (h ^ u) - (Integer.bitCount(seed) ^ u);
        }
        return t ^ (u ^ Integer.rotateLeft(h, 6));
    }

    /**
     * Returns one mixed byte per input byte for up to 32 bytes; a null array gives an empty one.
     * State carries over between bytes, so each output byte depends on every earlier input byte
     * and on the key.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int c = key ^ seed;
        int reverseBytes = Integer.reverseBytes(c);
        int h = 36845965;
        int k = reverseBytes ^ 0x232398d;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = h * k ^ (c + b) * 971;
            h = t - (c - seed + (t - k));
            int u = (c + h) * 521 ^ (seed ^ h);
            int round = 4;
            do {
                k += Integer.lowestOneBit(u) ^ h ^ u + u;
                u += h + h - (Integer.highestOneBit(k) ^ h);
            } while (--round > 0);
            // u - (b + u) equals -b in wrapping arithmetic, so w is the negated input byte here.
            int w = u - (b + u);
            c = w ^ Integer.rotateLeft(w, k & 31);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 7) + k ^ c);
        }
        return out;
    }

    /**
     * Groups up to 32 values, visited from last to first, into buckets 0 to 4. The TreeMap gives
     * keys in ascending order and holds only buckets that received a value. Each list stores v ^
     * k, the value masked with the current k, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByModuloFive(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 36845322;
        int k = bitCount ^ 0x232370a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            for (int j = 0; j < 3; j++) {
                h = ((state | state) ^ state & 0x237) - (Integer.reverse(state) ^ state);
                state ^= (k ^ k) - (Integer.reverse(seed) ^ k);
            }
            int t = k ^ k << (v & 31);
            h -= ((h | v) ^ h & 0x3c3) - (Integer.reverseBytes(state) ^ state);
            k = t + t;
            // Clearing the sign bit before % 5 keeps the bucket in 0 to 4; a negative dividend
            // would give a negative remainder.
            int bucket = ((Integer.rotateLeft(h, 3) + k ^ state) & 0x7FFFFFFF) % 5;
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ k);
        }
        return buckets;
    }

    /**
     * Splits like splitHashTokens' siblings but returns a List, and feeds each character into k
     * before deciding the boundary from bits 1 and 2 of rotl(h, 1) + k ^ state.
     */
    public List<String> splitHashTokens(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 36845793;
        int k = reverse ^ 0x23238e1;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            state ^= (Integer.lowestOneBit(seed) ^ k) - (h + h) * 537;
            k = (k ^ (k ^ ch ^ (seed ^ state))) * state;
            h += (state | k) ^ state & 0x1e3;
            for (int j = 0; j < 4; j++) {
                // For each j from 0 to 3, XORing j into k either raises it, which sets h to zero,
                // or not, which remixes k; the outcome depends on the sign and low bits of k.
                if ((k ^ j) > k) {
                    h -= h;
                } else {
                    k ^= state ^ j ^ (seed + h) * 325;
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 1) + k ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Reads the first 64 characters in reverse order and closes a piece when bit 1 of rotl(h, 24)
     * ^ state ^ k is zero, so on average pieces are shorter than with two-bit masks.
     */
    public List<String> splitHashTokensReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 36845633;
        int k = reverse ^ 0x2323841;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = k ^ Integer.reverse(h);
            int u = h - Integer.rotateRight(h, seed & 31);
            h = u - seed + (state ^ state);
            if (t - seed <= 31) {
                k = t + ((state << (state & 31)) + (t + state));
                state ^= state ^ h;
            } else {
                k = t ^ h >>> (ch & 31);
            }
            // An arithmetic right shift keeps the sign, so a negative state stays negative and can
            // reach -1 rather than 0.
            state >>= h & 31;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 24) ^ state ^ k) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Walks the first 64 characters from last to first, updating h, c and k per character. The key
     * is XORed with the seed before use, so key and seed act together. Empty or null input returns
     * rotl(h, 23) - k ^ c from the starting values alone.
     */
    public int hashStringWithKey(String s, int key) {
        int c = key ^ seed;
        int reverseBytes = Integer.reverseBytes(c);
        int h = 36845345;
        int k = reverseBytes ^ 0x2323721;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            h += (c + h) * 229;
            c ^= c + ch - (c ^ ch);
            // Four passes either double c and add the character or pull h toward c, depending on
            // masked bits of h.
            for (int j = 0; j < 4; j++) {
                if (((h | j) ^ h & 0x36d) > 26) {
                    c += c + ch;
                } else {
                    h -= (c ^ h) - (c + c);
                }
            }
            k = c ^ seed;
            switch (h * h & 3) {
                case 0:
                    c = Integer.rotateRight(h, seed & 31);
                    break;
                case 1:
                    k = seed * h;
                    break;
                case 2:
                    c -= (ch + k) * 903;
                    break;
                case 3:
                    h = Integer.highestOneBit(seed) ^ c;
                    break;
                default:
                    c = c & 0x24d ^ (c | c);
                    break;
            }
        }
        // Combines all three running words, so a change in any of them reaches the result.
        return Integer.rotateLeft(h, 23) - k ^ c;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes. The branch picked by two bits of a
     * rotated h decides which word absorbs the byte, and k carries state into the next byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int c = key ^ seed;
        int reverseBytes = Integer.reverseBytes(c);
        int h = 36846162;
        int k = reverseBytes ^ 0x2323a52;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // c - (c ^ k) is the first of two steps that fold the previous byte's k into c before
            // the new byte is used.
            c -= c ^ k;
            int t = k - ((seed | c) ^ c & 0x214);
            int shift = t & 31;
            switch (Integer.rotateRight(h, shift) & 3) {
                case 0:
                    c <<= c & 31;
                    break;
                case 1:
                    h -= ((h | b) ^ h & 0x22b) - (t - b);
                    break;
                case 2:
                    t -= (t + h) * 133 ^ (Integer.bitCount(c) ^ c);
                    break;
                case 3:
                    t += t * c;
                    break;
                default:
                    c += b ^ c ^ Integer.rotateLeft(h, shift);
                    break;
            }
            k = t ^ Integer.lowestOneBit(h);
            // Only the low 8 bits of the combined int are stored.
            out[i] = (byte) (Integer.rotateLeft(h, 20) - k ^ c);
        }
        return out;
    }

    /**
     * Splits up to 64 characters in forward order, closing a piece when bits 1 and 2 of rotl(h, 7)
     * + k ^ state are both zero. The characters themselves do not enter the mixing, so the split
     * points depend only on the seed and the position.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 36846112;
        int k = reverseBytes ^ 0x2323a20;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            Integer.reverseBytes(h);
            Integer.reverseBytes(k);
            // The same assignment runs three times; since the right side reads k, each pass feeds
            // the previous k's shift amount into the next.
            for (int j = 0; j < 3; j++) {
                k = state >> (k & 31) ^ (state ^ h);
            }
            state = (state ^ k - state + (k + k) * 233) + k * k;
            int t = h + state * k;
            k ^= k << (state & 31);
            h = t + (t - state + (k ^ k));
            cur.append(ch);
            if (((Integer.rotateLeft(h, 7) + k ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Folds up to 32 longs, taken from last to first, into one packed long. A null or empty array
     * returns the packed starting words.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 36845229;
        int k = bitCount ^ 0x23236ad;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Folds 64 bits into 32 by XORing the halves. For v = 0x0000000100000002, v >>> 32 is
            // 1, the XOR is 0x0000000100000003, and the int cast gives 3.
            int w = (int) (v ^ v >>> 32);
            int t;
            // The branch compares the wrapping product h * k with the folded word, so overflow in
            // h * k changes which branch runs.
            if (h * k >= w) {
                t = k + (Integer.rotateRight(h, w & 31) - (Integer.reverse(k) ^ k));
                state = h - w + (t + w) * 721;
            } else {
                t = k - ((Integer.reverse(seed) ^ state) - h * state);
            }
            int u = h - (Integer.rotateLeft(state, seed & 31) ^ state - t);
            k = t * w;
            h = u ^ (seed * state ^ (Integer.highestOneBit(u) ^ state));
        }
        // High word rotl(h, 8) ^ state ^ k and low word h, as in the other packers.
        return ((long) (Integer.rotateLeft(h, 8) ^ state ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Despite the name, the core is the same Euclid gcd as the other pair hashes, applied to |a|
     * and |b| each offset by a low byte of a mixed word plus 1.
     */
    public long pairHashModulo(int a, int b) {
        int[] parts = new int[2];
        int c = a ^ b ^ seed;
        int reverse = Integer.reverse(c);
        int h = 36845290;
        parts[0] = Integer.rotateRight(36845290, seed & 31);
        parts[1] = reverse ^ 0x23236ea ^ Integer.highestOneBit(seed);
        // Folds two seed-derived words into h through bit reversal; parts[1] also carries c, so
        // the inputs reach h here.
        for (int i = 0; i < 2; i++) {
            h ^= Integer.reverse(parts[i]);
        }
        int t = Integer.lowestOneBit(seed) ^ c;
        int u = h + (seed ^ h);
        int v = (t + (h >>> (seed & 31))) * a - ((c | u) ^ c & 0x374);
        int w = c + Integer.rotateRight(u, c & 31);
        int x = v + (seed * u ^ ((v | seed) ^ v & 0x342));
        long n1 = Math.abs((long) a) + (w & 0xFF) + 1;
        long n2 = Math.abs((long) b) + (u & 0xFF) + 1;
        while (n2 != 0) {
            long rem = n1 % n2;
            n1 = n2;
            n2 = rem;
        }
        return n1 ^ (w ^ Integer.rotateLeft(u, 6) + x);
    }

    /**
     * Mixes one int through c = seed ^ x and a three-pass loop that either shifts h right by a
     * seed amount or moves u toward h.
     */
    public int mixSingleAlt(int x) {
        int c = seed ^ x;
        int reverse = Integer.reverse(c);
        int h = 36845958;
        int k = reverse ^ 0x2323986;
        // k ^ k is zero, so t equals c.
        int t = c - (k ^ k);
        int u = t ^ k + t;
        int w = (x | u) ^ u & 0x39e ^ k;
        for (int i = 0; i < 3; i++) {
            if (h - u <= 29) {
                h ^= h >> (seed & 31);
            } else {
                u += h - w;
            }
        }
        int v = u - ((seed | u) ^ u & 0x18f);
        return w ^ (v ^ h + v ^ Integer.rotateLeft(h, 30));
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0 to 12 using the same
     * masked-remainder rule as bucketByModuloFive. Only buckets that received a value appear, in
     * ascending key order, and each list holds v ^ k.
     */
    public Map<Integer, List<Integer>> bucketByModuloThirteen(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 36845179;
        int k = reverseBytes ^ 0x232367b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            h -= h ^ k;
            for (int j = 0; j < 4; j++) {
                k = (state + seed) * 927 ^ state + h;
                h -= h >>> (seed & 31);
            }
            int t = state + ((state | state) ^ state & 0x1d);
            for (int j = 0; j < 1; j++) {
                // The single pass usually adds k * v, so v reaches k through a product; the other
                // branch is taken only when t equals h.
                k += t - j != h ? k * v : h + j - Integer.rotateLeft(h, k & 31);
            }
            state = t - (seed * h - t * k);
            int bucket = ((Integer.rotateLeft(h, 4) ^ state ^ k) & 0x7FFFFFFF) % 13;
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ k);
        }
        return buckets;
    }

    /**
     * The parameter seed shadows the field, so the code uses this.seed for the instance value and
     * seed for the argument. Characters are read from the last of the first 64 back to the first.
     */
    public int hashStringSeeded(String s, int seed) {
        int c = seed ^ this.seed;
        int k = Integer.reverse(c) ^ 0x23239ad;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Each step starts from the current k, the character and c; c itself is never
            // reassigned in the loop, so it mixes the same key into every character.
            int t = k ^ ch ^ ((k | c) ^ k & 0x1f1) + Integer.rotateRight(36845997, c & 31);
            int u = t ^ (Integer.bitCount(t) ^ 0x23239ad);
            int w = ((u | 0x23239ad) ^ u & 0x2c2) - (u >> (u & 31));
            k = (Integer.reverseBytes(36845997) ^ 0x23239ad) - (this.seed ^ w) ^ w;
            Integer.rotateLeft(c, 13);
            for (int j = 0; j < 4; j++) {
                // Adds the same constant four times, so k grows by four times that value per
                // character, wrapping on overflow.
                k += Integer.reverse(36845997) ^ 0x23239ad;
            }
        }
        return Integer.rotateLeft(36845997, 28) ^ c ^ k;
    }

    /**
     * Counts up to 64 characters into six buckets, adding a weight of 1 to 4 from (k & 3) + 1 for
     * each character. The sum of all buckets therefore lies between len and 4 * len, and null
     * input gives six zeros.
     */
    public int[] histogramSix(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 36845483;
        int k = reverseBytes ^ 0x23237ab;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            state ^= k - k;
            int t = h - (k - state ^ state - state);
            int u = k - (t - seed ^ ((k | state) ^ k & 0x21f));
            switch ((state ^ state) & 3) {
                case 0:
                    u += (state << (seed & 31)) + (t - state);
                    break;
                case 1:
                    u = u & 0x266 ^ (u | u);
                    break;
                case 2:
                    t += Integer.rotateLeft(u, ch & 31);
                    break;
                default:
                    state += (u << (state & 31)) - ((u | t) ^ u & 0xa4);
                    break;
            }
            // Four passes update u or state depending on state * j; for j = 0 the product is 0,
            // which is below 28, so state is updated on the first pass.
            for (int j = 0; j < 4; j++) {
                if (state * j >= 28) {
                    u ^= t - seed - state * ch;
                } else {
                    state += (u ^ j) - (u >> (seed & 31));
                }
            }
            h = t & 0x1a3 ^ (t | t);
            k = u * h;
            // Masks the sign bit and takes % 6 so the index stays in 0 to 5.
            buckets[((Integer.rotateLeft(h, 15) + k ^ state) & 0x7FFFFFFF) % 6] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters, taken in reverse order, to a character from 32 to 95,
     * so the output has min(length, 64) characters and reflects the input backwards.
     */
    public String mixStringAlt(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 36845524;
        int k = reverseBytes ^ 0x23237d4;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char ch = s.charAt(len - 1 - i);
            int t = k - ch;
            h = (h + h) * 585 ^ h - ch ^ (t ^ ch) - Integer.rotateLeft(t, ch & 31);
            // k - (k - k) is just k, so u equals k.
            int u = k - (k - k);
            parts[0] = Integer.bitCount(t) ^ t;
            parts[1] = u * u;
            parts[2] = u + u;
            parts[3] = Integer.bitCount(seed) ^ h;
            // Applies four multiply-and-subtract steps to t, one per entry in parts.
            for (int j = 0; j < 4; j++) {
                t -= parts[j] * t + ((u | h) ^ u & 0x3aa);
            }
            k = u ^ (Integer.bitCount(t) ^ u) + (h - seed);
            out.append((char) (((Integer.rotateLeft(h, 8) - k ^ t) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int through a byte-reversed copy of seed ^ x. A branch then either subtracts a
     * rotated copy of t or adds bit mixes into h.
     */
    public int mixIntAlt(int x) {
        int k = Integer.reverseBytes(seed ^ x) ^ 0x23236c7;
        int h = 0x23236c7 ^ (0x23236c7 ^ seed) - k * 36845255;
        int t = k << (seed & 31);
        if (((h | 1) ^ h & 0x3c) >= h) {
            t -= Integer.rotateRight(t, k & 31);
        } else {
            h += (Integer.highestOneBit(k) ^ h) + ((k | h) ^ k & 0x285);
        }
        int u = t + ((k << (x & 31)) + Integer.rotateRight(k, k & 31));
        // h minus (lowestOneBit(h) ^ h) leaves only the lowest set bit of h, which is 0 when h is
        // 0.
        int w = h - (Integer.lowestOneBit(h) ^ h);
        int v = u - ((seed ^ k) + (w - k));
        return Integer.rotateLeft(w, 19) - k ^ v;
    }

    /**
     * Splits up to 64 characters into pieces in forward order. A piece closes when bit 1 of
     * rotl(h, 28) + k ^ state is zero, and the branch before that compares a bit mix of state with
     * the character code.
     */
    public String[] splitByCharCode(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 36845599;
        int k = reverse ^ 0x232381f;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            k -= (state + state) * 415 ^ ((k | state) ^ k & 0x1d9);
            int t = state ^ (h & 0x1a0 ^ (h | ch));
            state = t - (k + t);
            int u = seed * k;
            // Comparing with ch makes the branch depend directly on the character code, so
            // characters with higher codes lean toward the else branch.
            if ((Integer.highestOneBit(state) ^ state) >= ch) {
                h = u & 0x277 ^ (u | ch);
                k = (state << (k & 31)) - (k ^ Integer.lowestOneBit(seed));
            } else {
                h = u + ((k ^ u) - ((k | u) ^ k & 0x19b));
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 28) + k ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Counts up to 64 characters into seven buckets with weights of 1 to 4, like histogramSix but
     * with a two-round branch step and index % 7 from 0 to 6.
     */
    public int[] histogramSeven(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 36845353;
        int k = reverse ^ 0x2323729;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = k ^ h - ch + (state - seed);
            int round = 2;
            do {
                if (((state | t) ^ state & 0x5d) < t) {
                    state -= t >> (seed & 31) ^ (Integer.bitCount(t) ^ h);
                } else {
                    h = Integer.reverseBytes(t) ^ state ^ Integer.rotateLeft(state, round & 31);
                }
            } while (--round > 0);
            h -= (ch | t) ^ t & 0x22e;
            // Two passes of h += h * h, so h becomes h * (1 + h) twice, wrapping on overflow.
            for (int j = 0; j < 2; j++) {
                h += h * h;
            }
            k = t + (seed + state ^ ((t | h) ^ t & 0x2b4));
            buckets[((Integer.rotateLeft(h, 27) + k ^ state) & 0x7FFFFFFF) % 7] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 16 rows by 16 columns left to right. Null rows are skipped, and k is rebuilt
     * from the lowest set bit of h after each entry.
     */
    public long hashIntMatrixSeeded(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 36845212;
        int k = reverse ^ 0x232369c;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = k - (state << (seed & 31));
                int u = h ^ (Integer.reverseBytes(t) ^ state);
                // The branch compares (u ^ t) with t as signed ints, so the sign bits of u and t
                // decide most cases.
                if ((u ^ t) <= t) {
                    int shift = state & 31;
                    int w = u >>> shift ^ (state + t) * 191;
                    h = w - (w >>> shift ^ ((t | w) ^ t & 0x338));
                } else {
                    h = u ^ state - u + (Integer.lowestOneBit(u) ^ state);
                }
                k = h - t;
                for (int j = 0; j < 1; j++) {
                    Integer.rotateLeft(state, k & 31);
                    // lowestOneBit(h) ^ h clears the lowest set bit of h, so k is h with that bit
                    // removed.
                    k = Integer.lowestOneBit(h) ^ h;
                }
            }
        }
        return ((long) (Integer.rotateLeft(h, 17) - k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints with the seed and branches on whether h equals a seed-only constant, then
     * returns a mix of w rotated by 18 and by the seed amount.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int t = (Integer.bitCount(c) ^ 0x2323a14) - 36846100;
        int h = c - (t * seed ^ (t ^ t));
        int u;
        if ((528 + seed) * 293 != h) {
            h += t >>> (a & 31) ^ (h ^ seed);
            u = ((h | h) ^ h & 0x19e) + seed * 528;
        } else {
            u = t - (Integer.lowestOneBit(seed) ^ h);
        }
        int w = 0x210 ^ (u + a) * 925;
        int rotated = Integer.rotateLeft(w, seed & 31);
        return Integer.rotateLeft(w, 18) - rotated ^ h;
    }

    /**
     * Splits up to 64 characters in forward order. Each character resets h through h += t - h, so
     * the split decision mainly follows the current character and state rather than the earlier
     * value of h.
     */
    public List<String> splitAtBoundaries(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2323992;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The switch reads only state, so the first character's branch is fixed by the seed.
            switch (((0x2323992 | state) ^ 0x112) & 3) {
                case 0:
                    Integer.reverseBytes(seed);
                    break;
                case 1:
                    h += h << (state & 31) ^ 36845970 * h;
                    break;
                default:
                    h -= (state ^ seed) + seed * h;
                    break;
            }
            int[] parts = new int[3];
            int t = Integer.reverse(ch) ^ 0x2323992;
            // h += t - h sets h equal to t, so the switch's earlier change to h is overwritten.
            h += t - h;
            parts[0] = (t + seed) * 957;
            parts[1] = Integer.rotateLeft(t, seed & 31);
            parts[2] = (36845970 + ch) * 495;
            for (int j = 0; j < 3; j++) {
                t = (parts[j] ^ t) - (t + 36845970);
            }
            state = t - (h >>> (ch & 31));
            cur.append(ch);
            if (((Integer.rotateLeft(36845970, 5) + h ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Counts up to 32 items under keys formed from the trimmed item plus a hex suffix from 0 to
     * 1f. Because the suffix depends on the item's position through the running state, equal items
     * can land under different keys. Null items become an empty prefix with hash 0, and the
     * LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 36845434;
        int k = reverseBytes ^ 0x232377a;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int kh = item == null ? 0 : item.hashCode();
            // state - k differs from state whenever k is non-zero, so the first branch runs unless
            // k is zero.
            if (state - k != state) {
                k += h + k + (kh + k) * 167;
                state = ((k | k) ^ k & 0x32c) - (k - k);
            } else {
                h = ((h | state) ^ h & 0x1e4) - Integer.rotateRight(h, seed & 31);
            }
            Integer.reverse(state);
            for (int j = 0; j < 4; j++) {
                state += Integer.reverseBytes(seed) ^ k;
            }
            Integer.bitCount(h);
            int t = state - k;
            h = t - Integer.rotateLeft(t, t & 31);
            state -= (h + h) * 785 ^ (Integer.bitCount(k) ^ h);
            // The 5-bit mask gives 0 to 31, so Integer.toHexString adds one or two lowercase hex
            // digits: 10 gives "a" and 26 gives "1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) ^ state ^ k) & 0x1F);
            // Merge stores 1 for a new key and adds 1 to an existing count.
            m.merge(key, 1, (x, y) -> x + y);
        }
        return m;
    }

    /**
     * Counts like countStrings: up to 32 items, trimmed, given a 0 to 1f hex suffix and counted in
     * first-seen order. The mixing here uses a four-way switch on (state - h) & 3.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 36845258;
        int k = reverseBytes ^ 0x23236ca;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int kh = item == null ? 0 : item.hashCode();
            // k - k is zero, so d adds nothing in the later steps.
            int d = k - k;
            h += h * k ^ d;
            switch (state - h & 3) {
                case 0:
                    h -= (kh + h) * 229 + h * state;
                    break;
                case 1:
                    k -= state - k;
                    break;
                case 2:
                    k = k + state + d;
                    break;
                default:
                    k += Integer.highestOneBit(k) ^ k;
                    break;
            }
            k += state ^ seed;
            state = seed + h - ((k | k) ^ k & 0x12a);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) - k ^ state) & 0x1F);
            m.merge(key, 1, (x, y) -> x + y);
        }
        return m;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived word equals target, or -1 if
     * none does. The loop never exits early, so a later match replaces an earlier one, and the
     * state keeps advancing through every value.
     */
    public int indexOfMatch(int[] values, int target) {
        int c = seed ^ target;
        int reverseBytes = Integer.reverseBytes(c);
        int h = 36845378;
        int k = reverseBytes ^ 0x2323742;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = values[i];
            int t = c + (k + c);
            k -= h << (seed & 31);
            parts[0] = Integer.rotateLeft(h, v & 31);
            parts[1] = t - v;
            for (int j = 0; j < 2; j++) {
                t ^= (parts[j] + t) * 817;
            }
            c = t - (t - seed + (k ^ h)) + (v + k);
            h += ((k | seed) ^ k & 0x2f5) + ((c | h) ^ c & 0x3a3);
            // The compared word depends on all earlier values through c, h and k, not only on
            // values[i].
            if ((Integer.rotateLeft(h, 28) - k ^ c) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int, choosing between two ways to form t by comparing x + c with k as signed ints,
     * where wraparound can flip the result.
     */
    public int mixSingleBranch(int x) {
        int c = seed ^ x;
        int k = Integer.reverse(c) ^ 0x232376a;
        int t;
        if (x + c > k) {
            int rotated = Integer.rotateLeft(36845418, 10);
            c += rotated ^ ((k | seed) ^ k & 0x3ae);
            t = k ^ seed * c;
        } else {
            t = (36845418 >> (seed & 31)) + k;
        }
        int u = 36845418 + c * t;
        int w = t * u;
        int v = w + (u + w) * 399;
        return t ^ (v ^ (seed + v) * 303 ^ Integer.rotateLeft(u + seed, 13));
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so a negative or zero n gives an empty list. pos
     * counts down from len - 1 to 0, and n also enters the mixing through c.
     */
    public List<Long> hashSequence(int n) {
        int c = seed ^ n;
        int reverse = Integer.reverse(c);
        int h = 36845325;
        int k = reverse ^ 0x232370d;
        List<Long> out = new ArrayList<>();
        // For n = 100 the length is 64; for n = -5 it is 0.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int pos = len - 1 - i;
            switch ((Integer.reverse(h) ^ h) & 3) {
                case 0:
                    h = c << (pos & 31);
                    break;
                case 1:
                    k = (k & 0x1c0 ^ (k | h)) - (h ^ c);
                    break;
                case 2:
                    h ^= seed + h;
                    break;
                case 3:
                    k += Integer.rotateRight(c, k & 31);
                    break;
                default:
                    h ^= (h + h) * 409;
                    break;
            }
            k = k ^ (Integer.lowestOneBit(k) ^ h ^ h * c) ^ Integer.rotateRight(h, pos & 31) - (c + c) * 247;
            h -= k * h;
            // High word rotl(h, 16) - k ^ c and low word h, packed without sign extension.
            out.add(((long) (Integer.rotateLeft(h, 16) - k ^ c) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap under prefix + key + a hex suffix. Entries are
     * visited in the input map's iteration order, which drives the running state. Null keys and
     * values become "null" through String.valueOf, and a null prefix becomes empty. A null map
     * gives an empty map, and keys that collide keep the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 36845853;
        int k = reverseBytes ^ 0x232391d;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] parts = new int[4];
            String key0 = String.valueOf(e.getKey());
            int kh = key0.hashCode();
            int t = k - ((Integer.highestOneBit(h) ^ k) - (state + state) * 609);
            h = (h + kh) * 987;
            int shift = kh & 31;
            int u = state ^ Integer.rotateLeft(h, shift) - Integer.rotateRight(h, seed & 31);
            int w = (t + u) * 111;
            parts[0] = h ^ seed;
            parts[1] = w * w;
            parts[2] = u >>> shift;
            parts[3] = Integer.rotateRight(u, seed & 31);
            for (int j = 0; j < 4; j++) {
                w ^= u - parts[j];
            }
            state = u ^ w << shift;
            k = w - (w - state - Integer.rotateRight(h, seed & 31));
            // The suffix is the full unsigned hex of a 32-bit word, one to eight digits, since
            // Integer.toHexString prints no leading zeros.
            String key = prefix + key0 + Integer.toHexString(Integer.rotateLeft(h, 16) - k ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the same number of longs as hashSequence, min(64, max(0, n)), with c absorbing h
     * four times per step and a three-pass branch that moves h or c.
     */
    public List<Long> hashSequenceAlt(int n) {
        int c = seed ^ n;
        int reverse = Integer.reverse(c);
        int h = 36845342;
        int k = reverse ^ 0x232371e;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int pos = len - 1 - i;
            int t = k * c;
            Integer.reverseBytes(c);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                c += Integer.highestOneBit(h) ^ h;
            }
            int u = (c >>> (t & 31)) + (pos + h) * 127;
            // u & 0x1a6 ^ (u | u) equals u & 0x1a6 ^ u, which clears the bits of u set in 0x1a6.
            int w = u & 0x1a6 ^ (u | u);
            k = w - ((Integer.reverseBytes(h) ^ w) - (w - w));
            for (int j = 0; j < 3; j++) {
                if (k >> (k & 31) < c) {
                    h -= (h ^ c) - seed * k;
                } else {
                    c -= h + j;
                }
            }
            out.add(((long) (Integer.rotateLeft(h, 4) ^ c ^ k) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Walks up to 16 rows by 16 columns, reading each row from its last kept column backward. One
     * of four state, h or k updates is picked per entry by bits of k.
     */
    public long hashMatrixAlt(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 36845484;
        int k = bitCount ^ 0x23237ac;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                // The else branch runs only when (k + v) * 165 wraps to exactly state; usually k
                // is remixed instead.
                if ((k + v) * 165 != state) {
                    k = (k ^ state * seed) + (state >>> (seed & 31));
                } else {
                    h ^= k - state;
                }
                k -= (h | k) ^ h & 0x149;
                switch ((Integer.highestOneBit(seed) ^ k) & 3) {
                    case 0:
                        state += state * k - (state >> (k & 31));
                        break;
                    case 1:
                        h ^= (k >> (state & 31)) + (k ^ h);
                        break;
                    case 2:
                        k -= v * h;
                        break;
                    case 3:
                        h = Integer.rotateRight(state, h & 31);
                        h ^= (seed + state) * 645;
                        break;
                    default:
                        state += (state + state) * 453;
                        break;
                }
                h -= h * state;
                state ^= (h ^ k) - Integer.rotateLeft(state, k & 31);
            }
        }
        // Packs rotl(h, 29) - k ^ state above the unsigned low word h.
        return ((long) (Integer.rotateLeft(h, 29) - k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Pair hash ending in the same offset-by-one Euclid gcd; here the offsets come from t and w,
     * each taken as a low byte from 0 to 255 plus 1.
     */
    public long pairHashAlt(int a, int b) {
        int c = a ^ b ^ seed;
        int bitCount = Integer.bitCount(c);
        int h = 36845665;
        int k = bitCount ^ 0x2323861;
        switch (k >>> (c & 31) & 3) {
            case 0:
                k -= 0 - (k - a);
                break;
            case 1:
                h = 36845665 - ((c ^ c) + seed * c);
                break;
            case 2:
                k = k + seed + (0x2323861 ^ c);
                break;
            default:
                c ^= c * k;
                break;
        }
        for (int i = 0; i < 3; i++) {
            if (c >>> (c & 31) < k) {
                // c ^ c is zero, so this branch leaves c unchanged.
                c -= c ^ c;
            } else {
                c ^= h << (seed & 31);
            }
        }
        int t = seed * k + Integer.rotateRight(k, c & 31);
        int u = h + (h - k);
        int w = u - ((Integer.bitCount(k) ^ k) - (u + a) * 375);
        long n1 = Math.abs((long) a) + (t & 0xFF) + 1;
        long n2 = Math.abs((long) b) + (w & 0xFF) + 1;
        while (n2 != 0) {
            long rem = n1 % n2;
            n1 = n2;
            n2 = rem;
        }
        return n1 ^ (Integer.rotateLeft(w, 2) ^ t ^ k);
    }

    /**
     * Scales up to 32 doubles; the factor depends on the seed and the position, not on the values.
     * Each output is data[i] * m / (|k| + 1) with m from 1 to 128, so NaN and infinities carry
     * through and zero stays zero. A null array gives an empty one.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 36846142;
        int k = bitCount ^ 0x2323a3e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            int shift = state & 31;
            int t = h ^ Integer.lowestOneBit(seed) ^ h >>> shift;
            h = t ^ (state << shift ^ t * state);
            state -= state ^ state;
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(h, seed & 31) >= h) {
                    k -= (seed | state) ^ state & 0x34d;
                } else {
                    k = Integer.reverse(h) ^ h;
                }
            }
            // Casting k to double before Math.abs keeps k = Integer.MIN_VALUE positive, so the
            // divisor is always at least 1.0. For m = 3 and k = -4 the factor is 3 / 5 = 0.6.
            out[i] = data[i] * (((Integer.rotateLeft(h, 17) - k ^ state) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed items with a 0 to 1f hex suffix like countStrings. h is rebuilt from each
     * item's hash, so only state carries the earlier items forward.
     */
    public Map<String, Integer> countHexStrings(String[] items) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x23238be;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int kh = item == null ? 0 : item.hashCode();
            int round = 4;
            do {
                // Four rounds with round = 4 down to 1, each growing h by a shifted copy and
                // subtracting h + round from state.
                h += h >>> (h & 31);
                state -= h + round;
            } while (--round > 0);
            state += (Integer.rotateRight(state, seed & 31) ^ state * seed) - kh;
            // Reassigning h from kh alone means the loop's h reaches the key only through state.
            h = (Integer.bitCount(36845758) ^ 0x23238be) + (kh + 36845758);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(36845758, 27) + h ^ state) & 0x1F);
            m.merge(key, 1, (x, y) -> x + y);
        }
        return m;
    }
}
