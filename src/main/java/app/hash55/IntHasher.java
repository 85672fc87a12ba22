/*
 * Turns ints, strings, int arrays, byte arrays and doubles into scrambled ints, longs, bytes,
 * chars, string pieces, bucket maps and histograms, all keyed by the mutable public seed field. No
 * method calls another method of the class. Each one seeds a few local words from seed, often
 * xored with an argument, then updates them once per input element with shifts, rotations,
 * multiplies and xors, and returns a freshly built result. No method writes to a field, so the
 * only shared state is seed, and changing it changes every later result. Inputs are truncated
 * first (64 characters or sequence items, 32 array elements), which caps the work per call.
 */
package app.hash55;

import app.hash82.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assorted integer, string, byte and double mixing routines keyed by {@link #seed}.
 * Inputs are capped (64 chars / 64 items for counts, 32 entries for arrays).
 */
public final class IntHasher {
    /**
     * Public and non-final, so callers can rekey an instance at any time; every method reads it at
     * call time, and many xor it with an argument, so for example n equal to seed makes seed ^ n
     * zero.
     */
    public int seed = 744921;
    public final long salt;

    public IntHasher() {
        salt = 662838364L;
    }

    /**
     * Builds a list of longs whose length is n clamped to 0..64, so n = -3 gives an empty list and
     * n = 100 gives 64 entries. n still feeds the starting key through seed ^ n, and each element
     * advances a key/state pair once.
     */
    public List<Long> mixLongSequence(int n) {
        int key = this.seed ^ n;
        int state = Integer.bitCount(key) ^ 0x27822005;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int bits = Integer.bitCount(this.seed) ^ 0x27822005;
            int cur = this.seed;
            // Java binds + and * tighter than ^, so this is (state + difference) ^ (key *
            // constant); shift distances are masked to 0..31, the same range the int shift
            // operator would use.
            state = state + (bits - (662839301 >>> (cur & 0x1f))) ^ key * 662839301;
            int d = key - (key ^ i ^ 662839301 >> (cur & 0x1f));
            int e = d - (state * 662839301 - (d ^ d));
            // Chooses one of four updates from the low two bits of the selector expression.
            switch ((state ^ state) & 3) {
                case 0 -> e ^= e * e;
                case 1 -> state = Integer.bitCount(cur) ^ 0x27822005;
                case 2 -> state ^= state - i;
                default -> e -= 662839301 * e + (662839301 - cur);
            }
            key = e - ((Integer.bitCount(state) ^ 0x27822005) + (662839301 >> (e & 0x1f)));
            // Packs two words: the high 32 bits come from the rotated constant, key and state,
            // shifted up after widening to long, and the low 32 bits are the constant masked with
            // 0xffffffffL, because & binds tighter than ^ and the mask keeps it from
            // sign-extending.
            out.add((long) (Integer.rotateLeft(662839301, 27) ^ key ^ state) << 32 ^ 662839301 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same 0..64 clamp on n as the other sequence builders. The per-element driver is rot, which
     * is rotated right by its own low five bits each round, together with an accumulator that the
     * inner do-while updates three times per element.
     */
    public List<Long> rotateLongSequence(int n) {
        int mixed = Integer.reverseBytes(seed ^ n);
        int rot = 662838679;
        int acc = mixed ^ 0x27821d97;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int shifted = rot >>> (seed & 0x1f);
            int t = shifted - (shifted >> (acc & 0x1f));
            rot = Integer.rotateRight(rot, rot & 0x1f);
            int k = 3;
            // With k starting at 3 and the test --k > 0, the body runs exactly three times (k = 3,
            // 2, 1).
            do {
                acc += (t | acc) ^ t & 0x276 ^ ((acc | rot) ^ acc & 0x26d);
                t -= rot + acc - (Integer.lowestOneBit(seed) ^ t);
            } while (--k > 0);
            // High word is t ^ (rotl(rot, 9) - acc), because subtraction binds tighter than ^. Low
            // word is rot taken as unsigned.
            out.add((long) (t ^ Integer.rotateLeft(rot, 9) - acc) << 32 ^ rot & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters into runs but walks them from index m-1 down to
     * 0, so the pieces joined together read that prefix reversed: for "abc" they join to "cba". A
     * null string is treated as empty and yields an empty list.
     */
    public List<String> chunkStringByHash(String s) {
        int cur = this.seed;
        int state = 0x27821fb1 ^ Integer.reverseBytes(cur);
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int step = cur + (state + cur) * 243;
            int t = Integer.bitCount(state) ^ step;
            // Signed comparison of state - seed against step; wraparound in either subtraction can
            // decide which branch runs.
            if (state - this.seed <= step) {
                t -= (step | ch) ^ step & 0x2b8 ^ state + ch;
                state -= step + step;
            } else {
                state ^= Integer.bitCount(ch) ^ t ^ t + t;
            }
            int k = 4;
            // Four passes (k = 4, 3, 2, 1) of the same subtraction before the cut test.
            do {
                state -= state ^ t;
            } while (--k > 0);
            cur = this.seed * t;
            sb.append(ch);
            // Closes the current piece after this character when bit 1 of the mixed value is
            // clear; the builder is then reset and reused.
            if (((Integer.rotateLeft(t - (t - cur), 9) + state ^ cur) & 2) == 0) { parts.add(sb.toString()); sb.setLength(0); }
        }
        // Adds the unfinished trailing run, so the pieces always cover all m characters and none
        // is empty.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Counts keys built from the first 32 strings. Each key is the trimmed string followed by an
     * unpadded lowercase hex tag from 0 to 1f, for example " ab " with tag 0x1a becomes "ab1a".
     * Equal keys share one count, the LinkedHashMap keeps keys in first-seen order, and a null
     * array gives an empty map. Because the tag is not separated from the text, "a" with tag 0x15
     * and "a1" with tag 5 both give "a15" and share a count.
     */
    public Map<String, Integer> countHashedStrings(String[] t) {
        int cur = this.seed;
        int rev = Integer.reverse(cur);
        int acc = 662839163;
        int mix = rev ^ 0x27821f7b;
        int m = (t == null) ? 0 : Math.min(t.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            // The hash is taken from the untrimmed string while the key uses the trimmed one, so "
            // ab" and "ab" get the same prefix but can get different tags. A null element hashes
            // as 0 and contributes an empty prefix.
            int h = (t[i] == null) ? 0 : t[i].hashCode();
            int[] v = new int[3];
            acc -= mix * h - (mix ^ acc);
            int rot = mix + Integer.rotateLeft(acc, this.seed & 0x1f);
            v[0] = acc ^ acc;
            v[1] = (rot | acc) ^ rot & 0x61;
            v[2] = h * rot;
            // Folds all three lanes of v into cur, each added to the current acc first.
            for (int j = 0; j < 3; j++) { cur ^= v[j] + acc; }
            int prod = acc * rot;
            cur = prod - cur * cur ^ ((this.seed | rot) ^ rot & 0x15f);
            mix = (rot ^ Integer.lowestOneBit(acc)) + prod;
            String key = (t[i] == null ? "" : t[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ cur ^ mix) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Hashes under the extra key a: the outer loop runs once per character up to 64, and each
     * round applies four conditional updates to acc before acc is rebuilt from state, seed and
     * key.
     */
    public int hashStringWithSeed(String s, int a) {
        int key = a ^ seed;
        int rev = Integer.reverse(key);
        int state = 662839138;
        int acc = rev ^ 0x27821f62;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            s.charAt(i);
            key ^= Integer.rotateLeft(acc, key & 0x1f);
            for (int k = 4; k > 0; k--) {
                int x;
                int y;
                // key * key can overflow and turn negative, so the branch follows the signed
                // 32-bit product rather than the true square.
                if (key * key >= acc) {
                    x = key ^ key;
                    y = Integer.bitCount(state) ^ key;
                } else {
                    x = Integer.lowestOneBit(acc) ^ acc;
                    y = Integer.rotateRight(acc, key & 0x1f);
                }
                acc -= x - y;
            }
            acc = ((state | seed) ^ state & 0xc1) - seed * key;
            state ^= (key | state) ^ key & 0x365;
        }
        // Parsed as (rotl(state, 13) + acc) ^ key.
        return Integer.rotateLeft(state, 13) + acc ^ key;
    }

    /**
     * Splits the first min(length, 64) characters in forward order, so a 100-character input
     * returns pieces that join to its first 64 characters. A null string gives an empty list.
     */
    public List<String> splitTextByParity(String s) {
        int cur = this.seed;
        int rb = Integer.reverseBytes(cur);
        int state = 662839169;
        int mix = rb ^ 0x27821f81;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            cur += (mix + ch) * 181;
            state -= state - state;
            // Picks one of four state or cur updates from the low two bits of state ^ seed.
            switch ((state ^ this.seed) & 3) {
                case 0 -> state -= (this.seed + mix) * 293 - (Integer.highestOneBit(cur) ^ mix);
                case 1 -> cur += state ^ mix;
                case 2 -> state = cur + mix + Integer.rotateLeft(state, ch & 0x1f);
                case 3 -> state -= (mix | state) ^ mix & 0x235;
                default -> mix -= this.seed ^ state;
            }
            mix = (mix ^ Integer.rotateRight(cur, this.seed & 0x1f)) + cur * cur;
            sb.append(ch);
            // A piece ends after this character when the low bit of the combined value is 0. The
            // remainder after the loop is appended as a final piece.
            if (((Integer.rotateLeft(state, 17) ^ cur ^ mix) & 1) == 0) { parts.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns running totals: out[i] is the sum of the packed longs for elements 0 through i, over
     * at most 32 inputs. The sum uses plain long arithmetic, so it wraps past Long.MAX_VALUE
     * instead of throwing. A null or empty array yields a zero-length array.
     */
    public long[] cumulativeLongSums(int[] v) {
        int cur = this.seed;
        int bc = Integer.bitCount(cur);
        int state = 662838529;
        int mix = bc ^ 0x27821d01;
        int m = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[m];
        long acc = 0;
        for (int i = 0; i < m; i++) {
            int x = v[i];
            int t = cur + (state ^ mix);
            cur = t + t * x;
            mix = mix ^ (mix ^ mix) ^ (cur << (this.seed & 0x1f)) + (cur ^ x);
            for (int k = 0; k < 3; k++) {
                // cur >>> s equals cur only when the shift s is 0 or cur is 0; any other distance
                // clears a set high bit or the sign bit and changes the value.
                if (cur >>> (state & 0x1f) == cur) state ^= (mix | mix) ^ mix & 0x31a;
                else mix >>>= this.seed & 0x1f;
            }
            Integer.rotateRight(cur, x & 0x1f);
            for (int k = 0; k < 4; k++) mix -= mix - state;
            state ^= cur * state - ((state | cur) ^ state & 0xf3);
            // Adds this element's packed value (high word from the rotation, cur and mix; low word
            // state as unsigned) to the running total before storing it.
            acc += (long) (Integer.rotateLeft(state, 19) ^ cur ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets numbered 0 to 14. Each list stores x ^ mix rather
     * than x, buckets appear in the order they were first used, and bucket numbers never chosen
     * have no key, so the map can hold fewer than 15 entries.
     */
    public Map<Integer, List<Integer>> bucketIntsByModulo(int[] v) {
        int rb = Integer.reverseBytes(seed);
        int state = 662839117;
        int mix = rb ^ 0x27821f4d;
        int m = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int x = v[i];
            int t = Integer.rotateLeft(mix, state & 0x1f) - (state + mix);
            int k = 2;
            while (--k > 0) {}
            Integer.reverse(x);
            int z = mix - mix;
            state = z ^ z - z;
            mix -= Integer.reverseBytes(x) ^ t;
            for (int j = 0; j < 4; j++) { state += seed * state ^ (state + t) * 89; }
            // Clearing the sign bit before % 15 keeps the index non-negative: a mixed value of -1
            // becomes 2147483647, and 2147483647 % 15 = 7.
            int idx = ((t ^ Integer.rotateLeft(state, 31) + mix) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(idx);
            // A bucket list is created the first time its index is hit, so every list in the map
            // is non-empty.
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(idx, bucket); }
            bucket.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Counts the first min(length, 64) characters, read from last to first, into nine bins. Each
     * character adds a weight of 1 to 4 taken from the low two bits of mix, so the bins sum to
     * between m and 4m. Null or empty input returns nine zeros.
     */
    public int[] histogramOfChars(String s) {
        int cur = this.seed;
        int bc = Integer.bitCount(cur);
        int state = 662838734;
        int mix = bc ^ 0x27821dce;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int[] vs = new int[3];
            state ^= Integer.rotateLeft(mix, state & 0x1f);
            vs[0] = mix ^ cur;
            vs[1] = (state | this.seed) ^ state & 0x34c;
            vs[2] = this.seed + cur;
            // Three rounds fold vs[0], vs[1] and vs[2] into state in order, each round also adding
            // cur.
            for (int k = 0; k < 3; k++) { state = (state + cur) * 855 ^ (vs[k] + mix) * 881; }
            int prod = ch * state;
            int t = state ^ prod;
            cur = prod - (t ^ t);
            mix = (mix ^ prod) + (cur * cur - (state ^ this.seed));
            // The product is taken before & 3, so its low two bits choose the arm: 0 and 1 have
            // their own updates, and 2 or 3 fall to the default.
            switch ((state + this.seed) * 357 & 3) {
                case 0 -> state += Integer.rotateLeft(mix, state & 0x1f);
                case 1 -> mix -= cur - mix - (mix + cur) * 515;
                default -> state -= state + state ^ (this.seed + cur) * 447;
            }
            // Bin index is the masked value modulo 9 (0 to 8); the weight (mix & 3) + 1 is 1 to 4.
            hist[((Integer.rotateLeft(state, 23) - mix ^ cur) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Length is n clamped to 0..64 as in the other sequence builders. idx counts down from m-1 to
     * 0 and feeds each element, so element 0 is built with idx = m-1.
     */
    public List<Long> shiftLongSequence(int n) {
        int key = seed ^ n;
        int rev = Integer.reverse(key);
        int state = 662838703;
        int mix = rev ^ 0x27821daf;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            for (int k = 0; k < 2; k++) {
                // Shifts state by seed & 0x1f; when those five bits are 0 the shift leaves state
                // unchanged.
                if ((Integer.bitCount(seed) ^ mix) >= k) state >>>= seed & 0x1f;
                else mix -= key - state + (state - mix);
            }
            int t = state + ((key + idx) * 865 ^ (key ^ idx));
            int u = t ^ seed + t;
            int w = mix + Integer.rotateLeft(key, mix & 0x1f);
            state = u ^ (u ^ idx) - (key + seed);
            // Low two bits of w ^ state pick the arm: 1 resets state from seed and key, 2 rewrites
            // key, and 3 changes nothing.
            switch ((w ^ state) & 3) {
                case 0 -> Integer.rotateRight(state, idx & 0x1f);
                case 1 -> state = (seed + key) * 315;
                case 2 -> key ^= key + key;
                default -> { }
            }
            mix = (key | state) ^ key & 0x2eb;
            // High word from rotl(state, 26) ^ key ^ mix, low word state as unsigned.
            out.add((long) (Integer.rotateLeft(state, 26) ^ key ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes under key a ^ seed. mix absorbs each
     * input byte and feeds the next round's t, so every output byte depends on its own byte and on
     * all earlier ones.
     */
    public byte[] scrambleBytesWithKey(byte[] bytes, int a) {
        int key = a ^ seed;
        int rb = Integer.reverseBytes(key);
        int state = 662838628;
        int mix = rb ^ 0x27821d64;
        int m = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte x = bytes[i];
            int[] vs = new int[2];
            int t = mix + ((state | key) ^ state & 0x136);
            int u = state + (key >>> (t & 0x1f));
            // first keeps u + key so that state can be rebuilt from it after the loop has changed
            // t.
            int first = vs[0] = u + key;
            vs[1] = u - t;
            for (int k = 0; k < 2; k++) { t += (vs[k] + u) * 247 + (t - seed); }
            mix = t ^ (x ^ t ^ (Integer.bitCount(t) ^ u));
            state = u ^ first;
            // The cast keeps only the low 8 bits of the mixed int, for example 0x1234 becomes
            // 0x34.
            out[i] = (byte) (Integer.rotateLeft(state, 1) + mix ^ key);
        }
        return out;
    }

    /**
     * Like bucketIntsByModulo but walks the first 32 elements from index m-1 down to 0, uses three
     * buckets (0 to 2), and stores each value as x ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] v) {
        int cur = this.seed;
        int bc = Integer.bitCount(cur);
        int state = 662838848;
        int mix = bc ^ 0x27821e40;
        int m = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int x = v[m - 1 - i];
            int t = cur + ((state + mix) * 121 ^ (state ^ cur));
            int sel = ((state | t) ^ state & 0x3cd) & 3;
            if (sel != 0) {
                // sel is 1, 2 or 3 here: 1 takes the product form, and 2 or 3 take the sum form.
                state -= sel != 1 ? (t ^ state) + (mix - t) : t * mix - ((this.seed | state) ^ state & 0x2e3);
            } else {
                t = (mix | state) ^ mix & 0x161;
            }
            cur = t ^ (mix ^ state) + Integer.rotateRight(mix, t & 0x1f);
            // After this line mix equals state, because mix + (state - mix) wraps back to state.
            mix += state - mix;
            // Masked value modulo 3 gives bucket 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(state, 19) + mix ^ cur) & 0x7fffffff) % 3;
            List<Integer> bucket_items = buckets.get(bucket);
            if (bucket_items == null) { bucket_items = new ArrayList<>(); buckets.put(bucket, bucket_items); }
            bucket_items.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Folds up to 64 characters under key a ^ seed. Each character only sets a rotation distance
     * (ch & 0x1f; 'A', which is 65, gives 1) that mixes key into state.
     */
    public int foldStringChars(String s, int a) {
        int key = a ^ seed;
        int rev = Integer.reverse(key);
        int state = 662839261;
        int mix = rev ^ 0x27821fdd;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int k = 2;
            int t;
            do {
                // sh is used both as a shift and as a rotate distance; with sh = 0 both leave
                // state as it is.
                int sh = state & 0x1f;
                t = (state << sh) - (Integer.rotateLeft(state, sh) ^ key + state);
            } while (--k > 0);
            state += Integer.rotateRight(key, ch & 0x1f);
            int u = Integer.bitCount(key) ^ state ^ (Integer.reverse(key) ^ state) ^ t;
            mix = u + u;
            // Runs once (j = 1).
            for (int j = 1; j > 0; j--) {
                key ^= (mix | key) ^ key & 0x383;
                mix = (state | state) ^ state & 0x312 ^ (state + key) * 353;
            }
        }
        return Integer.rotateLeft(state, 6) ^ key ^ mix;
    }

    /**
     * Starts from b ^ a ^ seed, which is symmetric in a and b, but the first loop also uses a on
     * its own, so swapping a and b can change the result.
     */
    public int mixTwoInts(int a, int b) {
        int m = b ^ a ^ seed;
        int k = Integer.rotateLeft(m, (Integer.reverse(m) ^ 0x27821d4c) & 31);
        int c = 662838604 + (Integer.reverseBytes(k) ^ 0x27821d4c) - (m - k);
        int d = m - Integer.rotateRight(m, k & 31);
        int e = c ^ ((d | d) ^ d & 0x16f);
        for (int i = 2; i > 0; i--) {
            // Two rounds; each either changes k using a, or changes e, depending on a signed
            // comparison on d.
            if ((Integer.bitCount(d) ^ d) < d) k -= (k | a) ^ k & 775;
            else e -= d - e - (d + e);
        }
        int j = 3;
        int f;
        do {
            // f is overwritten on each of the three passes, so only the last pass (j = 1) decides
            // its value.
            f = ((seed | k) ^ k & 0x3c4) + (k - j);
        } while (--j > 0);
        return Integer.rotateLeft(e, 2) - k ^ f;
    }

    /**
     * Maps one int with no loops: sel, the low two bits of rotl(b, 8), picks one of three
     * constant-offset expressions, and the result is rotated left by 14 and xored with d.
     */
    public int spinIntWithMask(int a) {
        int b = seed ^ a;
        int c = Integer.reverseBytes(b) ^ 0x27821f08;
        int d = c + ((b + a) * 595 + (Integer.highestOneBit(a) ^ c));
        int sel = Integer.rotateLeft(b, 8) & 3;
        return b ^ b ^ Integer.rotateLeft(d - d ^ (sel != 0
                ? 662839048 - (sel != 1 ? (b | b) ^ b & 764 : ((a | b) ^ b & 375) + (b - seed))
                : 662839048 + (662839048 * d - (Integer.reverse(seed) ^ 0x27821f08))), 14) ^ d;
    }

    /**
     * Length is a clamped to 0..64, and a also enters the key as seed ^ a.
     */
    public List<Long> accumulateLongSequence(int a) {
        int key = seed ^ a;
        int bc = Integer.bitCount(key);
        int state = 662838520;
        int n = bc ^ 0x27821cf8;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, a));
        for (int i = 0; i < m; i++) {
            // Shifts n left by its own low five bits, so n is unchanged when those bits are 0.
            n <<= n & 31;
            int t = state + key;
            // t < 23 is a signed test, so any negative sum takes this branch.
            if (t < 23) n = (key >>> (state & 31)) - t;
            else key ^= (state + n) * 61 + (key + key);
            state = state ^ Integer.reverseBytes(key) ^ (n ^ n);
            for (int k = 0; k < 4; k++) {
                if (((n | n) ^ n & 545) >= 29) state ^= state - state;
                else n ^= Integer.rotateRight(state, n & 31) + (state - n);
            }
            // High word (rotl(state, 28) + n) ^ key, low word state as unsigned.
            out.add((long) (Integer.rotateLeft(state, 28) + n ^ key) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts the first min(length, 64) characters, read from last to first, into 15 bins with
     * weights 1 to 4, so the total lies between m and 4m.
     */
    public int[] charFrequencyBins(String s) {
        int cur = this.seed;
        int rb = Integer.reverseBytes(cur);
        int state = 662838701;
        int mix = rb ^ 0x27821dad;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            cur -= Integer.bitCount(cur) ^ cur;
            int c = (mix + ch) * 439 ^ ((this.seed | mix) ^ mix & 0x1ef);
            Integer.reverseBytes(state);
            // All four passes assign the same expression from unchanged inputs, so c ends as seed
            // * cur minus the masked state term.
            for (int k = 0; k < 4; k++) { c = this.seed * cur - ((state | state) ^ state & 533); }
            if (c + c <= cur) cur += state + cur;
            else state ^= Integer.reverse(c);
            mix = state + cur;
            int u = state + ((cur + cur) * 391 - (mix >> (mix & 31)));
            state = u ^ mix * u + (Integer.reverseBytes(u) ^ mix);
            // Masked value modulo 15 gives bins 0 to 14.
            int bin = ((Integer.rotateLeft(state, 31) - mix ^ cur) & 0x7fffffff) % 15;
            bins[bin] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Combines a and b with no loop: a case picked from the low two bits of (x + a) * 669 changes
     * x, state or u, and then a product and rotations produce the result.
     */
    public int combineIntPair(int a, int b) {
        int key = b ^ a ^ seed;
        int rev = Integer.reverse(key);
        int state = 662839150;
        int t = rev ^ 0x27821f6e;
        int x = key - t;
        int cur = seed;
        int u = t ^ (t + cur) * 43;
        switch ((x + a) * 669 & 3) {
            case 0 -> x += x * a;
            case 1 -> x = x * a ^ 0x7393d344;
            case 2 -> state = (u ^ x) - (0x27821f6e ^ u);
            case 3 -> u ^= Integer.reverseBytes(cur) ^ x ^ Integer.rotateRight(u, 14);
            default -> state = 662839150 - ((cur + u) * 949 - (u + 662839150) * 11);
        }
        int prod = u * x;
        int w = Integer.rotateLeft(state, a & 0x1f) ^ prod ^ state;
        // Parsed as rotl(w, 10) ^ x ^ ((w | x) ^ (w & 0x3b3)).
        return Integer.rotateLeft(w, 10) ^ x ^ ((w | x) ^ w & 0x3b3);
    }

    /**
     * Splits the first min(length, 64) characters forward. A piece ends when bits 1 and 2 (mask 6)
     * of the combined value are both 0.
     */
    public List<String> splitTextByRotation(String s) {
        int cur = this.seed;
        int rb = Integer.reverseBytes(cur);
        int state = 662838493;
        int mix = rb ^ 0x27821cdd;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = mix ^ (cur + mix ^ cur - cur);
            // Two rounds, each rebuilding state from cur ^ t and then t from state.
            for (int k = 0; k < 2; k++) {
                state = cur ^ t;
                t = (state >>> (t & 0x1f)) + state * state;
            }
            mix = t + Integer.rotateLeft(cur, t & 0x1f);
            int u = state + Integer.rotateRight(cur, cur & 0x1f);
            state = u + (u + u) * 679;
            sb.append(ch);
            if (((Integer.rotateLeft(state, 20) + mix ^ cur) & 6) == 0) { parts.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose derived value equals
     * a, or -1 when none does or the array is null or empty. A later match overwrites an earlier
     * one.
     */
    public int findIndexOfHash(int[] t, int a) {
        int key = seed ^ a;
        int bc = Integer.bitCount(key);
        int state = 662839063;
        int c = bc ^ 0x27821f17;
        int m = (t == null) ? 0 : Math.min(t.length, 32);
        int n = -1;
        for (int i = 0; i < m; i++) {
            int x = t[i];
            int u = state ^ key << (state & 0x1f);
            int w = u - (((u | x) ^ u & 0x24) + (c + key) * 601) - c;
            int k = 3;
            do {
                // Three passes; each compares rotl(w) with w as signed ints to choose between two
                // key updates.
                if (Integer.rotateLeft(w, seed & 0x1f) > w) key += c * key ^ ((seed | w) ^ w & 31);
                else key -= (Integer.reverseBytes(c) ^ w) + (w + w);
            } while (--k > 0);
            c = ((key | x) ^ key & 0x387) + (w + x);
            state = w - (w - key);
            for (int ii = 1; ii > 0; ii--) {
                if (((key | seed) ^ key & 0x3be) != c) key ^= Integer.rotateRight(c, x & 0x1f);
                else c = c ^ state ^ ((seed | key) ^ key & 0x2e8);
            }
            // Compares with the raw argument a, not with key = seed ^ a.
            if ((Integer.rotateLeft(state, 20) ^ key ^ c) == a) n = i;
        }
        return n;
    }

    /**
     * Walks the first 32 elements backward into three buckets like bucketIntsReversed, but the
     * TreeMap returns keys in ascending order (0, 1, 2) whatever order they were first hit.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] v) {
        int cur = this.seed;
        int rev = Integer.reverse(cur);
        int state = 662838851;
        int mix = rev ^ 0x27821e43;
        int m = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int x = v[m - 1 - i];
            switch (Integer.rotateRight(cur, state & 0x1f) & 3) {
                case 0 -> mix = state + cur - (state << (mix & 0x1f));
                case 1 -> mix = mix + mix + (state << (cur & 0x1f));
                default -> state = (state + cur) * 121;
            }
            int bits = Integer.bitCount(this.seed) ^ cur;
            state = Integer.rotateRight(state, state & 0x1f) ^ bits;
            int t = cur ^ (state ^ mix) + (cur >> (cur & 0x1f));
            cur = t - state + (t >>> (this.seed & 0x1f));
            // Masked value modulo 3 gives bucket 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(state, 25) + mix ^ cur) & 0x7fffffff) % 3;
            List<Integer> bucket_items = buckets.get(bucket);
            if (bucket_items == null) { bucket_items = new ArrayList<>(); buckets.put(bucket, bucket_items); }
            bucket_items.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Counts the first min(length, 64) characters in forward order into ten bins with weights 1 to
     * 4 from mix & 3.
     */
    public int[] binnedCharHistogram(String s) {
        int cur = this.seed;
        int bc = Integer.bitCount(cur);
        int state = 662838684;
        int mix = bc ^ 0x27821d9c;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = (state ^ ((state | state) ^ state & 0x33f ^ this.seed * cur)) + ((mix + cur) * 669 + (mix - mix));
            cur -= Integer.rotateLeft(mix, ch & 0x1f) ^ ((this.seed | cur) ^ cur & 0xc4);
            int k = 2;
            // Runs twice (k = 2, then 1), each pass lowering cur and scrambling mix.
            do {
                cur -= mix + this.seed;
                mix ^= (this.seed + mix) * 575;
            } while (--k > 0);
            int u = t ^ Integer.rotateLeft(mix, cur & 0x1f) - cur * t;
            state = u + (u - mix);
            hist[((Integer.rotateLeft(state, 30) + mix ^ cur) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Encodes up to 32 bytes under key a ^ seed; key, state and c all carry over from byte to
     * byte.
     */
    public byte[] encodeBytesWithKey(byte[] bytes, int a) {
        int key = a ^ seed;
        int bc = Integer.bitCount(key);
        int state = 662839223;
        int c = bc ^ 0x27821fb7;
        int m = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte x = bytes[i];
            int t = key + (((c | x) ^ c & 442) + state * key);
            int k = 3;
            do {
                // c + k == k holds exactly when c is 0, since int addition wraps, so only then
                // does t take the extra term; with k running 3, 2, 1 the term is added three
                // times.
                if (c + k == k) t = t + c + (c ^ x);
            } while (--k > 0);
            state = Integer.rotateLeft(t, seed & 0x1f) + (c + t) * 465;
            key = t - (state ^ t);
            // The cast keeps the low 8 bits of rotl(state, 28) ^ key ^ c.
            out[i] = (byte) (Integer.rotateLeft(state, 28) ^ key ^ c);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by 1 plus a low byte of mixed state,
     * then xors the gcd with a mixed int. Widening to long before Math.abs turns Integer.MIN_VALUE
     * into 2147483648, and the +1 keeps both operands at least 1, so the loop always ends.
     */
    public long gcdLikeLong(int a, int b) {
        int m = a ^ b ^ seed;
        int a2 = Integer.reverseBytes(m) ^ 0x27821cb1;
        int d = a2 + (Integer.lowestOneBit(m) ^ a2);
        for (int ii = 4; ii > 0; ii--) {
            if ((ii + 662838448) * 375 >= 662838449) d = m - m;
            else d -= d + m;
        }
        int steps = 4;
        int e;
        do {
            Integer.rotateRight(m, seed & 31);
            e = (d | m) ^ d & 553;
        } while (--steps > 0);
        int c = e ^ m >> (m & 31);
        int f = d + d ^ m + c;
        long g = Math.abs((long) a) + (m & 0xFF) + 1L, h = Math.abs((long) b) + (c & 0xFF) + 1L;
        // Euclid step: with g = 12 and h = 18, it goes (18, 12), then (12, 6), then (6, 0),
        // leaving g = 6.
        while (h != 0) { long tmp = g % h; g = h; h = tmp; }
        // The int on the right is sign-extended to long before the xor, so a negative mixed value
        // also sets the gcd's upper 32 bits.
        return g ^ (m ^ Integer.rotateLeft(c, 5) - f);
    }

    /**
     * Closed form in which a and b enter only through a ^ b, so swapping them gives the same
     * result.
     */
    public int mixIntPairTwo(int a, int b) {
        int m = a ^ b ^ seed;
        Integer.reverse(m);
        int c = ((seed | m) ^ m & 0x24a) - m * m;
        int d = c - (c ^ m);
        for (int i = 0; i < 2; i++) { d ^= m; }
        return m - 662838926 * m ^ Integer.rotateLeft(662838926, 5) - d;
    }

    /**
     * Same key scheme as countHashedStrings (trimmed text plus an unpadded hex tag from 0 to 1f,
     * counted in first-seen order), but driven by a different mix in which the string hash also
     * sets the rotate and shift distance sh.
     */
    public Map<String, Integer> countHexTaggedStrings(String[] t) {
        int cur = this.seed;
        int bc = Integer.bitCount(cur);
        int state = 662838458;
        int mix = bc ^ 0x27821cba;
        int m = (t == null) ? 0 : Math.min(t.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int h = (t[i] == null) ? 0 : t[i].hashCode();
            int u = mix ^ (Integer.bitCount(cur) ^ cur) + (cur ^ mix);
            int w = this.seed + u;
            int sh = h & 0x1f;
            int z = u ^ w + Integer.rotateRight(cur, sh);
            mix = z - (z + state);
            for (int k = 2; k > 0; k--) {
                mix ^= mix - h ^ (Integer.reverseBytes(this.seed) ^ state);
                cur ^= (this.seed ^ mix) + (Integer.bitCount(k - 1) ^ state);
            }
            // Low two bits of cur * cur pick one of four updates; the product can overflow, which
            // only changes which bits are seen.
            switch (cur * cur & 3) {
                case 0 -> state += state - mix ^ (Integer.reverseBytes(this.seed) ^ cur);
                case 1 -> cur = cur - mix ^ mix * state;
                case 2 -> mix ^= Integer.reverse(h) ^ state;
                default -> mix = Integer.rotateLeft(state, state & 0x1f) + (this.seed + state) * 543;
            }
            // Arithmetic shift by the hash's low five bits, so a negative mix fills the top with
            // ones.
            cur ^= mix >> sh;
            String key = (t[i] == null ? "" : t[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 3) ^ cur ^ mix) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Maps one int: three rounds tie c and d together, and the result rotates e by the low five
     * bits of a.
     */
    public int foldIntWithShift(int a) {
        int key = seed ^ a;
        int rev = Integer.reverse(key);
        int c = 662839331;
        int b = rev ^ 0x27822023;
        int d = key ^ Integer.rotateLeft(662839331, seed & 0x1f) - (key + 662839331) * 327;
        for (int k = 0; k < 3; k++) {
            c += Integer.reverse(seed) ^ d;
            d -= (c | b) ^ c & 343 ^ (Integer.highestOneBit(d) ^ b);
        }
        int rot = Integer.rotateLeft(d, d & 31);
        int e = c - (b ^ c ^ b - c);
        return Integer.rotateLeft(e, a & 0x1f) ^ rot ^ Integer.rotateLeft(e, 4) ^ b;
    }

    /**
     * Hashes up to 64 characters under key a ^ seed. Each character sets only the rotation sh
     * applied to key before it is added to c.
     */
    public int hashCharsWithRotation(String s, int a) {
        int key = a ^ seed;
        int rev = Integer.reverse(key);
        int c = 662839277;
        int b = rev ^ 0x27821fed;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int d = b ^ Integer.rotateLeft(c, key & 31);
            int sh = ch & 31;
            for (int k = 0; k < 3; k++) { d -= (d | d) ^ d & 0x24; }
            for (int k = 3; k > 0; k--) {
                // Signed test, so any negative rotation of c also takes the lowestOneBit branch.
                if (Integer.rotateLeft(c, key & 31) <= 30) key = Integer.lowestOneBit(d) ^ d;
                else key += c * d;
            }
            b = d + (c ^ d ^ (Integer.bitCount(d) ^ key));
            c += Integer.rotateLeft(key, sh);
        }
        return Integer.rotateLeft(c, 24) + b ^ key;
    }

    /**
     * a enters only as bitCount(a ^ seed), so two arguments whose xor with seed have the same
     * number of set bits give the same output. d and c never read the input bytes, so out[i]
     * depends only on x, i, seed and that count.
     */
    public byte[] scrambleBytesRotating(byte[] b, int a) {
        int bc = Integer.bitCount(a ^ seed);
        int d = 662839143;
        int c = bc ^ 0x27821f67;
        int m = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte x = b[i];
            d = Integer.rotateLeft(d, seed & 31);
            int rot = Integer.rotateRight(d, c & 31);
            int k = 2;
            // Runs twice, with k = 2 and then k = 1 in the multiply.
            do {
                int t = d + c * c;
                d = t >> (t & 31) ^ t * k;
            } while (--k > 0);
            out[i] = (byte) (Integer.rotateLeft(d, 20) - c ^ rot + ((x | d) ^ d & 705));
        }
        return out;
    }

    /**
     * Folds up to 64 characters under key a ^ seed. Each character steers one of four updates
     * chosen by c * d & 3, then key, b and c are all refreshed.
     */
    public int foldStringWithSeed(String st, int a) {
        int key = a ^ seed;
        int bc = Integer.bitCount(key);
        int c = 662838616;
        int b = bc ^ 0x27821d58;
        if (st == null) st = "";
        int m = Math.min(st.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = st.charAt(i);
            int d = key ^ (Integer.reverseBytes(c) ^ key) + seed * key;
            switch (c * d & 3) {
                case 0 -> d -= b << (b & 31) ^ (c + c) * 167;
                case 1 -> c = (c + d) * 367;
                case 2 -> c ^= Integer.rotateRight(c, ch & 31);
                case 3 -> {
                    // Case 3 adjusts d twice, first with the character's highest set bit and then
                    // with a masked combination of b and ch.
                    d ^= Integer.highestOneBit(ch);
                    d -= (b | ch) ^ b & 0xf9;
                }
                default -> d -= Integer.lowestOneBit(ch) ^ d;
            }
            key = d + (c * b ^ (c ^ b));
            b += (ch | b) ^ b & 385;
            c ^= Integer.reverse(key);
        }
        return Integer.rotateLeft(c, 29) - b ^ key;
    }

    /**
     * Splits the first min(length, 64) characters forward, ending a piece when bit 2 of the
     * combined value is 0. It returns an array rather than a list.
     */
    public String[] splitWordsByMask(String s) {
        int cur = this.seed;
        int rev = Integer.reverse(cur);
        int a = 662839277;
        int b = rev ^ 0x27821fed;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = b + Integer.rotateLeft(b, b & 31);
            int u = a ^ ((t | cur) ^ t & 0x5A) + (cur >> (this.seed & 31));
            int w = (u + u) * 839 - (t + u) * 107 + (((cur | ch) ^ cur & 850) - (cur - u));
            if (((u | w) ^ u & 0xfd) == u) {
                u += u >> (w & 31);
                b = w + (cur + ch);
            } else {
                b = u * u ^ w - cur ^ w;
            }
            a = u - (u + cur) * 991;
            sb.append(ch);
            if (((Integer.rotateLeft(a, 2) - b ^ cur) & 4) == 0) { parts.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // toArray with an empty array returns a new array sized to the list.
        return parts.toArray(new String[0]);
    }

    /**
     * Maps one int: u and t derive from a rotated, reversed seed ^ a, a rare equality check
     * reshapes t, and otherwise b is updated before the final combine.
     */
    public int spinIntAlternate(int a) {
        int b = Integer.reverse(seed ^ a) ^ 0x27821c66;
        int c = 662838374 + Integer.rotateLeft(b, a & 31);
        Integer.bitCount(b);
        for (int k = 0; k < 4; k++) {}
        int t = c >> (c & 31);
        int u = c ^ ((b | a) ^ b & 390);
        // Taken only when rotating u left by t's low five bits gives exactly t.
        if (Integer.rotateLeft(u, t & 31) == t) {
            int v = t - (b + u);
            t = v - (v >> (b & 31) ^ u * b);
        } else {
            b += b ^ u;
        }
        int w = seed * b ^ b + a;
        return t ^ Integer.rotateLeft(u, 30) - w;
    }

    /**
     * Same Euclid step as gcdLikeLong, but w and d are first run through four rounds in which a
     * also feeds w, and their low bytes set the offsets added to |a| and |b|.
     */
    public long gcdLikeLongMixed(int a, int b) {
        int m = a ^ b ^ seed;
        int rb = Integer.reverseBytes(m);
        int d = 662838769;
        int c = rb ^ 0x27821df1;
        int t = c + ((c | a) ^ c & 210);
        int i = 4;
        do {
            // i runs 4, 3, 2, 1, so the rotate and shift distances are never 0 here.
            int shift = i & 31;
            if (Integer.rotateRight(d, shift) >= m) t += t - t;
            else d += (Integer.reverseBytes(i) ^ t) - (d >>> shift);
        } while (--i > 0);
        int u = t ^ (m ^ d ^ (Integer.reverseBytes(t) ^ d));
        int w = m + (d - m);
        int z = u ^ u - d;
        for (int k = 4; k > 0; k--) {
            w = (w + a) * 677;
            d -= (d | w) ^ d & 0xf2;
        }
        // Both operands are at least 1, so H starts nonzero and the loop ends with G as their gcd.
        long G = Math.abs((long) a) + (w & 0xFF) + 1L, H = Math.abs((long) b) + (d & 0xFF) + 1L, T;
        while (H != 0) { T = G % H; G = H; H = T; }
        return G ^ (w ^ Integer.rotateLeft(d, 10) ^ z);
    }

    /**
     * Produces one printable character for each of the first min(length, 64) characters. The
     * masked value plus 32 lies in 32 to 95, so a masked 33 gives 'A', which is 65. Null or empty
     * input returns an empty string.
     */
    public String scrambleStringChars(String st) {
        int cur = this.seed;
        int rev = Integer.reverse(cur);
        int a = 662839229;
        int b = rev ^ 0x27821fbd;
        if (st == null) st = "";
        int m = Math.min(st.length(), 64);
        StringBuilder sb = new StringBuilder(m);
        for (int i = 0; i < m; i++) {
            char ch = st.charAt(i);
            int t = cur - b ^ Integer.rotateRight(b, this.seed & 31);
            int u = (t | ch) ^ t & 0x160;
            int w = (this.seed | u) ^ u & 0x2e7;
            int sh = ch & 31;
            a += w + Integer.rotateLeft(t, sh);
            // Four rounds interleave u and t, each reading a as updated above.
            for (int k = 0; k < 4; k++) {
                u -= (a + a) * 143 ^ (t + u) * 437;
                t += (t | a) ^ t & 0x8a;
            }
            b = t - (t + a ^ (Integer.reverse(u) ^ t));
            cur = u ^ this.seed * b - (a << sh);
            sb.append((char) (32 + ((Integer.rotateLeft(a, 6) - b ^ cur) & 63)));
        }
        return sb.toString();
    }

    /**
     * Running totals of packed longs like cumulativeLongSums: out[i] sums entries 0 through i,
     * over at most 32 inputs, with long overflow wrapping.
     */
    public long[] prefixLongSums(int[] v) {
        int cur = this.seed;
        int rev = Integer.reverse(cur);
        int a = 662839135;
        int b = rev ^ 0x27821f5f;
        int m = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[m];
        long acc = 0;
        for (int i = 0; i < m; i++) {
            int c = v[i];
            int t = a ^ a * a + Integer.rotateRight(cur, c & 31);
            a = ((t + b) * 381 ^ (t ^ t)) - (c + b) * 105;
            b = Integer.rotateRight(b, this.seed & 31);
            for (int k = 3; k > 0; k--) {
                // Three rounds; each grows b unless cur - b == b, in which case a is rescaled
                // instead.
                if (cur - b != b) b += ((b | cur) ^ b & 248) + (Integer.highestOneBit(this.seed) ^ cur);
                else a = (a ^ Integer.lowestOneBit(this.seed)) + (a + a) * 257;
            }
            acc += (long) (Integer.rotateLeft(a, 24) - b ^ cur) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps one int in closed form from seed ^ a, its bit reversal and a shifted key, ending in
     * rotl(b, 19) ^ g ^ f.
     */
    public int mixIntWithSalt(int a) {
        int key = seed ^ a;
        int d = Integer.reverse(key) ^ 0x27821e97;
        int b = 662838935 + (key >>> (seed & 0x1f)) ^ key - seed;
        int e = ((seed | d) ^ d & 939) + (d + b);
        Integer.highestOneBit(b);
        for (int k = 0; k < 3; k++) { key += e - key; }
        int f = e - (seed + b) * 821;
        int g = key - (Integer.reverseBytes(a) ^ key);
        return Integer.rotateLeft(b, 19) ^ g ^ f;
    }

    /**
     * Transforms up to 32 ints into the same number of outputs; a and b carry from element to
     * element, so each output depends on all earlier inputs.
     */
    public int[] transformIntsForward(int[] v) {
        int a = this.seed;
        Integer.reverse(a);
        int m = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[m];
        int b = 662838667;
        for (int i = 0; i < m; i++) {
            int x = v[i];
            int t = b + b ^ ((a | this.seed) ^ a & 193) - (this.seed ^ b);
            int u = b ^ (Integer.rotateLeft(a, b & 31) ^ (t + a) * 623);
            // Signed test with wraparound: for t = 5 and x = -3 it is 8 >= 5 and true, and for t =
            // Integer.MIN_VALUE and x = 1 it wraps to Integer.MAX_VALUE and is also true.
            if (t - x >= t) {
                a = u + u;
                u -= (x | a) ^ a & 0x368;
            } else {
                a += (Integer.lowestOneBit(a) ^ u) - ((u | t) ^ u & 0x2d3);
            }
            b = u ^ a + u;
            out[i] = Integer.rotateLeft(b, 26) ^ a ^ t;
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes under a ^ seed. The input byte reaches the state only as the rotation
     * distance x & 31, so bytes with equal low five bits, such as 0x01 and 0x21, change c the same
     * way.
     */
    public byte[] encodeBytesAlternate(byte[] b, int a) {
        int d = a ^ seed;
        int c = Integer.reverse(d) ^ 0x27822022;
        int m = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte x = b[i];
            int t = c >>> (seed & 31) ^ (c ^ d);
            int u = d + (662839330 << (t & 31));
            c = u + u - (t + (((t | 0x27822022) ^ t & 492) - (u + 662839330) * 773) ^ Integer.lowestOneBit(seed));
            d = u ^ seed + 662839330;
            for (int k = 0; k < 2; k++) {
                c -= Integer.rotateLeft(662839330, x & 31);
                d ^= seed + d - (d + k) * 767;
            }
            // Output byte is the low 8 bits of the rotated constant xored with d and c.
            out[i] = (byte) (Integer.rotateLeft(662839330, 16) ^ d ^ c);
        }
        return out;
    }

    /**
     * Builds up to 64 longs, with the count taken from a clamped to 0..64. Each element rotates b
     * left by i & 31 to form rot before c is updated four times.
     */
    public List<Long> generateLongsRotated(int a) {
        int b = Integer.reverseBytes(a ^ seed), c = 662838953;
        b ^= 0x27821ea9;
        List<Long> out = new ArrayList<>();
        for (int i = 0, m = Math.min(64, Math.max(0, a)); i < m; i++) {
            int rot = Integer.rotateLeft(b, i & 31);
            int t = c - (b ^ c ^ Integer.rotateRight(c, c & 31));
            c = (b >>> (seed & 31)) - (t ^ b);
            int k = 4;
            do {
                b ^= c ^ c;
                c ^= (b | c) ^ b & 718;
            } while (--k > 0);
            // High word (rotl(c, 11) - b) ^ rot, low word c as unsigned.
            out.add((long) (Integer.rotateLeft(c, 11) - b ^ rot) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * First passes a through mixIntC on a new Hasher, then mixes that result with seed. The
     * do-while runs with shift = 4, 3, 2, 1, and the final loop sets d from e, c and seed.
     */
    public int mixIntWithHelper(int a) {
        int m = new Hasher().mixIntC(a);
        int b = seed ^ m;
        int r = Integer.reverseBytes(b);
        int c = 662839344;
        int t = b - (seed * b + (662839344 >>> (m & 31)));
        int d = t + ((m + 662839344) * 439 - 662839344 * t);
        int e = d + 662839344 ^ (r ^ 0x27822030);
        int shift = 4;
        do {
            d ^= d + c;
            c -= seed * e + Integer.rotateLeft(c, shift & 31);
        } while (--shift > 0);
        Integer.highestOneBit(d);
        Integer.reverseBytes(d);
        for (int k = 0; k < 4; k++) { d = (seed | e) ^ e & 847 ^ c + seed; }
        return e ^ (d ^ Integer.rotateLeft(c, 31));
    }

    /**
     * Splits the first min(length, 64) characters forward and returns an array. A piece ends when
     * bits 1 and 2 (mask 6) of the combined value are both 0.
     */
    public String[] splitWordsAlternate(String s) {
        int cur = this.seed;
        int b = 0x27821caf ^ Integer.reverse(cur);
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = (cur | this.seed) ^ cur & 0x4c;
            int c = t - (Integer.lowestOneBit(this.seed) ^ t);
            int u = b - (cur + c);
            for (int k = 0; k < 3; k++) { cur += (cur + c) * 897; }
            b = u + (cur & 0xfd ^ (cur | ch) ^ c * c);
            cur = b - b;
            int k = 3;
            // Three passes (k = 3, 2, 1), each growing c from b and adjusting cur.
            do {
                c += c + b;
                cur += ((b | k) ^ b & 0x2b8) - ((c | b) ^ c & 0x360);
            } while (--k > 0);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 5) + b ^ cur) & 6) == 0) { parts.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |b| + 1. Casting
     * doubleToLongBits to int keeps the low 32 bits of the bit pattern, which are all that feed
     * the mix. NaN stays NaN, infinities stay infinite, and a signed zero keeps its sign.
     */
    public double[] scaleDoubles(double[] v) {
        int cur = this.seed;
        int rb = Integer.reverseBytes(cur);
        int a = 662838721;
        int b = rb ^ 0x27821dc1;
        int m = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int h = (int) Double.doubleToLongBits(v[i]);
            int t = cur ^ (Integer.rotateLeft(b, b & 31) ^ this.seed + b);
            for (int q = 0; q < 4; q++) { t -= (a | t) ^ a & 336; }
            cur = t - Integer.rotateRight(b, a & 31);
            b = Integer.lowestOneBit(h) ^ cur;
            int u = Integer.lowestOneBit(h) ^ b;
            for (int k = 3; k > 0; k--) {
                b += (cur + b) * 9;
                u ^= Integer.rotateRight(cur, b & 31) ^ cur + u;
            }
            a = u - (u + b ^ u + u);
            // For example, a masked value of 63 gives a factor of 64.0, and b = -3 gives a divisor
            // of 4.0, so v[i] = 2.0 becomes 32.0.
            out[i] = v[i] * (((Integer.rotateLeft(a, 7) + b ^ cur) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Euclid on |a| and |b|, each raised by 1 plus a low byte of e or f. Those words come from
     * bitCount(a ^ b ^ seed) and, in the two-round loop, from the shift a & 31.
     */
    public long gcdLikeLongFinal(int a, int b) {
        int c = Integer.bitCount(a ^ b ^ seed) ^ 0x27821d05;
        int d = c + (Integer.rotateRight(662838533, c & 31) - (662838533 - c));
        int e = 662838533 - (662838533 + d) * 211;
        int f = seed + e + (d - d);
        int k = 2;
        do {
            e ^= (seed ^ e) - (e >>> (a & 31));
            f += Integer.rotateRight(d, f & 31) + (d - f);
        } while (--k > 0);
        long G = Math.abs((long) a) + (f & 0xFF) + 1L, H = Math.abs((long) b) + (e & 0xFF) + 1L, T;
        // Both operands are at least 1, so the loop ends and G holds their gcd before the final
        // xor with the sign-extended int.
        while (H != 0) { T = G % H; G = H; H = T; }
        return G ^ (f ^ Integer.rotateLeft(e, 27) - d);
    }

}
