/*
 * Derives deterministic 32- and 64-bit values, fixed-length character strings, chunk splits,
 * histograms, bucket maps and tally maps from ints, strings, arrays and string maps by bit-mixing.
 * Each method follows one pattern: it seeds local state from the seed field and a constant, walks
 * at most a capped prefix of its input (64 chars, 32 elements, 16x16 cells, or 64 generated
 * values), and updates that state once per element. Output is either emitted per element or folded
 * from the final state. No method writes either field, so the same seed and input always give the
 * same result; mixWithHelper additionally depends on HashMixer5. Null strings and arrays behave as
 * empty inputs.
 */
package app.hash64;

import app.hash11.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing hashes over ints, strings, arrays and maps.
 * Uses lowestOneBit, rotateLeft, rotateRight, reverseBytes heavily.
 */
public final class Hasher {
    /**
     * Mutable and read at call time by every method, so changing it between two calls changes
     * every later result; the constructor starts it at 255295.
     */
    public int seed;
    public final long baseKey;

    /**
     * Both fields get fixed values, so any two freshly built instances give identical outputs for
     * identical inputs.
     */
    public Hasher() {
        this.seed = 255295;
        this.baseKey = 174591414L;
    }

    /**
     * Returns min(64, max(0, count)) values. x and y carry over between iterations, so element i
     * depends on every earlier step. Because count also seeds x, the same position differs
     * between, say, count 3 and count 4.
     */
    public List<Long> generateLongs(int count) {
        int x = this.seed ^ count;
        int y = Integer.reverseBytes(x) ^ 0xa680e28;
        List<Long> out = new ArrayList<>();
        // Clamps the count: -3 gives an empty list, 10 gives 10 values and 100 gives 64.
        int L = Math.min(64, Math.max(0, count));
        for (int i = 0; i < L; i++) {
            int[] parts = new int[4];
            int t = x * 174591528 - (Integer.lowestOneBit(y) ^ 0xa680e28);
            int s = this.seed;
            parts[0] = (t + s) * 187;
            // Mixes in the distance from the end of the run; with L = 3 and i = 0 this is y - 2.
            parts[1] = y - (L - 1 - i);
            parts[2] = (t | s) ^ t & 0x331;
            parts[3] = s * 174591528;
            for (int k = 0; k < 4; k++) {
                // The shift distance t & 0x1f stays within 0..31, so every shift here is a genuine
                // shift rather than relying on Java's implicit masking.
                t += (parts[k] | t) ^ t & 0x182 ^ y << (t & 0x1f);
            }
            int r = 2;
            while (r-- > 0) {
                t = t + (y + t) * 39 ^ ((y | r) ^ y & 0x114);
            }
            y += t - t;
            x = t - ((Integer.lowestOneBit(this.seed) ^ y) - 174591528 * y);
            // The long cast happens before the 32-bit shift, so the high word holds the full mix
            // of y and x; subtraction binds tighter than xor, so it is (rotateLeft(...) - y) ^ x.
            out.add(Long.valueOf((long) (Integer.rotateLeft(174591528, 5) - y ^ x) << 32 ^ 174591528 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scans at most the first 32 elements and returns an index whose derived value equals key, or
     * -1 when none matches or arr is null or empty.
     */
    public int lastMatchIndex(int[] arr, int key) {
        int x = this.seed ^ key;
        int bits = Integer.bitCount(x);
        int z = 174591614;
        int j = bits ^ 0xa680e7e;
        // A null array gives L = 0, so the loop is skipped and -1 comes back.
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            // The rotation distance comes from the low five bits of x, so it varies with the state
            // from step to step.
            int w = x ^ Integer.rotateRight(x, x & 0x1f);
            z = (z + j) * 655;
            int t = j - (z - j - (w ^ z));
            Integer.lowestOneBit(this.seed);
            Integer.rotateRight(t, w & 0x1f);
            for (int k = 0; k < 3; k++) {
                z += t - z - (w >> (t & 0x1f));
            }
            j = t + ((w ^ seed) + (w ^ v));
            x = w ^ v * w + ((seed | z) ^ z & 0x1f4);
            // res is overwritten on each match, so when several positions match, the largest such
            // index is returned.
            if ((Integer.rotateLeft(z, 31) + j ^ x) == key) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Folds two ints and the seed into one int. first also feeds v and the branch selector on its
     * own, so the two arguments play different roles.
     */
    public int mixPair(int first, int second) {
        int[] nums = new int[3];
        int s = second ^ first ^ seed;
        int t = Integer.reverse(s) ^ 0xa68112e;
        int u = s + (t - t ^ ((seed | t) ^ t & 0x2e7));
        int v = 174592302 - (Integer.bitCount(first) ^ t);
        int w = t + seed * v;
        nums[0] = w >>> (w & 0x1f);
        nums[1] = u + u;
        nums[2] = Integer.rotateLeft(v, v & 0x1f);
        for (int k = 0; k < 3; k++) {
            u = u - nums[k] ^ v * v;
        }
        // The selector is ((first + w) * 3) & 3, giving 0..3. Values 2 and 3 both take the first
        // inner branch, 1 takes the v update, and 0 takes the outer else.
        int sel = (first + w) * 3 & 3;
        if (sel != 0) {
            if (sel != 1) {
                w = ((v | u) ^ v & 0x1d7) + (v + u);
            } else {
                v ^= w + w + (w ^ u);
            }
        } else {
            u -= u - u;
        }
        int r = w - u * w;
        // Subtraction binds tighter than xor here, so the rotated term is (r - v - (...)) ^ v, and
        // that is then added to r before the final xor with u.
        return Integer.rotateLeft(r - v - (Integer.reverseBytes(u) ^ u) ^ v, 7) + r ^ u;
    }

    /**
     * Splits the first 64 characters into consecutive, non-empty chunks in original order, so
     * joining the result gives s.substring(0, L). A null or empty string yields an empty array.
     */
    public String[] splitChunks(String s) {
        int bits = Integer.bitCount(seed);
        int h = 174591486;
        int m = bits ^ 0xa680dfe;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int r = Integer.rotateLeft(h, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                // At k = 0 the product m * k is 0, so the first branch always runs on the first
                // pass.
                if (m * k != 29) {
                    h = m - h ^ (r + m) * 951;
                } else {
                    h -= Integer.rotateRight(h, h & 0x1f);
                }
            }
            // t is recomputed from m and r on each character and only feeds the cut test below.
            int t = (m >> (m & 0x1f)) - (r ^ Integer.reverseBytes(m));
            h += h + h;
            sb.append(c);
            // cut a chunk whenever the mixed state clears the tested bit
            if (((Integer.rotateLeft(h, 18) ^ m * m + (t & 0x389 ^ (t | m)) ^ m) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Whatever follows the last cut becomes a final chunk, so no input character is dropped;
        // an empty tail adds nothing.
        if (sb.length() > 0) parts.add(sb.toString());
        // Passing a zero-length array lets toArray allocate an array of exactly the list's size.
        return parts.toArray(new String[0]);
    }

    /**
     * Tallies up to 32 tokens under derived keys in first-seen order. Each key is a trimmed token
     * plus a state-dependent hex suffix, so the tally depends on token order as well as content.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int h = 174591621;
        int m = rb ^ 0xa680e85;
        int L = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String t = toks[i];
            // A null token contributes hash 0 and, below, the empty string as its key base.
            int hc = (t == null ? 0 : t.hashCode());
            for (int k = 0; k < 3; k++) {
                // The test does not involve k, but st and m change inside the loop, so the branch
                // taken can switch between passes.
                if (((m | m) ^ m & 0x2e4) > st) {
                    st += st * h + Integer.rotateLeft(m, st & 0x1f);
                } else {
                    m ^= Integer.rotateRight(h, st & 0x1f) ^ (st ^ m);
                }
            }
            int u = m + ((st + hc) * 415 ^ h - this.seed);
            int v = u + (hc + u - (h - h));
            int w = v - (v ^ st);
            h ^= h;
            m = w + (Integer.reverseBytes(w) ^ w ^ h - h);
            // The suffix is the hex of a value masked to 0..31, so it is "0" to "1f". For example,
            // " ab " with masked value 26 becomes "ab1a". Equal tokens only add up when their
            // suffixes also match.
            String key = ((toks[i] == null ? "" : toks[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) - m ^ st) & 0x1f));
            // getOrDefault starts a new key at 0, so each occurrence adds exactly one.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s under key, with x and y carried from character to
     * character; null and empty s return a value from the initial state alone.
     */
    public int hashText(String s, int key) {
        int x = key ^ this.seed;
        int bits = Integer.bitCount(x);
        int y = 174591453;
        int acc = bits ^ 0xa680ddd;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            // Multiplication binds tighter than &, so this is (seed * x) & 3. Since x changes per
            // character, the branch can differ on every step.
            int sel = this.seed * x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y ^= (acc << (c & 0x1f)) + (Integer.highestOneBit(c) ^ x);
                } else {
                    x -= x ^ y ^ x + x;
                }
            } else {
                y += (x | c) ^ x & 0x2f5 ^ x * acc;
            }
            int b = acc + (c ^ y);
            for (int k = 0; k < 3; k++) {
                // The comparison is signed, so a shift that sets the top bit makes the left side
                // negative and sends control to the else branch.
                if (y << (x & 0x1f) > x) {
                    x += (b + seed) * 873 - seed * x;
                } else {
                    y += this.seed;
                }
            }
            acc = b + (b * b - (b ^ seed));
            x = (x + seed) * 119 - (Integer.reverseBytes(seed) ^ acc);
        }
        // rotateLeft(y, 12) - acc is computed first, then xored with x.
        return Integer.rotateLeft(y, 12) - acc ^ x;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks, so for "abc" the
     * chunks join to "cba". The result is the mutable ArrayList itself.
     */
    public List<String> chunkText(String s) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174591635;
        int m = rev ^ 0xa680e93;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // L is capped before indexing, so for a 70-char string this reads indices 63 down to 0
            // and never touches the last six characters.
            char c = s.charAt(L - 1 - i);
            for (int q = 0; q < 2; q++) {
                if ((Integer.lowestOneBit(q) ^ m) == 13) {
                    st += m >> (this.seed & 0x1f);
                } else {
                    h -= h - st;
                }
            }
            int t = Integer.rotateRight(m, m & 0x1f) - (h + c) * 309 ^ h;
            int u = t + t;
            int v = t - ((m ^ m) - Integer.rotateRight(m, u & 0x1f));
            int base = this.seed;
            st = u ^ ((v | base) ^ v & 0x134);
            h = v + v * base ^ base + m;
            sb.append(c);
            // Mask 6 means a cut happens only when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(h, 15) + m ^ st) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Emits exactly one character per input character, up to 64. Each one comes from state that
     * carries over, so a change at position i can alter every later output character.
     */
    public String scrambleText(String s) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174592310;
        int m = rev ^ 0xa681136;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int base = this.seed;
            int d = m - ((st | base) ^ st & 0x1bf);
            h = (Integer.reverseBytes(base) ^ st) - (st - h);
            int q = 1;
            while (q-- > 0) {
                // The shift distance c & 0x1f is taken from the current character, which is how
                // the input reaches h.
                h += (h << (c & 0x1f)) - (this.seed + d);
                st = h >> (d & 0x1f);
            }
            m = Integer.rotateRight(st, this.seed & 0x1f) ^ st + st;
            st -= h + m;
            for (int p = 0; p < 3; p++) {
                h -= (m << (seed & 0x1f)) + ((seed | m) ^ m & 0x176);
            }
            // Masking to 0..63 and adding 32 keeps every output in printable ASCII: masked 0 gives
            // a space and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(h, 12) ^ st ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reverse-order chunker over the first 64 characters, returning an array; the chunks join to
     * that prefix reversed.
     */
    public String[] splitReversed(String s) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 174592343;
        int m = bits ^ 0xa681157;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            int base = this.seed;
            // (h - base) & 3 selects the case; case 3 leaves h as it is for this character.
            switch (h - base & 3) {
                case 0: h += m + st + (st ^ st); break;
                case 1: h = st >> (st & 0x1f); break;
                case 2: h = (h ^ h) + base * h ^ h; break;
                case 3: break;
                default: h -= Integer.rotateLeft(st, h & 0x1f);
            }
            // The char is widened to int first, so reverseBytes moves it into the top bytes: 'A'
            // (0x41) becomes 0x41000000.
            int u = (Integer.reverseBytes(c) ^ h) - (h - this.seed);
            m = u - c;
            int r = Integer.rotateLeft(h, u & 0x1f);
            st = u * this.seed ^ r;
            sb.append(c);
            // Mask 6 requires bits 1 and 2 of the mixed value to be clear before a chunk is cut.
            if (((Integer.rotateLeft(h, 3) ^ st ^ m) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Examines at most 32 elements. Because res is reassigned on every match, the index returned
     * is the last matching position, not the first; the result is -1 when nothing matches.
     */
    public int firstMatchIndex(int[] nums, int v) {
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int z = 174591427;
        int s = bits ^ 0xa680dc3;
        int L = nums == null ? 0 : Math.min(nums.length, 32);
        int res = -1;
        for (int i = 0; i < L; i++) {
            int k = nums[i];
            // Each element k enters through z ^ k here and through Integer.reverse(k) below.
            int q = x - ((z ^ k) + (z + x));
            Integer.rotateRight(s, k & 0x1f);
            for (int r = 0; r < 4; r++) {
                z -= z * z - seed * s;
            }
            int w = (z >> (seed & 0x1f)) - (q + z);
            x = Integer.reverse(k) ^ w ^ w;
            int t = z ^ ((x | s) ^ x & 0x28b);
            z = t + (t + x) * 629;
            // The rotated z minus s is computed first, then xored with x, and compared to the
            // original v.
            if ((Integer.rotateLeft(z, 28) - s ^ x) == v) res = i;
        }
        return res;
    }

    /**
     * Chunks the first 64 characters in reverse order. The state h, st and m carries across
     * characters, so where a cut falls depends on everything read before it.
     */
    public String[] splitOnBits(String s) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174591628;
        int m = rev ^ 0xa680e8c;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            int q = st ^ this.seed * m;
            int r = 1;
            while (r-- > 0) {
                h ^= (m | m) ^ m & 0x272;
                q += h + q - (Integer.highestOneBit(m) ^ h);
            }
            st = Integer.rotateRight(m, q & 0x1f) ^ m * m;
            int z = m + ((Integer.reverse(m) ^ st) + (Integer.bitCount(h) ^ m));
            // Uses the low two bits of reverse(z) ^ st: 0 alters h, 1 adds to z, and 2 or 3
            // subtract from z.
            int sel = (Integer.reverse(z) ^ st) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    z -= this.seed + z;
                } else {
                    z += (st + h) * 873 ^ st - z;
                }
            } else {
                h ^= Integer.reverseBytes(this.seed);
            }
            m = z - ((z | h) ^ z & 0x187);
            sb.append(c);
            // Mask 5 tests bits 0 and 2 together, so both must be clear for a cut.
            if (((Integer.rotateLeft(h, 18) ^ st ^ m) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns min(len, 32) ints with state chained across positions. Each element reaches the
     * state only through the shift distance k & 0x1f, so 3 and 35 at the same position give the
     * same output.
     */
    public int[] transformInts(int[] nums) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int h = 174592117;
        int m = rb ^ 0xa681075;
        int[] out = new int[nums == null ? 0 : Math.min(nums.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int k = nums[i];
            int q = st ^ (st ^ m);
            int t = (m >>> (this.seed & 0x1f)) - (h << (k & 0x1f));
            int r = m + (m + t) * 229;
            h = t - (q + q) * 437;
            for (int j = 0; j < 2; j++) {
                // The comparison is signed and r is fixed for both passes, so only q and h change
                // between them.
                if (Integer.rotateRight(q, r & 0x1f) > r) {
                    q ^= q - q;
                } else {
                    h ^= (r | q) ^ r & 0x3c1;
                }
            }
            m = r ^ this.seed * q + (q + r);
            st = (Integer.highestOneBit(h) ^ h) - (h >> (this.seed & 0x1f));
            // rotateLeft(h, 14) ^ st ^ m is computed after st and m are updated, so it reflects
            // this element's mixing.
            out[i] = Integer.rotateLeft(h, 14) ^ st ^ m;
        }
        return out;
    }

    /**
     * Walks at most 16 rows of at most 16 cells each in row-major order, skipping null rows, and
     * packs the final state into a long. A null or empty grid returns the packing of the initial
     * state.
     */
    public long digest2D(int[][] grid) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 174592048;
        int m = bits ^ 0xa681030;
        int R = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = grid[i];
            // Null rows are skipped without touching the state, so inserting a null row does not
            // change the digest.
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                int v = grid[i][j];
                int w = h ^ ((this.seed | m) ^ m & 0x31f ^ st - v);
                for (int k = 0; k < 4; k++) {
                    int t = st - ((w | w) ^ w & 0x343);
                    st = t ^ ((t | t) ^ t & 0x3bb);
                }
                int u;
                // Multiplication runs before the comparison, so this checks (w + w) * 549 against
                // m.
                if ((w + w) * 549 != m) {
                    u = (v ^ w) - (w + m);
                } else {
                    u = st - m + (w >>> (m & 0x1f)) + w;
                }
                h = Integer.rotateRight(u, u & 0x1f) + u;
                st += h + m - Integer.rotateRight(st, h & 0x1f);
            }
        }
        // Packs two 32-bit halves: the high word is (rotateLeft(h, 23) + m) ^ st, and the low word
        // is h taken as unsigned through the 0xffffffffL mask.
        return (long) (Integer.rotateLeft(h, 23) + m ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Places up to 32 values into buckets 0..11. The TreeMap returns buckets in ascending key
     * order, and each list keeps its input order.
     */
    public Map<Integer, List<Integer>> sortedBuckets(int[] nums) {
        int st = this.seed;
        Integer.reverseBytes(st);
        int L = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int h = 174592342;
        for (int i = 0; i < L; i++) {
            int v = nums[i];
            // Addition binds tighter than xor and st - st is 0, so w starts as 2 * st.
            int w = st + st ^ st - st;
            if ((Integer.reverse(w) ^ h) > 19) {
                w = w - (w - v) ^ st * v;
            } else {
                st ^= w - v + (this.seed ^ st);
            }
            h ^= st ^ st;
            // Clearing the sign bit keeps the remainder non-negative; an unmasked -1 becomes
            // 0x7fffffff, and 2147483647 % 12 = 7.
            int bucket = ((Integer.rotateLeft(h, 12) ^ st ^ w) & 0x7fffffff) % 12;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // The stored value is v ^ w, not v, so the original input cannot be read back from the
            // buckets without w.
            lst.add(Integer.valueOf(v ^ w));
        }
        return out;
    }

    /**
     * Maps up to 64 characters to one printable character each (codes 32..95). st, h and m carry
     * across characters.
     */
    public String encodeChars(String s) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int h = 174591834;
        int m = rb ^ 0xa680f5a;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            int[] nums = new int[4];
            char ch = s.charAt(i);
            int t = Integer.reverseBytes(st) ^ h;
            int base = this.seed;
            // st accumulates across characters, so every later output depends on all earlier
            // characters.
            st += t + (st + base) * 743;
            int u = st >>> (m & 0x1f) ^ ((h | st) ^ h & 0x3ac);
            h -= (st | base) ^ st & 9 ^ (h ^ ch);
            int w = u - ((st + h) * 877 + Integer.rotateRight(st, base & 0x1f));
            nums[0] = Integer.rotateRight(st, h & 0x1f);
            nums[1] = st - this.seed;
            nums[2] = w + st;
            nums[3] = h >> (ch & 0x1f);
            // nums is filled from the current st, h and ch before the loop, so the four additions
            // use a snapshot even though h changes on each pass.
            for (int j = 0; j < 4; j++) {
                h += nums[j] + h - Integer.rotateLeft(st, h & 0x1f);
            }
            m = w ^ st - ch;
            sb.append((char) (((Integer.rotateLeft(h, 15) - m ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(len, 64) characters, each in 32..95, from state stepped once per position.
     */
    public String mixChars(String s) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 174591427;
        int m = bits ^ 0xa680dc3;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            s.charAt(i);
            st -= st - this.seed ^ m + m;
            int t = h - (m - m ^ (Integer.highestOneBit(h) ^ h));
            int z = 4;
            // Runs four times, with z taking the values 4, 3, 2 and 1; z also scales the m update.
            do {
                if (m >> (this.seed & 0x1f) < st) {
                    st -= Integer.rotateRight(st, t & 0x1f);
                } else {
                    m -= t * z + (t + z) * 403;
                }
            } while (--z > 0);
            int u;
            // Compares t + t with m as signed ints; an overflowing t + t can flip the outcome.
            if (t + t > m) {
                m = Integer.rotateLeft(st, m & 0x1f) ^ st - t;
                u = t + (Integer.rotateRight(st, m & 0x1f) + st * t);
            } else {
                u = t ^ (m >>> (t & 0x1f)) + (t + m);
            }
            h = u ^ Integer.bitCount(u);
            sb.append((char) (((Integer.rotateLeft(h, 25) + m ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 keys under trimmed text plus a hex suffix of 0..1f, in first-seen order. A
     * null key counts under the suffix alone.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int st = this.seed;
        int h = 0xa680ff7 ^ Integer.reverse(st);
        int L = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String k = keys[i];
            int hc = (k == null ? 0 : k.hashCode());
            int t = h + st;
            int u = t ^ (t ^ hc) + (this.seed + st);
            int v = st - (u * hc ^ st - u);
            st = v + ((u + h) * 11 - (v >>> (v & 0x1f)));
            int loops = 1;
            while (loops-- > 0) {
                if ((Integer.lowestOneBit(u) ^ h) == st) {
                    h ^= u ^ st ^ u >>> (hc & 0x1f);
                } else {
                    h -= (u ^ loops) - (u << (h & 0x1f));
                }
            }
            // Addition binds tighter than &, so the case is (u + st) & 3, and cases 0 to 3 cover
            // every value.
            switch (u + st & 3) {
                case 0: st = (st + h) * 497 + (u >>> (this.seed & 0x1f)); break;
                case 1: h ^= u + h ^ this.seed + st; break;
                case 2: u = st + this.seed; break;
                case 3: st = (Integer.bitCount(hc) ^ st) - (st + h); break;
                default: st -= Integer.lowestOneBit(u) ^ st;
            }
            String kk = keys[i];
            // Equal input keys merge only when their suffixes agree; otherwise they land under
            // separate entries.
            kk = ((kk == null ? "" : kk.trim()) + Integer.toHexString((Integer.rotateLeft(u, 12) ^ st ^ h) & 0x1f));
            out.put(kk, out.getOrDefault(kk, 0) + 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value enters as its two 32-bit halves xored
     * together, so 0x0000000100000002L contributes 1 ^ 2 = 3.
     */
    public long mixLongs(long[] values) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int h = 174592124;
        int m = rb ^ 0xa68107c;
        int L = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < L; i++) {
            long lv = values[i];
            int folded = (int) (lv ^ lv >>> 32);
            int z;
            // In wrapping int arithmetic, st + h == h holds exactly when st is 0, whatever h is.
            if (st + h == h) {
                m = (m + h) * 61;
                z = st ^ st;
            } else {
                z = (m << (st & 0x1f)) - (st - st);
            }
            int d = h - z;
            int w = m + (Integer.lowestOneBit(this.seed) ^ st);
            h = d ^ ((w | w) ^ w & 0x19b);
            for (int e = 0; e < 2; e++) {
                st += st << (this.seed & 0x1f);
            }
            m = w + (h + folded + w * folded);
            st ^= (folded ^ st) - Integer.rotateRight(st, h & 0x1f);
        }
        // The high word is (rotateLeft(h, 4) + m) ^ st and the low word is h as unsigned; an empty
        // input packs the initial state.
        return (long) (Integer.rotateLeft(h, 4) + m ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces min(len, 32) bytes from the bytes, key and seed, with acc, mix and x chained
     * between positions.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 174591629;
        int mix = bits ^ 0xa680e8d;
        int L = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            byte rb = data[i];
            int t = acc + (seed + acc);
            // The byte is sign-extended before masking, so -1 gives 31 and 5 gives 5.
            int sh = rb & 0x1f;
            acc = t + (t + mix ^ Integer.rotateRight(x, sh));
            // Compares reverse(x) ^ mix with 20 as a signed value; the first branch triples x.
            if ((Integer.reverse(x) ^ mix) >= 20) {
                x += x + x;
            } else {
                acc += mix << (mix & 0x1f) ^ (Integer.lowestOneBit(1) ^ x);
            }
            Integer.rotateLeft(mix, sh);
            for (int e = 0; e < 4; e++) {
                acc -= acc * mix;
            }
            mix -= (Integer.lowestOneBit(acc) ^ mix) + (mix - acc);
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) + mix ^ x);
        }
        return out;
    }

    /**
     * Distributes up to 32 values into buckets 0..3. The LinkedHashMap lists buckets in the order
     * they first receive a value, not in numeric order.
     */
    public Map<Integer, List<Integer>> bucketByFour(int[] values) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174592068;
        int m = rev ^ 0xa681044;
        int L = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            int v = values[i];
            m ^= h * m ^ h >>> (this.seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                m = m + (m - this.seed + (m ^ st)) ^ (h ^ st ^ (h ^ k));
            }
            // The first slot, st ^ st, is always 0.
            int[] pair = {st ^ st, (this.seed | h) ^ h & 0x366};
            for (int k = 0; k < 2; k++) {
                st ^= h + m + (pair[k] ^ st);
            }
            h = h * v ^ (st + m) * 289 ^ st - m;
            // Clearing the sign bit before % 4 keeps bucket numbers within 0..3.
            int bucket = ((Integer.rotateLeft(h, 8) + m ^ st) & 0x7fffffff) % 4;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ m));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles. Each input is multiplied by a factor in 1..128 and divided by |h| +
     * 1, where the factor and h come from state alone. NaN stays NaN, and the sign of each input
     * is kept.
     */
    public double[] scaleDoubles(double[] nums) {
        int st = this.seed;
        int h = 0xa680fea ^ Integer.reverseBytes(st);
        int L = nums == null ? 0 : Math.min(nums.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            Double.doubleToLongBits(nums[i]);
            int t = h + st;
            for (int k = 0; k < 2; k++) {
                st += h >>> (st & 0x1f);
            }
            st = (st ^ Integer.rotateRight(t, this.seed & 0x1f)) - this.seed * t;
            h += Integer.highestOneBit(st) ^ t;
            // h is converted to double before Math.abs, so h = Integer.MIN_VALUE gives
            // 2147483648.0 and not a negative value; the divisor is at least 1.
            out[i] = nums[i] * (((Integer.rotateLeft(t, 20) - h ^ st) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 64 characters of s with key k into one int, with x and y carried between
     * characters.
     */
    public int foldString(String s, int k) {
        int x = k ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xa680dcc;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // The constant is rotated by the low five bits of x, so each character sees a
            // different rotation.
            int r = Integer.rotateLeft(174591436, x & 0x1f);
            int sh = ch & 0x1f;
            y ^= r ^ Integer.rotateLeft(y, sh);
            int t = x + (ch + 174591436);
            int tsh = t & 0x1f;
            Integer.rotateRight(y, tsh);
            Integer.rotateLeft(t, sh);
            for (int z = 0; z < 4; z++) {
                // tsh is fixed before the loop, so all four subtractions use the same t and shift.
                y -= t - seed - (t >> tsh);
            }
            x = t + (Integer.bitCount(t) ^ y);
        }
        // rotateLeft(174591436, 1) - y is computed first and then xored with x.
        return Integer.rotateLeft(174591436, 1) - y ^ x;
    }

    /**
     * Forward-order chunker over the first 64 characters, returning the mutable list. A cut is
     * made when bit 2 of the mixed value is clear.
     */
    public List<String> chunkByMask(String s) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int h = 174592092;
        int m = rb ^ 0xa68105c;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int t = h ^ m * ch;
            for (int k = 0; k < 4; k++) {
                t ^= Integer.rotateLeft(m, m & 0x1f) - (st + m) * 187;
                st += (st ^ t) - (Integer.highestOneBit(t) ^ m);
            }
            // The update mixes in only the seed's lowest set bit, plus a multiple of t + m.
            st = (st ^ Integer.lowestOneBit(this.seed)) - (t + m) * 229;
            m = m + st ^ t >>> (st & 0x1f);
            h = m - m + (st ^ st);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 8) ^ st ^ m) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Folds up to 32 longs, each first reduced by xoring its high and low halves. The branch below
     * decides whether m takes in the folded value or h absorbs a rotation of z.
     */
    public long foldLongs(long[] values) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int h = 174591542;
        int m = rb ^ 0xa680e36;
        int L = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < L; i++) {
            long lv = values[i];
            int folded = (int) (lv ^ lv >>> 32);
            int base = this.seed;
            int z = (st - (m + m + st * m) + h) * 403 - (m - base);
            // & binds tighter than ^, so the test is (z | m) ^ (z & 0x60) <= 13 in signed
            // comparison.
            if (((z | m) ^ z & 0x60) <= 13) {
                z += (m + folded) * 23;
                m = z - h - (Integer.bitCount(base) ^ z);
            } else {
                h -= Integer.rotateRight(z, base & 0x1f);
            }
            st = (z ^ ((z | h) ^ z & 0x2c) - z * z) - this.seed;
            m += (h + m) * 363;
        }
        // The high word is (rotateLeft(h, 25) - m) ^ st and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 25) - m ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) longs. x, p and q chain from one element to the next, and n
     * also seeds x.
     */
    public List<Long> generateLongsAlt(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int q = 174592115;
        int p = rev ^ 0xa681073;
        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            // (L - 1 - i) counts down to 0 on the last element, so the position from the end
            // enters t.
            int t = q + ((L - 1 - i) * p ^ p * x) + Integer.rotateRight(p, seed & 0x1f);
            // A zero-distance rotation leaves p unchanged, so this tests p == 31.
            if (Integer.rotateLeft(p, 0) == 31) {
                x -= p + x;
            } else {
                p += (x | p) ^ x & 0x66;
            }
            p += seed ^ p;
            q = t ^ (Integer.rotateRight(x, t & 0x1f) ^ x * t);
            out.add(Long.valueOf((long) (Integer.rotateLeft(q, 3) + p ^ x) << 32 ^ q & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reverse-order chunker returning an array. A cut is made when bits 1 and 2 of the mixed value
     * are both clear.
     */
    public String[] splitByFlag(String s) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174592072;
        int m = rev ^ 0xa681048;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            int t = st - Integer.rotateRight(m, h & 0x1f);
            if ((Integer.reverseBytes(0) ^ t) == t) {
                h += this.seed + h;
            } else {
                t += (h + m) * 309;
            }
            int u = m + ((this.seed | m) ^ m & 0x79);
            m = u ^ (h << (u & 0x1f)) + (Integer.reverseBytes(t) ^ u);
            Integer.rotateLeft(h, h & 0x1f);
            st = (this.seed + m) * 117;
            // Both sides are signed ints; the first branch rebuilds h, and the else branch
            // rebuilds m from h.
            if (Integer.rotateLeft(st, m & 0x1f) >= m) {
                h = this.seed * m ^ (Integer.reverseBytes(m) ^ st);
            } else {
                m = (m ^ m) - (m ^ Integer.reverseBytes(h));
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 19) + m ^ st) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Forward-order chunker over the first 64 characters. It cuts whenever the low bit of the
     * mixed value is 0, so chunks tend to be short.
     */
    public List<String> chunkWords(String s) {
        int st = this.seed;
        Integer.reverse(st);
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 174591596;
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int t = st >> (h & 0x1f);
            // t + h is compared with st in wrapping arithmetic; the else branch folds t back into
            // st.
            if (t + h == st) {
                t = (t ^ Integer.rotateRight(st, st & 0x1f)) + ((st << (this.seed & 0x1f)) + (h + c) * 263);
            } else {
                st ^= (st ^ t) + (this.seed ^ t);
            }
            int sh = st & 0x1f;
            int u = h - (t >> sh ^ t >>> sh) - (t ^ st);
            int w = t ^ (t * st ^ u * st);
            int r = 4;
            // Runs four times; w and st feed each other on every pass.
            do {
                w += ((u | c) ^ u & 0x338) - (st + st);
                st = w + w;
            } while (--r > 0);
            h = st ^ w;
            sb.append(c);
            if (((Integer.rotateLeft(h, 10) ^ st ^ w) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Folds two ints and the seed into one int. first also chooses the branch and, in one path,
     * scales v.
     */
    public int mixInts(int first, int second) {
        int s = second ^ first ^ seed;
        int t = (Integer.reverse(s) ^ 0xa6810ab) - 349184342;
        int u = s ^ (174592171 + s) * 489;
        int v = t - ((t | u) ^ t & 0x2e9 ^ t + first);
        int w;
        // Taken only when first is below -402271687.
        if (-402271687 > first) {
            v -= 174592171 + u - (0xa6810ab ^ u);
            w = u + ((174592171 >> (u & 0x1f)) - first * v);
        } else {
            w = u + (u ^ 0xa6810ab ^ (Integer.highestOneBit(v) ^ v));
        }
        int r = Integer.rotateLeft(v, 11) ^ 0xa6810ab;
        int loops = 1;
        // Runs exactly once: the post-decrement tests 1, and then 0 ends the loop.
        while (loops-- > 0) {
            v ^= w + r;
            r += w - w + (v + w) * 373;
        }
        return Integer.rotateLeft(r, 29) ^ w ^ v;
    }

    /**
     * Forward-order chunker returning the mutable list, with cuts made where the low bit of
     * (rotateLeft(h, 20) - m) ^ st is 0.
     */
    public List<String> chunkLines(String s) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 174591428;
        int m = bits ^ 0xa680dc4;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int t = m * st ^ (m + h) * 101;
            for (int z = 0; z < 3; z++) {
                if (((h | z) ^ h & 0x292) > z) {
                    h ^= st - this.seed;
                } else {
                    st += this.seed ^ h ^ Integer.rotateRight(t, z & 0x1f);
                }
            }
            int rounds = 3;
            st = st << (this.seed & 0x1f) ^ h + st;
            m = t + (Integer.lowestOneBit(h) ^ st);
            // Runs three times; m and h feed each other on every round.
            do {
                m += (m + st) * 229;
                h += h * m - (h << (st & 0x1f));
            } while (--rounds > 0);
            sb.append(c);
            if (((Integer.rotateLeft(h, 20) - m ^ st) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Copies a map, appending to each key a hex suffix from state chained across entries in the
     * input's iteration order, and prefixing pref. A null map gives an empty map, and a null pref
     * acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String pref) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int h = 174591787;
        int m = rb ^ 0xa680f2b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            h = (h ^ m) + Integer.rotateRight(m, st & 0x1f);
            for (int q = 0; q < 3; q++) {
                st -= (this.seed + m) * 645 + Integer.rotateLeft(m, hc & 0x1f);
                m ^= (st + st) * 321 + (Integer.reverse(this.seed) ^ st);
            }
            st -= (m & 0x2ea ^ (m | h)) - ((h | h) ^ h & 0x280);
            m = (h ^ hc) - ((this.seed | h) ^ h & 0x20a);
            // The suffix is the hex of an unmasked int, 1 to 8 digits (8 when negative). Two
            // entries that produce the same key collapse into one, with the later value kept.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h, 10) ^ st ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read in reverse, into eight bins. m is never reassigned in
     * the loop, so every hit adds the same amount and the bins total L * ((m & 3) + 1).
     */
    public int[] histogram(String s) {
        int bits = Integer.bitCount(seed);
        int h = 174591782;
        int m = bits ^ 0xa680f26;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            Integer.rotateRight(m, m & 0x1f);
            h += ((m | m) ^ m & 0x88) - (h ^ m);
            for (int z = 0; z < 2; z++) {}
            int t = m - m - (Integer.reverseBytes(c) ^ h);
            // Clearing the sign bit keeps the index in 0..7, and each increment is between 1 and
            // 4.
            bins[((m - t ^ t ^ Integer.rotateLeft(h, 22) ^ m) & 0x7fffffff) % 8] += (m & 3) + 1;
        }
        return bins;
    }

    /**
     * Encodes up to 64 characters into printable characters 32..95. st, h and m carry across
     * characters.
     */
    public String encodeText(String s) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174591439;
        int m = rev ^ 0xa680dcf;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int t = m ^ ((this.seed | st) ^ st & 0x30d ^ st << (h & 0x1f));
            m = t + t * h;
            int z = 4;
            // Runs four times with z going 3, 2, 1 and 0; each pass overwrites m from st, ch and
            // z.
            while (z-- > 0) {
                int u = (st | ch) ^ st & 0x2dc;
                m = u ^ (st >>> (u & 0x1f) ^ ((st | z) ^ st & 0x319));
            }
            int base = this.seed;
            int w = h * base;
            // h is rotated by the seed's low five bits after w has captured the previous h.
            h = Integer.rotateRight(h, base & 0x1f);
            for (int k = 0; k < 3; k++) {
                w -= (this.seed + m) * 327 - m * m;
            }
            st = w - (m + h);
            // Masking to 0..63 and adding 32 gives a character from space to '_'.
            out.append((char) (((Integer.rotateLeft(h, 10) ^ st ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(len, 32) ints, each derived from h, m and st as stepped once per position.
     */
    public int[] mixArray(int[] vals) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174592303;
        int m = rev ^ 0xa68112f;
        int[] out = new int[vals == null ? 0 : Math.min(vals.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = vals[i];
            int base = this.seed;
            // t takes h from the previous position, so entries are chained in array order.
            int t = (h - (st + base)) * base;
            h = t - (t + st) * 299;
            Integer.rotateRight(h, base & 0x1f);
            m = (t << (base & 0x1f)) - (t - m);
            for (int k = 0; k < 4; k++) {
                m ^= Integer.rotateRight(st, m & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 1) + m ^ st;
        }
        return out;
    }

    /**
     * Returns min(len, 32) ints; each element is combined into m through x ^ st after st and h are
     * stepped.
     */
    public int[] shuffleInts(int[] vals) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174591777;
        int m = rev ^ 0xa680f21;
        int[] out = new int[vals == null ? 0 : Math.min(vals.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = vals[i];
            int r = 4;
            while (r-- > 0) {
                // The comparison h + seed > h depends on wrapping addition, so near the top of the
                // int range it can fail even for a positive seed.
                if (h + this.seed > h) {
                    st ^= (this.seed | h) ^ h & 0x250;
                } else {
                    h -= Integer.rotateLeft(st, st & 0x1f);
                }
            }
            int base = this.seed;
            int t = m + ((m + m) * 379 + (h >> (base & 0x1f)));
            h -= h + base;
            m = t - ((Integer.lowestOneBit(base) ^ st) + (x ^ st));
            out[i] = Integer.rotateLeft(h, 31) + m ^ st;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..11, listed in first-use order. Each list holds v ^ m,
     * where m comes from this step.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] vals) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174592000;
        int m = rev ^ 0xa681000;
        int L = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            int v = vals[i];
            // Uses the low two bits of the seed's lowest set bit xored with h; value 3 falls to
            // default.
            switch ((Integer.lowestOneBit(this.seed) ^ h) & 3) {
                case 0: st += (h + v) * 487 ^ h + st; break;
                case 1: h ^= m * v - Integer.rotateLeft(st, st & 0x1f); break;
                case 2: h += m - m - (m + v) * 731; break;
                default: h -= Integer.rotateRight(st, st & 0x1f) - (h + h);
            }
            st -= st + m;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(h, h & 0x1f) < m) {
                    h ^= h * st - (m - h);
                } else {
                    st -= Integer.rotateRight(h, j & 0x1f) + ((h | m) ^ h & 0x2d6);
                }
            }
            int t = m ^ m >>> (h & 0x1f);
            h ^= (this.seed ^ st) + Integer.rotateRight(t, t & 0x1f);
            m = t + (Integer.bitCount(st) ^ st);
            // Clearing the sign bit keeps % 12 within 0..11.
            int buck = ((Integer.rotateLeft(h, 25) - m ^ st) & 0x7fffffff) % 12;
            List<Integer> lst = out.get(buck);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(buck, lst);
            }
            lst.add(Integer.valueOf(v ^ m));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0..1f hex suffix, using the string's
     * hashCode to drive the state.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174592317;
        int m = rev ^ 0xa68113d;
        int L = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = items[i];
            int hc = (s == null ? 0 : s.hashCode());
            h += st * hc - (h + h) * 743;
            int z = 2;
            while (z-- > 0) {
                // Compares seed + m with the loop counter z, which is 1 and then 0; the two passes
                // may take different branches.
                if (this.seed + m >= z) {
                    st += st * h ^ h + h;
                } else {
                    m ^= h - st;
                }
            }
            st -= (m | m) ^ m & 0x11d ^ (this.seed ^ st);
            m = m - ((h | h) ^ h & 0x1e6) ^ (h >> (hc & 0x1f) ^ st >>> (st & 0x1f));
            // The suffix is (rotateLeft(h, 11) + m) ^ st masked to 0..31, so at most two hex
            // digits are appended.
            String key = ((items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) + m ^ st) & 0x1f));
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Rebuilds a map whose keys are pref + key + a hex suffix and whose values are stringified,
     * following the input's iteration order. A null map returns empty, and later entries overwrite
     * earlier ones on a key clash.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String pref) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174592389;
        int m = rev ^ 0xa681185;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int z = st - (((this.seed | st) ^ st & 0x25d) + Integer.rotateRight(st, st & 0x1f));
            int base = this.seed;
            h ^= h >> (base & 0x1f);
            int u = h >> (z & 0x1f) ^ h - z;
            // Subtraction binds tighter than &, so the selector is (m - hc) & 3; values 2 and 3
            // both change m, 1 changes h, and 0 rotates h.
            int sel = m - hc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m -= (h | base) ^ h & 0x353 ^ ((base | m) ^ m & 0x21e);
                } else {
                    h -= u ^ base;
                }
            } else {
                int sh = u & 0x1f;
                int rr = Integer.rotateRight(u, sh);
                h += Integer.rotateLeft(h, sh) ^ rr;
            }
            st = u - (Integer.lowestOneBit(u) ^ u);
            // The suffix is (rotateLeft(h, 22) - m) ^ st without masking, so it can run to eight
            // hex digits.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h, 22) - m ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 32 longs in reverse order. Each long first has its halves xored to one int,
     * and the final state is packed into a long.
     */
    public long hashLongs(long[] store) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174591452;
        int m = rev ^ 0xa680ddc;
        int L = store == null ? 0 : Math.min(store.length, 32);
        for (int i = 0; i < L; i++) {
            // L is capped first, so for a 40-element array this reads indices 31 down to 0.
            long lv = store[L - 1 - i];
            int folded = (int) (lv ^ lv >>> 32);
            int t = h - this.seed ^ (m ^ m);
            int u = m - ((t ^ h) + ((m | folded) ^ m & 0x3af));
            st = t + (u + h - (h + h));
            m = u + (st + st);
            int z = 1;
            while (z-- > 0) {
                h -= h << (folded & 0x1f) ^ Integer.rotateLeft(st, m & 0x1f);
                st += Integer.reverse(st) ^ st ^ (Integer.lowestOneBit(z) ^ m);
            }
        }
        // The high word is (rotateLeft(h, 23) - m) ^ st and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 23) - m ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 trimmed items with a hex suffix of 0..1f taken from state that advances once
     * per item.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 174592196;
        int m = bits ^ 0xa6810c4;
        int L = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String str = items[i];
            if (str != null) {
                str.hashCode();
            }
            st ^= Integer.rotateLeft(m, h & 0x1f);
            int z = 1;
            while (z-- > 0) {
                // The conditional picks m's lowest set bit when m >> (seed & 0x1f) <= st, and
                // otherwise st shifted by its own low five bits.
                st ^= m >> (this.seed & 0x1f) <= st ? Integer.lowestOneBit(m) : st << (st & 0x1f);
            }
            m -= h & 0x357 ^ (h | st);
            int[] nums = new int[4];
            int base = this.seed;
            h = st >> (base & 0x1f);
            nums[0] = (st | h) ^ st & 0x25c;
            nums[1] = (h | h) ^ h & 0x34f;
            nums[2] = Integer.rotateLeft(h, base & 0x1f);
            nums[3] = h ^ st;
            // Each pass rotates h by st's low five bits and adds m shifted by one nums entry.
            for (int k = 0; k < 4; k++) {
                int t = m << (nums[k] & 0x1f);
                h = Integer.rotateRight(h, st & 0x1f) + t;
            }
            String keyn = ((items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 31) - m ^ st) & 0x1f));
            out.put(keyn, out.getOrDefault(keyn, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes one int with the seed: four conditional rounds on n, then one of two formulas for v
     * chosen by seed ^ r.
     */
    public int mixSingle(int x) {
        int n = this.seed ^ x;
        int r = Integer.reverse(n) ^ 0xa680f29;
        int t = 174591785 + ((this.seed + r) * 327 + (n << 9));
        int u = t + ((t ^ r) - Integer.rotateLeft(n, n & 0x1f));
        int w = r - seed - (u + seed) * 743;
        for (int i = 0; i < 4; i++) {
            // r + i is compared with n as signed ints; n is changed either way, so the test can
            // flip between rounds.
            if (r + i <= n) {
                n -= n + x + (r + n);
            } else {
                n += Integer.rotateLeft(w, n & 0x1f);
            }
        }
        int v;
        // Picks the richer formula when seed ^ r exceeds 17 as a signed value.
        if ((this.seed ^ r) > 17) {
            int q = Integer.reverseBytes(n) ^ n;
            v = q - (r + seed) * 233 - ((seed | n) ^ n & 0x364 ^ n * n);
        } else {
            v = ((w | r) ^ w & 0xdb) + w;
        }
        int z = r + (this.seed + r);
        return Integer.rotateLeft(v, 11) ^ n - (n - n) ^ z;
    }

    /**
     * Generates min(64, max(0, n)) longs. q, x and p evolve together, and each element packs
     * (rotateLeft(q, 3) - p) ^ x over q.
     */
    public List<Long> expandSeed(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int q = 174591663;
        int p = rev ^ 0xa680eaf;
        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            q += (p >>> (q & 0x1f)) + Integer.rotateLeft(x, p & 0x1f);
            x += (x | q) ^ x & 0x3b3;
            p -= (L - 1 - i + x) * 689 - Integer.rotateRight(q, seed & 0x1f);
            Integer.rotateRight(p, seed & 0x1f);
            Integer.rotateLeft(p, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                q += p;
            }
            // The test uses the wrapped difference q - x, so it is not the same as checking q > x.
            if (q - x >= 1) {
                q -= Integer.rotateRight(x, q & 0x1f) + ((q | q) ^ q & 0x258);
            } else {
                x ^= (p + q) * 585 - (p - q);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(q, 3) - p ^ x) << 32 ^ q & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns min(len, 32) ints. Each element enters through its low five bits, used as a shift,
     * and through its highest set bit.
     */
    public int[] rotateInts(int[] vals) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 174591956;
        int m = bits ^ 0xa680fd4;
        int[] out = new int[vals == null ? 0 : Math.min(vals.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = vals[i];
            int z = m - m;
            int sh = x & 0x1f;
            int t = st + (z - Integer.rotateLeft(h, sh));
            int msh = m & 0x1f;
            h -= Integer.rotateRight(m, msh) - (Integer.reverse(t) ^ t);
            // z is always 0 here, so this branch runs when m <= 0.
            if (z >= m) {
                h = Integer.rotateLeft(m, msh) ^ t * t;
            } else {
                t = Integer.highestOneBit(x) ^ h;
            }
            m ^= Integer.reverseBytes(t) ^ m ^ h * m;
            st = t + ((t >> sh) - (Integer.highestOneBit(m) ^ m));
            out[i] = Integer.rotateLeft(h, 21) ^ st ^ m;
        }
        return out;
    }

    /**
     * Passes x through a newly created HashMixer5's foldInt and then mixes only that result l with
     * the seed, so x affects the output only through l.
     */
    public int mixWithHelper(int x) {
        int[] nums = new int[3];
        int l = new HashMixer5().foldInt(x);
        int s = this.seed ^ l;
        int t = Integer.reverseBytes(s) ^ 0xa680f1d;
        int base = this.seed;
        // The two s terms cancel, so a always equals seed.
        int a = s ^ (s ^ base);
        nums[0] = a ^ a;
        nums[1] = (a | base) ^ a & 0x60;
        nums[2] = (base | t) ^ t & 0x2fe;
        for (int i = 0; i < 3; i++) {
            t -= t - nums[i] - Integer.rotateLeft(174591773, t & 0x1f);
        }
        int d = a - l;
        int p2 = a + ((t ^ l) - (d + d) * 681);
        int q2 = p2 - (Integer.rotateRight(p2, l & 0x1f) - Integer.rotateRight(p2, d & 0x1f));
        int r2 = t + (Integer.rotateRight(t, q2 & 0x1f) + ((t | q2) ^ t & 0x2a7));
        return Integer.rotateLeft(d, 3) ^ q2 ^ r2;
    }

    /**
     * Copies entries with keys pre + key + an unmasked hex suffix and stringified values. State
     * chains across entries in iteration order; a null map returns empty.
     */
    public Map<String, String> tagEntries(Map<String, String> map, String pre) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 174591538;
        int m = rev ^ 0xa680e32;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            m = (m + m) * 829 - (m + h);
            int t = h + ((h | m) ^ h & 0x308);
            st -= this.seed * t;
            h = t - ((st | t) ^ st & 0x2a7);
            int r = 2;
            // Runs twice; each pass sets m = st - h and then adds it to h.
            while (r-- > 0) {
                m = st - h;
                h += m;
            }
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 21) + m ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the seed through fixed steps and a three-way switch.
     */
    public int mixCode(int x) {
        int n = this.seed ^ x;
        int r = Integer.reverse(n) ^ 0xa681133;
        int t = n ^ x;
        int u = Integer.rotateRight(r, 19) - (174592307 + t);
        int v = r ^ u - r - (t + r) * 675;
        int w = u + (u - seed);
        // (seed + v) & 3 selects the case: 0 and 1 change t, while 2 and 3 share default and
        // change w.
        switch (seed + v & 3) {
            case 0: t -= w >>> (x & 0x1f) ^ (v + t) * 211; break;
            case 1: t += v - t; break;
            default: w -= Integer.rotateLeft(t, v & 0x1f) ^ v - v;
        }
        return Integer.rotateLeft(w, 6) - v ^ t;
    }

    /**
     * Hashes the first 64 characters from last to first under key, carrying x, y and z between
     * characters.
     */
    public int hashChars(String s, int key) {
        int x = key ^ this.seed;
        int bits = Integer.bitCount(x);
        int y = 174591608;
        int z = bits ^ 0xa680e78;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            Integer.highestOneBit(y);
            for (int k = 0; k < 2; k++) {
                // Each pass sets y to z, so y enters the rest of the step equal to z.
                y -= y - z;
            }
            int t = z - (Integer.rotateRight(x, c & 0x1f) ^ z - z);
            int u = t - (((t | t) ^ t & 0x227) - Integer.rotateLeft(t, x & 0x1f));
            z = u - (y << (seed & 0x1f));
            y -= (x << (seed & 0x1f)) + (z + z) * 75;
        }
        // rotateLeft(y, 8) ^ x ^ z combines the three state words.
        return Integer.rotateLeft(y, 8) ^ x ^ z;
    }

    /**
     * Counts up to 32 trimmed items with a 0..1f hex suffix. The item's hashCode enters st, and st
     * carries over to the next item.
     */
    public Map<String, Integer> countWithIndex(String[] items) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int h = 174592190;
        int m = rb ^ 0xa6810be;
        int L = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = items[i];
            int hc = (s == null ? 0 : s.hashCode());
            int t = st + (m << (this.seed & 0x1f) ^ (st ^ h));
            int z = h - h;
            int sh = z & 0x1f;
            int u = t + (Integer.rotateRight(z, sh) - Integer.rotateLeft(t, sh));
            int w = m + (z + m ^ Integer.rotateRight(z, m & 0x1f));
            for (int k = 0; k < 3; k++) {
                // All three passes assign the same value, so u ends as w + w.
                u = w + w;
            }
            m = w + (u >>> (u & 0x1f));
            st = u - ((hc + u) * 557 + this.seed * m);
            h = z + (m ^ m);
            String key = ((items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) - m ^ st) & 0x1f));
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed items with a 0..1f suffix. The item's hashCode reaches m through its
     * lowest set bit.
     */
    public Map<String, Integer> countByHash(String[] items) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int h = 174591995;
        int m = rb ^ 0xa680ffb;
        int L = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = items[i];
            int hc = (s == null ? 0 : s.hashCode());
            int t = st ^ (m - this.seed ^ (Integer.lowestOneBit(h) ^ h));
            m += Integer.lowestOneBit(hc) ^ h ^ Integer.rotateRight(h, t & 0x1f);
            int w = (t ^ t) + (t ^ Integer.reverse(m));
            h = w * m - (h + ((m >>> (this.seed & 0x1f)) + (m - m))) * w;
            st = m + m + w;
            // (rotateLeft(h, 1) + m) ^ st is masked to 0..31 before conversion to hex.
            String key = ((items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) + m ^ st) & 0x1f));
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Folds one int with the seed by fixed steps and a switch; no loop carries state between
     * calls.
     */
    public int foldInt(int x) {
        int n = this.seed ^ x;
        int r = Integer.reverseBytes(n) ^ 0xa680e10;
        int t = 174591504 - ((r | x) ^ r & 0x161);
        int u = t + t + (n ^ t);
        int w = r - Integer.rotateRight(t, t & 0x1f);
        int c = Integer.bitCount(x) ^ u;
        int z = c - (seed ^ w ^ w * seed);
        for (int i = 0; i < 2; i++) {
            // Both passes set z to u * u, replacing the value computed just above.
            z = u * u;
        }
        // The low two bits of u rotated by itself select the case: 0 changes u, 1 changes w, and 2
        // or 3 change z.
        switch (Integer.rotateRight(u, u & 0x1f) & 3) {
            case 0: u += u - this.seed + (z - u); break;
            case 1: w ^= Integer.rotateRight(u, this.seed & 0x1f) - ((u | u) ^ u & 0x143); break;
            default: z = z ^ u ^ Integer.rotateRight(z, w & 0x1f);
        }
        return Integer.rotateLeft(z, 12) + w ^ u;
    }

    /**
     * Combines two ints and the seed; the rotation of u by first & 0x1f is the only place first
     * enters apart from s and w.
     */
    public int combine(int first, int second) {
        int[] nums = new int[2];
        int s = second ^ first ^ seed;
        int t = Integer.bitCount(s) ^ 0xa680dfa;
        int u = t - ((seed | t) ^ t & 0x25f);
        nums[0] = Integer.rotateLeft(u, first & 0x1f);
        // This is an arithmetic shift of s by its own low five bits, so a negative s keeps its
        // sign.
        nums[1] = s >> (s & 0x1f);
        for (int i = 0; i < 2; i++) {
            u -= (s ^ s) + (s >> (nums[i] & 0x1f));
        }
        int v = 174591482 - (s - 174591482);
        int w = (v + s) * 943 + (u + first);
        // w - w cancels, so the rotated term is (v * w) >> (seed & 0x1f); that is then rotated by
        // 4 and xored with s and w.
        return Integer.rotateLeft(w - w + (v * w >> (seed & 0x1f)), 4) ^ s ^ w;
    }

    /**
     * Emits one printable character (32..95) per input character, reading the first 64 characters
     * in reverse order.
     */
    public String scrambleReverse(String s) {
        int st = this.seed;
        Integer.reverse(st);
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 174592191;
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            int t = (h | st) ^ h & 0x3b2;
            int u = t - (h + t);
            int w = Integer.rotateLeft(st, ch & 0x1f) - (u + u) * 275 ^ u;
            int z = 3;
            // Runs three times; w is xored with seed each time, so w ends xored with seed once
            // overall.
            while (z-- > 0) {
                st -= (st + h) * 789;
                w ^= this.seed;
            }
            h += this.seed * st + (w - st);
            // Masking to 0..63 and adding 32 keeps every character between space and '_'.
            sb.append((char) (((st ^ Integer.rotateLeft(h, 25) - w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 64 characters into twelve bins. h is never reassigned in the loop, so every
     * increment is (h & 3) + 1 and the bins total L times that.
     */
    public int[] histogram12(String s) {
        int st = this.seed;
        int h = 0xa680e6c ^ Integer.reverseBytes(st);
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < L; i++) {
            int[] parts = new int[4];
            // & binds tighter than ^, so c is (char | st) ^ (st & 0x3c6).
            int c = (s.charAt(i) | st) ^ st & 0x3c6;
            parts[0] = Integer.highestOneBit(h) ^ st;
            parts[1] = (c + st) * 441;
            int t = parts[2] = h + c;
            parts[3] = (st + st) * 219;
            for (int k = 0; k < 4; k++) {
                st = (Integer.highestOneBit(h) ^ c) + Integer.rotateRight(c, parts[k] & 0x1f);
            }
            int u = c - (Integer.rotateRight(st, c & 0x1f) ^ t * 739);
            int sh = u & 0x1f;
            st ^= Integer.rotateLeft(st, sh) ^ h >> sh;
            // The index is the sign-cleared mix % 12, within 0..11.
            bins[((Integer.rotateLeft(u, 21) ^ st ^ h) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Generates min(64, max(0, n)) longs, with x, p and q chained between elements.
     */
    public List<Long> generateWords(int n) {
        int x = this.seed ^ n;
        int bits = Integer.bitCount(x);
        int q = 174592176;
        int p = bits ^ 0xa6810b0;
        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            int[] arr = new int[4];
            // Xoring in i makes equal state at different positions still diverge.
            x ^= p ^ i;
            arr[0] = p << (q & 0x1f);
            arr[1] = Integer.rotateLeft(x, this.seed & 0x1f);
            arr[2] = Integer.rotateRight(x, p & 0x1f);
            arr[3] = Integer.reverse(q) ^ p;
            for (int j = 0; j < 4; j++) {
                q -= Integer.reverse(arr[j]) ^ q;
            }
            q ^= Integer.rotateLeft(p, this.seed & 0x1f) ^ (Integer.reverseBytes(i) ^ x);
            int loopc = 2;
            do {
                p = p & 0x1fc ^ (p | i) ^ p + p;
                x ^= (x + q) * 453 + ((p | p) ^ p & 0x392);
            } while (--loopc > 0);
            p -= Integer.bitCount(this.seed) ^ q ^ x >>> (this.seed & 0x1f);
            // The high word is (rotateLeft(q, 18) - p) ^ x and the low word is q as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(q, 18) - p ^ x) << 32 ^ q & 0xffffffffL));
        }
        return out;
    }
}
