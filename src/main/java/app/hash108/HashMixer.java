/*
 * Deterministic mixers for ints, longs, bytes, doubles, strings, matrices and collections, whose
 * results depend only on their arguments and the public seed field. Each method builds its own
 * local state from seed, often XORed with an argument or passed through reverse, reverseBytes or
 * bitCount with fixed constants. It then advances that state once per input element using wrapping
 * int arithmetic and derives each output from it. No method writes an instance field, so calls may
 * come in any order. Arrays are capped at 32 elements, strings at 64 characters, matrices at 16 by
 * 16 and generateLongs at 64 values, with null read as empty; hashInt alone calls out to
 * ChecksumMixer.
 */
package app.hash108;

import app.hash45.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** ハッシュ混合 */
public final class HashMixer {

    /**
     * Public and mutable. Every method reads it at call time, and several re-read it on each loop
     * pass, so it must stay fixed while a call runs for the result to match a repeat call with the
     * same arguments.
     */
    public int seed = 835364;
    /**
     * Final and fixed in the constructor; the methods take their per-call variation from seed and
     * their own arguments.
     */
    public final long salt;

    public HashMixer() {
        salt = 856473568L;
    }

    /**
     * Produces one int per element, for at most 32 elements. Each output is taken from the chain
     * state just after that element is absorbed, so out[i] depends on input[0..i] and never on
     * later elements; null or empty input yields an empty array.
     */
    public int[] scrambleInts(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int p = 856473625;
        int q = reverse ^ 0x330cc019;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            // & binds tighter than ^, and ^ tighter than |, so this is s minus ((p | p) ^ (p &
            // 0x357)); overflow here and below wraps silently.
            int m = s - ((p | p) ^ p & 0x357);
            for (int j = 0; j < 4; j++) {
                int cur = seed;
                m -= (p + cur) * 369 - Integer.rotateLeft(m, cur & 31);
            }
            p = (p + q) * 961;
            int g = q & 0x2d8 ^ (q | q);
            // m + x is compared as a signed, wrapping int, and the branch taken decides whether m
            // or g is perturbed before both feed the next s.
            if (m + x > g) {
                int cur = seed;
                int h = m + ((p >>> (cur & 31)) + Integer.rotateRight(p, cur & 31));
                m = h ^ g - h;
            } else {
                g += Integer.reverse(m) ^ g;
            }
            // s, p and q carry over to the next iteration, which is what chains each element to
            // all earlier ones.
            s = m + (x + g);
            q = g + (p - s);
            out[i] = Integer.rotateLeft(p, 7) - q ^ s;
        }
        return out;
    }

    /**
     * Byte form of the chain. seedParam is XORed with seed before anything else, so only seedParam
     * ^ seed matters. The result has min(length, 32) bytes and is empty for null.
     */
    public byte[] scrambleBytes(byte[] input, int seedParam) {
        int h = seedParam ^ seed;
        int bitCount = Integer.bitCount(h);
        int p = 856473601;
        int q = bitCount ^ 0x330cc001;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            h ^= (q + p) * 625;
            // b is sign-extended in int arithmetic, so bytes 0x80..0xFF enter as negatives; for
            // example (byte) 0xFF adds -1 to q + b, and -1 & 31 gives a rotate count of 31 below.
            p -= (q + b) * 901;
            int s = seed;
            int m = q ^ (p + p) * 273 + (h >> (s & 31));
            q = m - Integer.rotateLeft(m, s & 31);
            // Precedence makes this ((q | b) ^ (q & 0x2a6)) == 22; only that exact value takes the
            // first branch.
            if (((q | b) ^ q & 0x2a6) == 22) {
                int u = (seed | q) ^ q & 0x12d;
                int w = p + (Integer.rotateLeft(q, b & 31) ^ u);
                p = w - (q + w + (q + q));
            } else {
                q ^= h - h;
            }
            for (int j = 0; j < 4; j++) {
                int w = Integer.lowestOneBit(h) ^ p;
                int cur = seed;
                p = (p ^ w - (p ^ cur)) - (h * cur + (Integer.bitCount(cur) ^ q));
            }
            // The cast keeps only the low 8 bits of ((rotateLeft(p, 7) + q) ^ h); for example an
            // int result of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(p, 7) + q ^ h);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into one long. Each value affects the state only through
     * shift, a rotate-style count of 0..31 taken from the folded value.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int p = Integer.reverseBytes(s) ^ 0x330cc357;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // The long is cast to int before the mask, which keeps the low 32 bits of v ^ (v >>>
            // 32). Example: v = 0x0000000100000002L folds to 2 ^ 1 = 3, so shift is 3.
            int shift = (int) (v ^ v >>> 32) & 31;
            Integer.rotateRight(p, p & 31);
            for (int j = 0; j < 4; j++) {
                s ^= p ^ p;
            }
            int cur = seed;
            int w = p - ((856474455 + cur) * 951 + (s - 856474455));
            s = Integer.highestOneBit(cur) ^ 0x330cc357 ^ seed + w;
            p = w - (w >>> shift);
        }
        // The cast to long precedes << 32, so the mixed int forms the high word; because & binds
        // tighter than ^, the low word is the constant masked to 32 bits. Only the high word
        // therefore varies with the input.
        return (long) (Integer.rotateLeft(856474455, 18) ^ s ^ p) << 32 ^ 856474455 & 0xffffffffL;
    }

    /**
     * Walks the values from last to first, so reordering the array generally changes the result.
     * With null or empty input the result comes from the starting p, q and s alone.
     */
    public long foldLongsReverse(long[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 856473839;
        int q = reverseBytes ^ 0x330cc0ef;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Same high-XOR-low fold as foldLongs; the fold feeds q and s directly rather than
            // acting as a rotate count.
            int mix = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                p += (p | s) ^ p & 0x10;
            }
            int u = Integer.lowestOneBit(seed) ^ p;
            int w = s - (Integer.highestOneBit(seed) ^ u);
            q = (u + p) * 993 ^ (u + mix) * 661;
            // sel is 0..3. 0 uses w * p, 1 uses the XOR-rotate form, and 2 or 3 use the
            // rotate-minus-product form.
            int sel = (Integer.lowestOneBit(w) ^ w) & 3;
            int y;
            if (sel != 0) {
                y = w + (sel != 1 ? Integer.rotateLeft(w, seed & 31) - w * p
                        : p ^ w ^ Integer.rotateLeft(w, p & 31));
            } else {
                y = w * p;
            }
            s = p - mix - (y ^ Integer.highestOneBit(y)) - (mix * p + (p - p));
        }
        // High word is (rotateLeft(p, 11) + q) ^ s; the low word is p, zero-extended by the mask.
        return (long) (Integer.rotateLeft(p, 11) + q ^ s) << 32 ^ p & 0xffffffffL;
    }

    /**
     * The value first passes through ChecksumMixer.mixBranching. One of four branches, picked by
     * bits 15 and 16 of s, then rewrites p or s, and a final branch folds w into y; the method
     * itself has no loops.
     */
    public int hashInt(int value) {
        int x = new ChecksumMixer().mixBranching(value);
        int s = seed ^ x;
        int reverse = Integer.reverse(s);
        int p = 856474063;
        int q = reverse ^ 0x330cc1cf;
        // Shift binds tighter than &, so this is (s >>> 15) & 3. Example: s = 0x18000 gives 3,
        // which reaches the innermost branch that rewrites p from a rotation of q.
        int sel = s >>> 15 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    p = 856500200 - Integer.rotateLeft(q, s & 31);
                } else {
                    s ^= (seed + q) * 471 ^ q + s;
                }
            } else {
                p = 1712948126 + s;
            }
        } else {
            s -= (856474063 + s) * 43;
        }
        int u = q ^ ((s | s) ^ s & 0x269) - q * q;
        int cur = seed;
        int w = u + ((x + s) * 257 ^ s * cur);
        int y = p - (s - p);
        // Only when cur + w is exactly 24 is s multiplied by y; every other case instead XORs the
        // bit-reversal of w into y.
        if (cur + w == 24) {
            s *= y;
        } else {
            y += Integer.reverse(w) ^ w ^ s;
        }
        return Integer.rotateLeft(y, 22) - w ^ s;
    }

    /**
     * Constant-time int mix. The value enters through s = seed ^ value and through value & 31 as a
     * rotate count. The three passes rotate w by amounts taken from the current p, and the result
     * combines p with u.
     */
    public int avalancheInt(int value) {
        int s = seed ^ value;
        int bitCount = Integer.bitCount(s);
        int p = 856474531;
        int q = (bitCount ^ 0x330cc3a3) - Integer.rotateRight(s, value & 31) - ((value + s) * 13 + (0x330cc3a3 ^ s));
        int k = s & 31;
        int u = q + (q >>> k);
        int w = s + (Integer.rotateRight(856474531, k) + (u + u));
        for (int j = 0; j < 3; j++) {
            p += Integer.rotateRight(w, p & 31);
        }
        Integer.rotateRight(w, u & 31);
        // Precedence reads (p | 1) ^ (p & 0x24f) ^ (rotateLeft(p, 2) + u).
        return (p | 1) ^ p & 0x24f ^ Integer.rotateLeft(p, 2) + u;
    }

    /**
     * Spreads the first 64 characters, visited from last to first, over four counters. Each
     * character adds 1 to 4 to exactly one slot, so the total is between n and 4n; a 3-character
     * string sums to 3..12. Null reads as empty and gives {0, 0, 0, 0}.
     */
    public int[] hashStringSlots(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int p = 856474367;
        int q = reverse ^ 0x330cc2ff;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] slots = new int[4];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int r = 2;
            // The do/while runs twice, with r equal to 2 and then 1.
            do {
                p = (p + p) * 197 ^ (s ^ q);
                s ^= s + r;
            } while (--r > 0);
            int u = s ^ p + p;
            int w;
            // A signed comparison, so sign bits matter as well as magnitudes.
            if ((p ^ c) < q) {
                w = (u ^ ((q + u) * 683 ^ ((q | c) ^ q & 0x2f1))) * seed;
            } else {
                w = u + Integer.rotateRight(q, u & 31);
            }
            int y = c + w;
            int cur = seed;
            s = w + (y + (p >> (cur & 31)));
            int z = p + (q + p) * 447;
            p = z + (z ^ q);
            q ^= (cur + p) * 775;
            // Masking with 0x7fffffff clears the sign bit before % 4, keeping the slot index in
            // 0..3 even for a negative mix; the increment (q & 3) + 1 is 1..4.
            slots[((Integer.rotateLeft(p, 9) + q ^ s) & 0x7fffffff) % 4] += (q & 3) + 1;
        }
        return slots;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix drawn from a
     * state chain that advances once per position. Equal strings at different positions can
     * therefore land under different keys. The LinkedHashMap keeps keys in first-seen order, and a
     * null element counts under an empty-text key.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int s = seed;
        int p = Integer.bitCount(s) ^ 0x330cc134;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            p += s + 856473908;
            int r = 2;
            while (--r > 0) {
            }
            int u = ((p | 0x330cc134) ^ p & 0x35e) - (Integer.reverse(seed) ^ p);
            s = u ^ (0x330cc134 ^ p) + (u + u);
            String raw = items[i];
            // The suffix is (value & 31) in lowercase hex without padding, 0..1f. For example, "
            // apple " with a masked value of 26 becomes the key "apple1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(856473908, 10) + p ^ s) & 31);
            // A missing key starts at 1, and an existing count is incremented. Re-putting an
            // existing key keeps its original position in the LinkedHashMap.
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Maps each of the first 64 characters, front to back, to one character from ' ' (32) to '_'
     * (95), so the output length equals the processed length; null reads as empty.
     */
    public String encodeChars(String text) {
        int bitCount = Integer.bitCount(seed);
        int p = 856474007;
        int q = bitCount ^ 0x330cc197;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int u = Integer.reverse(seed) ^ q;
            int cur = seed;
            // Precedence reads (u + q) ^ (p >> (cur & 31)); the shift uses only the low five bits
            // of seed.
            int w = u + q ^ p >> (cur & 31);
            p -= p ^ cur ^ p + q;
            // q is shifted right unsigned by the same seed-derived count for every character, and
            // zeros enter from the top whenever that count is nonzero.
            q >>>= cur & 31;
            // The low six bits of the mix (0..63) are offset by 32, so 0 maps to ' ' and 63 to
            // '_'. c affects this character only through the rotate count c & 31.
            sb.append((char) ((((Integer.rotateLeft(w, c & 31) + ((seed | q) ^ q & 0x35) ^ w)
                    + ((q | p) ^ q & 0x1dc) ^ Integer.rotateLeft(p, 13) - q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values into TreeMap buckets keyed 0..6, listed in ascending key order with
     * only non-empty buckets present. Values are visited from last to first, so each list holds
     * them in reverse input order. Each entry stored is the value XORed with that step's q, not
     * the raw value.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int p = 856474103;
        int q = reverse ^ 0x330cc1f7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int u = s - ((q + x) * 887 + (q - p));
            int w = p - (((u | u) ^ u & 0x39c) - (u + u) * 727);
            p = w - (w + u) * 199;
            int cur = seed;
            s = ((q | q) ^ q & 0x17f) + (u + cur) * 971;
            // & 3 applies after the multiplication, so sel is 0..3. Each case perturbs p or q
            // differently before the three-round loop.
            int sel = (p + s) * 123 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        q -= sel != 3 ? Integer.rotateLeft(q, p & 31) - (s + s) * 557
                                : (p << (cur & 31)) + ((cur | p) ^ p & 0x35e);
                    } else {
                        q += (q + q) * 819 ^ Integer.rotateLeft(q, q & 31);
                    }
                } else {
                    p += (p + p) * 971 - cur * s;
                }
            } else {
                p = s - p + s * s ^ p;
            }
            for (int j = 0; j < 3; j++) {
                int y = s * q;
                s = y ^ p - j + Integer.rotateRight(p, y & 31);
            }
            // Clearing the sign bit keeps idx in 0..6 for any mixed int.
            int idx = ((Integer.rotateLeft(p, 5) - q ^ s) & 0x7fffffff) % 7;
            List<Integer> b = buckets.get(idx);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(idx, b);
            }
            b.add(Integer.valueOf(x ^ q));
        }
        return buckets;
    }

    /**
     * Mixes each of the first 32 values through a state chain, then insertion-sorts the mixed
     * outputs. The array returned holds mixed values, not the inputs, in ascending or descending
     * order per the flag; null or empty input returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 856473759;
        int q = reverseBytes ^ 0x330cc09f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int u = p ^ (p << (q & 31)) + (q + x) * 625;
            int k = u & 31;
            int w = s + (q * p ^ p + q) - (u >> k ^ Integer.rotateLeft(u, k));
            int y = u ^ u - q;
            q -= (Integer.lowestOneBit(x) ^ y) - (w + q);
            p = y + ((Integer.reverse(x) ^ q) - ((w | y) ^ w & 0x1b6));
            s = w ^ (Integer.lowestOneBit(seed) ^ p);
            out[i] = Integer.rotateLeft(p, 11) - q ^ s;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j;
            // Strict comparisons stop at equal elements, so ties keep their order, and descending
            // simply flips > to <. With n at most 32, the worst case is 32 * 31 / 2 = 496 shifts.
            for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one slot left of the insertion point, or at -1. Example ascending
            // with [3, 1, 2]: v = 1 shifts 3, ends at j = -1 and gives [1, 3, 2]; v = 2 shifts 3,
            // stops at 1 with j = 0, then writes index 1, giving [1, 2, 3].
            j++;
            out[j] = v;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, renaming each key
     * to prefix + key + a hex suffix taken from the state after that entry. A null map gives an
     * empty map, and a null prefix becomes empty. String.valueOf turns a null key or value into
     * "null", and a colliding generated key overwrites the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int p = 856474351;
        int q = reverse ^ 0x330cc2ef;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            p ^= q - q;
            s ^= (q ^ q) - (s ^ s);
            q = s * p ^ p * q - Integer.rotateRight(q, q & 31);
            int r = 3;
            // Three passes with r = 3, 2, 1; the else branch runs only when s ^ cur is exactly 10.
            do {
                int cur = seed;
                if ((s ^ cur) != 10) {
                    s += Integer.lowestOneBit(cur) ^ q;
                } else {
                    s -= ((cur | s) ^ s & 0x2a9) + (p + p) * 589;
                }
            } while (--r > 0);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters; -1 gives "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 19) + q ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Both arguments enter only as first ^ second ^ seed, so mixPair(a, b) == mixPair(b, a), and
     * any pairs with the same XOR, such as (5, 3) and (6, 0), give the same result.
     */
    public int mixPair(int first, int second) {
        int s = first ^ second ^ seed;
        int r = Integer.reverse(s) ^ 0x330cc0df;
        int u = s ^ ((s | r) ^ s & 0x25e);
        int w = 856473823 - (r >> 31 ^ r * 856473823);
        int rotated = Integer.rotateLeft(u, seed & 31);
        // Integer.bitCount(w) is 0..32, but rotated may be negative, so the signed XOR can fall
        // either side of 16.
        if ((Integer.bitCount(w) ^ rotated) > 16) {
            w = Integer.rotateRight(u, seed & 31) + ((rotated | u) ^ rotated & 0xaa);
        } else {
            u ^= rotated >> (rotated & 31);
        }
        return u ^ Integer.rotateLeft(w, 10) + rotated;
    }

    public byte[] mixBytes(byte[] input, int salt) {
        // The parameter salt shadows the field of the same name, so h starts from the argument XOR
        // seed. Each output byte is the low 8 bits of (rotateLeft(p, 6) - q) ^ h after that step.
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 856474052;
        int q = reverseBytes ^ 0x330cc1c4;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int u = q ^ (seed + p) * 521;
            for (int j = 0; j < 4; j++) {
                p ^= h + p + h * h;
                u -= h - h;
            }
            int w = u - (Integer.reverseBytes(u) ^ h ^ p + u);
            h += (h + h) * 827;
            q = w + (Integer.rotateRight(h, h & 31) ^ h + w);
            out[i] = (byte) (Integer.rotateLeft(p, 6) - q ^ h);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, front to back, into consecutive chunks. Each character is
     * appended first, and the chunk closes when the low three bits of the mix are zero. Joining
     * the chunks gives back those characters, no chunk is empty, and null or empty text yields a
     * zero-length array.
     */
    public String[] splitChunks(String text) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 856473691;
        int q = reverseBytes ^ 0x330cc05b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int u = s * c + (p >>> (s & 31));
            int cur = seed;
            if (p - cur < 7) {
                int t = p - ((u + q) * 795 - ((u | q) ^ u & 0x323));
                q -= (cur | t) ^ t & 0xa1;
            } else {
                q = p ^ q ^ Integer.rotateLeft(q, cur & 31);
            }
            int w = seed * q;
            s = u - ((Integer.bitCount(u) ^ w) - (Integer.bitCount(seed) ^ q));
            p = q - c + w;
            // Counts r down from 4: the body runs four times with next = 3, 2, 1, 0, and r <= 0
            // exits before a fifth pass.
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                s -= (p + q) * 513;
                q ^= q - q ^ (Integer.highestOneBit(next) ^ q);
                r = next;
            }
            chunk.append(c);
            // A mix whose low three bits are binary 000 closes the chunk right after c.
            if (((Integer.rotateLeft(p, 26) - q ^ s) & 7) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; the length check keeps an empty string out when the
        // last character already closed a chunk.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Places up to 32 values, front to back, into parts keyed 0..3. Unlike the TreeMap bucketers,
     * the LinkedHashMap lists keys in the order each part was first used. Each entry is the value
     * XORed with that step's q.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int p = 856474553;
        int q = bitCount ^ 0x330cc3b9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> parts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int r = 3;
            // Three passes with r = 3, 2, 1, each rotating s right by r.
            do {
                p -= q * s;
                s = Integer.rotateRight(s, r & 31);
            } while (--r > 0);
            int u = seed ^ p ^ q + p;
            p -= (Integer.reverseBytes(x) ^ p) - (u + x);
            int w = u + (Integer.reverseBytes(u) ^ p);
            s = Integer.reverse(x) ^ w;
            Integer.lowestOneBit(w);
            int k = w & 31;
            for (int j = 0; j < 3; j++) {
                p -= p >> (seed & 31) ^ (w + p) * 223;
            }
            q = Integer.rotateRight(w, k);
            int idx = ((Integer.rotateLeft(p, 6) ^ s ^ q) & 0x7fffffff) % 4;
            List<Integer> b = parts.get(idx);
            if (b == null) {
                b = new ArrayList<>();
                parts.put(idx, b);
            }
            b.add(Integer.valueOf(x ^ q));
        }
        return parts;
    }

    /**
     * Renames keys in the same way as prefixKeys, but the suffix is the hex of rotateLeft(p, 1) ^
     * s ^ q from a different chain advanced once per entry. Null input, null prefix and colliding
     * keys are handled as in prefixKeys.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int p = 856473945;
        int q = reverse ^ 0x330cc159;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            p = p - (q + s + (s - p)) + (Integer.highestOneBit(seed) ^ q ^ (s ^ s));
            Integer.lowestOneBit(h);
            for (int j = 0; j < 3; j++) {
                p -= s - p + ((p | q) ^ p & 0x16c);
            }
            s -= q - p - ((s | s) ^ s & 0x1a0);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 1) ^ s ^ q),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Turns the magnitudes of first and second into two positive longs, each raised by 1 plus a
     * 0..255 offset from the mixed state. Euclid's algorithm runs on them, and the gcd is XORed
     * with a final int mix. Widening before Math.abs keeps Integer.MIN_VALUE positive, as
     * 2147483648.
     */
    public long gcdHash(int first, int second) {
        int s = first ^ second ^ seed;
        int u = s * 856474177 ^ (Integer.bitCount(s) ^ 0x330cc241) * seed;
        int w = 856474177 - (856474177 * u ^ 856474177 + u);
        int y = w - (((u | w) ^ u & 0x2ce) + ((u | u) ^ u & 0x153));
        int r = 3;
        int z;
        do {
            z = (y ^ r) + Integer.rotateLeft(y, seed & 31);
        } while (--r > 0);
        for (int j = 0; j < 4; j++) {
            u += ((u | z) ^ u & 0x33b) - (Integer.lowestOneBit(seed) ^ z);
        }
        int m = (Integer.rotateRight(z, y & 31) - (u - z) ^ z) + ((seed + u) * 721 ^ u - first);
        // Both operands are at least 1, so the remainder never divides by zero and the loop ends.
        // Example with both offsets 0: 12 and 18 become 13 and 19, stepping (19,13), (13,6),
        // (6,1), (1,0) to a gcd of 1.
        long x1 = Math.abs((long) first) + (u & 0xff) + 1L;
        long x2 = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long tmp = x1;
            x1 = x2;
            // Each step keeps gcd(x1, x2) unchanged; when the new x1 is zero, tmp holds the gcd.
            // The int mix is sign-extended to long before the XOR, so a negative mix flips all 32
            // upper bits.
            if (x1 == 0L) {
                return tmp ^ (u ^ Integer.rotateLeft(y, 1) + m);
            }
            x2 = tmp % x1;
        }
    }

    /**
     * Returns a new list of min(64, max(0, count)) longs, empty for a negative count. Because
     * count is XORed into the starting state, lists for different counts need not share a prefix.
     * Each element packs a mix of q, y and s high with q low.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int reverseBytes = Integer.reverseBytes(s);
        int q = 856474348;
        int y = reverseBytes ^ 0x330cc2ec;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = q & 31;
            for (int j = 0; j < 2; j++) {
                y -= Integer.rotateRight(s, s & 31) ^ ((q | q) ^ q & 0x1c7);
            }
            int c = 4;
            // Four passes with next = 3, 2, 1, 0; k stays fixed within an element because it is
            // read from q before the loops.
            while (true) {
                int next = c - 1;
                if (c <= 0) {
                    break;
                }
                int u = s + seed ^ (q ^ q);
                s = u ^ Integer.rotateLeft(u, k) - (y + next) * 703;
                c = next;
            }
            y = (Integer.reverseBytes(s) ^ q) - (q ^ q);
            q = (q ^ (q ^ y)) * seed;
            // Subtracting the index i makes the step depend on position as well as on prior state.
            s += q - i;
            out.add(Long.valueOf((long) (Integer.rotateLeft(q, 7) + y ^ s) << 32 ^ q & 0xffffffffL));
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor of 1..128 and divides by |q| + 1, where q
     * comes from the chain. Since both are finite and at least 1, zero stays zero with its sign,
     * NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 856474216;
        int q = reverseBytes ^ 0x330cc268;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE pattern; for 1.0
            // (0x3FF0000000000000) that is 0, so k is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int k = bits & 31;
            int u = s + Integer.rotateRight(s, k);
            int w = p - ((u | q) ^ u & 0x3d5);
            p = w + (w >> (u & 31));
            int y = u ^ ((p | bits) ^ p & 0xd6);
            if ((seed ^ q) > bits) {
                s = y ^ q >>> k;
                p ^= q - q + (s - p);
            } else {
                s = (q << (q & 31)) - Integer.rotateLeft(y, k);
            }
            q ^= s ^ p;
            // Math.abs on a double avoids int overflow for Integer.MIN_VALUE. Example: a masked
            // value of 127 with q = 0 turns 2.0 into 2.0 * 128 / 1 = 256.0.
            out[i] = values[i] * (((Integer.rotateLeft(p, 6) ^ s ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, under seedParam ^ seed. For null or empty
     * text, the result comes from the starting h, p and q alone.
     */
    public int hashStringSeeded(String text, int seedParam) {
        int h = seedParam ^ seed;
        int bitCount = Integer.bitCount(h);
        int p = 856474466;
        int q = bitCount ^ 0x330cc362;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // tm is rebuilt for each character and supplies the rotate count for each of the two
            // inner passes.
            int[] tm = new int[2];
            char c = text.charAt(n - 1 - i);
            // p is reset from h and the character rather than accumulated, so the carry between
            // characters runs through h and q.
            p = h - c;
            int u = h - (Integer.highestOneBit(c) ^ h ^ (q ^ h));
            tm[0] = u * q;
            tm[1] = u * p;
            for (int j = 0; j < 2; j++) {
                u = Integer.rotateLeft(p, p & 31) ^ Integer.rotateLeft(q, tm[j] & 31);
            }
            int w = (p + c) * 35 + (Integer.lowestOneBit(seed) ^ p);
            int k = p & 31;
            q = w ^ c * u + Integer.rotateLeft(p, k);
            h = u - Integer.rotateRight(u, k);
        }
        return Integer.rotateLeft(p, 28) + q ^ h;
    }

    /**
     * Unlike mixPair, first also enters on its own, as a rotate count and inside w, so swapping
     * the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int s = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 856474506;
        int q = reverseBytes ^ 0x330cc38a;
        int rounds = 3;
        int r = 3;
        do {
            int cur = seed;
            // Three passes with r = 3, 2, 1. p changes only when p * cur equals r exactly;
            // otherwise q absorbs p and s.
            if (p * cur == r) {
                p += (cur ^ q) + (q - q);
            } else {
                q -= (p + p) * 661 + s * q;
            }
        } while (--r > 0);
        int u = p + (Integer.rotateRight(p, first & 31) ^ (seed + q) * 457);
        // Counts rounds down from 3: three passes with next = 2, 1, 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            q ^= (s + s) * 701 + (q + s);
            s += Integer.rotateRight(s, s & 31) + (s >> (next & 31));
            rounds = next;
        }
        int cur = seed;
        int w = u ^ (s + first ^ ((q | cur) ^ q & 0x237));
        int y = first + w ^ (q - (q - cur)) * cur;
        return s ^ Integer.rotateLeft(w, 19) + (y - y);
    }

    /**
     * Maps each of the first 64 characters, front to back, to a character in ' '..'_', keeping the
     * processed length. Each character enters q, which carries into the next step along with s.
     */
    public String scrambleText(String text) {
        int s = seed;
        Integer.bitCount(s);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int q = 856474076;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int d = s - seed;
            int k = q & 31;
            int u = s + (d ^ Integer.rotateLeft(q, k));
            int t = Integer.rotateRight(u, k) - (q - u);
            s = u ^ (Integer.reverse(seed) ^ u);
            q = q + (((c | q) ^ q & 0x125) + (q + t) * 507) - (Integer.lowestOneBit(t) ^ s);
            sb.append((char) (((Integer.rotateLeft(q, 14) - (t + (t ^ t)) ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Visits the first 64 characters from last to first and cuts that reversed sequence into
     * chunks. A cut falls after a character when bits 1 and 2 of the mix are both zero. For "abc"
     * the pieces join to "cba"; no chunk is empty, and null or empty text gives an empty list.
     */
    public List<String> splitText(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int q = 856474009;
        int t = reverse ^ 0x330cc199;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int k = q & 31;
            s ^= Integer.rotateRight(q, k);
            int u = t - Integer.rotateLeft(q, c & 31);
            Integer.highestOneBit(s);
            Integer.rotateRight(q, k);
            for (int j = 0; j < 3; j++) {
                q -= seed * s + (u + q);
            }
            t = u - ((q | s) ^ q & 0x37c);
            cur.append(c);
            // The mask 6 tests bits 1 and 2 only, so mixes ending in 0 or 1 both cut.
            if (((Integer.rotateLeft(q, 17) + t ^ s) & 6) == 0) {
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
     * Returns running totals. c starts at 0 and each element subtracts a packed long, so out[i] is
     * the negated sum of the first i + 1 terms, wrapping on long overflow. Each value enters only
     * as the rotate count values[i] & 31.
     */
    public long[] cumulativeLongs(int[] values) {
        int s = seed;
        Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int y = 856474393;
        long c = 0L;
        for (int i = 0; i < n; i++) {
            int rotated = Integer.rotateRight(s, values[i] & 31);
            int u = rotated ^ rotated + rotated;
            s = s - seed + ((u | y) ^ u & 0x1f8);
            for (int j = 0; j < 4; j++) {
                y ^= Integer.reverseBytes(s) ^ u;
                u = s - u - y * s;
            }
            y = Integer.bitCount(y) ^ u;
            // The cast to long comes before the shift, so the high word is the int mix and the low
            // word is y, zero-extended because & binds tighter than ^.
            c -= (long) (u ^ (Integer.rotateLeft(y, 6) ^ s)) << 32 ^ y & 0xffffffffL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Buckets up to 32 values, read from last to first, under TreeMap keys 0..5. Each list keeps
     * visiting order and stores the value XORed with that step's q.
     */
    public Map<Integer, List<Integer>> bucketIntsByRotation(int[] values) {
        int s = seed;
        int q = 0x330cc270 ^ Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int t = values[n - 1 - i];
            s ^= q ^ s;
            int u = (q | s) ^ q & 0x34;
            q ^= q >> (u & 31);
            int k = q & 31;
            // The low two bits of a rotation of q make op 0..3, and each value selects how u, s or
            // q is perturbed.
            int op = Integer.rotateRight(q, k) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            u += (Integer.reverseBytes(u) ^ q) + (u >> k);
                        } else {
                            u -= (u ^ s) + (s + u);
                        }
                    } else {
                        s -= q * t;
                    }
                } else {
                    s = (s | u) ^ u & 0x15;
                }
            } else {
                q ^= Integer.rotateLeft(s, k) ^ (Integer.reverse(q) ^ q);
            }
            // The sign bit is cleared before % 6, so idx is 0..5.
            int idx = ((Integer.rotateLeft(u, 17) - q ^ s) & 0x7fffffff) % 6;
            List<Integer> b = buckets.get(idx);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(idx, b);
            }
            b.add(Integer.valueOf(t ^ q));
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, walking rows top to bottom and each row
     * right to left within its own capped length. Null rows are skipped, so ragged matrices are
     * accepted. The low word of the result is a fixed constant, and only the high word carries q
     * and s.
     */
    public long foldMatrix(int[][] m) {
        int s = seed;
        int q = Integer.bitCount(s) ^ 0x330cc30b;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols is min(row.length, 16). For a 20-element row, c = 0 reads index 15, so
                    // the first 16 entries are used from last to first.
                    int x = m[r][cols - 1 - c];
                    // terms is rebuilt for each cell from the current s and q, and the four passes
                    // below each subtract one of them.
                    int[] terms = {(0x330cc30b | s) ^ 0x200, q ^ s, 856474379 - q,
                            Integer.rotateLeft(856474379, s & 31)};
                    for (int j = 0; j < 4; j++) {
                        q -= Integer.lowestOneBit(q) ^ 0x330cc30b ^ (terms[j] + s) * 201;
                    }
                    for (int j = 0; j < 2; j++) {
                        if ((q ^ q) >= 856474379) {
                            q -= ((0x330cc30b | x) ^ 0x200) + (s >> (s & 31));
                        } else {
                            int k = q & 31;
                            int rotated = Integer.rotateLeft(q, k);
                            s = Integer.rotateLeft(q, k) ^ rotated;
                        }
                    }
                    s = 856474379 - x;
                    q = q - Integer.rotateLeft(s, 11) ^ (s - seed ^ s >> (s & 31));
                }
            }
        }
        return (long) (Integer.rotateLeft(856474379, 30) + q ^ s) << 32 ^ 856474379 & 0xffffffffL;
    }

    /**
     * Constant-time int hash with one four-way branch picked by the low two bits of x ^ constant.
     * Besides entering through x, value also appears in u and in the final sum.
     */
    public int hashSingle(int value) {
        int x = seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 856473914;
        int y = reverseBytes ^ 0x330cc13a;
        // selector is 0..3. Cases 0 and 3 change x, case 1 changes w and case 2 changes y.
        int selector = (0x330cc13a ^ x) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    x = Integer.lowestOneBit(y) ^ y;
                } else {
                    y = Integer.rotateRight(y, 26) ^ (x ^ x);
                }
            } else {
                w = 856473914 - (y >> (y & 31) ^ (Integer.bitCount(856473914) ^ x));
            }
        } else {
            x += Integer.highestOneBit(seed) ^ y ^ y + y;
        }
        int cur = seed;
        int u = x - (y + cur - (x + value));
        int z = w - (w + w);
        return Integer.rotateLeft(z + (Integer.rotateRight(z, cur & 31) + (z ^ u))
                + (value + y ^ ((u | u) ^ u & 0xde)), 5) ^ u ^ y;
    }

    /**
     * Scans all of the first 32 values without stopping early. Returns the last index whose mix,
     * rotateLeft(q, 31) ^ s ^ x, equals needle, or -1, which is also the result for null or empty
     * input. needle also seeds s.
     */
    public int indexOfMatch(int[] values, int needle) {
        int s = seed ^ needle;
        int reverseBytes = Integer.reverseBytes(s);
        int q = 856473852;
        int x = reverseBytes ^ 0x330cc0fc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = s - (seed ^ q);
            int w = q ^ ((x | u) ^ x & 0x196 ^ (q ^ q));
            if (w + w > 22) {
                w += u + w;
                x -= u + u - (w - x);
            } else {
                u += x * u;
            }
            s = u ^ (u * v ^ w - x);
            int k = v & 31;
            q = w + (x - s - (x >> k));
            x ^= Integer.rotateRight(s, k);
            // found is overwritten on each hit, so matches at indexes 2 and 7 return 7.
            if ((Integer.rotateLeft(q, 31) ^ s ^ x) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts strings like countStrings, keyed by trimmed text plus a 0..1f hex suffix. Here each
     * element's hashCode, 0 for null, feeds p, so a suffix can depend on the contents of earlier
     * strings as well as on position.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strs) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 856474079;
        int q = reverseBytes ^ 0x330cc1df;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = strs[i];
            int h;
            if (k == null) {
                h = 0;
            } else {
                h = k.hashCode();
            }
            p += (s | p) ^ s & 0x2dd ^ s * q;
            int mix = s + ((Integer.bitCount(q) ^ p) + (p ^ p));
            // The first branch runs only when lowestOneBit(seed) ^ mix equals q exactly.
            if ((Integer.lowestOneBit(seed) ^ mix) == q) {
                int w = q ^ q + q + (p >> (seed & 31));
                q = w ^ w >> (h & 31);
            } else {
                p ^= (seed + mix) * 479;
            }
            int r = 3;
            // Three passes with r = 3, 2, 1, each folding the highest set bit of h into p.
            do {
                p = p - (p + p ^ (Integer.highestOneBit(h) ^ p)) + (q - q);
            } while (--r > 0);
            s = mix - ((Integer.bitCount(seed) ^ p) - Integer.rotateRight(q, seed & 31));
            String raw = strs[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 24) ^ s ^ q) & 31);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Buckets up to 32 values, from last to first, under TreeMap keys 0..15. t enters through
     * terms[2] and f, and each list stores t ^ q.
     */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int p = 856474145;
        int q = bitCount ^ 0x330cc221;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            int t = values[n - 1 - i];
            int cc = p * s;
            terms[0] = s >>> (q & 31);
            terms[1] = cc * s;
            int f = terms[2] = cc * t;
            terms[3] = q * cc;
            for (int w = 0; w < 4; w++) {
                q -= terms[w] + cc;
            }
            for (int w = 0; w < 2; w++) {
                int cur = seed;
                int y = s + (s - cur);
                s = y + (cur + y - (q + y) * 809);
            }
            q -= q - s ^ f;
            s += q - seed;
            p = (cc + s) * 475 + (q ^ cc);
            // The sign bit is cleared first, so the remainder is 0..15.
            int idx = ((Integer.rotateLeft(p, 8) + q ^ s) & 0x7fffffff) % 16;
            List<Integer> b = buckets.get(idx);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(idx, b);
            }
            b.add(Integer.valueOf(t ^ q));
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) ints, one per position, each read from the chain of s, x and y after
     * that step; null gives an empty array.
     */
    public int[] mapInts(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int y = 856474274;
        int x = reverseBytes ^ 0x330cc2a2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int q = x ^ Integer.rotateLeft(y, y & 31) - (Integer.lowestOneBit(x) ^ s);
            s ^= (q + 1) * 105 + (q ^ 1);
            x = q - (q ^ q);
            y = s - x;
            out[i] = Integer.rotateLeft(y, 27) + x ^ s;
        }
        return out;
    }

    /**
     * Constant-time mix of value ^ seed and a bit-reversed copy. The while loop below runs once,
     * with next = 0.
     */
    public int mixSingle(int value) {
        int x = value ^ seed;
        int y = Integer.reverse(x) ^ 0x330cc309;
        Integer.bitCount(y);
        for (int j = 0; j < 3; j++) {
            x ^= Integer.bitCount(seed) ^ 0x330cc309 ^ y >> (seed & 31);
        }
        int j = 1;
        while (true) {
            int next = j - 1;
            if (j <= 0) {
                break;
            }
            // This compares the wrapped product x * constant as a signed int. On the single pass
            // next is 0, so reverseBytes(next) is 0 in the false branch.
            x ^= x * 856474377 > 856474377 ? 0x330cc309 ^ x : (Integer.reverseBytes(next) ^ y) + (y + y);
            j = next;
        }
        int s = seed;
        int z = y - (x + 856474377 + (x + s));
        int w = x - (0 - (856474377 << (s & 31)));
        return w ^ Integer.rotateLeft(856474377, 9) + (z - (((z | 0x330cc309) ^ z & 0x1d3) + (w + 856474377)));
    }

    /**
     * Walks up to 16 by 16 cells, rows top to bottom and each row right to left, skipping null
     * rows; each cell enters only as the rotate count cell & 31. The result packs p, s and q in
     * the high word and p in the low word.
     */
    public long foldMatrixRows(int[][] m) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int p = 856474467;
        int q = bitCount ^ 0x330cc363;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int rotated = Integer.rotateLeft(q, m[r][cols - 1 - c] & 31);
                    int cur = seed;
                    int u = rotated + (q + cur);
                    int w = (u + u) * 833;
                    // Chooses the XOR-rotate form when ((p | w) ^ (p & 0xb)) is not above p as
                    // signed ints, and the product form otherwise; w is then subtracted from
                    // either.
                    p = (((p | w) ^ p & 0xb) <= p ? p ^ Integer.rotateRight(w, p & 31) : p - (w - cur - p * w))
                            - w;
                    s = w + (q - w - (Integer.reverse(w) ^ w));
                }
            }
        }
        return (long) (Integer.rotateLeft(p, 8) ^ s ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, from last to first, into one long. Each long collapses to z, its low
     * half XOR its high half. Each of the four inner passes either adds acc * z to j or reshapes
     * acc from j.
     */
    public long foldLongsMixed(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int j = 856474496;
        int acc = bitCount ^ 0x330cc380;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int z = (int) (v ^ v >>> 32);
            for (int g = 0; g < 4; g++) {
                // Precedence reads ((acc | g) ^ (acc & 0x23e)) >= 10, a signed test, with g in
                // 0..3.
                if (((acc | g) ^ acc & 0x23e) >= 10) {
                    j += acc * z;
                } else {
                    acc -= (j << (j & 31)) - (j + j) * 139;
                }
            }
            int u = s - (j * j + (j << (j & 31)));
            s = u + ((seed ^ u) + acc * j);
            acc -= (s | j) ^ s & 0x2c6;
        }
        return (long) (Integer.rotateLeft(j, 31) + acc ^ s) << 32 ^ j & 0xffffffffL;
    }

    /**
     * Same Euclid scheme as gcdHash with different offsets. The magnitudes are raised by 1 plus
     * the low byte of z and of y, so neither operand is below 1 and the loop ends.
     */
    public long gcdLongs(int first, int second) {
        int s = first ^ second ^ seed;
        int k = Integer.reverseBytes(s) ^ 0x330cc115;
        int t = 0x330cc115 ^ ((k | k) ^ k & 0x5b);
        int w = t + (((k | t) ^ k & 0x373) - (t ^ k));
        Integer.rotateLeft(k, seed & 31);
        for (int j = 0; j < 3; j++) {
            k = k + w ^ w << (seed & 31);
        }
        int cur = seed;
        int u = k - (w + cur);
        int z = s + ((cur | u) ^ u & 0x218);
        int y = w - (w ^ w);
        long x1 = Math.abs((long) first) + (z & 0xff) + 1L;
        long x2 = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long tmp = x1;
            x1 = x2;
            if (x1 == 0L) {
                // The int mix z ^ (rotateLeft(y, 11) - u) is sign-extended to long before it is
                // XORed with the gcd.
                return tmp ^ (z ^ Integer.rotateLeft(y, 11) - u);
            }
            x2 = tmp % x1;
        }
    }

    /**
     * Buckets up to 32 values, front to back, under TreeMap keys 0..3. Each value enters through a
     * rotation of s by z & 31, and each entry stores z ^ j.
     */
    public Map<Integer, List<Integer>> bucketIntsByMix(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 856474499;
        int j = bitCount ^ 0x330cc383;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int z = values[i];
            Integer.bitCount(j);
            int u = y - y - Integer.rotateLeft(s, z & 31);
            int k = 0;
            int c;
            // The body runs twice (k = 0, 1) and leaves c at 2, so the do/while below also runs
            // twice.
            while (true) {
                c = 2;
                if (k >= 2) {
                    break;
                }
                y = u ^ s;
                k++;
            }
            int w;
            do {
                y -= y << (y & 31);
                w = y ^ y;
            } while (--c > 0);
            j = w + s * y;
            int idx = ((Integer.rotateLeft(y, 10) - j ^ s) & 0x7fffffff) % 4;
            List<Integer> b = buckets.get(idx);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(idx, b);
            }
            b.add(Integer.valueOf(z ^ j));
        }
        return buckets;
    }

    /**
     * Counts strings under keys of trimmed text plus a 0..1f hex suffix. Each element's hashCode,
     * 0 for null, rotates s into j, so a suffix depends on earlier contents as well as on
     * position.
     */
    public Map<String, Integer> countStringsSeeded(String[] items) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int j = 856474335;
        int c = reverseBytes ^ 0x330cc2df;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = items[i];
            int h = (k == null) ? 0 : k.hashCode();
            if (j * s <= c) {
                int u = c + (c ^ j);
                c = u - (seed ^ u);
            } else {
                s = c ^ j;
            }
            int w = c - (Integer.reverse(j) ^ s);
            j ^= Integer.rotateLeft(s, h & 31) - (Integer.reverseBytes(w) ^ s);
            c = w + j * s;
            int t = 4;
            // Four passes with next = 3, 2, 1, 0; the branch compares s >>> (s & 31) with j as
            // signed ints.
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                if (s >>> (s & 31) > j) {
                    s -= (c | c) ^ c & 0x234;
                } else {
                    s += j + s + (j + next) * 61;
                }
                t = next;
            }
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(j, 3) ^ s ^ c) & 31);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Constant-time int mix. value enters through s = seed ^ value, as the count of the final left
     * shift, and in z on the common branch.
     */
    public int obtaLixInt(int value) {
        int s = seed ^ value;
        Integer.reverseBytes(s);
        int c = seed + s - (856474314 << (s & 31));
        int j = s - ((c | s) ^ c & 0x1d8);
        int y = c + (j ^ c ^ (j ^ 0x330cc2ca));
        int z;
        // The else branch runs only when this rotation of j equals the constant exactly.
        if (Integer.rotateRight(j, j & 31) != 856474314) {
            z = 856474314 + value;
            j ^= (j + z) * 893 ^ (Integer.highestOneBit(j) ^ z);
        } else {
            z = y - seed;
        }
        return Integer.rotateLeft((y ^ z ^ z) + (y << (value & 31)), 30) + y ^ j;
    }

    /**
     * Returns min(length, 32) bytes. s starts from the bit count of key ^ seed (0..32) XORed with
     * a constant and advances four times per position; each byte is the low 8 bits of a mix of the
     * constant, x and s.
     */
    public byte[] fillBytes(byte[] input, int key) {
        int s = Integer.bitCount(key ^ seed) ^ 0x330cc38b;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int x = 856474507 * s;
            Integer.reverseBytes(v);
            for (int y = 0; y < 4; y++) {
                s += Integer.lowestOneBit(s) ^ 0x330cc38b;
            }
            out[i] = (byte) (Integer.rotateLeft(856474507, 2) ^ x ^ s);
        }
        return out;
    }

    /**
     * Besides first ^ second ^ seed, first enters u directly and is XORed into the result, so
     * swapping the arguments can change it.
     */
    public int combineTwo(int first, int second) {
        int s = second ^ first ^ seed;
        int r = Integer.reverseBytes(s) ^ 0x330cc11c;
        int u = 856473884 - ((0x330cc11c | first) ^ 0x104);
        int cur = seed;
        int w;
        if (((u | cur) ^ u & 0x2f3) == s) {
            w = r ^ cur + r;
        } else {
            w = s ^ Integer.lowestOneBit(r);
        }
        int latest = seed;
        int y = u >> (latest & 31);
        int sel = y * y & 3;
        if (sel != 0) {
            if (sel != 1) {
                y = u ^ Integer.reverse(latest);
            } else {
                w += (w + u) * 775 - (y - latest);
            }
        } else {
            y -= Integer.reverseBytes(y) ^ w;
        }
        // Precedence reads first ^ y ^ y ^ (rotateLeft(...) + w), with each inner & applied before
        // its ^.
        return first ^ y ^ y ^ Integer.rotateLeft(u - ((w | u) ^ w & 0xe ^ ((seed | u) ^ u & 0x10)), 6) + w;
    }

    /**
     * Returns running XOR totals. h starts at 0 and each step XORs in a long packing q, j and s
     * high with q low, so out[i] ^ out[i - 1] recovers the term for element i.
     */
    public long[] cumulativeHash(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int q = 856474184;
        int j = reverseBytes ^ 0x330cc248;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cur = seed;
            // Comparing q >>> (cur & 31) with j as signed ints picks whether s and j absorb v or q
            // absorbs a rotation of s.
            if (q >>> (cur & 31) <= j) {
                s += j + v ^ s << (j & 31);
                j = s ^ q;
            } else {
                q += Integer.rotateRight(s, cur & 31) ^ (s ^ q);
            }
            for (int r = 0; r < 3; r++) {
                j += Integer.lowestOneBit(j) ^ s;
            }
            int t = Integer.rotateRight(j, j & 31) + (j & 0x37 ^ (j | s));
            q ^= Integer.rotateRight(s, v & 31) + Integer.rotateRight(s, seed & 31);
            j = t - ((s | s) ^ s & 0x43 ^ s >>> (seed & 31));
            h ^= (long) (Integer.rotateLeft(q, 27) + j ^ s) << 32 ^ q & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to as many characters in ' '..'_'; null or
     * empty text returns "".
     */
    public String hashText(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int p = 856473601;
        int q = reverse ^ 0x330cc001;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int u;
            if ((p ^ Integer.highestOneBit(seed)) >= q) {
                u = (q + c) * 631;
            } else {
                u = s - c;
            }
            int w = q ^ ((s + c) * 67 ^ Integer.rotateRight(u, seed & 31));
            int cur = seed;
            q = w + (u + cur);
            // sel is (q >> (u & 31)) & 3. Values 0 and 1 add a term to q, while 2 and 3 rewrite s.
            int sel = q >> (u & 31) & 3;
            int y;
            if (sel != 0) {
                if (sel != 1) {
                    s = (Integer.lowestOneBit(cur) ^ q) - ((s | u) ^ u & 0x11);
                } else {
                    y = u >> (c & 31);
                    q += y;
                }
            } else {
                y = s << (c & 31) ^ q * q;
                q += y;
            }
            // The shift count is q & 31, the low five bits of q itself.
            p = q << (q & 31);
            s -= ((p | s) ^ p & 0x20f) + (s + q);
            sb.append((char) (((Integer.rotateLeft(p, 12) - q ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
