/*
 * Provides deterministic bit-mixing routines over ints, longs, doubles, bytes, strings, arrays and
 * string maps. Each routine mixes the public seed field with its arguments and literal constants,
 * using shifts, rotations, multiplications and XORs. Any state is advanced in local variables once
 * per input element, and results come from the per-step or final state. Arrays are capped at 32
 * elements, strings at 64 characters and counts at 64, and null inputs act as empty, so every loop
 * is bounded. No method writes seed or keeps state between calls, so the same seed and arguments
 * give the same result; mixWithExternal also depends on HashMixer6.
 */
package app.hash105;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash11.HashMixer6;

/**
 * Deterministic integer, string and array mixing routines driven by {@link #seed}.
 */
public final class HashMixer2 {

    /**
     * Every method reads this field and none writes it, so results depend on its value at call
     * time. Because it is public and non-final, a caller can change it between calls to get a
     * different family of outputs.
     */
    public int seed = 23335;
    /**
     * Final and assigned only by the constructor, so it keeps one value for the life of the
     * instance.
     */
    public final long salt;

    public HashMixer2() {
        salt = 654305445L;
    }

    /**
     * Returns up to 64 longs from a rolling state started by seed ^ count. A negative count clamps
     * n to 0 and gives an empty list, and a count of 100 gives 64 values. s, a and t carry across
     * iterations, so each value depends on every earlier step.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int reversed = Integer.reverse(s);
        int a = 654305906;
        int t = reversed ^ 0x26ffea72;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0, so the last element produced mixes in index 0.
            int idx = n - 1 - i;
            // ^ binds looser than -, so this is s ^ (rotateLeft(a, a & 0x1f) - (seed ^ a)), with
            // the rotation amount taken from the low five bits of a.
            int b = s ^ Integer.rotateLeft(a, a & 0x1f) - (seed ^ a);
            int c = Integer.reverseBytes(a) ^ b;
            // Precedence groups this as ((t | c) ^ (t & 0x1ac)) - ((b & 0x5c) ^ (b | t)).
            // Parentheses that regroup it would change every output.
            int d = ((t | c) ^ t & 0x1ac) - (b & 0x5c ^ (b | t));
            // The low two bits of t - seed pick the branch. Values 2 and 3 both fall to default,
            // and only case 1 updates t here.
            switch (t - seed & 3) {
                case 0:
                    d += Integer.rotateRight(t, d & 0x1f) + Integer.rotateRight(t, c & 0x1f);
                    break;
                case 1:
                    t = d ^ idx ^ t;
                    break;
                default:
                    d = c + idx - (d + c);
                    break;
            }
            s = d - (c + t) * 693;
            a = c ^ ((seed | s) ^ s & 0x1b5) + idx * t;
            // The high half comes from the state after this step. Shifting the long left 32 leaves
            // its low half zero, so the XOR with lo below just places lo in bits 0 to 31.
            long hi = (long) (Integer.rotateLeft(a, 25) - t ^ s) << 32;
            // Masking with 0xffffffffL stops sign extension: a = -1 gives 4294967295 rather than
            // -1L, which would otherwise flip every bit of hi.
            long lo = a & 0xffffffffL;
            long composed = hi ^ lo;
            out.add(composed);
        }
        return out;
    }

    /**
     * Builds an 8-slot histogram over the first 64 positions of data; null counts as empty and
     * returns eight zeros. Each position adds a weight from 1 to 4 to one slot, so the slot total
     * lies between n and 4n.
     */
    public int[] bucketCounts(String data) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int pattern = 654306180;
        int mix = reversed ^ 0x26ffeb84;
        int[] buckets = new int[8];
        String str = data == null ? "" : data;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            // Four rounds fold seed and the pattern/mix pair into k before the per-position
            // update.
            for (int j = 0; j < 4; j++) {
                k += seed ^ k ^ (pattern ^ mix);
            }
            int t = pattern - (mix - k + (Integer.highestOneBit(k) ^ k));
            k = k + (t >> (k & 0x1f)) - ((mix + mix) * 275 ^ Integer.rotateLeft(t, t & 0x1f));
            pattern = t ^ mix + t;
            // (pattern - mix) & 3 selects one of the updates. Each update touches a different
            // state variable, so the path taken here also changes every later position.
            switch (pattern - mix & 3) {
                case 0:
                    mix -= Integer.rotateLeft(k, seed & 0x1f);
                    break;
                case 1:
                    k = (k | mix) ^ mix & 0xe1;
                    break;
                case 2:
                    pattern ^= (pattern >>> (seed & 0x1f)) - ((seed | mix) ^ mix & 0x2b7);
                    break;
                case 3:
                    k -= (mix + k) * 185;
                    break;
                default:
                    mix ^= seed + pattern;
                    break;
            }
            int hash = Integer.rotateLeft(pattern, 6) + mix ^ k;
            // Clearing the sign bit keeps the remainder non-negative: a hash of -1 becomes
            // 2147483647, and 2147483647 % 8 is 7, a valid index.
            int nonNegative = hash & 0x7FFFFFFF;
            int bucket = nonNegative % 8;
            // (mix & 3) + 1 ranges from 1 to 4, so a visited slot gains at least 1.
            buckets[bucket] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes x, y and seed into s, u, v, w and z. It then runs Euclid's algorithm on two positive
     * longs built from |x| and |y|, and XORs the resulting gcd with the mixed state.
     */
    public long combinePair(int x, int y) {
        int s = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(s);
        int t = 654305932;
        int u = reversed ^ 0x26ffea8c;
        // Exactly two rounds: next is 1 and then 0, so lowestOneBit(next) contributes 1 on the
        // first round and 0 on the second.
        for (int rounds = 2; rounds > 0; rounds--) {
            int next = rounds - 1;
            s ^= (t | u) ^ t & 0x3dd ^ t * u;
            t ^= (Integer.lowestOneBit(next) ^ u) + (t - t);
        }
        int v = Integer.rotateLeft(t, x & 0x1f) - Integer.rotateRight(t, s & 0x1f);
        int w = u ^ (Integer.reverseBytes(s) ^ s);
        int z = v + ((w | v) ^ w & 0x336 ^ (w + s) * 477);
        // Widening to long before Math.abs avoids int overflow at Integer.MIN_VALUE, which gives
        // 2147483648. Adding (s & 0xff) + 1 makes a at least 1, so the loop below never divides by
        // zero and ends.
        long a = Math.abs((long) x) + (s & 0xff) + 1L;
        long b = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's algorithm: for a = 12 and b = 8, the pairs go (8, 4) then (4, 0), which leaves
        // the gcd 4 in a. Both inputs are positive, so the result is at least 1.
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // ^ binds looser than +, so this is a ^ (s ^ (rotateLeft(z, 27) + w)). The int part is
        // sign-extended to long before it meets the gcd.
        return a ^ (s ^ Integer.rotateLeft(z, 27) + w);
    }

