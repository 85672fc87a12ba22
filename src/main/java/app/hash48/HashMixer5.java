/*
 * Scrambles ints, longs, doubles, bytes, strings, int arrays, 2-D int arrays and string maps into
 * deterministic ints, longs, strings, lists or bucket maps, driven by the shared seed field and
 * fixed constants. Each public method stands alone: it seeds local state (mostly named mix, key
 * and acc) from seed, updates that state once per input element, and builds each output from the
 * state so far, so earlier elements change later outputs. No method writes an instance field, so
 * the methods can be called in any order. Apart from mixInt, which also calls HashMixer3, the same
 * seed and input give equal results on every call. Null inputs count as empty, and inputs are cut
 * to 32 elements, 64 characters or 16x16 cells.
 */
package app.hash48;

import app.hash105.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic bit mixers over ints, strings, arrays and maps; inputs are capped at fixed lengths.
public final class HashMixer5 {
    public final long baseKey = 122590128L;
    /**
     * Every method reads the current value of seed. It is public and not final, so a caller can
     * change it between calls, and outputs stay equal for the same input only while seed is
     * unchanged.
     */
    public int seed = 0x038119;

    public int mixInt(int in) {
        // A new HashMixer3 is built on every call, and its mixValue result h drives all later
        // steps, so this method's output also depends on that class.
        int h = new HashMixer3().mixValue(in);
        int s = seed ^ h;
        int bits = Integer.bitCount(s);
        int k = 122590906;
        int t = bits ^ 0x74e96ba;
        // t ^ (s ^ t) cancels t, so u starts out equal to s.
        int u = t ^ (s ^ t);
        int r = s ^ (u + h) * 547 + seed * 122590906;
        // Only the low five bits of h pick the branch: the fixed constant is rotated right by h &
        // 0x1f, and the low two bits of the result select one of four cases.
        int state = Integer.rotateRight(122590906, h & 0x1f) & 3;
        switch (state) {
            // (r | r) ^ (r & 0x14a) is r with the mask bits cleared, and xoring that back into r
            // leaves just r & 0x14a.
            case 0: r ^= (r | r) ^ r & 0x14a; break;
            case 1: r += 245181812; break;
            case 2: k = 122590906 + (seed + r); break;
            default: u = u ^ h ^ Integer.rotateRight(r, u & 0x1f); break;
        }
        int f = (h | k) ^ k & 0x122;
        int g = r + (Integer.reverse(r) ^ r);
        // Subtraction binds tighter than xor, so the result is (rotateLeft(f, 7) - u) ^ g.
        return Integer.rotateLeft(f, 7) - u ^ g;
    }

    public long[] foldToLongs(int[] arr) {
        int mix = seed;
        int acc = 122590812;
        int key = Integer.reverseBytes(mix) ^ 0x74e965c;
        // Only the first 32 elements are read, so an input of 40 ints yields 32 longs. A null or
        // empty array gives an empty result.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] r = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rounds = 4;
            do {
                // acc - acc is 0, so this branch runs only while mix is negative. The other branch
                // sets acc = acc - (acc - seed), which is simply seed.
                if (acc - acc > mix) {
                    mix ^= (mix + acc) * 13 - seed * mix;
                } else {
                    acc -= acc - seed;
                }
            } while (--rounds > 0);
            int t = mix + ((Integer.highestOneBit(key) ^ key) + (mix - acc));
            // key - key is 0, so the mixing branch runs whenever t is nonzero, and only t == 0
            // takes the shift path.
            if (key - key != t) {
                int u = (v + t) * 391;
                acc = u - (t - u ^ Integer.rotateLeft(t, u & 0x1f));
            } else {
                int sh = acc & 0x1f;
                t = (key << sh) + Integer.rotateLeft(key, sh);
            }
            mix = t + ((Integer.reverseBytes(key) ^ key) + Integer.rotateRight(t, key & 0x1f));
            // mix - mix ^ acc - seed parses as (mix - mix) ^ (acc - seed), which is acc - seed, so
            // acc becomes 2 * acc - seed with wraparound.
            acc += mix - mix ^ acc - seed;
            // The shifted expression fills the high 32 bits, and acc & 0xffffffffL fills the low
            // 32 bits without sign extension; for example, a high value of 1 with acc = -1 packs
            // to 0x1ffffffff. sum only ever has packed values subtracted from it, so r[i] is a
            // running total and r[i-1] - r[i] recovers step i's packed value.
            sum -= (long) (Integer.rotateLeft(acc, 31) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            r[i] = sum;
        }
        return r;
    }

