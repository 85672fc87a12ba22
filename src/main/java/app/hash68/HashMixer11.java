/*
 * Deterministic integer mixing routines that turn ints, longs, strings, byte arrays, doubles, 2-D
 * arrays and maps into scrambled ints, longs, arrays, bucket counts or rekeyed maps. Each method
 * starts its own local state from the public seed field, walks a bounded prefix of its input (32
 * elements, 64 chars, or a 16x16 block) and folds each element into a few rolling int variables.
 * The methods call nothing else in the class. The only state they share is seed, which every
 * method reads and none writes, so changing seed between calls changes every later result. A null
 * array, string or map is treated as empty rather than rejected.
 */
package app.hash68;

import app.hash37.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state: all working variables are locals, so concurrent calls only interact
 * through the mutable seed field.
 */
public final class HashMixer11 {

    /**
     * Input to every method below; mutable and public, so any caller can reseed the whole class,
     * and no method guards against it changing between calls.
     */
    public int seed = 791058;
    public final long baseKey;

    /**
     * Fixes baseKey to a constant; seed keeps its field initializer, so every new instance starts
     * with identical settings.
     */
    public HashMixer11() {
        baseKey = 93123781L;
    }

    // Folds up to 32 longs, read from the end, into a 64-bit value.
    public long mixLongs(long[] data) {
        int state = seed;
        int v1 = 93124190;
        int v0 = Integer.reverse(state) ^ 0x58cf65e;
        // The cap is applied before reading from the end, so for a 40-element array the loop reads
        // indices 31 down to 0, never elements 32 to 39; null gives n = 0 and a result built from
        // the seed alone.
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long w = data[n - 1 - i];
            // Folds the 64-bit word to 32 bits by XORing its halves, e.g. 0x0000000100000002
            // becomes 3, so both halves affect the mix.
            int v2 = (int) (w ^ (w >>> 32));
            for (int k = 0; k < 4; k++) {
                // Signed int comparison on a wrapping subtraction, so the branch taken depends on
                // overflow as well as magnitude.
                if (state - v1 < v1) {
                    state ^= v1 * v0;
                } else {
                    v1 += state * v1;
                }
            }
            int t = (v0 + v1) * 893 - (v1 + state);
            v0 = t ^ (t - v2);
            // The rotation amount state & 31 is always 0..31, which is the range
            // Integer.rotateRight uses anyway.
            v1 = Integer.rotateRight(state, state & 31);
        }
        // The high half is rotl(v1,13) ^ state ^ v0; the low 32 bits of folded are zero after the
        // shift, so the next line supplies them.
        long folded = ((long) (Integer.rotateLeft(v1, 13) ^ state ^ v0)) << 32;
        // Masking with 0xffffffffL stops sign extension: for v1 = -1 it contributes
        // 0x00000000ffffffff instead of all ones, which would flip the high half.
        return folded ^ (v1 & 0xffffffffL);
    }

    // 32-bit hash of up to 64 chars, read from the end, keyed by `key` and the seed.
    public int hashStringKeyed(String str, int key) {
        // The key and the seed are combined once up front, so swapping key bits for seed bits
        // gives the same starting value.
        int a = key ^ seed;
        int h = 93124199;
        int b = Integer.bitCount(a) ^ 0x58cf667;
        // A null string hashes like an empty one: n is 0 and the return line works on the initial
        // a, h and b.
        String s = str == null ? "" : str;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are taken from index n-1 down to 0, so for strings longer than 64 only
            // the first 64 chars count, processed last-to-first.
            char c = s.charAt(n - 1 - i);
            h -= a - seed;
            for (int k = 0; k < 3; k++) {
                a ^= Integer.bitCount(h) ^ b;
                h ^= Integer.rotateLeft(a, b & 31) + (h + a);
            }
            for (int k = 0; k < 4; k++) {
                // + binds tighter than ^, and b ^ b cancels, so each pass sets b to seed + a.
                b = b ^ b ^ seed + a;
                a ^= b - a ^ (h + b) * 867;
            }
            // & binds tighter than ^, so the middle term is (b | c) ^ (b & 0x137); c enters both
            // through that term and through (c + a) * 401.
            b = b + ((b | c) ^ b & 0x137) - ((c + a) * 401 + h * h);
        }
        // Evaluated as (rotl(h, 9) - b) ^ a because subtraction binds tighter than XOR.
        return Integer.rotateLeft(h, 9) - b ^ a;
    }

    // Single int mix (reverseBytes scramble + seed-dependent shifts).
    public int mixInt(int value) {
        value ^= seed;
        int a = Integer.reverseBytes(value) ^ 0x58cf67d;
        // Taken after the seed XOR, so the shift used below depends on both value and seed.
        int shift = value & 31;
        for (int i = 0; i < 3; i++) {
            // Each of the three passes adds a term built from the current a, so a compounds over
            // the iterations.
            a += (Integer.reverseBytes(93124221) ^ a) - (93124221 + value) * 395;
        }
        // Unsigned shift, so b is non-negative whenever shift is not zero.
        int b = a >>> shift;
        int mix = (value >> (a & 31)) + (b ^ seed) ^ b;
        // Evaluated as value ^ (rotl(mix, 20) + (seed + mix) * 929): the addition is done before
        // the XOR.
        return value ^ Integer.rotateLeft(mix, 20) + (seed + mix) * 929;
    }

    // Single int scramble using reverseBytes and rotates over the seed.
    public int scrambleInt(int value) {
        value ^= seed;
        int a = Integer.reverseBytes(value) ^ 0x58cf5b3;
        // Only the low five bits of the seeded value pick the rotation of the constant;
        // multiplication by 565 wraps in 32 bits.
        int t = ((0x58cf5b3 ^ Integer.rotateLeft(93124019, value & 31)) + (a ^ a - value)) * 565;
        // Grouped as (value - (reverseBytes(seed) ^ t)) ^ (rotl(t, 16) + (t + seed)).
        return value - (Integer.reverseBytes(seed) ^ t) ^ Integer.rotateLeft(t, 16) + (t + seed);
    }

    // Element-wise mix of up to 32 ints.
    public int[] mixInts(int[] data) {
        int state = seed;
        int v1 = 93124486;
        int v0 = Integer.reverse(state) ^ 0x58cf786;
        // Output length equals the capped input length, so inputs of 40 elements give 32 outputs
        // and null gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v2 = data[i];
            // & binds before ^, so the selector is (v0 ^ (v0 & 0x2f2)) & 3; e.g. v0 = 3 gives 3 &
            // 0x2f2 = 2, 3 ^ 2 = 1, selecting case 1.
            switch (((v0 | v0) ^ v0 & 0x2f2) & 3) {
                case 0: v1 -= Integer.highestOneBit(v2) ^ v1 ^ seed * v0; break;
                case 1: state += Integer.lowestOneBit(v2) ^ v0; break;
                case 2: v0 = Integer.rotateLeft(state, seed & 31); break;
                default: v0 += (v0 ^ v0) - (state + v1); break;
            }
            int mix = state ^ seed * v1;
            // Updates v0 from v1 and mix; state, v0 and v1 all carry into the next element, so
            // each output depends on every earlier input.
            v0 = (v0 + (v1 ^ v1) ^ v1) + (Integer.reverse(v1) ^ mix);
            state = mix + (v0 >> (mix & 31));
            // Computed as (rotl(v1, 5) + v0) ^ state.
            out[i] = Integer.rotateLeft(v1, 5) + v0 ^ state;
        }
        return out;
    }

    // Mixes a value first passed through Mixer2.
    public int mixTagged(int value) {
        // A fresh Mixer2 is created on every call; the result depends on whatever tweak returns
        // for value, combined with the seed below.
        Mixer2 other = new Mixer2();
        int tweaked = other.tweak(value);
        int v0 = seed ^ tweaked;
        int v1 = (Integer.reverseBytes(v0) ^ 0x58cf7c4) * seed;
        int base = 93124548 + (v1 - v1);
        int mix = base ^ base * v0;
        for (int i = 0; i < 3; i++) {
            // Signed comparison of the bit-reversed mix against mix; the branch can change between
            // the three passes because v1 changes.
            if ((Integer.reverse(mix) ^ v1) <= mix) {
                v1 += seed ^ v0;
            } else {
                v1 -= v0 - mix - (v0 - v1);
            }
        }
        int v2 = v0 + (mix + v0) * 609;
        int v3 = mix ^ mix * v1;
        // * binds before &, so this is 3 & ((seed + v2) * 571), a value 0..3 with 3 handled by
        // default.
        switch (3 & (seed + v2) * 571) {
            case 0: v2 += Integer.rotateRight(v1, v3 & 31); break;
            case 1: v3 = v1 & 0x17e ^ (v1 | v3); break;
            case 2: v3 ^= v2 + v3; break;
            default: v3 ^= tweaked ^ v1; break;
        }
        // The result joins all three working values, so each switch branch changes it through v2
        // or v3.
        return Integer.rotateLeft(v3, 23) ^ v2 ^ v1;
    }

    // Folds up to a 16x16 block of a 2-D int array into a 64-bit value.
    public long mixMatrix(int[][] data) {
        int state = seed;
        int v0 = Integer.reverseBytes(state) ^ 0x58cf87c;
        // At most 16 rows and, per row, at most 16 columns are read; rows that are null are
        // skipped, shorter rows contribute only their own length.
        int n = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < n; i++) {
            int[] inner = data[i];
            if (inner == null) continue;
            int n2 = Math.min(inner.length, 16);
            for (int j = 0; j < n2; j++) {
                int center = data[i][j];
                int v2 = Integer.rotateRight(state, seed & 31) - (state << (state & 31));
                v2 = v2 + ((v2 + center) * 133 - (93124732 + state));
                // Counts k from 3 down to 0, four passes; k feeds Integer.reverseBytes, so each
                // pass XORs a different value into v2.
                for (int k = 4; k-- > 0; ) {
                    state -= Integer.rotateRight(93124732, v2 & 31) + (Integer.lowestOneBit(center) ^ 0x58cf87c);
                    v2 ^= Integer.reverseBytes(k) ^ 0x58cf87c;
                }
                v0 = v2 - v2 + v2;
                // Three terms are folded into state per element, so the next cell's v2 depends on
                // all earlier cells in row-major order.
                for (int part : new int[]{state * 93124732, Integer.rotateLeft(93124732, seed & 31), Integer.rotateLeft(v0, state & 31)}) {
                    state += part ^ v0;
                }
            }
        }
        // The high half carries state and v0, the only values that depend on the data and seed.
        long folded = ((long) (Integer.rotateLeft(93124732, 19) ^ state ^ v0)) << 32;
        // The low 32 bits come from the constant alone, so two matrices are told apart only by the
        // high half.
        return folded ^ (93124732 & 0xffffffffL);
    }

    // GCD of two mixed, positive values blended with the mix state.
    public long combineGcd(int a, int b) {
        // a, b and seed are combined by XOR before byte reversal, so swapping a and b gives the
        // same rev.
        int rev = Integer.reverseBytes(a ^ b ^ seed);
        int v0 = rev ^ 0x58cf70f;
        int mix1 = 2841 - rev;
        int mix2 = 93124367 + (seed * v0 + (mix1 >>> (a & 31)));
        int mix3 = v0 - (mix1 + mix2);
        // Runs twice, with i going 1 then 0.
        for (int i = 2; i-- > 0; ) {
            mix3 -= (mix3 | mix2) ^ mix3 & 0x49 ^ mix1 * mix2;
            mix1 -= mix2 ^ mix2;
        }
        for (int j = 0; j < 3; j++) {
            mix1 -= seed ^ mix3;
        }
        int mix4 = mix2 ^ ((mix1 | mix2) ^ mix1 & 0xac) - (mix2 >>> (mix1 & 31));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // mix byte plus 1 makes both operands at least 1, so the Euclid loop never divides by
        // zero.
        long acc = Math.abs((long) a) + (mix1 & 0xff) + 1L;
        long next = Math.abs((long) b) + (mix4 & 0xff) + 1L;
        long r;
        // Euclid's algorithm: e.g. acc = 5, next = 7 goes to (7, 5), (5, 2), (2, 1), (1, 0),
        // leaving acc = 1, the greatest common divisor.
        while (next != 0) {
            r = acc % next;
            acc = next;
            next = r;
        }
        // The int mix is sign-extended to long before the XOR, and is grouped as mix1 ^
        // (rotl(mix4, 1) - mix3).
        return acc ^ (mix1 ^ Integer.rotateLeft(mix4, 1) - mix3);
    }

    // Keyed byte mix over up to 32 bytes.
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int a = key ^ seed;
        int t2 = 93124549;
        int t4 = Integer.bitCount(a) ^ 0x58cf7c5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so values 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte b = data[i];
            t4 += seed * a + (t4 - a);
            // Evaluated as (a * b) ^ (bitCount(a) ^ a), so the input byte enters through the
            // product.
            t2 += a * b ^ (Integer.bitCount(a) ^ a);
            int t6 = a + (t2 + t2);
            for (int j = 0; j < 4; j++) {
                // Signed comparison; t4 and t6 change inside the loop, so the branch can differ
                // across the four passes.
                if ((t6 ^ t4) > t2) {
                    int sum = t4 + t2;
                    t4 += sum ^ sum * 37;
                } else {
                    t6 ^= t2 ^ t6 ^ t2 - seed;
                }
            }
            // Only here and in t2 does the byte b reach the state that carries into the next
            // element.
            a = t4 >>> (t4 & 31) ^ (b + t2) * 603;
            for (int k = 1; k-- > 0; ) {
                t2 -= Integer.highestOneBit(a) ^ a;
                t4 -= t2 ^ t2;
            }
            // The narrowing cast keeps only the low 8 bits of (rotl(t2, 22) - t4) ^ a.
            out[i] = (byte) (Integer.rotateLeft(t2, 22) - t4 ^ a);
        }
        return out;
    }

    // Keyed byte scramble over up to 32 bytes.
    public byte[] scrambleBytes(byte[] data, int key) {
        int v = key ^ seed;
        int acc = 93124693;
        int mix = Integer.reverse(v) ^ 0x58cf855;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] ret = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = data[k];
            // Byte and key mix are scaled by 689; the loop below may replace t before it is used.
            int t = (v + b) * 689;
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                t = acc >> (mix & 31);
            }
            acc ^= seed + acc + (acc + t);
            int u = t + (acc + acc + (t << (mix & 31)));
            for (int m = 3; m > 0; m--) {
                // Compares the rotated mix with the loop counter m itself, which is 3, 2 or 1.
                if (Integer.rotateRight(mix, m & 31) != m) {
                    acc ^= mix - mix;
                } else {
                    acc = acc & 0x18d ^ (acc | acc) ^ (Integer.reverseBytes(mix) ^ mix);
                }
            }
            // The byte enters the next element's state twice, through its bit count and through
            // mix - b.
            v = (u ^ (Integer.bitCount(b) ^ u)) - (mix - b);
            // Like the other byte mixers, only the low 8 bits of the final int survive the cast.
            ret[k] = (byte) (Integer.rotateLeft(acc, 3) - mix ^ v);
        }
        return ret;
    }

    // 8-bucket histogram over up to 64 chars.
    public int[] charHistogram(String s) {
        int state = seed;
        int v2 = 93124417;
        int v1 = Integer.bitCount(state) ^ 0x58cf741;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        // Always returns eight counters, all zero for a null or empty string.
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s2.charAt(i);
            int t = state ^ (v1 ^ v1 ^ ((state | v1) ^ state & 0x3d9));
            // Single pass with k = 0, so rotateRight(t, k & 31) returns t unchanged.
            for (int k = 1; k-- > 0; ) {
                if (((seed | t) ^ t & 0x3bf) >= t) v2 -= t * ch;
                else v1 = Integer.rotateRight(t, k & 31);
            }
            v2 = Integer.rotateRight(v2, t & 31) + (v1 + t);
            state = (t + v2) * 501 + (Integer.reverse(v2) ^ v2);
            v1 += v1 * state;
            for (int k = 0; k < 3; k++) {
                int u = v1 - ((v2 >>> (ch & 31)) - ((v2 | seed) ^ v2 & 0x62));
                v1 = u ^ Integer.rotateLeft(state, seed & 31) - state * u;
            }
            // Masking with 0x7fffffff clears the sign bit so % 8 gives 0..7; each char adds 1 to
            // 4, so the total across buckets is between n and 4n (e.g. v1 ending in binary 10 adds
            // 3).
            hist[((Integer.rotateLeft(v2, 13) + v1 ^ state) & 0x7fffffff) % 8] += (v1 & 3) + 1;
        }
        return hist;
    }

    // Produces up to 64 longs through a rolling 32-bit mix.
    public List<Long> listMixedLongs(int n) {
        int v = seed ^ n;
        int v1 = Integer.reverseBytes(v) ^ 0x58cf68d;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64, so negative n yields an empty list, while the raw n still went into v
        // above.
        int t = Math.min(64, Math.max(0, n));
        for (int i = 0; i < t; i++) {
            // Indices are visited from t-1 down to 0, so the first list element is built from the
            // highest index.
            int idx = t - 1 - i;
            for (int k = 3; k > 0; k--) {
                // Each of the three passes recomputes v1 from idx and the current v, so only the
                // last v1 survives, but v changes every pass.
                v1 = Integer.reverseBytes(idx) ^ v;
                v ^= v1 >>> 13;
            }
            v = (v ^ (v ^ 0x58cf68d) + Integer.rotateRight(93124237, v & 31)) - ((v1 | idx) ^ v1 & 0x16e) - idx;
            int u = v1 + (((seed | v1) ^ v1 & 0x2d9) + (v1 + 93124237) * 629);
            v1 = u - ((idx ^ u) - (93124237 >> (v & 31)));
            // << binds tighter than ^: the high half is (rotl(C, 27) - v1) ^ v and the low 32 bits
            // are the constant alone.
            long lv = ((long) (Integer.rotateLeft(93124237, 27) - v1 ^ v)) << 32 ^ (93124237 & 0xffffffffL);
            list.add(lv);
        }
        return list;
    }

    // Counts trimmed strings, each suffixed with a hex bucket, in insertion order.
    public Map<String, Integer> countKeys(String[] items) {
        int state = seed;
        int v1 = 93124311;
        int v2 = Integer.bitCount(state) ^ 0x58cf6d7;
        int n = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps keys in first-insertion order; a repeated key keeps its original
        // position.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // Null items hash as 0 here and become "" in the key below.
            int h = item == null ? 0 : item.hashCode();
            if ((v2 + state) * 49 >= v1) {
                int t = state - (state + state);
                state = t - Integer.rotateRight(t, seed & 31);
            } else {
                v2 ^= v2 + v2;
            }
            v1 += (v1 << (seed & 31)) - (state >>> (v1 & 31));
            state += state + v1;
            v2 -= (v1 | v1) ^ v1 & 0x1cf;
            Integer.bitCount(v2);
            Integer.rotateLeft(state, h & 31);
            for (int k = 4; k-- > 0; ) {
                v2 ^= state * v1;
            }
            // Bucket is 0..31 and depends on the running state, so the same string at different
            // positions can get different suffixes.
            int bucket = (Integer.rotateLeft(v1, 12) - v2 ^ state) & 31;
            String key =
                    (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(bucket);
            Integer prev = counts.get(key);
            // First sighting stores 1, later ones add 1.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    // Mixes a pair of ints.
    public int combinePair(int a, int b) {
        int v1 = b ^ a ^ seed;
        int v0 = 93124709;
        int v2 = Integer.reverse(v1) ^ 0x58cf865;
        // v1 * v2 & 3 is evaluated as (v1 * v2) & 3, giving 0..3.
        switch (v1 * v2 & 3) {
            case 0: Integer.rotateLeft(v2, v1 & 31); break;
            case 1: v2 += v1 + v2 + (v2 ^ v2); break;
            case 2: Integer.bitCount(a); break;
            case 3: v0 = 93124709 - ((0x58cf865 | v2) ^ 0x25); break;
            default: v2 -= 93124709;
        }
        int v4 = (seed + v2) * 839 ^ v2 ^ v0;
        int v5 = v0 + v0;
        // Runs twice; v5 is fixed before the loop, so both passes add the same amount to v0.
        for (int i = 2; i-- > 0; ) {
            v0 += (seed + v5) * 285;
        }
        // Evaluated as v5 ^ (rotl(v0, 7) + v4).
        return v5 ^ Integer.rotateLeft(v0, 7) + v4;
    }

    // Outputs up to 32 longs holding the running sum of the per-element mix.
    public long[] cumulativeMix(int[] data) {
        int state = seed;
        int v1 = 93124513;
        int v0 = Integer.reverse(state) ^ 0x58cf7a1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        // Running 64-bit total; long addition wraps silently, so out[i] is the sum of the first
        // i+1 per-element values modulo 2^64.
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v2 = data[i];
            // Three passes with the same v0 + v2, so v1 takes one value, but state has seed ^ v1
            // subtracted three times.
            for (int k = 3; k-- > 0; ) {
                v1 = (v0 + v2) * 811;
                state -= seed ^ v1;
            }
            int t = v0 + Integer.rotateRight(state, state & 31);
            v1 = state >> (v1 & 31) ^ (state + state) * 521;
            int u = state + (t + t) * 309;
            state = u - (v1 + t + (Integer.highestOneBit(u) ^ u));
            v0 = t ^ seed * state + (t + state) * 261;
            // Per-element 64-bit value: high half rotl(v1,16) ^ state ^ v0, low half v1 unsigned,
            // added to acc before it is stored.
            acc += ((long) (Integer.rotateLeft(v1, 16) ^ state ^ v0)) << 32 ^ (v1 & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    // Produces one mixed int per input element; the element values themselves are not used.
    public int[] mixIntArray(int[] data) {
        int state = seed;
        int ret = 93123848;
        int v1 = Integer.bitCount(state) ^ 0x58cf508;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            int t = state - (Integer.lowestOneBit(ret) ^ state);
            state = t ^ (Integer.highestOneBit(t) ^ ret);
            int shift = ret & 31;
            // Low two bits of the rotated state pick the branch; case 1 leaves v1 unchanged.
            switch (Integer.rotateRight(state, shift) & 3) {
                case 0: v1 -= Integer.rotateRight(state, state & 31) - (ret + v1); break;
                case 1: break;
                case 2: v1 -= (state + v1) * 111; break;
                case 3: v1 ^= state * v1 - (state >>> shift); break;
            }
            Integer.reverseBytes(state);
            for (int k = 2; k-- > 0; ) {
                // Both passes store lowestOneBit(seed) ^ state, so v1 here depends only on the
                // seed and the current state.
                v1 = Integer.lowestOneBit(seed) ^ state;
            }
            // ret feeds the next element's t and shift, chaining the outputs together.
            ret = v1 << (seed & 31);
            v1 ^= (Integer.highestOneBit(ret) ^ state) - ((seed | v1) ^ v1 & 0x160);
            out[i] = Integer.rotateLeft(ret, 12) + v1 ^ state;
        }
        return out;
    }

    // Folds the seed with a value into a final int.
    public int finishInt(int value) {
        int v = seed ^ value;
        int ret = Integer.reverseBytes(v) ^ 0x58cf78b;
        Integer.rotateLeft(ret, seed & 31);
        for (int i = 0; i < 4; i++) {
            // The XORed value does not change across the four passes, so after them v has had it
            // applied four times.
            v ^= ret * ret ^ (Integer.lowestOneBit(93124491) ^ 0x58cf78b);
        }
        int rot = Integer.rotateRight(93124491, 11);
        int twice = v + v;
        int s = rot + twice;
        // & binds tighter than ^, so this is ret ^ ((s | value) ^ (s & 0x84)).
        int t = ret ^ ((s | value) ^ s & 0x84);
        int prod = value * s;
        // prod & 3 is 0..3, so one of the four numbered cases runs.
        switch (prod & 3) {
            case 0: s -= Integer.rotateRight(v, t & 31); break;
            case 1: v ^= prod ^ Integer.rotateLeft(t, t & 31); break;
            case 2: s -= (t + t) * 651 ^ Integer.rotateLeft(s, s & 31); break;
            // Replaces v entirely with value * s, discarding the loop result.
            case 3: v = prod; break;
            default: t -= twice * 813;
        }
        int u = t - ((Integer.reverseBytes(s) ^ t) + (s + t));
        int w = s - v - (Integer.reverseBytes(u) ^ u) ^ s;
        int z = v + (Integer.highestOneBit(w) ^ v);
        // Evaluated as (rotl(w, 7) - u) ^ z.
        return Integer.rotateLeft(w, 7) - u ^ z;
    }

    // Second counting variant: trimmed strings suffixed with a hex bucket.
    public Map<String, Integer> countHexKeys(String[] items) {
        int state = seed;
        int v1 = Integer.reverseBytes(state) ^ 0x58cf4ef;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // Null items are hashed as 0 and become "" in the key, matching countKeys.
            int h = item == null ? 0 : item.hashCode();
            int sq = v1 * v1;
            int t = Integer.rotateLeft(v1, 15) ^ sq;
            int u = t - state * t;
            Integer.rotateLeft(u, h & 31);
            for (int k = 0; k < 2; k++) {
            }
            // After the first item state is a fixed constant, so only the first item's u uses the
            // seed.
            state = 633370401;
            // u cancels out, so v1 becomes -633370401 on every pass whatever the input or seed.
            v1 = u - (633370401 + u);
            // Because v1 is the same on every pass, bucket takes one fixed value, and items are
            // grouped purely by their trimmed text.
            int bucket = (Integer.rotateLeft(93123823, 4) - v1 ^ 0x25c07721) & 0x1f;
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(bucket);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    // Reduces a pair of ints to one mixed int.
    public int reducePair(int a, int b) {
        int v1 = b ^ a ^ seed;
        int ret = Integer.bitCount(v1) ^ 0x58cf50d;
        for (int i = 3; i > 0; i--) {
            // The condition only reads ret, so once it holds it stays true and v1 is recomputed
            // from a alone.
            if ((ret ^ 0x58cf50d) > 93123853) v1 = (93123853 + a) * 357;
            else ret = ret - 93123853 + (v1 + i) * 723;
        }
        // The rotation depends on the low five bits of a.
        int mirror = Integer.rotateLeft(ret, a & 31);
        // Four passes; each rotation amount comes from the previous t, so mirror and v1 are
        // tightly coupled.
        for (int k = 4; k-- > 0; ) {
            int t = (mirror + v1) * 985 ^ mirror - v1;
            mirror = t ^ Integer.rotateLeft(v1, t & 31);
        }
        int u = v1 - (ret - ret);
        int w = ret - (u + u);
        // The outer rotation applies to the whole difference; then + w and finally ^ u, since +
        // binds tighter than ^.
        return Integer.rotateLeft(mirror - ((w + mirror) * 125 - (Integer.highestOneBit(u) ^ w)), 18) + w ^ u;
    }

    // Rekeys a map as prefix + key + hex mix, keeping values as strings.
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int state = seed;
        int v = 93124493;
        int v0 = Integer.reverseBytes(state) ^ 0x58cf78d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty LinkedHashMap, not null.
        if (m == null) return out;
        // A null prefix becomes "" before keys are built.
        String pr = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key (and, below, a null value) into the text "null".
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            int t = v0 ^ v0 * v ^ v + v;
            // The branch depends on the sign of the rotated t; both arms mix in the key's hash h.
            int u = t - (Integer.rotateLeft(t, state & 31) >= 0 ? (v + h) * 673 : v >> (t & 31));
            int shift = u & 31;
            int w = u >>> shift;
            // w is u shifted right unsigned, so w <= 13 only holds for small values, e.g. when
            // shift is 31 and w is 0 or 1.
            v = (w <= 13 ? (state + h) * 85 - ((state >> shift) + h) * 659
                    : Integer.rotateRight(state, seed & 31) ^ v) ^ h;
            state -= seed * state;
            v0 = u + (Integer.lowestOneBit(h) ^ u ^ w);
            // The suffix is 1 to 8 hex digits of the mix; if two entries build the same key, the
            // later put replaces the earlier value while keeping the first position.
            out.put(pr + name + Integer.toHexString(Integer.rotateLeft(v, 21) - v0 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Avalanche mix of a pair of ints.
    public int mixPair(int a, int b) {
        int v1 = b ^ a ^ seed;
        Integer.reverse(v1);
        int v2 = -1900516288 - (v1 ^ a);
        // Grouped as (93124040 << (seed & 31)) ^ (v2 - v1) ^ 0x58cf5c8.
        int v0 = 93124040 << (seed & 31) ^ v2 - v1 ^ 0x58cf5c8;
        int v3 = v2 - (seed * v0 ^ v2 * v0);
        // Evaluated as (a + v3 + (v1 >> (v1 & 31))) ^ (rotl(v0, 17) - (v3 - (v3 >> 1))).
        return a + v3 + (v1 >> (v1 & 31)) ^ Integer.rotateLeft(v0, 17) - (v3 - (v3 >> 1));
    }

    // GCD variant returning a 64-bit blend.
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int rev = Integer.reverseBytes(x);
        int v1 = rev ^ 0x58cf801;
        int v2 = 93124609 - rev;
        int v3 = x - (x - v1);
        // Runs once, with k = 0.
        for (int k = 1; k-- > 0; ) {
            v3 -= (v1 | v1) ^ v1 & 0x249;
            v1 -= Integer.rotateLeft(v2, v1 & 31) + Integer.rotateLeft(v2, seed & 31);
        }
        int v4 = v1 - (v2 * v1 - (Integer.lowestOneBit(v1) ^ v3));
        for (int i = 0; i < 2; i++) {
            // A rotation equals its input when v2 & 31 is 0 or v3 is e.g. 0 or -1; then v2
            // shrinks, otherwise v4 becomes -v3.
            if (Integer.rotateLeft(v3, v2 & 31) != v3) v4 -= v4 + v3;
            else v2 -= v3;
        }
        // As in combineGcd, both operands are at least 1 and the long cast keeps Math.abs of
        // Integer.MIN_VALUE positive, so the loop ends with the GCD.
        long acc = Math.abs((long) a) + (v3 & 0xff) + 1L;
        long next = Math.abs((long) b) + (v2 & 0xff) + 1L;
        long r;
        while (next != 0) {
            r = acc % next;
            acc = next;
            next = r;
        }
        // The XOR blends the GCD with int values sign-extended to 64 bits.
        return acc ^ (v3 ^ Integer.rotateLeft(v2, 17) ^ v4);
    }

    // Folds one step per input long (the values themselves are not used) into a 64-bit value.
    public long foldLongs(long[] vals) {
        int state = seed;
        int v2 = 93124054;
        int v1 = Integer.reverse(state) ^ 0x58cf5d6;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long cur = vals[n - 1 - i];
            // The branch taken is decided only by the running state, not by the array contents.
            if (Integer.rotateRight(v2, v1 & 31) > v1) {
                v1 += state + state + Integer.rotateLeft(v1, seed & 31);
                v2 = (seed + state) * 17;
            } else {
                v1 -= state ^ v1;
            }
            int t = (state + v2) * 933 ^ v2;
            int u = t - (t - seed);
            // & binds tighter than ^, so the test is ((v1 | 1) ^ (v1 & 0xc4)) <= 1.
            v2 = ((v1 | 1) ^ v1 & 0xc4) <= 1 ? u ^ (u + u) * 857 : u + (seed ^ v1);
            state = ((v1 | u) ^ v1 & 0xaf) + (v1 - u);
        }
        // High half is (rotl(v2, 10) - v1) ^ state; the low half is v2 unsigned.
        long folded = (long) (Integer.rotateLeft(v2, 10) - v1 ^ state) << 32;
        return folded ^ (v2 & 0xffffffffL);
    }

    // Scales up to 32 doubles by mixed factors.
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int v2 = 93123945;
        int v0 = Integer.reverse(state) ^ 0x58cf569;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            int t = v2 + (Integer.rotateLeft(state, v2 & 31) - ((v0 | v2) ^ v0 & 0x3e));
            // (v0 - t) & 3 selects one of four updates; default covers 3.
            switch (v0 - t & 3) {
                case 0: state ^= (state | state) ^ state & 0x288; break;
                case 1: state ^= state + v0; break;
                case 2: state ^= t * state + (t >>> (seed & 31)); break;
                default: t += Integer.rotateLeft(t, t & 31); break;
            }
            int u = (t ^ Integer.reverseBytes(seed)) - (v0 + state) * 871;
            for (int k = 4; k-- > 0; ) {
                // Signed shift compared with 28; when it fails v0 changes, which alters the next
                // pass's test.
                if (u >> (state & 31) == 28) state ^= u * v0;
                else v0 -= state >>> (v0 & 31) ^ (v0 ^ u);
            }
            v2 = (u >>> (state & 31)) + (state >> (seed & 31));
            state -= (state | v2) ^ state & 0x96;
            // Factor is 1..128, divisor |v0| + 1 is at least 1 (the double cast avoids overflow at
            // Integer.MIN_VALUE); e.g. a masked value of 5 and v0 = -3 turn 2.0 into 2.0 * 6 / 4 =
            // 3.0. Signs are kept, NaN stays NaN and infinities stay infinite.
            out[i] = vals[i] * (((Integer.rotateLeft(v2, 8) + v0 ^ state) & 0x7f) + 1.0) / (Math.abs((double) v0) + 1.0);
        }
        return out;
    }

    // Three-part blend of a single int.
    public int mixTriple(int x) {
        int[] parts = new int[3];
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x58cf82e;
        int c = (b + seed) * 73 + (93124654 - x);
        int d = c * a - (b + c) * 883;
        int e = d - ((a | x) ^ a & 0xa6 ^ (seed + d) * 747);
        // & binds before ^, so parts[0] is (c | a) ^ (c & 0x352).
        parts[0] = (c | a) ^ c & 0x352;
        parts[1] = (a + e) * 741;
        parts[2] = e - c;
        for (int i = 0; i < 3; i++) {
            // Each part picks its own rotation from its low five bits, so a gains three
            // differently rotated copies of c.
            a += Integer.rotateLeft(c, parts[i] & 31) + (parts[i] + c);
        }
        int f = a - (Integer.reverse(e) ^ c);
        // The rotated value is XORed with e... after adding e: the result is (rotl(..., 23) + e) ^
        // f.
        return Integer.rotateLeft((x | c) ^ c & 0x1bd ^ ((c | e) ^ c & 0x38d), 23) + e ^ f;
    }

    // Assigns up to 32 ints to 15 buckets: int[] -> Map<bucket, List<Integer>>.
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int state = seed;
        int v1 = 93124090;
        int v0 = Integer.reverseBytes(state) ^ 0x58cf5fa;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // Only buckets that receive an element appear, in the order they are first hit.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int w = data[i];
            int t = v1 * state;
            for (int j = 0; j < 4; j++) {
                int shift = state & 31;
                // The shift is fixed by state for all four passes, while t and v0 feed each other.
                t ^= Integer.rotateLeft(t, shift) ^ (v0 + w) * 665;
                v0 -= v0 * t + (v0 >> shift);
            }
            int u = v0 + w;
            v1 = t - (u - (state >>> (t & 31)));
            state -= u ^ (v0 + state) * 585;
            // Clearing the sign bit before % 15 keeps the index in 0..14.
            int bIdx = ((Integer.rotateLeft(v1, 14) + v0 ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(bIdx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bIdx, bucket);
            }
            // Stores w ^ v0, not the raw input, so the lists hold mixed values.
            bucket.add(w ^ v0);
        }
        return buckets;
    }

    // Second rolling-mix variant producing up to 64 longs.
    public List<Long> listMixedAlt(int n) {
        int v = seed ^ n;
        int acc = 93123800;
        int v1 = Integer.reverseBytes(v) ^ 0x58cf4d8;
        List<Long> list = new ArrayList<>();
        // Same clamp as listMixedLongs: 0..64 elements, with the raw n already folded into v.
        int t = Math.min(64, Math.max(0, n));
        for (int i = 0; i < t; i++) {
            int idx = t - 1 - i;
            int shift = acc & 31;
            v1 += Integer.rotateLeft(v, shift);
            for (int k = 0; k < 3; k++) {
                // Three passes add the same value, since acc and v do not change inside the loop.
                v1 += Integer.highestOneBit(acc) ^ v;
            }
            int shift2 = v1 & 31;
            int r = Integer.rotateLeft(v1, shift2);
            acc += v1 >>> shift;
            // Evaluated as (r - idx) & 3, giving 0..3.
            switch (r - idx & 3) {
                case 0: acc ^= v1 - r - idx * v1; break;
                case 1: acc ^= Integer.reverseBytes(acc); break;
                case 2: acc ^= Integer.reverse(seed) ^ acc ^ acc + acc; break;
                case 3: Integer.rotateRight(r, r & 31); Integer.reverse(acc); break;
                default: acc = ((acc | r) ^ r & 0xa9) + (v1 - idx);
            }
            v = Integer.rotateRight(v1, shift2);
            // High half is (rotl(acc, 29) + v1) ^ v; low half is acc unsigned.
            list.add(((long) (Integer.rotateLeft(acc, 29) + v1 ^ v)) << 32 ^ (acc & 0xffffffffL));
        }
        return list;
    }

    // Keyed 32-bit hash of up to 64 chars.
    public int hashStringSeeded(String s, int key) {
        int v = key ^ seed;
        int v2 = 93124278;
        int v1 = Integer.bitCount(v) ^ 0x58cf6b6;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] bands = new int[2];
            char c = s2.charAt(i);
            // Evaluated as v2 + (v2 << (v1 & 31)), since v ^ v cancels and << binds tighter than
            // ^.
            int t = v2 + (v ^ v ^ v2 << (v1 & 31));
            int u = v - c ^ t - t;
            bands[0] = v1 ^ u;
            int shift = c & 31;
            // The shift comes from the char's low five bits, so chars that differ by 32 shift the
            // same way.
            bands[1] = t << shift;
            for (int k = 0; k < 2; k++) {
                // & binds before ^, so each band contributes ((bands[k] | t) ^ (t & 0x309)) - seed
                // * u.
                t -= ((bands[k] | t) ^ t & 0x309) - seed * u;
            }
            int low = Integer.lowestOneBit(v1) ^ t;
            v = u ^ (Integer.rotateLeft(u, shift) ^ low);
            for (int k = 2; k > 0; k--) {
                t = (v | v1) ^ v & 0x22a ^ v1;
            }
            // Evaluated as t ^ (t - v1).
            v2 = t ^ t - v1;
        }
        return Integer.rotateLeft(v2, 14) - v1 ^ v;
    }

    // Second long-array fold.
    public long foldLongsAlt(long[] vals) {
        int state = seed;
        int v2 = 93124725;
        int v1 = Integer.reverseBytes(state) ^ 0x58cf875;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long cur = vals[i];
            // Folds the 64-bit element to 32 bits by XORing its halves; unlike foldLongs, the
            // values are read front to back.
            int bits = (int) (cur ^ (cur >>> 32));
            Integer.rotateRight(v1, v2 & 31);
            Integer.reverseBytes(v1);
            for (int k = 4; k-- > 0; ) {
            }
            int t = (v1 ^ state) + (state << (state & 31));
            int cap = state - ((t ^ state) + (state ^ bits));
            state = cap - (cap ^ bits);
            v2 = t ^ (Integer.lowestOneBit(v1) ^ t) - (v1 - state);
            for (int k = 3; k > 0; k--) {
                // Signed comparison with wrapping sums; either branch changes the inputs to the
                // next pass.
                if (state + v1 > v2) v2 += state + bits + (v2 - seed);
                else state -= (state + state) * 805;
            }
        }
        // High half is (rotl(v2, 1) - v1) ^ state, low half is v2 unsigned.
        long folded = (long) (Integer.rotateLeft(v2, 1) - v1 ^ state) << 32;
        return folded ^ (v2 & 0xffffffffL);
    }

    // Second variant scaling up to 32 doubles by mixed factors.
    public double[] scaleDoublesAlt(double[] vals) {
        int state = seed;
        int v2 = 93124460;
        int v0 = Integer.reverseBytes(state) ^ 0x58cf76c;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the raw IEEE-754 pattern, e.g. 1.0 is 0x3FF0000000000000 so low is 0;
            // values that differ only in their high bits give the same low.
            int low = (int) Double.doubleToLongBits(vals[i]);
            int t = (Integer.highestOneBit(low) ^ v2) + Integer.rotateLeft(v2, v0 & 31);
            // Evaluated as (seed + state) & 3, 0..3.
            switch (seed + state & 3) {
                case 0: v2 += Integer.rotateLeft(v2, t & 31) ^ (seed + v2) * 295; break;
                case 1: t = state * v2; break;
                case 2: t ^= t >> (state & 31); break;
                case 3: t ^= state >> (t & 31) ^ state - state; break;
                default: t = state ^ Integer.bitCount(state);
            }
            // & binds tighter than ^, so pair[0] is (t | low) ^ (t & 0x2cb); both entries only
            // supply shift amounts.
            int[] pair = {(t | low) ^ t & 0x2cb, Integer.rotateLeft(state, t & 31)};
            for (int k = 0; k < 2; k++) {
                t ^= v2 >>> (pair[k] & 31);
            }
            v0 = t - (t - t);
            state = state & 0x4a ^ (seed | state);
            // Same scaling rule as scaleDoubles: factor 1..128 over a divisor of at least 1,
            // keeping the sign.
            out[i] = vals[i] * (((Integer.rotateLeft(v2, 12) - v0 ^ state) & 0x7f) + 1.0) / (Math.abs((double) v0) + 1.0);
        }
        return out;
    }

    // Folds up to 32 longs, read from the end, into a 64-bit value.
    public long accumulateLongs(long[] vals) {
        int state = seed;
        int v2 = 93124353;
        int v1 = Integer.bitCount(state) ^ 0x58cf701;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long cur = vals[n - 1 - i];
            // >>> binds tighter than ^, so the cast folds the two halves of cur; elements are read
            // from the end of the capped prefix.
            int t = v1 - ((int) (cur ^ cur >>> 32) * v2 + (v1 - seed));
            // Low two bits pick the update; default handles both 2 and 3.
            switch ((Integer.reverse(state) ^ t) & 3) {
                case 0: v2 = (v2 + t) * 777 + (seed + t); break;
                case 1: t -= state + v2; break;
                default: t += (t | state) ^ t & 0x71; break;
            }
            state += (v2 ^ state) + (v2 ^ v2);
            v1 = t * state + Integer.rotateLeft(state, state & 31);
        }
        // High half rotl(v2,31) ^ state ^ v1, low half v2 unsigned.
        return (long) (Integer.rotateLeft(v2, 31) ^ state ^ v1) << 32 ^ (v2 & 0xffffffffL);
    }

    // Keyed byte mix producing one byte per input byte; the byte values themselves are not used.
    public byte[] mixBytesAlt(byte[] data, int key) {
        int a = key ^ seed;
        int v = 93124431;
        int v0 = Integer.bitCount(a) ^ 0x58cf74f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            Integer.rotateLeft(a, a & 31);
            Integer.rotateRight(a, v & 31);
            for (int k = 0; k < 4; k++) {
                // v0 evolves without reference to the input or key, so this part repeats
                // identically for every element.
                v0 ^= (v0 + v0) * 179 + ((v0 | v0) ^ v0 & 0x2ab);
            }
            for (int k = 0; k < 4; k++) {
                v ^= (Integer.reverseBytes(v) ^ v0) - (v0 - a);
                // k is below 4, so k & 31 equals k and the shifts are 0 to 3.
                a -= (v0 >> (k & 31)) - (v0 ^ a);
            }
            int t = a ^ ((v | v) ^ v & 0x2f6 ^ a - v);
            int shift = v0 & 31;
            a = t + (Integer.rotateRight(v, shift) ^ v << (t & 31));
            int u = a >>> shift;
            v = u ^ (seed + u ^ (Integer.lowestOneBit(a) ^ a));
            // Only the low 8 bits of (rotl(v, 19) - v0) ^ a are kept.
            out[i] = (byte) (Integer.rotateLeft(v, 19) - v0 ^ a);
        }
        return out;
    }

    // 5-bucket character sketch over up to 64 chars, read from the end.
    public int[] charBuckets(String s) {
        int state = seed;
        int v = 93124428;
        int v1 = Integer.reverse(state) ^ 0x58cf74c;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            // Chars are taken from the end of the first 64, as in hashStringKeyed.
            char c = s2.charAt(n - 1 - i);
            int t = v1 + (Integer.lowestOneBit(seed) ^ v);
            for (int k = 1; k-- > 0; ) {
                // t ^ t is 0, so the first branch runs exactly when t is positive.
                if ((t ^ t) < t) t = (state + c) * 871 + ((seed | v) ^ v & 0x28f);
                else v -= Integer.rotateRight(t, t & 31);
            }
            state += t + c;
            v1 = t + ((Integer.bitCount(c) ^ state) - (t << (state & 31)));
            v += c + state + (v + state) * 141;
            // Index is kept in 0..4 by clearing the sign bit; each char adds 1 to 4.
            buckets[((Integer.rotateLeft(v, 20) ^ state ^ v1) & 0x7fffffff) % 5] += (v1 & 3) + 1;
        }
        return buckets;
    }

    // Three-band blend of a single int.
    public int mixIntTriple(int value) {
        int v = seed ^ value;
        int v1 = Integer.bitCount(v) ^ 0x58cf61b;
        int v2 = v - (93124123 - value + (v1 + 93124123) * 869);
        int v4 = 0x58cf61b ^ v2 - seed;
        int v3 = v2 - (Integer.bitCount(v2) ^ v1 ^ ((v1 | v1) ^ v1 & 0x33e));
        for (int k = 0; k < 3; k++) {
            v4 ^= Integer.rotateLeft(v1, v4 & 31) ^ (v3 + v3) * 805;
            // Arithmetic shift by v1's own low five bits; a negative v1 stays negative after the
            // shift.
            v1 += v1 >> (v1 & 31);
        }
        int[] bands = new int[3];
        bands[0] = Integer.rotateLeft(v1, v4 & 31);
        bands[1] = v3 * seed;
        bands[2] = (seed | v4) ^ v4 & 0x22d;
        for (int k = 0; k < 3; k++) {
            // Three passes, one per band, each multiplying by 339 with 32-bit wraparound.
            v1 += v3 * v4 + (bands[k] + v1) * 339;
        }
        // The inner shift depends on the low five bits of the original value.
        return Integer.rotateLeft(v4 + (v1 >>> (value & 31)), 3) + v1 ^ v3;
    }

    // Mixes up to 32 ints, then insertion-sorts the result.
    public int[] insertionSort(int[] data, boolean descending) {
        int state = seed;
        int v1 = 93124047;
        int v0 = Integer.reverseBytes(state) ^ 0x58cf5cf;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Input values enter only through their low five bits here, so inputs that agree mod
            // 32 in every position give the same output.
            v0 -= Integer.rotateRight(state, data[i] & 31);
            int t = state ^ v0 + v0;
            switch (((t | v1) ^ t & 0x15a) & 3) {
                case 0: v1 ^= (v0 | v1) ^ v0 & 0x293; break;
                case 1: v0 ^= (t ^ v1) + (t ^ t); break;
                default: t ^= Integer.rotateRight(v1, v0 & 31); break;
            }
            state = t - ((t << (v0 & 31)) - v1 * v1);
            for (int k = 0; k < 2; k++) {
                state += v1 + v1;
            }
            out[i] = Integer.rotateLeft(v1, 3) - v0 ^ state;
        }
        // Stable insertion sort over at most 32 values; strict comparisons mean equal values never
        // swap.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // descending switches the test to out[j] < key, shifting smaller values right.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Keyed byte mix over up to 32 bytes.
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int a = key ^ seed;
        int v0 = 93124304;
        int v = Integer.reverse(a) ^ 0x58cf6d0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The byte is sign-extended first, e.g. -128 gives lowestOneBit 128.
            v -= Integer.lowestOneBit(b) ^ a;
            a -= v - b;
            int t = (seed | a) ^ a & 0x248;
            v0 = Integer.rotateLeft(v0, v & 31) + t;
            // (v0 + b) * 927 is masked to 0..3; default handles 2 and 3.
            switch ((v0 + b) * 927 & 3) {
                case 0: v ^= seed + a; break;
                case 1: a ^= Integer.rotateRight(v0, b & 31) ^ a - v0; break;
                default: v += a * v0 - (a - a); break;
            }
            out[i] = (byte) (Integer.rotateLeft(v0, 5) + v ^ a);
        }
        return out;
    }

    // Keyed 32-bit hash of up to 64 chars, read from the end.
    public int hashStringMixed(String s, int key) {
        int v = key ^ seed;
        int v0 = 93124309;
        int v2 = Integer.bitCount(v) ^ 0x58cf6d5;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(n - 1 - i);
            // The rotation amount is v's own low five bits, so v's update depends on its current
            // value twice.
            v += (v + c) * 95 + Integer.rotateLeft(v, v & 31);
            Integer.rotateLeft(v2, v2 & 31);
            for (int k = 3; k-- > 0; ) {
                v2 ^= (v >>> (v & 31)) + v0 * v2;
            }
            v0 = (v2 + c + (Integer.rotateRight(v, v0 & 31) + v2)) * v2 + ((v | c) ^ v & 0x36d);
            for (int k = 3; k > 0; k--) {
                int shift = v & 31;
                // Unsigned shift on the left, signed v on the right: a negative v makes the test
                // true.
                if (v2 >>> shift >= v) {
                    v0 ^= v2 >> shift ^ (Integer.lowestOneBit(seed) ^ v0);
                } else {
                    v2 -= v - v0 + ((v2 | v0) ^ v2 & 0x68);
                }
            }
        }
        // Evaluated as (rotl(v0, 23) + v2) ^ v.
        return Integer.rotateLeft(v0, 23) + v2 ^ v;
    }

    // 12-bucket character sketch over up to 64 chars.
    public int[] stringBuckets(String s) {
        int state = seed;
        int v1 = 93124766;
        int v0 = Integer.bitCount(state) ^ 0x58cf89e;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);
            // + binds before ^, so a is state ^ (((state | v1) ^ (state & 0x3b1)) + (state +
            // seed)).
            int a = state ^ ((state | v1) ^ state & 0x3b1) + (state + seed);
            int d = v1 - seed * a;
            for (int k = 3; k-- > 0; ) {
                int t = v0 + (a << (v0 & 31));
                v0 = t - (t << (seed & 31));
            }
            v1 = d + ((a << (a & 31)) + (d + v0) * 957);
            int e = v1 - a + (a ^ Integer.highestOneBit(a));
            // Signed test on a wrapping difference; in that branch v0 is multiplied by the char
            // code, e.g. 'A' multiplies it by 65.
            if (v0 - seed < 10) {
                v0 *= c;
                state = e + ((e + v1) * 37 - (Integer.reverse(e) ^ e));
            } else {
                state = e - (Integer.highestOneBit(e) ^ v1 ^ v1 - c);
            }
            // Index 0..11 after clearing the sign bit; each char adds 1 to 4 based on v0's low two
            // bits.
            out[((Integer.rotateLeft(v1, 21) + v0 ^ state) & 0x7fffffff) % 12] += (v0 & 3) + 1;
        }
        return out;
    }
}
