/*
 * Derives ints, longs, bytes, doubles, string pieces and grouped maps from the caller's data by
 * running fixed chains of wrapping 32-bit arithmetic over per-call locals, usually named h, m and
 * state or k. These locals start from literal constants combined with a bit count, bit reversal or
 * byte reversal of the seed field. Inside a call they carry from one element to the next, so each
 * output slot is shaped by the mixing done for earlier slots, but nothing carries between calls.
 * Apart from mixWithChecksum, which also depends on what checksum2 returns, a given seed and
 * argument list yields the same result on every call. The mixed values also decide where strings
 * are cut, which bucket an element joins, a token's key suffix, and, in the two sort methods, the
 * values that get sorted.
 */
package app.hash65;

import app.hash135.checksum2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Every routine caps its input (32 array entries, 64 characters, 16x16 matrix cells).
 */
public final class BitMixer {

    /**
     * Read by the methods at call time, so assigning a new value changes the results of later
     * calls; the shown code never writes it after initialization.
     */
    public int seed = 570898;
    public final long salt;

    public BitMixer() {
        salt = 182878725L;
    }

    /**
     * Produces one int for each input slot; h, m and state persist across slots, so each output
     * value depends on the rounds already run for all earlier slots.
     */
    public int[] mixIntArray(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 182878893;
        int m = bitCount ^ 0xae682ad;

        // A null array is treated as empty and yields a zero-length result rather than an
        // exception.
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rounds = 4;
            // A countdown loop in which r takes 3, 2, 1 and 0. Each pass either rebuilds h from m
            // and state or adds state rotated right by r to m, depending on whether m ^ r is below
            // h.
            while (true) {
                int r = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((m ^ r) < h) {
                    h = (m | state) ^ m & 0x101;
                } else {
                    m += Integer.rotateRight(state, r & 0x1f);
                }
                rounds = r;
            }
            // Shift and rotate distances are masked with 0x1f, keeping them within 0 to 31, the
            // range Java uses for int shifts; products and sums wrap silently on overflow.
            state = state - (h + m) * 987 + (h << (h & 0x1f) ^ Integer.rotateRight(h, this.seed & 0x1f));
            int t = h - ((h + h) * 27 ^ (this.seed + state) * 553);
            h = t + (m + t) * 221;
            // The slot's value combines h rotated left by 27 with state and m, and all three carry
            // forward into the next slot.
            out[i] = Integer.rotateLeft(h, 27) ^ state ^ m;
        }
        return out;
    }

    /**
     * Reads characters from last to first. Because n counts from the start, a 70-character string
     * contributes characters 63 down to 0 and its last six are not read, and "abc" is fed as c, b,
     * a. The key is folded with the seed into k, so the same string under another key gives
     * another hash.
     */
    public int hashStringReversed(String s, int key) {
        int k = key ^ seed;
        int reverse = Integer.reverse(k);
        int h = 182878778;
        int m = reverse ^ 0xae6823a;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            m ^= Integer.rotateLeft(h, seed & 0x1f) - (k ^ c);
            // Subtraction binds tighter than xor, so h - h is 0 and the right side reduces to m ^
            // h; xoring that into h leaves h equal to m.
            h ^= m ^ h ^ h - h;
            k += m + h;
            int t = Integer.lowestOneBit(k) ^ m;
            int rounds = 3;
            // The low two bits of t pick the branch: 0 grows m by the character, 1 subtracts 2h
            // from k, and 2 or 3 both take the squaring step on h.
            int sel = t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h ^= ((m | h) ^ m & 0x36f) + h * h;
                } else {
                    k -= h + h;
                }
            } else {
                m += c + m;
            }
            // Three passes with rounds 3, 2 and 1, so k loses 3m, then 2m, then m, while h absorbs
            // k and m each time.
            do {
                h += ((k | m) ^ k & 0x12a) - (h << (k & 0x1f));
                k -= m * rounds;
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(h, 1) ^ k ^ m;
    }

    /**
     * The key and seed are folded into k before any character is read, and the loop then runs once
     * per character position up to n.
     */
    public int hashStringWithSeed(String s, int key) {
        int k = key ^ seed;
        int reverse = Integer.reverse(k);
        int h = 182878785;
        int m = reverse ^ 0xae68241;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            m *= h;
            Integer.rotateLeft(h, k & 0x1f);
            // h - h is zero, so after this loop m is 0 on every pass and enters the h and t
            // updates below as zero.
            for (int j = 0; j < 3; j++) {
                m = h - h;
            }
            // & binds tighter than ^, so (h | k) ^ (h & 0x1e5) is added to k rotated right by the
            // seed's low five bits, and the sum is xored into h.
            h ^= ((h | k) ^ h & 0x1e5) + Integer.rotateRight(k, seed & 0x1f);
            Integer.highestOneBit(h);
            int t = (m + m) * 817 - Integer.rotateLeft(h, h & 0x1f);
            // k is rebuilt from t on each pass, so the next position is mixed with a different k.
            k = t ^ (t + m) * 823;
        }
        // Addition binds tighter than xor: the result is (h rotated left 11 plus m) xor k.
        return Integer.rotateLeft(h, 11) + m ^ k;
    }

    /**
     * Each slot holds a running total: acc starts at 0 and each element subtracts one packed
     * 64-bit word, so out[i] is minus the sum of words 0 through i, wrapping on long overflow.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 182879278;
        int m = bitCount ^ 0xae6842e;
        if (arr == null) arr = new int[0];
        long[] out = new long[Math.min(arr.length, 32)];
        long acc = 0;

        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            for (int r = 0; r < 3; r++) {
                // state - state is 0, so each of the three passes sets m to (m + h) xor (state
                // shifted left by h's low five bits); h and state do not change inside this loop.
                m = (m + h ^ state << (h & 0x1f)) + (state - state);
            }
            int t = state ^ (Integer.reverse(this.seed) ^ h);
            int u = h + (h + t);
            h = u - (t + m + (m & 0x3a8 ^ (m | u)));
            Integer.rotateLeft(m, h & 0x1f);
            for (int r = 0; r < 3; r++) {
                h += (h >>> (h & 0x1f)) - ((this.seed | h) ^ h & 0x46);
            }
            // The element enters here: state becomes t plus 81 times (v + h), so later slots
            // depend on earlier elements through state.
            state = t + (v + h) * 81;
            // The cast applies to the parenthesized int and << binds tighter than & and ^, so the
            // word has that int in its high 32 bits and h & 0xffffffffL in its low 32; the mask
            // stops h's sign extension. Example: an int of 1 and h = -1 give 0x00000001FFFFFFFF.
            acc -= (long) (Integer.rotateLeft(h, 28) - m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * One int per slot; the element enters through u and through the branch test below, and state
     * grows by 405 times (m + state) each slot, carrying every element's effect forward.
     */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 182879379;
        int m = reverseBytes ^ 0xae68493;

        if (arr == null) arr = new int[0];
        int[] out = new int[Math.min(arr.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = m + (Integer.highestOneBit(this.seed) ^ h);
            int u = h - (state + v) * 637;
            m = t + (t + u + (t + state));
            for (int r = 0; r < 2; r++) {
                // Two passes with r of 0 and 1: when m rotated right by its own low five bits
                // exceeds r, u absorbs (m | v) ^ (m & 0x306); otherwise m is rebuilt as 845 times
                // 2u.
                if (Integer.rotateRight(m, m & 0x1f) > r) {
                    u += (m | v) ^ m & 0x306;
                } else {
                    m = (u + u) * 845;
                }
            }
            h = u ^ m + u;
            state += (m + state) * 405;
            // Parsed as ((h rotated left 8) - m) ^ state, since subtraction binds tighter than
            // xor.
            out[i] = Integer.rotateLeft(h, 8) - m ^ state;
        }
        return out;
    }

    /**
     * Returns the mixed values in sorted order, not the input values sorted: the seed-driven words
     * are computed first, then insertion-sorted within the output array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 182879571;
        int m = reverseBytes ^ 0xae68553;

        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = h + state ^ ((m | state) ^ m & 0x13c);
            int u = state - ((t | state) ^ t & 0x17c);
            h = t + (m + t + (m + m));
            Integer.rotateRight(h, h & 0x1f);
            int k = 0;
            int rounds;
            // The body runs twice, with k of 0 and 1; rounds is set to 2 on each pass, so the
            // do-while below also makes two passes.
            while (true) {
                rounds = 2;
                if (k >= 2) {
                    break;
                }
                u ^= (this.seed + m) * 905;
                k++;
            }
            // The element enters here as a rotation distance: u is rotated left by v's low five
            // bits, so v = 33 rotates by 1.
            state = u ^ Integer.rotateLeft(u, v & 0x1f);
            do {
                state ^= h + m;
                m ^= (m + state) * 449 + m * h;
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(h, 29) ^ state ^ m;
        }

        // Insertion sort
        for (int i = 1; i < len; i++) {
            // key is the value being inserted. The inner loop shifts larger values (smaller when
            // descending) one place right until the insertion point, and the strict comparison
            // leaves equal values in their order. Example, ascending [3, 1, 2]: inserting 1 gives
            // [1, 3, 2], and inserting 2 gives [1, 2, 3].
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot left of the insertion point, or at -1, so j is advanced
            // before the write.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * out[i] is the xor of the packed words of slots 0 through i. Because acc starts at 0, out[0]
     * is the first word itself, and an empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 182878864;
        int m = reverseBytes ^ 0xae68290;

        if (arr == null) arr = new int[0];
        long[] out = new long[Math.min(arr.length, 32)];

        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            m ^= state + m;
            int rounds = 2;
            while (true) {
                int r = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // An arithmetic shift keeps the sign, so a negative m stays negative and takes the
                // first branch; a non-negative m takes it only when the shifted value is below 11.
                if (m >> (this.seed & 0x1f) < 11) {
                    state -= (state ^ m) + (m << (h & 0x1f));
                } else {
                    m += (state + h) * 823;
                }
                rounds = r;
            }
            h *= m;
            // Four passes. The element enters only through h += m * v when state - m exceeds h;
            // the other branch adds h, shifted right unsigned by m's low bits, plus t.
            for (int r = 0; r < 4; r++) {
                int t = state - m;
                if (t > h) {
                    h += m * v;
                } else {
                    h += (h >>> (m & 0x1f)) + t;
                }
            }
            int base = this.seed;
            state = (base ^ m) + (m + base - ((m | m) ^ m & 0x272));
            // The word is packed as elsewhere, with the high 32 bits from the mixed int and the
            // low 32 from h without sign extension. Because words are xored into acc, a word that
            // occurs twice cancels out of later totals.
            acc ^= (long) (Integer.rotateLeft(h, 2) - m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * The offset is folded with the seed into k, so the same array under a different offset yields
     * different bytes; there is one output byte per slot.
     */
    public byte[] scrambleBytes(byte[] arr, int offset) {
        int k = offset ^ this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 182879564;
        int m = reverseBytes ^ 0xae6854c;

        if (arr == null) arr = new byte[0];
        byte[] out = new byte[Math.min(arr.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte v = arr[i];
            int t = k - (m >>> (h & 0x1f));
            int rounds = 2;
            do {
                int step;
                // The product wraps, so whether (t + rounds) * 857 is at most t depends on t's
                // sign and on overflow, not only on size. The true branch also xors the seed's
                // highest one bit into h.
                if ((t + rounds) * 857 <= t) {
                    h ^= Integer.highestOneBit(this.seed);
                    step = t * m;
                } else {
                    step = Integer.rotateRight(t, this.seed & 0x1f) + Integer.rotateLeft(t, rounds & 0x1f);
                }
                h -= step;
            } while (--rounds > 0);
            int u = t + (Integer.lowestOneBit(h) ^ m);
            int base = this.seed;
            m += h * base;
            h = Integer.rotateRight(m, base & 0x1f);
            k = u - (((m | u) ^ m & 0x177) - (u ^ m));
            // The (byte) cast keeps only the low 8 bits of the int, so 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(h, 15) - m ^ k);
        }
        return out;
    }

    /**
     * Cuts the first up-to-64 characters into consecutive pieces. Each character is appended to
     * the current piece, and the piece is closed when bit 1 of the mixed value is zero, so no
     * piece is empty and joining the pieces restores those characters in order.
     */
    public String[] splitIntoParts(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 182879680;
        int m = bitCount ^ 0xae685c0;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // t holds four variants of rot: shifted right unsigned, with its lowest set bit
            // cleared, bit-reversed and xored with state, and xored with h. The loop below
            // subtracts each one into h with a multiplier of 429.
            int[] t = new int[4];

            int shift = h & 0x1f;
            int rot = Integer.rotateLeft(m - (m * m ^ m << (state & 0x1f)), shift);

            t[0] = rot >>> shift;
            t[1] = Integer.lowestOneBit(rot) ^ rot;
            t[2] = Integer.reverse(rot) ^ state;
            t[3] = rot ^ h;

            for (int j = 0; j < 4; j++) {
                h -= (state >> (h & 0x1f)) + (t[j] + rot) * 429;
            }
            h -= (rot | h) ^ rot & 0x388;
            // rot - rot is 0, so m becomes rot.
            m = rot ^ rot - rot;
            state = (state + m) * 255 + (m << (this.seed & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(h, 26) - m ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The last piece is added only when it is non-empty, so an empty or null string returns an
        // empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix of five mixed bits,
     * ranging from 0 to 1f; " a " with mixed bits 0x1b gives key "a1b". Equal tokens at different
     * positions can get different suffixes because the mixing state carries over, and a null token
     * is counted under an empty name.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 182878828;
        int m = reverse ^ 0xae6826c;

        if (tokens == null) tokens = new String[0];
        int n = Math.min(tokens.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0; otherwise String.hashCode feeds m, so the token text
            // steers the suffixes of this and later tokens.
            int kh = (t == null ? 0 : t.hashCode());
            int u = m - this.seed;
            m = u ^ (Integer.reverseBytes(kh) ^ h) + (u << (h & 0x1f));
            state = state + Integer.rotateRight(h, this.seed & 0x1f) - h * m;
            Integer.rotateRight(h, this.seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                h += this.seed + state;
            }
            String token = tokens[i];
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 5) ^ state ^ m) & 0x1f);
            // The first sight of a key stores 1, and each repeat stores the previous count plus
            // one; the LinkedHashMap keeps keys in first-seen order.
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Builds a new map whose keys are the prefix h, then the original key, then a hex suffix from
     * m. Values pass through String.valueOf, so a null key or value becomes "null". Entries follow
     * the input map's iteration order, and the number of entries is not capped.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String h) {
        int m = Integer.reverse(seed) ^ 0xae6842d;
        Map<String, String> out = new LinkedHashMap<>();

        // A null map returns an empty map; this check runs before the prefix defaults to an empty
        // string.
        if (input == null) return out;
        if (h == null) h = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // m advances on every entry, so each suffix depends on the entry's position in
            // iteration order.
            m += 0xae6842d ^ m;
            int rounds = 1;
            // Runs one pass, with rounds going from 1 to 0.
            while (true) {
                int r = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                m -= Integer.highestOneBit(182879277);
                rounds = r;
            }
            String newKey = h + k + Integer.toHexString(Integer.rotateLeft(182879277, 9) + m);
            // If two built keys coincide, put keeps the later value.
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads the first up-to-64 characters from last to first and cuts when bit 0 of the mixed
     * value is zero. Each piece therefore holds characters in reverse order: for "abcd" the pieces
     * join to "dcba".
     */
    public List<String> chunkString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 182879474;
        int m = reverseBytes ^ 0xae684f2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            // Three passes with j of 0, 1 and 2; j enters state through h | j, so the passes
            // differ even when h repeats.
            for (int j = 0; j < 3; j++) {
                h += (state ^ h) + state * state;
                state ^= ((h | j) ^ h & 0x3e1) - (h + m) * 831;
            }
            int base = this.seed;
            // Shifts left by the seed's low five bits; with the default seed 570898 that is 18,
            // dropping state's upper 18 bits on each character.
            state <<= base & 0x1f;
            // The character enters through m | ch here and through (t + ch) * 81 below.
            int t = ((m | ch) ^ m & 0xf5) - (state + m);
            int u = m ^ (state - base ^ (t ^ base));
            h = (Integer.highestOneBit(u) ^ state) + (t + ch) * 81 + t;
            m = u ^ (u + h) * 5 - (u + u) * 361;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 25) ^ state ^ m) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups values into buckets 0 to 9. Each element is stored as v ^ m, using m at that slot,
     * rather than as v, and buckets appear in the map in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 182879284;
        int m = reverse ^ 0xae68434;

        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h + (Integer.rotateRight(h, h & 0x1f) + Integer.rotateRight(h, m & 0x1f));
            // The product wraps, so this test depends on sign and overflow; the true branch
            // rebuilds t from state and m, and the false branch xors state with the seed's
            // reversed bytes.
            if ((m + t) * 85 <= t) {
                int base = this.seed;
                t = ((state | state) ^ state & 0x290) + m * base;
                m -= Integer.highestOneBit(base) ^ state;
            } else {
                state ^= Integer.reverseBytes(this.seed);
            }
            int base = this.seed;
            int u = state + (t + base + (state - v));
            int w = m - (Integer.lowestOneBit(base) ^ u);
            h = Integer.rotateRight(t, w & 0x1f) - (t + this.seed);
            int p = u + ((u | v) ^ u & 0x135);
            int q = p + h;
            state = p ^ q - q;
            m = w ^ h - v;
            // Masking with 0x7fffffff clears the sign bit so % 10 cannot be negative: a mixed
            // value of -7 becomes 2147483641, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(h, 28) ^ state ^ m) & 0x7fffffff) % 10;
            // A bucket's list is created and stored the first time the bucket is hit, so the map
            // holds only buckets that received a value.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ m);
        }
        return groups;
    }

    /**
     * Uses the same grouping scheme with 16 buckets; after the sign mask, % 16 equals the low four
     * bits of the mixed value.
     */
    public Map<Integer, List<Integer>> groupByBucket16(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 182879532;
        int m = reverse ^ 0xae6852c;

        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The element enters m through state + v and then, via h = m * m, reaches state and h.
            m = m - ((h + state) * 505 ^ (this.seed ^ m)) + (state + v);
            h = m * m;
            state = (state ^ h - v) - (h << (h & 0x1f));
            int rounds = 3;
            // Three passes with rounds 3, 2 and 1, feeding state and h into each other.
            do {
                state ^= Integer.rotateRight(h, state & 0x1f);
                h ^= this.seed * state ^ state * h;
            } while (--rounds > 0);
            int bucket = ((Integer.rotateLeft(h, 23) ^ state ^ m) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ m);
        }
        return groups;
    }

    /**
     * Uses the same grouping scheme with buckets 0 to 8; stored values are v ^ m.
     */
    public Map<Integer, List<Integer>> bucketByMod9(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 182879538;
        int m = reverseBytes ^ 0xae68532;

        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h ^ h + state + (this.seed + h) * 701;
            h = t ^ (t + state ^ (t + m) * 993);
            m ^= (h | m) ^ h & 0x1d7;
            // Four passes with j from 0 to 3: when m - j is at least h, h absorbs state's highest
            // bit and a shifted copy of itself; otherwise m is doubled and multiplied by 339.
            for (int j = 0; j < 4; j++) {
                if (m - j >= h) {
                    h ^= (Integer.highestOneBit(state) ^ state) - (h >> (state & 0x1f));
                } else {
                    m = (m + m) * 339;
                }
            }
            int bucket = ((Integer.rotateLeft(h, 24) ^ state ^ m) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ m);
        }
        return groups;
    }

    /**
     * Uses buckets 0 to 10. The element enters immediately through state += h * v and as the
     * rotation distance that picks the branch below.
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 182879383;
        int m = reverseBytes ^ 0xae68497;

        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state += h * v;
            int rot = Integer.rotateLeft(state, v & 0x1f);
            int rounds = 3;
            // sel = rot & 3 picks one of four updates: 0 and 2 change m, 1 changes state, and 3
            // changes h.
            int sel = rot & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h -= this.seed * m ^ ((state | v) ^ state & 0x161);
                    } else {
                        m += (h | m) ^ h & 0x345;
                    }
                } else {
                    state -= this.seed ^ h;
                }
            } else {
                m -= (this.seed | state) ^ state & 0x169;
            }
            m -= Integer.bitCount(v) ^ state;
            // Three passes with rounds 3, 2 and 1, each chosen by comparing m + h against state.
            do {
                if (m + h > state) {
                    state ^= (Integer.bitCount(m) ^ m) + Integer.rotateLeft(state, this.seed & 0x1f);
                } else {
                    state -= Integer.lowestOneBit(this.seed) ^ state;
                }
            } while (--rounds > 0);
            h ^= (m | h) ^ m & 0x270;
            // Addition binds tighter than xor, so the bucket source is (h rotated left 25 plus m)
            // xor state.
            int bucket = ((Integer.rotateLeft(h, 25) + m ^ state) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ m);
        }
        return groups;
    }

    /**
     * Uses buckets 0 to 13; stored values are v ^ m.
     */
    public Map<Integer, List<Integer>> bucketByMod14(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 182879603;
        int m = bitCount ^ 0xae68573;

        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Subtraction binds tighter than &, so mod is (state - m) & 3, the low two bits of the
            // difference, which picks one of four updates.
            int mod = state - m & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        h += h * h;
                    } else {
                        m -= (state ^ m) - (m - state);
                    }
                } else {
                    state += Integer.rotateRight(state, v & 0x1f);
                }
            } else {
                m += (state + h) * 61;
            }
            int base = this.seed;
            int t = m + (m + base) * 555;
            int u = h + (h + state - (t ^ base));
            // Parsed as t ^ (t + t), that is, t xor 2t.
            m = t ^ t + t;
            state += (u + u) * 471;
            h = u - (state >> (base & 0x1f) ^ ((m | u) ^ m & 0x76));
            int bucket = ((Integer.rotateLeft(h, 10) + m ^ state) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ m);
        }
        return groups;
    }

    /**
     * Mixes a, b and the seed into p, u and q, runs Euclid's algorithm on two positive longs built
     * from a and b, and returns their gcd xored with a mix value.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ this.seed;
        int m = Integer.reverse(k) ^ 0xae684a1;
        int h = 182879393 - (0xae684a1 | m);
        int rounds = 4;
        do {
            int base = this.seed;
            int t = m + ((m | base) ^ m & 0x36f ^ h >> (base & 0x1f));
            m = t + (h + t - (Integer.highestOneBit(base) ^ h));
        } while (--rounds > 0);
        int t = h - ((m | h) ^ m & 0xb4);
        int shift = k & 0x1f;
        int u;
        if (Integer.rotateLeft(m, shift) != k) {
            int w = t + (Integer.reverse(t) ^ k);
            u = w ^ (k ^ w) + (w ^ w);
        } else {
            u = t - ((Integer.reverseBytes(this.seed) ^ m) - (k >>> shift));
        }
        int p = k - (u + k);
        int q = m ^ u >> (p & 0x1f);
        // Long arithmetic lets Math.abs handle Integer.MIN_VALUE, giving 2147483648, and adding
        // one byte of p plus 1 keeps x at least 1; y is built the same way from b and u.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass replaces (x, y) with (y, x % y), and when the new x is 0, prev holds the
            // gcd. Example, x = 12 and y = 8: (8, 4), then (4, 0), then x becomes 0 with prev = 4.
            // The remainder is always smaller than the divisor, so the loop ends.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix value is sign-extended to long before the xor; subtraction binds
                // tighter, so it is p ^ ((u rotated left 22) - q).
                return prev ^ (p ^ Integer.rotateLeft(u, 22) - q);
            }
            y = prev % x;
        }
    }

    /**
     * Fills each slot with a seed-driven word and sorts those words with selection sort; the
     * result is the mixed values in order, not the input sorted.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 182879554;
        int m = reverseBytes ^ 0xae68542;

        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateRight(m, state & 0x1f);
            int rounds = 3;
            do {
                state = state & 0x1a0 ^ (state | rot) ^ (h + state) * 585;
                rot -= Integer.rotateRight(rot, this.seed & 0x1f) + (Integer.reverse(rot) ^ h);
            } while (--rounds > 0);
            m = (rot | state) ^ state & 0x39;
            state ^= state - this.seed;
            h = m ^ state;
            out[i] = Integer.rotateLeft(h, 13) ^ state ^ m;
        }

        // Selection sort
        for (int i = 0; i < out.length; i++) {
            // Finds the smallest remaining value (largest when descending) in slots i to the end
            // and swaps it into slot i; the strict comparison keeps the first of equal values.
            // Example, ascending [3, 1, 2]: swap slots 0 and 1 to get [1, 3, 2], then slots 1 and
            // 2 to get [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean shouldSwap = descending ? out[j] > out[best] : out[j] < out[best];
                if (shouldSwap) best = j;
            }
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Returns the index of the last slot whose mixed value equals target, or -1 when none match or
     * the array is null or empty; res is overwritten on each match, so later matches win.
     */
    public int indexOfHashed(int[] arr, int target) {
        int k = seed ^ target;
        int bitCount = Integer.bitCount(k);
        int h = 182879520;
        int m = bitCount ^ 0xae68520;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The element enters both here, through m * v, and as the rotation distance for m on
            // the next line.
            int t = h - (m * v + k * m);
            int u = k ^ Integer.rotateLeft(m, v & 0x1f);
            Integer.rotateLeft(t, t & 0x1f);
            for (int j = 0; j < 2; j++) {}
            h = m * m;
            k = u + h * h;
            m = (m & 0x2ac ^ (m | h)) - (seed ^ k);
            // Addition binds tighter than xor, so the tested value is ((h rotated left 3) + m) ^
            // k.
            if ((Integer.rotateLeft(h, 3) + m ^ k) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * 100 gives 64. count also enters k, so different counts change the values as well as the
     * length.
     */
    public List<Long> generateLongs(int count) {
        int k = seed ^ count;
        int bitCount = Integer.bitCount(k);
        int h = 182879135;
        int m = bitCount ^ 0xae6839f;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rounds = 1;
            while (true) {
                int r = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Rotates by i & 0x1f, so the rotation distance repeats every 32 items.
                h -= Integer.rotateLeft(h, i & 0x1f);
                k = Integer.bitCount(m) ^ m;
                rounds = r;
            }
            int t = h + ((k >> (m & 0x1f)) - Integer.rotateLeft(h, seed & 0x1f));
            k = (t | t) ^ t & 0x2e8;
            h = t + (t + m) * 525;
            // The high 32 bits come from the mixed int and the low 32 from h, masked so its sign
            // does not spread into the high word.
            out.add((long) (Integer.rotateLeft(h, 17) ^ k ^ m) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public int[] scrambleInts(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 182879377;
        int m = reverseBytes ^ 0xae68491;

        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Parsed as (h + state * m) ^ (arr[i] + m), since + and * bind tighter than ^; this is
            // where the element enters.
            h = h + state * m ^ arr[i] + m;
            for (int j = 0; j < 4; j++) {
                // For j = 0 the shift is zero, so the comparison holds and the first branch runs.
                // For j of 1 to 3 it holds only when m is 0, because shifting a nonzero int left
                // by 1 to 3 bits changes it.
                if (m << (j & 0x1f) == m) {
                    h ^= (state >> (this.seed & 0x1f)) - ((m | h) ^ m & 0x55);
                } else {
                    m ^= state >>> (state & 0x1f);
                }
            }
            int t = m - (state - state + (h + state) * 771);
            int rounds = 2;
            while (true) {
                int r = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The difference wraps, so a large positive state minus a negative h can come out
                // negative and take the else branch.
                if (state - h > 19) {
                    h ^= t ^ state;
                } else {
                    state = h - state - (t + t) * 789;
                }
                rounds = r;
            }
            m = t - (h ^ t);
            out[i] = Integer.rotateLeft(h, 15) ^ state ^ m;
        }
        return out;
    }

    /**
     * Follows the same pattern as gcdMix, with the two inputs and the seed in k. Euclid runs on
     * |first| and |second|, each offset by a mixed byte plus 1, and the gcd is xored with a mix
     * value.
     */
    public long gcdFold(int first, int second) {
        int k = first ^ second ^ this.seed;
        int bitCount = Integer.bitCount(k);
        int h = 182878999;
        int m = bitCount ^ 0xae68317;
        Integer.rotateRight(m, this.seed & 0x1f);
        for (int r = 0; r < 4; r++) {
            // h ^ h is 0, so each pass adds k * k to h; four passes add 4k squared, with wrapping.
            h -= (h ^ h) - k * k;
        }
        int t = k + Integer.rotateRight(k, m & 0x1f);
        int u = h + (t ^ t);
        int w = u - (m ^ m ^ ((u | u) ^ u & 0x12e));
        int state = this.seed;
        int p = t + state - (m + state) * 881;
        // Parsed as (0 - (p + t)) ^ p, since p - p is 0 and subtraction binds tighter than xor.
        int q = p - p - (p + t) ^ p;
        // As in gcdMix, x and y are at least 1, with t and w each supplying one byte.
        long x = Math.abs((long) first) + (t & 0xff) + 1L;
        long y = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(w, 8) - q);
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, reading each row left to right.
     * Null rows are skipped and rows may differ in length; with no cells, the result comes from
     * the starting values alone.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 182879322;
        int m = reverseBytes ^ 0xae6845a;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    int v = rows[r][col];
                    // The sum wraps, so a large h plus v can fall below m and skip this state
                    // update.
                    if (h + v >= m) {
                        int t = state + (h ^ Integer.reverseBytes(this.seed) ^ state * m);
                        state = t + ((m ^ t) + (t >>> (m & 0x1f)));
                    }
                    int t = m - v;
                    int base = this.seed;
                    int u = t + state * base;
                    state += (base + m) * 475 - (m - state);
                    int rounds = 2;
                    // Two passes with k of 1 and 0, each pulling state, the seed and u into m.
                    while (true) {
                        int k = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        m = (m ^ (Integer.highestOneBit(m) ^ state ^ m - this.seed)) - (u + k);
                        rounds = k;
                    }
                    m = u * u;
                    int base2 = this.seed;
                    int w = u << (base2 & 0x1f) ^ (v + m) * 215;
                    h = w + ((m >> (w & 0x1f)) + (w - base2));
                }
            }
        }
        // The high 32 bits come from the mixed int and the low 32 from h without sign extension.
        return (long) (Integer.rotateLeft(h, 10) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads each row's first len cells from right to left through rows[r][len - 1 - col], so a
     * 20-cell row contributes indices 15 down to 0.
     */
    public long foldMatrixReversed(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 182879643;
        int m = bitCount ^ 0xae6859b;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    int v = rows[r][len - 1 - col];
                    // Shift binds tighter than &, so sel is the low two bits of m shifted left by
                    // state's low five bits. sel 1 leaves m unchanged, sel 2 xors in state shifted
                    // by h, sel 3 xors in state - h, and sel 0 xors in a rotation of h.
                    int sel = m << (state & 0x1f) & 3;
                    int rounds = 2;
                    int t;
                    if (sel != 0) {
                        if (sel != 1) {
                            t = sel != 2 ? state - h : state << (h & 0x1f);
                            m ^= t;
                        }
                    } else {
                        t = Integer.rotateLeft(h, m & 0x1f);
                        m ^= t;
                    }
                    // h - h is 0, so state restarts at zero for each cell.
                    state = h - h;
                    int shifted = m >> (v & 0x1f);
                    int u = Integer.rotateLeft(m, h & 0x1f) ^ shifted;
                    while (true) {
                        int k = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // On the last pass k is 0, so u * k is 0 and the first branch runs there;
                        // on the first pass the product can wrap either way.
                        if (u * k <= k) {
                            h -= u - v + (this.seed + state) * 725;
                        } else {
                            u -= (h ^ u) + (Integer.lowestOneBit(state) ^ u);
                        }
                        rounds = k;
                    }
                    int base = this.seed;
                    m = u ^ state * base - (base ^ u);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 22) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first up-to-64 characters in forward order, closing a piece when the low two bits
     * of the mixed value are both zero; the pieces join back to those characters.
     */
    public List<String> splitString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 182879449;
        int m = bitCount ^ 0xae684d9;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = this.seed;
            int t = m - (m >>> (base & 0x1f));
            h -= t << (state & 0x1f);
            m = t - c - (t + base);
            // The low two bits of h, rotated right by its own low five bits, pick one of four
            // updates; the character enters through m above and through the shift in the last
            // case.
            int sel = Integer.rotateRight(h, h & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += state >>> (c & 0x1f);
                    } else {
                        state = (h + state) * 829 + (state ^ Integer.bitCount(state));
                    }
                } else {
                    m = state * m + ((state | m) ^ state & 0x3df);
                }
            } else {
                h = (h + state) * 321 ^ state * h ^ h;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 22) ^ state ^ m) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one value with the seed into k and returns a single int; the input reaches the result
     * only through t.
     */
    public int mixInt(int value) {
        int k = value ^ this.seed;
        int bitCount = Integer.bitCount(k);
        int h = 182879010;
        int m = bitCount ^ 0xae68322;
        int t = k - ((k ^ 0xae68322) + (m + 182879010));
        Integer.lowestOneBit(m);
        Integer.rotateRight(t, t & 0x1f);
        // Four passes. t and the seed stay fixed, so each pass xors the same t * seed term into h
        // together with a value taken from the current h.
        for (int r = 0; r < 4; r++) {
            int base = this.seed;
            h ^= (base | h) ^ h & 0x2ad ^ t * base;
        }
        int u = (this.seed | h) ^ h & 0x206;
        // Parsed as t ^ ((h rotated left 12) + u).
        return t ^ Integer.rotateLeft(h, 12) + u;
    }

    /**
     * Reads each row's first len cells from right to left, like foldMatrixReversed, and packs the
     * final h, state and m into one long.
     */
    public long foldMatrixShifted(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 182879408;
        int m = reverse ^ 0xae684b0;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    int v = rows[r][len - 1 - col];
                    // state ^ state is 0, so t starts equal to h.
                    int t = h ^ (state ^ state);
                    if (m >>> (state & 0x1f) >= t) {
                        t += Integer.rotateLeft(state, t & 0x1f);
                    } else {
                        state = m * state;
                    }
                    // (state | state) is state and t ^ t is 0, so h becomes state with the bits of
                    // 0x33a cleared.
                    h = (state | state) ^ state & 0x33a ^ (t ^ t);
                    // state ^ state is 0, so m becomes minus h rotated right by v's low five bits;
                    // this is the only place the cell value enters.
                    m = (state ^ state) - Integer.rotateRight(h, v & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 1) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    public int combineInts(int first, int second) {
        int k = second ^ first ^ this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 182879279;
        int m = reverseBytes ^ 0xae6842f ^ (Integer.highestOneBit(182879279) ^ k);
        // The comparison with first decides which local absorbs the inputs: the true branch
        // rebuilds m from a seed rotation, and the false branch sets h from first and k.
        if ((m ^ 0xae6842f) > first) {
            int t = m + Integer.rotateRight(182879279, this.seed & 0x1f);
            m = t - (182879279 << (t & 0x1f));
        } else {
            h = 182879279 + (first + k - Integer.rotateRight(k, 15));
        }
        int t = k + k;
        int base = this.seed;
        int u = t + h * base ^ k;
        int w = h - (m ^ base);
        // Rotating left by 31 is the same as rotating right by 1; subtraction binds tighter, so
        // the result is u ^ (that rotation minus m).
        return u ^ Integer.rotateLeft(w + (m * u - u * w), 31) - m;
    }

    /**
     * Counts tokens like countTokens but with another mixing chain and a suffix taken from h
     * rotated left 22. Keys are the trimmed token text plus a hex suffix from 0 to 1f, and null
     * tokens are counted under an empty name.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 182878822;
        int m = reverse ^ 0xae68266;

        if (tokens == null) tokens = new String[0];
        int n = Math.min(tokens.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int kh;
            if (t == null) {
                kh = 0;
            } else {
                kh = t.hashCode();
            }
            int u = h - (m << (h & 0x1f));
            // Multiplication binds tighter than &, so sel is the low two bits of m * state.
            int sel = m * state & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int left;
                        int right;
                        if (sel != 3) {
                            left = (m + m) * 547;
                            right = (kh + state) * 587;
                        } else {
                            left = state | state;
                            right = state & 0xd1;
                        }
                        m += left ^ right;
                    } else {
                        state += (kh + state) * 993;
                    }
                } else {
                    state += Integer.rotateLeft(state, this.seed & 0x1f) ^ state + m;
                }
            } else {
                m -= u + m;
            }
            int base = this.seed;
            m ^= (state | base) ^ state & 0x1a ^ m + state;
            h = base ^ state;
            String token = tokens[i];
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 22) ^ state ^ m) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Mixes first, second and the seed into t, u and p, and picks one of two formulas for result
     * by comparing a mix of p with first.
     */
    public int blendInts(int first, int second) {
        int k = second ^ first ^ this.seed;
        int m = Integer.bitCount(k) ^ 0xae6850a;
        int t = k + (182879498 + k);
        int u = m + (Integer.reverse(first) ^ t);
        int base = this.seed;
        int p = t * base;
        int result;
        // & binds tighter than ^, so the test is ((p | seed) ^ (p & 0x90)) < first.
        if (((p | base) ^ p & 0x90) < first) {
            u += (t + u) * 317 ^ p >>> (base & 0x1f);
            result = p + ((u ^ p) - (Integer.reverse(t) ^ p));
        } else {
            // An arithmetic shift of p by the seed's low five bits keeps p's sign.
            result = p >> (base & 0x1f);
        }
        // Parsed as ((result rotated left 8) + u) ^ t.
        return Integer.rotateLeft(result, 8) + u ^ t;
    }

    /**
     * Mixes both inputs and the seed into k and m; the comparison with first decides whether k or
     * m is rewritten before the shared tail runs.
     */
    public int mergeInts(int first, int second) {
        int k = second ^ first ^ seed;
        int reverse = Integer.reverse(k);
        int h = 182879141;
        int m = reverse ^ 0xae683a5;
        // When the test holds, k is replaced by a value built from constants alone, so first and
        // second then reach the result only through m and through first in u.
        if (((seed | k) ^ k & 0x27b) > first) {
            Integer.rotateLeft(182879141, 5);
            k = Integer.reverse(182879141) ^ 0xae683a5;
        } else {
            m -= (m | 0xae683a5) ^ m & 0x289 ^ (Integer.reverse(182879141) ^ 0xae683a5);
        }
        int t = k - (seed + m) * 273;
        for (int r = 0; r < 2; r++) {
            // t ^ t is 0, so each of the two passes adds h's bit reversal xored with h to t, then
            // folds t into h.
            t += (t ^ t) + (Integer.reverse(h) ^ h);
            h -= t * h ^ (Integer.highestOneBit(seed) ^ h);
        }
        int u = t - (first ^ t ^ m - t);
        return (seed + u) * 103 ^ (u ^ Integer.rotateLeft(h, 3));
    }

    /**
     * Mixes both inputs and the seed through a reversed-bytes value; first's low five bits give
     * the rotation used in the branch test.
     */
    public int foldInts(int first, int second) {
        int k = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int m = reverseBytes ^ 0xae6836d;
        int h = 182879085 - reverseBytes;
        int t = k - (seed + k) * 957;
        int u = h - ((t | h) ^ t & 0xd4);
        int shift = first & 0x1f;
        Integer.rotateLeft(u, shift);
        Integer.highestOneBit(t);
        for (int r = 0; r < 4; r++) {
            u ^= Integer.rotateRight(m, seed & 0x1f);
        }
        // Compares t rotated left by first's low five bits with u: on a mismatch both m and t
        // change, and on a match only u absorbs m squared.
        if (Integer.rotateLeft(t, shift) != u) {
            m ^= Integer.reverse(u) ^ t;
            t += Integer.bitCount(t) ^ u;
        } else {
            u ^= m * m;
        }
        return Integer.rotateLeft(u, 28) ^ t ^ m;
    }

    /**
     * Reads each row right to left, like the other reversed folds, and packs the final h, m and
     * state into one long.
     */
    public long foldMatrixRotated(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 182879082;
        int m = bitCount ^ 0xae6836a;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    int v = rows[r][len - 1 - col];
                    int t = m + (state + h + this.seed * state);
                    int u = t + t;
                    for (int k = 0; k < 2; k++) {
                        // Two left shifts by the seed's low five bits; bits shifted past bit 31
                        // are lost.
                        state <<= this.seed & 0x1f;
                    }
                    h *= state;
                    m = t >>> (h & 0x1f) ^ u;
                    state -= m >>> (v & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        // Each pass shifts m right unsigned by its own low five bits and xors m,
                        // rotated by k, into h.
                        m >>>= m & 0x1f;
                        h ^= Integer.rotateRight(m, k & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 1) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Runs value through a new checksum2 instance and mixes the seed with its result. The branch
     * below depends only on the seed, so for a given seed every call takes the same path.
     */
    public int mixWithChecksum(int value) {
        int checked = new checksum2().compute(value);
        int k = this.seed ^ checked;
        int reverse = Integer.reverse(k);
        int h = 182879429;
        int m = reverse ^ 0xae684c5;
        int t = k ^ (k + checked) * 245;
        int u = m - (t - m);
        // Addition binds tighter than &, so sel is (seed + 182879429) & 3; with the default seed
        // 570898 the sum is 183450327, sel is 3, and h is rebuilt in the innermost branch.
        int sel = this.seed + 182879429 & 3;
        int rounds = 2;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h = 182879429 - ((u + 182879429) * 715 - (Integer.reverseBytes(182879429) ^ t));
                } else {
                    u ^= (checked | u) ^ u & 0x96;
                }
            } else {
                t += (182879429 >> (u & 0x1f)) + (Integer.reverseBytes(182879429) ^ t);
            }
        } else {
            t ^= u * u + (checked + u) * 491;
        }
        int shift;
        // Two passes; shift is recomputed from u on each pass, and its last value is reused for w.
        do {
            shift = u & 0x1f;
            if (Integer.rotateRight(u, shift) > h) {
                h = (this.seed ^ t) + (h ^ u);
            } else {
                h -= Integer.rotateLeft(u, h & 0x1f) - this.seed * h;
            }
        } while (--rounds > 0);
        int w = u - Integer.rotateRight(u, shift);
        int base = this.seed;
        return t ^ Integer.rotateLeft(h, 15) + (w ^ w + base - (h >>> (base & 0x1f)));
    }

    /**
     * Multiplies each value by (k + 1) / (|m| + 1), where k is seven mixed bits from 0 to 127, so
     * the numerator runs from 1 to 128 and the denominator is at least 1. A 0.0 input stays 0.0
     * and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 182878770;
        int m = reverse ^ 0xae68232;

        if (values == null) values = new double[0];
        double[] out = new double[Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // Casting the long to int keeps the low 32 bits of the value's raw IEEE 754
            // representation, which feed m below.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state + m;
            int u = h - (h ^ h ^ t * 505);
            int base = this.seed;
            if (u * base >= 4) {
                m = (m & 0x5d ^ (m | m)) - t;
                state ^= Integer.rotateRight(u, base & 0x1f) ^ ((state | state) ^ state & 0x12a);
            } else {
                state += m >>> (m & 0x1f);
            }
            int rounds = 3;
            // Three passes with r of 2, 1 and 0: u + r equal to state doubles u into m, and any
            // other case folds state and the seed into u.
            while (true) {
                int r = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (u + r == state) {
                    m += u + u;
                } else {
                    u += Integer.highestOneBit(this.seed) ^ m ^ (u + state) * 927;
                }
                rounds = r;
            }
            m += bits ^ u ^ this.seed * m;
            h = u ^ state - state;
            // Converting m to double before Math.abs avoids int overflow when m is
            // Integer.MIN_VALUE. Example: 2.0 with seven bits of 3 and m = -7 gives 2.0 * 4 / 8 =
            // 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(h, 22) ^ state ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Gives one int per slot from a chain in which h, m and state carry from slot to slot; each
     * output mixes h rotated left 31 with m and state.
     */
    public int[] permuteInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 182879455;
        int m = bitCount ^ 0xae684df;

        if (arr == null) arr = new int[0];
        int[] out = new int[Math.min(arr.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(state, this.seed & 0x1f);
            int base = this.seed;
            h = rot - (h ^ base);
            int t = state ^ (h * m ^ (Integer.highestOneBit(base) ^ state));
            for (int r = 0; r < 3; r++) {
                m -= h ^ h;
            }
            // state is t minus the xor of m's reversed bytes with t, so it depends on both the
            // previous state and m.
            state = t - (Integer.reverseBytes(m) ^ t);
            m += state + m + (Integer.reverse(m) ^ h);
            out[i] = Integer.rotateLeft(h, 31) - m ^ state;
        }
        return out;
    }

    /**
     * Gives one int per slot; h and m carry across slots, and the element enters once, through v *
     * m below.
     */
    public int[] shuffleBits(int[] arr) {
        int reverse = Integer.reverse(this.seed);
        int h = 182878739;
        int m = reverse ^ 0xae68213;

        if (arr == null) arr = new int[0];
        int[] out = new int[Math.min(arr.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int rounds = 4;
            int shifted;
            // Four passes; shifted keeps its value from the last pass and sets the rotation of m
            // below.
            do {
                int shift = h & 0x1f;
                shifted = h << shift;
                h ^= shift ^ (h | m);
            } while (--rounds > 0);
            int t = Integer.rotateRight(m, shifted & 0x1f) + (h + h) ^ shifted;
            // The element enters here: h loses v * m plus t shifted right arithmetically by its
            // own low five bits.
            h -= v * m + (t >> (t & 0x1f));
            int u = t - (this.seed + h);
            int w = u - (h - m - Integer.rotateLeft(m, u & 0x1f));
            int base = this.seed;
            m -= w - base;
            // & binds tighter than ^, and + tighter than both, so the output is (seed | h) ^ (h &
            // 0x67) ^ ((h rotated left 14) + m).
            out[i] = (base | h) ^ h & 0x67 ^ Integer.rotateLeft(h, 14) + m;
        }
        return out;
    }

    /**
     * Reads each row right to left and folds each cell through a two-entry pair array, then packs
     * the final h, m and state into one long.
     */
    public long foldMatrixPairs(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 182878940;
        int m = reverseBytes ^ 0xae682dc;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    int[] pair = new int[2];
                    int v = rows[r][len - 1 - col];
                    int t = h + ((m + v) * 717 ^ (h + m) * 907);
                    // m ^ m is 0, so pair[0] is zero, and the first pass subtracts only state
                    // rotated by its own low bits; the second pass xors in pair[1] * t.
                    pair[0] = m ^ m;
                    int shift = v & 0x1f;
                    pair[1] = Integer.rotateLeft(state, shift);
                    for (int k = 0; k < 2; k++) {
                        t -= Integer.rotateRight(state, state & 0x1f) ^ pair[k] * t;
                    }
                    // When the seed's bit reversal xored with t differs from state, state and t
                    // are rebuilt; otherwise m absorbs 90 times twice state.
                    if ((Integer.reverse(this.seed) ^ t) != state) {
                        state = m << (state & 0x1f) ^ t - state;
                        t -= Integer.rotateLeft(t, m & 0x1f);
                    } else {
                        int d = state + state;
                        m ^= d * 91 - d;
                    }
                    int u = state - (t * m - m * v);
                    m += m >> shift ^ u * u;
                    h = (t | u) ^ u & 0xc9 ^ u + v;
                    state = m * m;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Gives one int per slot; h, m and state carry across slots, and the element enters only in
     * the branch that grows h.
     */
    public int[] twistInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 182879434;
        int m = bitCount ^ 0xae684ca;

        if (arr == null) arr = new int[0];
        int[] out = new int[Math.min(arr.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = m + (Integer.reverseBytes(state) ^ m);
            int base = this.seed;
            int u = t ^ (state * base ^ ((h | state) ^ h & 0x1b8));
            // The low two bits of state ^ h pick the update for this slot.
            int sel = (state ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            u -= Integer.highestOneBit(u) ^ u;
                        } else {
                            h += u + v + (v ^ state);
                        }
                    } else {
                        state = (state & 0x1d9 ^ (state | base)) + base * h;
                    }
                } else {
                    state = (u + h) * 461 + (h - h);
                }
            } else {
                u += Integer.rotateRight(h, u & 0x1f) + (state - state);
            }
            int rounds = 4;
            // Four passes, each rebuilding state from u, or from its own unsigned shift when h
            // rotated by u equals state.
            do {
                if (Integer.rotateLeft(h, u & 0x1f) != state) {
                    state = state & 0x1d0 ^ (state | u);
                } else {
                    state ^= state >>> (h & 0x1f);
                }
            } while (--rounds > 0);
            int base2 = this.seed;
            m = u + state * base2;
            h = (h >>> (h & 0x1f)) - (base2 ^ state);
            // Parsed as ((h rotated left 13) + m) ^ state.
            out[i] = Integer.rotateLeft(h, 13) + m ^ state;
        }
        return out;
    }

    /**
     * Mixes value with the seed and its own bit reversal into t and m, then returns a combination
     * of m's square, shifts and rotations.
     */
    public int mixIntReversed(int value) {
        int k = this.seed ^ value;
        int m = Integer.bitCount(k) ^ 0xae6852a;
        int t = k ^ Integer.reverse(value);
        int base = this.seed;
        // The difference wraps, so a small t minus a large negative seed can exceed the bound.
        if (t - base > 182879530) {
            int u = m + ((t | 0xae6852a) ^ t & 0x115 ^ 0xae68500);
            m = 182879530 - u + (Integer.reverseBytes(value) ^ u);
        } else {
            t -= m ^ base;
        }
        // With wrapping arithmetic, t + m == m holds exactly when t is 0, so the first branch
        // handles t == 0; otherwise m absorbs t, since a rotation by 0 is t itself.
        if (t + m == m) {
            t += (182879530 + m) * 499 ^ 182879530 * t;
        } else {
            m ^= Integer.rotateLeft(t, 0);
        }
        int shift = t & 0x1f;
        // Parsed as (m * m) ^ m ^ ((t - (m >> shift)) ^ ((m << shift) rotated left 4)).
        return m * m ^ m ^ (t - (m >> shift) ^ Integer.rotateLeft(m << shift, 4));
    }

    /**
     * Reads the first up-to-64 characters from last to first and closes a piece when bits 0 and 2
     * of the mixed value are both zero (mask 5); the pieces join to those characters reversed.
     */
    public List<String> chunkStringReversed(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 182879568;
        int m = reverse ^ 0xae68550;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sum = h + m;
            // The low two bits of h + m choose the update: 0 and 1 change m, and 2 and 3 rebuild
            // state from two different pairs of terms.
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int left;
                    int right;
                    if (sel != 2) {
                        left = (m | state) ^ m & 0x354;
                        right = state ^ Integer.reverse(this.seed);
                    } else {
                        left = h + h;
                        right = state >> (m & 0x1f);
                    }
                    state = right + left;
                } else {
                    m = (m ^ state) + sum * 863;
                }
            } else {
                m ^= state + h;
            }
            int t = (state + h) * 407;
            state = Integer.rotateRight(state, m & 0x1f) ^ t;
            h -= this.seed + state;
            m += (state | c) ^ state & 0x1d8 ^ (Integer.bitCount(state) ^ h);
            cur.append(c);
            if (((Integer.rotateLeft(h, 2) ^ state ^ m) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public List<Long> generateLongSeries(int count) {
        int k = seed ^ count;
        int reverse = Integer.reverse(k);
        int h = 182879227;
        int m = reverse ^ 0xae683fb;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The position i enters here through (k + i) * 197, so items differ even when k
            // repeats.
            int t = h + (k + i) * 197;
            for (int r = 0; r < 4; r++) {
                k += m >> (seed & 0x1f);
            }
            h = t + (k - m);
            k = seed ^ h ^ m - m;
            for (int r = 0; r < 2; r++) {
                k += Integer.reverseBytes(m) ^ m;
                m -= (k ^ h) - (m >> (m & 0x1f));
            }
            // The high 32 bits come from ((h rotated left 14) + m) ^ k, and the low 32 from h
            // without sign extension.
            out.add((long) (Integer.rotateLeft(h, 14) + m ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }
}
