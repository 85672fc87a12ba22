/*
 * Derives pseudo-random-looking values from its inputs and the int field state: single ints,
 * packed longs, scrambled bytes and chars, rescaled doubles, sorted or bucketed derived ints, maps
 * with hashed key suffixes, and strings cut at data-dependent points. Each method copies state
 * into locals and runs its own mix of rotations, bit counts, multiplies and xors, with int
 * overflow wrapping silently. Each returns a new value or collection, so no call order is needed.
 * No method assigns state, so changing it changes later results. Array and string inputs are
 * capped at 32 or 64 elements, and null collections or strings are treated as empty.
 */
package app.hash64;

import app.hash139.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ScrambleEngine {
    /**
     * Set only by the constructor; the methods that take a parameter named key read that
     * parameter, which hides this field inside them.
     */
    public final long key;
    /**
     * Seed read by the methods below; it is public and non-final, so callers can reseed it and
     * shift every later output.
     */
    public int state = 998353;

    /**
     * Fixes key; state keeps its field initializer.
     */
    public ScrambleEngine() {
        key = 181691124L;
    }

    public int mixBits(int key) {
        int x = state ^ key;
        int bits = Integer.bitCount(x);
        int r = 181691165;
        int p = bits ^ 0xad4631d;
        int rot = Integer.rotateRight(181691165, 29);
        int s = state;
        // Java gives + higher precedence than ^, so this is x ^ (rot + (x + s)).
        int q = x ^ rot + (x + s);
        // p << 29 keeps only p's low 3 bits, moved into the top 3 bits, so this test can only hold
        // when q's low 29 bits are all zero.
        if (p << 29 == q) {
            r = 0xad4631d ^ p * key;
            p -= r ^ r;
        } else {
            q -= bits - (p + key) * 987;
        }
        int t = p - (key ^ q);
        // Parses as (rotateLeft((t >> shift) ^ r, 4) + t) ^ q; >> copies t's sign bit, and s &
        // 0x1f keeps the distance in 0..31, e.g. the initial state 998353 gives 998353 & 31 = 17.
        return Integer.rotateLeft(t >> (s & 0x1f) ^ r, 4) + t ^ q;
    }

    public int foldPair(int a, int b) {
        int x = b ^ a ^ state;
        int p = Integer.reverseBytes(x) ^ 0xad4630b;
        int q = 181691147 + (181691147 >> (p & 0x1f));
        // Each pass ends by setting x to q ^ q, which is 0, and x is still 0 when the rotations
        // below read it.
        for (int i = 0; i < 3; i++) {
            p -= x & 0x3c6 ^ (x | x);
            x = q ^ q;
        }
        int s = state;
        // & binds tighter than ^, so the inner term is (q | s) ^ (q & 0x1b5).
        int y = q + (a * p - ((q | s) ^ q & 0x1b5));
        int z;
        // p * s can overflow and wrap, so the test compares the wrapped product with 14, not the
        // true one.
        if (p * s > 14) {
            int rot = Integer.rotateRight(x, s & 0x1f);
            z = rot + (((rot | rot) ^ rot & 0xb7) + Integer.rotateRight(rot, x & 0x1f));
        } else {
            z = (p ^ p) + y;
        }
        int w = p + z * p;
        return Integer.rotateLeft(z, 15) + w ^ x;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix. The
     * suffix comes from h, g and s carried over from earlier entries, so the same key gets a
     * different suffix depending on its position in the input's iteration order. Null input gives
     * an empty map, a null prefix acts as empty, and null keys or values become the text null
     * through String.valueOf. If two derived keys coincide, the later put replaces the earlier
     * value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 181691529;
        int g = bits ^ 0xad46489;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            h = Integer.rotateLeft(s, h & 0x1f) ^ g - hash;
            int m = (g >>> (s & 0x1f)) - (s >>> (state & 0x1f));
            // Picks one of four updates by the low two bits of h ^ m; case 2 changes s, which then
            // feeds g and the suffix of this entry and of every later one.
            switch ((h ^ m) & 3) {
                case 0:
                    m ^= Integer.highestOneBit(m) ^ s;
                    break;
                case 1:
                    h += h + state + (Integer.bitCount(state) ^ s);
                    break;
                case 2:
                    s += hash * s ^ s - m;
                    break;
                case 3:
                    m += h << (m & 0x1f);
                    break;
                default:
                    h ^= m - m - (state + m);
                    break;
            }
            g = (m ^ (s << (m & 0x1f)) + Integer.rotateLeft(s, s & 0x1f)) << (state & 0x1f);

            // toHexString prints the int as unsigned with no leading zeros, so the suffix has 1 to
            // 8 lowercase hex digits, e.g. -1 gives ffffffff and 255 gives ff.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 23) + g ^ s);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes, each mixed from the matching input byte and
     * the state carried from earlier bytes. Bytes past index 31 are ignored, so a 40-byte buffer
     * yields 32 bytes, and a null buffer yields a zero-length array.
     */
    public byte[] scrambleBytes(byte[] buffer, int key) {
        int x = key ^ state;
        int rev = Integer.reverse(x);
        int q = 181691582;
        int p = rev ^ 0xad464be;
        int limit = buffer == null ? 0 : Math.min(buffer.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = buffer[i];
            p -= q ^ x ^ (x ^ p);
            // p * p wraps on overflow and can be negative, so this is not a magnitude comparison.
            if (p * p > x) {
                p += (q + b) * 383 ^ x - p;
            } else {
                q -= (state + x) * 69;
            }
            int t = q + x;
            q = t + (x - t - Integer.rotateLeft(t, t & 0x1f));
            x -= Integer.bitCount(b) ^ x;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(q, 14) ^ x ^ p);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, in array order, into p, q and s, then packs them into one
     * long. Null or empty input skips the loop, so the result then depends on state alone.
     */
    public long foldLongs(long[] values) {
        int s = state;
        int revBytes = Integer.reverseBytes(s);
        int p = 181692066;
        int q = revBytes ^ 0xad466a2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Xoring the high half onto the low half before the cast lets both halves of v reach
            // f; this is the same fold Long.hashCode uses.
            int f = (int) (v ^ (v >>> 32));
            int t = (Integer.reverse(p) ^ p) + s;
            for (int j = 0; j < 4; j++) {
                if ((p + t) * 689 != t) {
                    p ^= Integer.bitCount(state) ^ t;
                } else {
                    q += t + t;
                }
            }
            s = state + q + t;
            int u = p - ((p + p) * 45 + Integer.rotateLeft(p, p & 0x1f));
            q ^= Integer.reverseBytes(u) ^ u;
            int w = (u | q) ^ q & 0x207;
            if (Integer.rotateRight(w, q & 0x1f) > f) {
                p = w + (w + s);
                q ^= (s ^ q) - (state ^ p);
            } else {
                p = w + ((w | s) ^ w & 0x1ee ^ w * q);
            }
        }
        // Precedence makes this ((long) hi << 32) ^ (p & 0xffffffffL): the high word is the mixed
        // int and the low word is p. The mask stops a negative p from sign-extending into the high
        // word, e.g. p = -1 contributes 0x00000000ffffffffL rather than -1L.
        return (long) (Integer.rotateLeft(p, 2) - q ^ s) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Spreads weight over three buckets from the first 64 chars. Each char adds 1 to 4, from (hv &
     * 3) + 1, to the bucket picked by a mixed value mod 3, so for n chars the counts sum to
     * between n and 4n; null or empty text returns {0, 0, 0}.
     */
    public int[] charHistogram(String text) {
        int s = state;
        Integer.reverseBytes(s);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[3];
        int h = 181691915;
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int g = h - s - h * s;
            for (int j = 0; j < 4; j++) {
                int t = h * g;
                s = t + (h - t);
            }
            for (int j = 0; j < 4; j++) {
                if (h >> (h & 0x1f) == h) {
                    h = h & 0x9b ^ (h | h) ^ g * g;
                } else {
                    g ^= Integer.lowestOneBit(h) ^ h;
                }
            }
            s -= s ^ g;
            // Precedence makes this h -= (h + c) ^ (h - state).
            h -= h + c ^ h - state;
            int hv = c + h ^ Integer.rotateRight(g, state & 0x1f);
            // Clearing the sign bit with & 0x7fffffff keeps % 3 in 0..2; without it a negative
            // value would give a negative index, e.g. -7 % 3 is -1.
            counts[((Integer.rotateLeft(h, 4) ^ s ^ hv) & 0x7fffffff) % 3] += (hv & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 chars into consecutive chunks, closing a chunk after a char whenever bits
     * 1 and 2 of the mixed test value are both zero. Joining the chunks in order gives back those
     * 64 chars, and null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 181691548;
        int g = rev ^ 0xad4649c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            s ^= (state + h) * 73 - (h + h) * 155;
            int t = (h + s) * 195 ^ (s ^ c);
            for (int j = 0; j < 3; j++) {
                s -= g * t;
            }
            h = t ^ (s - state ^ t - c);
            g = g - g * h + (Integer.rotateRight(h, state & 0x1f) ^ (Integer.highestOneBit(s) ^ h));
            cur = cur.append(c);
            // A nonzero masked value keeps the char in the open chunk; zero flushes it as a
            // finished chunk.
            if (((Integer.rotateLeft(h, 15) - g ^ s) & 6) != 0) {
                continue;
            }
            chunks.add(cur.toString());
            cur = new StringBuilder();
        }
        // Adds the trailing partial chunk; the length check avoids adding an empty string when the
        // last char already closed a chunk.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Same bucket and weight scheme as charHistogram, but the char read below is not used, so the
     * counts depend only on state and min(length, 64); "ab" and "xy" give the same array.
     */
    public int[] hashHistogram(String text) {
        int s = state;
        int h = Integer.reverse(s) ^ 0xad46407;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int t = h - (181691399 + s + (s + h));
            h = t - (t - 181691399);
            for (int j = 0; j < 2; j++) {
                // The conditional sits on the right of ^=, so h is xored with whichever branch is
                // chosen.
                h ^= ((0xad46407 | h) ^ 3) < s ? Integer.rotateRight(h, h & 0x1f) : (state | s) ^ s & 0x26f;
            }
            s = s + (2 ^ (state | 0xad46407)) ^ 0x15a8c80e;
            // The sign-clearing mask keeps the index in 0..2, and each char adds 1 to 4.
            counts[((Integer.rotateLeft(181691399, 4) ^ s ^ h) & 0x7fffffff) % 3] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Same contract as prefixKeys, with tag as the prefix: ordered copy, null handling, and a hex
     * suffix that depends on the entries before it. The suffix comes from a different mix that
     * rebuilds a four-element parts array for each entry.
     */
    public Map<String, String> tagEntries(Map<String, String> input, String tag) {
        int s = state;
        int revBytes = Integer.reverseBytes(s);
        int h = 181691398;
        int g = revBytes ^ 0xad46406;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] parts = new int[4];
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            parts[0] = Integer.lowestOneBit(g) ^ g;
            parts[1] = g ^ state;
            parts[2] = Integer.reverse(state) ^ g;
            parts[3] = Integer.highestOneBit(hash) ^ h;
            for (int j = 0; j < 4; j++) {
                h -= (parts[j] + g) * 245 - g * s;
            }
            s += h - state - (s + g) * 709;
            int m = h - g * h;
            // Precedence makes the selector (m - hash) & 3. Case 2 sets s to g - g, which is zero,
            // before the later steps and the next entry use it.
            switch (m - hash & 3) {
                case 0:
                    g ^= g - hash - (Integer.reverse(m) ^ m);
                    break;
                case 1:
                    m ^= Integer.rotateRight(m, g & 0x1f) ^ Integer.rotateLeft(m, state & 0x1f);
                    break;
                case 2:
                    s = g - g;
                    break;
                default:
                    s ^= m << (s & 0x1f);
                    break;
            }
            g ^= (s + m) * 539;
            h = m - (Integer.bitCount(state) ^ m);
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(h, 2) - g ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs from index limit - 1 down to 0. A longer array still contributes only
     * its first 32 elements, read last first. Packs the result as foldLongs does, with p in the
     * low word.
     */
    public long foldLongsBackward(long[] values) {
        int s = state;
        int rev = Integer.reverse(s);
        int p = 181691182;
        int q = rev ^ 0xad4632e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks the indexes backward; with 3 values it reads values[2],
            // values[1], then values[0].
            long v = values[limit - 1 - i];
            int f = (int) (v ^ (v >>> 32));
            int t = q ^ Integer.rotateRight(p, s & 0x1f);
            q = t - (s >> (t & 0x1f));
            // f is read only in case 3, so an element affects the result only on iterations where
            // (p - state) & 3 is 3.
            switch (p - state & 3) {
                case 0:
                    q ^= ((p | p) ^ p & 0x194) + (state + q);
                    break;
                case 1:
                    p += (state + q) * 429 + (p >>> (q & 0x1f));
                    break;
                case 2:
                    s = s * s ^ (Integer.bitCount(q) ^ q);
                    break;
                case 3:
                    q += Integer.reverseBytes(f) ^ q;
                    break;
                default:
                    q += q - s;
                    break;
            }
            s ^= Integer.highestOneBit(q);
        }
        return (long) (Integer.rotateLeft(p, 21) - q ^ s) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Multiplies each of the first 32 values by a factor in 1..128 and divides by |q| + 1. The
     * sign is kept, zero stays zero and NaN stays NaN. The multiply runs before the divide, so a
     * value near Double.MAX_VALUE can overflow to infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int s = state;
        int rev = Integer.reverse(s);
        int p = 181691957;
        int q = rev ^ 0xad46635;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 5 bits of the value's IEEE 754 bit pattern pick the shift, so values
            // that differ only in higher bits shift s by the same amount.
            p ^= s >>> ((int) Double.doubleToLongBits(values[i]) & 0x1f);
            int t = p - s;
            Integer.highestOneBit(t);
            for (int j = 0; j < 4; j++) {
                p += q + p;
            }
            s = t - Integer.rotateRight(q, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (state * q > 19) {
                    q ^= s + s;
                } else {
                    q += q ^ q ^ s - q;
                }
            }
            q -= s >>> (q & 0x1f);
            // q is cast to double before Math.abs because Math.abs(Integer.MIN_VALUE) stays
            // negative as an int; the divisor is therefore at least 1. Example: a masked value of
            // 4 and q = -3 give values[i] * 5.0 / 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(p, 5) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    public int mixInt(int key) {
        int x = state ^ key;
        int rev = Integer.reverse(x);
        int r = 181691730;
        int p = rev ^ 0xad46552;
        // After the three passes, r holds only the last pass's x + p, while p has taken all three
        // updates.
        for (int i = 0; i < 3; i++) {
            r = x + p;
            p += (state | p) ^ p & 0x308 ^ (r ^ state);
        }
        int t = x - Integer.rotateRight(x, key & 0x1f);
        int u = r * state - (Integer.highestOneBit(key) ^ t);
        int w = p + (u - t + (p + u) * 923);
        if ((key ^ t) >= w) {
            w = (t >>> (t & 0x1f)) + (t >>> (u & 0x1f));
        } else {
            t += Integer.reverse(state) ^ w;
        }
        // Parses as (rotateLeft(u, 24) + w) ^ t.
        return Integer.rotateLeft(u, 24) + w ^ t;
    }

    /**
     * Mixes a, b and state, then returns the gcd of two positive longs built from |a| and |b|,
     * xored with further mixed bits. Widening to long before Math.abs makes a = Integer.MIN_VALUE
     * give 2147483648 rather than a negative value. The + 1 terms keep both operands at least 1,
     * so the loop never divides by zero.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ state;
        int revBytes = Integer.reverseBytes(x);
        int p = 181691401;
        int q = revBytes ^ 0xad46409;
        int t = (q ^ q) + Integer.rotateRight(x, x & 0x1f);
        for (int i = 0; i < 4; i++) {
            if ((t + t) * 63 != i) {
                t ^= (p + q) * 789 - (p >>> (t & 0x1f));
            } else {
                p -= (state + q) * 637 ^ q << (p & 0x1f);
            }
        }
        int[] parts = new int[2];
        int u = q + (Integer.lowestOneBit(p & 0x1f5 ^ (state | p)) ^ t ^ ((q | a) ^ q & 0x237));
        int v = (u + a) * 71 - Integer.rotateRight(u, state & 0x1f);
        int w = u + (Integer.rotateRight(u, u & 0x1f) - (v << (state & 0x1f)));
        parts[0] = Integer.bitCount(v) ^ v;
        parts[1] = (w | v) ^ w & 0xff;
        for (int i = 0; i < 2; i++) {
            t = (t << (parts[i] & 0x1f)) + state * w;
        }
        long m = Math.abs((long) a) + (t & 0xff) + 1L;
        long n = Math.abs((long) b) + (v & 0xff) + 1L;
        // greatest common divisor
        while (n != 0L) {
            // Example trace: m = 12, n = 8 becomes (8, 4), then (4, 0), leaving m = 4; since both
            // start at 1 or more, m ends at 1 or more.
            long rem = m % n;
            m = n;
            n = rem;
        }
        // The int expression is sign-extended to long before the xor, so when it is negative the
        // upper 32 bits of the gcd are flipped.
        return m ^ (Integer.rotateLeft(v, 13) ^ t ^ w);
    }

    /**
     * Derives one int for each of the first 32 elements and returns them sorted by selection sort,
     * ascending, or descending when the flag is set. The output holds the derived values, not the
     * inputs, and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = state;
        int revBytes = Integer.reverseBytes(s);
        int p = 181691164;
        int q = revBytes ^ 0xad4631c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = q + v;
            p = ((p | q) ^ q & 0x260) - t;
            if ((t & 3) == 1) {
                p -= (p | p) ^ p & 0xbc;
            }
            q = Integer.rotateRight(p, p & 0x1f) + ((v | p) ^ p & 0xa6);
            int u = s ^ p - state - (q - s);
            s = u ^ (Integer.lowestOneBit(p) ^ p) + (u + p) * 351;
            out[i] = Integer.rotateLeft(p, 15) + q ^ s;
        }
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison keeps the earliest of equal candidates as best; when best
                // stays i, the swap below leaves the array as it was.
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
     * Counts keys made from the trimmed element plus a hex suffix in 0..1f from the mix, so equal
     * strings count together only when their suffixes match too. Null elements become "" before
     * the suffix, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int s = state;
        int bits = Integer.bitCount(s);
        int p = 181691270;
        int q = bits ^ 0xad46386;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            int t = (Integer.reverse(v == null ? 0 : v.hashCode()) ^ q) + Integer.rotateRight(s, p & 0x1f);
            for (int j = 0; j < 3; j++) {
                t ^= t * s;
            }
            p = s * t ^ Integer.rotateRight(t, q & 0x1f) ^ t;
            s = (Integer.bitCount(s) ^ p) + (q - p);
            // & 0x1f limits the suffix to 0..f or 10..1f, one or two hex digits; 26 prints as 1a.
            String k = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(p, 9) - q ^ s) & 0x1f);
            Integer prev = counts.get(k);
            int n = 1;
            // A repeated key gets its count raised in place; LinkedHashMap keeps the key at its
            // first position.
            if (prev != null) {
                n = 1 + prev;
            }
            counts.put(k, n);
        }
        return counts;
    }

    /**
     * Same contract as splitChunks with its own mix: chars are kept in order, the last partial
     * token is added, and null or empty text yields an empty list. A token closes when the low
     * three bits of the test value are all zero.
     */
    public List<String> splitTokens(String text) {
        int s = state;
        int revBytes = Integer.reverseBytes(s);
        int h = 181691814;
        int g = revBytes ^ 0xad465a6;
        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int x = h ^ (h + g) * 815;
            int y = g - (x - state + (g + g));
            for (int j = 0; j < 2; j++) {
                if (s + x <= y) {
                    y = Integer.reverseBytes(y) ^ x;
                } else {
                    x -= Integer.lowestOneBit(x) ^ x;
                }
            }
            switch ((x + x) * 49 & 3) {
                case 0:
                    x -= (y | c) ^ y & 0x1c5 ^ Integer.rotateRight(y, c & 0x1f);
                    break;
                case 1:
                    y -= s * c;
                    break;
                default:
                    s += (Integer.bitCount(x) ^ x) - (s >> (x & 0x1f));
                    break;
            }
            h = x + (state + s);
            g = y + Integer.rotateRight(h, h & 0x1f);
            cur = cur.append(c);
            // & 7 checks bits 0 to 2; zero ends the current token after this char.
            if (((Integer.rotateLeft(h, 25) ^ s ^ g) & 7) != 0) {
                continue;
            }
            tokens.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Same key and counting scheme as countStrings: trimmed text plus a 0..1f hex suffix, counted
     * per key in first-seen order. Here the branch also tests the element's hash code.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int s = state;
        int bits = Integer.bitCount(s);
        int p = 181691849;
        int q = bits ^ 0xad465c9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            int hash = v == null ? 0 : v.hashCode();
            int t = p & 0xaa ^ (p | state);
            int u = s ^ (state + s) * 823 + Integer.rotateLeft(q, q & 0x1f);
            int w = Integer.bitCount(t) ^ t;
            // The branch compares lowestOneBit(hash) ^ w with hash; a null element has hash 0.
            if ((Integer.lowestOneBit(hash) ^ w) != hash) {
                w += u >>> (t & 0x1f) ^ t >>> (u & 0x1f);
                p = u - state;
            } else {
                p = t + (t + w ^ (w + w) * 9);
            }
            s = u ^ (p + w) * 283;
            q = w ^ (w & 0x3d5 ^ w);
            String trimmed = v == null ? "" : v.trim();
            String k = trimmed + Integer.toHexString((Integer.rotateLeft(p, 1) + q ^ s) & 0x1f);
            Integer prev = counts.get(k);
            int n = 1;
            if (prev != null) {
                n = 1 + prev;
            }
            counts.put(k, n);
        }
        return counts;
    }

    /**
     * Returns min(length, 32) bytes. Each input byte enters x both as a shift distance (b & 0x1f)
     * and as a multiplier, and negative bytes are sign-extended to int first.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int x = key ^ state;
        int bits = Integer.bitCount(x);
        int r = 181691979;
        int p = bits ^ 0xad4664b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = values[i];
            for (int j = 0; j < 4; j++) {
                // p ^= x ^ p leaves p equal to x, and x then becomes state * p; starting from x0,
                // after four passes p is state cubed times x0 and x is state to the fourth times
                // x0, all wrapping.
                p ^= x ^ p;
                x = state * p;
            }
            int t = x ^ ((p + state) * 943 ^ (p ^ r));
            x = t ^ (t >>> (b & 0x1f)) + b * p;
            r -= p & 0x2b4 ^ (p | p);
            p = ((x | x) ^ x & 0x28e) + (r ^ state);
            out[i] = (byte) (Integer.rotateLeft(r, 5) - p ^ x);
        }
        return out;
    }

    /**
     * x uses a ^ b, which is the same for (a, b) and (b, a), but a also enters the branch test, u
     * and the return on its own.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ state;
        int p = Integer.reverse(x) ^ 0xad4630e;
        int q = p ^ x >> (p & 0x1f);
        if (q << (state & 0x1f) > a) {
            q = Integer.rotateLeft(x, q - (x + q) & 0x1f);
        } else {
            x += 181691150 * q - state * 181691150;
        }
        int t = 0xad4630e ^ (Integer.reverse(q) ^ 0xad4630e) + (q ^ x);
        int u = (state ^ x) - (Integer.bitCount(a) ^ x);
        // With int arithmetic wrapping, t + (x - a - (t - a)) equals x exactly, so the rotated
        // term is rotateLeft(x, 22).
        return state ^ q ^ q ^ (Integer.rotateLeft(t + (x - a - (t - a)), 22) ^ u);
    }

    /**
     * Returns the index of the last element among the first 32 whose mixed value equals needle, or
     * -1 when none match, values is null or values is empty. The mixed value is compared with
     * needle itself, not with the element.
     */
    public int findIndex(int[] values, int needle) {
        int s = state ^ needle;
        int revBytes = Integer.reverseBytes(s);
        int p = 181691664;
        int q = revBytes ^ 0xad46510;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            s = Integer.rotateRight(s, v & 0x1f) ^ s + v;
            int t = q - ((Integer.reverseBytes(p) ^ q) - ((p | v) ^ p & 0x327));
            int u = t ^ (Integer.highestOneBit(v) ^ t) + Integer.rotateRight(t, p & 0x1f);
            for (int shift = 2; shift > 0; shift--) {
                u += p * u ^ ((p | v) ^ p & 0x88);
                p = p << (shift & 0x1f) ^ p + s;
            }
            p ^= v * p ^ ((s | state) ^ s & 0x5b);
            q = u + (s << (state & 0x1f));

            // There is no break, so a later match overwrites found and the last match wins.
            if ((Integer.rotateLeft(p, 28) - q ^ s) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives one int for each of the first 32 elements and sorts them with insertion sort. The
     * strict comparisons stop shifting at an equal element, so equal values keep the order in
     * which they were derived.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int s = state;
        int bits = Integer.bitCount(s);
        int p = 181691955;
        int q = bits ^ 0xad46633;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = q ^ (q >> (s & 0x1f)) + Integer.rotateLeft(q, p & 0x1f);
            p = p + ((p ^ v) + (Integer.reverse(v) ^ t)) ^ s >>> (t & 0x1f);
            for (int r = 4; r > 0; r--) {
                if ((t ^ r) == 19) {
                    t += s;
                } else {
                    s ^= (t + state) * 845 - ((state | s) ^ s & 0x156);
                }
            }
            q = t + (t * state - (state ^ p));
            out[i] = Integer.rotateLeft(p, 18) ^ s ^ q;
        }
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // Descending shifts while out[j] < key and ascending while out[j] > key; when j
            // reaches -1, key goes to index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads up to 32 longs from index limit - 1 down to 0 and packs rotateLeft(p, 2) ^ s ^ q as
     * the high word with p as the low word.
     */
    public long mixLongs(long[] values) {
        int s = state;
        int revBytes = Integer.reverseBytes(s);
        int p = 181691483;
        int q = revBytes ^ 0xad4645b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            int f = (int) (v ^ (v >>> 32));
            int t = p - ((Integer.bitCount(f) ^ s) - (p ^ s));
            p = t ^ (t - q ^ Integer.rotateRight(q, f & 0x1f));
            // One shift, p & 0x1f, serves both the rotation of s and the default branch's rotation
            // of p.
            int shift = p & 0x1f;
            s -= Integer.rotateRight(s, shift) ^ q - f;
            int u = s + p;
            switch (u * 781 & 3) {
                case 0:
                    s ^= u * 917;
                    break;
                case 1:
                    q += (f ^ p) + (state + p) * 961;
                    break;
                default:
                    q ^= Integer.rotateLeft(p, shift) + (q - p);
                    break;
            }
        }
        return (long) (Integer.rotateLeft(p, 2) ^ s ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Rewrites the keys, not the values: each key becomes prefix + key + a hex suffix, and each
     * value is copied as text by String.valueOf. The suffix depends on h, g and s carried across
     * entries, and the null handling matches prefixKeys.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 181692021;
        int g = bits ^ 0xad46675;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int shift = h & 0x1f;
            int t = g - ((h + s) * 545 + (h << shift));
            g = t ^ t - t;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(h, s & 0x1f) <= 2) {
                    g += g - g;
                } else {
                    g -= s >>> shift;
                }
            }
            int[] parts = new int[3];
            int u = h + (Integer.rotateLeft(s, hash & 0x1f) ^ (s ^ hash));
            parts[0] = Integer.lowestOneBit(g) ^ g;
            parts[1] = (u | g) ^ u & 0x161;
            parts[2] = s + g;
            for (int j = 0; j < 3; j++) {
                u = (u + parts[j]) * 517 - (s + s) * 309;
            }
            int w = u ^ Integer.bitCount(hash) ^ (hash + g) * 351;
            // Under wrapping arithmetic w + (s - w) equals s, so the next entry starts with h
            // equal to this entry's s.
            h = w + (s - w);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 24) - g ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Creates a new HashMixer13 on each call and mixes its mixInt(a) result with state. The result
     * is rotateLeft(q, 2) ^ u ^ p, after one of four adjustments.
     */
    public int mixWithHasher(int a) {
        int m = new HashMixer13().mixInt(a);
        int x = state ^ m;
        int rev = Integer.reverse(x);
        int p = rev ^ 0xad464b2;
        int t = x - (181691570 - m);
        int q = rev ^ ((t | 0xad464b2) ^ t & 0x397) ^ 0xad464b2;
        int u = (Integer.highestOneBit(state) ^ q) - (t >>> (m & 0x1f));
        // Precedence makes the selector ((q | state) ^ (q & 0x25f)) & 3.
        switch (((q | state) ^ q & 0x25f) & 3) {
            case 0:
                q ^= (state + q) * 317 ^ u - q;
                break;
            case 1:
                u = Integer.rotateLeft(q, p & 0x1f);
                break;
            case 2:
                p ^= state ^ u;
                break;
            case 3:
                p = Integer.rotateLeft(p, q & 0x1f);
                break;
            default:
                p -= Integer.highestOneBit(u) ^ p ^ Integer.rotateLeft(p, state & 0x1f);
                break;
        }
        return Integer.rotateLeft(q, 2) ^ u ^ p;
    }

    /**
     * Groups the derived values v ^ q into bins 0..15 in a TreeMap, so bins iterate in ascending
     * order and a bin exists only if it received a value. Elements are read from index limit - 1
     * down to 0, so each list holds its values in reverse array order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int s = state;
        int rev = Integer.reverse(s);
        int p = 181691127;
        int q = rev ^ 0xad462f7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            int t = q - (Integer.reverseBytes(state) ^ p);
            if (s >>> (v & 0x1f) < v) {
                t = t + Integer.rotateRight(s, p & 0x1f) + (Integer.lowestOneBit(state) ^ p);
            } else {
                s += (s | p) ^ s & 0x106;
            }
            q = t - t * v;
            int u = p + s;
            int w = u * 453 - u;
            p = w - (w - s);
            // The sign-clearing mask and then % 16 give 0..15; a masked value of 35 lands in bin
            // 3.
            int bin = ((Integer.rotateLeft(p, 21) ^ s ^ q) & 0x7fffffff) % 16;
            buckets.computeIfAbsent(bin, k -> new ArrayList<>()).add(v ^ q);
        }
        return buckets;
    }

    /**
     * Returns clamp(seed, 0, 64) longs: seed -5 gives an empty list, 10 gives 10 entries and 200
     * gives 64. x, p and q carry between steps, so each entry depends on all the entries before
     * it. Each packs a mixed high word with p as the low word.
     */
    public List<Long> longSequence(int seed) {
        int x = state ^ seed;
        int revBytes = Integer.reverseBytes(x);
        int p = 181691474;
        int q = revBytes ^ 0xad46452;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int t = x + ((state | q) ^ q & 0x381);
            int u = t + t * p;
            // Under wrapping arithmetic this equals u + (u ^ q).
            x = u - (u - u - (u ^ q));
            Integer.rotateRight(x, q & 0x1f);
            for (int j = 0; j < 2; j++) {
                q += q + x + (Integer.bitCount(x) ^ q);
            }
            p += Integer.reverse(state) ^ q;
            q -= p << (q & 0x1f);
            out.add((long) (Integer.rotateLeft(p, 15) ^ x ^ q) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one char in 32..95, so the output has the length of that
     * prefix and holds only ASCII from space to underscore; null gives an empty string.
     */
    public String scrambleString(String text) {
        int s = state;
        int revBytes = Integer.reverseBytes(s);
        int h = 181691719;
        int g = revBytes ^ 0xad46547;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = s + (Integer.rotateRight(s, ch & 0x1f) ^ (g ^ g));
            h ^= (Integer.lowestOneBit(h) ^ g) + (Integer.highestOneBit(ch) ^ h);
            int u = t ^ (t + g) * 767;
            for (int j = 0; j < 2; j++) {
                g *= h;
            }
            s = u - ((ch ^ g) - u * g);
            // & 0x3f gives 0..63 and + 32 moves it to 32..95; a masked 33 becomes 65, which is
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 27) + g ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as prefixKeys with a different suffix mix: s is stepped three times per entry
     * before the key's hash is folded in.
     */
    public Map<String, String> decorateKeys(Map<String, String> input, String prefix) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 181691771;
        int g = rev ^ 0xad4657b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            for (int i = 0; i < 3; i++) {
                s = s + (g ^ g) + (Integer.highestOneBit(state) ^ g ^ g >>> (i & 0x1f));
            }
            // Precedence makes this s ^ (s + state) ^ (h ^ hash).
            s = s ^ s + state ^ (h ^ hash);
            int t = h ^ state + s;
            h = t + g ^ hash * t;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 30) ^ s ^ g), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same scaling form as scaleDoubles, a factor 1..128 over |q| + 1, with the low 32 bits of
     * each value's IEEE 754 bit pattern feeding the mix.
     */
    public double[] weighDoubles(double[] values) {
        int s = state;
        int bits = Integer.bitCount(s);
        int p = 181692048;
        int q = bits ^ 0xad46690;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bit = (int) Double.doubleToLongBits(values[i]);
            int[] parts = new int[3];
            int t = s - ((q | state) ^ q & 0x22);
            parts[0] = Integer.reverseBytes(state) ^ q;
            parts[1] = p * q;
            parts[2] = p * t;
            for (int j = 0; j < 3; j++) {
                t = Integer.rotateRight(q, parts[j] & 0x1f);
            }
            s = p - t ^ q >> (q & 0x1f) ^ (q + bit) * 291 + (q >>> (p & 0x1f));
            p = (p + bit) * 789;
            // q ^= bit ^ q sets q to bit, so the divisor below is |bit| + 1; 1.0 has all-zero low
            // 32 bits, which gives a divisor of 1.0.
            q ^= bit ^ q;
            out[i] = values[i] * (((Integer.rotateLeft(p, 20) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars read from the end backward, so each token holds chars in reverse
     * and joining the tokens gives that prefix reversed; "abc" is taken as c, b, a. A token closes
     * when bits 0 and 2 of the test value are zero. The list is copied into an array of its exact
     * size.
     */
    public String[] splitToArray(String text) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 181691526;
        int g = bits ^ 0xad46486;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                g = g - (h - h) ^ h + s;
            }
            int t = (Integer.lowestOneBit(h) ^ g) - g * s;
            s -= Integer.rotateLeft(t, state & 0x1f);
            int u = (t | c) ^ t & 0x2b9 ^ t;
            h ^= u + s ^ Integer.rotateRight(s, u & 0x1f);
            g = Integer.rotateLeft(h, c & 0x1f);
            cur = cur.append(c);
            // & 5 checks bits 0 and 2 only.
            if (((Integer.rotateLeft(h, 8) ^ s ^ g) & 5) != 0) {
                continue;
            }
            tokens.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scales the first 32 values by a factor 1..128 over |w| + 1, where w is state's bit count
     * xored with t. The branch compares against the low 32 bits of each value's bit pattern.
     */
    public double[] normalizeDoubles(double[] values) {
        int s = state;
        Integer.bitCount(s);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int p = 181691403;
        for (int i = 0; i < limit; i++) {
            int bit = (int) Double.doubleToLongBits(values[i]);
            int t = p - s ^ (s ^ s);
            // The comparison applies to the whole parenthesised term ((s | t) ^ (s & 0x8f)),
            // because & binds tighter than ^.
            if (((s | t) ^ s & 0x8f) < bit) {
                s ^= t;
                t = t + p ^ p + s;
            }
            for (int j = 1; j > 0; j--) {
            }
            p = t * s;
            int w = Integer.bitCount(state) ^ t;
            out[i] = values[i] * (((Integer.rotateLeft(p, 3) ^ s ^ w) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes. Each input byte feeds p and x, which carry into every later
     * byte's output.
     */
    public byte[] xorBytes(byte[] values, int mask) {
        int x = mask ^ state;
        int bits = Integer.bitCount(x);
        int r = 181691698;
        int p = bits ^ 0xad46532;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = values[i];
            int t = r ^ ((x + r) * 627 ^ (state + p) * 705);
            int u;
            if (t - t >= 9) {
                p ^= Integer.rotateRight(t, p & 0x1f) - ((t | x) ^ t & 0x2e8);
                u = x + ((x + p) * 485 - (t - state));
            } else {
                u = p >> (p & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                p += t ^ p;
                u -= u >> (u & 0x1f);
            }
            r = t ^ u - state;
            p += r - b;
            x = u + ((b | r) ^ r & 0x3e1 ^ p + u);
            out[i] = (byte) (Integer.rotateLeft(r, 24) ^ x ^ p);
        }
        return out;
    }

    public int finalizeInt(int a) {
        int x = state ^ a;
        int p = Integer.reverseBytes(x) ^ 0xad46481;
        int q = 181691521 - (p - a);
        int r = q - (Integer.rotateRight(p, p & 0x1f) + (q >> (a & 0x1f)));
        int t = p ^ p * p - ((x | p) ^ x & 0x3c1);
        for (int i = 0; i < 3; i++) {
            r += (Integer.lowestOneBit(t) ^ r) - (t + a) * 499;
            x -= (r ^ t) + ((t | r) ^ t & 0x342);
        }
        int u = t & 0x2ee ^ (t | x) ^ r + r;
        int w = (r ^ Integer.lowestOneBit(state)) + a * u;
        for (int i = 0; i < 2; i++) {
            // The multiply by state means a state of 0 leaves u at 0 after this loop.
            u = (u ^ (u + w) * 933) * state;
        }
        return Integer.rotateLeft(w, 20) - u ^ x;
    }

    /**
     * Uses the same length rule as longSequence, clamp(seed, 0, 64). Each step, one of four
     * branches picked by rotateLeft(p, shift) & 3 adjusts p or q before p is remixed.
     */
    public List<Long> mixedLongSequence(int seed) {
        int x = state ^ seed;
        int bits = Integer.bitCount(x);
        int p = 181691738;
        int q = bits ^ 0xad4655a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int shift = x & 0x1f;
            switch (Integer.rotateLeft(p, shift) & 3) {
                case 0:
                    p += (x << (state & 0x1f)) + (x + p);
                    break;
                case 1: {
                    int k = i & 0x1f;
                    q += Integer.rotateLeft(x, k) ^ x >>> k;
                    break;
                }
                case 2:
                    q ^= x;
                    break;
                case 3:
                    p ^= x;
                    break;
                default:
                    p -= (p + q) * 125 - (x - state);
                    break;
            }
            int t = p ^ Integer.rotateRight(x, i & 0x1f) ^ x * i;
            p = (t + t) * 939 + Integer.rotateLeft(q, shift);
            // x ^= x ^ p sets x to p, so the next step's shift and rotations use the new p.
            x ^= x ^ p;
            out.add((long) (Integer.rotateLeft(p, 30) ^ x ^ q) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups the derived values v ^ q into bins 0..4 of a TreeMap, reading elements from index
     * limit - 1 down to 0. q is recomputed after the switch, and the bin and the stored v ^ q both
     * use that new q.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int s = state;
        int q = Integer.bitCount(s) ^ 0xad46362;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            int shift = v & 0x1f;
            int t = s ^ Integer.lowestOneBit(181691234) ^ 181691234 >>> shift;
            s = t ^ ((t + v) * 165 ^ 181691234 << (state & 0x1f));
            switch ((Integer.reverseBytes(181691234) ^ s) & 3) {
                case 0:
                    q = s - 181691234 ^ (s + s) * 95;
                    break;
                case 1:
                    q += q * s;
                    break;
                case 2:
                    q -= Integer.highestOneBit(state) ^ 0xad46362;
                    break;
                case 3:
                    q -= (Integer.highestOneBit(v) ^ q) + (s - s);
                    break;
                default:
                    s ^= (181691234 + q) * 185 - (s >>> (q & 0x1f));
                    break;
            }
            q = (181691234 << ((q ^ (Integer.highestOneBit(s) ^ s) + (181691234 << (q & 0x1f))) & 0x1f))
                    - Integer.rotateLeft(181691234, shift);
            // Clearing the sign bit and then % 5 keeps the bin in 0..4.
            int bin = ((Integer.rotateLeft(181691234, 9) ^ s ^ q) & 0x7fffffff) % 5;
            buckets.computeIfAbsent(bin, k -> new ArrayList<>()).add(v ^ q);
        }
        return buckets;
    }
}
