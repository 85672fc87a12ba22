/*
 * Deterministic routines that turn ints, strings, int, long, double and byte arrays, and string
 * maps into hashes, rewritten arrays, bucket counts, groupings or rewritten map keys. Most methods
 * keep three local state words, usually h, w and s, which start from the shared seed field, a
 * fixed per-method constant and sometimes an extra argument. The methods then advance that state
 * once per input element, so each output depends on the current element and on every element
 * before it. No method writes seed and no state outlives a call, so a result depends only on the
 * arguments and on the value of seed at call time. The bounds on input size cap the work done by
 * each call.
 */
package app.hash45;

import app.hash78.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string, array and map mixing routines driven by {@link #seed}.
 * Array inputs are capped at 32 elements and strings at 64 characters.
 */
public final class HashMixer11 {
    public final long baseKey = 0x1132FA6EL;
    /**
     * Mutable public starting state that the methods read and never write. Changing it between
     * calls changes their outputs. Many methods take seed & 31 to get a shift or rotate distance
     * in the range 0..31.
     */
    public int seed = 0x000CCC83;

    /**
     * Mixes up to the first 32 elements into r, one word per input, and then insertion-sorts r.
     * When asc is true the loop shifts smaller values to the right, so the result is largest
     * first; when asc is false it is smallest first. A null or empty input gives an empty array.
     */
    public int[] hashIntsSorted(int[] a, boolean asc) {
        // h, w and s are the running state. w starts from the bit-reversed seed XORed with the
        // same constant that initialises s.
        int h = seed;
        int w = Integer.reverse(h) ^ 0x1132FAFD;
        int s = 0x1132FAFD;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            Integer.rotateLeft(h, v & 31);
            for (int k = 0; k < 3; k++) {
                // Operator precedence makes this h ^= (seed * w) ^ (s - w), because * and - bind
                // tighter than ^.
                h ^= seed * w ^ s - w;
            }
            int t = w - (Integer.highestOneBit(seed) ^ h);
            // Precedence again: this is h ^ ((s - v) + (h ^ h)), not (h ^ s) - v + ....
            int u = h ^ s - v + (h ^ h);
            s = u - u ^ (u + u) * 969;
            h = u + ((t & 324 ^ (v | t)) - (Integer.highestOneBit(seed) ^ s));
            for (int k = 0; k < 2; k++) {
                // Java int shifts use only the low five bits of the count, and the & 31 keeps that
                // 0..31 range explicit.
                w = seed * s ^ s << (h & 31);
            }
            r[i] = Integer.rotateLeft(s, 12) ^ h ^ w;
        }
        // The insertion sort stops at an equal value, so at most n(n-1)/2 shifts are needed, which
        // is 496 for n = 32. Example with asc true and r = [3, 1, 2]: key 1 stays where it is; key
        // 2 shifts the 1 right and lands at index 1, giving [3, 2, 1].
        for (int i = 1; i < n; i++) {
            int key = r[i];
            int j = i - 1;
            while (j >= 0 && (asc ? r[j] < key : r[j] > key)) {
                r[j + 1] = r[j];
                j--;
            }
            r[j + 1] = key;
        }
        return r;
    }

    /**
     * Spreads up to 64 character positions over four buckets. At each step the state is advanced
     * and a bucket index is taken modulo 4. That bucket gains 1 to 4, depending on the low two
     * bits of w, so the counts add up to between n and 4n. A null string is treated as empty and
     * gives four zeros.
     */
    public int[] countStringBuckets4(String str) {
        int h = seed;
        int w = Integer.bitCount(h) ^ 0x1132FC90;
        int s = 0x1132FC90;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int p = seed * s;
            int q = w * w;
            int t = h - (p - q);
            h = t ^ (s + t ^ q) ^ (w ^ w) - Integer.rotateRight(s, w & 31);
            for (int k = 0; k < 3; k++) {
                Integer.rotateRight(h, h & 31);
                h = Integer.rotateLeft(h, seed & 31) - (s ^ k);
            }
            w = (seed | s) ^ s & 9;
            for (int k = 0; k < 2; k++) {
                s ^= (s | w) ^ s & 709 ^ s - s;
            }
            s += (h + seed) * 335 + (w << (seed & 31));
            // Masking with 0x7fffffff clears the sign bit before the modulo, because a negative
            // dividend would give a negative remainder and an index out of range. For example, a
            // mixed value of -5 becomes 2147483643, and 2147483643 % 4 = 3.
            int idx = ((Integer.rotateLeft(s, 24) - w ^ h) & 0x7fffffff) % buckets.length;
            buckets[idx] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int without a loop. x is XORed with seed, bit-reversed and combined with a
     * constant, and several intermediate words are built from that. Two bits of t choose the path:
     * 0 adds a shifted w to r, 3 replaces r with a rotate-based value, and 1 or 2 keep r. A final
     * rotate-subtract-XOR then produces the result.
     */
    public int mixInt(int x) {
        int h = 0x1132FC3E;
        int v = seed ^ x;
        int w = Integer.reverse(v) ^ h;
        int t = v + (((v | h) ^ v & 827) - (v + x) * 31);
        int u = h + ((w | h) ^ w & 954);
        int p = Integer.reverse(seed) ^ u;
        int r = u - (p - ((w | seed) ^ w & 146));
        int sel = ((t | seed) ^ t & 480) & 3;
        if (sel == 0) {
            r += w >>> (seed & 31);
        } else if (sel == 3) {
            r = x + t ^ Integer.rotateRight(t, seed & 31);
        }
        return Integer.rotateLeft(r, 20) - w ^ (w + seed) * 787 + (seed + w);
    }

    /**
     * Hashes up to the first 64 characters in forward order, starting from seed ^ startSeed, so
     * the same string gives a different hash for each start value. Each character updates v, h, s
     * and w in turn. Only the final s, h and w form the result. A null string is hashed as empty,
     * and the result then comes from the start state alone.
     */
    public int hashStringSeeded(String str, int startSeed) {
        int h = seed ^ startSeed;
        int w = Integer.reverse(h) ^ 0x1132FC84;
        int s = 0x1132FC84;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // Integer.highestOneBit keeps only the top set bit of the character: 'a' (97) gives 64
            // and '\0' gives 0. The full character value enters only through the s update below.
            int v = s ^ (Integer.highestOneBit(c) ^ s ^ h - w);
            h ^= (v ^ h) + ((seed | v) ^ v & 497);
            for (int k = 0; k < 3; k++) {
                v += v << (w & 31);
            }
            s = v ^ ((c | v) ^ v & 598 ^ (Integer.reverse(v) ^ h));
            int t = w - (h >> (seed & 31));
            w = t + (s - h - (t ^ h));
        }
        return Integer.rotateLeft(s, 22) ^ h ^ w;
    }

    /**
     * Scrambles one int without a loop. It reverses seed ^ x and then builds v, w, s, t, u and p
     * from it. A signed comparison then picks either a squared term or a rotate-based term for q.
     * z = p + q wraps on overflow before it is folded with u and a rotation of s.
     */
    public int scrambleInt(int x) {
        int r = Integer.reverse(seed ^ x);
        int v = r ^ 0x1132FE24;
        // Precedence: + binds tighter than ^, so this is r ^ (seed + constant), not (r ^ seed) +
        // constant.
        int w = r ^ seed + 0x1132FE24;
        int s = 0x1132FE24 ^ Integer.rotateLeft(v, v & 31);
        int t = v + (((x | s) ^ s & 996) - (v + s) * 645);
        int u = t + (t ^ w);
        int p = w - u + (s + s);
        int q;
        if ((Integer.highestOneBit(s) ^ u) < p) {
            p += (u ^ s) - (Integer.reverseBytes(u) ^ p);
            q = u * u;
        } else {
            q = Integer.rotateLeft(s, u & 31) ^ ((p | p) ^ p & 209);
        }
        int z = p + q;
        return z - seed ^ (Integer.reverse(z) ^ u) ^ u ^ (z ^ Integer.rotateLeft(s, 7));
    }

    /**
     * Maps each of up to 32 inputs to one output word in the same position. The state carries over
     * between elements, so out[i] depends on a[i] and on every earlier element. Each step updates
     * w and h from the previous state and the element. Four rounds then either fold into s or
     * multiply h, depending on a bit-count test. Finally two bits of seed ^ w choose one of three
     * adjustments.
     */
    public int[] mixIntArray(int[] a) {
        int h = seed;
        int w = Integer.bitCount(h) ^ 0x1132FC45;
        int s = 0x1132FC45;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            w -= Integer.rotateRight(h, h & 31) - ((w | w) ^ w & 290);
            h = seed * s + (w ^ v);
            s -= (s >>> (h & 31)) + (w + s);
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(w) ^ s) != 18) {
                    s ^= (seed + h) * 491 ^ ((s | h) ^ s & 441);
                } else {
                    h *= s;
                }
            }
            // Selector values 2 and 3 both go to the default branch, which rotates w and subtracts
            // it from h.
            switch ((seed ^ w) & 3) {
                case 0:
                    h = v + w;
                    break;
                case 1:
                    w -= (s + w) * 401 + (h - s);
                    break;
                default:
                    h -= Integer.rotateRight(w, h & 31);
                    break;
            }
            out[i] = Integer.rotateLeft(s, 3) + w ^ h;
        }
        return out;
    }

    /**
     * Uses the same bucketing rule as countStringBuckets4, but with twelve buckets and its own
     * update chain. Indices fall in 0..11, each step adds 1 to 4, and a null string gives twelve
     * zeros.
     */
    public int[] countStringBuckets12(String str) {
        int h = seed;
        int w = Integer.reverse(h) ^ 0x1132FA7E;
        int s = 0x1132FA7E;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int t = h - ((Integer.lowestOneBit(seed) ^ w) - (s ^ w));
            int p = w * t;
            int sh = t & 31;
            int u = Integer.rotateLeft(t, sh) + (p << sh) ^ s;
            // The XOR with Integer.reverse(0) leaves u unchanged, so h becomes (u - seed) ^ u.
            h = u - seed ^ (Integer.reverse(0) ^ u);
            int q = u + ((p | u) ^ p & 646 ^ Integer.rotateLeft(u, h & 31))
                    + (p & 643 ^ (p | p) ^ (Integer.lowestOneBit(h) ^ h));
            w = (q + q) * 629;
            s = q - Integer.rotateRight(q, w & 31);
            int idx = ((Integer.rotateLeft(s, 19) ^ h ^ w) & 0x7fffffff) % buckets.length;
            buckets[idx] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs one mixing step per character position, for up to 64 steps, from the start state seed ^
     * foldSeed, and returns one int. Each step derives p and t from the state. Two bits of w ^ t
     * then choose one of four updates to h or w, and s is rebuilt from t shifted by w & 31.
     */
    public int foldStringSeed(String str, int foldSeed) {
        int h = seed ^ foldSeed;
        int w = Integer.reverse(h) ^ 0x1132FB06;
        int s = 0x1132FB06;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int p = (s + h) * 605;
            w = h ^ w ^ w;
            h = p ^ w;
            int t = p - (h + h + (h << (h & 31)));
            // (w ^ t) & 3 can only be 0..3, so the default branch covers value 3.
            switch ((w ^ t) & 3) {
                case 0:
                    h += t ^ h ^ (Integer.reverseBytes(seed) ^ w);
                    break;
                case 1:
                    w = (h ^ h) + (seed + t) * 249;
                    break;
                case 2:
                    h ^= (Integer.highestOneBit(h) ^ h) - (h ^ h);
                    break;
                default:
                    w += w - t - (seed + h);
                    break;
            }
            s = t + (t << (w & 31));
        }
        return Integer.rotateLeft(s, 29) + w ^ h;
    }

    /**
     * Builds a new map in insertion order. Each key becomes salt + original key + a hex hash, and
     * each value is the original value as a string. String.valueOf turns a null key or value into
     * the text "null". Each entry's hash depends on all earlier entries, so the output follows the
     * iteration order of m. If two rewritten keys are equal, the later put replaces the value but
     * keeps the first entry's position. A null m gives an empty map, and a null salt acts as
     * empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String salt) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FAF8;
        int s = 0x1132FAF8;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        String sValue = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kStr = String.valueOf(e.getKey());
            int kHash = kStr.hashCode();
            if (Integer.rotateRight(s, seed & 31) == s) {
                int t = h - (s - kHash ^ h * h);
                h = t + (t >> 24 ^ (t + kHash) * 353);
            } else {
                h = Integer.rotateRight(h, kHash & 31) ^ w << 24;
            }
            for (int k = 0; k < 3; k++) {
                h = (h ^ (h + kHash ^ (w ^ s))) - ((s + w) * 353 - (s >> (k & 31)));
            }
            int t = w ^ (Integer.highestOneBit(kHash) ^ s) - Integer.rotateRight(s, seed & 31);
            w = t - (t ^ s) - ((s + h) * 335 + seed * h);
            // Integer.toHexString reads the int as unsigned and drops leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits. For example, -1 prints as ffffffff and 255 as ff.
            String outKey = sValue + kStr + Integer.toHexString(Integer.rotateLeft(s, 20) ^ h ^ w);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Mixes one int in three stages. First, a four-way switch on bits of w and s adjusts v, w or s
     * once. Next, a loop that runs only for k = 1 picks one of two w updates by a signed
     * comparison of rotated p with w. Last, the result combines rotations of p and w with u.
     */
    public int mixRound(int x) {
        int v = 0x1132FBA5;
        int w = seed ^ x;
        int s = Integer.bitCount(w) ^ 0x1132FBA5;
        switch (((w | s) ^ w & 197) & 3) {
            case 0:
                v = 0x1132FBA5 - (s ^ w);
                break;
            case 1:
                v = seed * s ^ 0x2265F74A;
                break;
            case 2:
                w -= 0x1132FBA5 * s + (0x1132FBA5 + x);
                break;
            default:
                s ^= s >> (x & 31) ^ Integer.rotateRight(s, 5);
                break;
        }
        int p = v ^ (s ^ s);
        int q = s ^ x;
        int t = Integer.rotateRight(w, s & 31) ^ q;
        int u = t ^ (seed + p ^ t << (t & 31));
        for (int k = 1; k > 0; k--) {
            if (Integer.rotateRight(p, seed & 31) > w) {
                w += (u | p) ^ u & 471;
            } else {
                w = Integer.rotateRight(w, p & 31) - p * p;
            }
        }
        int z = Integer.rotateLeft(w, p & 31) - (w + x) * 147;
        return Integer.rotateLeft(p, 4) - u ^ z;
    }

    /**
     * Counts up to 64 characters into three buckets, reading from the last character to the first.
     * The character value enters the update in two ways: through the equality test on its
     * byte-reversed value, and through c ^ s in the other branch. Indices fall in 0..2, and each
     * step adds 1 to 4.
     */
    public int[] countStringBuckets3(String str) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FAF1;
        int s = 0x1132FAF1;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            h ^= s + w + ((s | s) ^ s & 850);
            int t;
            // Integer.reverseBytes moves the char's low byte to the top, so 'A' (0x41) becomes
            // 0x41000000. The first branch runs only when that value ^ s equals h exactly.
            if ((Integer.reverseBytes(c) ^ s) == h) {
                w += w << (s & 31);
                t = s ^ (Integer.reverseBytes(s) ^ w);
            } else {
                t = s - (h - s - (c ^ s));
            }
            w ^= h >>> (w & 31);
            s = t + w * h;
            int idx = ((Integer.rotateLeft(s, 20) - w ^ h) & 0x7fffffff) % buckets.length;
            buckets[idx] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 inputs into res and insertion-sorts it with the same comparison as
     * hashIntsSorted: asc true gives largest first, asc false gives smallest first. Each element
     * is multiplied into s through t * v and also feeds w. Four rounds then fold w into h before
     * the output word is formed.
     */
    public int[] sortMixedInts(int[] a, boolean asc) {
        int h = seed;
        int w = Integer.bitCount(h) ^ 0x1132FAF4;
        int s = 0x1132FAF4;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = w - (s >> (s & 31));
            s = t * v - (s ^ t);
            w = t ^ (v ^ t ^ (Integer.highestOneBit(s) ^ h)) ^ (seed ^ s);
            Integer.rotateLeft(s, s & 31);
            for (int k = 0; k < 4; k++) {
                h ^= w * w + ((seed | w) ^ w & 977);
            }
            // A left rotation by 31 is the same as a right rotation by one bit.
            res[i] = Integer.rotateLeft(s, 31) - w ^ h;
        }
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0 && (asc ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Returns one long per input, for at most 32 inputs. res[i] is the running XOR of the 64-bit
     * words for elements 0..i, so res[0] is the first word and res[i] ^ res[i-1] gives back word
     * i. A null input gives an empty array.
     */
    public long[] hashLongChain(int[] a) {
        int h = seed;
        int w = Integer.reverse(h) ^ 0x1132FC25;
        int s = 0x1132FC25;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h - ((s | w) ^ s & 179);
            s += (v + s) * 929 ^ Integer.rotateRight(w, w & 31);
            for (int k = 0; k < 4; k++) {
                w = w ^ s ^ ((t | t) ^ t & 41);
                t += s - s;
            }
            h = t + (Integer.reverseBytes(s) ^ t);
            // Casting to long before the shift puts the mixed int in the high 32 bits. Masking s
            // with 0xFFFFFFFFL stops sign extension from touching those bits, so the word is the
            // mixed value in the high half and s in the low half. For example, s = -1 adds
            // 0x00000000FFFFFFFF rather than setting all 64 bits.
            acc ^= ((long) (Integer.rotateLeft(s, 11) - w ^ h) << 32) ^ (s & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Follows the same contract as hashMapKeys (salted key plus hex suffix, values as strings,
     * later collisions overwrite) with its own chain. Two rounds fold the key hash into h and w,
     * and s takes in kHash. A two-round loop then either resets t or adds to w, depending on a
     * signed comparison.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> m, String salt) {
        int h = seed;
        int w = Integer.bitCount(h) ^ 0x1132FB8A;
        int s = 0x1132FB8A;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        String sValue = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kStr = String.valueOf(e.getKey());
            int kHash = kStr.hashCode();
            for (int k = 0; k < 2; k++) {
                h ^= h * kHash + (w >>> (s & 31));
                w += (h | h) ^ h & 500;
            }
            int p = h - ((w | kHash) ^ w & 158);
            int t = p ^ (p ^ s);
            s ^= (kHash | t) ^ t & 143;
            for (int k = 0; k < 2; k++) {
                if (((s | w) ^ s & 22) < s) {
                    t = (s + s) * 723;
                } else {
                    w += (s | s) ^ s & 390;
                }
            }
            int u = t - (t * t ^ Integer.rotateRight(t, w & 31));
            h = u - Integer.rotateLeft(u, seed & 31);
            String outKey = sValue + kStr + Integer.toHexString(Integer.rotateLeft(s, 6) - w ^ h);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Scans up to the first 32 elements, advancing the state with each one, and records i whenever
     * the mixed word equals target. The loop never exits early, so the last matching position is
     * returned. The result is -1 when nothing matches, when the array is null or empty, or when
     * the only match would come after position 31. target also seeds h, so it shapes the values it
     * is compared against.
     */
    public int indexOfHash(int[] a, int target) {
        int h = seed ^ target;
        int w = Integer.reverse(h) ^ 0x1132FAE5;
        int s = 0x1132FAE5;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int z = s ^ (s + h ^ h + v);
            for (int k = 0; k < 4; k++) {
                z = h - v ^ h * h;
                h -= w;
            }
            int t = z ^ z ^ z - seed;
            w = t + (Integer.bitCount(t) ^ t);
            s = z + ((h | v) ^ h & 357) + ((v ^ w) + (w + h) * 229);
            if ((Integer.rotateLeft(s, 27) ^ h ^ w) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to the first 32 strings under rewritten keys. Each string is trimmed, with null
     * becoming empty, and gets a hex suffix from a mixed value in 0..31. The suffix depends on the
     * running state, so the same string at different positions can be counted under different
     * keys. A null element enters the hash as 0.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h = seed;
        int s = 0x1132FACA;
        int w = Integer.reverse(h) ^ s;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int sv = str == null ? 0 : str.hashCode();
            int t = w - (h - w + (w - sv));
            int u = h - Integer.rotateLeft(h, t & 31);
            for (int k = 2; k > 0; k--) {
                if (((seed | s) ^ 200) < k) {
                    u ^= Integer.bitCount(t) ^ u;
                } else {
                    t = u + s - t * u;
                }
            }
            if (Integer.rotateLeft(s, seed & 31) < u) {
                int p = t - (Integer.rotateRight(t, 10) - (t << 10));
                w = p + (Integer.rotateRight(p, p & 31) - ((p | sv) ^ p & 902));
            } else {
                w = t - (Integer.rotateLeft(s, u & 31) - (Integer.bitCount(t) ^ u));
            }
            h = u - (Integer.rotateLeft(w, sv & 31) ^ (u + u) * 697);
            String keyRaw = arr[i];
            String normalized = keyRaw == null ? "" : keyRaw.trim();
            // Masking with 31 keeps the suffix in 0..1f, one or two hex digits. For example, a
            // mixed value of 45 keeps 13 and prints as d.
            String key = normalized + Integer.toHexString((Integer.rotateLeft(s, 11) - w ^ h) & 31);
            // getOrDefault returns 0 for a key not yet seen, so counts start at 1. The
            // LinkedHashMap keeps keys in order of first appearance.
            res.put(key, res.getOrDefault(key, 0) + 1);
        }
        return res;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a zero or negative count gives an empty list and
     * any count above 64 gives 64. count is also XORed into the starting w, so the list for count
     * 10 need not match the first ten values of the list for 20. Each value holds a mixed int in
     * the high half and the new s in the low half.
     */
    public List<Long> generateHashSeq(int count) {
        int w = Integer.reverseBytes(seed ^ count) ^ 0x1132FE0B;
        int s = 0x1132FE0B;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = w ^ (seed ^ w);
            int u = (t | s) ^ t & 338;
            for (int k = 2; k > 0; k--) {
                // The multiply branch runs when t + u differs from s; otherwise the bit-reversed
                // loop counter XOR t is added. Either way s is added to twice for each element.
                s += t + u != s ? (u + u) * 13 : Integer.reverse(k) ^ t;
            }
            w = (s + i) * 651 - (t ^ u);
            int p = u ^ ((s | u) ^ s & 984);
            int sh = s & 31;
            s = Integer.rotateLeft(p, sh) + (w >>> sh);
            long v = ((long) (p ^ Integer.rotateLeft(s, 10) - w) << 32) ^ (s & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * Uses the same length rule (0..64 values) and the same packing as generateHashSeq. The
     * countdown x = n - 1 - i enters p, so the first value mixes in n - 1 and the last mixes in 0.
     */
    public List<Long> generateHashSeqB(int count) {
        int h = seed ^ count;
        int w = Integer.reverseBytes(h) ^ 0x1132FD9C;
        int s = 0x1132FD9C;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int x = n - 1 - i;
            for (int k = 0; k < 3; k++) {
                int t = h - ((s + h) * 241 + (Integer.lowestOneBit(h) ^ h));
                h = t - (t - w);
            }
            Integer.rotateLeft(h, h & 31);
            for (int k = 0; k < 4; k++) {
                h = h & 70 ^ (h | s) ^ Integer.rotateLeft(s, seed & 31);
            }
            // Multiplying by an odd constant wraps modulo 2^32, and it spreads low bits of w + h
            // toward the top.
            w = (w + h) * 307;
            s = (s ^ s) + (w + s) * 907;
            int p = w - x;
            h = p + (((p | w) ^ p & 503) - p);
            long v = ((long) (Integer.rotateLeft(s, 5) - w ^ h) << 32) ^ (s & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash, visiting them from index n-1 down to 0. Each long
     * is reduced to an int by XORing its two halves: 0x0000000100000002 gives 3, so longs with the
     * same XOR of halves feed the same value. An empty or null array returns the packed initial
     * state.
     */
    public long foldLongs(long[] a) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FC1D;
        int s = 0x1132FC1D;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long x = a[n - 1 - i];
            int v = (int) (x ^ (x >>> 32));
            int t = s ^ (w + v) * 445 - (Integer.highestOneBit(w) ^ w);
            int u = h ^ (Integer.reverseBytes(t) ^ t ^ Integer.rotateRight(w, v & 31));
            for (int k = 0; k < 3; k++) {
                int p = u ^ (Integer.reverse(u) ^ w);
                u = p - (((w | t) ^ w & 366) - (seed + p));
            }
            int q = t ^ w;
            h = u - ((u ^ v) + q) + (q - t * w);
            s = t - (t - w - (t - v));
        }
        return ((long) (Integer.rotateLeft(s, 7) - w ^ h) << 32) ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Scales each of up to 32 doubles by a factor from the mixer. The numerator, 1..128, comes
     * from the low seven bits of the mixed word, and the denominator is |w| + 1, so the factor is
     * positive and at most 128. Signed zeros, infinities and NaN therefore keep their kind and
     * sign. Only the low 32 bits of each double's bit pattern enter the state.
     */
    public double[] mixDoubles(double[] a) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FBCC;
        int s = 0x1132FBCC;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(a[i]);
            int v = (int) bits;
            for (int k = 0; k < 4; k++) {
                if (h + s <= 11) {
                    w += h << (w & 31);
                } else {
                    h -= Integer.rotateRight(w, seed & 31) + (s - w);
                }
            }
            int t = w + ((s + s) * 757 - (h - s));
            s += h ^ s;
            w = t + (v * t ^ s + h);
            // Casting w to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // denominator ranges from 1 to 2147483649. Example: if w = -3 and the masked bits are
            // 5, the output is a[i] * 6 / 4 = 1.5 * a[i].
            out[i] = a[i] * (((Integer.rotateLeft(s, 24) ^ h ^ w) & 0x7F) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, with seedOverride XORed into the starting h.
     * Bytes are sign-extended when read into v, so 0xFF enters as -1. The narrowing cast keeps
     * only the low eight bits of the mixed int.
     */
    public byte[] mixBytes(byte[] a, int seedOverride) {
        int h = seed ^ seedOverride;
        int w = Integer.reverseBytes(h) ^ 0x1132FC48;
        int s = 0x1132FC48;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h -= Integer.rotateRight(s, seed & 31) - Integer.rotateLeft(w, v & 31);
            if (((h | seed) ^ h & 324) <= s) {
                int sh = h & 31;
                s += w >>> sh ^ s >> sh;
            } else {
                s ^= ((s | w) ^ s & 359) + ((w | h) ^ w & 736);
            }
            w = w - ((seed | s) ^ s & 421) - (s - s);
            Integer.bitCount(w);
            Integer.rotateLeft(h, h & 31);
            for (int k = 0; k < 3; k++) {
                h += Integer.rotateRight(s, seed & 31);
            }
            int x = Integer.rotateLeft(s, 9) + w ^ h;
            out[i] = (byte) x;
        }
        return out;
    }

    /**
     * Counts up to 64 characters into eleven buckets, reading from first to last. Indices fall in
     * 0..10, and each step adds 1 to 4 based on p & 3.
     */
    public int[] countStringBuckets11(String str) {
        int h = seed;
        Integer.reverseBytes(h);
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[11];
        int s = 0x1132FCBD;
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t;
            int k = 2;
            do {
                // s += s + c doubles s and adds c. The do-while always makes two passes, so the
                // result is 4s + 3c modulo 2^32. For example, s = 1 and c = 'a' (97) give 99 and
                // then 295.
                s += s + c;
                t = (seed | h) ^ h & 948;
                k--;
            } while (k > 0);
            int u = s - ((t << (s & 31)) + (Integer.reverse(h) ^ t));
            s = u ^ u >>> (c & 31);
            int w = t + ((t + h) * 95 + (s - h));
            Integer.rotateRight(w, h & 31);
            for (k = 0; k < 4; k++) {
                w += h - h;
            }
            int p = w - (w >> (w & 31));
            int idx = ((Integer.rotateLeft(s, 1) + p ^ h) & 0x7fffffff) % buckets.length;
            buckets[idx] += (p & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs in forward order into a packed 64-bit result, reducing each long to the
     * XOR of its halves. The element enters only through the s update: h picks it up in the same
     * step, and w picks it up on the next step through t.
     */
    public long foldLongsAlt(long[] a) {
        int h = seed;
        int w = Integer.bitCount(h) ^ 0x1132FC93;
        int s = 0x1132FC93;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long x = a[i];
            int v = (int) (x ^ (x >>> 32));
            int t = w ^ Integer.rotateRight(s, w & 31);
            w = t - (Integer.reverseBytes(t) ^ s);
            int u = h - (seed + h) * 95;
            if (((s | s) ^ s & 518) == 16) {
                int p = s - w;
                s = p + ((p + v) * 285 + (w - v));
            } else {
                s ^= Integer.rotateRight(s, v & 31);
            }
            h = u + Integer.rotateRight(s, u & 31);
        }
        return ((long) (Integer.rotateLeft(s, 13) ^ h ^ w) << 32) ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Rewrites keys as salt + key + hex mix, with values as strings and later collisions
     * overwriting, like the other map methods. For each entry, a test on s + w chooses between
     * folding the key hash into s and resetting h from seed. A three-round loop then mixes w and
     * t.
     */
    public Map<String, String> hashMapEntries(Map<String, String> m, String salt) {
        int h = seed;
        int w = Integer.reverse(h) ^ 0x1132FC80;
        int s = 0x1132FC80;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        String sValue = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kStr = String.valueOf(e.getKey());
            int kHash = kStr.hashCode();
            if (s + w != w) {
                int t = (s << (h & 31)) + h * w;
                s = t ^ ((kHash | w) ^ w & 690 ^ t + w);
            } else {
                h = Integer.reverseBytes(seed) ^ s;
            }
            int t = h - (h ^ w);
            w = (w + w) * 857 ^ seed * s;
            for (int k = 2; k >= 0; k--) {
                w += seed ^ s ^ t + seed;
                // t -= t - s - w * k works out to t = s + w * k, so the old t is dropped each
                // round. The last round, with k = 0, leaves t equal to s.
                t -= t - s - w * k;
            }
            s = t * w - (t ^ seed);
            h = t - Integer.rotateLeft(t, seed & 31);
            String outKey = sValue + kStr + Integer.toHexString(Integer.rotateLeft(s, 25) ^ h ^ w);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Uses the same output contract as the other map methods. For each entry, w and s are updated,
     * two bits of w ^ h choose one of four updates, and h is folded once more before the suffix is
     * formed. The key hash reaches the state only in case 1 and in the default case.
     */
    public Map<String, String> hashMapEntriesWithFlag(Map<String, String> m, String salt) {
        int h = seed;
        int w = Integer.reverse(h) ^ 0x1132FA71;
        int s = 0x1132FA71;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        String sValue = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kStr = String.valueOf(e.getKey());
            int kHash = kStr.hashCode();
            w -= s - s - (h ^ seed);
            // >> is an arithmetic shift, so a negative w is filled with ones: w = -8 shifted by 2
            // gives -2.
            s = w >> (s & 31);
            switch ((w ^ h) & 3) {
                case 0:
                    h -= s;
                    break;
                case 1:
                    w = (s | kHash) ^ s & 408;
                    break;
                case 2:
                    h ^= (seed + h) * 127 + Integer.rotateLeft(s, h & 31);
                    break;
                default:
                    w = Integer.rotateLeft(h, w & 31) + Integer.rotateLeft(w, kHash & 31);
                    break;
            }
            h ^= ((w | h) ^ w & 495) + (Integer.lowestOneBit(h) ^ h);
            String outKey = sValue + kStr + Integer.toHexString(Integer.rotateLeft(s, 27) ^ h ^ w);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Mixes two ints. Except for one term, both enter only through w = y ^ x ^ seed, which does
     * not change if they are swapped. The exception is Integer.bitCount(x) in the final line. So
     * (x, y) and (y, x) give the same result when their bit counts match: mixPair(1, 2) equals
     * mixPair(2, 1).
     */
    public int mixPair(int x, int y) {
        int w = y ^ x ^ seed;
        int s = 0x1132FBE4;
        int v = Integer.bitCount(w) ^ 0x1132FBE4;
        for (int i = 0; i < 2; i++) {
            if ((Integer.highestOneBit(s) ^ w) < 7) {
                s += ((s | w) ^ s & 327) - ((v | w) ^ v & 391);
            } else {
                v -= w + s + (v ^ w);
            }
        }
        for (int i = 0; i < 1; i++) {
            s ^= Integer.rotateRight(s, v & 31);
            v -= seed * w ^ w >> (i & 31);
        }
        int t = v + seed + (w >>> (seed & 31));
        int u = t - (w - seed ^ t * v);
        return Integer.rotateLeft(u + ((Integer.bitCount(x) ^ w) + (Integer.reverseBytes(w) ^ u)), 9) + v ^ w;
    }

    /**
     * salt is used in two ways. Clamped to 0..64, it sets how many values are produced, so a salt
     * of 0 or less gives an empty list. Its XOR with seed, reduced to a bit count, also feeds the
     * starting w. Each value holds a mixed int in the high half and s in the low half.
     */
    public List<Long> generateSeqWithSalt(int salt) {
        int w = Integer.bitCount(seed ^ salt) ^ 0x1132FDCB;
        int s = 0x1132FDCB;
        List<Long> vals = new ArrayList<>();
        int n = Math.min(64, Math.max(0, salt));
        for (int i = 0; i < n; i++) {
            int t = s + s;
            w -= (w | i) ^ w & 775 ^ Integer.rotateRight(s, t & 31);
            Integer.reverse(w);
            for (int k = 0; k < 3; k++) {
                w ^= t * 673 ^ (s ^ s);
            }
            for (int k = 0; k < 3; k++) {
                t = t + (s - w + (Integer.bitCount(seed) ^ t)) ^ s * s;
            }
            s += t + w;
            long v = ((long) (t ^ Integer.rotateLeft(s, 21) + w) << 32) ^ (s & 0xFFFFFFFFL);
            vals.add(v);
        }
        return vals;
    }

    /**
     * Groups up to 32 values into buckets 0..10, computed modulo 11 after clearing the sign bit.
     * Map keys appear in order of first use. Each list holds x ^ w, the element XORed with the
     * state at that step, not the raw element.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FD1B;
        int s = 0x1132FD1B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            switch ((w - seed) & 3) {
                case 0:
                    h = s - seed;
                    break;
                case 1:
                    w += w ^ h;
                    break;
                default:
                    s += (s >>> (h & 31)) + (h >> (w & 31));
                    break;
            }
            int t = h + Integer.rotateRight(s, h & 31);
            s ^= (w << (s & 31)) + (s ^ w);
            int u = t + (Integer.rotateLeft(s, seed & 31) - t * w);
            h = u - Integer.rotateRight(u, x & 31);
            if (((w | h) ^ w & 409) != h) {
                int sh = h & 31;
                w = w - (Integer.rotateRight(w, sh) ^ s << sh) ^ (h ^ x);
            } else {
                s ^= (s | x) ^ s & 423;
            }
            int b = ((Integer.rotateLeft(s, 9) + w ^ h) & 0x7fffffff) % 11;
            // The list for a bucket is created on first use. Later elements in the same bucket are
            // appended, so each list keeps input order.
            List<Integer> list = res.get(b);
            if (list == null) {
                list = new ArrayList<>();
                res.put(b, list);
            }
            list.add(x ^ w);
        }
        return res;
    }

    /**
     * Mixes p and q. q enters only through w = q ^ p ^ seed, while p also appears in u, v and the
     * final line. A three-round loop rebuilds u from the constant c shifted by u & 31, so the
     * previous u matters only as a shift amount. A switch then adjusts u before the result is
     * formed.
     */
    public int mixIntPairAlt(int p, int q) {
        int c = 0x1132FC38;
        int w = q ^ p ^ seed;
        int s = Integer.bitCount(w) ^ c;
        int t = w ^ (Integer.lowestOneBit(c) ^ w ^ (w + w) * 619);
        int u = t - (Integer.rotateLeft(t, s & 31) + (s + p));
        for (int i = 0; i < 3; i++) {
            u = (c << (u & 31)) - (s - i + (s + c));
        }
        int v = s + (u + p);
        switch ((v - v) & 3) {
            case 0:
                u -= (Integer.lowestOneBit(v) ^ v) - Integer.rotateRight(c, 24);
                break;
            case 1:
                u ^= u + c ^ (seed + c) * 505;
                break;
            case 2:
                v -= Integer.rotateRight(v, v & 31);
                break;
            default:
                u -= Integer.rotateLeft(v, p & 31);
                break;
        }
        return Integer.rotateLeft(c + (p + v), 31) + v ^ u;
    }

    /**
     * Mixes one int. h = seed ^ x seeds w and s, and a two-round loop adds a bit-count term to s.
     * The signed test seed + u > u wraps on overflow, so it is not just seed > 0: seed = 1 with u
     * = Integer.MAX_VALUE wraps to a negative sum and takes the else branch.
     */
    public int mixSingle(int x) {
        int c = 0x1132FCC2;
        int h = seed ^ x;
        int w = Integer.bitCount(h) ^ c;
        int s = h ^ w + c + (h ^ x);
        for (int k = 0; k < 2; k++) {
            s += (Integer.bitCount(w) ^ c) + (s ^ s);
        }
        int t = w ^ (c ^ seed) - (w ^ s);
        int u = t - (t ^ s);
        int v;
        if (seed + u > u) {
            int p = Integer.bitCount(c) ^ u;
            s ^= Integer.highestOneBit(x) ^ s ^ p;
            v = s + s - ((s | s) ^ s & 75) ^ c;
        } else {
            v = ((u | c) ^ u & 953) + c;
        }
        return Integer.rotateLeft(v, 9) - u ^ s;
    }

    /**
     * Hashes up to 64 characters in forward order from seed ^ startSeed. For each character, four
     * rounds subtract a mix of k, w and h from s unless s + w equals 31. Then c is added into s
     * together with u.
     */
    public int hashStringMix(String str, int startSeed) {
        int h = seed ^ startSeed;
        int w = Integer.reverse(h) ^ 0x1132FD10;
        int s = 0x1132FD10;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            for (int k = 4; k > 0; k--) {
                if (s + w == 31) {
                    h += w - h;
                } else {
                    s -= Integer.bitCount(k) ^ w ^ (h + w) * 975;
                }
            }
            int t = s ^ (s ^ h);
            int u = t ^ w + t;
            s = u + (c + u + (w ^ u));
        }
        return Integer.rotateLeft(s, 11) + w ^ h;
    }

    /**
     * Seeded hash with one step per character position, for up to 64 steps. Four inner rounds
     * rotate h by w & 31 and rebuild s from h. w is then refreshed from u.
     */
    public int hashStringMixB(String str, int startSeed) {
        int h = seed ^ startSeed;
        int w = Integer.reverse(h) ^ 0x1132FBAC;
        int s = 0x1132FBAC;
        String src = str == null ? "" : str;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            for (int k = 0; k < 4; k++) {
                s = Integer.rotateLeft(h, h & 31) - (w + w);
                h = Integer.rotateRight(h, w & 31);
            }
            int t = s + (h >>> (seed & 31));
            int u = w ^ (h * t ^ h + h) ^ (t ^ Integer.highestOneBit(h) ^ (Integer.highestOneBit(h) ^ h));
            // u ^ u is 0, so s becomes (u | u) ^ (u & 806), which is u ^ (u & 806): u with the
            // bits of 806 cleared.
            s = (u ^ u) + ((u | u) ^ u & 806);
            w = u ^ s - s;
        }
        return Integer.rotateLeft(s, 25) + w ^ h;
    }

    /**
     * Works like hashLongChain, but the accumulator subtracts each packed word instead of XORing
     * it, so res[i-1] - res[i] gives back word i modulo 2^64. A null input gives an empty array.
     */
    public long[] mixLongsFromInts(int[] arr) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FE26;
        int s = 0x1132FE26;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = s - (h >>> (w & 31)) ^ seed + h;
            for (int k = 2; k >= 0; k--) {
                t += ((h | w) ^ h & 473) - (t ^ h);
                h += Integer.rotateRight(w, k & 31);
            }
            s = t + (h ^ seed ^ t + t);
            h = w ^ w ^ ((w | w) ^ w & 346) ^ ((s | s) ^ s & 725);
            acc -= ((long) (Integer.rotateLeft(s, 15) - w ^ h) << 32) ^ (s & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Hashes at most a 16 by 16 corner: the first 16 rows and, in each row, its first 16 columns
     * read from right to left. Null rows are skipped without touching the state, so a null row and
     * an empty row hash the same. The column count is taken per row, so rows of different lengths
     * are handled.
     */
    public long hashIntMatrix(int[][] a) {
        int h = seed;
        int w = Integer.reverse(h) ^ 0x1132FC3F;
        int s = 0x1132FC3F;
        int n = a == null ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = a[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int x = a[i][m - 1 - j];
                if ((h ^ s) == x) {
                    h = s - w - ((w | x) ^ w & 155);
                }
                int t = (h + x) * 581;
                w = w - ((h + t) * 477 - t * x) - (t ^ Integer.reverse(t));
                s = w >> (seed & 31) ^ ((w | w) ^ w & 42);
                // Multiplication binds tighter than &, so the low two bits of (h + seed) * 567
                // choose the case, and 3 goes to the default branch.
                switch ((h + seed) * 567 & 3) {
                    case 0:
                        h += w >> (s & 31);
                        break;
                    case 1:
                        s += (w | x) ^ w & 653;
                        break;
                    case 2:
                        w -= (w + s) * 507;
                        break;
                    default:
                        s += Integer.highestOneBit(seed) ^ w;
                        break;
                }
                h ^= s * w;
            }
        }
        return ((long) (Integer.rotateLeft(s, 12) + w ^ h) << 32) ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Returns min(64, max(0, count)) longs, with count also XORed into the starting h. p = w * i
     * is 0 on the first step, so s starts there as h * 881.
     */
    public List<Long> generateLongSeq(int count) {
        int h = seed ^ count;
        int w = Integer.reverse(h) ^ 0x1132FA9F;
        int s = 0x1132FA9F;
        List<Long> vals = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = s - ((h >>> (s & 31)) - s * s);
            for (int k = 2; k > 0; k--) {
                if (w * k != 8) {
                    t += t ^ h;
                } else {
                    t = (h ^ h) + (h - t);
                }
            }
            switch ((Integer.bitCount(w) ^ w) & 3) {
                case 0:
                    w = (t >>> (t & 31)) + seed * h;
                    break;
                case 1:
                    break;
                case 2:
                    h = ((h | w) ^ h & 797) - h * t;
                    break;
                case 3:
                    h -= (t ^ Integer.highestOneBit(i)) - (w ^ w);
                    break;
                default:
                    w -= h * w;
                    break;
            }
            int p = w * i;
            s = p ^ (p + h) * 881;
            w -= h - seed;
            long f = ((long) (Integer.rotateLeft(s, 16) ^ h ^ w) << 32) ^ (s & 0xFFFFFFFFL);
            vals.add(f);
        }
        return vals;
    }

    /**
     * Buckets modulo 10, reading the first n elements from last to first. Keys 0..9 appear in
     * order of first use, and each list holds x ^ w rather than the raw element.
     */
    public Map<Integer, List<Integer>> groupByHashMod10(int[] arr) {
        int h = seed;
        int w = Integer.bitCount(h) ^ 0x1132FD94;
        int s = 0x1132FD94;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int t = s - Integer.rotateRight(w, w & 31);
            w += w - h;
            if (Integer.rotateLeft(t, h & 31) != w) {
                s = t + ((w >> (x & 31)) + t * w);
                w ^= s ^ x ^ (seed + s) * 345;
            } else {
                s = t ^ seed * t;
            }
            h -= (w + h) * 777 ^ (Integer.reverse(h) ^ h);
            int b = ((Integer.rotateLeft(s, 27) - w ^ h) & 0x7fffffff) % 10;
            List<Integer> list = res.get(b);
            if (list == null) {
                list = new ArrayList<>();
                res.put(b, list);
            }
            list.add(x ^ w);
        }
        return res;
    }

    /**
     * Uses the same scaling rule as mixDoubles: a numerator of 1..128 from the low seven bits of
     * its own mixed word, divided by |w| + 1. Only the low 32 bits of each double's bit pattern
     * enter h and s.
     */
    public double[] mixDoublesB(double[] a) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FDA0;
        int s = 0x1132FDA0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(a[i]);
            int v = (int) bits;
            if (s >> (w & 31) == h) {
                w ^= Integer.rotateLeft(w, seed & 31) ^ h - w;
            } else {
                h -= w * s;
            }
            s = s - (h + s) + ((h | v) ^ h & 942 ^ ((w | w) ^ w & 461));
            switch ((s ^ s) & 3) {
                case 0:
                    w += w - h - ((s | s) ^ s & 790);
                    break;
                case 1:
                    s ^= w - seed;
                    break;
                case 2:
                    s ^= w - s;
                    break;
                default:
                    h ^= h ^ w;
                    break;
            }
            h += v + h ^ Integer.rotateRight(w, seed & 31);
            w ^= Integer.bitCount(s) ^ h;
            out[i] = a[i] * (((Integer.rotateLeft(s, 4) ^ h ^ w) & 0x7F) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as mixDoubles. The four inner rounds rotate w by its own low five
     * bits unless (t + h) * 907 equals the round counter, in which case t is multiplied by v.
     */
    public double[] mixDoublesC(double[] a) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FD07;
        int s = 0x1132FD07;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(a[i]);
            int v = (int) bits;
            int t = s - ((s + v) * 139 ^ seed + s);
            for (int k = 4; k > 0; k--) {
                if ((t + h) * 907 == k) {
                    t = t * v ^ ((seed | h) ^ h & 13);
                } else {
                    w = Integer.rotateRight(w, w & 31);
                }
            }
            h = Integer.lowestOneBit(t) ^ w ^ w + v;
            s = t + (h - v ^ t + w) + w;
            out[i] = a[i] * (((Integer.rotateLeft(s, 28) ^ h ^ w) & 0x7F) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Runs one update pass for each of up to 32 positions and packs the final state as high half
     * rotate(s) + w ^ h and low half s. An empty or null array gives the packed initial state.
     */
    public long mixLongsToLong(long[] a) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FBBC;
        int s = 0x1132FBBC;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long x = a[i];
            int t = s ^ h;
            int u;
            if (((w | h) ^ w & 463) < h) {
                u = w + (Integer.rotateLeft(t, seed & 31) + (h ^ w));
                h += h + t;
            } else {
                u = w ^ ((h | h) ^ h & 413) - (t + w) * 95;
            }
            w = u ^ (t ^ t) + (t + t);
            s = t ^ (Integer.reverseBytes(t) ^ t);
            for (int k = 4; k != 0; k--) {
                if (Integer.rotateRight(h, s & 31) >= w) {
                    s -= w ^ s;
                } else {
                    h ^= seed ^ h;
                }
            }
        }
        return ((long) (Integer.rotateLeft(s, 29) + w ^ h) << 32) ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Starts from the int returned by mixFinal(n) on a Mixer2 created on each call and XORs it
     * with seed. After that, n is not used again, so the result depends on n only through that
     * call. A three-round loop then moves either s or u, depending on a signed comparison of
     * rotated v with v.
     */
    public int mixWithExternal(int n) {
        int p = new Mixer2().mixFinal(n);
        int h = seed ^ p;
        int w = Integer.reverseBytes(h) ^ 0x1132FB6F;
        int t = 0x1132FB6F + (seed ^ w);
        int s = t ^ (Integer.bitCount(t) ^ h) - Integer.rotateRight(h, w & 31);
        int v;
        if ((h ^ p) >= w) {
            v = s >>> (h & 31);
            s += seed ^ s;
        } else {
            v = w - (s * h - (w + h) * 997);
        }
        int u = h - (((h | s) ^ h & 761) - (s - h));
        for (int k = 0; k < 3; k++) {
            if (Integer.rotateRight(v, k & 31) > v) {
                s -= (s + p) * 657;
            } else {
                u -= (Integer.bitCount(v) ^ v) - (s ^ v);
            }
        }
        return Integer.rotateLeft(s, 20) - v ^ u;
    }

    /**
     * Scans up to 32 elements. Like indexOfHash, it returns the last index whose check value
     * equals target, or -1. The check value is p ^ rotate(s) ^ h rather than the state alone, and
     * target also seeds h.
     */
    public int findMatchIndex(int[] arr, int target) {
        int h = seed ^ target;
        Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int s = 0x1132FBF8;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            if (((s | h) ^ s & 112) == h) {
                s += h >> (x & 31);
            }
            int t = (h + h) * 427 ^ s + h;
            int u = h ^ (Integer.highestOneBit(t) ^ t ^ s);
            int p = t ^ u;
            int q = u + ((u + u) * 873 + (u ^ u));
            h = q ^ (p + q) * 335;
            if ((p ^ (Integer.rotateLeft(s, 15) ^ h)) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Finalises one int: three rounds fold rotations of s into h, and three rounds move s or v.
     * The test v - s >= v is a signed comparison that wraps, so it is not the same as s <= 0. For
     * example, v = Integer.MIN_VALUE with s = 1 wraps v - s to Integer.MAX_VALUE, which passes the
     * test.
     */
    public int finalizeMix(int x) {
        int c = 0x1132FD34;
        int h = seed ^ x;
        Integer.reverse(h);
        int t = seed + h - (h + c);
        int s = t ^ c * t + (h - x);
        for (int k = 3; k > 0; k--) {
            h = (h ^ Integer.rotateLeft(s, 20)) + ((seed | s) ^ s & 639 ^ (s ^ s));
        }
        int v = h + x - (h >>> (h & 31));
        for (int k = 3; k != 0; k--) {
            if (v - s >= v) {
                s -= v - x ^ s * x;
            } else {
                v ^= (Integer.reverseBytes(s) ^ h) - v * h;
            }
        }
        return Integer.rotateLeft((s ^ h) + (s << (s & 31)) ^ v - (v + v + (x + s) * 235), 15) - s ^ h;
    }

    /**
     * Uses the same map contract as the other map methods. The arrow-form switch never falls
     * through, so exactly one arm runs, chosen by two bits of (w | s) ^ (w & 168). The two words
     * in t are then XORed into s together with h.
     */
    public Map<String, String> hashMapEntriesC(Map<String, String> m, String salt) {
        int h = seed;
        int w = Integer.reverse(h) ^ 0x1132FC91;
        int s = 0x1132FC91;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        String sValue = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kStr = String.valueOf(e.getKey());
            int kHash = kStr.hashCode();
            switch (((w | s) ^ w & 168) & 3) {
                case 0 -> w += Integer.rotateRight(w, h & 31);
                case 1 -> w -= w * kHash;
                case 2 -> s = (w >> (h & 31)) - Integer.rotateLeft(w, kHash & 31);
                case 3 -> h += w + s;
                default -> s ^= h ^ h;
            }
            int[] t = new int[2];
            s -= s >>> (kHash & 31) ^ w << (seed & 31);
            w ^= h + w;
            t[0] = (w | s) ^ w & 915;
            t[1] = h * s;
            for (int k = 0; k < 2; k++) {
                s ^= t[k] ^ h;
            }
            h -= Integer.lowestOneBit(seed) ^ h ^ s >> (seed & 31);
            String outKey = sValue + kStr + Integer.toHexString(Integer.rotateLeft(s, 2) - w ^ h);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Combines a, b and seed into several state words, then returns the gcd of two offset values
     * XORed with a mix of v, s and u. Example: with a = 4, b = 6 and low bytes of v and s both 0,
     * the gcd is taken of 5 and 7.
     */
    public long gcdMix(int a, int b) {
        int c = 0x1132FDE6;
        int h = a ^ b ^ seed;
        int w = Integer.reverse(h) ^ c;
        int t;
        if (w - seed <= 28) {
            t = w - ((Integer.highestOneBit(c) ^ h) - (w - c)) + (seed ^ c);
        } else {
            t = (h + a) * 913 - 1247253852;
        }
        int s = c - ((seed ^ t) - (t ^ c));
        int u = t - (Integer.rotateLeft(h, a & 31) - (h + t));
        int v = h + (s + h) * 719;
        for (int i = 0; i < 2; i++) {
            u ^= (u | a) ^ u & 203;
            s -= u;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // the low byte of v or s plus 1 makes both operands at least 1, so the Euclid loop ends
        // and x is at least 1.
        long x = Math.abs((long) a) + (v & 0xFF) + 1L;
        long y = Math.abs((long) b) + (s & 0xFF) + 1L;
        // Euclid's algorithm. For 5 and 7 the pairs are (7, 5), (5, 2), (2, 1), (1, 0), giving 1.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        long result = x;
        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // mix sets all of the top 32 bits of the result.
        return result ^ (v ^ Integer.rotateLeft(s, 18) + u);
    }

    /**
     * Mixes up to 32 inputs, then selection-sorts them. When asc is true each slot gets the
     * largest remaining value, so the result is largest first; when asc is false it is smallest
     * first. The sort always makes n(n-1)/2 comparisons.
     */
    public int[] selectionSortMix(int[] arr, boolean asc) {
        int h = seed;
        int w = Integer.bitCount(h) ^ 0x1132FD50;
        int s = 0x1132FD50;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] d = new int[3];
            int t = h + h ^ (Integer.reverseBytes(w) ^ s);
            int u = t >> (seed & 31) ^ (s ^ s);
            w ^= s - s;
            d[0] = (w | w) ^ w & 660;
            d[1] = u * s;
            d[2] = (seed | s) ^ s & 430;
            for (int k = 0; k < 3; k++) {
                s ^= s - u - Integer.rotateRight(s, d[k] & 31);
            }
            h = u ^ u - v;
            s += seed;
            res[i] = Integer.rotateLeft(s, 19) + w ^ h;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? res[j] > res[idx] : res[j] < res[idx]) idx = j;
            }
            int tmp = res[i];
            res[i] = res[idx];
            res[idx] = tmp;
        }
        return res;
    }

    /**
     * Mixes up to 32 inputs and insertion-sorts them, largest first when asc is true. The branch
     * compares (s + w) * 805 with the raw element x, so the element chooses the update as well as
     * feeding it.
     */
    public int[] insertionSortMix(int[] arr, boolean asc) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FBDB;
        int s = 0x1132FBDB;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int k = 3; k != 0; k--) {
                if ((Integer.reverse(s) ^ h) >= 11) {
                    h -= s ^ w;
                } else {
                    w = h * k;
                }
            }
            s += s + seed;
            int t = h ^ (h + w) * 535;
            if ((s + w) * 805 < x) {
                w -= t ^ seed;
                t ^= Integer.lowestOneBit(seed) ^ s ^ s + w;
            } else {
                s = s * x - (s + t);
            }
            h = t ^ (x * s ^ s - s);
            res[i] = Integer.rotateLeft(s, 20) + w ^ h;
        }
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0 && (asc ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Maps each of up to 32 inputs to one output word, carrying state between elements. The
     * element rotates s inside t and multiplies into h. Two four-round loops then adjust s or w by
     * signed tests and rebuild h from masked bits.
     */
    public int[] mixIntArrayB(int[] arr) {
        int h = seed;
        int w = Integer.bitCount(h) ^ 0x1132FA9C;
        int s = 0x1132FA9C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            s -= w - seed;
            int t = ((h | w) ^ w & 584) - Integer.rotateLeft(s, x & 31);
            for (int k = 4; k > 0; k--) {
                if ((w ^ t) < t) {
                    s -= (t + w) * 557;
                } else {
                    w -= Integer.rotateLeft(w, s & 31);
                }
            }
            h = t ^ x * s - (t + s) * 411;
            w += s + w;
            for (int k = 4; k > 0; k--) {
                s ^= h ^ s;
                h = h & 190 ^ (h | k) ^ ((seed | w) ^ w & 325);
            }
            res[i] = Integer.rotateLeft(s, 24) ^ h ^ w;
        }
        return res;
    }

    /**
     * Uses the same map contract as the other map methods. The arrow switch chooses one of three
     * updates from two bits of (w | w) ^ (w & 908). Four rounds then grow w in one of two ways
     * before w and s are enlarged again and the suffix is formed.
     */
    public Map<String, String> hashMapEntriesD(Map<String, String> m, String salt) {
        int h = seed;
        int w = Integer.reverse(h) ^ 0x1132FBC5;
        int s = 0x1132FBC5;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        String sValue = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kStr = String.valueOf(e.getKey());
            switch (((w | w) ^ w & 908) & 3) {
                case 0 -> h = Integer.rotateRight(h, h & 31);
                case 1 -> w ^= (w ^ w) + (h - w);
                default -> s ^= (h >> (h & 31)) - (h + s) * 639;
            }
            int t = h - seed;
            h = (t ^ (s * w ^ s >> (t & 31))) + (Integer.reverse(w) ^ s);
            for (int k = 0; k < 4; k++) {
                if (((s | w) ^ s & 217) > k) {
                    w ^= w + w;
                } else {
                    w += s - w + (w + w) * 213;
                }
            }
            w += (w + w) * 917;
            s += w + s;
            String outKey = sValue + kStr + Integer.toHexString(Integer.rotateLeft(s, 10) + w ^ h);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Mixes up to 32 inputs and insertion-sorts them with the same comparison as hashIntsSorted:
     * asc true gives largest first, asc false gives smallest first. Equal mixed values stay in
     * input order.
     */
    public int[] insertionSortIntsB(int[] arr, boolean asc) {
        int h = seed;
        int w = Integer.reverseBytes(h) ^ 0x1132FE19;
        int s = 0x1132FE19;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int k = 2; k > 0; k--) {
                w -= h ^ s;
            }
            int t = h - s * w;
            // t - t is 0, so h becomes t rotated right by its own low five bits.
            h = t - t + Integer.rotateRight(t, t & 31);
            int u = s >> (x & 31);
            int p = s ^ u + u;
            s = p - ((p | h) ^ p & 501);
            res[i] = Integer.rotateLeft(s, 22) - w ^ h;
        }
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0 && (asc ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }
}
