/*
 * Turns strings, string maps, int, long, byte and double arrays, int grids and int pairs into
 * deterministic mixed results: hex-suffixed keys, bucket counts, chunk lists, packed 64-bit
 * digests, scaled values and index searches. Each public method builds private local state,
 * usually k, p and q, from the field seed, its arguments and fixed constants. It then folds each
 * input element into that state with rotations, bit reversals, multiplications and XORs, and takes
 * its output from the final state. No method writes seed or any other field, so calls may come in
 * any order, and equal seed and input give equal results; mixInt also depends on the result of
 * Mixer2. Null inputs act as empty, and most inputs are capped at 64 characters, 32 elements, 16
 * by 16 grid cells or a count of 64.
 */
package app.hash86;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash99.Mixer2;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}.
 */
public final class Hasher {
    /**
     * Mixing key read by every method, often several times within one loop pass; changing it
     * between calls changes the outputs, and changing it while a call runs changes the rest of
     * that call's output.
     */
    public int seed = 532084;
    /**
     * Fixed for each instance by the constructor; scrambleBytes and xorBytes take their own salt
     * argument, which hides this field inside those methods.
     */
    public final long salt;

    public Hasher() {
        salt = 241508847L;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix taken
     * from running state; the state carries over from entry to entry, so suffixes follow the
     * source's iteration order. Null keys and values become the text "null", a null source gives
     * an empty map, and a null prefix acts as "". The parts are joined with no separator, so two
     * entries can produce the same output key; the later value then wins but keeps the first
     * entry's position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int k = seed;
        int p = Integer.bitCount(k) ^ 0xe65233c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = k + (241509180 + h);
            int u = (p >>> (t & 0x1f)) + (t ^ Integer.reverse(t));
            for (int r = 0; r < 2; r++) {
                u -= u * p;
            }
            p += (h + p) * 261;
            k = 241509180 - seed + u;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(241509180, 2) ^ k ^ p),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns 16 counters filled from the first 64 characters. Each character adds a weight of (q
     * & 3) + 1, from 1 to 4, to one slot chosen by the mixed state, so the total over all slots
     * lies between n and 4n. A null or empty string gives sixteen zeros.
     */
    public int[] charHistogram(String s) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241509611;
        int q = rev ^ 0xe6524eb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int r = 0; r < 4; r++) {
                int m = q ^ Integer.reverse(q);
                q = m ^ k * p - Integer.rotateRight(p, m & 0x1f);
            }
            int t = k - (k << (ch & 0x1f) ^ (p ^ q)) - (p + q) * 469;
            int u = Integer.lowestOneBit(ch) ^ t;
            int base = seed;
            k = t + (u - (t >> (base & 0x1f)));
            p += q - q ^ k - base;
            // Masking with 0x7fffffff before % 16 keeps the index in 0..15 even when the mix is
            // negative; a mix of -5 masks to 2147483643 and lands in slot 11.
            counts[((Integer.rotateLeft(p, 31) + q ^ k) & 0x7fffffff) % 16] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order; a piece ends
     * after any character where bits 1 and 2 of the mixed state are both zero. Joined together,
     * the pieces give back the first min(length, 64) characters, and a null or empty string gives
     * an empty list.
     */
    public List<String> splitChunks(String s) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241509413;
        int q = rev ^ 0xe652425;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int r = 0; r < 2; r++) {
                k = Integer.highestOneBit(q) ^ q ^ (q + q) * 25;
            }
            int t = k - (p + k) * 351;
            int u = q + ((q | ch) ^ q & 0x70);
            int v = t ^ t - u;
            int base = seed;
            q = u + (((v | base) ^ v & 0x372) - base * v);
            int w = v + v * q;
            if ((Integer.reverseBytes(q) ^ q) >= w) {
                p ^= w >> (q & 0x1f) ^ p >> (w & 0x1f);
                k = w + p * ch;
            } else {
                k = w ^ ch ^ ((q | p) ^ q & 0xb);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(p, 13) ^ k ^ q) & 6) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps trailing characters that never reached a boundary, so no kept character is
        // dropped; no chunk is empty, because each one holds at least the character just appended.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Folds up to 32 longs, first to last, into three ints and packs them into one long, with
     * (rotateLeft(p, 12) + q) ^ k as the high word and p, read as unsigned, as the low word. Null
     * or empty input skips the loop and returns the packing of the starting state.
     */
    public long mixLongs(long[] values) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int p = 241509425;
        int q = bits ^ 0xe652431;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds each long to 32 bits by XOR of its halves; for 0x0000000100000002 the high
            // half 1 and the low half 2 give 3.
            int lo = (int) (v ^ v >>> 32);
            int base = seed;
            int t = k - q * base;
            // sel is in 0..3; values 2 and 3 both take the innermost first branch, where u becomes
            // p because q ^ q is zero.
            int sel = p * t & 3;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    u = p - (q ^ q);
                } else {
                    u = p + ((lo | p) ^ p & 0x288);
                }
            } else {
                u = p ^ (t << (p & 0x1f)) + (p - lo);
            }
            int w = u - u * q;
            int rotated = Integer.rotateLeft(w, base & 0x1f);
            k = t ^ seed ^ rotated;
            p = w + Integer.rotateLeft(q, k & 0x1f);
        }
        // Precedence groups this as ((long) X << 32) ^ (p & 0xffffffffL); the mask stops a
        // negative p from sign-extending into the high word, so p = -1 adds exactly 0xffffffff
        // below.
        return (long) (Integer.rotateLeft(p, 12) + q ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Same map rules as prefixMapKeys with a different mix: the hex suffix comes from
     * rotateLeft(p, 4) - q ^ k after the key's hash has been folded into k. State carries over
     * between entries, so the suffixes follow the source's iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241509023;
        int q = rev ^ 0xe65229f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // The first branch runs only when reverseBytes(k) ^ q is exactly 4; otherwise k
            // advances by q rotated right by k's low five bits.
            if ((Integer.reverseBytes(k) ^ q) == 4) {
                p = p + ((Integer.highestOneBit(h) ^ q) - (k >>> (q & 0x1f)))
                        ^ (q >>> (h & 0x1f) ^ q * h);
            } else {
                k += Integer.rotateRight(q, k & 0x1f);
            }
            int t = k + (h * q - Integer.rotateRight(p, p & 0x1f)) - (q - seed);
            k = t - q * t;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 4) - q ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list. The
     * count also seeds k, so count 100 yields 64 values that start from a different state than
     * count 64 does.
     */
    public List<Long> generateLongs(int count) {
        int k = seed ^ count;
        int rev = Integer.reverse(k);
        int p = 241509238;
        int q = rev ^ 0xe652376;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = k + (q >>> (q & 0x1f));
            int u = t + i;
            // Without overflow, u > i means t > 0; if t + i wraps past Integer.MAX_VALUE, the test
            // result changes.
            if (u > i) {
                p ^= u + Integer.rotateRight(q, i & 0x1f);
                t = p - p;
            } else {
                q = (q | t) ^ t & 0x21a;
            }
            // Runs twice, with r = 1 and then r = 0; the first branch needs (seed + q) * 203 to
            // equal r exactly.
            for (int r = 1; r >= 0; r--) {
                if ((seed + q) * 203 == r) {
                    t ^= (q | p) ^ q & 0x3ac;
                } else {
                    q ^= Integer.highestOneBit(p);
                }
            }
            int w = t ^ q * i - (Integer.reverse(seed) ^ t);
            q ^= w - seed;
            k = w + ((Integer.highestOneBit(i) ^ p) + (w - i));
            p = (p >> (p & 0x1f)) - (p << (q & 0x1f));
            out.add((long) (Integer.rotateLeft(p, 17) ^ k ^ q) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Places each of up to 32 values, XORed with the current q, into one of four buckets 0..3
     * chosen from the mixed state. The TreeMap returns buckets in ascending key order and holds
     * only buckets that received a value, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int bits = Integer.bitCount(seed);
        int p = 241508863;
        int q = bits ^ 0xe6521ff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = q & 0x1f;
            Integer.rotateLeft(p, shift);
            for (int r = 0; r < 2; r++) {
                if (p - seed < r) {
                    Integer.rotateRight(q, shift);
                } else {
                    p ^= p << (p & 0x1f);
                }
            }
            int[] parts = new int[2];
            int t = p - v;
            q = q * t + ((q | t) ^ q & 0x1df);
            int u = t + (Integer.rotateLeft(p, v & 0x1f) - (t - t));
            parts[0] = (p | q) ^ p & 0x27b;
            parts[1] = seed * p;
            for (int r = 0; r < 2; r++) {
                p -= Integer.rotateLeft(q, parts[r] & 0x1f) ^ p - parts[r];
            }
            p -= (u + u) * 41 - (q + p);
            // The mask keeps the bucket non-negative before % 4; a mix of -1 becomes 2147483647
            // and lands in bucket 3.
            int bucket = ((u ^ Integer.rotateLeft(p, 16) ^ q) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Stores v ^ q, using the q updated for this element, rather than v itself, so the
            // lists hold mixed numbers.
            list.add(v ^ q);
        }
        return map;
    }

    /**
     * Returns a new array of min(length, 32) mixed numbers, one per input, sorted ascending, or
     * descending when desc is true. The input array is not written to.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int p = 241509687;
        int q = bits ^ 0xe652537;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = q + (q ^ p);
            int base = seed;
            if (t + base >= k) {
                int u = base * k - (k ^ Integer.highestOneBit(p));
                k = ((t | v) ^ t & 0x68) + Integer.rotateRight(u, v & 0x1f) + u;
            } else {
                t -= (t << (base & 0x1f)) + (t ^ k);
            }
            int current = seed;
            k = (k + current) * 427 - (Integer.highestOneBit(current) ^ t);
            for (int r = 0; r < 4; r++) {
                Integer.bitCount(t);
                Integer.rotateRight(t, seed & 0x1f);
            }
            q = k + k;
            p = (seed + k) * 847 + (v ^ q);
            // Each output comes from the state carried over from earlier elements combined with v.
            out[i] = Integer.rotateLeft(p, 8) ^ k ^ q;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1] and swaps it to position i; the
            // comparison is strict, so among ties the first one found wins. For [5, 2, 9]
            // ascending, pass 0 swaps 2 forward to give [2, 5, 9], and the later passes swap each
            // element with itself.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into ints, takes the greatest common divisor of two positive longs built
     * from |a|, |b| and a low byte of the mix, and XORs that divisor with a final int mix widened
     * to long.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int rev = Integer.reverse(k);
        int p = 241509249;
        int q = rev ^ 0xe652381;
        int t = q - (q + 241509249) * 895;
        for (int r = 0; r < 2; r++) {
            if ((Integer.bitCount(seed) ^ p) != p) {
                p += ((k | t) ^ k & 0x6f) + (Integer.reverse(p) ^ p);
            } else {
                p ^= p + t ^ k * t;
            }
        }
        int u = p - (k - a - (Integer.highestOneBit(p) ^ t));
        int w;
        if ((seed + u) * 713 <= a) {
            int d = t - (t + u);
            w = d - (u + d);
        } else {
            w = t ^ u - u - (Integer.highestOneBit(u) ^ k);
        }
        int z = u * u - (k - k);
        // Widening before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of overflowing,
        // and adding at least 1 keeps both operands positive, so y starts non-zero even when a or
        // b is zero.
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // For x = 12 and y = 18 the pairs go to (18, 12), (12, 6) and (6, 0), leaving 6 in x;
            // y shrinks on every pass after the first, so the loop always ends.
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // The int on the right is sign-extended to long, so a negative mix sets all 32 high bits
        // of the result.
        return x ^ (k ^ Integer.rotateLeft(z, 28) - w);
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose mixed test value equals
     * needle, or -1 when none matches or values is null or empty. The needle also seeds k, so
     * whether an element matches depends on both the needle and the values before it.
     */
    public int findMatchIndex(int[] values, int needle) {
        int k = seed ^ needle;
        int rev = Integer.reverse(k);
        int p = 241509723;
        int q = rev ^ 0xe65255b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = p & 0x126 ^ (p | q) ^ (q ^ q);
            int u = (k + q) * 791;
            q += (seed | q) ^ q & 0x383;
            for (int r = 0; r < 3; r++) {
                u += Integer.rotateLeft(q, u & 0x1f) - (q << (v & 0x1f));
                t ^= t * r - ((q | r) ^ q & 0x328);
            }
            int base = seed;
            k = u + (t >>> (base & 0x1f));
            int merged = k | v;
            // The selector is masked to 0..3, so the default branch handles exactly the value 3.
            switch ((k & 0x3d9 ^ merged) & 3) {
                case 0:
                    t ^= (k & 0x2d1 ^ merged) + (Integer.lowestOneBit(q) ^ t);
                    break;
                case 1:
                    t -= (k >> (base & 0x1f)) + (q ^ q);
                    break;
                case 2:
                    k -= q >>> (t & 0x1f);
                    break;
                default:
                    q = (q + v) * 255;
            }
            p = t ^ (seed ^ q);
            if ((Integer.rotateLeft(p, 3) + q ^ k) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps the first 32 bytes one to one onto new bytes. The state is seeded from seedByte and
     * seed and carries over from byte to byte. Longer input is cut at 32 bytes, and null gives an
     * empty array.
     */
    public byte[] transformBytes(byte[] b, int seedByte) {
        int k = seedByte ^ seed;
        int rev = Integer.reverse(k);
        int p = 241508890;
        int q = rev ^ 0xe65221a;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            int[] parts = {k * p, (p | q) ^ p & 0x81, Integer.rotateLeft(q, q & 0x1f), q - k};
            for (int r = 0; r < 4; r++) {
                // Each pass assigns p instead of adding to it, so after the loop p is (parts[3] +
                // k) * 269, with parts[3] = q - k taken before the loop.
                p = (parts[r] + k) * 269;
            }
            int shift = p & 0x1f;
            int t = (q ^ x) - Integer.rotateRight(p, shift);
            q = t ^ ((k + k) * 447 ^ t * t);
            for (int r = 0; r < 3; r++) {
                k ^= k * q + Integer.rotateRight(q, k & 0x1f);
                q = k - p + Integer.rotateLeft(k, shift);
            }
            k ^= (k ^ p) + (p - seed);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(p, 20) + q ^ k);
        }
        return out;
    }

    /**
     * Same shape as transformBytes with its own mix seeded from seed0: one output byte per input
     * byte, at most 32, with state carried from byte to byte.
     */
    public byte[] mixBytes(byte[] b, int seed0) {
        int k = seed0 ^ seed;
        int q = 0xe6523a3 ^ Integer.reverseBytes(k);
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            int t = (q | k) ^ q & 0x21e;
            int u = t ^ Integer.rotateRight(t, seed & 0x1f) + (Integer.reverseBytes(t) ^ k);
            q -= (u >> (u & 0x1f)) + (k & 0x364 ^ (k | x));
            for (int r = 0; r < 4; r++) {
                k = u * x;
                q = (q ^ Integer.highestOneBit(q)) + (u ^ u);
            }
            // Runs once, with r = 0.
            for (int r = 0; r >= 0; r--) {
                if (Integer.rotateLeft(q, seed & 0x1f) <= 18) {
                    q += Integer.bitCount(u) ^ k;
                } else {
                    k -= u * r;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(u, 3) - q ^ k);
        }
        return out;
    }

    /**
     * Starts from Mixer2's mixInt result for v, XORed with seed, then runs four rounds that feed
     * reverseBytes(u) and t into p. The result therefore depends on that result as well as on
     * seed.
     */
    public int mixInt(int v) {
        int k = new Mixer2().mixInt(v) ^ seed;
        int q = Integer.reverse(k) ^ 0xe65220d;
        int p = (k ^ (Integer.lowestOneBit(q) ^ 0xe65220d)) - Integer.rotateRight(q, seed & 0x1f);
        int t = 0xe65220d ^ (seed ^ 0xe65220d) + (241508877 >>> (p & 0x1f));
        int u = q ^ Integer.rotateRight(t, q & 0x1f);
        for (int r = 0; r < 4; r++) {
            int base = seed;
            t -= p * base + base * t;
            p += Integer.reverseBytes(u) ^ t;
        }
        return p ^ Integer.rotateLeft(t, 10) - u;
    }

    /**
     * Combines a, b and seed into one int. k alone is symmetric in a and b, but p uses a's low
     * five bits and the return uses reverseBytes(a), so swapping the arguments changes the inputs
     * to the mix.
     */
    public int combineInts(int a, int b) {
        int k = b ^ a ^ seed;
        int q = Integer.reverse(k) ^ 0xe652447;
        int p = 241509447 - (q >>> (a & 0x1f));
        // The low two bits of (k + a) * 391 select one of four updates to p or q.
        switch ((k + a) * 391 & 3) {
            case 0:
                q += (k ^ k) + (p + p) * 729;
                break;
            case 1:
                p ^= (seed + p) * 655 + (Integer.bitCount(k) ^ k);
                break;
            case 2:
                q ^= (k | q) ^ k & 0x109 ^ q >> (q & 0x1f);
                break;
            case 3:
                q ^= Integer.rotateLeft(q, k & 0x1f) + Integer.rotateRight(p, p & 0x1f);
                break;
            default:
                p = k >> (k & 0x1f);
                p ^= q - k;
        }
        int w = k + k * k;
        int z = p + ((p | a) ^ p & 0x35c);
        int y = q + (q + z);
        return w ^ y * z - (Integer.reverseBytes(a) ^ w) ^ Integer.rotateLeft(z, 8) + y;
    }

    /**
     * Folds up to 32 longs into a packed long, reading them from index n - 1 down to 0, so the
     * last kept value is mixed first.
     */
    public long foldLongs(long[] values) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241509710;
        int q = rev ^ 0xe65254e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            for (int r = 0; r < 2; r++) {
                // Two rounds for each element update k and p from each other and from q before the
                // element's folded bits lo enter p.
                k -= p * k + (p >>> (seed & 0x1f));
                p -= (q + r) * 939;
            }
            int rotated = Integer.rotateRight(k, k & 0x1f);
            int base = seed;
            p = (p ^ rotated - (k - base)) - (lo ^ k);
            int t = q + (((q | k) ^ q & 0x36d) - (p + k));
            k ^= (base + p) * 147 - ((p | p) ^ p & 0x22c);
            q = t + k - (p << (p & 0x1f));
        }
        return (long) (Integer.rotateLeft(p, 27) + q ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Like charHistogram, but walks the first 64 characters from last to first and picks the slot
     * from rotateLeft(p, 12) ^ k ^ q; each pass adds 1 to 4 to one of 16 slots.
     */
    public int[] stringBuckets(String s) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241509443;
        int q = rev ^ 0xe652443;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            k -= p * q;
            int r = 3;
            int t;
            // The body runs three times: r goes from 3 to 2, then 1, and the loop stops at 0; t
            // keeps the value from the last run.
            do {
                t = k - ch - (k << (k & 0x1f));
                k ^= (k | q) ^ k & 0x1b4 ^ q - q;
            } while (--r > 0);
            int u = t + (Integer.reverse(seed) ^ t);
            p = Integer.rotateRight(q, u & 0x1f) - seed * u + u;
            counts[((Integer.rotateLeft(p, 12) ^ k ^ q) & 0x7fffffff) % 16] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one output byte per input byte, up to 32, from state seeded with the salt argument
     * and seed. Each byte sets q before the mix, and k and p carry over to the next byte.
     */
    public byte[] scrambleBytes(byte[] b, int salt) {
        int k = salt ^ seed;
        int rev = Integer.reverse(k);
        int p = 241508907;
        int q = rev ^ 0xe65222b;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            // q -= q - x leaves q equal to the byte sign-extended to int, so 0x80 gives -128.
            q -= q - x;
            int t = q + q;
            switch (t & 3) {
                case 0:
                    k -= Integer.rotateLeft(p, q & 0x1f) + (Integer.bitCount(seed) ^ k);
                    break;
                case 1:
                    k += k ^ p ^ p * k;
                    break;
                default:
                    q = t + Integer.rotateLeft(k, p & 0x1f);
            }
            p ^= Integer.lowestOneBit(x) ^ k ^ (Integer.bitCount(k) ^ q);
            k -= (x ^ q) + (p + q) * 575;
            out[i] = (byte) (Integer.rotateLeft(p, 11) - q ^ k);
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int. q starts at 483019124 - seed, and the test q - base >=
     * t decides how k and u are built before four rounds that each adjust either w or q.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        Integer.reverse(k);
        int base = seed;
        int q = 483019124 - base;
        int shift = q & 0x1f;
        int t = (q + base) * 33;
        int u;
        if (q - base >= t) {
            k ^= Integer.rotateRight(t, t & 0x1f) + (seed + k) * 629;
            u = Integer.lowestOneBit(a) ^ t ^ t;
        } else {
            u = Integer.rotateRight(k, shift) + (seed + t) + t;
        }
        int w = u - (Integer.rotateRight(u, shift) ^ k << shift);
        for (int r = 0; r < 4; r++) {
            int current = seed;
            if ((k + current) * 737 == 12) {
                w ^= ((w | w) ^ w & 0x38a) + (current + k) * 907;
            } else {
                q -= (current + w) * 681;
            }
        }
        return w ^ (k ^ Integer.rotateLeft(q, 7));
    }

    /**
     * Returns one character per input character for the first 64, read from last to first, so
     * output position i comes from input position n - 1 - i and the state left by the characters
     * read before it.
     */
    public String scrambleString(String s) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241509341;
        int q = rev ^ 0xe6523dd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int t;
            if (Integer.rotateRight(k, p & 0x1f) != p) {
                k = (q | ch) ^ q & 0xc2;
                t = p + (p + p);
            } else {
                t = p - (k - seed ^ ((p | q) ^ p & 0x2ce));
            }
            int u = t ^ ch * q;
            int w = (u | k) ^ u & 0x1c3;
            int base = seed;
            int z = ((k | base) ^ k & 0x1fb) + (w + (u - base) + q);
            p = z - (k * q ^ (Integer.lowestOneBit(z) ^ z)) ^ k;
            // Masking to six bits and adding 32 keeps every output character in 32..95, from space
            // to underscore; a masked 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(p, 1) ^ k ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills h with three words from p and one from a, folds them into q, and then takes the
     * greatest common divisor of |a| + 1 plus a low byte of t and |b| + 1 plus a low byte of u.
     * That divisor is XORed with a final int mix widened to long.
     */
    public long pairChecksum(int a, int b) {
        int[] h = new int[4];
        int k = a ^ b ^ seed;
        int q = Integer.bitCount(k) ^ 0xe6525c6;
        int p = k - (Integer.rotateRight(q, seed & 0x1f) + (241509830 + k) * 583);
        h[0] = p * p;
        h[1] = (p | p) ^ p & 0x38b;
        h[2] = p >> 6;
        h[3] = 241509830 + a;
        for (int i = 0; i < 4; i++) {
            q -= seed + p - ((h[i] | p) ^ p & 0x17a);
        }
        // Runs three times, with r = 3, 2 and 1; the else branch rebuilds p from q and r alone.
        for (int r = 3; r > 0; r--) {
            if ((Integer.highestOneBit(241509830) ^ q) <= q) {
                p += (q ^ 0xe6525c6) + (Integer.reverse(seed) ^ 0xe6525c6);
            } else {
                p = Integer.highestOneBit(241509830) ^ q ^ 241509830 * r;
            }
        }
        int t = p - ((q ^ a) - (Integer.reverseBytes(241509830) ^ q));
        int u = 241509830 + Integer.rotateLeft(t, q & 0x1f);
        // Both operands are at least 1, so the loop below starts with y non-zero.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (t ^ Integer.rotateLeft(u, 2) ^ q);
    }

    /**
     * Returns the last index among the first 32 values whose test value equals needle, or -1. The
     * state advances on every element, whether or not it matches.
     */
    public int findTailIndex(int[] values, int needle) {
        int k = seed ^ needle;
        int q = 0xe652397 ^ Integer.bitCount(k);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            k ^= q ^ base;
            int shift = k & 0x1f;
            int t = ((base | k) ^ k & 0x2ae) + (k - k) - (q >> shift);
            int u = t ^ (Integer.lowestOneBit(k) ^ t ^ ((t | k) ^ t & 0x3a4));
            for (int r = 0; r < 3; r++) {
                int step;
                if (q + q == r) {
                    step = Integer.rotateRight(u, u & 0x1f) + (k - q);
                } else {
                    q = k ^ k;
                    step = Integer.rotateRight(u, shift);
                }
                q ^= step;
            }
            if ((Integer.rotateLeft(Integer.reverse(v) ^ q ^ k - v, 24) + q ^ k) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag of one or two
     * digits, from 0 to 1f, taken from the mixed state; a null element counts as "" plus a tag.
     * The state moves on after each string, so equal strings merge only when they also get the
     * same tag. The map keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int p = 241509529;
        int q = bits ^ 0xe652499;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // Null elements hash to 0 instead of throwing.
            int h = s == null ? 0 : s.hashCode();
            int t = k + (k + k ^ (k ^ h));
            p -= ((p | p) ^ p & 0x1f1) - (p + p);
            k = t >>> (h & 0x1f) ^ Integer.rotateLeft(q, q & 0x1f);
            q += p;
            int diff = q - q;
            switch (diff & 3) {
                case 0:
                    q -= Integer.reverseBytes(q) ^ p;
                    break;
                case 1:
                    p -= (h + k) * 919 + seed * p;
                    break;
                case 2:
                    p ^= Integer.rotateRight(p, k & 0x1f);
                    break;
                case 3:
                    p += (seed + q) * 445 ^ diff;
                    break;
                default:
                    k -= h * k ^ q - h;
            }
            for (int r = 0; r < 4; r++) {
                if ((q + p) * 123 == q) {
                    k -= k >>> (p & 0x1f);
                } else {
                    p ^= p - k;
                }
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(p, 11) ^ k ^ q) & 0x1f);
            Integer prev = counts.get(key);
            // A key seen before has its count raised by one, and a new key starts at 1; re-putting
            // an existing key keeps its first insertion position in the LinkedHashMap.
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Mixes one int with seed into one int. In each of three rounds, q is adjusted when seed * u
     * is below the round number r, and otherwise p becomes p - r - p * p.
     */
    public int mixValue(int v) {
        int k = seed ^ v;
        int rev = Integer.reverse(k);
        int p = 241509585;
        int q = k + (Integer.rotateRight(k, v & 0x1f) ^ 0x1cca49a2);
        int t = (rev ^ 0xe6524d1) - ((v + 241509585) * 467 + ((seed | q) ^ q & 9));
        int u;
        if (t << (t & 0x1f) != 241509585) {
            u = t + 241509585 * q;
        } else {
            u = t - (t + 241509585) * 389;
        }
        for (int r = 0; r < 3; r++) {
            if (seed * u < r) {
                q ^= (p >> (u & 0x1f)) + ((q | q) ^ q & 0x133);
            } else {
                p = p - r - p * p;
            }
        }
        int base = seed;
        int w = q + (u + base) * 839;
        return Integer.rotateLeft(p, 9) - (w + w + (w >>> (base & 0x1f))) ^ w;
    }

    /**
     * Multiplies each of up to 32 doubles by m / (|q| + 1), where m is 1..128 from the mixed
     * state, which also takes in the low 32 bits of each value's IEEE bit pattern. The factor is
     * always positive and finite, so signs are kept, zeros stay zero, NaN stays NaN and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int p = 241509018;
        int q = swapped ^ 0xe65229a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the bit pattern, so doubles that differ
            // only in their high word feed the mix alike.
            int bits = (int) Double.doubleToLongBits(values[i]);
            if (k * q < bits) {
                p = (p ^ (p ^ p)) + (((k | bits) ^ k & 0x208) + ((bits | q) ^ q & 0x381));
            } else {
                p += p - k - (k - q);
            }
            for (int r = 0; r < 2; r++) {
                if (q * p > p) {
                    q -= k * q;
                } else {
                    p = (seed + q) * 353;
                }
            }
            int t = k + ((k | p) ^ k & 0x1a8);
            k = t ^ t + q;
            q = (q + q) * 791 ^ (p ^ q);
            // Taking |q| in double avoids overflow at Integer.MIN_VALUE: that q gives a divisor of
            // 2147483649.0, and q = 0 gives 1.0, so the divisor is never zero.
            out[i] = values[i] * (((Integer.rotateLeft(p, 7) ^ k ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same output rule as scaleDoubles with its own state update: each value is
     * multiplied by a factor of 1..128 over |q| + 1, and the low word of the value's bit pattern
     * decides how w is built.
     */
    public double[] weighDoubles(double[] values) {
        int k = seed;
        int ones = Integer.bitCount(k);
        int p = 241509285;
        int q = ones ^ 0xe6523a5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base = seed;
            q -= p << (base & 0x1f);
            int t = k + Integer.rotateRight(k, base & 0x1f);
            for (int r = 0; r < 2; r++) {
                t += seed + q;
            }
            int u = p ^ (q + q) * 499 - (q + t) * 665;
            int w;
            if (((q | bits) ^ q & 0x219) >= t) {
                w = t + (seed ^ q);
                q += (q + w) * 91;
            } else {
                w = t & 0x43 ^ (bits | t);
            }
            k = w ^ (seed ^ u ^ Integer.rotateLeft(u, u & 0x1f));
            int z = u * k;
            p = z + z;
            out[i] = values[i] * (((Integer.rotateLeft(p, 2) ^ k ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Reduces one int, mixed with seed, to one int through three rounds that each adjust p or u.
     */
    public int reduceInt(int v) {
        int k = seed ^ v;
        int q = 0xe652220 ^ Integer.reverse(k);
        int t = q + k;
        int p = k - Integer.rotateRight(t, seed & 0x1f);
        // XOR with q twice cancels out, so q becomes reverseBytes(v); v = 0x01020304 gives
        // 0x04030201.
        q ^= Integer.reverseBytes(v) ^ q;
        int base = seed;
        p += (q + base) * 203 + (base + t) * 707;
        int u = t - (q + v);
        for (int r = 0; r < 3; r++) {
            if ((Integer.highestOneBit(p) ^ p) != q) {
                p -= (q ^ v) - ((u | v) ^ u & 0x189);
            } else {
                u += p * p - (q + p);
            }
        }
        return Integer.rotateLeft(u, 23) - q ^ p;
    }

    /**
     * Folds at most 16 rows of at most 16 columns each into a packed long, reading each row from
     * its last kept column back to its first. Null rows are skipped, and rows may differ in length
     * because cols is taken per row.
     */
    public long foldMatrix(int[][] grid) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241508883;
        int q = rev ^ 0xe652213;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][(cols - 1) - c];
                p = Integer.highestOneBit(q + (q - p + k * q)) ^ k ^ p;
                for (int j = 0; j < 3; j++) {
                    int t = p + k;
                    p ^= t * 681 + t;
                }
                q = ((p | k) ^ p & 0x1e9) + (seed + p) * 349;
                int shift = p & 0x1f;
                // Rotating p by its own low five bits and masking to 0..3 selects which of p, q or
                // k this cell updates.
                switch (Integer.rotateRight(p, shift) & 3) {
                    case 0:
                        p -= (v + p) * 437 + Integer.rotateRight(k, seed & 0x1f);
                        break;
                    case 1:
                        q = q & 0x2d8 ^ (seed | q);
                        q += k << shift;
                        break;
                    case 2:
                        q += k * q;
                        break;
                    case 3:
                        k ^= p - seed;
                        break;
                    default:
                        p = Integer.rotateLeft(p, q & 0x1f) + Integer.rotateRight(k, v & 0x1f);
                }
                // XOR with k twice cancels out, so k becomes Integer.reverse(q).
                k ^= Integer.reverse(q) ^ k;
            }
        }
        return (long) (Integer.rotateLeft(p, 15) - q ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into one int through one threshold branch on t and a loop that runs
     * once, with r = 0.
     */
    public int hashPair(int a, int b) {
        int k = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(k);
        int p = 241509563;
        int q = swapped ^ 0xe6524bb;
        int t = q ^ (k ^ q) + (k + a);
        int u = (t | t) ^ t & 0xc9 ^ t >> 27;
        if (((seed | 0xe6524bb) ^ 0x3b) >= t) {
            u += (u | 0xe6524bb) ^ u & 0x3c0;
            p = 241509563 + (t ^ 0xe6524bb);
        } else {
            t -= (u | a) ^ u & 0xf4;
        }
        for (int r = 0; r >= 0; r--) {
            if (p >> (t & 0x1f) > 5) {
                p = u * a - (Integer.highestOneBit(seed) ^ u);
            } else {
                t = (p + r) * 203;
            }
        }
        return Integer.rotateLeft(p - t * p, 26) ^ u ^ t;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input positions, so the output
     * length equals min(length, 64); a null or empty string gives an empty string.
     */
    public String encodeString(String s) {
        int k = seed;
        int p = 0xe65258c ^ Integer.reverseBytes(k);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt((n - 1) - i);
            // prev holds p - k from before this pass updates them, and the output character
            // combines it with the updated p and k.
            int prev = p - k;
            for (int r = 0; r < 2; r++) {
                int t = k + p;
                k ^= t ^ t * 495;
            }
            k ^= (Integer.highestOneBit(seed) ^ p) - (p + p);
            p ^= (k << (p & 0x1f)) + (seed + p) * 77;
            sb.append((char) (((Integer.rotateLeft(prev, 6) - p ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into an array of consecutive pieces in original order, ending
     * a piece after any character where bit 2 of the mixed state is zero. Leftover characters form
     * the last piece, so joining the pieces gives back the kept prefix.
     */
    public String[] splitWords(String s) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int p = 241509007;
        int q = bits ^ 0xe65228f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int r = 2; r >= 0; r--) {
                // (p ^ r) == p holds only when r is 0, so the first branch runs on the last of the
                // three passes, and p ^= k runs on the other two.
                if ((p ^ r) == p) {
                    q ^= q + ch;
                } else {
                    p ^= k;
                }
            }
            int shift = ch & 0x1f;
            if (q >> shift > q) {
                p -= (q >>> shift) + (k >>> shift);
                k += k - q - (k + ch) * 601;
            } else {
                p -= q * p ^ q * ch;
            }
            // k ^ k is zero, so k becomes p >> shift.
            k = k ^ k ^ p >> shift;
            q = (q - (q - k) + p) * 127 + ((p | k) ^ p & 0x2d1);
            cur.append(ch);
            if (((Integer.rotateLeft(p, 25) - q ^ k) & 4) == 0) {
                words.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Builds a running total in long: out[i] is the sum of the packed terms for elements 0 through
     * i, and the sum wraps silently on long overflow.
     */
    public long[] prefixSums(int[] values) {
        int k = seed;
        int p = Integer.reverse(k) ^ 0xe652262;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long pre = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int shift = v & 0x1f;
            int t = p ^ (241508962 << (base & 0x1f)) + (p >> shift);
            int u = k ^ (241508962 + base) * 903 - (k - (t ^ k * t + (k + 241508962)));
            // p is rebuilt from seed and a constant for every element, so the value it brings into
            // the loop below does not depend on earlier elements.
            p = (0xe652262 | base) ^ 0x20;
            for (int r = 2; r > 0; r--) {
                if ((u ^ r) > r) {
                    p = (p + p) * 361 ^ (u + u) * 945;
                } else {
                    p -= p << 2;
                }
            }
            k = u - (Integer.rotateRight(241508962, shift) ^ 0xddf22d84);
            // Only the high word of each term varies; the low word is always the same constant
            // masked to 32 bits.
            pre += (long) (Integer.rotateLeft(241508962, 24) - p ^ k) << 32 ^ 241508962 & 0xffffffffL;
            out[i] = pre;
        }
        return out;
    }

    /**
     * Like prefixSums, but subtracts each packed term, so out[i] is minus the sum of the terms for
     * elements 0 through i, wrapping on long overflow.
     */
    public long[] runningDiff(int[] values) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241508873;
        int q = rev ^ 0xe652209;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long pre = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((Integer.highestOneBit(k) ^ k) != p) {
                q = ((k | k) ^ k & 0x199) + (q ^ k);
                p += ((k | v) ^ k & 0x334) - (Integer.reverseBytes(q) ^ p);
            } else {
                k ^= p ^ p ^ (seed + q) * 165;
            }
            int t = p + (p ^ q);
            int base = seed;
            k = (k ^ q * base | t) ^ t & 0x32b;
            int u = t - (v * k ^ t >> (base & 0x1f));
            p = u - (u - u ^ q + k);
            pre -= (long) (Integer.rotateLeft(p, 15) ^ k ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = pre;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into characters in 32..95. Four
     * inner rounds per character fold the character into q and step k down.
     */
    public String reverseEncode(String s) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int p = 241509603;
        int q = swapped ^ 0xe6524e3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            q += p;
            int shift = ch & 0x1f;
            int t = p - ((q >>> (k & 0x1f)) - Integer.rotateLeft(p, shift));
            for (int r = 4; r > 0; r--) {
                q ^= (t ^ ch) + (Integer.bitCount(q) ^ t);
                k -= t - r;
            }
            int u = t ^ (t ^ q ^ t >>> shift);
            p = u - (u ^ u ^ (Integer.reverseBytes(u) ^ k));
            sb.append((char) (((Integer.rotateLeft(p, 13) - q ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(64, max(0, count)) packed longs from state seeded by count. back counts down
     * from n - 1 to 0 and feeds both the default update and k.
     */
    public List<Long> sequenceValues(int count) {
        int k = seed ^ count;
        int swapped = Integer.reverseBytes(k);
        int p = 241509455;
        int q = swapped ^ 0xe65244f;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int base = seed;
            int t = k + (p >> (base & 0x1f));
            // The low two bits of p ^ seed choose case 0, case 1, or the default for 2 and 3.
            switch ((p ^ base) & 3) {
                case 0:
                    p += (t + base) * 523 ^ p - t;
                    break;
                case 1:
                    t ^= t * q;
                    break;
                default:
                    p = p * base - (q - back);
            }
            k = t + (q - (back + p) * 899 - ((p | p) ^ p & 0x21a) + p);
            q = Integer.rotateRight(p, base & 0x1f) + (p >> (p & 0x1f)) + (p - p);
            out.add((long) (Integer.rotateLeft(p, 27) + q ^ k) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of |a| + 1 + (p & 0xff) and |b| + 68, then XORs it with an
     * int mix widened to long.
     */
    public long gcdDigest(int a, int b) {
        int k = a ^ b ^ seed;
        int q = Integer.reverse(k) ^ 0xe652243;
        int t = k * 241508931 ^ (Integer.reverse(241508931) ^ 0xe652243);
        int base = seed;
        int p = t - (t >> (base & 0x1f) ^ t << 3);
        int u = 241508931 + q;
        int w;
        if (u <= p) {
            p += Integer.rotateRight(q, q & 0x1f);
            w = (p << (a & 0x1f)) - u;
        } else {
            w = Integer.rotateRight(p, base & 0x1f);
        }
        int d = q - w;
        int z = d ^ 241508931 * d;
        for (int r = 0; r < 4; r++) {
            p -= p + p;
        }
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        // The second operand does not depend on the mix and is always at least 68.
        long y = Math.abs((long) b) + 67 + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (p ^ Integer.rotateLeft(241508931, 27) + z);
    }

    /**
     * Scales up to 32 doubles by a factor of 1..128 over |q| + 1, in the same form as
     * scaleDoubles; here three inner rounds per element rebuild p from itself and q.
     */
    public double[] adjustDoubles(double[] values) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241508975;
        int q = rev ^ 0xe65226f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            k += p * p - (k + q) * 845;
            q = q ^ p >>> (k & 0x1f) ^ Integer.highestOneBit(k);
            for (int r = 3; r > 0; r--) {
                p = (p ^ p << (p & 0x1f)) - (q << (r & 0x1f));
            }
            out[i] = values[i] * (((Integer.rotateLeft(p, 13) ^ k ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Tests each of up to 32 values against needle after multiplying it, with wraparound, by the q
     * in force before this element's update, and returns the last matching index or -1.
     */
    public int findScaledIndex(int[] values, int needle) {
        int k = seed ^ needle;
        int q = 0xe6523f7 ^ Integer.reverseBytes(k);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i] * q;
            q ^= ((k | k) ^ k & 4) + (Integer.highestOneBit(q) ^ q);
            int shift = q & 0x1f;
            k += k * q ^ k << shift;
            Integer.rotateLeft(q, shift);
            for (int r = 0; r < 4; r++) {
                k *= seed;
            }
            if ((Integer.rotateLeft(v, 24) - q ^ k) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 values whose test value rotateLeft(p, 1) - q ^ k
     * equals needle, or -1. Each value first enters q and then decides which way p is rebuilt.
     */
    public int findMixedIndex(int[] values, int needle) {
        int k = seed ^ needle;
        int bits = Integer.bitCount(k);
        int p = 241509531;
        int q = bits ^ 0xe65249b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            q = (q ^ p >>> (q & 0x1f) ^ v) + (p + p) * 123;
            int t = k - q;
            k = t + (((p | q) ^ p & 0xce) + Integer.rotateRight(q, t & 0x1f));
            int base = seed;
            int u = p + p * base;
            if (q + u > v) {
                p = u - q + ((k | base) ^ k & 0x2ce) - ((base ^ q) - (v ^ k));
            } else {
                int w = u - k;
                p = u - (w + w);
            }
            if ((Integer.rotateLeft(p, 1) - q ^ k) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Like foldMatrix, but reads each row left to right; it takes up to 16 rows and 16 columns,
     * skips null rows, and packs the result with p as the low word.
     */
    public long foldGrid(int[][] grid) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241509166;
        int q = rev ^ 0xe65232e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = k + p * q;
                int shift = p & 0x1f;
                int u = t ^ (t << shift) - Integer.rotateRight(p, shift);
                int w;
                if ((Integer.reverse(v) ^ u) > v) {
                    w = (q + q) * 121;
                    p += (q | w) ^ q & 0x11;
                } else {
                    w = u - (q >>> (v & 0x1f));
                }
                k = (w + q) * 955 - (w - v) - ((p | q) ^ p & 0x37d);
            }
        }
        return (long) (Integer.rotateLeft(p, 22) - q ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Places up to 32 mixed values v ^ q into buckets 0..14. Unlike groupByBucket, the
     * LinkedHashMap lists buckets in the order each one first received a value.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int p = 241508952;
        int q = swapped ^ 0xe652258;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                if ((q + p) * 167 > q) {
                    q ^= Integer.rotateLeft(p, seed & 0x1f) - (q - v);
                } else {
                    q += (seed + p) * 965;
                }
            }
            int t = k >>> (k & 0x1f);
            int base = seed;
            k += (t + k) * 7 ^ (k + base) * 959;
            q ^= t ^ base;
            for (int r = 0; r < 3; r++) {
                q -= (seed + q) * 517;
            }
            int u = t - (q + t + (q ^ k));
            p = u - (q ^ u);
            // Masking before % 15 keeps the bucket in 0..14; a mix of -1 becomes 2147483647 and
            // lands in bucket 7.
            int bucket = ((Integer.rotateLeft(p, 19) ^ k ^ q) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ q);
        }
        return map;
    }

    /**
     * Folds up to 32 longs, from the last kept one to the first, into a packed long. Each value's
     * folded bits lo set a rotation shift and feed the update that the switch selects.
     */
    public long blendLongs(long[] values) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int p = 241509126;
        int q = bits ^ 0xe652306;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            q ^= Integer.highestOneBit(k) ^ p;
            int shift = lo & 0x1f;
            int t = Integer.rotateRight(k, shift) ^ (q + p) * 187;
            for (int r = 0; r < 2; r++) {
                q += p + t + (p ^ q);
                p = Integer.rotateLeft(p, seed & 0x1f) - p * q;
            }
            k = t - (Integer.highestOneBit(seed) ^ t);
            switch (Integer.rotateLeft(k, q & 0x1f) & 3) {
                case 0:
                    p -= (Integer.reverse(q) ^ p) + k * p;
                    break;
                case 1:
                    p = (q ^ lo) - (p + lo);
                    break;
                case 2:
                    k = k + k ^ lo * k;
                    break;
                default:
                    p -= Integer.rotateLeft(k, shift);
            }
        }
        return (long) (Integer.rotateLeft(p, 11) - q ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Takes the greatest common divisor of |a| + 1 + (w & 0xff) and |b| + 1 + (u & 0xff), and XORs
     * it with w ^ (rotateLeft(u, 6) + p) widened to long.
     */
    public long gcdFold(int a, int b) {
        int k = a ^ b ^ seed;
        Integer.reverseBytes(k);
        int r = 4;
        int p;
        do {
            p = 0xe65228e
                    ^ (Integer.highestOneBit(241509006) ^ 0xe65228e) + (Integer.reverseBytes(241509006) ^ 0xe65228e);
        } while (--r > 0);
        int t = (p | p) ^ p & 0x104 ^ (k ^ p);
        int u = t + (Integer.reverse(p) ^ t);
        int w = k ^ p + k - ((p | k) ^ p & 0xd7);
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (w ^ Integer.rotateLeft(u, 6) + p);
    }

    /**
     * Splits the first 64 characters read from last to first, so each chunk holds its characters
     * in reverse order; with no boundary, "abc" becomes the single chunk "cba". A chunk ends where
     * bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitReversed(String s) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int p = 241509134;
        int q = swapped ^ 0xe65230e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int t = q - (q ^ k);
            p += (k + p) * 589;
            k += ((k | ch) ^ k & 0x2d8) + ((seed | t) ^ t & 0x35b);
            q = t ^ (t ^ p);
            Integer.reverseBytes(ch);
            for (int r = 0; r < 4; r++) {
                q = p << (seed & 0x1f);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(p, 1) - q ^ k) & 6) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Same map rules as prefixMapKeys, with the suffix taken from rotateLeft(p, 2) + q ^ k. For
     * each entry, p grows by four shifted additions, and the test t * 673 >= p decides how w and k
     * change.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
        int k = seed;
        int rev = Integer.reverse(k);
        int p = 241509703;
        int q = rev ^ 0xe652547;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            Integer.bitCount(q);
            Integer.reverseBytes(h);
            for (int r = 0; r < 4; r++) {
                p += p >> (seed & 0x1f);
            }
            k = (q + h) * 45 + (k ^ k);
            int t = k + p;
            int u = q ^ h ^ t ^ q;
            int w;
            if (t * 673 >= p) {
                w = u + (u ^ k ^ u - k);
                k -= (k + h) * 817;
            } else {
                w = Integer.rotateLeft(p, seed & 0x1f);
            }
            q = w - h - (h + w) + w;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 2) + q ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. p takes a term from back, which runs from n -
     * 1 down to 0, and k is rebuilt from p only when the masked t test is below 16.
     */
    public List<Long> seriesValues(int count) {
        int k = seed ^ count;
        int swapped = Integer.reverseBytes(k);
        int p = 241508991;
        int q = swapped ^ 0xe65227f;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int t = q ^ (Integer.reverse(seed) ^ q);
            int base = seed;
            p += t + back + t * base;
            if ((t & 0x2bf ^ (t | base)) < 16) {
                p ^= Integer.rotateLeft(k, back & 0x1f) + (k & 0x300 ^ (seed | k));
                k = Integer.rotateRight(p, p & 0x1f);
            }
            q = p - seed - k * k;
            out.add((long) (Integer.rotateLeft(p, 7) + q ^ k) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales up to 32 weights by a factor of 1..128 over |q| + 1; the low word of each weight's
     * bit pattern feeds the updates of p and q.
     */
    public double[] scaleWeights(double[] w) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int p = 241509485;
        int q = swapped ^ 0xe65246d;
        int n = w == null ? 0 : Math.min(w.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(w[i]);
            int t = q << (q & 0x1f) ^ k * k;
            for (int r = 0; r < 4; r++) {
                if (k * r > 4) {
                    p += k - bits + (t + bits) * 909;
                } else {
                    t += k + r;
                }
            }
            for (int r = 0; r >= 0; r--) {
                p += k - p;
                k ^= Integer.rotateLeft(t, r & 0x1f);
            }
            q = t + (k << (bits & 0x1f) ^ k << (t & 0x1f));
            // k ^ p ^ k leaves k equal to p.
            k ^= p ^ k;
            out[i] = w[i] * (((Integer.rotateLeft(p, 8) + q ^ k) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from the last kept one to the first, into a packed long. Each
     * element's lo shapes t, which drives four rounds on p, and three part words then set q.
     */
    public long digestLongs(long[] values) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int p = 241509416;
        int q = bits ^ 0xe652428;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            int lo = (int) (v ^ (v >>> 32));
            int t = q + (((q | lo) ^ q & 0x3c0) + q * lo);
            for (int r = 0; r < 4; r++) {
                p += (seed ^ p) + t - t * t;
            }
            int[] parts = new int[3];
            int u = t ^ seed * t - (t ^ p);
            q = u - u * p;
            k = Integer.rotateLeft(p, q & 0x1f);
            parts[0] = (q | lo) ^ q & 0x57;
            parts[1] = (k + q) * 489;
            parts[2] = (lo + k) * 805;
            for (int r = 0; r < 3; r++) {
                // q + parts[r] + (k - q) equals parts[r] + k, so after three passes q is parts[2]
                // + k.
                q = q + parts[r] + (k - q);
            }
        }
        return (long) (Integer.rotateLeft(p, 24) - q ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, up to 32, from state seeded by the salt argument
     * and seed. Each byte x sets the rotation applied to u and enters k, and the state carries
     * over to the next byte.
     */
    public byte[] xorBytes(byte[] b, int salt) {
        int k = salt ^ seed;
        int swapped = Integer.reverseBytes(k);
        int p = 241509048;
        int q = swapped ^ 0xe6522b8;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            int t = k ^ (q * p ^ k - q);
            int base = seed;
            int rotated = Integer.rotateRight(q, base & 0x1f);
            int u = Integer.rotateLeft(p + (p - p ^ t * base), x & 0x1f) ^ rotated;
            for (int r = 0; r < 2; r++) {
                // The doubling branch runs only when t + u is exactly 31; otherwise u is rebuilt
                // from t and q.
                if (t + u == 31) {
                    u += seed + u;
                } else {
                    u = ((u | t) ^ t & 0x38b) - Integer.rotateRight(q, seed & 0x1f);
                }
            }
            int current = seed;
            k = t - (x + q ^ t * current);
            p = u + u + (k - current);
            out[i] = (byte) (Integer.rotateLeft(p, 28) - q ^ k);
        }
        return out;
    }

}
