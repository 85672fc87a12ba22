/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and string maps into scrambled values
 * that are fully determined by the input and the mutable seed field. Each public method builds its
 * own local state from seed and a fixed constant. It walks at most 32 array elements or 64
 * characters and updates two or three ints per step with adds, xors, rotations and multiplies.
 * Nothing carries over between calls except seed. The results take a few forms: packed longs,
 * printable chars, chunk lists, bucket counts, labels with hex suffixes and last-match indices. A
 * null input gives an empty result rather than an exception.
 */
package app.hash139;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash73.TextHasher;

/**
 * Holds no per-call state: every method starts over from seed, so two calls with the same seed and
 * input always return equal results, and concurrent calls share only the seed field.
 */
public final class HashMixer7 {
    /**
     * Read by every method, both as a starting value and inside the rounds; assigning a new value
     * changes every later result of every method.
     */
    public int seed = 907567;
    public final long key = 573550470L;

    /**
     * Emits one long per input element, up to 32, as a running xor, so out[i] is the xor of the
     * packed words for elements 0 through i; a null or empty array gives a zero-length array.
     */
    public long[] mixIntsToLongs(int[] data) {
        int a = seed;
        int b = 573550629;
        int c = Integer.reverseBytes(a) ^ 0x222FB025;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Since w = t - (t + u) wraps to -u, and w ^ w - w is w ^ 0 because subtraction binds
            // tighter than xor, a ends this step as the negation of u; u itself is b ^ (b * v).
            int t = (a + a) * 295 - (c - b);
            int u = b ^ b * v;
            int w = t - (t + u);
            a = w ^ w - w;
            b = u - ((u + u) * 297 - (u - a));
            // The case is picked by the low two bits of reverse(b) ^ b, so it is driven only by
            // the freshly updated b.
            switch ((Integer.reverse(b) ^ b) & 3) {
                case 0:
                    b += (b ^ v) - (v ^ a);
                    break;
                case 1:
                    c ^= b + c;
                    break;
                case 2:
                    b -= c + a;
                    break;
                case 3:
                    a += Integer.reverse(b) ^ c;
                    break;
                default:
                    a -= a + b ^ a >>> (seed & 0x1F);
            }
            // Four rounds: each shrinks c by (c + b) * 297 and then xors a with seed ^ c, so a
            // absorbs every intermediate c.
            for (int r = 0; r < 4; r++) {
                c -= (c + b) * 297;
                a ^= seed ^ c;
            }
            // Packs ((rotateLeft(b, 3) - c) ^ a) into the high 32 bits and b as an unsigned value
            // into the low 32, then xors the result into acc; with packed words P0 and P1, out[1]
            // is P0 ^ P1.
            acc ^= (long) (Integer.rotateLeft(b, 3) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, in order, to one output char, so the output length is
     * min(length, 64); null or empty gives an empty string.
     */
    public String mixStringChars(String input) {
        int a = seed;
        int b = 573550962;
        int c = Integer.reverseBytes(a) ^ 0x222FB172;
        int n = Math.min(input == null ? 0 : input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = c + ((Integer.bitCount(b) ^ c) + (a >>> (a & 0x1F)));
            b -= a + a;
            int shift = b & 0x1F;
            // With shift = b & 31 this is an arithmetic shift, so a negative b stays negative and
            // never reaches ch (chars are 0 to 65535); the first branch is taken only when b is
            // non-negative and its shifted value is at least the char code.
            if (b >> shift >= ch) {
                a = Integer.reverseBytes(ch) ^ b;
                t += a * ch ^ a - b;
            } else {
                a -= t + b + (b - t);
            }
            // Reads as c = t ^ (ch ^ b ^ (t - b)), so c carries the char into the next step even
            // on the else path.
            c = t ^ (ch ^ b ^ t - b);
            Integer.reverseBytes(seed);
            Integer.rotateRight(b, shift);
            for (int r = 0; r < 4; r++) {
                b ^= ((a | a) ^ a & 0x1CC) - (a + a);
            }
            // Takes the low six bits of (rotateLeft(b, 31) + c) ^ a and adds 32, so each output
            // char lies in 32 to 95; low bits 0 give a space and 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(b, 31) + c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Everything after the first line depends only on c = y ^ x ^ seed, so swapping x and y, or
     * xoring both with the same value, returns the same int.
     */
    public int mixIntPair(int x, int y) {
        int c = y ^ x ^ seed;
        int b = Integer.reverse(c) ^ 0x222FB096;
        int a = seed;
        // Reads as (b + c * b + c) ^ (573550742 + a), since addition binds tighter than xor.
        int h = b + c * b + c ^ 573550742 + a;
        // The key is (a + c) & 3; only the value 1 changes h, and every other value leaves h as
        // computed above.
        switch (a + c & 3) {
            case 0:
                Integer.highestOneBit(x);
                break;
            case 1:
                h -= 0x222FB096 ^ c;
                break;
        }
        // Folds h with its own byte-reversed form and two constant terms, so every byte of h
        // affects the low byte of the result.
        return Integer.reverseBytes(h) ^ 0x222FB096 ^ Integer.rotateLeft(573550742, 10) ^ h;
    }

    /**
     * Labels each of up to 32 strings with its trimmed text plus a hex digit taken from the
     * evolving state, then counts labels in a LinkedHashMap kept in first-seen order. Equal
     * strings at different positions can get different suffixes. Labels are not separated, so "a"
     * with suffix "1f" and "a1" with suffix "f" both become "a1f" and share one count.
     */
    public Map<String, Integer> countStringHashes(String[] in) {
        int a = seed;
        int b = 573551460;
        int c = Integer.reverse(a) ^ 0x222FB364;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            // Uses String.hashCode for the mixing, with 0 for a null element; the label below uses
            // the trimmed text instead.
            int h = s == null ? 0 : s.hashCode();
            for (int r = 0; r < 4; r++) {
                int t = c - ((Integer.highestOneBit(a) ^ b) + Integer.rotateRight(b, b & 0x1F));
                c = t + (((b | b) ^ b & 0x232) - (b + t) * 843);
            }
            int p = c ^ ((a + h) * 409 ^ b - c);
            int q = p ^ ((seed | p) ^ p & 0x126 ^ a + a);
            int w = b | b;
            int d = a - ((b & 0x253 ^ w) + q * b);
            a = d - (d ^ h);
            int count = 1;
            // With w equal to b, the key is (b ^ (b & 0xEA)) & 3, meaning b with the bits of 0xEA
            // cleared, masked to its low two bits.
            switch ((w ^ b & 0xEA) & 3) {
                case 0:
                    b ^= Integer.rotateLeft(a, h & 0x1F) + (a >> (b & 0x1F));
                    break;
                case 1:
                    q += a * q - (Integer.reverseBytes(b) ^ b);
                    break;
                case 2:
                    q ^= Integer.bitCount(b) ^ a;
                    break;
                default:
                    b -= Integer.rotateRight(a, q & 0x1F);
            }
            c = q - ((q + b) * 965 - Integer.rotateLeft(a, h & 0x1F));
            String src = in[i];
            // The masked value lies in 0 to 31, so the suffix is one or two lowercase hex digits
            // ("0" to "1f"); a null element is labelled with the empty string plus the suffix.
            String label = (src == null ? "" : src.trim()) + Integer.toHexString((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x1F);
            // The first sighting of a label stores 1; each repeat stores the previous count plus
            // one in the same entry, which keeps the entry's original insertion position.
            Integer prev = map.get(label);
            if (prev != null)
                count = 1 + prev.intValue();
            map.put(label, count);
        }
        return map;
    }

    /**
     * Reads the first min(length, 64) chars from last to first; for a 100-char string it visits
     * index 63 down to 0. It closes a chunk whenever the state test passes, so joining the chunks
     * gives that prefix reversed. Null or empty input gives an empty array.
     */
    public String[] splitStringChunks(String s) {
        int hash = seed;
        int mod = 573551046;
        int mix = Integer.reverseBytes(hash) ^ 0x222FB1C6;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            mix += (mod | mix) ^ mix & 0x168;
            int chk = ((mix | mix) ^ mix & 0x3A4) + (seed ^ hash);
            for (int r = 0; r < 2; r++) {
                // Each pass sets chk to chk - (chk - hash), which is hash; so mod below becomes
                // hash - (highestOneBit(hash) ^ hash), which is highestOneBit(hash). For example,
                // hash 12 gives 12 - 4 = 8.
                chk -= chk - hash;
            }
            mod = chk - (Integer.highestOneBit(hash) ^ chk);
            hash += Integer.rotateLeft(mod, mod & 0x1F) + (mix - c);
            sb.append(c);
            // A chunk ends after the current char when bit 1 of the test value is clear, so a
            // chunk can be a single char.
            if (((Integer.rotateLeft(mod, 21) - mix ^ hash) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing chars that no boundary closed, so no input char is dropped.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the reversed first 64 chars into chunks in the same way as splitStringChunks, but
     * with its own state, so boundaries fall at different places.
     */
    public String[] splitStringByBits(String s) {
        int hash = seed;
        int mod = 573550497;
        int mix = Integer.reverse(hash) ^ 0x222FAFA1;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Compares 2 * mod with mix, allowing wrap-around; the branch decides whether mod and
            // mix or only hash take the char this step.
            if (mod + mod <= mix) {
                mod += hash - c + (mix >> (mix & 0x1F));
                mix ^= mix >> (hash & 0x1F);
            } else {
                hash = (hash + c) * 649;
            }
            mod ^= mod + c - (seed + hash);
            int t = mix ^ ((hash | c) ^ hash & 0x129);
            int shift = t & 0x1F;
            // Reads as hash ^ ((t >> shift) - (hash >> shift)); both shifts use the same amount t
            // & 31.
            int u = hash ^ (t >> shift) - (hash >> shift);
            for (int r = 0; r < 2; r++) {
                t ^= t >>> (seed & 0x1F);
                mod += mod * t - ((u | t) ^ u & 0x33B);
            }
            mix = (t & 0x3A1 ^ (t | mod)) + (t ^ t);
            hash = u + (u - c - (mod + u));
            sb.append(c);
            // Bit 1 of rotateLeft(mod, 11) ^ hash ^ mix decides the boundary after this char.
            if (((Integer.rotateLeft(mod, 11) ^ hash ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the reversed-prefix chunks as a mutable List instead of an array; the boundary tests
     * bit 0 rather than bit 1.
     */
    public List<String> chunkStringList(String s) {
        int hash = seed;
        int mod = 573551425;
        int mix = Integer.reverse(hash) ^ 0x222FB341;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Reads as mod ^ (mix >>> (hash & 31)), computed before hash takes the current char.
            int t = mod ^ mix >>> (hash & 0x1F);
            hash ^= seed + hash + (Integer.reverse(c) ^ hash);
            // The key is (t >> (t & 31)) & 3; 0 updates mix, 1 rescales t, and any other value
            // replaces t with mix ^ hash.
            switch (t >> (t & 0x1F) & 3) {
                case 0:
                    mix += Integer.highestOneBit(mix) ^ hash;
                    break;
                case 1:
                    t = (t + hash) * 659 - seed * mix;
                    break;
                default:
                    t = mix ^ hash;
            }
            mod = t ^ ((seed + hash) * 65 ^ hash - mix);
            sb.append(c);
            // A boundary follows when bit 0 of (rotateLeft(mod, 7) - mix) ^ hash is zero.
            if (((Integer.rotateLeft(mod, 7) - mix ^ hash) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Emits one char in 32 to 95 per char of the reversed first 64 chars, so "abc" yields three
     * chars computed in the order c, b, a.
     */
    public String mixStringReversed(String s) {
        int hash = seed;
        int mod = 573550925;
        int mix = Integer.reverseBytes(hash) ^ 0x222FB14D;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            mod = mod - mix - seed * hash;
            for (int r = 0; r < 4; r++) {
                // hash * hash equals hash in 32-bit arithmetic only for 0 and 1, because x(x - 1)
                // must be a multiple of 2^32 and only one of the two factors is even; every other
                // hash takes the rotation branch.
                if (hash * hash != hash) {
                    int shift = mod & 0x1F;
                    mod = Integer.rotateLeft(mix, shift) - Integer.rotateRight(hash, shift);
                } else {
                    // mod - mod is zero, so this xors mod with the negated rotation of mix.
                    mod ^= mod - mod - Integer.rotateRight(mix, mix & 0x1F);
                }
            }
            // The key is (mod + seed) & 3.
            switch (mod + seed & 3) {
                case 0:
                    mix ^= ((c | hash) ^ hash & 0x143) + (hash - mix);
                    break;
                case 1:
                    mod ^= ((c | mod) ^ mod & 0x272) - (hash + mix);
                    break;
                case 2:
                    mod = mod - hash ^ c + hash;
                    break;
                default:
                    hash += (hash + hash) * 975 + hash * seed;
            }
            // Combines hash, seed, the bit-reversed mod and mix; the next two lines build the new
            // hash from this and mix.
            int t = hash & 0x362 ^ (hash | seed) ^ (Integer.reverse(mod) ^ mix);
            int u = t + (mix >>> (t & 0x1F));
            hash = u ^ (Integer.rotateLeft(mix, mod & 0x1F) ^ (mix + u) * 73);
            out.append((char) (((Integer.rotateLeft(mod, 22) ^ hash ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Produces min(max(n, 0), 64) longs, so a negative n gives an empty list and n = 100 gives 64.
     * Because n is xored into the starting state, different n also change the values, not only the
     * length.
     */
    public List<Long> generateLongSeries(int n) {
        int s = seed ^ n;
        int b = 573551235;
        int a = Integer.reverseBytes(s) ^ 0x222FB283;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0 and sets the rotation amount below, so it moves
            // the series even when s repeats.
            int back = count - 1 - i;
            b ^= b ^ b;
            int t = (Integer.reverse(s) ^ s) - Integer.rotateRight(s, back & 0x1F);
            for (int r = 0; r < 4; r++) {
                b ^= a ^ t;
            }
            s = t - ((a >>> (b & 0x1F)) - (back ^ t));
            a ^= s - s;
            // The high word is rotateLeft(b, 29) ^ s ^ a and the low word is b read as unsigned.
            out.add((long) (Integer.rotateLeft(b, 29) ^ s ^ a) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, skipping null rows; a null or empty
     * grid returns the packing of the starting state.
     */
    public long hashIntMatrix(int[][] grid) {
        int a = seed;
        int b = 573550492;
        int c = Integer.reverseBytes(a) ^ 0x222FAF9C;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row from index cols - 1 down to 0.
                int v = grid[i][cols - 1 - j];
                // b is recomputed from a at every cell, so a cell reaches the next one only
                // through a, c and any b change made below.
                b = a >> (seed & 0x1F);
                int d = Integer.reverseBytes(seed) ^ c;
                switch (((c | seed) ^ c & 0x2E7) & 3) {
                    case 0:
                        d ^= (b + v) * 447;
                        break;
                    case 1:
                        b += Integer.lowestOneBit(seed) ^ b ^ (c + b) * 541;
                        break;
                    case 2:
                        d ^= d ^ b;
                        break;
                    default:
                        d = Integer.rotateLeft(d, d & 0x1F);
                }
                // The comparison uses the wrapped difference c - b, so a large positive c and a
                // negative b can overflow into the else branch.
                if (c - b >= 1) {
                    c -= Integer.reverse(b) ^ b;
                } else {
                    b ^= (d + 1) * 553;
                }
                a = (v | c) ^ c & 0x2FA ^ d;
            }
        }
        // The high word is rotateLeft(b, 12) ^ a ^ c and the low word is b as unsigned.
        return (long) (Integer.rotateLeft(b, 12) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Produces min(max(n, 0), 64) longs, like generateLongSeries, with different mixing in which
     * the loop index i feeds t and s directly.
     */
    public List<Long> generateLongSeriesAlt(int n) {
        int s = seed ^ n;
        int b = 573551457;
        int a = Integer.bitCount(s) ^ 0x222FB361;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // If rotating b by seed & 31 does not make it smaller, t = (a - b) * i, which is 0 on
            // the first step; otherwise t = b - (s + a).
            int t = Integer.rotateLeft(b, seed & 0x1F) >= b ? a * i - b * i
                    : b - (s + a);
            // A nonzero s mixes s and a * a into t; when s is zero, t - t adds nothing, so u is t
            // - (t << (a & 31)).
            int u = s != 0 ? t + (s ^ a ^ a * a) : t - ((t << (a & 0x1F)) + (t - t));
            b = u - (((u | a) ^ u & 0x2D5) + (seed + u) * 467);
            s += Integer.rotateLeft(b, s & 0x1F) + (a - i);
            a = (a + s) * 841 + Integer.rotateLeft(b, a & 0x1F);
            // The high word is (rotateLeft(b, 14) + a) ^ s; the low word is b as unsigned.
            out.add((long) (Integer.rotateLeft(b, 14) + a ^ s) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Orders derived values, not the inputs: each of the first 32 inputs is mixed into one int,
     * and that array is then selection-sorted ascending, or descending when the flag is set, so
     * the output is not a permutation of in.
     */
    public int[] sortIntsByOrder(int[] in, boolean descending) {
        int b = 573550910;
        int c = Integer.reverseBytes(seed) ^ 0x222FB13E;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = in[i];
            // c is never reassigned in this loop, so t is c with its highest set bit cleared for
            // every element, and from the second element on b is c + c.
            int t = Integer.highestOneBit(c) ^ c;
            int u = b + (b - c - ((t | b) ^ t & 0x14C));
            parts[0] = c >> (v & 0x1F);
            parts[1] = (u + seed) * 199;
            parts[2] = (seed + c) * 403;
            parts[3] = v ^ u;
            // Four rounds, each xoring t with two shifted copies of itself, with amounts taken
            // from u and from the four parts in turn.
            for (int k = 0; k < 4; k++) {
                t ^= t >> (u & 0x1F) ^ t >>> (parts[k] & 0x1F);
            }
            b = c + c;
            out[i] = Integer.rotateLeft(b, 17) - c ^ t;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earliest of equal values as m; at most 32 entries
                // means at most 496 comparisons.
                if (descending ? out[j] > out[m] : out[j] < out[m])
                    m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Emits a running difference: acc starts at 0 and each packed value is subtracted, so out[i]
     * is the negated sum of packed words 0 through i in 64-bit wrap-around.
     */
    public long[] accumulateLongs(int[] in) {
        int a = seed;
        int b = 573551341;
        int c = Integer.reverse(a) ^ 0x222FB2ED;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = (c + c) * 715 - (c ^ Integer.lowestOneBit(seed));
            // The equality branch runs only when a - v matches t exactly; otherwise b is rebuilt
            // from its bit count and a shifted copy of a.
            if (a - v == t) {
                int u = a - (((b | v) ^ b & 0x4E) + (Integer.reverse(seed) ^ b));
                a = u - (Integer.reverse(t) ^ u ^ Integer.rotateRight(b, b & 0x1F));
            } else {
                b = (Integer.bitCount(b) ^ a) + (a >>> (v & 0x1F));
            }
            int r = 4;
            // r-- > 0 with r starting at 4 runs the body four times.
            while (r-- > 0) {
                if ((Integer.reverseBytes(a) ^ b) > a)
                    a -= b - v - (seed + a);
            }
            int w = a | a;
            b = b - ((a & 0x384 ^ w) + seed * a) ^ (w ^ a & 0x3C6);
            c = a + b;
            // The high word is (rotateLeft(b, 1) - c) ^ a; the low word is b as unsigned.
            acc -= (long) (Integer.rotateLeft(b, 1) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies entries in the iteration order of in, renaming each key to prefix + key + hex state.
     * A null map gives an empty map and a null prefix acts as empty. Null keys and values become
     * "null" through String.valueOf. When two entries produce the same new key, the later value
     * replaces the earlier one and keeps the first position.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 573550931;
        int c = Integer.reverseBytes(a) ^ 0x222FB153;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int r = 3;
            // r-- > 0 from 3 runs three rounds of updates to a and c before the key is read.
            while (r-- > 0) {
                a = (c ^ seed) - (a + b) * 79;
                c += (seed | c) ^ c & 0x379 ^ b * seed;
            }
            for (int j = 0; j < 2; j++) {
                if ((c + b) * 581 <= b)
                    a -= (seed | b) ^ b & 0xDE ^ (Integer.highestOneBit(c) ^ a);
                else
                    a ^= (a + j) * 471;
            }
            b += (Integer.reverseBytes(h) ^ b) + (a - b);
            int t = c ^ b;
            c = t ^ t << (a & 0x1F);
            // toHexString treats the int as unsigned, so the suffix has 1 to 8 lowercase hex
            // digits and is never negative.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 29) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another, with seed xored into v at the start, so the same v gives different
     * results under different seeds.
     */
    public int mixSingleInt(int v) {
        int x = seed ^ v;
        int b = 573550632;
        int a = Integer.reverseBytes(x) ^ 0x222FB028;
        int y = x + (573550632 + a) * 775;
        // The sum can wrap, so a large v can make y + v negative and take this branch.
        if (y + v < 22) {
            y += y - y;
            a -= a >> (seed & 0x1F) ^ (Integer.highestOneBit(v) ^ a);
        } else {
            b = 573550632 - Integer.rotateLeft(573550632, v & 0x1F);
        }
        // True whenever a differs from seed; only when they are equal is y added to b instead of
        // folded into a.
        if ((a ^ seed) != 0) {
            a += y * v;
        } else {
            b += y;
        }
        int d = a - seed;
        int u = y + (((y | v) ^ y & 0x1FE) + (d + v));
        int w = Integer.rotateLeft(b, v & 0x1F) + (b + b) ^ d;
        // Reads as u ^ (rotateLeft(b, 27) - w).
        return u ^ Integer.rotateLeft(b, 27) - w;
    }

    /**
     * Chunks the first 64 chars in forward order; the chunks concatenate back to that prefix
     * unreversed.
     */
    public List<String> chunkStringByTwo(String s) {
        int a = seed;
        int b = 573550934;
        int c = Integer.reverse(a) ^ 0x222FB156;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // lowestOneBit(ch) is the lowest set bit of the char code, for example 2 for 'b' (98).
            b ^= (Integer.lowestOneBit(ch) ^ b) + (a + a);
            for (int r = 0; r < 4; r++) {
                a += (c + ch) * 813;
                c -= a + r;
            }
            a += c ^ seed;
            // The key is (c - b) & 3.
            switch (c - b & 3) {
                case 0:
                    a *= c;
                    break;
                case 1:
                    c += (b | a) ^ b & 0x297;
                    break;
                case 2:
                    b ^= ((b | a) ^ b & 0x331) + Integer.rotateRight(c, seed & 0x1F);
                    break;
                case 3:
                    c = Integer.reverseBytes(ch) ^ b;
                    break;
                default:
                    c += (c + ch) * 519;
            }
            // Reads as c += (b + c) ^ (seed * c).
            c += b + c ^ seed * c;
            sb.append(ch);
            // A boundary follows when bit 1 of (rotateLeft(b, 6) - c) ^ a is clear.
            if (((Integer.rotateLeft(b, 6) - c ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose mixed state equals
     * target, or -1 if none does; later matches overwrite earlier ones.
     */
    public int findMatchingIndex(int[] in, int target) {
        int x = seed ^ target;
        int b = 573550521;
        int c = Integer.reverseBytes(x) ^ 0x222FAFB9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = c - (x - Integer.rotateLeft(x, c & 0x1F)) ^ (c ^ v);
            for (int r = 0; r < 4; r++) {
                // Compares the rotated c with 6 on each of the four rounds; any other value
                // subtracts t ^ c from c.
                if (Integer.rotateLeft(c, seed & 0x1F) == 6)
                    c ^= t * seed + (c - seed);
                else
                    c -= t ^ c;
            }
            c -= (b + seed) * 711 + (b ^ t);
            // Both shift amounts are masked by Java to five bits, so each shift is between 0 and
            // 31.
            x = t - ((t << (v & 0x1F)) + (t << (seed & 0x1F)));
            b += Integer.lowestOneBit(b) ^ c ^ x * c;
            // The comparison uses target itself, while x began as seed ^ target, so target enters
            // both the start state and the test.
            if ((Integer.rotateLeft(b, 6) + c ^ x) == target)
                found = i;
        }
        return found;
    }

    /**
     * Emits one int per input element, up to 32, each depending on all earlier elements through a,
     * b and c.
     */
    public int[] mixIntArrayFifth(int[] in) {
        int a = seed;
        int b = 573551367;
        int c = Integer.reverseBytes(a) ^ 0x222FB307;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // a - c - (a - in[i]) reduces to in[i] - c, so this line is b = b - in[i] + c.
            b -= a - c - (a - in[i]);
            a = Integer.lowestOneBit(a) ^ c ^ a >> (a & 0x1F);
            c -= (b + b) * 923 - (a << (seed & 0x1F));
            for (int r = 0; r < 2; r++) {
                // c - c is zero, so this is c += b - a; two passes alternate it with the update of
                // a.
                c -= c - c - (b - a);
                a -= (Integer.reverseBytes(b) ^ b) + b * c;
            }
            // The output is rotateLeft(b, 11) ^ a ^ c, read after both rounds.
            out[i] = Integer.rotateLeft(b, 11) ^ a ^ c;
        }
        return out;
    }

    /**
     * Chunks the first 64 chars in forward order; a boundary needs bits 1 and 2 of the test value
     * both clear.
     */
    public List<String> chunkStringWithMask(String s) {
        int a = seed;
        int b = 573551325;
        int c = Integer.reverseBytes(a) ^ 0x222FB2DD;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a ^ (Integer.lowestOneBit(ch) ^ c) + (b ^ c);
            c = (t >>> (c & 0x1F)) + Integer.rotateLeft(t, t & 0x1F);
            int d = b + b;
            // d = b + b is even, so the key is 0 or 2; 0 subtracts d * 695 from t and 2 goes to
            // the default.
            switch (d & 3) {
                case 0:
                    t -= d * 695;
                    break;
                case 1:
                    c += ((t | b) ^ t & 0x1E) - (seed + b);
                    break;
                default:
                    c -= (b | c) ^ b & 0x37B;
            }
            a = t - ((c << (ch & 0x1F)) - (c ^ t));
            // Compares bitCount(c) ^ c with the char code, so a negative c always qualifies.
            if ((Integer.bitCount(c) ^ c) <= ch) {
                a ^= (c ^ a) + (seed ^ c);
                c += b ^ ch;
            }
            b = a + c;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 12) - c ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |c| + 1. For
     * example, 3.0 with factor 5 and c = -2 gives 3.0 * 5 / 3 = 5.0. NaN stays NaN and infinities
     * keep their sign.
     */
    public double[] scaleDoubleArray(double[] in) {
        int a = seed;
        int b = 573551112;
        int c = Integer.bitCount(a) ^ 0x222FB208;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            // Both shift amounts are masked to 0 to 31; when they are equal, the two shifted
            // copies cancel and b is unchanged.
            b ^= (b << (seed & 0x1F)) - (b << (b & 0x1F));
            // Reads as ((rotateLeft(a, a & 31) - (c ^ b)) >>> (seed & 31)) + (lowestOneBit(a) ^
            // a).
            c = (Integer.rotateLeft(a, a & 0x1F) - (c ^ b) >>> (seed & 0x1F)) + (Integer.lowestOneBit(a) ^ a);
            // (c & 0xCC) ^ c is c with the bits of 0xCC cleared.
            if ((c & 0xCC ^ c) < a)
                a = seed ^ b;
            else
                a += (Integer.lowestOneBit(c) ^ c) + Integer.rotateLeft(c, seed & 0x1F);
            // The divisor uses a double, so |Integer.MIN_VALUE| becomes 2147483648.0 without
            // overflow and the divisor is always at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(b, 23) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Emits one int per input element, up to 32, with a chosen each step by a four-way switch on b
     * and v.
     */
    public int[] mixIntArrayAlt(int[] in) {
        int a = seed;
        int b = 573550519;
        int c = Integer.reverseBytes(a) ^ 0x222FAFB7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // b & 0x3CC has its low two bits clear, so the key equals (b | v) & 3.
            switch (((b | v) ^ b & 0x3CC) & 3) {
                case 0:
                    a -= ((seed | b) ^ b & 0xC3) + (c + v) * 887;
                    break;
                case 1:
                    a ^= a << (seed & 0x1F);
                    break;
                case 2:
                    a += b >> (a & 0x1F) ^ seed * c;
                    break;
                case 3:
                    a += (b + c) * 281;
                    break;
                default:
                    b = (c | a) ^ c & 0x38D ^ c >>> (v & 0x1F);
            }
            // Reads as a += ((b + seed) * 393) ^ (b >>> (seed & 31)).
            a += (b + seed) * 393 ^ b >>> (seed & 0x1F);
            int t = b - v ^ (c + seed) * 475;
            int u = t - (seed + t - t * c);
            for (int r = 0; r < 2; r++) {
                // Two passes: if seed + a differs from u, u is mixed with c; otherwise a drops by
                // c * r, which is 0 on the first pass.
                if (seed + a != u)
                    u ^= (c | u) ^ c & 0x34C;
                else
                    a -= c * r;
            }
            int w = u ^ c - a + (u - seed);
            b = w + (Integer.bitCount(v) ^ a ^ w >> (w & 0x1F));
            // The output is (rotateLeft(b, 14) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 14) - c ^ a;
        }
        return out;
    }

    /**
     * Maps one int through three rounds; v enters only through the bit-reversed v ^ seed, so every
     * input bit affects a.
     */
    public int mixIntRounds(int v) {
        int b = 573551399;
        int a = Integer.reverse(v ^ seed) ^ 0x222FB327;
        int t = a ^ Integer.rotateLeft(a, a & 0x1F);
        int u = t - ((seed ^ 0x222FB327) + (t + t) * 369);
        int r = 3;
        int w;
        // The do-while with --r > 0 from 3 runs exactly three times, and w keeps the value from
        // the last pass.
        do {
            w = b + b ^ Integer.rotateLeft(u, seed & 0x1F);
            b = (b ^ w) - (w + u) * 71;
        } while (--r > 0);
        // Reads as w ^ (rotateLeft(b, 21) - u).
        return w ^ Integer.rotateLeft(b, 21) - u;
    }

    /**
     * Chunks the reversed first 64 chars; a boundary needs bits 0 and 2 of the test value both
     * clear (mask 5).
     */
    public List<String> chunkStringByFive(String s) {
        int a = seed;
        int b = 573550588;
        int c = Integer.bitCount(a) ^ 0x222FAFFC;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) {
                if (c + c < a) {
                    c ^= Integer.reverseBytes(ch) ^ b;
                } else {
                    int shift = b & 0x1F;
                    // Adds the same rotation to itself, so this xors c with twice rotateRight(c, b
                    // & 31).
                    c ^= Integer.rotateRight(c, shift) + Integer.rotateRight(c, shift);
                }
            }
            // c ^ c is zero, so t equals c.
            int t = c - (c ^ c);
            b -= (a ^ ch) - ((a | t) ^ a & 0x13F);
            c = t ^ (a + a) * 267;
            sb.append(ch);
            // Reads as ((rotateLeft(b, 2) + c) ^ a) & 5.
            if (((Integer.rotateLeft(b, 2) + c ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Emits one char in 32 to 95 for each of the reversed first 64 chars.
     */
    public String mixStringRotated(String in) {
        int a = seed;
        int b = 573551027;
        int c = Integer.bitCount(a) ^ 0x222FB1B3;
        int n = Math.min(in == null ? 0 : in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int t = a + (c >> (ch & 0x1F));
            // m starts each step at zero, and the while loop below runs once.
            int m = c - c;
            int k = 1;
            while (k-- > 0) {
                m -= b + m ^ ((b | t) ^ b & 0xA4);
                t ^= Integer.reverse(seed) ^ m;
            }
            b = (ch ^ m) + (b - t);
            // Only an exact match of reverse(t) ^ t with 29 takes the first branch; otherwise c is
            // rebuilt from m and b.
            if ((Integer.reverse(t) ^ t) == 29) {
                c = m - (b + m) * 273;
                b = Integer.rotateRight(b, seed & 0x1F) ^ b;
            } else {
                c = m ^ (m ^ b);
            }
            a = Integer.rotateLeft(t, t & 0x1F);
            sb.append((char) (((Integer.rotateLeft(b, 28) - c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Labels and counts strings like countStringHashes: trimmed text plus a hex digit from 0 to
     * 1f, with repeated labels counted in first-seen order. The mixing chain differs, so the same
     * input gives different suffixes.
     */
    public Map<String, Integer> countStringHashesAlt(String[] in) {
        int a = seed;
        int b = 573550881;
        int c = Integer.reverseBytes(a) ^ 0x222FB121;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            c ^= Integer.reverse(c) ^ b;
            int t = (a & 0x3DA ^ (a | seed)) - ((seed | b) ^ b & 0x30E);
            a = t + (t - c);
            Integer.lowestOneBit(b);
            for (int r = 0; r < 3; r++) {
                b = (seed ^ b) - (b ^ c);
            }
            int u = b + c;
            int count = 1;
            // The key mixes the byte-reversed string hash with u, so the string's own hash chooses
            // how c, u or a change.
            switch ((Integer.reverseBytes(h) ^ u) & 3) {
                case 0:
                    c -= (h | c) ^ c & 0x2D5;
                    break;
                case 1:
                    u ^= ((c | u) ^ c & 0x179) + ((seed | u) ^ u & 0x3D9);
                    break;
                case 2:
                    c += c;
                    break;
                default:
                    a ^= Integer.rotateRight(u, u & 0x1F) - a * a;
            }
            b = u + (c * u + (u >>> (c & 0x1F)));
            String src = in[i];
            // Reads as ((rotateLeft(b, 25) - c) ^ a) & 31, giving a one- or two-digit hex suffix.
            String label = (src == null ? "" : src.trim()) + Integer.toHexString((Integer.rotateLeft(b, 25) - c ^ a) & 0x1F);
            Integer prev = map.get(label);
            if (prev != null)
                count = 1 + prev.intValue();
            map.put(label, count);
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 at which the mixed state equals target, or -1.
     */
    public int findIndexWithTarget(int[] in, int target) {
        int x = seed ^ target;
        int b = 573551360;
        int c = Integer.reverse(x) ^ 0x222FB300;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = x - (x >>> (in[i] & 0x1F));
            int u = t - (c ^ t) - (seed ^ c);
            x = u ^ (b + u) * 459;
            // b >> (b & 31) is at least 8 only for a positive b with enough high bits after the
            // shift; then x is reset to zero, because c ^ c is 0.
            if (b >> (b & 0x1F) >= 8) {
                b = x + b ^ b;
                x = c ^ c;
            } else {
                b ^= (Integer.highestOneBit(c) ^ x) - (x - c);
            }
            // Reads as (rotateLeft(b, 27) ^ x ^ c) == target.
            if ((Integer.rotateLeft(b, 27) ^ x ^ c) == target)
                found = i;
        }
        return found;
    }

    /**
     * Emits one int per input element, up to 32, keeping b and c between steps.
     */
    public int[] mixIntArrayThird(int[] in) {
        int b = 573550897;
        int c = Integer.reverseBytes(seed) ^ 0x222FB131;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shifted = b >>> (c & 0x1F);
            switch ((b + b) * 929 & 3) {
                case 0:
                    c += v * b ^ shifted + c;
                    break;
                case 1:
                    c -= Integer.lowestOneBit(c) ^ c;
                    break;
                default:
                    b -= shifted;
            }
            // b ^ b is zero, so t = c << (c & 31).
            int t = (b ^ b) + (c << (c & 0x1F));
            b ^= (b | seed) ^ b & 0x260 ^ b * b;
            // Shifts b left by t & 31 and compares it as a signed value with c; the branch either
            // rebuilds both c and b or only folds b into c.
            if (b << (t & 0x1F) < c) {
                c = (t >> (b & 0x1F)) - (t << (seed & 0x1F));
                b = seed * b - (b + b) * 971;
            } else {
                c ^= (b >>> (b & 0x1F)) + ((b | b) ^ b & 0x264);
            }
            // Reads as t ^ (rotateLeft(b, 18) + c).
            out[i] = t ^ Integer.rotateLeft(b, 18) + c;
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 chars; null is treated as an empty string. A boundary needs all
     * three low bits of the test value clear.
     */
    public List<String> chunkStringByThree(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int b = 573550699;
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            // Reads as a ^= (a | ch) ^ (a & 0x8F).
            a ^= (a | ch) ^ a & 0x8F;
            int t = b ^ ((a + a) * 459 ^ b - seed);
            int shift = t & 0x1F;
            int u = a << shift;
            // Case 0 alters u, case 1 and the default alter a, and case 2 leaves both as they are.
            switch ((u ^ t) & 3) {
                case 0:
                    u -= Integer.rotateRight(u, shift);
                    break;
                case 1:
                    a = Integer.bitCount(seed) ^ u;
                    break;
                case 2:
                    break;
                default:
                    a += t - ch ^ u >> (ch & 0x1F);
            }
            Integer.reverseBytes(ch);
            b = Integer.highestOneBit(ch) ^ u ^ (Integer.highestOneBit(seed) ^ a);
            sb.append(ch);
            // Reads as ((rotateLeft(b, 30) + u) ^ a) & 7.
            if (((Integer.rotateLeft(b, 30) + u ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Emits one int per input element, up to 32; a and c carry over and u is rebuilt each step.
     */
    public int[] mixIntArrayFourth(int[] in) {
        int a = seed;
        int c = 0x222FB34D ^ Integer.reverse(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // c - c is zero, so this adds reverseBytes(a) ^ c to c.
            c += Integer.reverseBytes(a) ^ c ^ c - c;
            int t = a + (((c | c) ^ c & 0x331) - Integer.rotateRight(a, seed & 0x1F));
            int u = (t ^ v) - Integer.rotateRight(c, seed & 0x1F);
            a = t - Integer.rotateRight(u, seed & 0x1F);
            switch (Integer.rotateLeft(a, c & 0x1F) & 3) {
                case 0:
                    c -= (seed + a) * 947 + (u + a);
                    break;
                case 1:
                    u -= (v | u) ^ u & 0x2EA;
                    break;
                case 2:
                    u = (v + c) * 807;
                    break;
                default:
                    u = a & 0x125 ^ (a | c);
            }
            // The output is (rotateLeft(u, 27) - c) ^ a.
            out[i] = Integer.rotateLeft(u, 27) - c ^ a;
        }
        return out;
    }

    /**
     * Renames keys the same way as prefixMapKeysHashed, using a different mix; values are copied
     * unchanged apart from String.valueOf. A null map gives an empty map, a null prefix acts as
     * empty, and a later colliding key replaces the earlier value.
     */
    public Map<String, String> prefixMapValuesHashed(Map<String, String> in, String prefix) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x222FB124;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = c ^ a + 573550884;
            int u = t + (((a | t) ^ a & 0x1B8) + ((t | h) ^ t & 0x3AB));
            for (int r = 0; r < 4; r++) {
                if (((0x222FB124 | a) ^ 0x20) != 573550884)
                    u = 573550884 - h;
                else
                    a -= Integer.rotateLeft(573550884, 4) ^ (a ^ u);
            }
            // c depends only on the key's hash; its shift amount is h & 31.
            c = 573550884 >> (h & 0x1F);
            a = a + (Integer.rotateRight(573550884, c & 0x1F) + (Integer.highestOneBit(c) ^ 0x222FB124))
                    - ((Integer.reverseBytes(h) ^ 0x222FB124) - (c - seed));
            // The hex part is (rotateLeft(573550884, 1) - c) ^ a, written as unsigned.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(573550884, 1) - c ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the reversed first 64 chars over 15 buckets, adding a weight of 1 to 4 per char, so
     * the bucket total lies between n and 4n.
     */
    public int[] bucketStringCounts(String in) {
        int a = seed;
        int b = 573551168;
        int c = Integer.bitCount(a) ^ 0x222FB240;
        int n = Math.min(in == null ? 0 : in.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int k = 4;
            while (k-- > 0) {
                // k-- > 0 from 4 lets the body see k as 3, 2, 1 and 0, and the product is compared
                // with each.
                if ((c + a) * 361 >= k)
                    b -= b * ch - a * c;
                else
                    a ^= (b | b) ^ b & 0x20B;
            }
            c = Integer.rotateRight(b, c & 0x1F);
            int t = b - Integer.rotateLeft(c, seed & 0x1F);
            b = t ^ (a - ch ^ ((t | t) ^ t & 0x330));
            switch ((Integer.reverse(ch) ^ c) & 3) {
                case 0:
                    c += Integer.rotateRight(a, b & 0x1F);
                    break;
                case 1:
                    a -= b - b;
                    break;
                default:
                    a = b * b;
            }
            // Clearing the sign bit before % 15 keeps the index in 0 to 14.
            int idx = ((Integer.rotateLeft(b, 24) - c ^ a) & 0x7FFFFFFF) % buckets.length;
            // The weight is (c & 3) + 1; for example, c ending in binary 10 adds 3.
            buckets[idx] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals target, or -1.
     */
    public int findIndexAlt(int[] in, int target) {
        int x = seed ^ target;
        int b = 573551232;
        int c = Integer.bitCount(x) ^ 0x222FB280;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            x -= (c >> (x & 0x1F)) + (c + b) * 543;
            b -= (x ^ v) - Integer.rotateRight(b, x & 0x1F);
            int t = c ^ Integer.rotateLeft(x, v & 0x1F) + (Integer.highestOneBit(v) ^ b);
            int shift = t & 0x1F;
            // The key is (b >>> (t & 31)) & 3; case 0 changes x, case 1 changes b, and otherwise t
            // drops by x * v.
            switch (b >>> shift & 3) {
                case 0:
                    x ^= seed * t - (Integer.reverse(b) ^ x);
                    break;
                case 1:
                    b -= x << shift ^ Integer.rotateLeft(t, seed & 0x1F);
                    break;
                default:
                    t -= x * v;
            }
            c = t ^ t - v + (x - b);
            if ((Integer.rotateLeft(b, 15) - c ^ x) == target)
                found = i;
        }
        return found;
    }

    /**
     * Emits a running sum: out[i] is the 64-bit wrap-around sum of the packed words for elements 0
     * through i.
     */
    public long[] accumulateLongsAlt(int[] in) {
        int a = seed;
        int b = 573550992;
        int c = Integer.reverseBytes(a) ^ 0x222FB190;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int rot = Integer.rotateRight(a, v & 0x1F);
            int t = rot - ((c | seed) ^ c & 0x34B);
            int u = b + (b - seed ^ Integer.rotateRight(t, b & 0x1F));
            a = t - (u ^ v ^ c + c);
            // Only when (c + seed) * 697 is exactly 24 is b rebuilt through w; otherwise b is u ^
            // rotateLeft(c, u & 31).
            if ((c + seed) * 697 == 24) {
                int w = u - (seed + c ^ u + a);
                b = w + ((v | c) ^ c & 0x3E4 ^ w >> (w & 0x1F));
            } else {
                b = u ^ Integer.rotateLeft(c, u & 0x1F);
            }
            // The high word is (rotateLeft(b, 3) - c) ^ a; the low word is b as unsigned.
            acc += (long) (Integer.rotateLeft(b, 3) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars with seed2 ^ seed as the start, so one string gives a different
     * int for each seed2.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int a = seed2 ^ seed;
        int b = 573551250;
        int c = Integer.bitCount(a) ^ 0x222FB292;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.lowestOneBit(a);
            int t = (a ^ seed) - (a + ch) + b;
            int u = a ^ a >> (seed & 0x1F);
            int r = 3;
            // The do-while runs three times; each pass rebuilds c from t and u, so only the last c
            // survives.
            do {
                int shift = t & 0x1F;
                c = Integer.rotateLeft(t, shift) - (u ^ t);
                u -= Integer.rotateRight(u, shift);
            } while (--r > 0);
            b = t + ((u ^ ch) + (u + u));
            // u ^ u is zero, so a is 0 here and stays 0 unless case 3 sets it to seed + c.
            a = u ^ u;
            switch ((a + b) * 493 & 3) {
                case 0:
                    c += (Integer.lowestOneBit(a) ^ c) + (ch + a) * 699;
                    break;
                case 1:
                    c -= b * a + (seed + c) * 515;
                    break;
                case 2:
                    c += seed * b - (ch + b);
                    break;
                case 3:
                    a = seed + c;
                    break;
                default:
                    b += seed + c;
            }
        }
        // The result is (rotateLeft(b, 27) - c) ^ a.
        return Integer.rotateLeft(b, 27) - c ^ a;
    }

    /**
     * Chunks the first 64 chars in forward order; a boundary needs the low three bits of the test
     * value clear.
     */
    public List<String> chunkStringByEight(String s) {
        int a = seed;
        int b = 573550749;
        int c = Integer.reverse(a) ^ 0x222FB09D;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c * seed + (b - b * b) * c;
            int u = t - (((a | ch) ^ a & 0x324) + (c + t) * 707) + (Integer.lowestOneBit(seed) ^ c);
            int shift = c & 0x1F;
            int w = u + (c >>> shift);
            int rot = Integer.rotateRight(a, shift);
            a ^= Integer.rotateLeft(c, shift) ^ rot;
            // b is rebuilt only from seed, w and c, so the b from the earlier step reaches it only
            // through t and u.
            b = (seed + w) * 557 - (w + c) * 971;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 11) - c ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Unlike mixIntPair, x is used on its own, as a rotation amount and below, so swapping x and y
     * can change the result.
     */
    public int mixIntPairAlt(int x, int y) {
        int m = y ^ x ^ seed;
        // A value xored with itself is zero, so c starts at 0 and b on the next line reduces to m.
        int c = Integer.bitCount(m) ^ 0x222FAFA9 ^ (Integer.bitCount(m) ^ 0x222FAFA9);
        int b = 573550505 + (m - 573550505 ^ c - c);
        int a = Integer.rotateLeft(m, seed & 0x1F) - (Integer.bitCount(m) ^ c);
        switch (Integer.rotateLeft(c, c & 0x1F) & 3) {
            case 0:
                b += x;
                break;
            case 1:
                a += (seed + a) * 491;
                break;
            default:
                c += (seed + a) * 339;
        }
        // shift comes from x and controls the unsigned shift of a in the result.
        int shift = x & 0x1F;
        Integer.rotateRight(a, shift);
        for (int t = 0; t < 2; t++) {
            a ^= ((b | a) ^ b & 0x2DA) + (b >> (seed & 0x1F));
        }
        // Reads as rotateLeft((a >>> shift) ^ b, 31) ^ a ^ c.
        return Integer.rotateLeft(a >>> shift ^ b, 31) ^ a ^ c;
    }

    /**
     * Passes value through TextHasher.mixIntLow on a new instance created for each call, then
     * mixes that result with seed.
     */
    public int mixIntViaHelper(int value) {
        int mixed = new TextHasher().mixIntLow(value);
        int bits = Integer.bitCount(seed ^ mixed) ^ 0x222FB0CB;
        int temp = mixed + 573550795 ^ 0x222FB0CB;
        int salt = bits + seed;
        int perturb = bits - (seed + salt);
        // Three rounds; each rotation amount comes from temp and each shift from salt, so the two
        // values feed each other.
        for (int i = 0; i < 3; i++) {
            int rot = Integer.rotateLeft(salt, temp & 0x1F);
            int shift = salt & 0x1F;
            temp -= rot - (temp << shift);
            salt -= perturb >> shift;
        }
        int i = 4;
        // Four passes with i going 4, 3, 2, 1; either temp or salt is updated on each pass.
        do {
            if (Integer.rotateLeft(perturb, perturb & 0x1F) < temp)
                temp -= temp - seed - (perturb + perturb);
            else
                salt -= Integer.reverse(seed) ^ temp ^ salt >> (i & 0x1F);
        } while (--i > 0);
        // The result is rotateLeft(temp, 15) ^ salt ^ perturb.
        return Integer.rotateLeft(temp, 15) ^ salt ^ perturb;
    }

    /**
     * Folds up to 32 longs into one long; a null or empty array returns the packing of the
     * starting state.
     */
    public long hashLongArray(long[] values) {
        int a = seed;
        int b = 573550784;
        int c = Integer.reverseBytes(a) ^ 0x222FB0C0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            // Xors the upper half into the lower half; for example, 0x0000000500000003 gives lo =
            // 3 ^ 5 = 6.
            int lo = (int) (raw ^ raw >>> 32);
            // Compares c << (c & 31) with lo exactly; only a match updates a and b here, and
            // otherwise c is rescaled.
            if (c << (c & 0x1F) == lo) {
                b += a >>> (a & 0x1F);
                int t = a - seed;
                a -= Integer.rotateLeft(a, lo & 0x1F) ^ t;
            } else {
                c ^= (c + seed) * 323 - (b - seed);
            }
            int[] parts = new int[2];
            c -= a ^ c ^ Integer.rotateRight(b, a & 0x1F);
            int u = a + (c + a);
            a = u + Integer.rotateLeft(u, b & 0x1F);
            parts[0] = a >>> (a & 0x1F);
            parts[1] = seed + c;
            // Two rounds, each subtracting from a using parts[0] then parts[1].
            for (int r = 0; r < 2; r++) {
                a -= Integer.rotateLeft(c, seed & 0x1F) - (parts[r] + a) * 763;
            }
        }
        // The high word is rotateLeft(b, 8) ^ a ^ c; the low word is b as unsigned.
        return (long) (Integer.rotateLeft(b, 8) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs into one long, with each long first reduced to 32 bits by xoring its
     * halves.
     */
    public long hashLongArrayAlt(long[] values) {
        int a = seed;
        int b = 573551244;
        int c = Integer.reverse(a) ^ 0x222FB28C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            int lo = (int) (raw ^ raw >>> 32);
            b -= Integer.rotateLeft(b, seed & 0x1F);
            c += (b + a) * 227;
            int r = 4;
            // The do-while runs with r at 4, 3, 2 and 1, so b is rotated by each of those amounts
            // in turn.
            do {
                c ^= b ^ a;
                b ^= seed * c - Integer.rotateLeft(b, r & 0x1F);
            } while (--r > 0);
            int t = a - ((b | lo) ^ b & 0x11C);
            int u = t ^ Integer.rotateLeft(c, seed & 0x1F) + Integer.rotateRight(t, t & 0x1F);
            a = u - ((c + u) * 55 - Integer.rotateLeft(b, lo & 0x1F));
        }
        // The high word is (rotateLeft(b, 27) - c) ^ a; the low word is b as unsigned.
        return (long) (Integer.rotateLeft(b, 27) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Renames keys as prefix + key + hex state, the same way as the other key-prefixing map
     * methods; null handling and the rule that a later duplicate wins are the same.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 573551354;
        int c = Integer.reverse(a) ^ 0x222FB2FA;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // a ^ a is zero, so t starts as a.
            int t = a - (a ^ a);
            int r = 4;
            // r-- > 0 from 4 tests the product against r = 3, 2, 1 and 0.
            while (r-- > 0) {
                if ((b + t) * 43 >= r)
                    c += seed * b;
                else
                    t ^= (c + b) * 893 ^ (c + c) * 883;
            }
            int u = t ^ (Integer.rotateRight(b, c & 0x1F) ^ t << (h & 0x1F));
            a = u ^ ((c | u) ^ c & 0x9A);
            Integer.reverse(a);
            // Two passes: b is recomputed from c and a, then a takes its byte reversal xored with
            // b.
            for (int j = 0; j < 2; j++) {
                b = c >>> (a & 0x1F);
                a += Integer.reverseBytes(a) ^ b;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 26) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32, starting from key2 ^ seed, so key2 and seed
     * together set the whole output.
     */
    public byte[] mixBytesWithKey(byte[] in, int key2) {
        int a = key2 ^ seed;
        int b = 573551445;
        int c = Integer.reverse(a) ^ 0x222FB355;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte is sign-extended in int arithmetic, so 0xFF enters the mixing as -1.
            byte v = in[i];
            switch (((a | seed) ^ a & 0x28C) & 3) {
                case 0:
                    a ^= (b + c) * 83;
                    break;
                case 1:
                    c ^= (a + v) * 347;
                    break;
                case 2:
                    c ^= (b | b) ^ b & 0x137;
                    break;
                default:
                    b += (a + seed) * 163 - (a >>> (c & 0x1F));
            }
            int t = c ^ seed * a - (a + c) * 299;
            int u = t + (t << (b & 0x1F));
            // b - (b ^ v) keeps b's dependence on the current byte.
            b -= b ^ v;
            int w = u ^ b + u;
            c = w ^ w - a;
            Integer.rotateLeft(a, a & 0x1F);
            Integer.rotateRight(b, c & 0x1F);
            Integer.rotateLeft(a, v & 0x1F);
            Integer.rotateRight(a, b & 0x1F);
            for (int r = 0; r < 4; r++) {
                c += (Integer.bitCount(c) ^ b) - (c + b);
            }
            // The cast keeps only the low eight bits of rotateLeft(b, 21) ^ a ^ c.
            out[i] = (byte) (Integer.rotateLeft(b, 21) ^ a ^ c);
        }
        return out;
    }

    /**
     * Reads the first 32 ints from last to first and groups each into one of 11 buckets. The
     * TreeMap returns bucket keys in ascending order. Each list holds v ^ c rather than v, in
     * reverse input order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketIntsByModulo(int[] in) {
        int a = seed;
        int b = 573551101;
        int c = Integer.reverseBytes(a) ^ 0x222FB1FD;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int t = b + (c + v);
            c += Integer.lowestOneBit(a) ^ t;
            b = t - ((seed ^ t) - Integer.rotateRight(a, a & 0x1F));
            int k = 4;
            do {
                if ((seed + a) * 597 < 20)
                    c -= (c ^ a) + (Integer.lowestOneBit(c) ^ c);
                else
                    a += b * k;
            } while (--k > 0);
            // Clearing the sign bit before % 11 keeps the key in 0 to 10.
            int idx = ((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = map.get(idx);
            // Creates a bucket's list on first use, so no empty lists are stored.
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ c);
        }
        return map;
    }

    /**
     * Spreads the first 64 chars over 7 buckets, adding a weight of 1 to 4 per char.
     */
    public int[] bucketStringByCharSum(String in) {
        int a = seed;
        int b = 573551443;
        int c = Integer.bitCount(a) ^ 0x222FB353;
        int n = Math.min(in == null ? 0 : in.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int k = 4;
            while (k-- > 0) {
                // k-- > 0 from 4 compares (b + k) * 795 with k = 3, 2, 1 and 0, so the branch can
                // change between passes.
                if ((b + k) * 795 > k)
                    b ^= seed * a;
                else
                    a -= Integer.rotateRight(c, c & 0x1F) ^ a >>> (k & 0x1F);
            }
            int sum = c + b;
            int t;
            // sum can wrap, so a negative sum always takes the first branch.
            if (sum <= ch) {
                int d = c - (sum + (Integer.lowestOneBit(c) ^ c));
                t = Integer.rotateLeft(a, ch & 0x1F) ^ d;
            } else {
                t = (Integer.highestOneBit(c) ^ b) + c;
            }
            int u = ch + b;
            a = u - ((seed + b) * 599 ^ (t ^ seed));
            b += a * a;
            // t - t is zero, so w is a + t.
            int w = a + t + (t - t);
            c = (b | w) ^ b & 0xB9 ^ w;
            // Clearing the sign bit before % 7 keeps the index in 0 to 6.
            int idx = ((Integer.rotateLeft(b, 15) ^ a ^ c) & 0x7FFFFFFF) % buckets.length;
            buckets[idx] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 chars over 7 buckets with weights of 1 to 4, using a different mix from
     * bucketStringByCharSum.
     */
    public int[] bucketStringBits(String in) {
        int a = seed;
        int b = 573550568;
        int c = Integer.bitCount(a) ^ 0x222FAFE8;
        int n = Math.min(in == null ? 0 : in.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            // Only when a shifted right by its own low five bits equals b does a take the char;
            // otherwise the char goes into c.
            if (a >>> (a & 0x1F) == b)
                a = (seed ^ b) - (ch + b);
            else
                c ^= ((b | c) ^ b & 0x3D7) - (c - ch);
            int t = b + (seed * c ^ (a ^ c));
            c -= Integer.bitCount(c) ^ c;
            int u = a + Integer.rotateRight(t, t & 0x1F);
            b = t - ((c >> (u & 0x1F)) - seed * u);
            a = u ^ (u ^ u) + (u + u) * 455;
            // Three rounds in which b absorbs a and a is then set to b * c.
            for (int r = 0; r < 3; r++) {
                b -= a ^ b;
                a = b * c;
            }
            // Reads as (((rotateLeft(b, 29) - c) ^ a) & 0x7FFFFFFF) % 7.
            int idx = ((Integer.rotateLeft(b, 29) - c ^ a) & 0x7FFFFFFF) % buckets.length;
            buckets[idx] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 ints, read from last to first, into up to 7 buckets keyed 0 to 6 in a
     * TreeMap; each list stores v ^ c in the order visited.
     */
    public Map<Integer, List<Integer>> bucketIntsByRemainder(int[] in) {
        int a = seed;
        int b = 573551268;
        int c = Integer.reverse(a) ^ 0x222FB2A4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int t;
            // Unsigned shift of c by v & 31, compared as a signed value with b.
            if (c >>> (v & 0x1F) <= b) {
                a -= c;
                t = c + ((a + b) * 995 - b * v);
            } else {
                t = b >>> (c & 0x1F);
            }
            int u = a ^ ((seed | b) ^ b & 0x370);
            int k = 1;
            // The loop runs once; the check uses t + b with wrap-around.
            while (k-- > 0) {
                if (t + b < 19)
                    b ^= (seed | b) ^ b & 0x2E9;
                else
                    t = Integer.lowestOneBit(seed) ^ b;
            }
            int w = (seed | u) ^ u & 0x174;
            a = (Integer.highestOneBit(u) ^ b) + w;
            Integer.bitCount(t);
            // (a ^ a) & 31 is zero, so this is c = a + rotateRight(a, seed & 31).
            c = (a >> ((a ^ a) & 0x1F)) + Integer.rotateRight(a, seed & 0x1F);
            // Clearing the sign bit before % 7 keeps the key in 0 to 6.
            int idx = ((Integer.rotateLeft(b, 4) - c ^ a) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ c);
        }
        return map;
    }

    /**
     * Chunks the reversed first 64 chars, with null treated as empty; a boundary needs the low
     * three bits of the test value clear.
     */
    public List<String> chunkStringByFour(String s) {
        int a = seed;
        int c = 0x222FB02E ^ Integer.bitCount(a);
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            // t depends only on a and seed, so the char enters the state first through u.
            int t = a >>> (seed & 0x1F) ^ Integer.reverse(seed);
            int u = t * ch - (t + t);
            a = t >>> (u & 0x1F) ^ ((c | t) ^ c & 0x3DA);
            int w = u + Integer.rotateLeft(u, seed & 0x1F);
            sb.append(ch);
            if (((Integer.rotateLeft(w, 8) ^ a ^ c) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Spreads the reversed first 64 chars over 9 buckets; the weight (b & 3) + 1 is 1 to 4, so the
     * totals sum to between n and 4n.
     */
    public int[] bucketStringLengths(String in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x222FB04E;
        int n = Math.min(in == null ? 0 : in.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            // Works out to b = b + 573550670 * a - 300984380 in 32-bit wrap-around.
            b = b - (0 - 573550670 * a) - 300984380;
            int shift = a & 0x1F;
            // Reads as a - ((a << shift) ^ (573550670 << shift)) - (highestOneBit(ch) ^
            // 0x222FB04E).
            a = a - (a << shift ^ 573550670 << shift) - (Integer.highestOneBit(ch) ^ 0x222FB04E);
            Integer.rotateLeft(573550670, a & 0x1F);
            // Subtracts the same value four times, so b drops by four times reverse(seed) ^
            // 0x222FB04E.
            for (int k = 0; k < 4; k++) {
                b -= Integer.reverse(seed) ^ 0x222FB04E;
            }
            // Clearing the sign bit before % 9 keeps the index in 0 to 8.
            int idx = ((Integer.rotateLeft(573550670, 12) + b ^ a) & 0x7FFFFFFF) % buckets.length;
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes each of the first 32 inputs into one int and then selection-sorts those derived
     * values, ascending or descending; the result is not a permutation of in.
     */
    public int[] mixIntArrayAltOrder(int[] in, boolean descending) {
        int a = seed;
        int b = 573550696;
        int c = Integer.reverseBytes(a) ^ 0x222FB068;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = a - ((c + a) * 431 - Integer.rotateRight(c, v & 0x1F));
            // The key is (b - seed) & 3.
            switch (b - seed & 3) {
                case 0:
                    t ^= Integer.rotateLeft(c, c & 0x1F) ^ t * t;
                    break;
                case 1:
                    b ^= t >> (c & 0x1F);
                    break;
                case 2:
                    t -= b + v;
                    break;
                default:
                    c ^= b - v - (b - seed);
            }
            for (int r = 0; r < 2; r++) {
                b ^= c * seed ^ b + v;
                c -= seed * b - (t - b);
            }
            // t ^ (b ^ t) is b, and w - (w - b) is also b, so a below becomes seed * b - (b + v) *
            // 187.
            int w = t ^ (b ^ t);
            c += v;
            a = seed * b - (w - (w - b) + v) * 187;
            out[i] = Integer.rotateLeft(b, 6) ^ a ^ c;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Strict comparisons leave the earlier of equal values in place as m.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m])
                    m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Emits running sums like accumulateLongsAlt, using a different mix per element.
     */
    public long[] mixIntsToLongsAlt(int[] in) {
        int a = seed;
        int b = 573550840;
        int c = Integer.reverseBytes(a) ^ 0x222FB0F8;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = (c ^ (Integer.reverseBytes(v) ^ a ^ a * c)) - (a + v - (a + b) * 107);
            // The key is (t >>> (seed & 31)) & 3; 0 and 1 adjust t, and any other value rebuilds b
            // from v.
            switch (t >>> (seed & 0x1F) & 3) {
                case 0:
                    t ^= (b ^ b) - (a >> (b & 0x1F));
                    break;
                case 1:
                    t += seed * b + (a + t) * 811;
                    break;
                default:
                    b = b * v + (b >> (seed & 0x1F));
            }
            // Three passes subtract seed + t, so b drops by 3 * (seed + t) in wrap-around.
            for (int p = 0; p < 3; p++) {
                b -= seed + t;
            }
            c = t + Integer.rotateLeft(b, t & 0x1F);
            b ^= (seed ^ a) - (v + b) * 241;
            a ^= b << (c & 0x1F);
            // The high word is rotateLeft(b, 23) ^ a ^ c; the low word is b as unsigned.
            acc += (long) (Integer.rotateLeft(b, 23) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * The state never takes in a character value, so for a given seed, any two strings of the same
     * length (capped at 64) give the same output.
     */
    public String mixStringWithRounds(String s) {
        int a = seed;
        int b = 573550940;
        int c = Integer.bitCount(a) ^ 0x222FB15C;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int r = 0; r < 4; r++) {
                b += Integer.rotateRight(b, c & 0x1F) ^ a * c;
            }
            int t = c + (b >>> (c & 0x1F));
            a = a + (b >>> (seed & 0x1F)) ^ seed * b;
            c = t - (b << (t & 0x1F) ^ ((b | t) ^ b & 0x2E9));
            for (int r = 0; r < 4; r++) {
                // a ^ a is zero, so u = a - c * c.
                int u = a - (c * c - (a ^ a));
                a = u - (Integer.lowestOneBit(u) ^ c ^ (c ^ b));
            }
            // Takes the low six bits of (rotateLeft(b, 17) - c) ^ a plus 32, giving a char in 32
            // to 95.
            sb.append((char) (((Integer.rotateLeft(b, 17) - c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Labels each of up to 32 trimmed strings with a hex suffix from 0 to 1f and counts the
     * labels, like countStringHashes, using its own state chain.
     */
    public Map<String, Integer> countStringHashesThird(String[] in) {
        int a = seed;
        Integer.bitCount(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int c = 573550736;
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int t = a + c;
            // The rotation amount is (a ^ ((c << (t & 31)) ^ (seed + a))) & 31.
            int u = Integer.rotateLeft(t, (a ^ (c << (t & 0x1F) ^ seed + a)) & 0x1F) + ((seed | t) ^ t & 0x5F);
            a = u + (Integer.rotateLeft(t, h & 0x1F) - (t + u));
            int shift = a & 0x1F;
            Integer.rotateLeft(a, shift);
            for (int r = 0; r < 3; r++) {
                // Three rounds, each doubling c and xoring it with rotateRight(t, shift).
                c = c + c ^ Integer.rotateRight(t, shift);
            }
            int count = 1;
            // The key is ((t + c) * 589) & 3; 589 is odd, so it keeps the low bit of t + c.
            switch ((t + c) * 589 & 3) {
                case 0:
                    c -= seed ^ t;
                    break;
                case 1:
                    a -= (h + a) * 209;
                    break;
                case 2:
                    a = Integer.rotateLeft(t, shift) + (Integer.reverseBytes(c) ^ c);
                    break;
                default:
                    a -= ((t | t) ^ t & 0x37B) - c * c;
            }
            int w = t + seed * a;
            String src = in[i];
            String label = (src == null ? "" : src.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 26) - w ^ a) & 0x1F);
            Integer prev = map.get(label);
            if (prev != null)
                count = 1 + prev.intValue();
            map.put(label, count);
        }
        return map;
    }

    /**
     * Computes the gcd of |x| + 1 + (p & 0xFF) and |y| + 1 + (q & 0xFF), then xors it with a mixed
     * int. Both operands are at least 1, so the loop ends with a positive gcd. Using long lets
     * |Integer.MIN_VALUE| become 2147483648 without overflow.
     */
    public long mixedGcd(int x, int y) {
        int m = x ^ y ^ seed;
        int b = 573551323;
        int c = Integer.reverseBytes(m) ^ 0x222FB2DB;
        int k = 1;
        // k-- > 0 from 1 runs this body once.
        while (k-- > 0) {
            c -= b << (c & 0x1F);
            b -= m >> (seed & 0x1F);
        }
        int t = m ^ b - c - ((c | m) ^ c & 0x314);
        int u = c ^ Integer.rotateLeft(t, x & 0x1F) + (t - t);
        int r = 4;
        // Four passes; each changes either t or b, depending on t + b compared with u.
        do {
            if (t + b <= u)
                t -= Integer.lowestOneBit(u) ^ b;
            else
                b += (seed | t) ^ t & 0x107 ^ b >>> (b & 0x1F);
        } while (--r > 0);
        int p = t - (Integer.rotateRight(t, b & 0x1F) - (t + u));
        int q = (p + u) * 399 + (b >>> (seed & 0x1F));
        long first = Math.abs((long) x) + (p & 0xFF) + 1L;
        long second = Math.abs((long) y) + (q & 0xFF) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            // For operands 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), so first ends as 6.
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int mix is sign-extended to long, so a negative mix also flips all of the upper 32
        // bits of the gcd.
        return first ^ (p ^ Integer.rotateLeft(q, 25) ^ u);
    }

    /**
     * Chunks the first 64 chars in forward order into an array; a boundary follows whenever bit 0
     * of the test is clear.
     */
    public String[] splitStringForward(String s) {
        int a = seed;
        int b = 573550655;
        int c = Integer.reverseBytes(a) ^ 0x222FB03F;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b - (a ^ b);
            c += c * ch - (a + ch) * 307;
            int shift = a & 0x1F;
            b = (t << shift) + (t << (ch & 0x1F));
            int u;
            // Rotating a by a & 31 and comparing it with 19 as a signed value sends every negative
            // rotation into the first branch.
            if (Integer.rotateRight(a, shift) < 19) {
                u = ((a | b) ^ a & 0x334) - (a + b);
                c = ((c | u) ^ c & 0x23E) + (c >>> (c & 0x1F)) ^ c;
            } else {
                u = Integer.reverse(c) ^ a ^ a;
            }
            // Reads as (c >>> (u & 31)) ^ u.
            a = c >>> (u & 0x1F) ^ u;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 30) - c ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one char in 32 to 95 for each of the first 64 chars, in order.
     */
    public String mixStringCharsAlt(String s) {
        int a = seed;
        int b = 573550879;
        int c = Integer.reverseBytes(a) ^ 0x222FB11F;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b ^= (c + b) * 189 + (a + ch) * 507;
            for (int r = 0; r < 2; r++) {
                a ^= (Integer.reverseBytes(c) ^ c) + (a >> (seed & 0x1F));
            }
            a -= (a + c) * 467;
            // Xors c with c - ch, so the char reaches c only through that difference.
            c ^= c - ch;
            sb.append((char) (((Integer.rotateLeft(b, 29) ^ a ^ c) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the reversed first 64 chars, starting from seed2 ^ seed.
     */
    public int hashStringWithSeedAlt(String s, int seed2) {
        int a = seed2 ^ seed;
        int b = 573551065;
        int c = Integer.bitCount(a) ^ 0x222FB1D9;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a ^= a * ch + (a + c) * 537;
            int t = b + (b + c + ((b | b) ^ b & 0xA6));
            // Compares seed ^ t with a as signed values to decide how c and t take the char.
            if ((seed ^ t) >= a) {
                c += t << (a & 0x1F);
                t -= (c + t) * 161 ^ a * c;
            } else {
                c += (Integer.lowestOneBit(t) ^ t) + t * ch;
            }
            for (int r = 0; r < 2; r++) {
                // Two passes; each either adds highestOneBit(ch) ^ c to a or subtracts (c * a) ^
                // (seed * t) from it.
                if (c + c >= t)
                    a += Integer.highestOneBit(ch) ^ c;
                else
                    a -= c * a ^ seed * t;
            }
            b = t - ((ch + a) * 181 + (t + c));
        }
        // The result is rotateLeft(b, 7) ^ a ^ c.
        return Integer.rotateLeft(b, 7) ^ a ^ c;
    }

    public int mixWithShifts(int v) {
        int a = seed ^ v;
        int c = 573550584;
        int b = Integer.reverseBytes(a) ^ 0x222FAFF8;
        // a and b do not change in the loop, so c ends as rotateRight(b, a & 31).
        for (int i = 0; i < 3; i++)
            c = Integer.rotateRight(b, a & 0x1F);
        int t = b + (a + c);
        int u = t - (((a | c) ^ a & 0xF9) - (Integer.bitCount(t) ^ c));
        int r = 4;
        int shift;
        do {
            shift = c & 0x1F;
            // The rotation by c & 31 leaves c unchanged whenever the low five bits of c are zero,
            // because the amount is then 0, and also when c is 0 or -1.
            if (Integer.rotateLeft(c, shift) == c)
                a = (Integer.highestOneBit(a) ^ c) - (a + seed);
            else
                a = a ^ Integer.lowestOneBit(u) ^ a + c;
        } while (--r > 0);
        // shift is the value from the last pass of the loop above.
        int w = v * u + Integer.rotateRight(u, shift);
        // Reads as (c * seed - (w >>> (seed & 31))) ^ (rotateLeft(c, 31) + w).
        return c * seed - (w >>> (seed & 0x1F)) ^ Integer.rotateLeft(c, 31) + w;
    }
}
