/*
 * Turns ints, strings, arrays and maps into seed-dependent hash values, printable scrambled
 * strings, chunked splits, sorted or bucketed arrays and rescaled doubles, using chains of 32-bit
 * integer mixing. Each method starts from the public seed field, keeps its working state in locals
 * and does not assign to seed or salt, so its result depends only on its arguments and the seed at
 * call time. Most inputs are capped at 64 characters, 32 elements or a count of 64, and null
 * arrays, strings and maps count as empty. The three pair hashes end by running Euclid's algorithm
 * on two positive magnitudes and XOR-ing the gcd with mixed bits.
 */
package app.hash149;

import hashing21.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer2 {
    /**
     * Set once by the constructor. In hashBytes a parameter with the same name hides it, so that
     * method reads its argument instead.
     */
    public final long salt;
    /**
     * Every method mixes this value into its starting state. It is public and not final, so
     * assigning it changes the results of all later calls.
     */
    public int seed = 119437;

    public HashMixer2() {
        salt = 913108828L;
    }

    /**
     * Mixes the two ints into three derived words, then returns the gcd of two seeded magnitudes
     * XORed with a mix of those words. a and b are also used separately after the first XOR, so
     * swapping them can change the result.
     */
    public long pairHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x366cf161;
        // Shift binds tighter than ^, and & tighter than ^. The inner term is therefore x ^ (x &
        // 0x278), XORed onto x shifted left by its own low five bits.
        int z = 913109345 - (x - (x << (x & 0x1f) ^ ((x | x) ^ x & 0x278)));
        int w = z - y;
        // Runs two rounds. The branch is picked again each round because y changes while seed ^ w
        // stays fixed.
        for (int r = 0; r < 2; r++) {
            if ((seed ^ w) != y) {
                y *= z;
            } else {
                y += z ^ w;
            }
        }
        int v = w + (y ^ w ^ (z ^ w));
        int u = (z | a) ^ z & 0x1bd;
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding (v & 0xff) + 1 keeps p at least 1. Example: a = -5 and v & 0xff
        // = 10 give p = 16.
        long p = Math.abs((long) a) + (v & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;

        // Euclid's algorithm on the two seeded magnitudes
        while (true) {
            // Swaps with remainder until the divisor is zero. For p = 12 and q = 8: p=8, q=4; then
            // p=4, q=0; then p=0, so 4 is returned. Because q starts at 1 or more, the first
            // modulus never divides by zero.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The gcd is XORed with v ^ (rotl(z,14) - u), because subtraction binds tighter
                // than ^.
                return prev ^ (v ^ Integer.rotateLeft(z, 14) - u);
            }
            q = prev % p;
        }
    }

    /**
     * Folds up to 64 characters, read from last to first, into three words a, b and c seeded from
     * seedBase ^ seed. The result combines c rotated by 31 with a and b.
     */
    public int hashString(String text, int seedBase) {
        int a = seedBase ^ seed;
        int b = Integer.bitCount(a);
        b ^= 0x366cf21a;
        int c = 913109530;
        String src = (text == null) ? "" : text;
        // Only the first 64 characters count. Any text longer than that hashes like its
        // 64-character prefix, and a null text hashes like "".
        int len = Math.min(src.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Indexing from len - 1 walks the kept prefix backwards, so reversing that prefix
            // changes the result.
            char ch = src.charAt(len - 1 - idx);
            // Multiplication binds tighter than ^, so this is a ^ (b * b), and the product wraps
            // modulo 2^32.
            int t = a ^ b * b;
            a = t + ((Integer.bitCount(t) ^ c) + (c >>> (t & 0x1f))) - ((seed | c) ^ c & 0x7f);
            int r = Integer.reverseBytes(c) ^ c;
            // Parses as (r | ch) ^ (r & 0x1a), so the character picks the branch through bits that
            // r does not already set.
            if (((r | ch) ^ r & 0x1a) <= r) {
                c -= seed + a;
                b = r - ((a ^ a) + (a << (ch & 0x1f)));
            } else {
                b = r - seed * c;
            }
        }
        return Integer.rotateLeft(c, 31) ^ a ^ b;
    }

    /**
     * Mixes up to 32 longs in array order into state and acc, then packs a derived word into the
     * high half of the result and acc into the low half.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 913109124;
        int base = bits ^ 0x366cf084;
        // A null array mixes no elements, so the result depends only on the seed.
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = arr[idx];
            // (int)(v ^ v >>> 32) folds both halves of the long into 32 bits. Example: v =
            // 0x0000000100000002L gives 3.
            int t = ((state | base) ^ state & 0x391) + Integer.rotateRight(base, state & 0x1f) + (acc + base) * 321 ^ (int) (v ^ v >>> 32);
            state = t - t - (Integer.reverse(seed) ^ base) ^ t;
            acc = acc + ((state + base) * 563 - (base + 1) * 939) - Integer.rotateLeft(state, base & 0x1f);
        }
        // Reads as ((long)X << 32) ^ (acc & 0xffffffffL). The mask keeps acc unsigned in the low
        // 32 bits, and the shift moves X wholly into the high half.
        return (long) (Integer.rotateLeft(acc, 7) + base ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes x through a fresh ChecksumMixer, XORs that result with seed, and derives p, q and t
     * from its bit reversal. A branch on the wrapped product (p + r) * 105 decides how t is formed
     * before the final mix.
     */
    public int hashInt(int x) {
        ChecksumMixer engine = new ChecksumMixer();
        int r = engine.mixValue(x);
        int m = seed ^ r;
        int rev = Integer.reverse(m);
        int p = 0x366cf191 ^ rev;
        int s = seed;
        // Parses as rev ^ (m >> (s & 0x1f)). The shift is arithmetic, so the sign bit of m fills
        // from the left.
        int q = rev ^ m >> (s & 0x1f);
        int t;
        if ((p + r) * 105 < r) {
            t = q + Integer.rotateLeft(q, q & 0x1f);
            // Because m ^ m cancels, m becomes just the highest one bit of seed. For seed 119437
            // that is 65536.
            m ^= Integer.highestOneBit(seed) ^ m;
        } else {
            t = q ^ s * p;
        }
        int u = p - Integer.rotateRight(t, p & 0x1f);
        // + binds tighter than ^, so u + u, m + t and rotl(t,17) + u are each formed before the
        // XOR chain joins them.
        return u + u ^ m + t ^ ((seed + t) * 841 ^ (Integer.reverse(t) ^ t)) ^ Integer.rotateLeft(t, 17) + u;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, taken in reverse
     * order. The output string has the same length as the kept prefix.
     */
    public String mixToString(String src) {
        int base = seed;
        int rev = Integer.reverse(base);
        int loc = 913109002;
        int hi = rev ^ 0x366cf00a;
        String text = (src == null) ? "" : src;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            // loc is advanced before each character is read, so position matters even when
            // characters repeat.
            loc += (loc + base) * 629;
            for (int k = 0; k < 3; k++) {
                int s = seed;
                // Runs three rounds. Each round chooses between two subtrahends by comparing the
                // wrapped product (base + s) * 859 with loc.
                base -= (base + s) * 859 <= loc ? (s | loc) ^ loc & 0x20e : hi + base;
            }
            base -= Integer.rotateRight(loc, hi & 0x1f);
            hi = Integer.rotateRight(loc, ch & 0x1f);
            // Masking to six bits and adding 32 confines every output character to codes 32
            // through 95. Example: a mixed value ending in 0x41 gives 1 + 32 = 33, which is '!'.
            sb.append((char) (((Integer.rotateLeft(loc, 15) ^ base ^ hi) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last element first, through h, x and acc. The two low bits of a mixed
     * word choose one of four updates per element, and the result packs a derived word above acc.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 913109182;
        int x = reversed ^ 0x366cf0be;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int idx = 0; idx < count; idx++) {
            // Reading from count - 1 downward means the array is consumed in reverse.
            long v = arr[count - 1 - idx];
            int low = (int) (v ^ v >>> 32);

            int m;
            if (x - h <= x) {
                // The folded element low enters h only on this branch. The other branch still
                // feeds it later, through acc's shift by low & 0x1f.
                h ^= h + low;
                m = x ^ acc - x + (Integer.bitCount(low) ^ h);
            } else {
                m = x - (x << (h & 0x1f));
            }

            x = (m ^ m) + (h ^ acc);
            int s = seed;
            h += (h | s) ^ h & 0x2a4;

            // The & 3 keeps the selector between 0 and 3, so one of the four numbered cases runs.
            switch (((x | acc) ^ x & 0x261) & 3) {
                case 0:
                    h = (h + acc) * 345;
                    break;
                case 1:
                    h = acc * acc ^ acc >>> (x & 0x1f);
                    break;
                case 2:
                    h += acc + acc;
                    break;
                case 3:
                    x += x - s + ((x | x) ^ x & 0x2c0);
                    break;
                default:
                    x -= x ^ acc;
                    break;
            }

            // The shift amount comes from the element, so acc keeps depending on the data on
            // either branch.
            acc += (s + acc) * 385 + (acc >>> (low & 0x1f));
        }

        // The high 32 bits are (rotl(acc,13) - x) ^ h, and the low 32 bits are acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 13) - x ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array whose values are derived from each input and are not the inputs
     * themselves, sorted ascending or descending. The input array is only read.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 913109211;
        int mix = rev ^ 0x366cf0db;

        // A null or empty input yields an empty array. Inputs longer than 32 elements are cut to
        // their first 32.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            // Squaring mix each step folds the position into every derived value. Equal inputs at
            // different indexes usually give different outputs.
            mix *= mix;
            int acc2 = acc - ((acc | val) ^ acc & 0xc1);
            int s = seed;

            switch ((state ^ s) & 3) {
                case 0:
                    acc2 -= Integer.bitCount(acc2) ^ acc2;
                    break;
                case 1:
                    state += Integer.rotateRight(acc2, acc2 & 0x1f);
                    break;
                case 2:
                    state -= Integer.rotateRight(state, state & 0x1f);
                    break;
                case 3:
                    acc2 ^= s ^ state ^ acc2 - val;
                    break;
                default:
                    acc2 += (mix + mix) * 611;
                    break;
            }

            // Three rotation sources are set up per element, so state is stirred three times with
            // different amounts.
            int[] shifts = new int[3];
            shifts[0] = mix ^ state;
            int sh = val & 0x1f;
            shifts[1] = Integer.rotateRight(mix, sh);
            shifts[2] = (state | mix) ^ state & 0x2ec;
            for (int k = 0; k < 3; k++) {
                state += state >> (state & 0x1f) ^ Integer.rotateLeft(mix, shifts[k] & 0x1f);
            }
            acc = acc2 - ((acc2 ^ state) + (Integer.lowestOneBit(val) ^ acc2));
            int t = state - ((state >>> sh) - ((state | acc) ^ state & 0x8f));
            state = t ^ t >> sh;
            // This is the value that gets sorted below, with acc rotated by half a word.
            out[idx] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }

        // selection sort
        for (int pass = 0; pass < len; pass++) {
            // Each pass finds the smallest value in out[pass..len-1], or the largest when
            // descending, and swaps it into place. After pass i the first i + 1 slots hold their
            // final values.
            int k = pass + 1;
            int bestIndex = pass;

            for (int scan = k; scan < len; scan++) {
                if (descending) {
                    if (out[scan] > out[bestIndex]) {
                        bestIndex = scan;
                    }
                } else if (out[scan] < out[bestIndex]) {
                    bestIndex = scan;
                }
            }

            // The swap also runs when bestIndex equals pass. It then leaves the array unchanged.
            int tmp = out[pass];
            out[pass] = out[bestIndex];
            out[bestIndex] = tmp;
        }

        return out;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes. Each byte depends on all
     * earlier bytes through acc, mix and k.
     */
    public byte[] hashBytes(byte[] bytes, int salt) {
        int k = salt ^ seed;
        int bits = Integer.bitCount(k);
        int acc = 913108947;
        int mix = bits ^ 0x366cefd3;

        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // bytes[i] is sign-extended before the XOR, so byte 0xFF enters as -1 and not 255.
            int a = acc + ((bytes[i] ^ k) + ((k | mix) ^ k & 0x154));
            mix = (k ^ a) - (a >> (mix & 0x1f));
            int b = k - k ^ (Integer.reverse(a) ^ mix);
            acc = b * mix ^ b;
            for (int j = 0; j < 2; j++) {
            }
            // k is replaced by mix + mix, so its low bit is always 0 for the next byte.
            k = mix + mix;
            // The cast keeps only the low eight bits of (rotl(acc,10) + mix) ^ k.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) + mix ^ k);
        }

        return out;
    }

    /**
     * Mixes x, y and seed into k, r and z, then returns the gcd of two seeded magnitudes XORed
     * with k ^ (rotl(z,25) - r).
     */
    public long pairHashWide(int x, int y) {
        int m = x ^ y ^ seed;
        int r = Integer.reverse(m) ^ 0x366cf071;
        int t = m + 913109105 * r;
        int k = t - Integer.rotateLeft(t, 17);
        int p = 0x366cf071 ^ seed + k;

        // Runs two rounds. In each, x enters again through (k | x) ^ (k & 0x84).
        for (int i = 0; i < 2; i++) {
            int u = k - (((k | x) ^ k & 0x84) + (p + r));
            k = u + u * r;
        }

        int z = Integer.rotateLeft(r, k & 0x1f) + (r - r);
        for (int i = 0; i < 4; i++) {
            z ^= k * k;
        }

        // As in pairHash, widening before Math.abs and adding the masked byte plus 1 keeps both
        // operands at least 1. The loop below therefore always ends, with a gcd of at least 1.
        long s = Math.abs((long) x) + (k & 0xff) + 1L;
        long t2 = Math.abs((long) y) + (z & 0xff) + 1L;

        // Euclid's algorithm on the two seeded magnitudes
        while (true) {
            // The same swap-and-remainder loop as in pairHash. When s reaches 0, prev holds the
            // gcd.
            long prev = s;
            s = t2;
            if (s == 0L) {
                return prev ^ (k ^ Integer.rotateLeft(z, 25) - r);
            }
            t2 = prev % s;
        }
    }

    /**
     * Places up to 32 values into at most eight buckets keyed 0 to 7. The key comes from running
     * state and not from the value, so an element's bucket depends on its position and the seed.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 913109132;
        int m = rev ^ 0x366cf08c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int num = arr[i];

            int u = m - a + (a + a) * 237 ^ b;
            m = a - u;
            for (int j = 0; j < 4; j++) {
                m ^= u >>> (a & 0x1f) ^ (Integer.highestOneBit(seed) ^ u);
            }
            int t = m + u;
            a ^= t - t;
            b = u - (a * u ^ ((seed | m) ^ m & 0x106));

            // Clearing the sign bit before % 8 keeps the key between 0 and 7. Example: a mixed
            // value of -1 becomes 0x7fffffff, which gives 7.
            int bucketKey = ((Integer.rotateLeft(b, 13) - m ^ a) & 0x7fffffff) % 8;

            // Buckets are created the first time a key appears. LinkedHashMap keeps keys in that
            // first-seen order.
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }

            // Stores num ^ m, not num itself, so recovering an input needs the m from the same
            // step.
            bucket.add(num ^ m);
        }

        return buckets;
    }

    /**
     * Copies every entry into a new ordered map. Each key becomes prefix + original key + a hex
     * hash, and each value is converted with String.valueOf.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 913109807;
        int y = bits ^ 0x366cf32f;

        Map<String, String> out = new LinkedHashMap<>();
        if (input != null) {
            String pfx = prefix == null ? "" : prefix;

            for (Map.Entry<String, String> entry : input.entrySet()) {
                // String.valueOf turns a null key into "null" and a null value into "null", so
                // nulls never reach the output map.
                String key = String.valueOf(entry.getKey());
                int hash = key.hashCode();

                // x, y and state carry over from entry to entry. The suffix for a key depends on
                // every key before it, so the input map's iteration order affects the output.
                x ^= (y + hash) * 501;
                int t = y ^ y >>> (hash & 0x1f);
                y = t + t * hash;
                int m = state * hash - x * x;
                state = m - ((m & 0x133 ^ m) + Integer.rotateLeft(y, x & 0x1f)) ^ y << (seed & 0x1f);

                String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(x, 10) - y ^ state);

                // If two derived keys collide, the later entry's value replaces the earlier one
                // and the output map is smaller than the input.
                out.put(newKey, String.valueOf(entry.getValue()));
            }
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. Joining the chunks in order gives that
     * prefix back, and a null or empty input gives an empty list.
     */
    public List<String> splitChunks(String src) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 913109457;
        int c = bits ^ 0x366cf1d1;

        String s = src == null ? "" : src;
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int tmp = b + (a ^ ch ^ ((c | a) ^ c & 0x49));
            // >> binds tighter than &, so kind is bits shifted right by seed & 0x1f and then
            // masked to 0 through 3. Values 2 and 3 both take the last branch.
            int kind = tmp >> (seed & 0x1f) & 3;
            if (kind == 0) {
                a ^= (tmp ^ tmp) + (a - a);
            } else if (kind == 1) {
                c += (tmp + c) * 189;
            } else {
                tmp ^= (a << (c & 0x1f)) + Integer.rotateLeft(a, a & 0x1f);
            }

            b = tmp + (tmp - c);
            c -= Integer.reverseBytes(c) ^ b;

            // The character is always appended before the cut test, so no chunk is ever empty.
            sb.append(ch);

            // A chunk ends after the current character whenever bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(b, 22) ^ a ^ c) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Whatever is left after the last cut becomes the final chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Returns up to 32 doubles, each the input times a factor from 1 to 128 divided by |y| + 1,
     * where y is an int. Zero stays zero, and NaN or infinite inputs keep those values through the
     * multiply.
     */
    public double[] scaleDoubles(double[] arr) {
        if (arr == null) {
            arr = new double[0];
        }

        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 913109256;
        int y = bits ^ 0x366cf108;

        int n = Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mixing. Inputs that differ
            // only in sign or exponent bits mix the same way.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            // Parses as ((x + y) * 307) & 3. pick 0 and pick 1 each have their own path, and 2 or
            // 3 share the XOR path.
            int pick = (x + y) * 307 & 3;
            int v;
            if (pick != 0) {
                int w;
                if (pick != 1) {
                    w = lo ^ state ^ (x ^ y);
                } else {
                    y <<= lo & 0x1f;
                    w = Integer.reverse(x) ^ x;
                }
                v = y ^ w;
            } else {
                v = y - (state * state + (state >> (lo & 0x1f)));
            }

            int t = v - (v + x);
            // Runs four rounds, each picking between two updates by comparing the wrapped sum x +
            // s with x. A round either clears t or XORs state with s + state.
            for (int k = 0; k < 4; k++) {
                int s = seed;
                if (x + s < x) {
                    t = x - x;
                } else {
                    state ^= s + state;
                }
            }

            x ^= Integer.bitCount(seed);
            state += state + t ^ (x + t) * 421;
            y = t ^ (Integer.reverseBytes(t) ^ state) - (state + x) ^ (Integer.lowestOneBit(seed) ^ x);
            // Example: if the masked term is 3 and y is -9, the input is multiplied by 4.0 / 10.0,
            // giving 0.4 times the input.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Derives one int per input element, up to 32, then sorts the derived values in place with
     * insertion sort. The input array is only read.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int acc = 913109181;
        int mix = rev ^ 0x366cf0bd;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int value = arr[idx];
            int left = acc + (Integer.rotateRight(acc, acc & 0x1f) - ((acc | acc) ^ acc & 0x211)) ^ (mix << (h & 0x1f)) + (h - value);

            // Cases 0 and 1 share the multiply. Case 3 shifts mix by the element's low five bits
            // before adding left + h.
            switch (Integer.rotateLeft(mix, mix & 0x1f) & 3) {
                case 0:
                case 1:
                    mix = seed * left;
                    break;
                case 2:
                    mix ^= (mix | h) ^ mix & 0x1a5 ^ (Integer.reverseBytes(h) ^ h);
                    break;
                case 3:
                    mix <<= value & 0x1f;
                    mix += left + h;
                    break;
                default:
                    mix += Integer.reverse(h) ^ left;
                    break;
            }

            h ^= (left + h) * 205 ^ (h ^ left);
            acc = left ^ ((seed | h) ^ h & 0x17);
            out[idx] = Integer.rotateLeft(acc, 3) + mix ^ h;
        }

        // insertion sort
        int j = 1;
        // Before each outer step out[0..j-1] is sorted. keyVal = out[j] is then inserted by
        // shifting larger (or, when descending, smaller) elements one slot right.
        while (j < limit) {
            int keyVal = out[j];
            int t = j - 1;

            while (true) {
                if (t < 0) {
                    break;
                }

                boolean shouldShift;
                if (descending) {
                    // The strict comparison stops at equal values, so equal elements keep their
                    // relative order.
                    shouldShift = out[t] < keyVal;
                } else {
                    shouldShift = out[t] > keyVal;
                }

                if (!shouldShift) {
                    break;
                }

                out[t + 1] = out[t];
                t--;
            }

            // t + 1 is the first slot after the last element that did not need shifting, or 0 if
            // every earlier element moved.
            out[t + 1] = keyVal;
            j++;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters, read backwards, starting from k ^ seed. The result combines acc
     * rotated by 5 with mix and aux.
     */
    public int hashText(String src, int k) {
        int mix = k ^ seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 913109562;
        int aux = rev ^ 0x366cf23a;

        String text = (src == null) ? "" : src;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);

            int z = acc - ((Integer.reverse(aux) ^ mix) - acc * aux);
            int t = Integer.rotateLeft(z, mix & 0x1f) + ((aux | z) ^ z & 0x141);

            int a1 = 4;
            // Four passes with a1 going 3, 2, 1, 0. Each pass either stirs t with the character or
            // adds to mix, depending on the wrapped product (mix + a1) * 829.
            while (a1 > 0) {
                a1--;
                if ((mix + a1) * 829 >= mix) {
                    t ^= t - c - z * z;
                } else {
                    mix += Integer.bitCount(a1) ^ mix;
                }
            }

            Integer.rotateRight(z, t & 0x1f);
            aux = mix >> (z & 0x1f);
            // Precedence gives ((z ^ (z + c)) - (mix + c) * 719) ^ (aux << (c & 0x1f)), so the
            // character enters three times.
            acc = z ^ z + c - (mix + c) * 719 ^ aux << (c & 0x1f);
        }

        return Integer.rotateLeft(acc, 5) ^ mix ^ aux;
    }

    /**
     * Rescales up to 32 doubles in the same way as scaleDoubles. It multiplies by a factor from 1
     * to 128 and divides by |mix| + 1, carrying state, acc and mix from element to element.
     */
    public double[] transformDoubles(double[] arr) {
        if (arr == null) {
            arr = new double[0];
        }

        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 913109300;
        int mix = rev ^ 0x366cf134;

        int n = Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern.
            int lo = (int) Double.doubleToLongBits(arr[i]);

            if (Integer.rotateLeft(acc, acc & 0x1f) <= state) {
                acc -= (acc ^ lo) + (mix + mix) * 179;
                mix ^= (mix >> (mix & 0x1f)) - (seed + acc) * 955;
            } else {
                int t = state + lo;
                state = t * 667 ^ t * 815;
            }

            int u = state + (state ^ state);
            int sel = acc >>> (mix & 0x1f) & 3;
            if (sel != 0) {
                // When sel is 2 or 3, mix loses acc ^ (acc & 0x2fe). When sel is 1, it loses u -
                // seed.
                mix -= sel != 1 ? (acc | acc) ^ acc & 0x2fe : u - seed;
            } else {
                acc += mix * acc - (acc >>> (lo & 0x1f));
            }

            state = u ^ (u >> (acc & 0x1f)) + (mix ^ mix) ^ (mix & 0x25e ^ (mix | mix));
            mix = Integer.reverseBytes(state) ^ acc;

            // The factor comes from bits taken before the next element changes them. Each output
            // depends on the inputs before it.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Builds a new ordered map whose keys are prefix + original key + a hex hash chained across
     * entries. The values are copied as strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String pfx) {
        int rev = Integer.reverse(seed);
        int x = 913109103;
        int y = rev ^ 0x366cf06f;

        Map<String, String> out = new LinkedHashMap<>();
        if (src != null) {
            String base = (pfx == null) ? "" : pfx;

            for (Map.Entry<String, String> entry : src.entrySet()) {
                String s = String.valueOf(entry.getKey());
                int hash = s.hashCode();

                int k2 = y + x;
                // Compares the key's hashCode XORed with k2 against k2 as signed ints. This
                // decides whether y is rebuilt or k2 is adjusted.
                if ((hash ^ k2) > k2) {
                    int v = y ^ ((y | k2) ^ y & 0x268) - (seed ^ k2);
                    y = v + ((x | v) ^ x & 0x32a);
                } else {
                    k2 += y >> (y & 0x1f);
                }

                int t = x - (y ^ x);
                int r = k2 + Integer.rotateLeft(k2, t & 0x1f);
                int u = t ^ t - y;
                x = u * u;

                // The hex suffix depends on x, y and r as left by every earlier entry. If two keys
                // produce the same string, the later value replaces the earlier one.
                String key = base + s + Integer.toHexString(Integer.rotateLeft(x, 3) + y ^ r);
                out.put(key, String.valueOf(entry.getValue()));
            }
        }

        return out;
    }

    /**
     * Generates up to 64 packed longs from seed ^ count. Different counts start from different
     * states, so a shorter sequence is not a prefix of a longer one.
     */
    public List<Long> hashSequence(int count) {
        int h = seed ^ count;
        int y = Integer.reverseBytes(h) ^ 0x366cf334;
        int x = 913109812;

        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and counts above 64 are cut to 64.
        int n = (count < 0) ? 0 : Math.min(count, 64);

        for (int i = 0; i < n; i++) {
            int s = seed;
            switch (h - s & 3) {
                case 0:
                    h ^= Integer.rotateRight(x, s & 0x1f);
                    break;
                case 1:
                    y -= s ^ y ^ (h ^ x);
                    break;
                case 2:
                    y ^= (h >> (y & 0x1f)) + (h ^ h);
                    break;
                case 3:
                    h += (Integer.reverseBytes(x) ^ h) - (Integer.reverse(x) ^ h);
                    break;
                default:
                    x ^= x + h;
                    break;
            }

            int t = y - (x ^ x);
            // Shifting t left by the position (mod 32) makes each step depend on its index.
            int u = t - (t << (i & 0x1f));
            y = (u + u) * 9 - (seed + h) * 555;

            // High half (rotl(x,12) - y) ^ h, low half x as unsigned 32 bits.
            out.add((long) (Integer.rotateLeft(x, 12) - y ^ h) << 32 ^ x & 0xffffffffL);
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to a new int. state and mix run on from element to element, so
     * equal inputs at different positions usually map differently.
     */
    public int[] foldInts(int[] input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x366cf27c;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int round = 3;
            // The do-while runs exactly three times, with round at 3, 2 and 1.
            do {
                int w = 913109628 + mix;
                if (w * 127 == round) {
                    mix -= w ^ Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    state = state >> (round & 0x1f) ^ state - 913109628;
                }
            } while (--round > 0);

            state += (913109628 + mix) * 759 + (seed + 913109628);
            int t = mix - ((state >> (state & 0x1f)) + (v + state));
            mix = t + t - (t ^ Integer.highestOneBit(t));

            // rotl(913109628, 21) is the same for every element. Only mix and state make the
            // outputs differ.
            out[i] = Integer.rotateLeft(913109628, 21) + mix ^ state;
        }

        return out;
    }

    /**
     * Mixes one int with the seed through v, h and p, then folds them with a rotation by 29.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int c = Integer.bitCount(h) ^ 0x366cf142;
        // ^ binds looser than +, so this is 0x366cf142 ^ (c + 913109314).
        int v = 0x366cf142 ^ c + 913109314;

        if (Integer.rotateLeft(v, v & 0x1f) <= c) {
            v -= v >> (x & 0x1f);
            h -= Integer.lowestOneBit(x) ^ c;
        } else {
            c = h + c - (c - c);
        }

        int p = c + (v + v ^ c + x) + h * x;
        Integer.rotateRight(p, x & 0x1f);
        for (int i = 0; i < 2; i++) {
            // Two rounds of p = (p & 0x27d) ^ (p | v).
            p = p & 0x27d ^ (p | v);
        }

        int q = h - v * p;
        return Integer.rotateLeft(v + (((seed | v) ^ v & 0x372) - Integer.rotateLeft(v, q & 0x1f)), 29) + p ^ q;
    }

    /**
     * Finishes an int by pumping acc four times, choosing one of two ways to form m, and XOR-ing
     * seed products and rotations of acc.
     */
    public int finishInt(int value) {
        int h = seed ^ value;
        int bits = Integer.bitCount(h) ^ 0x366cf105;
        // Parses as 0x366cf105 ^ (bits - 913109253).
        int acc = 0x366cf105 ^ bits - 913109253;

        for (int i = 0; i < 4; i++) {
            acc += acc + h ^ acc << (bits & 0x1f);
        }

        int m;
        // Compares acc ^ reverse(acc) with value as signed ints. Large positive values tend toward
        // the first branch.
        if ((Integer.reverse(acc) ^ acc) <= value) {
            m = acc * h;
            acc += acc - seed + (acc >>> (m & 0x1f));
        } else {
            m = h - acc - (acc >> (acc & 0x1f));
        }

        int out = m ^ h - value - (Integer.highestOneBit(value) ^ acc);
        int s = seed;
        return out ^ s * h ^ (h ^ Integer.rotateLeft(acc - out * s, 2));
    }

    /**
     * Emits one printable character for each of the first 64 characters, read in forward order.
     * Every output character depends on the input characters before it.
     */
    public String encodeChars(String text) {
        int h = seed;
        Integer.bitCount(h);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 913108906;

        for (int i = 0; i < len; i++) {
            // The character is XORed into acc before mixing, so it affects both k and the output
            // character.
            acc ^= text.charAt(i);
            int k = h - acc ^ (Integer.highestOneBit(seed) ^ h);
            int s = seed;
            int t = acc - s;
            acc = t - (k ^ t);
            int u = h + s * h;
            for (int j = 0; j < 4; j++) {
                acc += Integer.bitCount(acc) ^ acc;
            }
            h = (u ^ seed) + (u + k) * 27;
            // As in mixToString, masking to six bits and adding 32 keeps codes between 32 and 95.
            sb.append((char) (((k ^ (Integer.rotateLeft(acc, 2) ^ h)) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Produces min(64, max(0, n)) packed longs from seed ^ n, with positions counting down from
     * count - 1 to 0.
     */
    public List<Long> longSequence(int n) {
        int k = seed ^ n;
        int rev = Integer.reverseBytes(k);
        int x = 913109639;
        int acc = rev ^ 0x366cf287;

        List<Long> out = new ArrayList<>();

        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int pos = count - 1 - i;
            // Picks a branch by comparing acc, rotated by x's low five bits, against 15 as a
            // signed int.
            if (Integer.rotateLeft(acc, x & 0x1f) < 15) {
                acc += ((seed | x) ^ x & 0xc7) + (k + k);
                x -= (acc | k) ^ acc & 0x3ca ^ (Integer.bitCount(pos) ^ k);
            } else {
                k ^= (k | pos) ^ k & 0x41;
            }

            for (int loop = 0; loop < 4; loop++) {
                k -= Integer.rotateLeft(x, pos & 0x1f) + (x + x);
                x += (acc >> (loop & 0x1f)) - ((x | k) ^ x & 0x16);
            }

            // acc becomes k * pos. On the last element pos is 0, so acc is 0 there.
            acc = k * pos;
            x = (k >> (seed & 0x1f)) + ((pos | k) ^ k & 0x3dc);

            // High half (rotl(x,7) - acc) ^ k, low half x unsigned.
            out.add((long) (Integer.rotateLeft(x, 7) - acc ^ k) << 32 ^ x & 0xffffffffL);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into chunks, reading them from last to first. Each chunk
     * holds its characters in reverse, and joining the chunks gives the kept prefix reversed.
     */
    public List<String> splitByHash(String src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int k = 913109100;
        int mix = rev ^ 0x366cf06c;
        String base = src == null ? "" : src;
        int nParts = Math.min(base.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < nParts; idx++) {
            char c = base.charAt(nParts - 1 - idx);
            mix += mix + mix + (state + state) * 981;
            int r = 4;
            // Four checks with r going 3, 2, 1, 0. Each adds a character term to mix when state -
            // r equals k, and otherwise subtracts a byte-reversal term from k.
            while (r > 0) {
                r--;
                if (state - r == k) {
                    mix += (state + c) * 63 ^ state * c;
                } else {
                    k -= Integer.reverseBytes(state) ^ state;
                }
            }
            int t = k - (k + mix ^ k >> (c & 0x1f));
            int s = seed;
            state = state - ((t + s) * 693 ^ (t ^ s)) + ((t | c) ^ t & 0x1aa);
            // Parses as state ^ (state & 0x20a), compared with 19.
            if (((state | state) ^ state & 0x20a) == 19) {
                state += t - c + (Integer.highestOneBit(s) ^ mix);
                k = t + Integer.rotateLeft(mix, state & 0x1f);
            } else {
                k = t - ((mix ^ state) + ((t | t) ^ t & 0x375));
            }
            sb.append(c);
            // A cut happens only when bits 1 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(k, 8) - mix ^ state) & 6) == 0) {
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
     * Produces min(64, max(0, lenParam)) packed longs, with index n counting down from len - 1.
     */
    public List<Long> hashRange(int lenParam) {
        int k = seed ^ lenParam;
        int rev = Integer.reverseBytes(k);
        int x = 913109031;
        int a = rev ^ 0x366cf027;
        int len = Math.min(64, Math.max(0, lenParam));
        List<Long> out = new ArrayList<>();
        for (int idx = 0; idx < len; idx++) {
            int n = (len - 1) - idx;
            for (int b = 0; b < 2; b++) {
                // x is rebuilt from n's bit count each round, so only k carries between the two
                // rounds.
                x = Integer.bitCount(n) ^ k;
                k -= (a | x) ^ a & 0x268;
            }
            int t = a - (k + a ^ k - a);
            x -= (x + t) * 723 - (t << (x & 0x1f));
            int s = seed;
            int u = t ^ (t >> (x & 0x1f) ^ x * s);
            a = u - (u ^ s);
            k -= x >> (n & 0x1f);
            // High half (rotl(x,11) + a) ^ k, low half x unsigned.
            out.add((long) (Integer.rotateLeft(x, 11) + a ^ k) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks and returns them as
     * an array. A null or empty input gives a zero-length array.
     */
    public String[] splitToArray(String src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int k = 913109374;
        int mix = rev ^ 0x366cf17e;
        String base = src == null ? "" : src;
        int nParts = Math.min(base.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nParts; i++) {
            char c = base.charAt(i);
            for (int j = 0; j < 3; j++) {
                state = k - k;
                k -= (k | state) ^ k & 0x231;
            }
            state ^= mix - state;
            mix = (mix & 0x28 ^ (mix | state) ^ (Integer.lowestOneBit(mix) ^ mix))
                    + (state << (seed & 0x1f) ^ Integer.rotateLeft(state, c & 0x1f)) - (k >> (state & 0x1f));
            sb.append(c);
            // The chunk ends when the low bit of (rotl(k,17) + mix) ^ state is clear.
            if (((Integer.rotateLeft(k, 17) + mix ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads weights for up to 64 characters over twelve buckets. Each character adds 1 to 4 to
     * one bucket, so the bucket total is between n and 4n.
     */
    public int[] histogram(String src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 913109710;
        int k = rev ^ 0x366cf2ce;
        String data = src == null ? "" : src;
        int n = Math.min(data.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < n; idx++) {
            char c = data.charAt(idx);
            for (int j = 0; j < 3; j++) {
                acc += (acc ^ c) + (k << (c & 0x1f));
                k += acc - state;
            }
            k -= state + state;
            int t = state - (k ^ c);
            acc -= (acc ^ k) + (c + k);
            state = t - ((t + t) * 773 + (t << (acc & 0x1f)));
            // Clearing the sign bit keeps the index between 0 and 11. (k & 3) + 1 is the weight.
            // Example: k ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(acc, 23) ^ state ^ k) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints with the seed and returns rotl(p,15) ^ k ^ bits.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int bits = Integer.bitCount(h) ^ 0x366cf2ca;
        int p = 913109706 - ((h | bits) ^ h & 0x2fd);
        int j = h + (p + h) * 693;
        int k = j ^ ((j | bits) ^ j & 0x120) + ((bits | bits) ^ bits & 0x331);
        // Two passes, with r = 1 and then r = 0. When the else branch runs on the second pass, p
        // *= 0 clears p before t is XORed in.
        for (int r = 1; r >= 0; r--) {
            int t;
            if ((p ^ k) == r) {
                t = p + x - ((p | x) ^ p & 0x21d);
            } else {
                p *= r;
                t = bits + k;
            }
            p ^= t;
        }
        return Integer.rotateLeft(p, 15) ^ k ^ bits;
    }

    /**
     * Splits the first 64 characters in forward order. A cut comes after each character whose
     * mixed word has bits 0 and 2 clear.
     */
    public List<String> splitByMask(String src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int k = 913108841;
        int mix = rev ^ 0x366cef69;
        String s = src == null ? "" : src;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int t = mix + ((mix + k) * 983 ^ (state ^ k));
            for (int j = 0; j < 4; j++) {
                t += Integer.rotateRight(k, t & 0x1f) - (Integer.lowestOneBit(t) ^ k);
                k ^= k - k + (Integer.reverseBytes(k) ^ t);
            }
            // k is reduced to state XOR a bit count between 0 and 32, so most of k's earlier bits
            // are replaced each step.
            k = state ^ Integer.bitCount(t ^ k * seed);
            mix = Integer.rotateRight(state, state & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(k, 30) ^ state ^ mix) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Rescales up to 32 doubles like the other double methods. The factor is 1 to 128 over |m| +
     * 1, with b, m and q chained across elements.
     */
    public double[] mapDoubles(double[] src) {
        double[] vals = (src == null) ? new double[0] : src;
        int rev = Integer.reverse(seed);
        int b = 913109798;
        int m = rev ^ 0x366cf326;
        int n = Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(vals[i]);
            int sub = b - b - (b ^ lo);
            int v = b + (m * b ^ (seed ^ b));
            int q = sub & 3 ^ (sub | m);
            b = v - (Integer.rotateRight(q, m & 0x1f) ^ (seed ^ v));
            for (int j = 0; j < 3; j++) {
                // Parses as m ^ (m & 0x2db), compared with 21.
                if (((m | m) ^ m & 0x2db) > 21) {
                    m ^= q >> (m & 0x1f) ^ ((q | lo) ^ q & 0x3ba);
                } else {
                    q -= ((b | m) ^ b & 0x2e7) + ((b | j) ^ b & 0x3d6);
                }
            }
            m = seed * q - (q >>> (q & 0x1f));
            out[i] = vals[i] * (((Integer.rotateLeft(b, 10) + m ^ q) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Emits one printable character, codes 32 to 95, for each of the first 64 characters in
     * forward order.
     */
    public String hashToString(String src) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 913109780;
        int b = bits ^ 0x366cf314;
        if (src == null) src = "";
        int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int index = 0; index < len; index++) {
            // Parses as ((c ^ b) - (b + a) * 647) ^ ch, so the character enters last and sets c's
            // low bits directly.
            c = (c ^ b) - (b + a) * 647 ^ src.charAt(index);
            if (((seed | c) ^ c & 0x331) > 1) {
                c = (a << (a & 0x1f)) + Integer.rotateLeft(c, c & 0x1f);
                b = (b + c) * 135;
            } else {
                // This sets a to c, because c - a + a cancels in wrapping arithmetic.
                a += c - a;
            }
            for (int j = 0; j < 2; j++) {
                b += b - seed < c ? Integer.rotateLeft(a, b & 0x1f) : b ^ j ^ a >> (a & 0x1f);
            }
            a -= (Integer.highestOneBit(c) ^ b) - Integer.rotateRight(a, seed & 0x1f);
            b ^= seed * b;
            out.append((char) (((Integer.rotateLeft(c, 20) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes, seeded from seedVal ^ seed. Every
     * byte depends on those before it.
     */
    public byte[] mixBytes(byte[] data, int seedVal) {
        if (data == null) data = new byte[0];
        int x = seedVal ^ this.seed;
        int a = Integer.reverse(x);
        a = a ^ 913109363;
        int b = 913109363;
        int lim = Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte current = data[i];
            // Parses as (seed * b) ^ current. The byte is sign-extended, so negative bytes flip
            // the high bits of that term.
            a -= seed * b ^ current;
            int t = b - (x - a ^ (x + a) * 763);
            for (int j = 0; j < 4; j++) {
                t -= (Integer.highestOneBit(seed) ^ a) + ((a | t) ^ a & 0x1fe);
            }
            x = (x ^ (seed + t) * 69) - (t - a);
            b = t ^ Integer.rotateLeft(x, a & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(b, 6) + a ^ x);
        }
        return out;
    }

    /**
     * Mixes two ints into temp, p, q and a, then returns the gcd of two seeded magnitudes XORed
     * with temp ^ (rotl(p,17) - q).
     */
    public long pairHashLoop(int first, int second) {
        int h = first ^ second ^ this.seed;
        int rev = Integer.reverseBytes(h);
        int a = 913109082;
        int mix = rev ^ 0x366cf05a;
        int s = this.seed;
        int step = mix ^ (mix + s) * 111;
        int sh = first & 0x1f;
        int temp = h ^ (h >>> sh) - (step - s);
        Integer.bitCount(step);
        // Four equal additions add 4 * 913109082 * step, wrapped modulo 2^32.
        for (int it = 0; it < 4; it++) {
            temp += 913109082 * step;
        }

        int r = step - (temp >> sh);
        int round = 3;
        // Runs three times, with round at 3, 2 and 1. The else branch rewrites r, which can change
        // the test on later rounds.
        do {
            if (r * round <= round) {
                a += this.seed * temp - r * first;
            } else {
                r = r & 0x2d7 ^ (this.seed | r);
            }
        } while (--round > 0);

        int q = temp - a - (r ^ Integer.reverse(this.seed));
        int p = a + (Integer.reverse(this.seed) ^ q);

        // Both magnitudes are at least 1 for the reason given in pairHash, so the loop below
        // always ends.
        long a1 = Math.abs((long) first) + (temp & 0xff) + 1L;
        long b1 = Math.abs((long) second) + (p & 0xff) + 1L;

        // Euclid's algorithm on the two seeded magnitudes
        while (true) {
            // When a1 reaches 0, prev holds gcd(a1, b1) as they were before the loop.
            long prev = a1;
            a1 = b1;
            if (a1 == 0L) {
                return prev ^ (temp ^ Integer.rotateLeft(p, 17) - q);
            }
            b1 = prev % a1;
        }
    }

    /**
     * Hashes up to 64 characters in forward order from seedVal ^ seed. The result combines
     * rotl(b,15) with seedBase and a.
     */
    public int hashSeeded(String str, int seedVal) {
        if (str == null) str = "";
        int seedBase = seedVal ^ this.seed;
        int a = Integer.bitCount(seedBase);
        a = a ^ 913109619;
        int b = 913109619;

        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // a - a is always 0, so t is seedBase + ((b | s) ^ (b & 0x26a)).
            int zero = a - a;
            int s = this.seed;
            int t = seedBase - (zero - ((b | s) ^ b & 0x26a));
            b += Integer.highestOneBit(s) ^ t ^ ((t | b) ^ t & 0x190);
            seedBase = b - ch + (t + a);

            // A selector of 0 leaves seedBase as it is, because zero is 0. Selector 1 rebuilds b,
            // and 2 or 3 take the default subtraction.
            switch (Integer.rotateLeft(seedBase, seedBase & 0x1f) & 3) {
                case 0: {
                    seedBase += zero;
                    break;
                }
                case 1: {
                    b = Integer.rotateLeft(seedBase, ch & 0x1f);
                    break;
                }
                default: {
                    seedBase -= b - a;
                    break;
                }
            }
        }

        return Integer.rotateLeft(b, 15) ^ seedBase ^ a;
    }

    /**
     * Rescales up to 32 doubles. Each input is multiplied by a factor from 1 to 128 and divided by
     * |t| + 1, with s, t and u chained across elements.
     */
    public double[] scaleDoubleSeq(double[] input) {
        if (input == null) input = new double[0];
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x366cf2be;
        int u = 913109694;
        int total = Math.min(input.length, 32);
        double[] r = new double[total];
        for (int i = 0; i < total; i++) {
            int lo = (int) Double.doubleToLongBits(input[i]);
            t += Integer.reverse(lo) ^ u;
            s ^= s - u;
            int k = Integer.reverseBytes(lo) ^ s;
            u = k + (((k | lo) ^ k & 0xc) + ((k | s) ^ k & 0x1ec));
            // Three rounds, with j at 2, 1, 0. The test on t does not change inside the loop, so
            // all three rounds take the same branch.
            for (int j = 2; j >= 0; j--) {
                if (((t | t) ^ t & 0x150) < 14) {
                    u += (this.seed + u) * 559 ^ (Integer.reverse(lo) ^ t);
                } else {
                    s -= u << (j & 0x1f) ^ this.seed * t;
                }
            }
            r[i] = input[i] * (((Integer.rotateLeft(u, 24) ^ s ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return r;
    }

    /**
     * Combines two ints and the seed through three rounds on acc and mix, then folds p, q and r
     * with a 16-bit rotation.
     */
    public int combineAlt(int a1, int a2) {
        int seedVal = a2 ^ a1 ^ this.seed;
        int tmp = Integer.reverseBytes(seedVal);
        int mix = tmp ^ 0x366CF302;
        int acc = 913109762;

        for (int i = 3; i > 0; --i) {
            // The wrapped product (acc + mix) * 85 is compared with 12 as a signed int. acc is
            // rebuilt on each round that passes the test.
            if ((acc + mix) * 85 >= 12) {
                acc = (this.seed | seedVal) ^ seedVal & 0x20 ^ mix >> (seedVal & 0x1f);
            } else {
                mix += (mix << (acc & 0x1f)) + ((seedVal | seedVal) ^ seedVal & 0x3e4);
            }
        }

        int p = acc + ((mix ^ seedVal) + (this.seed ^ mix));
        int q = seedVal + Integer.rotateRight(p, mix & 0x1f);
        int s = this.seed;
        int r = mix + (p - s - (q - a1));
        return Integer.rotateLeft((r | s) ^ r & 0xe9, 16) - r ^ q;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with idx counting down to 0. seedMix starts
     * from seed ^ count and is carried to the next element.
     */
    public List<Long> longRange(int count) {
        int seedMix = seed ^ count;
        int mix = Integer.reverseBytes(seedMix) ^ 0x366cf281;
        int x = 913109633;

        List<Long> out = new ArrayList<>();
        int effectiveCount = Math.min(64, Math.max(0, count));

        for (int i = 0; i < effectiveCount; i++) {
            int idx = effectiveCount - 1 - i;
            int tmp = (mix ^ (mix ^ idx) + (x + seedMix)) + Integer.rotateLeft(seedMix, idx & 0x1f);
            x = Integer.rotateRight(seedMix, seedMix & 0x1f) - (seedMix - seedMix);
            int m = seedMix + x * seedMix;
            for (int k = 0; k < 3; k++) {
                tmp ^= Integer.lowestOneBit(x) ^ x;
                m += Integer.rotateLeft(m, m & 0x1f) - (tmp ^ tmp);
            }
            seedMix = m + (m + idx) * 169;
            // The wrapped product idx * tmp is compared with seedMix to choose how mix is rebuilt.
            // On the last element idx is 0, so the product is 0.
            if (idx * tmp > seedMix) {
                mix = x - seedMix;
            } else {
                mix = tmp - (Integer.bitCount(tmp) ^ x);
            }

            // High half (rotl(x,3) - mix) ^ seedMix, low half x unsigned.
            out.add((long) (Integer.rotateLeft(x, 3) - mix ^ seedMix) << 32 ^ x & 0xffffffffL);
        }

        return out;
    }

    /**
     * Counts how often each derived key appears among the first 32 items. The key is the trimmed
     * item plus a hex suffix from 0 to 1f taken from running state, so identical items at
     * different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        if (items == null) items = new String[0];
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x366cf31b;
        int base = 913109787;

        Map<String, Integer> freq = new LinkedHashMap<>();

        int sz = Math.min(items.length, 32);
        for (int i = 0; i < sz; i++) {
            String s = items[i];
            int h;
            // A null item hashes as 0 and contributes an empty lead, so its key is only the
            // suffix.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }

            switch (a + b & 3) {
                case 0: {
                    a += a * a;
                    break;
                }
                case 1: {
                    b ^= b >> (b & 0x1f);
                    break;
                }
                case 2: {
                    a = Integer.rotateLeft(base, this.seed & 0x1f) - Integer.rotateRight(a, h & 0x1f);
                    break;
                }
                case 3: {
                    b = b & 0x217 ^ (b | a);
                    break;
                }
                default: {
                    a ^= (this.seed + b) * 511 - Integer.rotateLeft(base, a & 0x1f);
                    break;
                }
            }

            int t = a ^ b << (base & 0x1f);
            base += (h | base) ^ base & 0x33e ^ b << (h & 0x1f);
            a = t - (this.seed * base + Integer.rotateLeft(t, b & 0x1f));

            String lead = s == null ? "" : s.trim();
            // Masking to five bits makes the suffix one of 32 values, written in hex as "0" to
            // "1f".
            String outKey = lead + Integer.toHexString((Integer.rotateLeft(base, 29) - b ^ a) & 0x1f);

            // The first sighting of a key stores 1, and later sightings add 1.
            Integer prev = freq.get(outKey);
            if (prev == null) {
                freq.put(outKey, 1);
            } else {
                freq.put(outKey, prev + 1);
            }
        }

        return freq;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks. A cut comes after
     * each character where the low bit of (rotl(p,31) - q) ^ s is clear.
     */
    public List<String> splitText(String text) {
        if (text == null) text = "";
        int s = this.seed;
        int q = Integer.reverse(s) ^ 0x366CF14C;
        int p = 913109324;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int h = s - (p + c) * 275;
            // Parses as (h | q) ^ (h & 0x1d3), compared with h.
            if (((h | q) ^ h & 0x1d3) == h) {
                int t = q + (Integer.rotateLeft(q, h & 0x1f) - (seed ^ p));
                q = t - (p + t + (p >> (c & 0x1f)));
            } else {
                p += ((h | p) ^ h & 0x38c) - (q ^ q);
            }
            Integer.rotateLeft(h, q & 0x1f);
            int base = seed;
            int u = p + base;
            int v = u ^ (u >>> (c & 0x1f)) + (base + q);
            // s is rebuilt from the character and the updated p and q, so each cut decision
            // depends on every earlier character.
            s = v - (q << (v & 0x1f) ^ (q + p) * 683);
            cur.append(c);
            if (((Integer.rotateLeft(p, 31) - q ^ s) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
