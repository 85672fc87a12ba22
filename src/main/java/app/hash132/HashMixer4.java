/*
 * Derives deterministic integers, longs, doubles, strings, lists and maps from caller input and
 * the seed field, using small local state machines built from bit reversal, rotation, odd
 * multipliers and wrapping int arithmetic over each input element. The mixed state is then used in
 * a few recurring ways: packed into longs, accumulated into running arrays, tallied into fixed
 * bucket arrays, used to pick split points in text, sorted, or appended as hex suffixes to map
 * keys. Every method reads seed and none assigns a field, so one call's state never carries into
 * the next. Inputs are capped at 32 array elements, 64 characters or 16 by 16 grid cells, and null
 * arrays, strings and maps act as empty. Java precedence matters throughout: + and - bind before
 * shifts, shifts before &, and & before ^, so (x | y) ^ x & C means (x | y) ^ (x & C).
 */
package app.hash132;

import app.hash124.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
    /**
     * Every method reads this value as its main mixing input, and nothing in the class assigns it.
     * Because it is public and non-final, a caller that changes it changes every later result for
     * the same input.
     */
    public int seed = 627423;
    public final long key = 110473555L;

    /**
     * Returns the greatest common divisor of two positive operands built from a and b, XORed with
     * a mixing value. Each operand is the input's absolute value widened to long, plus one byte of
     * a mixed word, plus one. Both operands are therefore at least 1, so the loop always starts
     * with a non-zero divisor. Widening before Math.abs keeps Integer.MIN_VALUE positive:
     * Math.abs(-2147483648L) is 2147483648.
     */
    public long gcdMix(int a, int b) {
        int[] parts = new int[4];
        int t = a ^ b ^ this.seed;
        int bs = Integer.reverseBytes(t) ^ 0x695b532;
        int ls = 110474546 + (Integer.reverse(bs) ^ 0x388e9d46);
        int z = t ^ t;
        parts[0] = bs * a;
        parts[1] = Integer.lowestOneBit(ls) ^ ls;
        parts[2] = Integer.highestOneBit(z) ^ z;
        parts[3] = bs - ls;
        for (int i = 0; i < 4; i++) {
            bs += Integer.rotateRight(z, parts[i] & 0x1f);
        }
        // Because + binds before ^, w is z XORed with the sum of the two shifts of bs, not z added
        // to them.
        int w = z ^ (bs >>> (a & 0x1f)) + (bs >> (bs & 0x1f));
        int v = ls & 0x1c ^ (ls | a);
        // The byte masks keep each added part in 0..255, so a2 and b2 lie between 1 and
        // 2147483904.
        long a2 = Math.abs((long) a) + (w & 0xff) + 1L;
        long b2 = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the derived operands
        while (true) {
            // Each pass moves the old divisor into prev and the remainder into b2, and returns
            // once the divisor is zero. Trace with a2 = 12 and b2 = 8: remainder 4, then remainder
            // 0, then prev is 4, and the result is 4 ^ (w ^ (rotateLeft(v, 4) - bs)). Remainders
            // strictly fall, so the loop always ends.
            long prev = a2;
            a2 = b2;
            if (a2 == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(v, 4) - bs);
            }
            b2 = prev % a2;
        }
    }

    /**
     * Produces one long per input element, up to 32, or none for null input. Each slot holds a
     * running difference: out[i] is zero minus the packed words of elements 0 through i, wrapping
     * on long overflow. The element enters through k + x in h and as a shift amount from its low
     * five bits, and k, h and st carry forward, so every slot depends on all earlier elements.
     */
    public long[] cumulativeShiftLongs(int[] arr) {
        int st = this.seed;
        int bs = Integer.reverseBytes(st);
        int h = 110473862;
        int k = bs ^ 0x695b286;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            k -= (k >>> (h & 0x1f)) + k * st;
            // The comparison uses wrapping int arithmetic. Without overflow it holds exactly when
            // h is zero or negative. A large positive h whose sum with k wraps negative also
            // satisfies it.
            if (k + h <= k) {
                st = st ^ (Integer.highestOneBit(this.seed) ^ h) ^ (h ^ Integer.lowestOneBit(k));
            } else {
                // XORing st with itself resets it to zero.
                st ^= st;
            }
            int sh = st & 0x1f;
            h = (k + x) * 443 + (st >>> sh ^ (Integer.highestOneBit(st) ^ k));
            // The final & 3 leaves sel in 0..3, and & 0x3e applies to k before the XOR. Value 0
            // rotates h by sh, 1 adjusts st from shifted k, 2 folds bits of st and k into h, and 3
            // subtracts a multiple of st from k.
            int sel = ((k | st) ^ k & 0x3e) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            st = h - h;
                        } else {
                            k -= (st + st) * 693 + (k ^ k);
                        }
                    } else {
                        h ^= Integer.highestOneBit(st) ^ k ^ k >> (h & 0x1f);
                    }
                } else {
                    st ^= (k >> (k & 0x1f)) - (k >>> (x & 0x1f));
                }
            } else {
                h = Integer.rotateRight(h, sh) - (h ^ x);
            }
            // The cast wraps the parenthesised int, which the shift places in the high 32 bits. h
            // & 0xffffffffL widens h and strips its sign extension, so h fills only the low 32
            // bits. Example: if the first packed word is 5, out[0] is -5.
            acc -= (long) (Integer.rotateLeft(h, 11) + k ^ st) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters into four buckets, reading them from last to first. Each
     * character adds between 1 and 4 to one bucket, so the bucket total lies between n and 4n.
     * Null or empty text returns four zeros.
     */
    public int[] bucketLetters(String text) {
        int st = this.seed;
        Integer.bitCount(st);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        int h = 110474451;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // st - (st - st) is st itself, so base is the state carried over from the previous
            // character.
            int base = st - (st - st);
            int k = Integer.reverseBytes(c) ^ h;
            h -= h ^ base;
            for (int j = 0; j < 2; j++) {
                // The product wraps, so the comparison tests the low 32 bits of k * h as a signed
                // value.
                if (k * h < 3) {
                    k -= ((base | c) ^ base & 0x6b) - ((h | base) ^ h & 0x152);
                } else {
                    k ^= (Integer.reverseBytes(k) ^ k) - (base + base);
                }
            }
            st = base + ((base >> (h & 0x1f)) + (base + base) * 483);
            // Clearing the sign bit before % 4 keeps the index in 0..3, because Java's % of a
            // negative number is negative.
            buckets[((Integer.rotateLeft(h, 8) - k ^ st) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a list of min(64, max(0, length)) longs, so a zero or negative length gives an empty
     * list. The length is also XORed with seed to start k. Each element packs rotateLeft(a, 27) ^
     * k ^ b in the high word and a in the low word. a, b and k carry from one element to the next.
     */
    public List<Long> buildLongSequence(int length) {
        int k = this.seed ^ length;
        int rev = Integer.reverse(k);
        int a = 110474144;
        int b = rev ^ 0x695b3a0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // The product wraps on overflow, so the index i reaches a only modulo 2^32.
            a += (k + i) * 893;
            int st = this.seed;
            int c = a - st;
            int q = (a + a) * 689 & 3;
            if (q != 0) {
                if (q != 1) {
                    a = c - st ^ a * i;
                } else {
                    b = b ^ b ^ (Integer.reverseBytes(i) ^ b);
                }
            } else {
                b ^= c;
            }
            k = (a ^ a) - (a << (c & 0x1f)) ^ c;
            int m = b + ((k | i) ^ k & 0x1aa);
            int p = a + a;
            int r;
            // p is 2a, so this asks whether 194 * a equals a modulo 2^32, that is, whether 193 * a
            // wraps to zero. 193 is odd and therefore invertible, so the branch runs only when a
            // is zero.
            if (p * 97 == a) {
                r = m - ((a ^ i) - m * i);
                k = (r << (this.seed & 0x1f)) + (k ^ Integer.reverse(r));
            } else {
                r = m ^ (Integer.highestOneBit(i) ^ m) + m * a;
            }
            b = r + p * 115;
            out.add((long) (Integer.rotateLeft(a, 27) ^ k ^ b) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each input element, up to 32, by a factor in 1..128 and divides by a divisor of at
     * least 1 derived from the state. The sign of every input is kept, zero stays zero, and
     * infinity and NaN pass through unchanged. Only the low 32 bits of each double's bit pattern
     * feed the mixing, and h, k and st carry from element to element.
     */
    public double[] scaleDoubles(double[] arr) {
        int st = this.seed;
        int bc = Integer.bitCount(st);
        int h = 110474042;
        int k = bc ^ 0x695b33a;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast from long keeps only the low 32 bits of the IEEE 754 pattern. For 1.0,
            // whose pattern is 0x3FF0000000000000, that is 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int m = st + (st + bits);
            int sq = k * k;
            h -= sq - (k >> (h & 0x1f));
            k = sq - (k ^ Integer.bitCount(m));
            // Four rounds feed the element's byte-reversed bits and a rotation of h into m, then
            // rebuild k from m and seed after each round.
            for (int j = 0; j < 4; j++) {
                m ^= k ^ Integer.reverseBytes(bits) ^ Integer.rotateRight(h, m & 0x1f);
                k = (this.seed | m) ^ m & 0x3d1;
            }
            int t = m ^ (h << (k & 0x1f)) - (h + this.seed) * 547;
            st = (t ^ t) - (t << (this.seed & 0x1f));
            // Converting k to double before Math.abs avoids int overflow: k = Integer.MIN_VALUE
            // gives a divisor of 2147483649.0, not a negative one.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 6) + k ^ st) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Counts composed keys for the first 32 tokens. Each token is trimmed (null becomes the empty
     * string) and given a hex suffix from 0 to 1f computed from the running state. The token's
     * hashCode steers the state as a shift amount, and the state also carries across positions, so
     * equal tokens at different positions can land under separate keys. LinkedHashMap keeps the
     * keys in order of first insertion.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 110473941;
        int k = rev ^ 0x695b2d5;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int th = t == null ? 0 : t.hashCode();
            int m = k - (st >>> (k & 0x1f));
            h ^= st >> (th & 0x1f) ^ Integer.rotateLeft(st, this.seed & 0x1f);
            // With wrapping arithmetic this holds for st from -2^30 through 0, and also for st at
            // 2^30 or above, where doubling overflows to a negative value.
            if (st + st <= st) {
                int sh = h & 0x1f;
                k = (m >> sh) + (st >> (this.seed & 0x1f));
                h += h >> sh;
            } else {
                k = m + ((this.seed | m) ^ m & 0x33e);
            }
            // Three rounds rebuild k from a rotation of w, where w mixes k with st squared and the
            // seed. These rounds do not involve the token.
            for (int j = 3; j > 0; j = j - 1) {
                int w = k - (st * st - ((this.seed | st) ^ st & 0x205));
                k = w + Integer.rotateLeft(w, st & 0x1f);
            }
            st ^= k - this.seed + Integer.rotateLeft(h, h & 0x1f);
            String trimmed = tokens[i] == null ? "" : tokens[i].trim();
            // Masking with 0x1f limits the suffix to "0" through "1f", one or two lowercase hex
            // digits. For example, a token "ab" may become "ab7" or "ab1c".
            String suffix = Integer.toHexString((Integer.rotateLeft(h, 29) - k ^ st) & 0x1f);
            String key = trimmed + suffix;
            // A new key starts at 1, and a repeated key stores one more than its current count.
            Integer prev = counts.get(key);
            int v = 1;
            if (prev != null) {
                v = 1 + prev;
            }
            counts.put(key, v);
        }
        return counts;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The new key is
     * prefix + original key + unpadded lowercase hex of a mixed int, and the value is
     * String.valueOf of the original, so a null key or value becomes "null". When two entries
     * produce the same composed key, the later value wins. The key's hashCode drives the mix, and
     * h, k and st also carry across entries, so the suffix depends on the entry's position too.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int st = this.seed;
        int bs = Integer.reverseBytes(st);
        int h = 110474181;
        int k = bs ^ 0x695b3c5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int kh = name.hashCode();
            // h ^ h is zero, so the shift amount comes from the low five bits of st alone.
            int m = (h << ((st ^ (h ^ h)) & 0x1f)) + ((k | kh) ^ k & 0x11e);
            st = m + k * m;
            k ^= st - this.seed;
            for (int j = 3; j > 0; j = j - 1) {
                // Each of the three rounds either rotates st into k or folds shifted k and st into
                // h, depending on a signed comparison that changes as k grows.
                if ((this.seed ^ k) < k) {
                    k += Integer.rotateLeft(st, kh & 0x1f);
                } else {
                    h ^= k >> (k & 0x1f) ^ st >> (h & 0x1f);
                }
            }
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 7) + k ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Each of the first 32 elements becomes a mixed int through state carried across elements, and
     * those derived values, not the inputs, are insertion-sorted: ascending, or descending when
     * the flag is set. The output length equals the capped input length, and null gives an empty
     * array.
     */
    public int[] sortedCopy(int[] arr, boolean descending) {
        int bs = Integer.reverseBytes(this.seed);
        int h = 110474235;
        int k = bs ^ 0x695b3fb;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            int w = h * k + (Integer.highestOneBit(this.seed) ^ h);
            // The product wraps, so this compares the low 32 bits of (w + 1) * 465 with w.
            if ((w + 1) * 465 != w) {
                k += w - x ^ (w ^ k);
            } else {
                w = (w ^ Integer.reverseBytes(k)) + (h >> (w & 0x1f));
            }
            if ((Integer.highestOneBit(this.seed) ^ h) > x) {
                h -= ((this.seed | w) ^ w & 0x3e3) - Integer.rotateRight(w, w & 0x1f);
            }
            int rot = Integer.rotateRight(h, this.seed & 0x1f);
            h -= x + k;
            out[i] = Integer.rotateRight(rot, rot & 0x1f) ^ Integer.rotateLeft(h, 15) + k;
        }
        // Insertion sort: each key shifts the larger earlier values (smaller ones when descending)
        // one slot right, then drops into the gap. Strict comparisons leave equal values in place,
        // so the sort is stable. Ascending trace on [3, 1, 2]: key 1 moves 3 right, giving [1, 3,
        // 2]; key 2 moves 3 right, giving [1, 2, 3].
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Multiplies each input element, up to 32, by a factor in 1..128 and divides by |b| + 1.
     * Signs, zeros, infinities and NaN carry through as in the other scaling methods. The state
     * st, h and b carries across elements, and only the low word of each double's bit pattern
     * enters it.
     */
    public double[] weighDoubles(double[] arr) {
        int st = this.seed;
        int bc = Integer.bitCount(st);
        int h = 110473720;
        int b = bc ^ 0x695b1f8;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int hh = b ^ Integer.rotateLeft(b, st & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Precedence makes this (h | st) ^ (h & 0x18a) compared with h. Each of the three
                // rounds either subtracts a self-rotation from hh or folds st's byte reversal and
                // h into st.
                if (((h | st) ^ h & 0x18a) == h) {
                    hh -= Integer.rotateLeft(hh, hh & 0x1f);
                } else {
                    st -= Integer.reverseBytes(st) ^ h;
                }
            }
            for (int j = 0; j < 4; j++) {
                h = (h + hh) * 661;
            }
            st = st - (h ^ h * hh) ^ hh + st;
            h = ((this.seed | hh) ^ hh & 0x2b) + (st - bits);
            // In wrapping arithmetic, hh - (hh - bits) equals bits. So b becomes the low 32 bits
            // of the element's pattern, and the divisor below is |bits| + 1; for 1.0 that low word
            // is 0, giving a divisor of 1. b then seeds hh for the next element.
            b = hh - (hh - bits);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 4) ^ st ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character per input character, reading the first 64 characters from last to first,
     * so the output length is min(length, 64). Each output character is six mixed bits plus 32,
     * which keeps it in the ASCII range from space (32) to underscore (95).
     */
    public String hashToPrintable(String text) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int k = 110473702;
        int h = rev ^ 0x695b1e6;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base = k - (h ^ h);
            for (int j = 3; j > 0; j = j - 1) {
                // h + h is always even. It equals 18 only for h = 9 or h = -2147483639, whose
                // double wraps to 18.
                if (h + h != 18) {
                    st += (st + h) * 829;
                } else {
                    h = h & 0x163 ^ (h | h);
                }
            }
            st ^= st + h + (base >>> (h & 0x1f));
            k = base + (st * st ^ ((st | st) ^ st & 0x3c6));
            int m = 3 & (Integer.reverseBytes(k) ^ st);
            // Of the three branches, only the m = 1 and m = 0 branches use the character c. The m
            // = 2 and m = 3 values share the last branch.
            if (m != 0) {
                if (m != 1) {
                    h += Integer.reverseBytes(k) ^ st;
                } else {
                    h -= c * st - (this.seed + h);
                }
            } else {
                h -= c * k ^ (Integer.reverse(k) ^ st);
            }
            sb.append((char) (((Integer.rotateLeft(k, 17) + h ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into pieces. Each character is appended to the
     * current piece, and the piece closes whenever bit 1 of the mixed value is clear. Because the
     * character is appended before the test, no piece is empty, and the trailing piece is added
     * only when non-empty. Joining the pieces gives back the first min(length, 64) characters.
     * Null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int st = this.seed;
        int bc = Integer.bitCount(st);
        int b = 110474045;
        int h = bc ^ 0x695b33d;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h ^= b + st ^ h + c;
            int sh = st & 0x1f;
            b = (st << sh) - (st >>> sh);
            st ^= (this.seed + h) * 35 ^ (b ^ st);
            // Two rounds: each subtracts h + st from st, then rebuilds h from seed's byte reversal
            // XOR st.
            for (int j = 2; j > 0; j = j - 1) {
                st -= h + st;
                h = Integer.reverseBytes(this.seed) ^ st;
            }
            int m = h * h & 3;
            if (m != 0) {
                if (m == 1) {
                    h ^= b * h;
                } else if (m != 2) {
                    st += h + h;
                } else {
                    b -= Integer.lowestOneBit(st) ^ h ^ (Integer.lowestOneBit(b) ^ b);
                }
            } else {
                b -= h - this.seed;
            }
            cur.append(c);
            // The mixed value is (rotateLeft(b, 22) + h) ^ st, and only its bit 1 decides the cut.
            if ((2 & (Integer.rotateLeft(b, 22) + h ^ st)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // The list is copied element by element, so the array keeps the order of the pieces.
        String[] outArai = new String[out.size()];
        for (int i = 0; i < outArai.length; i++) {
            outArai[i] = out.get(i);
        }
        return outArai;
    }

    /**
     * Tallies the first 64 characters, front to back, into 15 buckets. Each character adds (h & 3)
     * + 1, between 1 and 4, so the bucket total lies between n and 4n. A new parts array per
     * character holds three words, each XORed into h with b and the seed.
     */
    public int[] bucketByHash(String text) {
        int st = this.seed;
        int bc = Integer.bitCount(st);
        int b = 110473609;
        int h = bc ^ 0x695b189;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = s.charAt(i);
            parts[0] = h - st;
            parts[1] = (b | c) ^ b & 0x157;
            parts[2] = h >>> (b & 0x1f);
            for (int j = 0; j < 3; j++) {
                h ^= (parts[j] + b) * 257 ^ this.seed * h;
            }
            int mm = (st + c) * 263 ^ h << (this.seed & 0x1f);
            b = (b + this.seed + this.seed) * 229;
            h ^= (h | h) ^ h & 0x273;
            // Precedence makes this (h + c) & 3. For q = 3, b gains h * h; for q = 2, it gains h
            // rotated by the seed's low five bits.
            int q = h + c & 3;
            if (q != 0) {
                if (q != 1) {
                    b += q != 2 ? h * h : Integer.rotateLeft(h, this.seed & 0x1f);
                } else {
                    h += c * b ^ ((h | mm) ^ h & 0x31);
                }
            } else {
                mm += Integer.lowestOneBit(c) ^ h;
            }
            st = mm - (b + mm) * 933;
            // Clearing the sign bit keeps the index in 0..14.
            buckets[((Integer.rotateLeft(b, 26) ^ st ^ h) & 0x7fffffff) % 15] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 elements to one int, in input order and without sorting. The
     * element enters through highestOneBit(x) and as a rotation amount. h, b and st carry from
     * element to element, so equal inputs at different positions can map to different outputs.
     */
    public int[] transformInts(int[] arr) {
        int st = this.seed;
        int bc = Integer.bitCount(st);
        int h = 110474415;
        int b = bc ^ 0x695b4af;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            int t = h - ((b << (this.seed & 0x1f)) + ((h | b) ^ h & 0x1e1));
            b ^= Integer.reverse(st);
            int m = st & 0x31f ^ (st | b);
            int r;
            // The signed comparison picks between a rotation-based r built from b and a
            // subtraction-based r built from t and x.
            if ((m ^ t) <= b) {
                m = t * t;
                r = Integer.rotateLeft(b, t & 0x1f) ^ b << (m & 0x1f);
            } else {
                r = t - ((Integer.highestOneBit(x) ^ m) + (t << (this.seed & 0x1f)));
            }
            st = m + (Integer.rotateLeft(r, x & 0x1f) - (b + b));
            int u = r ^ ((b | b) ^ b & 0x29e) - (st - r);
            h = u + ((u | u) ^ u & 0x354) - (st + b);
            out[i] = Integer.rotateLeft(h, 27) + b ^ st;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, from last to first, into one int. The parameter seed shadows
     * the field: only the first line uses the argument, and every this.seed read is the field. For
     * null or empty text the result comes from the starting h, b and m alone.
     */
    public int hashStringWithSeed(String text, int seed) {
        int h = seed ^ this.seed;
        int bs = Integer.reverseBytes(h);
        int b = 110474292;
        int m = bs ^ 0x695b434;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = b - this.seed + (b + m) * 717;
            b = h + c ^ Integer.rotateRight(m, t & 0x1f) ^ t;
            // h is rebuilt here from m and the seed, so the argument's contribution reaches later
            // steps only through b and m.
            h = (this.seed | m) ^ m & 0x47;
            for (int j = 0; j < 3; j++) {
                m ^= (Integer.lowestOneBit(m) ^ h) + (b + m) * 757;
                h -= Integer.rotateLeft(b, b & 0x1f);
            }
            m += Integer.rotateLeft(h, c & 0x1f);
            // Three rounds rotate b by m's low five bits and fold the byte-reversed seed into m. h
            // ^ h adds zero to b.
            for (int j = 0; j < 3; j++) {
                b += h ^ h ^ Integer.rotateRight(b, m & 0x1f);
                m -= ((h | b) ^ h & 0x7a) - (Integer.reverseBytes(this.seed) ^ m);
            }
        }
        return Integer.rotateLeft(b, 31) ^ h ^ m;
    }

    /**
     * Emits one character in 32..95 per input character, front to back, up to 64. The character
     * enters the state only in the t = 0 branch, so the other branches depend on position and seed
     * alone.
     */
    public String scrambleToPrintable(String text) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int b = 110473791;
        int h = rev ^ 0x695b23f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rs = h & 0x1f;
            int k = (st - Integer.rotateRight(h, rs) + b) * 615;
            int z = b + (b + h) * 765;
            st = k + (Integer.reverseBytes(z) ^ z);
            b = z + ((h ^ st) + (h << (z & 0x1f)));
            h -= Integer.rotateLeft(b, rs) ^ (h ^ b);
            // The product wraps before & 3, so t is in 0..3: 3 subtracts from h, 2 rebuilds h from
            // st and b, 1 multiplies into b, and 0 mixes the character into st.
            int t = (this.seed + b) * 413 & 3;
            if (t != 0) {
                if (t != 1) {
                    if (t != 2) {
                        h -= b + h - (b ^ st);
                    } else {
                        h = Integer.reverse(st) ^ st ^ b + st;
                    }
                } else {
                    b = st * h - (b - b);
                }
            } else {
                st ^= (c | st) ^ st & 0xf1;
            }
            sb.append((char) (((Integer.rotateLeft(b, 12) + h ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, salt)) longs, so salt is both the element count and part of the
     * starting k; a zero or negative salt gives an empty list. x counts down from n - 1 to 0. The
     * low word of every element is the constant 110473746 & 0xffffffffL, and only the high word,
     * (rotateLeft(110473746, 22) - h) ^ k, varies.
     */
    public List<Long> foldCells(int salt) {
        int k = this.seed ^ salt;
        int h = Integer.bitCount(k) ^ 0x695b212;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, salt));
        for (int i = 0; i < n; i++) {
            int x = n - 1 - i;
            // Precedence groups this as k ^ ((110473746 * x) - (h >> (x & 0x1f))), and the product
            // wraps.
            int a = k ^ 110473746 * x - (h >> (x & 0x1f));
            int st = this.seed;
            int m = h ^ 421 - (110473746 + st) * 475;
            int t = m - (a + 110473746 + ((m | a) ^ m & 0x2d8));
            k = a - (((t | a) ^ t & 0x6c) - Integer.rotateRight(110473746, st & 0x1f));
            // Signed comparison against x, which lies in 0..63.
            if ((this.seed ^ t) <= x) {
                k -= (Integer.bitCount(110473746) ^ 0x695b212) - (k - 110473746);
                t -= ((t | 0x695b212) ^ t & 0x3b1) + (t + t) * 357;
            }
            h = t + (t + 110473746) * 679;
            out.add((long) (Integer.rotateLeft(110473746, 22) - h ^ k) << 32 ^ 110473746 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece whenever the low two
     * bits of the mixed value are zero. Each piece therefore holds its characters in reverse
     * order, and joining all pieces gives the first min(length, 64) characters reversed. Example:
     * for "abc" with no cut, the single piece is "cba".
     */
    public String[] splitChunks(String text) {
        int st = this.seed;
        Integer.bitCount(st);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 110473559;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int m = (h | h) ^ h & 0x174;
            st += (h + m) * 311 + (st - m);
            int r = (Integer.highestOneBit(h) ^ m) & 3;
            int temp;
            if (r != 0) {
                // The added term depends on r. For r = 1 it is (h >> (c & 0x1f)) ^ (m >> (seed &
                // 0x1f)); for r = 2 it is st rotated by h's low five bits; for r = 3 it is
                // highestOneBit(c) ^ m plus h - st.
                temp = h + (r != 1
                        ? r != 2 ? (Integer.highestOneBit(c) ^ m) + (h - st) : Integer.rotateLeft(st, h & 0x1f)
                        : h >> (c & 0x1f) ^ m >> (this.seed & 0x1f));
            } else {
                temp = (m ^ c) - ((m | m) ^ m & 0xf0);
            }
            h = temp ^ (Integer.highestOneBit(this.seed) ^ m) + (m ^ temp);
            cur.append(c);
            // A piece closes when ((rotateLeft(h, 6) + m) ^ st) has its two low bits clear.
            if (((Integer.rotateLeft(h, 6) + m ^ st) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        String[] outArai = new String[out.size()];
        for (int i = 0; i < outArai.length; i++) {
            outArai[i] = out.get(i);
        }
        return outArai;
    }

    /**
     * Derives one int per element from the first 32, then insertion-sorts the derived values. The
     * sort is stable on equal values, and the flag picks descending order. z, b and st carry
     * across elements, and the element reaches them through z | v and st = t + v.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int b = 110474184;
        int z = rev ^ 0x695b3c8;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = b - ((this.seed | z) ^ z & 0x171);
            int k = z | v;
            int w = (z & 0x1dc ^ k) + (z & 0x13e ^ k);
            // Four rounds alternate between adding highestOneBit(t) ^ t to w and setting t to t *
            // st + 2w, all wrapping.
            for (int j = 4; j > 0; j = j - 1) {
                w += Integer.highestOneBit(t) ^ t;
                t = t * st + (w + w);
            }
            int[] dd = new int[4];
            z = w ^ (t ^ this.seed);
            dd[0] = t >>> (this.seed & 0x1f);
            dd[1] = z + this.seed;
            dd[2] = st + st;
            dd[3] = this.seed * z;
            for (int j = 0; j < 4; j++) {
                int part = dd[j];
            }
            st = t + v;
            b = t - (t >>> (st & 0x1f) ^ z >>> (v & 0x1f));
            out[i] = Integer.rotateLeft(b, 12) - z ^ st;
        }
        // Same stable insertion sort as in the other sorting methods: strict comparison,
        // descending when the flag is set.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one long per element, up to 32, where out[i] is the XOR of the packed words of
     * elements 0 through i. So out[i] ^ out[i - 1] recovers element i's packed word. The element
     * enters only as a shift amount from its low five bits.
     */
    public long[] cumulativeLongs(int[] arr) {
        int st = this.seed;
        int bs = Integer.reverseBytes(st);
        int b = 110473852;
        int z = bs ^ 0x695b27c;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            z -= b - this.seed;
            for (int j = 1; j > 0; j = j - 1) {
                // The single pass either resets z from the seed's lowest set bit and b, or
                // multiplies the seed by z into b.
                if (((z | st) ^ z & 0x345) >= 26) {
                    z = Integer.lowestOneBit(this.seed) ^ b;
                } else {
                    b ^= this.seed * z;
                }
            }
            int t = st ^ (Integer.lowestOneBit(st) ^ st);
            for (int j = 0; j < 4; j++) {
                // The conditional operator binds last, so the whole selected expression is
                // subtracted from t. The first arm is bitCount(seed) ^ t ^ (t - z).
                t -= (b + this.seed) * 621 != b ? Integer.bitCount(this.seed) ^ t ^ t - z : b + z + (b & 0x3a8 ^ (b | b));
            }
            st = t - (z >>> (x & 0x1f));
            // The high word is rotateLeft(b, 21) ^ st ^ z, and the low word is b without sign
            // extension.
            acc ^= (long) (Integer.rotateLeft(b, 21) ^ st ^ z) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 elements into one int, using state carried across elements, then
     * insertion-sorts the results, stably and descending when the flag is set. A two-bit selector
     * from k ^ st picks which of k, st or h moves before the main mixing.
     */
    public int[] mixAndSort(int[] arr, boolean descending) {
        int st = this.seed;
        int bs = Integer.reverseBytes(st);
        int h = 110474312;
        int k = bs ^ 0x695b448;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            int sel = (k ^ st) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k += sel != 3 ? h - h + (k >> (this.seed & 0x1f)) : this.seed * k;
                    } else {
                        st += h >>> (x & 0x1f) ^ st << (h & 0x1f);
                    }
                } else {
                    st = Integer.rotateRight(st, this.seed & 0x1f) - ((h | h) ^ h & 0xf6);
                }
            } else {
                h -= (k | k) ^ k & 0x2e1;
            }
            int t = k ^ (Integer.reverse(k) ^ h);
            int sh = x & 0x1f;
            int u = st ^ Integer.rotateLeft(h, sh) - Integer.rotateRight(t, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // In wrapping arithmetic, without overflow this holds exactly when t is negative.
                if (t + h < h) {
                    h -= t ^ u;
                } else {
                    t ^= Integer.lowestOneBit(t) ^ u;
                }
            }
            int w = t - (Integer.rotateRight(u, sh) - Integer.rotateRight(h, h & 0x1f));
            // Because + binds first, k is w ^ ((w + w) * 747 + (u ^ w)).
            k = w ^ (w + w) * 747 + (u ^ w);
            st = u ^ (h << (this.seed & 0x1f)) - (k << (this.seed & 0x1f));
            out[i] = Integer.rotateLeft(h, 25) - k ^ st;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, closing a piece whenever the low bit of the mixed
     * value is zero, and returns the list itself. Every piece has at least one character, and
     * joining them gives back the first min(length, 64) characters.
     */
    public List<String> splitByParity(String text) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int b = 110473593;
        int h = rev ^ 0x695b179;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The product wraps, so this tests the low 32 bits of st * b as a signed value.
            if (st * b <= st) {
                st = h << (st & 0x1f) ^ (h ^ h);
                b += Integer.rotateLeft(st, h & 0x1f) ^ (b + b) * 35;
            } else {
                st ^= (b ^ h) - (b + h) * 215;
            }
            int m = b ^ ((b | st) ^ b & 0x23a);
            h = h + c ^ (m + st) * 875;
            b = m + (Integer.lowestOneBit(h) ^ h);
            // Precedence makes this ((b | st) ^ (b & 0x353)) & 3. Only sel = 1 brings the
            // character into b.
            int sel = ((b | st) ^ b & 0x353) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        st += this.seed * h;
                    } else {
                        b ^= Integer.rotateLeft(st, st & 0x1f) - (h - b);
                    }
                } else {
                    b ^= h * c;
                }
            } else {
                b ^= (this.seed + b) * 825;
            }
            cur.append(c);
            if (((Integer.rotateLeft(b, 16) + h ^ st) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Walks the first 32 elements from last to first and appends v ^ k, not v itself, to the list
     * for a bucket from 0 to 11. Buckets appear in the map in order of first use, and each list
     * holds its values in reverse array order. Every processed element lands in exactly one list,
     * and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int st = this.seed;
        int k = 0x695b15b ^ Integer.reverse(st);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            k ^= (this.seed ^ st) + (k - v);
            int p = st + (k ^ st);
            int q = p - k;
            // The products wrap, and the branch either remixes k and st or sets st to q - p, which
            // is -k in wrapping arithmetic.
            if (k * p <= q) {
                k = ((p | q) ^ p & 0x106) - (k + q) * 405;
                st = p ^ q - q + (k + k) * 985;
            } else {
                st = q - p;
            }
            for (int j = 1; j > 0; j = j - 1) {
                q ^= (k << (this.seed & 0x1f)) - (q >> (q & 0x1f));
                k ^= q * k;
            }
            // Clearing the sign bit keeps the bucket in 0..11.
            int lo = ((Integer.rotateLeft(q, 15) - k ^ st) & 0x7fffffff) % 12;
            List<Integer> bucket = out.get(lo);
            // A bucket's list is created the first time that bucket is chosen.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(lo, bucket);
            }
            bucket.add(v ^ k);
        }
        return out;
    }

    /**
     * Derives one int per element, up to 32, then selection-sorts them. Each pass finds the
     * smallest value in the unsorted tail (largest when descending) and swaps it into position i.
     * When best equals i the swap is a self-swap that changes nothing. Ascending trace on [3, 1,
     * 2]: pass 0 gives [1, 3, 2], and pass 1 gives [1, 2, 3].
     */
    public int[] sortSelection(int[] arr, boolean descending) {
        int st = this.seed;
        Integer.reverse(st);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int b = 110473595;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int x = arr[i];
            int m = (Integer.rotateRight(b, this.seed & 0x1f) ^ (b ^ this.seed)) * st;
            b = (st >>> (this.seed & 0x1f)) - (b & 0x1c ^ (x | b));
            int t = m - (st ^ b);
            parts[0] = this.seed * t;
            parts[1] = (st | b) ^ st & 0x1f5;
            // Two rounds subtract from st each part mixed with st and a rotation of b.
            for (int j = 0; j < 2; j++) {
                st -= (parts[j] | st) ^ st & 0x2f4 ^ Integer.rotateLeft(b, st & 0x1f);
            }
            st += (b | st) ^ b & 0x64;
            out[i] = Integer.rotateLeft(b, 27) - t ^ st;
        }
        int i = 0;
        while (i < n) {
            int best = i;
            for (int k = i + 1; k < n; k = k + 1) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int t2 = out[i];
            out[i] = out[best];
            out[best] = t2;
            i++;
        }
        return out;
    }

    /**
     * Counts trimmed tokens (null counts as the empty string) under keys with a hex suffix from 0
     * to 1f. The suffix comes only from b, z and st, which are updated from the seed and their own
     * values. So the suffix sequence for positions 0, 1, 2 and so on is the same in every call
     * with the same seed. Equal tokens share a key only when their positions also give equal
     * suffixes.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int st = this.seed;
        int bc = Integer.bitCount(st);
        int b = 110474341;
        int z = bc ^ 0x695b465;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            int sh = z & 0x1f;
            b = b + z * z + (Integer.rotateRight(z, sh) + (z >>> sh));
            st -= this.seed + b - Integer.rotateRight(b, sh);
            // st * b wraps, so the branch depends on the low 32 bits of the product.
            if (st * b >= 28) {
                int rot = Integer.rotateRight(st, b & 0x1f);
                b = rot * st - rot * z;
            } else {
                z = (z + b) * 911 ^ (st ^ b);
            }
            z -= (st + b) * 697 ^ (st ^ st);
            int next = 1;
            for (int j = 1; j > 0; j = j - 1) {
                Integer.rotateLeft(st, z & 0x1f);
                b = Integer.rotateRight(st, st & 0x1f);
            }
            String trimmed = tokens[i] == null ? "" : tokens[i].trim();
            // The mask keeps the suffix in "0" through "1f".
            String suffix = Integer.toHexString((Integer.rotateLeft(b, 25) + z ^ st) & 0x1f);
            String key = trimmed + suffix;
            Integer cur = counts.get(key);
            if (cur != null) {
                next = 1 + cur;
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Reads the first 32 longs from last to first, folding each to 32 bits. st is overwritten on
     * each pass from the folded bits and z, so after the loop it reflects only the last long
     * processed, arr[0], while z chains through all of them. For null or empty input st stays the
     * seed. The low word of the result is always the constant 110474511 & 0xffffffffL.
     */
    public long foldLongs(long[] arr) {
        int st = this.seed;
        int z = Integer.bitCount(st) ^ 0x695b50f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // The shift binds before ^, and the cast keeps the low half, so bits is the low half
            // XOR the high half. Example: 0x0000000100000002L folds to 3.
            int bits = (int) (v ^ v >>> 32);
            int t = z ^ Integer.highestOneBit(bits);
            z = (t >> (t & 0x1f)) - 3371;
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(z, z & 0x1f);
            }
            st = (bits | z) ^ z & 0x2e5;
        }
        return (long) (Integer.rotateLeft(110474511, 3) ^ st ^ z) << 32 ^ 110474511 & 0xffffffffL;
    }

    /**
     * Runs one round per element of the first 32 and returns z in the low word and (rotateLeft(z,
     * 26) + h) ^ st in the high word. For null or empty input the starting state is packed
     * directly.
     */
    public long accumulateLongs(long[] arr) {
        int st = this.seed;
        int bs = Integer.reverseBytes(st);
        int z = 110474525;
        int h = bs ^ 0x695b51d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // & binds before ^, so this is (st & 0xb) ^ (st | h).
            st = st & 0xb ^ (st | h);
            int sel = (Integer.reverseBytes(h) ^ z) & 3;
            if (sel != 0 && sel != 1 && sel != 2) {
                if (sel != 3) {
                    st += h ^ z;
                } else {
                    st ^= (this.seed | z) ^ z & 0x1fb;
                }
            }
            h = st * z;
            // z gains bitCount(seed) ^ z on each round.
            z += Integer.bitCount(this.seed) ^ z;
        }
        return (long) (Integer.rotateLeft(z, 26) + h ^ st) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Puts the prefix on the keys, not the values. Each new key is prefix + String.valueOf(key) +
     * unpadded hex of a mixed int, and each value is String.valueOf of the original, so null
     * becomes "null". Entries keep the input's iteration order, and when composed keys collide the
     * later value wins. The key's hashCode and the state carried across entries both shape the
     * suffix.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int st = this.seed;
        int bs = Integer.reverseBytes(st);
        int b = 110473881;
        int z = bs ^ 0x695b299;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            int kh = name.hashCode();
            Integer.bitCount(kh);
            for (int j = 0; j < 3; j++) {
                st -= z * b;
            }
            int sh = st & 0x1f;
            int m = b + ((b | st) ^ b & 0x1c5 ^ b >>> sh);
            int t = z - (m >>> sh ^ st - z);
            z = Integer.rotateRight(st, t & 0x1f) ^ t + kh;
            // m + m == st compares a doubled value with st in wrapping arithmetic. Only when they
            // are equal does m shift into st; otherwise the key hash is XORed into z.
            if (m + m == st) {
                m -= m << sh;
                st ^= Integer.rotateRight(m, z & 0x1f);
            } else {
                z ^= kh ^ st;
            }
            b = (m << (z & 0x1f)) + (this.seed + z);
            out.put(pre + name + Integer.toHexString(Integer.rotateLeft(b, 26) ^ st ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, from last to first, into nine buckets, adding (z & 3) + 1
     * per character, so the total lies between n and 4n.
     */
    public int[] bucketCounts9(String text) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int b = 110473627;
        int z = rev ^ 0x695b19b;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int m = st ^ ((b + st) * 341 ^ (st ^ this.seed));
            int p = m + (m - this.seed);
            int r;
            if (((z | this.seed) ^ z & 0x128) != b) {
                int q = z + ((z | b) ^ z & 0x316);
                r = q - (Integer.rotateLeft(p, c & 0x1f) + (p + q) * 867);
            } else {
                r = z ^ (b ^ c);
            }
            // The shift uses the character's low five bits: 'a' is 97, whose low five bits are 1,
            // so r is shifted left by 1.
            st = r << (c & 0x1f);
            b -= c ^ b;
            int t = r + (Integer.reverse(st) ^ r);
            z = t + (t + st ^ Integer.rotateRight(t, st & 0x1f));
            // Clearing the sign bit keeps the index in 0..8.
            counts[((Integer.rotateLeft(b, 28) - z ^ st) & 0x7fffffff) % 9] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 if none
     * matches. There is no early exit, so a later match overwrites an earlier one. The test
     * compares a value mixed from the state and the element, not arr[i] itself, and target also
     * starts z.
     */
    public int findIndex(int[] arr, int target) {
        int z = this.seed ^ target;
        int bs = Integer.reverseBytes(z);
        int h = 110473671;
        int b = bs ^ 0x695b1c7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int sel = Integer.rotateLeft(h, this.seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        z -= sel != 3 ? (b + z) * 757 + this.seed * h : ((this.seed | h) ^ h & 0xed) - (h + x) * 877;
                    } else {
                        b ^= Integer.rotateLeft(b, this.seed & 0x1f) + (this.seed + b) * 227;
                    }
                } else {
                    b += Integer.rotateRight(b, b & 0x1f);
                }
            } else {
                b -= h;
            }
            int sh = x & 0x1f;
            h = (h ^ (Integer.rotateLeft(h, sh) ^ (b ^ b))) - Integer.rotateLeft(b, sh) ^ (z * b ^ z + z);
            // In wrapping arithmetic, z - (x + z) equals -x, so z becomes the negated element. For
            // example, x = 5 gives z = -5.
            z -= x + z;
            if ((Integer.rotateLeft(h, 10) - b ^ z) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Returns one long per element, up to 32, where out[i] is zero minus the packed words of
     * elements 0 through i, wrapping on overflow. The high word is (rotateLeft(b, 2) - z) ^ st,
     * and the low word is b.
     */
    public long[] accumulateNegLongs(int[] arr) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int b = 110474182;
        int z = rev ^ 0x695b3c6;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            // Precedence makes this (st - z) & 3. Values 2 and 3 both take the first branch.
            int sel = st - z & 3;
            if (sel != 0) {
                if (sel != 1) {
                    z = z ^ x ^ b - st;
                } else {
                    z = z * z ^ st - st;
                }
            } else {
                b += z ^ st;
            }
            int k = z + ((z | st) ^ z & 0x221 ^ b * st);
            z = k ^ st * k;
            b += (st >> (x & 0x1f)) - (this.seed + b);
            acc -= (long) (Integer.rotateLeft(b, 2) - z ^ st) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each element, up to 32, by a factor in 1..128 over |b2| + 1. Signs, zeros, infinities
     * and NaN carry through, and the low word of each double's pattern drives the state.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int st = this.seed;
        int bc = Integer.bitCount(st);
        int h = 110474490;
        int b2 = bc ^ 0x695b4fa;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = st - (((st | st) ^ st & 0x177) + (st + st));
            for (int j = 0; j < 3; j++) {
                b2 += Integer.rotateLeft(h, t & 0x1f);
                h += (Integer.highestOneBit(this.seed) ^ h) - (b2 + b2) * 363;
            }
            h = (b2 + bits) * 719 - (b2 + t);
            // Four rounds, j from 3 down to 0. The test checks the wrapping product (b2 + b2) *
            // 363, which is always even, against 26.
            for (int j = 3; j >= 0; j--) {
                if ((b2 + b2) * 363 != 26) {
                    b2 = b2 + h + Integer.rotateRight(b2, this.seed & 0x1f);
                } else {
                    b2 ^= Integer.reverseBytes(j) ^ t;
                }
            }
            // b2 becomes h shifted left by the low five bits of bits, and that value sets the
            // divisor below.
            b2 = h << (bits & 0x1f);
            st = t + (h - this.seed);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 5) + b2 ^ st) & 0x7f) + 1.0) / (Math.abs((double) b2) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
     * matches; later matches overwrite earlier ones. target also starts k through XOR with seed.
     */
    public int indexOfMatch(int[] arr, int target) {
        int k = this.seed ^ target;
        int rev = Integer.reverse(k);
        int b = 110473580;
        int z = rev ^ 0x695b16c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int p = k - (b + x - (Integer.highestOneBit(b) ^ k));
            int q = p + ((x | b) ^ b & 0x110 ^ p - p);
            z -= (z + q) * 107 - (z - b);
            k = q - (Integer.rotateLeft(z, z & 0x1f) + (Integer.highestOneBit(q) ^ q));
            for (int j = 4; j > 0; j = j - 1) {
                if ((z ^ b) >= k) {
                    b -= Integer.rotateLeft(b, b & 0x1f) - (b ^ b);
                } else {
                    z -= b + b;
                }
            }
            b = z - k;
            // b - k != b holds whenever k is non-zero.
            if (b - k != b) {
                k = this.seed ^ z;
                b -= z * k + b * b;
            } else {
                z -= (z | b) ^ z & 0x30d;
            }
            if ((Integer.rotateLeft(b, 25) - z ^ k) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Combines x, y and seed into one int. The loop runs four times with k from 4 to 1; its test
     * (bs ^ k) != k holds for every round unless bs is zero.
     */
    public int combineIntsAlt(int x, int y) {
        int t = y ^ x ^ this.seed;
        int rev = Integer.reverse(t);
        int b = 110473912;
        int bs = rev ^ 0x695b2b8;
        for (int k = 4; k > 0; k = k - 1) {
            if ((bs ^ k) != k) {
                b ^= this.seed * b;
            } else {
                t += (this.seed | t) ^ t & 0x2df;
            }
        }
        int st = this.seed;
        int p = t - (bs - st - (t ^ t)) ^ b >>> (x & 0x1f);
        int q = x * p ^ b;
        int r = bs ^ st + q;
        for (int j = 0; j < 3; j++) {
            // q + j == 17 compares the sum with 17, and the chosen value is added to p in each of
            // the three rounds.
            p += q + j == 17 ? (p + r) * 499 : (Integer.highestOneBit(r) ^ q) + Integer.rotateLeft(r, p & 0x1f);
        }
        return Integer.rotateLeft(q, 9) ^ p ^ r;
    }

    /**
     * Mixes one int with seed in straight-line steps.
     */
    public int foldInt(int value) {
        int t = value ^ this.seed;
        int r = Integer.reverse(t) ^ 0x695b337;
        int b = t + (0x695b337 ^ t);
        int z = 0x695b337 ^ ((this.seed + r) * 301 ^ 110474039 >>> (b & 0x1f));
        int m = b ^ (r + b) * 133;
        for (int j = 0; j < 2; j++) {
            // Each round shifts r right without sign by its own low five bits. Example: 0x80000004
            // shifts by 4 to 0x08000000, whose low five bits are 0, so the second round leaves it
            // unchanged.
            r >>>= r & 0x1f;
        }
        return m + ((r << (m & 0x1f)) - (m + z)) ^ Integer.rotateLeft(z, 27) - r;
    }

    /**
     * Folds the first 32 longs, front to back, each reduced to 32 bits by XORing its halves. It
     * returns b in the low word and (rotateLeft(b, 13) - z) ^ st in the high word. For null or
     * empty input the starting state is packed.
     */
    public long foldLongsAlt(long[] arr) {
        int st = this.seed;
        int bs = Integer.reverseBytes(st);
        int b = 110473576;
        int z = bs ^ 0x695b168;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int bits = (int) (v ^ v >>> 32);
            int p = b + Integer.rotateLeft(st, st & 0x1f);
            int k = (st + p) * 641 + p;
            for (int j = 3; j > 0; j = j - 1) {
                if ((z ^ this.seed) > 18) {
                    st ^= (st + st) * 229;
                } else {
                    st += k - this.seed;
                }
            }
            // The product wraps, so the branch depends on the low 32 bits of z * k.
            if (z * k < st) {
                int q = z ^ ((z | k) ^ z & 0x2ba);
                z = q + (this.seed + q) * 929;
            } else {
                k ^= (st + k) * 691;
            }
            b = (Integer.reverse(k) ^ k) + k;
            z ^= Integer.rotateRight(st, bits & 0x1f);
        }
        return (long) (Integer.rotateLeft(b, 13) - z ^ st) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Combines x, y and seed into one int. The do-while body runs three times, as left counts 3,
     * 2, 1.
     */
    public int combineInts(int x, int y) {
        int t = y ^ x ^ this.seed;
        Integer.reverse(t);
        int left = 3;
        int k;
        do {
            k = ((t ^ x ^ (Integer.reverse(t) ^ 0x695b40d)) + t) * 9;
        } while (--left > 0);
        int m = k - ((Integer.highestOneBit(this.seed) ^ k) - ((x | 0x695b40d) ^ 0xd)) + t;
        int r = Integer.reverse(this.seed) ^ 0x695b40d;
        // Precedence gives rotateLeft(r ^ ((r << (r & 0x1f)) - (t - r)), 4) ^ (t - (t + t)) ^ m,
        // and t - (t + t) is -t.
        return Integer.rotateLeft(r ^ (r << (r & 0x1f)) - (t - r), 4) ^ t - (t + t) ^ m;
    }

    /**
     * Mixes one int with seed through rotations, a two-bit selector and two correction rounds.
     */
    public int rotateMix(int y) {
        int x = this.seed ^ y;
        Integer.reverse(x);
        int sh = x & 0x1f;
        int rot = Integer.rotateLeft(x, sh);
        int z = (x + rot) * 849 - Integer.rotateRight(x, 14);
        int d = z - this.seed;
        int b = Integer.rotateLeft(z, sh) ^ d;
        int m = rot + (rot + y) * 155 ^ b * b;
        // The shift binds before &, so sel is the low two bits of m shifted by its own low five
        // bits.
        int sel = m << (m & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                x -= m - m;
            } else {
                x ^= m - m;
            }
        } else {
            b = (b ^ y) + b * m;
        }
        for (int i = 2; i > 0; i = i - 1) {
            // The test is made against the current x on each of the two rounds.
            if (m - x != 29) {
                x = (Integer.lowestOneBit(y) ^ m) - (Integer.reverse(b) ^ m);
            } else {
                x += (b | i) ^ b & 0x393;
            }
        }
        return Integer.rotateLeft(b, 25) - m ^ x;
    }

    /**
     * Mixes one int through four rounds that update t and k together, then three rounds that add
     * into b.
     */
    public int scrambleInt(int value) {
        int t = this.seed ^ value;
        int b = 0x695b50a ^ Integer.reverseBytes(t);
        int k = b + value;
        for (int j = 4; j > 0; j = j - 1) {
            t -= Integer.reverse(value) ^ t ^ (k ^ b);
            k -= (t + k) * 763 ^ (Integer.lowestOneBit(t) ^ b);
        }
        Integer.bitCount(this.seed);
        int m = Integer.highestOneBit(value) ^ b;
        Integer.bitCount(b);
        for (int j = 0; j < 3; j++) {
            b += (m + k) * 805 + (this.seed + k);
        }
        // Precedence gives m ^ (rotateLeft(k, 31) - b).
        return m ^ Integer.rotateLeft(k, 31) - b;
    }

    /**
     * Emits one character in the range 32..95 per input character, up to 64. The loop runs from
     * the last character to the first.
     */
    public String encodePrintable(String text) {
        int st = this.seed;
        int bs = Integer.reverseBytes(st);
        int h = 110474098;
        int k = bs ^ 0x695b372;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int m = st ^ Integer.rotateRight(k, st & 0x1f);
            h -= this.seed ^ h;
            for (int j = 2; j > 0; j = j - 1) {
                if (((m | j) ^ m & 0x15e) >= 16) {
                    h ^= (m + m) * 91;
                } else {
                    m -= m << (k & 0x1f);
                }
            }
            int p = m - ((k | k) ^ k & 0x2b7);
            // p + p is even. It equals 2 only for p = 1 or p = -2147483647.
            if (p + p != 2) {
                st = p - (k + h) * 75;
                h = (h << (k & 0x1f)) - (h + st);
            } else {
                st = p ^ p * h;
            }
            sb.append((char) (((Integer.rotateLeft(h, 31) ^ st ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Visits up to 16 rows and up to 16 cells per row in row-major order. Null rows are skipped,
     * and short rows contribute only their cells. st, h and k carry across every cell, and the
     * result packs h in the low word. A null or empty grid packs the starting state.
     */
    public long foldGrid(int[][] grid) {
        int st = this.seed;
        int bc = Integer.bitCount(st);
        int h = 110473875;
        int k = bc ^ 0x695b293;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    st -= this.seed * k - (st + v);
                    int t = (k + st) * 309 + (st >>> (st & 0x1f));
                    // Three rounds either shift st by the seed's low five bits or add 2t to h,
                    // depending on a signed comparison.
                    for (int j = 0; j < 3; j++) {
                        if (t + this.seed > st) {
                            st += (st << (this.seed & 0x1f)) - (h ^ t);
                        } else {
                            h += t + t;
                        }
                    }
                    for (int j = 0; j < 3; j++) {
                        st -= this.seed + t - (h >>> (h & 0x1f));
                    }
                    k = st + st - (v + st) * 27;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 7) + k ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives one int per element from the first 32, then insertion-sorts the results, stably and
     * descending when the flag is set.
     */
    public int[] sortBitMixed(int[] arr, boolean descending) {
        int st = this.seed;
        int bc = Integer.bitCount(st);
        int h = 110474274;
        int k = bc ^ 0x695b422;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            int sel = (h + h) * 775 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += k - k;
                    } else {
                        k -= Integer.bitCount(st) ^ k;
                    }
                } else {
                    st = (st ^ k) - (st & 0x68 ^ (st | st));
                }
            } else {
                h -= Integer.highestOneBit(x) ^ k ^ h - x;
            }
            // Three rounds either rebuild h from st and k * k or multiply h by k; all products
            // wrap.
            for (int j = 3; j > 0; j = j - 1) {
                if (((k | h) ^ k & 0x3c2) > h) {
                    h = (h ^ st) + k * k;
                } else {
                    h *= k;
                }
            }
            int p = st ^ k * h;
            k += h * h;
            st = p + ((h | h) ^ h & 0x1a4);
            h ^= Integer.reverseBytes(this.seed) ^ k ^ (Integer.bitCount(h) ^ st);
            out[i] = Integer.rotateLeft(h, 18) + k ^ st;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, front to back, into one int. salt starts h through XOR with
     * seed.
     */
    public int hashStringForward(String text, int salt) {
        int h = salt ^ this.seed;
        int rev = Integer.reverse(h);
        int b = 110474427;
        int k = rev ^ 0x695b4bb;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = k - c;
            int q = p + ((Integer.highestOneBit(b) ^ p) + (p - b));
            // q ^ (b ^ q) equals b, so r is the current b.
            int r = q ^ (b ^ q);
            // k - (k + k) is -k, so this negates k: 5 becomes -5, and Integer.MIN_VALUE stays
            // itself.
            k -= k + k;
            b ^= Integer.rotateRight(r, this.seed & 0x1f);
            if (this.seed + r != 26) {
                h = r - ((b + r) * 467 + Integer.rotateRight(r, b & 0x1f));
                k = Integer.rotateLeft(h, k & 0x1f) ^ k;
            } else {
                h = r - (c ^ b);
            }
        }
        return Integer.rotateLeft(b, 16) - k ^ h;
    }

    /**
     * Derives one int per element, up to 32, from the element times k and the carried st, then
     * insertion-sorts the results, stably and descending when the flag is set.
     */
    public int[] sortShifted(int[] arr, boolean descending) {
        int st = this.seed;
        int rev = Integer.reverse(st);
        int h = 110474168;
        int k = rev ^ 0x695b3b8;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int p = st - arr[i] * k;
            int q = p ^ Integer.rotateRight(k, k & 0x1f) - (p - this.seed);
            int r = q + (((k | q) ^ k & 0x18d) + Integer.rotateLeft(k, q & 0x1f));
            st = r + (h + k ^ ((this.seed | r) ^ r & 0x390));
            // Each round sets h to k >> j. The last round has j = 0, so h equals k when the loop
            // ends and the stored value is rotateLeft(k, 1) ^ st ^ k.
            for (int j = 3; j >= 0; j--) {
                Integer.rotateRight(st, st & 0x1f);
                h = k >> (j & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 1) ^ st ^ k;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits one character in the range 32..95 per input character, front to back, up to 64.
     */
    public String rotatePrintable(String text) {
        int st = this.seed;
        int bc = Integer.bitCount(st);
        int h = 110474291;
        int k = bc ^ 0x695b433;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // st ^ st is zero, so m is 2k - seed in wrapping arithmetic.
            int m = k + (k - this.seed + (st ^ st));
            int p = Integer.rotateRight(h, this.seed & 0x1f) ^ (st + c) * 535;
            for (int j = 1; j > 0; j = j - 1) {
                p -= Integer.rotateLeft(m, c & 0x1f);
                st += this.seed ^ st;
            }
            k = m + ((this.seed + st) * 311 ^ (Integer.reverseBytes(p) ^ m));
            h = p ^ Integer.rotateRight(p, st & 0x1f);
            sb.append((char) (((Integer.rotateLeft(h, 18) - k ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, from last to first, into one int. salt starts h through XOR
     * with seed.
     */
    public int hashStringReversed(String text, int salt) {
        int h = salt ^ this.seed;
        int bs = Integer.reverseBytes(h);
        int b = 110473856;
        int k = bs ^ 0x695b280;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h = (h | k) ^ k & 0x30;
            if ((k ^ k) < c) {
                k -= c * h - Integer.rotateLeft(h, this.seed & 0x1f);
            }
            b = Integer.rotateRight(k, h & 0x1f);
            k ^= b * h + (k >> (b & 0x1f));
            for (int j = 0; j < 3; j++) {
                if (h * b == k) {
                    k -= h ^ k;
                } else {
                    b ^= (k << (k & 0x1f)) - ((this.seed | b) ^ b & 0x2fa);
                }
            }
        }
        return Integer.rotateLeft(b, 20) ^ h ^ k;
    }

    /**
     * Passes value through mix on a new HashMixer11 instance created for each call, XORs the
     * result with seed, then adjusts b, k or t by a two-bit selector before combining them.
     */
    public int mixWithHelper(int value) {
        int mixed = new HashMixer11().mix(value);
        int t = this.seed ^ mixed;
        Integer.bitCount(t);
        int b = Integer.lowestOneBit(t) ^ t;
        int k = 110474281 - (((b | 0x695b429) ^ b & 0x157) - (t - 110474281));
        int sel = Integer.rotateLeft(t, this.seed & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    b += t + b - (this.seed + k);
                } else {
                    k <<= this.seed & 0x1f;
                }
            } else {
                b -= Integer.rotateRight(k, this.seed & 0x1f) - (b >>> (k & 0x1f));
            }
        } else {
            t -= b - t + ((b | k) ^ b & 0x378);
        }
        int m = b + (mixed ^ b);
        return Integer.rotateLeft(k, 4) + m ^ t;
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece whenever bit 2 of the
     * mixed value is clear. Each piece holds reversed text, and joining the pieces gives the first
     * min(length, 64) characters reversed.
     */
    public String[] splitSegments(String text) {
        int st = this.seed;
        int bs = Integer.reverseBytes(st);
        int b = 110473646;
        int h = bs ^ 0x695b1ae;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h = Integer.rotateRight(h, b & 0x1f);
            int m = b ^ c;
            st = st + ((st | c) ^ st & 0x38e ^ m) - (m ^ h >> (h & 0x1f));
            // h and st do not change inside this loop, so the three XORs leave b XORed with h ^ st
            // once.
            for (int j = 0; j < 3; j++) {
                b ^= h ^ st;
            }
            cur.append(c);
            if (((Integer.rotateLeft(b, 13) + h ^ st) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the greatest common divisor of two operands, each at least 1, built from |a| and |b|
     * plus a mixed byte plus one, XORed with (w ^ (rotateLeft(p, 10) + m)). Widening to long
     * before Math.abs keeps Integer.MIN_VALUE positive.
     */
    public long gcdMixAlt(int a, int b) {
        int t = a ^ b ^ this.seed;
        int bc = Integer.bitCount(t) ^ 0x695b253;
        int m = bc - ((this.seed ^ 0x695b253) + bc * bc);
        int p = 110473811 + m * t;
        for (int j = 4; j > 0; j = j - 1) {
            // Each of the four rounds subtracts m - seed or m + p from t, depending on a wrapping
            // product.
            t -= p * t >= p ? m - this.seed : m + p;
        }
        int q = t ^ (Integer.highestOneBit(t) ^ t) - (t >>> (p & 0x1f));
        int w = q ^ q * a;
        long a2 = Math.abs((long) a) + (w & 0xff) + 1L;
        long b2 = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm on the derived operands
        while (true) {
            long prev = a2;
            a2 = b2;
            if (a2 == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(p, 10) + m);
            }
            b2 = prev % a2;
        }
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
     * matches; there is no early exit.
     */
    public int findIndexAlt(int[] arr, int target) {
        int z = this.seed ^ target;
        int bc = Integer.bitCount(z);
        int h = 110473560;
        int b = bc ^ 0x695b158;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h = h + (Integer.rotateLeft(b, h & 0x1f) + (h ^ h)) - (((z | z) ^ z & 0xd6) + (b - x));
            int sel = (Integer.reverseBytes(z) ^ z) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    Integer.rotateRight(z, h & 0x1f);
                } else {
                    h = this.seed ^ h;
                }
            } else {
                h = z * z;
                int m = z - b;
                h = m ^ h;
            }
            // z is rebuilt from seed + b for each element, so the target's contribution to z
            // survives only through earlier updates of h.
            z = this.seed + b;
            if ((Integer.rotateLeft(h, 5) ^ z ^ b) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece whenever the low three
     * bits of the mixed value are zero. The list is returned directly, and joining its pieces
     * gives the first min(length, 64) characters reversed.
     */
    public List<String> splitReversed(String text) {
        int st = this.seed;
        int bs = Integer.reverseBytes(st);
        int b = 110474207;
        int h = bs ^ 0x695b3df;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int m = h + st * st;
            int p = b - (Integer.rotateRight(m, this.seed & 0x1f) ^ st * c);
            if (m + st >= p) {
                st += (st >>> (p & 0x1f)) - m * p;
                h = p * c - (p << (m & 0x1f));
            } else {
                h = m - m * c;
            }
            for (int j = 2; j > 0; j = j - 1) {
                int q = st ^ h * c;
                // q - q is zero, so st becomes p rotated right by q's low five bits.
                st = q - q + Integer.rotateRight(p, q & 0x1f);
            }
            b = p ^ ((st | c) ^ st & 0x2d9);
            cur.append(c);
            if (((Integer.rotateLeft(b, 9) ^ st ^ h) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Derives one int per element, up to 32, then selection-sorts the values, swapping the
     * smallest remaining value (largest when descending) into each position in turn.
     */
    public int[] sortSelectionAlt(int[] arr, boolean descending) {
        int st = this.seed;
        Integer.bitCount(st);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int b = 110474464;
        for (int i = 0; i < n; i++) {
            // This doubles b and adds the element, wrapping: b = 3 and element 4 give 10.
            b += arr[i] + b;
            int p = this.seed + st;
            int q = p - (p - p - ((b | b) ^ b & 0x46));
            for (int j = 0; j < 2; j++) {
                st -= (b + st) * 73;
            }
            for (int j = 3; j > 0; j = j - 1) {
                st -= (this.seed + st) * 355 ^ Integer.rotateRight(st, b & 0x1f);
                q += st;
            }
            out[i] = q ^ (Integer.rotateLeft(b, 6) ^ st);
        }
        int i = 0;
        while (i < n) {
            int best = i;
            for (int k = i + 1; k < n; k = k + 1) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int t2 = out[i];
            out[i] = out[best];
            out[best] = t2;
            i++;
        }
        return out;
    }

    /**
     * Mixes one int with seed and returns a combination of t, k and m.
     */
    public int mixInt(int value) {
        int t = value ^ this.seed;
        int rev = Integer.reverse(t);
        int b = 110474327;
        int k = this.seed * 110474327 - (rev ^ 0x695b457 ^ t);
        for (int j = 2; j > 0; j = j - 1) {
            // In wrapping arithmetic, without overflow this holds exactly when seed is zero or
            // positive.
            if (k + this.seed >= k) {
                t ^= Integer.reverseBytes(t);
            } else {
                b ^= this.seed ^ b;
            }
        }
        int m = k + b - (b ^ k);
        return t ^ (k >>> (t & 0x1f)) - m * t ^ Integer.rotateLeft(m, 8) + k;
    }

    /**
     * Combines x, y and seed into one int through three rounds on b and four on w and q.
     */
    public int combineIntsShift(int x, int y) {
        int t = y ^ x ^ this.seed;
        int bs = Integer.reverseBytes(t);
        int b = 110473567;
        int r = bs ^ 0x695b15f;
        int p = t - (110473567 + r) * 915 + Integer.rotateLeft(r, x & 0x1f);
        int q = r + (110473567 - x);
        for (int j = 2; j >= 0; j--) {
            b = b - (Integer.rotateLeft(b, p & 0x1f) ^ (this.seed ^ p)) + (q >>> (j & 0x1f));
        }
        int w = p - ((x ^ p) + (q ^ q));
        for (int j = 0; j < 4; j++) {
            // w + (w + w) * 3 is 7w, so four rounds multiply w by 2401, wrapping. q is recomputed
            // from the current w and b each round, so only the last value remains.
            w += (w + w) * 3;
            q = (w | b) ^ w & 0x341;
        }
        return Integer.rotateLeft(b - (b << (w & 0x1f)), 8) - q ^ w;
    }

    /**
     * Combines x, y and seed into one int through two conditional rounds and a final branch.
     */
    public int combineIntsReverse(int x, int y) {
        int t = y ^ x ^ this.seed;
        int rev = Integer.reverse(t);
        int b = 110474076;
        int r = rev ^ 0x695b35c;
        for (int j = 1; j >= 0; j--) {
            if ((this.seed ^ b) > 20) {
                t ^= (b | t) ^ b & 0x90;
            } else {
                b ^= b * t ^ (b ^ j);
            }
        }
        int m = r ^ (r + x ^ r >>> (r & 0x1f));
        // m + x != x holds exactly when m is non-zero.
        if (m + x != x) {
            int p = m + (t - x + (m >> (t & 0x1f)));
            b = ((t | p) ^ t & 0x33) - (p ^ this.seed);
        } else {
            t += Integer.bitCount(x) ^ t;
        }
        int st = this.seed;
        int q = b + ((t + st) * 199 ^ t >>> (st & 0x1f));
        return Integer.rotateLeft(q, 29) + (q + t - (st ^ q)) ^ t;
    }

    /**
     * Mixes one int with seed. Two rounds set k from t shifted by the seed's low five bits unless
     * a low-bit test equals 22.
     */
    public int mixBits(int value) {
        int t = this.seed ^ value;
        int bc = Integer.bitCount(t);
        int b = 110473971;
        int k = bc ^ 0x695b2f3;
        for (int j = 0; j < 2; j++) {
            if ((Integer.lowestOneBit(t) ^ k) != 22) {
                k = t << (this.seed & 0x1f);
            } else {
                k ^= t - k ^ t - 110473971;
            }
        }
        int m;
        if (((k | value) ^ k & 0x1e9) != 110473971) {
            b = 0x695b2f3 ^ t;
            m = k ^ (b * k ^ (t + k) * 373);
        } else {
            m = t + value - 804573865;
        }
        int p = t ^ Integer.rotateRight(t, b & 0x1f);
        int st = this.seed;
        int q = (m ^ (m ^ st) + (b - st) ^ Integer.reverseBytes(p)) + (value + b) + (b << (p & 0x1f));
        return Integer.rotateLeft(b, 27) ^ p ^ q;
    }
}
