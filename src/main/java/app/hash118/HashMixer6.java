/*
 * Derives deterministic integers, longs, arrays, maps and string splits from inputs by folding
 * them through shifts, rotations, multiplies and xors. Each method seeds local state from the
 * public `seed` field, sometimes combined with a caller key. It reads at most 32 array elements,
 * 64 characters, or a 16 by 16 grid, and ignores anything past those caps. Apart from `seed`, each
 * method keeps its working state in locals and no method assigns `seed`, so the methods can be
 * called in any order, but changing `seed` changes every later result. Null arrays, strings and
 * maps behave as empty.
 */
package app.hash118;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

public final class HashMixer6 {

    /**
     * Set once by the constructor and final afterwards, so it is the same for every instance.
     */
    public final long stamp;
    /**
     * Read at call time by every method below, so assigning a new value between calls changes all
     * later outputs, including those for identical inputs.
     */
    public int seed = 265039;

    public HashMixer6() {
        stamp = 635908298L;
    }

    /**
     * Scans up to 32 elements, evolving `s`, `h` and `c` from each element. It returns the last
     * position whose check value equals `key`, or -1 when none does or `data` is null or empty.
     */
    public int indexOfMatch(int[] data, int key) {
        int s = seed ^ key;
        int bits = Integer.bitCount(s);
        int c = 635908363;
        int h = bits ^ 0x25e7310b;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            // Four rounds per element. `+` binds tighter than `<<`, so the left shift applies to
            // the whole sum `s + (h >>> (v & 31))`.
            for (int r = 0; r < 4; r++) s = (c >>> (r & 31)) - (s + (h >>> (v & 31)) << (h & 31));
            // Parsed as `h ^ (s + s)`, because addition binds tighter than xor.
            int t = h ^ s + s;
            h = t ^ t + v - s * s;
            s = h - v;
            c ^= seed + h - (s ^ s);
            // The index is overwritten rather than returned, so when several positions match, the
            // highest one wins.
            if ((Integer.rotateLeft(c, 12) ^ s ^ h) == key) idx = i;
        }
        return idx;
    }

    /**
     * Only the lowest set bit of each element enters the state. For example, 12 and 4 both
     * contribute 4, and 0 contributes 0, so such values give identical updates at the same
     * position. Returns the last matching index, or -1.
     */
    public int indexOfLowestBit(int[] data, int key) {
        int s = seed ^ key;
        int bits = Integer.bitCount(s);
        int c = 635908602;
        int h = bits ^ 0x25e731fa;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = h - (Integer.lowestOneBit(data[i]) ^ c);
            int t = v + (v + v);
            // `&` binds tighter than `^`, so the xored term is `t ^ (t & 0xe)`, which is `t` with
            // bits 1 to 3 cleared.
            c ^= (t | t) ^ t & 0xe;
            h = t - (s - t);
            for (int r = 2; r > 0; r--) {
                c = c - ((Integer.lowestOneBit(c) ^ h) - (s + s) * 757) ^ seed;
            }
            // Later matches overwrite earlier ones, as in the other index scans.
            if ((Integer.rotateLeft(c, 5) ^ s ^ h) == key) idx = i;
        }
        return idx;
    }

    /**
     * Builds one running 64-bit value per element (up to 32). Each step subtracts a packed word
     * from `acc`, so entry i depends on every element from 0 through i.
     */
    public long[] cumulativeLongs(int[] data) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int c = 635909148;
        int h = swapped ^ 0x25e7341c;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] hashes = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int t = h + ((c ^ h) - Integer.rotateRight(c, c & 31));
            int u = t + (t - mix);
            c ^= (u + v) * 327;
            int w = c + u;
            // The low two bits of `w` choose the update: 1 rotates `mix` by the element, 2 and 3
            // rotate and multiply `c`, and 0 instead replaces `u` with a multiple of `w`.
            int sel = w & 3;
            if (sel != 0) {
                c += sel != 1 ? Integer.rotateLeft(c, seed & 31) ^ (mix + c) * 287 : Integer.rotateLeft(mix, v & 31);
            } else {
                u = w * 109;
            }
            // When the low five bits of `mix` are zero, the shift is 0 and `mix` xors with itself.
            // For example, `mix` = 32 gives 32 ^ 32 = 0.
            mix ^= mix >>> (mix & 31);
            for (int r = 4; r > 0; r--) u = u ^ (mix & 0x1ba ^ (mix | u) ^ mix + u) ^ Integer.reverseBytes(seed);
            h = u + (Integer.lowestOneBit(v) ^ mix);
            // Parsed as `((long) x << 32) ^ (c & 0xFFFFFFFFL)`. The int-to-long cast sign-extends,
            // but the shift pushes those bits out. Masking `c` as unsigned keeps its sign from
            // filling the high word.
            acc -= (long) (Integer.rotateLeft(c, 1) - h ^ mix) << 32 ^ c & 0xFFFFFFFFL;
            hashes[i] = acc;
        }
        return hashes;
    }

    /**
     * Mixes the two arguments with `seed` into `p`, `q` and `hB`. It adds 1 to 256 to each
     * magnitude, takes their gcd, and xors the gcd with a mix of those values.
     */
    public long gcdMix(int first, int second) {
        int c = first ^ second ^ seed;
        int h = Integer.bitCount(c) ^ 0x25e732a5;
        // The multiply may overflow and wrap, so this comparison simply splits int values into two
        // groups. It is not an ordering of the sums.
        if ((seed + c) * 135 > 635908773) {
            int d = c + c;
            h = (h ^ h) + (d ^ d * 413);
        } else c += c + h ^ (c + 635908773) * 957;
        for (int r = 2; r > 0; r--) {
            // On the round where `h ^ seed` equals the counter `r`, `c` is reset from `seed`
            // instead of `h` being updated.
            if ((h ^ seed) != r) h ^= (c + c) * 659 ^ c + 635908773;
            else c = 0x25e732a5 ^ seed;
        }
        int p = c + ((h ^ first) + (h >> (c & 31)));
        int q = h + (p - first) - Integer.rotateRight(635908773, first & 31);
        int hB = 635908773 + (seed + q) * 857;
        // Widening to long before `Math.abs` keeps Integer.MIN_VALUE positive (2147483648). The `+
        // 1` offsets make both operands at least 1, so Euclid runs at least once and returns at
        // least 1. Example: first 6, second 9, offsets 2 and 3 give a = 8, b = 12, then (12, 8),
        // (8, 4), (4, 0), so the gcd is 4.
        long a = Math.abs((long) first) + (p & 0xff) + 1, b = Math.abs((long) second) + (hB & 0xff) + 1, t;
        // Euclid's algorithm on the two seeded magnitudes
        while (b != 0) {
            t = b;
            b = a % b;
            a = t;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix also sets the
        // upper 32 bits of the result.
        return a ^ (p ^ Integer.rotateLeft(hB, 14) ^ q);
    }

    /**
     * Returns each input (up to 32) multiplied by a factor in 1 to 128 and divided by `|s| + 1`.
     * The divisor is never below 1, zero keeps its sign, and NaN and infinities pass through.
     */
    public double[] scaleDoubles(double[] data) {
        int rev = Integer.reverse(seed);
        int c = 635908696;
        int s = rev ^ 0x25e73258;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For example, 1.0 is
            // 0x3FF0000000000000, so `bits` is 0.
            int bits = (int) Double.doubleToLongBits(data[i]);
            for (int r = 4; r > 0; r--) {
                // While the condition holds, `s` is reset from `seed`. Otherwise it accumulates a
                // rotation of `c` by the round number.
                if ((Integer.bitCount(c) ^ c) > 30) s = (seed + seed) * 419;
                else s = s + seed - Integer.rotateLeft(c, r & 31);
            }
            int t = s + Integer.rotateRight(seed, seed & 31);
            c = c - seed + (seed - t);
            s = t ^ Integer.rotateLeft(t, bits & 31);
            // Masking with 0x7F gives 0 to 127, so the multiplier is 1.0 to 128.0.
            out[i] = data[i] * (((Integer.rotateLeft(c, 21) - s ^ seed) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Same gcd scheme as gcdMix, with the offsets taken from `h` and `rot`. The loop adjusts one
     * or the other depending on a comparison with the high bit of `seed`.
     */
    public long gcdMixWide(int first, int second) {
        int c = Integer.reverseBytes(first ^ second ^ seed) ^ 0x25e7325b;
        int h = c ^ c;
        Integer.rotateRight(c, 27);
        Integer.lowestOneBit(first);
        for (int r = 0; r < 2; r++) c ^= seed + h;
        int rot = Integer.rotateLeft(h, first & 31);
        for (int r = 4; r > 0; r--) {
            if ((Integer.highestOneBit(seed) ^ h) == rot) h += c * first;
            else rot += Integer.lowestOneBit(h) ^ c;
        }
        // As before, both operands are at least 1, and the long abs handles Integer.MIN_VALUE.
        long a = Math.abs((long) first) + (h & 0xff) + 1;
        long b = Math.abs((long) second) + (rot & 0xff) + 1;
        long tmp;
        // Euclid's algorithm on the two seeded magnitudes
        while (b != 0) {
            tmp = b;
            b = a % b;
            a = tmp;
        }
        // Parsed as `a ^ (h ^ (rotateLeft(rot, 26) - c))`, with the int sign-extended to long.
        return a ^ (h ^ Integer.rotateLeft(rot, 26) - c);
    }

    /**
     * The key is first passed through `IntMixer.mix`. Every later step uses only that derived
     * value, so two keys with the same derived value give the same result.
     */
    public int mixDerived(int key) {
        int derived = new IntMixer().mix(key);
        int s = seed ^ derived;
        int h = Integer.reverse(s) ^ 0x25e73150;
        int c = h - (635908432 >> (h & 31));
        int t = s ^ ((s | s) ^ s & 0x338);
        int shift = t & 31;
        // `shift` comes from `t`, so the rotation amount and the unsigned right shift of `c` both
        // vary with the derived key.
        int u = 635908432 - (Integer.rotateLeft(635908432, shift) - (c >>> shift));
        for (int r = 4; r > 0; r--) {
            u += (t | seed) ^ t & 0x16f;
            c += seed ^ c;
        }
        int w = c + (c * u ^ Integer.rotateRight(c, shift));
        // Parsed as `derived ^ u ^ (rotateLeft(u, 14) + w)`.
        return derived ^ u ^ Integer.rotateLeft(u, 14) + w;
    }

    /**
     * Index scan whose state starts from the bit-reversed `seed ^ key`. Returns the last index
     * whose check equals `key`, or -1.
     */
    public int indexOfReversed(int[] data, int key) {
        int s = seed ^ key;
        int rev = Integer.reverse(s);
        int c = 635908544;
        int h = rev ^ 0x25e731c0;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            c ^= h - h;
            h -= seed * h - ((s | c) ^ s & 0x3c9);
            for (int r = 3; r > 0; r--) {
                int t = h + s;
                // Adds `t` unless it equals `c`. In that case it adds the difference of `s` and
                // `c` rotated by r - 1, which is 2, 1 and 0 over the three rounds.
                if (t != c) h += t;
                else {
                    int shift = (r - 1) & 31;
                    h += Integer.rotateRight(s, shift) - Integer.rotateRight(c, shift);
                }
            }
            int u = s ^ s * h;
            s = u - ((Integer.highestOneBit(h) ^ u) + (c - seed));
            // Parsed as `((rotateLeft(c, 3) - h) ^ s) == key`.
            if ((Integer.rotateLeft(c, 3) - h ^ s) == key) idx = i;
        }
        return idx;
    }

    /**
     * `second` enters only through the popcount of `first ^ second ^ seed`. For a fixed `first`,
     * any two `second` values giving the same popcount produce the same result.
     */
    public int combinePair(int first, int second) {
        int bits = Integer.bitCount(second ^ first ^ seed);
        int c = 635909257;
        int h = (bits ^ 0x25e73489) - 1946546513;
        // `m` mixes two rotations of a fixed value, one by `seed` and one by `h`, with a multiple
        // of `first + h`. It is the only place `first` enters beyond the popcount.
        int m = Integer.rotateRight(635909257, seed & 31) - (Integer.rotateRight(635909257, h & 31) - (first + h) * 333);
        int n = (h + seed) * 261;
        // A single round: rotate `c` by `m`, then fold `c` and `n` back into `m`.
        for (int r = 0; r < 1; r++) {
            c = Integer.rotateRight(c, m & 31);
            m = (m >> (c & 31)) + (n + c);
        }
        return Integer.rotateLeft(c, 11) ^ m ^ n;
    }

    /**
     * Produces one output byte per input byte (up to 32), keyed by `key ^ seed`. Each byte's value
     * also depends on all earlier bytes through `c`, `h` and `s`.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int s = key ^ seed;
        int swapped = Integer.reverseBytes(s);
        int c = 635908625;
        int h = swapped ^ 0x25e73211;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Byte-to-int widening sign-extends, so `v` lies in -128 to 127.
            int v = data[i];
            int t = h + (h ^ c ^ h - h);
            c = (c ^ t * c) + (s + t);
            h = t ^ s >>> (c & 31);
            int u = s + c * s;
            for (int r = 2; r > 0; r--) {
                if (h >>> (h & 31) < 12) h -= Integer.lowestOneBit(seed) ^ h ^ (c ^ u);
                else u -= h - r - (u - h);
            }
            // When the masked form of `c | u` equals `u`, `c` and `s` are rebuilt without the
            // input byte. Otherwise the byte is folded into `s`.
            if (((c | u) ^ c & 0x370) == u) {
                c = (c | c) ^ c & 0x38b;
                s = (h + h) * 745;
            } else {
                s = u ^ (v ^ h);
            }
            // The narrowing cast keeps only the low eight bits of `(rotateLeft(c, 26) + h) ^ s`.
            out[i] = (byte) (Integer.rotateLeft(c, 26) + h ^ s);
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a hex suffix from 0 to 1f.
     * The same text can therefore land under different keys at different positions. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int c = 635908661;
        int h = bits ^ 0x25e73235;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            // A null item contributes hash 0 and is keyed as the empty string plus its suffix.
            int v = items[i] == null ? 0 : items[i].hashCode();
            int d = h - mix;
            int t = c + d;
            for (int r = 3; r > 0; r--) {
                t -= (t + v) * 217 - (c + d);
                c -= t + c ^ (d ^ t);
            }
            mix = (t ^ Integer.highestOneBit(v)) + (d ^ v);
            h = (d ^ v * c) - ((mix + c) * 639 ^ Integer.rotateLeft(mix, seed & 31));
            // The suffix is `Integer.toHexString` of a value from 0 to 31, so it is one or two
            // characters. For example, " a " with a value of 31 becomes "a1f".
            String key = (items[i] == null ? "" : items[i]).trim() + Integer.toHexString((Integer.rotateLeft(c, 10) - h ^ mix) & 31);
            Integer prev = counts.get(key);
            // A missing key starts at 0, so the first sighting stores 1.
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Reads only the first 64 characters, last to first, so characters past 64 never affect the
     * hash. A null input hashes like the empty string.
     */
    public int hashString(String input, int key) {
        int s = key ^ seed;
        int bits = Integer.bitCount(s);
        int c = 635909063;
        int h = bits ^ 0x25e733c7;
        CharSequence text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt((limit - 1) - i);
            int t = s ^ (h >>> (s & 31)) - (h ^ ch);
            int u = t ^ t + ch;
            // The low two bits of `(h + h) * 59` choose which of `h` and `u` is updated from the
            // character.
            int select = (h + h) * 59 & 3;
            if (select == 0) h -= (h | u) ^ h & 0x3ab;
            else if (select == 1) h += Integer.rotateLeft(h, ch & 31) + (Integer.bitCount(c) ^ u);
            else u += c + u + Integer.rotateRight(c, ch & 31);
            // Four rounds, r = 3 down to 0, each rebuilding `u` from `c`, the counter, and `c`
            // shifted by `seed`.
            for (int r = 3; r >= 0; r--)
                u = ((c | r) ^ c & 0x18f) - (u ^ c >> (seed & 31) ^ c);
            int rot = Integer.rotateLeft(h, c & 31);
            h = (h & 0x53 ^ (h | seed)) + rot;
            c -= u >> (u & 31);
            s = u - ((ch + h) * 925 + seed * u);
        }
        // Parsed as `(rotateLeft(c, 30) + h) ^ s`.
        return Integer.rotateLeft(c, 30) + h ^ s;
    }

    /**
     * Walks the first 64 characters last to first and appends each to the current chunk. A chunk
     * closes whenever the check's low two bits are zero. Concatenating the returned chunks gives
     * that prefix reversed. For example, "abc" might yield ["cb", "a"]. Empty or null input gives
     * an empty list.
     */
    public List<String> splitChunks(String input) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int c = 635908676;
        int h = swapped ^ 0x25e73244;
        CharSequence text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt((limit - 1) - i);
            // Four rounds stir `mix` and `h` before each character is placed, so chunk boundaries
            // depend on position and `seed`.
            for (int r = 0; r < 4; r++) {
                mix ^= seed * h;
                h += c - r + (h >> (r & 31));
            }
            int t = c ^ Integer.rotateRight(mix, h & 31) - ((c | h) ^ c & 0x3be);
            int u = mix + (t ^ mix);
            int w = Integer.highestOneBit(h) ^ u;
            int d = h + h;
            c = t + (w + d * 201);
            mix = u + (((u | u) ^ u & 0x29e) + (c - seed));
            h ^= d + c * c;
            cur.append(ch);
            if (((Integer.rotateLeft(c, 18) - h ^ mix) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk. Chunks are never empty, because one is only added
        // right after an append or when `cur` is non-empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * State starts from the bit-reversed `key ^ seed` and runs one step for each of up to 64
     * characters.
     */
    public int hashStringRotated(String input, int key) {
        int s = key ^ seed;
        int rev = Integer.reverse(s);
        int c = 635908974;
        int h = rev ^ 0x25e7336e;
        CharSequence text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt((limit - 1) - i);
            for (int r = 1; r > 0; r--) c = c - (h - seed) - (h + h) * 979;
            int t = h ^ h - c;
            int u = t - ((s + seed) * 147 - (t + seed));
            // The product may wrap, so this branch depends on overflow as well as magnitude.
            if ((c + u) * 361 <= c)
                s += ((seed | u) ^ u & 0x11c) - (s ^ s);
            else
                s ^= Integer.reverseBytes(u) ^ u ^ (c ^ c);
            // `s` is rotated left by its own low bits and right by `seed`'s, and the difference
            // feeds the next `h`.
            h = u + (Integer.rotateLeft(s, s & 31) - Integer.rotateRight(s, seed & 31));
        }
        // Parsed as `(rotateLeft(c, 4) - h) ^ s`.
        return Integer.rotateLeft(c, 4) - h ^ s;
    }

    /**
     * Mixes a single key with `seed` in three conditional rounds that either multiply `t` or shift
     * `h` right.
     */
    public int mixSingle(int key) {
        int s = seed ^ key;
        int h = Integer.bitCount(s) ^ 0x25e73344;
        // `>>>` binds tighter than `^`, so the last term is `(h * key) ^ (s >>> (seed & 31))`.
        int c = 635908932 - s * 635908932 + (h * key ^ s >>> (seed & 31));
        int t = Integer.lowestOneBit(key) ^ s ^ s;
        for (int r = 3; r > 0; r--) {
            // Updates `t` while `h >>> r` is at least r. Otherwise it shifts `h` right by `t`'s
            // low bits, which can shrink `h` for later rounds.
            if ((h >>> (r & 31)) >= r) t = c * t - (t & 8 ^ (t | t));
            else h >>= t & 31;
        }
        // Parsed as `t ^ (rotateLeft(c, 20) - (h << (h & 31)))`.
        return t ^ Integer.rotateLeft(c, 20) - (h << (h & 31));
    }

    /**
     * Spreads up to 64 characters, read front to back, over 11 buckets. Each character adds 1 to 4
     * to one bucket, so the bucket total for n characters lies between n and 4n.
     */
    public int[] charHistogram(String input) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x25e734a1;
        CharSequence text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = h + ((h ^ ch) - mix * ch);
            // Rebuilds `h` from `mix`, a shift of `mix` by `t`, and fixed masks, then xors in `t`
            // so each character's effect carries forward.
            h = (mix - (mix + mix - (mix << (t & 31))) + (Integer.lowestOneBit(635909281) ^ 0x25e734a1) | 0x25e734a1) ^ 0x81
                    ^ t;
            mix = h - ch;
            for (int r = 0; r < 3; r++) h -= 635909281 + mix ^ (seed + 635909281) * 243;
            // Clearing the sign bit keeps the index in 0 to 10. For example, -1 becomes
            // 2147483647, and 2147483647 % 11 = 1.
            buckets[((Integer.rotateLeft(635909281, 6) - h ^ mix) & 0x7fffffff) % 11] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes a key with `seed`. The starting `h` is the popcount of `seed ^ key` xored with a fixed
     * value, and the branch on its sign chooses how `s` or `c` is prepared.
     */
    public int mixSigned(int key) {
        int s = seed ^ key;
        int bits = Integer.bitCount(s);
        int c = 635908413;
        int h = bits ^ 0x25e7313d;
        if (h < 0) {
            h = s << (s & 31);
            s = s * h + (635908413 >>> (key & 31));
        } else {
            c = 0x25e7313d ^ 635908413 >>> (s & 31);
        }
        // `t` combines `c`, a multiple of `s + seed`, and `h` xored with its byte-reversed form.
        int t = c + ((s + seed) * 151 ^ (Integer.reverseBytes(h) ^ h));
        int u = t ^ seed;
        int w = t - ((h << (seed & 31)) + (t ^ t));
        int z = h + ((w >> (w & 31)) - Integer.rotateRight(w, seed & 31));
        // Parsed as `u ^ ((w ^ u) - (key ^ u)) ^ (rotateLeft(w, 29) + z)`.
        return u ^ (w ^ u) - (key ^ u) ^ Integer.rotateLeft(w, 29) + z;
    }

    /**
     * Running 64-bit values for up to 32 elements. Each step subtracts a packed word, so every
     * entry depends on all earlier elements.
     */
    public long[] prefixHashes(int[] data) {
        int s = seed;
        int h = 0x25e73474 ^ Integer.bitCount(s);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] hashes = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int t = (s | s) ^ s & 0x2cb;
            s ^= (s | v) ^ s & 0x198;
            for (int r = 4; r > 0; r--)
                t = (Integer.rotateLeft(t, r & 31) >= h) ? s - seed : t - r ^ Integer.rotateLeft(s, s & 31);
            h -= v * h - (t ^ h);
            // The subtracted word is `(t & 0xFFFFFFFFL) ^ ((long) x << 32)`: `t` unsigned in the
            // low half, the mix in the high half.
            acc -= t & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(t, 8) - h ^ s) << 32;
            hashes[i] = acc;
        }
        return hashes;
    }

    /**
     * Unlike the subtracting variants, this one xors each step's word into `acc`. Step i's word
     * can therefore be recovered as `hashes[i] ^ hashes[i - 1]`.
     */
    public long[] prefixHashesWide(int[] input) {
        int s = seed;
        int rev = Integer.reverse(s);
        int c = 635908867;
        int h = rev ^ 0x25e73303;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] hashes = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int t = h - ((seed | c) ^ c & 0x260);
            // While `s + s` is at most 25 (wrapping included), the element is folded into `s`.
            // Otherwise `c` absorbs a popcount of `t` and the element is not used in that step.
            if (s + s <= 25) s -= t ^ v;
            else c += Integer.bitCount(t) ^ s;
            Integer.rotateRight(c, (seed & 31));
            h = s + s;
            // The low word is `c` unsigned, and the high word mixes `c`, `s` and `h`.
            acc ^= (long) (Integer.rotateLeft(c, 9) ^ s ^ h) << 32 ^ c & 0xFFFFFFFFL;
            hashes[i] = acc;
        }
        return hashes;
    }

    /**
     * Copies each entry in the source map's iteration order into a LinkedHashMap. The new key is
     * the prefix, the key text and a hex suffix; the value is its `String.valueOf` form. A null
     * prefix acts as empty. A null source gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x25e7325a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // `String.valueOf(Object)` turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = s ^ (h ^ 0x25e7325a) + (635908698 >> (h & 31));
            s = t + (t - kh - Integer.rotateRight(h, t & 31));
            for (int r = 1; r > 0; r--) {
                s ^= (h + kh) * 67 - (Integer.reverse(s) ^ h);
                h += (s | s) ^ s & 0x36a;
            }
            h ^= (kh + h) * 467 + (s + s) * 845;
            // Distinct source keys can produce the same new key. For example, "a1" with suffix "f"
            // and "a" with suffix "1f" both give "a1f", and the later entry replaces the earlier
            // one.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(635908698, 5) + h ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Index scan keyed by the byte-reversed `seed ^ key`. Returns the last index whose check
     * equals `key`, or -1.
     */
    public int indexOfAdjusted(int[] data, int key) {
        int s = seed ^ key;
        int swapped = Integer.reverseBytes(s);
        int c = 635908355;
        int h = swapped ^ 0x25e73103;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int t;
            // Signed comparison of the mixed state with the element picks which formula builds
            // `t`. Only the first also updates `c`.
            if ((Integer.reverseBytes(s) ^ h) >= v) {
                t = s + v - Integer.rotateLeft(h, seed & 31);
                c += c * c - t * v;
            }
            else t = ((c | h) ^ c & 0x114) + (h - v);
            int u = s ^ t ^ (c + s) * 493 - seed * s;
            int w = s ^ s - v + (Integer.lowestOneBit(v) ^ u);
            h = u ^ ((w | seed) ^ w & 0x115);
            s = w ^ ((v + c) * 161 ^ seed + c);
            // Parsed as `((rotateLeft(c, 14) - h) ^ s) == key`. Later matches overwrite earlier
            // ones.
            if ((Integer.rotateLeft(c, 14) - h ^ s) == key) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of up to 32 ints to one output int. State carries across positions, so equal
     * inputs at different positions usually give different outputs.
     */
    public int[] transformInts(int[] data) {
        int rev = Integer.reverse(seed);
        int s = 635908974;
        int h = rev ^ 0x25e7336e;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int t = (h >>> (v & 31)) + (h >> (seed & 31));
            for (int r = 3; r > 0; r--) {
                t += (h ^ seed) - (seed ^ s);
                s += t + t + (s + h) * 989;
            }
            int u = s + (h - v);
            h ^= seed;
            // The low two bits of `v * t` choose among the three formulas for the next `s`. The
            // value 3 takes the last one, `h ^ t`.
            int o = v * t & 3;
            s = o == 0 ? u ^ (t >>> (h & 31)) - (Integer.reverse(u) ^ t) : o == 1 ? t - h : h ^ t;
            // Parsed as `(rotateLeft(s, 31) - h) ^ t`.
            out[i] = Integer.rotateLeft(s, 31) - h ^ t;
        }
        return out;
    }

    /**
     * Running 64-bit sums for up to 32 elements. Each entry adds a packed word to `acc`, so entry
     * i depends on elements 0 through i.
     */
    public long[] hashLongs(int[] data) {
        int s = seed;
        int h = Integer.reverse(s);
        int s1 = 635908978;
        h ^= 0x25e73372;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int t = h ^ ((s | s1) ^ s & 0x164);
            s1 ^= s1 - s1;
            int u = t - ((s ^ v) - s * t);
            for (int r = 0; r < 4; r++) {
                s ^= s1 + seed ^ (s + seed) * 553;
                // Shifting `s` left by its own low five bits can clear most of `s1`. For example,
                // low bits of 31 leave only bit 31.
                s1 = s << (s & 31);
            }
            h = u - ((v | s) ^ s & 0x3dd);
            // The high word mixes `s1`, `s` and `h`. The low word is `s1` taken unsigned.
            acc += (long) (Integer.rotateLeft(s1, 8) ^ s ^ h) << 32 ^ s1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long and skips null rows. Each row is read
     * from its last kept column back to the first.
     */
    public long hashGrid(int[][] grid) {
        int s = seed;
        int rev = Integer.reverse(s);
        int c = 635909210;
        int h = rev ^ 0x25e7345a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rIdx = 0; rIdx < rows; rIdx++) {
            int[] row = grid[rIdx];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cIdx = 0; cIdx < cols; cIdx++) {
                // `cols - 1 - cIdx` walks from index cols - 1 down to 0 within the capped width.
                int v = grid[rIdx][cols - 1 - cIdx];
                h = s - c + (c - seed);
                s += (c >>> (seed & 31)) - (Integer.highestOneBit(seed) ^ h);
                for (int r = 3; r > 0; r--) {
                    if ((c + h) * 819 < 8) h -= h * h + (seed + h);
                    else s += ((s | c) ^ s & 0x2b5) - (Integer.highestOneBit(s) ^ h);
                }
                int shift = v & 31;
                // The element's low five bits rotate `s`, and the rotation's low two bits choose
                // which of four updates runs.
                int sel = Integer.rotateRight(s, shift) & 3;
                if (sel == 0) h = Integer.rotateLeft(h, c & 31);
                else if (sel == 1) s += (s + h) * 457 ^ c >> (c & 31);
                else if (sel == 2) s -= c * h;
                else if (sel == 3) s -= c - seed + seed * s;
                else h -= Integer.rotateLeft(c, c & 31) ^ (Integer.highestOneBit(seed) ^ h);
                c += Integer.rotateLeft(h, shift);
            }
        }
        // Packs a mix of `c`, `h` and `s` into the high word and `c`, taken unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(c, 14) + h ^ s) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Same traversal as hashGrid: at most 16 by 16, null rows skipped, each row read right to
     * left. The per-cell mixing differs.
     */
    public long hashGridAlt(int[][] grid) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x25e7323a;
        int c = 635908666;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rIdx = 0; rIdx < rows; rIdx++) {
            int[] row = grid[rIdx];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cIdx = 0; cIdx < cols; cIdx++) {
                int v = grid[rIdx][cols - 1 - cIdx];
                int t = h + c;
                s = t * 557;
                int u = c + (t ^ (c ^ h));
                // Parsed as `(u - s) & 3`, because subtraction binds tighter than `&`.
                int selA = u - s & 3;
                if (selA == 0) u = u * h ^ s + h;
                else if (selA == 1) s -= (seed ^ s) - (h - h);
                else u -= (u + v) * 185 - u * u;
                // When `h + h` exceeds `s` in signed, wrapping arithmetic, `u` is remixed.
                // Otherwise `h` is reset to `seed * u`.
                if (h + h > s) u = u + (u + seed + (s + u) * 683) ^ (h << (seed & 31) ^ s >> (h & 31));
                else h = seed * u;
                c = u + (Integer.rotateRight(u, u & 31) ^ (h + v) * 739);
                h ^= v ^ h ^ s - s;
            }
        }
        // The high word is `(rotateLeft(c, 18) - h) ^ s`, and the low word is `c` unsigned.
        return (long) (Integer.rotateLeft(c, 18) - h ^ s) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Like splitChunks, it reverses the first 64 characters into pieces. A piece closes when bit 1
     * of the check is zero, and the pieces are returned as an array.
     */
    public String[] splitWords(String input) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x25e7315b;
        CharSequence text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt((limit - 1) - i);
            for (int r = 2; r > 0; r--) {
                if ((h ^ r) < h) s -= s + h;
                else h -= ((h | r) ^ h & 0x15c) + s * s;
            }
            Integer.reverseBytes(635908443);
            Integer.lowestOneBit(seed);
            Integer.rotateRight(h, h & 31);
            // After this line `s` depends only on `seed`, so its value from the loop above does
            // not carry into the next character.
            s = 635908443 >>> (seed & 31);
            cur.append(ch);
            if (((Integer.rotateLeft(635908443, 29) + h ^ s) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // The trailing piece is added above, so concatenating the array gives the reversed prefix.
        return parts.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs into one long, reading from the last kept element to the first.
     */
    public long hashLongArray(long[] input) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x25e731fb;
        int c = 635908603;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long v0 = input[(limit - 1) - i];
            // Xors the two halves, so 1L << 32 folds to 1 and -1L folds to 0.
            int v = (int) (v0 ^ (v0 >>> 32));
            c ^= h * c;
            // Parsed as `(s - c) & 3`, a selector from 0 to 3.
            int sel = s - c & 3;
            if (sel == 0) s = (Integer.highestOneBit(s) ^ h) - (s & 0x3ba ^ (v | s));
            else if (sel == 1) s ^= s - v;
            else if (sel == 2) h -= seed * s;
            else if (sel == 3) {
                int t = h >> (s & 31);
                s ^= t ^ t;
            }
            else c += (c + h) * 997;
            for (int r = 2; r > 0; r--) {
                c += s + c;
                h -= h - h;
            }
            // The multiply by `seed + s` and the xor make each element's effect depend on `seed`.
            s = (seed + s) * 431 ^ s;
            h += (h + s) * 789;
        }
        return (long) (Integer.rotateLeft(c, 23) ^ s ^ h) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Mixes both arguments with `seed` into `u` and `w`, then returns the gcd of the offset
     * magnitudes xored with that mix.
     */
    public long mixLong(int first, int second) {
        int t = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(t);
        int c = t - (swapped + seed * t);
        int h = (swapped ^ 0x25e73208) + ((c << 8) - (Integer.bitCount(c) ^ c));
        int u = c + ((h | h) ^ h & 0x1d8 ^ Integer.rotateRight(635908616, seed & 31));
        int w = (Integer.rotateRight(h, 8) <= 635908616 ? h + ((h | h) ^ h & 0x80)
                : ((h | u) ^ h & 0x307) - (h ^ seed)) ^ (Integer.rotateRight(635908616, u & 31) ^ (u + u) * 871);
        // Only `a` gets a mixed offset. `b` is always `|second| + 9`, so it is at least 9 and the
        // loop runs.
        long a = Math.abs((long) first) + (u & 0xff) + 1, b = Math.abs((long) second) + 8 + 1, tmp;
        // Euclid's algorithm on the two seeded magnitudes
        while (b != 0) {
            tmp = b;
            b = a % b;
            a = tmp;
        }
        // Parsed as `a ^ (u ^ (rotateLeft(const, 5) - w))`, with the int sign-extended to long.
        return a ^ (u ^ Integer.rotateLeft(635908616, 5) - w);
    }

    /**
     * Maps up to 32 ints to outputs, with `c`, `h` and `s` carrying state from each position to
     * the next.
     */
    public int[] mixArray(int[] in) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x25e73203;
        int c = 635908611;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            int t = s + (c - c) ^ (c ^ c);
            h ^= (c | v) ^ c & 0x1fd;
            // Parsed as `(h + seed) & 3`. Each value picks a different one of the four updates.
            int sel = h + seed & 3;
            if (sel == 0) h = (h ^ h) + (c + c);
            else if (sel == 1) c ^= t >>> (t & 31);
            else if (sel == 2) h ^= (seed + t) * 297 + (t ^ v);
            else t -= c * c;
            // Parsed as `(t + (h >> (t & 31))) << (v & 31)`. For example, an element with low bits
            // 31 keeps only bit 31 of the sum.
            s = t + (h >> (t & 31)) << (v & 31);
            out[i] = Integer.rotateLeft(c, 4) - h ^ s;
        }
        return out;
    }

    /**
     * Another gcd mix. `p` and `q` come from the first argument and `seed`, `h` starts from a
     * fixed value, and the offsets come from `q` and `h`.
     */
    public long mixLongAlt(int first, int second) {
        int t = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(t);
        int h = 635908680;
        int s = swapped ^ 0x25e73248;
        int u = s - ((635908680 >>> (seed & 31)) + (t << (s & 31)));
        Integer.rotateLeft(u, u & 0x1f);
        int w = 0x25e73248 | first;
        for (int r = 0; r < 4; r++) {
            // Adds the same constant four times, wrapping on overflow.
            t += 635908168;
        }
        int p = u - (t ^ 0x25e73248) + w;
        int q = 314158032;
        for (int r = 0; r < 2; r++) {
            q ^= (p + first) * 681 ^ (p ^ p);
            h ^= (q ^ h) - (Integer.highestOneBit(h) ^ q);
        }
        // Both operands are at least 1, so the gcd is at least 1.
        long a = Math.abs((long) first) + (q & 0xff) + 1, b = Math.abs((long) second) + (h & 0xff) + 1, tmp;
        // Euclid's algorithm on the two seeded magnitudes
        while (b != 0) {
            tmp = b;
            b = a % b;
            a = tmp;
        }
        return a ^ (q ^ Integer.rotateLeft(h, 6) - p);
    }

    /**
     * Groups up to 32 elements into buckets 0 to 8. The TreeMap iterates bucket numbers in
     * ascending order, and only buckets that received an element appear. Each list keeps input
     * order but holds `v ^ s`, not the raw element.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int h = seed;
        int s = Integer.reverseBytes(h) ^ 0x25e733f0;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            for (int r = 0; r < 2; r++) {
                s -= (Integer.reverseBytes(635909104) ^ h) - (635909104 >>> (h & 31));
            }
            int t = h - (Integer.rotateRight(h, 16) - (s ^ s));
            h = t ^ (t + t) * 409;
            s = Integer.reverseBytes(h) ^ h;
            // Clearing the sign bit before `% 9` keeps the bucket in 0 to 8.
            int bucket = (Integer.rotateLeft(635909104, 20) + s ^ h) & 0x7fffffff;
            bucket = bucket % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add((v ^ s));
        }
        return buckets;
    }

    /**
     * Same grouping scheme with five buckets, 0 to 4. The stored values are `v ^ h`.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] in) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x25e730e4;
        int c = 635908324;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            c = ((seed | s) ^ s & 0x341) - Integer.rotateRight(c, c & 31);
            int t = h - c * seed;
            h = t + (seed * s ^ (Integer.lowestOneBit(c) ^ t));
            for (int r = 3; r > 0; r--) {
                // When `seed ^ c` equals `s`, the element is mixed into `c`. Otherwise `h` absorbs
                // a shifted `s` and a multiple of `c + r`.
                if ((seed ^ c) == s) c = ((h | s) ^ h & 0x324) + (c ^ v);
                else h += s << (s & 31) ^ (c + r) * 897;
            }
            for (int r = 0; r < 1; r++) {
                h ^= c + h - (c << (seed & 31));
                s += c ^ r;
            }
            // Masking the sign bit keeps `% 5` non-negative.
            int bucket = (Integer.rotateLeft(c, 22) + h ^ s) & 0x7fffffff;
            bucket = bucket % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add((v ^ h));
        }
        return buckets;
    }

    /**
     * Short, loop-free mix of a key with `seed`. It combines the bit-reversed `seed ^ key` with a
     * popcount-based round twice.
     */
    public int mixIntAlt(int key) {
        int s = seed ^ key;
        int h = Integer.reverse(s) ^ 0x25e732a7;
        // The shift of `h` uses `s`'s low bits. The sum is then ORed with a constant before the
        // final xor.
        int t = seed ^ h ^ ((635908775 - key + (h << (s & 31)) | 0x25e732a7) ^ 0x86);
        for (int r = 0; r < 2; r++) {
            t += Integer.bitCount(t) ^ 0x25e732a7 ^ (Integer.lowestOneBit(635908775) ^ 0x25e732a7);
        }
        // Parsed as `(rotateLeft(x, 23) + h) ^ t`, where `x` depends only on `key`.
        return Integer.rotateLeft((key | 0x25e732a7) ^ 0x25e73282, 23) + h ^ t;
    }

    /**
     * Produces one byte per input byte (up to 32), keyed by `key ^ seed`. Each output is the low
     * eight bits of `rotateLeft(c, 6) ^ s ^ h`.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int s = key ^ seed;
        int h = Integer.reverse(s) ^ 0x25e73179;
        int c = 635908473;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            int t = h - (c << (c & 31));
            for (int r = 0; r < 1; r++) {
                s = ((s | c) ^ c & 0x1c2) + (c + c);
                c = c * r + (t + t) * 799;
            }
            int u = t - (seed + s + t * c);
            // `h` is rotated by `s`'s low bits, so the next byte's starting state depends on this
            // step's `s`.
            h = u ^ Integer.rotateLeft(u, s & 31);
            Integer.rotateLeft(c, h & 31);
            for (int r = 0; r < 2; r++) {
                s += (s ^ c) - (c + c) * 239;
            }
            out[i] = (byte) (Integer.rotateLeft(c, 6) ^ s ^ h);
        }
        return out;
    }

    /**
     * Running 64-bit values built by subtracting one packed word per element, up to 32 entries.
     */
    public long[] runningHashes(int[] in) {
        int h = seed;
        int s = Integer.bitCount(h) ^ 0x25e733d0;
        int c = 635909072;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        long[] hashes = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            s ^= c ^ c;
            for (int r = 1; r >= 0; r--) {
                // Two rounds. Each resets `h` from `c` when the self-shifted `c` differs from `h`,
                // and otherwise grows `s`.
                if (c >> (c & 31) != h) h = Integer.lowestOneBit(c) ^ c;
                else s += Integer.rotateLeft(c, r & 31) - (h - seed);
            }
            c = c - Integer.rotateLeft(s, seed & 31) ^ (Integer.reverseBytes(s) ^ s);
            // The word is `((long) x << 32) ^ (c & 0xFFFFFFFFL)`, subtracted from `acc` with
            // wrapping.
            acc -= (long) (Integer.rotateLeft(c, 11) - s ^ h) << 32 ^ c & 0xFFFFFFFFL;
            hashes[i] = acc;
        }
        return hashes;
    }

    /**
     * Only the lowest set bit of each element enters, xored into `c`. Returns the last index whose
     * check equals `key`, or -1.
     */
    public int indexOfCombined(int[] data, int key) {
        int s = seed ^ key;
        int h = Integer.reverse(s) ^ 0x25e73176;
        int c = 635908470;
        int idx = -1;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            // A fresh four-slot scratch array holds values derived from the current `s`, `h` and
            // `c`. Each is then byte-reversed into `h`.
            int[] d = new int[4];
            c ^= Integer.lowestOneBit(data[i]);
            s = ((h | h) ^ h & 0x13d) - (s + (c + c ^ (s + c) * 721)) * h;
            d[0] = seed + h;
            d[1] = s - h;
            d[2] = s * s;
            d[3] = c + h;
            for (int j = 0; j < 4; j++) {
                h += (s + c) * 283 ^ (Integer.reverseBytes(d[j]) ^ s);
            }
            // Parsed as `((rotateLeft(c, 21) + h) ^ s) == key`.
            if ((Integer.rotateLeft(c, 21) + h ^ s) == key) idx = i;
        }
        return idx;
    }

    /**
     * Computes one mixed value per element (up to 32), then sorts those values. The output is
     * sorted mixed values, not the input elements, and is ascending unless `descending` is true.
     */
    public int[] sortedMix(int[] data, boolean descending) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x25e7318c;
        int c = 635908492;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            h -= (h >> (h & 31)) + (seed ^ h);
            for (int r = 2; r > 0; r--) {
                int t = h + Integer.rotateLeft(h, s & 31);
                h = t - (c * c ^ t - seed);
            }
            int t = c - (c * s + (c + seed) * 675);
            int u = t + ((v | h) ^ h & 0x2c6 ^ t + seed);
            s ^= (s | u) ^ s & 5;
            c = u - (seed + h) * 203;
            // Parsed as `(rotateLeft(c, 17) - h) ^ s`, the value that the sort then orders.
            out[i] = Integer.rotateLeft(c, 17) - h ^ s;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < limit; i++) {
            int value = out[i];
            int j;
            // The strict comparison stops at equal values, so ties keep their order. Example,
            // ascending [3, 1, 2]: 1 shifts past 3 giving [1, 3, 2], then 2 shifts past 3 and
            // stops at 1, giving [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < value : out[j] > value); j--) {
                out[j + 1] = out[j];
            }
            // The loop ends one slot before the insertion point, so `j` is advanced to the gap
            // left by the shifted elements.
            j++;
            out[j] = value;
        }
        return out;
    }
}
