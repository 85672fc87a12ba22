/*
 * Deterministic, non-cryptographic mixing over ints, longs, bytes, doubles, strings, string maps
 * and int grids. Each method seeds local mixing words from the public seed field, fixed constants
 * and its own arguments, then advances those words once per input element. Inputs are capped
 * (arrays at 32 elements, strings at 64 characters, grids at 16 by 16, generated counts at 0 to
 * 64), and a null input is treated as empty. No method other than the constructor writes a field,
 * so calls can run in any order and each result depends only on seed and the arguments. Results
 * are fresh arrays, lists, insertion-ordered maps, printable strings, hex-suffixed keys, or longs
 * that pack two 32-bit words.
 */
package app.hash75;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import scrambling.ValueScrambler;

/**
 * Very long variety of integer and text digest utilities for low-level, non-cryptographic use.
 */
public final class IntHasher {

    /** Internal key. */
    public final long key;
    /** Seed mixed into every digest. */
    public int seed = 0x8FE0;

    /**
     * Sets key to a constant and leaves seed at its initializer. Because seed is public and no
     * method reassigns it, changing it on an instance changes every later result from that
     * instance.
     */
    public IntHasher() {
        key = 567829729L;
    }

    /** Scrambles values, then sorts them. */
    public int[] sortedScramble(int[] source, boolean descending) {
        // The mixing words start from seed alone, so equal inputs with an equal seed always give
        // the same output array.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mixA = 567830588;
        int mixB = reversed ^ 0x21d8683c;
        // At most the first 32 elements are read: 50 inputs give 32 outputs, and a null source
        // gives length 0 and an empty array.
        int length = (source == null) ? 0 : Math.min(source.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int value = source[i];
            // The low two bits of state * mixA pick one of four updates. The branch therefore
            // depends on the state left by earlier elements, not only on the current value.
            int sel = state * mixA & 3;

            if (sel == 0) {
                mixB -= (mixA + mixB) * 593 ^ (Integer.reverse(state) ^ mixB);
            }
            else if (sel == 1) {
                state -= (state + value) * 277 + (state - state);
            } else if (sel == 2) {
                state += Integer.lowestOneBit(this.seed) ^ mixB ^ (this.seed + state) * 475;
            }
            else {
                mixA += state - mixA + mixB * value;
            }

            // state, mixB and mixA carry over to the next element, so an output can change when
            // any earlier input changes. Reordering the input alters the values even before they
            // are sorted.
            state = state + ((mixB | mixB) ^ mixB & 0x325) - Integer.rotateRight(mixB, mixB & 0x1f);
            mixB ^= mixA;
            // value & 0x1f keeps the shift count in 0..31, which matches how Java masks int shift
            // distances.
            mixA = state - this.seed - mixB * mixB ^ (state << (value & 0x1f))
                    - (Integer.highestOneBit(this.seed) ^ state);

            for (int round = 0; round < 2; round++) {
                mixB -= (mixA + mixB) * 415;
            }

            // Subtraction binds before xor, so this is (rotl(mixA,17) - mixB) ^ state. All
            // arithmetic wraps silently on overflow.
            result[i] = Integer.rotateLeft(mixA, 17) - mixB ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < length; i++) {
            // Each pass scans the unsorted tail for its extreme value and swaps it into position
            // i. With at most 32 elements the quadratic cost stays small, and stability does not
            // matter because equal ints are indistinguishable.
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }

            // When best is still i, the swap writes the same value back, so no extra check is
            // needed.
            int tmp = result[i]; result[i] = result[best]; result[best] = tmp;
        }