    /**
     * A null source gives an empty map and a null prefix counts as "". Output order follows the
     * source's iteration order because dst is a LinkedHashMap.
     */
    public Map<String, String> remapKeys(Map<String, String> src, String pfx) {
        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) return dst;
        if (pfx == null) pfx = "";
        int master = seed;
        int tag = Integer.reverse(master) ^ 0x074e945a;
        int mulC = 0x074e945a;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null" rather than failing, and the
            // stored value is converted the same way.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // master, tag and mulC carry over from entry to entry, so the hex suffix depends on
            // the entry's position as well as its key. The same key placed at a different position
            // gets a different suffix.
            int t = tag + (tag - master);
            master = (master ^ mulC) + mulC * t;
            tag = t ^ mulC * master;
            // (master - master) & 3 is always 0
            int op = master - master & 3;
            switch (op) {
                case 0:
                    // Case 0 is the only place where the key's hashCode enters the state, through
                    // its highest set bit.
                    mulC += Integer.highestOneBit(h) ^ tag ^ ((tag | mulC) ^ tag & 0x22e);
                    break;
                case 1:
                    master -= ((tag | tag) ^ tag & 0x279) + (seed ^ master);
                    break;
                case 2:
                    mulC += seed * master;
                    break;
                case 3:
                    tag ^= mulC - tag;
                    break;
                default:
                    master -= (tag ^ mulC) - ((master | tag) ^ master & 0x33d);
                    break;
            }
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix has 1 to 8 digits; for example, -1 gives "ffffffff" and 26 gives "1a".
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(mulC, 24) ^ master ^ tag);
            // If two entries produce the same new key, put keeps the first entry's position in
            // iteration order but stores the later value.
            dst.put(newKey, String.valueOf(e.getValue()));
        }
        return dst;
    }

    public int hashString(String s, int seedIn) {
        // The caller's seedIn is xored with the instance seed, so both values shape the starting
        // state.
        int h1 = seedIn ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x074e93be;
        int h3 = 0x074e93be;
        if (s == null) s = "";
        // Only the first 64 characters are hashed, and a null string hashes like "".
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            // Characters are taken last to first within the 64-character window, so "abc" is
            // processed as c, b, a.
            char c = s.charAt(L - 1 - i);
            int z = seed;
            int m1 = h2 ^ (h2 | z) ^ (h2 & 0xb5);
            int mk = (h3 | c) ^ (h3 & 0x85);
            // The branch depends on the current character and h3, so the same character can take
            // different cases at different positions.
            int op = mk & 3;
            switch (op) {
                case 0:
                    m1 = Integer.lowestOneBit(m1) ^ h3;
                    m1 ^= (seed | h3) ^ h3 & 0x247;
                    break;
                case 1: h1 -= Integer.rotateLeft(m1, c & 0x1f); break;
                case 2: m1 -= h1 * m1; break;
                default: m1 ^= z * m1 + h3 * m1; break;
            }
            int dbl = m1 + m1;
            int t = m1 + (dbl ^ h1 - seed) - (h3 + h1 ^ (seed + h3) * 875);
            // The shift amount comes from the character's low five bits; 'a' (97) gives 97 & 31 =
            // 1.
            h3 += h1 * h1 - (t >>> (c & 0x1f));
            h2 = t + ((h3 >>> (h3 & 0x1f)) - (Integer.bitCount(h1) ^ h3));
        }
        return Integer.rotateLeft(h3, 20) ^ h1 ^ h2;
    }

    public long foldMatrix(int[][] m) {
        int mix = seed;
        int key = Integer.bitCount(mix) ^ 0x074e9491;
        int acc = 122590353;
        // At most 16 rows and 16 columns per row are read, and null rows are skipped without
        // touching the state.
        int maxR = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < maxR; i++) {
            int[] row = m[i];
            if (row != null) {
                int rowLen = Math.min(row.length, 16);
                for (int j = 0; j < rowLen; j++) {
                    int v = m[i][j];
                    acc ^= ((acc | key) ^ acc & 0x7f) + (mix ^ Integer.highestOneBit(mix));
                    int zero = acc - acc;
                    // zero is always 0, so t reduces to (key >>> (seed & 0x1f)) ^ acc.
                    int t = zero + (key >>> (seed & 0x1f) ^ (acc ^ zero));
                    // acc ^ t equals key >>> (seed & 0x1f), so this compares that shifted key with
                    // acc as signed ints. With the default seed 0x038119 the shift is 25, giving a
                    // value from 0 to 127. Only this branch lets the cell value v into mix.
                    if ((acc ^ t) > acc) {
                        int u = t - (t ^ v);
                        int rot = Integer.rotateLeft(u, v & 0x1f);
                        mix = u * seed ^ rot;
                    } else {
                        mix = t + (t + acc);
                    }
                }
            }
        }
        // The high half packs the rotated acc minus key, xored with mix, and the low half is acc
        // read as unsigned. An empty or null matrix still returns a value built from the starting
        // state.
        return (long) (Integer.rotateLeft(acc, 7) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int[] mixInts(int[] in) {
        // The output length is min(length, 32), and a null input gives an empty array.
        int[] r = new int[in == null ? 0 : Math.min(in.length, 32)];
        int p = seed;
        int q = Integer.reverse(p) ^ 0x074e95e9;
        int qq = 0x74e95e9;
        for (int i = 0; i < r.length; i++) {
            int x = in[i];
            int[] tbl = new int[2];
            // The element x enters once here, through t. Everything after this builds on t
            // together with the running p, q and qq.
            int t = p + (Integer.bitCount(q) ^ q) + x;
            tbl[0] = t - seed;
            tbl[1] = q - q;
            for (int j = 0; j < 2; j++) {
                qq ^= (tbl[j] ^ qq) - (qq ^ qq);
            }
            qq += (Integer.reverseBytes(qq) ^ q) + (t >>> (qq & 0x1f));
            int u = (t + qq) * 19;
            p = u ^ (u >>> (u & 0x1f)) + ((q | qq) ^ q & 0xca);
            int rounds = 3;
            do {
                // The do-while runs exactly three passes, and each pass picks its update from a
                // signed compare of q ^ qq against q.
                if ((q ^ qq) >= q) {
                    q -= (q + p) * 413 + (Integer.highestOneBit(seed) ^ p);
                } else {
                    int sh = p & 0x1f;
                    p ^= Integer.rotateRight(p, sh) ^ qq >>> sh;
                }
            } while (--rounds > 0);
            // Each output int combines the final qq, p and q of its step. Since p and q carry
            // over, output i depends on all inputs up to i.
            r[i] = Integer.rotateLeft(qq, 28) ^ p ^ q;
        }
        return r;
    }

    public int hashText(String s, int seedIn) {
        int h1 = seedIn ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x074e94b7;
        int h3 = 0x74e94b7;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            // Unlike hashString, characters are read first to last, still capped at 64, with null
            // treated as "".
            char c = s.charAt(i);
            h1 = h1 * h3 + (seed + h3) * 0x18f;
            int sh = h3 & 0x1f;
            int t = h2 - Integer.rotateRight(h2, sh);
            // Two bits of h1, taken at a position chosen by h3's low five bits, select one of four
            // updates.
            int n = (h1 >>> sh) & 3;
            switch (n) {
                case 0: h1 = h1 + (Integer.bitCount(seed) ^ h1); break;
                case 1: h3 += h1 - seed + seed * h1; break;
                case 2: h1 = h1 - ((t >> (seed & 0x1f)) - (h1 + h3) * 0x351); break;
                default: h1 = h1 ^ ((t >>> (h1 & 0x1f)) + (Integer.lowestOneBit(h1) ^ h3)); break;
            }
            // The four derived values are folded into t in order, and the current character enters
            // only through the second one.
            int[] sig = { h1 + h1, (c + h1) * 0x37d, t * h1, Integer.lowestOneBit(h3) ^ t };
            for (int j = 0; j < 4; j++) {
                // h3 - h3 is 0. Each pass adds sig[j] | t with the bits of t under 0x32d xored
                // out.
                t += (h3 - h3) + ((sig[j] | t) ^ (t & 0x32d));
            }
            // t is xored with a copy of itself rotated by its own low five bits, then becomes h2
            // for the next character.
            t = t ^ Integer.rotateRight(t, t & 0x1f);
            h2 = t;
        }
        // An empty or null string returns a value built only from the starting h1, h2 and h3.
        return h1 ^ h2 ^ Integer.rotateLeft(h3, 0x4);
    }

    public long[] toLongChain(int[] in) {
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x74e93f0;
        int acc = 122590192;
        long last = 0L;
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int k = 4;
            // Post-decrement gives the loop body k = 3, 2, 1, 0. Each pass adds either mix - seed
            // or mix + k, depending on a signed compare with acc.
            while (k-- > 0) {
                key += (Integer.reverseBytes(seed) ^ mix) < acc ? mix - seed : mix + k;
            }
            int t = key ^ Integer.rotateLeft(acc, mix & 0x1f);
            int u = mix + acc * mix;
            // This branch feeds the element x into t by multiplication. The other branch leaves x
            // unused for this step and only lowers acc.
            if (Integer.rotateRight(acc, acc & 0x1f) >= u) {
                t = (Integer.bitCount(t) ^ u) - u * x;
                u = t - t - (seed + t) * 623;
            } else {
                acc -= t;
            }
            mix = u - ((u << (u & 0x1f)) - (t - acc));
            acc = Integer.rotateLeft(mix, mix & 0x1f);
            key = t + (acc + acc);
            // The packed value is added to last, so out[i] - out[i-1] recovers step i's packed
            // value, with overflow wrapping.
            last += (long) (Integer.rotateLeft(acc, 5) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    public int combinePair(int aIn, int bIn) {
        // Both arguments enter as aIn ^ bIn ^ seed, so s0 and s1 depend on their xor only.
        int sum = aIn ^ bIn ^ seed;
        int probe = Integer.reverseBytes(sum) ^ 0x074e96ad;
        int s0 = sum + (sum + probe);
        int s1 = probe + ((probe + probe) * 0x8d ^ Integer.rotateLeft(probe, 0xd));
        // This is the only place an argument is used alone. When s1 - aIn differs from 8 and s1 -
        // bIn also differs from 8, swapping the arguments leaves the result unchanged.
        if (s1 - aIn == 0x08) {
            s0 += Integer.bitCount(seed) ^ s1 - (aIn + s1 - (122590893 >> (s1 & 0x1f)));
        }
        int zero = s0 - s0;
        // zero is always 0, so the result is s0 ^ rotateLeft(122590893, 6).
        return s0 + (zero + zero) ^ Integer.rotateLeft(122590893, 0x6) + zero;
    }

    /**
     * Produces one printable character per input character, for at most the first 64, so the
     * output length is min(length, 64). Null input gives "".
     */
    public String encodeText(String s) {
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int key = Integer.reverseBytes(mix) ^ 0x074e95ee;
        int acc = 0x74e95ee;
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            acc -= Integer.bitCount(seed) ^ acc;
            // acc ^ acc is 0, so this is ((mix ^ -(key * c)) - rotateRight(acc, key & 0x1f)) ^
            // (key >>> (c & 0x1f)).
            int t = (mix ^ (acc ^ acc) - key * c) - Integer.rotateRight(acc, key & 0x1f) ^ key >>> (c & 0x1f);
            mix = t + key * seed;
            int op = ((acc | acc) ^ acc & 0x211) & 3;
            switch (op) {
                case 0: acc -= (seed + mix) * 481; break;
                case 1: mix ^= key ^ mix ^ acc + acc; break;
                case 2: mix -= Integer.rotateLeft(key, seed & 0x1f); break;
                default: acc -= mix - key - (mix >> (acc & 0x1f)); break;
            }
            // Three passes each compare mix shifted by key's low five bits with acc. Unequal
            // values grow key, and equal values lower acc.
            for (int j = 0; j < 3; j++) {
                if (mix << (key & 0x1f) != acc) {
                    key += Integer.rotateLeft(mix, seed & 0x1f) + (mix >> (seed & 0x1f));
                } else {
                    acc -= (mix + mix) * 553 + seed * key;
                }
            }
            // Six bits plus 32 land in 32 to 95, from ' ' to '_'; for example, a low value of 33
            // gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(acc, 13) ^ mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long[] accumulateLongs(int[] arr) {
        // At most 32 elements are read, and a null array gives an empty result.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x074e9434;
        int acc = 122590260;
        long cur = 0L;
        for (int i = 0; i < len; i++) {
            int c = arr[i];
            for (int j = 0; j < 4; j++) {
                // Four passes shift acc left by the element's low five bits; c = 33 shifts by 1,
                // the same as c = 1.
                acc = acc - (mix - seed + (acc << (c & 0x1f))) + (Integer.rotateRight(key, mix & 0x1f) ^ seed + mix);
            }
            key = (Integer.highestOneBit(mix) ^ mix) - (key + acc);
            int k = 1;
            // k starts at 1, so this body runs exactly once.
            while (k-- > 0) {
                acc ^= ((key | key) ^ key & 0x34f) + (mix ^ c);
                mix ^= (mix | key) ^ mix & 0x12b;
            }
            acc = (Integer.reverse(seed) ^ mix) - (acc - (c ^ acc) ^ Integer.bitCount(key));
            // cur is updated by xor, so res[i] ^ res[i-1] gives step i's packed value and res[0]
            // is the first packed value itself.
            cur ^= (long) (Integer.rotateLeft(acc, 5) + key ^ mix) << 32 ^ acc & 0xffffffffL;
            res[i] = cur;
        }
        return res;
    }

    public int[] transformInts(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int mix = seed;
        int key = Integer.bitCount(mix) ^ 0x074e93c3;
        int acc = 122590147;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int[] seq = { acc ^ mix, (seed | key) ^ key & 0xb6 };
            for (int j = 0; j < 2; j++) {
                key += ((seed | key) ^ key & 0xd5) - (key - seq[j]);
            }
            key -= (mix + mix) * 681 + (key ^ acc);
            // The rotation amount and the rotated value are both key, and the low two bits choose
            // the path: 0 changes acc, 1 subtracts acc + mix from mix, and 2 or 3 subtract acc +
            // acc.
            int sel = Integer.rotateLeft(key, key & 0x1f) & 3;
            if (sel != 0) {
                mix -= sel != 1 ? acc + acc : acc + mix;
            } else {
                acc -= (seed | key) ^ key & 0x3d1;
            }
            // The addition happens before the shift, so the whole sum is shifted left by x & 0x1f
            // (x = 33 shifts by 1) and then reduced by key with the bits under 0x18e cleared.
            acc = ((Integer.reverseBytes(mix) ^ key) + (acc & 0x2bd ^ (acc | mix)) << (x & 0x1f)) - ((key | key) ^ key & 0x18e);
            // Each output depends on the element and on all earlier elements through acc, mix and
            // key.
            out[i] = Integer.rotateLeft(acc, 5) ^ mix ^ key;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // Bucket keys 0 to 7 are created only when first used, and the LinkedHashMap keeps them in
        // order of first use. A null or empty array gives an empty map.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x74e942e;
        int acc = 122590254;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            acc ^= (key | seed) ^ key & 0x181;
            int t = mix - ((acc >> (seed & 0x1f)) + (mix ^ acc));
            if (((t | v) ^ t & 0x1d2) < acc) {
                key = (key ^ (key + v) * 621) + (t * t + (seed ^ t));
            } else {
                acc -= t * t;
            }
            mix = t ^ (Integer.rotateRight(key, acc & 0x1f) ^ Integer.rotateLeft(t, t & 0x1f));
            // Masking with 0x7fffffff makes the value non-negative before % 8, so the slot is
            // always 0 to 7; for example, an all-ones value gives 0x7fffffff % 8 = 7.
            int slot = ((Integer.rotateLeft(acc, 25) + key ^ mix) & 0x7fffffff) % 8;
            List<Integer> bucket = m.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(slot, bucket);
            }
            // The bucket stores the element xored with the updated key, not the raw element, so
            // the original is recoverable only with that key.
            bucket.add(v ^ key);
        }
        return m;
    }

    public List<Long> longSequence(int n) {
        // The count is clamped to 0 to 64, so n = -5 gives an empty list and n = 100 gives 64
        // entries.
        int N = Math.min(64, Math.max(0, n));
        // v is seeded from the unclamped n, so n = 64 and n = 100 both yield 64 entries but start
        // from different states.
        int v = seed ^ n;
        int w = Integer.bitCount(v) ^ 0x74e9694;
        int x = 0x74e9694;
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < N; i++) {
            // r counts down from N - 1 to 0 and is mixed into v, which makes each entry depend on
            // its distance from the end.
            int r = N - 1 - i;
            v ^= w * v ^ (v ^ r);
            int t = v - r + (Integer.lowestOneBit(r) ^ v);
            x ^= Integer.rotateLeft(t, x & 0x1f);
            if (((v | seed) ^ v & 0x1f3) == v) {
                x = Integer.reverse(v) ^ v;
                w = t ^ ((r + x) * 385 ^ Integer.rotateLeft(x, v & 0x1f));
            } else {
                w = t + ((v ^ v) + (seed ^ x));
            }
            // Each entry packs (rotateLeft(x, 5) - w) ^ v into the high 32 bits and x, unsigned,
            // into the low 32 bits.
            out.add((long) (Integer.rotateLeft(x, 5) - w ^ v) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    public int findIndex(int[] arr, int target) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // r stays -1 unless some step's derived value equals target. A null or empty array also
        // gives -1.
        int r = -1;
        int v = seed ^ target;
        int t = Integer.reverseBytes(v) ^ 0x74e952f;
        int rr = 0x74e952f;
        for (int i = 0; i < len; i++) {
            int c = arr[i];
            t = t * rr ^ Integer.rotateLeft(v, c & 31);
            // This inner loop runs exactly once, with j = 0.
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(t, t & 31) != t) {
                    v = (rr + c) * 207;
                } else {
                    t ^= t << (v & 31);
                }
            }
            int u = t + c;
            int w = rr << (t & 0x1f);
            v = u - (rr + t) ^ u + w;
            switch (t >>> (rr & 0x1f) & 3) {
                case 0: t ^= t - t + (v ^ rr); break;
                case 1: t -= rr + rr; break;
                case 2:
                    t = rr | c;
                    t ^= rr & 0x2ea;
                    break;
                case 3: rr ^= (seed | t) ^ t & 0x9e; break;
                default: v = (rr ^ rr) - w; break;
            }
            // rr is multiplied by seed after every element, so with seed 0 it would drop to 0
            // after the first one.
            rr *= seed;
            // The parse is ((rotateLeft(rr, 19) + t) ^ v) == target. There is no break, so a later
            // match overwrites an earlier one and the last matching index is returned.
            if ((Integer.rotateLeft(rr, 0x13) + t ^ v) == target) {
                r = i;
            }
        }
        return r;
    }

    public int mixOne(int in) {
        int x = in ^ seed;
        int k = 122590643;
        int y = Integer.bitCount(x) ^ 0x74e95b3;
        // The branch depends only on y, which is built from the bit count of in ^ seed.
        if (y >= 0) {
            y += y + 122590643;
        } else {
            k = 122590643 - ((x | x) ^ x & 0xf ^ y + y);
        }
        int r = Integer.reverse(x) ^ k;
        int w = y - (y - r);
        int z;
        if (k + k < w) {
            z = r + (k >> (w & 0x1f));
            w = w + k + ((seed | z) ^ z & 0x39a);
        } else {
            z = w + w;
        }
        // Addition binds before xor, so the result is z ^ (rotateLeft(k + (k + w) * 169, 29) + w).
        return z ^ Integer.rotateLeft(k + (k + w) * 169, 29) + w;
    }

    public double[] scaleDoubles(double[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        int v = Integer.reverseBytes(seed) ^ 0x074e93fd;
        int w = 0x074e93fd;
        for (int i = 0; i < len; i++) {
            // Casting the long bits to int keeps only the low 32 bits. Any double whose low 32
            // bits are zero, such as 1.0 or 0.5, gives bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int u = w + (seed + v);
            int rounds = 3;
            do {
                Integer.reverse(u);
                Integer.reverseBytes(v);
            } while (--rounds > 0);
            int t = v + bits;
            w = u + ((v >>> (bits & 0x1f)) - (bits + t));
            // The factor is the masked value plus 1, so it lies from 1 to 128. The divisor is |v|
            // + 1, taken as a double so that Integer.MIN_VALUE becomes 2147483649 rather than
            // staying negative. Both are positive, so each result keeps its input's sign, zero
            // stays zero, and NaN or infinities pass through.
            res[i] = arr[i] * (((Integer.rotateLeft(w, 19) - v ^ t) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return res;
    }

    public int[] mixRotations(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int mix = seed;
        int key = Integer.reverseBytes(mix) ^ 0x074e9467;
        int acc = 0x074e9467;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            mix += acc;
            key -= ((key | seed) ^ key & 0x3c2) - mix;
            // With int wraparound, key - seed differs from key exactly when seed is nonzero, so
            // the branch depends on seed alone.
            if (key - seed != key) {
                Integer.rotateLeft(acc, seed & 0x1f);
                mix -= Integer.rotateRight(key, mix & 0x1f) ^ v * mix;
            } else {
                Integer.rotateRight(acc, v & 0x1f);
            }
            // acc is rebuilt each step from mix rotated by key's low five bits, and out[i] then
            // mixes it with mix and key.
            acc = Integer.rotateRight(mix, key & 0x1f);
            out[i] = Integer.rotateLeft(acc, 1) ^ mix ^ key;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap is used, so buckets iterate in ascending key order 0, 1, 2, whatever order
        // they were first filled in.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int mix = seed;
        int acc = 0x74e93c1 ^ Integer.reverse(mix);
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            acc ^= (seed ^ mix) - Integer.rotateLeft(acc, acc & 0x1f);
            int t = acc - seed ^ (mix + seed) * 43;
            int u;
            // When t & 0x1f is 0 the shift does nothing and any negative t passes; for example, t
            // = -32 gives a shift of 0 and -32 <= 15.
            if (t >>> (t & 0x1f) <= 15) {
                int w = t + (Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.lowestOneBit(seed) ^ mix));
                u = w - (((w | v) ^ w & 0x130) - Integer.rotateRight(mix, v & 0x1f));
            } else {
                u = t + (t + acc) * 937;
            }
            // The masked value modulo 3 always falls in 0 to 2.
            int bucket = ((Integer.rotateLeft(u, 29) + acc ^ mix) & 0x7fffffff) % 3;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            // Elements are stored xored with the current acc, so equal inputs at different
            // positions usually store different values.
            lst.add(v ^ acc);
        }
        return m;
    }

    public double[] scaleDoublesSeeded(double[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x074e93c3;
        int acc = 0x74e93c3;
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t;
            // This is a signed compare of a wrapped product with the low 32 bits of the double.
            // The first branch also lowers acc, and the second just mixes acc with bits.
            if ((mix + mix) * 399 >= bits) {
                t = key ^ ((mix | seed) ^ mix & 0x156) + (seed + acc) * 845;
                acc -= mix << (acc & 0x1f) ^ (Integer.bitCount(bits) ^ mix);
            } else {
                t = acc ^ bits;
            }
            for (int j = 0; j < 4; j++) {
                int u = mix + (t + bits) * 241;
                // Integer.reverseBytes(j) moves the pass index into the top byte, so j = 1
                // contributes 0x01000000.
                mix = u - (acc << (acc & 0x1f) ^ (Integer.reverseBytes(j) ^ u));
            }
            acc = (acc + seed) * 599 ^ (Integer.bitCount(mix) ^ t);
            key = t * t;
            mix = (mix + bits) * 877;
            // The same scaling as scaleDoubles is used: a factor from 1 to 128 over |key| + 1,
            // where key is the wrapped square t * t, so signs, zeros, NaN and infinities are
            // preserved.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 16) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    public int[] mixIntsAlt(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int acc = 0x74e953b;
        int key = Integer.reverse(seed) ^ 0x74e953b;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Subtraction binds before xor, so t is rotateRight(acc, acc & 0x1f) ^ (key - v).
            int t = Integer.rotateRight(acc, acc & 0x1f) ^ key - v;
            switch ((t + t) * 199 & 3) {
                case 0: t -= (t | t) ^ t & 0x10f ^ ((key | key) ^ key & 0x14f); break;
                case 1: acc -= (key + key) * 13 + (t - acc); break;
                default: acc ^= Integer.rotateRight(t, key & 0x1f) + Integer.rotateRight(key, seed & 0x1f); break;
            }
            int u = (acc >>> (t & 0x1f)) + (acc ^ v);
            // acc -= acc + acc leaves acc as -acc, and Integer.MIN_VALUE stays unchanged because
            // it has no positive counterpart.
            acc -= acc + acc;
            int w = (Integer.highestOneBit(seed) ^ u) - (key + u) * 193;
            key = w + ((w | u) ^ w & 0x15);
            int sh = v & 0x1f;
            // This is an arithmetic right shift by the element's low five bits, compared as signed
            // ints with the new key.
            if (acc >> sh >= key) {
                int r = key - Integer.rotateLeft(key, sh);
                key = u - r ^ r;
            } else {
                u += u + u;
            }
            // The output combines acc rotated by 16 with u and key, all three taken after this
            // element's update.
            out[i] = Integer.rotateLeft(acc, 16) ^ u ^ key;
        }
        return out;
    }

    public int hashChars(String s, int seedIn) {
        int v = seedIn ^ seed;
        int w = Integer.reverse(v) ^ 0x74e94f6;
        int x = 122590454;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int r = 3;
            // The body runs with r = 3, 2, 1, using r as both a shift and a multiplier, and
            // Integer.reverseBytes(c) moves the character into the top byte ('A' becomes
            // 0x41000000).
            do {
                int t = x ^ (seed + v) * 967 + (Integer.reverseBytes(c) ^ x);
                x = t - (t >>> (r & 0x1f) ^ t * r);
            } while (--r > 0);
            x -= seed + w;
            int y = v - ((v + x) * 213 + (Integer.reverse(c) ^ x));
            w += (x | w) ^ x & 0x3bb;
            for (int j = 0; j < 4; j++) {
                // Each of the four passes takes the xor branch only when bitCount(y) ^ x is
                // exactly 30; otherwise y is remixed with w and x rotated by the pass index.
                if ((Integer.bitCount(y) ^ x) == 30) {
                    x ^= (x | y) ^ x & 0x4b;
                } else {
                    y ^= w * y - Integer.rotateLeft(x, j & 0x1f);
                }
            }
            v = y - (y * y - (Integer.highestOneBit(w) ^ x));
        }
        // The result is (rotateLeft(x, 10) + w) ^ v. An empty string returns a value from the
        // starting state only.
        return Integer.rotateLeft(x, 10) + w ^ v;
    }

    public long foldLongs(long[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x074e9737;
        int acc = 0x074e9737;
        for (int i = 0; i < len; i++) {
            // Elements are read from last to first within the 32-element window.
            long val = arr[len - 1 - i];
            // Folds the 64-bit value to 32 bits the same way Long.hashCode does; for example, 1L
            // << 32 folds to 1.
            int t = (int) (val ^ val >>> 32);
            // acc ^ 1 is at most 1 when acc is 0 or 1, or when acc is negative.
            if ((acc ^ 1) <= 1) {
                key -= Integer.rotateLeft(acc, seed & 0x1f) ^ (acc + t) * 259;
            } else {
                mix ^= Integer.rotateRight(mix, 1);
            }
            if ((Integer.reverseBytes(t) ^ key) < acc) {
                acc ^= ((key | acc) ^ key & 0xb) + (seed ^ key);
                key ^= acc + mix + (key - t);
            } else {
                key -= (seed + acc) * 807;
            }
            int u = mix ^ Integer.rotateRight(acc, key & 0x1f);
            acc = Integer.rotateRight(acc, u & 0x1f);
            mix = u + Integer.rotateRight(u, seed & 0x1f);
        }
        // The return packs (rotateLeft(acc, 10) - key) ^ mix into the high half and acc, unsigned,
        // into the low half. An empty array still returns the packed starting state.
        return (long) (Integer.rotateLeft(acc, 0xa) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int combinePairAlt(int p, int q) {
        // p and q first enter only through p ^ q ^ seed. They become distinguishable when v is
        // computed, where t - p uses p alone.
        int h = Integer.reverseBytes(q ^ p ^ seed) ^ 0x74e969a;
        int t = Integer.bitCount(h) ^ 0x74e969a;
        int u = 0x74e969a ^ (122590874 >>> (t & 0x1f)) - (h >>> (seed & 0x1f));
        int k = 2;
        // The body runs with k = 1 and then k = 0, so lowestOneBit(k) contributes 1 and then 0.
        while (k-- > 0) {
            u = u ^ Integer.rotateRight(u, u & 0x1f) + (h + u) * 803 ^ (Integer.lowestOneBit(k) ^ h);
        }
        int v = u - (Integer.rotateRight(u, seed & 0x1f) ^ t - p);
        int w = v + ((v ^ t) - (t + v));
        // (t ^ t) & 3 is always 0
        switch ((t ^ t) & 3) {
            case 0: h ^= seed * t; break;
            case 1: h -= p * h + (w - h); break;
            case 2: h = t ^ Integer.highestOneBit(w); break;
            case 3: w += h * t ^ h - t; break;
            default: w = h + seed; break;
        }
        // Subtraction binds before xor, giving (rotateLeft(w, 4) - h) ^ t.
        return Integer.rotateLeft(w, 4) - h ^ t;
    }

    public int mixSingle(int in) {
        int v = seed ^ in;
        int m = Integer.bitCount(v) ^ 0x74e943c;
        int r = 122590268 - 122590268 * v;
        // The selector is ((m | r) ^ (m & 0x16)) & 3. Case 2 leaves v and m as they are.
        switch (((m | r) ^ m & 0x16) & 3) {
            case 0: m -= m + in; break;
            case 1: v -= m >> (r & 0x1f) ^ (seed ^ v); break;
            case 2: break;
            default: v ^= r + v; break;
        }
        int sh = v & 0x1f;
        int q = m + (Integer.rotateLeft(m, sh) - (Integer.reverse(seed) ^ v));
        int u = q + v;
        // v ^ v is 0, so the subtracted term is just u * 925.
        int w = (in + q) * 915 - (v ^ v ^ u * 925);
        Integer.reverseBytes(q);
        for (int i = 0; i < 3; i++) {
            w = Integer.rotateRight(v, sh) + u;
        }
        int z = q - (Integer.reverseBytes(w) ^ w);
        // The result is (rotateLeft(w, 1) - z) ^ v.
        return Integer.rotateLeft(w, 1) - z ^ v;
    }

    public int[] countBuckets(String s) {
        int mix = seed;
        int acc = 0x74e95e8 ^ Integer.bitCount(mix);
        String ss = s == null ? "" : s;
        int L = Math.min(ss.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < L; i++) {
            // Characters are read last to first within the 64-character window, and each one sets
            // the rotation of acc through its low five bits.
            int rot = Integer.rotateLeft(acc, ss.charAt(L - 1 - i) & 0x1f);
            int r = 3;
            do {
                if (((mix | acc) ^ mix & 0x36) == 30) {
                    rot -= (seed + rot) * 429;
                } else {
                    rot ^= (rot ^ rot) + (rot << (acc & 0x1f));
                }
            } while (--r > 0);
            int k = 4;
            while (k-- > 0) {
                acc += (mix + mix) * 89;
                rot ^= acc >> (k & 0x1f);
            }
            // Each character adds 1 to 4 to one of six buckets, so the buckets sum to between L
            // and 4L; for example, "ab" sums to between 2 and 8. Null or empty input returns six
            // zeros.
            buckets[((Integer.rotateLeft(rot, 2) + acc ^ mix) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return buckets;
    }

    public long[] chainLongs(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x74e955d;
        int acc = 0x74e955d;
        long cur = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = mix + (key << (seed & 0x1f));
            int k = 3;
            // The body runs with k = 2, 1, 0, whose highest set bits 2, 1, 0 are xored with key
            // before the compare with 11.
            while (k-- > 0) {
                if ((Integer.highestOneBit(k) ^ key) == 11) {
                    acc ^= (d ^ d) + (key + acc);
                } else {
                    d += key * k ^ (acc ^ k);
                }
            }
            int r = 2;
            // This do-while runs two passes, and the usual path sets acc to seed * d.
            do {
                if ((key + acc) * 857 == acc) {
                    key += (key + key) * 701 - Integer.rotateLeft(acc, v & 0x1f);
                } else {
                    acc = seed * d;
                }
            } while (--r > 0);
            key = d + key - (key >>> (acc & 0x1f));
            int rot = Integer.rotateLeft(acc, seed & 0x1f);
            acc ^= rot + ((acc | seed) ^ acc & 0x244);
            mix = d + (seed + d) * 643;
            // cur is updated by xor, so out[i] ^ out[i-1] is step i's packed value.
            cur ^= (long) (Integer.rotateLeft(acc, 2) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    public int[] chainInts(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int mix = seed;
        int key = Integer.reverseBytes(mix) ^ 0x74e9660;
        int acc = 0x74e9660;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = mix + (key >> (acc & 0x1f) ^ key + mix);
            int u = key - ((acc >> (v & 0x1f)) - (v + key) * 325);
            int r = 4;
            // Four passes each compare u >> (t & 0x1f) with 28 and either lower u by acc or
            // multiply t by acc.
            do {
                if (u >> (t & 0x1f) > 28) {
                    u -= acc;
                } else {
                    t *= acc;
                }
            } while (--r > 0);
            // The two u terms cancel, so this is acc ^ t.
            acc = acc ^ u ^ (t ^ u);
            mix = (t + acc) * 617;
            key = u ^ mix >> (u & 0x1f);
            // The output mixes acc rotated by 16 with the new mix and key, which both depend on
            // every earlier element.
            out[i] = Integer.rotateLeft(acc, 16) ^ mix ^ key;
        }
        return out;
    }

    public int[] countChars(String s) {
        String ss = s == null ? "" : s;
        int L = Math.min(ss.length(), 64);
        // There are seven buckets, and each character read adds 1 to 4, taken from key's low two
        // bits.
        int[] buckets = new int[7];
        int mix = seed;
        int key = Integer.bitCount(mix) ^ 0x74e9655;
        int acc = 122590805;
        for (int i = 0; i < L; i++) {
            // Characters are read from last to first within the 64-character window.
            char c = ss.charAt(L - 1 - i);
            int t = key + ((seed | acc) ^ acc & 0xad);
            int r = 4;
            do {
                mix ^= Integer.highestOneBit(t) ^ acc;
                t ^= (t >> (seed & 0x1f)) - ((t | t) ^ t & 0x1c4);
            } while (--r > 0);
            for (int j = 0; j < 2; j++) {
                if (((t | acc) ^ t & 0x90) > mix) {
                    t = ((acc | mix) ^ acc & 0x280) - seed * mix;
                } else {
                    t ^= (Integer.reverseBytes(mix) ^ acc) - Integer.rotateRight(mix, t & 0x1f);
                }
            }
            int zero = mix - mix;
            int u = t - (acc - (zero - zero) ^ Integer.bitCount(mix));
            acc = u - u + c * u;
            key = u - (u + u) * 849;
            // The masked value modulo 7 always gives an index from 0 to 6, so no index can fall
            // outside the array.
            buckets[((Integer.rotateLeft(acc, 14) + key ^ mix) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return buckets;
    }

    public int mixValue(int in) {
        int v = seed ^ in;
        int k = 122590747;
        int m = Integer.bitCount(v) ^ 0x74e961b;
        int d = v - (m ^ in);
        // This is a signed compare of a wrapped product, so large m + in can overflow and take
        // either branch.
        if ((m + in) * 743 >= 122590747) {
            d -= 1249355481 + (m + d);
            m = (m << (seed & 0x1f)) + m * m;
        } else {
            k = 122590747 + (d + m);
        }
        // Xor binds loosest here, so the result xors four terms: k | m, k & 0x21f, d - ((m ^ k) +
        // (in + k) * 245), and rotateLeft(k, 16) + m.
        return (k | m) ^ k & 0x21f ^ d - ((m ^ k) + (in + k) * 245) ^ Integer.rotateLeft(k, 16) + m;
    }

    public int mixCode(int in) {
        int v = seed ^ in;
        int m = Integer.bitCount(v) ^ 0x74e9521;
        int q = m - ((m | in) ^ m & 0x217 ^ m << (in & 0x1f));
        Integer.rotateRight(0x074e9521, q & 0x1f);
        // v -= v - q sets v to q on every pass, so after the loop v equals q.
        for (int i = 0; i < 4; i++) {
            v -= v - q;
        }
        int t = (q ^ ((q | 0x74e9521) ^ q & 0x18a)) + (seed + v) * 545;
        int r = v ^ 0x074e9521 - v - (Integer.lowestOneBit(in) ^ t);
        if (r - r <= 0) {
            t -= r >> (seed & 0x1f);
        } else {
            r += seed ^ r ^ t - seed;
        }
        // The result is r ^ (rotateLeft(0x074e9521, 12) - t).
        return r ^ Integer.rotateLeft(0x074e9521, 0xc) - t;
    }

    /**
     * Reads at most 64 characters from last to first and cuts them into pieces. The pieces joined
     * in order equal that window reversed; for example, "abc" might give ["c", "ba"]. Every piece
     * is nonempty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        String ss = s == null ? "" : s;
        int L = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<>();
        int mix = seed;
        int key = Integer.reverseBytes(mix) ^ 0x74e9736;
        int acc = 0x74e9736;
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = ss.charAt(L - 1 - i);
            int t = acc ^ acc - ch;
            int u = key ^ (mix * ch ^ ((key | ch) ^ key & 0x11e));
            int w = u + t;
            switch (w * 613 & 3) {
                case 0: mix = t * ch - ((u | u) ^ u & 0x168); break;
                case 1: mix += w * 853; break;
                case 2: t += seed * mix; break;
                case 3: t -= mix - u + (t - u); break;
                default: u ^= t * ch - (t + ch); break;
            }
            key = u ^ (t + mix) * 553 + Integer.rotateRight(t, ch & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix = mix + ch - (mix - t);
                key += (key << (j & 0x1f)) + (mix + key);
            }
            acc = t + Integer.rotateRight(key, seed & 0x1f);
            cur.append(ch);
            // A piece ends after the current character when bits 0 and 2 of the mixed value are
            // both clear.
            if (((Integer.rotateLeft(acc, 0x1a) ^ mix ^ key) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters left over after the last cut form the final piece, so no character is
        // dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public long pairGcdHash(int m, int n) {
        int x = (m ^ n) ^ seed;
        int k = 122590605;
        int y = Integer.reverseBytes(x) ^ 0x74e958d;
        int t = x + ((y >> (m & 0x1f)) - (122590605 >> (seed & 0x1f)));
        int g = t - ((t ^ m) - Integer.rotateRight(y, seed & 0x1f));
        switch (Integer.rotateRight(g, g & 0x1f) & 3) {
            case 0: g = g + 122590605 ^ 0xd2b1a000; break;
            case 1: k = 122590605 - ((0x74e958d | y) ^ 0x100); break;
            case 2: y += (g + g) * 97; break;
            default: k = 0x74e958d ^ 122590605 * m; break;
        }
        if ((k + m) * 645 < k) {
            y ^= ((g | y) ^ g & 0x3e3) - ((seed | g) ^ g & 0x224);
            g -= (g | k) ^ g & 0x37c;
        } else {
            k += (Integer.reverse(m) ^ y) + (y + k) * 377;
        }
        int scale = (g + seed) * 13;
        // Both operands are at least 1. The absolute value is taken on a long so that
        // Integer.MIN_VALUE becomes 2147483648, and the masked state adds 0 to 255, so Euclid's
        // loop ends with a positive gcd; for example, 12 and 18 reduce through (18, 12) and (12,
        // 6) to 6.
        long s = Math.abs((long) m) + (scale & 0xff) + 1L;
        long r = Math.abs((long) n) + (k & 0xff) + 1L;
        // Euclid's algorithm: s ends as the gcd
        while (r != 0L) { long tmp = s; s = r; r = tmp % r; }
        // The int expression scale ^ (rotateLeft(k, 30) + y) is sign-extended when xored into the
        // long gcd, so a negative value sets all of the top 32 bits.
        return s ^ (scale ^ Integer.rotateLeft(k, 30) + y);
    }

    public int[] mixArray(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x74e952e;
        int acc = 0x74e952e;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int k = 1;
            // k starts at 1, so the body runs once with k = 0 and bitCount(0) adds nothing.
            while (k-- > 0) {
                if (acc + mix < mix) {
                    key -= acc - key - (mix - v);
                } else {
                    mix += (acc + k) * 441 ^ (Integer.bitCount(k) ^ key);
                }
            }
            int t = acc ^ mix ^ acc * acc;
            int sh = t & 0x1f;
            int u = mix ^ (mix >> sh) + (mix >>> sh);
            int w = t - ((u | key) ^ u & 0x1b7);
            acc = w + (Integer.reverse(key) ^ w);
            int r = Integer.bitCount(acc) ^ key;
            key += r + (acc + seed) * 125;
            // The compare wraps, so it matches acc <= 0 only when acc + u does not overflow.
            if (acc + u <= u) {
                mix = ((acc | acc) ^ acc & 0xe4) + (key - seed);
            } else {
                mix = u ^ (seed + acc) * 455;
            }
            // The output is (rotateLeft(acc, 26) + key) ^ mix.
            out[i] = Integer.rotateLeft(acc, 0x1a) + key ^ mix;
        }
        return out;
    }

    public List<String> splitWords(String s) {
        String ss = s == null ? "" : s;
        int L = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<>();
        int mix = seed;
        int key = Integer.reverseBytes(mix) ^ 0x74e9459;
        int acc = 0x74e9459;
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // As in splitChunks, characters are read last to first within the 64-character window,
            // and the joined pieces spell that window reversed.
            char ch = ss.charAt(L - 1 - i);
            int sh = mix & 0x1f;
            if (Integer.rotateRight(acc, sh) <= key) {
                int t = key - (key + seed) * 329;
                key = t & 0x37e ^ (seed | t);
            } else {
                acc ^= acc + ch - (key << (ch & 0x1f));
            }
            int u = (Integer.reverseBytes(mix) ^ acc) - (key & 0x1be ^ (key | acc));
            key = u - mix ^ u;
            mix += key << sh ^ acc * ch;
            cur.append(ch);
            // A piece ends whenever bit 1 of the mixed value is clear, and any leftover characters
            // become the final piece.
            if (((Integer.rotateLeft(acc, 0x17) ^ mix ^ key) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public Map<Integer, List<Integer>> bucketModSix(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int mix = seed;
        int acc = 0x74e942a ^ Integer.reverse(mix);
        for (int i = 0; i < len; i++) {
            // Elements are read last to first within the 32-element window.
            int v = arr[len - 1 - i];
            Integer.rotateRight(mix, acc & 0x1f);
            int spin = 0;
            int rounds;
            // The loop stops once spin reaches 4, leaving rounds at 4, so the do-while below runs
            // four passes.
            while (true) {
                rounds = 4;
                if (spin >= 4) {
                    break;
                }
                spin++;
            }
            int t = Integer.reverseBytes(acc) ^ acc;
            mix = t * t + (Integer.reverseBytes(seed) ^ acc);
            do {
                if (t + mix < t) {
                    acc ^= mix + mix;
                } else {
                    mix += mix - acc + (acc - acc);
                }
            } while (--rounds > 0);
            int u = t + (seed ^ t ^ (Integer.highestOneBit(t) ^ acc));
            acc += mix - u;
            // The masked value modulo 6 gives bucket keys 0 to 5, which are kept in order of first
            // use.
            int hv = ((Integer.rotateLeft(u, 0xb) ^ mix ^ acc) & 0x7fffffff) % 6;
            List<Integer> lst = m.get(hv);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(hv, lst);
            }
            // Elements are stored xored with the updated acc.
            lst.add(v ^ acc);
        }
        return m;
    }

    public double[] scaleDoublesAlt(double[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        int mix = seed;
        int key = Integer.reverseBytes(mix) ^ 0x74e96af;
        int acc = 0x74e96af;
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            mix ^= mix - mix;
            int t = Integer.rotateRight(acc, acc & 0x1f) ^ key - acc;
            int k = 4;
            while (k-- > 0) {
                // Each of the four passes picks its subtrahend by comparing mix, rotated by seed's
                // low five bits, with mix itself.
                t -= Integer.rotateLeft(mix, seed & 0x1f) <= mix ? Integer.rotateRight(t, key & 0x1f) ^ t * bits
                        : seed * t - (key - t);
            }
            acc = t + mix ^ key + seed;
            int r = 3;
            do {
                // Each pass sets mix to acc - acc * acc with wraparound.
                mix -= mix - acc + acc * acc;
            } while (--r > 0);
            key = (Integer.reverseBytes(mix) ^ acc) - (bits + mix) * 351;
            // The scaling rule is the same as in scaleDoubles: a factor from 1 to 128 over |key| +
            // 1, so signs, zeros, NaN and infinities carry through.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 31) ^ mix ^ key) & 0x7f) + 1.0d) / (Math.abs((double) key) + 1.0d);
        }
        return out;
    }

    public List<String> splitTokens(String s) {
        int mix = seed;
        Integer.reverse(mix);
        String ss = s == null ? "" : s;
        int L = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 122590143;
        for (int i = 0; i < L; i++) {
            char ch = ss.charAt(L - 1 - i);
            int d = acc + acc - ((acc | ch) ^ acc & 0x1b4);
            int rounds = 3;
            // The low two bits of (mix + acc) * 0x349 select one of four updates.
            int e = (mix + acc) * 0x349 & 3;
            if (e == 0) {
                acc += d + d + (seed + d) * 475;
            } else if (e == 1) {
                acc ^= mix * acc - (d << (seed & 0x1f));
            } else if (e == 2) {
                d += acc ^ acc;
            } else {
                mix -= (mix | acc) ^ mix & 0x21a;
            }
            int u = mix + (Integer.highestOneBit(acc) ^ acc);
            int w = d + (seed + d ^ ((acc | d) ^ acc & 0x28a));
            mix = u - Integer.rotateLeft(w, acc & 0x1f);
            do {
                mix -= (mix + w) * 419 - seed * w;
                acc ^= acc * w;
            } while (--rounds > 0);
            cur.append(ch);
            // A piece ends when bits 0 and 2 of the mixed value are both clear. Pieces come from
            // the reversed 64-character window and are never empty.
            if (((Integer.rotateLeft(acc, 0x1b) + (w ^ mix << (acc & 0x1f)) ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int[] countCharBuckets(String s) {
        String str = s == null ? "" : s;
        int L = Math.min(str.length(), 64);
        // There are fourteen buckets, and each character adds 1 to 4, taken from key's low two
        // bits, so the buckets sum to between L and 4L.
        int[] buckets = new int[14];
        int mix = seed;
        int key = Integer.bitCount(mix) ^ 0x74e96b4;
        int acc = 0x74e96b4;
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(L - 1 - i);
            int t = key + (key >> (key & 0x1f) ^ (mix ^ key));
            mix -= (mix ^ ch) + (t ^ mix);
            key = t ^ (seed ^ t);
            int r = 2;
            do {
                key -= Integer.rotateLeft(mix, key & 0x1f) + acc * ch;
                acc -= (acc + r) * 677;
            } while (--r > 0);
            int u;
            if ((mix ^ acc) < acc) {
                key += Integer.rotateLeft(acc, key & 0x1f);
                u = acc + (mix + key) * 915;
            } else {
                u = mix - seed - ((seed | key) ^ key & 0xbf);
            }
            acc = u ^ (mix + mix) * 839;
            // The index is masked non-negative and then reduced modulo 14, so it stays from 0 to
            // 13.
            buckets[((Integer.rotateLeft(acc, 29) - key ^ mix) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }

    public int findMatch(int[] arr, int target) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int v = seed ^ target;
        int m = Integer.bitCount(v) ^ 0x74e95a8;
        int k = 0x74e95a8;
        for (int i = 0; i < len; i++) {
            int c = arr[i];
            // v -= m - v sets v to 2 * v - m with wraparound.
            v -= m - v;
            int t = k + ((Integer.lowestOneBit(k) ^ k) + v * k);
            int u = t + ((c | v) ^ v & 0x38f ^ t - c);
            for (int j = 0; j < 4; j++) {
                v = v * seed ^ u * m;
            }
            k = u - ((seed ^ v) - Integer.rotateLeft(u, u & 0x1f));
            // With no break, the last index whose value equals target wins, and -1 means no match
            // or no elements.
            if ((Integer.rotateLeft(k, 0x16) + m ^ v) == target) {
                idx = i;
            }
        }
        return idx;
    }

    public long foldMatrixLong(int[][] m) {
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x74e94d1;
        int acc = 0x74e94d1;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Cells in each row are read right to left, while rows go top to bottom. Each
                    // row is capped at 16 cells, and null rows are skipped.
                    int v = m[i][cols - 1 - j];
                    key -= acc - seed;
                    // The low two bits of (mix + key) * 931 pick one of four updates.
                    switch ((mix + key) * 931 & 3) {
                        case 0: acc += Integer.rotateLeft(mix, key & 0x1f); break;
                        case 1: mix ^= acc - seed + (seed ^ acc); break;
                        case 2: mix += acc << (mix & 0x1f) ^ mix - v; break;
                        case 3: acc ^= seed + key; break;
                        default: mix += Integer.rotateLeft(mix, mix & 0x1f) + (Integer.reverseBytes(v) ^ acc); break;
                    }
                    mix = (mix ^ (mix + key) * 495) - ((acc ^ v) - (acc + key));
                    int t = key - seed;
                    acc = t ^ Integer.rotateLeft(t, v & 0x1f);
                }
            }
        }
        // The return packs (rotateLeft(acc, 27) - key) ^ mix into the high half and acc, unsigned,
        // into the low half.
        return (long) (Integer.rotateLeft(acc, 0x1b) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int combineSeed(int p, int q) {
        // p also enters alone through reverseBytes(p) and r ^ p, so swapping the arguments can
        // change the result.
        int m = p ^ q ^ seed;
        int r = 0x74e95a6 ^ Integer.reverse(m);
        int u = 122590941 - 122590649;
        int w = m + (r * m) ^ (Integer.rotateRight(u, 4) ^ (Integer.reverseBytes(p) ^ r));
        for (int i = 0; i < 3; i++) {
            u = u - ((r ^ p) - Integer.rotateRight(r, r & 0x1f)) + (w + w) * 265;
        }
        return Integer.rotateLeft(u - (u + w + (r - r)), 0x6) - r ^ w;
    }

    public Map<String, String> remapKeysHashed(Map<String, String> source, String pfx) {
        Map<String, String> dst = new LinkedHashMap<>();
        if (source == null) return dst;
        if (pfx == null) pfx = "";
        int n = seed;
        int p = Integer.bitCount(n) ^ 0x74e9515;
        int mulC = 0x74e9515;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int sh = n & 0x1f;
            // The shift happens before the mask, so whenever n & 0x1f is 2 or more the low two
            // bits are cleared and case 0 runs; for example, n = 7 gives op 0.
            int op = p << sh & 3;
            switch (op) {
                case 0: n -= n * mulC + (mulC + p); break;
                case 1: n -= Integer.reverse(n) ^ n; break;
                // Case 2 is the only place where the key's hashCode enters the state.
                case 2: n += Integer.reverseBytes(h) ^ n; break;
                default: mulC += op != 3 ? (n ^ mulC) + n * p : Integer.rotateLeft(mulC, sh); break;
            }
            p ^= (mulC + seed) * 155;
            n += n * n - (n + mulC);
            mulC ^= (seed + n) * 281 ^ n << (p & 0x1f);
            // The suffix is lowercase unsigned hex without leading zeros, 1 to 8 digits long, and
            // it depends on the entry's position as well as its key.
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(mulC, 0x12) ^ n ^ p);
            dst.put(newKey, String.valueOf(e.getValue()));
        }
        return dst;
    }

    public String scrambleString(String s) {
        String ss = s == null ? "" : s;
        int L = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int h1 = Integer.bitCount(mix) ^ 0x74e94f3;
        int h2 = 0x74e94f3;
        for (int i = 0; i < L; i++) {
            char ch = ss.charAt(i);
            // Addition binds before the mask, so mode is (mix + h2) & 3, and characters are read
            // first to last.
            int mode = mix + h2 & 3;
            switch (mode) {
                case 0: h2 -= (mix ^ h1) + ((h2 | mix) ^ h2 & 0x154); break;
                case 1: h1 -= h1 - mix; break;
                case 2: mix -= h1 - h2; break;
                case 3: mix -= h1 >> (ch & 0x1f) ^ (h2 + h2) * 325; break;
                default: h2 -= seed ^ h1 ^ ((h2 | h1) ^ h2 & 0x2e1); break;
            }
            int t = mix ^ (Integer.rotateRight(h2, ch & 0x1f) ^ (h2 ^ mix));
            h2 -= (h1 | t) ^ h1 & 0x1ed;
            int u = t ^ ((h1 + h1) * 201 ^ Integer.rotateLeft(t, h2 & 0x1f));
            mix = u + ((Integer.lowestOneBit(u) ^ h1) - (Integer.bitCount(h1) ^ h1));
            // Each output character falls in 32 to 95, and the output length is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(h2, 16) ^ mix ^ h1) & 0x3f) + 0x20));
        }
        return sb.toString();
    }

    public List<Long> longSequenceAlt(int n) {
        // The clamping is the same as in longSequence: counts below 0 give an empty list, and
        // counts above 64 give 64 entries.
        int L = Math.min(64, Math.max(0, n));
        int v = seed ^ n;
        int w = Integer.reverse(v) ^ 0x74e974f;
        int x = 0x74e974f;
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < L; i++) {
            Integer.rotateLeft(w, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                v -= x - x ^ (Integer.highestOneBit(w) ^ w);
            }
            Integer.reverse(v);
            v -= (seed ^ x) + (x + v) * 765;
            // w takes the step index i, so two steps with equal v still produce different w.
            w = v + i;
            if (x >> (v & 0x1f) <= v) {
                v = (v + v ^ (Integer.reverseBytes(x) ^ x)) - seed * w;
            } else {
                x ^= w;
            }
            // The high half packs (rotateLeft(x, 22) - w) ^ v, and the low half holds x, unsigned.
            out.add((long) (Integer.rotateLeft(x, 22) - w ^ v) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x74e973a;
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            mix += -0x1800_0000 + (acc + acc);
            for (int j = 0; j < 3; j++) {
                mix -= (0x74e973a | mix) ^ 0x232;
            }
            int t = acc - (122591034 * seed - (acc ^ acc));
            acc = t - ((seed + 122591034) * 331 - (t + 122591034));
            // Each key is the trimmed element, or "" for a null element, followed by 1 or 2 hex
            // digits from 0 to 1f; for example, " ab " with a suffix value of 26 becomes "ab1a".
            // The suffix depends on position, so equal strings can land under different keys.
            String k = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(122591034, 4) - acc ^ mix) & 31);
            Integer prev = m.get(k);
            // Counts start at 1 for a new key, and all counts add up to the number of elements
            // read, at most 32.
            if (prev == null) m.put(k, 1); else m.put(k, prev + 1);
        }
        return m;
    }

    public byte[] mixBytes(byte[] arr, int seedIn) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        int h = seedIn ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x74e96f5;
        int m = 0x74e96f5;
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended in int arithmetic, so (byte) 0xff acts as -1.
            byte val = arr[i];
            h -= m + h ^ Integer.rotateRight(m, seed & 0x1f);
            m = m - k - (k >> (h & 0x1f));
            int p;
            if ((Integer.reverse(seed) ^ h) != m) {
                h -= Integer.lowestOneBit(m) ^ h;
                p = k + (k + h) * 345;
            } else {
                p = k ^ (h + val ^ m + val);
            }
            k = (p ^ m - seed + ((val | m) ^ m & 0x168)) + (h - h ^ (Integer.reverseBytes(m) ^ h));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 9) - k ^ h);
        }
        return out;
    }

    public long[] foldLongsAlt(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        int mix = seed;
        int key = Integer.reverseBytes(mix) ^ 0x74e95af;
        int acc = 0x74e95af;
        long s = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            mix ^= acc >> (acc & 0x1f);
            key ^= Integer.rotateRight(mix, v & 0x1f);
            // acc ^ acc ^ (acc + v) reduces to acc + v, so the first term is acc ^ (acc + v).
            int t = (acc ^ (acc ^ acc ^ acc + v)) - ((mix + mix) * 707 - ((mix | v) ^ mix & 0x3c6));
            acc = t - ((mix | t) ^ mix & 0xc6);
            switch ((key ^ acc) & 3) {
                case 0: key += (mix | mix) ^ mix & 0x14f; break;
                case 1: {
                    int u = mix ^ acc;
                    mix -= u + u;
                    break;
                }
                case 2: mix += mix - mix - (Integer.highestOneBit(seed) ^ key); break;
                default: key ^= Integer.highestOneBit(v) ^ acc ^ key + acc; break;
            }
            // Packed values are subtracted from s, so out[i-1] - out[i] equals step i's packed
            // value.
            s -= (long) (Integer.rotateLeft(acc, 27) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    public String scrambleChars(String s) {
        String ss = s == null ? "" : s;
        int L = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x74e9606;
        int acc = 0x74e9606;
        for (int i = 0; i < L; i++) {
            char c = ss.charAt(L - 1 - i);
            int t = acc - (mix ^ acc ^ Integer.rotateLeft(acc, acc & 0x1f));
            int rot = Integer.rotateLeft(key, t & 0x1f);
            key *= c;
            int r = 3;
            do {
                if (((rot | rot) ^ rot & 0x164) > key) {
                    t ^= Integer.reverse(key) ^ rot;
                } else {
                    rot -= (t | r) ^ t & 0x83;
                }
            } while (--r > 0);
            acc = t * seed ^ ((t | seed) ^ t & 0x2e6);
            mix = rot - ((seed | rot) ^ rot & 0x308 ^ acc - rot);
            // Each output character falls in 32 to 95, and characters come out in reverse of the
            // input order.
            sb.append((char) (((Integer.rotateLeft(acc, 0xb) - key ^ mix) & 0x3f) + 0x20));
        }
        return sb.toString();
    }

    public long pairGcdMix(int m, int n) {
        int x = (m ^ n) ^ seed;
        int h = Integer.bitCount(x) ^ 0x74e9457;
        int y = 122590295 + (x - 122590295 - ((h | h) ^ h & 0x302));
        int g = x ^ ((x | y) ^ x & 0x2fc) - (y - h);
        int r = h - (h - seed - ((g | g) ^ g & 0x2f1));
        int k = 1;
        while (k-- > 0) {
            if (((r | r) ^ r & 0x73) < g) {
                r += (g + r) * 885 ^ g - seed;
            } else {
                g ^= (r + r) * 903;
            }
        }
        int z = (r + m) * 37 ^ Integer.rotateRight(y, m & 0x1f);
        // Both gcd operands are at least 1, because the absolute values are taken on longs and the
        // masked bytes of g and y add 0 to 255.
        long A64 = Math.abs((long) m) + (g & 0xff) + 1L;
        long B64 = Math.abs((long) n) + (y & 0xff) + 1L;
        while (B64 != 0L) {
            long tmp = A64;
            A64 = B64;
            B64 = tmp % B64;
        }
        // The int term g ^ (rotateLeft(y, 16) + z) is sign-extended before being xored with the
        // gcd.
        return A64 ^ (g ^ Integer.rotateLeft(y, 16) + z);
    }

    public int findIndexMatch(int[] arr, int target) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int s = seed ^ target;
        int m = 0x74e96b7 ^ Integer.bitCount(s);
        int rr = -1;
        for (int i = 0; i < len; i++) {
            int c = arr[i];
            int t = Integer.lowestOneBit(seed) ^ s;
            if ((Integer.reverse(seed) ^ t) >= s) {
                t -= Integer.reverse(t) ^ s ^ (s ^ s);
                m += (seed + t) * 137;
            } else {
                s -= (s + m) * 219 - (m >> (c & 0x1f));
            }
            s += m + s;
            int r = 3;
            do {
                int u = m - Integer.rotateRight(m, t & 0x1f);
                m = u ^ (t + u) * 715;
            } while (--r > 0);
            // With no break, the last matching index is kept, and -1 is returned when no element
            // matches.
            if ((Integer.rotateLeft(t, 9) - m ^ s) == target) rr = i;
        }
        return rr;
    }

    public long mixLongs(long[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = seed;
        int key = Integer.bitCount(mix) ^ 0x74e95ad;
        int acc = 0x74e95ad;
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Folds each 64-bit element to 32 bits the same way Long.hashCode does.
            int t = (int) (v ^ v >>> 32);
            acc -= (mix | acc) ^ mix & 0x238;
            Integer.bitCount(mix);
            Integer.reverse(key);
            for (int j = 0; j < 4; j++) {
                mix = mix * acc ^ (seed ^ acc);
            }
            int u = mix ^ acc + acc;
            key += acc + key;
            // This is a signed compare of the wrapped product acc * seed with key. Only the other
            // branch feeds the element, through t, into mix.
            if (acc * seed <= key) {
                key += u + seed;
                mix = (acc + key) * 31;
            } else {
                mix = u + (acc - t);
            }
        }
        // An empty or null array returns the packed starting state; otherwise the high half holds
        // (rotateLeft(acc, 11) + key) ^ mix and the low half holds acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 0xb) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public long gcdHashLong(int m, int n) {
        int[] vals = new int[4];
        int x = (m ^ n) ^ seed;
        int y = Integer.bitCount(x) ^ 0x74e93db;
        int z = 122590171 + ((x | x) ^ x & 0x164);
        vals[0] = x << (y & 0x1f);
        vals[1] = Integer.reverseBytes(x) ^ z;
        int sh = z & 0x1f;
        vals[2] = y << sh;
        vals[3] = seed ^ x;
        int i = 0;
        while (i < 4) {
            int t = vals[i];
            y = y - (y - t);
            i++;
        }
        int w = (y >>> sh) + (x + x) * 757;
        int u = y - (w ^ y);
        int p = z >> (u & 0x1f) ^ u;
        // Both gcd operands are at least 1, from the absolute values taken on longs plus the
        // masked low bytes of w and z.
        long s = Math.abs((long) m) + (w & 0xff) + 1L;
        long g = Math.abs((long) n) + (z & 0xff) + 1L;
        while (g != 0L) {
            long t2 = s;
            s = g;
            g = t2 % g;
        }
        // The int term w ^ (rotateLeft(z, 16) + p) is sign-extended before being xored into the
        // gcd.
        return s ^ (w ^ Integer.rotateLeft(z, 0x10) + p);
    }

    public Map<Integer, List<Integer>> bucketModSixAlt(int[] arr) {
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x74e94e3;
        int acc = 0x74e94e3;
        for (int i = 0; i < len; i++) {
            // Elements are read last to first within the 32-element window.
            int v = arr[len - 1 - i];
            int t = seed * mix - Integer.rotateRight(acc, mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc -= (key + t) * 445;
                t += key - acc;
            }
            // acc ^ acc is 0, so the first branch runs whenever key is nonzero.
            if ((acc ^ acc) != key) {
                acc = key + t + (t + (acc << (acc & 0x1f))) * 119;
            } else {
                key ^= acc - t;
            }
            mix = (key + key) * 853 ^ key + v;
            key -= key + acc + (acc ^ key);
            // The masked value modulo 6 gives keys 0 to 5, which the LinkedHashMap keeps in order
            // of first use.
            int hv = ((Integer.rotateLeft(acc, 7) + key ^ mix) & 0x7fffffff) % 6;
            List<Integer> lst = m.get(hv);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(hv, lst);
            }
            // The stored value is the element xored with the updated key.
            lst.add(v ^ key);
        }
        return m;
    }
}