    /**
     * Groups up to the first 32 values into buckets 0, 1 and 2, visiting them from index len - 1
     * down to 0. The LinkedHashMap keeps buckets in the order they were first filled, and a bucket
     * appears only if some value landed in it. Null input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] values) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int t = 654306180;
        int u = reversed ^ 0x26ffeb84;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int x = 0; x < len; x++) {
            // Reading from len - 1 means a 40-element array is walked over indices 31 down to 0,
            // not over its last 32 elements.
            int v = values[len - 1 - x];
            switch (k + t & 3) {
                case 0:
                    u -= ((u | u) ^ u & 0x157) + ((t | t) ^ t & 0x3c6);
                    break;
                case 1:
                    k = seed * k - k * t;
                    break;
                case 2:
                    k = t + t;
                    break;
                case 3:
                    k ^= (u + v) * 465 ^ u + u;
                    break;
                default:
                    t -= (seed ^ t) - Integer.rotateRight(k, u & 0x1f);
                    break;
            }
            u ^= u ^ v;
            int w = u * k;
            int p = t + (Integer.rotateRight(t, t & 0x1f) + w);
            int q = k - (Integer.rotateRight(u, p & 0x1f) - w);
            t = p ^ q * p;
            k = q - ((q | v) ^ q & 0x15f);
            int rounds = 4;
            // The do-while body runs four times, for rounds 4, 3, 2 and 1, before --rounds reaches
            // 0.
            do {
                k ^= t - k;
                t ^= t + k;
            } while (--rounds > 0);
            // Masking off the sign bit before % 3 keeps the key in 0..2; a negative hash would
            // otherwise yield keys -1 or -2.
            int bucket = ((Integer.rotateLeft(t, 9) + u ^ k) & 0x7fffffff) % 3;
            // Get-or-create: the first value for a bucket creates its list and later values
            // append, so each list keeps visiting order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ u);
        }
        return map;
    }

    /**
     * Maps each of the first 32 inputs to an int through a state (k, t, s) that carries over, so
     * out[i] depends on arr[0..i] and seed. Null input gives a zero-length array, and allocating
     * out first makes its length the loop bound.
     */
    public int[] transformInts(int[] arr) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int t = 654305978;
        int s = reversed ^ 0x26ffeaba;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // A fresh four-word buffer for each element. Every word, together with s, is
            // subtracted from t in the loop below.
            int[] buf = new int[4];
            int v = arr[i];
            buf[0] = s ^ k;
            buf[1] = (s | s) ^ s & 0x95;
            buf[2] = (t + v) * 413;
            buf[3] = Integer.rotateLeft(t, s & 0x1f);
            for (int j = 0; j < 4; j++)
                t -= buf[j] + s;
            // k is rebuilt from itself and the current input, which ties the next element's result
            // to this one.
            k -= k + v + (k ^ v);
            t -= k + k - (t << (t & 0x1f));
            s += (v | k) ^ k & 0x34c;
            // + and - bind tighter than ^, so this is (rotateLeft(t, 3) - s) ^ k.
            out[i] = Integer.rotateLeft(t, 3) - s ^ k;
        }
        return out;
    }

    /**
     * Mixes x with seed through shifts, squaring and a fixed two-round loop, with no state kept
     * between calls. Shift amounts use the low five bits of their operands, matching Java's own
     * masking of int shift counts.
     */
    public int scrambleInt(int x) {
        int s = x ^ seed;
        int t = Integer.bitCount(s) ^ 0x26ffec2f;
        // Precedence gives (s ^ (s >> (s & 0x1f))) - ((654306351 + t) * 351). The arithmetic shift
        // copies the sign bit of s into the vacated positions.
        int u = (s ^ s >> (s & 0x1f)) - (654306351 + t) * 351;
        int v = 0x26ffec2f ^ u >>> (u & 0x1f);
        int w = t + seed * u;
        // Two rounds of u += u*u + v*v. The int multiplications wrap modulo 2^32 without error.
        for (int i = 0; i < 2; i++)
            u += u * u + v * v;
        return u ^ Integer.rotateLeft(v, 13) + w;
    }

    /**
     * Derives u, v and w from seed ^ x and bit reversals of its values, picks a branch from the
     * low bits of r - seed, and folds the result with a multiply and a rotation.
     */
    public int mixInt(int x) {
        int s = seed ^ x;
        int t = Integer.reverse(s) ^ 0x26ffe93d;
        int u = s - ((Integer.highestOneBit(x) ^ s) - 1450707026);
        int v = t ^ (t + 654305597) * 935 - (Integer.reverse(x) ^ u);
        // w is picked from two formulas by testing u >> 29, an arithmetic shift that keeps the
        // sign of u.
        int w = (u >> 29) > 26
                ? v + ((Integer.highestOneBit(654305597) ^ v) + Integer.rotateRight(u, seed & 0x1f))
                : Integer.rotateLeft(654305597, seed & 0x1f) - v * u;
        int r = w - ((u ^ x) + (w >> (x & 0x1f)));
        // (r - seed) & 3: value 0 adjusts r, value 1 adjusts u, and values 2 and 3 leave both
        // unchanged.
        switch (r - seed & 3) {
            case 0:
                r += (654305597 + r) * 453;
                break;
            case 1:
                u -= r << (u & 0x1f);
                break;
            default:
                break;
        }
        int p = (u + r) * 439;
        // Evaluated as p ^ r ^ ((r | p) ^ (r & 0x29c)) ^ (rotateLeft(p, 9) + r).
        return p ^ r ^ ((r | p) ^ r & 0x29c) ^ Integer.rotateLeft(p, 9) + r;
    }

    /**
     * Splits the first 64 characters of s, read from last to first, into chunks whose ends come
     * from the mixed state. Concatenating the returned pieces gives those characters reversed, and
     * null or empty input yields a zero-length array.
     */
    public String[] splitReversed(String s) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int a = 654305728;
        int m = reversed ^ 0x26ffe9c0;
        if (s == null)
            s = "";
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // For a 100-character string this reads indices 63 down to 0, so characters past the
            // 64th are ignored.
            char ch = s.charAt(len - 1 - i);
            int p = a + (Integer.bitCount(ch) ^ a ^ (m ^ m));
            int q = k - (Integer.rotateLeft(m, p & 0x1f) - (m + p) * 71);
            int r = m ^ ch;
            a = p - (p + seed + (r >>> (seed & 0x1f)));
            Integer.bitCount(ch);
            for (int z = 0; z < 4; z++)
                a = Integer.rotateLeft(a, a & 0x1f) + (r + q) * 99;
            m = r - (a - q);
            k = q - (q + a) ^ (a ^ a);
            sb.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed value are both clear. The character is
            // appended before the test, so every chunk holds at least one character.
            if (((Integer.rotateLeft(a, 25) + m ^ k) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. The length test keeps an empty string out of the
        // result when the last character already closed a chunk.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Buckets up to the first 32 values, walked from index len - 1 down to 0, into keys 0..15. The
     * TreeMap keeps keys in ascending numeric order, whenever each bucket was first filled.
     */
    public Map<Integer, List<Integer>> groupByModSixteen(int[] values) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int s = 654305673;
        int t = reversed ^ 0x26ffe989;
        int i = 0;
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int len = (values == null ? 0 : Math.min(values.length, 32));
        while (i < len) {
            int v = values[len - 1 - i];
            s -= s * s + (t + k) * 161;
            int j = 3;
            // Post-decrement runs the body three times, with j equal to 2, 1 and 0 inside it.
            while (j-- > 0) {
                s ^= k >>> (seed & 0x1f) ^ t * v;
                t -= Integer.reverse(j) ^ t;
            }
            t = (k | k) ^ k & 0x102;
            int h = Integer.rotateLeft(s, 4) ^ k ^ t;
            // With the sign bit cleared, h % 16 lands in 0..15.
            h &= 0x7FFFFFFF;
            int bucket = h % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is the input XORed with the t computed for this element, not the
            // input itself.
            list.add(v ^ t);
            i++;
        }
        return map;
    }

    /**
     * Splits the first 64 characters of s in their original order, so joining the returned list
     * gives back that prefix. The boundary test at each character uses a state carried through all
     * earlier character codes.
     */
    public List<String> splitChunks(String s) {
        int k = seed;
        Integer.bitCount(k);
        if (s == null)
            s = "";
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int len = Math.min(s.length(), 64);
        int last = 654306036;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The char widens to int before Integer.reverse, so its 16 bits move into the top half
            // of the word.
            int v = last + (Integer.reverse(ch) ^ k);
            int w = v ^ k;
            // v * w wraps on overflow, but its low two bits depend only on the low two bits of v
            // and w, so only those bits steer this choice.
            switch (v * w & 3) {
                case 0:
                    w = v - seed;
                    break;
                case 1:
                    v = (seed + w) * 953;
                    break;
                case 2:
                    w += k ^ k ^ v >> (v & 0x1f);
                    break;
                case 3:
                    w -= (seed | k) ^ k & 0x2de;
                    break;
                default:
                    k ^= seed;
                    break;
            }
            int z = w - ((k | w) ^ k & 0x386);
            // last carries into the next character's v, which chains every boundary decision to
            // all earlier characters.
            last = v ^ ((seed | k) ^ k & 0x3b4);
            k ^= last + ch ^ (z ^ z);
            sb.append(ch);
            int h = Integer.rotateLeft(last, 27) + z ^ k;
            // 0x5 tests bits 0 and 2; both must be clear to end the chunk after ch.
            if ((h & 0x5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Mixes x with seed through a two-pass conditional rotation, then folds the highest set bits
     * of a four-entry table into k, and finally combines k, t and p.
     */
    public int foldInt(int x) {
        int s = x ^ seed;
        int t = Integer.bitCount(s) ^ 0x26ffe9f1;
        int k = s - (Integer.rotateLeft(654305777, seed & 0x1f) + (seed + 654305777));
        for (int i = 0; i < 2; i++) {
            // Each pass compares a rotation of the constant by k's low bits with the constant
            // itself. Only the first branch changes k, so once the else branch is taken the next
            // pass takes it again.
            if (Integer.rotateRight(654305777, k & 0x1f) < 654305777) {
                k = Integer.rotateLeft(k, seed & 0x1f);
            } else {
                t ^= (seed + t) * 977 - t * 654305777;
            }
        }
        // The four entries are computed up front from k and t as they stand after the loop, so
        // updating k below does not change them.
        int[] mix = {Integer.bitCount(k) ^ k, 0x26ffe9f1 ^ t, t * k, t >>> (k & 0x1f)};
        for (int i = 0; i < 4; i++) {
            // highestOneBit keeps only the top set bit of each entry, or 0 for an entry of 0, so
            // each step flips at most one bit of k before the subtraction.
            k = (k ^ Integer.highestOneBit(mix[i])) - 1877382369;
        }
        int p = 0x26ffe9f1 ^ t - 654305777;
        int q = t - t;
        // Precedence: (k - (654305777 + t)) ^ (rotateLeft(p, 22) + (q + ((q | p) ^ (q & 0xc3)))).
        return k - (654305777 + t) ^ Integer.rotateLeft(p, 22) + (q + ((q | p) ^ q & 0xc3));
    }

    /**
     * Produces one character per input character, up to 64, so the output length equals
     * min(length, 64) and null gives an empty string.
     */
    public String hashToAsciiString(String s) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int x = 654305689;
        int y = bits ^ 0x26ffe999;
        if (s == null)
            s = "";
        StringBuilder sb = new StringBuilder();
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            int shift;
            // The do-while body runs four times, so shift is assigned before its use after the
            // loop; it keeps the value from the fourth round.
            do {
                x += y - y + (k >> (seed & 0x1f));
                shift = x & 0x1f;
                k -= x << shift ^ y * y;
            } while (--rounds > 0);
            // Only the low five bits of c set the shift of k, so characters 32 apart, such as 'A'
            // and 'a', shift k by the same amount here.
            x = x ^ Integer.rotateRight(k, shift) ^ k >> (c & 0x1f);
            // highestOneBit(c) keeps the top set bit of the character code, so characters that
            // share it, such as 'A' and 'Z' (both 64), give the same term.
            y -= (Integer.highestOneBit(c) ^ y) - (y ^ y);
            // maps the hash onto printable characters in [32, 95]
            char out = (char) (((Integer.rotateLeft(x, 24) - y ^ k) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag, in the input map's
     * iteration order. The tag comes from a state carried across entries. Values are copied as
     * strings, null input gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int a = 654306224;
        int m = reversed ^ 0x26ffebb0;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null)
            return result;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode below is not called
            // on null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // a * k wraps modulo 2^32, so the branch is decided by the wrapped product, not the
            // true one.
            if (a * k < k) {
                k += Integer.rotateLeft(a, a & 0x1f) - ((m | k) ^ m & 0x2e9);
                a += k + m;
            } else {
                m = seed ^ k;
            }
            int sq = a * a;
            int t = k - sq ^ ((h | m) ^ m & 0x1de ^ m - a);
            a ^= sq;
            k = t + (seed + a - (m >>> (m & 0x1f)));
            // Integer.toHexString writes the value as unsigned lowercase hex without leading
            // zeros, 1 to 8 digits. A negative value always gives 8 digits.
            String outVal = prefix + key + Integer.toHexString(Integer.rotateLeft(a, 14) - m ^ k);
            // If two entries produce the same new key, the later put replaces the earlier value.
            result.put(outVal, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Clamps n to 0..64 from count, as generateLongs does, and also mixes count into the starting
     * state. A shorter count therefore does not in general give a prefix of a longer count's
     * output.
     */
    public List<Long> generateLongsAlt(int count) {
        int s = seed ^ count;
        int reversed = Integer.reverse(s);
        int a = 654306310;
        int t = reversed ^ 0x26ffec06;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // lowestOneBit(s) isolates the lowest set bit of s, or 0 when s is 0.
            a = (a + a) * 989 + (a ^ Integer.lowestOneBit(s));
            int b = s + (Integer.lowestOneBit(seed) ^ s);
            s = b - (b - b);
            int loop = 2;
            // Exactly two passes. The condition reads only t, which the loop does not change, so
            // both passes take the same branch.
            while (loop-- > 0) {
                if (((t | t) ^ t & 0x157) < t) {
                    s -= (Integer.bitCount(a) ^ t) + (t ^ s);
                } else {
                    a ^= (seed + s) * 543;
                }
            }
            // Shift binds tighter than &, and & tighter than ^, so this is ((long)(...) << 32) ^
            // (a & 0xffffffffL): the upper half comes from the mix and the lower half is a
            // unsigned.
            long folded = (long) (Integer.rotateLeft(a, 23) - t ^ s) << 32 ^ a & 0xffffffffL;
            out.add(folded);
        }
        return out;
    }

    /**
     * Derives r and w from x, y and seed, then takes the gcd of |x| + (r & 0xFF) + 1 and |y| + 31
     * and XORs it with the mix.
     */
    public long gcdMix(int x, int y) {
        int t = Integer.bitCount(x ^ y ^ seed) ^ 0x26ffea1e;
        int k = Integer.reverse(seed) ^ 0x26ffea1e;
        int w = t ^ (k + 654305822) * 521;
        // Compares a rotation of the constant with w. The first branch recomputes k from x and w;
        // the second adjusts only w.
        if (Integer.rotateLeft(654305822, k & 0x1f) != w) {
            k = 654305822 >> (x & 0x1f) ^ (seed ^ 0x26ffea1e) ^ (Integer.highestOneBit(w) ^ w);
        } else {
            w ^= Integer.rotateRight(w, 30) - (Integer.lowestOneBit(seed) ^ 0x26ffea1e);
        }
        int r = k - ((w + w) * 667 ^ 654305822 * x);
        Integer.rotateRight(654305822, w & 0x1f);
        Integer.rotateRight(r, 30);
        for (int i = 0; i < 3; i++) {
            r += 654305822 >> (seed & 0x1f);
        }
        // The first operand is at least 1 and the second at least 31, and long arithmetic holds
        // |Integer.MIN_VALUE|, so Euclid's loop below ends with a positive gcd.
        long u = Math.abs((long) x) + (r & 0xFF) + 1L;
        long v = Math.abs((long) y) + 30 + 1L;
        // Example: u = 10 and v = 31 step through (31, 10), (10, 1) and (1, 0), so u ends as 1.
        while (v != 0) {
            long m = u % v;
            u = v;
            v = m;
        }
        return u ^ (w ^ (Integer.rotateLeft(654305822, 27) ^ r));
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose fingerprint equals
     * t, or -1 if none does; null input returns -1. The state carries across elements, so each
     * fingerprint depends on all elements before it.
     */
    public int indexOfMixed(int[] arr, int t) {
        int x = seed ^ t;
        int reversed = Integer.reverse(x);
        int z = 654305827;
        int w = reversed ^ 0x26ffea23;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            z -= (z | seed) ^ z & 0x329;
            int m = w + (x - seed - x * w);
            for (int j = 0; j < 2; j++) {
                m ^= (z << (z & 0x1f)) - (x >>> (m & 0x1f));
                z = (z + m) * 905 + (m << (m & 0x1f));
            }
            int[] pair = new int[2];
            w = m + ((m + v) * 451 - (z >>> (x & 0x1f)));
            pair[0] = v ^ z;
            pair[1] = seed ^ w;
            for (int j = 0; j < 2; j++) {
                w = Integer.reverse(pair[j]) ^ z;
            }
            // result is overwritten on each match, so matches at indices 2 and 5 return 5.
            if ((Integer.rotateLeft(z, 23) + w ^ x) == t) result = i;
        }
        return result;
    }

    /**
     * Reduces up to the first 32 longs to one long through a state of k, s and m. A null or empty
     * array skips the loop and returns a value from seed alone.
     */
    public long foldLongs(long[] arr) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int s = 654305896;
        int m = reversed ^ 0x26ffea68;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = arr[i];
            // Folds the two halves as Long.hashCode does: 0x0000000100000002 becomes 1 ^ 2 = 3.
            int v = (int) (lv ^ (lv >>> 32));
            int p = m ^ Integer.rotateLeft(m, m & 0x1f) - ((m | v) ^ m & 0x5c);
            int q = p + ((p ^ k) - (k + p) * 273);
            int r = q ^ ((q | v) ^ q & 0x23e ^ (Integer.lowestOneBit(seed) ^ s));
            m = r - (seed + k - (s + r));
            // Taken only when the mixed value exactly equals this element's folded bits; otherwise
            // m is adjusted instead.
            if (((s | m) ^ s & 0x346) == v) {
                k += (k << (v & 0x1f)) - (Integer.reverseBytes(k) ^ m);
                s = s & 0x179 ^ (seed | s);
            } else {
                m -= k - m + Integer.rotateLeft(s, s & 0x1f);
            }
        }
        // The high word mixes s, k and m and the low word is s unsigned. hi has a zero low half,
        // so the XOR simply joins the two words.
        long hi = (long) (Integer.rotateLeft(s, 29) ^ k ^ m) << 32;
        long lo = s & 0xffffffffL;
        return hi ^ lo;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals t, or -1 for no
     * match or null input.
     */
    public int findLastIndex(int[] arr, int t) {
        int x = seed ^ t;
        int reversed = Integer.reverse(x);
        int u = 654306283;
        int k = reversed ^ 0x26ffebeb;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            x ^= k - k - (x - v);
            u ^= seed + k ^ ((x | v) ^ x & 0x93);
            k -= Integer.rotateLeft(k, x & 0x1f) + (k + u) * 445;
            // A signed comparison of x ^ u against u decides whether x or k is adjusted for this
            // element.
            if ((x ^ u) > u)
                x = x + (Integer.lowestOneBit(k) ^ x ^ u + x) - ((seed | k) ^ k & 0x154);
            else k ^= ((v | k) ^ k & 0x252) + ((k | u) ^ k & 0x2db);
            for (int j = 0; j < 4; j++) {
                x ^= Integer.highestOneBit(seed) ^ x;
                k ^= k - k - (x ^ x);
            }
            int outVal = Integer.rotateLeft(u, 3) + k ^ x;
            // Later matches overwrite earlier ones, so the last matching index wins.
            if (outVal == t) result = i;
        }
        return result;
    }

    /**
     * Buckets up to the first 32 inputs, walked from the end of that prefix back to index 0, into
     * keys 0..6. A LinkedHashMap keeps the keys in first-use order.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] input) {
        int k = seed;
        int t = Integer.reverseBytes(k) ^ 0x26ffe8fe;
        int i = 0;
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        while (i < count) {
            int v = input[count - 1 - i];
            // int addition wraps but is one-to-one, so this equality holds only when t is 0.
            if (t + 654305534 == 654305534) {
                t -= (Integer.reverse(v) ^ 0x26ffe8fe) + Integer.rotateRight(654305534, t & 0x1f);
            } else {
                k ^= ((t | seed) ^ t & 0x337) - (seed ^ t);
            }
            int p = t - (k ^ 0x26ffe8fe);
            int q = p & 0xea ^ (p | k);
            // (654305534 - k) & 3 picks the update applied to k or q.
            switch (654305534 - k & 3) {
                case 0:
                    k -= q + 654305534 - (q ^ k);
                    break;
                case 1:
                    k += Integer.rotateRight(k, v & 0x1f) ^ (k + k) * 635;
                    break;
                case 2:
                    k -= (q | q) ^ q & 0x96 ^ (k ^ q);
                    break;
                default:
                    q ^= k ^ k;
                    break;
            }
            t = q ^ k - k - (q ^ q);
            int hIdx = Integer.rotateLeft(654305534, 20) - t ^ k;
            // Clearing the sign bit keeps the key non-negative; for example 0x7FFFFFFF % 7 is 1.
            hIdx &= 0x7FFFFFFF;
            int bucket = hIdx % 7;
            List<Integer> bucketList = m.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                m.put(bucket, bucketList);
            }
            // Stored values are the input XORed with this element's t.
            bucketList.add(v ^ t);
            i++;
        }
        return m;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor of at most 128, chosen from the
     * mixed state. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int l = 654305794;
        int m = bits ^ 0x26ffea02;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. For values whose low
            // mantissa bits are zero, such as 1.0 or 2.0, iv is 0.
            int iv = (int) Double.doubleToLongBits(arr[i]);
            // Shifts left by the low five bits of iv; with iv = 0 this doubles l.
            l += l << (iv & 0x1f);
            switch (l - k & 3) {
                case 0:
                    m ^= iv * k;
                    break;
                case 1:
                    k += l * l;
                    break;
                case 2:
                    k ^= m - m;
                    break;
                case 3:
                    l = seed * k;
                    break;
                default:
                    m -= (k | l) ^ k & 0x5d;
                    break;
            }
            int rounds = 2;
            do {
                k += (m | m) ^ m & 0x156;
                l = (l | k) ^ k & 0x263;
            } while (--rounds > 0);
            int w = m - (k - k);
            m = w - (seed ^ w);
            int h = Integer.rotateLeft(l, 24) ^ k ^ m;
            // The numerator term (h & 0x7f) + 1 is 1..128. Math.abs is applied to the double, so m
            // = Integer.MIN_VALUE gives 2147483648 instead of the negative int abs, and the
            // divisor stays at least 1. NaN or infinite inputs stay NaN or infinite.
            out[i] = arr[i] * ((h & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose fingerprint equals t, or -1.
     */
    public int findMatchIndex(int[] arr, int t) {
        int x = seed ^ t;
        int reversed = Integer.reverseBytes(x);
        int l = 654306313;
        int k = reversed ^ 0x26ffec09;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int m = l - ((k | v) ^ k & 0x18);
            k -= x - m - (k >> (seed & 0x1f));
            l = m + seed * k;
            int j = 3;
            // Three passes, with j equal to 2, 1 and 0; md is recomputed each pass from the
            // current k.
            while (j-- > 0) {
                int md = (k + x) * 305;
                if (md >= j) k += Integer.rotateRight(k, x & 0x1f) ^ x >> (v & 0x1f);
                else k ^= l >>> (k & 0x1f);
            }
            // The fingerprint combines l, x and k. x keeps the value seed ^ t throughout, because
            // no line reassigns it.
            int fp = Integer.rotateLeft(l, 12) ^ x ^ k;
            if (fp == t) pos = i;
        }
        return pos;
    }

    /**
     * Rewrites each key as prefix + key + a hex tag, in input order, as prefixKeys does. Values
     * pass through String.valueOf, and null input gives an empty map. The tag depends on the key's
     * hash and on the k carried from earlier entries.
     */
    public Map<String, String> rehashKeys(Map<String, String> input, String prefix) {
        int k = seed;
        int t = 0x26ffebf7 ^ Integer.reverseBytes(k);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int in1 = (Integer.highestOneBit(t) ^ k) + (k ^ h);
            int in2 = (k >> (t & 0x1f)) + (Integer.reverse(seed) ^ t);
            int shift = h & 0x1f;
            // Rotating t by the low five bits of the key hash and keeping two bits gives m in
            // 0..3. m = 0 takes the else branch, m = 1 the second arm of the ternary, and m = 2 or
            // 3 the first arm.
            int m = Integer.rotateLeft(t, shift) & 3;
            if (m != 0) {
                k = m != 1
                        ? in1 - (Integer.rotateRight(t, shift) ^ (in1 ^ t))
                        : in1 + ((seed | in2) ^ in2 & 0xb7);
            } else {
                k = (in2 | t) ^ in2 & 0xd9 ^ ((seed | t) ^ t & 0x242) ^ in1;
            }
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(in2, 29) - t ^ k);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by ((h & 0x7f) + 1) / (|m| + 1), using a state advanced
     * once per element. Null input gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int l = 654305619;
        int m = bits ^ 0x26ffe953;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            int[] regs = new int[4];
            m -= Integer.reverse(k) ^ m ^ m * k;
            int v = m + l;
            int s = k & 0x1f;
            regs[0] = v;
            regs[1] = l >> s;
            regs[2] = v * 571;
            regs[3] = Integer.rotateRight(k, s);
            // Each register word is folded into l in turn, so reordering regs changes the result.
            for (int j = 0; j < 4; j++) l += k ^ l ^ ((regs[j] | m) ^ m & 0x297);
            l = (l & 0x2e ^ (seed | l)) - (k + k) + m - (Integer.bitCount(m) ^ m);
            int h = Integer.rotateLeft(l, 7) + m ^ k;
            // The divisor stays at least 1 because abs is taken after m is converted to double.
            out[i] = arr[i] * ((h & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x and seed through a two-pass sign test on t, a rotation of s by its own low bits, and
     * four conditional updates of z and comb.
     */
    public int mixIntAlt(int x) {
        int s = x ^ seed;
        int reversed = Integer.reverse(s);
        int z = 654305749;
        int t = reversed ^ 0x26ffe9d5 ^ (seed + s) * 977;
        int i = 2;
        // Two passes. t changes only while it is positive; otherwise s absorbs its own top set bit
        // XOR t.
        while (i-- > 0) {
            if (t > 0) t -= (t + s) * 211;
            else s += Integer.highestOneBit(s) ^ t;
        }
        int r = s - s + Integer.rotateLeft(s, s & 0x1f);
        int comb = r + (654305749 * seed ^ 654305749 + seed);
        int val = (seed | comb) ^ comb & 0x33d;
        int w = val - (val - val + (val + comb));
        for (int j = 0; j < 4; j++) {
            // Each of the four passes re-tests w - z against comb with the updated values; w does
            // not change inside the loop.
            if (w - z >= comb) z += seed * w - Integer.rotateLeft(w, z & 0x1f);
            else comb ^= (z + j) * 907 + (Integer.reverseBytes(seed) ^ z);
        }
        // Evaluated as w ^ (rotateLeft(z, 19) + comb).
        return w ^ Integer.rotateLeft(z, 19) + comb;
    }

    /**
     * Folds up to the first 32 longs into k and acc. Each element's folded 32 bits set the
     * rotation and shift used to rebuild k.
     */
    public long foldLongsAlt(long[] arr) {
        int k = seed;
        int acc = Integer.bitCount(k) ^ 0x26ffec70;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = arr[i];
            int v = (int) (lv ^ (lv >>> 32));
            int t = k + (Integer.reverse(acc) ^ k);
            int j = 4;
            while (j-- > 0) {
                // The arithmetic right shift by the low five bits of t keeps the sign of acc.
                acc >>= t & 0x1f;
                t = (t ^ 0x26ffec70) - (acc - j);
            }
            int shift = v & 0x1f;
            k = t ^ Integer.rotateRight(t, shift) + (654306416 >>> shift);
            acc = Integer.rotateRight(acc, seed & 0x1f) - (k - 654306416) + (k + 654306416) * 751;
        }
        long hi = (long) (Integer.rotateLeft(654306416, 24) - acc ^ k) << 32;
        long lo = 654306416 & 0xffffffffL;
        return hi ^ lo;
    }

    /**
     * Produces min(length, 32) bytes, each taken as the low eight bits of a state started from t
     * and seed.
     */
    public byte[] transformBytes(byte[] arr, int t) {
        int x = t ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 654305939;
        int k = reversed ^ 0x26ffea93;
        byte[] out = new byte[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte bv = arr[i];
            int p = k + (x * acc + (x - seed));
            int s = (p + p) * 733 + (Integer.highestOneBit(acc) ^ acc);
            int m = x + (acc >>> (s & 0x1f));
            acc -= acc * seed;
            x = m + ((s + seed) * 443 + (s + seed) * 577);
            k = s - (seed + s ^ Integer.rotateLeft(acc, x & 0x1f));
            for (int j = 0; j < 4; j++) {
                k ^= x * acc;
            }
            // The cast keeps the low eight bits and reads them as signed: 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) + k ^ x);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes through the state l and x. The input byte feeds both l and
     * the switch choice.
     */
    public byte[] transformBytesAlt(byte[] arr, int t) {
        int x = t ^ seed;
        Integer.bitCount(x);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        int l = 654305492;
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int v = (x + x) * 415;
            if (((v | seed) ^ v & 0x283) != 6)
                l -= ((v | seed) ^ v & 0xc6) + ((l | v) ^ l & 0x17d);
            // b is a signed byte, so 0xFF enters as -1, not 255.
            l = (l + b) * 443;
            x = v + ((v ^ seed) + ((l | seed) ^ l & 0x273));
            int d = l ^ x;
            // (x - b) & 3 picks the final tweak. Case 2 replaces d; the other cases change l or x,
            // which also feed the next byte.
            switch (x - b & 3) {
                case 0:
                    l ^= x * l;
                    break;
                case 1:
                    x = l + l;
                    break;
                case 2:
                    d = (seed + x) * 679;
                    break;
                default:
                    x -= b + l;
                    break;
            }
            // Low byte of rotateLeft(l, 24) ^ x ^ d; the cast drops the higher bits.
            byte nb = (byte) (Integer.rotateLeft(l, 24) ^ x ^ d);
            out[i] = nb;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of strVal, read from the last of them back to the first, into
     * parts. Joining the parts gives that prefix reversed, and a part ends when the low three bits
     * of the mixed value are zero.
     */
    public String[] splitOnMask(String strVal) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int a = 654306236;
        int m = reversed ^ 0x26ffebbc;
        if (strVal == null) strVal = "";
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int len = Math.min(strVal.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = strVal.charAt(len - 1 - i);
            int p = a + ((a | seed) ^ a & 0x143);
            int q = p + ch + ((k | m) ^ m & 0x301);
            // (seed + q) * 787 wraps modulo 2^32, so its wrapped sign and size, not the true
            // product, decide this comparison.
            if ((seed + q) * 787 >= ch) {
                p += (p | ch) ^ p & 0x162;
                int r = Integer.highestOneBit(p) ^ q;
                m = Integer.rotateRight(m, m & 0x1f) ^ r;
            } else {
                q += p ^ m ^ (Integer.highestOneBit(m) ^ p);
            }
            // 323 is 3 modulo 4, so the case chosen depends only on the low two bits of m + p.
            switch ((m + p) * 323 & 3) {
                case 0:
                    q ^= (q | ch) ^ q & 0x137;
                    break;
                case 1:
                    p += (q | m) ^ q & 0x26e ^ m - seed;
                    break;
                case 2:
                    p ^= q + p - (q - m);
                    break;
                case 3:
                    p ^= q * ch;
                    break;
                default:
                    m += (m + ch) * 95 - Integer.rotateRight(q, ch & 0x1f);
                    break;
            }
            k = Integer.reverseBytes(seed) ^ p ^ (q + p) * 109;
            a = p ^ k - m;
            cur.append(ch);
            // The character is appended before this test, so every part is non-empty.
            if (((Integer.rotateLeft(a, 19) ^ k ^ m) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Combines x, y and seed into k, k0, p and q, then applies two conditional passes before the
     * final fold.
     */
    public int combineInts(int x, int y) {
        int s = y ^ x ^ seed;
        Integer.reverse(s);
        int k = (654306059 + x) * 503 + ((s | x) ^ s & 0x20c);
        int k0 = s - (Integer.rotateRight(k, seed & 0x1f) - (654306059 + k) * 7);
        int p = x * k;
        int q = k - p;
        for (int j = 0; j < 2; j++) {
            // Rotating p right by j (0, then 1) and comparing the result with 7 decides, on each
            // pass, whether p or k0 changes.
            if (Integer.rotateRight(p, j & 0x1f) == 7)
                p -= Integer.lowestOneBit(p) ^ p ^ (Integer.reverse(seed) ^ p);
            else k0 -= q + j;
        }
        return Integer.rotateLeft(p, 24) - q ^ k0;
    }

    /**
     * Mixes v with seed through y, x, s, u and w and a two-bit switch on w ^ seed. The returned
     * fold also adds v directly.
     */
    public int mixSingle(int v) {
        int k = seed ^ v;
        int t = Integer.reverseBytes(k) ^ 0x26ffea03;
        int y = k + (k >> (seed & 0x1f));
        int x = Integer.highestOneBit(654305795) ^ y;
        int s = 0x26ffea03 ^ x - (0x26ffea03 ^ seed);
        int u = y + (t + y) * 739;
        int w = u + (u - t - t * seed);
        switch ((w ^ seed) & 3) {
            case 0:
                w *= t;
                break;
            case 1:
                t ^= seed + s;
                break;
            case 2:
                s += t >> (s & 0x1f);
                break;
            default:
                s -= (w + w) * 597;
                break;
        }
        // Evaluated as (v + w) ^ ((t + t) * 905) ^ w ^ (rotateLeft(s, 29) - t).
        return v + w ^ (t + t) * 905 ^ w ^ Integer.rotateLeft(s, 29) - t;
    }

    /**
     * Splits the first 64 characters of input in their original order. A chunk ends after a
     * character when bit 1 of the mixed value is clear.
     */
    public String[] splitByParity(String input) {
        int k = seed;
        Integer.bitCount(k);
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int base = 654305838;
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int state = k << (seed & 0x1f) ^ (Integer.reverseBytes(k) ^ k);
            // Comparing a rotation of state by its own low bits with state decides whether k is
            // reset from seed and base or state is offset by them.
            if (Integer.rotateRight(state, state & 0x1f) < state) {
                Integer.reverse(state);
                k = Integer.reverse(seed) ^ base;
            } else {
                state += seed + base;
            }
            // Four passes. state * k wraps, and base absorbs state and k on each pass where that
            // product is not 8.
            for (int j = 0; j < 4; j++) {
                if (state * k != 8)
                    base += (state | state) ^ state & 0x1b5 ^ base + k;
                else
                    state = state ^ k ^ state << (seed & 0x1f);
            }
            // The character enters the state only through this rotation, so characters with equal
            // low five bits, such as 'A' and 'a', affect k alike.
            int rotated = Integer.rotateLeft(base, ch & 0x1f);
            int probe = (seed ^ base) + (state ^ state);
            k = rotated + ((probe | base) ^ probe & 0x14f);
            cur.append(ch);
            if (((Integer.rotateLeft(base, 15) ^ k ^ probe) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, read from last to first, closing a chunk when bit 2 of the
     * mixed value is clear.
     */
    public String[] splitByLowBits(String input) {
        int k = seed;
        int state = 0x26ffe8c7 ^ Integer.reverse(k);
        if (input == null) input = "";
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int shift = k & 0x1f;
            int p = state + ch - Integer.rotateLeft(state, shift);
            int q = p - (p + k) * 453;
            int r = state - (state - state ^ q - state);
            int base = (q ^ ((seed + k) * 791 ^ ((q | ch) ^ q & 0x2af))) << shift;
            // != binds looser than +, so the test is (r + k) != 1; only r + k equal to 1 takes the
            // rotation formula.
            state = r + k != 1 ? (r | base) ^ base & 0x95
                    : r + Integer.rotateLeft(r, shift);
            cur.append(ch);
            if (((Integer.rotateLeft(base, 10) + state ^ k) & 4) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, read from last to first, ending a chunk when bits 1 and 2 of
     * the mixed value are both clear.
     */
    public String[] splitByBitTest(String input) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int base = 654306196;
        int z = reversed ^ 0x26ffeb94;
        if (input == null) input = "";
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t = base ^ z * ch;
            for (int j = 0; j < 4; j++) {
                k = (k + (t ^ ch) + t) * 83 - ((z | t) ^ z & 0x13);
            }
            int tVal;
            // The test holds for every t up to 1, and also for Integer.MAX_VALUE, where t + 1
            // wraps to Integer.MIN_VALUE.
            if (t + 1 <= 2) {
                tVal = t ^ (k ^ t);
            } else {
                tVal = t - (((k | z) ^ k & 0x3be) - (Integer.reverseBytes(z) ^ k));
            }
            int state = k + (tVal - seed);
            base = tVal ^ Integer.rotateLeft(z, z & 0x1f);
            int w = base ^ ch;
            k = state + w - ((z ^ base) - w);
            cur.append(ch);
            if ((6 & (Integer.rotateLeft(base, 6) ^ k ^ z)) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Returns a running total: out[i] is the sum of the per-element 64-bit values for elements 0
     * through i, with long addition wrapping on overflow. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] arr) {
        int core = seed;
        int bits = Integer.bitCount(core);
        int v0 = 654305785;
        int v1 = bits ^ 0x26ffe9f9;
        int n = ((arr == null) ? 0 : Math.min(arr.length, 32));
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] pair = new int[2];
            int x = arr[i];
            int w = v1 - (v0 + v0) * 961;
            v1 = w & 0x35f ^ (w | x);
            core -= (v1 << (v1 & 0x1f)) + (v0 >>> (x & 0x1f));
            v0 += Integer.rotateRight(core, core & 0x1f);
            pair[0] = v1 >> (v0 & 0x1f);
            pair[1] = v1 ^ v0;
            for (int r = 0; r < 2; r++) v0 = v0 * v0 - (core >>> (pair[r] & 0x1f));
            // Shift is applied first, then &, then ^, then +=. The per-element value is (upper mix
            // << 32) ^ (v0 unsigned), added to acc.
            acc += (long) (Integer.rotateLeft(v0, 22) + v1 ^ core) << 32 ^ v0 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x with seed in two conditional passes, derives a and b, runs four passes that update
     * t, and folds b, t and a with rotations.
     */
    public int hashInt(int x) {
        int s = seed ^ x;
        int t = Integer.reverse(s) ^ 0x26ffe903;
        for (int u = 0; u < 2; u++) {
            // t * t wraps, so the square can be negative and pass this test against u, which is 0
            // and then 1.
            if (t * t < u) {
                t += (s + x) * 947;
            } else {
                s = s * s ^ ((t | u) ^ t & 0xcf);
            }
        }
        int a = s + (s + s ^ s * t);
        int b = x ^ a ^ (654305539 + x) * 451 ^ 0x26ffe903;
        int z = 4;
        do {
            // A signed test on a wrapping sum: for b = Integer.MAX_VALUE, b + z turns negative, so
            // the test fails even though b is positive.
            if (b + z > z)
                t = t & 0x337 ^ (t | t) ^ a >> (b & 0x1f);
            else t += (b << (a & 0x1f)) - (a + b) * 869;
        } while (--z > 0);
        return Integer.rotateLeft(b - (Integer.rotateRight(b, a & 0x1f) ^ b + t), 4) - t ^ a;
    }

    /**
     * The parameter seed shadows the field, so this.seed names the instance value, and the two are
     * XORed to start x. Hashes the first 64 characters in order; null acts as empty.
     */
    public int hashStringWithSeed(String s, int seed) {
        int x = seed ^ this.seed;
        int bits = Integer.bitCount(x);
        int a = 654306442;
        int b = bits ^ 0x26ffec8a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int m = a + (x + ch);
            int w = b ^ (m - ch ^ ((b | b) ^ b & 0x388));
            b = w + Integer.rotateLeft(m, w & 0x1f);
            for (int j = 0; j < 3; j++) {
                x = Integer.rotateLeft(x, b & 0x1f) ^ (m + x) * 621;
                m *= b;
            }
            // Shifts b by the low five bits of x and mixes it into x before a is rebuilt.
            x ^= b << (x & 0x1f);
            a = m ^ (b ^ b ^ b << (this.seed & 0x1f));
        }
        return Integer.rotateLeft(a, 7) ^ x ^ b;
    }

    /**
     * Passes v through mixBitCount on a new HashMixer6 and mixes that result with seed. v itself
     * is not read after that call.
     */
    public int mixWithExternal(int v) {
        HashMixer6 ext = new HashMixer6();
        int m = ext.mixBitCount(v);
        int s = seed ^ m;
        int bits = Integer.bitCount(s);
        int x = 654306231;
        int t = bits ^ 0x26ffebb7;
        // bits is a population count from 0 to 32. bits & 3 selects case 1 to change t and case 2
        // to change x.
        switch (bits & 3) {
            case 1:
                t ^= s & 0x3b4 ^ (seed | s);
                break;
            case 2:
                x = 654306231 + Integer.rotateLeft(654306231, s & 0x1f);
                break;
            case 3:
                Integer.reverse(seed);
                break;
            default:
                break;
        }
        int k = t - m - (m + t) * 475;
        for (int i = 0; i < 4; i++) t -= x - x + (t + x);
        int r = k - ((t >> (seed & 0x1f)) + (t ^ k));
        return Integer.rotateLeft(x, 21) - t ^ r;
    }

    /**
     * Maps the first 32 inputs through a running mix into out, then orders out ascending, or
     * descending when descending is true. The returned values are the transformed ones, and arr
     * itself is only read.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int a = 654306361;
        int r = reversed ^ 0x26ffec39;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int y = arr[i];
            x ^= x - a;
            r += (x + seed) * 735 + Integer.rotateLeft(x, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (((a | r) ^ a & 0x59) > a) a += (r << (a & 0x1f)) - ((a | a) ^ a & 0x17);
                else a *= r;
            }
            int w = (a ^ r ^ x + y) - Integer.rotateLeft(x, r & 0x1f);
            a = w ^ ((y | x) ^ x & 0x20e ^ (w + w) * 485);
            out[i] = Integer.rotateLeft(a, 8) + r ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each outer pass finds the extreme of out[i..n-1] and moves it to i, at most 496
            // comparisons for n = 32. For [3, 1, 2] ascending, pass 0 gives [1, 3, 2] and pass 1
            // gives [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // Skips the swap when out[i] is already the extreme of the remaining range.
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, visited from the last of them back to the first, into k, r
     * and s. The result joins s with a mix of all three.
     */
    public long foldLongsMix(long[] arr) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int s = 654305541;
        int r = reversed ^ 0x26ffe905;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = arr[len - 1 - i];
            int v = (int) (lv ^ (lv >>> 32));
            k += Integer.rotateLeft(k, r & 0x1f) ^ s * s;
            r = (r ^ Integer.rotateLeft(k, seed & 0x1f)) + (seed + s) * 241;
            // Four passes: when r - s is exactly 27, r changes; otherwise s is XORed with k - s.
            for (int j = 0; j < 4; j++)
                if (r - s == 27) r += (r ^ s) + (r >>> (v & 0x1f));
                else s ^= k - s;
        }
        long hi = (long) (Integer.rotateLeft(s, 27) ^ k ^ r) << 32;
        long lo = s & 0xffffffffL;
        return hi ^ lo;
    }

    /**
     * Scales the first 32 doubles by the same kind of factor as the other scale methods. The state
     * is driven by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesMix(double[] arr) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int s = 654305974;
        int m = bits ^ 0x26ffeab6;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int iv = (int) Double.doubleToLongBits(arr[i]);
            for (int z = 0; z < 1; z++) {
                int comp = s * k;
                if (comp <= k) k += s ^ s;
                else s -= comp - (k ^ k);
            }
            // s >> (s & 0x1f) shifts s by its own low five bits, keeping the sign. The signed
            // comparison with k then decides whether s or m changes.
            if (s >> (s & 0x1f) <= k)
                s += k * m;
            else m -= k + m + (s - seed);
            int sum = s + m;
            s ^= m >>> (iv & 0x1f) ^ m * s;
            k = sum ^ s * m;
            int h = Integer.rotateLeft(s, 4) - m ^ k;
            out[i] = arr[i] * ((h & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Counts occurrences of derived keys, kept in first-seen order. Each key is the trimmed string
     * (empty for null) plus a one- or two-digit hex tag. The state carries across the array, so
     * equal strings at different positions can get different tags.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int k = seed;
        Integer.bitCount(k);
        int len = ((arr == null) ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        int base = 654305651;
        for (int i = 0; i < len; i++) {
            String str = arr[i];
            // Null strings hash as 0, and precedence gives (hash | k) ^ (k & 0x1b6).
            int h = ((str == null ? 0 : str.hashCode()) | k) ^ k & 0x1b6;
            k ^= k - h + h * k;
            int z = 4;
            do {
                int dt = base ^ h;
                base ^= dt + h * seed;
                k += base * seed - (h >>> (h & 0x1f));
            } while (--z > 0);
            int s = h ^ k - seed - (base + h);
            base ^= k + base - s * k;
            // & 0x1F limits the tag to 0..31, written as 0 up to 1f.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((s ^ (Integer.rotateLeft(base, 29) ^ k)) & 0x1F);
            Integer cur = m.get(key);
            int inc = 1;
            // Get-then-put increment: a new key starts at 1, and a repeated key adds 1 to its
            // count.
            if (cur != null) inc += cur;
            m.put(key, inc);
        }
        return m;
    }

    /**
     * Folds up to the first 32 longs, in order, into k, a and b. The result joins a with a mix of
     * all three.
     */
    public long foldLongsSecond(long[] arr) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int a = 654306384;
        int b = reversed ^ 0x26ffec50;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = arr[i];
            int v = (int) (lv ^ (lv >>> 32));
            // On each of the two passes, either the top set bit of v is XORed into k or b is
            // adjusted. The choice compares a, shifted by seed's low bits, with b.
            for (int j = 0; j < 2; j++)
                if (a >>> (seed & 0x1f) != b) k ^= Integer.highestOneBit(v);
                else b += ((seed | a) ^ a & 0x92) - (b - a);
            int w = b - (seed + b) * 925 + (k + a);
            int rotated = Integer.rotateLeft(k, w & 0x1f);
            int p = a - (rotated - (k >> (seed & 0x1f)));
            a = p ^ ((p | w) ^ p & 0x83) - (w - seed);
            b = w - ((v | a) ^ a & 0x2c1 ^ (k ^ seed));
        }
        long hi = (long) (Integer.rotateLeft(a, 11) + b ^ k) << 32;
        long lo = a & 0xffffffffL;
        return hi ^ lo;
    }

    /**
     * Returns the last index among the first 32 elements whose fingerprint equals t, or -1. k
     * starts as seed ^ t and carries across elements.
     */
    public int findLastMatch(int[] arr, int t) {
        int k = seed ^ t;
        int reversed = Integer.reverse(k);
        int a = 654305813;
        int w = reversed ^ 0x26ffea15;
        int n = ((arr == null) ? 0 : Math.min(arr.length, 32));
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tt = Integer.reverse(k) ^ w;
            int shift = v & 0x1f;
            w ^= tt ^ Integer.rotateRight(a, shift);
            // (k * k) & 3 depends only on the low two bits of k.
            switch (k * k & 3) {
                case 0:
                    w = Integer.rotateRight(w, k & 0x1f) - ((k | v) ^ k & 0x190);
                    break;
                case 1:
                    w += k + v;
                    break;
                case 2:
                    k ^= w + v;
                    break;
                default:
                    a ^= Integer.rotateLeft(k, shift) + (Integer.bitCount(seed) ^ a);
                    break;
            }
            k ^= a * w ^ w >>> shift;
            // An unsigned shift of k by the low five bits of w, compared with the element, decides
            // whether w or k is rebuilt.
            if (k >>> (w & 0x1f) == v) {
                w = w - (a - k + (Integer.bitCount(k) ^ w)) + ((v | a) ^ a & 0x8f);
            } else {
                k ^= Integer.reverseBytes(a) ^ k;
            }
            a += Integer.rotateLeft(w, w & 0x1f);
            int fp = Integer.rotateLeft(a, 8) ^ k ^ w;
            if (fp == t) pos = i;
        }
        return pos;
    }

    /**
     * Splits the first 64 characters, read from last to first, closing a chunk when bits 0 and 2
     * of h are both clear.
     */
    public String[] splitByFlag(String input) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int state = 654306224;
        int state2 = reversed ^ 0x26ffebb0;
        if (input == null) input = "";
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t;
            // The arithmetic shift keeps the sign of state, so a negative state stays negative for
            // this comparison.
            if (state >> (state2 & 0x1f) <= state2) {
                t = seed ^ state;
                state = t - state2 ^ (t ^ ch);
            } else {
                t = k >>> (state & 0x1f);
            }
            k = t + (state >>> (seed & 0x1f) ^ (state ^ seed));
            state = state2 + state2 - (k - state);
            for (int b0 = 0; b0 < 2; b0++) state = k ^ k;
            state2 = (seed | k) ^ k & 0x241;
            int h = Integer.rotateLeft(state, 23) ^ k ^ state2;
            cur.append(ch);
            if ((h & 5) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Hashes up to the first 64 characters of s together with g and seed. A null s gives length 0,
     * so the loop never reads it and the result comes from the initial state.
     */
    public int hashWithSeed(String s, int g) {
        int x = g ^ seed;
        int reversed = Integer.reverse(x);
        int a = 654306338;
        int res = reversed ^ 0x26ffec22;
        int len = s == null ? 0 : s.length();
        if (len > 64) len = 64;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int m = res - (Integer.highestOneBit(ch) ^ x);
            x += (m + x) * 989;
            // Precedence gives ((m ^ x) + rotateLeft(a, a & 0x1f)) ^ (rotateRight(x, seed & 0x1f)
            // - seed * x).
            res = (m ^ x) + Integer.rotateLeft(a, a & 0x1f) ^ Integer.rotateRight(x, seed & 0x1f) - seed * x;
            a = x - ch + (Integer.lowestOneBit(x) ^ x);
            int t = 2;
            // Two passes, with t equal to 2 and then 1. Comparing seed + res with a chooses
            // between XORing a with a rotation of x and adding (a + t) * 629 to x.
            do {
                if (seed + res < a) a ^= Integer.rotateRight(x, a & 0x1f);
                else x += (a + t) * 629;
            } while (--t > 0);
        }
        return Integer.rotateLeft(a, 17) - res ^ x;
    }

    /**
     * Emits one printable character per input character, for up to the first 64, walking them from
     * last to first. The output length equals that count.
     */
    public String mixString(String s) {
        int k = seed;
        int a = 0x26ffead9 ^ Integer.reverse(k);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each character are used, as shift and rotation amounts;
            // 'A' and 'a' both give 1.
            int m = s.charAt(n - 1 - i) & 0x1f;
            int shifted = a >> m;
            for (int j = 0; j < 2; j++) {
                if (seed + a != j) a -= shifted + k - Integer.rotateLeft(k, m);
                else a *= k;
            }
            int w = shifted + (a + a);
            a ^= Integer.rotateLeft(k, seed & 0x1f) + (w >>> m);
            k += a + k;
            // maps the hash onto printable characters in [32, 95]
            char out0 = (char) (((Integer.rotateLeft(Integer.rotateRight(k, a & 0x1f) ^ w, 27) + a ^ k) & 0x3f) + 32);
            out.append(out0);
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters in their original order, ending a chunk when bit 1 of code is
     * clear.
     */
    public String[] splitAlt(String s) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int a = 654305792;
        int m = reversed ^ 0x26ffea00;
        if (s == null) s = "";
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            a += a - m + (Integer.reverseBytes(seed) ^ m);
            int j = 1;
            // j starts at 1, so the post-decrement loop body runs once, with j equal to 0 inside
            // it.
            while (j-- > 0)
                k = k - (a + ch + (a - a)) + (((m | j) ^ m & 0x3c) - (a + a) * 59);
            int w = m ^ (Integer.reverse(ch) ^ m);
            m = w + (w + ch) * 63;
            b.append(ch);
            int code = Integer.rotateLeft(a, 29) + m ^ k;
            if ((code & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces min(length, 32) bytes from a state started by t and seed; each byte is the low
     * eight bits of the mix.
     */
    public byte[] transformBytesThird(byte[] arr, int t) {
        int x = t ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 654306149;
        int k = bits ^ 0x26ffeb65;
        byte[] out = new byte[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int j = 0; j < out.length; j++) {
            byte val = arr[j];
            int p = x + acc - (k ^ seed);
            k = ((p | p) ^ p & 0xea ^ Integer.rotateLeft(p, acc & 0x1f)) + acc;
            Integer.reverse(k);
            for (int r = 0; r < 4; r++) {
                acc = Integer.bitCount(acc) ^ k;
            }
            out[j] = (byte) (Integer.rotateLeft(acc, 29) + k ^ x);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into s, u and w, then applies one of the tweaks chosen by the low bits
     * of (w + w) * 805.
     */
    public int combineTwo(int a, int b) {
        int t = b ^ a ^ seed;
        Integer.reverseBytes(t);
        Integer.reverseBytes(t);
        int s = 0x26ffe933 ^ (654305587 + t) * 167 - (t - t);
        int u = s + t;
        int w = t - Integer.rotateRight(t, u & 0x1f);
        switch ((w + w) * 805 & 3) {
            case 0:
                w ^= (Integer.bitCount(w) ^ s) - (w + s) * 847;
                break;
            case 1:
                s = u & 0x1ef ^ (seed | u);
                break;
            case 2:
                u ^= a * s;
                break;
            default:
                s = s + seed ^ (s ^ seed);
                break;
        }
        return Integer.rotateLeft(s, 30) + u ^ w;
    }

    /**
     * The parameter seed shadows the field: x starts from the parameter XOR this.seed, and
     * this.seed alone sets the rotation of k. Hashes up to 64 characters in order; null acts as
     * empty.
     */
    public int hashStringAlt(String s, int seed) {
        int x = seed ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int k = 654306096;
        int a = reversed ^ 0x26ffeb30;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int m = x - (((a | ch) ^ a & 0x36) - Integer.rotateRight(x, x & 0x1f));
            Integer.rotateRight(k, m & 0x1f);
            for (int z = 0; z < 2; z++) a -= m * a - (a ^ a);
            k = Integer.rotateRight(k, this.seed & 0x1f);
            x = m + (a >>> (a & 0x1f));
            a -= ch;
        }
        return Integer.rotateLeft(k, 4) - a ^ x;
    }

    /**
     * Mixes x, y and seed. rr is a rotation of the starting a; three rounds then grow a and rotate
     * k by its own low bits.
     */
    public int rotateMix(int x, int y) {
        int a = x ^ y ^ seed;
        int k = 0x26ffe9c9 ^ Integer.reverseBytes(a);
        int rr = Integer.rotateRight(a, k & 0x1f);
        for (int i = 0; i < 3; i++) {
            a += Integer.reverseBytes(a) ^ a;
            k = Integer.rotateRight(k, k & 0x1f);
        }
        return a ^ Integer.rotateLeft(rr, 30) + k;
    }
}