        return result;
    }

    /** Scrambles a list with a rotating hash. */
    public int[] scrambleInts(int[] values) {
        // acc and a start from seed, but key1 starts from a constant and is only ever mixed with
        // itself. Its sequence is therefore the same for every seed.
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int key1 = 567829857;
        int a = reversed ^ 0x21d86561;
        // Null or empty input gives an empty array, and only the first 32 values are used.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int value = values[i];

            // Three xors with its own byte-reversal advance key1 once per element, independent of
            // the input values.
            int k = 0;
            while (k < 3) {
                key1 ^= Integer.reverseBytes(key1);
                k++;
            }

            // value reaches the state only through these five bits. After the same prefix, 3 and
            // 35 at the same position produce the same output and the same carried state.
            int shift = value & 0x1f;
            int mix = a + (Integer.rotateLeft(a, shift) + this.seed * a);
            int rot = mix - Integer.rotateRight(key1, mix & 0x1f);

            acc ^= Integer.rotateLeft(rot, shift);
            a = rot + (acc - acc);

            // The post-decrement test runs the body twice, with t equal to 1 and then 0, so the
            // shift is by one bit and then by none.
            int t = 2;
            while (t-- > 0) {
                int sh2 = a << (t & 0x1f);
                // On the second pass t is 0, so the first branch runs exactly when sh2 is
                // negative.
                if (sh2 < t) {
                    a ^= Integer.highestOneBit(this.seed) ^ key1;
                }
                else {
                    a -= sh2 ^ key1 + a;
                }
            }

            // Addition binds before xor: the element result is (rotl(key1,29) + a) ^ acc.
            out[i] = Integer.rotateLeft(key1, 29) + a ^ acc;

            i++;
        }

        return out;
    }

    /** Appends a hashed suffix to each key, after the prefix. */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        // state carries from entry to entry, so an entry's suffix depends on every entry visited
        // before it.
        int state = this.seed;
        int mixB = Integer.reverseBytes(state) ^ 0x21d866b2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a new empty map rather than null, and a null prefix is treated as
        // empty.
        if (map == null)
            return out;

        if (prefix == null)
            prefix = "";

        // Entries are visited in the source map's iteration order, and LinkedHashMap keeps that
        // order in the result.
        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] taps = new int[4];
            // String.valueOf turns a null key into "null", so hashCode is never called on null and
            // a null key still gets a suffix.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int k1 = state ^ state * 567830194;
            int k2 = mixB ^ 0xc83490b4;
            int k3 = k1 ^ ((k1 | k2) ^ k1 & 0x1d6) + (k2 + kh) * 971;

            // The four taps only feed shift counts at the next loop, so just their low five bits
            // matter.
            taps[0] = (k2 + this.seed) * 227;
            taps[1] = Integer.rotateRight(k3, this.seed & 0x1f);
            taps[2] = (0x21d866b2 | k2) ^ 0x92;
            taps[3] = (k3 + kh) * 911;

            for (int t = 0; t < 4; t++) {
                k2 += (k3 << (taps[t] & 0x1f)) - (this.seed + k3);
            }

            // This is a signed comparison of k3, shifted by its own low five bits, against the key
            // hash. It chooses how state is reseeded for the next entry.
            if (k3 << (k3 & 0x1f) > kh) {
                state = k3 + ((567830194 >>> (this.seed & 0x1f)) - (k2 << (kh & 0x1f)));
            } else {
                state = k3 ^ Integer.rotateRight(567830194, 18);
            }

            // mixB for the next entry is rebuilt from this key's hash alone, while state keeps the
            // history of all earlier entries.
            mixB = (kh + 567830194) * 701;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters: -1 gives "ffffffff" and 255 gives "ff".
            String key2 = k + Integer.toHexString(Integer.rotateLeft(567830194, 10) ^ state ^ mixB);

            // The key becomes prefix + original key + suffix, and a null value becomes "null". If
            // two built keys are equal, the later put replaces the earlier value, so the output
            // can hold fewer entries than the input.
            out.put(prefix + key2, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Generates longs from seed and count only. count is clamped to 0..64, so -5 gives an empty
     * list and 100 gives 64 entries. count is also xored into the starting state, so counts 64 and
     * 100 give different sequences, not one the prefix of the other.
     */
    public List<Long> generateLongs(int count) {
        int base = this.seed ^ count;
        int y = 567830523;
        int x = Integer.bitCount(base) ^ 0x21d867fb;

        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            for (int z = 0; z < 2; z++) {
                // Signed comparison of y shifted by its own low bits against x. It is repeated
                // twice per element, so the branches can differ between the two passes.
                if (y << (y & 0x1f) > x) {
                    y -= y;
                } else {
                    x += Integer.rotateLeft(y, this.seed & 0x1f);
                }
            }

            int sum = x + (base + x - Integer.rotateLeft(base, y & 0x1f));
            x = sum + (sum >> (this.seed & 0x1f));
            y += this.seed + y ^ base + base;

            // The position i enters both directly and, at the next line, bit-reversed. Entry i
            // therefore depends on its index as well as on the carried state.
            int t = base - (y - base - (base + i));
            int mix = t ^ (t + i) * 157 + (Integer.reverse(i) ^ y);
            int value;
            // & binds before ^, so the test is (y ^ (y & 0xb7)) < x. It decides whether value
            // comes from seed bits or from a product of the state words.
            if (((y | y) ^ y & 0xb7) < x) {
                mix -= (mix + x) * 209 - Integer.rotateRight(x, mix & 0x1f);
                value = (this.seed | y) ^ y & 0x1c0;
            } else {
                value = mix * y + x * y;
            }
            base = mix ^ value;

            // Packs two words into one long. The high half is (rotl(y,8) - x) ^ base, and the low
            // half is y. y & 0xffffffffL widens y and drops its sign extension: y = -1 contributes
            // only 0xffffffff to the low half and leaves the high half untouched.
            res.add(Long.valueOf((long) (Integer.rotateLeft(y, 8) - x ^ base) << 32 ^ y & 0xffffffffL));
        }

        return res;
    }

    /** Returns the last index whose hashed value equals the target, or -1. */
    public int indexOfMatch(int[] data, int target) {
        // target is mixed into the starting state, so the same data can match at different
        // positions for different targets.
        int h = this.seed ^ target;
        int vy = 567830376;
        int vx = Integer.reverseBytes(h) ^ 0x21d86768;
        int vz = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;

        // Only the first 32 elements are checked, so a match at index 40 is never reported.
        for (int i = 0; i < vz; i++) {
            int x = data[i];
            // h carries from element to element, so the value compared at position i depends on
            // data[0] through data[i], not on data[i] alone.
            int t = h - (h - x);
            h = t - ((t ^ t) - (x + vy));
            vy = Integer.rotateLeft(vy, h & 0x1f) - (this.seed + vx);

            for (int c = 0; c < 2; c++) {
                vx ^= (vy + vy) * 721 - (this.seed ^ vy);
            }

            // A later match overwrites match, so the last matching index wins. -1 remains when
            // nothing matches or when data is null or empty.
            if ((Integer.rotateLeft(vy, 1) + vx ^ h) == target)
                match = i;
        }

        return match;
    }

    /**
     * Maps up to 32 ints to an array of the same length, carrying acc, vx and h across elements. A
     * null source gives an empty array.
     */
    public int[] mixInts(int[] source) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int vx = 567830712;
        int h = bits ^ 0x21d868b8;

        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int cur = source[i];
            int rounds = 3;

            // The do-while runs its body exactly three times: rounds goes 3, 2, 1, and the loop
            // stops once it reaches 0.
            do {
                if (h * h >= vx) {
                    h += acc + h + (Integer.highestOneBit(vx) ^ h);
                } else {
                    h ^= this.seed * vx;
                }
            } while (--rounds > 0);

            // Shift binds before ^ and + before shift: vx becomes (acc << (seed & 31)) ^ (h + h).
            vx = acc << (this.seed & 0x1f) ^ h + h;

            // The test compares after wrapping subtraction. With the default positive seed it
            // holds unless vx - seed wraps below Integer.MIN_VALUE, which sends vx values near the
            // minimum to the other branch.
            if (vx - this.seed < vx) {
                int tmp = acc - (vx ^ acc);
                acc = tmp - (Integer.reverse(vx) ^ tmp);
            } else {
                // cur is read only in this branch. When the first branch runs, the element's value
                // does not affect this output or the carried state.
                h ^= acc ^ cur ^ Integer.rotateRight(vx, vx & 0x1f);
            }

            acc += Integer.rotateRight(h, this.seed & 0x1f) ^ vx * h;
            h ^= vx - acc - vx * acc;

            // The element result is (rotl(vx,21) + h) ^ acc, taken after all three words are
            // updated for this element.
            out[i] = Integer.rotateLeft(vx, 21) + h ^ acc;
        }

        return out;
    }

    /**
     * Groups up to 32 values into at most 12 buckets keyed 0..11. Each stored entry is cur ^ h
     * rather than cur, buckets appear in first-use order, and a null source gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] source) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int vx = 567830135;
        int h = reversed ^ 0x21d86677;
        int vy = source == null ? 0 : Math.min(source.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < vy; i++) {
            int cur = source[i];
            // & binds before ^, so idx = acc + ((vx | acc) ^ (acc & 0x224)), using the vx left
            // over from the previous element.
            int idx = acc + ((vx | acc) ^ acc & 0x224);
            vx = h >>> (this.seed & 0x1f);

            // The low two bits of idx + vx pick one of four updates. Only selectors 1 and 2 read
            // cur directly.
            int sel = idx + vx & 3;
            if (sel == 0) {
                h = idx * vx;
            } else if (sel == 1) {
                idx = (vx >> (cur & 0x1f)) - (idx + cur) * 851;
            } else if (sel == 2) {
                idx ^= cur;
            } else {
                vx ^= Integer.rotateLeft(idx, vx & 0x1f) + ((this.seed | idx) ^ idx & 0x18);
            }

            // rs[0] is vx ^ vx, which is zero, so the first tap adds only h + h * vx. The later
            // taps add vx-dependent terms.
            int[] rs = new int[3];
            int sum = idx + vx;
            int mix = sum ^ sum;
            rs[0] = vx ^ vx;
            rs[1] = vx ^ mix;
            rs[2] = Integer.rotateRight(vx, vx & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix ^= rs[k] + h + h * vx;
            }

            acc = mix + mix * vx;

            // Masking with 0x7fffffff clears the sign bit, so % 12 gives 0..11 and never a
            // negative slot. For example, -1 masks to 2147483647, and 2147483647 % 12 = 7.
            int slot = ((Integer.rotateLeft(vx, 25) - h ^ acc) & 0x7fffffff) % 12;

            // The bucket list is created on first use. LinkedHashMap keeps buckets in the order
            // their first value arrived, not in numeric slot order.
            List<Integer> bucketList = out.get(slot);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(slot, bucketList);
            }

            // The stored value is cur xored with the current h, so equal inputs at different
            // positions usually appear as different stored values.
            bucketList.add(Integer.valueOf(cur ^ h));
        }

        return out;
    }

    /**
     * Mixes one int with seed through bitCount, rotations and masks into a single int. No state
     * survives between calls.
     */
    public int mixValue(int value) {
        int hA = value ^ this.seed;
        int bitsMix = Integer.bitCount(hA) ^ 0x21d867a4;
        int seedValue = this.seed;
        // hA * seedValue wraps on overflow. c therefore depends on value both through hA and
        // through the population count held in bitsMix.
        int c = 567830436 + (bitsMix + seedValue - hA * seedValue);

        if (c - c > 21) {
            int bb = bitsMix + ((c | c) ^ c & 0x277);
            bitsMix = bb & 0x1e6 ^ (bb | c);
        } else {
            c += Integer.rotateLeft(c, seedValue & 0x1f) + (c - bitsMix);
        }

        // Addition binds before xor, so the result is (sh + (bitsMix - sh)) ^ (rotl(...,21) +
        // bitsMix).
        int sh = hA + (this.seed + c);
        return sh + (bitsMix - sh)
                ^ Integer.rotateLeft(c + (((bitsMix | c) ^ bitsMix & 0x322) + Integer.rotateRight(c, sh & 0x1f)), 21) + bitsMix;
    }

    /**
     * Combines x, y and seed into one int. y enters only through x ^ y ^ seed, while x also enters
     * alone through ss[0], ss[2] and reverseBytes(x), so swapping the arguments can change the
     * result.
     */
    public int combineInts(int x, int y) {
        int[] ss = new int[3];
        int hx = y ^ x ^ this.seed;
        int hz = Integer.bitCount(hx) ^ 0x21d8689d;
        ss[0] = 567830685 - x;
        ss[1] = (567830685 + hz) * 267;
        ss[2] = 0x21d8689d ^ x;

        // Each of the three taps is folded into hz together with hx ^ 0x21d8689d. & binds before
        // the inner ^.
        for (int j = 0; j < 3; j++) {
            hz ^= ((ss[j] | hz) ^ hz & 0x1b0) + (hx ^ 0x21d8689d);
        }

        int h = hz * hx;
        int rev = Integer.reverseBytes(x) ^ h;

        // The do-while runs four times, with i going 4, 3, 2, 1. The rotation by seed & 31 is the
        // same in every round.
        int i = 4;
        do {
            int t = h + ((rev + h) * 579 + (hx + rev) * 681);
            h = t + Integer.rotateLeft(t, this.seed & 0x1f);
        } while (--i > 0);

        // Minus binds before xor: (rev - (hx >> (h & 31))) ^ (hx ^ rotl(h,10)).
        return rev - (hx >> (h & 0x1f)) ^ (hx ^ Integer.rotateLeft(h, 10));
    }

    /**
     * Maps up to 32 bytes to a byte array of the same length. seedBoost is xored with seed so one
     * instance can produce different streams per call. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedBoost) {
        int t = seedBoost ^ this.seed;
        int reversed = Integer.reverse(t);
        int u = 567829762;
        int s = reversed ^ 0x21d86502;

        int m = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];

        for (int p = 0; p < m; p++) {
            // Java bytes are signed, so v is -128..127 in arithmetic: 0xFF reads as -1.
            byte v = data[p];

            int tmp = t - (t * u ^ u - v) + Integer.rotateLeft(s, s & 0x1f);
            int h = this.seed + tmp ^ u - u;

            // lowestOneBit(h) ^ h clears h's lowest set bit, and the low two bits of that choose
            // the branch. Selectors 2 and 3 both take the final else.
            int sel = (Integer.lowestOneBit(h) ^ h) & 3;

            if (sel == 0) {
                u += h - v ^ (tmp + h) * 123;
            } else if (sel == 1) {
                tmp -= tmp ^ tmp;
            } else {
                h += (h | u) ^ h & 0x89;
            }

            t = tmp ^ u * h + (Integer.reverse(tmp) ^ u);
            s = h ^ h + u - (u ^ u);

            // The cast keeps only the low 8 bits of (rotl(u,21) - s) ^ t.
            out[p] = (byte) (Integer.rotateLeft(u, 21) - s ^ t);
        }

        return out;
    }

    /** Scrambles each value with xor-rotate rounds. */
    public int[] foldInts(int[] source) {
        // x, b and h carry across elements, so each output depends on the current value and on the
        // state left by earlier values.
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int b = 567830424;
        int h = reversed ^ 0x21d86798;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = source[i];
            // sum joins the input with the running b. It feeds both mix and, through the xor on
            // the next line, b itself.
            int sum = b + v;
            int mix = x ^ (x + x) * 993 + sum * 171;
            b ^= Integer.bitCount(b) ^ h ^ sum;

            // Three rounds shift mix right without sign extension by b's low bits and feed the
            // result back into b. mix is then replaced from b, so later rounds reuse b rather than
            // the original mix.
            for (int j = 0; j < 3; j++) {
                b += mix >>> (b & 0x1f);
                mix = b - this.seed;
            }

            int tail = mix + (h + mix);
            h ^= h + b - ((b | tail) ^ b & 0x10c);
            x = tail ^ (h ^ h) + (v + h) * 673;

            // The element result is (rotl(b,31) - h) ^ x.
            out[i] = Integer.rotateLeft(b, 31) - h ^ x;
        }

        return out;
    }

    /**
     * Builds a new ordered map with keys prefix + key + hex suffix and values as strings. The
     * suffix words s, x and hz never read the key text, so suffixes depend only on seed and the
     * entry's position in iteration order.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int x = 567830188;
        int hz = bits ^ 0x21d866ac;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null)
            return out;

        if (prefix == null)
            prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf maps a null key to "null" and a null value, below, to "null".
            String name = String.valueOf(e.getKey());

            int v = x ^ s + x;
            // & binds before ^: the branch compares (s | hz) ^ (s & 0x322) with hz.
            if (((s | hz) ^ s & 0x322) != hz) {
                x = s ^ s ^ v;
            } else {
                x = v - hz + (hz ^ hz);
            }

            hz = (x << (this.seed & 0x1f)) + (Integer.reverse(x) ^ x);

            // The do-while runs twice, with r equal to 2 and then 1, and r itself feeds the hz
            // update.
            int r = 2;
            do {
                if ((Integer.bitCount(s) ^ x) >= hz) {
                    s += (this.seed | x) ^ x & 0x69;
                } else {
                    hz += (Integer.reverseBytes(r) ^ hz) + (x - r);
                }
            } while (--r > 0);

            // Addition binds before xor, so the suffix is the unsigned hex of (rotl(x,22) + hz) ^
            // s: one to eight lowercase digits.
            String suffix = Integer.toHexString(Integer.rotateLeft(x, 22) + hz ^ s);
            // If the built key repeats an earlier one, put replaces that entry's value.
            out.put(prefix + name + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long. Null or empty data skips the loop and returns the
     * packing of the initial words.
     */
    public long foldLongs(long[] data) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int y = 567829819;
        int hz = reversed ^ 0x21d8653b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            // data[n - 1 - i] walks from index n-1 down to 0. With 40 elements, indices 31 down to
            // 0 are read and 32..39 are never read.
            long t = data[n - 1 - i];
            // The two halves are xored into one int: 0x0000000100000002 folds to 3. Longs that
            // differ only by swapping their halves fold to the same int.
            int folded = (int) (t ^ t >>> 32);

            // Four rounds, each picking its branch by comparing rotl(hz, seed & 31) with 23.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(hz, this.seed & 0x1f) == 23) {
                    hz = hz ^ y ^ Integer.rotateRight(hz, x & 0x1f);
                } else {
                    x += y >> (y & 0x1f) ^ hz + y;
                }
            }

            x += y - x;
            int s = y ^ hz * folded;
            int mix = s + Integer.rotateLeft(s, s & 0x1f)
                    ^ Integer.rotateLeft(hz, folded & 0x1f) - (Integer.lowestOneBit(hz) ^ hz);
            y = mix ^ (mix * hz ^ mix - this.seed);
        }

        // The high half is (rotl(y,29) - hz) ^ x, and the low half is y masked free of sign
        // extension.
        return (long) (Integer.rotateLeft(y, 29) - hz ^ x) << 32 ^ y & 0xffffffffL;
    }

    /** Returns a cumulative sum-like sequence encoded as longs. */
    public long[] cumulativeLongs(int[] source) {
        // nn, qq and cur carry across elements, and the running total acc turns each element's
        // word into a prefix sum.
        int nn = this.seed;
        int seedBits = Integer.bitCount(nn);
        int qq = 567830451;
        int cur = seedBits ^ 0x21d867b3;
        int outTotal = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[outTotal];

        // acc starts at 0, so out[0] is the first packed word itself, and out[i] - out[i-1] gives
        // back word i under wrapping subtraction.
        long acc = 0L;

        for (int i = 0; i < outTotal; i++) {
            int value = source[i];
            if (qq * qq >= cur) {
                qq ^= (qq | cur) ^ qq & 0x135;
            } else {
                cur += Integer.reverse(nn) ^ qq;
            }

            // The value enters bit-reversed, so its high bits land in the low end of the mix.
            int t = nn + ((cur ^ cur) + (Integer.reverse(value) ^ qq));
            nn = t ^ (Integer.reverseBytes(cur) ^ t);

            // Each of the four rounds multiplies cur by seed, so cur is scaled by seed to the
            // fourth power each element (mod 2^32).
            for (int r = 0; r < 4; r++) {
                qq ^= cur - cur;
                cur *= this.seed;
            }

            cur = (cur ^ (qq + qq) * 903) + (nn - qq);
            qq += this.seed * qq;
            // The high half is (rotl(qq,19) + cur) ^ nn, and the low half is qq unsigned. The long
            // addition wraps modulo 2^64 on overflow.
            acc += (long) (Integer.rotateLeft(qq, 19) + cur ^ nn) << 32 ^ qq & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * The parameter seed shadows the field, so the field is reached only as this.seed. x starts
     * from both, letting callers key the output. Null data gives an empty array.
     */
    public byte[] mixBytesWithKey(byte[] data, int seed) {
        int x = seed ^ this.seed;
        int bits = Integer.bitCount(x);
        int z = 567830250;
        int y = bits ^ 0x21d866ea;

        int m = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];

        for (int p = 0; p < m; p++) {
            byte v = data[p];
            int seedValue = this.seed;
            int hold = x + (seedValue + z ^ x + seedValue);
            // The byte is sign-extended before masking, but & 0x1f still yields 0..31: -1 gives
            // 31.
            int sh = v & 0x1f;
            int mix = z ^ hold * hold + Integer.rotateRight(z, sh);
            x = hold + (this.seed + mix) * 769;

            int self = mix | mix;
            y ^= mix & 0x145 ^ self ^ (mix + mix) * 29;
            int ysh = y & 0x1f;

            // mix shifted left by y's low five bits is compared signed against x, which decides
            // whether x and z both change or only z.
            if (mix << ysh <= x) {
                x ^= Integer.rotateRight(mix, ysh);
                z = mix - (y >> sh);
            } else {
                z = mix & 0x217 ^ self;
            }

            // Only the low 8 bits of (rotl(z,26) - y) ^ x are kept.
            out[p] = (byte) (Integer.rotateLeft(z, 26) - y ^ x);
        }

        return out;
    }

    /**
     * Values are copied unchanged through String.valueOf. Only keys are rewritten, as prefix + key
     * + hex suffix, where the suffix depends on the key's hashCode and on every earlier entry
     * through a, sa and h.
     */
    public Map<String, String> hashMapValues(Map<String, String> source, String prefix) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int sa = 567829880;
        int h = bits ^ 0x21d86578;
        Map<String, String> out = new LinkedHashMap<String, String>();

        if (source == null) {
            return out;
        }

        if (prefix == null)
            prefix = "";

        for (Map.Entry<String, String> e : source.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();

            // a += seed ^ a advances a once per entry before the branch reads it.
            a += this.seed ^ a;
            sa -= a << (sa & 0x1f);
            // sa * a wraps before the signed comparison with h.
            if (sa * a <= h) {
                h += (sa + h) * 923;
                sa -= Integer.rotateRight(sa, a & 0x1f);
            } else {
                a = (sa + h) * 309 - (a - hash);
            }

            h = h + (this.seed + h - hash * h) + ((sa + a) * 125 ^ a - a);
            // Addition binds before xor: the suffix is hex of (rotl(sa,17) + h) ^ a. A repeated
            // built key overwrites the earlier value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(sa, 17) + h ^ a),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the reversed input into chunks using hash-driven boundaries.
     */
    public List<String> splitChunks(String input) {
        // Null becomes "", which returns an empty list.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int sa = 567830386;
        int sb = reversed ^ 0x21d86772;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are processed.
        int n = Math.min(input.length(), 64);

        List<String> seg = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from index n-1 down to 0, so "abc" is handled as c, b, a, and
            // joining the chunks gives "cba".
            char ch = input.charAt(n - 1 - i);

            // Three rounds feed state back into itself, shifted by seed & 31.
            for (int q = 0; q < 3; q++) {
                state = (state ^ sa * state) << (this.seed & 0x1f) ^ sa - sb;
            }

            int hx = sb - ((sa + state) * 677 ^ sb * state);
            // The selector depends only on sa, which is updated from the previous character.
            int sel = (sa + sa) * 397 & 3;
            if (sel == 0) {
                state = Integer.rotateRight(state, this.seed & 0x1f) ^ sa >> (ch & 0x1f);
            } else if (sel == 1) {
                state ^= Integer.reverse(ch) ^ hx;
            } else if (sel == 2) {
                state -= (this.seed | sa) ^ sa & 0x130;
            } else {
                hx = Integer.rotateLeft(sa, sa & 0x1f) ^ (sa ^ state);
            }

            sb = hx + ch + (state - state);
            int hh = sa * state ^ (state + state) * 217;
            int k = hh - (hh ^ ch);
            sa = k - (k + ch);

            // The character is appended before the boundary test, so every emitted chunk holds at
            // least one character and none is empty.
            buf = buf.append(ch);

            // Mask 6 tests bits 1 and 2. A chunk closes after this character when both are zero.
            if (((Integer.rotateLeft(sa, 19) ^ state ^ sb) & 6) == 0) {
                seg.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Whatever follows the last boundary becomes the final chunk, so the chunks together
        // always cover all n characters.
        if (buf.length() > 0)
            seg.add(buf.toString());
        return seg;
    }

    /** Returns a running xor of 64-bit digests of the values. */
    public long[] digestEntries(int[] source) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int a = 567830709;
        int b = bits ^ 0x21d868b5;
        int total = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[total];

        // acc is a running xor. out[0] is the first packed word, and out[i] ^ out[i-1] gives back
        // word i.
        long acc = 0L;

        for (int i = 0; i < total; i++) {
            int value = source[i];

            // kk runs 2, 1, 0, so a is xored with itself shifted right by 2, then 1, then 0 bits;
            // the last round leaves tb ^ tb, which is zero.
            for (int kk = 2; kk >= 0; kk--) {
                int tb = a + (b - state);
                a = tb ^ tb >> (kk & 0x1f);
            }

            int t = state + Integer.rotateRight(state, state & 0x1f);
            state = t - (b ^ this.seed ^ b * b)
                    + (Integer.rotateLeft(a, this.seed & 0x1f) ^ ((b | a) ^ b & 0x25));
            b -= state + a ^ Integer.rotateLeft(b, state & 0x1f);

            // The high half is rotl(a,15) ^ state ^ b, and the low half is a, masked so its sign
            // does not spill into the high half.
            acc ^= (long) (Integer.rotateLeft(a, 15) ^ state ^ b) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /** Scales doubles by a hashed factor derived from seeds. */
    public double[] scaleDoubles(double[] source) {
        // The starting words come from seed, and then acc, o and sum carry across elements. A null
        // source gives an empty array.
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int o = 567830154;
        int sum = reversed ^ 0x21d8668a;
        int n = source == null ? 0 : Math.min(source.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. 1.0 and 2.0 both
            // have all-zero low words, so they feed the same two.
            int two = (int) Double.doubleToLongBits(source[i]);
            int y = sum + (sum - two);
            int t = o ^ o - this.seed;
            int z = t - (t ^ y);

            // shift runs 2, 1, 0. Each round compares z shifted by that amount with the shift
            // value.
            for (int shift = 2; shift >= 0; shift--) {
                if (z >> (shift & 0x1f) == shift) {
                    y = (y + z) * 407;
                } else {
                    z -= z + z;
                }
            }

            acc += y - acc;
            if ((y ^ z) > acc) {
                y += ((z | y) ^ z & 0x196) - (z - acc);
                o = z + (acc + z);
            } else {
                o = z ^ ((acc | y) ^ acc & 0x14e) + (y + acc);
            }

            sum = y + ((two | y) ^ y & 0x1e4 ^ o * two);
            // The multiplier ((…) & 0x7f) + 1 lies in 1..128 and the divisor |sum| + 1 is at least
            // 1, so |out| is at most 128 times |source|. sum is cast to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483649.0 instead of overflowing. NaN stays NaN,
            // infinities keep their sign, and zero stays zero.
            out[i] = source[i] * (((Integer.rotateLeft(o, 14) - sum ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) sum) + 1.0);
        }

        return out;
    }

    /** Appends a hashed suffix to each entry key, after the signal prefix. */
    public Map<String, String> digestEntriesMap(Map<String, String> source, String signal) {
        // The local seed starts equal to the field and is reassigned per entry at the update
        // further down, while this.seed stays fixed. The loop mixes both.
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int phi = 567830189;
        int delta = reversed ^ 0x21d866ad;
        Map<String, String> sink = new LinkedHashMap<String, String>();

        // A null source returns an empty map, and a null signal is treated as empty.
        if (source == null) {
            return sink;
        }

        if (signal == null) {
            signal = "";
        }

        for (Map.Entry<String, String> record : source.entrySet()) {
            String head = String.valueOf(record.getKey());
            // String.valueOf first turns a null key into "null", so mix is "null".hashCode() in
            // that case.
            int mix = head.hashCode();

            int gamma = Integer.rotateLeft(delta, this.seed & 0x1f) ^ seed + seed;
            phi -= (Integer.reverseBytes(mix) ^ phi) - seed * gamma;

            // Two rounds fold the key hash into phi. The local seed shifted right by the field's
            // low bits is subtracted each round.
            for (int r = 0; r < 2; r++) {
                phi = (phi ^ (gamma ^ gamma) - phi * mix) - (seed >> (this.seed & 0x1f));
            }
            // Three rounds stir gamma with phi and the field's population count.
            for (int r = 0; r < 3; r++) {
                gamma = (gamma + phi) * 111 + (Integer.bitCount(this.seed) ^ phi);
            }

            int scale = seed ^ phi + phi + (mix + gamma);
            // The local seed carries into the next entry, so later suffixes depend on earlier
            // keys.
            seed = scale ^ this.seed + scale;
            delta = gamma ^ (gamma ^ phi ^ (phi + seed) * 523);

            // Addition binds before xor: the key text is followed by the hex of (rotl(phi,23) +
            // delta) ^ seed.
            String shortTag = head + Integer.toHexString(Integer.rotateLeft(phi, 23) + delta ^ seed);

            // The signal goes first, then the key text and suffix. A duplicate built key replaces
            // the earlier value.
            sink.put(signal + shortTag, String.valueOf(record.getValue()));
        }

        return sink;
    }

    /** Splits text into hash-keyed chunks. */
    public List<String> chunkString(String source) {
        // The local seed shadows the field and evolves per character, while this.seed stays the
        // fixed key.
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int m1 = 567830363;
        int offset = reversed ^ 0x21d8675b;
        if (source == null) {
            source = "";
        }
        int span = Math.min(source.length(), 64);

        List<String> buffer = new ArrayList<String>();
        StringBuilder cursor = new StringBuilder();

        // Characters are read in forward order, unlike splitChunks, so joining the chunks
        // reproduces the first 64 characters.
        for (int i = 0; i < span; i++) {
            char current = source.charAt(i);

            int t1 = m1 - (Integer.rotateRight(seed, this.seed & 0x1f) - (seed ^ m1));
            offset ^= ((offset | seed) ^ offset & 0x35c) - (Integer.highestOneBit(t1) ^ t1);
            seed ^= Integer.rotateLeft(t1, seed & 0x1f);

            int q0 = t1 + (seed - offset);

            // b runs 3 down to 0 with a signed test seed + b > 5. With a large negative seed, all
            // four rounds take the second branch.
            for (int b = 3; b >= 0; b--) {
                if (seed + b > 5) {
                    offset ^= (seed + seed) * 769;
                } else {
                    seed ^= q0 - this.seed;
                }
            }

            // Three taps built from the current words are each folded into seed. Mask 7 on the
            // last tap keeps only the low bits of m1.
            int[] taps = new int[3];
            m1 = q0 + (q0 - current);
            taps[0] = Integer.bitCount(this.seed) ^ seed;
            taps[1] = seed * offset;
            taps[2] = (m1 | seed) ^ m1 & 7;
            for (int b = 0; b < 3; b++) {
                seed ^= taps[b] * m1 ^ this.seed + offset;
            }

            cursor = cursor.append(current);

            // Mask 2 tests bit 1 alone, so a chunk closes after this character when that bit is
            // zero.
            if (((Integer.rotateLeft(m1, 13) - offset ^ seed) & 2) == 0) {
                buffer.add(cursor.toString());
                cursor = new StringBuilder();
            }
        }

        // Any trailing characters after the last boundary form the final chunk.
        if (cursor.length() > 0)
            buffer.add(cursor.toString());
        return buffer;
    }

    /**
     * Returns the last index whose hashed value equals the probe, or -1.
     */
    public int findIndexKeyed(int[] source, int seedBoost) {
        // seedBoost both keys the starting state and serves as the probe value compared at each
        // position.
        int k = this.seed ^ seedBoost;
        int bits = Integer.bitCount(k);
        int offset = 567830397;
        int next = bits ^ 0x21d8677d;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int result = -1;

        for (int pos = 0; pos < limit; pos++) {
            int value = source[pos];

            int index;
            // Unless offset ^ k equals 9, offset and index are both rebuilt from k and next.
            // Otherwise index comes from seed and offset alone.
            if ((offset ^ k) != 9) {
                offset ^= Integer.rotateRight(k, offset & 0x1f) - (Integer.reverseBytes(k) ^ next);
                index = Integer.rotateRight(next, this.seed & 0x1f) - (offset ^ next);
            } else {
                index = (this.seed | offset) ^ offset & 0x7d;
            }

            // The value enters k through value * next. k, offset and next then carry to the next
            // position, so the probe value at pos depends on all earlier elements.
            k = (k ^ index) - ((offset ^ offset) - value * next);
            int s = Integer.rotateRight(k, next & 0x1f);
            int adj = s ^ Integer.rotateLeft(s, this.seed & 0x1f) - (offset - s);
            offset ^= (offset ^ adj) - (k - k);
            next = adj + (k >>> (this.seed & 0x1f) ^ adj - offset);

            // The last matching position wins. -1 remains when nothing matches or when source is
            // null or empty, and only the first 32 elements are checked.
            if ((Integer.rotateLeft(offset, 2) - next ^ k) == seedBoost) {
                result = pos;
            }
        }

        return result;
    }

    /** Folds 64-bit values, last to first, into one 64-bit digest. */
    public long foldLongsAlt(long[] data) {
        // Starts from seed's population count and constants, then folds up to 32 longs read from
        // the last of the first 32 down to index 0.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mixA = 567830648;
        int mixB = bits ^ 0x21d86878;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long t = data[n - 1 - i];
            // As in foldLongs, the halves are xored, so 0x0000000100000002 folds to 3.
            int folded = (int) (t ^ t >>> 32);
            mixA ^= state;
            state += mixB >>> (mixA & 0x1f);

            for (int r = 0; r < 3; r++) {
                // mixA ^ state equals mixA exactly when state is zero, so only a zero state takes
                // the first branch.
                if ((mixA ^ state) == mixA) {
                    mixB += (this.seed ^ mixB) + (mixB + mixA) * 233;
                } else {
                    state += mixB << (state & 0x1f);
                }
            }

            mixB = mixB - state ^ mixB;

            // The do-while runs twice. folded reaches mixA only when rotl(state, mixB & 31) equals
            // mixB.
            int rounds = 3;
            do {
                if (Integer.rotateLeft(state, mixB & 0x1f) == mixB) {
                    mixA -= Integer.reverseBytes(folded) ^ mixA;
                } else {
                    mixB += mixB >> (mixA & 0x1f);
                }
            } while (--rounds > 0);
        }

        // The high half is (rotl(mixA,25) + mixB) ^ state, and the low half is mixA unsigned.
        return (long) (Integer.rotateLeft(mixA, 25) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /** Splits the reversed input into hash-keyed chunks. */
    public String[] splitChunksToArray(String input) {
        // Null becomes "", which returns an empty array. Only the first 64 characters are used,
        // read back to front.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mixA = 567830531;
        int mixB = bits ^ 0x21d86803;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        List<String> seg = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reading from n-1 down to 0 reverses the text, so joining the returned chunks gives
            // the reverse of the first 64 characters.
            char ch = input.charAt(n - 1 - i);
            // Addition binds before &, so the selector is the low two bits of state + state.
            int sel = state + state & 3;
            if (sel == 0) {
                mixA ^= mixA + state - (mixB << (state & 0x1f));
            } else if (sel == 1) {
                state = mixB ^ mixB ^ mixB << (mixB & 0x1f);
            } else if (sel == 2) {
                state -= (mixB ^ state) - Integer.rotateLeft(state, ch & 0x1f);
            } else if (sel == 3) {
                state += Integer.rotateLeft(state, mixB & 0x1f);
            } else {
                Integer.rotateLeft(mixA, state & 0x1f);
            }

            // state is rotated by its own low five bits, and mixB is rebuilt from that and mixA.
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            mixB = rotated - rotated * mixA;
            int t = state ^ (mixB >>> (mixB & 0x1f)) + (Integer.reverseBytes(this.seed) ^ mixB);
            state = t + (mixB >>> (this.seed & 0x1f) ^ t - ch);
            mixA -= Integer.reverseBytes(mixA) ^ mixB;

            buf = buf.append(ch);

            // Mask 6 tests bits 1 and 2. A boundary follows this character when both are zero.
            if (((Integer.rotateLeft(mixA, 1) ^ state ^ mixB) & 6) == 0) {
                seg.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0)
            seg.add(buf.toString());
        // The list is copied into a new array of exactly its size.
        return seg.toArray(new String[seg.size()]);
    }

    /**
     * Mixes one int with seed into one int through byte reversal, a selector branch and a final
     * rotation. Nothing carries between calls.
     */
    public int scrambleValue(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 567830118;
        int mixB = reversed ^ 0x21d86666;
        int sel = mixed << 6 & 3;

        if (sel == 0) {
            acc = 0x21d86666 ^ ((mixed | value) ^ mixed & 0x205);
        } else if (sel == 1) {
            mixed ^= (mixed >>> (value & 0x1f)) - (this.seed ^ mixed);
        } else if (sel == 2) {
            acc = Integer.rotateRight(567830118, this.seed & 0x1f) ^ (mixB + mixed) * 249;
        }

        // doubled is mixed + mixed, which wraps on overflow. It appears in both the rotated term
        // and the final sum.
        int doubled = mixed + mixed;
        // The whole result is (rotl(...,25) + doubled) ^ mixed, since addition binds before xor.
        return Integer.rotateLeft(acc - ((acc ^ value) + doubled) - (value ^ doubled), 25) + doubled ^ mixed;
    }

    /**
     * Like generateLongs, count is clamped to 0..64 and xored into the start, so the longs depend
     * only on seed and count.
     */
    public List<Long> generateLongsAlt(int count) {
        int mixed = this.seed ^ count;
        int reversed = Integer.reverse(mixed);
        int mixA = 567830648;
        int mixB = reversed ^ 0x21d86878;

        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int seedValue = this.seed;
            // & binds before ^: (mixed | mixed) ^ (mixed & 0x1d) is added together with (mixB ^
            // seed), and then seed is subtracted.
            int t = mixA + ((mixB ^ seedValue) + ((mixed | mixed) ^ mixed & 0x1d)) - seedValue;

            // Two rounds feed seed into mixB and the bit-reversed mixed into mixed, so mixed keeps
            // changing even though no input is read.
            for (int r = 0; r < 2; r++) {
                mixB += this.seed ^ mixed;
                mixed += Integer.reverse(mixed) ^ t;
            }

            mixA = t - (mixed * mixed + (mixB + t) * 549);
            // The high half is (rotl(mixA,27) + mixB) ^ mixed, and the low half is mixA without
            // sign extension.
            res.add(Long.valueOf((long) (Integer.rotateLeft(mixA, 27) + mixB ^ mixed) << 32 ^ mixA & 0xffffffffL));
        }

        return res;
    }

    /** Splits text into hash-keyed chunks. */
    public String[] chunkStringToArray(String input) {
        // Null becomes "". Characters are read forward, so joining the chunks gives back the first
        // 64 characters.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mixA = 567830611;
        int mixB = reversed ^ 0x21d86853;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        List<String> seg = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = mixA ^ mixB * mixA;

            for (int r = 0; r < 2; r++) {
                // The shift uses the character's low five bits; the character is sign-free, so 'a'
                // (97) gives 1.
                t = (mixB << (ch & 0x1f)) - ((mixB + state) * 393 + this.seed * mixB);
            }

            mixA = t ^ (Integer.rotateLeft(state, ch & 0x1f) ^ state >> (state & 0x1f));
            state -= mixA ^ mixA;

            buf = buf.append(ch);

            // Mask 1 tests only bit 0, so a boundary follows this character when the combined word
            // is even.
            if (((Integer.rotateLeft(mixA, 12) ^ state ^ mixB) & 1) == 0) {
                seg.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0)
            seg.add(buf.toString());
        return seg.toArray(new String[seg.size()]);
    }

    /**
     * Maps up to 32 bytes to an array of the same length, keyed by boost ^ seed. Null data gives
     * an empty array.
     */
    public byte[] mixBytesRounds(byte[] data, int boost) {
        int mixed = boost ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 567830068;
        int mixB = reversed ^ 0x21d86634;

        int m = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];

        for (int p = 0; p < m; p++) {
            byte v = data[p];
            int t = mixed + mixB * acc;

            // The do-while runs twice, with rounds equal to 2 and then 1, and both the comparison
            // and the rotation read rounds.
            int rounds = 2;
            do {
                if ((t ^ acc) <= rounds) {
                    t -= Integer.highestOneBit(this.seed) ^ t;
                } else {
                    acc -= acc + t + Integer.rotateLeft(mixB, rounds & 0x1f);
                }
            } while (--rounds > 0);

            // v is a signed byte, so 0x80 adds -128 to acc.
            int sum = acc + v;
            mixB = sum + sum;
            mixed = t - (v * mixB ^ (mixB ^ t));

            // The shift comes from mixB's low five bits and is used both for the left shift here
            // and for the arithmetic right shift of u below.
            int shift = mixB & 0x1f;
            int u = acc - ((mixed << shift) + (mixed + mixB) * 373);
            if ((Integer.highestOneBit(u) ^ u) > mixB) {
                u -= mixed * mixB;
            } else {
                mixed ^= Integer.rotateRight(mixed, this.seed & 0x1f);
            }

            // >> keeps the sign, so a negative u stays negative before the xor.
            acc = u >> shift ^ (mixB + mixB) * 909;
            // Only the low 8 bits of rotl(acc,3) ^ mixed ^ mixB are kept.
            out[p] = (byte) (Integer.rotateLeft(acc, 3) ^ mixed ^ mixB);
        }

        return out;
    }

    /**
     * Groups up to 32 values into at most 14 buckets keyed 0..13, in first-use order. A null
     * source gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] source) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mixA = 567830163;
        int mixB = reversed ^ 0x21d86693;
        int n = source == null ? 0 : Math.min(source.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int cur = source[i];
            // & binds before ^ at each level: state loses (state ^ (state & 0x1a0)) ^ (mixB *
            // cur).
            state -= (state | state) ^ state & 0x1a0 ^ mixB * cur;
            int t = mixB ^ ((state | mixB) ^ state & 0x167);

            // The test compares state shifted by seed's low five bits with 14 and decides whether
            // mixA and t change or state does.
            if (state << (this.seed & 0x1f) != 14) {
                mixA -= mixA - this.seed;
                t -= Integer.reverseBytes(this.seed) ^ state ^ (t ^ t);
            } else {
                state ^= Integer.reverse(mixA) ^ t;
            }

            // t cancels out, so mixB becomes the byte-reversed cur. For example, cur 0x01020304
            // gives 0x04030201, and the stored value below is 0x01020304 ^ 0x04030201 =
            // 0x05010105.
            mixB = t ^ (Integer.reverseBytes(cur) ^ t);
            // Clearing the sign bit keeps the slot in 0..13: -1 masks to 2147483647, and
            // 2147483647 % 14 = 1.
            int slot = ((Integer.rotateLeft(mixA, 8) ^ state ^ mixB) & 0x7fffffff) % 14;

            // A bucket list is created on first use and then reused, so one slot can collect
            // several values.
            List<Integer> bucketList = out.get(slot);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(slot, bucketList);
            }

            bucketList.add(Integer.valueOf(cur ^ mixB));
        }

        return out;
    }

    /**
     * Mixes one int with seed into one int; nothing carries over between calls.
     */
    public int foldValue(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 567830129;
        int mixB = reversed ^ 0x21d86671;
        int t = mixed - (Integer.reverse(mixB) ^ 0x21d86671);
        int seedValue = this.seed;
        // >>> by value's low bits keeps t's sign bit out of the shifted term.
        int u = t - ((t >>> (value & 0x1f)) - (t + seedValue) * 961);

        // & binds before ^: the selector is the low two bits of (mixB | value) ^ (mixB & 0x326),
        // and selectors 2 and 3 share the final branch.
        int sel = ((mixB | value) ^ mixB & 0x326) & 3;
        if (sel == 0) {
            acc = 0x21d86671 ^ (mixB + 567830129) * 79 + (seedValue + 567830129) * 657;
        } else if (sel == 1) {
            acc = 567830129 - (567830129 - mixB - (u ^ value));
        } else {
            u += u * 567830129 + (u << 17);
        }

        // Two rounds: u absorbs mixB and the bit-reversed value, and then mixB becomes acc * u.
        for (int r = 0; r < 2; r++) {
            u -= (mixB ^ acc) + (mixB ^ Integer.reverse(value));
            mixB = acc * u;
        }

        // Addition binds before xor and shift before addition: (rotl(acc,21) - mixB) ^ (u + (acc
        // >> (mixB & 31))).
        return Integer.rotateLeft(acc, 21) - mixB ^ u + (acc >> (mixB & 0x1f));
    }

    /**
     * Combines x, y and seed into one int. As with combineInts, x also enters on its own, so
     * swapping the arguments can change the result.
     */
    public int combineIntsAlt(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int mixB = Integer.reverseBytes(mixed) ^ 0x21d865b8;
        // The low two bits of mixed rotated left by 24, which are bits 8 and 9 of mixed, choose
        // one of four ways to build acc.
        int sel = Integer.rotateLeft(mixed, 24) & 3;
        int acc;

        if (sel == 0) {
            acc = (x * mixB ^ (Integer.highestOneBit(this.seed) ^ 0x21d865b8)) + 567829944;
        } else if (sel == 1) {
            int t = x + 567829944 ^ Integer.rotateLeft(mixed, this.seed & 0x1f);
            acc = t ^ 0x21d865b8;
        } else if (sel == 2) {
            acc = (this.seed + mixed) * 853 - (567829944 + mixB) * 117;
        } else if (sel == 3) {
            int t = 567829944 * mixB;
            acc = t ^ 0x21d865b8;
        } else {
            acc = Integer.rotateLeft(567829944, x & 0x1f) + mixB * mixed;
        }

        // sum = acc + mixed squared, wrapping on overflow.
        int sum = acc + mixed * mixed;
        int u = mixed ^ ((this.seed + mixB) * 123 ^ Integer.rotateRight(mixB, mixB & 0x1f));
        int w = mixB ^ (sum ^ mixB);
        // The final rotation is by 26, and the masked w term and u are added and xored last.
        return Integer.rotateLeft(sum + (this.seed * sum ^ (w ^ w)), 26) + (w - ((w | u) ^ w & 0x3b4)) ^ u;
    }

    /** Counts hashed bucket hits over the reversed input. */
    public int[] bucketCounts(String input) {
        // Returns 8 counters. Each of the first 64 characters adds 1 to 4 to one counter, so the
        // counters sum to between n and 4n.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mixA = 567829971;
        int mixB = bits ^ 0x21d865d3;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] counts = new int[8];

        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);

            // The do-while runs four times, with rounds going 4, 3, 2, 1.
            int rounds = 4;
            do {
                state += mixB * mixA ^ (mixB ^ mixA);
                mixA ^= mixA * this.seed;
            } while (--rounds > 0);

            mixB = mixA ^ state ^ Integer.rotateLeft(state, this.seed & 0x1f);
            int t = mixA + ((state | state) ^ state & 0xbe);
            mixA = t ^ Integer.rotateRight(t, t & 0x1f);

            // The signed sum state + mixA decides whether mixB or mixA is adjusted.
            if (state + mixA <= 1) {
                mixB = ((mixB | mixA) ^ mixA & 0x9a) - (this.seed + state);
            } else {
                mixA -= Integer.highestOneBit(mixB) ^ mixA;
            }

            state += (Integer.bitCount(state) ^ mixA) + state * state;
            // The slot is the masked word % 8, in 0..7, and the weight is (mixB & 3) + 1: low bits
            // 10 add 3 and low bits 00 add 1.
            counts[((Integer.rotateLeft(mixA, 30) - mixB ^ state) & 0x7fffffff) % 8] += (mixB & 3) + 1;
        }

        return counts;
    }

    /** Encodes the reversed input as printable characters. */
    public String encodeTextRounds(String input) {
        // Null becomes "", which returns "". The output has one character per input character, up
        // to 64.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mixA = 567830358;
        int mixB = bits ^ 0x21d86756;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reading from n-1 down to 0 means the first output character comes from the last
            // processed input character.
            char ch = input.charAt(n - 1 - i);
            int t = mixA ^ ((mixB | mixB) ^ mixB & 0x1a0);
            int u = t ^ (Integer.rotateLeft(state, t & 0x1f) ^ (state ^ ch));

            int rounds = 4;
            // rounds goes 4, 3, 2, 1 and is subtracted into mixB each time, so the four rounds are
            // not identical.
            do {
                int w = mixB - (u - ch);
                mixB = w ^ (Integer.bitCount(w) ^ w) - (state + rounds);
            } while (--rounds > 0);

            mixA = u - (mixB * u - (mixB + state) * 329);
            Integer.rotateLeft(state, mixB & 0x1f);

            // Three rounds subtract seed ^ state from state.
            for (int r = 0; r < 3; r++) {
                state -= this.seed ^ state;
            }

            // Masking with 0x3f and adding 32 gives codes 32..95, printable ASCII from space to
            // underscore: 0 gives ' ' and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(mixA, 24) + mixB ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /** Counts hashed bucket hits over the reversed input. */
    public int[] bucketCountsAlt(String input) {
        // Returns 14 counters fed by the first 64 characters read back to front. Each character
        // adds 1 to 4 to one counter.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mixA = 567830283;
        int mixB = reversed ^ 0x21d8670b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] counts = new int[14];

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = mixA - (mixB ^ state ^ state - mixA);
            int chShift = ch & 0x1f;
            Integer.rotateRight(state, chShift);
            int tShift = t & 0x1f;
            Integer.rotateRight(mixB, chShift);

            // Four rounds feed bit-reversed and rotated copies of state into mixB, with the
            // rotation fixed by t's low five bits.
            for (int r = 0; r < 4; r++) {
                mixB = (mixB ^ Integer.reverse(state)) + Integer.rotateRight(state, tShift);
            }

            mixB ^= this.seed + t;

            // Two rounds compare (seed + t) * 211 with mixB and may replace state with t ^ mixB.
            for (int r = 0; r < 2; r++) {
                if ((this.seed + t) * 211 >= mixB) {
                    state = t ^ mixB;
                } else {
                    state -= state - state;
                }
            }

            // Minus binds before xor: mixA = t ^ (t - ch).
            mixA = t ^ t - ch;
            state += ch * mixA + (this.seed ^ mixA);
            // Clearing the sign bit before % 14 keeps the slot in 0..13: -1 lands in slot 1.
            counts[((Integer.rotateLeft(mixA, 23) ^ state ^ mixB) & 0x7fffffff) % 14] += (mixB & 3) + 1;
        }

        return counts;
    }

    /**
     * Passes value through a new ValueScrambler on each call and then mixes the result with seed.
     * The scrambled value appears again through lowestOneBit in one branch.
     */
    public int mixDerived(int value) {
        int derived = new ValueScrambler().scramble(value);
        int mixed = this.seed ^ derived;
        int reversed = Integer.reverse(mixed);
        int acc = 567830439;
        int mixB = reversed ^ 0x21d867a7;

        for (int round = 0; round < 1; round++) {
            // mixB is mixed with its lowest set bit cleared: 12 (1100) gives 8 (1000).
            mixB = Integer.lowestOneBit(mixed) ^ mixed;
            acc = (mixed | mixB) ^ mixed & 0x10f ^ (Integer.highestOneBit(this.seed) ^ mixed);
        }

        int seedValue = this.seed;
        int t = acc - (mixB - mixB ^ acc + seedValue);

        // The low two bits of mixB ^ mixed pick which word is adjusted before the final mix.
        int sel = (mixB ^ mixed) & 3;
        if (sel == 0) {
            mixB -= mixed - mixed ^ (seedValue + t) * 59;
        } else if (sel == 1) {
            t = (t + t) * 385 - Integer.rotateLeft(t, t & 0x1f);
        } else if (sel == 2) {
            t += Integer.lowestOneBit(derived) ^ mixB ^ (mixed ^ t);
        } else if (sel == 3) {
            t ^= seedValue + mixed - (mixed >> (t & 0x1f));
        } else {
            mixed = (mixB + mixB) * 717 + seedValue * t;
        }

        int u = mixed >>> (mixed & 0x1f) ^ mixB;
        // The result is u xored with (mixed + (mixed + u) * 343) ^ rotl(t,16).
        return u ^ (mixed + (mixed + u) * 343 ^ Integer.rotateLeft(t, 16));
    }

    /** Counts hashed bucket hits over the input. */
    public int[] bucketCountsForward(String input) {
        // Returns 5 counters fed by the first 64 characters in forward order.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mixA = 567830156;
        int mixB = reversed ^ 0x21d8668c;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] counts = new int[5];

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = mixA + (state * ch ^ state - mixA);

            // The low two bits of state, rotated by t's low five bits, pick one of four updates.
            int sel = Integer.rotateLeft(state, t & 0x1f) & 3;
            if (sel == 0) {
                mixB -= state - ch - (t + mixB) * 715;
            } else if (sel == 1) {
                t -= t << (mixB & 0x1f) ^ t + mixB;
            } else if (sel == 2) {
                t ^= this.seed ^ mixB;
            } else {
                t += (this.seed ^ t) - state * t;
            }

            state += mixB * ch;
            mixA = t - (state - ch);
            mixB = Integer.highestOneBit(mixA) ^ mixA ^ state >> (state & 0x1f);
            // Clearing the sign bit before % 5 gives 0..4: -1 lands in slot 2. Each character adds
            // (mixB & 3) + 1.
            counts[((Integer.rotateLeft(mixA, 12) + mixB ^ state) & 0x7fffffff) % 5] += (mixB & 3) + 1;
        }

        return counts;
    }

    /** Splits input into chunks using hash-driven boundaries. */
    public List<String> splitChunksForward(String input) {
        // Null becomes "". Characters are read forward, so joining the chunks gives back the first
        // 64 characters.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mixA = 567830531;
        int mixB = reversed ^ 0x21d86803;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        List<String> seg = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int seedValue = this.seed;
            int t = mixB ^ state - seedValue;
            // & binds before ^ inside each group, so state is rebuilt from state and seed minus a
            // term from mixA and seed.
            state = (state & 0x279 ^ (state | seedValue)) - (mixA & 0x332 ^ (seedValue | mixA));

            // Two rounds may each triple state when t + t is at most state.
            for (int r = 0; r < 2; r++) {
                if (t + t <= state) {
                    state += state + state;
                }
            }

            int shifted = state << (this.seed & 0x1f);
            mixB = t - (state + ch) * 237;
            mixA = shifted ^ ((shifted | ch) ^ shifted & 0x227) - ((state | ch) ^ state & 0x218);

            buf = buf.append(ch);

            // Mask 7 tests the three low bits, so a chunk closes only when all three are zero.
            if (((Integer.rotateLeft(mixA, 13) ^ state ^ mixB) & 7) == 0) {
                seg.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0)
            seg.add(buf.toString());
        return seg;
    }

    /**
     * Encodes the reversed input as printable characters.
     */
    public String encodeText(String source) {
        // The local seed equals this.seed and is never reassigned here.
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int t1 = 567830168;
        int t0 = bits ^ 0x21d86698;
        if (source == null) {
            source = "";
        }
        int span = Math.min(source.length(), 64);

        StringBuilder backbone = new StringBuilder();

        for (int i = 0; i < span; i++) {
            // Characters are read from index span-1 down to 0, so the output's first character
            // encodes the last processed input character.
            char current = source.charAt(span - 1 - i);
            int h0 = (t1 | t0) ^ t0 & 0x34a;
            int h1 = t0 + (t0 + t0) * 723;
            // t1 and t0 carry between characters. The current character enters only through t0,
            // weighted by 629.
            t1 = h0 + (seed + h0) * 361;
            t0 = (h1 ^ (seed + h1) * 37) + (current + seed) * 629;

            // The code is masked to 0..63 and shifted by 32, giving characters from ' ' to '_'.
            backbone.append((char) (((Integer.rotateLeft(t1, 2) - t0 ^ seed) & 0x3f) + 32));
        }

        return backbone.toString();
    }

    /** Hashes a string together with a caller-supplied boost. */
    public int hashStringKeyed(String source, int boost) {
        // boost ^ seed starts v0. The first 64 characters, read forward, are folded into three
        // words, and a null string hashes as "".
        int v0 = boost ^ this.seed;
        int reversed = Integer.reverse(v0);
        int v1 = 567830172;
        int v2 = reversed ^ 0x21d8669c;
        if (source == null) {
            source = "";
        }
        int span = Math.min(source.length(), 64);

        for (int a = 0; a < span; a++) {
            char current = source.charAt(a);
            int seedValue = this.seed;
            // c0 depends only on v2 and seed, and the shifts by seed & 31 are the same for every
            // character.
            int c0 = v2 - (v2 + seedValue + (v2 << (seedValue & 0x1f)));
            int d1 = v1 + ((c0 << (seedValue & 0x1f)) + (c0 + current));
            v0 = d1 << (current & 0x1f) ^ (c0 + c0) * 389;
            int shift = c0 & 0x1f;
            int tail = c0 - ((c0 >> shift) - Integer.rotateLeft(c0, shift));
            v1 = d1 - (d1 - this.seed ^ tail * tail);

            // (v1 + current) * 713 wraps before the signed comparison with current.
            if ((v1 + current) * 713 < current) {
                v2 = tail + ((Integer.reverseBytes(v1) ^ tail) - current * tail);
                v1 += (this.seed ^ v2) - (v0 - v2);
            } else {
                v2 = tail + (v1 - v0 ^ ((v1 | tail) ^ v1 & 0xbd));
            }
        }

        // The result is (rotl(v1,1) - v2) ^ v0.
        return Integer.rotateLeft(v1, 1) - v2 ^ v0;
    }

    /** Counts occurrences by bucket hash of each string. */
    public Map<String, Integer> countOccurrences(String[] source) {
        // Counts occurrences of built keys over the first 32 strings, keeping first-seen order. A
        // null array gives an empty map.
        int m1 = this.seed;
        int reversed = Integer.reverseBytes(m1);
        int t0 = 567830084;
        int t1 = reversed ^ 0x21d86644;
        int t2 = (source == null) ? 0 : Math.min(source.length, 32);

        Map<String, Integer> acc = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < t2; i++) {
            String s0 = source[i];
            // A null string counts with hash 0 and key text "".
            int code = (s0 == null) ? 0 : s0.hashCode();
            // The low two bits of (t0 + code) * 259 choose one of four updates.
            int q0 = (t0 + code) * 259 & 3;
            int q1 = 1;
            if (q0 == 0) {
                int step = t0 + t0 + (t0 - t1);
                t0 -= step;
            } else if (q0 == 1) {
                t1 ^= t0 * code + this.seed * m1;
            } else if (q0 == 2) {
                m1 += (t1 | m1) ^ t1 & 0x344;
            } else if (q0 == 3) {
                int step = (t0 + t0) * 473 - Integer.rotateLeft(m1, this.seed & 0x1f);
                t0 -= step;
            } else {
                t0 ^= (t0 + t1) * 387 - ((t1 | m1) ^ t1 & 0x1db);
            }

            int bs = t1 ^ ((m1 | m1) ^ m1 & 0x25c ^ (Integer.reverse(t1) ^ m1));
            t1 = bs ^ code * t0 + (bs ^ m1);
            m1 -= m1 * m1;
            Integer.rotateLeft(m1, this.seed & 0x1f);
            Integer.rotateLeft(t0, m1 & 0x1f);

            // Four rounds fold t0 and a rotated t1 into m1.
            for (int step = 0; step < 4; step++) {
                m1 = (m1 ^ t0) + Integer.rotateLeft(t1, t1 & 0x1f);
            }

            String s1 = source[i];
            // The key is the trimmed string plus the hex of a 5-bit value, "0" to "1f": 26 gives
            // "1a". The suffix follows the carried state, so the same string at two positions may
            // land under different keys.
            String bucketKey = (s1 == null ? "" : s1.trim())
                    + Integer.toHexString((Integer.rotateLeft(t0, 11) ^ m1 ^ t1) & 0x1f);

            // q1 starts at 1 and becomes the previous count plus 1, so a key seen three times maps
            // to 3.
            Integer cnt = acc.get(bucketKey);
            if (cnt != null) {
                q1 = 1 + cnt.intValue();
            }
            acc.put(bucketKey, q1);
        }

        return acc;
    }

    /**
     * Mixes one int with seed into one int through two conditional rounds and a final rotation by
     * 8.
     */
    public int mixOnce(int input) {
        int a = input ^ this.seed;
        int reversed = Integer.reverseBytes(a);
        int acc = 567829793;
        int key = reversed ^ 0x21d86521;

        for (int t = 0; t < 2; t++) {
            // seed * a wraps before the signed comparison with a, so the branch can change between
            // the two rounds.
            if (this.seed * a >= a) {
                acc -= a;
            } else {
                a = (a + acc) * 731;
            }
        }

        int mix = key ^ Integer.rotateLeft(key, acc & 0x1f);
        int fold = acc + ((this.seed | acc) ^ acc & 0xc8);
        // Addition binds before xor: a ^ (rotl(...,8) + mix).
        return a ^ Integer.rotateLeft(fold ^ fold * a - (fold ^ mix), 8) + mix;
    }

    /** Scrambles values, then sorts them. */
    public int[] sortedMix(int[] source, boolean descending) {
        int acc = this.seed;
        int a = Integer.reverse(acc);
        int mixA = 567830619;
        int b = a ^ 0x21d8685b;
        // A null source gives an empty array, and otherwise at most 32 slots are filled.
        int[] work = (source == null) ? new int[0] : new int[Math.min(source.length, 32)];
        int i = 0;

        while (i < work.length) {
            int sym = source[i];

            int shift = b & 0x1f;
            // acc is shifted left by b's low bits, discarding high bits, and then gains mixA *
            // sym.
            acc = (acc << shift) + mixA * sym;
            int sum = b + mixA;
            int mix;
            // When b + mixA equals acc, a longer formula involving sym builds mix. Otherwise mix
            // is just mixA - sum.
            if (sum == acc) {
                int rr0 = mixA - Integer.rotateRight(mixA, acc & 0x1f);
                mix = rr0 - ((sym + rr0) * 435 + ((this.seed | rr0) ^ rr0 & 0xc4));
            } else {
                mix = mixA - sum;
            }

            mixA = b >>> shift ^ mix + acc * b;
            for (int k = 0; k < 2; k++) {
                mixA ^= (mixA | mixA) ^ mixA & 0xf3;
            }
            b = (this.seed + mixA) * 299;

            // The element result is (rotl(mixA,8) + b) ^ acc, computed before sorting.
            work[i] = Integer.rotateLeft(mixA, 8) + b ^ acc;
            i++;
        }

        // selection sort: largest first when descending, smallest first otherwise
        int x = 0;
        while (x < work.length) {
            // min holds the best index so far, which is the largest value when descending, and is
            // swapped into position x after the scan.
            int min = x, y = x + 1;
            while (y < work.length) {
                boolean better = descending ? work[y] > work[min] : work[y] < work[min];
                if (better)
                    min = y;
                y += 1;
            }
            int tmp = work[x];
            work[x] = work[min];
            work[min] = tmp;
            x++;
        }

        return work;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped, and a null grid
     * returns the packing of the initial words.
     */
    public long foldMatrix(int[][] grid) {
        int limit = 16;
        int z = this.seed;
        int bits = Integer.bitCount(z);
        int h2 = 567829954;
        int mixB = bits ^ 0x21d865c2;
        int row = grid == null ? 0 : Math.min(grid.length, limit);

        for (int i = 0; i < row; i++) {
            int[] dim = grid[i];
            if (dim != null) {
                // Rows may have different lengths, and each is capped at 16 independently.
                int width = Math.min(dim.length, limit);

                for (int j = 0; j < width; j++) {
                    // Cells are read from index width-1 down to 0 within each row, while rows go
                    // top to bottom.
                    int cell = grid[i][width - 1 - j];
                    int mix = mixB + ((mixB | cell) ^ mixB & 0x181);
                    Integer.rotateLeft(h2, z & 0x1f);
                    Integer.rotateRight(h2, h2 & 0x1f);

                    for (int k = 0; k < 2; k++) {
                        z = (z + h2) * 637;
                    }

                    int ss = mix - Integer.rotateRight(h2, this.seed & 0x1f);
                    z = Integer.rotateRight(ss, z & 0x1f) - ss * cell;

                    // The do-while runs three times, with k going 3, 2, 1.
                    int k = 3;
                    do {
                        mixB = h2 * cell;
                        h2 = (this.seed + mixB) * 401;
                    } while (--k > 0);
                }
            }
        }

        // The high half is (rotl(h2,30) - mixB) ^ z, and the low half is h2 unsigned.
        return (long) (Integer.rotateLeft(h2, 30) - mixB ^ z) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles. A null source gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] source) {
        int g = this.seed;
        int bits = Integer.bitCount(g);
        int hz = 567830267;
        int s = bits ^ 0x21d866fb;
        int n = (source == null) ? 0 : Math.min(source.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(source[i]);
            int e = hz + (s + g) * 199;

            // Three rounds each compare e ^ g with s to decide whether s or g changes.
            for (int r = 0; r < 3; r++) {
                if ((e ^ g) == s) {
                    s += Integer.rotateRight(s, g & 0x1f);
                } else {
                    g += this.seed * s;
                }
            }

            g = Integer.lowestOneBit(g) ^ e;
            hz = e - (g + g);

            // The multiplier lies in 1..128 and the divisor |s| + 1 is at least 1, so |out| is at
            // most 128 times |source|; NaN, infinities and signed zeros pass through the scaling.
            out[i] = source[i] * (((Integer.rotateLeft(hz, 19) + s ^ g) & 0x7f) + 1.0)
                    / (Math.abs((double) s) + 1.0);
        }

        return out;
    }

    /** Returns the last index whose hashed value equals the target, or -1. */
    public int indexOfMatchAlt(int[] data, int target) {
        // target seeds h, and h, mixA and mixB carry across the first 32 elements.
        int h = this.seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int mixA = 567829882;
        int mixB = reversed ^ 0x21d8657a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int value = data[i];
            int t = mixA * this.seed ^ (h ^ h);
            int u = t ^ Integer.rotateLeft(t, t & 0x1f) + (h - h);

            // Selectors 0 and 1 have their own branches. Selectors 2 and 3 share the last branch,
            // where the ternary picks the formula.
            int sel = h * u & 3;
            if (sel == 0) {
                h += Integer.rotateRight(mixB, value & 0x1f);
            } else if (sel == 1) {
                u -= this.seed * h ^ h + u;
            } else {
                mixB -= sel != 2 ? (Integer.reverseBytes(value) ^ u) - (u + h) : h - value;
            }

            mixA = h * u - (Integer.highestOneBit(u) ^ mixB);
            // The last position whose mixed word equals target wins, and -1 means no match or
            // empty input.
            if ((Integer.rotateLeft(mixA, 21) ^ h ^ mixB) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Hashes the first 64 characters, read back to front, into one int keyed by salt ^ seed. A
     * null string hashes as "".
     */
    public int hashStringWithSeed(String source, int salt) {
        int key = salt ^ this.seed;
        int reversed = Integer.reverseBytes(key);
        int h0 = 567830247;
        int h1 = reversed ^ 0x21d866e7;
        if (source == null) {
            source = "";
        }
        int n = Math.min(source.length(), 64);

        for (int i = 0; i < n; i++) {
            char current = source.charAt(n - 1 - i);

            // Four rounds compare h1 + key with 19 and otherwise accumulate h1 - key into h0.
            for (int k = 0; k < 4; k++) {
                if (h1 + key == 19) {
                    h1 ^= key - h1;
                } else {
                    h0 += h1 - key;
                }
            }

            int t0 = key - ((Integer.highestOneBit(h1) ^ h1) + Integer.rotateLeft(h1, h0 & 0x1f));
            int seedValue = this.seed;
            h1 -= (h1 << (seedValue & 0x1f)) + Integer.rotateLeft(h1, seedValue & 0x1f);
            h0 ^= (h1 | t0) ^ h1 & 0x216;
            // reverseBytes moves the character's low byte to the top of the int: 'A' (0x41)
            // becomes 0x41000000.
            int delta = Integer.reverseBytes(current) ^ t0;
            int shift = h0 & 0x1f;
            int tmp = t0 + (delta ^ Integer.rotateRight(h0, shift));
            key = tmp ^ (tmp - tmp ^ Integer.rotateRight(tmp, shift));
        }

        // The result is (rotl(h0,15) + h1) ^ key.
        return Integer.rotateLeft(h0, 15) + h1 ^ key;
    }
}
