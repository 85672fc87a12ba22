/*
 * Turns arrays, strings, maps and single ints into deterministic scrambled outputs: mixed ints and
 * longs, character strings, byte arrays, keyed tallies, bucket maps, histograms, string chunks and
 * sorted arrays. Most methods seed a few int registers from the public seed and fixed constants,
 * fold each input element into them with wrapping arithmetic, rotations and state-driven branches,
 * and draw an output from the registers after each element or at the end. The registers carry over
 * between elements, so each output depends on every element processed before it, and several
 * methods process their input last to first. Methods read seed but never write it and keep all
 * other state in locals; mixInt also passes its input through HashMixer12 first.
 */
package app.hash103;

import app.hash139.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic bit-mixing routines; inputs are capped at 32 elements (64 characters or counts).
public final class HashMixer {
    /**
     * Every method reads this as the starting point of its mixing state and none writes it, so
     * reassigning it changes all later outputs, while equal seeds and equal arguments reproduce
     * the same results (mixInt also rests on HashMixer12).
     */
    public int seed = 571073;
    public final long stamp;

    public HashMixer() {
        this.stamp = 524389490L;
    }

    /**
     * Scales each of the first 32 values by a factor taken from the running registers: v times a
     * whole number from 1 to 128, divided by |b| + 1. A null array gives an empty one, a zero
     * input stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1f418fe6;
        int c = 524390374;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            // Casting the long bit pattern to int keeps only its low 32 bits, which hold the low
            // mantissa bits, so doubles that differ only in sign or exponent feed the same value
            // into the shifts below.
            int bits = (int) Double.doubleToLongBits(v);
            int d;
            // a * b wraps, so this branch runs only when the 32-bit product is exactly 26;
            // otherwise d mixes a with b and b's byte-reversed form.
            if (a * b == 26) {
                d = a >> (bits & 31);
                b = b >> (c & 31) ^ (b + b) * 777;
            } else {
                d = a ^ (Integer.reverseBytes(b) ^ b);
            }
            c += c + d ^ b << (bits & 31);
            int loop = 2;
            // Runs the body twice: the post-decrement tests 2 and 1, then stops at 0.
            while (loop-- > 0) {
                if (((c | b) ^ c & 0xbe) <= d) {
                    c += c >>> (d & 31);
                } else {
                    b += d * b ^ (seed + d) * 215;
                }
            }
            a = d + (b - b ^ b + c) ^ bits;
            // (x & 127) + 1.0 gives a multiplier from 1 to 128, e.g. a masked value of 5 scales by
            // 6. Converting b to double before Math.abs keeps Integer.MIN_VALUE positive as
            // 2147483648.0, so the divisor is at least 1 and never zero.
            out[i] = v * (((Integer.rotateLeft(c, 27) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Sends the input through a new HashMixer12 on each call, then folds that result with seed
     * through a fixed chain of reversals, rotations and subtractions, so the cost does not depend
     * on the value.
     */
    public int mixInt(int value) {
        int a = new HashMixer12().mixInt(value);
        int b = seed ^ a;
        int c = Integer.reverseBytes(b) ^ 0x1f418e1e;
        int d = b ^ Integer.rotateLeft(b, seed & 31);
        int e = c ^ (Integer.highestOneBit(524389918) ^ 0x1f418e1e) - ((0x1f418e1e | d) ^ 2);
        for (int i = 0; i < 2; i++) {
            // The two XORs with the same constant cancel, so each of the two passes subtracts
            // reverse(seed) ^ e from e.
            e -= Integer.reverse(seed) ^ 0x1f418e1e ^ (e ^ 0x1f418e1e);
        }
        int f = 524389918 + (d + e);
        int g = d + (Integer.reverseBytes(a) ^ f);
        // + binds tighter than ^, so this returns (rotateLeft(f, 22) + e) ^ g.
        return Integer.rotateLeft(f, 22) + e ^ g;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a hex suffix from the
     * running registers, so equal items can land under different keys depending on position and on
     * earlier items. A null item hashes as 0 and gives an empty prefix, so it shares a prefix with
     * empty and blank strings. The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> tallyHexKeys(String[] items) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1f418d1b;
        int c = 524389659;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            b = b - (c - a - (b + a) * 691) - seed * a;
            c = a * b + Integer.rotateRight(a, b & 31);
            if (a - b >= b) {
                a = b - b ^ c - h;
                c ^= b ^ c;
            } else {
                b ^= Integer.reverse(c) ^ c;
            }
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 23) - b ^ a) & 31);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // of the same key adds one.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Returns one mixed int per position for at most 32 inputs, with a, b and c carried from each
     * position to the next; a null array gives an empty one.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1f418e73;
        int c = 524390003;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c = ((a | a) ^ a & 0x84) - Integer.rotateLeft(a, c & 31);
            if ((Integer.highestOneBit(seed) ^ a) >= 26) {
                b -= (b | c) ^ b & 0xd2;
            } else {
                c = seed * a ^ c;
            }
            b += a + c + (a >>> (seed & 31));
            int d = a - b ^ b >> (v & 31);
            int loop = 4;
            // Four passes; c does not change inside the loop, so b advances by the same (c >>
            // (seed & 31)) + (c + seed) each pass, four times that amount in all, with wrapping.
            while (loop-- > 0) {
                b += (c >> (seed & 31)) + (c + seed);
                d += (seed ^ b) + Integer.rotateLeft(c, d & 31);
            }
            a = Integer.rotateLeft(b, c & 31);
            out[i] = Integer.rotateLeft(c, 4) ^ a ^ b;
        }
        return out;
    }

    /**
     * Uses the same keying as tallyHexKeys, trimmed item plus a 0..1f hex suffix, but the suffix
     * comes after a four-way switch that perturbs one value per item.
     */
    public Map<String, Integer> tallySuffixedKeys(String[] items) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        int c = 524389504;
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            // a ^ a is zero, so d is 0 here, e becomes a * 319 and f equals e.
            int d = a ^ a;
            int e = (a + d) * 319;
            int f = d + (e - d * seed);
            c ^= (a ^ c) + (c ^ seed);
            int g = f ^ ((f | f) ^ f & 0x2b0 ^ (a ^ f));
            int k = a + (g + h ^ (c ^ h));
            // c * g & 3 depends only on the low two bits of c and g; e.g. c ending in binary 11
            // and g ending in 01 give a product ending in 11, which selects the default case.
            switch (c * g & 3) {
                case 0: c ^= (k | seed) ^ k & 0x233; break;
                case 1: k -= (Integer.lowestOneBit(seed) ^ g) + (g ^ g); break;
                case 2: g = (g ^ Integer.reverseBytes(h)) - (h + c) * 403; break;
                default: k += Integer.highestOneBit(k) ^ g ^ Integer.rotateLeft(g, seed & 31); break;
            }
            // Cases 1 and 3 change k, and with it the next item's a; case 0 changes c, and case 2
            // changes only g, which still feeds the suffix.
            a = k - k * c;
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 13) - g ^ a) & 31);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so a negative n gives an empty list and an n above 64
     * gives 64. n is also XORed into a, so different n values start from different states.
     */
    public List<Long> longSequence(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x1f418ed7;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int c = (a ^ i) - (b - Integer.rotateRight(a, a & 31) + 524390103) * 39;
            a = a - (c * 524390103 ^ Integer.rotateRight(a, seed & 31)) + (c + 524390103 ^ 0xeae13891);
            int loop = 4;
            // The do-while runs four times; the fourth pre-decrement reaches 0 and ends it.
            do {
                // 524390103 * a wraps to an int, so the test applies to the 32-bit product and not
                // to a itself.
                if (524390103 * a <= 1) {
                    a ^= seed ^ 0x1f418ed7;
                } else {
                    c ^= (c << (a & 31)) + (a >> 23);
                }
            } while (--loop > 0);
            b = c - ((c >> (i & 31)) - ((seed | 0x1f418ed7) ^ 0x216));
            long high = (long) (Integer.rotateLeft(524390103, 5) + b ^ a);
            // high is sign-extended to long, but shifting left by 32 drops those extension bits;
            // the low word is the constant masked to unsigned, so only the high word varies from
            // element to element.
            out.add((high << 32) ^ (524390103 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scans at most 32 entries and returns the last index whose derived value, rotateLeft(c, 5) ^
     * a ^ b after folding in haystack[i], equals needle, or -1 if none does. Registers carry over,
     * so a match at i depends on every entry up to i.
     */
    public int findIndex(int[] haystack, int needle) {
        int a = seed ^ needle;
        int b = Integer.reverse(a) ^ 0x1f418e11;
        int c = 524389905;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            int d = a + (a ^ b ^ a - v);
            int e = b ^ (d ^ c);
            // The low two bits of reverse(e) ^ e are bits 0 and 1 of e XORed with bits 31 and 30;
            // values 2 and 3 both go to the default case.
            switch ((Integer.reverse(e) ^ e) & 3) {
                case 0: c += e - v; break;
                case 1: e -= e + d; break;
                default: d += ((c | d) ^ c & 0x13a) - (e >> (c & 31)); break;
            }
            a = d + ((c | seed) ^ c & 0xe5);
            b = e + (seed ^ a);
            c += (v | c) ^ c & 0x3be;
            int loop = 1;
            // Runs once; after the post-decrement loop is 0, so highestOneBit(loop) is 0 and the
            // test reduces to c > 0.
            while (loop-- > 0) {
                if ((Integer.highestOneBit(loop) ^ c) > loop) {
                    b = Integer.highestOneBit(c) ^ c;
                } else {
                    a -= c + b ^ (c ^ c);
                }
            }
            // A later match overwrites idx, so the last matching position wins.
            if ((Integer.rotateLeft(c, 5) ^ a ^ b) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Uses the same scaling rule as scaleDoubles, v times 1..128 over |b| + 1, with a different
     * schedule: a is stirred four times per element before the element's bits are mixed in.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1f41903c;
        int c = 524390460;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            int bits = (int) Double.doubleToLongBits(v);
            int loop = 4;
            do {
                int t = a + ((a << (c & 31)) - Integer.rotateRight(b, a & 31));
                a = (t + seed) * 905 - (t >> (seed & 31));
            } while (--loop > 0);
            int e = (b ^ Integer.reverseBytes(bits)) - (a + bits) * 189;
            int f = a ^ (Integer.reverse(bits) ^ a ^ e << (e & 31));
            // With a positive seed this holds unless seed + e overflows; e.g. e =
            // Integer.MAX_VALUE wraps negative and takes the else branch. A zero seed always takes
            // the else branch.
            if (seed + e > e) {
                f = e - c;
                e <<= f & 31;
            } else {
                c -= c + e;
            }
            b = e - Integer.rotateLeft(c, bits & 31);
            a = (f ^ (seed + b) * 139 - (c - bits)) - (c + b - (b - bits));
            out[i] = v * (((Integer.rotateLeft(c, 17) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per input position and then insertion-sorts that derived array in place. The
     * returned array holds the derived values, not the inputs, and the direction comes only from
     * the ascending flag.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1f418d07;
        int c = 524389639;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three passes whose branch compares a rotated a against b; the input affects this
            // loop only through the rotation count v & 31.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(a, seed & 31) > b) {
                    a -= Integer.rotateLeft(a, v & 31);
                } else {
                    a = a ^ Integer.lowestOneBit(c) ^ b - c;
                }
            }
            for (int k = 0; k < 2; k++) {
                b = (b + a) * 725;
            }
            int d = c + ((seed + c) * 605 ^ (a + c) * 905);
            c = d - (d - b ^ (Integer.highestOneBit(b) ^ b)) + b * b;
            out[i] = Integer.rotateLeft(c, 1) - b ^ a;
        }
        // Insertion sort: each key moves left while the entry before it satisfies the flag's
        // comparison; the strict comparison stops at equal values, and n of at most 32 keeps the
        // quadratic cost small.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one 64-bit result, with the high word (rotateLeft(c, 30) + b) ^
     * a and the low word c as unsigned. A null or empty array skips the loop and returns a value
     * built only from the starting registers.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1f41900d;
        int c = 524390413;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high half onto the low half, the same 32-bit fold Long.hashCode uses, so
            // both halves of v affect t.
            int t = (int) (v ^ (v >>> 32));
            int d = (a + a) * 533;
            // d - d is 0, so the branch tests d >= 0.
            if (d - d <= d) {
                d += Integer.reverse(d) ^ a;
            } else {
                a ^= a * 75 + (a << (b & 31));
            }
            int e = d - (b + a) * 413;
            a -= b - t;
            int f = e + ((t | e) ^ e & 0x166);
            c = Integer.rotateRight(b, a & 31) + (Integer.reverseBytes(a) ^ a) ^ f;
        }
        long high = (long) (Integer.rotateLeft(c, 30) + b ^ a);
        // Masking c with 0xffffffffL keeps its sign from flipping the high word in the XOR.
        return (high << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Maps the first 64 characters, read last to first, to a string of the same length whose
     * characters run from 32 (space) to 95 (underscore); e.g. "abc" is consumed as c, b, a. Null
     * or empty input gives "".
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1f418eab;
        int c = 524390059;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            Integer.bitCount(c);
            for (int k = 0; k < 2; k++) {
                b += Integer.rotateRight(c, seed & 31) ^ b - a;
            }
            // ch & 31 takes the shift from the character's low five bits, so characters 32 apart,
            // such as 'A' and 'a', shift b alike here; ch itself still enters a below.
            int d = a - (b << (ch & 31) ^ ((c | a) ^ c & 0x337));
            c ^= b * d ^ c + b;
            b -= (c + c) * 843;
            a = d + (ch + b) * 285;
            sb.append((char) (((Integer.rotateLeft(c, 29) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, last to first, into one int. seedPart is XORed with seed to
     * start b, so calls that differ only in seedPart start from different states.
     */
    public int hashStringWith(String s, int seedPart) {
        int b = seedPart ^ seed;
        int d = Integer.reverse(b) ^ 0x1f418efa;
        int acc = 524390138;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int e = seed ^ b;
            int f = b + acc;
            int g = d + (e ^ f);
            int loop = 2;
            // Both passes overwrite g; the first sees loop as 1 and the second as 0, so g leaves
            // the loop as (seed + acc) * 387 ^ b.
            while (loop-- > 0) {
                g = (seed + acc) * 387 ^ (Integer.lowestOneBit(loop) ^ b);
            }
            int h = acc + ((seed | g) ^ g & 0x17d ^ f * 639);
            int k = h + h - (g ^ Integer.highestOneBit(h));
            if ((Integer.reverse(b) ^ h) < k) {
                int m = b - ((seed + b) * 643 ^ Integer.rotateRight(b, k & 31));
                b = m ^ (Integer.highestOneBit(seed) ^ m) - (k << (ch & 31));
            } else {
                h = k ^ b;
            }
            // The arithmetic shift by ch & 31 keeps h's sign; e.g. 'a' (97) shifts by 1.
            int shifted = h >> (ch & 31);
            acc = shifted + (b + seed);
            d = (seed ^ b) + (acc - k) ^ k;
        }
        return Integer.rotateLeft(acc, 24) + d ^ b;
    }

    /**
     * Copies the entries, in the input map's iteration order, into a new insertion-ordered map
     * keyed by prefix + key + the hex of a mixed int. String.valueOf turns a null key or value
     * into "null", a null map gives an empty map and a null prefix acts as "". If two entries
     * produce the same new key, the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1f418e9c;
        int c = 524390044;
        Map<String,String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = c ^ c << (a & 31);
            b = d - (b + ((b << (h & 31)) - Integer.rotateRight(b, d & 31)));
            int shift = b & 31;
            a = a + ((d | a) ^ d & 0x203 ^ ((a | a) ^ a & 0x250))
                    - ((b + d) * 517 + Integer.rotateLeft(b, shift));
            // b is shifted by its own low five bits; e.g. b = 64 has shift 0, and 64 > 30 takes
            // the first branch.
            if (b >> shift > 30) {
                c = d - ((a | d) ^ a & 0x2e);
            } else {
                c = d + (Integer.lowestOneBit(seed) ^ a);
            }
            // toHexString writes the int as unsigned, so the suffix has one to eight lowercase
            // digits; e.g. -1 gives "ffffffff".
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(c, 21) - b ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 items under trimmed-item-plus-hex-suffix keys as tallyHexKeys does, with
     * the suffix taken from (rotateLeft(c, 19) ^ a ^ b) & 31 after this method's own register
     * updates.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int a = seed;
        int b = 0x1f418da8 ^ Integer.reverse(a);
        int c = 524389800;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            c -= (c ^ h) - (Integer.reverse(seed) ^ b);
            // Runs exactly once, with t = 1.
            for (int t = 1; t > 0; t--) {
                if (((c | a) ^ c & 0x32b) < a) {
                    b = c + a;
                } else {
                    c = c - a + c * c;
                }
            }
            // The case is chosen by the low two bits of seed ^ b; e.g. low bits 10 select case 2,
            // which folds the item's hash into b.
            switch ((seed ^ b) & 3) {
                case 0: c -= c ^ c; break;
                case 1: b -= Integer.rotateLeft(c, h & 31); break;
                case 2: b -= c ^ h; break;
                default: b += (b | c) ^ b & 0x335; break;
            }
            a -= (b >> (c & 31)) - (Integer.reverseBytes(b) ^ a);
            b -= c - h - Integer.rotateRight(b, h & 31);
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 19) ^ a ^ b) & 31);
            cnt.put(key, cnt.getOrDefault(key, 0) + 1);
        }
        return cnt;
    }

    /**
     * Encodes the first 64 characters in forward order into one character each, from space to
     * underscore; null or empty input gives "".
     */
    public String encodeChars(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1f418e75;
        int c = 524390005;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int d = b ^ ((b | c) ^ b & 0x230);
            for (int k = 0; k < 4; k++) {
                // The ternary tests (d + k) * 361 <= d under wrapping arithmetic; the character
                // enters a only through the first arm.
                a ^= (d + k) * 361 <= d
                        ? ((d | ch) ^ d & 0xa8) - (c + a)
                        : (c + a) * 113 ^ Integer.rotateLeft(c, d & 31);
            }
            b = (c + c) * 483;
            c *= seed;
            int work = 3;
            // Three passes, each either growing b by a rotation of itself and c * a or stirring a.
            while (work-- > 0) {
                if (((a | a) ^ a & 0x2a6) != b) {
                    b += Integer.rotateLeft(b, ch & 31) + c * a;
                } else {
                    a ^= (b + a) * 151;
                }
            }
            // Integer.reverse on the widened char moves its bits into the upper 16 positions; e.g.
            // a char value of 1 becomes 0x80000000.
            int e = (Integer.reverse(ch) ^ b) + (c - b);
            a = e - (e - seed);
            out.append((char) (((Integer.rotateLeft(c, 19) ^ a ^ b) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Puts each of the first 32 values into one of 16 buckets keyed 0 to 15 and stores v ^ b in
     * that bucket's list. Only buckets that receive a value appear, in order of first use, and
     * each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1f418dcc;
        int c = 524389836;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c & 0x3c9 ^ (c | c);
            // b ^ b is 0, so b keeps its starting value through the loop and every stored value is
            // v XOR that same b.
            b -= b ^ b;
            int e = a - (((d | a) ^ d & 0x1b0) - (d ^ d));
            c = d ^ e + seed;
            // Compares the mixed c + seed with the raw input; only an exact 32-bit match takes the
            // else branch.
            if (c + seed != v) {
                a = (e >> (e & 31)) + ((b | seed) ^ b & 0x3d3);
                c = c ^ Integer.highestOneBit(seed) ^ ((c | v) ^ c & 0xfe);
            } else {
                a = (e + b) * 821;
            }
            // Clearing the sign bit before % 16 keeps the key in 0..15; without it a negative mix
            // would give a negative key.
            int key = ((Integer.rotateLeft(c, 8) + b ^ a) & 0x7fffffff) % 16;
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ b);
        }
        return groups;
    }

    /**
     * Uses the same tally shape as tallyHexKeys; here the suffix comes from (rotateLeft(d, 12) ^ a
     * ^ b) & 31 after d has been multiplied through by e.
     */
    public Map<String, Integer> tallyKeys(String[] items) {
        int a = seed;
        int b = 0x1f41901d ^ Integer.bitCount(a);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int d = seed * b ^ Integer.rotateLeft(a, a & 31);
            int e = b ^ a ^ a - h;
            int g = 2;
            // Two passes, each setting d to (d - a) * e in wrapping arithmetic; e.g. d = 5, a = 2,
            // e = 3 gives 9, then 21.
            do {
                d = d * e - a * e;
            } while (--g > 0);
            int f = e ^ d << (d & 31);
            b = f ^ (a ^ a) - (Integer.lowestOneBit(f) ^ f);
            // Two passes; the test compares bitCount(d) ^ b with a, and whichever branch runs
            // changes b or a, which can flip the choice on the second pass.
            for (int k = 0; k < 2; k++) {
                if ((Integer.bitCount(d) ^ b) >= a) {
                    b += d + h;
                } else {
                    a -= d * d;
                }
            }
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(d, 12) ^ a ^ b) & 31);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Builds one derived int per position from the carried registers, then insertion-sorts them as
     * sortInts does, with the direction set by the ascending flag.
     */
    public int[] sortIntsAlt(int[] values, boolean ascending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1f419022;
        int c = 524390434;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b ^= (Integer.reverse(seed) ^ c) - ((seed | b) ^ b & 0x20b);
            int d = a ^ Integer.reverse(b);
            int e = c - ((Integer.highestOneBit(d) ^ d) + ((d | c) ^ d & 0x3de));
            for (int k = 0; k < 4; k++) {
                d ^= b + v;
                e ^= (e | e) ^ e & 0x3c7 ^ e + e;
            }
            a = d - (Integer.rotateRight(b, e & 31) - (b >> (b & 31)));
            if (a - e > b) {
                c = e ^ (Integer.highestOneBit(a) ^ a);
            } else {
                c = e + Integer.rotateLeft(e, seed & 31);
            }
            // + binds tighter than ^, so this stores (rotateLeft(c, 2) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 2) + b ^ a;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps the first 64 characters front to back to one output character each, from space to
     * underscore; null or empty input gives "".
     */
    public String digestString(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1f418d9f;
        int c = 524389791;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // c ^ c is 0, so d starts as a copy of a.
            int d = a - (c ^ c);
            if (((c | 1) ^ c & 0x1c) <= b) {
                b -= Integer.rotateRight(c, seed & 31) + (b + b) * 561;
            } else {
                b ^= d << (c & 31) ^ (seed ^ d);
            }
            c = c + ((Integer.highestOneBit(b) ^ d) - (c + c)) ^ (d + ch) * 707;
            int q = (b | c) ^ b & 0x1c0;
            // highestOneBit(ch) keeps only the character's top set bit, e.g. 'a' (97) gives 64, so
            // here a sees ch only through that bit; ch also enters c above.
            a = q - (Integer.highestOneBit(ch) ^ q);
            out.append((char) (((Integer.rotateLeft(c, 17) + b ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, each the low eight bits of the final
     * int mix. key is XORed with seed to start a, so the same data under different keys diverges
     * from the first byte, and a null array gives an empty one.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0x1f418f90;
        int c = 524390288;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // v is a signed byte, so v & 31, v | a and highestOneBit(v) see its sign-extended int
            // form; e.g. v = -1 gives highestOneBit 0x80000000.
            byte v = data[i];
            if ((c ^ a) < a) {
                c = Integer.rotateLeft(c, v & 31);
                b = Integer.highestOneBit(v) ^ a;
            } else {
                c = (a | v) ^ a & 0x218;
            }
            b -= (v | a) ^ a & 0x1f2;
            int d = a - b * c;
            a = d + (Integer.reverseBytes(d) ^ b);
            // The cast keeps only the low eight bits of (rotateLeft(c, 3) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 3) - b ^ a);
        }
        return out;
    }

    /**
     * Mixes one int with seed into another in a fixed number of steps: three passes of a two-way
     * branch, then one closing pass.
     */
    public int mixValue(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x1f418d3f;
        int c = 524389695 + ((b | a) ^ b & 0x4c);
        int d = a - ((c << (seed & 31)) - (b ^ a));
        int e = d - c + ((seed | d) ^ d & 0x1dc);
        for (int i = 0; i < 3; i++) {
            int f;
            // The first branch resets e from d + value and f from value's bit count, e.g. value =
            // 7 gives f = 3 ^ d; either way e is then XORed with f.
            if (c - e >= d) {
                e = d + value;
                f = Integer.bitCount(value) ^ d;
            } else {
                f = (d >>> (i & 31)) - (Integer.bitCount(e) ^ e);
            }
            e ^= f;
        }
        // d ^ e ^ d cancels the d terms, so g starts equal to e.
        int g = d ^ e ^ d;
        int j = 1;
        // Runs once; the post-decrement leaves j at 0 inside, so the XOR term is e ^ 0.
        while (j-- > 0) {
            c -= (Integer.lowestOneBit(c) ^ e) - ((c | g) ^ c & 0x2b5);
            g ^= e ^ j;
        }
        return g ^ Integer.rotateLeft(c, 15) ^ e;
    }

    /**
     * Returns min(max(n, 0), 64) longs as longSequence does, but each element's low word is the
     * current c as unsigned and its high word is (rotateLeft(c, 4) - b) ^ a.
     */
    public List<Long> longSequenceAlt(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x1f418ff0;
        int c = 524390384;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            b = b - Integer.rotateRight(c, b & 31) ^ ((c | a) ^ c & 0xfd) + (c - c);
            // Only when a - b is exactly 3 under wrapping does c get the extra update; otherwise a
            // and b are stirred, with the bit-reversed index i folded into b.
            if (a - b != 3) {
                a += Integer.reverse(a) ^ a;
                b += Integer.reverse(i) ^ c;
            } else {
                c -= a ^ c ^ a >>> (seed & 31);
            }
            c -= a >>> (a & 31);
            long v = Integer.rotateLeft(c, 4) - b ^ a;
            long w = c & 0xffffffffL;
            // v holds a sign-extended int; shifting by 32 drops the extension bits before the XOR
            // with the unsigned low word.
            out.add((v << 32) ^ w);
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and emits one character from space to underscore
     * for each, steered per character by a switch on (d ^ ch) & 3.
     */
    public String scrambleTextAlt(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1f418fee;
        int c = 524390382;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = a - ((a | a) ^ a & 0x219);
            // The low two bits of d ^ ch pick the case; e.g. 'a' (low bits 01) with d ending in 00
            // selects case 1.
            switch ((d ^ ch) & 3) {
                case 0: c += Integer.reverseBytes(d) ^ d; break;
                case 1: d += Integer.lowestOneBit(b) ^ d; break;
                case 2: c ^= ((d | d) ^ d & 0x4a) - (d + b); break;
                case 3: d -= seed * d ^ d - b; break;
                default: c -= (b ^ ch) - (d >> (ch & 31)); break;
            }
            // d - (b - d) is 2d - b in wrapping arithmetic.
            a = d - (b - d);
            int e = ((ch | b) ^ b & 0x37) - Integer.rotateLeft(b, b & 31);
            b = Integer.rotateRight(e, a & 31) ^ (e ^ a);
            c += (seed | c) ^ c & 0x32c ^ ((a | b) ^ a & 0x140);
            sb.append((char) (((Integer.rotateLeft(c, 17) ^ a ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints and seed into one. a = y ^ x ^ seed is symmetric, but x also enters c and
     * the branch bodies on its own, so swapping x and y can change the result.
     */
    public int combinePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x1f418f9e;
        int c = 524390302 - (0x82cde584 ^ 524390302 - x);
        int rotated = Integer.rotateRight(b, c & 31);
        int d = (a + c ^ b << (a & 31)) + (rotated + (b << (seed & 31)));
        int e = c + c * c;
        if (b >>> (d & 31) < b) {
            b = b - (Integer.rotateLeft(e, seed & 31) - ((d | b) ^ d & 0x212)) + (e - d - (d + x) * 777);
        } else {
            e ^= d - x;
        }
        // The case comes from the low two bits of b * b; e.g. b = 3 gives 9 & 3 = 1, case 1, and b
        // = 2 gives 4 & 3 = 0, case 0.
        switch (b * b & 3) {
            case 0: e ^= b * e + (Integer.reverse(d) ^ b); break;
            case 1: b += d ^ d ^ e * e; break;
            case 2: d ^= d + e - d * e; break;
            case 3: d -= b + x + (e >>> (x & 31)); break;
            default: b ^= (seed | d) ^ d & 0x9b; break;
        }
        // + binds tighter than ^, so the result is (rotateLeft(bitCount(b) ^ b ^ e, 21) + b) ^ d.
        return Integer.rotateLeft(Integer.bitCount(b) ^ b ^ e, 21) + b ^ d;
    }

    /**
     * Tallies the first 64 characters, read last to first, into seven weighted buckets: each
     * character adds (b & 3) + 1, from 1 to 4, to one index from 0 to 6, so the counts sum to
     * between n and 4n.
     */
    public int[] bucketCounts(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1f419056;
        int c = 524390486;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        final int BUCKETS = 7;
        int[] counts = new int[BUCKETS];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = b + ((c + a) * 873 ^ b + c);
            int e = a - (d & 0xe2 ^ (d | d) ^ c << (c & 31));
            for (int k = 0; k < 3; k++) {
                e += (e | ch) ^ e & 0xd9;
            }
            switch ((e ^ e) & 3) {
                case 0: c = seed ^ c ^ c; break;
                case 1: e += (ch + e) * 751 + (e - e); break;
                default: break;
            }
            int shifted = e << (seed & 31);
            a = e << (seed & 31);
            b = ((a | c) ^ a & 0x34d) - (Integer.highestOneBit(c) ^ shifted) + shifted;
            // Clearing the sign bit keeps the % 7 index non-negative; e.g. a mix of -1 becomes
            // 0x7fffffff, which gives index 1.
            int idx = ((Integer.rotateLeft(c, 14) - b ^ a) & 0x7fffffff) % BUCKETS;
            counts[idx] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns min(max(n, 0), 64) longs whose low word is c as unsigned; n starts a, and the
     * element index is folded into c on every step.
     */
    public List<Long> longListAlt(int n) {
        int a = seed ^ n;
        int b = 0x1f41904c ^ Integer.bitCount(a);
        int c = 524390476;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // reverseBytes(i) and lowestOneBit(i) bring the position into c four times; for i = 0
            // both are 0.
            for (int j = 0; j < 4; j++) {
                c = c - (Integer.reverseBytes(i) ^ b ^ (Integer.lowestOneBit(i) ^ b)) ^ b + b;
            }
            a -= seed;
            int d = c ^ (seed * a ^ Integer.rotateLeft(b, b & 31));
            c = d ^ (d ^ d) - (b + d);
            long v = Integer.rotateLeft(c, 15) ^ a ^ b;
            long w = c & 0xffffffffL;
            out.add((v << 32) ^ w);
        }
        return out;
    }

    /**
     * Derives one int per input and insertion-sorts the derived values with the same comparison as
     * sortInts; the direction comes only from the ascending flag.
     */
    public int[] sortIntsDesc(int[] values, boolean ascending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1f418c80;
        int c = 524389504;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = (c + c) * 141;
            for (int j = 0; j < 4; j++) {
                if (((d | d) ^ d & 0x2c1) != a) {
                    // d ^ d ^ d is d, so this XORs d with d ^ (b ^ a) and leaves d equal to b ^ a.
                    d ^= d ^ d ^ (b ^ a);
                } else {
                    a = (b | j) ^ b & 0x2b;
                }
            }
            b ^= Integer.highestOneBit(d) ^ d;
            int e = a - (Integer.rotateLeft(b, v & 31) ^ b - b);
            a = e - (d >> (seed & 31) ^ ((e | e) ^ e & 0x317));
            int k = 3;
            do {
                // b * a == b holds, among other wrapping cases, when a is 1 or b is 0; then d
                // drops by seed ^ a, otherwise by (a + b) * 437.
                d -= b * a == b ? seed ^ a : (a + b) * 437;
            } while (--k > 0);
            c = d ^ ((a | a) ^ a & 0x35e) - (Integer.bitCount(b) ^ a);
            out[i] = Integer.rotateLeft(c, 10) ^ a ^ b;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken last to first, into consecutive non-empty pieces; a
     * piece closes after a character whenever bit 2 of the mix is clear, and any remainder becomes
     * the last piece. Joining the pieces gives the reversed prefix, e.g. "abc" can come back as
     * ["cb", "a"]; null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int b = Integer.reverse(seed) ^ 0x1f418dc2;
        int c = 524389826;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int shift = c & 31;
            int w = (b >>> shift) + (Integer.reverseBytes(ch) ^ c);
            int d = (seed + c) * 145 < w
                    ? b - b ^ w ^ (Integer.reverseBytes(ch) ^ c)
                    : Integer.rotateRight(b, shift) ^ w;
            switch (c * b & 3) {
                case 0: b ^= Integer.rotateLeft(d, seed & 31); break;
                case 1: b -= b * b + Integer.rotateLeft(c, seed & 31); break;
                case 2: d *= c; break;
                default: d -= (c ^ c) + Integer.rotateRight(c, seed & 31); break;
            }
            c = (c - ((d ^ c) + (b + b))) * seed - (Integer.highestOneBit(b) ^ d);
            b ^= (seed | b) ^ b & 0x161;
            cur.append(ch);
            // & 4 tests a single bit, so the boundary decision per character ignores how long the
            // current piece already is.
            if (((Integer.rotateLeft(c, 17) - b ^ d) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes bytes one to one for at most 32 bytes; seedPart XORed with seed starts a, and each
     * output byte is the low eight bits of (rotateLeft(c, 26) + b) ^ a.
     */
    public byte[] mixBytes(byte[] data, int seedPart) {
        int a = seedPart ^ seed;
        int b = Integer.bitCount(a) ^ 0x1f419021;
        int c = 524390433;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // v is a signed byte, so c + v adds a value from -128 to 127.
            int d = (c + v) * 711 ^ b >>> (b & 31);
            for (int j = 0; j < 3; j++) {
                if ((b ^ d) < a) {
                    b ^= (b >>> (d & 31)) + (seed + b) * 387;
                } else {
                    d = (seed + a) * 805;
                }
            }
            int e = a ^ Integer.rotateLeft(b, seed & 31);
            c = e * b;
            a = e + ((e >>> (seed & 31)) + (e + seed));
            // & binds tighter than ^, so the mask applies to c alone before the XOR with c | a;
            // the low two bits of the result select one of four updates.
            switch (((c | a) ^ c & 0x1e9) & 3) {
                case 0: a = a * b ^ (b ^ a); break;
                case 1: a -= c - b + (Integer.bitCount(a) ^ a); break;
                case 2: c -= (b << (c & 31)) + (a >>> (a & 31)); break;
                case 3: a = (c | v) ^ c & 0x8e; break;
                default: a -= seed * c + v * b; break;
            }
            int res = Integer.rotateLeft(c, 26);
            out[i] = (byte) (res + b ^ a);
        }
        return out;
    }

    /**
     * Applies the same scaling rule as scaleDoubles, v times 1..128 over |b| + 1; here the
     * element's bits enter d and the switch, and a and d are each stirred four times per element.
     */
    public double[] scaleDoublesBase(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1f418e23;
        int c = 524389923;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            int bits = (int) Double.doubleToLongBits(v);
            int d = b ^ a * a - c * bits;
            // d ^ d is 0, so only (c + a) * 585 is subtracted.
            a -= (c + a) * 585 - (d ^ d);
            int loop = 4;
            do {
                a -= (seed + a) * 615;
                d -= (d + c) * 739;
            } while (--loop > 0);
            b = d + Integer.rotateLeft(a, c & 31);
            // The case is the low two bits of a rotated by the element's low five bits; e.g. a
            // rotation of 0 uses a's own low two bits.
            switch (Integer.rotateLeft(a, bits & 31) & 3) {
                case 0: b += bits ^ b; break;
                case 1: a -= ((b | b) ^ b & 0xb2) - (c + b); break;
                case 2: c ^= Integer.bitCount(c); break;
                default: b -= (seed + c) * 137 + (c - bits); break;
            }
            out[i] = v * (((Integer.rotateLeft(c, 29) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long, row by row and left to right.
     * Null rows are skipped, short rows use their own length, and a null matrix returns a value
     * built from the starting registers alone.
     */
    public long hashMatrix(int[][] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1f418dee;
        int c = 524389870;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = values[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = values[i][j];
                c ^= seed + b;
                int d = a - (Integer.lowestOneBit(c) ^ b) - (b - b);
                int e = d + b;
                // e * 357 wraps, so this branch runs only on an exact 32-bit match with b.
                if (e * 357 == b) {
                    d += e;
                    b = e;
                } else {
                    b ^= seed + c;
                }
                switch ((d ^ b) & 3) {
                    case 0:
                        c *= d;
                        c -= d - b;
                        break;
                    case 1: d ^= b * d; break;
                    // v enters the state only through this case, when c is set to v * b.
                    case 2: c = v * b; break;
                    default: c -= Integer.reverse(b) ^ c; break;
                }
                a = d ^ c - d;
            }
        }
        long hi = Integer.rotateLeft(c, 13) ^ a ^ b;
        long lo = c & 0xffffffffL;
        return (hi << 32) ^ lo;
    }

    /**
     * Derives one int per input, then selection-sorts the derived array in place: for each slot i
     * it finds the extreme remaining entry under the flag's comparison and swaps it into place.
     */
    public int[] selectionSort(int[] values, boolean ascending) {
        int a = seed;
        int c = 0x1f418ea6 ^ Integer.reverse(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c - c + (seed + c) * 149;
            int shift = c & 31;
            int e = a + Integer.rotateLeft(c, shift);
            switch (c * v & 3) {
                case 0: c += (v | e) ^ e & 0x186; break;
                case 1: e += Integer.rotateRight(d, shift) - ((v | d) ^ d & 0x160); break;
                default: d = e * e; break;
            }
            a = e - (e - seed ^ (e ^ seed));
            c = c - ((d >> (seed & 31)) + Integer.rotateRight(d, c & 31)) - (d ^ a);
            out[i] = Integer.rotateLeft(d, 26) ^ a ^ c;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal candidates as best.
                if (ascending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes the same value back and the array is unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into pieces using the same bit-2
     * boundary test as splitChunks but a different register schedule; joining the pieces returns
     * the prefix unchanged.
     */
    public String[] splitChunksAlt(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1f418e40;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int c = a - (a + 524389952 ^ seed * a);
            int e = b ^ (Integer.reverse(c) ^ c) + (b ^ 0x1f418e40);
            b = e ^ ((0x1f418e40 | e) ^ 0x40);
            int d = c + ((seed + c) * 189 ^ (524389952 + b) * 405);
            int k = 2;
            // Two passes, with k at 1 and then 0 inside; b += 524389952 - b sets b to that
            // constant before each update of d.
            while (k-- > 0) {
                b += 524389952 - b;
                d = (d + b) * 527 - (b + k) * 659;
            }
            // rotateRight by 0 returns d, so a reduces to bitCount(b) ^ d.
            a = d - (Integer.rotateRight(d, 0) - (Integer.bitCount(b) ^ d));
            cur.append(ch);
            if (((Integer.rotateLeft(524389952, 17) - b ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Combines x, y and seed into one int: a = y ^ x ^ seed is symmetric, but x alone also shapes
     * c, a shift count and one branch, so argument order matters.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x1f418e0d;
        int c = 524389901 - ((seed ^ a) + (524389901 + x));
        int d = a + (b ^ c);
        // Two bits of c are taken from positions set by c's own low five bits; e.g. c & 31 = 0
        // uses c's low two bits.
        switch (Integer.rotateRight(c, c & 31) & 3) {
            case 0: c ^= d * c; break;
            case 1: c -= b + b ^ b - c; break;
            case 2: {
                int shift = x & 31;
                c -= (c >> shift) + (c >>> shift);
                break;
            }
            default: d ^= (Integer.bitCount(c) ^ b) - x * b; break;
        }
        Integer.rotateLeft(d, b & 31);
        // Each pass adds b - d + (d + b), which is 2b, so the loop raises d by 6b in wrapping
        // arithmetic; e.g. b = 10 adds 60.
        for (int k = 0; k < 3; k++) {
            d += b - d + (d + b);
        }
        return Integer.rotateRight(b, c & 31) ^ (d ^ Integer.rotateLeft(c, 23));
    }

    /**
     * Reads the first 64 characters last to first and writes one character from space to
     * underscore for each; null or empty input gives "".
     */
    public String scrambleTextBase(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1f418d84;
        int c = 524389764;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            c = c + (a + b) * 993 ^ a;
            // c - c is 0, so this tests b > 0; then b restarts from ch + a, and otherwise ch is
            // XORed into b.
            if (c - c < b) {
                b = ch + a;
            } else {
                b ^= ch ^ c ^ (Integer.highestOneBit(c) ^ a);
            }
            int d = a + (b >>> (a & 31) ^ c * c);
            // a becomes 2d + c in wrapping arithmetic.
            a = d + (d + c);
            sb.append((char) (((Integer.rotateLeft(c, 13) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input and selection-sorts the derived values in place, with the
     * direction set by the ascending flag, as selectionSort does.
     */
    public int[] selectionSortAlt(int[] values, boolean ascending) {
        int a = seed;
        int b = 0x1f418edd ^ Integer.bitCount(a);
        int c = 524390109;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = b - ((c | a) ^ c & 0x2be ^ Integer.rotateRight(b, seed & 31));
            if (seed + c >= a) {
                int t1 = c - (c ^ d);
                c = t1 + ((d >>> (t1 & 31)) - d * t1);
            } else {
                // This branch is the only place v enters the registers, bit-reversed into a.
                a ^= Integer.reverse(v);
            }
            b = (a + seed) * 591;
            c += seed ^ c ^ Integer.rotateLeft(c, a & 31);
            // + and - bind tighter than ^, so this stores (rotateLeft(c, 9) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 9) - b ^ a;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (ascending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Buckets the first 32 values into keys 0 to 13, reading them last to first, so within each
     * list values appear in reverse input order. Each stored value is v ^ b, with b as it stands
     * after that element's update.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1f418d4f;
        int c = 524389711;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            Integer.rotateRight(c, b & 31);
            for (int j = 0; j < 3; j++) {
                b += (seed + a) * 349 - (c - b);
            }
            a ^= (seed ^ b) + (Integer.highestOneBit(b) ^ b);
            b = Integer.reverse(b) ^ c;
            c += a ^ b ^ c - seed;
            // & 0x7fffffff before % 14 keeps the bucket in 0..13 even when the mix is negative.
            int bucket = ((Integer.rotateLeft(c, 6) ^ a ^ b) & 0x7fffffff) % 14;
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ b);
        }
        return groups;
    }

    /**
     * Like bucketCounts but with 15 buckets: each of the first 64 characters, read last to first,
     * adds (b & 3) + 1 to one of counts[0..14], so the total lies between n and 4n.
     */
    public int[] histogram(String s) {
        int a = seed;
        int b = 0x1f418f6d ^ Integer.reverse(a);
        int c = 524390253;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            // Takes the first branch only when b - ch equals c exactly.
            if (b - ch == c) {
                int d = b ^ (Integer.rotateRight(b, a & 31) ^ (a ^ b));
                b = d + Integer.rotateLeft(d, d & 31);
            } else {
                c ^= Integer.bitCount(a) ^ b;
            }
            int shift = ch & 31;
            a -= Integer.rotateLeft(b, shift) - (c << shift);
            int k = 2;
            // The do-while runs twice.
            do {
                a = a ^ (Integer.lowestOneBit(c) ^ c) ^ Integer.rotateRight(c, b & 31) + (b + b) * 455;
            } while (--k > 0);
            int aShift = a & 31;
            int e = c >> aShift;
            int f = c - (e + e) + (ch + a + (b + a));
            c = f - (seed ^ f ^ (Integer.highestOneBit(f) ^ a));
            b ^= Integer.rotateRight(b, aShift);
            int idx = ((Integer.rotateLeft(c, 4) - b ^ a) & 0x7fffffff) % 15;
            counts[idx] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds at most 32 longs, last to first, into one long with high word (rotateLeft(c, 29) + b)
     * ^ a and low word c as unsigned; a null or empty array returns a value built from the
     * starting registers.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1f418fba;
        int c = 524390330;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = (b | c) ^ c & 0x382;
            // (int) (v ^ (v >>> 32)) folds both halves of v into 32 bits before scaling by 85; t ^
            // t is 0.
            int e = (c ^ (t ^ t) + ((int) (v ^ (v >>> 32)) + c) * 85) - ((seed | a) ^ a & 0x1ae);
            b = (t & 0xe7 ^ (t | a)) + (e ^ e);
            c = e * a;
            if ((Integer.bitCount(a) ^ a) < b) {
                a -= c ^ c ^ b * c;
            } else {
                c += Integer.rotateRight(c, a & 31) ^ ((b | c) ^ b & 0x3ca);
            }
        }
        long out = Integer.rotateLeft(c, 29) + b ^ a;
        return (out << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Uses the same trimmed-item-plus-hex-suffix tally as tallyHexKeys, with a four-pass branch
     * loop per item and the suffix taken from (rotateLeft(c, 2) + b) ^ a.
     */
    public Map<String, Integer> tallyCounts(String[] items) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1f418efe;
        int c = 524390142;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s1 = items[i];
            int h = s1 == null ? 0 : s1.hashCode();
            int d = 4;
            // Runs four times, testing d as 4, 3, 2 and 1 before each decrement.
            while (d-- > 0) {
                if (seed + a <= c) {
                    c = (b + h) * 777;
                } else {
                    a ^= (b | a) ^ b & 0x133;
                }
            }
            int[] mixes = new int[3];
            a -= (b ^ h) - ((c | c) ^ c & 0x45);
            b += a + c ^ ((b | a) ^ b & 0xa1);
            mixes[0] = (c + seed) * 247;
            mixes[1] = c + h;
            mixes[2] = Integer.reverse(seed) ^ b;
            for (int k = 0; k < 3; k++) {
                int x = mixes[k];
            }
            c = (seed ^ a) - ((a | b) ^ a & 0x28a);
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 2) + b ^ a) & 31);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Returns one long per input for at most 32 ints, where out[i] is the XOR of the 64-bit words
     * produced at positions 0 through i; e.g. out[1] = w0 ^ w1, so w1 can be recovered as out[0] ^
     * out[1].
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1f418cee;
        int c = 524389614;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = b + (Integer.rotateLeft(b, a & 31) - (c ^ b));
            int j = 4;
            do {
                // Four passes, each XORing d with a - v (a ^ a is 0) and adding the new d to c, so
                // c gathers every intermediate d.
                d ^= a - v - (a ^ a);
                c += d;
            } while (--j > 0);
            int e = d + ((c | v) ^ c & 0x30);
            int rotated = Integer.rotateLeft(a, v & 31);
            b = e ^ ((e | e) ^ e & 0x282);
            a = rotated - (rotated >>> (c & 31));
            long high = (long) (Integer.rotateLeft(c, 6) - b ^ a);
            // The sign-extended high value is shifted past the low word, and masking c keeps its
            // sign out of the high half.
            acc ^= (high << 32) ^ (c & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }
}
