/*
 * Provides deterministic mixers that turn ints, longs, doubles, bytes, strings, arrays, matrices
 * and string maps into hashed, scrambled, bucketed, counted, split or sorted results. Each method
 * copies the public seed into a few local int registers, sometimes with an extra key or count
 * argument. It walks its input in a fixed order, updates those registers, and derives each output
 * element or the final value from them. Inputs are capped before the walk: 32 array elements, 64
 * characters, 16 rows by 16 columns, or 64 generated values, and null inputs act as empty. No
 * method assigns seed or any other field, so calls do not affect one another, and only scrambleInt
 * reaches outside the class, through HashMixer10.
 */
package app.hash12;

import app.hash75.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer8 {

    /**
     * Final, so the constructor fixes it once for the life of the instance.
     */
    public final long baseKey;

    /**
     * Public and mutable: every method copies it at the start of a call and re-reads it inside its
     * loops, so changing it between calls changes every result; no method here assigns it.
     */
    public int seed = 154850;

    /**
     * Only fixes baseKey; seed keeps its initializer value, so two new instances mix identically
     * until someone changes seed.
     */
    public HashMixer8() {
        baseKey = 305999113L;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input's iteration order. The new key is
     * prefix + original key + a hex suffix taken from the running state, and the value is passed
     * through String.valueOf. A null map returns an empty map, a null prefix counts as empty, and
     * a null key or value becomes the text "null". The state carries from entry to entry, so a
     * key's suffix depends on every key before it. If two generated keys match, the later put
     * replaces the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x123d303c;
        int b = 305999932;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            // The shift count is the low five bits of s, the same mask Java applies to int shifts;
            // the key hash enters byte-reversed, so its low bits reach the top of the word.
            s = (s << (s & 31)) - (Integer.reverseBytes(kh) ^ a);
            a = a - (s - kh ^ (s + kh) * 785) + Integer.rotateRight(b, s & 31);
            for (int i = 0; i < 4; i++) {
                a = a + a;
                // b ^ seed stays fixed during these four passes while a doubles each time, so
                // lowestOneBit(a) climbs one bit per pass until a wraps to zero.
                s ^= (Integer.lowestOneBit(a) ^ s) ^ (b ^ seed);
            }
            b += (seed + b) * 819;
            // Precedence makes this (rotateLeft(b, 15) + a) ^ s; toHexString prints the unsigned
            // form, so a negative result adds eight digits (-1 becomes ffffffff) while small
            // positives add fewer.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 15) + a ^ s);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, reading that
     * prefix from its last character back to its first, so output position 0 comes from input
     * position len - 1. Each output character depends on every character read before it, through
     * m, n and s. A null input is treated as empty and gives an empty string.
     */
    public String hashString(String input) {
        int s = seed;
        int m = Integer.reverseBytes(s) ^ 0x123d2ec7;
        int n = 305999559;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For a 100-character input, output is built from indices 63 down to 0, and characters
            // 64 to 99 never take part.
            char c = input.charAt(len - 1 - i);
            // Because & binds tighter than ^, this is n ^= (m | c) ^ (m & 0x15a).
            n ^= (m | c) ^ m & 0x15a;
            for (int j = 0; j < 4; j++) {
                n += (seed | s) ^ s & 0x2a;
                m ^= s << (j & 31);
            }
            // parts is filled fresh for each character and consumed in order by the loop below,
            // where each pass also feeds the previous m back in, so reordering the slots changes
            // the result.
            int[] parts = new int[4];
            int x0 = (m + c) * 123;
            m += Integer.reverseBytes(c) ^ m ^ m * x0;
            int x1 = x0 ^ x0 >> (seed & 31);
            parts[0] = x1 * m;
            parts[1] = (m | n) ^ m & 0xee;
            parts[2] = (seed | n) ^ n & 0x2fe;
            parts[3] = m * c;
            for (int j = 0; j < 4; j++) {
                m = parts[j] * n - m * x1;
            }
            s = Integer.rotateLeft(x1, c & 31) + (Integer.bitCount(c) ^ m);
            // Masking with 63 leaves 0 to 63, and adding 32 maps that onto characters 32 (space)
            // through 95 (underscore); a masked value of 1 yields '!'.
            char out = (char) (((Integer.rotateLeft(n, 8) ^ s ^ m) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Combines two ints and seed into one int in straight-line arithmetic with one fixed two-pass
     * loop; every overflow simply wraps.
     */
    public int mixInts(int a, int b) {
        int t = Integer.reverse(b ^ a ^ seed) ^ 0x123d2d5a;
        // An arithmetic shift by 26 keeps only the top six bits with the sign, so u starts between
        // -32 and 31.
        int u = t >> 26;
        int z = 305999194;
        // Runs exactly twice, with i equal to 2 and then 1, and i enters the update of u.
        for (int i = 2; i > 0; i--) {
            z = z + Integer.rotateRight(u, a & 31);
            u = u + (u + i - t * u);
        }
        // Reads as t + ((a | t) ^ (t & 0x20f) ^ (z ^ t)), since & is applied before ^.
        int v = t + ((a | t) ^ t & 0x20f ^ (z ^ t));
        u = u - (z - u);
        t = u - ((u + z) * 161 ^ v >>> (v & 31));
        int s = seed ^ t;
        // Subtraction binds tighter than ^, so this is t ^ (rotateLeft(z, 24) - s).
        return t ^ Integer.rotateLeft(z, 24) - s;
    }

    /**
     * Builds one printable character per input character for up to the first 64 characters. The
     * character values never reach x, y or s, so the output is fixed by seed and the capped length
     * alone. A null input gives an empty string.
     */
    public String scrambleString(String input) {
        int s = seed;
        int x = Integer.reverseBytes(s);
        x = x ^ 0x123d3004;
        int y = 305999876;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            Integer.bitCount(input.charAt(i));
            Integer.reverseBytes(y);
            // Three rounds mix y with a copy of itself rotated by the low five bits of seed and
            // with seed's highest set bit.
            for (int j = 0; j < 3; j++) {
                y ^= Integer.rotateLeft(y, seed & 31) ^ (Integer.highestOneBit(seed) ^ y);
            }
            int tmp = x ^ Integer.rotateLeft(x, y & 31);
            // The branch depends only on how the evolving s compares with y, so a different seed
            // can take a different path from the very first character.
            if ((Integer.reverse(seed) ^ s) < y) {
                y -= (Integer.lowestOneBit(y) ^ y) - (y << (s & 31));
                s -= ((tmp | y) ^ tmp & 0x118) + (y ^ y);
            } else {
                y = y + (s + y) * 335;
            }
            int d = s - (y ^ y);
            x = tmp ^ (d + y) * 751;
            s = d ^ x - d;
            // Precedence gives ((rotateLeft(y, 8) + x) ^ s) & 63, which plus 32 lands in space
            // through underscore.
            char out = (char) (((Integer.rotateLeft(y, 8) + x ^ s) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 inputs to a mixed int, then orders those mixed values (not the
     * inputs) with a selection sort. Each mixed value depends on the input at its position and,
     * through s, h and m, on all earlier positions, so the same value at another index mixes
     * differently. A null array gives an empty result.
     */
    public int[] sortInts(int[] in, boolean ascending) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x123d2de0;
        int m = 305999328;
        // Elements after index 31 are ignored, and the result length equals this capped count.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int p = s * h;
            int q = m ^ p - (seed + s);
            // sel picks which formula produces w below; only its low two bits are kept.
            int sel = (h + h) * 411 & 3;
            int w;
            if (sel != 0) {
                w = h ^ (sel != 1 ? Integer.rotateLeft(h, s & 31) : p ^ q * h);
            } else {
                w = h - (h + v ^ s + q);
            }
            // (v | w) ^ (w & 0x124) brings the input value into s, and s in turn drives every
            // later element.
            s = Integer.rotateRight(q, s & 31) ^ ((v | w) ^ w & 0x124);
            int r = w + q * s;
            h = r - ((Integer.reverse(seed) ^ q) + (s + r));
            m = q + ((s >> (seed & 31)) - (q >>> (seed & 31)));
            Integer.rotateRight(h, h & 31);
            Integer.bitCount(s);
            for (int j = 0; j < 4; j++) {
                s = ((m | m) ^ m & 0x10f) - (s ^ Integer.bitCount(h));
            }
            // Evaluates as (rotateLeft(m, 22) - h) ^ s.
            out[i] = Integer.rotateLeft(m, 22) - h ^ s;
        }
        // selection sort; the flag picks the smallest value first
        int i = 0;
        // Each outer pass finds the extreme of out[i..n-1] and swaps it into slot i, at most
        // n(n-1)/2 comparisons, 496 for n = 32. For {5, 2, 9} with ascending true, pass 0 finds 2
        // at index 1 and swaps to {2, 5, 9}; later passes change nothing.
        while (i < n) {
            int minIdx = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of equal candidates; with ascending false the
                // largest value is chosen first.
                boolean swap = ascending ? out[j] < out[minIdx] : out[j] > out[minIdx];
                if (swap) minIdx = j;
            }
            // The swap runs even when minIdx equals i, where it leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[minIdx];
            out[minIdx] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings in a LinkedHashMap that keeps first-seen order. Each key
     * is the trimmed string plus a hex suffix from 0 to 1f taken from the running state. A null
     * array gives an empty map, and a null element is counted as the empty string plus suffix.
     * Equal strings share a count only when their suffixes also match, and a suffix depends on
     * everything before it.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int s = seed;
        int h = 305999162;
        int b = Integer.reverse(s) ^ 0x123d2d3a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s0 = input[i];
            // A null element contributes a hash of 0 to the state instead of throwing.
            int k = s0 == null ? 0 : s0.hashCode();
            int t = h - k - Integer.rotateLeft(b, b & 31);
            int u = t + h * seed;
            h = h - seed * s;
            b = u + (s - h ^ (h ^ s));
            s = s ^ Integer.rotateLeft(b, s & 31);
            // Only the low two bits of the byte-reversed hash xor h are kept, so z is 0 to 3 and
            // picks one of the updates below.
            int z = (Integer.reverseBytes(k) ^ h) & 3;
            switch (z) {
                case 0:
                    h = (b + b) ^ h;
                    break;
                case 1:
                    b = Integer.bitCount(h) ^ h;
                    break;
                case 2:
                    b = (b | h) ^ b & 0xd6;
                    break;
                default:
                    h = (z != 3 ? s - b : Integer.rotateLeft(b, k & 31) ^ h - h) ^ h;
            }
            String raw = input[i];
            String base = raw == null ? "" : raw.trim();
            // The & 31 keeps 0 to 31, printed as 0 through 1f, so " a " with a value of 26 becomes
            // the key a1a.
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 22) - b ^ s) & 31);
            Integer c = map.get(key);
            // Starts a key at 1 on first sight and otherwise adds 1 to its stored count.
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Returns a new array with one scrambled byte for each of the first 32 input bytes, starting
     * from key ^ seed, so changing either gives a different stream. Each output byte depends on
     * all earlier input bytes through s. A null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int s = key ^ seed;
        int h = Integer.reverseBytes(s) ^ 0x123d305d;
        int m = 305999965;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            m = m + (m + seed) * 65;
            // b is sign-extended to int, so a byte of 0xFF adds -1 here rather than 255.
            s = s + (s + b);
            // Parsed as (m - seed) & 3, so the selector is always 0 to 3 and picks one of the four
            // updates.
            switch (m - seed & 3) {
                case 0:
                    s = s ^ Integer.rotateRight(s, s & 31);
                    break;
                case 1:
                    s = s + (m + m) * 813;
                    break;
                case 2:
                    m = m + (b ^ m);
                    break;
                default:
                    s = s + m;
                    s = s ^ (m + h);
            }
            h = (h ^ ((s | s) ^ s & 0xf2)) - m;
            // The cast keeps only the low eight bits of (rotateLeft(m, 8) - h) ^ s.
            out[i] = (byte) (Integer.rotateLeft(m, 8) - h ^ s);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n of 0 or less gives an empty list and n of 100 gives
     * 64 values. n is also folded into the starting state, so the first 5 values of a request for
     * 10 come from a different start than a request for 5.
     */
    public List<Long> generateLongs(int n) {
        int s = seed ^ n;
        int h = 305999660;
        int a = Integer.bitCount(s) ^ 0x123d2f2c;
        List<Long> list = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int t = a ^ (a ^ h);
            // Rotates h by the low five bits of seed and subtracts a multiple of h + t, carrying
            // the previous h forward.
            h = Integer.rotateLeft(h, seed & 31) - (h + t) * 421;
            for (int j = 0; j < 2; j++) {
                h = h ^ Integer.rotateLeft(h, h & 31) ^ Integer.rotateRight(t, s & 31);
            }
            for (int j = 0; j < 2; j++) {
                s = s - (h + h);
                h = h + (s >>> (h & 31));
            }
            a = t & 0x226 ^ (t | t);
            s = s ^ (h - i);
            // Packs a mixed int into the upper 32 bits and h into the lower 32. The & 0xFFFFFFFFL
            // mask stops a negative h from sign-extending and filling the upper half with ones.
            long val = ((long) (Integer.rotateLeft(h, 28) - a ^ s) << 32) ^ (h & 0xFFFFFFFFL);
            list.add(val);
        }
        return list;
    }

    /**
     * Counts the first 32 strings under their trimmed text plus a hex suffix from 0 to 1f, keeping
     * first-seen order. The suffix comes from s, position and mix, which advance once per element
     * without reading the string, so seed and the element's index set it. A null array gives an
     * empty map, and a null element counts as the empty string.
     */
    public Map<String, Integer> tallyStrings(String[] input) {
        int s = seed;
        Integer.reverse(s);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        int position = 305999437;
        for (int i = 0; i < n; i++) {
            String str = input[i];
            if (str != null) {
                str.hashCode();
            }
            int temp = Integer.bitCount(position) ^ position;
            for (int j = 4; j > 0; j--) {
                // The condition holds only when temp is 0, since xoring in the lowest set bit of
                // any non-zero temp changes s. Otherwise temp - temp, zero, is xored in and
                // position stays as it was for all four rounds.
                position = position ^ ((Integer.lowestOneBit(temp) ^ s) == s
                        ? s << (s & 31) ^ Integer.rotateRight(s, s & 31)
                        : temp - temp);
            }
            int mix = temp - ((s + temp) * 265 + position * temp);
            s = s ^ ((s + s) * 699);
            position = Integer.bitCount(s) ^ s ^ (seed + mix) * 921;
            String base = input[i];
            String clean = base == null ? "" : base.trim();
            // Suffix is (s ^ (rotateLeft(position, 3) - mix)) & 31, printed as 0 to 1f.
            String finalKey = clean + Integer.toHexString((s ^ Integer.rotateLeft(position, 3) - mix) & 31);
            Integer count = result.get(finalKey);
            result.put(finalKey, count == null ? 1 : count + 1);
        }
        return result;
    }

    /**
     * Returns a long packed from state that is advanced once per element of the first 32, visiting
     * them from the last of that range back to the first. A null or empty array returns the
     * packing of the initial state.
     */
    public long mixLongs(long[] data) {
        int s = seed;
        int h = Integer.reverseBytes(s);
        int m = 305999366;
        int l = h ^ 0x123d2e06;
        int r = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < r; i++) {
            long v = data[r - 1 - i];
            int t = s - ((seed | l) ^ l & 0x1a7);
            s = t ^ (l ^ m ^ (Integer.reverseBytes(l) ^ t));
            // Only the default branch changes l, and seed is fixed, so if the first element takes
            // case 0, 1 or 2, every later element takes that same case.
            switch ((l ^ seed) & 3) {
                case 0:
                    s = s + (s >> (m & 31) ^ Integer.rotateRight(s, s & 31));
                    break;
                case 1:
                    m = m - Integer.rotateLeft(m, seed & 31);
                    break;
                case 2:
                    s = (s + s) * 887 ^ (seed + m) * 933;
                    break;
                default:
                    l = l + s;
            }
            m = m ^ (s * l - l * m);
        }
        // Upper half is (rotateLeft(m, 13) - l) ^ s; lower half is m masked to 32 unsigned bits.
        return ((long) (Integer.rotateLeft(m, 13) - l ^ s) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints with seed in straight-line steps: a switch on (m ^ a) & 3 adjusts m or h,
     * three fixed rounds update p or q, and the result combines h, p and q.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int h = 305999645;
        int m = Integer.reverseBytes(s) ^ 0x123d2f1d;
        int mask = 0x123d2f1d | m;
        int x = s ^ (mask ^ 0x1c);
        // The selector is masked to 0..3, so each value has its own case; case 1 leaves h and m as
        // they were.
        switch ((m ^ a) & 3) {
            case 0:
                m = mask ^ 4;
                break;
            case 1:
                break;
            case 2:
                h = 305999645 + 305999645 * a;
                break;
            case 3:
                h = 305999645 - x + ((0x123d2f1d | x) ^ 0x304);
                break;
            default:
                m = m ^ (x * m);
        }
        int p = m - a;
        int q = m ^ (m + a) * 905 + Integer.rotateLeft(p, seed & 31);
        for (int i = 0; i < 3; i++) {
            // Tested afresh on each of the three rounds; the else branch changes q, so later
            // rounds can switch branches.
            if ((q + seed) * 865 <= 13) {
                p = Integer.rotateRight(h, p & 31) + (q - a);
            } else {
                q = q + (Integer.lowestOneBit(seed) ^ q);
            }
        }
        // Evaluates as (rotateLeft(h + (p + q + (q + q) * 897), 9) + q) ^ p.
        return Integer.rotateLeft(h + (p + q + (q + q) * 897), 9) + q ^ p;
    }

    /**
     * Emits one character from space to underscore for each of the first 64 characters, read front
     * to back, with s, h and t carrying every earlier character into later outputs. A null input
     * yields an empty string.
     */
    public String hashChars(String str) {
        int s = seed;
        int h = 0x123d2ec1 ^ Integer.bitCount(s);
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // This term uses only c's highest and lowest set bits, so it cannot tell 'a' (0x61)
            // from 'q' (0x71); the full value of c enters on the next line.
            int t = (Integer.highestOneBit(c) ^ s)
                    - ((Integer.lowestOneBit(c) ^ s) - Integer.rotateLeft(h, seed & 31));
            int u = s + (c * t ^ ((seed | s) ^ s & 0x3cb));
            s = u ^ (u >>> (t & 31)) - h * t;
            // The i2-- > 0 form runs the body four times, with i2 from 3 down to 0.
            for (int i2 = 4; i2-- > 0; ) {
                h = h - (((seed | s) ^ s & 0x168) - (Integer.lowestOneBit(t) ^ h));
            }
            for (int i2 = 4; i2-- > 0; ) {
                t = t ^ ((Integer.bitCount(s) ^ s) + (t ^ seed));
                s = (s ^ seed) + ((t | h) ^ t & 0x1a);
            }
            h = Integer.bitCount(h) ^ s;
            // Six low bits of (rotateLeft(t, 26) - h) ^ s, lifted by 32 into the printable range.
            int val = (Integer.rotateLeft(t, 26) - h ^ s) & 63;
            sb.append((char) (val + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as rekeyMap: entries are copied in input iteration order to prefix + key + a
     * hex suffix, with values through String.valueOf. A null map gives an empty map, a null prefix
     * counts as empty, and colliding generated keys keep the last value; only the state update
     * differs.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int h = Integer.reverseBytes(s);
        int a = h ^ 0x123d2fc3;
        int b = 305999811;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int i = 0;
            while (i < 3) {
                // Compares b shifted by the low five bits of s with b itself; a shift that pushes
                // a set bit into the sign position makes the result smaller and takes the xor
                // branch.
                if ((b << (s & 31)) < b) {
                    b ^= a ^ a ^ s - seed;
                } else {
                    b += ((s + i) * 629);
                }
                i++;
            }
            // The inner s terms cancel, leaving kh + b + s, so the key hash enters t directly.
            int t = s - (s - kh - (b + s));
            for (int j = 4; j > 0; j--) {
                if ((b - t) == a) {
                    a ^= ((a + a) * 447);
                } else {
                    b += Integer.bitCount(j) ^ t;
                }
            }
            b += Integer.bitCount(kh) ^ a;
            s = t ^ (Integer.reverseBytes(b) ^ b) - t * a;
            a += s ^ s;
            // Suffix value is (rotateLeft(b, 22) - a) ^ s, printed unsigned in hex.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 22) - a ^ s);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, front to back, into a packed long. Each element enters the
     * state through its folded 32-bit form. A null array returns the packing of the starting
     * state.
     */
    public long mixLongArray(long[] data) {
        int s = seed;
        int h = 305999760;
        int a = Integer.bitCount(s) ^ 0x123d2f90;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Xors the high half into the low half and keeps the low 32 bits, so
            // 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ (v >>> 32));
            s = s + (Integer.bitCount(s) ^ h);
            int b = h ^ seed ^ (a ^ seed);
            // a * s & 3 picks the update; only case 1 changes b before b feeds h below.
            switch (a * s & 3) {
                case 0:
                    s = b + seed ^ b + a;
                    break;
                case 1:
                    b = b + ((s | seed) ^ s & 0xc6);
                    break;
                default:
                    s = s - ((s | b) ^ s & 0x3c7);
            }
            // Evaluates as b + ((b - seed) ^ (b * folded)) + (folded + a).
            h = b + (b - seed ^ b * folded) + (folded + a);
        }
        return ((long) (Integer.rotateLeft(h, 16) - a ^ s) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns one long for each of the first 32 ints as a running total: out[i] is out[i - 1]
     * minus a value packed from the state after element i. Every entry therefore depends on all
     * inputs up to its index. The total starts at 0 and wraps silently on long overflow; a null
     * array gives an empty result.
     */
    public long[] hashInts(int[] ints) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x123d2ffe;
        int b = 305999870;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // Reads as s ^ ((highestOneBit(b) ^ a) - (s + s) * 845), since subtraction binds
            // before ^.
            int p = s ^ (Integer.highestOneBit(b) ^ a) - (s + s) * 845;
            int q = Integer.lowestOneBit(v) ^ p;
            int r = b + (q - (p + seed));
            int u = r ^ (a ^ r);
            int t = p ^ (p * u ^ (p ^ seed));
            b = u + (t + u + ((u | v) ^ u & 0x3d4));
            switch (a * b & 3) {
                case 0:
                    a = a - (a ^ seed);
                    break;
                case 1:
                    t = t << (seed & 31);
                    break;
                case 2:
                    b = b ^ ((b | b) ^ b & 0x34 ^ t - v);
                    break;
                case 3:
                    b = b - (((b | b) ^ b & 0x36b) - t * v);
                    break;
                default:
                    a = a + (Integer.highestOneBit(a) ^ t);
            }
            // Taken only when a - seed equals the element itself; the shift then uses the
            // element's low five bits.
            if (a - seed == v) {
                a = a ^ ((b | b) ^ b & 0x2b0);
                s = t - (a << (v & 31));
            } else {
                s = t ^ t * b;
            }
            // The packed value is subtracted from the total; its lower half is b masked so it
            // cannot sign-extend into the upper half.
            acc -= ((long) (Integer.rotateLeft(b, 12) + a ^ s) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |a| and |b| after each is raised by a state-derived
     * amount from 1 to 256, then xors it with a mix of the state. Working in long avoids overflow:
     * Math.abs on the widened value turns Integer.MIN_VALUE into 2147483648 instead of leaving it
     * negative.
     */
    public long modGcd(int a, int b) {
        int key = a ^ b ^ seed;
        int x = Integer.bitCount(key) ^ 0x123d2ed6;
        int y = 1555902166;
        y = y + (key - key);
        // Shift counts are the low five bits of seed and of y, so each term is an arithmetic shift
        // by 0 to 31.
        int z = x - (y >> (seed & 31) ^ x >> (y & 31));
        int w = y + z + Integer.rotateLeft(z, z & 31);
        if (y + y <= w) {
            int t = y ^ (y * z ^ Integer.rotateLeft(y, a & 31));
            y = t - (((t | w) ^ t & 0x118) - (Integer.reverseBytes(w) ^ z));
        } else {
            z = z ^ (y ^ a ^ (y + a) * 957);
        }
        for (int i = 2; i > 0; i--) {
            int t = z + y + (y - w);
            w = t - (((t | z) ^ t & 0x3d9) + (z ^ y));
        }
        // Both operands end up at least 1, so the loop never starts on a zero and returns a
        // divisor of at least 1.
        long lx = Math.abs((long) a) + (w & 0xFF) + 1L;
        long ly = Math.abs((long) b) + (y & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Each pass moves (lx, ly) to (ly, lx % ly). Starting from 12 and 18 the pairs run
            // (18, 12), (12, 6), (6, 0), and the zero then returns res, 6.
            long res = lx;
            lx = ly;
            if (lx == 0L) {
                // The mask is w ^ (rotateLeft(y, 28) - z), widened with sign extension before the
                // xor, so a negative mask also flips the upper 32 bits of the divisor.
                return res ^ (w ^ Integer.rotateLeft(y, 28) - z);
            }
            ly = res % lx;
        }
    }

    /**
     * Folds up to the first 32 longs into a packed long, visiting them from the last of that range
     * back to the first. An element's folded 32-bit form enters only when the branch condition
     * holds. A null array returns the packing of the starting state.
     */
    public long foldLongs(long[] data) {
        int s = seed;
        int h = 305999261;
        int a = Integer.bitCount(s) ^ 0x123d2d9d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // data[n - 1 - i] walks the capped range backwards, so for 40 elements the order is
            // indices 31 down to 0.
            long v = data[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            a = a ^ ((s | a) ^ s & 0xcf);
            Integer.lowestOneBit(h);
            Integer.rotateRight(a, a & 31);
            for (int j = 0; j < 4; j++) {
                a = (seed | s) ^ s & 0x1ba;
            }
            int t = h ^ Integer.rotateLeft(a, s & 31);
            h = t + (t + s);
            // The multiply by 81 wraps on overflow, so the test compares wrapped values, not the
            // true product.
            if ((s + a) * 81 >= s) {
                s = s - ((s ^ s) + (folded + s));
                h = h - ((s >>> (a & 31)) - (h - seed));
            } else {
                s = s - (a + h);
            }
        }
        // Upper half is rotateLeft(h, 28) ^ s ^ a; lower half is h read as unsigned.
        return ((long) (Integer.rotateLeft(h, 28) ^ s ^ a) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Like hashInts, returns a running total for each of the first 32 ints, each entry being the
     * previous one minus a packed value, so out[i] reflects every input up to i. A null array
     * gives an empty result.
     */
    public long[] mixIntsToLongs(int[] src) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x123d2fb3;
        int b = 305999795;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int p = b + (Integer.reverse(seed) ^ x ^ (Integer.bitCount(v) ^ s));
            // The rotation count is (x + ((seed + s) ^ ((s | v) ^ (s & 0x1e8)))) & 31, because &
            // binds looser than +.
            s = s - (s + p - Integer.rotateRight(s, x + (seed + s ^ ((s | v) ^ s & 0x1e8)) & 31));
            int q = p + (p + p + s * p);
            int r = (seed + s) * 825;
            int u = q - (Integer.lowestOneBit(s) ^ q);
            // Takes the first branch unless v * u wraps to exactly 30; there u's own low five bits
            // set the shift.
            if (v * u != 30) {
                int shift = u & 31;
                Integer.rotateRight(s, shift);
                b = (u >> shift) + (u + seed) * 731;
            } else {
                b = u - (r - s ^ s + s);
            }
            x = (seed + s) * 727;
            // (rotateLeft(b, 4) + x) ^ s fills the upper half and b the lower, and the packed
            // value is subtracted from the total.
            acc -= ((long) (Integer.rotateLeft(b, 4) + x ^ s) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one printable character per character of the first 64, but only the count of
     * characters reaches the state. Any two inputs of equal capped length therefore give the same
     * string for a given seed. Null gives an empty string.
     */
    public String weighString(String s) {
        int h = seed;
        int x = 305999243;
        int y = Integer.bitCount(h) ^ 0x123d2d8b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            // Parses as y + ((x ^ seed) ^ (x + seed)), since + binds before ^.
            int t = y + (x ^ seed ^ x + seed);
            int u = x ^ (t + h) * 917 + ((h | t) ^ h & 0x65);
            h = h + (u + u - h * u);
            int w = u ^ h * u + (t >>> (seed & 31));
            int z = t - h ^ seed + w;
            x = w - (z - z ^ Integer.rotateLeft(z, z & 31));
            y = z - (seed + z) * 965;
            // (rotateLeft(x, 13) - y) ^ h, cut to six bits, then lifted by 32.
            int val = (Integer.rotateLeft(x, 13) - y ^ h) & 63;
            sb.append((char) (val + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed into one int. Two rounds grow x by self-shift and seed multiples, four
     * rounds fold x into z, and the result joins h, z and x.
     */
    public int mixPairTwo(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.reverse(h) ^ 0x123d2f27;
        int y = seed;
        x = x + (x + y) * 673;
        h = h ^ (x + y + (h + x));
        Integer.bitCount(y);
        for (int i = 0; i < 2; i++) {
            // x shifts by its own low five bits, so a value whose low bits are 31 moves its lowest
            // bit to the sign position.
            x = (x << (x & 31)) + (seed * x);
        }
        int z = ((x | x) ^ x & 0x2b1) + (305999655 - (Integer.bitCount(h) ^ h) - x);
        // Counts i from 3 down to 0, and (x | i) brings that count into z.
        for (int i = 4; i-- > 0; ) {
            x = x ^ (x + x);
            z = z ^ (z >>> (x & 31) ^ ((x | i) ^ x & 0x39));
        }
        // Evaluates as h ^ (rotateLeft(z, 18) + x).
        return h ^ Integer.rotateLeft(z, 18) + x;
    }

    /**
     * Returns min(64, max(0, n)) longs, each packing a mixed int above s. n also seeds h, so
     * different counts start from different states. j steps down from max - 1 to 0 as values are
     * emitted.
     */
    public List<Long> generateSequence(int n) {
        int h = seed ^ n;
        int k = Integer.reverse(h);
        int m = k ^ 0x123d2f91;
        int s = 305999761;
        List<Long> out = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int j = max - 1 - i;
            int t = s - (m + s - h * m);
            int a = 2;
            // The do-while runs its body exactly twice, with a at 2 and then 1, and a enters the
            // else branch.
            do {
                int u = m + t;
                if (u * 669 == h) {
                    t = t ^ Integer.lowestOneBit(seed);
                } else {
                    h = h - (u * 511 ^ t - a);
                }
            } while (--a > 0);
            int w = h ^ (Integer.lowestOneBit(j) ^ m) + (h + j) * 467;
            s = (w + j) * 891;
            h = w - (s - w - (w - j));
            int outVal = Integer.rotateLeft(s, 10) + m ^ h;
            // outVal is widened with sign extension, but shifting up 32 discards those extension
            // bits; s is masked so only its own 32 bits fill the lower half.
            out.add(((long) outVal << 32) ^ (s & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes one int with seed through four rounds that trade values between g and y, then a step
     * that treats n of 0 separately, and returns a rotated blend of w, z and r.
     */
    public int mixInt(int n) {
        int g = seed ^ n;
        int x = Integer.bitCount(g) ^ 0x123d2d71;
        int y = Integer.rotateLeft(305999217, g & 31)
                + Integer.rotateRight(x ^ (g * n ^ 305999217 + x), n & 31);
        for (int i = 0; i < 4; i++) {
            g = g ^ (y - seed);
            y = (y + seed) * 615 ^ (g + 305999217) * 803;
        }
        int t = Integer.bitCount(305999217) ^ g;
        int z = y + (t - y * seed);
        int w;
        // When n is 0, w comes from g and u, where u reduces to g; any other n uses g * z + (z -
        // n).
        if (n == 0) {
            int u = 305999217 - (305999217 - g);
            w = (g | u) ^ g & 0x1d6 ^ (seed + u) * 651;
        } else {
            w = g * z + (z - n);
        }
        int r = g - ((g | z) ^ g & 0x365);
        // The rotated value is w ^ (((z | w) ^ (z & 0x27e)) + (n + z)), turned left 27 bits before
        // the final xors.
        return Integer.rotateLeft(w ^ ((z | w) ^ z & 0x27e) + (n + z), 27) ^ r ^ z;
    }

    /**
     * Produces one printable character per character of the first 64, but the characters never
     * enter key, a or b, so only seed and the capped length shape the output. Null is treated as
     * empty.
     */
    public String scrambleStringAlt(String s) {
        int key = seed;
        int a = Integer.reverse(key) ^ 0x123d2e91;
        int b = 305999505;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            key = key ^ (key - key - key * a);
            Integer.rotateLeft(key, a & 31);
            for (int j = 0; j < 4; j++) {
                // Applied four times with key and b fixed, so seed * b is the same each round and
                // only a's own bits change the result.
                a = a ^ ((a | key) ^ a & 0x3c ^ seed * b);
            }
            Integer.reverse(a);
            int tmp = (b | key) ^ b & 0x174;
            b = b ^ ((seed + b) * 353);
            a = tmp ^ (Integer.bitCount(key) ^ b ^ key + key);
            // ((rotateLeft(b, 21) + a) ^ key) & 63, moved up by 32 into space through underscore.
            char c = (char) (((Integer.rotateLeft(b, 21) + a ^ key) & 63) + 32);
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0 to 14 in a TreeMap, so iteration
     * visits keys in ascending order and only keys that received a value appear. Each stored entry
     * is the input xored with the state a at that step, not the input itself. Within a bucket,
     * entries keep input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int s = seed;
        int y = 305999133;
        int a = Integer.reverseBytes(s) ^ 0x123d2d1d;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = s ^ y ^ ((y | a) ^ y & 0x2f);
            Integer.rotateRight(t, t & 31);
            for (int j = 0; j < 3; j++) {
                y = y - (a + a) * 781;
            }
            s = t - (y + v);
            int sq = y * y;
            // highestOneBit(y) ^ y clears y's top set bit, so the test holds only when y is 0.
            if ((Integer.highestOneBit(y) ^ y) == y) {
                y = y ^ sq;
                sq = sq ^ ((seed | y) ^ y & 0x34d);
            } else {
                y = s ^ v;
            }
            a = sq + (s + sq);

            // Clearing the sign bit keeps h from 0 to 2147483647, so h % 15 is never negative; an
            // h of 47 gives key 2.
            int h = (Integer.rotateLeft(y, 9) - a ^ s) & 0x7fffffff;
            int key = h % 15;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(key, list);
            }
            // Stores v ^ a with the a just computed, so recovering v needs that same a.
            list.add(v ^ a);
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |h| + 1. Every
     * output keeps the input's sign, zero stays zero, NaN stays NaN and infinities stay infinite.
     * The multiply runs before the divide, so a finite value near Double.MAX_VALUE can overflow to
     * infinity. Only the low 32 bits of each IEEE bit pattern reach the state.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int k = 305999337;
        int h = Integer.bitCount(s) ^ 0x123d2de9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the bit pattern, the lower part of the mantissa;
            // for 1.0 these bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = k ^ (k + h) * 679 + (k - k);
            int m = 3;
            do {
                // The do-while runs three times, with m going 3, 2, 1.
                if ((t + t) * 615 != m) {
                    s = s ^ ((s ^ h) + Integer.rotateRight(t, h & 31));
                } else {
                    s = s - (seed ^ s);
                }
            } while (--m > 0);
            int[] parts = new int[3];
            s = s ^ ((Integer.bitCount(s) ^ s) - (h + h));
            k = t + (s ^ h ^ t << (t & 31));
            parts[0] = (bits | h) ^ h & 0x24;
            parts[1] = Integer.bitCount(seed) ^ h;
            parts[2] = (h | k) ^ h & 0x382;
            for (int j = 0; j < 3; j++) {
                s = s - ((parts[j] ^ k) + (k ^ h));
            }
            // Masking with 0x7f gives 0 to 127, so the factor is 1.0 to 128.0. The divisor uses h
            // as a double, so even Integer.MIN_VALUE gives 2147483649.0 instead of overflowing.
            double factor = ((Integer.rotateLeft(k, 13) + h ^ s) & 0x7f) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with seed in straight-line arithmetic, with no loops or branches.
     */
    public int mixIntPair(int a, int b) {
        int s = b ^ a ^ seed;
        int m = Integer.reverse(s) ^ 0x123d2d29;
        int h = Integer.rotateRight(m, s & 31) - ((s + s) * 683);
        int p = (h + h) * 565 - ((m | a) ^ m & 0x129);
        int q = (Integer.reverse(m) ^ p) + ((a | 0x123d2d29) ^ 0x29);
        int r = Integer.reverse(seed) ^ q;
        // Reads as rotateLeft(r + (rotateLeft(q, q & 31) + r * r), 18) ^ (p + (p ^ q)) ^ q.
        return Integer.rotateLeft(r + (Integer.rotateLeft(q, q & 31) + r * r), 18) ^ p + (p ^ q) ^ q;
    }

    /**
     * Sends n through HashMixer10.mixSingle on a freshly created instance and mixes the returned
     * value with seed, so n affects the result only through that value. Four rounds and a branch
     * on s and t then form the final int.
     */
    public int scrambleInt(int n) {
        int mixed = new HashMixer10().mixSingle(n);
        int key = seed ^ mixed;
        int r = Integer.reverse(key) ^ 0x123d2ecf;
        int shift = key & 31;
        int s = 0x123d2ecf ^ Integer.rotateLeft(305999567, shift) - Integer.rotateRight(305999567, mixed & 31);
        int t = r - ((Integer.reverse(mixed) ^ s) + (s - r));
        for (int i = 4; i-- > 0; ) {
            // Each of the four rounds compares seed ^ key with the current s, so rounds may
            // alternate between shrinking s by t * t and growing it by (t + t) * 241.
            s = (seed ^ key) < s ? s - (t * t) : s + (t + t) * 241;
        }
        int w;
        if ((Integer.lowestOneBit(s) ^ t) > t) {
            t = t - (s - s);
            w = key + (Integer.rotateLeft(t, shift) ^ s << (s & 31));
        } else {
            w = key - ((Integer.lowestOneBit(seed) ^ t) + (key >>> shift));
        }
        int p = seed + t - (Integer.highestOneBit(t) ^ w);
        int q = t - (w >>> (seed & 31) ^ (p + p) * 737);
        // Evaluates as (rotateLeft(p, 23) - q) ^ w.
        return Integer.rotateLeft(p, 23) - q ^ w;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with seedX ^ seed as the starting
     * key, and returns one int. Null is treated as empty.
     */
    public int hashWithSeed(String s, int seedX) {
        int key = seedX ^ seed;
        int h = Integer.reverseBytes(key) ^ 0x123d2dab;
        int v = 305999275;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            v = v ^ ((v | h) ^ v & 0x1d4);
            // key >>> (key & 31) is an unsigned shift by key's own low five bits; when those bits
            // are 0 the subtraction leaves 0, so a key of 32 becomes 0.
            key = key - (key >>> (key & 31));
            for (int j = 4; j-- > 0; ) {
                // Each of the four rounds, with j from 3 down to 0, compares h ^ key with j as
                // signed ints.
                if ((h ^ key) > j) {
                    h = h ^ ((Integer.highestOneBit(seed) ^ key) - seed * v);
                } else {
                    key = key + (key >>> (seed & 31) ^ (h + j) * 509);
                }
            }
            h = h * key ^ key + v;
            switch (h - h & 3) {
                case 0:
                    h = h - (h ^ key);
                    break;
                case 1:
                    key = key ^ c * v;
                    break;
                case 2:
                    v = v - (h ^ v);
                    break;
                case 3:
                    v = v - (v - key);
                    break;
                default: {
                    int d = key - c;
                    v = v + (d ^ d);
                }
            }
        }
        // Evaluates as (rotateLeft(v, 16) + h) ^ key.
        return Integer.rotateLeft(v, 16) + h ^ key;
    }

    /**
     * Counts the first 32 strings under their trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order. The suffix depends on seed and the element's index, not on the string.
     * Null elements are counted as empty text.
     */
    public Map<String, Integer> countPrefixed(String[] arr) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x123d2efe;
        int b = 305999614;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = arr[i];
            if (key != null) {
                key.hashCode();
            }
            s = s ^ (b * a);
            int t = a + (s << (seed & 31));
            int u = t + (Integer.reverse(s) ^ t);
            for (int i2 = 4; i2-- > 0; ) {
                // b never changes inside this method, so this test gives the same answer on every
                // round and every element.
                if (Integer.rotateLeft(b, 30) < b) {
                    s = s ^ (s * s);
                } else {
                    u = u ^ (Integer.bitCount(seed) ^ 0x123d2efe);
                }
            }
            int w = u ^ (u >> (seed & 31) ^ ((0x123d2efe | s) ^ 0x2e0));
            a = w + (Integer.bitCount(s) ^ w);
            String raw = arr[i];
            String base = raw == null ? "" : raw.trim();
            // (rotateLeft(b, 3) + a) ^ s, reduced to 0 to 31 and printed as 0 to 1f.
            String k = base + Integer.toHexString((Integer.rotateLeft(b, 3) + a ^ s) & 31);
            Integer c = map.get(k);
            map.put(k, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Groups up to the first 32 values into TreeMap buckets keyed 0 to 5, visited in ascending
     * order. Each value is stored as v ^ a, and entries keep input order within a bucket. A null
     * array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] vals) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x123d2d6a;
        int b = 305999210;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            for (int j = 2; j-- > 0; ) {
                // The product can wrap, so the test is on the wrapped int; j runs 1 then 0.
                if ((seed + a) * 305 > j) {
                    a = a - (s - b);
                } else {
                    b = b + ((s + s) * 119 ^ b - j);
                }
            }
            int[] parts = new int[3];
            int t = s - ((b + b) * 153 - (s + s) * 779);
            parts[0] = a - v;
            parts[1] = seed * b;
            parts[2] = t ^ t;
            for (int j = 0; j < 3; j++) {
                b = b + ((a >> (parts[j] & 31)) + (t ^ b));
            }
            // Unsigned shift by the input's low five bits; a v of 32 shifts by 0 and keeps b
            // whole.
            s = b >>> (v & 31);
            a = a ^ (a + a);
            int h = (Integer.rotateLeft(b, 8) + a ^ s) & 0x7fffffff;
            // h has its sign bit cleared, so the key is 0 to 5; an h of 17 gives 5.
            int key = h % 6;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(key, list);
            }
            list.add(v ^ a);
        }
        return buckets;
    }

    /**
     * Returns three weights: for each of the first 64 characters, one slot chosen from the state
     * gains 1 to 4. The slots therefore sum to between len and 4 * len, for example 10 to 40 for a
     * 10-character string. Null or empty input returns {0, 0, 0}.
     */
    public int[] countChars(String s) {
        int key = seed;
        int h = 305999402;
        int a = Integer.bitCount(key) ^ 0x123d2e2a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Low five bits of the character: 'a' (97) gives 1, so key shifts left by 1 on the
            // next line.
            int shift = c & 31;
            h = h - (key << shift ^ key + h);
            for (int j = 3; j > 0; j--) {
                // key + key may wrap, so a large positive key can test as negative.
                if (key + key >= a) {
                    h = (key ^ c) - Integer.rotateLeft(h, shift);
                } else {
                    h = h + (seed * a + (Integer.reverseBytes(j) ^ h));
                }
            }
            int t = a - a - Integer.rotateLeft(a, seed & 31);
            for (int j = 2; j-- > 0; ) {
                t = (a << (seed & 31)) > t
                        ? (t | h) ^ h & 0x286
                        : t + a * a;
            }
            key = (t ^ (Integer.reverse(t) ^ h) + (t >> (t & 31))) + h;
            a = a + ((seed + a) * 145);
            // The sign bit is cleared before % 3, so the slot index is 0, 1 or 2.
            int val = ((Integer.rotateLeft(h, 9) + a ^ key) & 0x7fffffff) % 3;
            // The weight (a & 3) + 1 is 1 to 4 and uses a after its update.
            buckets[val] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one byte for each of the first 32 inputs, starting from k ^ seed, with every output
     * byte depending on earlier bytes through h and b. A null array gives an empty array.
     */
    public byte[] encodeBytes(byte[] in, int k) {
        int s = k ^ seed;
        int h = 305999708;
        int b = Integer.reverse(s) ^ 0x123d2f5c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            // x & 31 on the sign-extended byte keeps its five low bits, so 0x85 and 0x05 give the
            // same shift.
            int shift = x & 31;
            int t = h - (s - x ^ Integer.rotateRight(s, shift));
            if (b << 1 == 1) {
                t = t + (s - t);
            } else {
                b = (b ^ b) - (b ^ Integer.highestOneBit(1));
            }
            // parts supplies the rotation counts for the two rounds below: w * 71 first, then w.
            int[] parts = new int[2];
            int u = t - (b - seed + Integer.rotateLeft(s, shift));
            b = b + ((b << (seed & 31)) + Integer.rotateLeft(u, s & 31));
            int w = u + b;
            parts[0] = w * 71;
            parts[1] = w;
            for (int j = 0; j < 2; j++) {
                u = u ^ (Integer.rotateRight(s, parts[j] & 31) ^ u + u);
            }
            h = u - (Integer.highestOneBit(seed) ^ s ^ (s + b) * 385);
            // (rotateLeft(h, 18) - b) ^ s, cut to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(h, 18) - b ^ s);
        }
        return out;
    }

    /**
     * Returns six bins. Each of the first 64 characters, read from last to first, adds 1 to 4 to
     * the bin the state chooses, so the bins sum to between n and 4 * n. Null is treated as empty
     * and gives six zeros.
     */
    public int[] histogramChars(String text) {
        int s = seed;
        int h = 305999951;
        int l = Integer.bitCount(s) ^ 0x123d304f;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = l - (h * h + (Integer.highestOneBit(seed) ^ s));
            switch ((s + s) * 311 & 3) {
                case 0:
                    t = t ^ (Integer.lowestOneBit(t) ^ s ^ s - seed);
                    break;
                case 1:
                    h = h - (t - c);
                    break;
                case 2:
                    t = t ^ ((t + t) * 641);
                    break;
                default:
                    s = s ^ ((h ^ t) - (s >>> (seed & 31)));
            }
            int x = s ^ ((s | t) ^ s & 0x191);
            s = x ^ ((x | h) ^ x & 0x359 ^ (Integer.bitCount(t) ^ h));
            l = t - (c + t ^ ((s | s) ^ s & 0x92));
            // Two rounds alternate s = l - h and h = h + h * l, so the second s sees the h from
            // the first round.
            for (int j = 2; j-- > 0; ) {
                s = l - h;
                h = h + h * l;
            }
            // The sign bit is cleared before % 6, which keeps pos from 0 to 5.
            int pos = ((Integer.rotateLeft(h, 18) - l ^ s) & 0x7fffffff) % 6;
            bins[pos] += (l & 3) + 1;
        }
        return bins;
    }

    /**
     * Cuts the first 64 characters into pieces while reading them from last to first, so each
     * piece is reversed text and joining them gives the capped prefix backwards. After each
     * character, a state bit decides whether to close the piece. Every piece is non-empty, and a
     * trailing piece is added only if characters remain. For "abc" a possible result is ["cb",
     * "a"], and null or empty input gives an empty list.
     */
    public List<String> splitOnHash(String s) {
        int key = seed;
        int h = 305999297;
        int v = Integer.bitCount(key) ^ 0x123d2dc1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            key = key - ((key + key) * 603 - (key ^ seed));
            v = (v ^ h + h) - ((key + h) * 91 - Integer.rotateRight(key, seed & 31));

            // Starts at j = 1 and tests j-- > 0, so the body runs once, with j equal to 0.
            for (int j = 1; j-- > 0; ) {
                int t = h ^ key;
                if (t != j) {
                    key = key - key + (h + v) * 37;
                } else {
                    key = key ^ ((seed ^ v) + t);
                }
            }
            int u = h - ((key | v) ^ key & 0x1c7);
            h = u - ((u ^ v) + (v ^ v));
            // Masked to 0..3, so each case matches one selector value.
            switch (Integer.rotateLeft(h, v & 31) & 3) {
                case 0:
                    h = (key ^ c) - (h & 0xcd ^ (h | key));
                    break;
                case 1:
                    v = v * seed;
                    break;
                case 2:
                    key = key - (h - c + (key ^ h));
                    break;
                case 3:
                    key = key + ((Integer.lowestOneBit(c) ^ h) - (v << (seed & 31)));
                    break;
                default:
                    v = v ^ (v * c - (Integer.reverseBytes(v) ^ h));
            }
            sb.append(c);
            // Takes the low bit of (rotateLeft(h, 23) + v) ^ key; a 0 closes the current piece
            // after c has been added.
            int d = (Integer.rotateLeft(h, 23) + v ^ key) & 1;
            if (d == 0) { parts.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Compares target not with arr's elements but with a value derived from the state after each
     * of the first 32 elements. Returns the last index whose derived value equals target, or -1 if
     * none does or the array is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        // target also seeds s, so the derived values change with the target being sought.
        int s = seed ^ target;
        int t = Integer.reverseBytes(s) ^ 0x123d2fd3;
        int h = 305999827;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = t ^ (h ^ v);
            for (int j = 0; j < 3; j++) {
                h = h - ((seed | h) ^ h & 0x293);
            }
            for (int j = 0; j < 4; j++) {
                // h + j == h holds only for j of 0, so the first round updates s and the other
                // three overwrite h.
                if (h + j == h) {
                    s = s - ((u | v) ^ u & 0x326);
                } else {
                    h = (s | u) ^ s & 0x309;
                }
            }
            int w = u - (u ^ h);
            t = w - (s * h - v * w);
            s = (s + t) * 739;
            int val = Integer.rotateLeft(h, 11) ^ s ^ t;
            // There is no break, so later matches overwrite earlier ones and the last matching
            // index wins.
            if (val == target) found = i;
        }
        return found;
    }

    /**
     * Returns one byte for each of the first 32 inputs, starting from k ^ seed; s, b and h carry
     * every earlier byte forward. Null gives an empty array.
     */
    public byte[] encodeBytesAlt(byte[] in, int k) {
        int s = k ^ seed;
        int h = 305999378;
        int b = Integer.reverseBytes(s) ^ 0x123d2e12;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            s = s + ((seed ^ h) - (s - b));
            int shift = s & 31;
            b = b - (h - x - (s << shift));
            int byteShift = x & 31;
            h = Integer.rotateRight(h, byteShift);
            // Parses as (s << byteShift) & 3, so a byteShift of 2 or more clears both low bits and
            // forces case 0.
            switch (s << byteShift & 3) {
                case 0: h = h - h * s; break;
                case 1: b = b + (h - s - (x ^ s)); break;
                case 2: s = s + (Integer.highestOneBit(seed) ^ s ^ h >>> shift); break;
                default: s = s ^ ((s | s) ^ s & 0x2ff);
            }
            // (rotateLeft(h, 29) + b) ^ s, keeping the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(h, 29) + b ^ s);
        }
        return out;
    }

    /**
     * Returns an int built from seedX ^ seed and state advanced once per character of the first
     * 64. The character values are not read into the state, so only the capped length and the two
     * seeds affect the result.
     */
    public int hashWithSeed2(String s, int seedX) {
        int key = seedX ^ seed;
        int h = Integer.reverse(key) ^ 0x123d2f88;
        int v = 305999752;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int shift = h & 31;
            Integer.rotateRight(v, shift);
            for (int j = 0; j < 4; j++) {
                v ^= (key ^ key);
            }
            // Groups as key - ((v >> shift) - ((key | key) ^ (key & 0x33e))).
            int t = key - ((v >> shift) - ((key | key) ^ key & 0x33e));
            h = h - (Integer.rotateLeft(t, shift) - t * h);
            key = Integer.rotateRight(h, t & 31);
        }
        // Evaluates as (rotateLeft(v, 5) + h) ^ key.
        return Integer.rotateLeft(v, 5) + h ^ key;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex suffix from 0 to 1f, in first-seen
     * order. The suffix comes from state that advances per element without reading the string.
     * Null elements count as empty text.
     */
    public Map<String, Integer> tallyPrefixed(String[] arr) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x123d2e96;
        int b = 305999510;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = arr[i];
            if (key != null) {
                key.hashCode();
            }
            for (int j = 2; j-- > 0; ) {
                int t = a - (s - b);
                a = t ^ (b * b ^ (s ^ t));
            }
            int u = a - ((s | seed) ^ s & 0x349 ^ b * b);
            // With a shift of 1 to 31 the result is non-negative; a shift of 0 copies u, sign and
            // all.
            b = u >>> (b & 31);
            a = u & 0x358 ^ (seed | u) ^ (b ^ s);

            String raw = arr[i];
            String base = raw == null ? "" : raw.trim();
            // (rotateLeft(b, 9) ^ s ^ a) & 31, printed as 0 to 1f.
            String key2 = base + Integer.toHexString((Integer.rotateLeft(b, 9) ^ s ^ a) & 31);
            Integer c = map.get(key2);
            map.put(key2, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces, closing a piece after a
     * character whenever two low state bits are both 0. Joining the pieces returns the capped
     * prefix. Null or empty input gives an empty array.
     */
    public String[] splitString(String s) {
        int key = seed;
        int h = 305999325;
        int v = Integer.reverse(key) ^ 0x123d2ddd;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parses as (highestOneBit(seed) ^ v) & 3; selector values 2 and 3 share the default
            // update.
            switch ((Integer.highestOneBit(seed) ^ v) & 3) {
                case 0: v = Integer.rotateLeft(v, c & 31) + ((h | h) ^ h & 0x295); break;
                case 1: key = key - Integer.rotateRight(h, v & 31); break;
                default: key = key + (((h | key) ^ h & 0x123) + key * v);
            }
            for (int j = 4; j-- > 0; ) {
                // The comparison is signed, so a negative seed ^ v always takes the else branch.
                if ((seed ^ v) >= 11) {
                    h = h ^ ((v | h) ^ v & 0x2da);
                } else {
                    v = v - (key - j);
                }
            }
            int t = h - (v - v);
            h = t + ((t | t) ^ t & 0x2fd);
            v = v + seed + (key + seed);
            int u = key + (h + c - (key >>> (seed & 31)));
            key = u - (u - c ^ h * h);
            sb.append(c);
            // Both low bits of (rotateLeft(h, 5) - v) ^ key must be 0 for the piece to close.
            boolean split = ((Integer.rotateLeft(h, 5) - v ^ key) & 3) == 0;
            if (split) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Advances its state once per cell of up to 16 rows by 16 columns, skipping null rows, and
     * packs b with a mix of key and a into a long. A null matrix returns the packing of the
     * starting state.
     */
    public long hashMatrixSecond(int[][] matrix) {
        int key = seed;
        int a = Integer.reverse(key) ^ 0x123d2d28;
        int b = 305999144;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching the state, so it acts like an empty row.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                int t = a ^ (b + b) * 893;
                int u = (Integer.highestOneBit(key) ^ key) - (t << (t & 31));
                for (int k = 0; k < 2; k++) {
                    // (t ^ k) != k holds unless t is 0, so for non-zero t both rounds xor key -
                    // seed into u.
                    if ((t ^ k) != k) {
                        u = u ^ (key - seed);
                    } else {
                        key = key ^ (((u | key) ^ u & 0xcb) + ((seed | u) ^ u & 0x4d));
                    }
                }
                a = t + (seed + key ^ Integer.rotateLeft(key, key & 31));
                b = u ^ (seed * key ^ (Integer.lowestOneBit(key) ^ a));
            }
        }
        // rotateLeft(b, 15) ^ key ^ a fills the upper half and b, as unsigned, the lower.
        return ((long) (Integer.rotateLeft(b, 15) ^ key ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 inputs to a mixed int and sorts those mixed values with a
     * selection sort. Each mixed value depends on its input and on earlier ones through h and m. A
     * null array gives an empty result.
     */
    public int[] sortIntsAlt(int[] in, boolean descending) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x123d2d5a;
        int m = 305999194;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h + ((m | v) ^ m & 0x218 ^ s + s);
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                m = m + ((t | m) ^ t & 0x1a7 ^ seed * s);
            }
            Integer.rotateLeft(m, v & 31);
            int u = m + s;
            int w = m + (u ^ u * 257);
            h = (w ^ s) - (w + s);
            m = seed * h;
            // Evaluates as (rotateLeft(m, 21) + h) ^ s.
            out[i] = Integer.rotateLeft(m, 21) + h ^ s;
        }
        // selection sort; the flag picks the largest value first
        int i = 0;
        // Same selection sort as in sortInts, but descending false orders ascending. For {4, 7, 1}
        // with descending true, pass 0 moves 7 to the front, giving {7, 4, 1}.
        while (i < n) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (swap) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into a packed long, taking rows top to bottom but each
     * row's capped cells right to left, and skipping null rows. A null matrix returns the packing
     * of the starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x123d2f7a;
        int b = 305999738;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // matrix[i][m - 1 - j] reads the first 16 cells of a row backwards, so a 20-wide
                // row is read from index 15 down to 0.
                int v = matrix[i][m - 1 - j];
                a = a - seed + (s >>> (v & 31));
                s = s - (b * v + s * s) + (b + b ^ b * a);
                b = b ^ ((s | v) ^ s & 0x49);
                switch (a + a & 3) {
                    case 0:
                        b = Integer.rotateLeft(s, b & 31);
                        b = b ^ (s >>> (s & 31));
                        break;
                    case 1:
                        s = s * seed;
                        s = s - (a - a);
                        break;
                    case 2:
                        b = b ^ (v + b ^ (s + s) * 345);
                        break;
                    default:
                        s = s - (a + s) * 397;
                }
            }
        }
        // (rotateLeft(b, 17) + a) ^ s sits above b read as unsigned.
        return ((long) (Integer.rotateLeft(b, 17) + a ^ s) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Same contract as rekeyMap: entries are copied in input iteration order to prefix + key + a
     * hex suffix, with values through String.valueOf. A null map gives an empty map, a null prefix
     * counts as empty, and colliding generated keys keep the last value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x123d2d58;
        int b = 305999192;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            // Simplifies to s - b + kh, so the key's hash enters t directly.
            int t = s - (b - s + (s - kh));
            int u = a + ((a ^ a) - (b + a));
            // Parsed as (u + kh) & 3; selector values 2 and 3 both take the default update.
            switch (u + kh & 3) {
                case 0:
                    Integer.rotateRight(t, b & 31);
                    break;
                case 1:
                    b = t >>> (seed & 31) ^ t + kh ^ b;
                    break;
                default:
                    u = u - (Integer.rotateRight(b, t & 31) - (b - b));
            }
            Integer.reverseBytes(b);
            s = b - kh;
            a = u - (u + b);
            // rotateLeft(b, 27) ^ s ^ a, printed in unsigned hex.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 27) ^ s ^ a);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed through straight-line steps and two fixed rounds; every
     * multiplication wraps on overflow.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = (Integer.reverseBytes(x) ^ 0x123d2e70 ^ 305999472 + x)
                - (305999472 - seed + (305999472 + a) * 17);
        int z = 305999472 - x * a;
        for (int i = 0; i < 2; i++) {
            int t = x ^ z * z + (y ^ a);
            x = t ^ (t + t) * 761;
        }
        int w = z ^ (y >>> (y & 31)) - (Integer.reverseBytes(z) ^ y);
        int shift = a & 31;
        // shift is a's low five bits, and x and w shift right without sign by that amount, so an a
        // of 0 or 32 leaves them whole.
        return Integer.rotateLeft(x >>> shift ^ w >>> shift ^ w, 31) ^ x ^ y;
    }

    /**
     * Same contract as rekeyMap: entries are copied in input iteration order under prefix + key +
     * a hex suffix, with values through String.valueOf. A null map gives an empty map, a null
     * prefix counts as empty, and colliding generated keys keep the later value.
     */
    public Map<String, String> renameMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x123d2f48;
        int b = 305999688;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int t = b ^ ((a | a) ^ a & 0x10b);
            int u;
            if ((Integer.bitCount(kh) ^ t) != a) {
                a = a ^ (seed + a);
                u = t + (Integer.highestOneBit(a) ^ a);
            } else {
                u = t ^ (Integer.rotateLeft(s, kh & 31) ^ Integer.rotateLeft(s, t & 31));
            }
            // Arithmetic shift of s by u's low five bits k; the result is 0 only when s lies from
            // 0 to 2^k - 1, and any negative s gives -1.
            if (s >> (u & 31) != 0) {
                u = u + s;
            } else {
                a = Integer.bitCount(u) ^ u;
            }
            s = s ^ ((seed + u) * 843 ^ a * s);
            a = a + (((u | u) ^ u & 0x8a) - (Integer.highestOneBit(u) ^ u)) - (s << (u & 31));
            b = u - (a + u);
            // (rotateLeft(b, 25) - a) ^ s, printed in unsigned hex.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 25) - a ^ s);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like scaleDoubles: each of the first 32 values is multiplied by a factor of 1 to 128 and
     * divided by |h| + 1, keeping sign, zero, NaN and infinities. Only the low 32 bits of each
     * IEEE pattern reach the state.
     */
    public double[] weightDoubles(double[] values) {
        int s = seed;
        int k = 305999385;
        int h = Integer.bitCount(s) ^ 0x123d2e19;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = s + (s - seed ^ (k ^ h));
            for (int j = 3; j-- > 0; ) {
                // t is fixed for the three rounds, but k changes in the first branch, so the
                // rounds can switch branches.
                if (t - seed < k) {
                    k = k ^ (h + seed - Integer.rotateRight(k, seed & 31));
                } else {
                    h = h - (((h | h) ^ h & 0xc8) - (t ^ h));
                }
            }
            int u = k + (k + h) * 295;
            int w = u + (Integer.rotateRight(u, t & 31) - (Integer.reverseBytes(h) ^ u));
            int z = h ^ h;
            s = t + (z ^ z);
            // The input's bits enter h here, after s and t are set, and so affect the divisor for
            // this same value.
            h = h + (bits + s);
            k = w ^ w << (seed & 31);
            double factor = ((Integer.rotateLeft(k, 21) ^ s ^ h) & 0x7f) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, starting from seedX ^ seed. Each character changes
     * key and can steer the branch below. Null is treated as empty.
     */
    public int digestWithSeed(String s, int seedX) {
        int key = seedX ^ seed;
        int h = Integer.reverseBytes(key) ^ 0x123d2fc1;
        int v = 305999809;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            key = key - (h + c + (Integer.reverseBytes(key) ^ key));
            // Signed compare of the rotated v with the character code, 0 to 65535, so any negative
            // rotation takes this branch.
            if (Integer.rotateLeft(v, seed & 31) <= c) {
                v = v - (v + h - (key >>> (v & 31)));
                h = h ^ ((h ^ v) - (h - c));
            } else {
                key = key + (Integer.rotateRight(key, h & 31) ^ key - v);
            }
            int t = v + Integer.rotateRight(h, h & 31);
            v = t - (seed * t - (h + key));
        }
        return Integer.rotateLeft(v, 2) + h ^ key;
    }

    /**
     * Same scaling as scaleDoubles, with a factor of 1 to 128 and a divisor of |h| + 1, so sign,
     * zero, NaN and infinities carry through. Only the low 32 bits of each IEEE pattern feed h, s
     * and k.
     */
    public double[] normalizeDoubles(double[] values) {
        int s = seed;
        int k = 305999558;
        int h = Integer.bitCount(s) ^ 0x123d2ec6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            h = h ^ (k * bits ^ seed + s);
            s = s ^ (h - k ^ h + h);
            for (int j = 2; j-- > 0; ) {
                // In wrapped int arithmetic s * s == s holds only for s of 0 or 1, since s and s -
                // 1 share no factor of two.
                if (s * s == s) {
                    h = h << (h & 31);
                } else {
                    h = h ^ (((s | h) ^ s & 0x20c) - h * h);
                }
            }
            k = k ^ ((s ^ k) - bits * h);
            double factor = ((Integer.rotateLeft(k, 16) + h ^ s) & 0x7f) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line steps with a single branch on y.
     */
    public int twistInt(int n) {
        int x = seed ^ n;
        int y = 0x123d2f5b ^ Integer.reverse(x);
        int z = x - (y ^ x);
        int w = 917998792 - y;
        if (((y | n) ^ y & 0x11) <= y) {
            z = z ^ (y >>> (y & 31));
            w = w + (y << (w & 31));
        } else {
            y = y + (y - w);
        }
        // Evaluates as (n + w) ^ z ^ (rotateLeft(w, 23) + y).
        return n + w ^ z ^ Integer.rotateLeft(w, 23) + y;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, skipping null rows, into a long
     * packing a mix of b, s and a above b. A null matrix returns the packing of the starting
     * state.
     */
    public long foldMatrix(int[][] matrix) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x123d2d80;
        int b = 305999232;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                s = s * b - Integer.rotateRight(b, a & 31);
                // s shifts by its own low five bits, and the signed compare with the cell picks
                // the branch.
                if (s << (s & 31) >= v) {
                    int t = Integer.reverseBytes(v) ^ b;
                    a = t ^ t + t - (Integer.reverse(seed) ^ s);
                } else {
                    s = s - (b + s) * 569;
                }
                b = (s << (s & 31)) - (a + v);
                a = a + (((a | b) ^ a & 0x210) + (v ^ s));
                Integer.rotateLeft(b, b & 31);
                Integer.rotateRight(a, a & 31);
                for (int k = 0; k < 4; k++) {
                    // Parsed as (a - a) ^ (seed ^ b), so every round sets a to seed ^ b.
                    a = a - a ^ (seed ^ b);
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 8) ^ s ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with seed in straight-line steps; the loop adds the same term four times
     * because x and the constant do not change inside it.
     */
    public int spreadInt(int n) {
        int x = n ^ seed;
        int y = Integer.bitCount(x) ^ 0x123d2e2a;
        Integer.rotateLeft(305999402, seed & 31);
        Integer.rotateLeft(y, x & 31);
        for (int i = 0; i < 4; i++) {
            y = y + (Integer.lowestOneBit(305999402) ^ x);
        }
        int z;
        if (y * 305999402 != 3) {
            z = (y + x) * 697;
        } else {
            z = y ^ 305999402 - seed;
        }
        int w = x - (z ^ x);
        int p = 0x123d2e2a ^ z - 305999402;
        int q = z + ((Integer.lowestOneBit(seed) ^ w) + (z ^ z));
        // Evaluates as w ^ (rotateLeft(p, 25) + q).
        return w ^ Integer.rotateLeft(p, 25) + q;
    }

    /**
     * Starts from seedX ^ seed and advances key, h and v once per character of the first 64
     * without reading the characters. The result therefore depends on the two seeds and the capped
     * length. Null counts as empty.
     */
    public int foldWithSeed(String s, int seedX) {
        int key = seedX ^ seed;
        int h = Integer.reverseBytes(key) ^ 0x123d30a0;
        int v = 306000032;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = h - ((v + key) * 875 ^ h * v);
            // Three rounds trade values between v and t, each reading the other's latest value.
            for (int j = 3; j > 0; j--) {
                v = (t + t) * 393 ^ key - seed;
                t = t ^ (key - v);
            }
            key = key + (Integer.rotateLeft(t, t & 31) + (Integer.reverseBytes(t) ^ key));
            h = seed ^ v;
        }
        // Evaluates as (rotateLeft(v, 16) + h) ^ key.
        return Integer.rotateLeft(v, 16) + h ^ key;
    }
}
