/*
 * Provides independent seeded mixers that turn ints, longs, doubles, bytes, strings, token arrays,
 * maps and int matrices into hashes, rescaled values, split pieces, histograms, buckets or running
 * sums. Every method copies the current seed into local int state (usually s, h and t) and
 * advances that state once per input element with shifts, rotations, xors and multiplications that
 * wrap on overflow. Each output is taken from the state at that step. No method writes to a field,
 * so calls share nothing but the seed value and may run in any order, though changing seed changes
 * later results. One-dimensional arrays are cut to their first 32 elements, strings to 64
 * characters and matrices to 16 by 16, and null inputs are treated as empty.
 */
package app.hash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash76.HashMixer5;

/**
 * Seeded bit-mixing routines over ints, longs, doubles, strings and maps.
 */
public final class HashMixer6 {
    public final long salt = 974308488L;
    /**
     * Public and mutable; methods read it when initialising local state and again inside their
     * loops. With the default 192303, seed & 31 is 15, the shift or rotation amount many steps
     * use.
     */
    public int seed = 192303;

    /**
     * Mix doubles (bits) with a running mixer state; output scaled by state.
     */
    public double[] mixDoubles(double[] values) {
        int s = seed;
        int h = 0x3A12C53F ^ Integer.bitCount(s);
        if (values == null) {
            values = new double[0];
        }
        // The output has exactly n entries, so values past the first 32 are dropped rather than
        // passed through.
        int n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Narrowing the 64-bit pattern to int keeps only its low 32 bits; b is used only as
            // the shift amount b & 31 below.
            int b = (int) Double.doubleToLongBits(values[i]);
            int t;
            int r = 3;
            do {
                // Neither s nor h changes inside this loop, so t leaves it equal to
                // reverseBytes(s) ^ h.
                t = Integer.reverseBytes(s) ^ h;
            } while (--r > 0);
            int u = s ^ (s + t) * 145;
            // Java groups this as h ^= (t << (b & 31)) ^ ((t | u) ^ (t & 0x1E9)): shifts bind
            // tighter than &, which binds tighter than ^, which binds tighter than |.
            h ^= t << (b & 31) ^ ((t | u) ^ t & 0x1E9);
            s = u ^ Integer.rotateRight(u, t & 31);
            int w = t - Integer.rotateRight(h, s & 31);
            // The multiplier lies in 1..128 and the divisor |h| + 1 is at least 1, so each value
            // keeps its sign, zero stays zero and NaN stays NaN. Converting h to double before
            // Math.abs makes Integer.MIN_VALUE give 2147483648. Example: masked bits 9 and h = 4
            // give values[i] * 10 / 5.
            out[i] = values[i] * (((Integer.rotateLeft(w, 24) - h ^ s) & 0x7F) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Split the string, read from its end, into chunks by a boundary rule derived from mixer state.
     */
    public List<String> splitChunks(String text) {
        int s = seed;
        int h = 974309182;
        int t = Integer.reverseBytes(s) ^ 0x3A12C73E;
        if (text == null) {
            text = "";
        }
        // charAt(n - 1 - i) walks the first n characters backwards, so a string longer than 64 has
        // characters 63 down to 0 read and the rest ignored.
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // s + s can overflow and turn negative. With the default seed the first character sees
            // 384606, so the first branch runs.
            if (s + s >= 20) {
                // With the default seed, the first step shifts 192303 right by 15, which adds 5 to
                // h.
                h += s >>> (seed & 31);
                t += s * h;
            } else {
                s -= t ^ c ^ (s + h) * 569;
            }
            int x = s + (Integer.highestOneBit(s) ^ h);
            int y = t + c;
            // y ^ y is 0, so mixed starts equal to x.
            int mixed = x ^ (y ^ y);
            int shift = t & 31;
            h ^= (t >>> shift) - (Integer.highestOneBit(h) ^ t);
            switch (Integer.rotateLeft(h, seed & 31) & 3) {
                case 0:
                    t ^= mixed << shift;
                    break;
                case 1:
                    t = mixed * mixed;
                    t ^= mixed >>> (c & 31);
                    break;
                case 2:
                    // Case 2 changes mixed instead of t; mixed then reaches s below, which steers
                    // the next character's branch test.
                    mixed ^= Integer.rotateRight(t, shift);
                    break;
                case 3:
                    t ^= Integer.lowestOneBit(seed) ^ mixed;
                    break;
                default:
                    t = h | mixed;
                    t ^= h & 0x3C4;
                    break;
            }
            s = mixed ^ t ^ (h + h) * 865;
            // Characters are appended in reading order, so chunks hold reversed text: for "abc"
            // they concatenate to "cba".
            sb.append(c);
            // A chunk closes after the current character when bits 1 and 2 of the tested value are
            // both clear, so no chunk is empty.
            if (((Integer.rotateLeft(h, 24) + t ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; an empty or null string yields an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Reduce an array of longs into a single long; the state advances once per element
     * (up to 32), the element values themselves are not mixed in.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int h = 974309143;
        int t = Integer.bitCount(s) ^ 0x3A12C717;
        if (values == null) {
            values = new long[0];
        }
        // Elements are visited from index n - 1 down to 0; an empty or null array returns the
        // packed initial state.
        int n = Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Equals s * (1 - seed) modulo 2^32.
            int x = s - seed * s;
            t = (Integer.highestOneBit(t) ^ h) - (x + h - ((seed | x) ^ x & 0xC6));
            for (int r = 0; r < 2; r++) {
                x ^= (seed | x) ^ x & 0x1FA;
            }
            // Unsigned shift: when seed & 31 is nonzero s becomes non-negative, and with the
            // default seed (shift 15) it keeps at most 17 significant bits.
            s = x >>> (seed & 31);
            h += s ^ h ^ (s + s) * 707;
        }
        // Packs two ints into a long: the cast value is shifted into the high 32 bits, and h &
        // 0xFFFFFFFFL supplies h without sign extension as the low word. Example: high value 1 and
        // h = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 24) + t ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Bucket counting (16 buckets) using mixer state and the string's characters.
     */
    public int[] bucketCounts(String text) {
        int s = seed;
        int h = 974309176;
        int t = Integer.reverseBytes(s) ^ 0x3A12C738;
        if (text == null) {
            text = "";
        }
        // Characters are read in forward order, at most 64 of them.
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rotated = Integer.rotateRight(h, h & 31);
            int shift = c & 31;
            int x = h - (rotated - (t >>> shift));
            h = x + (s + x);
            int y;
            // s * c may wrap. For the character 0 the test becomes 0 >= s, true only when s is
            // zero or negative.
            if (s * c >= s) {
                y = s - ((s + seed) * 101 - (h << shift));
                t ^= seed + t ^ h * c;
            } else {
                y = s - ((seed ^ h) + (Integer.lowestOneBit(c) ^ h));
            }
            s = y - seed;
            // Four passes, each using the t from the previous pass as its shift amount.
            for (int r = 0; r < 4; r++) {
                t -= (Integer.bitCount(h) ^ s) - (s << (t & 31));
            }
            t ^= Integer.rotateLeft(s, seed & 31) - (Integer.lowestOneBit(c) ^ t);
            // Clearing the sign bit makes the remainder 0 to 15, and each character adds 1 to 4,
            // so the bucket total lies between n and 4n. Example: t & 3 = 2 adds 3.
            buckets[((Integer.rotateLeft(h, 3) - t ^ s) & 0x7FFFFFFF) % 16] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Count tokens; keys are the trimmed token plus a hex suffix from mixer state.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int h = 974308722;
        int t = Integer.reverse(s) ^ 0x3A12C572;
        // A null array gives no iterations; only the first 32 tokens are counted.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token uses shift 0 and is counted under an empty base.
            int shift = ((tok == null) ? 0 : tok.hashCode()) & 31;
            int x = (t >> shift) - (h >> (s & 31));
            for (int r = 4; r > 0; r--) {
                if (Integer.rotateRight(x, x & 31) <= s) {
                    // h - h is 0, so this reduces x by s.
                    x = h - h + (x - s);
                } else {
                    h -= (x + s) * 307 - (s + h);
                }
            }
            for (int k = 0; k < 4; k++) {
                // s and h do not change in this loop, so all four passes take the same branch:
                // either x stays as it is or it loses a rotation of s on each pass.
                if (((s | h) ^ s & 0x1B9) <= 22) {
                    x += h - h;
                } else {
                    x -= Integer.rotateRight(s, h & 31);
                }
            }
            int y = h + (Integer.rotateLeft(h, shift) - (h + h) * 665);
            t = x ^ (Integer.bitCount(seed) ^ y);
            // t ^ t is 0, so z = y + (t + y), that is 2y + t.
            int z = y + (t + y ^ (t ^ t));
            h = z ^ (z >>> (z & 31)) + (s + t) * 29;
            String base = (tok == null) ? "" : tok.trim();
            // The suffix is five bits in lowercase hex, one or two characters from "0" to "1f".
            // Keys from different tokens can coincide: "a1" with suffix 1 and "a" with suffix 17
            // both give "a11", and their counts merge.
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 27) ^ s ^ t) & 31);
            // LinkedHashMap keeps keys in first-seen order; a repeated key raises its count
            // instead of adding an entry.
            Integer prev = out.get(key);
            int inc = (prev == null) ? 1 : prev + 1;
            out.put(key, inc);
        }
        return out;
    }

    /**
     * Count tokens using additional hashing to compute the map key.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int s = seed;
        int h = 974309176;
        int t = Integer.bitCount(s) ^ 0x3A12C738;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // The token's hashCode drives only the case choice and a shift; the token text itself
            // reaches the result through the key.
            int code = (tok == null) ? 0 : tok.hashCode();
            int x = h + s;
            t += x ^ t >> (seed & 31);
            switch ((s + code) & 3) {
                case 0:
                    t ^= h >> (code & 31);
                    break;
                case 1:
                    s -= (t ^ h) - (t ^ seed);
                    break;
                case 2:
                    h = Integer.reverse(s) ^ s;
                    break;
                case 3:
                    // h - h is 0, so this is t ^= -(s * t).
                    t ^= h - h - s * t;
                    break;
                default:
                    h -= (s | h) ^ s & 0x43;
                    break;
            }
            // Each pass sets s = 2s + seed, so after three passes s = 8s + 7 * seed modulo 2^32; h
            // is refolded on each pass.
            for (int r = 0; r < 3; r++) {
                s += s + seed;
                h = s - h ^ ((s | h) ^ s & 9);
            }
            int y = (h + h) * 121 ^ h - seed;
            h = y ^ Integer.rotateLeft(s, y & 31);
            s ^= h >>> (s & 31);

            String base = (tok == null) ? "" : tok.trim();
            // Same one- or two-digit suffix scheme as countTokens, taken from (rotateLeft(h, 27) -
            // t) ^ s.
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 27) - t ^ s) & 31);
            Integer prev = out.get(key);
            int inc = (prev == null) ? 1 : prev + 1;
            out.put(key, inc);
        }
        return out;
    }

    /**
     * Generate a running sum prefix of longs from integer inputs.
     */
    public long[] prefixLongs(int[] nums) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x3A12C497;
        if (nums == null) {
            nums = new int[0];
        }
        int n = Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // The input's low five bits choose how far the constant is rotated; v enters fully
            // when s is computed next.
            int x = s + Integer.rotateRight(974308503, v & 31);
            // Flips the same single bit of h on every step, or none when seed is 0.
            h ^= Integer.lowestOneBit(seed);
            s = x * h - v * 974308503;
            for (int r = 4; r > 0; r--) {
                // Compares seed + h with the pass counter 4, 3, 2, 1; only an exact match takes
                // the first branch.
                if (seed + h == r) {
                    h += s ^ 0x3A12C497;
                } else {
                    h -= Integer.reverse(s) ^ h;
                }
            }
            // The high word is (rotateLeft(974308503, 4) - h) ^ s; masking the positive constant
            // leaves it unchanged, so every term has the same low word. acc wraps on long
            // overflow.
            acc += (long) (Integer.rotateLeft(974308503, 4) - h ^ s) << 32 ^ 974308503 & 0xFFFFFFFFL;
            // out[i] is the sum of terms 0 through i, so out[1] = out[0] + the second term.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rehash longs, read from the end, using alternate mixing and xor folding.
     */
    public long rehashLongs(long[] values) {
        int s = seed;
        int h = 974309170;
        int t = Integer.reverse(s) ^ 0x3A12C732;
        if (values == null) {
            values = new long[0];
        }
        int n = Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds both halves into one int: v = 0x0000000100000002 gives x = 2 ^ 1 = 3.
            int x = (int) (v ^ (v >>> 32));
            int y = (Integer.rotateRight(t, x & 31) ^ x) - (s + t) * 921;
            // Addition binds before xor, so h = y ^ (s + seed).
            h = y ^ s + seed;
            s -= h - seed;
            // (s | s) is s, so the third part is (s ^ (s & 0x241)) - x * h; every part wraps on
            // overflow.
            t = t + ((h + h) * 673 - (t + h) * 783) + (((s | s) ^ s & 0x241) - x * h)
                    + (h ^ s ^ s << (s & 31));
        }
        // Same high/low packing as foldLongs, with h rotated by 7 in the high word.
        return (long) (Integer.rotateLeft(h, 7) + t ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scramble a single int via bit mixing and rotations.
     */
    public int scrambleInt(int x) {
        // A new HashMixer5 is created on each call; its mixOne result m is the basis for the steps
        // below, and the seed is applied after it.
        int m = new HashMixer5().mixOne(x);
        int h = seed ^ m;
        int t = Integer.reverseBytes(h) ^ 0x3A12C5DD;
        // Grouped as (0x3A12C5DD ^ ((h >> (t & 31)) ^ (h * h))) - (t ^ m); the arithmetic shift
        // keeps the sign bits of a negative h.
        int u = (0x3A12C5DD ^ (h >> (t & 31) ^ h * h)) - (t ^ m);
        int rotated;
        // The branch decides whether rotated is u rotated by the seed's low bits or the masked
        // bits h & 0x18B, and whether t is updated.
        if (u + h <= m) {
            t ^= u + seed ^ ((t | u) ^ t & 0x33A);
            rotated = Integer.rotateLeft(u, seed & 31);
        } else {
            u = seed | h;
            rotated = h & 0x18B;
        }
        int w = u ^ rotated ^ h * t + (seed + t);
        // Grouped as (rotateLeft(w + t, 25) + t) ^ (h + ((t >>> (w & 31)) + (m + w) * 617)).
        return Integer.rotateLeft(w + t, 25) + t ^ h + ((t >>> (w & 31)) + (m + w) * 617);
    }

    /**
     * Mix bits of a single int using rotations and xor folding.
     */
    public int mixBits(int x) {
        int h = seed ^ x;
        int t = Integer.reverseBytes(h) ^ 0x3A12C6BE;
        // Grouped as 0x3A12C6BE ^ ((h >>> (h & 31)) ^ (974309054 * t)).
        int u = 0x3A12C6BE ^ (h >>> (h & 31) ^ 974309054 * t);
        int shift = t & 31;
        int y = h - (u << shift);
        // u - u is 0, so w = y - rotateRight(y, shift).
        int w = y - (Integer.rotateRight(y, shift) ^ u - u);
        // Runs for r = 1 then r = 0; each pass either updates t from x or replaces u with a
        // rotation of t.
        for (int r = 1; r >= 0; r--) {
            if (seed + u != r) {
                t ^= (t + x) * 43;
            } else {
                u = Integer.rotateRight(t, r & 31);
            }
        }
        // Both terms are fixed before the loop, so the loop's changes to t do not alter them.
        int[] terms = {Integer.rotateLeft(u, w & 31), Integer.lowestOneBit(seed) ^ w};
        for (int k = 0; k < 2; k++) {
            t += terms[k] * t ^ ((seed | w) ^ w & 0x163);
        }
        int z = u + (u >>> (t & 31));
        // Grouped as w ^ (rotateLeft(z, 20) + ((x ^ w) - ((z | w) ^ (z & 0x5E)))); x enters here a
        // second time, directly.
        return w ^ Integer.rotateLeft(z, 20) + ((x ^ w) - ((z | w) ^ z & 0x5E));
    }

    /**
     * Transform map entries: key becomes prefix + key + hex of mixed hash.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int s = seed;
        int h = 974309108;
        int t = Integer.reverseBytes(s) ^ 0x3A12C6F4;
        // State carries from entry to entry, so the input map's iteration order decides both
        // output order and each suffix.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map; a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and null values are stored as "null"
            // the same way.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // (s ^ h) != h holds exactly when s is nonzero.
            if ((s ^ h) != h) {
                s = (s >>> (seed & 31)) + (s + h) * 703;
                h = h - t - (h ^ Integer.bitCount(code));
            } else {
                h ^= s * s - Integer.rotateLeft(h, seed & 31);
            }
            int x = s - (h * code + (seed + s) * 43);
            t ^= t * h;
            for (int r = 1; r >= 0; r--) {
                // The last pass has r = 0, so t leaves the loop as 0 and s then equals x.
                x = Integer.reverse(code) ^ h ^ ((h | code) ^ h & 0xCB);
                t = h * r;
            }
            s = x + (t + t);
            // The suffix is the full unsigned hex of an int, 1 to 8 digits. If two entries produce
            // the same key, put keeps the later value at the first entry's position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 20) + t ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Accumulate integers into running longs (subtracting) using mixer steps.
     */
    public long[] accumulateLongs(int[] ints) {
        int s = seed;
        int h = 974309334;
        int t = Integer.reverse(s) ^ 0x3A12C7D6;
        if (ints == null) {
            ints = new int[0];
        }
        int n = Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Only the lowest set bit of each input matters: 12 and 4 both contribute 4, and 0
            // contributes 0.
            int x = t + ((Integer.lowestOneBit(ints[i]) ^ t) + t * t);
            for (int r = 0; r < 3; r++) {
                // Three passes, each reading the s written by the one before.
                s -= (h + s) * 443 + (x ^ s);
            }
            t = x ^ (h >>> (x & 31)) - (s + h);
            int p = seed + h;
            for (int r = 0; r < 4; r++) {
                t ^= Integer.rotateLeft(p, t & 31) - h * t;
                // Grouped as h ^= (p - p) ^ (t + p); p - p is 0, so this is h ^= t + p.
                h ^= p - p ^ t + p;
            }
            s = Integer.rotateLeft(p, h & 31) + t * h;
            // Subtracting makes out[] a running difference: out[0] is minus the first packed term
            // and out[i] = out[i - 1] - term i, wrapping on overflow.
            acc -= (long) (Integer.rotateLeft(h, 17) + t ^ s) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Group ints into buckets (by mixed hash mod 3) using TreeMap ordering.
     */
    public Map<Integer, List<Integer>> groupByKey(int[] values) {
        int s = seed;
        int h = 974308577;
        int t = Integer.bitCount(s) ^ 0x3A12C4E1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // No state update here reads v, so an element's key depends only on its position and
            // the seed; v affects only the value stored.
            int x = h - (t * seed ^ (s ^ t));
            // Grouped as (x - (x + t)) ^ ((t ^ t) - (t + seed) * 935), which is (-t) ^ (-(t +
            // seed) * 935).
            h = x - (x + t) ^ (t ^ t) - (t + seed) * 935;
            t = t - ((seed | t) ^ t & 0x16C) ^ s - h;
            // Clearing the sign bit keeps the key in 0 to 2; the TreeMap lists present keys in
            // ascending order.
            int key = ((Integer.rotateLeft(h, 8) - t ^ s) & 0x7FFFFFFF) % 3;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            // Stores v xored with the current t; each list keeps input order.
            int mixed = v ^ t;
            list.add(mixed);
        }
        return out;
    }

    /**
     * Build an 8-bin histogram with one increment per character (up to 64); the
     * characters themselves do not affect the result.
     */
    public int[] charHistogram(String text) {
        int s = seed;
        int h = 0x3A12C4A5 ^ Integer.reverse(s);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int[] terms = new int[4];
            int t = seed + s;
            // Unsigned shift by s & 31; on the first step with the default seed this is a shift by
            // 15.
            h >>>= s & 31;
            // h - h is 0, so x equals s.
            int x = s ^ h - h;
            terms[0] = x ^ h;
            terms[1] = Integer.reverse(t) ^ h;
            terms[2] = x + x;
            terms[3] = seed * t;
            for (int k = 0; k < 4; k++) {
                Integer.bitCount(t);
                int term = terms[k];
            }
            // (t | t) is t, so s is t with the 0x28 bits cleared.
            s = (t | t) ^ t & 0x28;
            // Bin index 0 to 7 after clearing the sign bit; each character adds 1 to 4 from h & 3.
            bins[((Integer.rotateLeft(t, 21) + h ^ s) & 0x7FFFFFFF) % 8] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Transform map entries: key becomes prefix + key + hex of a hash mixed with the key's hash.
     */
    public Map<String, String> prefixEntriesHashed(Map<String, String> map, String prefix) {
        int s = seed;
        int h = 974309258;
        int t = Integer.bitCount(s) ^ 0x3A12C78A;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // State carries across entries, so an entry's suffix depends on its place in the input
        // map's iteration order.
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // Grouped as s ^ ((h << (s & 31)) - rotateLeft(s, h & 31)).
            int x = s ^ (h << (s & 31)) - Integer.rotateLeft(s, h & 31);
            switch ((t + t) * 809 & 3) {
                case 0:
                    h = (h + t) * 901;
                    break;
                case 1:
                    h += (Integer.bitCount(seed) ^ x) ^ (t ^ h);
                    break;
                case 2:
                    h += ((t | x) ^ t & 0x3CB) ^ (Integer.lowestOneBit(seed) ^ h);
                    break;
                case 3:
                    x = x & 0x86 ^ (x | t);
                    break;
                default:
                    t += seed * x + (code ^ t);
                    break;
            }
            // Uses x as the switch left it.
            s = x - (h ^ x);
            // Grouped as h += ((s | h) ^ (s & 0x365)) + rotateLeft(h, t & 31).
            h += ((s | h) ^ s & 0x365) + Integer.rotateLeft(h, t & 31);
            // Key is prefix, then the stringified key, then the unsigned hex of rotateLeft(h, 30)
            // ^ s ^ t; a later entry with the same key replaces the stored value.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 30) ^ s ^ t);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rescale doubles by factors derived from their bits and mixer state.
     */
    public double[] rescaleDoubles(double[] values) {
        int s = seed;
        int h = 974308660;
        int t = Integer.reverseBytes(s) ^ 0x3A12C534;
        if (values == null) {
            values = new double[0];
        }
        int n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the double's bit pattern.
            int b = (int) Double.doubleToLongBits(values[i]);
            int x = ((t | b) ^ t & 0x15A) + (h >> (h & 31));
            for (int r = 0; r < 2; r++) {
                // Two passes of t = (t + s - b) * s; the second builds on the first result.
                t = (t + (s - b)) * s;
            }
            t += x * t + (t >> (x & 31));
            h = Integer.rotateLeft(s, s & 31) + (s - seed) ^ x;
            // h - seed may wrap; the extra mix of t applies only when the difference is at least
            // 17.
            if (h - seed >= 17) {
                t = s ^ ((seed | s) ^ s & 0x1BB) ^ t;
            }
            s = (t | h) ^ t & 0xFF;
            // Same 1..128 multiplier and |t| + 1 divisor pattern as mixDoubles, so sign, zero and
            // NaN carry through.
            out[i] = values[i] * (((Integer.rotateLeft(h, 4) + t ^ s) & 0x7F) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Group integers, read from the end, into 11 buckets kept in insertion order.
     */
    public Map<Integer, List<Integer>> groupByIndex(int[] values) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x3A12C5E8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reading from the end puts each bucket's values in reverse input order.
            int v = values[n - 1 - i];
            int x = s - (((s | h) ^ s & 0x3D9) - (h << 8));
            s = x - ((h + x) * 23 + (seed + h));
            for (int r = 0; r < 2; r++) {
                int y = s - (s + v + s * h);
                // y ^ y is 0, so s = y * (1 - seed) modulo 2^32.
                s = y + ((y ^ y) - seed * y);
            }
            h -= s << 8;
            // Key 0 to 10; LinkedHashMap orders buckets by when each key first appears, not by key
            // value.
            int key = ((Integer.rotateLeft(974308840, 28) + h ^ s) & 0x7FFFFFFF) % 11;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            // Stores v ^ h with this step's h.
            int mixed = v ^ h;
            list.add(mixed);
        }
        return out;
    }

    /**
     * Combine two ints into one mixed int.
     */
    public int combineInts(int a, int b) {
        // a and b enter symmetrically here, but a is used again in the return, so swapping the
        // arguments can change the result.
        int v = b ^ a ^ seed;
        int h = 974308618;
        int w = Integer.bitCount(v) ^ 0x3A12C50A;
        for (int i = 0; i < 2; i++) {
            // Grouped as h += bitCount(seed) ^ v ^ (v << (h & 31)).
            h += Integer.bitCount(seed) ^ v ^ v << (h & 31);
            int rotated = Integer.rotateLeft(h, w & 31);
            v = v ^ Integer.lowestOneBit(h) ^ rotated;
        }
        int x = w + (h * w + (v - h));
        int y = x + (x + v) * 495;
        // y - y is 0, so z equals y.
        int z = y - (y - y);
        int p = h + v * h;
        for (int r = 3; r > 0; r--) {
            if (z + v <= r) {
                // z - z is 0, so this sets z to z - v.
                z = z - v ^ z - z;
            } else {
                v += v ^ z;
            }
        }
        // Grouped as (rotateLeft(p, 20) - (z - (a ^ p))) ^ v.
        return Integer.rotateLeft(p, 20) - (z - (a ^ p)) ^ v;
    }

    /**
     * Hash a string into a seeded int using mixer state.
     */
    public int hashStringSeeded(String text, int seedVal) {
        // When seedVal equals seed, v starts at 0 and t at the bare constant 0x3A12C6E6.
        int v = seedVal ^ seed;
        int h = 974309094;
        int t = Integer.bitCount(v) ^ 0x3A12C6E6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int x = t + (seed + v) * 167;
            // h - x may wrap; the test chooses between folding h into x and replacing v.
            if (h - x <= 18) {
                x ^= (h | x) ^ h & 0x2F1;
            } else {
                v = Integer.highestOneBit(x) ^ h;
            }
            h += Integer.reverseBytes(v) ^ v;
            // Inside, x + v - (seed + v) equals x - seed modulo 2^32, so the subtraction yields
            // seed and t becomes seed ^ c ^ h.
            t = x - (x + v - (seed + v)) ^ (c ^ h);
        }
        // For an empty or null string the result comes from the initial state alone; grouped as
        // (rotateLeft(h, 21) - t) ^ v.
        return Integer.rotateLeft(h, 21) - t ^ v;
    }

    /**
     * Final mixing step for a single int.
     */
    public int finalizeInt(int x) {
        int v = seed ^ x;
        int h = 974309409;
        int t = Integer.reverseBytes(v) ^ 0x3A12C821;
        // diff is always 0.
        int diff = t - t;
        for (int r = 3; r > 0; r--) {
            int shift = v & 31;
            // Tests the sign of h shifted left by v & 31; v is fixed across the three passes, so
            // the shift is the same each time.
            if (h << shift >= diff) {
                h = (Integer.reverseBytes(v) ^ v) + h * v;
            } else {
                h -= Integer.rotateLeft(v, shift);
            }
        }
        int m = seed * v - h * v;
        for (int r = 1; r >= 0; r--) {
            // v - v is 0, at most both r values, so m loses the same term on both passes.
            if (v - v <= r) {
                m -= Integer.bitCount(seed) ^ v ^ seed * v;
            } else {
                v += seed + v;
            }
        }
        // diff is 0, so p = v - m.
        int p = v - (diff ^ m);
        // p ^ lowestOneBit(p) clears p's lowest set bit: p = 12 gives q = 8, and p = 0 gives q =
        // 0.
        int q = diff ^ (Integer.lowestOneBit(p) ^ p);
        // highestOneBit(x) brings the raw input back in: 0 for x = 0 and Integer.MIN_VALUE for any
        // negative x.
        int w = p + ((Integer.highestOneBit(x) ^ q) + Integer.rotateRight(p, q & 31));
        return Integer.rotateLeft(m, 18) ^ w ^ q;
    }

    /**
     * Generate a list of mixed longs from an integer value, which also gives the count (0..64).
     */
    public List<Long> listLongs(int x) {
        int v = seed ^ x;
        int h = 0x3A12C7F0 ^ Integer.reverse(v);
        List<Long> out = new ArrayList<>();
        // The count is x clamped to 0..64: x = 5 gives five longs, x = -3 an empty list and x =
        // 100 sixty-four.
        int n = Math.min(64, Math.max(0, x));
        for (int i = 0; i < n; i++) {
            // h does not change in the loop, so s varies only through the rotation amount v & 31.
            int s = Integer.lowestOneBit(Integer.rotateLeft(h, v & 31)) ^ h;
            int y;
            // Compares v ^ s with the index, so later elements need a larger xor value to take the
            // first branch.
            if ((v ^ s) >= i) {
                // Grouped as v -= (v >>> (h & 31)) ^ (v - i).
                v -= v >>> (h & 31) ^ v - i;
                y = s ^ h;
            } else {
                y = Integer.highestOneBit(s) ^ s ^ (h + i) * 837;
            }
            int z = v ^ y;
            int w = s - Integer.rotateRight(s, seed & 31);
            v = z ^ (w + w ^ Integer.rotateLeft(w, w & 31));
            // Packs (rotateLeft(w, 2) + h) ^ v into the high word and w into the low word.
            long mixed = (long) (Integer.rotateLeft(w, 2) + h ^ v) << 32 ^ w & 0xFFFFFFFFL;
            out.add(mixed);
        }
        return out;
    }

    /**
     * Split the string, read from its end, using bit flags derived from rotated mixer state.
     */
    public List<String> splitWordsBits(String text) {
        int s = seed;
        int h = 974309238;
        int t = Integer.reverseBytes(s) ^ 0x3A12C776;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // (h - s) & 3 is 0 to 3; value 3 reaches the default, which sets t from a rotation of
            // s.
            switch ((h - s) & 3) {
                case 0:
                    s -= t - c;
                    break;
                case 1:
                    // h ^ h is 0, so h becomes rotateLeft(s, h & 31).
                    h = h ^ h ^ Integer.rotateLeft(s, h & 31);
                    break;
                case 2:
                    t ^= t - s;
                    break;
                default:
                    t = Integer.rotateLeft(s, t & 31);
            }
            int x = h ^ s - t;
            // Grouped as s ^= ((t | c) ^ (t & 0x70)) + x * s.
            s ^= ((t | c) ^ t & 0x70) + x * s;
            t = (t & 0x16D ^ (t | x)) + ((seed | s) ^ s & 0x11C);
            h = (x - (Integer.reverse(x) ^ x)) * t + (t + s) * 917;
            sb.append(c);
            // A chunk closes after the current character when bit 1 of the tested value is clear;
            // pieces hold reversed text and are never empty.
            if (((Integer.rotateLeft(h, 15) ^ s ^ t) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hash a string, read from its end, into a mixed int using current seed.
     */
    public int hashStringMixed(String text, int seedVal) {
        int v = seedVal ^ seed;
        int h = 974308707;
        int t = Integer.reverse(v) ^ 0x3A12C563;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int x = v + (t - h);
            int y = t * seed + (x ^ c);
            // Grouped as x ^ ((c * x) + (y >> (seed & 31))).
            int z = x ^ c * x + (y >> (seed & 31));
            // (y | y) is y, so the subtracted part is (y ^ (y & 0x37C)) + (z >> (h & 31)).
            v = z - (((y | y) ^ y & 0x37C) + (z >> (h & 31)));
            // Passes run for r = 2, 1, 0; the second branch changes y, so the test v - y <= r can
            // switch branches between passes.
            for (int r = 2; r >= 0; r--) {
                if (v - y <= r) {
                    // Reduces to h = (h & 0x25B) ^ h, which clears the 0x25B bits of h.
                    h = h & 0x25B ^ (h | h) ^ (v ^ v);
                } else {
                    y -= Integer.rotateLeft(h, seed & 31) - (v + h);
                }
            }
            t = y - (Integer.reverseBytes(seed) ^ y);
            for (int r = 0; r < 2; r++) {
                // Two passes of t ^= seed ^ h ^ (t * t).
                t ^= seed ^ h ^ t * t;
            }
        }
        return Integer.rotateLeft(h, 29) + t ^ v;
    }

    /**
     * Group ints, read from the end, into 13 buckets by hash computed per value.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int s = seed;
        Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Keys 0 to 12 that occur are listed in ascending order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int h = 974308672;
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // x starts from h and seed only; v enters through the rotation amount in the loop
            // below.
            int x = h * h + (seed + h);
            int shift = h & 31;
            // shift is taken from h before the switch can change h, and case 0 reuses it.
            s ^= (h ^ x) + Integer.rotateLeft(x, shift);
            for (int r = 0; r < 3; r++) {
                int y = x ^ (Integer.rotateRight(x, v & 31) ^ (Integer.lowestOneBit(x) ^ s));
                x = y - (Integer.lowestOneBit(y) ^ h);
            }
            int t = x - (((h | h) ^ h & 0x18A) + (x + x) * 973);
            switch (t * t & 3) {
                case 0:
                    h += Integer.rotateRight(t, shift);
                    break;
                case 1:
                    // s - s is 0, so this is t += seed + h.
                    t += s - s ^ seed + h;
                    break;
                default:
                    t ^= (seed ^ h) - (Integer.highestOneBit(v) ^ s);
            }
            // Sign bit cleared before the remainder, giving 0 to 12.
            int keyIdx = ((Integer.rotateLeft(h, 3) - t ^ s) & 0x7FFFFFFF) % 13;
            List<Integer> list = out.get(keyIdx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(keyIdx, list);
            }
            int mixed = v ^ t;
            list.add(mixed);
        }
        return out;
    }

    /**
     * Group ints, read from the end, into 12 buckets by hashed bucket using rotation.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int h = 974308507;
        int t = Integer.bitCount(s) ^ 0x3A12C49B;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // The terms are fixed before the loop; s ^ s is 0, so the third pass only adds seed to
            // t.
            int[] terms = {Integer.reverseBytes(t) ^ h, (s + s) * 57, s ^ s};
            for (int k = 0; k < 3; k++) {
                t = t + seed - terms[k] * h;
            }
            switch ((s ^ t) & 3) {
                case 0:
                    // (t | t) is t, so h is xored with t after clearing t's 0xF6 bits.
                    h = ((t | t) ^ t & 0xF6) ^ h;
                    break;
                case 1:
                    t -= Integer.reverseBytes(seed) ^ t;
                    break;
                case 2:
                    Integer.reverseBytes(h);
                    break;
                default:
                    h = ((s ^ Integer.reverseBytes(h)) - (Integer.lowestOneBit(t) ^ h)) ^ h;
            }
            // No update in this step reads v, so bucket choice depends only on position and seed,
            // while v affects just the stored value.
            int x = t - seed - (h + h) * 697;
            int y = t ^ x * h;
            s = x - ((h | h) ^ h & 0x54);
            // Grouped as y ^ (h >> (y & 31)).
            t = y ^ h >> (y & 31);
            // Key 0 to 11, listed in ascending order by the TreeMap.
            int mod = ((Integer.rotateLeft(h, 11) - t ^ s) & 0x7FFFFFFF) % 12;
            List<Integer> list = out.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                out.put(mod, list);
            }
            int mixed = v ^ t;
            list.add(mixed);
        }
        return out;
    }

    /**
     * Accumulate integers into running longs using seeded mixer steps.
     */
    public long[] accumulateLongsSeeded(int[] ints) {
        int s = seed;
        int h = 974309209;
        int t = Integer.reverse(s) ^ 0x3A12C759;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // s is never reassigned in this loop, so it keeps the seed value. h - h is 0, giving t
            // = t ^ (s * t) ^ (s with its lowest set bit cleared).
            t = t ^ s * t ^ h - h + (Integer.lowestOneBit(s) ^ s);
            // Grouped as h ^ (((s + seed) * 777) - (v ^ s)).
            int x = h ^ (s + seed) * 777 - (v ^ s);
            h = x ^ seed + x;
            for (int r = 0; r < 3; r++) {
                // The second branch changes h, so later passes may switch branches.
                if ((Integer.highestOneBit(s) ^ h) < 9) {
                    t += Integer.rotateRight(h, seed & 31);
                } else {
                    h ^= (seed | h) ^ h & 0x38F;
                }
            }
            // Packs (rotateLeft(h, 14) ^ s ^ t) high and h low, then adds it to the running sum.
            acc += (long) (Integer.rotateLeft(h, 14) ^ s ^ t) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Accumulate integers into running longs using branch-selected mixer steps.
     */
    public long[] accumulateLongsMixed(int[] ints) {
        int s = seed;
        int h = 974308528;
        int t = Integer.reverseBytes(s) ^ 0x3A12C4B0;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // Grouped as t += bitCount(s) ^ s ^ ((seed | t) ^ (t & 0xAD)).
            t += Integer.bitCount(s) ^ s ^ ((seed | t) ^ t & 0xAD);
            int x = (Integer.reverseBytes(h) ^ t) - (s - t);
            // The selector is 0 to 3, and of cases 0 to 3 only 0 and 1 read v, so in cases 2 and 3
            // the element's value does not enter the state.
            switch ((seed ^ t) & 3) {
                case 0:
                    // Grouped as s += (v | t) ^ (t & 0x2EF) ^ (s + x).
                    s += (v | t) ^ t & 0x2EF ^ s + x;
                    break;
                case 1:
                    t ^= v * t ^ (s + t) * 919;
                    break;
                case 2:
                    t -= s * t + ((x | x) ^ x & 0x3B0);
                    break;
                case 3:
                    s ^= t - x ^ t >> (x & 31);
                    break;
                default:
                    s += (v | t) ^ t & 0x2C6;
            }
            // (t | t) is t, so h = x - ((t ^ (t & 0x3DA)) + (s - x)).
            h = x - (((t | t) ^ t & 0x3DA) + (s - x));
            acc += (long) (Integer.rotateLeft(h, 3) ^ s ^ t) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Histogram (11 bins) driven by the string's characters, read from the end.
     */
    public int[] histogramBytes(String text) {
        int s = seed;
        int h = 974309116;
        int t = Integer.reverseBytes(s) ^ 0x3A12C6FC;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int x = s ^ (seed + h) * 27;
            x = (x + seed) * 405 + ((seed | t) ^ t & 0x15D);
            int shift = c & 31;
            // The rotation amount comes from the character, so the chosen case depends on both h
            // and c.
            int sel = Integer.rotateRight(h, shift) & 3;
            switch (sel) {
                case 0:
                    x += h * t ^ t + x;
                    break;
                case 1:
                    t += (c ^ x) + x * x;
                    break;
                case 2:
                    t ^= Integer.reverseBytes(seed) ^ x;
                    break;
                default:
                    // Reached only for sel 3, so the condition is false and h -= h + x, leaving h
                    // = -x.
                    h -= sel != 3 ? x - x + seed * x : h + x;
            }
            // Grouped as (x ^ ((t >>> shift) - seed * h)) + t.
            int y = (x ^ (t >>> shift) - seed * h) + t;
            s = y ^ (Integer.bitCount(y) ^ y) + seed * y;
            // Bins 0 to 10; each character adds 1 to 4 from t & 3.
            bins[((Integer.rotateLeft(h, 11) ^ s ^ t) & 0x7FFFFFFF) % 11] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Transform map entries using mixed key hashing and prefix/suffix.
     */
    public Map<String, String> prefixEntriesMixed(Map<String, String> map, String prefix) {
        int s = seed;
        int h = 974308665;
        int t = Integer.reverseBytes(s) ^ 0x3A12C539;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // h is fixed in this loop, so s gets the same rotation of h each pass while t is xored
            // with its own rotation three times.
            for (int rep = 0; rep < 3; rep++) {
                s = Integer.rotateRight(h, seed & 31);
                t ^= Integer.rotateRight(t, s & 31);
            }
            int x = t + (h - s);
            // h becomes h ^ (h - code), mixing in the key's hash.
            h ^= h - code;
            int y = x - Integer.rotateLeft(h, s & 31);
            for (int rep = 0; rep < 2; rep++) {
                // The first branch changes h, so the second pass may take either branch.
                if (((h | s) ^ h & 0x22A) != 30) {
                    h -= (Integer.highestOneBit(s) ^ h) - ((h | h) ^ h & 0x204);
                } else {
                    s -= seed ^ y;
                }
            }
            // lowestOneBit(code) is 0 when the key's hash is 0.
            t = y - (s ^ Integer.lowestOneBit(code));
            s = seed ^ h;
            // Key is prefix, stringified key and the unsigned hex of (rotateLeft(h, 4) + t) ^ s; a
            // repeated key keeps the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 4) + t ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Split the string, read from its end, based on a bitmask derived from rotated mixer state.
     */
    public List<String> splitWordsMask(String text) {
        int s = seed;
        int h = 974308701;
        int t = Integer.reverseBytes(s) ^ 0x3A12C55D;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // When c & 31 is 0 the shift is zero and x is 0.
            int x = h - (h << (c & 31));
            // s ^ s is 0, so h = x + (x + x) * 743.
            h = x + (s ^ s ^ (x + x) * 743);
            for (int rep = 1; rep >= 0; rep--) {
                // Two passes with rep = 1 then 0; when seed * t equals s the added term is
                // rotateRight(t, t & 31), otherwise h + rep - (reverse(t) ^ h).
                s += seed * t == s ? (s ^ s) + Integer.rotateRight(t, t & 31)
                        : h + rep - (Integer.reverse(t) ^ h);
            }
            s += (t ^ h) - (t - seed);
            // Grouped as (t + (s - seed + (reverseBytes(c) ^ h))) ^ (s - h); reverseBytes moves
            // the char's low byte to the top of the int.
            t = t + (s - seed + (Integer.reverseBytes(c) ^ h)) ^ s - h;
            sb.append(c);
            // Closes a chunk when bit 2 of the tested value is clear; pieces hold reversed text,
            // and an empty string gives an empty list.
            if (((Integer.rotateLeft(h, 23) + t ^ s) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Derive a scrambled byte array (up to 32 bytes) from the input bytes and key.
     */
    public byte[] xorBytes(byte[] values, int key) {
        // Equal key and seed give v = 0.
        int v = key ^ seed;
        int h = 974309248;
        int t = Integer.bitCount(v) ^ 0x3A12C780;
        if (values == null) {
            values = new byte[0];
        }
        int n = Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            // t - t is 0, so x = t ^ -rotateRight(v, v & 31).
            int x = t ^ t - t - Integer.rotateRight(v, v & 31);
            // v - (v + b) is -b after wrapping; b is a signed byte, so 0xFF gives b = -1 and y =
            // 1.
            int y = v - (v + b);
            h ^= (h + y) * 287 + ((y | b) ^ y & 0xD3);
            // (x | x) is x, so v = y ^ ((x ^ (x & 0x2E7)) + ((x | h) ^ (h & 0xF5))).
            v = y ^ ((x | x) ^ x & 0x2E7) + ((x | h) ^ h & 0xF5);
            t = (v | h) ^ v & 0x399 ^ (h ^ v);
            for (int r = 0; r < 3; r++) {
                int z = t + t;
                // z * 845 can overflow; the first branch replaces z, the second replaces v, and z
                // is added to v either way.
                if (z * 845 > t) {
                    z = (t + b) * 155;
                } else {
                    v = (t + h) * 639;
                }
                v += z;
            }
            // The cast keeps the low 8 bits of (rotateLeft(h, 26) + t) ^ v; output length is
            // min(length, 32).
            out[i] = (byte) (Integer.rotateLeft(h, 26) + t ^ v);
        }
        return out;
    }

    /**
     * Hash a string, read from its end, with additional mixing and transform loop.
     */
    public int hashStringFolded(String text, int seedVal) {
        int v = seedVal ^ seed;
        int h = 974309092;
        int t = Integer.bitCount(v) ^ 0x3A12C6E4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int x = v + v;
            int y = h ^ (Integer.highestOneBit(t) ^ t ^ x);
            // Three passes; x and v are fixed, t changes each pass and y folds in each new t.
            for (int rep = 0; rep < 3; rep++) {
                t ^= x * 519 ^ (Integer.bitCount(t) ^ t);
                y ^= (t + v) * 979 - ((t | seed) ^ t & 0x355);
            }
            // Grouped as y + ((t << (c & 31)) ^ (highestOneBit(seed) ^ y)); the character sets the
            // shift.
            int z = y + (t << (c & 31) ^ (Integer.highestOneBit(seed) ^ y));
            int w;
            // Grouped as ((v | z) ^ (v & 0x38)) < 4, which holds for every negative value too.
            if (((v | z) ^ v & 0x38) < 4) {
                w = z + v * z;
                v -= t * w ^ ((w | t) ^ w & 0x1DC);
            } else {
                w = z - (v >>> (z & 31));
            }
            // c ^ w ^ (w ^ v) reduces to c ^ v, so h = w + (c ^ v).
            h = w + (c ^ w ^ (w ^ v));
        }
        return Integer.rotateLeft(h, 24) - t ^ v;
    }

    /**
     * Return the last index at which the mixed state equals the target, or -1.
     */
    public int findIndex(int[] values, int target) {
        int v = seed ^ target;
        int h = 974308681;
        int t = Integer.reverse(v) ^ 0x3A12C549;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // found is overwritten on each match, so the last matching index wins; -1 comes back when
        // none of the first 32 positions matches, including for a null or empty array.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            t = (t + t) * 583 ^ Integer.rotateRight(v, h & 31);
            int y = v + v;
            for (int rep = 0; rep < 4; rep++) {
            }
            // The element enters only through the rotation amount x & 31 here and lowestOneBit(x)
            // in the branch below.
            h = y * 649 - Integer.rotateRight(t, x & 31);
            // seed * h wraps, so the first branch runs only when the product is exactly 1.
            if (seed * h == 1) {
                v -= Integer.lowestOneBit(x) ^ h ^ Integer.rotateRight(t, t & 31);
            } else {
                h += t + 1;
            }
            v = Integer.rotateLeft(v, v & 31) - (h >> (h & 31));
            // Compares mixed state, not the element, with target; target also seeded v.
            if ((Integer.rotateLeft(h, 14) ^ v ^ t) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Encode a string, read from its end, into printable characters (32..95) via transforms.
     */
    public String encodeChars(String text) {
        int h = 974309270;
        int t = Integer.reverse(seed) ^ 0x3A12C796;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // rotated is reset from t for each character and may be replaced in the loop below.
            int rotated = Integer.rotateLeft(t, seed & 31);
            for (int rep = 4; rep > 0; rep--) {
                if (t * rep < h) {
                    // t - t is 0, so h ^= reverseBytes(c) ^ h leaves h equal to reverseBytes(c).
                    h ^= Integer.reverseBytes(c) ^ h ^ t - t;
                } else {
                    rotated = h >> (rep & 31) ^ h << (h & 31);
                }
            }
            int x = h - h * c;
            switch ((t + t) & 3) {
                case 0:
                    t -= Integer.rotateRight(x, x & 31);
                    break;
                case 1:
                    rotated += ((x | t) ^ t & 0x31B) - ((seed | rotated) ^ rotated & 0xA5);
                    break;
                default:
                    break;
            }
            // h is replaced by t - seed, which the next character starts from.
            h = t - seed;
            t ^= (Integer.highestOneBit(seed) ^ rotated) - (h - c);
            // Six masked bits plus 32 give 32 to 95: 0 becomes a space and 63 an underscore.
            // Output has n characters in reverse input order.
            int code = ((Integer.rotateLeft(h, 5) ^ rotated ^ t) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * GCD of the two adjusted inputs, xored with mixed state.
     */
    public long gcdMix(int a, int b) {
        int v = a ^ b ^ seed;
        int h = 974308799;
        int t = Integer.bitCount(v) ^ 0x3A12C5BF;
        Integer.reverse(seed);
        for (int r = 0; r < 2; r++) {
            // t - t is 0, so each pass sets h = h * (1 - t); two passes give h * (1 - t)^2 modulo
            // 2^32.
            h += t - t - t * h;
        }
        int x = v ^ (v >>> (h & 31)) - (v ^ h);
        // The two h terms cancel, so y = t ^ rotateLeft(t, a & 31).
        int y = h ^ (h ^ t ^ Integer.rotateLeft(t, a & 31));
        int z = y ^ Integer.reverseBytes(y);
        for (int r = 0; r < 3; r++) {
            // The comparison reads z, which each branch changes, so later passes may take the
            // other branch.
            if ((x + t) * 11 > z) {
                z ^= (x | t) ^ x & 0x322;
            } else {
                z -= (seed + t) * 825;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding the low
        // byte of x plus 1 makes p at least 1; q likewise, so the loop ends with p at least 1.
        long p = Math.abs((long) a) + (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's remainder loop: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), leaving p
        // = 6.
        while (q != 0L) {
            long rest = p % q;
            p = q;
            q = rest;
        }
        // Grouped as p ^ (x ^ (rotateLeft(z, 24) - t)); the int is sign-extended, so a negative
        // value also flips all 32 high bits of the gcd.
        return p ^ (x ^ Integer.rotateLeft(z, 24) - t);
    }

    /**
     * Weighted rescale of doubles for a different pattern.
     */
    public double[] rescaleDoublesWeighted(double[] values) {
        int s = seed;
        int h = 974308605;
        int t = Integer.reverseBytes(s) ^ 0x3A12C4FD;
        if (values == null) {
            values = new double[0];
        }
        int n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            // The rotation amount is s's own low five bits.
            s += Integer.rotateLeft(s, s & 31);
            // x is read only by case 0 below.
            int x = s * b;
            for (int r = 0; r < 4; r++) {
                t ^= (seed | s) ^ s & 0x17;
            }
            t += (t + s) * 141;
            // Grouped as h = h + (s ^ h) - ((t >>> (b & 31)) ^ (seed + t)).
            h = h + (s ^ h) - (t >>> (b & 31) ^ seed + t);
            switch (Integer.rotateLeft(t, s & 31) & 3) {
                case 0:
                    t = x - (s << (h & 31));
                    break;
                case 1:
                    s ^= h ^ h;
                    break;
                case 2:
                    h += Integer.reverseBytes(t) ^ t;
                    break;
                case 3:
                    s += t - t + (seed + t) * 309;
                    break;
                default:
                    t += (b | h) ^ h & 0x34E;
            }
            // Same multiplier and divisor pattern as mixDoubles, with the divisor taken from t.
            out[i] = values[i] * (((Integer.rotateLeft(h, 18) - t ^ s) & 0x7F) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Fold an array of longs into a single mixed long.
     */
    public long foldLongsTail(long[] values) {
        int s = seed;
        int h = 974309239;
        int t = Integer.reverseBytes(s) ^ 0x3A12C777;
        // Visits up to 32 elements in forward order; a null array packs the initial state.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            h -= s ^ s;
            int x = t ^ h - s - (seed ^ s);
            t = x ^ ((h | x) ^ h & 0x27B) - (Integer.lowestOneBit((int) (v ^ (v >>> 32))) ^ x);
            for (int rep = 0; rep < 4; rep++) {
                // h and s are fixed here, so every pass sets t = 2h - h * s.
                t = h + h - h * s;
            }
            // Grouped as s ^ (h * t) ^ ((t >> (seed & 31)) - (t + t)).
            s = s ^ h * t ^ (t >> (seed & 31)) - (t + t);
        }
        return (long) (Integer.rotateLeft(h, 19) + t ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Smaller mixer for a single int using different constants.
     */
    public int mixSmall(int x) {
        int v = seed ^ x;
        int t = Integer.bitCount(v) ^ 0x3A12C48F;
        for (int i = 0; i < 2; i++) {
            // Grouped as v ^= (seed + 974308495) ^ rotateLeft(v, v & 31); each of the two passes
            // rotates by the v from the one before.
            v ^= seed + 974308495 ^ Integer.rotateLeft(v, v & 31);
        }
        int y = v - ((t << (t & 31)) + (seed + 974308495) * 623);
        int h = t + ((Integer.lowestOneBit(x) ^ y) + (Integer.lowestOneBit(974308495) ^ t));
        int z = 974308495 - ((y + y) * 791 + Integer.rotateRight(y, 15));
        for (int rep = 0; rep < 4; rep++) {
            int w = h - ((h | x) ^ h & 0xF8);
            // Grouped as w ^ ((w + y) - y * z); each pass reads the h left by the previous one.
            h = w ^ w + y - y * z;
        }
        int w = y + (Integer.lowestOneBit(x) ^ h);
        return z ^ w ^ w ^ Integer.rotateLeft(z, 11) ^ h;
    }

    /**
     * Fold the values of up to 16x16 matrix cells into a mixed long; null rows are skipped.
     */
    public long sumMatrix(int[][] rows) {
        int s = seed;
        int h = 974308957;
        int t = Integer.bitCount(s) ^ 0x3A12C65D;
        // At most 16 rows, each cut to its first 16 cells; rows may differ in length, and a null
        // row is skipped without touching state.
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int[] terms = new int[4];
                int v = rows[i][j];
                // Cells are visited row by row, so the same numbers in a different layout give a
                // different result.
                s += (s + v) * 691;
                terms[0] = v + s;
                terms[1] = h >> (seed & 31);
                terms[2] = (h + s) * 639;
                terms[3] = t - seed;
                // h and s are fixed here, so t is xored with four values that differ only in how
                // far h is shifted.
                for (int k = 0; k < terms.length; k++) {
                    t ^= (h << (terms[k] & 31)) + (h ^ s);
                }
                int x = (h ^ t << (h & 31)) - (t << (s & 31) ^ s - t);
                h = x - Integer.rotateLeft(t, x & 31);
            }
        }
        // Packs (rotateLeft(h, 11) - t) ^ s high and h low.
        return (long) (Integer.rotateLeft(h, 11) - t ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Alternate GCD of the two adjusted inputs, xored with differently mixed state.
     */
    public long gcdMixAlt(int x, int y) {
        // A population count, 0 to 32.
        int bits = Integer.bitCount(x ^ y ^ seed);
        int t = bits ^ 0x3A12C686;
        // Grouped as 0x3A12C686 ^ ((bits << (bits & 31)) + ((bits | t) ^ (bits & 0x318))); for
        // bits = 32 the shift amount is 0.
        int h = 0x3A12C686 ^ (bits << (bits & 31)) + ((bits | t) ^ bits & 0x318);
        int u;
        if (Integer.rotateRight(t, seed & 31) != 14) {
            h ^= Integer.rotateRight(bits, t & 31) + (t + x) * 43;
            u = t - ((h << (seed & 31)) + seed * h);
        } else {
            u = t + x + (Integer.reverse(t) ^ bits);
        }
        int w = u + ((u | h) ^ u & 0x2D3);
        int m = w * seed;
        // Cases 1 and 2 change bits, so the gcd operand and the final xor depend on the case
        // taken.
        switch ((h + seed) & 3) {
            case 0:
                m += (m ^ x) + (seed + m);
                break;
            case 1:
                bits ^= (Integer.reverse(h) ^ h) + (h >>> (m & 31));
                break;
            case 2:
                bits ^= bits * m;
                break;
            default:
                m -= (m | h) ^ m & 0x28C;
        }
        int z = h + ((bits << (x & 31)) - Integer.rotateRight(h, bits & 31));
        // Same widening and +1 adjustment as gcdMix, so both operands are at least 1 and the loop
        // ends.
        long ax = Math.abs((long) x) + (bits & 0xFF) + 1L;
        long ay = Math.abs((long) y) + (z & 0xFF) + 1L;
        while (ay != 0L) {
            long tmp = ax % ay;
            ax = ay;
            ay = tmp;
        }
        // The int is sign-extended to long before the xor.
        return ax ^ (bits ^ Integer.rotateLeft(z, 13) ^ m);
    }

    /**
     * Derive mixed ints from the input and insertion-sort them (descending if the flag is set).
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int h = 974309125;
        // t is not reassigned in the loop below, so every element sees this value.
        int t = Integer.reverseBytes(s) ^ 0x3A12C705;
        if (values == null) {
            values = new int[0];
        }
        int n = Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t - t is 0, so x = h - (seed ^ h).
            int x = h - (seed ^ h) - (t - t);
            h = Integer.rotateLeft(x, x & 31);
            Integer.rotateLeft(t, t & 31);
            Integer.reverse(v);
            for (int rep = 0; rep < 4; rep++) {
                s += ((h | s) ^ h & 0x368) + (h - seed);
            }
            int y = s * t;
            // y = s * t may wrap; every negative product takes the first branch too.
            if (y < 15) {
                h = h + ((seed + h) * 693 + (t >> (v & 31))) ^ (t ^ t) - y;
            } else {
                s = s - h - (v + h);
            }
            // arr is a new array, so the input array is left as it was.
            arr[i] = Integer.rotateLeft(h, 22) - t ^ s;
        }
        // Insertion sort over at most 32 entries; equal values never move past each other.
        // Ascending example on [3, 1, 2]: key 1 shifts 3 to give [1, 3, 2], then key 2 shifts 3
        // but not 1, giving [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0) {
                // Descending moves an element right while it is smaller than key, ascending while
                // it is larger.
                boolean shouldMove = descending ? arr[j] < key : arr[j] > key;
                if (!shouldMove) {
                    break;
                }
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }
}
