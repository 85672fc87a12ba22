/*
 * Provides a set of independent, deterministic scramblers. Each public method starts a few local
 * int registers from the public seed field and fixed constants. It then walks a bounded slice of
 * its input (at most 32 array elements or 64 characters, a 16 by 16 corner of a matrix, or every
 * map entry) and folds each element into those registers. The final or per-step register values
 * become a hash, packed long, bucket tally, cut-up string list, sorted array or re-keyed map. No
 * method other than the constructor assigns a field, so calls do not influence each other, and
 * null references passed as input are treated as empty. The only class outside the JDK that is
 * called is IntMixer3, from remix.
 */
package app.hash121;

import hashing19.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher2 {
    /**
     * Public and not final, so callers can change it between calls; every method here reads it at
     * the start and again at several steps, so a change shows up in later calls.
     */
    public int seed = 225240;
    public final long key;

    public MixHasher2() {
        key = 575922406L;
    }

    /**
     * Scrambles one int with seed. Int subtraction wraps consistently, so w = z - (z - y) always
     * equals y, and z cancels out of the result. When seed is 0, Integer.lowestOneBit(seed) is 0
     * and leaves x alone in that term.
     */
    public int mixOne(int v) {
        int x = v ^ seed;
        int y = (Integer.reverse(x) ^ 0x2253e40c) + x * 575923212;
        int z = 575923212 + ((x | seed) ^ x & 0x158);
        int w = z - (z - y);
        return x ^ Integer.rotateLeft((w ^ w - seed + (y + w) * 467) - (Integer.lowestOneBit(seed) ^ x), 3) ^ y;
    }

    /**
     * Both arguments enter only through a ^ b ^ seed, so the result is symmetric: mixPair(3, 5) ==
     * mixPair(5, 3). Also, mixPair(a, a) is the same for every a because a ^ a is 0.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        // Java gives + and - higher precedence than &, so the whole sum on the next two lines is
        // masked with 0x1f, giving a rotation distance of 0 to 31.
        int y = 575922555 + Integer.rotateRight(x,
                (Integer.reverse(x) ^ 0x2253e17b) + ((575922555 >>> (seed & 0x1f)) + (0x2253e17b ^ x)) - (372731821 - x)
                        & 0x1f);
        int z = Integer.bitCount(seed) ^ x;
        // Addition binds tighter than ^, so this is x ^ (rotateLeft(y, 12) + z).
        return x ^ Integer.rotateLeft(y, 12) + z;
    }

    /**
     * Chains h, m and acc across elements, so out[i] depends on input[0..i] and seed. At most the
     * first 32 elements are read and the output has that same length, so null or empty input
     * yields an empty array.
     */
    public int[] transformInts(int[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 575922704;
        int m = reverseBytes ^ 0x2253e210;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // seed + h > acc is a signed comparison after wrap-around, so a large sum can turn
            // negative and select the else branch.
            if (seed + h > acc) {
                // Throughout this class & binds tighter than ^, and | is looser than both, so (h |
                // h) ^ h & 0xde means (h | h) ^ (h & 0xde), which equals h with the bits of 0xde
                // cleared.
                m = (h | h) ^ h & 0xde;
            } else {
                h -= Integer.lowestOneBit(v) ^ h;
            }
            int t = (m | acc) ^ acc & 0xdc;
            h += (acc + seed) * 753 - t * v;
            int u = t - (Integer.rotateRight(t, seed & 0x1f) ^ ((t | t) ^ t & 0x28c));
            // acc + (acc + acc) * 581 is acc * 1163, so after step i acc is seed * 1163^(i+1)
            // modulo 2^32, whatever the input values. For a seed of 1 the first two values would
            // be 1163 and 1352569.
            acc += (acc + acc) * 581;
            m = u ^ h - v;
            // Parsed as (rotateLeft(h, 14) + m) ^ acc.
            out[i] = Integer.rotateLeft(h, 14) + m ^ acc;
        }
        return out;
    }

    /**
     * Scatters characters into 7 buckets and returns the tally. Each processed character adds a
     * weight of (m & 3) + 1, between 1 and 4, so the bucket sum lies between len and 4 * len. Null
     * or empty text gives seven zeros.
     */
    public int[] bucketCounts7(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 575923198;
        int m = bitCount ^ 0x2253e3fe;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            // Indices run from len - 1 down to 0, so for text longer than 64 this reads the first
            // 64 characters in reverse, not the last 64.
            char c = text.charAt(len - 1 - i);
            int t = (acc ^ m * h) - ((seed + m) * 889 + Integer.rotateLeft(h, c & 0x1f));
            acc = t + (t * h - (c + h) * 215);
            // Runs once; the branch depends on whether h + h, a signed and possibly wrapped value,
            // exceeds 15.
            for (int r = 0; r < 1; r++) {
                if (h + h > 15) {
                    acc = m + m - (acc + acc) * 413;
                } else {
                    m += h - m + (Integer.highestOneBit(m) ^ h);
                }
            }
            // Both parts are built from the current h, acc and m before the loop below starts
            // subtracting from m.
            int[] parts = {(h | acc) ^ h & 0xad, acc - m};
            for (int j = 0; j < 2; j++) {
                m -= Integer.highestOneBit(parts[j]) ^ acc;
            }
            h += h * m;
            // Clearing the sign bit keeps the index non-negative, because Java's % takes the sign
            // of the dividend. For example, a mix of -5 becomes 2147483643, and 2147483643 % 7 is
            // 4.
            buckets[((Integer.rotateLeft(h, 28) - m ^ acc) & 0x7fffffff) % 7] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same tally scheme as bucketCounts7, with 11 buckets and a different per-character update,
     * again reading the first 64 characters from the last one backwards.
     */
    public int[] bucketCounts11(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 575922498;
        int m = reverseBytes ^ 0x2253e142;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t = m + (Integer.rotateRight(acc, acc & 0x1f) ^ ((seed | acc) ^ acc & 0x1bc));
            int u = acc - Integer.rotateLeft(t, c & 0x1f);
            int w;
            // The first branch runs only when u ^ h equals the character's code. It is also the
            // only place h is reassigned, so h keeps its starting constant until that branch runs.
            if ((u ^ h) == c) {
                int shifted = u - seed;
                h = Integer.rotateLeft(h, u & 0x1f) ^ shifted;
                w = h + c ^ Integer.rotateLeft(u, seed & 0x1f);
            } else {
                w = t + t;
            }
            int z = u ^ w ^ (h + t) * 19;
            // z - (z - t + (t + t)) simplifies to -t under wrap-around, so acc becomes the
            // negation of t and z cancels out.
            acc = z - (z - t + (t + t));
            // The four steps are fixed from the current t before the loop, so the loop's changes
            // to t do not feed back into them.
            int[] steps = {Integer.rotateRight(t, seed & 0x1f), t - c, t << (t & 0x1f), (seed + h) * 501};
            for (int j = 0; j < 4; j++) {
                t = (t + steps[j]) * 251 - (seed + h);
            }
            // Parsed as t ^ (acc - c - (reverseBytes(c) ^ h)). The char is widened to int before
            // reverseBytes, which moves its 16 bits into the top half.
            m = t ^ acc - c - (Integer.reverseBytes(c) ^ h);
            buckets[((Integer.rotateLeft(h, 12) + m ^ acc) & 0x7fffffff) % 11] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Tallies into 16 buckets; because 16 is a power of two, the masked value % 16 is just its low
     * four bits.
     */
    public int[] bucketCounts16(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 575923135;
        int m = reverseBytes ^ 0x2253e3bf;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t = acc + (acc ^ c);
            // h ^ h is 0, so u is t ^ (t + c).
            int u = t ^ (t + c ^ (h ^ h));
            m ^= m * seed ^ ((m | c) ^ m & 0x2a1);
            int w = h - m;
            // u ^ u is 0, leaving u + (highestOneBit(seed) ^ w).
            int z = u + (Integer.highestOneBit(seed) ^ w ^ (u ^ u));
            acc = z + (z - w + (w + c) * 671);
            h = (w ^ acc) + (c + m) * 917;
            buckets[((Integer.rotateLeft(h, 20) ^ acc ^ m) & 0x7fffffff) % 16] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses 8 buckets with weights (h & 3) + 1; the loop runs min(length, 64) times, updating acc
     * and h at each step.
     */
    public int[] bucketCounts8(String text) {
        int acc = seed;
        int h = 0x2253e455 ^ Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int t = h - seed - (acc + h) * 653;
            for (int r = 0; r < 2; r++) {
                // t ^ t is 0, so h becomes highestOneBit(h) ^ t.
                h = Integer.highestOneBit(h) ^ t ^ (t ^ t);
                // acc ^ (acc ^ h) is h, so this sets acc to h; after the two passes acc equals the
                // h of the second pass.
                acc ^= acc ^ h;
            }
            h -= Integer.rotateLeft(acc, seed & 0x1f);
            acc -= t * acc - (seed + acc) * 843;
            // The bucket index uses t, h and acc after both updates; the weight comes from h here,
            // not from m.
            buckets[((Integer.rotateLeft(t, 13) + h ^ acc) & 0x7fffffff) % 8] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(max(count, 0), 64) longs, and zero or negative count gives an empty list. Count
     * is also mixed into the starting value v, so a shorter list is generally not a prefix of a
     * longer one.
     */
    public List<Long> generateLongs(int count) {
        int v = seed ^ count;
        int bitCount = Integer.bitCount(v);
        int h = 575923038;
        int k = bitCount ^ 0x2253e35e;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // Counts r down through 2, 1, 0. When r is 0, h * r != r is 0 != 0, so the last pass
            // always takes the else branch; when r is 1 the test is just h != 1.
            for (int r = 3; r-- > 0; ) {
                if (h * r != r) {
                    k = h + v;
                } else {
                    v += v - seed ^ h - seed;
                }
            }
            int t = h + (v + k) * 805;
            int u = t - (k - t);
            h = u - (Integer.rotateRight(u, v & 0x1f) - (u << (u & 0x1f)));
            v -= ((h | v) ^ h & 0x364) + ((h | h) ^ h & 0x26);
            // Signed comparison of k against its own rotation by its low five bits. When those
            // bits are 0, the rotation is k itself and the first branch runs.
            if (Integer.rotateRight(k, k & 0x1f) >= k) {
                v += k ^ h;
            } else {
                k = (Integer.bitCount(v) ^ v) + k * v;
            }
            // The high 32 bits come from rotateLeft(h, 27) ^ v ^ k and the low 32 bits from h.
            // Masking h with 0xffffffffL stops its sign extension from overwriting the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 27) ^ v ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Encodes at most the first 64 characters, taken in reverse, into a string of the same length;
     * null or empty text gives an empty string. Each output character depends on its input
     * character and, through h and acc, on all earlier steps.
     */
    public String encodeString(String text) {
        int acc = seed;
        int h = Integer.bitCount(acc) ^ 0x2253e210;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int[] shifts = new int[2];
            int t = h * h - (h ^ Integer.lowestOneBit(575922704));
            acc ^= Integer.rotateRight(t, acc & 0x1f) - (Integer.highestOneBit(acc) ^ t);
            shifts[0] = (acc | seed) ^ acc & 0x3d4;
            // Depends only on seed, so this value is the same for every character.
            shifts[1] = (seed + 575922704) * 373;
            for (int j = 0; j < 2; j++) {
                acc ^= 0x2253e210 ^ t ^ Integer.rotateLeft(acc, shifts[j] & 0x1f);
            }
            int u;
            // Signed comparison after wrap-around; t - acc may overflow and flip sign.
            if (t - acc < 29) {
                u = seed * 575922704 + ((acc | acc) ^ acc & 0x2f5);
            } else {
                u = (t >>> (acc & 0x1f)) + (Integer.reverse(acc) ^ t) ^ t;
            }
            // The char code, widened to int, is multiplied by u; this is the only line where the
            // input character enters the state.
            h = u + (c * u - (575922704 - acc));
            // maps each character to a printable ASCII character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(575922704, 23) - h ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles one int in three stages. It derives y and z from v ^ seed, rotates w twice, then
     * runs four rounds in which y and z feed each other.
     */
    public int mixSingle(int v) {
        int x = v ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2253e38b;
        int z = 575923083 - (Integer.reverse(y) ^ x);
        // Shift amounts use seed & 0x1f, so seeds that differ only above bit 4 shift by the same
        // amount.
        int w = x + (y >> (seed & 0x1f) ^ ((z | seed) ^ z & 0x153)) - z + (Integer.reverse(z) ^ z);
        for (int i = 0; i < 2; i++) {
            int t = w - seed;
            w = Integer.rotateLeft(y, w & 0x1f) ^ t;
        }
        for (int i = 0; i < 4; i++) {
            y += (w ^ z) - Integer.rotateRight(z, seed & 0x1f);
            // Parsed as z += ((y + w) * 705) ^ (z >> (y & 0x1f)); >> is arithmetic and copies the
            // sign bit.
            z += (y + w) * 705 ^ z >> (y & 0x1f);
        }
        // Parsed as (z - y) ^ (rotateLeft(z, 2) - y).
        return z - y ^ Integer.rotateLeft(z, 2) - y;
    }

    /**
     * Passes v through a new IntMixer3 on every call and then mixes that result with seed, so the
     * result depends on IntMixer3.mixInt as well as on seed.
     */
    public int remix(int v) {
        int base = new IntMixer3().mixInt(v);
        int x = seed ^ base;
        int k = Integer.bitCount(x) ^ 0x2253e3e8;
        int t = x + (Integer.rotateLeft(575923176, seed & 0x1f) ^ (k + seed) * 855);
        int u = t - ((t | k) ^ t & 0x5b);
        int w = Integer.lowestOneBit(k) ^ 0x2253e3e8;
        // 575923176 - w - (575923176 + u) reduces to -w - u; the constant cancels.
        int z = 575923176 - w - (575923176 + u);
        // Runs exactly once.
        for (int r = 0; r < 1; r++) {
            int q = w - (z - base ^ ((u | w) ^ u & 0x3cb));
            w = q ^ (q + q ^ seed * z);
        }
        return Integer.rotateLeft(z, 10) ^ u ^ w;
    }

    /**
     * Produces one int per element for the first 32 elements, chaining acc, h and m through every
     * step; null or empty input yields an empty array.
     */
    public int[] deriveInts(int[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 575922458;
        int m = reverseBytes ^ 0x2253e11a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int doubled = acc + acc;
            // acc - acc is 0, so the last group is just doubled * 627. Here + binds tighter than
            // ^, so the sum is formed before the final XOR.
            int t = (m ^ (h ^ acc ^ doubled)) + (Integer.reverse(acc) ^ h) ^ (doubled * 627 ^ acc - acc);
            m = t + (acc * t - (acc >> (acc & 0x1f)));
            for (int r = 0; r < 2; r++) {
                acc ^= (seed + acc) * 881;
                // h ^ (acc ^ h ^ (h >> s)) simplifies to acc ^ (h >> s), so the old h survives
                // only through its shifted copy.
                h ^= acc ^ h ^ h >> (m & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 29) - m ^ acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns, skipping null rows, and returns a 64-bit value whose low
     * half is the final h. A null or empty matrix returns the packing of the starting h, acc and
     * t.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 575922855;
        int t = reverseBytes ^ 0x2253e2a7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Same array as row, read from the last capped column back to the first: with cols
                // at 3 the order is indexes 2, 1, 0.
                int v = matrix[i][cols - 1 - j];
                // m depends only on h and seed, not on the element.
                int m = ((h | seed) ^ h & 0x114) * seed;
                h = (v + h) * 815 ^ Integer.rotateLeft(t, v & 0x1f) ^ h;
                acc = (seed ^ m) + Integer.rotateRight(m, h & 0x1f) + m;
                t ^= (t >> (seed & 0x1f)) - (seed + acc) * 67;
                // The branch either grows t or reduces h, chosen by a signed comparison against
                // the freshly computed acc.
                if (((t | h) ^ t & 0x20e) <= acc) {
                    t += acc * acc + (acc ^ h);
                } else {
                    h -= Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
        }
        // The high half is rotateLeft(h, 21) ^ acc ^ t; the low half is h, masked to avoid sign
        // extension.
        return (long) (Integer.rotateLeft(h, 21) ^ acc ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Uses the same traversal as hashMatrix, with null rows skipped and each row read right to
     * left, but its own update rules. The returned long packs rotateLeft(h, 19) ^ acc ^ m above h.
     */
    public long checksumGrid(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 575923359;
        int m = bitCount ^ 0x2253e49f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int t = m - ((h | v) ^ h & 0x1cb ^ acc + acc);
                acc -= t * h;
                m = t ^ Integer.rotateRight(acc, v & 0x1f);
                // Takes the first branch only when the masked mix, compared as a signed int, is
                // below 12; negative values count as below.
                if (((h | acc) ^ h & 0x2e4) < 12) {
                    m ^= (m << (acc & 0x1f)) + (m ^ acc);
                } else {
                    h -= seed * m + (m ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 19) ^ acc ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Uses the same 16 by 16, right-to-left traversal as hashMatrix, with a switch on (t ^ m) & 3
     * choosing how acc or m changes for each element.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 575922749;
        int m = reverse ^ 0x2253e23d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                acc ^= m * seed - ((h | seed) ^ h & 0x2f8);
                m = (acc >>> (h & 0x1f)) + ((m ^ m >>> (m & 0x1f)) + h);
                int t = (h | seed) ^ h & 0x3c9;
                // (t ^ m) & 3 is always 0 to 3, so one of the four numbered cases runs.
                switch ((t ^ m) & 3) {
                    case 0:
                        acc = acc & 0x1c0 ^ (acc | seed);
                        break;
                    case 1:
                        acc -= (m + acc) * 503 + acc * m;
                        break;
                    case 2:
                        acc ^= Integer.reverse(t);
                        break;
                    case 3:
                        m -= Integer.highestOneBit(seed) ^ acc ^ (t ^ acc);
                        break;
                    default:
                        t -= (t + acc) * 249;
                        break;
                }
                int u;
                // Compares the wrapped square of t with the element; when they differ, v reaches
                // the state through v * m.
                if (t * t == v) {
                    t ^= (acc | acc) ^ acc & 0x37d;
                    u = Integer.lowestOneBit(m) ^ t ^ (acc ^ m);
                } else {
                    u = (m ^ acc) + v * m;
                }
                h = t + u;
            }
        }
        // Parsed as ((rotateLeft(h, 12) + m) ^ acc) << 32, XORed with h taken as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(h, 12) + m ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running results: out[i] is the XOR of the packed words of steps 0 to i, so out[0] is
     * the first word and out[i] ^ out[i - 1] recovers the word produced at step i. Null or empty
     * input gives an empty array.
     */
    public long[] accumulateLongs(int[] input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 575923126;
        int m = reverse ^ 0x2253e3b6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = acc - (h - acc ^ h >>> (m & 0x1f));
            // m + (seed + m) * 21 is 22 * m + 21 * seed, modulo 2^32.
            m += (seed + m) * 21;
            for (int d = 0; d < 2; d++) {
                // t and seed do not change during these two passes, so both passes take the same
                // branch; only the first branch gives a different m on each pass, because it reads
                // the current m.
                if ((Integer.reverse(seed) ^ t) <= 2) {
                    m -= (m | m) ^ m & 0x3d7 ^ Integer.rotateRight(t, t & 0x1f);
                } else {
                    h = seed + m;
                }
            }
            acc = seed ^ h;
            // total is a long, so XOR-ing in the packed word keeps all 64 bits; the low half of
            // each word is h.
            total ^= (long) (Integer.rotateLeft(h, 26) - m ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32, then sorts those derived values, not the
     * inputs, ascending or descending when the flag is set. Null or empty input yields an empty
     * array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 575922864;
        int m = bitCount ^ 0x2253e2b0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // seq captures four values from the state before the loop below folds them into acc.
            int[] seq = new int[4];
            int a = input[i];
            seq[0] = h * a;
            seq[1] = h + h;
            seq[2] = (m | m) ^ m & 0x1a6;
            seq[3] = h >> (h & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc ^= (Integer.lowestOneBit(h) ^ m) + (Integer.highestOneBit(seq[j]) ^ h);
            }
            // The mask limits q to 0..3, selecting one numbered case per element.
            int q = (Integer.highestOneBit(acc) ^ m) & 3;
            switch (q) {
                case 0:
                    h += (a + m) ^ (h - acc);
                    break;
                case 1:
                    h += h >> (m & 0x1f);
                    break;
                case 2:
                    acc = h ^ a;
                    acc += Integer.reverseBytes(h) ^ m;
                    break;
                case 3:
                    acc += Integer.rotateLeft(h, a & 0x1f);
                    break;
                default:
                    m -= m - h - ((a | acc) ^ acc & 0x2ef);
                    break;
            }
            int t = m + ((acc ^ seed) + (h >>> (acc & 0x1f)));
            int u = t + (acc + t) + ((acc | h) ^ acc & 0xa9);
            m = u + (seed ^ u ^ (h ^ acc));
            // acc - (acc + h) is -h, so acc leaves each step as the negation of h.
            acc -= acc + h;
            // Computed with that negated acc: (rotateLeft(h, 6) - m) ^ -h.
            out[i] = Integer.rotateLeft(h, 6) - m ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or largest) remaining value and swaps it to i. For {3,
            // 1, 2} ascending, pass 0 swaps 1 to the front giving {1, 3, 2}, and pass 1 swaps 2
            // giving {1, 2, 3}. The comparison is strict, so among equal values the first found is
            // kept.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32, then sorts the derived values with insertion
     * sort, ascending by default or descending when the flag is true.
     */
    public int[] insertionSort(int[] input, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 575922739;
        int m = reverse ^ 0x2253e233;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            m ^= acc ^ h;
            // With an arithmetic shift, m >> s < m holds only for positive m and a non-zero shift;
            // a negative m shifts toward -1, which is not smaller.
            if (m >> (acc & 0x1f) < m) {
                int shifted = acc - (m << (m & 0x1f));
                acc = shifted - (shifted + h) * 601;
            } else {
                acc += (Integer.highestOneBit(acc) ^ h) - (acc + h);
            }
            int t = h - (seed * h - (acc + h) * 425);
            h = t - (Integer.reverseBytes(t) ^ m);
            for (int r = 0; r < 3; r++) {
                // Neither seed nor m changes inside this loop, so all three passes take the same
                // branch.
                if (((seed | m) ^ m & 0xd8) > m) {
                    acc = m + h - (h + v) * 769;
                } else {
                    // r & 0x1f is just r here, so acc is rotated by 0, 1 and 2 bits on successive
                    // passes.
                    h ^= Integer.rotateRight(acc, r & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(h, 21) + m ^ acc;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger (or, when descending, smaller) values one slot right, and the strict
            // comparison stops at equal values. For {3, 1, 2} ascending, key 1 moves 3 right
            // giving {1, 3, 2}, then key 2 moves 3 right giving {1, 2, 3}.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into pieces, ending a piece after any
     * character where the low bit of the mix is 0. Joining the returned pieces gives that reversed
     * prefix, and null or empty input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int acc = seed;
        int h = 0x2253e21c ^ Integer.bitCount(acc);
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            Integer.rotateLeft(h, c & 0x1f);
            // Parsed as (acc - c) & 3; only a zero result changes h at this point.
            int mod = acc - c & 3;
            if (mod != 0) {
                if (mod == 1) {
                    Integer.highestOneBit(acc);
                }
            } else {
                h += (h + h) * 163;
            }
            int t = h ^ acc;
            int u = acc ^ Integer.rotateLeft(acc, seed & 0x1f);
            int w;
            // (h + h) * 345 is a signed, wrapping product compared with the char code 0..65535.
            if ((h + h) * 345 < c) {
                t ^= (t + h) * 115 ^ seed + t;
                // h - h is 0, so w is zero on this branch and acc becomes u.
                w = h - h;
            } else {
                w = u + h - (t - seed);
            }
            acc = u + w;
            int z = t - (Integer.highestOneBit(t) ^ t);
            sb.append(c);
            if (((Integer.rotateLeft(z, 11) + h ^ acc) & 1) == 0) {
                list.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Keeps the trailing characters that did not end on a cut.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Reads the first 64 characters front to back and cuts after a character when bits 1 and 2 of
     * the mix are both zero, so concatenating the pieces gives text.substring(0, len).
     */
    public List<String> chunkText(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 575923330;
        int m = bitCount ^ 0x2253e482;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // (seed * h) & 3 picks a case from 0 to 3; the default case handles 3.
            switch (seed * h & 3) {
                case 0:
                    m ^= (Integer.reverse(h) ^ acc) - (acc + acc) * 835;
                    break;
                case 1:
                    h += h - c;
                    break;
                case 2:
                    h = ((m | m) ^ m & 0xf) - (h ^ Integer.bitCount(acc));
                    break;
                default:
                    m = acc * acc;
                    break;
            }
            // Parsed as acc ^ ((highestOneBit(seed) ^ acc) + (m >> (c & 0x1f))) ^ ((seed | m) ^ (m
            // & 0x1d6)).
            acc = acc ^ (Integer.highestOneBit(seed) ^ acc) + (m >> (c & 0x1f)) ^ ((seed | m) ^ m & 0x1d6);
            m += Integer.rotateRight(acc, m & 0x1f) - (h >>> (seed & 0x1f));
            sb.append(c);
            if (((Integer.rotateLeft(h, 23) ^ acc ^ m) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Reads the first 64 characters in reverse and cuts after a character when the low three bits
     * of the mix are zero; the joined pieces give the reversed prefix.
     */
    public List<String> splitOnHash(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 575922622;
        int m = reverse ^ 0x2253e1be;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // Two passes with j as 0 and 1; j enters only through (h | j), so that term differs
            // between passes only in bit 0.
            for (int j = 0; j < 2; j++) {
                int t = acc - Integer.rotateLeft(m, m & 0x1f);
                acc = (t & 0x14b ^ (seed | t)) + ((h | j) ^ h & 0x3e2);
            }
            // Parsed as h ^ (h << (c & 0x1f)); only the low five bits of the char choose the
            // shift.
            int u = h ^ h << (c & 0x1f);
            m -= (acc | m) ^ acc & 0x12;
            // u ^ u is 0, so acc becomes acc - (lowestOneBit(u) ^ acc).
            acc = acc - (Integer.lowestOneBit(u) ^ acc) - (u ^ u);
            h = u ^ (Integer.rotateLeft(m, u & 0x1f) ^ seed * u);
            sb.append(c);
            if (((Integer.rotateLeft(h, 10) - m ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Same cut scheme as splitOnHash, reading the first 64 characters backwards and cutting on
     * three zero low bits, but with its own update rules.
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 575922708;
        int m = reverseBytes ^ 0x2253e214;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int rounds = 3;
            int shift;
            // Three rounds. shift depends only on c, so it is the same in every round and still
            // holds the char's low five bits after the loop.
            do {
                shift = c & 0x1f;
                m += (h >>> shift) - (m + acc);
                h += h >> (h & 0x1f);
            } while (--rounds > 0);
            int t = h ^ (acc * acc ^ h * acc) ^ acc >>> shift;
            m *= m;
            h = t ^ (acc + c) * 475 - (t >> shift);
            acc ^= m ^ c ^ acc * m;
            sb.append(c);
            if (((Integer.rotateLeft(h, 8) ^ acc ^ m) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Reads the first 64 characters front to back and cuts whenever the low bit of the mix is
     * zero.
     */
    public List<String> splitTokens(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 575923301;
        int m = reverseBytes ^ 0x2253e465;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = (Integer.reverse(h) ^ acc) - (acc ^ m);
            // sel is 0 to 3: 0 resets m from t and c, 1 folds into t, and 2 or 3 subtract acc from
            // m.
            int sel = Integer.rotateRight(m, t & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m -= acc;
                } else {
                    t ^= (m >> (acc & 0x1f)) + seed * t;
                }
            } else {
                m = t - c ^ acc - c;
            }
            acc ^= (acc + m) * 785;
            int u = t - (acc - m);
            h = u - ((Integer.highestOneBit(m) ^ u) - Integer.rotateLeft(acc, c & 0x1f));
            sb.append(c);
            if (((Integer.rotateLeft(h, 21) ^ acc ^ m) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Reads the first 64 characters front to back, cuts when bits 1 and 2 of the mix are zero, and
     * returns the pieces as an array.
     */
    public String[] splitToArray(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 575922536;
        int m = reverse ^ 0x2253e168;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Each pass computes the same h and acc from m and seed, so after the loop h is m ^
            // lowestOneBit(seed) and acc is h - seed.
            for (int j = 0; j < 3; j++) {
                h = m ^ Integer.lowestOneBit(seed);
                acc = h - seed;
            }
            // sel 0 changes acc, 1 and 3 change h, and 2 changes m.
            int sel = (Integer.bitCount(m) ^ m) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        m ^= acc << (m & 0x1f) ^ (Integer.reverseBytes(h) ^ acc);
                    } else {
                        h += Integer.reverseBytes(h) ^ h;
                    }
                } else {
                    h += acc + h ^ (h ^ h);
                }
            } else {
                acc ^= ((acc | h) ^ acc & 0x33) - ((m | h) ^ m & 0x1b2);
            }
            int t = m + ((acc ^ h) + (m ^ c));
            h -= (h | seed) ^ h & 0x2d5;
            m = t ^ (seed + acc) * 399;
            sb.append(c);
            if (((Integer.rotateLeft(h, 5) - m ^ acc) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string (null as
     * empty) followed by the hex form of a 5-bit mix, 0 to 1f. Equal keys add up, and the map
     * keeps first-occurrence order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 575922712;
        int m = reverseBytes ^ 0x2253e218;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // null counts as hash 0 here and as the empty string in the key below.
            int hash = s == null ? 0 : s.hashCode();
            if (((acc | seed) ^ acc & 0x169) <= 6) {
                h ^= (acc + hash) * 279;
                acc = acc ^ m ^ (acc + m) * 595;
            } else {
                m -= acc * seed;
            }
            m ^= (h << (acc & 0x1f)) + (m >>> (m & 0x1f));
            int t = acc ^ (h << (m & 0x1f) ^ Integer.rotateRight(m, seed & 0x1f));
            h = m * hash;
            acc = t + m * t;
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 28) ^ acc ^ m) & 0x1f);
            // merge stores 1 for a new key and otherwise adds 1 through Integer::sum.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Same key and counting rules as countStrings with a different mix; the suffix is again 0 to
     * 1f in hex.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h = 575923143;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = h + ((acc >> (seed & 0x1f)) + (Integer.highestOneBit(h) ^ acc));
            int u = Integer.reverse(hash) ^ acc;
            h = t - Integer.rotateLeft(u, acc & 0x1f);
            int w = (Integer.highestOneBit(u) ^ h) + (acc + acc);
            // r counts down 3, 2, 1, 0 and enters only through (w | r).
            for (int r = 4; r-- > 0; ) {
                w -= Integer.rotateLeft(u, seed & 0x1f) ^ (Integer.reverse(u) ^ h);
                u = u + seed + ((w | r) ^ w & 0x1d);
            }
            acc = u + u + (w + w) * 545;
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((acc ^ Integer.rotateLeft(h, 12) + u) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Derives two positive longs from x, y and the mixed state, takes their greatest common
     * divisor, and XORs it with an int mix widened to long.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int reverse = Integer.reverse(a);
        int b = 575922924;
        int c = reverse ^ 0x2253e2ec;
        for (int i = 0; i < 4; i++) {
            // b ^ b is 0, so the first branch runs only when c is 0.
            if ((b ^ b) == c) {
                b += Integer.rotateLeft(b, seed & 0x1f) + (seed + a) * 853;
            } else {
                b ^= Integer.rotateLeft(a, c & 0x1f);
            }
        }
        int d = c ^ Integer.rotateLeft(c, b & 0x1f);
        // Parsed as ((a | x) ^ (a & 0xa4)) & 3. Case 0 XORs a shifted d into a, 1 resets b, and 2
        // and 3 shift a down.
        int sel = ((a | x) ^ a & 0xa4) & 3;
        if (sel != 0) {
            if (sel != 1) {
                a -= a >> (d & 0x1f);
            } else {
                b = d - seed;
            }
        } else {
            a ^= d << (d & 0x1f);
        }
        int e = b + (a + seed) * 243;
        int f = ((seed | a) ^ a & 0x86) - Integer.rotateLeft(a, e & 0x1f);
        int rotateRight = Integer.rotateRight(e, seed & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 plus a
        // byte of mix makes p at least 1, so the loop never divides by zero. Example: x = 4, y =
        // 6, f & 0xff = 0 and e & 0xff = 2 give p = 5 and q = 9, and the gcd is 1.
        long p = Math.abs((long) x) + (f & 0xff) + 1L;
        long q = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Parsed as p ^ (f ^ (rotateLeft(e, 5) + rotateRight)). The int part is sign-extended when
        // widened, so a negative mix sets all 32 high bits.
        return p ^ (f ^ Integer.rotateLeft(e, 5) + rotateRight);
    }

    /**
     * Follows the same gcd-then-XOR shape as gcdMix, with m and d1 supplying the byte offsets for
     * p and q.
     */
    public long pairHash(int x, int y) {
        int[] t = new int[3];
        int a = x ^ y ^ seed;
        int reverse = Integer.reverse(a);
        int b = 575922829;
        int r = reverse ^ 0x2253e28d;
        int m = a + ((r + r) * 593 ^ ((r | x) ^ r & 0xea));
        t[0] = 575922829 + seed;
        t[1] = Integer.rotateLeft(r, seed & 0x1f);
        t[2] = (r | 0x2253e28d) ^ r & 0x2a;
        for (int i = 0; i < 3; i++) {
            b ^= Integer.rotateRight(m, t[i] & 0x1f) ^ r << (m & 0x1f);
        }
        int d1 = b - ((b | m) ^ b & 0x3e ^ b + m);
        Integer.rotateRight(r, x & 0x1f);
        // sel 0 rewrites d1, 2 and 3 rewrite m, and 1 leaves both unchanged.
        int sel = (d1 ^ x) & 3;
        if (sel != 0) {
            if (sel != 1) {
                m ^= (Integer.bitCount(x) ^ m) - (d1 - seed);
            }
        } else {
            d1 ^= (d1 | m) ^ d1 & 0x275 ^ d1 << (seed & 0x1f);
        }
        int sum = d1 - seed;
        // Both operands are at least 1 after widening and the offset, so the Euclid loop ends with
        // p as their gcd. For x = 0, y = 0 and zero low bytes, p = q = 1 and the gcd is 1.
        long p = Math.abs((long) x) + (m & 0xff) + 1L;
        long q = Math.abs((long) y) + (d1 & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long tt = p % q;
            p = q;
            q = tt;
        }
        // sum is d1 - seed; this is parsed as p ^ (m ^ (rotateLeft(d1, 11) + sum)), with the int
        // part sign-extended.
        return p ^ (m ^ Integer.rotateLeft(d1, 11) + sum);
    }

    /**
     * Scrambles one int. d reduces to bitCount(seed ^ x) because (v - v) is 0, so d lies between 0
     * and 32.
     */
    public int digestInt(int x) {
        int v = seed ^ x;
        int bitCount = Integer.bitCount(v);
        int a = 575923171;
        int k = bitCount ^ 0x2253e3e3;
        int d = v - v ^ bitCount;
        // i takes 2, 1, 0; the ternary adds either a product term or a rotation of a by i bits.
        for (int i = 3; i-- > 0; ) {
            a += Integer.rotateRight(k, d & 0x1f) > d ? (k ^ a) - k * a : Integer.rotateRight(a, i & 0x1f);
        }
        int t = a + (a >>> (d & 0x1f));
        int u = t + x;
        // + binds tighter than ^, so this is (rotateLeft(t, 14) + d * seed) ^ (u + the masked
        // terms), and a ^ a is 0.
        return Integer.rotateLeft(t, 14) + (d * seed - (a ^ a))
                ^ u + ((x | u) ^ u & 0x238 ^ ((seed | u) ^ u & 0x2d2));
    }

    /**
     * Folds up to 32 longs into a packed 64-bit result; null or empty input returns the packing of
     * the starting a, b and acc.
     */
    public long foldLongs(long[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int a = 575922958;
        int b = bitCount ^ 0x2253e30e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long value = arr[i];
            // XORs the high 32 bits into the low 32, the same folding Long.hashCode uses; for
            // 0x100000001L, j is 0.
            int j = (int) (value ^ value >>> 32);
            int shift = b & 0x1f;
            int x = a ^ acc - j - Integer.rotateLeft(acc, shift);
            for (int k = 0; k < 3; k++) {
                int step;
                // Signed comparison; acc changes on each of the three passes while x stays fixed,
                // so the branch can differ between passes.
                if (Integer.rotateRight(acc, x & 0x1f) >= x) {
                    step = b >> shift ^ (b + x) * 305;
                } else {
                    step = Integer.rotateRight(acc, seed & 0x1f) ^ acc + seed;
                }
                acc ^= step;
            }
            int t = b - ((Integer.lowestOneBit(b) ^ b) + ((acc | acc) ^ acc & 0x85));
            a = x - (x >>> (seed & 0x1f));
            // a - j is a wrapping signed difference compared with 24.
            if (a - j > 24) {
                int y = acc ^ a;
                acc = y + ((a + t) * 139 ^ y << (t & 0x1f));
            } else {
                acc -= (t | acc) ^ t & 0x292;
            }
            b = t + (Integer.rotateRight(acc, a & 0x1f) - (a + t));
        }
        // The high half is (rotateLeft(a, 3) + b) ^ acc; the low half is a.
        return (long) (Integer.rotateLeft(a, 3) + b ^ acc) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Like gcdMix, reduces x and y plus byte offsets from d and f to their gcd and XORs in an int
     * mix. The result depends on argument order, because x alone also feeds d and e.
     */
    public long pairChecksum(int x, int y) {
        int a = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 575923294;
        int k = reverseBytes ^ 0x2253e45e;
        // The first branch sets b to 2 * b + k; the test shifts k by seed's low five bits and
        // compares the result with a.
        for (int i = 0; i < 3; i++) {
            if (k << (seed & 0x1f) != a) {
                b += b + k;
            } else {
                a -= ((k | k) ^ k & 0x9c) + (k - k);
            }
        }
        int d = a - (Integer.highestOneBit(x) ^ k);
        if (d >>> (k & 0x1f) >= k) {
            k -= k * b ^ (k + k) * 745;
        } else {
            b -= (k + d) * 123;
        }
        int e = k ^ Integer.reverseBytes(x);
        int f = b ^ Integer.rotateRight(e, d & 0x1f);
        // Each operand is at least 1, so the Euclid loop terminates and p holds the gcd.
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Parsed as p ^ (d ^ rotateLeft(f, 26) ^ e), with the int part sign-extended to long.
        return p ^ (d ^ Integer.rotateLeft(f, 26) ^ e);
    }

    /**
     * Combines two ints. x is symmetric in a and b, but reverse(a) enters z, so combineInts(a, b)
     * and combineInts(b, a) generally differ.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int r = Integer.reverseBytes(x) ^ 0x2253e293;
        int sq;
        // Without overflow r * r is never below r, so the first branch runs only when the product
        // wraps; for example r = 65536 gives 0 < 65536.
        if (r * r < r) {
            x += 575922835 + r ^ 0x14980000;
            sq = x * x;
        } else {
            sq = Integer.highestOneBit(575922835) ^ x;
        }
        int t = x ^ sq;
        // & binds tighter than ^, so this is (t & 0x246) ^ (t | r).
        int u = t & 0x246 ^ (t | r);
        int w = 575922835 + (r + r ^ Integer.rotateLeft(575922835, r & 0x1f));
        int z = u + (((w | u) ^ w & 0x2c8) + (Integer.reverse(a) ^ w));
        return Integer.rotateLeft(w, 27) ^ z ^ r;
    }

    /**
     * Scrambles one int; t reduces to 575922900 - rotateLeft(a, x & 0x1f) because a - a is 0.
     */
    public int mixInt(int x) {
        int v = seed ^ x;
        int r = Integer.reverseBytes(v) ^ 0x214;
        int a = v + ((v | 0x2253e2d4) ^ v & 0x49);
        int s = r + ((0x2253e2d4 | x) ^ 0xc4);
        int t = 575922900 - (Integer.rotateLeft(a, x & 0x1f) ^ a - a);
        for (int i = 0; i < 2; i++) {
            // Two passes; the signed test is evaluated again on the second pass because a or s has
            // changed.
            if (((s | a) ^ s & 0xda) < t) {
                a -= (a + s) * 653 - s * t;
            } else {
                s -= (t + t) * 425;
            }
        }
        return Integer.rotateLeft(t, 7) ^ a ^ s;
    }

    /**
     * Hashes the first 64 characters front to back. seedv enters only through the initial a and k,
     * and a is overwritten on every character, so for non-empty s seedv reaches the result only
     * via k. Empty or null s returns a value built from the initial h, k and a.
     */
    public int hashString(String s, int seedv) {
        int a = seedv ^ seed;
        int reverse = Integer.reverse(a);
        int h = 575923170;
        int k = reverse ^ 0x2253e3e2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h ^ c;
            // (h + c) & 3 is 0 to 3; values 2 and 3 both go to the default case.
            switch (h + c & 3) {
                case 0:
                    // h ^ h - h is h ^ 0, so t becomes lowestOneBit(seed) ^ h.
                    t = Integer.lowestOneBit(seed) ^ h ^ h - h;
                    break;
                case 1:
                    h ^= t << (k & 0x1f);
                    break;
                default:
                    h = (h ^ k) + Integer.rotateRight(t, k & 0x1f);
                    break;
            }
            int u = k - (h << (k & 0x1f) ^ (t + k) * 547);
            h += c + t;
            k = u ^ t;
            // k is fixed here, so t grows by the same amount, k & ~0x21d, on each of the four
            // passes, while h is combined with seed again on each pass.
            for (int j = 0; j < 4; j++) {
                t += (k | k) ^ k & 0x21d;
                h ^= (seed | h) ^ h & 0x29;
            }
            int shift = k & 0x1f;
            a = t ^ Integer.rotateRight(t, shift) + Integer.rotateLeft(k, shift);
        }
        return Integer.rotateLeft(h, 6) + k ^ a;
    }

    /**
     * Hashes the first 64 characters front to back. a is rewritten at every step, so only its last
     * value, h shifted by seed's low five bits, reaches the result, and seedv otherwise acts only
     * through k's starting value.
     */
    public int hashChars(String s, int seedv) {
        int a = seedv ^ seed;
        int reverse = Integer.reverse(a);
        int h = 575922937;
        int k = reverse ^ 0x2253e2f9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h * h;
            // Signed comparison of rotated h with the char code 0..65535; a negative rotation
            // always takes the first branch.
            if (Integer.rotateRight(h, seed & 0x1f) <= c) {
                t = Integer.rotateRight(t + ((h | k) ^ h & 0x24 ^ ((k | k) ^ k & 0x2ab)), k & 0x1f)
                        ^ (seed + k) * 989;
            } else {
                k -= ((h | t) ^ h & 0x199) - (t >> (t & 0x1f));
            }
            k ^= t * k - (t + t) * 27;
            a = h << (seed & 0x1f);
            // Parsed as h ^= (c + h).
            h ^= c + h;
        }
        return Integer.rotateLeft(h, 27) ^ a ^ k;
    }

    /**
     * Scans the first 32 elements, advancing x, y and acc for each, and records i whenever the
     * mixed value equals target. Later matches overwrite earlier ones, so it returns the last
     * matching index, or -1 when nothing matches or the input is null or empty.
     */
    public int findIndexOf(int[] arr, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 575922554;
        int acc = reverseBytes ^ 0x2253e17a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = x - (acc >> (seed & 0x1f));
            x = t ^ (v ^ t) - (t + y);
            // z counts down 3, 2, 1, 0 and sets the rotation applied to acc.
            for (int z = 4; z-- > 0; ) {
                y += ((x | seed) ^ x & 0xa5) + Integer.rotateLeft(y, seed & 0x1f);
                x ^= acc >> (y & 0x1f) ^ Integer.rotateRight(acc, z & 0x1f);
            }
            for (int z = 0; z < 2; z++) {
                if (Integer.rotateLeft(x, acc & 0x1f) >= 6) {
                    y -= y - y;
                } else {
                    x = Integer.rotateLeft(acc, seed & 0x1f) - ((y | y) ^ y & 0x4f);
                }
            }
            acc = seed * y;
            // Parsed as ((rotateLeft(y, 15) - acc) ^ x) == target.
            if ((Integer.rotateLeft(y, 15) - acc ^ x) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Same last-match rule as findIndexOf, returning -1 when nothing matches, with its own state
     * update.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 575922851;
        int acc = bitCount ^ 0x2253e2a3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rotateLeft = Integer.rotateLeft(x, acc & 0x1f);
            int t = acc - (rotateLeft + (y - seed)) - (x - x ^ x >>> (seed & 0x1f));
            if (Integer.rotateRight(t, t & 0x1f) < 3) {
                y = (y + ((y | x) ^ y & 0x29b)) * v + (x >> (v & 0x1f));
            } else {
                t += ((t | y) ^ t & 0x1ce) - (x + v);
            }
            if (x - t > 27) {
                y -= t ^ y;
            } else {
                // rotateLeft(x, 0) is x, so this doubles x modulo 2^32.
                x += Integer.rotateLeft(x, 0);
            }
            int u = y * t;
            acc = t - (Integer.rotateLeft(y, v & 0x1f) ^ u);
            if ((Integer.rotateLeft(y, 21) ^ x ^ acc) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Places the first 32 values into buckets keyed 0..11. A bucket appears only once a value
     * lands in it, buckets keep first-use order, and each stored entry is v ^ x rather than v
     * itself.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 575922505;
        int x = reverseBytes ^ 0x2253e149;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = k - ((h | h) ^ h & 0x1be ^ ((k | seed) ^ k & 0x1d8));
            int u = t - (t + t) * 969;
            h = h + (u >>> (v & 0x1f) ^ x + v) - Integer.rotateRight(u, seed & 0x1f);
            // The mask keeps 0..3, so one numbered case runs, or the default case for 3.
            switch ((Integer.highestOneBit(seed) ^ h) & 3) {
                case 0:
                    x -= (Integer.highestOneBit(seed) ^ x) + (u - x);
                    break;
                case 1:
                    h += h - seed ^ h + seed;
                    break;
                case 2:
                    h ^= u ^ v;
                    break;
                default:
                    h += Integer.reverse(v) ^ x ^ (x ^ v);
                    break;
            }
            k = u + (Integer.reverseBytes(u) ^ h);
            Integer.bitCount(x);
            // Every pass assigns the same value, so x ends as reverseBytes(seed) ^ k.
            for (int y = 0; y < 4; y++) {
                x = Integer.reverseBytes(seed) ^ k;
            }
            // Clearing the sign bit makes % 12 yield 0..11.
            int bucket = ((Integer.rotateLeft(k, 4) + x ^ h) & 0x7fffffff) % 12;
            // computeIfAbsent creates the list on first use; later values for that bucket append
            // in input order.
            buckets.computeIfAbsent(bucket, z -> new ArrayList<>()).add(v ^ x);
        }
        return buckets;
    }

    /**
     * Places the first 32 values into buckets keyed 0..7, storing v ^ m; within a bucket, values
     * follow input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 575923159;
        int m = reverseBytes ^ 0x2253e3d7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int x = m - k ^ (Integer.reverseBytes(k) ^ k);
            for (int y = 0; y < 1; y++) {
                x -= (x + k) * 83;
                h += (seed + k) * 573;
            }
            // Two passes; y is 0 then 1, so k subtracts h unshifted and then h shifted right by
            // one bit without sign.
            for (int y = 0; y < 2; y++) {
                x = h + k;
                k = k * k - (h >>> (y & 0x1f));
            }
            // h - (h - seed + (k + k) * 315) reduces to seed - 630 * k, dropping the old h.
            h -= h - seed + (k + k) * 315;
            m = x ^ Integer.highestOneBit(seed) ^ x * v;
            int bucket = ((Integer.rotateLeft(k, 19) ^ h ^ m) & 0x7fffffff) % 8;
            buckets.computeIfAbsent(bucket, z -> new ArrayList<>()).add(v ^ m);
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, chaining g, h and k across steps; null
     * or empty input gives an empty array. Each byte is sign-extended when used as an int, so
     * (byte) 0x80 enters as -128.
     */
    public byte[] scrambleBytes(byte[] arr, int seedv) {
        int h = seedv ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int g = 575922688;
        int k = reverseBytes ^ 0x2253e200;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = arr[i];
            k += Integer.bitCount(k) ^ g;
            if ((k + seed) * 651 >= g) {
                g = (h | seed) ^ h & 0x245;
                h ^= g >> (v & 0x1f) ^ (h ^ v);
            } else {
                k += h * h;
            }
            Integer.reverseBytes(v);
            // h - (h - seed) is seed, so both passes leave h equal to seed; earlier changes to h
            // matter only through g and k.
            for (int j = 0; j < 2; j++) {
                h -= h - seed;
            }
            // With h equal to seed, mixed reduces to seed + k + seed.
            int mixed = h - ((h ^ seed) - (k + seed));
            h = mixed + (Integer.rotateRight(k, seed & 0x1f) + v * mixed);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(g, 20) - k ^ h);
        }
        return out;
    }

    /**
     * Copies entries, in the input map's iteration order, into a new LinkedHashMap under keys of
     * the form prefix + key + hex mix. Null keys and values become the string "null", a null map
     * gives an empty map, and if two new keys coincide the later put replaces the earlier value.
     */
    public Map<String, String> digestKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int k = 575923147;
        int h = bitCount ^ 0x2253e3cb;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            h -= Integer.reverse(h) ^ h;
            int t = acc ^ ((h | seed) ^ h & 0x2d4) + (h << (seed & 0x1f));
            int u = t + (seed ^ t);
            acc = u + ((k ^ h) - (hashCode + u) * 149);
            k = acc + acc;
            for (int r = 0; r < 4; r++) {
                // Compares the rotated k with 25 on each of four passes, with r rotating by 0 to
                // 3.
                if (Integer.rotateRight(k, r & 0x1f) == 25) {
                    acc += Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(k, acc & 0x1f) - ((h | acc) ^ h & 0x29e);
                }
            }
            String value = String.valueOf(e.getValue());
            // + binds tighter than ^, so the suffix is the hex of (rotateLeft(k, 24) + h) ^ acc:
            // at most eight digits, with no leading zeros.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(k, 24) + h ^ acc), value);
        }
        return out;
    }

    /**
     * Same re-keying shape as digestKeys; here the key's hash only picks the 5-bit shift used in
     * the rotations below.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int k = 575923369;
        int h = reverse ^ 0x2253e4a9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int shift = key.hashCode() & 0x1f;
            int t = h ^ Integer.rotateLeft(h, shift) + Integer.rotateRight(k, h & 0x1f);
            if (k - k > 0) {
                k ^= Integer.reverse(k);
            } else {
                t ^= Integer.reverseBytes(0) ^ k;
            }
            k ^= k >> shift ^ Integer.rotateRight(acc, t & 0x1f);
            int rounds = 3;
            // Three rounds; the first branch runs unless u * 695 equals t after wrap-around.
            do {
                int u = t + acc;
                if (u * 695 != t) {
                    t -= (Integer.reverseBytes(t) ^ k) + u * 277;
                } else {
                    k ^= u;
                }
            } while (--rounds > 0);
            h = t + ((acc >>> shift) + Integer.rotateRight(k, acc & 0x1f));
            String hex = Integer.toHexString(Integer.rotateLeft(k, 5) ^ acc ^ h);
            out.put(pre + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Re-keys entries as salt + key + hex mix, in input iteration order, with the same null
     * handling as digestKeys.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String salt) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int k = 575922821;
        int h = bitCount ^ 0x2253e285;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            h += Integer.rotateLeft(acc, key.hashCode() & 0x1f) + (h - acc);
            int t = k ^ (h + acc) * 727 + (h + k);
            int u = t - ((acc + acc) * 505 ^ (t + acc) * 771);
            // u - (u ^ u) is u, and acc, seed and h do not change inside the loop, so the three
            // passes add (acc >> (acc & 0x1f)) - (seed + h) three times.
            for (int i = 0; i < 3; i++) {
                u = u - (u ^ u) + ((acc >> (acc & 0x1f)) - (seed + h));
            }
            acc = h * u;
            // >>> shifts in zeros, so k is non-negative unless the shift distance is 0.
            k = u >>> (acc & 0x1f);
            String keyed = s + key;
            String vv = String.valueOf(e.getValue());
            int mix = Integer.rotateLeft(k, 29) - h ^ acc;
            out.put(keyed + Integer.toHexString(mix), vv);
        }
        return out;
    }

    /**
     * Re-keys entries as p + key + hex mix. Neither the key text nor the value feeds the mix, so
     * the suffix depends only on the entry's position and seed.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String p) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int k = 575922605;
        int h = reverse ^ 0x2253e1ad;
        Map<String, String> res = new LinkedHashMap<>();
        if (input == null)
            return res;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int z = h - (h * k + (k << (h & 0x1f)));
            int t = z - (((z | x) ^ z & 0x29c) - Integer.rotateLeft(k, z & 0x1f));
            x += Integer.rotateRight(x, seed & 0x1f) - (t + x) * 513;
            k += Integer.rotateRight(k, k & 0x1f) - (Integer.lowestOneBit(x) ^ t);
            h = t ^ seed + k ^ ((x | k) ^ x & 0x3a1);
            String v = String.valueOf(e.getValue());
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(k, 27) + h ^ x);
            res.put(nk, v);
        }
        return res;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into pieces and returns them as an array. As
     * traced below, every character ends a piece, so each element holds one character.
     */
    public String[] splitTokensArray(String p) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int k = 575922439;
        int h = reverseBytes ^ 0x2253e107;
        String s = p == null ? "" : p;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = h & 0x1f;
            int t = acc ^ (k << shift) - Integer.rotateRight(acc, shift);
            acc = t ^ Integer.rotateRight(t, t & 0x1f) + (h ^ Integer.lowestOneBit(h));
            // h is 0 from here on; from the second character onward, the shift on the line above
            // is also 0.
            h = k - k;
            int y = 2;
            // With h at 0, each pass sets acc to k and then k to k - 33 * k. Two passes leave acc
            // = -32 * k0 and k = 1024 * k0 for the k0 seen on entry, modulo 2^32.
            do {
                acc ^= k ^ acc;
                k -= (h + acc) * 33;
            } while (--y > 0);
            // h * c and seed * h are 0, so in the loop below the third step computes k ^ (k >> 0),
            // which is 0, and k leaves the loop as 0. The test then reduces to acc & 7, and acc is
            // a multiple of 32, so a cut follows every character.
            int[] steps = {(k + c) * 973, acc ^ c, h * c, seed * h};
            for (int j = 0; j < 4; j++) {
                k ^= (k >> (steps[j] & 0x1f)) - Integer.rotateLeft(h, k & 0x1f);
            }
            sb.append(c);
            if (((Integer.rotateLeft(k, 15) - h ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces min(max(count, 0), 64) longs, with k counting down from len - 1 to 0. count seeds m
     * and also sets the countdown, so lists for different counts generally differ from the first
     * element on.
     */
    public List<Long> sequenceLongs(int count) {
        int m = seed ^ count;
        int bitCount = Integer.bitCount(m);
        int h2 = 575922668;
        int h = bitCount ^ 0x2253e1ec;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;
            int t = h2 - (h ^ (h2 >>> (seed & 0x1f)) - h2 * h2);
            int z = h2 + (m << (t & 0x1f) ^ Integer.rotateLeft(t, h2 & 0x1f));
            // z ^ z is 0, so h2 becomes lowestOneBit(m): either 0 or a single set bit.
            h2 = Integer.lowestOneBit(m) ^ z ^ z;
            // Parsed as (h2 - k) ^ (h2 >> (h2 & 0x1f)).
            h = h2 - k ^ h2 >> (h2 & 0x1f);
            if (((seed | m) ^ m & 0x28) >= h) {
                m += (h2 ^ m) - (Integer.lowestOneBit(h) ^ h);
                h2 += seed;
            } else {
                m = (h ^ k) - h2 * h;
            }
            // The high half is (rotateLeft(h2, 6) + h) ^ m; the low half is h2.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 6) + h ^ m) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

}
