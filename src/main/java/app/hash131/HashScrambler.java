/*
 * Derives salted, bit-mixed values from single ints, int pairs, int, long and double arrays,
 * strings, string arrays and string maps. Each public method runs its own chain of xor, rotate,
 * shift and wrapping multiply steps. Every method reads the mutable salt field at call time and
 * none writes it, so a result depends only on the arguments, the salt and, in remixInt, on
 * HashMixer9. Array and string methods walk their input once, carrying a few int registers from
 * element to element, so later outputs are shaped by earlier elements. Null arrays and strings
 * count as empty, arrays are cut to 32 elements and strings to 64 characters.
 */
package app.hash131;

import app.hash113.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Salted 32-bit scrambling routines over ints, strings, arrays and maps.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class HashScrambler {

    public final long key;
    /**
     * Public and non-final, so callers may reassign it between calls. Each method reads it fresh,
     * so the same input gives a different result after a change. No method in this class assigns
     * it.
     */
    public int salt;

    /**
     * Both fields get fixed starting values, so two instances built this way give identical
     * outputs until one's salt is reassigned.
     */
    public HashScrambler() {
        this.salt = 787463;
        this.key  = 460158662L;
    }

    // ------------------------------------------------------------------
    // [1] pairwise combiner folded through a gcd of the two inputs
    // ------------------------------------------------------------------
    public long hashPair(int a, int b) {
        // Folds both inputs and the salt into one seed. Swapping a and b leaves s unchanged, but
        // later steps use a alone, so the final result is not symmetric in a and b.
        int s = a ^ b ^ salt;
        int t = Integer.reverseBytes(s) ^ 0x1B6D7713;
        // t - t cancels, so u is s - 877 with wrapping; e.g. s = 1000 gives u = 123.
        int u = s - (t - t + 877);
        int v = 460158739 - (t - u);
        // The shift distance is masked to 0..31 so the arithmetic shift is well defined. The
        // branch taken decides whether v or t is remixed.
        if (u >> (v & 31) != v) {
            v = v * salt - salt * u;
        } else {
            t += t + u + t * a;
        }
        // The two v terms cancel in the xor, so w equals u + (a ^ salt).
        int w = u + (v ^ a ^ (salt ^ v));
        int z = t - w * w;

        // The input is widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative. Adding w's low byte plus 1 keeps m1 in 1..2147483904.
        long m1 = Math.abs((long) a) + (w & 0xff) + 1L;
        // m2 is likewise at least 1, so the first modulo in the loop below never divides by zero.
        long m2 = Math.abs((long) b) + (v & 0xff) + 1L;
        long g = m1;
        long r = m2;
        // Euclid's algorithm on the two positive values. For m1 = 12 and m2 = 18 the pair goes
        // (12,18), (18,12), (12,6), (6,0), leaving g = 6. The result lies between 1 and min(m1,
        // m2).
        while (r != 0) { long tmp = g % r; g = r; r = tmp; }
        // Subtraction binds before xor, so this is w ^ (rotateLeft(v, 17) - z). That int is
        // sign-extended when xored with the long g, so a negative mix sets all upper 32 bits of
        // the result.
        return g ^ (w ^ Integer.rotateLeft(v, 17) - z);
    }

    // ------------------------------------------------------------------
    // [2] batch int[] -> int[]
    // ------------------------------------------------------------------
    public int[] scrambleInts(int[] in) {
        // h, p and q carry over between elements, so out[i] depends on in[0..i]. Changing an early
        // element changes every later output.
        int h = salt;
        int p = 460159535;
        int q = Integer.reverse(h) ^ 0x1B6D7A2F;
        // Null gives length 0 and an empty result. Longer arrays are cut, so out.length is
        // min(in.length, 32).
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = p - (h ^ q);
            // Only v's low 5 bits pick the shift, e.g. v = 37 gives 5.
            int shift = v & 31;
            // Unsigned shift fills with zeros. With shift 0 the two terms are equal and u is 0.
            int u = t - (t >>> shift);
            // Multiplications bind first, so each round computes q ^ (h*h - u*v) ^ ((salt | u) ^
            // (u & 6)). The round runs three times, with q feeding back each time.
            for (int k = 0; k < 3; k++) {
                q = q ^ h * h - u * v ^ ((salt | u) ^ u & 6);
            }
            p = (h ^ v) - Integer.rotateLeft(q, h & 31);
            // Shift binds before xor, so h -= (salt * h) ^ (q << shift).
            h -= salt * h ^ q << shift;
            // Reads as (rotateLeft(p, 12) - q) ^ h.
            out[i] = Integer.rotateLeft(p, 12) - q ^ h;
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [3] group values by bucketed hash (mod-13 partition)
    // ------------------------------------------------------------------
    public Map<Integer, List<Integer>> groupIntsByBucket13(int[] in) {
        // Partitions up to 32 values into keys 0..12. The LinkedHashMap keeps buckets in the order
        // their first value arrived, and only buckets that received a value appear.
        int h = salt;
        int p = Integer.bitCount(h) ^ 0x1B6D7A5A;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[i];
            p += (Integer.lowestOneBit(p) ^ 0x1B6D7A5A) - (h - v);
            for (int k = 2; k > 0; k--) {
                // Two rounds, k = 2 then 1. A signed comparison of rotated h with h chooses
                // between rebuilding h from p or lowering p.
                if (Integer.rotateRight(h, h & 31) > h) { h = (p ^ 0x1B6D7A5A) + (p + 460159578); }
                else { p -= h - k; }
            }
            Integer.rotateRight(p, salt & 31);
            // Addition binds first, giving rotateRight(460159578, salt & 31) ^ (460159578 + v).
            // The previous h does not enter this value.
            h = Integer.rotateRight(460159578, salt & 31) ^ 460159578 + v;
            // Clearing the sign bit before % 13 keeps the key in 0..12, since a negative dividend
            // would give a negative remainder. E.g. an all-ones mix becomes 2147483647, and
            // 2147483647 % 13 = 10.
            int thirteen = ((Integer.rotateLeft(460159578, 3) + p ^ h) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = out.get(thirteen);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(thirteen, bucket); }
            // The stored value is v ^ p, not v, and p changes per element.
            bucket.add(v ^ p);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [4] single int
    // ------------------------------------------------------------------
    public int mixInt(int x) {
        // Mixes one value with no array state, so equal x and salt always give the same result.
        int s = salt ^ x;
        int a = 460159613;
        int b = Integer.reverseBytes(s) ^ 0x1B6D7A7D;
        int r = Integer.rotateRight(s, 29);
        // r & 3 picks case 0, case 1, or default for 2 and 3; e.g. r = 6 gives 2 and lands in
        // default.
        switch (r & 3) {
            // The multiply binds before the subtraction. The shift distance is b masked to 0..31.
            case 0: a = 460159613 - ((460159613 >> (b & 31)) - b * 460159613); break;
            case 1: a = ((0x1B6D7A7D | x) ^ 0x29) + (s >>> (salt & 31)); break;
            default: b -= (salt + s) * 663; break;
        }
        // Three rounds, k = 3, 2, 1. Each compares a rotated b to s as signed ints, so the path
        // depends on sign as well as magnitude.
        for (int k = 3; k > 0; k--) {
            if (Integer.rotateRight(b, k & 31) < s) {
                b = (s + b) * 217 + (b >>> (salt & 31));
            } else {
                s += (a + a) * 213;
            }
        }
        int t = s + (a - salt);
        // Addition binds first: a ^ (t + b).
        int w = a ^ t + b;
        // Multiply and addition bind before xor, so this is rotateLeft(w ^ (salt * w), 7) ^ (t +
        // ((w + x) * 149 - (b - x))) ^ b.
        return Integer.rotateLeft(w ^ salt * w, 7) ^ t + ((w + x) * 149 - (b - x)) ^ b;
    }

    // ------------------------------------------------------------------
    // [5] batch String[] -> Map<String,Integer>
    // ------------------------------------------------------------------
    public Map<String, Integer> countStringHashes(String[] in) {
        // Counts derived keys, each the trimmed input plus a hex tag from "0" to "1f". Equal
        // strings can land under different keys when the carried state differs. The counts always
        // add up to min(in.length, 32).
        int h = salt;
        int p = 460159292;
        int q = Integer.reverse(h) ^ 0x1B6D793C;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            // Null elements hash as 0 and later get an empty key base, so a null and an empty
            // string share a base.
            int sh = s == null ? 0 : s.hashCode();
            q += (salt + q) * 897 - (q ^ p);
            // Subtraction binds first and q - q cancels, so t = h ^ -(h ^ sh).
            int t = h ^ q - q - (h ^ sh);
            // The multiply binds before &, so the selector is ((sh + p) * 755) & 3. Values 2 and 3
            // both take default.
            switch ((sh + p) * 755 & 3) {
                case 0: {
                    int u = Integer.reverseBytes(t) ^ p;
                    t = Integer.rotateLeft(p, t & 31) + u;
                    break;
                }
                case 1: q ^= t * p; break;
                default: p -= q; break;
            }
            // & binds before ^, and p | p is p, so w = t ^ (p ^ (p & 0x90)), i.e. t ^ (p with bits
            // 0x90 cleared).
            int w = t ^ ((p | p) ^ p & 0x90);
            for (int k = 0; k < 4; k++) {
                w ^= ((p | salt) ^ p & 0xDE) + (Integer.reverse(salt) ^ q);
            }
            h = w - ((w ^ p) - ((p | w) ^ p & 0x349));
            // Trimming means " x" and "x" share a base, even though sh was taken from the
            // untrimmed string.
            String keyBase = in[i] == null ? "" : in[i].trim();
            // Masking with 31 keeps the tag in 0..31, so toHexString gives one or two digits; e.g.
            // 26 gives "1a", and input "ab" then becomes key "ab1a".
            String keyTail = Integer.toHexString((Integer.rotateLeft(p, 19) + q ^ h) & 31);
            String key = keyBase + keyTail;
            Integer prev = out.get(key);
            // First sight stores 1 and each later sight adds 1. The map keeps first-insertion
            // order.
            out.put(key, prev == null ? 1 : 1 + prev);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [6] string -> int[] histogram of 16 slots, read back to front
    // ------------------------------------------------------------------
    public int[] charSlotHistogram(String s) {
        // Returns 16 counters. Each character read adds 1 to 4 to one slot, so for n = min(length,
        // 64) the slot total lies between n and 4n.
        int h = salt;
        int p = Integer.reverse(h) ^ 0x1B6D795A;
        // Null reads as empty and yields 16 zeros.
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] slots = new int[16];
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks from the last kept character back to the first; for "abc"
            // the order is c, b, a. Characters past index 63 are never read.
            int c = str.charAt(len - 1 - i);
            h -= Integer.reverse(c) ^ 0x1B6D795A;
            int t = p ^ ((h | c) ^ h & 0xA9 ^ (Integer.reverse(h) ^ p));
            int u = ((0x1B6D795A | t) ^ 0x10A) + (t ^ Integer.lowestOneBit(salt));
            switch ((h ^ h) & 3) {
                case 0: h -= (Integer.bitCount(u) ^ 0x1B6D795A) + ((u | 0x1B6D795A) ^ u & 0xF4); break;
                case 1: h += (u + h) * 739; break;
                case 2: h = Integer.lowestOneBit(c) ^ 0x736D795A; break;
                default: u += salt * u; break;
            }
            p = u - Integer.rotateRight(h, c & 31);
            // Clearing the sign bit before % 16 gives slot 0..15. The added weight (p & 3) + 1 is
            // 1..4.
            slots[((Integer.rotateLeft(460159322, 24) + p ^ h) & 0x7FFFFFFF) % 16] += (p & 3) + 1;
        }
        return slots;
    }

    // ------------------------------------------------------------------
    // [7] cumulative-long output (running difference)
    // ------------------------------------------------------------------
    public long[] cumulativeLongs(int[] in) {
        // Keeps a running total that each element lowers by a packed 64-bit word. out[i] is the
        // total after element i, and long arithmetic wraps on overflow.
        int p = 460159304;
        int q = Integer.bitCount(salt) ^ 0x1B6D7948;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int[] arr = new int[2];
            int v = in[i];
            int t = (q + p) * 893 ^ (Integer.bitCount(p) ^ p);
            arr[0] = (t + p) * 367;
            arr[1] = t * v;
            for (int k = 0; k < 2; k++) {
                int element = arr[k];
            }
            Integer.bitCount(salt);
            q = p ^ t;
            // Addition binds before &, so the selector is (v + t) & 3.
            switch (v + t & 3) {
                case 0: t = p * p; break;
                case 1: p = (p ^ q) - salt * t; break;
                case 2: t = p - q; break;
                case 3: t = q << (salt & 31); break;
                default: q += p - q ^ t - salt; break;
            }
            // Shift binds before &, and & before ^, so the word is ((long) mix << 32) ^ (p &
            // 0xFFFFFFFFL): the high half comes from the mix and the low half is p read unsigned.
            // E.g. mix 1 and p = -1 give 0x1FFFFFFFF.
            acc -= (long) (t ^ Integer.rotateLeft(p, 3) ^ q) << 32 ^ p & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [8] folding to long
    // ------------------------------------------------------------------
    public long foldLongs(long[] in) {
        // Reduces up to 32 longs to one long. Null or empty input returns a value built only from
        // the salt and the starting constants.
        int h = salt;
        int p = 460158923;
        int q = Integer.reverse(h) ^ 0x1B6D77CB;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long v = in[i];
            // Folds the upper half into the lower before narrowing, so both halves count; e.g. v =
            // 0x0000000100000002 gives w = 3.
            int w = (int) (v ^ v >>> 32);
            h += (h ^ salt) - (p + w);
            int t = p + ((h ^ salt) + p * h);
            q = (q ^ ((q | q) ^ q & 0x250)) + (t - h);
            // t + t wraps, so the comparison is modulo 2^32. The branch decides how p is reseeded.
            if (t + t != h) {
                p = t + (h + salt) * 719;
                h -= Integer.reverseBytes(salt) ^ h;
            } else {
                p = t ^ Integer.rotateLeft(t, salt & 31) + ((salt | h) ^ h & 0x39E);
            }
            // Three distances, each later masked to 0..31, are fed into q one at a time, so their
            // order matters.
            int[] arr = new int[] {
                    Integer.rotateRight(p, h & 31),
                    q >>> (salt & 31),
                    Integer.rotateRight(h, w & 31)
            };
            for (int a : arr) {
                q ^= Integer.rotateLeft(p, a & 31) - (p - h);
            }
        }
        // The high word is rotateLeft(p, 20) ^ h ^ q and the low word is p read unsigned.
        return (long) (Integer.rotateLeft(p, 20) ^ h ^ q) << 32 ^ p & 0xFFFFFFFFL;
    }

    // ------------------------------------------------------------------
    // [9] pairwise combiner — gcd path
    // ------------------------------------------------------------------
    public long gcdMix(int a, int b) {
        // Same gcd-then-xor shape as hashPair, but the two values' low bytes come from h * g and g
        // ^ (h * h).
        int s = a ^ b ^ salt;
        int h = Integer.reverse(s) ^ 0x1B6D76D0;
        // Addition and multiply bind before xor, so g = 0x1B6D76D0 ^ ((h + s) - (s + salt) * 731).
        int g = 0x1B6D76D0 ^ h + s - (s + salt) * 731;
        // With the default salt 787463 the highest one bit is 524288, whose low two bits are zero,
        // so the case then depends only on h & 3.
        switch ((Integer.highestOneBit(salt) ^ h) & 3) {
            case 0: h += s & 0x11C ^ (s | h); break;
            case 1: g += s & 0x29 ^ (s | h); break;
            case 2: Integer.rotateLeft(g, salt & 31); break;
            case 3: Integer.rotateRight(s, h & 31); break;
            default: h ^= s & 0x17F ^ (s | a); break;
        }
        int m = h * g;
        int n = g ^ h * h;
        // Widened before Math.abs and offset by at least 1, so both values are positive and the
        // loop never takes a modulo by zero.
        long m1 = Math.abs((long) a) + (m & 0xFF) + 1L;
        long m2 = Math.abs((long) b) + (n & 0xFF) + 1L;
        long gg = m1, r = m2;
        while (r != 0) { long tmp = gg % r; gg = r; r = tmp; }
        // Subtraction binds before xor: m ^ (rotateLeft(n, 24) - h), sign-extended when xored with
        // the long gcd.
        return gg ^ (m ^ Integer.rotateLeft(n, 24) - h);    }

    // ------------------------------------------------------------------
    // [10] mix int with key
    // ------------------------------------------------------------------
    public int mixWithKey(int x) {
        int[] ks = new int[2];
        // reverseBytes swaps byte order, e.g. 0x11223344 becomes 0x44332211, before the xor.
        int s = Integer.reverseBytes(salt ^ x) ^ 0x1B6D7781;
        ks[0] = (s + 460158849) * 867;
        ks[1] = (salt + s) * 295;
        for (int i = 0; i < 2; i++) {
            // Multiplications bind first: s -= (ks[i] * 460158849) ^ ((s + s) * 197). ks[0]
            // applies before ks[1], and since s feeds back, swapping them changes the result.
            s -= ks[i] * 460158849 ^ (s + s) * 197;
        }
        // Unsigned shift by the salt's low 5 bits; with the default salt 787463 the distance is 7.
        int t = s >>> (salt & 31);
        int u = s + ((0x1B6D7781 | t) ^ 0x31A32D01);
        // Xor binds loosest, so three terms are xored: the rotated constant, t ^ (t*t +
        // u*460158849), and 460158849*x - (u + x).
        return Integer.rotateLeft(460158849, 7) ^ (t ^ t * t + u * 460158849) ^ 460158849 * x - (u + x);
    }

    // ------------------------------------------------------------------
    // [11] group values by mod-5 bucket, sorted by bucket
    // ------------------------------------------------------------------
    public Map<Integer, List<Integer>> groupIntsSortedBucket5(int[] in) {
        // Buckets up to 32 values into keys 0..4. The TreeMap returns buckets in ascending key
        // order, and values inside a bucket keep input order.
        int c = salt;
        int h = 460159318;
        int q = Integer.reverseBytes(c) ^ 0x1B6D7956;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int[] arr = new int[2];
            int v = in[i];
            int t = h - (Integer.rotateLeft(h, c & 31) ^ c * c);
            h = t + ((t >>> (t & 31)) + (q + v) * 497);
            arr[0] = (c + c) * 153;
            arr[1] = salt * h;
            // Two rounds, each using one arr entry as a rotation distance masked to 0..31, so c
            // absorbs both.
            for (int k = 0; k < 2; k++) {
                c += (h + c) * 253 + Integer.rotateRight(h, arr[k] & 31);
            }
            c += c * q ^ ((h | h) ^ h & 0x8F);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4; e.g. a mix of -6 becomes
            // 2147483642, and 2147483642 % 5 = 2.
            int bucket = ((Integer.rotateLeft(h, 14) - q ^ c) & 0x7FFFFFFF) % 5;
            List<Integer> bkt = out.get(bucket);
            if (bkt == null) { bkt = new ArrayList<>(); out.put(bucket, bkt); }
            // q is set once before the loop and never changes, so xoring any stored value with
            // that q gives back v.
            bkt.add(v ^ q);
        }
        return out;
    }


    // ------------------------------------------------------------------
    // [12] last index whose running mix equals the target, or -1
    // ------------------------------------------------------------------
    public int indexOfMatchingMix(int[] in, int target) {
        // Seeding h with target makes the whole chain depend on the value searched for. The same
        // array can match under one target and not another.
        int h = salt ^ target;
        int p = 460159317;
        int c = Integer.reverseBytes(h) ^ 0x1B6D7955;
        int len = in == null ? 0 : Math.min(in.length, 32);
        // Stays -1 if nothing matches or the input is null or empty.
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // Subtraction binds first, so this adds (h - h) ^ rotateRight(c, salt & 31), i.e. the
            // rotation of c.
            c += h - h ^ Integer.rotateRight(c, salt & 31);
            p ^= c * h + (p >>> (v & 31));
            // Wrapping signed multiply, so the test can flip as salt * c overflows. With salt = 1
            // it always takes the first branch.
            if (salt * c <= c) {
                c -= (c + p) * 987;
                h -= p * h;
            } else {
                p ^= Integer.rotateLeft(p, h & 31);
            }
            int t = h + (v ^ c);
            h = t ^ (Integer.lowestOneBit(t) ^ c);
            // Overwritten on each match, so the last matching index wins; e.g. matches at 2 and 5
            // return 5. Only the first 32 elements can match.
            if ((Integer.rotateLeft(p, 24) ^ h ^ c) == target) found = i;
        }
        return found;
    }

    // ------------------------------------------------------------------
    // [13] String[] -> Map<String,Integer> using hashCode mixed with salt
    // ------------------------------------------------------------------
    public Map<String, Integer> countStringCodes(String[] in) {
        // Same counting scheme as countStringHashes. Here sh reaches the tag only through p, which
        // is rebuilt from h and sh for each element.
        int h = salt;
        int p = 460159501;
        int q = Integer.reverse(h) ^ 0x1B6D7A0D;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int sh = s == null ? 0 : s.hashCode();
            int t = q - q * q;
            for (int k = 0; k < 4; k++) {
                p -= Integer.reverse(salt) ^ p ^ t >>> (t & 31);
                h += Integer.reverse(p) ^ t;
            }
            h += p * p + (h + salt);
            q = t + salt * t;
            // sh's low 5 bits give the shift distance and sh * h is subtracted after it, both with
            // wrapping.
            p = (h << (sh & 31)) - sh * h;
            Integer.bitCount(h);
            for (int k = 0; k < 4; k++) {
                p ^= q ^ q;
            }
            String keyBase = in[i] == null ? "" : in[i].trim();
            // Subtraction binds before xor, so the tag is ((rotateLeft(p, 21) - q) ^ h) & 31, from
            // "0" to "1f".
            String keyTail = Integer.toHexString((Integer.rotateLeft(p, 21) - q ^ h) & 31);
            String key = keyBase + keyTail;
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : 1 + prev);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [14] mix(String, int) -> int
    // ------------------------------------------------------------------
    public int mixString(String s, int grp) {
        // Folds grp into the seed, so one string under different grp values gives different
        // results. Characters are read in forward order.
        int h = grp ^ salt;
        int p = 460159111;
        int q = Integer.bitCount(h) ^ 0x1B6D7887;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            int c = str.charAt(i);
            int a = p - p * q;
            for (int k = 0; k < 2; k++) {
                // Each round is q = q + q*q with wrapping; e.g. q = 3 gives 12, then 156.
                q += q * q;
            }
            // (q | q) ^ q & 0x39E is q with bits 0x39E cleared, since & binds before ^.
            int t = a + (((q | q) ^ q & 0x39E) + (q << (a & 31)));
            h += (t + q) * 649 + (q + q);
            p = t + (Integer.bitCount(q) ^ h ^ Integer.rotateRight(t, c & 31));
            q ^= c + p;
        }
        // Returns (rotateLeft(p, 23) + q) ^ h. Null or empty strings skip the loop and return a
        // value from the seeds alone.
        return Integer.rotateLeft(p, 23) + q ^ h;
    }

    // ------------------------------------------------------------------
    // [15] scale doubles by a hash-derived factor in 1..128
    // ------------------------------------------------------------------
    public double[] scaleDoubles(double[] in) {
        // Scales each of the first 32 doubles by a positive factor, so zeros stay zero with their
        // sign, and NaN or infinite inputs stay NaN or infinite.
        int h = salt;
        int p = Integer.reverseBytes(h) ^ 0x1B6D7A68;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern survive the cast. For 1.0
            // (0x3FF0000000000000) they are all zero, so r is 0 and lowestOneBit(r) is 0.
            int r = (int) Double.doubleToLongBits(in[i]);
            for (int k = 0; k < 3; k++) {
                h = Integer.rotateLeft(p, 8);
            }
            int s = h - (p ^ p);
            int t = p & 0x2F1 ^ (p | s);
            h = (s ^ Integer.lowestOneBit(r)) + (460159592 + t) * 499;
            p = t ^ (Integer.lowestOneBit(r) ^ t) + ((0x1B6D7A68 | t) ^ 0x208);
            // & 0x7F gives 0..127, plus 1.0 gives 1..128. The divisor |p| + 1 is at least 1, so
            // there is no division by zero. E.g. mask 5 and p = -3 scale the input by 6/4 = 1.5.
            out[i] = in[i] * (((Integer.rotateLeft(460159592, 22) ^ h ^ p) & 0x7F) + 1.0)
                    / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [16] prefix-sum longs
    // ------------------------------------------------------------------
    public long[] prefixSumLongs(int[] in) {
        // Keeps a running sum that each element raises by a packed 64-bit word. out[i] holds the
        // sum after element i, wrapping on long overflow.
        int h = salt;
        int p = 460158868;
        int q = Integer.reverse(h) ^ 0x1B6D7794;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int s = h + (salt + q) * 439;
            int t = q - p * q;
            p = ((p | t) ^ t & 0x2DA) + (s + p);
            // Multiply binds first: h = s - (s * v), so v = 1 makes h 0 before the rounds below.
            h = s - s * v;
            q = t ^ t - v;
            for (int k = 0; k < 2; k++) {
                h ^= h - p + p * h;
            }
            // Packs (rotateLeft(p, 12) ^ h ^ q) into the high half and p read unsigned into the
            // low half, then adds it to the sum.
            acc += (long) (Integer.rotateLeft(p, 12) ^ h ^ q) << 32 ^ p & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [17] pairwise combiner with a three-way branch, gcd path
    // ------------------------------------------------------------------
    public long hashPairMod(int x, int y) {
        // Same gcd-then-xor shape as hashPair, with a signed two-way branch and then a three-way
        // switch.
        int s = x ^ y ^ salt;
        int t = Integer.reverseBytes(s) ^ 0x1B6D788F;
        int u = 460159119 - ((Integer.lowestOneBit(t) ^ s) - (460159119 - s));
        int w = u - (Integer.rotateLeft(u, u & 31) + (s ^ u));
        // Wrapping signed multiply, so the branch depends on overflow as well as magnitude.
        if (w * x <= t) {
            w = salt * t ^ t * s;
        } else {
            s += s * w;
        }
        // Shift binds before &, so this is (t << (x & 31)) & 3. When x & 31 is 2 or more the low
        // two bits are zero and case 0 runs.
        switch (t << (x & 31) & 3) {
            case 0: t ^= (s & 0x120 ^ (s | s)) - (w + w); break;
            case 1: w -= (s >>> (salt & 31)) - (s + t) * 515; break;
            default: w += s ^ salt ^ (salt ^ w); break;
        }
        int z = t * w + t * x;
        // Widened before Math.abs, so both values are at least 1 and the gcd loop never divides by
        // zero.
        long m1 = Math.abs((long) x) + (z & 0xFF) + 1L;
        long m2 = Math.abs((long) y) + (w & 0xFF) + 1L;
        long gg = m1, r = m2;
        while (r != 0) { long tmp = gg % r; gg = r; r = tmp; }
        // Subtraction binds first: z ^ (rotateLeft(w, 28) - t), sign-extended when xored with the
        // long gcd.
        return gg ^ (z ^ Integer.rotateLeft(w, 28) - t);    }

    // ------------------------------------------------------------------
    // [18] hash long[] reducer, read back to front
    // ------------------------------------------------------------------
    public long hashLongArray(long[] in) {
        // Reduces up to 32 longs, read from the last kept element back to the first.
        int s = salt;
        int h = Integer.reverse(s) ^ 0x1B6D7A97;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long v = in[len - 1 - i];
            int t = s - (s << 23);
            // Folds v's upper half into the lower before narrowing, then mixes it with h.
            int u = h - ((int) (v ^ v >>> 32) + h) * 433;
            // Four rounds, k = 4 down to 1. The subtracted term uses k, so the rounds are not
            // interchangeable.
            for (int k = 4; k > 0; k--) {
                u = (u ^ 0xC8C8C20A) - ((0x1B6D7A97 | k) ^ 0x287);
            }
            s = 460159639 - salt ^ t;
            int w = (salt | u) ^ u & 0x366 ^ (s + 460159639) * 225;
            h = Integer.bitCount(s) ^ w ^ 0x36DAF52E;
        }
        // The low 32 bits are the constant's bits and only the high 32 come from s and h, so
        // results for different inputs differ only in the upper word.
        return (long) (Integer.rotateLeft(460159639, 14) ^ s ^ h) << 32 ^ 460159639 & 0xFFFFFFFFL;
    }

    // ------------------------------------------------------------------
    // [19] scale doubles by a hash-derived factor in 1..128
    // ------------------------------------------------------------------
    public double[] scaleDoublesByHash(double[] in) {
        // Same scaling contract as scaleDoubles: a positive factor from 1 to 128 over a divisor of
        // at least 1.
        int h = salt;
        int p = 460159613;
        int q = Integer.reverseBytes(h) ^ 0x1B6D7A7D;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int r = (int) Double.doubleToLongBits(in[i]);
            p += Integer.rotateLeft(q, h & 31) - h * p;
            h += ((p + r ^ h - salt) + p) * 959 ^ (Integer.reverse(p) ^ h);
            for (int k = 0; k < 3; k++) {
                p ^= h >>> (p & 31);
                q = ((p | h) ^ p & 0x30) + ((h | h) ^ h & 0x32E);
            }
            Integer.rotateRight(q, r & 31);
            Integer.highestOneBit(p);
            for (int k = 0; k < 4; k++) {
                q -= h >>> (salt & 31);
            }
            // & 0x7F plus 1.0 gives 1..128. The divisor |q| + 1 is at least 1, so the division is
            // always defined.
            out[i] = in[i] * (((Integer.rotateLeft(p, 24) + q ^ h) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [20] string -> int[] histogram of 7 slots, read back to front
    // ------------------------------------------------------------------
    public int[] charSlotCounts7(String s) {
        // Counts into 7 slots from the last kept character back to the first. Each character adds
        // 1 to 4 to one slot.
        int h = salt;
        int p = 460159599;
        int q = Integer.reverseBytes(h) ^ 0x1B6D7A6F;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] slots = new int[7];
        for (int i = 0; i < len; i++) {
            int c = str.charAt(len - 1 - i);
            h -= (h | c) ^ h & 0x301;
            int t = p - ((q >>> (salt & 31)) + p * c);
            p = t + (t + h);
            // Rotating q by the character's low 5 bits, then & 3, picks one of four updates; 3
            // goes to default.
            switch (Integer.rotateLeft(q, c & 31) & 3) {
                case 0: p ^= q - p; break;
                case 1: h ^= h - salt; break;
                case 2: q = (h | h) ^ h & 0x82; break;
                default: h ^= p - q; break;
            }
            // % 7 on the non-negative mix gives slot 0..6. The weight (q & 3) + 1 is 1..4.
            slots[((Integer.rotateLeft(p, 9) ^ h ^ q) & 0x7FFFFFFF) % 7] += (q & 3) + 1;
        }
        return slots;
    }

    // ------------------------------------------------------------------
    // [21] group values by mod-4 bucket, sorted by bucket
    // ------------------------------------------------------------------
    public Map<Integer, List<Integer>> groupIntsSortedBucket4(int[] in) {
        // Buckets up to 32 values into keys 0..3, returned in ascending key order by the TreeMap.
        int h = salt;
        int p = 460159295;
        int q = Integer.reverse(h) ^ 0x1B6D793F;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = p + (q * h ^ p - v);
            // The two t terms cancel, so p becomes Integer.reverse(h).
            p = t ^ (Integer.reverse(h) ^ t);
            q = (p >>> (salt & 31)) - (p + v) * 729;
            for (int k = 2; k > 0; k--) {
                // Two rounds, k = 2 then 1. A wrapping signed test of salt * p chooses between
                // subtracting a rotation of h and scaling h up.
                if (salt * p > k) h -= Integer.rotateLeft(h, h & 31);
                else h += (h + k) * 125;
            }
            h -= p * q ^ p + h;
            // Clearing the sign bit before % 4 gives 0..3.
            int bucket = ((Integer.rotateLeft(p, 15) ^ h ^ q) & 0x7FFFFFFF) % 4;
            List<Integer> bkt = out.get(bucket);
            if (bkt == null) { bkt = new ArrayList<>(); out.put(bucket, bkt); }
            // Stored as v ^ q using this element's q, which changes per element.
            bkt.add(v ^ q);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [22] single int, branch on masked bits
    // ------------------------------------------------------------------
    public int scrambleInt(int x) {
        // Mixes one value with no array state. A few branch tests on masked bits choose how g and
        // f are combined.
        int s = salt ^ x;
        Integer.bitCount(s);
        int a = (s | 0x1B6D77A2) ^ 0x300;
        int b = 460158882 - a * x;
        int d = a + a;
        int e = a + b ^ d * 883;
        int f = b + ((a | e) ^ a & 0x2F6);
        int g;
        // & binds before ^, and a | a is a, so the test is whether a with bits 0x211 cleared
        // differs from 10.
        if (((a | a) ^ a & 0x211) != 10) {
            g = (a - ((a ^ x) + (Integer.bitCount(x) ^ f)) ^ Integer.highestOneBit(f)) - (e - x);
        } else {
            g = a + (e ^ e ^ d * 535);
        }
        // Reads as ((g | f) ^ (g & 0x45)) == f, which decides whether f or g is remixed.
        if (((g | f) ^ g & 0x45) == f) {
            f += Integer.highestOneBit(salt) ^ g;
        } else {
            g -= e * g;
        }
        // Returns (rotateLeft(f, 18) + g) ^ e.
        return Integer.rotateLeft(f, 18) + g ^ e;
    }

    // ------------------------------------------------------------------
    // [23] String[] -> Map<String,Integer> of tagged trimmed strings
    // ------------------------------------------------------------------
    public Map<String, Integer> tallyStrings(String[] in) {
        // Counts trimmed strings tagged with "0" to "1f", so the counts sum to min(in.length, 32).
        int h = salt;
        int p = Integer.reverseBytes(h) ^ 0x1B6D77E3;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int sh = s == null ? 0 : s.hashCode();
            int t = h + (h + p);
            // t ^ t is 0, so u equals t.
            int u = t - (t ^ t);
            int rot = Integer.rotateRight(p, sh & 31);
            // lowestOneBit(sh) is the string hash's lowest set bit, or 0 for null or "".
            p = p ^ Integer.lowestOneBit(sh) ^ rot;
            h = u + (Integer.bitCount(460158947) ^ p);
            // Three rounds, k = 2, 1, 0. Each compares rotated h with p and remixes either h or p.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateRight(h, k & 31) == p) {
                    h ^= 460158947 + h ^ Integer.rotateLeft(h, h & 31);
                } else {
                    p -= 460158947 >>> (h & 31);
                }
            }
            String keyBase = in[i] == null ? "" : in[i].trim();
            // Addition binds before xor, so the tag is ((rotated constant + p) ^ h) & 31.
            String keyTail = Integer.toHexString((Integer.rotateLeft(460158947, 12) + p ^ h) & 31);
            String key = keyBase + keyTail;
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : 1 + prev);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [24] string -> printable string (chars 32..95), read back to front
    // ------------------------------------------------------------------
    public String scrambleString(String s) {
        // Emits one character per input character, from the last kept character back to the first,
        // so the output length is min(length, 64).
        int h = salt;
        int p = 460158955;
        int q = Integer.reverseBytes(h) ^ 0x1B6D77EB;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Only the character's count of set bits enters; e.g. 'A' (65, binary 1000001) and 'B'
            // (66) both contribute 2.
            int t = q + (Integer.bitCount(str.charAt(len - 1 - i)) ^ p);
            for (int k = 0; k < 2; k++) {
                int rot = Integer.rotateLeft(h, salt & 31);
                int u = t - (rot - h * salt);
                t = u - (u * h + ((h | salt) ^ h & 0x21A));
            }
            p -= salt * p + (t + t);
            for (int k = 0; k < 2; k++) {
                // p + (h - p) is h even with wrapping, so each round sets p to h.
                p += h - p;
            }
            // Arithmetic shift by t's low 5 bits, so a negative p fills with ones.
            q = t + (p >> (t & 31));
            // & 0x3F gives 0..63 and + 32 moves it to 32..95, printable ASCII from space to
            // underscore.
            builder.append((char) (((Integer.rotateLeft(p, 13) - q ^ h) & 0x3F) + 32));
        }
        return builder.toString();
    }

    // ------------------------------------------------------------------
    // [25] re-key a map as prefix + key + hash tag
    // ------------------------------------------------------------------
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        // Copies each entry into a new ordered map under a key of prefix + key + hex tag.
        int h = salt;
        int p = 460159553;
        int q = Integer.bitCount(h) ^ 0x1B6D7A41;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, not null.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // null values likewise become "null".
            String name = String.valueOf(entry.getKey());
            int hc = name.hashCode();
            int t = h ^ Integer.rotateLeft(p, p & 31);
            int u = (p ^ Integer.rotateLeft(t, q & 31)) + hc;
            h = t + (Integer.bitCount(u) ^ t);
            q ^= salt * h - (Integer.reverseBytes(u) ^ u);
            for (int k = 0; k < 2; k++) {
                // Two rounds. The test compares u with its top set bit removed against 15 as
                // signed ints.
                if ((Integer.highestOneBit(u) ^ u) < 15) {
                    u += (h + hc) * 113 - (h << (q & 31));
                } else {
                    u = u + q ^ Integer.rotateLeft(h, q & 31);
                }
            }
            p = h ^ hc;
            // The hex tag is not masked, so it is 1 to 8 digits. If two entries build the same
            // full key, put keeps the later value at the earlier insertion position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(p, 27) ^ h ^ q), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [26] split the reversed string at hash-chosen points
    // ------------------------------------------------------------------
    public String[] splitString(String s) {
        // Splits the first 64 characters, taken in reverse, into pieces at points chosen by the
        // running mix.
        int h = salt;
        int p = 460159059;
        int q = Integer.reverse(h) ^ 0x1B6D7853;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Rotating by 0 leaves h unchanged, so this is q ^ (p >>> (h & 31)) ^ h.
            q = q ^ p >>> (h & 31) ^ Integer.rotateLeft(h, 0);
            int t = Integer.rotateRight(h, salt & 31) + p * c;
            p = Integer.rotateRight(q, salt & 31) + t;
            h += q << (p & 31);
            builder = builder.append(c);
            // Cuts after the current character when bits 1 and 2 of the mix are both zero; e.g. a
            // mix of 9 (binary 1001) gives 9 & 6 = 0 and closes a piece.
            if (((Integer.rotateLeft(p, 9) ^ h ^ q) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The tail is added only if non-empty, so no piece is empty. Joining the pieces gives the
        // kept characters reversed, and null or empty input returns a zero-length array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // ------------------------------------------------------------------
    // [27] pairwise combiner with a two-round fold, gcd path
    // ------------------------------------------------------------------
    public long hashPairFold(int x, int y) {
        // Same gcd-then-xor shape as hashPair, with a branch on s and a two-round fold into p.
        int s = x ^ y ^ salt;
        int p = 460158970;
        int t = Integer.reverseBytes(s) ^ 0x1B6D77FA;
        int u;
        if (((0x1B6D77FA | s) ^ 0x32) > 460158970) {
            u = t - (Integer.reverse(salt) ^ 0x1B6D77FA);
            p = 0x1B6D77FA ^ ((u | s) ^ u & 0xBB);
        } else {
            u = t + t * s;
        }
        int w = u ^ s >>> (p & 31);
        for (int k = 2; k > 0; k--) {
            int left;
            int right;
            // s + k can wrap, so a large s may take the second branch. Rounds run with k = 2, then
            // 1.
            if (s + k > 31) {
                left = s * p;
                right = Integer.rotateRight(w, x & 31);
            } else {
                left = w | p;
                right = w & 0x2D6;
            }
            p += left ^ right;
        }
        int z = w - ((Integer.highestOneBit(s) ^ w) - Integer.rotateRight(p, w & 31))
                ^ ((p + x) * 711 ^ s >>> (salt & 31));
        // Widened before Math.abs and offset by at least 1, so both values are positive for the
        // gcd loop.
        long m1 = Math.abs((long) x) + (s & 0xFF) + 1L;
        long m2 = Math.abs((long) y) + (p & 0xFF) + 1L;
        long gg = m1, r = m2;
        while (r != 0) { long tmp = gg % r; gg = r; r = tmp; }
        // Addition binds before xor: s ^ (rotateLeft(p, 23) + z).
        return gg ^ (s ^ Integer.rotateLeft(p, 23) + z);
    }

    // ------------------------------------------------------------------
    // [28] hash long[] reducer, read back to front
    // ------------------------------------------------------------------
    public long foldLongsReversed(long[] in) {
        // Reduces up to 32 longs read from the last kept element back to the first.
        int h = salt;
        int p = Integer.bitCount(h) ^ 0x1B6D7867;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            int[] arr = new int[3];
            long v = in[len - 1 - i];
            // Folds v's upper half into the lower before narrowing.
            int w = (int) (v ^ v >>> 32);
            p -= h - w ^ (h ^ w);
            int t = h ^ (p >>> (w & 31)) - (p + p) * 39;
            arr[0] = (t | t) ^ t & 0xC4;
            arr[1] = 0;
            arr[2] = Integer.rotateLeft(t, p & 31);
            // Three rounds, with arr fixed before the loop. Each round feeds p back into itself.
            for (int k = 0; k < 3; k++) {
                p += arr[k] + p ^ (Integer.lowestOneBit(t) ^ t);
            }
            h = t + (460159079 - p);
        }
        // Only the high 32 bits depend on h and p; the low 32 are the constant's bits.
        return (long) (Integer.rotateLeft(460159079, 10) ^ h ^ p) << 32 ^ 460159079 & 0xFFFFFFFFL;
    }

    // ------------------------------------------------------------------
    // [29] running-sum longs, one per input element
    // ------------------------------------------------------------------
    public long[] runningLongs(int[] in) {
        // Keeps a running sum of packed 64-bit words, one entry per element, wrapping on long
        // overflow.
        int h = salt;
        int p = 460159239;
        int q = Integer.bitCount(h) ^ 0x1B6D7907;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = q ^ (p ^ v);
            int u = Integer.reverseBytes(t) ^ h;
            // Multiply binds before xor and subtraction; the rotation distance is h & 31.
            q = t - (Integer.rotateRight(p ^ (t - p ^ (h + h) * 779), h & 31) ^ u);
            p = q + salt;
            h = p - p;
            // Packs (rotateLeft(p, 28) ^ h ^ q) into the high half and p read unsigned into the
            // low half, then adds it.
            acc += (long) (Integer.rotateLeft(p, 28) ^ h ^ q) << 32 ^ p & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [30] String[] -> Map<String,Integer> of tagged trimmed strings
    // ------------------------------------------------------------------
    public Map<String, Integer> tallyStringKeys(String[] in) {
        // Counts trimmed strings tagged with "0" to "1f". The counts sum to min(in.length, 32).
        int h = salt;
        int p = 460159373;
        int q = Integer.reverseBytes(h) ^ 0x1B6D798D;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int sh = s == null ? 0 : s.hashCode();
            int[] arr = new int[4];
            // The two h terms cancel, so t starts equal to p.
            int t = h ^ (p ^ h);
            arr[0] = Integer.reverseBytes(sh) ^ p;
            arr[1] = t + sh;
            arr[2] = Integer.rotateLeft(q, t & 31);
            arr[3] = (t | q) ^ t & 0x2A4;
            // Four rounds, each using one arr entry as a rotation distance masked to 0..31.
            for (int k = 0; k < 4; k++) {
                q ^= (salt + t) * 51 - Integer.rotateRight(q, arr[k] & 31);
            }
            p ^= (t << (salt & 31)) - (p - sh);
            // Two rounds, k = 1 then 0. Each subtracts p * sh from t and adds p ^ k to q.
            for (int k = 1; k >= 0; k--) {
                t -= p * sh;
                q += p ^ k;
            }
            h = t ^ ((t | q) ^ t & 0x1AD);
            String keyBase = in[i] == null ? "" : in[i].trim();
            String keyTail = Integer.toHexString((Integer.rotateLeft(p, 29) - q ^ h) & 31);
            String key = keyBase + keyTail;
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : 1 + prev);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [31] running-xor longs, one per input element
    // ------------------------------------------------------------------
    public long[] xorChainLongs(int[] in) {
        // Each out[i] is the xor of the packed words for elements 0..i.
        int h = salt;
        int p = 460159470;
        int q = Integer.reverse(h) ^ 0x1B6D79EE;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = p + (h + h - ((h | p) ^ h & 0xC3));
            int u = q + (t + v);
            int shift = t & 31;
            // Adds the left and right rotations by one distance; with shift 0 this is 2u.
            p = Integer.rotateLeft(u, shift) + Integer.rotateRight(u, shift);
            for (int k = 0; k < 3; k++) {
                // Three rounds. A signed comparison of rotated h with p chooses whether p or h
                // changes.
                if (Integer.rotateRight(h, p & 31) > p) {
                    p += ((h | h) ^ h & 0x149) + (u >> (v & 31));
                } else {
                    h -= h - u;
                }
            }
            q = u ^ (h ^ u);
            // & binds before ^, so the word is (p & 0xFFFFFFFFL) ^ ((long) mix << 32). Since x ^ x
            // is 0, two equal consecutive words cancel in acc.
            acc ^= p & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(p, 22) - q ^ h) << 32;
            out[i] = acc;
        }
        return out;
    }

    // ------------------------------------------------------------------
    // [32] pairwise combiner with fixed xor rounds, gcd path
    // ------------------------------------------------------------------
    public long hashPairXor(int x, int y) {
        // Same gcd-then-xor shape as hashPair, with fixed xor rounds in place of branches.
        int s = x ^ y ^ salt;
        Integer.bitCount(s);
        int t = salt ^ 0x1B6D77FC;
        Integer.rotateRight(s, s & 31);
        // Xoring three times with one constant equals xoring once.
        for (int k = 0; k < 3; k++) {
            s ^= 0x1B6D77FC;
        }
        // s >> 28 is an arithmetic shift, giving -8..7, and it is xored with (s | t) ^ (s &
        // 0x299).
        int u = 460158972 - (s >> 28 ^ ((s | t) ^ s & 0x299));
        int w = t ^ ((t | t) ^ t & 0x336);
        int z = u + ((t + x) * 749 + (u - x)) ^ (w + s) * 755;
        // Widened before Math.abs and offset by at least 1, so both values are positive for the
        // gcd loop.
        long m1 = Math.abs((long) x) + (s & 0xFF) + 1L;
        long m2 = Math.abs((long) y) + (z & 0xFF) + 1L;
        long gg = m1, r = m2;
        while (r != 0) { long tmp = gg % r; gg = r; r = tmp; }
        // Addition binds before xor: s ^ (rotateLeft(z, 18) + w).
        return gg ^ (s ^ Integer.rotateLeft(z, 18) + w);
    }

    // ------------------------------------------------------------------
    // [33] single int, first passed through HashMixer9
    // ------------------------------------------------------------------
    public int remixInt(int x) {
        // A new HashMixer9 is built on each call. Its result d replaces x as the mixing input, and
        // x is not used after this line.
        int d = new HashMixer9().mixInt(x);
        int s = salt ^ d;
        int t = Integer.reverse(s) ^ 0x1B6D77B5;
        int u = t ^ t >>> (salt & 31);
        int a = 460158901 + (460158901 + s) * 491;
        int b = u ^ u * d;
        int c = b & 0x1BD ^ (salt | b);
        switch (((c | c) ^ c & 0xE1) & 3) {
            case 0: s ^= s ^ s; break;
            case 1: c = s >> (s & 31); break;
            default: c -= a - d; break;
        }
        int e = s * c;
        int f = a - ((a + a) * 731 + e);
        // Wrapping multiply makes the test sign-sensitive; e.g. f = 0 gives 0 < 22 and takes the
        // first branch.
        if ((f + f) * 779 < 22) {
            s = e ^ c * f;
            f ^= (f | c) ^ f & 0x36B;
        } else {
            c += s + c - ((d | c) ^ c & 0x27B);
        }
        // Returns (rotateLeft(f, 14) + c) ^ s.
        return Integer.rotateLeft(f, 14) + c ^ s;
    }

    // ------------------------------------------------------------------
    // [34] pairwise combiner with shifted constants, gcd path
    // ------------------------------------------------------------------
    public long hashPairRotate(int x, int y) {
        int[] arr = new int[4];
        int s = x ^ y ^ salt;
        int t = Integer.reverseBytes(s) ^ 0x1B6D786A;
        // With wrapping arithmetic s - (s - salt) is salt, so u equals salt for any x and y.
        int u = s - (s - salt);
        arr[0] = Integer.reverse(460159082) ^ t;
        arr[1] = u << (salt & 31);
        arr[2] = 460159082 + t;
        arr[3] = Integer.rotateRight(u, u & 31);
        // Each round overwrites t, so after the loop t is the constant shifted left by arr[3] &
        // 31.
        for (int k = 0; k < 4; k++) {
            t = 460159082 << (arr[k] & 31);
        }
        int shift = t & 31;
        int w = (460159082 + (460159082 - x + Integer.rotateLeft(t, shift)) ^ t) + Integer.rotateRight(u, shift);
        // Widened before Math.abs and offset by at least 1, so both values are positive for the
        // gcd loop.
        long m1 = Math.abs((long) x) + (u & 0xFF) + 1L;
        long m2 = Math.abs((long) y) + (w & 0xFF) + 1L;
        long gg = m1, r = m2;
        while (r != 0) { long tmp = gg % r; gg = r; r = tmp; }
        // Xor binds loosest: gg ^ u ^ rotateLeft(w, 21) ^ t.
        return gg ^ (u ^ Integer.rotateLeft(w, 21) ^ t);
    }

}
