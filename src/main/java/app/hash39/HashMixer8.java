/*
 * Implements deterministic integer scrambling routines keyed by the public seed field. They
 * include scalar mixers, folds over arrays and grids that pack two 32-bit words into a long,
 * string and byte encoders, map copies with rewritten keys, and splitters that cut text where
 * running hash state says so. Each method starts from local state built from seed and its own
 * arguments and never assigns a field, so calls do not depend on each other or on their order, but
 * changing seed changes every result. Strings are read up to 64 chars, arrays up to 32 elements
 * and grids up to 16 rows of 16 columns, and a null input counts as empty. hashViaHelper is the
 * only method that calls out, to HashMixer2.scramble.
 */
package app.hash39;

import app.hash22.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {
    /**
     * Every method reads this field when it runs, so assigning it between calls changes all later
     * outputs. No method here writes it.
     */
    public int seed = 411907;
    public final long baseKey;

    public HashMixer8() {
        baseKey = 726372126L;
    }

    /**
     * Copies the map with each key rewritten as prefix + key + a hex tag, and each value turned
     * into its String.valueOf form, so a null key or value becomes "null". z carries over from
     * entry to entry, so a key's tag depends on every entry before it in the input's iteration
     * order. The same key can get a different tag in another map. If two rewritten keys collide,
     * the later put replaces the earlier value.
     */
    public Map<String, String> mangleKeys(Map<String, String> input, String prefix) {
        int z = this.seed;
        int h = Integer.bitCount(z) ^ 0x2b4b912a;

        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        // A null map returns before prefix is looked at, so a null prefix only matters for
        // non-null input.
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int core = k.hashCode();

            // single pass; the remaining count feeds the mix
            int times = 1;
            // The post-decrement makes the test see 1, so the body runs once and sees times as 0.
            // Integer.reverseBytes(0) is 0, so the right operand reduces to the constant alone.
            while (times-- > 0) {
                // Addition binds tighter than XOR, so z and the OR'd core are added first and the
                // sum is then XORed with the constant.
                z = z + (0x2b4b912a | core) ^ (Integer.reverseBytes(times) ^ 0x2b4b912a);
            }

            int s0 = this.seed;
            // The rotation distance comes from the seed's low five bits: with the default 411907
            // it is 411907 & 31 = 3.
            int rot = Integer.rotateLeft(z + (726372650 + h)
                    - ((core + 726372650) * 135 ^ (726372650 + s0) * 415), s0 & 31);
            z = (rot ^ (726372650 << (rot & 31)) - (h >>> 1)) + (726372650 >> (h & 31));

            // toHexString gives 1 to 8 lowercase digits with no leading zeros, so tags differ in
            // length. Subtraction runs before the XOR with z.
            String mk = prefix + k + Integer.toHexString(Integer.rotateLeft(726372650, 17) - h ^ z);
            out.put(mk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 columns, skipping null rows, into one long. z, h and acc
     * run on across all cells, so cell order matters. Null or empty input still returns the packed
     * initial state.
     */
    public long hashRowsWide(int[][] rows) {
        int z = this.seed;
        int h = Integer.bitCount(z) ^ 0x2b4b92f8;
        int acc = 726373112;

        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) continue;

            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Columns are read right to left inside the capped width: a row of 20 gives c =
                // 16, so cells 15 down to 0 are read and 16 to 19 are ignored.
                int v = rows[i][c - 1 - j];

                int k = h - (this.seed ^ h);
                // k is rebuilt from h and the seed for every cell; which branch runs depends on
                // how its top bit compares with z.
                if ((Integer.highestOneBit(k) ^ z) <= 31) {
                    k += k + v ^ ((z | acc) ^ z & 0x25a);
                } else {
                    z ^= k * z;
                }

                // Because ^ binds looser than + and -, this is (acc - v) ^ (k + k).
                z = acc - v ^ k + k;
                acc -= (k + acc) * 441;

                // h takes in the byte-reversed seed so the next cell's k differs even when the
                // cell values repeat.
                int seedRev = Integer.reverseBytes(this.seed);
                h = k ^ z ^ (seedRev ^ z);
            }
        }

        int outHi = Integer.rotateLeft(acc, 11) ^ h ^ z;
        // The mask keeps acc as an unsigned low word; without it a negative acc would sign-extend
        // and overwrite the high half with ones.
        return ((long) outHi << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Returns eight counters, one for each bucket. Each of the first 64 characters adds between 1
     * and 4 to one bucket chosen from the running state, so the counts total between n and 4n.
     * Null or empty text gives eight zeros.
     */
    public int[] charHistogram(String s) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 726372885;
        int c = 726373157 - 272;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] h = new int[8];
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            c = c - (c >>> (c & 31));
            a = a ^ (a << (b & 31));

            // The test compares a with a value built from a and c, so the branch taken depends on
            // bits of both.
            if (((a | c) ^ (c & 0x34f)) != a) {
                int v = c;
                v = v ^ (((b + a) * 941) - (ch ^ c));
                c = v ^ Integer.rotateLeft(v, (v & 31));
            } else {
                b = b ^ (((ch + a) ^ (c + a) * 313));
            }

            b ^= (c | b) ^ (c & 0x273);
            // Clearing the sign bit before % 8 keeps the index in 0..7; a negative dividend would
            // give a negative remainder.
            int bucket = ((Integer.rotateLeft(c, 30) ^ a ^ b) & 0x7fffffff) % 8;
            // (b & 3) + 1 is always 1 to 4, so every character raises some bucket.
            h[bucket] += (b & 3) + 1;
        }
        return h;
    }

    /**
     * Reads the first 64 characters from last to first and cuts the reversed sequence into chunks
     * wherever the running state sets a bit to zero. Joined back together, the chunks give the
     * reverse of the characters read. No chunk is empty, and empty or null input gives an empty
     * list.
     */
    public List<String> splitChunks(String s) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 726372748;
        int c = 726373157 - 409;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        ArrayList<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // With n = 5, i = 0 reads index 4 and i = 4 reads index 0.
            int ch = s.charAt(n - 1 - i);

            int t = (c + this.seed) * 623;
            t ^= (a + this.seed) * 103 - (b * a);
            c = b - t - (a ^ this.seed);

            int k = Integer.rotateRight(c, (this.seed & 31));
            a = k + (b << (b & 31));

            // The test uses the sum with the seed, so a wrapped sum can flip which state word is
            // updated.
            if (a + this.seed < 1) a += b - c ^ (c - 1);
            else b -= (b >>> (this.seed & 31)) - ((b | ch) ^ (b & 12));

            cur.append((char) ch);

            // Masking with 2 gives only 0 or 2; a 0 closes the chunk after the character just
            // appended.
            int bucket = ((Integer.rotateLeft(c, 19) + b) ^ a) & 2;
            if (bucket == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Whatever is left after the last cut becomes the final chunk, so the end of the input is
        // kept.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one int through a fixed four-round loop and then a chain of shift, square and
     * subtraction steps.
     */
    public int mixInt(int x) {
        int v = x ^ this.seed;
        int t = Integer.reverseBytes(v) ^ 0x2b4b9226;
        int u = 726372902 + (this.seed * 726372902);

        int times = 0;
        // times reaches 1 to 4 and the loop continues while it is at most 3, so the body runs four
        // times.
        do {
            times++;
            if (((this.seed | u) ^ (u & 0x35d)) < u) {
                // t - t is zero, so this works out to u - (v + u), which sets u to -v.
                u -= (t - t) + (v + u);
            } else {
                v = v ^ (t - u);
            }
        } while (times <= 3);

        int w = (this.seed | t) ^ (t & 0x29);
        int k = v;
        // The shift distance is t's low five bits, so up to 31 low bits of v are pushed out.
        k = k << (t & 31);
        k ^= t * t;
        k -= ((t ^ k) + (k + k));

        return k ^ Integer.rotateLeft(w, 26) ^ t;
    }

    /**
     * Encodes up to 64 characters as the same number of characters, each in the range 32 to 95
     * (space to underscore). a, b and c carry over between characters, so each output character
     * depends on the whole prefix before it.
     */
    public String encodeString(String s) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2b4b90bc;
        int c = 726372540 + 0;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int t = b - ((this.seed + a) * 791 + (b + b));

            int times = 0;
            // The loop runs three times (times goes 1, 2, 3) and moves c and a on by t each pass.
            do {
                times++;
                c += (t >>> (this.seed & 31));
                a ^= (this.seed + c) ^ (t + c);
            } while (times <= 2);

            int k = c;
            k ^= (k | a) ^ (k & 0x375);
            k -= t ^ ch ^ (Integer.reverseBytes(ch) ^ a);

            b = t ^ ((ch | a) ^ (a & 0x1fd));
            c = k;

            // Masking with 63 and adding 32 sends any state to one of 64 printable ASCII codes.
            out.append((char) (((Integer.rotateLeft(c, 1) ^ a ^ b) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Scans at most 32 values and compares a running hash of each position against target, not the
     * stored value itself. It returns the last index whose hash matches, or -1 when none does.
     * State carries on from element to element, so a value's hash depends on the elements before
     * it.
     */
    public int indexOfValue(int[] vals, int target) {
        int cur = this.seed ^ target;
        int ref = Integer.reverseBytes(cur) ^ 0x2b4b90c2;
        int acc = 726372546;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int x = vals[i];

            int y = (this.seed + acc) * 457;
            int k = cur * x ^ y;
            int t = cur + k;

            // The branch depends on acc compared with its own byte-reversed form.
            if ((Integer.reverseBytes(acc) ^ acc) < 26) {
                ref = Integer.rotateLeft(t, (x & 31));
                int u = t;
                int v = x;
                k = u + ((u | v) ^ (u & 0x26a));
                t = k;
            } else {
                int u = acc;
                int v = acc >>> (t & 31);
                int w = ref - this.seed;
                acc = u + (v ^ w);
            }

            ref = ref ^ t;
            ref ^= x;

            acc ^= (acc ^ t) + (ref + acc);
            cur = t >>> (x & 31);

            Integer.lowestOneBit(x);

            int z = acc;
            int times = 0;
            // Four passes (times 1 to 4), each taking from ref a term built from z and ref.
            do {
                times++;
                int term = (z | ref) ^ (z & 0x32b);
                ref = ref - term;
            } while (times <= 3);

            int hv = Integer.rotateLeft(z, 17);
            hv = hv - ref;
            hv = hv ^ cur;

            // A later match overwrites idx, which is why the last matching position wins.
            if (hv == target) idx = i;
        }

        return idx;
    }

    /**
     * Mixes one int: three rounds change cur using ref, and a shift by x's low bits then feeds the
     * result.
     */
    public int hashInt(int x) {
        int cur = this.seed ^ x;
        int ref = 0x2b4b8f28 ^ Integer.reverseBytes(cur);
        ref = ref ^ (Integer.rotateLeft(ref, cur & 31) + cur);

        // times * 289 gives each round a different additive term (0, 289, 578).
        for (int times = 0; times < 3; times++) {
            int t = cur * 77 ^ (cur ^ ref);
            cur = t + ((t & 0x233) ^ t ^ times * 289);
        }

        // The shift is x & 31, so x = 33 shifts by 1 just as x = 1 does.
        int mixed = cur + (cur << (x & 31));
        Integer.lowestOneBit(mixed);
        for (int times = 0; times < 2; times++) {
            mixed ^= ref ^ ref;
        }

        // Integer.rotateLeft(0, 15) is 0, and + binds before ^, so the result is ref ^ mixed.
        return Integer.rotateLeft(0, 15) + ref ^ mixed;
    }

    /**
     * Folds a grid into one long as hashRowsWide does, but reads each row left to right and has
     * its own update rules, so the two give different results for the same grid.
     */
    public long hashRows(int[][] rows) {
        int z = this.seed;
        int h = Integer.reverseBytes(z) ^ 0x2b4b9125;
        int acc = 726372645;

        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) continue;

            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = rows[i][j];

                // The four passes compare acc ^ z with the pass number 0 to 3, and each pass
                // updates either h or acc.
                for (int loop = 0; loop < 4; loop++) {
                    if ((acc ^ z) == loop) {
                        h = acc * this.seed + (h + this.seed);
                    } else {
                        acc = (acc >>> (h & 31)) + (h + h) * 375;
                    }
                }

                int k = acc - Integer.rotateLeft(z, (h & 31));
                acc = k + (h - k - (Integer.highestOneBit(this.seed) ^ k));
                z -= Integer.highestOneBit(this.seed) ^ z ^ h + acc;
                h = (h ^ (h ^ this.seed) + (acc + acc) * 385) + (this.seed + acc);
            }
        }

        int outHi = Integer.rotateLeft(acc, 17) + h ^ z;
        // High word from the mixed state, low word from acc taken as unsigned, as in hashRowsWide.
        return ((long) outHi << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 64 characters read from last to first. The caller's seed is XORed with the
     * field, so passing a seed equal to this.seed starts a at 0.
     */
    public int hashStringSeeded(String s, int seed) {
        int a = seed ^ this.seed;
        int c = Integer.reverse(a) ^ 0x2b4b9295;
        int b = 726372469 + 544;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);

            b += a + this.seed + (c ^ ch);

            int k = (a >> (ch & 31)) - (b + a);
            c = c ^ k;

            int t = a - (a + a + c * c);
            // a is scaled again by the seed so every character changes it by more than the simple
            // term t.
            a = t - (this.seed + t) * 97;

            // Two passes; whether c or b changes depends on how a compares with itself without its
            // top bit.
            for (int times = 0; times < 2; times++) {
                if ((Integer.highestOneBit(a) ^ a) < a) {
                    c = c ^ a;
                } else {
                    b = b - (a - c);
                }
            }
        }
        return Integer.rotateLeft(b, 9) ^ a ^ c;
    }

    /**
     * Returns one long for each of the first 32 inputs. Entry t is the running total after step t,
     * so it depends only on inputs 0 to t, and two inputs with the same leading values have the
     * same leading entries.
     */
    public long[] cumulativeHashes(int[] input) {
        int h = this.seed;
        int c = 726372770;
        int salt = Integer.reverse(h) ^ 0x2b4b91a2;

        int max = input == null ? 0 : Math.min(input.length, 32);
        long[] res = new long[max];
        long acc = 0;

        for (int t = 0; t < max; t++) {
            int x = input[t];
            int k = h + salt * x;
            int v = c ^ k + c - (c + x);

            // The mask keeps the branch in 0 to 3, and the shift by the seed's low bits picks
            // which bits of v choose it.
            int branch = (v >>> (this.seed & 31)) & 3;
            int w;
            switch (branch) {
                case 0:
                    w = (Integer.highestOneBit(k) ^ v) + v * salt;
                    break;
                case 1:
                    w = k + (salt >>> (salt & 31));
                    break;
                case 2:
                    w = k + ((Integer.bitCount(x) ^ salt) - (v + x) * 749);
                    break;
                case 3:
                    w = k ^ (v << (salt & 31) ^ Integer.rotateRight(k, (salt & 31)));
                    break;
                default:
                    w = k + (salt + x) * 147;
                    break;
            }

            int mix;
            // With 32-bit wraparound, w + v equals w only when v is 0, so this branch runs exactly
            // when v is non-zero.
            if (w + v != w) {
                salt = Integer.rotateLeft(v, salt & 31) - Integer.rotateRight(salt, this.seed & 31);
                mix = w - ((v << (w & 31)) - (salt + x));
            } else {
                mix = w + salt;
            }
            int u = mix + (salt >>> (this.seed & 31));
            h = (u ^ this.seed) - (u & 0x24f ^ (x | u));
            c = v - (v ^ this.seed);

            int hi = (Integer.rotateLeft(c, 14) + salt) ^ h;
            // Each step subtracts the packed pair in 64-bit arithmetic, and overflow wraps.
            acc -= ((long) hi << 32) ^ (c & 0xFFFFFFFFL);
            res[t] = acc;
        }
        return res;
    }

    /**
     * Copies the map, giving each key salt + key + hex tag and turning each value into a string,
     * as mangleKeys does, but with its own state chain. h, c and seedMix carry across entries, so
     * tags depend on iteration order, and colliding keys keep the later value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String salt) {
        int h = this.seed;
        int c = 726372531;
        int seedMix = Integer.reverse(h) ^ 0x2b4b90b3;

        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> ent : m.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int sig = k.hashCode();

            seedMix += ((h | seedMix) ^ (seedMix & 0x1be)) - ((seedMix | sig) ^ (seedMix & 0x371));
            int u = (c | this.seed) ^ (c & 0xb3);
            int x = c ^ u;

            // x & 3 is always 0 to 3; in case 0 kk is c - c = 0, so c is left as it was.
            switch (x & 3) {
                case 0:
                    int kk = c - c;
                    c -= kk;
                    break;
                case 1:
                    c ^= x + (u + seedMix);
                    break;
                case 2:
                    seedMix = u * sig;
                    break;
                case 3:
                    c -= this.seed * c + (u + sig);
                    break;
                default:
                    seedMix = Integer.lowestOneBit(sig) ^ c ^ c - u;
                    break;
            }

            c = c - (c * c);
            // The shift distance comes from the just-updated c, so the same seedMix can pass or
            // fail the test.
            if ((seedMix << (c & 31)) >= 16) {
                c = Integer.rotateLeft(seedMix, (this.seed & 31)) ^ c;
                u = u + (sig + u) * 529;
            } else {
                c = c + ((Integer.bitCount(sig) ^ seedMix) + (sig + u));
            }

            h = (seedMix ^ c) - (seedMix + seedMix) + u;
            int hv = (Integer.rotateLeft(c, 20) ^ h) ^ seedMix;

            // The hex tag is 1 to 8 lowercase digits with no padding.
            String hh = Integer.toHexString(hv);
            out.put(salt + k + hh, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose running hash equals x0, or -1. Like
     * indexOfValue, it compares hashes, not element values.
     */
    public int findIndexMixed(int[] arr, int x0) {
        int key = x0 ^ this.seed;
        int seedBase = Integer.reverse(key) ^ 0x2b4b91a4;
        int n = 726372772;

        int max = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < max; i++) {
            int v = arr[i];

            // The branch is picked from n plus the seed, so it changes from one element to the
            // next as n changes.
            int r = (n + this.seed) & 3;
            switch (r) {
                case 0:
                    n -= Integer.bitCount(v) ^ n;
                    break;
                case 1:
                    n -= seedBase ^ n;
                    break;
                case 2:
                    key = key ^ (key + n);
                    break;
                case 3:
                    seedBase ^= this.seed * seedBase - n * n;
                    break;
                default:
                    n ^= (n >> (seedBase & 31)) + ((key | seedBase) ^ (key & 0x218));
                    break;
            }

            n = n - (Integer.lowestOneBit(seedBase) ^ n);
            seedBase ^= n * this.seed;
            key -= Integer.reverseBytes(this.seed) ^ key;

            // The arithmetic shift by key's own low bits is 0 only when those shifted-out bits
            // leave nothing, so the branch depends on key's size and sign.
            if ((key >> (key & 31)) == 0) {
                n = n + (v * n) - ((n | this.seed) ^ (n & 0x199));
            } else {
                seedBase = seedBase + ((Integer.reverseBytes(key) ^ key) ^ ((key | n) ^ (key & 0x374)));
            }

            int hv = Integer.rotateLeft(n, 17) + seedBase ^ key;
            // Later matches overwrite idx, so the highest matching index is kept.
            if (hv == x0) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 64 characters in forward order, mixing the caller's seed with the field through
     * x. All state words run on across characters.
     */
    public int hashStringMixed(String s, int seed) {
        int x = seed ^ this.seed;
        int a = Integer.reverse(x) ^ 0x2b4b90c2;
        int b = 726372546;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            int k = x - (x + ch - (Integer.lowestOneBit(ch) ^ a));
            Integer.rotateLeft(b, (a & 31));
            int sh = ch & 31;

            int times = 0;
            // Four passes (times 1 to 4) add a rotated k to b each time.
            do {
                times++;
                b = b + (Integer.rotateRight(k, k & 31) - ((a | b) ^ (a & 0x343)));
            } while (times <= 3);

            int ref;
            // The reversed k XOR b is compared with a; the first branch also resets b from the
            // byte-reversed seed.
            if ((Integer.reverse(k) ^ b) > a) {
                b ^= Integer.reverseBytes(this.seed) ^ b;
                ref = ((a & 0x73) ^ (a | k)) + Integer.rotateLeft(k, sh);
            } else {
                ref = a ^ Integer.lowestOneBit(this.seed);
            }

            int t = k ^ (ref ^ this.seed);
            int u = ref + (Integer.rotateRight(t, t & 31) ^ t << (this.seed & 31));
            x = (b ^ u) + (u + b) * 65;
            a = u + ((ch | u) ^ (u & 0x3cd));
        }

        return Integer.rotateLeft(b, 25) - a ^ x;
    }

    /**
     * Mixes two ints. They enter through a ^ b, but a is also used on its own in products and
     * comparisons, so swapping the arguments changes the formula.
     */
    public int mixPair(int a, int b) {
        int x0 = a ^ b;
        int x = x0 ^ this.seed;
        int c = Integer.reverse(x) ^ 0x2b4b91b5;

        int d = Integer.bitCount(726372789);
        c = c - (d + this.seed) * 471;

        c = c + ((x + c) * 613);
        c = c ^ ((x | c) ^ (x & 0x181)) - (x - c);
        c = c - (Integer.rotateRight(x, (x & 31)) ^ ((a * c)));

        // Four rounds; each one either lowers d or squares c into itself, depending on c shifted
        // by x's low bits.
        for (int i = 0; i < 4; i++) {
            if ((c >>> (x & 31)) >= 12) {
                d = d - (((d | c) ^ (c & 0x39d)) + (x ^ this.seed));
            } else {
                c = c + (c * c);
            }
        }

        // The arithmetic shift keeps c's sign, so a negative c is compared with a as a negative
        // number.
        if ((c >> (c & 31)) >= a) {
            int u = c;
            d = d + Integer.rotateLeft(u, (u & 31));
            c = c ^ (((a * c) - (x >>> (c & 31))));
        } else {
            x = x - (Integer.lowestOneBit(a) ^ x);
        }

        return (Integer.rotateLeft(d, 27) - c) ^ x;
    }

    /**
     * Mixes a caller seed with the field seed in three rounds and a final fold.
     */
    public int hashSeed(int seed) {
        int x = this.seed ^ seed;
        int y = Integer.reverse(x) ^ 0x2b4b8f7a;

        int z = x;
        for (int i = 0; i < 3; i++) {
            // Expanding this gives this.seed + seed - z, so x is reset from z each round rather
            // than built up.
            x = x - (x - this.seed + (z - seed));
            // Adding i makes each of the three rounds multiply a different value.
            z = z ^ ((z + i) * 603);
        }

        int out = Integer.rotateLeft(z, (z & 31)) ^ (y + ((y >> (x & 31)) + (x ^ y)) ^ (Integer.lowestOneBit(x) ^ z));
        int rr = out - (out + x - (Integer.reverse(x) ^ z));
        return z ^ (Integer.rotateLeft(x, 28) - rr);
    }

    /**
     * Folds up to 32 longs into one long; each element is first reduced to 32 bits.
     */
    public long hashLongs(long[] arr) {
        int a = this.seed;
        int c = 726373069;
        int b = Integer.bitCount(a) ^ 0x2b4b92cd;

        int max = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < max; i++) {
            long v = arr[i];
            // XORing the halves folds v to an int: 0x0000000100000002 becomes 1 ^ 2 = 3.
            int t2 = (int) (v ^ (v >>> 32));
            int u = a ^ ((a + t2) * 261);

            b ^= (u | b) ^ (u & 0x320) ^ (b + b) * 801;

            a = u - this.seed + (b + c) ^ u;
            // Two passes; c changes while c minus the seed is below a, and b changes otherwise.
            for (int k = 0; k < 2; k++) {
                if (c - this.seed < a) {
                    c = (c + t2) * 431 + Integer.rotateLeft(a, (b & 31));
                } else {
                    b += (a + a) * 31 ^ (a ^ a);
                }
            }

            u = c + (a * b);
            c = u - ((u + b) * 451 - (b ^ u));
        }

        int hi = Integer.rotateLeft(c, 15) ^ a ^ b;
        // High word from the mixed state, low word from c taken as unsigned.
        return ((long) hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns a new array holding a scrambled form of the first 32 bytes; a null array gives an
     * empty one. x and c carry over, so each output byte depends on the bytes before it.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int x = seed ^ this.seed;
        int a = Integer.reverseBytes(x) ^ 0x2b4b9286;
        int c = 726372998;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int base = x ^ (Integer.bitCount(x) ^ x ^ a * x);
            int k;
            // The byte is sign-extended before the add, so bytes 128 to 255 count as -128 to -1
            // here.
            if ((b + base) * 985 == base) {
                int kk = c - c;
                k = kk + ((this.seed + kk) * 731);
            } else {
                k = base - (this.seed * base);
            }
            k = k - (k ^ c);

            int c2 = ((a | c) ^ (c & 0x1bd) ^ (this.seed ^ a)) + Integer.rotateLeft(k, (k & 31));
            c = (k | this.seed) ^ (k & 0x3d);
            x = k + ((c2 ^ k) + (k - this.seed));
            // c2 - c2 is 0, so every byte after the first computes base with a = 0.
            a = c2 - c2;

            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 31) - a ^ x);
        }
        return out;
    }

    /**
     * Mixes one int through a rotate, a comparison branch and a final XOR with a rotated constant.
     */
    public int mixValue(int value) {
        int v = this.seed ^ value;
        int t = Integer.reverseBytes(v) ^ 0x2b4b92a5;
        // v ^ value is this.seed because v = seed ^ value, so k starts as v + this.seed.
        int k = v + (v ^ value);
        int rot = Integer.rotateLeft(t ^ (726372513 - (t >>> (k & 31))), (value & 31));

        if (((k | rot) ^ (k & 0x3e0)) <= value) {
            // Additive operators bind tighter than >>>, which binds tighter than ^, so the sum k +
            // (k - constant) is shifted before the XOR.
            k = Integer.rotateRight(726373029, value & 31) ^ (k + (k - 726373029)) >>> (this.seed & 31);
        } else {
            // This reduces to Integer.lowestOneBit(rot), since XORing k twice cancels.
            k = k ^ (Integer.lowestOneBit(rot) ^ k);
        }

        k = k ^ (Integer.rotateLeft((726373029 - (k ^ k)), 26) + rot);
        return k;
    }

    /**
     * Encodes up to 64 characters into as many printable characters in 32 to 95. a, b and t carry
     * state between characters.
     */
    public String encodeText(String s) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2b4b92c4;
        int t = 726373088 - 28;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int branch = (t + t) & 3;

            switch (branch) {
                case 0:
                    t = t - ((this.seed + b) * 639 - (t - a));
                    break;
                case 1:
                    b = b + (a + a + (Integer.bitCount(a) ^ t));
                    break;
                case 2:
                    t = t ^ (a - t);
                    break;
                case 3:
                    int tOra = (t | a) ^ (t & 0x1c);
                    int term = b >>> (a & 31);
                    a = a + (term - tOra);
                    break;
                default:
                    int term2 = b >> (ch & 31);
                    a = a + (term2 - (Integer.lowestOneBit(this.seed) ^ t));
                    break;
            }

            int idx = a ^ ((a + ch) * 435);
            // This reduces to Integer.bitCount(idx), so b holds 0 to 32 after this line.
            b ^= Integer.bitCount(idx) ^ b;
            t = t + (ch + b);

            a = idx + (((idx | t) ^ (idx & 0x302)) - (idx + b) * 229);

            // As in encodeString, masking with 63 and adding 32 keeps every output in printable
            // ASCII.
            out.append((char) (((Integer.rotateLeft(t, 11) ^ a ^ b) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Runs x through a new HashMixer2's scramble, then mixes that result with the seed over two
     * passes. A helper is created on each call.
     */
    public int hashViaHelper(int x) {
        HashMixer2 m2 = new HashMixer2();
        int v = m2.scramble(x);

        int s = this.seed;
        int a = s ^ v;
        int b = Integer.reverseBytes(a) ^ 0x2b4b904a;

        int i = 0;
        do {
            // b - b is 0, so the mode is 1 exactly when a is positive.
            int mode = ((b - b) < a) ? 1 : 0;
            if (mode == 0) {
                b = b + (((a | 726372426) ^ (a & 0x175)) - (s ^ b));
            } else {
                int gate = (b ^ v);
                gate = gate - ((a + 726372426) * 565);
                a = a - gate;
            }
            i++;
        } while (i < 2);

        // v also enters directly here, so the helper's result reaches the output through two
        // paths.
        int out = 726372426 + v + ((a | b) ^ (a & 0xe3));
        int scaled = (s + out) * 525;
        return scaled ^ Integer.rotateLeft(out, 11) - (scaled + out) * 221;
    }

    /**
     * Folds up to 32 longs into one long, reading the capped range from last to first.
     */
    public long hashLongArray(long[] arr) {
        int a = this.seed;
        int b = 726372254;
        int c = Integer.bitCount(a) ^ 0x2b4b8f9e;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // With 40 elements n is 32, so indices 31 down to 0 are read and 32 to 39 are ignored.
            long v = arr[n - 1 - i];
            int t2 = (int) (v ^ (v >>> 32));

            int j = 0;
            do {
                b = b ^ (this.seed * b);

                int ra = Integer.rotateLeft(a, (j & 31));
                b = b ^ ra;
            } while (j++ < 2);

            int prod = (a + a) * 741;
            int u;
            // The sum wraps, so this holds when t2 is not positive and the add does not wrap, or
            // when a positive t2 pushes prod past the int maximum.
            if (prod + t2 <= prod) {
                a = a + (this.seed + a);
                u = a + t2;
            } else {
                u = ((prod | b) ^ (prod & 0x378)) - ((a + b) * 639);
            }

            b = b + u;
            a = a ^ (a - b + ((a | b) ^ (a & 0x14c)));
            c = prod + (b ^ a) + a;
        }

        return ((long) (Integer.rotateLeft(b, 3) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Folds a grid of at most 16 by 16 cells, reading each row right to left, into one long with
     * its own update rules.
     */
    public long hashGridRows(int[][] rows) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2b4b9031;
        int c = 726372401;

        int rcount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rcount; i++) {
            int[] row = rows[i];
            if (row == null) continue;

            int ccount = Math.min(row.length, 16);
            for (int j = 0; j < ccount; j++) {
                int v = rows[i][ccount - 1 - j];

                // single pass; the remaining count feeds the shift
                int k = 1;
                // The body runs once, and k is already 0 inside, so the shift on the else path is
                // c >> 0.
                while (k-- > 0) {
                    if (Integer.rotateRight(c, a & 31) < 29) {
                        b ^= (b | b) ^ (b & 0x1d1);
                    } else {
                        a ^= c >> (k & 31);
                    }
                }

                int t = c - ((c + b) * 611 - c * c);
                c = t ^ ((this.seed | b) ^ (b & 0xfb) ^ t - a);

                // Since b | b is b, this works out to b & 0x331.
                int m = b ^ ((b | b) ^ (b & 0x331));

                // Four rounds; Integer.highestOneBit(r) gives 0, 1, 2 and 2 for r = 0 to 3.
                for (int r = 0; r < 4; r++) {
                    int u = c ^ m * m + (m + m);
                    c = u ^ (u >> (a & 31)) - (Integer.highestOneBit(r) ^ m);
                }

                int w = m + (((a | c) ^ (a & 0x58)) + (Integer.reverse(c) ^ a));
                b = w - c ^ (a + w) * 505;
            }
        }

        int outLoC = Integer.rotateLeft(c, 15) - b ^ a;
        return ((long) outLoC << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Puts up to 32 values into buckets 0 to 4 chosen from running state. Each list stores d ^ b,
     * a transformed value, not the input. Only buckets that get a value appear, in the order first
     * used, and a value's bucket depends on all earlier values.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2b4b921f;
        int c = 726372855 + 40;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int d = data[i];

            for (int a2 = 0; a2 < 3; a2++) {
                // b ^ b is 0, so all three passes assign the same value, built from b and the
                // seed.
                c = (b ^ b) + ((this.seed | b) ^ (b & 0x22b));
            }

            int k;
            if (((this.seed | a) ^ (a & 0x164)) == d) {
                b = b ^ (a - c);
                int shift = (b & 31);
                k = c ^ ((a >>> shift) + (c << shift));
            } else {
                k = Integer.rotateLeft(c, (d & 31));
            }

            int args = Integer.rotateLeft(k, (d & 31));
            c = k - ((a - (args - a * k) ^ b - this.seed + (Integer.reverse(b) ^ k)) + b);
            b -= ((b | c) ^ (b & 0x72)) - Integer.rotateRight(c, c & 31);
            a = b * d;

            // Clearing the sign bit before % 5 keeps the key in 0 to 4.
            int bucket = ((Integer.rotateLeft(c, 29) + b ^ a) & 0x7fffffff) % 5;

            List<Integer> list = m.get(bucket);
            // A bucket's list is created the first time that bucket is hit, so no empty list is
            // ever stored.
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(bucket, list);
            }
            list.add(d ^ b);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into tokens where a state bit is
     * zero. The tokens hold reversed text, none is empty, and null gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x2b4b8f5c;
        int c = 726372631 - 443;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);

            b = b - ((b + c) * 653 - (b ^ b));
            a = a + (b + this.seed) * 585;

            // three passes compared against the remaining count
            int k = 3;
            // k is 2, 1 and 0 inside the body, so the threshold the state is compared with drops
            // on each pass.
            while (k-- > 0) {
                if (((b | a) ^ (b & 0x3ce)) > k) {
                    c = c + (c * c - Integer.rotateRight(c, (ch & 31)));
                } else {
                    c = c ^ (c * b);
                }
            }

            c = c + ((b | ch) ^ ((b & 0xdb ^ (this.seed + a) * 199)));

            buf.append((char) ch);
            // Masking with 4 gives only 0 or 4; a 0 ends the token after the current character.
            int mode = ((Integer.rotateLeft(c, 13) ^ a ^ b) & 4);
            if (mode == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Leftover characters become the last token.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Copies the map with keys prefix + key + hex tag and string values, using its own chain. b is
     * replaced by flip after each entry, so tags depend on entry order, and colliding keys keep
     * the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x2b4b8f96;
        int c = 726372897 - 651;

        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int sig = kk.hashCode();

            int d = this.seed * c ^ Integer.rotateRight(b, (b & 31));
            // bias is 0 to 3; 2 and 3 both take the final branch.
            int bias = (d >> (this.seed & 31)) & 3;

            if (bias == 0) {
                b = Integer.rotateLeft(b, (a & 31)) ^ c + c;
            } else if (bias == 1) {
                d = (c + b) * 327;
            } else {
                c ^= ((d | sig) ^ (d & 0x36)) + (c + sig) * 171;
            }

            int flip = c ^ this.seed;
            // The tag is the hex of one int folded from b, c, d, flip and the key's hash code, so
            // it has 1 to 8 digits.
            String h = Integer.toHexString((b + c) * 169 ^ (b + this.seed) * 553 ^ d
                    ^ ((c | sig) ^ (c & 0x1b9)) - ((c | flip) ^ (c & 0x264)) ^ (Integer.reverseBytes(sig) ^ c)
                    ^ Integer.rotateLeft(c, 24) + flip);
            out.put(prefix + kk + h, String.valueOf(e.getValue()));
            b = flip;
        }

        return out;
    }

    /**
     * Turns up to 32 inputs into mixed values with a running c, then insertion-sorts those mixed
     * values. The output therefore holds hashes, not the inputs.
     */
    public int[] sortInts(int[] src, boolean asc) {
        Integer.bitCount(this.seed);
        int c = 726372772 + 90;

        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            // The rotation uses c from before this element updates it, while rot2 uses the updated
            // c.
            int rot = Integer.rotateLeft(c, (v & 31));
            int mixed = c ^ v;
            c = c - (Integer.reverseBytes(v) ^ mixed);
            int rot2 = Integer.rotateLeft(c, 31);

            out[i] = rot ^ rot2 ^ mixed;
        }

        int j = 1;
        while (j < n) {
            int key = out[j];
            int k = j - 1;

            while (k >= 0) {
                // When asc is true, each earlier element smaller than key moves right, so key
                // lands ahead of every smaller value. When false, larger elements move instead.
                boolean move = asc ? (out[k] < key) : (out[k] > key);
                if (!move) break;
                out[k + 1] = out[k];
                k--;
            }
            // k + 1 is the first slot past the elements that stayed, which is where key goes.
            out[k + 1] = key;
            j++;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long; each element only picks b's rotation, through its folded
     * low five bits.
     */
    public long hashLongsMixed(long[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2b4b91dc;
        int c = 726372860 - 32;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int u = b ^ ((this.seed | c) ^ (c & 0x247));
            c = c - (Integer.rotateLeft(c, (a & 31)) ^ (c >> (this.seed & 31)));
            int mix = Integer.rotateLeft(u, (int) (v ^ (v >>> 32)) & 31);

            // The branch comes from a rotated by the seed, and a is never changed in the loop, so
            // every element takes the same case.
            int branch = (Integer.rotateLeft(a, (this.seed & 31))) & 3;
            switch (branch) {
                case 0:
                    b = mix + (this.seed + mix + ((mix | mix) ^ (mix & 0x17a)));
                    break;
                case 1:
                    b = mix - ((a ^ a) + (mix + c) * 959);
                    break;
                default:
                    b = mix ^ (c - a);
                    break;
            }
        }

        return (((long) (b ^ a ^ Integer.rotateLeft(c, 18)) << 32) ^ (c & 0xFFFFFFFFL));
    }

    /**
     * Mixes one code through a set-up and four rounds that change w or y, chosen by comparing y
     * with its byte-reversed form.
     */
    public int mixCode(int code) {
        int a = this.seed;
        int t = code ^ a;
        int b = Integer.reverseBytes(t) ^ 0x2b4b91b9;
        int x = 0x2b4b91b9 ^ (t + code) * 185;

        int y = x + (x + code) * 51;
        int w = b - (b + code);
        int z = t ^ y * w;

        int i = 0;
        do {
            int rev = Integer.reverseBytes(y) ^ y;
            if (rev > 29) {
                // The two w terms cancel, leaving Integer.reverseBytes(code).
                w = w ^ (Integer.reverseBytes(code) ^ w);
            } else {
                int e = Integer.bitCount(w) ^ y;
                e = e - (z - z);
                y = y ^ e;
            }
            i++;
        } while (i < 4);

        int rot = Integer.rotateLeft(y, 11);
        return rot - w ^ z;
    }

    /**
     * Returns a scrambled copy of up to 32 bytes, with state carried between bytes; a null array
     * gives an empty one.
     */
    public byte[] transformBytes(byte[] data, int x0) {
        int x = x0 ^ this.seed;
        int a = Integer.reverseBytes(x) ^ 0x2b4b92d7;
        int b = 726373079;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended, but & 31 still gives 0 to 31 for any byte.
            int k = b ^ Integer.rotateRight(a, data[i] & 31) ^ x - this.seed;
            int m = k + (Integer.rotateLeft(x, (k & 31)) + (Integer.lowestOneBit(k) ^ k));

            // three passes; the remaining count feeds the multiplier
            int j = 3;
            // j is 2, 1 and 0 inside the body, so on the last pass t * j is 0 and a becomes t.
            while (j-- > 0) {
                int t = a + (m + x) * 797;
                a = t ^ t * j;
            }

            x = m * m - (m & 0x249 ^ (this.seed | m));
            b = x + x;
            // Only the low 8 bits of the mix are kept.
            out[i] = (byte) (Integer.rotateLeft(b, 6) - a ^ x);
        }

        return out;
    }

    /**
     * Produces count longs, clamped to 0 to 64, so a negative count gives an empty list. count is
     * also XORed into the starting state, so a count of 100 gives 64 entries that differ from
     * those for a count of 64.
     */
    public List<Long> generateLongs(int count) {
        int a = this.seed ^ count;
        int b = Integer.reverse(a) ^ 0x2b4b9154;
        int c = 726372692;

        List<Long> list = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));

        for (int i = 0; i < m; i++) {
            // a is shifted by the loop index's low bits before the compare, so later indices test
            // other bits of a.
            if ((a >> (i & 31)) != b) {
                b += c ^ i;
                c -= (a >>> (this.seed & 31)) - (a << (b & 31));
            } else {
                a += Integer.lowestOneBit(i) ^ a;
            }

            int rot = c ^ Integer.rotateLeft(a, (this.seed & 31));
            a = b - a;
            c = rot ^ a + rot;
            b += a * b;

            // The mask gives 0 to 3; 2 and 3 both go to the default update of b.
            int xcase = (Integer.bitCount(c) ^ b) & 3;

            switch (xcase) {
                case 0:
                    a += b - i + (b + b) * 137;
                    break;
                case 1:
                    b += this.seed * c + (Integer.lowestOneBit(c) ^ a);
                    break;
                default:
                    b -= (Integer.reverseBytes(i) ^ b) - Integer.rotateRight(b, c & 31);
                    break;
            }

            // High word from the mixed state, low word from c taken as unsigned.
            long packed = ((long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            list.add(packed);
        }

        return list;
    }

    /**
     * Folds a grid of at most 16 by 16 cells into one long, reading each row right to left; the
     * cell value only sets the rotation that builds b.
     */
    public long hashGridSum(int[][] rows) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x2b4b9067;
        int c = 726372455;

        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) continue;

            int tnum = Math.min(row.length, 16);
            for (int j = 0; j < tnum; j++) {
                int tval = rows[i][tnum - 1 - j];

                int d;
                // The branch depends on whether c ^ a compares at least as large as a.
                if ((c ^ a) >= a) {
                    a += Integer.highestOneBit(b) ^ b;
                    d = b + b;
                } else {
                    d = (b | b) ^ (b & 0x3c4);
                }

                int e = b - d;
                int t = a + ((this.seed + a) * 715 + (a - a));
                int sum = c + (Integer.rotateLeft(e, (t & 31)) ^ Integer.rotateRight(c, (this.seed & 31)));
                a = t + (e ^ e);
                c = sum ^ ((this.seed | sum) ^ (sum & 0x167)) - (e << (a & 31));
                // tval & 31 is the only place the cell value is used.
                b = e ^ Integer.rotateRight(c, (tval & 31)) + (e >>> (c & 31));
            }
        }

        return ((long) (Integer.rotateLeft(c, 26) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints. a, b and c run on, so out[i] depends on
     * inputs 0 to i.
     */
    public int[] transformInts(int[] input) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2b4b91e4;
        int c = 726372836;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int slot = Integer.rotateLeft(a, (c & 31)) - (a ^ v);
            int d = b + slot;

            // Three rounds rebuild c from d and a, with k's lowest set bit (0, 1, 2) added in.
            for (int k = 0; k < 3; k++) {
                int t = c - (d + c) * 11;
                c = t - (t - k + (Integer.lowestOneBit(k) ^ a));
            }

            d ^= Integer.rotateLeft(d, (v & 31));
            a -= c - d;

            a += d ^ c;
            c = (c + a) * 285;
            b = d - Integer.rotateLeft(c, (v & 31));

            // Each output folds a rotated c with a and b after this element's updates.
            out[i] = Integer.rotateLeft(c, 29) ^ a ^ b;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces where the low three bits
     * of a state mix are all zero. The pieces hold reversed text, none is empty, and they are
     * returned as an array.
     */
    public String[] splitIntoWords(String text) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2b4b900c;
        int c = 726372364;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);

            int guard = Integer.rotateLeft(a, (b & 31));
            c = c ^ ((a ^ a) ^ guard);

            // three passes compared against the remaining count
            int k = 3;
            // k is 2, 1 and 0 inside, so each pass multiplies a different c + k.
            while (k-- > 0) {
                int t = (c + k) * 793;
                if (t >= b) {
                    c = c + (((c | a) ^ (c & 0x339)));
                } else {
                    int sh = a & 31;
                    c = c + (Integer.rotateRight(a, sh) + Integer.rotateLeft(c, sh));
                }
            }

            b = b - (Integer.highestOneBit(ch) ^ a) + (a + a - (a ^ ch));

            cur.append((char) ch);

            // Masking with 7 gives 0 to 7; only 0 ends the current piece.
            int bits = ((Integer.rotateLeft(c, 29) + b) ^ a) & 7;
            if (bits == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Leftover characters became the last piece above, so the array covers every character
        // read.
        return out.toArray(new String[out.size()]);
    }
}
