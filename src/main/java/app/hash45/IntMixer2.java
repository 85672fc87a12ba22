/*
 * Deterministic mixing routines that turn ints, longs, byte arrays, strings, string arrays, maps,
 * int matrices and doubles into scrambled ints, longs, arrays, lists, maps or printable text. Each
 * method builds its own local running words from the mutable field seed and its own constants,
 * walks a capped prefix of its input (32 elements for arrays, 64 for strings and sequence counts,
 * 16 by 16 for a matrix), and carries those words from one element to the next, so later outputs
 * depend on earlier elements. The methods never call one another and share only seed, which they
 * read and never assign, so a result depends only on the arguments and the value seed holds at
 * call time. Null arrays, strings and maps are treated as empty, and scrambleInt also relies on
 * HashMixer.mixOne.
 */
package app.hash45;

import app.hash89.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class IntMixer2 {
    /**
     * Every method folds this value into its starting state, so assigning a new seed changes every
     * later result; none of the methods write it, so outputs stay repeatable while it is left
     * alone.
     */
    public int seed = 330419;
    public final long salt = 357868871L;

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, XORed with a mix term. Both
     * magnitudes are at least 1, so the loop below always ends with a divisor of at least 1.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 357869819;
        int z = swapped ^ 0x1554a8fb;
        // The rotation amount is x's own low five bits (0 to 31), and the comparison with z is
        // signed, so the branch taken depends on the sign of both values.
        if (Integer.rotateRight(x, x & 0x1f) < z) {
            x = z + z;
            int shift = x & 0x1f;
            z = (x << shift) - Integer.rotateLeft(357869819, shift);
        } else {
            y = 357869819 - ((0x1554a8fb | a) ^ 3);
        }
        // Java binds + tighter than ^, so this is z ^ ((x ^ x) + (x + a)); adding parentheses
        // around the XOR would change the result.
        int u = z ^ (x ^ x) + (x + a);
        int v = u - a ^ (x + u) * 909;
        int t = x ^ v * x;
        // Widening to long before Math.abs matters: for a == Integer.MIN_VALUE the int form would
        // stay negative, while the long form gives 2147483648. Adding the low byte of t plus 1
        // keeps m at least 1, and n below likewise.
        long m = Math.abs((long) a) + (t & 0xff) + 1L;
        long n = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Each pass replaces (m, n) with (n, m % n). For example m = 12, n = 8 gives (8, 4),
            // then (4, 0), and the next pass returns prev = 4 combined with the mix term.
            long prev = m;
            m = n;
            if (m == 0L) {
                // Parsed as prev ^ (t ^ (rotateLeft(y, 1) + v)); the gcd sits in the low bits and
                // the mix term scrambles it.
                return prev ^ (t ^ Integer.rotateLeft(y, 1) + v);
            }
            n = prev % m;
        }
    }

    /**
     * Scrambles one int: HashMixer.mixOne is applied first, seed is XORed in, and four
     * data-dependent rounds then update the accumulator before the final combination. A new
     * HashMixer is built on every call, so no mixer state carries between calls.
     */
    public int scrambleInt(int a) {
        HashMixer mixer = new HashMixer();
        int h = mixer.mixOne(a) ^ seed;
        Integer.bitCount(h);
        int acc = 357869026;
        // The shift uses only the low five bits of h, so it ranges from 0 to 31; at 0 the constant
        // passes through unshifted.
        int shifted = 357869026 << (h & 0x1f);
        for (int i = 0; i < 4; i++) {
            // The product wraps around, and the comparison with the loop index 0 to 3 is signed,
            // so almost any negative product takes the first branch.
            if ((shifted + h) * 945 < i) acc += Integer.reverse(acc) ^ acc;
            else acc = acc * shifted - (acc & 0xe3 ^ (acc | i));
        }
        int t = acc - (shifted ^ shifted);
        Integer.rotateLeft(h, shifted & 0x1f);
        int state = seed;
        int u = shifted - (shifted * shifted - (t ^ state));
        // Parsed as u ^ state ^ (rotateLeft(t, 27) - u), since subtraction binds tighter than XOR.
        return u ^ state ^ Integer.rotateLeft(t, 27) - u;
    }

    /**
     * Walks at most the first 32 elements, deriving a value from each one and from the state left
     * by all earlier elements; it returns the last index whose derived value equals value, or -1
     * if none does.
     */
    public int findMatchIndex(int[] list, int value) {
        int h = seed ^ value;
        int swapped = Integer.reverseBytes(h);
        int k = 357869636;
        int g = swapped ^ 0x1554a844;
        // A null list gives m = 0, so the loop is skipped and -1 is returned; elements beyond
        // index 31 are never read.
        int m = list == null ? 0 : Math.min(list.length, 32);
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int v = list[i];
            for (int j = 2; j > 0; j--) {
                // The comparison wraps: h + k > h holds when k is positive and the sum does not
                // overflow, or when k is negative and the sum does overflow.
                if (h + k > h) g ^= g >> (g & 0x1f);
                else k = (k ^ Integer.lowestOneBit(j - 1)) + (g + g) * 145;
            }
            int t;
            // & binds tighter than ^, which binds tighter than |, so the left side is (g | h) ^ (g
            // & 0xce), compared signed with the element.
            if (((g | h) ^ g & 0xce) > v) {
                h -= ((k | h) ^ k & 0x276) - (h ^ g);
                t = g ^ Integer.reverse(g) ^ k + v;
            }
            else {
                int state = seed;
                t = g ^ ((g | state) ^ g & 0x38c) - (h >> (state & 0x1f));
            }
            // k absorbs t every iteration, so the value tested below for index i depends on every
            // element before it, not only on list[i].
            k ^= Integer.reverse(seed) ^ t;
            int u = t - (k - v);
            h = (h & 0x9e ^ (h | k)) + (k + u);
            g = u ^ Integer.rotateLeft(k, seed & 0x1f) - seed * k;
            // idx is overwritten on each match, so when several positions match, the highest index
            // wins.
            if ((Integer.rotateLeft(k, 15) + g ^ h) == value) idx = i;
        }
        return idx;
    }

    /**
     * Counts trimmed strings, each tagged with a suffix derived from the running mix, in a map
     * that keeps first-insertion order. Only the first 32 entries are read.
     */
    public Map<String,Integer> countStrings(String[] list) {
        int state = seed;
        int rev = Integer.reverse(state);
        int k = 357869088;
        int h = rev ^ 0x1554a620;
        int n = list == null ? 0 : Math.min(list.length, 32);
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String s = list[i];
            // A null element contributes hash code 0 here and the empty string as its key text
            // below, so nulls are counted and never throw.
            int hc = s == null ? 0 : s.hashCode();
            int t = state + (Integer.lowestOneBit(hc) ^ h) + (Integer.rotateLeft(h, h & 0x1f) + (h - h));
            int base = seed;
            int w = hc + h;
            int x = t ^ (h + base) * 655 + w;
            int y = k - (x + x) * 793;
            int u;
            if (x * base <= h) {
                int z = x + ((x | base) ^ x & 0x1da);
                u = z - (w * 171 ^ z << (z & 0x1f));
            } else {
                u = x ^ h - y - (h << (y & 0x1f));
            }
            k = y - ((u & 0x1d8 ^ (u | y)) - (base + y));
            state = (k + k) * 915;
            // The suffix is the hex form of a number from 0 to 31, so it is "0" to "f" or "10" to
            // "1f". Equal trimmed strings at different positions can get different suffixes and so
            // be counted under separate keys.
            String key = (list[i] == null ? "" : list[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 30) + h ^ state) & 0x1f);
            Integer cur = out.get(key);
            // First sight of a key stores 1; each later sight stores the old count plus one,
            // leaving the key in its original position.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Produces one long per step, where the count is k clamped to 0 through 64: a negative k gives
     * an empty list and k = 100 gives 64 entries.
     */
    public List<Long> generateLongSequence(int k) {
        int h = seed ^ k;
        int rev = Integer.reverse(h);
        int v = 357869612;
        int g = rev ^ 0x1554a82c;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int state = seed;
            int t = g - g * state;
            g = t + (t - t + (h ^ v)) - (v + v - (h - h));
            // Only the two low bits choose the case: 0 and 1 have their own updates, and both 2
            // and 3 fall to the default.
            switch ((g ^ v) & 3) {
                case 0:
                    v ^= v * h + state * v;
                    break;
                case 1:
                    g += h - i;
                    break;
                default:
                    h = ((g | v) ^ g & 0x10b) - (h - i);
            }
            v ^= Integer.highestOneBit(g);
            // The cast to long sign-extends, but shifting left 32 pushes those extension bits out;
            // v & 0xffffffffL zero-extends, so v = -1 fills the low half with 0xffffffff without
            // touching the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 5) ^ h ^ g) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars of s; seed2 and seed together set the start, so one string
     * hashes differently under different second seeds. Null is hashed like the empty string.
     */
    public int hashString(String s, int seed2) {
        int h = seed2 ^ seed;
        int g = Integer.reverseBytes(h) ^ 0x1554a925;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = g + c - seed * 357869861;
            int y = g + (g ^ 0x1554a925);
            for (int k = 0; k < 4; k++) {
                // Arithmetic right shift by the char's low five bits: for 'A' (65), 65 & 0x1f = 1,
                // so half the constant is added in each of the four rounds.
                y += 357869861 >> (c & 0x1f);
                x ^= (0x1554a925 | k) ^ 0x105 ^ seed + x;
            }
            int t = y + (Integer.lowestOneBit(seed) ^ 0x1554a925);
            // h is overwritten from t and x on every char rather than accumulated, so g carries
            // the history between characters.
            h = (t + 357869861) * 915 + x;
            g = (Integer.lowestOneBit(t) ^ t) - (t & 0x44 ^ (seed | t));
        }
        // Addition binds first: (rotateLeft(constant, 10) + g) ^ h.
        return Integer.rotateLeft(357869861, 10) + g ^ h;
    }

    /**
     * Returns one int per input element, for the first 32 elements; each output depends on the
     * current element and on k, h and state carried over from all earlier ones.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int k = 357868981;
        int h = rev ^ 0x1554a5b5;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int base = seed;
            int t = k + (k * v - (k >> (base & 0x1f)));
            h += ((state | v) ^ state & 0x87) + t * state;
            // The product wraps and is compared signed with the input value, so the branch is data
            // dependent; the else branch is the only place state is reassigned from t before the
            // inner loop.
            if ((h + state) * 587 <= v) {
                int u = t + ((Integer.reverse(state) ^ state) - Integer.rotateLeft(state, h & 0x1f));
                t = u - u;
            } else {
                state = t * base ^ (base + h) * 433;
            }
            for (int j = 4; j > 0; j--) {
                // With j running 4, 3, 2, 1, each round either pulls v and h into t or folds t
                // into h, depending on whether state * j matches t.
                if (state * j != t) {
                    t -= (state ^ v) - (t ^ h);
                }
                else {
                    h ^= (t + state) * 257;
                }
            }
            // This reduces to state = h + v + t: subtracting (state - h - (v + t)) from state
            // cancels the old state.
            state -= state - h - (v + t);
            // Parsed as rotateRight(t, state & 0x1f) ^ (seed + h).
            k = Integer.rotateRight(t, state & 0x1f) ^ seed + h;
            out[i] = Integer.rotateLeft(k, 25) + h ^ state;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into three int words and packs them into one long: rotated k
     * combined with h and state goes in the high half, and k alone in the low half.
     */
    public long hashLongs(long[] list) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 357869352;
        int h = bits ^ 0x1554a728;
        int n = list == null ? 0 : Math.min(list.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = list[i];
            k = (Integer.bitCount(h) ^ k) - (k + state) * 451 - (h - state);
            // This leaves h equal to the folded element, since h ^ h cancels; the fold XORs the
            // upper 32 bits into the lower 32 bits, so both halves of the long count.
            h ^= h ^ (int) (lv ^ lv >>> 32);
            int u = state ^ (k ^ h);
            for (int j = 3; j > 0; j--) {
                // Each of the three rounds compares the bit-reversed k, XORed with u, against u
                // signed, choosing between adding a multiple of h and a multiply-and-XOR step.
                if ((Integer.reverse(k) ^ u) <= u) {
                    k += (h + h) * 493;
                }
                else {
                    k = (k + j) * 913 ^ k;
                }
            }
            state = u - Integer.rotateLeft(h, k & 0x1f);
        }
        return (long) (Integer.rotateLeft(k, 16) + h ^ state) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read from the last one backward, into chunks; a chunk closes
     * whenever the low bit of the mix is 0. Joining the returned chunks gives that prefix
     * reversed, so "abc" can come back as ["cb", "a"].
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int k = 357869646;
        int h = rev ^ 0x1554a84e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 3; j > 0; j--) {
                // The unsigned shift makes the left side non-negative, so the test is usually true
                // when k is non-negative and false when k is negative.
                if (k >>> (k & 0x1f) <= k) k -= Integer.reverseBytes(seed) ^ h;
                else h = Integer.lowestOneBit(h) ^ state ^ k >>> (h & 0x1f);
            }
            int base = seed;
            int t = (state + base) * 563;
            state = t & 0x27f ^ (base | t);
            h += Integer.rotateRight(k, state & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(k, 18) + h ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // A trailing partial chunk is still returned; empty or null input yields an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one byte per input byte, for at most the first 32, each the low 8 bits of a mix of
     * k, h and g.
     */
    public byte[] mixBytes(byte[] in, int seed2) {
        int h = seed2 ^ seed;
        int swapped = Integer.reverseBytes(h);
        int k = 357869310;
        int g = swapped ^ 0x1554a6fe;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int s = h - ((h | g) ^ h & 0xce);
            // Shift binds tighter than &, so the selector is (g << (s & 0x1f)) & 3; only the
            // default branch changes k, folding in the input byte.
            switch (g << (s & 0x1f) & 3) {
                case 0: Integer.reverseBytes(k); break;
                case 1: break;
                default: k += s - v - (k + k) * 45;
            }
            Integer.bitCount(k);
            h = k - k;
            // The byte cast keeps the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(k, 1) ^ h ^ g);
        }
        return out;
    }

    /**
     * Maps the first 32 ints one to one; h, s and state carry across elements, so each output
     * depends on all earlier inputs.
     */
    public int[] mixInts(int[] list) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 357869593;
        int s = rev ^ 0x1554a819;
        int n = list == null ? 0 : Math.min(list.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = list[i];
            // h is refreshed from state and s before the current value is read, so element i is
            // mixed with state produced by element i - 1.
            h = (h + state) * 335 - (Integer.reverseBytes(seed) ^ s);
            int tt = state ^ (h - v ^ (state + h) * 127) ^ (h ^ v);
            for (int k = 0; k < 3; k++) {
                int base = seed;
                int t = (tt << (base & 0x1f)) + h * base;
                // Since t | t equals t, this is t ^ (t & 0x256) ^ ((t + t) * 827); each of the
                // three rounds recomputes t from tt and the latest h.
                h = (t | t) ^ t & 0x256 ^ (t + t) * 827;
            }
            // Signed comparison after wrapping subtraction: the first branch changes h and s, the
            // second changes tt only.
            if (tt - s > h) {
                h ^= (h + h) * 445;
                s += h << (s & 0x1f) ^ ((h | tt) ^ h & 0x19f);
            }
            else {
                tt ^= (seed + s) * 591 + (v + tt);
            }
            int mix = tt ^ (Integer.reverse(h) ^ s);
            state = mix ^ mix + s + (s >>> (mix & 0x1f));
            out[i] = Integer.rotateLeft(h, 16) ^ state ^ s;
        }
        return out;
    }

    /**
     * Like splitChunks, reads the first 64 chars backward and closes a chunk when bit 1 of the mix
     * (value 2) is clear; the chunks joined give the reversed prefix.
     */
    public String[] chunkString(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 357869275;
        int z = swapped ^ 0x1554a6db;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 3; k > 0; k--) {
                // Arithmetic shift by seed's low five bits, so for a negative z the vacated bits
                // fill with ones.
                z += (h ^ z) + (z >> (seed & 0x1f));
                state = z - h;
            }
            // & binds before ^ and | is parenthesized, so the char enters through state | c, and
            // the bit count of z is XORed with z itself.
            int t = state & 0x1fa ^ (state | c) ^ (Integer.bitCount(z) ^ z);
            for (int k = 4; k > 0; k--) {
                h ^= Integer.rotateLeft(t, z & 0x1f);
                z += h * k;
            }
            z -= (seed + t) * 575 - z * h;
            state = t ^ Integer.rotateLeft(h, c & 0x1f) - (h >>> (t & 0x1f));
            sb.append(c);
            if (((Integer.rotateLeft(h, 1) + z ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the final partial chunk so no character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits k clamped to 0 through 64 longs; h, m and g carry from step to step, and the step
     * index i enters h each time.
     */
    public List<Long> generateLongs(int k) {
        int h = seed ^ k;
        int swapped = Integer.reverseBytes(h);
        int m = 357869033;
        int g = swapped ^ 0x1554a5e9;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int shift = g & 0x1f;
            m -= g >> shift;
            h = h + ((h | i) ^ h & 0x278) ^ g;
            for (int j = 4; j > 0; j--) {
                // The test compares h shifted right by j with j itself, for j from 4 down to 1; it
                // holds only for a few small non-negative h.
                if (h >> (j & 0x1f) == j) {
                    h -= Integer.rotateLeft(h, shift) ^ g - g;
                }
                else {
                    m ^= g >>> (seed & 0x1f) ^ ((m | m) ^ m & 0x29c);
                }
            }
            // High half from (rotateLeft(m, 6) - g) ^ h, low half from m zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 6) - g ^ h) << 32 ^ m & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars with seed2 ^ seed as the start; null hashes as the empty
     * string.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int x = seed2 ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x1554a6de;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = c & 0x1f;
            // t, and so x, depend only on the char's low five bits: 'A' (65) and 'a' (97) both
            // give shift 1 and the same x.
            int t = 357869278 >> shift;
            x = t - (t ^ 0x1554a6de);
            int u = h - (h << 30) - (c + x);
            Integer.rotateLeft(357869278, x & 0x1f);
            Integer.rotateLeft(u, shift);
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds subtracts reverseBytes(seed) ^ u from u, so seed keeps
                // entering after the char has been mixed in.
                u -= Integer.reverseBytes(seed) ^ u;
            }
            // Equal to 2 * u - x, wrapping on overflow; this is the only value passed to the next
            // char.
            h = u - (x - u);
        }
        return Integer.rotateLeft(357869278, 17) + h ^ x;
    }

    /**
     * Derives one int from each of the first 32 inputs and then sorts those derived values, not
     * the inputs, ascending or descending as asked.
     */
    public int[] sortInts(int[] in, boolean useDesc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 357869722;
        int s = rev ^ 0x1554a89a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int j = 3; j > 0; j--) {
                // The product wraps and is compared signed with s, choosing between two ways to
                // refresh h from state and s.
                if (s * h > s) h ^= h - state + (h - s);
                else h = (h ^ state) + (seed ^ s);
            }
            int t = h + state;
            h += (Integer.bitCount(t) ^ t) + ((state | h) ^ state & 0x97);
            s = t - ((v + t) * 143 ^ (state + v) * 279);
            // Parsed as (rotateLeft(h, 16) + s) ^ state.
            out[i] = Integer.rotateLeft(h, 16) + s ^ state;
        }
        // Selection sort, descending when useDesc is set
        for (int i = 0; i < n; i++) {
            // Selection sort: for each slot i it finds the extreme among i..n-1 with a strict
            // comparison, so among equal values the first one found is kept. At most 32 values
            // keep the quadratic cost small.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (useDesc) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            // When best == i the swap writes the same value back, which leaves the array
            // unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, visiting them last to first, so reversing the array
     * generally changes the result.
     */
    public long hashLongArray(long[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int s = 357869069;
        int h = swapped ^ 0x1554a60d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            // Folding XORs the upper 32 bits into the lower 32, so a value that differs only in
            // its high half still changes the hash.
            int folded = (int) (v ^ v >>> 32);
            int x = s ^ h + folded;
            state ^= (folded + x) * 11;
            int z = x + state * x;
            for (int j = 0; j < 4; j++) {
                int t = z & 0x1f;
                // Shift binds tighter than ==, so the test is (state << t) == h; when true, h
                // gains rotateLeft(z, t) ^ (state + state), otherwise (state + state) * 337 + (z ^
                // h).
                h += state << t == h ? Integer.rotateLeft(z, t) ^ state + state : (state + state) * 337 + (z ^ h);
            }
            h += (h + h) * 69;
            s = z + (Integer.lowestOneBit(state) ^ h);
        }
        // High half from (rotateLeft(s, 29) - h) ^ state, low half from s zero-extended.
        return (long) (Integer.rotateLeft(s, 29) - h ^ state) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 chars into a list, closing a chunk whenever the two low bits of
     * the mix are both 0.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 357869188;
        int z = swapped ^ 0x1554a684;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char c = s.charAt(n - 1 - i);
            h -= ((h | h) ^ h & 0x1a8) - (state + z);
            int shift = c & 0x1f;
            // The char enters through its low five bits as the rotation amount; the subtracted
            // term uses an arithmetic shift by seed's low five bits.
            int x = Integer.rotateRight(state, shift) - (z >> (seed & 0x1f));
            parts[0] = z + x;
            parts[1] = Integer.bitCount(z) ^ z;
            parts[2] = (seed | x) ^ x & 0x2d8;
            parts[3] = h << shift;
            for (int j = 0; j < 4; j++) {
                h = (parts[j] | x) ^ x & 0x380 ^ x << (seed & 0x1f);
            }
            int base = seed;
            int t = z ^ z + base;
            state = x ^ x + base;
            // When the unsigned shift of h equals state, the char is folded into t; otherwise
            // state is zeroed, so z below becomes just t.
            if (h >>> (state & 0x1f) == state) {
                t ^= (state + c) * 681;
            } else {
                state = 0;
            }
            z = t + base * state;
            sb.append(c);
            if (((Integer.rotateLeft(h, 20) + z ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // The last partial chunk is appended, so the chunks joined give the reversed prefix.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 chars in forward order, closing a chunk when the low bit of the mix is
     * 0; the chunks joined give that prefix unchanged.
     */
    public List<String> splitWordsStep(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 357869032;
        int d = rev ^ 0x1554a5e8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t0 = d - (Integer.lowestOneBit(state) ^ d);
            int base = seed;
            int t = t0 + (((state | state) ^ state & 0x17c) + ((h | base) ^ h & 0x38f));
            int step;
            // The & 3 mask keeps the selector in 0 to 3: cases 0 and 1 advance state by a step,
            // while cases 2 and 3 change only t.
            switch ((h + base) * 293 & 3) {
                case 0:
                    step = t * base + (base + state) * 45;
                    state += step;
                    break;
                case 1:
                    step = Integer.rotateRight(t, h & 0x1f) - (h - h);
                    state += step;
                    break;
                case 2:
                    t -= (state | base) ^ state & 0x122;
                    break;
                case 3:
                    t = (h + h) * 783;
                    break;
                default:
                    h -= (Integer.highestOneBit(h) ^ h) - (seed + h) * 429;
            }
            h ^= (state ^ h) + (state + state) * 507;
            // The char enters d both directly and as the unsigned shift amount on state, via its
            // low five bits.
            d = t - ((t + c) * 701 + (state >>> (c & 0x1f)));
            state = Integer.rotateLeft(d, seed & 0x1f) - (Integer.bitCount(d) ^ d);
            sb.append(c);
            if (((Integer.rotateLeft(h, 14) + d ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a 13-slot histogram: each of the first 64 chars adds 1 to 4, taken from (h & 3) + 1,
     * to one slot picked by the mix, so the slots total between n and 4n.
     */
    public int[] histogramBuckets(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int d = 357869843;
        int h = swapped ^ 0x1554a913;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            state += (state ^ state) - d * state;
            int u;
            if (d + h != d) {
                h ^= h >> (c & 0x1f) ^ Integer.rotateLeft(h, seed & 0x1f);
                u = h - seed + (h - state);
            } else {
                u = h - d ^ (h ^ state);
            }
            int t = h - u;
            for (int j = 2; j > 0; j--) {
                // d shifts left by its own low five bits, so it quickly fills with low zero bits
                // unless later steps replace it.
                d <<= d & 0x1f;
                t += (t >>> (state & 0x1f)) + (d - j);
            }
            int x = d ^ t + c - (c + d) * 37;
            int y = t * x ^ (state + x) * 525;
            d = x - (state + y);
            h = (y & 0x17f ^ (y | state)) - (seed + state) * 789;
            // Masking with Integer.MAX_VALUE clears the sign bit, so idx % 13 is never negative;
            // for example idx = 100 lands in slot 9.
            int idx = (Integer.rotateLeft(d, 13) + h ^ state) & Integer.MAX_VALUE;
            out[idx % 13] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars, read backward, into the same number of chars; each output is the
     * low six bits of a mix plus 32, so it lies between space (32) and underscore (95).
     */
    public String mixToText(String s) {
        int state = seed;
        int h = 0x1554a758 ^ Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = seed ^ h;
            // The rotation is by h's own low five bits, and the two low bits of the result pick
            // one of four updates to t or h.
            switch (Integer.rotateLeft(h, h & 0x1f) & 3) {
                case 0: t += (seed | h) ^ h & 0x9d; break;
                case 1: t -= Integer.reverseBytes(h) ^ state ^ seed * h; break;
                case 2: h ^= h * state ^ (state + state) * 335; break;
                default: h ^= ((h | t) ^ h & 0x3d5) + c * state;
            }
            int base = seed;
            int mixed = t + ((h | base) ^ h & 0x38b);
            h ^= Integer.highestOneBit(base);
            // Masking with 0x3f gives 0 to 63, and adding 32 moves that into printable ASCII.
            sb.append((char) (((Integer.rotateLeft(mixed, 23) ^ state ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints into one through two conditional rounds and a final branch on a rotated z.
     */
    public int mixPairInt(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.bitCount(x);
        int m = (seed | x) ^ x & 0x2a9;
        int z = 357869621;
        for (int k = 0; k < 2; k++) {
            // z - z is zero, so this branch runs exactly when x is negative; otherwise x is mixed
            // with m.
            if (z - z > x) {
                z = (x + a) * 51 + (seed + m);
            } else x ^= m * x - (m ^ x);
        }
        int sum = x + z;
        int diff = x - z;
        // diff cancels out here, so u starts equal to z.
        int u = diff ^ (z ^ diff);
        // Signed comparison of z rotated right by seed's low five bits against 25; only the first
        // branch changes u and x.
        if (Integer.rotateRight(z, seed & 0x1f) >= 25) {
            u ^= (seed | u) ^ u & 0xfa;
            x -= sum * 545 - Integer.rotateRight(z, a & 0x1f);
        } else {
            Integer.rotateRight(x, z & 0x1f);
        }
        // Parsed as rotateLeft(seed ^ x, 21) ^ x ^ u.
        return Integer.rotateLeft(seed ^ x, 21) ^ x ^ u;
    }

    /**
     * Counts trimmed strings from the first 32 entries, each keyed with a one- or two-hex-digit
     * suffix from the running mix, kept in first-insertion order.
     */
    public Map<String,Integer> countHashedKeys(String[] list) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int m = 357868932;
        int h = swapped ^ 0x1554a584;
        int n = list == null ? 0 : Math.min(list.length, 32);
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String s = list[i];
            int hc = s == null ? 0 : s.hashCode();
            m = (Integer.reverse(hc) ^ m) - (m ^ state);
            int t = state ^ ((m + state) * 553 ^ (Integer.bitCount(m) ^ m));
            int base = seed;
            int u = t + base + (h ^ m);
            // sel is 0 to 3: 2 and 3 add m * m to h, 1 adds zero, and 0 instead folds a shifted m
            // into u.
            int sel = (hc ^ m) & 3;
            if (sel != 0) {
                h += sel != 1 ? m * m : u - u;
            } else {
                u += m >> (base & 0x1f) ^ ((m | m) ^ m & 0xd3);
            }
            state = u ^ u << (base & 0x1f);
            // As in countStrings, a null element contributes empty key text, and equal strings can
            // land under different suffixes.
            String key = (list[i] == null ? "" : list[i].trim()) + Integer.toHexString((Integer.rotateLeft(m, 25) + h ^ state) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Maps the first 32 ints to derived ints, carrying state, h and s across elements.
     */
    public int[] mixIntArray(int[] list) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 357869645;
        int s = bits ^ 0x1554a84d;
        int n = list == null ? 0 : Math.min(list.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = list[i];
            int base = seed;
            h += h - base + (state - base);
            // The loop body runs exactly once with j = 1, so j - 1 adds zero to h.
            for (int j = 1; j > 0; j--) {
                s += state - v;
                h += (state ^ s) + (s + (j - 1));
            }
            int t = state - state + Integer.rotateLeft(h, s & 0x1f);
            int u = state + Integer.rotateLeft(h, state & 0x1f);
            s = t + (h - u ^ Integer.rotateRight(u, h & 0x1f));
            switch ((s ^ s) & 3) {
                case 0: h = seed * h ^ h; break;
                case 1: s = u ^ v ^ s; break;
                case 2: h = seed * h ^ h; break;
                case 3: h += Integer.reverseBytes(seed) ^ s; break;
                default: u -= (Integer.reverseBytes(s) ^ s) - (u >> (u & 0x1f));
            }
            state = u ^ u - u;
            // Combines h rotated by 11 with state and s.
            out[i] = Integer.rotateLeft(h, 11) ^ state ^ s;
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map, rewriting each key as prefix + key + a
     * hex suffix from the running mix and turning each value into a string. A null map gives an
     * empty map and a null prefix counts as empty.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> inn, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 357869216;
        int d = bits ^ 0x1554a6a0;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (inn == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : inn.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = d + ((d ^ state) - (d - seed)) - (h + hk) * 749;
            for (int j = 2; j > 0; j--) {
                int base = seed;
                // Each of the two rounds picks by a signed comparison between adding terms built
                // from h and the key's hash, or subtracting a multiple of state + t.
                state += (state ^ base) < t ? h - base + (h << (hk & 0x1f)) : (h >> ((j - 1) & 0x1f)) - (state + t) * 881;
            }
            d = t ^ Integer.rotateRight(t, t & 0x1f) - (t + h) * 65;
            h = (d ^ d) + h * h;
            Integer.rotateRight(h, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                h += d * d;
            }
            // The suffix is the plain hex of an int, one to eight digits with no leading zeros. If
            // two entries build the same key text, the later value replaces the earlier one in the
            // first one's position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 3) + d ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like findMatchIndex with a different mix: returns the last index among the first 32 whose
     * derived value equals value, or -1.
     */
    public int searchIndex(int[] list, int value) {
        int h = seed ^ value;
        int rev = Integer.reverse(h);
        int s = 357869865;
        int g = rev ^ 0x1554a929;
        int n = list == null ? 0 : Math.min(list.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = list[i];
            int m = s + (Integer.rotateRight(h, seed & 0x1f) ^ (seed + g) * 95);
            s = m - Integer.rotateLeft(m, v & 0x1f);
            Integer.rotateRight(h, g & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two doublings multiply h by four, wrapping on overflow.
                h += h;
            }
            int shift = s & 0x1f;
            int rotated = Integer.rotateRight(s, shift);
            int base = seed;
            g = (g ^ h << shift) + (rotated ^ s + base);
            // + binds tighter than &, so the selector is (g + v) & 3; values 2 and 3 both take the
            // default.
            switch (g + v & 3) {
                case 0: s ^= v + h + base * g; break;
                case 1: h ^= (s ^ s) + (Integer.highestOneBit(v) ^ s); break;
                default: s = h * g - base * h;
            }
            // A later match overwrites idx, so the highest matching index is returned.
            if ((Integer.rotateLeft(s, 26) + g ^ h) == value) idx = i;
        }
        return idx;
    }

    /**
     * Hashes one int: seed is XORed in, bit-reversed and bit-count terms are combined, and fixed
     * adjustments follow.
     */
    public int constantHash(int value) {
        int h = value ^ seed;
        int g = Integer.bitCount(h) ^ 0x1554a73f ^ Integer.reverse(h);
        int acc = (h ^ Integer.reverse(h) ^ g) + (seed + 357869375);
        // Each of the three rounds subtracts the same value, so acc drops by three times that
        // value, wrapping.
        for (int k = 3; k > 0; k--) {
            acc -= Integer.rotateLeft(357869375, 18) ^ (Integer.bitCount(357869375) ^ 0x28559a12);
        }
        // Parsed as (constant - acc) ^ (rotateLeft(constant, 13) - (acc - acc + 664933130)).
        return 357869375 - acc ^ Integer.rotateLeft(357869375, 13) - (acc - acc + 664933130);
    }

    /**
     * Emits k clamped to 0 through 64 longs, each packing a mix of v, g and h in the high half and
     * v in the low half.
     */
    public List<Long> generateLongPairs(int k) {
        int h = seed ^ k;
        int bits = Integer.bitCount(h);
        int v = 357869207;
        int g = bits ^ 0x1554a697;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // The inner loop runs once; v is rotated right by its own low five bits.
            for (int j = 1; j > 0; j--) {
                h ^= g - h + seed * h;
                v = Integer.rotateRight(v, v & 0x1f);
            }
            int base = seed;
            int t = h ^ base;
            // The step index i enters here, so equal state at two steps still gives different u.
            int u = t + (t + i - (g >> (h & 0x1f)));
            if ((h ^ h) != 30) {
                g -= g * g;
                v = u + (h - u);
            } else {
                v = u - (g >>> (base & 0x1f));
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 25) - g ^ h) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals value, or -1; s, g and
     * h carry across elements.
     */
    public int findIndexByMix(int[] list, int value) {
        int h = seed ^ value;
        int rev = Integer.reverse(h);
        int s = 357869069;
        int g = rev ^ 0x1554a60d;
        int n = list == null ? 0 : Math.min(list.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = list[i];
            s ^= (s << (g & 0x1f)) - ((g | s) ^ g & 0x2ed);
            g -= h * v ^ ((h | g) ^ h & 0x1c2);
            int t = (h ^ (Integer.highestOneBit(s) ^ s))
                    - ((g | g) ^ g & 0x3a8 ^ Integer.rotateRight(s, seed & 0x1f));
            for (int j = 4; j > 0; j--) {
                // The rotated t is compared signed with 4; most negative values take the first
                // branch.
                if (Integer.rotateLeft(t, s & 0x1f) <= 4) t -= (s + v) * 467;
                else g ^= seed + t;
            }
            // The element enters h both directly and through g * g, since g absorbed h * v above.
            h = t + (g * g + (v + s));
            if ((Integer.rotateLeft(s, 28) ^ h ^ g) == value) idx = i;
        }
        return idx;
    }

    /**
     * Encodes the first 64 chars, read backward, into chars from 32 to 95. Only each char's low
     * five bits are read, so 'A' (65) and 'a' (97) have the same effect.
     */
    public String encodeAscii(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int q = 357869423;
        int h = rev ^ 0x1554a76f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int shift = s.charAt(n - 1 - i) & 0x1f;
            int t = h - (h >> shift);
            // When q - state equals t, q is reset from seed and state; otherwise state is reduced
            // using q and t.
            if (q - state == t) {
                int base = seed;
                q -= q + base + Integer.rotateRight(state, base & 0x1f);
            }
            else state -= ((q | t) ^ q & 0x50) + state;
            h = Integer.rotateLeft(t, shift);
            state = state + (q ^ state) - ((Integer.reverseBytes(h) ^ h) + (seed + q) * 539);
            q -= state * h - (h + state);
            // The low six bits of the mix plus 32 keep each output char in printable ASCII.
            sb.append((char) (((Integer.rotateLeft(q, 2) ^ state ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to the first 32 bytes to bytes, carrying h, g and y across elements so each output
     * byte depends on all earlier inputs.
     */
    public byte[] mixBytesState(byte[] in, int seed2) {
        int h = seed2 ^ seed;
        int bits = Integer.bitCount(h);
        int g = 357868941;
        int y = bits ^ 0x1554a58d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int t = y - h * y;
            // h is replaced by a value computed from g and the old h's low five bits, so the
            // previous h survives only as a rotation amount.
            h = Integer.rotateRight(g, h & 0x1f) + (g + g) * 705;
            int u = t ^ ((h | g) ^ h & 0x227) - Integer.rotateLeft(g, t & 0x1f);
            int top = Integer.highestOneBit(g) ^ u;
            // The byte is sign-extended to int before the OR, so a negative byte sets all high
            // bits of merged.
            int merged = h | v;
            y = u + (top + (h & 0x1fd ^ merged));
            // Parsed as (g ^ (g & 0xfb)) == 30; the first branch shifts by the byte's low five
            // bits, the else branch adds the byte into y.
            if (((g | g) ^ g & 0xfb) == 30) g = ((g ^ (y ^ g)) >> (v & 0x1f)) + ((y | y) ^ y & 0xb0);
            else y = v + g - (y ^ h);
            int delta;
            switch (y - y & 3) {
                case 0:
                    delta = g ^ g;
                    y += delta;
                    break;
                case 1:
                    y -= h;
                    delta = g * g;
                    y += delta;
                    break;
                case 2:
                    h += Integer.reverseBytes(g) ^ y;
                    break;
                case 3:
                    h -= (g << (y & 0x1f)) - (Integer.bitCount(seed) ^ y);
                    break;
                default:
                    y -= (Integer.reverseBytes(y) ^ g) - (h & 0x2b2 ^ merged);
            }
            g ^= Integer.rotateRight(y, y & 0x1f);
            // The byte cast keeps the low 8 bits of (rotateLeft(g, 29) - y) ^ h.
            out[i] = (byte) (Integer.rotateLeft(g, 29) - y ^ h);
        }
        return out;
    }

    /**
     * Groups derived values of the first 32 ints into buckets keyed 0 to 13; the TreeMap returns
     * buckets in ascending key order, and each bucket keeps its values in input order.
     */
    public Map<Integer,List<Integer>> bucketByHash(int[] list) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 357869162;
        int m = swapped ^ 0x1554a66a;
        int n = list == null ? 0 : Math.min(list.length, 32);
        Map<Integer,List<Integer>> out = new TreeMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = list[i];
            h += m - m ^ h + v;
            int t = Integer.reverseBytes(state - (state - v + (h - state))) ^ h;
            int u = m + ((Integer.highestOneBit(seed) ^ t) - (h ^ v));
            m = u + (Integer.rotateRight(u, u & 0x1f) - (Integer.reverse(1) ^ u));
            state = t - (h * h ^ (Integer.highestOneBit(t) ^ h));
            // Clearing the sign bit before % 14 keeps the key non-negative, so there are at most
            // 14 buckets.
            int key = ((Integer.rotateLeft(h, 26) - m ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = out.get(key);
            // A bucket list is created the first time its key appears and reused afterward.
            if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(key, bucket); }
            // The stored value is the input XORed with the current m, not the input itself.
            bucket.add(Integer.valueOf(v ^ m));
        }
        return out;
    }

    /**
     * Combines two ints with seed through a bit-count start and two conditional rounds.
     */
    public int combineInts(int a, int b) {
        int h = a ^ b ^ seed;
        int m = Integer.bitCount(h) ^ 0x1554a567;
        int t = h - (m - h);
        int u = t + (357868903 + (((0x1554a567 | t) ^ 0x167) + ((m | t) ^ m & 0x31)) - m);
        int w = u - (seed * u - (u + u));
        int z = w - w;
        for (int i = 2; i > 0; i--) {
            // & binds before ^ and | is parenthesized, so the test is (z | i) ^ (z & 0x16a)
            // against i, for i = 2 then 1.
            if (((z | i) ^ z & 0x16a) > i) w = (w + z) * 41;
            else m ^= m - m ^ w << (i & 0x1f);
        }
        return w ^ Integer.rotateLeft(z, 24) ^ m;
    }

    /**
     * Maps up to the first 32 bytes to bytes, carrying x, g and h between elements.
     */
    public byte[] mixBytesChain(byte[] in, int seed2) {
        int h = seed2 ^ seed;
        int swapped = Integer.reverseBytes(h);
        int x = 357869229;
        int g = swapped ^ 0x1554a6ad;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // Parsed as (x * h) ^ (h >>> (v & 0x1f)); the byte's low five bits set the unsigned
            // shift.
            int t = x * h ^ h >>> (v & 0x1f);
            for (int j = 0; j < 3; j++) {
                t += g * t + (g - h);
            }
            int u = t ^ ((h | g) ^ h & 0x2e6) - (h + g);
            // Each of the four rounds folds the byte into u and resets g to u + h, so g leaves
            // this loop tied to the final u.
            for (int j = 4; j > 0; j--) {
                u ^= g ^ seed ^ h - v;
                g = u + h;
            }
            x = u - Integer.rotateLeft(h, seed & 0x1f);
            g += ((v | x) ^ x & 0x15f) + x * h;
            h -= (h | g) ^ h & 0x15d;
            out[i] = (byte) (Integer.rotateLeft(x, 8) - g ^ h);
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to bytes, using three running words updated once per byte.
     */
    public byte[] mixBytesSimple(byte[] in, int seed2) {
        int h = seed2 ^ seed;
        int rev = Integer.reverse(h);
        int d = 357869313;
        int g = rev ^ 0x1554a701;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            d ^= (d + h) * 939 ^ (h + h) * 21;
            int t = h - (h + v);
            // The product wraps and is compared signed with t; the first branch reshapes d and the
            // second reshapes g.
            if (d * t < t) d = (d ^ d - g) - (Integer.rotateLeft(g, g & 0x1f) + (t - v));
            else g ^= ((d | g) ^ d & 0x2ee) - Integer.rotateRight(g, t & 0x1f);
            g = g & 0x170 ^ (g | v);
            // h is rebuilt from g and d on every byte rather than accumulated.
            h = (g + d) * 325;
            out[i] = (byte) (Integer.rotateLeft(d, 19) + g ^ h);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into h, q and state and packs them into one long.
     */
    public long hashLongsChain(long[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 357869764;
        int q = rev ^ 0x1554a8c4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int folded = (int) (v ^ v >>> 32);
            int left;
            int right;
            // The selector is q rotated by seed's low five bits masked to 0 to 3; cases 0 to 2
            // update q and case 3 updates state.
            switch (Integer.rotateLeft(q, seed & 0x1f) & 3) {
                case 0:
                    left = state ^ h;
                    right = h * h;
                    q ^= left + right;
                    break;
                case 1:
                    q = Integer.rotateLeft(h, h & 0x1f) + ((q | state) ^ state & 0xd3);
                    break;
                case 2:
                    left = state - seed;
                    right = h - q;
                    q ^= left + right;
                    break;
                case 3:
                    state = Integer.rotateLeft(q, state & 0x1f) ^ state - h;
                    break;
                default:
                    state = seed ^ q;
            }
            int t = state ^ (state + q ^ seed * state);
            // The folded element enters only here, through folded | h, so it must not be moved
            // before the switch.
            h = (h + h) * 385 - (h & 0x79 ^ (folded | h));
            state = t + q * q;
        }
        // High half from (rotateLeft(h, 6) + q) ^ state, low half from h zero-extended.
        return (long) (Integer.rotateLeft(h, 6) + q ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes the first 64 chars, read backward, into one printable char each, from 32 to 95.
     */
    public String encodeRolling(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 357869385;
        int k = swapped ^ 0x1554a749;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state + (state << (h & 0x1f));
            state = t ^ k + c - (t - c);
            int u = k ^ Integer.rotateLeft(k, k & 0x1f) - (state - c);
            for (int j = 4; j > 0; j--) {
                // h * j wraps and is compared signed with h; the first branch pulls the char and u
                // into h, the else branch folds h into state.
                if (h * j >= h) h -= h + c - (h + u) * 161;
                else state ^= Integer.highestOneBit(state) ^ h;
            }
            k = u + seed;
            sb.append((char) (((Integer.rotateLeft(h, 2) + k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 taken from the mix, divided by
     * |v| + 1; the divisor is at least 1, so it is never zero. For example 2.0 with factor 4 and v
     * = -1 gives 2.0 * 4 / 2 = 4.0.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 357869305;
        int v = rev ^ 0x1554a6f9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mix, because of the cast
            // to int.
            h ^= v - (int) Double.doubleToLongBits(in[i]) - (h + h);
            int t = state - ((Integer.lowestOneBit(h) ^ state) + (v - v));
            int u = t ^ (Integer.reverse(seed) ^ v ^ (h + t) * 341);
            int twice = v + v;
            state = u - (v * h - twice * 45);
            v = twice ^ state - seed;
            // NaN inputs stay NaN and infinities stay infinite, since the factor and divisor are
            // finite and positive; widening v to double before Math.abs keeps Integer.MIN_VALUE
            // positive.
            out[i] = in[i] * (((Integer.rotateLeft(h, 28) - v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to bytes; q, g and h carry between elements.
     */
    public byte[] mixBytesRound(byte[] in, int seed2) {
        int h = seed2 ^ seed;
        int rev = Integer.reverse(h);
        int q = 357869342;
        int g = rev ^ 0x1554a71e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int t = g - ((q + h) * 433 - (q + g) * 31);
            int w = t + v;
            int x = q ^ (w * 959 ^ Integer.rotateLeft(t, seed & 0x1f));
            // Unsigned shift by seed's low five bits, then masked to 0 to 3; 2 and 3 share the
            // default.
            switch (x >>> (seed & 0x1f) & 3) {
                case 0: t += (t ^ t) + (x + x) * 733; break;
                case 1: h ^= w * 35 ^ t >> (x & 0x1f); break;
                default: t -= (Integer.bitCount(h) ^ t) - (h - v); break;
            }
            int product = h * v;
            // The product h * v brings the current byte into q, which then drives g and the
            // output.
            q = x * seed ^ product;
            g = t + ((Integer.lowestOneBit(v) ^ t) + q * t);
            h = h ^ h ^ q - q;
            out[i] = (byte) (Integer.rotateLeft(q, 2) - g ^ h);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into h, m and state and packs the result into one long.
     */
    public long hashLongsSeeded(long[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 357868909;
        int m = rev ^ 0x1554a56d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int folded = (int) (v ^ v >>> 32);
            int t = (m + state) * 319 ^ h;
            m = t ^ t;
            int base = seed;
            // The two low bits of (state | base) ^ (state & 0x278) choose the update; only the
            // default adds the folded element into t here.
            switch (3 & ((state | base) ^ state & 0x278)) {
                case 0:
                    int flipped = Integer.reverse(t) ^ t;
                    m = m & 0x37b ^ (seed | m) ^ flipped;
                    break;
                case 1: m -= Integer.lowestOneBit(m) ^ t ^ base + state; break;
                default: t += t + folded; break;
            }
            for (int j = 2; j > 0; j--) {
                m ^= (seed | m) ^ m & 0x1fe ^ (m + t) * 37;
                t = t * j ^ (m ^ m);
            }
            // The folded element also enters through its bit count, so every path depends on the
            // element.
            int u = t ^ (Integer.bitCount(folded) ^ m);
            h = u ^ u + state + ((u | state) ^ u & 0xc2);
            // This leaves state equal to h, because state - (state - h) cancels the old state.
            state -= state - h;
        }
        return (long) (Integer.rotateLeft(h, 3) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes an int matrix, reading at most 16 rows and 16 columns per row; null rows are skipped,
     * and rows may differ in length.
     */
    public long hashMatrix(int[][] m2) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x1554a729;
        int rows = m2 == null ? 0 : Math.min(m2.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m2[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int[] parts = new int[2];
                int cval = m2[r][c];
                // The cell's low five bits set the shift, and the cell is subtracted from state
                // for the second part.
                parts[0] = state >> (cval & 0x1f);
                parts[1] = state - cval;
                for (int j = 0; j < 2; j++) {
                    int t = parts[j] + state;
                    state = state ^ Integer.bitCount(357869353) ^ t;
                }
                int u = h - (cval + 357869353 ^ 357869353 * state);
                h = u ^ (state ^ u);
                state ^= state + 357869353;
            }
        }
        return (long) (Integer.rotateLeft(357869353, 26) - h ^ state) << 32 ^ 357869353 & 0xffffffffL;
    }

    /**
     * Maps up to the first 32 bytes to bytes, feeding three derived words into x each step before
     * the four-way update.
     */
    public byte[] mixBytesWithTable(byte[] in, int seed2) {
        int h = seed2 ^ seed;
        int swapped = Integer.reverseBytes(h);
        int x = 357869799;
        int g = swapped ^ 0x1554a8e7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] k = new int[3];
            byte v = in[i];
            k[0] = h - seed;
            k[1] = (x + v) * 77;
            k[2] = (g + h) * 965;
            for (int j = 0; j < 3; j++) {
                int q = k[j];
                // Since x ^ x cancels, each round sets x from q and h alone, so x leaves the loop
                // determined by k[2] and h.
                x ^= Integer.reverseBytes(q) ^ x ^ ((h | q) ^ h & 0xbe);
            }
            int t = h + (g - g);
            int u = x ^ Integer.rotateLeft(t, x & 0x1f) - (t - v);
            // + binds tighter than &, so the selector is (t + u) & 3; only the default changes u
            // instead of g.
            switch (t + u & 3) {
                case 0: g -= ((u | v) ^ u & 0xfd) + (Integer.highestOneBit(u) ^ u); break;
                case 1: g = (t + v) * 223 ^ g; break;
                case 2: g = t * u; break;
                default: u -= Integer.rotateRight(t, t & 0x1f) ^ ((g | g) ^ g & 0xa0);
            }
            int mix = Integer.bitCount(seed) ^ g;
            int rotated = Integer.rotateRight(u, mix & 0x1f);
            x = u - (Integer.rotateRight(mix, u & 0x1f) ^ rotated);
            // The byte's low five bits set the left shift of x.
            h = x << (v & 0x1f) ^ ((x | g) ^ x & 0x1ed);
            out[i] = (byte) (Integer.rotateLeft(x, 18) + g ^ h);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read backward, into a list, closing a chunk when the low three
     * bits of the mix are all 0.
     */
    public List<String> splitWordsByMask(String s) {
        int state = seed;
        int m = 0x1554a827 ^ Integer.reverseBytes(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base = seed;
            int x = base * m ^ state << (base & 0x1f);
            for (int j = 0; j < 4; j++) {
                // seed + x wraps and is compared signed with 14; the first branch brings the
                // char's lowest set bit into m.
                if (seed + x < 14) {
                    m -= state + state - (Integer.lowestOneBit(c) ^ state);
                } else {
                    int shift = state & 0x1f;
                    m ^= (m >> shift) + (state >> shift);
                }
            }
            m += x;
            int y = x - (((state | state) ^ state & 0x159) - state * m);
            // Equivalent to state = state - (state ^ y), wrapping on overflow.
            state -= state ^ y;
            sb.append(c);
            if (((Integer.rotateLeft(y, 6) - m ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Emits k clamped to 0 through 64 longs; four shift amounts are gathered each step and each
     * rotates h once.
     */
    public List<Long> generateLongStream(int k) {
        int h = seed ^ k;
        int rev = Integer.reverse(h);
        int v = 357869214;
        int d = rev ^ 0x1554a69e;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[4];
            v ^= Integer.rotateRight(v, v & 0x1f);
            int t = d ^ v + v + h * d;
            shifts[0] = Integer.rotateLeft(t, i & 0x1f);
            int base = seed;
            shifts[1] = v + base;
            shifts[2] = v ^ h;
            shifts[3] = Integer.reverse(base) ^ h;
            // Each rotation uses the low five bits of one entry of shifts, and h feeds its own
            // next rotation.
            for (int j = 0; j < 4; j++) h += Integer.rotateRight(h, shifts[j] & 0x1f);
            d = t + (v - t + (seed + t) * 593);
            // High half from rotateLeft(v, 9) ^ h ^ d, low half from v zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 9) ^ h ^ d) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 chars in forward order, closing a chunk when bits 0 and 2 of the mix are
     * both clear (mask 5); the chunks joined give that prefix.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 357869293;
        int g = swapped ^ 0x1554a6ed;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ h + c;
            state = state ^ Integer.highestOneBit(c) ^ ((t | t) ^ t & 0x3b8);
            int base = seed;
            int u = t - (state * g - ((g | base) ^ g & 0x10f));
            int w;
            // The unsigned shift makes the left side non-negative, so the branch depends on
            // state's sign and size.
            if (state >>> (state & 0x1f) <= state) {
                state += (state + base) * 435;
                w = base + u - (Integer.reverseBytes(c) ^ u);
            } else {
                w = base + u;
            }
            h = u ^ w;
            for (int j = 2; j > 0; j--) {
                // XOR with the bit count of seed touches only the low bits of h, so the test
                // mainly follows h's sign.
                if ((Integer.bitCount(seed) ^ h) < 16) state -= Integer.lowestOneBit(seed) ^ g;
                else h += Integer.rotateRight(state, h & 0x1f) + (Integer.highestOneBit(state) ^ state);
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 19) - g ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs a fixed update once per element of the first 32 and packs h, g and state into one long.
     */
    public long hashLongsReversed(long[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 357868935;
        int g = swapped ^ 0x1554a587;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            // elements are visited in reverse; their values do not enter the mix
            long v = in[n - 1 - i];
            // (state ^ state) is zero, so this is (h ^ -(g ^ state)) + (seed + g) * 245.
            h = (h ^ (state ^ state) - (g ^ state)) + (seed + g) * 245;
            for (int j = 1; j > 0; j--) {
                g ^= state;
                h -= state + g + (g ^ g);
            }
            int t = g - state;
            g = t + ((t | t) ^ t & 0x197);
        }
        return (long) (Integer.rotateLeft(h, 12) ^ state ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps up to the first 32 bytes to bytes; each step gathers four derived words and folds them
     * into h in turn.
     */
    public byte[] mixBytesRotating(byte[] in, int seed2) {
        int h = seed2 ^ seed;
        int rev = Integer.reverse(h);
        int x = 357869702;
        int g = rev ^ 0x1554a886;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            byte v = in[i];
            h -= h * x ^ Integer.rotateRight(h, g & 0x1f);
            g -= Integer.rotateLeft(g, seed & 0x1f);
            // Parsed as x ^= (v + x) ^ (seed + g); the byte enters only here.
            x ^= v + x ^ seed + g;
            parts[0] = Integer.rotateLeft(h, h & 0x1f);
            parts[1] = seed + h;
            parts[2] = Integer.rotateLeft(x, x & 0x1f);
            parts[3] = h ^ x;
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds XORs h with h minus one part plus a seed-and-g term.
                h ^= h - parts[j] + (seed + g) * 331;
            }
            out[i] = (byte) (Integer.rotateLeft(x, 19) - g ^ h);
        }
        return out;
    }

    /**
     * Maps the first 32 ints to ints through three h rounds and four g rounds per element.
     */
    public int[] mixIntsRounds(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 357869656;
        int g = bits ^ 0x1554a858;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h -= Integer.rotateLeft(h, g & 0x1f);
            int t = state ^ h - seed - Integer.rotateRight(g, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                h += g - seed + (h + g);
            }
            for (int j = 4; j > 0; j--) {
                // The input value enters only as the rotation amount, through its low five bits.
                int u = g - (Integer.rotateRight(t, v & 0x1f) - h * t);
                g = u ^ u + h - (u << (j & 0x1f));
            }
            // state is rebuilt from t and g every element, so earlier elements carry through h and
            // g.
            state = t - seed * g;
            out[i] = Integer.rotateLeft(h, 24) ^ state ^ g;
        }
        return out;
    }

    /**
     * Maps the first 32 ints to ints; the input enters only when state is rebuilt at the end of
     * each step.
     */
    public int[] mixIntsFeedback(int[] in) {
        int state = seed;
        int h = 0x1554a639 ^ Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int scaled = seed * h;
            for (int j = 3; j > 0; j--) {
                int doubled = state + state;
                // The scaled product wraps and is compared signed with state, choosing one of two
                // h updates in each of the three rounds.
                if (doubled * 839 >= state) {
                    h -= Integer.rotateLeft(scaled, h & 0x1f) - doubled * 401;
                } else {
                    h += h * (j - 1) ^ state * h;
                }
            }
            int t = state - ((Integer.highestOneBit(state) ^ state) - (h - scaled)) + (h ^ scaled) + (scaled - scaled);
            for (int j = 0; j < 4; j++) {
                // t shifted left by j is compared signed with h, so the branch can change between
                // rounds as bits shift into the sign.
                if (t << (j & 0x1f) >= h) {
                    t ^= (h + t) * 609;
                } else {
                    h -= (h << (seed & 0x1f)) + (Integer.bitCount(scaled) ^ h);
                }
            }
            // Simplifies to v - (reverseBytes(seed) ^ scaled), since t cancels; the next element's
            // state starts from this.
            state = t - ((Integer.reverseBytes(seed) ^ scaled) + (t - v));
            out[i] = Integer.rotateLeft(scaled, 9) + h ^ state;
        }
        return out;
    }

    /**
     * Returns the gcd of two adjusted magnitudes XORed with a mix term, like mixPair, with a fixed
     * 234 added to |b|.
     */
    public long mixPairGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int g = Integer.reverse(x) ^ 0x1554a6e9;
        int t = x + ((357869289 << (a & 0x1f)) - (Integer.reverseBytes(g) ^ 0x1554a6e9));
        int u = g ^ 357869289 + g - (t + g) * 101;
        for (int k = 0; k < 3; k++) {
            // For k = 0, 1, 2, t is compared with the constant minus k; inequality folds u into t,
            // equality adjusts u instead.
            if (357869289 - k != t) {
                t ^= 357869289 - u;
            } else {
                u -= (t + 357869289) * 147 + (357869289 << (seed & 0x1f));
            }
        }
        int w = t + seed * t;
        // m is |a| + (w & 0xff) + 1 and n is |b| + 234, both computed in long so Integer.MIN_VALUE
        // gives a positive magnitude; both are at least 1, so the loop ends.
        long m = Math.abs((long) a) + (w & 0xff) + 1L;
        long n = Math.abs((long) b) + 233 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // Parsed as prev ^ (w ^ (rotateLeft(constant, 25) + u)); prev holds the gcd.
                return prev ^ (w ^ Integer.rotateLeft(357869289, 25) + u);
            }
            n = prev % m;
        }
    }

    /**
     * Maps up to the first 32 bytes to bytes; x doubles plus seed each step and three h rounds
     * follow.
     */
    public byte[] mixBytesShifted(byte[] in, int seed2) {
        int h = seed2 ^ seed;
        int bits = Integer.bitCount(h);
        int x = 357869221;
        int g = bits ^ 0x1554a6a5;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // only the input length matters; the byte values do not enter the mix
            byte v = in[i];
            x += seed + x;
            int rounds = 3;
            int shift;
            // The do-while runs its body exactly three times, and the last shift is reused below
            // for rotating h.
            do {
                shift = g & 0x1f;
                int t = h + (h >>> shift ^ h >> (seed & 0x1f));
                h = t - (x + t) * 271;
            } while (--rounds > 0);
            int u = (g ^ Integer.rotateLeft(h, shift) - (g + x) * 763) - (seed ^ x);
            g = u + ((u + h) * 805 - (u ^ h));
            // The byte cast keeps the low 8 bits of rotateLeft(x, 8) ^ h ^ g.
            out[i] = (byte) (Integer.rotateLeft(x, 8) ^ h ^ g);
        }
        return out;
    }
}
