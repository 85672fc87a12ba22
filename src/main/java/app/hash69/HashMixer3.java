/*
 * Deterministic integer mixing that turns strings, int, long, double and byte arrays, maps, grids
 * and single ints into hashes, printable strings, chunk lists, bucket counts, groupings, and
 * sorted or accumulated arrays. Each method starts a few local int registers (x, y, h) from the
 * public seed, its arguments and fixed constants. It folds each input element into them in order,
 * then derives each output from a final rotate, add and xor of those registers. No method assigns
 * any field, so calls share no changing state and may run in any order, but changing seed changes
 * every result. Inputs are capped at 16, 32 or 64 elements, which bounds the work per call.
 */
package app.hash69;

import app.hash75.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic integer mixing over strings, arrays and maps; input lengths are capped. */
public final class HashMixer3 {
    /**
     * Read by every method and written by none of them, so two instances with the same seed give
     * identical results for identical inputs; reassigning it between calls changes all later
     * outputs.
     */
    public int seed = 741855;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long salt;

    public HashMixer3() {
        salt = 721459499L;
    }

    /**
     * Counts trimmed keys, each tagged with a hex suffix taken from the running mix state. Because
     * that state advances with every element, the same string at two positions can get different
     * suffixes and be counted under separate keys.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721460167;
        int h = bits ^ 0x2B009BC7;
        // A null array gives n = 0 and an empty map; otherwise at most the first 32 keys are read.
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        // LinkedHashMap keeps keys in the order they were first inserted, so iterating the result
        // follows input order.
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null element contributes hash 0 to the mix instead of throwing.
            int code = (s == null) ? 0 : s.hashCode();
            // Two fixed rounds stir x with y and seed before the element's hash code is mixed in.
            for (int round = 0; round < 2; round++) {
                int t = x ^ y * seed;
                x = t - (seed * t + (h - t));
            }
            int step = h - ((y | code) ^ y & 0x1b8);
            x += step & 0x19f ^ (step | x);
            // The rotate distance comes from the low five bits of the element's hash code, so
            // strings whose hashes differ only in those bits still rotate x differently.
            h = ((y | y) ^ y & 0x393 ^ seed * x) + Integer.rotateLeft(x, code & 0x1f);
            // When y + h is anything other than 3, h absorbs the bit count of x; only the exact
            // sum 3 takes the branch that rewrites y instead.
            if (y + h != 3) {
                h ^= Integer.bitCount(x);
            } else {
                y = h << (y & 0x1f);
            }
            String raw = keys[i];
            // The suffix value is ((rotl(y,8) + h) ^ x) & 0x1f, in 0..31, so toHexString appends
            // "0" to "f" or "10" to "1f". For example, raw " ab " with value 26 becomes key
            // "ab1a". A null element becomes just the suffix.
            String key = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 8) + h ^ x) & 0x1f);
            // A duplicate key adds 1 to its stored count; a first occurrence is stored with count
            // 1.
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Produces one printable character per input character, so the output length is min(length,
     * 64). Each character is drawn from 32 to 95, space through underscore, by the state after
     * that character is mixed in.
     */
    public String scrambleText(String s) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 721459698;
        int h = rev ^ 0x2B0099F2;
        // A null input is treated as the empty string and returns "".
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // With shift s = seed & 0x1f, h << s == h holds when s is 0 or h is 0. For any other
            // s, only h = 0 satisfies it, so otherwise the else branch shifts x.
            if (h << (seed & 0x1f) == h) {
                h += y ^ c ^ h - x;
            } else {
                int shift = h & 0x1f;
                x = x >> shift ^ h << shift;
            }
            // lowestOneBit(c) isolates the lowest set bit of the character, for example 'a' (0x61)
            // gives 1 and 'b' (0x62) gives 2.
            int next = y - (Integer.rotateLeft(y, c & 0x1f) - (Integer.lowestOneBit(c) ^ h));
            x = (x ^ x >>> (h & 0x1f)) + (h * c + (h ^ h));
            y = next - ((c | next) ^ next & 0x221 ^ seed + h);
            // The six masked bits give 0..63, and adding 32 maps them to 32..95; for example a
            // masked value of 33 yields 65, the letter 'A'.
            sb.append((char) (((Integer.rotateLeft(y, 22) ^ x ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from its bit pattern and the running
     * state. Null input returns an empty array.
     */
    public double[] scaleDoubles(double[] d) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721459834;
        int h = bits ^ 0x2B009A7A;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; the sign and exponent bits
            // live in the high word and do not enter here.
            int low = (int) Double.doubleToLongBits(d[i]);
            h += (y + h) * 505;
            // The mode is (bitCount(h) ^ x) & 3, so each of the four update rules below can be
            // chosen depending on both registers.
            int mode = (Integer.bitCount(h) ^ x) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        x = x + x - (x ^ Integer.lowestOneBit(low));
                    } else {
                        x ^= (x | low) ^ x & 0x1ed;
                    }
                } else {
                    h ^= (Integer.reverse(y) ^ x) - (Integer.reverseBytes(y) ^ h);
                }
            } else {
                x += (Integer.lowestOneBit(h) ^ x) - (x + low);
            }
            int t = y + ((low + x) * 871 ^ (h ^ x));
            y = t ^ seed ^ h << (seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                y -= y;
            }
            // The multiplier ((...) & 0x7f) + 1 lies in 1..128 and the divisor is |h| + 1, taken
            // on a double so Integer.MIN_VALUE does not overflow. For example, d = 2.0, a masked
            // value of 3 and h = -1 give 2.0 * 4 / 2 = 4.0. NaN and infinite inputs stay NaN or
            // infinite.
            out[i] = d[i] * (((Integer.rotateLeft(y, 5) - h ^ x) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, reading them back to front. Joining the returned
     * chunks gives that prefix reversed: "abc" could come back as ["cb", "a"], never in the
     * original order.
     */
    public String[] splitText(String s) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 721460020;
        int h = rev ^ 0x2B009B34;
        // Null is treated as empty, which yields a zero-length array.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // reverseBytes moves a char's two bytes into the top half of the int, leaving the low
            // 16 bits zero, so this mode equals x & 3.
            int mode = (Integer.reverseBytes(c) ^ x) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    x -= Integer.rotateRight(y, h & 0x1f) ^ (h ^ c);
                } else {
                    y += seed * y;
                }
            } else {
                x += h * y - (y ^ x);
            }
            x = x + (Integer.rotateLeft(y, seed & 0x1f) + (x + c) * 827) ^ Integer.reverseBytes(h) ^ y * c;
            h = Integer.rotateRight(h, c & 0x1f) ^ x + h;
            b.append(c);
            // A chunk ends after the current character when the low two bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(y, 25) + h ^ x) & 3) == 0) {
                chunks.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the final partial chunk; no empty chunks are emitted, because a chunk is cut
        // only right after a character was appended.
        if (b.length() > 0) {
            chunks.add(b.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 characters back to front under a caller key. The key is xored with seed,
     * so the same key gives different hashes for different seeds, and a null string hashes like
     * "".
     */
    public int hashText(String s, int key) {
        int x = key ^ seed;
        int revBytes = Integer.reverseBytes(x);
        int y = 721459828;
        int h = revBytes ^ 0x2B009A74;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y - (h << (c & 0x1f));
            // Three rounds, counting down from 3, adjust x; the branch compares h shifted by the
            // round number with t.
            for (int round = 3; round > 0; round--) {
                if (h >> (round & 0x1f) == t) {
                    x += h + t - (x + t);
                } else {
                    x -= (h ^ round) - (Integer.reverse(t) ^ t);
                }
            }
            int joined = h | t;
            // Because & binds tighter than ^, this is 3 & ((h & 0x2fb) ^ joined), selecting one of
            // four updates.
            int mode = 3 & (h & 0x2fb ^ joined);
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        x += joined ^ t & 0x28f;
                    } else {
                        int shift = x & 0x1f;
                        h -= t << shift ^ h >> shift;
                    }
                } else {
                    t -= x - x ^ t + t;
                }
            } else {
                x -= h - x - (Integer.reverseBytes(t) ^ h);
            }
            int mixed = x ^ c ^ t;
            y = mixed + ((Integer.lowestOneBit(x) ^ h) - (h ^ mixed));
            h ^= h - c ^ seed * y;
            x -= y + h - (x + x);
        }
        // Subtraction binds tighter than xor, so the result is (rotl(y,3) - h) ^ x.
        return Integer.rotateLeft(y, 3) - h ^ x;
    }

    /**
     * Mixes one int with the seed through a single branch on the input and two comparison rounds.
     */
    public int mixInt(int input) {
        int x = seed ^ input;
        int h = 0x2B009C5B ^ Integer.bitCount(x);
        int sum = x + input;
        // Shift binds tighter than &, so the mode is (sum >> (seed & 0x1f)) & 3, a value in 0..3.
        int mode = sum >> (seed & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode == 2) {
                    h ^= Integer.highestOneBit(h) ^ sum ^ (Integer.lowestOneBit(input) ^ sum);
                } else if (mode != 3) {
                    h = x + seed;
                } else {
                    sum += seed * h - (sum + input) * 845;
                }
            } else {
                sum += (seed + h) * 987;
            }
        } else {
            x -= Integer.lowestOneBit(seed) ^ h;
        }
        // highestOneBit(sum) keeps only the top set bit of sum; for a negative sum that is the
        // sign bit.
        int p = (input ^ x) - (Integer.highestOneBit(sum) ^ h);
        int q = sum + (p + sum ^ Integer.rotateLeft(p, p & 0x1f));
        for (int round = 0; round < 2; round++) {
            // Each of the two rounds either adds a masked h term to p or xors the seed's highest
            // set bit into q, depending on whether (q + h) * 225 wraps around to exactly h.
            if ((q + h) * 225 == h) {
                p += (h | h) ^ h & 0xf9;
            } else {
                q ^= Integer.highestOneBit(seed);
            }
        }
        // Addition binds tighter than xor, so the result is p ^ (rotl(q,16) + h).
        return p ^ Integer.rotateLeft(q, 16) + h;
    }

    /**
     * Generates min(max(count, 0), 64) longs, so a negative count gives an empty list and anything
     * above 64 gives 64. The count also seeds x, so different counts give different sequences.
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int revBytes = Integer.reverseBytes(x);
        int y = 721459857;
        int h = revBytes ^ 0x2B009A91;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // k runs from n-1 down to 0.
            int k = n - 1 - i;
            int low;
            // y ^ y is 0, so this tests 0 < k: every step except the last (k = 0) takes the first
            // branch.
            if ((y ^ y) < k) {
                y -= (x << (k & 0x1f)) + y * k;
                low = Integer.lowestOneBit(k);
            } else {
                low = y + k ^ seed + x;
            }
            int t = y ^ low;
            int u = t + (t + t - (x ^ h));
            x -= h + k;
            h -= k + x + (x + x);
            int w = u - (x - x - (u - x));
            int mode = ((x | x) ^ x & 0x2c8) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    y = w + (h + x) * 733;
                } else {
                    y = w ^ (x * h ^ (Integer.lowestOneBit(seed) ^ h));
                }
            } else {
                y = w ^ (Integer.rotateRight(h, h & 0x1f) - ((h | w) ^ h & 0x120));
            }
            // The cast applies to the 32-bit mixed value before the shift, so it fills the high
            // word. Then, since & binds tighter than ^, the low word is y read as unsigned. For
            // example, mixed 1 and y = -1 give 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 25) - h ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, chaining state from element to element, so an
     * output depends on every earlier input as well as its own.
     */
    public int[] transformInts(int[] values) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x2B009A3E;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int next = values[i];
            // Subtracting the negative constant is the same as adding 1409128200, with wraparound.
            int t = h - -1409128200;
            int u = t + (x << (t & 0x1f));
            // Three rounds xor a seed-rotated x into u.
            for (int round = 0; round < 3; round++) {
                u = u ^ Integer.rotateLeft(x, seed & 0x1f) ^ x - x;
            }
            // The input value enters the state only here, multiplied by u, so its effect reaches
            // later outputs through h.
            h = u + (next * u ^ (721459774 + x) * 989);
            // x becomes the constant shifted left by the previous x's low five bits, discarding
            // its other bits.
            x = 721459774 << (x & 0x1f);
            out[i] = Integer.rotateLeft(721459774, 16) + h ^ x;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a hash and returns those hashes sorted. The output
     * holds derived values, not the inputs, and has length min(length, 32), or 0 for null.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int revBytes = Integer.reverseBytes(x);
        int y = 721459839;
        int h = revBytes ^ 0x2B009A7F;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int next = values[i];
            // Depending on this comparison, either x and h absorb the value or only y is advanced.
            if (((seed | h) ^ h & 0x49) < x) {
                x -= (Integer.lowestOneBit(next) ^ h) + h * next;
                h = h * y ^ y << (y & 0x1f);
            } else {
                y = (y + h) * 539;
            }
            // Three rounds fold x and y together; the first branch runs only when x + y equals y,
            // that is, when x is 0.
            for (int round = 0; round < 3; round++) {
                int t = x + y;
                if (t == y) {
                    y += x + next;
                } else {
                    x ^= t - (h + y) * 293;
                }
            }
            x -= (h | x) ^ h & 0x361;
            h = x ^ y ^ seed + h + (h ^ x);
            y -= h * h;
            // Like the other outputs, this xors a rotated register with the difference of the
            // others: (rotl(y,7) - h) ^ x.
            out[i] = Integer.rotateLeft(y, 7) - h ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest (or largest, when descending) value in
            // out[i..n-1] and swaps it into place. For example, [3, 1, 2] ascending becomes [1, 3,
            // 2] and then [1, 2, 3]. This is O(n^2), which is fine at n ≤ 32.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Ties keep the earlier index as best, since only a strictly greater or smaller
                // value replaces it.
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
     * Encodes the first 64 characters into the same number of printable characters in 32..95, with
     * state carried from one character to the next.
     */
    public String encodeText(String s) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 721459930;
        int h = rev ^ 0x2B009ADA;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y - ((x ^ h) - ((h | x) ^ h & 0x398));
            int u = (h + c) * 589 ^ x >>> (seed & 0x1f);
            // With c ≥ 0, x - c <= x is false only when the subtraction wraps below
            // Integer.MIN_VALUE, for example x near MIN_VALUE and c > 0. For c = 0 it is true.
            if (x - c <= x) {
                x += x * t;
                t ^= Integer.rotateRight(t, seed & 0x1f);
            } else {
                u ^= Integer.rotateLeft(x, seed & 0x1f);
            }
            int shift = t & 0x1f;
            int w = (u & 0x159 ^ (u | c)) + (x >>> shift);
            y = t * seed - (w << shift);
            // Two passes, left = 1 then 0; the comparison x + seed <= 16 picks which register each
            // pass adjusts.
            for (int left = 1; left >= 0; left--) {
                if (x + seed <= 16) {
                    x -= y * c;
                } else {
                    w += ((w | left) ^ w & 0x2c7) - seed * y;
                }
            }
            h = w + ((c ^ w) - y * x);
            // The output character uses the mask-and-offset pattern of scrambleText, (value &
            // 0x3f) + 32.
            b.append((char) (((Integer.rotateLeft(y, 11) ^ x ^ h) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Hashes the first 32 longs, last to first, into one long. A null or empty array returns the
     * value packed from the initial registers.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int revBytes = Integer.reverseBytes(x);
        int y = 721459645;
        int h = revBytes ^ 0x2B0099BD;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from index n-1 down to 0.
            long v = values[n - 1 - i];
            // Folds the two 32-bit halves together: for example, 0x0000000100000002 folds to 1 ^ 2
            // = 3, so longs with the same high-xor-low fold identically.
            int folded = (int) (v ^ v >>> 32);
            int t = h - ((x >>> (seed & 0x1f)) + (seed ^ y));
            // Both rounds compute the same expression from x and t, so y is decided by the last
            // pass.
            for (int round = 0; round < 2; round++) {
                y = ((x | t) ^ x & 0x9b) + (x >> (t & 0x1f));
            }
            h = t ^ Integer.rotateRight(t, y & 0x1f) + (y + folded) * 717;
            y = (y ^ folded) + (x >>> (x & 0x1f));
            int u = (x ^ folded) - (x & 0x1b6 ^ (folded | x));
            x = (y ^ u) - ((u | u) ^ u & 0x2bf);
        }
        // Packs (rotl(y,17) - h) ^ x into the high word and y as unsigned into the low word.
        return (long) (Integer.rotateLeft(y, 17) - h ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Only first ^ second ^ seed enters the mix, so swapping the arguments, or xoring both with
     * the same value, gives the same result.
     */
    public int combineInts(int first, int second) {
        int x = first ^ second ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x2B009BE3;
        int y = 0x2B009BE3 ^ seed ^ ((h | 0x2B009BE3) ^ h & 0x19d);
        for (int round = 0; round < 2; round++) {
            // Each of the two rounds either multiplies x up or reduces y, depending on whether x +
            // h equals y.
            if (x + h != y) {
                x += (x + x) * 93;
            } else {
                y -= (seed | y) ^ y & 0x1a1;
            }
        }
        int t = y + (seed ^ y);
        // Three rounds, counting down from 3; the first branch needs t >>> (t & 0x1f) to equal t,
        // which holds when t's low five bits are zero or t is 0.
        for (int round = 3; round > 0; round--) {
            if (t >>> (t & 0x1f) == t) {
                h ^= (Integer.reverse(h) ^ x) - (t >> (h & 0x1f));
            } else {
                h -= (h + round) * 751 - (x - h);
            }
        }
        int u = seed ^ x;
        return x ^ Integer.rotateLeft(t, 2) ^ u;
    }

    /**
     * Hashes the first 64 characters front to back under a caller key xored with seed; null text
     * hashes like "".
     */
    public int hashTextSeeded(String text, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 721459793;
        int h = bits ^ 0x2B009A51;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Four rounds of h += (y + h) * 727 run before the character is used, so h advances
            // even when the character changes nothing.
            for (int round = 0; round < 4; round++) {
                h += (y + h) * 727;
            }
            int t = x ^ (x ^ seed);
            x = t - (t * seed - (h + h));
            // The mode is (y * c) & 3. Mode 0 subtracts from x, mode 2 resets y from x, and modes
            // 1 and 3 leave x and y unchanged this step.
            int mode = y * c & 3;
            if (mode != 0) {
                if (mode == 2) {
                    y = x >>> (seed & 0x1f);
                }
            } else {
                x -= (y + c) * 389;
            }
            // Because & binds tighter than ^, h becomes (x | c) ^ (x & 0x343), folding the
            // character in directly.
            h = (x | c) ^ x & 0x343;
        }
        return Integer.rotateLeft(y, 27) + h ^ x;
    }

    /**
     * Mixes a single int with the seed, branching once on a wrapped difference and then running
     * three rounds.
     */
    public int mixValue(int v) {
        int x = seed ^ v;
        int h = Integer.bitCount(x) ^ 0x2B009BB1;
        int t = h + 721460145;
        int y = 721460145 - (t * 205 + t);
        int u = h + (Integer.lowestOneBit(seed) ^ y);
        // x - u wraps in int arithmetic, so a large positive x with a very negative u can wrap to
        // a negative value and take the first branch.
        if (x - u <= 8) {
            int sum = y + u;
            // sum ^ (sum ^ x) cancels to x, so this branch sets y to x.
            y = sum ^ (sum ^ x);
        } else {
            int rot = Integer.rotateRight(x, u & 0x1f);
            x ^= Integer.bitCount(v) ^ u ^ rot;
        }
        int w = Integer.rotateRight(x, x & 0x1f) ^ x;
        // Three rounds counting down; unless y * w equals w, y is simply reset to w - round, which
        // leaves y = w - 1 after the last round.
        for (int round = 3; round > 0; round--) {
            if (y * w == w) {
                y = y & 0x1ce ^ (seed | y) ^ (w + seed) * 761;
            } else {
                y = w - round;
            }
        }
        // The addition binds first, so the result is w ^ (rotl(y,24) + u).
        return w ^ Integer.rotateLeft(y, 24) + u;
    }

    /**
     * Spreads the first 64 characters over 12 counters. Each character adds 1 to 4, (h & 3) + 1,
     * to one bucket, so the counts total between n and 4n; null or empty input gives twelve zeros.
     */
    public int[] bucketCounts(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721460036;
        int h = bits ^ 0x2B009B44;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + (y - c ^ seed + x);
            int u = t + (y ^ t);
            int w = u - u * h;
            for (int round = 0; round < 4; round++) {
                // Four rounds either rewrite y or shift h right by the round number; round 0
                // shifts by zero and leaves h as is.
                if (((w | h) ^ w & 0x130) >= w) {
                    y = ((h | y) ^ h & 0x319) - (y ^ Integer.reverseBytes(w));
                } else {
                    h >>>= round & 0x1f;
                }
            }
            int p = h ^ y >> (h & 0x1f);
            x = (w + p) * 881 - (w - p);
            if (Integer.rotateRight(x, y & 0x1f) != p) {
                x = p * x - Integer.rotateLeft(x, x & 0x1f) ^ x;
                h = p ^ (y >> (x & 0x1f)) - c * x;
            } else {
                h = p - Integer.rotateRight(p, p & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit so % 12 gives 0..11. For example, a
            // mixed value of -5 becomes 2147483643, and 2147483643 % 12 = 3.
            cnt[((Integer.rotateLeft(y, 18) + h ^ x) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return cnt;
    }

    /**
     * Generates min(max(count, 0), 64) longs from a state seeded by count, with i driving the
     * rotation of y each step.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int revBytes = Integer.reverseBytes(x);
        int y = 721459659;
        int h = revBytes ^ 0x2B0099CB;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = x + Integer.rotateRight(y, i & 0x1f);
            for (int round = 0; round < 4; round++) {
                int shift = h & 0x1f;
                // Four rounds, each using h's low five bits as shift: if y shifted arithmetically
                // is at least h, h takes y's unsigned shift; otherwise t is xored with a rotation
                // of y.
                if (y >> shift >= h) {
                    h = y >>> shift;
                } else {
                    int part = t >> (seed & 0x1f);
                    t ^= Integer.rotateRight(y, shift) ^ part;
                }
            }
            int u = t & 0x12 ^ (t | y) ^ y + i;
            // y is shifted left by h's low five bits, so a large shift leaves only a few low bits
            // of y and fills the rest with zeros.
            y <<= h & 0x1f;
            x = u + (y - (u - i));
            // Packs (rotl(y,7) + h) ^ x high and y low, like the other long generators.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 7) + h ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the 64-bit sum of the first i + 1 packed values, with long
     * overflow wrapping silently.
     */
    public long[] cumulativeSums(int[] values) {
        int x = seed;
        int revBytes = Integer.reverseBytes(x);
        int y = 721459623;
        int h = revBytes ^ 0x2B0099A7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            Integer.lowestOneBit(values[i]);
            Integer.bitCount(y);
            // Three rounds each add x - seed to h.
            for (int round = 0; round < 3; round++) {
                h += x - seed;
            }
            h -= x + h - Integer.rotateLeft(y, seed & 0x1f);
            x -= (y >>> (x & 0x1f)) + (h + y);
            y -= (y | y) ^ y & 0x19;
            for (int round = 0; round < 4; round++) {
                h -= y + y;
                x += Integer.bitCount(seed) ^ x ^ ((seed | y) ^ y & 0x1f0);
            }
            // Each step's packed long (high word from the rotate-xor mix, low word y unsigned) is
            // added to the running total before it is stored.
            sum += (long) (Integer.rotateLeft(y, 17) ^ x ^ h) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets 0..6. Each list holds v ^ h for
     * the h of that step rather than the original value, and buckets appear in the map in the
     * order they are first hit during that reversed scan.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 721460037;
        int h = rev ^ 0x2B009B45;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Three rounds fold the value into y; t depends on v, h and x, so each value changes y
            // differently.
            for (int round = 0; round < 3; round++) {
                int t = y ^ (y ^ v ^ h + x);
                y = t - ((t << (t & 0x1f)) + ((h | x) ^ h & 0x2bc));
            }
            int shift = x & 0x1f;
            h = (h >>> shift) + Integer.rotateRight(x, shift);
            int m = x + y * v;
            x = m - (m * m - (m + y));
            // Clears the sign bit before % 7 so the key lies in 0..6.
            int key = ((Integer.rotateLeft(y, 6) + h ^ x) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(key);
            // A bucket's list is created on its first use, so the map holds only keys that
            // received at least one value.
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return groups;
    }

    /**
     * Folds the first 32 longs, in forward order, into one long; each element first collapses to
     * the xor of its halves.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int revBytes = Integer.reverseBytes(x);
        int y = 721459993;
        int h = revBytes ^ 0x2B009B19;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int t = y - (y + folded) * 383;
            x -= (h + x) * 23 + t * h;
            // The comparison (x ^ folded) <= x chooses between rewriting t from folded data and
            // adding a rotated t into h.
            if ((x ^ folded) <= x) {
                int u = t - (t + folded) * 467;
                t = u + (x ^ u ^ (Integer.reverse(folded) ^ h));
            } else {
                h += Integer.rotateLeft(t, folded & 0x1f);
            }
            // Three rounds, counting down from 3; while t - round is at least 6, t keeps shrinking
            // by x + folded, otherwise x is adjusted.
            for (int round = 3; round > 0; round--) {
                if (t - round >= 6) {
                    t -= x + folded;
                } else {
                    x += (t ^ x) + (Integer.lowestOneBit(seed) ^ x);
                }
            }
            // y is rebuilt from h shifted by t's low five bits plus seed + h, so it does not
            // depend on y's old value.
            y = (h << (t & 0x1f)) + (seed + h);
        }
        return (long) (Integer.rotateLeft(y, 20) + h ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes one int through two data-dependent rounds and a final rotate.
     */
    public int rotateMix(int v) {
        int x = seed ^ v;
        int h = Integer.reverse(x) ^ 0x2B009B17;
        int p = x + h * x;
        // h ^ h is 0, so y is the constant xored with h's highest set bit and with h itself.
        int y = 0x2B009B17 ^ (Integer.highestOneBit(h) ^ h ^ (h ^ h));
        int t = (h ^ h >> (y & 0x1f)) + Integer.rotateLeft(p, seed & 0x1f);
        for (int round = 2; round > 0; round--) {
            if (((t | y) ^ t & 0xa0) <= round) {
                t ^= y + p + (t ^ v);
            } else {
                t = p * p - Integer.rotateLeft(t, t & 0x1f);
            }
        }
        // Evaluates as (rotl(y + (v ^ t), 11) - t) ^ p.
        return Integer.rotateLeft(y + (v ^ t), 11) - t ^ p;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose mixed value equals
     * target, or -1 when none does, when values is null, or when it is empty. A hit does not stop
     * the scan, so later hits replace earlier ones.
     */
    public int indexOfMatch(int[] values, int target) {
        // target also seeds x, so the mixed values compared against it depend on target itself.
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 721460354;
        int h = bits ^ 0x2B009C82;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Four rounds stir h and y from x and seed before the value is used.
            for (int round = 0; round < 4; round++) {
                h = (x ^ seed) - (h + seed);
                y ^= (x + x) * 345 ^ ((h | y) ^ h & 0x2ff);
            }
            int t = y - (x + h) * 135;
            // Three rounds mix the value into h and t; the value only chooses the unsigned shift
            // of t.
            for (int round = 3; round > 0; round--) {
                h = h * t ^ t >>> (val & 0x1f);
                t -= (h >> (round & 0x1f)) + (t ^ x);
            }
            y = t ^ x + t + (t >> (seed & 0x1f));
            h ^= seed;
            if ((Integer.rotateLeft(y, 19) + h ^ x) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Produces one mixed int per input position, up to 32, from the x and h state advanced once
     * per step.
     */
    public int[] mapInts(int[] values) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x2B009CBB;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(721460411);
            for (int round = 0; round < 4; round++) {
                x += h ^ h;
            }
            // h is shifted left by its own low five bits before it is added.
            x = (x ^ 0x56013976) + (h << (h & 0x1f));
            h ^= (Integer.highestOneBit(721460411) ^ x) + (x >> (seed & 0x1f));
            // The rotated constant is the same every step, so the output varies only through h and
            // x.
            out[i] = Integer.rotateLeft(721460411, 20) + h ^ x;
        }
        return out;
    }

    /**
     * Maps the first 64 characters to printable characters 32..95, one per input character, with
     * state carried across characters.
     */
    public String mangleText(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721459838;
        int h = bits ^ 0x2B009A7E;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // This small-value test, at most 30, picks whether t comes from a shifted h (and y is
            // squared into itself) or from a masked mix of y and x.
            if (((y | h) ^ y & 0x152) <= 30) {
                t = x - (h << (y & 0x1f));
                y ^= y * y;
            } else {
                t = x + ((y | x) ^ y & 0x33c);
            }
            y -= Integer.lowestOneBit(y) ^ t ^ Integer.rotateRight(t, t & 0x1f);
            // The mode comes from t and the character, so two different characters at the same
            // state can take different update rules.
            int mode = ((t | c) ^ t & 0x29f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            t -= c;
                        } else {
                            t ^= (y + y) * 935 + Integer.rotateLeft(t, h & 0x1f);
                        }
                    } else {
                        h ^= ((h | y) ^ h & 0x1a5) + Integer.rotateLeft(t, c & 0x1f);
                    }
                } else {
                    h -= (seed | y) ^ y & 0x1e;
                }
            } else {
                y ^= seed + t;
            }
            x = t ^ (y - c ^ t - t);
            h -= x * h - (Integer.lowestOneBit(h) ^ h);
            // Output character: ((rotl(y,13) + h) ^ x) masked to six bits plus 32.
            b.append((char) (((Integer.rotateLeft(y, 13) + h ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed result equals target, or -1
     * if none matches or the array is null.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int h = 0x2B009B83 ^ Integer.reverseBytes(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = x >> (h & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds rotate h by t's low five bits and xor in x squared.
                h = Integer.rotateLeft(h, t & 0x1f) ^ x * x;
            }
            h += (x | val) ^ x & 0x2b4;
            // x ^ (bitCount(x) ^ x) cancels to bitCount(x), so x becomes a value in 0..32 here.
            x ^= Integer.bitCount(x) ^ x;
            if ((Integer.rotateLeft(t - (Integer.rotateRight(t, val & 0x1f) ^ x + t) - h * x, 5) + h ^ x) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Counts trimmed keys, each tagged with a hex suffix in "0".."1f", using a different mixing
     * path from tallyKeys; duplicates add to the count and map order follows first insertion.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] keys) {
        int x = seed;
        int revBytes = Integer.reverseBytes(x);
        int y = 721460452;
        int h = revBytes ^ 0x2B009CE4;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int code = (s == null) ? 0 : s.hashCode();
            h += (h + y) * 437 ^ (Integer.bitCount(y) ^ x);
            int both = y | y;
            // y | y is y, so both equals y and the test is ((y & 0x1dd) ^ y) != 24.
            if ((y & 0x1dd ^ both) != 24) {
                x = (Integer.lowestOneBit(y) ^ h) - code + (y - seed);
            } else {
                h = Integer.rotateRight(x, x & 0x1f);
            }
            // The shift amount is masked to five bits, so x becomes y shifted left by 0..31.
            x = y << (x - Integer.rotateLeft(y, y & 0x1f) & 0x1f);
            int t = y + (((h | y) ^ h & 0x38a) - (both ^ y & 0x28a));
            y = t - (t - h + ((t | t) ^ t & 0x342));
            String raw = keys[i];
            // The suffix is ((rotl(y,21) - h) ^ x) & 0x1f, rendered as one or two hex digits.
            String key = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 21) - h ^ x) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks; the chunks joined back give that
     * prefix unchanged, and null or empty input gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int x = seed;
        int h = 0x2B009C0D ^ Integer.reverse(x);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int round = 0; round < 4; round++) {
                // Four rounds: x becomes h * h unless x * x already equals h, in which case x
                // grows by (x + x) * 873.
                if (x * x != h) {
                    x = h * h;
                } else {
                    x += (x + x) * 873;
                }
            }
            int t = x >>> (x & 0x1f);
            x -= x ^ x;
            h -= (x << (h & 0x1f)) - x * t;
            b.append(c);
            // A chunk closes after the current character when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(t, 29) + h ^ x) & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 13 counters, adding 1 to 4 per character, so totals
     * range from n to 4n.
     */
    public int[] bucketHashes(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721460138;
        int h = bits ^ 0x2B009BAA;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int term;
            // Compares the wrapped product seed * h with the character code to choose how term is
            // built.
            if (seed * h >= c) {
                h += (h >> (y & 0x1f)) + (y + y);
                term = (h + h) * 631 - (Integer.reverseBytes(y) ^ x);
            } else {
                term = (y | y) ^ y & 0x1c8 ^ x - h;
            }
            int t = x ^ term;
            int u = t - (t + h) * 201;
            y -= (h + h) * 731 - (h - c);
            h = Integer.rotateLeft(u, seed & 0x1f);
            int p = u - Integer.rotateRight(y, h & 0x1f);
            x = p + p * h;
            // The sign bit is cleared before % 13 so the bucket index is in 0..12.
            cnt[((Integer.rotateLeft(y, 31) + h ^ x) & 0x7fffffff) % 13] += (h & 3) + 1;
        }
        return cnt;
    }

    /**
     * Returns running 64-bit totals of one packed long per input value; out[i] includes every
     * earlier step, and overflow wraps.
     */
    public long[] accumulateLongs(int[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 721460446;
        int h = rev ^ 0x2B009CDE;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // merged is y xored with the bit count, 0..32, of a sum that includes the value.
            int merged = Integer.bitCount(x + (h + v) * 17) ^ y;
            // Three rounds: y drops by merged shifted by the value's low five bits, and h is
            // multiplied by merged.
            for (int round = 0; round < 3; round++) {
                y -= merged >>> (v & 0x1f);
                h ^= h * merged;
            }
            y -= (merged ^ merged) - (y ^ v);
            x = merged ^ h * y - (v ^ h);
            sum += (long) (Integer.rotateLeft(y, 29) ^ x ^ h) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that rejoin to that prefix; a chunk
     * ends when bit 1 of the mixed value is clear.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int revBytes = Integer.reverseBytes(x);
        int y = 721459821;
        int h = revBytes ^ 0x2B009A6D;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y ^ (x >>> (y & 0x1f)) + (h + x) * 623;
            int shifted = x >> (seed & 0x1f);
            // t + t wraps, so a negative t always passes this test against a non-negative
            // character code.
            if (t + t < c) {
                t = (t ^ (x >> (seed & 0x1f)) - ((t | shifted) ^ t & 0x93)) + ((seed | shifted) ^ shifted & 0x1aa);
            } else {
                x ^= Integer.rotateLeft(shifted, seed & 0x1f);
            }
            int u = (x >>> (t & 0x1f)) - (t + shifted) * 685;
            // Three rounds compare x - seed with u to pick how u is rebuilt from shifted, the
            // arithmetic shift of x by seed's low five bits.
            for (int round = 0; round < 3; round++) {
                if (x - seed <= u) {
                    u = u - u + Integer.rotateLeft(shifted, u & 0x1f);
                } else {
                    u -= shifted - u - Integer.rotateRight(x, shifted & 0x1f);
                }
            }
            // h is u shifted left by the character's low five bits, plus shifted.
            h = (u << (c & 0x1f)) + shifted;
            y = u + Integer.rotateRight(x, u & 0x1f);
            b.append(c);
            if (((Integer.rotateLeft(y, 26) + h ^ x) & 2) == 0) {
                chunks.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            chunks.add(b.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Combines a greatest common divisor of the two offset magnitudes with a mix of the arguments.
     */
    public long gcdHash(int first, int second) {
        int x = first ^ second ^ seed;
        int rev = Integer.reverse(x);
        int y = 721460041;
        int h = rev ^ 0x2B009B49;
        int shift = first & 0x1f;
        // Two rounds replace h with the constant minus h minus h ^ 0x2B009B49.
        for (int round = 0; round < 2; round++) {
            h = 721460041 - h - (h ^ 0x2B009B49);
        }
        for (int round = 0; round < 4; round++) {
            // Four rounds test whether the masked combination equals h; if so, y is xored with h,
            // otherwise y grows from x.
            if (((h | x) ^ h & 0x3ba) == h) {
                y = (y ^ h) - (h ^ h);
            } else {
                y = (y + x) * 265 + (h + x);
            }
        }
        int t = seed * x ^ first ^ y;
        int rot = Integer.rotateLeft(x, shift);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding a byte
        // of mixed state plus 1 makes p at least 1; for example, first = -6 with x & 0xff = 9
        // gives p = 16.
        long p = Math.abs((long) first) + (x & 0xff) + 1L;
        long q = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The gcd is xored with the mixed int, which is sign-extended to long, so a negative mix
        // sets the high word.
        return p ^ (x ^ Integer.rotateLeft(t, 3) + rot);
    }

    /**
     * Generates min(max(count, 0), 64) longs, with k counting down from n-1 to 0 and driving the
     * shifts.
     */
    public List<Long> deriveLongs(int count) {
        int x = seed ^ count;
        int revBytes = Integer.reverseBytes(x);
        int y = 721460035;
        int h = revBytes ^ 0x2B009B43;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            // Four rounds update h and then y; each y step depends on the h just computed.
            for (int round = 0; round < 4; round++) {
                h ^= (Integer.highestOneBit(seed) ^ x) - (h + y);
                y ^= (x << (h & 0x1f)) - (h ^ h);
            }
            int shift = k & 0x1f;
            x ^= y + k - (y >>> shift);
            int t = y + ((x | x) ^ x & 0x73 ^ Integer.rotateRight(h, shift));
            y = t - (Integer.rotateLeft(t, shift) ^ x << (t & 0x1f));
            // Packs (rotl(y,17) - h) ^ x high and y as unsigned low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 17) - h ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 721459526;
        int h = rev ^ 0x2B009946;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            y -= Integer.rotateLeft(h, h & 0x1f);
            int sum = code + x;
            for (int round = 0; round < 3; round++) {
                sum ^= (x | x) ^ x & 0xaa;
            }
            int u = sum - (sum + seed);
            h = u + ((seed ^ x) + (u + y));
            for (int round = 2; round >= 0; round--) {
                if (((y | round) ^ y & 0x398) < h) {
                    h -= h >> (seed & 0x1f);
                } else {
                    h += Integer.rotateRight(x, y & 0x1f);
                }
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 15) + h ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(max(count, 0), 64) longs seeded by count, with k running down from n-1.
     */
    public List<Long> sequenceLongs(int count) {
        int x = seed ^ count;
        int revBytes = Integer.reverseBytes(x);
        int y = 721460103;
        int h = revBytes ^ 0x2B009B87;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int t = x + (Integer.rotateLeft(x, seed & 0x1f) - Integer.rotateLeft(y, k & 0x1f));
            h -= t + k - (h >>> (seed & 0x1f));
            int u = t ^ seed;
            // The first branch runs only when (h + u) * 805 wraps to exactly 28; otherwise x is
            // rebuilt from t, h and seed.
            if ((h + u) * 805 == 28) {
                u += u + u ^ Integer.rotateLeft(h, h & 0x1f);
                int w = u + t;
                x = t ^ (w * 519 ^ w * 345);
            } else {
                x = ((t | h) ^ h & 0xa9) + (seed + h) * 9;
            }
            int p = u ^ (k * u ^ (seed ^ u));
            int q = x * h;
            // Three rounds each subtract the same amount, (x + x) * 193 + q, from p.
            for (int round = 0; round < 3; round++) {
                p -= (x + x) * 193 + q;
            }
            y = p ^ (x - x ^ (Integer.reverse(h) ^ h));
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 25) ^ x ^ h) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order under a caller key xored with seed; null hashes like
     * "".
     */
    public int digestText(String s, int key) {
        int x = key ^ seed;
        int revBytes = Integer.reverseBytes(x);
        int y = 721460023;
        int h = revBytes ^ 0x2B009B37;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h -= (x + seed) * 55;
            x ^= Integer.rotateLeft(h, seed & 0x1f) - (x >> (seed & 0x1f));
            // Three rounds set h from its masked self and x, and then y from rotated h; only the
            // last y survives.
            for (int round = 0; round < 3; round++) {
                h = h & 0x28e ^ (h | x);
                y = Integer.rotateLeft(h, seed & 0x1f) + ((seed | x) ^ x & 0x341);
            }
            Integer.rotateRight(x, h & 0x1f);
            // Three rounds each subtract the same term, computed from seed, h and x, from y.
            for (int round = 0; round < 3; round++) {
                y -= (Integer.reverse(seed) ^ h) - (x - seed);
            }
            // Only the position of the character's highest set bit enters y, so 'a' (0x61) and 'b'
            // (0x62) both contribute 0x40.
            y ^= Integer.highestOneBit(c) ^ x;
        }
        return Integer.rotateLeft(y, 8) - h ^ x;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed value equals target, or -1;
     * the scan continues past a hit.
     */
    public int indexOfHashed(int[] values, int target) {
        int x = seed ^ target;
        int h = 0x2B009BEE ^ Integer.bitCount(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = (x * h ^ (Integer.lowestOneBit(seed) ^ x)) - val - seed * h;
            // The mode takes the low two bits of h xored with the value's highest set bit, which
            // is 0 for any value whose highest set bit is above bit 1.
            int mode = (Integer.highestOneBit(val) ^ h) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            t -= t ^ t;
                        } else {
                            t += h - t;
                        }
                    } else {
                        x += x - h;
                    }
                } else {
                    h ^= val;
                }
            } else {
                // In mode 0 the element's value is replaced by h shifted by its own low five bits
                // before it is xored into h.
                val = h >>> (h & 0x1f);
                h ^= val;
            }
            if ((Integer.rotateLeft(t, 17) ^ x ^ h) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns running 64-bit totals of one packed long per position; out[i] sums steps 0..i with
     * wraparound.
     */
    public long[] cumulativeHashes(int[] values) {
        int x = seed;
        int revBytes = Integer.reverseBytes(x);
        int y = 721459619;
        int h = revBytes ^ 0x2B0099A3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            y ^= (h + seed) * 945;
            h ^= seed;
            // Four rounds, counting down from 4, either add two rotations of x or subtract (x + h)
            // * 107, depending on x + round versus y.
            for (int round = 4; round > 0; round--) {
                if (x + round > y) {
                    x += Integer.rotateLeft(x, y & 0x1f) ^ Integer.rotateLeft(x, h & 0x1f);
                } else {
                    x -= (x + h) * 107;
                }
            }
            // The shift amount is masked to five bits, so h is shifted right by 0..31 before h * h
            // + 2h is added.
            x = (h >>> ((Integer.rotateLeft(y, seed & 0x1f) ^ Integer.rotateLeft(y, h & 0x1f)) & 0x1f))
                    + (h * h + (h + h));
            sum += (long) (Integer.rotateLeft(y, 14) - h ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes one int with no loop over data: two rounds xor seed * h into z, then one final
     * combination.
     */
    public int scrambleBits(int v) {
        int x = v ^ seed;
        int bits = Integer.bitCount(x);
        int h = bits ^ 0x2B009AED;
        int t = x ^ Integer.highestOneBit(seed);
        int z = t ^ (bits ^ t * t);
        for (int round = 0; round < 2; round++) {
            z ^= seed * h;
        }
        // Evaluates as ((z - ((0x2B009AED ^ seed) + rotl(z, seed & 0x1f))) ^ rotl(721459949, 5)) ^
        // h.
        return z - ((0x2B009AED ^ seed) + Integer.rotateLeft(z, seed & 0x1f)) ^ Integer.rotateLeft(721459949, 5) ^ h;
    }

    /**
     * Runs the value through IntHasher.mixOnce, on a fresh IntHasher per call, and then through
     * this class's own mix with seed.
     */
    public int mixWithHelper(int v) {
        int mixed = new IntHasher().mixOnce(v);
        int x = seed ^ mixed;
        int h = Integer.reverse(x) ^ 0x2B009AEC;
        int p = h * x;
        int z = x + (p + p);
        // Three rounds each subtract a masked combination of seed and z from z.
        for (int round = 0; round < 3; round++) {
            z -= (seed | z) ^ z & 0x16a;
        }
        int q = 176137 + (h >> (mixed & 0x1f));
        int w = 721459948 - (-1885554504 - (seed + z) * 63);
        // Evaluates as (rotl(3w + (reverse(mixed) ^ q), 31) - q) ^ z.
        return Integer.rotateLeft(w + (w + w + (Integer.reverse(mixed) ^ q)), 31) - q ^ z;
    }

    /**
     * Mixes two ints with a single branch selected by y * y.
     */
    public int combineMix(int first, int second) {
        int x = second ^ first ^ seed;
        int h = Integer.bitCount(x) ^ 0x2B009CFD;
        int y = 721460477 + (721460477 + first) * 149;
        int t = x - (((x | first) ^ x & 0x3b0) + ((h | h) ^ h & 0x39d));
        int u = h + (h - y);
        // The square of an int is 0 mod 4 when the int is even and 1 mod 4 when it is odd, so this
        // mode is 0 for even y and 1 for odd y.
        int mode = y * y & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        u -= t - seed + (y - seed);
                    } else {
                        y += first ^ y;
                    }
                } else {
                    u -= (u >> (t & 0x1f)) - (y + y);
                }
            } else {
                t -= (y + t) * 245;
            }
        } else {
            y = t * u;
        }
        // Evaluates as (rotl(y,31) + u) ^ t.
        return Integer.rotateLeft(y, 31) + u ^ t;
    }

    /**
     * Like gcdHash, returns the gcd of the two offset magnitudes xored with a mix of the
     * arguments, here using y and t for the offsets.
     */
    public long gcdMixLong(int first, int second) {
        int x = first ^ second ^ seed;
        int h = Integer.reverse(x) ^ 0x2B009A36;
        int y = x + (721459202 - Integer.rotateRight(x, seed & 0x1f));
        int t = (0x2B009A36 ^ (721459766 - first ^ y * 721459766)) * h;
        for (int round = 0; round < 2; round++) {
            // Two rounds (0, 1): h changes only when t + h is below the round number, otherwise t
            // grows.
            if (t + h < round) {
                h -= Integer.lowestOneBit(first) ^ y;
            } else {
                t += (h >>> (round & 0x1f)) + (t - seed);
            }
        }
        // The long abs and the + 1 keep p and q positive, so the Euclid loop below runs at least
        // once and ends with p ≥ 1.
        long p = Math.abs((long) first) + (y & 0xff) + 1L;
        long q = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (y ^ Integer.rotateLeft(t, 7) ^ h);
    }

    /**
     * Maps the first 64 characters to printable characters 32..95, one per input character.
     */
    public String shuffleText(String text) {
        int x = seed;
        int revBytes = Integer.reverseBytes(x);
        int y = 721459635;
        int h = revBytes ^ 0x2B0099B3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = ((y | x) ^ y & 0x4c) - (x - h);
            h -= h << (t & 0x1f) ^ (Integer.reverse(seed) ^ h);
            int u = y - (t << (seed & 0x1f) ^ t >> (c & 0x1f));
            y = h * u ^ u;
            // c + t > 1 uses wrapped int addition, so a very negative t can send any character to
            // the else branch.
            if (c + t > 1) {
                int rot = Integer.rotateLeft(t, y & 0x1f);
                x = rot - y * seed;
                // y ^ y cancels, so y becomes the seed-rotated x.
                y = y ^ y ^ Integer.rotateLeft(x, seed & 0x1f);
            } else {
                x = (h + y) * 93 ^ Integer.rotateRight(t, h & 0x1f) ^ t;
            }
            sb.append((char) (((Integer.rotateLeft(y, 8) + h ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates min(max(count, 0), 64) longs; h is set once and not changed in the loop, so each y
     * is h * h * i.
     */
    public List<Long> iterateLongs(int count) {
        int x = seed ^ count;
        int rev = Integer.reverse(x);
        int y = 721459568;
        int h = rev ^ 0x2B009970;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // t is x xored with x shifted right by the index's low five bits; at i = 0 the shift
            // is 0 and t is 0.
            int t = x ^ x >>> (i & 0x1f);
            Integer.reverse(i);
            for (int round = 0; round < 4; round++) {
                y -= t - t - (t >>> (y & 0x1f));
            }
            x = t - ((h >>> (t & 0x1f)) - y * t);
            Integer.rotateRight(x, x & 0x1f);
            // At i = 0, y becomes 0, so the first long's low word is 0.
            y = h * h * i;
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 28) + h ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups the first 32 values, in order, into buckets 0..11, storing v ^ h, with h taken after
     * its update for that element.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721460126;
        int h = bits ^ 0x2B009B9E;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = x - ((x + seed) * 465 + Integer.rotateRight(h, seed & 0x1f));
            // Three rounds, counting down from 3, fold the value's low five bits into y through a
            // shift of t and rework h.
            for (int round = 3; round > 0; round--) {
                y -= (t << (val & 0x1f)) + (t + t) * 955;
                h ^= h - round ^ seed + h;
            }
            int shift = h & 0x1f;
            int rot = Integer.rotateLeft(t, shift);
            int u = y ^ (rot ^ h << (seed & 0x1f));
            y = u + (u >>> shift ^ h - seed);
            x = t - ((y >> (seed & 0x1f)) - (t - t));
            // Clears the sign bit before % 12 so the key lies in 0..11.
            int key = ((Integer.rotateLeft(y, 11) - h ^ x) & 0x7fffffff) % 12;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(key, list);
            }
            list.add(Integer.valueOf(val ^ h));
        }
        return out;
    }

    /**
     * Folds a grid of at most 16 rows by 16 columns into one long; null rows are skipped and rows
     * may differ in length.
     */
    public long foldMatrix(int[][] grid) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721460381;
        int h = bits ^ 0x2B009C9D;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    int t = y - ((seed | y) ^ y & 0x19d);
                    // Four rounds fold the cell value into t together with a rotation of h.
                    for (int round = 0; round < 4; round++) {
                        int u = t - (Integer.rotateRight(h, x & 0x1f) + (t + v));
                        t = u - (x + u) * 979;
                    }
                    h = h & 0x144 ^ (h | x);
                    int w = x - ((x | x) ^ x & 0xf);
                    x = w - ((w ^ w) + (t - t));
                    y = Integer.rotateLeft(t, seed & 0x1f);
                }
            }
        }
        // Packs (rotl(y,29) - h) ^ x high and y as unsigned low; an empty or null grid packs the
        // initial registers.
        return (long) (Integer.rotateLeft(y, 29) - h ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Combines the gcd of the two offset magnitudes with a mix of the arguments, using one branch
     * chosen from h.
     */
    public long gcdPair(int first, int second) {
        int x = first ^ second ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x2B009CD7;
        // lowestOneBit(h) is 0 or a single power of two, so the mode depends only on h's bits 0
        // and 1 and the constant.
        int mode = (Integer.lowestOneBit(h) ^ 0x2B009CD7) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        x ^= Integer.rotateRight(x, 23);
                    } else {
                        h += 721460439;
                    }
                } else {
                    x = x + first ^ (seed + 721460439) * 327;
                }
            } else {
                x += Integer.reverseBytes(first) ^ h;
            }
        } else {
            h = Integer.rotateLeft(721460439, seed & 0x1f) - (721460439 - h);
        }
        int t = x ^ (721460439 + first ^ Integer.rotateRight(721460439, 23));
        int u = h + (0x2B009CD7 ^ first);
        int w = (t | first) ^ t & 0x31d;
        int z = w - (t ^ w);
        // As in gcdHash, the long abs and the + 1 make both operands at least 1 before Euclid
        // runs.
        long p = Math.abs((long) first) + (t & 0xff) + 1L;
        long q = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (t ^ Integer.rotateLeft(z, 16) ^ u);
    }

    /**
     * Splits the first 64 characters read back to front; the chunks joined give that prefix
     * reversed, with a cut wherever the low two bits of the mixed value are zero.
     */
    public List<String> splitByParity(String s) {
        int x = seed;
        int h = 0x2B009AE6 ^ Integer.bitCount(x);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // reverseBytes moves the char into the high half of the int, so only bits 16..31 of
            // this term come from the character.
            int t = (Integer.reverseBytes(c) ^ x) + (Integer.reverse(x) ^ h);
            int mode = Integer.rotateRight(x, h & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    t ^= Integer.reverseBytes(t) ^ h;
                } else {
                    x = (x ^ Integer.reverseBytes(t)) + (h - h);
                }
            } else {
                t -= (x + h) * 9 - (h >>> (c & 0x1f));
            }
            x += (h | h) ^ h & 0x340 ^ ((t | t) ^ t & 0x1e6);
            int u = t ^ x * h - h * h;
            // Three rounds, from 2 down to 0, either subtract x shifted by the character's low
            // five bits or xor in a rotation of x.
            for (int round = 2; round >= 0; round--) {
                if (Integer.rotateRight(u, seed & 0x1f) < u) {
                    u -= x << (c & 0x1f);
                } else {
                    u ^= Integer.rotateRight(x, round & 0x1f);
                }
            }
            b.append(c);
            if (((Integer.rotateLeft(u, 31) + h ^ x) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Mixes one int through two rounds that pick between updating y and updating x.
     */
    public int rotateHash(int v) {
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int y = 721459567;
        int h = bits ^ 0x2B00996F;
        for (int round = 2; round > 0; round--) {
            if (((x | round) ^ x & 0x1da) == h) {
                y = y * x ^ y >> (y & 0x1f);
            } else {
                x ^= Integer.bitCount(y) ^ h;
            }
        }
        int t = y - (y + v) * 391;
        // u depends only on the top set bit of v and on h, so inputs sharing that bit share u.
        int u = Integer.highestOneBit(v) ^ h;
        int w = ((t | u) ^ t & 0x1d3) + Integer.rotateRight(u, t & 0x1f) ^ h;
        // The rotation binds before the subtraction and both before the xor: u ^ (rotl(t,28) - w).
        return u ^ Integer.rotateLeft(t, 28) - w;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets 0..9, each list holding v ^ h;
     * here h is fixed for the call, so stored values differ from the inputs by the same mask.
     */
    public Map<Integer, List<Integer>> groupByDigit(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721460043;
        int h = bits ^ 0x2B009B4B;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = values[n - 1 - i];
            int t = x - ((y ^ x) - (Integer.highestOneBit(y) ^ x));
            int u = t - (t << (t & 0x1f));
            y = (y ^ Integer.rotateLeft(u, seed & 0x1f)) + Integer.rotateRight(u, h & 0x1f);
            x = u ^ Integer.highestOneBit(seed);
            // Clears the sign bit before % 10 so the key is 0..9.
            int key = ((Integer.rotateLeft(y, 23) ^ x ^ h) & 0x7fffffff) % 10;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(key, list);
            }
            list.add(Integer.valueOf(val ^ h));
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a hash and returns the hashes sorted, ascending or
     * descending, using the same selection sort as sortInts.
     */
    public int[] sortValues(int[] values, boolean descending) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721459858;
        int h = bits ^ 0x2B009A92;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Subtraction binds tighter than &, so the mode is (x - seed) & 3; on the first
            // element x equals seed and the mode is 0.
            int mode = x - seed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    x = x + seed + (x ^ x);
                } else {
                    y ^= Integer.rotateRight(x, seed & 0x1f) ^ (Integer.reverseBytes(x) ^ h);
                }
            } else {
                h -= (h + h) * 879;
            }
            x -= Integer.rotateRight(x, val & 0x1f);
            // Four rounds fold an arithmetic right shift of x, by y's low five bits, back into x.
            for (int round = 0; round < 4; round++) {
                int t = x - (x >> (y & 0x1f));
                x = t ^ t - h + (h - y);
            }
            y += y >> (y & 0x1f) ^ x - seed;
            h = h * x - Integer.rotateRight(h, seed & 0x1f);
            out[i] = Integer.rotateLeft(y, 10) ^ x ^ h;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass selects the minimum, or the maximum when descending, of out[i..n-1] and
            // swaps it to position i.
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
     * Produces one mixed int per input position, up to 32, with x carrying state between elements.
     */
    public int[] mixArray(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721459938;
        int h = bits ^ 0x2B009AE2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            Integer.bitCount(val);
            // Two rounds mix x with h and an arithmetic shift of y.
            for (int round = 0; round < 2; round++) {
                x ^= x - h + (y >> (x & 0x1f));
            }
            // The value enters only through this product with x, so a value of 0 makes t zero.
            int t = val * x;
            int u = t + (seed * h + (t + x));
            y = u - (h ^ h ^ u << (x & 0x1f));
            out[i] = Integer.rotateLeft(y, 30) - h ^ x;
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes under a caller key xored with seed; each output byte is the low
     * 8 bits of the mixed int.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int y = 721459546;
        int h = rev ^ 0x2B00995A;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            byte b = data[i];
            // b is signed, but b & 0x1f still yields 0..31; for example, b = -1 gives shift 31.
            int shift = b & 0x1f;
            int t = y - (Integer.rotateRight(h, shift) ^ h * b) - (((x | b) ^ x & 0x222) + x * b);
            x -= (x + b) * 237;
            // The four parts are folded into x in index order in the loop below, so their order
            // affects the result.
            parts[0] = t + x;
            parts[1] = t << shift;
            parts[2] = b ^ t;
            parts[3] = h + h;
            for (int round = 0; round < 4; round++) {
                x ^= h * h ^ ((parts[round] | h) ^ h & 0x18b);
            }
            y = t - (seed ^ x);
            // The byte cast keeps only the low 8 bits of (rotl(y,6) - h) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 6) - h ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that rejoin to that prefix; a chunk
     * ends when the low three bits of the mixed value are all zero.
     */
    public List<String> splitByBits(String s) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 721460454;
        int h = rev ^ 0x2B009CE6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix = x + (Integer.reverse(y) ^ y);
            // The mode is built from h and seed only, not from the character.
            int mode = ((h | seed) ^ h & 0x2b4) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    y ^= (y + y) * 935;
                } else if (mode != 2) {
                    if (mode != 3) {
                        mix -= Integer.rotateLeft(mix, seed & 0x1f);
                    } else {
                        h ^= Integer.lowestOneBit(mix);
                    }
                } else {
                    h += h - seed ^ y >> (c & 0x1f);
                }
            } else {
                h += ((y | mix) ^ y & 0xb0) + (mix - mix);
            }
            Integer.highestOneBit(y);
            // Four rounds subtract a masked h and seed term, xored with y shifted right by seed's
            // low five bits, from y.
            for (int round = 0; round < 4; round++) {
                y -= (seed | h) ^ h & 0x158 ^ y >>> (seed & 0x1f);
            }
            h ^= h - y;
            y += h * c + mix * h;
            x = mix * mix - (h ^ c);
            b.append(c);
            if (((Integer.rotateLeft(y, 30) - h ^ x) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Returns running 64-bit totals in which each step's packed long is subtracted, so out[i] is
     * the negated sum of steps 0..i with wraparound.
     */
    public long[] sumRunning(int[] values) {
        int x = seed;
        Integer.reverseBytes(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int y = 721460409;
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            for (int round = 0; round < 4; round++) {}
            int t = seed + y;
            for (int round = 0; round < 2; round++) {
                // t ^ (t ^ x) cancels to x, so after this line t holds x.
                t ^= t ^ x;
                y ^= ((t | t) ^ t & 0x9c) + (t - seed);
            }
            // Shift and addition bind before the xors, so the high word is x ^ (rotl(y,22) + t)
            // and the low word is y unsigned.
            sum -= (long) (x ^ Integer.rotateLeft(y, 22) + t) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed value equals target, or -1
     * if none matches.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 721460149;
        int h = bits ^ 0x2B009BB5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // The shift binds before the mask, so the mode is (y >> (y & 0x1f)) & 3.
            int mode = y >> (y & 0x1f) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    x ^= y * val;
                } else if (mode != 2) {
                    h -= h - y ^ (x + x) * 277;
                } else {
                    y += x + val;
                }
            } else {
                y += h * val;
            }
            int t = (h ^ (h ^ h) + (Integer.bitCount(val) ^ h)) - (y - val);
            y -= (seed + t) * 393;
            Integer.reverseBytes(val);
            // Three rounds reset y from x shifted by its own low five bits minus (y - t), so each
            // round depends on the previous y.
            for (int round = 0; round < 3; round++) {
                y = (x >> (x & 0x1f)) - (y - t);
            }
            h = t + (Integer.rotateLeft(y, y & 0x1f) + (t >>> (val & 0x1f)));
            if ((Integer.rotateLeft(y, 4) - h ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Rescales each of the first 32 doubles by a factor from 1 to 128 over |h| + 1, derived from
     * the low 32 bits of its bit pattern and the running state.
     */
    public double[] rescaleDoubles(double[] d) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 721459805;
        int h = bits ^ 0x2B009A5D;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(d[i]);
            int t = h ^ (h >>> (y & 0x1f)) + (h ^ y);
            // The wrapped product t * seed compared with y chooses between mixing the element's
            // bits into x and resetting y from x.
            if (t * seed > y) {
                x = (x ^ (y - low ^ ((t | seed) ^ t & 0x337))) - (y ^ low);
            } else {
                y = x >> (x & 0x1f);
            }
            int u = y ^ ((t | seed) ^ t & 0xd2) - (x + x);
            int shift = x & 0x1f;
            y = low * t + ((u & 0xad ^ (u | seed)) >>> shift);
            h = t - (Integer.highestOneBit(seed) ^ y);
            // Three rounds, counting down from 3; h shrinks by its own unsigned shift only when h
            // ^ highestOneBit(round) equals x.
            for (int round = 3; round > 0; round--) {
                if ((Integer.highestOneBit(round) ^ h) == x) {
                    h -= h >>> shift;
                } else {
                    y -= Integer.reverse(h) ^ x;
                }
            }
            // As in scaleDoubles, the divisor is computed in double so abs cannot overflow; NaN or
            // infinite inputs stay NaN or infinite.
            out[i] = d[i] * (((Integer.rotateLeft(y, 9) - h ^ x) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }
}
