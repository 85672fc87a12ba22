/*
 * A set of deterministic mixing routines. Each method copies the public seed, and sometimes a salt
 * or argument, into a few local int registers. It folds its input into them with xor, add,
 * multiply, shift, rotate and bit-count steps, then emits a result. No method writes seed or any
 * other field, so the methods share nothing but that read. The same seed and arguments always give
 * the same output. Strings and arrays are capped at 64 or 32 items, matrices at 16 by 16, and null
 * inputs are treated as empty. Chunkers cut text where low bits of a mixed value are zero.
 * Histograms add 1 to 4 to a bucket, and long results pack two ints into the high and low halves.
 */
package app.hash10;

import app.hash71.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic int, long, byte and string mixing routines keyed by {@link #seed}. */
public final class HashMixer2 {

    /**
     * Public and mutable, so callers may change it between calls. Every method reads its current
     * value at call time, so changing it changes every later result.
     */
    public int seed = 0x14ec6;
    /**
     * Final, so it is fixed once the constructor has run.
     */
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer.
     */
    public HashMixer2() {
        baseKey = 979398333L;
    }

    /** Mixes one int with the seed. */
    public int mixInt(int value) {
        // When value is 0, x is just seed, so the result then depends on seed alone.
        int x = seed ^ value;
        int swapped = Integer.reverseBytes(x);
        int y = swapped ^ 0x3a607251;
        Integer.reverse(x);
        // Runs twice, and x feeds back into itself, so the second pass starts from the first
        // pass's result. Since & binds tighter than ^, the subtracted term is (y | x) ^ (y &
        // 0x1c9).
        for (int i = 0; i < 2; i++) {
            x += swapped - ((y | x) ^ y & 0x1c9);
        }
        // Java precedence gives (y + x) ^ (((y | seed) ^ (y & 0x119)) ^ constant ^ (y ^ x)),
        // because + binds tighter than ^.
        int z = y + x ^ ((y | seed) ^ y & 0x119) ^ 0x3a607251 ^ (y ^ x);
        int w = x - (((z | seed) ^ z & 0x2f) - Integer.rotateRight(z, z & 0x1f));
        int result;
        // The product wraps silently on int overflow and is compared as a signed value, so a large
        // positive sum can turn negative and pick the first branch.
        if ((z + value) * 313 < y) {
            int t = w * y;
            result = (seed + t) * 129 ^ z + t ^ t;
        } else {
            result = w + ((Integer.reverseBytes(seed) ^ w) - (Integer.reverse(value) ^ z));
        }
        // (result | result) is result, so the inner term is result with the bits 0x54 cleared. For
        // example, low byte 0x7F gives 0x7F ^ 0x54 = 0x2B. That sum is then xored with the
        // rotation and with y.
        return result + ((result | result) ^ result & 0x54) ^ Integer.rotateLeft(z - y, 18) ^ y;
    }

    /** Builds a twelve-bucket histogram from up to 64 chars, read back to front. */
    public int[] bucketCounts8(String src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 979398337;
        int k = reversed ^ 0x3a606ec1;
        // A null source acts like "", so the loop never runs and all twelve buckets stay 0.
        String s = src == null ? "" : src;
        // Only the first 64 chars are used, and they are visited from index max-1 down to 0. For
        // "abc" the order is c, b, a.
        int max = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            // k ^ k is always 0, so y starts as state ^ h.
            int y = (state ^ h) - (k ^ k);
            for (int j = 0; j < 4; j++) {
                // y ^ (highestOneBit(y) ^ y) equals highestOneBit(y), and that value is a fixed
                // point. After the loop y holds only the top set bit of its start value: 0x1234
                // becomes 0x1000, any negative value becomes 0x80000000, and 0 stays 0.
                y ^= Integer.highestOneBit(y) ^ y;
            }
            state += (seed ^ y) + (state - h);
            for (int j = 0; j < 1; j++) {
                // The loop runs exactly once. The branch compares the bit count of state, xored
                // with h, against y as signed ints.
                if ((Integer.bitCount(state) ^ h) > y) {
                    y -= state - seed;
                } else {
                    h ^= (y + h) * 637 + (Integer.lowestOneBit(y) ^ h);
                }
            }
            // y ^ y is 0, so t is h ^ (Integer.reverse(y) ^ y). Because y holds at most one set
            // bit, its reverse is that bit mirrored across the word.
            int t = h ^ (Integer.reverse(y) ^ y) + (y ^ y);
            k = (Integer.reverse(seed) ^ t) - (y - c);
            h = t + (state * t ^ Integer.rotateLeft(k, state & 0x1f));
            // Masking with 0x7fffffff clears the sign bit, so % 12 always lands in 0..11; a masked
            // value of 25 picks bucket 1. Each char adds 1 to 4, so the bucket total lies between
            // max and 4 * max.
            out[((Integer.rotateLeft(h, 28) - k ^ state) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return out;
    }

    /** Splits the reversed text into chunks at hash-chosen points. */
    public String[] splitHashedChunks(String src) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 979398748;
        int k = swapped ^ 0x3a60705c;
        // A null source becomes "", which yields an empty array.
        String s = src == null ? "" : src;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            // The subtraction binds before both xors, so y is h ^ (((k | seed) ^ (k & 0x140)) -
            // (state - seed)).
            int y = h ^ ((k | seed) ^ k & 0x140) - (state - seed);
            int t = state + k;
            state = t - (k * c ^ (t ^ y));
            // k and y do not change inside this loop, so all four passes take the same branch. The
            // first branch sets state to k ^ y each time. The second rotates state four times by y
            // & 0x1f, which is one rotation by 4 * (y & 0x1f) mod 32.
            for (int j = 0; j < 4; j++) {
                // This is signed int addition that wraps, so the test fails whenever k + y
                // overflows below k.
                if (k + y >= k) {
                    state = k ^ y;
                } else {
                    state ^= Integer.rotateLeft(state, y & 0x1f);
                }
            }
            // rest starts at 0 and the loop stops once it drops to -1, so the body runs exactly
            // once, with rest equal to 0.
            for (int rest = 0; rest >= 0; rest--) {
                if (((seed | state) ^ state & 0x2fa) != state) {
                    state = Integer.rotateLeft(k, y & 0x1f) + (k + k);
                } else {
                    y = k + rest;
                }
            }
            // Parsed as y ^ (y - seed).
            h = y ^ y - seed;
            // The char is appended before the cut test, so every chunk is non-empty and ends with
            // the char that triggered the cut.
            cur.append(c);
            // A cut happens when bits 0 and 2 of the mixed value are both zero; bit 1 is ignored
            // by the mask 5.
            if (((Integer.rotateLeft(h, 29) ^ state ^ k) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any text left after the last cut becomes the final chunk. Joining all chunks gives the
        // first 64 chars reversed, so "abc" always reassembles to "cba".
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Mixes two ints into one. */
    public int combineWithRotation(int left, int right) {
        // left and right enter symmetrically here, but the final rotation uses left & 0x1f, so
        // swapping the arguments usually changes the result.
        int x = right ^ left ^ seed;
        int reversed = Integer.reverse(x);
        int h = 979398484;
        int k = reversed ^ 0x3a606f54;
        // Parsed as ((x + k) * 23) ^ (k - seed).
        int y = (x + k) * 23 ^ k - seed;
        int z = (y | 0x3a606f54) ^ y & 0x353;
        int w = z - Integer.rotateLeft(979398484, z & 0x1f);
        for (int i = 0; i < 3; i++) {
            y += w * y - (Integer.highestOneBit(h) ^ w);
            // h ^ (bitCount(y) ^ h) is bitCount(y), so after each pass h holds only a count in
            // 0..32. The next pass's highestOneBit(h) is therefore at most 32.
            h ^= Integer.bitCount(y) ^ h;
        }
        // (y | y) ^ (y & 0x2bb) is y with the bits 0x2bb cleared. Because + binds tighter than ^,
        // that masked y is added to the rotated w before the xors with w and the last group.
        return w ^ ((y | y) ^ y & 0x2bb) + Integer.rotateLeft(w, left & 0x1f)
                ^ (y ^ Integer.rotateLeft(h, 28));
    }

    /** Splits text into short hash-ended chunks. */
    public List<String> chunkListHashed(String src) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 979399094;
        int k = swapped ^ 0x3a6071b6;
        // A null source becomes "", which gives an empty list. Unlike the array chunkers, this one
        // reads chars front to back.
        String s = src == null ? "" : src;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            int y = state - (h * k ^ h + state);
            // Equivalent to k = 2 * k + c, wrapping on overflow.
            k += k + c;
            int rounds = 4;
            // rounds starts at 4 and is pre-decremented in the test, so the body runs exactly four
            // times.
            do {
                // The shift count is y & 0x1f. Shifting left can flip the sign, so the signed
                // comparison does not simply test h >= 0.
                if (h << (y & 0x1f) >= h) {
                    // Parsed as (y & 9) ^ (seed | y).
                    y = y & 9 ^ (seed | y);
                } else {
                    int t = k + h;
                    // t - t is 0, so this branch leaves h unchanged.
                    h += t - t;
                }
            } while (--rounds > 0);
            if ((Integer.highestOneBit(seed) ^ h) < k) {
                int t = k - Integer.rotateRight(y, k & 0x1f);
                k = t + ((Integer.bitCount(seed) ^ h) + (Integer.bitCount(t) ^ h));
            } else {
                h -= y * h;
            }
            // The bits 0x1c of y are cleared from y | h by the xor. The top set bit of k is
            // removed from k before the subtraction.
            state = y + (((y | h) ^ y & 0x1c) - (Integer.highestOneBit(k) ^ k));
            cur.append(c);
            // A cut happens when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(h, 1) ^ state ^ k) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // The list is a fresh ArrayList, so callers may modify it.
        return out;
    }

    /** Splits the reversed text into chunks at hash-chosen points. */
    public String[] splitHashedChunks2(String src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 979398369;
        int k = bits ^ 0x3a606ee1;
        // A null source becomes "", which yields an empty array.
        String s = src == null ? "" : src;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            // Parsed as k - (((seed | h) ^ (h & 0xb2)) + (k + state)).
            int y = k - (((seed | h) ^ h & 0xb2) + (k + state));
            // The rotation amount comes from the low five bits of the current char, so each char
            // steers how state is rotated.
            int t = Integer.rotateLeft(state, c & 0x1f) + h * y;
            k = (Integer.reverseBytes(seed) ^ h) - (Integer.lowestOneBit(y) ^ t);
            int u = h + ((seed | t) ^ t & 0x3a5 ^ Integer.rotateRight(t, t & 0x1f));
            // Parsed as u ^ ((k << s) - (k + k) * 443), where s is (t ^ (u >>> (u & 0x1f))) &
            // 0x1f.
            h = u ^ (k << ((t ^ u >>> (u & 0x1f)) & 0x1f)) - (k + k) * 443;
            // The new state depends only on seed and the new h, and it wraps on overflow.
            state = (seed + h) * 781;
            cur.append(c);
            // Only bit 0 is tested, so this chunker cuts wherever the low bit of the mixed value
            // is zero.
            if (((Integer.rotateLeft(h, 7) ^ state ^ k) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Produces one scrambled int per input slot (up to 32). */
    public int[] transformInts(int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 979398879;
        int k = reversed ^ 0x3a6070df;
        // A null array gives a zero-length result, and at most 32 slots are produced.
        int max = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = src[i];
            // Equal to state * (1 - seed) in wrapping int arithmetic.
            int y = state - state * seed;
            // Parsed as k += (seed + y) ^ (k + h).
            k += seed + y ^ k + h;
            for (int j = 0; j < 1; j++) {
                // The loop runs once. The subtracted value is bitCount(seed) ^ h ^ (h * h).
                h -= Integer.bitCount(seed) ^ h ^ h * h;
                y ^= Integer.reverseBytes(seed) ^ h;
            }
            int z = y - (seed + k) * 215;
            for (int j = 0; j < 2; j++) {
                // Runs twice, re-testing h * z > h with the updated values. The second branch
                // shifts z by its own low five bits.
                if (h * z > h) {
                    h ^= Integer.rotateRight(z, h & 0x1f);
                } else {
                    z -= z << (z & 0x1f);
                }
            }
            int t = z - (h + z);
            // Parsed as t ^ (t - seed).
            state = t ^ t - seed;
            // Parsed as (rotateLeft(h, 15) + k) ^ state.
            out[i] = Integer.rotateLeft(h, 15) + k ^ state;
        }
        return out;
    }

    /** Counts trimmed strings, each key tagged with a hash nibble. */
    public Map<String, Integer> countKeysHashed(String[] arr) {
        int state = seed;
        Integer.bitCount(state);
        // A null array yields an empty map, and only the first 32 entries are counted.
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String item = arr[i];
            // A null item hashes as 0 and later contributes the text "".
            int hash = item == null ? 0 : item.hashCode();
            int y = state + 979399129;
            for (int j = 0; j < 4; j++) {
                // The 25-bit left shift keeps only the low seven bits of y, placed at the top of
                // the word. The first branch leaves y alone, so the test repeats the same way
                // until the else branch changes y.
                if (y << 25 >= 979399129) {
                    // Parsed as state ^= (state | hash) ^ (state & 0xe8).
                    state ^= (state | hash) ^ state & 0xe8;
                } else {
                    y ^= state;
                }
            }
            int t = state ^ (state ^ y) + (hash + y);
            // Parsed as t - (constant ^ t).
            state = t - (0x3a6071d9 ^ t);
            String raw = arr[i];
            // The suffix is a value in 0..31 printed as one or two lowercase hex digits, so " ab "
            // with suffix 26 becomes "ab1a". It depends on the running state, so equal strings at
            // different positions can land under different keys.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(979399129, 26) - y ^ state) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order. A key seen again increments its count
            // instead of adding an entry.
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /** Folds a long array into one long. */
    public long foldLongs(long[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 979399066;
        int k = reversed ^ 0x3a60719a;
        // A null array skips the loop, so the result comes from the starting registers alone.
        int max = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < max; i++) {
            // A fresh two-slot array holds the two per-element shift amounts used by the loop
            // below.
            int[] shifts = new int[2];
            long v = src[i];
            // (state | state) ^ (state & 0x278) is state with the bits 0x278 cleared.
            int y = ((state | state) ^ state & 0x278) + (state - h);
            // The high and low halves of the long are xored, then cut to five bits. For v =
            // 0x1_00000003, v >>> 32 is 1, so the low word becomes 2 and the shift is 2.
            int shift = (int) (v ^ v >>> 32) & 0x1f;
            int rotated = Integer.rotateLeft(k, shift);
            int keyShift = k & 0x1f;
            // Parsed as state += rotated ^ (y << keyShift).
            state += rotated ^ y << keyShift;
            shifts[0] = Integer.rotateRight(k, shift);
            shifts[1] = Integer.rotateLeft(k, keyShift);
            for (int j = 0; j < 2; j++) {
                // Each pass adds state shifted right, unsigned, by one of the two stored amounts,
                // in order.
                state += state >>> (shifts[j] & 0x1f);
            }
            int t = k << shift ^ (Integer.lowestOneBit(seed) ^ y) ^ y;
            h = t + ((t ^ state) + (t + state));
        }
        // The high half is rotateLeft(h, 24) ^ state ^ k shifted up 32 bits. The mask keeps h from
        // sign-extending: h = -1 adds 0x00000000FFFFFFFF rather than all ones.
        return (long) (Integer.rotateLeft(h, 24) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Folds a long array into one long, walking it back to front. */
    public long foldLongsReversed(long[] src) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 979398868;
        int k = swapped ^ 0x3a6070d4;
        int max = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < max; i++) {
            // Elements are visited from the last capped index down to 0.
            long v = src[max - 1 - i];
            // The 64-bit value is reduced to 32 bits by xoring its two halves.
            int x = (int) (v ^ v >>> 32);
            int y = state ^ Integer.lowestOneBit(k);
            int shift = x & 0x1f;
            Integer.rotateRight(k, shift);
            Integer.rotateRight(k, y & 0x1f);
            Integer.rotateRight(h, shift);
            for (int j = 0; j < 4; j++) {
                // Each pass computes (y & 0x368) ^ (y | k), feeding y back in four times.
                y = y & 0x368 ^ (y | k);
            }
            h -= (seed ^ y) + ((k | k) ^ k & 0x330);
            for (int j = 0; j < 1; j++) {
                // The loop runs once. It compares (k | y) ^ (k & 0x151) with y as signed ints.
                if (((k | y) ^ k & 0x151) <= y) {
                    k += k + h;
                } else {
                    y = seed ^ k;
                }
            }
            state = y - ((x + y) * 989 ^ Integer.rotateLeft(k, shift));
            // k - (k + k + s) equals -k - s, so k is negated and reduced by state >>> shift.
            k -= k + k + (state >>> shift);
        }
        // Packs (rotateLeft(h, 25) + k) ^ state into the high half and h, masked to avoid sign
        // extension, into the low half.
        return (long) (Integer.rotateLeft(h, 25) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes each byte with internal state changes. */
    public byte[] mixBytes(byte[] src, int seedValue) {
        // The caller's seedValue and the field seed are xored, so both steer the byte stream.
        int x = seedValue ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3a60701a;
        // At most 32 bytes are produced, and a null source gives an empty array.
        int max = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = src[i];
            // Parsed as x - ((y + constant) ^ rotateLeft(constant, y & 0x1f)).
            int t = x - (y + 979398682 ^ Integer.rotateLeft(979398682, y & 0x1f));
            // b is sign-extended before masking, so a byte of -1 yields a rotation of 31.
            int u = t + (Integer.rotateRight(979398682, b & 0x1f) + (y << (t & 0x1f)));
            int z = u ^ (Integer.highestOneBit(u) ^ u ^ y - seed);
            y += (z | z) ^ z & 0x192 ^ 0x74c0e034;
            for (int j = 0; j < 4; j++) {
                // Integer.reverse sees the sign-extended byte, so a negative byte carries its set
                // high bits into the low end. For example, -1 stays -1.
                y ^= (seed ^ z) + (Integer.reverse(b) ^ 0x3a60701a);
                z ^= Integer.lowestOneBit(z) ^ y;
            }
            x = (z + y) * 359;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(979398682, 19) ^ x ^ y);
        }
        return out;
    }

    /** Combines two ints into one long hash digest. */
    public long pairHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3a607119;
        int z = y + Integer.rotateRight(y, a & 0x1f);
        // x ^ x is 0, so t is the constant minus (z << 25).
        int t = 979398937 - (x ^ x ^ z << 25);
        // Parsed as t ^ ((t << (t & 0x1f)) - (t - z)).
        int w = t ^ (t << (t & 0x1f)) - (t - z);
        for (int i = 0; i < 2; i++) {
            int u = x + (Integer.lowestOneBit(a) ^ z);
            // Parsed as u + ((u >>> (u & 0x1f)) - (w + w) * 453).
            x = u + ((u >>> (u & 0x1f)) - (w + w) * 453);
        }
        // Math.abs runs on a long, so a = Integer.MIN_VALUE becomes 2147483648 without overflow.
        // Both p and q are at least 1, so the loop ends and its result is at least 1.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: p ends as the gcd
        while (q != 0L) {
            long prev = p;
            p = q;
            // For a = 4 and b = 6 with both masked bytes 0, p = 5 and q = 7. The loop passes
            // (7,5), (5,2), (2,1) and (1,0), leaving p = 1.
            q = prev % p;
        }
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // upper 32 bits of the result.
        return p ^ (x ^ Integer.rotateLeft(w, 19) - z);
    }

    /** Generates a deterministic pseudo-long stream. */
    public List<Long> longSequence(int length) {
        int x = seed ^ length;
        int y = 0x3a606f64 ^ Integer.reverseBytes(x);
        List<Long> out = new ArrayList<Long>();
        // A negative length gives an empty list, and lengths above 64 give 64 values.
        int max = Math.min(64, Math.max(0, length));
        for (int i = 0; i < max; i++) {
            // back counts down from max-1 to 0 while i counts up.
            int back = max - 1 - i;
            int shift = x & 0x1f;
            // Both shifts are arithmetic, so negative x or y keep their sign bits.
            x -= (x >> shift) - (y >> shift);
            int v = (y | seed) ^ y & 0x20e ^ x + back;
            // Parsed as (x - seed) & 3, which is 0..3, so the default branch handles the value 3.
            switch (x - seed & 3) {
            case 0:
                // Parsed as x += (x << (seed & 0x1f)) ^ (v - back).
                x += x << (seed & 0x1f) ^ v - back;
                break;
            case 1:
                // x ^ x ^ (y * x) equals y * x, so this is x -= y * x.
                x -= x ^ x ^ y * x;
                break;
            case 2:
                y -= Integer.reverseBytes(v) ^ v;
                break;
            default:
                x ^= (v + x) * 975;
            }
            int t = back + x - seed * y ^ v;
            // The high half holds rotateLeft(t, 16) + y, xored with x. The low half holds t masked
            // to 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 16) + y ^ x) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /** Splits text into short hash-ended chunks. */
    public String[] splitHashedChunks3(String src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 979398668;
        int k = bits ^ 0x3a60700c;
        // A null source becomes "", which yields an empty array. Chars are read front to back.
        String s = src == null ? "" : src;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            // h is shifted by k & 0x1f, so bits shifted past position 31 are lost.
            h <<= k & 0x1f;
            int y = state + (k + c);
            // highestOneBit of the char widened to int is compared after the xor with y. It equals
            // c only when y xors the top bit back to the char.
            if ((Integer.highestOneBit(c) ^ y) != c) {
                int t = k * h - (h - y);
                y = (t >> (h & 0x1f)) + t;
            } else {
                h -= k >>> (c & 0x1f);
            }
            // The value is masked to 0..3. Cases 0 and 1 are explicit, and the default runs for
            // both 2 and 3.
            switch ((Integer.bitCount(seed) ^ k) & 3) {
            case 0:
                k ^= k - h + y * y;
                break;
            case 1:
                h += h >> (c & 0x1f);
                break;
            default:
                h -= h * k;
            }
            // y ^ (highestOneBit(h) ^ y) is highestOneBit(h), so state keeps only the top set bit
            // of h.
            state = y ^ (Integer.highestOneBit(h) ^ y);
            cur.append(c);
            // A cut happens when the low three bits of (rotateLeft(h, 31) - k) ^ state are zero.
            if (((Integer.rotateLeft(h, 31) - k ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Hashes a two-dimensional int matrix into a small signature. */
    public long hashMatrix(int[][] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 979399065;
        int k = reversed ^ 0x3a607199;
        // At most 16 rows are read, and a null matrix leaves the starting registers as the result.
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped, so jagged or partly null matrices are accepted.
            if (a[i] == null) {
                continue;
            }
            // Each row is capped at 16 columns on its own, and that prefix is read from its last
            // element to its first.
            int cols = Math.min(a[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = a[i][cols - 1 - j];
                int y = k + (h - x + (k - seed));
                int shift = x & 0x1f;
                int twice = h + h;
                int t = (y << shift) - twice;
                k = t - (twice * 859 ^ t - x);
                // The arithmetic right shift keeps the sign of state.
                h = state >> shift;
                // (lowestOneBit(state) ^ k) == k holds only when lowestOneBit(state) is 0, which
                // means only when state is 0.
                if ((Integer.lowestOneBit(state) ^ k) == k) {
                    // Parsed as state = (k + k) ^ (x ^ h).
                    state = k + k ^ (x ^ h);
                } else {
                    h = h - k - (h + seed);
                }
            }
        }
        // Packs (rotateLeft(h, 17) + k) ^ state into the high half and h into the low half, with
        // the mask stopping sign extension.
        return (long) (Integer.rotateLeft(h, 17) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Builds a sixteen-bucket histogram from up to 64 chars, read back to front. */
    public int[] bucketCounts16(String src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 979398923;
        int k = reversed ^ 0x3a60710b;
        // A null source becomes "", so all sixteen buckets stay 0. Chars are read from the last
        // capped index down to 0.
        String s = src == null ? "" : src;
        int max = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int round = 2;
            int shift;
            // Runs twice, with round equal to 2 and then 1. shift is assigned here, and the h
            // update below reuses it.
            do {
                shift = c & 0x1f;
                k += (state ^ k) + Integer.rotateRight(state, shift);
                // Parsed as state = ((state + round) * 163) ^ (k * round).
                state = (state + round) * 163 ^ k * round;
            } while (--round > 0);
            int y = state - (k * c - h * state);
            Integer.reverseBytes(h);
            for (int j = 0; j < 2; j++) {
                // Both passes add the same rotation of h, but each adds the current k, so k
                // roughly doubles and wraps.
                k += Integer.rotateRight(h, h & 0x1f) + (y + k);
            }
            int t = h - (h << (y & 0x1f) ^ k + c);
            // (t | c) ^ (t & 0x261) mixes the char back in while clearing those bits of t.
            int u = (t | c) ^ t & 0x261;
            state = u ^ seed * u;
            h = t - (Integer.rotateRight(state, shift) - (state - seed));
            // The index is masked non-negative, then taken modulo 16 to give 0..15, and each char
            // adds 1 to 4 to that bucket.
            out[((Integer.rotateLeft(h, 18) - k ^ state) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return out;
    }

    /** Alternate bucket counter with a different walk. */
    public int[] bucketCounts12Alt(String src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 979398609;
        int k = bits ^ 0x3a606fd1;
        // A null source becomes "", so all twelve buckets stay 0.
        String s = src == null ? "" : src;
        int max = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            // Parsed as h ^= (h - k) ^ (state >> (h & 0x1f)).
            h ^= h - k ^ state >> (h & 0x1f);
            int round = 4;
            // Runs four times with round equal to 4, 3, 2 and 1. Each pass tests the wrapped
            // product of (state + round) * 711 against round.
            do {
                if ((state + round) * 711 > round) {
                    // Parsed as h = (h + seed) ^ (k ^ c).
                    h = h + seed ^ (k ^ c);
                } else {
                    h = Integer.reverseBytes(seed) ^ k;
                }
            } while (--round > 0);
            // Parsed as y = state ^ ((c * k) - (k + k)).
            int y = state ^ c * k - (k + k);
            k -= Integer.rotateLeft(h, y & 0x1f);
            state = y + k;
            // Masking keeps the index non-negative, so % 12 gives 0..11.
            out[((Integer.rotateLeft(h, 16) ^ state ^ k) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return out;
    }

    /** Mixes each byte with a second kind of state change. */
    public byte[] mixBytesAlt(byte[] src, int seedValue) {
        // seedValue and the field seed are combined, so both shape the output.
        int x = seedValue ^ seed;
        int reversed = Integer.reverse(x);
        int h = 979398454;
        int k = reversed ^ 0x3a606f36;
        // At most 32 bytes are produced, and a null source yields an empty array.
        int max = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = src[i];
            // k - k is 0, so h becomes (x ^ lowestOneBit(k)) ^ h.
            h = (x ^ Integer.lowestOneBit(k)) - (k - k) ^ h;
            int y = k ^ Integer.lowestOneBit(h);
            int round = 2;
            // Runs twice. Each pass rebuilds k from h as (h & 0x43) ^ (seed | h), then sets h to y
            // ^ k.
            do {
                k = h & 0x43 ^ (seed | h);
                h = y ^ k;
            } while (--round > 0);
            // b is sign-extended in h ^ b, and h >> (y & 0x1f) keeps the sign of h.
            x = (h >> (y & 0x1f)) - (y + k) - (h ^ b);
            // The cast keeps the low eight bits of (rotateLeft(h, 18) - k) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 18) - k ^ x);
        }
        return out;
    }

    /** Alternate text chunker with a different rotation of keys. */
    public List<String> chunkListAlt(String src) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x3a6071a3;
        // A null source becomes "", which gives an empty list. Chars are read front to back.
        String s = src == null ? "" : src;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            // The subtracted term depends only on seed, so it stays the same for every char in one
            // call.
            h = h + (state >> (h & 0x1f)) - (Integer.rotateLeft(979399075, seed & 0x1f) - 979398944);
            // Parsed as state -= (state >> (state & 0x1f)) ^ rotateLeft(h, c & 0x1f).
            state -= state >> (state & 0x1f) ^ Integer.rotateLeft(h, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each of the two passes xors state with either the constant shifted right by
                // state & 0x1f or the constant minus j.
                state ^= ((h | state) ^ h & 0x2f1) == h ? 979399075 >>> (state & 0x1f) : 979399075 - j;
            }
            // The switch value is 0..3. Case 0 and case 1 are explicit, and the default covers 2
            // and 3.
            switch (Integer.rotateLeft(h, state & 0x1f) & 3) {
            case 0:
                // h ^ h is 0, so this adds (h + state) * 895 to state.
                state -= (h ^ h) - (h + state) * 895;
                break;
            case 1:
                state -= 754741992;
                break;
            default:
                h += h * state;
            }
            cur.append(c);
            // A cut happens when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(979399075, 9) ^ state ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Derives a printable hash string with one char per input char (up to 64). */
    public String hashString(String src) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 979398462;
        int k = swapped ^ 0x3a606f3e;
        String s = src == null ? "" : src;
        // The output has exactly one char per input char, up to 64, and a null or empty source
        // gives "".
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            s.charAt(max - 1 - i);
            // Parsed as k ^= (state + k) * 35.
            k ^= (state + k) * 35;
            int round = 2;
            // Runs twice. The update of h uses the k just changed in the same pass.
            do {
                k += Integer.bitCount(h) ^ h;
                h += state - h - ((state | k) ^ state & 0x390);
            } while (--round > 0);
            // Parsed as h = (h ^ state) + h * h.
            h = (h ^ state) + h * h;
            int t = state - (state ^ k);
            state = t - t * k;
            // The value is masked to 0..63 and offset by 32, giving codes 32 to 95. So 0 yields a
            // space and 63 yields '_'.
            sb.append((char) (((Integer.rotateLeft(h, 18) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Builds another deterministic long stream. */
    public List<Long> longSequenceAlt(int limit) {
        int x = seed ^ limit;
        int swapped = Integer.reverseBytes(x);
        int h = 979398947;
        int k = swapped ^ 0x3a607123;
        List<Long> out = new ArrayList<Long>();
        // A negative limit yields an empty list, and anything above 64 is clamped to 64.
        int max = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < max; i++) {
            int back = max - 1 - i;
            // (h | h) ^ (h & 0x11d) is h with the bits 0x11d cleared, so y is h plus that masked
            // copy.
            int y = h + ((h | h) ^ h & 0x11d);
            x -= (k ^ Integer.reverseBytes(x)) - (y + back);
            for (int j = 0; j < 2; j++) {
                int shift = y & 0x1f;
                int t = x - (y >> shift);
                // y - y is 0, so this is x = t ^ (t >> shift). Each of the two passes uses the
                // same shift, because y does not change inside the loop.
                x = t ^ (t >> shift ^ y - y);
            }
            // back & 0x1f shifts by 0..31, and back falls from max-1 to 0 across the sequence.
            k = (x >> (back & 0x1f)) + (y << (seed & 0x1f));
            h = y ^ Integer.rotateLeft(x, x & 0x1f);
            // The high half holds rotateLeft(h, 20) ^ x ^ k, and the low half holds h masked to 32
            // bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 20) ^ x ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Copies a map, prefixing each key and appending a hash to it. */
    public Map<String, String> prefixMap(Map<String, String> src,
            String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map rather than failing.
        if (src == null) {
            return out;
        }
        // A null prefix acts as "".
        String pre = prefix == null ? "" : prefix;
        int h = 979398927;
        // Entries are processed in the source map's iteration order. That order matters because
        // each key's suffix depends on the hash state left by earlier entries.
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int rotated = Integer.rotateRight(h, h & 0x1f);
            // Parsed as h = (h + (rotated - ((h | seed) ^ (h & 0xd0)))) ^ ((state + state) -
            // (state >>> (hash & 0x1f))).
            h = h + (rotated - ((h | seed) ^ h & 0xd0)) ^ state + state - (state >>> (hash & 0x1f));
            int y = ((state | h) ^ state & 0x274) + ((h | seed) ^ h & 0x1a4);
            state ^= h * y;
            for (int i = 0; i < 3; i++) {
                // Compares h with its own arithmetic right shift. The test changes when the first
                // branch updates h.
                if (h >> (y & 0x1f) != h) {
                    h ^= Integer.bitCount(h) ^ state;
                } else {
                    y = state - seed;
                }
            }
            // The suffix is the full int in lowercase hex with no padding, so -1 appends
            // "ffffffff". The value is also passed through String.valueOf, which turns null into
            // "null". If two built keys coincide, the later entry replaces the earlier one.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 16) - y ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Seeded variant of string hashing. */
    public int hashStringWithSeed(String src, int argSeed) {
        // The caller's argSeed and the field seed are combined, so both affect the result.
        int x = argSeed ^ seed;
        int reversed = Integer.reverse(x);
        int h = 979398871;
        int k = reversed ^ 0x3a6070d7;
        String s = src == null ? "" : src;
        // At most 64 chars are walked. With an empty or null source, h, k and x keep their
        // starting values.
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            s.charAt(i);
            int shift = x & 0x1f;
            int y = k >>> shift;
            // (y | y) ^ (y & 0xb8) is y with the bits 0xb8 cleared, and the branch tests whether
            // that equals k.
            if (((y | y) ^ y & 0xb8) == k) {
                y += Integer.reverseBytes(y) ^ x;
                x += Integer.rotateRight(k, shift);
            } else {
                // Parsed as k ^= (y >>> (k & 0x1f)) ^ ((k | x) ^ (k & 0x1fc)).
                k ^= y >>> (k & 0x1f) ^ ((k | x) ^ k & 0x1fc);
            }
            // Parsed as h = Integer.reverse(y) ^ y ^ ((seed + k) * 785).
            h = Integer.reverse(y) ^ y ^ (seed + k) * 785;
            x += k ^ h;
        }
        // Parsed as (rotateLeft(h, 1) - k) ^ x.
        return Integer.rotateLeft(h, 1) - k ^ x;
    }

    /** Alternate int mixer with heavier branch usage. */
    public int mixIntAlt(int value) {
        int x = seed ^ value;
        // bitCount gives 0..32, so y starts as that small count xored with the constant.
        int y = Integer.bitCount(x) ^ 0x3a607271;
        // (y | y) ^ (y & 0xac) is y with the bits 0xac cleared. The subtraction binds before the
        // outer xor.
        int z = 0x3a607271 ^ ((y | y) ^ y & 0xac) - (Integer.highestOneBit(x) ^ y);
        for (int i = 0; i < 4; i++) {
            // x is fixed inside the loop, so the test changes only when the else branch alters y.
            if ((Integer.lowestOneBit(x) ^ y) < 24) {
                z += y * value;
            } else {
                y ^= (seed + y) * 791;
            }
        }
        // z - z is 0, so t is (y + y) * 799.
        int t = z - z + (y + y) * 799;
        int u = y + ((t + y) * 731 - Integer.rotateRight(t, y & 0x1f));
        // Parsed as rotateLeft(t, 7) ^ x ^ u.
        return Integer.rotateLeft(t, 7) ^ x ^ u;
    }

    /** Alternate two-int hash with cyclic mixing. */
    public int combineWithRotationAlt(int left, int right) {
        int x = right ^ left ^ seed;
        int y = Integer.bitCount(x) ^ 0x3a606ee5;
        // Parsed as ((x + x) * 467) ^ (constant >> (seed & 0x1f)).
        int z = (x + x) * 467 ^ 979398373 >> (seed & 0x1f);
        int a = Integer.rotateLeft(979398373, 5);
        int w = y - left * a;
        for (int i = 0; i < 2; i++) {
            // Runs twice, and each pass rebuilds a from its previous value's top set bit, from w
            // and from seed.
            a = (Integer.highestOneBit(a) ^ w) - seed * w;
        }
        // Xors rotateLeft(a, 29) with z and w.
        return Integer.rotateLeft(a, 29) ^ z ^ w;
    }

    /** Alternate long folder that uses byte swaps. */
    public long foldLongsAlt(long[] src) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x3a606f93;
        // A null array skips the loop. Elements are then read from the last capped index down to
        // 0.
        int max = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < max; i++) {
            long v = src[max - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int round = 3;
            do {
                // seed & 0x1f sets the shift. The shifted state is compared signed against 13.
                if (state << (seed & 0x1f) <= 13) {
                    h -= Integer.rotateRight(979398547, 19);
                } else {
                    state ^= 979398547 * h;
                }
            } while (--round > 0);
            int y = (h + seed) * 203;
            int t = h + 979398547 * x;
            // Parsed as state = y ^ ((constant ^ seed) + (Integer.reverseBytes(seed) ^ y)).
            state = y ^ (0x3a606f93 ^ seed) + (Integer.reverseBytes(seed) ^ y);
            // Parsed as h = (t + x) ^ (state ^ t).
            h = t + x ^ (state ^ t);
        }
        // Packs (rotateLeft(constant, 11) - h) ^ state into the high half and h into the low half.
        return (long) (Integer.rotateLeft(979398547, 11) - h ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Produces another hashed long sequence. */
    public List<Long> longSequenceAlt2(int limit) {
        int x = seed ^ limit;
        int bits = Integer.bitCount(x);
        int h = 979398505;
        int k = bits ^ 0x3a606f69;
        List<Long> out = new ArrayList<Long>();
        // A negative limit gives an empty list, and the list holds at most 64 values.
        int max = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < max; i++) {
            int t = h - ((x ^ k) - k * k);
            h = t - (t >>> (x & 0x1f));
            // Mixing in the index i makes each position's output depend on where it sits in the
            // sequence.
            k -= h ^ i;
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(h) ^ x) >= h) {
                    // x ^ (x ^ k) equals k, so this branch sets x to k.
                    x ^= x ^ k;
                } else {
                    // This branch replaces h with k + x, so the next pass's test sees the new h.
                    h = k + x;
                }
            }
            // The unsigned shift by x & 0x1f moves zeros into the top bits.
            x -= h >>> (x & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) + k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Mixes an int after passing it through {@link MixHasher6}. */
    public int mixWithIntMixer(int value) {
        // value goes through scrambleInt on a fresh MixHasher6 first, and the rest of the method
        // mixes that output.
        int mixed = new MixHasher6().scrambleInt(value);
        int x = seed ^ mixed;
        int y = Integer.reverseBytes(x) ^ 0x3a6071f5;
        int z = y ^ x - 979399157 - (979399157 + y);
        for (int j = 0; j < 2; j++) {
            Integer.reverseBytes(z);
            // The right side depends only on seed, so x holds the same value after both passes.
            x = 979399157 << (seed & 0x1f);
        }
        // x - x is 0 and x ^ x cancels, so w is the constant plus z.
        int w = 979399157 + (x ^ z ^ x - x);
        int t = x ^ w;
        // Runs twice, with rest equal to 1 and then 0. Each pass compares z - rest with the
        // current w.
        for (int rest = 1; rest >= 0; rest--) {
            if (z - rest != w) {
                w += (t ^ mixed) + (w + z);
            } else {
                z ^= t + z - (w ^ rest);
            }
        }
        // Equal to t * (1 - seed) in wrapping int arithmetic.
        int u = t - seed * t;
        // Parsed as rotateLeft(w, 31) ^ u ^ (z + (mixed ^ u)).
        return Integer.rotateLeft(w, 31) ^ u ^ z + (mixed ^ u);
    }

    /** Combines two ints with a different hidden salt. */
    public long pairHashAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x3a606ffd;
        // Parsed as x + ((y + constant) * 677).
        int z = x + (y + 979398653) * 677;
        for (int i = 0; i < 1; i++) {
            // The loop body runs once. Parsed as y += (constant * seed) ^ ((y + z) * 213).
            y += 979398653 * seed ^ (y + z) * 213;
            z -= (z >>> (z & 0x1f)) - (Integer.reverse(seed) ^ z);
        }
        int t = 979398653 - (y + seed) * 577;
        // Parsed as (t >>> (t & 0x1f)) + (Integer.bitCount(seed) ^ z).
        int u = (t >>> (t & 0x1f)) + (Integer.bitCount(seed) ^ z);
        int w = u ^ Integer.rotateLeft(y, u & 0x1f) - Integer.rotateRight(u, z & 0x1f);
        // Widened like pairHash, so p and q are both at least 1 and Euclid's loop ends. Here the
        // low bytes come from z and w.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: p ends as the gcd
        while (q != 0L) {
            long prev = p;
            p = q;
            q = prev % p;
        }
        // The int part is sign-extended to long before being xored with the gcd.
        return p ^ (z ^ Integer.rotateLeft(w, 9) + y);
    }

    /** Rotates and mixes a signed int into a new signed int. */
    public int mixIntAlt2(int value) {
        int x = value ^ seed;
        int reversed = Integer.reverse(x);
        int h = 979398470;
        int k = reversed ^ 0x3a606f46;
        // Parsed as x - rotateLeft(constant, 6).
        int y = x - Integer.rotateLeft(979398470, 6);
        if ((k + k) * 875 != 30) {
            // k - k is 0, so h is set to the same constant it already holds.
            h = 979398470 + (k - k);
        } else {
            // y ^ y is 0, so this branch is y -= k.
            y -= k - (y ^ y);
        }
        // Parsed as h ^ (rotateLeft(k, k & 0x1f) ^ ((y + h) * 315)).
        int z = h ^ (Integer.rotateLeft(k, k & 0x1f) ^ (y + h) * 315);
        int w = k + ((z + z) * 393 ^ seed * z);
        // Runs three times. Each pass recomputes t = z * w and uses the wrapped signed product to
        // pick the branch.
        for (int j = 0; j < 3; j++) {
            int t = z * w;
            if (t >= z) {
                z += Integer.rotateRight(w, z & 0x1f) - t;
            } else {
                z += y + w + Integer.rotateLeft(w, w & 0x1f);
            }
        }
        int shift = z & 0x1f;
        int v = y - (Integer.rotateRight(z, shift) - Integer.rotateRight(y, shift));
        // Parsed as v ^ (rotateLeft(z ^ ((z - v) - w * z), 27) + w).
        return v ^ Integer.rotateLeft(z ^ z - v - w * z, 27) + w;
    }

    /** Rotates and mixes a signed int into a new signed int. */
    public int mixIntAlt3(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x3a607095;
        // The low five bits of the raw value, not of x, set the shift.
        int shift = value & 0x1f;
        // Parsed as (constant >>> shift) ^ (y << shift) ^ constant.
        int z = 979398805 >>> shift ^ y << shift ^ 0x3a607095;
        // Parsed as (x + (x + x)) ^ ((y - 1) - y * z), so the left side is 3 * x.
        int w = x + (x + x) ^ y - 1 - y * z;
        // Parsed as (z - ((z + z) ^ (y * y))) ^ (y + w).
        int t = z - (z + z ^ y * y) ^ y + w;
        int u = y - t - y * seed;
        // The inner left shift uses u's own low five bits. The rotated sum is reduced by u, then
        // xored with w.
        return Integer.rotateLeft(t + ((u << (u & 0x1f)) - t * w), 31) - u ^ w;
    }

    /** Produces a third hashed long sequence. */
    public List<Long> longSequenceAlt3(int limit) {
        int x = seed ^ limit;
        int swapped = Integer.reverseBytes(x);
        int h = 979398424;
        int k = swapped ^ 0x3a606f18;
        List<Long> out = new ArrayList<Long>();
        // A negative limit yields an empty list, and the list is capped at 64 values.
        int max = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < max; i++) {
            for (int j = 0; j < 4; j++) {
                // Four passes of h ^= (h * k) + (h + x).
                h ^= h * k + (h + x);
            }
            int t = (x + x) * 321;
            // Parsed as x = t ^ (t - h).
            x = t ^ t - h;
            Integer.lowestOneBit(h);
            // k does not change in this method, so every element starts its next round from the
            // same h.
            h = k << (k & 0x1f);
            // The high half holds (rotateLeft(h, 1) - k) ^ x, and the low half holds h masked to
            // 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 1) - k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Counts trimmed strings, each key tagged with a hash nibble. */
    public Map<String, Integer> countKeysAlt(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 979399079;
        int k = swapped ^ 0x3a6071a7;
        // A null array yields an empty map, and at most 32 entries are read.
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String item = arr[i];
            int hash = item == null ? 0 : item.hashCode();
            // Each step wraps on overflow. state takes seed * h, then loses k, state, (k + k) *
            // 879 and the byte-swapped k.
            state = state + (seed * h - (k + state)) - ((k + k) * 879 + (Integer.reverseBytes(k) ^ k));
            k ^= k >>> (seed & 0x1f);
            // Shift binds before &, so the value is (h >> (seed & 0x1f)) & 3. The default handles
            // both 2 and 3.
            switch (h >> (seed & 0x1f) & 3) {
            case 0:
                h += (Integer.reverse(k) ^ state) - ((state | h) ^ state & 0x2e5);
                break;
            case 1:
                k = k & 0x68 ^ (seed | k) ^ (Integer.reverse(h) ^ state);
                break;
            default:
                k = h >>> (seed & 0x1f);
            }
            // Parsed as h ^= (k >>> (hash & 0x1f)) ^ ((seed | h) ^ (h & 0x322)).
            h ^= k >>> (hash & 0x1f) ^ ((seed | h) ^ h & 0x322);
            String raw = arr[i];
            // The suffix is 0..31 in lowercase hex, so a trimmed "x" might become "x1f". Null
            // items count under the suffix alone.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 16) + k ^ state) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /** Folds a long array into one long with a four-way branch per element. */
    public long foldLongsAlt2(long[] src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 979398832;
        int k = bits ^ 0x3a6070b0;
        // A null array skips the loop. Elements are then read front to back.
        int max = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < max; i++) {
            long v = src[i];
            int x = (int) (v ^ v >>> 32);
            int shift = x & 0x1f;
            // The value is masked to 0..3, and the default branch covers 3.
            switch (Integer.rotateLeft(h, shift) & 3) {
            case 0:
                // state - state is 0, so this case leaves k unchanged.
                k -= state - state;
                break;
            case 1:
                h ^= Integer.rotateLeft(h, seed & 0x1f) - ((k | x) ^ k & 0x2ce);
                break;
            case 2:
                h ^= k + state;
                break;
            default:
                state += Integer.rotateRight(h, shift) ^ state * x;
            }
            // h ^ h is 0, so k grows by (h + x) + (h ^ state).
            k = k + (h + x) + ((h ^ state) + (h ^ h));
            int t;
            // (state | h) ^ (state & 0x3bb) is compared with k as signed ints.
            if (((state | h) ^ state & 0x3bb) > k) {
                t = ((seed | k) ^ k & 0x34e) - Integer.rotateLeft(k, h & 0x1f);
                state ^= (Integer.reverse(x) ^ state) - ((t | t) ^ t & 0x4a);
            } else {
                t = h - ((h << (h & 0x1f)) - Integer.rotateRight(state, k & 0x1f));
            }
            // Parsed as h = ((t | k) ^ (t & 0x377)) + t.
            h = ((t | k) ^ t & 0x377) + t;
        }
        // Packs (rotateLeft(h, 5) - k) ^ state into the high half and h into the low half.
        return (long) (Integer.rotateLeft(h, 5) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Derives a printable hash string from the text read back to front. */
    public String hashStringAlt(String src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 979398551;
        int k = reversed ^ 0x3a606f97;
        String s = src == null ? "" : src;
        // At most 64 chars are used, read from the last capped index down to 0, and the output has
        // one char per input char.
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Parsed as state += ((c + h) * 61) ^ (state - h).
            state += (s.charAt(max - 1 - i) + h) * 61 ^ state - h;
            // Parsed as h ^ ((h * k) ^ rotateLeft(k, k & 0x1f)) ^ (Integer.reverse(state) ^ k).
            h = h ^ (h * k ^ Integer.rotateLeft(k, k & 0x1f)) ^ (Integer.reverse(state) ^ k);
            for (int j = 0; j < 4; j++) {
                // h and seed do not change in the loop, so k drops by 4 * (seed + h) * 889 in
                // wrapping arithmetic.
                k -= (seed + h) * 889;
            }
            // Masked to 0..63 and offset by 32, so each output char falls in the codes 32 (space)
            // to 95 ('_').
            sb.append((char) (((Integer.rotateLeft(h, 7) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Alternate two-int hash with cyclic mixing. */
    public int combineWithRotationAlt2(int left, int right) {
        int y = Integer.bitCount(right ^ left ^ seed) ^ 0x3a607025;
        int z = (left + 979398693) * 489;
        // z ^ z is 0, so w is the constant alone.
        int w = 0x3a607025 ^ (z ^ z);
        for (int i = 0; i < 2; i++) {
            // Both passes compute the same value, because seed, w and z do not change inside the
            // loop.
            y = (seed + w) * 923 + (z - seed);
        }
        // Parsed as z ^ (rotateLeft(w, 18) - (y - z * w)).
        return z ^ Integer.rotateLeft(w, 18) - (y - z * w);
    }

    /** Splits the reversed text into chunks at hash-chosen points. */
    public String[] splitHashedChunks4(String src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 979398438;
        int k = bits ^ 0x3a606f26;
        // A null source becomes "", which yields an empty array. Chars are read back to front.
        String s = src == null ? "" : src;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            // The rotation amount comes from the char's low five bits.
            int y = state - Integer.rotateLeft(k, c & 0x1f);
            int t = h + seed;
            if (t * seed > y) {
                h -= seed * y - ((h | h) ^ h & 0x37d);
                // y ^ (y ^ c) equals c, so this branch leaves the char itself in y.
                y ^= y ^ c;
            } else {
                // t is shifted by its own low five bits and added back onto itself.
                t += t << (t & 0x1f);
            }
            int round = 2;
            do {
                // t and seed are fixed inside this loop, so both rounds take the same branch. The
                // test t - seed >= t is a signed comparison that wraps on overflow.
                if (t - seed >= t) {
                    y = Integer.rotateLeft(h, t & 0x1f) + (Integer.highestOneBit(y) ^ h);
                } else {
                    h = h - y - (h + y) * 529;
                }
            } while (--round > 0);
            // Parsed as (rotateLeft(y, t & 0x1f) + (Integer.bitCount(t) ^ t)) ^ t.
            k = Integer.rotateLeft(y, t & 0x1f) + (Integer.bitCount(t) ^ t) ^ t;
            // Parsed as y ^ ((k - seed) ^ (y ^ c)).
            state = y ^ (k - seed ^ (y ^ c));
            cur.append(c);
            // Only bit 0 of (rotateLeft(h, 27) - k) ^ state is tested, so the cut depends on one
            // bit.
            if (((Integer.rotateLeft(h, 27) - k ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Mixes two ints through byte swaps and rotations. */
    public int combineWithRotationAlt3(int left, int right) {
        int swapped = Integer.reverseBytes(right ^ left ^ seed);
        int h = 979398847;
        int k = swapped ^ 0x3a6070bf;
        // Parsed as (Integer.highestOneBit(left) ^ k) - rotateLeft(k, seed & 0x1f).
        int y = (Integer.highestOneBit(left) ^ k) - Integer.rotateLeft(k, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Each of the three passes rebuilds h from its own lowest set bit. The expression is
            // ((lowestOneBit(h) ^ k) - y * left) ^ (rotateRight(k, y & 0x1f) - (seed ^ y)).
            h = (Integer.lowestOneBit(h) ^ k) - y * left ^ Integer.rotateRight(k, y & 0x1f) - (seed ^ y);
        }
        Integer.highestOneBit(h);
        Integer.rotateRight(k, h & 0x1f);
        for (int i = 0; i < 3; i++) {
            // k and seed stay fixed, so y drops by three times bitCount(seed) ^ k.
            y -= Integer.bitCount(seed) ^ k;
        }
        // k ^ h ^ k equals h, so z is h.
        int z = k ^ h ^ k;
        // Clears the lowest set bit of h, so 0b1100 becomes 0b1000.
        int low = Integer.lowestOneBit(h) ^ h;
        // h - h is 0, so t is ((z + seed) * 703) ^ (y - (low - (z >>> (seed & 0x1f)))).
        int t = (z + seed) * 703 ^ h - h ^ y - (low - (z >>> (seed & 0x1f)));
        // Parsed as t ^ (rotateLeft((seed + t) * 533 - (z >>> (t & 0x1f)), 21) - z).
        return t ^ Integer.rotateLeft((seed + t) * 533 - (z >>> (t & 0x1f)), 21) - z;
    }

    /** Splits text into short hash-ended chunks. */
    public String[] splitHashedChunks5(String src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 979398831;
        int k = reversed ^ 0x3a6070af;
        // A null source becomes "", which yields an empty array. Chars are read front to back.
        String s = src == null ? "" : src;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            h += seed * k;
            Integer.reverseBytes(k);
            Integer.rotateLeft(h, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each of two passes adds h + k minus state with the bits 0x167 cleared.
                state += h + k - ((state | state) ^ state & 0x167);
            }
            int y;
            // This is a signed, wrapping sum compared with 14. Only the first branch also folds
            // state back into h.
            if (k + h <= 14) {
                h ^= state - h + Integer.rotateRight(state, state & 0x1f);
                y = k ^ state;
            } else {
                y = k + (seed + h) * 925;
            }
            state += (seed + h) * 429;
            // Parsed as k = (y - (y ^ c)) ^ ((h | c) ^ (h & 0x10d)).
            k = y - (y ^ c) ^ ((h | c) ^ h & 0x10d);
            cur.append(c);
            // The mask 6 tests bits 1 and 2 only, so bit 0 of the mixed value has no effect on
            // cutting.
            if (((Integer.rotateLeft(h, 27) - k ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Produces one mixed byte per input slot (up to 32). */
    public byte[] mixBytesAlt2(byte[] src, int seedValue) {
        int x = seedValue ^ seed;
        Integer.bitCount(x);
        // At most 32 bytes are produced, and a null source gives an empty array.
        int max = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[max];
        int h = 979399267;
        for (int i = 0; i < max; i++) {
            byte b = src[i];
            int twice = h + h;
            Integer.highestOneBit(h);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) {}
            // x grows by 2 * h * 91 each step, wrapping on overflow.
            x += twice * 91;
            // Parsed as (x | h) ^ (x & 0x1dc).
            int y = (x | h) ^ x & 0x1dc;
            // Parsed as h += (twice * 777) ^ (y * y).
            h += twice * 777 ^ y * y;
            // The cast keeps the low eight bits of (rotateLeft(h, 24) - y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 24) - y ^ x);
        }
        return out;
    }

    /** Transforms an int array with internal scramble. */
    public int[] transformIntsAlt(int[] src) {
        int state = seed;
        int h = 0x3a606f44 ^ Integer.reverse(state);
        // A null array gives a zero-length result, and at most 32 slots are produced.
        int max = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int x = src[i];
            int y = Integer.highestOneBit(state) ^ h;
            // This is a signed, wrapping product compared with 19.
            if ((y + state) * 589 < 19) {
                // y - (y - state) equals state, so y becomes state. The next line then sets state
                // to state ^ state ^ h, which is h.
                y -= y - state;
                state ^= y ^ h;
            } else {
                h = Integer.reverse(h) ^ y;
            }
            // y ^ y is 0, so state gains only (y | x) ^ (y & 0x18b).
            state += ((y | x) ^ y & 0x18b) + (y ^ y);
            // Parsed as h - ((h - y) ^ (state - h)).
            int t = h - (h - y ^ state - h);
            int u = (y + y) * 25;
            h = u - t * seed;
            // The value is masked with 3, so it is always 0..3 and one of the four numbered cases
            // runs.
            switch (((h | x) ^ h & 0x2c0) & 3) {
            case 0:
                // state - (state + h) equals -h.
                state -= state + h;
                break;
            case 1:
                h += (seed + state) * 349 + Integer.rotateLeft(state, state & 0x1f);
                break;
            case 2:
                // h is shifted by its own low five bits.
                state = h << (h & 0x1f);
                break;
            case 3:
                h -= Integer.reverseBytes(x) ^ y;
                break;
            default:
                h += y - seed ^ state >>> (state & 0x1f);
            }
            // Parsed as (rotateLeft(y, 31) + h) ^ state.
            out[i] = Integer.rotateLeft(y, 31) + h ^ state;
        }
        return out;
    }

    /** Returns the last index whose running hash equals target, or -1. */
    public int indexOfHashed(int[] a, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int h = 979398511;
        int k = bits ^ 0x3a606f6f;
        // A null array gives 0 slots to scan, so the result is -1. Only the first 32 elements can
        // match.
        int max = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int v = a[i];
            h += (k | h) ^ k & 0xdf;
            // Parsed as x ^ (h - seed) ^ v ^ ((h + h) * 657).
            x = x ^ h - seed ^ v ^ (h + h) * 657;
            int round = 2;
            // Runs twice. k * x == k holds when x is 1, or when k is 0, or when the product wraps
            // back to k.
            do {
                if (k * x == k) {
                    h ^= seed * k;
                } else {
                    k -= (Integer.highestOneBit(x) ^ h) - ((x | h) ^ x & 0x215);
                }
            } while (--round > 0);
            k -= (h + x) * 93;
            // The running value is compared with the raw target, not with x. found is overwritten
            // on every hit, so matches at 3 and 7 return 7.
            if ((Integer.rotateLeft(h, 5) + k ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Hashes up to 32 ints, then insertion-sorts the result (descending when the flag is set). */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 979399063;
        int k = swapped ^ 0x3a607197;
        // A null array yields an empty result, and only the first 32 slots are hashed.
        int max = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = a[i];
            int y = state + (h + k) * 429;
            h -= y + k - (seed + k) * 99;
            k = y ^ h ^ k;
            int z = k + k;
            for (int j = 0; j < 3; j++) {
                // Re-tested on each of three passes with the current z and k, as a signed,
                // wrapping product.
                if (z * k >= 3) {
                    // k - (lowestOneBit(value) ^ k) ties the element's lowest set bit into k.
                    k -= Integer.lowestOneBit(value) ^ k;
                } else {
                    z += (z >> (k & 0x1f)) + ((h | h) ^ h & 0x138);
                }
            }
            // z ^ z is 0, so the first branch runs exactly when z >= 0.
            if ((z ^ z) <= z) {
                h -= z >>> (z & 0x1f) ^ (k + h) * 435;
                state = Integer.reverseBytes(seed) ^ k;
            } else {
                state = z - (k * z - (h - k));
            }
            out[i] = Integer.rotateLeft(h, 9) ^ state ^ k;
        }
        // Insertion sort over the hashed values only; the input array is read but never written.
        // Strict comparisons leave equal values in their original order. Ascending [5, 2, 9]
        // becomes [2, 5, 9] after one shift at i = 1.
        for (int i = 1; i < max; i++) {
            int key = out[i];
            int j = i - 1;
            // j stops at -1 or at the first element that need not move, and each larger element
            // (or smaller, when descending) shifts one slot right.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j -= 1;
            }
            out[j + 1] = key;
        }
        return out;
    }
}
