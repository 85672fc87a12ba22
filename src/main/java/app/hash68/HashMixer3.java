/*
 * Deterministic integer mixing over ints, strings, arrays, grids and string maps. Every method
 * starts its local state from the public seed field plus fixed constants, then feeds each input
 * element through a few rounds of add, xor, rotate and multiply steps that wrap on overflow. No
 * method writes seed or any other field, so a result depends only on seed, the arguments and, for
 * collections, the order in which elements are visited; changing seed changes every output. Inputs
 * are never modified, because arrays, lists and maps are built fresh. Strings are capped at 64
 * characters, arrays at 32 elements and grids at 16 by 16, while maps are walked in full and null
 * inputs act as empty.
 */
package app.hash68;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash76.Mixer;

/**
 * HashMixer3 - integer mixing routines over ints, strings, arrays and maps,
 * all driven by {@link #seed}.
 */
public final class HashMixer3 {

    /**
     * Every method reads this value and none of them assigns it, so changing it between calls
     * changes all later results. Many steps use seed & 31 as a shift or rotate distance, so only
     * its low five bits matter there.
     */
    public int seed = 0x36EF8;
    public final long salt = 79_759_181L;

    /** Produce up to 64 mixed longs. */
    public List<Long> longSequence(int count) {
        // s0 starts as seed xor count, so the same count under two seeds, or two counts under one
        // seed, begin from different states.
        int s0 = seed ^ count;
        int bits = Integer.bitCount(s0);
        int cursor = 79_759_989;
        int a = bits ^ 0x04C10A75;

        List<Long> output = new ArrayList<Long>();
        // Clamps the output length to 0..64: a count of -5 yields an empty list, 10 yields ten
        // longs, and 500 yields 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // j counts down from limit - 1 to 0 and serves as both the shift distance and the mode
            // multiplier, so it runs opposite to the output order.
            int j = limit - 1 - i;

            int c = cursor - (a >> (j & 31));
            a ^= Integer.rotateRight(a, seed & 31);
            // & binds tighter than ^, so the middle term is (s0 | s0) ^ (s0 & 0x39A); the sum
            // folds the cursor-derived c together with the freshly rotated a.
            int mixed = c + (((s0 | s0) ^ s0 & 0x39A) + (a - s0));

            // (s0 * j) & 3 picks one of four updates; when j is 0 the product is 0, so the final
            // element always takes the xor-shift branch below.
            int mode = s0 * j & 3;
            if (mode != 0) {
                // For mode 1 the added term mixes j, a and twice s0; for modes 2 and 3 it is s0 -
                // s0, which is zero, so s0 keeps its value.
                s0 += mode != 1 ? s0 - s0 : (j | a) ^ a & 0x359 ^ s0 + s0;
            } else {
                s0 ^= a >>> (seed & 31);
            }

            // cursor feeds the next element's c, so each output depends on every element produced
            // before it.
            cursor = mixed + (s0 >>> (a & 31)) + (Integer.highestOneBit(seed) ^ s0);

            // The shift binds tighter than ^ and & also binds tighter than ^, so the long carries
            // the rotated mix in its high 32 bits and cursor, zero-extended by the mask, in its
            // low 32 bits.
            long out = (long) (Integer.rotateLeft(cursor, 25) ^ s0 ^ a) << 32 ^ cursor & 0xFFFFFFFFL;
            output.add(Long.valueOf(out));
        }
        return output;
    }

    /** Rebuild a map's keys using the hash. */
    public Map<String, String> hashKeys(Map<String, String> source, String tag) {
        int x0 = seed;
        int rev = Integer.reverseBytes(x0);
        int x2 = 79_759_652;
        int x1 = rev ^ 0x4C10924;

        // LinkedHashMap keeps the source's iteration order in the result.
        Map<String, String> result = new LinkedHashMap<String, String>();
        // A null source yields an empty map; a null tag is treated as empty text.
        if (source == null) return result;
        String t = tag == null ? "" : tag;

        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode is always callable.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // The two x2 terms cancel, leaving step = x1 ^ (x1 * x1).
            int step = x2 ^ (x2 ^ x1 ^ x1 * x1);

            int loops = 3;
            // Three passes: x0 is xored with h three times, which nets a single xor of h, while x1
            // is folded with step on each pass.
            while (loops-- > 0) {
                x0 ^= h;
                x1 ^= x1 - step;
            }
            x1 += x1 ^ step;

            for (int i = 0; i < 2; i++) {
                // The comparison is signed, so a rotation that lands negative or below 5 takes the
                // subtract branch.
                if (Integer.rotateRight(x0, i & 31) >= 5) {
                    step -= step >> (x1 & 31);
                } else {
                    x0 -= Integer.rotateRight(x0, step & 31);
                }
            }
            // - binds tighter than ^, so x2 = (x0 - x1) ^ ((h + x1) * 433).
            x2 = x0 - x1 ^ (h + x1) * 433;
            x0 = (x2 + x2) * 445 - (x0 ^ seed);

            // Key layout is tag, then the original key, then the mixed int in hex. toHexString
            // prints it unsigned without leading zeros, so the suffix is 1 to 8 lowercase digits.
            // x0, x1 and x2 carry over between entries, so a key's suffix depends on every earlier
            // key, and reordering the source changes the suffixes.
            String newKey = t + k + Integer.toHexString(Integer.rotateLeft(x2, 3) ^ x0 ^ x1);

            String oldVal = String.valueOf(e.getValue());
            // Values are stored as text, with a null value becoming the text null. If two entries
            // produce the same new key, the later put replaces the earlier value and the result
            // has fewer entries than the source.
            result.put(newKey, oldVal);
        }
        return result;
    }

    /** Last index whose mixed value equals the probe, or -1. */
    public int indexOfMatch(int[] data, int probe) {
        // p0 starts from seed xor probe, so both the state and the final comparison depend on the
        // probe.
        int p0 = seed ^ probe;
        int rev = Integer.reverseBytes(p0);
        int p2 = 79_759_194;
        int p1 = rev ^ 0x4C1075A;

        // Only the first 32 elements are scanned; a null or empty array returns -1.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int winner = -1;

        for (int i = 0; i < len; i++) {
            int v = data[i];
            // p2 - (p2 - p2) equals p2, so each element starts w0 from the previous p2.
            int w0 = p2 - (p2 - p2);
            // The shift binds tighter than &, so sel = (p1 >> (p0 & 31)) & 3, in the range 0 to 3.
            int sel = p1 >> (p0 & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            p1 -= p0 * p0;
                        } else {
                            p1 += w0 + v ^ ((w0 | w0) ^ w0 & 0x372);
                        }
                    } else {
                        Integer.rotateRight(w0, p1 & 31);
                        Integer.lowestOneBit(w0);
                    }
                } else {
                    // Only sel 1 (here, into w0) and sel 3 (into p1) let the element value v alter
                    // the state before the shared steps below.
                    w0 += p1 - v;
                }
            }
            // w0 ^ w0 is zero, so p0 enters the next element as 0.
            p0 = w0 ^ w0;
            p1 -= Integer.rotateRight(p1, v & 31);
            p2 = w0 ^ (Integer.reverse(p0) ^ p0 ^ (seed ^ w0));

            // The test runs for every scanned element and overwrites winner on each hit, so the
            // last matching index is returned. ^ binds looser than -, so this compares
            // (rotateLeft(p2, 14) - p1) ^ p0 with the probe.
            if ((Integer.rotateLeft(p2, 14) - p1 ^ p0) == probe) winner = i;
        }
        return winner;
    }

    /** Produce up to 64 mixed longs with a triple inner round. */
    public List<Long> mixLongs(int how) {
        int n0 = seed ^ how;
        int rev = Integer.reverseBytes(n0);
        int n2 = 79_759_878;
        int n1 = rev ^ 0x4C10A06;

        List<Long> out = new ArrayList<Long>();
        // The length clamps to 0..64 as in longSequence; how also seeds n0, so it shapes the
        // values as well as their number.
        int total = Math.min(64, Math.max(0, how));
        for (int i = 0; i < total; i++) {
            // The n2 terms cancel, so q starts each element as the bit count of seed.
            int q = n2 ^ (Integer.bitCount(seed) ^ n2);
            for (int j = 0; j < 3; j++) {
                n0 ^= (n0 + seed) * 317 - (n1 - seed);
                // The q on the right cancels the q being updated, so after each pass q equals
                // highestOneBit(seed) ^ (n0 >>> (seed & 31)).
                q ^= Integer.highestOneBit(seed) ^ q ^ n0 >>> (seed & 31);
            }
            // n0 is rebuilt from n1, the index i and twice q, so the three inner rounds reach the
            // output only through q.
            n0 = ((n1 | i) ^ n1 & 0x1F6) + (q + q);
            n1 += n0 * n1;
            n2 = q ^ (seed + q) * 23;

            // The high 32 bits hold the rotated mix and the low 32 bits hold n2 zero-extended by
            // the mask.
            long res = (long) (Integer.rotateLeft(n2, 29) ^ n0 ^ n1) << 32 ^ n2 & 0xFFFFFFFFL;
            out.add(Long.valueOf(res));
        }
        return out;
    }

    /** Scale doubles by hash-derived scalar. */
    public double[] scaleDoubles(double[] arr) {
        int k0 = seed;
        int rev = Integer.reverse(k0);
        int k2 = 79_760_030;
        int k1 = rev ^ 0x4C10A9E;

        // The output length is min(length, 32): elements past index 31 are dropped and a null
        // array gives an empty result.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
            // only in their high bits give the same bucket.
            int bucket = (int) Double.doubleToLongBits(arr[i]);

            // k1 ^ k1 is zero, so this asks whether k0 is positive.
            if ((k1 ^ k1) < k0) {
                k0 = Integer.rotateLeft(k0, bucket & 31) - (k0 + seed);
            } else {
                // By precedence this is k1 += (k2 + k1) ^ ((bucket + k0) * 203).
                k1 += k2 + k1 ^ (bucket + k0) * 203;
            }
            int r5 = k0 >> (seed & 31);
            int r6 = k0 ^ (Integer.reverse(r5) ^ k0) + (k1 ^ r5);
            k0 = r6 - seed ^ ((r5 | r6) ^ r5 & 0x3CE);
            k2 = r5 - ((k0 | r5) ^ k0 & 0x1F6);

            // The multiplier is a 7-bit value plus one, so 1.0 to 128.0. The divisor is |k1| + 1
            // computed in double, so it is at least 1.0, and for Integer.MIN_VALUE it is
            // 2147483649.0 with no int overflow. Example: multiplier 3 and k1 = -4 turn 10.0 into
            // 10.0 * 3 / 5 = 6.0. Zero stays zero, NaN stays NaN and infinities keep their sign.
            out[i] = arr[i] * (((Integer.rotateLeft(k2, 26) - k1 ^ k0) & 0x7F) + 1.0)
                    / (Math.abs((double) k1) + 1.0);
        }
        return out;
    }

    /** Split string into chunks at hash-triggered points. */
    public String[] splitChunks(String text) {
        int q0 = seed;
        int rev = Integer.reverse(q0);
        int q2 = 79_759_903;
        int q1 = rev ^ 0x4C10A1F;

        String t = text == null ? "" : text;
        // Only the first 64 characters are split; longer text is cut off there.
        int len = Math.min(t.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int guard = 2;
            int cur;
            // The body runs twice and resets cur to seed each time, so cur equals seed afterwards.
            do {
                cur = seed;
                q2 = q2 + (q0 + cur) ^ q1 * q1;
            } while (--guard > 0);
            q0 = q2 + ch;
            // This is a signed comparison; the branch taken updates q0 or q1, never both.
            if ((q0 ^ cur) <= q0) {
                q0 = (q0 ^ (Integer.highestOneBit(cur) ^ q0)) - (q1 + q1 + (seed + q2));
            } else {
                q1 += q2 >>> (q2 & 31);
            }
            int u = q2 - (q1 - ch);
            q2 = u ^ (q1 ^ u ^ q0 - ch);
            q1 += q0 ^ ch;

            // Each character joins the buffer before the cut test, so a chunk ends with the
            // character that triggered the cut and no chunk is ever empty.
            buf.append(ch);
            // A cut happens when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(q2, 30) - q1 ^ q0) & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // A trailing partial chunk is kept, so joining the chunks gives back the first min(length,
        // 64) characters; null or empty text yields a zero-length array.
        if (buf.length() > 0) chunks.add(buf.toString());

        // The array is sized exactly to the list, so toArray fills it and returns it.
        String[] arr = new String[chunks.size()];
        return chunks.toArray(arr);
    }

    /** Count each string with a hash suffix. */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int L0 = seed;
        int bits = Integer.bitCount(L0);
        int L2 = 79_760_020;
        int L1 = bits ^ 0x4C10A94;

        // At most 32 strings are counted; a null array gives an empty map.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is counted under an empty base string.
            int h = (s == null) ? 0 : s.hashCode();

            // ring is rebuilt for each element from the current state and the hash, and the loop
            // below folds all four slots into j.
            int[] ring = new int[4];
            int j = L0 - (Integer.reverseBytes(h) ^ L2 ^ L2 * L1);
            ring[0] = Integer.rotateRight(L2, L1 & 31);
            ring[1] = L1 * h;
            ring[2] = j - L1;
            ring[3] = (j + L1) * 515;
            for (int r = 0; r < 4; r++) {
                int v = ring[r];
                j ^= (L2 + v) * 363 + (Integer.highestOneBit(v) ^ L2);
            }
            // L2 and L0 carry into the next element, so identical strings at different positions
            // can get different suffixes and be counted separately.
            L2 = L2 + (h + L1 ^ Integer.rotateLeft(j, L2 & 31)) + ((j | j) ^ j & 0x2E9);
            L0 = j - (Integer.reverseBytes(j) ^ j ^ (Integer.highestOneBit(L1) ^ L1));

            // The key is the trimmed string plus one or two hex digits of a 5-bit value (0 to 1f),
            // so strings that differ only in surrounding whitespace can share a key.
            String k = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(L2, 4) - L1 ^ L0) & 0x1F);

            // Counting by get then put: a missing key starts at 1 and a present key goes up by 1,
            // and the map keeps the order in which keys were first seen.
            Integer cur = counts.get(k);
            int next = (cur == null) ? 1 : cur.intValue() + 1;
            counts.put(k, Integer.valueOf(next));
        }
        return counts;
    }

    /** Mix two ints into one. */
    public int mixPair(int a, int b) {
        // a and b enter p0 only through a ^ b, so swapping them changes the result only through
        // the a term in p3.
        int p0 = b ^ a ^ seed;
        int p1 = Integer.reverseBytes(p0) ^ 0x4C10ADF;
        int loops = 3;
        // Three passes, each subtracting lowestOneBit(p0) ^ p1 from p0.
        while (loops-- > 0) {
            p0 -= Integer.lowestOneBit(p0) ^ p1;
        }
        int p2 = p0 - (((p0 | p0) ^ p0 & 0x16D) + (seed ^ 0x4C10ADF));
        // & binds tighter than ^, so this is ((a | p2) ^ (p2 & 0x9B)) minus the constant xored
        // with the top set bit of p2.
        int p3 = ((a | p2) ^ p2 & 0x9B) - (0x4C10ADF ^ Integer.highestOneBit(p2));
        int p4 = p1 + (p1 + p2) + Integer.rotateRight(p2, seed & 31);
        // All arithmetic wraps at 32 bits, and the same a, b and seed always give the same result.
        return Integer.rotateLeft(p3, 24) ^ p2 ^ p4;
    }

    /** Hash a string, read back to front. */
    public int hashString(String str, int salt0) {
        // salt0 and seed combine by xor, so the same text under two salts starts from different
        // states.
        int h0 = salt0 ^ seed;
        int rev = Integer.reverse(h0);
        int h2 = 79_759_528;
        int h1 = rev ^ 0x4C108A8;

        String clean = str == null ? "" : str;
        // Only the first 64 characters count, read from index span - 1 down to 0; for "abc" the
        // order is c, b, a.
        int span = Math.min(clean.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = clean.charAt(span - 1 - i);

            int sh = h1 & 31;
            int a = h0 + (h0 >>> sh);
            int b = a - Integer.rotateRight(a, sh);

            // This groups as (h1 ^ rotateRight(b, h2 & 31)) + ((b * h2) ^ ((b + ch) * 509)).
            int p0 = (h1 ^ Integer.rotateRight(b, h2 & 31)) + (b * h2 ^ (b + ch) * 509);
            h0 = b - (Integer.rotateLeft(p0, ch & 31) + (seed ^ p0));

            int j = 3;
            // Each of the three passes sets h0 from h2, then h2 from p0 and that h0, so the pair
            // is chained through all passes.
            while (j-- > 0) {
                h0 = Integer.rotateRight(h2, h2 & 31);
                h2 = p0 - h0 + ((p0 | p0) ^ p0 & 0x41);
            }
            // The sum wraps and the comparison is signed; the else branch sets h1 to zero.
            if (h2 + p0 >= h0) {
                h1 = (Integer.highestOneBit(h2) ^ h2) - (seed ^ h0);
            } else {
                h1 = p0 - p0;
            }
        }
        // For null or empty text the loop is skipped and the result comes from the starting state
        // alone, which still depends on seed and salt0.
        return Integer.rotateLeft(h2, 17) ^ h0 ^ h1;
    }

    /** Mix keys with prefix. */
    public Map<String, String> prefixHashKeys(Map<String, String> src, String prefix) {
        int k0 = seed;
        int rev = Integer.reverse(k0);
        int k2 = 79_759_263;
        int k1 = rev ^ 0x4C1079F;

        Map<String, String> z = new LinkedHashMap<String, String>();
        if (src == null) return z;
        String pref = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            for (int j = 0; j < 3; j++) {
                // Each pass overwrites k0 from its previous value, k1 and the key's hash;
                // lowestOneBit keeps at most one set bit before the xor with k2.
                k0 = Integer.lowestOneBit(k0 - k1 * kh) ^ k2;
            }
            int sum = k1 - (k0 + seed);
            // The product wraps, so this signed test can pass for large sums as well as small
            // ones.
            if ((sum + k2) * 811 <= 20) {
                int t = k2 - (seed + k0 ^ ((k0 | k2) ^ k0 & 0x172));
                int rot = Integer.rotateLeft(sum, kh & 31);
                k2 = Integer.rotateLeft(t, t & 31) ^ rot;
            } else {
                k0 -= ((k2 | k2) ^ k2 & 0x1C1) + ((k0 | k0) ^ k0 & 0x15F);
            }
            // k2 - (k2 - k2) equals k2.
            int p0 = k2 - (k2 - k2);
            int p1 = p0 - ((p0 >>> (seed & 31)) + (sum ^ p0));
            k1 = sum ^ (k0 + seed) * 421;
            k2 = p1 - ((p1 ^ seed) - (seed + p1));

            // Key layout is prefix, original key, hex suffix. As in hashKeys, state carries
            // between entries, and equal new keys overwrite one another.
            String newKey = pref + key + Integer.toHexString(Integer.rotateLeft(k2, 24) + k1 ^ k0);

            String val = String.valueOf(e.getValue());
            z.put(newKey, val);
        }
        return z;
    }

    /** Mix a single int. */
    public int mixInt(int value) {
        int s0 = seed ^ value;
        int s1 = 0x4C10760 ^ Integer.reverse(s0);
        // + binds tighter than &, so the selector is (s1 + 320) & 3.
        int selector = s1 + 320 & 3;
        int s2 = 320;

        if (selector != 0) {
            if (selector != 1) {
                if (selector == 2) {
                    // The shift binds tighter than ^, so this is 0x140 ^ (s1 << (value & 31)).
                    s2 = 0x140 ^ s1 << (value & 31);
                } else {
                    s0 ^= s1 >>> (value & 31) ^ 320 << (s1 & 31);
                }
            } else {
                s0 ^= seed ^ s1;
            }
        } else {
            s2 = 320 + (s1 - (Integer.lowestOneBit(seed) ^ 0x140));
        }

        // s0 - s0 is zero, so minx equals s0.
        int minx = s0 - s0 ^ s0;
        // minx ^ (minx ^ s2) reduces to s2, and + binds tighter than ^, so the result is s2 ^
        // (rotateLeft(s2, 24) + s1).
        return minx ^ (minx ^ s2) ^ Integer.rotateLeft(s2, 24) + s1;
    }

    /** Bucket ints by hashed signatures. */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int d0 = seed;
        int bits = Integer.bitCount(d0);
        int d2 = 79_759_236;
        int d1 = bits ^ 0x4C10784;

        // At most 32 values are bucketed; a null array gives an empty map.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            d2 ^= Integer.lowestOneBit(d0);
            // The low two bits of d2, rotated by the value's low five bits, choose one of four
            // updates.
            int selector = Integer.rotateLeft(d2, v & 31) & 3;
            if (selector == 0) {
                d1 -= d1 + d2;
            } else if (selector == 1) {
                d1 += Integer.rotateRight(d2, seed & 31);
            } else if (selector == 2) {
                d1 ^= (Integer.highestOneBit(d1) ^ d1) + (Integer.reverse(seed) ^ d1);
            } else {
                d2 = Integer.rotateRight(d1, d1 & 31) ^ d1 - d0;
            }
            // Post-decrement runs the body four times, with j equal to 3, 2, 1 and 0 inside it.
            // The four xors into d1 cancel (3 ^ 2 ^ 1 ^ 0 is 0), and d2 ends as d1 rotated right
            // by d0 & 31.
            int j = 4;
            while (j-- > 0) {
                d2 = Integer.rotateRight(d1, d0 & 31);
                d1 ^= j;
            }
            int tmp = d1 * d0;
            int imix = (d0 + d2) * 285;
            // imix ^ (d2 ^ imix) reduces to d2, so d0 takes d2's value.
            d0 = imix ^ (d2 ^ imix);
            d1 = tmp + (seed * tmp - ((tmp | tmp) ^ tmp & 0x195));

            // Clearing the sign bit keeps the remainder non-negative, so keys run 0 to 10; for
            // example, a mixed value of -1 masks to 2147483647, and 2147483647 % 11 is 1.
            int key = ((Integer.rotateLeft(d2, 12) ^ d0 ^ d1) & 0x7FFFFFFF) % 11;
            // Buckets appear in the order they are first hit, and each bag keeps input order.
            List<Integer> bag = out.get(key);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(key, bag);
            }
            // The bag stores v ^ d1, not v itself.
            bag.add(Integer.valueOf(v ^ d1));
        }
        return out;
    }

    /** Build cumulative longs. */
    public long[] cumulativeLongs(int[] data) {
        int e0 = seed;
        int e1 = Integer.reverse(e0) ^ 0x4C10A38;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // ?: binds loosest, so the rotation test picks between (0x4C10A38 | v) ^ 0x38 and e1 -
            // (reverseBytes(v) ^ 0x4C10A38).
            int chosen = Integer.rotateLeft(e0, e0 & 31) != 79_759_928 ? (0x4C10A38 | v) ^ 0x38
                    : e1 - (Integer.reverseBytes(v) ^ 0x4C10A38);
            int shr = e0 >>> 24;
            int w = chosen - (79_759_928 - v + (v ^ 0x4C10A38));
            // w ^ w is zero, so w2 equals w.
            int w2 = w - (w ^ w);
            e1 = w2 + ((w2 << (shr & 31)) - 79_759_928 * w2);
            e0 = shr + ((79_759_928 << (e1 & 31)) + (seed + 79_759_928));
            // Each term holds the mixed int in its high word and the constant's bits in its low
            // word; run adds terms with long wraparound.
            run += (long) (Integer.rotateLeft(79_759_928, 12) - e1 ^ e0) << 32 ^ 79_759_928 & 0xFFFFFFFFL;
            // out[i] is the sum of terms 0 through i: terms t0, t1 and t2 give {t0, t0 + t1, t0 +
            // t1 + t2}.
            out[i] = run;
        }
        return out;
    }

    /** Rolling hash over 2D array, rows read back to front. */
    public long hashMatrix(int[][] m) {
        int w0 = seed;
        int rev = Integer.reverseBytes(w0);
        int w2 = 79_759_548;
        int w1 = rev ^ 0x4C108BC;

        // At most 16 rows and 16 columns per row are read; null rows are skipped and rows may
        // differ in length.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Within the first cols entries, columns are read right to left: a row {1, 2, 3}
                // is visited as 3, 2, 1.
                int v = m[r][cols - 1 - c];
                w0 ^= (w0 + w1) * 685;
                int a = Integer.highestOneBit(w2) ^ w1;
                int sh = v & 31;
                int b = w2 + (a + (w0 >>> sh));
                int u;
                // (seed ^ w1) < 1 holds when the xor is zero or negative.
                if ((seed ^ w1) < 1) u = b - w1 * b;
                else u = ((w0 | w0) ^ w0 & 0x3E0) + Integer.rotateLeft(w1, w1 & 31);
                // w1 - (w1 + w1) is -w1 with wraparound.
                int d = w1 - (w1 + w1);
                w1 = d - (w0 ^ d);
                // (w1 + w1) * 923 - w1 equals 1845 * w1, and 1845 is odd and so invertible modulo
                // 2^32, so this holds only when w1 is 0.
                if ((w1 + w1) * 923 == w1) {
                    int bumped = w0 ^ (u << sh ^ ((w0 | v) ^ w0 & 0x303));
                    w0 = bumped - (bumped + v - (w1 + v));
                } else {
                    w1 ^= seed ^ u;
                }
                w2 = u ^ (Integer.reverseBytes(v) ^ w1);
            }
        }
        // The high word holds the rotated mix and the low word holds w2 zero-extended.
        return (long) (Integer.rotateLeft(w2, 29) + w1 ^ w0) << 32 ^ w2 & 0xFFFFFFFFL;
    }

    /** Scramble a number. */
    public int scrambleInt(int v0) {
        int s0 = seed ^ v0;
        int s1 = Integer.reverse(s0) ^ 0x4C1080A;

        // (s1 + v0) * 83 is taken & 3, selecting one of four ways to build s2.
        int t = (s1 + v0) * 83 & 3;
        int loops = 2;
        int s2;
        if (t != 0) {
            int mixed;
            if (t != 1) {
                if (t == 2) {
                    mixed = Integer.reverseBytes(s0) ^ s1;
                } else {
                    mixed = (seed + s0) ^ (s1 << 10);
                }
            } else {
                mixed = (Integer.reverseBytes(seed) ^ s0) ^ seed * s0;
            }
            s2 = 0x4C1080A ^ mixed;
        } else {
            s2 = 79_759_370 - ((s1 >>> (s1 & 31)) - (s1 ^ s0));
        }
        // s0 + (s2 - s0) is s2, so v equals s2.
        int v = s0 + (s2 - s0);
        int w = v - (v >>> (s2 & 31)) - (s2 ^ s1);

        // Two passes, with loops equal to 1 and then 0 inside the body.
        while (loops-- > 0) {
            int vv = s1 + (Integer.rotateRight(s1, v0 & 31) - ((s1 | s2) ^ s1 & 0x3AA));
            // This groups as vv ^ (w + loops + (vv + vv) * 653).
            s1 = vv ^ w + loops + (vv + vv) * 653;
        }
        return Integer.rotateLeft(s2, 4) + s1 ^ w;
    }

    /** Mix values, then selection sort them. */
    public int[] selectionSortInts(int[] src, boolean desc) {
        int a0 = seed;
        int rev = Integer.reverseBytes(a0);
        int a2 = 79_759_657;
        int a1 = rev ^ 0x4C10929;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // & binds tighter than ^, so the inner term is (seed | a1) ^ (a1 & 0x7C).
            int x = a0 - (((seed | a1) ^ a1 & 0x7C) - (a1 >> (a1 & 31)));
            // - binds tighter than &, so sel = (x - a2) & 3.
            int sel = x - a2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    Integer.bitCount(a1);
                }
            } else {
                a2 += Integer.rotateRight(a2, a2 & 31) - Integer.rotateLeft(a2, v & 31);
            }
            // The two a2 terms cancel, so qq equals x.
            int qq = x ^ a2 ^ a2;
            a1 = Integer.rotateLeft(qq, qq & 31);
            a0 = qq - seed - (x ^ x);
            a2 = qq ^ (qq + a0) * 747 - (a1 + qq);
            // out holds the mixed values, not the inputs, and those mixed values are what gets
            // sorted.
            out[i] = Integer.rotateLeft(a2, 8) ^ a0 ^ a1;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each outer pass finds the smallest remaining value (or the largest with desc) and
            // swaps it to position i; when pick stays at i the swap does nothing. Ascending, {5,
            // -2, 9} becomes {-2, 5, 9}; with desc it becomes {9, 5, -2}. At n = 32 this is 496
            // comparisons.
            int pick = i;
            for (int k = i + 1; k < n; k++) {
                // The strict comparison keeps the earliest of equal values as pick.
                boolean less = desc ? (out[k] > out[pick]) : (out[k] < out[pick]);
                if (less) pick = k;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /** Transform values. */
    public int[] transformInts(int[] v) {
        int z0 = seed;
        int rev = Integer.reverseBytes(z0);
        int z2 = 79_759_866;
        int z1 = rev ^ 0x4C109FA;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                // z1 and seed stay fixed here, so three xors of the same term net a single xor.
                z0 ^= z1 >>> (seed & 31);
            }
            // + binds tighter than &, so this tests (z2 + x) & 3.
            if ((z2 + x & 3) == 1) {
                z2 ^= z1 >>> (z0 & 31) ^ Integer.rotateLeft(z2, z2 & 31);
            }
            // From here each output depends on the element x through z0, z1 and z2.
            z0 = z1 - x;
            z1 = (z1 + z0) * 179 + (z0 >> (z2 & 31));
            z2 += Integer.highestOneBit(x) ^ z2;
            // ^ binds looser than -, so this is (rotateLeft(z2, 20) - z1) ^ z0.
            out[i] = Integer.rotateLeft(z2, 20) - z1 ^ z0;
        }
        return out;
    }

    /** Hash a long array, read back to front. */
    public long hashLongArray(long[] z) {
        int j0 = seed;
        int j1 = Integer.bitCount(j0) ^ 0x4C10999;

        int n = (z == null) ? 0 : Math.min(z.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are visited from index n - 1 down to 0, within the first 32.
            long val = z[n - 1 - i];

            int inner = j0 ^ j1 + j1;
            int shifted = inner - (79_759_769 << (inner & 31));
            int sum = j1 + shifted;
            // sum - sum is zero, so j0 becomes shifted - seed.
            int zero = sum - sum;
            j0 = shifted + (zero - seed);
            // (int) (val ^ val >>> 32) folds the long's two halves by xor, the same fold
            // Long.hashCode uses.
            j1 = zero ^ zero - j0 - (zero - (int) (val ^ val >>> 32));

            for (int k = 0; k < 3; k++) {
                int sh = j1 & 31;
                // >>> binds tighter than <, and 79_759_769 >>> sh is 19 at sh 22 and 9 at sh 23,
                // so the first branch runs exactly when sh is 23 or more.
                if (79_759_769 >>> sh < 16) {
                    j0 ^= 79_759_769 + j0 ^ (Integer.highestOneBit(j1) ^ j1);
                } else {
                    j1 -= Integer.rotateLeft(79_759_769, sh);
                }
            }
        }
        // The high word mixes the constant with j0 and j1; the low word is the constant's own
        // bits.
        return (long) (Integer.rotateLeft(79_759_769, 14) ^ j0 ^ j1) << 32 ^ 79_759_769 & 0xFFFFFFFFL;
    }

    /** Reduce to int. */
    public int reduceInt(int seed0) {
        int e0 = seed ^ seed0;
        Integer.reverseBytes(e0);
        // e2 xors e0 with its lowest set bit and with itself rotated right by its own low five
        // bits.
        int e2 = Integer.lowestOneBit(e0) ^ e0 ^ Integer.rotateRight(e0, e0 & 31);
        int wall = 79_759_187;
        for (int k = 0; k < 4; k++) {
            // e0 + e0 wraps; when the test fails, wall moves to e2 + k, so later passes compare
            // against that value.
            if (e0 + e0 == wall) e0 ^= e0 - seed0;
            else wall = e2 + k;
        }
        int rounds = 4;
        int cur;
        // Four passes that only set cur to seed.
        do {
            cur = seed;
        } while (--rounds > 0);
        int a = e2 ^ e2 * seed0;
        int b = a + cur ^ ((e0 | a) ^ e0 & 0x150);
        // b ^ b is zero, so c is e0 - cur.
        int c = e0 - cur ^ (b ^ b);
        // This groups as e0 ^ (rotateLeft(c, 18) + ((c >> (seed0 & 31)) ^ b)).
        return e0 ^ Integer.rotateLeft(c, 18) + (c >> (seed0 & 31) ^ b);
    }

    /** Scramble text to printable range. */
    public String scrambleText(String s) {
        int z1 = Integer.reverse(seed) ^ 0x4C10AFF;
        int z2 = 79_760_127;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // + binds tighter than ^, so this is bitCount(z2) ^ z2 ^ (seed + z2).
            int q0 = Integer.bitCount(z2) ^ z2 ^ seed + z2;
            z1 ^= Integer.rotateRight(q0, z1 & 31);
            int q = q0 - Integer.rotateLeft(q0, z1 & 31);
            // The input character affects only this branch choice; it does not enter the output
            // value directly.
            if (((ch | z2) ^ z2 & 0x5D) > q) {
                z1 += (z2 + z2) * 93 ^ (z1 ^ z1);
                // (z1 ^ z1) is zero, so q becomes q + seed + q.
                q -= (z1 ^ z1) - (seed + q);
            } else {
                Integer.rotateRight(z1, z2 & 31);
                Integer.lowestOneBit(z2);
            }
            // z2 restarts from seed * q for every character.
            z2 = seed * q;
            for (int j = 0; j < 3; j++) {
                // The product wraps, so this signed test depends on overflow as well as sign.
                if (z2 * q < z2) {
                    z1 -= ((z2 | z1) ^ z2 & 0x228) + (q >> (z1 & 31));
                } else {
                    int m = z1 + q;
                    z2 ^= m + m;
                }
            }
            // Masking to 6 bits and adding 32 keeps every output character between 32 (space) and
            // 95 (underscore); the output length is min(length, 64).
            char outCh = (char) (((Integer.rotateLeft(z2, 12) ^ q ^ z1) & 0x3F) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /** Hash a string with a seed, read back to front. */
    public int hashStringSeeded(String s, int salt0) {
        int q0 = salt0 ^ seed;
        int rev = Integer.reverseBytes(q0);
        int q2 = 79_759_654;
        int q1 = rev ^ 0x4C10926;

        String z = (s == null) ? "" : s;
        int n = Math.min(z.length(), 64);
        for (int i = 0; i < n; i++) {
            // Within the first 64 characters, text is read last to first.
            char ch = z.charAt(n - 1 - i);
            q1 ^= (q2 + q2) * 111;
            // q0 ^ q0 is zero, so the first branch runs only when q2 is negative.
            if ((q0 ^ q0) > q2) {
                q0 += (q1 + q0) * 719;
                q1 = ((q0 | q2) ^ q0 & 0xF4) + Integer.rotateLeft(q2, seed & 31);
            } else {
                q2 = seed * q1;
            }
            int steps = 1;
            // The body runs once; the equality test uses a wrapping product.
            while (steps-- > 0) {
                if ((seed + q1) * 435 == 27) {
                    q0 *= ch;
                } else {
                    // q0 - (q0 + q2) leaves -q2.
                    q0 -= q0 + q2;
                }
            }
            int mix = ((q1 | q2) ^ q1 & 0x2B8) + (q0 + q0) * 33;
            q0 = (mix + q1) * 825 ^ mix;
        }
        // ^ binds looser than -, so the result is (rotateLeft(q2, 6) - q1) ^ q0.
        return Integer.rotateLeft(q2, 6) - q1 ^ q0;
    }

    /** Fold string into int. */
    public int foldString(String txt, int s0) {
        int m0 = s0 ^ seed;
        int bits = Integer.bitCount(m0);
        int m2 = 79_760_095;
        int m1 = bits ^ 0x4C10ADF;

        String src = (txt == null) ? "" : txt;
        // The first 64 characters are read front to back.
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int z = 3;
            // Three passes, each recomputing m1 from its rotated self minus (m0 + c) and then
            // subtracting highestOneBit(seed) ^ m0 from m0.
            while (z-- > 0) {
                m1 = Integer.rotateRight(m1, seed & 31) - (m0 + c);
                m0 -= Integer.highestOneBit(seed) ^ m0;
            }
            m1 ^= m0 ^ Integer.bitCount(m0);
            m2 = Integer.rotateLeft(m1, c & 31);
            // + binds tighter than ^, so this is (c + m1) ^ (m1 + m2).
            m0 = c + m1 ^ m1 + m2;
        }
        return Integer.rotateLeft(m2, 20) + m1 ^ m0;
    }

    /** Mix values, then selection sort them in the given direction. */
    public int[] sortIntsDirected(int[] src, boolean desc) {
        int g0 = seed;
        int g1 = 0x4C108E1 ^ Integer.bitCount(g0);

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i] ^ g0;
            int cur = seed;
            int g2 = v ^ g0 >>> (cur & 31);
            // g1 is shifted left by seed & 31 for each element before the four rounds, so for a
            // nonzero shift its low bits fill with zeros first.
            g1 <<= cur & 31;
            Integer.bitCount(cur);
            Integer.rotateLeft(g0, g1 & 31);
            for (int k = 0; k < 4; k++) {
                // This is g1 ^= g1 - seed, repeated four times.
                g1 ^= g1 - seed;
            }
            a[i] = Integer.rotateLeft((g1 ^ g0) + (g2 ^ g2), 29) ^ g0 ^ g1;
        }
        // Selection sort as in selectionSortInts: with desc true the largest value comes first,
        // otherwise the smallest.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = desc ? (a[j] > a[best]) : (a[j] < a[best]);
                if (cond) best = j;
            }
            int tmp = a[i]; a[i] = a[best]; a[best] = tmp;
        }
        return a;
    }

    /** Tag keys with a hash suffix. */
    public Map<String, String> tagKeys(Map<String, String> src, String suffix) {
        int t1 = Integer.bitCount(seed) ^ 0x4C107BF;

        Map<String, String> m = new LinkedHashMap<String, String>();
        if (src == null) return m;
        // The suffix argument is placed in front of each key, giving suffix, original key, hex
        // digits.
        String suf = (suffix == null) ? "" : suffix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // By precedence this is t1 + ((0x4C107BF ^ h) + (lowestOneBit(t1) ^ 0x4C107BF)).
            int t2 = t1 + ((0x4C107BF ^ h) + (Integer.lowestOneBit(t1) ^ 0x4C107BF));
            if ((Integer.bitCount(h) ^ 0x4C107BF) > 15) {
                Integer.reverseBytes(seed);
            }
            // t2 - t2 is zero, so t1 becomes t2 - (h + 79_759_295).
            t1 = t2 - (h + 79_759_295 ^ t2 - t2);
            int t3 = 79_759_248 + 79_759_295 * t1;
            // The hex part is rotateLeft(79_759_295, 24) + t1, xored with t3; t1 carries to the
            // next entry, so earlier keys shape later suffixes.
            String key = suf + k + Integer.toHexString(Integer.rotateLeft(79_759_295, 24) + t1 ^ t3);
            m.put(key, String.valueOf(e.getValue()));
        }
        return m;
    }

    /** Mix two operands into one int. */
    public int mixTwoInts(int a0, int b0) {
        int p = a0 ^ b0 ^ seed;
        int rev = Integer.reverseBytes(p);
        int r = 79_760_010;
        int q = rev ^ 0x4C10A8A;

        int s = Integer.highestOneBit(p) ^ q;
        int t = s + (s + s) * 27;
        // t is shifted left by its own low five bits.
        int u = t - (t << (t & 31));
        Integer.bitCount(79_760_010);
        // q stays fixed inside the loop, so r ends as r + 3 * q * q with wraparound; for q = 2
        // that adds 12.
        for (int loop = 0; loop < 3; loop++) {
            r += q * q;
        }
        // The result xors u, r rotated left by 28, and q.
        return u ^ Integer.rotateLeft(r, 28) ^ q;
    }

    /** Hash a 2D grid. */
    public long hashIntGrid(int[][] g) {
        int z0 = seed;
        int bits = Integer.bitCount(z0);
        int z2 = 79_759_353;
        int z1 = bits ^ 0x4C107F9;

        // At most 16 rows and 16 columns are read front to back; null rows are skipped.
        int R = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                int val = g[i][j];
                z2 += (Integer.reverse(z1) ^ z1) + (z2 + z2);
                // z1 becomes 2 * z1 - z1 * z1, with wraparound.
                z1 = z1 + z1 - z1 * z1;
                int w = z1 * val ^ z1 * z2;
                // The xor with reversed seed is compared signed against w itself.
                if ((Integer.reverseBytes(seed) ^ w) > w) {
                    w += seed * z1;
                    z1 = Integer.rotateLeft(z2, z1 & 31);
                } else {
                    z2 -= z1 + z1;
                }
                z0 = val + z2 ^ w;
                int k = 3;
                // Three passes with k = 3, 2, 1; each pass either pulls seed + z2 out of z0 or
                // stirs z2.
                do {
                    if (Integer.rotateRight(z0, k & 31) > k) {
                        z0 -= seed + z2;
                    } else {
                        z2 ^= (z1 + z1) * 677 ^ seed + z1;
                    }
                } while (--k > 0);
            }
        }
        // The high word holds the rotated mix and the low word holds z2 zero-extended.
        return (long) (Integer.rotateLeft(z2, 3) + z1 ^ z0) << 32 ^ z2 & 0xFFFFFFFFL;
    }

    /** Last index whose mixed value equals the key, or -1. */
    public int findMatchIndex(int[] xs, int key) {
        int h0 = seed ^ key;
        int h1 = Integer.bitCount(h0) ^ 0x4C10941;

        // Only the first 32 entries are scanned; a null or empty array returns -1.
        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < L; i++) {
            // ring is refilled for each element: slot 1 carries the element's top set bit and the
            // other slots come from the running state.
            int[] ring = new int[4];
            int v = xs[i];
            int t = h1 - ((0x4C10941 ^ h0) - h1 * h0);
            int w = t + ((h0 | t) ^ h0 & 0xE1);
            ring[0] = Integer.rotateLeft(w, 1);
            ring[1] = Integer.highestOneBit(v) ^ 0x4C10941;
            ring[2] = h0 + h0;
            ring[3] = (79_759_681 + h0) * 265;
            for (int j = 0; j < 4; j++) {
                // - binds tighter than ^, so h0 -= ((seed + 79_759_681) * 809) ^ (w - ring[j]).
                h0 -= (seed + 79_759_681) * 809 ^ w - ring[j];
            }
            int cyc = 4;
            // Four passes with cyc = 4, 3, 2, 1; a signed test against cyc picks which pair a, b
            // is xored into w.
            do {
                int a;
                int b;
                if (((h0 | seed) ^ h0 & 0x282) <= cyc) {
                    a = Integer.lowestOneBit(w) ^ h0;
                    b = (seed | h0) ^ h0 & 0x245;
                } else {
                    a = Integer.rotateRight(79_759_681, seed & 31);
                    b = Integer.bitCount(w) ^ w;
                }
                w ^= a ^ b;
            } while (--cyc > 0);
            h1 = w ^ (h0 + 79_759_681) * 909;
            // Every hit overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(79_759_681, 29) - h1 ^ h0) == key) found = i;
        }
        return found;
    }

    /** Salted per-key hashing variant. */
    public Map<String, String> hashKeysWithSalt(Map<String, String> src, String saltTail) {
        int u0 = seed;
        int rev = Integer.reverse(u0);
        int u2 = 79_759_931;
        int u1 = rev ^ 0x4C10A3B;

        Map<String, String> m = new LinkedHashMap<String, String>();
        if (src == null) return m;
        // saltTail goes in front of each key: saltTail, original key, hex suffix.
        String tail = (saltTail == null) ? "" : saltTail;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            int k1 = u2 - ((u1 ^ (u2 + seed) * 709) + u0) * 21;
            u2 = k1 - (k1 + k1 + (u0 + u0));
            Integer.rotateLeft(u0, seed & 31);
            u1 = u0 ^ u2;
            // The wrapping product is compared with u1; the key's hash hk enters the state only in
            // the first branch.
            if (u0 * u1 > u1) {
                u2 = ((u2 ^ Integer.rotateRight(u1, u2 & 31) + (u1 >> (hk & 31))) + u0) * 797;
            } else {
                u0 += u2 ^ u2 ^ u2 - u2;
            }

            // The suffix is (rotateLeft(u2, 30) - u1) ^ u0 in unsigned hex.
            String suffix = Integer.toHexString(Integer.rotateLeft(u2, 30) - u1 ^ u0);
            String out = tail + k + suffix;
            m.put(out, String.valueOf(e.getValue()));
        }
        return m;
    }

    /** Cumulative fold of longs. */
    public long[] accumulateLongs(int[] arr) {
        int w0 = seed;
        int bits = Integer.bitCount(w0);
        int w2 = 79_759_751;
        int w1 = bits ^ 0x4C10987;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            // Each element is used only through its low five bits, as a shift distance, so 3 and
            // 35 act alike.
            int sh = arr[i] & 31;
            w2 -= (w1 >> sh) - (seed + w2) * 271;
            int z1 = 4;
            int loops = 4;
            // The do-while runs four times.
            do {
                w0 ^= Integer.reverse(w2) ^ w2;
                w2 += (Integer.reverse(w1) ^ w2) + w1 * w0;
            } while (--loops > 0);
            int m = w0 - w0 + (w1 << (w2 & 31));
            // z1 counts four passes; (w2 + m) * 49 != 25 compares a wrapping product.
            while (z1-- > 0) {
                if ((w2 + m) * 49 != 25) {
                    m ^= w0 * m;
                } else {
                    w2 = m >> (seed & 31) ^ m * seed;
                }
            }
            w1 = Integer.rotateLeft(m, sh) ^ m;
            // run adds each packed term with long wraparound, so out[i] is the running total
            // through element i.
            run += (long) (Integer.rotateLeft(w2, 31) ^ w0 ^ w1) << 32 ^ w2 & 0xFFFFFFFFL;
            out[i] = run;
        }
        return out;
    }

    /** Split string into chunks at hash-triggered points. */
    public List<String> splitByHash(String text) {
        int s0 = seed;
        int rev = Integer.reverseBytes(s0);
        int s2 = 79_759_397;
        int s1 = rev ^ 0x4C10825;

        String t = (text == null) ? "" : text;
        // Only the first 64 characters are split.
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int u = s1 + ((s1 >>> (s1 & 31)) - (s1 + ch));
            int w = (s2 + (Integer.rotateRight(s2, s2 & 31) - u * s2) + u) * 23;
            int k = 3;
            do {
                // Three passes with k = 3, 2, 1, each compared signed against reverse(seed) ^ u.
                if ((Integer.reverse(seed) ^ u) < k) {
                    w -= (u + s0) * 547;
                } else {
                    u += Integer.lowestOneBit(u) ^ w;
                }
            } while (--k > 0);
            s2 = u + ch;
            s1 = u - (s2 - u - (Integer.lowestOneBit(s2) ^ s2));
            acc.append(ch);
            // A cut follows the current character whenever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(s2, 23) ^ s0 ^ s1) & 2) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept; null or empty text yields an empty list.
        if (acc.length() > 0) parts.add(acc.toString());
        return parts;
    }

    /** Mix values, then insertion sort them. */
    public int[] insertionSortInts(int[] src, boolean desc) {
        int g0 = seed;
        int rev = Integer.reverseBytes(g0);
        int g2 = 79_759_277;
        int g1 = rev ^ 0x4C107AD;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int sh = g1 & 31;
            // Precedence gives ((g0 ^ (rotateLeft(g2, sh) - rotateLeft(g1, sh))) + v) * 965, which
            // is then xored with highestOneBit(seed) ^ g1.
            int t = ((g0 ^ Integer.rotateLeft(g2, sh) - Integer.rotateLeft(g1, sh)) + v) * 965
                    ^ (Integer.highestOneBit(seed) ^ g1);
            g2 = t - g1 + (Integer.reverse(v) ^ t);
            g0 = t + (t + g2) * 929;
            int x = g1 - (g1 + g1) * 721;
            int y = x ^ (Integer.bitCount(v) ^ x) + (g2 + v);
            g1 = y ^ g0 ^ v * y;
            a[i] = Integer.rotateLeft(g2, 26) - g1 ^ g0;
        }
        // Insertion sort: each a[i] is lifted out as key, earlier larger values (or smaller ones
        // with desc) shift right by one, and key drops into the gap. Ascending, {4, 1, 3} becomes
        // {1, 4, 3} and then {1, 3, 4}. Strict comparisons leave equal values in their order.
        for (int i = 1; i < n; i++) {
            int key = a[i];
            int j = i - 1;
            // j >= 0 is checked first, so a[j] is never read at index -1.
            while (j >= 0 && (desc ? (a[j] < key) : (a[j] > key))) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /** Rebuild a map's keys with a salt prefix and hash suffix. */
    public Map<String, String> hashKeysSalted(Map<String, String> src, String salt0) {
        int c0 = seed;
        int rev = Integer.reverse(c0);
        int c2 = 79_760_094;
        int c1 = rev ^ 0x4C10ADE;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        // salt0 goes in front of each key: salt0, original key, hex suffix.
        String p = (salt0 == null) ? "" : salt0;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            // The product wraps before the signed comparison with c0.
            if ((c2 + hk) * 769 > c0) {
                c2 = c1 - c2;
                c0 ^= c2 - hk;
            } else {
                c1 ^= (c1 | c0) ^ c1 & 0x27B;
            }
            int d = c2 - (seed * c0 ^ (c2 ^ c2));
            // d ^ (c0 ^ d) reduces to c0, so w starts as c0.
            int w = d ^ (c0 ^ d);
            int loops = 2;
            // Two passes with loops = 2 and then 1; c1 xors in c0 + loops each time.
            do {
                w = (seed + c0) * 501 - w * c1;
                c1 ^= c0 + loops;
            } while (--loops > 0);
            c2 = w + (c1 >>> (hk & 31));

            // The suffix is rotateLeft(c2, 12) ^ c0 ^ c1 in unsigned hex; the state carries to the
            // next entry.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(c2, 12) ^ c0 ^ c1);
            String old = String.valueOf(e.getValue());
            out.put(newKey, old);
        }
        return out;
    }

    /** Fold longs into a single hash, read back to front. */
    public long foldLongs(long[] src) {
        int s0 = seed;
        int rev = Integer.reverseBytes(s0);
        int s2 = 79_759_346;
        int s1 = rev ^ 0x4C107F2;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            // Within the first 32 elements, values are read last to first.
            long val = src[n - 1 - i];
            // Folds the two halves of the long by xor into one int.
            int lo = (int) (val ^ (val >>> 32));
            s0 -= (s0 | seed) ^ s0 & 0x30B;
            s2 = s1 >> (seed & 31);
            int t = s1 - (s2 * lo ^ (s1 + lo) * 325);
            int branch;
            // The addition wraps: for a positive seed this holds unless s2 + seed overflows, and
            // for zero or a negative seed it fails unless the sum wraps.
            if (s2 + seed > s2) {
                t -= s0 >>> (s0 & 31);
                branch = Integer.rotateRight(t, seed & 31) + (seed + s0);
            } else {
                branch = (lo | s0) ^ s0 & 0x141 ^ (s0 ^ s2);
            }
            s1 = (t ^ branch) - ((s0 + s2) * 275 + (s2 << (s2 & 31)));
        }
        // The high word holds (rotateLeft(s2, 13) - s1) ^ s0 and the low word holds s2
        // zero-extended.
        return (long) (Integer.rotateLeft(s2, 13) - s1 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
    }

    /** Pairwise hash ending in a gcd. */
    public long pairHash(int x, int y) {
        int p = x ^ y ^ seed;
        int q = Integer.reverseBytes(p) ^ 0x4C1089A;
        int r = p + q * q;
        int t = 0x4C1089A ^ (r ^ r);
        int u = q - ((seed | r) ^ r & 0x2E9);
        int w = t ^ (t >> (r & 31)) + ((u | r) ^ u & 0x16D);
        int z = w - r * w;
        // r and z stay fixed, so the two xors of r * z cancel and u leaves the loop as it entered.
        for (int loops = 0; loops < 2; loops++) {
            u ^= r * z;
        }

        // This is computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648 without
        // overflow; adding a low byte and 1 makes x1 at least 1, and the same holds for y1.
        long x1 = Math.abs((long) x) + (r & 0xFF) + 1L;
        long y1 = Math.abs((long) y) + (z & 0xFF) + 1L;
        // Euclid's algorithm
        long g = x1;
        long h = y1;
        // y1 is at least 1, so the first remainder never divides by zero, and the gcd ends at
        // least 1. Example: (12, 18) goes to (18, 12), (12, 6), (6, 0), giving g = 6.
        while (h != 0L) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }
        // The int r ^ (rotateLeft(z, 2) - u) is sign-extended to long before the xor with g, so a
        // negative value sets all of the high 32 bits.
        return g ^ (r ^ Integer.rotateLeft(z, 2) - u);
    }

    /** Hash a 2D grid. */
    public long hashNested(int[][] g) {
        int q0 = seed;
        int rev = Integer.reverseBytes(q0);
        int q2 = 79_759_496;
        int q1 = rev ^ 0x4C10888;

        // At most 16 rows and 16 columns are read front to back; null rows are skipped.
        int R = (g == null) ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = g[r];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int c = 0; c < C; c++) {
                int v = g[r][c];
                int x = Integer.highestOneBit(v) ^ q0;
                // This is x ^ ((x + x) * 95).
                int y = x ^ (x + x) * 95;
                int w = q2 * v;
                q1 = ((w + w) * 695 ^ y * q0) + y;
                int z = q0 * q1;
                q2 = w + z;
                int cap = 1;
                // The body runs once.
                while (cap-- > 0) {
                    q2 = q2 + (q0 + q0) * 419 + ((q1 + q0) * 737 ^ z);
                }
            }
        }
        // The high word holds (rotateLeft(q2, 30) - q1) ^ q0 and the low word holds q2
        // zero-extended.
        return (long) (Integer.rotateLeft(q2, 30) - q1 ^ q0) << 32 ^ q2 & 0xFFFFFFFFL;
    }

    /** Mix a single int. */
    public int mixBits(int seed0) {
        int k0 = seed ^ seed0;
        int rev = Integer.reverseBytes(k0);
        int k2 = 79_759_752;
        // k1 adds k0 rotated right by seed & 31 to the xored reversal.
        int k1 = (rev ^ 0x4C10988) + Integer.rotateRight(k0, seed & 31);
        int z0 = 79_759_752 - seed + k0 * 79_759_752;
        int loop = 2;
        // Two passes with loop = 2 and then 1; z0 stays fixed, so sh is the same in both.
        do {
            int sh = z0 & 31;
            int r = k2 - (Integer.rotateRight(z0, sh) ^ k2 + z0);
            k2 = r ^ Integer.rotateLeft(r, sh) - (r + loop);
        } while (--loop > 0);
        int t = k2 - ((z0 | seed0) ^ z0 & 0xE6);
        // t is shifted right by its own low five bits, keeping its sign.
        int u = t >> (t & 31);
        // The seed0 term is multiplied, xored with u and rotated before being xored with z0 and
        // k1.
        return Integer.rotateLeft((seed0 + u) * 289 ^ u, 24) ^ z0 ^ k1;
    }

    /** Group ints into sorted buckets, read back to front. */
    public Map<Integer, List<Integer>> bucketSorted(int[] v) {
        int b0 = seed;
        int rev = Integer.reverse(b0);
        int b2 = 79_759_297;
        int b1 = rev ^ 0x4C107C1;
        int n = (v == null) ? 0 : Math.min(v.length, 32);

        // TreeMap orders keys, so buckets come back in ascending key order whatever the hit order.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are read last to first, so each bag lists its values in reverse input
            // order.
            int x = v[n - 1 - i];
            b2 ^= b2 - b0 - (seed ^ b0);
            int kB = b0 ^ ((b1 | b1) ^ b1 & 0xE4);
            int s = 2;
            do {
                b1 = kB >>> (b2 & 31) ^ b2 + b2 ^ ((b2 | seed) ^ b2 & 4) + ((b1 | b2) ^ b2 & 0x135);
            } while (--s > 0);
            b0 = ((b2 | seed) ^ b2 & 0x85) - (kB >>> (b1 & 31));
            b1 = (b1 ^ Integer.rotateRight(b2, b0 & 31)) - (b2 >>> (x & 31));
            // Clearing the sign bit keeps the key non-negative, so % 13 gives 0 to 12.
            int bucket = ((Integer.rotateLeft(b2, 14) + b1 ^ b0) & 0x7FFFFFFF) % 13;

            List<Integer> bag = buckets.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                buckets.put(bucket, bag);
            }
            // The bag stores x ^ b1, not x.
            bag.add(Integer.valueOf(x ^ b1));
        }
        return buckets;
    }

    /** Histogram of chars over 9 bins. */
    public int[] countCharHashes(String s) {
        int h0 = seed;
        int rev = Integer.reverse(h0);
        int h2 = 79_759_775;
        int h1 = rev ^ 0x4C1099F;

        String txt = (s == null) ? "" : s;
        int n = Math.min(txt.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);
            int cur = seed;
            int t = h0 + (h2 ^ h1 ^ h0 * cur);
            // The character enters h0 through h1 - ch, which is then xored with reverse(cur) ^ h1.
            h0 = t - ((t ^ cur) + (h1 ^ h1)) + (h1 - ch ^ (Integer.reverse(cur) ^ h1));
            int loop = 4;
            // Four passes with loop = 4 down to 1 inside the body.
            do {
                if (((h1 | h2) ^ h1 & 0x372) <= loop) {
                    h0 -= h1 << (seed & 31);
                } else {
                    h1 += h0 * h2;
                }
            } while (--loop > 0);
            // ring is rebuilt for each character from h0 and h1 and then folded into h2.
            int[] ring = {(h1 | h1) ^ h1 & 0x15F, Integer.rotateRight(h1, seed & 31), h0 - seed, h0 ^ h1};
            for (int j = 0; j < 4; j++) {
                h2 -= (ring[j] | h0) ^ h0 & 0x172 ^ Integer.rotateRight(h0, h0 & 31);
            }
            h2 -= (h0 | h1) ^ h0 & 0x320 ^ (Integer.highestOneBit(h1) ^ h0);
            // Bin indexes run 0 to 8 after the sign bit is cleared.
            int bin = ((Integer.rotateLeft(h2, 14) - h1 ^ h0) & 0x7FFFFFFF) % 9;
            // Each character adds 1 to 4 to one bin, so the bins sum to between n and 4n; five
            // characters give a total from 5 to 20.
            hist[bin] += (h1 & 3) + 1;
        }
        return hist;
    }

    /** Scramble text to printable range. */
    public String scrambleChars(String s) {
        int a0 = seed;
        int rev = Integer.reverse(a0);
        int a2 = 79_759_379;
        int a1 = rev ^ 0x4C10813;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // Four rounds per character, with the round number q mixed into a1.
            for (int q = 0; q < 4; q++) {
                a0 -= (a1 | a2) ^ a1 & 0x23;
                a1 = a1 + q ^ (a2 + a0) * 223;
            }
            int t = a2 * a1;
            a0 += (a1 + t) * 181 + (a0 >> (t & 31));
            a2 = t + a0;
            // - and + bind tighter than ^, so this is a1 - ((a1 - c) ^ (a2 + seed)).
            int u = a1 - (a1 - c ^ a2 + seed);
            a1 = u ^ seed + u;
            // The 6-bit mask plus 32 keeps output characters between 32 and 95; the output length
            // is min(length, 64).
            char z = (char) (((Integer.rotateLeft(a2, 15) - a1 ^ a0) & 0x3F) + 32);
            sb.append(z);
        }
        return sb.toString();
    }

    /** Count each string with a hash suffix. */
    public Map<String, Integer> countSaltedStrings(String[] src) {
        int q0 = seed;
        int rev = Integer.reverseBytes(q0);
        int q2 = 79_759_366;
        int q1 = rev ^ 0x4C10806;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = src[i];
            int hs = (s == null) ? 0 : s.hashCode();
            // + binds tighter than &, so sel = (q0 + seed) & 3.
            int sel = q0 + seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        q1 += q2 * q1;
                    } else {
                        // This arm runs only when sel is 3, so the ternary takes its second
                        // operand, seed * q1 + (q1 + hs).
                        q0 += sel != 3 ? q2 + q2 : seed * q1 + (q1 + hs);
                    }
                } else {
                    q0 += q0 * q2;
                }
            } else {
                q2 ^= (q0 ^ q1) - (seed + q2) * 549;
            }
            int t = q1 * q2 ^ (Integer.reverseBytes(q2) ^ q2);
            q2 = (Integer.bitCount(t) ^ q0) - (q0 - seed) + t;
            q1 = (Integer.bitCount(q0) ^ q0) - (q2 >>> (hs & 31));
            // The key is the trimmed string plus one or two hex digits; a null element counts
            // under an empty base.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(q2, 2) - q1 ^ q0) & 0x1F);

            // A missing key starts at 1 and a present key goes up by 1, in first-seen order.
            Integer prev = m.get(key);
            int nxt = (prev == null) ? 1 : prev.intValue() + 1;
            m.put(key, Integer.valueOf(nxt));
        }
        return m;
    }

    /** Mix an int that was first passed through a {@link Mixer}. */
    public int mixWithScrambler(int v) {
        // A new Mixer is built on every call and its mixInt result for v becomes s1, so the rest
        // depends on v only through s1, together with seed.
        Mixer mx = new Mixer();
        int s1 = mx.mixInt(v);
        int s0 = seed ^ s1;
        int s2 = Integer.reverseBytes(s0) ^ 0x4C107E2;

        int r = s0 ^ s0 >>> (s1 & 31);
        int w = s2 >>> 2 ^ 79_759_330 << (s2 & 31);
        int loops = 2;
        while (loops-- > 0) {
            // & binds tighter than ^, so the subtracted term is (seed | w) ^ (w & 0xB).
            r = Integer.rotateRight(r, r & 31) - ((seed | w) ^ w & 0xB);
            w -= (r + r) * 151 + Integer.rotateRight(w, 2);
        }
        // This groups as (rotateLeft(...) - (w ^ (((r | w) ^ (r & 0x14E)) + (r + w) * 171))) ^ r.
        return Integer.rotateLeft((s1 + r) * 139 ^ r * r, 9)
                - (w ^ ((r | w) ^ r & 0x14E) + (r + w) * 171) ^ r;
    }

    /** Mix a single int. */
    public int foldInt(int value) {
        int s0 = seed ^ value;
        int s1 = Integer.reverse(s0) ^ 0x4C10AB0;
        int s2 = s0 - (seed + s1) - (79_760_048 >>> (value & 31));
        Integer.rotateLeft(s2, s2 & 31);
        // The added term does not depend on s1, so after four passes s1 has gained four times
        // (highestOneBit(79_760_048) ^ 0x4C10AB0), with wraparound.
        for (int k = 0; k < 4; k++) {
            s1 += Integer.highestOneBit(79_760_048) ^ 0x4C10AB0;
        }
        // This groups as 0x4C10AB0 ^ (((s1 + value) * 427) - (bitCount(value) ^ s1)).
        int s3 = 0x4C10AB0 ^ (s1 + value) * 427 - (Integer.bitCount(value) ^ s1);
        int s4 = s1 ^ (Integer.highestOneBit(s2) ^ s1) + (s3 - s1);
        return Integer.rotateLeft(s3, 8) + s4 ^ s2;
    }

    /** Count each string with a hash suffix. */
    public Map<String, Integer> countTaggedStrings(String[] src) {
        int p0 = seed;
        int bits = Integer.bitCount(p0);
        int p2 = 79_760_061;
        int p1 = bits ^ 0x4C10ABD;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = src[i];
            int hs = (s == null) ? 0 : s.hashCode();
            int sum = p2 + p1;
            // sel takes the low two bits of p2 + p1.
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            p2 ^= p1 * hs + (p1 ^ hs);
                        }
                    } else {
                        p1 -= p2 * hs ^ p2 - p1;
                    }
                }
            } else {
                p2 -= (p0 + p2) * 995 ^ sum;
            }
            // p2 - p2 is zero, so t = p1 - p1 * p2.
            int t = p1 - (p1 * p2 ^ p2 - p2);
            p0 = (Integer.highestOneBit(t) ^ t) + (t + t);
            int u = t * seed + (p2 + p0);
            // With u fixed, p2 is replaced four times by (p2 + u) * 471.
            for (int k = 0; k < 4; k++) {
                p2 = (p2 + u) * 471;
            }
            p1 = u - (Integer.bitCount(hs) ^ p0);
            p2 = (seed ^ p1) - Integer.rotateRight(p2, p1 & 31);
            // The key is the trimmed string plus one or two hex digits from a 5-bit value.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(p2, 15) - p1 ^ p0) & 0x1F);

            Integer prev = m.get(key);
            int nxt = (prev == null) ? 1 : prev.intValue() + 1;
            m.put(key, Integer.valueOf(nxt));
        }
        return m;
    }

    /** Rebuild a map's keys with a tag prefix and hash suffix. */
    public Map<String, String> rekeyMap(Map<String, String> src, String tag) {
        int r0 = seed;
        int rev = Integer.reverseBytes(r0);
        int r2 = 79_759_186;
        int r1 = rev ^ 0x4C10752;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String tg = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = r0 ^ Integer.rotateLeft(r1, r0 & 31) + (r2 ^ r1);
            // The product wraps, so this inequality is not a plain comparison of seed with zero.
            if ((seed + t) * 905 != t) {
                r1 = r1 - ((Integer.lowestOneBit(t) ^ t) - (r2 + t) * 451) - (r2 - seed);
            } else {
                r2 = r1 - t;
            }
            int u = t + (hk + r1 ^ t * t);
            // u - u is zero, so r0 equals u.
            r0 = u ^ u - u;
            for (int j = 0; j < 4; j++) {
                r1 += (r1 | r2) ^ r1 & 0x3B7 ^ ((r2 | r2) ^ r2 & 0x1CB);
                // r2 += r2 + r2 triples r2, so four passes leave it 81 times its earlier value
                // with wraparound; 2 would become 162.
                r2 += r2 + r2;
            }
            // Key layout is tag, original key, hex suffix; the state carries to the next entry.
            String newKey = tg + k + Integer.toHexString(Integer.rotateLeft(r2, 4) + r1 ^ r0);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Count each string with a hash suffix. */
    public Map<String, Integer> countMixedStrings(String[] src) {
        int c0 = seed;
        int rev = Integer.reverse(c0);
        int c2 = 79_759_628;
        int c1 = rev ^ 0x4C1090C;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = src[i];
            int hs = (s == null) ? 0 : s.hashCode();
            int t = (c2 + ((c0 >>> (seed & 31)) - (c0 >> (c0 & 31))) ^ (Integer.reverse(hs) ^ c1))
                    - (c1 + c1 + Integer.rotateLeft(c1, seed & 31));
            // t ^ t is zero, so c2 restarts at 0 for each string.
            c2 = t ^ t;
            c1 = (c1 >>> (hs & 31)) + ((Integer.lowestOneBit(seed) ^ c2) + (c2 - seed));
            int loops = 4;
            // Four passes; the equality test uses a wrapping product.
            while (loops-- > 0) {
                if ((c2 + c0) * 625 == c0) {
                    c2 ^= Integer.reverse(c0) ^ c1;
                } else {
                    c0 += Integer.lowestOneBit(c0) ^ c2;
                }
            }
            // c0 is rebuilt from c2 and the string's hash before the key is formed.
            c0 = c2 ^ hs;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c2, 31) ^ c0 ^ c1) & 0x1F);

            Integer prev = m.get(key);
            int nxt = (prev == null) ? 1 : prev.intValue() + 1;
            m.put(key, Integer.valueOf(nxt));
        }
        return m;
    }

    /** Scramble text, read back to front, to printable range. */
    public String scrambleReversed(String s) {
        int a0 = seed;
        int rev = Integer.reverseBytes(a0);
        int a2 = 79_759_803;
        int a1 = rev ^ 0x4C109BB;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Within the first 64 characters, text is read last to first.
            char c = src.charAt(n - 1 - i);
            int t = a0 * a1 ^ a2 - seed;
            // sh, taken from the character's low five bits, is the rotation used in the four
            // passes below.
            int sh = c & 31;
            // a1 -= a1 - t sets a1 to t, so the three passes leave a1 equal to t.
            for (int j = 0; j < 3; j++) {
                a1 -= a1 - t;
            }
            a2 -= Integer.rotateLeft(t, t & 31) + (a1 - t);
            int u = t ^ (Integer.highestOneBit(a1) ^ a1);
            a1 -= (a2 | u) ^ a2 & 0x2EE;
            int loops = 4;
            while (loops-- > 0) {
                a1 = (a1 ^ Integer.rotateRight(a1, sh)) - (u - a2);
            }
            a0 = u ^ ((seed | u) ^ u & 0xE6 ^ (a2 ^ u));
            // The 6-bit mask plus 32 keeps each output character between 32 and 95.
            sb.append((char) (((Integer.rotateLeft(a2, 29) ^ a0 ^ a1) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Split string, read back to front, into chunks at hash-triggered points. */
    public List<String> splitReversed(String text) {
        int t0 = seed;
        Integer.bitCount(t0);
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        int t2 = 79_759_817;
        for (int i = 0; i < n; i++) {
            // Characters are taken last to first, so joining the chunks gives the first
            // min(length, 64) characters reversed; for example, "abcd" might split as "dc", "ba".
            char c = src.charAt(n - 1 - i);
            Integer.lowestOneBit(seed);
            int u = (Integer.lowestOneBit(t2) ^ t2) - (Integer.reverse(t0) ^ t2);
            // The low two bits of u, rotated right by t0 & 31, choose the update.
            int sel = Integer.rotateRight(u, t0 & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        t2 ^= (t2 | u) ^ t2 & 0x2C2 ^ Integer.rotateLeft(u, seed & 31);
                    } else if (sel != 3) {
                        u = t0 ^ t2 ^ (Integer.lowestOneBit(c) ^ t0);
                    } else {
                        t2 += t0 * t0;
                    }
                } else {
                    // Arithmetic right shift by the character's low five bits, before the add.
                    t2 >>= c & 31;
                    t2 += (t0 + u) * 895;
                }
            } else {
                t2 += Integer.rotateLeft(t2, t2 & 31) - (u ^ t2);
            }
            int loops = 1;
            while (loops-- > 0) {
                u += Integer.rotateLeft(t2, u & 31);
                t2 -= Integer.reverseBytes(seed) ^ t2;
            }
            acc.append(c);
            // A cut follows the current character when the low three bits of the mixed value are
            // zero.
            if (((Integer.rotateLeft(t2, 6) + u ^ t0) & 7) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) parts.add(acc.toString());
        return parts;
    }

    /** Mix two ints into one. */
    public int blendInts(int a, int b) {
        int p = b ^ a ^ seed;
        int rev = Integer.reverseBytes(p);
        int r = 79_759_871;
        int q = rev ^ 0x4C109FF;
        // The selector depends only on seed, so for a fixed seed every call takes the same branch.
        int sel = Integer.rotateRight(79_759_871, seed & 31) & 3;
        if (sel != 0) {
            if (sel != 1) {
                // ?: groups as p -= (sel != 2 ? 79_759_871 - q : p - seed); with sel 2 this leaves
                // p equal to seed.
                p -= sel != 2 ? 79_759_871 - q : p - seed;
            } else {
                r = 79_759_871 + (79_759_871 - seed - ((q | q) ^ q & 0x1E6));
            }
        } else {
            r = Integer.rotateRight(p, 31) - (p + p);
        }
        for (int k = 0; k < 3; k++) {
            // With r fixed, q gains rotateRight(r, seed & 31) three times.
            q += Integer.rotateRight(r, seed & 31);
        }
        int s = p - Integer.rotateRight(p, p & 31);
        int t = a + q;
        // q - q is zero, so w = t * 647.
        int w = q - q ^ t * 647;
        return Integer.rotateLeft(w + (t + Integer.rotateLeft(w, q & 31)), 9) ^ s ^ q;
    }

    /** Mix two ints into one. */
    public int combineInts(int a0, int b0) {
        int c0 = b0 ^ a0 ^ seed;
        int c1 = Integer.reverse(c0) ^ 0x4C108C9;

        // c1 ^ c1 is zero, so t = (c0 ^ rotateRight(79_759_561, a0 & 31)) + c1.
        int t = (c0 ^ Integer.rotateRight(79_759_561, a0 & 31)) + c1 ^ (c1 ^ c1);
        int u = c1 ^ (seed ^ t) - (Integer.highestOneBit(t) ^ c1);
        int w = (Integer.bitCount(a0) ^ u) - (79_759_561 - t) ^ 0x4C108C9;
        Integer.rotateRight(u, u & 31);
        Integer.lowestOneBit(seed);
        // Four xor-rotate rounds; if u's low five bits are 0 the rotation returns u, the xor makes
        // u zero, and it stays zero.
        for (int k = 0; k < 4; k++) {
            u ^= Integer.rotateLeft(u, u & 31);
        }
        return Integer.rotateLeft(w, 9) - u ^ t;
    }

    /** Fill byte array with hash bytes. */
    public byte[] scrambleBytes(byte[] src, int salt0) {
        int mask = salt0 ^ seed;
        Integer.reverseBytes(mask);

        // At most 32 bytes are produced; a null array gives an empty one.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        int acc = 79_759_385;
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // acc ^ acc cancels, so mix1 = acc >> (acc & 31).
            int mix1 = acc ^ acc ^ acc >> (acc & 31);
            // b is sign-extended to int before the or, so the byte -1 acts as 0xFFFFFFFF.
            int mix2 = acc ^ ((acc | b) ^ acc & 0xC);
            int mix3 = mix1 + (seed + mix1);
            // The rotation leaves mix2 unchanged when the distance is 0, or for values such as 0
            // and -1 at any distance.
            if (Integer.rotateLeft(mix2, mix3 & 31) == mix2) {
                mask ^= mask - b;
                mix2 = mix2 & 0x14E ^ (mix2 | mask);
            } else {
                mix3 = mix2 - mask;
            }
            int fold = Integer.reverseBytes(mix3) ^ mix2;
            acc = mix2 + (Integer.highestOneBit(b) ^ mix3 ^ fold);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) - mix3 ^ mask);
        }
        return out;
    }

    /** Tag map keys with a prefix and hash suffix. */
    public Map<String, String> tagMapKeys(Map<String, String> src, String tag) {
        int u0 = seed;
        int bits = Integer.bitCount(u0);
        int u2 = 79_759_791;
        int u1 = bits ^ 0x4C109AF;

        Map<String, String> hits = new LinkedHashMap<String, String>();
        if (src == null) return hits;
        String tg = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = u2 - (u1 >> (u1 & 31) ^ u0 - u1);

            // + binds tighter than &, so switch3 = (u1 + u0) & 3.
            int switch3 = u1 + u0 & 3;
            if (switch3 != 0) {
                if (switch3 != 1) {
                    if (switch3 != 2) {
                        u0 ^= Integer.rotateLeft(u0, t & 31) - (seed + t) * 729;
                    } else {
                        u1 -= ((u1 | t) ^ u1 & 0x110) + (Integer.bitCount(t) ^ t);
                    }
                } else {
                    u0 += t * u1 - (seed ^ u0);
                }
            } else {
                t ^= (u0 + hk) * 293;
            }
            int mix = (u0 | u1) ^ u0 & 0x5F;
            int w = t + (hk ^ u1) ^ Integer.reverseBytes(u0) ^ mix;
            // A rotation by 0 is u1 itself, so this tests u1 > 11.
            if (Integer.rotateLeft(u1, 0) > 11) {
                w ^= w - seed - ((seed | u0) ^ u0 & 0x243);
            } else {
                u1 -= ((u1 | w) ^ u1 & 0x328) - u0;
            }
            u2 = w + Integer.rotateRight(u1, w & 31);

            // Key layout is tag, original key, hex suffix; the state carries over, and equal new
            // keys overwrite.
            String out = tg + k + Integer.toHexString(Integer.rotateLeft(u2, 25) ^ u0 ^ u1);
            hits.put(out, String.valueOf(e.getValue()));
        }
        return hits;
    }

    /** Histogram of chars, read back to front, over 14 bins. */
    public int[] bucketCounts(String s) {
        int b0 = seed;
        int rev = Integer.reverse(b0);
        int b2 = 79_759_186;
        int b1 = rev ^ 0x4C10752;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < n; i++) {
            // Within the first 64 characters, text is read last to first.
            char ch = text.charAt(n - 1 - i);
            int x = b2 - ((seed | b0) ^ b0 & 0x1FE);
            int y = b0 + (b0 - ch);
            // The body runs once.
            int loops = 1;
            while (loops-- > 0) {
                b1 ^= Integer.rotateLeft(y, seed & 31) - Integer.rotateRight(x, seed & 31);
                x += (b1 | y) ^ b1 & 0x3DD;
            }
            b1 -= (x | x) ^ x & 0x174;
            b2 = x - (x + b1) * 451;
            b0 = y + (b1 ^ b1 ^ b1 + b1);
            int col = 4;
            // Four passes with col = 4 down to 1.
            do {
                b0 += Integer.rotateLeft(b1, b1 & 31);
                b1 = (b1 >> (b2 & 31)) - (b1 + b2) * 643;
            } while (--col > 0);
            // Bin indexes run 0 to 13 after the sign bit is cleared.
            int ui = ((Integer.rotateLeft(b2, 5) - b1 ^ b0) & 0x7FFFFFFF) % 14;
            // Each character adds 1 to 4 to one bin, so the totals lie between n and 4n.
            bins[ui] += (b1 & 3) + 1;
        }
        return bins;
    }

    /** Hash a 2D grid. */
    public long hashIntGridAlt(int[][] g) {
        int w0 = seed;
        int bits = Integer.bitCount(w0);
        int w2 = 79_759_654;
        int w1 = bits ^ 0x4C10926;

        int R = (g == null) ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = g[r];
            if (row == null) continue;
            // At most 16 columns per row are read front to back; null rows are skipped.
            int C = Math.min(row.length, 16);
            for (int c = 0; c < C; c++) {
                int v = g[r][c];
                int t = w2 - (Integer.lowestOneBit(v) ^ w0);
                // Two passes; each subtracts w0 - w1 from t and then xors w0 with its own double.
                for (int k = 0; k < 2; k++) {
                    t -= w0 - w1;
                    w0 ^= w0 + w0;
                }
                int u = w0 - ((Integer.lowestOneBit(v) ^ t) - ((t | w0) ^ t & 0x1CA))
                        - ((Integer.reverseBytes(seed) ^ w1) + (w1 + w1) * 785);
                // The shift binds tighter than ^, so w0 = u ^ (u >>> (t & 31)).
                w0 = u ^ u >>> (t & 31);
                w2 = Integer.rotateLeft(t, w0 & 31);
            }
        }
        // The high word holds (rotateLeft(w2, 3) + w1) ^ w0 and the low word holds w2
        // zero-extended.
        return (long) (Integer.rotateLeft(w2, 3) + w1 ^ w0) << 32 ^ w2 & 0xFFFFFFFFL;
    }
}
