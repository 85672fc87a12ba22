/*
 * Deterministic bit-mixing transforms that turn arrays, strings, maps, pairs and counts into
 * scrambled ints, longs, doubles, bytes, string chunks or map keys. Each method starts from the
 * field seed and fixed constants, keeps a few local int state words, updates them once per element
 * by feeding in that element, and derives each output from a rotated mix of those words. No method
 * assigns seed and no state outlives a call, so a result depends only on the arguments and the
 * seed at call time. Null inputs behave as empty, and reads stop at 32 array elements, 16 by 16
 * matrix cells, or 64 characters or list items. One method first passes its input through
 * HashKernel.mixInt.
 */
package app.hash27;

import app.hash93.HashKernel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer bit-mixing transforms over bounded inputs: arrays are read up to 32
 * elements (matrices up to 16 x 16), strings and generated lists up to 64 items.
 */
public final class Mixer {

    public final long baseKey = 841624347L;

    /**
     * Shared input to every method, read afresh on each call and often several times within it, so
     * changing it alters all later outputs; its low five bits (seed & 31) serve throughout as
     * shift and rotation distances.
     */
    public int seed = 899980;

    public double[] scaleDoubles(double[] values) {
        int sw = seed;
        int sx = Integer.reverse(sw);
        int sy = 841625231;
        int sz = sx ^ 0x322a2e8f;
        // A null array gives an empty result; longer arrays are cut to their first 32 elements, so
        // the output length is min(length, 32).
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values whose low
            // mantissa bits are all zero, such as 1.0 or 0.5, contribute bits = 0.
            int bits = (int) Double.doubleToLongBits(v);
            sy ^= sz * sw;
            // Addition binds tighter than XOR and (sw - sw) is zero, so t is sz ^ (sw + sy).
            int t = sz ^ sw + sy - (sw - sw);
            int k = t & 31;
            int u = t << k;
            for (int w = 0; w < 2; w++) {
                u = t + sy;
            }
            int r = u - ((t >> (seed & 31)) - (Integer.bitCount(u) ^ u));
            sw = r + (sy ^ r);
            // The comparison is signed, so every negative left side takes this branch; only here
            // does the element's own bit pattern enter the state, through sz.
            if ((Integer.reverse(sy) ^ t) <= 15) {
                sw += Integer.rotateLeft(t, sw & 31) ^ t * t;
                sz = bits + sy - (t + seed);
            } else {
                sz = t + (t >>> k);
            }
            // The masked mix plus one is 1 to 128, and the divisor |sz| + 1 is at least 1 (taken
            // as a double, so Integer.MIN_VALUE cannot overflow); the factor is therefore positive
            // and finite, zero stays zero and the sign of v is kept. Example: mask 0 and sz 0 give
            // y = v.
            double y = v * (((Integer.rotateLeft(sy, 27) + sz ^ sw) & 127) + 1.0) / (Math.abs((double) sz) + 1.0);
            out[i] = y;
        }
        return out;
    }

    public List<String> splitIntoChunks(String text) {
        int sw = seed;
        int sx = Integer.reverseBytes(sw);
        int sy = 841624940;
        int sz = sx ^ 0x322a2d6c;
        // Null is read as the empty string, which yields an empty list; only the first 64
        // characters are used.
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds shifts by sz's current low five bits, so the shift
                // distance changes as sz changes.
                sz -= sw << (sz & 31);
            }
            // AND binds tighter than XOR and (sy | sy) is sy, so sw is XORed with sy after
            // clearing the bits in 0x29.
            sw ^= (sy | sy) ^ sy & 0x29;
            // The character enters the state only through (sy | c) here and through u below.
            int t = sy + (((sz | sy) ^ sz & 0x156) + ((sy | c) ^ sy & 0x11f));
            if (Integer.rotateLeft(t, seed & 31) == sw) {
                t += sw ^ sz ^ (Integer.reverseBytes(sw) ^ sw);
                sw = sz * t + (sz >>> (sw & 31));
            } else {
                sz = (t | sw) ^ t & 0x2c5;
            }
            int u = t ^ t + c;
            sy = u ^ (seed ^ sz) + (u ^ c);
            current.append(c);
            // The current character is appended before this test, so every emitted chunk holds at
            // least one character and joining the chunks in order rebuilds the first 64
            // characters.
            if (((Integer.rotateLeft(sy, 15) - sz ^ sw) & 2) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes characters after the last split so none are dropped; a nonempty input therefore
        // always gives at least one chunk.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    public byte[] xorBytes(byte[] data, int keyOffset) {
        // XORing the offset into seed gives different offsets different starting states.
        int sw = keyOffset ^ seed;
        int sx = Integer.reverse(sw);
        int sy = 841624953;
        int sz = sx ^ 0x322a2d79;
        // Null gives an empty array; the output is never longer than 32 bytes.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int origin = data[i];
            // Precedence groups this as (sz >>> (sw & 31)) ^ ((seed | sw) ^ (sw & 0x105)).
            int t = sz >>> (sw & 31) ^ ((seed | sw) ^ sw & 0x105);
            int loop = 3;
            while (loop-- > 0) {
                // The product may wrap, so which branch runs depends on the wrapped signed value,
                // not on the true product.
                if (sy * sw < sw) {
                    sw -= (t + t) * 91;
                } else {
                    t -= (Integer.reverseBytes(sw) ^ sy);
                }
            }
            int u = (t + t) * 909;
            sz = (t & 0x44 ^ (t | u)) - (sw + seed) * 421;
            sy = u + ((sw ^ u) - Integer.rotateRight(u, seed & 31));
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(sy, 4) - sz ^ sw);
        }
        return out;
    }

    public List<Long> generateLongSequence(int count) {
        int base = seed ^ count;
        Integer.bitCount(base);
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: -5 gives an empty list, 100 gives 64 values.
        int n = Math.min(64, Math.max(0, count));
        int sy = 841624771;
        int sx, sz;
        for (int i = 0; i < n; i++) {
            // v runs down from n - 1 to 0, so the first value is built with the largest v.
            int v = n - 1 - i;
            sz = (sy + v) * 721;
            sx = base + (Integer.highestOneBit(sz) ^ sz);
            sy ^= (sx ^ v) - ((sz | v) ^ sz & 0x1ca);
            // (sy - sz) & 3 is always 0 to 3, and each case changes a different state word.
            switch (sy - sz & 3) {
                case 3:
                    sx += ((seed + sz) * 299);
                    break;
                case 2:
                    sx += (sy << (v & 31)) + ((sx | sy) ^ sx & 0x3a4);
                    break;
                case 1:
                    // sx - sx cancels, leaving sz = -(2 * sx * 607), that is -1214 * sx with
                    // wraparound.
                    sz = sx - sx - ((sx + sx) * 607);
                    break;
                case 0:
                    sy += sx * sy;
                    break;
                default:
                    sy += ((sy | sx) ^ sy & 0x32c);
                    break;
            }
            // base carries into the next iteration's sx, chaining each value to all earlier ones.
            base = sx ^ (sz + sz);
            // The high word is rotl(sy, 11) ^ base ^ sz; masking sy keeps sign extension out of
            // the high half, so sy = -1 contributes 0x00000000FFFFFFFF rather than all ones.
            out.add((((long) (Integer.rotateLeft(sy, 11) ^ base ^ sz) << 32) ^ ((long) sy & 0xFFFFFFFFL)));
        }
        return out;
    }

    public long foldLongs(long[] arr) {
        int sw = seed;
        // sx is the popcount of seed, 0 to 32, used only to build sz.
        int sx = Integer.bitCount(sw);
        int sy = 841624477;
        int sz = sx ^ 0x322a2b9d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are consumed from the last kept one back to the first; only the first 32
            // are considered at all.
            long x = arr[(n - 1) - i];
            int t = sw - ((sw | seed) ^ sw & 0x1b1);
            // Folds the long by XORing its halves before multiplying by sy; 0x0000000100000001
            // folds to 0, so h = 0.
            int h = ((int) (x ^ (x >>> 32))) * sy;
            switch (h & 3) {
                case 0:
                    t ^= h;
                    break;
                case 1:
                    sz -= (sy | seed) ^ sy & 0x246;
                    break;
                case 2:
                    sy ^= sz * sy;
                    break;
                default:
                    sy += ((sy | t) ^ sy & 0x229) - (t + t) * 403;
                    break;
            }
            // The body runs with loop = 4, 3, 2, 1, and sz -= sz * loop multiplies sz by -3, -2,
            // -1 and finally 0, so sz is always zero after this loop; (t ^ t) is also zero.
            int loop = 4;
            do {
                t -= (sy + t) * 863 - (t ^ t);
                sz -= sz * loop;
            } while (--loop > 0);
            sw = t + (sz + sy) * 47;
            sz = Integer.rotateLeft(sz, sw & 31) + (sw + sw - (Integer.lowestOneBit(sy) ^ sw));
        }
        // For an empty or null array the loop is skipped and the packed value comes straight from
        // the starting words derived from seed and the constants.
        return ((long) (Integer.rotateLeft(sy, 7) ^ sw ^ sz) << 32) ^ ((long) sy & 0xFFFFFFFFL);
    }

    public double[] transformDoubles(double[] arr) {
        int sw = seed;
        int sx = Integer.reverse(sw);
        int sy = 841624416;
        int sz = sx ^ 0x322a2b60;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = arr[i];
            // Only the low 32 bits of the double's bit pattern enter the state.
            int bits = (int) Double.doubleToLongBits(v);
            sz -= sy;
            int loop = 4;
            while (loop-- > 0) {
                // Four rounds, each either subtracting (sw + sz) or XORing sz with its doubled
                // self, chosen by a signed comparison of a self-rotated sz with sy.
                sz = Integer.rotateRight(sz, sz & 31) < sy ? sz - (sw + sz) : sz ^ (sz + sz);
            }
            // (sw | sw) is sw and AND binds first, so sy becomes sw with the bits in 0x60 cleared.
            sy = (sw | sw) ^ sw & 0x60;
            for (int w = 0; w < 2; w++) {
                int d = sy - sw;
                if (d <= sz) {
                    // The element's low five bits set the shift distance, so equal values in
                    // different positions still diverge through the evolving state.
                    sw ^= (sy >>> (bits & 31));
                } else {
                    sz ^= d;
                }
            }
            sw ^= bits + sy - (sz - sy);
            // Same scaling rule as scaleDoubles: a factor from 1 to 128 over |sz| + 1, so signs
            // and zeros are preserved.
            double y = v * (((Integer.rotateLeft(sy, 15) ^ sw ^ sz) & 127) + 1.0) / (Math.abs((double) sz) + 1.0);
            out[i] = y;
        }
        return out;
    }

    public List<String> chunkStringReversed(String text) {
        int sw = seed;
        int sx = Integer.reverse(sw);
        int sy = 841625294;
        int sz = sx ^ 0x322a2ece;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the truncated prefix backwards, so "abcd" is
            // visited d, c, b, a and the chunks joined in order give "dcba".
            char c = s.charAt((n - 1) - i);
            // A fresh four-word array per character holds values derived from the current state,
            // each folded into sz below.
            int[] mask = new int[4];
            sz += Integer.reverse(seed) ^ sy;
            mask[0] = sw - sz;
            mask[1] = sy + sz;
            mask[2] = sy << (seed & 31);
            mask[3] = Integer.reverseBytes(sy) ^ sy;
            for (int k = 0; k < mask.length; k++) {
                sz -= Integer.reverseBytes(mask[k]) ^ sw;
            }
            sy = Integer.rotateRight(sz,
                    (sy - (Integer.rotateLeft(sz, seed & 31) - (sy >>> (sy & 31)))) & 31);
            for (int loop = 4; loop-- > 0; ) {
                // The character's low five bits choose a shift of sy in each of the four rounds.
                sy = sy * sz + (sy << (c & 31));
                sz -= sz >> (sz & 31);
            }
            cur.append(c);
            // Mask 3 closes a chunk only when both low bits of the mix are zero.
            if (((Integer.rotateLeft(sy, 20) - sz ^ sw) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    public List<String> chunkStringHashed(String text) {
        int sw = seed;
        // sx is the only state carried besides sw; it starts from seed's byte-reversed form.
        int sx = 0x322a2ce7 ^ Integer.reverseBytes(sw);
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            // With AND above XOR above OR, this is ((sx | c) ^ (sx & 0x18b)) ^ (reverse(sw) ^ sx)
            // ^ (sx ^ c).
            int a = (sx | c) ^ sx & 0x18b ^ (Integer.reverse(sw) ^ sx) ^ (sx ^ c);
            sx ^= sw << (seed & 31);
            int t = a + (Integer.highestOneBit(c) ^ a);

            // The body runs once with loop = 0, so Integer.bitCount(loop) is 0 and sw = u ^ u = 0;
            // the next line then makes sw equal to t - sx.
            for (int loop = 1; loop-- > 0; ) {
                int u = sw + ((t | sx) ^ t & 118);
                sw = u ^ (Integer.bitCount(loop) ^ u);
            }

            sw += t - sx;
            cur.append(c);
            // Mask 5 tests bits 0 and 2, and a chunk closes only when both are zero.
            if (((Integer.rotateLeft(t, 11) + sx ^ sw) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    public int mixInt(int x) {
        int base = seed ^ x;
        // a is seed ^ x's popcount XORed with a constant, so it depends only on how many bits are
        // set, not where.
        int a = Integer.bitCount(base) ^ 0x322a2c81;
        int b = base - (Integer.rotateRight(a, a & 31) + (841624705 + a) * 979);
        // Subtraction binds before XOR, so this is a ^ ((bitCount(x) ^ a) - rotr(constant, 1)).
        int c = a ^ (Integer.bitCount(x) ^ a) - Integer.rotateRight(841624705, 1);
        int d = b ^ b * x;
        int e;
        // Both sides wrap on overflow and the comparison is signed, so the branch depends on the
        // wrapped values.
        if ((-807048066 + seed) * 441 <= d) {
            int p = d * seed;
            e = (-807048066 << (seed & 31)) + (p & 567 ^ (p | c));
        } else {
            e = Integer.rotateLeft(c, c & 31) ^ ((c | c) ^ c & 210);
        }
        int f = c + (((e | x) ^ e & 259) + (x - 807048066) * 611);
        // Grouped as (rotl(constant, 11) - f) ^ e; the rotated constant is the same on every call.
        return Integer.rotateLeft(-807048066, 11) - f ^ e;
    }

    public int[] mixInts(int[] ints) {
        int sw = seed;
        int sx = Integer.reverse(sw);
        int sy = 841625036;
        int sz = sx ^ 0x322a2dcc;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // sy ^ sy cancels, so t is sz ^ bitCount(sz) ^ sy.
            int t = sz ^ (sy ^ sy ^ (Integer.bitCount(sz) ^ sy));
            int u = (sy ^ ((sy | seed) ^ sy & 0x1ce) + (Integer.reverseBytes(seed) ^ sw)) + ((sw ^ sw) - (t << (x & 31)));
            // sw is never reassigned in this method, so sw - seed is 0 and the test is simply x >
            // 0; positive elements then add (seed + seed) * 441 = 882 * seed with wraparound.
            if (sw - seed < x) {
                u += (seed + sw) * 441;
            }
            // sz and sy carry into the next element, so each output depends on the elements before
            // it as well.
            sz = x + u;
            sy = u ^ Integer.rotateLeft(sw, u & 31);
            int j = 4;
            do {
                // Four rounds with j = 4, 3, 2, 1; j enters only the non-matching arm, through (sz
                // | j) ^ (sz & 590).
                sz += ((sy | sw) ^ sy & 473) == 23 ? seed : (sz | j) ^ sz & 590;
            } while (--j > 0);
            out[i] = Integer.rotateLeft(sy, 20) + sz ^ sw;
        }
        return out;
    }

    public int[] mixIntsReversed(int[] ints) {
        int sw = seed;
        Integer.bitCount(sw);

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        int sz = 841624521;
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // Grouped as sw ^ (sw - seed); on the first element sw equals seed, so t starts as
            // seed.
            int t = sw ^ sw - seed;
            // The element's low five bits pick how far t is shifted before it is subtracted from
            // the byte-reversed sz.
            int h = (Integer.reverseBytes(sz) ^ t) - (t >>> (x & 31));
            int r = h & 31;
            sz -= Integer.rotateRight(h, r);
            // Rotating left by r and masking gives 0 to 3; only case 1 reads the element again.
            switch (Integer.rotateLeft(h, r) & 3) {
                case 3:
                    t += (seed | sz) ^ sz & 473;
                    break;
                case 2:
                    sz += Integer.rotateLeft(h, r) ^ (t + t) * 189;
                    break;
                case 1:
                    t = (seed + sz) * 185;
                    t += (sz | x) ^ sz & 0x290;
                    break;
                case 0:
                    t = Integer.rotateRight(sz, r);
                    break;
                default:
                    sz += t * sz;
                    break;
            }
            // Parsed as t ^ ((h - t) + (x + sz)), so the element also enters sw directly.
            sw = t ^ h - t + (x + sz);
            out[i] = Integer.rotateLeft(sz, 14) ^ sw ^ h;
        }
        return out;
    }

    public double[] scaleDoublesByBits(double[] in) {
        // mix is the only word carried between elements; sx, sy, sz and t are rebuilt from it and
        // the element each time.
        int mix = Integer.bitCount(seed) ^ 0x322a2cba;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = in[i];
            int bits = (int) Double.doubleToLongBits(v);
            int sx = mix + 841624762 - (Integer.highestOneBit(mix) ^ 0x322a2cba);
            int sy = sx + ((sx + bits) * 15 + (sx << (mix & 31)));
            int sz = sy - (Integer.bitCount(841624762) ^ sy);
            int t = sz + (841624762 * sz ^ Integer.rotateRight(mix, sz & 31));
            // The two constants cancel, leaving mix ^= bits ^ lowestOneBit(seed); for the initial
            // seed 899980 that lowest bit is 4.
            mix ^= bits ^ 0x322a2cba ^ (Integer.lowestOneBit(seed) ^ 0x322a2cba);
            // The divisor uses the mix after this element's update; as elsewhere the factor stays
            // positive, so signs and zeros survive.
            double y = v * (((Integer.rotateLeft(841624762, 29) ^ t ^ mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
            out[i] = y;
        }
        return out;
    }

    /**
     * Returns a new insertion-ordered map; the input map is not changed and its iteration order
     * decides the order and the state sequence of the suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int sw = seed;
        int sx = Integer.reverseBytes(sw);
        int sy = 841624775;
        int sz = sx ^ 0x322a2cc7;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map at once, whatever the prefix.
        if (map == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same way
            // when stored.
            String k = String.valueOf(e.getKey());
            int t = sy + ((sw | sz) ^ sw & 745);
            sw -= sz ^ t ^ sz << (sz & 31);
            int u = t + (Integer.rotateLeft(sz, t & 31) + (sz >> (seed & 31)));
            for (int j = 0; j < 2; j++) {
                // Two rounds; the branch test is signed, so any negative mix takes the else arm.
                if (((sw | seed) ^ sw & 17) > 23) {
                    sw -= (u >>> (u & 31)) + (sw + u);
                } else {
                    sz += seed + sz - ((u | j) ^ u & 779);
                }
            }
            int v = u ^ ((sz | sz) ^ sz & 537);
            sy = v - ((sw | v) ^ sw & 824);

            // Integer.toHexString writes the unsigned value in lowercase without leading zeros,
            // one to eight characters: 255 gives "ff", -1 gives "ffffffff". If two entries produce
            // the same new key, the later put replaces the earlier value.
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(sy, 8) - sz ^ sw);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public byte[] mixBytesAlt(byte[] data, int salt) {
        int base = seed ^ salt;
        // sw starts from the popcount of seed ^ salt, so salts with the same number of set bits
        // give the same starting sw.
        int sw = Integer.bitCount(base) ^ 0x322a2d44;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The ternary's test rotates a constant by seed's low bits, so every element of one
            // call takes the same arm; the byte, sign-extended, enters only through the first arm.
            int t = sw - (Integer.rotateRight(841624900, seed & 31) < 22 ? b * 841624900 : sw >> (base & 31))
                    + (841624900 - base);
            base -= (Integer.reverse(841624900) ^ base) - (841624900 - t);
            sw = t - (t * base - 841624896);
            // Only the low eight bits of the result are stored.
            out[i] = (byte) (Integer.rotateLeft(841624900, 8) - sw ^ base);
        }
        return out;
    }

    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int s = Integer.bitCount(x) ^ 0x322a2d48;
        // Precedence groups this as (x * s) ^ (s + constant) ^ s.
        int m = x * s ^ s + 841624904 ^ s;
        int r = (Integer.reverseBytes(841624904) ^ 0x322a2d48) + ((a | m) ^ m & 0x35c);
        // Both rounds XOR in the same value, which does not change inside the loop, so r comes out
        // unchanged.
        for (int t = 0; t < 2; t++) {
            r ^= Integer.bitCount(seed) ^ m;
        }
        int q = seed ^ m;
        // Addition binds first: r ^ (rotl(constant, 28) + q).
        return r ^ Integer.rotateLeft(841624904, 28) + q;
    }

    public long foldLongsChained(long[] arr) {
        int base = seed;
        int s = Integer.bitCount(base);
        int sum = 841625249;
        int c = s ^ 0x322a2ea1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // XOR of the long's two halves, truncated to an int.
            int xor = (int) (x ^ (x >>> 32));
            // (base + seed) & 3 picks the arm; values 2 and 3 fall to default, the only arm that
            // reads the element.
            switch ((base + seed) & 3) {
                case 0:
                    base += c - sum;
                    break;
                case 1:
                    sum = (base | seed) ^ base & 221;
                    break;
                default:
                    // (base ^ base) is zero, so sum simply drops by xor ^ c.
                    sum -= (xor ^ c) - (base ^ base);
                    break;
            }
            int mix = base - ((c << (base & 31)) - (c << (sum & 31)));
            // Grouped as mix ^ ((lowestOneBit(c) ^ c) - (mix ^ (mix & 457))); lowestOneBit(c) ^ c
            // is c with its lowest set bit cleared.
            base = mix ^ (Integer.lowestOneBit(c) ^ c) - ((mix | mix) ^ mix & 457);
            c -= Integer.bitCount(c) ^ sum;
        }
        int rot = Integer.rotateLeft(sum, 6);
        int out = (rot - c) ^ base;
        // The high word is (rotl(sum, 6) - c) ^ base and the low word is sum, masked to avoid sign
        // extension.
        return ((long) out << 32) ^ ((long) sum & 0xFFFFFFFFL);
    }

    public List<String> chunkStringMixed(String text) {
        int sw = seed;
        int sx = Integer.reverse(sw);
        int sy = 841625123;
        int sz = sx ^ 0x322a2e23;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The character scales sz multiplicatively, so a zero character gives t = 0.
            int t = sz * c;
            for (int r = 2; r-- > 0; ) {
                sz += (seed + t) * 823;
                sy ^= (t + t) * 469;
            }
            int k = sz & 31;
            // The t terms cancel, so m = rotl(sz, k) - c with wraparound.
            int m = t - (t + c - Integer.rotateLeft(sz, k));
            if (sy << (seed & 31) == m) {
                sy = (m >>> (c & 31)) - Integer.rotateLeft(sz, k);
                sz ^= Integer.rotateLeft(sz, m & 31) ^ (m ^ sz);
            }
            sy += sz << (seed & 31);
            cur.append(c);
            // Grouped as (rotl(sy, 6) - sz) ^ (-(seed * sz)), since sz - sz is zero; bit 1 decides
            // the split.
            if (((Integer.rotateLeft(sy, 6) - sz ^ sz - sz - seed * sz) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    public List<Long> sequenceFromSeed(int count) {
        int sw = seed;
        int sx = sw ^ count;
        int sy = Integer.reverse(sx);
        int sz = sy ^ 0x322a2b87;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64 like the other sequence methods; a negative count yields an empty list.
        int n = Math.min(64, Math.max(0, count));
        int sum = 841624455;
        for (int i = 0; i < n; i++) {
            // Multiplication binds first: sx ^ ((sx + i) * 797).
            int j = sx ^ (sx + i) * 797;
            Integer.bitCount(j);
            Integer.rotateRight(j, seed & 31);
            for (int r = 0; r < 2; r++) {
                sz += (sz + j) * 657;
            }
            int t = (j ^ ((sz | i) ^ sz & 0x9c) - (j + sz) * 713) + Integer.rotateRight(sz, i & 31);
            sx = (t ^ (t * sz ^ (Integer.reverse(i) ^ t))) + sum;
            // sum evolves only from itself, so the low halves of the packed values form the same
            // sequence for every seed and count.
            sum ^= Integer.rotateLeft(sum, sum & 31);
            long pack = (((long) (Integer.rotateLeft(sum, 15) + sz ^ sx) << 32) ^ ((long) sum & 0xFFFFFFFFL));
            list.add(pack);
        }
        return list;
    }

    public double[] scaleDoublesSeeded(double[] in) {
        int sw = seed;
        int sx = Integer.reverse(sw);
        int sy = 841624630;
        int sz = sx ^ 0x322a2c36;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = in[i];
            int bits = (int) Double.doubleToLongBits(v);
            // highestOneBit keeps only the top set bit of the element's low 32 bits.
            int t = sy - (Integer.highestOneBit(bits) ^ sw);
            for (int k = 4; k-- > 0; ) {
                sw ^= sw * bits - Integer.rotateRight(sz, sw & 31);
                // Each round multiplies t by 1 - 2^(seed & 31); when seed & 31 is 0 this makes t
                // zero and it stays zero.
                t -= t << (seed & 31);
            }
            int dx = sw - ((sw << (t & 31)) + (sz >> (seed & 31)));
            sy = t ^ dx * t + (Integer.lowestOneBit(dx) ^ t);
            sz += dx * sz - ((dx | sy) ^ dx & 605);
            int r;
            // The test fails only when the shift is zero or sy is zero, because a nonzero shift
            // always changes any nonzero int.
            if (sy >>> (bits & 31) != sy) {
                sy ^= dx * bits - ((bits | sz) ^ sz & 147);
                r = dx ^ sy - dx;
            } else {
                r = dx + Integer.rotateRight(sy, dx & 31);
            }
            sw = r + (sy >>> (sz & 31));
            // Same factor rule as the other double scalers: 1 to 128 over |sz| + 1.
            double y = v * (((Integer.rotateLeft(sy, 21) + sz ^ sw) & 127) + 1.0) / (Math.abs((double) sz) + 1.0);
            out[i] = y;
        }
        return out;
    }

    public byte[] xorBytesSeeded(byte[] in, int k) {
        int sw = k ^ seed;
        int sx = Integer.reverse(sw);
        int sy = 841624763;
        int sz = sx ^ 0x322a2cbb;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Groups as (sy & 0x7c) ^ (sy | b) ^ (sw + b) ^ (b * sz ^ sz * sz); the byte is
            // sign-extended, so b = -1 makes (sy | b) all ones.
            sy = sy & 0x7c ^ (sy | b) ^ sw + b ^ (b * sz ^ sz * sz);
            int t = Integer.rotateLeft(sz, seed & 31) ^ sz + seed;
            sz = t + sw * t;
            // sel 0 updates sz, sel 1 mixes sw with sy by AND and OR, and 2 or 3 XOR sw with a
            // shifted sy.
            int sel = (Integer.reverse(sz) ^ sy) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    sw ^= sy + sy - (sy >> (seed & 31));
                } else {
                    sw = sw & 0x24d ^ (sw | sy);
                }
            } else {
                sz += sw * sw;
            }
            // Keeps the low eight bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(sy, 5) - sz ^ sw);
        }
        return out;
    }

    public long foldLongsSeeded(long[] arr) {
        int sw = seed;
        int sx = Integer.reverseBytes(sw);
        int sy = 841624541;
        int sz = sx ^ 0x322a2bdd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // Folds the long to 32 bits by XORing its halves.
            int x = (int) (l ^ (l >>> 32));
            sw += (sw + x) * 985;
            int k = x & 31;
            Integer.rotateLeft(sy, k);
            Integer.rotateRight(sz, k);
            for (int j = 0; j < 4; j++) {
                // Reads as (seed | sy) ^ (sy & 759) ^ 0, since sz ^ sz is zero.
                sw = (seed | sy) ^ sy & 759 ^ (sz ^ sz);
            }
            int rot;
            // When seed & 31 is 0 the rotation leaves sy unchanged, so this branch is always
            // taken.
            if (Integer.rotateRight(sy, seed & 31) >= sy) {
                // k, the element's low five bits, sets how far sy is rotated here and sz in the
                // next line.
                sy -= Integer.rotateRight(sy, k) - ((sz | sz) ^ sz & 865);
                rot = Integer.rotateLeft(sz, k);
            } else {
                rot = (sy + sz) * 127 ^ sw - sw;
            }
            int t = sy ^ rot;
            int u = t + (t << (seed & 31));
            // Grouped as u - (rotl(u, s) ^ (sz >> s)) with s = seed & 31.
            sy = u - (Integer.rotateLeft(u, seed & 31) ^ sz >> (seed & 31));
        }
        return ((long) (Integer.rotateLeft(sy, 13) + sz ^ sw) << 32) ^ ((long) sy & 0xFFFFFFFFL);
    }

    public long[] hashIntsToLongs(int[] ints) {
        int sw = seed;
        int sx = Integer.reverseBytes(sw);
        int sy = 841624359;
        int sz = sx ^ 0x322a2b27;
        // Output has one long per kept element; null gives an empty array.
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int t = 3;
            do {
                // Three rounds, t = 3, 2, 1; t serves only as the shift in the else arm.
                if (((sw | sy) ^ sw & 854) != 12) {
                    sz -= Integer.rotateRight(sw, sy & 31);
                } else {
                    sw += sw >> (t & 31);
                }
            } while (--t > 0);
            sx = seed * sz;
            // The sx terms cancel, so temp equals sw.
            int temp = sx - (sx - sw);
            int k = x & 31;
            int h = sw ^ temp >>> k;
            // lowestOneBit(h) ^ h is h without its lowest set bit, so sw becomes lowestOneBit(h):
            // h = 12 gives 12 - 8 = 4, and h = 0 gives 0.
            sw = h - (Integer.lowestOneBit(h) ^ h);
            int p = sz * temp;
            switch (p & 3) {
                case 0:
                    // sz - sz is zero, so sz becomes -(sw << k).
                    sz = sz - sz - (sw << k);
                    break;
                case 1:
                    temp += (temp + temp) * 517;
                    break;
                case 2:
                    sw += temp >>> (sw & 31) ^ p;
                    break;
                case 3:
                    sw -= (sz ^ temp) - (sw + sz) * 115;
                    break;
                default:
                    sw -= (sz + sw) * 75;
                    break;
            }
            sy = temp - (Integer.rotateRight(sw, temp & 31) ^ (Integer.reverseBytes(sz) ^ sw));
            long y = ((long) (Integer.rotateLeft(sy, 31) - sz ^ sw) << 32) ^ ((long) sy & 0xFFFFFFFFL);
            acc += y;
            // Each slot stores the running total of the packed values so far, wrapping in long
            // arithmetic: values y0 and y1 give [y0, y0 + y1].
            out[i] = acc;
        }
        return out;
    }

    public long mixPair(int a, int b) {
        int sx = a ^ b ^ seed;
        int sz = Integer.reverse(sx) ^ 0x322a2b52;
        // Grouped as sx ^ ((sz ^ (sz & 90)) + (bitCount(a) ^ sz)).
        int t = sx ^ ((sz | sz) ^ sz & 90) + (Integer.bitCount(a) ^ sz);
        int sw2;

        if (Integer.rotateLeft(t, 18) == 18) {
            int p = sz + ((Integer.reverse(seed) ^ t) - (seed ^ t));
            sw2 = p - p * t;
        } else {
            sw2 = sz - (3210 + seed * sz);
        }
        // t - t is zero, so sx2 is the constant itself on every call.
        int sx2 = 841624402 - (t - t);
        int u = t + Integer.rotateRight(sw2, sw2 & 31);
        // Widening to long before Math.abs avoids overflow for Integer.MIN_VALUE, and the +1 keeps
        // both operands at least 1, so the loop below never divides by zero.
        long x = Math.abs((long) a) + (u & 255) + 1L;
        long y2 = Math.abs((long) b) + (sx2 & 255) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = x;
            x = y2;
            if (x == 0L) {
                // prev is the greatest common divisor of the two offsets, XORed with a
                // sign-extended int mix; for 12 and 8 the loop goes 12, 8 to 8, 4 to 4, 0 and
                // returns 4 ^ mix.
                return prev ^ (u ^ Integer.rotateLeft(sx2, 29) - sw2);
            }
            y2 = prev % x;
        }
    }

    public int[] mixIntsSeeded(int[] ints) {
        int sw = seed;
        int sy = 0x322a2b71 ^ Integer.bitCount(sw);
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // sw is not reassigned in this method, so it stays equal to seed for every element.
            int sz = (seed + sw) * 451 ^ sw * sy;
            Integer.reverse(sw);
            for (int t = 0; t < 2; t++) {
                // Two rounds multiply sy by sz twice.
                sy *= sz;
            }
            sy += Integer.rotateRight(sy, sy & 31);
            int p = sz * sw;
            // p ^ p is zero, so this is (rotl(sz, 7) + sy) ^ sw.
            int y = Integer.rotateLeft(sz ^ (p ^ p), 7) + sy ^ sw;
            out[i] = y;
        }
        return out;
    }

    public int indexOfMatch(int[] hay, int target) {
        int sx = seed ^ target;
        int sy = 841625009;
        int sz = Integer.bitCount(sx) ^ 0x322a2db1;
        int n = (hay == null) ? 0 : Math.min(hay.length, 32);
        // -1 is returned when nothing matches, including for a null or empty array.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = hay[i];
            // Four rounds with j = 3 down to 0; j enters only the else arm.
            for (int j = 4; j-- > 0; ) {
                if (((sy | sz) ^ sy & 69) == sy) {
                    sx = Integer.rotateLeft(sy, seed & 31) ^ sz + sy;
                } else {
                    sx = sx + seed + (sy ^ j);
                }
            }
            int t1 = sz ^ (seed ^ sz ^ ((sz | sx) ^ sz & 563));
            int t2 = sx ^ (Integer.rotateRight(t1, sy & 31) ^ ((seed | sy) ^ sy & 843));
            // The element's low five bits set the rotation, and the signed comparison is against
            // the element itself.
            if ((Integer.rotateLeft(t1, v & 31)) < v) {
                t2 ^= (Integer.lowestOneBit(t1) ^ t1) - (sy << (t1 & 31));
                t1 -= ((sy | t1) ^ sy & 355) + (Integer.highestOneBit(t1) ^ t2);
            } else {
                sy = Integer.reverseBytes(sy) ^ t1;
            }
            sz = t1 * sy;
            sy = sz + v;
            sx = t2 + (v ^ sz);
            int result = Integer.rotateLeft(sy, 4) ^ sx ^ sz;

            if (result == target) {
                // A later match overwrites idx, so the result is the largest matching index among
                // the first 32.
                idx = i;
            }
        }
        return idx;
    }

    public long[] intsToLongs(int[] list) {
        int sw = seed;
        int sx = Integer.reverseBytes(sw) ^ 0x322a2dcb;
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = list[i];
            // The body runs once with k = 0, so sx * k drops out and sw becomes minus the
            // bracketed term times the constant.
            for (int k = 1; k-- > 0; ) {
                sw = sx * k - (sw - (Integer.rotateRight(sw, sx & 31) - (sx >>> (sw & 31)))) * 841625035;
            }
            int sy = sx + 841625035;
            int sz = sy ^ seed * sy;
            // Shift binds tighter than XOR, so each of the three rounds computes (sw ^ (sz << (sw
            // & 31))) - (rotl(constant, 11) ^ (sz >>> 11)).
            for (int j = 0; j < 3; j++) {
                sw = (sw ^ sz << (sw & 31)) - (Integer.rotateLeft(841625035, 11) ^ sz >>> 11);
            }
            int t = sw + Integer.rotateRight(sw, sw & 31);
            sw = t - (sz + seed) * 725;
            sx = sz + ((sz << (seed & 31)) + x * 841625035);
            int highP = Integer.rotateLeft(841625035, 16) + sx;
            // The low word is always the constant, so the low 32 bits of out[i] equal -(i + 1)
            // times it, modulo 2^32.
            long y = ((long) (highP ^ sw) << 32) ^ (841625035 & 0xFFFFFFFFL);
            // Subtracting makes each slot the negated running total of the packed values.
            acc -= y;
            out[i] = acc;
        }
        return out;
    }

    public long foldLongsMixed(long[] vals) {
        int sw = seed;
        int sx = Integer.bitCount(sw);
        int sy = 841625191;
        int sz = sx ^ 0x322a2e67;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long l = vals[i];
            int x = (int) (l ^ (l >>> 32));
            int k = x & 31;
            // Grouped as sw - (((sz + sy) * 115) ^ (sy << k)).
            int t = sw - ((sz + sy) * 115 ^ sy << k);
            int u = t - ((t >>> k) + (sz + x) * 181);
            // Two rounds with r = 1 then 0; in the else arm q = sz * r is therefore zero on the
            // second round.
            for (int r = 2; r-- > 0; ) {
                int p;
                int q;
                if (Integer.rotateRight(sz, seed & 31) >= sz) {
                    p = sy ^ u;
                    q = sz >>> (sz & 31);
                } else {
                    p = (u + sz) * 455;
                    q = sz * r;
                }
                sz ^= p + q;
            }
            sz -= Integer.rotateRight(sy, sy & 31);
            sw = u - (sy << (sz & 31));
            sy = sz - x + (sz >>> (seed & 31));
        }
        return ((long) (Integer.rotateLeft(sy, 28) + sz ^ sw) << 32)
                ^ ((long) sy & 0xFFFFFFFFL);
    }

    public long mixMatrix(int[][] m) {
        int sw = seed;
        int sx = Integer.reverse(sw);
        int sy = 841624706;
        int sz = sx ^ 0x322a2c82;
        // Up to 16 rows and 16 columns per row are read; rows may differ in length and null rows
        // are skipped.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // sx = sz * sz and sz takes sx at the end of the cell, so sz is squared once per
                // cell.
                sx = sz * sz;
                sy = sx + sx;
                // A zero cell always takes the else arm, because sz * 0 equals 0.
                if (sz * v != v) {
                    Integer.reverseBytes(sz);
                    sy = Integer.rotateRight(sz, sw & 31);
                } else {
                    sw -= Integer.reverseBytes(sw) ^ sz;
                }
                int t = sw - (sz ^ Integer.bitCount(seed));
                // t ^ t is zero, so sw restarts at 0 after every cell.
                sw = t ^ t;
                sz = sx;
            }
        }
        // An empty or null matrix packs the starting words straight from seed and the constants.
        return ((long) (Integer.rotateLeft(sy, 6) - sz ^ sw) << 32) ^ ((long) sy & 0xFFFFFFFFL);
    }

    public List<Long> sequenceFromSeedB(int count) {
        int sw = seed ^ count;
        Integer.reverse(sw);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int sy = 841624410;
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int t = 3;
            int sz;
            // The do-while runs three times, so sz is always assigned before it is read.
            do {
                sw -= sw * sy - (Integer.highestOneBit(seed) ^ sy);
                sz = Integer.rotateLeft(sw, sy & 31);
            } while (--t > 0);
            int m = sz - seed * sz;
            // Addition first: p = sw ^ (m + sw).
            int p = sw ^ m + sw;
            if ((Integer.bitCount(sy) ^ m) >= p) {
                // Grouped as p - ((p << (m & 31)) ^ (seed + m)).
                p -= p << (m & 31) ^ seed + m;
                m -= (sy | v) ^ sy & 50 ^ (sy ^ v);
            } else {
                sy += p + p;
            }
            // (m - m) is zero, so r = m - (sy + p) * 395.
            int r = m - ((sy + p) * 395 - (m - m));
            sw = p + (v + p) * 591;
            long pack = (((long) (Integer.rotateLeft(sy, 8) + r ^ sw) << 32)
                    ^ ((long) sy & 0xFFFFFFFFL));
            list.add(pack);
        }
        return list;
    }

    public List<Long> sequenceFromSeedC(int count) {
        int mix = seed ^ count;
        int sw = Integer.reverseBytes(mix);
        int sx = mix;
        int sy = 841624971;
        int sz = sw ^ 0x322a2d8b;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            sx -= Integer.rotateLeft(sx, sz & 31);
            // Grouped as (sy + (reverseBytes(seed) ^ sy)) ^ ((highestOneBit(sz) ^ sx) + 2 * sx).
            int t = sy + (Integer.reverseBytes(seed) ^ sy) ^ (Integer.highestOneBit(sz) ^ sx) + (sx + sx);
            for (int r = 3; r-- > 0; ) {
                sx ^= seed + sz;
                sz += (t + sx) * 401;
            }
            // Grouped as t - (rotr(t, seed & 31) ^ (sz + sz)).
            sy = t - (Integer.rotateRight(t, seed & 31) ^ sz + sz);
            sz += Integer.rotateLeft(sy, seed & 31) + (seed + sy);
            long pack = (((long) (Integer.rotateLeft(sy, 11) ^ sx ^ sz) << 32)
                    ^ ((long) sy & 0xFFFFFFFFL));
            list.add(pack);
        }
        return list;
    }

    public List<String> chunkStringAlt(String text) {
        int sw = seed;
        int sx = Integer.reverseBytes(sw);
        int sy = 841625063;
        int sz = sx ^ 0x322a2de7;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            sw -= Integer.rotateRight(sy, sw & 31) + (sy ^ Integer.bitCount(sw));
            Integer.rotateRight(sz, sz & 31);
            int loop = 3;
            while (loop-- > 0) {
                // Only the character's lowest set bit enters here: 'a' contributes 1 and 'b'
                // contributes 2.
                sy = (Integer.lowestOneBit(c) ^ sw) - (seed ^ sz);
                sz += (sw | sz) ^ sw & 322;
            }
            // Parsed as sz ^= (sy + sw) * 869 + ((sz | c) ^ (sz & 0x3e5)).
            sz ^= (sy + sw) * 869 + ((sz | c) ^ sz & 0x3e5);
            cur.append(c);
            // Mask 4 tests bit 2 alone.
            if (((Integer.rotateLeft(sy, 30) - sz ^ sw) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        int sw = seed;
        int sx = Integer.reverse(sw);
        int sy = 841624462;
        int sz = sx ^ 0x322a2b8e;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t1 = sw ^ Integer.reverse(sz) ^ Integer.rotateRight(sy, sy & 31);
            int t2 = (sy * t1) + (sz ^ Integer.bitCount(seed));
            // The key's String.hashCode affects the state only through this signed comparison with
            // seed's arithmetic shift of t2; the key text itself still appears verbatim in the new
            // key.
            if ((t2 >> (seed & 31)) >= kh) {
                // The sy terms cancel, so sy becomes bitCount(t1), a value from 0 to 32.
                sy = sy ^ (Integer.bitCount(t1) ^ sy);
                sz = (t1 + t2) ^ t2;
            } else {
                sz = (t2 ^ t1) - (sy + t2) * 803 + t2;
            }
            sy = Integer.rotateRight(sy, sz & 31);
            sw = t1 ^ (sz >>> (t1 & 31)) + (Integer.reverseBytes(t1) ^ sz);
            int loop = 4;
            // Four rounds alternate updates of sz and sw, each reading the other.
            while (loop-- > 0) {
                sz ^= sw + seed;
                sw = sz ^ seed ^ (Integer.reverseBytes(sz) ^ sy);
            }
            String newKey = pfx + k + Integer.toHexString(
                    Integer.rotateLeft(sy, 1) - sz ^ sw);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public long foldLongsAlt(long[] arr) {
        int sw = seed;
        int sx = Integer.reverse(sw);
        int sy = 841625141;
        int sz = sx ^ 0x322a2e35;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            int x = (int) (l ^ (l >>> 32));
            sz += Integer.reverse(sw) ^ sy ^ Integer.rotateRight(sw, seed & 31);
            // Equivalent to sw * (1 + 2^(x & 31)) with wraparound.
            sx = sw + (sw << (x & 31));
            // XORing sy with itself cancels, so sy simply becomes sx.
            sy ^= sy ^ sx;
            for (int k = 1; k-- > 0; ) {
                // Without wraparound this holds exactly when sx is non-negative; an overflowing
                // sum reverses the outcome.
                if (sx + sz >= sz) {
                    sz -= (seed + sy) * 849 ^ ((sx | sy) ^ sx & 727);
                } else {
                    sy -= (seed + sy) * 211;
                }
            }
            sw = Integer.reverseBytes(sz) ^ sy;
        }
        return ((long) (Integer.rotateLeft(sy, 16) - sz ^ sw) << 32) ^ ((long) sy & 0xFFFFFFFFL);
    }

    public int lastMatchIndex(int[] hay, int target) {
        int sx = seed ^ target;
        int sz = 841624859;
        int sw2 = Integer.bitCount(sx) ^ 0x322a2d1b;
        int n = (hay == null) ? 0 : Math.min(hay.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = hay[i];
            int t1 = sz + v;
            // d is always zero, so the next line reduces to sz = seed, restarting sz from seed for
            // every element.
            int d = t1 - t1;
            sz = d >> (sw2 & 31) ^ ((d | seed) ^ d & 201);
            sx += (Integer.reverse(seed) ^ sw2) - sw2 * sz;
            sw2 += sw2 * sw2 - (sw2 - seed);
            // Signed arithmetic shift compared with sx decides whether sw2 is rebuilt or sz
            // absorbs the element.
            if (sw2 >> (sz & 31) > sx) {
                int t = sw2 + (sw2 + sw2) * 267;
                sw2 = t + (t + sx - (sz ^ sx));
            } else {
                sz = sz - seed ^ (sx ^ v);
            }
            // A square is 0 or 1 mod 4, so sel is 0 when sz is even and 1 when sz is odd.
            int sel = sz * sz & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int bits = Integer.bitCount(sw2) ^ sz;
                        sz ^= Integer.rotateLeft(sz, v & 31) ^ bits;
                    } else {
                        sz += sz * sx;
                    }
                } else {
                    sw2 = (v + sz) * 397;
                }
            } else {
                // sx ^= sw2 ^ sx leaves sx equal to sw2.
                sx ^= sw2 ^ sx;
            }
            if ((Integer.rotateLeft(sz, 8) ^ sx ^ sw2) == target) {
                idx = i;
            }
        }
        // Like indexOfMatch, the last matching index wins, and -1 means none.
        return idx;
    }

    public int mixSingleInt(int x) {
        int base = seed ^ x;
        // m depends only on the popcount of seed ^ x.
        int m = (Integer.bitCount(base) ^ 0x322a2e01);

        int sx;
        if (m - 841625089 == base) {
            sx = (m ^ 841625089 - (base >> 1 ^ (base + m) * 243)) - (base - seed);
        } else {
            sx = (m >> (base & 31)) + 841625089;
        }

        int sw = sx * sx;
        // The body runs once with k = 0, so the else arm's XOR adds zero and leaves sw unchanged.
        for (int k = 1; k-- > 0; ) {
            if (base - sx == sw) {
                base -= (Integer.reverse(x) ^ base) + (base + x);
            } else {
                sw ^= sw - sw - base * k;
            }
        }
        int y = Integer.rotateLeft(sx - ((sw + x) * 747 + ((x | sw) ^ sw & 443)), 30) + sw;
        return y ^ base;
    }

    public String[] toChunkArray(String text) {
        int sw = seed;
        int sx = Integer.reverseBytes(sw);
        int sy = 841624683;
        int sz = sx ^ 0x322a2c6b;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read back to front, as in chunkStringReversed.
            char c = s.charAt((n - 1) - i);
            // Parsed as sy += (sz + c) ^ (sw + seed).
            sy += sz + c ^ sw + seed;
            int sel = sw + sy & 3;
            // Only sel == 0 changes state here; the other selector values leave sw and sy as they
            // are.
            if (sel == 0) {
                int low = Integer.lowestOneBit(sz) ^ sy;
                sw ^= (sz + seed) * 59 ^ low;
            } else if (sel == 1) {
                Integer.rotateRight(sy, sy & 31);
            } else if (sel == 2) {
                Integer.rotateRight(sy, seed & 31);
            }

            int k = c & 31;
            Integer.rotateLeft(sw, k);
            Integer.reverse(1);

            // Parsed as lowestOneBit(sw) ^ sy ^ ((sy + c) * 889 + (sw >> k)).
            sz = Integer.lowestOneBit(sw) ^ sy ^ (sy + c) * 889 + (sw >> k);
            cur.append(c);

            if (((Integer.rotateLeft(sy, 31) ^ sw ^ sz) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        // The chunks are copied into an array sized exactly to the list.
        return list.toArray(new String[list.size()]);
    }

    public int mixIntWithSeed(int x) {
        int sw = x ^ seed;
        int sx = Integer.bitCount(sw) ^ 0x322a2b5b;
        int sy = 841624411;
        // sz depends on sw both through its popcount and through its rotation amount.
        int sz = sx - Integer.rotateLeft(841624411, sx & 31)
                - (Integer.rotateRight(841624411, sw & 31) - (sw + 841624411) * 217);
        int loop = 4;
        while (loop-- > 0) {
            if ((Integer.reverse(seed) ^ sz) != sy) {
                // sw - sw is zero, so sy drops by seed ^ sw.
                sy -= sw - sw + (seed ^ sw);
            } else {
                sw ^= sw + sz + (sw >>> (seed & 31));
            }
        }
        int t;
        if (sw - x >= sz) {
            t = sy + (sw + x);
            sz -= Integer.rotateLeft(t, sz & 31);
        } else {
            t = sy ^ sz * x - (sw + x);
        }
        // The two sw terms cancel, leaving x ^ (rotl(t, 11) - sz).
        return x ^ sw ^ sw ^ Integer.rotateLeft(t, 11) - sz;
    }

    public Map<String, String> prefixMapKeysMixed(Map<String, String> m, String prefix) {
        int sx = Integer.reverseBytes(seed);
        int sy = 841624792;
        int sz = sx ^ 0x322a2cd8;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Shift binds tighter than XOR: (sz >> (kh & 31)) ^ rotr(sz, sy & 31), so the key's
            // hash picks the shift.
            int t1 = sz >> (kh & 31) ^ Integer.rotateRight(sz, sy & 31);
            sy ^= sz + sy;
            int t2 = sz + (Integer.reverseBytes(kh) ^ sz);
            // Values 2 and 3 both go to the default arm.
            switch ((Integer.reverseBytes(t1) ^ t2) & 3) {
                case 0: {
                    int rot = Integer.rotateLeft(t2, t2 & 31);
                    t1 += Integer.bitCount(kh) ^ t1 ^ rot;
                    break;
                }
                case 1:
                    // sy - sy is zero, so t2 is cleared.
                    t2 = sy - sy;
                    break;
                default:
                    t2 ^= (t1 ^ t2) + (Integer.reverseBytes(kh) ^ t2);
                    break;
            }
            // Grouped as (t1 >> (seed & 31)) ^ t1; when seed & 31 is 0, t3 is zero.
            int t3 = t1 >> (seed & 31) ^ t1;
            sz = t2 - ((t2 | t3) ^ t2 & 102);
            // Suffix rules match prefixMapKeys: unsigned lowercase hex, and a repeated new key
            // keeps the later value.
            out.put(pfx + k + Integer.toHexString((Integer.rotateLeft(sy, 8) ^ t3)
                    ^ sz), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int lastMatchIndexAlt(int[] hay, int target) {
        int sx = seed ^ target;
        int sz = 841624401;
        int sw2 = Integer.reverseBytes(sx) ^ 0x322a2b51;
        int n = (hay == null) ? 0 : Math.min(hay.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = hay[i];
            // Parsed as sz ^ (seed + sz + (sw2 + sz)).
            int t1 = sz ^ seed + sz + (sw2 + sz);
            int t2 = sw2 + (((sx | sw2) ^ sx & 211) - Integer.rotateRight(sx, t1 & 31));
            // The element multiplies t2 into sx, so a zero element leaves sx unchanged.
            sx += t2 * v;
            int t3 = t1 ^ (sx + sx) * 749;
            // Two rounds; u & 31 is 0 then 1, so the second round halves t3 by arithmetic shift.
            for (int u = 0; u < 2; u++) {
                t3 ^= t2 >>> (v & 31);
                t2 += (t3 >> (u & 31)) + (seed + t2);
            }
            if ((Integer.bitCount(t3) ^ t3) <= sx) {
                int p = t2 + (t2 + seed);
                sw2 = p ^ (seed + sx ^ sx << (p & 31));
            } else {
                sw2 = t2 - (Integer.rotateLeft(sx, sx & 31) - (t3 - v));
            }
            // t3 ^ t3 is zero, so sz = t3 + sx + sw2.
            sz = t3 + (sx + sw2 ^ (t3 ^ t3));
            int result = Integer.rotateLeft(sz, 29) ^ sx ^ sw2;

            if (result == target) {
                idx = i;
            }
        }
        return idx;
    }

    public List<Long> sequenceFromSeedD(int count) {
        int sw = seed ^ count;
        int sx = Integer.reverse(sw);
        int sy = 841625312;
        int sz = sx ^ 0x322a2ee0;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The sy and seed terms cancel, giving sw + v - sz * sz with v = n - 1 - i.
            sw = sw + (sy + seed) - (sy - (n - 1 - i)) - seed - sz * sz;
            int loop = 1;
            while (loop-- > 0) {
                sw = Integer.bitCount(seed) ^ sy ^ sz << (sy & 31);
                // The body runs once with loop already 0, so the multiplier term is sy * 727.
                sz = sz - ((Integer.lowestOneBit(seed) ^ sy) - (sy + loop) * 727);
            }
            loop = 2;
            while (loop-- > 0) {
                if ((Integer.reverseBytes(seed) ^ sz) != sw) {
                    // sz ^ sz is zero, so sz is set outright to (seed + sy) * 837.
                    sz = (sz ^ sz) + (seed + sy) * 837;
                } else {
                    sy = sy ^ (sw + sz);
                }
            }
            long pack = (((long) (Integer.rotateLeft(sy, 31) ^ sw ^ sz) << 32)
                    ^ ((long) sy & 0xFFFFFFFFL));
            list.add(pack);
        }
        return list;
    }

    public int mixIntViaLibrary(int x) {
        // A new HashKernel is built on every call and its mixInt result replaces x for the rest of
        // the method.
        int y = new HashKernel().mixInt(x);
        int sw = seed ^ y;
        int sx = Integer.bitCount(sw) ^ 0x322a2b34;
        int sy = 0x322a2b34 ^ sw * sw;
        switch ((sy - sw) & 3) {
            case 2:
                sy = (sy ^ sx) - ((seed + sx) * 247);
                break;
            case 1:
                sx += sx - y - sw * sy;
                break;
            case 0:
                sy -= (Integer.bitCount(sx) ^ sw) + (sx ^ sy);
                break;
            default:
                sx = (sx + sw) * 827 ^ sx * sx;
                break;
        }
        int w = 2;
        do {
            // Two rounds with w = 2 then 1; sy - sy in the first arm contributes nothing.
            if ((sy >>> (w & 31)) >= w) {
                sw += ((seed + sy) * 43) + (sy - sy);
            } else {
                sw = ((sw + w) * 775) - (sy * sy);
            }
        } while (--w > 0);
        int t = sw - (Integer.highestOneBit(sw) ^ sx);
        // Grouped as (rotl(sx + 3 * t, 25) + sx) ^ t.
        return Integer.rotateLeft(sx + t + (t + t), 25) + sx ^ t;
    }

    public String scrambleString(String text) {
        int sw = seed;
        int sx = Integer.bitCount(sw);
        int sy = 841625141;
        int sz = sx ^ 0x322a2e35;
        String s = (text == null) ? "" : text;
        // The output has exactly one character per kept input character, at most 64.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            // sw ^ sw is zero; the character enters through (sy ^ c).
            sw = (sz * sy - (sw ^ sw)) - ((sy << (sz & 31)) - (sy ^ c));
            // The body runs once with t = 0, so the else arm adds (sy ^ sw) to sz.
            for (int t = 1; t-- > 0; ) {
                if (sz * sz == sy) {
                    sw ^= sy >>> (sy & 31);
                } else {
                    sz += sy + t ^ sw + t;
                }
            }
            sy += sw << (seed & 31) ^ (sy + sw) * 687;
            sz ^= c + sz;
            int mod = Integer.rotateLeft(sy, 29) - sz ^ sw;
            // The low six bits plus 32 give codes 32 to 95, from space to underscore: 0 gives ' '
            // and 33 gives 'A'.
            char ch = (char) (((mod & 63) + 32));
            out.append(ch);
        }
        return out.toString();
    }

    public byte[] xorBytesMixed(byte[] in, int k) {
        int sw = k ^ seed;
        int sx = Integer.reverseBytes(sw);
        int sy = 841624768;
        int sz = sx ^ 0x322a2cc0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // The signed test uses only sz and seed; the byte, sign-extended, enters through the
            // first arm's multiplier or the second arm's rotation.
            if (Integer.rotateLeft(sz, seed & 31) >= 3) {
                sz = (sw + b) * 309;
                Integer.rotateLeft(sy, seed & 31);
            } else {
                sz ^= (sy ^ sz) - Integer.rotateLeft(sz, b & 31);
            }
            // Grouped as sw + sz - ((sz | b) ^ (sz & 0x1cf)).
            sy = sw + sz - ((sz | b) ^ sz & 0x1cf);
            sw = Integer.rotateLeft(sy, sz & 31) - (sy << (sy & 31));
            int x = Integer.rotateLeft(sy, 1) - sz ^ sw;
            // Only the low eight bits of x are stored.
            out[i] = (byte) x;
        }
        return out;
    }

}
